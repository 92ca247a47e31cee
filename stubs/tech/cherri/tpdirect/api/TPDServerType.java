// Stand-in for the TapPay SDK (tpdirect, not served here): which TapPay server the SDK would use.
package tech.cherri.tpdirect.api;

public enum TPDServerType {
    Production
}

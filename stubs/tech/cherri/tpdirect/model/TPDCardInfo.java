// Stand-in for the TapPay SDK (tpdirect, not served here): details of a tokenized card; the
// project reads none of them.
package tech.cherri.tpdirect.model;

public class TPDCardInfo {
}

// Stand-in for the TapPay SDK (tpdirect, not served here): hears why a typed card got no prime.
package tech.cherri.tpdirect.callback;

public interface TPDTokenFailureCallback {
    void onFailure(int status, String reportMsg);
}

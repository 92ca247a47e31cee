// Stand-in for the TapPay SDK (tpdirect, not served here): hears why no prime was made.
package tech.cherri.tpdirect.callback;

public interface TPDGetPrimeFailureCallback {
    void onFailure(int status, String reportMsg);
}

// Stand-in for the TapPay SDK (tpdirect, not served here): hears whether Google Pay can be used.
package tech.cherri.tpdirect.callback;

public interface TPDGooglePayListener {
    void onReadyToPayChecked(boolean isReadyToPay, String message);
}

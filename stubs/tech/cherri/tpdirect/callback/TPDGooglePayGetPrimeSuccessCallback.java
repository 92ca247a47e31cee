// Stand-in for the TapPay SDK (tpdirect, not served here): would get the prime (one-time payment
// token) of a Google Pay payment; the stand-in never calls it (every request is declined).
package tech.cherri.tpdirect.callback;

public interface TPDGooglePayGetPrimeSuccessCallback {
    void onSuccess(String prime, Object cardInfo, Object merchantReferenceInfo);
}

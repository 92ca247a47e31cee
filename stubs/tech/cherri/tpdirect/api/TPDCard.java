// Stand-in for the TapPay SDK (tpdirect, not served here): the card networks and Google Pay
// authentication methods a merchant accepts, and a typed card to be turned into a prime (one-time
// payment token). There is no TapPay server here: createToken is always declined (onFailure on the
// main thread), never a prime.
package tech.cherri.tpdirect.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import tech.cherri.tpdirect.callback.TPDCardTokenSuccessCallback;
import tech.cherri.tpdirect.callback.TPDTokenFailureCallback;

public final class TPDCard {
    private static final int STATUS_DECLINED = -1;

    private TPDCardTokenSuccessCallback successCallback;
    private TPDTokenFailureCallback failureCallback;

    public TPDCard(Context context, StringBuffer cardNumber, StringBuffer dueMonth, StringBuffer dueYear,
                   StringBuffer ccv) {
    }

    public TPDCard onSuccessCallback(TPDCardTokenSuccessCallback callback) {
        successCallback = callback;
        return this;
    }

    public TPDCard onFailureCallback(TPDTokenFailureCallback callback) {
        failureCallback = callback;
        return this;
    }

    public void createToken(String geoLocation) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failureCallback != null)
                failureCallback.onFailure(STATUS_DECLINED, "declined");
        });
    }

    public enum CardType {
        Visa, MasterCard, JCB, AmericanExpress
    }

    public enum AuthMethod {
        PanOnly, Cryptogram3DS
    }
}

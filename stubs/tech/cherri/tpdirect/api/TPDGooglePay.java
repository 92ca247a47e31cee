// Stand-in for the TapPay SDK's Google Pay (tpdirect, not served here): Google Pay is not available
// here. isGooglePayAvailable answers not ready; requestPayment ends like a sheet the payer
// cancelled (onActivityResult gets RESULT_CANCELED for the request code); getPrime is declined.
// Answers come on the main thread.
package tech.cherri.tpdirect.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.TransactionInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import tech.cherri.tpdirect.callback.TPDGetPrimeFailureCallback;
import tech.cherri.tpdirect.callback.TPDGooglePayGetPrimeSuccessCallback;
import tech.cherri.tpdirect.callback.TPDGooglePayListener;

public class TPDGooglePay {
    private static final int STATUS_DECLINED = -1;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TPDGooglePay(Activity activity, TPDMerchant merchant, TPDConsumer consumer) {
        this.activity = activity;
    }

    public void isGooglePayAvailable(TPDGooglePayListener listener) {
        handler.post(() -> listener.onReadyToPayChecked(false, "Google Pay is not available"));
    }

    public void requestPayment(TransactionInfo transactionInfo, int requestCode) {
        // Stands for the Google Pay sheet closing unpaid: the activity's own onActivityResult is
        // called as the framework would call it.
        handler.post(() -> {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                        int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, Activity.RESULT_CANCELED, null);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public void getPrime(PaymentData paymentData, TPDGooglePayGetPrimeSuccessCallback successCallback,
                         TPDGetPrimeFailureCallback failureCallback) {
        handler.post(() -> failureCallback.onFailure(STATUS_DECLINED, "declined"));
    }
}

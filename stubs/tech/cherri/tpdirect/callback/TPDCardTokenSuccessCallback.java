// Stand-in for the TapPay SDK (tpdirect, not served here): would get the prime (one-time payment
// token) of a typed card; the stand-in never calls it (every card is declined).
package tech.cherri.tpdirect.callback;

import tech.cherri.tpdirect.model.TPDCardInfo;
import tech.cherri.tpdirect.model.TPDMerchantReferenceInfo;

public interface TPDCardTokenSuccessCallback {
    void onSuccess(String prime, TPDCardInfo cardInfo, String cardIdentifier,
                   TPDMerchantReferenceInfo merchantReferenceInfo);
}

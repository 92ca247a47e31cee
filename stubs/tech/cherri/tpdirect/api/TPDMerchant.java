// Stand-in for the TapPay SDK (tpdirect, not served here): the merchant shown on a Google Pay
// sheet and what it accepts.
package tech.cherri.tpdirect.api;

public class TPDMerchant {
    private TPDCard.CardType[] supportedNetworks;
    private TPDCard.AuthMethod[] supportedAuthMethods;
    private String merchantName;

    public void setSupportedNetworks(TPDCard.CardType[] supportedNetworks) {
        this.supportedNetworks = supportedNetworks;
    }

    public void setSupportedAuthMethods(TPDCard.AuthMethod[] supportedAuthMethods) {
        this.supportedAuthMethods = supportedAuthMethods;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}

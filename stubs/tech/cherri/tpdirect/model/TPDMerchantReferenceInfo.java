// Stand-in for the TapPay SDK (tpdirect, not served here): the merchant's reference data of a
// tokenized card; the project reads none of it.
package tech.cherri.tpdirect.model;

public class TPDMerchantReferenceInfo {
}

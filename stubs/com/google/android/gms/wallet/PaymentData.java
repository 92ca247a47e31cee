// Stand-in for Google Pay (play-services-wallet, not served here): what a finished Google Pay sheet
// returns. No payment is ever made here, so no result intent holds one: getFromIntent answers null.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
    private PaymentData() {
    }

    public static PaymentData getFromIntent(Intent data) {
        return null;
    }
}

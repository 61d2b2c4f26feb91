// Stand-in for com.google.android.gms.wallet.WalletConstants (play-services-wallet, not served by Maven Central):
// the constants of Google Pay's wallet that the app names.
package com.google.android.gms.wallet;

public final class WalletConstants {
    public static final int TOTAL_PRICE_STATUS_FINAL = 3;

    private WalletConstants() {
    }
}

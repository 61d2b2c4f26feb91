// Stand-in for com.google.android.gms.wallet.TransactionInfo (play-services-wallet, not served by Maven Central):
// the price, its status and currency of a Google Pay request, made with its Builder.
package com.google.android.gms.wallet;

public final class TransactionInfo {
    private String totalPrice;
    private int totalPriceStatus;
    private String currencyCode;

    private TransactionInfo() {
    }

    public static Builder newBuilder() {
        return new TransactionInfo().new Builder();
    }

    public final class Builder {
        private Builder() {
        }

        public Builder setTotalPrice(String totalPrice) {
            TransactionInfo.this.totalPrice = totalPrice;
            return this;
        }

        public Builder setTotalPriceStatus(int totalPriceStatus) {
            TransactionInfo.this.totalPriceStatus = totalPriceStatus;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            TransactionInfo.this.currencyCode = currencyCode;
            return this;
        }

        public TransactionInfo build() {
            return TransactionInfo.this;
        }
    }
}

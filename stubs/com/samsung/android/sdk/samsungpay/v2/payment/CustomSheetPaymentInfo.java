// Stand-in for com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo (Samsung Pay SDK, not served by any registry):
// what a Samsung Pay custom sheet shows and charges, made with its Builder.
package com.samsung.android.sdk.samsungpay.v2.payment;

import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

/**
 * Keeps what its Builder sets, but this stub has no getters, so nothing can be read back, and its
 * address enum holds only DO_NOT_SHOW, unlike Samsung Pay's class.
 */
public class CustomSheetPaymentInfo {
    private final String orderNumber;
    private final AddressInPaymentSheet addressInPaymentSheet;
    private final String merchantCountryCode;
    private final CustomSheet customSheet;

    private CustomSheetPaymentInfo(Builder builder) {
        orderNumber = builder.orderNumber;
        addressInPaymentSheet = builder.addressInPaymentSheet;
        merchantCountryCode = builder.merchantCountryCode;
        customSheet = builder.customSheet;
    }

    public enum AddressInPaymentSheet {
        DO_NOT_SHOW
    }

    public static class Builder {
        private String orderNumber;
        private AddressInPaymentSheet addressInPaymentSheet;
        private String merchantCountryCode;
        private CustomSheet customSheet;

        public Builder setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
            return this;
        }

        public Builder setAddressInPaymentSheet(AddressInPaymentSheet addressInPaymentSheet) {
            this.addressInPaymentSheet = addressInPaymentSheet;
            return this;
        }

        public Builder setMerchantCountryCode(String merchantCountryCode) {
            this.merchantCountryCode = merchantCountryCode;
            return this;
        }

        public Builder setCustomSheet(CustomSheet customSheet) {
            this.customSheet = customSheet;
            return this;
        }

        public CustomSheetPaymentInfo build() {
            return new CustomSheetPaymentInfo(this);
        }
    }
}

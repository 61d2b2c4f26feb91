/*
 * Rejects Bancontact amounts below MIN_AMOUNT.
 */
package com.zalrolix.pay.braintreepayments.localpayment;

import com.zalrolix.pay.strategy.PayAmountLimitStrategy;

import java.math.BigDecimal;

public class BancontactLimitStrategy implements PayAmountLimitStrategy {
    public final static float MIN_AMOUNT = 1f;

    @Override
    public boolean isValid(BigDecimal value) {
        // String.valueOf(1f) gives "1.0", and compareTo ignores scale, so 1.00 passes and 0.99
        // fails.
        BigDecimal minPrice = new BigDecimal(String.valueOf(MIN_AMOUNT));
        return value.compareTo(minPrice) >= 0;
    }
}

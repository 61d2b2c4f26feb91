package com.zalrolix.pay.strategy;

import java.math.BigDecimal;

/**
 * The default implementation of the amount limit that will always allow the amount to be added
 */
public class DefaultPayLimitStrategy implements PayAmountLimitStrategy {

    @Override
    public boolean isValid(BigDecimal amount) {
        // Accepts every amount, including null, zero and negative values.
        return true;
    }
}

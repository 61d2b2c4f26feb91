/*
 * Decides whether an amount is accepted; DefaultPayLimitStrategy accepts every amount.
 */
package com.zalrolix.pay.strategy;

import java.math.BigDecimal;

public interface PayAmountLimitStrategy {

    boolean isValid(BigDecimal amount);

}

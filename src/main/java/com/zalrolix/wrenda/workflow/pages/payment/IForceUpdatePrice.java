package com.zalrolix.wrenda.workflow.pages.payment;

/**
 * Told to refresh the shown prices, e.g. after the promo code dialog applied or removed a code.
 */
public interface IForceUpdatePrice {
    public void forceUpdatePrice(boolean isForce);
}

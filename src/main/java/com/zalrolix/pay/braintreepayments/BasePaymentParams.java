package com.zalrolix.pay.braintreepayments;

import java.math.BigDecimal;

/**
 * Price and currency code shared by every payment type; the subclasses add what their own
 * payment needs.
 */
public class BasePaymentParams {
  private BigDecimal price;
  private String currencyCode;

  public BigDecimal getPrice() {
    return price;
  }

  public void setPrice(BigDecimal price) {
    this.price = price;
  }

  public String getCurrencyCode() {
    return currencyCode;
  }

  public void setCurrencyCode(String currencyCode) {
    this.currencyCode = currencyCode;
  }
}

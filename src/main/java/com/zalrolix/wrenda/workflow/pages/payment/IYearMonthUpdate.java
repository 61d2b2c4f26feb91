package com.zalrolix.wrenda.workflow.pages.payment;

/**
 * Told the year and month picked in a YearMonthPickerDialog.
 */
public interface IYearMonthUpdate {
    public void yearMonthUpdate(int year, int month);
}

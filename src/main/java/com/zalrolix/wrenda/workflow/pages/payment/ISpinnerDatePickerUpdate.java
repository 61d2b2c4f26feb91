package com.zalrolix.wrenda.workflow.pages.payment;

/**
 * Told the year and month that a SpinnerDatePicker now shows.
 */
public interface ISpinnerDatePickerUpdate {
    public void datePickerUpdate(int year, int month);
}

package com.zalrolix.repository;

/**
 * One row of a print size's price table: from min to max prints each costs price, and the first
 * free prints of the size cost nothing. Plain public fields, filled by PreferencesRepository.
 */
public class PrintPriceEntry {
    public int min;
    public int max;
    public int free;
    public float price;
}

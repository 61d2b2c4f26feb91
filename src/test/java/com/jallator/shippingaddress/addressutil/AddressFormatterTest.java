package com.jallator.shippingaddress.addressutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The per-country postcode and phone rules the address forms format and check their fields with.
 */
public class AddressFormatterTest {

    private final ZipCodeFormatter zip = new ZipCodeFormatter();
    private final PhoneNumberFormatter phone = new PhoneNumberFormatter();

    @Test
    public void zipCodesAreFormattedByCountry() {
        assertEquals("94105", zip.format("94105", "us"));
        assertEquals("94105-1234", zip.format("941051234", "us"));
        assertEquals("SW1A 1AA", zip.format("SW1A1AA", "gb"));
        // Leading digits can't start a UK postcode and are dropped.
        assertEquals("M1 1AE", zip.format("12M11AE", "gb"));
        assertEquals("D02 X285", zip.format("D02X285", "ie"));
        assertEquals("1234 AB", zip.format("1234AB", "nl"));
        assertEquals("12-345", zip.format("12345", "pl"));
        // Too long: cut to the country's longest pattern.
        assertEquals("75001", zip.format("750012", "fr"));
        // A country without patterns keeps the input.
        assertEquals("abc 1", zip.format("abc 1", "xx"));
    }

    @Test
    public void zipCodesAreCheckedByCountry() {
        assertTrue(zip.checkLength("94105", "us") && zip.checkValid("94105", "us"));
        assertTrue(zip.checkLength("94105-1234", "us") && zip.checkValid("94105-1234", "us"));
        assertFalse(zip.checkLength("9410", "us"));
        assertFalse(zip.checkValid("9410A", "us"));
        assertTrue(zip.checkLength("SW1A 1AA", "gb") && zip.checkValid("SW1A 1AA", "gb"));
        assertFalse(zip.checkValid("SW1A 1A1", "gb"));
        assertTrue(zip.checkValid("LU-1234", "lu"));
        assertFalse(zip.checkValid("1234", "lu"));
        assertTrue(zip.checkLength("anything", "xx") && zip.checkValid("anything", "xx"));
    }

    @Test
    public void phoneNumbersAreFormattedAndCheckedByCountry() {
        assertEquals("(415) 555-0123", phone.format("4155550123", "us"));
        assertEquals(14, phone.maxLength("us"));
        assertTrue(phone.checkLength("(415) 555-0123", "us"));
        assertFalse(phone.checkLength("555-0123", "us"));
        assertEquals("01 23 45 67 89", phone.format("0123456789", "fr"));
        // UK numbers keep digits, spaces, "+", "(", ")" and "-", as Irish ones do; eight characters at least.
        assertEquals("+44 20 7946 0000", phone.format("+44 20 7946 0000", "gb"));
        assertTrue(phone.checkLength("020 7946", "gb"));
        assertFalse(phone.checkLength("0207", "gb"));
    }
}

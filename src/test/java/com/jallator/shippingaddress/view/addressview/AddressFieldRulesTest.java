package com.jallator.shippingaddress.view.addressview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.ShippingAddressTestApp;
import com.jallator.shippingaddress.databinding.FragmentEditAddressEuBinding;
import com.jallator.shippingaddress.databinding.FragmentEditAddressUsBinding;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The checks the address form fields make before an address may be saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShippingAddressTestApp.class)
public class AddressFieldRulesTest {

    private LayoutInflater inflater() {
        return LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ShippingAddressTheme));
    }

    @Test
    public void usStateMustBeChosenAndRequiredFieldsFilled() {
        FragmentEditAddressUsBinding form = FragmentEditAddressUsBinding.inflate(inflater());

        // The first row is the "State" hint, which doesn't count as a choice.
        assertFalse(form.spinnerState.isContentOK());
        form.spinnerState.setData("ca");
        assertTrue(form.spinnerState.isContentOK());
        // The chosen entry gives its own short name.
        assertEquals("CA", form.spinnerState.getData());

        assertFalse(form.edtCity.isContentOK());
        form.edtCity.setText("  ");
        assertFalse(form.edtCity.isContentOK());
        form.edtCity.setText("Boston");
        assertTrue(form.edtCity.isContentOK());
        // Address line 2 is optional.
        assertTrue(form.edtAddress2.isContentOK());
    }

    @Test
    public void zipCodeIsFormattedAndCheckedForTheChosenCountry() {
        ZipCodeAutoCompleteTextView zip = FragmentEditAddressEuBinding.inflate(inflater()).autoEdtZipCode;

        // Without a country the app's own (US) rules apply.
        zip.setText("021391234");
        assertEquals("02139-1234", zip.getData());
        assertTrue(zip.isContentOK());

        zip.setCountryCode("de");
        zip.setText("1011");
        assertFalse(zip.isContentOK());
        zip.setText("10115");
        assertTrue(zip.isContentOK());

        // Luxembourg codes keep their "LU-" prefix.
        zip.setCountryCode("lu");
        zip.setText("");
        assertEquals("LU-", zip.getData());
        zip.setText("LU-1234");
        assertTrue(zip.isContentOK());
    }

    @Test
    public void blockedZipCodesMatchTheWholeCode() {
        ZipCodeAutoCompleteTextView zip = FragmentEditAddressEuBinding.inflate(inflater()).autoEdtZipCode;
        zip.setCountryCode("at");
        zip.setBlockZips(new ArrayList<>(Arrays.asList("", "69[0-9]{2}")));

        zip.setText("6991");
        assertTrue(zip.isBlockZips());
        zip.setText("1010");
        assertFalse(zip.isBlockZips());
        // An empty list set for the country blocks nothing.
        zip.setBlockZips(new ArrayList<>());
        zip.setText("6991");
        assertFalse(zip.isBlockZips());
    }
}

/*
 * Sets the country on AppInfo and checks the country name Localize returns, which is "Canada" for
 * Canada and "Sverige" for Sweden.
 */
package com.alnoro.wrenda.commonlibrary.data;

import static org.junit.Assert.assertEquals;

import com.alnoro.wrenda.commonlibrary.model.COUNTRY;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What the app says for the country it runs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestBaseApplication.class)
public class LocalizeTest {

    @Test
    public void canadaAndSwedenAreNamedAsThemselves() {
        // The country is changed twice in one test; each assertion reads the name for the current
        // setting.
        AppInfo.setCountry(COUNTRY.COUNTRY_CA);
        assertEquals("Canada", Localize.getCountryName());
        AppInfo.setCountry(COUNTRY.COUNTRY_SE);
        assertEquals("Sverige", Localize.getCountryName());
    }
}

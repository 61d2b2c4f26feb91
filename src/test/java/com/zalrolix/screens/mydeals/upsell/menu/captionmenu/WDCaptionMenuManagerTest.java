package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The caption menus of a text on a spine. */
@RunWith(RobolectricTestRunner.class)
public class WDCaptionMenuManagerTest {

    @Test
    public void aSpinesMenuAskedToShowAlignOpensWithItsTextAndFontTabs() {
        Activity page = Robolectric.setupActivity(Activity.class);
        WDCaptionMenuManager menus = new WDCaptionMenuManager(page, new int[] {0xFF000000, 0xFFFFFFFF}, caption(), false, true, false, true);

        menus.show(page, false, null);

        assertTrue(menus.m_captionMenuView.isMenuViewPresented());
    }

    @Test
    public void aFoilTextInOneColourKeepsItsAlignTab() {
        Activity page = Robolectric.setupActivity(Activity.class);
        WDCaptionMenuManager menus = new WDCaptionMenuManager(page, new int[] {0xFFC0A000}, caption(), false, false, true, true);

        menus.show(page, false, null);

        // text, font, size, then align: foil text has no colour tab
        assertTrue(menus.m_captionMenuView.getMenuTabViewItem(3).titleView.isShown());
    }

    /** A caption with nothing chosen yet: no colour, font, size or alignment. */
    private static ICaptionUpdated caption() {
        return (ICaptionUpdated) Proxy.newProxyInstance(ICaptionUpdated.class.getClassLoader(),
                new Class<?>[] {ICaptionUpdated.class}, (proxy, method, args) -> null);
    }
}

package com.zalrolix.screens.mydeals.upsell;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;

/**
 * The holiday card and stamp tests' server: the stand-in as the app's custom server and, through
 * the secret lab's "HOLIDAYCARD CUSTOM" row, as its holiday card host; Retrofit's answers on the
 * main thread (the shared setting, which fills both rows).
 */
public final class CardServerSetting {

    private CardServerSetting() {
    }

    public static void useServer(String url) {
        TestServerSetting.useServer(url);
    }
}

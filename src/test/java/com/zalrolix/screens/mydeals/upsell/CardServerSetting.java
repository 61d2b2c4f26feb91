package com.zalrolix.screens.mydeals.upsell;

import com.alnoro.wrenda.commonlibrary.data.ServerDevelopMode;
import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;

import java.util.ArrayList;

/**
 * The holiday card and stamp tests' server: the stand-in as the app's custom server and, through
 * the secret lab's "HOLIDAYCARD CUSTOM" row, as its holiday card host; Retrofit's answers on the
 * main thread.
 */
public final class CardServerSetting {

    private CardServerSetting() {
    }

    public static void useServer(String url) {
        TestServerSetting.useServer(url);
        ArrayList<ServerDevelopMode> list = ServerDevelopMode.getServerDevelopModelInfoFromFile();
        ServerDevelopMode.DevelopItem cards = new ServerDevelopMode.DevelopItem();
        cards.name = "HOLIDAYCARD CUSTOM";
        cards.tag = url;
        list.get(0).items.add(cards);
        ServerDevelopMode.saveServerDevelopModelInfoToFile(list);
        TestServerSetting.rebuildRetrofit();
    }
}

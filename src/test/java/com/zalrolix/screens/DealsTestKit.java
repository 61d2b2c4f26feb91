package com.zalrolix.screens;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The deals screens' tests: the server stand-in set as the app's custom server, and bounded waits. */
public final class DealsTestKit {

    private DealsTestKit() {
    }

    public static void useServer(String url) {
        TestServerSetting.useServer(url);
    }

    public static boolean waitFor(BooleanSupplier condition) {
        return TestServerSetting.waitFor(condition);
    }

    public static List<String> methods(StubServer server) {
        return TestServerSetting.methods(server);
    }

    /** The texts of the shown TextViews, top to bottom as the tree holds them. */
    public static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first shown TextView of the activity with this text, or null. */
    public static TextView shownText(Activity activity, String text) {
        return shownText(activity.getWindow().getDecorView(), text);
    }

    private static TextView shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The app's My Deals listener as the tests see it: it keeps the screen that handed on to checkout. */
    public static class CheckoutRecorder implements MyDealStatusManager.MyDealsStatusListener {
        public volatile FragmentActivity checkedOut;

        @Override
        public void goFPUpsell(MD_UPSELL_TYPE upsellType, HolidaySource holidaySource, boolean hasMyDeals, COME_FROM comeFrom) {
        }

        @Override
        public void goNext(FragmentActivity fragment, boolean accessory) {
            checkedOut = fragment;
        }

        @Override
        public void goBack(MyDealStatusManager.GoBackUpSellType backUpSellType, MyDealStatusManager.GoBackActionType actionType) {
        }

        @Override
        public void noThanks(FragmentActivity fragment) {
        }
    }
}

package com.zalrolix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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

    /**
     * Waits until the holiday cards' templates are in: the start's preference fetches them in the
     * background, and a holiday id that comes in after the welcome picture or the card page read it
     * takes back the welcome's shown mark and the cards' items. Fetches them again when the start's
     * fetch ended without them.
     */
    public static void holidayTemplatesLoaded() {
        assertTrue(waitFor(() -> {
            if (!MDHolidayCardTemplateManager.isReady()) {
                MDHolidayCardTemplateManager.getInstance().updateFromServer();
            }
            return MDHolidayCardTemplateManager.isReady();
        }));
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

    /**
     * A finger's tap on a view the user sees (shown, with a size), sent through its window's root as
     * a touch: a view that lies over it takes the tap instead.
     */
    public static void tap(View target) {
        assertTrue(target + " is not on screen with a size", target.isShown() && target.getWidth() > 0 && target.getHeight() > 0);
        com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport.tap(target, (ViewGroup) target.getRootView());
    }

    /** A finger's tap at (x, y) inside a view the user sees, sent through its window's root. */
    public static void tapAt(View target, float x, float y) {
        assertTrue(target + " is not on screen with a size", target.isShown() && target.getWidth() > 0 && target.getHeight() > 0);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        View root = target.getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The picture under a tap area as the screen draws it (native graphics): the area's place shows
     * the band's colour (RGB), with its words in the words' colour across the area's middle.
     */
    public static void assertPictureUnder(View area, int band, int words) {
        assertTrue(area + " is not on screen with a size", area.isShown() && area.getWidth() > 0 && area.getHeight() > 0);
        View root = area.getRootView();
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        int[] at = new int[2];
        area.getLocationInWindow(at);
        int y = at[1] + area.getHeight() / 2;
        int edge = shot.getPixel(at[0] + area.getWidth() / 10, y);
        assertTrue(Integer.toHexString(edge) + " is not the band " + Integer.toHexString(band), near(edge, band, 8));
        int wordPixels = 0;
        for (int x = at[0]; x < at[0] + area.getWidth(); x++) {
            wordPixels += near(shot.getPixel(x, y), words, 40) ? 1 : 0;
        }
        assertTrue("no words in " + Integer.toHexString(words) + " under " + area, wordPixels > 0);
    }

    private static boolean near(int pixel, int rgb, int tolerance) {
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs(((pixel >> shift) & 0xff) - ((rgb >> shift) & 0xff)) > tolerance) {
                return false;
            }
        }
        return true;
    }

    /** Draws the view's window frame after frame (a dialog's wheel turns as it is drawn) until the condition holds, for at most ten seconds of the app's time. */
    public static boolean drawUntil(View view, BooleanSupplier condition) {
        View root = view.getRootView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            root.draw(new android.graphics.Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            if (i >= 60) {
                // past a second of the app's time, the frames keep a machine's pace too: what other threads bring (the stand-in's answers, pictures) has time to come
                java.util.concurrent.locks.LockSupport.parkNanos(16_000_000L);
            }
        }
        return condition.getAsBoolean();
    }

    /** A user's typing: the field tapped through the window takes the focus, and the text goes into the focused field. */
    public static void type(android.widget.EditText field, String text) {
        tap(field);
        View focused = field.getRootView().findFocus();
        assertTrue(focused + " has the focus, not " + field, focused == field);
        ((android.widget.EditText) focused).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawer's My Deals, through the loading screen when the deals are still coming. */
    public static MyDealsListActivity openMyDeals(Activity home) {
        tap(home.findViewById(com.zalrolix.wrenda.R.id.welcome_drawer_button));
        View item = home.findViewById(com.zalrolix.wrenda.R.id.drawer_menu).findViewById(com.zalrolix.wrenda.R.id.menu_mydeals_layout);
        View drawer = item;
        while (!(drawer.getParent() instanceof androidx.drawerlayout.widget.DrawerLayout)) {
            drawer = (View) drawer.getParent();
        }
        View menu = drawer;
        // the drawer slides open frame by frame, as the screen draws it, until it lies open
        assertTrue(CalendarScreens.drawUntil(home, () -> item.isShown() && item.getWidth() > 0
                && ((androidx.drawerlayout.widget.DrawerLayout) menu.getParent()).isDrawerOpen(menu)));
        tap(item);
        assertTrue(TestServerSetting.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
        Activity screen = open(shadowOf(home).getNextStartedActivity());
        if (screen instanceof MyDealsListActivity) {
            return (MyDealsListActivity) screen;
        }
        return next(screen, MyDealsListActivity.class);
    }

    /** The screens the kit opened, each with its controller: leaving one runs its own lifecycle. */
    private static final Map<Activity, ActivityController<? extends Activity>> opened = new WeakHashMap<>();

    /** Opens the screen the intent names, created, started and resumed as Android does. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            opened.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen opened another over it: paused, then stopped, as Android leaves it. */
    public static void leave(Activity screen) {
        opened.get(screen).pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that covered it (the photo picker's) has gone: it comes back to the front, restarted and resumed. */
    public static void comeBack(Activity screen) {
        opened.get(screen).restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen over it closed (finished and stopped; what it still loads may land): the one under it comes back. */
    public static void back(Activity top, Activity under) {
        top.finish();
        opened.get(top).pause().stop();
        opened.get(under).restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (bounded) for the screen to start the next one and opens it. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        assertTrue(screen.getSimpleName(), TestServerSetting.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = screen.cast(open(intent));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The deals checkout's address screen, the user's address typed in, then the cart priced by the
     * server for it: waits for the total and the item's price, taps Continue; the cart.
     */
    public static ShoppingCartActivity addressAndCart(Activity home, String grandTotal, String itemPrice) {
        return addressAndCart(home, ShoppingCartActivity.class, grandTotal, itemPrice);
    }

    /** The same, to the product's own cart screen. */
    public static <T extends Activity> T addressAndCart(Activity home, Class<T> cartScreen, String grandTotal, String itemPrice) {
        T cart = addressToCart(home, cartScreen, grandTotal, itemPrice);
        tap(cart.findViewById(com.zalrolix.wrenda.R.id.btnContinue));
        return cart;
    }

    /** The address typed in, then the cart priced for it: its total, the address and a worded Continue whole on screen. */
    public static <T extends Activity> T addressToCart(Activity home, Class<T> cartScreen, String grandTotal, String itemPrice) {
        ShippingAddressActivity address = next(home, ShippingAddressActivity.class);
        assertTrue(TestServerSetting.waitFor(() -> address.findViewById(com.jallator.shippingaddress.R.id.btn_save) != null));
        CheckoutTestKit.typeAddressAndSave(address);
        T cart = next(home, cartScreen);
        TextView total = cart.findViewById(com.zalrolix.wrenda.R.id.lblGrandtotal);
        View goOn = cart.findViewById(com.zalrolix.wrenda.R.id.btnContinue);
        assertTrue(total.getText() + " " + shownTexts(cart.getWindow().getDecorView()),
                TestServerSetting.waitFor(() -> grandTotal.equals(total.getText().toString()) && goOn.isEnabled()));
        assertTrue(shownTexts(cart.getWindow().getDecorView()).toString(), shownTexts(cart.getWindow().getDecorView()).contains(itemPrice));
        TextView street = cart.findViewById(com.zalrolix.wrenda.R.id.text_address);
        assertTrue(whole(total) && whole(street) && street.getText().toString().startsWith("1 Market St")
                && whole(goOn) && shownTexts(goOn).contains("Continue"));
        return cart;
    }

    /** Shown whole on the screen, with a size. */
    private static boolean whole(View view) {
        android.graphics.Rect seen = new android.graphics.Rect();
        return view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight() && seen.width() == view.getWidth();
    }
}

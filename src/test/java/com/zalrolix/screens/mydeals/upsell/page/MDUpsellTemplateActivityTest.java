package com.zalrolix.screens.mydeals.upsell.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.MyDealStatusManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.upsell.mydeals.MyDealsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MDUpsellTemplateActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, Files.createTempDirectory("deals"));
        DealsTestKit.useServer(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theMugIsDesignedWithAPhotoAndAddedToTheCart() throws Exception {
        MyDealsSDKManager.getInstance().setUserInfo(null, null, "Ann", "ann@example.com", "Lee");
        Activity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyDealsHelper.getInstance().gotoDrawerMyDeals(home, new NoListener());
        MDLoadingActivity loader = Robolectric.buildActivity(MDLoadingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(DealsTestKit.waitFor(() -> shadowOf(loader).peekNextStartedActivity() != null));
        MyDealsListActivity deals = Robolectric.buildActivity(MyDealsListActivity.class, shadowOf(loader).getNextStartedActivity()).setup().get();
        DealsTestKit.waitFor(() -> DealsTestKit.shownText(deals, "Photo Mug") != null);
        View row = DealsTestKit.shownText(deals, "Photo Mug");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mugPage = shadowOf(deals).getNextStartedActivity();

        // The server's mug design, with its photo slot, is the one the page offers.
        assertTrue(DealsTestKit.waitFor(() -> PreferencesRepository.getInstance().getMugTemplate("mug_wrap") != null));
        assertEquals(1, PreferencesRepository.getInstance().getMugTemplate("mug_wrap").getPhotoSlots().size());
        MDUpsellTemplateActivity page = Robolectric.buildActivity(MDUpsellTemplateActivity.class, mugPage).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.jumpToDesign("mug_wrap");
        // A tap on the mug's photo opens the photo picker; the picker hands back a photo the test made.
        assertTrue(DealsTestKit.waitFor(() -> photoView(page.getWindow().getDecorView()) != null));
        View photoView = photoView(page.getWindow().getDecorView());
        long now = android.os.SystemClock.uptimeMillis();
        photoView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        photoView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(DealsTestKit.waitFor(() -> SelectPhotoPicker.getSelectPhotoPickerListener() != null));
        File file = new File(page.getCacheDir(), "mug_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Photo photo = new Photo();
        photo.from = Source.Local;
        photo.id = file.getPath();
        photo.path = file.getPath();
        photo.width = 1200;
        photo.height = 900;
        SelectPhotoPicker.getSelectPhotoPickerListener().photoSelected("local", photo, null, null);
        SelectPhotoPicker.getSelectPhotoPickerListener().pickerDismissed(page);
        shadowOf(Looper.getMainLooper()).idle();

        // Continue adds the designed mug to the order (after the unedited-text warning, if shown).
        page.findViewById(com.zalrolix.wrenda.R.id.editor_save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (warning instanceof androidx.appcompat.app.AlertDialog && warning.isShowing()) {
            ((androidx.appcompat.app.AlertDialog) warning).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<MDCart.MDCartItem> mugs = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.MUG);
        assertEquals(1, mugs.size());
        assertTrue(mugs.get(0).getUri(), mugs.get(0).getUri().endsWith(file.getPath()));
        assertNotNull(MDCart.getInstance().getMugItem());
    }

    /** The photo view of the page's mugs that takes taps (the big mug's, once loaded), or null. */
    private static View photoView(View view) {
        if (view instanceof ImageTouchView && view.getParent() instanceof MugView
                && ((ImageTouchView) view).getImageOnClickListener() != null) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = photoView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static class NoListener implements MyDealStatusManager.MyDealsStatusListener {
        @Override
        public void goFPUpsell(MD_UPSELL_TYPE upsellType, HolidaySource holidaySource, boolean hasMyDeals, COME_FROM comeFrom) {
        }

        @Override
        public void goNext(FragmentActivity fragment, boolean accessory) {
        }

        @Override
        public void goBack(MyDealStatusManager.GoBackUpSellType backUpSellType, MyDealStatusManager.GoBackActionType actionType) {
        }

        @Override
        public void noThanks(FragmentActivity fragment) {
        }
    }
}

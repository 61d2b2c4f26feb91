package com.zalrolix.screens.mydeals.upsell.holidaycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.io.File;

import org.robolectric.shadows.ShadowDialog;

import org.robolectric.RuntimeEnvironment;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.calendar.CalendarScreens;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenImageActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.wrenda.workflow.pages.CheckoutTestKit;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MDHolidayCardActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, Files.createTempDirectory("cards"));
        TestServerSetting.useServer(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCardPageOffersTheServersDesignsAtItsPrices() {
        // What My Deals puts in the Intent for the holiday card deal.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MDHolidayCardActivity.class);
        intent.putExtra("INTENT_PARAM_FROM", COME_FROM.CHECKOUT);
        intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false);
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        MDHolidayCardActivity page = Robolectric.buildActivity(MDHolidayCardActivity.class, intent).setup().get();

        assertTrue(DealsTestKit.waitFor(() -> MDHolidayCardTemplateManager.isReady() && MDHolidayCardPriceTable.isReady()));
        assertEquals("snow1", MDHolidayCardTemplateManager.getInstance().getAllHolidayCardTemplates().get(0).getTemplateID());
        MDHolidayCardPriceTable.PriceEntry[] prices = MDHolidayCardPriceTable.getPriceList("hc_flat_5x7", "0");
        assertEquals(10, prices[0].qty);
        // ten cards at the server's 1.49 each
        assertEquals(14.9, prices[0].sale_price, 0.001);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSecondDesignIsChosenWithTheArrowsAndASwipeAndOrdered() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartActivity home = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        TestServerSetting.awaitStartUp();
        CheckoutTestKit.signIn(server);
        MyDealsListActivity deals = DealsTestKit.openMyDeals(home);
        DealProductsKit.tapDeal(deals, "Holiday Cards");
        // the first visit starts on the welcome picture, whose button opens the cards
        MDFullScreenImageActivity welcome = DealsTestKit.next(deals, MDFullScreenImageActivity.class);
        assertTrue(DealsTestKit.waitFor(() -> HolidayCardScreens.shown(welcome, R.id.button_personalize) != null));
        HolidayCardScreens.shown(welcome, R.id.button_personalize).performClick();
        MDHolidayCardActivity page = DealsTestKit.next(welcome, MDHolidayCardActivity.class);

        // The server's designs show, the first in the middle; the arrows and button beside the gallery.
        assertTrue(CalendarScreens.drawUntil(page, () -> page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment)
                instanceof MDHolidayCardFragment && HolidayCardScreens.shown(page, R.id.pager) != null
                && ((Gallery) HolidayCardScreens.shown(page, R.id.pager)).getSelectedView() != null
                && ((Gallery) HolidayCardScreens.shown(page, R.id.pager)).getSelectedView().getWidth() > 0));
        Gallery designs = (Gallery) HolidayCardScreens.shown(page, R.id.pager);
        HolidayCardScreens.assertBeside(page, designs, R.id.leftButton, R.id.rightButton, R.id.button_purchase);
        assertEquals("snow1", designs.getSelectedItem());

        // The arrows move to the neighbouring design and back; a swipe to the left shows the next one.
        HolidayCardScreens.tapArrow(page, designs, R.id.rightButton);
        assertEquals("snow2", designs.getSelectedItem());
        HolidayCardScreens.tapArrow(page, designs, R.id.leftButton);
        assertEquals("snow1", designs.getSelectedItem());
        HolidayCardScreens.swipeLeft(page, designs);
        assertEquals("snow2", designs.getSelectedItem());

        // Personalize opens the chosen design's card, with its own greeting.
        HolidayCardScreens.shown(page, R.id.button_purchase).performClick();
        assertTrue(DealsTestKit.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment)
                instanceof MDPersonalizeFragment && HolidayCardScreens.card(page) != null
                && MDHolidayCardCart.getInstance().getItemByTemplateID("snow2") != null
                && "Season's Greetings".equals(MDHolidayCardCart.getInstance().getItemByTemplateID("snow2").getText())));
        assertEquals("snow2", HolidayCardScreens.card(page).getTemplate().getTemplateID());

        // Its photo tapped and a phone photo picked, ten cards, Finalize keeping the greeting.
        clickable(HolidayCardScreens.card(page)).performClick();
        assertTrue(DealsTestKit.waitFor(() -> SelectPhotoPicker.getSelectPhotoPickerListener() != null));
        assertEquals(SelectPhotoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        File picture = new File(page.getFilesDir(), "snow.jpg");
        Files.write(picture.toPath(), HolidayCardScreens.jpeg(1200, 900));
        Photo photo = new Photo();
        photo.from = Source.Local;
        photo.path = android.net.Uri.fromFile(picture).toString();
        photo.size = String.valueOf(picture.length());
        SelectPhotoPicker.getSelectPhotoPickerListener().photoSelected("local", photo, null, null);
        SelectPhotoPicker.getSelectPhotoPickerListener().pickerDismissed(page);
        shadowOf(Looper.getMainLooper()).idle();
        HolidayCardScreens.shown(page, R.id.layout_price_textview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HolidayCardScreens.shown(page, R.id.button_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the text check, whose Proceed keeps the design's greeting
        AlertDialog check = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Proceed", check.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        check.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Finalized: the order holds the second design, ten cards with the photo, and offers its return address next.
        assertEquals("snow2", MDHolidayCardCart.getInstance().getSelectedCardItem().getTemplateId());
        assertEquals(10, MDHolidayCardCart.getInstance().getSelectedCardItem().getQuantity());
        assertTrue(MDHolidayCardCart.getInstance().getPhotoByCartItem("snow2") != null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MDCtaGifButtonOverlayDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners() && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

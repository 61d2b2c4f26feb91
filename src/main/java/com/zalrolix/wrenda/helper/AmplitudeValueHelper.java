/*
 * Turns app screens and user actions into named analytics events and user properties, sent through
 * the inherited AmplitudeEventHelper. init configures tracking, identifies the user and device,
 * publishes user properties and records the launch. Most other static methods build an optional
 * JSONObject of properties and pass it with a fixed event name to sendAmplitudeEvent. getSource
 * labels where a screen was opened from, using the current and previous activity names the
 * superclass tracks. getOrder flattens a cart summary into an Order record.
 */
package com.zalrolix.wrenda.helper;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.data.InstallIDHelper;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDChangeLayoutActivity;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.WDChooseYourPhotoBookAcitivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDPurchasedBookDetailActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeValueHelper extends AmplitudeEventHelper {

    /**
     * Steps run in a fixed order. The tracking switch from developer preferences is applied first.
     * The library is then initialised with the account base id, and the install id is set as the
     * device id. User properties are sent next, and the launch event goes last.
     */
    public static void init(Activity launchActivity, Application application) {
        boolean enableAmplitude = DeveloperPreferences.isAmplitudeEnable();
        AmplitudeEventHelper.setAmplitudeTrackOpen(enableAmplitude);

        // The cart guid and first-launch flag are read before init, so the launch event reports
        // the values as they were when init began.
        String guid = CartManager.getInstance().getGuid();
        String baseId = Account.getBaseId();
        boolean isFirstLaunch = PurpleRainApp.getLastInstance().isFirstLaunch;
        AmplitudeEventHelper.init("YOUR_AMPLITUDE_API_KEY", launchActivity, application, baseId);

        String deviceId = InstallIDHelper.getInstalledId();
        AmplitudeEventHelper.setDeviceId(deviceId);

        updateUserProperty();
        AmplitudeEventHelper.appLaunched(isFirstLaunch, guid);
    }

    /**
     * Called from init, and it can be called again later to resend country, locale and usage
     * status.
     */
    public static void updateUserProperty() {
        String country = FPLocalize.getCountry();
        String languages = FPLocalize.getLocaleString();
        boolean isFirstLaunch = PurpleRainApp.getLastInstance().isFirstLaunch;
        boolean hasLogin = Account.hasLogin();
        String usageStatus = null;
        // The checks run in order of precedence. A logged-in user with a non-empty last order
        // number is ReturningUser even on a first launch. Otherwise a first launch gives
        // 1stLaunch. Every other case, including a logged-in user with a null or empty last order
        // number, gives NewUser.
        if (hasLogin && !TextUtils.isEmpty(Account.getLastOrderNo())) { //has ordered
            usageStatus = "ReturningUser";
        }
        else if (isFirstLaunch) {
            usageStatus = "1stLaunch";
        }
        else {
            usageStatus = "NewUser";
        }

        Log.i("Revenue_updateUserProperty", "usageStatus = " + usageStatus);
        AmplitudeEventHelper.sendUserProperty(country, usageStatus, languages);
    }

    /**
     * Combines the cart summary with cart-manager state into one purchase record. Currency comes
     * from the current locale settings, not from the summary.
     */
    public static AmplitudeEventHelper.Order getOrder(CartSummary cartSummary, PaymentMethod paymethod) {
        AmplitudeEventHelper.Order order = new AmplitudeEventHelper.Order();
        order.ShippingSpeed = CartManager.getInstance().getShippingMethod();
        order.selection = new HashMap<>();

        // Only selectable upsell cells are reported, each stored as CurrentOrder.Upgrade.<key>
        // mapped to its selected flag. A cell keyed GiftBox becomes CurrentOrder.Upgrade.GiftBox.
        // If two cells share a key, the later cell's flag wins.
        for (CartSummary.UpSellingCell upSellingCell: cartSummary.m_generalUpsellingsArray) {
            if (upSellingCell.selectable)
                order.selection.put("CurrentOrder.Upgrade." + upSellingCell.key, upSellingCell.selected);
        }
        order.PromoCode = CartManager.getInstance().getFirstNotNullPromoCode();

        // Each amount is rounded to two decimals, half-up, before being narrowed to float. A
        // subtotal of 19.999 becomes 20.00 and is stored as 20.0.
        order.Subtotal = new BigDecimal(cartSummary.subtotal).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        order.ShippingPrice = new BigDecimal(cartSummary.shipping).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        order.TotalPrice = new BigDecimal(cartSummary.grandtotal).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        order.Currency = FPLocalize.getCurrencyCode();
        // If paymethod is null or is not one of the three handled methods, PaymentMethod is left
        // unset on the order.
        if (paymethod != null) {
            if (paymethod == PaymentMethod.CREDIT_CARD) {
                order.PaymentMethod = "CreditCard";
            }
            else if (paymethod == PaymentMethod.PAYPAL) {
                order.PaymentMethod = "PayPal";
            }
            else if (paymethod == PaymentMethod.GOOGLE_PAY) {
                order.PaymentMethod = "GooglePay";
            }
        }

        return order;
    }

    public static String getSource() {
        return getSource(null);
    }
    /**
     * The result depends only on the inherited current and previous activity names, matched by
     * simple class name. For example, arriving at the sign-in screen from the start screen gives
     * Drawer, and arriving from the design screen gives DesignPhotoBook.
     */
    public static String getSource(Activity thisActivity) {
        String source = "Unknown";
        String thisActivityName = getThisActivityName();
        String lastActivityName = getLastActivityName();

        // If either name is null, or the pair of names has no mapping below, the result stays
        // Unknown.
        if (lastActivityName != null && thisActivityName != null) {
            if (isActivityNameEqual(thisActivityName, SelectPhotoActivity.class)) {
                if (isActivityNameEqual(lastActivityName, StartActivity.class)) {
                    source = "Home";
                }
            }
            else if (isActivityNameEqual(thisActivityName, WDDesignPhotoBookActivity.class)) {
                // The design screen can be reached from four different screens, and each gets its
                // own label.
                if (isActivityNameEqual(lastActivityName, SelectPhotoActivity.class)) {
                    source = "SelectPhotoActivity";
                }
                else if (isActivityNameEqual(lastActivityName, WDMyProjectsActivity.class)) {
                    source = "MyBook";
                }
                else if (isActivityNameEqual(lastActivityName, WDChangeLayoutActivity.class)) {
                    source = "LayoutSelection";
                }
                else if(isActivityNameEqual(lastActivityName, WDChooseYourPhotoBookAcitivity.class)) {
                    source = "BookSelection";
                }
            } //end wrenda
            else if (isActivityNameEqual(thisActivityName, SigninActivity.class)) {
                if (isActivityNameEqual(lastActivityName, StartActivity.class)) {
                    source = "Drawer";
                }
                else if (isActivityNameEqual(lastActivityName, WDDesignPhotoBookActivity.class)) {
                    source = "DesignPhotoBook";
                }
            } //end login
            else if (isActivityNameEqual(thisActivityName, ShoppingCartActivity.class)) {
                if (isActivityNameEqual(lastActivityName, ShippingAddressActivity.class)
                ||  isActivityNameEqual(lastActivityName, ShippingAddressActivity.class)) {
                    source = "AddressSelection";
                }
                // This is a separate if rather than an else branch. Arriving at the cart from the
                // purchased-book detail screen gives CheckOut.
                if (isActivityNameEqual(lastActivityName, WDPurchasedBookDetailActivity.class))
                    source = "CheckOut";
            } //end shoppingcart
        }

        return source;
    }

    /**
     * Compares with getSimpleName, so the stored names must be bare class names. Two activities in
     * different packages with the same simple name would match each other. name must not be null,
     * and getSource checks that before calling here.
     */
    private static boolean isActivityNameEqual(String name, Class cls) {
        return name.equals(cls.getSimpleName());
    }

    public static void designBookScreenDisplayed(String source) {
        // If put throws, the exception is only printed and the event is still sent, here without a
        // Source property. The other methods below that take parameters follow the same pattern.
        JSONObject params = new JSONObject();
        try {
            params.put("Source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("DesignBook.Screen.Displayed", params);
    }

    public static void designBookScreenContinueButtonTapped() {
        sendAmplitudeEvent("DesignBook.Screen.ContinueButton.Tapped");
    }

    /**
     * The page count and background go out together in one event, so both describe the same
     * confirmation.
     */
    public static void designBookCustomizationConfirmed(int pages, String background) {
        JSONObject params = new JSONObject();
        try {
            params.put("CurrentOrder.NumOfPages", pages);
            params.put("CurrentOrder.BackgroundColor", background);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAmplitudeEvent("DesignBook.CustomizationConfirmed", params);
    }

    public static void designBookScreenHidden() {
        sendAmplitudeEvent("DesignBook.Screen.Hidden");
    }

    public static void selectCoverLayoutScreenDisplayed() {
        sendAmplitudeEvent("SelectCoverLayout.Screen.Displayed");
    }

    public static void selectCoverLayoutBackButtonTapped() {
        sendAmplitudeEvent("SelectCoverLayout.BackButton.Tapped");
    }

    public static void selectCoverLayoutCoverSelected(String coverLayoutName) {
        JSONObject params = new JSONObject();
        try {
            params.put("CurrentOrder.FrontCoverID", coverLayoutName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("SelectCoverLayout.CoverSelected", params);
    }

    public static void selectCoverLayoutHidden() {
        sendAmplitudeEvent("SelectCoverLayout.Hidden");
    }

    public static void editCoverScreenDisplayed() {
        sendAmplitudeEvent("EditCover.Screen.Displayed");
    }

    public static void editCoverScreenBackButtonTapped() {
        sendAmplitudeEvent("EditCover.Screen.BackButton.Tapped");

    }

    /**
     * Sentiment and spine text are always added. Each cover caption adds three properties numbered
     * from 1, so two captions give CoverTextString1, CoverTextColor1 and CoverTextFont1, then the
     * same three ending in 2. A null list adds no caption properties.
     */
    public static void editCoverScreenCustomizationConfirmed(String stickerName, ArrayList<WDCaption> coverCaptions, String spineCaption) {
        JSONObject params = new JSONObject();

        try {
            params.put("CurrentOrder.SentimentID", stickerName);
            params.put("CurrentOrder.SpineText", spineCaption);

            if (coverCaptions != null) {
                for (int i = 0; i < coverCaptions.size(); i++) {
                    WDCaption caption = coverCaptions.get(i);
                    params.put("CurrentOrder.CoverTextString"+(i+1), caption.getContent());
                    params.put("CurrentOrder.CoverTextColor" + (i+1), caption.getColor());
                    // The font is reported by its display name, so each caption must return a
                    // non-null font here.
                    params.put("CurrentOrder.CoverTextFont" + (i + 1), caption.getFont().getFont_display_name());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAmplitudeEvent("EditCover.Screen.CustomizationConfirmed", params);
    }

    public static void editCoverScreenHidden() {
        sendAmplitudeEvent("EditCover.Screen.Hidden");
    }

    /**
     * Sends the event only the first time its name is absent from the inherited sendEvents
     * collection. Later calls with the same name do nothing for as long as the collection holds
     * that name.
     */
    public static void sendEventOnce(String event) {
        if (!sendEvents.contains(event)) {
            sendEvents.add(event);
            sendAmplitudeEvent(event);
        }
    }

    public static void editPageScreenDisplayed() {
        sendAmplitudeEvent("EditPage.Screen.Displayed");
    }

    public static void editPageScreenCancelButtonTapped() {
        sendAmplitudeEvent("EditPage.Screen.CancelButton.Tapped");
    }

    public static void editPageScreenDoneButtonTapped() {
        sendAmplitudeEvent("EditPage.Screen.DoneButton.Tapped");
    }

    public static void editPageScreenCustomizationConfirmed(String modeName) {
        JSONObject params = new JSONObject();
        try {
            params.put("CurrentPage.Mode", modeName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAmplitudeEvent("EditPage.Screen.CustomizationConfirmed", params);
    }

    public static void editPageScreenHidden() {
        sendAmplitudeEvent("EditPage.Screen.Hidden");
    }

    public static void pageChangeLayoutScreenDisplayed() {
        sendAmplitudeEvent("PageChangeLayout.Screen.Displayed");
    }

    public static void pageChangeLayoutScreenLayoutConfirmed(String layoutName) {
        JSONObject params = new JSONObject();
        try {
            params.put("CurrentPage.LayoutID", layoutName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAmplitudeEvent("PageChangeLayout.Screen.LayoutConfirmed", params);
    }

    public static void pageChangeLayoutScreenBackButtonTapped() {
        sendAmplitudeEvent("PageChangeLayout.Screen.BackButton.Tapped");
    }

    public static void pageChangeLayoutScreenHidden() {
        sendAmplitudeEvent("PageChangeLayout.Screen.Hidden");
    }

    /**
     * Sends two events per call: first the generic SelectBook display event, then the square or
     * rectangle variant. The other select-book methods send only the shape-specific name.
     */
    public static void selectBookScreenDisplayed(boolean isSquareFrame) {
        sendAmplitudeEvent("SelectBook.Screen.Displayed");
        String borderString = isSquareFrame ? "SelectBookSquare.Screen.Displayed"
                                : "SelectBookRectangle.Screen.Displayed";
        sendAmplitudeEvent(borderString);
    }

    public static void selectBookScreenNextButtonTapped(boolean isSquareFrame) {
        String borderString = isSquareFrame ? "SelectBookSquare.Screen.NextButton.Tapped"
                : "SelectBookRectangle.Screen.NextButton.Tapped";
        sendAmplitudeEvent(borderString);
    }

    public static void selectBookScreenBackButtonTapped(boolean isSquareFrame) {
        String borderString = isSquareFrame ? "SelectBookSquare.Screen.BackButton.Tapped"
                : "SelectBookRectangle.Screen.BackButton.Tapped";
        sendAmplitudeEvent(borderString);
    }

    /**
     * The book type is attached as a property, while the frame shape picks which of the two event
     * names is used.
     */
    public static void selectBookScreenBookSizeConfirmed(String booktype, boolean isSquareFrame) {
        JSONObject params = new JSONObject();
        try {
            params.put("CurrentOrder.BookType", booktype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String borderString = isSquareFrame ? "SelectBookSquare.Screen.BookSizeConfirmed"
                                : "SelectBookRectangle.Screen.BookSizeConfirmed";
        sendAmplitudeEvent(borderString, params);
    }

    public static void selectBookScreenHidden(boolean isSquareFrame) {
        String borderString = isSquareFrame ? "SelectBookSquare.Screen.Hidden"
                                : "SelectBookRectangle.Screen.Hidden";
        sendAmplitudeEvent(borderString);
    }

    /**
     * The count is sent under the snake_case key premadebook_num, unlike the dotted keys used
     * elsewhere.
     */
    public static void myBooksScreenDisplayed(int premadebookNum) {
        JSONObject params = new JSONObject();
        try {
            params.put("premadebook_num", premadebookNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("MyBooks.Screen.Displayed", params);
    }

    public static void myBooksScreenPremadeBooksTabTapped() {
        sendAmplitudeEvent("MyBooks.Screen.PremadeBooksTab.Tapped");
    }

    public static void myBooksScreenInProgressTabTapped() {
        sendAmplitudeEvent("MyBooks.Screen.InProgressTab.Tapped");
    }

    public static void myBooksScreenPurchasedTabTapped() {
        sendAmplitudeEvent("MyBooks.Screen.PurchasedTab.Tapped");
    }

    public static void myBooksScreenEditButtonTapped() {
        sendAmplitudeEvent("MyBooks.Screen.EditButton.Tapped");
    }

    public static void myBooksScreenHidden() {
        sendAmplitudeEvent("MyBooks.Screen.Hidden");
    }

    public static void selectOptionsScreenDisplayed() {
        sendAmplitudeEvent("SelectOptionsScreen.Displayed");
    }

    public static void selectOptionsScreenNextButtonTapped() {
        sendAmplitudeEvent("SelectOptionsScreen.NextButton.Tapped");
    }

    public static void selectOptionsScreenHidden() {
        sendAmplitudeEvent("SelectOptionsScreen.Hidden");
    }

    public static void selectStyleScreenDisplayed() {
        sendAmplitudeEvent("SelectStyleScreen.Displayed");
    }

    public static void selectStyleScreenHidden() {
        sendAmplitudeEvent("SelectStyleScreen.Hidden");
    }

    public static void selfServiceEditBookScreenDisplayed() {
        sendAmplitudeEvent("editBook.Displayed");
    }

    public static void selfServiceEditScreenHidden() {
        sendAmplitudeEvent("editBook.Hidden");
    }

    public static void selectStyleRectangleTapped() {
        sendAmplitudeEvent("SelectStyle.Rectangle.Tapped");
    }

    public static void selectStyleSquareTapped() {
        sendAmplitudeEvent("SelectStyle.Square.Tapped");
    }

    public static void myOrdersSendToFriendAndFamilyTapped() {
        sendAmplitudeEvent("MyOrders.SendToFriendAndFamily.Tapped");
    }

    /**
     * result is sent as the event name itself, so the caller decides which outcome is recorded.
     * The method below does the same for signature-book events.
     */
    public static void inAppReviewRequested(String result) {
        sendAmplitudeEvent(result);
    }

    public static void sendSignatureBooksAmplitudeEvent(String event) {
        sendAmplitudeEvent(event);
    }

    /**
     * All six values go into one event under CurrentBook keys, with the upgrade flags sent as
     * booleans.
     */
    public static void selectOptionsScreenOptionsConfirmed(int quantity, boolean matteUpgrade, boolean flatPagesUpgrade, boolean giftBoxUpgrade, boolean highGlossyPagesUpgrade, int numOfPages) {
        JSONObject params = new JSONObject();

        try {
            params.put("CurrentBook.Quantity", quantity);
            params.put("CurrentBook.Upgrade.MatteCover", matteUpgrade);
            params.put("CurrentBook.Upgrade.LayflatPages", flatPagesUpgrade);
            params.put("CurrentBook.Upgrade.GiftBox", giftBoxUpgrade);
            params.put("CurrentBook.Upgrade.HighGlossyPages", highGlossyPagesUpgrade);
            params.put("CurrentBook.NumOfPages", numOfPages);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAmplitudeEvent("SelectOptionsScreen.OptionsConfirmed", params);
    }

    public static void selectOptionsScreenBackButtonTapped() {
        sendAmplitudeEvent("SelectOptionsScreen.BackButton.Tapped");
    }

    public static void premadeBookItemTapped() {
        sendAmplitudeEvent("MyBooks.Screen.PremadeBookItem.Tapped");
    }

    /**
     * This event name is lower-case, unlike the capitalised names elsewhere, and is sent exactly
     * as written.
     */
    public static void editPageBackgroundTapped() {
        sendAmplitudeEvent("editpage.background.tapped");
    }
}

/*
 * Static helpers for the book-size selection screen, used mainly by
 * WDChooseYourPhotoBookAcitivity. They hold the fixed print-type lists for square and non-square
 * books and a process-wide pager size that the activity's refreshLayout writes. They also format
 * price text, route foil alerts to the design screen, and log cart and promo state as one JSON
 * analytics entry. checkAddressGoSelectOption is the exit path: signed-out users go to sign-in
 * with the shopping cart as the forward page, and signed-in users go through address checks, with
 * send-to-friend books handled first.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Size;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;
import com.zalrolix.wrenda.DeepLinkController;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDOrder;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.NotificationPromoManager;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayController;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.BookSizeInfo;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SelectSizeHelper {
    /**
     * Auto-scroll interval that startSliding in the activity passes to the pager's setInterval.
     */
    public static final long DEFAULT_INTERVAL = 4000L;
    public static final int ROW_NUM = 3;
    /**
     * Both lists run in the same order (small soft, small hard, large hard), so an index means the
     * same tier whichever list getPrintTypes returns.
     */
    public static List<WDPhotoBook.PrintType> printTypeListSquare = Arrays.asList(new WDPhotoBook.PrintType[]{WDPhotoBook.PrintType.SquareSmallSoft, WDPhotoBook.PrintType.SquareSmallHard, WDPhotoBook.PrintType.SquareLargeHard});
    public static List<WDPhotoBook.PrintType> printTypeList = Arrays.asList(new WDPhotoBook.PrintType[]{WDPhotoBook.PrintType.SmallSoft, WDPhotoBook.PrintType.SmallHard, WDPhotoBook.PrintType.LargeHard});
    /**
     * Stays 0×0 until the activity's refreshLayout publishes the measured pager size, so anything
     * reading it before the first layout gets zero dimensions.
     */
    private static Size viewSize = new Size(0, 0);

    public static Size getViewSize() {
        return viewSize;
    }

    public static void setViewSize(Size size) {
        viewSize = size;
    }

    /**
     * Exact string match against sizes written with the multiplication sign, so "6x8" with a
     * letter x does not match; null gives false because equals is called on the literal.
     */
    public static boolean isHardCoverBookSize(String size) {
        return "6×8".equals(size) || "8.5×11.5".equals(size) || "8×8".equals(size) || "12×12".equals(size);
    }

    public static boolean hasHardCoverBookInOrder(WDOrder.PurchasedBook[] purchasedBooks) {
        // Orders with fewer than two books return false even if their one book is hard cover, e.g.
        // [6×8] gives false while [6×8, any] gives true.
        if (purchasedBooks == null || purchasedBooks.length <= 1) {
            return false;
        }
        for (WDOrder.PurchasedBook purchasedBook : purchasedBooks) {
            if (isHardCoverBookSize(purchasedBook.getSize())) {
                return true;
            }
        }
        return false;
    }

    public static List<WDPhotoBook.PrintType> getPrintTypes(boolean isSquare) {
        return isSquare ? printTypeListSquare : printTypeList;
    }

    public static void showCancelDlg(Activity activity) {
        try {
            // Any exception from building or showing the dialog is caught and printed, so the
            // caller never sees it.
            new AlertDialog.Builder(activity).setTitle(R.string.select_book_dialog_title).setMessage(R.string.select_book_dialog_body).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean alertFoilAndJumpToSelectCover(Activity activity, String bookId, WDPhotoBook.PrintType printType, DialogInterface.OnClickListener onClickListener) {
        // Returns whatever showFoilAlertDlg returns; the activity's selectSize treats true as
        // "alert shown, keep the old selection". The positive action opens the design screen
        // flagged as coming from the foil alert, and the caller's listener is passed as the second
        // action.
        return Utils.showFoilAlertDlg(activity, printType, bookId, true, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                WDDesignPhotoBookActivity.IntentParams intentParams = new WDDesignPhotoBookActivity.IntentParams();
                intentParams.isJumpFromFoilAlert = true;
                WDDesignPhotoBookActivity.show(activity, intentParams, true);
            }
        }, onClickListener);
    }

    /**
     * Builds a map of cart items and promo flags, serialises it with Gson into one string under
     * the androidPriceTableLog key, and sends it through trackLog; any exception is swallowed, so
     * logging never interrupts the caller.
     */
    public static void trackPriceTableLog(boolean isSquare) {
        String printTypeValue;
        try {
            HashMap map = new HashMap();
            map.put("isSquare", Boolean.valueOf(isSquare));
            List<PBCart.BookItem> bookItemList = PBCart.getInstance().getBookItemList();
            ArrayList bookItems = new ArrayList();
            for (int i = 0; i < bookItemList.size(); i++) {
                PBCart.BookItem bookItem = bookItemList.get(i);
                HashMap bookItemMap = new HashMap();
                bookItemMap.put("id", bookItem.getBookId());
                bookItemMap.put("quantity", bookItem.getQuantity());
                // Books without a print type are logged with a null printType rather than skipped.
                if (bookItem.getPrintType() != null) {
                    printTypeValue = bookItem.getPrintType().getValue();
                } else {
                    printTypeValue = null;
                }
                bookItemMap.put("printType", printTypeValue);
                bookItems.add(bookItemMap);
            }
            map.put("bookItem", bookItems);
            map.put("freeNumber", Account.getFreeCount());
            map.put("isActiveForApply", Boolean.valueOf(PromoOverlayController.getInstance().isActiveForApply()));
            map.put("hasAppliedCurrentPromoOverlay", Boolean.valueOf(PromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay()));
            map.put("hasAppliedPromoOverlayOnCurrentLaunch", Boolean.valueOf(PromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch()));
            map.put("hasActiveDeepLink", Boolean.valueOf(DeepLinkController.sharedController().hasActiveDeepLink()));
            map.put("hasActivePromoCode", Boolean.valueOf(NotificationPromoManager.sharedController().hasActivePromoCode()));
            map.put("priceTableKey", PromoOverlayController.getInstance().getPriceTableKey());
            map.put("extraPriceTableKey", PromoOverlayController.getInstance().getExtraPriceTableKey());
            List<String> supportSizes = PromoOverlayController.getInstance().getSupportSizes();
            // The supportSizes key is added only when the promo controller returns a list.
            if (supportSizes != null) {
                map.put("supportSizes", supportSizes);
            }
            HashMap<String, Object> trackParams = new HashMap<>();
            trackParams.put("androidPriceTableLog", GSONUtil.getGsonInstance().toJson(map));
            TrackRepository.getInstance().trackLog(trackParams, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPriceString(Context context, float price) {
        // Prices within 0.0001 of zero count as free to absorb float rounding, e.g. 0.00005 shows
        // the free text while 0.01 shows "only" plus the region-formatted price.
        if (Math.abs(price) <= 1.0E-4f) {
            return context.getString(R.string.free);
        }
        return String.format("%s %s", new Object[]{context.getString(R.string.only), FPLocalize.getRegionPrice_EvendollarToInt(price)});
    }

    public static Size getImageSize(Context context) {
        // Only the aspect ratio of these reference sizes matters: refreshLayout scales the width
        // by row height divided by this height.
        if (DeviceUtil.isScreenLandscape(context)) {
            return new Size(375, 230);
        }
        return new Size(935, 875);
    }

    public static WDPhotoBook getPhotoBook(String bookId) {
        // A null or empty id means the book currently being edited; any other id is looked up in
        // the cart.
        if (bookId == null || "".equals(bookId)) {
            return WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        }
        return PBCart.getInstance().getPhotoBook(bookId);
    }

    /**
     * Clears every flag so the caller can then set exactly one selected entry.
     */
    public static void restSelectStatus(List<BookSizeInfo> list) {
        for (BookSizeInfo info : list) {
            info.setSelect(false);
        }
    }

    public static void checkAddressGoSelectOption(WDPhotoBook photoBook, Activity activity) {
        Bundle bundle = new Bundle();
        // Signed-in users never reach the sign-in screen; the bundle is filled only in the
        // signed-out branch.
        if (Account.hasLogin()) {
            // Send-to-friend books are fully handled by doCheckAddressFromSendToFriends, which
            // returns true, so this branch then does nothing more.
            if (!doCheckAddressFromSendToFriends(photoBook, activity)) {
                if (CartManager.getInstance().getAddressObj() == null) {
                    Account.getAddressBook().getAddressAndGoToShoppingCart(activity);
                } else {
                    Account.getAddressBook().blockHardCoverBooksToPrisons(activity, photoBook.getPrintType());
                }
            }
        } else {
            bundle.putInt("SelectPage", 1);
            Intent intent = new Intent(activity, SigninActivity.class);
            // The forward page is the cart class name with the package prefix stripped, e.g.
            // "workflow.pages.shoppingcart.ShoppingCartActivity".
            intent.putExtra("ForwardPage", ShoppingCartActivity.class.getName().replace("com.zalrolix.wrenda.", ""));
            intent.putExtras(bundle);
            intent.addCategory("android.intent.category.DEFAULT");
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        }
    }

    /**
     * Returns true whenever the book is send-to-friend, meaning navigation has been handled;
     * photoBook must be non-null. With no cart address it goes to the add-address flow, otherwise
     * to the prison hard-cover check.
     */
    public static boolean doCheckAddressFromSendToFriends(WDPhotoBook photoBook, Activity activity) {
        if (!photoBook.isSendToFriend()) {
            return false;
        }
        if (CartManager.getInstance().getAddressObj() == null) {
            Account.getAddressBook().addAddressAndGoToShoppingCart(activity);
        } else {
            Account.getAddressBook().blockHardCoverBooksToPrisons(activity, photoBook.getPrintType());
        }
        return true;
    }

    /**
     * Opens the shopping basket with the same slide-in transition used for sign-in.
     */
    public static void gotoSelectOption(Activity activity) {
        activity.startActivity(new Intent(activity, WDShoppingBasketActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
    }
}

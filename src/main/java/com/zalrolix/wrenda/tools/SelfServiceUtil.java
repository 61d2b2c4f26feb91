/*
 * Drives self-service actions on orders that were already placed: cancelling, changing the
 * shipping address, adding a gift message, tracking a shipment, and reopening purchased books for
 * editing. Each server call goes through PhotoBookAPI. A response whose "result" is true opens the
 * order confirmation screen, and any other response goes to processErrorMessage, which picks a
 * dialog or action from the JSON "error" code. Editing needs getOrderInfo to run first, because it
 * caches the "cart" JSON that downloadBook reads later. The path is then showEditTip,
 * startEditBook, processSelfBook and downloadBook. The single shared instance keeps one progress
 * dialog, that cached cart and a download counter, so flows that overlap share all three.
 */
package com.zalrolix.wrenda.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.jallator.shippingaddress.AddressCallback;
import com.jallator.shippingaddress.PhotoBookPrisonVerifyCallback;
import com.jallator.shippingaddress.PrisonVerifyCallback;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.google.gson.reflect.TypeToken;
import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.wrenda.commonlibrary.tools.GsonUtil;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.info.SelfEditParam;
import com.zalrolix.wrenda.info.SelfServiceMenuInfo;
import com.zalrolix.wrenda.mode.BaseOrder;
import com.zalrolix.wrenda.mode.FPOrder;
import com.zalrolix.wrenda.mode.SelfServiceCart;
import com.zalrolix.wrenda.mode.WDOrder;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDSelfServiceErrorBroadCastReceiver;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.SelectSizeHelper;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackCancelOrderQuestionActivity;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackInitScreenActivity;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackQuestionActivity;
import com.zalrolix.wrenda.workflow.pages.home.WebViewActivity;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.SelfServiceOrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfServiceUtil {

    private static final String TAG = "SelfServiceUtil";

    /**
     * Created eagerly when the class loads; getInstance always returns this same object, so every
     * field below is shared process-wide.
     */
    private static SelfServiceUtil sInstance = new SelfServiceUtil();

    /**
     * Error code 17: processErrorMessage deletes the local book copy and shows a non-cancelable
     * dialog whose OK button opens the feedback page.
     */
    public static final int CS_SERVICE_ERROR_CODE = 17;

    /**
     * Set from the "cart" object of each successful getOrderInfo response and read by
     * downloadBook. It is null until that first success, or when the response has no "cart", and
     * in that case downloadBook stops at once. Each later getOrderInfo call replaces it.
     */
    private JSONObject cartJSONObject;

    /**
     * 作为编辑的错误处理类型
     */
    // 普通
    public static final int ERROR_TYPE_NORMAL = 0;
    // 由编辑进入
    public static final int ERROR_TYPE_EDITBOOK = 1;
    // 由取消订单进入
    public static final int ERROR_TYPE_CANCELORDER = 2;
    // 由修改地址进入
    public static final int ERROR_TYPE_CHANGEADDRESS = 3;

    /**
     * 进入FeedBack请求码 1011
     */
    public static final int SELF_SERVICE_TO_COMPOSE = 1011;

    /**
     * self service error codes
     */
    public static final int
            ORDER_CANNOT_EDIT = 19,
            CONFLICT_EDITING = 20,
            VENDER_UNAVAILIBLE = 21,
            PIP_CANNOT_EDIT = 22;

    /**
     * Counts the books handled in the current downloadBook pass. downloadBook resets it to 0, and
     * when it reaches the number of purchased books the target screen opens.
     */
    private int downBookCount = 0;

    /**
     * The one progress dialog shared by every flow here. showProgress replaces it and
     * dismissDialog clears it, so a callback from one flow can hide a dialog that another flow
     * showed.
     */
    private ProgressDialog progressDialog;

    /**
     * Private so that callers go through getInstance and the shared state above has one owner.
     */
    private SelfServiceUtil() {
    }

    public static SelfServiceUtil getInstance() {
        return sInstance;
    }

    /**
     * getOrderInfo calls this only on success, with the parsed "pss_list" entries (an empty list
     * when the key is absent or fails to parse) and the raw response.
     */
    public interface OrderInfoCallBack {
        void success(List<SelfServiceMenuInfo> pss_list, JSONObject jsonObject);
    }

    /**
     * Dismisses a dialog that is still showing before it keeps the new one. Otherwise the old
     * reference would be overwritten and that dialog could not be dismissed later.
     */
    private void showProgress(Context context, String title, String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(context, title, msg);
    }

    /**
     * Does nothing when no dialog is held, so success and failure paths can call it without
     * checking, even more than once.
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * A plain informational dialog with a single OK button. A null activity is logged and skipped
     * because the builder needs a window.
     */
    public void showCannotReprintDialog(final Activity activity, String title, String message) {
        if (activity == null) {
            Log.e(TAG, "showCannotReprintDialog: context == null");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();

    }

    /**
     * Only the message depends on errorType. ERROR_TYPE_CANCELORDER and ERROR_TYPE_CHANGEADDRESS
     * have their own texts, and every other value, ERROR_TYPE_NORMAL included, gets the edit-book
     * text. The JSON "title" and "message" are not used. The dialog can be cancelled, and all
     * three action flags are false, so OK only closes it.
     */
    public void showVenderUnavailibleAlert(final Activity activity, final JSONObject jsonObject, final String bookID, final int errorType, String orderId) {
        String message = null;
        if (errorType == ERROR_TYPE_CANCELORDER) {
            message = FPLocalize.getString(R.string.DLG_MSG_UNABLE_TO_CHANGE_CANCELORDER);
        } else if (errorType == ERROR_TYPE_CHANGEADDRESS) {
            message = FPLocalize.getString(R.string.DLG_MSG_UNABLE_TO_CHANGE_CHANGEADDRESS);
        } else {
            message = FPLocalize.getString(R.string.DLG_MSG_UNABLE_TO_CHANGE_EDITBOOK);
        }
        showAlertDialog(activity, FPLocalize.getString(R.string.DLG_TITLE_UNABLE_TO_CHANGE), message, true, jsonObject, bookID, false,
                false, false, orderId);
    }

    /**
     * Defaults to not cancelable. It goes home on OK only when the current screen is the book
     * designer, unless the JSON flags say otherwise.
     */
    private void showConflictEditingAlert(final Activity activity, final JSONObject jsonObject, final String bookID, String orderId) {
        showGeneralAlert(activity, false, jsonObject, bookID, false, false, activity instanceof WDDesignPhotoBookActivity, orderId);
    }

    /**
     * Same as the conflict alert, except that going home on OK is the default from every screen.
     */
    private void showCannotEditAlert(final Activity activity, final JSONObject jsonObject, final String bookID, String orderId) {
        showGeneralAlert(activity, false, jsonObject, bookID, false, false, true, orderId);
    }

    /**
     * Each caller default can be overridden by a boolean in the server JSON of the same name. For
     * example, with the defaults false, false, false and JSON {"is_need_back_home":true}, OK
     * returns home. jsonObject must be non-null because it is read directly. Title and message
     * come from the JSON, and an empty title is replaced later in showAlertDialog.
     */
    private void showGeneralAlert(Activity activity, boolean cancelable, JSONObject jsonObject, String bookID, boolean is_need_delete_inprogress_act,
                                  boolean is_need_email_form_act, boolean is_need_back_home_act, String orderId) {
        boolean is_need_delete_inprogress = jsonObject.optBoolean("is_need_delete_inprogress", is_need_delete_inprogress_act);
        boolean is_need_back_home = jsonObject.optBoolean("is_need_back_home", is_need_back_home_act);
        boolean is_need_email_form = jsonObject.optBoolean("is_need_email_form", is_need_email_form_act);

        showAlertDialog(activity, jsonObject.optString("title"), jsonObject.optString("message"), cancelable, jsonObject, bookID, is_need_delete_inprogress, is_need_email_form, is_need_back_home, orderId);
    }

    /**
     * Builds the dialog every error path ends in. Its follow-up actions run only when OK is
     * pressed; dismissing a cancelable dialog any other way skips them.
     */
    private void showAlertDialog(final Activity activity, String title, String message, boolean cancelable, final JSONObject jsonObject, final String bookID,
                                 final boolean is_need_delete_inprogress, final boolean is_need_email_form, final boolean is_need_back_home, final String orderId) {

        if (activity == null) {
            Log.e(TAG, "showAlertDialog--->activity = null");
            return;
        }

        // A stored debug switch puts the numeric code in front of the message. For example, error
        // 20 with message "Busy" shows "[Error 20] Busy", and a missing "error" key shows -100.
        boolean is_debug = PersistData.instance().getBoolean("SelfServiceErrorCodeOption", false);
        if (is_debug) {
            message = String.format(Locale.getDefault(), "[Error %d] %s", jsonObject.optInt("error", -100), message);
        }

        // The server may send no title. An empty or null title falls back to a fixed localized
        // string.
        if (TextUtils.isEmpty(title)) {
            title = FPLocalize.getString(R.string.low_resolution_title);
        }

        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The actions run in a fixed order: delete the local book, then go home, then open
                // feedback. When both home and feedback are set, the feedback page is started
                // after the home screen, from the same activity.
                if (is_need_delete_inprogress) {
                    forceToDeleteBook(activity, bookID);
                }

                if (is_need_back_home) {
                    forceToHome(activity);
                }

                if (is_need_email_form) {
                    forceToComposePage(activity, jsonObject, orderId);
                }

            }
        }).setCancelable(cancelable).create().show();
    }

    /**
     * Turns a server error JSON into a user-visible result. A null JSON is only logged. A null or
     * finishing activity is skipped because no dialog or activity can be started from it. bookID
     * may be null, and then no local book is deleted.
     */
    public void processErrorMessage(final Activity activity,
                                    final JSONObject jsonObject, final String bookID,
                                    final int errorType, String orderId) {

        if (jsonObject != null) {
            if (activity == null) {
                Log.e(TAG, "processErrorMessage: activity = null");
                return;
            }

            if (activity.isFinishing()) {
                Log.e(TAG, "processErrorMessage: activity is finishing");
                return;
            }

            // A missing "error" key reads as 0, matches none of the codes and falls through to the
            // general alert. Code 20 removes the local copy right away, before the user sees the
            // dialog.
            if (jsonObject.optInt("error") == CONFLICT_EDITING) {
                forceToDeleteBook(activity, bookID);
                showConflictEditingAlert(activity, jsonObject, bookID, orderId);
            } else if (jsonObject.optInt("error") == ORDER_CANNOT_EDIT) {
                forceToDeleteBook(activity, bookID);
                showCannotEditAlert(activity, jsonObject, bookID, orderId);
            } else if (jsonObject.optInt("error") == VENDER_UNAVAILIBLE) {
                showVenderUnavailibleAlert(activity, jsonObject, bookID, errorType, orderId);
            } else if (jsonObject.optInt("error") == CS_SERVICE_ERROR_CODE) {
                forceToDeleteBook(activity, bookID);

                showAlertDialog(activity, jsonObject.optString("title"), jsonObject.optString("message"), false, jsonObject, bookID, false, true, false, orderId);

            } else if (jsonObject.optInt("error") == PIP_CANNOT_EDIT){
                forceToDeleteBook(activity, bookID);
                forceToComposePage(activity, jsonObject, orderId);
            } else {
                showGeneralAlert(activity, true, jsonObject, bookID, false, false, false, orderId);

            }
        } else {
            Log.e(TAG, "processErrorMessage: error json = null");
        }
    }

    /**
     * Deletes only when an id is given and the manager holds a book with that id. A null id or an
     * unknown book does nothing.
     */
    public void forceToDeleteBook(final Activity activity, String bookID) {
        if (bookID != null && WDPhotoBookManager.getInstance().getPhotoBook(bookID) != null) {
            WDPhotoBookManager.getInstance().deletePhotoBook(bookID);
        }
    }

    /**
     * Broadcasts ERROR_OCCURED before opening the page so that registered receivers learn of the
     * error. The target is the question screen, or the initial feedback screen when the live-chat
     * switch is on, and the transition animation follows the same switch. orderId and
     * specificOrder are added only when non-empty. The request code SELF_SERVICE_TO_COMPOSE lets
     * the caller recognize the result in onActivityResult.
     */
    public void forceToComposePage(final Activity activity, boolean isHaveSpecificOrder, String error_code, String orderID, String title) {
        activity.sendBroadcast(new Intent(WDSelfServiceErrorBroadCastReceiver.ERROR_OCCURED));

        Intent intent = new Intent(activity, FeedbackQuestionActivity.class);
        if (DeveloperPreferences.SWITCH_ENABLE_LIVE_CHAT) {
            intent.setClass(activity, FeedbackInitScreenActivity.class);
        }
        intent.putExtra("title", FPLocalize.getString(R.string.TXT_FEEDBACKQUESTION_TITLE));
        intent.putExtra("priority", "High");
        intent.putExtra("subject", FPLocalize.getString(R.string.TXT_ORDER_CHANGE));
        intent.putExtra("type", "Other");

        intent.putExtra("is_from_selfservice", isHaveSpecificOrder);
        intent.putExtra("tag", error_code);

        if (!TextUtils.isEmpty(orderID)) {
            intent.putExtra("orderId", orderID);
        }

        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("specificOrder", title);
        }

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivityForResult(intent, SELF_SERVICE_TO_COMPOSE);
        if (DeveloperPreferences.SWITCH_ENABLE_LIVE_CHAT) {
            activity.overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
        } else {
            activity.overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
        }
    }

    /**
     * Same launch as above, but without an error tag, order id or order title. The caller decides
     * the "is_from_selfservice" flag.
     */
    public void forceToComposePage(final Activity activity, boolean isHaveSpecificOrder) {
        activity.sendBroadcast(new Intent(WDSelfServiceErrorBroadCastReceiver.ERROR_OCCURED));

        Intent intent = new Intent(activity, FeedbackQuestionActivity.class);
        if (DeveloperPreferences.SWITCH_ENABLE_LIVE_CHAT) {
            intent.setClass(activity, FeedbackInitScreenActivity.class);
        }
        intent.putExtra("title", FPLocalize.getString(R.string.TXT_FEEDBACKQUESTION_TITLE));
        intent.putExtra("priority", "High");
        intent.putExtra("subject", FPLocalize.getString(R.string.TXT_ORDER_CHANGE));
        intent.putExtra("type", "Other");

        intent.putExtra("is_from_selfservice", isHaveSpecificOrder);

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivityForResult(intent, SELF_SERVICE_TO_COMPOSE);
        if (DeveloperPreferences.SWITCH_ENABLE_LIVE_CHAT) {
            activity.overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
        } else {
            activity.overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
        }
    }

    /**
     * Same launch, with "is_from_selfservice" fixed to true and the order id added only when it is
     * non-empty. The dialogs in this class call it with a null JSON.
     */
    public void forceToComposePage(final Activity activity, JSONObject jsonObject, String orderID) {
        activity.sendBroadcast(new Intent(WDSelfServiceErrorBroadCastReceiver.ERROR_OCCURED));

        Intent intent = new Intent(activity, FeedbackQuestionActivity.class);
        if (DeveloperPreferences.SWITCH_ENABLE_LIVE_CHAT) {
            intent.setClass(activity, FeedbackInitScreenActivity.class);
        }
        intent.putExtra("title", FPLocalize.getString(R.string.TXT_FEEDBACKQUESTION_TITLE));
        intent.putExtra("priority", "High");
        intent.putExtra("subject", FPLocalize.getString(R.string.TXT_ORDER_CHANGE));
        intent.putExtra("type", "Other");

        intent.putExtra("is_from_selfservice", true);

        if (!TextUtils.isEmpty(orderID)) {
            intent.putExtra("orderId", orderID);
        }

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivityForResult(intent, SELF_SERVICE_TO_COMPOSE);
        if (DeveloperPreferences.SWITCH_ENABLE_LIVE_CHAT) {
            activity.overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
        } else {
            activity.overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
        }
    }

    /**
     * Builds the tracking URL from the carrier and tracking number and opens it in the in-app web
     * view. The URL and title travel in a Bundle under "WebData" and "Title". A null activity is
     * logged and nothing starts.
     */
    public void toTrackingPage(final Activity activity, String carrier, String tracking_no) {
        if (activity == null) {
            Log.e(TAG, "toTrackingPage: error activity == null");
            return;
        }
        String url = Preference.getTrackShipmentUrl(carrier, tracking_no);
        Intent webIntent = new Intent(activity, WebViewActivity.class);
        webIntent.addCategory(Intent.CATEGORY_DEFAULT);

        Bundle bundle = new Bundle();
        bundle.putString("WebData", url);
        bundle.putString("Title", FPLocalize.getString(R.string.TXT_TRACK_SHIPMENT));
        bundle.putBoolean("DoneActionBar", false);
        webIntent.putExtras(bundle);

        activity.startActivity(webIntent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
    }

    public void forceToHome(final Activity activity) {
        // The static flag is set before the start activity is launched so that the screen can see
        // it is a forced return.
        BaseStartActivity.forceToHome = true;
        Intent intent = new Intent(activity, BaseStartActivity.getWorkingStartActivity());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // CLEAR_TOP closes the activities above the start activity when it is already in the task,
        // and JUMP_TO_PAGE 0 picks its first page.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("JUMP_TO_PAGE", 0);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.no_animation);
    }

    /**
     * 添加一本在线APP编辑保存的book到booklist
     */
    public void addSelfServiceBook(JSONObject jsonObj, String bookID, WDPhotoBook.IOnlineBookLoadListener bookLoadListener) {
        // Removes an existing book with the same id first, so that the server JSON replaces the
        // local copy instead of adding a second one. Exceptions are printed and not rethrown, so
        // callers get no failure signal from here.
        try {
            if (WDPhotoBookManager.getInstance().getPhotoBook(bookID) != null) {
                WDPhotoBookManager.getInstance().deletePhotoBook(bookID);
            }
            WDPhotoBookManager.getInstance().addSelfServiceBook(jsonObj, bookID, bookLoadListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the address picker. Once an address is chosen, the picker closes and the change is
     * sent with that address id. The addressId argument is used only when the flow restarts itself
     * through clickNewAddress. Cancelling the picker does nothing.
     */
    public void changeAddress(final Activity activity, final String orderID, final String bookSize, final String addressId) {
        ShippingAddressManager.getInstance().startAndNewAddress(activity, true, new AddressCallback() {
            @Override
            public PrisonVerifyCallback getPrisonVerifyCallback() {
                // No verification callback, meaning no address check, is returned unless
                // hard-cover blocking is enabled in the address book.
                if (!Account.getAddressBook().enableBlockHardCover()) {
                    return null;
                }
                // With blocking enabled, the check applies when the address-book source is
                // "self_mixed_order" or the book size is a hard-cover size. For example, a
                // different source with a soft-cover size returns null and skips the check.
                if (!("self_mixed_order".equals(Account.getAddressBook().getSource())) && !SelectSizeHelper.isHardCoverBookSize(bookSize)) {
                    return null;
                }

                return new PhotoBookPrisonVerifyCallback() {
                    @Override
                    public void clickNewAddress(ShippingAddress address) {
                        // Picking a new address restarts the whole flow with the same arguments,
                        // which opens the picker again.
                        changeAddress(activity, orderID, bookSize, addressId);
                    }

                    @Override
                    public void clickStartOver(ShippingAddress address) {
                        ShippingAddressManager.getInstance().close(activity);
                    }
                };
            }

            @Override
            public void onCancelAddressSelect(ShippingAddress address) {
            }

            @Override
            public void onAddressGot(ShippingAddress address) {
                ShippingAddressManager.getInstance().close(activity);
                doChangeAddress(activity, orderID, address.id);
            }
        });
    }

    /**
     * When cancelList has entries, the user is first offered editing instead of cancelling. The
     * neutral button goes to the cancel confirmation, and the positive button only closes the
     * dialog. With a null or empty list the confirmation is shown directly.
     */
    public void cancelOrder(final Activity activity, final List<SelfServiceMenuInfo> cancelList, final boolean is_album_ready, final WDOrder.PurchasedBook
            book,
                            final String orderID, final WDOrder.PurchasedBook[] books, final int size, boolean hasShipped, boolean canCancel) {
        if (cancelList != null && cancelList.size() > 0) {
            new AlertDialog.Builder(activity).setTitle(R.string.TXT_CANCEL_ORDER)
                    .setMessage(R.string.TXT_ORDER_CAN_EDIT)
                    .setNegativeButton(R.string.TXT_EDIT_ORDER, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the first entry whose sub page has a list is used; the break
                            // stops after it. When no entry qualifies, pressing the button does
                            // nothing.
                            for (int i = 0; i < cancelList.size(); i++) {
                                SelfServiceMenuInfo.SubPageBean subPage = cancelList.get(i).getSub_page();
                                if (subPage != null && subPage.getList() != null) {
                                    // Only the first option of that sub page becomes the menu item
                                    // for editing.
                                    SelfServiceMenuInfo.SubPageBean.ListItemBean listItemBean = subPage
                                            .getList()
                                            .get(0);

                                    SelfServiceMenuInfo selfServiceMenuInfo = new SelfServiceMenuInfo(listItemBean.getId(), listItemBean
                                            .getOption_title(), listItemBean
                                            .getTarget_screen(),
                                            null, listItemBean.getOption_type(), listItemBean.getClient_param());

                                    // The last argument is true, and albumReady comes from the
                                    // caller, so showEditTip either warns or starts editing.
                                    SelfEditParam selfEditParam = new SelfEditParam(selfServiceMenuInfo, book, books, orderID, null, is_album_ready, true);
                                    SelfServiceUtil.getInstance().showEditTip(activity, selfEditParam);
                                    break;
                                }
                            }
                        }
                    })
                    .setNeutralButton(R.string.TXT_CANCEL_IT, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            showCancelConfirmDialog(activity, orderID, size, canCancel, hasShipped);
                        }
                    })
                    .setPositiveButton(R.string.TXT_CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            showCancelConfirmDialog(activity, orderID, size, canCancel, hasShipped);
        }
    }

    /**
     * "Contact us" opens the feedback page for this order id. OK and cancelling only close the
     * dialog.
     */
    public void showCannotCancelDialog(final Activity activity, final String orderId) {
        new AlertDialog.Builder(activity)
            .setTitle(R.string.TXT_ARE_YOU_SURE)
            .setMessage(R.string.DLG_MSG_CANCEL_MIXED_ORDER)
            .setNegativeButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .setPositiveButton(R.string.contact_us, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SelfServiceUtil.getInstance().forceToComposePage(activity, null, orderId);
                }
            }).setCancelable(true).create().show();
    }

    /**
     * The button labels depend on the order type. For an FPOrder they read "No thanks" and "OK",
     * otherwise "OK" and "Contact us". In both cases the positive button opens the feedback page
     * for order.getId().
     */
    public void showCannotCancelDialog(final Activity activity, final BaseOrder order) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.TXT_ARE_YOU_SURE)
                .setMessage(R.string.DLG_MSG_CANCEL_MIXED_ORDER)
                .setNegativeButton(order instanceof FPOrder ? R.string.BTN_NO_THANKS : R.string.TXT_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(order instanceof FPOrder ? R.string.TXT_OK : R.string.contact_us, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SelfServiceUtil.getInstance().forceToComposePage(activity, null, order.getId());
                    }
                }).setCancelable(true).create().show();
    }

    /**
     * Passes the order id and the caller's size as "listCount" to the cancel-reason screen.
     */
    public void goToFeedbackCancelOrderQuestionActivity(Activity activity, String orderId, int size) {
        Intent intent = new Intent(activity, FeedbackCancelOrderQuestionActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("listCount", size);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
    }

    /**
     * Shipping is checked before canCancel. hasShipped true with canCancel true still shows the
     * shipped dialog. When nothing has shipped, canCancel true asks for confirmation and then
     * opens the cancel-reason screen, and false shows the cannot-cancel dialog.
     */
    private void showCancelConfirmDialog(final Activity activity, final String orderId, final int size, boolean canCancel, boolean hasShipped) {
        if (hasShipped) {
            showHasShippedDialog(activity, orderId);
            return;
        }


            if (canCancel) {

                new AlertDialog.Builder(activity)
                        .setTitle(R.string.TXT_ARE_YOU_SURE)
                        .setMessage(R.string.TXT_CANCEO_ORDER_CONFIRM)
                        .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        goToFeedbackCancelOrderQuestionActivity(activity, orderId, size);

                                    }
                                }
                        ).setNegativeButton(R.string.TXT_CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
                ).create().show();

                return;
            }
            showCannotCancelDialog(activity, orderId);

    }

    /**
     * Explains that the order can no longer be cancelled. "Contact us" opens the feedback page, OK
     * only closes. A null activity is logged and skipped.
     */
    public void showHasShippedDialog(final Activity activity, final String orderID) {
        if (activity == null) {
            Log.e(TAG, "showCannotMakeChangeDialog: context == null");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.SS_CANNOT_CANCEL)
                .setMessage(R.string.SS_CANNOT_CANCEL_BODY)
                .setNegativeButton(R.string.contact_us, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SelfServiceUtil.getInstance().forceToComposePage(activity, null, orderID);
                    }
                })
                .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Shows progress and sends the cancel request with bookID, reason and comment. orderID is
     * passed only to error handling. Both callbacks dismiss the shared progress dialog first.
     * Errors go to processErrorMessage with the cancel-order type, so code 21 shows the
     * cancel-specific text.
     */
    public void doCancelOrder(final Activity activity, final String bookID, final int size, String cancelReason, final String orderID, String cancelComment) {
        showProgress(activity, FPLocalize.getString(R.string.TXT_CANCEL_ORDER), FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
        PhotoBookAPI.getsInstance().cancelOrder(bookID, cancelReason, cancelComment, new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissDialog();
                Log.d(TAG, "cancel order onSuccess: " + response);

                // A null response or a false "result" is treated as an error. A null response is
                // then only logged by processErrorMessage.
                if (response != null && response.optBoolean("result")) {

                    if (activity == null) {
                        Log.e(TAG, "onSuccess: activity == null");
                        return;
                    }

                    CartSummary orderSummary = new CartSummary();
                    // The response is converted into a CartSummary and passed as a parcelable
                    // extra, along with the raw response as a string, to the confirmation screen
                    // marked "from" = "cancel".
                    CartSummary.convertResponseToOrderInfo(response, orderSummary);
                    Intent intent = new Intent(activity, SelfServiceOrderConfirmActivity.class);
                    intent.putExtra("orderInfo", "" + response);
                    intent.putExtra("OrderSummary", orderSummary);
                    intent.putExtra("ShippingMethod", "");
                    intent.putExtra("PayMethod", "");
                    intent.putExtra("from", "cancel");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);

                    // Only when the caller's size is 0 or 1 is Account.setLastOrderNo called. A
                    // size of 2 or more skips it.
                    if (size <= 1) {
                        Account.setLastOrderNo();
                    }

                } else {
                    processErrorMessage(activity, response, bookID, ERROR_TYPE_CANCELORDER, orderID);
                }
            }

            @Override
            public void onFailed(JSONObject error) {
                dismissDialog();
                processErrorMessage(activity, error, bookID, ERROR_TYPE_CANCELORDER, orderID);
                Log.d(TAG, "cancel order onFailed: " + error);
            }
        });
    }

    /**
     * Deletes every self-service book except the one whose UUID matches the stored "last_book_id",
     * compared case-insensitively. A book with an empty UUID is never skipped, so it is deleted.
     * Null entries are ignored.
     */
    public void deleteInProgressSelfServiceBook() {
        ArrayList<WDPhotoBook> photoBooks = WDPhotoBookManager.getInstance().getAllSelfServiceBooks();
        if (photoBooks != null && !photoBooks.isEmpty()) {
            for (WDPhotoBook wdPhotoBook : photoBooks) {
                if (wdPhotoBook != null) {
                    if (!TextUtils.isEmpty(wdPhotoBook.getUUID()) && wdPhotoBook.getUUID().equalsIgnoreCase(PersistData.instance().getString("last_book_id",
                            null))) {
                        continue;
                    }
                    WDPhotoBookManager.getInstance().deletePhotoBook(wdPhotoBook.getUUID());
                }
            }
        }
    }

    /**
     * An empty or null id returns false without searching. Otherwise it reports whether the
     * manager's getSelfServiceBooks(false) list holds a book with this id, compared
     * case-insensitively.
     */
    public boolean isSelfServiceBookShownInProgress(String bookID) {
        boolean result = false;

        if (TextUtils.isEmpty(bookID)) {
            Log.e(TAG, "isSelfServiceBookShownInProgress--->bookID==null!");
            return result;
        }

        ArrayList<WDPhotoBook> photoBooks = WDPhotoBookManager.getInstance().getSelfServiceBooks(false);
        if (photoBooks != null && !photoBooks.isEmpty()) {
            for (WDPhotoBook wdPhotoBook : photoBooks) {
                if (wdPhotoBook.getUUID().equalsIgnoreCase(bookID)) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * On success the chosen address becomes the selected one in the address book before the
     * confirmation screen opens. A null response on the success path only dismisses progress.
     * Errors pass a null bookID, so no local book is deleted, and use the change-address type.
     */
    public void doChangeAddress(final Activity activity, String orderID, final String addressID) {
        showProgress(activity, "", FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
        PhotoBookAPI.getsInstance().selfServiceChangeOrderAddress(orderID, addressID, new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissDialog();
                Log.d(TAG, "onSuccess: " + response);
                if (response != null && response.optBoolean("result")) {
                    Account.getAddressBook().setSelectedAddress(addressID);
                    CartSummary orderSummary = new CartSummary();
                    // Uses the self-service conversion, not the convertResponseToOrderInfo used
                    // when cancelling, to fill the summary.
                    CartSummary.selfServiceConvertResponseToOrderInfo(response, orderSummary);
                    Intent intent = new Intent(activity, SelfServiceOrderConfirmActivity.class);
                    intent.putExtra("orderInfo", "" + response);
                    intent.putExtra("OrderSummary", orderSummary);
                    intent.putExtra("ShippingMethod", "");
                    intent.putExtra("PayMethod", "");
                    intent.putExtra("addressId", addressID);
                    intent.putExtra("from", "changeAddress");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                } else if (response != null) {
                    SelfServiceUtil.getInstance().processErrorMessage(activity, response, null, ERROR_TYPE_CHANGEADDRESS, orderID);
                }
            }

            @Override
            public void onFailed(JSONObject data) {
                dismissDialog();
                SelfServiceUtil.getInstance().processErrorMessage(activity, data, null, ERROR_TYPE_CHANGEADDRESS, orderID);
            }
        });
    }

    /**
     * On success the server's "message" is shown in a dialog that cannot be dismissed by back or
     * outside taps, and OK returns to the home screen. Errors use ERROR_TYPE_NORMAL, so code 21
     * falls back to the edit-book text.
     */
    public void doAddGiftMessage(final Activity activity, String orderID, String giftTo, String giftMessage, String giftFrom) {
        showProgress(activity, "", FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
        PhotoBookAPI.getsInstance().selfServiceAddGiftMessage(orderID, giftTo, giftMessage, giftFrom, new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissDialog();
                Log.d(TAG, "onSuccess: " + response);
                if (response != null && response.optBoolean("result")) {
                    new AlertDialog.Builder(activity)
                            .setMessage(response.optString("message"))
                            .setCancelable(false)
                            .setPositiveButton(R.string.TXT_OK, (dialog, which) -> {
                                dialog.dismiss();
                                SelfServiceUtil.getInstance().forceToHome(activity);
                            })
                            .create()
                            .show();
                } else if (response != null) {
                    SelfServiceUtil.getInstance().processErrorMessage(activity, response, null, ERROR_TYPE_NORMAL, orderID);
                }
            }

            @Override
            public void onFailed(JSONObject data) {
                dismissDialog();
                SelfServiceUtil.getInstance().processErrorMessage(activity, data, null, ERROR_TYPE_NORMAL, orderID);
            }
        });
    }


    /**
     * Asks for confirmation, then opens the cancel-reason screen with only the order id. Unlike
     * goToFeedbackCancelOrderQuestionActivity, no "listCount" is added.
     */
    public void fpCancelOrder(final Activity activity, final String orderId) {

        new AlertDialog.Builder(activity)
                .setTitle(R.string.TXT_ARE_YOU_SURE)
                .setMessage(R.string.TXT_CANCEO_ORDER_CONFIRM)
                .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                Intent intent = new Intent(activity, FeedbackCancelOrderQuestionActivity.class);
                                intent.putExtra("orderId", orderId);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);

                            }
                        }
                ).setNegativeButton(R.string.TXT_NO_THANKS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
        ).create().show();
    }


    /**
     * Only null title or message is replaced with the generic server-error strings; an empty
     * string is shown as it is. OK also finishes the activity.
     */
    public void errorMessage(Activity activity, String title, String message) {

        new AlertDialog.Builder(activity)
                .setTitle(title == null ? FPLocalize.getString(R.string.DLG_TITLE_JALLATOR_SERVER_ERROR) :
                        title)
                .setMessage(message == null ? FPLocalize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR) :
                        message)
                .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }).create().show();

    }

    /**
     * True when the book has no locale or its locale matches the app locale ignoring case. For
     * example, "en_US" against "en_us" gives true, and "" gives true.
     */
    public boolean equalsBookLocale(String bookLocaleString) {
        if (TextUtils.isEmpty(bookLocaleString) || bookLocaleString.equalsIgnoreCase(FPLocalize.getLocaleString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Informs the user and blocks nothing itself. Callers return after showing it, which stops the
     * edit flow.
     */
    private void alertBookLocale(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.DLG_TITLE_REORDER_EDIT_OK)
                .setMessage(R.string.TXT_ORDER_HAS_SHIPPED)
                .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).setCancelable(true).create().show();
    }

    /**
     * Walks the keys of "reorderBook" and loads each entry as an online book. It returns the
     * locale of the first entry that loads. If none loads, or a JSONException is thrown, it
     * returns null.
     */
    public String getReorderBookLocale(JSONObject itemJsonObject) {
        try {
            JSONObject reorderBook = itemJsonObject.optJSONObject("reorderBook");

            Iterator iterator = reorderBook.keys();
            String last_book_id = "";
            WDPhotoBook selfServiceBook = null;
            while (iterator.hasNext()) {
                last_book_id = (String) iterator.next();
                JSONObject bookResponse = (JSONObject) reorderBook.get(last_book_id);
                selfServiceBook = WDPhotoBook.loadWithOnlineJSON(bookResponse, false, true, null);
                if (selfServiceBook != null) {
                    return selfServiceBook.getBookLocale();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface IPreviewCallBack {
        void error(String title, String message);
    }

    /**
     * Shows progress while order info loads. On failure a null error is dropped silently,
     * otherwise its message is toasted, and callBack is not called. On success callBack is always
     * called, even when "pss_list" is missing or fails to parse.
     */
    public void getOrderInfo(final Context context, String orderId, String specificOrder, final OrderInfoCallBack callBack) {
        showProgress(context, FPLocalize.getString(R.string.TXT_GETTING_HISTORY), FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
        PhotoBookAPI.getsInstance().orderInfo(orderId, specificOrder, new PhotoBookAPI.APICallBack() {

            @Override
            public void onSuccess(JSONObject response) {
                dismissDialog();
                List<SelfServiceMenuInfo> pss_list = new ArrayList<>();
                try {
                    // Replaces the shared cart cache. A later call for another order overwrites it
                    // before any edit flow reads it.
                    cartJSONObject = response.optJSONObject("cart");
                    if (response.has("pss_list") && response.optJSONArray("pss_list") != null) {
                        // The anonymous TypeToken keeps the generic list type, which Gson needs to
                        // build SelfServiceMenuInfo objects instead of plain maps.
                        Type type = new TypeToken<List<SelfServiceMenuInfo>>() {
                        }.getType();
                        List<SelfServiceMenuInfo> cc = GsonUtil.getGsonInstance().fromJson(response.getJSONArray("pss_list").toString(), type);
                        if (cc != null) {
                            pss_list.addAll(cc);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBack.success(pss_list, response);

            }

            @Override
            public void onFailed(JSONObject error) {
                dismissDialog();
                if (error == null) {
                    return;
                }
                SafeToast.makeText(context, error.optString(HttpHelper.kResponseMessage), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * If the album is not ready, the user is only told it is being generated. Otherwise a delay
     * warning is shown. Its negative button, labelled OK, starts editing, and its positive button,
     * labelled Cancel, closes it.
     */
    public void showEditTip(final Activity activity, final SelfEditParam selfEditParam) {
        if (!selfEditParam.isAlbumReady()) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.DLG_TITLE_GENERATE_REORDER)
                    .setMessage(R.string.DLG_MSG_GENERATE_EDIT)
                    .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .create().show();
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.TXT_EDIT_PHOTO_BOOK)
                    .setMessage(R.string.TXT_DELAY_WARNING_MSG)
                    .setNegativeButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startEditBook(activity, selfEditParam);
                        }
                    })
                    .setPositiveButton(R.string.TXT_CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    /**
     * Progress stays visible on heartbeat success and is dismissed further down the chain. On
     * failure it is dismissed and the error goes through processErrorMessage with the edit-book
     * type, which may delete the local copy.
     */
    private void startEditBook(final Activity activity, final SelfEditParam selfEditParam) {
        showProgress(activity, null, FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
        HeartBeatUtils.INSTANCE.startHeartBeat(selfEditParam.getBook().getId(), new HeartBeatUtils.HeartBeatListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                processSelfBook(activity, selfEditParam);
            }

            @Override
            public void onFailed(JSONObject error) {
                dismissDialog();
                processErrorMessage(activity, error, selfEditParam.getBook().getId(), ERROR_TYPE_EDITBOOK, selfEditParam.getOrderId());
            }
        });

    }

    /**
     * With no local copy, or a copy not in the in-progress self-service list, all books are
     * downloaded fresh, and the progress dialog stays up until a load completes.
     */
    private void processSelfBook(final Activity activity, final SelfEditParam selfEditParam) {
        final WDPhotoBook wdPhotoBook = WDPhotoBookManager.getInstance().getPhotoBook(selfEditParam.getBook().getId());
        if (wdPhotoBook == null || !isSelfServiceBookShownInProgress(selfEditParam.getBook().getId())) {
            downloadBook(activity, selfEditParam, false);
            return;
        }

        // From here on a dialog may be shown, so progress is dismissed first. The download
        // branches below show it again.
        dismissDialog();

        // A locale mismatch stops the flow here, after the alert, without editing.
        if (!equalsBookLocale(wdPhotoBook.getBookLocale())) {
            alertBookLocale(activity);
            return;
        }

        // The continue-or-restart choice is offered only when the chosen menu action equals the
        // action stored on the local book and the option type is not "checkout". For example, menu
        // id "a" with stored action "a" and type "edit" asks; type "checkout" goes straight to a
        // fresh download.
        if (selfEditParam.getSelfServiceMenuInfo().getId().equals(wdPhotoBook.getSelfServiceEditAction()) && !"checkout".equals(selfEditParam
                .getSelfServiceMenuInfo().getOption_type())) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.TXT_CONTINUE_EDIT)
                    .setMessage(R.string.TXT_BOOK_ALREADY_EDITED)
                    .setNegativeButton(R.string.TXT_MAKE_CHANGE_CONTINUE, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Continue keeps the local edits: it marks the book as self-service,
                            // updates its preview from the purchase, saves it, and downloads the
                            // other books with keepWDBook true.
                            SelfServiceCart.INSTANCE.clearLastEditBook(selfEditParam, true);
                            WDPhotoBookManager.getInstance().setCurrentPhotoBook(wdPhotoBook);
                            wdPhotoBook.setkBookIsSelfService(true);
                            wdPhotoBook.setPreviewUrl(selfEditParam.getBook().getCover());
                            wdPhotoBook.save();
                            downloadBook(activity, selfEditParam, true);

                        }
                    })
                    .setNeutralButton(R.string.TXT_MAKE_CHANGE_START_OVER, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Start over clears the previous edit and reloads every book, this one
                            // included, from the cart JSON.
                            SelfServiceCart.INSTANCE.clearLastEditBook(selfEditParam, false);
                            showProgress(activity, null, FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
                            downloadBook(activity, selfEditParam, false);
                        }
                    })
                    .setPositiveButton(R.string.TXT_CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            SelfServiceCart.INSTANCE.clearLastEditBook(selfEditParam, false);
            showProgress(activity, null, FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
            downloadBook(activity, selfEditParam, false);
        }

    }


    /**
     * Rebuilds the local copy of each purchased book from the cached cart and opens the target
     * screen once all of them are counted. With a null cart the dialog is dismissed and nothing
     * happens.
     */
    private void downloadBook(final Activity activity, final SelfEditParam selfEditParam, boolean keepWDBook) {
        downBookCount = 0;
        try {

            if (cartJSONObject == null) {
                dismissDialog();
                return;
            }

            // The cart data is handed to SelfServiceCart before any book loads, and goTargetScreen
            // later uses it.
            SelfServiceCart.INSTANCE.setCartData(cartJSONObject);

            // Book JSON is looked up by purchased book id under "photobooks".
            JSONObject bookList = cartJSONObject.optJSONObject("photobooks");

            final WDOrder.PurchasedBook[] books = selfEditParam.getBooks();
            for (int i = 0; i < books.length; i++) {
                final String bookID = books[i].getId();
                // With keepWDBook true, the selected book is counted without reloading, which
                // keeps the local edits. For example, with books A, B and C and B kept, B counts 1
                // at once, and the loads of A and C bring the count to 2 and then 3, which opens
                // the target screen once.
                if (keepWDBook && bookID.equals(selfEditParam.getBook().getId())) {
                    downBookCount++;

                    // With a single kept book, the target screen opens right here, inside the
                    // loop.
                    if (downBookCount == books.length) {
                        SelfServiceCart.INSTANCE.goTargetScreen(activity, selfEditParam);
                    }

                } else {
                    // The anonymous listener needs an effectively final copy of the index to find
                    // this book's cover later.
                    final int finalI = i;
                    // JSONObject.get throws JSONException when an id has no entry. That ends the
                    // loop in the catch below, while loads already started still report back.
                    addSelfServiceBook((JSONObject) bookList.get(books[i].getId()), bookID, new WDPhotoBook.IOnlineBookLoadListener() {
                        @Override
                        public void onLoadComplete(WDPhotoBook book) {
                            // Every completion dismisses the shared progress dialog, so the first
                            // one to arrive hides it.
                            dismissDialog();
                            try {
                                WDPhotoBook wdPhotoBook = WDPhotoBookManager.getInstance().getPhotoBook(bookID);
                                // A locale mismatch returns before the count increases, so the
                                // count never reaches the book total and the target screen does
                                // not open.
                                if (!equalsBookLocale(wdPhotoBook.getBookLocale())) {
                                    alertBookLocale(activity);
                                    return;
                                }
                                Utils.checkBookFoil(book);
                                wdPhotoBook.setPreviewUrl(books[finalI].getCover());
                                wdPhotoBook.save();
                                // Only the book the user picked becomes the current book; the
                                // others are just saved.
                                if (wdPhotoBook.getUUID().equals(selfEditParam.getBook().getId())) {
                                    // 将当前book设置为用户点选的需编辑的book
                                    WDPhotoBookManager.getInstance().setCurrentPhotoBook(wdPhotoBook);
                                }
                                downBookCount++;
                                // Counts loaded and kept books together. The target screen opens
                                // only when the last one is counted.
                                if (downBookCount == books.length) {
                                    SelfServiceCart.INSTANCE.goTargetScreen(activity, selfEditParam);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }

        } catch (JSONException e) {
            // Dismisses progress so the screen is not left blocked when a book entry is missing.
            e.printStackTrace();
            dismissDialog();

        }

    }
}

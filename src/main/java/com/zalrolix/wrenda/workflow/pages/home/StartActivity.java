/*
 * Home screen that, when created, either finishes a checkout that was left pending or shows the
 * summary of a cached order, and then wires up the drawer button and the lifecycle tracking calls.
 * If the cart's checkout flag is set, checkOrder asks the server about the order using the cart
 * GUID and stores the reply in checkOrderResult. startShoppingCart then passes that reply to
 * processDuplicateOrder, which turns a duplicate-order reply into a cleared cart and an order
 * summary screen. isCheckingOrder and checkOrderResult are shared by these steps and are reset in
 * processDuplicateOrder's finally block and in onDestroy. Otherwise, for a logged-in user, a
 * cached order list drives the order summary, and the persisted "hasCachedOrderSummaryShown" flag
 * decides between showing it and clearing the cache.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.CartManager;
import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.googleplay.AppUpdateHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.helper.TrackerHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.ClientVersionManager;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.SelfServiceCart;
import com.zalrolix.wrenda.tools.MarketCollectTracker;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.account.OrderSummaryActivity;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;
import com.zalrolix.wrenda.workflow.pages.upsell.UpsellManager;
import com.zalrolix.wrenda.workflow.pages.upsell.mydeals.MyDealsHelper;

import java.util.LinkedList;

import org.json.JSONObject;

public class StartActivity extends BaseStartActivity {
    private static final String TAG = "StartActivity";

    /**
     * Raw reply of the last checkOrder request; processDuplicateOrder nulls it after reading it,
     * and onDestroy nulls it too, so a handled reply is never read twice.
     */
    public JSONObject checkOrderResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeFragment.showShoppingCart = true;

        // The price table is restored only when a country name is set; a null or empty name skips
        // it.
        if (!TextUtils.isEmpty(AppInfo.getCountry().getCountryName())) {
            DeveloperPreferences.restorePriceTable();
        }

        InitUI();

        // Log incoming deep link
        Uri targetUrl = getIntent().getData();
        if (targetUrl != null) {
            Log.i("MyApp", "Incoming deep link: " + targetUrl);
        }

        // All order recovery below is skipped while offline, and the checkout flag and cached
        // orders are left untouched until a later launch.
        if (CommonUtils.isNetworkAvailable(PurpleRainApp.getLastInstance())) {
            // The two branches exclude each other: a pending checkout takes priority and the
            // cached order list is not looked at in that case.
            if (PBCart.getCheckoutClicked()) {
                checkOrder();
            } else if (Account.hasLogin()) {
                // If an order was cached, show its order summary
                LinkedList<CartManager.LastNormalCartOrderInfo> orderList = CartManager.getInstance().restoreOrderListFromCache();
                // A null or empty cache means there is no recent purchase, so the cart is neither
                // cleared nor tracked as purchased.
                if (orderList != null && orderList.size() > 0) {
                    // track cart change as purchased
                    MarketCollectTracker.getInstance().saveCartChangedParams(PBCart.getInstance().getGuid(), MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_PURCHASED);

                    // clear cart
                    PBCart.getInstance().clear(PBCart.CLEARCARTTYPE.Default);

                    // If going to order summary, set hasCachedOrderSummaryShown to be true; if not, clear cache info.
                    if (!UpsellManager.getInstance().hasRemainPCUs()) {
                        // The persisted flag lets a cached order's summary appear once: the first
                        // launch finds false, shows the summary and stores true; the next launch
                        // finds true and calls clearLastCachedOrderInfo, which also resets the
                        // flag to false.
                        boolean hasCachedOrderShown = PersistData.instance().getBoolean("hasCachedOrderSummaryShown", false);
                        if (!hasCachedOrderShown) {
                            // Order consists of My Deals items only
                            if (MyDealsHelper.getInstance().isAllMyDealsOrder()) {
                                // Orders made only of My Deals items open their summary through
                                // MyDealsHelper instead of OrderSummaryActivity.
                                MyDealsHelper.getInstance().gotoOrderSummray(StartActivity.this);
                            } else {
                                Intent intent = new Intent(CommonOperationManager.getCurrentContext(), OrderSummaryActivity.class);
                                // The first entry of the cached list is the order shown, passed
                                // with index 0.
                                intent.putExtra("orderId", orderList.getFirst().getOrderinfo().orderId);
                                intent.putExtra("orderIndex", 0);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                            }
                            // mark the cached last order's order summary is shown
                            PersistData.instance().putBoolean("hasCachedOrderSummaryShown", true);
                        } else {
                            clearLastCachedOrderInfo();
                        }
                    } else {
                        // When upsell items remain, the server is first told that upsell mode is
                        // ending; the summary opens only if the reply's result flag is true, and a
                        // null or failed reply clears the cached order info.
                        UpsellManager.getInstance().leaveUpsellModeAndNotifyServer(new UpsellManager.INoUpsellRequestListener() {
                            @Override
                            public void preExecute() {
                                showProgressDialog();
                            }

                            @Override
                            public void afterExecute(JSONObject object) {
                                dismissProgressDlg();
                                if (object != null && object.optBoolean(HttpHelper.kResponseResult)) {
                                    // The list is read again from the cache because this callback
                                    // runs after the network call, not during onCreate.
                                    LinkedList<CartManager.LastNormalCartOrderInfo> orderList = CartManager.getInstance().restoreOrderListFromCache();
                                    boolean hasCachedOrderShown = PersistData.instance().getBoolean("hasCachedOrderSummaryShown", false);
                                    if (!hasCachedOrderShown) {
                                        Intent intent = new Intent(CommonOperationManager.getCurrentContext(), OrderSummaryActivity.class);
                                        intent.putExtra("orderId", orderList.getFirst().getOrderinfo().orderId);
                                        intent.putExtra("orderIndex", 0);
                                        StartActivity.this.startActivity(intent);
                                        StartActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                                        // mark the cached last order's order summary is shown
                                        PersistData.instance().putBoolean("hasCachedOrderSummaryShown", true);
                                    } else {
                                        clearLastCachedOrderInfo();
                                    }

                                } else {
                                    clearLastCachedOrderInfo();
                                }
                            }
                        });
                    }
                }
            }
        }
        AmplitudeValueHelper.init(this, PurpleRainApp.getLastInstance());

        if (Account.hasLogin()) {
            // Device data is requested 5000 ms after launch, and only if the session key is still
            // non-empty when the task runs, so a logout in that window skips the request.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String sessionKey = Account.getSessionKey();
                    if (!TextUtils.isEmpty(sessionKey)) {
                        BrainTreeDeviceDataUtil.requestDeviceDataAtLaunch(StartActivity.this);
                    }
                }
            }, 5000);
        }
        PurpleRainApp.trackingTimeStampFromLaunch(20);
    }

    /**
     * Resets the shown flag to false so the next cached order's summary can appear, and drops the
     * cached order together with the last book items of both normal and holiday-gifting orders.
     */
    public void clearLastCachedOrderInfo() {
        PersistData.instance().putBoolean("hasCachedOrderSummaryShown", false);
        CartManager.getInstance().clearCachedOrderInfo();
        PBCart.getInstance().removeLastBookItemsForNormalOrder();
        PBCart.getInstance().removeLastBookItemsForHolidayGifting();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one and not the intent that
        // first launched the activity.
        setIntent(intent);

        if (intent != null) {
            boolean isStartSelectPhoto = intent.getBooleanExtra("startSelectPhoto", false);
            if (isStartSelectPhoto) {
                HomeFragment.startSelectPhoto(this);
            }
        }
        // Runs for every new intent, including a null one, after the photo-selection extra is
        // checked.
        processNotification(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.welcome_home_actionbar_activity);
    }
    /**
     * Sets up the drawer toggle: one tap closes an open drawer, otherwise it refreshes the account
     * info when allowed and opens the drawer scrolled to the top.
     */
    private void InitUI() {
        refreshServerKindTextView();

        if (mDrawerBtn != null) {
            mDrawerBtn.setOnClickListener(v -> {
                if (mDrawerLayout.isDrawerOpen(mNavView)) {
                    mDrawerLayout.closeDrawers();
                    mDrawerView.isCurrentHome();
                } else {
                    // Account info is refreshed only for a logged-in user with no update already
                    // running, and the retry counter is set back to 0 before each refresh.
                    if (Account.hasLogin() && !Account.isDoingUpdate) {
                        BaseStartActivity.m_retryTimes_getAccountInfo = 0;
                        if (mDrawerView != null) {
                            mDrawerView.updateAccountInfoAsync();
                        }
                    }
                    mDrawerView.isCurrentHome();
                    mDrawerLayout.openDrawer(mNavView);
                    mDrawerView.scrollTo(0, 0);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the busy flag and any stored reply so neither carries past this activity's
        // lifetime.
        isCheckingOrder = false;
        checkOrderResult = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The promo overlay receiver is unregistered here and registered again in onResume, so it
        // is active only while the screen is in the foreground.
        unRegisterPromoOverlayReceiver();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerPromoOverlayReceiver();
        Account.getAddressBook().setSource(null);
        //Check minimum version
        ClientVersionManager.meetMinimumVersion(this);

        //Fetch debug menu password
        if (TextUtils.isEmpty(DeveloperPreferences.passwordDebug)) {
            // The debug password is fetched on a background thread only while it is empty, and the
            // thread writes the result straight into the static field when the request returns.
            new Thread(() -> DeveloperPreferences.passwordDebug = HttpHelper.getDebugMenuPW(Preference.getDebugPWUrl())) {
            }.start();
        }
        // Reset self-service cart state
        SelfServiceCart.INSTANCE.clearSelfStatus();
    }

    @Override
    protected void onStart() {
        Log.s("Action", "Home Shown");
        super.onStart();
        AmplitudeValueHelper.homeScreenDisplayed();

        //AppUpdater
        AppUpdateHelper.checkoutUpdate(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The hidden event is not sent while the welcome screen is displayed.
        if (!sIsWelcomeScreenDisplaying) {
            AmplitudeValueHelper.homeScreenHidden();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void EndRestoreOrderDialog() {
        if (_restoreOrderDlg != null) {
            _restoreOrderDlg.dismiss();
        }
    }

    /**
     * Returns true only when the reply has result true and duplicateOrder true and nothing throws;
     * for example {"result":true,"duplicateOrder":false} returns false. The finally block clears
     * the reply, the busy flag and the checkout flag on every path, so onCreate will not run the
     * check again on the next launch.
     */
    private boolean processDuplicateOrder() {
        try {
            if (checkOrderResult == null) {
                return false;
            }

            if (checkOrderResult.optBoolean("result", false)) {
                boolean duplicated = checkOrderResult.optBoolean("duplicateOrder", false);
                if (!duplicated) {
                    return false;
                }
            } else {
                return false;
            }

            // track cart change as duplicated
            MarketCollectTracker.getInstance().saveCartChangedParams(PBCart.getInstance().getGuid(), MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_DUPLICATED);

            // clear cart
            PBCart.getInstance().clear(PBCart.CLEARCARTTYPE.Default);

            // get orderid from result
            String orderId = checkOrderResult.optString("orderID");
            // The summary opens only for a non-empty orderID, but the cart has been cleared either
            // way.
            if (orderId != null && orderId.length() > 0) {
                Intent intent = new Intent(CommonOperationManager.getCurrentContext(), OrderSummaryActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
            }
        } catch (Exception e) {
            MyLog.error(e.toString());
            return false;
        } finally {
            checkOrderResult = null;
            isCheckingOrder = false;
            PBCart.setCheckoutClicked(false);
        }
        return true;
    }

    public void startShoppingCart() {
        // Does nothing while a check request is still in flight, because the reply has not been
        // stored yet.
        if (isCheckingOrder) {
            return;
        }

        processDuplicateOrder();
    }

    /**
     * Keeps the hash of the last signature in the array. If the lookup throws, or the array is
     * null or empty, hashcode keeps its initial value 1, so the comparison yields false.
     */
    public static boolean isMarket(Context ctx) {
        boolean blnResult = false;
        PackageManager pckMger = ctx.getPackageManager();
        PackageInfo packageInfo;
        int hashcode = 1;

        try {
            packageInfo = pckMger.getPackageInfo(
                    ctx.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature[] sigs = packageInfo.signatures;

            for (Signature sig : sigs) {
                hashcode = sig.hashCode();
                Log.i("MyApp", "Signature hashcode : " + sig.hashCode());
            }

        } catch (Exception re) {
            re.printStackTrace();

        }

        //-130637052 is the expected release signature hashcode

        blnResult = (hashcode == -130637052);
        return blnResult;
    }

    private void checkOrder() {
        // At most one order check runs at a time; the restore dialog is shown, and the cart GUID
        // is restored when it is null so the request always carries one.
        if (isCheckingOrder == true) {
            return;
        }

        isCheckingOrder = true;

        StartRestoreOrderDialog();

        if (PBCart.getInstance().getGuid() == null) {
            PBCart.getInstance().restoreCartGUID();
        }
        PhotoBookAPI.getsInstance().checkOrder(PBCart.getInstance().getGuid(), new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject resultOj) {
                // Both flags are computed before any tracking; the order counts as a first
                // transaction when no last order number is stored.
                boolean isTestMode = TrackerHelper.isTestCard(resultOj);
                boolean isFirstTransaction = TextUtils.isEmpty(Account.getLastOrderNo());

                // Purchase tracking is sent only for a reply with a non-empty orderID, and the
                // order is wrapped as a LastNormalCartOrderInfo with "cc" as its pay method.
                if (resultOj != null && resultOj.isNull("orderID") == false) {
                    String orderNo = resultOj.optString("orderID");
                    if (!TextUtils.isEmpty(orderNo)) {
                        //Send tracking for purchase completed
                        ProductCheckoutManager.PRODUCT product = ProductCheckoutManager.PRODUCT.NORMAL_CART;
                        UpsellManager.getInstance().removeMyDealsItem(UpsellManager.getInstance().getProductInfo());

                        CartSummary orderInfo = new CartSummary();
                        CartSummary.convertResponseToOrderInfo(resultOj, orderInfo);
                        CartManager.LastNormalCartOrderInfo lastOrder = new CartManager.LastNormalCartOrderInfo();
                        lastOrder.setResult(resultOj.toString());
                        lastOrder.setPaymethod("cc");
                        lastOrder.setOrderinfo(orderInfo);

                        TrackerHelper.sendoutEcommerceTracking(StartActivity.this, orderInfo, orderNo, product, isTestMode,
                                isFirstTransaction, PaymentMethod.CREDIT_CARD);
                    }
                }
                checkOrderResult = resultOj;
                // The busy flag must be cleared before startShoppingCart, which returns early
                // while it is set.
                isCheckingOrder = false;
                try {
                    startShoppingCart();
                    EndRestoreOrderDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(JSONObject resultOj) {
                // No dialog is built once the activity is finishing, because it could no longer be
                // shown.
                if (StartActivity.this.isFinishing()) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
                builder.setTitle(R.string.DLG_TITLE_NETWORK_ERROR);
                builder.setMessage(R.string.DLG_TEXT_NETWORK_ERROR);
                builder.setPositiveButton(R.string.strGetPriceErrorAgain, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        // Retry clears the busy flag first, since checkOrder returns at once while
                        // the flag is true.
                        isCheckingOrder = false;
                        checkOrder();
                    }
                });
                builder.setNegativeButton(R.string.TXT_CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        EndRestoreOrderDialog();
                    }
                });
                builder.show();
            }
        });
    }

}

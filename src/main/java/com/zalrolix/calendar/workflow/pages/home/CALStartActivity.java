/*
 * Home-screen activity built on CALBaseStartActivity. It wires the drawer toggle, records home
 * screen views, and keeps the promo overlay receiver registered only between onResume and onPause.
 * It also handles new intents that ask for photo selection or carry notifications, and offers
 * helpers to clear cached order data and to compare the app's signing signature hash.
 */
package com.zalrolix.calendar.workflow.pages.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alnoro.calendar.CALCartManager;
import com.alnoro.calendar.workflow.pages.home.CALBaseStartActivity;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.googleplay.AppUpdateHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALAccount;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.tools.CALPersistData;

import org.json.JSONObject;

public class CALStartActivity extends CALBaseStartActivity {
    private static final String TAG = "CALStartActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CALHomeFragment.showShoppingCart = true;
        String country = Localize.getCountry();
        if (TextUtils.isEmpty(country)) {

        } else {

        }
        // Only wires the drawer button when the base class has set mDrawerBtn; otherwise nothing
        // is attached.
        InitUI();
        Intent intent = getIntent();
        // The incoming deep link is only logged here.
        Uri data = intent.getData();// for getting full url path
        if (data != null) {
            Log.i("MyApp", "Incoming deep link: "
                    + data);
        }
        // Each create records the home screen under three view names.
        CALTrackerHelper.sendView(this, "sc_home");
        CALTrackerHelper.sendView(this, "and_home");
        CALTrackerHelper.sendView(this, "com_home");
    }

    /**
     * Resets the saved order-summary flag and drops the cached order info and the last book items
     * for both normal and holiday-gifting orders.
     */
    public void clearLastCachedOrderInfo() {
        CALPersistData.instance().putBoolean("hasCachedOrderSummaryShown", false);
        CALCartManager.getInstance().clearCachedOrderInfo();
        CALPBCart.getInstance().removeLastBookItemsForNormalOrder();
        CALPBCart.getInstance().removeLastBookItemsForHolidayGifting();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls return this intent instead of the one that started the activity.
        setIntent(intent);
        if (intent != null) {
            boolean startSelect = intent.getBooleanExtra("startSelectPhoto", false);
            // The startSelectPhoto extra opens photo selection directly; notification processing
            // runs in either case.
            if (startSelect) {
                CALHomeFragment.startSelectPhoto(this, null, null, null);
            }
        }
        processNotification(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.cal_welcome_home_actionbar_activity);
    }

    private void InitUI() {
        if (mDrawerBtn != null) {
            // Toggles the drawer. Before opening, a logged-in account that is not already being
            // updated gets its info refreshed asynchronously, and the drawer is scrolled back to
            // the top.
            mDrawerBtn.setOnClickListener(v -> {
                if (mDrawerLayout.isDrawerOpen(mNavView)) {
                    mDrawerLayout.closeDrawers();
                    boolean isCurrentHome = mDrawerView.isCurrentHome();
                } else {
                    if (CALAccount.hasLogin() && !CALAccount.isDoingUpdate && mDrawerView != null) {
                        mDrawerView.updateAccountInfoAsync();
                    }
                    boolean isCurrentHome = mDrawerView.isCurrentHome();
                    mDrawerLayout.openDrawer(mNavView);
                    mDrawerView.scrollTo(0, 0);
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        isCheckingOrder = false;
        checkOrderResult = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // When the activity is paused, unregister from the event handler.
        unRegisterPromoOverlayReceiver();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CALTrackerHelper.sendTaplyticsView(this, "Home-Start");
        registerPromoOverlayReceiver();
    }

    @Override
    protected void onStart() {
        Log.s("Action", "Home Shown");
        super.onStart();
        // Checks for an app update each time the activity becomes visible.
        AppUpdateHelper.checkoutUpdate(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    public void startShoppingCart() {
        // While an order check is in progress, further taps are ignored.
        if (isCheckingOrder) {
            return;
        }
        processDuplicateOrder();
    }

    private void EndRestoreOrderDialog() {
        if (_restoreOrderDlg != null) {
            _restoreOrderDlg.dismiss();
        }
    }

    /**
     * Clears the check result, the in-progress flag and the cart's checkout-clicked flag; always
     * returns false.
     */
    private boolean processDuplicateOrder() {
        checkOrderResult = null;
        isCheckingOrder = false;
        CALPBCart.setCheckoutClicked(false);
        return false;
    }

    public JSONObject checkOrderResult;

    private void checkOrder() {

    }

    /**
     * Reads the package signatures and keeps the hash code of the last one, so with several
     * signatures only the last counts. If the lookup throws or there are no signatures, the hash
     * stays 1. Returns true only when the kept hash equals the fixed constant.
     */
    public static boolean isMarket(Context context) {
        int hashcode = 1;
        try {
            PackageInfo signingInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            Signature[] signatures = signingInfo.signatures;
            for (Signature signature : signatures) {
                hashcode = signature.hashCode();
                Log.i("MyApp", "Signature hashcode : " + signature.hashCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hashcode == -130637052) {
            return true;
        } else {
            return false;
        }
    }
}

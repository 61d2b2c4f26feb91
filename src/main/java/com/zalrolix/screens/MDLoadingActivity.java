/*
 * Loading screen that reads upsell launch parameters and waits until preferences, products, the
 * SKU map and the account are ready. It then routes to the calendar or to the drawer deals list
 * and finishes. Readiness is resolved one step at a time: each network callback re-checks
 * repository state and either proceeds, starts the next wait, or shows a retry dialog whose type
 * code picks which load to repeat. The SKU map and the account are polled on a timer, and a static
 * status listener is handed to MyDealStatusManager before each jump.
 */
package com.zalrolix.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.AccountRepository;
import com.zalrolix.repository.MyDealsRepository;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.utils.LoadingHandler;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MDLoadingActivity extends MDActivity {
    private static final String TAG = "com.zalrolix.screens.MDLoadingActivity";
    /**
     * These keys are read either from a "jumpParam" bundle or directly from the intent, but the
     * cart id, target type and calendar SKUs are always read from the intent itself.
     */
    public static final String PARAM_FROM = "PARAM_FROM";
    public static final String PARAM_UPSELL_OBJ = "PARAM_UPSELL_OBJ";


    public static final String PARAM_NORMAL_CART_ID="PARAM_NORMAL_CART_ID";
    public static final String PARAM_TARGET_UPSELL_TYPE="PARAM_TARGET_UPSELL_TYPE";
    public static final String PARAM_CALENDAR_SKUS="PARAM_CALENDAR_SKUS";

    /**
     * Static, so a listener set through setMyDealsStatusListener before launch is the one passed
     * on at each jump. It stays in place until it is replaced.
     */
    private static MyDealStatusManager.MyDealsStatusListener dealsStatusListener = null;
    /**
     * Kept so that a second failure while this dialog is showing does not stack another dialog.
     */
    private AlertDialog m_retryDialog = null;
    private MDUpsellFrom from;
    private JSONObject upsellJson = null;
    // calendar data
    private String normalCartId = null;
    private MD_UPSELL_TYPE targetUpsellType = null;
    private ArrayList<CALSKU> calSkus = null;
    /**
     * One timer per activity, cancelled in onDestroy. A cancelled Timer cannot schedule new tasks.
     */
    private Timer timer_check_skuMap = new Timer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_loading);
        setTitle(R.string.TXT_LOADING);

        // Two launch shapes exist: the source and upsell JSON come from the "jumpParam" bundle if
        // present, otherwise from the intent extras.
        Bundle bundle = getIntent().getBundleExtra("jumpParam");
        if (bundle == null) {
            from = (MDUpsellFrom) getIntent().getSerializableExtra(PARAM_FROM);
            String upsellJsonText = getIntent().getStringExtra(PARAM_UPSELL_OBJ);
            Intent intent=getIntent();
            normalCartId=intent.getStringExtra(PARAM_NORMAL_CART_ID);
            targetUpsellType=(MD_UPSELL_TYPE)intent.getSerializableExtra(PARAM_TARGET_UPSELL_TYPE);
            calSkus= (ArrayList<CALSKU>) intent.getSerializableExtra(PARAM_CALENDAR_SKUS);
            // Malformed JSON is logged and leaves upsellJson null. For PCU sources, that makes the
            // check below finish the activity.
            if (!TextUtils.isEmpty(upsellJsonText)) {
                try {
                    upsellJson = new JSONObject(upsellJsonText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            from = (MDUpsellFrom) bundle.getSerializable(PARAM_FROM);
            String upsellJsonText = bundle.getString(PARAM_UPSELL_OBJ);
            Intent intent=getIntent();
            normalCartId=intent.getStringExtra(PARAM_NORMAL_CART_ID);
            targetUpsellType=(MD_UPSELL_TYPE)intent.getSerializableExtra(PARAM_TARGET_UPSELL_TYPE);
            calSkus= (ArrayList<CALSKU>) intent.getSerializableExtra(PARAM_CALENDAR_SKUS);
            if (!TextUtils.isEmpty(upsellJsonText)) {
                try {
                    upsellJson = new JSONObject(upsellJsonText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Without a known source there is nowhere to route, so the screen closes at once.
        if (from == null) {
            finish();
            return;
        }
        if (MDUpsellFrom.isPCU(from)) {
            if (upsellJson == null) {
                finish();

                return;
            }
        }

        // Clears the URL stored from the last checkout before any routing starts.
        MDUpsellManager.getInstance().setPOUrlfromLastCheckout(null);

        hideBackButton();

        // The first missing piece picks the wait. For example, with preferences ready but products
        // not, waitForProductData runs; with both ready but no SKU map, the timer poll starts.
        if (!MyDealsSDKManager.getInstance().isProductListReady()
                || !MDProductFactory.getInstance().isSkuMapReady()) {
            if (!PreferencesRepository.getInstance().isPreferenceReady()) {
                Log.d(TAG," loading data, preference not ready");
                waitForPreferenceData();
            } else if (!PreferencesRepository.getInstance().isProductReady()) {
                Log.d(TAG," loading data, product not ready");
                waitForProductData();
            } else if (!MDProductFactory.getInstance().isSkuMapReady()) {
                Log.d(TAG," loading data, sku map not ready");
                waitForSkuMapAndAccount();
            } else if (!AccountRepository.getInstance().isReady()) {
                Log.d(TAG," loading data, account not ready");
                waitForSkuMapAndAccount();
            }
        } else {
            handleUpsell();
        }

        // The loading dialog is shown on both paths, and the lambda given to it hides the layout's
        // progressBar view.
        LoadingHandler.showLoadingDialog("", "", false, this, () -> findViewById(R.id.progressBar).setVisibility(View.GONE));
    }

    /**
     * Runs after the preference request whether it succeeded or failed, and decides from
     * repository state alone. If preferences are still not ready, it shows retry type 0.
     */
    private void preferenceReadyNow() {
        if (MyDealsSDKManager.getInstance().isProductListReady() && MDProductFactory.getInstance().isSkuMapReady()) {
            handleUpsell();
        } else if (!PreferencesRepository.getInstance().isPreferenceReady()) {
            showRetryMessage(0, null);
        } else if (!PreferencesRepository.getInstance().isProductReady()) {
            waitForProductData();
        } else if (!MDProductFactory.getInstance().isSkuMapReady()) {
            waitForSkuMapAndAccount();
        } else if (!AccountRepository.getInstance().isReady()) {
            waitForSkuMapAndAccount();
        }
    }

    private void waitForSkuMapAndAccount() {
        // The first check runs after 100 ms, then every 500 ms on the Timer's own thread, not the
        // main thread. cancel() stops this task, so handleUpsell runs once.
        timer_check_skuMap.schedule(new TimerTask() {
            @Override
            public void run() {
                if (MDProductFactory.getInstance().isSkuMapReady()
                        && AccountRepository.getInstance().isReady()) {
                    cancel();
                    handleUpsell();
                }
            }
        }, 100, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the font-cache listener whenever the screen leaves the foreground.
        removeListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending poll from routing after the activity is gone.
        if (timer_check_skuMap != null) {
            timer_check_skuMap.cancel();
        }
    }

    private void removeListeners() {
        MDFontCacheManager.getInstance().setCacheListener(null);
    }

    /**
     * Disables the up affordance while keeping the home area shown, then adds 10 dp of left
     * padding to the toolbar title if that view exists.
     */
    protected void hideBackButton() {
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(false);
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowHomeEnabled(true);
        }
        TextView title = ((TextView) getmToolbar().findViewById(TOOLBAR_TITLE));
        if (title != null) {
            title.setPadding(CommonUtils.dipToPixels(AppInfo.getApplication(), 10f), title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());
        }
        // Rebuilds the options menu so it matches the changed action bar.
        invalidateOptionsMenu();
    }


    private void waitForPreferenceData() {
        // Success and failure lead to the same re-check, so a failed call still reaches either the
        // next step or the retry dialog.
        PreferencesRepository.getInstance().getPreferenceFromService(new ApiCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                preferenceReadyNow();
            }

            @Override
            public void onFailure(String msg) {
                preferenceReadyNow();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void waitForProductData() {
        PreferencesRepository.getInstance().getProducts(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                productReadyNow();
            }

            @Override
            public void onFailure(String msg) {
                productReadyNow();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Mirrors preferenceReadyNow one stage later: if products are still not ready, it shows retry
     * type 4.
     */
    private void productReadyNow() {
        if (MyDealsSDKManager.getInstance().isProductListReady() && MDProductFactory.getInstance().isSkuMapReady()) {
            handleUpsell();
        } else if (!PreferencesRepository.getInstance().isProductReady()) {
            showRetryMessage(4, null);
        } else if (!MDProductFactory.getInstance().isSkuMapReady()) {
            waitForSkuMapAndAccount();
        } else if (!AccountRepository.getInstance().isReady()) {
            waitForSkuMapAndAccount();
        }
    }

    private void waitForDealsListData() {

        // Success opens the drawer deals list, and failure offers retry type 2.
        MyDealsRepository.getInstance().getMyDealsListFromService(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                jumpToDrawerMyDealsList();
            }

            @Override
            public void onFailure(String msg) {
                showRetryMessage(2, null);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    private void handleUpsell() {
        // A calendar target ignores the source and opens the calendar with the SKUs from the
        // intent.
        if(targetUpsellType==MD_UPSELL_TYPE.CALENDAR){
            MyDealStatusManager.setMyDealsStatusListener(dealsStatusListener);
            MyDealsSDKManager.getInstance().gotoCalendar(this,calSkus);
        }else {
            // Only the drawer source routes to the deals list; other non-calendar sources simply
            // finish.
            if (from == MDUpsellFrom.DEALS_FROM_DRAWER) {
                if (MyDealsRepository.getInstance().loadMyDealsFromDrawerInfo() == null) {
                    // deals list not loaded yet, fetch it first
                    waitForDealsListData();
                    // Returns before finish(), so the screen stays open while the list loads.
                    return;
                } else {
                    jumpToDrawerMyDealsList();
                }
            }
        }
        // Closes this screen after the next one has been started.
        finish();
    }


    private void jumpToDrawerMyDealsList() {
        // The status listener is registered before navigating, and the cart id is stored after the
        // list screen is requested.
        MyDealStatusManager.setMyDealsStatusListener(dealsStatusListener);
        MyDealsSDKManager.getInstance().gotoDrawerMyDealsList(this);
        MyDealsSDKManager.getInstance().putNormalCartId(normalCartId);
    }

    // back navigation is disabled while loading
    @Override
    public void onBackPressed() {
        // Back presses are swallowed, so leaving is only possible through routing or the retry
        // dialog's Later button.
        return;
    }

    public static void setMyDealsStatusListener(MyDealStatusManager.MyDealsStatusListener listener) {
        MDLoadingActivity.dealsStatusListener = listener;
    }

    /**
     * Type codes: 0 reloads preferences, 1 prepares fonts, 2 reloads the deals list, 4 reloads
     * products, and 3 does nothing. With no message given, the text is the network error when
     * offline, otherwise the server error.
     */
    private void showRetryMessage(final int type, String msg) {
        try {
            if (TextUtils.isEmpty(msg)) {
                if (!CommonUtils.isNetworkAvailable(AppInfo.getApplication())) {
                    msg = AppInfo.getApplication().getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
                } else {
                    msg = AppInfo.getApplication().getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR);
                }
            }
            // Only one dialog is shown at a time. A failure that arrives while it is showing is
            // dropped together with its type code.
            if (m_retryDialog != null && m_retryDialog.isShowing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.strGetPriceErrorTitle).setMessage(msg).
                    setNegativeButton(R.string.strGetPriceErrorLater, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.e("loading page", "exit at showRetryMessage" + type);
                            finish();
                        }
                    }).setPositiveButton(R.string.strGetPriceErrorAgain, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (type == 0) {
                        waitForPreferenceData();
                    } else if (type == 1) {
                        MDFontCacheManager.getInstance().prepareAll();
                    } else if (type == 2) {
                        waitForDealsListData();
                    } else if (type == 3) {
                    } else if (type == 4) {
                        waitForProductData();
                    }
                }
            });

            m_retryDialog = builder.create();
            // Not cancelable, so the user must pick Again or Later, and Later finishes the
            // activity.
            m_retryDialog.setCancelable(false);
            m_retryDialog.setMessage(msg);
            m_retryDialog.show();

        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

}

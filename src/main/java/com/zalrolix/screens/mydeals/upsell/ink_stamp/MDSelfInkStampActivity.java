/*
 * Runs the self-inking stamp upsell screen. It waits until both the price table and the template
 * list report ready, then shows the template chooser fragment. Once a template is picked and a
 * cart id and cookie exist, it swaps in the personalize fragment. Readiness arrives by two paths,
 * the template observer and the price listener callback, and each one re-checks both flags, so
 * whichever finishes last shows the chooser. A failed fetch opens a retry dialog that re-requests
 * only what is still missing, or leaves through refuseUpsell, which records the exit reason and
 * routes by where the screen was opened from.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.docking.PCAWindow;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardUploadActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.api.MDSelfInkStampPriceTable;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkCacheManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplateManager;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Becomes a price listener only inside askPrice, and unregisters in onDestroy.
 */
public class MDSelfInkStampActivity extends MDBaseUpsellActivity implements MDSelfInkStampPriceTable.IHolidayCardPriceListener {
    private static final String TAG = "MDSelfInkStampActivity";
    /**
     * Created in onCreate and removed in onDestroy. It stays null when onCreate returns early for
     * the excluded locales, which is why onDestroy checks it.
     */
    private MDSelfInkTemplateManager.IHolidayCardTemplateObserver mTemplateObserver;

    /**
     * Created in onCreate and set to null in onDestroy, so onActivityResult checks it before
     * forwarding.
     */
    private MDSelfInkChooseTemplateFragment m_SelfInkChooseTemplateFragment;
    /**
     * Created lazily by the first _jumpToPersonalize and reused after that; onBackPressed uses its
     * isAdded state to tell which screen is up.
     */
    private MDSelfInkPersonalizeFragment m_SelfInk_PersonalizeFragment;

    /**
     * Gates whether a readiness callback may show the chooser. _jumpToPersonalize clears it, so a
     * late price or template callback does not replace the personalize fragment; jumpToHolidayCard
     * sets it again.
     */
    private boolean isShowHCFragment = true;

    /**
     * Runs the delayed price-ready and retry work; onDestroy removes all of its pending callbacks.
     */
    private Handler handler = new Handler();

    /**
     * Static, so every instance shares it. An intent without INTENT_PARAM_FROM keeps whatever an
     * earlier launch stored, and it starts at CHECKOUT only until some launch sets it.
     */
    private static COME_FROM comeFrom = COME_FROM.CHECKOUT;
    /**
     * Combined with CHECKOUT and _isFromMyDeals, it decides whether PCAWindow is shown at the end
     * of onCreate.
     */
    private boolean hasScreen0 = false;

    private AlertDialog m_retryDialog = null;

    /**
     * Picks SAVE_LATER_CLICKED over NO_THANKS_CLICKED in refuseUpsell; onDestroy resets it.
     */
    private boolean hasEdited = false;

    /**
     * Kept so the cart-id callback and the cart-id retry dialog reuse the template that was
     * picked.
     */
    private String _templateId = null;
    public final static String INTENT_PARAM_FROM = "INTENT_PARAM_FROM";
    public final static String INTENT_PARAM_HAS_SCREEN_0 = "INTENT_PARAM_HAS_SCREEN_0";

    /**
     * Counts createCard retries for the background prefetch. With the check against 2 there are at
     * most three attempts: a failure at 0 becomes 1 and retries, 1 becomes 2 and retries, and at 2
     * it stops.
     */
    private int retryTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This feature is disabled for DE, FR, IT, ES and BE.
        if(Localize.isDE() || Localize.isFR() || Localize.isIT() || Localize.isES() || Localize.isBE()){
            // Returning before setContentView leaves dlgProgress, the observer and the fragments
            // unset; hideProgress and onDestroy check for those nulls.
            finish();
            return;
        }

        setContentView(R.layout.md_activity_ink_stamp);

        setmToolbar(R.id.holidaycardbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
        }
        setHomeAsUp(R.drawable.ic_action_arrow_left, false);

        // A missing extra leaves the static comeFrom untouched instead of resetting it.
        Serializable fromScreen = getIntent().getSerializableExtra(INTENT_PARAM_FROM);
        if (fromScreen != null)
            comeFrom = (COME_FROM)fromScreen;
        hasScreen0 = getIntent().getBooleanExtra(INTENT_PARAM_HAS_SCREEN_0, false);

        // Only a checkout launch puts the upsell manager into upsell mode.
        if (comeFrom == COME_FROM.CHECKOUT)
            MDUpsellManager.getInstance().enterUpsellMode();

        // Marks the screen as shown, records SEEN_SCREEN as the last action for the current
        // holiday id, and tracks the visit.
        MDSelfInkCacheManager.getInstance().setPCUShown(true);
        MDSelfInkCacheManager.getInstance().setLastClicked(MDSelfInkTemplateManager.getHolidayId(),MDSelfInkCacheManager.SEEN_SCREEN);
        MDSelfInkCacheManager.getInstance().trackInkStamp(MDSelfInkTemplateManager.getHolidayId());

        // Prefetches a cart id in the background when either the guid or the cookie is empty.
        // jumpToPersonalize repeats this check, with a progress dialog, in case the prefetch has
        // not finished.
        if (TextUtils.isEmpty(MDSelfInkStampCart.getInstance().getGuid()) ||
                TextUtils.isEmpty(MDSelfInkStampCart.getInstance().getCookie())) {
            requestCartId();
        }

        // Created here, before any showProgress call, because showProgress uses it without a null
        // check.
        dlgProgress = new ProgressDialog(this);

        m_SelfInkChooseTemplateFragment = new MDSelfInkChooseTemplateFragment();

        // Receives the template fetch outcome; success and failure both end by hiding the progress
        // dialog or showing the retry dialog.
        mTemplateObserver = new MDSelfInkTemplateManager.IHolidayCardTemplateObserver() {

            @Override
            public void LayoutTemplateSucceeded() {
                Log.d("zzzzz", "SelfInkStampActivity--->LayoutTemplateUpdated, TemplateReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                hideProgress();
                // Three cases. If both are ready, the chooser shows if allowed. If the price is
                // ready but the template still is not, the screen closes. If the price is not
                // ready, nothing happens and priceReadyNow decides later.
                if (MDSelfInkStampPriceTable.isReady() && MDSelfInkTemplateManager.isReady()) {
                    Log.d("zzzzz", "SelfInkStampActivity--->LayoutTemplateUpdated, TemplateReady, isPirceReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    if (isShowHCFragment) {
                        showFragment(m_SelfInkChooseTemplateFragment);
                    }

                }else{
                    if( MDSelfInkStampPriceTable.isReady() ){
                        finish();
                    }
                }
            }

            @Override
            public void LayoutTemplateFailed(String strErrorMessage) {
                // Passes the server text to the shared retry dialog, which falls back to a local
                // message when the text is empty.
                onGetTemplateFailed(strErrorMessage);
            }
        };

        MDSelfInkTemplateManager.getInstance().addObserver(mTemplateObserver);

        // Fast path: both were cached earlier, so the chooser shows at once with no progress
        // dialog.
        if (MDSelfInkStampPriceTable.isReady() && MDSelfInkTemplateManager.isReady()) {
            Log.d("zzzzz", "SelfInkStampActivity--->onCreate, TemplateReady, isPirceReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            showFragment(m_SelfInkChooseTemplateFragment);
        } else {
            // The progress dialog stays up until a readiness callback hides it. Only the missing
            // part is requested, so a ready price table is not fetched again.
            showProgress(Localize.getString(R.string.DLG_TITLE_CONNTECTING_TO_SERVER), Localize.getString(R.string.TXT_GETTING_HISTORY_MSG));
            if (!MDSelfInkStampPriceTable.isReady()) {
                askPrice();
            }
            if (!MDSelfInkTemplateManager.isReady()) {
                askTemplate();
            }
        }

        // _isFromMyDeals comes from the base activity.
        if (comeFrom == COME_FROM.CHECKOUT && !hasScreen0 && !_isFromMyDeals) {
            PCAWindow.showWindow(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs before the fragment fields are cleared, so the chooser still receives its
        // refreshBottomText call.
        setHasEdited(false);
        if (mTemplateObserver != null) {
            MDSelfInkTemplateManager.getInstance().removeObserver(mTemplateObserver);
        }
        MDSelfInkStampPriceTable.unregListener(this);
        // Drops pending price-ready and retry runnables so they do not run after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        hideProgress();
        m_SelfInkChooseTemplateFragment = null;
        m_SelfInk_PersonalizeFragment = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (m_SelfInkChooseTemplateFragment != null) {
            m_SelfInkChooseTemplateFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (m_SelfInk_PersonalizeFragment != null) {
            m_SelfInk_PersonalizeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With the personalize fragment up, back returns to the chooser. Otherwise it depends on
        // comeFrom: CHECKOUT asks for confirmation, POST_HOLIDAY_CARD closes, and any other value
        // goes through refuseUpsell.
        if (m_SelfInk_PersonalizeFragment != null && m_SelfInk_PersonalizeFragment.isAdded()) {
            jumpToHolidayCard();
        } else {
            if (comeFrom == COME_FROM.CHECKOUT)
               showCancelDlg();
            else if (comeFrom == COME_FROM.POST_HOLIDAY_CARD)
                finish();
            else
                refuseUpsell();
        }

    }

    /**
     * Allows the chooser again and shows it after 260 ms; the post uses a new Handler, not the
     * shared field.
     */
    public void jumpToHolidayCard() {
        isShowHCFragment = true;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFragment(m_SelfInkChooseTemplateFragment);
            }
        }, 260);
    }

    /**
     * Stores templateId first because the async callback and the cart-id retry dialog both read
     * _templateId. If the guid or cookie is still empty, it requests a cart and shows personalize
     * only after a successful result. A null result, a false result or a failed call hides the
     * progress dialog and shows the cart-id error dialog, whose retry calls this method again.
     */
    public void jumpToPersonalize(String templateId) {
        _templateId = templateId;
        if (TextUtils.isEmpty(MDSelfInkStampCart.getInstance().getGuid()) ||
                TextUtils.isEmpty(MDSelfInkStampCart.getInstance().getCookie())) {
            MDSelfInkStampActivity.this.showProgress(Localize.getString(R.string.DLG_TITLE_CONNTECTING_TO_SERVER), Localize.getString(R.string.TXT_GETTING_HISTORY_MSG));
            MDJallaTorHolidayAPI.getInstance().createCard(new MDJallaTorHolidayAPI.MDAPICallBack() {
                @Override
                public void onSuccess(JSONObject resultObj) {
                    if (resultObj != null && resultObj.optBoolean("result")) {
                        String guid = resultObj.optString("cart_id");
                        String cookie = resultObj.optString("cart_cookie");
                        // The cart is stored before the personalize fragment is shown, so the
                        // fragment sees the new guid and cookie.
                        MDSelfInkStampCart.getInstance().setCartGUID(guid, cookie);
                        _jumpToPersonalize(_templateId);

                        MDSelfInkStampActivity.this.hideProgress();
                    } else {
                        MDSelfInkStampActivity.this.hideProgress();
                        onGetCartIdFailed();
                    }
                }

                @Override
                public void onFailed(JSONObject resultObj) {
                    MDSelfInkStampActivity.this.hideProgress();
                    onGetCartIdFailed();
                }
            });

        } else {
            _jumpToPersonalize(_templateId);
        }
    }

    private void _jumpToPersonalize(String templateId) {
        // Cleared before the swap so a readiness callback arriving now cannot bring the chooser
        // back.
        isShowHCFragment = false;
        if (m_SelfInk_PersonalizeFragment == null) {
            m_SelfInk_PersonalizeFragment = new MDSelfInkPersonalizeFragment();
        }
        // Set on every call, so a reused fragment gets the newly picked template.
        m_SelfInk_PersonalizeFragment.setTemplateID(templateId);
        showFragment(m_SelfInk_PersonalizeFragment);
    }

    /**
     * Checks whether the last edited holiday-card template has finished uploading. If not, it
     * opens the upload screen with the selected item's template id; if so, it goes straight to
     * checkout.
     */
    public void jumpToShoppingCart() {
        boolean isUploaded = MDHolidayCardCart.getInstance().isUploadDone_CurrentTemplate(MDHolidayCardCart.getInstance().getLastEditTemplateId());
        if (!isUploaded) {
            Intent intent = new Intent();
            intent.setClass(this, MDHolidayCardUploadActivity.class);
            intent.putExtra("templateID", MDHolidayCardCart.getInstance().getSelectedCardItem().getTemplateId());
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
        } else {
            MyDealStatusManager.myDealsCheckOut(this, false);
        }
    }

    /**
     * Records SAVE_LATER_CLICKED when something was edited, otherwise NO_THANKS_CLICKED, then
     * routes. LEFT_DRAWER and POST_HOLIDAY_CARD simply close. A My Deals launch hides the banner
     * and runs the no-thanks flow unless My Deals is enabled and set to show after a no-thanks, in
     * which case it closes. Any other launch opens the My Deals page under that same condition, or
     * else goes back with the PCU type, ignoring any exception.
     */
    void refuseUpsell() {
        if (hasEdited())
            MDSelfInkCacheManager.getInstance().setLastClicked(MDSelfInkTemplateManager.getHolidayId(), MDSelfInkCacheManager.SAVE_LATER_CLICKED);
        else
            MDSelfInkCacheManager.getInstance().setLastClicked(MDSelfInkTemplateManager.getHolidayId(), MDSelfInkCacheManager.NO_THANKS_CLICKED);

        if (getComeFrom() == COME_FROM.LEFT_DRAWER) {
            finish();
        } else if (getComeFrom() == COME_FROM.POST_HOLIDAY_CARD) {
            finish();
        } else if (_isFromMyDeals) {
            MDUpsellManager.getInstance().setShowMyDealsBanner(false);

            if (!MyDealsSDKManager.getInstance().isMyDealsEnable() ||
                    !MDUpsellManager.getInstance().isMydealsShowAfterPcuNoThanks())
                MyDealStatusManager.myDealsNoThanks(MDSelfInkStampActivity.this);
            else
                finish();
        } else {
            if (MDUpsellManager.getInstance().isMyDealsEnable() && MDUpsellManager.getInstance().isMydealsShowAfterPcuNoThanks()) {
                gotoMyDealsPage();
            } else {
                try {
                    MyDealStatusManager.myDealsBack(MyDealStatusManager.GoBackUpSellType.PCU, null);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * A null fragment is ignored. An already added fragment is only shown; any other fragment
     * replaces the container content with fade animations.
     */
    private void showFragment(Fragment fragment) {
        if (null == fragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
            transaction.replace(R.id.layout_fragment, fragment);
        }

        try {
            // commitAllowingStateLoss lets delayed callbacks commit even after the activity state
            // is saved; an IllegalStateException is still caught and logged.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    public static COME_FROM getComeFrom() {
        return comeFrom;
    }

    @Override
    public void priceReadyNow() {
        try {
            Runnable run = new Runnable() {
                @Override
                public void run() {

                    hideProgress();
                    if (MDSelfInkStampPriceTable.isReady()) {
                        Log.d("zzzzz", "SelfInkStampActivity--->priceReadyNow, isPirceReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        if (MDSelfInkTemplateManager.isReady()) {
                            Log.d("zzzzz", "SelfInkStampActivity--->priceReadyNow, TemplateReady, isPirceReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            if (isShowHCFragment) {
                                showFragment(m_SelfInkChooseTemplateFragment);
                            }
                        }
                    } else {
                        onGetHolidayCardPriceFailed();
                    }

                }
            };

			handler.postDelayed(run, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGetHolidayCardPriceFailed() {
        // A price failure carries no server text, so the retry dialog picks a network or server
        // message itself.
        showRetryMessage(null);
    }


    private void onGetTemplateFailed(final String serverErrorMessage) {
        showRetryMessage(serverErrorMessage);
    }

    private void askPrice() {
        // Registers before update, so a callback fired from inside update still reaches this
        // activity.
        MDSelfInkStampPriceTable.regListener(this);
        MDSelfInkStampPriceTable.update();
    }

    private void askTemplate() {
        MDSelfInkTemplateManager.getInstance().updateFromServer();
    }

    /**
     * Uses the server text when it is non-empty; otherwise it shows a network error when offline
     * and a server error when online. The dialog is built once and reused, and its message is
     * refreshed before each show. A call made while it is showing does nothing, so repeated
     * failures do not stack dialogs.
     */
    private void showRetryMessage(String serverErrorMessage) {


        try {

            String messageText = serverErrorMessage;
            if (TextUtils.isEmpty(messageText)) {
                if (!CommonUtils.isNetworkAvailable(AppInfo.getApplication()))
                    messageText = Localize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
                else
                    messageText = Localize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR);
            }

            if (m_retryDialog == null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MDSelfInkStampActivity.this);
                builder.setTitle(R.string.strGetPriceErrorTitle).setMessage(messageText).setNegativeButton(R.string.strGetPriceErrorLater, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Later leaves the upsell the same way as declining it.
                        refuseUpsell();


                    }
                }).setPositiveButton(R.string.strGetPriceErrorAgain, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Try Again waits 300 ms, shows the progress dialog and re-requests only
                        // the parts still not ready.
                        Runnable run = new Runnable() {
                            @Override
                            public void run() {
                                showProgress(Localize.getString(R.string.DLG_TITLE_CONNTECTING_TO_SERVER), Localize.getString(R.string.TXT_GETTING_HISTORY_MSG));

                                if (!MDSelfInkStampPriceTable.isReady()) {
                                    askPrice();
                                }
                                if (!MDSelfInkTemplateManager.isReady()) {
                                    askTemplate();
                                }
                            }
                        };

						handler.postDelayed(run, 300);
                    }

                });
                m_retryDialog = builder.create();
            }


            if (!m_retryDialog.isShowing()) {
                m_retryDialog.setMessage(messageText);
                m_retryDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGetCartIdFailed() {
        // Builds a fresh dialog on every call, held in a local that shadows the field, so
        // m_retryDialog stays unchanged. Try Again re-runs jumpToPersonalize with the stored
        // template id.
        try {
            String messageText = null;
            if (!CommonUtils.isNetworkAvailable(AppInfo.getApplication()))
                messageText = Localize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
            else
                messageText = Localize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR);

            AlertDialog.Builder builder = new AlertDialog.Builder(MDSelfInkStampActivity.this);
            builder.setTitle(R.string.strGetPriceErrorTitle).setMessage(messageText).setNegativeButton(R.string.strGetPriceErrorLater, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    refuseUpsell();
                }
            }).setPositiveButton(R.string.strGetPriceErrorAgain, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    jumpToPersonalize(_templateId);
                }

            });
            AlertDialog m_retryDialog = builder.create();


            m_retryDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ProgressDialog dlgProgress;

    /**
     * Not cancelable, so the user cannot dismiss it while a request is pending; any exception is
     * only logged.
     */
    public void showProgress(String title, String message) {
        try {
            dlgProgress.setTitle(title);
            dlgProgress.setMessage(message);
            dlgProgress.setCancelable(false);
            dlgProgress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        try {
            // dlgProgress can be null because onCreate may return before creating it and onDestroy
            // still calls this.
            if (dlgProgress != null)
                dlgProgress.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes closes the dialog and declines the upsell; No only closes the dialog and keeps the user
     * on the screen.
     */
    private void showCancelDlg() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.DLG_TEXT_CANCEL_UPSELL).setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    refuseUpsell();
                }
            }).setNegativeButton(R.string.TXT_NO, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void requestCartId() {
        // Resets the counter so each fresh request gets its own two retries.
        retryTime = 0;
        _requestCardId();
    }

    private void _requestCardId() {
        // A reply whose result is false stores nothing and is not retried; only onFailed triggers
        // a retry.
        MDJallaTorHolidayAPI.getInstance().createCard(new MDJallaTorHolidayAPI.MDAPICallBack() {
            @Override
            public void onSuccess(JSONObject resultObj) {
                if (resultObj != null && resultObj.optBoolean("result")) {
                    String guid = resultObj.optString("cart_id");
                    String cookie = resultObj.optString("cart_cookie");
                    MDSelfInkStampCart.getInstance().setCartGUID(guid, cookie);
                }
            }

            @Override
            public void onFailed(JSONObject resultObj) {
                if (retryTime < 2) {
                    retryTime ++;
                    _requestCardId();
                }
            }
        });
    }

    /**
     * Title and message are formatted with values from PreferencesRepository. Exit declines the
     * upsell; Continue has an empty handler, so the button only dismisses the dialog.
     */
    public void showSaveForLaterConfirmDlg() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(MDSelfInkStampActivity.this);
            builder.setTitle(
                    getString(R.string.TXT_TITLE_SAVE_FOR_LATER,
                            PreferencesRepository.getDialogTitleForStampPCU()))
                    .setMessage(getString(R.string.TXT_MSG_SAVE_FOR_LATER,
                            PreferencesRepository.getDialogMessageForStampPCU()))
                    .setNegativeButton(R.string.TXT_BUTTON_EXIT, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refuseUpsell();
                        }
                    }).setPositiveButton(R.string.TXT_BUTTON_CONTINUE, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            AlertDialog dialog = builder.create();

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean hasEdited() {
        return hasEdited;
    }

    /**
     * Also refreshes the chooser's bottom text, so it reflects the new edit state.
     */
    public void setHasEdited(boolean hasEdited) {
        this.hasEdited = hasEdited;

        if (m_SelfInkChooseTemplateFragment != null)
            m_SelfInkChooseTemplateFragment.refreshBottomText();
    }
}

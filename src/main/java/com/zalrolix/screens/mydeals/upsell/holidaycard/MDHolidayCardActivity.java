/*
 * Runs a multi-step holiday card upsell screen that swaps fragments in one container: the card
 * gallery, personalization, choosing and editing a returning address, and from there a stamp
 * screen, an upload screen or checkout. On create it shows the gallery only once both the price
 * table and the layout templates report ready; until then it shows a progress dialog and asks the
 * server for whichever is missing. The template observer and priceReadyNow each re-check that pair
 * and either show the gallery or bring up one shared retry dialog. A cart id and cookie are
 * fetched in the background, and again on demand before personalization. Back navigation walks the
 * steps in reverse, and refuseUpsell decides where the user lands on leaving.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.docking.PCAWindow;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.upload.MDHCNetTaskDispatcher;
import com.zalrolix.screens.mydeals.upsell.holidaycard.upload.MDHCUploadController;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkCacheManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;


/**
 * Implements the price listener so that priceReadyNow is called back once askPrice has registered
 * this activity and the price table finishes its update.
 */
public class MDHolidayCardActivity extends MDBaseUpsellActivity implements MDHolidayCardPriceTable.IHolidayCardPriceListener {

    private static final String TAG = "MDHolidayCardActivity";
    public static final String INTENT_PARAM_FROM = "INTENT_PARAM_FROM";
    public static final String INTENT_PARAM_HAS_SCREEN_0 = "INTENT_PARAM_HAS_SCREEN_0";

    /**
     * Created once in onCreate and reused each time the gallery is shown again; it is cleared in
     * onDestroy.
     */
    private MDHolidayCardFragment m_HolidayCardFragment;
    /**
     * Created lazily by _jumpToPersonalize and reused on later visits, so its template id is
     * replaced rather than rebuilt.
     */
    private MDPersonalizeFragment m_PersonalizeFragment;
    /**
     * Unlike the other steps, a fresh instance is built on every call to
     * _jumpToEditReturningAddress.
     */
    private MDEditReturningAddressFragment editReturningAddressFragment;
    /**
     * Created lazily on the first visit to the address design step and reused afterwards.
     */
    private MDChooseAddressDesignFragment chooseReturningAddressFragment;
    /**
     * True while the gallery is the intended screen. Every jump to a later step clears it, so a
     * late price or template answer does not swap the gallery back over that step.
     */
    private boolean isShowHCFragment = true;
    /**
     * One progress dialog reused for every wait in this screen; showProgress only retitles it and
     * shows it again.
     */
    private ProgressDialog dlgProgress;
    /**
     * Created with the activity, so delayed retry and price handling posted here run on the main
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Read from INTENT_PARAM_HAS_SCREEN_0. When set, it suppresses both the PCA window and the
     * click tracking in onCreate.
     */
    private boolean hasScreen0 = false;

    // Where the screen was opened from; refuseUpsell() handles "NoThanks"
    // differently for LEFT_DRAWER and CHECKOUT.
    private static COME_FROM comeFrom = COME_FROM.CHECKOUT;
    /**
     * Kept in a field so onDestroy can remove this exact observer from the template manager
     * singleton.
     */
    private MDHolidayCardTemplateManager.IHolidayCardTemplateObserver mTemplateObserver;
    /**
     * Built once by showRetryMessage and reused. It is only shown when not already visible, so a
     * price failure and a template failure arriving together share one dialog.
     */
    private AlertDialog m_retryDialog = null;

    /**
     * Decides whether refuseUpsell records the exit as save-for-later or as no-thanks.
     * setHasEdited also refreshes the gallery's bottom text.
     */
    private boolean hasEdited = false;

    /**
     * Remembers the template being worked on, so async callbacks and the cart-id retry button can
     * resume with it.
     */
    private String _templateId;
    /**
     * Counts background cart-id retries. Because the check is retryTime < 2, at most three
     * createCard requests are made per requestCytId call.
     */
    private int retryTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For these six countries the screen closes before any layout is set. The return keeps the
        // rest of setup, tracking included, from running.
        if (AppInfo.getCountry() == COUNTRY.COUNTRY_DE
                || AppInfo.getCountry() == COUNTRY.COUNTRY_AT
                || AppInfo.getCountry() == COUNTRY.COUNTRY_FR
                || AppInfo.getCountry() == COUNTRY.COUNTRY_IT
                || AppInfo.getCountry() == COUNTRY.COUNTRY_ES
                || AppInfo.getCountry() == COUNTRY.COUNTRY_BE) {
            finish();
            return;
        }
        setContentView(R.layout.md_activity_holidaycard);
        setmToolbar(R.id.holidaycardbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);


        ImageView imageView = (ImageView) findViewById(R.id.welcome_action_bar_branding);
        if (imageView != null) {
            // The branding image depends on the UK check; every other market gets the drawer
            // image.
            if (Localize.isUK()) {
                imageView.setImageResource(R.drawable.action_bar_branding_holidaycard);
            } else {
                imageView.setImageResource(R.drawable.drawer_pa_hc);
            }
            imageView.setVisibility(View.VISIBLE);
        }

        // Starts the upload task dispatcher for the whole visit; refuseUpsell stops it.
        MDHCNetTaskDispatcher.sharedInstance().start();

        // comeFrom is static, so it is only overwritten when the extra is present. Without the
        // extra, the value from the previous launch, or CHECKOUT on the first one, stays in
        // effect.
        Serializable cf = getIntent().getSerializableExtra(INTENT_PARAM_FROM);

        if (cf != null) {
            comeFrom = (COME_FROM) cf;
        }
        hasScreen0 = getIntent().getBooleanExtra(INTENT_PARAM_HAS_SCREEN_0, false);

        // Only entries from checkout switch the upsell manager into upsell mode.
        if (comeFrom == COME_FROM.CHECKOUT) {
            MDUpsellManager.getInstance().enterUpsellMode();
        }

        // Marks the screen as shown, records the current holiday as seen, and tracks the view in
        // the card cache before any network work starts.
        MDCardCacheManager.getInstance().setPCUShown(true);
        MDCardCacheManager.getInstance().setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), MDCardCacheManager.SEEN_SCREEN);
        MDCardCacheManager.getInstance().trackHolidayCardView(MDHolidayCardTemplateManager.getHolidayId());

        // A background cart request is made only when the guid or the cookie is empty. Its failure
        // is not shown here; jumpToPersonalize checks again and asks the user.
        if (TextUtils.isEmpty(MDHolidayCardCart.getInstance().getGuid()) || TextUtils.isEmpty(MDHolidayCardCart.getInstance().getCookie())) {
            requestCartId();
        }

        dlgProgress = new ProgressDialog(this);

        // Clears the self-ink card items and drops the internal item id of any selected holiday
        // card item, so that item starts this visit without one.
        MDSelfInkCacheManager.clearCardItems();
        MDHolidayCardCart.CardItem selectedCardItem = MDHolidayCardCart.getInstance().getSelectedCardItem();
        if (selectedCardItem != null) {
            selectedCardItem.setInternalItemId(null);
        }
        m_HolidayCardFragment = new MDHolidayCardFragment();


        // Handles template results. On success it hides progress; if both sources are ready it
        // shows the gallery, but only while isShowHCFragment is set. If the price is ready but the
        // template is not, the activity finishes. If the price is not ready, nothing happens here
        // and priceReadyNow takes over.
        mTemplateObserver = new MDHolidayCardTemplateManager.IHolidayCardTemplateObserver() {
            @Override
            public void LayoutTemplateSucceeded() {
                Log.d("zzzzz", "HolidayCardActivity--->LayoutTemplateUpdated, TemplateReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                hideProgress();
                if (MDHolidayCardPriceTable.isReady() && MDHolidayCardTemplateManager.isReady()) {
                    Log.d("zzzzz", "HolidayCardActivity--->LayoutTemplateUpdated, TemplateReady, isPirceReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    if (isShowHCFragment) {
                        showFragment(m_HolidayCardFragment);
                    }
                } else if (MDHolidayCardPriceTable.isReady()) {
                    finish();
                }
            }

            @Override
            public void LayoutTemplateFailed(String msg) {
                // Failures go through onGetTemplateFailed, which stays silent if both sources have
                // meanwhile become ready.
                onGetTemplateFailed(msg);
            }
        };
        // The observer is registered before the cache is reset and before any template request, so
        // a response cannot arrive unseen.
        MDHolidayCardTemplateManager.getInstance().addObserver(mTemplateObserver);
        MDHolidayCardTemplateManager.getInstance().resetCachedData();

        // Only the missing source is requested. For example, with prices ready and templates not,
        // only askTemplate runs, and the progress dialog stays up until the observer fires.
        if (MDHolidayCardPriceTable.isReady() && MDHolidayCardTemplateManager.isReady()) {
            Log.d("zzzzz", "HolidayCardActivity--->onCreate, TemplateReady, isPirceReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            showFragment(m_HolidayCardFragment);
        } else {
            showProgress(FPLocalize.getString(R.string.DLG_TITLE_CONNTECTING_TO_SERVER), FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
            if (!MDHolidayCardPriceTable.isReady()) {
                askPrice();
            }
            if (!MDHolidayCardTemplateManager.isReady()) {
                askTemplate();
            }
        }

        // The PCA window appears only for checkout entries that have no screen 0 and did not come
        // through the inherited _isFromMyDeals path.
        if (comeFrom == COME_FROM.CHECKOUT && !hasScreen0 && !_isFromMyDeals) {
            PCAWindow.showWindow(this);
        }


        // A click event is tracked only when not coming from my deals or the left drawer and
        // without screen 0. The view event below is tracked on every create that passes the
        // country check.
        if (!_isFromMyDeals && MDCardCacheManager.getInstance().hasPCUShown() && comeFrom != COME_FROM.LEFT_DRAWER && !hasScreen0) {
            HashMap<String, Object> myDealsSDKTrackingParams = new HashMap<>(MDUpsellTrackingSource.INSTANCE.getMyDealsSDKTrackingParams());
            myDealsSDKTrackingParams.put("upsell_type", "[1]");
            myDealsSDKTrackingParams.put("event_type", TrackRepository.EVENT_NAME.ItemClick.name);
            TrackRepository.getInstance().trackMyDealSDK(myDealsSDKTrackingParams, null);
        }

        // The tracking parameters are copied into a new HashMap, so adding upsell_type and
        // event_type does not change the shared source map.
        HashMap<String, Object> myDealsSDKTrackingParams = new HashMap<>(MDUpsellTrackingSource.INSTANCE.getMyDealsSDKTrackingParams());
        myDealsSDKTrackingParams.put("upsell_type", "[1]");
        myDealsSDKTrackingParams.put("event_type", TrackRepository.EVENT_NAME.ItemView.name);
        TrackRepository.getInstance().trackMyDealSDK(myDealsSDKTrackingParams, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the edit flag through the setter, which still refreshes the gallery text because
        // the fragment is cleared only afterwards.
        setHasEdited(false);

        // Both singletons are unhooked so that later template or price results do not call back
        // into a destroyed activity.
        if (mTemplateObserver != null) {
            MDHolidayCardTemplateManager.getInstance().removeObserver(mTemplateObserver);
        }
        MDHolidayCardPriceTable.unregListener(this);
        m_HolidayCardFragment = null;
        m_PersonalizeFragment = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the shared progress dialog whenever another screen takes over, including the
        // upload, stamp and checkout screens opened from here.
        hideProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to every step fragment that has been created, not just the
        // visible one; each decides from requestCode whether it applies.
        if (m_HolidayCardFragment != null) {
            m_HolidayCardFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (null != m_PersonalizeFragment) {
            m_PersonalizeFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (null != chooseReturningAddressFragment) {
            chooseReturningAddressFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (null != editReturningAddressFragment) {
            editReturningAddressFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Checks the deepest step first: edit address goes back to address design, address design
        // to personalize, and personalize to the gallery. From the gallery, a checkout entry asks
        // for confirmation, and any other entry leaves at once through refuseUpsell.
        if (editReturningAddressFragment != null && editReturningAddressFragment.isAdded()) {
            jumpToReturningAddress(editReturningAddressFragment.getCurrentTemplateID());
        } else if (chooseReturningAddressFragment != null && chooseReturningAddressFragment.isAdded()) {
            jumpToPersonalize(m_PersonalizeFragment.templateID);
        } else if (m_PersonalizeFragment != null && m_PersonalizeFragment.isAdded()) {
            jumpToHolidayCard();
        } else {
            if (comeFrom == COME_FROM.CHECKOUT) {
                showCancelDlg();
            } else {
                refuseUpsell();
            }
        }
    }

    /**
     * Hides the action bar and toolbar title and shows the branding image again, then shows the
     * gallery after a 260 ms delay on a new local handler.
     */
    public void jumpToHolidayCard() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }
        // Set back to true so that later readiness callbacks are allowed to show the gallery
        // again.
        isShowHCFragment = true;
        TextView toolbarTitle = findViewById(TOOLBAR_TITLE);
        if (toolbarTitle != null) {
            toolbarTitle.setVisibility(View.GONE);
        }
        final ImageView imageView = (ImageView) findViewById(R.id.welcome_action_bar_branding);
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                showFragment(m_HolidayCardFragment);
            }
        };
        handler.postDelayed(r, 260);
    }

    /**
     * Stores the template both locally and in the cart. Personalization opens at once only when
     * the cart already has a guid and a cookie; otherwise a card is created first.
     */
    public void jumpToPersonalize(String templateID) {
        _templateId = templateID;
        MDHolidayCardCart.getInstance().setLastEditTemplateId(templateID);
        if (!TextUtils.isEmpty(MDHolidayCardCart.getInstance().getGuid()) && !TextUtils.isEmpty(MDHolidayCardCart.getInstance().getCookie())) {
            _jumpToPersonalize(templateID);
        } else {
            showProgress(FPLocalize.getString(R.string.DLG_TITLE_CONNTECTING_TO_SERVER), FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
            // The callback reads _templateId rather than the parameter, so it resumes with the
            // most recently requested template.
            MDJallaTorHolidayAPI.getInstance().createCard(new MDJallaTorHolidayAPI.MDAPICallBack() {
                @Override
                public void onSuccess(JSONObject object) {
                    // Only a response with result true counts as success. Anything else, and
                    // onFailed, hides progress and offers a retry through onGetCartIdFailed.
                    if (object != null && object.optBoolean("result") == true) {

                        String cartGUID = object.optString("cart_id");
                        String cartCookie = object.optString("cart_cookie");

                        MDHolidayCardCart.getInstance().setCartGUID(cartGUID, cartCookie);

                        _jumpToPersonalize(_templateId);
                        hideProgress();
                    } else {
                        hideProgress();
                        onGetCartIdFailed();
                    }
                }

                @Override
                public void onFailed(JSONObject s) {
                    hideProgress();
                    onGetCartIdFailed();
                }
            });
        }
    }

    /**
     * Clears isShowHCFragment before swapping, so a late price or template callback cannot replace
     * personalization with the gallery.
     */
    private void _jumpToPersonalize(String templateID) {
        isShowHCFragment = false;
        if (m_PersonalizeFragment == null) {
            m_PersonalizeFragment = new MDPersonalizeFragment();
        }
        m_PersonalizeFragment.setTemplateID(templateID);
        showFragment(m_PersonalizeFragment);
    }

    /**
     * With the returning address switch on, an overlay offers another address: yes opens address
     * design with a null template; no clears the address and stamp, then goes to the stamp overlay
     * or the cart. With the switch off, stamps enabled clears the cart and opens the stamp screen
     * directly; otherwise the flow goes straight to the cart.
     */
    public void popupReturningAddressDialog() {
        if (MDHolidayCardPriceTable.isHCRAEnableSwitch()) {
            MDCtaGifButtonOverlayDialog popupDialog = new MDCtaGifButtonOverlayDialog(this, new MDCtaGifButtonOverlayDialog.ClickCallBack() {
                @Override
                public String getUrl() {
                    return MDHolidayCardPriceTable.getRaOverlayUrl();
                }

                @Override
                public void addAnother(boolean addNew) {
                    if (addNew) {
                        _jumpToChooseReturningAddress(null);
                    } else {
                        _clearRAAndStampInCart();
                        if (MDHolidayCardPriceTable.isHCStampEnableSwitch()) {
                            jumpToStampOverlay();
                        } else {
                            jumpToShoppingCart();
                        }
                    }
                }
            });
            popupDialog.show();
        } else {
            if (MDHolidayCardPriceTable.isHCStampEnableSwitch()) {
                _clearRAAndStampInCart();
                jumpToStampActivity();
            } else {
                jumpToShoppingCart();
            }
        }
    }

    /**
     * The template comes from the personalize fragment if one exists, else from the cart's
     * selected item. The upload controller is reset each time.
     */
    public void jumpToShoppingCart() {
        String templateId = m_PersonalizeFragment != null ? m_PersonalizeFragment.getTemplateID()
                : MDHolidayCardCart.getInstance().getSelectedCardItem().getTemplateId();
        MDHCUploadController.sharedController().reset();
        // If this template's upload is not done, the upload screen opens with request code 0 and
        // receives the selected card item's template id. Otherwise checkout starts directly.
        if (!MDHolidayCardCart.getInstance().isUploadDone_CurrentTemplate(templateId)) {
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
     * Passes the holiday source on to the stamp cache and opens the stamp screen as coming from
     * POST_HOLIDAY_CARD, using the same extra keys as this class's constants.
     */
    public void jumpToStampActivity() {
        MDSelfInkCacheManager.getInstance().setSource(MDCardCacheManager.getInstance().getHolidaySource());
        Intent intent = new Intent(this, MDSelfInkStampActivity.class);
        intent.putExtra("INTENT_PARAM_FROM", COME_FROM.POST_HOLIDAY_CARD);
        intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false);
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", false);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    /**
     * Declining the stamp, or having stamps switched off, sets the stamp selection to "-1" and
     * goes to the cart under a processing dialog; onPause dismisses that dialog once the next
     * screen takes over.
     */
    public void jumpToStampOverlay() {
        if (MDHolidayCardPriceTable.isHCStampEnableSwitch()) {
            MDCtaGifButtonOverlayDialog stampDialog = new MDCtaGifButtonOverlayDialog(this, new MDCtaGifButtonOverlayDialog.ClickCallBack() {
                @Override
                public String getUrl() {
                    return MDHolidayCardPriceTable.getStampOverlayUrl();
                }

                @Override
                public void addAnother(boolean addNew) {
                    if (addNew) {
                        jumpToStampActivity();
                    } else {
                        showProgress(FPLocalize.getString(R.string.TXT_PAYMENT_PROCESSING), "");
                        MDSelfInkStampCart.getInstance().setSelectedCardItem("-1");
                        jumpToShoppingCart();
                    }
                }
            });

            stampDialog.show();
        } else {
            showProgress(FPLocalize.getString(R.string.TXT_PAYMENT_PROCESSING), "");
            MDSelfInkStampCart.getInstance().setSelectedCardItem("-1");
            jumpToShoppingCart();
        }
    }

    /**
     * Records the template so back navigation and retries resume with it, then opens address
     * design.
     */
    public void jumpToReturningAddress(String templateID) {
        _templateId = templateID;
        _jumpToChooseReturningAddress(templateID);
    }

    /**
     * Records the template, then opens the address editor.
     */
    public void jumpToEditReturningAddresss(String templateID) {
        _templateId = templateID;
        _jumpToEditReturningAddress(templateID);
    }

    /**
     * Builds a new editor, passing the template id both to the constructor and to the setter. It
     * swaps the branding for the envelope personalization title.
     */
    private void _jumpToEditReturningAddress(String templateID) {
        isShowHCFragment = false;
        editReturningAddressFragment = new MDEditReturningAddressFragment(templateID);
        editReturningAddressFragment.setTemplateID(templateID);
        TextView toolbarTitle = findViewById(TOOLBAR_TITLE);
        if (toolbarTitle != null) {
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarTitle.setText(FPLocalize.getString(R.string.TXT_HC_PERSONALIZEMYENVELOPE));
        }
        ImageView imageView = (ImageView) findViewById(R.id.welcome_action_bar_branding);
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        showFragment(editReturningAddressFragment);
    }

    /**
     * The returning address is cleared only when one is set. The stamp selection is always set to
     * "-1", the same value the stamp overlay's decline path uses.
     */
    private void _clearRAAndStampInCart() {
        if (MDHolidayCardCart.getInstance().getReturningAddressJSON() != null) {
            MDHolidayCardCart.getInstance().putReturningAddressJSON(null);
        }
        MDSelfInkStampCart.getInstance().setSelectedCardItem("-1");
    }

    /**
     * Reuses the design fragment and shows the make-my-envelope title in place of the branding
     * image.
     */
    private void _jumpToChooseReturningAddress(String templateID) {
        isShowHCFragment = false;
        if (chooseReturningAddressFragment == null) {
            chooseReturningAddressFragment = new MDChooseAddressDesignFragment();
        }
        TextView toolbarTitle = findViewById(TOOLBAR_TITLE);
        if (toolbarTitle != null) {
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarTitle.setText(FPLocalize.getString(R.string.TXT_HC_MAKE_MY_ENVELOPE));
        }
        ImageView imageView = (ImageView) findViewById(R.id.welcome_action_bar_branding);
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        showFragment(chooseReturningAddressFragment);
    }

    /**
     * Records save-later if anything was edited, otherwise no-thanks, then stops the dispatcher.
     */
    void refuseUpsell() {
        if (hasEdited()) {
            MDCardCacheManager.getInstance().setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), MDCardCacheManager.SAVE_LATER_CLICKED);
        } else {
            MDCardCacheManager.getInstance().setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), MDCardCacheManager.NO_THANKS_CLICKED);
        }

        MDHCNetTaskDispatcher.sharedInstance().stop();

        // Left drawer entries finish, and they call myDealsNoThanks only when not from my deals.
        // From my deals, the banner is hidden, the activity finishes, and myDealsNoThanks runs
        // unless both my-deals flags are set. Otherwise both flags lead to the my deals page, or
        // failing that a PCU back call whose exceptions are ignored; in that branch the activity
        // is not finished here.
        if (getComeFrom() == COME_FROM.LEFT_DRAWER) {
            finish();
            if (!_isFromMyDeals) {
                MyDealStatusManager.myDealsNoThanks(MDHolidayCardActivity.this);
            }
        } else {
            if (_isFromMyDeals) {
                MDUpsellManager.getInstance().setShowMyDealsBanner(false);
                if (MDUpsellManager.getInstance().isMyDealsEnable() &&
                        MDUpsellManager.getInstance().isMydealsShowAfterPcuNoThanks()) {
                    finish();
                } else {
                    finish();
                    MyDealStatusManager.myDealsNoThanks(MDHolidayCardActivity.this);
                }
            } else {
                if (MDUpsellManager.getInstance().isMyDealsEnable() &&
                        MDUpsellManager.getInstance().isMydealsShowAfterPcuNoThanks()) {
                    gotoMyDealsPage();
                } else {
                    try {
                        MyDealStatusManager.myDealsBack(MyDealStatusManager.GoBackUpSellType.PCU, null);
                    } catch (Exception ignore) {
                    }
                }
            }
        }

    }


    /**
     * A null fragment is ignored. An added fragment is only shown; any other replaces the
     * container's content with fade animations, so just one step fragment is attached at a time.
     */
    private void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
            transaction.replace(R.id.layout_fragment, fragment);
        }
        try {
            // Allowing state loss lets delayed posts commit after the state is saved; any
            // IllegalStateException is caught and logged.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so other classes can read the entry point without holding this activity.
     */
    public static COME_FROM getComeFrom() {
        return comeFrom;
    }

    /**
     * The check runs 300 ms later on the main handler. The gallery shows only when both sources
     * are ready and isShowHCFragment is set. With the price ready but templates still missing it
     * waits for the observer; with the price not ready, the retry dialog opens.
     */
    @Override
    public void priceReadyNow() {
        try {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    if (MDHolidayCardPriceTable.isReady()) {
                        Log.d("zzzzz", "HolidayCardActivity--->priceReadyNow, isPirceReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        if (MDHolidayCardTemplateManager.isReady()) {
                            Log.d("zzzzz", "HolidayCardActivity--->priceReadyNow, TemplateReady, isPirceReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            if (isShowHCFragment) {
                                showFragment(m_HolidayCardFragment);
                            }
                        }
                    } else {
                        onGetHolidayCardPriceFailed();
                    }
                }
            };
            handler.postDelayed(r, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes a null message so showRetryMessage picks the network or server text itself.
     */
    private void onGetHolidayCardPriceFailed() {
        String msg = null;
        showRetryMessage(msg);
    }

    /**
     * The retry dialog is skipped when both sources have become ready by the time this template
     * failure arrives.
     */
    private void onGetTemplateFailed(String msg) {
        if (!MDHolidayCardPriceTable.isReady() || !MDHolidayCardTemplateManager.isReady()) {
            showRetryMessage(msg);
        }
    }

    /**
     * The listener is registered before update starts, so the ready callback cannot be missed.
     */
    private void askPrice() {
        MDHolidayCardPriceTable.regListener(this);
        MDHolidayCardPriceTable.update();
    }

    private void askTemplate() {
        MDHolidayCardTemplateManager.getInstance().updateFromServer();
    }

    /**
     * An empty message becomes the network error text when offline, else the server error text. On
     * reuse, the cached dialog only gets its message replaced.
     */
    private void showRetryMessage(String errorMsg) {
        try {
            if (TextUtils.isEmpty(errorMsg)) {
                if (!CommonUtils.isNetworkAvailable(AppInfo.getApplication())) {
                    errorMsg = FPLocalize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
                } else {
                    errorMsg = FPLocalize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR);
                }

            }
            if (m_retryDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.strGetPriceErrorTitle)
                        .setMessage(errorMsg)
                        .setNegativeButton(R.string.strGetPriceErrorLater, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                // "Later" leaves the upsell through refuseUpsell.
                                refuseUpsell();
                            }
                        })
                        .setPositiveButton(R.string.strGetPriceErrorAgain, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                // "Again" waits 300 ms, shows progress again and re-requests only
                                // the source that is still not ready.
                                final Runnable r = new Runnable() {
                                    public void run() {
                                        showProgress(FPLocalize.getString(R.string.DLG_TITLE_CONNTECTING_TO_SERVER), FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
                                        if (!MDHolidayCardPriceTable.isReady()) {
                                            askPrice();
                                        }
                                        if (!MDHolidayCardTemplateManager.isReady()) {
                                            askTemplate();
                                        }
                                    }
                                };
                                handler.postDelayed(r, 300);
                            }
                        });
                m_retryDialog = builder.create();
            }
            if (!m_retryDialog.isShowing()) {
                m_retryDialog.setMessage(errorMsg);
                m_retryDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the retry dialog, a new dialog is built on each failure. "Again" calls
     * jumpToPersonalize with the stored template, which repeats the card creation while the cart
     * is still empty.
     */
    private void onGetCartIdFailed() {
        try {
            String errorMsg;
            if (!CommonUtils.isNetworkAvailable(AppInfo.getApplication())) {
                errorMsg = FPLocalize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
            } else {
                errorMsg = FPLocalize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR);
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.strGetPriceErrorTitle)
                    .setMessage(errorMsg)
                    .setNegativeButton(R.string.strGetPriceErrorLater, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            refuseUpsell();
                        }
                    })
                    .setPositiveButton(R.string.strGetPriceErrorAgain, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            jumpToPersonalize(_templateId);
                        }
                    });
            AlertDialog dlg = builder.create();
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable so the user cannot dismiss it while a request is pending. Any exception from
     * showing it is dropped.
     */
    public void showProgress(String title, String msg) {
        try {
            dlgProgress.setTitle(title);
            dlgProgress.setMessage(msg);
            dlgProgress.setCancelable(false);
            dlgProgress.show();
        } catch (Exception e) {
        }
    }

    /**
     * Any exception from dismissing it is dropped.
     */
    public void hideProgress() {
        try {
            if (dlgProgress != null) {
                dlgProgress.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only "Yes" leaves through refuseUpsell; "No" just closes the dialog.
     */
    private void showCancelDlg() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.DLG_TEXT_CANCEL_UPSELL)
                    .setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            refuseUpsell();
                        }
                    })
                    .setNegativeButton(R.string.TXT_NO, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the retry counter so each call gets its own three attempts.
     */
    private void requestCartId() {
        retryTime = 0;
        _requestCardId();
    }

    /**
     * Only onFailed retries, immediately: retryTime goes 0 to 1, then 1 to 2, then stops. A reply
     * with result false is neither stored nor retried.
     */
    private void _requestCardId() {
        MDJallaTorHolidayAPI.getInstance().createCard(new MDJallaTorHolidayAPI.MDAPICallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object != null && object.optBoolean("result") == true) {
                    String cartGUID = object.optString("cart_id");
                    String cartCookie = object.optString("cart_cookie");
                    MDHolidayCardCart.getInstance().setCartGUID(cartGUID, cartCookie);
                }
            }

            @Override
            public void onFailed(JSONObject s) {
                if (retryTime < 2) {
                    retryTime++;
                    _requestCardId();
                }
            }
        });
    }

    /**
     * The title and message are formatted from the stored preference strings. "Exit" leaves
     * through refuseUpsell, which records save-later when hasEdited is set; "Continue" only closes
     * the dialog.
     */
    public void showSaveForLaterConfirmDlg() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String title = getString(R.string.TXT_TITLE_SAVE_FOR_LATER, PreferencesRepository.getDialogTitleForHCPCU());
            String message = getString(R.string.TXT_MSG_SAVE_FOR_LATER, PreferencesRepository.getDialogMessageForHCPCU());
            builder.setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(R.string.TXT_BUTTON_EXIT, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refuseUpsell();
                        }
                    })
                    .setPositiveButton(R.string.TXT_BUTTON_CONTINUE, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            /*do nothing*/
                        }
                    });
            AlertDialog dlg = builder.create();
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasEdited() {
        return hasEdited;
    }

    /**
     * Refreshes the gallery's bottom text whenever the flag changes, as long as the gallery
     * fragment still exists.
     */
    public void setHasEdited(boolean hasEdited) {
        this.hasEdited = hasEdited;
        if (m_HolidayCardFragment != null) {
            m_HolidayCardFragment.refreshBottomText();
        }
    }
}

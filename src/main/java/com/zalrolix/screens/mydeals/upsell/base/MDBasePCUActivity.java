/*
 * Base activity for upsell screens. On creation it reads whether it was opened from My Deals and
 * the order id, puts the upsell manager into upsell mode, and may show the PCA window. Subclasses
 * wire their call-to-action and no-thanks views through updatePCACTAButton and
 * updatePCANoThanksButton. The click handlers report the choice through postChoice and then leave
 * through goNext. postChoice maps the upsell type to a product key, gathers session, order, source
 * and SKU fields, and sends them through one of two tracking calls chosen by the app name.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.api.client.util.Base64;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.docking.PCAWindow;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.AccountRepository;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;

import java.util.HashMap;

import org.json.JSONObject;

public class MDBasePCUActivity extends MDActivity {
    /**
     * Set from the INTENT_PARAM_FROM_MYDEALS extra and defaults to false. When true, the popup is
     * skipped, goNext just finishes, and no-thanks finishes without posting a choice.
     */
    protected boolean _isFromMyDeals;
    protected MD_UPSELL_TYPE product = MD_UPSELL_TYPE.PHOTOBOOK;
    /**
     * True between onResume and onPause, and false before the first resume.
     */
    public boolean isFrontPage = false;


    /**
     * Values passed as choiceType to postChoice: the call-to-action tap sends VIEWINSTORE and the
     * no-thanks tap sends NOTHANKS.
     */
    public static final String kTrackViewInStore = "VIEWINSTORE";
    public static final String kTrackNothanks = "NOTHANKS";
    public static final String kTrackSeen = "SEEN";
    public static final String kPbPcuTrackPAINTED = "PAINTED";

    /**
     * Read from the INTENT_PARAM_ORDER_ID extra; postChoice takes the order id from the upsell
     * manager instead of this field.
     */
    protected String originalId;
    public boolean isImageLoadingCompleted = false;
    public boolean isBannerLoadingCompleted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read only when an intent exists; otherwise both fields keep their defaults.
        if (getIntent() != null) {
            _isFromMyDeals = getIntent().getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false);
            originalId = getIntent().getStringExtra("INTENT_PARAM_ORDER_ID");
        }

        MDUpsellManager.getInstance().enterUpsellMode();

        // 如果从Mydeals来的，不显示popup
        if (!_isFromMyDeals && getIntent().getBooleanExtra("INTENT_PARAM_SHOW_DIALOG", true)) {
            showPCAWindow();
        }
    }

    /**
     * Overridable hook; by default it shows the PCA window for this activity.
     */
    protected void showPCAWindow() {
        PCAWindow.showWindow(this);
    }

    /**
     * isNoThanks selects NO_THANKS or GET_APP as the action that myDealsBack reports for a PCA
     * flow. A My Deals launch only finishes the screen. Exceptions are printed and do not
     * propagate to the calling click handler.
     */
    protected void goNext(boolean isNoThanks) {
        try {
            // 如果从Mydeals来的，取消掉upsell功能
            if (!_isFromMyDeals) {
                MyDealStatusManager.myDealsBack(MyDealStatusManager.GoBackUpSellType.PCA, isNoThanks ? MyDealStatusManager.GoBackActionType.NO_THANKS : MyDealStatusManager.GoBackActionType.GET_APP);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFrontPage = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFrontPage = true;
    }

    /**
     * Overload that sends no exit field.
     */
    public static void postChoice(MD_UPSELL_TYPE type, String choiceType) {
        postChoice(type, choiceType, null);
    }

    /**
     * A null type falls back to the current product info's type. Example: PHOTOBOOK_GIF maps to
     * pca_type "pb", DYNAMIC maps to the dynamic manager's configured key, and unlisted types map
     * to their own getValue. A non-null exit is sent as 1 or 0.
     */
    public static void postChoice(MD_UPSELL_TYPE type, String choiceType, Boolean exit) {
        MDProductFactory.MDProductInfo mdProductInfo = MDUpsellManager.getInstance().getProductInfo();
        if (mdProductInfo != null) {
            if (type == null) {
                type = mdProductInfo.getType();
            }
        }
        String product = null;
        if (type == MD_UPSELL_TYPE.FC) {
            product = "fc";
        } else if (type == MD_UPSELL_TYPE.PHOTOBOOK || type == MD_UPSELL_TYPE.PHOTOBOOK_GIF || type == MD_UPSELL_TYPE.ANIMATION_GIF) {
            product = "pb";
        } else if (type == MD_UPSELL_TYPE.GIFT) {
            product = "gift";
        } else if (type == MD_UPSELL_TYPE.GIFT_VIDEO) {
            product = "gift_video";
        } else if (type == MD_UPSELL_TYPE.GIFT_GIF) {
            product = "gift_gif";
        } else if (type == MD_UPSELL_TYPE.PHOTOTILE || type == MD_UPSELL_TYPE.PHOTOTILES_GIF) {
            product = "pt";
        } else if (type == MD_UPSELL_TYPE.INK) {
            product = "ink";
        } else if (type == MD_UPSELL_TYPE.DYNAMIC) {
            product = DynamicPCUManager.getInstance().getConfigPCUKey();
        } else {
            product = type.getValue();
        }

        // If the chosen branch yields a null key, no tracking request is made.
        if (product == null) {
            return;
        }

        MDUpsellFrom fromType = MDUpsellManager.getInstance().getMdUpsellFrom();
        // The source stays empty for every origin other than NORMAL_DEALS ("mydeals") and
        // NORMAL_POST_PCU ("pca").
        String source = "";
        switch (fromType) {
            case NORMAL_DEALS:
                source = "mydeals";
                break;
            case NORMAL_POST_PCU:
                source = "pca";
                break;
            default:
                break;
        }


        HashMap<String, Object> params = new HashMap<>();
        // login_hash, orig_order, sku_code and exit are added only when present. The map can
        // therefore hold just pca_type, choice_type, event_type and source.
        if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
            params.put("login_hash", AppInfo.getSessionKey());
        }
        params.put("pca_type", product);
        // choice_type and event_type always carry the same value.
        params.put("choice_type", choiceType);
        params.put("event_type", choiceType);
        if (!TextUtils.isEmpty(MDUpsellManager.getInstance().getOriginalOrderId())) {
            params.put("orig_order", MDUpsellManager.getInstance().getOriginalOrderId());
        }
        params.put("source", source);


        if (mdProductInfo != null) {
            // Only the first SKU's key is reported.
            MDProductFactory.MDSKUInfo mdskuInfo = mdProductInfo.getFirstSku();
            if (mdskuInfo != null) {
                params.put("sku_code", mdskuInfo.getKey());
            }
        }
        if (exit != null) {
            params.put("exit", exit ? 1 : 0);
        }

        // The app name chooses the endpoint. The first four apps send the whole params map through
        // TrackRepository. The next four send only the product key, the auto-login hash and
        // choiceType through FPApiStores. Any other app sends nothing.
        switch (AppInfo.getAppName()) {
            case PhotoTitles:
            case PhotoBooks:
            case JallaTor:
            case EasyTitle:
                // Results are only logged; a failure is not retried or shown to the user.
                TrackRepository.getInstance().trackingFPAPCUChoice(params, new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Log.d("UPDATE_CUSTOM_TYPE", "SUCCESS");
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        Log.d("UPDATE_CUSTOM_TYPE", "FAILED" + errorMsg);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
                break;
            case Gifts:
            case FPCards:
            case Postagram:
            case InkCards:
                FPApiStores trackingApiCall = ApiClient.getService(FPApiStores.class);
                ApiClient.request(trackingApiCall.trackingPCUChoice(product, MyDealsSDKManager.getInstance().getAutoLoginHash(), choiceType), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Log.d("UPDATE_CUSTOM_TYPE", "SUCCESS");

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        Log.d("UPDATE_CUSTOM_TYPE", "FAILED" + errorMsg);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
                break;
            default:
                break;
        }
    }

    //----------------------------------------------------------------------------------------------
    //按钮配置
    //----------------------------------------------------------------------------------------------
    protected final void updatePCACTAButton(MDProductFactory.MDSKUInfo product, Button ctaBtn) {
        // Color, text color and label are applied only when non-empty, so otherwise the layout's
        // own values remain.
        String buttonColor = product.getWelcomeCTAButtonColor();
        String buttonTextColor = product.getWelcomeCTAButtonTextColor();

        String externalUrl = product.getExternalUrl();

        // A "%@" placeholder is replaced by the account email, Base64-encoded and then
        // URL-encoded. An empty URL falls back to the gift store link resource. A URL that has the
        // placeholder but no account email is kept unchanged, placeholder included.
        if (!TextUtils.isEmpty(externalUrl) && externalUrl.contains("%@") && !TextUtils.isEmpty(AccountRepository.getInstance().getAccount().email)) {
            externalUrl = externalUrl.replace("%@", Uri.encode(Base64.encodeBase64String(AccountRepository.getInstance().getAccount().email.getBytes())));
        } else if (TextUtils.isEmpty(externalUrl)) {
            externalUrl = getString(R.string.LINK_GIFT_APP_STORE);
        }

        // The button is shown even when no styling values are set.
        ctaBtn.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(buttonColor)) {
            ViewCompat.setBackgroundTintList(ctaBtn, ColorStateList.valueOf(CommonUtils.colorWithHexString(buttonColor)));
        }

        if (!TextUtils.isEmpty(buttonTextColor)) {
            ctaBtn.setTextColor(ColorStateList.valueOf(CommonUtils.colorWithHexString(buttonTextColor)));
        }

        if(!TextUtils.isEmpty(product.getButtonName())){
            ctaBtn.setText(product.getButtonName());
        }

        final String finalExternalUrl = externalUrl;
        ctaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On tap: log the event, post VIEWINSTORE, leave through goNext(false), then
                // schedule opening the URL 100 ms later.
                AmplitudeEventHelper.PCAGetOurNewFreeAppButtonTapped();
                postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), kTrackViewInStore);
                goNext(false);
                // 添加跳转到 电子卡 的appstore
                gotoMarketWithDelay(finalExternalUrl);

            }
        });
    }

    protected final void updatePCANoThanksButton(MDProductFactory.MDSKUInfo product, TextView tv) {
        // Applies the no-thanks styling. An unparsable color string is caught and printed, and the
        // current text color stays.
        String color = product.getNoThanksColor();
        // setFlags replaces every paint flag with underline only, so anti-aliasing has to be
        // turned back on afterwards.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.getPaint().setAntiAlias(true);
        if (!TextUtils.isEmpty(color)) {
            try {
                tv.setTextColor(CommonUtils.colorWithHexString(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AmplitudeEventHelper.PCANoThanksButtonTapped();

                // From My Deals, the banner is hidden and the screen closes with no tracking.
                // Otherwise NOTHANKS is posted and goNext(true) reports NO_THANKS.
                if (_isFromMyDeals) {
                    MDUpsellManager.getInstance().setShowMyDealsBanner(false);
                    finish();
                } else {
                    postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), kTrackNothanks);
                    goNext(true);
                }
            }
        });

    }


    /**
     * Posts to a Handler bound to the calling thread's looper and opens the URL in a new task
     * after 100 ms. If no activity can handle the intent, an error is logged instead of the
     * exception propagating.
     */
    protected void gotoMarketWithDelay(final String url) {
        Handler h = new Handler();
        h.postDelayed(() -> {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                com.alnoro.wrenda.commonlibrary.tools.Log.e(TAG, "openStore--->no market app found!");
            }
        }, 100);
    }
}

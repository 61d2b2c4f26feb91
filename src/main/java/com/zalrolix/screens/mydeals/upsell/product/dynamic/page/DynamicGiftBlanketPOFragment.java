/*
 * Shows the last upsell page for a dynamic photo blanket: a live preview of the designed product,
 * an optional banner, a call-to-action button and a "no thanks" link. On creation it points the
 * shared DynamicPCUManager at this page's template, item and SKU, then starts uploadCart.
 * uploadCart either caches the cart at once or restarts the unfinished photo uploads and polls
 * every 200 ms until they finish. cacheCartJson sends the cart to the server and, when every photo
 * path is local, copies the photos and the cart JSON into a "blanket" folder. The CTA leaves this
 * page and opens the pcu's ctaButtonUrl only after cartUploaded is true; "no thanks" drops the
 * added items and goes back.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.McDynamicDataHelperManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.screens.upload.MDUploadController;
import com.zalrolix.screens.upload.MDUploadingProgressActivity;
import com.zalrolix.utils.ColorUtilsKt;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.pcuview.PCUView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The fragment for the product of Gift Blanket(Photo Blanket).
 * This is the pca page
 */

public class DynamicGiftBlanketPOFragment extends MDBaseFragment {

    private static final String TAG = "DynamicGiftBlanketPOFragment";

    /**
     * Set in onAttach by casting the host, so a host that is not an MDUpsellTemplateActivity
     * throws a ClassCastException there. The CTA transition, the "no thanks" handler and goBack
     * all use it.
     */
    public MDUpsellTemplateActivity activity;

    protected TextView noThanks;
    protected RelativeLayout layoutContent;
    protected AppCompatButton btnAddOrder;

    /**
     * The {@link DynamicUiCell} of this page.
     */
    public DynamicUiCell uiCell;

    protected RelativeLayout bannerLayout;
    protected ImageView banner;

    /**
     * Replaced by a new view on every initPCUView run, and never reused between runs.
     */
    public volatile PCUView mPCUView;

    /**
     * onActivityResult matches this code to learn that MDUploadingProgressActivity finished.
     */
    protected static final int REQUEST_CODE_UPLOAD = 122;

    /**
     * Always the first SKU of the current product info. Its key is handed to DynamicPCUManager
     * each time the page is created or shown again.
     */
    protected MDProductFactory.MDSKUInfo m_frameSKU = null;

    /**
     * Must be set through setTemplateId before the view is created. onCreateView, onHiddenChanged,
     * initPCUView and onBackPressed all look up the template and dynamic item by this id.
     */
    protected String templateId;

    public DynamicGiftBlanketPOFragment() {
        super();
        // Read once, when the fragment is constructed. If the manager has no "designer" cell,
        // onCreateView skips the banner, CTA and "no thanks" setup and only builds the view and
        // starts the cart upload.
        uiCell = DynamicPCUManager.getInstance().getUiCell("designer");
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity() is already non-null here because attachment has begun, so later handlers
        // can use this field instead.
        activity = (MDUpsellTemplateActivity) getActivity();
    }


    /**
     * When the fragment is shown again after being hidden, it points the shared manager back at
     * this page's template, item and SKU, then rebuilds the preview. An exception at any step is
     * printed and the remaining steps are skipped.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                DynamicItem dynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
                this.m_frameSKU = MDUpsellManager.getInstance().getProductInfo().getSkus().get(0);

                DynamicPCUManager.getInstance().setTemplateId(templateId);
                DynamicPCUManager.getInstance().setDynamicItemId(dynamicItem.getUid());
                DynamicPCUManager.getInstance().setSkuKey(m_frameSKU.getKey());

                refreshPCUView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no product info the host is already finishing (see checkProductInfo), so no view is
        // built.
        if (!checkProductInfo()) {
            return null;
        }

        View fragmentView = inflater.inflate(R.layout.md_fragment_blanket_po, container, false);

        noThanks = fragmentView.findViewById(R.id.txt_nothanks);
        layoutContent = fragmentView.findViewById(R.id.layout_content);
        btnAddOrder = fragmentView.findViewById(R.id.button_purchase);
        bannerLayout = fragmentView.findViewById(R.id.banner_layout);
        banner = fragmentView.findViewById(R.id.image_banner);

        // Repeats the setup in onHiddenChanged, so the shared manager holds this page's template,
        // item and SKU key before the preview and the cart work below run.
        DynamicItem dynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        this.m_frameSKU = MDUpsellManager.getInstance().getProductInfo().getSkus().get(0);

        DynamicPCUManager.getInstance().setTemplateId(templateId);
        DynamicPCUManager.getInstance().setDynamicItemId(dynamicItem.getUid());
        DynamicPCUManager.getInstance().setSkuKey(m_frameSKU.getKey());

        // With a banner, initLiveBanner calls refreshPCUView itself once the banner is in place,
        // so the preview measures the space that is left. Without one, the image is hidden and the
        // preview is built now.
        if (uiCell != null) {
            if (uiCell.banner.show) {
                initLiveBanner();
            } else {
                banner.setVisibility(View.GONE);
                refreshPCUView();
            }

            if (uiCell.ctaButton.show) {
                btnAddOrder.setVisibility(View.VISIBLE);
                btnAddOrder.setText(uiCell.ctaButton.text_preview);

                if (!TextUtils.isEmpty(uiCell.ctaButton.color)) {
                    // The configured hex color becomes the tint, and pcu_button_disable is passed
                    // as the second color of the state list. An empty color keeps the button's
                    // default tint.
                    ViewCompat.setBackgroundTintList(btnAddOrder, ColorUtilsKt.createColorStateList(CommonUtils.colorWithHexString(uiCell.ctaButton.color), getResources().getColor(R.color.pcu_button_disable)));
                }

                // Checks noUploadCompletedList again at tap time. If any photo still is not
                // uploaded, it opens the uploading progress screen, whose RESULT_OK comes back
                // through onActivityResult. Otherwise it goes straight on to
                // jumpToGiftAndUploadCart.
                btnAddOrder.setOnClickListener(view -> {
                    boolean isUploadCompleted = true;
                    if (!noUploadCompletedList.isEmpty()) {
                        for (MDCart.MDCartItem cartItem : noUploadCompletedList) {
                            if (!cartItem.getSelectedPhoto().isUploadCompleted(cartItem)) {
                                isUploadCompleted = false;
                            }
                        }
                    }

                    if (!isUploadCompleted) {
                        // Prepare result data.
                        Bundle jumpParam = new Bundle();
                        jumpParam.putSerializable("ShippingMethod", MDCart.getInstance().getShippingMethod());
                        jumpParam.putSerializable("INTENT_PARAM_PRODUCT", MDUpsellManager.getInstance().getProduct());

                        Intent i = new Intent();
                        i.putExtra("jumpParam", jumpParam);
                        // Marks the launch as coming from the gift blanket flow for the progress
                        // screen.
                        i.putExtra("isGiftBlanket", true);
                        i.setClass(getContext(), MDUploadingProgressActivity.class);
                        startActivityForResult(i, REQUEST_CODE_UPLOAD);
                        // The progress screen fades in over this page, which does not animate out.
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
                    } else {
                        jumpToGiftAndUploadCart();
                    }
                });
            } else {
                btnAddOrder.setVisibility(View.GONE);
            }

            // The "no thanks" link is shown whenever a ui cell exists, even when the CTA is
            // hidden. It is drawn underlined and anti-aliased.
            noThanks.setVisibility(View.VISIBLE);
            noThanks.setTextColor(CommonUtils.colorWithHexString(uiCell.noThanks.color));
            noThanks.setText(uiCell.noThanks.text);
            noThanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            noThanks.getPaint().setAntiAlias(true);
            // Records NOTHANKS, drops the added order items and this product's upsell items from
            // the cart, and returns. These are the same steps as goBack, but with no null check on
            // activity.
            noThanks.setOnClickListener(view -> {
                MD_UPSELL_TYPE productType = MDUpsellManager.getInstance().getProductInfo().getType();
                MDBasePCUActivity.postChoice(productType, "NOTHANKS", true);

                DynamicItemManager.getInstance().clearAddedOrderItems();
                MDCart.getInstance().removeUpsellItemsPCU(MDUpsellManager.getInstance().getProduct());
                activity.backFromPCA();
            });
        }

        // SEEN is posted every time the view is created, whether or not a ui cell was found.
        MD_UPSELL_TYPE productType = MDUpsellManager.getInstance().getProductInfo().getType();
        MDBasePCUActivity.postChoice(productType, "SEEN", true);

        // Clearing the flag starts a new upload cycle. cacheCartJson returns at once while the
        // flag is true, so without this a recreated view would never send its cart again.
        cartUploaded = false;
        uploadCart();
        return fragmentView;
    }

    /**
     * Returns false when MDUpsellManager has no product info. In that case it finishes the host
     * and starts the main launcher activity, and any exception from doing so is only printed.
     */
    protected boolean checkProductInfo() {
        boolean result = (MDUpsellManager.getInstance().getProductInfo() != null);
        if ((!result) && (getActivity() != null)) {
            try {
                getActivity().finish();
                CommonUtils.launchMainLauncherActivity(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * If the cart is already cached, the jump happens now. Otherwise a progress dialog shows while
     * the cart is cached on the urgent queue, then the jump follows. goToMarket dismisses the
     * dialog. When the server did not take the cart, an error shows in place of the jump.
     */
    private void jumpToGiftAndUploadCart() {
        if (cartUploaded) {
            jumpToOtherApp();
        } else {
            showProgress();

            // Only reports that the user is waiting. All three callbacks are empty, so the result
            // of tracking does not affect the jump.
            TrackRepository.getInstance().trackEvent("waiting_upload_cart", new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject object) {

                }

                @Override
                public void onFailure(String errMsg) {

                }

                @Override
                public void onFinish() {

                }
            });

            // cacheCartJson is synchronized, so if the polling timer is already caching, this call
            // waits for it and then returns at once on cartUploaded. The flag read next then holds
            // that earlier cycle's result.
            AppInfo.getApplication().postInUrgentQuery(new Runnable() {
                @Override
                public void run() {
                    cacheCartJson();
                    if (cartUploaded) {
                        // Both outcomes touch the dialog and views, so they are posted back to the
                        // main looper.
                        new Handler(Looper.getMainLooper()).post(() -> jumpToOtherApp());
                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> showUploadCartError());
                    }
                }
            });
        }
    }

    /**
     * The order matters. goBack clears the added items and leaves the page, VIEWINSTORE is
     * recorded, and then goToMarket opens the store link after a 100 ms delay and dismisses the
     * progress dialog.
     */
    protected void jumpToOtherApp() {
        goBack();
        MDBasePCUActivity.postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), "VIEWINSTORE", true);
        goToMarket(DynamicPCUManager.getInstance().getDynamicPCU());
    }

    /**
     * The current polling task and its timer. uploadCart replaces both on each call, and release
     * cancels the timer.
     */
    protected TimerTask runnable;
    protected Timer timer;
    /**
     * Items whose photo upload was not complete when uploadCart last ran. The CTA handler reads
     * this list to decide whether to show the upload progress screen.
     */
    protected ArrayList<MDCart.MDCartItem> noUploadCompletedList = new ArrayList<>();

    protected void uploadCart() {
        ArrayList<MDCart.MDCartItem> cartItems = new ArrayList<>(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.DYNAMIC));
        final ArrayList<MDCart.MDCartItem> pendingList = new ArrayList<>();
        // The field and the polling task share the same list object, so the CTA and the poller
        // check the same items of this cycle.
        noUploadCompletedList = pendingList;

        for (int index = 0; index < cartItems.size(); index++) {
            if (!cartItems.get(index).getSelectedPhoto().isUploadCompleted(cartItems.get(index))) {
                noUploadCompletedList.add(cartItems.get(index));
            }
        }

        // Nothing is pending, so the cart is cached straight away on the urgent queue and no
        // polling starts.
        if (noUploadCompletedList.isEmpty()) {
            AppInfo.getApplication().postInUrgentQuery(() -> cacheCartJson());
            return;
        }

        for (MDCart.MDCartItem item : noUploadCompletedList) {
            // The pending photos get their status reset before they are queued again.
            item.getSelectedPhoto().ResetStatus();
        }

        // The cart is filtered, and then every item of the copy, finished or not, is added back
        // with an upload task for its id on the freshly reset controller.
        MDCart.getInstance().filterJustForUpsellItems();
        MDUploadController.sharedController().reset();
        for (MDCart.MDCartItem item : cartItems) {
            MDCart.getInstance().addItem(item);
            MDUploadController.sharedController().addTask(item.getItemID());
        }

        // A cancelled Timer cannot schedule new tasks, so always start a fresh one.
        if (timer != null) {
            timer.cancel();
        }
        // A non-daemon timer, so its thread can keep the process alive until it is cancelled.
        timer = new Timer(false);
        // The task keeps the timer it was scheduled on, so it cancels that timer even after a
        // later uploadCart has replaced the field.
        final Timer pollTimer = timer;

        if (runnable != null) {
            runnable.cancel();
        }

        // Polls until every pending photo has finished uploading, then caches the cart.
        runnable = new TimerTask() {

            @Override
            public void run() {
                boolean uploadCompleted = true;
                // Every pending item is checked on each run. An empty list counts as complete.
                if (!pendingList.isEmpty()) {
                    for (MDCart.MDCartItem cartItem : pendingList) {
                        if (!cartItem.getSelectedPhoto().isUploadCompleted(cartItem)) {
                            uploadCompleted = false;
                        }
                    }
                }

                if (uploadCompleted) {
                    try {
                        // Cancelling stops future runs, but this run goes on into cacheCartJson on
                        // the timer thread. A late extra call is harmless because cacheCartJson
                        // returns once cartUploaded is true.
                        pollTimer.cancel();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    cacheCartJson();
                }
            }
        };

        // The first check runs after 200 ms and then every 200 ms. For example, a photo that
        // finishes at 450 ms is seen by the run at 600 ms.
        timer.schedule(runnable, 200, 200);
    }

    /**
     * Handles three cases. An empty URL builds the preview at once. A URL ending in jpg, jpeg or
     * png is loaded into the banner image. Any other URL is treated as the source of the JSON that
     * a LiveBannerView renders.
     */
    protected void initLiveBanner() {
        String banerLiveUrl = uiCell.banner.pca_exit_banner;
        if (!TextUtils.isEmpty(banerLiveUrl)) {
            if (banerLiveUrl.endsWith("jpg") || banerLiveUrl.endsWith("jpeg") || banerLiveUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(banerLiveUrl, banner, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null) {
                            params.width = DeviceUtil.getScreenWidth(getContext());
                            // Keeps the image's aspect ratio at full screen width. For example, a
                            // 1200x400 image on a 1080 px screen gives 1080*400/1200 = 360.
                            // Multiplying before dividing avoids losing precision in integer math.
                            params.height = DeviceUtil.getScreenWidth(getContext()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(params);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);

                        // The preview is built only after the banner has its final height, so
                        // layoutContent is measured without the space the banner takes.
                        refreshPCUView();
                    }
                });
            } else {
                JSONObject cacheJsonObject;
                // The add-another workflow strips "_designer" and uses the "normal" cached JSON. A
                // free product swaps "_designer" for "_free" and uses the "free" entry. Otherwise
                // the URL stays as it is. The changed URL matters only when no cached JSON exists
                // and it is fetched.
                if (McDynamicDataHelperManager.getInstance().isAddAnotherWorkflow()) {
                    banerLiveUrl = banerLiveUrl.replace("_designer", "");
                    cacheJsonObject = DynamicPCUManager.getInstance().getBannerJsons().get("normal");
                } else if (McDynamicDataHelperManager.getInstance().isFreeProduct()) {
                    banerLiveUrl = banerLiveUrl.replace("_designer", "_free");
                    cacheJsonObject = DynamicPCUManager.getInstance().getBannerJsons().get("free");
                } else {
                    cacheJsonObject = DynamicPCUManager.getInstance().getBannerJsons().get("normal");
                }

                // A cached banner JSON is shown at once, in place of the image, with no network
                // request.
                if (cacheJsonObject != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    final LiveBannerView bannerView = new LiveBannerView(getContext());
                    banner.setVisibility(View.GONE);

                    bannerView.updateBannerTitle(cacheJsonObject);
                    bannerView.setLayoutParams(params);
                    bannerLayout.addView(bannerView);

                    refreshPCUView();
                } else {
                    String fgUrl = banerLiveUrl;
                    // The banner is built from the response's "value" object, and only while the
                    // activity is alive and not finishing. refreshPCUView runs after success and
                    // after failure, so the preview is built either way.
                    ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(fgUrl), new ApiCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                                final LiveBannerView bannerView = new LiveBannerView(getContext());

                                if (object != null) {
                                    JSONObject jsonObject = object.optJSONObject("value");
                                    if (jsonObject != null) {
                                        banner.setVisibility(View.GONE);

                                        bannerView.updateBannerTitle(jsonObject);
                                        bannerView.setLayoutParams(params);
                                        bannerLayout.addView(bannerView);
                                    }
                                }
                            }

                            refreshPCUView();
                        }

                        @Override
                        public void onFailure(String errMsg) {
                            refreshPCUView();
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                }
            }
        } else {
            refreshPCUView();
        }
    }

    /**
     * Handler() binds to the looper of the calling thread. The inner layoutContent.post then runs
     * only after the view has been laid out, so getWidth and getHeight hold measured sizes. A size
     * of zero makes initPCUView do nothing.
     */
    public void refreshPCUView() {
        // Wait for the content layout to be measured before building the PCUView.
        Handler handler = new Handler();
        handler.post(() -> {
            layoutContent.post(() -> {
                int width = layoutContent.getWidth();
                int height = layoutContent.getHeight();

                initPCUView(width, height);
            });
        });
    }

    /**
     * Pins the content area to its measured size, then removes the previous preview. If the
     * template or layout is missing it returns after the removal, which leaves the area empty.
     */
    private void initPCUView(int width, int height) {
        if (width > 0 && height > 0) {
            layoutContent.getLayoutParams().width = width;
            layoutContent.getLayoutParams().height = height;
            layoutContent.removeAllViews();

            DynamicItem dynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
            DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(templateId);
            DynamicLayout dynamicLayout = DynamicPCUManager.getInstance().getLayout(dynamicItem.getTemplateId(), dynamicItem.getLayoutId());
            if (template == null || dynamicLayout == null) {
                return;
            }

            int layoutWidth = template.getWidth();
            int layoutHeight = template.getHeight();

            DynamicOverlay overlay;
            if (!TextUtils.isEmpty(dynamicLayout.getOverlay())) {
                // A layout that names an overlay uses that one. Otherwise the overlay is chosen
                // from the template's own width and height.
                overlay = DynamicPCUManager.getInstance().getOverlay(dynamicLayout.getOverlay(), template);
            } else {
                overlay = DynamicPCUManager.getInstance().getOverlay(layoutWidth, layoutHeight, template);
            }

            String overlayUrl = overlay.url;
            PhotoFrameTemplate photoFrameTemplate = new PhotoFrameTemplate();
            // The overlay's size, drawable rectangle and margins are copied into a
            // PhotoFrameTemplate, which getViewParamsMap uses to place the slots inside the
            // measured width and height.
            photoFrameTemplate.originalWidth = (int) overlay.width;
            photoFrameTemplate.originalHeight = (int) overlay.height;
            photoFrameTemplate.originalDrawableRect = new RectF(overlay.left, overlay.top, overlay.right, overlay.bottom);
            photoFrameTemplate.originalMargins = overlay.margins;

            HashMap<String, PCUView.ViewParams> viewParamsHashMap = DynamicViewManager.getInstance().getViewParamsMap(templateId, overlayUrl, width, height, photoFrameTemplate);
            // The photo and caption slot ids come from the dynamic item's own template and layout
            // ids.
            ArrayList<String> imagePartsList = DynamicViewManager.getInstance().getPhotoSlotIdList(dynamicItem.getTemplateId(), dynamicItem.getLayoutId());
            ArrayList<String> captionPartsList = DynamicViewManager.getInstance().getCaptionSlotIdList(dynamicItem.getTemplateId(), dynamicItem.getLayoutId());
            PCUView.ViewFlag viewFlag = new PCUView.ViewFlag(true, true, false, false);

            mPCUView = DynamicViewManager.getInstance().initView(getActivity(), templateId, viewParamsHashMap, imagePartsList, captionPartsList, viewFlag, null);
            layoutContent.addView(mPCUView);
        }
    }

    /**
     * True once cacheCartJson has finished a cycle in which the server accepted the cart.
     * onCreateView resets it, and the CTA path checks it to skip caching again.
     */
    protected boolean cartUploaded = false;

    /**
     * Called from the polling timer, the urgent-queue runnable and the CTA path. Being
     * synchronized and checking cartUploaded first means the work runs once per uploadCart cycle,
     * or again after a failed upload. A second caller waits here until the first has finished.
     */
    protected synchronized void cacheCartJson() {
        boolean uploadFailed = false;
        try {
            if (cartUploaded) {
                return;
            }

            // The upsell type from getProduct picks which cart items the JSON builders include.
            MD_UPSELL_TYPE pcuType = MDUpsellManager.getInstance().getProduct();
            DynamicPCUManager.DynamicPCU dynamicPCU = DynamicPCUManager.getInstance().getDynamicPCU();

            org.json.simple.JSONObject json;
            // A pcu that flags its cart as PB format gets the PB-format JSON. Otherwise, including
            // when no pcu exists, the mydeals format is used.
            if (dynamicPCU != null && dynamicPCU.cartIsPbFormat) {
                json = MDCart.getInstance().getPBFormatCartSimpleJson(pcuType);
            } else {
                json = MDCart.getInstance().getMydealsCartJson(pcuType);
            }
            org.json.simple.JSONObject photoUrlsJson = (org.json.simple.JSONObject) json.get("photo_urls");
            // The photos are only cached when every photo url is local (or missing).
            boolean allPhotosLocal = false;
            // For example, {"a": "/sdcard/x.jpg", "b": null} counts as all local, while any entry
            // whose path is not local makes it false. An empty or missing map also stays false, so
            // only the server send happens.
            if (photoUrlsJson != null && !photoUrlsJson.isEmpty()) {
                allPhotosLocal = true;
                for (Object object : photoUrlsJson.values()) {
                    if (object != null && !FileUtil.isLocalPath(object.toString())) {
                        allPhotosLocal = false;
                        break;
                    }
                }
            }

            // The server gets the cart without photo paths. The paths are added back later only in
            // the cached file.
            json.remove("photo_urls");
            // The send happens before the local-photo check, so it runs for every cart. Its result
            // is the one the finally block stores.
            uploadFailed = !sendCartJsonToServer(json, dynamicPCU);
            if (!allPhotosLocal) {
                return;
            }

            Context appContext = AppInfo.getApplication().getApplicationContext();
            File cacheDir;
            cacheDir = appContext.getFilesDir();
            if (cacheDir == null) {
                return;
            }

            // The cache lives under the app's private files directory, in a "blanket" subfolder.
            File targetDir = new File(cacheDir.getAbsolutePath() + "/blanket");

            if (!targetDir.exists() || !targetDir.isDirectory()) {
                targetDir.mkdirs();
            }

            // Files left by an earlier cycle are deleted, so the folder holds only this cart's
            // copies.
            clearCartCacheData(targetDir);

            String cacheFolderPath = targetDir.getAbsolutePath();
            if (TextUtils.isEmpty(cacheFolderPath)) {
                return;
            }

            org.json.simple.JSONObject cachePhotosJson = new org.json.simple.JSONObject();
            for (Object entryObject : photoUrlsJson.entrySet()) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) entryObject;
                if (entry.getValue() == null) {
                    continue;
                }
                String sourcePath = entry.getValue().toString();
                // A content: path is first turned into a real file path, so it can be opened as a
                // file.
                if (FileUtil.isContentPath(sourcePath)) {
                    sourcePath = FileUtil.getRealPathFromURI(AppInfo.getApplication(), FileUtil.convertContentPathToUri(sourcePath));
                }
                File sourceFile = new File(FileUtil.convertFilePathToUri(sourcePath));
                // Prefixed with its index, so two photos with the same file name do not share one copy.
                String cacheFileName = cachePhotosJson.size() + "_" + sourceFile.getName();
                // The counter only counts copied entries, since null values are skipped. For
                // example, a third copied photo named IMG_1.jpg becomes 2_IMG_1.jpg.
                File cacheFile = new File(cacheFolderPath + File.separator + cacheFileName);

                FileInputStream fis = null;
                FileOutputStream fos = null;
                FileChannel input = null;
                FileChannel output = null;
                try {
                    fis = new FileInputStream(sourceFile);
                    fos = new FileOutputStream(cacheFile);
                    input = fis.getChannel();
                    output = fos.getChannel();
                    if (input != null) {
                        input.transferTo(0, input.size(), output);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // One failed copy ends the whole method. No cart JSON file is written, but the
                    // finally block still records the server result.
                    return;
                } finally {
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                String filePath = FileUtil.addFileHeadForPath(cacheFile.getAbsolutePath());
                // Every occurrence of the FP package name in the cached path is replaced by the
                // gift package name. The key stays the same as the source entry's.
                cachePhotosJson.put(entry.getKey(), filePath.replace(PackageUtil.getFPPackageName(), PackageUtil.getGiftPackageName()));
            }

            json.put("photo_urls", cachePhotosJson);

            OutputStreamWriter out = null;
            try {
                // FileOutputStream truncates, so each cycle overwrites blanketCart.json in the
                // same folder as the copied photos.
                File cacheJsonFile = new File(cacheFolderPath + "/" + "blanketCart.json");
                OutputStream os = new FileOutputStream(cacheJsonFile);
                out = new OutputStreamWriter(os);

                json.writeJSONString(out);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // This is set in finally, so a partial attempt still counts as done. A later CTA tap
            // then jumps straight to the other app without caching again. Only a cart the server
            // did not take stays not uploaded, so the next CTA tap sends it again.
            cartUploaded = !uploadFailed;
        }
    }

    /**
     * The framework gives fragments no back callback, so this runs only when something calls it.
     * It clears the added items and, 200 ms later, asks the host to reopen the design page for
     * this templateId.
     */
    public void onBackPressed() {
        DynamicItemManager.getInstance().clearAddedOrderItems();
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            MDUpsellTemplateActivity templateActivity = (MDUpsellTemplateActivity) getActivity();

            templateActivity.jumpToDesign(templateId);
        }, 200);
    }

    /**
     * Deletes only the direct entries of the folder. A missing folder or a path that is not a
     * directory is left alone, and exceptions are printed.
     */
    protected void clearCartCacheData(File cacheFolder) {
        try {
            if (!cacheFolder.exists() || !cacheFolder.isDirectory()) {
                return;
            }
            File[] files = cacheFolder.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file == null || !file.exists()) {
                        continue;
                    }
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This uses a blocking execute(), so it must not run on the main thread. Returns false when the
     * request fails or the server answers with an error ("result" false).
     */
    protected boolean sendCartJsonToServer(org.json.simple.JSONObject cartJson, DynamicPCUManager.DynamicPCU pcu) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", "fp");
        params.put("app", "fpg_android");
        params.put("fp_app", AppInfo.getClientId());
        params.put("fp_device_id", AppInfo.getInstallId());
        params.put("key", AppInfo.getSessionKey());
        // The cart itself goes as the form field package_data, as a JSON string.
        params.put("package_data", cartJson.toJSONString());

        try {
            String serverUrl = getUploadCartUrl(pcu);
            retrofit2.Call<org.json.JSONObject> rq = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, FPApiStores.class).remoteUpload(serverUrl, params);
            retrofit2.Response<JSONObject> response = rq.execute();
            JSONObject body = response.body();
            Log.e(TAG, "upload cart - serverUrl: " + serverUrl + "\n result: " + body);
            // A body with no "result" key counts as success. For example, {"result":false} gives
            // false, and so do an HTTP error status and an empty body.
            return response.isSuccessful() && body != null && body.optBoolean("result", true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A non-empty upload URL on the pcu always wins. Otherwise the server kind picks the endpoint.
     * For CUSTOM, the server URL is checked for "stage" before "pre", so a URL containing both
     * words goes to stage, and an empty URL goes to live.
     */
    private String getUploadCartUrl(DynamicPCUManager.DynamicPCU pcu) {
        if (pcu != null && !TextUtils.isEmpty(pcu.fg_upload_package_url)) {
            return pcu.fg_upload_package_url;
        }
        SERVER_KIND appBuildType = AppInfo.getServerKind();
        String serverUrl = AppInfo.getServerUrl();

        if (SERVER_KIND.STAGE == appBuildType) {
            return "https://stage.upload.example/package_data";
        } else if (SERVER_KIND.PRE == appBuildType) {
            return "https://pre.upload.example/package_data";
        } else if (SERVER_KIND.LIVE == appBuildType) {
            return "https://live.upload.example/package_data";
        } else if (SERVER_KIND.CUSTOM == appBuildType) {
            if (TextUtils.isEmpty(serverUrl)) {
                return "https://live.upload.example/package_data";
            }
            if (serverUrl.contains("stage")) {
                return "https://stage.upload.example/package_data";
            } else if (serverUrl.contains("pre")) {
                return "https://pre.upload.example/package_data";
            }
        }
        return "https://live.upload.example/package_data";
    }

    /**
     * Runs after 100 ms on this thread's looper. A null pcu skips the intent, but the progress
     * dialog is dismissed in every case. NEW_TASK lets the view intent start a separate task. If
     * no app handles the link, that is only logged.
     */
    protected void goToMarket(DynamicPCUManager.DynamicPCU pcu) {
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            if (pcu != null) {
                String url = pcu.ctaButtonUrl;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    Log.e(TAG, "openStore--->no market app found!");
                }
            }
            dismissProgress();
        }, 100);
    }

    /**
     * Does nothing when the fragment was never attached. Otherwise it clears the added items and
     * the product's upsell items before returning.
     */
    protected void goBack() {
        if (this.activity == null) {
            return;
        }

        DynamicItemManager.getInstance().clearAddedOrderItems();
        MDCart.getInstance().removeUpsellItemsPCU(MDUpsellManager.getInstance().getProduct());
        activity.backFromPCA();
    }

    /**
     * Created on first use and reused. dismissProgress drops it, so the next showProgress builds a
     * new one.
     */
    protected ProgressDialog dlgProgress;

    protected void showProgress() {
        try {
            if (dlgProgress == null) {
                dlgProgress = new ProgressDialog(getActivity());
            }
            // The title and message are set again on each show, even when the dialog is reused.
            dlgProgress.setTitle(FPLocalize.getString(R.string.TXT_LOADING) + "...");
            dlgProgress.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG) + "...");
            dlgProgress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cart did not reach the server: the progress dialog goes and the user stays on this page.
     */
    protected void showUploadCartError() {
        // The error dialog appears only when the host is an MDBaseUpsellActivity. Otherwise the
        // dialog is simply dismissed.
        dismissProgress();
        if (getActivity() instanceof MDBaseUpsellActivity) {
            ((MDBaseUpsellActivity) getActivity()).showErrorDialog(null, getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR));
        }
    }

    /**
     * Clears the field only when the dialog is showing. A dialog that exists but is not showing
     * stays cached.
     */
    private void dismissProgress() {
        if (dlgProgress != null && dlgProgress.isShowing()) {
            dlgProgress.dismiss();
            dlgProgress = null;
        }
    }

    /**
     * After a successful upload screen the jump is retried, and the cart may still be sent at that
     * point. Any other result leaves the user on this page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_UPLOAD && resultCode == Activity.RESULT_OK) {
            Log.e(TAG, "upload photo result ok");
            jumpToGiftAndUploadCart();
        }
    }

    /**
     * Stops the photo-upload poll. The TimerTask is not cancelled separately, since cancelling its
     * timer ends all future runs. Exceptions are ignored.
     */
    @Override
    protected void release() {
        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Views are reported through postChoice with SEEN in onCreateView, so the base class's view
     * tracking is left empty here.
     */
    @Override
    protected void trackView() {
        // Do Nothing.
    }
}

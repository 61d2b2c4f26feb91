/*
 * Shows a dialog with a remote image and two text-less TextViews laid over it as tap areas for
 * adding another item or declining. The setters for the close button, tag URL and origin flag must
 * be called before the dialog is first shown, because onCreate reads them once in initView.
 * updateView sizes the image box from the screen width with a fixed 1120 by 1560 aspect, then
 * places both tap areas in proportion to that height, optionally overridden by the fractions in
 * ViewParam. updateView runs in onCreate and again when the image finishes loading. Taps go to
 * ClickCallBack with true or false.
 */
package com.zalrolix.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.CollectionUtil;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import org.json.JSONObject;

/**
 * Dialog that the caller configures through setters and then shows; it reports taps but never
 * dismisses itself on them.
 */
public class AddAnotherDialog extends Dialog {
    private Activity mContext;
    private ClickCallBack mClickCallBack;
    protected FrameLayout mLlContentLayout;
    protected TextView mTvAddMask;
    protected TextView mTvNotAddMask;
    protected ImageView mIvDialog;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Fractions of the image box size that override the default button placement; null keeps the
     * default proportional layout.
     */
    private DynamicUiCell.ViewParam param = null;
    /**
     * Read only in initView and updateView, so changing it after the dialog is created does not
     * re-run initView's setup.
     */
    private boolean isShowCloseButton = false;
    protected ImageView imgClose;
    private View.OnClickListener closeButtonClickListener;
    private String tagUrl;
    private LoadingCallBack loadListener;
    private boolean fromMcHomePO = false;

    public AddAnotherDialog(Activity context, ClickCallBack clickCallBack) {
        super(context, R.style.WebViewDialog);
        mContext = context;
        mClickCallBack = clickCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_dialog_add_mask);
        initView();
        updateView();
    }

    public void setViewLayoutParams(DynamicUiCell.ViewParam viewParam) {
        param = viewParam;
    }
    /**
     * Builds a ViewParam, then overwrites the six button fields from the personalize_ and
     * no_thanks_ keys. A missing key yields 0, which updateView treats as keeping the default, and
     * a null object leaves any earlier param in place.
     */
    public void setViewLayoutParams(JSONObject jsonObject) {
        if(null == jsonObject) return;
        param = new DynamicUiCell.ViewParam(jsonObject);
        param.add_more_btn_top = (float) jsonObject.optDouble("personalize_btn_top", 0);
        param.add_more_btn_height = (float) jsonObject.optDouble("personalize_btn_height", 0);
        param.add_more_btn_width = (float) jsonObject.optDouble("personalize_btn_width", 0);
        param.no_thanks_btn_top = (float) jsonObject.optDouble("no_thanks_btn_top", 0);
        param.no_thanks_btn_height = (float) jsonObject.optDouble("no_thanks_btn_height", 0);
        param.no_thanks_btn_width = (float) jsonObject.optDouble("no_thanks_btn_width", 0);
    }

    private void initView() {
        mLlContentLayout = (FrameLayout) findViewById(R.id.rlContentLayout);
        mIvDialog = findViewById(R.id.ivDialogBg);
        imgClose = findViewById(R.id.image_close);
        // The close image starts hidden and dismisses the dialog; a caller listener replaces this
        // only when the close button is enabled.
        imgClose.setVisibility(View.GONE);
        imgClose.setOnClickListener((view) -> {
            dismiss();
        });
        if (isShowCloseButton) {
            imgClose.setVisibility(View.VISIBLE);
            if (null != closeButtonClickListener) {
                imgClose.setOnClickListener(closeButtonClickListener);
            }
            ((ViewGroup.MarginLayoutParams) mIvDialog.getLayoutParams()).topMargin = DeviceUtil.dp2px(12);
            ((ViewGroup.MarginLayoutParams) mIvDialog.getLayoutParams()).bottomMargin = DeviceUtil.dp2px(12);
            ((ViewGroup.MarginLayoutParams) mIvDialog.getLayoutParams()).leftMargin = DeviceUtil.dp2px(12);
            ((ViewGroup.MarginLayoutParams) mIvDialog.getLayoutParams()).rightMargin = DeviceUtil.dp2px(12);
        }
        // Uses tagUrl when it is non-empty; otherwise it uses the first SKU's add-another image
        // from MDUpsellManager, or an empty string when there is no product or no SKUs. The show
        // tracking fires only on this fallback path and only when the dialog did not come from the
        // MC home PO.
        String url;
        if (!TextUtils.isEmpty(tagUrl)) {
            url = tagUrl;
        } else {
            url = MDUpsellManager.getInstance().getProductInfo() != null && !CollectionUtil.isEmpty(MDUpsellManager.getInstance().getProductInfo().getSkus()) ? MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getAddAnotherPo() : "";
            if(!fromMcHomePO){
                McTrackingUtils.trackMcMenuBuyMorePOShow("");
                McTrackingUtils.ampTrackMcMenuBuyMorePODisplayed();
            }
        }
        // Only a completed load does anything: it re-runs updateView, notifies loadListener and,
        // for the MC home PO, records the view. Exceptions are caught and printed, and failed or
        // cancelled loads never reach loadListener.
        FPImageLoader.getInstance().displayImage(url, mIvDialog, new FPImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    updateView();
                    if (null != loadListener) {
                        loadListener.onLoadSuccess();
                    }
                    if(fromMcHomePO){
                        McTrackingUtils.trackMcPoView();
                        McTrackingUtils.ampTrackMcMenuPODisplayed();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    public void enableCloseButton(boolean isShowCloseButton) {
        this.isShowCloseButton = isShowCloseButton;
    }

    public void setCloseButtonClickListener(View.OnClickListener listener) {
        closeButtonClickListener = listener;
    }

    public void updateView(){
        // Starts as the container's params; with the close button it is switched to the image's
        // params, and later button sizes derive from whichever one was sized.
        ViewGroup.LayoutParams layoutParams = mLlContentLayout.getLayoutParams();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int padding = 0;
        // Horizontal inset is 140dp on PAD_3x4 devices and 34dp on others.
        if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            padding = DeviceUtil.dp2px(140);
        } else {
            padding = DeviceUtil.dp2px(34);
        }
        // With the close button, the image itself gets the size and the container wraps it;
        // otherwise the container gets the size. Example: 1080 px wide, density 3, no close button
        // gives 1080 − 102 = 978 px wide and (int)(978 / 1120 × 1560) = 1362 px high.
        if (isShowCloseButton) {
            layoutParams = mIvDialog.getLayoutParams();
            layoutParams.width = dm.widthPixels - padding - DeviceUtil.dp2px(24);
            layoutParams.height = (int) ((float) layoutParams.width/ (float) 1120 * (float) 1560);
            mIvDialog.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams contentParams = mLlContentLayout.getLayoutParams();
            contentParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLlContentLayout.setLayoutParams(contentParams);
        } else {
            layoutParams.width = dm.widthPixels - padding;
            layoutParams.height = (int) ((float) layoutParams.width/ (float) 1120 * (float) 1560);
        }

        // The overlay views are created and added only on the first call, so the second updateView
        // after the image loads reuses them instead of adding duplicates. The
        // FrameLayout.LayoutParams cast below relies on their being children of this FrameLayout.
        if (null == mTvAddMask) {
            mTvAddMask = new TextView(mContext);
            mLlContentLayout.addView(mTvAddMask);
        }
        // Default add area is the screen width minus 120dp, 178/1560 of the box height, anchored
        // bottom-centre 145/1560 up. For a 1362 px box that is 155 px high with a bottom margin of
        // 126 px.
        FrameLayout.LayoutParams addParams = (FrameLayout.LayoutParams) mTvAddMask.getLayoutParams();
        addParams.width = CommonUtils.getScreenWidth((FragmentActivity) mContext) - CommonUtils.dipToPixels(mContext, 120);
        addParams.height = (int) ((float) layoutParams.height / 1560f * 178f);
        addParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addParams.bottomMargin = (int) ((float) layoutParams.height / 1560f * 145f) + (isShowCloseButton ? DeviceUtil.dp2px(12) : 0);

        if (null == mTvNotAddMask) {
            mTvNotAddMask = new TextView(mContext);
            mLlContentLayout.addView(mTvNotAddMask);
        }
        // Default decline area is the screen width minus 200dp, 96/1560 of the box height and
        // 32/1560 up, so 83 px high with a bottom margin of 27 px for a 1362 px box.
        FrameLayout.LayoutParams notAddParams = (FrameLayout.LayoutParams) mTvNotAddMask.getLayoutParams();
        notAddParams.width = CommonUtils.getScreenWidth((FragmentActivity) mContext) - CommonUtils.dipToPixels(mContext, 200);
        notAddParams.height = (int) ((float) layoutParams.height / 1560f * 96f);
        notAddParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        notAddParams.bottomMargin = (int) ((float) layoutParams.height / 1560f * 32f) + (isShowCloseButton ? DeviceUtil.dp2px(12) : 0);
        mTvAddMask.setOnClickListener(v -> {
            // Records one event per upsell product kind, skipped for the MC home PO or when no
            // product is set; the callback then always runs.
            if(!fromMcHomePO && MDUpsellManager.getInstance().getProduct()!=null) {
                switch (MDUpsellManager.getInstance().getProduct()) {
                    case MASK:
                        TrackRepository.getInstance().trackView("click_add_another_mask", null);
                        break;
                    case POPSOCKET:
                        TrackRepository.getInstance().trackView("click_add_another_popsocket", null);
                        break;
                    case DYNAMIC: {
                        McTrackingUtils.trackMcMenuAddAnother("click_add_another_dynamic");
                    }
                    break;
                }
            }
            mClickCallBack.addAnother(true);
        });
        mTvNotAddMask.setOnClickListener(v -> {
            mClickCallBack.addAnother(false);
        });
        // Each nonzero fraction replaces its default. A top fraction measures the button's top
        // edge from the top of the box and is turned into a bottom margin. Height is applied
        // before top so that the margin uses the overridden height. Example: box 1362, height 0.1
        // gives 136, and top 0.8 gives (int)(1362 × 0.2) − 136 = 272 − 136 = 136.
        if(null != param){
            if(0 != param.add_more_btn_width){
                addParams.width = (int) (layoutParams.width * param.add_more_btn_width);
            }
            if(0 != param.add_more_btn_height){
                addParams.height = (int) (layoutParams.height * param.add_more_btn_height);
            }
            if(0 != param.add_more_btn_top){
                addParams.bottomMargin = (int) (layoutParams.height * (1 - param.add_more_btn_top)) - addParams.height + (isShowCloseButton ? DeviceUtil.dp2px(12) : 0);
            }
            if(0 != param.no_thanks_btn_width){
                notAddParams.width = (int) (layoutParams.width * param.no_thanks_btn_width);
            }
            if(0 != param.no_thanks_btn_height){
                notAddParams.height = (int) (layoutParams.height * param.no_thanks_btn_height);
            }
            if(0 != param.no_thanks_btn_top){
                notAddParams.bottomMargin = (int) (layoutParams.height * (1 - param.no_thanks_btn_top)) - notAddParams.height + (isShowCloseButton ? DeviceUtil.dp2px(12) : 0);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pending subscriptions are cleared on every dismissal, including the default close button
        // path.
        compositeDisposable.clear();
    }

    public void setClickCallBack(ClickCallBack clickCallBack) {
        mClickCallBack = clickCallBack;
    }

    /**
     * Receives true from the add area and false from the decline area; closing the dialog is left
     * to the implementer.
     */
    public interface ClickCallBack {
        void addAnother(boolean isAdd);
    }

    public String getTagUrl() {
        return tagUrl;
    }

    /**
     * Read only during onCreate, so setting it after the first show has no effect on the loaded
     * image.
     */
    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }

    protected final FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();

    /**
     * When true, it suppresses the fallback show tracking and the per-product click tracking, and
     * it enables the PO view tracking after the image loads.
     */
    public void setFromMcHomePO(boolean from){
        fromMcHomePO = from;
    }

    public interface LoadingCallBack{
        public void onLoadSuccess();
    }
    /**
     * Called after each successful image load, once the layout has been recomputed.
     */
    public void setLoadListener(LoadingCallBack listener){
        this.loadListener = listener;
    }
}

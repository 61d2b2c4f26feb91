/*
 * Shows a remote image as the dialog's background and, once it has loaded, lays two invisible tap
 * targets over it for "add" and "no thanks". Each target reports through ClickCallBack.addAnother
 * with true or false and then closes the dialog. The targets' heights and bottom margins are
 * scaled from reference pixel sizes of the artwork, which updateLayoutValues can replace. A
 * replacement only takes effect if it arrives before loading completes. When the load fails or is
 * cancelled, the dialog dismisses itself.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.mydeaslib.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class MDCtaGifButtonOverlayDialog extends Dialog {

    /**
     * Cleared on every dismiss.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Activity mContext;
    private ClickCallBack mClickCallBack;
    //弹窗背景宽
    private float imageWidth = 1120f;
    //弹窗背景高
    private float imageHeight = 1560f;
    //点击添加Another按钮的高
    private float addButtonHeight = 149f;
    //Another按钮距离底部的高
    private float addButtonBottomMargin = 152f;
    //不要点击no than按钮的高
    private float noThanksButtonHeight = 96f;
    //No thanks按钮距离底部的高
    private float noThanksBottomMargin = 40f;

    protected FrameLayout mLlContentLayout;
    protected ImageView mIvDialog;
    protected TextView mTvAddMask, mTvNotAddMask;

    /**
     * The callback supplies both the image URL and the click handling; it can be swapped later
     * through setClickCallBack.
     */
    public MDCtaGifButtonOverlayDialog(Activity context, ClickCallBack callBack) {
        super(context, R.style.WebViewDialog);
        mContext = context;
        mClickCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_dialog_add_mask);
        initView();
    }

    private void initView() {
        mLlContentLayout = (FrameLayout) findViewById(R.id.rlContentLayout);
        mIvDialog = (ImageView) findViewById(R.id.ivDialogBg);
        // Without a callback, the empty URL makes the load fail and the dialog closes.
        String url = "";
        if (mClickCallBack != null) {
            url = mClickCallBack.getUrl();
        }

        // Caps the decoded bitmap at 1500×1500 px.
        FPImageSize maxBitmapSize = new FPImageSize(1500, 1500);
        FPImageLoader.getInstance().displayImage(url, mIvDialog, maxBitmapSize, options, new FPImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                // Posted, because an empty URL fails at once inside onCreate, before the dialog shows.
                mIvDialog.post(MDCtaGifButtonOverlayDialog.this::dismiss);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Any exception while building the targets, such as a failed cast, is only
                // printed, and the dialog stays open with no way to tap out of it.
                try {
                    updateView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // Posted for the same reason as the failure case.
                mIvDialog.post(MDCtaGifButtonOverlayDialog.this::dismiss);
            }
        });

        // Back key and outside taps are disabled, so only the tap targets or a failed or cancelled
        // load close the dialog.
        setCancelable(false);
    }

    public void updateView() {
        ViewGroup.LayoutParams contentParams = mLlContentLayout.getLayoutParams();
        // The frame spans the screen width minus 34 dp, with its height kept at the artwork ratio.
        // Example: 1080 px at density 3 gives 978 px wide and 978/1120·1560 ≈ 1362 px high. The
        // add target is then 1362/1560·149 ≈ 130 px high, with a bottom margin of about 132 px.
        contentParams.width = mContext.getResources().getDisplayMetrics().widthPixels
                - CommonUtils.dipToPixels(mContext, 34);
        contentParams.height = (int) ((float) contentParams.width / imageWidth * imageHeight);

        mTvAddMask = new TextView(mContext);
        // Added with no explicit params, so the FrameLayout supplies FrameLayout.LayoutParams,
        // which are edited in place below.
        mLlContentLayout.addView(mTvAddMask);
        FrameLayout.LayoutParams addButtonLayoutParams = (FrameLayout.LayoutParams) mTvAddMask.getLayoutParams();
        // The target widths come from the screen width minus a fixed dp amount, not from the frame
        // width; the cast requires the activity to be a FragmentActivity.
        addButtonLayoutParams.width = CommonUtils.getScreenWidth((FragmentActivity) mContext) - CommonUtils.dipToPixels(mContext, 120);
        addButtonLayoutParams.height = (int) ((float) contentParams.height / imageHeight * addButtonHeight);
        addButtonLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addButtonLayoutParams.bottomMargin = (int) ((float) contentParams.height / imageHeight * addButtonBottomMargin);

        mTvNotAddMask = new TextView(mContext);
        mLlContentLayout.addView(mTvNotAddMask);
        FrameLayout.LayoutParams notAddButtonLayoutParams = (FrameLayout.LayoutParams) mTvNotAddMask.getLayoutParams();
        notAddButtonLayoutParams.width = CommonUtils.getScreenWidth((FragmentActivity) mContext) - CommonUtils.dipToPixels(mContext, 200);
        notAddButtonLayoutParams.height = (int) ((float) contentParams.height / imageHeight * noThanksButtonHeight);
        notAddButtonLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        notAddButtonLayoutParams.bottomMargin = (int) ((float) contentParams.height / imageHeight * noThanksBottomMargin);

        mTvAddMask.setOnClickListener(view -> {
            // Requires a non-null callback by the time the target is tapped.
            mClickCallBack.addAnother(true);
            dismiss();
        });

        mTvNotAddMask.setOnClickListener(view -> {
            mClickCallBack.addAnother(false);
            dismiss();
        });
    }

    /**
     * All six values share the artwork's pixel space; imageWidth and imageHeight must not be zero,
     * since they are divisors in updateView.
     */
    public void updateLayoutValues(float imageWidth, float imageHeight, float addButtonHeight, float addButtonBottomMargin, float noThanksButtonHeight, float noThanksBottomMargin) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.addButtonHeight = addButtonHeight;
        this.addButtonBottomMargin = addButtonBottomMargin;
        this.noThanksButtonHeight = noThanksButtonHeight;
        this.noThanksBottomMargin = noThanksBottomMargin;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // clear keeps the composite usable for later additions, unlike dispose.
        compositeDisposable.clear();
    }

    public void setClickCallBack(ClickCallBack callBack) {
        mClickCallBack = callBack;
    }

    public interface ClickCallBack {
        void addAnother(boolean add);

        String getUrl();
    }

    /**
     * Initialized with the instance, so it is ready before onCreate starts the load. The images
     * are cached in memory and on disk, shown without scaling and decoded as ARGB_8888.
     */
    protected final FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();

}

/*
 * Builds a layered mask preview inside one FrameLayout: a back frame image, a front image
 * container, a photo container holding one touch-editable image per template photo slot, a
 * low-resolution warning overlay per slot, and an optional caption text view. updateData is the
 * entry point; it stores the type, item and template, clears the old layers, then runs the
 * pattern, photo or text path according to the mask type. Bitmaps are loaded synchronously on a
 * new background executor, and results are posted back through a main-looper Handler; photo-slot
 * results are dropped when mLoadGeneration has moved on since the load began. Slot, caption and
 * thumbnail geometry are all scaled from the public mWidth and mHeight fields. Taps on photos,
 * warning dialogs and captions are passed to the CallBack.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskPhoto;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskColorBg;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.TextTouchView;
import com.zalrolix.views.pcuview.IWarningShowStrategy;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Implements IWarningShowStrategy through showView, which shows or hides every per-slot warning
 * container at once.
 */
public class McMaskView extends FrameLayout implements IWarningShowStrategy {
    public static final String TAG = "Mc_Mask";

    private ImageView mIvBackFrame, mIvFrontBg;
    private FrameLayout mFlFrontBg, mFlPhoto, mRlMask;
    protected FrameLayout mTouchContainer;
    private ProgressBar mProgressBar;
    /**
     * Created lazily by initCaptionView, and only while showMaxAreaBounds is true; it is sized to
     * the caption max area and faded in and out during caption gestures.
     */
    protected LinearLayout mCaptionWraperView;// 用于编辑文字时，显示最大文字区域
    //caption相关
    public RichCaptionSlot mCaptionSlot;
    /**
     * In caption-edit mode this is a copy of the item's default caption; otherwise it is the
     * item's own object, so any change made through it writes straight into the MaskItem.
     */
    public MaskCaption maskCaption;
    /**
     * Created once and then reused across updateData calls; each time it is removed from
     * mTouchContainer and added back with fresh layout params.
     */
    protected TextTouchView mCaptionView;  // 文字编辑控件
    // 个性化定制相关
    private MaskTemplate mMaskTemplate;
    private MaskItem mMaskItem;
    /**
     * Besides choosing the update path, the type also picks the placeholder drawable (2 and 6 get
     * the add-photo image, the others the add-logo image), the layer order (3 puts the photo
     * container on top), and whether mouth detection can run (6 only).
     */
    private int mMaskType;
    private CallBack mCallBack;

    // 图片资源相关
    public int mWidth, mHeight;
    /**
     * Used for template images and non-local cart previews; it caches both in memory and on disk
     * and decodes to exactly the requested size.
     */
    protected final FPDisplayImageOptions imageOptions = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();
    /**
     * Same as imageOptions except that disk caching is off; it is chosen only for cart items whose
     * source is Local.
     */
    protected final FPDisplayImageOptions localImageOptions = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();

    //photo/text view相关
    protected boolean showMaxAreaBounds = false;
    /**
     * Bound to the main looper so that worker threads can post view updates; everything pending on
     * it is removed in onDetachedFromWindow.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Bumped on every reset; slot results from an earlier load are dropped on the main thread.
     */
    private int mLoadGeneration;

    /**
     * Maps a slot name to its photo view. resetMaskView clears it and initImageTouchView fills it,
     * and updatePhotoMaskView looks views up here by slot name.
     */
    protected HashMap<String, ImageTouchView> mPhotoViewMap = new HashMap<>();
    /**
     * Unlike the photo map, this map is never cleared; reset only hides its containers, and
     * initWarningBtn skips any slot name that is already present, so a container is created once
     * per name.
     */
    protected HashMap<String, FrameLayout> mWarningViewMap = new HashMap<>();

    /**
     * When false, dispatchTouchEvent drops every event and initImageTouchView does not add touch
     * or gesture support to the photo views.
     */
    public boolean mTouchEnable = true;
    /**
     * Global switch read by showWarningInternal; when false, every warning container is kept GONE
     * whatever the resolution check returns.
     */
    public boolean isWarning = true;
    /**
     * List mode: sample images are shown instead of placeholders, the front layer is full size,
     * and caption clicks are ignored.
     */
    public boolean isList = false;
    /**
     * Caption-edit mode: the caption is copied, it is positioned with getEditTextParams instead of
     * being recalculated, and the caption view gets a border.
     */
    public boolean isEditCaption = false;

    /**
     * The host receives the slot name of a photo to replace, or a request to edit the caption.
     */
    public interface CallBack {
        void userSelectPhoto(String slotName);
        void userClickCaption();
    }

    public interface PhotoLoadingListener {
        void onPhotoLoadingStarted(McMaskView imageView);
        void onPhotoLoadingFailed(McMaskView imageView);
        void onPhotoLoadingComplete(McMaskView imageView);
    }

    public McMaskView(Context context) {
        this(context, null);
    }

    /**
     * Inflating in the constructor guarantees that the child view fields are set before any
     * updateData call.
     */
    public McMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 加载布局
     */
    private void initView() {
        // With attachToRoot true, the layout's children become direct children of this view; views
        // added later (warnings, caption wrapper, touch container) stack above them.
        LayoutInflater.from(getContext()).inflate(R.layout.md_layout_mask_pattern, this, true);
        mIvBackFrame = (ImageView) findViewById(R.id.ivBackFrame);
        mFlFrontBg = (FrameLayout) findViewById(R.id.flFrontBg);
        mIvFrontBg = (ImageView) findViewById(R.id.ivFrontBg);
        mRlMask = (FrameLayout) findViewById(R.id.flMask);
        mFlPhoto = (FrameLayout) findViewById(R.id.flPhoto);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * showMaxAreaBounds is recomputed on every call from isList and isEditCaption, so those flags
     * must be set before this method is called.
     */
    public void updateData(int maskType, MaskItem maskItem, MaskTemplate maskTemplate) {
        mMaskType = maskType;
        mMaskItem = maskItem;
        mMaskTemplate = maskTemplate;
        showMaxAreaBounds = (!isList && !isEditCaption);
        // The fields are stored even when this returns early, but the previous layers stay on
        // screen because no reset runs.
        if (getContext() == null || mMaskTemplate == null) {
            return;
        }
        // 1、5：图案mask；2、3、6：照片mask；4：文字mask
        switch (mMaskType) {
            // Pattern masks: the caption is set up only when an item exists, because
            // initCaptionView reads the item's default caption. A type not listed in any case only
            // stores the fields.
            case 1:
            case 5:
                resetMaskView();
                updatePatternMask();
                if (maskItem != null) {
                    initCaptionView();
                }
                break;
            case 2:
            case 3:
            case 6:
                // Order matters here: the reset clears the photo views, initImageTouchView
                // recreates them, and only then does updatePhotoMask load bitmaps, which
                // updatePhotoMaskView looks up in mPhotoViewMap.
                resetMaskView();
                initImageTouchView();
                updatePhotoMask();
                if (maskItem != null) {
                    initCaptionView();
                }
                break;
            // For text masks, the caption is set up inside updateTextMask, depending on list mode
            // and caption content.
            case 4:
                resetMaskView();
                updateTextMask();
                break;
        }
    }

    /**
     * Colours set on the item take precedence; otherwise the template's sample URL and mask layer
     * are used as the front and back images.
     */
    private void updateTextMask() {
        mProgressBar.setVisibility(VISIBLE);
        String urlFront = null;
        String urlBackground = null;
        if (mMaskItem != null && mMaskItem.getMaskColorBg() != null) {
            urlFront = mMaskItem.getMaskColorBg().foreground;
            urlBackground = mMaskItem.getMaskColorBg().background;
        } else {
            urlFront = mMaskTemplate.getSampleUrl();
            urlBackground = mMaskTemplate.getMaskLayer();
        }
        // Without an item, the sample front image is shown and no caption view is built.
        if (mMaskItem == null) {
            mFlFrontBg.setVisibility(VISIBLE);
        } else {
            MaskCaption defaultCaption = mMaskItem.getDefaultCaption();
            RichCaptionSlot defaultCaptionSlot = mMaskTemplate.getDefaultCaptionSlot();
            // In list mode, an untouched caption with empty content and no slot default shows the
            // front sample image instead of a caption.
            if (isList && defaultCaption.isInitial() && TextUtils.isEmpty(defaultCaption.getContent()) && TextUtils.isEmpty(defaultCaptionSlot.default_caption)) {
                mFlFrontBg.setVisibility(VISIBLE);
            } else {
                mFlFrontBg.setVisibility(GONE);
                initCaptionView();
            }
        }

        final String finalUrlFront = urlFront;
        final String finalUrlBackground = urlBackground;
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The loads use a square target whose side is the smaller of mWidth and mHeight,
                // read on the worker thread; for example, 600x400 gives 400x400.
                int size = Math.min(mHeight, mWidth);
                final Bitmap bmpFront = FPImageLoader.getInstance().loadImageSync(finalUrlFront, new FPImageSize(size, size), imageOptions);
                final Bitmap bmpBackground = FPImageLoader.getInstance().loadImageSync(finalUrlBackground, new FPImageSize(size, size), imageOptions);
                // View changes must happen on the main thread. Tapping the front container then
                // asks the host to edit the caption.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(GONE);
                        mIvFrontBg.setImageBitmap(bmpFront);
                        mIvBackFrame.setImageBitmap(bmpBackground);

                        mFlFrontBg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mCallBack != null) {
                                    mCallBack.userClickCaption();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 重置
     */
    private void resetMaskView() {
        // Raising the generation here makes every photo-slot post captured under the older value
        // fail its equality check, so a slow earlier load cannot overwrite the new slots.
        mLoadGeneration++;
        mIvFrontBg.setImageBitmap(null);
        mIvBackFrame.setImageBitmap(null);
        if (mFlPhoto != null) {
            // The map must be cleared together with the child views; otherwise initImageTouchView
            // would find the old, detached views by name and reuse them.
            mFlPhoto.removeAllViews();
            mFlPhoto.setVisibility(GONE);
        }
        mPhotoViewMap.clear();

        // Warning containers are only hidden, not removed, because mWarningViewMap keeps them for
        // reuse.
        resetWarningView();
    }

    /**
     * Loads only the front image; the back frame stays empty after the reset.
     */
    private void updatePatternMask() {
        // Brings the front layer back to full size, because the photo placeholder path can shrink
        // it to the slot size and an 80 dp icon.
        resetFrontLayoutParam();
        String url = null;
        if (mMaskItem != null && mMaskItem.getMaskColorBg() != null) {
            url = mMaskItem.getMaskColorBg().foreground;
        } else {
            url = mMaskTemplate.getSampleUrl();
        }
        mProgressBar.setVisibility(VISIBLE);
        final String finalUrl = url;
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                int size = Math.min(mHeight, mWidth);
                final Bitmap bmpFront = FPImageLoader.getInstance().loadImageSync(finalUrl, new FPImageSize(size, size), imageOptions);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(GONE);
                        mFlFrontBg.setVisibility(VISIBLE);
                        mIvFrontBg.setImageBitmap(bmpFront);
                    }
                });
            }
        });
    }

    private void updatePhotoMask() {
        mProgressBar.setVisibility(VISIBLE);
        // 加载图片mask图片
        if (mFlPhoto != null) {
            mFlPhoto.setVisibility(VISIBLE);
        }
        String urlFront = null;
        String urlBackground = null;
        if (mMaskItem != null && mMaskItem.getMaskColorBg() != null) {
            // List mode shows the item's or template's finished-look front image; edit mode swaps
            // in a local drawable placeholder and hides the front container.
            if (isList) {
                urlFront = mMaskItem.getMaskColorBg().foreground;
            } else {
                urlFront = "drawable://" + (mMaskType == 2 || mMaskType == 6 ? R.drawable.mask_add_photo : R.drawable.mask_add_logo);
                mFlFrontBg.setVisibility(GONE);
            }
            urlBackground = mMaskItem.getMaskColorBg().background;
        } else {
            if (isList) {
                urlFront = mMaskTemplate.getSampleUrl();
            } else {
                urlFront = "drawable://" + (mMaskType == 2 || mMaskType == 6 ? R.drawable.mask_add_photo : R.drawable.mask_add_logo);
                mFlFrontBg.setVisibility(GONE);
            }
            urlBackground = mMaskTemplate.getMaskLayer();
        }
        // For type 3 in list mode, the photo layer is hidden until a photo has been added, so only
        // the sample shows.
        if (isList && mMaskType == 3) {
            if (mMaskItem == null || !mMaskItem.hasPhotoAdded()) {
                mFlPhoto.setVisibility(GONE);
            }
        }
        final String finalUrlFront = urlFront;
        final String finalUrlBackground = urlBackground;
        // size and loadGeneration are captured on the main thread before the worker starts. The
        // back image, by contrast, uses getWidth and getHeight read on the worker.
        final int size = Math.min(mHeight, mWidth);
        // Snapshot compared later against mLoadGeneration before each slot result is applied.
        final int loadGeneration = mLoadGeneration;
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The back frame is decoded at the view's real size, and the front image at the
                // square slot size.
                final Bitmap bmpBackground = FPImageLoader.getInstance().loadImageSync(finalUrlBackground, new FPImageSize(getWidth(), getHeight()), imageOptions);
                final Bitmap bmpFront = FPImageLoader.getInstance().loadImageSync(finalUrlFront, new FPImageSize(size, size), imageOptions);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without photo slots, this post is the only one that hides the progress
                        // bar; with slots, updatePhotoMaskView hides it.
                        if (!mMaskTemplate.hasPhotoSlot()) {
                            mProgressBar.setVisibility(GONE);
                        } else {
                            // Type 3 draws the photo above the front image; the other photo types
                            // draw the front image above the photo.
                            if (mMaskType == 3) {
                                mFlPhoto.bringToFront();
                            } else {
                                mFlFrontBg.bringToFront();
                            }
                            // Once a photo exists, the placeholder front layer is hidden and the
                            // photo layer is shown.
                            if (mMaskItem != null && mMaskItem.hasPhotoAdded()) {
                                mFlFrontBg.setVisibility(GONE);
                                mFlPhoto.setVisibility(VISIBLE);
                            } else {
                                mFlFrontBg.setVisibility(isList ? VISIBLE : GONE);
                            }
                        }
                        mIvBackFrame.setImageBitmap(bmpBackground);
                        mIvFrontBg.setImageBitmap(bmpFront);
                    }
                });
                // Slots are decoded one after another on the same worker, and each result is
                // posted separately, so slots fill in one by one.
                for (MaskPhotoSlot photoSlot : mMaskTemplate.getPhotoSlots()) {
                    String slotName = photoSlot.pslotName;
                    String imageUrl = null;
                    Bitmap bitmap = null;
                    FPDisplayImageOptions options = null;
                    // A cart item with Local source loads from its device URI using the local
                    // options; any other source loads its preview URL with the cached options.
                    MDCart.MDCartItem cartItem = mMaskItem != null ? mMaskItem.getCartItem(slotName) : null;
                    if (cartItem != null && cartItem.getSource() == Source.Local) {
                        options = localImageOptions;
                    } else {
                        options = imageOptions;
                    }
                    if (cartItem != null) {
                        if (cartItem.getSource() == Source.Local) {
                            imageUrl = cartItem.getUri();
                        } else {
                            imageUrl = cartItem.getPreview();
                        }
                    }
                    // A slot with no cart item keeps a null bitmap, which makes
                    // updatePhotoMaskView show a placeholder.
                    if (imageUrl != null) {
                        bitmap = FPImageLoader.getInstance().loadImageSync(imageUrl, new FPImageSize(size, size), options);
                    }

                    final Bitmap finalBitmap = bitmap;
                    mHandler.post(() -> {
                        // Drops the result when updateData has reset the view since this load
                        // started.
                        if (loadGeneration == mLoadGeneration) {
                            updatePhotoMaskView(slotName, finalBitmap);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on the main thread for each slot: it shows the decoded photo with a fresh edit helper,
     * or a placeholder icon, and then reinstalls the click listener.
     */
    private void updatePhotoMaskView(String slotName, Bitmap bitmap) {
        mProgressBar.setVisibility(GONE);
        ImageTouchView imageTouchView = mPhotoViewMap.get(slotName);
        // With a bitmap, the saved edit state is first reapplied to any existing helper, and then
        // resetImageTouchView replaces that helper with one built for this bitmap.
        if (bitmap != null) {
            imageTouchView.setScaleType(ImageView.ScaleType.MATRIX);
            resetImageTouchViewEditHelper(slotName, imageTouchView);
            // Sets the background of this whole mask view, not of the slot view.
            setBackgroundResource(android.R.color.white);
            imageTouchView.setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE);
            resetImageTouchView(slotName, imageTouchView, bitmap);
        }
        else {
            // The placeholder is centred without scaling. Multi-slot templates of type 2 or 6 use
            // the smaller add-image icon.
            if (imageTouchView != null) {
                imageTouchView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                int defaultResourceId = R.drawable.mask_add_logo;
                if (mMaskType == 2 || mMaskType == 6) {
                    defaultResourceId = mMaskTemplate.isMultiPhotoSlot() ? R.drawable.add_image_48dp : R.drawable.mask_add_photo;
                }
                imageTouchView.setImageResource(defaultResourceId);
            }
            FrameLayout.LayoutParams params = (LayoutParams) mIvFrontBg.getLayoutParams();
            FrameLayout.LayoutParams paramsInner = (LayoutParams) mFlFrontBg.getLayoutParams();
            // In list mode, the front layer fills the view. In edit mode, the front container
            // takes the slot's fraction of the view (for example 0.5 x 600 = 300 px) and the icon
            // is 80 dp square.
            if (isList) {
                paramsInner.width = mWidth;
                paramsInner.height = mHeight;
                params.width = mWidth;
                params.height = mHeight;
            } else {
                if (mMaskType == 2 || mMaskType == 6) {
                    // In edit mode, types 2 and 6 raise the back frame above the other layers.
                    mIvBackFrame.bringToFront();
                }
                MaskPhotoSlot photoSlot = mMaskTemplate.getPhotoSlot(slotName);
                paramsInner.width = (int) (mWidth * photoSlot.wslot);
                paramsInner.height = (int) (mHeight * photoSlot.hslot);
                params.width = CommonUtils.dipToPixels(AppInfo.getApplication(), 80);
                params.height = CommonUtils.dipToPixels(AppInfo.getApplication(), 80);
            }
        }

        initPhotoViewClickListener(slotName, imageTouchView);
        // A single-slot warning container covers the whole view, so it is raised again after the
        // layers were reordered above.
        if (mMaskTemplate.isSinglePhotoSlot()) {
            FrameLayout flWarningContainer = mWarningViewMap.get(slotName);
            if (flWarningContainer != null) {
                flWarningContainer.bringToFront();
            }
        }
    }

    /**
     * Changes the existing LayoutParams objects in place to the full mWidth x mHeight size.
     */
    private void resetFrontLayoutParam() {
        FrameLayout.LayoutParams params = (LayoutParams) mIvFrontBg.getLayoutParams();
        FrameLayout.LayoutParams paramsInner = (LayoutParams) mFlFrontBg.getLayoutParams();
        paramsInner.width = mWidth;
        paramsInner.height = mHeight;
        params.width = mWidth;
        params.height = mHeight;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending posts so that loads finishing after detach do not touch views;
        // background loads already running still complete.
        mHandler.removeCallbacksAndMessages(null);// 避免Handler引发的内存泄漏
    }

    /**
     * 初始化ImageTouchView 及 WarningView
     */
    private void initImageTouchView() {
        // With no photo slots, no photo views or warning containers are created.
        if (!mMaskTemplate.hasPhotoSlot()) {
            return;
        }
        for (MaskPhotoSlot photoSlot : mMaskTemplate.getPhotoSlots()) {
            String slotName = photoSlot.pslotName;
            ImageTouchView imageTouchView = mPhotoViewMap.get(slotName);
            // After resetMaskView the map is empty, so new views are the usual case; an existing
            // view only has its slot geometry refreshed.
            if (imageTouchView == null) {
                imageTouchView = new ImageTouchView(getContext());
                mPhotoViewMap.put(slotName, imageTouchView);
                mFlPhoto.addView(imageTouchView, getPhotoLayoutParams(slotName));
                // Layer 1 templates draw the photo container above the front and back images.
                if (mMaskTemplate.getLayer() == 1) {
                    mFlPhoto.bringToFront();
                }
                // Change and click listeners and the warning container are set up only when a view
                // is first created.
                initPhotoViewListener(slotName, imageTouchView);
                initWarningBtn(slotName);
            } else {
                imageTouchView.setLayoutParams(getPhotoLayoutParams(slotName));
            }
            // Touch support is added on every call while touch is enabled.
            if (mTouchEnable) {
                imageTouchView.addTouchSupport();
                imageTouchView.enableGesture(true);
            }
        }
    }

    /**
     * Each time the photo is moved, zoomed or rotated, the helper's relative meta is saved into
     * the item's MaskPhoto, and the resolution warning is rechecked, because zoom changes the
     * required pixel size.
     */
    public void initPhotoViewListener(String slotName, ImageTouchView imageTouchView) {

        imageTouchView.setImageChangeListener(changedView -> {
            MDPhotoEditHelper maskPhotoEditHelper = imageTouchView.getMaskHelper();
            if (maskPhotoEditHelper != null) {
                MDCart.MDCartItem cartItem = null;
                MDPhotoEditHelper.MDImageMeta relativeMeta = maskPhotoEditHelper.getRelativeMeta();
                ArrayList<MaskPhoto> maskPhotos = mMaskItem.getPhotos();
                // Saving happens only when the item has photos; the face info is rebuilt from the
                // cart item before the meta is stored.
                if (maskPhotos != null && maskPhotos.size() > 0) {
                    cartItem = mMaskItem.getCartItem(slotName);

                    maskPhotoEditHelper.initFaceInfo(cartItem);

                    MaskPhoto maskPhoto = mMaskItem.getPhoto(slotName);
                    if (cartItem != null && maskPhoto != null) {
                        maskPhoto.setEditInfo(relativeMeta);
                    }
                }
                refreshWarningStatus(slotName, maskPhotoEditHelper);
            }
        });
        initPhotoViewClickListener(slotName, imageTouchView);
    }

    /**
     * @param slotName 所在slot的名称
     */
    protected void initPhotoViewClickListener(String slotName, ImageTouchView imageTouchView) {
        imageTouchView.setOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.userSelectPhoto(slotName);
            }
        });
        imageTouchView.setImageOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.userSelectPhoto(slotName);
            }
        });
    }

    /**
     * 刷新warning状态
     *
     * @param slotName silt名称
     */
    protected void refreshWarningStatus(String slotName, MDPhotoEditHelper imageTouchView) {
        try {
            if (mMaskTemplate.getPhotoSlots() != null && mMaskTemplate.getPhotoSlots().size() != 0) {
                // The slot's required width and height are checked against the selected cart photo
                // and its current edit meta.
                boolean showWarning = getWarningMessagePhoto(mMaskTemplate.getPhotoSlot(slotName).needWidth, mMaskTemplate.getPhotoSlot(slotName).needHeight, getMaskItem().getCartItem(slotName), imageTouchView.getRelativeMeta());
                showWarningInternal(slotName, showWarning);
            } else {
                showWarningInternal(slotName, false);
            }
        } catch (NumberFormatException e) {
            showWarningInternal(slotName, false);
            e.printStackTrace();
        }
    }

    /**
     * Only hides containers; they stay in the map and in the view tree.
     */
    private void resetWarningView() {
        if (mMaskTemplate != null) {
            if (mWarningViewMap != null && !mWarningViewMap.isEmpty()) {
                for (View warningView : mWarningViewMap.values()) {
                    if (warningView != null) {
                        warningView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * @param slotName   所在slot的名称
     * @param isNeedWarn 是否需要显示
     */
    private void showWarningInternal(String slotName, boolean isNeedWarn) {
        // Missing template or map, or an empty slot name, leaves every container unchanged.
        if (mMaskTemplate == null || mWarningViewMap == null || TextUtils.isEmpty(slotName)) {
            return;
        }
        FrameLayout flWarningContainer = mWarningViewMap.get(slotName);
        if (flWarningContainer != null) {
            if (isWarning) {
                flWarningContainer.setVisibility(isNeedWarn ? VISIBLE : GONE);
            } else {
                flWarningContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * 添加警告按钮
     *
     * @param slotName 所在slot的名称
     */
    private void initWarningBtn(String slotName) {
        final FrameLayout flWarningContainer = mWarningViewMap.get(slotName);
        if (flWarningContainer == null) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            // 警告按钮
            ImageView ivWarn = new ImageView(getContext());
            ivWarn.setImageResource(R.drawable.btn_low_resolution_warn_d);
            ivWarn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ivWarn.setOnClickListener(view -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.DLG_TITLE_WARNING_SMALL_PHOTO).setMessage(R.string.low_resolution_message).setNegativeButton(R.string.TXT_REPLACE, (dialogInterface, i) -> {
                    try {
                        dialogInterface.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mCallBack != null) {
                        mCallBack.userSelectPhoto(slotName);
                    }
                }).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                final AlertDialog dialog = builder.create();
                // The buttons are coloured in the show listener because the dialog's buttons
                // become available only once it is shown.
                dialog.setOnShowListener(dialogInterface -> {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                });
                dialog.show();
            });

            mWarningViewMap.put(slotName, frameLayout);
            // 将按钮添加到警告容器中
            frameLayout.addView(ivWarn, getWarningLayoutParams(slotName));
            // The container is added to this view, above the photo container. A single slot covers
            // the whole view; several slots each cover their own slot area.
            addView(frameLayout, mMaskTemplate.isSinglePhotoSlot() ? getWarningContainerLayoutParams(slotName) : getPhotoLayoutParams(slotName));
            frameLayout.setVisibility(GONE);
        }
    }

    /**
     * 判断所选图片的分辨率是否过小
     *
     * @param slotWidth  slot需要的宽
     * @param slotHeight slot需要的高
     * @param mdCartItem 所选图片
     * @param meta       编辑信息
     * @return 是否需要提示小图
     */
    protected boolean getWarningMessagePhoto(float slotWidth, float slotHeight, MDCart.MDCartItem mdCartItem, MDPhotoEditHelper.MDImageMeta meta) {
        try {
            boolean needSmallerImg = false;
            // dropbox 无需提示小图
            if (mdCartItem.getSelectedPhoto().kCartPhotoSource == Source.Dropbox || mdCartItem.getSelectedPhoto().kCartPhotoSource == Source.DropboxListAll) {
                return needSmallerImg;
            }
            if (mdCartItem.getSelectedPhoto().kCartPhotoSource == Source.Local && !TextUtils.isEmpty(mdCartItem.getUri())) {
                String uri = mdCartItem.getUri();
                uri = uri.toLowerCase();
                // Local HEIC or HEIF files, matched by the lower-cased URI ending, are not
                // checked.
                if (uri.endsWith("heic") || uri.endsWith("heif")) {
                    return needSmallerImg;// 不处理
                }
            }
            boolean rotated = false;
            float zoomScale = 1;
            float needWidth = slotWidth, needHeight = slotHeight;
            int photoWidth = mdCartItem.getImageWidth();
            int photoHeight = mdCartItem.getImageHeight();
            // Unknown or non-positive dimensions skip the check.
            if (photoWidth == 0 || photoHeight == 0 || photoWidth < 1 || photoHeight < 1) {
                return needSmallerImg;
            }
            // 加入需要精确比对
            int useW = Math.min(photoWidth, photoHeight);
            int useH = Math.max(photoWidth, photoHeight);

            if (meta != null) {
                // 如果有旋转要算上
                rotated = !(Math.abs(meta.rotate - 0) < 0.01f);
                zoomScale = meta.zoom;
            }

            // 先缩放后判断
            needWidth = needWidth * zoomScale;
            needHeight = needHeight * zoomScale;

            // 加入需要精确比对
            int targetW = (int) Math.min(needWidth, needHeight);
            int targetH = (int) Math.max(needWidth, needHeight);

            // For a square photo at zoom about 1, only the short sides are compared.
            if (mdCartItem.getImageWidth() == mdCartItem.getImageHeight() && (Math.abs(zoomScale - 1.0) < 0.01)) {
                // 判断宽 含边缘情况
                needSmallerImg = useW < targetW;
                return needSmallerImg;
            }
            // With a 1000x800 photo (useW 800, useH 1000) and targets 840/1080, the unrotated
            // check flags it because 800 < 840. The rotated check compares 800 with 1080 and also
            // flags it.
            if (rotated) {
                needSmallerImg = useW < targetH;
            } else {
                needSmallerImg = (useW < targetW || useH < targetH);
            }
            return needSmallerImg;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取photo view的 LayoutParams
     *
     * @param slotName 所在slot的名称
     * @return
     */
    protected LayoutParams getPhotoLayoutParams(String slotName) {
        MaskPhotoSlot photoSlot = mMaskTemplate.getPhotoSlot(slotName);
        LayoutParams layoutParams = new LayoutParams((int) (mWidth * photoSlot.wslot), (int) (mHeight * photoSlot.hslot));
        layoutParams.leftMargin = (int) (Math.abs(photoSlot.xslot) < 0.01 ? 0 : photoSlot.xslot * mWidth);
        layoutParams.topMargin = (int) (Math.abs(photoSlot.yslot) < 0.01 ? 0 : photoSlot.yslot * mHeight);
        return layoutParams;
    }

    /**
     * 获取LayoutParams
     *
     * @param slotName 所在slot的名称
     * @return
     */
    protected LayoutParams getWarningContainerLayoutParams(String slotName) {
        return new LayoutParams(mWidth, mHeight);
    }

    /**
     * 获取LayoutParams
     *
     * @param slotName 所在slot的名称
     * @return
     */
    protected LayoutParams getWarningLayoutParams(String slotName) {
        LayoutParams layoutParams = new LayoutParams(DeviceUtil.dp2px(20f), DeviceUtil.dp2px(20f));
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /**
     * Uses the max area that initCaption computed in view pixels.
     */
    protected LayoutParams getCaptionMaxRectLayoutParams() {
        LayoutParams layoutParams = new LayoutParams((int) maskCaption.getMaxArea().width(), (int) maskCaption.getMaxArea().height());
        layoutParams.leftMargin = (int) (maskCaption.getMaxArea().left);
        layoutParams.topMargin = (int) (maskCaption.getMaxArea().top);
        return layoutParams;
    }

    /**
     * 获取 LayoutParams
     *
     * @return
     */
    protected LayoutParams getTouchTextParams() {
        if (!maskCaption.isReCalculated()) {
            MDTextFontSizeCalculator.TextFontParam textFontParam = mCaptionView.refreshContentAndFontSize();
            if (textFontParam != null) {
                //重新初始化文字区域
                float reRectWidth = textFontParam.textTotalWidth;
                float reRectHeight = maskCaption.getCaptionSize().y;
                float reCenterX = maskCaption.getCaptionLocation().x;
                float reCenterY = maskCaption.getCaptionLocation().y;

                if (maskCaption.getCaptionRect() != null && !maskCaption.getCaptionRect().isEmpty()) {
                    // Places the new width inside the old rect by alignment. For a rect from 100
                    // to 300 with text 120 wide, LEFT gives 100, CENTER gives 200 - 60 = 140, and
                    // RIGHT gives 180.
                    switch (maskCaption.getAlign()) {
                        case LEFT:
                            reCenterX = Math.round(maskCaption.getCaptionRect().left);
                            break;
                        case CENTER:
                            reCenterX = Math.round(maskCaption.getCaptionRect().centerX() - reRectWidth / 2);
                            break;
                        case RIGHT:
                            reCenterX = Math.round(maskCaption.getCaptionRect().right - reRectWidth);
                            break;
                    }
                    // The content height is the text height plus top_spacing above and below. The
                    // rect shrinks to it only when the difference is more than 4 px; for a 100 px
                    // rect, content of 80 applies but 97 keeps 100.
                    float contentRectHeight = textFontParam.textTotalHeight + mCaptionSlot.top_spacing * maskCaption.getRealDefaultSlotHeight() * 2;
                    if (contentRectHeight < reRectHeight - 4) {
                        reRectHeight = contentRectHeight;
                    }
                }
                RectF rectF = new RectF(reCenterX, reCenterY, reCenterX + reRectWidth, reCenterY + reRectHeight);
                maskCaption.setCaptionRect(rectF, true);
                try {
                    maskCaption.setIsReCalculated(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        LayoutParams layoutParams = new LayoutParams(maskCaption.getViewSize().x, maskCaption.getViewSize().y);
        layoutParams.leftMargin = maskCaption.getViewLocation().x;
        layoutParams.topMargin = maskCaption.getViewLocation().y;
        return layoutParams;
    }

    /**
     * 编辑的时候的params
     *
     * @return
     */
    protected LayoutParams getEditTextParams() {
        LayoutParams layoutParams = new LayoutParams(maskCaption.getViewSize().x, maskCaption.getViewSize().y);
        layoutParams.leftMargin = maskCaption.getViewLocation().x;
        layoutParams.topMargin = maskCaption.getViewLocation().y;
        return layoutParams;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false means neither this view nor its children receive the gesture.
        if (!mTouchEnable) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 布局/缩放 ImageTouchView
     *
     * @param slotName       slot名称
     * @param imageTouchView view本身
     * @param bitmap         缓存图
     */
    protected void resetImageTouchView(String slotName, ImageTouchView imageTouchView, Bitmap bitmap) {
        imageTouchView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams layoutParams = getPhotoLayoutParams(slotName);
        // 创建图片编辑辅助类
        MDPhotoEditHelper photoEditHelper = new UpsellPhotoEditHelper() {
            @Override
            protected MDPhotoEditHelper.ProperRectAnchor getProperRectAnchor() {
                // 设置不同的对齐方式
                if (mMaskTemplate.getCombine_type().equals("fit")) {
                    return MDPhotoEditHelper.ProperRectAnchor.VCenter;
                }
                return MDPhotoEditHelper.ProperRectAnchor.VTop;
            }

            @Override
            protected MDPhotoEditHelper.ProperRectOption getCurrentOption() {
                if (mMaskTemplate.getCombine_type().equals("fit")) {
                    return MDPhotoEditHelper.ProperRectOption.Fit;
                }
                return MDPhotoEditHelper.ProperRectOption.Fill;
            }
        };

        // View and frame both use the slot's pixel size with no bleed; the size type string is,
        // for example, "300x200".
        photoEditHelper.setViewSize(new SizeF(layoutParams.width, layoutParams.height));
        photoEditHelper.setBleeding(new RectF(0, 0, 0, 0));
        photoEditHelper.setFrameSize(new SizeF(layoutParams.width, layoutParams.height));
        photoEditHelper.setSizeType(String.format(Locale.getDefault(), "%dx%d", layoutParams.width, layoutParams.height));

        MDCart.MDCartItem cartItem = mMaskItem.getCartItem(slotName);
        // The helper gets the decoded bitmap size, plus the cart image's original size when a cart
        // item exists.
        photoEditHelper.setBitmap(new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()));
        if (cartItem != null) {
            photoEditHelper.setBitmapOrgSize(new SizeF(cartItem.getImageWidth(), cartItem.getImageHeight()));
        }
        photoEditHelper.initFaceInfo(cartItem);

        MaskPhoto maskPhoto = mMaskItem.getPhoto(slotName);
        MaskPhotoSlot photoSlot = mMaskTemplate.getPhotoSlot(slotName);
        // Saved edit info is reused so the earlier crop survives a reload; mouth detection is only
        // flagged for type 6 slots that have face info and ask for it.
        if (cartItem != null && maskPhoto != null && maskPhoto.getEditInfo() != null) {

            // 重用旧的，因为可能因选图而前后不一样
            photoEditHelper.setRelativeMeta(maskPhoto.getEditInfo());

            // 嘴唇检测
            if (mMaskType == 6
                    && photoEditHelper.hasFaceInfo()
                    && photoSlot != null && photoSlot.isMouthDetecting()) {
                photoEditHelper.setMouthDetecting(true);
            }
        } else {
            // 重置图片，嘴唇检测
            photoEditHelper.ResetMeta();
            if (mMaskType == 6
                    && photoEditHelper.hasFaceInfo()
                    && photoSlot != null && photoSlot.isMouthDetecting()) {
                photoEditHelper.doMouthDetect(photoSlot.faceMouthWScale, photoSlot.faceVAnchor);
            } else {
                photoEditHelper.doFaceDetect();
            }
            photoEditHelper.applyNoBlankLimit();
            if (maskPhoto != null) {
                maskPhoto.setEditInfo(photoEditHelper.getRelativeMeta());
            }
        }
        imageTouchView.setInitialMaskHelper_AlwaysApplyFilter(photoEditHelper);
        // 刷新低分辨率警告
        refreshWarningStatus(slotName, photoEditHelper);
    }

    /**
     * 重新应用已保存的编辑信息
     *
     * @param imageTouchView 所在slot的view
     */
    protected void resetImageTouchViewEditHelper(String slotName, ImageTouchView imageTouchView) {
        if (imageTouchView == null) {
            return;
        }
        try {
            MDPhotoEditHelper photoEditHelper = imageTouchView.getMaskHelper();
            if (photoEditHelper == null) {
                Log.e(TAG, "resetImageTouchViewEditHelper--->photoEditHelper==null!");
                return;
            }
            MDCart.MDCartItem cartItem = mMaskItem.getCartItem(slotName);
            MaskPhoto maskPhoto = mMaskItem.getPhoto(slotName);
            if (cartItem != null && maskPhoto != null && maskPhoto.getEditInfo() != null) {
                photoEditHelper.setRelativeMeta(maskPhoto.getEditInfo());
            }
            photoEditHelper.initFaceInfo(cartItem);
            photoEditHelper.applyNoBlankLimit();
            imageTouchView.setInitialMaskHelper_AlwaysApplyFilter(photoEditHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Based only on whether the item's photo list is non-empty.
     */
    public boolean isPhotoAdded() {
        if (mMaskItem == null) return false;
        return mMaskItem.getPhotos() != null && mMaskItem.getPhotos().size() > 0;
    }

    /**
     * For example, 800x600 gives scale 0.5 and a 400x300 RGB_565 bitmap, so any transparency is
     * lost. The canvas is scaled so that draw renders the whole view into it.
     */
    public Bitmap getCachedBmpOfView() {
        // 生成的缩略图,保持最长边最大为400(不变形)，等比例缩放
        float scale = 1;
        if (mWidth > 400 || mHeight > 400) {
            float max = Math.max(mWidth, mHeight);
            scale = 400 / max;
        }
        int previewW = (int) (mWidth * scale);
        int previewH = (int) (mHeight * scale);
        Bitmap bitmap = Bitmap.createBitmap(previewW, previewH, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        this.draw(canvas);
        return bitmap;
    }

    public TextTouchView getCaptionView() {
        return mCaptionView;
    }

    /**
     * The caller must have set mMaskItem. With no caption slots, nothing happens.
     */
    private void initCaptionView() {
        if (mMaskTemplate.getCaptionSlots().size() > 0) {
            MaskCaption defaultCaption = mMaskItem.getDefaultCaption();
            mCaptionSlot = mMaskTemplate.getDefaultCaptionSlot();
            if (defaultCaption == null || mCaptionSlot == null) {
                return;
            }
            // initCaption runs before the empty check, so maskCaption is refreshed even when no
            // caption view is shown.
            initCaption(defaultCaption);
            // Empty content with no slot default hides the caption unless it is being edited.
            if (TextUtils.isEmpty(defaultCaption.getContent()) && TextUtils.isEmpty(mCaptionSlot.default_caption) && !isEditCaption) {
                return;
            }
            // 如果mCaptionWraperView为null则添加，否则更新
            if (showMaxAreaBounds && maskCaption != null && maskCaption.getMaxArea() != null) {
                if (mCaptionWraperView == null) {
                    mCaptionWraperView = new LinearLayout(getContext());
                    mCaptionWraperView.setClickable(false);
                    mCaptionWraperView.setBackgroundResource(R.drawable.border_text_slot_max_rect);
                    addView(mCaptionWraperView, getCaptionMaxRectLayoutParams());
                } else {
                    updateViewLayoutParams(mCaptionWraperView, getCaptionMaxRectLayoutParams());
                }
            }
            // Touch, bounds and gesture listeners are attached only when the view is first created
            // with showMaxAreaBounds true; later calls keep whatever was set then.
            if (mCaptionView == null) {
                mCaptionView = new TextTouchView(getContext());
                if (showMaxAreaBounds) {
                    if (mCaptionWraperView != null)
                        mCaptionWraperView.setVisibility(View.GONE);

                    mCaptionView.addTouchSupport();
                    mCaptionView.setLimitOutOfBounds(true);// 超出屏幕边界限制

                    mCaptionView.setOnClickListener(new TextTouchView.TextOnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isList) {
                                return;
                            }
                            if (mCallBack != null) {
                                mCallBack.userClickCaption();
                            }
                        }

                        @Override
                        public void onClickCompoundDrawable(View view) {

                        }
                    });
                    initTouchActionListener();
                    initOutOfBoundsListener();
                }
                if (isEditCaption) {
                    mCaptionView.setBackgroundResource(R.drawable.border_text_slot);
                }
            }
            setCaptionForTextTouchView();
            // The touch container is created once at full size. Clearing it first is needed
            // because adding the caption view while it still has a parent throws.
            if (mTouchContainer == null) {
                mTouchContainer = new FrameLayout(getContext());
                addView(mTouchContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                mTouchContainer.removeAllViews(); //移除子控件
            }
            mTouchContainer.addView(mCaptionView, isEditCaption ? getEditTextParams() : getTouchTextParams());
            addCaptionClickListener();
            // Colour and alignment come from the default caption passed in, while rotation is read
            // from this.maskCaption, which may be the edit copy.
            if (mMaskItem != null && mMaskItem.getMaskCaptions() != null && mMaskItem.getMaskCaptions().size() > 0) {
                refreshCaption(defaultCaption);
            }
        }
    }

    /**
     * eitCaption 若是编辑界面触发的initCaption，则复制快照 copy，防止后续取消编辑后数据被污染
     * @param maskCaption
     */
    private void initCaption(MaskCaption maskCaption) {
        if (isEditCaption) {
            this.maskCaption = maskCaption.copy();
        } else {
            this.maskCaption = maskCaption;
        }
        this.maskCaption.setPCUViewRect(new RectF(0, 0, mWidth, mHeight));
        // With mWidth 600, xslot 0.1 and wslot 0.8, the max area spans 60 to 540. Without a slot
        // max area, a 600x600 view gets 72,132 to 528,468.
        if (mCaptionSlot.maxArea != null) {
            float maxAreaLeft = mWidth * mCaptionSlot.maxArea.xslot;
            float maxAreaTop = mHeight * mCaptionSlot.maxArea.yslot;
            this.maskCaption.setMaxArea(new RectF(maxAreaLeft, maxAreaTop, maxAreaLeft + mWidth * mCaptionSlot.maxArea.wslot, maxAreaTop + mHeight * mCaptionSlot.maxArea.hslot));
        } else {
            this.maskCaption.setMaxArea(new RectF(mWidth * 0.12f, mHeight * 0.22f, mWidth * 0.88f, mHeight * 0.78f));
        }
        // 初始化边距倍数
        if (showMaxAreaBounds) {
            // The multiplier is mWidth over the screen width minus two edit margins; for example,
            // 600 / (1080 - 2 x 40) = 0.6. It is skipped when mWidth is still 0.
            if (mWidth > 0) {
                float viewWidth = (DeviceUtil.getScreenWidth(getContext()) - getResources().getDimension(R.dimen.mask_edit_view_margin) * 2);
                float zoomScale = mWidth / viewWidth;
                this.maskCaption.resetCaptionPadding(zoomScale);
            }
        } else {
            this.maskCaption.resetCaptionPadding(1);
        }
        this.maskCaption.setCaptionRect(new RectF(this.maskCaption.getCaptionLocation().x, this.maskCaption.getCaptionLocation().y,
                this.maskCaption.getCaptionLocation().x + this.maskCaption.getCaptionSize().x,
                this.maskCaption.getCaptionLocation().y + this.maskCaption.getCaptionSize().y), false);
    }

    /**
     * Caps the text view at the max area size and copies line metrics from the model. A font name
     * the manager does not know clears the font and zeroes the spacing.
     */
    private void setCaptionForTextTouchView() {
        if (maskCaption != null && maskCaption.getMaxArea() != null) {
            mCaptionView.setMaxWidth((int) maskCaption.getMaxArea().width());
            mCaptionView.setMaxHeight((int) maskCaption.getMaxArea().height());
        }
        mCaptionView.setEditCaption(maskCaption);
        mCaptionView.setSlot(mCaptionSlot);
        mCaptionView.setTextSlotPadding(maskCaption.getHorizonPadding());
        mCaptionView.setLineHeight(maskCaption.getCaptionRealLineHeight());
        mCaptionView.setSlotHeight(maskCaption.getRealDefaultSlotHeight());
        mCaptionView.setLineBreaks(maskCaption.getLineBreaks());
        WDFont font = MaskTemplateManager.getFont(maskCaption.getFontName());
        if (font != null) {
            mCaptionView.setWdFont(font);
            mCaptionView.setFontLineSpace(font.getMultiline_leading_and());
            mCaptionView.setMyLetterSpacing(font.getLetterSpacing());
        } else {
            mCaptionView.setWdFont(null);
            mCaptionView.setFontLineSpace(0);
            mCaptionView.setMyLetterSpacing(0);
        }
    }

    public void addCaptionClickListener() {
        if (mCaptionView != null) {
            mCaptionView.setOnClickListener(mCaptionOnClickListener);
        }
    }

    /**
     * Ignored in list mode, so thumbnails never open the caption editor.
     */
    View.OnClickListener mCaptionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isList) {
                return;
            }
            if (mCallBack != null) {
                mCallBack.userClickCaption();
            }
        }
    };

    /**
     * 刷新文字颜色、对齐方式和旋转
     */
    public void refreshCaption(MaskCaption maskCaption) {
        try {
            String colorStr = maskCaption.getColor();
            if (!TextUtils.isEmpty(colorStr)) {
                mCaptionView.setTextColor(CommonUtils.colorWithHexString(colorStr));
            } else {
                MaskColorBg colorBg = mMaskItem.getMaskColorBg();
                if (colorBg != null && !TextUtils.isEmpty(colorBg.default_text_color)) {
                    mCaptionView.setTextColor(CommonUtils.colorWithHexString(colorBg.default_text_color));
                } else {
                    mCaptionView.setTextColor(mCaptionSlot.color);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setCaptionAlign(maskCaption.getAlign());
        mCaptionView.refreshContentAndFontSize();
        mCaptionView.setRotation(this.maskCaption.getSlot_rotate());

        //只有编辑过的caption 才用自己的caption的content
        if (maskCaption.isLocalEdited() && !TextUtils.isEmpty(mCaptionView.getText()) && !mCaptionView.getText().equalsIgnoreCase(maskCaption.getContent())) {
            try {
                maskCaption.setContent(mCaptionView.getText());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * CENTER and any other value share the default flag.
     */
    public void setCaptionAlign(MDBaseCaption.Align captionAlign) {
        int gravity = 0;
        // TextTouchView 的对齐标志
        switch (captionAlign) {
            case LEFT:
                gravity = 257;
                break;
            case RIGHT:
                gravity = 272;
                break;
            default:
                gravity = 4352;
                break;
        }
        mCaptionView.setTextAlign(gravity);
    }

    /**
     * Applies text measured elsewhere. The font size is used only when positive, the line breaks
     * go to both the view and the model, and the rect is fitted by width and then, for multi-line
     * text, by height.
     */
    public void updateCaption(String content, MDTextFontSizeCalculator.TextFontParam textFontParam) {
        if (mCaptionView != null) {
            if (textFontParam != null && textFontParam.fontSize > 0) {
                mCaptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontParam.fontSize);
            }
            if (textFontParam != null) {
                mCaptionView.setLineBreaks(textFontParam.lineBreaks);
                maskCaption.setLineBreaks(textFontParam.lineBreaks);
            }
            mCaptionView.setText(content);
            if (maskCaption != null && maskCaption.getMaxArea() != null) {
                resetCaptionLocationByWidth(maskCaption.getHorizonPadding(), textFontParam != null ? textFontParam.textTotalWidth : 0, (textFontParam != null && textFontParam.exceedsMaxTextWidth));
                if (mCaptionView.isMultiLine() && textFontParam != null) {
                    resetCaptionLocationByHeight(textFontParam.maxLineCount, textFontParam.exceedsMaxLineCount);
                }
                // Marking the caption as recalculated stops getTouchTextParams from measuring it
                // again.
                try {
                    maskCaption.setIsReCalculated(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * updateViewLayout throws when the view is not a child of this layout; the fallback detaches
     * it from any parent and adds it here.
     */
    protected void updateViewLayoutParams(View view, ViewGroup.LayoutParams layoutParams) {
        try {
            updateViewLayout(view, layoutParams);
        } catch (Exception e) {
            try {
                ViewParent parent = view.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(view);
                }
                addView(view, layoutParams);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * For multi-line slots, the flag is recomputed: text that fills the padded area is laid out as
     * a single centred line.
     */
    private void resetCaptionLocationByWidth(float padding, float textWidth, boolean isSingleLine) {
        float maxLeft = maskCaption.getMaxArea().left + padding;
        float maxRight = maskCaption.getMaxArea().right - padding;
        RectF captionRect = maskCaption.getCaptionRect();
        if (mCaptionSlot.isMultiLine()) {
            if (textWidth >= maskCaption.getMaxArea().width() - 2 * padding) {
                isSingleLine = true;
            } else {
                isSingleLine = false;
            }
        }
        if (isSingleLine) {
            // With area 60 to 540 (width 480), padding 10 and text 200, maxSpace is 130, so the
            // rect spans 200 to 400. Text wider than the area sets maxSpace to 0 and clips at 530.
            float maxSpace = (maskCaption.getMaxArea().width() - textWidth) / 2 - padding;
            if (maxSpace < 0) {
                maxSpace = 0;
            }
            maxRight = maxRight - maxSpace;
            captionRect.left = maxLeft + maxSpace;
            captionRect.right = Math.min(captionRect.left + textWidth, maxRight);
            maskCaption.setCaptionRect(captionRect, true);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCaptionView.getLayoutParams();
            layoutParams.width = maskCaption.getViewSize().x;
            layoutParams.leftMargin = maskCaption.getViewLocation().x;
            mCaptionView.setLayoutParams(layoutParams);
            return;
        }
        float horizontal = maskCaption.getCaptionLocation().x + textWidth;
        float horizontalOffset = horizontal - maxRight;
        float horizontalStart = captionRect.centerX();
        // If the text runs past the right limit and cannot shift left far enough, it spans the
        // whole padded area; otherwise its right edge is clamped and the left edge is derived from
        // it.
        if (horizontalOffset > 0) {
            if (maskCaption.getCaptionLocation().x - maxLeft < horizontalOffset) {
                captionRect.left = maxLeft;
                captionRect.right = maxRight;
            } else {
                captionRect.right = Math.min(horizontalStart + textWidth / 2, maxRight);
                captionRect.left = captionRect.right - textWidth;
            }
        } else {
            // When the text fits, it stays centred on the old rect, clamped to the left limit;
            // zero width becomes 40.
            if (captionRect.left == horizontal) {
                return;
            }
            if (textWidth == 0) {
                textWidth = 40;
            }
            captionRect.left = Math.max(horizontalStart - textWidth / 2, maxLeft);
            captionRect.right = captionRect.left + textWidth;
        }
        maskCaption.setCaptionRect(captionRect, true);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCaptionView.getLayoutParams();
        layoutParams.width = maskCaption.getViewSize().x;
        layoutParams.leftMargin = maskCaption.getViewLocation().x;
        mCaptionView.setLayoutParams(layoutParams);
    }

    /**
     * With line height 30, 3 lines, a font spacing of 0.2 plus a slot spacing of 0.1, and slot
     * height 40 with top_spacing 0.1, the total is 90 + 18 + 8 = 116.
     */
    private void resetCaptionLocationByHeight(int lineCount, boolean isMax) {
        float realHeight = maskCaption.getCaptionRealLineHeight();
        float lineSpace = (mCaptionView.getFontLineSpace() + mCaptionSlot.line_spacing) * realHeight * (lineCount - 1);
        float totalHeight = realHeight * lineCount + lineSpace + maskCaption.getRealDefaultSlotHeight() * mCaptionSlot.top_spacing * 2;
        final float verticalOffset = maskCaption.getCaptionLocation().y + totalHeight - maskCaption.getMaxArea().bottom;
        RectF captionRect = maskCaption.getCaptionRect();
        // A rect already tall enough at the maximum line count is left unchanged.
        if (captionRect.height() >= totalHeight && isMax) {
            return;
        }
        float verticalStart = captionRect.centerY();
        // Overflow below the max area either fills the area or clamps the bottom; otherwise the
        // text stays centred, clamped to the top.
        if (verticalOffset > 0) {
            if (maskCaption.getCaptionLocation().y - maskCaption.getMaxArea().top < verticalOffset) {
                captionRect.top = maskCaption.getMaxArea().top;
                captionRect.bottom = maskCaption.getMaxArea().bottom;
            } else {
                captionRect.bottom = Math.min(verticalStart + totalHeight / 2, maskCaption.getMaxArea().bottom);
                captionRect.top = captionRect.bottom - totalHeight;
            }
        } else {
            captionRect.top = Math.max(verticalStart - totalHeight / 2, maskCaption.getMaxArea().top);
            captionRect.bottom = captionRect.top + totalHeight;
        }
        maskCaption.setCaptionRect(captionRect, true);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCaptionView.getLayoutParams();
        layoutParams.height = maskCaption.getViewSize().y;
        layoutParams.topMargin = maskCaption.getViewLocation().y;
        mCaptionView.setLayoutParams(layoutParams);
    }

    public CallBack getCallBack() {
        return mCallBack;
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public MaskTemplate getMaskTemplate() {
        return mMaskTemplate;
    }

    public int getMaskType() {
        return mMaskType;
    }

    public MaskItem getMaskItem() {
        return mMaskItem;
    }

    public void setCaptionColor(String color) {
        mCaptionView.setTextColor(CommonUtils.colorWithHexString(color));
    }

    /**
     * @param wdFont
     */
    public void setCaptionFont(WDFont wdFont) {
        mCaptionView.setWdFont(wdFont);
        mCaptionView.setFontLineSpace(wdFont.getMultiline_leading_and());
        mCaptionView.setMyLetterSpacing(wdFont.getLetterSpacing());
    }

    public MaskCaption getMaskCaption() {
        return maskCaption;
    }

    private Vibrator vibrator;

    /**
     * The vibrator service is fetched once; each touch on the bounds vibrates for 50 ms.
     */
    private void initOutOfBoundsListener() {
        if (vibrator == null) {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        mCaptionView.setTouchBoundsListener(new TextTouchView.OnTouchRectBoundsListener() {
            @Override
            public void onTouchedRectBounds() {
                vibrator.vibrate(50);
            }
        });
    }

    /**
     * Any move, zoom or rotation shows the max area outline.
     */
    private void initTouchActionListener() {
        mCaptionView.setTouchActionListener(new TextTouchView.OnTextTouchActionListener() {
            @Override
            public void onMoved() {
                animShowMaxCaptionBounds();
            }

            @Override
            public void onZoomed() {
                animShowMaxCaptionBounds();
            }

            @Override
            public void onRotated() {
                animShowMaxCaptionBounds();
            }
        });

    }

    /**
     * 显示最大文字区域
     */
    private void animShowMaxCaptionBounds() {
        if (mCaptionWraperView == null) {
            return;
        }
        if (hideTask != null) {
            removeCallbacks(hideTask);
        }
        if (mCaptionWraperView.getVisibility() == VISIBLE) {
            postHideTask();
            return;
        }
        mCaptionWraperView.setVisibility(VISIBLE);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mCaptionWraperView, "alpha", 0f, 1f);
        alpha.setDuration(100);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                postHideTask();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        alpha.start();
    }

    /**
     * A single reused runnable, so that removeCallbacks can cancel the pending hide.
     */
    private Runnable hideTask;

    private void postHideTask() {
        if (hideTask == null) {
            hideTask = () -> animHideMaxCaptionBounds();
        }
        // The outline fades out 500 ms after the last gesture event.
        postDelayed(hideTask, 500);
    }

    /**
     * Fades out over 100 ms and then sets GONE so the next gesture fades it in again.
     */
    private void animHideMaxCaptionBounds() {
        if (mCaptionWraperView.getVisibility() == GONE) {
            return;
        }
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mCaptionWraperView, "alpha", 1f, 0f);
        alpha.setDuration(100);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCaptionWraperView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        alpha.start();
    }

    @Override
    public void showView(boolean isShow) {
        // Runs synchronously over every warning container and ignores isWarning.
        Observable.fromIterable(mWarningViewMap.entrySet()).forEach(entry -> {
            FrameLayout view = entry.getValue();
            view.setVisibility(isShow ? VISIBLE : GONE);
        });
    }
}

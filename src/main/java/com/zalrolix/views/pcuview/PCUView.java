/*
 * Builds a layered product preview inside a FrameLayout from a map of ViewParams keyed by slot
 * name, and loads every image layer asynchronously. init builds a fixed stack of distortable
 * layers (background, photos, foreground, captions, sample), while initByZOder builds one
 * DistortFrameLayout per content area and stacks png, photo and caption views in the order given
 * by a z-order list. Both setups end in a refresh pass that first loads the overlay image and,
 * inside that callback, decides whether the sample image shows and then rebuilds the slot views.
 * The slot view maps filled there are shared state that refreshPhoto, refreshPngById,
 * refreshCaptionColor and the getters read later. Caption, drag and colour features need setItem
 * to have supplied the dynamic template data before the refresh runs, and IPageListener receives
 * loading progress, clicks and photo edits.
 */
package com.zalrolix.views.pcuview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.tools.ViewUtil;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicBackground;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.slazzer.ImageBorderHelper;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.TextTouchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Touch only reaches the children after enableTouch(true), because dispatchTouchEvent drops every
 * event while touchEnable is false. Children are added in a fixed order (loading view, overlay
 * layout, overlay image), so the overlay image always draws above the photo and caption content.
 */
public class PCUView extends FrameLayout {



    //--------------------------------------------------------------------------------
    //  PRIVATE PROPERTIES
    //--------------------------------------------------------------------------------
    private static final String TAG = PCUView.class.getSimpleName();
    /**
     * These keys name the non-slot entries and live in the same mViewParamsMap as slot names, so a
     * slot id equal to one of them would read and overwrite the same entry.
     */
    public static final String KEY_PARAMS_BACKGROUND = "background";
    public static final String KEY_PARAMS_FOREGROUND = "foreground";
    public static final String KEY_PARAMS_OVERLAY = "overlay";
    public static final String KEY_PARAMS_SAMPLE = "sample";
    public static final String KEY_PARAMS_MASK_LAYER = "mask_layer";
    public static final String KEY_PARAMS_OVERLAY_LAYOUT = "overlay_layout";
    /**
     * The three dynamic fields are set only by setItem and stay null until it runs;
     * initCaptionView and refreshCaptionColor return early while dynamicLayout is null, so
     * captions never appear without it.
     */
    private DynamicItem dynamicItem;
    private DynamicTemplate dynamicTemplate;
    private DynamicLayout dynamicLayout;
    /**
     * onInterceptTouchEvent returns this value unchanged, so while it is true this view takes
     * every gesture away from its children.
     */
    private boolean interceptTouchEvent = false;
    /**
     * Photo views are registered here only when mFlag.isDraggable is set, and the helper is bound
     * to the layout that holds them once the slot loop has finished.
     */
    private PhotosFrameLayout touchHelper = new PhotosFrameLayout();

    //--------------------------------------------------------------------------------
    //  PROTECTED PROPERTIES
    //--------------------------------------------------------------------------------

    // ImageLoader
    protected final FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true).imageScaleType(FPImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer()).build();

    /**
     * Same settings as options except for scale type NONE, so images keep their decoded size
     * instead of being scaled to an exact target.
     */
    protected final FPDisplayImageOptions imageOptions = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true).imageScaleType(FPImageScaleType.NONE).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer()).build();
    /**
     * Like options but with disk caching turned off, so images loaded with these options are
     * cached in memory only.
     */
    protected final FPDisplayImageOptions localImageOptions = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(false)
            .considerExifParams(true).imageScaleType(FPImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer()).build();

    //上下文
    protected Context mContent;

    //控制触摸
    protected boolean touchEnable = false;
    /**
     * touchEnable is read both by dispatchTouchEvent and by the photo load callbacks, which add
     * gesture support only if it is already true when a photo finishes loading. isEditable is only
     * stored and returned by its accessors.
     */
    protected boolean isEditable = false;

    // 图层布局
    @Deprecated
    protected DistortFrameLayout mSampleLayout;
    /**
     * The per-layer DistortFrameLayouts are created only by init; in ZOrder mode they stay null,
     * which is why getCaptionColorByOppsiteBitmap falls back to mContentLayout when mPhotosLayout
     * is null.
     */
    @Deprecated
    protected DistortFrameLayout mBackgroundLayout;
    @Deprecated
    protected DistortFrameLayout mPhotosLayout;
    @Deprecated
    protected DistortFrameLayout mCaptionsLayout;
    @Deprecated
    protected DistortFrameLayout mForegroundLayout;
    // contentLayout for ZOrderMode
    @Deprecated
    protected DistortFrameLayout mContentLayout;
    /**
     * mOverlayLayout holds the content layouts and the sample view. Both refresh paths keep it
     * INVISIBLE while the sample image is pending and make it VISIBLE once the sample is shown,
     * skipped or has failed.
     */
    protected FrameLayout mOverlayLayout;
    /**
     * Keys are area rectangles in sample coordinates, each stored as its own RectF copy.
     * getContentLayoutByArea finds a layout by RectF.equals on these keys, so lookups match on the
     * values and not on the object.
     */
    protected HashMap<RectF, DistortFrameLayout> contentLayoutMap = new HashMap<RectF, DistortFrameLayout>();

    //界面注册的 listener
    protected IPageListener mIPageListener;

    //子控件
    protected ImageView mSampleView;
    @Deprecated
    protected ImageView mBackgroundView;
    @Deprecated
    protected ImageView mForegroundView;
    protected ImageView mOverlayView;
    /**
     * Setup fills these maps with a null value for every slot id, so the keys list the slots
     * before any view exists. A null value means the view has not been built yet, and the next
     * refresh creates it.
     */
    protected HashMap<String, ImageTouchView> mPngViewMap = new HashMap<>(); // slotId, ImageTouchView
    protected HashMap<String, PCUPhotoView> mPhotoViewMap = new HashMap<>(); // slotId, PCUPhotoView
    /**
     * LinkedHashMap keeps captions in slot-id insertion order, which is the order
     * refreshCaptionColor visits them and reports colours to the callback.
     */
    protected LinkedHashMap<String, PCUTextView> mCaptionMap = new LinkedHashMap<>(); // slotId, PCUTextView
    private Vibrator vibrator;
    /**
     * Slot ids in drawing order: internalRefreshByZOrder adds the views in list order, so within
     * one area layout later ids draw on top of earlier ones.
     */
    protected ArrayList<String> mZOder = new ArrayList<>();
    protected ArrayList<String> mPngSlotIds = new ArrayList<>();
    protected ArrayList<String> mPhotoSlotIds = new ArrayList<>();
    protected ArrayList<String> mCaptionSlotIds = new ArrayList<>();
    protected FrameLayout mLoadingView;

    // area(bounds) -> slot id array
    protected HashMap<RectF, ArrayList<String>> slotsIdMap = new HashMap<>();

    //需要单独加载的参数
    protected Map<String, ViewParams> mViewParamsMap = new HashMap<>(); //slotName, ViewParams

    /**
     * The default flag has every option false, so the view is neither draggable nor in ZOrder mode
     * until init or initByZOder supplies the caller's flag.
     */
    protected ViewFlag mFlag = new ViewFlag();

    /**
     * Passed to PCUTextView.init when a caption view is built, so setting it affects only captions
     * created by a later refresh and not views that already exist.
     */
    String editSlotName = null;


    //--------------------------------------------------------------------------------
    //  LIFE CYCLE
    //--------------------------------------------------------------------------------

    public PCUView(Context context) {
        // The constructors only call super; the view has no children and no data until init or
        // initByZOder runs.
        super(context);
    }

    public PCUView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PCUView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //--------------------------------------------------------------------------------
    //  PRIVATE METHODS
    //--------------------------------------------------------------------------------
    private boolean needDrag() {
        // Drag support is decided only by mFlag.isDraggable, which both refresh paths read while
        // they register photo views with touchHelper.
        return mFlag.isDraggable;
    }

    /**
     * 按 ZOrder 初始化
     */
    public void initByZOder(Context context, HashMap<String, ViewParams> viewParamsMap, ArrayList<String> zOder, ArrayList<String> pngSlotIds, ArrayList<String> photoSlotIds, ArrayList<String> captionSlotIds, ViewFlag flag, IPageListener iPageListener) {
        // The caller's map and lists are kept by reference, not copied, so later changes to them
        // show up on the next refresh. The map must hold KEY_PARAMS_SAMPLE and KEY_PARAMS_OVERLAY
        // entries, because both are read without null checks here and in internalRefreshByZOrder.
        mContent = context;
        mViewParamsMap = viewParamsMap;
        this.mZOder = zOder;
        this.mPngSlotIds = pngSlotIds;
        this.mPhotoSlotIds = photoSlotIds;
        this.mCaptionSlotIds = captionSlotIds;
        mIPageListener = iPageListener;
        mFlag = flag;
        // For a UTDTemplate layout the layout's own z-order replaces the list passed in, so the
        // zOder argument is ignored in that case.
        if (dynamicLayout != null && dynamicTemplate.getTemplateType() == DynamicTemplateManager.TemplateType.UTDTemplate) {
            this.mZOder = dynamicLayout.getZOrder();
        }
        LayoutParams pcuLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(pcuLayoutParams);

        mOverlayView = new ImageView(mContent);
        mOverlayView.setId(R.id.overlay_view);
        FrameLayout.LayoutParams overlayViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mLoadingView = (FrameLayout) LayoutInflater.from(mContent).inflate(R.layout.md_view_holidaycard_loading, null);
        LayoutParams loadingLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingLayoutParams.gravity = Gravity.CENTER;

        mOverlayLayout = new FrameLayout(mContent);
        mOverlayLayout.setId(R.id.overlay_layout);
        FrameLayout.LayoutParams overlayLayoutLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // An overlay-layout entry positions and sizes the whole overlay layout; without one the
        // overlay layout fills this view, and no content layouts or slot areas are created at all.
        ViewParams overlayLayoutViewParams = getViewParams(KEY_PARAMS_OVERLAY_LAYOUT);
        if (overlayLayoutViewParams != null) {
            overlayLayoutLayoutParams.topMargin = overlayLayoutViewParams.topMargin;
            overlayLayoutLayoutParams.leftMargin = overlayLayoutViewParams.leftMargin;
            overlayLayoutLayoutParams.width = overlayLayoutViewParams.width;
            overlayLayoutLayoutParams.height = overlayLayoutViewParams.height;
        }

        if (overlayLayoutViewParams != null) {
            contentLayoutMap.clear();
            slotsIdMap.clear();
            // With slot areas defined, one DistortFrameLayout is made per freeMarginsMap area and
            // the slot ids come from slotsIdMap; otherwise a single content layout covers the
            // whole sample and every z-order slot maps to it. The freeMarginsMap keys must equal
            // the slotsIdMap keys, or slot lookups find no layout.
            if (overlayLayoutViewParams.slotsIdMap != null && !overlayLayoutViewParams.slotsIdMap.isEmpty()) {
                slotsIdMap.putAll(overlayLayoutViewParams.slotsIdMap);
                for (Map.Entry<RectF, float[]> entry : overlayLayoutViewParams.freeMarginsMap.entrySet()) {
                    ViewParams sampleViewParams = getViewParams(KEY_PARAMS_SAMPLE);
                    DistortFrameLayout distortFrameLayout = new DistortFrameLayout(mContent);
                    FrameLayout.LayoutParams distortFrameLayoutLayoutParams = new FrameLayout.LayoutParams((int) entry.getKey().width(), (int) entry.getKey().height());
                    // Area rectangles are relative to the sample image, so the sample's offset is
                    // added. Example: sample leftMargin 20 plus area left 100.4 rounds to a
                    // leftMargin of 120.
                    distortFrameLayoutLayoutParams.leftMargin =Math.round(sampleViewParams.leftMargin + entry.getKey().left);
                    distortFrameLayoutLayoutParams.topMargin = Math.round(sampleViewParams.topMargin + entry.getKey().top);
                    distortFrameLayout.setBackgroundResource(R.color.transparent);
                    // The distort bounds are in the layout's own coordinates, starting at (0,0)
                    // and sized like the area, and the area's float[] value is passed along with
                    // them.
                    distortFrameLayout.enableDistortFeature(entry.getValue(), new RectF(0, 0, distortFrameLayoutLayoutParams.width, distortFrameLayoutLayoutParams.height));
                    mOverlayLayout.addView(distortFrameLayout, distortFrameLayoutLayoutParams);
                    // A fresh RectF copy is stored as the key, so the map does not share the
                    // object held by the overlay params' freeMarginsMap.
                    contentLayoutMap.put(new RectF(entry.getKey()), distortFrameLayout);
                }
            } else {
                mContentLayout = new DistortFrameLayout(mContent);
                mContentLayout.setId(R.id.content_layout);
                ViewParams sampleViewParams = getViewParams(KEY_PARAMS_SAMPLE);
                FrameLayout.LayoutParams contentLayoutLayoutParams = new FrameLayout.LayoutParams(sampleViewParams.width, sampleViewParams.height);
                contentLayoutLayoutParams.leftMargin = sampleViewParams.leftMargin;
                contentLayoutLayoutParams.topMargin = sampleViewParams.topMargin;
                mContentLayout.setBackgroundResource(R.color.transparent);
                // A non-empty freeMarginsMap switches the single content layout to horizontal
                // folding; otherwise the eight-value margins array drives enableDistortFeature.
                if (overlayLayoutViewParams.freeMarginsMap != null && overlayLayoutViewParams.freeMarginsMap.size() > 0) {
                    mContentLayout.enableHorizontalFold(overlayLayoutViewParams.freeMarginsMap);
                } else {
                    mContentLayout.enableDistortFeature(overlayLayoutViewParams.margins, new RectF(0, 0, sampleViewParams.width, sampleViewParams.height));
                }
                mOverlayLayout.addView(mContentLayout, contentLayoutLayoutParams);
                // The single area starts at (0,0), so getAreaBySlotId later returns a rectangle
                // with left and top at zero and the area-relative offsets subtract nothing.
                contentLayoutMap.put(new RectF(0, 0, sampleViewParams.width, sampleViewParams.height), mContentLayout);
                // A copy of the z-order list is stored, so later changes to mZOder do not change
                // which slots belong to this area.
                slotsIdMap.put(new RectF(0, 0, sampleViewParams.width, sampleViewParams.height), new ArrayList<>(mZOder));
            }
        }

        // The sample view is added to mOverlayLayout after the content layouts, so it draws above
        // every slot view until the refresh hides it.
        mSampleView = new ImageView(mContent);
        mSampleView.setId(R.id.sample_view);
        ViewParams sampleViewParams = getViewParams(KEY_PARAMS_SAMPLE);
        FrameLayout.LayoutParams sampleViewLayoutParams = new FrameLayout.LayoutParams(sampleViewParams.width, sampleViewParams.height);
        sampleViewLayoutParams.leftMargin = sampleViewParams.leftMargin;
        sampleViewLayoutParams.topMargin = sampleViewParams.topMargin;
        mOverlayLayout.addView(mSampleView,sampleViewLayoutParams);

        // Add order sets the stacking: the loading view at the bottom, then the overlay layout
        // with the content, then the overlay image on top.
        addView(mLoadingView, loadingLayoutParams);
        addView(mOverlayLayout, overlayLayoutLayoutParams);
        addView(mOverlayView, overlayViewLayoutParams);

        // Cached views from any earlier setup are dropped, and each slot starts as null so the
        // refresh builds a new view for it.
        mPngViewMap.clear();
        for (String slotId : mPngSlotIds) {
            mPngViewMap.put(slotId, null);
        }

        mPhotoViewMap.clear();
        for (String slotId : mPhotoSlotIds) {
            mPhotoViewMap.put(slotId, null);
        }

        mCaptionMap.clear();
        for (String slotId : mCaptionSlotIds) {
            mCaptionMap.put(slotId, null);
        }

        // Starts the first asynchronous load; the listener is told the loading has started before
        // this method returns.
        internalRefreshByZOrder();
    }

    /**
     * Legacy setup: every photo and caption shares one photos layout and one captions layout, and
     * each layer is distorted with the same margins and bounds. Png slots and the z-order list are
     * not used on this path.
     */
    public void init(Context context, HashMap<String, ViewParams> viewParamsMap, ArrayList<String> photoSlotIds, ArrayList<String> captionSlotIds, ViewFlag flag, IPageListener iPageListener) {
        mContent = context;
        mViewParamsMap = viewParamsMap;
        mPhotoSlotIds = photoSlotIds;
        mCaptionSlotIds = captionSlotIds;
        mIPageListener = iPageListener;
        mFlag = flag;

        // 整体PCU布局
        LayoutParams pcuLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(pcuLayoutParams);

        // 1.蒙版图片图层
        mOverlayView = new ImageView(mContent);
        FrameLayout.LayoutParams overlayViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 2、加载视图
        mLoadingView = (FrameLayout) LayoutInflater.from(mContent).inflate(R.layout.md_view_holidaycard_loading, null);
        LayoutParams loadingLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingLayoutParams.gravity = Gravity.CENTER;

        // 3、蒙版图片相对于父布局的位置
        float margins[] = new float[8];
        // margins starts as eight zeros and is replaced below only when an overlay-layout entry
        // exists; the array is then shared with that entry, not copied.
        mOverlayLayout = new FrameLayout(mContent);
        mOverlayLayout.setId(R.id.overlay_layout);

        FrameLayout.LayoutParams overlayLayoutLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ViewParams overlayLayoutViewParams = getViewParams(KEY_PARAMS_OVERLAY_LAYOUT);
        if (overlayLayoutViewParams != null) {
            overlayLayoutLayoutParams.topMargin = overlayLayoutViewParams.topMargin;
            overlayLayoutLayoutParams.leftMargin = overlayLayoutViewParams.leftMargin;
            overlayLayoutLayoutParams.width = overlayLayoutViewParams.width;
            overlayLayoutLayoutParams.height = overlayLayoutViewParams.height;
            margins = overlayLayoutViewParams.margins;
        }

        // 4、蒙版布局
        ViewParams overlayViewParams = getViewParams(KEY_PARAMS_MASK_LAYER);
        // The KEY_PARAMS_MASK_LAYER entry must exist, since its width and height give the distort
        // bounds. All five layers get the same margins and bounds, so they distort identically.
        mSampleLayout = new DistortFrameLayout(mContent);
        mSampleLayout.setId(R.id.sample_layout);
        FrameLayout.LayoutParams SampleLayoutLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mSampleLayout.setBackgroundResource(R.color.transparent);
        mSampleLayout.enableDistortFeature(margins, new RectF(0, 0, overlayViewParams.width, overlayViewParams.height));

        // 蒙版图片
        mSampleView = new ImageView(mContent);
        mSampleView.setId(R.id.sample_view);
        FrameLayout.LayoutParams sampleViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mSampleLayout.addView(mSampleView, sampleViewLayoutParams);

        // 5、背景布局
        mBackgroundLayout = new DistortFrameLayout(mContent);
        mBackgroundLayout.setId(R.id.back_layout);
        FrameLayout.LayoutParams backgroundLayoutLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mBackgroundLayout.setBackgroundResource(R.color.transparent);
        mBackgroundLayout.enableDistortFeature(margins, new RectF(0, 0, overlayViewParams.width, overlayViewParams.height));

        // 背景图片
        mBackgroundView = new ImageView(mContent);
        mBackgroundView.setId(R.id.background_view);
        FrameLayout.LayoutParams backgroundViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mBackgroundLayout.addView(mBackgroundView, backgroundViewLayoutParams);

        // 6、前景布局
        mForegroundLayout = new DistortFrameLayout(mContent);
        mForegroundLayout.setId(R.id.foreground_layout);
        FrameLayout.LayoutParams foregroundLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mForegroundLayout.setBackgroundResource(R.color.transparent);
        mForegroundLayout.enableDistortFeature(margins, new RectF(0, 0, overlayViewParams.width, overlayViewParams.height));

        // 前景图片
        mForegroundView = new ImageView(mContent);
        mForegroundView.setId(R.id.foreground_view);
        FrameLayout.LayoutParams foregroundViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mForegroundLayout.addView(mForegroundView, foregroundViewLayoutParams);

        // 7、多个photo布局
        mPhotosLayout = new DistortFrameLayout(mContent);
        mPhotosLayout.setId(R.id.photos_layout);
        FrameLayout.LayoutParams photosLayoutLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPhotosLayout.setBackgroundResource(R.color.transparent);
        mPhotosLayout.enableDistortFeature(margins, new RectF(0, 0, overlayViewParams.width, overlayViewParams.height));

        // 8、文字布局
        mCaptionsLayout = new DistortFrameLayout(mContent);
        mCaptionsLayout.setId(R.id.caption_layout);
        FrameLayout.LayoutParams captionLayoutLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mCaptionsLayout.setBackgroundResource(R.color.transparent);
        mCaptionsLayout.enableDistortFeature(margins, new RectF(0, 0, overlayViewParams.width, overlayViewParams.height));

        // Z序：背景，photos，前景，文字，最上层是示例图
        mOverlayLayout.addView(mBackgroundLayout, backgroundLayoutLayoutParams);
        mOverlayLayout.addView(mPhotosLayout, photosLayoutLayoutParams);
        mOverlayLayout.addView(mForegroundLayout, foregroundLayoutParams);
        mOverlayLayout.addView(mCaptionsLayout, captionLayoutLayoutParams);
        mOverlayLayout.addView(mSampleLayout, SampleLayoutLayoutParams);

        // Same stacking as initByZOder: the loading view underneath, the layered content in the
        // middle, the overlay image on top.
        addView(mLoadingView, loadingLayoutParams);
        addView(mOverlayLayout, overlayLayoutLayoutParams);
        addView(mOverlayView, overlayViewLayoutParams);

        // Only photo and caption slots are registered here; mPngViewMap keeps whatever it held
        // before.
        mPhotoViewMap.clear();
        for (String slotId : mPhotoSlotIds) {
            mPhotoViewMap.put(slotId, null);
        }

        mCaptionMap.clear();
        for (String slotId : mCaptionSlotIds) {
            mCaptionMap.put(slotId, null);
        }

        internalRefresh();
    }

    /**
     * Returns null for a key that is not in the map, and several callers dereference the result
     * without checking.
     */
    public ViewParams getViewParams(String slotId) {
        return mViewParamsMap.get(slotId);
    }

    /**
     * The image goes into targetView, and the last call then overwrites its tag with url plus
     * slotName and applies the slot's size and margins.
     */
    protected void setViewParams(ImageView targetView, ViewParams viewParams, Bitmap bitmap) {
        targetView.setTag(viewParams.url);
        targetView.setImageBitmap(bitmap);
        targetView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setViewParams(targetView, viewParams);
    }

    /**
     * The image goes into targetView, but the size and margins are applied to relativeView, the
     * distortable layer that wraps it; targetView keeps the plain url as its tag.
     */
    protected void setViewParams(View relativeView, ImageView targetView, ViewParams viewParams, Bitmap bitmap) {
        targetView.setTag(viewParams.url);
        targetView.setImageBitmap(bitmap);
        targetView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setViewParams(relativeView, viewParams);
    }

    /**
     * The view's existing params must be FrameLayout.LayoutParams or null; when null, new params
     * are built. Size and margins are copied straight from viewParams in the parent's coordinates.
     */
    protected void setViewParams(View targetView, ViewParams viewParams) {
        targetView.setTag(viewParams.url + viewParams.slotName);

        LayoutParams lp = (LayoutParams) targetView.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(viewParams.width, viewParams.height);
        }
        lp.width = viewParams.width;
        lp.height = viewParams.height;
        lp.leftMargin = viewParams.leftMargin;
        lp.topMargin = viewParams.topMargin;
        targetView.setLayoutParams(lp);
    }

    /**
     * Same as the overload above, but the margins are made relative to the slot's area layout.
     * Example: slot leftMargin 150 in an area whose left is 100.4 gives round(49.6) = 50.
     */
    protected void setViewParams(View targetView, ViewParams viewParams, RectF rectF) {
        targetView.setTag(viewParams.url + viewParams.slotName);
        LayoutParams lp = (LayoutParams) targetView.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(viewParams.width, viewParams.height);
        }
        lp.width = viewParams.width;
        lp.height = viewParams.height;
        lp.leftMargin = Math.round(viewParams.leftMargin - rectF.left);
        lp.topMargin = Math.round(viewParams.topMargin - rectF.top);
        targetView.setLayoutParams(lp);
    }

    /**
     * Hides the content and shows progress, then loads the overlay image. All sample handling and
     * slot rebuilding happens in that load's callback, so nothing is shown or rebuilt if the
     * overlay never loads.
     */
    protected void internalRefreshByZOrder() {

        // 开始加载
        if (mIPageListener != null) {
            mIPageListener.onLoadingStarted(this);
        }
        showProgress(true);

        // 1、蒙版图片
        final ViewParams overlayViewParams = getViewParams(KEY_PARAMS_OVERLAY);
        // The content stays hidden until the callback below decides whether the sample image
        // covers it.
        mOverlayLayout.setVisibility(INVISIBLE);
        // The overlay's size field, truncated to int, gives the decode target, so a fractional
        // size such as 640.7 requests 640.
        MDResourceHelper.getInstance().loadImage(
                overlayViewParams.url,
                new FPImageSize((int) overlayViewParams.size.x, (int) overlayViewParams.size.y),
                (imageUri, view, loadedImage) -> {
                    setViewParams(mOverlayView, overlayViewParams, loadedImage);
                    final ViewParams sampleViewParams = getViewParams(KEY_PARAMS_SAMPLE);

                    // 2.1 如果你设置的是不显示示例图就不显示示例图了
                    if (mFlag.isShowNoneSampleImage) {
                        showProgress(false);
                        mSampleView.setVisibility(GONE);
                        mOverlayLayout.setVisibility(VISIBLE);
                    }
                    // 2.2 至少有一张图片添加了的话，那么我们就不显示示例图,或者有文字编辑的情况
                    else if (isPhotoAdded() || isCaptionEditedForTextOnlyTemplate()) {
                        showProgress(false);
                        mSampleView.setVisibility(GONE);
                        mOverlayLayout.setVisibility(VISIBLE);
                    }
                    // 2.3 如果上面两种情况都不满足的，我们就去显示示例图
                    else {
                        mOverlayLayout.setVisibility(INVISIBLE);
                        // With no sample entry or an empty sample url there is nothing to load, so
                        // progress ends at once and the content shows without the sample.
                        if (sampleViewParams == null || TextUtils.isEmpty(sampleViewParams.url)) {
                            showProgress(false);
                            mSampleView.setVisibility(GONE);
                            mOverlayLayout.setVisibility(VISIBLE);
                        } else {
                            // doLoadImage returns without calling the listener for an empty path,
                            // which is why the empty url is handled before this call.
                            doLoadImage(sampleViewParams.url, new FPImageSize(sampleViewParams.width, sampleViewParams.height), options,
                                    new FPSimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                            super.onLoadingStarted(imageUri, view);
                                            mOverlayLayout.setVisibility(INVISIBLE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view,
                                                                    FPFailReason failReason) {
                                            super.onLoadingFailed(imageUri, view, failReason);
                                            if(mIPageListener != null) mIPageListener.onLoadingFailed(PCUView.this);
                                            showProgress(false);
                                            mSampleView.setVisibility(GONE);
                                            mOverlayLayout.setVisibility(VISIBLE);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view,
                                                                      Bitmap loadedImage) {
                                            super.onLoadingComplete(imageUri, view, loadedImage);
                                            showProgress(false);
                                            mSampleView.setVisibility(VISIBLE);
                                            mSampleView.setImageBitmap(loadedImage);
                                            mOverlayLayout.setVisibility(VISIBLE);
                                        }
                                    });

                        }
                    }
                    // 3、照片布局更新
                    // ZOrder模式无法再针对某一个Slot 进行刷新, 无法获取到Slot区域位置数据，因此此处只能全部清理
                    if(contentLayoutMap != null && !contentLayoutMap.isEmpty()) {
                        // Every area layout is emptied because a single slot cannot be refreshed
                        // in this mode; the cached views are added back in the loop below.
                        for(Map.Entry<RectF, DistortFrameLayout> perMap : contentLayoutMap.entrySet()) {
                            perMap.getValue().removeAllViews();
                        }
                    }

                    // 插入PngView PhotoView CaptionView
                    for(int z = 0; z < mZOder.size(); z++) {
                        // Each z-order id is checked against the png, photo and caption lists in
                        // that order, so an id in more than one list is treated only as the first
                        // match, and an id in none is skipped.
                        String slotName = mZOder.get(z);
                        if(mPngSlotIds.contains(slotName)) {
                            final ViewParams viewParams = getViewParams(slotName);
                            ImageTouchView pngView = mPngViewMap.get(slotName);
                            // Only a newly created png view loads its image. Its layout is applied
                            // at once and again when the bitmap arrives, while a cached view is
                            // simply re-added to its area.
                            if(pngView == null) {
                                pngView = new ImageTouchView(mContent);
                                final ImageTouchView imageView = pngView;
                                if (viewParams != null) {
                                    MDResourceHelper.getInstance().loadImage(viewParams.url,
                                            new FPImageSize((int) viewParams.size.x, (int) viewParams.size.y), (pngUri, pngTargetView, pngImage) -> {
                                                imageView.setImageBitmap(pngImage);
                                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                                setViewParams(imageView, viewParams, getAreaBySlotId(slotName));
                                            });
                                }
                                setViewParams(pngView, viewParams, getAreaBySlotId(slotName));
                                mPngViewMap.put(slotName, pngView);
                            }
                            // requireNonNull throws if the slot's area has no content layout, for
                            // example when the slot id is missing from slotsIdMap and the empty
                            // RectF matches no key.
                            Objects.requireNonNull(getContentLayoutByArea(getAreaBySlotId(slotName))).addView(pngView);

                        } else if(mPhotoSlotIds.contains(slotName)) {
                            final ViewParams photoViewParams = getViewParams(slotName);
                            PCUPhotoView photoView = mPhotoViewMap.get(slotName);
                            if(photoView == null) {
                                photoView = new PCUPhotoView(mContent);
                                if(photoViewParams != null) {
                                    // The overlay's visible and content rectangles are written
                                    // into the shared sample params object, so every photo view
                                    // initialised afterwards sees them.
                                    if (dynamicLayout != null && dynamicTemplate != null && sampleViewParams != null) {
                                        DynamicOverlay dynamicOverlay = dynamicTemplate.getOverlay(dynamicLayout.getOverlay());
                                        // 把蒙版里面定义的显示区域传给PhotoView
                                        if (dynamicOverlay != null) {
                                            sampleViewParams.visibleRect = dynamicOverlay.visibleRect;
                                            // 将蒙版里面定义的placeholder_rect 转换为 slots_rect
                                            sampleViewParams.slotsRect = dynamicOverlay.contentRect;
                                        }
                                    }
                                    photoView.init(mContent, photoViewParams, sampleViewParams, mFlag, new PCUPhotoView.IPhotoLoadingListener() {
                                                @Override
                                                public void onPhotoLoadingStarted(PCUPhotoView model) {

                                                }

                                                @Override
                                                public void onPhotoLoadingFailed(PCUPhotoView model) {

                                                }

                                                @Override
                                                public void onPhotoLoadingComplete(PCUPhotoView model) {
                                                    // The colour refresh is posted so that it runs after
                                                    // the current layout pass, since it snapshots the
                                                    // laid-out photos to choose caption colours.
                                                    try {
                                                        // 刷新文字颜色
                                                        PCUView.this.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                refreshCaptionColor();
                                                            }
                                                        });
                                                    } catch(Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    ImageTouchView imageTouchView = model.getImageTouchView();

                                                    ViewParams viewParams = getViewParams(slotName);
                                                    // Gestures are enabled only when touch is already on
                                                    // at load time and the slot is not a slazzerSlot. A
                                                    // mirror slot also needs mirrorEditable, while a
                                                    // slot with no mirrorName always qualifies.
                                                    if(touchEnable && !viewParams.slazzerSlot) {
                                                        if(TextUtils.isEmpty(viewParams.mirrorName) || viewParams.mirrorEditable) {
                                                            imageTouchView.addTouchSupport();
                                                            imageTouchView.enableGesture(true);
                                                        }
                                                    }

                                                    // Click, replace and edit listeners are wired only
                                                    // for slots the user may edit: those without a
                                                    // mirrorName or whose mirror is editable.
                                                    if(TextUtils.isEmpty(viewParams.mirrorName) || viewParams.mirrorEditable) {
                                                        imageTouchView.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                if(mIPageListener != null) {
                                                                    mIPageListener.onClickPhoto(PCUView.this, slotName);
                                                                }
                                                            }
                                                        });

                                                        imageTouchView.setImageOnClickListener(new ImageTouchView.ImageOnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                if(mIPageListener != null) {
                                                                    mIPageListener.onClickPhoto(PCUView.this, slotName);
                                                                }
                                                            }
                                                        });

                                                        model.setClickListener(new PCUPhotoView.ClickListener() {
                                                            @Override
                                                            public void onClickReplace(String slotName) {
                                                                if(mIPageListener != null) {
                                                                    mIPageListener.onReplacePhoto(PCUView.this, slotName);
                                                                }
                                                            }
                                                        });

                                                        if(model.mFakeImageView != null) {
                                                            model.mFakeImageView.setOnClickListener(new OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    if(mIPageListener != null) {
                                                                        mIPageListener.onClickPhoto(PCUView.this, slotName);
                                                                    }
                                                                }
                                                            });
                                                        }

                                                        // After an edit, the relative meta is copied into
                                                        // every read-only mirror of this slot, and those
                                                        // views are redrawn without a loading indicator. In
                                                        // same-photo mode every photo slot, this one
                                                        // included, receives the meta.
                                                        model.setPhotoChangedListener((changedView, photoEditHelper) -> {
                                                            ViewParams overlayLayoutViewParams = getViewParams(KEY_PARAMS_OVERLAY_LAYOUT);

                                                            for (String photoSlotId : mPhotoSlotIds) {
                                                                ViewParams mirrorViewParams = mViewParamsMap.get(photoSlotId);
                                                                if(!TextUtils.isEmpty(mirrorViewParams.mirrorName) && TextUtils.equals(slotName, mirrorViewParams.mirrorName)
                                                                        && !mirrorViewParams.mirrorEditable) {
                                                                    mirrorViewParams.editInfo = photoEditHelper.getRelativeMeta();
                                                                    PCUPhotoView mirrorPhotoView = mPhotoViewMap.get(photoSlotId);
                                                                    if(mirrorPhotoView != null) {
                                                                        mirrorPhotoView.refreshPhoto(mirrorViewParams, false, null);
                                                                    }
                                                                }
                                                                if (overlayLayoutViewParams != null) {
                                                                    if (overlayLayoutViewParams.isSamePhotoMode) {
                                                                        mirrorViewParams.editInfo = photoEditHelper.getRelativeMeta();
                                                                        PCUPhotoView mirrorPhotoView = mPhotoViewMap.get(photoSlotId);
                                                                        if (mirrorPhotoView != null) {
                                                                            mirrorPhotoView.refreshPhoto(mirrorViewParams, false, null);
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            if(mIPageListener != null) {
                                                                mIPageListener.onImageChanged(PCUView.this, slotName, photoEditHelper);
                                                            }
                                                        });

                                                        // For a slazzerSlot with a url and no white border,
                                                        // the current image is snapshotted, the fake view is
                                                        // shown in place of the real one, and the real view
                                                        // is reset from the fake one once the async border
                                                        // bitmap is ready.
                                                        if(photoViewParams.slazzerSlot && !TextUtils.isEmpty(photoViewParams.url) && !photoViewParams.drawWhiteBorder) {
                                                            Bitmap bitmap = ViewUtil.getSnapshotOfView(model.getImageTouchView());
                                                            if(bitmap != null && model.mFakeImageView != null) {
                                                                model.mFakeImageView.setVisibility(View.VISIBLE);
                                                                model.getImageTouchView().setVisibility(View.INVISIBLE);
                                                                ImageBorderHelper.getSlazzerBitmapAsync(bitmap,
                                                                        (borderBitmap, bitmapFull) -> {
                                                                            // 更新轮廓后显示视图
                                                                            model.resetImageTouchView(model.mFakeImageView, bitmapFull, model.getViewParams());
                                                                        });

                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                }
                                // A new photo view is cached and added to its area layout only
                                // after init has been called, so the next refresh takes the
                                // refresh branch for it.
                                mPhotoViewMap.put(slotName, photoView);
                                DistortFrameLayout perMap = getContentLayoutByArea(getAreaBySlotId(slotName));
                                Objects.requireNonNull(perMap).addView(photoView);
                            }
                            else {
                                // Existing views are refreshed with the loading indicator shown
                                // and added back to their area layout.
                                photoView.refreshPhoto(photoViewParams, true, null);
                                Objects.requireNonNull(getContentLayoutByArea(getAreaBySlotId(slotName))).addView(photoView);
                            }
                            // Pivot (0,0) makes the slot's rotate value turn the view around its
                            // top-left corner, which is the corner the area-relative margins
                            // place.
                            setViewParams(photoView, photoViewParams, getAreaBySlotId(slotName));
                            photoView.setPivotX(0);
                            photoView.setPivotY(0);
                            photoView.setRotation(photoViewParams.rotate);
                            if (needDrag()) {
                                // Both new and cached photo views are registered for dragging on
                                // every refresh.
                                touchHelper.addView(photoView, slotName);
                            }
                        }
                        else if(mCaptionSlotIds.contains(slotName)) {
                            // Each caption view is sized to the full sample. The negative margins
                            // shift it back to the sample origin: for an area whose left is 100
                            // the caption gets leftMargin -100, so its coordinates match the whole
                            // sample.
                            int width = Math.round(sampleViewParams.width);
                            int height = Math.round(sampleViewParams.height);
                            DistortFrameLayout perMap = getContentLayoutByArea(getAreaBySlotId(slotName));
                            // 更新PCUTextView
                            initCaptionView(perMap, slotName, width, height);
                            PCUTextView pcuTextView = mCaptionMap.get(slotName);
                            // initCaptionView creates no view when the dynamic data, the caption
                            // or its slot is missing, and the map then still holds null or an
                            // older view.
                            if (pcuTextView == null) continue;
                            ((ViewGroup.MarginLayoutParams) pcuTextView.getLayoutParams()).leftMargin = -(int)Objects.requireNonNull(getAreaBySlotId(slotName)).left;
                            ((ViewGroup.MarginLayoutParams) pcuTextView.getLayoutParams()).topMargin = -(int)Objects.requireNonNull(getAreaBySlotId(slotName)).top;
                        }
                    }
                    // 4、照片图片需要添加拖拽支持
                    if (needDrag()) {
                        // Dragging binds to the layout whose area is the whole sample, which
                        // exists only in the single-area setup. It needs setItem to have run,
                        // because dynamicTemplate and dynamicLayout are dereferenced here.
                        touchHelper.bind(this,
                                getContentLayoutByArea(new RectF(0, 0, sampleViewParams.width, sampleViewParams.height)),
                                dynamicTemplate.getTemplateId(),
                                dynamicLayout.getLayoutId());
                        // 拖拽需要修改这里的属性，来截获拖拽事件。
                        Objects.requireNonNull(getContentLayoutByArea(new RectF(0, 0, sampleViewParams.width, sampleViewParams.height))).setNeedInterceptTouchEvent(true);
                    }

                    // Reported once the views are placed, while the photo and sample bitmaps may
                    // still be loading.
                    if(mIPageListener != null) mIPageListener.onLoadingComplete(PCUView.this);
                });

    }

    /**
     * Legacy refresh: like the ZOrder path it waits for the overlay image, then loads the sample,
     * background and foreground, lays out the shared photos and captions layouts, and rebuilds
     * their children.
     */
    protected void internalRefresh() {

        // 开始加载
        if (mIPageListener != null) {
            mIPageListener.onLoadingStarted(this);
        }
        showProgress(true);

        // 1、蒙版图片
        final ViewParams overlayViewParams = getViewParams(KEY_PARAMS_OVERLAY);
        mOverlayLayout.setVisibility(INVISIBLE);
        MDResourceHelper.getInstance().loadImage(
                overlayViewParams.url,
                new FPImageSize((int) overlayViewParams.size.x, (int) overlayViewParams.size.y),
                (imageUri, view, loadedImage) -> {
                    // 2、示例图加载
                    setViewParams(mOverlayView, overlayViewParams, loadedImage);

                    // 2.1 如果你设置的是不显示示例图就不显示示例图了
                    // 2.2 至少有一张图片添加了的话，那么我们就不显示示例图
                    String key = KEY_PARAMS_SAMPLE;
                    // Once the sample is not wanted, the mask-layer entry is loaded into the
                    // sample view in its place. Example: with one photo url set, key becomes
                    // KEY_PARAMS_MASK_LAYER.
                    if (mFlag.isShowNoneSampleImage || isPhotoAdded() || isCaptionEditedForTextOnlyTemplate()) {
                        mOverlayLayout.setVisibility(VISIBLE);
                        key = KEY_PARAMS_MASK_LAYER;
                    }
                    // 2.3 如果上面两种情况都不满足的，我们就去显示示例图
                    else {
                        mOverlayLayout.setVisibility(INVISIBLE);
                        key = KEY_PARAMS_SAMPLE;
                    }

                    final ViewParams sampleViewParams = getViewParams(key);
                    if (sampleViewParams == null || TextUtils.isEmpty(sampleViewParams.url)) {
                        showProgress(false);
                        mOverlayLayout.setVisibility(VISIBLE);
                    } else {
                        doLoadImage(sampleViewParams.url, new FPImageSize(sampleViewParams.width, sampleViewParams.height), options,
                                new FPSimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        super.onLoadingStarted(imageUri, view);
                                        mOverlayLayout.setVisibility(INVISIBLE);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                                FPFailReason failReason) {
                                        super.onLoadingFailed(imageUri, view, failReason);
                                        if(mIPageListener != null) mIPageListener.onLoadingFailed(PCUView.this);
                                        showProgress(false);
                                        mOverlayLayout.setVisibility(VISIBLE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                                                  Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                        showProgress(false);
                                        // The bitmap goes into mSampleView, while the size and
                                        // margins go to mSampleLayout, the distortable wrapper
                                        // around it.
                                        setViewParams(mSampleLayout, mSampleView, sampleViewParams, loadedImage);
                                        mOverlayLayout.setVisibility(VISIBLE);
                                    }
                                });

                    }

                    // 3、背景图片加载
                    ViewParams backgroundViewParams = getViewParams(KEY_PARAMS_BACKGROUND);
                    // Background and foreground decode at the overlay's size, not their own, and
                    // an empty url hides the layer.
                    if (backgroundViewParams == null || TextUtils.isEmpty(backgroundViewParams.url)) {
                        mBackgroundView.setVisibility(GONE);
                    } else {
                        MDResourceHelper.getInstance().loadImage(backgroundViewParams.url,
                                new FPImageSize((int) overlayViewParams.size.x, (int) overlayViewParams.size.y), (backgroundUri, backgroundImageView, backgroundImage) -> {
                                    mBackgroundView.setVisibility(VISIBLE);
                                    setViewParams(mBackgroundLayout, mBackgroundView, backgroundViewParams, backgroundImage);
                                });
                    }

                    // 4、前景图片加载
                    final ViewParams foregroundViewParams = getViewParams(KEY_PARAMS_FOREGROUND);
                    if (foregroundViewParams == null || TextUtils.isEmpty(foregroundViewParams.url)) {
                        mForegroundView.setVisibility(GONE);
                    } else {
                        MDResourceHelper.getInstance().loadImage(foregroundViewParams.url,
                                new FPImageSize((int) overlayViewParams.size.x, (int) overlayViewParams.size.y), (foregroundUri, foregroundImageView, foregroundImage) -> {
                                    mForegroundView.setVisibility(VISIBLE);
                                    setViewParams(mForegroundLayout, mForegroundView, foregroundViewParams, foregroundImage);
                                });
                    }

                    // 5.1、图片布局参数设置
                    final ViewParams photoLayoutViewParams = getViewParams(KEY_PARAMS_SAMPLE);
                    // Writes the overlay's visible and content rectangles into the sample params,
                    // which every photo view on this path receives as its layout params.
                    if (dynamicLayout != null && dynamicTemplate != null && photoLayoutViewParams != null) {
                        DynamicOverlay dynamicOverlay = dynamicTemplate.getOverlay(dynamicLayout.getOverlay());
                        // 将蒙版里面定义的placeholder_rect 转换为 slots_rect
                        if (dynamicOverlay != null) {
                            photoLayoutViewParams.visibleRect = dynamicOverlay.visibleRect;
                            photoLayoutViewParams.slotsRect = dynamicOverlay.contentRect;
                        }
                    }
                    // Both layouts take the sample's size and margins, so caption coordinates line
                    // up with photo coordinates.
                    setViewParams(mPhotosLayout, photoLayoutViewParams);
                    // 5.2、文字布局也需要同样的设置一下。与照片布局参数设置保持一致
                    setViewParams(mCaptionsLayout, photoLayoutViewParams);

                    // A template with no photo slots hides the photos layout and builds no photo
                    // views.
                    if (!isPureCaptionTemplate()) {
                        // 6、照片布局更新
                        mPhotosLayout.setVisibility(VISIBLE);
                        // All photo views are detached and added back below in mPhotoSlotIds
                        // order, so later slots draw on top.
                        mPhotosLayout.removeAllViews();
                        for (int i = 0; i < mPhotoSlotIds.size(); i++) {
                            final String slotName = mPhotoSlotIds.get(i);
                            final ViewParams viewParams = getViewParams(slotName);
                            PCUPhotoView photoView = mPhotoViewMap.get(slotName);
                            if (photoView == null) {
                                photoView = new PCUPhotoView(mContent);

                                if (viewParams != null) {
                                    // index records the slot's position so that onLoadingComplete
                                    // fires from the last slot's callback only; cached views take
                                    // the refresh branch and never trigger it.
                                    final int index = i;
                                    photoView.init(mContent, viewParams,photoLayoutViewParams, mFlag, new PCUPhotoView.IPhotoLoadingListener() {
                                        @Override
                                        public void onPhotoLoadingStarted(PCUPhotoView model) {

                                        }

                                        @Override
                                        public void onPhotoLoadingFailed(PCUPhotoView model) {

                                        }

                                        @Override
                                        public void onPhotoLoadingComplete(PCUPhotoView model) {
                                            try {
                                                // 刷新文字颜色
                                                PCUView.this.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        refreshCaptionColor();
                                                    }
                                                });
                                            } catch(Exception e) {
                                                e.printStackTrace();
                                            }
                                            model.setClickListener(new PCUPhotoView.ClickListener() {
                                                @Override
                                                public void onClickReplace(String clickedSlotName) {
                                                    if(mIPageListener != null) {
                                                        mIPageListener.onReplacePhoto(PCUView.this, clickedSlotName);
                                                    }
                                                }
                                            });

                                            ImageTouchView imageTouchView = model.getImageTouchView();

                                            ViewParams viewParams = getViewParams(slotName);
                                            if(touchEnable && !viewParams.slazzerSlot) {
                                                if(TextUtils.isEmpty(viewParams.mirrorName) || viewParams.mirrorEditable) {
                                                    imageTouchView.addTouchSupport();
                                                    imageTouchView.enableGesture(true);
                                                }
                                            }

                                            if(TextUtils.isEmpty(viewParams.mirrorName) || viewParams.mirrorEditable) {
                                                imageTouchView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        if(mIPageListener != null) {
                                                            mIPageListener.onClickPhoto(PCUView.this, slotName);
                                                        }
                                                    }
                                                });

                                                imageTouchView.setImageOnClickListener(new ImageTouchView.ImageOnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        if(mIPageListener != null) {
                                                            mIPageListener.onClickPhoto(PCUView.this, slotName);
                                                        }
                                                    }
                                                });

                                                model.setPhotoChangedListener((changedView, photoEditHelper) -> {
                                                    for (String photoSlotId : mPhotoSlotIds) {
                                                        ViewParams mirrorViewParams = mViewParamsMap.get(photoSlotId);
                                                        if(!TextUtils.isEmpty(mirrorViewParams.mirrorName) && TextUtils.equals(slotName, mirrorViewParams.mirrorName)
                                                                && !mirrorViewParams.mirrorEditable) {
                                                            mirrorViewParams.editInfo = photoEditHelper.getRelativeMeta();
                                                            PCUPhotoView mirrorPhotoView = mPhotoViewMap.get(photoSlotId);
                                                            if(mirrorPhotoView != null) {
                                                                mirrorPhotoView.refreshPhoto(mirrorViewParams, false, null);
                                                            }
                                                        }
                                                    }

                                                    if(mIPageListener != null) {
                                                        mIPageListener.onImageChanged(PCUView.this, slotName, photoEditHelper);
                                                    }
                                                });
                                            }

                                            if(index == mPhotoSlotIds.size() - 1 && mIPageListener != null) {
                                                mIPageListener.onLoadingComplete(PCUView.this);
                                            }
                                        }
                                    });
                                }
                                mPhotoViewMap.put(slotName, photoView);
                            } else {
                                photoView.refreshPhoto(viewParams,true, null);
                            }
                            setViewParams(photoView, viewParams);
                            photoView.setPivotX(0);
                            photoView.setPivotY(0);
                            photoView.setRotation(viewParams.rotate);
                            // A cached view may still have a parent from an earlier pass, and
                            // Android refuses addView for a child that already has one, so it is
                            // detached first.
                            if(photoView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) photoView.getParent()).removeView(photoView);
                            }

                            mPhotosLayout.addView(photoView);

                            if (needDrag()) {
                                touchHelper.addView(photoView, slotName);
                            }
                        }

                        // 照片图片需要添加拖拽支持
                        if (needDrag() && dynamicTemplate != null) {
                            getViewParams(KEY_PARAMS_MASK_LAYER);
                            touchHelper.bind(this, mPhotosLayout, dynamicTemplate.getTemplateId(), dynamicLayout.getLayoutId());
                            mPhotosLayout.setNeedInterceptTouchEvent(true);
                        }
                    } else {
                        mPhotosLayout.setVisibility(INVISIBLE);
                    }

                    // 7、刷新文字布局 更新
                    if (mCaptionSlotIds !=null && mCaptionSlotIds.size() > 0) {
                        mCaptionsLayout.setVisibility(VISIBLE);
                        mCaptionsLayout.removeAllViews();
                        for(int i=0; i < mCaptionSlotIds.size(); i++) {
                            String slotName = mCaptionSlotIds.get(i);
                            initCaptionView(mCaptionsLayout, slotName, photoLayoutViewParams.width, photoLayoutViewParams.height);
                        }
                    } else {
                        mCaptionsLayout.setVisibility(INVISIBLE);
                    }
                });
    }

    /**
     * 获取专门用来刷新的那个ImageTouchView
     */
    public ImageTouchView getFakeImageView(String slotName) {
        // Returns null when the slot has no photo view yet, so callers must check before use.
        if (mPhotoViewMap == null) return null;
        PCUPhotoView pcuPhotoView = mPhotoViewMap.get(slotName);
        if (pcuPhotoView == null) return null;
        return pcuPhotoView.mFakeImageView;
    }

    /**
     * 获取特定slotName对应的PCUPhotoView
     *
     * @return PCUPhotoView 对象
     */
    public PCUPhotoView getPCUPhotoView(String slotName) {
        if (mPhotoViewMap == null) return null;
        return mPhotoViewMap.get(slotName);
    }

    /**
     * 更新对应的viewParams，如果不存在则添加进去
     *
     * @param slotName     mViewParamsMap中的key值
     * @param newViewParam 新一份的ViewParam
     */
    public ViewParams mapViewParamsMapData(String slotName, ViewParams newViewParam) {
        // An empty map returns null and stores nothing. Otherwise a new slot is stored as given,
        // and an existing one is merged in place by mapData, so the returned object is the old
        // instance that other views may already hold.
        if (mViewParamsMap.isEmpty()) return null;
        ViewParams oldViewParams = mViewParamsMap.get(slotName);
        if (oldViewParams == null) {
            mViewParamsMap.put(slotName, newViewParam);
            return newViewParam;
        }
        ViewParams mappedViewParams = ViewParams.mapData(oldViewParams, newViewParam);
        mViewParamsMap.put(slotName, mappedViewParams);
        return mappedViewParams;
    }

    /**
     * Only a changed url is stored and loaded. An empty url is stored without loading, and the
     * loaded bitmap is dropped if the slot has no png view yet.
     */
    public void refreshPngById(String slotName, String url) {
        if (mViewParamsMap.isEmpty()) return;
        ViewParams viewParams = getViewParams(slotName);
        if (viewParams != null && !TextUtils.equals(viewParams.url, url)) {
            //更新图片的URL
            viewParams.url = url;
            //尝试加载
            if (!TextUtils.isEmpty(viewParams.url)) {
                MDResourceHelper.getInstance().loadImage(viewParams.url, new FPImageSize((int) viewParams.size.x, (int) viewParams.size.y),
                        (imageUri, view, loadedImage) -> {
                            if (getPngViewMap() == null) return;
                            if (getPngViewMap().get(slotName) == null) return;
                            ImageTouchView pngView = getPngViewMap().get(slotName);
                            pngView.setImageBitmap(loadedImage);
                        });
            }
        }
    }

    /**
     * 换前景图
     */
    public void refreshForeground(String url) {
        // Decodes at the overlay's size like the first load. Setting an empty url hides the
        // foreground layer but keeps the new empty url in its params.
        if (mViewParamsMap.isEmpty()) return;
        ViewParams viewParams = getViewParams(KEY_PARAMS_FOREGROUND);
        if (viewParams != null && !TextUtils.equals(viewParams.url, url)) {
            //更新前景图片的URL
            viewParams.url = url;
            //尝试加载
            if (!TextUtils.isEmpty(viewParams.url)) {
                MDResourceHelper.getInstance().loadImage(viewParams.url,
                        new FPImageSize((int) getViewParams(KEY_PARAMS_OVERLAY).size.x, (int) getViewParams(KEY_PARAMS_OVERLAY).size.y),
                        (imageUri, view, loadedImage) -> {
                            mForegroundView.setVisibility(VISIBLE);
                            setViewParams(mForegroundLayout, mForegroundView, viewParams, loadedImage);
                        });
            } else {
                mForegroundView.setVisibility(GONE);
            }
        }
    }

    /**
     * 外部传入特定的url，在PCUView中加载，遇到镜像，则同步更新浮层
     *
     * @param viewParams     targetSlotName指定的新一份的ViewParam
     */
    public void refreshPhoto(String targetSlotName, ViewParams viewParams, boolean showLoading, PCUPhotoView.IPhotoLoadingListener listener) {
        // Does nothing for a slot without a photo view. Read-only mirrors of the slot copy its
        // url, cart item, border flag and a fresh copy of the edit meta, then refresh with the
        // same listener.
        PCUPhotoView photoView = mPhotoViewMap.get(targetSlotName);
        if (photoView == null) return;
        photoView.refreshPhoto(viewParams, showLoading, listener);
        //处理镜像
        for (String photoSlotId : mPhotoSlotIds) {
            ViewParams anotherViewParam = mViewParamsMap.get(photoSlotId);
            if (!TextUtils.isEmpty(anotherViewParam.mirrorName) && TextUtils.equals(targetSlotName, anotherViewParam.mirrorName)
                    && !anotherViewParam.mirrorEditable) {
                anotherViewParam.url = viewParams.url;
                anotherViewParam.cartItemId = viewParams.cartItemId;
                // A new MDImageMeta is made for each mirror, so later edits to the source meta do
                // not change the mirror's params.
                anotherViewParam.editInfo = viewParams.editInfo != null ? new MDPhotoEditHelper.MDImageMeta(viewParams.editInfo) : null;
                anotherViewParam.drawWhiteBorder = viewParams.drawWhiteBorder;
                PCUPhotoView anotherPhotoView = mPhotoViewMap.get(photoSlotId);
                if (anotherPhotoView != null) {
                    anotherPhotoView.refreshPhoto(anotherViewParam, showLoading, listener);
                }
            }
        }
    }

    public void refreshAllPhotos() {
    }

    @Deprecated
    public void setItem(DynamicItem item) {
        // Looks up the template and layout by the item's ids; it must run before init or
        // initByZOder for captions, colours and dragging to work.
        dynamicItem = item;
        dynamicTemplate = DynamicPCUManager.getInstance().getTemplate(item.getTemplateId());
        dynamicLayout = DynamicPCUManager.getInstance().getLayout(item.getTemplateId(), item.getLayoutId());
    }

    public void setEditSlotName(String slotName) {
        // Takes effect only for caption views built by a later refresh.
        editSlotName = slotName;
    }


    /**
     * Builds a new caption view on each call and replaces the map entry, so repeated refreshes
     * never reuse the old one. Text is flexible only when both the template slot and the flag
     * allow it.
     */
    private void initCaptionView(ViewGroup viewGroup, String slotName, int width, int height) {
        if (dynamicLayout == null || viewGroup == null) {
            return;
        }

        final DynamicCaption caption = dynamicItem.getCaption(slotName);
        RichCaptionSlot captionSlot = dynamicLayout.getCaptionSlot(slotName);

        if (caption == null || captionSlot == null) {
            return;
        }

        final PCUTextView textView = new PCUTextView(getContext());
        textView.mWidth = width;
        textView.mHeight = height;
        // 模板支持自由文字并且允许文字拖拽时，文字才可调整
        textView.isFlexText = captionSlot.isFlexText && mFlag.isTextDraggable;

        // Fonts come from the template, so dynamicTemplate must be set along with dynamicLayout.
        textView.setFonts(DynamicPCUManager.getInstance().getFonts(dynamicTemplate));

        textView.init(caption, captionSlot, editSlotName);
        textView.initTextActionListener(new TextTouchView.TextOnClickListener() {
            @Override
            public void onClick(View view) {
                if(mIPageListener != null) {
                    mIPageListener.onClickCaption(PCUView.this, caption.getSlotName());
                }
            }

            @Override
            public void onClickCompoundDrawable(View view) {

            }
        }, new TextTouchView.OnTouchRectBoundsListener() {
            @Override
            public void onTouchedRectBounds() {
                if (vibrator == null) {
                    vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                }
                // A 50 ms vibration, with the Vibrator service fetched once and then reused.
                vibrator.vibrate(50);
            }
        });
        // Each caption is sized to the given width and height, which both refresh paths take from
        // the sample params.
        viewGroup.addView(textView,new FrameLayout.LayoutParams(width, height));
        mCaptionMap.put(slotName, textView);
    }

    /**
     * Tries updateViewLayout first; if that throws, the view is removed from its current parent
     * and added to this view with the new params.
     */
    protected void updateViewLayoutParams(View view, ViewGroup.LayoutParams params) {
        try {
            updateViewLayout(view, params);
        } catch(Exception e) {
            try {
                ViewParent parent = view.getParent();
                if(parent != null) {
                    ViewGroup group =  (ViewGroup) parent;
                    group.removeView(view);
                }
                addView(view, params);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Optional callback, called from refreshCaptionColor once per caption view with the colour it
     * was given.
     */
    private RefreshCaptionColorCallBack refreshCaptionColorCallBack;

    public void setRefreshCaptionColorCallBack(RefreshCaptionColorCallBack callBack) {
        this.refreshCaptionColorCallBack = callBack;
    }

    public interface RefreshCaptionColorCallBack {
        void onCaptionColorRefresh(int color);
    }

    /**
     * Does nothing without dynamicLayout. Each built caption is recoloured in slot order, and
     * exceptions are printed and swallowed so that a failing caption stops the loop without
     * reaching the caller.
     */
    public void refreshCaptionColor() {
        try {
            if (dynamicLayout == null) return;
            if (mCaptionMap.size() > 0) {
                for (PCUTextView textView : mCaptionMap.values()) {
                    if (textView != null ){
                        int captionColor = getCaptionFontColor(textView.getDynamicCaption());
                        textView.setCaptionColor(captionColor);
                        if (refreshCaptionColorCallBack!=null){
                            refreshCaptionColorCallBack.onCaptionColorRefresh(captionColor);
                        }
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文字颜色：优先使用caption自带颜色，否则根据文字下方的图片计算
     */
    public int getCaptionFontColor(DynamicCaption dynamicCaption) {
        // An explicit hex colour on the caption wins. Otherwise the colour sampled under the text
        // is returned when it is in the template palette; pure black or white is replaced by the
        // background's default text colour or the first palette colour; any other colour is
        // replaced by the first palette colour that is neither black nor white, or -1, which is
        // also the int value of Color.WHITE.
        String hexColor = dynamicCaption.getColor();
        DynamicBackground bg = dynamicLayout.getBackground(dynamicItem.getBackgroundId());
        int color = -1;
        if (!TextUtils.isEmpty(hexColor)) {
            color = CommonUtils.colorWithHexString(hexColor);
        } else {
            color = getCaptionColorByOppsiteBitmap(dynamicCaption);
            int[] colors = DynamicPCUManager.getInstance().getColors(dynamicTemplate);
            for (int c : colors) {
                if (color == c) return color;
            }

            if (color == Color.BLACK || color == Color.WHITE) {
                if (bg != null && !TextUtils.isEmpty(bg.default_text_color)) {
                    return CommonUtils.colorWithHexString(bg.default_text_color);
                }
                return colors[0];
            } else {
                for (int c : colors) {
                    if (c != Color.BLACK && c != Color.WHITE) {
                        return c;
                    }
                }
                return -1;
            }
        }
        return color;
    }

    /**
     * Caption x, y, w and h are fractions of the snapshot's measured size. Example: x 0.1 and w
     * 0.5 on a 600-pixel-wide view give l = 60 and r = 360, and that rectangle is sampled for a
     * contrasting colour.
     */
    private int getCaptionColorByOppsiteBitmap(DynamicCaption dynamicCaption) {
        int color = 0;
        View snapshotView = mPhotosLayout;
        if (snapshotView == null)
            snapshotView = mContentLayout;

        Bitmap bitmap = ViewUtil.getSnapshotOfView(snapshotView);
        Rect textRect = new Rect();
        int optionWidth = snapshotView.getMeasuredWidth();
        int optionHeight = snapshotView.getMeasuredHeight();

        int l = (int) (dynamicCaption.getX() * optionWidth);
        int t = (int) (dynamicCaption.getY() * optionHeight);
        int r = (int) ((dynamicCaption.getX() + dynamicCaption.getW()) * optionWidth);
        int b = (int) ((dynamicCaption.getY() + dynamicCaption.getH()) * optionHeight);
        textRect.set(l, t, r, b);
        color = CommonUtils.getTextColorOnImage(bitmap, textRect);
        return color;
    }

    /**
     * Holds one layer's or slot's data: image source, pixel layout, distortion and area data,
     * mirror settings and add-image or warning display options. The same instance is shared
     * between the map and the views built from it.
     */
    public static class ViewParams {
        public int urlId;
        public String url;
        public String tag;

        public String slotName;
        public String cartItemId;
        public MDPhotoEditHelper.MDImageMeta editInfo;
        public boolean usingTransparentBackgroundColor = false; //---是否使用透明背景色

        /**
         * size is the decode target passed to the image loads, and is separate from the width and
         * height used for layout.
         */
        public PointF size = new PointF();
        public int PPI = 120;
        public int width;
        public int height;
        public int leftMargin;
        public int topMargin;
        public float rotate;
        /**
         * Every instance starts with its own eight-value array of zeros, which is what the single
         * content layout passes to enableDistortFeature.
         */
        public float[] margins = new float[8];
        /**
         * Area rectangle to distortion values, kept in insertion order; initByZOder creates one
         * content layout per entry.
         */
        public LinkedHashMap<RectF, float[]> freeMarginsMap = new LinkedHashMap<RectF, float[]>();
        public LinkedHashMap<RectF, ArrayList<String>> slotsIdMap = new LinkedHashMap<>();
        public boolean enableTouch = true;
        public RectF visibleRect; // 蒙版可见区域
        public RectF slotsRect; // Slot在蒙版中的位置信息
        public boolean slazzerSlot;
        public boolean drawWhiteBorder;

        @Deprecated
        public RectF bounds = new RectF();

        /**
         * -1 is the unset value that mapData skips, so a new params object with the default never
         * overwrites an old width.
         */
        public int addImageWidth = -1;
        public String addImageText = "";
        /**
         * These two defaults are never copied by mapData, so they keep the old values when params
         * are merged.
         */
        public int addImageTextColor = Integer.MIN_VALUE;
        public int addImageIconResource = Integer.MIN_VALUE;

        public int warningImageWidth = -1;

        public int warningGravity = Gravity.CENTER;
        public int warningLeftMargin = 0;
        public int warningBottomMargin = 0;

        public String maskUrl; // 某一slot上有效的mask url

        public String mirrorName; // 镜像的slot名称
        public boolean mirrorEditable; // 镜像slot是否可编辑
        //是否所有slot共用同一份编辑信息
        public boolean isSamePhotoMode;

        public String combineType; // mirror combineType

        public int backgroundColor = Integer.MIN_VALUE;

        public int targetImageWidth = 0;
        public int targetImageHeight = 0;

        public ViewParams() {

        }

        public ViewParams(String url, String cartItemId) {
            this.url = url;
            this.cartItemId = cartItemId;
        }

        public ViewParams(String url, String cartItemId, PointF size) {
            this.url = url;
            this.cartItemId = cartItemId;
            this.size = size;
        }

        public ViewParams(String url, String cartItemId, PointF size, MDPhotoEditHelper.MDImageMeta editInfo, int width, int height, int leftMargin, int topMargin, String tag) {
            this.url = url;
            this.cartItemId = cartItemId;
            this.size = size;
            this.editInfo = editInfo;
            this.width = width;
            this.height = height;
            this.leftMargin = leftMargin;
            this.topMargin = topMargin;
            this.tag = tag;
        }

        /**
         * Merges newParams into old in place and returns old. Empty strings, zero numbers, -1
         * widths and empty bounds count as no change, so mapData cannot reset a field to zero or
         * empty. Example: new width 0 with old width 300 keeps 300.
         */
        public static ViewParams mapData(ViewParams old, ViewParams newParams) {
            // 图片绝对路径
            if (!TextUtils.isEmpty(newParams.url) && !TextUtils.equals(old.url, newParams.url)) {
                old.url = newParams.url;
            }
            if (newParams.urlId != 0 && old.urlId != newParams.urlId) {
                old.urlId = newParams.urlId;
            }
            if (!TextUtils.isEmpty(newParams.tag) && !TextUtils.equals(old.tag, newParams.tag)) {
                old.tag = newParams.tag;
            }
            // A new cart item id replaces editInfo together with it, even with null, so old edits
            // are not kept for a different item.
            if (!TextUtils.isEmpty(newParams.cartItemId) && !TextUtils.equals(old.cartItemId, newParams.cartItemId)) {
                old.cartItemId = newParams.cartItemId;
                old.editInfo = newParams.editInfo;
            }
            if (newParams.editInfo != null && old.editInfo != newParams.editInfo) {
                old.editInfo = newParams.editInfo;
            }

            if (newParams.size != null && !newParams.size.equals(old.size.x, old.size.y) && newParams.size.x > 0 && newParams.size.y > 0)
                old.size = newParams.size;
            if (newParams.width != 0 && old.width != newParams.width)
                old.width = newParams.width;
            if (newParams.height != 0 && old.height != newParams.height)
                old.height = newParams.height;
            if (newParams.leftMargin != 0 && old.leftMargin != newParams.leftMargin)
                old.leftMargin = newParams.leftMargin;
            if (newParams.topMargin != 0 && old.topMargin != newParams.topMargin)
                old.topMargin = newParams.topMargin;
            // Every instance has a non-null margins array from its initializer, so this replaces
            // old margins on each call, with zeros when the new params never set them.
            if (newParams.margins != null && old.margins != newParams.margins)
                old.margins = newParams.margins;
            if (!newParams.bounds.isEmpty() && old.bounds != newParams.bounds)
                old.bounds = newParams.bounds;
            if (!TextUtils.isEmpty(newParams.slotName) && !TextUtils.equals(old.slotName, newParams.slotName)) {
                old.slotName = newParams.slotName;
            }
            if (newParams.addImageWidth != -1 && old.addImageWidth != newParams.addImageWidth) {
                old.addImageWidth = newParams.addImageWidth;
            }
            if (!TextUtils.isEmpty(newParams.addImageText) && !TextUtils.equals(old.addImageText, newParams.addImageText)) {
                old.addImageText = newParams.addImageText;
            }
            if (newParams.warningImageWidth != -1 && old.warningImageWidth != newParams.warningImageWidth)
                old.warningImageWidth = newParams.warningImageWidth;
            if (newParams.rotate != 0 && old.rotate != newParams.rotate) {
                old.rotate = newParams.rotate;
            }
            if (!TextUtils.isEmpty(newParams.maskUrl) && !TextUtils.equals(old.maskUrl, newParams.maskUrl)) {
                old.maskUrl = newParams.maskUrl;
            }
            if (!TextUtils.isEmpty(newParams.mirrorName) && !TextUtils.equals(old.mirrorName, newParams.mirrorName)) {
                old.mirrorName = newParams.mirrorName;
            }
            if (!TextUtils.isEmpty(newParams.combineType) && !TextUtils.equals(old.combineType, newParams.combineType)) {
                old.combineType = newParams.combineType;
            }
            return old;
        }
    }

    //flag
    public static class ViewFlag {
        /**
         * Chooses the setup and refresh path: refresh() and refresh(...) call
         * internalRefreshByZOrder when isZOrderMode is true.
         */
        public boolean isZOrderMode = false;//按 ZOrder 来渲染图层，摒弃了 foreground、background 等父布局
        public boolean isDraggable = false;// 是否允许拖拽内容

        /**
         * These flags are package-private and set only by the constructor; the no-argument form
         * leaves them all false.
         */
        boolean isShowAddImage;
        boolean isShowNoneSampleImage;
        boolean isWarning;

        /**
         * Arguments follow the field order: add-image, no-sample, warning, then text dragging.
         */
        public ViewFlag(boolean isShowAddImage, boolean isShowNoneSampleImage, boolean isWarning, boolean isTextDraggable) {
            this.isShowAddImage = isShowAddImage;
            this.isShowNoneSampleImage = isShowNoneSampleImage;
            this.isWarning = isWarning;
            this.isTextDraggable = isTextDraggable;
        }

        public ViewFlag() {
            this(false, false, false, false);
        }
        // 文字是否支持拖拽、缩放、旋转操作
        boolean isTextDraggable;
    }

    /**
     * Every callback passes this view as model. Loading callbacks mark the start and end of a
     * refresh pass, and slot callbacks name the slot that was acted on.
     */
    public interface IPageListener {
        void onLoadingStarted(PCUView model);
        void onLoadingFailed(PCUView model);
        void onLoadingComplete(PCUView model);

        void onImageChanged(PCUView model, String slotName, MDPhotoEditHelper photoEditHelper);

        void onClickPhoto(PCUView model, String slotName);

        void onClickCaption(PCUView model, String slotName);

        /**
         * Unless overridden, a replace request is treated as a photo click for the same slot.
         */
        default void onReplacePhoto(PCUView model, String slotName) {
            onClickPhoto(model, slotName);
        }
    }

    /**
     * Takes effect for dispatch at once, but photo gestures are added only when a photo finishes
     * loading, so call it before the refresh for gestures to appear.
     */
    public void enableTouch(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    /**
     * Re-runs the refresh path matching the flag, keeping the cached slot views, which are
     * refreshed instead of recreated.
     */
    public void refresh() {
        if (mFlag.isZOrderMode) internalRefreshByZOrder();
        else internalRefresh();
    }

    /**
     * Replaces the map and the slot lists by reference but keeps the cached view maps, so new slot
     * ids find no view and get one created, while views of removed slots stay cached.
     */
    public void refresh(HashMap<String, ViewParams> viewParamsMap, ArrayList<String> photoSlotIds, ArrayList<String> captionSlotIds) {
        mViewParamsMap = viewParamsMap;
        mPhotoSlotIds = photoSlotIds;
        mCaptionSlotIds = captionSlotIds;

        if (mFlag.isZOrderMode) internalRefreshByZOrder();
        else internalRefresh();
    }

    /**
     * True only for a template without photo slots in which at least one dynamic caption has been
     * edited locally; it needs dynamicItem to be set.
     */
    protected boolean isCaptionEditedForTextOnlyTemplate() {
        if (isPureCaptionTemplate()) {
            for (DynamicCaption caption : dynamicItem.getDynamicCaptions()) {
                if (caption.isLocalEdited()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True as soon as any photo slot has a non-empty url, and always false for a caption-only
     * template.
     */
    public boolean isPhotoAdded() {
        if (isPureCaptionTemplate())
            return false;
        for (String photoSlotId : mPhotoSlotIds) {
            ViewParams photoViewParams = mViewParamsMap.get(photoSlotId);
            if (photoViewParams != null && !TextUtils.isEmpty(photoViewParams.url))
                return true;
        }

        return false;
    }

    /**
     * Checks one slot: false for a caption-only template, a missing entry or an empty url.
     */
    protected boolean isPhotoAdded(String slotName) {
        if (isPureCaptionTemplate()) {
            return false;
        } else {
            ViewParams photoViewParams = mViewParamsMap.get(slotName);
            if (photoViewParams == null || TextUtils.isEmpty(photoViewParams.url)) {
                return false;
            } else {
                return true;
            }
        }

    }

    protected boolean isAllPhotoAdded() {
        if (isPureCaptionTemplate())
            return false;
        for (String photoSlotId : mPhotoSlotIds) {
            ViewParams photoViewParams = mViewParamsMap.get(photoSlotId);
            if (photoViewParams != null && !TextUtils.isEmpty(photoViewParams.url))
                return true;
        }

        return false;
    }

    /**
     * Any template with no photo slot ids counts as caption-only, whatever its captions hold.
     */
    public boolean isPureCaptionTemplate() {
        return mPhotoSlotIds.isEmpty();
    }

    /**
     * An empty path is logged and returns without calling the listener, so callers must handle
     * that case themselves or the loading view stays shown.
     */
    protected void doLoadImage(String path, FPImageSize targetSize,
                               FPDisplayImageOptions options, FPImageLoadingListener listener) {

        if (TextUtils.isEmpty(path)) {
            Log.e(TAG, "doLoadImage--->uri==null!");
            return;
        }
        // No view is bound to the load; the target size and CROP scale type guide decoding, and
        // the bitmap reaches the caller through the listener.
        FPNonViewAware imageAware = new FPNonViewAware(targetSize, FPViewScaleType.CROP);
        FPImageLoader.getInstance().displayImage(path, imageAware, options, listener);
    }

    /**
     * Requires setup to have run first, because mLoadingView is created only by init or
     * initByZOder.
     */
    public void showProgress(boolean show) {
        mLoadingView.setVisibility(show ? VISIBLE : GONE);
    }

    //--------------------------------------------------------------------------------
    //  OVERRIDES
    //--------------------------------------------------------------------------------

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false means neither this view nor its children get the event.
        if (!touchEnable) return false;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns the flag set by setInterceptTouchEvent no matter which event arrives.
        return interceptTouchEvent;
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    /**
     * The getters return the live collections, so changes made by callers alter what the next
     * refresh uses.
     */
    public List<String> getZorders() {
        return mZOder;
    }
    public HashMap<String, ImageTouchView> getPngViewMap() {
        return mPngViewMap;
    }
    public HashMap<String, PCUPhotoView> getPhotoViewMap() {
        return mPhotoViewMap;
    }
    public HashMap<String, PCUTextView> getCaptionMap() {
        return mCaptionMap;
    }

    public ArrayList<String> getPhotoSlotIds() {
        return mPhotoSlotIds;
    }

    /**
     * Returns the first area, in HashMap iteration order, whose id list contains the slot. A
     * missing slot yields an empty RectF, which matches no content layout unless one is keyed by
     * an all-zero rectangle.
     */
    private RectF getAreaBySlotId(String slotId) {
        if (slotsIdMap == null || slotsIdMap.isEmpty()) return new RectF();
        for (Map.Entry<RectF, ArrayList<String>> perMap : slotsIdMap.entrySet()) {
            for (String map : perMap.getValue()) {
                if (TextUtils.equals(map, slotId)) {
                    return perMap.getKey();
                }
            }
        }
        return new RectF();
    }

    /**
     * A linear scan using RectF.equals, so a rectangle with the same coordinates finds the layout;
     * returns null when no area matches.
     */
    private DistortFrameLayout getContentLayoutByArea(RectF rectF) {
        for (Map.Entry<RectF, DistortFrameLayout> perMap : contentLayoutMap.entrySet()) {
            if (perMap.getKey().equals(rectF)) {
                return perMap.getValue();
            }
        }
        return null;
    }
}

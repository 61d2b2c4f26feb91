/*
 * Draws one photo-book page as an Android FrameLayout and turns touches on it into photo, caption
 * and layout edits. init or refreshSizeChanged fits the page to a box and calls internalRefresh.
 * That method reads the page's layout template and creates or updates one child per slot in
 * z-order, keeping each kind of child in a map keyed by slot name. Images load asynchronously:
 * each pending load is a false entry in photoLoadStates, and onPhotoLoadComplete tells the
 * PageLoadingListener once none is left. addGestureListener installs the touch handler for photo
 * editing, border-handle resizing through cached slot copies, and photo swaps through a floating
 * drag window.
 */
package com.zalrolix.wrenda.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.view.pageview.WDPageViewAddPage;
import com.zalrolix.wrenda.view.pageview.WDPageViewCoverFront;
import com.zalrolix.wrenda.view.pageview.WDPageViewCoverFrontBack;
import com.zalrolix.wrenda.view.pageview.WDPageViewCoverRear;
import com.zalrolix.wrenda.view.pageview.WDPageViewCoverRearBack;
import com.zalrolix.wrenda.view.pageview.WDPageViewInner;
import com.zalrolix.wrenda.view.pageview.WDPageViewInnerTextOnly;
import com.zalrolix.wrenda.workflow.pages.changelayout.Util.BorderHandleHelper;
import com.zalrolix.wrenda.workflow.pages.designphotobook.IWDPhotoBookListener;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDTextFontSizeCalculator;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.edit.PhotoEditHelper;
import com.zalrolix.wrenda.workflow.pages.edit.text.PageTextView;
import java.util.ArrayList;
import java.util.HashMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import com.google.common.collect.Sets;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.info.BackCoverConfig;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDLineSlot;
import com.zalrolix.wrenda.mode.WDPage.LayoutMode;
import com.zalrolix.wrenda.mode.WDPage.PageType;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDSpineSlot;
import com.zalrolix.wrenda.mode.WDTextWrapSlot;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import com.zalrolix.wrenda.mode.WDLogoSlot;
import com.zalrolix.wrenda.view.pageview.BackgroundLoadCallback;
import de.hdodenhof.circleimageview.CircleImageView;
import java.util.Map;
import android.text.TextPaint;
import android.util.TypedValue;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCoverSpine;
import com.zalrolix.wrenda.mode.WDDedicationCaptionSlot;
import com.zalrolix.wrenda.tools.MultiLineCaptionUtils;
import com.zalrolix.wrenda.workflow.pages.edit.text.FoilPaintStrategy;
import org.json.JSONException;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.wrenda.mode.WDSlot;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageViewProvider;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragAdapter;
import android.graphics.drawable.Drawable;
import com.google.api.services.drive.model.File;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.CoverModeHelper;
import org.json.JSONObject;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.zalrolix.wrenda.facedetection.PBFaceDetectController;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDChangeLayoutActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDDeleteImageView;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import com.zalrolix.wrenda.mode.WDTemplateMatcher;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.zalrolix.wrenda.workflow.pages.designphotobook.EasyTouchListener;
import android.app.Activity;
import androidx.fragment.app.Fragment;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.wrenda.FPLocalize;
import android.view.HapticFeedbackConstants;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.PixelFormat;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import androidx.core.graphics.drawable.DrawableCompat;
import android.graphics.drawable.GradientDrawable;

/**
 * Listens to its own ImageTouchView children. Taps come back through onImageSingleTapped and
 * onImageDoubleTapped, and edits mark the book dirty. Edit, animation and rotation events are
 * copied onto the same-named slot of mSyncPageView, so a second page view can follow this one.
 */
public class WDPageView extends FrameLayout implements ImageTouchView.OnImageTappedListener,
        ImageTouchView.ImageChangedListener, ImageTouchView.PhotoEditListener {
    /**
     * Same value as the 839.0f divisor that calculateSize and refreshCaption use when they scale
     * dip-based caption offsets by width / 839.
     */
    public static final float DEFAULT_REF_WIDTH = 839;
    public static final int MAX_LINE_COUNT = 18;
    protected static final float MAX_GAP_BETWEEN2SLOT = 30;        //px
    /**
     * Same text as the key refreshPageBackground stores in photoLoadStates. FOIL_SLOT likewise
     * matches the key used by refreshFoilView.
     */
    public static final String PAGE_BACKGROUND = "page_background";
    public static final String FOIL_SLOT = "foil_slot";
    protected final static String TAG = "WDPageView";
    /**
     * Receives page-level events: clicks, long presses, swipes, deletes and the dirty flag. Most
     * callers check it for null and then do nothing.
     */
    protected IWDPhotoBookListener photoBookListener;
    /**
     * Book that owns the page. init takes the page's parent, or the manager's current book when
     * the page has none.
     */
    protected WDPhotoBook photoBook;

    protected WDPage page;
    /**
     * Pixel size chosen by calculateSize. Every slot's fractional xslot, yslot, wslot and hslot is
     * multiplied by these to place children, so they must be set before any refresh.
     */
    protected int width, height;
    /**
     * Photo views keyed by slot name. internalRefresh adds, updates and removes entries so the
     * keys follow the current template. Template slots hold an ImageTouchView, while the
     * rear-cover profile picture is stored here as a CircleImageView under "profile_id".
     */
    protected HashMap<String, ImageView> photoSlotViews = new HashMap<String, ImageView>();
    /**
     * Low-resolution warning buttons keyed by photo slot name. addWarningBtn creates them hidden
     * and refreshWarningBtn shows them.
     */
    protected HashMap<String, ImageView> photoSlotWarningViews = new HashMap<String, ImageView>();
    protected HashMap<String, ImageView> graphicSlotViews = new HashMap<String, ImageView>();
    /**
     * Caption views keyed by caption slot name. The dedication caption is kept apart in
     * dedicationSlotView, but its wrapper goes into captionWraperViews under "dedication".
     */
    protected HashMap<String, PageTextView> captionSlotViews = new HashMap<String, PageTextView>();
    protected PageTextView dedicationSlotView = null;
    protected HashMap<String, ImageView> lineSlotViews = new HashMap<String, ImageView>();
    protected HashMap<String, ImageView> textWrapViews = new HashMap<String, ImageView>();
    protected HashMap<String, ImageView> logoSlotViews = new HashMap<String, ImageView>();
    protected HashMap<String, TextView> spineSlotViews = new HashMap<String, TextView>();
    /**
     * Delete overlays shown over filled photo slots in delete mode, keyed by photo slot name.
     */
    protected HashMap<String, RelativeLayout> photoSlotDeleteViews = new HashMap<String, RelativeLayout>();
    /**
     * Border wrapper layouts, filled only when needShowTextBorder is set. They are keyed by
     * caption, spine or graphic slot name, so removal code clears them together with the views
     * they frame.
     */
    protected HashMap<String, LinearLayout> captionWraperViews = new HashMap<String, LinearLayout>();

    /**
     * Pending asynchronous loads. Every photo slot, every graphic slot, "page_background" and, for
     * foil templates, "foil_slot" map to false until their load finishes. onPhotoLoadComplete
     * flips an entry to true and reports the page loaded when no false entry is left.
     * internalRefresh clears the map at the start of each pass.
     */
    protected HashMap<String, Boolean> photoLoadStates = new HashMap<String, Boolean>();
    protected PageLoadingListener pageLoadingListener;
    /**
     * Page frame drawn from a DimensionHelper drawable; foregroundView is the inner-page border
     * overlay. bringViewsToFront raises both above the slots.
     */
    protected ImageView bgView;
    protected ImageView foilView;
    protected ImageView foregroundView;
    protected TextView spineSlotView;
    protected ImageView ivAddAuthor;
    /**
     * Floating container shown in a separate window while a photo is dragged for swapping; null
     * when no drag is active.
     */
    protected FrameLayout mFrameLayout;
    protected GestureDetector detector;
    protected boolean clickSupported = false;
    protected boolean isSlotAdd = true;
    protected boolean needShowWarnBtn = false;
    /**
     * Defaults to true, but init replaces it with the flag's value, whose own default is false.
     */
    protected boolean needShowAdd = true;
    /**
     * Delete mode: filled photo slots get delete overlays and empty slots show the grey add icon.
     * setDeletePageMode rebuilds the page when this changes.
     */
    protected boolean needDeleteMode = false;
    protected boolean needGrayPhotoSlotBg = false;
    protected boolean needShowFoil = true;
    /**
     * needShowDebugTextBorder comes from a persisted developer setting and draws outlines around
     * text slots. needShowTextBorder decides whether wrapper layouts exist at all.
     */
    protected boolean needShowDebugTextBorder = false;
    protected boolean needShowTextBorder = false;
    /**
     * Options passed to init. After init it is never null, because a default WDPageViewFlag
     * replaces a null argument; several methods still check it.
     */
    protected WDPageViewFlag mFlag;
    protected boolean isShowThumbnail = false;
    protected boolean isEditingCaption = false;
    /**
     * True in crop/orientation mode, where border handles can resize slots and a long press starts
     * a photo swap.
     */
    protected boolean isChangeLayoutEditMode = false;
    /**
     * When true on a multi-slot page, refreshBorder draws the focus border and handles around the
     * selected slot.
     */
    protected boolean isDrawFocusBorder = false;
    protected TextView templateIdTextView;
    /**
     * One calculator reused by every caption and spine font-size request. Its public fields are
     * overwritten on each call, so each result must be read before the next request.
     */
    protected WDTextFontSizeCalculator m_textFontSizeCaulator = new WDTextFontSizeCalculator();
    protected boolean isFromSelectCover = false;
    /**
     * Slot last drawn with a focus border. When it changes, the handle flags kept in m_BHDrawParam
     * are reset.
     */
    protected String m_previousDrawPhotoSlotName;
    protected WDSlotBorderView borderView;
    /**
     * Master switch checked first by every gesture callback; the finer flags below apply only
     * while it is true.
     */
    protected boolean touchEnable = true;
    protected boolean swipeEnable = false;
    protected boolean singleTapEnable = true;
    protected boolean doubleTapEnable = true;
    protected boolean longTapEnable = true;
    protected boolean photoEditEnable = true;
    /* forbid all touch even painting on one page */
    protected boolean forbidAllTouch = false;
    /**
     * Passed to each caption and spine view's setEnabled when the view is created.
     */
    protected boolean isCaptionEditable = true;
    /**
     * Default loader options for photos and template PNGs: memory and disk caching, EXIF
     * orientation, power-of-two subsampling and full ARGB_8888 colour.
     */
    protected final FPDisplayImageOptions options = new FPDisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
            .considerExifParams(true).imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer()).build();
    /**
     * Foil images are cached in memory only, scaled exactly to the target and decoded as RGB_565.
     * An empty URI or a failed load shows fixed placeholder drawables.
     */
    protected FPDisplayImageOptions optionFoil = new FPDisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
            .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).imageScaleType(FPImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * These start as dip converted to pixels. calculateSize rescales all three to the page width
     * once the size is known, and refreshCaption may override CAPTION_OFFSET on 3:4 tablets.
     */
    public float CAPTION_OFFSET = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5);            //the offset of the top border for photo slot,to limit the text inside
    public float CAPTION_ADJUST = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1.5f);        //the adjust for start position for caption
    public float CAPTION_WRAPPER_ADJUST = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2.5f);//the last line adjust for CAPTION_ADJUST,cause the end is different with top
    /**
     * Written by refreshCaption for multi-line captions and read through the getters below. They
     * hold whatever the last multi-line caption refresh produced.
     */
    protected int m_SocialCaptionCommentsMaxLineCount = 0;
    protected float m_SocialCaptionCommentsFontSize = 0f;

    // select the photoslot img
    protected boolean m_bEnableDeleteImageButton = true;
    /**
     * The first photo view refreshPhotoSlot sets up, or the view handed to
     * doPopupSelectPhotoPicker. It is the view registered with this page as image-change listener.
     */
    protected ImageTouchView selected_image_touche_view = null;
    /**
     * Working copies of the page's photo slots, filled by savePhotoSlotReal2Cache in the same
     * order as page.getPhotoSlotList(), so index i here and index i there describe the same slot.
     * Handle drags resize these copies, and savePhotoSlotCache2Real writes them back.
     */
    protected ArrayList<WDPhotoSlot> m_photoSlotsCache = new ArrayList<WDPhotoSlot>();
    /**
     * Set on ACTION_DOWN when the finger starts on a border handle, and cleared on release or
     * cancel. While it is set, moves resize slots instead of editing the photo.
     */
    protected boolean isDragHandle = false;
    /**
     * Set by refreshBorder: true only with a gesture view, several slots and the focus border
     * enabled. Handle detection on touch down requires it.
     */
    protected boolean m_isBorderShown = false;
    protected BorderHandleHelper.BHDrawParam m_BHDrawParam;

    /**
     * The template's default margins as page fractions. doDynamicChangelayout reads them to keep
     * dragged edges away from the page edge.
     */
    protected RectF m_rt_DefaultLayoutMargins;

    protected static final int SCAN_WIDTH = 40;
    /**
     * Minimum slot size for handle drags. The fields are static, so all page views share them.
     * They are computed on the first handle touch from the page height and kept while they stay
     * positive.
     */
    protected static int CONST_MIN_PHOTOSLOT_WIDTH;
    protected static int CONST_MIN_PHOTOSLOT_HEIGHT;

    // swap location
    protected ImageTouchView mDragImageView;
    protected Bitmap mDragBitmap;
    /**
     * The floating drag copy is this many pixels larger than its slot in each dimension and is
     * shifted back by half of it, so it stays centred on the slot.
     */
    protected static final int DRAG_SCALE = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 15);// px
    /**
     * Touch position of the last ACTION_DOWN in this view's coordinates; handle drags measure
     * displacement from it.
     */
    protected int mDownX, mDownY;
    /**
     * Finger position inside the dragged photo view when the swap drag starts, kept so the
     * floating copy moves without jumping.
     */
    protected int mPoint2ItemLeft, mPoint2ItemTop;
    /**
     * Raw screen coordinates minus view coordinates at ACTION_DOWN, which is where this page sits
     * on screen. Used to place the floating window copy.
     */
    protected int mOffset2Left, mOffset2Top;
    /**
     * First move position of a swap drag, -1 until recorded. The dragged photo is hidden once the
     * finger moves 5 pixels from it.
     */
    protected int mFirstDragX = -1, mFirstDragY = -1;
    protected boolean isSwapPhoto = false;

    /**
     * Photo view the current gesture acts on. Touch down, taps and refreshes reassign it, and
     * getM_gesture_imageView can fill it lazily.
     */
    ImageTouchView m_gesture_imageView = null;
    /**
     * Slot being resized by a handle drag, copied from the selected slot on touch down.
     */
    WDPhotoSlot m_currentSlot = null;
    /**
     * Neighbour slots that limit a handle drag in each direction, found by prepareMiniumSlots.
     */
    WDPhotoSlot m_miniumSlot_Left = null;
    WDPhotoSlot m_miniumSlot_Top = null;
    WDPhotoSlot m_miniumSlot_Right = null;
    WDPhotoSlot m_miniumSlot_Bottom = null;
    private Paint m_paint_rasterarea = null;
    /**
     * Slot under the finger during a swap drag; refreshBorder draws the border there instead of on
     * the dragged slot.
     */
    protected String mCurrentTargetSlotName = null;
    /**
     * Set when a handle drag moves a slot. It is handed to the listener's setDirty when the cache
     * is saved, then cleared.
     */
    protected boolean m_isDirty = false;
    /**
     * True while the swap animation runs. swapPhoto, onSwapPhotoFinished and removeDragImage
     * return early meanwhile, so the floating views outlive the animation.
     */
    protected boolean isSwapping = false;
    /**
     * Second page view that mirrors photo edits and is refreshed after swaps; null when there is
     * none.
     */
    private WDPageView mSyncPageView = null;

    /**
     * Window manager and parameters for the floating drag window. The constructor takes the
     * manager from the context.
     */
    protected WindowManager.LayoutParams mWindowLayoutParams;
    protected WindowManager mWindowManager;

    protected FrameLayout.LayoutParams mDragImageViewParam;
    /**
     * Subtracted from raw y positions whenever the status bar is shown, because the drag window is
     * positioned below it.
     */
    protected int mStatusHeight = 0;                // height of the status bar

    /**
     * Any gesture edit on a photo broadcasts a book edit and marks the book dirty, but only when a
     * book listener is attached.
     */
    @Override
    public void imageChanged() {
        if (photoBookListener != null) {
            WDPhotoBookManager.getInstance().broadcastBookEdited();
            photoBookListener.setDirty(true);
        }
    }

    /**
     * Mirrors an edit onto the sync page view. The other view's helper takes the same relative
     * meta, and its matrix is rebuilt from its own current meta, so views of different pixel sizes
     * still show the same crop. The matrix argument is not used.
     */
    @Override
    public void onPhotoEdited(String name, Matrix matrix, PhotoEditHelperBase.ImageMeta meta) {
        WDPageView syncPageView = this.mSyncPageView;
        if (syncPageView != null) {
            ImageTouchView imageTouchView = (ImageTouchView) syncPageView.photoSlotViews.get(name);
            if (imageTouchView != null) {
                PhotoEditHelper maskHelper = imageTouchView.getMaskHelper();
                if (maskHelper != null) {
                    maskHelper.setRelativeMeta(meta);
                    imageTouchView.setImageMatrix(maskHelper.getMatrix(maskHelper.getCurrentMeta()), false, true);
                }
            }
        }
    }

    /**
     * Same mirroring as onPhotoEdited, except the other view animates to the new matrix instead of
     * taking it at once.
     */
    @Override
    public void onPhotoAnim(String name, Matrix matrix, PhotoEditHelperBase.ImageMeta meta) {
        WDPageView syncPageView = this.mSyncPageView;
        if (syncPageView != null) {
            ImageTouchView imageTouchView = (ImageTouchView) syncPageView.photoSlotViews.get(name);
            if (imageTouchView != null) {
                PhotoEditHelper maskHelper = imageTouchView.getMaskHelper();
                if (maskHelper != null) {
                    maskHelper.setRelativeMeta(meta);
                    imageTouchView.animateTo(maskHelper.getMatrix(maskHelper.getCurrentMeta()), false, null, -1, true);
                }
            }
        }
    }

    /**
     * Rotates the mirrored view's current matrix by degree around that view's centre; for a 200 by
     * 100 view the pivot is (100, 50).
     */
    @Override
    public void onPhotoRotate(String name, float degree) {
        WDPageView syncPageView = this.mSyncPageView;
        if (syncPageView != null) {
            ImageTouchView imageTouchView = (ImageTouchView) syncPageView.photoSlotViews.get(name);
            if (imageTouchView != null) {
                PhotoEditHelper maskHelper = imageTouchView.getMaskHelper();
                if (maskHelper != null && maskHelper.getCurrentMeta() != null) {
                    Matrix matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
                    float centerX = imageTouchView.getWidth() / 2.0f;
                    float centerY = imageTouchView.getHeight() / 2.0f;
                    Log.d("test touch ", "rotate center x = " + centerX + " y = " + centerY + " degree = " + degree);
                    matrix.postRotate(degree, centerX, centerY);
                    imageTouchView.setImageMatrix(matrix, false, true);
                }
            }
        }
    }

    /**
     * Only replaces the model; nothing is redrawn until refresh or init runs.
     */
    public WDPage setWDPage(WDPage page) {
        return this.page = page;
    }

    public void refresh() {
        internalRefresh();
    }

    /**
     * Load progress callbacks: started, loaded or failed for each photo slot, plus a page-complete
     * call once every tracked load has finished.
     */
    public interface PageLoadingListener {

        void onPageLoadingComplete(WDPageView pageView);

        void onImageLoadingComplete(Bitmap bitmap, WDPageView pageView, WDPhotoSlot photoSlot);

        void onImageLoadingStarted(WDPageView pageView, WDPhotoSlot photoSlot);

        void onImageLoadingFailed(WDPageView pageView, WDPhotoSlot photoSlot);

    }

    /**
     * Factory from page type to subclass. Every type not listed, inner pages included, gets
     * WDPageViewInner. The returned view stays empty until init is called.
     */
    public static WDPageView allocPageViewByPageType(Context context, WDPage.PageType pageType) {
        if (pageType == WDPage.PageType.CoverFront) {
            return new WDPageViewCoverFront(context);
        } else if (pageType == WDPage.PageType.CoverFrontBack) {
            return new WDPageViewCoverFrontBack(context);
        } else if (pageType == WDPage.PageType.CoverRear) {
            return new WDPageViewCoverRear(context);
        } else if (pageType == WDPage.PageType.CoverRearBack) {
            return new WDPageViewCoverRearBack(context);
        } else if (pageType == WDPage.PageType.AddPage) {
            return new WDPageViewAddPage(context);
        } else {
            return new WDPageViewInner(context);
        }
    }

    public static WDPageView allocTextOnlyPageView(Context context) {
        return new WDPageViewInnerTextOnly(context);
    }

    public WDPage.PageType getPageType() {
        return page.getPageType();
    }

    public WDPage getWDPage() {
        return page;
    }

    public boolean isSlotAdd() {
        return isSlotAdd;
    }

    public boolean isShowThumbnail() {
        return isShowThumbnail;
    }

    public void setShowThumbnail(boolean isShowThumbnail) {
        this.isShowThumbnail = isShowThumbnail;
    }

    /**
     * Index of this page in its book, computed by the book on each call.
     */
    public int getPageIndex() {
        return photoBook.getPageIndex(page);
    }

    /**
     * Returns whichever caption view the HashMap yields first. HashMap order is undefined, so with
     * several captions any one may come back; null when the page has none.
     */
    public TextView getDefaultOneCaptionEditView() {
        for (String key : captionSlotViews.keySet()) {
            return captionSlotViews.get(key);
        }
        return null;
    }


    public boolean isCaptionEditable() {
        return isCaptionEditable;
    }


    public void setCaptionEditable(boolean isCaptionEditable) {
        this.isCaptionEditable = isCaptionEditable;
    }

    /**
     * Removes the page from its parent book, saves the book and broadcasts the edit. The page must
     * have a parent.
     */
    public void removePage() {
        page.getParent().removePage(page);
        page.getParent().save();
        WDPhotoBookManager.getInstance().broadcastBookEdited();
    }

    /**
     * The window manager and status bar height are cached here because the swap drag window needs
     * them on every move.
     */
    protected WDPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mStatusHeight = DeviceUtil.getStatusHeight(context);
    }

    protected WDPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected WDPageView(Context context) {
        this(context, null);
    }

    /**
     * Must run once before the view is used. It resolves the book, fits the size, copies the flag
     * options into fields, then builds every child through internalRefresh. Callers get a fully
     * populated view, or one still waiting on image loads.
     */
    public void init(WDPage page, int width, int height, PageLoadingListener pageLoadingListener, WDPageViewFlag flag) {
        photoBook = page.getParent() == null ? WDPhotoBookManager.getInstance().getCurrentPhotoBook() : page.getParent();
        this.page = page;
        calculateSize(width, height);
        this.pageLoadingListener = pageLoadingListener;

        if (flag == null) {
            mFlag = new WDPageViewFlag();
        } else {
            mFlag = flag;
        }

        needShowWarnBtn = mFlag.isNeedShowWarnBtn();
        needShowAdd = mFlag.isNeedShowAdd();
        needGrayPhotoSlotBg = mFlag.isNeedGrayPhotoSlotBg();
        needShowFoil = mFlag.isNeedShowFoil();

        isFromSelectCover = mFlag.isFromSelectCover();
        // The developer setting seeds both fields. The next statement then forces
        // needShowTextBorder on for every cover page, so covers always get wrapper layouts even
        // without the debug outline.
        needShowTextBorder = needShowDebugTextBorder = PersistData.instance().getBoolean("ShowTextBorder", false);

        needShowTextBorder = isEditCoverNewStyle() || needShowDebugTextBorder;

        internalRefresh(); // init Page Views
    }

    /**
     * Recomputes the fitted size and rebuilds the children for it. Use refreshSizeScaled instead
     * to keep the children and only scale them.
     */
    public void refreshSizeChanged(int width, int height, PageLoadingListener pageLoadingListener) {
        calculateSize(width, height);
        this.pageLoadingListener = pageLoadingListener;
        internalRefresh();
    }

    /**
     * Scales the built view instead of rebuilding it: a page built 400 wide and asked for 600 gets
     * scale 1.5. width and height keep the built size, so later layout math still uses it.
     */
    public void refreshSizeScaled(int width, int height, PageLoadingListener pageLoadingListener) {
        if (width != this.width || height != this.height) {
            setScaleX(width / (float) this.width);
            setScaleY(height / (float) this.height);
        }
        this.pageLoadingListener = pageLoadingListener;
    }

    /**
     * Drops the view's mask helper, so the next refreshPhotoSlot loads the image and fits it again
     * instead of reusing the old edit state.
     */
    public void resetPhotoEditInfo(String name) {
        if (photoSlotViews.containsKey(name)) {
            ImageView img = photoSlotViews.get(name);
            if (img instanceof ImageTouchView) {
                ImageTouchView imageTouchView = (ImageTouchView) img;
                imageTouchView.removeMaskHelper();
            }
        }
    }

	
	/**
	 * Rebuilds the page in a fixed order: root size, page frames, spine, template corrections,
	 * removal of views the template no longer has, load-state reset, background, slot views in
	 * z-order, then border, foil and badge views, final stacking and invalidate. It can run any
	 * number of times, because existing views are updated in place and only missing ones are
	 * created.
	 */
	protected void internalRefresh(){
		updatePageLayoutParams();
		addForegroundView();
		addBgView();
		
		//-- If it is the spine view, we need to check if we need to refresh the spine.
		if (null != mFlag && mFlag.isSpineView) {
			// Spine text views are removed and recreated on every pass, because refreshSpine
			// always builds a new view.
			WDSpineSlot spineSlot = DimensionHelper.getInstance().getSpineSlot();
			
			//-- Remove the old spine views before refreshing the spine.
			if (null != spineSlotViews && spineSlotViews.size() > 0){
				Iterator<Entry<String, TextView>> itr = spineSlotViews.entrySet().iterator();
				while (itr.hasNext()){
					Entry<String, TextView> entry = itr.next();
					removeView(entry.getValue());
				}
				spineSlotViews.clear();
			}
			refreshSpine(spineSlot);
		}
		WDLayoutTemplate template = page.getLayoutTemplate();
		// Text-only front and rear cover templates keep their captions even when no photo is
		// placed, since the captions are their content.
		boolean isEnlargeCover_TextOnly = (null != template && template.isTextOnlyTemplate()
				&& (page.getPageType() == PageType.CoverFront || page.getPageType() == PageType.CoverRear));
		
		// A page holding neither photo nor caption drops its caption layout. DefaultCP and
		// EnlargeCP revert to their plain modes, caption views, wrappers and caption data are
		// removed, adjusted slots are reset and the page is saved.
		if (!page.hasPhotoOrCaptionAdded() && !isEnlargeCover_TextOnly){
			if((page.getLayout() == LayoutMode.ModeDefaultCP)
					||(page.getLayout() == LayoutMode.ModeEnlargeCP)){
				page.changeToNoCaptionLayoutMode();
			}
			if (null != captionSlotViews && captionSlotViews.size() > 0){
				Iterator<Entry<String, PageTextView>> itr = captionSlotViews.entrySet().iterator();
				while (itr.hasNext()){
					Entry<String, PageTextView> entry = itr.next();
					removeView(entry.getValue());
				}
				captionSlotViews.clear();
				if (needShowTextBorder) {
					Iterator<Entry<String, LinearLayout>> itr2 = captionWraperViews.entrySet().iterator();
					while (itr2.hasNext()) {
						Entry<String, LinearLayout> entry = itr2.next();
						removeView(entry.getValue());
					}
					captionWraperViews.clear();
				}
				page.removeCaptions();
			}
			page.resetAdjustSlots();
			page.doSave();
		}
	
		ArrayList<WDPhotoSlot> pslots = null;
		ArrayList<WDGraphicSlot> gslots = null;
		ArrayList<String> zorders = null;
		ArrayList<WDCaptionSlot> tslots = null;
		ArrayList<WDLineSlot> lslots = null;
		ArrayList<WDTextWrapSlot> txt_wrap_slots = null;
		
		// Without a template every slot list stays null, so the cleanup below removes all slot
		// views and the z-order loop draws nothing.
		if (template != null){
			pslots = page.getPhotoSlotList();
			// A photo cover whose template has no photo slots gets a replacement. Captions go, the
			// mode becomes Enlarge for the front or Default for the rear, and the first matching
			// cover template is used, or the default template for the book's shape when none
			// matches.
			if(!template.isTextOnlyTemplate()&&(null == pslots || pslots.size() <= 0)
					&&(page.getPageType() == PageType.CoverFront || page.getPageType() == PageType.CoverRear)){
				WDPhotoBook book = photoBook;
				page.removeCaptions();
				page.setLayout(page.getPageType() == PageType.CoverFront ? 
						WDPage.LayoutMode.ModeEnlarge : WDPage.LayoutMode.ModeDefault);
				WDLayoutTemplate defTemplate = null;
				// The first argument is true only when a book exists and is square; the second is
				// 1 for the front cover and 2 for the rear.
				List<WDLayoutTemplate> coverTemplates = WDLayoutTemplateManager.getInstance().getTypedTemplatesBy(
						!(book == null || !book.isSquare()),
						page.getPageType() == PageType.CoverFront ? 1 : 2, 
						1, WDPage.LayoutMode.ModeEnlarge);
				if(coverTemplates==null||coverTemplates.size()<=0){
					defTemplate = WDLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(photoBook.isSquare());
				}else{
					defTemplate = coverTemplates.get(0);
				}
				page.setLayoutTemplate(defTemplate);
				page.doSave();
				template = page.getLayoutTemplate();
				pslots = page.getPhotoSlotList();
			}
			// Names of every slot kind in back-to-front order for the current mode; this list
			// drives the drawing loop below.
			zorders = template.getZOrderWithLayoutMode(page.getLayout());
			// A text-only front cover whose current mode lists nothing switches to the caption
			// variant of that mode (Default to DefaultCP, Enlarge to EnlargeCP), saves, and reads
			// the z-order again.
			if(template.isTextOnlyTemplate()&&page.getPageType() == PageType.CoverFront&&
					(null == pslots || pslots.size() <= 0)&&
					(null == zorders || zorders.size() <=0)){
				if(page.getLayout() == LayoutMode.ModeDefault){
					page.setLayout(LayoutMode.ModeDefaultCP);
					page.doSave();
				}else if(page.getLayout() == LayoutMode.ModeEnlarge){
					page.setLayout(LayoutMode.ModeEnlargeCP);
					page.doSave();
				}
				zorders = template.getZOrderWithLayoutMode(page.getLayout());
			}
			// Local photos shown in the design activity get two asynchronous checks. If the file
			// no longer exists, the photo is removed from its slot without a book broadcast. If
			// the file was modified since the stamp stored with the photo, its slot is refreshed
			// through the update-only path.
			if (null != zorders && pslots != null) {
				// Check if photo file is missing or modified.
				for (WDPhotoSlot slot : pslots) {
					WDPhoto wdPhotoObj = this.page.getPhoto(slot.pslotName);
					if (null != wdPhotoObj && null != wdPhotoObj.getSelectedPhoto()) {
						// The checks test the same URL the view would display: the thumbnail in
						// thumbnail mode, the preview otherwise.
						String previewUri = isShowThumbnail ? wdPhotoObj.getSelectedPhoto().getThumbnail() : wdPhotoObj.getSelectedPhoto().getPreview();
						boolean isLocalFile = FileUtil.isLocalPath(previewUri);
						boolean isLocalTarget = (this.getContext() instanceof WDDesignPhotoBookActivity);
						if (isLocalFile && isLocalTarget) {
							if (wdPhotoObj.getSelectedPhoto().getSource() == Source.Local) {
								try {
									String picFilePath = wdPhotoObj.getSelectedPhoto().getUri();
									FileUtil.convertFilePathToUri(picFilePath);
									FileUtil.existsAsync(picFilePath, exists -> {
										if (!exists){
											_removeImage(slot, null, false);
										}
									});
									FileUtil.isFileModifiedAsync(picFilePath, wdPhotoObj.getSelectedPhoto().itemstampPhotoLatestModified, isModified -> {
										if (isModified){
											refreshPhotoSlot(slot, true);
										}
									});
								} catch (Exception ex) {
									Log.d(TAG, ex.toString());
								}
							}
						}
					}
				}
				// Template and slot list are read again so the steps below work on the page's
				// current state.
				template = page.getLayoutTemplate();
				pslots = page.getPhotoSlotList();
			}
			// Each list below may be null when the template has no slots of that kind; every later
			// step checks for that.
			tslots = template.getLayoutTemplateCaptionSlots(page.getLayout());
			gslots = template.getLayoutTemplateCoverSlots(page.getLayout());
			lslots = template.getLayoutTemplateLineSlots(page.getLayout());
			txt_wrap_slots = template.getLayoutTemplateTextWrapSlots(page.getLayout());
			m_rt_DefaultLayoutMargins = template.getDefaultLayoutMargins();
		}
		
		// Clean up old photo slots.
		Iterator<String> itr = photoSlotViews.keySet().iterator();
		while(itr.hasNext()){
			boolean find = false;
			String pslotName = itr.next();
			if(pslots != null){
				for(int i=0;i<pslots.size();i++){
					String slotName = pslots.get(i).pslotName;
					if(slotName.equals(pslotName)){
						find = true;
						break;
					}
				}
			}
			
			if(!find){
				ImageView image = photoSlotViews.get(pslotName);
				removeView(image);
				photoSlotViews.remove(pslotName);
				
				if((image = photoSlotWarningViews.remove(pslotName))!= null){
					image.setVisibility(View.GONE);
				}
				photoSlotDeleteViews.remove(pslotName);
				itr = photoSlotViews.keySet().iterator();
			}
		}
		// Do not display caption slot view if its slot is unavailable on the template
		if(null != captionSlotViews&&captionSlotViews.size()>0) {
			// When the template has no caption slots, or their count differs from the views held,
			// every caption view and wrapper is removed. refreshCaption then creates the needed
			// ones during the z-order loop.
			if(tslots==null||tslots.size()==0||(captionSlotViews.size() != tslots.size())) {
				Iterator<String> key_itr = captionSlotViews.keySet().iterator();
				while(key_itr.hasNext()) {
					String key = key_itr.next();
					removeView(captionSlotViews.get(key));
					if (needShowTextBorder) {
						removeView(captionWraperViews.get(key));
					}
				}
				captionSlotViews.clear();
				if (needShowTextBorder) {
					captionWraperViews.clear();
				}
			}
		}
		// Do not display caption slot view if its slot of
		// dedicate text is unavailable on the template
		if(null != dedicationSlotView) {
			// The dedication view is hidden on every pass. refreshCaption shows it again on a rear
			// cover that shows the dedication.
			if(dedicationSlotView.getParent().equals(this)) {
				dedicationSlotView.setVisibility(View.GONE);
			}
		}
		// Do not display textwrap slots
		if(null != textWrapViews&&textWrapViews.size()>0) {
			// Text-wrap views are removed only when the template has none at all; otherwise
			// refreshTextWrap updates the ones named in the z-order.
			if(txt_wrap_slots==null||txt_wrap_slots.size()==0) {
				itr = textWrapViews.keySet().iterator();
				while(itr.hasNext()) {
					String s = itr.next();
					ImageView view = textWrapViews.get(s);
					removeView(view);
				}
				textWrapViews.clear();
			}
		}
		// Do not display lines slots
		if(null != lineSlotViews&&lineSlotViews.size()>0) {
			// Line views are likewise removed only when the template has no line slots.
			if(lslots==null||lslots.size()==0) {
				itr = lineSlotViews.keySet().iterator();
				while(itr.hasNext()) {
					String s = itr.next();
					ImageView view = lineSlotViews.get(s);
					removeView(view);
				}
				lineSlotViews.clear();
			}
		}
		// Remove graphic slot views that the template no longer has
		if(null != graphicSlotViews&&graphicSlotViews.size()>0 ) {
			// With no graphic slots every graphic view is removed. Otherwise views whose names are
			// not among the template's graphic slot names are removed, and the rest are kept for
			// reuse. The union below contains exactly the template's names, since the difference
			// is a subset of them.
			if(gslots==null||gslots.size()==0){
				Iterator<String> key_itr = graphicSlotViews.keySet().iterator();
				while(key_itr.hasNext()) {
					String key = key_itr.next();
					removeView(graphicSlotViews.get(key));
				}
				graphicSlotViews.clear();
			}else{
				Set<String> sets = Sets.newHashSet();
				for(WDGraphicSlot grSlot:gslots){
					sets.add(grSlot.gslotName);
				}
				if(!sets.containsAll(graphicSlotViews.keySet())||!graphicSlotViews.keySet().containsAll(sets)) {
					Set<String> diff = Sets.difference(sets, graphicSlotViews.keySet());
					Set<String> union = Sets.union(sets, diff);
					Set<String> keys = new HashSet<>(graphicSlotViews.keySet());
					for(String key:keys){
						if(!union.contains(key)){
							removeView(graphicSlotViews.get(key));
							graphicSlotViews.remove(key);
						}
					}
				}
			}
		}
		// Prepare starting pslot's load state
		photoLoadStates.clear();
		// Every photo and graphic slot starts as pending. refreshPageBackground then adds
		// "page_background", and refreshFoilView may add "foil_slot".
		if(pslots != null ) {
			for(WDPhotoSlot slot : pslots) {
				photoLoadStates.put(slot.pslotName, false);
			}
		}
		if(gslots != null) {
			for(WDGraphicSlot slot:gslots) {
				photoLoadStates.put(slot.gslotName, false);
			}
		}
		Log.i(TAG, "internal refresh: photo load states " + photoLoadStates);
		refreshPageBackground();
		boolean isRearCover = false; 
		// The loop walks the z-order from back to front. Each name is matched against every slot
		// kind, and the matching text-wrap, photo, caption, line and graphic views are refreshed,
		// so new children are added in stacking order. bringViewsToFront settles the final order
		// afterwards.
		if(zorders!=null){
			if(page.getPageType()==PageType.CoverRear){
				isRearCover = true;
			}
			for(String zorderName:zorders) {
				// On a text-only rear cover without photo slots, no photo slot triggers the logo
				// and dedication, so they are refreshed here once per z-order entry.
				if(template.isTextOnlyTemplate() && isRearCover
						&& (null == pslots || pslots.size() <= 0)){
					refreshRearLogoAnDedication();
				}
				if(pslots!=null){
					if(txt_wrap_slots!=null&&txt_wrap_slots.size()>0){
						Iterator<WDTextWrapSlot> iterator = txt_wrap_slots.iterator();
						while(iterator.hasNext()){
							WDTextWrapSlot wrapslot = iterator.next();
							if(!wrapslot.wslotName.equals(zorderName)) {
								continue;
							}
							refreshTextWrap(wrapslot);
						}
					}
					for(WDPhotoSlot pslot:pslots){
						if(!pslot.pslotName.equals(zorderName)){
							continue;
						}else{
							// On a rear cover the logo, dedication and profile picture are
							// refreshed before each photo slot is drawn.
							if(isRearCover){
								refreshRearLogoAnDedication();
								refreshProfileImage();
							}
							// Read before refreshPhotoSlot creates the view, so mask mode hides
							// the photo views only when a slot view is new.
							boolean isNewSlot = photoSlotViews.get(pslot.pslotName)==null;
							refreshPhotoSlot(pslot, false);
							if(isNewSlot
									&&(this.page.getPageType() == PageType.Page)
									&&this.page.isMaskMode()){
								// In mask mode, hide the photo touch views.
								Set<Entry<String, ImageView>> psv_set = this.photoSlotViews.entrySet();
								Iterator<Entry<String, ImageView>> psv_iterator = psv_set.iterator();
								while (psv_iterator.hasNext()) {
									Entry<String, ImageView> entry = psv_iterator.next();
									if (entry == null || TextUtils.isEmpty(entry.getKey())) {
										continue;
									}
									String k = entry.getKey();
									ImageView v = entry.getValue();
									if (v instanceof ImageTouchView) {
										v.setVisibility(View.INVISIBLE);
									}
								}
							}
							break;
						}
					}
				}
				// The caption slots are read from the template again only as a guard. If that list
				// is empty, the whole refresh returns here and skips the later slots and the
				// border, foil and badge steps.
				if(tslots!=null&&tslots.size()>0){
					ArrayList<WDCaptionSlot> temp_captionSlots =
							template.getLayoutTemplateCaptionSlots(page.getLayout());
					if(temp_captionSlots == null || temp_captionSlots.size() <= 0) {
						Log.e(TAG, "temp_captionSlots==null!");
						return;
					}
					// Only the first caption slot with this name is refreshed.
					for(WDCaptionSlot capslot:tslots){
						if(!capslot.pslotName.equals(zorderName)){
							continue;
						}else {
						 	refreshCaption(capslot);
						 	break;
						}
					}
				}
				if(lslots!=null&&lslots.size()>0){
					Iterator<WDLineSlot> iterator = lslots.iterator();
					while(iterator.hasNext()){
						WDLineSlot lslot = iterator.next();
						if(!lslot.pslotName.equals(zorderName)) {
							continue;
						}
						refreshLine(lslot);
					}
				}
				if(gslots!=null&&gslots.size()>0){
					Iterator<WDGraphicSlot> iterator = gslots.iterator();
					while(iterator.hasNext()){
						WDGraphicSlot gslot = iterator.next();
						if(!gslot.gslotName.equals(zorderName)) {
							continue;
						}else {
							// A spine view shows only the graphic slots flagged to appear on the
							// spine.
							if(null != mFlag && mFlag.isSpineView) {
								if (!gslot.is_show_in_spine()) {
									continue;
								}
							}
							ImageView graphicView = graphicSlotViews.get(gslot.gslotName);
							FrameLayout.LayoutParams lp = null;
							// A graphic tied to a photo slot takes that slot's layout, so it
							// overlays the photo exactly; otherwise its own fractions place it.
							if (TextUtils.isEmpty(gslot.ref_slot)) {
								lp = getLayoutParamsGraphicBySlot(gslot);
							} else {
								WDPhotoSlot photo_slot = page.getPhotoSlot(gslot.ref_slot);
								lp = getLayoutParamsBySlot(photo_slot);
							}
							// Graphic slots also get wrappers, stored in captionWraperViews under
							// the graphic slot name and drawn with the debug outline when that
							// setting is on.
							if (needShowTextBorder) {
								LinearLayout wraper_view = captionWraperViews.get(gslot.gslotName);
								if (wraper_view == null) {
									wraper_view = new LinearLayout(getContext());
									wraper_view.setContentDescription("m_SentimentWraperView");
									wraper_view.setVisibility(View.VISIBLE);
									addView(wraper_view,lp);
								} else {
									wraper_view.setVisibility(View.VISIBLE);
									updateViewLayout(wraper_view, lp);
								}
								wraper_view.setGravity(Gravity.LEFT | Gravity.TOP);
								if (needShowDebugTextBorder) {
									wraper_view.setBackgroundResource(R.drawable.border_text_slot);
								}
								captionWraperViews.put(gslot.gslotName, wraper_view);
							}
							// Existing graphic views are moved and raised; new ones stretch their
							// image with FIT_XY. Either way, reloadPNG loads the image and later
							// marks the slot complete.
							if(graphicView!=null){
								updateViewLayout(graphicView, lp);
								graphicView.bringToFront();
								reloadPNG(graphicView, gslot);
							}else{
								graphicView = new ImageView(getContext());
								graphicView.setScaleType(ImageView.ScaleType.FIT_XY);
								addView(graphicView,lp);
								graphicSlotViews.put(gslot.gslotName, graphicView);
								reloadPNG(graphicView, gslot);
							}
							break;
						}
					}
				}
			}
			// Once all captions exist, the social meta captions are restacked and a cover's bottom
			// caption may be moved down.
			if(tslots!=null&&tslots.size()>0){
				checkCoverCaptionPosition();
				refreshSocialCtrlsPosition();
			}
			
			if(lslots!=null&&lslots.size()>0){
				refreshLineSlotVisibility();
			}
			
			// Create the slot border view, or update its layout.
			if(pslots != null && pslots.size() > 0) {
				// One border view covers the whole page; refreshBorder later decides what it draws
				// and whether it is visible.
				if (null == borderView) {
					borderView = new WDSlotBorderView(getContext());
					borderView.init(width, height);
					LayoutParams lp = new LayoutParams(width, height);
					addView(borderView,lp);
				} else {
					LayoutParams lp = new LayoutParams(width, height);
					updateViewLayout(borderView, lp);
				}
			}
		}	
		if(null != template) {
			// A foil template gets a full-page FIT_XY foil view. For other templates an existing
			// foil view is hidden, not removed.
			boolean isFoil = template.isFoil();
			if(isFoil) {
				if(null == foilView) {
					foilView = new ImageView(getContext());
					foilView.setScaleType(ImageView.ScaleType.FIT_XY);
					LayoutParams lp = new LayoutParams(width, height);
					addView(foilView,lp);
				} else {
					LayoutParams lp = new LayoutParams(width, height);
					updateViewLayout(foilView, lp);
				}
				refreshFoilView();
			} else {
				if(null != foilView) {
					if(foilView.getVisibility() == View.VISIBLE) {
						foilView.setVisibility(View.GONE);
					}
				}
			}
		}
		
		final BackCoverConfig backCoverConfig=DeveloperPreferences.getBackCoverPreference();
		// The rear-cover badge appears only when all of these hold: a back-cover configuration
		// with an image URL exists, the badge was never clicked, the screen is landscape, and the
		// design activity shows its photo book fragment. It is a 65 dip square at the top right.
		if(page.isCoverRear()&&(backCoverConfig!=null && !TextUtils.isEmpty(backCoverConfig.getSnipe()))){
			final boolean isBackClicked=PersistData.instance().getBoolean(WDConstants.getKeyRearCoverBadgeClicked(), false);
			// only show in landscape mode
			final boolean isLandscape = Utils.isScreenLandscape(getContext());
			final boolean isPhotoBookPage = getContext() instanceof WDDesignPhotoBookActivity && ((WDDesignPhotoBookActivity)getContext()).isPhotoBookFragmentShown();
			if(!isBackClicked&&isLandscape && isPhotoBookPage){
				int _w = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),65);
				int _h = _w;
				FrameLayout.LayoutParams _lp = new FrameLayout.LayoutParams(_w, _h);
				_lp.gravity = Gravity.RIGHT | Gravity.TOP;
				
				if (null == ivAddAuthor) {
					ivAddAuthor = new ImageView(getContext());
					addView(ivAddAuthor, _lp);
				} else {
					updateViewLayout(ivAddAuthor,_lp);
				}
				FPImageLoader.getInstance().displayImage(backCoverConfig.getSnipe(), ivAddAuthor);
				ivAddAuthor.setVisibility(View.VISIBLE);
			}else{
				if (ivAddAuthor != null) {
					ivAddAuthor.setVisibility(View.GONE);
				}
			}
		} else {
			if (ivAddAuthor != null) {
				ivAddAuthor.setVisibility(View.GONE);
			}
		}
		// Runs after every slot exists, so the template z-order and the helper views end up in
		// their final stacking.
		bringViewsToFront();
		if(clickSupported) {
			addOnClickSupport();
		}
		// Notify page load complete for a text-only cover template without photos.
		if ((page.isCoverFront()||page.isCoverRear())&&template != null&&template.isTextOnlyTemplate() && (null == pslots || pslots.size() <= 0)) {
			// Text-only covers without photo slots may have no photo load to wait for, so
			// completion is reported here directly.
			if (pageLoadingListener != null) {
				pageLoadingListener.onPageLoadingComplete(this);
			}
		}
		showTemplateId(template);
		invalidate();
	}

    /**
     * Registers "foil_slot" as pending and loads the template's foil PNG at the foil view's layout
     * size; success and failure both complete it. A foil-alone template hides the foil view and
     * leaves no pending entry, and a non-foil template returns without one as well.
     */
    protected void refreshFoilView() {
        photoLoadStates.remove("foil_slot");

        WDLayoutTemplate template = page.getLayoutTemplate();
        if (template != null && template.isFoil()) {
            if (template.isFoilAlone() && foilView != null) {
                foilView.setVisibility(GONE);
                return;
            } else {
                foilView.setVisibility(VISIBLE);
            }
        } else {
            return;
        }
        // The foil view must already carry the full-page LayoutParams set in internalRefresh;
        // their width and height size the load.
        ViewGroup.LayoutParams layoutParams = foilView.getLayoutParams();
        int width = layoutParams.width;
        int height = layoutParams.height;
        photoLoadStates.put("foil_slot", false);
        FPImageSize targetSize = new FPImageSize(width, height);
        FPViewScaleType scaleType = FPViewScaleType.fromImageView(foilView);
        FPNonViewAware photoAware = new FPNonViewAware(targetSize, scaleType);
        String foilPNG = template.getFoilPNG();
        String foilPNGPath;
        // Template assets are addressed with the same prefix as in reloadPNG and
        // refreshBackGroundColorPartially.
        foilPNGPath = "templatethumbnail:\\" + foilPNG;
        FPImageLoader.getInstance().displayImage(foilPNGPath, photoAware, optionFoil, new FPSimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                onPhotoLoadComplete("foil_slot");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                foilView.setImageBitmap(loadedImage);
                onPhotoLoadComplete("foil_slot");
            }
        });

    }

    /**
     * Loads into a non-view target, so the listener receives the bitmap and decides where it goes.
     * The request is a square of the larger page side: a 600 by 800 page asks for up to 800 by
     * 800. An empty path fails at once with a null reason and never reaches the loader.
     */
    private void loadImageByPath(String imagePath, ImageView targetView,
            FPImageLoadingListener loadingListener) {
        if (TextUtils.isEmpty(imagePath)) {
            if (loadingListener != null)
                loadingListener.onLoadingFailed(imagePath, targetView, null);
            return;
        }
        FPImageSize targetSize = null;
        // Without a target view the loader fits the image inside the requested size; with one it
        // follows the view's scale type.
        FPViewScaleType scaleType = targetView == null ? FPViewScaleType.FIT_INSIDE : FPViewScaleType.fromImageView(targetView);
        int max = Math.max(width, height);
        targetSize = new FPImageSize(max, max);

        FPNonViewAware pngAware = new FPNonViewAware(targetSize, scaleType);
        FPImageLoader.getInstance().displayImage(imagePath, pngAware, options, loadingListener);
    }

    /**
     * Picks the PNG name and loads it. A sentiment slot uses the candidate chosen for this page
     * when one exists. An empty name completes the slot at once and, when a template exists, tints
     * the existing graphics with the page colour.
     */
    protected void reloadPNG(ImageView backdropView, WDGraphicSlot pngSlot) {
        WDLayoutTemplate template = page.getLayoutTemplate();
        String pngName = pngSlot.png;
        if (pngSlot.isSentiment()) {
            WDGraphicSlot.SentimentBean candidate = pngSlot.getCandidate(page.getCandidateSelection());
            if (candidate != null) {
                pngName = candidate.getPng();
            }
        }
        if (TextUtils.isEmpty(pngName)) {
            onPhotoLoadComplete(pngSlot.gslotName);
            if (template != null) {
                int gcolor = page.getBgColor();
                setCoverPngColor(gcolor);
            }
            return;
        }
        String pngPath = "templatethumbnail:\\" + pngName;
        // Failure completes the slot so the page can still finish loading. A cancelled load only
        // logs, which leaves the slot pending.
        FPImageLoadingListener imageLoadingListener = new FPImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                onPhotoLoadComplete(pngSlot.gslotName);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                backdropView.setImageBitmap(loadedImage);
                // When PNG colour is supported, this listener does not mark the slot complete
                // itself. That happens inside refreshPngBackground on its flat-colour branch. The
                // cover is first tinted white; refreshPngBackground may then tint it again with the
                // page colour.
                if (page.supportPngColor()) {
                    // Before tinting, every photo touch view is made visible, which also shows
                    // views hidden in mask mode.
                    for (Map.Entry<String, ImageView> entry : photoSlotViews.entrySet()) {
                        if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                            continue;
                        }
                        ImageView entryView = entry.getValue();
                        if (entryView instanceof ImageTouchView) {
                            entryView.setVisibility(View.VISIBLE);
                        }
                    }
                    // The graphic is tinted white first; refreshPngBackground then applies either
                    // the page colour or the pattern.
                    setCoverPngColor(Color.WHITE);
                    refreshPngBackground(page, page.isBgPattern(), null,
                            page.getBgColor(), loadedImage, pngSlot, backdropView);

                } else {
                    onPhotoLoadComplete(pngSlot.gslotName);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Log.d(TAG, "reloadPNG onLoadingCancelled: ");
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

        };
        loadImageByPath(pngPath, backdropView, imageLoadingListener);
    }

    /**
     * Finishes a PNG-colour graphic. Raster elements, show-original graphics and pages without a
     * pattern get a flat tint and complete. Pattern pages multiply the PNG over the matching crop
     * of the pattern, loading the pattern first when none was passed in. A null pngSlot returns
     * without completing anything.
     */
    private void refreshPngBackground(final WDPage page, final boolean isBgPattern,
            final Bitmap patternBitmap, final int bgColor, final Bitmap loadedImage,
            final WDGraphicSlot pngSlot, final ImageView backdropView) {
        if (pngSlot == null) {
            return;
        }
        if (pngSlot.isRasterElement() || pngSlot.isShowOriginal() || !isBgPattern) {
            setCoverPngColor(bgColor);
            onPhotoLoadComplete(pngSlot.gslotName);
        } else {
            if (patternBitmap == null) {
                loadBackground(page, new BackgroundLoadCallback() {
                    @Override
                    public void onComplete(boolean isPattern, int bgColor, final Bitmap bitmap) {
                        // A failed pattern load falls back to the flat-colour path, so the slot
                        // still completes.
                        if (bitmap == null) { // the pattern failed: flat colour, as without one
                            setCoverPngColor(bgColor);
                            onPhotoLoadComplete(pngSlot.gslotName);
                            return;
                        }
                        // setPngBgDrawable marks the slot complete, but only when the crop it
                        // computes is non-empty.
                        setPngBgDrawable(bitmap, loadedImage, pngSlot, backdropView);
                    }
                });

            } else {
                setPngBgDrawable(patternBitmap, loadedImage, pngSlot, backdropView);
            }

        }
    }

    /**
     * Developer aid controlled by a persisted setting: shows the template id at the top left. The
     * label is created once, updated and raised on every refresh, and kept when the setting is
     * turned off.
     */
    protected void showTemplateId(WDLayoutTemplate template) {
        boolean showTemplateId = PersistData.instance().getBoolean("showTemplateId", false);
        if (showTemplateId && template != null) {
            if (templateIdTextView == null) {
                templateIdTextView = new TextView(getContext());
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5);
                layoutParams.topMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5);
                addView(templateIdTextView, layoutParams);
            }

            templateIdTextView.setText(template.getTemplateUID());
            templateIdTextView.bringToFront();
        }
    }

    /**
     * Keeps a centred circular view under "profile_id" in photoSlotViews. It shows the rear
     * cover's profile photo when one is set, a blank placeholder drawable when showing is on but
     * no photo is set, and nothing when showing is off.
     */
    protected void refreshProfileImage() {
        CircleImageView profileView = (CircleImageView) photoSlotViews.get("profile_id");
        FrameLayout.LayoutParams profile_slot_lp = calculateProfileLayoutParams();
        if (profileView != null) {
            updateViewLayout(profileView, profile_slot_lp);
        } else {
            profileView = new CircleImageView(getContext());
            addView(profileView, profile_slot_lp);
            photoSlotViews.put("profile_id", profileView);
        }

        if (page.isProfilePhotoShown()) {
            WDPhoto phProfile = page.getPhoto("profile_id");
            if (phProfile != null && phProfile.getSelectedPhoto() != null) {
                FPNonViewAware photoAware = new FPNonViewAware(getProperImageSize(),
                        FPViewScaleType.fromImageView(profileView));
                String photo_path = phProfile.getSelectedPhoto().getPreview();
                final CircleImageView profileImageView = profileView;
                // The bitmap is applied through postInMainQuery, so a load that finishes off the
                // main thread still updates the view there. A null bitmap leaves the view as it
                // was.
                FPImageLoader.getInstance().displayImage(photo_path, photoAware, options, new FPSimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                            @Override
                            public void run() {
                                if (loadedImage != null) {
                                    profileImageView.setImageBitmap(loadedImage);
                                }
                            }
                        });

                    }

                });
            } else {
                profileView.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
            }
        } else {
            profileView.setImageDrawable(null);
        }

    }

    /**
     * Rear covers only. Keeps the logo view under "fp_photobook_logo" and picks one logo drawable
     * for light backgrounds and another for dark ones, or none when the logo is hidden. Refreshes
     * the dedication caption when both its slot and its caption exist.
     */
    private void refreshRearLogoAnDedication() {
        if (page.isCoverRear()) {
            ImageView logoView = logoSlotViews.get("fp_photobook_logo");
            FrameLayout.LayoutParams layoutParams = calculateLogoLayoutParams();
            if (logoView != null) {
                updateViewLayout(logoView, layoutParams);
            } else {
                logoView = new ImageView(getContext());
                addView(logoView, layoutParams);
                logoSlotViews.put("fp_photobook_logo", logoView);
            }
            if (page.isLogoShown()) {
                if (page.isBgLight()) {
                    logoView.setImageResource(R.drawable.logo_pashadow);
                } else {
                    logoView.setImageResource(R.drawable.logo_pashadow_w);
                }
            } else {
                logoView.setImageDrawable(null);
            }
            if (page.getDedicationSlot() != null &&
                    page.getDedicationCaption() != null) {
                refreshCaption(page.getDedicationSlot());
            }
        }
    }

    /**
     * Marks slotName loaded, adding it if it was not tracked. Reports the page complete when every
     * tracked entry is true and a listener is set. Text-only templates without photo slots also
     * wait until the number of caption views equals the template's caption slot count.
     */
    protected void onPhotoLoadComplete(String slotName) {
        photoLoadStates.put(slotName, true);
        boolean isAll = true;
        for (Map.Entry<String, Boolean> entry : photoLoadStates.entrySet()) {
            if (!entry.getValue()) {
                isAll = false;
                break;
            }
        }
        if (isAll && pageLoadingListener != null) {
            ArrayList<WDPhotoSlot> photoSlots = page.getLayoutTemplate().getLayoutTemplatePhotoSlots(page.getLayout());
            if (!(page.getLayoutTemplate() != null && page.getLayoutTemplate().isTextOnlyTemplate()
                    && (photoSlots == null || photoSlots.size() <= 0))) {
                Log.d(TAG, "onPhotoLoadComplete: photo load states " + photoLoadStates);
                pageLoadingListener.onPageLoadingComplete(this);
            } else {
                ArrayList<WDCaptionSlot> capSlot = page.getLayoutTemplate().getLayoutTemplateCaptionSlots(page.getLayout());
                if (captionSlotViews != null
                        && (capSlot != null && captionSlotViews.size() == capSlot.size())) {
                    Log.d(TAG, "onPhotoLoadComplete: photo load states " + photoLoadStates);
                    pageLoadingListener.onPageLoadingComplete(this);
                }
            }
        }
    }

    /**
     * With a logo slot, the template fractions place the logo. When the dedication is hidden, the
     * logo moves to the midpoint of the dedication and logo tops, so y 0.70 and 0.90 give 0.80 of
     * the page height. Without a slot, the logo is 15% of the page width with a 195:633 height
     * ratio, centred horizontally at 90% height: on a 600 by 800 page, about 90 by 28 at left 255,
     * top 706.
     */
    protected LayoutParams calculateLogoLayoutParams() {
        WDLogoSlot logoSlotSess = page.getLogoSlot();
        LayoutParams logoLayoutParams;
        if (logoSlotSess != null) {
            WDCaptionSlot sSlot = page.getDedicationSlot();
            logoLayoutParams = new FrameLayout.LayoutParams(
                    CommonUtils.mathRound2Int(logoSlotSess.wslot * width),
                    CommonUtils.mathRound2Int(logoSlotSess.hslot * height));
            logoLayoutParams.leftMargin = CommonUtils
                    .mathRound2Int(logoSlotSess.xslot * width);

            logoLayoutParams.topMargin = CommonUtils.mathRound2Int(logoSlotSess.yslot * height);
            if (!page.isShowDediction() && sSlot != null) {

                logoLayoutParams.topMargin = CommonUtils.mathRound2Int(((sSlot.yslot + logoSlotSess.yslot) / 2.0f) * height);
            }
        } else {
            float logo_width = .15f * width;
            float logo_height = logo_width * 195.0f / 633.0f;
            logoLayoutParams = new FrameLayout.LayoutParams(CommonUtils.mathRound2Int(logo_width),
                    CommonUtils.mathRound2Int(logo_height));
            logoLayoutParams.leftMargin = CommonUtils.mathRound2Int(.5f * width - logo_width / 2);
            logoLayoutParams.topMargin = CommonUtils.mathRound2Int(.9f * height - logo_height / 2);
        }
        return logoLayoutParams;

    }

    /**
     * A square 15% of the page width, centred on the page: on a 600 by 800 page, 90 by 90 at left
     * 255, top 355.
     */
    protected LayoutParams calculateProfileLayoutParams() {
        float profile_width = .15f * width;
        FrameLayout.LayoutParams profile_slot_lp = new FrameLayout.LayoutParams(
                CommonUtils.mathRound2Int(profile_width),
                CommonUtils.mathRound2Int(profile_width));
        profile_slot_lp.leftMargin = CommonUtils.mathRound2Int(.5f * width - profile_width / 2);
        profile_slot_lp.topMargin = CommonUtils.mathRound2Int(.5f * height - profile_width / 2);
        return profile_slot_lp;

    }

    /**
     * Photo slots are searched first, then caption slots including the dedication. A caption slot
     * is returned through its WDPhotoSlot supertype.
     */
    public WDPhotoSlot getPhotoOrCaptionSlot(String slotName) {
        if (TextUtils.isEmpty(slotName))
            return null;
        WDPhotoSlot photoslot = getPhotoSlotBySlotName(slotName);
        if (photoslot != null) {
            return photoslot;
        } else {
            WDPhotoSlot captionSlot = getCaptionSlotBySlotName(slotName);
            return captionSlot;
        }
    }

    /**
     * A caption name refreshes every caption slot of the current mode plus the dedication, not
     * only the named slot. A photo name refreshes that slot in update-only mode, which reuses an
     * existing view and creates none.
     */
    public void refreshSlotPartially(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "refreshSlotPartially: slotName is Empty");
            return;
        }
        WDPhotoSlot contentSlot = getPhotoOrCaptionSlot(slotName);
        if (contentSlot != null) {
            if (contentSlot instanceof WDCaptionSlot) {
                WDCaptionSlot captionSlot = (WDCaptionSlot) contentSlot;
                List<WDCaptionSlot> captionSlots = page.getLayoutTemplate()
                        .getLayoutTemplateCaptionSlots(page.getLayout());
                if (captionSlots != null && !captionSlots.isEmpty()) {
                    for (int i = 0; i < captionSlots.size(); i++) {
                        WDCaptionSlot wdCaptionSlot = captionSlots.get(i);
                        refreshCaption(wdCaptionSlot, true);
                    }

                }

                if (page.getDedicationCaption() != null && page.getDedicationSlot() != null) {
                    refreshCaption(page.getDedicationSlot(), true);
                }
            } else {
                refreshPhotoSlot(contentSlot, true);
            }
        }
    }

    /**
     * Reloads every graphic slot's PNG, which also re-tints it. Views are found by slot name.
     */
    public void refreshGraphicsPartially( ) {
        if (getWDPage() == null || getWDPage().getLayoutTemplate() == null) {
            return;
        }

        List<WDGraphicSlot> slots = getWDPage().getLayoutTemplate()
                .getLayoutTemplateCoverSlots(page.getLayout());
        if (slots != null) {
            for (WDGraphicSlot slot : slots) {
                if (slot != null) {
                    ImageView slotView = graphicSlotViews.get(slot.gslotName);
                    reloadPNG(slotView, slot);
                }
            }

        }

    }

    public void refreshTextFocusBorderPartially(String focusSlotName) {
        if (captionWraperViews != null && captionWraperViews.size() > 0) {
            for (String slotKey : captionWraperViews.keySet()) {
                LinearLayout textWraper = captionWraperViews.get(slotKey);
                if (!TextUtils.isEmpty(focusSlotName) && slotKey.equalsIgnoreCase(focusSlotName)) {
                    textWraper.setBackgroundResource(R.drawable.border_dash_text_slot);
                } else if (needShowTextBorder && needShowDebugTextBorder) {
                    textWraper.setBackgroundResource(R.drawable.border_text_slot);
                } else {
                    textWraper.setBackgroundResource(android.R.color.transparent);
                }
            }

        } else {
            Log.e(TAG, "refreshTextFocusBorderPartially--->captionWraperViews == null!");
        }

    }
    public void refreshBackGroundColorPartially() {
        refreshBackGroundColorPartially(page, false);
    }


    public void refreshBackGroundColorPartially(final WDPage orignialPage, boolean fromPhotoBook) {
        if (orignialPage == null || orignialPage.getParent() == null) {
            return;
        }

        if (orignialPage.isCoverRear()) {
            refreshRearLogoAnDedication();
        }
        loadBackground(orignialPage, new BackgroundLoadCallback() {
            @Override
            public void onComplete(boolean isPattern, int bgColor, final Bitmap bitmap) {
                // Refresh background
                if (isPattern) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    WDPageView.this.setBackground(drawable);
                } else {
                    WDPageView.this.setBackgroundColor(orignialPage.getBgColor());
                }

                // Need change PNG color
                if (orignialPage.supportPngColor()) {
                    for (Map.Entry<String, ImageView> entry : graphicSlotViews.entrySet()) {
                        final ImageView graphicImage = entry.getValue();
                        final WDGraphicSlot graphicSlot = getGraphicSlotBySlotName(entry.getKey());
                        if (graphicSlot == null)
                            continue;
                        FPSimpleImageLoadingListener graphicListener = new FPSimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (isPattern) {
                                    refreshPngBackground(orignialPage, orignialPage.isBgPattern(), bitmap,
                                            orignialPage.getBgColor(), loadedImage, graphicSlot, graphicImage);
                                } else {
                                    setCoverPngColor(orignialPage.getBgColor());
                                    graphicImage.setImageBitmap(loadedImage);
                                }
                            }
                        };
                        String pngPath = "templatethumbnail:\\" + graphicSlot.png;
                        loadImageByPath(pngPath, entry.getValue(), graphicListener);
                    }
                }
            }
        });

        if (photoSlotViews != null) {
            for (Map.Entry<String, ImageView> entry : photoSlotViews.entrySet()) {
                if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                String key = entry.getKey();
                WDPhotoSlot slot = this.getPhotoSlotBySlotName(key);
                ImageView imageView = entry.getValue();
                WDPhoto photo;
                if (imageView instanceof ImageTouchView) {
                    ImageTouchView imageTouchView = (ImageTouchView) imageView;
                    if (fromPhotoBook) {
                        photo = page.getPhoto(key);
                    } else {
                        photo = orignialPage.getPhoto(key);
                    }
                    if (photo == null || photo.getSelectedPhoto() == null) {
                        if (!needShowAdd || (mFlag != null && mFlag.isSpineView)) {
                            imageTouchView.setImageDrawable(null);
                        } else {
                            LayoutParams slot_lp = getLayoutParamsBySlot(slot);
                            BitmapDrawable btDrawable = null;
                            if (needDeleteMode) {
                                btDrawable = (BitmapDrawable) getContext().getResources()
                                        .getDrawable(R.drawable.ic_action_add_photo_gray);
                            } else {
                                if (!page.isBgLight() || (needGrayPhotoSlotBg && isMultiPhotoSlot()))
                                    btDrawable = (BitmapDrawable) getContext().getResources()
                                            .getDrawable(R.drawable.ic_action_add_photo_white);
                                else
                                    btDrawable = (BitmapDrawable) getContext().getResources()
                                            .getDrawable(R.drawable.ic_action_add_photo);

                            }
                            Rect renctBound = new Rect();
                            renctBound.right = slot_lp.height / 2;
                            renctBound.right = renctBound.right > btDrawable.getIntrinsicWidth() ? btDrawable
                                    .getIntrinsicWidth() : renctBound.right;
                            renctBound.bottom = (renctBound.right * btDrawable.getIntrinsicHeight())
                                    / btDrawable.getIntrinsicWidth();
                            btDrawable.setBounds(renctBound);
                            imageTouchView.setImageDrawable(btDrawable);
                        }

                        int padginPixex = Utils.dipToPixels(2);
                        imageTouchView.setPadding(padginPixex, padginPixex, padginPixex, padginPixex);

                        if (needGrayPhotoSlotBg && isMultiPhotoSlot()) {
                            imageTouchView.setBackgroundColor(getGrayBg());
                        } else {
                            updatePhotoSlotBackgroundColor(imageTouchView);
                        }

                    } else {
                        updatePhotoSlotBackgroundColor(imageTouchView);
                    }
                }

            }
        }

    }


    private void setCaptionGravity (TextView captionTextView, WDCaption caption, boolean isMultiLine) {
        //default: center
        int gravity = Gravity.CENTER;
        if (caption.getVerticalAlign() == null) {
            gravity |= isMultiLine ? Gravity.TOP :Gravity.CENTER_VERTICAL;
        } else if (caption.getVerticalAlign() == WDCaption.VerticalAlign.CENTER) {
            gravity |= Gravity.CENTER_VERTICAL;
        } else {
            gravity |= Gravity.TOP;
        }

        if (caption.getAlgin() == WDCaption.Algin.LEFT) {
            gravity |= Gravity.LEFT;
        } else if (caption.getAlgin() == WDCaption.Algin.RIGHT) {
            gravity |= Gravity.RIGHT;
        } else {
            gravity |= Gravity.CENTER_HORIZONTAL;
        }


        int horizontalPaddingOffset = (int)(CAPTION_OFFSET - CAPTION_ADJUST);
        int verticalPaddingOffset = (int)(CAPTION_OFFSET - CAPTION_ADJUST);

        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;

        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                paddingTop = verticalPaddingOffset;
                break;
            case Gravity.BOTTOM:
                paddingBottom = verticalPaddingOffset;
                break;
            case Gravity.CENTER_VERTICAL:
                break;
            default:
                paddingBottom = paddingTop = verticalPaddingOffset;
                break;

        }

        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                paddingLeft = horizontalPaddingOffset;
                break;
            case Gravity.RIGHT:
                paddingRight = horizontalPaddingOffset;
                break;
            case Gravity.CENTER_HORIZONTAL:
                break;
            default:
                paddingRight = paddingLeft = horizontalPaddingOffset;
                break;
        }


        captionTextView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        captionTextView.setGravity(gravity);
    }



    protected void setCaptionTracking(TextView captionTextView, WDCaptionSlot slot, WDCaption caption) {
        if (captionTextView == null || slot == null || caption == null) return;

        float scale = WDTextFontSizeCalculator.initCaptionTracking(page,slot.pslotName);
        float ratio = caption.getTextTrackingScaleForDisplay(caption.getFont());
        float final_scale = scale * ratio;
        float tracking = final_scale / 1000;
        captionTextView.setLetterSpacing(tracking);
    }


    protected void refreshSpine(WDSpineSlot slot) {
        float spineMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2f);
        FrameLayout.LayoutParams spineLayoutParams = getLayoutParamsBySpineSlot(slot);
        spineLayoutParams.leftMargin -= spineMargin;
        spineLayoutParams.topMargin -= spineMargin;
        spineLayoutParams.width += spineMargin * 2;
        spineLayoutParams.height += spineMargin * 2;
        LinearLayout m_spineWraperView = null;
        clearSpineCaption(slot.pslotName);
        spineSlotView = new TextView(getContext());
        addView(spineSlotView, spineLayoutParams);
        spineSlotViews.put(slot.pslotName, spineSlotView);

        if (needShowTextBorder) {
            m_spineWraperView = new LinearLayout(getContext());
            m_spineWraperView.setContentDescription("m_captionWraperView");
            m_spineWraperView.setVisibility(View.VISIBLE);
            addView(m_spineWraperView, getLayoutParamsBySpineSlot(slot));
            m_spineWraperView.setGravity(Gravity.TOP|Gravity.LEFT);
            if (needShowDebugTextBorder) {
                m_spineWraperView.setBackgroundResource(R.drawable.border_text_slot);
            }
            captionWraperViews.put(slot.pslotName, m_spineWraperView);
        }

        spineSlotView.setEnabled(isCaptionEditable);
        spineSlotView.setBackground(null);
        spineSlotView.bringToFront();


        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (book == null) {
            Log.e(TAG, "book is null");
            return;
        }

        WDCoverSpine coverSpine = book.getCoverSpine();
        if (coverSpine != null) {
            spineSlotView.setText(coverSpine.getText());
            spineSlotView.setTypeface(coverSpine.getFont().getTypeface());
            spineSlotView.setTextColor(CommonUtils.colorWithHexString(coverSpine.getColor()));
            spineSlotView.setShadowLayer(1, 1, 1, Color.parseColor("#000000"));
        }

        WDTextFontSizeCalculator.TextFontParam textFontParam = null;
        String referText = null;
        if (slot.captionType == WDCaptionSlot.CaptionType.Normal) {
            textFontParam = refreshCaptionContentAndFontSize(slot, spineSlotView);
            spineSlotView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontParam.fontSize);
            if(coverSpine != null) {
                referText = coverSpine.getReferText();
            }
            if (!TextUtils.isEmpty(textFontParam.text) && !TextUtils.isEmpty(referText) && !textFontParam.text.equalsIgnoreCase(referText) ) {
                spineSlotView.setText(referText);
            } else {
                spineSlotView.setText(textFontParam.text);
            }
        }



        if (mFlag != null && mFlag.isSpineView()) {
            spineSlotView.setPivotX(0);
            spineSlotView.setPivotY(0);
            spineSlotView.setRotation(90f);
            float offset = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2f);
            float viewHeight = spineLayoutParams.height;
            float bookSpineRatioDefault = WDConstants.getBookSpineRatioDefault(page != null && page.isSquare());
            float bookSpineWidth = height * bookSpineRatioDefault;
            float spineLeft = viewHeight + (bookSpineWidth - viewHeight) / 2 + offset;
            float spineTop = CommonUtils.mathRound2Int(height * slot.xslot) - spineMargin + offset;
            spineSlotView.setTranslationX(spineLeft);
            spineSlotView.setTranslationY(spineTop);
            if (needShowTextBorder) {
                m_spineWraperView.setPivotX(0);
                m_spineWraperView.setPivotY(0);
                m_spineWraperView.setRotation(90f);
                FrameLayout.LayoutParams pageReferDynamicViewLayoutParams = getLayoutParamsBySpineSlot(slot);
                viewHeight = pageReferDynamicViewLayoutParams.height;
                spineTop = CommonUtils.mathRound2Int(height * slot.xslot) - spineMargin;
                spineLeft = viewHeight + (bookSpineWidth - viewHeight) / 2;
                m_spineWraperView.setTranslationX(spineLeft);
                m_spineWraperView.setTranslationY(spineTop);
            }
        }
    }

    protected void refreshCaption(WDCaptionSlot slot) {
        refreshCaption(slot, false);
    }


    private void clearSpineCaption(String key) {
        TextView view = spineSlotViews.get(key);
        LinearLayout wraper = captionWraperViews.get(key);

        spineSlotViews.remove(key);
        captionWraperViews.remove(key);

        if (view != null)
            removeView(view);

        if (wraper != null)
            removeView(wraper);
    }

    private void clearCaption(String key) {
        TextView view = null;
        if (TextUtils.equals(key, "dedication")) {
            view = dedicationSlotView;
        } else {
            view = captionSlotViews.get(key);
        }
        LinearLayout wraper = captionWraperViews.get(key);

        captionSlotViews.remove(key);
        captionWraperViews.remove(key);

        if (view != null)
            removeView(view);

        if (wraper != null)
            removeView(wraper);
    }

    private void rotateView (View v, float degree, float pivotX, float pivotY) {
        if (v != null) {
            v.setPivotX(pivotX);
            v.setPivotY(pivotY);
            v.setRotation(degree);
        }
    }

    protected void refreshCaption(WDCaptionSlot slot,boolean isFromInsertFragement) {
        if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
            CAPTION_OFFSET = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 7f)/839.0f * width;
        }

        Log.i(TAG, " CAPTION_OFFSET: "+CAPTION_OFFSET +"  CAPTION_ADJUST: "+CAPTION_ADJUST+" CAPTION_WRAPPER_ADJUST: "+CAPTION_WRAPPER_ADJUST);
        final boolean isDedicationSlot = TextUtils.equals(slot.pslotName, "dedication");

        float sortedCaptionSlotsCenterY = 0f;
        boolean isCaptionNeedToCenter = page.isCaptionNeedToCenter() && !isEditingCaption && ((sortedCaptionSlotsCenterY = page.getSortedCaptionSlotsCenterY()) > 0);
        if (isCaptionNeedToCenter) {
            // work on a copy so the original slot keeps its position
            WDCaptionSlot adjustSlot = CommonUtils.copySerializable(slot);
            if (adjustSlot != null) {
                float offset = sortedCaptionSlotsCenterY;
                adjustSlot.yslot = offset;
                slot = adjustSlot;
            }
        }
        boolean isMultiLine = page.isCaptionMultiLine(slot.pslotName);//if multi line caption
        final FrameLayout.LayoutParams layoutParams = getLayoutParamsBySlot(slot);
        layoutParams.leftMargin -= CAPTION_OFFSET;
        layoutParams.topMargin -= CAPTION_OFFSET;
        layoutParams.width += CAPTION_OFFSET * 2;
        layoutParams.height += CAPTION_OFFSET * 2;


        PageTextView captionView = null;
        if (isDedicationSlot) {
            captionView = dedicationSlotView;
        } else {
            captionView = captionSlotViews.get(slot.pslotName);
        }
        if (captionView == null) {
            captionView = new PageTextView(getContext());
            if(slot.isFoilText){
                FoilPaintStrategy strategy = new FoilPaintStrategy(getContext());
                captionView.setFoilPaintStrategy(strategy);
            }
            rotateView(captionView, slot.rotateAngle, CAPTION_OFFSET, CAPTION_OFFSET);
            captionView.setEnabled(isCaptionEditable);
            captionView.setBackground(null);
            captionView.bringToFront();

            addView(captionView, layoutParams);
            if (isDedicationSlot) {
                dedicationSlotView = captionView;
            } else {
                captionSlotViews.put(slot.pslotName, captionView);
            }
        } else {
            updateViewLayout(captionView, layoutParams);
        }


        if (page.isCoverRear() && TextUtils.equals(slot.pslotName, "dedication")) {
            captionView.setVisibility(page.isShowDediction() ? View.VISIBLE : View.GONE);
        }


        if (needShowTextBorder) {
            FrameLayout.LayoutParams captionLayoutParams;
            captionLayoutParams = getLayoutParamsBySlot(slot);
            captionLayoutParams.leftMargin -= CAPTION_WRAPPER_ADJUST;
            captionLayoutParams.topMargin -= CAPTION_WRAPPER_ADJUST;
            captionLayoutParams.width += CAPTION_WRAPPER_ADJUST * 2;
            captionLayoutParams.height += CAPTION_WRAPPER_ADJUST * 2;
            LinearLayout m_captionWraperView = captionWraperViews.get(slot.pslotName);
            if (m_captionWraperView == null) {
                m_captionWraperView = new LinearLayout(getContext());
                m_captionWraperView.setContentDescription("m_captionWraperView");
                m_captionWraperView.setVisibility(View.VISIBLE);
                addView(m_captionWraperView, captionLayoutParams);
                m_captionWraperView.setGravity(Gravity.TOP|Gravity.LEFT);
                rotateView(m_captionWraperView, slot.rotateAngle, 0,0);
                if (needShowDebugTextBorder ) {
                    updateViewLayout(m_captionWraperView, getLayoutParamsBySlot(slot));
                    m_captionWraperView.setBackgroundResource(R.drawable.border_text_slot);
                }
                captionWraperViews.put(slot.pslotName, m_captionWraperView);
            } else {
                updateViewLayout(m_captionWraperView, captionLayoutParams);
            }
        }


        WDCaption caption = page.getCaption(slot.pslotName);
        if (caption != null) {
            if (photoBook != null) {
                if (!photoBook.isSocialBook()) {
                    // fill in the default text when the caption has no content yet
                    if (caption.getContent() == null || page.getPageType() == WDPage.PageType.Page && !page.isPageInnerTemplateTextOnly() && caption.getContent().isEmpty()) {
                        String defaultDesc = null;
                        try {
                            defaultDesc = page.getDefaultCaptionText(slot);
                            caption.setContent(defaultDesc);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            captionView.setTypeface(caption.getFont().getTypeface());
            captionView.setText(caption.getContent());
            captionView.setTextColor(CommonUtils.colorWithHexString(caption.getColor()));
            if (TextUtils.equals(slot.pslotName, "dedication") && slot instanceof WDDedicationCaptionSlot) {
                boolean isBgLight = page.isBgLight();

                captionView.setTextColor(CommonUtils.colorWithHexString(isBgLight ? ((WDDedicationCaptionSlot) slot).getDarkColor() : ((WDDedicationCaptionSlot) slot).getLightColor()));
            }
            setCaptionTracking(captionView, slot, caption);
            setCaptionGravity(captionView, caption, isMultiLine);
        }



        if (isMultiLine) {
            captionView.setSingleLine(false);
            MultiLineCaptionUtils multiLineCaptionUtils = MultiLineCaptionUtils.getInstance();
            WDTextFontSizeCalculator.MultiLineTextParam multiLineTextParam = multiLineCaptionUtils.calcMultiLineCaptionParam(photoBook, page, caption, width, height,true,isEditingCaption);
            captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, multiLineTextParam.fontSize);
            captionView.setLineSpacing(multiLineTextParam.lineSpace, 1.0f);

            //on inner pages, widen the slot when the longest line doesn't fit
            if (page.isInnerPage()) {
                TextPaint p = captionView.getPaint();
                int maxWidth = (int) p.measureText(multiLineTextParam.maxLengthLine);
                int actualWidth = layoutParams.width - captionView.getPaddingLeft() - captionView.getPaddingRight();
                if (maxWidth > actualWidth) {
                    layoutParams.leftMargin -= (maxWidth - actualWidth) / 2;
                    layoutParams.width += maxWidth - actualWidth;
                }
            }
            captionView.setText(multiLineTextParam.stringWithWhiteBlank);
            m_SocialCaptionCommentsFontSize = multiLineTextParam.fontSize;
            this.m_SocialCaptionCommentsMaxLineCount = multiLineTextParam.maxLineCount;
        } else {
            captionView.setSingleLine(true);
            WDTextFontSizeCalculator.TextFontParam textFontParam = refreshCaptionContentAndFontSize(slot, captionView);
            captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontParam.fontSize);
            String referContent = null;
            if(caption != null) {
                referContent = caption.getReferContent();
            }
            if (!TextUtils.isEmpty(textFontParam.text) && !TextUtils.isEmpty(referContent) && !textFontParam.text.equalsIgnoreCase(referContent) && !isFromSelectCover) {
                captionView.setText(referContent);
            } else {
                captionView.setText(textFontParam.text);
            }
        }
        refreshSocialCaptionVisibility(slot);
    }


    protected String addEllipsize(String source, int textMaxLineCount) {
        if (!TextUtils.isEmpty(source)) {
            String appendString = "...";
            int length = textMaxLineCount;
            String result = new String();
            String lastChar = null;
            try {
                lastChar = String.valueOf(new char[]{source.charAt(length-2),source.charAt(length-1)});
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (length > appendString.length()) {
                if (lastChar != null) {
                    if (!TextUtils.isEmpty(lastChar) && CommonUtils.isEmojiString(lastChar)) {
                        result = source.substring(0, length - 2);
                    } else {
                        result = source.substring(0, length - appendString.length());
                    }

                }

            }
            return result + appendString;
        }
        return "";

    }

    public void refreshSocialCaptionVisibility(WDCaptionSlot slot) {
        if (photoBook.isSocialBook()) {
            if (!page.getLayoutTemplate().isSocialTemplate()) {
                    return;
            }
            TextView captionView = captionSlotViews.get(slot.pslotName);
            if (slot.captionType == WDCaptionSlot.CaptionType.Date) {
                captionView.setVisibility(photoBook.isSocialMetaDate() ? View.VISIBLE : View.GONE);
            } else if (slot.captionType == WDCaptionSlot.CaptionType.Like) {
                captionView.setVisibility(photoBook.isSocialMetaLikes() ? View.VISIBLE : View.GONE);
            } else if (slot.captionType == WDCaptionSlot.CaptionType.Location) {
                captionView.setVisibility(photoBook.isSocialMetaLocation() ? View.VISIBLE : View.GONE);
            } else if (slot.captionType == WDCaptionSlot.CaptionType.Comments) {
                captionView.setVisibility(photoBook.isSocialMetaCaption() ? View.VISIBLE : View.GONE);
            }
        }
    }

    protected FrameLayout.LayoutParams formatCaptionsLayoutParams(FrameLayout.LayoutParams source) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(source.width, source.height);
        params.leftMargin = (int) (source.leftMargin - CAPTION_OFFSET);
        params.topMargin = (int) (source.topMargin - CAPTION_OFFSET);
        params.width = (int) (source.width + CAPTION_OFFSET * 2);
        params.height = (int) (source.height + CAPTION_OFFSET * 2);
        return params;
    }

    protected void refreshSocialCtrlsPosition() {

        if (photoBook.isSocialBook() && page.getLayoutTemplate().isSocialTemplate()) {

            WDCaption likeCaption = page.getTypedCaption(WDCaptionSlot.CaptionType.Like);
            WDCaption dateCaption = page.getTypedCaption(WDCaptionSlot.CaptionType.Date);
            WDCaption locCaption =  page.getTypedCaption(WDCaptionSlot.CaptionType.Location);
            WDCaption commentsCaption = page.getTypedCaption(WDCaptionSlot.CaptionType.Comments);


            TextView likeLabel = this.captionSlotViews.get(likeCaption.getSlotName());
            TextView dateLabel = this.captionSlotViews.get(dateCaption.getSlotName());
            TextView locLabel =  this.captionSlotViews.get(locCaption.getSlotName());
            TextView commentsLabel = this.captionSlotViews.get(commentsCaption.getSlotName());

            boolean date_hide = ((photoBook.isSocialMetaDate() == false) || (photoBook.isSocialMetaDate() && !TextUtils.isEmpty(dateCaption.getContent()) == false));
            boolean like_hide = ((photoBook.isSocialMetaLikes() == false) || (photoBook.isSocialMetaLikes() && !TextUtils.isEmpty(likeCaption.getContent()) == false));
            boolean loc_hide = ((photoBook.isSocialMetaLocation() == false) || (photoBook.isSocialMetaLocation() && !TextUtils.isEmpty(locCaption.getContent()) == false));
            boolean comments_hide= ((photoBook.isSocialMetaCaption() == false) || (photoBook.isSocialMetaCaption() && !TextUtils.isEmpty(commentsCaption.getContent()) == false));

            WDCaptionSlot dateCaptionSlot = page.getCaptionSlot(dateCaption.getSlotName());
            WDCaptionSlot likeCaptionSlot = page.getCaptionSlot(likeCaption.getSlotName());
            WDCaptionSlot locCaptionSlot = page.getCaptionSlot(locCaption.getSlotName());
            WDCaptionSlot commentsCaptionSlot = page.getCaptionSlot(commentsCaption.getSlotName());

            LayoutParams dateParams = formatCaptionsLayoutParams(getLayoutParamsBySlot(dateCaptionSlot));
            LayoutParams likeParams = formatCaptionsLayoutParams(getLayoutParamsBySlot(likeCaptionSlot));
            LayoutParams locParams = formatCaptionsLayoutParams(getLayoutParamsBySlot(locCaptionSlot));
            LayoutParams commnetsParams = formatCaptionsLayoutParams(getLayoutParamsBySlot(commentsCaptionSlot));

            WDLineSlot lineSlot = page.getLayoutTemplate().getLayoutTemplateLineSlots(page.getLayout()).get(0);
            ImageView lineView = this.lineSlotViews.get(lineSlot.pslotName);
            FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams((int) (width * Math.abs(lineSlot.end_x - lineSlot.start_x)), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1.0f));
            lineParams.leftMargin = (int) (width * lineSlot.start_x);
            lineParams.topMargin = (int) (height * lineSlot.start_y);

            if (page.getLayoutTemplate().getPhotoSharp() != 2) {

                float gap = 0;

                if (date_hide) {

                    gap = (likeCaptionSlot.yslot - dateCaptionSlot.yslot) * height;
                    likeParams.topMargin = (int) (likeParams.topMargin - gap);
                    locParams.topMargin = (int)  (locParams.topMargin - gap);
                    commnetsParams.topMargin = (int)  (commnetsParams.topMargin - gap);

                    lineParams.topMargin = (int)  (lineParams.topMargin - gap);
                }

                if (like_hide) {

                    gap = (locCaptionSlot.yslot - likeCaptionSlot.yslot) * height;
                    locParams.topMargin = (int)  (locParams.topMargin - gap);
                    commnetsParams.topMargin = (int)  (commnetsParams.topMargin - gap);
                    lineParams.topMargin = (int)  (lineParams.topMargin - gap);
                }


                if (loc_hide) {
                    gap = (float) ((lineSlot.start_y -  locCaptionSlot.yslot) * height);
                    commnetsParams.topMargin = (int) (commnetsParams.topMargin - gap);
                    lineParams.topMargin = (int) (lineParams.topMargin - gap);
                }

            } else {

                float gap = 0;

                if (date_hide) {

                    gap = (likeCaptionSlot.xslot - dateCaptionSlot.xslot) * width;
                    likeParams.leftMargin = (int) (likeParams.leftMargin - gap );
                    locParams.leftMargin = (int) (locParams.leftMargin - gap);

                }

                if (like_hide) {
                    gap = (locCaptionSlot.xslot - likeCaptionSlot.xslot) * width;
                    locParams.leftMargin = (int) (locParams.leftMargin - gap);
                }
            }

            if (comments_hide == false && like_hide && loc_hide && date_hide) {

                commnetsParams.topMargin = dateParams.topMargin;
                likeLabel.setVisibility(View.GONE);
                dateLabel.setVisibility(View.GONE);
                locLabel.setVisibility(View.GONE);

            } else {

                likeLabel.setVisibility((photoBook.isSocialMetaLikes() == false) ? View.GONE : View.VISIBLE);
                dateLabel.setVisibility((photoBook.isSocialMetaDate() == false) ? View.GONE : View.VISIBLE);
                locLabel.setVisibility((photoBook.isSocialMetaLocation() == false) ? View.GONE : View.VISIBLE);

            }

            updateViewLayout(likeLabel, likeParams);
            updateViewLayout(dateLabel, dateParams);
            updateViewLayout(locLabel, locParams);
            updateViewLayout(commentsLabel, commnetsParams);
            updateViewLayout(lineView, lineParams);
        }

    }

    protected void refreshLineSlotVisibility() {

        if (photoBook.isSocialBook() && page.getLayoutTemplate().isSocialTemplate() ) {

            WDCaption likeCaption = page.getTypedCaption(WDCaptionSlot.CaptionType.Like);
            WDCaption dateCaption = page.getTypedCaption(WDCaptionSlot.CaptionType.Date);
            WDCaption locCaption =  page.getTypedCaption(WDCaptionSlot.CaptionType.Location);
            WDCaption commentsCaption = page.getTypedCaption(WDCaptionSlot.CaptionType.Comments);

            boolean bHasLike = photoBook.isSocialMetaLikes() && likeCaption != null && TextUtils.isEmpty(likeCaption.getContent()) == false ;
            boolean bHasDate = photoBook.isSocialMetaDate() && dateCaption != null && TextUtils.isEmpty(dateCaption.getContent()) == false;
            boolean bHasLocation = photoBook.isSocialMetaLocation() && locCaption != null && TextUtils.isEmpty(locCaption.getContent()) == false;
            boolean bHasCaption = photoBook.isSocialMetaCaption() && commentsCaption != null && TextUtils.isEmpty(commentsCaption.getContent()) == false;

            // the line is shown only between visible meta info and a visible caption
            boolean bInvisiblelineView = (bHasLike || bHasDate || bHasLocation) && bHasCaption;

            if(lineSlotViews != null && lineSlotViews.size() > 0) {
                Set<String> keys = lineSlotViews.keySet();
                for(Iterator<String> i = keys.iterator(); i.hasNext();) {
                    String key = i.next();
                    lineSlotViews.get(key).setVisibility(bInvisiblelineView ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    public int getSocialCaptionCommentsMaxLineCount() {
        return  m_SocialCaptionCommentsMaxLineCount;
    }

    public float getSocialCaptionCommentsFontSize() {
        return  m_SocialCaptionCommentsFontSize;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////////////
    // load pageview helper

    public LayoutParams getDefaultImageLayoutParam() {
        LayoutParams param = null;
        if (page != null && page.getPhotoSlotList() != null) {
            int photoSlotCount = page.getPhotoSlotList().size();
            if (photoSlotCount > 0) {
                Iterator<Map.Entry<String, ImageView>> iter = photoSlotViews.entrySet().iterator();
                while (iter.hasNext()) { // only get the first one
                    Map.Entry<String, ImageView> entry = iter.next();
                    param = getLayoutParamsBySlot(page.getPhotoSlot(entry.getKey()));
                    break;
                }

            }
        }
        return param;
    }

    protected LayoutParams getLayoutParamsBySpineSlot(WDSpineSlot spineSlot) {

        int coverHeight = (int) (height * spineSlot.ratio);

        int spineWidth = CommonUtils.mathRound2Int(height * spineSlot.wslot);
        int spineHeight = CommonUtils.mathRound2Int(coverHeight *  spineSlot.hslot);

        LayoutParams params = new LayoutParams(spineWidth, spineHeight);

        params.leftMargin = 0;
        params.topMargin = 0;

        return params;
    }

    protected LayoutParams getLayoutParamsBySlot(WDSlot slot) {

        // width/height
        float gFWidth = slot.wslot * width;
        int gWidth = CommonUtils.mathRound2Int(gFWidth);
        float gFLeft = slot.xslot * width;
        int gLeft = CommonUtils.mathRound2Int(gFLeft);

        // 四舍五入
        if (gFWidth - gWidth + (gFLeft - gLeft) >= 0.5f) {
            gWidth++;
        }

        float gFheight = slot.hslot * height;
        int gHeight = CommonUtils.mathRound2Int(gFheight);
        float gFTop = slot.yslot * height;
        int gTop = CommonUtils.mathRound2Int(gFTop);

        // 四舍五入
        if (gFheight - gHeight + (gFTop - gTop) >= 0.5f) {
            gHeight++;
        }

        LayoutParams cptlp = new LayoutParams(gWidth, gHeight);

        cptlp.leftMargin = gLeft;
        cptlp.topMargin = gTop;

        if ((page.isLogoShown() == false) && page.isCoverRear() && (slot instanceof WDCaptionSlot) && TextUtils.equals(((WDCaptionSlot) slot).pslotName, "dedication")) {
            // iBook封底, 文本上移到 logo 和文本之间
            WDLogoSlot ivItem = page.getLogoSlot();
            WDCaptionSlot captionSlot = page.getDedicationSlot();
            if (ivItem != null && captionSlot != null) {
                float newY = (ivItem.yslot + captionSlot.yslot) * 1.0f / 2;
                cptlp.topMargin = CommonUtils.mathRound2Int(newY * height);
            }

        } else if (page.isCoverFront() && mFlag != null && mFlag.isSpineView && slot instanceof WDCaptionSlot) {
            // iBook封面透出的位置
            cptlp.leftMargin = (int) (cptlp.leftMargin + width * DragAdapter.COVER_SPINE_WIDTH_RATIO);
        }
        return cptlp;
    }

    protected LayoutParams getLayoutParamsGraphicBySlot(WDGraphicSlot slot) {
        int gFWidth = CommonUtils.mathRound2Int(slot.wslot * width);
        int gFheight = CommonUtils.mathRound2Int(slot.hslot * height);

        LayoutParams cptlp = new LayoutParams(gFWidth, gFheight);

        cptlp.leftMargin = CommonUtils.mathRound2Int(slot.xslot * width);

        if (mFlag != null && mFlag.isSpineView) {
            cptlp.leftMargin += (int) (width * (page.isSquare() ? DragAdapter.COVER_SPINE_WIDTH_RATIO_SQUARE : DragAdapter.COVER_SPINE_WIDTH_RATIO));
        }
        cptlp.topMargin = CommonUtils.mathRound2Int(slot.yslot * height);

        return cptlp;
    }

    protected void addBgView() {

        int pageIndex = photoBook.getPageIndex(page);

        if (mFlag != null && mFlag.isSpineView()) return;

        if (bgView == null) {
            bgView = new ImageView(getContext());

            if (pageIndex == (WDPageViewProvider.instance().getPageCount() - 1)) {// 封底
                CommonUtils.setBackgroundResource(getContext(), bgView, DimensionHelper.getInstance().getDrawableID(getContext(), "page_cover_rear", width, page.isSquare()));
            } else if (pageIndex == 0) {// 封面
                CommonUtils.setBackgroundResource(getContext(), bgView, DimensionHelper.getInstance().getDrawableID(getContext(), "page_cover_front", width, page.isSquare()));
            } else {// 内页
                if (pageIndex % 2 == 0) {
                    CommonUtils.setBackgroundResource(getContext(), bgView, DimensionHelper.getInstance().getDrawableID(getContext(), "page_front_right", width, page.isSquare()));
                } else {
                    CommonUtils.setBackgroundResource(getContext(), bgView, DimensionHelper.getInstance().getDrawableID(getContext(), "page_front_left", width, page.isSquare()));
                }
            }
            LayoutParams params = new LayoutParams(width, height);
            params.leftMargin = 0;
            params.topMargin = 0;
            addView(bgView, params);
        } else {
            if (pageIndex == 0 || pageIndex == (WDPageViewProvider.instance().getPageCount() - 1)) {
                // 封面, 封底不变
            } else {

                if (pageIndex % 2 == 0) {
                    CommonUtils.setBackgroundResource(getContext(), bgView, DimensionHelper.getInstance().getDrawableID(getContext(), "page_front_right", width, page.isSquare()));
                } else {
                    CommonUtils.setBackgroundResource(getContext(), bgView, DimensionHelper.getInstance().getDrawableID(getContext(), "page_front_left", width, page.isSquare()));
                }

            }
            LayoutParams params = new LayoutParams(width, height);
            params.leftMargin = 0;
            params.topMargin = 0;
            updateViewLayout(bgView, params);
        }
    }

    protected void addForegroundView() {

        int pageIndex = photoBook.getPageIndex(page);
        if (foregroundView == null) {
            foregroundView = new ImageView(getContext());
            if (pageIndex == (WDPageViewProvider.instance().getPageCount() - 1) || pageIndex == 0) {
                // 封面/封底不变
            } else {

                if (pageIndex % 2 == 0) {
                    foregroundView.setBackgroundResource(isSquare() ? R.drawable.page_border_right_square : R.drawable.page_border_right);
                } else {
                    foregroundView.setBackgroundResource(isSquare() ? R.drawable.page_border_left_square : R.drawable.page_border_left);
                }
            }
            LayoutParams params = new LayoutParams(width, height);
            params.leftMargin = 0;
            params.topMargin = 0;
            addView(foregroundView, params);
        } else {
            if (pageIndex == 0 || pageIndex == (WDPageViewProvider.instance().getPageCount() - 1)) {
                // 封面, 封底不变
            } else {

                if (pageIndex % 2 == 0) {
                    foregroundView.setBackgroundResource(isSquare() ? R.drawable.page_border_right_square : R.drawable.page_border_right);
                } else {
                    foregroundView.setBackgroundResource(isSquare() ? R.drawable.page_border_left_square : R.drawable.page_border_left);
                }

            }
            LayoutParams params = new LayoutParams(width, height);
            params.leftMargin = 0;
            params.topMargin = 0;
            updateViewLayout(foregroundView, params);
        }
    }

    protected void updatePageLayoutParams() {
        ViewGroup.LayoutParams rootViewlp = getLayoutParams();
        if (rootViewlp == null) {
            rootViewlp = new ViewGroup.LayoutParams(width, height);
        } else {
            rootViewlp.width = width;
            rootViewlp.height = height;
        }
        setLayoutParams(rootViewlp);
    }

    // page 刷新
    protected void refreshPageBackground() {
    	photoLoadStates.put("page_background", false);
        loadBackground(page, new BackgroundLoadCallback() {
            @Override
            public void onComplete(boolean isLoadImage, int pageColor, Bitmap bitmap) {
                if (isLoadImage) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    setBackground(drawable);
                } else {
                    setBackgroundColor(page.getBgColor());
                }

                onPhotoLoadComplete("page_background");
            }
        });
    }

    private void loadBackground(final WDPage page, final BackgroundLoadCallback callback) {
        if (page.isBgPattern()) {
            final String patternFile = page.getPatternFile();
            this.loadImageByPath(page.getPatternFile(), (ImageView) null, new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    if (!TextUtils.equals(imageUri, page.getPatternFile())) {
                        return;
                    }
                    if (null != callback) {
                        callback.onComplete(false, page.getBgColor(), null);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (!TextUtils.equals(imageUri, page.getPatternFile())) {
                        Log.e(TAG, "onLoadingComplete: pageview pattern bg loaded too late");
                        return;
                    }
                    Log.i(TAG, "refreshPageBackground setBackground use patternFile :" + patternFile);
                    if (null != callback) {
                        callback.onComplete(true, page.getBgColor(), loadedImage);
                    }
                }
            });
        } else {
            Log.i(TAG, "refreshPageBackground setBackgroundColor use color :" + ColorUtil.hexStringForColor(page.getBgColor()));
            if (null != callback) {
                callback.onComplete(false, page.getBgColor(), null);
            }
        }
    }

    protected void refreshPhotoSlot(final WDPhotoSlot photoSlot, boolean deleteMode)
    {
        FrameLayout.LayoutParams finalNewLayoutParam = getLayoutParamsBySlot(photoSlot);

        ImageView imageView = photoSlotViews.get(photoSlot.pslotName);
        if (!deleteMode) {
            if (imageView == null) {
                imageView = new ImageTouchView(getContext());
                ((ImageTouchView)imageView).setSlotName(photoSlot.pslotName);
                ((ImageTouchView)imageView).setPhotoEditListener(this);

                if (forbidAllTouch) {
                    ((ImageTouchView)imageView).setParentForceInterceptTouchEvent(true);
                }
                addView(imageView, finalNewLayoutParam);
                photoSlotViews.put(photoSlot.pslotName, imageView);
                imageView.setTag(photoSlot.pslotName);
                ((ImageTouchView)imageView).setWDPage(page);
                if (page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear) {
                    CoverModeHelper modeHelper = new CoverModeHelper(page, getFirstImageTouchView());
                    ((ImageTouchView)imageView).setChangeCoverModeListener(modeHelper);
                }
            } else {
                updateViewLayout(imageView, finalNewLayoutParam);
            }
        }

        if (imageView == null) {
            return;
        }
        imageView.bringToFront();

        refreshDeleteImage(photoSlot);
        addWarningBtn(imageView, photoSlot);
        if (!(imageView instanceof ImageTouchView)) {
            Log.e(TAG, "refreshPhotoSlot--->imageView is not ImageTouchView");
            return;
        }

        final ImageTouchView imageTouchView = (ImageTouchView) imageView;
        if (selected_image_touche_view == null) {
            selected_image_touche_view = imageTouchView;
        }
        selected_image_touche_view.setImageChangeListener(this);
        final WDPhoto photo = page.getPhoto(photoSlot.pslotName);
        if (photo != null && photo.getSelectedPhoto() != null)
        {
            updatePhotoSlotBackgroundColor(imageTouchView);
            isSlotAdd = false;
            imageTouchView.setPhotoSlot(photoSlot);

            if (imageTouchView.getMaskHelper() == null) {
                imageTouchView.setTag(photoSlot.pslotName);
                imageTouchView.setPhoto(photo);
                imageTouchView.enableGesture(true);
                imageTouchView.setOnImageTappedListener(this);
                imageTouchView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                FPViewScaleType scaleType = FPViewScaleType.fromImageView(imageTouchView);

                final FPNonViewAware imageViewAware = new FPNonViewAware(getProperImageSize(), scaleType);

                final String url = isShowThumbnail ? photo.getSelectedPhoto().getThumbnail() : photo.getSelectedPhoto().getPreview();
                boolean isLocalPhoto = FileUtil.isLocalPath(url);
                loadPhotoImage(photoSlot, finalNewLayoutParam, imageTouchView, photo, imageViewAware, url, isLocalPhoto,false);
            } else {
                refreshImageTouchView(imageTouchView);
                if (needShowWarnBtn) {
                    refreshWarningBtn(photoSlot);
                }
                refreshDeleteImage(photoSlot);
            }
        } else {
            isSlotAdd = false;

            // 为空时，显示添加图标
            if (page.getPageType() == WDPage.PageType.Page || page.getPageType() == WDPage.PageType.CoverFront
                    || page.getPageType() == WDPage.PageType.CoverRear) {
                BitmapDrawable drawable;
                isSlotAdd = true;
                if (needShowAdd) {
                    if (mFlag == null || !mFlag.isSpineView) {
                        if (needDeleteMode) {
                            drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.ic_action_add_photo_gray);
                        }
                        else {
                            if (!page.isBgLight() || (needGrayPhotoSlotBg && isMultiPhotoSlot()))
                                drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.ic_action_add_photo_white);
                            else
                                drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.ic_action_add_photo);
                        }

                        Rect rect = new Rect();
                        rect.right = finalNewLayoutParam.height/2;
                        rect.right = rect.right > drawable.getIntrinsicWidth() ? drawable.getIntrinsicWidth() : rect.right;
                        rect.bottom = rect.right*drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth();
                        drawable.setBounds(rect);
                        imageTouchView.setImageDrawable(drawable);

                    } else {
                        imageTouchView.setImageDrawable(null);
                    }
                } else {
                    imageTouchView.setImageDrawable(null);
                }
                if (needGrayPhotoSlotBg && isMultiPhotoSlot())
                    imageTouchView.setBackgroundColor(getGrayBg());
                else
                    updatePhotoSlotBackgroundColor(imageTouchView);
            }

            imageTouchView.setLayoutParams(finalNewLayoutParam);
            imageTouchView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageTouchView.enableGesture(true);
            imageTouchView.setOnImageTappedListener(this);
            int pad = Utils.dipToPixels(2);
            imageTouchView.setPadding(pad, pad, pad, pad);
            if (pageLoadingListener != null)
                onPhotoLoadComplete(photoSlot.pslotName);
        }
    }

    private void loadPhotoImage(final WDPhotoSlot photoSlot, final FrameLayout.LayoutParams finalNewLayoutParam, final ImageTouchView imageTouchView,
                                final WDPhoto photo, final FPNonViewAware imageViewAware, String uri, boolean isLocalPhoto, final boolean isReLoad) {
        FPDisplayImageOptions optionsLocal;
        optionsLocal = getOptionsLocal(uri, photo.getSelectedPhoto().itemstampPhotoLatestModified);
        FPImageLoader.getInstance().displayImage(uri, imageViewAware, isLocalPhoto ? optionsLocal : options, new FPSimpleImageLoadingListener(){
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (pageLoadingListener != null)
                    pageLoadingListener.onImageLoadingStarted(WDPageView.this, photoSlot);
                super.onLoadingStarted(imageUri, view);
                if (imageTouchView.getScaleType() != ImageView.ScaleType.MATRIX) {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_action_load_photo_green);
                    Rect rect = new Rect();
                    rect.right = finalNewLayoutParam.height/2;
                    rect.right = rect.right > drawable.getIntrinsicWidth() ? drawable.getIntrinsicWidth() : rect.right;
                    rect.bottom = rect.right*drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth();
                    drawable.setBounds(rect);
                    imageTouchView.setImageDrawable(drawable);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                if (photo.getSelectedPhoto() != null && (photo.getSelectedPhoto().source == Source.Picasa || photo.getSelectedPhoto().source == Source.GoogleDrive)
                        && !isReLoad) {
                    if (photo.getSelectedPhoto().source == Source.Picasa) {
                        reLoadGooglePhotoFromPhotoId(photoSlot, finalNewLayoutParam, imageTouchView, photo, imageViewAware, uri, isLocalPhoto, new ReloadPhotoCallback() {
                            @Override
                            public void onLoadFailed() {
                                if (pageLoadingListener != null)
                                    pageLoadingListener.onImageLoadingFailed(WDPageView.this, photoSlot);
                                onPhotoLoadComplete(photoSlot.pslotName);
                            }
                        });
                    } else if (photo.getSelectedPhoto().source == Source.GoogleDrive) {
                        reloadGoogleDriveFromPhotoId(photoSlot, finalNewLayoutParam, imageTouchView, photo, imageViewAware, uri, isLocalPhoto, new ReloadPhotoCallback() {
                            @Override
                            public void onLoadFailed() {
                                if (pageLoadingListener != null)
                                    pageLoadingListener.onImageLoadingFailed(WDPageView.this, photoSlot);
                                onPhotoLoadComplete(photoSlot.pslotName);
                            }
                        });
                    }
                } else {
                    if (pageLoadingListener != null)
                        pageLoadingListener.onImageLoadingFailed(WDPageView.this, photoSlot);
                    onPhotoLoadComplete(photoSlot.pslotName);
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(imageUri) && loadedImage != null) {
                            resetImageTouchView(imageTouchView, loadedImage);
                            if (needShowWarnBtn) {
                                refreshWarningBtn(photoSlot);
                            }
                            if (pageLoadingListener != null)
                                pageLoadingListener.onImageLoadingComplete(loadedImage, WDPageView.this, photoSlot);
                            onPhotoLoadComplete(photoSlot.pslotName);
                        } else {
                            if (pageLoadingListener != null)
                                pageLoadingListener.onImageLoadingFailed(WDPageView.this, photoSlot);
                        }
                    }
                });
            }
        });
    }

    private void reLoadGooglePhotoFromPhotoId(final WDPhotoSlot photoSlot, final FrameLayout.LayoutParams finalNewLayoutParam, final ImageTouchView imageTouchView,
                                              final WDPhoto photo, final FPNonViewAware imageViewAware,
                                              final String originImageUrl, final boolean isLocalPhoto, final ReloadPhotoCallback reloadPhotoCallback) {
        try {
            PurpleRainApp.getLastInstance().postInBackground(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccess = false;
                    try {
                        if (!GoogleAPIProvider.getInstance().isTokenValid()) {
                            GoogleAPIProvider.getInstance().generateNewAccessToken();
                        }
                        WDPhotoItem photoItem = photo.getSelectedPhoto();
                        if (photoItem != null && GoogleAPIProvider.getInstance().isTokenValid()) {
                                try {
                                    JSONObject jsonObject = HttpHelper.get_clouddrive(new StringBuilder()
                                                    .append("https://photoslibrary.googleapis.com/v1/mediaItems/")
                                                    .append(photoItem.getPhotoId()).toString(),
                                            GoogleAPIProvider.getInstance().getUserToken(), null);
                                    if (jsonObject != null) {
                                        String baseUrl = jsonObject.getString("baseUrl");
                                        JSONObject mediaMetadata = jsonObject.getJSONObject("mediaMetadata");
                                        String uri = new StringBuilder().append(baseUrl)
                                                .append("=")
                                                .append("w").append(mediaMetadata.getString("width"))
                                                .append("-")
                                                .append("h").append(mediaMetadata.getString("height"))
                                                .toString();
                                        if (!TextUtils.isEmpty(uri)) {
                                            if (photoItem != null) {
                                                photoItem.uri = uri;
                                                String preview = baseUrl+"=w800-h800";
                                                String thumbnail = baseUrl+"=w256-h256";
                                                photoItem.preview = preview;
                                                photoItem.thumbnail = thumbnail;
                                                photoItem.saveToFile();
                                            }
                                            final String newUri = isShowThumbnail() ? photoItem.thumbnail : photoItem.preview;
                                            if (!TextUtils.equals(originImageUrl, newUri)) {
                                                isSuccess = true;
                                                PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadPhotoImage(photoSlot, finalNewLayoutParam, imageTouchView, photo, imageViewAware, newUri, isLocalPhoto, true);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    finally {
                        if (!isSuccess) {
                            PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                                @Override
                                public void run() {
                                    if (reloadPhotoCallback != null) {
                                        reloadPhotoCallback.onLoadFailed();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void reloadGoogleDriveFromPhotoId(final WDPhotoSlot photoSlot, final FrameLayout.LayoutParams finalNewLayoutParam, final ImageTouchView imageTouchView,
                                              final WDPhoto photo, final FPNonViewAware imageViewAware,
                                              final String originImageUrl, final boolean isLocalPhoto, final ReloadPhotoCallback reloadPhotoCallback) {
        PurpleRainApp.getLastInstance().postInBackground(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                WDPhotoItem photoItem = photo.getSelectedPhoto();
                if (photoItem != null) {
                    GoogleAPIProvider.GoogleDriveService driveService =  GoogleAPIProvider.getInstance().getGoogleDriveService();
                    if (driveService != null) {
                        try {
                            File file = driveService.mService.files().get(photoItem.getPhotoId())
                                    .setFields("kind,id,name,mimeType,parents,webContentLink,thumbnailLink,createdTime,md5Checksum,size,imageMediaMetadata(width,height)")
                                    .execute();
                            if (file != null) {
                                photoItem.preview = photoItem.thumbnail = file.getThumbnailLink();
                                if (photoItem.thumbnail != null && photoItem.thumbnail.endsWith("=s220")) {
                                    int index = photoItem.thumbnail.lastIndexOf("s220");
                                    photoItem.preview = photoItem.thumbnail.substring(0, index)+"s640";
                                }
                                photoItem.uri = String.format("https://www.googleapis.com/drive/v3/files/%s?alt=media&access_token=%s", file.getId(), GoogleAPIProvider.getInstance().getUserToken());
                                final String newUri = isShowThumbnail() ? photoItem.thumbnail : photoItem.preview;
                                if (!TextUtils.equals(originImageUrl, newUri)) {
                                    isSuccess = true;
                                    PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadPhotoImage(photoSlot, finalNewLayoutParam, imageTouchView, photo, imageViewAware, newUri, isLocalPhoto, true);
                                        }
                                    });
                                }
                                photoItem.saveToFile();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!isSuccess) {
                    PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                        @Override
                        public void run() {
                            if (reloadPhotoCallback != null) {
                                reloadPhotoCallback.onLoadFailed();
                            }
                        }
                    });
                }
            }
        });
    }

    interface ReloadPhotoCallback {
        void onLoadFailed();
    }

    protected void updatePhotoSlotBackgroundColor(ImageTouchView imageTouchView) {
        imageTouchView.setBackgroundColor(Color.TRANSPARENT);
    }

    protected int getGrayBg() {
        if (page.isInnerPage())
            return getResources().getColor(R.color.page_gray_bg);
        else
            return getResources().getColor(R.color.cover_gray_bg);
    }

  public RectF generateBleeding(String slotName) {
    return page.generateBleeding(slotName, new SizeF(width, height), mFlag != null && mFlag.isSpineView);
  }

  /** 刷新选中图片的edithelper */
  protected PhotoEditHelper getSlotEditHelper(WDPhotoSlot photoSlot, ImageTouchView imageView,
      Bitmap bitmap) {
    if (photoSlot == null) {
      Log.e(TAG, "getSlotEditHelper: photoSlot == null");
      return null;
    }
    FrameLayout.LayoutParams lp = getLayoutParamsBySlot(photoSlot);
    WDPhoto photo = this.page.getPhoto(photoSlot.pslotName);
    if (photo != null) {
      WDPhotoItem photoItem = photoBook.getItemByItemID(photo.getItemID());
      if (imageView != null) {
        imageView.setImageBitmap(bitmap);
      }
      if (photoItem != null) {
        photo.setmEyeCenter(new PointF((float) photoItem.eyeCenterX, (float) photoItem.eyeCenterY));
        photo.setFaces(photoItem.faces);
        photo.setTotalFace(photoItem.totalFace);
      }
      if (imageView != null && bitmap != null && lp != null) {
        PhotoEditHelper photoEditHelper = new PhotoEditHelper();
        photoEditHelper.setWDPage(page);
        photoEditHelper.setViewSize(new SizeF(lp.width, lp.height));
        photoEditHelper
            .setBleeding(page.generateBleeding(photoSlot.pslotName, new SizeF(width, height), mFlag != null && mFlag.isSpineView));
        photoEditHelper.setFrameSize(new SizeF(lp.width, lp.height));
        photoEditHelper.setBitmap(new PhotoEditHelperBase.BitmapObject(
            (photo.getSelectedPhoto() == null) ? "" : photo.getSelectedPhoto().getItemID(),
            bitmap.getWidth(), bitmap.getHeight()));
        photoEditHelper.setUrl(photo.getSelectedPhoto().getPreview());
        photoEditHelper.setBitmapOrgSize(new SizeF(photo.getSelectedPhoto().getImageWidth(),
            photo.getSelectedPhoto().getImageHeight()));
        updatePhotoEditHelperFitInit(photoSlot, photo, photoEditHelper);
        // 要注意这里一定要设置放回去
        photoEditHelper.setRelativeMeta(photo.getEditInfo());
        updatePhotoEditHelperFitInit(photoSlot, photo, photoEditHelper);
        photoEditHelper.applyNoBlankLimit();
        // 如果不相等，则更新编辑信息
        if (!photoEditHelper.isMetaFullEqual(photoEditHelper.getRelativeMeta(), photo.getEditInfo())) {
          photo.setEditInfo(photoEditHelper.getRelativeMeta());
        }
        return photoEditHelper;
      }
    }
    return null;
  }

  protected void resetImageTouchView(final ImageTouchView imageTouchView, Bitmap bitmap) {
    imageTouchView.setScaleType(ImageView.ScaleType.MATRIX);
    WDPhotoSlot photoSlot = imageTouchView.getPhotoSlot();
    FrameLayout.LayoutParams lp = getLayoutParamsBySlot(photoSlot);
    final WDPhoto photo = page.getPhoto(photoSlot.pslotName);
    if (photo != null) {
      final WDPhotoItem photoItem = photoBook.getItemByItemID(photo.getItemID());
      if (photoItem != null) {

        int selectedPhotoWidth = 0;
        int selectedPhotoHeight = 0;
        String selectedPhotoItemId = null;

        if (photo.getSelectedPhoto() != null) {

          WDPhotoItem selectedPhoto = photo.getSelectedPhoto();
          selectedPhotoItemId = selectedPhoto.getItemID();
          selectedPhotoWidth = selectedPhoto.getImageWidth();
          selectedPhotoHeight = selectedPhoto.getImageHeight();
        }

        // 没有人脸数据且人脸检测正在等待中，则认为未准备好
        boolean isNotReady = photoItem.getTotalFace() == null
            &&
            PBFaceDetectController.getInstance().isWaitForDetect(photoItem.getItemID());

        if (isNotReady) {// 未准备好（未进行过人脸检测）
          // 先加载图片，检测结束后再重新加载
          Log.d("resetImageTouchView，face_detect", "face detection freq--->slot = "
              + photoSlot.pslotName + ", not ready! itemId = " + photoItem.getItemID()
              + ", tempID = " + page.getLayoutTemplate().getTemplateUID());
          loadFaceOnImageTouchView(photo, imageTouchView, bitmap, photoSlot, lp);

          final String finalSelectedPhotoItemId = selectedPhotoItemId;
          final int finalSelectedPhotoWidth = selectedPhotoWidth;
          final int finalSelectedPhotoHeight = selectedPhotoHeight;
          LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
              String itemId = intent.getStringExtra("item_id");
              Log.d("resetImageTouchView，face_detect", "face detection freq--->slot = "
                  + photoSlot.pslotName + ", is ready! item_id = "
                  + itemId + ", tempID = " + page.getLayoutTemplate().getTemplateUID());
              if (!TextUtils.isEmpty(itemId) && itemId.equals(photoItem.getItemID())) {
                LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance())
                    .unregisterReceiver(this);

                page.forceEditInfoDoFaceDetection(photoSlot.pslotName, photo,
                    new PhotoEditHelperBase.BitmapObject(finalSelectedPhotoItemId,
                                finalSelectedPhotoWidth,
                                finalSelectedPhotoHeight),
                    true);

                loadFaceOnImageTouchView(photo, imageTouchView, bitmap, photoSlot, lp);
              }
            }
          }, new IntentFilter("com.zalrolix.fplib.face_detection_finished"));
        } else {
          boolean needCheckFaceDetectionEvenIfDone = WDChangeLayoutActivity.isChangeLayout && photoItem.getTotalFace() != null;

          if (needCheckFaceDetectionEvenIfDone) {// 更换布局时，重新检查编辑信息的人脸检测位置
            if (page.checkNeedDoFaceDetectAgain(photoSlot.pslotName, photo, new PhotoEditHelperBase.BitmapObject(selectedPhotoItemId,
                selectedPhotoWidth, selectedPhotoHeight))) {
              page.forceEditInfoDoFaceDetection(photoSlot.pslotName, photo, new PhotoEditHelperBase.BitmapObject(selectedPhotoItemId,
                  selectedPhotoWidth, selectedPhotoHeight), true);
            }
          }

          loadFaceOnImageTouchView(photo, imageTouchView, bitmap, photoSlot, lp);
        }
      } else {
        Log.d("resetImageTouchView，face_detect", "face detection freq--->slot = "
            + photoSlot.pslotName + ", OK! itemId = "
            + (photoItem == null ? "" : photoItem.getItemID()) + ", tempID = "
            + page.getLayoutTemplate().getTemplateUID());
        loadFaceOnImageTouchView(photo, imageTouchView, bitmap, photoSlot, lp);
      }
    }
  }

  protected void loadFaceOnImageTouchView(WDPhoto photo, ImageTouchView imageTouchView, Bitmap bitmap, WDPhotoSlot photoSlot,
      FrameLayout.LayoutParams lp) {
    imageTouchView.setImageBitmap(bitmap);
    doUpdateImageViewCheckingFaceDetection(
        imageTouchView,
        photoSlot,
        new PhotoEditHelperBase.BitmapObject(photo.getItemID(),
                    bitmap.getWidth(),
                    bitmap.getHeight()),
        lp,
        photo);
  }

  protected void doUpdateImageViewCheckingFaceDetection(ImageTouchView imageView,
      WDPhotoSlot photoSlot, PhotoEditHelperBase.BitmapObject photoResolution, FrameLayout.LayoutParams lp, WDPhoto photo) {
    // 强制从缓存里面读取photo最新的人脸信息
    WDPhotoItem photoItem = photoBook.getItemByItemID(photo.getItemID());
    if (photoItem != null) {
      photo.setmEyeCenter(new PointF((float) photoItem.eyeCenterX, (float) photoItem.eyeCenterY));
      photo.setFaces(photoItem.faces);
      photo.setTotalFace(photoItem.totalFace);
    }
    if (imageView != null && photoSlot != null && photoResolution != null && lp != null && photo != null
        && lp.width > 0 && lp.height > 0
        && photoResolution.getWidth() > 0 && photoResolution.getHeight() > 0) {
      PhotoEditHelper photoEditHelper = new PhotoEditHelper();
      photoEditHelper.setWDPage(page);
      photoEditHelper.setViewSize(new SizeF(lp.width, lp.height));
      photoEditHelper
          .setBleeding(page
              .generateBleeding(photoSlot.pslotName, new SizeF(this.width, this.height), mFlag != null && mFlag.isSpineView));
      photoEditHelper.setFrameSize(new SizeF(lp.width, lp.height));
      photoEditHelper.setBitmap(photoResolution);
      photoEditHelper.setUrl(photo.getSelectedPhoto().getPreview());
      photoEditHelper.setBitmapOrgSize(new SizeF(photo.getSelectedPhoto().getImageWidth(),
          photo.getSelectedPhoto().getImageHeight()));
      // 设置编辑信息前后各更新一次 fit init
      updatePhotoEditHelperFitInit(photoSlot, photo, photoEditHelper);
      // 要注意这里一定要设置放回去
      photoEditHelper.setRelativeMeta(photo.getEditInfo());
      updatePhotoEditHelperFitInit(photoSlot, photo, photoEditHelper);
      // 强制进行一次 ApplyNoBlankLimit
      photoEditHelper.applyNoBlankLimit();

      // 如果是单图封面，fit init 时碰到页面边界，那么主动去掉 fit init
      if (page.getPageType() == WDPage.PageType.CoverFront && !isMultiPhotoSlot()
          && (photo.getEditInfo() != null && photo.getEditInfo().fit_init)
          && (page.getLayoutTemplate() == null || page.getLayoutTemplate().isSupportEnlargeMode())
          && photoEditHelper.checkCoverHitPageBorderWhenFitinit()) {
        photo.getEditInfo().fit_init = false;
        photoEditHelper.setFitInit(false);
        photoEditHelper.applyNoBlankLimit();
      }
      // 如果不相等，则更新编辑信息
      if (!photoEditHelper.isMetaFullEqual(photoEditHelper.getRelativeMeta(), photo.getEditInfo())) {
        photo.setEditInfo(photoEditHelper.getRelativeMeta());
      }

      imageView.setInitialMaskHelper(photoEditHelper);
    }
  }

  // 刷新指定的图片
  protected void refreshImageTouchView(final ImageTouchView imageTouchView) {
    WDPhotoSlot photoSlot = imageTouchView.getPhotoSlot();
    if (photoSlot == null) {
      Log.e(TAG, "refreshImageTouchView--->photoSlot==null!");
      return;
    }
    doRefreshImageTouchView(imageTouchView, photoSlot);
  }

  protected void refreshImageTouchViewByCache(final ImageTouchView imageTouchView) {
    WDPhotoSlot photoSlot = imageTouchView.getPhotoSlot();
    if (photoSlot == null) {
      Log.e(TAG, "refreshImageTouchViewByCache--->photoSlot==null!");
      return;
    }
    for (WDPhotoSlot slot : m_photoSlotsCache) {
      if (slot.pslotName.equalsIgnoreCase(photoSlot.pslotName)) {
        doRefreshImageTouchView(imageTouchView, slot);
        break;
      }
    }
  }

  protected void doRefreshImageTouchView(final ImageTouchView imageTouchView, WDPhotoSlot photoSlot) {
    // 这里重新进行一次设置
    PhotoEditHelper photoEditHelper = imageTouchView.getMaskHelper();
    if (photoEditHelper != null && photoSlot != null) {
      photoEditHelper.setWDPage(page);
      FrameLayout.LayoutParams lp = getLayoutParamsBySlot(photoSlot);
      WDPhoto photo = imageTouchView.getPhoto();
      if (photo == null) {
        Log.e(TAG, "doRefreshImageTouchView--->photo==null! photoSlot = " + photoSlot);
        return;
      }

      // 页面上的图片与视图上的不同时，需要重新加载图片
      boolean isUseResetImageView = false;
      WDPhoto pagePhoto = page.getPhoto(photoSlot.pslotName);
      if (pagePhoto != null && pagePhoto != photo) {
        PhotoEditHelperBase.ImageMeta photoEditInfo = photo.getEditInfo();
        PhotoEditHelperBase.ImageMeta pagePhotoEditInfo = pagePhoto.getEditInfo();
        if (photoEditInfo != null && pagePhotoEditInfo != null
            && !photoEditHelper.isMetaFullEqual(photoEditInfo, pagePhotoEditInfo)) {
          imageTouchView.setPhoto(pagePhoto);
          photo = pagePhoto;
          isUseResetImageView = true;
        }
        if(!TextUtils.isEmpty(pagePhoto.getItemID()) // 检查缓存是否发生交换
          && !TextUtils.isEmpty(photo.getItemID())
          && !pagePhoto.getItemID().equalsIgnoreCase(photo.getItemID())) {
          imageTouchView.setPhoto(pagePhoto);
          isUseResetImageView = true;
          photo = pagePhoto;
        }
      }
      updateViewLayout(imageTouchView, lp);
      if (!isSwapPhoto() && !isUseResetImageView) {

        PhotoEditHelperBase.BitmapObject pageResolution = photoEditHelper.getBitmap();
        PhotoEditHelperBase.BitmapObject orgResolution;

        float real_ratio = Float.valueOf(pageResolution.getWidth()) / pageResolution.getHeight();
        
        String itemid = photo.getSelectedPhoto().getItemID();
        int width = photo.getSelectedPhoto().getImageWidth();
        int height = photo.getSelectedPhoto().getImageHeight();
        orgResolution = new PhotoEditHelperBase.BitmapObject(itemid, width, height);
        float ori_ratio = Float.valueOf(orgResolution.getWidth()) / orgResolution.getHeight();
        // 如果宽高比不一致, 宽高不同且发生了缓存交换, 则使用原图的宽高
        if (!pageResolution.isEmpty() && !orgResolution.isEmpty() && Math.abs(real_ratio - ori_ratio) > 0.01F) {
		      if (pageResolution.getWidth() != orgResolution.getWidth() || pageResolution.getHeight() != orgResolution.getHeight()) {
		        if(!TextUtils.isEmpty(pageResolution.getItemID()) 
		              && !TextUtils.isEmpty(orgResolution.getItemID()) 
		              && !pageResolution.getItemID().equalsIgnoreCase(orgResolution.getItemID())) {  // 是否发生缓存交换了
        	  pageResolution.setWidth(orgResolution.getWidth());
        	  pageResolution.setHeight(orgResolution.getHeight());
		        }
          }
        }
        
        doUpdateImageViewCheckingFaceDetection(imageTouchView, photoSlot, pageResolution, lp, photo);
      } else {
        String imageUrl = "";
        if (isShowThumbnail) {
          imageUrl = photo.getSelectedPhoto().getThumbnail();
        } else {
          imageUrl = photo.getSelectedPhoto().getPreview();
        }

        // 本地图片使用本地的加载选项
        FPDisplayImageOptions optionsTmp_test = getOptionsLocal(imageUrl, photo.getSelectedPhoto().itemstampPhotoLatestModified);

        FPNonViewAware imageAware = new FPNonViewAware(
                getProperImageSize(), FPViewScaleType.fromImageView(imageTouchView));
        FPImageLoader.getInstance().displayImage(imageUrl,
            imageAware,
			photo.getSelectedPhoto().getSource() == Source.Local ? optionsTmp_test : this.options,
            new FPSimpleImageLoadingListener() {
              @Override
              public void onLoadingStarted(String uri, View view) {
                super.onLoadingStarted(uri, view);
              }

              @Override
              public void onLoadingFailed(String uri, View view, FPFailReason failReason) {
                super.onLoadingFailed(uri, view, failReason);
              }

              @Override
              public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

                PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                  @Override
                  public void run() {
                    resetImageTouchView(imageTouchView, loadedImage);
                    if (needShowWarnBtn) {// 如果要显示警告，需要协调
                      refreshWarningBtn(photoSlot);
                    }
                  }
                });
              }
            });
      }
    }
  }

  protected void refreshDeleteImage(WDPhotoSlot photoSlot) {
    if (page.getAllPhotos() != null && page.getAllPhotos().size() <= 0) {
      return;
    }
    if (page.getPhoto(photoSlot.pslotName) == null) {
      return;
    }
    if (photoSlotViews.get(photoSlot.pslotName) == null) {
      return;
    }
    FrameLayout.LayoutParams lp = getLayoutParamsBySlot(photoSlot);
    if (needDeleteMode) {
      FrameLayout.LayoutParams deleteLp = new FrameLayout.LayoutParams(lp.width, lp.height);
      // 单图封面不允许删除图片
      boolean isSingleSlotCover;
      if (getPageType() != WDPage.PageType.CoverFront && getPageType() != WDPage.PageType.CoverRear
          || (getPageType() == WDPage.PageType.CoverFront || getPageType() == WDPage.PageType.CoverRear)
          && isMultiPhotoSlot()) {
        isSingleSlotCover = false;
      } else {
        isSingleSlotCover = true;
      }
      deleteLp.leftMargin = lp.leftMargin;
      deleteLp.topMargin = lp.topMargin;
      RelativeLayout deleteView = photoSlotDeleteViews.get(photoSlot.pslotName);
      if (deleteView != null) {
        updateViewLayout(deleteView, deleteLp);
      } else {
        deleteView = new WDDeleteImageView(getContext());
        addView(deleteView, deleteLp);
        photoSlotDeleteViews.put(photoSlot.pslotName, deleteView);
      }
      if (photoSlotViews.keySet().size() > 1 || isSingleSlotCover) {
        ((TextView) deleteView.findViewById(R.id.delete_info)).setVisibility(View.GONE);
      }
      deleteView.setVisibility(View.VISIBLE);
      if (!isSingleSlotCover) {
        deleteView.setTag(photoSlot);
        deleteView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            WDPhotoSlot slot = (WDPhotoSlot) view.getTag();
            if (!m_bEnableDeleteImageButton) {
              Log.d(TAG, "refreshDeleteImage--->return: " + slot.pslotName);
              return;
            }
            Log.d(TAG, "refreshDeleteImage--->" + slot.pslotName);
            m_bEnableDeleteImageButton = false;
            removeImage(slot, view);
            changeLayoutByRemoveImage(slot);
          }
        });
      } else {
        deleteView.findViewById(R.id.delete_image).setVisibility(View.INVISIBLE);
      }
    } else {
      RelativeLayout deleteView = photoSlotDeleteViews.get(photoSlot.pslotName);
      if (deleteView != null) {
        deleteView.setVisibility(View.GONE);
      }
    }
  }

	protected void changeLayoutByRemoveImage(WDPhotoSlot eRemovedPhotoSlot) {
		WDLayoutTemplate oldTemplate = page.getLayoutTemplate();
		if (oldTemplate == null || oldTemplate.getSlotCount() < 2) {
			Log.e(TAG, "changeLayoutByRemoveImage--->return!");
			m_bEnableDeleteImageButton = true;
			return;
		}
		WDTemplateMatcher templateMatcher = new WDTemplateMatcher();
		WDLayoutTemplate newTemplate = templateMatcher
				.getTemplateResult_removeSlotWithSlotName(eRemovedPhotoSlot.pslotName, page,
						photoBook.isSquare()).getLayoutTemplate();
		if (newTemplate == null) {
			Log.e(TAG, "changeLayoutByRemoveImage--->newTemplate==null");
			m_bEnableDeleteImageButton = true;
			return;
		}
		Log.d(TAG, "changeLayoutByRemoveImage--->old template = " + oldTemplate.getTemplateUID()
				+ ", new template = " + newTemplate.getTemplateUID());
		// Remove the delete buttons of the old template's slots
		List<WDPhotoSlot> resizePhotoSlots = oldTemplate
				.getLayoutTemplatePhotoSlots(page.getLayout());
		for (WDPhotoSlot oPhotoSlot : resizePhotoSlots) {
			RelativeLayout oDeleteView = photoSlotDeleteViews.get(oPhotoSlot.pslotName);
			if (oDeleteView == null) {
				continue;
			}
			oDeleteView.setVisibility(View.GONE);
			removeView(oDeleteView);
			photoSlotDeleteViews.remove(oPhotoSlot.pslotName);
		}

		templateMatcher.applyMatchResultForRemove();
		changeLayout(newTemplate);
		page.resetAdjustSlots();
		
		// With a single social photo left, switch from the social template to the normal one
		ArrayList<WDPhotoItem> photoItems = (ArrayList<WDPhotoItem>) page.getAllPhotoItems();
		if (photoBook.isSocialBook() && photoItems!=null && photoItems.size() == 1) {
			boolean switched = false;
			WDPhotoItem aPhotoItem = photoItems.get(0);
			if (aPhotoItem != null && aPhotoItem.isSocialPhoto()) {
				switched = page.switchTemplateBetweenNormalAndSocial(
						aPhotoItem, false, page.getLayout());
			}
			if (switched) {
				if (captionSlotViews != null && captionSlotViews.size() > 0) {
					for (String caption : captionSlotViews.keySet()) {
						removeView(captionSlotViews.get(caption));
						if (needShowTextBorder) {
							removeView(captionWraperViews.get(caption));
						}
					}
					captionSlotViews.clear();
					if(needShowTextBorder){
						captionWraperViews.clear();
					}
				}
				newTemplate = page.getLayoutTemplate();
			}
		}

		page.updateAllPhotoFaceDetectEditInfo_IgnoreOffset();
		page.doSave();
		WDPhotoBook parent = page.getParent();
		int index = getPageIndex();
		m_gesture_imageView = null;
		m_gesture_imageView = getM_gesture_imageView();
		internalRefresh();

		if (parent != null) {
			parent.replaceWithNewPage(page, index);
		} else {
			Log.e(TAG, "changeLayoutByRemoveImage--->photoBook==null!");
		}
		notifyPageUpdated();
		notifyPhotoBookUpdated();

		List<WDPhotoSlot> photoSlots = newTemplate.getLayoutTemplatePhotoSlots(page.getLayout());
		for (WDPhotoSlot photoSlot : photoSlots) {
			refreshDeleteImage(photoSlot);
		}
		m_bEnableDeleteImageButton = true;
	}

	protected void _removeImage(WDPhotoSlot slot, View deleteView, boolean bShouldBroadcastBookEdit) {
		if (slot == null)
			return;
		ImageTouchView imgView = (ImageTouchView) photoSlotViews.get(slot.pslotName);
		if (imgView != null) {
			if (getPageType() != WDPage.PageType.CoverFront
					&& getPageType() != WDPage.PageType.CoverRear) {
				imgView.setVisibility(View.GONE);
			}
			if (needGrayPhotoSlotBg && isMultiPhotoSlot()) {
				imgView.setBackgroundColor(getGrayBg());
			} else {
				updatePhotoSlotBackgroundColor(imgView);
			}

			imgView.setImageBitmap(null);
		}

		if (getPageType() != WDPage.PageType.CoverFront
				&& getPageType() != WDPage.PageType.CoverRear) {
			removeView(photoSlotViews.get(slot.pslotName));
			photoSlotViews.remove(slot.pslotName);
		} else {
			if (imgView != null) {
				imgView.removeMaskHelper();
				imgView.resetPhotoInfo();
				imgView.invalidate();
			}
		}
		isSlotAdd = true;

		if (deleteView == null) {
			deleteView = photoSlotDeleteViews.get(slot.pslotName);
		}

		if (deleteView != null) {
			deleteView.setVisibility(View.GONE);
		}

		removeView(photoSlotDeleteViews.get(slot.pslotName));
		photoSlotDeleteViews.remove(slot.pslotName);

		WDPhoto photo = page.getPhoto(slot.pslotName);
		page.removePhoto(photo);
		if (page.getCurrentPhoto() != null && photo != null) {
			if (page.getCurrentPhoto().getItemID().equalsIgnoreCase(photo.getItemID())) {
				page.setCurrentPhoto(null);
			}
		}

		resetPhotoEditInfo(slot.pslotName);
		if (photo != null) {
			photo.clearEditInfo();
		}

		refreshWarningBtn();

		if (photoBookListener != null) {
			photoBookListener.onPhotoSlotImageDeleted(this, imgView);
		}

		if (page.getPageType() == WDPage.PageType.CoverFront
				|| page.getPageType() == WDPage.PageType.CoverRear) {
			if (!page.hasPhotoOrCaptionAdded()) {
				// Remove Foil
				LayoutMode layoutMode = LayoutMode.ModeEnlarge;
				if(page.getPageType() == WDPage.PageType.CoverRear) {
					layoutMode = LayoutMode.ModeDefault;
				}
				WDLayoutTemplate oldTemplate = page.getLayoutTemplate();
				if (oldTemplate != null && oldTemplate.isFoil()) {
					if (foilView != null) {
						foilView.setVisibility(View.GONE);
					}
				}
				page.removeCaptions();
				WDLayoutTemplate defaultLayoutTmplate = WDLayoutTemplateManager.getInstance()
						.getDefaultLayoutTemplate(photoBook.isSquare());
				page.setLayoutTemplate(defaultLayoutTmplate);
				page.setLayout(layoutMode);

				if (WDPhotoBookManager.getInstance().getCurrentPhotoBook().isCoverSpineSet()) {
					WDPhotoBookManager.getInstance().getCurrentPhotoBook()
							.setIsCoverSpineSet(false);
				}
				if (oldTemplate != null && oldTemplate.hasRearCoverId()) {
					WDPhotoBookManager.getInstance()
							.getCurrentPhotoBook().getPageCoverRear().resetToDefaultLayout();
				}

				page.doSave();

				if (bShouldBroadcastBookEdit) {
					refresh();
					notifyPhotoBookUpdated();
				}
			}
		}

		else if (page.getPageType() == WDPage.PageType.Page) {
			if (!page.hasPhotoOrCaptionAdded()) {
				boolean isSquareBook = false;
				if (photoBook != null) {
					isSquareBook = photoBook.isSquare();
				}
				List<WDLayoutTemplate> tmplList = WDLayoutTemplateManager.getInstance()
						.getTypedTemplatesBy(isSquareBook ? 1 : 0, 0, 1, page.getLayout());
				WDLayoutTemplate fittedTemplate = null;
				if (tmplList != null && tmplList.size() > 0) {
					fittedTemplate = tmplList.get(0);
				} else {
					fittedTemplate = WDLayoutTemplateManager.getInstance()
							.getDefaultLayoutTemplate(photoBook.isSquare());
				}
				changeLayout(fittedTemplate);

				List<WDPhotoSlot> slotList = fittedTemplate.getLayoutTemplatePhotoSlots(page
						.getLayout());
				if (slotList != null && slotList.size() > 0) {
					refreshDeleteImage(slotList.get(0));
				}

				if (page.getLayout() == LayoutMode.ModeDefaultCP
						|| page.getLayout() == LayoutMode.ModeEnlargeCP
						|| page.getLayout() == LayoutMode.ModeEnlarge) {
					changeLayoutMode(LayoutMode.ModeDefault);
				}
				page.resetAdjustSlots();
				page.doSave();

				refreshWarningBtn();

				notifyPageUpdated();

				if (bShouldBroadcastBookEdit) {
					notifyPhotoBookUpdated();
				}
			}

		} else if (bShouldBroadcastBookEdit) {
			refresh();
			notifyPhotoBookUpdated();
		}
	}

	public void removeImage(WDPhotoSlot slot, View deleteView) {
		_removeImage(slot, deleteView, true);
		WDPhotoBookManager.getInstance().broadcastBookEdited();
	}

	protected void refreshWarningBtn() {

		WDLayoutTemplate template = page.getLayoutTemplate();
		ArrayList<WDPhotoSlot> photoSlots = page.getPhotoSlotList();
		ArrayList<String> slotNames = template.getZOrderWithLayoutMode(page.getLayout());

		for (int i = 0; i < slotNames.size(); i++) {
			if (photoSlots != null) {
				for (WDPhotoSlot photoSlot : photoSlots) {
					if (photoSlot.pslotName.equals(slotNames.get(i))) {
						refreshWarningBtn(photoSlot);
						break;
					}
				}

			}
		}

	}

	protected void  bringViewsToFront() {

		WDLayoutTemplate template = page.getLayoutTemplate();
		if (template == null) {
			return;
		}

		ArrayList<String> structOrderSlotName = template.getZOrderWithLayoutMode(page.getLayout());

		int structCount = structOrderSlotName == null ? 0 : structOrderSlotName.size();
		int captionCount = textWrapViews == null ? 0 : textWrapViews.size();
		int photoslotCount = photoSlotViews == null ? 0 : photoSlotViews.size();
		int graphicSlotViewCount = graphicSlotViews == null ? 0 : graphicSlotViews.size();

		boolean bFrameViewsBringOver = false;
		boolean bDeleteViewsBringOver = false;
		boolean bWarningViewsBringOver = false;
		boolean bLineViewsBringOver = false;

		// Walk the slots in the template's z-order
		for (int i = 0; i < structCount; i++) {
			if (textWrapViews != null) {
				if (textWrapViews.get(structOrderSlotName.get(i)) != null) {
					textWrapViews.get(structOrderSlotName.get(i)).bringToFront();
					captionCount--;
				}
			}

			if (photoSlotViews != null) {
				if (photoSlotViews.get(structOrderSlotName.get(i)) != null) {
					photoSlotViews.get(structOrderSlotName.get(i)).bringToFront();
					photoslotCount--;
				}
			}

			if (captionCount <= 0 && photoslotCount <= 0 && !bFrameViewsBringOver) {
				if (borderView != null) {
					borderView.bringToFront();
					bFrameViewsBringOver = true;
				}
			}

			if (captionCount <= 0 && photoslotCount <= 0 && !bDeleteViewsBringOver) {
				if (page.isMaskMode() == true && needDeleteMode) {
					bDeleteViewsBringOver = true;
					try {
						for (String key : photoSlotDeleteViews.keySet()) {
							photoSlotDeleteViews.get(key).bringToFront();
						}
					} catch (Exception e) {
					}
				}
			}

			if (graphicSlotViews != null) {
				ImageView graphicView = graphicSlotViews.get(structOrderSlotName.get(i));
				if (graphicView != null) {
					graphicView.bringToFront();
					graphicSlotViewCount--;
				}
			}

			if (captionCount <= 0 && photoslotCount <= 0 && graphicSlotViewCount <= 0
					&& !bWarningViewsBringOver) {
				bWarningViewsBringOver = true;
				try {
					for (String keyStr : photoSlotWarningViews.keySet()) {
						ImageView slotView = photoSlotWarningViews.get(keyStr);
						slotView.bringToFront();
					}
				} catch (Exception e) {

				}
			}

			if (captionCount <= 0 && photoslotCount <= 0 && graphicSlotViewCount <= 0
					&& !bLineViewsBringOver) {
				try {
					bLineViewsBringOver = true;
					for (String keyStr : lineSlotViews.keySet()) {
						ImageView slotView = lineSlotViews.get(keyStr);
						slotView.bringToFront();
					}
				} catch (Exception e) {

				}
			}

			if (captionSlotViews != null) {
				if (captionSlotViews.get(structOrderSlotName.get(i)) != null) {
					captionSlotViews.get(structOrderSlotName.get(i)).bringToFront();
					if (needShowTextBorder) {
						captionWraperViews.get(structOrderSlotName.get(i)).bringToFront();
					}
				}
			}
		}

		try {
			for (String keyStr : logoSlotViews.keySet()) {
				ImageView slotView = logoSlotViews.get(keyStr);
				slotView.bringToFront();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			for (int i = 0; structOrderSlotName != null && i < structOrderSlotName.size(); i++) {
				if (needShowTextBorder) {
					View v = captionWraperViews.get(structOrderSlotName.get(i));
					if (v != null)
						v.bringToFront();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (dedicationSlotView != null) {
				dedicationSlotView.bringToFront();
			}
			if (captionWraperViews.get("dedication") != null) {
				captionWraperViews.get("dedication").bringToFront();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			if (page.getLayoutTemplate().isFoil()) {
				if (foilView != null) {
					foilView.bringToFront();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (this.spineSlotViews != null && mFlag != null && mFlag.isSpineView) {
				WDSpineSlot spineSlot = DimensionHelper.getInstance().getSpineSlot();
				TextView tView = spineSlotViews.get(spineSlot.pslotName);
				tView.bringToFront();
				if (needShowTextBorder) {
					captionWraperViews.get(spineSlot.pslotName).bringToFront();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (bgView != null) {
				bgView.bringToFront();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (foregroundView != null) {
				foregroundView.bringToFront();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (page.isMaskMode() == false && needDeleteMode) {
			try {
				for (String key : photoSlotDeleteViews.keySet()) {
					photoSlotDeleteViews.get(key).bringToFront();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (ivAddAuthor != null && ivAddAuthor.getVisibility() == View.VISIBLE) {
			ivAddAuthor.bringToFront();
		}

	}

	protected void addWarningBtn(ImageView imageView, WDPhotoSlot photoSlot) {
		LayoutParams layoutParams = getWarningBtnLayoutParams(imageView);
		ImageView warningBtn = photoSlotWarningViews.get(photoSlot.pslotName);
		if (warningBtn != null) {
			updateViewLayout(warningBtn, layoutParams);
		} else {
			warningBtn = new ImageView(getContext());
			addView(warningBtn, layoutParams);
			photoSlotWarningViews.put(photoSlot.pslotName, warningBtn);
		}
		warningBtn.setPadding(
				CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2),
				CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2),
				CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2),
				CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2));
		warningBtn.setVisibility(GONE);
		warningBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		warningBtn.setImageResource(R.drawable.btn_low_resolution_warn);
		warningBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

				String title = getContext().getResources().getString(
						R.string.low_resolution_title);
				String msgString = getContext().getResources().getString(
						R.string.low_resolution_message);
				builder.setTitle(title) //
						.setMessage(msgString)
						//
						.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.show();
			}
		});
	}

	protected LayoutParams getWarningBtnLayoutParams(ImageView imageView) {
		LayoutParams photoViewLayoutParams = (LayoutParams) imageView.getLayoutParams();
		LayoutParams warningBtnLayoutParams = new LayoutParams(
				CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 30),
				CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 30));
		warningBtnLayoutParams.leftMargin = photoViewLayoutParams.leftMargin
				+ photoViewLayoutParams.width
				- warningBtnLayoutParams.width
				- CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 4);
		warningBtnLayoutParams.topMargin = photoViewLayoutParams.topMargin
				+ photoViewLayoutParams.height
				- warningBtnLayoutParams.height
				- CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 4);
		return warningBtnLayoutParams;
	}


	protected void refreshWarningBtn(WDPhotoSlot photoSlot) {
		if (isLowResolutionPhotoSlot(photoSlot)) {
			ImageView photoSlotView = photoSlotViews.get(photoSlot.pslotName);
			if (photoSlotView == null) {
				return;
			}

			ImageView warningView = photoSlotWarningViews.get(photoSlot.pslotName);
			if (warningView != null) {
				LayoutParams lp = getWarningBtnLayoutParams(photoSlotView);
				updateViewLayout(warningView, lp);
				warningView.setVisibility(VISIBLE);
				warningView.bringToFront();
			}
		} else {
			ImageView warningView = photoSlotWarningViews.get(photoSlot.pslotName);
			if (warningView != null) {
				warningView.setVisibility(GONE);
			}
		}
	}

	protected void calculateSize(int maxWidth, int maxHeight) {
		DimensionHelper.getInstance().updateBGValue(photoBook.isSquare(), maxWidth);

		if (Math.abs(((float) maxHeight) / ((float) maxWidth) - DimensionHelper.getInstance().getPageRatio(photoBook)) > 0.01f) {
			if (((float) maxHeight) / ((float) maxWidth) > DimensionHelper.getInstance().getPageRatio(photoBook)) {
				width = maxWidth;
				height = CommonUtils.mathRound2Int(((float) maxWidth) * DimensionHelper.getInstance().getPageRatio(photoBook));
			} else {
				height = maxHeight;
				width = CommonUtils.mathRound2Int(((float) maxHeight) / DimensionHelper.getInstance().getPageRatio(photoBook));
			}
		} else {
			width = maxWidth;
			height = maxHeight;
		}

		// page width&height has been fixed, so the caption offsets are scaled to the page width.
		CAPTION_OFFSET = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5) / 839.0f * width;
		CAPTION_ADJUST = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1.5f) / 839.0f * width;
		CAPTION_WRAPPER_ADJUST = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2.5f) / 839.0f * width;
	}

	// ********************************************************************************************//
	// ************************************    public functions    ************************************//
	// ********************************************************************************************//
	public void enableTouch(boolean enable) {
		touchEnable = enable;
	}

	public void enablePhotoEdit(boolean enable) {
		photoEditEnable = enable;
	}

	public void enableSwipe(boolean enable) {
		swipeEnable = enable;
	}

	public void enableSingleTap(boolean enable) {
		singleTapEnable = enable;
	}

	public void enableDoubleTap(boolean enable) {
		doubleTapEnable = enable;
	}

	public void enableLongTap(boolean enable) {
		longTapEnable = enable;
	}


	public boolean isForbidAllTouch() {
		return forbidAllTouch;
	}

	public void setForbidAllTouch(boolean forbidAllTouch) {
		this.forbidAllTouch = forbidAllTouch;
	}

	// Forbids or allows all touch on this page and its photo views
	public void forbidAllTouch(boolean enabled) {
		forbidAllTouch = enabled;

		if (enabled) {
			photoEditEnable = false;
			this.setOnTouchListener(null);

            if (photoSlotViews != null) {
                for (ImageView view : photoSlotViews.values()) {
                    if (view instanceof ImageTouchView) {
                        ((ImageTouchView) view).setParentForceInterceptTouchEvent(true);
                        ((ImageTouchView) view).removeTouchSupport();
                    }
                }
            }
		} else {
			photoEditEnable = true;
			addGestureListener(true);

            if (photoSlotViews != null) {
                for (ImageView view : photoSlotViews.values()) {
                    if (view instanceof ImageTouchView) {
                        ((ImageTouchView) view).setParentForceInterceptTouchEvent(false);
                    }
                }
            }
		}
	}

	public void addOnClickSupport() {
		clickSupported = true;
	}


	public void removeOnClickSupport() {
		clickSupported = false;
		for (ImageView imageView : photoSlotViews.values()) {
			imageView.setOnTouchListener(null);
		}
		this.setOnTouchListener(null);
	}

	public void setIsEditingCaption(boolean isEditingCaption) {
		this.isEditingCaption = isEditingCaption;
	}

	@Override
    public boolean onImageSingleTapped(View touchedImageView, boolean isTapCaption, boolean isTapPhoto) {
		ImageTouchView imageView = (ImageTouchView) touchedImageView;
		imageView.removeTouchSupport();
		if (imageView.getPhoto() != null && imageView.getMaskHelper() != null && imageView.getMaskHelper().getRelativeMeta() != null) {
			imageView.getPhoto().setEditInfo(imageView.getMaskHelper().getRelativeMeta());
		}

		if (photoBookListener != null) {
			photoBookListener.onPageClicked(this, touchedImageView, isTapCaption, isTapPhoto);
		}

		return true;
	}

	@Override
    public boolean onImageDoubleTapped(View touchedImageView) {
		ImageTouchView imageView = (ImageTouchView) touchedImageView;
		imageView.removeTouchSupport();

		if (photoBookListener != null) {
			photoBookListener.onPageDoubleClicked(this, touchedImageView);
		}

		return true;
	}


	public void setPhotoBookListener(IWDPhotoBookListener listener) {
		this.photoBookListener = listener;
	}

	public IWDPhotoBookListener getPhotoBookListener() {
		return photoBookListener;
	}

	public void setPageLoadingListener(PageLoadingListener listener) {
		this.pageLoadingListener = listener;
	}

	public void notifyPhotoBookUpdated() {
		if (photoBookListener != null) {
			int index = page.getParent().getPageIndex(page);
			if (index < 0 && page != page.getParent().getCurrentPage() && page.getParent().getCurrentPage() != null) {
				index = page.getParent().getPageIndex(page.getParent().getCurrentPage());
			}
			photoBookListener.onPhotoBookChanged(index);
		}
	}

	protected void enlarge() {
		if (page.isMaskMode()) {
			Log.e(TAG, "enlarge: page is mask mode, need not shrink or enlarge");
			return;
		}

		if (page.getLayout() == WDPage.LayoutMode.ModeDefault) {
			changeLayoutMode(WDPage.LayoutMode.ModeEnlarge);
		} else {
			changeLayoutMode(WDPage.LayoutMode.ModeEnlargeCP);
		}
	}

	protected void shrink() {
		if (page.isMaskMode()) {
			Log.e(TAG, "shrink: page is mask mode, need not shrink or enlarge");
			return;
		}

		if (page.getLayout() == WDPage.LayoutMode.ModeEnlarge) {
			changeLayoutMode(WDPage.LayoutMode.ModeDefault);
		} else {
			changeLayoutMode(WDPage.LayoutMode.ModeDefaultCP);
		}
	}

	protected void switchBetweenEnlargeShrink() {
		if (page.isMaskMode()) {
			Log.e(TAG, "switchBetweenEnlargeShrink: page is mask mode, need not switch");
			return;
		}

		page.switchBetweenEnlargeShrink();
		if (isDrawFocusBorder) {
			savePhotoSlotReal2Cache();
			invalidate();
		}
		notifyPageUpdated();
		WDPhotoBookManager.getInstance().broadcastBookEdited();
	}

	public void changeLayout(WDLayoutTemplate template) {
		page.setLayoutTemplate(template);

		savePhotoSlotReal2Cache();
	}


	protected void changeLayoutMode(WDPage.LayoutMode mode) {
		page.setLayout(mode);
		if (page.getLayoutTemplate().isSocialTemplate()) {
			WDCaption c = page.getTypedCaption(WDCaptionSlot.CaptionType.Comments);
			if (c != null) {
				c.clearAllLineBreaksInfos();
			}
		}
	}

	protected void notifyPageUpdated() {
		internalRefresh();

		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
            public void run() {
				saveEditInfoToPhoto();
				if (photoBookListener != null) {
					photoBookListener.onPageChanged(WDPageView.this);
				}
			}
		});
	}

	public Bitmap getCachedBmpOfView() {
		Log.i(TAG, "WDPageView getCachedBmpOfView");
		int viewWidthPixels = 0;
		int viewHeightPixels = 0;
		if (getLayoutParams() != null && getMeasuredHeight() > 0) {
			ViewGroup.LayoutParams params = getLayoutParams();
			viewWidthPixels = params.width;
			viewHeightPixels = params.height;
			if (viewWidthPixels <= 0 || viewHeightPixels <= 0) {
				viewWidthPixels = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 400);
				viewHeightPixels = CommonUtils.mathRound2Int(viewWidthPixels * DimensionHelper.getInstance().getPageRatio(photoBook));
			}
			Bitmap viewBitmap = Bitmap.createBitmap(viewWidthPixels, viewHeightPixels, Bitmap.Config.ARGB_8888);
			Canvas myCanvas = new Canvas(viewBitmap);
			draw(myCanvas);
			return viewBitmap;
		} else {
			viewWidthPixels = width;
			viewHeightPixels = height;
			if (viewWidthPixels <= 0 || viewHeightPixels <= 0) {
				viewWidthPixels = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 400);
				viewHeightPixels = CommonUtils.mathRound2Int(viewWidthPixels * DimensionHelper.getInstance().getPageRatio(photoBook));
			}
			measure(viewWidthPixels, viewHeightPixels);
			Bitmap viewBitmap = Bitmap.createBitmap(viewWidthPixels, viewHeightPixels, Bitmap.Config.ARGB_8888);
			Canvas myCanvas = new Canvas(viewBitmap);
			layout(0, 0, viewWidthPixels, viewHeightPixels);
			draw(myCanvas);
			return viewBitmap;
		}
	}

	public void onPageTouched(MotionEvent event, boolean isLongPress) {
		int count = getChildCount();
		boolean isTapped = false;
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			float x = view.getX();
			float y = view.getY();
			float width = view.getWidth();
			float height = view.getHeight();
			if (event.getX() > x && event.getX() < x + width && event.getY() > y && event.getY() < y + height) {
				if (view instanceof ImageTouchView) {
					if (!isLongPress) {
						boolean isTapTextView = isClickOnCaption((int) event.getX(), (int) event.getY());
						boolean isTapPhotoView = isClickOnPhotos((int) event.getX(), (int) event.getY());
						onImageSingleTapped(view, isTapTextView, isTapPhotoView);
						isTapped = true;

					}
				}
			}
		}
		if (!isTapped) {
			ImageTouchView view = getImageViewByXY((int) event.getX(), (int) event.getY());
			m_gesture_imageView = view;

			if (isLongPress) {
				if (photoBookListener != null) {
					photoBookListener.onPageLongPressed(this, view);
				}
			} else {
				boolean isTapTextView = isClickOnCaption((int) event.getX(), (int) event.getY());
				boolean isTapPhotoView = isClickOnPhotos((int) event.getX(), (int) event.getY());
				onPageClicked(m_gesture_imageView, isTapTextView, isTapPhotoView);
			}
		}
	}

	public boolean isClickOnCaption(int x, int y) {
		boolean isClick = false;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			float x_v = view.getX();
			float y_v = view.getY();
			float width = view.getWidth();
			float height = view.getHeight();
			if (x >= x_v && x <= x_v + width && y >= y_v && y <= y_v + height) {
				if (view instanceof TextView) {
					isClick = true;
					break;
				}
			}
		}

		return isClick;
	}

	public boolean isClickOnPhotos(int x, int y) {
		boolean isClick = false;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			float x_v = view.getX();
			float y_v = view.getY();
			float width = view.getWidth();
			float height = view.getHeight();
			if (x >= x_v && x <= x_v + width && y >= y_v && y <= y_v + height) {
				if (view instanceof ImageTouchView) {
					isClick = true;
					break;
				}
			}
		}

		return isClick;
	}

	public ImageTouchView getImageViewByXY(int x, int y) {
		int count = getChildCount();
		ImageTouchView view = null;
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			float x_v = v.getX();
			float y_v = v.getY();
			float width = v.getWidth();
			float height = v.getHeight();
			if (x > x_v && x < x_v + width && y > y_v && y < y_v + height) {
				if (v instanceof ImageTouchView) {
					view = (ImageTouchView) v;
					break;
				}
			}
		}
		return view;

	}

	/**
	 * Enters edit status on the touched photo view when the page has a single photo slot.
	 * @param ev
	 * @return whether enter edit status successed
	 */
	public boolean enterEditStatus(MotionEvent ev) {
		int count = getChildCount();
		if (photoSlotViews.size() != 1) {
			return false;
		}
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			float x = view.getX();
			float y = view.getY();
			float width = view.getWidth();
			float height = view.getHeight();
			if (ev.getX() > x && ev.getX() < x + width && ev.getY() > y && ev.getY() < y + height) {
				if (view instanceof ImageTouchView) {
					ImageTouchView imageView = (ImageTouchView) view;
					imageView.addTouchSupport();
					LayoutParams para = (LayoutParams) view.getLayoutParams();
					MotionEvent mutliEvent = EasyTouchListener.generateMutliTouchEvent(ev);
					if (null == mutliEvent) {
						mutliEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 1, ev.getAction(),
								ev.getX() - para.leftMargin, ev.getY() - para.topMargin, 0);
					}

					imageView.dispatchTouchEvent(mutliEvent);
					mutliEvent.recycle();

					return true;
				}
			}
		}
		return false;
	}

	public void leaveEditStatus() {
		if (!isSwapPhoto()) {
			saveEditInfoToPhoto();
		}

		if (needShowWarnBtn) {
			refreshWarningBtn();
		}
	}

	private ImageTouchView getFirstImageTouchView() {
		ArrayList<WDPhotoSlot> photoSlots = page.getPhotoSlotList();
		if (photoSlots == null || photoSlots.size() <= 0) {
			Log.e(TAG, "getFirstImageTouchView--->photoSlots = null!");
			return null;
		}
		WDPhotoSlot photoSlot = photoSlots.get(0);
		ImageTouchView imageView = (ImageTouchView) getImageViewByPhotoSlot(photoSlot);
		if (imageView == null) {
			Log.e(TAG, "getFirstImageTouchView--->imageView = null!");
			return null;
		}

		return imageView;
	}

	public void saveEditInfoToPhoto() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view instanceof ImageTouchView) {
				ImageTouchView imageView = (ImageTouchView) view;
				imageView.removeTouchSupport();
				if (imageView.getPhoto() != null && imageView.getMaskHelper() != null && imageView.getMaskHelper().getRelativeMeta() != null) {
					String slotName = (String) imageView.getTag();
					WDPhoto photo = page.getPhoto(slotName);

					if ((getPageType() == WDPage.PageType.CoverFront || getPageType() == WDPage.PageType.CoverRear) && getPhotoSlotBySlotName(slotName) != null) {

						if (photo != null) {
							photo.setIsCover(true);
						}

						imageView.getPhoto().setIsCover(true);

						if (photo != null) {
							photo.setIsCover(true);
							if (photo.getEditInfo() != null) {
								imageView.getMaskHelper().setFitInit(photo.getEditInfo().fit_init);
							}
						}
					}

					if (photo != null) {
						photo.setEditInfo(imageView.getMaskHelper().getRelativeMeta());
					}

					imageView.getPhoto().setEditInfo(imageView.getMaskHelper().getRelativeMeta());
				}
			}
		}
	}

	public void onPageClicked(ImageTouchView touchedImageView, boolean isTapCaption, boolean isTapPhoto) {
		page.getParent().setCurrentPage(page);

		if (photoBookListener != null) {
			photoBookListener.onPageClicked(this, touchedImageView, isTapCaption, isTapPhoto);
		}
	}

	/**
	 *
	 * @param source
	 *            Photo source.
	 * @param photoWidth
	 * @param photoHeight
	 * @param scale
	 *            The current drawing canvas could be scaled.
	 * @param isPhotoRotated
	 *            Current photo is rotated or not.
	 * @param controlOption
	 * @param photoViewRect
	 * @return whether the photo is of low resolution
	 */
	public static boolean isLowResolution(Source source, int photoWidth, int photoHeight, float scale, boolean isPhotoRotated, PhotoEditHelperBase.ProperRectOption controlOption, RectF photoViewRect) {
		if (source == Source.Dropbox || source == Source.DropboxListAll) {
			// Dropbox photos are never flagged as low resolution
			return false;
		} else {
			// If the photo's width and height are less than what the photoviewrect's width and height indicate, then tags the photo as low resolution.
			float qualifiedLengthPixel = 0, photoRealViewLength = 0;
			float ppi = DeveloperPreferences.narmailPhotoPPI();
			if (source != Source.Local) {
				ppi = DeveloperPreferences.onlinePhotoPPI();
			}

			float qualifiedPhotoWidth = photoViewRect.width() * ppi * scale; // The least width to keep the photo's quality when photo is not rotated.
			float qualifiedPhotoHeight = photoViewRect.height() * ppi * scale;

			if (controlOption == PhotoEditHelperBase.ProperRectOption.Fit) {
				if (isPhotoRotated) {
					photoRealViewLength = photoWidth;
					qualifiedLengthPixel = qualifiedPhotoHeight;
				} else {
					photoRealViewLength = photoHeight;
					qualifiedLengthPixel = qualifiedPhotoHeight;
				}

				if (photoRealViewLength < qualifiedLengthPixel) {
					return true;
				}
				return false;
			} else if (controlOption == PhotoEditHelperBase.ProperRectOption.Fill) {
				if (isPhotoRotated) {
					if (photoHeight < qualifiedPhotoWidth || photoWidth < qualifiedPhotoHeight) {
						return true;
					}
					return false;
				} else {
					if (photoWidth < qualifiedPhotoWidth || photoHeight < qualifiedPhotoHeight) {
						return true;
					}
					return false;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * Whether any photo slot on this page is of low resolution.
	 * @return
	 */
	public boolean hasLowResolutionPhotoSlot() {
		boolean isLowResolution = false;
		ArrayList<WDPhotoSlot> photoSlots = page.getPhotoSlotList();
		if (photoSlots == null) {
			Log.e(TAG, "hasLowResolutionPhotoSlot--->photoSlots==null!");
			return false;
		}
		for (int i = 0; i < photoSlots.size(); i++) {
			WDPhotoSlot photoSlot = photoSlots.get(i);
			isLowResolution = isLowResolutionPhotoSlot(photoSlot);
			if (isLowResolution) {
				return true;
			}
		}
		return isLowResolution;
	}


	protected boolean needShowLowResInSocialBook() {
		if(!page.hasPhotoOrCaptionAdded()){
			return false;
		}

		return !((page.getPageType() == WDPage.PageType.Page && page.isSocialMode())
                || (page.getPageType() == WDPage.PageType.CoverFront && photoBook.isSocialBook()) || (page.getPageType() == WDPage.PageType.CoverRear && photoBook.isSocialBook())
                || (page.getPageType() == WDPage.PageType.CoverFrontBack && photoBook.isSocialBook()) || (page.getPageType() == WDPage.PageType.CoverRearBack && photoBook.isSocialBook())
                || (page.getPageType() == WDPage.PageType.AddPage && photoBook.isSocialBook()));
	}

    protected boolean isLowResolutionPhotoSlot(WDPhotoSlot photoSlot) {
        WDPhotoBook currentBook = this.photoBook;
        if (currentBook != null && currentBook.isSocialBook()) {
            return needShowLowResInSocialBook();
        }
        WDPhoto photo = this.page.getPhoto(photoSlot.pslotName);
        boolean lowResolution = false;
        if (photo == null) {
            return false;
        }
        ImageView slotView = this.photoSlotViews.get(photoSlot.pslotName);
        if (slotView == null) {
            return false;
        }
        PhotoEditHelper maskHelper = ((ImageTouchView) slotView).getMaskHelper();
        PhotoEditHelperBase.ImageMeta imageMeta;
        if (maskHelper == null) {
            imageMeta = photo.getEditInfo();
        } else {
            imageMeta = maskHelper.getRelativeMeta();
            if (maskHelper.getBitmap() == null) {
                return false;
            }
            if (maskHelper.getBitmap() == null) {
                return false;
            }
        }
        if (imageMeta == null) {
            return false;
        }
        WDPhotoItem selectedPhoto = photo.getSelectedPhoto();
        if (selectedPhoto != null && selectedPhoto.getSource() == Source.Dropbox) {
            return false;
        }
        if (selectedPhoto != null && selectedPhoto.getSource() == Source.Local && !TextUtils.isEmpty(selectedPhoto.uri)) {
            String lowerCase = selectedPhoto.uri.toLowerCase();
            if (lowerCase.endsWith("heic") || lowerCase.endsWith("heif")) {
                return false;
            }
        }
        if (selectedPhoto != null && selectedPhoto.getImageWidth() > 0 && selectedPhoto.getImageHeight() > 0) {
            int imageWidth = selectedPhoto.getImageWidth();
            int imageHeight = selectedPhoto.getImageHeight();
            // rotated by roughly 90 or 270 degrees
            boolean rotated = imageMeta != null && (imageMeta.rotate > 89.0f && imageMeta.rotate <= 91.0f
                    || imageMeta.rotate > 269.0f && imageMeta.rotate < 271.0f);
            if (imageWidth >= 1 && imageHeight >= 1 && maskHelper != null) {
                float printPageWidth = (photoSlot.wslot * DimensionHelper.getInstance().getPrintPageWidth(this.photoBook)) * (11.5f / DimensionHelper.getInstance().getPrintPageWidth(this.photoBook));
                float printPageHeight = (photoSlot.hslot * DimensionHelper.getInstance().getPrintPageHeight(this.photoBook)) * (8.5f / DimensionHelper.getInstance().getPrintPageHeight(this.photoBook));
                PhotoEditHelperBase.ProperRectOption currentOption = maskHelper.getCurrentOption();
                lowResolution = isLowResolution(selectedPhoto.getSource(), imageWidth, imageHeight, imageMeta.zoom, rotated,
                        currentOption, new RectF(0.0f, 0.0f, printPageWidth, printPageHeight));
            }
        }
        return lowResolution;
    }

    public void setDeletePageMode(boolean needDeleteMode) {
        this.needDeleteMode = needDeleteMode;
        internalRefresh();
    }

    public void enableShowAdd(boolean needShowAdd) {
        this.needShowAdd = needShowAdd;
    }

    public void enableGrayPhotoSlotBg(boolean needGrayPhotoSlotBg) {
        this.needGrayPhotoSlotBg = needGrayPhotoSlotBg;
    }

    public boolean isDeletePageMode() {
        return this.needDeleteMode;
    }

    public int getPageWidth() {
        return this.width;
    }

    public int getPageHeight() {
        return this.height;
    }

    public ImageTouchView getSelected_image_touche_view() {
        return this.selected_image_touche_view;
    }

    public void doPopupSelectPhotoPicker(View view) {
        ImageTouchView imageTouchView = this.selected_image_touche_view = (ImageTouchView) view;
        SelectPhotoPicker.show(getContext(), true, null, null, new SelectPhotoPicker.SelectPhotoPickerListener() {

            @Override
            public void photoSelected(String selectionKey, Photo photo, Album album, WDFaceResult faceResult) {
                WDPhoto newPhoto = new WDPhoto();
                String slotName = null;
                if (imageTouchView != null) {
                    slotName = (String) imageTouchView.getTag();
                    imageTouchView.removeMaskHelper();
                    imageTouchView.resetPhotoInfo();
                    if (WDPageView.this.page != null && WDPageView.this.page.isCoverFront() && WDPageView.this.page.isMultiSlot()) {
                        List<WDPhotoSlot> photoSlotList = WDPageView.this.page.getPhotoSlotList();
                        if (!(photoSlotList == null || photoSlotList.isEmpty() || WDPageView.this.photoSlotViews == null)) {
                            for (WDPhotoSlot next : photoSlotList) {
                                ImageView removed = WDPageView.this.photoSlotViews.remove(next.pslotName);
                                if (removed != null) {
                                    WDPageView.this.removeView(removed);
                                }
                            }
                        }
                        WDPageView.this.selected_image_touche_view = null;
                        WDPageView.this.m_gesture_imageView = null;
                    }
                }
                if (slotName != null && slotName.length() != 0) {
                    newPhoto.setSlotIndex(slotName);
                } else if (WDPageView.this.page.getLayoutTemplate().getSlotCount() > WDPageView.this.page.getAllPhotos().size()) {
                    if (!TextUtils.isEmpty(slotName)) {
                        newPhoto.setSlotIndex(slotName);
                    } else {
                        newPhoto.setSlotIndex(WDPageView.this.page.getPhotoSlotList().get(WDPageView.this.page.getAllPhotos().size()).pslotName);
                    }
                }
                WDPageView.this.page.addPhoto(newPhoto);
                WDPageView.this.page.setCurrentPhoto(newPhoto);
                newPhoto.setUseFaceInfo(true);
                WDPhotoItem addedItem = WDPageView.this.page.getParent().addPhotoForPhotoSlot(newPhoto, selectionKey, photo);
                PBFaceDetectController.getInstance().saveFacesDataToPhotoItem(faceResult, photo);
                WDPageView.this.page.initEditInfo(newPhoto.getSlotName(), newPhoto, new PhotoEditHelperBase.BitmapObject(addedItem.getItemID(), photo.width, photo.height));
                WDPageView.this.page.doSave();
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
                if (WDPageView.this.page.getPageType() == WDPage.PageType.CoverFront || WDPageView.this.page.getPageType() == WDPage.PageType.CoverRear) {
                    return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
                }
                // files larger than 50 MB are rejected
                if (!TextUtils.isEmpty(photo.size) && Long.parseLong(photo.size) > 52428800L) {
                    SelectPhotoPicker.PhotoWillSelectReturnType returnType = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                    returnType.setDialog(FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE), FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO));
                    return returnType;
                }
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public void photoUnselected(Photo photo) {
            }

            @Override
            public void pickerDismissed(Context context) {
                WDPageView.this.notifyPhotoBookUpdated();
            }

            @Override
            public ArrayList<String> getPreviewList() {
                List<WDPhotoItem> allPhotoItems = WDPageView.this.page.getAllPhotoItems();
                ArrayList<String> arrayList = new ArrayList<>();
                for (int i = 0; i < allPhotoItems.size(); i++) {
                    WDPhotoItem photoItem = allPhotoItems.get(i);
                    photoItem.getSource();
                    String photoId = photoItem.getPhotoId();
                    if (!TextUtils.isEmpty(photoId) && !arrayList.contains(photoId)) {
                        arrayList.add(photoId);
                    }
                }
                return arrayList;
            }

            @Override
            public boolean enterMultiTilesWorkflow() {
                return false;
            }

            @Override
            public void showSaveOrderDialog(Activity activity) {
            }

            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {
            }

            @Override
            public void pickerCancelled() {
            }

            @Override
            public void ProcessingNextOperation(Fragment fragment) {
            }

            @Override
            public HashMap<String, String> getDialogMessages() {
                return null;
            }

            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int selectedNumber) {
                return null;
            }
        });
    }

    public WDPhotoSlot getCurrentPhotoSlot() {
        WDPage wdPage = getWDPage();
        ArrayList<WDPhotoSlot> photoSlotList = this.page.getPhotoSlotList();
        String slotName = wdPage.getCurrentPhoto().getSlotName();
        if (photoSlotList == null || photoSlotList.isEmpty()) {
            return null;
        }
        Iterator<WDPhotoSlot> it = photoSlotList.iterator();
        while (it.hasNext()) {
            WDPhotoSlot next = it.next();
            if (next.pslotName.compareToIgnoreCase(slotName) == 0) {
                return next;
            }
        }
        return null;
    }

    public void doEnlargeShrink() {
        if (this.page.isMaskMode()) {
            Log.e(TAG, "doEnlargeShrink: page is mask mode, need not shrink or enlarge");
        } else if (!this.page.isCover()) {
            switchBetweenEnlargeShrink();
        }
    }

    public void doShowLogo(boolean show) {
        this.page.getParent().getPageCoverRear().setLogoShown(show);
        notifyPageUpdated();
    }

    public void doShowDedication(boolean show) {
        this.page.getParent().getPageCoverRear().setShowDediction(show);
        notifyPageUpdated();
    }

    public void doShowProfile(boolean show) {
        this.page.getParent().getPageCoverRear().setProfilePhotoShown(show);
        notifyPageUpdated();
    }

    public WDCaption getCaption() {
        List<WDCaption> allCaptions = this.page.getAllCaptions();
        if (allCaptions == null || allCaptions.size() <= 0) {
            return null;
        }
        return allCaptions.get(0).copy();
    }

    public void setCaption(WDCaption caption) {
        this.page.removeCaptions();
        this.page.addCaption(caption);
        this.page.doSave();
        caption.setParent(this.page);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (!(getParent() == null || this.forbidAllTouch)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        Log.d("test touch" + hashCode(), "onInterceptTouchEvent event = " + motionEvent);
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Log.d("test touch" + hashCode(), "onTouchEvent event = " + motionEvent);
        return super.onTouchEvent(motionEvent);
    }

    public boolean isSwapPhoto() {
        return this.isSwapPhoto;
    }

    public void setM_gesture_imageView(ImageTouchView imageTouchView) {
        this.m_gesture_imageView = imageTouchView;
        if (imageTouchView != null && isMultiPhotoSlot() && this.isDrawFocusBorder) {
            invalidate();
        }
    }

    public ImageTouchView getM_gesture_imageView() {
        ImageTouchView gestureImageView = this.m_gesture_imageView;
        if (gestureImageView == null) {
            if (this.m_photoSlotsCache.size() > 0) {
                this.m_gesture_imageView = (ImageTouchView) getImageViewByPhotoSlot(this.m_photoSlotsCache.get(0));
            } else {
                ArrayList<WDPhotoSlot> photoSlotList = this.page.getPhotoSlotList();
                if (photoSlotList != null && photoSlotList.size() > 0) {
                    this.m_gesture_imageView = (ImageTouchView) getImageViewByPhotoSlot(photoSlotList.get(0));
                }
            }
        } else {
            try {
                WDPhoto photo = gestureImageView.getPhoto();
                ImageTouchView imageTouchView = (ImageTouchView) getImageViewByPhotoSlotName(photo.getSlotName());
                // the slot now shows a different photo: follow the view of that slot
                if (!photo.equals(imageTouchView.getPhoto())) {
                    this.m_gesture_imageView = imageTouchView;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.m_gesture_imageView;
    }


    public void addGestureListener(final boolean photoEdit) {
        if (forbidAllTouch) {
            Log.e(TAG, "addGestureListener failed, because forbidAllTouch is true ");
            return;
        }
        photoEditEnable = photoEdit;

        setOnTouchListener(new EasyTouchListener(this, photoEditEnable, new EasyTouchListener.IEasyTouchListener() {

            @Override
            public boolean onEasyTouch(View v, MotionEvent event) {
                Log.d("test touch"," onEasyTouch "+ event);
                if (!touchEnable) {
                    return true;
                }

                if (event == null) {
                    Log.e(TAG, "onEasyTouch: event == null");
                    return true;
                }
                int count = event.getPointerCount();
                System.out.println("PageView - onEasyTouch--->>> count = " + count);

                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = (int)event.getX();
                        mDownY = (int)event.getY();
                        mOffset2Top = (int) (event.getRawY() - mDownY);
                        mOffset2Left = (int) (event.getRawX() - mDownX);

                        m_gesture_imageView = getImageViewByXY((int)event.getX(), (int)event.getY());
                        if (m_gesture_imageView != null) {
                            if (m_isBorderShown && page.getPageType() == WDPage.PageType.Page) {
                                if (CONST_MIN_PHOTOSLOT_WIDTH <= 0 || CONST_MIN_PHOTOSLOT_HEIGHT <= 0) {
                                    RectF rect = page.getLayoutTemplate().getDefaultLayoutMargins();
                                    CONST_MIN_PHOTOSLOT_WIDTH = (int)(height * 0.19f + rect.left);
                                    CONST_MIN_PHOTOSLOT_HEIGHT = (int)(height * 0.19f + rect.top);
                                }

                                isDragHandle = false;
                                if (event.getPointerCount() == 1) {
                                    isDragHandle = isClickDownOnHandle(mDownX, mDownY);
                                }

                                m_gesture_imageView = getImageViewByXY((int)event.getX(), (int)event.getY());

                                if (isDragHandle) {
                                    Log.d(TAG, "onEasyTouch--->ACTION_DOWN: isDragHandle!");

                                    if (needShowWarnBtn) {
                                        showWarningBtn(false);
                                    }

                                    return true;
                                }
                            }

                            if (!isClickSelectedSlot() && isChangeLayoutEditMode()) {
                                invalidate();
                            }

                            if (photoEditEnable) {
                                m_gesture_imageView.setChangeCoverModeListener(new CoverModeHelper(page, getFirstImageTouchView()));
                                m_gesture_imageView.enableGesture(photoEditEnable);
                                m_gesture_imageView.addTouchSupport();
                                m_gesture_imageView.dispatchTouchEvent(event);
                            }
                        }
                        else {
                            System.out.println("onTouchEvent--->>>1 m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int curX = (int)event.getX();
                        int curY = (int)event.getY();
                        if (m_gesture_imageView != null) {
                            if (isSwapPhoto() && isMultiPhotoSlot() && event.getPointerCount() == 1) {
                                if (mFirstDragX == -1) {
                                    mFirstDragX = curX;
                                }

                                if (mFirstDragY == -1) {
                                    mFirstDragY = curY;
                                }

                                if (Math.abs(curX - mFirstDragX) >= 5
                                        || Math.abs(curY - mFirstDragY) >= 5) {
                                    m_gesture_imageView.setVisibility(View.INVISIBLE);
                                }

                                onDragItem(curX, curY);
                            } else if (isDragHandle && m_isBorderShown && event.getPointerCount() == 1
                                    && !m_gesture_imageView.isInMovingAnimation()
                                    && page.getPageType() == WDPage.PageType.Page) {
                                doDynamicChangelayout(curX, curY);
                            } else {
                                if (photoEditEnable) {
                                    m_gesture_imageView.dispatchTouchEvent(event);
                                }
                            }
                        }
                        else {
                            System.out.println("onTouchEvent--->>>3 m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (m_gesture_imageView != null) {
                            if (isSwapPhoto && isMultiPhotoSlot()) {
                                ImageTouchView target = getImageViewByXY((int)event.getX(), (int)event.getY());
                                try {
                                    swapPhoto(m_gesture_imageView, target);
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }

                                mFirstDragX = mFirstDragY = -1;
                                if (needShowWarnBtn) {
                                    refreshWarningBtn();
                                }

                                if (photoEditEnable) {
                                    m_gesture_imageView.dispatchTouchEvent(event);
                                    m_gesture_imageView.removeTouchSupport();
                                    leaveEditStatus();
                                }
                                else {
                                    System.out.println("onTouchEvent--->>>2 m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
                                }

                                Log.d(TAG, "onEasyTouch--->ACTION_UP: isSwapPhoto!");
                                isSwapPhoto = false;
                                if (photoBookListener != null) {
                                    photoBookListener.setDirty(true);
                                }
                                m_gesture_imageView = target;

                                invalidate();
                            } else {
                                removeDragImage();

                                if (isDragHandle && m_isBorderShown) {
                                    Log.d(TAG, "onEasyTouch--->ACTION_UP: isDragHandle!");
                                    isDragHandle = false;

                                    validSlotData();

                                    savePhotoSlotCache2Real();

                                    if (needShowWarnBtn) {
                                        refreshWarningBtn();
                                    }
                                } else {
                                    if (photoEditEnable) {
                                        m_gesture_imageView.setImageChangeListener(WDPageView.this);
                                        m_gesture_imageView.dispatchTouchEvent(event);
                                        m_gesture_imageView.removeTouchSupport();
                                        leaveEditStatus();
                                    }
                                }
                            }
                        }
                        else {
                            System.out.println("onTouchEvent--->>>2 m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
                            removeDragImage();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        System.out.println("WDPageView - onEasyTouch--->>>ACTION_CANCEL count = " + count);
                        isDragHandle = false;
                        if (m_gesture_imageView != null) {
                            if (isSwapPhoto && isMultiPhotoSlot()) {
                                isSwapPhoto = false;
                                mFirstDragX = mFirstDragY = -1;
                                invalidate();
                            } else {
                                removeDragImage();
                            }

                            if (photoEditEnable) {
                                m_gesture_imageView.dispatchTouchEvent(event);
                            }
                        }
                        else {
                            System.out.println("onTouchEvent--->>>m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
                            removeDragImage();
                        }
                        break;
                    default:
                        if (m_gesture_imageView == null) {
                            m_gesture_imageView = getImageViewByXY((int)event.getX(), (int)event.getY());
                        }

                        if (m_gesture_imageView != null && photoEditEnable) {
                            m_gesture_imageView.enableGesture(photoEditEnable);
                            m_gesture_imageView.setImageChangeListener(WDPageView.this);
                            m_gesture_imageView.dispatchTouchEvent(event);
                        }
                        else {
                            System.out.println("onTouchEvent--->>>m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
                        }
                        break;
                }

                return true;
            }

            @Override
            public boolean onEnterEditStatus(View v, MotionEvent e) {
                System.out.println("onEnterEditStutas--->>>");
                return enterEditStatus(e);
            }

            @Override
            public void onLeaveEditStatus() {
                System.out.println("onLeaveEditStutas--->>>");
                leaveEditStatus();
            }

            @Override
            public void onSingleTap(int touchX, int touchY) {
                if (!singleTapEnable) {
                    Log.e(TAG, "onSingleTap--->return, singleTapEnable = " + singleTapEnable);
                    return;
                }
                if (!touchEnable) {
                    Log.e(TAG, "onSingleTap--->return, touchEnable = " + touchEnable);
                    return;
                }

                String imageTag = null;
                if (page != null && page.getLayoutTemplate() != null) {
                    String strCaptionKey = isClickCaption(touchX, touchY);
                    String strSentimentKey = isClickGraphic(touchX, touchY);
                    List<String> strList = getWDPage().getLayoutTemplate().getZOrderWithLayoutMode(page.getLayout());
                    boolean bIsRequestedRedraw = false;
                    boolean bClickOnPhoto = false;
                    imageTag = isClickPhoto(touchX, touchY);
                    if (page.isCoverRear()) {
                        if (TextUtils.equals(strCaptionKey, "dedication")) {
                            bIsRequestedRedraw = photoBookListener.onCaptionClicked(WDPageView.this, null, page.getDedicationSlot());
                        }
                        if (bIsRequestedRedraw) {
                            return;
                        }


                    }
                    if (strList != null) {
                        for (int i = strList.size() - 1; i >= 0; --i) {
                            String strItemKey = strList.get(i);
                            if (TextUtils.equals(imageTag, strItemKey)) {
                                bClickOnPhoto = true;
                                break;
                            } else if (TextUtils.equals(strSentimentKey, strItemKey)) {
                                WDGraphicSlot slot = getWDPage().getSentimentSlot(strSentimentKey);
                                if (slot != null) {
                                    if (photoBookListener != null) {
                                        bIsRequestedRedraw = photoBookListener.onSentimentClicked(WDPageView.this, null, slot);
                                    }
                                    if (bIsRequestedRedraw) {
                                        break;
                                    }
                                }
                            } else if (TextUtils.equals(strCaptionKey, strItemKey)) {
                                WDCaptionSlot slot = page.getCaptionSlot(strCaptionKey);
                                if (slot != null && slot.captionType != WDCaptionSlot.CaptionType.Normal
                                        && slot.captionType != WDCaptionSlot.CaptionType.Comments) {
                                    bIsRequestedRedraw = true;
                                }
                                if (photoBookListener != null) {
                                    bIsRequestedRedraw = photoBookListener.onCaptionClicked(WDPageView.this, null, slot);
                                }
                                if (bIsRequestedRedraw) {
                                    break;
                                }
                            }
                        }
                    }

                    if (!bClickOnPhoto && bIsRequestedRedraw) {
                        return;
                    }
                }

                m_gesture_imageView = getImageViewByXY(touchX, touchY);
                if (m_gesture_imageView == null) {
                    if (page.getPageType() != WDPage.PageType.CoverFront
                            && page.getPageType() != WDPage.PageType.CoverRear
                            && page.getPageType() != WDPage.PageType.CoverRearBack
                            && page.getPageType() != WDPage.PageType.CoverFrontBack) {
                        Log.e(TAG, "onSingleTap--->return, m_gesture_imageView == null");
                    }
                }

                if (m_gesture_imageView != null) {
                    m_gesture_imageView.setImageChangeListener(WDPageView.this);
                }
                if ((page.getPageType() == WDPage.PageType.CoverFront && !page.isMultiSlot())
                        || (page.getPageType() == WDPage.PageType.CoverRear && !page.isMultiSlot())
                        || (page.getPageType() == WDPage.PageType.CoverFrontBack)
                        || (page.getPageType() == WDPage.PageType.CoverRearBack)) {

                    boolean bIsClickOnCaption = isClickOnCaption(touchX, touchY);
                    boolean bIsClickOnPhotos = isClickOnPhotos(touchX, touchY);
                    onPageClicked(m_gesture_imageView, bIsClickOnCaption, bIsClickOnPhotos);
                } else {
                    if (m_gesture_imageView != null) {
                        page.getParent().setCurrentPage(page);
                        page.setCurrentPhoto(m_gesture_imageView.getPhoto());

                        if (m_gesture_imageView != null) {
                            imageTag = (String) m_gesture_imageView.getTag();
                        }
                        if (isDrawFocusBorder && isSelectedPhotoSlotAdded(imageTag)) {
                            savePhotoSlotReal2Cache();
                            invalidate();
                        } else {
                            boolean bIsClickOnCaption = isClickOnCaption(touchX, touchY);
                            boolean bIsClickOnPhotos = isClickOnPhotos(touchX, touchY);
                            onImageSingleTapped(m_gesture_imageView, bIsClickOnCaption, bIsClickOnPhotos);
                        }
                    } else {
                        System.out.println("Error!!! WDPageView.onSingleTap--->>>m_gesture_imageView==null");
                        if (photoBookListener != null) {
                            boolean bIsClickOnCaption = isClickOnCaption(touchX, touchY);
                            boolean bIsClickOnPhotos = isClickOnPhotos(touchX, touchY);
                            photoBookListener.onPageClicked(WDPageView.this, m_gesture_imageView, bIsClickOnCaption, bIsClickOnPhotos);
                        }
                    }
                }
            }

            @Override
            public void onDoubleTap(int touchX, int touchY) {
                if (!doubleTapEnable) {
                    Log.e(TAG, "onDoubleTap--->return, doubleTapEnable = " + doubleTapEnable);
                    return;
                }
                if (!touchEnable) {
                    Log.e(TAG, "onDoubleTap--->return, touchEnable = " + touchEnable);
                    return;
                }

                m_gesture_imageView = getImageViewByXY(touchX, touchY);
                if ((m_gesture_imageView != null && m_gesture_imageView.getPhoto() != null)
                            || page.isSocialMode()) {
                    if (page != null && page.isSocialMode()) {
                        m_gesture_imageView = getM_gesture_imageView();
                        if (m_gesture_imageView == null) {
                            Log.e(TAG, "onDoubleTap: gesture image view is NULL");
                            return;
                        }
                    }

                    page.getParent().setCurrentPage(page);
                    page.setCurrentPhoto(m_gesture_imageView.getPhoto());
                    if (m_gesture_imageView.getOnImageTappedListener() != null) {
                        onImageDoubleTapped(m_gesture_imageView);
                    } else {
                        m_gesture_imageView.on2Tpas();
                    }

                    if (isDrawFocusBorder) {
                        savePhotoSlotReal2Cache();
                        invalidate();
                    }

                    m_gesture_imageView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                } else {
                    System.out.println("Error!!! WDPageView.onDoubleTap--->>>m_gesture_imageView==null");
                }
            }

            @Override
            public void onLongPress_S(int touchX, int touchY) {
                if (!longTapEnable) {
                    Log.e(TAG, "onLongPress_S--->return, longTapEnable = " + longTapEnable);
                    return;
                }
                if (!touchEnable) {
                    Log.e(TAG, "onLongPress_S--->return, touchEnable = " + touchEnable);
                    return;
                }

                m_gesture_imageView = getImageViewByXY(touchX, touchY);

                if (m_gesture_imageView != null) {
                    page.getParent().setCurrentPage(page);
                    page.setCurrentPhoto(m_gesture_imageView.getPhoto());

                    //swap the photo slot
                    if (isChangeLayoutEditMode) {
                        savePhotoSlotReal2Cache();
                        invalidate();

                        if (isMultiPhotoSlot() && !isDragHandle && !m_gesture_imageView.isInMovingAnimation()) {
                            if (m_gesture_imageView != null && m_gesture_imageView.getPhoto() != null) {
                                isSwapPhoto = true;

                                m_gesture_imageView.setDrawingCacheEnabled(true);
                                mDragBitmap = Bitmap.createBitmap(m_gesture_imageView.getDrawingCache());
                                m_gesture_imageView.destroyDrawingCache();

                                mPoint2ItemTop = mDownY - m_gesture_imageView.getTop();
                                mPoint2ItemLeft = mDownX - m_gesture_imageView.getLeft();
                                createDragImage(mDragBitmap, mDownX, mDownY);
                                int iTransparency = PersistData.instance().getInt("page_dragging_transparency", 75);
                                if (iTransparency < 100) {
                                    m_gesture_imageView.setVisibility(View.INVISIBLE);
                                }
                                m_gesture_imageView.setVisibility(View.GONE);
                            } else {
                                Log.e(TAG, "WDPageView.onLongPress_S--->m_gesture_imageView==null");
                            }
                        }
                    } else if (photoBookListener != null) {
                        photoBookListener.onPageLongPressed(WDPageView.this, m_gesture_imageView);
                    }
                } else {
                    System.out.println("Error!!! WDPageView.onLongPress_S--->>>m_gesture_imageView==null");

                    if (page.getPageType() == WDPage.PageType.CoverRear) {
                        if (photoBookListener != null) {
                            photoBookListener.onPageLongPressed(WDPageView.this, m_gesture_imageView);
                        }
                    }
                }
            }

            @Override
            public void onLongPress_L(int touchX, int touchY) {
                Log.d(TAG, "onLongPress_L--->longTapEnable = " + longTapEnable);
                onLongPress_S(touchX, touchY);
            }

            @Override
            public void onPageLeftSwipe() {
                if (!swipeEnable) {
                    Log.e(TAG, "onPageLeftSwipe--->return, swipeEnable = " + swipeEnable);
                    return;
                }
                if (!touchEnable) {
                    Log.e(TAG, "onPageLeftSwipe--->return, touchEnable = " + touchEnable);
                    return;
                }

                if (photoBookListener != null) {
                    photoBookListener.onPageLeftSwipe(WDPageView.this);
                }
            }

            @Override
            public void onPageRightSwipe() {
                if (!swipeEnable) {
                    Log.e(TAG, "onPageRightSwipe--->return, swipeEnable = " + swipeEnable);
                    return;
                }
                if (!touchEnable) {
                    Log.e(TAG, "onPageRightSwipe--->return, touchEnable = " + touchEnable);
                    return;
                }

                if (photoBookListener != null) {
                    photoBookListener.onPageRightSwipe(WDPageView.this);
                }
            }
        }));
    }

	
	
	
	/////////////////////////////////////////////////////////////////////////////
	///////////               Click Response                  ///////////////////
	/////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 判断是否点击了caption/dedication,若有点击则返回其slotName(caption)，无点击则返回null
	 * @param px:全屏下x坐标
	 * @param py:全屏下y坐标
	 * @return slotName
	 */
	protected String isClickCaption(int px ,int py)
	{
		HashMap<String,PageTextView> captionSlotViewsClone = new HashMap<String,PageTextView>(captionSlotViews);

		//加上dedication
		if(null != dedicationSlotView && dedicationSlotView.getParent().equals(this))
			captionSlotViewsClone.put("dedication", dedicationSlotView);

		if(captionSlotViewsClone != null && captionSlotViewsClone.size() > 0)
		{
			Iterator<Map.Entry<String, PageTextView>> iter = captionSlotViewsClone.entrySet().iterator();
			while (iter.hasNext()) 
			{
				Map.Entry entry = (Map.Entry) iter.next();
				TextView tv = (TextView) entry.getValue();
				
				int left = tv.getLeft();
				int right = tv.getRight();
				int top = tv.getTop();
				int bottom = tv.getBottom();
				if((px > left) && px < right && py > top && py < bottom)
				{
					Log.d("WDPageView","onClick caption");
					return entry.getKey().toString();
				}
			}
		}
		return null;
	}
	
	/**
	 * 判断是否点击了Graphic,若有点击则返回其slotName(Graphic)，无点击则返回null
	 * @param px:全屏下x坐标
	 * @param py:全屏下y坐标
	 * @return slotName
	 */
	protected String isClickGraphic(int px ,int py)
	{
		if(this.graphicSlotViews != null && graphicSlotViews.size() > 0)
		{
			for (Map.Entry<String, ImageView> entry : graphicSlotViews.entrySet()) {
				ImageView imageView = entry.getValue();
				
				int left = imageView.getLeft();
				int right = imageView.getRight();
				int top = imageView.getTop();
				int bottom = imageView.getBottom();
				
				if((px > left) && (px < right) && (py > top) && (py < bottom))
				{
					Log.d("WDPageView","onClick isClickGraphic");
					return entry.getKey();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 判断是否点击了photo,若有点击则返回其slotName(photo)，无点击则返回null
	 * @param px:全屏下x坐标
	 * @param py:全屏下y坐标
	 * @return slotName
	 */
	protected String isClickPhoto(int px ,int py)
	{
		if(photoSlotViews != null && photoSlotViews.size() > 0)
		{
			for (Map.Entry<String, ImageView> entry : photoSlotViews.entrySet()) {
				ImageView imageView = entry.getValue();
				
				int left = imageView.getLeft();
				int right = imageView.getRight();
				int top = imageView.getTop();
				int bottom = imageView.getBottom();
				if((px > left) && (px < right) && (py > top) && (py < bottom))
				{
					Log.d("WDPageView","onClick isClickPhoto");
					return entry.getKey();
				}
			}
		}
		return null;
	}		
	
	/////////////////////////////////////////////////////////////////////////////
	///////////               Update View                     ///////////////////
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * //把边框显示出来
	 * @param isShow
	 */
	protected void showBorderView(boolean isShow) {	
		if(foregroundView != null)
		{
			foregroundView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * //封面设置封面高亮框
	 */
	public void showCoverBorder()
	{
		//显示封面边框
		if(foregroundView != null)
		{
			boolean isSquare = (page != null && page.isSquare());
			foregroundView.setBackgroundResource(isSquare ? R.drawable.page_border_cover_square : R.drawable.page_border_cover);
			foregroundView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * //选择背景色是最近颜色时，背景view的处理
	 * @param isShow
	 */
	protected void showPageBgView(boolean isShow) {	
		if(bgView != null)
		{
			bgView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}	
	
	/**
	 * //单页进入编辑页模式
	 */
	public void updateViewInEditPageMode()
	{
		showBorderView(false);
	}
	
	/**
	 * //判断是否可以添加单页背景
	 */
	public boolean isAddIconShown()
	{
		return !this.page.hasPhotoOrCaptionAdded();
	}

	/**
	 * //判断是否是多photo-slot的页
	 */
	public boolean isMultiPhotoSlot()
	{
		return (page != null && page.isMultiSlot());
	}
	
	/**
	 * //判断是否只有caption的页
	 */
	public boolean isCaptionOnly()
	{
		return (page != null && page.isTemplateTextOnly());
	}
	
	/**
	 * //判断是否全部包含slot中全部已经放置照片
	 */
	public boolean isAllPhotoSlotAdded()
	{
		//当前page的slot列表
		ArrayList<WDPhotoSlot> slotList = page.getPhotoSlotList();
		//当前page中的所有photo列表
		List<WDPhoto> photoList = page.getAllPhotos();
		
		return (photoList != null && slotList != null && photoList.size() == slotList.size());
	}
	
	/**
	 * 判断已选中slot是否已经放置了照片
	 * @param slotName
	 * @return
	 */
	public boolean isSelectedPhotoSlotAdded(String slotName)
	{
		if(slotName == null)
		{
			return false;
		}
		//当前page中的所有photo列表
		List<WDPhoto> photoList = page.getAllPhotos();
		for (WDPhoto photo:photoList)
		{
			if (photo.getSlotName()!=null&&photo.getSlotName().compareToIgnoreCase(slotName)==0) 
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 当前页是否处于更换模板的取景状态
	 * @return
	 */
	public boolean isChangeLayoutEditMode() {
		return isChangeLayoutEditMode;
	}

	/**
	 * //更新更换模板的页状态
	 * @param isChangeLayoutEditMode
	 */
	protected void setIsChangeLayoutEditMode(boolean isChangeLayoutEditMode) {
		this.isChangeLayoutEditMode = isChangeLayoutEditMode;
	}	
	
	
	/**
	 * //判断是否显示了focus邊框
	 */
	public boolean isDrawFocusBorder()
	{
		return isDrawFocusBorder;
	}
	/**
	 * //更新显示了focus邊框的状态
	 */
	public void setIsDrawFocusBorder(boolean b)
	{
		isDrawFocusBorder = b;
	}	

	/**
	 * 返回指定slotName所指定的PhotoSlot
	 * @param slotName
	 */
	public WDPhotoSlot getPhotoSlotBySlotName(String slotName)
	{
		if (TextUtils.isEmpty(slotName))
		{
			Log.e(TAG, "getPhotoSlotBySlotName--->slotName==null!");
			return null;
		}
		
		//返回该页所有PhotoSlot的信息
		ArrayList<WDPhotoSlot> slotList = page.getPhotoSlotList();
		
		WDPhotoSlot slot = null;
		if(slotList != null)
		{
			for (Iterator<WDPhotoSlot> iterator = slotList.iterator(); iterator.hasNext();)
			{
				WDPhotoSlot tmpSlot = iterator.next();
				
				if (tmpSlot.pslotName.equalsIgnoreCase(slotName))
				{
					slot = tmpSlot;
					break;
				}
			}
		}
		return slot;
	}

	/**
	 * 返回指定slotName所指定的GraphicSlot
	 * @param slotName
	 */
	public WDGraphicSlot getGraphicSlotBySlotName(String slotName)
	{
		if (TextUtils.isEmpty(slotName))
		{
			Log.e(TAG, "getGraphicSlotBySlotName--->slotName==null!");
			return null;
		}
		
		//返回该页所有GraphicSlot的信息
		WDGraphicSlot slot = null;
		if (page!=null&&page.getLayoutTemplate()!=null) {
			ArrayList<WDGraphicSlot> slotList = page.getLayoutTemplate()
					.getLayoutTemplateCoverSlots(page.getLayout());
			if(slotList != null)
			{
				for (Iterator<WDGraphicSlot> iterator = slotList.iterator(); iterator.hasNext();)
				{
					WDGraphicSlot tmpSlot = iterator.next();
					
					if (tmpSlot.gslotName.equalsIgnoreCase(slotName))
					{
						slot = tmpSlot;
						break;
					}
				}
			}
		}		
		
		return slot;
	}	
	
	/**
	 * 返回当前选中的PhotoSlot(当有多个photo-slot时使用，耗时用{@link #getSelectedPhotoSlotCache}替代)
	 * @return
	 */
	public WDPhotoSlot getSelectedPhotoSlot()
	{
		if (m_gesture_imageView == null)
		{
			m_gesture_imageView = getM_gesture_imageView();
			Log.e(TAG, "getSelectedPhotoSlot--->slot==null!");
			
			//返回当前选中的photoslot
			if(m_gesture_imageView == null)
			{
				return null;
			}
		}
		
		//返回所选slot的slotName
		String slotName = (String) m_gesture_imageView.getTag();
		
		//返回该页所有PhotoSlot的信息
		ArrayList<WDPhotoSlot> slotList = page.getPhotoSlotList();
		
		WDPhotoSlot slot = null;
		if(slotList != null && !slotList.isEmpty())
		{
			for (Iterator<WDPhotoSlot> iterator = slotList.iterator(); iterator.hasNext();)
			{
				WDPhotoSlot tmpSlot = iterator.next();
				if (tmpSlot.pslotName.equalsIgnoreCase(slotName))
				{
					slot = tmpSlot;
					break;
				}
			}
		}
		return slot;
	}	

	/**
	 * 返回当前选中的PhotoSlot(当有多个photo-slot时建议使用，形成了cache数据)
	 * @return
	 */
	public WDPhotoSlot getSelectedPhotoSlotCache()
	{
		if (m_gesture_imageView == null)
		{
			m_gesture_imageView = getM_gesture_imageView();
			Log.e(TAG, "getSelectedPhotoSlot--->slot==null!");
			
			//返回当前选中的photoslot
			if(m_gesture_imageView == null)
			{
				return null;
			}
		}
		
		//返回所选slot的slotName
		String slotName = (String) m_gesture_imageView.getTag();
		
		WDPhotoSlot slot = null;
		for (Iterator<WDPhotoSlot> iterator = m_photoSlotsCache.iterator(); iterator.hasNext();)
		{
			WDPhotoSlot tmpSlot = iterator.next();
			if (tmpSlot.pslotName.equalsIgnoreCase(slotName))
			{
				slot = tmpSlot;
				break;
			}
		}
		return slot;
	}
	
	/**
	 * 返回指定slot所gesture-imageView
	 * @return
	 */
	public ImageView getImageViewByPhotoSlot(WDPhotoSlot slot)
	{
		if (slot == null)
		{
			Log.e(TAG, "getImageViewByPhotoSlot--->slot==null!");
			return null;
		}

		if (photoSlotViews == null)
		{
			Log.e(TAG, "getImageViewByPhotoSlot--->photoSlotViews==null!");
			return null;
		}
		
		return photoSlotViews.get(slot.pslotName);
	}
	
	/**
	 * 返回指定slotName所指定的gesture-imageView
	 * @return
	 */
	public ImageView getImageViewByPhotoSlotName(String slotName)
	{
		if (TextUtils.isEmpty(slotName))
		{
			Log.e(TAG, "getImageViewByPhotoSlotName--->slotName==null!");
			return null;
		}

		if (photoSlotViews == null)
		{
			Log.e(TAG, "getImageViewByPhotoSlot--->photoSlotViews==null!");
			return null;
		}
		
		return photoSlotViews.get(slotName);
	}
	
	/**
	 * 在页被画出时，画slot边框
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		refreshBorder();
	}
	
	/**
	 * 在页被画出时，画光栅化区域
	 * @param canvas
	 */
	private void refreshRasterAreas(Canvas canvas)
	{
		boolean isShowRasterAreaBorder = PersistData.instance().getBoolean("ShowRasterAreaBorder", false);
		
		if(isShowRasterAreaBorder)
		{
			ArrayList<WDSlot> rasterAreaList = page.getLayoutTemplate().getRasterAreasWithLayoutMode(page.getLayout());
			if (rasterAreaList == null)
			{
				return;
			}
			
			if(m_paint_rasterarea == null)
			{
				m_paint_rasterarea = new Paint();
				m_paint_rasterarea.setAntiAlias(true);
				m_paint_rasterarea.setColor(Color.argb(255, 67, 110, 238));
				m_paint_rasterarea.setStyle(Paint.Style.STROKE);
				m_paint_rasterarea.setStrokeWidth(2);
			}
			
			WDSlot rasterArea;
			RectF rectF;
			for (Iterator<WDSlot> iterator = rasterAreaList.iterator(); iterator.hasNext();) 
			{
				rasterArea = iterator.next();
				rectF = new RectF(width*rasterArea.xslot, height*rasterArea.yslot, width*(rasterArea.xslot+rasterArea.wslot), height*(rasterArea.yslot+rasterArea.hslot));
				canvas.drawRect(rectF, m_paint_rasterarea);
			}
		}
	}
	
	private void refreshBorder()
	{
		//每页设置中可以设置该页中PhotoSlot的边框是否显示
		if(page != null && page.getLayoutTemplate()!=null)
		{
			if(page.getLayoutTemplate().isHidePhotoSlotBorder())
			{
				//不显示边框
				if (borderView != null) {
					 borderView.setVisibility(View.GONE); 
				}
				return;
			}
		}

		//是否显示boder
		m_isBorderShown = m_gesture_imageView != null && isMultiPhotoSlot() && isDrawFocusBorder;
		if(borderView != null)
		{
			 borderView.setVisibility(m_isBorderShown ? View.VISIBLE : View.GONE);
		}
		
		//border没显示,不画boder和handle
		if(!m_isBorderShown)
		{
			return;
		}
		
		//替换照片的边框显示，使用cache中的slot数据显示
		WDPhotoSlot slot = getSelectedPhotoSlotCache();
		if (isSwapPhoto()) 
		{
			if (mCurrentTargetSlotName!=null&&getPhotoSlotBySlotName(mCurrentTargetSlotName)!=null) 
			{
				slot=getPhotoSlotBySlotName(mCurrentTargetSlotName);
			}
		}
		if(slot == null)
		{
			Log.e(TAG, "draw--->slot==null!");
			return;
		}

		if (!isSelectedPhotoSlotAdded(slot.pslotName) && !isSwapPhoto()) 
		{
			Log.e(TAG, "draw-->photo is not added! slot = "+slot.pslotName);
			//重置为第一个放入的PhotoSlot
			ArrayList<WDPhotoSlot> slotList = page.getPhotoSlotList();
			WDPhotoSlot firstSlot=null;
			if(slotList != null && !slotList.isEmpty())
			{
				for (Iterator<WDPhotoSlot> iterator = slotList.iterator(); iterator.hasNext();)
				{
					WDPhotoSlot candidate = iterator.next();
					
					if (isSelectedPhotoSlotAdded(candidate.pslotName))
					{
						firstSlot=candidate;
						break;
					}
				}
			}
			if (firstSlot==null) 
			{
				m_gesture_imageView=null;
				//Invalidate border view
				if(borderView != null)
				{
					borderView.invalidate(page, null, width, height, null, null);
				}
				return;
			}
			slot=firstSlot;
			m_gesture_imageView=(ImageTouchView) getImageViewByPhotoSlot(firstSlot);			
		}
		
		/**
		 * 每次点击imageView的时候，判断是否在不同的photoSlot中
		 */
		if(m_BHDrawParam == null)
		{
			m_BHDrawParam = new BorderHandleHelper.BHDrawParam();
		}
		if (TextUtils.isEmpty(m_previousDrawPhotoSlotName) || !m_previousDrawPhotoSlotName.equalsIgnoreCase(slot.pslotName)) 
		{
			m_BHDrawParam.reset();
			m_previousDrawPhotoSlotName = slot.pslotName;
		}
		
		ArrayList<WDGraphicSlot> graphicSlotList=null;
		//Handle
		if (page.getPageType()==WDPage.PageType.Page&&!page.isMaskMode()) 
		{
			//check whether 4 handles could show
			checkHandle(slot, m_BHDrawParam);
		}
		else if(page.getPageType() == WDPage.PageType.CoverFront||page.getPageType() == WDPage.PageType.CoverRear || (page.getPageType() == WDPage.PageType.Page && page.isMaskMode()))
		{
			//封面、封底 || 页-展平模式：需要获取graphicSlotList
			try {
				graphicSlotList = page.getLayoutTemplate().getLayoutTemplateCoverSlots(page.getLayout());
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
		
		//Invalidate border view
		if(borderView != null)
		{
			borderView.invalidate(page, slot, width, height, m_BHDrawParam, graphicSlotList);
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		refreshRasterAreas(canvas);
	}
	
	protected void checkHandle(WDPhotoSlot currentSlot, BorderHandleHelper.BHDrawParam param)
	{
		if (currentSlot == null)
		{
			Log.e(TAG, "checkHandle--->slot==null!");
			return;
		}
		
		if (param == null)
		{
			Log.e(TAG, "checkHandle--->param==null!");
			return;
		}
		
		int squareLen = width;
		int squareHig = height;
		
		//因为像素过低，为了提高handle的精度
		if(squareLen < 100)
		{
			squareLen *= 100;
		}
		if(squareHig < 100)
		{
			squareHig *= 100;
		}
		
		//解决边线之间的判断误差
		int gap = 30;
		
		WDPhotoSlot otherSlot;
		//返回该页所有PhotoSlot的信息
		ArrayList<WDPhotoSlot> slotList = page.getPhotoSlotList();
		for (Iterator<WDPhotoSlot> iterator = slotList.iterator(); iterator.hasNext();)
		{
			otherSlot = iterator.next();
			if (currentSlot.pslotName.equalsIgnoreCase(otherSlot.pslotName)) 
			{
				continue;
			}
			
			//check whether otherslot's right/bottm is equal to current slot's left/top
			if (!param.isHandleOnLeft&&Math.abs(currentSlot.xslot*squareLen-(otherSlot.xslot*squareLen+otherSlot.wslot*squareLen))<=gap) 
			{
				param.isHandleOnLeft=true;
			}
			if (!param.isHandleOnTop&&Math.abs(currentSlot.yslot*squareHig-(otherSlot.yslot*squareHig+otherSlot.hslot*squareHig))<=gap) 
			{
				param.isHandleOnTop=true;
			}
			
			//check whether otherslot's left/top is equal to current slot's right/bottom
			if (!param.isHandleOnRight&&Math.abs((currentSlot.xslot*squareLen+currentSlot.wslot*squareLen)-otherSlot.xslot*squareLen)<=gap) 
			{
				param.isHandleOnRight=true;
			}
			if (!param.isHandleOnBottom&&Math.abs((currentSlot.yslot*squareHig+currentSlot.hslot*squareHig)-otherSlot.yslot*squareHig)<=gap) 
			{
				param.isHandleOnBottom=true;
			}
		}
	}
	
	/**
	 * 判断当前操作的slot是否跟之前画的一样
	 * @return
	 */
	protected boolean isClickSelectedSlot()
	{
		//在down的时候判断当前slot是否有handle
		ImageView firstSlot = getImageViewByPhotoSlotName(m_previousDrawPhotoSlotName);
		
		//返回当前选中的photoslot
		if(m_gesture_imageView != null && firstSlot != null)
		{
			//返回所选slot的slotName
			String slotName = (String) m_gesture_imageView.getTag();
			String firstSlotName = (String) firstSlot.getTag();
			if(!slotName.equalsIgnoreCase(firstSlotName))
			{
				Log.e(TAG,"isClickDownOnHandle--->different slot!");
				return false; //非法
			}
		}
		return true;
	}

    protected synchronized boolean isClickDownOnHandle(int x, int y) {
        if (!this.isChangeLayoutEditMode) {
            return false;
        }

        if (m_photoSlotsCache != null && m_photoSlotsCache.size() > 0) {
            this.isClickSelectedSlot();
            m_currentSlot = this.getSelectedPhotoSlot();

            boolean isClickOnHandle = false;
            RectF layoutMargins = page.getLayoutTemplate().getDefaultLayoutMargins();
            Rect r_handle_x = new Rect(x-40, 0, x+40, height);
            // fullbleed don't change range
            if ((page.getLayout()==WDPage.LayoutMode.ModeEnlarge || page.getLayout()==WDPage.LayoutMode.ModeEnlargeCP) &&
                (Math.abs(x)<=40 || Math.abs(x-width)<=40)) {
                m_currentSlot.isHandleOnLeft = false;
                m_currentSlot.isHandleOnRight = false;
            } else if ((page.getLayout()==WDPage.LayoutMode.ModeDefault || page.getLayout()==WDPage.LayoutMode.ModeDefaultCP) &&
                    (Math.abs(x-layoutMargins.left*width)<=40 || Math.abs(x-(width-layoutMargins.right*width))<=40)) {
                m_currentSlot.isHandleOnLeft = false;
                m_currentSlot.isHandleOnRight = false;
            } else {
                m_currentSlot.isHandleOnLeft = r_handle_x.contains((int) (m_currentSlot.xslot * width), 1);
                m_currentSlot.isHandleOnRight = r_handle_x.contains((int) (m_currentSlot.xslot * width + m_currentSlot.wslot * width), 1);
            }
            if (m_currentSlot.isHandleOnLeft || m_currentSlot.isHandleOnRight) {
                isClickOnHandle = true;
            }
            Rect r_handle_y = new Rect(0, y-40, width, y+40);
            // fullbleed don't change range
            if ((page.getLayout()==WDPage.LayoutMode.ModeEnlarge || page.getLayout()==WDPage.LayoutMode.ModeEnlargeCP) &&
                (Math.abs(y)<=40 || Math.abs(y-height)<=40)) {
                m_currentSlot.isHandleOnTop = false;
                m_currentSlot.isHandleOnBottom = false;
            } else if ((page.getLayout()==WDPage.LayoutMode.ModeDefault || page.getLayout()==WDPage.LayoutMode.ModeDefaultCP) &&
                    (Math.abs(y-layoutMargins.top*height)<=40 || Math.abs(y-(height-layoutMargins.bottom*height))<=40)) {
                m_currentSlot.isHandleOnTop = false;
                m_currentSlot.isHandleOnBottom = false;
            } else {
                m_currentSlot.isHandleOnTop = r_handle_y.contains(1, (int) (m_currentSlot.yslot * height));
                m_currentSlot.isHandleOnBottom = r_handle_y.contains(1, (int) (m_currentSlot.yslot * height + m_currentSlot.hslot * height));
            }
            if (m_currentSlot.isHandleOnTop || m_currentSlot.isHandleOnBottom) {
                isClickOnHandle = true;
            }

            // check other slots, merge invalid handle
            ArrayList<WDPhotoSlot> list = page.getPhotoSlotList();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    WDPhotoSlot s = list.get(i);
                    WDPhotoSlot s_cache = m_photoSlotsCache.get(i);

                    if (m_currentSlot.pslotName.equalsIgnoreCase(s.pslotName)) {
                        s.copy(m_currentSlot);
                        s_cache.copy(m_currentSlot);
                    } else {
                        s.reset();

                        if (m_currentSlot.isHandleOnLeft || m_currentSlot.isHandleOnRight) {
                            if (m_currentSlot.isHandleOnLeft) {
                                s.isHandleOnRight = Math.abs((m_currentSlot.xslot * width) - ((s.xslot * width) + (s.wslot * width))) <= (float) 30.0;
                            }
                            if (m_currentSlot.isHandleOnRight && !s.isHandleOnRight) {
                                s.isHandleOnRight = Math.abs((m_currentSlot.xslot * width + m_currentSlot.wslot * width) - ((s.xslot * width) + (s.wslot * width))) <= (float) 30.0;
                            }
                            s_cache.isHandleOnRight = s.isHandleOnRight;

                            if (m_currentSlot.isHandleOnRight) {
                                s.isHandleOnLeft = Math.abs((m_currentSlot.xslot * width + m_currentSlot.wslot * width) - (s.xslot * width)) <= (float) 30.0;
                            }
                            if (m_currentSlot.isHandleOnLeft && !s.isHandleOnLeft) {
                                s.isHandleOnLeft = Math.abs((m_currentSlot.xslot * width) - (s.xslot * width)) <= (float) 30.0;
                            }
                            s_cache.isHandleOnLeft = s.isHandleOnLeft;
                        }

                        if (m_currentSlot.isHandleOnTop || m_currentSlot.isHandleOnBottom) {
                            if (m_currentSlot.isHandleOnTop) {
                                s.isHandleOnBottom = Math.abs((m_currentSlot.yslot * height) - (s.yslot * height + s.hslot * height)) <= (float) 30.0;
                            }
                            if (m_currentSlot.isHandleOnBottom && !s.isHandleOnBottom) {
                                s.isHandleOnBottom = Math.abs((m_currentSlot.yslot * height + m_currentSlot.hslot * height) - (s.yslot * height + s.hslot * height)) <= (float) 30.0;
                            }
                            s_cache.isHandleOnBottom = s.isHandleOnBottom;

                            if (m_currentSlot.isHandleOnBottom) {
                                s.isHandleOnTop = Math.abs((m_currentSlot.yslot * height + m_currentSlot.hslot * height) - (s.yslot * height)) <= (float) 30.0;
                            }
                            if (m_currentSlot.isHandleOnTop && !s.isHandleOnTop) {
                                s.isHandleOnTop = Math.abs((m_currentSlot.yslot * height) - (s.yslot * height)) <= (float) 30.0;
                            }
                            s_cache.isHandleOnTop = s.isHandleOnTop;
                        }
                    }
                }
            }

            // find minium photoslot on every direction
            prepareMiniumSlots();

            return isClickOnHandle;
        } else {
            Log.e(TAG, "isClickDownOnHandle--->m_photoSlotsCache==null!");
            return false;
        }
    }

    // cache minium photoslot on every direction, used to get limit LayoutParams
    protected synchronized void prepareMiniumSlots() {
        m_miniumSlot_Left = null;
        m_miniumSlot_Top = null;
        m_miniumSlot_Right = null;
        m_miniumSlot_Bottom = null;

        ArrayList<WDPhotoSlot> list = page.getPhotoSlotList();
        for (int i = 0; i < m_photoSlotsCache.size(); i++) {
            WDPhotoSlot s = list.get(i);
            WDPhotoSlot s_cache = m_photoSlotsCache.get(i);

            if (s_cache.isHandleOnRight) {
                if (m_miniumSlot_Left != null) {
                    if (m_miniumSlot_Left.xslot < s.xslot) {
                        m_miniumSlot_Left = s;
                    }
                } else {
                    m_miniumSlot_Left = s;
                }
            }
            if (s_cache.isHandleOnBottom) {
                if (m_miniumSlot_Top != null) {
                    if (m_miniumSlot_Top.yslot < s.yslot) {
                        m_miniumSlot_Top = s;
                    }
                } else {
                    m_miniumSlot_Top = s;
                }
            }
            if (s_cache.isHandleOnLeft) {
                if (m_miniumSlot_Right != null) {
                    if (m_miniumSlot_Right.wslot > s.wslot) {
                        m_miniumSlot_Right = s;
                    }
                } else {
                    m_miniumSlot_Right = s;
                }
            }
            if (s_cache.isHandleOnTop) {
                if (m_miniumSlot_Bottom != null) {
                    if (m_miniumSlot_Bottom.hslot > s.hslot) {
                        m_miniumSlot_Bottom = s;
                    }
                } else {
                    m_miniumSlot_Bottom = s;
                }
            }
        }
    }

    protected synchronized void doDynamicChangelayout(int p_x, int p_y) {
        if (m_currentSlot == null) {
            Log.e(TAG, "doDynamicChangelayout--->m_currentSlot==null!");
            return;
        }

        if (m_photoSlotsCache != null && m_photoSlotsCache.size() > 0) {
            int new_x = p_x-mDownX;
            int new_y = p_y-mDownY;
            Log.d(TAG, "doDynamicChangelayout--->new_x = "+new_x+", new_y = "+new_y);

            ArrayList<WDPhotoSlot> list = page.getPhotoSlotList();
            // minium slot size
            int minium_width = CONST_MIN_PHOTOSLOT_WIDTH;
            int minium_height = CONST_MIN_PHOTOSLOT_HEIGHT;
            boolean isChangeHorizontal = false;
            boolean isChangeVertical = false;
            for (int i = 0; list != null && i < list.size(); i++) {
                WDPhotoSlot s = list.get(i);

                if (s.isHandleOnLeft || s.isHandleOnRight) {
                    isChangeHorizontal = true;
                }
                if (s.isHandleOnTop || s.isHandleOnBottom) {
                    isChangeVertical = true;
                }
            }
            Log.d(TAG, "doDynamicChangelayout--->p_x = "+p_x+", p_y = "+p_y);
            // full bleed, move out of range
            if (page.getLayout()==WDPage.LayoutMode.ModeEnlarge || page.getLayout()==WDPage.LayoutMode.ModeEnlargeCP) {
                if (isChangeHorizontal) {
                    if (p_x < (int)(CONST_MIN_PHOTOSLOT_WIDTH + m_rt_DefaultLayoutMargins.left*width)) {
                        Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range < . p_x = "+p_x);
                        p_x = (int)(CONST_MIN_PHOTOSLOT_WIDTH + m_rt_DefaultLayoutMargins.left*width);
                    }
                    if (p_x > width-(int)(CONST_MIN_PHOTOSLOT_WIDTH + m_rt_DefaultLayoutMargins.left*width)) {
                        Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range > . p_x = "+p_x);
                        p_x = width-(int)(CONST_MIN_PHOTOSLOT_WIDTH + m_rt_DefaultLayoutMargins.left*width);
                    }
                    new_x = p_x-mDownX;
                }
                if (isChangeVertical) {
                    if (p_y < (int)(CONST_MIN_PHOTOSLOT_HEIGHT + m_rt_DefaultLayoutMargins.top*height)) {
                        Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range < . p_y = "+p_y);
                        p_y = (int)(CONST_MIN_PHOTOSLOT_HEIGHT + m_rt_DefaultLayoutMargins.top*height);
                    }
                    if (p_y > height-(int)(CONST_MIN_PHOTOSLOT_HEIGHT + m_rt_DefaultLayoutMargins.top*height)) {
                        Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range > . p_y = "+p_y);
                        p_y = height-(int)(CONST_MIN_PHOTOSLOT_HEIGHT + m_rt_DefaultLayoutMargins.top*height);
                    }
                    new_y = p_y-mDownY;
                }
            }

            for (int i = 0; i < list.size(); i++) {
                WDPhotoSlot s = list.get(i);
                WDPhotoSlot s_cache = m_photoSlotsCache.get(i);

                ImageView imageView = this.getImageViewByPhotoSlot(s);
                if (imageView == null) {
                    Log.e(TAG, "doDynamicChangelayout--->imageView = null! slot = "+s.pslotName);
                    continue;
                }

                if (!s.isHandleOnLeft && !s.isHandleOnTop && !s.isHandleOnRight && !s.isHandleOnBottom) {
                    Log.d(TAG, "doDynamicChangelayout--->no need to move! slot = "+s.pslotName);
                    continue;
                }

                LayoutParams layoutParams = new LayoutParams(
                        CommonUtils.mathRound2Int(s.wslot * width), CommonUtils.mathRound2Int(s.hslot * height));
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.leftMargin = CommonUtils.mathRound2Int(s.xslot * width);
                layoutParams.topMargin = CommonUtils.mathRound2Int(s.yslot * height);

                if (s.isHandleOnLeft) {
                    Log.d(TAG, "doDynamicChangelayout--->isHandleOnLeft: name = "+s.pslotName);
                    if (new_x >= 0) {
                        // current slot minium size
                        if (((s.wslot * width) - Math.abs(new_x)) < (float) minium_width) {
                            new_x = (int) ((s.wslot*width) - (float)minium_width);
                        }
                        // horizontal
                        if (m_miniumSlot_Right != null && s.wslot > m_miniumSlot_Right.wslot &&
                                ((m_miniumSlot_Right.wslot * width) - Math.abs(new_x)) < (float) minium_width) {
                            new_x = (int) ((m_miniumSlot_Right.wslot*width) - (float)minium_width);
                        }
                    } else {
                        if (m_miniumSlot_Left != null &&
                                ((m_miniumSlot_Left.wslot * width) - Math.abs(new_x)) < (float) minium_width) {
                            new_x = (int) ((m_miniumSlot_Left.wslot*width) - (float)minium_width)*-1;
                        }
                    }
                    layoutParams.leftMargin += new_x;
                    layoutParams.width -= new_x;
                }
                if (s.isHandleOnRight) {
                    Log.d(TAG, "doDynamicChangelayout--->isHandleOnRight: name = "+s.pslotName);
                    if (new_x >= 0) {
                        if (m_miniumSlot_Right != null &&
                                ((m_miniumSlot_Right.wslot * width) - Math.abs(new_x)) < (float) minium_width) {
                            new_x = (int) ((m_miniumSlot_Right.wslot*width) - (float)minium_width);
                        }
                    } else {
                        if (((s.wslot * width) - Math.abs(new_x)) < (float) minium_width) {
                            new_x = (int) ((s.wslot*width) - (float)minium_width)*-1;
                        }
                        // horizontal
                        if (m_miniumSlot_Left != null && s.wslot > m_miniumSlot_Left.wslot &&
                                ((m_miniumSlot_Left.wslot * width) - Math.abs(new_x)) < (float) minium_width) {
                            new_x = (int) ((m_miniumSlot_Left.wslot*width) - (float)minium_width)*-1;
                        }
                    }
                    layoutParams.width += new_x;
                }
                if (s.isHandleOnTop) {
                    Log.d(TAG, "doDynamicChangelayout--->isHandleOnTop: name = "+s.pslotName);
                    if (new_y >= 0) {
                        if (((s.hslot * height) - Math.abs(new_y)) < (float) minium_height) {
                            new_y = (int) ((s.hslot*height) - (float)minium_height);
                        }
                        // vertical
                        if (m_miniumSlot_Bottom != null && s.hslot > m_miniumSlot_Bottom.hslot &&
                                ((m_miniumSlot_Bottom.hslot * height) - Math.abs(new_y)) < (float) minium_height) {
                            new_y = (int) ((m_miniumSlot_Bottom.hslot*height) - (float)minium_height);
                        }
                    } else {
                        if (m_miniumSlot_Top != null &&
                                ((m_miniumSlot_Top.hslot * height) - Math.abs(new_y)) < (float) minium_height) {
                            new_y = (int) ((m_miniumSlot_Top.hslot*height) - (float)minium_height)*-1;
                        }
                    }
                    layoutParams.topMargin += new_y;
                    layoutParams.height -= new_y;
                }
                if (s.isHandleOnBottom) {
                    Log.d(TAG, "doDynamicChangelayout--->isHandleOnBottom: name = "+s.pslotName);
                    if (new_y >= 0) {
                        if (m_miniumSlot_Bottom != null &&
                                ((m_miniumSlot_Bottom.hslot * height) - Math.abs(new_y)) < (float) minium_height) {
                            new_y = (int) ((m_miniumSlot_Bottom.hslot*height) - (float)minium_height);
                        }
                    } else {
                        if (((s.hslot * height) - Math.abs(new_y)) < (float) minium_height) {
                            new_y = (int) ((s.hslot*height) - (float)minium_height)*-1;
                        }
                        // vertical
                        if (m_miniumSlot_Top != null && s.hslot > m_miniumSlot_Top.hslot &&
                                ((m_miniumSlot_Top.hslot * height) - Math.abs(new_y)) < (float) minium_height) {
                            new_y = (int) ((m_miniumSlot_Top.hslot*height) - (float)minium_height)*-1;
                        }
                    }
                    layoutParams.height += new_y;
                }

                s_cache.xslot = (float)layoutParams.leftMargin / this.width;
                s_cache.yslot = (float)layoutParams.topMargin / this.height;
                s_cache.wslot = (float)layoutParams.width / this.width;
                s_cache.hslot = (float)layoutParams.height / this.height;
                invalidate();
                imageView.setLayoutParams(layoutParams);

                m_isDirty = true;
                refreshImageTouchViewByCache((ImageTouchView)imageView);
            }
        } else {
            Log.e(TAG, "doDynamicChangelayout--->m_photoSlotsCache==null!");
        }
    }

	
	protected synchronized void validSlotData() {
		for (int i = 0; i < m_photoSlotsCache.size(); i++) {
			WDPhotoSlot slot1 = m_photoSlotsCache.get(i);
			RectF r1 = new RectF(slot1.xslot * width, slot1.yslot * height, slot1.xslot * width + slot1.wslot * width, slot1.yslot * height + slot1.hslot * height);
			for (int j = i + 1; j < m_photoSlotsCache.size(); j++) {
				WDPhotoSlot slot2 = m_photoSlotsCache.get(j);
				RectF r2 = new RectF(slot2.xslot * width, slot2.yslot * height, slot2.xslot * width + slot2.wslot * width, slot2.yslot * height + slot2.hslot * height);
				if (RectF.intersects(r1, r2)) {
					if (r1.bottom > r2.top && r1.bottom < r2.bottom) {
						Log.e(TAG, "validSlotData - vertical");
						slot1.hslot -= (r1.bottom - r2.top + 0.01f * width) / height;
					}
					if (r1.right > r2.left && r1.right < r2.right) {
						Log.e(TAG, "validSlotData - horizontal");
						slot1.wslot -= (r1.right - r2.left + 0.01f * width) / width;
					} 
				}
			}
			if (slot1.wslot < 0) {
				for (int j = 0; j < m_photoSlotsCache.size(); j++) {
					WDPhotoSlot slot2 = m_photoSlotsCache.get(j);
					if (!slot1.pslotName.equalsIgnoreCase(slot2.pslotName) && Math.abs(slot1.yslot - slot2.yslot) <= 0.01f
							&& slot1.xslot < slot2.xslot) {
						if (((slot2.xslot - 0.01f - slot1.xslot) < slot1.wslot && slot1.wslot > 0) || slot1.wslot < 0) {
							slot1.wslot = slot2.xslot - 0.01f - slot1.xslot;
						}
					}
				}
			}
			if (slot1.hslot < 0) {
				for (int j = 0; j < m_photoSlotsCache.size(); j++) {
					WDPhotoSlot slot2 = m_photoSlotsCache.get(j);
					if (!slot1.pslotName.equalsIgnoreCase(slot2.pslotName) && Math.abs(slot1.xslot - slot2.xslot) <= 0.01f
							&& slot1.yslot < slot2.yslot) {
						if (((slot2.yslot - 0.01f - slot1.yslot) < slot1.hslot && slot1.hslot > 0) || slot1.hslot < 0) {
							slot1.hslot = slot2.yslot - 0.01f - slot1.yslot;
						}
					}
				}
			}
		}
	}

	public synchronized void savePhotoSlotCache2Real() {
		int slotsSize = m_photoSlotsCache.size();
		WDPhotoSlot slot = null, newSlot;
		for (int i = 0; i < slotsSize; i++) {
			slot = m_photoSlotsCache.get(i);
            newSlot = new WDPhotoSlot();
			newSlot.copy(slot);
			page.setPhotoSlot(slot.pslotName, newSlot);
            page.updateOppositeLayoutModeSlotData(slot);
		}

		if (photoBookListener != null) {
			photoBookListener.setDirty(m_isDirty);
			m_isDirty = false;
		}
	}

	protected void savePhotoSlotReal2Cache() {
		if (m_photoSlotsCache.size() > 0) {
			m_photoSlotsCache.clear();
		}
		ArrayList<WDPhotoSlot> photoSlots = page.getPhotoSlotList();
		if (photoSlots == null) {
			Log.e(TAG, "savePhotoSlotReal2Cache--->photoSlots == null");
			return;
		}
		WDPhotoSlot slot, newSlot;
		for (int i = 0; i < photoSlots.size(); i++) {
			slot = photoSlots.get(i);
			newSlot = new WDPhotoSlot(slot);
			m_photoSlotsCache.add(newSlot);
		}
	}

	protected void showWarningBtn(boolean visible) {
		int count = m_photoSlotsCache.size();
		WDPhotoSlot slot = null;
		for (int i = 0; i < count; i++) {
			slot = m_photoSlotsCache.get(i);
			ImageView warningBtn = photoSlotWarningViews.get(slot.pslotName);
			if (warningBtn != null) {
				if(photoBook != null && photoBook.isSocialBook()) {
					warningBtn.setVisibility(needShowLowResInSocialBook() ? VISIBLE : GONE);
				} 
				else {
					warningBtn.setVisibility((visible) ? VISIBLE : GONE);
				}
			}
		}
	}
	
	protected void swapPhoto(final ImageTouchView from, final ImageTouchView to) {
		if (isSwapping) {
			Log.e(TAG, "swapPhoto: isSwapping = true");
			return;
		}
		if (from == null) {
			onSwapPhotoFinished();
			Log.e(TAG, "swapPhoto--->from==null!");
			return;
		}
		if (to == null) {
			onSwapPhotoFinished();
			Log.e(TAG, "swapPhoto--->to==null!");
			return;
		}

		String fromSlot = (String) from.getTag();
		String toSlot = (String) to.getTag();

		Log.d(TAG, "swapPhoto--->" + fromSlot + " to " + toSlot);
		
		// Same slot case
		if (fromSlot.equalsIgnoreCase(toSlot)) {
			Log.d(TAG, "swapPhoto--->same slot!");
			onSwapPhotoFinished();
			return;
		}

		// get original mask helper
		PhotoEditHelper fromHelper = from.getMaskHelper();
		PhotoEditHelper toHelper = to.getMaskHelper();
		
		// 1. swap the model
		WDPhoto photo_from = page.getPhoto(fromSlot);
		WDPhoto photo_to = page.getPhoto(toSlot);
		
		if (photo_from == null) {
			to.removeMaskHelper();
		} 
		
		if (photo_to == null) {
			from.removeMaskHelper();
		}
		
		if (photo_from == null) {
			Log.e(TAG, "swapPhoto--->photo_from==null!");
		} else {
			photo_from.setSlotIndex(toSlot);
		}
		
		if (photo_to == null) {
			Log.e(TAG, "swapPhoto--->photo_to==null!");
		} else {
			photo_to.setSlotIndex(fromSlot);
		}

		// 2. swap in animation
		Bitmap fromBitmap = null;
		if (null != from.getDrawable()) {
			fromBitmap = ((BitmapDrawable) from.getDrawable()).getBitmap();
		}
		
		WDPhotoSlot fromSlotObj = getPhotoSlotBySlotName(toSlot);
		PhotoEditHelper fromSlotEditHelper = getSlotEditHelper(fromSlotObj, mDragImageView, fromBitmap);

		ImageTouchView secondDragImageView = new ImageTouchView(getContext());
		secondDragImageView.setSlotName(toSlot);
		secondDragImageView.setPhotoEditListener(this);
		
		Bitmap toBitmap = null;
		if (null != to.getDrawable()) {
			toBitmap = ((BitmapDrawable) to.getDrawable()).getBitmap();
		}
		WDPhotoSlot toSlotObj = getPhotoSlotBySlotName(fromSlot);
		PhotoEditHelper toSlotEditHelper = getSlotEditHelper(toSlotObj, secondDragImageView, toBitmap);

		List<Animator> animatorItems = new ArrayList<Animator>();
		
		FrameLayout.LayoutParams fromParam = getLayoutParamsBySlot(getPhotoSlotBySlotName(fromSlot));
		FrameLayout.LayoutParams toParam = getLayoutParamsBySlot(getPhotoSlotBySlotName(toSlot));
		if (mFrameLayout != null) {
			animatorItems.add(createSecondDragViewAnimation(to, secondDragImageView, fromParam, toParam, toHelper, toSlotEditHelper));
			mFrameLayout.bringChildToFront(mDragImageView);
		}

		WindowManager.LayoutParams toParams = new WindowManager.LayoutParams();
		toParams.format = PixelFormat.TRANSLUCENT;
		toParams.gravity = Gravity.TOP | Gravity.LEFT;
		toParams.x = mOffset2Left + toParam.leftMargin;
		toParams.y = mOffset2Top - (CommonUtils.isStatusBarShown(getContext()) ? mStatusHeight : 0) + toParam.topMargin;
		toParams.width = toParam.width;
		toParams.height = toParam.height;
		animatorItems.add(createDragimageAnimations(toParams));
		
		if (fromHelper != null) {
			mDragImageView.setScaleType(ImageView.ScaleType.MATRIX);
			mDragImageView.setInitialMaskHelper(fromHelper);
			Animator maskHelperAnimator = mDragImageView.getAnimatorToMaskHelper(fromSlotEditHelper, true);
			if (maskHelperAnimator != null) animatorItems.add(maskHelperAnimator);
		} else {
			mDragImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		from.setPhoto(photo_to);
		to.setPhoto(photo_from);
		to.setVisibility(View.GONE);
		
		refresh();
		if ((mFlag == null || !mFlag.isSpineView)) {
			new Handler().post(new Runnable() {
				public void run() {
					if (mSyncPageView != null) mSyncPageView.refresh();
				}
			});
		}
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animatorItems);
		animatorSet.setDuration(200);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				isSwapping = true;
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				isSwapping = false;
				from.setVisibility(View.VISIBLE);
				to.setVisibility(View.VISIBLE);
				onSwapPhotoFinished();
			}
			@Override
			public void onAnimationCancel(Animator animation) {
				onSwapPhotoFinished();
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animatorSet.start();
	}
	
	protected void onSwapPhotoFinished() {
		if (isSwapping) {
			Log.e(TAG, "onSwapPhotoFinished: isSwapping = true");
			return;
		}
		if (m_gesture_imageView != null) {
			m_gesture_imageView.setVisibility(View.VISIBLE);
		}
		removeDragImage();
	}

	protected AnimatorSet createDragimageAnimations(WindowManager.LayoutParams toParams) {
		int startWidth = mDragImageViewParam.width;
		int startHeight = mDragImageViewParam.height;
		int startX = mDragImageViewParam.leftMargin;
		int startY = mDragImageViewParam.topMargin;
		
		ValueAnimator leftValueAnimator = ValueAnimator.ofInt(startX, toParams.x);
		leftValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				mDragImageViewParam.leftMargin = (Integer) animation.getAnimatedValue();
				mFrameLayout.updateViewLayout(mDragImageView, mDragImageViewParam);
			}
		});
		ValueAnimator topValueAnimator = ValueAnimator.ofInt(startY, toParams.y);
		topValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				mDragImageViewParam.topMargin = (Integer) animation.getAnimatedValue();
			}
		});
		ValueAnimator widthValueAnimator = ValueAnimator.ofInt(startWidth, toParams.width);
		widthValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				mDragImageViewParam.width = (Integer) animation.getAnimatedValue();
			}
		});
		ValueAnimator heightValueAnimator = ValueAnimator.ofInt(startHeight, toParams.height);
		heightValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				mDragImageViewParam.height = (Integer) animation.getAnimatedValue();
			}
		});
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(leftValueAnimator, topValueAnimator, widthValueAnimator, heightValueAnimator);
		return animatorSet;
	}
	
	protected AnimatorSet createSecondDragViewAnimation(ImageTouchView from, final ImageTouchView dragImageView, FrameLayout.LayoutParams fromParam,
			final FrameLayout.LayoutParams toParam, PhotoEditHelper fromHelper, PhotoEditHelper toHelper) {
		
		dragImageView.setImageBitmap(((BitmapDrawable) from.getDrawable()).getBitmap());
		if (fromHelper != null) {
			dragImageView.setInitialMaskHelper(fromHelper);
		} else {
			dragImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		// startParam is the start position (the target slot) and param is the end position (the
		// source slot).
		FrameLayout.LayoutParams startParam = new FrameLayout.LayoutParams(toParam.width, toParam.height);
		startParam.leftMargin = mOffset2Left + toParam.leftMargin;
		startParam.topMargin = mOffset2Top + toParam.topMargin
				- (CommonUtils.isStatusBarShown(getContext()) ? mStatusHeight : 0);

		final FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(fromParam.width, fromParam.height);
		param.leftMargin = mOffset2Left + fromParam.leftMargin;
		param.topMargin = mOffset2Top - (CommonUtils.isStatusBarShown(getContext()) ? mStatusHeight : 0) + fromParam.topMargin;
		param.gravity = Gravity.TOP | Gravity.LEFT;
		mFrameLayout.addView(dragImageView);

		ValueAnimator leftValueAnimator = ValueAnimator.ofInt(startParam.leftMargin, param.leftMargin);
		ValueAnimator topValueAnimator = ValueAnimator.ofInt(startParam.topMargin, param.topMargin);
		ValueAnimator widthValueAnimator = ValueAnimator.ofInt(startParam.width, param.width);
		ValueAnimator heightValueAnimator = ValueAnimator.ofInt(startParam.height, param.height);

		leftValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				param.leftMargin = (Integer) animation.getAnimatedValue();
				mFrameLayout.updateViewLayout(dragImageView, param);
			}
		});
		topValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				param.topMargin = (Integer) animation.getAnimatedValue();
			}
		});
		widthValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				param.width = (Integer) animation.getAnimatedValue();
			}
		});
		heightValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				param.height = (Integer) animation.getAnimatedValue();
			}
		});

		// add mask animator
		Animator maskHelperAnimator = dragImageView.getAnimatorToMaskHelper(toHelper, true);
		
		List<Animator> animatorItems = new ArrayList<Animator>();
		animatorItems.add(leftValueAnimator);
		animatorItems.add(topValueAnimator);
		animatorItems.add(widthValueAnimator);
		animatorItems.add(heightValueAnimator);

		if (maskHelperAnimator != null) animatorItems.add(maskHelperAnimator);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animatorItems);
		animatorSet.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {
			}
			public void onAnimationRepeat(Animator animation) {
				mFrameLayout.removeView(dragImageView);
			}
			public void onAnimationEnd(Animator animation) {
			}
			public void onAnimationCancel(Animator animation) {
			}
		});
		return animatorSet;
	}
	
	protected void createDragImage(Bitmap bitmap, int x, int y) {
		mWindowLayoutParams = new WindowManager.LayoutParams();
		mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
		mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		
		int alpha_percent = PersistData.instance().getInt("page_dragging_transparency", 75);
		if (alpha_percent <= 60) {
			alpha_percent += 20;
		} else if (alpha_percent <= 75) {
			alpha_percent += 10;
		}
		
		if (alpha_percent > 100) alpha_percent = 100;
		mWindowLayoutParams.alpha = (float) alpha_percent / 100;
		mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		mWindowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mWindowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		
		int leftOffset = 0;
		try {
			 leftOffset = Utils.getViewLocation(((ViewGroup) getRootView()).getChildAt(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mWindowLayoutParams.x = 0;
		mWindowLayoutParams.y = mStatusHeight;

		mDragImageViewParam = new FrameLayout.LayoutParams(mWindowLayoutParams.width, mWindowLayoutParams.height);
		mDragImageViewParam.leftMargin = x - mPoint2ItemLeft + mOffset2Left - DRAG_SCALE / 2 + leftOffset;
		mDragImageViewParam.topMargin = y - mPoint2ItemTop + mOffset2Top - DRAG_SCALE / 2
				- (CommonUtils.isStatusBarShown(getContext()) ? mStatusHeight : 0);
		mDragImageViewParam.gravity = Gravity.TOP | Gravity.LEFT;
		if (m_gesture_imageView != null) {
			WDPhotoSlot slot = getSelectedPhotoSlot();
			mDragImageViewParam.width = CommonUtils.mathRound2Int(slot.wslot * width + DRAG_SCALE);
			mDragImageViewParam.height = CommonUtils.mathRound2Int(slot.hslot * height + DRAG_SCALE);
		} 
		else {
			mDragImageViewParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			mDragImageViewParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		mDragImageView = new ImageTouchView(getContext());
		mDragImageView.setImageBitmap(bitmap);
		mDragImageView.setAlpha(mWindowLayoutParams.alpha);
		mFrameLayout = new FrameLayout(getContext());
		mFrameLayout.setAlpha(mWindowLayoutParams.alpha);
		mFrameLayout.addView(mDragImageView, mDragImageViewParam);
		mWindowManager.addView(mFrameLayout, mWindowLayoutParams);
	}

	protected void removeDragImage() {
		if (isSwapping) {
			Log.e(TAG, "removeDragImage: isSwapping = true");
			return;
		}
		if (mDragImageView != null) {
			WDPageView.this.post(new Runnable() {
				@Override
				public void run() {
					if (mWindowManager != null && mFrameLayout != null) {
						mWindowManager.removeView(mFrameLayout);
					}
					mDragImageView = null;
					mFrameLayout = null;
				}
			});
		}
	}

    protected void onDragItem(int x2rwRoot, int y2rwRoot) {
        Log.e(TAG, "onDragItem--->" + x2rwRoot + ", " + y2rwRoot);
        if (mDragImageView == null || mFrameLayout == null) {
            Log.e(TAG, "onDragItem--->mDragImageView==null || mFrameLayout == null");
            return;
        }
        ImageTouchView touchView = getImageViewByXY(x2rwRoot, y2rwRoot);
        if (touchView != null && touchView.getTag() != null && !touchView.getTag().equals(m_previousDrawPhotoSlotName)) {
            mCurrentTargetSlotName = (String)touchView.getTag();
            invalidate();
        }

        int loc;
        try {
            loc = Utils.getViewLocation(((ViewGroup)getRootView()).getChildAt(0));
        } catch (Exception e) {
            e.printStackTrace();
            loc = 0;
        }

        mDragImageViewParam.leftMargin = x2rwRoot - mPoint2ItemLeft + mOffset2Left - DRAG_SCALE / 2 + loc;
        mDragImageViewParam.topMargin = y2rwRoot - mPoint2ItemTop + mOffset2Top - DRAG_SCALE / 2
                - (CommonUtils.isStatusBarShown(getContext()) ? mStatusHeight : 0);

        mFrameLayout.updateViewLayout(mDragImageView, mDragImageViewParam);
    }

    public void enterCropOrientationMode() {
        setIsChangeLayoutEditMode(true);
        setIsDrawFocusBorder(true);
        if (null == m_gesture_imageView) {
            m_gesture_imageView = getM_gesture_imageView();
        }
        if (null != m_gesture_imageView) {
            savePhotoSlotReal2Cache();
            this.invalidate();
        }
    }

    public void exitCropOrientationMode() {
        setIsChangeLayoutEditMode(false);
        setIsDrawFocusBorder(false);
        this.invalidate();
    }

    public void enterReplacePhotoMode(String slotName) {
        setIsChangeLayoutEditMode(false);
        setIsDrawFocusBorder(true);
        m_gesture_imageView = (ImageTouchView)getImageViewByPhotoSlotName(slotName);
        if (null != m_gesture_imageView) {
            savePhotoSlotReal2Cache();
            this.invalidate();
        }

    }

    public void setCoverPngColor(int color) {
        if (graphicSlotViews != null && graphicSlotViews.size() > 0) {
            if (getWDPage() == null) {
                Log.e(TAG, "setCoverPngColor: page is null");
                return;
            }
            for (Map.Entry<String, ImageView> entry : graphicSlotViews.entrySet()) {
                WDGraphicSlot graphicSlot = getGraphicSlotBySlotName(entry.getKey());
                if (graphicSlot != null && entry.getValue() != null) {
                    entry.getValue().setScaleType(ImageView.ScaleType.FIT_XY);
                    if (graphicSlot.isRasterElement()) {
                        int finalColor = color;
                        // support overlap raster and alpha raster;
                        if (getWDPage().shouldDetectColorForRaster() || graphicSlot.isOverlapOnPhoto()) {
                            if (TextUtils.isEmpty((getWDPage().getOverlappedRasterColor(graphicSlot.gslotName)))) {
                                continue;
                            }
                            finalColor = CommonUtils.colorWithHexString(getWDPage().getOverlappedRasterColor(graphicSlot.gslotName));
                        } else {
                            String mainColor = getWDPage().getRasterElementColorByRasterKeyConsiderCaptionColor(graphicSlot.gslotName);
                            if (!TextUtils.isEmpty(mainColor)) {
                                finalColor = CommonUtils.colorWithHexString(mainColor);
                            }
                        }
                        Drawable entryDrawable = entry.getValue().getDrawable();
                        if (entryDrawable != null) {
                            Drawable drawableCompat = DrawableCompat.wrap(entryDrawable);
                            entry.getValue().clearColorFilter();
                            DrawableCompat.setTint(drawableCompat, finalColor);
                            drawableCompat.invalidateSelf();
                            entry.getValue().setImageDrawable(
                                    drawableCompat);
                        }
                    } else if (graphicSlot.isShowOriginal()) {
                        entry.getValue().clearColorFilter();
                    } else {
                        Drawable entryDrawable = entry.getValue().getDrawable();
                        if (entryDrawable != null) {
                            Drawable drawableCompat = DrawableCompat.unwrap(entryDrawable);
                            drawableCompat.invalidateSelf();
                            entry.getValue().setImageDrawable(drawableCompat);
                        }
                        entry.getValue().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                    }
                }
            }
        } else {
            Log.e(TAG, "setCoverPngColor--->graphicSlotViews==null!");
        }
    }

    private void setPngBgDrawable(Bitmap bitmap, Bitmap maskBitmap, WDGraphicSlot wdGraphicSlot, ImageView imageView) {
        if (bitmap == null || maskBitmap == null) {
            return;
        }

        int xSlot, ySlot, widthSlot, heightSlot;
        float x = wdGraphicSlot.xslot < 0 ? 0 : wdGraphicSlot.xslot;
        float y = wdGraphicSlot.yslot < 0 ? 0 : wdGraphicSlot.yslot;
        float w = (x + wdGraphicSlot.wslot > 1) ? (1 - x) : wdGraphicSlot.wslot;
        float h = (y + wdGraphicSlot.hslot > 1) ? (1 - y) : wdGraphicSlot.hslot;
        xSlot = CommonUtils.mathRound2Int(bitmap.getWidth() * x);
        ySlot = CommonUtils.mathRound2Int(bitmap.getHeight() * y);
        widthSlot = CommonUtils.mathRound2Int(bitmap.getWidth() * w);
        heightSlot = CommonUtils.mathRound2Int(bitmap.getHeight() * h);
        if (xSlot + widthSlot > bitmap.getWidth()) {
            widthSlot = bitmap.getWidth() - xSlot;
        }
        if (ySlot + heightSlot > bitmap.getHeight()) {
            heightSlot = bitmap.getHeight() - ySlot;
        }
        if (xSlot >= 0 && ySlot >= 0 && widthSlot > 0 && heightSlot > 0) {
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, xSlot, ySlot, widthSlot, heightSlot);

            int imageVWidth = CommonUtils.mathRound2Int(width * w);
            int imageVHeight = CommonUtils.mathRound2Int(height * h);
            if (imageVWidth <= 0 || imageVHeight <= 0) {
                return;
            }
            Bitmap dstBitmap = Bitmap.createBitmap(imageVWidth, imageVHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Xfermode xfermodeSRC = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
            canvas.drawColor(Color.TRANSPARENT);
            // multiply the mask onto the cropped background inside a separate layer
            int layer = canvas.saveLayer(new RectF(0, 0, imageVWidth,
                    imageVHeight), paint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(resizedBitmap, null, new RectF(0, 0, imageVWidth, imageVHeight), paint);
            paint.setXfermode(xfermodeSRC);
            canvas.drawBitmap(maskBitmap, null, new RectF(0, 0, imageVWidth, imageVHeight), paint);
            paint.setXfermode(null);
            canvas.restoreToCount(layer);
            imageView.setImageBitmap(dstBitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.clearColorFilter();
            onPhotoLoadComplete(wdGraphicSlot.gslotName);
        }
    }


    public WDCaptionSlot getCaptionSlotBySlotName(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "getCaptionSlotBySlotName--->slotName = null!");
            return null;
        }
        WDLayoutTemplate layoutTemplate = page.getLayoutTemplate();
        if (layoutTemplate != null) {
            ArrayList<WDCaptionSlot> captionSlots = layoutTemplate.getLayoutTemplateCaptionSlots(page.getLayout());
            if (captionSlots != null) {
                for (WDCaptionSlot cs : captionSlots) {
                    if (cs.pslotName.equals(slotName)) {
                        return cs;
                    }
                }
            }
        }
        if (TextUtils.equals(slotName, "dedication")) {
            return page.getDedicationSlot();
        }
        return null;
    }

    protected WDTextFontSizeCalculator.TextFontParam refreshCaptionContentAndFontSize(WDCaptionSlot slot,
                                                             TextView editText) {
        if (slot == null || editText == null) {
            Log.e(TAG, "refreshCaptionFontSize--->slot==null || editText==null!");
            return null;
        }
        if (m_textFontSizeCaulator == null) {
            m_textFontSizeCaulator = new WDTextFontSizeCalculator();
        }
        int screenW = DeviceUtil.getScreenWidth(getContext());
        int screenH = DeviceUtil.getScreenHeight(getContext());
        m_textFontSizeCaulator.slotKey = slot.pslotName;
        m_textFontSizeCaulator.pageSize = new SizeF(width, height);
        m_textFontSizeCaulator.page = getWDPage();
        m_textFontSizeCaulator.textContent = editText.getText() == null ? "" : editText.getText().toString();
        m_textFontSizeCaulator.isCover = (page.getPageType() == WDPage.PageType.CoverFront);
        m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, width * slot.wslot,
                height * slot.hslot);
        m_textFontSizeCaulator.screenBounds = new RectF(0, 0, screenW, screenH);
        m_textFontSizeCaulator.isInEditTextScreen = false;
        if (mFlag != null && mFlag.isSpineView && slot instanceof WDSpineSlot) {
            WDSpineSlot spineSlot = DimensionHelper.getInstance().getSpineSlot();
            m_textFontSizeCaulator.isCoverSpine = true;
            m_textFontSizeCaulator.spineWidth = height;
            m_textFontSizeCaulator.spineHeight = height * spineSlot.ratio;
            m_textFontSizeCaulator.textSlotBounds = new RectF(m_textFontSizeCaulator.spineWidth * spineSlot.xslot,
                    m_textFontSizeCaulator.spineHeight * spineSlot.yslot, m_textFontSizeCaulator.spineWidth * spineSlot.xslot +
                    m_textFontSizeCaulator.spineWidth * spineSlot.wslot, m_textFontSizeCaulator.spineHeight * spineSlot.yslot +
                    m_textFontSizeCaulator.spineHeight * spineSlot.hslot);
            return m_textFontSizeCaulator.runForSpine();
        }
        return m_textFontSizeCaulator.run();
    }

    protected WDTextFontSizeCalculator.MultiLineTextParam refreshSocialCaptionContentAndFontSize(WDCaptionSlot slot, TextView editText) {
        if (slot == null || editText == null) {
            Log.e(TAG, "refreshSocialCaptionContentAndFontSize--->slot==null || editText==null!");
            return null;
        }
        if (m_textFontSizeCaulator == null) {
            m_textFontSizeCaulator = new WDTextFontSizeCalculator();
        }

        SizeF sizeF = WDTextFontSizeCalculator.getScreenBaseLineSize(getContext());
        m_textFontSizeCaulator.slotKey = slot.pslotName;
        m_textFontSizeCaulator.pageView = this;
        m_textFontSizeCaulator.page = getWDPage();
        m_textFontSizeCaulator.textContent = editText.getText() == null ? "" : editText.getText().toString();
        m_textFontSizeCaulator.isCover = (page.getPageType() == WDPage.PageType.CoverFront);
        m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, width * slot.wslot,
                height * slot.hslot);
        m_textFontSizeCaulator.screenBounds = new RectF(0, 0, sizeF.getWidth(),
                sizeF.getHeight());
        m_textFontSizeCaulator.isInEditTextScreen = false;
        return m_textFontSizeCaulator.getMultiLineParam(slot.captionType == WDCaptionSlot.CaptionType.Comments);
    }

    private static String detectCaptionColor(WDPage page, WDPhotoSlot photoSlot, WDSlot slot, Bitmap photoBitmap) {
        if (photoSlot == null || slot == null || photoBitmap == null) {
            return null;
        }
        RectF textRectF = page.findTextAreaOnPhoto(photoBitmap.getWidth(), photoBitmap.getHeight(), slot, photoSlot);
        if (textRectF != null) {
            Rect rect = new Rect(CommonUtils.mathRound2Int(photoBitmap.getWidth() * textRectF.left),
                    CommonUtils.mathRound2Int(photoBitmap.getHeight() * textRectF.top),
                    CommonUtils.mathRound2Int(photoBitmap.getWidth() * textRectF.right),
                    CommonUtils.mathRound2Int(photoBitmap.getHeight() * textRectF.bottom));
            if (rect.bottom <= photoBitmap.getHeight() && rect.right <= photoBitmap.getWidth()) {
                return CommonUtils.hexStringForColor(ColorUtil.getTextColorOnImage(photoBitmap, rect));
            }
        }
        return null;
    }

    public static void getProperCaptionColorForCover(WDPageView pageView, WDPage page) {
        if (page == null) {
            return;
        }
        WDLayoutTemplate layoutTemplate = page.getLayoutTemplate();
        try {
            HashMap<String, String> overlapCaptionColor = new HashMap<>();
            String color = null;
            ArrayList<WDCaptionSlot> captionSlots = layoutTemplate.getLayoutTemplateCaptionSlots(page.getLayout());
            if (captionSlots != null && captionSlots.size() > 0) {
                if (layoutTemplate.isLayoutOverlap()) {
                    List<WDPhotoSlot> photoSlotList = page.getPhotoSlotList();
                    if (photoSlotList != null && photoSlotList.size() > 0) {
                        ImageView imageView = pageView.getImageViewByPhotoSlot(photoSlotList.get(0));
                        if (imageView != null) {
                            Bitmap bitmap = Utils.getImageViewBitmap(imageView);
                            if (bitmap != null) {
                                color = detectCaptionColor(page, photoSlotList.get(0), captionSlots.get(0), bitmap);
                            }
                        }
                    }
                }
                String defaultColor = CommonUtils.hexStringForColor(Color.WHITE);
                int[] caColors = DeveloperPreferences.getCatptionColors(CommonUtils.hexStringForColor(page.getBgColor()));
                if (caColors != null && caColors.length > 0) {
                    defaultColor = CommonUtils.hexStringForColor(caColors[0]);
                }
                for (WDCaptionSlot captionSlot : captionSlots) {
                    WDCaption caption = page.getCaption(captionSlot.pslotName);
                    if (caption != null) {
                        if (layoutTemplate.isLayoutOverlap()) {
                            if (!TextUtils.isEmpty(color)) {
                                caption.setColor(color);
                            } else {
                                caption.setColor(defaultColor);
                            }
                        } else {
                            if (captionSlot.isOverlapOnPhoto()) {
                                if (!TextUtils.isEmpty(overlapCaptionColor.get(captionSlot.overlapSlotName))) {
                                    caption.setColor(overlapCaptionColor.get(captionSlot.overlapSlotName));
                                    continue;
                                }
                                ImageView imageView = pageView.getImageViewByPhotoSlot(page.getPhotoSlot(captionSlot.overlapSlotName));
                                Bitmap bitmap = null;
                                if (imageView != null) {
                                    bitmap = Utils.getImageViewBitmap(imageView);
                                }
                                color = detectCaptionColor(page, page.getPhotoSlot(captionSlot.overlapSlotName), captionSlot, bitmap);
                                if (!TextUtils.isEmpty(color)) {
                                    overlapCaptionColor.put(captionSlot.overlapSlotName, color);
                                    caption.setColor(color);
                                } else {
                                    caption.setColor(defaultColor);
                                }
                            }
                        }
                    }
                }
                pageView.refresh();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static class WDPageViewFlag {
        private boolean needShowFoil = true;
        private boolean isMultiPreviewMode = false;
        private boolean needShowWarnBtn = false;
        private boolean isNeedShowAdd = false;
        private boolean needGrayPhotoSlotBg = false;
        private boolean isSpineView = false;
        private boolean needShowForeground = true;
        private boolean isShowTextBorder = false;
        private boolean isFromSelectCover = false;

        public boolean isNeedShowFoil() {
            return needShowFoil;
        }

        public void setNeedShowFoil(boolean needShowFoil) {
            this.needShowFoil = needShowFoil;
        }

        public boolean isMultiPreviewMode() {
            return isMultiPreviewMode;
        }

        public void setMultiPreviewMode(boolean multiPreviewMode) {
            isMultiPreviewMode = multiPreviewMode;
        }

        public boolean isNeedShowWarnBtn() {
            return needShowWarnBtn;
        }

        public void setNeedShowWarnBtn(boolean needShowWarnBtn) {
            this.needShowWarnBtn = needShowWarnBtn;
        }

        public boolean isNeedShowAdd() {
            return isNeedShowAdd;
        }

        public void setNeedShowAdd(boolean needShowAdd) {
            isNeedShowAdd = needShowAdd;
        }

        public boolean isNeedGrayPhotoSlotBg() {
            return needGrayPhotoSlotBg;
        }

        public void setNeedGrayPhotoSlotBg(boolean needGrayPhotoSlotBg) {
            this.needGrayPhotoSlotBg = needGrayPhotoSlotBg;
        }

        public boolean isFromSelectCover() {
            return isFromSelectCover;
        }

        public void setFromSelectCover(boolean fromSelectCover) {
            isFromSelectCover = fromSelectCover;
        }

        public boolean isSpineView() {
            return isSpineView;
        }

        public void setSpineView(boolean spineView) {
            isSpineView = spineView;
        }

        public boolean isNeedShowForeground() {
            return needShowForeground;
        }

        public void setNeedShowForeground(boolean value) {
            needShowForeground = value;
        }

        public boolean isShowTextBorder() {
            return isShowTextBorder;
        }

        public void setShowTextBorder(boolean showtextborder) {
            isShowTextBorder = showtextborder;
        }
    }

    public static void getProperRasterColorForCoverPage(WDPageView view, WDPage page) {
        if (page == null) return;
        WDLayoutTemplate layouttemplate = page.getLayoutTemplate();
        List<? extends WDSlot> rasterslots = layouttemplate.getRasterElementWithLayoutMode(page.getLayout());
        if (rasterslots == null || rasterslots.size() <= 0) return;
        List<WDPhotoSlot> photoslots = page.getPhotoSlotList();
        String rightcolor = null;
        if (layouttemplate.isLayoutOverlap() && (photoslots != null && photoslots.size() > 0)) {
            ImageView imageview = view.getImageViewByPhotoSlot(photoslots.get(0));
            if (imageview != null) {
                Bitmap bitmap = Utils.getImageViewBitmap(imageview);
                if (bitmap != null) {
                    rightcolor = detectCaptionColor(page, photoslots.get(0), rasterslots.get(0), bitmap);
                }
            }
        }

        if (!TextUtils.isEmpty(rightcolor)) {
            for (int i = 0; i < rasterslots.size(); i++) {
                WDGraphicSlot rasterslot = (WDGraphicSlot) rasterslots.get(i);
                if (layouttemplate.isLayoutOverlap()) {
                    page.setOverlappedRasterColor(rasterslot.gslotName, CommonUtils.colorWithHexString(rightcolor));
                } else {
                    if (rasterslot.isOverlapOnPhoto()) {
                        WDPhotoSlot photoslot = page.getPhotoSlot(rasterslot.overlapSlotName);
                        {
                            ImageView imageview = view.getImageViewByPhotoSlot(photoslot);
                            if (imageview != null) {
                                Bitmap bitmap = Utils.getImageViewBitmap(imageview);
                                String slotcolor = detectCaptionColor(page, photoslot, rasterslot, bitmap);
                                if (!TextUtils.isEmpty(slotcolor)) {
                                    page.setOverlappedRasterColor(rasterslot.gslotName, CommonUtils.colorWithHexString(slotcolor));
                                }
                            }
                        }
                    }
                }
            }

            // caption also should changed color
            try {
                if (layouttemplate.isLayoutOverlap()) {
                    if (!TextUtils.isEmpty(rightcolor)) {
                        List<WDCaption> captions = page.getAllCaptions();
                        if (captions != null) {
                            for (int i = 0; i < captions.size(); i++) {
                                captions.get(i).setColor(rightcolor);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (page.hasOverlappedRasterColor()) view.refresh();
        }
    }

    public void updatePhotoEditHelperFitInit(WDPhotoSlot photoSlot, WDPhoto photo, PhotoEditHelper photoEditHelper_) {
        if (photoSlot == null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoSlot==null!");
            return;
        }

        if (photoEditHelper_ == null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoEditHelper==null!");
            return;
        }

        if (photo != null && photo.getEditInfo() != null) {
            photoEditHelper_.setFitInit(photo.getEditInfo().fit_init);
        }
    }

    protected void refreshTextWrap(WDTextWrapSlot wrapSlot) {
        if (wrapSlot == null) {
            Log.e(TAG, "refreshTextWrap: textWrapSlot == null");
            return;
        }
        ImageView view = textWrapViews.get(wrapSlot.wslotName);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(CommonUtils.mathRound2Int(width * wrapSlot.wslot), CommonUtils.mathRound2Int(height * wrapSlot.hslot));
        param.leftMargin = CommonUtils.mathRound2Int(width * wrapSlot.xslot);
        param.topMargin = CommonUtils.mathRound2Int(height * wrapSlot.yslot);

        if (view != null) {
            updateViewLayout(view, param);
        } else {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setBackgroundResource(R.drawable.social_border_rectangle);
            GradientDrawable drawable = (GradientDrawable) imageView.getBackground();
            if (drawable != null) {
                drawable.setColor(wrapSlot.color == null ? Color.WHITE : Color.parseColor(wrapSlot.color));
            }
            addView(imageView, param);
            textWrapViews.put(wrapSlot.wslotName, imageView);
        }
    }

    protected void refreshLine(WDLineSlot lineSlot) {
        if (lineSlot == null) {
            Log.e(TAG, "refreshLine--->lineSlot==null!");
            return;
        }

        ImageView lineView = lineSlotViews.get(lineSlot.pslotName);
        FrameLayout.LayoutParams lineParam = new FrameLayout.LayoutParams((int) (width * Math.abs(lineSlot.end_x
                - lineSlot.start_x)), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1));
        lineParam.leftMargin = (int) (width * lineSlot.start_x);
        lineParam.topMargin = (int) (height * lineSlot.start_y);
        if (lineView != null) {
            updateViewLayout(lineView, lineParam);
            lineView.bringToFront();
        } else {
            lineView = new ImageView(getContext());
            lineView.setScaleType(ImageView.ScaleType.FIT_XY);
            lineView.setBackgroundColor(Color.parseColor(lineSlot.color));
            addView(lineView, lineParam);
            lineSlotViews.put(lineSlot.pslotName, lineView);
        }

        // check if any photo attached
        if (page.getAllPhotos() == null || page.getAllPhotos().isEmpty()) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
    }

    public void clearAllCaptionViews() {
        if (captionSlotViews == null) return;

        captionSlotViews.clear();
        if (needShowTextBorder) {
            captionWraperViews.clear();
        }
    }

    protected boolean isLandScape() {
        return DeviceUtil.isScreenLandscape(getContext());
    }

    protected void checkCoverCaptionPosition() {
        // an emoji in the top caption adds an extra line,
        // so the bottom caption is offset when both captions have text
        WDLayoutTemplate layout = page.getLayoutTemplate();
        ArrayList<WDCaptionSlot> captions = layout.getLayoutTemplateCaptionSlots(page.getLayout());
        if (captions == null || captions.size() <= 0) return;

        WDCaptionSlot tSlot = layout.getTopCaption(page.getLayout());
        WDCaptionSlot bSlot = layout.getBottomCaption(page.getLayout());

        boolean hasEmoji = false;
        try {
            WDCaption tCapton = page.getCaption(tSlot.pslotName);
            WDCaption bCaption = page.getCaption(bSlot.pslotName);
            String tString = tCapton.getContent();
            String bString = bCaption.getContent();
            if (!TextUtils.isEmpty(tString) && CommonUtils.isEmojiString(tString) && !TextUtils.isEmpty(bString)) {
                hasEmoji = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasEmoji) {
            TextView view = captionSlotViews.get(bSlot.pslotName);
            FrameLayout.LayoutParams captionParams = getLayoutParamsBySlot(bSlot);
            captionParams.leftMargin = (int) (captionParams.leftMargin - CAPTION_OFFSET);
            // offset the bottom caption position a little
            captionParams.topMargin = (int) (captionParams.topMargin - CAPTION_OFFSET + height * 0.0125f);
            captionParams.width = (int) (captionParams.width + CAPTION_OFFSET * 2);
            captionParams.height = (int) (captionParams.height + CAPTION_OFFSET * 2);
            if (view != null) {
                updateViewLayout(view, captionParams);
            }
        }
    }

    private FPImageSize getProperImageSize() {
        if (mFlag != null && mFlag.isMultiPreviewMode()) {
            List<WDPhotoSlot> slots = page.getPhotoSlotList();
            if (slots != null && slots.size() >= 3) {
                return new FPImageSize(250, 250);
            }
        }
        return new FPImageSize(400, 400);
    }

    private boolean isEditCoverNewStyle() {
        if (page.isCover()) return true;
        else return false;
    }
    public void setSyncPageView(WDPageView other) {
        mSyncPageView = other;
    }
    private boolean isSquare() {
        if (page != null && page.isSquare()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasEdit() {
        return page != null && (page.hasCaptionAdded() || page.hasPhotoOrCaptionAdded());
    }

    private FPDisplayImageOptions getOptionsLocal(String photoId, long flag) {
        return new FPDisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true).objectKey(new PageObjectKey(photoId, flag)).imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FPSimpleBitmapDisplayer()).build();
    }

    @Override
    public boolean onImageLongPressed(View view) {
        return false;
    }
}

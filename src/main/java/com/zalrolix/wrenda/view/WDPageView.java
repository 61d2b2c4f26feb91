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

/**
 * Base view for one photo-book page; the static factories pick the subclass from the page type,
 * and it forwards photo edits to an optional mirror page view.
 */
public class WDPageView extends FrameLayout implements ImageTouchView.OnImageTappedListener,
        ImageTouchView.ImageChangedListener, ImageTouchView.PhotoEditListener {
    public static final float DEFAULT_REF_WIDTH = 839;
    public static final int MAX_LINE_COUNT = 18;
    protected static final float MAX_GAP_BETWEEN2SLOT = 30;        //px
    public static final String PAGE_BACKGROUND = "page_background";
    public static final String FOIL_SLOT = "foil_slot";
    protected final static String TAG = "WDPageView";
    protected IWDPhotoBookListener photoBookListener;
    protected WDPhotoBook photoBook;

    protected WDPage page;
    protected int width, height;
    protected HashMap<String, ImageView> photoSlotViews = new HashMap<String, ImageView>();
    protected HashMap<String, ImageView> photoSlotWarningViews = new HashMap<String, ImageView>();
    protected HashMap<String, ImageView> graphicSlotViews = new HashMap<String, ImageView>();
    protected HashMap<String, PageTextView> captionSlotViews = new HashMap<String, PageTextView>();
    protected PageTextView dedicationSlotView = null;
    protected HashMap<String, ImageView> lineSlotViews = new HashMap<String, ImageView>();
    protected HashMap<String, ImageView> textWrapViews = new HashMap<String, ImageView>();
    protected HashMap<String, ImageView> logoSlotViews = new HashMap<String, ImageView>();
    protected HashMap<String, TextView> spineSlotViews = new HashMap<String, TextView>();
    protected HashMap<String, RelativeLayout> photoSlotDeleteViews = new HashMap<String, RelativeLayout>();
    protected HashMap<String, LinearLayout> captionWraperViews = new HashMap<String, LinearLayout>();

    protected HashMap<String, Boolean> photoLoadStates = new HashMap<String, Boolean>();
    protected PageLoadingListener pageLoadingListener;
    protected ImageView bgView;
    protected ImageView foilView;
    protected ImageView foregroundView;
    protected TextView spineSlotView;
    protected ImageView ivAddAuthor;
    protected FrameLayout mFrameLayout;
    protected GestureDetector detector;
    protected boolean clickSupported = false;
    protected boolean isSlotAdd = true;
    protected boolean needShowWarnBtn = false;
    protected boolean needShowAdd = true;
    protected boolean needDeleteMode = false;
    protected boolean needGrayPhotoSlotBg = false;
    protected boolean needShowFoil = true;
    protected boolean needShowDebugTextBorder = false;
    protected boolean needShowTextBorder = false;
    protected WDPageViewFlag mFlag;
    protected boolean isShowThumbnail = false;
    protected boolean isEditingCaption = false;
    protected boolean isChangeLayoutEditMode = false;
    protected boolean isDrawFocusBorder = false;
    protected TextView templateIdTextView;
    protected WDTextFontSizeCalculator m_textFontSizeCaulator = new WDTextFontSizeCalculator();
    protected boolean isFromSelectCover = false;
    protected String m_previousDrawPhotoSlotName;
    protected WDSlotBorderView borderView;
    protected boolean touchEnable = true;
    protected boolean swipeEnable = false;
    protected boolean singleTapEnable = true;
    protected boolean doubleTapEnable = true;
    protected boolean longTapEnable = true;
    protected boolean photoEditEnable = true;
    /* forbid all touch even painting on one page */
    protected boolean forbidAllTouch = false;
    protected boolean isCaptionEditable = true;
    /**
     * Photo loads reset the view first, cache on disk and in memory, and subsample by powers of
     * two.
     */
    protected final FPDisplayImageOptions options = new FPDisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
            .considerExifParams(true).imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer()).build();
    /**
     * Foil images are cached only in memory, scaled exactly, and decoded as RGB_565, which has no
     * alpha channel.
     */
    protected FPDisplayImageOptions optionFoil = new FPDisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
            .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).imageScaleType(FPImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    public float CAPTION_OFFSET = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5);            //the offset of the top border for photo slot,to limit the text inside
    public float CAPTION_ADJUST = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1.5f);        //the adjust for start position for caption
    public float CAPTION_WRAPPER_ADJUST = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2.5f);//the last line adjust for CAPTION_ADJUST,cause the end is different with top
    protected int m_SocialCaptionCommentsMaxLineCount = 0;
    protected float m_SocialCaptionCommentsFontSize = 0f;

    // select the photoslot img
    protected boolean m_bEnableDeleteImageButton = true;
    protected ImageTouchView selected_image_touche_view = null;
    protected ArrayList<WDPhotoSlot> m_photoSlotsCache = new ArrayList<WDPhotoSlot>();
    protected boolean isDragHandle = false;
    protected boolean m_isBorderShown = false;
    protected BorderHandleHelper.BHDrawParam m_BHDrawParam;

    protected RectF m_rt_DefaultLayoutMargins;

    protected static final int SCAN_WIDTH = 40;
    protected static int CONST_MIN_PHOTOSLOT_WIDTH;
    protected static int CONST_MIN_PHOTOSLOT_HEIGHT;

    // swap location
    protected ImageTouchView mDragImageView;
    protected Bitmap mDragBitmap;
    /**
     * Static and computed at class load, so the application instance must exist before this class
     * is first used; 15dp is converted to pixels once.
     */
    protected static final int DRAG_SCALE = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 15);// px
    protected int mDownX, mDownY;
    protected int mPoint2ItemLeft, mPoint2ItemTop;
    protected int mOffset2Left, mOffset2Top;
    /**
     * -1 means no drag start position has been recorded yet.
     */
    protected int mFirstDragX = -1, mFirstDragY = -1;
    protected boolean isSwapPhoto = false;

    ImageTouchView m_gesture_imageView = null;
    WDPhotoSlot m_currentSlot = null;
    WDPhotoSlot m_miniumSlot_Left = null;
    WDPhotoSlot m_miniumSlot_Top = null;
    WDPhotoSlot m_miniumSlot_Right = null;
    WDPhotoSlot m_miniumSlot_Bottom = null;
    private Paint m_paint_rasterarea = null;
    protected String mCurrentTargetSlotName = null;
    protected boolean m_isDirty = false;
    protected boolean isSwapping = false;
    /**
     * A second page view that receives every photo edit, animation and rotation made on this one.
     */
    private WDPageView mSyncPageView = null;

    protected WindowManager.LayoutParams mWindowLayoutParams;
    protected WindowManager mWindowManager;

    protected FrameLayout.LayoutParams mDragImageViewParam;
    protected int mStatusHeight = 0;                // height of the status bar

    /**
     * Only broadcasts the edit and marks the book dirty when a book listener is attached;
     * otherwise changes go unreported.
     */
    @Override
    public void imageChanged() {
        if (photoBookListener != null) {
            WDPhotoBookManager.getInstance().broadcastBookEdited();
            photoBookListener.setDirty(true);
        }
    }

    @Override
    public void onPhotoEdited(String name, Matrix matrix, PhotoEditHelperBase.ImageMeta meta) {
        // The edit is mirrored to the slot with the same name in the sync view. That view rebuilds
        // its matrix from the relative meta through its own mask helper, so the matrix passed in
        // is never copied.
        WDPageView syncPageView = this.mSyncPageView;
        if (syncPageView != null) {
            // The cast requires the mirrored slot views to be ImageTouchView; a plain ImageView
            // stored under that name throws ClassCastException.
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

    @Override
    public void onPhotoAnim(String name, Matrix matrix, PhotoEditHelperBase.ImageMeta meta) {
        WDPageView syncPageView = this.mSyncPageView;
        if (syncPageView != null) {
            ImageTouchView imageTouchView = (ImageTouchView) syncPageView.photoSlotViews.get(name);
            if (imageTouchView != null) {
                PhotoEditHelper maskHelper = imageTouchView.getMaskHelper();
                if (maskHelper != null) {
                    maskHelper.setRelativeMeta(meta);
                    // Same as onPhotoEdited, but animated instead of jumping to the result.
                    imageTouchView.animateTo(maskHelper.getMatrix(maskHelper.getCurrentMeta()), false, null, -1, true);
                }
            }
        }
    }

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
     * Only stores the page and returns it; call refresh to rebuild the views.
     */
    public WDPage setWDPage(WDPage page) {
        return this.page = page;
    }

    public void refresh() {
        internalRefresh();
    }

    public interface PageLoadingListener {

        void onPageLoadingComplete(WDPageView pageView);

        void onImageLoadingComplete(Bitmap bitmap, WDPageView pageView, WDPhotoSlot photoSlot);

        void onImageLoadingStarted(WDPageView pageView, WDPhotoSlot photoSlot);

        void onImageLoadingFailed(WDPageView pageView, WDPhotoSlot photoSlot);

    }

    /**
     * Any page type not listed here, inner pages included, gets WDPageViewInner.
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
     * Requires init to have run, since photoBook is only set there.
     */
    public int getPageIndex() {
        return photoBook.getPageIndex(page);
    }

    /**
     * Returns whichever caption view HashMap iteration yields first, so the choice is arbitrary
     * with several captions. Returns null when there are none.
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
     * The page must have a parent book. The broadcast comes after the save, so listeners see the
     * stored book without this page.
     */
    public void removePage() {
        page.getParent().removePage(page);
        page.getParent().save();
        WDPhotoBookManager.getInstance().broadcastBookEdited();
    }

    /**
     * The window manager and status bar height are captured once here for later use in drag
     * handling.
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

    public void init(WDPage page, int width, int height, PageLoadingListener pageLoadingListener, WDPageViewFlag flag) {
        // A page with no parent book falls back to the current book, so init tolerates a detached
        // page while removePage does not.
        photoBook = page.getParent() == null ? WDPhotoBookManager.getInstance().getCurrentPhotoBook() : page.getParent();
        this.page = page;
        calculateSize(width, height);
        this.pageLoadingListener = pageLoadingListener;

        // A null flag means default display options, so the lines below never dereference null.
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
        // The debug text border comes from the persisted "ShowTextBorder" key and defaults to
        // false when the key is absent.
        needShowTextBorder = needShowDebugTextBorder = PersistData.instance().getBoolean("ShowTextBorder", false);

        // Text borders show either for the new-style cover editor or when the debug key is set.
        needShowTextBorder = isEditCoverNewStyle() || needShowDebugTextBorder;

        // This must run last because it reads the page, the size and every flag set above.
        internalRefresh(); // init Page Views
    }

    /**
     * Unlike refreshSizeScaled, this recomputes the size and rebuilds all page views.
     */
    public void refreshSizeChanged(int width, int height, PageLoadingListener pageLoadingListener) {
        calculateSize(width, height);
        this.pageLoadingListener = pageLoadingListener;
        internalRefresh();
    }

    /**
     * Scales the existing views instead of rebuilding them, and leaves width and height untouched.
     * Laid out at 800 and asked for 400, scaleX becomes 0.5. When the size matches, any earlier
     * scale stays as it is and is not reset to 1.
     */
    public void refreshSizeScaled(int width, int height, PageLoadingListener pageLoadingListener) {
        if (width != this.width || height != this.height) {
            setScaleX(width / (float) this.width);
            setScaleY(height / (float) this.height);
        }
        this.pageLoadingListener = pageLoadingListener;
    }

    /**
     * Only ImageTouchView slots hold edit state; an unknown name or a plain ImageView is a no-op.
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
}

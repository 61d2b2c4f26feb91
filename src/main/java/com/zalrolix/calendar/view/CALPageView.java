package com.zalrolix.calendar.view;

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
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.view.pageview.CALPageViewAddPage;
import com.zalrolix.calendar.view.pageview.CALPageViewCoverFront;
import com.zalrolix.calendar.view.pageview.CALPageViewCoverFrontBack;
import com.zalrolix.calendar.view.pageview.CALPageViewCoverRear;
import com.zalrolix.calendar.view.pageview.CALPageViewCoverRearBack;
import com.zalrolix.calendar.view.pageview.CALPageViewInner;
import com.zalrolix.calendar.view.pageview.CALPageViewInnerTextOnly;
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALBorderHandleHelper;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CALPageView extends FrameLayout implements CALImageTouchView.OnImageTappedListener, CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {

    @Override
    public void imageChanged() {
        if (photoBookListener != null) {
            CALPhotoBookManager.getInstance().broadcastBookEdited();
            photoBookListener.setDirty(true);
        }
    }

    /**
     * Any other type, including null, gets an inner page view. The text-only view never comes from
     * here and needs allocTextOnlyPageView.
     */
    public static CALPageView allocPageViewByPageType(Context context, CALPage.PageType pageType) {
        if (pageType == CALPage.PageType.CoverFront)
            return new CALPageViewCoverFront(context);
        if (pageType == CALPage.PageType.CoverFrontBack)
            return new CALPageViewCoverFrontBack(context);
        if (pageType == CALPage.PageType.CoverRear)
            return new CALPageViewCoverRear(context);
        if (pageType == CALPage.PageType.CoverRearBack)
            return new CALPageViewCoverRearBack(context);
        if (pageType == CALPage.PageType.AddPage)
            return new CALPageViewAddPage(context);
        return new CALPageViewInner(context);
    }

    public static CALPageView allocTextOnlyPageView(Context context) {
        return new CALPageViewInnerTextOnly(context);
    }

    protected static final String TAG = "CALPageView";

    public interface PageLoadingListener {
        public void onImageLoadingStarted(CALPageView pageView, CALPhotoSlot photoSlotName);

        public void onImageLoadingFailed(CALPageView pageView, CALPhotoSlot photoSlotName);

        public void onImageLoadingComplete(Bitmap loadedBitmap, CALPageView pageView, CALPhotoSlot photoSlotName);

        public void onPageLoadingComplete(CALPageView pageView);
    }

    /**
     * These overlay dimensions are not final, so changing them affects every page view. Two slot
     * heights of 822 plus the top margin, bottom margin and middle gap come to 1691.2, close to
     * the 1693 page height.
     */
    public static float OVERLAY_PAGE_HEIGHT = 1693;
    public static float OVERLAY_PAGE_SLOT_HEIGHT = 822;
    public static float OVERLAY_PAGE_TOP_MARGIN = 17.1f;
    public static float OVERLAY_PAGE_BOTTOM_MARGIN = 19;

    /**
     * 1130 plus the left and right margins of 20.5 and 19 comes to 1169.5, close to the 1170 page
     * width.
     */
    public static float OVERLAY_PAGE_SLOT_WIDTH = 1130;
    public static float OVERLAY_PAGE_WIDTH = 1170;
    public static float OVERLAY_PAGE_LEFT_MARGIN = 20.5f;
    public static float OVERLAY_PAGE_RIGHT_MARGIN = 19;
    public static float OVERLAY_PAGE_MIDDLE_GAP = 11.1f;
    public static final int MAX_LINE_COUNT = 18;
    protected float overlayScaleRatio = 1;

    protected float middlePadding = 0f;
    public final static float DEFAULT_REF_WIDTH = 839f;

    protected boolean touchEnable = true;
    protected boolean swipeEnable = false;

    protected boolean singleTapEnable = true;
    protected boolean doubleTapEnable = true;
    protected boolean longTapEnable = true;
    protected boolean photoEditEnable = true;
    protected boolean forbidAllTouch = false;

    protected boolean isCaptionEditable = true;

    protected int width;
    protected int fullHeight;
    protected int halfHeight;
    protected int mStatusHeight;

    protected final static float MAX_GAP_BETWEEN2SLOT = 30f;
    protected static final int SCAN_WIDTH = 40;


    protected CALPage page;
    protected CALPhotoBook photoBook;
    protected PageLoadingListener pageLoadingListener;
    protected ICALPhotoBookListener photoBookListener;
    protected WDPageViewFlag mFlag;
    protected WindowManager.LayoutParams mWindowLayoutParams;
    protected WindowManager mWindowManager;
    protected Bitmap mDragBitmap;
    protected CALImageTouchView mDragImageView;


    protected FrameLayout.LayoutParams mDragImageViewParam;
    protected FrameLayout mFrameLayout;
    protected GestureDetector detector;

    protected int mDownX, mDownY;
    protected int mPoint2ItemLeft, mPoint2ItemTop;
    protected int mOffset2Left, mOffset2Top;

    protected CALMonthView calMonthView;

    protected HashMap<String, ImageView> photoSlotViews = new HashMap<String, ImageView>();
    protected HashMap<String, ImageView> photoSlotWarningViews = new HashMap<String, ImageView>();

    protected HashMap<String, ImageView> graphicSlotViews = new HashMap<String, ImageView>();
    protected HashMap<String, TextView> captionSlotViews = new HashMap<String, TextView>();
    protected TextView dedicationSlotView = null;
    protected HashMap<String, ImageView> lineSlotViews = new HashMap<String, ImageView>();
    protected HashMap<String, ImageView> textWrapViews = new HashMap<String, ImageView>();
    protected HashMap<String, ImageView> logoSlotViews = new HashMap<String, ImageView>();
    protected HashMap<String, TextView> spineSlotViews = new HashMap<String, TextView>();

    protected HashMap<String, RelativeLayout> photoSlotDeleteViews = new HashMap<String, RelativeLayout>();
    protected HashMap<String, LinearLayout> captionWraperViews = new HashMap<String, LinearLayout>();
    protected HashMap<String, Boolean> photoLoadStates = new HashMap<String, Boolean>();

    protected ImageView bgView;
    protected ImageView foregroundView;
    protected CALSlotBorderView borderView;
    protected ImageView ivAddAuthor;
    protected ImageView foilView;
    protected TextView spineSlotView;
    protected TextView templateIdTextView;

    protected RectF m_rt_DefaultLayoutMargins;
    protected CALBorderHandleHelper.BHDrawParam m_BHDrawParam;
    protected String m_previousDrawPhotoSlotName;

    protected boolean clickSupported = false;
    protected boolean isSlotAdd = true;
    protected boolean needShowWarnBtn = false;
    protected boolean needShowAdd = true;
    protected boolean needDeleteMode = false;
    protected boolean needGrayPhotoSlotBg = false;
    protected boolean needShowFoil = true;
    protected boolean needShowDebugTextBorder = false;
    protected boolean needShowTextBorder = false;
    protected boolean isShowThumbnail = false;
    protected boolean isEditingCaption = false;
    protected boolean isChangeLayoutEditMode = false;
    protected boolean isDrawFocusBorder = false;

    protected CALTextFontSizeCalculator m_textFontSizeCaulator = new CALTextFontSizeCalculator();
    protected boolean isFromSelectCover = false;

    // Disk cache photo
    protected final FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true)
            .cacheInMemory(true).considerExifParams(true)
            .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();

    // Memory-only cache for graphics
    protected final FPDisplayImageOptions optionsGraphicLayer = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheOnDisk(false).cacheInMemory(true).considerExifParams(true)
            .imageScaleType(FPImageScaleType.NONE_SAFE)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();

    // Do not disk cache photo
    protected final FPDisplayImageOptions optionsLocal = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheOnDisk(false).cacheInMemory(true).considerExifParams(true)
            .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();

    /**
     * RGB_565 carries no alpha. Empty and failed foil loads show the bundled placeholder drawables
     * instead.
     */
    protected FPDisplayImageOptions optionFoil = new FPDisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.cal_ic_empty)
            .showImageOnFail(R.drawable.cal_ic_error).cacheInMemory(true)
            .cacheOnDisk(false).considerExifParams(true)
            .imageScaleType(FPImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * These are computed per instance from the application context, so AppInfo must hold the
     * application before any page view is built.
     */
    public float CAPTION_OFFSET = CommonUtils.dipToPixels(AppInfo.getApplication(), 5);
    public float CAPTION_ADJUST = CommonUtils.dipToPixels(AppInfo.getApplication(), 1.5f);
    public float CAPTION_WRAPPER_ADJUST = CommonUtils.dipToPixels(AppInfo.getApplication(), 2.5f);

    protected final static String BLANK_ENCODE = " ";

    protected static int CONST_MIN_PHOTOSLOT_WIDTH;
    protected static int CONST_MIN_PHOTOSLOT_HEIGHT;
    /**
     * Unlike the caption offsets, this is evaluated once when the class loads.
     */
    protected static final int DRAG_SCALE = CommonUtils.dipToPixels(AppInfo.getApplication(), 15);

    protected int m_SocialCaptionCommentsMaxLineCount = 0;
    protected float m_SocialCaptionCommentsFontSize = 0;

    protected boolean m_bEnableDeleteImageButton = true;
    protected CALImageTouchView selected_image_touche_view = null;
    protected ArrayList<CALPhotoSlot> m_photoSlotsCache = new ArrayList<CALPhotoSlot>();

    protected boolean isDragHandle = false;
    protected boolean m_isBorderShown = false;
    /**
     * -1 means no drag has started yet.
     */
    protected int mFirstDragX = -1;
    protected int mFirstDragY = -1;
    protected boolean isSwapPhoto = false;

    CALImageTouchView m_gesture_imageView = null;
    CALPhotoSlot m_currentSlot = null;
    CALPhotoSlot m_miniumSlot_Left = null;
    CALPhotoSlot m_miniumSlot_Top = null;
    CALPhotoSlot m_miniumSlot_Right = null;
    CALPhotoSlot m_miniumSlot_Bottom = null;
    private Paint m_paint_rasterarea = null;
    protected String mCurrentTargetSlotName = null;
    protected boolean m_isDirty = false;
    protected boolean isSwapping = false;
    // Page view that mirrors photo edits made on this one
    private CALPageView mSyncPageView = null;

    @Override
    public void onPhotoEdited(String slotName, Matrix matrix, CALPhotoEditHelperBase.ImageMeta meta) {
        // Mirrors the edit onto the sync view's slot with the same name, so both views must key
        // photoSlotViews by the same slot names. The view stored under that name is cast to
        // CALImageTouchView. The passed matrix is not applied; the mirror derives its own matrix
        // from the meta through its mask helper.
        CALPageView syncPageView = this.mSyncPageView;
        if (syncPageView != null) {
            CALImageTouchView imageView = (CALImageTouchView) syncPageView.photoSlotViews.get(slotName);
            if (imageView != null) {
                CALPhotoEditHelper maskHelper = imageView.getMaskHelper();
                if (maskHelper != null) {
                    maskHelper.setRelativeMeta(meta);
                    imageView.setImageMatrix(maskHelper.getMatrix(maskHelper.getCurrentMeta()), false, true);
                }
            }
        }
    }

    @Override
    public void onPhotoAnim(String slotName, Matrix matrix, CALPhotoEditHelperBase.ImageMeta meta) {
        CALPageView syncPageView = this.mSyncPageView;
        if (syncPageView != null) {
            CALImageTouchView imageView = (CALImageTouchView) syncPageView.photoSlotViews.get(slotName);
            if (imageView != null) {
                CALPhotoEditHelper maskHelper = imageView.getMaskHelper();
                if (maskHelper != null) {
                    maskHelper.setRelativeMeta(meta);
                    imageView.animateTo(maskHelper.getMatrix(maskHelper.getCurrentMeta()), false, null, -1, true);
                }
            }
        }
    }

    @Override
    public void onPhotoRotate(String slotName, float degree) {
        CALPageView syncPageView = this.mSyncPageView;
        if (syncPageView != null) {
            CALImageTouchView imageView = (CALImageTouchView) syncPageView.photoSlotViews.get(slotName);
            if (imageView != null) {
                CALPhotoEditHelper maskHelper = imageView.getMaskHelper();
                // Without a current meta there is no base matrix to rotate, so the event is
                // dropped.
                if (maskHelper != null && maskHelper.getCurrentMeta() != null) {
                    Matrix rotateMatrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
                    float centerX = imageView.getWidth() / 2.0f;
                    float centerY = imageView.getHeight() / 2.0f;
                    Log.d("test touch ", "rotate center x = " + centerX + " y = " + centerY + " degree = " + degree);
                    rotateMatrix.postRotate(degree, centerX, centerY);
                    imageView.setImageMatrix(rotateMatrix, false, true);
                }
            }
        }
    }

    protected CALPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // "window" is the value of Context.WINDOW_SERVICE.
        mWindowManager = (WindowManager) context.getSystemService("window");
        mStatusHeight = CommonUtils.getStatusHeight(context);
    }

    protected CALPageView(Context context, AttributeSet attrs) {
	this(context, attrs, 0);
    }

    protected CALPageView(Context context) {
	this(context, null);
    }

    public void init(CALPage page, int width, int height, PageLoadingListener pageLoadingListener, WDPageViewFlag pageViewFlag) {
        // A page with no parent book falls back to the manager's current photo book.
        init(page.getParent() == null ? CALPhotoBookManager.getInstance().getCurrentPhotoBook() : page.getParent(),
                page, width, height, pageLoadingListener, pageViewFlag);
    }

    public void init(CALPhotoBook calPhotoBook, CALPage page, int width, int height, PageLoadingListener pageLoadingListener, WDPageViewFlag pageViewFlag) {
	this.photoBook = calPhotoBook;
	this.page = page;
	calculateSize(width, height);

	this.pageLoadingListener = pageLoadingListener;

	// A null flag is replaced with defaults, so the settings below always come from some flag.
	if (pageViewFlag == null) {
	    mFlag = new WDPageViewFlag();
	} else {
	    mFlag = pageViewFlag;
	}

	if (mFlag != null){
	    this.needShowWarnBtn = mFlag.isNeedShowWarnBtn();
	    // The rear cover never shows the add control, whatever the flag says.
	    this.needShowAdd = page.isCoverRear() ? false : mFlag.isNeedShowAdd();
	    this.needGrayPhotoSlotBg = mFlag.isNeedGrayPhotoSlotBg();
	    this.needShowFoil = mFlag.isNeedShowFoil();

	    // Both fields start from the persisted "ShowTextBorder" setting, which defaults to false.
	    this.needShowTextBorder = this.needShowDebugTextBorder = CALPersistData.instance().getBoolean("ShowTextBorder", false);

	    // The new-style cover editor always shows text borders. Elsewhere only the persisted debug
	    // setting decides.
	    needShowTextBorder = isEditCoverNewStyle() ? true : needShowDebugTextBorder;
	}

	internalRefresh(false);
    }

    public void init_SelectCover(CALPage page, int width, int height, PageLoadingListener pageLoadingListener, boolean delMode,
    boolean showWarnBtn) {
    isFromSelectCover = true;

	// Select-cover pages always show the add control and a gray photo slot background.
	// isFromSelectCover is set before init so it is already true during the refresh.
	init(page, width, height, pageLoadingListener, delMode, showWarnBtn, true, true);
    }

    @Deprecated
    public void init(CALPage page, int width, int height, PageLoadingListener pageLoadingListener, boolean delMode,
                     boolean showWarnBtn) {
        init(page.getParent() == null ? CALPhotoBookManager.getInstance().getCurrentPhotoBook() : page.getParent(),
                page, width, height, pageLoadingListener, delMode, showWarnBtn);
    }

    @Deprecated
    public void init(CALPage page, int width, int height, PageLoadingListener pageLoadingListener, boolean delMode,
    boolean showWarnBtn, boolean showAdd) {
    init(page.getParent() == null ? CALPhotoBookManager.getInstance().getCurrentPhotoBook() : page.getParent(),
            page, width, height, pageLoadingListener, delMode, showWarnBtn, showAdd, false);
    }

    @Deprecated
    public void init(CALPhotoBook calPhotoBook, CALPage page, int width, int height, PageLoadingListener pageLoadingListener, boolean delMode,
                     boolean showWarnBtn) {
	init(calPhotoBook, page, width, height, pageLoadingListener, delMode, showWarnBtn, true, false);
    }

    @Deprecated
    public void init(CALPage page, int width, int height, PageLoadingListener pageLoadingListener, boolean delMode,
                     boolean showWarnBtn, boolean showAdd, boolean grayPhotoSlotBg) {
        init(page.getParent() == null ? CALPhotoBookManager.getInstance().getCurrentPhotoBook() : page.getParent(),
                page, width, height, pageLoadingListener, delMode, showWarnBtn, showAdd, grayPhotoSlotBg);
    }

    @Deprecated
    public void init(CALPhotoBook calPhotoBook, CALPage page, int width, int height, PageLoadingListener pageLoadingListener, boolean delMode,
                         boolean showWarnBtn, boolean showAdd, boolean grayPhotoSlotBg) {

        this.photoBook = calPhotoBook;
        this.page = page;

        calculateSize(width, height);

        this.pageLoadingListener = pageLoadingListener;
        this.needShowWarnBtn = showWarnBtn;
        this.needShowAdd = showAdd;
        this.needGrayPhotoSlotBg =  grayPhotoSlotBg;

        // Here needShowDebugTextBorder is read from storage, but the border setting is taken only
        // from the arguments, not from a WDPageViewFlag.
        this.needShowDebugTextBorder = CALPersistData.instance().getBoolean("ShowTextBorder", false);

        needShowTextBorder = isEditCoverNewStyle() ? true : needShowDebugTextBorder;

        internalRefresh(false);
    }


    /**
     * Unlike refreshSizeScaled, this recomputes the sizes and rebuilds all slot views through
     * internalRefresh.
     */
    public void refreshSizeChanged(int width, int height, PageLoadingListener pageLoadingListener) {

        calculateSize(width, height);
        this.pageLoadingListener = pageLoadingListener;
        internalRefresh(false);
    }

    public void refreshSizeScaled(int width, int height, PageLoadingListener pageLoadingListener) {

        // Only rescales the existing view with setScaleX/setScaleY and never rebuilds it. The
        // height is compared with halfHeight, not fullHeight. With a stored width of 839 and a new
        // width of 1678, scaleX becomes 2.0.
        if (width != this.width || height != this.halfHeight) {
            float scaleX = (float) width / this.width;
            float scaleY = (float) height / this.halfHeight;

            setScaleX(scaleX);
            setScaleY(scaleY);
        }

        // The listener is replaced even when the size is unchanged and no scaling happens.
        this.pageLoadingListener = pageLoadingListener;
    }

    /**
     * Swaps the model page without refreshing, so the shown slots still reflect the old page until
     * refresh is called.
     */
    public CALPage setWDPage(CALPage page) {
        this.page = page;
        return this.page;
    }

    public void refresh() {
        this.internalRefresh(false);
    }

    public CALPage.PageType getPageType(){
        return page.getPageType();
    }

    public CALPage getWDPage() {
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
     * Needs init to have run first, because photoBook is only set there.
     */
    public int getPageIndex() {
	return photoBook.getPageIndex(this.page);
    }

    /**
     * HashMap iteration order is unspecified, so which caption view is returned is arbitrary when
     * there are several. Returns null when there are none.
     */
    public TextView getDefaultOneCaptionEditView() {
        for (String item : captionSlotViews.keySet())
            return captionSlotViews.get(item);

        return null;
    }

    public String getToppestCaptionView() {
        CALLayoutTemplate layoutTemplate = page.getLayoutTemplate();
        String slotName = null;
        float toppestYValue = 0;

        ArrayList<CALCaptionSlot> captionSlots = layoutTemplate != null ? layoutTemplate.getLayoutTemplateCaptionSlots(page.getLayout()) : null;
        if (captionSlots != null) {
            for (CALCaptionSlot captionSlot : captionSlots)
            {
                // Zero in toppestYValue means "nothing chosen yet", so the first slot is always
                // taken and then only a smaller yslot replaces it. With yslots 120, 40 and 300 the
                // result is the slot at 40. Returns null when there is no template or no caption
                // slots.
                if ((captionSlot.yslot < toppestYValue && toppestYValue > 0) || toppestYValue == 0) {
                    toppestYValue = captionSlot.yslot;
                    slotName = captionSlot.pslotName;
                }
            }
        }

        return slotName;
    }

    public boolean isCaptionEditable() {
        return this.isCaptionEditable;
    }

    public void setCaptionEditable(boolean isEditable) {
        this.isCaptionEditable = isEditable;
    }

    /**
     * Unlike init, this needs page.getParent() to be non-null. The book is saved before the edit
     * is broadcast.
     */
    public void removePage() {
        page.getParent().removePage(page);
        page.getParent().save();
        CALPhotoBookManager.getInstance().broadcastBookEdited();
    }

    /**
     * Does nothing when the page has no photo slot list.
     */
    public void resetAllPhotoEditInfo() {
        ArrayList<CALPhotoSlot> photoSlotInfos = this.page.getPhotoSlotList();

        if (photoSlotInfos != null) {
            for (CALPhotoSlot photoSlotInfo : photoSlotInfos) {
                resetPhotoEditInfo(photoSlotInfo.pslotName);
            }
        }
    }

    public void resetPhotoEditInfo(String slotName) {
        if (this.photoSlotViews.containsKey(slotName)) {
            ImageView imageView = this.photoSlotViews.get(slotName);
            // Only touch views carry a mask helper. Other image views under the slot name are left
            // as they are.
            if (imageView instanceof CALImageTouchView) {
                CALImageTouchView itImageView = (CALImageTouchView)imageView;
                itImageView.removeMaskHelper();
            }
        }
    }

    /**
     * Delegates with the two extra flags false and null arguments.
     */
    protected void internalRefresh(boolean forzeReFreshing) {
        internalRefresh(forzeReFreshing, false, null, null);
    }


}

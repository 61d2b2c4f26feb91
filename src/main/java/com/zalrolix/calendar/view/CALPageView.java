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
import android.text.TextUtils;
import android.view.Gravity;
import com.google.common.collect.Sets;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALBackCoverConfig;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALLineSlot;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALSpineSlot;
import com.zalrolix.calendar.mode.CALTemplateMatcher;
import com.zalrolix.calendar.mode.CALTextWrapSlot;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import com.zalrolix.calendar.mode.CALLogoSlot;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import de.hdodenhof.circleimageview.CircleImageView;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCoverSpine;
import com.zalrolix.calendar.tools.CALMyTextView;
import android.text.TextPaint;
import com.zalrolix.calendar.mode.CALDedicationCaptionSlot;
import com.zalrolix.calendar.mode.CALFontManagerForPage;
import com.zalrolix.calendar.tools.CALMultiLineCaptionUtils;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import java.util.Locale;
import org.json.JSONException;
import com.zalrolix.calendar.mode.CALSlot;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;
import android.view.animation.Animation;
import com.alnoro.wrenda.commonlibrary.view.ViewAnimation;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALCoverModeHelper;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import com.google.api.services.drive.model.File;
import com.zalrolix.calendar.helper.CALHttpHelper;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import org.json.JSONObject;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.workflow.pages.changelayout.CALChangeLayoutActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALDeleteImageView;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.appcompat.app.AlertDialog;
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALEasyTouchListener;
import android.app.Activity;
import androidx.fragment.app.Fragment;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.info.CALSelectPhotoMessages;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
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
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import android.graphics.drawable.GradientDrawable;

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


    /**
     * Rebuilds the child views from the page's template in z-order. Along the way it may change
     * and save the page's layout mode, template, captions and photos, so it must run on a page
     * with a parent book set up.
     */
    protected void internalRefresh(boolean forceUpdate, boolean forceUpdateTemplate, CALTemplateMatcher.WDTemplateMatcherResult matchResult, CALLayoutTemplate curTempate) {
        refreshFgAndBg();

        refreshMonthView();

        // In the spine view, spine text views are always discarded and rebuilt from the current
        // spine slot.
        if (mFlag != null && mFlag.isSpineView) {
            CALSpineSlot spineSlot = CALDimensionHelper.getInstance().getSpineSlot();
            if (spineSlotViews != null && spineSlotViews.size() > 0) {
                Iterator iter = spineSlotViews.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, TextView> entry = (Map.Entry<String, TextView>) iter.next();
                    TextView slotView = entry.getValue();
                    removeView(slotView);
                }
                spineSlotViews.clear();
            }
            refreshSpine(spineSlot);
        }

        // Inner cover sides and AddPage pages stop after background, month and spine refresh. No
        // slot views are built and no load callback is sent for them.
        if (page.getPageType() == CALPage.PageType.CoverFrontBack ||
                page.getPageType() == CALPage.PageType.CoverRearBack) {
            Log.d("pagination", "internalRefresh--->return 1");
            return;
        }

        // deal with empty page, skip them.
        if (page.getPageType() == CALPage.PageType.AddPage) {
            Log.d("pagination", "internalRefresh--->return 2");
            return;
        }

        boolean bIsTextOnlyCover = false;
        CALLayoutTemplate layoutTemplate = page.getLayoutTemplate();
        // A text-only front or rear cover keeps its captions and layout mode even when nothing has
        // been added yet.
        if (layoutTemplate != null && layoutTemplate.isTextOnlyTemplate() && (page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear)) {
            bIsTextOnlyCover = true;
        }

        // remove caption views
        if (page.hasPhotoOrCaptionAdded() || bIsTextOnlyCover) {
        } else {
            // nothing added yet: leave the caption layout modes for their no-caption counterparts
            if(page.getLayout() == CALPage.LayoutMode.ModeDefaultCP || page.getLayout() == CALPage.LayoutMode.ModeEnlargeCP) {
                // Only the two CP modes are changed; every other layout mode is left as it is.
                page.changeToNoCaptionLayoutMode();
            }

            if (captionSlotViews != null && captionSlotViews.size() > 0) {
                Iterator iter = captionSlotViews.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, TextView> entry = (Map.Entry<String, TextView>) iter.next();
                    TextView slotView = entry.getValue();
                    removeView(slotView);
                }
                captionSlotViews.clear();
                if (needShowTextBorder) {
                    Iterator iterDebug = captionWraperViews.entrySet().iterator();
                    while (iterDebug.hasNext()) {
                        Map.Entry<String, LinearLayout> entry = (Map.Entry<String, LinearLayout>) iterDebug.next();
                        LinearLayout slotView = entry.getValue();
                        removeView(slotView);
                    }
                    captionWraperViews.clear();
                }
                // The captions are removed from the page model as well as from the view, and only
                // when caption views existed.
                page.removeCaptions();
            }
            // This reset and save run on every refresh of a page that has nothing added, even when
            // no caption views were present.
            page.resetAdjustSlots();
            page.doSave();
        }

        ArrayList<CALLineSlot> t_lineSlotsList = null;

        ArrayList<CALTextWrapSlot> t_textWrapSlotList = null;
        ArrayList<CALGraphicSlot> t_graphicSlotsList = null;
        ArrayList<CALCaptionSlot> t_captionSlotsList = null;
        ArrayList<CALPhotoSlot> t_photoSlotList = null;
        ArrayList<String> t_zOrder = null;
        if (layoutTemplate != null) {
            // a cover whose template is not text-only but which has no photo slots falls back to a default cover template
            t_photoSlotList = page.getPhotoSlotList();
            // dx1000 : if is special template, but not add any photo or caption
            boolean isTextOnlyTemplate = layoutTemplate.isTextOnlyTemplate();
            // A cover whose template is not text-only and has no photo slots is moved to a typed
            // cover template. The first match is used, with the default template as fallback.
            // Front covers get ModeEnlarge and rear covers get ModeDefault. Captions are dropped
            // first.
            if (!isTextOnlyTemplate && (t_photoSlotList == null || t_photoSlotList.size() <= 0) && (page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear)) {
                page.removeCaptions();
                page.setLayout(page.getPageType() == CALPage.PageType.CoverFront ? CALPage.LayoutMode.ModeEnlarge : CALPage.LayoutMode.ModeDefault);

                boolean isSquare = photoBook != null && photoBook.isSquare();
                List<CALLayoutTemplate> templateList = CALLayoutTemplateManager.getInstance().getTypedTemplatesBy(
                        isSquare ? 1 : 0,
                        page.getPageType() == CALPage.PageType.CoverFront ? 1 : 2,
                        1,
                        CALPage.LayoutMode.ModeEnlarge
                );

                CALLayoutTemplate defaultTemplate = null;
                //如果没有指定的模板，取默认的
                if (templateList != null && templateList.size() > 0) {
                    defaultTemplate = templateList.get(0);
                } else {
                    defaultTemplate = CALLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(photoBook.isSquare());
                }

                // Tracking runs inside try so that a failed report never stops the template
                // replacement below it.
                try {
                    if (t_photoSlotList != null && t_photoSlotList.size() > 0) {
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing", "WDPageView-template error!", "template=" + defaultTemplate.getTemplateUID() + "." + defaultTemplate.getCurrentVersion() + ", book=" + photoBook.getUUID() + ", " + CALPreference.getInstallID(), Long.valueOf(1));
                    } else {
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing", "WDPageView-template error-photoSlots null!", "template=" + defaultTemplate.getTemplateUID() + "." + defaultTemplate.getCurrentVersion() + ", book=" + photoBook.getUUID() + ", " + CALPreference.getInstallID(), Long.valueOf(1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                page.setLayoutTemplate(defaultTemplate);
                page.doSave();
                // Read back from the page so every later step works on the replacement template
                // and its slots.
                layoutTemplate = page.getLayoutTemplate();
                t_photoSlotList = page.getPhotoSlotList();
            }

            // A rear cover of a non-social book whose template UID starts with "99999" is switched
            // to the first typed rear template whose UID does not. getRearLayoutTemplate is used
            // when no such template exists.
            if (photoBook != null && !photoBook.isSocialBook() && page.getPageType() == CALPage.PageType.CoverRear && layoutTemplate.getTemplateUID().startsWith("99999")) {
                boolean isSquare = photoBook.isSquare();
                List<CALLayoutTemplate> templateList = CALLayoutTemplateManager.getInstance().getTypedTemplatesBy(
                        isSquare ? 1 : 0,
                        2,
                        1,
                        CALPage.LayoutMode.ModeDefault
                );

                CALLayoutTemplate defaultTemplate = null;
                //如果没有指定的模板，取默认的
                if (templateList != null && templateList.size() > 0) {
                    for (CALLayoutTemplate lt : templateList) {
                        if (lt.getTemplateUID() != null && !lt.getTemplateUID().startsWith("99999")) {
                            defaultTemplate = lt;
                            break;
                        }
                    }
                    if (defaultTemplate == null) {
                        defaultTemplate = CALLayoutTemplateManager.getInstance().getRearLayoutTemplate();
                    }
                } else {
                    defaultTemplate = CALLayoutTemplateManager.getInstance().getRearLayoutTemplate();
                }
                try {
                    if (t_photoSlotList != null && t_photoSlotList.size() > 0) {
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Rear Cover Losing", "WDPageView-template error!", "template=" + defaultTemplate.getTemplateUID() + "." + defaultTemplate.getCurrentVersion() + ", book=" + photoBook.getUUID() + ", " + CALPreference.getInstallID(), Long.valueOf(1));
                    } else {
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Rear Cover Losing", "WDPageView-template error-photoSlots null!", "template=" + defaultTemplate.getTemplateUID() + "." + defaultTemplate.getCurrentVersion() + ", book=" + photoBook.getUUID() + ", " + CALPreference.getInstallID(), Long.valueOf(1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (defaultTemplate != null) {
                    page.setLayout(CALPage.LayoutMode.ModeDefault);
                    page.setLayoutTemplate(defaultTemplate);
                    // Adjusted slots belong to the old template, so they are reset before saving.
                    page.resetAdjustSlots();
                    page.doSave();
                    layoutTemplate = page.getLayoutTemplate();
                    t_photoSlotList = page.getPhotoSlotList();
                }
            }

            // The z-order depends on the layout mode, so it is read only after every layout change
            // above.
            t_zOrder = layoutTemplate.getZOrderWithLayoutMode(page.getLayout());

            boolean isDXTemplate = layoutTemplate.isTextOnlyTemplate();
            // A text-only front cover with no photo slots and an empty z-order moves to the CP
            // variant of its layout, ModeDefault to ModeDefaultCP and ModeEnlarge to
            // ModeEnlargeCP. The z-order is then read again. Other layout modes are left as they
            // are.
            if (isDXTemplate && page.getPageType() == CALPage.PageType.CoverFront && (t_photoSlotList == null || t_photoSlotList.size() <= 0) && (t_zOrder == null || t_zOrder.size() <= 0)) {
                if (page.getLayout() == CALPage.LayoutMode.ModeDefault) {
                    page.setLayout(CALPage.LayoutMode.ModeDefaultCP);
                    page.doSave();
                } else if (page.getLayout() == CALPage.LayoutMode.ModeEnlarge) {
                    page.setLayout(CALPage.LayoutMode.ModeEnlargeCP);
                    page.doSave();
                }
                t_zOrder = layoutTemplate.getZOrderWithLayoutMode(page.getLayout());

                try {
                    CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing", "WDPageView-template error 2!", "book=" + photoBook.getUUID() + ", " + CALPreference.getInstallID(), Long.valueOf(1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Local photos whose file no longer exists are removed from their slot. This only
            // happens inside CALDesignPhotoBookActivity and only for Source.Local photos on a
            // local path. filePath2 is used only in the tracking event.
            if (t_zOrder != null && t_photoSlotList != null) {
                // Local photo files may have been deleted since they were picked: remove photos whose file is gone.
                for (CALPhotoSlot temp_photoSlot : t_photoSlotList) {
                    CALPhoto temp_Photo = page.getPhoto(temp_photoSlot.pslotName);
                    if (temp_Photo != null && temp_Photo.getSelectedPhoto() != null) {
                        String temp_filePath = isShowThumbnail ? temp_Photo.getSelectedPhoto().getThumbnail() : temp_Photo.getSelectedPhoto().getPreview();
                        boolean temp_isFileExists = FileUtil.isLocalPath(temp_filePath);
                        boolean isDesignPhotoBookActi = getContext() instanceof CALDesignPhotoBookActivity;

                        if (temp_isFileExists && isDesignPhotoBookActi && temp_Photo.getSelectedPhoto().getSource() == Source.Local) {
                            String filePath2 = null;
                            try {
                                String filePath = temp_Photo.getSelectedPhoto().getUri();
                                filePath2 = FileUtil.convertFilePathToUri(filePath);
                                if (!FileUtil.exists(filePath)) {
                                    _removeImage(temp_photoSlot, null, false);
                                    try {
                                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing", "WDPageView-file exist error!", "filepath=" + filePath2 + ", book=" + photoBook.getUUID() + ", " + CALPreference.getInstallID(), Long.valueOf(1));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        }
                    }
                }
                // Removing an image may change the page, so the template and slot list are read
                // again before the slot lists below are taken from them.
                layoutTemplate = page.getLayoutTemplate();
                t_photoSlotList = page.getPhotoSlotList();
            }

            t_captionSlotsList = layoutTemplate.getLayoutTemplateCaptionSlots(page.getLayout());
            t_graphicSlotsList = layoutTemplate.getLayoutTemplateCoverSlots(page.getLayout());
            t_lineSlotsList = layoutTemplate.getLayoutTemplateLineSlots(page.getLayout());
            t_textWrapSlotList = layoutTemplate.getLayoutTemplateTextWrapSlots(page.getLayout());
            // dx1000: margin control
            m_rt_DefaultLayoutMargins = layoutTemplate.getDefaultLayoutMargins();
        }

        // try to remove old photoslot image views
        Iterator<String> iter = photoSlotViews.keySet().iterator();
        while (iter.hasNext()) {
            String pslotName = iter.next();
            boolean needRemove = true;
            if (t_photoSlotList != null) {
                for (int i = 0; i < t_photoSlotList.size(); i++) {
                    CALPhotoSlot temp_slot = t_photoSlotList.get(i);
                    if (temp_slot.pslotName.equals(pslotName)) {
                        needRemove = false;
                        break;
                    }
                }
            }

            if (needRemove) {
                removeView(photoSlotViews.get(pslotName));
                photoSlotViews.remove(pslotName);
                ImageView warningView = photoSlotWarningViews.remove(pslotName);
                if (warningView != null) {
                    warningView.setVisibility(GONE);
                }
                photoSlotDeleteViews.remove(pslotName);

                // reset iter, the map has changed
                Set<String> keySet = photoSlotViews.keySet();
                // Restart from the beginning over the live key set, because the old iterator would
                // throw ConcurrentModificationException after the map changed. Keys already kept
                // are checked again and kept again, so the restart ends.
                iter = keySet.iterator();
            }
        }

        // try to remove old caption views
        if (captionSlotViews != null && captionSlotViews.size() > 0 &&
                (t_captionSlotsList == null || t_captionSlotsList.size() == 0 || (t_captionSlotsList != null && t_captionSlotsList.size() > 0 && captionSlotViews.size() != t_captionSlotsList.size()))
                ) {
            // Caption views are discarded as a whole when the template has no caption slots or a
            // different number of them. With the same count they are kept, even if the slot names
            // differ.
            for (String pslotName : captionSlotViews.keySet()) {
                removeView(captionSlotViews.get(pslotName));
                if (needShowTextBorder) {
                    removeView(captionWraperViews.get(pslotName));
                }
            }
            captionSlotViews.clear();
            if (needShowTextBorder) {
                captionWraperViews.clear();
            }
        }
        // The dedication view is hidden on every refresh before the slot views are rebuilt.
        if (dedicationSlotView != null && dedicationSlotView.getParent().equals(this)) {
            dedicationSlotView.setVisibility(GONE);
        }

        // try to remove old textwrap views
        if (textWrapViews != null && textWrapViews.size() > 0 &&
                (t_textWrapSlotList == null || t_textWrapSlotList.size() == 0)
                ) {
            // Text wrap and line views are removed only when the template has none of them;
            // otherwise existing views are reused by name.
            for (String pslotName : textWrapViews.keySet()) {
                removeView(textWrapViews.get(pslotName));
            }
            textWrapViews.clear();
        }

        // try to remove old lineslot views
        if (lineSlotViews != null && lineSlotViews.size() > 0 &&
                (t_lineSlotsList == null || t_lineSlotsList.size() == 0)
                ) {
            for (String pslotName : lineSlotViews.keySet()) {
                removeView(lineSlotViews.get(pslotName));
            }
            lineSlotViews.clear();
        }

        // try to remove old graphic views
        if (graphicSlotViews != null && graphicSlotViews.size() > 0) {
            if (t_graphicSlotsList == null || t_graphicSlotsList.size() == 0) {
                for (String pslotName : graphicSlotViews.keySet()) {
                    removeView(graphicSlotViews.get(pslotName));
                }
                graphicSlotViews.clear();
            } else {
                Set<String> to_be_added = Sets.newHashSet();

                for (CALGraphicSlot slot : t_graphicSlotsList) {
                    to_be_added.add(slot.gslotName);
                }

                if (!to_be_added.containsAll(graphicSlotViews.keySet()) || !graphicSlotViews.keySet().containsAll(to_be_added)) {
                    // Sets.union(A, A minus B) is A itself, so to_be_added stays exactly the
                    // template's graphic slot names. Only views whose names the template lacks are
                    // removed here; missing views are created later in the z-order loop. For
                    // example, template {g1, g2} with views {g1, g3} removes g3 and leaves g2 to
                    // be added.
                    to_be_added = Sets.union(to_be_added, Sets.difference(to_be_added, graphicSlotViews.keySet()));

                    Set<String> to_be_removed = new HashSet<String>(graphicSlotViews.keySet());
                    for (String pslotName : to_be_removed) {
                        if (!to_be_added.contains(pslotName)) {
                            removeView(graphicSlotViews.get(pslotName));
                            graphicSlotViews.remove(pslotName);
                        }
                    }
                }
            }
        }

        // Every tracked slot starts unloaded (false). Keys are plain slot names, so a photo slot,
        // a graphic slot and a foil caption sharing a name share one entry.
        photoLoadStates.clear();
        if (t_photoSlotList != null) {
            for (CALPhotoSlot slot : t_photoSlotList) {
                photoLoadStates.put(slot.pslotName, false);
            }
        }
        if (t_graphicSlotsList != null) {
            for (CALGraphicSlot slot : t_graphicSlotsList) {
                photoLoadStates.put(slot.gslotName, false);
            }
        }
        final boolean removeFoil = t_captionSlotsList != null;
        if (removeFoil) {
            for (CALCaptionSlot slot : t_captionSlotsList) {
                if (!TextUtils.isEmpty(slot.foilTextPatternName)) {
                    photoLoadStates.put(slot.pslotName, false);
                }
            }
        }
        Log.d(TAG, "internal refresh: photo load states " + photoLoadStates);

        // refresh zorder
        if (t_zOrder != null) {
            // Equal to 1 only for the rear cover; it selects the logo, dedication and profile
            // refresh below.
            int rearCover = (page.getPageType() == CALPage.PageType.CoverRear ? 1 : 0);
            int rearCoverFlag = rearCover;
            CALPage.PageType pageType = page.getPageType();
            int frontCoverFlag = (pageType == CALPage.PageType.CoverFront ? 1 : 0);
            for (String name : t_zOrder) {
                // dx1000: zorder of title
                if (layoutTemplate.isTextOnlyTemplate() && rearCoverFlag == 1) {
                    if (t_photoSlotList == null || t_photoSlotList.size() <= 0) {
                        refreshRearLogoAnDedication();
                    }
                }

                if (t_photoSlotList != null) {
                    if (t_textWrapSlotList != null && t_textWrapSlotList.size() > 0) {
                        for (CALTextWrapSlot slot : t_textWrapSlotList) {
                            if (slot.wslotName.equals(name)) {
                                refreshTextWrap(slot);
                            }
                        }
                    }

                    for (CALPhotoSlot slot : t_photoSlotList) {
                        if (slot.pslotName.equals(name)) {
                            // dx1000: zorder of title
                            if (rearCoverFlag == 1) {
                                refreshRearLogoAnDedication();
                                refreshProfileImage();
                                if (layoutTemplate.getTemplateUID().startsWith("99999")) {
                                    break;
                                }
                            }

                            // True only when this slot had no view before refreshPhotoSlot. On a
                            // plain Page in mask mode, every CALImageTouchView photo view is then
                            // hidden, not just the new one.
                            boolean needTransform = (photoSlotViews.get(slot.pslotName) == null);
                            // refresh photoslot
                            refreshPhotoSlot(slot, forceUpdate, matchResult, forceUpdateTemplate, curTempate, false);
                            if (needTransform && page.getPageType() == CALPage.PageType.Page && page.isMaskMode()) {
                                Iterator<Map.Entry<String, ImageView>> iter2 = photoSlotViews.entrySet().iterator();
                                while (iter2.hasNext()) {
                                    Map.Entry<String, ImageView> entry = iter2.next();
                                    if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                                        String slotKey = entry.getKey();
                                        ImageView slotImageView = entry.getValue();
                                        if (slotImageView instanceof CALImageTouchView) {
                                            slotImageView.setVisibility(INVISIBLE);
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                }

                if (t_captionSlotsList != null && t_captionSlotsList.size() > 0) {
                    if (layoutTemplate != null) {
                        ArrayList<CALCaptionSlot> temp_captionSlots = layoutTemplate.getLayoutTemplateCaptionSlots(page.getLayout());
                        if (temp_captionSlots == null || temp_captionSlots.size() <= 0) {
                            Log.e(TAG, "temp_captionSlots==null!");
                            // This return ends the whole refresh, leaving the rest of the z-order,
                            // the foil, the badge, bringViewsToFront and the load-complete
                            // callback undone.
                            return;
                        }
                    }
                    // refresh caption
                    for (CALCaptionSlot slot : t_captionSlotsList) {
                        if (slot.pslotName.equals(name)) {
                            refreshCaption(slot);
                            break;
                        }
                    }
                }

                // Every line slot with this name is refreshed, unlike captions and graphics, which
                // stop at the first match.
                if (t_lineSlotsList != null && t_lineSlotsList.size() > 0) {
                    for (CALLineSlot slot : t_lineSlotsList) {
                        if (slot.pslotName.equals(name)) {
                            refreshLine(slot);
                        }
                    }
                }

                if (t_graphicSlotsList != null && t_graphicSlotsList.size() > 0) {
                    for (CALGraphicSlot slot : t_graphicSlotsList) {
                        if (slot.gslotName.equals(name)) {
                            // graphics hidden in the spine view are skipped
                            if (mFlag != null && mFlag.isSpineView && !slot.is_show_in_spine()) {
                                continue;
                            }
                            // refresh graphic
                            ImageView view = graphicSlotViews.get(slot.gslotName);
                            // A graphic with ref_slot takes the frame of the referenced photo slot
                            // instead of its own.
                            FrameLayout.LayoutParams params = TextUtils.isEmpty(slot.ref_slot) ? getLayoutParamsGraphicBySlot(slot) : getLayoutParamsBySlot(page.getPhotoSlot(slot.ref_slot));
                            if (needShowTextBorder) {
                                // Graphic border wrappers share captionWraperViews with captions
                                // and are keyed by graphic name, so names must not collide with
                                // caption slot names.
                                LinearLayout borderView = captionWraperViews.get(slot.gslotName);
                                if (borderView == null) {
                                    borderView = new LinearLayout(getContext());
                                    borderView.setContentDescription("m_SentimentWraperView");
                                    borderView.setVisibility(VISIBLE);
                                    addView(borderView, params);
                                } else {
                                    borderView.setVisibility(VISIBLE);
                                    updateViewLayout(borderView, params);
                                }
                                borderView.setGravity(Gravity.LEFT | Gravity.TOP);

                                if (needShowDebugTextBorder) {
                                    borderView.setBackgroundResource(R.drawable.cal_border_text_slot);
                                }
                                captionWraperViews.put(slot.gslotName, borderView);
                            }
                            if (view == null) {
                                view = new ImageView(getContext());
                                view.setScaleType(ImageView.ScaleType.FIT_XY);
                                addView(view, params);
                                graphicSlotViews.put(slot.gslotName, view);

                                reloadPNG(view, slot);
                            } else {
                                updateViewLayout(view, params);
                                // Existing views are moved to the top so the stacking follows the
                                // z-order loop, just as addView places new views on top.
                                view.bringToFront();
                                view.getTag();
                                new PngTag(slot.png, new SizeF(width, halfHeight), page.getTemplateId(), this.page.getParent() == null ? -1 : page.getParent().getPageIndex(page));
                                reloadPNG(view, slot);
                            }
                            break;
                        }
                    }
                }
            }
            // dx1000: margin control
            if (t_captionSlotsList != null && t_captionSlotsList.size() > 0) {
                // Cover caption positions and social controls are checked only after all captions
                // of this pass are placed.
                checkCoverCaptionPosition();
                refreshSocialCtrlsPosition();
            }

            if (t_lineSlotsList != null && t_lineSlotsList.size() > 0) {
                refreshLineSlotVisibility();
            }

            // The border view is created once, sized to width by halfHeight, and reused on later
            // refreshes.
            if (t_photoSlotList != null && t_photoSlotList.size() > 0) {
                // init mask view for further usage.
                if (borderView == null) {
                    borderView = new CALSlotBorderView(getContext());
                    borderView.init(width, halfHeight);

                    FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(width, halfHeight);
                    addView(borderView, maskParams);
                } else {
                    FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(width, halfHeight);
                    updateViewLayout(borderView, maskParams);
                }
            }
        }

        if (layoutTemplate != null) {
            if (layoutTemplate.isFoil()) {
                if (foilView == null) {
                    foilView = new ImageView(getContext());
                    foilView.setScaleType(ImageView.ScaleType.FIT_XY);

                    FrameLayout.LayoutParams foilParams = new FrameLayout.LayoutParams(width, halfHeight);
                    addView(foilView, foilParams);
                } else {
                    FrameLayout.LayoutParams foilParams = new FrameLayout.LayoutParams(width, halfHeight);
                    updateViewLayout(foilView, foilParams);
                }

                // The foil joins the load states only when it is not alone, and it starts unloaded
                // like the slots.
                if (!layoutTemplate.isFoilAlone()) {
                    photoLoadStates.put("foil_slot", false);
                }
                refreshFoilView();
            } else {
                // Templates without foil only hide an existing foil view; it stays attached for
                // later reuse.
                if (foilView != null && foilView.getVisibility() == VISIBLE) {
                    foilView.setVisibility(GONE);
                }
            }
        }

        // The rear cover badge shows only in landscape inside CALDesignPhotoBookActivity with its
        // photo book fragment shown. It also needs a configured snipe image and must not have been
        // clicked before. It is 65 dp square at the top right.
        CALBackCoverConfig config = CALDeveloperPreferences.getBackCoverPreference();
        if (page.isCoverRear() && config != null &&
                !TextUtils.isEmpty(config.getSnipe()) &&
                !CALPersistData.instance().getBoolean(CALConstants.getKeyRearCoverBadgeClicked(), false) &&
                CALUtils.isScreenLandscape(getContext()) &&
                getContext() instanceof CALDesignPhotoBookActivity &&
                ((CALDesignPhotoBookActivity) getContext()).isPhotoBookFragmentShown()
                ) {
            int size = CommonUtils.dipToPixels(AppInfo.getApplication(), 65.0f);
            FrameLayout.LayoutParams ivAddAuthorParams = new FrameLayout.LayoutParams(size, size);
            ivAddAuthorParams.gravity = Gravity.RIGHT | Gravity.TOP;
            if (ivAddAuthor != null) {
                updateViewLayout(ivAddAuthor, ivAddAuthorParams);
            } else {
                ivAddAuthor = new ImageView(getContext());
                addView(ivAddAuthor, ivAddAuthorParams);
            }
            FPImageLoader.getInstance().displayImage(config.getSnipe(), ivAddAuthor);
            ivAddAuthor.setVisibility(VISIBLE);
        } else if (ivAddAuthor != null) {
            ivAddAuthor.setVisibility(GONE);
        }

        // This runs after all slot views are added or moved, so the views it raises end above
        // them.
        bringViewsToFront();
        if(clickSupported){
            addOnClickSupport();
        }

        // A text-only cover without photo slots gets no image loading callback,
        // so report the page as loaded here.
        if ((page.isCoverFront() || page.isCoverRear()) && layoutTemplate != null)
        {
            // 如果是文字封面
            if (layoutTemplate.isTextOnlyTemplate()) {
                if (t_photoSlotList == null || t_photoSlotList.size() <= 0) {
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onPageLoadingComplete(this);
                    }
                }
            }
        }

        showTemplateId(layoutTemplate);
        invalidate();
    }


    protected void refreshFoilView() {
        final CALLayoutTemplate template = page.getLayoutTemplate();
        if (template != null && template.isFoil()) {
            // A foil-alone template hides the foil view and starts no load, so "foil_slot" is not
            // marked from here.
            if (template.isFoilAlone()) {
                if (foilView != null) {
                    foilView.setVisibility(GONE);
                    return;
                }
            }
            foilView.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = foilView.getLayoutParams();
            // The foil is decoded at 1.5 times its view's layout size. For example, 200 x 100
            // requests 300 x 150.
            int foilWidth = CommonUtils.mathRound2Int(params.width * 1.5f);
            int foilHeight = CommonUtils.mathRound2Int(params.height * 1.5f);
            FPNonViewAware aware = new FPNonViewAware(new FPImageSize(foilWidth, foilHeight),
                    FPViewScaleType.fromImageView(foilView));
            FPImageLoader.getInstance().displayImage("templatethumbnail:\\" + template.getFoilPNG(), aware,
                    optionFoil, new FPImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                            // Failure marks "foil_slot" done just like success, so a missing foil
                            // does not stall page completion.
                            onPhotoLoadComplete("foil_slot");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            foilView.setImageBitmap(loadedImage);
                            onPhotoLoadComplete("foil_slot");
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }
    }


    private void loadImageByPath(String p, ImageView imageView, FPImageLoadingListener listener) {
        loadImageByPath(p, imageView, listener, false);
    }


    private void loadImageByPath(String p, ImageView imageView, FPImageLoadingListener listener, boolean highRes) {
        // An empty path still reports a failure to the listener, with a null reason, so the slot's
        // load flag can be settled. Tracking runs after that, and its exceptions are swallowed so
        // the page keeps rendering.
        if (TextUtils.isEmpty(p)) {
            if (listener != null) {
                listener.onLoadingFailed(p, imageView, null);
            }

            try {
                CALBackgroundBase bgObj = page.getBgObj();
                CALTrackerHelper.sendEvent(
                        AppInfo.getApplication(),
                        "BG issues",
                        "generateKey null!",
                        "templateid=" + page.getLayoutTemplate().getTemplateUID() + ", pageIndex="
                                + getPageIndex() + ", bgType=" + bgObj.getType() + ", bgName="
                                + page.getBgPatternName()
                                + ", flag="
                                + String.format("[%b,%b,%b,%b,%b,%b]",
                                page.isShouldShowDefaultBackground(), page.haveDefaultBackground(),
                                page.isInSelectCoverMode(), page.getParent().isBgColorCoverManuallySet(),
                                page.getParent().isBgColorCoverSet(), page.isShouldFilterBgBlacklist())
                                + ", " + CALPreference.getInstallID(), 1L);

                CALTrackerHelper.sendEvent(AppInfo.getApplication(), "BG issues", "generateKey null! - JSON",
                        "pageIndex=" + getPageIndex()
                                + ", json=" + page.getPattern() + ", " + CALPreference.getInstallID(), 1L);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Nothing is handed to the image loader for an empty path.
            return;
        }

        FPViewScaleType scaleType = null;
        // With no target view, the image is scaled to fit inside the decode size.
        if (imageView == null) {
            scaleType = FPViewScaleType.FIT_INSIDE;
        } else {
            scaleType = FPViewScaleType.fromImageView(imageView);
        }

        // High-res decode size is 1.5 times the shorter screen side, as a square. For example,
        // 1080 gives 1620 x 1620. Other loads decode at 512 x 512.
        int maxSideSize = CommonUtils.mathRound2Int(CALUtils.getScreenShorterSideSize() * 1.5f);
        FPNonViewAware aware = null;
        if (highRes) {
            aware = new FPNonViewAware(new FPImageSize(maxSideSize, maxSideSize), scaleType);
        } else {
            aware = new FPNonViewAware(new FPImageSize(512, 512), scaleType);
        }

        FPImageLoader.getInstance().displayImage(p, aware, highRes ? optionsGraphicLayer : options, listener);
    }


    protected void reloadPNG(final ImageView imageView, final CALGraphicSlot graphicSlot) {
        final CALLayoutTemplate template = page.getLayoutTemplate();
        String p = graphicSlot.png;
        // Sentiment slots swap in the PNG of the candidate chosen by the page's candidate
        // selection. They keep the slot's own PNG when no candidate is returned.
        if (graphicSlot.isSentiment() && graphicSlot != null) {
            CALGraphicSlot.SentimentBean candidate = graphicSlot.getCandidate(page.getCandidateSelection());
            p = candidate != null ? candidate.getPng() : p;
        }
        if (!TextUtils.isEmpty(p)) {
            final String fPngUrl = p;
            FPImageLoadingListener listener = new FPImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    onPhotoLoadComplete(graphicSlot.gslotName);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setImageBitmap(loadedImage);
                    // Only front and rear covers, and pages in mask mode, get post-load work. For
                    // any other page, success just sets the bitmap and does not mark the slot.
                    if (page.getPageType() == CALPage.PageType.CoverFront
                            || page.getPageType() == CALPage.PageType.CoverRear) {
                        if (template != null && template.isFoil()) {
                            for (Map.Entry<String, ImageView> entry : photoSlotViews.entrySet()) {
                                if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                                    continue;
                                }
                                String k = entry.getKey();
                                ImageView v = entry.getValue();
                                if (v instanceof CALImageTouchView) {
                                    v.setVisibility(VISIBLE);
                                }
                            }
                        }
                        // White is applied first. refreshPngBackground may then replace it with
                        // the page background color.
                        setCoverPngColor(Color.WHITE);
                        refreshPngBackground(page, page.isBgPattern(), page.getPatternFile(), page.getBgColor(),
                                loadedImage, graphicSlot, imageView);

                        ImageView target = imageView;
                        // The tag records the PNG URL, the page size, the template id and the page
                        // index. The index is -1 when the page has no parent.
                        target.setTag(new PngTag(fPngUrl, new SizeF(width, halfHeight), page.getTemplateId(),
                                page.getParent() != null ? page.getParent().getPageIndex(page) : -1));
                        // With a background pattern, marking is left to refreshPngBackground and
                        // the pattern drawable path.
                        if (!page.isBgPattern()) {
                            onPhotoLoadComplete(graphicSlot.gslotName);
                        }
                    } else if (page.getPageType() == CALPage.PageType.Page && page.isMaskMode()) {
                        refreshPngBackground(page, page.isBgPattern(), page.getPatternFile(), page.getBgColor(),
                                loadedImage, graphicSlot, imageView);
                        for (Map.Entry<String, ImageView> entry : photoSlotViews.entrySet()) {
                            if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                                continue;
                            }
                            String k = entry.getKey();
                            ImageView v = entry.getValue();
                            if (v instanceof CALImageTouchView) {
                                v.setVisibility(VISIBLE);
                            }
                        }
                        ImageView target = imageView;
                        target.setTag(new PngTag(fPngUrl, new SizeF(width, halfHeight), page.getTemplateId(),
                                page.getParent() != null ? page.getParent().getPageIndex(page) : -1));
                        if (!page.isBgPattern()) {
                            onPhotoLoadComplete(graphicSlot.gslotName);
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    Log.d(TAG, "reloadPNG onLoadingCancelled: ");
                }
            };
            loadImageByPath("templatethumbnail:\\" + p, imageView, listener, graphicSlot.useHighResImage());
        } else {
            // An empty PNG path counts as loaded right away, and the cover color falls back to the
            // page background color.
            onPhotoLoadComplete(graphicSlot.gslotName);
            if (template != null) {
                setCoverPngColor(page.getBgColor());
            }
        }
    }


    private void refreshPngBackground(CALPage page, boolean isBgPattern, String patternFile, int bgColor,
                                      Bitmap pngBitmap, CALGraphicSlot graphicSlot, ImageView imageView) {
        if (graphicSlot != null) {
            // A pattern fill is used only for non-raster graphics not shown as original, and only
            // while a pattern is active. Every other case gets a flat background color and is
            // marked loaded here.
            if (!graphicSlot.isRasterElement() && !graphicSlot.isShowOriginal() && isBgPattern) {
                setPngBgDrawable(page, patternFile, pngBitmap, graphicSlot, imageView);
            } else {
                setCoverPngColor(bgColor);
                onPhotoLoadComplete(graphicSlot.gslotName);
            }
        }
    }


    protected void showTemplateId(final CALLayoutTemplate template) {
        // This overlay appears only when the persisted "showTemplateId" flag is set. The view is
        // created once and reused. bringToFront keeps it above slot views added later.
        if (CALPersistData.instance()
                .getBoolean("showTemplateId", false)) {
            if (template != null) {
                if (templateIdTextView == null) {
                    templateIdTextView = new TextView(this.getContext());
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.leftMargin = CommonUtils.dipToPixels(AppInfo.getApplication(), 5);
                    params.topMargin = CommonUtils.dipToPixels(AppInfo.getApplication(), 5);
                    this.addView(templateIdTextView, params);
                }
                if (template != null) {
                    templateIdTextView.setText(template.getTemplateUID());
                }
                templateIdTextView.bringToFront();
            }
        }
    }


    protected void refreshProfileImage() {

        // The profile view lives in photoSlotViews under "profile_id", so that key must only ever
        // hold the CircleImageView created here.
        CircleImageView civ = (CircleImageView)photoSlotViews.get("profile_id");
        LayoutParams layoutParams = calculateProfileLayoutParams();

         // The view is created once, and later calls only move or resize it.
         if (civ != null) {
            updateViewLayout(civ, layoutParams);
         } else {
             civ = new CircleImageView(getContext());
             addView(civ, layoutParams);
             photoSlotViews.put("profile_id", civ);
         }

         if (page.isProfilePhotoShown()) {
             CALPhoto photo = page.getPhoto("profile_id");
             if (photo != null && photo.getSelectedPhoto() != null) {
                 FPNonViewAware aware = new FPNonViewAware(getProperImageSize(), FPViewScaleType.fromImageView(civ));
                 final String imageUrl = photo.getSelectedPhoto().getPreview();
                 final CircleImageView imageView = civ;
                 FPImageLoader.getInstance().displayImage(imageUrl, aware, options,
                         new FPSimpleImageLoadingListener() {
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

                                 // The bitmap is set through postInMainQuery, which is the only
                                 // way this listener touches the view.
                                 AppInfo.getApplication().postInMainQuery(new Runnable() {
                                     @Override
                                     public void run() {
                                         if (loadedImage != null) {
                                             imageView.setImageBitmap(loadedImage);
                                         }
                                     }
                                 });

                             }
                         });
             } else {
                 // With no selected photo, a blank placeholder is shown. When the profile photo is
                 // hidden, the drawable is cleared but the view stays.
                 civ.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
             }
         } else {
             civ.setImageDrawable(null);
         }
    }


    private void refreshRearLogoAnDedication() {
        // Logo and dedication are handled on the rear cover only. The logo view is created once
        // and kept under "fp_calendar_logo".
        if (page.isCoverRear()) {
            ImageView imageView = logoSlotViews.get("fp_calendar_logo");
            ViewGroup.LayoutParams layoutParams = calculateLogoLayoutParams();
            if (imageView != null) {
                updateViewLayout(imageView, layoutParams);
            } else {
                imageView = new ImageView(getContext());
                addView(imageView, layoutParams);
                logoSlotViews.put("fp_calendar_logo", imageView);
            }

            if (page.isLogoShown()) {
                // A light background gets cal_logo_pashadow, and any other background gets the _w
                // variant.
                if (page.isBgLight()) {
                    imageView.setImageResource(R.drawable.cal_logo_pashadow);
                } else {
                    imageView.setImageResource(R.drawable.cal_logo_pashadow_w);
                }
            } else {
                imageView.setImageDrawable(null);
            }

            if ((page.getDedicationSlot() != null) && (page.getDedicationCaption() != null)) {
                refreshCaption(page.getDedicationSlot() );
            }
        }
    }


    /**
     * Marks the slot done and fires the listener only if no recorded slot is still false. Slots
     * never put into photoLoadStates cannot hold completion back. Repeated calls for the same key
     * only overwrite the flag. Every call made while all flags are true fires the listener again.
     */
    protected void onPhotoLoadComplete(String slotKey) {
        photoLoadStates.put(slotKey, true);
        boolean isLoadComplete = true;
        for (Map.Entry<String, Boolean> entry : photoLoadStates.entrySet()) {
            if(!entry.getValue()){
                isLoadComplete = false;
                break;
            }
        }

        if (isLoadComplete && (pageLoadingListener != null)) {
            ArrayList<CALPhotoSlot> photoslots = page.getLayoutTemplate().getLayoutTemplatePhotoSlots(page.getLayout());
            // Text-only templates with no photo slots wait until a view exists for every caption
            // slot of the layout. Until then, completion is not reported even when all flags are
            // true.
            if (page.getLayoutTemplate() != null && page.getLayoutTemplate().isTextOnlyTemplate()
                    && (photoslots == null || (photoslots != null && photoslots.size() <= 0))) {
                ArrayList<CALCaptionSlot> captionSlots = page.getLayoutTemplate().getLayoutTemplateCaptionSlots(page.getLayout());
                if ((captionSlotViews != null) && (captionSlots != null) && (captionSlotViews.size() == captionSlots.size())) {
                    Log.d(TAG, "onPhotoLoadComplete: photo load states " + photoLoadStates);
                    pageLoadingListener.onPageLoadingComplete(this);
                }
            } else {
                Log.d(TAG, "onPhotoLoadComplete: photo load states " + photoLoadStates);
                pageLoadingListener.onPageLoadingComplete(this);
            }
        }
    }


    /**
     * Slot fractions map x and width to the page width, and y and height to halfHeight. For
     * example, with width 1000, halfHeight 800, wslot 0.2 and yslot 0.8, the logo is 200 px wide
     * and its top margin is 640.
     */
    protected LayoutParams calculateLogoLayoutParams() {
        LayoutParams res = null;

        CALPage p = page;
        CALLogoSlot slot = p.getLogoSlot();
        if (slot != null) {
            CALCaptionSlot captionSlot = p.getDedicationSlot();
            int width = CommonUtils.mathRound2Int(slot.wslot * this.width);
            int height = CommonUtils.mathRound2Int(slot.hslot * this.halfHeight);
            LayoutParams params = new LayoutParams(width, height);
            params.leftMargin = CommonUtils.mathRound2Int(slot.xslot * this.width);
            params.topMargin = CommonUtils.mathRound2Int(slot.yslot * this.halfHeight);
            // With the dedication hidden, the logo's top moves to the midpoint of the two slots'
            // y. For example, 0.8 and 0.9 give 0.85 x 800 = 680.
            if (!p.isShowDediction() && (captionSlot != null)) {
                float centerY = (captionSlot.yslot + slot.yslot) / 2f;
                params.topMargin = CommonUtils.mathRound2Int(centerY * this.halfHeight);
            }
            res = params;
        } else {
            // With no logo slot, the logo is 15% of the page width and keeps a 633:195 aspect. It
            // is centered horizontally, with its vertical center at 90% of halfHeight. For width
            // 1000 and halfHeight 800, that is 150 x 46, left 425, top 697.
            float width = this.width * 0.15f;

            float height = 195 * width / 633;
            LayoutParams params = new LayoutParams(CommonUtils.mathRound2Int(width), CommonUtils.mathRound2Int(height));
            params.leftMargin = CommonUtils.mathRound2Int(this.width / (float) 2 - width / (float) 2);
            params.topMargin = CommonUtils.mathRound2Int(this.halfHeight * 0.9f - height / (float) 2);
            res = params;
        }

        return res;
    }


    protected LayoutParams calculateProfileLayoutParams() {
        // The profile view is a square 15% of the width, centered on (width/2, halfHeight/2). For
        // width 1000 and halfHeight 800, that is 150 px, left 425, top 325.
        float handleSize = width * 0.15f;
        LayoutParams layoutParams = new LayoutParams(CommonUtils.mathRound2Int(handleSize),
                CommonUtils.mathRound2Int(handleSize));
        layoutParams.leftMargin = CommonUtils.mathRound2Int(width / 2f - handleSize / 2f);
        layoutParams.topMargin = CommonUtils.mathRound2Int(this.halfHeight / 2f - handleSize / 2f);

        return layoutParams;
    }


    /**
     * A photo slot wins over a caption slot with the same name. An empty name returns null.
     */
    public CALPhotoSlot getPhotoOrCaptionSlot(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            return null;
        }

        CALPhotoSlot slot = getPhotoSlotBySlotName(slotName);
        if (slot != null) {
            return slot;
        }

        CALCaptionSlot caption = getCaptionSlotBySlotName(slotName);
        if (caption != null) {
            return caption;
        }

        return null;
    }


    public void refreshSlotPartially(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "refreshSlotPartially: slotName is Empty");
            return;
        }

        CALPhotoSlot slot = getPhotoOrCaptionSlot(slotName);
        if (slot != null) {
            // A caption name refreshes every caption slot of the layout plus the dedication, not
            // just the named caption.
            if (slot instanceof CALCaptionSlot) {
                CALCaptionSlot caption = (CALCaptionSlot) slot;
                ArrayList<CALCaptionSlot> captionSlotList =
                        this.page.getLayoutTemplate().getLayoutTemplateCaptionSlots(page.getLayout());
                if (captionSlotList != null && !captionSlotList.isEmpty()) {
                    for (int i = 0; i < captionSlotList.size(); i++) {
                        refreshCaption(captionSlotList.get(i), true);
                    }
                }
                if (this.page.getDedicationCaption() != null && this.page.getDedicationSlot() != null) {
                    refreshCaption(this.page.getDedicationSlot(), true);
                }
            } else {
                // A photo slot is refreshed on its own.
                refreshPhotoSlot(slot, false, null, false, null, true);
            }
        }
    }


    public void refreshGraphicsPartially() {
        CALLayoutTemplate template = null;
        if (getWDPage() != null && getWDPage().getLayoutTemplate() != null) {
            template = getWDPage().getLayoutTemplate();
            // Graphics come from the template's cover slots for the current layout, and each is
            // reloaded into the view stored under its slot name.
            List<CALGraphicSlot> graphicSlots = template.getLayoutTemplateCoverSlots(page.getLayout());

            if (graphicSlots != null) {
                for (CALGraphicSlot graphicSlot : graphicSlots) {
                    if (graphicSlot != null) {
                        ImageView imageView = graphicSlotViews.get(graphicSlot.gslotName);
                        reloadPNG(imageView, graphicSlot);
                    }
                }
            }
        }
    }


    /**
     * The focused slot gets a dashed border. Other slots get a solid border only when both border
     * flags are set, and are transparent otherwise. An empty name clears focus from every slot.
     */
    public void refreshTextFocusBorderPartially(String currentSlotName) {
        if (captionWraperViews == null || captionWraperViews.size() <= 0) {
            Log.e(TAG, "refreshTextFocusBorderPartially--->captionWraperViews == null!");
            return;
        }
        for (String slotName : captionWraperViews.keySet()) {
            LinearLayout textWrapperView = captionWraperViews.get(slotName);
            // Slot names are matched ignoring case.
            if (!TextUtils.isEmpty(currentSlotName) && slotName.equalsIgnoreCase(currentSlotName)) {//先处理focus状态，再处理非focus状态
                textWrapperView.setBackgroundResource(R.drawable.cal_border_dash_text_slot);
            } else {
                if (needShowTextBorder && needShowDebugTextBorder) {
                    textWrapperView.setBackgroundResource(R.drawable.cal_border_text_slot);
                } else {
                    textWrapperView.setBackgroundResource(android.R.color.transparent);
                }
            }
        }
    }


    public void refreshBackGroundColorPartially() {
        refreshBackGroundColorPartially(page,false);
    }


    /** coverGraphicUseCurrenPage: true to look up the slot photos on the current page instead of m_page */
    public void refreshBackGroundColorPartially(final CALPage m_page,boolean coverGraphicUseCurrenPage) {
        // On the rear cover, the logo and dedication are refreshed before the background.
        if (m_page.isCover()){
            if (m_page.isCoverRear()) {
                refreshRearLogoAnDedication();
            }
            if (m_page.getParent() != null) {
                if (m_page.isBgPattern()){
                    final String pattern = m_page.getPatternFile();
                    loadImageByPath(pattern, null, new FPImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The pattern path is captured when the load starts and compared with
                            // the page's current one, so a load that finishes after the user
                            // picked another pattern cannot overwrite the newer background.
                            if (!TextUtils.equals(pattern, m_page.getPatternFile())) {
                                Log.e(TAG, "onLoadingComplete: pageview pattern bg loaded too late");
                                return;
                            }
                            // setBackground right after replaces this colour with the pattern
                            // bitmap.
                            CALPageView.this.setBackgroundColor(m_page.getBgColor());
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(CALPageView.this.getResources(), loadedImage);
                            CALPageView.this.setBackground(bitmapDrawable);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

                    //处理背面、正面、asymetric TL and BR的图片处理
                    for (Map.Entry<String, ImageView> entry : graphicSlotViews.entrySet()) {
                        final ImageView v = entry.getValue();
                        final CALGraphicSlot graphicSlot = getGraphicSlotBySlotName(entry.getKey());
                        String url = "templatethumbnail:\\" + graphicSlot.png;
                        FPImageLoadingListener imageLoadingListener = new FPImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Pattern, colour and page are read when the graphic finishes
                                // loading, not when it was requested.
                                refreshPngBackground(m_page, m_page.isBgPattern(), m_page.getPatternFile(), m_page.getBgColor(), loadedImage, graphicSlot, v);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                Log.d(TAG, "refreshBackGroundColorPartially onLoadingCancelled: ");
                            }
                        };
                        loadImageByPath(url, entry.getValue(), imageLoadingListener, graphicSlot.useHighResImage());
                    }

                } else {
                    for (Map.Entry<String, ImageView> entry : graphicSlotViews.entrySet()) {
                        final ImageView v = entry.getValue();
                        final CALGraphicSlot graphicSlot = getGraphicSlotBySlotName(entry.getKey());
                        String url = "templatethumbnail:\\" + graphicSlot.png;
                        FPImageLoadingListener imageLoadingListener = new FPImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                v.setImageBitmap(loadedImage);
                                // The cover png is re-tinted to the page colour after every
                                // graphic finishes loading.
                                CALPageView.this.setCoverPngColor(m_page.getBgColor());
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        };
                        loadImageByPath(url, entry.getValue(), imageLoadingListener, graphicSlot.useHighResImage());
                    }
                    // Without a pattern, the colour is applied at once rather than waiting for the
                    // graphics to load.
                    CALPageView.this.setBackgroundColor(m_page.getBgColor());
                }
            }

        } else if (m_page.getPageType() == CALPage.PageType.Page && page.getLayoutTemplate().isMask()) {
            if (m_page.getParent() != null) {
                if (m_page.isBgPattern()){
                    final String pattern = m_page.getPatternFile();
                    FPImageLoadingListener listener = new FPImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (!TextUtils.equals(pattern, m_page.getPatternFile())) {
                                    Log.e(TAG, "onLoadingComplete: pageview pattern bg loaded too late");
                                    return;
                                }
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(CALPageView.this.getResources(), loadedImage);
                                CALPageView.this.setBackground(bitmapDrawable);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        };
                    loadImageByPath(m_page.getPatternFile(), null, listener);
                    //处理背面、正面、asymetric TL and BR的图片处理
                    setCoverPngColor(Color.WHITE);
                    for (Map.Entry<String, ImageView> entry : graphicSlotViews.entrySet()) {
                        final ImageView v = entry.getValue();
                        final CALGraphicSlot graphicSlot = getGraphicSlotBySlotName(entry.getKey());
                        String url = "templatethumbnail:\\" + graphicSlot.png;

                        FPImageLoadingListener imageLoadingListener = new FPImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                Log.d(TAG, "onLoadingComplete: png image = " + imageUri);
                                refreshPngBackground(m_page, m_page.isBgPattern(), m_page.getPatternFile(), m_page.getBgColor(), loadedImage, graphicSlot, v);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                Log.d(TAG, "refreshBackGroundColorPartially onLoadingCancelled: ");
                            }
                        };
                        loadImageByPath(url, entry.getValue(), imageLoadingListener, graphicSlot.useHighResImage());
                    }
                } else {
                    for (Map.Entry<String, ImageView> entry : graphicSlotViews.entrySet()) {
                        final ImageView v = entry.getValue();
                        final CALGraphicSlot graphicSlot = getGraphicSlotBySlotName(entry.getKey());
                        String url = "templatethumbnail:\\" + graphicSlot.png;
                        FPImageLoadingListener imageLoadingListener = new FPImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                v.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                Log.d(TAG, "refreshBackGroundColorPartially onLoadingCancelled: ");
                            }
                        };
                        loadImageByPath(url, entry.getValue(), imageLoadingListener, graphicSlot.useHighResImage());
                    }
                    CALPageView.this.setBackgroundColor(m_page.getBgColor());
                    setCoverPngColor(m_page.getBgColor());
                }
            }
        } else if (m_page.isCoverBack()){
            // The inside cover always uses the fixed resource colour and ignores the page's own
            // background.
            CALPageView.this.setBackgroundColor(getResources().getColor(R.color.clr_insidecover));
        } else if (m_page.getParent() != null) {
            if (m_page.isBgPattern()){
                final String pattern = m_page.getPatternFile();
                FPImageLoadingListener listener = new FPImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (!TextUtils.equals(pattern, m_page.getPatternFile())) {
                            Log.e(TAG, "onLoadingComplete: pageview pattern bg loaded too late");
                            return;
                        }
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(CALPageView.this.getResources(), loadedImage);
                        CALPageView.this.setBackground(bitmapDrawable);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                };
                // The bitmap reaches the page only through the listener; the new ImageView is
                // never added to the layout.
                loadImageByPath(m_page.getPatternFile(), new ImageView(getContext()), listener);
            } else {
                CALPageView.this.setBackgroundColor(m_page.getBgColor());
            }
        }
        // The photo-slot pass runs after every branch above, the inside cover included.
        if (photoSlotViews == null) {
            return;
        }
        for (Map.Entry<String, ImageView> entry : photoSlotViews.entrySet()) {
            if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            final String slotName = entry.getKey();
            CALPhotoSlot photoSlot = getPhotoSlotBySlotName(slotName);
            ImageView imageView = entry.getValue();
            if (imageView instanceof CALImageTouchView) {
                CALImageTouchView touchView = (CALImageTouchView) imageView;
                CALPhoto photo = null;
                // Chooses which page supplies the photo that decides whether a slot counts as
                // filled. The icon colour choice below always reads this view's page.
                if (coverGraphicUseCurrenPage) {
                    photo = page.getPhoto(slotName);
                } else {
                    photo = m_page.getPhoto(slotName);
                }
                // A slot that already holds a photo only gets its background refreshed. The icon,
                // padding and gray background steps are skipped.
                if (photo != null && photo.getSelectedPhoto() != null) {
                    updatePhotoSlotBackgroundColor((CALImageTouchView) imageView);
                    continue;
                } else if (needShowAdd && (mFlag == null || !mFlag.isSpineView())) {
                    FrameLayout.LayoutParams photoLelLp = getLayoutParamsBySlot(photoSlot);
                    BitmapDrawable bp;
                    //addPhoto(gray) icon for deleteMode
                    if (needDeleteMode) {
                        // These casts require each add-photo resource to load as a BitmapDrawable;
                        // any other drawable type throws ClassCastException.
                        bp = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.cal_ic_action_add_photo_gray);

                    } else if (page.isBgLight() && (!needGrayPhotoSlotBg || (!isMultiPhotoSlot()))) {//black addphoto icon
                        bp = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.cal_ic_action_add_photo);
                    } else {//white addphoto icon
                        bp = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.cal_ic_action_add_photo_white);
                    }
                    Rect rect = new Rect();
                    // icon at half the slot height, never larger than its intrinsic size, aspect kept
                    rect.right = photoLelLp.height / 2;
                    rect.right = rect.right > bp.getIntrinsicWidth() ? bp.getIntrinsicWidth() : rect.right;
                    rect.bottom = rect.right * bp.getIntrinsicHeight() / bp.getIntrinsicWidth();

                    bp.setBounds(rect);
                    touchView.setImageDrawable(bp);
                } else {
                    touchView.setImageDrawable(null);
                }
                int m_padding = CALUtils.dipToPixels(2);
                touchView.setPadding(m_padding, m_padding, m_padding, m_padding);
                // For multi-photo slots the gray background takes precedence over the slot's own
                // background colour.
                if (needGrayPhotoSlotBg && isMultiPhotoSlot()) {
                    touchView.setBackgroundColor(getGrayBg());
                } else {
                    updatePhotoSlotBackgroundColor((CALImageTouchView) imageView);
                }
            }
        }

    }


    protected void setCaptionTracking(TextView textView, CALCaptionSlot captionSlot, CALCaption caption) {
        if (CALUtils.compareBookVersion(CALPhotoBookManager.getBookVersion(page), "1.6") < 0) {
            // not applied to books older than version 1.6
            return;
        }
        if (textView == null || captionSlot == null || caption == null) {
            return;
        }
        // Tracking is in thousandths of an em; letter spacing takes ems, so 50 becomes 0.05.
        float tracking = CALTextFontSizeCalculator.initCaptionTracking(page, captionSlot.pslotName);
        tracking = tracking * caption.getTextTrackingScaleForDisplay(caption.getFont());
        if (textView instanceof CALMyTextView) {
            ((CALMyTextView) textView).setTracking(tracking / 1000);
        } else {
            textView.setLetterSpacing(tracking / 1000);
        }
    }


    protected void refreshSpine(CALSpineSlot captionSlot) {
        // 2dp in pixels. It widens the text view on every side so bordered text is not clipped.
        float offset = CommonUtils.dipToPixels(AppInfo.getApplication(), 2);
        FrameLayout.LayoutParams lp = getLayoutParamsBySpineSlot(captionSlot);
        // The layout fields are ints, so each compound assignment truncates the float offset. At
        // an offset of 5.25px, a left margin of 10 becomes 4, not 4.75.
        lp.leftMargin -= offset;//side gap for border text;
        lp.topMargin -= offset;//side gap for border text;
        lp.width += offset * 2;//side gap for border text;
        lp.height += offset * 2;//side gap for border text;
        TextView textView = spineSlotViews.get(captionSlot.pslotName);
        LinearLayout textWrapper = captionWraperViews.get(captionSlot.pslotName);
        // drop the existing view when its kind does not match the slot, so a new one is created below
        if (page.isPageInnerTemplateTextOnly() ||
                (captionSlot.captionType == CALCaptionSlot.CaptionType.Comments ||
                captionSlot.captionType == CALCaptionSlot.CaptionType.Date ||
                captionSlot.captionType == CALCaptionSlot.CaptionType.Like ||
                captionSlot.captionType == CALCaptionSlot.CaptionType.Location)) {
            // A CALMyTextView does not suit these caption kinds. It is dropped, together with its
            // wrapper when borders are shown, so fresh views are created below.
            if (textView instanceof CALMyTextView) {
                captionSlotViews.remove(captionSlot.pslotName);
                if (!needShowTextBorder) {
                    textView = null;
                } else {
                    captionWraperViews.remove(captionSlot.pslotName);
                    textView = null;
                    textWrapper = null;
                }
            }
        } else if (!(textView instanceof CALMyTextView)) {
            // The other kinds need a CALMyTextView, so a plain TextView is dropped for recreation
            // in the same way.
            captionSlotViews.remove(captionSlot.pslotName);
            if (!needShowTextBorder) {
                textView = null;
            } else {
                captionWraperViews.remove(captionSlot.pslotName);
                textView = null;
                textWrapper = null;
            }
        }
        if (textView != null) {
            updateViewLayout(textView, lp);
        } else {
            textView = new TextView(getContext());
            // Holds only the most recently created spine text view.
            spineSlotView = textView;
            addView(textView, lp);
            spineSlotViews.put(captionSlot.pslotName, textView);
        }

        // setup text wrapper according to the config
        if (needShowTextBorder) {
            if (textWrapper == null) {
                textWrapper = new LinearLayout(getContext());
                textWrapper.setContentDescription("m_captionWraperView");
                textWrapper.setVisibility(VISIBLE);
                // The wrapper takes the un-enlarged slot layout, so the text view overhangs it by
                // the offset on every side.
                LayoutParams layoutParamsBySpineSlot = getLayoutParamsBySpineSlot(captionSlot);
                addView(textWrapper, layoutParamsBySpineSlot);
            } else {
                textWrapper.setVisibility(VISIBLE);
                LayoutParams layoutParamsBySpineSlot = getLayoutParamsBySpineSlot(captionSlot);
                updateViewLayout(textWrapper, layoutParamsBySpineSlot);
            }
            textWrapper.setGravity(Gravity.TOP | Gravity.LEFT);
            if (needShowDebugTextBorder) {
                textWrapper.setBackgroundResource(R.drawable.cal_border_text_slot);
            }
            // Stored again even when reused, so the map always points at the wrapper now in use.
            captionWraperViews.put(captionSlot.pslotName, textWrapper);
        }

        ///////////////////////////////////////////////////////////////////
        //caption View
        textView.setEnabled(isCaptionEditable);
        textView.setBackground(null);
        // The wrapper is added after the text view. Without this, the wrapper would draw over the
        // text.
        textView.bringToFront();
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        // With no current book, the text, font size and spine rotation are all left unset.
        if (book == null) {
            Log.e(TAG, "book is null");
            return;
        }
        CALCoverSpine coverSpine = book.getCoverSpine();
        if (coverSpine != null) {
            textView.setText(coverSpine.getText());
            textView.setTypeface(coverSpine.getFont().getTypeface());
            textView.setTextColor(CommonUtils.colorWithHexString(coverSpine.getColor()));
            // A 1px black shadow offset by 1px right and down.
            textView.setShadowLayer(1f, 1f, 1f, Color.parseColor("#000000"));
        }
        // Only Normal captions replace the spine text and set a computed font size.
        if (captionSlot.captionType == CALCaptionSlot.CaptionType.Normal) {
            CALTextFontSizeCalculator.TextFontParam param = refreshCaptionContentAndFontSize(captionSlot, textView);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, param.fontSize);

            String sn = null;
            if (null != coverSpine) sn = coverSpine.getReferText();
            String pn = param.text;
            // A non-empty refer text that differs from the computed text, ignoring case, wins over
            // the computed text.
            if(!TextUtils.isEmpty(pn)&&!TextUtils.isEmpty(sn)&&!pn.equalsIgnoreCase(sn)){
                textView.setText(sn);
            }else{
                textView.setText(pn);
            }
        }
        ///////////////////////////////////////////////////////////////////
        if (mFlag != null && mFlag.isSpineView()) {
            // The view rotates 90 degrees about its top-left corner. That puts it at negative x,
            // from -height to 0, and the text runs down the spine. The translations below move it
            // back into view.
            textView.setPivotX(0);
            textView.setPivotY(0);
            textView.setRotation(90);
            //caption分4部分计算后成图：1,计算X,Y的translate       2,计算第一部分的width,height    3,计算旋转后的translate.X            4,计算旋转后的translate.Y
            int cpageHalfHeight = halfHeight;
            float cpageSpineHeightLittle = captionSlot.ratio;
            // The spine width is taken from halfHeight and the default ratio, not from
            // captionSlot.ratio. With halfHeight 1000 and a ratio of 0.05 it is 50px.
            cpageSpineHeightLittle = cpageHalfHeight * CALConstants.getBookSpineRatioDefault(page != null && page.isSquare());//这里归一化了
            // offset is also 2dp, so it cancels the added 2dp, leaving round(halfHeight * xslot).
            // With halfHeight 1000 and xslot 0.3 this is 300. After rotation the position along
            // the spine is vertical, so it becomes translationY.
            float x = CommonUtils.mathRound2Int(cpageHalfHeight * captionSlot.xslot) - offset + CommonUtils.dipToPixels(AppInfo.getApplication(), 2);
            // t2 centres the text view across the spine. With a spine of 50px and an enlarged
            // height of 28px, t2 is 11, so TranslationX is 28 + 11 + 2dp.
            float t2 = (cpageSpineHeightLittle - lp.height) / 2;
            float TranslationX = lp.height + t2+ CommonUtils.dipToPixels(AppInfo.getApplication(),2);
            textView.setTranslationY(x);
            textView.setTranslationX(TranslationX);

            //textView wrapper
            //caption分4部分计算后成图：1,计算X,Y的translate       2,计算第一部分的width,height    3,计算旋转后的translate.X            4,计算旋转后的translate.Y
            if (needShowTextBorder) {
                textWrapper.setPivotX(0);
                textWrapper.setPivotY(0);
                textWrapper.setRotation(90);
                LayoutParams layoutParamsBySpineSlot = getLayoutParamsBySpineSlot(captionSlot);
                // The wrapper uses the slot's own layout without the 2dp shift or enlargement, so
                // it outlines the slot while the text sits slightly inside it.
                x = CommonUtils.mathRound2Int(cpageHalfHeight * captionSlot.xslot) - offset;
                t2 = (cpageSpineHeightLittle - layoutParamsBySpineSlot.height) / 2;
                TranslationX = layoutParamsBySpineSlot.height + t2;
                textWrapper.setTranslationY(x);
                textWrapper.setTranslationX(TranslationX);
            }
        }
    }


    /**
     * Delegates with the second argument false.
     */
    protected void refreshCaption(CALCaptionSlot captionSlot) {
        refreshCaption(captionSlot, false);
    }




    protected void refreshCaption(CALCaptionSlot aslot, boolean isNewLine) {
		boolean isDedication = TextUtils.equals(aslot.pslotName, "dedication");
		float centerY = 0;
		CALCaptionSlot slot = aslot;
		// Centering is skipped while editing, so the caption stays at its own slot position during
		// edits. If the copy returns null, the original slot is used uncentered.
		if (page.isCaptionNeedToCenter() && !isEditingCaption) {
			centerY = page.getSortedCaptionSlotsCenterY();
			if (centerY > 0) {
				// work on a copy so the original slot keeps its position
				CALCaptionSlot copiedSlot = CommonUtils.copySerializable(aslot);
				if (copiedSlot != null) {
					copiedSlot.yslot = centerY;
					slot = copiedSlot;
				}

			}

		}
        // scale the caption offset on 3x4 pads
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            float _3_4_caption = CommonUtils.dipToPixels(AppInfo.getApplication(), 7);
            float width_4_3 = 839;
            // CAPTION_OFFSET is a field, so this pad value replaces the 5dp default for this call
            // and for every later user of it. It scales with the page width. A width of 839 gives
            // exactly 7dp, and a width of 1678 gives 14dp.
            CAPTION_OFFSET = _3_4_caption / width_4_3 * width;
        }

		FrameLayout.LayoutParams params = getLayoutParamsBySlot(slot);
		// The view frame extends CAPTION_OFFSET past the slot on every side. For example, with an
		// offset of 10px, a 100x40 slot becomes 120x60 placed 10px up and to the left.
		params.leftMargin -= CAPTION_OFFSET;
		params.topMargin -= CAPTION_OFFSET;
		params.width += 2 * CAPTION_OFFSET;
		params.height += 2 * CAPTION_OFFSET;

		TextView view = captionSlotViews.get(slot.pslotName);
		// The dedication view lives in dedicationSlotView, not in the map, so the name lookup
		// above is overridden.
		if (isDedication) {
			view = dedicationSlotView;
		}
		LinearLayout captionWrapperView = captionWraperViews.get(slot.pslotName);
		
		if (page.isCaptionMultiLine(slot.pslotName) || slot.captionType == CALCaptionSlot.CaptionType.Comments
				|| slot.captionType == CALCaptionSlot.CaptionType.Date
				|| slot.captionType == CALCaptionSlot.CaptionType.Like
				|| slot.captionType == CALCaptionSlot.CaptionType.Location) {
			// The view class must match the slot kind. Multi-line and social slots use a plain
			// TextView, and every other slot uses CALMyTextView. A reused view of the wrong class
			// is removed so it can be recreated below. Its wrapper is dropped too, but only while
			// borders are shown.
			if (view instanceof CALMyTextView) {
				captionSlotViews.remove(slot.pslotName);
				removeView(view);
				view = null;
				if (needShowTextBorder) {
					captionWraperViews.remove(slot.pslotName);
					captionWrapperView = null;
				}
			}
		} else {
			if (!(view instanceof CALMyTextView)) {
				captionSlotViews.remove(slot.pslotName);
				removeView(view);
				view = null;
				if (needShowTextBorder) {
					captionWraperViews.remove(slot.pslotName);
					captionWrapperView = null;
				}

			}
		}
		
		// A reused view keeps the padding it was given when created, unless the alignment branch
		// below sets it again.
		if (view != null) {
			if (view instanceof CALMyTextView) {
				((CALMyTextView) view).setCaptionOffset(CAPTION_OFFSET);
			}
			updateViewLayout(view, params);
		} else {
			if (page.isCaptionMultiLine(slot.pslotName)) {
				view = new TextView(getContext());
				view.setPadding((int) (CAPTION_OFFSET - CAPTION_ADJUST), (int) (CAPTION_OFFSET - CAPTION_ADJUST),
						(int) (CAPTION_OFFSET - CAPTION_ADJUST), (int) (CAPTION_OFFSET - CAPTION_ADJUST));
			} else if (slot.captionType == CALCaptionSlot.CaptionType.Comments) {
				view = new TextView(getContext());
				view.setPadding((int) CAPTION_OFFSET, (int) CAPTION_OFFSET, 0, 0);

			} else if (slot.captionType == CALCaptionSlot.CaptionType.Date) {
				view = new TextView(getContext());
				view.setPadding((int) CAPTION_OFFSET, 0, (int) CAPTION_OFFSET, 0);
			} else if (slot.captionType == CALCaptionSlot.CaptionType.Like
					|| slot.captionType == CALCaptionSlot.CaptionType.Location) {
				view = new TextView(getContext());
				view.setPadding((int) CAPTION_OFFSET, 0, (int) CAPTION_OFFSET, 0);

			} else {
				view = new CALMyTextView(getContext());
				((CALMyTextView) view).setCaptionOffset(CAPTION_OFFSET);
			}
			addView(view, params);
			if (isDedication) {
				dedicationSlotView = view;
			} else {
				captionSlotViews.put(slot.pslotName, view);
			}
		}
		// Only the rear-cover dedication has its visibility set from the page flag. Other captions
		// keep their current visibility.
		if (page.isCoverRear() && TextUtils.equals(slot.pslotName, "dedication")) {
			if (page.isShowDediction())
				view.setVisibility(VISIBLE);
			else
				view.setVisibility(GONE);
		}

		if (needShowTextBorder) {
			FrameLayout.LayoutParams bparams = getLayoutParamsBySlot(slot);
			// The wrapper grows by CAPTION_WRAPPER_ADJUST on each side only for multi-line slots.
			if (slot.isMultiLine) {
				bparams.leftMargin -= CAPTION_WRAPPER_ADJUST;
				bparams.topMargin -= CAPTION_WRAPPER_ADJUST;
				bparams.width += 2 * CAPTION_WRAPPER_ADJUST;
				bparams.height += 2 * CAPTION_WRAPPER_ADJUST;

			}
			if (captionWrapperView == null) {
				captionWrapperView = new LinearLayout(getContext());
				captionWrapperView.setContentDescription("m_captionWraperView");
				captionWrapperView.setVisibility(View.VISIBLE);
				addView(captionWrapperView, bparams);
			} else {
				captionWrapperView.setVisibility(View.VISIBLE);
				updateViewLayout(captionWrapperView, bparams);
			}

			captionWrapperView.setGravity(Gravity.TOP | Gravity.LEFT);
			// The debug border shows the raw slot bounds, replacing any grown wrapper size.
			if (needShowDebugTextBorder) {
				updateViewLayout(captionWrapperView, getLayoutParamsBySlot(slot));
				captionWrapperView.setBackgroundResource(R.drawable.cal_border_text_slot);
			}

			captionWraperViews.put(slot.pslotName, captionWrapperView);
		}
		if (view != null) {
			// The text frame begins CAPTION_OFFSET before the slot, so that offset is passed here.
			// The wrapper is passed 0.
			rotateView(view, slot.rotateAngle, CAPTION_OFFSET, CAPTION_OFFSET);
			if (captionWrapperView != null) {
				rotateView(captionWrapperView, slot.rotateAngle, 0, 0);
			}
			view.setEnabled(isCaptionEditable);
			view.setBackground(null);
			// This comes after the wrapper is added so the text stays drawn above its border.
			view.bringToFront();

		}

		CALCaption caption = page.getCaption(slot.pslotName);

		// Default text is applied only outside social books. It fills a null content, or an empty
		// content on an inner page that is not text-only. If a JSONException occurs, the content
		// is left unchanged.
		if (caption != null && photoBook != null && !photoBook.isSocialBook()) {
			if (caption.getContent() == null
					|| (page.getPageType() == CALPage.PageType.Page && !page.isPageInnerTemplateTextOnly() && caption
							.getContent().isEmpty())) {
				// could be null, apply default content now.
				try {
					caption.setContent(page.getDefaultCaptionText(slot));
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}

		if (caption != null) {

			if (view instanceof CALMyTextView) {
				((CALMyTextView) view).setText(caption.getContent());
				((CALMyTextView) view).setCaptionSlot(slot);
				view.setTypeface(caption.getFont().getTypeface());
				view.setTextColor(CommonUtils.colorWithHexString(caption.getColor()));
			} else {
				if (view != null) {
					// Social slots always use "Hind Medium" regardless of the caption's font. Like
					// and Location text gets one leading space.
					if (slot.captionType != CALCaptionSlot.CaptionType.Normal) {
						view.setTypeface(CALFontManagerForPage.getInstance().getFont("Hind Medium")
								.getTypeface());
						if (slot.captionType == CALCaptionSlot.CaptionType.Like) {
							view.setText(String.format("%s%s", " ", caption.getContent()));
						} else if (slot.captionType == CALCaptionSlot.CaptionType.Location) {
							view.setText(String.format("%s%s", " ", caption.getContent()));
						} else {
							view.setText(caption.getContent());
						}

					} else {
						view.setTypeface(caption.getFont().getTypeface());
						view.setText(caption.getContent());
					}
					
					view.setTextColor(CommonUtils.colorWithHexString(caption.getColor()));
				}
			}
			// For the dedication, dark text is used on a light background and light text
			// otherwise. This replaces the caption color set above.
			if (TextUtils.equals(slot.pslotName, "dedication")
					&& slot instanceof CALDedicationCaptionSlot) {

				view.setTextColor(
						CommonUtils.colorWithHexString(
								page.isBgLight() ? ((CALDedicationCaptionSlot) slot).getDarkColor()
										: ((CALDedicationCaptionSlot) slot).getLightColor()));

			}
			setCaptionTracking(view, slot, caption);
			
			// CALMyTextView text align flags: 1 left, 16 right, 4096 horizontal center,
			// 256 vertical center, 65536 top
			if (page.getPageType() == CALPage.PageType.CoverFront && view instanceof CALMyTextView) {
				int verticalAlign = 256;
				// On the front cover, any vertical align other than CENTER, including null,
				// anchors to the top. On the rear cover below, only TOP does, and null centers.
				if (caption.getVerticalAlign() != CALCaption.VerticalAlign.CENTER) {
					verticalAlign = 65536;
				}
				int horizontalAlign = 4096;
				if (caption.getAlgin() == CALCaption.Algin.LEFT) {
					horizontalAlign = 1;
				} else if (caption.getAlgin() == CALCaption.Algin.RIGHT) {
					horizontalAlign = 16;
				}
				((CALMyTextView) view).setTextAlign(verticalAlign | horizontalAlign);
				
			} else if (page.isCoverRear() && view instanceof CALMyTextView) {

				view.setSingleLine(true);
				int verticalAlign = 256;
				if (caption.getVerticalAlign() != null && caption.getVerticalAlign() == CALCaption.VerticalAlign.TOP) {
					verticalAlign = 65536;
				}
				int horizontalAlign = 4096;
				if (caption.getAlgin() == CALCaption.Algin.LEFT) {
					horizontalAlign = 1;
				} else if (caption.getAlgin() == CALCaption.Algin.RIGHT) {
					horizontalAlign = 16;
				}
				((CALMyTextView) view).setTextAlign(verticalAlign | horizontalAlign);

			} else {
				int gravity = Gravity.TOP;
				if (caption.getVerticalAlign() == CALCaption.VerticalAlign.CENTER) {
					gravity = Gravity.CENTER_VERTICAL;
				}
				if (page.isCaptionMultiLine(slot.pslotName)) {
					// Right-aligned multi-line text drops its left padding so the text can run to
					// the frame's left edge.
					if (caption.getAlgin() == CALCaption.Algin.RIGHT) {
						view.setPadding(0, (int) (CAPTION_OFFSET - CAPTION_ADJUST),
								(int) (CAPTION_OFFSET - CAPTION_ADJUST), (int) (CAPTION_OFFSET - CAPTION_ADJUST));
					} else {
						view.setPadding((int) (CAPTION_OFFSET - CAPTION_ADJUST), (int) (CAPTION_OFFSET - CAPTION_ADJUST),
								(int) (CAPTION_OFFSET - CAPTION_ADJUST), (int) (CAPTION_OFFSET - CAPTION_ADJUST));
					}
					view.setSingleLine(false);
					int horizontalGravity;
					if (caption.getAlgin() == CALCaption.Algin.LEFT) {
						horizontalGravity = Gravity.LEFT;
					} else if (caption.getAlgin() == CALCaption.Algin.RIGHT) {
						horizontalGravity = Gravity.RIGHT;
					} else {
						horizontalGravity = Gravity.CENTER_HORIZONTAL;
					}
					// A null vertical align applies horizontal gravity only.
					if (caption.getVerticalAlign() != null) {
						view.setGravity(horizontalGravity | gravity);
					} else {
						view.setGravity(horizontalGravity);
					}
				} else {
					if (slot.captionType == CALCaptionSlot.CaptionType.Comments) {
						view.setSingleLine(false);
						view.setGravity(Gravity.LEFT | Gravity.TOP);

					} else if (slot.captionType == CALCaptionSlot.CaptionType.Like
							|| slot.captionType == CALCaptionSlot.CaptionType.Location
							|| slot.captionType == CALCaptionSlot.CaptionType.Date) {
						view.setSingleLine(true);
						view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

					} else {
						view.setSingleLine(true);

						int horizontalAlign = 4096;
						if (caption.getAlgin() == CALCaption.Algin.LEFT) {
							horizontalAlign = 1;
						} else if (caption.getAlgin() == CALCaption.Algin.RIGHT) {
							horizontalAlign = 16;
						}
						((CALMyTextView) view).setTextAlign(horizontalAlign | 256);
					}
				}
			}

		}
		if (slot.captionType == CALCaptionSlot.CaptionType.Normal) {

			// 開始做自動縮字大小
			if (page.isCaptionMultiLine(slot.pslotName)) {
				CALTextFontSizeCalculator.MultiLineTextParam param = CALMultiLineCaptionUtils.getInstance().calcMultiLineCaptionParam(photoBook,
						page, caption, width, halfHeight, true, isEditingCaption);

				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, param.fontSize);
				view.setLineSpacing(param.lineSpace, 1);

				if (page.isInnerPage()) {
					int measureTextWidth = (int) (view.getPaint()
							.measureText(param.maxLengthLine)); 
					int viewWidth = params.width - view.getPaddingLeft()
							- view.getPaddingRight();
					if (measureTextWidth > viewWidth) {
						// Text wider than the slot widens the frame equally on both sides. For
						// example, 220px of text in a 200px slot moves the margin left by 10 and
						// adds 20 to the width.
						params.leftMargin = params.leftMargin - (measureTextWidth - viewWidth) / 2;
						params.width = params.width + (measureTextWidth - viewWidth);
					}
				}
				view.setText(param.stringWithWhiteBlank);
				m_SocialCaptionCommentsFontSize = param.fontSize;
				m_SocialCaptionCommentsMaxLineCount = param.maxLineCount;
			} else {
				CALTextFontSizeCalculator.TextFontParam param = refreshCaptionContentAndFontSize(slot, view);
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, param.fontSize);
				
				String oldText = caption == null ? null : caption.getReferContent();
				String newText = param.text;
				// The caption's refer content is shown instead of the fitted text when both are
				// non-empty and differ ignoring case. This is skipped when coming from cover
				// selection.
				if (!TextUtils.isEmpty(newText) && !TextUtils.isEmpty(oldText)
						&& !newText.equalsIgnoreCase(oldText) && !isFromSelectCover) {
					((CALMyTextView) view).setText(oldText);
				} else {

					((CALMyTextView) view).setText(param.text);
				}

				if (page.getPageType() == CALPage.PageType.CoverFront) {
					boolean isNiconneToppest = false;

					// The Niconne flag is set only when there are at least two captions, this slot
					// is the topmost, and its font exports as "Niconne".
					if (page.getAllCaptions().size() >= 2) {
						String toppestCaptionView = getToppestCaptionView();
						String pslot = slot.pslotName;
						CALCaption wdCaption= page.getCaption(pslot);
						if (wdCaption != null) {
							WDFont captionFont = wdCaption.getFont();
							if (pslot.equalsIgnoreCase(toppestCaptionView)
									&& captionFont.getFont_export_name().equalsIgnoreCase("Niconne")) {
								isNiconneToppest = true;
							}
						}
					}
					if (caption != null) {
						((CALMyTextView) view).contentSizeToFit(param.textBoundingRatio, caption.getFont(),
								isNiconneToppest);


					}
					
				}
                // These lines only log the fitted text size against the slot size.
                if (caption != null) {
                    Log.d("WDTextFontSizeCalculator", "refreshCaption--->textSize = "
                            + new RectF(0, 0, m_textFontSizeCaulator.getFontWidth(param.fontSize, caption),
                            m_textFontSizeCaulator.getFontHeight(param.fontSize, caption)));
					Log.d("WDTextFontSizeCalculator",
                            "refreshCaption--->slot = " + new RectF(0, 0, width * slot.wslot, halfHeight * slot.hslot));
				}
			}

		} else {
			CALTextFontSizeCalculator.MultiLineTextParam param = refreshSocialCaptionContentAndFontSize(slot, view);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, param.fontSize);
			view.setLineSpacing(param.lineSpace, 1);

			if (slot.captionType == CALCaptionSlot.CaptionType.Comments) {
				m_SocialCaptionCommentsFontSize = param.fontSize;

				m_SocialCaptionCommentsMaxLineCount = param.maxLineCount;

				// Counts above 18 lose one line, so 20 becomes 19 and 19 becomes 18, while 18
				// stays 18. A count of exactly 17 in portrait on a page narrower than half the
				// display gets line spacing times 1.1, rounded, so 20 becomes 22.
				if (m_SocialCaptionCommentsMaxLineCount > 18) {
					m_SocialCaptionCommentsMaxLineCount = m_SocialCaptionCommentsMaxLineCount - 1;
				}
				if (m_SocialCaptionCommentsMaxLineCount == 17 && !isLandScape()) {
					// mWindowManager must already be set when a Comments slot reaches this point.
					if (width < (mWindowManager.getDefaultDisplay().getWidth() / 2)) {
						view.setLineSpacing(Math.round(param.lineSpace * 1.1f), 1);
					}
				}

				if (caption != null) {

					String captionContent = caption.getContent();

					Rect bounds = new Rect();

					ArrayList<Integer> arrLineBreaks = caption.getLineBreaks();

					CALTextFontSizeCalculator.MultiLineTextParam tempParam = null;

					// Stored line breaks are reused as they are. Without them, the layout values
					// are stored on the caption first and the breaks are computed fresh. These
					// values use getPageWidth() and getPageHeight(), not width and halfHeight.
					if (arrLineBreaks != null && arrLineBreaks.size() > 0) {
						tempParam = caption.refreshSocialCommentsLinebreaks(false, bounds, false);
					} else {

						try {
							caption.setLineBreaks_CaptionMaxLineCount(m_SocialCaptionCommentsMaxLineCount);
							caption.setLineBreaks_CaptionLineSpace(1 * param.lineSpace);
							caption.setLineBreaks_CaptionWidth(1 * slot.wslot * getPageWidth());
							caption.setLineBreaks_CaptionHeight(1 * slot.hslot * getPageHeight());
							caption.setLineBreaks_CaptionFontSize(1 * m_SocialCaptionCommentsFontSize);
							caption.setLineBreaks_CaptionSlotPageRatio(slot.wslot);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						tempParam = caption.refreshSocialCommentsLinebreaks(true, bounds, false);
					}
					String forMeasureContent = null;
					if (tempParam != null) {
						forMeasureContent = tempParam.validString;
					} else {
						forMeasureContent = caption.getContent();
					}
					// Social Caption - ellipsize
					if (!TextUtils.isEmpty(caption.getContent()) && !TextUtils.isEmpty(forMeasureContent)
							&& caption.getContent().length() > forMeasureContent.length()) {

						Log.d(TAG, "refreshCaption--->social comments: showEllipsize");

						captionContent = addEllipsize(caption.getContent(), forMeasureContent.length());
						try {

							caption.setOriginalContent(caption.getContent());
							caption.setContent(captionContent);
							caption.setIsTextCut(true);

                        } catch (JSONException e) {
							e.printStackTrace();
						}
					}

					view.setText(caption.addWhiteSpaceWithLineBreaks().replaceAll("\\u00A4", "\n"));

				}
			} else if (slot.captionType == CALCaptionSlot.CaptionType.Location) {

				if (caption == null) {
                    Log.e(TAG, "refreshCaption: caption == null");
                    // Returning here skips the foil load and the visibility refresh at the end.
                    return;
				}
				float currentCaptionSlotPageRatio = caption.getLineBreaks_CaptionSlotPageRatio();

				boolean isRetateConfigChanged = false;
				// The stored ratio counts as matching when it is within 0.01 of the slot width. In
				// that case the text is re-fitted only if it does not already end with "...". This
				// keeps already-cut text from being cut again.
				if (currentCaptionSlotPageRatio > 0
						&& (Math.abs(currentCaptionSlotPageRatio - slot.wslot) < 0.01f)) {
					isRetateConfigChanged = true;
				}

				if (!isRetateConfigChanged || (caption != null && caption.getContent() != null
						&& !caption.getContent().endsWith("..."))) {
					String captionContent = caption.getContent().trim();

					// Adding 0.5 rounds the font size to the nearest value when the paint is
					// built.
					TextPaint textPaint = CALTextFontSizeCalculator.initCommentsTextPaint(
							1 * param.fontSize + 0.5f,
							CALTextFontSizeCalculator.initCaptionTracking(page, slot.pslotName));

					CALTextFontSizeCalculator.ValidateSingleParam valParam = CALTextFontSizeCalculator.validateSingleLine(captionContent,
							textPaint, (int) (1 * width * slot.wslot), 1 * param.lineSpace);
					try {
						caption.setLineBreaks_CaptionSlotPageRatio(slot.wslot);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (valParam != null && !TextUtils.isEmpty(valParam.validString)
							&& !valParam.validString.equalsIgnoreCase(captionContent)) {
						// The last four characters of the fitted text are replaced by "...". For
						// example, "Central Park NYC" (16 characters) becomes "Central Park...".
						String content = valParam.validString.substring(0, valParam.validString.length() - 4) + "...";
						if (view instanceof CALMyTextView) {
							((CALMyTextView) view).setText(" " + content);
                        } else {
                            view.setText(String.format(Locale.getDefault(), " %s", content));
                        }

						try {
							// The shortened text is written back only when it is not blank.
							if (content != null && !content.trim().isEmpty()) {
								caption.setContent(content);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

			}
		}

		if (!TextUtils.isEmpty(slot.foilTextPatternName)) {
			// The foil pattern is loaded off-view, fitted inside 1024x768.
			FPNonViewAware imageAware = new FPNonViewAware(new FPImageSize(1024, 768), FPViewScaleType.FIT_INSIDE);
			final TextView finalCaptionView = view;
			final CALCaptionSlot finalCaptionSlot = slot;
			FPImageLoader.getInstance().displayImage(
					"templatethumbnail:\\" + slot.foilTextPatternName, imageAware,
					optionFoil, new FPImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
							// 加载失败也走此函数，不影响其它图片显示
							onPhotoLoadComplete(finalCaptionSlot.pslotName);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

							// The paint is changed inside a post to the caption view, after the
							// bitmap has arrived.
							finalCaptionView.post(new Runnable() {
								@Override
								public void run() {
									// 添加foil效果
                                    TextPaint paint;
                                    if (finalCaptionView instanceof CALMyTextView) {
                                        paint = ((CALMyTextView) finalCaptionView).getMyPaint();
                                    } else {
                                        paint = finalCaptionView.getPaint();
                                    }

                                    CALUtils.addFoilToPaint(finalCaptionView, paint, loadedImage);
									onPhotoLoadComplete(finalCaptionSlot.pslotName);
								}
							});

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							// Failure, cancel and completion each report the slot exactly once.
							// The start callback does not report.
							onPhotoLoadComplete(finalCaptionSlot.pslotName);
						}
					});
		}

		// This runs for every slot except a Location slot with no caption.
		refreshSocialCaptionVisibility(slot);
	}



	/**
	 * The pivot is set before the rotation so the turn happens about the given point. A null view
	 * is ignored.
	 */
	private void rotateView(View view, float degrees, float pivotX, float pivotY) {
		if (view != null) {
			view.setPivotX(pivotX);
			view.setPivotY(pivotY);
			view.setRotation(degrees);
		}
	}


	protected String addEllipsize(String newLabel, int maxWords) {
		if (!TextUtils.isEmpty(newLabel)) {
			//Save last emoji char if the emoji is beyond ...
			String emoji = null;
			// A two-char emoji at positions maxWords-4 and maxWords-3 is kept whole rather than
			// cut. With maxWords 10, an emoji there keeps 6 chars plus "..."; otherwise 7 chars
			// plus "..." give 10.
			int beyondIndex = maxWords - 4;
			try {
				char emojiBeyond1 = newLabel.charAt(beyondIndex);
				char emojiBeyond2 = newLabel.charAt(beyondIndex + 1);
				char[] emojiBeyond = new char[]{emojiBeyond1, emojiBeyond2};
				emoji = String.valueOf(emojiBeyond);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String leftStringStr = new String();
			if (maxWords > 3) {
				if (emoji != null) {
					if (!TextUtils.isEmpty(emoji) && CommonUtils.isEmojiString(emoji)) {
						leftStringStr = newLabel.substring(0, beyondIndex);
					} else {
						leftStringStr = newLabel.substring(0, maxWords - 3);
					}
				}
			}
			return leftStringStr + "...";
		} else {
			return "";
		}
	}


	/**
	 * Visibility follows only the book's option for each type. Caption types other than these four
	 * are left unchanged.
	 */
	public void refreshSocialCaptionVisibility(CALCaptionSlot slot) {
		if (photoBook.isSocialBook() && page.getLayoutTemplate().isSocialTemplate()) {
			TextView captionView = captionSlotViews.get(slot.pslotName);

			if (slot.captionType == CALCaptionSlot.CaptionType.Date) {
				captionView.setVisibility(!photoBook.isSocialMetaDate() ? GONE : VISIBLE);
			} else if (slot.captionType == CALCaptionSlot.CaptionType.Like) {
				captionView.setVisibility(!photoBook.isSocialMetaLikes() ? GONE : VISIBLE);
			} else if (slot.captionType == CALCaptionSlot.CaptionType.Location) {
				captionView.setVisibility(!photoBook.isSocialMetaLocation() ? GONE : VISIBLE);
			} else if (slot.captionType == CALCaptionSlot.CaptionType.Comments ) {
				captionView.setVisibility(!photoBook.isSocialMetaCaption() ? GONE : VISIBLE);
			}
		}
	}


	/**
	 * Returns new params grown by CAPTION_OFFSET on every side; the input is left as it was. If
	 * CAPTION_OFFSET is 10px, a 100x40 box at (50,20) becomes 120x60 at (40,10).
	 */
	protected FrameLayout.LayoutParams formatCaptionsLayoutParams(FrameLayout.LayoutParams layoutParams){
		FrameLayout.LayoutParams grownParams = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
		grownParams.leftMargin = (int)(layoutParams.leftMargin - CAPTION_OFFSET);
		grownParams.topMargin = (int)(layoutParams.topMargin - CAPTION_OFFSET);
		grownParams.width = (int)(layoutParams.width + CAPTION_OFFSET * 2);
		grownParams.height = (int)(layoutParams.height + CAPTION_OFFSET * 2);
		return  grownParams;
	}


	protected void refreshSocialCtrlsPosition() {
		if (photoBook.isSocialBook() && page.getLayoutTemplate().isSocialTemplate()) {
			CALCaption likesCaption = page.getTypedCaption(CALCaptionSlot.CaptionType.Like);
			CALCaption dateCaption = page.getTypedCaption(CALCaptionSlot.CaptionType.Date);
			CALCaption locationCaption = page.getTypedCaption(CALCaptionSlot.CaptionType.Location);
			CALCaption commentsCaption = page.getTypedCaption(CALCaptionSlot.CaptionType.Comments);
			TextView likesCaptionView = captionSlotViews.get(likesCaption.getSlotName());
			TextView dateCaptionView = captionSlotViews.get(dateCaption.getSlotName());
			TextView locationCaptionView = captionSlotViews.get(locationCaption.getSlotName());
			TextView commentsCaptionView = captionSlotViews.get(commentsCaption.getSlotName());
			// A caption counts as hidden when its option is off or its content is empty.
			boolean dateHidden = photoBook.isSocialMetaDate() &&
					(photoBook.isSocialMetaDate() && !TextUtils.isEmpty(dateCaption.getContent())) ? false
					: true;
			boolean likesHidden = photoBook.isSocialMetaLikes()&&
					(photoBook.isSocialMetaLikes() && !TextUtils.isEmpty(likesCaption.getContent()))? false
					: true;

			boolean locationHidden = photoBook.isSocialMetaLocation() &&
					(photoBook.isSocialMetaLocation() && !TextUtils.isEmpty(locationCaption.getContent())) ? false
					: true;
			boolean commentsHidden = photoBook.isSocialMetaCaption() &&
					(photoBook.isSocialMetaCaption() && !TextUtils.isEmpty(commentsCaption.getContent())) ? false
					: true;



			CALCaptionSlot dateCaptionSlot =  page.getCaptionSlot(dateCaption.getSlotName());
			CALCaptionSlot likesCaptionSlot = page.getCaptionSlot(likesCaption.getSlotName());
			CALCaptionSlot locationCaptionSlot = page.getCaptionSlot(locationCaption.getSlotName());
			CALCaptionSlot commentsCaptionSlot = page.getCaptionSlot(commentsCaption.getSlotName());
			FrameLayout.LayoutParams dateCaptionParams = getLayoutParamsBySlot(dateCaptionSlot);
			dateCaptionParams = formatCaptionsLayoutParams(dateCaptionParams);

			FrameLayout.LayoutParams likesCaptionParams = getLayoutParamsBySlot(likesCaptionSlot);
			likesCaptionParams = formatCaptionsLayoutParams(likesCaptionParams);

			FrameLayout.LayoutParams locationCaptionParams = getLayoutParamsBySlot(locationCaptionSlot);
			locationCaptionParams = formatCaptionsLayoutParams(locationCaptionParams);

			FrameLayout.LayoutParams commentsCaptionParams = getLayoutParamsBySlot(commentsCaptionSlot);
			commentsCaptionParams = formatCaptionsLayoutParams(commentsCaptionParams);

			// Only the first line slot of the layout is repositioned. It is 1dp tall and spans
			// abs(end_x - start_x) of the width.
			CALLineSlot  line = page.getLayoutTemplate().getLayoutTemplateLineSlots(page.getLayout()).get(0);
			ImageView lineView = lineSlotViews.get(line.pslotName);

			FrameLayout.LayoutParams lineLayoutParams = new FrameLayout.LayoutParams(
					(int)(width * Math.abs(line.end_x - line.start_x)),
					CommonUtils.dipToPixels(AppInfo.getApplication(), 1));

			lineLayoutParams.leftMargin = (int)(width * line.start_x);
			lineLayoutParams.topMargin = (int)(halfHeight * line.start_y);

			// photo sharp 2 lays the social captions out horizontally
			if (page.getLayoutTemplate().getPhotoSharp() != 2) {
				if (dateHidden) {
					float offset = (likesCaptionSlot.yslot - dateCaptionSlot.yslot) * halfHeight;

					// Compound -= narrows the float offset back to int and drops its fraction.
					likesCaptionParams.topMargin -= offset;
					locationCaptionParams.topMargin -= offset;
					commentsCaptionParams.topMargin -= offset;
					lineLayoutParams.topMargin -= offset;


				}

				if (likesHidden) {
					float offset = (locationCaptionSlot.yslot - likesCaptionSlot.yslot) * halfHeight;
					locationCaptionParams.topMargin -= offset;
					commentsCaptionParams.topMargin -= offset;
					lineLayoutParams.topMargin -= offset;
				}

				if (locationHidden) {
					// The line is the row after location, so its start_y is the reference here.
					float offset = (float) ((line.start_y - locationCaptionSlot.yslot) * halfHeight);
					commentsCaptionParams.topMargin -= offset;
					lineLayoutParams.topMargin -= offset;
				}

			} else {
				if(dateHidden){
					float offset = (likesCaptionSlot.xslot - dateCaptionSlot.xslot) * width;
					likesCaptionParams.leftMargin -= offset;
					locationCaptionParams.leftMargin -= offset;
				}

				if (likesHidden) {
					float offset = (locationCaptionSlot.xslot - likesCaptionSlot.xslot) * width;
					locationCaptionParams.leftMargin -= offset;

				}
			}

			// When comments are the only caption with content, they take the date row and the
			// other three are removed.
			if (!commentsHidden && (likesHidden && locationHidden && dateHidden)) {
				commentsCaptionParams.topMargin = dateCaptionParams.topMargin;
				likesCaptionView.setVisibility(GONE);
				dateCaptionView.setVisibility(GONE);
				locationCaptionView.setVisibility(GONE);
			} else {
				// Here visibility follows only the options. An empty caption with its option on
				// stays visible while the others are shifted over its row.
				likesCaptionView.setVisibility(photoBook.isSocialMetaLikes() ? VISIBLE : GONE);
				dateCaptionView.setVisibility(photoBook.isSocialMetaDate() ? VISIBLE: GONE);
				locationCaptionView.setVisibility(photoBook.isSocialMetaLocation() ? VISIBLE: GONE);


			}

			updateViewLayout(likesCaptionView, likesCaptionParams);
			updateViewLayout(dateCaptionView, dateCaptionParams);
			updateViewLayout(locationCaptionView, locationCaptionParams);
			updateViewLayout(commentsCaptionView, commentsCaptionParams);

			updateViewLayout(lineView, lineLayoutParams);

		}
	}



	protected void refreshLineSlotVisibility() {
		if (photoBook.isSocialBook() && page.getLayoutTemplate().isSocialTemplate()) {
			CALCaption likesCaption = page.getTypedCaption(CALCaptionSlot.CaptionType.Like);
			CALCaption dateCaption = page.getTypedCaption(CALCaptionSlot.CaptionType.Date);
			CALCaption locationCaption = page.getTypedCaption(CALCaptionSlot.CaptionType.Location);
			CALCaption commentsCaption = page.getTypedCaption(CALCaptionSlot.CaptionType.Comments);

			boolean showLikes = photoBook.isSocialMetaLikes()&&
					(likesCaption != null && !TextUtils.isEmpty(likesCaption.getContent()))
					? true
					: false;

			boolean showDate = photoBook.isSocialMetaDate() &&
					(dateCaption != null && !TextUtils.isEmpty(dateCaption.getContent())) ? true
					: false;

			boolean showLocation = photoBook.isSocialMetaLocation() &&
					(locationCaption != null && !TextUtils.isEmpty(locationCaption.getContent())) ? true
					: false;

			boolean showComments = photoBook.isSocialMetaCaption() &&
					(commentsCaption != null && !TextUtils.isEmpty(commentsCaption.getContent())) ? true
					: false;

			// The line shows only when comments are shown and at least one of likes, date or
			// location is shown. A null caption counts as not shown.
			boolean showLine = true;
			if (!showLikes && !showDate && !showLocation ||
					!showComments && (showLikes || showDate || showLocation)) {
				showLine = false;
			}

			if (lineSlotViews != null && lineSlotViews.size() > 0) {
				Iterator iterator = lineSlotViews.keySet().iterator();
				while(iterator.hasNext()) {
					String key = (String) iterator.next();
					ImageView lineView = lineSlotViews.get(key);
					lineView.setVisibility(showLine ? View.VISIBLE : View.GONE);
				}

			}

		}
	}


	public int getSocialCaptionCommentsMaxLineCount() {
		return m_SocialCaptionCommentsMaxLineCount;
	}

	public float getSocialCaptionCommentsFontSize() {
		return m_SocialCaptionCommentsFontSize;
	}


	/**
	 * HashMap order is unspecified, so whichever photo slot the iterator gives first is used.
	 * Returns null when the page has no photo slots or no slot views.
	 */
	public FrameLayout.LayoutParams getDefaultImageLayoutParam() {
		if (page != null && page.getPhotoSlotList() != null && page.getPhotoSlotList().size() > 0) {
			Iterator iterator = photoSlotViews.entrySet().iterator();
			if (iterator.hasNext()) {
				Map.Entry<String, ImageView> entry = (Map.Entry<String, ImageView>) iterator.next();
				return getLayoutParamsBySlot(page.getPhotoSlot(entry.getKey()));
			}

		}
		return null;
	}

	/**
	 * Width scales from halfHeight, not width, and height is scaled again by the slot ratio.
	 * Margins are always 0.
	 */
	protected FrameLayout.LayoutParams getLayoutParamsBySpineSlot(CALSpineSlot slot) {
		int slotHeight = (int) (halfHeight * (slot.ratio));
		int tempWidth = CommonUtils.mathRound2Int(halfHeight * slot.wslot);
		int tempHeight = CommonUtils.mathRound2Int(slotHeight * slot.hslot);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tempWidth, tempHeight);
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = 0;
		return layoutParams;
	}


	protected FrameLayout.LayoutParams getLayoutParamsBySlot(CALSlot slot) {
		float tempWidthF = slot.wslot * width;
		int tempWidth = CommonUtils.mathRound2Int(tempWidthF);

		float tempXF = slot.xslot * width;
		int tempX = CommonUtils.mathRound2Int(tempXF);

		// The parts of x and width lost to rounding are added up so the right edge lands where the
		// unrounded one would. If 10.4 and 20.4 round to 10 and 20, the lost 0.8 is at least 0.5,
		// so width becomes 21 and the edge is 31, matching 30.8.
		float percentF = tempWidthF - tempWidth + (tempXF - tempX);
		if (percentF >= 0.5f) {
			tempWidth += 1;
		}

		float tempHeightF = slot.hslot * halfHeight;
		int tempHeight = CommonUtils.mathRound2Int(tempHeightF);

		float tempYF = slot.yslot * halfHeight;
		int tempY = CommonUtils.mathRound2Int(tempYF);
		// Same carry for the vertical axis, so the bottom edge follows the unrounded y plus
		// height.
		percentF = tempHeightF - tempHeight + (tempYF - tempY);
		if (percentF >= 0.5f) {
			tempHeight += 1;
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tempWidth, tempHeight);
		layoutParams.leftMargin = tempX;
		layoutParams.topMargin = tempY;

		// On a rear cover with no logo, the dedication moves halfway between the logo and
		// dedication rows. Logo y 0.8 and dedication y 0.6 give 0.7 * halfHeight.
		if (!page.isLogoShown() && page.isCoverRear() && slot instanceof CALCaptionSlot && TextUtils.equals(((CALCaptionSlot) slot).pslotName, "dedication")) {

			CALLogoSlot logoSlot = page.getLogoSlot();
			CALCaptionSlot dedicationSlot = page.getDedicationSlot();
			if (logoSlot != null && dedicationSlot != null) {
				float av = (logoSlot.yslot + dedicationSlot.yslot) / 2;
				tempY = CommonUtils.mathRound2Int(av * halfHeight);
				layoutParams.topMargin = tempY;
			}
		} else if (page.isCoverFront() && mFlag != null && mFlag.isSpineView && slot instanceof CALCaptionSlot) {
			// In spine view, front-cover captions shift right past the spine strip.
			layoutParams.leftMargin += width * CALDragAdapter.COVER_SPINE_WIDTH_RATIO;
		}
		return layoutParams;
	}


	protected FrameLayout.LayoutParams getLayoutParamsGraphicBySlot(CALGraphicSlot slot) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				CommonUtils.mathRound2Int(width * slot.wslot),
				CommonUtils.mathRound2Int(halfHeight * slot.hslot));

		layoutParams.leftMargin = CommonUtils.mathRound2Int(slot.xslot * width);

		if (mFlag != null && mFlag.isSpineView) {
			// Square pages use their own spine ratio.
			layoutParams.leftMargin += width * (page.isSquare()? CALDragAdapter.COVER_SPINE_WIDTH_RATIO_SQUARE: CALDragAdapter.COVER_SPINE_WIDTH_RATIO);
		}
		layoutParams.topMargin = CommonUtils.mathRound2Int(slot.yslot * halfHeight);

		return layoutParams;
	}


	/**
	 * The name match ignores case, and slotName must not be null. Returns null when no slot
	 * matches.
	 */
	protected CALPhotoSlot getPhotoSlotBySlotName(String slotName, CALLayoutTemplate template) {
		List<CALPhotoSlot> photoSlots = template.getLayoutTemplatePhotoSlots(page.getLayout());
		if (photoSlots != null && photoSlots.size() > 0) {
			for (CALPhotoSlot slot : photoSlots) {
				if (slotName.equalsIgnoreCase(slot.pslotName)) {
					return slot;
				}
			}
		}

		return null;
	}


	
	/**
	 * Does nothing when the page hides the calendar month. Otherwise the month view is created
	 * once and later only refreshed and relaid out.
	 */
	public void refreshMonthView() {
		if (page.showCalendarMonth()) {
			FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(width, halfHeight);
			// Offsets are in overlay units scaled to this view. The month view starts below the
			// slot area, top margin and middle gap: (822 + 17.1 + 11.1) * ratio = 850.2 * ratio,
			// so a ratio of 0.5 gives 425 px after the int cast truncates.
			int topMargin = (int) ((OVERLAY_PAGE_SLOT_HEIGHT + OVERLAY_PAGE_TOP_MARGIN + OVERLAY_PAGE_MIDDLE_GAP) * this.overlayScaleRatio);
			mlp.leftMargin = 0;
			mlp.topMargin = topMargin;
			if (calMonthView == null) {
				calMonthView = new CALMonthView(getContext());
				calMonthView.setCALPage(page);
				calMonthView.refreshContent(page.getPageSpiData());
				addView(calMonthView, mlp);
			} else {
				calMonthView.refreshContent(page.getPageSpiData());
				calMonthView.refreshLayout();
				this.updateViewLayout(calMonthView, mlp);
			}
		}else {
			return;
		}
	}


	/**
	 * 刷新某个相片位上的图片
	 * 
	 * @param pslot
	 *            相片位
	 * @param animate
	 *            是否处理动画
	 * @param matchResult
	 *            模版匹配结果
	 * @param isDelete
	 *            是否删除该pslot
	 */
	protected void refreshPhotoSlot(final CALPhotoSlot pslot, final boolean animate, final CALTemplateMatcher.WDTemplateMatcherResult matchResult,
									final boolean isDelete, final CALLayoutTemplate oldTemplate, boolean addImage) {
		FrameLayout.LayoutParams mlp = getLayoutParamsBySlot(pslot);
		// On delete, the view starts from the old template's slot that maps onto this slot, so the
		// move animation begins where the photo was. If several relations target this slot, the
		// last one wins.
		if (isDelete && matchResult != null && matchResult.getSlotRelation() != null) {
			for (CALTemplateMatcher.WDSlotRelation _r : matchResult.getSlotRelation()) {
				if (pslot.pslotName.equalsIgnoreCase(_r._toSlot.pslotName)) {
					CALPhotoSlot oldPSlot = getPhotoSlotBySlotName(_r._fromSlot.pslotName, oldTemplate);
					mlp = getLayoutParamsBySlot(oldPSlot);
				}
			}
		}
		ImageView imageView = photoSlotViews.get(pslot.pslotName);
		// With addImage set, no view is created or relaid out. A slot without an existing view
		// then returns below.
		if (!addImage) {
			if (imageView == null) {
				imageView = new CALImageTouchView(getContext());
				((CALImageTouchView) imageView).setSlotName(pslot.pslotName);
				((CALImageTouchView) imageView).setPhotoEditListener(this);
				if (forbidAllTouch)
					((CALImageTouchView) imageView).setParentForceInterceptTouchEvent(true);

				addView(imageView, mlp);
				photoSlotViews.put(pslot.pslotName, imageView);
				imageView.setTag(pslot.pslotName);
				((CALImageTouchView) imageView).setWDPage(this.page);

				// Cover pages get a cover-mode listener bound to the first image touch view on
				// this page.
				if (this.page.getPageType() == CALPage.PageType.CoverFront || this.page.getPageType() == CALPage.PageType.CoverRear) {
					((CALImageTouchView) imageView)
							.setChangeCoverModeListener(new CALCoverModeHelper(page, this.getFirstImageTouchView()));
				}
			} else {
				updateViewLayout(imageView, mlp);
			}
		}

		if (imageView == null) {
			return;
		}

		if (isDelete) {
			// 删除slot动画第一步，全部load
			imageView.setVisibility(View.VISIBLE);
		}

		// Keeps the slot view above siblings added before it, such as the background and month
		// view.
		imageView.bringToFront();

		refreshDeleteImage(pslot, isDelete, matchResult, oldTemplate);

		addWarningBtn(imageView, pslot);

		// show image on imageView

		if (!(imageView instanceof CALImageTouchView)) {
			Log.e(TAG, "refreshPhotoSlot--->imageView is not ImageTouchView");
			return;
		}

		// The first slot view handled becomes the selected view, and it stays selected across
		// later calls. The image-change listener is set on that view, not on the view being
		// refreshed.
		if (selected_image_touche_view == null){
			selected_image_touche_view = (CALImageTouchView)imageView;
		}
		selected_image_touche_view.setImageChangeListener(this);

		final CALImageTouchView imageTouchView = (CALImageTouchView) imageView;
		final CALPhoto photo = page.getPhoto(pslot.pslotName);
		if (photo == null || photo.getSelectedPhoto() == null) {
			// 添加图片进页面。init 第一页。当前循环到的item需要添加图片。。。
			isSlotAdd = false;


			// isSlotAdd stays true only for regular pages and the front and rear covers. Other
			// page types leave it false and get no add icon or slot background.
			if (page.getPageType() == CALPage.PageType.Page || page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear) {
				isSlotAdd = true;
				if (this.needShowAdd) {
					if(mFlag == null || !mFlag.isSpineView) {
						BitmapDrawable bmpDraw = null;
						if (this.needDeleteMode) {
							bmpDraw = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.cal_ic_action_add_photo_gray);
						} else if (page.isBgLight() && (!this.needGrayPhotoSlotBg || !this.isMultiPhotoSlot())) {
							bmpDraw = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.cal_ic_action_add_photo);
						} else {
							bmpDraw = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.cal_ic_action_add_photo_white);
						}

						Rect rect = new Rect();
						// Add icon width is half the slot height, capped at the drawable's own
						// width, and height keeps its aspect ratio. For example, slot height 300
						// with a 96x96 icon gives min(150, 96) = 96 wide and 96 * 96 / 96 = 96
						// high, using integer division.
						rect.right = mlp.height / 2;
						rect.right = rect.right > bmpDraw.getIntrinsicWidth() ? bmpDraw.getIntrinsicWidth() : rect.right;
						rect.bottom = rect.right * bmpDraw.getIntrinsicHeight() / bmpDraw.getIntrinsicWidth();
						bmpDraw.setBounds(rect);
						imageTouchView.setImageDrawable(bmpDraw);
					} else {
						imageTouchView.setImageDrawable(null);
					}
				}else {
					imageTouchView.setImageDrawable(null);
				}

				if (needGrayPhotoSlotBg && isMultiPhotoSlot()) {
					imageTouchView.setBackgroundColor(getGrayBg());
				} else {
					updatePhotoSlotBackgroundColor(imageTouchView);
				}
			}

			imageTouchView.setLayoutParams(mlp);
			imageTouchView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageTouchView.enableGesture(true);

			imageTouchView.setOnImageTappedListener(this);

			int padding = CALUtils.dipToPixels(2);
			imageTouchView.setPadding(padding, padding, padding, padding);

			// An empty slot has nothing to load, so it is reported complete at once and the page's
			// loading listener is not left waiting.
			if (this.pageLoadingListener != null) {
				onPhotoLoadComplete(pslot.pslotName);
			}
		} else {
			updatePhotoSlotBackgroundColor(imageTouchView);
			isSlotAdd = false;
			imageTouchView.setPhotoSlot(pslot);
			// A view without a mask helper has never had its photo loaded, so the image is fetched
			// here. Otherwise the existing helper is reused and only relaid out, with or without
			// animation.
			if (imageTouchView.getMaskHelper() == null) {
				imageTouchView.setTag(pslot.pslotName);
				imageTouchView.setPhoto(photo);
				imageTouchView.enableGesture(true);

				imageTouchView.setOnImageTappedListener(this);
				imageTouchView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

				FPNonViewAware imageAware = new FPNonViewAware(getProperImageSize(), FPViewScaleType.fromImageView(imageTouchView));

				// The thumbnail is used only when isShowThumbnail is set, and the preview is used
				// otherwise.
				String url = this.isShowThumbnail ? photo.getSelectedPhoto().getThumbnail() : photo.getSelectedPhoto().getPreview();

				this.loadPhotoImage(pslot, mlp, imageTouchView, photo, imageAware, url, FileUtil.isLocalPath(url), false);
			} else {
				if (animate) {
					FrameLayout.LayoutParams lastLp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
					// Deltas and scale ratios go from the current layout to the target layout. For
					// example, a width of 200 growing to 300 gives scaleWidth 1.5.
					float dX = mlp.leftMargin - lastLp.leftMargin;
					float dY = mlp.topMargin - lastLp.topMargin;
					float scaleWidth = (float) mlp.width / lastLp.width;
					float scaleHeight = (float) mlp.height / lastLp.height;

					ViewAnimation
							.getInstance().threadAnimation(imageView, dX, dY, scaleWidth, scaleHeight, new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {
									// The helper may already be gone by the time the animation
									// calls back, and then there is nothing to update.
									CALPhotoEditHelper maskHelper = imageTouchView.getMaskHelper();
									if (maskHelper == null)
										return;

									FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageTouchView.getLayoutParams();
									CALPhoto photo = imageTouchView.getPhoto();
									maskHelper.setViewSize(new SizeF(lp.width, lp.height));
									maskHelper.setBleeding(page.generateBleeding(pslot.pslotName, new SizeF(width, halfHeight), mFlag != null && mFlag.isSpineView));
									maskHelper.setFrameSize(new SizeF(lp.width, lp.height));

									updatePhotoEditHelperFitInit(pslot, photo, maskHelper);
									if (photo.isUseFaceInfo()) {
										maskHelper.setRelativeMeta(photo.getEditInfo());
									} else {
										maskHelper.doSetRelativeMeta(photo.getEditInfo(), false, false);
									}
									updatePhotoEditHelperFitInit(pslot, photo, maskHelper);

									imageTouchView.setInitialMaskHelper(maskHelper);
									if (needShowWarnBtn) {
										refreshWarningBtn(pslot);
									}
									refreshDeleteImage(pslot, isDelete, matchResult, oldTemplate);
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									CALPhotoEditHelper currentMaskHelper = imageTouchView.getMaskHelper();
									if (currentMaskHelper == null)
										return;
									// Builds a fresh helper at the new slot size and resets its
									// meta. It then reapplies the stored flip, rotation and filter
									// and writes the resulting relative meta back to the photo.
									// Horizontal flip takes precedence, so vertical is applied
									// only when horizontal is off.
									CALPhotoEditHelper helper = new CALPhotoEditHelper();

									FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageTouchView.getLayoutParams();
									CALPhoto photo = imageTouchView.getPhoto();
									helper.setWDPage(page);
									helper.setViewSize(new SizeF(lp.width, lp.height));
									helper.setBleeding(page.generateBleeding(pslot.pslotName, new SizeF(width, halfHeight), mFlag != null && mFlag.isSpineView));
									helper.setFrameSize(new SizeF(lp.width, lp.height));
									helper.setBitmap(currentMaskHelper.getBitmap());
									// The preview URL is used here even when the view was loaded
									// from the thumbnail.
									helper.setUrl(photo.getSelectedPhoto().getPreview());
									helper.setBitmapOrgSize(new SizeF(photo.getSelectedPhoto().getImageWidth(), photo.getSelectedPhoto().getImageHeight()));

									updatePhotoEditHelperFitInit(pslot, photo, helper);
									if (photo.isUseFaceInfo()) {
										helper.setRelativeMeta(null);
									} else {
										helper.doSetRelativeMeta(null, false, false);
									}
									updatePhotoEditHelperFitInit(pslot, photo, helper);

									CALPhotoEditHelperBase.ImageMeta et = photo.getEditInfo();
									if (et != null) {
										if (et.flippedHorizontal) {
											helper.flipBitmapH();
										} else if (et.flippedVertical) {
											helper.flipBitmapV();
										}
										helper.rotate(et.rotate);
										helper.filterEffect(et.filterEffect);
										helper.applyNoBlankLimit();
										photo.setEditInfo(helper.getRelativeMeta());
									}

									imageTouchView.animationToMaskHelper(helper, null);
								}
							});
				} else {
					// 换布局
					this.refreshImageTouchView(imageTouchView, false);
					if(needShowWarnBtn)
					{
						this.refreshWarningBtn(pslot);
					}
					refreshDeleteImage(pslot, isDelete, matchResult, oldTemplate);
				}
			}
		}
	}


	protected void refreshFgAndBg() {
		// The page is sized width by fullHeight, while the foreground and background overlays
		// below cover only the top halfHeight.
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(this.width, this.fullHeight);
		} else {
			lp.width = this.width;
			lp.height = this.fullHeight;
		}
		this.setLayoutParams(lp);

		if (this.page.isCoverBack()) {
			setBackgroundColor(getResources().getColor(R.color.clr_insidecover));
			Log.d("pagination", "internalRefresh--->insidecover");
		} else if (this.page.isBgPattern()) {
			final String patternFile = this.page.getPatternFile();
			FPImageLoadingListener listener = new FPImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FPFailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					// The pattern may have changed while this load was pending. A bitmap for an
					// older pattern file is dropped, so it cannot overwrite the current
					// background.
					if (!TextUtils.equals(patternFile, page.getPatternFile())) {
						Log.e(TAG, "onLoadingComplete: pageview pattern bg loaded too late");
						return;
					}
					BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
					CALPageView.this.setBackground(drawable);
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			};
			this.loadImageByPath(this.page.getPatternFile(), null, listener);
		} else {
			int color = this.page.getBgColor();
			setBackgroundColor(color);
		}

		//增加阴影效果
		int idx = this.photoBook.getPageIndex(this.page);
		if(this.foregroundView == null) {
			this.foregroundView = new ImageView(this.getContext());
			if(idx != CALPageViewProvider.instance().getPageCount() - 1) {
				if(idx != 0) {
					if(idx % 2 == 0){
						this.foregroundView.setBackgroundResource(isSquare()?R.drawable.cal_page_border_right_square:R.drawable.cal_page_border_right);
					}else {
						this.foregroundView.setBackgroundResource(isSquare()?R.drawable.cal_page_border_left_square:R.drawable.cal_page_border_left);
					}
				}
			}


			FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(this.width, this.halfHeight);
			lp1.leftMargin = 0;
			lp1.topMargin = 0;
			this.addView(this.foregroundView, lp1);
		}else {

			if(idx != 0) {
				if(idx != CALPageViewProvider.instance().getPageCount() - 1){
					if(idx % 2 == 0){
						this.foregroundView.setBackgroundResource(R.drawable.cal_page_border_right);
					}else {
						this.foregroundView.setBackgroundResource(R.drawable.cal_page_border_left);
					}
				}
			}

			FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(this.width, this.halfHeight);
			lp1.leftMargin = 0;
			lp1.topMargin = 0;
			this.updateViewLayout(this.foregroundView, lp1);
		}
		
		// Spine views stop here, before the background overlay is created or updated.
		if(mFlag!= null && mFlag.isSpineView()) {
			return;
		}
		
		if(this.bgView == null) {
			this.bgView = new ImageView(this.getContext());
			if(idx == CALPageViewProvider.instance().getPageCount() - 1) {
				CommonUtils.setBackgroundResource(
						getContext(),
						this.bgView,
						CALDimensionHelper.getInstance().getDrawableID(getContext(),
								"page_cover_rear", this.width,page.isSquare()));
				
			}else if(idx != 0) {
				if(idx % 2 == 0){
					CommonUtils.setBackgroundResource(
							getContext(),
							this.bgView,
							CALDimensionHelper.getInstance().getDrawableID(getContext(),
									"page_front_right", this.width,page.isSquare()));
				}else {
					CommonUtils.setBackgroundResource(
							getContext(),
							this.bgView,
							CALDimensionHelper.getInstance().getDrawableID(getContext(),
									"page_front_left", this.width,page.isSquare()));
				}
			}else {
				CommonUtils.setBackgroundResource(
						getContext(),
						this.bgView,
						CALDimensionHelper.getInstance().getDrawableID(getContext(),
								"page_cover_front", this.width,page.isSquare()));
			}

			FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(this.width, this.halfHeight);
			lp1.leftMargin = 0;
			lp1.topMargin = 0;
			this.addView(this.bgView, lp1);
		}else {

			if(idx != 0) {
				if(idx != CALPageViewProvider.instance().getPageCount() - 1){
					if(idx % 2 == 0){
						CommonUtils.setBackgroundResource(
								getContext(),
								this.bgView,
								CALDimensionHelper.getInstance().getDrawableID(getContext(),
										"page_front_right", this.width,page.isSquare()));
					}else {
						CommonUtils.setBackgroundResource(
								getContext(),
								this.bgView,
								CALDimensionHelper.getInstance().getDrawableID(getContext(),
										"page_front_left", this.width,page.isSquare()));
					}
				}
			}

			FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(this.width, this.halfHeight);
			lp1.leftMargin = 0;
			lp1.topMargin = 0;
			this.updateViewLayout(this.bgView, lp1);
		}
		
		this.foregroundView.setVisibility(View.GONE);
		this.bgView.setVisibility(View.GONE);
	}


    /**
     * Loads one slot's image. isReload is false on the first attempt and true when a refreshed
     * Google URL is retried, so each photo gets at most one refetch and a second failure goes
     * straight to the failure branch.
     */
    private void loadPhotoImage(final CALPhotoSlot photoSlot, final FrameLayout.LayoutParams finalNewLayoutParam, final CALImageTouchView imageTouchView, final CALPhoto photo, final FPNonViewAware imageViewAware, final String uri, final boolean isLocalPhoto, final boolean isReload) {

        FPImageLoader.getInstance().displayImage(uri, imageViewAware, isLocalPhoto ? this.optionsLocal : this.options, new FPSimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (pageLoadingListener != null) {
                    pageLoadingListener.onImageLoadingStarted(CALPageView.this, photoSlot);
                }
                super.onLoadingStarted(imageUri, view);
                // The placeholder is shown only while the view is not in MATRIX mode.
                if (imageTouchView.getScaleType() != ImageView.ScaleType.MATRIX) {
                    // Show a loading placeholder icon sized to at most half the slot height
                    Drawable d = getResources().getDrawable(R.drawable.cal_ic_action_load_photo_green);
                    Rect boundRect = new Rect();
                    // Placeholder width is half the slot height, capped at the drawable's
                    // intrinsic width, with the aspect ratio kept. For a 96x96 icon, a slot height
                    // of 300 gives 96x96 and a slot height of 100 gives 50x50.
                    boundRect.right = finalNewLayoutParam.height / 2;
                    boundRect.right = boundRect.right > d.getIntrinsicWidth() ? d.getIntrinsicWidth() : boundRect.right;
                    boundRect.bottom = (boundRect.right * d.getIntrinsicHeight()) / d.getIntrinsicWidth();
                    d.setBounds(boundRect);
                    imageTouchView.setImageDrawable(d);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                // Only Google Photos (Source.Picasa) and Google Drive items can get a fresh URL.
                // Every other source, and any failed retry, reports failure right away.
                if (photo.getSelectedPhoto() != null && (photo.getSelectedPhoto().source == Source.Picasa || photo.getSelectedPhoto().source == Source.GoogleDrive) && !isReload) {
                    if (photo.getSelectedPhoto().source == Source.Picasa) {
                        reLoadGooglePhotoFromPhotoId(photoSlot, finalNewLayoutParam, imageTouchView, photo, imageViewAware, uri, isLocalPhoto, new ReloadPhotoCallback() {
                            @Override
                            public void onLoadFailed() {
                                if (pageLoadingListener != null) {
                                    pageLoadingListener.onImageLoadingFailed(CALPageView.this, photoSlot);
                                }
                                CALPageView.this.onPhotoLoadComplete(photoSlot.pslotName);
                            }
                        });
                    } else if (photo.getSelectedPhoto().source == Source.GoogleDrive) {
                        reloadGoogleDriveFromPhotoId(photoSlot, finalNewLayoutParam, imageTouchView, photo, imageViewAware, uri, isLocalPhoto, new ReloadPhotoCallback() {
                            @Override
                            public void onLoadFailed() {
                                if (pageLoadingListener != null) {
                                    pageLoadingListener.onImageLoadingFailed(CALPageView.this, photoSlot);
                                }
                                CALPageView.this.onPhotoLoadComplete(photoSlot.pslotName);
                            }
                        });
                    }
                } else {
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onImageLoadingFailed(CALPageView.this, photoSlot);
                    }
                    CALPageView.this.onPhotoLoadComplete(photoSlot.pslotName);
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                // The listener may be called off the UI thread, and the view updates below must
                // run on the main thread.
                AppInfo.getApplication().postInMainQuery(new Runnable() {
                    @Override
                    public void run() {
                        // An empty uri or a null bitmap is treated as a failed load.
                        if (!TextUtils.isEmpty(imageUri) && loadedImage != null) {
                            resetImageTouchView(imageTouchView, loadedImage);
                            if (needShowWarnBtn) {
                                refreshWarningBtn(photoSlot);
                            }
                            if (pageLoadingListener != null) {
                                pageLoadingListener.onImageLoadingComplete(loadedImage, CALPageView.this, photoSlot);
                            }
                            CALPageView.this.onPhotoLoadComplete(photoSlot.pslotName);
                        } else if (pageLoadingListener != null) {
                            pageLoadingListener.onImageLoadingFailed(CALPageView.this, photoSlot);
                        }
                    }
                });
            }
        });
    }


    /**
     * Reports failure only. On success the reload path calls loadPhotoImage again with the new
     * URL.
     */
    interface ReloadPhotoCallback {
        void onLoadFailed();
    }


    private void reLoadGooglePhotoFromPhotoId(final CALPhotoSlot photoSlot, final FrameLayout.LayoutParams finalNewLayoutParam, final CALImageTouchView imageTouchView, final CALPhoto photo, final FPNonViewAware imageViewAware, final String originImageUrl, final boolean isLocalPhoto, final ReloadPhotoCallback reloadPhotoCallback) {
        // This catch covers only posting the task. Errors inside the task are handled in the inner
        // try.
        try {
            AppInfo.getApplication().postInBackground(new Runnable() {
                @Override
                public void run() {
                    boolean isConverted = false;
                    try {
                        // Refreshes an expired token before the request. If it is still invalid
                        // afterwards, the request is skipped and the finally block reports
                        // failure.
                        if (!GoogleAPIProvider.getInstance().isTokenValid()) {
                            GoogleAPIProvider.getInstance().generateNewAccessToken();
                        }
                        CALPhotoItem pi = photo.getSelectedPhoto();
                        if (pi != null && GoogleAPIProvider.getInstance().isTokenValid()) {
                            JSONObject jsonObject =
                                    CALHttpHelper.get_clouddrive("https://photoslibrary.googleapis.com/v1/mediaItems/" + pi.getPhotoId(),
                                            GoogleAPIProvider.getInstance().getUserToken(), null);
                            if (jsonObject != null) {
                                String bUrl = jsonObject.getString("baseUrl");
                                JSONObject dimen = jsonObject.getJSONObject("mediaMetadata");
                                // Asks for the full-size image, e.g. baseUrl with width 4032 and
                                // height 3024 gives baseUrl + "=w4032-h3024". The preview and
                                // thumbnail below use fixed 800 and 256 bounds.
                                String uri = TextUtils.concat(bUrl, "=w", dimen.getString("width"), "-", "h", dimen.getString("height")).toString();
                                if (TextUtils.isEmpty(uri)) {
                                    return;
                                }
                                if (pi != null) {
                                    pi.uri = uri;
                                    pi.preview = TextUtils.concat(bUrl, "=w800-h800").toString();
                                    pi.thumbnail = TextUtils.concat(bUrl, "=w256-h256").toString();
                                    pi.saveToFile();
                                }
                                String selectedUrl = isShowThumbnail() ? pi.thumbnail : pi.preview;
                                // If the refreshed URL equals the one that just failed, loading it
                                // again would only repeat the failure, so it falls through to the
                                // failure callback.
                                if (!TextUtils.equals(originImageUrl, selectedUrl)) {
                                    isConverted = true;
                                    final String newUri = selectedUrl;
                                    AppInfo.getApplication().postInMainQuery(new Runnable() {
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
                    } finally {
                        // Runs on every path that did not hand a new URL to loadPhotoImage. That
                        // covers no token, a null response, an empty uri (the early return still
                        // reaches this finally), an unchanged URL and exceptions. The failure
                        // callback therefore fires exactly once, on the main thread.
                        if (!isConverted) {
                            AppInfo.getApplication().postInMainQuery(new Runnable() {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void reloadGoogleDriveFromPhotoId(final CALPhotoSlot photoSlot, final FrameLayout.LayoutParams finalNewLayoutParam, final CALImageTouchView imageTouchView, final CALPhoto photo, final FPNonViewAware imageViewAware, final String originImageUrl, final boolean isLocalPhoto, final ReloadPhotoCallback reloadPhotoCallback) {
        AppInfo.getApplication().postInBackground(new Runnable() {
            @Override
            public void run() {
                boolean isConverted = false;
                CALPhotoItem pi = photo.getSelectedPhoto();
                if (pi != null) {
                    GoogleAPIProvider.GoogleDriveService service = GoogleAPIProvider.getInstance().getGoogleDriveService();
                    if (service != null) {
                        try {
                            File file = service.mService.files().get(pi.getPhotoId())
                                    .setFields("kind,id,name,mimeType,parents,webContentLink,thumbnailLink,createdTime,md5Checksum,size,imageMediaMetadata(width,height)")
                                    .execute();

                            if (file != null) {
                                pi.preview = file.getThumbnailLink();
                                pi.thumbnail = pi.preview;
                                // Drive thumbnail links ending in "=s220" get a larger preview.
                                // For example, "...abc=s220" becomes "...abc=s640". Other links
                                // keep the thumbnail as the preview.
                                if (pi.thumbnail != null && pi.thumbnail.endsWith("=s220")) {
                                    int i = pi.thumbnail.lastIndexOf("s220");
                                    pi.preview = pi.thumbnail.substring(0, i) + "s640";
                                }
                                // The download URL embeds the current access token, so it is saved
                                // with whatever token was valid at this moment.
                                pi.uri = String.format("https://www.googleapis.com/drive/v3/files/%s?alt=media&access_token=%s", file.getId(), GoogleAPIProvider.getInstance().getUserToken());
                                String selectedUrl = isShowThumbnail() ? pi.thumbnail : pi.preview;
                                if (!TextUtils.equals(originImageUrl, selectedUrl)) {
                                    isConverted = true;
                                    final String newUri = selectedUrl;
                                    AppInfo.getApplication().postInMainQuery(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadPhotoImage(photoSlot, finalNewLayoutParam, imageTouchView, photo, imageViewAware, newUri, isLocalPhoto, true);
                                        }
                                    });

                                }
                                // Saves the rewritten URLs even when the selected URL did not
                                // change.
                                pi.saveToFile();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Same rule as the Google Photos path: failure is reported only when no retry was
                // dispatched, including when pi or the Drive service is null or the request
                // throws.
                if (!isConverted) {
                    AppInfo.getApplication().postInMainQuery(new Runnable() {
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


    /**
     * Subclasses may override this. The default leaves the slot transparent.
     */
    protected void updatePhotoSlotBackgroundColor(CALImageTouchView imageTouchView) {
        imageTouchView.setBackgroundColor(Color.TRANSPARENT);
    }


    protected int getGrayBg() {
        // Inner pages and covers use different gray backgrounds.
        if (page.isInnerPage()) {
            return getResources().getColor(R.color.page_gray_bg);
        } else {
            return getResources().getColor(R.color.cover_gray_bg);
        }
    }



    /**
     * Builds the edit helper for a slot and returns null when the slot is null, the page has no
     * photo for it, or the view, bitmap or layout params are missing. The bitmap is set on the
     * view even when null is returned.
     */
    protected CALPhotoEditHelper getSlotEditHelper(CALPhotoSlot slot, CALImageTouchView imageTouchView, Bitmap slotBitmap) {
        if (slot == null) {
            Log.e(TAG, "getSlotEditHelper: photoSlot == null");
            return null;
        }
        FrameLayout.LayoutParams finalNewLayoutParam = getLayoutParamsBySlot(slot);
        CALPhoto galleryPhoto = page.getPhoto(slot.pslotName);
        if (galleryPhoto != null) {
            CALPhotoItem selectPhoto = photoBook.getItemByPhotoId(galleryPhoto.getItemID());
            if (imageTouchView != null) {
                imageTouchView.setImageBitmap(slotBitmap);
            }
            if (selectPhoto != null) {
                // Copies face data from the book's item so fitting can take eye center and faces
                // into account.
                galleryPhoto.setmEyeCenter(new PointF((float) selectPhoto.eyeCenterX, (float) selectPhoto.eyeCenterY));
                galleryPhoto.setFaces(selectPhoto.faces);
                galleryPhoto.setTotalFace(selectPhoto.totalFace);
            }
            if (imageTouchView != null && slot != null && slotBitmap != null && finalNewLayoutParam != null && galleryPhoto != null) {
                CALPhotoEditHelper editHelper = new CALPhotoEditHelper();
                editHelper.setWDPage(page);
                editHelper.setViewSize(new SizeF(finalNewLayoutParam.width, finalNewLayoutParam.height));
                // Bleeding is computed against the page size width x halfHeight, in spine mode
                // only when a flag is set and marks a spine view.
                editHelper.setBleeding(page.generateBleeding(slot.pslotName, new SizeF(width, halfHeight), mFlag != null && mFlag.isSpineView));
                editHelper.setFrameSize(new SizeF(finalNewLayoutParam.width, finalNewLayoutParam.height));
                // An empty id is used when the photo has no selected item.
                editHelper.setBitmap(new CALPhotoEditHelperBase.BitmapObject(galleryPhoto.getSelectedPhoto() == null ? "" : galleryPhoto.getSelectedPhoto().getItemID(), slotBitmap.getWidth(), slotBitmap.getHeight()));
                editHelper.setUrl(galleryPhoto.getSelectedPhoto().getPreview());
                editHelper.setBitmapOrgSize(new SizeF(galleryPhoto.getSelectedPhoto().getImageWidth(), galleryPhoto.getSelectedPhoto().getImageHeight()));
                // The order is fit-init, then apply the stored relative meta, then fit-init again,
                // then applyNoBlankLimit. The stored meta is therefore adjusted by both fitting
                // and the limit before it is compared.
                updatePhotoEditHelperFitInit(slot, galleryPhoto, editHelper);
                editHelper.setRelativeMeta(galleryPhoto.getEditInfo());
                updatePhotoEditHelperFitInit(slot, galleryPhoto, editHelper);
                editHelper.applyNoBlankLimit();
                // Writes the adjusted meta back only when it differs from the stored edit info.
                if (!editHelper.isMetaFullEqual(editHelper.getRelativeMeta(),
                        galleryPhoto.getEditInfo())) {
                    galleryPhoto.setEditInfo(editHelper.getRelativeMeta());
                }
                return editHelper;
            }
        }
        return null;
    }




    /**
     * Applies a freshly loaded bitmap to the view; face detection is redone first only while a
     * layout change is in progress.
     */
    protected void resetImageTouchView(CALImageTouchView imageTouchView, Bitmap loadedImage) {

        imageTouchView.setScaleType(ImageView.ScaleType.MATRIX);
        CALPhotoSlot photoSlot = imageTouchView.getPhotoSlot();

        final FrameLayout.LayoutParams layoutParam = getLayoutParamsBySlot(photoSlot);
        // A slot with no photo on the page gets no bitmap at all.
        CALPhoto photo = page.getPhoto(photoSlot.pslotName);
        if (photo == null) {
            return;
        }
        final CALPhotoItem photoItem = photoBook.getItemByItemID(photo.getItemID());
        if (CALChangeLayoutActivity.isChangeLayout && photoItem != null) {
            CALPhotoItem selectedPhoto = photo.getSelectedPhoto();
            String itemId = null;
            // These locals shadow the width field; they stay null/0 when there is no selected
            // photo, and that empty BitmapObject is still passed on.
            int width = 0, height = 0;
            if (selectedPhoto != null) {
                CALPhotoItem selectedPhoto1 = photo.getSelectedPhoto();
                itemId = selectedPhoto1.getItemID();
                width = selectedPhoto1.getImageWidth();
                height = selectedPhoto1.getImageHeight();
            }

            // Final copies so that the anonymous receiver below can capture them.
            final CALPhotoSlot finalPhotoSlot = photoSlot;
            final CALPhoto finalPhoto = photo;
            final String finalSelectedPhotoItemId = itemId;
            final int finalSelectedPhotoWidth = width;
            final int finalSelectedPhotoHeight = height;
            // Faces are unknown and detection is still queued for this item, so loading waits for
            // the finish broadcast.
            if (photoItem.getTotalFace() == null && CALPBFaceDetectController.getInstance().isWaitForDetect(photoItem.getItemID())) {
                // 人脸检测未完成，等待检测完成的广播
                Log.d("resetImageTouchView，face_detect", "face detection freq--->slot = " + finalPhotoSlot.pslotName + ", not ready! itemId = " + photoItem.getItemID() + ", tempID = " + page.getLayoutTemplate().getTemplateUID());

                // The receiver stays registered until a broadcast carries this item's ID;
                // broadcasts for other items are ignored and leave it in place.
                LocalBroadcastManager.getInstance(AppInfo.getApplication()).registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String finish_item_id = intent.getStringExtra("item_id");
                        Log.d("resetImageTouchView，face_detect", "face detection freq--->slot = " + finalPhotoSlot.pslotName + ", is ready! item_id = " + finish_item_id + ", tempID = " + page.getLayoutTemplate().getTemplateUID());
                        if (!TextUtils.isEmpty(finish_item_id) && finish_item_id.equals(photoItem.getItemID())) {
                            LocalBroadcastManager.getInstance(AppInfo.getApplication()).unregisterReceiver(this);
                            // Detection runs before the bitmap is applied, so the view is built
                            // with the updated edit info.
                            page.forceEditInfoDoFaceDetection(finalPhotoSlot.pslotName, finalPhoto, new CALPhotoEditHelperBase.BitmapObject(finalSelectedPhotoItemId, finalSelectedPhotoWidth, finalSelectedPhotoHeight), true);
                            loadFaceOnImageTouchView(finalPhoto, imageTouchView, loadedImage, finalPhotoSlot, layoutParam);
                        }
                    }
                }, new IntentFilter("com.zalrolix.fplib.face_detection_finished"));
            } else if (photoItem.getTotalFace() != null) {
                // 人收到
                if (page.checkNeedDoFaceDetectAgain(photoSlot.pslotName, photo, new CALPhotoEditHelperBase.BitmapObject(itemId, width, height))) {
                    // Detection is redone only when the page reports that the stored result no
                    // longer fits this slot and photo.
                    page.forceEditInfoDoFaceDetection(photoSlot.pslotName, photo, new CALPhotoEditHelperBase.BitmapObject(itemId, width, height), true);
                }
                // Faces are known, so the bitmap loads at once whether or not detection was
                // redone.
                loadFaceOnImageTouchView(photo, imageTouchView, loadedImage, photoSlot, layoutParam);
            } else {
                // 人没收到
                loadFaceOnImageTouchView(photo, imageTouchView, loadedImage, photoSlot, layoutParam);
            }
        } else {
            // Outside a layout change, the stored face data is used as is.
            Log.d("resetImageTouchView，face_detect", "face detection freq--->slot = " + photoSlot.pslotName + ", OK! itemId = " + (photoItem == null ? "" : photoItem.getItemID()) + ", tempID = " + page.getLayoutTemplate().getTemplateUID());
            loadFaceOnImageTouchView(photo, imageTouchView, loadedImage, photoSlot, layoutParam);
        }
    }


    protected void loadFaceOnImageTouchView(CALPhoto photo, CALImageTouchView imageTouchView, Bitmap loadedImage, CALPhotoSlot photoSlot, FrameLayout.LayoutParams layoutParam) {
        // The bitmap is set first; the helper size below comes from this bitmap, not from the
        // item's original size.
        imageTouchView.setImageBitmap(loadedImage);
        doUpdateImageViewCheckingFaceDetection(imageTouchView, photoSlot, new CALPhotoEditHelperBase.BitmapObject(photo.getItemID(), loadedImage.getWidth(), loadedImage.getHeight()), layoutParam, photo);
    }


    // skipDisplay为true时只更新照片，不刷新布局和图片
    protected void doRefreshImageTouchView(CALImageTouchView imageTouchView, CALPhotoSlot photoSlot, boolean skipDisplay) {
        CALPhotoEditHelper helper = imageTouchView.getMaskHelper();

        // Without a mask helper or slot there is nothing to refit.
        if (helper == null || photoSlot == null) {
            return;
        }

        helper.setWDPage(page);
        final FrameLayout.LayoutParams layoutParam = getLayoutParamsBySlot(photoSlot);
        CALPhoto imageTouchPhoto = imageTouchView.getPhoto();
        if (imageTouchPhoto == null) {
            Log.e(TAG, "doRefreshImageTouchView--->photo==null! photoSlot = " + photoSlot);
            return;
        }
        // The page's photo is compared with the one the view holds, so edits or replacements made
        // elsewhere are picked up.
        CALPhoto photo = page.getPhoto(photoSlot.pslotName);
        boolean is_photo_change = false;
        if (photo != null && photo != imageTouchPhoto) {
            CALPhotoEditHelperBase.ImageMeta imageTouchMeta = imageTouchPhoto.getEditInfo();
            CALPhotoEditHelperBase.ImageMeta currentMeta = photo.getEditInfo();
            // Only different edit metas count as a change; a distinct object with equal meta does
            // not.
            if (null != imageTouchMeta && null != currentMeta && !helper.isMetaFullEqual(imageTouchMeta, currentMeta)) {
                is_photo_change = true;
                imageTouchView.setPhoto(photo);
                imageTouchPhoto = photo;
            }

            // 判断照片是否被替换过;
            if (!TextUtils.isEmpty(photo.getItemID()) && !TextUtils.isEmpty(imageTouchPhoto.getItemID()) && !photo.getItemID().equalsIgnoreCase(imageTouchPhoto.getItemID())) {
                is_photo_change = true;
                imageTouchView.setPhoto(photo);
            } else {
                // With no replacement, the photo on the view is used, and this may already be the
                // page photo adopted above.
                photo = imageTouchPhoto;
            }
        } else {
            photo = imageTouchPhoto;
        }

        // skipDisplay stops after the photo is synced: no layout update, no load, no refit.
        if (skipDisplay) {
            return;
        }
        updateViewLayout(imageTouchView, layoutParam);
        if (isSwapPhoto() || is_photo_change) {
            // The image loads at getProperImageSize rather than at the view's size, and is not
            // bound to the view.
            FPNonViewAware imageAware = new FPNonViewAware(getProperImageSize(), FPViewScaleType.fromImageView(imageTouchView));
            FPImageLoader.getInstance().displayImage(
                    isShowThumbnail ? photo.getSelectedPhoto().getThumbnail() : photo.getSelectedPhoto().getPreview(),
                    imageAware,
                    photo.getSelectedPhoto().getSource() == Source.Local
                            ? optionsLocal
                            : options,
                    new FPSimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri,
                                                     View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view, FPFailReason failReason) {
                            super.onLoadingFailed(imageUri, view,
                                    failReason);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, final Bitmap loadedImage) {
                            // The bitmap is applied in a Runnable passed to postInMainQuery, not
                            // directly in the loader callback.
                            AppInfo.getApplication().postInMainQuery(new Runnable() {
                                @Override
                                public void run() {
                                    resetImageTouchView(imageTouchView, loadedImage);
                                    if (needShowWarnBtn) {
                                        refreshWarningBtn(photoSlot);
                                    }
                                }
                            });

                        }
                    });

        } else {
            CALPhotoEditHelperBase.BitmapObject currentBitmap = helper.getBitmap();
            // Float division, so a zero height yields Infinity or NaN rather than an exception.
            float currentRatio = (float) currentBitmap.getWidth() / currentBitmap.getHeight();
            CALPhotoEditHelperBase.BitmapObject objectSize = new CALPhotoEditHelperBase.BitmapObject(photo.getSelectedPhoto().getItemID(), photo.getSelectedPhoto().getImageWidth(), photo.getSelectedPhoto().getImageHeight());
            float objectRatio = (float) objectSize.getWidth() / objectSize.getHeight();
            // 如果新的图片的比例和原来的比例不一样，当前图片可能会是旧图片
            if (!currentBitmap.isEmpty() && !objectSize.isEmpty() && Math.abs(currentRatio - objectRatio) > 0.01f && (currentBitmap.getWidth() != objectSize.getWidth() || currentBitmap.getHeight() != objectSize.getHeight())) {
                // The stale size is overwritten only when both item IDs are known and differ; the
                // pixels themselves are not reloaded here.
                if (!TextUtils.isEmpty(currentBitmap.getItemID()) && !TextUtils.isEmpty(objectSize.getItemID()) && !currentBitmap.getItemID().equalsIgnoreCase(objectSize.getItemID())) {
                    try {
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Picture smaller", "Picture smaller", "olditemid=" + currentBitmap.getItemID() + ", itemid=" + objectSize.getItemID() + ", book=" + photoBook.getUUID() + ", " + CALPreference.getInstallID(), 1L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    currentBitmap.setWidth(objectSize.getWidth());
                    currentBitmap.setHeight(objectSize.getHeight());
                }
            }
            doUpdateImageViewCheckingFaceDetection(imageTouchView, photoSlot, currentBitmap, layoutParam, photo);
        }
    }


    protected void doUpdateImageViewCheckingFaceDetection(CALImageTouchView imageTouchView, CALPhotoSlot photoSlot, CALPhotoEditHelperBase.BitmapObject bitmap, FrameLayout.LayoutParams layoutParam, CALPhoto photo) {
        // Face data is copied from the book item onto the photo before validation, so it sticks
        // even if the refit below is skipped.
        CALPhotoItem photoItem = photoBook.getItemByItemID(photo.getItemID());
        if (photoItem != null) {
            photo.setmEyeCenter(new PointF((float) photoItem.eyeCenterX, (float) photoItem.eyeCenterY));
            photo.setFaces(photoItem.faces);
            photo.setTotalFace(photoItem.totalFace);
        }
        // Any missing input or non-positive size leaves the view's current helper in place; this
        // is only reported.
        if (null == imageTouchView || photoSlot == null || bitmap == null || null == layoutParam || null == photo || layoutParam.width <= 0 || layoutParam.height <= 0 || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            try {

                CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Bitmap width = 0 || height = 0", "WDPageView", "account=" + CALPreference.getInstallID() + ", cartID=" + CALPBCart.getInstance().getGuid() + " itemId= " + (photoItem == null ? null : photoItem.getItemID()), 1L);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        CALPhotoEditHelper initMaskHelper = new CALPhotoEditHelper();
        initMaskHelper.setWDPage(page);
        initMaskHelper.setViewSize(new SizeF(layoutParam.width, layoutParam.height));
        // Bleeding uses the page size (width, halfHeight), not the slot size; the spine flag
        // counts only when mFlag is set.
        initMaskHelper.setBleeding(page.generateBleeding(photoSlot.pslotName, new SizeF(width, halfHeight), mFlag != null && mFlag.isSpineView));
        initMaskHelper.setFrameSize(new SizeF(layoutParam.width, layoutParam.height));
        initMaskHelper.setBitmap(bitmap);
        initMaskHelper.setUrl(photo.getSelectedPhoto().getPreview());
        initMaskHelper.setBitmapOrgSize(new SizeF(photo.getSelectedPhoto().getImageWidth(), photo.getSelectedPhoto().getImageHeight()));

        // The stored edit meta is applied between the two fit-init updates; changing this order
        // changes the resulting meta.
        updatePhotoEditHelperFitInit(photoSlot, photo, initMaskHelper);
        initMaskHelper.setRelativeMeta(photo.getEditInfo());
        updatePhotoEditHelperFitInit(photoSlot, photo, initMaskHelper);
        // Afterwards the image covers the frame with no blank area.
        initMaskHelper.applyNoBlankLimit();

        // This applies only to a front cover with a single slot, a photo in fit-init mode, and
        // either no template or one that supports enlarge mode.
        if (page.getPageType() == CALPage.PageType.CoverFront && !isMultiPhotoSlot() && photo.getEditInfo() != null && photo.getEditInfo().fit_init && (page.getLayoutTemplate() == null || page.getLayoutTemplate().isSupportEnlargeMode())) {
            // If the fitted image touches the page border, fit-init is turned off on both the
            // photo and the helper, and the no-blank limit is applied again.
            if (initMaskHelper.checkCoverHitPageBorderWhenFitinit()) {
                photo.getEditInfo().fit_init = false;
                initMaskHelper.setFitInit(false);
                initMaskHelper.applyNoBlankLimit();
            }
        }

        // The photo's edit info is replaced only when the refit changed it.
        if (!initMaskHelper.isMetaFullEqual(initMaskHelper.getRelativeMeta(), photo.getEditInfo())) {
            photo.setEditInfo(initMaskHelper.getRelativeMeta());
        }

        imageTouchView.setInitialMaskHelper(initMaskHelper);
    }


    protected  void refreshImageTouchView(CALImageTouchView imageTouchView, boolean skipDisplay){
        CALPhotoSlot photoSlot = imageTouchView.getPhotoSlot();
        if (photoSlot == null) {
            Log.e(TAG, "refreshImageTouchView--->photoSlot==null!");
            return;
        }
        doRefreshImageTouchView(imageTouchView, photoSlot, skipDisplay);
    }

    /**
     * Like refreshImageTouchView, but the slot geometry comes from m_photoSlotsCache, matched by
     * name ignoring case; without a match nothing happens.
     */
    protected void refreshImageTouchViewByCache(CALImageTouchView imageTouchView, boolean skipDisplay) {
        CALPhotoSlot photoSlot = imageTouchView.getPhotoSlot();
        if (photoSlot == null) {
            Log.e(TAG, "refreshImageTouchViewByCache--->photoSlot==null!");
            return;
        }
        for (CALPhotoSlot slot : m_photoSlotsCache) {
            // The first match wins.
            if (slot.pslotName.equalsIgnoreCase(photoSlot.pslotName)) {
                doRefreshImageTouchView(imageTouchView, slot, skipDisplay);
                break;
            }
        }
    }


    public RectF generateBleeding(String photoSlotName) {
        return page.generateBleeding(photoSlotName, new SizeF(width, halfHeight), mFlag != null && mFlag.isSpineView);
    }


    protected  void refreshDeleteImage(CALPhotoSlot photoSlot) {
        refreshDeleteImage(photoSlot, false, null, null);
    }

    /**
     * Places or hides a slot's delete overlay; with checkSlotRelation, the overlay takes the
     * geometry of the slot that the photo comes from in the given template.
     */
    protected void refreshDeleteImage(final CALPhotoSlot photoSlot, boolean checkSlotRelation, CALTemplateMatcher.WDTemplateMatcherResult result, CALLayoutTemplate template) {
        // A null photo list does not stop this; only an empty list does.
        if (page.getAllPhotos() != null && page.getAllPhotos().size() <= 0) {
            // no photo left
            return;
        }
        CALPhoto photo = page.getPhoto(photoSlot.pslotName);
        if (photo == null) {
            // no photo on slot
            return;
        }

        ImageView imageTouchView = photoSlotViews.get(photoSlot.pslotName);
        if (imageTouchView == null) {
            // no imagetouchview exists
            return;
        }

        FrameLayout.LayoutParams layoutParam = getLayoutParamsBySlot(photoSlot);
        if (checkSlotRelation && result != null && result.getSlotRelation() != null) {
            // There is no break, so the last relation whose target is this slot decides the
            // layout.
            for (CALTemplateMatcher.WDSlotRelation slotRelation : result.getSlotRelation()) {
                if (photoSlot.pslotName.equalsIgnoreCase(slotRelation._toSlot.pslotName)) {
                    CALPhotoSlot fromSlot = getPhotoSlotBySlotName(slotRelation._fromSlot.pslotName, template);
                    layoutParam = getLayoutParamsBySlot(fromSlot);
                }
            }
        }

        // With delete mode off, an existing overlay is only hidden, never removed.
        if (!needDeleteMode) {
            RelativeLayout deleteImageView = photoSlotDeleteViews.get(photoSlot.pslotName);
            if (deleteImageView != null) {
                deleteImageView.setVisibility(View.GONE);
            }
            return;
        } else {
            // The overlay copies the slot's size and margins so that it sits exactly over the
            // photo.
            FrameLayout.LayoutParams deleteLayoutParam = new FrameLayout.LayoutParams(layoutParam.width, layoutParam.height);
            // This works out to true only on a front or rear cover with a single photo slot.
            boolean hideDeleteImage = (getPageType() == CALPage.PageType.CoverFront || getPageType() == CALPage.PageType.CoverRear) && (!isMultiPhotoSlot() || (!(getPageType() == CALPage.PageType.CoverFront || getPageType() == CALPage.PageType.CoverRear)));
            deleteLayoutParam.leftMargin = layoutParam.leftMargin;
            deleteLayoutParam.topMargin = layoutParam.topMargin;
            RelativeLayout deleteImageView = photoSlotDeleteViews.get(photoSlot.pslotName);
            if (deleteImageView != null) {
                updateViewLayout(deleteImageView, deleteLayoutParam);
            } else {
                // One overlay is created per slot name and reused on later refreshes.
                deleteImageView = new CALDeleteImageView(getContext());
                addView(deleteImageView, deleteLayoutParam);
                photoSlotDeleteViews.put(photoSlot.pslotName, deleteImageView);
            }

            // The hint text shows only when there is a single slot view and the overlay is not
            // hidden.
            if (photoSlotViews.keySet().size() > 1 || hideDeleteImage) {
                TextView textView = (TextView) deleteImageView.findViewById(R.id.delete_info);
                textView.setVisibility(View.GONE);
            }
            deleteImageView.setVisibility(View.VISIBLE);
            if (!hideDeleteImage) {
                // The slot is read back from the tag on click, so the listener does not depend on
                // the captured parameter.
                deleteImageView.setTag(photoSlot);
                deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CALPhotoSlot photoSlot = (CALPhotoSlot) v.getTag();
                        if (!m_bEnableDeleteImageButton) {
                            Log.d(TAG,  "refreshDeleteImage--->return: " + photoSlot.pslotName);
                            return;
                        }
                        Log.d(TAG,  "refreshDeleteImage--->" + photoSlot.pslotName);
                        // Cleared before removal so that a second tap during the removal and
                        // re-layout does nothing.
                        m_bEnableDeleteImageButton = false;
                        removeImage(photoSlot, v);
                        changeLayoutByRemoveImage(photoSlot);
                    }
                });
            } else {
                ImageView deleteIcon = (ImageView)deleteImageView.findViewById(R.id.delete_image);
                // INVISIBLE keeps the overlay's space; no click listener is set in this branch.
                deleteIcon.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * This only runs when the current template has at least two slots. Every exit path, early or
     * normal, sets m_bEnableDeleteImageButton back to true.
     */
    protected void changeLayoutByRemoveImage(CALPhotoSlot photoSlot) {
        CALLayoutTemplate oldLayoutTemplate = page.getLayoutTemplate();
        if (oldLayoutTemplate == null || oldLayoutTemplate.getSlotCount() < 2) {
            Log.e(TAG, "changeLayoutByRemoveImage--->return!");
            m_bEnableDeleteImageButton = true;
            return;
        }

        // match best Template
        CALTemplateMatcher layoutTemplateMatcher = new CALTemplateMatcher();

        CALTemplateMatcher.WDTemplateMatcherResult wdMatcherResult = layoutTemplateMatcher
                .getTemplateResult_removeSlotWithSlotName(
                        photoSlot.pslotName, this.page,photoBook.isSquare());

        // get result & save
        CALLayoutTemplate newLayoutTemplate = wdMatcherResult
                .getLayoutTemplate();

        if (newLayoutTemplate == null) {
            Log.e(TAG, "changeLayoutByRemoveImage--->newTemplate==null");
            m_bEnableDeleteImageButton = true;
            return;
        }
        Log.d(TAG, "changeLayoutByRemoveImage--->old template = "
                + oldLayoutTemplate.getTemplateUID() + ", new template = "
                + newLayoutTemplate.getTemplateUID());

        // The old template's slot list must be read before the match result is applied and the
        // layout changed. Its slot names are what find the delete buttons to remove.
        List<CALPhotoSlot> allPhotoSlots = oldLayoutTemplate
                .getLayoutTemplatePhotoSlots(this.page.getLayout());

        RelativeLayout deleteBtnV;
        for (CALPhotoSlot subPhotoSlot : allPhotoSlots) {
            deleteBtnV = photoSlotDeleteViews.get(subPhotoSlot.pslotName);
            if (deleteBtnV != null) {
                deleteBtnV.setVisibility(View.GONE);
                removeView(deleteBtnV);
                photoSlotDeleteViews.remove(subPhotoSlot.pslotName);
            }
        }

        layoutTemplateMatcher.applyMatchResultForRemove();
        // change template
        changeLayout(newLayoutTemplate);

        page.resetAdjustSlots();

        // a page left with a single social photo switches to the social template
        ArrayList<CALPhotoItem> photoItems = (ArrayList<CALPhotoItem>) page.getAllPhotoItems();
        boolean isSwitch = false;
        // The switch happens only in a social book, when exactly one photo item is left and it is
        // a social photo.
        if (photoBook.isSocialBook() && photoItems != null && photoItems.size() == 1) {
            CALPhotoItem item = photoItems.get(0);
            if (item != null && item.isSocialPhoto()) {
                isSwitch = page.switchTemplateBetweenNormalAndSocial(photoItems.get(0), false, page.getLayout());
            }
            if (isSwitch) {
                // After a switch, the caption views of the previous template are dropped. Wrappers
                // exist only when needShowTextBorder is set, so they are cleared only then.
                if (captionSlotViews != null && captionSlotViews.size() > 0) {
                    for (String pslotName : captionSlotViews.keySet()) {
                        removeView(captionSlotViews.get(pslotName));
                        if (needShowTextBorder) {
                            removeView(captionWraperViews.get(pslotName));
                        }
                    }
                    captionSlotViews.clear();
                    if (needShowTextBorder) {
                        captionWraperViews.clear();
                    }
                }

                // A switch replaces the page template, so the delete buttons below are rebuilt for
                // the template the page really ends up with.
                newLayoutTemplate = page.getLayoutTemplate();
            }
        }
        // update face
        page.updateAllPhotoFaceDetectEditInfo_IgnoreOffset();
        page.doSave();

        // replace page

        CALPhotoBook currPhotoBook = page.getParent();
        // The index is taken before the refresh, so the page is replaced at the same position in
        // the book.
        int pageIndex = getPageIndex();
        m_gesture_imageView = null;
        m_gesture_imageView = getM_gesture_imageView();

        // The refresh receives the match result and the old template, since the page already holds
        // the new one.
        internalRefresh(false,false,wdMatcherResult,oldLayoutTemplate);

        if (currPhotoBook != null) {
            currPhotoBook.replaceWithNewPage(page, pageIndex);
        } else {
            Log.e(TAG, "changeLayoutByRemoveImage--->photoBook==null!");
        }
        notifyPageUpdated(false);
        notifyPhotoBookUpdated();

        List<CALPhotoSlot> slots = newLayoutTemplate
                .getLayoutTemplatePhotoSlots(this.page.getLayout());
        for (CALPhotoSlot slot : slots) {
            refreshDeleteImage(slot);
        }

        //make enable
        m_bEnableDeleteImageButton = true;
    }



    /**
     * A null slot does nothing. needSave decides whether the book is refreshed and notified at the
     * end.
     */
    protected void _removeImage(final CALPhotoSlot photoSlot, View referenceBtn,
                                boolean needSave) {
        if (photoSlot == null)
            return;
        CALImageTouchView imageTouchView = (CALImageTouchView) photoSlotViews
                .get(photoSlot.pslotName);
        if (imageTouchView != null) {
            // Cover images stay in the layout, only emptied, so the slot remains on screen. On
            // other pages the view is hidden and then removed below.
            if (getPageType() != CALPage.PageType.CoverFront
                    && getPageType() != CALPage.PageType.CoverRear) {
                imageTouchView
                        .setVisibility(View.GONE);
            }
            // Only multi-slot pages with the gray flag set get the gray background; all others use
            // the normal slot background.
            if (needGrayPhotoSlotBg && isMultiPhotoSlot()) {
                imageTouchView.setBackgroundColor(getGrayBg());
            } else {
                updatePhotoSlotBackgroundColor(imageTouchView);
            }
            imageTouchView.setImageBitmap(null);
        }

        if (getPageType() != CALPage.PageType.CoverFront
                && getPageType() != CALPage.PageType.CoverRear) {
            removeView(photoSlotViews.get(photoSlot.pslotName));
            photoSlotViews.remove(photoSlot.pslotName);
        } else {
            if (imageTouchView != null) {
                imageTouchView.removeMaskHelper();
                imageTouchView.resetPhotoInfo();
                imageTouchView.invalidate();
            }
        }
        isSlotAdd = true;

        View deleteBtnV;

        // A button passed in is hidden in place of the stored one. The stored button is removed
        // from the view and the map either way.
        if (referenceBtn == null) {
            deleteBtnV = photoSlotDeleteViews.get(photoSlot.pslotName);
        } else {
            deleteBtnV = referenceBtn;
        }
        // use deleteBtnV instead of referenceBtn
        if (deleteBtnV != null) {
            deleteBtnV.setVisibility(View.GONE);
        }
        removeView(photoSlotDeleteViews.get(photoSlot.pslotName));
        photoSlotDeleteViews.remove(photoSlot.pslotName);

        // remove photo from page
        CALPhoto photo = page.getPhoto(photoSlot.pslotName);
        page.removePhoto(photo);
        if (page.getCurrentPhoto() != null && page.getCurrentPhoto().getItemID().equalsIgnoreCase(photo.getItemID())) {
            page.setCurrentPhoto(null);
        }
        resetPhotoEditInfo(photoSlot.pslotName);

        // page.getPhoto may return null for the slot, so edit info is cleared only on a real
        // photo.
        if (photo != null) {
            photo.clearEditInfo();
        }

        refreshWarningBtn();

        if (photoBookListener != null) {
            photoBookListener.onPhotoSlotImageDeleted(this, imageTouchView);
        }

        if (page.getPageType() != CALPage.PageType.CoverFront
                && page.getPageType() != CALPage.PageType.CoverRear) {
            if (page.getPageType() == CALPage.PageType.Page) {
                // A plain page with no photo or caption left falls back to the first typed
                // template. If none is found it uses the default template for the book's shape.
                if (!page.hasPhotoOrCaptionAdded()) {

                    boolean isP400 = photoBook != null
                            && photoBook.isSquare();
                    List<CALLayoutTemplate> templates = CALLayoutTemplateManager
                            .getInstance().getTypedTemplatesBy(
                                    isP400 ? 1 : 0, 0, 1, page.getLayout());

                    CALLayoutTemplate template = null;
                    if (templates != null && templates.size() > 0) {
                        template = templates.get(0);
                    } else {
                        template = CALLayoutTemplateManager.getInstance()
                                .getDefaultLayoutTemplate(photoBook.isSquare());
                    }

                    changeLayout(template);

                    List<CALPhotoSlot> slots = template
                            .getLayoutTemplatePhotoSlots(page.getLayout());

                    if (slots != null && slots.size() > 0) {
                        CALPhotoSlot newPhotoSlot = slots.get(0);
                        refreshDeleteImage(newPhotoSlot);
                    }

                    // Enlarged and caption layout modes do not apply to an empty page, so they
                    // revert to ModeDefault.
                    if (page.getLayout() == CALPage.LayoutMode.ModeDefaultCP
                            || page.getLayout() == CALPage.LayoutMode.ModeEnlargeCP
                            || page.getLayout() == CALPage.LayoutMode.ModeEnlarge) {
                        changeLayoutMode(CALPage.LayoutMode.ModeDefault);
                    }

                    page.resetAdjustSlots();
                    page.doSave();
                    refreshWarningBtn();
                    notifyPageUpdated(false);

                    if (needSave)
                        notifyPhotoBookUpdated();
                }
            } else {
                // Other non-cover pages are only refreshed and saved to the book when needSave is
                // set.
                if (needSave) {
                    refresh();
                    notifyPhotoBookUpdated();
                }
            }

        } else {
            // An emptied front cover returns to ModeEnlarge and the rear cover to ModeDefault,
            // both with the default template and no captions.
            if (!page.hasPhotoOrCaptionAdded()) {
                CALPage.LayoutMode layoutMode = CALPage.LayoutMode.ModeEnlarge;
                if (page.getPageType() == CALPage.PageType.CoverRear) {
                    layoutMode = CALPage.LayoutMode.ModeDefault;
                }
                CALLayoutTemplate oldLayoutTemplate = page.getLayoutTemplate();

                if (oldLayoutTemplate != null && oldLayoutTemplate.isFoil()) {
                    if (foilView != null)
                        foilView.setVisibility(View.GONE);
                }

                page.removeCaptions();

                CALLayoutTemplate defaultCalendarlayoutTemplate = CALLayoutTemplateManager
                        .getInstance().getDefaultLayoutTemplate(page,photoBook.isSquare());
                page.setLayoutTemplate(defaultCalendarlayoutTemplate);

                page.setLayout(layoutMode);
                // Resetting a cover also clears the cover spine flag on the current book.
                if (CALPhotoBookManager.getInstance().getCurrentPhotoBook().isCoverSpineSet()) {
                    CALPhotoBookManager.getInstance().getCurrentPhotoBook().setIsCoverSpineSet(false);
                }

                // When the old template is linked to a rear cover id, the rear cover is reset too,
                // keeping both covers consistent.
                if (oldLayoutTemplate != null
                        && oldLayoutTemplate.hasRearCoverId()) {
                    CALPhotoBook currentBook = CALPhotoBookManager.getInstance()
                            .getCurrentPhotoBook();
                    currentBook.getPageCoverRear().resetToDefaultLayout();

                }

                page.doSave();
                if (needSave) {
                    refresh();
                    notifyPhotoBookUpdated();
                }

            }
        }
    }


    /**
     * The book is always saved and notified, then a book-edited broadcast is sent.
     */
    public void removeImage(CALPhotoSlot photoSlot, View referenceBtn) {
        _removeImage(photoSlot, referenceBtn, true);
        CALPhotoBookManager.getInstance().broadcastBookEdited();
    }


    /***
     * Refresh the warning buttons of all photo slots in z order
     */
    protected void refreshWarningBtn() {
        CALLayoutTemplate template = this.page.getLayoutTemplate();
        ArrayList<CALPhotoSlot> photoSlots = this.page.getPhotoSlotList();

        ArrayList<String> zOrders = template
                .getZOrderWithLayoutMode(this.page.getLayout());
        for (int index = 0; index < zOrders.size(); index++) {
            if (photoSlots != null) {
                for (CALPhotoSlot subPhotoSlot : photoSlots) {
                    if (subPhotoSlot.pslotName.equals(zOrders.get(index))) {
                        refreshWarningBtn(subPhotoSlot);
                        break;
                    }
                }
            }

        }
    }



    /***
     * change the index(z order) of view
     */

   protected void bringViewsToFront() {
        CALLayoutTemplate template = page.getLayoutTemplate();
        
        if (null == template)
            return;

        ArrayList<String> zOrders = template
                .getZOrderWithLayoutMode(page.getLayout());
        int graphcnt = zOrders == null ? 0 : zOrders.size();
        int textWrapGraphicCnt = textWrapViews == null ? 0 : textWrapViews
                .size();
        int photoSlotCnt = photoSlotViews == null ? 0 : photoSlotViews.size();

        int custCliCnt = graphicSlotViews == null ? 0 : graphicSlotViews
                .size();
        int captionCnt = captionSlotViews == null ? 0 : captionSlotViews.size();
        boolean borderRised = false;
        boolean hasRaisedPhotoSlot = false;
        boolean hasRaisedGraphic = false;
        boolean hasRaisedLine = false;
        // The counters only go down when a view's name is found in zOrders. Any text-wrap, photo
        // or graphic view whose name is missing from zOrders keeps its counter above zero, so the
        // border, delete, warning and line views are then never raised inside this loop.
        for (int index = 0; index < graphcnt; index++) {
            if (textWrapViews != null
                    && textWrapViews.get(zOrders.get(index)) != null) {
                textWrapViews.get(zOrders.get(index)).bringToFront();
                textWrapGraphicCnt -= 1;
            }

            if (photoSlotViews != null && photoSlotViews.get(zOrders.get(index)) != null) {
                photoSlotViews.get(zOrders.get(index)).bringToFront();
                photoSlotCnt -= 1;
            }

            // The border is raised once, right after the last text-wrap and photo view. This keeps
            // it above the photos but below the graphics and captions raised in later iterations.
            if (textWrapGraphicCnt <= 0 && photoSlotCnt <= 0 && !borderRised) {

                if (null != borderView) {
                    borderView.bringToFront();
                    borderRised = true;
                }

            }

            // In mask mode the delete buttons sit directly above the photos and below the
            // graphics. In non-mask mode they are raised near the very top further down.
            if (textWrapGraphicCnt <= 0 && photoSlotCnt <= 0
                    && !hasRaisedPhotoSlot && page.isMaskMode() && needDeleteMode) {
                try {
                    Set<String> btns = photoSlotDeleteViews.keySet();
                    Iterator<String> itr = btns.iterator();
                    while (itr.hasNext()) {
                        String key = itr.next();
                        View btn = photoSlotDeleteViews.get(key);
                        btn.bringToFront();
                    }
                } catch (Exception ex) {
                }
                hasRaisedPhotoSlot = true;


            }


            if (graphicSlotViews != null
                    && graphicSlotViews.get(zOrders.get(index)) != null) {
                graphicSlotViews.get(zOrders.get(index)).bringToFront();
                custCliCnt -= 1;
            }

            // Warning buttons and lines are raised once, after every text-wrap, photo and graphic
            // view has been raised, so they cover all of those.
            if (textWrapGraphicCnt <= 0 && photoSlotCnt <= 0 && custCliCnt <= 0
                    && !hasRaisedGraphic) {
                try {
                    Set<String> btns = photoSlotWarningViews.keySet();
                    Iterator<String> itr = btns.iterator();
                    while (itr.hasNext()) {
                        String key = itr.next();
                        View btn = photoSlotWarningViews.get(key);
                        btn.bringToFront();
                    }
                } catch (Exception ex) {
                }
                hasRaisedGraphic = true;

            }
            if (textWrapGraphicCnt <= 0 && photoSlotCnt <= 0 && custCliCnt <= 0
                    && !hasRaisedLine) {
                try {
                    Set<String> btns = lineSlotViews.keySet();
                    Iterator<String> itr = btns.iterator();
                    while (itr.hasNext()) {
                        String key = itr.next();
                        View btn = lineSlotViews.get(key);
                        btn.bringToFront();
                    }
                } catch (Exception ex) {
                }
                hasRaisedLine = true;

            }

            if (captionSlotViews != null
                    && captionSlotViews.get(zOrders.get(index)) !=null) {
                captionSlotViews.get(zOrders.get(index)).bringToFront();
                if(needShowTextBorder)
                captionWraperViews.get(zOrders.get(index)).bringToFront();


            }


        } // for
        // 显示logo slot
        try {
            Set<String> btns = logoSlotViews.keySet();
            Iterator<String> itr = btns.iterator();
            while (itr.hasNext()) {
                String key = itr.next();
                View btn = logoSlotViews.get(key);
                btn.bringToFront();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A second pass lifts every caption wrapper above everything raised in the first loop. The
        // first failure stops the pass, so later wrappers are left where they were.
        for (int index = 0; zOrders != null && index < zOrders.size(); index++)
        {
            try {
                // Wrappers are only present when the text border is shown.
                if(needShowTextBorder)
                if (captionWraperViews.get(zOrders.get(index)) != null) {
                    captionWraperViews.get(zOrders.get(index)).bringToFront();

                } // if
            }catch (Exception ex){
                ex.printStackTrace();
                break;
            }
        } // for
        try {
            if(dedicationSlotView!=null)
            dedicationSlotView.bringToFront();

            if (captionWraperViews.get("dedication") != null) {
                captionWraperViews.get("dedication").bringToFront();

            } // if

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
           if(page.getLayoutTemplate().isFoil())
               if(foilView!=null)
                    foilView.bringToFront();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // spine slot
        try {
            if(spineSlotViews!=null)
            if (mFlag != null && mFlag.isSpineView) {

                CALSpineSlot spineSlot = CALDimensionHelper.getInstance()
                        .getSpineSlot();
                spineSlotViews.get(spineSlot.pslotName).bringToFront();
                if(needShowTextBorder)
                    captionWraperViews.get(spineSlot.pslotName).bringToFront();

            } // if
        } catch (Exception e) {
            e.printStackTrace();
        }

        // foremost draw
        try {
            if (null != bgView)
                bgView.bringToFront();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (null != foregroundView)
                foregroundView.bringToFront();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // 月历的日期展示
        if (calMonthView != null) {
            calMonthView.bringToFront();
        }

        if (!page.isMaskMode() && needDeleteMode) {
            try {
                Set<String> btns = photoSlotDeleteViews.keySet();
                Iterator<String> itr = btns.iterator();
                while (itr.hasNext()) {
                    String key = itr.next();
                    View btn = photoSlotDeleteViews.get(key);
                    btn.bringToFront();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The add-author view is raised only while it is visible.
        if (null != ivAddAuthor && View.VISIBLE == ivAddAuthor.getVisibility()) {
            ivAddAuthor.bringToFront();
        } // if

        // The warning buttons are refreshed last and only outside delete mode, so they end up on
        // top.
        if (!needDeleteMode && needShowWarnBtn)
            refreshWarningBtn();
    }


	@Override
	public boolean onImageSingleTapped(View view, boolean clickOnCaption, boolean clickOnPhotos) {
		CALImageTouchView imageView = (CALImageTouchView) view;
		imageView.removeTouchSupport();
		// The current relative meta is stored on the photo before the listener is told about the
		// tap.
		if (imageView.getPhoto() != null && imageView.getMaskHelper() != null
				&& imageView.getMaskHelper().getRelativeMeta() != null) {
			imageView.getPhoto().setEditInfo(imageView.getMaskHelper().getRelativeMeta());
		}

		if (this.photoBookListener != null) {
			this.photoBookListener.onPageClicked(this, view, clickOnCaption, clickOnPhotos);
		}

		return true;
	}


	@Override
	public boolean onImageDoubleTapped(View view) {
		CALImageTouchView imageView = (CALImageTouchView) view;
		imageView.removeTouchSupport();
		if (this.photoBookListener != null) {
			this.photoBookListener.onPageDoubleClicked(this, view);
		}
		return true;
	}


	// for low resolution photo
	protected void addWarningBtn(final ImageView imageView, final CALPhotoSlot slot) {
		// There is one warning view per slot name. Repeated calls move the existing view instead
		// of adding another.
		FrameLayout.LayoutParams params = getWarningBtnLayoutParams(imageView);
		ImageView warningView = photoSlotWarningViews.get(slot.pslotName);
		if (warningView != null) {
			updateViewLayout(warningView, params);
		} else {
			warningView = new ImageView(getContext());
			addView(warningView, params);
			photoSlotWarningViews.put(slot.pslotName, warningView);
		}

		warningView.setPadding(CommonUtils.dipToPixels(AppInfo.getApplication(), 2),
				CommonUtils.dipToPixels(AppInfo.getApplication(), 2),
				CommonUtils.dipToPixels(AppInfo.getApplication(), 2),
				CommonUtils.dipToPixels(AppInfo.getApplication(), 2));
		// The warning starts hidden; refreshWarningBtn decides when it is shown.
		warningView.setVisibility(View.GONE);
		warningView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		warningView.setImageResource(R.drawable.cal_btn_low_resolution_warn);
		warningView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				String title = getContext().getResources().getString(R.string.low_resolution_title);

				String message = getContext().getResources().getString(R.string.low_resolution_message);

				builder.setTitle(title).setMessage(message)
						.setPositiveButton(R.string.TXT_OK, new AlertDialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.show();
			}
		});
	}


	protected FrameLayout.LayoutParams getWarningBtnLayoutParams(ImageView imageView) {
		FrameLayout.LayoutParams imageParams = (LayoutParams) imageView.getLayoutParams();
		FrameLayout.LayoutParams warnParams = new FrameLayout.LayoutParams(
				CommonUtils.dipToPixels(AppInfo.getApplication(), 30),
				CommonUtils.dipToPixels(AppInfo.getApplication(), 30));
		// The button is centred on the photo. An image at leftMargin 100 with width 300 and a 90
		// px button gives a leftMargin of 205.
		warnParams.leftMargin = (int) (imageParams.leftMargin + (imageParams.width - warnParams.width) / 2f);
		warnParams.topMargin = (int) (imageParams.topMargin + (imageParams.height - warnParams.height) / 2f);
		return warnParams;
	}


	protected void refreshWarningBtn(CALPhotoSlot slot) {
		// If the slot has no image view, the warning view is left as it is.
		if (isLowResolutionPhotoSlot(slot)) {
			ImageView imageView = photoSlotViews.get(slot.pslotName);
			if (imageView == null) {
				return;
			}

			ImageView warningView = photoSlotWarningViews.get(slot.pslotName);
			if (warningView != null) {
				updateViewLayout(warningView, getWarningBtnLayoutParams(imageView));
				warningView.setVisibility(View.VISIBLE);
				// This keeps the warning above photo views added after it.
				warningView.bringToFront();
			}
		} else {
			ImageView warningView = photoSlotWarningViews.get(slot.pslotName);
			if (warningView != null) {
				warningView.setVisibility(View.GONE);
			}
		}
	}


	protected void calculateSize(int width, int height) {
		CALDimensionHelper.getInstance().updateBGValue(photoBook.isSquare(), width, photoBook.getDimensionVersion());
		// The view size is fitted to the page ratio unless it is already within 0.01 of it. For
		// example, with a ratio of 0.75, an 1000x800 area gives 1000x750, and a 1000x700 area
		// gives a width of round(700/0.75) = 933 and a height of 700.
		if (Math.abs((float) height / (float) width - CALDimensionHelper.getInstance().getPageRatio(photoBook)) > 0.01f) {
			float ratio = (float) height / (float) width;
			if (ratio > CALDimensionHelper.getInstance().getPageRatio(photoBook)) {
				this.width = width;
				this.halfHeight = CommonUtils.mathRound2Int(this.width
						* CALDimensionHelper.getInstance().getPageRatio(photoBook));
			} else {
				this.halfHeight = height;
				this.width = CommonUtils.mathRound2Int(this.halfHeight
						/ CALDimensionHelper.getInstance().getPageRatio(photoBook));
			}
		} else {
			this.width = width;
			this.halfHeight = height;
		}

		if (page.showCalendarMonth()) {
			// On month pages the photo part is only halfHeight, and the full page is taller by
			// 1693/822. With halfHeight 1644, fullHeight is 3386 and overlayScaleRatio is 2.0.
			// overlayScaleRatio keeps its old value on other pages.
			this.fullHeight = MathUtil.mathRound2Int(this.halfHeight * (OVERLAY_PAGE_HEIGHT / OVERLAY_PAGE_SLOT_HEIGHT));
			this.overlayScaleRatio = this.halfHeight / OVERLAY_PAGE_SLOT_HEIGHT;
		} else {
			this.fullHeight = this.halfHeight;
		}

		// The caption offsets scale with the view width and equal their dip value at a width of
		// 839 px. At 1678 px they are doubled.
		this.CAPTION_OFFSET = CommonUtils.dipToPixels(AppInfo.getApplication(), 5) / 839f * this.width;
		this.CAPTION_ADJUST = CommonUtils.dipToPixels(AppInfo.getApplication(), 1.5f) / 839f * this.width;
		this.CAPTION_WRAPPER_ADJUST = CommonUtils.dipToPixels(AppInfo.getApplication(), 2.5f) / 839f * this.width;
	}


	public void enableTouch(boolean enabled) {
		this.touchEnable = enabled;
	}


	public void enablePhotoEdit(boolean enabled) {
		this.photoEditEnable = enabled;
	}


	public void enableSwipe(boolean enabled) {
		this.swipeEnable = enabled;
	}


	public void enableSingleTap(boolean enabled) {
		this.singleTapEnable = enabled;
	}


	public void enableDoubleTap(boolean enabled) {
		this.doubleTapEnable = enabled;
	}


	public void enableLongTap(boolean enabled) {
		this.longTapEnable = enabled;
	}


	public boolean isForbidAllTouch() {
		return forbidAllTouch;
	}


	public void setForbidAllTouch(boolean forbidAllTouch) {
		this.forbidAllTouch = forbidAllTouch;
	}


	/**
	 * Photo editing is always set to the opposite of the forbid flag. Allowing touch again re-adds
	 * the gesture listener and stops forced interception, but does not restore touch support on
	 * the images.
	 */
	public void forbidAllTouch(boolean enabled) {
		this.forbidAllTouch = enabled;
		if (enabled) {
			this.photoEditEnable = !enabled;

			this.setOnTouchListener(null);

			if (this.photoSlotViews != null) {
				for (ImageView imageView : this.photoSlotViews.values()) {
					if (imageView instanceof CALImageTouchView) {
						((CALImageTouchView) imageView).setParentForceInterceptTouchEvent(true);
						((CALImageTouchView) imageView).removeTouchSupport();
					}
				}
			}
		} else {
			this.photoEditEnable = !enabled;

			this.addGestureListener(true);

			if (this.photoSlotViews != null) {
				for (ImageView imageView : this.photoSlotViews.values()) {
					if (imageView instanceof CALImageTouchView) {
						((CALImageTouchView) imageView).setParentForceInterceptTouchEvent(false);
					}
				}
			}
		}
	}


	public void addOnClickSupport() {
		this.clickSupported = true;
	}


	public void removeOnClickSupport() {
		this.clickSupported = false;
		for (ImageView imageView : this.photoSlotViews.values()) {
			imageView.setOnTouchListener(null);
		}
		this.setOnTouchListener(null);
	}


	public void setIsEditingCaption(boolean isEditingCaption) {
		this.isEditingCaption = isEditingCaption;
	}


	public void setPhotoBookListener(ICALPhotoBookListener photoBookListener) {
		this.photoBookListener = photoBookListener;
	}


	public ICALPhotoBookListener getPhotoBookListener() {
		return this.photoBookListener;
	}


	public void setPageLoadingListener(PageLoadingListener pageLoadingListener) {
		this.pageLoadingListener = pageLoadingListener;
	}


	public void notifyPhotoBookUpdated() {
		if (this.photoBookListener != null) {
			int pageNumber = this.page.getParent().getPageIndex(this.page);
			// If this page is not in its parent, the index of the parent's current page is
			// reported instead. The reported number can still be negative when there is no current
			// page or this page is the current one.
			if (pageNumber < 0
					&& (this.page != this.page.getParent().getCurrentPage() && this.page.getParent().getCurrentPage() != null)) {
				pageNumber = this.page.getParent().getPageIndex(this.page.getParent().getCurrentPage());
			}
			this.photoBookListener.onPhotoBookChanged(pageNumber);
		}
	}


	protected void enlarge() {
		// Mask-mode pages keep their layout mode.
		if (page.isMaskMode()) {
			Log.e(TAG, "enlarge: page is mask mode, need not shrink or enlarge");
			return;
		}

		// Only ModeDefault enlarges to ModeEnlarge; every other mode goes to ModeEnlargeCP.
		if (this.page.getLayout() == CALPage.LayoutMode.ModeDefault) {
			changeLayoutMode(CALPage.LayoutMode.ModeEnlarge);
		} else {
			changeLayoutMode(CALPage.LayoutMode.ModeEnlargeCP);
		}
	}


	protected void shrink() {
		if (page.isMaskMode()) {
			Log.e(TAG, "shrink: page is mask mode, need not shrink or enlarge");
			return;
		}

		// Only ModeEnlarge shrinks to ModeDefault; every other mode goes to ModeDefaultCP.
		if (this.page.getLayout() == CALPage.LayoutMode.ModeEnlarge) {
			changeLayoutMode(CALPage.LayoutMode.ModeDefault);
		} else {
			changeLayoutMode(CALPage.LayoutMode.ModeDefaultCP);
		}
	}


	protected void switchBetweenEnlargeShrink() {
		if (page.isMaskMode()) {
			Log.e(TAG, "switchBetweenEnlargeShrink: page is mask mode, need not switch");
			return;
		}

		this.page.switchBetweenEnlargeShrink();
		// The slot cache is refreshed before invalidate so the focus border is drawn at the new
		// positions.
		if (isDrawFocusBorder) {
			savePhotoSlotReal2Cache();
			invalidate();
		}
		notifyPageUpdated(false);
		CALPhotoBookManager.getInstance().broadcastBookEdited();
	}


	public void changeLayout(CALLayoutTemplate layoutTemplate) {
		this.page.setLayoutTemplate(layoutTemplate);
		savePhotoSlotReal2Cache();
	}


	protected void changeLayoutMode(CALPage.LayoutMode mode) {
		this.page.setLayout(mode);
		// Stored line breaks of the Comments caption are cleared only for social templates.
		if (this.page.getLayoutTemplate().isSocialTemplate()) {
			CALCaption caption = this.page.getTypedCaption(CALCaptionSlot.CaptionType.Comments);
			if (caption != null) {
				caption.clearAllLineBreaksInfos();
			}
		}
	}


	protected void notifyPageUpdated(final boolean animation) {
		internalRefresh(animation);
		
		(new Handler()).post(new Runnable() {
			@Override
			public void run() {
				CALPageView.this.saveEditInfoToPhoto();
				if (!animation && CALPageView.this.photoBookListener != null) {
					CALPageView.this.photoBookListener.onPageChanged(CALPageView.this);
				}
			}
		});
	}



	public Bitmap getCachedBmpOfView() {
		Bitmap bitmap = null;
		// When the view has not been measured yet, it is measured and laid out at its computed
		// size before drawing. If no size has been computed, a 400dp width with the page ratio is
		// used.
		if (this.getMeasuredHeight() <= 0) {
			int finalWidth = this.width;
			int finalHeight = this.halfHeight;
			if (finalWidth <= 0 || finalHeight <= 0) {
				finalWidth = CommonUtils.dipToPixels(AppInfo.getApplication(), 400);
				finalHeight = CommonUtils.mathRound2Int(finalWidth
						* CALDimensionHelper.getInstance().getPageRatio(photoBook));
			}

			// measure this
			this.measure(finalWidth, finalHeight);
			// ARGB_8888 takes 4 bytes per pixel, so a 1000x750 page needs about 3 MB.
			bitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);

			// force layout
			this.layout(0, 0, finalWidth, finalHeight);
			// draw
			canvas.drawColor(this.page.getBgColor());
			this.draw(canvas);
		} else {
			// Layout params can be MATCH_PARENT or WRAP_CONTENT, which are negative. In that case
			// the 400dp width and page-ratio height are used instead.
			ViewGroup.LayoutParams lq = this.getLayoutParams();
			int finalWidth = lq.width;
			int finalHeight = lq.height;
			if (finalWidth <= 0 || finalHeight <= 0) {
				finalWidth = CommonUtils.dipToPixels(AppInfo.getApplication(), 400);
				finalHeight = CommonUtils.mathRound2Int(finalWidth
						* CALDimensionHelper.getInstance().getPageRatio(photoBook));
			}
			// draw this again to get the bitmap
			bitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(this.page.getBgColor());
			this.draw(canvas);
		}
		return bitmap;
	}


	/**
	 * holded marks a long press. Long presses always go to onPageLongPressed, with the image under
	 * the finger, which may be null.
	 */
	public void onPageTouched(MotionEvent e, boolean holded) {
		boolean success = false;
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = this.getChildAt(i);
			float xleft = v.getX();
			float ytop = v.getY();
			float xright = v.getWidth();
			float ybottom = v.getHeight();
			if (e.getX() > xleft && e.getX() < xright && e.getY() > ytop && e.getY() < ybottom) {
				if (v instanceof CALImageTouchView) {
					if (!holded) {
						onImageSingleTapped(v, isClickOnCaption((int) e.getX(), (int) e.getY()),
								isClickOnPhotos((int) e.getX(), (int) e.getY()));
						success = true;
					}
				}
			}
		}

		if (!success) {
			// The image view found here is kept in m_gesture_imageView for later gesture handling.
			m_gesture_imageView = getImageViewByXY((int) e.getX(), (int) e.getY());
			if (holded) {
				if (this.photoBookListener != null) {
					this.photoBookListener.onPageLongPressed(this, m_gesture_imageView);
				}
			} else {
				boolean clickOnCaptions = isClickOnCaption((int) e.getX(), (int) e.getY());
				boolean clickOnPhotos = isClickOnPhotos((int) e.getX(), (int) e.getY());

				this.onPageClicked(m_gesture_imageView, clickOnCaptions, clickOnPhotos);
			}
		}
	}


	/**
	 * Bounds are inclusive here. The first matching child in child order wins.
	 */
	public boolean isClickOnCaption(int x, int y) {
		boolean found = false;

		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = this.getChildAt(i);
			float xleft = v.getX();
			float ytop = v.getY();
			float xright = v.getWidth();
			float ybottom = v.getHeight();
			if ((x >= xleft) && (x <= xleft + xright) && (y >= ytop) && (y <= ytop + ybottom)) {
				if (v instanceof TextView) {
					found = true;
					break;
				}
			}
		}

		return found;
	}


	public boolean isClickOnPhotos(int x, int y) {
		boolean found = false;

		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = this.getChildAt(i);
			float xleft = v.getX();
			float ytop = v.getY();
			float xright = v.getWidth();
			float ybottom = v.getHeight();
			if (x >= xleft && x <= xleft + xright && y >= ytop && y <= ytop + ybottom) {
				if (v instanceof CALImageTouchView) {
					found = true;
					break;
				}
			}
		}

		return found;
	}


	/**
	 * Bounds are strict, so a point on an image edge returns null. Returns the first
	 * CALImageTouchView in child order.
	 */
	public CALImageTouchView getImageViewByXY(int x, int y) {
		CALImageTouchView imageView = null;

		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = this.getChildAt(i);
			float xleft = v.getX();
			float ytop = v.getY();
			float xright = v.getWidth();
			float ybottom = v.getHeight();
			if (x > xleft && x < xleft + xright && y > ytop && y < ytop + ybottom) {
				if (v instanceof CALImageTouchView) {
					imageView = (CALImageTouchView) v;
					break;
				}
			}
		}

		return imageView;
	}


	public boolean enterEditStatus(MotionEvent e) {
		int count = this.getChildCount();
		boolean enterPhotoEdit = false;
		// Direct editing by touch starts only when the page has exactly one photo slot view.
		if (photoSlotViews.size() == 1) {
			enterPhotoEdit = true;
		}
		if (enterPhotoEdit) {
			for (int i = 0; i < count; i++) {
				View v = this.getChildAt(i);
				float xleft = v.getX();
				float ytop = v.getY();
				float xright = v.getWidth();
				float ybottom = v.getHeight();
				if (e.getX() > xleft && e.getX() < xright && e.getY() > ytop && e.getY() < ybottom) {
					if (v instanceof CALImageTouchView) {
						CALImageTouchView imageView = (CALImageTouchView) v;
						imageView.addTouchSupport();

						FrameLayout.LayoutParams imageParams = (LayoutParams) v.getLayoutParams();
						// When no multi-touch event is generated, the tap is re-created in the
						// child's coordinates by subtracting its margins.
						MotionEvent newEvent = CALEasyTouchListener.generateMutliTouchEvent(e);
						if (newEvent == null) {
							newEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
									SystemClock.uptimeMillis() + 1, e.getAction(), e.getX() - imageParams.leftMargin,
									e.getY() - imageParams.topMargin, 0);
						}

						imageView.dispatchTouchEvent(newEvent);
						// The event is dispatched synchronously and then recycled, so the child
						// must not keep a reference to it.
						newEvent.recycle();
						return true;
					}
				}
			}
		}

		return false;
	}


	public void leaveEditStatus() {
		// The edit info is not saved while a photo swap is in progress.
		if (!isSwapPhoto()) {
			this.saveEditInfoToPhoto();
		}

		if (needShowWarnBtn) {
			refreshWarningBtn();
		}
	}


	private CALImageTouchView getFirstImageTouchView() {
		ArrayList<CALPhotoSlot> photoSlots = this.page.getPhotoSlotList();
		if (photoSlots == null || photoSlots.size() <= 0) {
			Log.e(TAG, "getFirstImageTouchView--->photoSlots = null!");
			return null;
		}

		CALImageTouchView imageView = (CALImageTouchView) getImageViewByPhotoSlot(photoSlots.get(0));
		if (imageView == null) {
			Log.e(TAG, "getFirstImageTouchView--->imageView = null!");
			return null;
		}

		return imageView;
	}


    /**
     * Save the edit info of each image touch view to its photo.
     */
    public void saveEditInfoToPhoto() {
        final int childCount = this.getChildCount();
        View childAt;
        for (int i = 0; i < childCount; i++) {
            childAt = this.getChildAt(i);
            if (childAt instanceof CALImageTouchView) {
                CALImageTouchView imageTouchView = (CALImageTouchView)childAt;
                // Touch support is removed from every image view, including those whose edit info
                // is not saved.
                imageTouchView.removeTouchSupport();
                // Views without a photo, mask helper or relative meta are skipped and keep their
                // previous edit info.
                if (imageTouchView.getPhoto() != null && imageTouchView.getMaskHelper() != null && imageTouchView.getMaskHelper().getRelativeMeta() != null) {
                    // The view tag holds the slot name and must be a String.
                    final String slotIndex = (String)imageTouchView.getTag();
                    CALPhoto photo = page.getPhoto(slotIndex);
                    if ((this.getPageType() == CALPage.PageType.CoverFront || this.getPageType() == CALPage.PageType.CoverRear) && this.getPhotoSlotBySlotName(slotIndex) != null) {
                        if (photo != null) {
                            photo.setIsCover(true);
                        }
                        imageTouchView.getPhoto().setIsCover(true);

                        if (photo != null) {
                            photo.setIsCover(true);
                            if (photo.getEditInfo() != null) {
                                // The stored fit_init is handed to the helper before the relative
                                // meta is read and saved below.
                                imageTouchView.getMaskHelper().setFitInit(photo.getEditInfo().fit_init);
                            }
                        }
                    }
                    // The same relative meta goes to both the page's photo for the slot and the
                    // view's own photo.
                    if (photo != null) {
                        photo.setEditInfo(imageTouchView.getMaskHelper().getRelativeMeta());
                    }
                    imageTouchView.getPhoto().setEditInfo(imageTouchView.getMaskHelper().getRelativeMeta());
                }
            }
        }
    }


    public void onPageClicked(CALImageTouchView image, boolean needNotifyDesign, boolean animation) {
        // The page is made current in its book before the listener is notified.
        page.getParent().setCurrentPage(page);
        if (photoBookListener != null) {
            photoBookListener.onPageClicked(this, image, needNotifyDesign, animation);
        }
    }


    /**
     * Was the img low resolution? compare with the slot size.
     * @param imgSource The image source.
     * @param imgBitmapWidth Performance purpose, the image bitmap width.
     * @param imgBitmapHeight Performance purpose, the image bitmap height.
     * @param imgZoom Image zoom, cal need the source real image size.
     * @param is90or270Rotate Is the image rotate 90 or 270 degree? if true, compare the slot size and image size by orientation.
     * @param fillOrFit Fit: the bitmap is always smaller than the image view.
     * Fill: the bitmap's one of sides is the same as the image view width or height.
     * @param dstRect The dst rectangle.
     * @return true if the image is too small for the rectangle.
     */
    public static boolean isLowResolution(Source imgSource, int imgBitmapWidth, int imgBitmapHeight, float imgZoom,
                                          boolean is90or270Rotate, CALPhotoEditHelperBase.ProperRectOption fillOrFit,
                                          RectF dstRect) {
        // Images from Dropbox or DropboxListAll are never reported as low resolution, whatever
        // their size, so no PPI check runs for them.
        final boolean isNarmailOrLocalImage = imgSource == Source.Dropbox || imgSource == Source.DropboxListAll;
        if (isNarmailOrLocalImage) {
            return false;
        } else {
            float ppi = CALDeveloperPreferences.narmailPhotoPPI();
            if (imgSource != Source.Local) {
                ppi = CALDeveloperPreferences.onlinePhotoPPI();
            }
            // The minimum pixel size is the rect scaled by ppi and zoom. For example, a 4 x 3 rect
            // at ppi 150 and zoom 1.5 needs at least 900 x 675 bitmap pixels.
            final float minBitmapWidth = dstRect.width() * ppi * imgZoom;
            final float minBitmapHeight = dstRect.height() * ppi * imgZoom;

            // Fit checks a single side: the bitmap height, or its width when rotated 90/270
            // because the sides swap. Fill needs both sides large enough, again swapped when
            // rotated.
            if (fillOrFit == CALPhotoEditHelperBase.ProperRectOption.Fit) {
                if (is90or270Rotate) {
                    return imgBitmapWidth < minBitmapHeight;
                } else {
                    return imgBitmapHeight < minBitmapHeight;
                }
            } else if (fillOrFit == CALPhotoEditHelperBase.ProperRectOption.Fill) {
                if (is90or270Rotate) {
                    return imgBitmapHeight < minBitmapWidth || imgBitmapWidth < minBitmapHeight;
                } else {
                    return imgBitmapWidth < minBitmapWidth || imgBitmapHeight < minBitmapHeight;
                }
            }

            // Any option other than Fit or Fill is never reported as low resolution.
            return false;
        }
    }


    /**
     * Does the page has any photo low resolution?
     * @return Return true or false.
     */
    public boolean hasLowResolutionPhotoSlot() {
        final ArrayList<CALPhotoSlot> photoSlots = page.getPhotoSlotList();
        if (photoSlots == null) {
            Log.e(TAG, "hasLowResolutionPhotoSlot--->photoSlots==null!");
            return false;
        }
        boolean lowResolution = false;
        // The loop stops at the first low-resolution slot. An empty slot list gives false.
        for (int slotCounter = 0; slotCounter < photoSlots.size(); slotCounter++) {
            CALPhotoSlot photoSlot = photoSlots.get(slotCounter);
            lowResolution = isLowResolutionPhotoSlot(photoSlot);
            if (lowResolution) {
                break;
            }
        }

        return lowResolution;
    }


    // Low resolution is not shown for social pages and for the covers and add page of a social book.
    protected boolean needShowLowResInSocialBook() {
        // A social-book page with no photo or caption never shows the low-resolution warning.
        if (page.hasPhotoOrCaptionAdded() == false) return false;
        if (page.getPageType() == CALPage.PageType.Page && page.isSocialMode()) return false;
        if (page.getPageType() == CALPage.PageType.CoverFront && this.photoBook.isSocialBook()) return false;
        if (page.getPageType() == CALPage.PageType.CoverRear && this.photoBook.isSocialBook()) return false;
        if (page.getPageType() == CALPage.PageType.CoverFrontBack && this.photoBook.isSocialBook()) return false;
        if (page.getPageType() == CALPage.PageType.CoverRearBack && this.photoBook.isSocialBook()) return false;
        if (page.getPageType() == CALPage.PageType.AddPage && this.photoBook.isSocialBook()) return false;
        return true;
    }


    protected boolean isLowResolutionPhotoSlot(CALPhotoSlot photoSlot) {
        // In a social book every slot gets the same page-level answer; the slot and its photo are
        // not examined.
        if (photoBook != null && photoBook.isSocialBook())
            return needShowLowResInSocialBook();
        CALPhoto photo = page.getPhoto(photoSlot.pslotName);
        if (photo == null) {
            return false;
        }
        final ImageView photoSlotView = photoSlotViews.get(photoSlot.pslotName);
        if (photoSlotView == null) {
            return false;
        }
        // Every view stored in photoSlotViews must be a CALImageTouchView, or this cast throws
        // ClassCastException.
        CALPhotoEditHelper maskHelper = ((CALImageTouchView)photoSlotView).getMaskHelper();
        CALPhotoEditHelperBase.ImageMeta editinfo;
        if (maskHelper == null) {
            editinfo = photo.getEditInfo();
        } else {
            editinfo = maskHelper.getRelativeMeta();
            // A slot whose bitmap is not loaded yet is not reported as low resolution.
            if (maskHelper.getBitmap() == null) {
                return false;
            }
            if (maskHelper.getBitmap() == null) {
                return false;
            }
        }
        if (editinfo == null) {
            return false;
        }

        CALPhotoItem selectedItem = photo.getSelectedPhoto();
        if (selectedItem != null && selectedItem.getSource() == Source.Dropbox) {
            return false;
        }

        // Local HEIC/HEIF files are never flagged. The URI is lowercased first, so ".HEIC" also
        // matches.
        if (selectedItem != null && selectedItem.getSource() == Source.Local) {
            if (!TextUtils.isEmpty(selectedItem.uri)) {
                final String fileName = selectedItem.uri.toLowerCase();
                if (fileName.endsWith("heic") || fileName.endsWith("heif")) {
                    return false;
                }
            }
        }

        boolean ret = false;
        // Unknown (zero) image dimensions give false rather than a guessed size.
        if (selectedItem != null && selectedItem.getImageWidth()>0 && selectedItem.getImageHeight()>0) {
            int w = selectedItem.getImageWidth();
            int h = selectedItem.getImageHeight();
            boolean is90or270Rotate = false;
            if (editinfo != null) {
                // A rotation counts as 90/270 only inside (89, 91] or (269, 271). So 90.5 matches,
                // while 180, -90 or 450 do not.
                is90or270Rotate = (editinfo.rotate > 89F && editinfo.rotate <= 91F) || (editinfo.rotate > 269F && editinfo.rotate < 271F);
            }
            if (w < 1 || h < 1) {
                return false;
            }
            // Without a mask helper the result stays false, because the check needs the helper's
            // current Fill/Fit option.
            if (maskHelper != null) {
                // wslot and hslot are fractions of the print page. For example, wslot 0.5 on a
                // print width of 8 gives a slot 4 wide.
                final float slotWidth = photoSlot.wslot * CALDimensionHelper.getInstance().getPrintPageWidth(photoBook);
                final float slotHeight = photoSlot.hslot * CALDimensionHelper.getInstance().getPrintPageHeight(photoBook);
                CALPhotoEditHelperBase.ProperRectOption fillOrFit = maskHelper.getCurrentOption();
                ret = isLowResolution(selectedItem.getSource(), w, h, editinfo.zoom, is90or270Rotate, fillOrFit, new RectF(0, 0, slotWidth, slotHeight));
            }
        }
        return ret;
    }


    public void setDeletePageMode(boolean isDeleteMode) {
        needDeleteMode = isDeleteMode;
        // Redraws so the delete-mode state shows immediately.
        internalRefresh(false);
    }


    public void enableShowAdd(boolean needShow) {
        this.needShowAdd = needShow;
    }


    public void enableGrayPhotoSlotBg(boolean needGray) {
        this.needGrayPhotoSlotBg = needGray;
    }


    public boolean isDeletePageMode() {
        return needDeleteMode;
    }


    public int getPageWidth() {
        return width;
    }


    public int getPageHeight() {
        return halfHeight;
    }


    public CALImageTouchView getSelected_image_touche_view() {
        return selected_image_touche_view;
    }


    public void doPopupSelectPhotoPicker(View view) {
        // The field is set before the picker opens, so the picker callbacks work on the tapped
        // view. The view must be a CALImageTouchView.
        final CALImageTouchView imageView = selected_image_touche_view = (CALImageTouchView)view;
        SelectPhotoPicker.show(getContext(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, null, new SelectPhotoPicker.SelectPhotoPickerListener() {
            @Override
            public void bindSelectPhoto(SelectPhotoMainFragment selectPhotoMainFragment) {
                SelectPhotoMainFragment.ResolutionParam resolutionParam = new SelectPhotoMainFragment.ResolutionParam();
                resolutionParam.checkLowResolutionBeforeSelect = true;
                resolutionParam.message = FPLocalize.getString(R.string.low_resolution_new_message);
                resolutionParam.ppiLocal = CALDeveloperPreferences.narmailPhotoPPI();
                resolutionParam.ppiOnline = CALDeveloperPreferences.onlinePhotoPPI();
                String slotName = null;
                if (imageView != null) {
                    slotName = (String) imageView.getTag();
                }
                CALPhotoSlot slot = page.getPhotoSlot(slotName);
                // If no slot matches, slotSize is left unset on the resolution parameters.
                if (slot != null) {
                    float wslot = slot.wslot * CALDimensionHelper.getInstance().getCurrentBookPrintPageWidth();
                    float hslot = slot.hslot * CALDimensionHelper.getInstance().getCurrentBookPrintPageHeight();
                    resolutionParam.slotSize = new PointF(wslot, hslot);
                }
                selectPhotoMainFragment.setResolutionParam(resolutionParam);
            }

            @Override
            public void ProcessingNextOperation(Fragment selectPhotoMainFragment) {

            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
                // Front and rear covers skip the file size limit.
                if (page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear) {
                    return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
                }
                // 50 * 1024 * 1024 = 52,428,800 bytes. size must be a decimal string, or
                // Long.valueOf throws NumberFormatException.
                if (!TextUtils.isEmpty(photo.size) && Long.valueOf(photo.size) > 50 * 1024 * 1024) {
                    SelectPhotoPicker.PhotoWillSelectReturnType type = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                    String message = CALFPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO);
                    type.setDialog(CALFPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE), message);
                    return type;
                }
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public void photoUnselected(Photo photo) {
            }

            @Override
            public void photoSelected(String slotView, Photo photo, Album selectingAlbum, WDFaceResult faceInfo) {
                CALPhoto photoObject = new CALPhoto();
                //first get slot index!
                String slotIndex = null;
                if (imageView != null) {
                    slotIndex = (String) imageView.getTag();
                    imageView.removeMaskHelper();
                    imageView.resetPhotoInfo();
                    // On a multi-slot front cover, remove all slot views.
                    if (page != null && page.isCoverFront() && page.isMultiSlot()) {
                        List<CALPhotoSlot> slots = page.getPhotoSlotList();
                        if (slots != null && !slots.isEmpty()) {
                            if (photoSlotViews != null) {
                                for (CALPhotoSlot slot : slots) {
                                    ImageView view = photoSlotViews.remove(slot.pslotName);
                                    if (view != null) {
                                        removeView(view);
                                    }
                                }
                            }

                        }
                        selected_image_touche_view = null;
                        m_gesture_imageView = null;
                    }
                }
                // With no slot tag, the next free slot is taken by photo count. For example, 2
                // photos on a 4-slot template go to slot list index 2. If every slot is already
                // used, the photo is added with no slot index.
                if (slotIndex == null || slotIndex.length() == 0) {
                    if (page.getLayoutTemplate().getSlotCount() > page.getAllPhotos().size()) {
                        if (!TextUtils.isEmpty(slotIndex)) {
                            photoObject.setSlotIndex(slotIndex);
                        } else {
                            photoObject.setSlotIndex(page.getPhotoSlotList().get(page.getAllPhotos().size()).pslotName);
                        }
                    }
                } else {
                    photoObject.setSlotIndex(slotIndex);
                }
                // The photo is added and made current before addPhotoForPhotoSlot. initEditInfo
                // then needs the returned item's ID, and doSave runs last so it stores the
                // complete state.
                page.addPhoto(photoObject);
                page.setCurrentPhoto(photoObject);
                photoObject.setUseFaceInfo(true);
                CALPhotoItem mPhotoItem = page.getParent().addPhotoForPhotoSlot(photoObject, slotView, photo);

                // save the face data to the photo item
                CALPBFaceDetectController.getInstance().saveFacesDataToPhotoItem(faceInfo, photo);
                // landscape photos enlarge the page
                if (photo.width > photo.height) {
                    page.enlarge();
                }
                page.initEditInfo(photoObject.getSlotName(), photoObject, new CALPhotoEditHelperBase.BitmapObject(mPhotoItem.getItemID(), photo.width, photo.height));
                page.doSave();
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public void pickerCancelled() {
            }

            @Override
            public void pickerDismissed(Context context) {
                // The book listener is told of changes only once, when the picker is dismissed,
                // not on each selection.
                notifyPhotoBookUpdated();
            }

            @Override
            public ArrayList<String> getPreviewList() {
                // Returns distinct, non-empty photo IDs in first-seen order. contains() is linear,
                // so the loop costs O(n²) in the number of used items.
                List<CALPhotoItem> photos = photoBook.getAllUsedPhotoItems();
                ArrayList<String> uniqueIds = new ArrayList<>();
                CALPhotoItem tempPhotoItem = null;
                for (int i = 0; i < photos.size(); i++) {
                    tempPhotoItem = photos.get(i);
                    tempPhotoItem.getSource();
                    String id = tempPhotoItem.getPhotoId();
                    if (!TextUtils.isEmpty(id) && !uniqueIds.contains(id)) {
                        uniqueIds.add(id);
                    }
                }
                return uniqueIds;
            }

            @Override
            public void showSaveOrderDialog(Activity activity) {

            }
            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity activity, Source from) {

            }
            @Override
            public HashMap<String, String> getDialogMessages() {
                return CALSelectPhotoMessages.getDialogMessages();
            }

            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int currentWDPhotoBookPageCountMinimum) {
                return AppInfo.getResource().getString(R.string.TXT_SELECT_A_PHOTO);
            }

            @Override
            public boolean enterMultiTilesWorkflow() {
                return false;
            }
        });
    }


    /**
     * Get the focused image touch view.
     *
     * @return The CALImageTouchView object. If no view is focused, the view of the first slot is returned,
     * or null if the page has no image touch view.
     */
    public CALImageTouchView getM_gesture_imageView() {
        // The fallback uses the first cached slot, then the first page slot. The field stays null
        // if the page has no slots.
        if (m_gesture_imageView == null) { // fall back to the first slot's view
            if (m_photoSlotsCache.size() > 0) {
                m_gesture_imageView = (CALImageTouchView)getImageViewByPhotoSlot(m_photoSlotsCache.get(0));
            } else {
                ArrayList<CALPhotoSlot> slots = page.getPhotoSlotList();
                if (slots != null && slots.size() > 0) {
                    m_gesture_imageView = (CALImageTouchView)getImageViewByPhotoSlot(slots.get(0));
                }
            }
        } else {
            // Any failure here, such as a null photo or no view for the slot, is swallowed and the
            // previous view is returned.
            try {
                CALPhoto photo = m_gesture_imageView.getPhoto();

                CALImageTouchView newFocusedImageView = (CALImageTouchView)getImageViewByPhotoSlotName(photo.getSlotName());
                // If the slot's view now shows a different photo, focus moves to that view.
                if (!photo.equals(newFocusedImageView.getPhoto())) {// the photo's slot now shows in another view
                    m_gesture_imageView = newFocusedImageView;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return m_gesture_imageView;
    }


    /**
     * Get the slot of the page's current photo.
     * @return The slot, or null if none matches.
     */
    public CALPhotoSlot getCurrentPhotoSlot() {
        CALPage wdPage = getWDPage();
        ArrayList<CALPhotoSlot> slots = page.getPhotoSlotList();
        // getCurrentPhoto() must not be null here. Slot names are compared ignoring case.
        String slotName = wdPage.getCurrentPhoto().getSlotName();
        if (slots != null && !slots.isEmpty()) {
            for (CALPhotoSlot slot : slots) {
                if (slot.pslotName.compareToIgnoreCase(slotName) == 0) {
                    return slot;
                }
            }
        }
        return null;
    }


    public void doEnlargeShrink() {
        if (page.isMaskMode()) {
            Log.e(TAG, "doEnlargeShrink: page is mask mode, need not shrink or enlarge");
            return;
        }
        // Cover pages never switch between enlarged and shrunk.
        if (!page.isCover()) {
            switchBetweenEnlargeShrink();
        }
    }


    public void doShowLogo(boolean showLogo) {
        // Logo, dedication and profile settings live on the book's rear cover, whichever page this
        // view shows.
        page.getParent().getPageCoverRear().setLogoShown(showLogo);
        notifyPageUpdated(false);
    }


    public void doShowDedication(boolean showDediction) {
        page.getParent().getPageCoverRear().setShowDediction(showDediction);
        notifyPageUpdated(false);
    }


    public void doShowProfile(boolean showProfile) {
        page.getParent().getPageCoverRear().setProfilePhotoShown(showProfile);
        notifyPageUpdated(false);
    }


    public CALCaption getCaption() {
        List<CALCaption> captions = page.getAllCaptions();
        if (captions != null && captions.size() > 0) {
            CALCaption caption = captions.get(0);
            // A copy is returned; edits to it reach the page only through setCaption.
            return caption.copy();
        } else {
            return null;
        }
    }


    public void setCaption(CALCaption caption) {
        // Replaces all existing captions with this single one. The parent is set after doSave.
        page.removeCaptions();
        page.addCaption(caption);
        page.doSave();
        caption.setParent(page);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Ancestors are asked not to intercept, so a scrolling parent cannot take over gestures on
        // the page. This is requested on every event, and is skipped while forbidAllTouch is set.
        if (getParent() != null && !forbidAllTouch) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("test touch" + hashCode(), "onInterceptTouchEvent event = " + ev);
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.d("test touch" + hashCode(), "onTouchEvent event = " + ev);
        return super.onTouchEvent(ev);
    }


    public boolean isSwapPhoto() {
        return isSwapPhoto;
    }


    public void setM_gesture_imageView(CALImageTouchView imageView) {
        m_gesture_imageView = imageView;
        // Redraws only on multi-slot pages that draw a focus border, so the border follows the
        // newly focused view.
        if (m_gesture_imageView != null && isMultiPhotoSlot()
                && isDrawFocusBorder) {
            invalidate();
        }
    }


    /**
     * Does nothing when forbidAllTouch is set. Otherwise it records the flag as photoEditEnable
     * and installs a new touch listener, replacing any earlier one.
     */
    public void addGestureListener(boolean bEnableGesture) {
        if (this.forbidAllTouch) {
            Log.e(TAG, "addGestureListener failed, because forbidAllTouch is true ");
            return;
        }
        this.photoEditEnable = bEnableGesture;

        setOnTouchListener(new CALEasyTouchListener(this, bEnableGesture, new CALEasyTouchListener.IEasyTouchListener() {
            @Override
            public boolean onEnterEditStatus(View target, MotionEvent event) {
                System.out.println("onEnterEditStutas--->>>");

                return enterEditStatus(event);
            }

            @Override
            public void onLeaveEditStatus() {
                System.out.println("onLeaveEditStutas--->>>");

                leaveEditStatus();
            }

            @Override
            public void onDoubleTap(int nDownX, int nDownY) {
                if (!doubleTapEnable) {
                    Log.e(TAG, "onDoubleTap--->return, doubleTapEnable = " + doubleTapEnable);
                    return;
                }

                if (!touchEnable) {
                    Log.e(TAG, "onDoubleTap--->return, touchEnable = " + touchEnable);
                    return;
                }

                m_gesture_imageView = getImageViewByXY(nDownX, nDownY);
                // A double tap on an empty spot or a photo-less slot is ignored unless the page is
                // in social mode. Social mode then uses the view from getM_gesture_imageView
                // instead of the one hit-tested here.
                if ((m_gesture_imageView == null || m_gesture_imageView.getPhoto() == null) && !page.isSocialMode()) {
                    System.out.println("Error!!! WDPageView.onDoubleTap--->>>m_gesture_imageView==null");
                    return;
                }

                if (page != null) {
                    if (page.isSocialMode()) {
                        m_gesture_imageView = getM_gesture_imageView();
                        if (m_gesture_imageView == null) {
                            Log.e(TAG, "onDoubleTap: gesture image view is NULL");
                            return;
                        }
                    }
                }

                // The page is made current before its photo, so the photo is recorded against this
                // page.
                page.getParent().setCurrentPage(page);
                page.setCurrentPhoto(m_gesture_imageView.getPhoto());

                // A view with a tapped listener is routed through onImageDoubleTapped; any other
                // view handles the double tap itself.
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
            }

            @Override
            public void onSingleTap(int nDownX, int nDownY) {
                if (!singleTapEnable) {
                    Log.e(TAG, "onSingleTap--->return, singleTapEnable = " + singleTapEnable);
                    return;
                }

                if (!touchEnable) {
                    Log.e(TAG, "onSingleTap--->return, touchEnable = " + touchEnable);
                    return;
                }

                if (page != null && page.getLayoutTemplate() != null) {

                    String capName = isClickCaption(nDownX, nDownY);
                    String graphicCapName = isClickGraphic(nDownX, nDownY);
                    String photoName = isClickPhoto(nDownX, nDownY);

                    // The z-order list is walked from its end. The first entry that matches the
                    // tapped photo, or a sentiment or caption whose listener accepts the tap,
                    // stops the walk, so a later entry wins over an earlier one that overlaps it.
                    List<String> ary = getWDPage().getLayoutTemplate().getZOrderWithLayoutMode(page.getLayout());
                    boolean bClickSlot = false;
                    boolean bClickCaption = false;

                    // Dedication Slot
                    if (page.isCoverRear()) {
                        if (TextUtils.equals(capName, "dedication")) {
                            bClickCaption = photoBookListener.onCaptionClicked(CALPageView.this, null, page.getDedicationSlot());
                        }
                        if (bClickCaption) {
                            return;
                        }
                    }

                    if (ary != null) {
                        String find = null;

                        for (int i = ary.size() - 1; i >= 0; i--) {
                            find = ary.get(i);
                            if (TextUtils.equals(photoName, find)) {
                                bClickSlot = true;
                                break;
                            }
                            else if (TextUtils.equals(graphicCapName, find)) {
                                // Sentiment Slot
                                CALGraphicSlot sentimentSlot = getWDPage().getSentimentSlot(graphicCapName);
                                if (sentimentSlot != null) {
                                    if (photoBookListener != null) {
                                        bClickCaption = photoBookListener.onSentimentClicked(CALPageView.this, null, sentimentSlot);
                                    }
                                    if (bClickCaption) {
                                        break;
                                    }
                                }
                            }
                            // caption
                            else if (TextUtils.equals(capName, find)) {
                                CALCaptionSlot capSlot = page.getCaptionSlot(capName);
                                // The type check only decides the result when no listener is set;
                                // a set listener's return value replaces it, so the listener alone
                                // decides for Normal, Comments and special captions alike.
                                if (capSlot != null && capSlot.captionType != CALCaptionSlot.CaptionType.Normal
                                        && capSlot.captionType != CALCaptionSlot.CaptionType.Comments) {
                                    bClickCaption = true;
                                }
                                if (photoBookListener != null) {
                                    bClickCaption = photoBookListener.onCaptionClicked(CALPageView.this, null, capSlot);
                                }
                                if (bClickCaption) {
                                    break;
                                }
                            }
                        }
                    }

                    // The tap is consumed only when a caption or sentiment handled it and no photo
                    // slot was matched first. A photo hit always falls through to the image
                    // handling below.
                    if (!bClickSlot && bClickCaption) {
                        return;
                    }
                }

                // The image view is looked up again from the tap position, because the caption
                // checks above do not set it.
                m_gesture_imageView = getImageViewByXY(nDownX, nDownY);
                if (m_gesture_imageView == null) {
                    if ( !( page.getPageType() == CALPage.PageType.CoverFront ||
                            page.getPageType() == CALPage.PageType.CoverRear ||
                            page.getPageType() == CALPage.PageType.CoverRearBack ||
                            page.getPageType() == CALPage.PageType.CoverFrontBack)) {
                        // not a cover page
                        Log.e(TAG, "onSingleTap--->return, m_gesture_imageView == null");
                    }
                }

                if (m_gesture_imageView != null) {
                    m_gesture_imageView.setImageChangeListener(CALPageView.this);
                }

                // Single-slot front and rear covers and both cover back pages report a page click
                // even when no image view was hit, so a null view may be passed.
                if ((page.getPageType() == CALPage.PageType.CoverFront && page.isMultiSlot() == false) ||
                        (page.getPageType() == CALPage.PageType.CoverRear && page.isMultiSlot() == false) ||
                        page.getPageType() == CALPage.PageType.CoverFrontBack ||
                        page.getPageType() == CALPage.PageType.CoverRearBack) {

                    boolean isClickCaption = isClickOnCaption(nDownX, nDownY);
                    boolean isClickPhotos = isClickOnPhotos(nDownX, nDownY);

                    onPageClicked(m_gesture_imageView, isClickCaption, isClickPhotos);

                } else if (m_gesture_imageView != null) {
                    page.getParent().setCurrentPage(page);
                    page.setCurrentPhoto(m_gesture_imageView.getPhoto());

                    String slotName = m_gesture_imageView != null ? (String) m_gesture_imageView.getTag() : null;
                    // With the focus border on, tapping a slot that is already added only saves
                    // the slot cache and redraws; no single-tap callback fires.
                    if (isDrawFocusBorder && isSelectedPhotoSlotAdded(slotName)) {
                        savePhotoSlotReal2Cache();
                        invalidate();

                    } else {
                        boolean isClickCaption = isClickOnCaption(nDownX, nDownY);
                        boolean isClickPhotos = isClickOnPhotos(nDownX, nDownY);
                        onImageSingleTapped(m_gesture_imageView, isClickCaption, isClickPhotos);
                    }

                } else {
                    // Reached only on non-cover pages with no view under the tap. The listener
                    // still gets a page click with a null view.
                    System.out.println("Error!!! WDPageView.onSingleTap--->>>m_gesture_imageView==null");
                    if (photoBookListener != null) {
                        boolean isClickCaption = isClickOnCaption(nDownX, nDownY);
                        boolean isClickPhotos = isClickOnPhotos(nDownX, nDownY);

                        photoBookListener.onPageClicked(CALPageView.this, m_gesture_imageView, isClickCaption, isClickPhotos);
                    }
                }
            }

            @Override
            public void onLongPress_S(int nDownX, int nDownY) {
                if (!longTapEnable) {
                    Log.e(TAG, "onLongPress_S--->return, longTapEnable = " + longTapEnable);
                    return;
                }

                if (!touchEnable) {
                    Log.e(TAG, "onLongPress_S--->return, touchEnable = " + touchEnable);
                    return;
                }

                m_gesture_imageView = getImageViewByXY(nDownX, nDownY);
                if (m_gesture_imageView != null) {
                    page.getParent().setCurrentPage(page);
                    page.setCurrentPhoto(m_gesture_imageView.getPhoto());

                    // In change-layout mode, a long press on a multi-slot page starts a photo swap
                    // drag, unless a handle is being dragged or the view is animating.
                    if (isChangeLayoutEditMode) {
                        savePhotoSlotReal2Cache();
                        invalidate();

                        if (isMultiPhotoSlot() && !isDragHandle && !m_gesture_imageView.isInMovingAnimation()) {
                            if (m_gesture_imageView != null && m_gesture_imageView.getPhoto() != null) {
                                isSwapPhoto = true;
                            }
                            else {
                                Log.e(TAG, "WDPageView.onLongPress_S--->m_gesture_imageView==null");
                                return;
                            }

                            m_gesture_imageView.setDrawingCacheEnabled(true);
                            // The drawing cache is copied before destroyDrawingCache releases it,
                            // so mDragBitmap outlives the cache.
                            mDragBitmap = Bitmap.createBitmap(m_gesture_imageView.getDrawingCache());
                            m_gesture_imageView.destroyDrawingCache();

                            // Finger offset inside the pressed view. For example, down at y 300
                            // with the view top at 250 gives 50.
                            mPoint2ItemTop = mDownY - m_gesture_imageView.getTop();
                            mPoint2ItemLeft = mDownX - m_gesture_imageView.getLeft();

                            createDragImage(mDragBitmap, mDownX, mDownY);

                            int transparency = CALPersistData.instance().getInt("page_dragging_transparency", 75);
                            if (transparency < 100) {
                                m_gesture_imageView.setVisibility(View.INVISIBLE);
                            }

                            m_gesture_imageView.setVisibility(View.GONE);
                        }
                    }

                    else if (photoBookListener != null) {
                        photoBookListener.onPageLongPressed(CALPageView.this, m_gesture_imageView);
                    }
                }
                else {
                    System.out.println("Error!!! WDPageView.onLongPress_S--->>>m_gesture_imageView==null");

                    // A long press on an empty area is reported only on the rear cover.
                    if (page.getPageType() == CALPage.PageType.CoverRear) {
                        if (photoBookListener != null) {
                            photoBookListener.onPageLongPressed(CALPageView.this, m_gesture_imageView);
                        }
                    }
                }
            }

            @Override
            public void onLongPress_L(int nDownX, int nDownY) {
                Log.d(TAG, ("onLongPress_L--->longTapEnable = " + longTapEnable));

                // A long long-press is handled exactly like a short one.
                onLongPress_S(nDownX, nDownY);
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
                    photoBookListener.onPageLeftSwipe(CALPageView.this);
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
                    photoBookListener.onPageRightSwipe(CALPageView.this);
                }
            }

            @Override
            public boolean onEasyTouch(View v, MotionEvent event) {
                Log.d("test touch", " onEasyTouch " + event);

                if (!touchEnable) {
                    // Events are consumed even when touch is disabled, so views underneath never
                    // receive them.
                    return true;
                }

                if (event == null) {
                    Log.e(TAG, "onEasyTouch: event == null");
                    return true;
                }

                System.out.println("PageView - onEasyTouch--->>> count = " + event.getPointerCount());
                // ACTION_MASK strips the pointer index, so ACTION_POINTER_DOWN and
                // ACTION_POINTER_UP reach the default branch rather than DOWN or UP.
                int action = event.getAction() & MotionEvent.ACTION_MASK;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = (int) event.getX();
                        mDownY = (int) event.getY();
                        // The difference between raw and local coordinates is this view's offset
                        // on screen. For example, rawY 900 with y 300 gives 600.
                        mOffset2Top = (int) (event.getRawY() - mDownY);
                        mOffset2Left = (int) (event.getRawX() - mDownX);

                        m_gesture_imageView = getImageViewByXY((int) event.getX(), (int) event.getY());
                        if (m_gesture_imageView != null) {

                            if (m_isBorderShown && page.getPageType() == CALPage.PageType.Page) {
                                final int MIN_PHOTO_SLOT_WIDTH = CONST_MIN_PHOTOSLOT_WIDTH;
                                final int MIN_PHOTO_SLOT_HEIGHT = CONST_MIN_PHOTOSLOT_HEIGHT;
                                // The minimum slot size is static and shared by all page views. It
                                // is computed once, on the first handle touch, and reused until
                                // something resets it. For example, left margin 0.5 and halfHeight
                                // 1000 give (int)(0.5 + 190) = 190.
                                if (MIN_PHOTO_SLOT_WIDTH <= 0 || MIN_PHOTO_SLOT_HEIGHT <= 0) {
                                    RectF rtMargins_inch = page.getLayoutTemplate().getDefaultLayoutMargins();
                                    CONST_MIN_PHOTOSLOT_WIDTH = (int) (rtMargins_inch.left + halfHeight * 0.19f);
                                    CONST_MIN_PHOTOSLOT_HEIGHT = (int) (rtMargins_inch.top + halfHeight * 0.19f);
                                }

                                // Handle dragging only starts with a single pointer; a multi-touch
                                // down never counts as a handle grab.
                                isDragHandle = event.getPointerCount() == 1 ? isClickDownOnHandle(mDownX, mDownY) : false;
                                m_gesture_imageView = getImageViewByXY((int) event.getX(), (int) event.getY());

                                if (isDragHandle) {
                                    Log.d(TAG, "onEasyTouch--->ACTION_DOWN: isDragHandle!");

                                    if (needShowWarnBtn) {
                                        showWarningBtn(false);
                                    }
                                    // A touch on the drag handle returns before the image view
                                    // gets the down event. The photo therefore does not pan while
                                    // the slot border is being dragged.
                                    return true;
                                }
                            }

                            if (!isClickSelectedSlot() && isChangeLayoutEditMode()) {
                                invalidate();
                            }

                            if (photoEditEnable) {
                                // The cover-mode helper, gesture flag and touch support are set
                                // before the down event is dispatched. The image view then sees
                                // the whole gesture from its first event.
                                m_gesture_imageView.setChangeCoverModeListener(new CALCoverModeHelper(page, getFirstImageTouchView()));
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
                        int moveX = (int) event.getX();
                        int moveY = (int) event.getY();

                        if (m_gesture_imageView != null) {
                            if (isSwapPhoto() && isMultiPhotoSlot() && event.getPointerCount() == 1) {
                                if(mFirstDragX == -1) {
                                    mFirstDragX = moveX;
                                }
                                if(mFirstDragY == -1) {
                                    mFirstDragY = moveY;
                                }
                                // The dragged view is hidden only once the finger has moved at
                                // least 5 px on either axis from the first move position, so a
                                // small jitter after the long press keeps it visible.
                                if(Math.abs(moveX - mFirstDragX) >= 5 || Math.abs(moveY - mFirstDragY) >= 5)
                                    m_gesture_imageView.setVisibility(View.INVISIBLE);

                                onDragItem(moveX, moveY);

                            } else if (isDragHandle && m_isBorderShown && event.getPointerCount() == 1 && !m_gesture_imageView.isInMovingAnimation() && page.getPageType() == CALPage.PageType.Page) {
                                doDynamicChangelayout(moveX, moveY);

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
                                // The drop target is the view under the release point, which may
                                // be null. Exceptions from swapPhoto are caught so the drag state
                                // below is still reset.
                                CALImageTouchView targetView = getImageViewByXY((int) event.getX(), (int) event.getY());

                                try {
                                    swapPhoto(m_gesture_imageView, targetView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                mFirstDragX = -1;
                                mFirstDragY = -1;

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

                                // After a swap the gesture view follows the drop target, so later
                                // events act on the slot the photo landed in.
                                m_gesture_imageView = targetView;

                                invalidate();

                            } else {
                                removeDragImage();

                                if (isDragHandle && m_isBorderShown) {
                                    Log.d(TAG, "onEasyTouch--->ACTION_UP: isDragHandle!");
                                    isDragHandle = false;

                                    // Slot data is validated before the cached layout is copied
                                    // back into the real slots, so only checked values are
                                    // committed.
                                    validSlotData();

                                    savePhotoSlotCache2Real();

                                    if (needShowWarnBtn) {
                                        refreshWarningBtn();
                                    }

                                } else {
                                    if (photoEditEnable) {
                                        m_gesture_imageView.setImageChangeListener(CALPageView.this);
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

                    // On cancel no swap happens. The handle flag, swap flag and first-drag
                    // position are reset so the next gesture starts clean.
                    case MotionEvent.ACTION_CANCEL:
                        System.out.println("WDPageView - onEasyTouch--->>>ACTION_CANCEL count = " + event.getPointerCount());
                        isDragHandle = false;

                        if (m_gesture_imageView != null) {
                            if (isSwapPhoto && isMultiPhotoSlot()) {
                                mFirstDragX = -1;
                                mFirstDragY = -1;

                                isSwapPhoto = false;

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
                        // other actions (e.g. extra pointers) go to the touched image view
                        if (m_gesture_imageView == null) {
                            // With no captured view, the view under the event's first pointer is
                            // used.
                            m_gesture_imageView = getImageViewByXY((int) event.getX(), (int) event.getY());
                        }

                        if (m_gesture_imageView != null && photoEditEnable) {
                            m_gesture_imageView.enableGesture(photoEditEnable);
                            m_gesture_imageView.setImageChangeListener(CALPageView.this);
                            m_gesture_imageView.dispatchTouchEvent(event);
                        }
                        else {
                            System.out.println("onTouchEvent--->>>m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
                        }
                        break;
                }

                // Every event is consumed, whatever branch ran.
                return true;
            }

        }));
    }



    /**
     * Works on a copy, so the dedication view is checked under the key "dedication" without being
     * added to captionSlotViews. A caption slot already keyed "dedication" is shadowed in the
     * copy.
     */
    protected String isClickCaption(int x, int y) {
        HashMap<String, TextView> captionSlotViewss = new HashMap<>(captionSlotViews);
        if (dedicationSlotView != null && dedicationSlotView.getParent().equals(this)) {
            captionSlotViewss.put("dedication", dedicationSlotView);
        }
        if (captionSlotViewss != null && captionSlotViewss.size() > 0) {
            for (Map.Entry<String, TextView> entry : captionSlotViewss.entrySet()) {
                TextView captionView = entry.getValue();
                int left = captionView.getLeft();
                int right = captionView.getRight();
                int top = captionView.getTop();
                int bottom = captionView.getBottom();
                // Edges are excluded, so a tap exactly on a bound misses. HashMap order is
                // unspecified, so for overlapping views any of the matches may be returned.
                if (x > left && x < right && y > top && y < bottom) {
                    Log.d("WDPageView","onClick caption");
                    return entry.getKey();
                }
            }
        }
        return null;
    }


    protected String isClickGraphic(int x, int y) {
        if (graphicSlotViews != null && graphicSlotViews.size() > 0) {
            for (Map.Entry<String, ImageView> entry : graphicSlotViews.entrySet()) {
                ImageView extrasView = entry.getValue();
                int left = extrasView.getLeft();
                int right = extrasView.getRight();
                int top = extrasView.getTop();
                int bottom = extrasView.getBottom();
                if (x > left && x < right && y > top && y < bottom) {
                    Log.d("WDPageView","onClick isClickGraphic");
                    return entry.getKey();
                }
            }
        }
        return null;
    }


    protected String isClickPhoto(int x, int y) {
        if (photoSlotViews != null && photoSlotViews.size() > 0) {
            for (Map.Entry<String, ImageView> entry : photoSlotViews.entrySet()) {
                ImageView photoView = entry.getValue();
                int left = photoView.getLeft();
                int right = photoView.getRight();
                int top = photoView.getTop();
                int bottom = photoView.getBottom();
                if (x > left && x < right && y > top && y < bottom) {
                    Log.d("WDPageView","onClick isClickPhoto");
                    return entry.getKey();
                }
            }
        }

        return null;
    }


    protected void showBorderView(boolean show) {
        if (this.foregroundView != null) {
            this.foregroundView.setVisibility(show ? VISIBLE : GONE);
        }
    }


    /**
     * Picks the square or regular cover frame but leaves it hidden. showBorderView makes it
     * visible.
     */
    public void showCoverBorder() {
        if (this.foregroundView != null) {
            foregroundView.setBackgroundResource((page!=null && page.isSquare())? R.drawable.cal_page_border_cover_square:R.drawable.cal_page_border_cover);
            this.foregroundView.setVisibility(GONE);
        }
    }


    protected void showPageBgView(boolean show) {
        if (this.bgView != null) {
            this.bgView.setVisibility(show ? VISIBLE : GONE);
        }
    }


    public void updateViewInEditPageMode(){
        showBorderView(false);
    }


    /**
     * Compares counts only, not which slots hold the photos. page must be set.
     */
    public boolean isAllPhotoSlotAdded() {
        ArrayList<CALPhotoSlot> photoSlotList = page.getPhotoSlotList();
        List<CALPhoto> photoList = page.getAllPhotos();
        if (photoList != null && photoSlotList != null && photoList.size() == photoSlotList.size()) {
            return true;
        }
        return false;
    }


    /**
     * Slot names match without case. page must be set and getAllPhotos must return a list.
     */
    public boolean isSelectedPhotoSlotAdded(String targetSlotName) {
        if (targetSlotName == null)
            return false;

        List<CALPhoto> photoList = page.getAllPhotos();

        for (CALPhoto wdPhoto : photoList) {
            String slotName = wdPhoto.getSlotName();
            if (slotName != null && slotName.compareToIgnoreCase(targetSlotName) == 0) {
                return true;
            }
        }
        return false;
    }


    public boolean isAddIconShown() {
        return !page.hasPhotoOrCaptionAdded();
    }


    public boolean isMultiPhotoSlot() {
        return (page != null && page.isMultiSlot());
    }


    public boolean isCaptionOnly() {
        return (page != null && page.isTemplateTextOnly());
    }


    public boolean isChangeLayoutEditMode() {
        return isChangeLayoutEditMode;
    }



    protected void setIsChangeLayoutEditMode(boolean changeLayoutEditMode) {
        this.isChangeLayoutEditMode = changeLayoutEditMode;
    }


    public boolean isDrawFocusBorder() {
        return isDrawFocusBorder;
    }


    public void setIsDrawFocusBorder(boolean isDrawFocusBorder) {
        this.isDrawFocusBorder = isDrawFocusBorder;
    }


    /**
     * Returns the first slot whose name matches without case, or null for an empty name or no
     * match. page must be set.
     */
    public CALPhotoSlot getPhotoSlotBySlotName(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "getPhotoSlotBySlotName--->slotName==null!");
            return null;
        }
        ArrayList<CALPhotoSlot> photoSlotList = page.getPhotoSlotList();

        CALPhotoSlot foundSlot = null;
        if (photoSlotList != null) {
            for (CALPhotoSlot photoSlot : photoSlotList) {
                if (photoSlot.pslotName.equalsIgnoreCase(slotName)) {
                    foundSlot = photoSlot;
                    break;
                }
            }
        }
        return foundSlot;
    }


    public CALGraphicSlot getGraphicSlotBySlotName(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "getGraphicSlotBySlotName--->slotName==null!");
            return null;
        }
        CALGraphicSlot foundSlot = null;
        if (page != null && page.getLayoutTemplate() != null){
            ArrayList<CALGraphicSlot> graphicSlots = page.getLayoutTemplate().getLayoutTemplateCoverSlots(page.getLayout());
            if (graphicSlots != null) {
                for (CALGraphicSlot graphicSlot : graphicSlots) {
                    if (graphicSlot.gslotName.equalsIgnoreCase(slotName)) {
                        foundSlot = graphicSlot;
                        break;
                    }
                }
            }
        }
        return foundSlot;
    }


    /**
     * The gesture view's tag holds its slot name. Returns null while no gesture view can be
     * obtained.
     */
    public CALPhotoSlot getSelectedPhotoSlot() {
        CALPhotoSlot foundSlot = null;
        if (m_gesture_imageView == null) {

            m_gesture_imageView = getM_gesture_imageView();

            Log.e(TAG, "getSelectedPhotoSlot--->slot==null!");

            if (m_gesture_imageView == null) {
                return foundSlot;
            }
        }

        String targetSlotName = (String) m_gesture_imageView.getTag();

        ArrayList<CALPhotoSlot> photoSlotList = page.getPhotoSlotList();
        if (photoSlotList != null && !photoSlotList.isEmpty()) {
            for (CALPhotoSlot photoSlot : photoSlotList) {
                if (photoSlot.pslotName.equalsIgnoreCase(targetSlotName)) {
                    foundSlot = photoSlot;
                    break;
                }
            }
        }

        return foundSlot;
    }


    /**
     * Looks the name up in m_photoSlotsCache rather than in the page's own slot list.
     */
    public CALPhotoSlot getSelectedPhotoSlotCache() {
        CALPhotoSlot foundSlot = null;

        if (m_gesture_imageView == null) {
            m_gesture_imageView = getM_gesture_imageView();
            Log.e(TAG, "getSelectedPhotoSlot--->slot==null!");
        }

        String targetSlotName = (String) m_gesture_imageView.getTag();

        for (CALPhotoSlot photoSlot : m_photoSlotsCache) {
            if (photoSlot.pslotName.equalsIgnoreCase(targetSlotName)) {
                foundSlot = photoSlot;
                break;
            }
        }

        return foundSlot;
    }


    /**
     * The view map lookup is case-sensitive, unlike the slot lookups above.
     */
    public ImageView getImageViewByPhotoSlot(CALPhotoSlot wdPhotoSlot) {
        if (wdPhotoSlot == null) {
            Log.e(TAG, "getImageViewByPhotoSlot--->slot==null!");
            return null;
        }
        if (photoSlotViews == null) {
            Log.e(TAG, "getImageViewByPhotoSlot--->photoSlotViews==null!");
            return null;
        }
        return photoSlotViews.get(wdPhotoSlot.pslotName);
    }

    public ImageView getImageViewByPhotoSlotName(String photoSlotName) {
        if (TextUtils.isEmpty(photoSlotName)) {
            Log.e(TAG, "getImageViewByPhotoSlotName--->slotName==null!");
            return null;
        }
        if (photoSlotViews == null) {
            Log.e(TAG, "getImageViewByPhotoSlot--->photoSlotViews==null!");
            return null;
        }
        return photoSlotViews.get(photoSlotName);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        refreshBorder();
    }


    private void refreshRasterAreas(Canvas canvas) {
        // Drawn only when the persisted "ShowRasterAreaBorder" flag is set. It defaults to off.
        boolean bShowRasterAreaBorder = CALPersistData.instance().getBoolean("ShowRasterAreaBorder", false);
        if (bShowRasterAreaBorder == false) {
            return;
        }
        ArrayList<CALSlot> rasterAreas = page.getLayoutTemplate().getRasterAreasWithLayoutMode(page.getLayout());
        if (rasterAreas == null) {
            return;
        }

        // The paint is built once and reused on later draws.
        if (m_paint_rasterarea == null) {
            m_paint_rasterarea = new Paint();
            m_paint_rasterarea.setAntiAlias(true);
            m_paint_rasterarea.setColor(Color.argb(255, 67, 110, 238));
            m_paint_rasterarea.setStyle(Paint.Style.STROKE);
            m_paint_rasterarea.setStrokeWidth(2.0f);
        }

        RectF rect;
        for (CALSlot rasterarea : rasterAreas) {
            // Slot coordinates are fractions of the page, with halfHeight as the vertical scale.
            // An xslot of 0.1 and wslot of 0.5 on a width of 1000 gives a left of 100 and a right
            // of 600.
            rect = new RectF(width * rasterarea.xslot, halfHeight * rasterarea.yslot, width * (rasterarea.xslot + rasterarea.wslot), halfHeight * (rasterarea.yslot + rasterarea.hslot));
            canvas.drawRect(rect, m_paint_rasterarea);
        }

    }

    /**
     * Runs from onDraw. The order is fixed: a template-level hide wins over everything else, then
     * the visibility flag is set, and only then is a slot chosen. The swap target overrides the
     * cached selection, and an empty slot falls back to the first slot holding a photo.
     */
    private void refreshBorder() {
        if (page != null && page.getLayoutTemplate() != null && page.getLayoutTemplate().isHidePhotoSlotBorder()) {
            if (borderView != null) {
                borderView.setVisibility(GONE);
            }
            return;
        }

        m_isBorderShown = (m_gesture_imageView != null && isMultiPhotoSlot() && isDrawFocusBorder);
        if (borderView != null) {
            borderView.setVisibility(m_isBorderShown ? VISIBLE : GONE);
        }
        if (m_isBorderShown == false) {
            return;
        }
        CALPhotoSlot slot = getSelectedPhotoSlotCache();
        if (isSwapPhoto() && mCurrentTargetSlotName != null && getPhotoSlotBySlotName(mCurrentTargetSlotName) != null) {
            slot = getPhotoSlotBySlotName(mCurrentTargetSlotName);
        }
        if (slot == null) {
            Log.e(TAG, "draw--->slot==null!");
            return;
        }

        boolean photoAdded = isSelectedPhotoSlotAdded(slot.pslotName);
        if (photoAdded == false && isSwapPhoto() == false) {
            Log.e(TAG, "draw-->photo is not added! slot = " + slot.pslotName);
            ArrayList<CALPhotoSlot> photoSlotList = page.getPhotoSlotList();
            // fall back to the first slot that already holds a photo
            slot = null;
            if (photoSlotList != null) {
                for (CALPhotoSlot photoSlot : photoSlotList) {
                    if (isSelectedPhotoSlotAdded(photoSlot.pslotName)) {
                        slot = photoSlot;
                        break;
                    }
                }
            }
            // No slot on the page holds a photo. The gesture view is dropped and the border view
            // is redrawn with no slot and no params.
            if (slot == null) {
                m_gesture_imageView = null;
                if (borderView != null) {
                    borderView.invalidate(page, null, width, halfHeight, null, null);
                }
                return;
            }
            // The selection moves to the fallback slot's view, so later taps and
            // isClickSelectedSlot compare against it.
            m_gesture_imageView = (CALImageTouchView) getImageViewByPhotoSlot(slot);
        }

        if (m_BHDrawParam == null) {
            m_BHDrawParam = new CALBorderHandleHelper.BHDrawParam();
        }
        // Handle flags belong to one slot. They are cleared only when the slot name changes,
        // compared without case.
        if (TextUtils.isEmpty(m_previousDrawPhotoSlotName) || !m_previousDrawPhotoSlotName.equalsIgnoreCase(slot.pslotName)) {
            m_BHDrawParam.reset();
            m_previousDrawPhotoSlotName = slot.pslotName;
        }

        ArrayList<CALGraphicSlot> graphicSlots = null;
        // Handles are worked out only for plain pages outside mask mode. Covers and masked pages
        // get their cover graphic slots instead and keep the handle params as they were.
        if (page.getPageType() == CALPage.PageType.Page  && !page.isMaskMode()) {
            checkHandle(slot, m_BHDrawParam);
        }
        else if (page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear || (page.getPageType() == CALPage.PageType.Page  && page.isMaskMode())) {
            // If the cover slots cannot be read, graphicSlots stays null and the border is still
            // drawn.
            try {
                graphicSlots = page.getLayoutTemplate().getLayoutTemplateCoverSlots(page.getLayout());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (borderView != null) {
            borderView.invalidate(page, slot, width, halfHeight, m_BHDrawParam, graphicSlots);
        }
    }


    @Override
    public void draw(Canvas canvas) {
        // Raster areas are drawn after super.draw, so they sit above the child views.
        super.draw(canvas);

        refreshRasterAreas(canvas);
    }


    protected void checkHandle(CALPhotoSlot slot, CALBorderHandleHelper.BHDrawParam BHDrawParam) {
        if (slot == null) {
            Log.e(TAG, "checkHandle--->slot==null!");
            return;
        }
        if (BHDrawParam == null) {
            Log.e(TAG, "checkHandle--->param==null!");
            return;
        }

        // scale up small page dimensions before comparing slot edges
        int page_width = width < 100 ? width * 100 : width;
        int page_height = halfHeight < 100 ? halfHeight * 100 : halfHeight;

        // With a page_width of 50 the scaled width is 5000, so a gap of 0.005 between two slot
        // edges counts as 25 and still sets a handle. Widths of 100 or more are used as they are.
        ArrayList<CALPhotoSlot> photoSlotList = page.getPhotoSlotList();
        for (CALPhotoSlot anotherSlot : photoSlotList) {
            if (slot.pslotName.equalsIgnoreCase(anotherSlot.pslotName)) {
                continue;
            }
            // A handle flag only ever turns on here. refreshBorder resets the flags when the
            // focused slot changes, so for the same slot they stay set across draws. 30 is the
            // tolerance in scaled page units.
            if (BHDrawParam.isHandleOnLeft == false && Math.abs(slot.xslot * page_width - (anotherSlot.xslot * page_width + anotherSlot.wslot * page_width)) <= 30) {
                BHDrawParam.isHandleOnLeft = true;
            }
            if (BHDrawParam.isHandleOnTop == false && Math.abs(slot.yslot * page_height - (anotherSlot.yslot * page_height + anotherSlot.hslot * page_height)) <= 30) {
                BHDrawParam.isHandleOnTop = true;
            }
            if (BHDrawParam.isHandleOnRight == false && Math.abs(slot.xslot * page_width + slot.wslot * page_width - anotherSlot.xslot * page_width) <= 30) {
                BHDrawParam.isHandleOnRight = true;
            }
            if (BHDrawParam.isHandleOnBottom == false && Math.abs(slot.yslot * page_height + slot.hslot * page_height - anotherSlot.yslot * page_height) <= 30) {
                BHDrawParam.isHandleOnBottom = true;
            }
        }
    }


    /**
     * Returns true when there is no gesture view, when the last drawn slot has no view, or when
     * both views carry the same slot name ignoring case.
     */
    protected boolean isClickSelectedSlot() {
        ImageView imageView = getImageViewByPhotoSlotName(m_previousDrawPhotoSlotName);
        // Both tags are cast to String, so each view's tag must be its slot name.
        if (m_gesture_imageView == null || imageView == null || ((String)m_gesture_imageView.getTag()).equalsIgnoreCase((String)imageView.getTag())) {
            return true;
        }

        Log.e(TAG, "isClickDownOnHandle--->different slot!");
        return false;
    }


    /**
     * Decides whether a press at (x, y) grabs a border of the selected slot, and marks every other
     * slot whose edges must move with it. It acts only in change-layout edit mode with a non-empty
     * cache, and returns true when the selected slot has at least one handle set.
     */
    protected synchronized boolean isClickDownOnHandle(int x, int y) {
        if (!isChangeLayoutEditMode)
            return false;

        if (m_photoSlotsCache == null || m_photoSlotsCache.size() <= 0) {
            Log.e(TAG, "isClickDownOnHandle--->m_photoSlotsCache==null!");
            return false;
        }
        isClickSelectedSlot();
        m_currentSlot = getSelectedPhotoSlot();
        RectF templateDefaultLayoutMargins = this.page.getLayoutTemplate().getDefaultLayoutMargins();
        // This is a vertical band 80 px wide centred on the touch and as tall as the page. Probing
        // it at y = 1 means only the x coordinate matters, and the band contains nothing unless
        // halfHeight is above 1.
        Rect interceptArea = new Rect(x - 40, 0, x + 40, halfHeight);
        // A touch within 40 px of the outer page edge never grabs a handle, so the frame itself
        // cannot be dragged. In the enlarge modes that edge is the view border.
        if ((this.page.getLayout() == CALPage.LayoutMode.ModeEnlarge
                || this.page.getLayout() == CALPage.LayoutMode.ModeEnlargeCP)
                && ((Math.abs(x) <= 40) || (Math.abs(x - width) <= 40))) {       // ^^ full bleed mode and is at the left /right edge
            m_currentSlot.isHandleOnLeft = false;
            m_currentSlot.isHandleOnRight = false;
        } else if ((this.page.getLayout() == CALPage.LayoutMode.ModeDefault
                && ((Math.abs(x - templateDefaultLayoutMargins.left * width) <= 40)
                    || (Math.abs(x - (width - templateDefaultLayoutMargins.right * width)) <= 40)))
                || ((page.getLayout() == CALPage.LayoutMode.ModeDefaultCP)
                    && ((Math.abs(x - templateDefaultLayoutMargins.left * width) <= 40)
                    || (Math.abs(x - (width - templateDefaultLayoutMargins.right * width)) <= 40)))) {  // ^^ standard mode and is at the left/right edge
            // In the default modes the edge is the template margin line. A left margin of 0.05 on
            // a 1000 px view puts it at 50 px.
            m_currentSlot.isHandleOnLeft = false;
            m_currentSlot.isHandleOnRight = false;
        } else {
            m_currentSlot.isHandleOnLeft = interceptArea.contains((int)(m_currentSlot.xslot * width), 0 + 1);  // ^^ is the left line within the touch band
            m_currentSlot.isHandleOnRight = interceptArea.contains((int)(m_currentSlot.xslot * width + m_currentSlot.wslot * width), 0 + 1);  // ^^ is the right line within the touch band
        }

        // The rect is reused as a horizontal band 80 px tall around y. The probes below use x = 1,
        // so only y matters.
        interceptArea.set(0, y - 40, width, y + 40);
        if ((this.page.getLayout() == CALPage.LayoutMode.ModeEnlarge
                || this.page.getLayout() == CALPage.LayoutMode.ModeEnlargeCP)
                && ((Math.abs(y) <= 40) || (Math.abs(y - halfHeight) <= 40))) {       // ^^ full bleed mode and is at the top /bottom edge
            m_currentSlot.isHandleOnTop = false;
            m_currentSlot.isHandleOnBottom = false;
        } else if ((this.page.getLayout() == CALPage.LayoutMode.ModeDefault
                && ((Math.abs(y - templateDefaultLayoutMargins.top * halfHeight) <= 40)
                    || (Math.abs(y - (halfHeight - templateDefaultLayoutMargins.bottom * halfHeight)) <= 40)))
                || ((page.getLayout() == CALPage.LayoutMode.ModeDefaultCP)
                    && ((Math.abs(y - templateDefaultLayoutMargins.top * halfHeight) <= 40)
                     || (Math.abs(y - (halfHeight - templateDefaultLayoutMargins.bottom * halfHeight)) <= 40)))) {  // ^^ standard mode and is at the top/bottom edge
            m_currentSlot.isHandleOnTop = false;
            m_currentSlot.isHandleOnBottom = false;
        } else {
            m_currentSlot.isHandleOnTop = interceptArea.contains(0 + 1, (int)(m_currentSlot.yslot * halfHeight));  // ^^ is the top line within the touch band
            m_currentSlot.isHandleOnBottom = interceptArea.contains(0 + 1, (int)(m_currentSlot.yslot * halfHeight + m_currentSlot.hslot * halfHeight));  // ^^ is the bottom line within the touch band
        }

        // Page slots and cache entries are paired by index, so the cache must hold at least as
        // many entries as the page slot list, in the same order.
        ArrayList<CALPhotoSlot> slots = this.page.getPhotoSlotList();
        CALPhotoSlot slot = null;
        CALPhotoSlot approximateSlotInCache = null;
        for (int i = 0; slots != null && i < slots.size(); i++) {
            slot = slots.get(i);
            approximateSlotInCache = m_photoSlotsCache.get(i);
            // The selected slot's handle flags are copied into both its page entry and its cache
            // entry.
            if (m_currentSlot.pslotName.equalsIgnoreCase(slot.pslotName)) {
                slot.copy(m_currentSlot);
                approximateSlotInCache.copy(m_currentSlot);
            } else {
                // Every other slot starts with no handles and gains one only when one of its edges
                // lies within 30 px of the grabbed line, so borders shared by neighbours move
                // together.
                slot.reset();
                if (m_currentSlot.isHandleOnLeft || m_currentSlot.isHandleOnRight) {
                    // ^^ check for the left edge
                    if (m_currentSlot.isHandleOnLeft) {
                        // This finds a neighbour on the left whose right edge touches our left
                        // line. With width 1000, our xslot 0.5 gives 500 px and a neighbour ending
                        // at 0.49 gives 490 px; the difference is 10, so its right edge follows.
                        float diff = Math.abs((m_currentSlot.xslot * width) - (slot.xslot * width + slot.wslot * width));
                        slot.isHandleOnRight = diff <= 30.0f;
                    }
                    // This finds a slot whose right edge lines up with ours. It is skipped once
                    // the adjacency test has already matched.
                    if (m_currentSlot.isHandleOnRight && !slot.isHandleOnRight) {
                        float diff = Math.abs((m_currentSlot.xslot * width + m_currentSlot.wslot * width) - (slot.xslot * width + slot.wslot * width));
                        slot.isHandleOnRight = diff <= 30.0f;
                    }
                    // The cache copy gets the same flags because prepareMiniumSlots reads the
                    // flags from the cache.
                    approximateSlotInCache.isHandleOnRight = slot.isHandleOnRight;

                    // ^^ next, check for the right edge
                    if (m_currentSlot.isHandleOnRight) {
                        float diff = Math.abs((m_currentSlot.wslot * width + m_currentSlot.xslot * width) - (slot.xslot * width));
                        slot.isHandleOnLeft = diff <= 30.0f;
                    }
                    if (m_currentSlot.isHandleOnLeft && !slot.isHandleOnLeft) {
                        float diff = Math.abs((m_currentSlot.xslot * width) - (slot.xslot * width));
                        slot.isHandleOnLeft = diff <= 30.0f;
                    }
                    approximateSlotInCache.isHandleOnLeft = slot.isHandleOnLeft;
                }
                if (m_currentSlot.isHandleOnTop || m_currentSlot.isHandleOnBottom) {
                    if (m_currentSlot.isHandleOnTop) {
                        float diff = Math.abs((m_currentSlot.yslot * halfHeight) - (slot.yslot * halfHeight + slot.hslot * halfHeight));
                        slot.isHandleOnBottom = diff <= 30.0f;
                    }
                    if (m_currentSlot.isHandleOnBottom && !slot.isHandleOnBottom) {
                        float diff = Math.abs((m_currentSlot.yslot * halfHeight + m_currentSlot.hslot * halfHeight) - (slot.yslot * halfHeight + slot.hslot * halfHeight));
                        slot.isHandleOnBottom = diff <= 30.0f;
                    }
                    approximateSlotInCache.isHandleOnBottom = slot.isHandleOnBottom;


                    if (m_currentSlot.isHandleOnBottom) {
                        float diff = Math.abs((m_currentSlot.yslot * halfHeight + m_currentSlot.hslot * halfHeight) - (slot.yslot * halfHeight));
                        slot.isHandleOnTop = diff <= 30.0f;
                    }
                    if (m_currentSlot.isHandleOnTop && !slot.isHandleOnTop) {
                        float diff = Math.abs((m_currentSlot.yslot * halfHeight) - (slot.yslot * halfHeight));
                        slot.isHandleOnTop = diff <= 30.0f;
                    }
                    approximateSlotInCache.isHandleOnTop = slot.isHandleOnTop;
                }
            }
        }

        // This must run after all flags are set, because it picks the drag limits from them.
        prepareMiniumSlots();

        if (m_currentSlot.isHandleOnLeft || m_currentSlot.isHandleOnRight || m_currentSlot.isHandleOnTop || m_currentSlot.isHandleOnBottom)
            return true;

        return false;
    }


    /**
     * Picks the slots that bound the drag: the rightmost slot with a moving right edge, the lowest
     * with a moving bottom edge, the narrowest with a moving left edge and the shortest with a
     * moving top edge. Flags come from the cache but geometry comes from the page list, paired by
     * index.
     */
    protected synchronized void prepareMiniumSlots() {
        m_miniumSlot_Left = null;
        m_miniumSlot_Top = null;
        m_miniumSlot_Right = null;
        m_miniumSlot_Bottom = null;

        ArrayList<CALPhotoSlot> slots = this.page.getPhotoSlotList();
        CALPhotoSlot slotInCache = null;
        CALPhotoSlot slot = null;
        for (int i = 0; i < m_photoSlotsCache.size(); i++) {
            slot = slots.get(i);
            slotInCache = m_photoSlotsCache.get(i);
            if (slotInCache.isHandleOnRight) {
                if (m_miniumSlot_Left != null) {
                    if (m_miniumSlot_Left.xslot < slot.xslot) {
                        m_miniumSlot_Left = slot;
                    }
                } else {
                    m_miniumSlot_Left = slot;
                }
            }

            if (slotInCache.isHandleOnBottom) {
                if (m_miniumSlot_Top != null) {
                    if (m_miniumSlot_Top.yslot < slot.yslot) {
                        m_miniumSlot_Top = slot;
                    }
                } else {
                    m_miniumSlot_Top = slot;
                }
            }

            if (slotInCache.isHandleOnLeft) {
                if (m_miniumSlot_Right != null) {
                    if (m_miniumSlot_Right.wslot > slot.wslot) {
                        m_miniumSlot_Right = slot;
                    }
                } else {
                    m_miniumSlot_Right = slot;
                }
            }

            if (slotInCache.isHandleOnTop) {
                if (m_miniumSlot_Bottom != null) {
                    if (m_miniumSlot_Bottom.hslot > slot.hslot) {
                        m_miniumSlot_Bottom = slot;
                    }
                } else {
                    m_miniumSlot_Bottom = slot;
                }
            }
        }
    }


    /**
     * Applies the drag from the press point (mDownX, mDownY) to every linked slot. Geometry always
     * comes from the page slots and the result goes into the cache, so each call applies the whole
     * offset to the starting layout rather than adding to the last call's result.
     */
    protected synchronized void doDynamicChangelayout(int p_x, int p_y) {
        if (m_currentSlot == null) {
            Log.e(TAG, "doDynamicChangelayout--->m_currentSlot==null!");
            return;
        }
        if (m_photoSlotsCache == null || m_photoSlotsCache.size() <= 0) {
            Log.e(TAG, "doDynamicChangelayout--->m_photoSlotsCache==null!");
            return;
        }

        int new_x = p_x - mDownX;
        int new_y = p_y - mDownY;
        Log.d(TAG, "doDynamicChangelayout--->new_x = " + new_x + ", new_y = " + new_y);
        ArrayList<CALPhotoSlot> slots = this.page.getPhotoSlotList();
        CALPhotoSlot slot = null;
        CALPhotoSlot slotInCache = null;

        int minSlotWidth = CONST_MIN_PHOTOSLOT_WIDTH;
        int minSlotHeight = CONST_MIN_PHOTOSLOT_HEIGHT;
        boolean flag_should_limit_movex = false;
        boolean flag_should_limit_movey = false;

        for (int i = 0; slots != null && i < slots.size(); i++) {
            slot = slots.get(i);
            if (slot.isHandleOnLeft || slot.isHandleOnRight)
                flag_should_limit_movex = true;
            if (slot.isHandleOnTop || slot.isHandleOnBottom)
                flag_should_limit_movey = true;
        }

        Log.d(TAG, "doDynamicChangelayout--->p_x = " + p_x + ", p_y = " + p_y);
        // In the enlarge modes the pointer is clamped so a linked border stays at least the
        // minimum slot size plus the margin inset away from each end. The left inset is used at
        // both horizontal ends and the top inset at both vertical ends. With width 1000, minimum
        // 100 and left margin 0.02, p_x stays within 120..880.
        if (page.getLayout() == CALPage.LayoutMode.ModeEnlarge
                || page.getLayout() == CALPage.LayoutMode.ModeEnlargeCP) {
            if (flag_should_limit_movex) {
                if (p_x < (int)(CONST_MIN_PHOTOSLOT_WIDTH + m_rt_DefaultLayoutMargins.left * width)) {
                    Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range < . p_x = " + p_x);
                    p_x = (int)(CONST_MIN_PHOTOSLOT_WIDTH + m_rt_DefaultLayoutMargins.left * width);
                }
                if (p_x > width - (int)(CONST_MIN_PHOTOSLOT_WIDTH + m_rt_DefaultLayoutMargins.left * width)) {
                    Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range > . p_x = " + p_x);
                    p_x = width - (int)(CONST_MIN_PHOTOSLOT_WIDTH + m_rt_DefaultLayoutMargins.left * width);
                }
                // The offset is recomputed from the clamped pointer.
                new_x = p_x - mDownX;
            }
            if (flag_should_limit_movey) {
                if (p_y < (int)(CONST_MIN_PHOTOSLOT_HEIGHT + m_rt_DefaultLayoutMargins.top * halfHeight)) {
                    Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range < . p_y = " + p_y);
                    p_y = (int)(CONST_MIN_PHOTOSLOT_HEIGHT + m_rt_DefaultLayoutMargins.top * halfHeight);
                }
                if (p_y > halfHeight - (int)(CONST_MIN_PHOTOSLOT_HEIGHT + m_rt_DefaultLayoutMargins.top * halfHeight)) {
                    Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range > . p_y = " + p_y);
                    p_y = halfHeight - (int)(CONST_MIN_PHOTOSLOT_HEIGHT + m_rt_DefaultLayoutMargins.top * halfHeight);
                }
                new_y = p_y - mDownY;
            }
        }
        ImageView imageView = null;
        CALPhotoSlot a_slot = null;

        // new_x and new_y are shared across iterations, so once one slot clamps them, every later
        // slot in the list uses the clamped value.
        for (int i = 0; i < slots.size(); i++) {
            slot = slots.get(i);
            a_slot = m_photoSlotsCache.get(i);
            imageView = getImageViewByPhotoSlot(slot);
            // A slot with no image view is skipped and its cache entry keeps its old geometry.
            if (imageView == null) {
                Log.e(TAG, "doDynamicChangelayout--->imageView = null! slot = "+slot.pslotName);
                continue;
            }

            // A slot with no handle keeps its layout and its cache entry is left unchanged.
            if (!slot.isHandleOnLeft && !slot.isHandleOnTop && !slot.isHandleOnRight && !slot.isHandleOnBottom) {
                Log.d(TAG, "doDynamicChangelayout--->no need to move! slot = "+slot.pslotName);
                continue;
            }

            LayoutParams params = new LayoutParams(CommonUtils.mathRound2Int(slot.wslot * width), CommonUtils.mathRound2Int(slot.hslot * halfHeight));
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.leftMargin = CommonUtils.mathRound2Int(slot.xslot * width);
            params.topMargin = CommonUtils.mathRound2Int(slot.yslot * halfHeight);

            if (slot.isHandleOnLeft) {  // moves the left edge: x and width change
                Log.d(TAG, "doDynamicChangelayout--->isHandleOnLeft: name = "+slot.pslotName);
                // Moving the left edge right shrinks this slot, and its width minus the offset may
                // not fall below minSlotWidth. A 300 px slot with minimum 100 cuts a 250 px drag
                // to 200. Moving left is limited by m_miniumSlot_Left, the slot on the other side
                // of the line.
                if (new_x >= 0) {
                    if ((slot.wslot * width - Math.abs(new_x) < minSlotWidth))
                        new_x = (int) (slot.wslot * width - minSlotWidth);
                    if (m_miniumSlot_Right != null && slot.wslot > m_miniumSlot_Right.wslot && (m_miniumSlot_Right.wslot * width - Math.abs(new_x) < minSlotWidth))  // ^^ should check its right width
                        new_x = (int) (m_miniumSlot_Right.wslot * width - minSlotWidth);
                } else {
                    if (m_miniumSlot_Left != null && (m_miniumSlot_Left.wslot * width - Math.abs(new_x) < minSlotWidth))
                        new_x = -1 * (int)(m_miniumSlot_Left.wslot * width - minSlotWidth);
                }

                // Shifting the left margin and shrinking the width by the same amount keeps the
                // right edge fixed.
                params.leftMargin += new_x;
                params.width -= new_x;
            }
            if (slot.isHandleOnRight) {  //it only need x
                Log.d(TAG, "doDynamicChangelayout--->isHandleOnRight: name = "+slot.pslotName);
                // For the right edge, moving right eats into m_miniumSlot_Right and moving left
                // eats into this slot; only the width changes.
                if (new_x >= 0) {
                    if (m_miniumSlot_Right != null && (m_miniumSlot_Right.wslot * width - Math.abs(new_x) < minSlotWidth))
                        new_x = (int)(m_miniumSlot_Right.wslot * width - minSlotWidth);
                } else {
                    if ((slot.wslot * width - Math.abs(new_x) < minSlotWidth))
                        new_x = -1 * (int) (slot.wslot * width - minSlotWidth);
                    if (m_miniumSlot_Left != null && slot.wslot > m_miniumSlot_Left.wslot && (m_miniumSlot_Left.wslot * width - Math.abs(new_x) < minSlotWidth))  // ^^ should check its left width
                        new_x = -1 * (int)(m_miniumSlot_Left.wslot * width - minSlotWidth);
                }
                params.width += new_x;
            }
            if (slot.isHandleOnTop) {  // moves the top edge: y and height change
                Log.d(TAG, "doDynamicChangelayout--->isHandleOnTop: name = "+slot.pslotName);
                // The same rules apply vertically, using minSlotHeight and the top and bottom
                // limit slots.
                if (new_y >= 0) {
                    if ((slot.hslot * halfHeight - Math.abs(new_y) < minSlotHeight))
                        new_y = (int) (slot.hslot * halfHeight - minSlotHeight);
                    if (m_miniumSlot_Bottom != null && slot.hslot > m_miniumSlot_Bottom.hslot && (m_miniumSlot_Bottom.hslot * halfHeight - Math.abs(new_y) < minSlotHeight))  // ^^ should check its bottom height
                        new_y = (int) (m_miniumSlot_Bottom.hslot * halfHeight - minSlotHeight);
                } else {
                    if (m_miniumSlot_Top != null && (m_miniumSlot_Top.hslot * halfHeight - Math.abs(new_y) < minSlotHeight))
                        new_y = -1 * (int) (m_miniumSlot_Top.hslot * halfHeight - minSlotHeight);
                }
                // Top margin and height change by the same amount so the bottom edge stays put.
                params.topMargin += new_y;
                params.height -= new_y;
            }
            if (slot.isHandleOnBottom) {  // it only need y
                Log.d(TAG, "doDynamicChangelayout--->isHandleOnBottom: name = "+slot.pslotName);
                if (new_y >= 0) {
                    if (m_miniumSlot_Bottom != null && (m_miniumSlot_Bottom.hslot * halfHeight - Math.abs(new_y) < minSlotHeight))
                        new_y = (int) (m_miniumSlot_Bottom.hslot * halfHeight - minSlotHeight);
                } else {
                    if ((slot.hslot * halfHeight - Math.abs(new_y) < minSlotHeight))
                        new_y = -1 * (int) (slot.hslot * halfHeight - minSlotHeight);
                    if (m_miniumSlot_Top != null && slot.hslot > m_miniumSlot_Top.hslot && (m_miniumSlot_Top.hslot * halfHeight - Math.abs(new_y) < minSlotHeight))  // ^^ should check its top height
                        new_y = -1 * (int)(m_miniumSlot_Top.hslot * halfHeight - minSlotHeight);
                }
                params.height += new_y;
            }

            // store the new geometry, relative to the page size, in the cache slot
            a_slot.xslot = (float)params.leftMargin / width;
            // width and halfHeight must be nonzero, or the stored fractions become infinite or
            // NaN.
            a_slot.yslot = (float)params.topMargin / halfHeight;
            a_slot.wslot = (float)params.width / width;
            a_slot.hslot = (float)params.height / halfHeight;
            invalidate();
            imageView.setLayoutParams(params);
            m_isDirty = true;
            // The slot's view must be a CALImageTouchView, or this cast throws ClassCastException.
            // The view is refreshed from the cache geometry stored just above.
            refreshImageTouchViewByCache((CALImageTouchView)imageView, false);
        }
    }


    /**
     * Overlapping slots are resolved by shrinking the earlier slot in the cache. This method and
     * savePhotoSlotCache2Real share the object's lock over m_photoSlotsCache.
     */
    synchronized protected void validSlotData()
    {
        for (int i=0; i<m_photoSlotsCache.size(); i++)
        {
            CALPhotoSlot a = m_photoSlotsCache.get(i);
            // Slot geometry is stored as fractions: x and width scale by width, y and height by
            // halfHeight. For example, with width 1000 and halfHeight 500, xslot 0.1 and wslot 0.5
            // span 100 to 600 pixels.
            RectF rect_a = new RectF(a.xslot*width, a.yslot*halfHeight, a.xslot*width+a.wslot*width, a.yslot*halfHeight+a.hslot*halfHeight);
            for (int k=i+1; k<m_photoSlotsCache.size(); k++)
            {
                CALPhotoSlot b = m_photoSlotsCache.get(k);
                RectF rect_b = new RectF(b.xslot*width, b.yslot*halfHeight, b.xslot*width+b.wslot*width, b.yslot*halfHeight+b.hslot*halfHeight);

                // Only slot a, the earlier one in the list, is trimmed; b is never changed here. A
                // pair can be trimmed both vertically and horizontally.
                if (rect_a.intersects(rect_a, rect_b))  // 有交集
                {
                    if (rect_a.bottom > rect_b.top && rect_a.bottom < rect_b.bottom)     // a 被b 碰撞了
                    {
                        Log.e(TAG, "validSlotData - vertical");
                        // Moves a's bottom to about width*0.01 pixels above b's top. For example,
                        // with width 1000 and halfHeight 500, a spans 50..300 and b's top is 250:
                        // hslot drops by (300-250+10)/500 = 0.12, so a ends at 240.
                        a.hslot -= (rect_a.bottom - rect_b.top + width*0.01f)/halfHeight;
                    }
                    if (rect_a.right > rect_b.left && rect_a.right < rect_b.right)
                    {
                        Log.e(TAG, "validSlotData - horizontal");
                        // Moves a's right edge width*0.01 pixels left of b's left edge. For
                        // example, with width 1000, a spans 100..600 and b starts at 550: wslot
                        // drops by (600-550+10)/1000 = 0.06, so a ends at 540.
                        a.wslot -= (rect_a.right - rect_b.left + width*0.01f)/width;
                    }
                }
            }
            // A negative width means the trim overshot. It is rebuilt from the gap to the aligned
            // slots on the same row (yslot within 0.01) that start to its right. If there is no
            // such slot, the width stays negative.
            if (a.wslot < 0) // slot 已经延伸到另外一个slot 的右边了
            {
                for (int k=0; k<m_photoSlotsCache.size(); k++)
                {
                    CALPhotoSlot b = m_photoSlotsCache.get(k);
                    // Names are compared case-insensitively, so names differing only in case count
                    // as the same slot and are skipped.
                    if (a.pslotName.equalsIgnoreCase(b.pslotName))
                        continue;

                    if (Math.abs(a.yslot - b.yslot) <= 0.01f && a.xslot < b.xslot)
                    {
                        float tempW = b.xslot - 0.01f - a.xslot;
                        // The first candidate replaces a negative width. After that, only a
                        // narrower gap replaces it, so a ends 0.01 before the nearest aligned
                        // slot.
                        if ((tempW < a.wslot && a.wslot > 0) || a.wslot < 0)
                            a.wslot = tempW;
                    }
                }
            }

            if (a.hslot < 0) // slot 已经延伸到另外一个slot 的下面了
            {
                for (int k=0; k<m_photoSlotsCache.size(); k++)
                {
                    CALPhotoSlot b = m_photoSlotsCache.get(k);
                    if (a.pslotName.equalsIgnoreCase(b.pslotName))
                        continue;

                    // This is the same repair as for width, but for the column: slots whose xslot
                    // is within 0.01 and that start below a.
                    if (Math.abs(a.xslot - b.xslot) <= 0.01f && a.yslot < b.yslot)
                    {
                        float tempW = b.yslot - 0.01f - a.yslot;
                        if ((tempW < a.hslot && a.hslot > 0) || a.hslot < 0)
                            a.hslot = tempW;
                    }
                }
            }
        }
    }


    synchronized public void savePhotoSlotCache2Real()
    {
        for (int i=0; i<m_photoSlotsCache.size(); i++)
        {
            CALPhotoSlot cacheItem = m_photoSlotsCache.get(i);
            // The page receives a fresh slot object, not the cached instance, so later edits to
            // the cache do not reach the page until the next save.
            CALPhotoSlot tempItem = new CALPhotoSlot();
            tempItem.copy(cacheItem);
            page.setPhotoSlot(cacheItem.pslotName, tempItem);
            page.updateOppositeLayoutModeSlotData(cacheItem);
        }
        if (null != photoBookListener)
        {
            // The dirty flag is handed over and reset only when a listener exists. Otherwise it is
            // kept for a later save.
            photoBookListener.setDirty(m_isDirty);
            m_isDirty = false;
        }
    }


    protected void savePhotoSlotReal2Cache()
    {
        // The cache is cleared even when the page has no slot list, in which case it stays empty.
        if (m_photoSlotsCache.size() > 0)
            m_photoSlotsCache.clear();

        ArrayList<CALPhotoSlot> photoSlots = page.getPhotoSlotList();
        if (null == photoSlots)
        {
            Log.e(TAG, "savePhotoSlotReal2Cache--->photoSlots == null");
            return;
        }
        for (CALPhotoSlot slot : photoSlots)
        {
            CALPhotoSlot temp = new CALPhotoSlot(slot);
            m_photoSlotsCache.add(temp);
        }
    }


    protected void showWarningBtn(boolean show)
    {
        for (int i = 0; i < m_photoSlotsCache.size(); i++)
        {
            CALPhotoSlot slot = m_photoSlotsCache.get(i);
            ImageView warningView = photoSlotWarningViews.get(slot.pslotName);
            if (warningView != null)
            {
                // For social books the show argument is ignored, and visibility follows
                // needShowLowResInSocialBook(). Slots without a warning view are skipped.
                if (photoBook != null && photoBook.isSocialBook())
                    warningView.setVisibility((needShowLowResInSocialBook())? VISIBLE: GONE);
                else
                    warningView.setVisibility((show)? VISIBLE: GONE);
            }
        }
    }

    protected void swapPhoto(final CALImageTouchView from, final CALImageTouchView to){

        // This ignores calls while a swap animation is running. The flag is set only in
        // onAnimationStart.
        if (isSwapping){
            Log.e(TAG, "swapPhoto: isSwapping = true");
            return;
        }

        // The early exits below still call onSwapPhotoFinished, so the drag overlay is removed.
        if (from == null)
            {
                onSwapPhotoFinished();
                Log.e(TAG, "swapPhoto--->from==null!");
                return;
            }
        if (to == null)
            {
                onSwapPhotoFinished();
                Log.e(TAG, "swapPhoto--->to==null!");
                return;
            }

        final String pslotName_from = (String) from.getTag();
        final String pslotName_to = (String) to.getTag();

        Log.d(TAG, "swapPhoto--->" + pslotName_from + " to " + pslotName_to);
        if (pslotName_from.equalsIgnoreCase(pslotName_to))
            {
                Log.d(TAG, "swapPhoto--->same slot!");
                onSwapPhotoFinished();
                return;
            }

        final CALPhotoEditHelper maskHelper_from = from.getMaskHelper();
        final CALPhotoEditHelper maskHelper_to = to.getMaskHelper();

        CALPhoto photo_from = page.getPhoto(pslotName_from);
        CALPhoto photo_to = page.getPhoto(pslotName_to);

        // A view that is about to receive an empty slot loses its mask helper, so no stale crop
        // carries over.
        if (photo_from == null) {
            to.removeMaskHelper();
        }

        if (photo_to== null) {
            from.removeMaskHelper();
        }

        if (photo_from == null){
            Log.e(TAG, "swapPhoto--->photo_from==null!");
        }
        else {
            // The model swap: each photo is reassigned to the other slot's name.
            photo_from.setSlotIndex(pslotName_to);
        }

        if (photo_to== null){
            Log.e(TAG, "swapPhoto--->photo_to==null!");
        }
        else {
            photo_to.setSlotIndex(pslotName_from);
        }

        // The bitmaps are read before setPhoto below replaces the views' drawables. Reordering
        // these steps would animate the wrong images.
        Bitmap bitmap_from = (from.getDrawable() != null)? ((BitmapDrawable)from.getDrawable()).getBitmap(): null;
        CALPhotoEditHelper dragMaskHelper = getSlotEditHelper(getPhotoSlotBySlotName(pslotName_to), mDragImageView, bitmap_from);

        final CALImageTouchView secondDragImageView = new CALImageTouchView(getContext());
        secondDragImageView.setSlotName(pslotName_to);
        secondDragImageView.setPhotoEditListener(this);

        Bitmap bitmap_to = (to.getDrawable() != null)? ((BitmapDrawable)to.getDrawable()).getBitmap(): null;
        CALPhotoEditHelper secondDragMaskHelper = getSlotEditHelper(getPhotoSlotBySlotName(pslotName_from), secondDragImageView, bitmap_to);

        List<Animator> animationList = new ArrayList<Animator>();

        FrameLayout.LayoutParams fromParams = getLayoutParamsBySlot(getPhotoSlotBySlotName(pslotName_from));
        FrameLayout.LayoutParams toParams = getLayoutParamsBySlot(getPhotoSlotBySlotName(pslotName_to));

        // dragView 显示替换其中 一个view 动画 (从这个view 的位置替换一个位置)
        if (mFrameLayout != null){
            // The displaced image is animated by a separate view. It starts at the destination
            // slot and moves into the source slot.
            animationList.add(createSecondDragViewAnimation(to, secondDragImageView, fromParams, toParams, maskHelper_to, secondDragMaskHelper));

            // 显示
            mFrameLayout.bringChildToFront(mDragImageView);
        }

        // 创建动画所需要的window params
        WindowManager.LayoutParams toWindowParams = new WindowManager.LayoutParams();

        toWindowParams.format = PixelFormat.TRANSLUCENT;
        toWindowParams.gravity = Gravity.TOP | Gravity.LEFT;

        toWindowParams.x = mOffset2Left + toParams.leftMargin;
        // These are overlay coordinates: the page offset plus the slot's margins, minus the status
        // bar height when the status bar is shown.
        toWindowParams.y = mOffset2Top - (CommonUtils.isStatusBarShown(getContext())?mStatusHeight:0) + toParams.topMargin;
        toWindowParams.width = toParams.width;
        toWindowParams.height = toParams.height;

        animationList.add(createDragimageAnimations(toWindowParams));

        if (maskHelper_from != null){
            mDragImageView.setScaleType(ImageView.ScaleType.MATRIX);
            mDragImageView.setInitialMaskHelper(maskHelper_from);
            Animator a = mDragImageView.getAnimatorToMaskHelper(dragMaskHelper, true);
            if (a != null){
                animationList.add(a);
            }
        }
        else{
            mDragImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        from.setPhoto(photo_to);
        to.setPhoto(photo_from);

        // The destination view is hidden while the displaced copy animates out of it.
        // onAnimationEnd shows it again.
        to.setVisibility(View.GONE);

        refresh();

        // The refresh of the synced page is deferred to a later message and skipped for spine
        // views. mSyncPageView is read when the runnable runs, not when it is posted.
        if (mFlag == null || !mFlag.isSpineView) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (mSyncPageView != null) {
                        mSyncPageView.refresh();
                    }
                }
            });
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animationList);
        // On an AnimatorSet, the duration also applies to every child, including the nested sets
        // from createSecondDragViewAnimation, which set none of their own.
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isSwapping = true;
            }

            // Android calls onAnimationEnd after onAnimationCancel as well. The cancel call
            // returns early because isSwapping is still true, so cleanup happens here. isSwapping
            // must be cleared before onSwapPhotoFinished, or the drag image is never removed.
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


    protected void onSwapPhotoFinished(){
        // This returns early while the swap animation runs. The real cleanup happens from
        // onAnimationEnd.
        if (isSwapping){
            Log.e(TAG, "onSwapPhotoFinished: isSwapping = true");
            return;
        }

        if (m_gesture_imageView != null)
            m_gesture_imageView.setVisibility(View.VISIBLE);

        removeDragImage();
    }


    // 创建从 imageview1的坐标 移到 imageview2 (fromName) 坐标和尺寸的动画
    protected AnimatorSet createDragimageAnimations(final WindowManager.LayoutParams toParam){

        final int start_width = mDragImageViewParam.width;
        final int start_height = mDragImageViewParam.height;
        final int start_left = mDragImageViewParam.leftMargin;
        // Despite its name, this holds the top margin.
        final int start_right = mDragImageViewParam.topMargin;

        ValueAnimator valueAnimator_left = ValueAnimator.ofInt(start_left, toParam.x);
        valueAnimator_left.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int val = (Integer)animation.getAnimatedValue();
                mDragImageViewParam.leftMargin = val;

                // Only the left animator pushes the layout. Top, width and height write into the
                // same params object and reach the screen on the next left update. This relies on
                // all four animators running together.
                mFrameLayout.updateViewLayout(mDragImageView, mDragImageViewParam);
            }
        });

        ValueAnimator valueAnimator_top = ValueAnimator.ofInt(start_right, toParam.y);
        valueAnimator_top.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int val = (Integer)animation.getAnimatedValue();
                mDragImageViewParam.topMargin = val;

            }
        });


        ValueAnimator valueAnimator_width = ValueAnimator.ofInt(start_width, toParam.width);
        valueAnimator_width.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer)animation.getAnimatedValue();
                mDragImageViewParam.width = val;
            }
        });

        ValueAnimator valueAnimator_height = ValueAnimator.ofInt(start_height, toParam.height);
        valueAnimator_height.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int val = (Integer)animation.getAnimatedValue();
                mDragImageViewParam.height = val;

            }
        });


        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(valueAnimator_left, valueAnimator_top, valueAnimator_width, valueAnimator_height);

        return animationSet;
    }


    // 创建 第二个拖动的图片 水平移动到null 的位置, 同时启动到另外一个形状的动画
    protected AnimatorSet createSecondDragViewAnimation(CALImageTouchView from, final CALImageTouchView secondDragImageView, FrameLayout.LayoutParams fromParam, FrameLayout.LayoutParams toParam, CALPhotoEditHelper fromMaskHelper, CALPhotoEditHelper toMaskHelper){

        secondDragImageView.setImageBitmap(((BitmapDrawable)from.getDrawable()).getBitmap());

        if (fromMaskHelper != null) {
            secondDragImageView.setInitialMaskHelper(fromMaskHelper);
        }
        else{
            secondDragImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }


        // the second view starts at toParam's slot and moves to fromParam's slot
        final FrameLayout.LayoutParams fromLayoutParams = new FrameLayout.LayoutParams(toParam.width, toParam.height);
        fromLayoutParams.leftMargin = mOffset2Left + toParam.leftMargin;
        fromLayoutParams.topMargin = mOffset2Top + toParam.topMargin - (CommonUtils.isStatusBarShown(getContext())?mStatusHeight:0);

        final FrameLayout.LayoutParams toLayoutParams = new FrameLayout.LayoutParams(fromParam.width, fromParam.height);
        toLayoutParams.leftMargin = mOffset2Left + fromParam.leftMargin;
        toLayoutParams.topMargin = mOffset2Top - (CommonUtils.isStatusBarShown(getContext())?mStatusHeight:0) + fromParam.topMargin;
        toLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        mFrameLayout.addView(secondDragImageView);

        ValueAnimator valueAnimator_left = ValueAnimator.ofInt(fromLayoutParams.leftMargin, toLayoutParams.leftMargin);

        ValueAnimator valueAnimator_top = ValueAnimator.ofInt(fromLayoutParams.topMargin, toLayoutParams.topMargin);

        ValueAnimator valueAnimator_width = ValueAnimator.ofInt(fromLayoutParams.width, toLayoutParams.width);

        ValueAnimator valueAnimator_height = ValueAnimator.ofInt(fromLayoutParams.height, toLayoutParams.height);

        valueAnimator_left.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                toLayoutParams.leftMargin = val;
                // toLayoutParams is both the animation target and the live params object. The
                // start values were already copied into the animators, so changing it here is
                // intentional.
                mFrameLayout.updateViewLayout(secondDragImageView, toLayoutParams);

            }
        });
        valueAnimator_top.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                toLayoutParams.topMargin = val;
            }
        });
        valueAnimator_width.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                toLayoutParams.width = val;
            }
        });
        valueAnimator_height.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                toLayoutParams.height = val;
            }
        });

        final Animator animator_maskHelper = secondDragImageView.getAnimatorToMaskHelper(toMaskHelper, true);

        List<Animator> animatorsList = new ArrayList<Animator>();
        animatorsList.add(valueAnimator_left);
        animatorsList.add(valueAnimator_top);
        animatorsList.add(valueAnimator_width);
        animatorsList.add(valueAnimator_height);

        if (animator_maskHelper != null){
            animatorsList.add(animator_maskHelper);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorsList);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                mFrameLayout.removeView(secondDragImageView);
            }
        });

        return animatorSet;
    }


    protected void createDragImage(Bitmap bitmap, int x, int y)
    {
        // 创建LayoutParams
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT; //图片之外的其他地方透明
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The stored transparency is raised before use: values up to 60 gain 20, 61..75 gain 10,
        // and the result is capped at 100. The default 75 gives 85, that is alpha 0.85.
        int fAlpha = CALPersistData.instance().getInt("page_dragging_transparency", 75);
        if (fAlpha <= 60)
            fAlpha += 20;
        else if (fAlpha <= 75)
            fAlpha += 10;
        if (fAlpha > 100)
            fAlpha = 100;
        mWindowLayoutParams.alpha = fAlpha / 100f; //透明度
        // The overlay takes no touches or focus, so the gesture keeps reaching the page
        // underneath.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        mWindowLayoutParams.width = LayoutParams.MATCH_PARENT;
        mWindowLayoutParams.height = LayoutParams.MATCH_PARENT;

        int statusBarHeight = 0;
        try {
            View contentView =  ((ViewGroup)getRootView()).getChildAt(0);
            // If anything here throws, statusBarHeight stays 0.
            statusBarHeight = CALUtils.getViewLocation(contentView);
        } catch (Exception e){
            e.printStackTrace();
        }

        mWindowLayoutParams.x = 0;
        mWindowLayoutParams.y = mStatusHeight;

        mDragImageViewParam = new FrameLayout.LayoutParams(mWindowLayoutParams.width, mWindowLayoutParams.height);
        // The drag image is DRAG_SCALE pixels larger than the slot. Shifting it by half of that
        // keeps it centred over the finger's grab point.
        mDragImageViewParam.leftMargin = x - mPoint2ItemLeft + mOffset2Left + statusBarHeight - DRAG_SCALE/2;
        mDragImageViewParam.topMargin = y - mPoint2ItemTop + mOffset2Top - DRAG_SCALE/2 - (CommonUtils.isStatusBarShown(getContext())?(mStatusHeight):0); // 不需要减去TitleView的高度(mStatusHeight + mTitleHeight)
        mDragImageViewParam.gravity = Gravity.TOP | Gravity.LEFT;

        if (m_gesture_imageView != null) {
            CALPhotoSlot slot = getSelectedPhotoSlot();
            mDragImageViewParam.width = CommonUtils.mathRound2Int(slot.wslot * width + DRAG_SCALE);
            mDragImageViewParam.height = CommonUtils.mathRound2Int(slot.hslot * halfHeight + DRAG_SCALE);
        } else {
            mDragImageViewParam.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            mDragImageViewParam.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }

        mDragImageView = new CALImageTouchView(getContext());

        mDragImageView.setImageBitmap(bitmap);
        // The same alpha is set on the image and on its parent FrameLayout. View alphas multiply,
        // so the image draws at roughly alpha squared, for example 0.85 * 0.85 ≈ 0.72.
        mDragImageView.setAlpha(mWindowLayoutParams.alpha);

        mFrameLayout = new FrameLayout(getContext());
        mFrameLayout.setAlpha(mWindowLayoutParams.alpha);
        mFrameLayout.addView(mDragImageView, mDragImageViewParam);

        // mWindowManager must already be set; it is used here without a check.
        mWindowManager.addView(mFrameLayout, mWindowLayoutParams);
    }


    protected void removeDragImage()
    {
        // This does nothing during a swap animation. onSwapPhotoFinished calls it again once the
        // animation ends.
        if (isSwapping){
            Log.e(TAG, "removeDragImage: isSwapping = true");
            return;
        }

        if (mDragImageView != null)
        {
            // Removal is posted to run later on this view's thread. The fields are cleared only
            // when the runnable runs.
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    if ((mWindowManager != null) && (mFrameLayout != null))
                        mWindowManager.removeView(mFrameLayout);
                    mDragImageView = null;
                    mFrameLayout = null;
                }
            });
        }
    }



    protected void onDragItem(int x, int y) {
        Log.e(TAG, "onDragItem--->" + x + ", " + y);
        if (null == mDragImageView || mFrameLayout == null) {
            Log.e(TAG, "onDragItem--->mDragImageView==null || mFrameLayout == null");
            return;
        }

        int offsetToFingerY = 0;

        CALImageTouchView imageView = getImageViewByXY(x, y);
        if (null != imageView && null != imageView.getTag()) {
            // The target slot changes only when the photo under the finger differs from
            // m_previousDrawPhotoSlotName, so invalidate() is not called on every move inside the
            // same slot.
            if (!imageView.getTag().equals(m_previousDrawPhotoSlotName)) {
                mCurrentTargetSlotName = (String) imageView.getTag();
                invalidate();
            }
        }
        int screenOffsetX = 0;
        // If the root view lookup fails, screenOffsetX stays 0 and the drag image is placed as if
        // the content starts at the screen's left edge.
        try {
            ViewGroup rootView = (ViewGroup) getRootView();
            View curView = rootView.getChildAt(0);
            screenOffsetX = CALUtils.getViewLocation(curView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The drag image is centred under the finger: DRAG_SCALE / 2 is taken off both margins,
        // and mPoint2ItemLeft/Top (finger to item) and mOffset2Left/Top (item to image) keep the
        // grab point fixed. For example, x = 500, mPoint2ItemLeft = 40, mOffset2Left = 10,
        // screenOffsetX = 0 and DRAG_SCALE = 100 give leftMargin 420.
        mDragImageViewParam.leftMargin = x - mPoint2ItemLeft + mOffset2Left + screenOffsetX - DRAG_SCALE / 2;
        // The status bar height comes off only while the bar shows. With the bar hidden, the touch
        // y and the overlay's origin already line up.
        mDragImageViewParam.topMargin = y - mPoint2ItemTop + mOffset2Top - offsetToFingerY - DRAG_SCALE / 2
                - (CommonUtils.isStatusBarShown(getContext()) ? mStatusHeight : 0);

        mFrameLayout.updateViewLayout(mDragImageView, mDragImageViewParam);
    }



    public void enterCropOrientationMode() {
        setIsChangeLayoutEditMode(true);
        setIsDrawFocusBorder(true);
        // An existing gesture view is reused. Only when none is set is one looked up, and if that
        // also fails, nothing is cached or redrawn.
        if (null == m_gesture_imageView)
            m_gesture_imageView = getM_gesture_imageView();

        if (m_gesture_imageView == null)
            return;

        // The slot state is cached before the redraw, so the crop or orientation edit starts from
        // the current values.
        savePhotoSlotReal2Cache();

        invalidate();
    }


    public void exitCropOrientationMode() {
        setIsChangeLayoutEditMode(false);
        setIsDrawFocusBorder(false);
        invalidate();
    }


    public void enterReplacePhotoMode(String slotName) {
        setIsChangeLayoutEditMode(false);
        setIsDrawFocusBorder(true);
        // Replace mode needs the view bound to this slot name. An unknown name leaves the focus
        // border set but saves no cache.
        m_gesture_imageView = (CALImageTouchView) getImageViewByPhotoSlotName(slotName);
        if (m_gesture_imageView == null)
            return;

        savePhotoSlotReal2Cache();
        invalidate();
    }


    public void setCoverPngColor(int colorOnBg){
        if(graphicSlotViews == null || graphicSlotViews.size() <= 0){
            Log.e(TAG,"setCoverPngColor--->graphicSlotViews==null!");
            return;
        }else{
            if (getWDPage() == null) {
                Log.e(TAG, "setCoverPngColor: page is null");
                return;
            }
        }

        for (final Map.Entry<String, ImageView> entry : graphicSlotViews.entrySet()) {
            CALGraphicSlot slot = getGraphicSlotBySlotName(entry.getKey());
            if (slot == null || entry.getValue() == null) {
                continue;
            }

            entry.getValue().setScaleType(ImageView.ScaleType.FIT_XY);

            // Raster elements are tinted through a wrapped drawable, with their own colour where
            // the page gives one. Other graphics use a MULTIPLY colour filter with colorOnBg.
            if (slot.isRasterElement()) {
                int rastColor = colorOnBg;
                // When colour detection applies, a slot with no detected colour yet is skipped and
                // keeps whatever tint it had.
                if (getWDPage().shouldDetectColorForRaster() || slot.isOverlapOnPhoto()) {
                    if (!TextUtils.isEmpty(getWDPage().getOverlappedRasterColor(slot.gslotName))) {
                        rastColor = CommonUtils.colorWithHexString(getWDPage().getOverlappedRasterColor(slot.gslotName));
                    } else {
                        continue;
                    }

                } else {
                    String colorString =
                            getWDPage().getRasterElementColorByRasterKeyConsiderCaptionColor(slot.gslotName);

                    if (!TextUtils.isEmpty(colorString)) {
                        rastColor = CommonUtils.colorWithHexString(colorString);
                    }
                }
                Drawable drawable = entry.getValue().getDrawable();
                if (drawable != null) {
                    drawable = DrawableCompat.wrap(drawable);
                    entry.getValue().clearColorFilter();
                    DrawableCompat.setTint(drawable, rastColor);
                    drawable.invalidateSelf();
                    entry.getValue().setImageDrawable(drawable);
                }

                continue;
            }


            // Slots shown as original keep their own colours: the filter is cleared and no
            // multiply is applied.
            if (slot.isShowOriginal()) {
                entry.getValue().clearColorFilter();
                continue;
            }

            Drawable drawable = entry.getValue().getDrawable();
            if (drawable != null) {
                // The drawable is unwrapped to remove any tint left from an earlier raster pass,
                // so only the multiply filter below colours it.
                drawable = DrawableCompat.unwrap(drawable);
                drawable.invalidateSelf();
                entry.getValue().setImageDrawable(drawable);
            }
            entry.getValue().setColorFilter(colorOnBg, PorterDuff.Mode.MULTIPLY);
        }

    }



    private void setPngBgDrawable(final CALPage originalPage, final String patternfile, final Bitmap pngBgBitmap, final CALGraphicSlot slot, final ImageView slotView) {
        loadImageByPath(patternfile, slotView, new FPImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                onPhotoLoadComplete(slot.gslotName);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                if (loadedImage == null) {
                    onPhotoLoadComplete(slot.gslotName);
                    return;
                }

                // The page's pattern may have changed while this load ran. A result for an old
                // pattern is dropped and onPhotoLoadComplete is not called here.
                if (!TextUtils.equals(patternfile, originalPage.getPatternFile())) {
                    Log.e(TAG, "onLoadingComplete: pageview png loaded too late");
                    return;
                }

                // Slot fractions are clamped to the 0..1 page box before cropping. For example,
                // xslot = 0.8 and wslot = 0.3 give w = 0.2; on a 1000 px wide pattern that crops
                // from x 800, 200 px wide.
                float left = slot.xslot < 0 ? 0 : slot.xslot;
                float top = slot.yslot < 0 ? 0 : slot.yslot;
                float w = left + slot.wslot > 1.0f ? 1.0f - left : slot.wslot;
                float h = top + slot.hslot > 1.0f ? 1.0f - top : slot.hslot;

                int bgLeft = CommonUtils.mathRound2Int(loadedImage.getWidth() * left);
                int bgTop = CommonUtils.mathRound2Int(loadedImage.getHeight() * top);
                int bgWidth = CommonUtils.mathRound2Int(loadedImage.getWidth() * w);
                int bgHeight = CommonUtils.mathRound2Int(loadedImage.getHeight() * h);

                // Rounding each value on its own can push left + width one pixel past the bitmap
                // edge, and createBitmap would then throw, so the size is trimmed.
                if ((bgLeft + bgWidth) > loadedImage.getWidth()) {
                    bgWidth = loadedImage.getWidth() - bgLeft;
                }

                if ((bgTop + bgHeight) > loadedImage.getHeight()) {
                    bgHeight = loadedImage.getHeight() - bgTop;
                }

                // An empty or negative crop region returns without setting a bitmap and without
                // calling onPhotoLoadComplete.
                if (bgLeft < 0 || bgTop < 0 || bgWidth <= 0 || bgHeight <= 0)
                    return;

                Bitmap bgBitmap = Bitmap.createBitmap(loadedImage, bgLeft, bgTop, bgWidth, bgHeight);

                int bgImageWidth = CommonUtils.mathRound2Int(width * w);
                int bgImageHeight = CommonUtils.mathRound2Int(halfHeight * h);
                if (bgImageWidth > 0 && bgImageHeight > 0) {
                    Bitmap finalBitmap = Bitmap.createBitmap(bgImageWidth, bgImageHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(finalBitmap);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    Xfermode mode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
                    canvas.drawColor(Color.TRANSPARENT);
                    // The separate layer makes MULTIPLY blend the png only with the cropped
                    // pattern just drawn, not with anything else on the canvas.
                    int saveCount = canvas.saveLayer(new RectF(0, 0, bgImageWidth, bgImageHeight), paint,
                            Canvas.ALL_SAVE_FLAG);

                    canvas.drawBitmap(bgBitmap, null, new RectF(0, 0, bgImageWidth, bgImageHeight), paint);
                    // Draw order matters: the pattern goes in first with the normal mode, then the
                    // png is multiplied over it.
                    paint.setXfermode(mode);
                    canvas.drawBitmap(pngBgBitmap, null, new RectF(0, 0, bgImageWidth, bgImageHeight), paint);
                    paint.setXfermode(null);
                    canvas.restoreToCount(saveCount);
                    slotView.setImageBitmap(finalBitmap);

                    slotView.setScaleType(ImageView.ScaleType.FIT_XY);
                    slotView.clearColorFilter();
                    onPhotoLoadComplete(slot.gslotName);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Log.d(TAG,"  setPngBgDrawable   onLoadingCancelled: ");
            }
        }, slot.useHighResImage());
    }


    public CALCaptionSlot getCaptionSlotBySlotName(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "getCaptionSlotBySlotName--->slotName = null!");
            return null;
        }
        CALLayoutTemplate template = page.getLayoutTemplate();
        if (template != null) {
            ArrayList<CALCaptionSlot> slotList =
                    template.getLayoutTemplateCaptionSlots(page.getLayout());

            if (slotList != null) {
                for (CALCaptionSlot ms : slotList) {
                    if (ms.pslotName.equals(slotName)) {
                        return ms;
                    }
                }
            }
        }

        // "dedication" is not a template slot. It is looked up on the page only after the template
        // search finds nothing.
        if (TextUtils.equals(slotName, "dedication")) {
            return page.getDedicationSlot();
        }

        return null;
    }


    /**
     * Returns null when the slot or text view is missing. Otherwise it fills the shared calculator
     * with this slot's values on every call.
     */
    protected CALTextFontSizeCalculator.TextFontParam refreshCaptionContentAndFontSize(com.zalrolix.calendar.mode.CALCaptionSlot slot, TextView editText) {
        if (slot == null || editText == null) {
            Log.e(TAG, "refreshCaptionFontSize--->slot==null || editText==null!");
            return null;
        }

        if (m_textFontSizeCaulator == null) {
            m_textFontSizeCaulator = new CALTextFontSizeCalculator();
        }

        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

        m_textFontSizeCaulator.slotKey = slot.pslotName;
        m_textFontSizeCaulator.pageSize = new SizeF(width, halfHeight);
        m_textFontSizeCaulator.page = getWDPage();
        m_textFontSizeCaulator.textContent = editText.getText() == null ? "" : editText.getText().toString();
        m_textFontSizeCaulator.isCover = (page.getPageType() == CALPage.PageType.CoverFront);
        // The text box is the slot's fraction of the page size in pixels. It is replaced below for
        // spine slots.
        m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, width * slot.wslot, halfHeight * slot.hslot);
        m_textFontSizeCaulator.screenBounds = new RectF(0, 0, screenWidth, screenHeight);
        m_textFontSizeCaulator.isInEditTextScreen = false;

        //spine图
        if (mFlag != null && mFlag.isSpineView && slot instanceof CALSpineSlot) {
            com.zalrolix.calendar.mode.CALSpineSlot spineSlot = CALDimensionHelper.getInstance().getSpineSlot();
            m_textFontSizeCaulator.isCoverSpine = true;
            // On the spine, halfHeight serves as the spine width and the height is halfHeight *
            // ratio. For example, halfHeight 1000 and ratio 0.05 give a 1000 x 50 spine, and the
            // slot bounds are fractions of that box.
            m_textFontSizeCaulator.spineWidth = halfHeight;
            m_textFontSizeCaulator.spineHeight = halfHeight * spineSlot.ratio;
            m_textFontSizeCaulator.textSlotBounds = new RectF(m_textFontSizeCaulator.spineWidth * spineSlot.xslot,
                    m_textFontSizeCaulator.spineHeight * spineSlot.yslot,
                    m_textFontSizeCaulator.spineWidth * spineSlot.xslot + m_textFontSizeCaulator.spineWidth * spineSlot.wslot,
                    m_textFontSizeCaulator.spineHeight * spineSlot.yslot + m_textFontSizeCaulator.spineHeight * spineSlot.hslot);
            return m_textFontSizeCaulator.runForSpine();
        } else {
            return m_textFontSizeCaulator.run();
        }

    }


    protected CALTextFontSizeCalculator.MultiLineTextParam refreshSocialCaptionContentAndFontSize(com.zalrolix.calendar.mode.CALCaptionSlot slot, TextView editText) {
        if (slot == null || editText == null) {
            Log.e(TAG, "refreshSocialCaptionContentAndFontSize--->slot==null || editText==null!");
            return null;
        }
        if (m_textFontSizeCaulator == null) {
            m_textFontSizeCaulator = new CALTextFontSizeCalculator();
        }

        // Social captions measure against the calculator's baseline screen size, not the window's
        // display size.
        SizeF screenSize = CALTextFontSizeCalculator.getScreenBaseLineSize(getContext());

        m_textFontSizeCaulator.slotKey = slot.pslotName;
        m_textFontSizeCaulator.pageView = this;
        m_textFontSizeCaulator.page = getWDPage();
        m_textFontSizeCaulator.textContent = editText.getText() == null ? "" : editText.getText().toString();
        m_textFontSizeCaulator.isCover = (page.getPageType() == CALPage.PageType.CoverFront);
        m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, width * slot.wslot, halfHeight * slot.hslot);
        m_textFontSizeCaulator.screenBounds = new RectF(0, 0, screenSize.getWidth(), screenSize.getHeight());
        m_textFontSizeCaulator.isInEditTextScreen = false;

        return m_textFontSizeCaulator.getMultiLineParam(slot.captionType == CALCaptionSlot.CaptionType.Comments);
    }


    public static void getProperCaptionColorForCover(CALPageView pageView, CALPage page) {
        if (page == null) {
            return;
        }
        CALLayoutTemplate template = page.getLayoutTemplate();

        try {
            ArrayList<com.zalrolix.calendar.mode.CALCaptionSlot> slotList =
                    template.getLayoutTemplateCaptionSlots(page.getLayout());
            if (slotList == null || slotList.size() <= 0) {
                return;
            }
            String colorHex = null;
            // In an overlapping layout, one colour is sampled from the first photo under the first
            // caption slot. It is then applied to every caption on the page.
            if (template.isLayoutOverlap()) {
                List<?> slots = page.getPhotoSlotList();
                if (slots != null && slots.size() > 0) {
                    ImageView iv = pageView.getImageViewByPhotoSlot((CALPhotoSlot) slots.get(0));
                    if (iv != null) {
                        Bitmap bm = CALUtils.getImageViewBitmap(iv);
                        if (bm != null) {
                            colorHex = detectCaptionColor(page, (CALPhotoSlot) slots.get(0),
                                    slotList.get(0), bm);
                        }

                    }
                }
            }
            // The fallback is the first developer caption colour for this background, or white
            // when there is none.
            String whiteHex = CommonUtils.hexStringForColor(Color.WHITE);
            int[] colors = CALDeveloperPreferences.getCatptionColors(CommonUtils.hexStringForColor(page.getBgColor()));
            if (colors != null && colors.length > 0) {
                whiteHex = CommonUtils.hexStringForColor(colors[0]);
            }
            // Detected colours are cached per overlapped photo slot, so a photo is sampled only
            // once even when several captions lie on it.
            HashMap<String, String> overlapedColor = new HashMap<String, String>();
            for (CALCaptionSlot slot : slotList) {
                CALCaption caption = page.getCaption(slot.pslotName);
                if (caption != null) {
                    try {
                        if (template.isLayoutOverlap()) {
                            if (!TextUtils.isEmpty(colorHex)) {
                                caption.setColor(colorHex);
                            } else {
                                caption.setColor(whiteHex);
                            }
                            continue;
                        }
                        if (slot.isOverlapOnPhoto()) {
                            if (!TextUtils.isEmpty(overlapedColor.get(slot.overlapSlotName))) {
                                caption.setColor(overlapedColor.get(slot.overlapSlotName));
                            } else {
                                ImageView iv = pageView.getImageViewByPhotoSlot(page.getPhotoSlot(slot.overlapSlotName));
                                Bitmap bm = iv != null ? CALUtils.getImageViewBitmap(iv) : null;
                                String color = detectCaptionColor(page, page.getPhotoSlot(slot.overlapSlotName),
                                        slot, bm);
                                if (!TextUtils.isEmpty(color)) {
                                    overlapedColor.put(slot.overlapSlotName, color);
                                    caption.setColor(color);
                                } else {
                                    caption.setColor(whiteHex);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The refresh runs only when every step above finished. Any exception skips it, and
            // captions already recoloured keep their new colour.
            pageView.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static String detectCaptionColor(CALPage page, CALPhotoSlot photoSlot, CALSlot captionSlot, Bitmap curImageBitmap) {

        if (photoSlot == null || captionSlot == null || curImageBitmap == null)
            return null;

        // textRegion is in fractions of the bitmap and is scaled to pixels below.
        RectF textRegion = page.findTextAreaOnPhoto(curImageBitmap.getWidth(), curImageBitmap.getHeight(), captionSlot, photoSlot);

        if (textRegion == null)
            return null;

        Rect rect = new Rect(CommonUtils.mathRound2Int(curImageBitmap.getWidth() * textRegion.left),
                CommonUtils.mathRound2Int(curImageBitmap.getHeight() * textRegion.top),
                CommonUtils.mathRound2Int(curImageBitmap.getWidth() * textRegion.right),
                CommonUtils.mathRound2Int(curImageBitmap.getHeight() * textRegion.bottom));

        // A region reaching past the bitmap returns null, and the caller then uses its fallback
        // colour.
        if (rect.bottom > curImageBitmap.getHeight() ||
                rect.right > curImageBitmap.getWidth())
            return null;

        return CommonUtils.hexStringForColor(ColorUtil.getTextColorOnImage(curImageBitmap, rect));
    }


    /**
     * Identifies a PNG source by its path, page view size, template and page index
     */
    private static class PngTag {

        String pngPath = null;
        SizeF pageViewSize = new SizeF(0, 0);
        private String templateId;
        private int pageIndex;

        public PngTag(String pngpath, SizeF pageViewSize, String templateId, int pageIndex) {
            this.pngPath = pngpath;
            this.pageViewSize = pageViewSize;
            this.templateId = templateId;
            this.pageIndex = pageIndex;
        }

		@Override
		public boolean equals(Object o) {
			{
				if (o == null) {
					return false;
				}
				if (!(o instanceof PngTag)) {
					return false;
				}
				PngTag tag = (PngTag) o;
				// A null size on either side never matches.
				if (null == tag.pageViewSize) {
					return false;
				}
				if (null == pageViewSize) {
					return false;
				}
				boolean isSame = false;
				// Two tags match only when path, width, height, page index and template id all
				// match. TextUtils.equals treats two null template ids as equal.
				isSame = tag.pngPath.equals(pngPath) && tag.pageViewSize.width == pageViewSize.width && tag.pageViewSize.height == pageViewSize.height && TextUtils.equals(tag.templateId, templateId) && tag.pageIndex == pageIndex ? true : false;
				return isSame;
			}
		}
    }


    /**
     * Set the fit init option of the photo edit helper
     *
     * @param photoSlot - photo slot
     * @param photo - photo
     * @param photoEditHelper - photo edit helper
     */
    public void updatePhotoEditHelperFitInit(CALPhotoSlot photoSlot, CALPhoto photo, CALPhotoEditHelper photoEditHelper) {
        if (photoSlot==null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoSlot==null!");
            return;
        }

        if (photoEditHelper==null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoEditHelper==null!");
            return;
        }

        // The helper's fit option is set only when the photo carries edit info, otherwise it is
        // left as it was.
        if ((photo!=null)&&(photo.getEditInfo()!=null)) {
            photoEditHelper.setFitInit(photo.getEditInfo().fit_init);
        }
    }


    /**
     * @deprecated Override if necessary
     * @param photoEditHelper
     */
    @Deprecated
    protected void setPhotoScaleOption(CALPhotoEditHelper photoEditHelper) {
    }




    /**
     * refresh text to wrap
     *
     * @param textWrapSlot
     */
    protected void refreshTextWrap(CALTextWrapSlot textWrapSlot) {
        if (textWrapSlot == null) {
            Log.e(TAG, "refreshTextWrap: textWrapSlot == null");
            return;
        }

        ImageView textWrapView = this.textWrapViews.get(textWrapSlot.wslotName);
        // Slot geometry is stored as fractions: x and width scale by width, y and height by
        // halfHeight. For example, width 1000 and wslot 0.25 give a 250 px wide view.
        LayoutParams params = new LayoutParams(CommonUtils.mathRound2Int(this.width * textWrapSlot.wslot), CommonUtils.mathRound2Int(this.halfHeight * textWrapSlot.hslot));
        params.leftMargin = CommonUtils.mathRound2Int(this.width * textWrapSlot.xslot);
        params.topMargin = CommonUtils.mathRound2Int(this.halfHeight * textWrapSlot.yslot);
        // One view is kept per wslotName, so a repeat refresh only moves and resizes it. The
        // background colour is applied only when the view is first created.
        if (textWrapView != null) {
            updateViewLayout(textWrapView, params);
        } else
        {
            textWrapView = new ImageView(getContext());
            textWrapView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            textWrapView.setBackgroundResource(R.drawable.cal_social_border_rectangle);
            // The bordered background resource is expected to be a GradientDrawable so that its
            // fill can be recoloured. A null colour gives a white fill.
            GradientDrawable grad = (GradientDrawable) textWrapView.getBackground();
            if (grad != null) {
                grad.setColor(textWrapSlot.color == null ? Color.WHITE : Color.parseColor(textWrapSlot.color));
            }

            addView(textWrapView, params);
            this.textWrapViews.put(textWrapSlot.wslotName, textWrapView);
        }
    }


    /**
     * refresh line (single isolated element)
     *
     * @param lineSlot
     */
    protected void refreshLine(CALLineSlot lineSlot) {
        if (lineSlot == null) {
            Log.e(TAG, "refreshLine--->lineSlot==null!");
            return;
        }

        ImageView lineView = this.lineSlotViews.get(lineSlot.pslotName);

        // The width uses the absolute span, so the ends may be given in either order. For example,
        // width 1000, start_x 0.7 and end_x 0.2 give 500 px. The thickness is always 1 dp. These
        // sizes are truncated, not rounded as in refreshTextWrap.
        LayoutParams params = new LayoutParams((int) (this.width * Math.abs(lineSlot.end_x - lineSlot.start_x)), CommonUtils.dipToPixels(AppInfo.getApplication(), 1));
        params.leftMargin = (int) (this.width * lineSlot.start_x);
        params.topMargin = (int) (this.halfHeight * lineSlot.start_y);

        if (lineView != null) {
            updateViewLayout(lineView, params);
            // Keeps an existing line above views that were added after it.
            lineView.bringToFront();
        } else {
            lineView = new ImageView(getContext());
            lineView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The line colour is parsed only when the view is created, and later refreshes keep
            // it.
            lineView.setBackgroundColor(Color.parseColor(lineSlot.color));
            addView(lineView, params);
            this.lineSlotViews.put(lineSlot.pslotName, lineView);
        }

        // Lines are shown only while the page holds at least one photo.
        if (this.page.getAllPhotos() == null || this.page.getAllPhotos().isEmpty()) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
    }


    protected boolean isLandScape() {

        if (mWindowManager != null){
            // Landscape means the display is wider than it is tall. Without a window manager this
            // is always false.
            return mWindowManager.getDefaultDisplay().getWidth() > mWindowManager.getDefaultDisplay().getHeight();
        }
        return false;
    }


    /**
     * Reset all displayed caption views
     */
    public void clearAllCaptionViews(){
        if (null != captionSlotViews){
            // This only empties the lookup maps and removes no views from the layout. Wrapper
            // views are forgotten only when text borders are shown.
            captionSlotViews.clear();

            if (needShowTextBorder){
                captionWraperViews.clear();
            }
        }

    }


    /**
     * Check if the caption position is correct
     */
    protected void checkCoverCaptionPosition(){
        CALLayoutTemplate templateLayout = page.getLayoutTemplate();
        ArrayList<CALCaptionSlot> slotList = templateLayout.getLayoutTemplateCaptionSlots(page.getLayout());
        if (slotList == null || slotList.size() <= 0){
            return;
        }

        boolean needMove = false;
        CALCaptionSlot topCaptionSlot = templateLayout.getTopCaption(page.getLayout());
        CALCaptionSlot bottomCaptionSlot = templateLayout.getBottomCaption(page.getLayout());
        try {
            CALCaption topCaption = page.getCaption(topCaptionSlot.pslotName);
            CALCaption bottomCaption = page.getCaption(bottomCaptionSlot.pslotName);
            String content1 = topCaption.getContent();
            String content2 = bottomCaption.getContent();
            // The bottom caption is moved only when the top caption is an emoji string and both
            // captions have content. A missing slot or caption throws into the catch and leaves
            // needMove false, so bottomCaptionSlot is non-null whenever it is used below.
            if (!TextUtils.isEmpty(content1) && CommonUtils.isEmojiString(content1) && !TextUtils.isEmpty(content2)){
                needMove = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (needMove){
            TextView captionVew = this.captionSlotViews.get(bottomCaptionSlot.pslotName);
            LayoutParams params = getLayoutParamsBySlot(bottomCaptionSlot);
            // The bottom caption grows by CAPTION_OFFSET on every side and then shifts down by
            // 1.25% of halfHeight. For example, with halfHeight 800 the top margin changes by 10
            // px minus CAPTION_OFFSET.
            params.leftMargin = (int) (params.leftMargin - CAPTION_OFFSET);
            params.topMargin = (int)(params.topMargin - CAPTION_OFFSET + 0.0125f * halfHeight);
            params.width = (int) (params.width + CAPTION_OFFSET * 2);
            params.height = (int) (params.height + CAPTION_OFFSET * 2);

            if (captionVew != null) {
                updateViewLayout(captionVew, params);
            }
        }
    }


    /**
     * whether the current page view is of type Square
     *
     * @return
     */
    private boolean isSquare() {
        // False whenever no page is attached.
        return this.page != null && this.page.isSquare();
    }



    @Override
    public boolean onImageLongPressed(View view) {
        // Returning false leaves the long press unconsumed.
        return false;
    }


    private boolean isEditCoverNewStyle() {
        // Only a rear cover uses the new edit style, and a front cover never does.
        if (page != null && page.isCoverFront()) {
            return false;
        } else if (page.isCoverRear()) {
            return true;
        } else {
            return false;
        }
    }


    public static void getProperRasterColorForCoverPage(CALPageView pageView, CALPage page) {
        if (page == null) {
            return;
        }

        CALLayoutTemplate template = page.getLayoutTemplate();
        // Returns early when the layout has no raster elements, because there is nothing to
        // recolour.
        List<? extends CALSlot> rasterElementSlotList = template.getRasterElementWithLayoutMode(page.getLayout());
        if (rasterElementSlotList == null || rasterElementSlotList.size() <= 0) {
            return;
        }

        List<CALPhotoSlot> photoSlots = page.getPhotoSlotList();
        String color = null;

        // for an overlapping layout, the color is detected from the first photo
        if (template.isLayoutOverlap() && photoSlots != null && photoSlots.size() > 0) {

            ImageView imageView = pageView.getImageViewByPhotoSlot(photoSlots.get(0));
            if (imageView != null) {
                Bitmap bmp = CALUtils.getImageViewBitmap(imageView);
                if (bmp != null) {
                    color = detectCaptionColor(page, photoSlots.get(0), rasterElementSlotList.get(0), bmp);
                }
            }
        }

        // Nothing below runs unless a colour was detected.
        if (!TextUtils.isEmpty(color)) {
            for (int i = 0; i < rasterElementSlotList.size(); i++) {
                // Each raster element slot is assumed to be a CALGraphicSlot.
                CALGraphicSlot gslot = (CALGraphicSlot) rasterElementSlotList.get(i);
                if (template.isLayoutOverlap()) {
                    page.setOverlappedRasterColor(gslot.gslotName, CommonUtils.colorWithHexString(color));
                } else {
                    if (gslot.isOverlapOnPhoto()) {
                        CALPhotoSlot photoSlot = page.getPhotoSlot(gslot.overlapSlotName);
                        ImageView imageView = pageView.getImageViewByPhotoSlot(photoSlot);
                        if (imageView != null) {
                            // Each graphic that overlaps a photo is coloured from the photo it
                            // covers, not from the shared colour.
                            String slotColor = detectCaptionColor(page, photoSlot, gslot, CALUtils.getImageViewBitmap(imageView));
                            if (!TextUtils.isEmpty(slotColor)) {
                                page.setOverlappedRasterColor(gslot.gslotName, CommonUtils.colorWithHexString(slotColor));
                            }
                        }
                    }
                }
            }
            // set the caption color
            try {
                if (template.isLayoutOverlap()) {
                    if (!TextUtils.isEmpty(color)) {
                        List<CALCaption> allCaptions = page.getAllCaptions();
                        if (allCaptions != null) {
                            for (int i = 0; i < allCaptions.size(); i++) {
                                // In overlapping layouts, every caption takes the detected colour.
                                allCaptions.get(i).setColor(color);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // refresh the page again
            if (page.hasOverlappedRasterColor()) {
                pageView.refresh();
            }
        }
    }


    private FPImageSize getProperImageSize() {
        // A multi-preview page with three or more photo slots loads 250 px images instead of 400
        // px.
        if (mFlag != null && mFlag.isMultiPreviewMode() && page.getPhotoSlotList() != null && page.getPhotoSlotList().size() >= 3) {
            return new FPImageSize(250, 250);
        } else {
            return new FPImageSize(400, 400);
        }
    }


    public void setSyncPageView(CALPageView view) {
        this.mSyncPageView = view;
    }


    /**
     * Does it have any edits?
     * @return true could be text or photo
     */
    public boolean hasEdit(){
        // A page view with no page counts as unedited.
        if (page != null){
            return page.hasCaptionAdded() || page.hasPhotoOrCaptionAdded();
        }
        return false;
    }


    /**
     * Display options of a page view
     */
    public static class WDPageViewFlag {
        private boolean needShowFoil = true;
        private boolean isMultiPreviewMode = false;
        private boolean needShowWarnBtn = false;
        private boolean isNeedShowAdd = false;
        private boolean needGrayPhotoSlotBg = false;
        private boolean isSpineView = false;
        private boolean needShowForeground = true;
        private boolean isShowTextBorder = false;

        public boolean isNeedShowFoil() {
            return needShowFoil;
        }

        public void setNeedShowFoil(boolean needShowFoil) {
            this.needShowFoil = needShowFoil;
        }

        public boolean isMultiPreviewMode() {
            return isMultiPreviewMode;
        }

        public void setMultiPreviewMode(boolean isMultiPreviewMode) {
            this.isMultiPreviewMode = isMultiPreviewMode;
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

        public void setNeedShowAdd(boolean isNeedShowAdd) {
            this.isNeedShowAdd = isNeedShowAdd;
        }

        public boolean isNeedGrayPhotoSlotBg() {
            return needGrayPhotoSlotBg;
        }

        public void setNeedGrayPhotoSlotBg(boolean needGrayPhotoSlotBg) {
            this.needGrayPhotoSlotBg = needGrayPhotoSlotBg;
        }

        public boolean isSpineView() {
            return isSpineView;
        }

        public void setSpineView(boolean isSpineView) {
            this.isSpineView = isSpineView;
        }

        public boolean isNeedShowForeground() {
            return needShowForeground;
        }

        public void setNeedShowForeground(boolean needShowForeground) {
            this.needShowForeground = needShowForeground;
        }

        public boolean isShowTextBorder() {
            return isShowTextBorder;
        }

        public void setShowTextBorder(boolean isShowTextBorder) {
            this.isShowTextBorder = isShowTextBorder;
        }
    }


}

package com.zalrolix.screens.mydeals.upsell.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageDownloader;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.CustomTouchDelegate;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.CanvasFragment;
import com.zalrolix.screens.mydeals.upsell.product.EaselFragment;
import com.zalrolix.screens.mydeals.upsell.product.GiftBoxFragment;
import com.zalrolix.screens.mydeals.upsell.product.GroceryFragment;
import com.zalrolix.screens.mydeals.upsell.product.MagnetFragment;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.BaseDesignBlanketFragment;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItem;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItemManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemManager;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.BaseDesignDeluxeFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.OrnamentFragment;
import com.zalrolix.screens.mydeals.upsell.product.PhotoFrameFragment;
import com.zalrolix.screens.mydeals.upsell.product.PlateFragment;
import com.zalrolix.screens.mydeals.upsell.product.PosterFragment;
import com.zalrolix.screens.mydeals.upsell.product.PuzzleFragment;
import com.zalrolix.screens.mydeals.upsell.product.TShirtFragment;
import com.zalrolix.screens.mydeals.upsell.product.TileFragment;
import com.zalrolix.screens.mydeals.upsell.product.ToteFragment;
import com.zalrolix.screens.mydeals.upsell.product.WallFrameFragment;
import com.zalrolix.screens.mydeals.upsell.product.WoodenHeartFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicSizeFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalPhoto;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskPhoto;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.McMaskView;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItem;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugPhoto;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugView;
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUPreviewFragment;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItem;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItemManager;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundlePhoto;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.page.PhotoBundleFragment;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItem;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItemManager;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowPhoto;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowView;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItem;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.page.PopSocketFragment;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.screens.upload.MDNetTaskDispatcher;
import com.zalrolix.screens.upload.MDUploadController;
import com.zalrolix.slazzer.SlazzerApiHelper;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.MyTextView;
import com.zalrolix.views.pcuview.IWarningShowStrategy;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement the order, overlay and display callbacks declared abstract at the end of
 * the class; the page classes below call initOverlayControls back on the fragment instance they
 * were given.
 */
public abstract class MDBaseUpsellFragment extends MDBaseFragment {
    /**
     * Static, so one value is shared by every instance; it is read from MDUpsellManager when the
     * class loads and read again in each onCreate, so it reflects whichever fragment was created
     * last.
     */
    public static String PCU_SIZE = MDUpsellManager.getInstance().getUpSellSize();

    /**
     * Save overlay link: key: url,value: bitmap
     */
    protected LruCache<String, Bitmap> upsellOverlayLru = null;
    protected LinearLayout[] addImageLayout;
    /**
     * Subclasses must set this before calling updateLeftRightBtnVisibility or the left/right
     * button handlers, which look up R.id.rightButton and R.id.leftButton inside it.
     */
    protected View m_rootView;
    /**
     * When non-null, CustomePage clears the preview box background and shows the product
     * backgrounds, and trackSlazzerEvent adds product_name and sku_code from it.
     */
    protected MDProductFactory.MDSKUInfo m_frameSKU;
    protected ImageView m_img_banner;
    /**
     * Border in pixels chosen per product in onCreate and passed to initOverlayControls as
     * border_width; it stays 0 when no product is set.
     */
    protected int borderWidth;
    /**
     * One density-independent pixel converted to pixels in onCreate and passed to
     * initOverlayControls as partial_border_width.
     */
    protected int paddingForShadow;
    /**
     * Taken from the product info in onCreate; it stays null if that lookup throws, and the pager
     * code below then falls back to its single-page defaults.
     */
    protected MD_UPSELL_TYPE upsellType;
    /**
     * The host activity, cast in onAttach.
     */
    protected MDUpsellManager.IUpsellAddAndRemoveListener iUpsellAddAndRemoveListener;
    protected PagerAdapter pagerAdapter;
    protected ViewPager pagerPreview;
    /**
     * Square target of screen width by screen width, used by both loadingSelectedPhoto overloads
     * as the decode size for the preview image.
     */
    FPImageSize imageTargetSize ;
    /**
     * Loader options built once in onCreate and shared by both loadingSelectedPhoto overloads.
     */
    FPDisplayImageOptions options ;
    protected final boolean TITLE_USING_COUNT = true;
    /**
     * Portrait frame dimensions and the slot-to-frame ratios; each ratio equals slot size over
     * frame size, e.g. 339 / 429 ≈ 0.79021 and 476 / 564 ≈ 0.84397.
     */
    protected final float FF_REAL_W = 429.0f;
    protected final float FF_REAL_H = 564.0f;
    protected final float FF_REAL_SLOT_W = 339.0f;
    protected final float FF_REAL_SLOT_H = 476.0f;
    protected final float FF_RATIO_W = 0.7902098f;
    protected final float FF_RATIO_H = 0.8439716f;
    /**
     * Landscape counterparts of the constants above: width and height are swapped, so FF_RATIO_W_L
     * equals the portrait FF_RATIO_H and FF_RATIO_H_L equals FF_RATIO_W.
     */
    protected final float FF_REAL_W_L = 564.0f;
    protected final float FF_REAL_H_L = 429.0f;
    protected final float FF_REAL_SLOT_W_L = 476.0f;
    protected final float FF_REAL_SLOT_H_L = 339.0f;
    protected final float FF_RATIO_W_L = 0.8439716f;
    protected final float FF_RATIO_H_L = 0.7902098f;
    protected FPImageLoader imageLoader = FPImageLoader.getInstance();
    /**
     * Index of the shown page in m_list_cartitems; the left button hides at 0 and the right button
     * at size minus 1.
     */
    protected int currentItem = 0;
    protected List<MDCart.MDCartItem> m_list_cartitems = new ArrayList<>();
    /**
     * Read from MDUpsellManager when the fragment object is constructed, then replaced by
     * refreshPhotoView and by both loadingSelectedPhoto overloads; refreshPhotoView compares
     * against its item ID to skip a photo it has already applied.
     */
    public MDCart.MDCartItem selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
    /**
     * Set in onCreate from the INTENT_PARAM_FROM_MYDEALS argument, false when no arguments were
     * passed.
     */
    protected boolean _isFromMyDeals = false;
    /**
     * Created lazily by showProgress and set back to null by dismissProgress, so each progress
     * session after a dismiss gets a new dialog.
     */
    private ProgressDialog dlgProgress;
    /**
     * The photo most recently returned by any picker's photoSelected; refreshPhotoView reads its
     * width, height and isApplyAll flag.
     */
    private Photo selectedPhoto;
    // 保存init Status Map
    private boolean isWarningShow = false;
    /**
     * Maps each bordered view to its border state before a snapshot hides it; setBorderShow reads
     * it back on restore, and both snapshot methods clear it first so only the current capture's
     * values are kept.
     */
    private HashMap<View, Boolean> originalValeHash = new HashMap<View, Boolean>();
    /**
     * Loading messages read from a string array on the first showProgress call and kept for later
     * calls.
     */
    private String[] msgList;
    /**
     * Drops the pager adapter reference and empties the overlay bitmap cache so cached bitmaps are
     * released with the screen.
     */
    @Override
    protected void release(){
        pagerAdapter = null;
        cleanOverlayLru();
    }

    public MDBaseUpsellFragment() {
    }
    //获取要展示的数据
    protected List<MDCart.MDCartItem> initDatas(){
        // Called at the end of onCreate, whose return value is discarded; subclasses override it
        // to fill m_list_cartitems, while the base version returns the list as it stands.
        return m_list_cartitems;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context does not implement
        // IUpsellAddAndRemoveListener, so every host activity must implement it.
        iUpsellAddAndRemoveListener = (MDUpsellManager.IUpsellAddAndRemoveListener)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception while reading the product info is printed and ignored, leaving upsellType
        // null and PCU_SIZE at its previous value.
        try {
            upsellType = MDUpsellManager.getInstance().getProductInfo().getType();
            PCU_SIZE = MDUpsellManager.getInstance().getUpSellSize();
        }catch(Exception e){
            e.printStackTrace();
        }
        Bundle bundle = getArguments();
        // Without arguments the flag keeps its default of false.
        if(bundle != null){
            _isFromMyDeals = bundle.getBoolean("INTENT_PARAM_FROM_MYDEALS", false);
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // With no product set the switch is skipped and borderWidth keeps its prior value, 0 on a
        // new fragment.
        if(MDUpsellManager.getInstance().getProduct() != null) {
            switch (MDUpsellManager.getInstance().getProduct()) {
                case FRAME:
                    // 32 dp in pixels; at density 2.0 this gives 64 px.
                    borderWidth = (int) (dm.density * 32);
                    break;
                case TSHIRT:
                case WALLFRAME:
                case POSTER:
                    // 10 dp only on PHONE_1x2 devices and 0 on any other device type.
                    borderWidth = CommonUtils.dipToPixels(getContext(), CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2 ? 10 : 0);
                    break;
                case EASEL:
                    // 16 dp through DeviceUtil rather than the display metrics used by the other
                    // cases.
                    borderWidth = DeviceUtil.dp2px(16);
                    break;
                default:
                    borderWidth = (int) (dm.density * 0);
                    break;
            }
        }

        // At density 3.0 this is 3 px; the cast truncates, so density 1.5 gives 1 px.
        paddingForShadow = (int) (dm.density * 1);
        // Empty and failed loads show fixed drawables, results are cached in memory and on disk,
        // EXIF orientation is honoured, and RGB_565 stores 2 bytes per pixel with no alpha channel
        // instead of the 4 of ARGB_8888.
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FPSimpleBitmapDisplayer());
        // Decoding downsamples by powers of two toward imageTargetSize.
        builder.imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2);
        options = builder.build();
        imageTargetSize = new FPImageSize(DeviceUtil.getScreenWidth(getActivity()), DeviceUtil.getScreenWidth(getActivity()));
        // Runs last so a subclass override already sees upsellType, borderWidth, options and
        // imageTargetSize.
        this.initDatas();
    }

    /**
     * Returns whether product info exists; without it the activity is finished and the main
     * launcher started, so a false result tells the caller to stop setting up the screen.
     */
    protected boolean checkProductInfo(){
        boolean bRet = MDUpsellManager.getInstance().getProductInfo() != null;
        if(!bRet && getActivity() != null){
            try {
                // Return to main launcher
                getActivity().finish();
                // Uses the same activity reference that was just finished; any exception from
                // either step is printed and the method still returns false.
                CommonUtils.launchMainLauncherActivity(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bRet;
    }

    /**
     * 获取有出血的 截图
     */
    public android.graphics.Bitmap getPreviewBitmap(View view, HashMap<View, Integer> map){
        // Produces a square, white-backed snapshot of view with product-specific margins trimmed,
        // restoring borders and warnings afterwards; map keys are the warning views to hide during
        // capture and their values the visibility to give back. A fresh border record is kept for
        // this capture only.
        originalValeHash.clear();
        // Borders must be hidden before the drawing cache is built, otherwise they appear in the
        // snapshot.
        setBorderShow(view, false);
        // With no map, every warning view found by setWarningShow is hidden; isWarningShow is
        // reset first so it only records warnings found in this view.
        if(map == null || map.isEmpty()){
            isWarningShow = false;
            setWarningShow(view, false);
        }else{
            // With a map, only the listed views are hidden and the rest of the hierarchy is left
            // as it is.
            for(View warningView : map.keySet()){
                if(warningView != null){
                    warningView.setVisibility(View.GONE);
                }
            }
        }
        //Construct bitmap from view
        view.setDrawingCacheEnabled(true);
        // Builds the cache with auto-scaling; the returned bitmap can be null, and then the method
        // restores the views and returns null.
        view.buildDrawingCache(true);
        android.graphics.Bitmap mirrorBitmap = view.getDrawingCache();
        android.graphics.Bitmap finalBitmap =null;
        if(mirrorBitmap != null) {
            // Copies the cache before drawing caching is turned off on the next lines.
            Bitmap tmpBitmap = android.graphics.Bitmap.createBitmap(mirrorBitmap);
            // Every type except MAGNET is cropped to its non-transparent content first; MAGNET
            // keeps the full capture and relies on its own trim below.
            if(upsellType != MD_UPSELL_TYPE.MAGNET)
                tmpBitmap = cutTransparentArea(tmpBitmap);
            view.setDrawingCacheEnabled(false);
            //View容器白色背景
            Paint whitePaint=new Paint();
            whitePaint.setColor(Color.WHITE);
            // The square side is the longer edge, so a 600x400 capture becomes a 600x600 white
            // square.
            finalBitmap = Bitmap.createBitmap(Math.max(tmpBitmap.getWidth(),tmpBitmap.getHeight()),
                    Math.max(tmpBitmap.getWidth(),tmpBitmap.getHeight()),
                    tmpBitmap.getConfig());
            Canvas canvas=new Canvas(finalBitmap);
            canvas.drawRect(0, 0, Math.max(tmpBitmap.getWidth(),tmpBitmap.getHeight()),
                    Math.max(tmpBitmap.getWidth(),tmpBitmap.getHeight()), whitePaint);

            // Centers the capture; for the 600x400 example the offsets are (0, 100).
            canvas.drawBitmap(tmpBitmap, (finalBitmap.getWidth() - tmpBitmap.getWidth()) / 2.0f, (finalBitmap.getHeight() - tmpBitmap.getHeight()) / 2.0f, null);
            // Trim the product specific margin from the square snapshot
            switch (upsellType){
                case CANVAS_SHIP:
                {
                    // Removes 25% of the side, half from each edge: an 800 px square gives
                    // middleWidth 200, offset 100 and a 600x600 crop starting at (100, 100).
                    float middleWidth = finalBitmap.getWidth() * 0.25f;
                    int firstRight = (int)(middleWidth /2);
                    finalBitmap = Bitmap.createBitmap(finalBitmap, firstRight, firstRight, finalBitmap.getWidth() - (int) middleWidth, finalBitmap.getHeight() - (int) middleWidth);
                    break;
                }
                case PHOTOBUNDLE: {
                    // Removes 6% in total: a 1000 px square gives middleWidth 60, offset 30 and a
                    // 940x940 crop.
                    float middleWidth = finalBitmap.getWidth() * 0.06f;
                    int firstRight = (int)(middleWidth /2);
                    finalBitmap = Bitmap.createBitmap(finalBitmap, firstRight, firstRight, finalBitmap.getWidth() - (int) middleWidth, finalBitmap.getHeight() - (int) middleWidth);
                    break;
                }
                case MAGNET: {
                    // Removes 3% in total: a 1000 px square gives offset 15 and a 970x970 crop.
                    float middleWidth = finalBitmap.getWidth() * 0.03f;
                    int firstRight = (int)(middleWidth /2);
                    finalBitmap = Bitmap.createBitmap(finalBitmap, firstRight, firstRight, finalBitmap.getWidth() - (int) middleWidth, finalBitmap.getHeight() - (int) middleWidth);
                    break;
                }
                case PILLOW: {
                    // Removes 15% in total: a 1000 px square gives offset 75 and an 850x850 crop.
                    float middleWidth = finalBitmap.getWidth() * 0.15f;
                    int firstRight = (int)(middleWidth /2);
                    finalBitmap = Bitmap.createBitmap(finalBitmap, firstRight, firstRight, finalBitmap.getWidth() - (int) middleWidth, finalBitmap.getHeight() - (int) middleWidth);
                    break;
                }
                default:{
                    break;
                }
            }

        }

        // Borders come back before warnings so both are restored even when the capture was null.
        setBorderShow(view, true);
        // Only views listed in map are restored, and only those whose value is View.VISIBLE.
        // Values are unboxed for the comparison, so none may be null. Warning views hidden on the
        // empty-map path are shown again.
        if(map != null && !map.isEmpty()){
            for(View warningView : map.keySet()){
                if(warningView != null){
                    if(map.get(warningView) == View.VISIBLE)
                        warningView.setVisibility(View.VISIBLE);
                }
            }
        }else if(isWarningShow){
            setWarningShow(view, true);
        }
        // Null when the drawing cache could not be built.
        return finalBitmap;
    }

    /**
     * 获取有出血的 截图
     */
    public android.graphics.Bitmap getPreviewBitmap(View view){
        // Captures view at its own size over a white background, with no squaring or trimming;
        // unlike the map overload it always hides every warning view and shows them again only
        // when setWarningShow found at least one.
        originalValeHash.clear();
        setBorderShow(view, false);
        isWarningShow = false;
        setWarningShow(view, false);
        //Construct bitmap from view
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        android.graphics.Bitmap mirrorBitmap = view.getDrawingCache();
        android.graphics.Bitmap finalBitmap =null;
        // A null cache skips the copy and the method returns null after restoring borders and
        // warnings.
        if(mirrorBitmap != null) {
            Bitmap tmpBitmap = android.graphics.Bitmap.createBitmap(mirrorBitmap);
            view.setDrawingCacheEnabled(false);
            //View容器白色背景
            Paint whitePaint=new Paint();
            whitePaint.setColor(Color.WHITE);
            // Same size and config as the capture; the white fill makes transparent pixels of the
            // view come out white.
            finalBitmap = Bitmap.createBitmap(tmpBitmap.getWidth(),
                    tmpBitmap.getHeight(),
                    tmpBitmap.getConfig());
            Canvas canvas=new Canvas(finalBitmap);
            canvas.drawRect(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), whitePaint);
            canvas.drawBitmap(tmpBitmap, 0, 0, whitePaint);
        }

        setBorderShow(view, true);
        // isWarningShow was reset above, so warnings are shown again only if this capture actually
        // hid some.
        if(isWarningShow) {
            setWarningShow(view, true);
        }
        return finalBitmap;
    }

    /**
     * 剪切掉透明区域
     */
    public static Bitmap cutTransparentArea(final Bitmap bitmap) {
        // Crops a bitmap to its non-transparent content by sampling every second pixel; any
        // exception is printed and the input bitmap is returned unchanged.
        Bitmap returnBitmap = bitmap;
        try {
            int top = 0;
            int bottom = 0;
            int left = 0;

            // Defaults to the last column when no transparent column is met to the right of the
            // middle.
            int right = bitmap.getWidth() - 1;
            // Walks right from the middle column; in each column the first opaque sampled row
            // lowers top, and the first column with no opaque sample becomes right.
            for (int i = bitmap.getWidth()/2; i < bitmap.getWidth(); i = i + 2) {
                int j = 0;
                for (j = 0; j < bitmap.getHeight(); j = j + 2) {
                    if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {
                        // A top of 0 is treated as not yet set, so the first opaque row found
                        // replaces it before Math.min is applied.
                        if (top == 0) {
                            top = j;
                        }
                        top = Math.min(top, j);
                        break;
                    }
                }
                // The inner loop ran off the bottom without breaking, meaning no sampled pixel in
                // this column is opaque.
                if (j >= bitmap.getHeight() - 1) {
                    right = i;
                    break;
                }
            }
            // Walks left from just left of the middle; the first fully transparent sampled column
            // becomes left, otherwise left stays 0.
            for (int i = bitmap.getWidth()/2 - 1; i >= 0 ; i = i - 2) {
                int j = 0;
                for (j = 0; j < bitmap.getHeight(); j = j + 2) {
                    if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {
                        if (top == 0) {
                            top = j;
                        }
                        top = Math.min(top, j);
                        break;
                    }
                }
                if (j >= bitmap.getHeight() - 1) {
                    left = i;
                    left = Math.max(0,left);
                    break;
                }
            }
            // For each column from left to right inclusive, scans upward from the last row and
            // keeps the lowest opaque row found as bottom.
            for (int j = left; j <= right; j++) {
                int i = bitmap.getHeight() - 1;
                for (i = bitmap.getHeight() - 1; i >= top ; i--) {
                    if (bitmap.getPixel(j, i) != Color.TRANSPARENT) {
                        bottom = Math.max(bottom, i);
                        break;
                    }
                }
            }

            // wStartPoint and wStartLimit hold the vertical crop (top row and height) and
            // hStartPoint and hStartLimit the horizontal crop (left column and width). Example: a
            // 100x80 bitmap opaque from x 20 to 79 and y 10 to 69 yields left 19, right 80, top
            // 10, bottom 69 and a crop of 61x59 at (19, 10).
            float wStartPoint, hStartPoint, wStartLimit, hStartLimit;

            wStartPoint = top;
            hStartPoint = left;
            wStartLimit = top;
            hStartLimit = left;

            wStartPoint = Math.max(wStartPoint, 0);
            hStartPoint = Math.max(hStartPoint, 0);
            // Limits are clipped to what remains of the bitmap from the start point, so the crop
            // never asks past its edge.
            wStartLimit = Math.min(bottom - top, bitmap.getHeight()
                    - wStartPoint);
            hStartLimit = Math.min(right - left, bitmap.getWidth()
                    - hStartPoint);
            // Fall back to the full size when the crop would run past the bitmap
            if ((int) hStartPoint + (int) hStartLimit > bitmap.getWidth()) {
                hStartLimit = bitmap.getWidth();
                hStartPoint = 0;
            }
            if ((int) wStartPoint + (int) wStartLimit > bitmap.getHeight()) {
                wStartLimit = bitmap.getHeight();
                wStartPoint = 0;
            }

           // Bitmap.createBitmap throws on a zero width or height, which lands in the catch and
           // returns the original bitmap.
           returnBitmap = Bitmap.createBitmap(bitmap, (int) hStartPoint,
                    (int) wStartPoint, (int) hStartLimit, (int) wStartLimit);

        }catch(Exception e){
            e.printStackTrace();
        }
        return returnBitmap;
    }
    /**
     *  Set border invisible
     * return link view
     */
    private View setBorderShow(View root, boolean show){
        // Recursively hides or restores text borders under root. Children tagged "editText" must
        // be MyTextView, since they are cast to it; children whose content description is
        // "m_captionWraperView" have their background removed and restored. Returns the last such
        // text view among root's direct children only, as the recursive result is not used.
        MyTextView textView = null;
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                Object tag = child.getTag();
                if(tag != null && String.valueOf(child.getTag()).equals("editText")){
                    textView = ((MyTextView)child);
                    if(!show) {
                        // Records the border flag before clearing it; on restore a missing record
                        // means the border is switched back on.
                        originalValeHash.put(child, ((MyTextView)child).isBorderValidate());
                        ((MyTextView) child).setBorderValidate(false);
                    }else
                        ((MyTextView) child).setBorderValidate(originalValeHash.get(child) == null ? true : originalValeHash.get(child));

                }
                if(child.getContentDescription() != null && String.valueOf(child.getContentDescription()).equals("m_captionWraperView")) {
                    if(!show) {
                        // Only whether a background existed is kept, so restore always applies
                        // border_text_slot rather than the original drawable; a missing record
                        // also restores border_text_slot.
                        originalValeHash.put(child, child.getBackground() ==null ? false : true);
                        child.setBackgroundResource(0);
                    }else{
                        if(originalValeHash.get(child) !=null) {
                            if(originalValeHash.get(child))
                                child.setBackgroundResource(R.drawable.border_text_slot);
                            else child.setBackgroundResource(0);
                        }else child.setBackgroundResource(R.drawable.border_text_slot);
                    }
                }
                // Recurses into every child, marked or not, so nested markers are handled too.
                setBorderShow(child, show);
            }
        }
        return textView;
    }


    /**
     * Show or hide every warning view in the hierarchy
     */
    private void setWarningShow(View root, boolean show){
        // Descends through groups but stops at any view implementing IWarningShowStrategy, which
        // is told to show or hide itself; meeting one sets isWarningShow to true in both
        // directions.
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child instanceof IWarningShowStrategy) {
                    ((IWarningShowStrategy)child).showView(show);
                    isWarningShow = true;
                } else {
                    setWarningShow(child, show);
                }
            }
        }
    }

    /** check current view match product type or not. */
    protected boolean checkProductValidation(){
        // Returns false when product info or its type is missing, or when this fragment is one of
        // the listed classes and the product type is not the one that class expects; any class not
        // listed passes. CanvasFragment and BaseDesignDeluxeFragment both expect CANVAS_SHIP.
        if (MDUpsellManager.getInstance().getProductInfo() == null || MDUpsellManager.getInstance().getProductInfo().getType() == null)
            return false;
        if(this instanceof TShirtFragment && (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.TSHIRT ))
            return false;
        if(this instanceof ToteFragment && (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.TOTE ))
            return false;
        if(this instanceof WallFrameFragment && (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.WALLFRAME ))
            return false;
        if(this instanceof PosterFragment && (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.POSTER ))
            return false;
        if(this instanceof GiftBoxFragment && (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.GIFTBOX ))
            return false;
        if((this instanceof CanvasFragment || this instanceof BaseDesignDeluxeFragment) && (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.CANVAS_SHIP))
            return false;
        if(this instanceof EaselFragment && (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.EASEL ))
            return false;
        if(this instanceof PhotoFrameFragment && (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.FRAME ))
            return false;
        if(this instanceof PlateFragment && (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.PLATE ))
            return false;
        if(this instanceof OrnamentFragment && (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.ORNAMENT ))
            return false;
        if(this instanceof GroceryFragment && (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.GROCERY ))
            return false;
        if(this instanceof PuzzleFragment && (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.PUZZLE ))
            return false;
        if(this instanceof MagnetFragment && (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.MAGNET ))
            return false;
        if(this instanceof TileFragment && (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.TILE ))
            return false;
        if(this instanceof BaseDesignBlanketFragment && (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.BLANKET ))
            return false;
        if(this instanceof WoodenHeartFragment && (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.WOODENHEART ))
            return false;
        if(this instanceof PopSocketFragment && (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.POPSOCKET ))
            return false;
        if(this instanceof PhotoBundleFragment && (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.PHOTOBUNDLE ))
            return false;
        return true;
    }

    /**
     * init banner top margin
     */
    public static void initBannerTopMargin(final MDProductFactory.MDProductInfo productInfo, final ImageView imgBanner){
        // Only the top margin changes, and only when the product asks for a smart top margin and
        // the banner's layout params support margins; other params are left untouched.
        if(productInfo.useSmartTopmargin()){
            ViewGroup.LayoutParams lp = imgBanner.getLayoutParams();
            if(lp instanceof ViewGroup.MarginLayoutParams){
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)lp;
                mlp.setMargins(mlp.leftMargin,productInfo.getBannerTopMargin(),mlp.rightMargin,mlp.bottomMargin);
                // Setting the params back makes the new margin take effect on the next layout.
                imgBanner.setLayoutParams(lp);
            }
        }
    }

    /**
     * enlarge touch area
     */
    protected void enlargeTouchArea(final View parent, final View view) {
        // Does nothing when either view is null. The work is posted so the parent's hit rectangle
        // is read after it has been laid out; the rectangle is in the coordinates of the parent's
        // own parent and is handed to CustomTouchDelegate together with view.
        if(view != null && parent != null) {
            // post runnable to wait view calculate the size
            parent.post(new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();
                    // get view area
                    // return the visible area relative to its upper layer view (in pixels)
                    parent.getHitRect(rect);
                    // set the touched area
                    parent.setTouchDelegate(new CustomTouchDelegate(rect, view));
                }
            });
        }
    }

    /**
     * Shows both arrows, then hides right on the last item and left on the first: with 3 items and
     * currentItem 2 only left shows, and with 1 item both hide. With an empty list size minus 1 is
     * -1, so only the left arrow hides.
     */
    protected void updateLeftRightBtnVisibility(){
        ImageButton rightButton = (ImageButton)m_rootView.findViewById(R.id.rightButton);
        ImageButton leftButton = (ImageButton)m_rootView.findViewById(R.id.leftButton);
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        int totalCount = m_list_cartitems.size();
        if(currentItem == (totalCount - 1))
            rightButton.setVisibility(View.INVISIBLE);
        if(currentItem == 0)
            leftButton.setVisibility(View.INVISIBLE);

    }

    /**
     * Moves the pager back one page if possible; currentItem is not written here, so the arrows
     * reflect whatever value currentItem holds once the pager call returns.
     */
    protected void onClickLeftButton(){
        if(currentItem>0)
            this.pagerPreview.setCurrentItem(currentItem - 1);

        updateLeftRightBtnVisibility();
    }
    /**
     * Moves the pager forward one page when currentItem is before the last index, then refreshes
     * the arrows the same way.
     */
    protected void onClickRightButton(){
        int totalCount = m_list_cartitems.size();
        if(currentItem < totalCount - 1)
            this.pagerPreview.setCurrentItem(currentItem + 1);

        updateLeftRightBtnVisibility();
    }

    protected int getCurrentItem(){
        return this.currentItem;
    }

    /**
     * Clamps only the upper bound: with 3 items, 5 becomes 2, and with an empty list any
     * non-negative value becomes -1; negative values are stored unchanged, and an exception sets
     * 0.
     */
    protected void setCurrentItem(int item){
        try{
            if(item >= m_list_cartitems.size())
                this.currentItem = m_list_cartitems.size() -1;
            else
                this.currentItem = item;
        }catch(Exception ex){
            this.currentItem = 0;
        }
    }

    /**
     * Picker for products that keep one selected cart item per SKU key: the picked photo is
     * registered under params.skuKey, and on dismiss it is loaded into the views held by params.
     */
    protected void selectPhoto(Activity activity, final SelectPhotoPicker.PickerMode pickerMode, final MagnetFragment.SelectPhotoParams params) {
        // Starts the network task dispatcher before any remote cart item is queued for upload.
        MDNetTaskDispatcher.sharedInstance().start();
        final boolean isTshirt = MDUpsellManager.getInstance().getProductInfo().getType() == MD_UPSELL_TYPE.TSHIRT;
        // Editing in the picker is turned off while the MyDeals workflow is active.
        boolean isEnableEdit = !MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow();
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
        SelectPhotoPicker.show(activity, pickerMode, null, isEnableEdit, isTshirt,true, new SelectPhotoPicker.SelectPhotoPickerListener() {
            /**
             * decides whether the photo can be selected
             */
            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo selectPhoto, CustomParams customParams) {
                // Uses the shared size and duplicate check with an empty template id.
                return getSelectReturnType(selectPhoto,"");
            }

            /**
             * photo selected callback method
             */
            @Override
            public void photoSelected(String albumId, Photo photo, Album album, WDFaceResult faceResult) {
                // Kept on the fragment so later refresh code can read the photo's size and
                // apply-all flag.
                selectedPhoto = photo;
                MDCart.MDCartItem cartItem;
                // A local photo uses its path as the low-resolution path too and is not queued for
                // upload; album, name and photo ID are only set for remote sources.
                if (photo.from == Source.Local) {
                    cartItem = MDCart.getInstance().addPhotoforPCU(photo.path, null, photo.path, photo,false);
                    cartItem.setJustForUpsell(true);
                    MDUpsellManager.getInstance().setSelectedCartItem(params.skuKey,cartItem);
                } else {
                    // JallaTor photos go through their own cart method; Dropbox photos get no
                    // fallback path, and any other remote source passes pathFallBack.
                    if (photo.from == Source.JallaTor) {
                        cartItem = MDCart.getInstance().addJallaTorPhotoforPCU(photo.path, null,
                                photo.lowResPath, photo, false);
                    } else if (photo.from == Source.Dropbox || photo.from == Source.DropboxListAll) {
                        cartItem = MDCart.getInstance().addPhotoforPCU(photo.path, null,
                                photo.lowResPath, photo, false);
                    } else {
                        cartItem = MDCart.getInstance().addPhotoforPCU(photo.path,
                                photo.pathFallBack, photo.lowResPath, photo, false);
                    }
                    cartItem.setAlbumName(albumId);
                    cartItem.setItemName(photo.name);
                    cartItem.setPhotoId(photo.id, true);
                    cartItem.setJustForUpsell(true);
                    String itemID = cartItem.getItemID();
                    // Remote items are queued for upload by item ID.
                    MDUploadController.sharedController().addTask(itemID);
                    MDUpsellManager.getInstance().setSelectedCartItem(params.skuKey,cartItem);
                }
                // Face data is written to the cart item and, when a face-detect interface exists,
                // to FPLib and to the item registered under this SKU key.
                if (faceResult != null) {
                    saveFacesDataToPhotoItem(faceResult, selectedPhoto, cartItem);
                    if (FPLib.getInstance().getFaceDetectInterface() != null) {
                        FPLib.getInstance().getFaceDetectInterface().saveFacesDataToPhotoItem(faceResult, selectedPhoto);
                        MDCart.MDCartItem tempItem=MDUpsellManager.getInstance().getSelectedCartItem(params.skuKey);
                        tempItem.setFaceInfo(faceResult);
                    }
                }
            }

            /**
             * physical unselect photo
             */
            @Override
            public void photoUnselected(Photo selectedPhoto) {

            }

            /**
             * check photos can be save or not when dismiss picker
             */
            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            /**
             * picker dismiss
             */
            @Override
            public void pickerDismissed(Context context) {
                // The listener is removed first so the picker no longer calls back into this
                // fragment.
                SelectPhotoPicker.removeSelectPhotoPickerListener();
                // Closing the picker without any photo registered for this SKU key leaves the
                // screen unchanged.
                MDCart.MDCartItem cartItem = MDUpsellManager.getInstance().getSelectedCartItem(params.skuKey);
                if (cartItem == null) {
                    return;
                }
                // select photo
                if(McRibDeluxeDataHelper.getInstance().isDeluxe())
                    McRibDeluxeDataHelper.getInstance().setEditInfo(null);
                // Loading needs an attached fragment; jumpAfterPhotoSelected is an empty hook
                // unless a subclass overrides it.
                if (getActivity() != null) {
                    loadingSelectedPhoto(params,true);
                    jumpAfterPhotoSelected();
                }
            }

            @Override
            public void pickerCancelled() {
            }

            /**
             * processing
             */
            @Override
            public void ProcessingNextOperation(Fragment fragmentActivity) {
                // The fragment passed here is cast to SelectPhotoMainFragment and its default Next
                // action is run.
                if (fragmentActivity != null)
                    ((SelectPhotoMainFragment)fragmentActivity).onNextPressedDefault();
            }

            /**
             * launch login view within flow
             */
            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {

            }

            @Override
            public boolean enterMultiTilesWorkflow() {
                return false;
            }

            /**
             * get dialog messages for some cases
             */
            @Override
            public HashMap<String, String> getDialogMessages() {
                return null;
            }

            /**
             * get preselected list of photos
             */
            @Override
            public ArrayList<String> getPreviewList() {
                // Only MAGNET preselects photos: the IDs of all selected cart items, skipping null
                // items and empty IDs and keeping each ID once. Every other type returns null.
                switch (MDUpsellManager.getInstance().getProductInfo().getType()){
                    case MAGNET: {
                        ArrayList<String> list = new ArrayList<String>();
                        List<MDCart.MDCartItem> magnet_cartItems = MDUpsellManager.getInstance().getSelectedCartItems();
                        for(MDCart.MDCartItem item : magnet_cartItems){
                            if(item == null)
                                continue;
                            String photoID = item.getPhotoId();
                            if (!TextUtils.isEmpty(photoID) && !list.contains(photoID)) {
                                list.add(photoID);
                            }
                        }
                        return list;
                    }
                }

                return null;
            }


            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int photoCount) {
                return "";
            }

            @Override
            public void showSaveOrderDialog(Activity activity) {

            }
        });
    }

    /**
     * Picker for a single ImageTouchView slot: the photo goes through addPhotoToCart and the
     * default selected cart item, and on dismiss the preview is loaded into photoView inside vp.
     */
    protected void selectPhoto(Activity activity, final SelectPhotoPicker.PickerMode pickerMode, final ViewGroup vp, ImageTouchView photoView, ViewGroup.LayoutParams params) {
        MDNetTaskDispatcher.sharedInstance().start();
        final boolean isTshirt = MDUpsellManager.getInstance().getProductInfo().getType() == MD_UPSELL_TYPE.TSHIRT;
        // isPhotoBundle is true for every type except PHOTOBUNDLE and is passed where the other
        // overloads pass true.
        final boolean isPhotoBundle = (MDUpsellManager.getInstance().getProductInfo().getType() != MD_UPSELL_TYPE.PHOTOBUNDLE);
        boolean isEnableEdit = !MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow();
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
        SelectPhotoPicker.show(activity, pickerMode,null, isEnableEdit, isTshirt,isPhotoBundle, new SelectPhotoPicker.SelectPhotoPickerListener() {
            /**
             * decides whether the photo can be selected
             */
            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo selectPhoto,CustomParams customParams) {
                return getSelectReturnType(selectPhoto,"");
            }

            /**
             * photo selected callback method
             */
            @Override
            public void photoSelected(String albumId, Photo photo, Album album, WDFaceResult faceResult) {
                selectedPhoto = photo;
                addPhotoToCart(albumId,selectedPhoto,faceResult);
            }

            /**
             * physical unselect photo
             */
            @Override
            public void photoUnselected(Photo selectedPhoto) {

            }

            /**
             * check photos can be save or not when dismiss picker
             */
            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            /**
             * picker dismiss
             */
            @Override
            public void pickerDismissed(Context context) {
                SelectPhotoPicker.removeSelectPhotoPickerListener();
                // Reads the item without a SKU key, matching the registration done by
                // addPhotoToCart.
                MDCart.MDCartItem cartItem = MDUpsellManager.getInstance().getSelectedCartItem();
                if (cartItem == null) {
                    return;
                }
                // select photo
                if(McRibDeluxeDataHelper.getInstance().isDeluxe())
                    McRibDeluxeDataHelper.getInstance().setEditInfo(null);
                if (getActivity() != null) {
                    // The spinner for this overload is R.id.loading2 inside vp, which may be
                    // absent; the loader handles a null spinner.
                    ProgressBar spinner=(ProgressBar)vp.findViewById(R.id.loading2);
                    loadingSelectedPhoto(vp,photoView,spinner,params,true);
                    jumpAfterPhotoSelected();
                }
            }
            @Override
            public void pickerCancelled() {
            }
            /**
             * processing
             */
            @Override
            public void ProcessingNextOperation(Fragment fragmentActivity) {
                if (fragmentActivity != null)
                    ((SelectPhotoMainFragment)fragmentActivity).onNextPressedDefault();
            }

            /**
             * launch login view within flow
             */
            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {

            }

            @Override
            public boolean enterMultiTilesWorkflow() {
                return false;
            }

            /**
             * get dialog messages for some cases
             */
            @Override
            public HashMap<String, String> getDialogMessages() {
                return null;
            }

            /**
             * get preselected list of photos
             */
            @Override
            public ArrayList<String> getPreviewList() {
                return null;
            }

            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int photoCount) {
                return "";
            }

            @Override
            public void showSaveOrderDialog(Activity activity) {

            }
        });
    }

    /**
     * 单个照片slot
     */
    protected void selectPhoto(Activity activity, final SelectPhotoPicker.PickerMode pickerMode, final boolean supportSlazzer, final FrameLayout view, final String templateId, final String photoSlotName, Object listener) {
        // Picker for one named slot of a template-based product. With supportSlazzer the picked
        // photo is sent through startSlazzerWorkflow and the processed copy is added later;
        // otherwise it is added to the cart at once. On dismiss the slot view is refreshed through
        // refreshPhotoView.
        MDNetTaskDispatcher.sharedInstance().start();
        final boolean isTshirt = MDUpsellManager.getInstance().getProductInfo().getType() == MD_UPSELL_TYPE.TSHIRT;
        // TilesPCUPreviewFragment passes true in the same argument that carries the T-shirt flag.
        final boolean isTshirtOrTiles = (this instanceof TilesPCUPreviewFragment) || isTshirt;
        boolean isEnableEdit = !MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow();
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
        SelectPhotoPicker.show(activity, pickerMode,null, isEnableEdit, isTshirtOrTiles,true, new SelectPhotoPicker.SelectPhotoPickerListener() {
            /**
             * decides whether the photo can be selected
             */
            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo selectPhoto,CustomParams customParams) {
                // The template id is passed on to getSelectReturnType, where it is used to find
                // the dynamic item for the same-photo dialog.
                return getSelectReturnType(selectPhoto,templateId);
            }

            /**
             * photo selected callback method
             */
            @Override
            public void photoSelected(String albumId, Photo photo, Album album, WDFaceResult faceResult) {
                selectedPhoto = photo;
                // A dynamic listener is told about every pick before any cart work, on both the
                // SlazzerApiHelper path and the direct path.
                if (listener instanceof DynamicFragment.DynamicPhotoListener) {
                    ((DynamicFragment.DynamicPhotoListener)listener).photoSelected(selectedPhoto, album, faceResult, photoSlotName);
                }
                // refreshNow is false here, so a successful SlazzerApiHelper result is not applied
                // by onCompleted itself, while a failed one is; the PhotoBundle listener is only
                // called on the direct path.
                if (supportSlazzer) {
                    startSlazzerWorkflow(photo, faceResult, view, templateId, photoSlotName,false, listener);
                } else {
                    addPhotoToCart(albumId, selectedPhoto, faceResult);
                    if (listener instanceof PhotoBundleFragment.PhotoListener) {
                        ((PhotoBundleFragment.PhotoListener)listener).photoSelected(selectedPhoto, album, faceResult,photoSlotName);
                    }
                }
            }

            /**
             * physical unselect photo
             */
            @Override
            public void photoUnselected(Photo selectedPhoto) {

            }

            /**
             * check photos can be save or not when dismiss picker
             */
            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            /**
             * picker dismiss
             */
            @Override
            public void pickerDismissed(Context context) {
                SelectPhotoPicker.removeSelectPhotoPickerListener();
                // refreshPhotoView returns early when the selected cart item's ID matches the one
                // last applied, so dismissing without a new pick changes nothing.
                refreshPhotoView(view, templateId, photoSlotName, listener);
            }
            @Override
            public void pickerCancelled() {
            }
            /**
             * processing
             */
            @Override
            public void ProcessingNextOperation(Fragment fragmentActivity) {
                if (fragmentActivity != null) {
                    SelectPhotoMainFragment selectPhotoMainFragment = (SelectPhotoMainFragment) fragmentActivity;
                    selectPhotoMainFragment.onNextPressedDefault();
                }

            }

            /**
             * launch login view within flow
             */
            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {

            }

            @Override
            public boolean enterMultiTilesWorkflow() {
                return false;
            }

            /**
             * get dialog messages for some cases
             */
            @Override
            public HashMap<String, String> getDialogMessages() {
                return null;
            }

            /**
             * get preselected list of photos
             */
            @Override
            public ArrayList<String> getPreviewList() {
                // DYNAMIC preselects the photo IDs of every filled slot, but only when the layout
                // has more than one slot; a single-slot layout breaks out and returns null.
                // BLANKET preselects the IDs of the cart items behind the blanket's photos.
                switch(MDUpsellManager.getInstance().getProductInfo().getType()) {
                    case DYNAMIC: {
                        ArrayList<String> list = new ArrayList<String>();
                        final DynamicItem dyItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
                        List<MDCart.MDCartItem> dy_cartItems = new ArrayList<MDCart.MDCartItem>();
                        DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(dyItem.getTemplateId(),
                                dyItem.getLayoutId());
                        ArrayList<DynamicPhotoSlot> photoSlots = layout.getPhotoSlots();
                        // Cart items are collected first and then reduced to unique non-empty
                        // photo IDs.
                        if (photoSlots.size() > 1) {
                            for (final DynamicPhotoSlot photoSlot : photoSlots) {
                                final DynamicPhoto photo = dyItem.getPhoto(photoSlot.pslotName);
                                if (photo != null && MDCart.getInstance().getItemByItemID(photo.getItemID())!= null)
                                    dy_cartItems.add( MDCart.getInstance().getItemByItemID(photo.getItemID()));
                            }
                            for(MDCart.MDCartItem item : dy_cartItems){
                                if(item == null)
                                    continue;
                                String photoID = item.getPhotoId();
                                if (!TextUtils.isEmpty(photoID) && !list.contains(photoID)) {
                                    list.add(photoID);
                                }
                            }
                            return list;
                        }
                        break;
                    }
                    case BLANKET: {
                        ArrayList<String> list = new ArrayList<String>();
                        final BlanketItem blanketItem = BlanketItemManager.getInstance().getBlanketItem(templateId);
                        List<MDCart.MDCartItem> blanketCartItems = new ArrayList<>();
                        for (BlanketPhoto photoData : blanketItem.getPhotos()) {
                            if (MDCart.getInstance().getItemByItemID(photoData.getItemID())!= null) {
                                blanketCartItems.add(MDCart.getInstance().getItemByItemID(photoData.getItemID()));
                            }
                        }
                        for(MDCart.MDCartItem item : blanketCartItems){
                            if(item == null)
                                continue;
                            String photoID = item.getPhotoId();
                            if (!TextUtils.isEmpty(photoID) && !list.contains(photoID)) {
                                list.add(photoID);
                            }
                        }
                        return list;
                    }
                }
                return null;
            }

            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int photoCount) {
                // A title is shown only in the two single-choice modes and only when
                // SlazzerApiHelper processing is on; every other case gets an empty title.
                if (supportSlazzer && (mode == SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE || mode == SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE)) {
                    return FPLocalize.getString(com.zalrolix.fplib.R.string.TXT_SELECT_PHOTO);
                } else {
                    return "";
                }
            }

            @Override
            public void showSaveOrderDialog(Activity activity) {

            }
        });
    }

    /**
     * start slazzer
     */
    protected void startSlazzerWorkflow(Photo selectedPhoto, WDFaceResult faceResult, FrameLayout view, String templateId, String photoSlotName, boolean refreshNow,Object listener) {
        // block ui
        showProgress();
        /*
        extra params
         */
        DynamicPhotoSlot dPhotoSlot = null;
        // Only DYNAMIC resolves the target slot; for other types the slot stays null, so
        // getRequiredPhotoSize returns null and no border is added.
        if (MDUpsellManager.getInstance().getProductInfo().getType() == MD_UPSELL_TYPE.DYNAMIC) {
            final DynamicItem dyItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
            DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(dyItem.getTemplateId(),
                    dyItem.getLayoutId());
            dPhotoSlot = layout.getPhotoSlot(photoSlotName);
        }
        Size targetSize = getRequiredPhotoSize(selectedPhoto, dPhotoSlot);
        // The third constructor argument is passed as given.
        final SlazzerApiHelper.SlazzerParams params = new SlazzerApiHelper.SlazzerParams(selectedPhoto, targetSize, 80);
        if (dPhotoSlot != null && !dPhotoSlot.notDrawStroke) {
            // The border is 10% of the photo's shorter side, capped at 40: a 3000x2000 photo gives
            // 200, capped to 40, and a 300x250 photo gives 25. Slots marked notDrawStroke get
            // none.
            params.extraTransparentBorder = Math.min((int)(Math.min(selectedPhoto.width, selectedPhoto.height) * 0.1), 40);
        }
        SlazzerApiHelper.startSlazzerWorkFlow(params, new SlazzerApiHelper.OnSlazzerListener() {
            @Override
            public void onError(int errorCode) {
                // Every error closes the progress dialog; only error code 3 on a DynamicFragment
                // is tracked and shows the failure alert for the slot.
                dismissProgress();
                if (errorCode == 3) {
                    if (MDBaseUpsellFragment.this instanceof DynamicFragment) {
                        trackSlazzerEvent("dynamic_designer", params.slazzerTrack);
                        // The alert is posted to the main thread.
                        AppInfo.getApplication().postInMainQuery(() -> ((DynamicFragment)MDBaseUpsellFragment.this).showSlazzerFailAlert(photoSlotName));
                    }
                }
            }
            @Override
            public void onProgress(int progress, int max) {

            }
            @Override
            public void onCompleted(boolean success, String output) {
                // The progress dialog closes before the result is checked, so it closes even when
                // there is no output.
                dismissProgress();
                // A failed run is tracked but its output, when present, is still added to the cart
                // below.
                if (!success) {
                    trackSlazzerEvent("dynamic_designer", params.slazzerTrack);
                }
                // No output file means nothing is added and the slot is not refreshed.
                if (TextUtils.isEmpty(output)) {
                    return;
                }
                // Read the output image size and add it to the cart as a local photo
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels;
                // on a failed decode they stay non-positive and the original photo's size is kept.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(output, options);
                Photo copyPhoto = Photo.copyPhoto(selectedPhoto);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    copyPhoto.width = options.outWidth;
                    copyPhoto.height = options.outHeight;
                }
                // The copy becomes a local file photo whose ID is its wrapped path, so each output
                // file gets its own cart identity and, being local, is not queued for upload.
                copyPhoto.path = FPImageDownloader.Scheme.FILE.wrap(output);
                copyPhoto.from = Source.Local;
                copyPhoto.id = copyPhoto.path;
                copyPhoto.tag_orientation = ExifInterface.ORIENTATION_NORMAL;
                copyPhoto.isSlazzer = true;
                // The album ID is the fixed string "slazzer".
                addPhotoToCart("slazzer", copyPhoto, faceResult);
                // On success the slot refreshes only when the caller asked for it; on failure it
                // always refreshes.
                if (success) {
                    if (refreshNow) {
                        refreshPhotoView(view, templateId, photoSlotName,listener);
                    }
                } else {
                    refreshPhotoView(view, templateId, photoSlotName,listener);
                }
            }
        });
    }

    /**
     * Picker for a named slot inside a container, without SlazzerApiHelper: the pick goes straight
     * to addPhotoToCart, and on dismiss refreshPhotoView updates the slot; only BLANKET supplies
     * preselected photos.
     */
    protected void selectPhoto(Activity activity, final SelectPhotoPicker.PickerMode pickerMode, final ViewGroup vp, final FrameLayout view, final String templateId, final String photoSlotName,Object listener) {
        MDNetTaskDispatcher.sharedInstance().start();
        final boolean isTshirt = MDUpsellManager.getInstance().getProductInfo().getType() == MD_UPSELL_TYPE.TSHIRT;
        boolean isEnableEdit = !MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow();
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
        SelectPhotoPicker.show(activity, pickerMode, null, isEnableEdit, isTshirt,true, new SelectPhotoPicker.SelectPhotoPickerListener() {
            /**
             * decides whether the photo can be selected
             */
            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo selectPhoto,CustomParams customParams) {
                return getSelectReturnType(selectPhoto,templateId);
            }

            /**
             * photo selected callback method
             */
            @Override
            public void photoSelected(String albumId, Photo photo, Album album, WDFaceResult faceResult) {
                selectedPhoto = photo;
                addPhotoToCart(albumId, selectedPhoto, faceResult);
            }

            /**
             * physical unselect photo
             */
            @Override
            public void photoUnselected(Photo selectedPhoto) {

            }

            /**
             * check photos can be save or not when dismiss picker
             */
            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            /**
             * picker dismiss
             */
            @Override
            public void pickerDismissed(Context context) {
                SelectPhotoPicker.removeSelectPhotoPickerListener();
                // Same early return as the other slot picker when the selected item ID has not
                // changed.
                refreshPhotoView(view, templateId, photoSlotName,listener);
            }

            @Override
            public void pickerCancelled() {
            }

            /**
             * processing
             */
            @Override
            public void ProcessingNextOperation(Fragment fragmentActivity) {
                if (fragmentActivity != null)
                    ((SelectPhotoMainFragment) fragmentActivity).onNextPressedDefault();
            }

            /**
             * launch login view within flow
             */
            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {

            }

            @Override
            public boolean enterMultiTilesWorkflow() {
                return false;
            }

            /**
             * get dialog messages for some cases
             */
            @Override
            public HashMap<String, String> getDialogMessages() {
                return null;
            }

            /**
             * get preselected list of photos
             */
            @Override
            public ArrayList<String> getPreviewList() {
                // Preselection covers the blanket's photos only; all other types get null.
                switch(MDUpsellManager.getInstance().getProductInfo().getType()){
                    case BLANKET: {
                        ArrayList<String> list = new ArrayList<String>();
                        final BlanketItem blanketItem = BlanketItemManager.getInstance().getBlanketItem(templateId);
                        List<MDCart.MDCartItem> blanketCartItems = new ArrayList<>();
                        for (BlanketPhoto photoData : blanketItem.getPhotos()) {
                            if (MDCart.getInstance().getItemByItemID(photoData.getItemID())!= null) {
                                blanketCartItems.add(MDCart.getInstance().getItemByItemID(photoData.getItemID()));
                            }
                        }
                        for(MDCart.MDCartItem item : blanketCartItems){
                            if(item == null)
                                continue;
                            String photoID = item.getPhotoId();
                            if (!TextUtils.isEmpty(photoID) && !list.contains(photoID)) {
                                list.add(photoID);
                            }
                        }
                        return list;
                    }
                }

                return null;
            }

            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int photoCount) {
                return "";
            }

            @Override
            public void showSaveOrderDialog(Activity activity) {

            }
        });
    }

    /**
     * @Description: 选择图后返回方式
     */
    private SelectPhotoPicker.PhotoWillSelectReturnType getSelectReturnType(Photo selectPhoto,String pslotName){
        // Decides how the picker treats a photo, checked in order: a file over 50 MiB cannot be
        // selected and shows a dialog; a dynamic item in same-photo mode gives WARNING with the
        // text from the UI config; anything else can be selected with the already-selected dialog
        // text. The result is a shared enum constant, so setDialog overwrites any text an earlier
        // call left on it.
        String title = "";
        String message = "";

        // The size arrives as a string and is parsed to a double: 50 * 1024 * 1024 is 52,428,800,
        // so "60000000" is rejected and an empty size skips this check.
        if(!TextUtils.isEmpty(selectPhoto.size) && (StringUtil.stringToDouble(selectPhoto.size)) > 50 * 1024*1024){
            // getString needs an attached fragment, so detached calls get empty title and message.
            message = isAdded() ? getString(R.string.TXT_FILE_TOO_LARGE_INFO) : "";
            title = isAdded() ? getString(R.string.TXT_FILE_TOO_LARGE_TITLE) : "";
            SelectPhotoPicker.PhotoWillSelectReturnType signal = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
            signal.setDialog(title, message);
            return signal;
        }
        // pslotName is used as a template id to find the dynamic item.
        DynamicUiCell uiCell = DynamicPCUManager.getInstance().getUiCell("select_photo");
        DynamicItem dItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(pslotName);
        // The dialog applies only when the item exists, is in same-photo mode, and the
        // select_photo UI cell has an apply_all_photo_slot_dialog entry with show set.
        if(dItem != null && dItem.isSamePhotoMode() && uiCell != null && uiCell.viewParams.get("apply_all_photo_slot_dialog") != null && uiCell.viewParams.get("apply_all_photo_slot_dialog").show ) {
            message = isAdded() ? uiCell.viewParams.get("apply_all_photo_slot_dialog").text : "";
            SelectPhotoPicker.PhotoWillSelectReturnType signal = SelectPhotoPicker.PhotoWillSelectReturnType.WARNING;
            signal.setDialog(title, message);
            return signal;
        }
        // Products without a case below keep this default message.
        String warningMessage = AppInfo.getApplication().getString(R.string.TXT_PHOTO_SELECTED_MSG);
        // The switch reads getProduct(), which is not the same call as the product info type used
        // elsewhere in this class.
        switch(MDUpsellManager.getInstance().getProduct()){
            case PILLOW: {
                warningMessage = AppInfo.getApplication().getString(R.string.TXT_CUSHION_PHOTO_SELECTED_MSG);
                break;
            }
            case BLANKET: {
                warningMessage = AppInfo.getApplication().getString(R.string.TXT_BLANKET_PHOTO_SELECTED_MSG);
                break;
            }
            case DYNAMIC: {
                // The product name is lowercased before being inserted into the message; with no
                // PCU loaded it is empty.
                DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getDynamicPCU();
                String factName;
                if (pcu != null) {
                    factName = pcu.productName;
                } else {
                    factName = "";
                }
                if (!TextUtils.isEmpty(factName)) {
                    factName = factName.toLowerCase();
                }
                warningMessage = AppInfo.getApplication().getString(R.string.TXT_DYNAMIC_PHOTO_SELECTED_MSG,factName);
                // The series workflow replaces the product-specific dynamic message with its own.
                if(MyDealsSDKManager.getInstance().isEnterSeriesPCUWorkflow()){
                    warningMessage = AppInfo.getApplication().getString(R.string.TXT_SERIES_PHOTO_SELECTED_MSG);
                }

                break;
            }
        }
        message = isAdded() ? warningMessage : "";
        title = isAdded() ? AppInfo.getApplication().getString(R.string.TXT_DLG_TITLE_ALREADY_SELECTED) : "";
        SelectPhotoPicker.PhotoWillSelectReturnType signal = SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
        signal.setDialog(title, message);
        return signal;

    }

    /**
     * Pixel size a local photo needs for the given slot, sized from the first sku
     */
    public Size getRequiredPhotoSize(Photo photo, DynamicPhotoSlot dPhotoSlot) {
        // Returns a target pixel size only for a local photo placed in a known dynamic slot, using
        // the first SKU's size strings times the slot fractions times 200 times 3; otherwise null.
        // Example: SKU "8" by "10" with slot fractions 0.5 and 1.0 gives 4 by 10, hence 2400x6000.
        if (dPhotoSlot != null && photo.from == Source.Local) {
            MDProductFactory.MDSKUInfo skuInfo = null;
            if (MDUpsellManager.getInstance().getProductInfo().getSkus() != null
                    && MDUpsellManager.getInstance().getProductInfo().getSkus().size() > 0) {
                skuInfo = MDUpsellManager.getInstance().getProductInfo().getSkus().get(0);
            }
            if (skuInfo != null) {
                final float w = StringUtil.stringToFloat(skuInfo.getSizeWidth());
                final float h = StringUtil.stringToFloat(skuInfo.getSizeHeight());
                final float slotW = w * dPhotoSlot.wslot;
                final float slotH = h * dPhotoSlot.hslot;
                final float dpi = 200f;
                final float adjust = 3.0f;
                return new Size((int) (slotW * dpi * adjust), (int) (slotH * dpi * adjust));
            }
        }
        return null;
    }

    /**
     * Shared by the slot pickers and the SlazzerApiHelper result: it builds the cart item per
     * photo source like the SKU picker, but registers it as the single selected cart item rather
     * than under a SKU key, and returns it.
     */
    protected MDCart.MDCartItem addPhotoToCart(String albumId, Photo photo, WDFaceResult faceResult) {
        MDCart.MDCartItem cartItem;
        if (photo.from == Source.Local) {
            cartItem = MDCart.getInstance().addPhotoforPCU(photo.path, null, photo.path, photo, false);
        } else {
            if (photo.from == Source.JallaTor) {
                cartItem = MDCart.getInstance().addJallaTorPhotoforPCU(photo.path, null,
                        photo.lowResPath, photo, false);
            } else if (photo.from == Source.Dropbox || photo.from == Source.DropboxListAll) {
                cartItem = MDCart.getInstance().addPhotoforPCU(photo.path, null,
                        photo.lowResPath, photo, false);
            } else {
                cartItem = MDCart.getInstance().addPhotoforPCU(photo.path,
                        photo.pathFallBack, photo.lowResPath, photo, false);
            }
            // Album, name and photo ID are set only for remote sources, which are also queued for
            // upload by item ID.
            cartItem.setAlbumName(albumId);
            cartItem.setItemName(photo.name);
            cartItem.setPhotoId(photo.id, true);
            MDUploadController.sharedController().addTask(cartItem.getItemID());
        }
        // Blanket items are marked as filtered on every path.
        if (MDUpsellManager.getInstance().getProductInfo().getType() == MD_UPSELL_TYPE.BLANKET) {
            cartItem.setIsFilted(true);
        }
        cartItem.setJustForUpsell(true);
        // refreshPhotoView and the pickers' dismiss handlers read this registration back.
        MDUpsellManager.getInstance().setSelectedCartItem(cartItem);
        // Face data goes to the cart item and, when present, to FPLib's face-detect interface;
        // unlike the SKU picker, no face info is set on the registered item.
        if (faceResult != null) {
            saveFacesDataToPhotoItem(faceResult, photo, cartItem);
            if (FPLib.getInstance().getFaceDetectInterface() != null) {
                FPLib.getInstance().getFaceDetectInterface().saveFacesDataToPhotoItem(faceResult, photo);
            }
        }
        return cartItem;
    }

    /**
     *  change cover after photo selected
     */
    protected void refreshPhotoView(FrameLayout view, final String templateId, String photoSlotName,Object listener) {
        // Applies the currently selected cart item to a product view: it returns when there is
        // none or when its ID matches the item last applied, then records it. The switch adds a
        // photo record with the item ID, and usually the slot name, to the product's item model
        // and refreshes view, which must be the view class for the product type, as must listener.
        MDCart.MDCartItem cartItem = MDUpsellManager.getInstance().getSelectedCartItem();
        if (cartItem == null)
            return;
        if (selectedCartItem != null) {
            if (TextUtils.equals(selectedCartItem.getItemID(),cartItem.getItemID())) {
                return;
            }
        }
        selectedCartItem = cartItem;
        if(McRibDeluxeDataHelper.getInstance().isDeluxe())
            McRibDeluxeDataHelper.getInstance().setEditInfo(null);
        if (getActivity() != null) {
            // Tracked once per newly applied photo, before the product-specific update.
            McTrackingUtils.ampTrackMcMenuPhotoAdded();
            switch(MDUpsellManager.getInstance().getProductInfo().getType()){
                case PILLOW:{
                    PillowView pillowView = (PillowView)view;
                    final PillowItem pillowItem;
                    // In McDreamy mode the item comes from DreamyItemManager and is still used
                    // through the PillowItem type.
                    if(McDreamyDataHelper.getInstance().isMcDreamy())
                        pillowItem = DreamyItemManager.getInstance().getDreamyItem(templateId);
                    else
                        pillowItem = PillowItemManager.getInstance().getPillowItem(templateId);
                    PillowPhoto photo = new PillowPhoto();
                    photo.setItemID(selectedCartItem.getItemID());
                    pillowItem.addPhoto(photo);
                    pillowItem.addCartItem(selectedCartItem);
                    pillowView.refreshPhoto(true,(PillowView.PhotoLoadingListener) listener);
                    break;
                }
                case PHOTOBUNDLE: {
                    // Uses the fixed template id "default_template_id", not the templateId
                    // argument.
                    final PhotoBundleItem photoBundleItem = PhotoBundleItemManager.getInstance().getPhotoBundleItem("default_template_id");
                    // Start over with only the newly selected photo
                    photoBundleItem.clearPhotos();
                    PhotoBundlePhoto photo = new PhotoBundlePhoto();
                    photo.setItemID(selectedCartItem.getItemID());
                    photo.setSlotIndex(photoSlotName);
                    // Width and height come from selectedPhoto, the last photo returned by a
                    // picker.
                    photo.setWidth(selectedPhoto.width);
                    photo.setHeight(selectedPhoto.height);
                    photoBundleItem.addPhoto(photo);
                    photoBundleItem.addCartItem(selectedCartItem);
                    // The listener is told loading finished with a null bitmap; no view refresh
                    // happens here.
                    if (listener instanceof PCUPhotoView.IPhotoLoadingListener) {
                        ((PCUPhotoView.IPhotoLoadingListener)listener).onPhotoLoadingComplete(null);
                    }
                    break;
                }
                case MASK:{
                    McMaskView maskView = (McMaskView) view;
                    // Works on the current mask item, which is given the new item ID as its uid
                    // and stored back as current before the view is redrawn.
                    final MaskItem maskItem = MaskItemManager.getInstance().getCurrentMaskItem();
                    MaskPhoto photo = new MaskPhoto();
                    photo.setItemID(selectedCartItem.getItemID());
                    photo.setSlotIndex(photoSlotName);
                    maskItem.addPhoto(photo);
                    maskItem.addCartItem(selectedCartItem);
                    maskItem.setUid(selectedCartItem.getItemID());
                    MaskItemManager.getInstance().setCurrentMaskItem(maskItem);
                    maskView.updateData( maskView.getMaskType(), maskItem, maskView.getMaskTemplate());
                    break;
                }
                case MUG:
                {
                    final MugView mugView = (MugView) view;
                    final MugItem mugItem = MugItemManager.getInstance().getMugItem(templateId);
                    MugPhoto photo = new MugPhoto();
                    photo.setItemID(selectedCartItem.getItemID());
                    mugItem.addPhoto(photo);
                    mugItem.addCartItem(selectedCartItem);

                    mugView.refreshPhoto(true, (MugView.PhotoLoadingListener) listener);
                    break;
                }
                // Three paths by configuration: a two-layout template with a visible rotate
                // button, or an auto-rotating template, switches layout to match the photo and
                // redraws everything; a PCU-level auto-rotate switches layout and fills mirror
                // slots; otherwise only the picked slot and its mirror or apply-all slots are
                // redrawn.
                case DYNAMIC: {
                    // hide reveal view
                    boolean isDyPage = this instanceof DynamicFragment;
                    if (isDyPage) {
                        ((DynamicFragment) this).hideRevealsView();
                    }
                    // refresh dyItem
                    final PCUView pcuView = (PCUView) view;
                    final DynamicItem dyItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
                    DynamicPhoto photo = new DynamicPhoto();
                    photo.setItemID(selectedCartItem.getItemID());
                    photo.setSlotIndex(photoSlotName);
                    dyItem.addPhoto(photo);
                    dyItem.addCartItem(selectedCartItem);
                    // get current template, when already using this dyItem
                    DynamicTemplate dyTemplate = DynamicPCUManager.getInstance().getTemplate(templateId);
                    DynamicUiCell uiCell = DynamicPCUManager.getInstance().getUiCell("designer");
                    DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getDynamicPCU();
                    if(( uiCell.viewParams.containsKey("rotate_button") && uiCell.viewParams.get("rotate_button").show && dyTemplate.getLayouts().size() == 2) || dyTemplate.isAutoRotateLayout())
                    {
                        // Switch to the layout matching the photo's orientation
                        DynamicLayout newLayout = null;
                        // Sticker-upgrade PCUs choose the layout by the image's absolute shape,
                        // other PCUs by its plain shape.
                        if(pcu.isStickerUpgrade)
                            newLayout = dyTemplate.getLayoutByDirection(ImageUtil.getImageAbsoluteShape(selectedCartItem.getImageWidth(), selectedCartItem.getImageHeight()));
                        else
                            newLayout = dyTemplate.getLayoutByDirection(ImageUtil.getImageShape(selectedCartItem.getImageWidth(), selectedCartItem.getImageHeight()));
                        // The layout's default background, when it has one, replaces the item's
                        // background.
                        dyItem.setLayoutId(newLayout.getLayoutId());
                        if(newLayout.getDefaultBackground() != null){
                            dyItem.setBackgroundId(newLayout.getDefaultBackground().backgroundId);
                        }
                        if (isDyPage) {
                            ((DynamicFragment) this).refreshPCUView();
                        }
                    }else if(pcu != null && pcu.isAutoRotateLayout){
                        final DynamicLayout newLayout = dyTemplate.getLayoutByDirection(ImageUtil.getImageShape(selectedCartItem.getImageWidth(), selectedCartItem.getImageHeight()));
                        if(newLayout != null) {
                            dyItem.setLayoutId(newLayout.getLayoutId());
                            if(newLayout.getDefaultBackground() != null) {
                                dyItem.setBackgroundId(newLayout.getDefaultBackground().backgroundId);
                            }
                            // Only mirror-editable slots are touched; a slot is given the new item
                            // unless it already points at an item in dyItem's cart list, and an
                            // empty slot points at none.
                            for (final DynamicPhotoSlot photoSlot : newLayout.getPhotoSlots()) {
                                if(!photoSlot.mirror_editable)
                                    continue;
                                DynamicPhoto photoDataItem = dyItem.getPhoto(photoSlot.pslotName);
                                if(photoDataItem == null){
                                   photoDataItem = new DynamicPhoto();
                                    dyItem.addPhoto(photoDataItem);
                                }
                                String itemID = photoDataItem.getItemID();

                                boolean isHave = false;

                                // The new item was added to the cart list above, so a slot already
                                // holding it also counts as filled.
                                for(MDCart.MDCartItem item : dyItem.getCartItems()){
                                    if(TextUtils.equals(itemID,item.getItemID()))
                                        isHave = true;
                                }
                                if(!isHave){
                                    photoDataItem.setItemID(selectedCartItem.getItemID());
                                    photoDataItem.setSlotIndex(photoSlot.pslotName);
                                }
                            }
                        }
                        if (isDyPage) {
                            ((DynamicFragment) this).refreshPCUView();
                        }
                    }  else {
                        final DynamicLayout dyLayout = DynamicPCUManager.getInstance().getLayout(dyItem.getTemplateId(),
                                dyItem.getLayoutId());
                        // One ViewParams built from the new item's preview is reused for the
                        // picked slot and every slot filled below.
                        PCUView.ViewParams viewParams = new PCUView.ViewParams(selectedCartItem.getPreview(), selectedCartItem.getItemID());
                        pcuView.refreshPhoto(photoSlotName, pcuView.mapViewParamsMapData(photoSlotName, viewParams), true, (PCUPhotoView.IPhotoLoadingListener) listener);
                        for(final DynamicPhotoSlot photoSlot : dyLayout.getPhotoSlots()){
                            // With apply-all, every slot gets a fresh record with no item ID, so
                            // none counts as filled and all receive the new photo.
                            if(photoSlot.mirror_editable || selectedPhoto.isApplyAll) {
                                DynamicPhoto _photoData = dyItem.getPhoto(photoSlot.pslotName);
                                if(_photoData == null || selectedPhoto.isApplyAll){
                                    _photoData = new DynamicPhoto();
                                    _photoData.setSlotIndex(photoSlot.pslotName);
                                    dyItem.addPhoto(_photoData);
                                }
                                String itemID = _photoData.getItemID();

                                boolean isHave = false;

                                for(MDCart.MDCartItem item : dyItem.getCartItems()){
                                    if(TextUtils.equals(itemID,item.getItemID()))
                                        isHave = true;
                                }
                                if(!isHave){
                                    _photoData.setItemID(selectedCartItem.getItemID());
                                    _photoData.setSlotIndex(photoSlot.pslotName);
                                    pcuView.refreshPhoto(photoSlot.pslotName, pcuView.mapViewParamsMapData(photoSlot.pslotName, viewParams), true, null);
                                }
                            }
                        }
                    }
                    // Apply-all leaves the new item as dyItem's only cart item, turns same-photo
                    // mode on and clears the flag so the next pick is handled normally; any other
                    // pick turns same-photo mode off.
                    if(selectedPhoto.isApplyAll){
                        dyItem.getCartItems().clear();
                        dyItem.getCartItems().add(selectedCartItem);
                        dyItem.setSamePhotoMode(true);
                        pcuView.getViewParams("overlay_layout").isSamePhotoMode = true;
                        selectedPhoto.isApplyAll  = false;
                    }else {
                        dyItem.setSamePhotoMode(false);
                        pcuView.getViewParams("overlay_layout").isSamePhotoMode = false;
                    }
                    break;
                }
                // The scale is half the SKU size times the slot fraction: width "4" with wslot 0.5
                // gives 1.0. Float.parseFloat throws on a non-numeric size string.
                case POPSOCKET: {
                    PCUView pcuView = (PCUView) view;
                    PopSocketItem pItem = PopSocketItemManager.getInstance().getPopSocketItem(templateId);
                    MDProductFactory.MDSKUInfo skuInfo = pItem.getSkuInfo();
                    PopSocketPhoto photo = new PopSocketPhoto();
                    photo.setItemID(selectedCartItem.getItemID());
                    photo.setSlotIndex(photoSlotName);
                    pItem.addPhoto(photo);
                    pItem.addCartItem(selectedCartItem);
                    PopSocketPhotoSlot photoSlot = PopSocketTemplateManager.getInstance().getTemplate(templateId).getPhotoSlot(photoSlotName);
                    float w = Float.parseFloat(skuInfo.getSizeWidth()) / 2f * photoSlot.wslot;
                    float h = Float.parseFloat(skuInfo.getSizeHeight()) / 2f * photoSlot.hslot;
                    PointF scale = new PointF(w, h);
                    PCUView.ViewParams viewParams = new PCUView.ViewParams(selectedCartItem.getPreview(), selectedCartItem.getItemID(), scale);
                    pcuView.refreshPhoto(photoSlotName, pcuView.mapViewParamsMapData(photoSlotName, viewParams), true, (PCUPhotoView.IPhotoLoadingListener) listener);
                    break;
                }
                // The SKU sizes must be whole numbers because Integer.parseInt is used to find the
                // template; the scale is half the size times the slot fraction, e.g. "50" with
                // wslot 0.5 gives 12.5.
                case BLANKET: {
                    PCUView pcuView = (PCUView) view;
                    final BlanketItem blanketItem = BlanketItemManager.getInstance().getBlanketItem(templateId);
                    MDProductFactory.MDSKUInfo skuInfo = blanketItem.getSkuInfo();
                    int w = Integer.parseInt(skuInfo.getSizeWidth());
                    int h = Integer.parseInt(skuInfo.getSizeHeight());
                    BlanketPhoto photo = new BlanketPhoto();
                    photo.setItemID(selectedCartItem.getItemID());
                    photo.setSlotIndex(photoSlotName);
                    blanketItem.addPhoto(photo);
                    blanketItem.addCartItem(selectedCartItem);
                    BlanketPhotoSlot slot = BlanketTemplateManager.getInstance().get(templateId, w, h).getPhotoSlot(photoSlotName);
                    float scaleW = Float.parseFloat(skuInfo.getSizeWidth())/ 2f * slot.wslot;
                    float scaleH = Float.parseFloat(skuInfo.getSizeHeight())/ 2f * slot.hslot;
                    PointF scale = new PointF(scaleW ,scaleH);
                    PCUView.ViewParams viewParams = new PCUView.ViewParams(selectedCartItem.getPreview(), selectedCartItem.getItemID(), scale);
                    pcuView.refreshPhoto(photoSlotName, pcuView.mapViewParamsMapData(photoSlotName, viewParams), true, (PCUPhotoView.IPhotoLoadingListener) listener);
                    break;
                }
                case JOURNAL:
                {
                    // Uses the current journal item, whose uid becomes the new item ID.
                    final JournalView journalView = (JournalView) view;
                    final JournalItem journalItem = JournalItemManager.getInstance().getCurrentJournalItem();

                    journalItem.setUid(selectedCartItem.getItemID());
                    JournalPhoto photo = new JournalPhoto();
                    photo.setItemID(selectedCartItem.getItemID());
                    journalItem.addPhoto(photo);
                    journalItem.addCartItem(selectedCartItem);
                    journalView.refreshPhoto(true, (JournalView.PhotoLoadingListener) listener);
                    break;
                }


            }
        }
    }

    /**
     * Shows a non-cancellable progress dialog with a randomly chosen loading message; any
     * exception, such as one from a detached fragment, is printed and no dialog appears.
     */
    protected void showProgress() {
        try {
            if (dlgProgress == null){
                dlgProgress = new ProgressDialog(getActivity());
            }
            if (msgList == null) {
                msgList = AppInfo.getApplication().getResources().getStringArray(R.array.sticker_loading_message);
            }
            if (msgList != null && msgList.length > 0) {
                SecureRandom rand = new SecureRandom();
                // nextInt returns an index from 0 to length minus 1, so every message can be
                // chosen.
                int randomPicnum = rand.nextInt(msgList.length);
                dlgProgress.setMessage(msgList[randomPicnum]);
            }
            // Neither an outside touch nor the back key closes the dialog, so only dismissProgress
            // ends it.
            dlgProgress.setCanceledOnTouchOutside(false);
            //cannot cancel by press back key
            dlgProgress.setCancelable(false);
            dlgProgress.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void dismissProgress() {
        // A dialog that is not showing is left in place and reused by the next showProgress.
        if (dlgProgress != null && dlgProgress.isShowing()) {
            dlgProgress.dismiss();
            dlgProgress = null;
        }
    }

    /**
     * Loads the preview of the item registered under the SKU key. If photoView's tag already
     * equals that item's ID the view is only re-enabled; otherwise the image is loaded off-view
     * and placed through displayPhoto.
     */
    protected  void loadingSelectedPhoto(final MagnetFragment.SelectPhotoParams photoParams, final boolean needUpdateOverlay){
        selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem(photoParams.skuKey);

        if (photoParams.photoView.getTag() != null && photoParams.photoView.getTag().equals(selectedCartItem.getItemID())){
            photoParams.photoView.setEnabled(true);
        } else if (selectedCartItem != null) {
            FPViewScaleType viewScaleType = FPViewScaleType.fromImageView(photoParams.photoView);
            // The loader fills a target of imageTargetSize rather than the view, so the listener
            // below puts the bitmap into photoView.
            FPNonViewAware imageAware = new FPNonViewAware(imageTargetSize,viewScaleType);
            imageLoader.displayImage(selectedCartItem.getPreview(), imageAware, options, new FPSimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Checks the tag again when loading starts; if it does not match, the photo is
                    // hidden and the progress bar shown until loading finishes.
                    if (photoParams.photoView.getTag() != null && photoParams.photoView.getTag().equals(selectedCartItem.getItemID())){
                        photoParams.photoView.setEnabled(true);
                    } else {
                        photoParams.photoView.setVisibility(View.GONE);
                        if (photoParams.progressBar != null) {
                            photoParams.progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    // On failure the photo stays hidden and the progress bar stays visible.
                    photoParams.photoView.setVisibility(View.GONE);
                    if (photoParams.progressBar != null) {
                        photoParams.progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View aview, Bitmap loadedImage) {
                    if (photoParams.progressBar != null) {
                        photoParams.progressBar.setVisibility(View.GONE);
                    }
                    photoParams.photoView.setImageBitmap(loadedImage);
                    photoParams.photoView.setVisibility(View.VISIBLE);
                    //work around
                    MDProductFactory.MDSKUInfo skuInfo = MDUpsellManager.getInstance().getProductInfo().getSkus().get(0);
                    // Reads the registration again, as it may have changed while the image loaded.
                    selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem(photoParams.skuKey);
                    displayPhoto(skuInfo, loadedImage, photoParams.vp, photoParams.params, photoParams.photoView, needUpdateOverlay);
                    // PNG previews use normal mode and all others frame mode.
                    photoParams.photoView.setCustomPhotoViewMode(CommonUtils.isPNG(imageUri)? CustomPhotoView.Mode.NORMAL_MODE :  CustomPhotoView.Mode.FRAME_MODE);
                    MDPhotoEditHelper.MDImageMeta tmpMeta = photoParams.photoView.getMaskHelper() != null ? photoParams.photoView.getMaskHelper().getRelativeMeta() : null;
                    // The low-resolution check uses the photo view's live edit meta when a mask
                    // helper exists, otherwise the item's stored edit info.
                    boolean warning = getWarningMessagePhoto(MDUpsellManager.getInstance().getProductInfo().getSize(), selectedCartItem,tmpMeta);
                    photoParams.warningView.setVisibility( warning ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * Same flow as the SKU-keyed overload but for the default selected item, scaling with CROP and
     * also swapping the container's backgrounds and placing the low-resolution warning over the
     * photo.
     */
    protected  void loadingSelectedPhoto(final ViewGroup tshirtContainer, final ImageTouchView photoView, final ProgressBar spinner, final ViewGroup.LayoutParams params, final boolean needUpdateOverlay){
        selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();

        if (photoView.getTag() != null && photoView.getTag().equals(selectedCartItem.getItemID())){
            photoView.setEnabled(true);
        } else if (selectedCartItem != null) {
            FPViewScaleType viewScaleType = FPViewScaleType.CROP;
            FPNonViewAware imageAware = new FPNonViewAware(imageTargetSize,viewScaleType);

            imageLoader.displayImage(selectedCartItem.getPreview(), imageAware, options, new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (photoView.getTag() != null && photoView.getTag().equals(selectedCartItem.getItemID())){
                        photoView.setEnabled(true);
                    } else {
                        photoView.setVisibility(View.GONE);

                        if (spinner != null) {
                            spinner.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    photoView.setVisibility(View.GONE);

                    if (spinner != null) {
                        spinner.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View aview, Bitmap loadedImage) {
                    // A result arriving after the fragment has detached is ignored.
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        // Missing background views only print the exception, and loading
                        // continues.
                        tshirtContainer.findViewById(R.id.select_size_tshirt_bg).setVisibility(View.VISIBLE);
                        tshirtContainer.findViewById(R.id.select_size_add_photo_bg).setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (spinner != null) {
                        spinner.setVisibility(View.GONE);
                    }

                    //work around
                    LinearLayout.LayoutParams innerParams = (LinearLayout.LayoutParams) photoView.getLayoutParams();
                    // The photo view is stretched to fill its parent, which must use LinearLayout
                    // params, before the bitmap is shown.
                    innerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    innerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    photoView.setImageBitmap(loadedImage);
                    photoView.setVisibility(View.VISIBLE);
                    photoView.setLayoutParams(innerParams);
                    MDProductFactory.MDSKUInfo skuInfo = MDUpsellManager.getInstance().getProductInfo().getSkus().get(0);
                    displayPhoto(skuInfo, loadedImage, tshirtContainer, params, photoView, needUpdateOverlay);
                    photoView.setCustomPhotoViewMode(CommonUtils.isPNG(imageUri)? CustomPhotoView.Mode.NORMAL_MODE :  CustomPhotoView.Mode.FRAME_MODE);
                    // The photo view's parent must be a LinearLayout; it is made transparent,
                    // centered horizontally, and its add-image text hidden.
                    LinearLayout context = (LinearLayout)photoView.getParent();
                    context.setBackgroundColor(Color.TRANSPARENT);
                    context.setGravity(Gravity.CENTER_HORIZONTAL);
                    context.findViewById(R.id.txt_add_image).setVisibility(View.GONE);

                    MDPhotoEditHelper.MDImageMeta tmpMeta = photoView.getMaskHelper() != null ? photoView.getMaskHelper().getRelativeMeta() : null;
                    boolean warning = getWarningMessagePhoto(MDUpsellManager.getInstance().getProductInfo().getSize(), selectedCartItem, tmpMeta);
                    // The warning layout is sized and placed over tshirt_layout, shown only when
                    // the check warns, and brought to the front so the photo does not cover it.
                    ViewGroup layout = (ViewGroup) tshirtContainer.findViewById(R.id.lowresolution_warning_Layout_overlay);
                    if(null != layout) {
                        makeWaringCenterInPhoto(layout, tshirtContainer);
                        layout.findViewById(R.id.warningButton_overlay).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_low_resolution_warn_d));
                        layout.setVisibility((warning) ? View.VISIBLE : View.INVISIBLE);
                        layout.bringToFront();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * Gives layout the same size and margins as tshirt_layout, whose params must be FrameLayout
     * params, so the warning covers the photo area.
     */
    protected void makeWaringCenterInPhoto(final ViewGroup layout, final ViewGroup tshirtContainer){
        LinearLayout pics = (LinearLayout) tshirtContainer.findViewById(R.id.tshirt_layout);
        FrameLayout.LayoutParams picsLayoutParams = (FrameLayout.LayoutParams)pics.getLayoutParams();
        FrameLayout.LayoutParams lyParams = new FrameLayout.LayoutParams(picsLayoutParams.width, picsLayoutParams.height);
        lyParams.setMargins(picsLayoutParams.leftMargin, picsLayoutParams.topMargin, picsLayoutParams.rightMargin, picsLayoutParams.bottomMargin);
        layout.setLayoutParams(lyParams);
    }

    /**
     * Makes photoView editable: a given mask helper switches it to matrix scaling, tapping clears
     * the host's rotate size and reopens the ImageTouchView picker, and each edit rechecks the
     * low-resolution warning. The host must be an MDUpsellActivity.
     */
    public void configureImageView(final ImageTouchView photoView, final MDPhotoEditHelper maskHelper, final ViewGroup vp,ViewGroup.LayoutParams params ) {
        photoView.setEnabled(true);
        if (maskHelper != null) {
            photoView.setScaleType(ImageView.ScaleType.MATRIX);
            photoView.setInitialMaskHelper(maskHelper);
        }
        photoView.addTouchSupport();
        photoView.enableGesture(true);
        photoView.setImageOnClickListener(new ImageTouchView.ImageOnClickListener() {

            @Override
            public void onClick(View v) {
                ((MDUpsellActivity) getActivity()).setRotateSize(null);
                selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, vp, photoView, params);
            }
        });

        photoView.setImageChangeListener(new ImageTouchView.ImageChangedListener() {
            @Override
            public void imageChanged(View view) {
                // Empty hook in the base class, run before the warning is recomputed.
                setEditInfoImageChanged(view);

                // Uses the view's mask helper for live zoom and rotation, so it is expected to be
                // set by this point.
                MDPhotoEditHelper.MDImageMeta tmpMeta = ((ImageTouchView)view).getMaskHelper().getRelativeMeta();
                boolean warning = getWarningMessagePhoto(MDUpsellManager.getInstance().getProductInfo().getSize(), selectedCartItem,tmpMeta);
                ViewGroup layout = (ViewGroup) vp.findViewById(R.id.lowresolution_warning_Layout_overlay);
                if(null != layout) {
                    layout.findViewById(R.id.warningButton_overlay).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_low_resolution_warn_d));
                    layout.setVisibility((warning) ? View.VISIBLE : View.INVISIBLE);
                    layout.bringToFront();
                }

            }
        });
    }
    /**
     * Hook a subclass overrides to store edit info when the photo is moved or zoomed.
     */
    public void setEditInfoImageChanged(View view){

    }
    /**
     * Same check with the item's stored edit info for this size.
     */
    protected boolean getWarningMessagePhoto(String size, MDCart.MDCartItem selectedCartItem){
       return getWarningMessagePhoto( size, selectedCartItem,null);
    }
    /**
     * Returns true when the photo has too few pixels for the print size: size is "WxH" in inches,
     * optionally prefixed up to an underscore, and targets are inches times PPI() times zoom.
     * Example with PPI 120 and "8x10": a 1000x1500 photo at zoom 1 meets 960 by 1200 and gets no
     * warning, while at zoom 1.5 the targets become 1440 by 1800 and it warns.
     */
    protected boolean getWarningMessagePhoto(String size, MDCart.MDCartItem selectedCartItem,MDPhotoEditHelper.MDImageMeta tmpMeta){
        try {
            // Dropbox photos never warn, nor do local HEIC or HEIF files.
            if (selectedCartItem.getSelectedPhoto().kCartPhotoSource == Source.Dropbox ||
                    selectedCartItem.getSelectedPhoto().kCartPhotoSource == Source.DropboxListAll)
                return false;
            if ((selectedCartItem.getSelectedPhoto().kCartPhotoSource == Source.Local) && !TextUtils.isEmpty(selectedCartItem.getUri())) {
                String imgPath = selectedCartItem.getUri().toLowerCase();
                if (imgPath.endsWith("heic") || imgPath.endsWith("heif")) {
                    return false;
                }
            }
            // A null size throws here and the catch returns false.
            if (size.isEmpty())
                return false;

            // Without edit info from the caller, use the one stored for this size
            if (tmpMeta == null)
                tmpMeta = selectedCartItem.getPreferedEditInfo(size);
            boolean touchBounds = false;
            float zoom = 1.0f;
            float rotate = 0;
            boolean has_rotate = false;
            if(tmpMeta != null) {
                rotate = tmpMeta.rotate;
                // A rotation counts only when it differs from 0 by at least 0.01.
                has_rotate = !((Math.abs(rotate - 0.0f) < 0.01f));
                zoom = tmpMeta.zoom;


            }

            int width = selectedCartItem.getImageWidth();
            int height = selectedCartItem.getImageHeight();
            // Unknown or non-positive pixel sizes never warn.
            if(width == 0 || height ==0 || width <1|| height <1)
                return false;
            int imageWidth;
            int imageHeight ;
            // The shorter side is compared with the first number of the size and the longer side
            // with the second, whatever the photo's orientation.
            imageWidth = Math.min(width,height);
            imageHeight = Math.max(width,height);
            int targetWidth =0;
            int targetHeight =0;
            // Everything up to and including the first underscore is dropped, e.g. "a_8x10"
            // becomes "8x10".
            if(size.contains("_"))  // Note: special for frame
                size = size.substring(size.indexOf("_")+1);
            // The separator must be a lowercase x; without it substring throws and the catch
            // returns false.
            String inchWidth =size.substring(0,size.indexOf("x"));
            String inchHeight = size.substring(size.indexOf("x")+1);

            // Targets are truncated to whole pixels.
            targetWidth = (int) (StringUtil.stringToDouble(inchWidth) * PPI() * zoom);
            targetHeight = (int) (StringUtil.stringToDouble(inchHeight) * PPI() * zoom);
            // This branch is taken for a square photo when zoom is within 0.01 of 1. Then only the
            // short side is checked: a 2000x2000 photo for "8x10" gives 2000 < 960, which is
            // false, so no warning.
            boolean nowarning = (selectedCartItem.getImageWidth() == selectedCartItem.getImageHeight()  && Math.abs(zoom - 1.0) <0.01);
            if(nowarning) {
                return imageWidth < targetWidth;
            }
            // With rotation, only the shorter side is checked, against the second number: a
            // 1000x1500 photo for "8x10" at zoom 1 warns since 1000 is less than 1200.
            if (has_rotate) {
                touchBounds = imageWidth < targetHeight;
            } else {
                touchBounds = (imageWidth < targetWidth || imageHeight < targetHeight);
            }
            return touchBounds;
        }catch(Exception ex){
            // Any parse or null error means no warning.
            ex.printStackTrace();
            return false;
        }

    }

    /**
     * Nulls the cache after evicting, so later code must create a new one before use.
     */
    public void cleanOverlayLru() {
        if (upsellOverlayLru != null) {
            upsellOverlayLru.evictAll();
            upsellOverlayLru = null;
        }
    }

    /**
     * Skipped for the four app names in the first check. Dynamic, dynamic-size and pop socket
     * screens capture layout_content and the rest capture the pager; the result is stored on
     * MDCart and uploaded except for the two app names in the inner check. The fragment's view
     * must exist when called.
     */
    public void snapshotPreviewPhoto(){
        if(AppInfo.getAppName() != APP_NAME.JallaTor && AppInfo.getAppName() != APP_NAME.PhotoBooks && AppInfo.getAppName() != APP_NAME.PhotoTitles && AppInfo.getAppName() != APP_NAME.EasyTitle) {
            android.graphics.Bitmap newBitmap;
            if(this instanceof DynamicFragment || this instanceof DynamicSizeFragment || this instanceof PopSocketFragment)
                newBitmap = getPreviewBitmap(getView().findViewById(R.id.layout_content), null);
            else
                newBitmap = getPreviewBitmap(getView().findViewById(R.id.pager), null);
            MDCart.getInstance().setPreviewBitmap(newBitmap);
            if (AppInfo.getAppName() != APP_NAME.InkCards && AppInfo.getAppName() != APP_NAME.FPCards)
                MDUpsellManager.getInstance().uploadPreviewPhoto();
        }
    }

    /**
     * Looks up the cart's own item by ID and writes the eye center, all faces and the total face
     * to it; nothing happens when either argument is null or the ID is not found.
     */
    private void saveFacesDataToPhotoItem(WDFaceResult faceResult, Photo photo, MDCart.MDCartItem cartItem){
        if(faceResult != null && cartItem != null){
            String itemID = cartItem.getItemID();
            PointF eyeCenter = faceResult.getEyeCenter();
            List<WDFace> allFaces = faceResult.getAllFaces();
            WDFace totalFace = faceResult.getTotalFace();
            MDCart.MDCartItem item = MDCart.getInstance().getItemByItemID(itemID);
            if(item != null){
                item.setEyeCenterX(eyeCenter.x);
                item.setEyeCenterY(eyeCenter.y);
                item.setFaces(allFaces);
                item.setTotalFace(totalFace);
            }
        }
    }

    /**
     * Adds source, original order and product fields to the caller's JSON object, which is changed
     * in place, then sends a slazzer_call event; a JSONException is printed and the event is still
     * sent.
     */
    public void trackSlazzerEvent(String screen, JSONObject trackInfo){
        try {
            if(!TextUtils.isEmpty(MDUpsellManager.getInstance().getTrackingSource())){
                trackInfo.put("source", MDUpsellManager.getInstance().getTrackingSource());
            }
            if(!TextUtils.isEmpty(MDUpsellManager.getInstance().getOriginalOrderId())){
                trackInfo.put("orig_order", MDUpsellManager.getInstance().getOriginalOrderId());
            }
            if(m_frameSKU != null){
                // PHOTOBUNDLE reports the fixed name "school_photos" instead of the SKU
                // configuration.
                if(MDUpsellManager.getInstance().getProductInfo().getType() == MD_UPSELL_TYPE.PHOTOBUNDLE)
                    trackInfo.put("product_name", "school_photos");
                else
                    trackInfo.put("product_name", m_frameSKU.getConfiguration());
                trackInfo.put("sku_code", m_frameSKU.getKey());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TrackRepository.getInstance().trackEvent("slazzer_call", screen, trackInfo.toString(), null);
    }

    /**
     * Posts an event and screen ID through ApiClient without waiting; success and failure are only
     * logged.
     */
    public static void trackEvent(String event, String screenId){
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put("screen_id", screenId);
        ApiClient.request(ApiClient.getService(FPApiStores.class).trackEvents(map), new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                if(result != null){
                    Log.i("trackEvents success", result.toString());
                }
            }

            @Override
            public void onFailure(String message) {
                Log.i("trackEvents failure", message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Pixels per inch used by getWarningMessagePhoto; overriding it changes every warning
     * threshold.
     */
    protected int PPI(){
        return 120;
    }

    /**
     * Empty hook run after a picked photo starts loading in the SKU and ImageTouchView pickers.
     */
    public void jumpAfterPhotoSelected(){

    }

    /**
     * Adds the current design to the order; the boolean reports the subclass's result.
     */
    public abstract boolean doAddOrder();
    public abstract void doRemoveOrder();

    /**
     * update add to order button
     */
    public abstract void updateAddToOrderButton();

    /**
     * update nothank continue button
     */
    public abstract void updateNothanksContinueButton();
    /**
     * init overlay layout
     */
    public abstract void initOverlayControls(ViewGroup vp, PhotoFrameTemplate maskTemplate,int border_width,int partial_border_width,int from_index);

    /**
     * Called by subclasses when the overlay state changes; loaded tells whether the overlay image
     * is ready.
     */
    public abstract void updateCurrentOverlay(boolean loaded);
    /**
     * Called from both loadingSelectedPhoto overloads after the preview bitmap arrives, with the
     * first SKU and the views to place it in.
     */
    public abstract void displayPhoto(final MDProductFactory.MDSKUInfo skuInfo, final Bitmap bitmap, final ViewGroup vp, final ViewGroup.LayoutParams params, final ImageTouchView photoView, final boolean needUpdateOverlay);

    /**
     * Used for update warning button in overlay
     */
    public abstract void resetWarningButtons(ViewGroup vp, PhotoFrameTemplate maskTemplate);

    /**
     * Pager adapter whose pages are TemplateCustomPage views for one template; PILLOW, JOURNAL and
     * MUG get two pages and every other type, including null, gets one. The fragment passed in
     * must be an MDBaseUpsellFragment.
     */
    public static class TemplateImagePagerAdapter extends PagerAdapter {
        private View frontView;
        private View mCurrentView;
        private Fragment mFragment;
        private MD_UPSELL_TYPE upsellType;
        private String templateId;

        public TemplateImagePagerAdapter(Fragment mFragment, String templateId){
            this.mFragment = mFragment;
            // The type is copied when the adapter is built, so later changes to the fragment's
            // upsellType do not alter the page count.
            this.upsellType = ((MDBaseUpsellFragment) mFragment).upsellType;
            this.templateId = templateId;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if(upsellType != null) {
                switch (upsellType) {
                    case PILLOW:
                    case JOURNAL:
                    case MUG:
                        return 2;
                    default:
                        return 1;
                }
            }
            return 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new page object is made per call, so every page is freshly inflated with the
            // current template id.
            View itemView = new TemplateCustomPage(templateId).instantiateItem(mFragment, container, position);
            // Page 0 is remembered as the front view for getFrontView.
            if(position == 0)
                frontView = itemView;
            // Inserted at index 0 of the container.
            container.addView(itemView, 0);
            return itemView;
        }

        public String getTemplateId() {
            return templateId;
        }

        /**
         * Only pages instantiated after the change use the new id.
         */
        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public View getFrontView() {
            return frontView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Tracks the page the pager currently shows, for getCurrentView.
            mCurrentView = (View) object;
        }

        public View getCurrentView() {
            return mCurrentView;
        }
    }

    /**
     * Inner page for the size-selection pager; it reads the fragment's fields directly. The layout
     * is inflated on the first instantiateItem call and reused after that, tagged with its
     * position, and a one-time layout listener hands it to initOverlayControls.
     */
    class CustomePage {
        ViewGroup bodyLayout;
        ViewGroup viewBox;
        ImageTouchView photoView;
        ProgressBar spinner;
        ViewGroup editDeleteLayout;
        String imageUrl;
        public CustomePage(String url){
            this.imageUrl = url;
        }
        public View instantiateItem(LayoutInflater inflater, ViewGroup container, int position) {
            if (bodyLayout == null)
                bodyLayout = (ViewGroup) inflater.inflate(R.layout.md_item_selectsize_image, container, false);
            // The tag lets pages be found by position, e.g. "select_size_image_container0".
            bodyLayout.setTag("select_size_image_container" + position);
            viewBox = (ViewGroup)bodyLayout.findViewById(R.id.select_size_box);
            photoView = (ImageTouchView) bodyLayout.findViewById(R.id.select_size_tshirt_add_image);
            spinner = (ProgressBar) bodyLayout.findViewById(R.id.loading);
            editDeleteLayout = (ViewGroup)bodyLayout.findViewById(R.id.editDeleteLayout);
            try {
                // The edit and delete controls start hidden.
                editDeleteLayout.setVisibility(View.INVISIBLE);

                bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Guards against a page whose layout has been dropped before the callback
                        // runs.
                        if(null == bodyLayout)
                            return;
                        // Removed at once, so overlays are set up only on the first layout pass.
                        bodyLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        try {
                            // Only the listed types are set up here; FRAME and any other type skip
                            // it, and a null upsellType throws inside the switch and is swallowed
                            // by the catch.
                            switch (upsellType) {
                                case TSHIRT:
                                case WALLFRAME:
                                case POSTER:
                                case EASEL:
                                case CANVAS_SHIP:
                                case PHOTOBUNDLE:
                                case MAGNET:
                                case PILLOW:
                                case TOTE:
                                case PLATE:
                                case ACRYLIC:
                                case GROCERY:
                                case PUZZLE:
                                case BLANKET:
                                case MASK:
                                case POPSOCKET:
                                case DYNAMIC:
                                case ORNAMENT:
                                case WOODENHEART:
                                case TILE: {
                                    // The size description follows the selected item's shape:
                                    // square gives "1*1", landscape "2*1" and anything else "1*2";
                                    // with no selected item null is passed.
                                    PhotoFrameTemplate maskTemplate = PhotoFrameTemplate.createUpsellTemplate(null, selectedCartItem != null ? selectedCartItem.isSquare() ? MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1.0f, 1.0f, 105) : selectedCartItem.isLandscape() ? MDSizeTypesHelper.createSizeDescription("2*1", 2, 2, 1, 2.0f, 1.0f, 105) : MDSizeTypesHelper.createSizeDescription("1*2", 2, 1, 2, 1.0f, 2.0f, 105) : null, MDUpsellManager.getInstance().getProductInfo().getType());
                                    initOverlayControls(bodyLayout, maskTemplate, borderWidth, paddingForShadow, position);
                                    // The easel background is hidden for every listed type.
                                    bodyLayout.findViewById(R.id.select_size_easel_bg).setVisibility(View.GONE);
                                    if (m_frameSKU != null) {
                                        // clear background
                                        viewBox.setBackgroundColor(Color.TRANSPARENT);
                                        // Except for T-shirts, both background images are raised
                                        // above the other children of the box.
                                        if(upsellType != MD_UPSELL_TYPE.TSHIRT) {
                                            viewBox.bringChildToFront(bodyLayout.findViewById(R.id.select_size_tshirt_bg));
                                            viewBox.bringChildToFront(bodyLayout.findViewById(R.id.select_size_add_photo_bg));
                                        }
                                        // PLATE keeps its space but hides this background; every
                                        // other listed type shows it.
                                        bodyLayout.findViewById(R.id.select_size_tshirt_bg).setVisibility(upsellType==MD_UPSELL_TYPE.PLATE?View.INVISIBLE:View.VISIBLE);
                                        CommonUtils.setImageResource(AppInfo.getApplication(), ((ImageView) bodyLayout.findViewById(R.id.select_size_add_photo_bg)), R.drawable.pcu_add_photo_plate);
                                    }
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
                // The low-resolution warning button opens a dialog whose Replace button reuses the
                // photo's click handler, which reopens the picker, and whose OK button just closes
                // it.
                bodyLayout.findViewById(R.id.warningButton_overlay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        // Sets the title and content for the dialog
                        String title = getActivity().getResources().getString(R.string.DLG_TITLE_WARNING_SMALL_PHOTO);
                        String message = getActivity().getResources().getString(R.string.low_resolution_message);

                        builder.setTitle(title).setMessage(message)
                                .setNegativeButton(R.string.TXT_REPLACE, (dialog, which) -> {

                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    //Replace photo
                                    if (photoView != null && photoView.getImageOnClickListener() != null)
                                        photoView.getImageOnClickListener().onClick(photoView);
                                }).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        // Create and show the AlertDialog
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        // Button colors are set after show because the dialog's buttons exist only
                        // once it has been shown.
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return bodyLayout;
        }
    }
    /**
     * Pager adapter for size-selection pages: the listed single-page types get one page, PILLOW
     * gets two, and other types get one page per image URL, or none without a list.
     */
    public class ImagePagerAdapter extends PagerAdapter {


        private List<String> imageUrls;

        private View currentItem;
        private LayoutInflater inflater;

        public ImagePagerAdapter(List<String> imageUrls) {
            this.imageUrls = imageUrls;
            // Inflates with the application context rather than the activity.
            inflater = LayoutInflater.from(AppInfo.getApplication().getApplicationContext());
        }

        public View getCurrentItem(){
            return this.currentItem;
        }
        @Override
        public int getCount() {
            if (upsellType == MD_UPSELL_TYPE.TSHIRT || upsellType == MD_UPSELL_TYPE.PLATE || upsellType == MD_UPSELL_TYPE.WALLFRAME || upsellType == MD_UPSELL_TYPE.CANVAS_SHIP || upsellType == MD_UPSELL_TYPE.EASEL || upsellType == MD_UPSELL_TYPE.POSTER || upsellType == MD_UPSELL_TYPE.ACRYLIC ||
                    upsellType == MD_UPSELL_TYPE.ORNAMENT || upsellType == MD_UPSELL_TYPE.PUZZLE || upsellType == MD_UPSELL_TYPE.GROCERY || upsellType == MD_UPSELL_TYPE.MAGNET || upsellType == MD_UPSELL_TYPE.BLANKET || upsellType == MD_UPSELL_TYPE.TOTE || upsellType == MD_UPSELL_TYPE.TILE || upsellType == MD_UPSELL_TYPE.POPSOCKET || upsellType == MD_UPSELL_TYPE.WOODENHEART|| upsellType == MD_UPSELL_TYPE.PHOTOBUNDLE)
                return 1;
            else if (upsellType == MD_UPSELL_TYPE.PILLOW)
                return 2;
            return imageUrls != null ? imageUrls.size() : 0;
        }

        public List<String> getImageUrls() {
            return imageUrls;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        /**
         * Tracks the shown page for getCurrentItem.
         */
        @Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            currentItem = (View) object;
        }
        /**
         * FRAME pages use the image URL at their position; every other type, and a null type, gets
         * a page with an empty URL.
         */
        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            CustomePage customePage = null;
            if(upsellType != null) {
                switch (upsellType) {
                    case FRAME: {
                        if (position >= 0 && position < imageUrls.size())
                            customePage = new CustomePage(imageUrls.get(position));
                        break;
                    }
                    default: {
                        customePage = new CustomePage("");
                        break;
                    }
                }
            }else customePage = new CustomePage("");
            View imageLayout =  customePage.instantiateItem(inflater,view,position);
            view.addView(imageLayout, 0);
            return imageLayout;
        }
    }

    /*
    usually CustomePage is only used for the front (top) view, but sometimes the back (bottom) view
    also needs edit info, so this class does that
     */
    public static class TemplateCustomPage{
        /**
         * Page that inflates the template layout and posts initOverlayControls to the fragment, so
         * overlays are built for any page and not only the front one. The fragment must be an
         * MDBaseUpsellFragment.
         */
        public String templateId;
        public View itemView;
        public FrameLayout frameLayout;
        public ProgressBar progressBar;
        public ImageView photoOverlay;
        public RelativeLayout photoViewLayout;
        public TemplateCustomPage(String templateId){
            this.templateId = templateId;
        }
        public View instantiateItem(final Fragment fragment, ViewGroup container, final int position) {
            // Inflated once per object; TemplateImagePagerAdapter creates a new object for each
            // page.
            if (itemView == null)
                itemView = (ViewGroup)LayoutInflater.from(fragment.getActivity()).inflate(R.layout.md_item_upsell_template, container, false);
            itemView.setTag("select_size_image_container" + position);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.template_container);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loading);
            photoOverlay = (ImageView)itemView.findViewById(R.id.photo_overlay);
            photoViewLayout = (RelativeLayout) itemView.findViewById(R.id.photo_view_layout);
            final MDBaseUpsellFragment baseFragment = (MDBaseUpsellFragment)fragment;
            final MDCart.MDCartItem cartItem = baseFragment.selectedCartItem;
            // The template is built from the fragment's selected item as it stands now, with the
            // same shape rule as CustomePage.
            final PhotoFrameTemplate maskTemplate = PhotoFrameTemplate.createUpsellTemplate(null, cartItem != null ? cartItem.isSquare() ? MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1.0f, 1.0f, 105) : cartItem.isLandscape() ? MDSizeTypesHelper.createSizeDescription("2*1", 2, 2, 1, 2.0f, 1.f, 105) : MDSizeTypesHelper.createSizeDescription("1*2", 2, 1, 2, 1.0f, 2.0f, 105) : null, MDUpsellManager.getInstance().getProductInfo().getType());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    baseFragment.initOverlayControls((ViewGroup) itemView, maskTemplate, baseFragment.borderWidth, baseFragment.paddingForShadow, position);
                }
            };
            // Posted so initOverlayControls runs after instantiateItem returns and the adapter has
            // added the view to the container.
            itemView.post(runnable);
            return itemView;
        }
    }

}

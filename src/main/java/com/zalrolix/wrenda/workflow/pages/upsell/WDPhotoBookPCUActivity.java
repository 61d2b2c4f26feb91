/*
 * Shows a post-checkout upsell page that previews up to five of the customer's photobook photos on
 * a product background, with a banner, a button leading to a more-sizes upsell and a decline link.
 * onCreate picks the slot rectangles, slot margins, background size and banner height by product
 * shape and device type, storing them in static fields. It then posts setupImageViews, which
 * scales those tables to the screen width. For each slot, findCorrectPhotoAndPageByIndex picks a
 * photo and records it in m_map_usedPhoto so later slots avoid it. loadAndCurlImage then loads the
 * photo and setupImageItem renders it into a CustomPhotoView.
 */
package com.zalrolix.wrenda.workflow.pages.upsell;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.workflow.pages.edit.PhotoEditHelper;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.upsell.mydeals.MyDealsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Slot tables below are in background pixel coordinates. onCreate points sOriginalDrawableRects
 * and sOriginalMargins at one table set. setupImageViews, loadAndCurlImage and setupImageItem all
 * read those two statics, so they must be chosen before the posted setup runs.
 */
public class WDPhotoBookPCUActivity extends BaseUpsellPaymentActivity {
    private static final String TAG = "WDPhotoBookPCUActivity";

    /** for background */
    private static final int BG_WIDTH_S8 = 1440;
    /**
     * Together with BG_WIDTH_S8 this is the reference background size for PHONE_1x2 devices, the
     * coordinate space of the S8 rect tables.
     */
    private static final int BG_HEIGHT_S8 = 3200;
    /**
     * Reference background size for PAD_3x4 devices, matching the Pad rect tables.
     */
    private static final int BG_WIDTH_PAD = 1536;
    private static final int BG_HEIGHT_PAD = 2048;

    /** for drawable photo rect position */
    public static Rect[] sOriginalDrawableRects = new Rect[] {
        new Rect(219, 627, 485, 828),
        new Rect(374, 556, 558, 693),
        new Rect(76, 803, 392, 1025),
        new Rect(406, 834, 555, 1022),
        new Rect(547, 841, 682, 1049)
    };
    /**
     * Holds the array that sOriginalDrawableRects had at class load. The field itself is later
     * reassigned, so this is the only way to get the default-phone table back.
     */
    private static final Rect[] sDefaultDrawableRects = sOriginalDrawableRects;
    /**
     * Index i of each rect table is the position of imageViews[i] on the background, as left, top,
     * right and bottom. Width and height come from the rect, e.g. slot 0 here is 453 x 372.
     */
    public static Rect[] sOriginalDrawableRectsSquare = new Rect[] {
        new Rect(75, 418, 528, 790),
        new Rect(364, 437, 598, 652),
        new Rect(145, 713, 438, 1013),
        new Rect(455, 749, 612, 1034),
        new Rect(581, 764, 731, 1040)
    };
    /** for view margins */
    public static int[][] sOriginalMargins = new int[][] {
        {          0, 0, 0, 0,          0, 0, 0,          0 },
        {          0, 0, 0, 0,          0, 0, 0,          0 },
        { 48, 0, 0, 31, -16, 0, 0, -41 },
        { 18,  5, 0,  4,  -8, 0, 0,  0 },
        {  6,  0, 0, 30,   0, 0, 0, -25 }
    };
    /**
     * Keeps the initial margin table for the same restore that sDefaultDrawableRects serves.
     */
    private static final int[][] sDefaultMargins = sOriginalMargins;
    /**
     * Each row holds eight values for one slot. setupImageItem multiplies every value by the slot
     * scale and passes the row to setDstMargins.
     */
    public static int[][] sOriginalMarginsSquare = new int[][] {
        {          0, 36, -32, 0,           0, -40, 30, 0 },
        {           21, 0, 0, 23,         -21, 0, 0, -23 },
        {           32, 0, 0, 30,         -34, 0, 0, -34 },
        {           32, 0, 0, 16,         -33, 0, 0, -17 },
        {           40, 0, 0, 16,         -33, 0, 0, -10 }
    };

    /** for drawable photo rect position */
    public static Rect[] sOriginalDrawableRectsPad = new Rect[] {
        new Rect(448, 900, 956, 1274),
        new Rect(726, 778, 1066, 1038),
        new Rect(186, 1230, 752, 1624),
        new Rect(788, 1288, 1054, 1620),
        new Rect(1052, 1304, 1280, 1668)
    };
    /**
     * Square-product positions for PAD_3x4, in the 1536 x 2048 background space.
     */
    public static Rect[] sOriginalDrawableRectsPadSquare = new Rect[] {
        new Rect(230, 659, 918, 1192),
        new Rect(680, 684, 1037, 1021),
        new Rect(339, 1124, 795, 1605),
        new Rect(822, 1183, 1079, 1638),
        new Rect(1026, 1208, 1268, 1654)
    };

    /** for view margins */
    public static int[][] sOriginalMarginsPad = new int[][] {
        {          2, 0, 0, 2,            2, 0, 0,           -2 },
        {          0, 0, 0, 0,            0, 0, 0,            0 },
        {        100, 0, 0, 58,         -40, 0, 0,         -82 },
        {         22, 0, 0, 0,           -8, 0, 0,           0 },
        {         12, 0, 0, 54,           0, 0, 0,         -48 }
    };
    /**
     * Square-product margins for PAD_3x4, eight values per slot like the other margin tables.
     */
    public static int[][] sOriginalMarginsPadSquare = new int[][] {
        {            0, 50, -40, 0,        0, -56, 38, 0 },
        {           36, 0, 0, 41,        -37, 0, 0, -40 },
        {           46, 0, 0, 50,        -51, 0, 0, -48 },
        {           48, 0, 0, 19,        -54, 0, 0, -24 },
        {           52, 0, 0, 26,        -50, 0, 0, -17 }
    };

    /** for drawable photo rect position */
    public static Rect[] sOriginalDrawableRectsS8 = new Rect[] {
        new Rect(405, 1355, 1077, 1877),
        new Rect(737, 1257, 1173, 1575),
        new Rect(147, 1773, 785, 2219),
        new Rect(803, 1823, 1116, 2237),
        new Rect(1109, 1847, 1373, 2275)
    };
    /**
     * Square-product positions for PHONE_1x2, in the 1440 x 3200 background space.
     */
    public static Rect[] sOriginalDrawableRectsS8Square = new Rect[] {
        new Rect(135, 1000, 988, 1667),
        new Rect(697, 1039, 1155, 1461),
        new Rect(274, 1593, 841, 2194),
        new Rect(878, 1667, 1191, 2230),
        new Rect(1128, 1695, 1432, 2248)
    };
    /** for view margins */
    public static int[][] sOriginalMarginsS8 = new int[][] {
        {            0, 76, -88, 0,        0, -98, 80, 0 },
        {            0, 34, -6, 0,         0, -22, 54, 0 },
        {            96, 0, 0, 62,         -50, 0, 0, -82},
        {            43, 0, 0, 28,         -3, 0, 0, -10 },
        {            12, 0, 0, 60,         0, -10, 3, 0  }
    };
    /**
     * Square-product margins for PHONE_1x2.
     */
    public static int[][] sOriginalMarginsS8Square = new int[][] {
        {            0, 81, -62, 0,        0, -79, 48, 0 },
        {           47, 0, 0, 52,        -59, 0, 0, -53 },
        {           58, 0, 0, 60,        -39, 0, 0, -72 },
        {           65, 0, 0, 31,        -65, 0, 0, -30 },
        {           66, 0, 0, 33,        -66, 0, 0, -20 }
    };

    /**
     * These values are static and not final, so onCreate's overwrites outlive the activity and
     * carry into later instances.
     */
    private static int BANNER_HEIGHT = 175;
    /**
     * Replaced by BANNER_HEIGHT_PAD_ES for Spanish locales. That value is then copied into
     * BANNER_HEIGHT on PAD_3x4 devices.
     */
    private static int BANNER_HEIGHT_PAD = 270;
    private static final int BANNER_HEIGHT_FR = 150;
    private static final int BANNER_HEIGHT_PAD_ES = 240;
    /**
     * Default background reference size. onCreate overwrites BG_WIDTH and BG_HEIGHT only on
     * PHONE_1x2 and PAD_3x4 devices.
     */
    private static int BG_WIDTH = 750;
    private static int BG_HEIGHT = 1334;

    /**
     * Used for remote previews: cached on disk and decoded with power-of-two sampling.
     */
    private FPDisplayImageOptions options;
    /**
     * Used when the preview is a local path: no disk cache, and the NONE_SAFE scale type.
     */
    private FPDisplayImageOptions optionslocal;
    private FPImageLoader imageLoader = FPImageLoader.getInstance();

    /**
     * Five slots, indexed the same as the rect and margin tables and xyInfo.
     */
    private CustomPhotoView imageViews[] = new CustomPhotoView[5];
    private ImageView imageViewFullScreen;

    private ImageView imageBanner;
    private View ButtonLayout;
    private static final int imageSlotCount = 5;

    /**
     * Maps a photo item ID to its slot choice. findCorrectPhotoAndPageByIndex uses it to avoid
     * placing the same photo twice, and as a last-resort source of a photo.
     */
    private HashMap<String, CorrectPageAndPhoto> m_map_usedPhoto = new HashMap<String, CorrectPageAndPhoto>();

    private ProgressDialog mProgressDialog;

    /**
     * Keeps a photo with its page, because createPhotoEditHelper needs the page to rebuild the
     * photo's crop and bleeding.
     */
    public class CorrectPageAndPhoto{

            WDPage page;
            WDPhoto photo;

            public CorrectPageAndPhoto(WDPage wdPage, WDPhoto wdPhoto)
            {
                page = wdPage;
                photo = wdPhoto;
            }
    }

    ProductFactory.ProductInfo productInfo;

    /**
     * Set from the product extra. It selects the square or non-square table family in onCreate.
     */
    private boolean mIsSquare = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the background can fill the screen. onWindowFocusChanged adds
        // immersive flags on top of this.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_photobook_pcu);

        if(getIntent() != null) {
            originalId = getIntent().getStringExtra("INTENT_PARAM_ORDER_ID");
            _paymentMethod = (PaymentMethod) getIntent().getSerializableExtra("PayMethod");
            // The extra is compared with == against an enum constant. That works because enum
            // constants are singletons.
            mIsSquare = getIntent().getSerializableExtra("INTENT_PARAM_PRODUCT") == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_MORE_BOOKS;
        }

        // Trace: a square product on a PAD_3x4 device ends with BG 1536 x 2048, the PadSquare
        // tables, and a banner height of 270, or 240 for Spanish. On PHONE_1x2, BANNER_HEIGHT
        // becomes 334 whatever the locale.
        if(mIsSquare) {
            // Init banner height.
            if(FPLocalize.isFR()|| (FPLocalize.isBE() && FPLocalize.isLaunguageFR())) {
                // On PHONE_1x2 this 150 is overwritten right away with 334, so it only takes
                // effect on other phones.
                BANNER_HEIGHT = BANNER_HEIGHT_FR;
            }else if(FPLocalize.isES()) {
                BANNER_HEIGHT_PAD = BANNER_HEIGHT_PAD_ES;
            }
            // checkDeviceType can run twice here, once for each comparison.
            if(CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2){
                BANNER_HEIGHT = 334;
                BG_WIDTH = BG_WIDTH_S8;
                BG_HEIGHT = BG_HEIGHT_S8;
                sOriginalDrawableRects = sOriginalDrawableRectsS8Square;
                sOriginalMargins = sOriginalMarginsS8Square;
            }else if(CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4){
                BANNER_HEIGHT = BANNER_HEIGHT_PAD;
                BG_WIDTH = BG_WIDTH_PAD;
                BG_HEIGHT = BG_HEIGHT_PAD;
                sOriginalDrawableRects = sOriginalDrawableRectsPadSquare;
                sOriginalMargins = sOriginalMarginsPadSquare;
            }else{
                sOriginalDrawableRects = sOriginalDrawableRectsSquare;
                sOriginalMargins = sOriginalMarginsSquare;
            }
        }else {
            // Init banner height.
            if(FPLocalize.isFR()|| (FPLocalize.isBE() && FPLocalize.isLaunguageFR())) {
                BANNER_HEIGHT = BANNER_HEIGHT_FR;
            }else if(FPLocalize.isES()) {
                BANNER_HEIGHT_PAD = BANNER_HEIGHT_PAD_ES;
            }
            // On a default phone, non-square restores the arrays declared without a suffix.
            if(CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2){
                BANNER_HEIGHT = 334;
                BG_WIDTH = BG_WIDTH_S8;
                BG_HEIGHT = BG_HEIGHT_S8;
                sOriginalDrawableRects = sOriginalDrawableRectsS8;
                sOriginalMargins = sOriginalMarginsS8;
            }else if(CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4){
                BANNER_HEIGHT = BANNER_HEIGHT_PAD;
                BG_WIDTH = BG_WIDTH_PAD;
                BG_HEIGHT = BG_HEIGHT_PAD;
                sOriginalDrawableRects = sOriginalDrawableRectsPad;
                sOriginalMargins = sOriginalMarginsPad;
            }else{
                // Only this branch restores the rect and margin tables; BG_WIDTH and BG_HEIGHT
                // keep whatever they last held.
                sOriginalDrawableRects = sDefaultDrawableRects;
                sOriginalMargins = sDefaultMargins;
            }
        }

        imageViewFullScreen = (ImageView)findViewById(R.id.image_full_screen);
        imageBanner = (ImageView)findViewById(R.id.image_navigation);
        imageViews[0] = (CustomPhotoView)findViewById(R.id.image_view_1);
        imageViews[1] = (CustomPhotoView)findViewById(R.id.image_view_2);
        imageViews[2] = (CustomPhotoView)findViewById(R.id.image_view_3);
        imageViews[3] = (CustomPhotoView)findViewById(R.id.image_view_4);
        imageViews[4] = (CustomPhotoView)findViewById(R.id.image_view_5);
        ButtonLayout = findViewById(R.id.layout_ctrls);

        options = new FPDisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FPSimpleBitmapDisplayer())
                .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        optionslocal = new FPDisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FPSimpleBitmapDisplayer())
                .imageScaleType(FPImageScaleType.NONE_SAFE)
                .build();

        // These values are only the decode size requested for the background image. Layout math
        // elsewhere keeps using BG_WIDTH and BG_HEIGHT.
        int bgfullWidt = BG_WIDTH;
        int bgfullheight = BG_HEIGHT;

        if(PurpleRainApp.isPoorDevice){
            // Poor devices load the background at half size, e.g. 750 x 1334 becomes 375 x 667.
            bgfullWidt = BG_WIDTH/2;
            bgfullheight = BG_HEIGHT/2;
        }

        productInfo = UpsellManager.getInstance().getProductInfo();

        // With no product data the page cannot be built, so it leaves at once and no views are
        // wired.
        if(productInfo == null){
            gotoOrderConfirmation();
            return;
        }

        // Only the first SKU drives the frame image, button colours and analytics.
        ProductFactory.SKUInfo skuInfo = productInfo.getSkus().get(0);

        if(skuInfo == null){
            gotoOrderConfirmation();
            return;
        }

        final int fimageSize_width = bgfullWidt;
        final int fimageSize_height = bgfullheight;
        Handler h = new Handler();
        // The Runnable goes to the Handler of the thread running onCreate, so setupImageViews and
        // the image loads run after onCreate has returned.
        h.post(new Runnable() {
            @Override
            public void run() {
                setupImageViews();

                MDResourceHelper.getInstance().loadImage(UpsellManager.getInstance().getProductInfo().getBannerUrl(), null, imageBanner, -1,new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap bitmap) {
                        // Scale the banner to the screen width, keeping its aspect ratio.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageBanner.getLayoutParams();

                        if (bitmap != null) {
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);

                            // The banner is made full screen width while keeping its aspect ratio.
                            // E.g. a 1080 px wide screen with a 750 x 200 bitmap gives 1080 * 200
                            // / 750 = 288. Multiplying before dividing keeps integer precision.
                            params.height = metrics.widthPixels * bitmap.getHeight() / bitmap.getWidth();
                            imageBanner.setLayoutParams(params);
                            imageBanner.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }
                });

                Log.i(TAG,"getFramePUrl:  " + skuInfo.getFramePUrl() + "  getBannerUrl: " + UpsellManager.getInstance().getProductInfo().getBannerUrl());

                // The frame is loaded at the reference size, or half of it on poor devices.
                MDResourceHelper.getInstance().loadImage(skuInfo.getFramePUrl(),
                        new FPImageSize(fimageSize_width, fimageSize_height), imageViewFullScreen, -1, null);
            }
        });

        ButtonLayout.setVisibility(View.VISIBLE);

        AppCompatButton appCompatButton = (AppCompatButton)ButtonLayout.findViewById(R.id.button_personalize);
        // Button colours are applied only when the SKU gives a non-empty hex string; otherwise the
        // layout's defaults stay.
        if (!TextUtils.isEmpty(skuInfo.getButtonCaptionColor())) {
            appCompatButton.setTextColor(CommonUtils.colorWithHexString(skuInfo.getButtonCaptionColor()));
        }
        if (!TextUtils.isEmpty(skuInfo.getButtonColor())) {
            ViewCompat.setBackgroundTintList(appCompatButton, ColorStateList.valueOf(CommonUtils.colorWithHexString(skuInfo.getButtonColor())));
        }

        appCompatButton.setText(R.string.TXT_HC_GETMOREBOOKS);
        appCompatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmplitudeValueHelper.PCAGetOurNewFreeAppButtonTapped();

                gotoAddMoreSizePage();
            }
        });

        TextView txt_nothanks = (TextView) ButtonLayout.findViewById(R.id.txt_nothanks);
        txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_nothanks.getPaint().setAntiAlias(true);
        txt_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmplitudeValueHelper.PCANoThanksButtonTapped();

                // When opened from MyDeals, declining only closes this page. Otherwise the upsell
                // manager ends upsell mode.
                if(_isFromMyDeals) {
                    finish();
                } else {
                    UpsellManager.getInstance().leaveUpsellModeAndNotifyServer(WDPhotoBookPCUActivity.this);
                }
            }
        });

    }

    @Override
    protected void release() {
    }

    /**
     * From MyDeals this only finishes. Otherwise, when a last-order record exists, MyDeals takes
     * priority over the order confirmation for the first record. With no record this page only
     * finishes. Exceptions are reported and swallowed.
     */
    private void gotoOrderConfirmation() {
        try {
            if(!_isFromMyDeals) {
                // The shipping method is read from the cart once and passed on with the first
                // order record.
                String shippingMethod = CartManager.getInstance().getShippingMethod();
                List<CartManager.LastNormalCartOrderInfo> resultList = CartManager.getInstance().getOrderInfoList();
                if (resultList != null && resultList.size() > 0) {
                    if (MyDealsSDKManager.getInstance().hasMyDealsData()) {
                        MyDealsHelper.getInstance().gotoMyDeals(WDPhotoBookPCUActivity.this);
                        return;
                    }
                    CartManager.LastNormalCartOrderInfo lastNormalCartOrderInfo = resultList.get(0);
                    Intent intent = new Intent(this, OrderConfirmActivity.class);
                    intent.putExtra("orderInfo",
                            lastNormalCartOrderInfo.getResult());
                    intent.putExtra("OrderSummary", lastNormalCartOrderInfo.getOrderinfo());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("PayMethod", lastNormalCartOrderInfo.getPaymethod());
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                    overridePendingTransition(com.zalrolix.wrenda.R.anim.slide_in_right, com.zalrolix.wrenda.R.anim.no_animation);
                    finish();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception ex) {
            MyLog.sendExceptionToGA(ex);
        }
    }

    /**
     * Reuses the existing dialog if there is one. dismissProgressDialog drops it, so the next call
     * builds a fresh one.
     */
    private void initializeProgressDialog() {
        if (null == mProgressDialog) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // The reference is cleared only when the dialog was showing.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Does nothing when the cart has no book IDs, so no dialog appears. Otherwise the first book
     * ID is handed to initMoreSizeBooks on the app's urgent queue.
     */
    private void gotoAddMoreSizePage() {
        final List<String> bookIds = PBCart.getInstance().getBookIds();
        boolean isEmpty = bookIds == null || bookIds.size() <= 0;
        if(isEmpty) {
            return;
        }
        initializeProgressDialog();
        PurpleRainApp.getLastInstance().postInUrgentQuery(new Runnable() {
            @Override
            public void run() {
                UpsellManager.getInstance().initMoreSizeBooks(bookIds.get(0));
                // The dialog is closed and the next activity started through the main queue, after
                // initMoreSizeBooks returns. Product, order, checkout and payment extras are
                // forwarded unchanged.
                PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();

                        Intent intent = new Intent(WDPhotoBookPCUActivity.this, WDAddMoreSizeUpsellAcitivity.class);
                        intent.putExtra("INTENT_PARAM_PRODUCT", product);
                        intent.putExtra("INTENT_PARAM_ORDER_ID", originalId);
                        intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", checkout);
                        intent.putExtra("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", isUpsellProceededAsNewOrder);
                        intent.putExtra("PayMethod", _paymentMethod);
                        WDPhotoBookPCUActivity.this.startActivity(intent);
                    }
                });
            }
        });
    }

    // Lay out the banner and load the book's photos into the image slots.
    private void setupImageViews() {
        WDPhotoBook book = getPhotoBook();
        if(book == null)
            return;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The shorter screen side is used as the background width, so rotation does not change the
        // size.
        int iViewsize = dm.widthPixels < dm.heightPixels? dm.widthPixels : dm.heightPixels;

        FrameLayout.LayoutParams fl_bgparams = new FrameLayout.LayoutParams(0, 0);

        fl_bgparams.width = iViewsize;
        // Trace: a 1080 x 2400 screen with the 750 x 1334 background gives width 1080 and height
        // 1080 * 1334 / 750 = 1920 after truncation.
        fl_bgparams.height = fl_bgparams.width * BG_HEIGHT / BG_WIDTH;

        RelativeLayout.LayoutParams rl_bannerParams = (RelativeLayout.LayoutParams)imageBanner.getLayoutParams();
        // This converts the banner position from background units to view pixels. Continuing the
        // example, 1920 * 175 / 1334 gives a top margin of 251.
        rl_bannerParams.topMargin = (fl_bgparams.height * BANNER_HEIGHT / BG_HEIGHT);
        if (productInfo != null && productInfo.useSmartTopmargin()) {
            // A product-supplied margin replaces the computed one when the product asks for it.
            rl_bannerParams.topMargin = productInfo.getBannerTopMargin();
        }
        imageBanner.setLayoutParams(rl_bannerParams);

        final List<WDPhotoItem> photoItems = book.getAllUsedPhotoItems();
        // Without used photos, the banner is still placed but every slot stays as the layout left
        // it.
        if(photoItems == null || photoItems.size() == 0) {
            return;
        }

        // Cover preview path: the book's cover thumbnail if present, else the first image on the front cover.
        File fileofBookCoverThumbnail = book.getCoverThumbnailFile(book.getUUID());

        WDPage coverfrontPage = book.getPageCoverFront();
        List<WDPhotoItem> photoItemsOnCover = coverfrontPage.getAllPhotoItems();

        String strPreview ="";
        if(fileofBookCoverThumbnail == null){

            if(photoItemsOnCover != null && photoItemsOnCover.size() > 0)
            {
                WDPhotoItem wdPhotoItem = photoItemsOnCover.get(0);
                strPreview = wdPhotoItem.getPreview();
            }
        }else{
            strPreview = fileofBookCoverThumbnail.getPath();
        }

        // Cleared so that each setup pass starts with no photo counted as placed.
        m_map_usedPhoto.clear();
        // Each row is {pageIndex, photoIndex} for one slot. The direct lookup in
        // findCorrectPhotoAndPageByIndex does not check m_map_usedPhoto, so if page 0 has a photo,
        // slots 0 and 1 both get it.
        int[][] xyInfo = new int[][] {
                {0, 0},
                {0, 0},
                {11, 0},
                {12, 0},
                {12, 1},
        };
        for (int i = 0; i < imageSlotCount; i++) {
            // Background-to-screen scale. With a width of 1080 and BG_WIDTH 750 it is 1.44, so the
            // 266 x 201 default slot 0 becomes 383 x 289.
            float scale = (float)fl_bgparams.width / BG_WIDTH;
            int width = (int)(sOriginalDrawableRects[i].width() * scale);
            int height = (int)(sOriginalDrawableRects[i].height() * scale);
            // The slot's pixel size matters only in the fallback search, where it is the aspect
            // ratio to match.
            CorrectPageAndPhoto retPP = findCorrectPhotoAndPageByIndex(xyInfo[i][0], xyInfo[i][1], width, height);
            if(retPP != null) {
                // A slot with no photo found is skipped and keeps its layout state.
                loadAndCurlImage(retPP, i, fl_bgparams);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // This runs on every focus gain because the system can show the bars again, for
            // example after a dialog closes.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    // Load and display image in ImageView.
    private void loadAndCurlImage(final CorrectPageAndPhoto retPP, final int indexitem, final FrameLayout.LayoutParams layoutParamsBG) {
        // The selected photo's preview is used, not the original image. Whether it is a local path
        // decides which options apply.
        final String url = retPP.photo.getSelectedPhoto().getPreview();
        boolean islocal = FileUtil.isLocalPath(url);
        imageLoader.loadImage(url, islocal? optionslocal : options, new FPSimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Get related inset of photo
                float scale = (float)layoutParamsBG.width / BG_WIDTH;

                // The slot size is set before the helper is built, so the helper's view, frame and
                // bleeding sizes match the slot that setupImageItem lays out next.
                FrameLayout.LayoutParams fparam = (FrameLayout.LayoutParams)imageViews[indexitem].getLayoutParams();
                fparam.width = (int)(sOriginalDrawableRects[indexitem].width() * scale);
                fparam.height = (int)(sOriginalDrawableRects[indexitem].height() * scale);
                PhotoEditHelper peh = createPhotoEditHelper(loadedImage, retPP.page,  retPP.photo, fparam.width, fparam.height);
                setupImageItem(loadedImage, layoutParamsBG, indexitem, peh);
            }
        });
    }

    // set ImageView's layoutParams, set Image into ImageView, adjust ImageView display bitmap.
    private void setupImageItem(Bitmap loadedImage, FrameLayout.LayoutParams fl_bgparams, int i, PhotoEditHelper peh)
    {
        // A failed load leaves the slot untouched.
        if(loadedImage == null)
            return;

        float scale = (float)fl_bgparams.width / BG_WIDTH;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)imageViews[i].getLayoutParams();
        // Position and size both use the same background scale. Slot 0 at scale 1.44 goes to left
        // 315 and top 902 on the default table.
        layoutParams.leftMargin = (int)(sOriginalDrawableRects[i].left * scale);
        layoutParams.topMargin = (int)(sOriginalDrawableRects[i].top * scale);
        layoutParams.width = (int)(sOriginalDrawableRects[i].width() * scale);
        layoutParams.height = (int)(sOriginalDrawableRects[i].height() * scale);
        imageViews[i].setLayoutParams(layoutParams);

        float[] margins = new float[sOriginalMargins[i].length];
        for (int index = 0; index < sOriginalMargins[i].length; index++) {
            // Margins are scaled like the rects, e.g. 48 becomes 69.12 at scale 1.44. They stay as
            // floats.
            margins[index] = sOriginalMargins[i][index] * scale;
        }

        imageViews[i].setScaleType(ImageView.ScaleType.MATRIX);
        if(peh != null) {
            imageViews[i].setImageBitmap(loadedImage);
            PhotoEditHelperBase.ImageMeta meta = peh.getCurrentMeta();
            // The edit matrix is copied into a new Matrix before it is given to the view.
            Matrix _matrix = new Matrix(peh.getMatrix(meta));
            imageViews[i].setImageMatrix(_matrix);
            // The edited photo is baked into a slot-sized bitmap on white. The matrix is then
            // cleared so that the baked bitmap is not transformed a second time.
            Bitmap retCachedBmpView = CommonUtils.getCachedBmpOfView(imageViews[i], layoutParams.width, layoutParams.height, Color.WHITE);
            imageViews[i].setImageMatrix(null);
            imageViews[i].setImageBitmap(retCachedBmpView);
            // The source rect covers the whole baked bitmap, which is already at slot size.
            imageViews[i].setSrcRect(new RectF(0, 0, layoutParams.width, layoutParams.height));
            imageViews[i].setDstMargins(margins);
            // Grey or sepia is applied to the baked drawable, so the filter covers exactly what
            // the slot shows.
            if (meta.filterEffect == PhotoEditHelperBase.ImageMeta.filterEffect_Gray) {
                BitmapDrawable dstGray = PhotoEditHelper.grayBitmap(this.getResources(), (BitmapDrawable) imageViews[i].getDrawable());
                imageViews[i].setImageDrawable(dstGray);
            } else if (meta.filterEffect == PhotoEditHelperBase.ImageMeta.filterEffect_Sepia) {
                BitmapDrawable dstSepia = PhotoEditHelper.sepiaBitmap(imageViews[i].getResources(), (BitmapDrawable) imageViews[i].getDrawable());
                imageViews[i].setImageDrawable(dstSepia);
            }
            Log.i(TAG, "loadedImage   " + loadedImage.getWidth() + "x" + loadedImage.getHeight() + "  " +
                    "imageViews " + i + "  " + layoutParams.width + "x" + layoutParams.height + "  scale =" + scale);
            imageViews[i].invalidate();
        }else {
            // Without a helper, the raw bitmap is shown in photo-frame mode, with the whole bitmap
            // as the source rect.
            imageViews[i].setSrcRect(new RectF(0, 0, loadedImage.getWidth(), loadedImage.getHeight()));
            imageViews[i].setDstMargins(margins);
            imageViews[i].setPhotoFrameMode(true);
            imageViews[i].setImageBitmap(loadedImage);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on this page.
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Track page view
        trackEnterScreen("pcu");
        // Called on every resume, because returning from another screen can bring the status bar
        // back.
        CommonUtils.hideStatusBar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // PCADisplayed on each start pairs with PCAHidden in onStop. It fires only when product
        // data and a first SKU exist.
        ProductFactory.ProductInfo productInfo = UpsellManager.getInstance().getProductInfo();
        if (productInfo != null) {
            ProductFactory.SKUInfo skuInfo = productInfo.getSkus().get(0);
            if (skuInfo != null) {
                AmplitudeValueHelper.PCADisplayed("Photobooks", skuInfo.getKey());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AmplitudeValueHelper.PCAHidden();
    }

    ///////////////////////////////////////////////////////////////////////////

    private CorrectPageAndPhoto findCorrectPhotoAndPageByIndex(int pageIndex, int photoIndex, int targetwidth, int targetheight) {
        // Find target page or target image.
        WDPhotoBook book = getPhotoBook();
        if(book == null)
            return null;

        WDPage wdPage = book.getPage(pageIndex);
        ArrayList<WDPhoto> wdPhotos = (ArrayList<WDPhoto>)wdPage.getAllPhotos();
        WDPhoto photo = null;

        // Only the direct path returns without consulting m_map_usedPhoto.
        if(wdPhotos.size() > 0 && wdPhotos.size() > photoIndex) {

            if(photoIndex < wdPhotos.size())
                photo = wdPhotos.get(photoIndex);
            else
                photo = null; // find correct page and correct image
            if(photo != null) {
                CorrectPageAndPhoto retPE = new CorrectPageAndPhoto(wdPage, photo);
                m_map_usedPhoto.put(photo.getItemID(), retPE);
                return retPE;
            }
        }else {
            // Find correct photo on page and its size.
            List<WDPage> allpages = book.getAllPages();

            // 1000 marks "no candidate yet": the first unused photo is always taken. After that a
            // photo replaces the current pick only with a strictly smaller difference, so ties
            // keep the earlier photo.
            float sizeoff = 1000;
            WDPage cur_wdPage = null;
            WDPhoto cur_photo = null;

            for (WDPage cur_page : allpages) {
                // Only the front cover, rear cover and ordinary pages are searched here.
                if(cur_page.getPageType() != WDPage.PageType.CoverFront && cur_page.getPageType() != WDPage.PageType.CoverRear && cur_page.getPageType() != WDPage.PageType.Page )
                    continue;
                ArrayList<WDPhoto> cur_Photos = (ArrayList<WDPhoto>) cur_page.getAllPhotos();

                if(cur_Photos.size() > 0) {
                    for (int index = 0; index < cur_Photos.size(); index++) {
                        if(isPhotoUsed(cur_Photos.get(index).getItemID()))
                            continue;
                        float aspectToSlot = (float)targetwidth / targetheight;
                        float aspectToPhoto = (float)cur_Photos.get(index).getSelectedPhoto().getImageWidth() / cur_Photos.get(index).getSelectedPhoto().getImageHeight();
                        // Trace: a 383 x 289 slot has ratio 1.325. A 4000 x 3000 photo (1.333,
                        // difference 0.008) beats a 3000 x 4000 one (0.75, difference 0.575).
                        float newSizeOff = Math.abs(aspectToSlot - aspectToPhoto);
                        if(sizeoff == 1000) {
                            sizeoff = newSizeOff;
                            cur_photo = cur_Photos.get(index);
                            cur_wdPage = cur_page;
                            continue;
                        }
                        if(newSizeOff < sizeoff) {
                            sizeoff = newSizeOff;
                            cur_photo = cur_Photos.get(index);
                            cur_wdPage = cur_page;
                        }
                    }
                }
            }
            WDPhoto photo2use = cur_photo;
            WDPage page2use = cur_wdPage;

            // Runs only when no unused photo was found. It checks every page, and since the loop
            // never breaks, it ends with the last unused photo in page order.
            if(page2use == null || photo2use == null) {
                // Do Second search in book.
                for(WDPage cur_page : allpages) {
                    ArrayList<WDPhoto> cur_Photos = (ArrayList<WDPhoto>)cur_page.getAllPhotos();
                    if(cur_Photos.size() > 0) {
                        for (int index = 0; index < cur_Photos.size(); index++) {
                            if(isPhotoUsed(cur_Photos.get(index).getItemID()))
                                continue;

                            photo2use = cur_Photos.get(index);
                            page2use = cur_page;
                            continue;
                        }
                    }
                }
            }
            // Reuses an already placed photo. The pick is the first entry in HashMap iteration
            // order, which is not defined.
            if(page2use == null || photo2use == null) {
                if(m_map_usedPhoto != null && m_map_usedPhoto.size() > 0)
                {
                    for(Map.Entry<String, CorrectPageAndPhoto> entry : m_map_usedPhoto.entrySet())
                    {
                        CorrectPageAndPhoto retCPaP = entry.getValue();
                        page2use = retCPaP.page;
                        photo2use = retCPaP.photo;
                        break;
                    }
                }
            }
            if(page2use == null || photo2use == null)
                return null;
            else {
                CorrectPageAndPhoto retPE = new CorrectPageAndPhoto(page2use, photo2use);
                // The map is written only for a photo not yet recorded. The caller gets a new pair
                // object with the same page and photo.
                if(!m_map_usedPhoto.containsKey(photo2use.getItemID()))
                {
                    m_map_usedPhoto.put(photo2use.getItemID(), retPE);
                }
                return new CorrectPageAndPhoto(page2use, photo2use);
            }
        }
        return null;
    }

    /**
     * Prefers the first book in the cart and falls back to the manager's current book.
     */
    private WDPhotoBook getPhotoBook() {
        // Find target page or target image.
        WDPhotoBook book = PBCart.getInstance().getFirstPhotoBook();
        if(book == null) {
            book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        }

        if(book == null) {
            return null;
        }
        return book;
    }

    private boolean isPhotoUsed(String photoID) {
        // An empty ID never counts as used, so a photo without an ID can be picked for several
        // slots.
        if(TextUtils.isEmpty(photoID) || m_map_usedPhoto == null)
            return false;
        return m_map_usedPhoto.containsKey(photoID);
    }

    /**
     * Forced fill is set on the result of page.copy(), not on the page passed in. The view, frame
     * and bleeding sizes all equal the slot size. applyNoBlankLimit runs last, once sizes, bitmap
     * and edit info are set.
     */
    private PhotoEditHelper createPhotoEditHelper(Bitmap loadedImage, WDPage page, WDPhoto photo, int imageWidth, int imageHeight ) {
        WDPage pageCopy = page.copy();
        pageCopy.setForceOptionFill(true);
        PhotoEditHelper peh = new PhotoEditHelper();
        peh.setWDPage(pageCopy);
        peh.setViewSize(new SizeF(imageWidth, imageHeight));
        peh.setBleeding(pageCopy.generateBleeding(photo.getSlotName(), new SizeF(imageWidth, imageHeight), false));
        peh.setFrameSize(new SizeF(imageWidth, imageHeight));
        peh.setBitmap(new PhotoEditHelperBase.BitmapObject(photo.getSelectedPhoto().getItemID(), loadedImage.getWidth(), loadedImage.getHeight()));
        peh.setUrl(photo.getSelectedPhoto().getPreview());
        peh.setBitmapOrgSize(new SizeF(loadedImage.getWidth(), loadedImage.getHeight()));
        peh.setRelativeMeta(photo.getEditInfo());
        peh.applyNoBlankLimit();
        return peh;
    }
}

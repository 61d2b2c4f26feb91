/*
 * Shows a full-screen upsell that offers to upgrade every photo book in the cart to the print type
 * named by the first SKU of the current upsell product, with the user's cover photo drawn into a
 * frame picture. onCreate picks a background geometry from the product shape and device type, then
 * posts a runnable that lays out the cover photo and loads the banner and frame images. Every
 * rectangle and margin is in pixels of a BG_WIDTH x BG_HEIGHT design image and is scaled by the
 * screen's short side divided by BG_WIDTH. recordBookItem snapshots each cart book's print type
 * and quantity on entry. Accepting overwrites them with the upgrade, while declining or cancelling
 * restores the snapshot before leaving upsell mode; the timer started on entry is cancelled by
 * refuseUpsell and gotoOrderConfirmation.
 */
package com.zalrolix.wrenda.workflow.pages.upsell;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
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

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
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
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.upsell.mydeals.MyDealsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WDSmallHardUpsellActivity extends BaseUpsellPaymentActivity {

    /**
     * Banner top offsets in design pixels, converted in setupImageViews as background height *
     * offset / BG_HEIGHT; the _PAD values apply only on PAD_3x4 devices, with BANNER_HEIGHT_PAD
     * shared by IT, DE/AT and every other locale.
     */
    private static final int BANNER_HEIGHT = 200;
    private static final int BANNER_HEIGHT_FR = 170;
    private static final int BANNER_HEIGHT_DE = 130;
    private static final int BANNER_HEIGHT_IT = 150;
    private static final int BANNER_HEIGHT_ES = 150;
    private static final int BANNER_HEIGHT_PAD_FR = 270;
    private static final int BANNER_HEIGHT_PAD_ES = 270;
    private static final int BANNER_HEIGHT_PAD = 300;// 3X4平板高度单独处理
    private static final int BG_WIDTH_PAD = 1536;// 3X4平板宽度单独处理
    private static final int BG_HEIGHT_PAD = 2048;// 3X4平板高度单独处理
    private static final int BG_WIDTH_S8 = 1440;// S8宽度单独处理
    private static final int BG_HEIGHT_S8 = 3200;// S8高度单独处理
    /**
     * Design image size for the default phone layout; these are static and reassigned in onCreate
     * for PHONE_1x2 and PAD_3x4 devices, so a value set by one instance stays in effect for later
     * instances in the same process.
     */
    private static int BG_WIDTH = 750;
    private static int BG_HEIGHT = 1334;
    
    /**
     * Number of photo slots filled; only image_view_1 is used, and onCreate hides the other three
     * photo views.
     */
    private static final int imageSlotCount = 1;
    
    /**
     * Set in onCreate from the intent's product; it chooses between the square and rectangular
     * rectangle and margin tables.
     */
    private boolean mIsSquare = false;//正方形标识

    /**
     * Slot rectangle in design-image pixels, indexed by slot; onCreate swaps in the S8, pad or
     * square variant so it matches the BG_WIDTH x BG_HEIGHT chosen for the device.
     */
    public Rect[] sOriginalDrawableRects = { new Rect(113, 493, 628, 874) };// position in bg picture/
    public static Rect[] sOriginalDrawableRects_S8 = { new Rect(146, 1073, 1275, 1904) };// position in bg picture/
    public Rect[] sOriginalDrawableRects_pad = { new Rect(334, 766, 1195, 1395) };// position in bg picture/
    public Rect[] sOriginalDrawableRects_Square = { new Rect(132, 531, 594, 990) };
    public static Rect[] sOriginalDrawableRects_S8_Square = { new Rect(232, 1023, 1228, 2010) };
    public Rect[] sOriginalDrawableRects_pad_Square = { new Rect(349, 741, 1172, 1558) };
    /**
     * Eight values per slot in design pixels, multiplied by the same scale as the rectangles and
     * passed to CustomPhotoView.setDstMargins; at scale 1.44 the default row becomes 0, 0, 0,
     * 5.76, 0, -7.2, 0, -8.64.
     */
    public int[][] sOriginalMargins = { { 0, 0, 0, 4, 0, -5, 0, -6 } };
    public static int[][] sOriginalMargins_S8 = { { 0, 0, 0, 11, 0, 0, 0, -3 } };
    public int[][] sOriginalMargins_pad = { { 0, 0, 0, 7, 0, -8, 0, -8 } };
    public int[][] sOriginalMargins_Square = { { 2, 3, -4, 3, -3, -5, 2, -4 } };
    public static int[][] sOriginalMargins_S8_Square = { { 12, 13, -6, 11, -7, -9, 11, 1 } };
    public int[][] sOriginalMargins_pad_Square = { { 2, 8, -6, 7, -6, -11, 7, -8 } };
    
    private CustomPhotoView[] imageViews = new CustomPhotoView[imageSlotCount];
    /**
     * options is for remote URLs and optionslocal for local paths; they differ only in that local
     * files are not cached on disk, and both decode as RGB_565 with power-of-two subsampling.
     */
    private FPDisplayImageOptions options;
    private FPDisplayImageOptions optionslocal;
    private FPImageLoader imageLoader = FPImageLoader.getInstance();
    private ImageView imageViewFullScreen;
    private ImageView imageBanner;

    private View ButtonLayout ;

    /**
     * Choice codes sent through UpsellManager.postChoice when the user accepts or declines.
     */
    static final String kPbPcuTrackViewInStore = "VIEWINSTORE";
    static final String kPbPcuTrackNothanks = "NOTHANKS";
    
    /**
     * Filled in onCreate from UpsellManager; its first SKU drives the button and frame, and
     * setupImageViews reads it to decide whether the server's banner margin overrides the computed
     * one.
     */
    ProductFactory.ProductInfo productInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photobook_pcu);

        if (getIntent() != null) {
            // Without an intent these stay unset and mIsSquare stays false, so the rectangular
            // layout is used.
            originalId = getIntent().getStringExtra("INTENT_PARAM_ORDER_ID");
            _paymentMethod = (PaymentMethod) getIntent().getSerializableExtra("PayMethod");
            //根据Product切换1x1的layout
            ProductCheckoutManager.PRODUCT product = (ProductCheckoutManager.PRODUCT) getIntent().getSerializableExtra("INTENT_PARAM_PRODUCT");
            // Only the two square upgrade products switch to the square geometry.
            mIsSquare = product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE
                    || product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE;
        }
        
        //选择布局
        if (mIsSquare) {
            // Square products: PHONE_1x2 and PAD_3x4 get their own design size and geometry, while
            // any other device keeps the current BG_WIDTH/BG_HEIGHT and swaps only the rectangles
            // and margins.
            if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2) {
                BG_WIDTH = BG_WIDTH_S8;
                BG_HEIGHT = BG_HEIGHT_S8;
                sOriginalDrawableRects = sOriginalDrawableRects_S8_Square;
                sOriginalMargins = sOriginalMargins_S8_Square;
            }else if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
                BG_WIDTH = BG_WIDTH_PAD;
                BG_HEIGHT = BG_HEIGHT_PAD;
                sOriginalDrawableRects = sOriginalDrawableRects_pad_Square;
                sOriginalMargins = sOriginalMargins_pad_Square;
            }else {
                sOriginalDrawableRects = sOriginalDrawableRects_Square;
                sOriginalMargins = sOriginalMargins_Square;
            }
        }else {
            // Rectangular products: on devices other than these two, the field initializers stay
            // in place.
            if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2) {
                BG_WIDTH = BG_WIDTH_S8;
                BG_HEIGHT = BG_HEIGHT_S8;
                sOriginalDrawableRects = sOriginalDrawableRects_S8;
                sOriginalMargins = sOriginalMargins_S8;
            } else if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {// ipad
                BG_WIDTH = BG_WIDTH_PAD;
                BG_HEIGHT = BG_HEIGHT_PAD;
                sOriginalDrawableRects = sOriginalDrawableRects_pad;
                sOriginalMargins = sOriginalMargins_pad;
            }
        }

        imageViewFullScreen = (ImageView) findViewById(R.id.image_full_screen);
        imageBanner = (ImageView) findViewById(R.id.image_navigation);
        // Only the first photo view is bound, so a single framed photo is shown.
        imageViews[0] = (CustomPhotoView) findViewById(R.id.image_view_1);
        ((CustomPhotoView) findViewById(R.id.image_view_2)).setVisibility(View.GONE);
        ((CustomPhotoView) findViewById(R.id.image_view_3)).setVisibility(View.GONE);
        ((CustomPhotoView) findViewById(R.id.image_view_4)).setVisibility(View.GONE);
        ButtonLayout = findViewById(R.id.layout_ctrls);

        options = new FPDisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
                .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FPSimpleBitmapDisplayer()).imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        optionslocal = new FPDisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
                .cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FPSimpleBitmapDisplayer()).imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2).build();

        int targetWidth = BG_WIDTH;
        int targetHeight = BG_HEIGHT;
        // Low-end devices request the frame image at half size, so 750 x 1334 becomes 375 x 667;
        // the slot geometry still uses the full BG values.
        if (PurpleRainApp.isPoorDevice) {//图片尺寸减半
            targetWidth /= 2;
            targetHeight /= 2;
        }

        ProductFactory.SKUInfo skuInfo = null;
        productInfo = UpsellManager.getInstance().getProductInfo();
        // Only the first SKU is used; a null product, a null SKU list and an empty SKU list all
        // leave skuInfo null.
        if (productInfo != null && productInfo.getSkus() != null && productInfo.getSkus().size() > 0) {
            skuInfo = productInfo.getSkus().get(0);
        }
        
        // 没有SKU信息时直接跳转订单确认页
        if (skuInfo == null) {
            // With no SKU there is nothing to offer, so this goes straight on to order
            // confirmation or MyDeals. It returns before the buttons are wired, the cart snapshot
            // is taken or the timer starts.
            gotoOrderConfirmation(true);
            return;
        }

        // Final copies so the posted runnable and the click listener can capture them.
        final ProductFactory.SKUInfo skuInfoF = skuInfo;
        final int targetWidthF = targetWidth;
        final int targetHeightF = targetHeight;
        // Image work is deferred to a later message on the main thread's queue, after onCreate has
        // returned, so it runs against the content view already set above.
        new Handler().post(new Runnable() {

            @Override
            public void run() {

                setupImageViews();

                // The banner URL is read again from UpsellManager rather than from the productInfo
                // field.
                MDResourceHelper.getInstance().loadImage(UpsellManager.getInstance().getProductInfo().getBannerUrl(), null, imageBanner, -1, new MDResourceHelper.OnImageLoadedListener() {

                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        RelativeLayout.LayoutParams bannerParams = (android.widget.RelativeLayout.LayoutParams) imageBanner.getLayoutParams();
                        // If the banner fails to load, its layout params keep their XML height.
                        if (loadedImage != null) {
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            // Fits the banner to the full screen width while keeping its aspect
                            // ratio, shown with FIT_XY. For example, a 750 x 200 banner on a
                            // 1080-pixel-wide screen gets height 1080 * 200 / 750 = 288.
                            int height = (dm.widthPixels * loadedImage.getHeight()) / loadedImage.getWidth();
                            bannerParams.height = height;

                            imageBanner.setLayoutParams(bannerParams);
                            imageBanner.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }
                });

                // The frame picture fills the full-screen view at the target size, with the photo
                // slot placed over its window by setupImageViews.
                MDResourceHelper.getInstance().loadImage(skuInfoF.getFramePUrl(), new FPImageSize(targetWidthF, targetHeightF), imageViewFullScreen, -1, null);
            }
        });

        ButtonLayout.setVisibility(View.VISIBLE);
        final AppCompatButton button = (AppCompatButton) ButtonLayout.findViewById(R.id.button_personalize);
        // 服务器二套数据
        if (!TextUtils.isEmpty(skuInfo.getButtonCaptionColor())) {
            // Button colours come from the SKU as hex strings; an empty value keeps the layout's
            // own styling.
            button.setTextColor(CommonUtils.colorWithHexString(skuInfo.getButtonCaptionColor()));
        }
        if (!TextUtils.isEmpty(skuInfo.getButtonColor())) {
            ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(CommonUtils.colorWithHexString(skuInfo.getButtonColor())));
        }
        button.setText(R.string.TXT_HC_SMALLHARDUPGRADE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Accepting applies the SKU's upgrade print type to every book in the cart and
                // keeps each quantity. With a null or empty book list the click does nothing: no
                // choice is posted and the screen stays.
                ArrayList<PBCart.BookItem> bookList = (ArrayList<PBCart.BookItem>) PBCart.getInstance().getBookItemList();
                if (null != bookList && bookList.size() > 0) {
                    for (PBCart.BookItem item : bookList) {
                        String bookId = item.getBookId();
                        WDPhotoBook.PrintType type = WDPhotoBook.PrintType.fromString(skuInfoF.getUpgrade());
                        PBCart.getInstance().setPhotoBookSizeAndCount(bookId, type, item.getQuantity());
                    }

                    UpsellManager.getInstance().postChoice(kPbPcuTrackViewInStore);

                    gotoUpsellShoppingCartPage();
                }
            }
        });
        TextView nothanks = (TextView) ButtonLayout.findViewById(R.id.txt_nothanks);

        nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        nothanks.getPaint().setAntiAlias(true); // 抗锯齿

        nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart is put back to the recordBookItem snapshot before refuseUpsell leaves
                // the screen.
                restoreBookItem();
                refuseUpsell();
            }
        });
        
        // The snapshot is taken after the listeners are set but before any click can arrive, since
        // clicks are delivered only after onCreate returns; the timer starts at the same point.
        recordBookItem();
        UpsellTimerHelper.getInstance().startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void release() {

    }

    @Override
    protected void cancelOrder() {
        // After the base class cancels, the upgrade is undone and the screen is left the same way
        // as through the "no thanks" link.
        super.cancelOrder();
        restoreBookItem();
        refuseUpsell();
    }

    /**
     * Stops the timer first. When entered from MyDeals it only finishes. Otherwise it posts
     * NOTHANKS and leaves upsell mode, opening MyDeals when MyDeals data exists and passing null
     * instead of this activity in that case.
     */
    public void refuseUpsell() {
        UpsellTimerHelper.getInstance().cancelTimer();
        if (_isFromMyDeals) {
            finish();
        } else {
            UpsellManager.getInstance().postChoice(kPbPcuTrackNothanks);

            if (MyDealsSDKManager.getInstance().hasMyDealsData()) {
                MyDealsHelper.getInstance().gotoMyDeals(WDSmallHardUpsellActivity.this);
                UpsellManager.getInstance().leaveUpsellModeAndNotifyServer(null);
            } else {
                UpsellManager.getInstance().leaveUpsellModeAndNotifyServer(WDSmallHardUpsellActivity.this);
            }
        }
    }

    /**
     * Cancels the timer, then in the normal flow opens OrderConfirmActivity with the first order's
     * result, summary and payment method plus the cart's shipping method. From MyDeals, or with no
     * orders, it only finishes. Any exception on the way is reported through MyLog and otherwise
     * ignored.
     */
    private void gotoOrderConfirmation(boolean r_orderFinished) {
        UpsellTimerHelper.getInstance().cancelTimer();

        try {
            if (!_isFromMyDeals) {
                String shippingMethod = CartManager.getInstance().getShippingMethod();
                List<CartManager.LastNormalCartOrderInfo> lstOrderResult = CartManager.getInstance().getOrderInfoList();
                // With no order info this screen just closes; only the first
                // order is shown. When MyDeals data exists it takes precedence, and this activity
                // is not finished here.
                if (null != lstOrderResult && lstOrderResult.size() > 0) {
                    //MyDeals-gotoMyDeals
                    if (MyDealsSDKManager.getInstance().hasMyDealsData()){
                    	// Returning here leaves this activity open under MyDeals.
                    	MyDealsHelper.getInstance().gotoMyDeals(WDSmallHardUpsellActivity.this);
                    	return;
                    }
                    CartManager.LastNormalCartOrderInfo info = lstOrderResult.get(0);
                    Intent intentMagazineCoverFlowToMyDeals = new Intent(WDSmallHardUpsellActivity.this, OrderConfirmActivity.class);
                    intentMagazineCoverFlowToMyDeals.putExtra("orderInfo", info.getResult());
                    intentMagazineCoverFlowToMyDeals.putExtra("OrderSummary", info.getOrderinfo());
                    intentMagazineCoverFlowToMyDeals.putExtra("ShippingMethod", shippingMethod);
                    intentMagazineCoverFlowToMyDeals.putExtra("PayMethod", info.getPaymethod());
                    intentMagazineCoverFlowToMyDeals.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intentMagazineCoverFlowToMyDeals);
                    // The slide-in transition must be set right after startActivity to apply to
                    // this switch.
                    overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    finish();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }
    }

    /**
     * Uses the first book in the cart, falling back to the current photo book; with neither, no
     * slot or banner margin is set.
     */
    private void setupImageViews() {
        WDPhotoBook photoBook = PBCart.getInstance().getFirstPhotoBook();
        if (photoBook == null) {
            photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        }
        if (photoBook == null) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // set position
        final int bgWidth = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        final int bgHeight = dm.widthPixels < dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        
        FrameLayout.LayoutParams layoutParamsBG = new FrameLayout.LayoutParams(0, 0); // finalized background width/height
        layoutParamsBG.width = bgWidth;
        // Background height follows the design aspect ratio: 1080 wide with 750 x 1334 gives 1080
        // * 1334 / 750 = 1920.
        layoutParamsBG.height = layoutParamsBG.width * BG_HEIGHT / BG_WIDTH;
        
        RelativeLayout.LayoutParams layoutParamsBanner = (RelativeLayout.LayoutParams) imageBanner.getLayoutParams();
        // Banner offset is chosen by locale and device. For example, on a default phone with
        // height 1920 it is 1920 * 200 / 1334 = 287.
        if (FPLocalize.isFR() || (FPLocalize.isBE() && FPLocalize.isLaunguageFR())) {

            layoutParamsBanner.topMargin = layoutParamsBG.height * (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4 ? BANNER_HEIGHT_PAD_FR : BANNER_HEIGHT_FR) / BG_HEIGHT;
        } else if (FPLocalize.isES()) {

            layoutParamsBanner.topMargin = layoutParamsBG.height * (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4 ? BANNER_HEIGHT_PAD_ES : BANNER_HEIGHT_ES) / BG_HEIGHT;
        } else if (FPLocalize.isIT()) {

            layoutParamsBanner.topMargin = layoutParamsBG.height * (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4 ? BANNER_HEIGHT_PAD : BANNER_HEIGHT_IT) / BG_HEIGHT;

        } else if (FPLocalize.isDE()||FPLocalize.isAT()) {

            layoutParamsBanner.topMargin = layoutParamsBG.height * (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4 ? BANNER_HEIGHT_PAD : BANNER_HEIGHT_DE) / BG_HEIGHT;
        } else {
            layoutParamsBanner.topMargin = layoutParamsBG.height * (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4 ? BANNER_HEIGHT_PAD : BANNER_HEIGHT) / BG_HEIGHT;
        }
        
        //手机适配调整
        if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2) {
            // On PHONE_1x2, 1080 wide with 1440 x 3200 gives height 2400 and an offset of 2400 *
            // 200 / 3200 = 150, which becomes 150 * 2.3 = 345.
            layoutParamsBanner.topMargin = (int) (layoutParamsBanner.topMargin * 2.3f);
        }
        
        if (productInfo != null && productInfo.useSmartTopmargin()) {
            // The server-provided margin replaces everything computed above when productInfo asks
            // for it.
            layoutParamsBanner.topMargin = productInfo.getBannerTopMargin();
        }

        imageBanner.setLayoutParams(layoutParamsBanner);

        // Maps each image URL to the slots that show it, so one completed load can fill all of
        // them.
        Multimap<String, Integer> sameImageItemMultimap = HashMultimap.create();
        File coverImageFile = photoBook.getCoverThumbnailFile(photoBook.getUUID());

        List<WDPhotoItem> frontAllPhotoItems = photoBook.getPageCoverFront().getAllPhotoItems();
        // Source priority is the cover thumbnail file, then the preview of the first front-cover
        // photo, then an empty string.
        String imageUrl = coverImageFile == null ? (frontAllPhotoItems != null && frontAllPhotoItems.size() > 0 ? frontAllPhotoItems.get(0).getPreview() : "") : coverImageFile.getPath();
        for (int i = 0; i < imageSlotCount; ++i) {
        	
            imageUrl = coverImageFile == null ? imageUrl : "file://" + imageUrl;
            sameImageItemMultimap.put(imageUrl, i);
            final int index = i;
            // Local paths use optionslocal, so they are not written to the disk cache.
            boolean isLocalPath = FileUtil.isLocalPath(imageUrl);
            imageLoader.loadImage(imageUrl, isLocalPath ? optionslocal : options, new FPSimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                	
                    // photo bitmap loaded
                    setupImageItem(loadedImage, layoutParamsBG, index);

                    Collection<Integer> imageIds = sameImageItemMultimap.get(imageUri);
                    for (Integer id : imageIds) {
                        setupImageItem(loadedImage, layoutParamsBG, id);
                    }
                }
            });
        }
    }

    /**
     * Sizes slot index from its design rectangle and crops the bitmap to the slot's aspect ratio
     * before handing it to the view; a null bitmap from a failed load leaves the slot untouched.
     */
    private void setupImageItem(Bitmap loadedImage, FrameLayout.LayoutParams layoutParamsBG, int index) {
        if (loadedImage == null) {
            return;
        }
        // On a 1080-wide screen with BG_WIDTH 750 the scale is 1.44, so rectangle (113, 493, 628,
        // 874) gives margins 162 and 709 and a size of 741 x 548.
        float scaleBG = (float) layoutParamsBG.width / BG_WIDTH;

        // Bitmap before crop
        Bitmap currBitmap = loadedImage;

        // set position
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageViews[index].getLayoutParams();
        layoutParams.leftMargin = (int) (sOriginalDrawableRects[index].left * scaleBG);
        layoutParams.topMargin = (int) (sOriginalDrawableRects[index].top * scaleBG);
        layoutParams.width = (int) (sOriginalDrawableRects[index].width() * scaleBG);
        layoutParams.height = (int) (sOriginalDrawableRects[index].height() * scaleBG);
        imageViews[index].setLayoutParams(layoutParams);

        Bitmap currBitmapCrop = loadedImage;

        // The check is on slot index: slots 2 and 3 skip cropping and show the whole bitmap.
        if (index != 2 && index != 3) {
            // If the slot is wider than the bitmap, the full width is kept and the bottom is cut.
            // A 1000 x 1000 bitmap into 741 x 548 gives factor 1000 / 741 ≈ 1.35 and keeps the top
            // 1000 x 739.
            if (((float) layoutParams.width / layoutParams.height) > ((float) currBitmap.getWidth() / currBitmap.getHeight())) {
                float factor = (float) currBitmap.getWidth() / layoutParams.width;
                int startY = (int) (layoutParams.height * factor);
                if (startY > currBitmap.getHeight()) {
                    startY = currBitmap.getHeight();
                }

                // Other exceptions are reported through MyLog and, like the memory error, leave
                // currBitmapCrop as the uncropped bitmap.
                try {
                    currBitmapCrop = Bitmap.createBitmap(currBitmap, 0, 0, currBitmap.getWidth(), startY);
                } catch (OutOfMemoryError e) {
                    // 内存不足时使用原图
                } catch (Exception e) {
                    MyLog.sendExceptionToGA(e);
                }
            } else {
                // If the bitmap is wider, the full height is kept and a centred strip is cut. A
                // 2000 x 1000 bitmap into 741 x 548 gives factor ≈ 1.825, cropWidth 1352 and
                // startX (2000 - 1352) / 2 = 324.
                float factor = (float) currBitmap.getHeight() / layoutParams.height;
                int cropWidth = (int) (layoutParams.width * factor);
                if (cropWidth > currBitmap.getWidth()) {
                    cropWidth = currBitmap.getWidth();
                }
                int startX = (currBitmap.getWidth() - cropWidth) / 2;
                startX = startX < 0 ? 0 : startX;

                try {
                    currBitmapCrop = Bitmap.createBitmap(currBitmap, startX, 0, cropWidth, currBitmap.getHeight());
                } catch (OutOfMemoryError e) {
                    // 内存不足时使用原图
                } catch (Exception e) {
                    MyLog.sendExceptionToGA(e);
                }
            }
        }

        if (currBitmapCrop != null) {
            currBitmap = currBitmapCrop;
        }

        // Matrix mode with a source rect covering the whole (possibly cropped) bitmap;
        // CustomPhotoView maps it into the slot using the scaled margins.
        imageViews[index].setScaleType(ImageView.ScaleType.MATRIX);
        imageViews[index].setSrcRect(new RectF(0, 0, currBitmap.getWidth(), currBitmap.getHeight()));
        float[] fMargin = new float[sOriginalMargins[index].length];
        for (int j = 0; j < sOriginalMargins[index].length; j++) {
            fMargin[j] = sOriginalMargins[index][j] * scaleBG;
        }
        imageViews[index].setDstMargins(fMargin);
        imageViews[index].setPhotoFrameMode(true);

        imageViews[index].setImageBitmap(currBitmap);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Immersive flags are applied again each time the window regains focus, since the
            // system can clear them while it is unfocused.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records entry to the "pcu" screen on every resume, not only the first.
        trackEnterScreen("pcu");
        CommonUtils.hideStatusBar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    //记录进入界面之前购物车pb metadata
    private void recordBookItem() {
        // Stores each cart book's current print type and quantity as its before-upgrade values,
        // which restoreBookItem later reads back.
        ArrayList<PBCart.BookItem> bookList = (ArrayList<PBCart.BookItem>) PBCart.getInstance().getBookItemList();
        if(null != bookList && bookList.size() > 0) {
            for (PBCart.BookItem item : bookList) {
                String bookId = item.getBookId();
                PBCart.getInstance().setPhotoBookSizeAndCount_BeforeUpgrade(bookId, item.getPrintType(), item.getQuantity());
            }
        }
    }
    
    private void restoreBookItem() {
        ArrayList<PBCart.BookItem> bookList = (ArrayList<PBCart.BookItem>) PBCart.getInstance().getBookItemList();
        if(null != bookList && bookList.size() > 0) {
            for (PBCart.BookItem item : bookList) {
                String bookId = item.getBookId();
                // Only books whose print type or quantity differs from the snapshot are written
                // back; unchanged books are left alone.
                if (item.getPrintType() != item.getPrintType_beforeUpgrade() 
                        || item.getQuantity_beforeUpgrade() != item.getQuantity() ) {
                    PBCart.getInstance().setPhotoBookSizeAndCount(bookId, item.getPrintType_beforeUpgrade(), item.getQuantity_beforeUpgrade());
                }
            }
        }
    }
}

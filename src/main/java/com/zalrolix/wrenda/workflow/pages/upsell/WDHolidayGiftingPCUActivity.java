/*
 * Shows a holiday-gifting upsell screen: a full-screen frame image from the first SKU, a product
 * banner, and the user's photo book cover placed into a slot of that frame. onCreate reads the
 * order extras, sets banner height and background size for the book shape and device class, then
 * posts setupImageViews, which loads the cover and passes it to setupImageItem for scaling from
 * background pixels to screen pixels. The gift button records the choice, leaves upsell mode and
 * opens the add-more-size page. The no-thanks link finishes, returns to the upsell manager, or
 * goes to order confirmation or My Deals.
 */
package com.zalrolix.wrenda.workflow.pages.upsell;

import android.app.ProgressDialog;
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

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageDownloader;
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
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.tools.MarketCollectTracker;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.mydeals.MyDealsHelper;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class WDHolidayGiftingPCUActivity extends BaseUpsellPaymentActivity {
    /**
     * Choice codes sent to the server through postChoice; the gift button sends the view-in-store
     * code and the no-thanks link sends the no-thanks code.
     */
    static final String kPbPcuTrackSeen = "SEEN";
    static final String kPbPcuTrackViewInStore = "VIEWINSTORE";
    static final String kPbPcuTrackNothanks = "NOTHANKS";

    /**
     * One cover slot, so imageViews and every rectangle and margin table below hold exactly one
     * entry, read at index 0.
     */
    private final static int imageSlotCount = 1;
    private CustomPhotoView[] imageViews = new CustomPhotoView[imageSlotCount];

    private ImageView imageViewFullScreen;
    private ImageView imageBanner;
    /**
     * Banner offset in background-image pixels, not screen pixels; setupImageViews scales it by
     * the ratio of on-screen background height to BG_HEIGHT. Static, so a value set by
     * setBannerHeight stays for later instances too.
     */
    private static int BANNER_HEIGHT = 175;
    private FPImageLoader imageLoader = FPImageLoader.getInstance();
    /**
     * options caches on disk for remote paths; optionslocal below skips the disk cache and is
     * chosen when the cover path is local.
     */
    private FPDisplayImageOptions options;
    private FPDisplayImageOptions optionslocal;

    private ProgressDialog mProgressDialog;
    private View ButtonLayout;

    /**
     * Design size of the background frame image in pixels; onCreate overwrites both for the taller
     * phone class and the tablet class, and every rectangle below is expressed in this coordinate
     * space.
     */
    private static int BG_WIDTH = 750;
    private static int BG_HEIGHT = 1334;
    private static final int BG_WIDTH_PAD = 1536;
    private static final int BG_HEIGHT_PAD = 2048;

    /**
     * Each Rect is left, top, right, bottom of the cover slot inside the background image; e.g.
     * 200,710 to 644,914 is a slot 444 wide and 204 high on a 750 wide background.
     */
    public static Rect[] sOriginalDrawableRectsNormal = {
            // for Portrait
            new Rect(200, 710, 644, 914),
    };

    /**
     * Eight values per slot, multiplied by the background scale in setupImageItem and passed to
     * CustomPhotoView.setDstMargins.
     */
    public static int[][] sOriginalMarginsNormal =
            {
                    {
                            27, 0, -40, 0, -1, 0, 0, 0
                    }
            };

    public static Rect[] sOriginalDrawableRectsPad = {
            // for Portrait
            new Rect(466, 1073, 1219, 1410),
    };

    public static int[][] sOriginalMarginsPad =
            {
                    {
                            32, 0, -62, 0, -9, 0, 0, 0
                    }
            };

    public static Rect[] sOriginalDrawableRectsS8 = {
            new Rect(389, 1617, 1248, 1995),
    };

    public static int[][] sOriginalMarginsS8 =
            {
                    {
                            49, 0, -70, 0, -2, 0, 1, 0
                    }
            };


    public static Rect[] sSquareOriginalDrawableRectsNormal = {
            // for Portrait
            new Rect(137, 552, 608, 993),
    };

    public static int[][] sSquareOriginalMarginsNormal =
            {
                    {
                            1, 0, -1, 2, -2, -1, 2, -3
                    }
            };
    public static Rect[] sSquareOriginalDrawableRectsPad = {
            // for Portrait
            new Rect(372, 748, 1180, 1556),
    };

    public static int[][] sSquareOriginalMarginsPad =
            {
                    {
                            1, 0, -1, 2, -3, -1, 2, -3
                    }
            };
    public static Rect[] sSquareOriginalDrawableRectsS8 = {
            new Rect(231, 1260, 1182, 2211),
    };

    public static int[][] sSquareOriginalMarginsS8 =
            {
                    {
                            1, 0, -1, 2, -5, -2, 2, -8
                    }
            };

    /**
     * Active tables, chosen by initCoverRect from the six sets above according to book shape and
     * device class; static, so the latest choice applies to every instance.
     */
    public static Rect[] sOriginalDrawableRects;
    public static int[][] sOriginalMargins;

    ProductFactory.ProductInfo productInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // Main Content
        setContentView(R.layout.activity_holiday_gifting_pcu);

        // originalId and _paymentMethod are not declared here, so they come from
        // BaseUpsellPaymentActivity; gotoAddMoreSizePage forwards both to the next page.
        if (getIntent() != null) {
            this.originalId = getIntent().getStringExtra("INTENT_PARAM_ORDER_ID");
            this._paymentMethod = (PaymentMethod) getIntent().getSerializableExtra("PayMethod");
        }


        // Must run before setupImageViews, which reads BANNER_HEIGHT to place the banner.
        setBannerHeight();

        // Only two device classes change the background size; any other class keeps the value
        // BG_WIDTH and BG_HEIGHT already hold.
        if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2) {
            BG_WIDTH = 1440;
            BG_HEIGHT = 3200;
        } else if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
            BG_WIDTH = BG_WIDTH_PAD;
            BG_HEIGHT = BG_HEIGHT_PAD;
        }

        imageViewFullScreen = (ImageView) findViewById(R.id.image_full_screen);
        imageBanner = (ImageView) findViewById(R.id.image_navigation);

        imageViews[0] = (CustomPhotoView) findViewById(R.id.image_view_1);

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
                .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        int imageWidth = BG_WIDTH;
        int imageHeight = BG_HEIGHT;

        // Low-end devices ask the loader for a frame half the design size, e.g. 750x1334 becomes
        // 375x667, to cut bitmap memory.
        if (PurpleRainApp.isPoorDevice) {
            imageWidth = BG_WIDTH / 2;
            imageHeight = BG_HEIGHT / 2;
        }

        productInfo = UpsellManager.getInstance().getProductInfo();
        // Without product info or a first SKU there is nothing to show, so the user is sent on at
        // once and the rest of setup is skipped.
        if (productInfo == null) {
            // No product info, skip to the order confirmation.
            gotoOrderConfirmation(true);
            return;
        }

        final ProductFactory.SKUInfo skuInfo = productInfo.getSkus().get(0);
        if (skuInfo == null) {
            gotoOrderConfirmation(true);
            return;
        }

        final int imageWidth1 = imageWidth;
        final int imageHeight1 = imageHeight;

        // Posting to a new Handler on the main thread defers image setup until after onCreate
        // returns, as a later message on the same queue.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setupImageViews();

                ProductFactory.ProductInfo productInfo = UpsellManager.getInstance().getProductInfo();

                MDResourceHelper.getInstance().loadImage(productInfo.getBannerUrl(), null, imageBanner, -1, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageBanner.getLayoutParams();
                        if (loadedImage != null) {
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            // Keeps the banner's aspect ratio at full screen width; e.g. a 750x200
                            // banner on a 1080 px wide screen gets 1080 * 200 / 750 = 288 px
                            // height, and FIT_XY then fills that box exactly.
                            params.height = dm.widthPixels * loadedImage.getHeight() / loadedImage.getWidth();
                            imageBanner.setLayoutParams(params);
                            imageBanner.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }
                });


                // The frame image is requested at the design size (or half of it on poor devices)
                // so decoding matches the coordinate space of the slot tables.
                MDResourceHelper.getInstance().loadImage(skuInfo.getFramePUrl(), new FPImageSize(imageWidth1, imageHeight1), imageViewFullScreen, -1, null);
            }
        });

        ButtonLayout.setVisibility(View.VISIBLE);

        AppCompatButton btnPersonalize = (AppCompatButton) ButtonLayout.findViewById(R.id.button_personalize);
        // Caption and button colors are optional hex strings from the SKU; when empty the button
        // keeps its layout styling.
        if (!TextUtils.isEmpty(skuInfo.getButtonCaptionColor())) {
            btnPersonalize.setTextColor(CommonUtils.colorWithHexString(skuInfo.getButtonCaptionColor()));
        }
        if (!TextUtils.isEmpty(skuInfo.getButtonColor())) {
            ViewCompat.setBackgroundTintList(btnPersonalize, ColorStateList.valueOf(CommonUtils.colorWithHexString(skuInfo.getButtonColor())));
        }

        btnPersonalize.setText(R.string.TXT_SEND_AS_GIFT);
        btnPersonalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmplitudeValueHelper.PCAGetOurNewFreeAppButtonTapped();
                // Order is tracking, server choice, leaving upsell mode, then navigation;
                // gotoAddMoreSizePage does nothing when the cart has no book ids.
                postChoice(kPbPcuTrackViewInStore);
                UpsellManager.getInstance().leaveUpsellModeAndNotifyServer(null);
                gotoAddMoreSizePage();
            }
        });

        TextView tvNoThanks = (TextView) ButtonLayout.findViewById(R.id.txt_nothanks);
        tvNoThanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvNoThanks.getPaint().setAntiAlias(true);
        tvNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmplitudeValueHelper.PCANoThanksButtonTapped();
                // From My Deals the screen just closes without posting a choice; otherwise the
                // manager is handed this activity when further PCUs remain, else the user goes to
                // order confirmation.
                if (_isFromMyDeals) {
                    finish();
                } else {
                    postChoice(kPbPcuTrackNothanks);
                    if (UpsellManager.getInstance().hasRemainPCUs()) {
                        UpsellManager.getInstance().leaveUpsellModeAndNotifyServer(WDHolidayGiftingPCUActivity.this);
                    } else {
                        gotoOrderConfirmation(true);
                    }
                }
            }
        });

    }

    private void setBannerHeight() {
        // Prefers the first book in the cart and falls back to the current book; with neither,
        // BANNER_HEIGHT keeps its previous value.
        WDPhotoBook photoBook = PBCart.getInstance().getFirstPhotoBook();
        if (photoBook == null) {
            photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        }
        if (photoBook == null) {
            return;
        }
        // Offsets in background pixels per book shape and device class; e.g. a non-square book on
        // a normal phone with a French locale, or Belgian with French language, uses 150 instead
        // of 175.
        if (photoBook.isSquare()) {
            // for square
            if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
                BANNER_HEIGHT = 80;
            } else if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2) {
                BANNER_HEIGHT = 175;
            } else {
                BANNER_HEIGHT = 50;
            }
        } else {
            if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
                BANNER_HEIGHT = 270;
            } else if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2) {
                BANNER_HEIGHT = 350;
            } else {
                if (FPLocalize.isFR() || ((FPLocalize.isBE() && FPLocalize.isLaunguageFR()))) {
                    // For French locales
                    BANNER_HEIGHT = 150;
                } else {
                    BANNER_HEIGHT = 175;
                }
            }
        }

    }

    /**
     * When not from MyDeals and the order list is null or empty, nothing is started and this
     * activity only finishes. Exceptions are reported and then dropped.
     */
    private void gotoOrderConfirmation(boolean isFromUpsell) {
        try {
            // The cart's shipping method and the first entry of its order list are forwarded to
            // the confirmation page.
            if (!this._isFromMyDeals) {
                String strShipType = CartManager.getInstance().getShippingMethod();
                List<CartManager.LastNormalCartOrderInfo> orderinfoList = CartManager.getInstance().getOrderInfoList();
                if (orderinfoList != null && orderinfoList.size() > 0) {
                    // Add the my deals check here.
                    if (MyDealsSDKManager.getInstance().hasMyDealsData()) {
                        MyDealsHelper.getInstance().gotoMyDeals(this);
                        // Leave upsell
                        UpsellManager.getInstance().leaveUpsellModeAndNotifyServer(null);
                        return;
                    }

                    CartManager.LastNormalCartOrderInfo lastOrderInfo = orderinfoList.get(0);
                    Intent intent = new Intent(this, OrderConfirmActivity.class);
                    intent.putExtra("orderInfo", lastOrderInfo.getResult());
                    intent.putExtra("OrderSummary", lastOrderInfo.getOrderinfo());
                    intent.putExtra("ShippingMethod", strShipType);
                    intent.putExtra("PayMethod", lastOrderInfo.getPaymethod());
                    // The new page slides in from the right while this one stays still, then this
                    // activity finishes so it is not left on the back stack.
                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    finish();
                } else {
                    finish();
                }
            } else {
                finish();
            }

        } catch (Exception e) {
            // Errors are only reported; the activity stays open in that case.
            MyLog.sendExceptionToGA(e);
        }
    }


    /**
     * Picks one of six rectangle and margin sets: taller phone class, tablet class, or any other
     * device, each for square or non-square books. Must run before setupImageItem reads
     * sOriginalDrawableRects and sOriginalMargins.
     */
    private void initCoverRect(boolean isSquare) {
        if (isSquare) {
            if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2) {
                sOriginalDrawableRects = sSquareOriginalDrawableRectsS8;
                sOriginalMargins = sSquareOriginalMarginsS8;
            } else if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
                sOriginalDrawableRects = sSquareOriginalDrawableRectsPad;
                sOriginalMargins = sSquareOriginalMarginsPad;
            } else {
                sOriginalDrawableRects = sSquareOriginalDrawableRectsNormal;
                sOriginalMargins = sSquareOriginalMarginsNormal;
            }
        } else {
            if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2) {
                sOriginalDrawableRects = sOriginalDrawableRectsS8;
                sOriginalMargins = sOriginalMarginsS8;
            } else if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
                sOriginalDrawableRects = sOriginalDrawableRectsPad;
                sOriginalMargins = sOriginalMarginsPad;
            } else {
                sOriginalDrawableRects = sOriginalDrawableRectsNormal;
                sOriginalMargins = sOriginalMarginsNormal;
            }
        }
    }

    // Progress
    private void initializeProgressDialog() {
        // Reuses an existing dialog if one is still held, otherwise builds an indeterminate one;
        // either way it is shown.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            // Clearing the reference makes the next initializeProgressDialog build a fresh dialog.
            mProgressDialog = null;
        }
    }

    private void gotoAddMoreSizePage() {

        final List<String> bookIds = PBCart.getInstance().getBookIds();
        if (bookIds != null && bookIds.size() > 0) {

            initializeProgressDialog();

            // initMoreSizeBooks runs in the runnable given to postInUrgentQuery, keyed on the
            // first cart book id; the nested postInMainQuery runnable then dismisses the dialog
            // and starts the next page, so UI work follows the book setup.
            PurpleRainApp.getLastInstance().postInUrgentQuery(new Runnable() {
                @Override
                public void run() {
                    UpsellManager.getInstance().initMoreSizeBooks(bookIds.get(0), true);

                    PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();


                            MarketCollectTracker.getInstance().saveCartChangedParams(PBCart.getInstance().getGuid(), MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_UPSELL_HOLIDAYGIFTING);

                            // A new upsell order is started on the cart after the change reason is
                            // saved and before the add-more-size page opens.
                            PBCart.getInstance().newUpsellOrder();

                            Intent intent = new Intent(WDHolidayGiftingPCUActivity.this, WDAddMoreSizeUpsellAcitivity.class);
                            // product, checkout and isUpsellProceededAsNewOrder are not declared
                            // in this class, so they are inherited from BaseUpsellPaymentActivity.
                            intent.putExtra("INTENT_PARAM_PRODUCT", product);
                            intent.putExtra("INTENT_PARAM_ORDER_ID", originalId);
                            intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", checkout);
                            intent.putExtra("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", isUpsellProceededAsNewOrder);
                            intent.putExtra("PayMethod", _paymentMethod);
                            startActivity(intent);
                        }
                    });
                }
            });
        }
    }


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

        // Uses the shorter screen side as width and the longer as height, so the layout is
        // portrait-sized in either orientation; e.g. a 1920x1080 report gives width 1080.
        int screenWidth = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        int screenHeight = dm.widthPixels < dm.heightPixels ? dm.heightPixels : dm.widthPixels;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);

        params.width = screenWidth;

        // On-screen background height keeps the design aspect; e.g. width 1080 on a normal phone
        // gives 1080 * 1334 / 750 = 1920 (1920.96 truncated by integer division).
        if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
            params.height = (params.width * BG_HEIGHT_PAD / BG_WIDTH_PAD);
        } else {
            params.height = (params.width * BG_HEIGHT / BG_WIDTH);
        }

        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) imageBanner.getLayoutParams();
        // Scales the banner offset into screen pixels; continuing the example, 1920 * 175 / 1334 =
        // 251.
        bannerParams.topMargin = params.height * BANNER_HEIGHT / ((CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) ? BG_HEIGHT_PAD : BG_HEIGHT);

        // When the product asks for it, the product's own top margin replaces the scaled value and
        // is used unscaled.
        if (productInfo != null && productInfo.useSmartTopmargin()) {
            bannerParams.topMargin = productInfo.getBannerTopMargin();
        }
        imageBanner.setLayoutParams(bannerParams);

        List<WDPhotoItem> allUsedPhotoItems = photoBook.getAllUsedPhotoItems();
        // Banner placement above is already applied; only the cover step is skipped when the book
        // has no used photos.
        if (allUsedPhotoItems == null || allUsedPhotoItems.size() == 0) {
            return;
        }

        String path = null;
        File coverThumbnailFile = photoBook.getCoverThumbnailFile(photoBook.getUUID());

        List<WDPhotoItem> allFrontCoverPhotoItems = photoBook.getPageCoverFront().getAllPhotoItems();

        // Cover source order: the saved cover thumbnail as a file URI, else the first front-cover
        // photo's preview, else the first used photo's preview.
        if (coverThumbnailFile == null) {
            if (allFrontCoverPhotoItems != null && allFrontCoverPhotoItems.size() > 0) {
                path = allFrontCoverPhotoItems.get(0).getPreview();
            } else {
                path = allUsedPhotoItems.get(0).getPreview();
            }
        } else {
            path = FPImageDownloader.Scheme.FILE.wrap(coverThumbnailFile.getPath());
        }

        initCoverRect(photoBook.isSquare());

        boolean islocal = FileUtil.isLocalPath(path);


        final FrameLayout.LayoutParams finalParams = params;
        // Only the load callback places the cover; with a null bitmap setupImageItem returns and
        // the slot stays empty.
        imageLoader.loadImage(path, islocal ? optionslocal : options, new FPSimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                setupImageItem(loadedImage, finalParams, 0);
            }
        });


    }

    private void setupImageItem(Bitmap bitmap, FrameLayout.LayoutParams bgParams, int cellIdx) {
        if (bitmap == null) {
            return;
        }

        // Scale from background design pixels to screen pixels; e.g. 1080 / 750 = 1.44 on a normal
        // phone.
        float scaleBG = (float) bgParams.width / (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4 ? BG_WIDTH_PAD : BG_WIDTH);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageViews[cellIdx].getLayoutParams();
        // Continuing the example, the 200,710 to 644,914 slot gets margins 288 and 1022 (1022.4
        // truncated), and width and height from 444 * 1.44 = 639.36 and 204 * 1.44 = 293.76 via
        // MathUtil.mathRound2Int.
        params.leftMargin = (int) (sOriginalDrawableRects[cellIdx].left * scaleBG);
        params.topMargin = (int) (sOriginalDrawableRects[cellIdx].top * scaleBG);
        params.width = MathUtil.mathRound2Int(sOriginalDrawableRects[cellIdx].width() * scaleBG);
        params.height = MathUtil.mathRound2Int(sOriginalDrawableRects[cellIdx].height() * scaleBG);

        imageViews[cellIdx].setLayoutParams(params);
        imageViews[cellIdx].setScaleType(ImageView.ScaleType.MATRIX);

        // The whole bitmap is the source rectangle; the view maps it into its frame using the
        // scaled margins set next.
        RectF viewRect = new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());

        imageViews[cellIdx].setSrcRect(viewRect);

        float[] crops = new float[sOriginalMargins[cellIdx].length];
        // Each margin scales by the same factor as the slot; e.g. 27 * 1.44 = 38.88.
        for (int i = 0; i < sOriginalMargins[cellIdx].length; i++) {
            crops[i] = sOriginalMargins[cellIdx][i] * scaleBG;
        }

        imageViews[cellIdx].setDstMargins(crops);
        // Frame mode and margins are set before the bitmap is assigned.
        imageViews[cellIdx].setPhotoFrameMode(true);
        imageViews[cellIdx].setImageBitmap(bitmap);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Tracks entry to the "pcu" screen and hides the status bar on every resume, including
        // returns from the pages this one opens.
        trackEnterScreen("pcu");

        CommonUtils.hideStatusBar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the display with the first SKU key on every start, paired with the hidden event
        // in onStop.
        ProductFactory.ProductInfo productInfo = UpsellManager.getInstance().getProductInfo();

        if (productInfo != null) {
            ProductFactory.SKUInfo skuInfo = productInfo.getSkus().get(0);
            if (skuInfo != null) {
                AmplitudeValueHelper.PCADisplayed("Holiday Gifting", skuInfo.getKey());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AmplitudeValueHelper.PCAHidden();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void release() {

    }

    private void postChoice(String choice) {
        // The server reply only produces a log line; success means a non-null JSON whose "result"
        // is true, and navigation never waits for it.
        PhotoBookAPI.getsInstance().updatePBPCUChoice(choice, new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null && result.optBoolean("result")) {
                    Log.d("UPDATE_CUSTOM_TYPE", "SUCCESS");
                } else {
                    Log.d("UPDATE_CUSTOM_TYPE", "FAILED");
                }
            }

            @Override
            public void onFailed(JSONObject output) {
                Log.d("UPDATE_CUSTOM_TYPE", "FAILED");
            }
        });
    }


}

/*
 * Shows an upsell screen that animates the user's cart photos as tiles on a 3x3 grid, with hand
 * drawings holding the photo in two of the frames. onCreate reads the first SKU of the current
 * product, creates nine photo views with nine tile backgrounds plus the hand views, and starts
 * loading the banner. Only after the banner has loaded does it size the grid from the space
 * between banner and buttons, map photos to cells (setupCartItems) and load each cell's image
 * (setupFrames, setupImageViews, setupImageItem). From onResume a single-thread scheduler sends an
 * empty message every animDuration ms to a Handler that holds the activity weakly. That handler
 * calls performAnim on the main thread to show the cells of the next of the 11 frames in
 * visiblePTView, and onPause shuts the scheduler down, so the next onResume builds a new one.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.views.CustomPhotoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PhotoTileGifPCUActivity extends MDBasePCUActivity {
    private static final String TAG = "PhotoBookGifPCUActivity";
    /**
     * Choice label passed to postChoice once the screen has been set up in onCreate.
     */
    static final String kPbPcuTrackSeen  = "SEEN";
    static final String kPbPcuTrackViewInStore  = "VIEWINSTORE";
    static final String kPbPcuTrackNothanks  = "NOTHANKS";

    private View ButtonLayout;

    private ImageView handsLeftBg;
    private ImageView handsRightBg;
    private ImageView[] tilesBgImages;
    private ImageView imageBanner;
    private ImageView imageViewFullScreen;
    private Button mBtnGetApp;

    private FrameLayout imageContainer;

    private CustomPhotoView[] gifSlotImages;
    private CustomPhotoView handsLeftImage;
    private CustomPhotoView handsRightImage;

    /**
     * Filled in onCreate from CommonUtils.getRealScreenSize. It is the pixel reference for the
     * grid, banner and background math.
     */
    private int SCREEN_REAL_WIDTH;// 屏幕的真实尺寸
    private int SCREEN_REAL_HEITHT;

    private MDCart.MDCartItem[] gifCartItems;
    /**
     * Defaults that onCreate replaces with the SKU's background image size, or with per-device
     * defaults when the SKU reports a zero side. Only BG_HEIGHT feeds later math, in the banner
     * margin scaling.
     */
    private int BG_WIDTH = 750;//背景的真实尺寸(图片的尺寸)
    private int BG_HEIGHT = 1334;
    /**
     * onCreate resets this to 0 or to the product's smart top margin before any layout reads it,
     * so this device-dependent start value is not what the banner ends up using.
     */
    private int BANNER_TOP_MARGIN = CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4? 240: 164;
    /**
     * Used for remote previews; keeps images in both memory and disk cache.
     */
    private FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_error)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FPSimpleBitmapDisplayer())
            .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build();
    /**
     * Same as options but without disk cache; setupImageViews picks it when the preview is a local
     * file path.
     */
    private FPDisplayImageOptions optionsLocal = new FPDisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_error)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FPSimpleBitmapDisplayer())
            .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build();

    /**
     * Grows by one on each tick and is taken modulo mFrameCount. It is never reset, so after a
     * pause the animation resumes at the frame where it stopped.
     */
    private int mCurrentFramIndex = 0;
    /**
     * Must equal the number of rows in visiblePTView; performAnim, setupCartItems and setupFrames
     * all index that table with values below this count.
     */
    private int mFrameCount = 11;
    /**
     * Period between frames, replaced in onCreate by the SKU's gif duration. Values under 100 ms
     * fall back to 900 ms.
     */
    private long animDuration = 3000L;
    //设计稿背景尺寸
    private float mockBgWidth = 834;
    private float mockBgHeight = 1452 + 32;
    //bg中心点点的位置， 下边两个可以节制。 centerPoint为正式的值
    private float centerXRatio = mockBgWidth / 2 / mockBgWidth;
    private float centerYRatio = 873f / mockBgHeight;
    private PointF centerPointRatio = new PointF(centerXRatio, centerYRatio);
    /**
     * Holds design coordinates until the banner callback overwrites x and y with screen pixels.
     */
    private PointF centerPoint = new PointF(mockBgWidth * centerPointRatio.x, mockBgHeight * centerPointRatio.y);
    //pt view的总外边距离 用来配置 center + margin - width + imageMargin
    private float outerMargin = 72;
    /**
     * 834 - 2*72 = 690 design px for the whole grid square; outerSizeRatio ≈ 0.827 caps the grid
     * to that fraction of screen width.
     */
    private float outerSize = mockBgWidth - outerMargin * 2;
    // 外边距离通外部距离的比
    private float outerSizeRatio = outerSize / mockBgWidth;
    //ptView宽度
    private float ptViewWidth = 195;
    /**
     * 195/690 ≈ 0.283: one tile's share of the grid side. It is kept when the grid is rescaled to
     * the screen.
     */
    private float ptViewWidthRatio = ptViewWidth / outerSize;
    /**
     * Replaced in the banner callback by (outerSize - 3*ptViewWidth)/2, so the gap always fills
     * the grid side exactly.
     */
    private float ptMargin = 48;
    //pt 背景的上下左右的偏移与自身宽高的比
    private RectF ptBgMarginRatio = new RectF(0.027906977f, 0.03708134f, 0.09767442f, 0.06315789f);
    /**
     * The tile background is about 1.14 times the photo's width and 1.11 times its height.
     */
    private SizeF ptBgSizeRatio = new SizeF(1.1405835f, 1.1087533f);
    /**
     * All hand sizes and offsets are fractions of ptViewWidth, so the hands scale with the tiles.
     * For example, the right hand is 306/195 ≈ 1.57 tiles wide and is placed 28/195 ≈ 0.14 tiles
     * left of its photo.
     */
    private SizeF handsSizeRatioLeft = new SizeF(1.8238342f, 3.2227979f);    //左手的尺寸/ pt尺寸
    private SizeF leftHandsMarighRatio = new SizeF(0.3626943f, 0.14507772f);   //相对pt外部左侧的margin/pt layout宽度/相对pt层上侧的margin/pt layout宽度
    private SizeF rightHandsMarginRatio = new SizeF(28f /ptViewWidth, 48f / ptViewWidth);   //右手相对pt左侧与上侧的margin / ptview宽度
    private SizeF handsSizeRatioRight = new SizeF(306f / ptViewWidth , 616f / ptViewWidth);    //右手的尺寸 / ptview宽度



    /**
     * Drawables for the normal layout; the constructor swaps them for device-specific ones.
     */
    private int  screenBgId = R.drawable.tiles_animation_pca_bg_normal;
    private String assetsSurfix = "normal";
    private String handsSurfix = "normal";
    private int handsLeftId = R.drawable.tiles_animation_hands_left_normal;
    private int handsRightId = R.drawable.tiles_animation_hands_right_normal;
    private int tilesBgId = R.drawable.tiles_bg;
    //底部Button容器高度
    private float btnContainerHeight = CommonUtils.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.app_button_height)
            + CommonUtils.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.pcu_no_thanks_height) + CommonUtils.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.pcu_no_thanks_bottom_margin);


    /**
     * 动画所展示的PT位置。 11个圈对应11个动画的位置：
     * 以为动画中每一帧所用的框框 标识为正二九宫格的位置 0～8
     */
    private int[][] visiblePTView = {
            {0}, {0}, {0 , 1}, {0 , 1 , 2}, {0, 1 ,2}, {0, 1, 2, 3}, {0, 1, 2, 3, 4}, {0, 1, 2, 3, 4, 5},
            {1, 3, 4, 5, 7},{0, 4, 8}, {1,4,7}
    };

    /**
     * Runs before onCreate and picks design metrics per device type. Every derived ratio is
     * recomputed in each branch because the field initialisers already ran with the normal values.
     * For example, the pad grid side is 1536 - 334 = 1202 and its tile ratio is 337/1202 ≈ 0.280.
     * Device types matching no branch keep the normal values.
     */
    public PhotoTileGifPCUActivity() {
        //不同设备类型使用各自的设计稿尺寸与素材
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            assetsSurfix = "pad";
            handsSurfix = "pad";
            mockBgWidth = 1536;
            mockBgHeight = 2048;
            centerXRatio = 0.5f;
            centerYRatio = 1157f / mockBgHeight;
            centerPointRatio = new PointF(centerXRatio, centerYRatio);
            centerPoint = new PointF(mockBgWidth * centerPointRatio.x, mockBgHeight * centerPointRatio.y);
            outerMargin = 167;
            outerSize = mockBgWidth - outerMargin * 2;
            outerSizeRatio = outerSize / mockBgWidth;
            ptViewWidth = 337;
            ptViewWidthRatio = ptViewWidth / outerSize;
            ptMargin = 78;
            handsSizeRatioLeft = new SizeF(1.9260355f, 3.168639f);
            leftHandsMarighRatio = new SizeF(0.49112427f, 0.06804734f);
            handsSizeRatioRight = new SizeF(1.7215569f, 3.1497006f);
            rightHandsMarginRatio = new SizeF(0.1497006f, 0.24550898f);
            screenBgId = R.drawable.tiles_animation_pca_bg_pad;
            handsLeftId = R.drawable.tiles_animation_hands_left_pad;
            handsRightId = R.drawable.tiles_animation_hands_right_pad;
        } else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2) {
            assetsSurfix = "s8";
            handsSurfix = "s8";
            mockBgWidth = 700;
            mockBgHeight = 1439;
            centerXRatio = 0.5f;
            centerYRatio = 792.5f / mockBgHeight;
            centerPointRatio = new PointF(centerXRatio, centerYRatio);
            centerPoint = new PointF(mockBgWidth * centerPointRatio.x, mockBgHeight * centerPointRatio.y);
            outerMargin = 51;
            outerSize = mockBgWidth - outerMargin * 2;
            outerSizeRatio = outerSize / mockBgWidth;
            ptViewWidth = 169;
            ptViewWidthRatio = ptViewWidth / outerSize;
            ptMargin = 40;
            handsSizeRatioLeft = new SizeF(1.7559524f, 3.2202382f);
            leftHandsMarighRatio = new SizeF(0.29761904f, 0.13690476f);
            handsSizeRatioRight = new SizeF(1.5149701f, 3.1437125f);
            rightHandsMarginRatio = new SizeF(0.13333334f, 0.24848485f);
            screenBgId = R.drawable.tiles_animation_pca_bg_s8;
            handsLeftId = R.drawable.tiles_animation_hands_left_s8;
            handsRightId = R.drawable.tiles_animation_hands_right_s8;
        } else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.DEFAULT
                && "16/10".equals(CommonUtils.checkDeviceType(AppInfo.getApplication()).getScreenScale())) {
            assetsSurfix = "pad";
            handsSurfix = "pad";
            mockBgWidth = 1536;
            mockBgHeight = 2048;
            centerXRatio = 0.5f;
            centerYRatio = 1057f / mockBgHeight;
            centerPointRatio = new PointF(centerXRatio, centerYRatio);
            centerPoint = new PointF(mockBgWidth * centerPointRatio.x, mockBgHeight * centerPointRatio.y);
            outerMargin = 167;
            outerSize = mockBgWidth - outerMargin * 2;
            outerSizeRatio = outerSize / mockBgWidth;
            ptViewWidth = 337;
            ptViewWidthRatio = ptViewWidth / outerSize;
            ptMargin = 78;
            handsSizeRatioLeft = new SizeF(1.9260355f, 3.168639f);
            leftHandsMarighRatio = new SizeF(0.49112427f, 0.06804734f);
            handsSizeRatioRight = new SizeF(1.7215569f, 3.1497006f);
            rightHandsMarginRatio = new SizeF(0.1497006f, 0.24550898f);
            screenBgId = R.drawable.tiles_animation_pca_bg_pad;
            handsLeftId = R.drawable.tiles_animation_hands_left_pad;
            handsRightId = R.drawable.tiles_animation_hands_right_pad;
        }
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a finished
     * activity alive. It is built in onCreate, so messages are handled on the main thread, where
     * view changes must happen.
     */
    private static class AnimTaskHandler extends Handler {

        /**
         * Stays null when built with a null activity; every message is then ignored.
         */
        public WeakReference<PhotoTileGifPCUActivity> mActivityRef = null;

        public AnimTaskHandler(PhotoTileGifPCUActivity aActivity) {
            if (aActivity != null) {
                mActivityRef = new WeakReference<PhotoTileGifPCUActivity>(aActivity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivityRef != null && mActivityRef.get() != null) {
                mActivityRef.get().performAnim();
            }
        };
    }

    private AnimTaskHandler mHandler;
    private ScheduledExecutorService scheduler;

    MDProductFactory.MDSKUInfo skuInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_phototiles_gif_pcu);

        imageBanner = (ImageView) findViewById(R.id.image_navigation);
        imageViewFullScreen = (ImageView) findViewById(R.id.image_full_screen);
        ButtonLayout = findViewById(R.id.layout_ctrls);

        MDProductFactory.MDProductInfo _productInfo = MDUpsellManager.getInstance().getProductInfo();
        // Without product info the screen hands over via goNext and returns before any view or the
        // handler is set up.
        if (_productInfo == null) {
            // 跳出去了， 不用走了
            goNext(true);
            return;
        }
        // Only the first SKU drives this screen: its background size, gif duration and button
        // texts.
        skuInfo = _productInfo.getSkus().get(0);
        if (skuInfo == null) {
            goNext(true);
            return;
        }
        mHandler = new AnimTaskHandler(this);

        //背景图真实尺寸
        BG_WIDTH =  (int) skuInfo.getBgImageSize().width;
        BG_HEIGHT =  (int) skuInfo.getBgImageSize().height;
        SCREEN_REAL_WIDTH = (int) CommonUtils.getRealScreenSize(AppInfo.getApplication()).width;
        SCREEN_REAL_HEITHT = (int) CommonUtils.getRealScreenSize(AppInfo.getApplication()).height;

        //bg图片尺寸为0时 按设备类型使用默认尺寸
        if (BG_WIDTH == 0 || BG_HEIGHT == 0) {
            if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
                BG_WIDTH = 1536;
                BG_HEIGHT = 2048;
            } else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2) {
                BG_WIDTH = 1440;
                BG_HEIGHT = 2960;
            } else {
                BG_WIDTH = 750;
                BG_HEIGHT = 1334;
            }
        }

        // When smart top margin is off, this stays 0, so the scaled banner margin in the callback
        // is 0. When it is on, the callback uses the product's margin as is.
        BANNER_TOP_MARGIN = 0;
        mFrameCount = 11;
        if (_productInfo.useSmartTopmargin()) {
            BANNER_TOP_MARGIN = _productInfo.getBannerTopMargin();
        }

        imageContainer = (FrameLayout) findViewById(R.id.frame_layout);
        mBtnGetApp = (Button) findViewById(R.id.button_personalize);
        // Nine slots, one per grid cell. Each photo is added just before its tile background, so
        // in the FrameLayout the background draws over its own photo.
        gifSlotImages = new CustomPhotoView[9];
        tilesBgImages = new ImageView[9];
        animDuration = skuInfo.getGifDuration();
        if (animDuration < 100) {
            animDuration = 900L;
        }
        for (int i = 0; i < gifSlotImages.length; i++) {
            gifSlotImages[i] = new CustomPhotoView(this);
            tilesBgImages[i] = new ImageView(this);
            gifSlotImages[i].setVisibility(View.GONE);
            tilesBgImages[i].setVisibility(View.GONE);
            imageContainer.addView(gifSlotImages[i]);
            imageContainer.addView(tilesBgImages[i]);
        }

        // The hand drawings are added after all tiles so they draw over the grid. The hand photo
        // views are added later, in performAnim, the first time their frame is shown.
        handsLeftBg = new ImageView(this);
        handsLeftBg.setVisibility(View.GONE);
        handsRightBg = new ImageView(this);
        handsRightBg.setVisibility(View.GONE);

        handsLeftImage = new CustomPhotoView(this);
        handsRightImage = new CustomPhotoView(this);
        handsLeftImage.setVisibility(View.GONE);
        handsRightImage.setVisibility(View.GONE);
        imageContainer.addView(handsLeftBg);
        imageContainer.addView(handsRightBg);


        postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), kPbPcuTrackSeen);

        FPDisplayImageOptions optionsBanner = new FPDisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FPSimpleBitmapDisplayer())
                .imageScaleType(FPImageScaleType.NONE_SAFE)
                .build();

        FPImageSize targetSize = new FPImageSize(SCREEN_REAL_WIDTH, SCREEN_REAL_HEITHT);
        // The grid geometry depends on the banner's bottom edge, so all tile layout and image
        // loading waits for this callback.
        MDResourceHelper.getInstance().loadImageEnsureComplete(MDUpsellManager.getInstance().getProductInfo().getBannerUrl(), targetSize, optionsBanner, imageBanner,new FPSimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageBanner.setImageBitmap(loadedImage);

                float ratioWidth = (float) (SCREEN_REAL_HEITHT * BANNER_TOP_MARGIN) / BG_HEIGHT;
                DisplayMetrics dm = new DisplayMetrics();
                int bannerTopMargin = CommonUtils.mathRound2Int(ratioWidth);
                bannerTopMargin = _productInfo.useSmartTopmargin() ? _productInfo.getBannerTopMargin() : bannerTopMargin;
                // Keeps the banner's aspect ratio at full screen width. For example, a 750x300
                // image on a 1080 px wide screen gets a height of 432.
                int imageHeight = CommonUtils.mathRound2Int((float) SCREEN_REAL_WIDTH * loadedImage.getHeight() / loadedImage.getWidth());
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageBanner.getLayoutParams();
                lp.topMargin = bannerTopMargin;
                lp.width = SCREEN_REAL_WIDTH;
                lp.height = imageHeight;
                imageBanner.setLayoutParams(lp);
                imageBanner.setScaleType(ImageView.ScaleType.FIT_XY);

                //根据屏幕尺寸计算 pt 中心的真实位置
                centerPoint.x = SCREEN_REAL_WIDTH * centerXRatio;
                centerPoint.y = SCREEN_REAL_HEITHT  * centerYRatio;
                Log.d("size info", "onLoadingComplete: banner layout param  height = " + lp.height);
                Log.d("size info", "onLoadingComplete: banner layout param  width = " + lp.width);
                Log.d("size info", "onLoadingComplete: banner layout param  topMargin = " + lp.topMargin);
                Log.d("size info", "onLoadingComplete: btn Container height = " + btnContainerHeight);
                Log.d("size info", "onLoadingComplete: center pointer" + String.valueOf(centerPoint));
                // Half the grid side may be no larger than the space above the centre to the
                // banner bottom or below it to the button area. Example: banner 0+432 and buttons
                // 300 give min(697.5, 490.5) = 490.5, so the grid is at most 981 tall, while
                // 1080*0.827 ≈ 893.5 caps it to 893.5. That gives outerMargin ≈ 93.2, ptViewWidth
                // ≈ 252.5 and ptMargin ≈ 68.
                float outerSideSizeFromCenter = Math.min( centerPoint.y -(lp.topMargin + lp.height), SCREEN_REAL_HEITHT - btnContainerHeight - centerPoint.y);
                outerSize = Math.min( 2 * outerSideSizeFromCenter, SCREEN_REAL_WIDTH * outerSizeRatio);
                outerMargin = (SCREEN_REAL_WIDTH - outerSize) / 2;
                ptViewWidth = outerSize * ptViewWidthRatio;
                ptMargin = (outerSize - 3 * ptViewWidth) / 2;
                Log.d("size info", "onLoadingComplete: outer size = " + outerSize);
                Log.d("size info", "onLoadingComplete: outerMargin = " + outerMargin);
                Log.d("size info", "onLoadingComplete: ptViewWidth = " + ptViewWidth);
                Log.d("size info", "onLoadingComplete: ptMargin = " + ptMargin);
                // Order matters: setupCartItems fills gifCartItems, which setupFrames reads, and
                // both need the geometry just computed.
                setupCartItems();
                setupFrames();
                mBtnGetApp.setVisibility(View.VISIBLE);

            }
        });
        //全屏 背景图片
        BitmapFactory.Options bgOptions = new BitmapFactory.Options();
        Bitmap bmp = CommonUtils.decodeSafeImage(getResources(), screenBgId, bgOptions, false);
        if (bmp != null) {
            imageViewFullScreen.setImageBitmap(bmp);
            //按宽高中较大的缩放比例铺满屏幕
            float widthScale = SCREEN_REAL_WIDTH / (float) bmp.getWidth();
            float heightScale = SCREEN_REAL_HEITHT / (float) bmp.getHeight();
            float scale = Math.max(widthScale, heightScale);
            float dxPixel = bmp.getWidth() * scale - SCREEN_REAL_WIDTH;
            float dyPixel = bmp.getHeight() * scale - SCREEN_REAL_HEITHT;
            float dx = dxPixel / 2;//移动到正中间
            float dy = dyPixel / 2;
            Matrix initialMatrix = imageViewFullScreen.getMatrix();
            Matrix drawMatrix = new Matrix();
            drawMatrix.set(initialMatrix);
            drawMatrix.postScale(scale, scale);
            drawMatrix.postTranslate(-dx, -dy);
            imageViewFullScreen.setImageMatrix(drawMatrix);
        }
        ButtonLayout.setVisibility(View.VISIBLE);
        TextView mNoThanksTextView = (TextView) ButtonLayout.findViewById(R.id.txt_nothanks);
        updatePCACTAButton(skuInfo, mBtnGetApp);
        updatePCANoThanksButton(skuInfo, mNoThanksTextView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.hideStatusBar(this);
        animGif();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MDProductFactory.MDProductInfo _productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (_productInfo != null) {
            MDProductFactory.MDSKUInfo _skuInfo = _productInfo.getSkus().get(0);
            if (_skuInfo != null) {
                AmplitudeEventHelper.PCADisplayed("Photo Tiles", _skuInfo.getKey());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AmplitudeEventHelper.PCAHidden();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Shutdown stops further ticks; messages already in the handler queue still run
        // performAnim.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    /**
     * Uses the counter before incrementing it; for example, counter 14 gives frame 14 % 11 = 3. It
     * hides every tile, hand and hand drawing, then shows only the cells listed for this frame.
     */
    private void performAnim() {
        int frameIndex = mCurrentFramIndex++ % mFrameCount;
        Log.d("PhotoBookGIf", "" + frameIndex);
        for (int i = 0; i < gifSlotImages.length; i++) {
            gifSlotImages[i].setVisibility(View.GONE);
            tilesBgImages[i].setVisibility(View.GONE);
        }

        handsLeftBg.setVisibility(View.GONE);
        handsRightBg.setVisibility(View.GONE);
        handsLeftImage.setVisibility(View.GONE);
        handsRightImage.setVisibility(View.GONE);
        for (int j = 0; j < visiblePTView[frameIndex].length; j++) {
            // In frame 3 the third listed cell (cell 2) is shown as the photo held by the right
            // hand instead of as a tile. The hand drawing is brought to the front so it covers the
            // photo.
            if (frameIndex == 3 && j == 2 ) {
                //这个位置由右手拿着的图片展示
                handsRightImage.setVisibility(View.VISIBLE);
                handsRightBg.setVisibility(View.VISIBLE);
                if (handsRightImage.getParent() == null) {
                    imageContainer.addView(handsRightImage);
                    handsRightBg.bringToFront();
                }
            } else if(frameIndex == 0 && (j == 0) ) {
                //第一帧由左手拿着的图片展示
                handsLeftImage.setVisibility(View.VISIBLE);
                handsLeftBg.setVisibility(View.VISIBLE);
                if(handsLeftImage.getParent() == null){
                    imageContainer.addView(handsLeftImage);
                    handsLeftBg.bringToFront();
                }
            } else {
                gifSlotImages[visiblePTView[frameIndex][j]].setVisibility(View.VISIBLE);
                tilesBgImages[visiblePTView[frameIndex][j]].setVisibility(View.VISIBLE);
                gifSlotImages[visiblePTView[frameIndex][j]].requestLayout();
                gifSlotImages[visiblePTView[frameIndex][j]].invalidate();
            }
        }

    }


    /**
     * The first tick comes after 300 ms, then one every animDuration ms. A scheduling exception is
     * only printed, and the animation then does not run.
     */
    public void animGif(){
        try {
            if (scheduler == null) {
                /** 开始动画 **/
                scheduler = Executors.newSingleThreadScheduledExecutor();
            }
            scheduler.scheduleAtFixedRate(
                    sendMsgTask,
                    300, animDuration, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the scheduler thread, so it only posts a message; the view changes happen in the
     * handler on the main thread.
     */
    private Runnable sendMsgTask = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    };


    /**
     * Gives each visible grid cell a cart item. From MyDeals with an empty cart, one item using
     * the MyDeals photo URL stands in. With no items, gifCartItems stays null and setupFrames
     * loads nothing.
     */
    private void setupCartItems() {
        List<MDCart.MDCartItem> items = MDCart.getInstance().getNormalOrderItems();
        // items除了选中， 还有默认读取的图片
        if (_isFromMyDeals) {
            if (items == null || items.isEmpty()) {
                items = new ArrayList<>();
                MDCart.MDCartItem item = new MDCart.MDCartItem();
                item.setPreview(MDUpsellManager.getInstance().getMyDealsPhotoUrl());
                items.add(item);
            }
        }
        int num = items.size();
        SparseArray<MDCart.MDCartItem> photos = new SparseArray<>();
        if (num > 0) {
            // With six or more items, cells 0-5 take items 0-5, and cells 7 and 8 repeat items 2
            // and 3.
            if (items.size() >= 6) {

                for (int i = 0; i <= 5; i++) {
                    photos.put(i, items.get(i));
                }

                photos.put(7, items.get(2));
                photos.put(8, items.get(3));
                } else {
                    int count = items.size();
                    // Pads the list by cycling its own items until it has six. For example, [A, B]
                    // becomes [A, B, A, B, A, B], so cells 0-5 get A B A B A B, cell 7 gets A and
                    // cell 8 gets B. The i ≥ 9 check caps the loop.
                    for (int i = 0; items.size() < 6; i++) {
                        if (i >= 9) {
                            break;
                        }

                        int position = i % count;
                        items.add(items.get(position));
                    }

                    for (int i = 0; i <= 5; i++) {
                        photos.put(i, items.get(i));
                    }
                photos.put(7, items.get(2));
                photos.put(8, items.get(3));
            }

            gifCartItems = new MDCart.MDCartItem[gifSlotImages.length];
            // Each cell keeps the same photo in every frame, so this copies the photo of every
            // cell that any frame from 1 onwards shows. Cell 6 is never listed and stays null.
            for (int i = 0; i < mFrameCount; i++) {
                if (i != 0) {
                    for (int j = 0; j < visiblePTView[i].length; j++) {
                        if (i != 3 || j != 2) {//这个位置由右手展示，下面单独补上
                            gifCartItems[visiblePTView[i][j]] = photos.get(visiblePTView[i][j]);
                        }
                    }
                } else {
                    continue;
                }
            }
            // With the current table both assignments map a cell to itself (cell 0, then cell 2),
            // since visiblePTView[0][0] and [1][0] are both 0, and [3][2] and [4][2] are both 2.
            gifCartItems[visiblePTView[0][0]] = gifCartItems[visiblePTView[1][0]]; //the first frame will be same as second frame
            gifCartItems[visiblePTView[3][2]] = gifCartItems[visiblePTView[4][2]];  //右手位置的图片与下一帧相同

        }
    }

    /**
     * Starts one image load for every frame/cell pair. A cell that recurs in several frames, like
     * cell 0 in nine of them, is loaded and laid out more than once. The frame index is passed on
     * because frames 0 and 3 also set up the hand views.
     */
    private void setupFrames() {
        for (int i = 0; i < mFrameCount; i++) {
            for (int j = 0; j < visiblePTView[i].length; j++) {
                if (gifCartItems == null || gifCartItems[visiblePTView[i][j]] == null) {
                    continue;
                }
                setupImageViews(i, j, gifSlotImages[visiblePTView[i][j]], gifCartItems[visiblePTView[i][j]]);
            }
        }
    }



    private void setupImageViews(final int frameIndex, final int viewIndex, final CustomPhotoView imageView, final MDCart.MDCartItem cartItem) {
        // Passes no target view, so the listener alone places the bitmap; loads are sized for
        // 512x512. On a failed or cancelled load the event is only logged, and that cell's views
        // get no image.
        MDResourceHelper.getInstance().loadImageEnsureComplete(cartItem.getPreview(), new FPImageSize(512, 512), FileUtil.isLocalPath(cartItem.getPreview()) ? optionsLocal : options, null, new FPSimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                Log.d("setupImageViews", "onLoadingComplete: frame index = " + frameIndex + " view index " + viewIndex + " image uri " + imageUri);
                setupImageItem(frameIndex, viewIndex, loadedImage, imageView, null, cartItem);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                Log.d("setupImageViews", "onLoadingCancelled: " + imageUri);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                Log.d("setupImageViews", "onLoadingFailed: " + failReason);
            }
        });
    }

    private void setupImageItem(int frameIndex, int viewIndex, Bitmap loadedImage, CustomPhotoView imageView, int[] photoSize, MDCart.MDCartItem cartItem) {
        // Example: cell 5 is row 1, column 2.
        int rowIndex = (visiblePTView[frameIndex][viewIndex]) / 3;//从0开始
        int colIndex = (visiblePTView[frameIndex][viewIndex]) % 3;//从0开始
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        //相对中心点的
        layoutParams.leftMargin = CommonUtils.mathRound2Int(outerMargin + colIndex * (ptViewWidth + ptMargin));
        layoutParams.topMargin = CommonUtils.mathRound2Int(centerPoint.y - outerSize / 2 + rowIndex * (ptViewWidth + ptMargin));
        layoutParams.width = CommonUtils.mathRound2Int(ptViewWidth);
        layoutParams.height = CommonUtils.mathRound2Int(ptViewWidth);
        imageView.setLayoutParams(layoutParams);
        Log.d(TAG, "setupImageItem: frame index = " + frameIndex);

        // The left-hand photo gets its own params with the same box as cell 0. The hand drawing is
        // offset up and left by fractions of ptViewWidth; for a 252.5 px tile it is about 460 x
        // 814.
        if (frameIndex == 0) {
            FrameLayout.LayoutParams handsLayoutParams = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
            handsLayoutParams.width = layoutParams.width;
            handsLayoutParams.height = layoutParams.height;
            handsLayoutParams.leftMargin = layoutParams.leftMargin;
            handsLayoutParams.topMargin = layoutParams.topMargin;
            handsLeftImage.setLayoutParams(handsLayoutParams);
            Log.d(TAG, "setupImageItem: frame index = 0");
            FrameLayout.LayoutParams bgHandsLayoutParams = (FrameLayout.LayoutParams) handsLeftBg.getLayoutParams();
            bgHandsLayoutParams.leftMargin = CommonUtils.mathRound2Int(layoutParams.leftMargin - ptViewWidth * leftHandsMarighRatio.width);
            bgHandsLayoutParams.topMargin = CommonUtils.mathRound2Int(layoutParams.topMargin - ptViewWidth * leftHandsMarighRatio.height);
            bgHandsLayoutParams.width = CommonUtils.mathRound2Int(ptViewWidth * handsSizeRatioLeft.width);
            bgHandsLayoutParams.height = CommonUtils.mathRound2Int(ptViewWidth * handsSizeRatioLeft.height);
            handsLeftBg.setLayoutParams(bgHandsLayoutParams);
            handsLeftBg.setImageResource(handsLeftId);
        } else if( frameIndex == 3 && colIndex == 2) {
            handsRightImage.setLayoutParams(layoutParams);
            handsRightImage.setRotation(-1);
            FrameLayout.LayoutParams bgHandsLayoutParams = (FrameLayout.LayoutParams) handsRightBg.getLayoutParams();
            bgHandsLayoutParams.leftMargin = CommonUtils.mathRound2Int(layoutParams.leftMargin - ptViewWidth * rightHandsMarginRatio.width);
            bgHandsLayoutParams.topMargin = CommonUtils.mathRound2Int(layoutParams.topMargin - ptViewWidth * rightHandsMarginRatio.height);
            bgHandsLayoutParams.width = CommonUtils.mathRound2Int(ptViewWidth * handsSizeRatioRight.width);
            bgHandsLayoutParams.height = CommonUtils.mathRound2Int(ptViewWidth * handsSizeRatioRight.height);
            bgHandsLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            handsRightBg.setLayoutParams(bgHandsLayoutParams);
            handsRightBg.setImageResource(handsRightId);
        }

        // The tile background is sized from the photo size and then shifted by fractions of its
        // own size. For example, with a 252.5 px tile it is ≈288 px wide and moves ≈8 px left of
        // the photo.
        FrameLayout.LayoutParams bgLayoutParams = (FrameLayout.LayoutParams) tilesBgImages[visiblePTView[frameIndex][viewIndex]].getLayoutParams();
        //Tile背景宽度
        bgLayoutParams.width = CommonUtils.mathRound2Int(ptViewWidth * ptBgSizeRatio.width);
        bgLayoutParams.height = CommonUtils.mathRound2Int(ptViewWidth * ptBgSizeRatio.height);
        ////================设置Bg尺寸与边距===========
        bgLayoutParams.leftMargin = CommonUtils.mathRound2Int(layoutParams.leftMargin - ptBgMarginRatio.left *bgLayoutParams.width);
        bgLayoutParams.topMargin = CommonUtils.mathRound2Int(layoutParams.topMargin - ptBgMarginRatio.top * bgLayoutParams.height );
        tilesBgImages[visiblePTView[frameIndex][viewIndex]].setLayoutParams(bgLayoutParams);
        tilesBgImages[visiblePTView[frameIndex][viewIndex]].setScaleType(ImageView.ScaleType.FIT_XY);
        tilesBgImages[visiblePTView[frameIndex][viewIndex]].setImageResource(tilesBgId);


        float[] photoLocation = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        // Builds a square (1x1) edit setup that fits the bitmap into the tile box. The first size
        // entry's filter effect, when present, is then applied so the tile matches the user's
        // edit.
        MDPhotoEditHelper editHelper = cartItem.initEditInfo_PCU("1x1", new SizeF(layoutParams.width, layoutParams.height), new SizeF(layoutParams.width, layoutParams.height), new MDPhotoEditHelper.BitmapObject(loadedImage.getWidth(), loadedImage.getHeight()), false);
        if (cartItem != null && cartItem.getSizeList() != null && cartItem.getSizeList().size() > 0) {
            MDPhotoEditHelper.MDImageMeta imageMeta = cartItem.getEditInfo(cartItem.getSizeList().get(0));
            if (imageMeta != null) {
                editHelper.filterEffect(imageMeta.filterEffect);
            }
        }
        RectF mBounding = new RectF(0.0f, 0.0f, layoutParams.width, layoutParams.height);
        imageView.processPhoto(editHelper, loadedImage, mBounding, photoLocation, CustomPhotoView.Mode.FRAME_MODE);

        // The hand photos reuse the same edit setup and bitmap, so the held photo looks like the
        // tile it stands for.
        if (frameIndex == 0 && viewIndex == 0) {
            handsLeftImage.processPhoto(editHelper, loadedImage, new RectF(0.0f, 0.0f, layoutParams.width, layoutParams.height), photoLocation, CustomPhotoView.Mode.FRAME_MODE);
        } else if (frameIndex == 3 && colIndex == 2) {
            handsRightImage.processPhoto(editHelper, loadedImage, new RectF(0.0f, 0.0f, layoutParams.width, layoutParams.height), photoLocation, CustomPhotoView.Mode.FRAME_MODE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless the screen was opened from MyDeals.
        if (_isFromMyDeals) {
            super.onBackPressed();
        }
    }
}

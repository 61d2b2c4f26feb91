/*
 * Builds a gift preview screen: a full-screen frame image drawn over a set of photo slots, each
 * filled with a cropped preview of a cart item, plus a banner that is either an image or a live
 * view built from JSON. onCreate loads the frame, sets up the buttons, reads the first SKU's slot
 * rectangles and margins, and creates one CustomPhotoView per rectangle. When the frame bitmap
 * arrives, updateBanner and setupImageViews run. Each cart preview that then loads is cropped and
 * placed by setupImageItem. Slot geometry is kept in reference background pixels and scaled by
 * screen width over BG_WIDTH.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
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
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.MDTopCropImageView;

import java.util.List;

import org.json.JSONObject;

public class MDGiftPCAActivity extends MDBasePCUActivity {
    /**
     * Reference background size and banner margin; the static block has no else branch, so a
     * device that is neither PAD_3x4 nor PHONE_1x2 keeps these initial values.
     */
    private static float BG_WIDTH = 750;
    private static float BG_HEIGHT = 1334;
    private static float BANNER_TOP_MARGIN = 20;

    static final String kGiftPcaTrackSeen = "SEEN";

    private CustomPhotoView[] imageViews;
    private MDTopCropImageView imageViewFullScreen;

    private ImageView imageBanner;

    /**
     * Overwritten in onCreate by the number of slot rectangles of the first SKU, before any slot
     * is used.
     */
    private int imageSlotCount = 4;

    // background and banner metrics depend on the device aspect
    static
    {
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4)
        {
            BG_WIDTH = 1536;
            BG_HEIGHT = 2048;
            BANNER_TOP_MARGIN = 0;
        } else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2)
        {
            BG_WIDTH = 1440;
            BG_HEIGHT = 3200;
            BANNER_TOP_MARGIN = 52;
        }
    }

    /**
     * Display options for the cart preview loads, built at the end of onCreate; setupImageViews
     * reads them, so it must not run before that point.
     */
    private FPDisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_gift_pca);

        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();

        if (productInfo == null) {
            goNext(true);
            return;
        }

        List<MDProductFactory.MDSKUInfo> skuInfos = productInfo.getSkus();

        // Only the first SKU drives the frame, the slots and the buttons; a null product or null
        // first SKU goes to goNext(true) with no views touched.
        MDProductFactory.MDSKUInfo skuInfo = skuInfos.get(0);
        if (null == skuInfo) {
            goNext(true);
            return;
        }



        imageViewFullScreen = (MDTopCropImageView) findViewById(R.id.image_full_screen);
        imageBanner = (ImageView) findViewById(R.id.image_navigation);



        // The frame's load callback starts banner and slot setup. Both read imageViews, the slot
        // arrays and options, which are assigned further down, so the callback is expected to
        // complete after onCreate has returned. A load with no usable bitmap leaves the banner and
        // slots unset.
        MDResourceHelper.getInstance().loadImage(skuInfo.getFramePUrl(), new FPImageSize((int) BG_WIDTH, (int) BG_HEIGHT), imageViewFullScreen, -1, new MDResourceHelper.OnImageLoadedListener() {

            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {

                if (null != loadedBitmap && loadedBitmap.getWidth() > 0 && loadedBitmap.getHeight() > 0) {
                    imageViewFullScreen.setImageBitmap(loadedBitmap);

                    updateBanner(productInfo);
                    setupImageViews();

                }
            }

        });

        Button btnAction = (Button) findViewById(R.id.button_personalize);
        TextView txtNothanks = (TextView) findViewById(R.id.txt_nothanks);
        updatePCACTAButton(skuInfo, btnAction);
        updatePCANoThanksButton(skuInfo, txtNothanks);

        sOriginalMargins = skuInfo.getOriginalMargins();
        sOriginalDrawableRects = skuInfo.getOriginalDrawableRects();

        // The SKU's rectangles fix how many photo views exist: three rectangles give three
        // CustomPhotoViews, added to frame_layout in rectangle order.
        imageSlotCount = sOriginalDrawableRects.length;
        imageViews = new CustomPhotoView[imageSlotCount];

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame_layout);

        for (int i = 0; i < imageSlotCount; i++) {
            imageViews[i] = new CustomPhotoView(this);
            frameLayout.addView(imageViews[i]);
        }

        // Moving the frame view in front of the newly added photo views makes it draw over them,
        // so the photos are seen only where the frame leaves room.
        imageViewFullScreen.bringToFront();

        // Previews are decoded as RGB_565 with power-of-two subsampling and cached in memory and
        // on disk; an empty URI or a failed load shows the placeholder drawables.
        options = new FPDisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FPSimpleBitmapDisplayer()).imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2).build();

        postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), MDGiftPCAActivity.kGiftPcaTrackSeen);
    }

    @Override
    public void onBackPressed() {

        return;
    }

    /**
     * Sets the banner's default top margin from the reference background scaled to screen width,
     * then starts one preview load per cart item, capped at the slot count; an empty cart fills no
     * slot. On the default 750x1334 reference with a 1080-wide screen, bgHeight = 1080*1334/750 =
     * 1920 and the margin is 1920*20/1334 = 28. A later banner image load can overwrite this
     * margin.
     */
    private void setupImageViews() {

        final List<MDCart.MDCartItem> currentFPCartItems = MDCart.getInstance().getNormalOrderItems();
        int bgHeight = (int) (DeviceUtil.getScreenWidth(this) * BG_HEIGHT / BG_WIDTH);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageBanner.getLayoutParams();
        params.topMargin = (int) (bgHeight * BANNER_TOP_MARGIN / BG_HEIGHT);
        imageBanner.setLayoutParams(params);

        for (int i = 0; i < currentFPCartItems.size() && i < imageSlotCount; i++) {

            // Each load keeps its own index, so a preview lands in its own item's slot whatever
            // order the loads complete in.
            final int index = i;
            MDResourceHelper.getInstance().loadImageEnsureComplete(currentFPCartItems.get(i).getPreview(), new FPImageSize(512, 512), options, null,
                    new FPSimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);

                            MDCart.MDCartItem item = currentFPCartItems.get(index);

                            setupImageItem(loadedImage, index, item);

                            // When the last item's preview arrives and there are fewer items than
                            // slots, that photo and item fill every remaining slot: with 2 items
                            // and 4 slots, item 1 also fills slots 2 and 3. This depends only on
                            // the last item's load, not on whether the earlier loads have
                            // finished.
                            if (index == currentFPCartItems.size() - 1 && currentFPCartItems.size() < imageSlotCount) {
                                // fill the vacant slots
                                for (int i = index + 1; i < imageSlotCount; i++) {
                                    setupImageItem(loadedImage, i, currentFPCartItems.get(index));
                                }
                            }

                        }

                    });
        }
    }

    /**
     * Chooses the banner kind by URL ending: jpg, jpeg or png is loaded into imageBanner. Anything
     * else is fetched as JSON, and when the result has a value object, imageBanner is hidden and a
     * LiveBannerView is added to banner_layout. An empty URL leaves the banner untouched, and a
     * failed request is ignored, so imageBanner stays as laid out.
     */
    private void updateBanner(MDProductFactory.MDProductInfo productInfo)
    {
        SizeF size = CommonUtils.getRealScreenSize(AppInfo.getApplication());
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if(!TextUtils.isEmpty(bannerUrl)) {
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {

                MDResourceHelper.getInstance().loadImage(bannerUrl, imageBanner, (imageUri, view, loadedBitmap) -> {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageBanner.getLayoutParams();

                    // The margin is the product's own value or the reference margin scaled to the
                    // real screen height; the width then fills the screen and the height keeps the
                    // bitmap's aspect ratio.
                    if (productInfo.useSmartTopmargin() == true) {
                        params.topMargin = productInfo.getBannerTopMargin();
                    } else {
                        params.topMargin = (int) (size.height * BANNER_TOP_MARGIN / BG_HEIGHT);
                    }

                    if (null != loadedBitmap) {
                        params.width = (int) size.width;
                        params.height = params.width * loadedBitmap.getHeight() / loadedBitmap.getWidth();
                    }

                    imageBanner.setLayoutParams(params);
                    imageBanner.setScaleType(ImageView.ScaleType.FIT_XY);
                });
            } else {   // network json data
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl),
                        new ApiCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {

                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                                LiveBannerView liveBannerView = new LiveBannerView(MDGiftPCAActivity.this);
                                if (result != null) {
                                    JSONObject contentJSON = result.optJSONObject("value");
                                    if (contentJSON != null) {
                                        ViewGroup nomalBannerViewGroup;
                                        imageBanner.setVisibility(View.GONE);
                                        liveBannerView.updateBannerTitle(contentJSON);
                                        liveBannerView.setLayoutParams(lp);

                                        nomalBannerViewGroup = (ViewGroup) findViewById(R.id.banner_layout);
                                        nomalBannerViewGroup.addView(liveBannerView);
                                    }
                                }

                            }

                            @Override
                            public void onFailure(String errorMsg) {
                            }

                            @Override
                            public void onFinish() {
                            }
                        }
                );
            }
        }
    }

    /**
     * Slot rectangles in reference background pixels, one per photo view; the next field holds the
     * matching per-slot margin arrays. Both come from the first SKU in onCreate and are indexed by
     * slot.
     */
    public Rect[] sOriginalDrawableRects = null;

    public int[][] sOriginalMargins = null;

    /**
     * Places slot index at its scaled rectangle, crops the bitmap using the item's photo edit
     * info, flattens it onto white, applies its filter and switches the view to frame mode. Scale
     * is screen width over BG_WIDTH: a 1080-wide screen with a 750 reference gives 1.44, so a
     * rectangle at left 100 with width 300 becomes left 144 with width 432.
     */
    private void setupImageItem(Bitmap bitmap, int index, MDCart.MDCartItem item) {

        float scale = DeviceUtil.getScreenWidth(this) * 1.0f / BG_WIDTH;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageViews[index].getLayoutParams();
        params.leftMargin = (int) (sOriginalDrawableRects[index].left * scale);
        params.topMargin = (int) (sOriginalDrawableRects[index].top * scale);
        params.width = (int) (sOriginalDrawableRects[index].width() * scale);
        params.height = (int) (sOriginalDrawableRects[index].height() * scale);
        imageViews[index].setLayoutParams(params);

        float[] dstMargin = new float[sOriginalMargins[index].length];
        for (int i = 0; i < sOriginalMargins[index].length; i++) {
            dstMargin[i] = sOriginalMargins[index][i] * scale;
        }

        // Edit info is set up for a 1x1 size, with the slot size given as both target sizes and
        // the source bitmap's dimensions.
        MDPhotoEditHelper photoEditHelper = item.initEditInfo_PCU("1x1", new SizeF(params.width, params.height), new SizeF(params.width, params.height),
                new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()), false);

        // default filter effect
        if (null != item.getSizeList() && item.getSizeList().size() > 0) {
            // The filter stored under the item's first size becomes the default; an item with no
            // sizes or no stored meta keeps the helper's own filter.
            String size = item.getSizeList().get(0);
            MDPhotoEditHelper.MDImageMeta imageMeta = item.getEditInfo(size);
            if (null != imageMeta) {
                photoEditHelper.filterEffect(imageMeta.filterEffect);
            }
        }
        // get current photo edit info
        MDPhotoEditHelper.MDImageMeta imageMeta = photoEditHelper.getCurrentMeta();

        Matrix matrix = new Matrix(photoEditHelper.getMatrix(imageMeta));

        // The crop region in bitmap pixels is the slot size divided by zoom, with offsets taken as
        // absolute values divided by zoom. An offset past the bitmap edge resets to 0, and the
        // size is clamped to stay inside. Example: a 512-wide bitmap, 432-wide slot, zoom 1.5 and
        // offsetX -120 give photoW 288 and cropX 80, and 80+288 stays within 512.
        int photoW = (int) (params.width / imageMeta.zoom);
        int photoH = (int) (params.height / imageMeta.zoom);
        int offsetX = (int) (Math.abs(imageMeta.offsetX / imageMeta.zoom));
        int offsetY = (int) (Math.abs(imageMeta.offsetY / imageMeta.zoom));

        int cropX = offsetX >= bitmap.getWidth() ? 0 : offsetX;
        int cropY = offsetY >= bitmap.getHeight() ? 0 : offsetY;
        if (cropX + photoW > bitmap.getWidth()) {
            photoW = bitmap.getWidth() - cropX;
        }
        if (cropY + photoH > bitmap.getHeight()) {
            photoH = bitmap.getHeight() - cropY;
        }

        // The helper's matrix for this meta is applied while cutting, with filtering on.
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, cropX, cropY, photoW, photoH, matrix, true);

        try {
            // The crop is copied into a mutable ARGB_8888 bitmap, filled white and drawn over, so
            // any transparent pixels become white. If this throws, the unflattened crop is used
            // instead.
            Bitmap alphaBitmap = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(alphaBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(croppedBitmap, 0, 0, null);
            croppedBitmap = alphaBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageViews[index].setImageBitmap(croppedBitmap);
        // apply filter effect
        if (imageMeta.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Gray) {
            BitmapDrawable tmpDrawable = MDPhotoEditHelper.grayBitmap(this.getResources(), (BitmapDrawable) imageViews[index].getDrawable());
            imageViews[index].setImageDrawable(tmpDrawable);
        } else if (imageMeta.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Sepia) {
            BitmapDrawable tmpDrawable = MDPhotoEditHelper.sepiaBitmap(imageViews[index].getResources(), (BitmapDrawable) imageViews[index].getDrawable());
            imageViews[index].setImageDrawable(tmpDrawable);
        }

        // In frame mode the view gets its full slot size as the source rectangle and the scaled
        // margins as destination margins.
        imageViews[index].setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE);
        imageViews[index].setSrcRect(new RectF(0, 0, params.width, params.height));
        imageViews[index].setDstMargins(dstMargin);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar is hidden again on every resume.
        CommonUtils.hideStatusBar(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo == null) {
            return;
        }
        MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
        if (null == skuInfo) {
            return;
        }
        // The display event uses the Gift Cards label with the first SKU's key and is skipped when
        // there is no product or first SKU; onStop always sends the hidden event.
        AmplitudeEventHelper.PCADisplayed("Gift Cards", skuInfo.getKey());
    }

    @Override
    protected void onStop() {
        super.onStop();
        AmplitudeEventHelper.PCAHidden();
    }
}

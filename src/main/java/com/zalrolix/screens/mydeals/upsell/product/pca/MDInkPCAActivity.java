/*
 * Shows an ink-card upsell screen made of a full-screen frame image over a set of photo slots
 * filled from the cart's preview images, plus a banner that is either a static image or a live
 * banner built from JSON. onCreate reads the upsell manager's current product and its first SKU,
 * and leaves through goNext(true) when either is null. It then loads the banner and frame, creates
 * one CustomPhotoView per slot rectangle in the SKU, and calls setupImageViews. Slot geometry is
 * given in pixels of a BG_WIDTH×BG_HEIGHT design background and scaled by screen width. Each
 * loaded preview is cropped, flattened onto white, optionally filtered and placed in its slot, and
 * when the cart has fewer items than slots the last item fills the rest.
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

import java.util.List;

import org.json.JSONObject;

public class MDInkPCAActivity extends MDBasePCUActivity {

    // track
    final static String kInkPcaTrackSeen = "SEEN";
    final static String kInkPcaTrackViewInStore = "VIEWINSTORE";
    final static String kInkPcaTrackNothanks = "NOTHANKS";

    private ImageView imageViewFullScreen;
    private ImageView imageBanner;
    /**
     * One view per slot, sized in onCreate to the number of SKU rectangles; index i lines up with
     * sOriginalDrawableRects[i] and sOriginalMargins[i].
     */
    private CustomPhotoView[] imageViews;
    /**
     * The default of 4 is replaced in onCreate by the SKU's rectangle count.
     */
    private int imageSlotCount = 4;
    private FPDisplayImageOptions options;

    /**
     * Slot rectangles in design-background pixels; setupImageItem multiplies them by screenWidth /
     * BG_WIDTH to get on-screen margins and sizes.
     */
    public Rect[] sOriginalDrawableRects = null;
    /**
     * Per-slot margin arrays in design pixels, scaled by the same ratio and handed to each slot
     * view as destination margins.
     */
    public int[][] sOriginalMargins = null;

    /**
     * Design size of the frame art, also used as the frame image's load size; the static block
     * replaces the 750×1334 default for 3x4 tablets and 1x2 phones.
     */
    private static float BG_WIDTH = 750;
    private static float BG_HEIGHT = 1334;
    private static float BANNER_TOP_MARGIN;

    static {
        // Runs once when the class loads and reads the device type from the application context,
        // so every instance in the process shares the chosen sizes.
        if(CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            BG_WIDTH = 1536;
            BG_HEIGHT = 2048;
            BANNER_TOP_MARGIN = 0;
        }
        else if(CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2) {
            BG_WIDTH = 1440;
            BG_HEIGHT = 3200;
            BANNER_TOP_MARGIN = 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.md_activity_upsell_ink_pca);

        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo ==  null){
            goNext(true);
            return;
        }

        // Only a null first entry is handled; the SKU list itself must hold at least one element.
        MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
        if (skuInfo ==  null){
            goNext(true);
            return;
        }

        imageViewFullScreen = (ImageView) findViewById(R.id.image_full_screen) ;
        imageBanner = (ImageView) findViewById(R.id.image_navigation) ;

        final SizeF sizeF = CommonUtils.getRealScreenSize(AppInfo.getApplication());

        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if(!TextUtils.isEmpty(bannerUrl))
        {
            // The URL suffix picks the banner kind: for example ".../banner.png" loads as a
            // bitmap, while any other URL is fetched as JSON for a live banner.
            if(bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")){
                MDResourceHelper.getInstance().loadImage(bannerUrl, imageBanner, ((imageUri, loadedView, loadedBitmap) -> {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imageBanner.getLayoutParams();
                    // The product can supply its own top margin; otherwise the design margin is
                    // scaled by real screen height over BG_HEIGHT.
                    if (productInfo.useSmartTopmargin()){
                        rlp.topMargin = productInfo.getBannerTopMargin();
                    } else{
                        rlp.topMargin = (int) (sizeF.height * BANNER_TOP_MARGIN / BG_HEIGHT);
                    }

                    if(loadedBitmap != null){
                        // Stretches the banner to full screen width while keeping the bitmap's
                        // aspect ratio in integer math, e.g. a 1080-wide screen and a 750×200
                        // bitmap give 1080*200/750 = 288 px high.
                        rlp.width = (int) sizeF.width;
                        rlp.height = (rlp.width * loadedBitmap.getHeight() / loadedBitmap.getWidth());
                    }
                    imageBanner.setLayoutParams(rlp);
                    imageBanner.setScaleType(ImageView.ScaleType.FIT_XY);
                }));

            } else{
                // If the JSON has a "value" object, the static banner is hidden and a
                // LiveBannerView is added to banner_layout; on failure or a missing "value", the
                // static banner view is left as it is.
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        LiveBannerView liveBannerView = new LiveBannerView(MDInkPCAActivity.this);

                        if(json != null){
                            JSONObject jsonValue = json.optJSONObject("value");
                            if(jsonValue != null){
                                imageBanner.setVisibility(View.GONE);
                                liveBannerView.updateBannerTitle(jsonValue);
                                liveBannerView.setLayoutParams(rp);
                                ViewGroup vGroup=(ViewGroup)findViewById(R.id.banner_layout);
                                vGroup.addView(liveBannerView);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        }


        MDResourceHelper.getInstance().loadImage(skuInfo.getFramePUrl(), new FPImageSize((int)BG_WIDTH, (int)BG_HEIGHT), imageViewFullScreen, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                // An empty or failed load leaves whatever the view already shows.
                if (loadedBitmap != null && loadedBitmap.getWidth() > 0 && loadedBitmap.getHeight() > 0)
                    imageViewFullScreen.setImageBitmap(loadedBitmap);
            }
        });

        Button btnPersonalize = (Button) findViewById(R.id.button_personalize);
        TextView btnNoThanks = (TextView) findViewById(R.id.txt_nothanks);

        updatePCACTAButton(skuInfo, btnPersonalize);
        updatePCANoThanksButton(skuInfo, btnNoThanks);


        // Slot count follows the rectangle count, so getOriginalMargins must have at least as many
        // rows, or setupImageItem will index past its end.
        sOriginalDrawableRects = skuInfo.getOriginalDrawableRects();
        imageSlotCount = sOriginalDrawableRects.length;

        sOriginalMargins = skuInfo.getOriginalMargins();

        imageViews = new CustomPhotoView[imageSlotCount];

        FrameLayout frame = (FrameLayout) findViewById(R.id.frame_layout);
        for(int i = 0; i < imageSlotCount; i++){
            imageViews[i] = new CustomPhotoView(this);
            frame.addView(imageViews[i]);
        }

        // Raises the frame image to the top of its parent's drawing order; it runs after the slot
        // views are added so those later children do not end up above it.
        imageViewFullScreen.bringToFront();

        // RGB_565 has no alpha channel and uses half the memory of ARGB_8888; previews are cached
        // in memory and on disk, and decoding is downsampled by powers of two.
        options = new FPDisplayImageOptions.Builder()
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

        setupImageViews();
        postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), kInkPcaTrackSeen);
    }

    /**
     * Loads each cart preview, up to the slot count, at 512×512; callbacks can arrive in any
     * order, so each captures its own index and fills only its slot.
     */
    private void setupImageViews(){

        final List<MDCart.MDCartItem> cartItems = MDCart.getInstance().getNormalOrderItems();

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imageBanner.getLayoutParams();
        // Uses DeviceUtil's screen height, while the banner callback in onCreate uses the real
        // screen size; whichever runs last sets the final margin.
        rlp.topMargin = (int) (DeviceUtil.getScreenHeight(this) * BANNER_TOP_MARGIN / BG_HEIGHT);
        imageBanner.setLayoutParams(rlp);

        for (int i = 0; i < cartItems.size() && i < imageSlotCount; i++) {
            final int index = i;
            MDResourceHelper.getInstance().loadImageEnsureComplete(cartItems.get(i).getPreview(), new FPImageSize(512, 512), options, null, new FPSimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    final MDCart.MDCartItem cartItem = cartItems.get(index);
                    setupImageItem(loadedImage, index, cartItem);

                    // fill the remaining slots with the last cart item
                    if(index == cartItems.size()-1 && cartItems.size() < imageSlotCount){
                        for(int j = index + 1; j < imageSlotCount; j++){
                            setupImageItem(loadedImage, j, cartItems.get(index));
                        }
                    }
                }
            });
        }
    }

    private void setupImageItem(Bitmap loadedImage, int index, MDCart.MDCartItem cartItem) {

        // Both axes use the width ratio so slots keep their designed shape: on a 1080-wide screen
        // with BG_WIDTH 750 the ratio is 1.44, and a rect left of 100 becomes a 144 px margin.
        float ratio = DeviceUtil.getScreenWidth(this) / BG_WIDTH;

        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) imageViews[index].getLayoutParams();
        flp.leftMargin = (int) (sOriginalDrawableRects[index].left * ratio);
        flp.topMargin = (int) (sOriginalDrawableRects[index].top * ratio);
        flp.width = (int) (sOriginalDrawableRects[index].width() * ratio);
        flp.height =(int) (sOriginalDrawableRects[index].height() * ratio);
        imageViews[index].setLayoutParams(flp);

        float dstMargins[] = new float[sOriginalMargins[index].length];

        for (int i =0; i < sOriginalMargins[index].length; i++){
            dstMargins[i] = sOriginalMargins[index][i] * ratio;
        }

        // The slot size is passed as both target sizes together with the bitmap's own dimensions;
        // the filter, if any, comes from the edit info of the item's first size.
        MDPhotoEditHelper editHelper = cartItem.initEditInfo_PCU("1x1", new SizeF(flp.width, flp.height), new SizeF(flp.width, flp.height), new MDPhotoEditHelper.BitmapObject(loadedImage.getWidth(), loadedImage.getHeight()), false);

        if (cartItem.getSizeList() != null && cartItem.getSizeList().size() > 0){

            MDPhotoEditHelper.MDImageMeta editInfo = cartItem.getEditInfo(cartItem.getSizeList().get(0));

            if (editInfo != null){
                editHelper.filterEffect(editInfo.filterEffect);
            }
        }

        MDPhotoEditHelper.MDImageMeta theMeta = editHelper.getCurrentMeta();

        // Copies the helper's matrix so later use of this Matrix cannot change the one the helper
        // returned.
        Matrix matrix = new Matrix(editHelper.getMatrix(theMeta));

        // Works out the crop window in bitmap pixels by undoing zoom: a 300×300 slot at zoom 2
        // with offsets −100 and −50 gives a 150×150 window starting at (50, 25).
        int xx = (int) (flp.width / theMeta.zoom);
        int yy = (int) (flp.height / theMeta.zoom);
        int deltaX = (int) Math.abs(theMeta.offsetX/theMeta.zoom);
        int deltaY = (int) Math.abs(theMeta.offsetY/theMeta.zoom);

        // An offset at or past the bitmap edge falls back to the origin.
        if (deltaX >= loadedImage.getWidth()) {
            deltaX = 0;
        }
        if (deltaY >= loadedImage.getHeight()) {
            deltaY = 0;
        }
        // Bitmap.createBitmap throws when the region passes the bitmap's edge, so the window is
        // clamped, e.g. width 512 with deltaX 400 cuts xx from 150 to 112.
        if (deltaX + xx > loadedImage.getWidth()) {
            xx = loadedImage.getWidth() - deltaX;
        }
        if (deltaY + yy > loadedImage.getHeight()) {
            yy = loadedImage.getHeight() - deltaY;
        }

        Bitmap createdBitmap = Bitmap.createBitmap(loadedImage, deltaX, deltaY, xx, yy, matrix, true);

        try {
            // Makes a mutable ARGB_8888 copy, paints it white and draws the crop over it, so
            // transparent pixels show as white; if this throws, the unflattened crop is used.
            Bitmap newBitmap = createdBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(createdBitmap, 0, 0, null);

            createdBitmap = newBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageViews[index].setImageBitmap( createdBitmap);

        // black/white
        if (theMeta.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Gray){
            BitmapDrawable drawable = (BitmapDrawable) imageViews[index].getDrawable();
            drawable = MDPhotoEditHelper.grayBitmap(getResources(), drawable);
            imageViews[index].setImageDrawable(drawable);
        } else if (theMeta.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Sepia){
            BitmapDrawable drawable = (BitmapDrawable) imageViews[index].getDrawable();
            drawable = MDPhotoEditHelper.sepiaBitmap(imageViews[index].getResources(), drawable);
            imageViews[index].setImageDrawable(drawable);
        }

        imageViews[index].setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE);
        // The source rect covers the whole slot in view pixels, while the scaled margins set where
        // the photo sits inside the frame.
        RectF rect = new RectF(0, 0, flp.width, flp.height);

        imageViews[index].setSrcRect(rect);
        imageViews[index].setDstMargins(dstMargins);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides the status bar on every resume, so it also comes back hidden after returning from
        // another screen.
        CommonUtils.hideStatusBar(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo ==  null){
            return;
        }

        MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
        if (skuInfo ==  null) {
            return;
        }
        // Logged on every start and paired with PCAHidden in onStop, so each time the screen is
        // shown again it counts as a new display.
        AmplitudeEventHelper.PCADisplayed("Ink Cards", skuInfo.getKey());
    }

    @Override
    protected void onStop() {
        super.onStop();
        AmplitudeEventHelper.PCAHidden();
    }

    /**
     * super is not called, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

}

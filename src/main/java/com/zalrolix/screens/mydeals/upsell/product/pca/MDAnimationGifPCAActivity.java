/*
 * Shows an upsell page: a banner image plus a looping animation built from several frames. Each
 * frame is a FrameLayout with the customer's cart photos in slots, under a full-screen overlay
 * image. When a frame's overlay loads, its center-crop scale and offsets are worked out and that
 * frame's slot photos are requested. Each photo is then placed by mapping its slot rectangle
 * through that transform. Once every overlay and photo has loaded, a self-rescheduling Runnable
 * shows one frame at a time every animDuration milliseconds. A "SEEN" choice is posted at creation
 * and a "PAINTED" choice once the banner and images are both ready.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.SizeF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.views.CustomPhotoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MDAnimationGifPCAActivity extends MDBasePCUActivity {

    /**
     * Delay between frame switches, in milliseconds because postDelayed takes milliseconds.
     * initGIF replaces the default with the SKU's duration.
     */
    private long animDuration = 3000;
    private TextView tvNoThanks;
    private Button btnGo;
    private ImageView imageBanner;
    private FrameLayout gifContainer;
    /**
     * Ensures "PAINTED" is posted once. Either the banner callback or the overlay callback may
     * finish last, so both check it.
     */
    private boolean paintedViewSent = false;

    /**
     * One overlay view per frame, at the same index as mFrames. It is added after the slot views,
     * so it draws above the photos.
     */
    private CustomPhotoView[] gifbgViews;
    private CustomPhotoView[][] gifSlotImages;
    private MDCart.MDCartItem[][] gifCartItems;
    /**
     * Per-slot load flags indexed [frame][slot], set in onLoadingComplete. Rows are allocated only
     * in setupCartItems, so they stay null when the cart has no normal items.
     */
    private boolean[][] gifPhotoLoadComplete;
    private boolean[] gifBackgroundLoadComplete;
    /**
     * Slot rectangles in the overlay bitmap's own pixels, indexed [frame][slot]. setupImageItem
     * scales them into container coordinates.
     */
    private Rect[][] gifOriginalDrawableRects;
    /**
     * Per-slot margin arrays in overlay pixels, scaled by the frame's scale before they are passed
     * to processPhoto.
     */
    private int[][][] gifOriginalMargins;

    /**
     * Every overlay load overwrites these. Before a slot is placed they are reset to its own
     * frame's values from gifFrameTransforms.
     */
    private float scale = 1;
    private float offsetX = 0;
    private float offsetY = 0;
    /**
     * One container per frame. Only one is visible at a time: frame 0 at start, then whichever
     * frame the animation selects.
     */
    private ViewGroup[] mFrames;
    /**
     * Per-frame {scale, offsetX, offsetY}. A row stays null until that frame's overlay has loaded.
     */
    private float[][] gifFrameTransforms;


    /**
     * Used for remote previews, which are cached in memory and on disk.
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
     * Used for previews that are local files; these skip the disk cache.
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_animation_gif_pca);
        btnGo = findViewById(R.id.button_personalize);
        tvNoThanks = findViewById(R.id.txt_nothanks);
        imageBanner = findViewById(R.id.image_navigation);
        gifContainer = findViewById(R.id.gif_container);
        final MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        // Without product info or a first SKU, goNext runs and the page loads nothing.
        if (productInfo == null) {
            goNext(true);
            return;
        }
        // Only the first SKU drives the buttons and the animation.
        MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
        if (skuInfo == null) {
            goNext(true);
            return;
        }

        this.updatePCACTAButton(skuInfo, btnGo);
        this.updatePCANoThanksButton(skuInfo, tvNoThanks);

        this.postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), "SEEN");

        // 3x4 tablets get a fixed 40dp gap above the banner before it loads.
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageBanner.getLayoutParams();
            params.topMargin = CommonUtils.dipToPixels(this, 40.0F);
        }

        MDResourceHelper.getInstance().loadImage(MDUpsellManager.getInstance().getProductInfo().getBannerUrl(), imageBanner, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                // The banner keeps its current top unless the product asks for its own top margin.
                int marginTop = imageBanner.getTop();
                if (productInfo.useSmartTopmargin()) {
                    marginTop = productInfo.getBannerTopMargin();
                }

                int maxWidth = DeviceUtil.getScreenWidth(MDAnimationGifPCAActivity.this);
                int maxHeight = DeviceUtil.getScreenHeight(MDAnimationGifPCAActivity.this);
                int width = maxWidth;
                int height = maxHeight;
                // The banner fits the screen width at its aspect ratio, capped at screen height.
                // On a 1080x1920 screen, a 540x270 image becomes 1080x540. A 100x400 image would
                // need 4320 high, so it becomes 480x1920. With no bitmap it fills the screen.
                if (loadedImage != null) {
                    height = (int) (maxWidth * (float) loadedImage.getHeight() / loadedImage.getWidth());
                    if (height > maxHeight) {
                        height = maxHeight;
                        width = (int) (maxHeight * (float) loadedImage.getWidth() / loadedImage.getHeight());

                    }
                }
                RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) imageBanner.getLayoutParams();
                bannerLayoutParams.topMargin = marginTop;
                bannerLayoutParams.width = width;
                bannerLayoutParams.height = height;
                imageBanner.setLayoutParams(bannerLayoutParams);
                imageBanner.setScaleType(ImageView.ScaleType.FIT_XY);
                isBannerLoadingCompleted = true;
                // "PAINTED" needs the page to be in front, the banner loaded and an overlay
                // loaded, and is posted once.
                if(isFrontPage && isImageLoadingCompleted && paintedViewSent == false){
                    paintedViewSent = true;
                    postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), "PAINTED");
                }
            }
        });

        initGIF(skuInfo);
    }

    private void initGIF(MDProductFactory.MDSKUInfo skuInfo){
        // Every per-frame array is sized by frameCount. The SKU's slot counts, orientations, rects
        // and margins must each have at least frameCount rows.
        int frameCount = skuInfo.getGifFrameCount();
        animDuration = skuInfo.getGifDuration();
        mFrames = new ViewGroup[frameCount];
        gifbgViews = new CustomPhotoView[frameCount];
        gifSlotImages = new CustomPhotoView[frameCount][];
        gifPhotoLoadComplete = new boolean[frameCount][];
        gifBackgroundLoadComplete = new boolean[frameCount];
        gifFrameTransforms = new float[frameCount][];
        gifOriginalDrawableRects = skuInfo.getGifOriginalDrawableRects();
        gifOriginalMargins = skuInfo.getGifOrinainalMargins();
        int[] gifSlots = skuInfo.getGifSlotCounts();
        String[][] gifPhotoOrientations = skuInfo.getGifPhotoOrientation();
        for(int i = 0; i < frameCount; i++){
            mFrames[i] = new FrameLayout(this);
            gifSlotImages[i] = new CustomPhotoView[gifSlots[i]];
            for(int j = 0; j < gifSlots[i]; j++){
                // Slot views are added first so the overlay view, added after them, covers them.
                gifSlotImages[i][j] = new CustomPhotoView(this);
                mFrames[i].addView(gifSlotImages[i][j]);
            }
            gifbgViews[i] = new CustomPhotoView(this);
            gifbgViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            mFrames[i].addView(gifbgViews[i]);
            gifContainer.addView(mFrames[i]);
            // Only frame 0 is shown until the animation starts switching frames.
            mFrames[i].setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        }

        setupCartItems(frameCount, gifSlots, gifPhotoOrientations);
        setupFrames(skuInfo);
    }

    /**
     * Assigns a cart item to every slot, in frame then slot order. Each slot takes the first item
     * at or after index whose orientation matches, swapped to index in a copy of the list so no
     * item is skipped. Without a match it takes the item at index, clamped to the last item. index
     * advances once per slot whatever was picked, so items repeat only once the list runs out. For
     * example, with 2 items and 3 unmatched slots the picks are items 0, 1, 1.
     */
    private void setupCartItems(int frameCount, int[] gifSlots, String[][] gifPhotoOrientations) {
        List<MDCart.MDCartItem> normalItems =  MDCart.getInstance().getNormalOrderItems();
        if (normalItems.size() > 0) {
            // Working on a copy means the swaps below reorder only this list.
            normalItems = new ArrayList<>(normalItems);
            gifCartItems = new MDCart.MDCartItem[frameCount][];
            int index = 0;
            for(int i = 0; i < frameCount; i++){
                gifPhotoLoadComplete[i] = new boolean[gifSlots[i]];
                gifCartItems[i] = new MDCart.MDCartItem[gifSlots[i]];
                for(int j = 0; j < gifSlots[i]; j++){
                    //find proper match orientation cartItem
                    MDCart.MDCartItem cartItem = null;
                    for(int k = index; k < normalItems.size(); k++){
                        MDCart.MDCartItem item = normalItems.get(k);
                        if (("landscape".equalsIgnoreCase(gifPhotoOrientations[i][j]) && item.isLandscape()) ||
                                ("portrait".equalsIgnoreCase(gifPhotoOrientations[i][j]) && item.isPortrait()) ||
                                ("square".equalsIgnoreCase(gifPhotoOrientations[i][j]) && item.isSquare())){
                            cartItem = item;
                            Collections.swap(normalItems, index, k);
                            break;
                        }
                    }

                    if (cartItem == null) {
                        cartItem = normalItems.get(Math.min(index, normalItems.size()-1));
                    }
                    gifCartItems[i][j] = cartItem;
                    index++;
                    if(normalItems.size() == 0){
                        normalItems = MDCart.getInstance().getNormalOrderItems();
                    }
                }
            }
        }
    }

    private void setupFrames(MDProductFactory.MDSKUInfo skuInfo) {
        String[] gifFrameUrls = skuInfo.getGifHandOverlayUrls();
        // One overlay per URL, indexed into gifbgViews and the transform arrays. The URL count
        // must not exceed frameCount.
        for(int i = 0; i < gifFrameUrls.length; i++){
            // The overlay is requested at the device's real screen size.
            SizeF size = DeviceUtil.getRealScreenSize();
            final int frameIndex = i;
            MDResourceHelper.getInstance().loadImage(gifFrameUrls[i], new FPImageSize((int)size.getWidth(), (int)size.getHeight()), gifbgViews[i], -1, (imageUri, view, loadedImage) -> {
                gifBackgroundLoadComplete[frameIndex] = true;
                //評估個別需要被縮放或是被挖空還是啥的，決定縮放比例
                float scaleX = gifContainer.getWidth() / (float)loadedImage.getWidth();
                float scaleY = gifContainer.getHeight() / (float)loadedImage.getHeight();
                scale = Math.max(scaleX, scaleY);
                scale = Math.max(scaleX, scaleY);
                offsetX = (loadedImage.getWidth() * scale - gifContainer.getWidth()) / 2;
                offsetY = (loadedImage.getHeight() * scale - gifContainer.getHeight()) / 2;
                gifFrameTransforms[frameIndex] = new float[]{scale, offsetX, offsetY};

                // With no cart items gifCartItems is null, so no slot photos are requested for any
                // frame.
                for(int j = 0; gifCartItems != null && j < gifCartItems[frameIndex].length; j++){
                    com.zalrolix.common.MDCart.MDCartItem cartItem = gifCartItems[frameIndex][j];
                    downloadCartItemImage(FileUtil.isLocalPath(cartItem.getPreview()) ? optionsLocal : options, cartItem.getPreview(),frameIndex,j);
                }

                // This is set when any single overlay finishes, not when all have.
                isImageLoadingCompleted = true;
                if(isFrontPage && isBannerLoadingCompleted && paintedViewSent == false){
                    paintedViewSent = true;
                    postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), "PAINTED");
                }
            });

        }

    }

    private void downloadCartItemImage(FPDisplayImageOptions options, String imageUri, int frameIndex, int index) {
        // Any earlier load into this view is cancelled and cleared first, so a late result can't
        // replace this one.
        ImageView imageView = gifSlotImages[frameIndex][index];
        FPSimpleImageLoadingListener listener = new FPSimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                Log.d(MDActivity.TAG, "onLoadingComplete: ");
                gifPhotoLoadComplete[frameIndex][index] = true;
                MDCart.MDCartItem cartItem = gifCartItems[frameIndex][index];
                // The shared transform fields may hold another frame's values by now. This slot's
                // own frame values are loaded before it is placed.
                float[] transform = gifFrameTransforms[frameIndex];
                scale = transform[0];
                offsetX = transform[1];
                offsetY = transform[2];
                setupImageItem(loadedImage, gifOriginalDrawableRects[frameIndex][index], gifSlotImages[frameIndex][index], gifOriginalMargins[frameIndex][index], cartItem);

                // Only the load that completes the full set starts the animation.
                if(isDownloadComplete()){
                    startAnimation();
                }

            }

            // Cancelled and failed loads only log. The slot's flag stays false, so
            // isDownloadComplete never returns true and the animation does not start.
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                Log.d(MDActivity.TAG, "onLoadingCancelled: ");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                Log.d(MDActivity.TAG, "onLoadingFailed: ");
            }
        };
        FPImageLoader.getInstance().cancelDisplayTask(imageView);
        imageView.clearAnimation();
        imageView.setImageDrawable(null);
        // Previews are decoded toward a 512x512 target whatever the slot size is.
        FPImageSize fpImageSize = new FPImageSize(512, 512);
        FPImageLoader.getInstance().displayImage(imageUri, imageView, fpImageSize, options, listener);

    }

    /**
     * Places a slot by mapping its overlay-pixel rectangle through the current scale and offsets.
     * With scale 2.5 and offsetX 125, a rect at left 100 and 200 wide gets leftMargin 125 and
     * width 500. The photo is then cropped and drawn into that box.
     */
    private void setupImageItem(Bitmap sourceBitmap, Rect areaRect, CustomPhotoView slotImage, int[] margins, MDCart.MDCartItem item) {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) slotImage.getLayoutParams();
        param.leftMargin = (int) (areaRect.left * scale - offsetX);
        param.topMargin = (int) (areaRect.top * scale - offsetY);
        param.width = (int) (areaRect.width() * scale);
        param.height = (int) (areaRect.height() * scale);
        slotImage.setLayoutParams(param);

        // Margins use the same scale as the rectangle, so they stay in proportion to the slot.
        float[] scaledMargins = new float[margins.length];
        for(int i = 0; i < margins.length; i++){
            scaledMargins[i] = margins[i] * scale;
        }
        // Edit info is built with the slot's pixel size as both size arguments and the decoded
        // bitmap's dimensions.
        MDPhotoEditHelper editHelper = item.initEditInfo_PCU("1x1",
                new com.alnoro.wrenda.commonlibrary.model.SizeF(param.width, param.height),
                new com.alnoro.wrenda.commonlibrary.model.SizeF(param.width, param.height),
                new MDPhotoEditHelper.BitmapObject(sourceBitmap.getWidth(), sourceBitmap.getHeight()), false);
        // If the item has sizes, the filter saved in the first size's edit info is reapplied so
        // the slot shows the customer's chosen effect.
        if (item.getSizeList() != null && item.getSizeList().size() > 0) {
            MDPhotoEditHelper.MDImageMeta imageMeta = item.getEditInfo(item.getSizeList().get(0));
            if (imageMeta != null) {
                editHelper.filterEffect(imageMeta.filterEffect);
            }
        }
        slotImage.processPhoto(editHelper, sourceBitmap, new RectF(0, 0, param.width, param.height), scaledMargins, CustomPhotoView.Mode.FRAME_MODE);
    }

    /**
     * True only when every overlay flag and every slot flag is set.
     */
    private boolean isDownloadComplete(){
        for(boolean complete : gifBackgroundLoadComplete){
            if(!complete){
                return false;
            }
        }

        for(boolean[] photoComplete : gifPhotoLoadComplete){
            for(boolean complete : photoComplete){
                if(!complete){
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Counts ticks. The frame shown is the count modulo the frame count.
     */
    int currentIndex = 0;
    Runnable runnable;
    private void startAnimation(){
        // Each run switches frames and posts itself again, so the loop continues until its
        // callback is removed. The first tick computes frame 0, which is already showing. With
        // three frames, ticks show 0, 1, 2, 0 and so on.
        gifContainer.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                int i = currentIndex++;
                int frameIndex = i  % gifbgViews.length;
                for(int j = 0; j < mFrames.length; j++){
                    if(j == frameIndex){
                        mFrames[j].setVisibility(View.VISIBLE);
                    }else{
                        mFrames[j].setVisibility(View.GONE);
                    }
                }
                startAnimation();
            }
        }, animDuration);

    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceUtil.hideStatusBar(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so no frame switches run after destroy. runnable always holds
        // the most recently posted instance.
        gifContainer.removeCallbacks(runnable);
    }
}

/*
 * Shows a post-purchase upsell screen: a full-screen frame image with the buyer's cart photos
 * placed into slots cut out of that frame, a banner, a call-to-action button and a "no thanks"
 * link. Slot rectangles and per-slot margins are stored in the background image's pixel space and
 * chosen once per class load by device shape. onCreate reads the shared product info and first
 * SKU, fixes the background size, creates one CustomPhotoView per slot and starts image loads.
 * Each loaded photo goes through setupImageItem, which scales the slot by screen width over
 * BG_WIDTH, crops and filters the bitmap, and hands the view its margins. A static flag on
 * TilesPCUExitFragment, cleared in onCreate and checked in onResume, lets another screen make this
 * one finish.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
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

import androidx.core.view.ViewCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.facedetection.FaceDetectController;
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
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.views.CustomPhotoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TilesPCUActivity extends MDBasePCUActivity {

    private ImageView imageViewFullScreen;

    /**
     * One view per entry of sOriginalDrawableRects; the array is sized in onCreate and indexed by
     * slot number in setupImageItem.
     */
    private CustomPhotoView[] imageViews;
    private ImageView imageBanner;
    private View ButtonLayout;

    /**
     * Background image size in pixels; the defaults are replaced in onCreate by the SKU's size or
     * a per-device fallback, and every slot and margin value is divided by these.
     */
    private int BG_WIDTH = 750;
    private int BG_HEIGHT = 1334;
    /**
     * Stays 0 unless the product uses a smart top margin, so the scaled banner margins computed
     * from it are 0 in that case.
     */
    private int BANNER_TOP_MARGIN = 0;

    private FPDisplayImageOptions options;
    /**
     * Reset in onCreate to the number of slot rectangles, which is 4 for each device layout.
     */
    private int imageSlotCount = 4;

    /**
     * Read once per instance from the shared manager under the "welcome" key; when non-null it
     * supplies the button text and sends the button to the template page instead of the store.
     */
    private DynamicUiCell uiCell = DynamicPCUManager.getInstance().getUiCell("welcome");

    // Rect orders:
    // 0: -1-, 1: -2-, 2: -3-, 3: -4-
    public static Rect[] sOriginalDrawableRects =
            new Rect[]{
                    new Rect(124, 433, 389, 720), // 0
                    new Rect(402, 460, 637, 728), // 1
                    new Rect(129, 741, 392, 1022), // 2
                    new Rect(406, 750, 644, 1015) // 3
            };


    /**
     * -1- -2-
     * -3- -4-
     * <p>
     * To make center of photos in the slot of frame, add margins to compensate it.
     */
    public static int[][] sOriginalMargins =
            new int[][]{
                    {5, -1, -1, -9, -2, -3, -2, -4}, // 0
                    {0, 0, 3, -12, -1, -1, 0, 19}, // 1
                    {0, 0, 3, -3, -3, -13, -6, 6}, // 2
                    {3, 2, 5, -4, -4, -11, -6, 5}, // 3
            };

    // Slot positions and margins for other screen shapes
    static {
        // Runs once when the class loads, so the device type at that moment picks the slot layout
        // for every instance.
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2) {
            // Coordinates fit the 1440x3200 fallback background that onCreate uses for this device
            // type.
            sOriginalDrawableRects = new Rect[]{
                    new Rect(252, 1025, 758, 1572), // 0
                    new Rect(779, 1074, 1226, 1578), // 1
                    new Rect(258, 1603, 764, 2142), // 2
                    new Rect(783, 1623, 1232, 2123) // 3
            };
            sOriginalMargins = new int[][]{
                    {7, -2, 4, -24, -9, -11, -9, 42}, // 0
                    {0, 0, 6, -8, -5, -2, 0, 38}, // 1
                    {2, 5, 4, -5, -6, -26, -11, 15}, // 2
                    {4, 4, 13, -3, -4, -17, -4, 14}, // 3
            };
        } else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            // Coordinates fit the 1536x2048 fallback background used for pads.
            sOriginalDrawableRects = new Rect[]{
                    new Rect(258, 549, 765, 1101), // 0
                    new Rect(794, 597, 1245, 1111), // 1
                    new Rect(262, 1137, 776, 1680), // 2
                    new Rect(800, 1159, 1255, 1664) // 3
            };
            sOriginalMargins = new int[][]{
                    {6, 0, 0, -20, -4, -4, -4, 42}, // 0
                    {4, 4, 4, 10, -4, 2, 0, 36}, // 1
                    {4, 2, 7, 0, -6, -20, -11, 12}, // 2
                    {2, 0, 8, -4, -6, -16, -6, 8}, // 3
            };
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.md_activity_tiles_pcu);

        imageViewFullScreen = findViewById(R.id.image_full_screen);
        imageBanner = findViewById(R.id.image_navigation);
        ButtonLayout = findViewById(R.id.layout_ctrls);
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo == null) {
            // Without product info there is nothing to show, so the flow moves on and the rest of
            // setup is skipped.
            goNext(true);
            return;
        }

        // Only the first SKU drives the frame, button text, colours and links.
        MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
        if (skuInfo == null) {
            goNext(true);
            return;
        }

        BG_WIDTH = (int) skuInfo.getBgImageSize().width;
        BG_HEIGHT = (int) skuInfo.getBgImageSize().height;
        // A zero dimension means the SKU gave no size; the fallback matches the device layout the
        // static block picked, and also keeps the later divisions by BG_WIDTH and BG_HEIGHT away
        // from zero.
        if (BG_WIDTH == 0 || BG_HEIGHT == 0) {
            if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
                BG_WIDTH = 1536;
                BG_HEIGHT = 2048;
            } else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2) {
                BG_WIDTH = 1440;
                BG_HEIGHT = 3200;
            } else {
                BG_WIDTH = 750;
                BG_HEIGHT = 1334;
            }
        }

        // With a smart top margin the product's value is used; otherwise BANNER_TOP_MARGIN stays
        // 0.
        if (productInfo.useSmartTopmargin()) {
            BANNER_TOP_MARGIN = productInfo.getBannerTopMargin();
        }

        // Slot count follows the chosen rectangle table so imageViews and sOriginalMargins line up
        // by index.
        imageSlotCount = sOriginalDrawableRects.length;
        imageViews = new CustomPhotoView[imageSlotCount];
        FrameLayout frameLayout = findViewById(R.id.frame_layout);
        for (int i = 0; i < imageSlotCount; i++) {
            imageViews[i] = new CustomPhotoView(this);
            frameLayout.addView(imageViews[i]);
        }
        // Moves the full-screen frame view to the top of its parent's drawing order, after the
        // slot views were added.
        imageViewFullScreen.bringToFront();

        // Records that the upsell was shown.
        MDBasePCUActivity.postChoice(productInfo.getType(), "SEEN");

        // RGB_565 keeps photo bitmaps at two bytes per pixel; power-of-two sampling and EXIF
        // handling apply while decoding, and results are cached in memory and on disk.
        options = new FPDisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FPSimpleBitmapDisplayer())
                .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2).build();

        List<MDCart.MDCartItem> _cartItems = MDCart.getInstance().getNormalOrderItems();
        // Photos fill the slots only when the cart holds at least four normal items; otherwise the
        // slots stay empty and a static frame may be used below.
        if (_cartItems != null && _cartItems.size() >= 4) {
            setupImageViews();
        }

        // On pads, push the banner down
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            RelativeLayout.LayoutParams bannerLP = (RelativeLayout.LayoutParams) imageBanner.getLayoutParams();
            // This pad offset is replaced when the banner finishes loading, since the listener
            // sets topMargin again.
            bannerLP.topMargin = CommonUtils.dipToPixels(this, 80);
        }

        // Load banner
        MDResourceHelper.getInstance().loadImage(productInfo.getBannerUrl(), imageBanner, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                // Runs after the banner bitmap arrives, so the banner's size can follow that
                // bitmap's aspect ratio.
                SizeF sizeF = CommonUtils.getRealScreenSize(AppInfo.getApplication());
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageBanner.getLayoutParams();

                if (productInfo.useSmartTopmargin()) {
                    params.topMargin = productInfo.getBannerTopMargin();
                } else {
                    // Scales the background-space margin to the real screen height; with
                    // BANNER_TOP_MARGIN at 0 this gives 0.
                    params.topMargin = (int) ((sizeF.height * BANNER_TOP_MARGIN) / BG_HEIGHT);
                }

                if (loadedImage != null) {
                    int marginLR = 0;
                    if (productInfo.isOldPhotoBookPCUBanner()) {
                        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
                            // Old-style banners on pads get 10% side margins; on a 1536-pixel-wide
                            // screen that is 153 pixels per side.
                            marginLR = (int) (DeviceUtil.getScreenWidth(TilesPCUActivity.this) * 0.10f);
                        }
                    }
                    // Banner fills the width between the margins, and the height keeps the
                    // bitmap's ratio with integer division: 1230 wide over a 1000x200 bitmap gives
                    // 246.
                    params.width = DeviceUtil.getScreenWidth(TilesPCUActivity.this) - 2 * marginLR;
                    params.height = (params.width * loadedImage.getHeight()) / loadedImage.getWidth();
                    params.leftMargin = marginLR;
                    params.rightMargin = marginLR;
                }
                imageBanner.setLayoutParams(params);
                imageBanner.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });

        // Check it is after purchase
        String frameUrl;
        // The P frame URL is preferred, and the welcome URL is used when it is empty.
        String welcomeUrl = skuInfo.getFramePUrl();
        if (TextUtils.isEmpty(welcomeUrl)) {
            welcomeUrl = skuInfo.getWelcomeUrl();
        }
        // A non-null cart with fewer than four items, which means no photos were placed, uses the
        // static frame when one is given; otherwise the frame from the previous lines is used.
        if (_cartItems != null
                && _cartItems.size() < 4
                && !TextUtils.isEmpty(skuInfo.getFrameStaticUrl())) {
            frameUrl = skuInfo.getFrameStaticUrl();
        } else {
            frameUrl = welcomeUrl;
        }
        // The frame is requested at the background's own size so its pixels match the slot
        // coordinates.
        MDResourceHelper.getInstance().loadImage(frameUrl, new FPImageSize(BG_WIDTH, BG_HEIGHT),
                imageViewFullScreen, -1, null);

        ButtonLayout.setVisibility(View.VISIBLE);

        // Default-shaped devices reporting a 16/10 screen scale get an 8dp bottom margin on the
        // button row.
        if(CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.DEFAULT &&
                "16/10".equals(CommonUtils.checkDeviceType(AppInfo.getApplication()).getScreenScale())){
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ButtonLayout.getLayoutParams();
            params.bottomMargin = CommonUtils.dipToPixels(this, 8);
        }

        // Setup buttons
        Button button_personalize = ButtonLayout.findViewById(R.id.button_personalize);
        // Button text comes first from the "cta_button" cell, then from the SKU's button name, and
        // otherwise keeps the layout's text.
        if (uiCell != null && uiCell.viewParams.get("cta_button") != null) {
            button_personalize.setText(Objects.requireNonNull(uiCell.viewParams.get("cta_button")).text);
        } else if (!TextUtils.isEmpty(skuInfo.getButtonName())) {
            button_personalize.setText(skuInfo.getButtonName());
        }

        if (!TextUtils.isEmpty(skuInfo.getWelcomeCTAButtonColor())) {
            ViewCompat.setBackgroundTintList(button_personalize, ColorStateList.valueOf(CommonUtils.colorWithHexString(skuInfo.getWelcomeCTAButtonColor())));
        }

        button_personalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmplitudeEventHelper.PCAGetOurNewFreeAppButtonTapped();
                MDUpsellManager upsellManager = MDUpsellManager.getInstance();
                // Records the store choice before either path.
                MDBasePCUActivity.postChoice(upsellManager.getProductInfo().getType(), "VIEWINSTORE");
                // With a UI cell the template page opens, and this activity's order, payment and
                // product extras are passed on, together with the cart's shipping method and the
                // My Deals flag.
                if (uiCell != null) {
                    // Open the upsell template page
                    String shippingMethod = MDCart.getInstance().getShippingMethod();
                    Intent intent = new Intent(TilesPCUActivity.this, MDUpsellTemplateActivity.class);
                    intent.putExtra("orderInfo", getIntent().getStringExtra("orderInfo"));
                    intent.putExtra("OrderSummary", getIntent().getSerializableExtra("OrderSummary"));
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_FROM_MYDEALS", _isFromMyDeals);
                    intent.putExtra("PayMethod", getIntent().getSerializableExtra("PayMethod"));
                    intent.putExtra("INTENT_PARAM_PRODUCT", getIntent().getSerializableExtra("INTENT_PARAM_PRODUCT"));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                } else {
                    // Without a UI cell the flow moves on and the store opens after a delay, using
                    // the SKU's external URL when it has one and the string resource otherwise.
                    goNext(false);

                    // Open the store link
                    String marketLink = getString(R.string.LINK_PHOTOTILES_APP_STORE);
                    if (!TextUtils.isEmpty(skuInfo.getExternalUrl())) {
                        marketLink = skuInfo.getExternalUrl();
                    }
                    gotoMarketWithDelay(marketLink);
                }
            }
        });

        final TextView txt_nothanks = ButtonLayout.findViewById(R.id.txt_nothanks);
        if (!TextUtils.isEmpty(skuInfo.getNoThanksColor())) {
            // The colour parse sits in a try block so a bad hex value leaves the default colour
            // and setup goes on.
            try {
                txt_nothanks.setTextColor(CommonUtils.colorWithHexString(skuInfo.getNoThanksColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Underline and anti-alias are set on the text's paint, so they stay in place when the
        // text changes.
        txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_nothanks.getPaint().setAntiAlias(true);
        txt_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmplitudeEventHelper.PCANoThanksButtonTapped();

                // From My Deals the banner is switched off for later and the screen closes without
                // posting a choice or moving the flow on.
                if (_isFromMyDeals) {
                    MDUpsellManager.getInstance().setShowMyDealsBanner(false);
                    finish();
                    return;
                } else {
                    MDBasePCUActivity.postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), "NOTHANKS");
                }

                goNext(true);
            }
        });
        // Clears any flag left by an earlier instance so this one is not finished by the check in
        // onResume.
        TilesPCUExitFragment.Companion.setNeedFinish(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checks the shared product state again each time the screen returns, and moves on when it
        // is gone or both frame URLs are empty; exceptions are caught so the exit-flag check below
        // still runs.
        try {
            MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
            if (productInfo == null) {
                goNext(true);
                return;
            }

            MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
            if (skuInfo == null) {
                goNext(true);
                return;
            }

            if (TextUtils.isEmpty(skuInfo.getFramePUrl()) && TextUtils.isEmpty(skuInfo.getWelcomeUrl())) {
                goNext(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag is set elsewhere to close this screen; it is cleared after finishing so it
        // affects only one resume.
        if (TilesPCUExitFragment.Companion.getNeedFinish()) {
            finish();
            TilesPCUExitFragment.Companion.setNeedFinish(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo == null) {
            return;
        }

        MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
        if (skuInfo == null) {
            return;
        }

        // Paired with PCAHidden in onStop, so each time the screen becomes visible one display
        // event is logged with the SKU key.
        AmplitudeEventHelper.PCADisplayed("Photo Tiles", skuInfo.getKey());
    }

    @Override
    protected void onStop() {
        super.onStop();
        AmplitudeEventHelper.PCAHidden();
    }

    private void setupImageViews() {
        List<MDCart.MDCartItem> items = MDCart.getInstance().getNormalOrderItems();
        if (_isFromMyDeals && (items == null || items.isEmpty())) {
            items = new ArrayList<>();
            MDCart.MDCartItem cartItem = new MDCart.MDCartItem();
            cartItem.setPreview(MDUpsellManager.getInstance().getMyDealsPhotoUrl());
            items.add(cartItem);
        }

        // Re-set the top margin of the banner relative to the background height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageBanner.getLayoutParams();
        // Multiplying before dividing keeps precision in integer math: a 2400-pixel screen, a
        // margin of 100 and a background height of 1334 give 179.
        params.topMargin = (DeviceUtil.getScreenHeight(TilesPCUActivity.this) * BANNER_TOP_MARGIN) / BG_HEIGHT;
        imageBanner.setLayoutParams(params);

        // Loads at most one photo per slot, each decoded to about 512x512; the listener carries
        // the slot index because loads can finish in any order.
        for (int i = 0; i < items.size() && i < imageSlotCount; i++) {
            MDCart.MDCartItem item = items.get(i);

            final int index = i;
            final List<MDCart.MDCartItem> finalItems = items;
            MDResourceHelper.getInstance()
                    .loadImageEnsureComplete(item.getPreview(), new FPImageSize(512, 512), options, null, new FPSimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);

                            // Guards the index against the list before reading it in the callback.
                            if (index >= finalItems.size()) {
                                return;
                            }
                            MDCart.MDCartItem cartItem = finalItems.get(index);
                            setupImageItem(loadedImage, index, cartItem);
                            // When the list is shorter than the slot count, the callback for the
                            // last item also fills the rest: with 2 items and 4 slots, index 1
                            // also fills slots 2 and 3.
                            if ((index == finalItems.size() - 1) && (finalItems.size() < imageSlotCount)) {
                                // Fewer photos than slots: copy the last image into the remaining slots
                                for (int j = index + 1; j < imageSlotCount; j++) {
                                    setupImageItem(loadedImage, j, finalItems.get(index));
                                }
                            }
                        }
                    });
        }
    }

    private void setupImageItem(Bitmap loadedImage, int index, MDCart.MDCartItem item) {
        // A failed load clears the slot instead of laying it out.
        if (loadedImage == null) {
            imageViews[index].setImageBitmap(null);
            return;
        }

        // Detect the face position when the item has none
        try {
            // Face data is filled in only for My Deals items with no eye position; the first
            // detection is cached in the manager and reused for later items.
            if (!item.hasEyePosition() && _isFromMyDeals) {
                if (MDUpsellManager.getInstance().getFaceResult() == null) {
                    // Detection runs on another thread, so this call goes on without waiting; the
                    // result reaches the item and the cache when that task ends.
                    ParallelExecutor.execute(() -> {
                        MDUpsellManager.getInstance().setFaceResult(FaceDetectController.getInstance().getEyeCenterSync(loadedImage));
                        item.setFaceInfo(MDUpsellManager.getInstance().getFaceResult());
                    });
                } else {
                    item.setFaceInfo(MDUpsellManager.getInstance().getFaceResult());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One factor maps background pixels to screen pixels; a 1080-wide screen over a 750-wide
        // background gives 1.44.
        float scale = (float) DeviceUtil.getScreenWidth(TilesPCUActivity.this) / BG_WIDTH;
        int width;
        int height;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageViews[index].getLayoutParams();

        // Slot 0 of the default table at scale 1.44 becomes left 178, top 623, width 381 and
        // height 413 after truncation.
        params.leftMargin = (int) (sOriginalDrawableRects[index].left * scale);
        params.topMargin = (int) (sOriginalDrawableRects[index].top * scale);
        params.width = (int) (sOriginalDrawableRects[index].width() * scale);
        params.height = (int) (sOriginalDrawableRects[index].height() * scale);

        imageViews[index].setLayoutParams(params);

        // Margins are scaled with the same factor and kept as floats, so 5 becomes 7.2 at scale
        // 1.44.
        float[] dstMargins = new float[sOriginalMargins[index].length];
        for (int i = 0; i < sOriginalMargins[index].length; i++) {
            dstMargins[i] = sOriginalMargins[index][i] * scale;
        }

        // Draw image to bitmap
        int fileWidth = params.width;
        int fileHeight = params.height;
        // Builds the crop and zoom state for a square slot that fits the laid-out size, based on
        // the loaded bitmap's dimensions.
        MDPhotoEditHelper imageEditHelper =
                item.initEditInfo_PCU("1x1", new SizeF(params.width, params.height),
                        new SizeF(params.width, params.height),
                        new MDPhotoEditHelper.BitmapObject(loadedImage.getWidth(), loadedImage.getHeight()), false);
        // Copies the filter effect saved for the item's first size, if there is one, into the edit
        // state.
        if (item.getSizeList() != null && item.getSizeList().size() > 0) {
            MDPhotoEditHelper.MDImageMeta imageMeta = item.getEditInfo(item.getSizeList().get(0));
            if (imageMeta != null) {
                imageEditHelper.filterEffect(imageMeta.filterEffect);
            }
        }

        MDPhotoEditHelper.MDImageMeta orgMeta = imageEditHelper.getCurrentMeta();

        Matrix matrix = new Matrix(imageEditHelper.getMatrix(orgMeta));

        // Dividing the slot size and offsets by zoom turns them into source-bitmap pixels; at zoom
        // 0.8 a 381x413 slot needs 476x516 source pixels.
        width = (int) (fileWidth / orgMeta.zoom);
        height = (int) (fileHeight / orgMeta.zoom);
        int xOffset = (int) Math.abs(orgMeta.offsetX / orgMeta.zoom);
        int yOffset = (int) Math.abs(orgMeta.offsetY / orgMeta.zoom);

        // An offset at or past the bitmap edge restarts the crop at 0.
        xOffset = xOffset >= loadedImage.getWidth() ? 0 : xOffset;
        yOffset = yOffset >= loadedImage.getHeight() ? 0 : yOffset;
        // Clamps the crop to the bitmap: on a 512x384 bitmap with xOffset 50, width 476 becomes
        // 462 and height 516 becomes 384.
        width = (width + xOffset > loadedImage.getWidth()) ? (loadedImage.getWidth() - xOffset) : width;
        height = (height + yOffset > loadedImage.getHeight()) ? (loadedImage.getHeight() - yOffset) : height;

        // Crops and applies the edit matrix in one step, with filtering on for smoother scaling.
        Bitmap bitmap = Bitmap.createBitmap(loadedImage, xOffset, yOffset, width, height, matrix, true);
        try {
            // Draws the crop over solid white in a mutable ARGB copy so any transparent pixels
            // show as white; if the copy fails, the unflattened crop is kept.
            Bitmap whiteBgBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(whiteBgBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap = whiteBgBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageViews[index].setImageBitmap(bitmap);

        // Set filter effect for bitmap
        if (orgMeta.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Gray) {
            BitmapDrawable grayBitmap = MDPhotoEditHelper.grayBitmap(getResources(),
                    (BitmapDrawable) imageViews[index].getDrawable());
            imageViews[index].setImageDrawable(grayBitmap);
        } else if (orgMeta.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Sepia) {
            BitmapDrawable sepiaBitmap = MDPhotoEditHelper.sepiaBitmap(imageViews[index].getResources(),
                    (BitmapDrawable) imageViews[index].getDrawable());
            imageViews[index].setImageDrawable(sepiaBitmap);
        }

        // Frame mode draws the bitmap from this source rect into the slot, using the scaled
        // per-slot margins.
        imageViews[index].setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE);
        imageViews[index].setSrcRect(new RectF(0, 0, params.width, params.height));
        imageViews[index].setDstMargins(dstMargins);
    }

    @Override
    public void onBackPressed() {
        // Back only works when the screen came from My Deals; otherwise the key is ignored and the
        // user must pick a button.
        if (_isFromMyDeals) {
            super.onBackPressed();
        }
    }
}

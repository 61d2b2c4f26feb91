/*
 * Shows a photo-book upsell screen: a full-screen background frame, a banner, and the cart's
 * photos placed into slots whose positions are given in the background image's own pixel
 * coordinates. onCreate reads the product and its first SKU from MDUpsellManager, works out the
 * reference background size and banner margin, and adds one CustomPhotoView per slot. It then
 * starts two asynchronous loads, for the banner and for the background. Each load sets its
 * completion flag, and whichever finishes second posts "PAINTED" while isFrontPage is set. When
 * the slotted background is chosen, its load callback starts addOrderPhoto, which loads each cart
 * preview and hands it to setupImageItem to be cropped and placed. The lifecycle methods send the
 * display and hidden tracking events, and they leave through goNext(true) whenever product data is
 * missing.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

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
import com.zalrolix.imagelib.imageloader.FPImageLoader;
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

public class PhotoBookPCUActivity extends MDBasePCUActivity {
    private static final String OLD_PHOTOBOOK_PCU_KEY = "photobook_pcu";
    static final String kPbPcuTrackNothanks = "NOTHANKS";
    static final String kPbPcuTrackSeen = "SEEN";
    static final String kPbPcuTrackViewInStore = "VIEWINSTORE";
    private View ButtonLayout;
    private ImageView imageBanner;
    private ImageView imageViewFullScreen;
    private CustomPhotoView[] imageViews;
    /**
     * Reference size of the background artwork in pixels. Slot rects, slot margins and the banner
     * margin are all expressed in this space and are scaled to the screen by dividing by it. For
     * example, a 1080-wide screen with BG_WIDTH 750 gives a scale of 1.44.
     */
    private int BG_WIDTH = 750;
    private int BG_HEIGHT = 1334;
    /**
     * onCreate overwrites this value in every branch of its banner-style switch, so this
     * initializer only matters if onCreate returns early.
     */
    private int BANNER_TOP_MARGIN = CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4 ? 240 : 164;
    /**
     * Replaced in onCreate by the number of SKU drawable rects. imageViews, sOriginalDrawableRects
     * and sOriginalMargins are all indexed by the same slot number.
     */
    private int imageSlotCount = 4;
    /**
     * Per-slot rectangles and margin lists taken from the SKU, in background-image coordinates;
     * setupImageItem scales them by screen width over BG_WIDTH.
     */
    public Rect[] sOriginalDrawableRects = null;
    public int[][] sOriginalMargins = null;
    private FPImageLoader imageLoader = FPImageLoader.getInstance();
    private FPDisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_photobook_pcu);
        this.imageViewFullScreen = (ImageView) findViewById(R.id.image_full_screen);
        this.imageBanner = (ImageView) findViewById(R.id.image_navigation);
        this.ButtonLayout = findViewById(R.id.layout_ctrls);
        final MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        // The return is required here: without it, the code below would dereference the missing
        // product data after goNext(true) has been requested.
        if (productInfo == null) {
            goNext(true);
            return;
        }
        // Only the first SKU drives this screen.
        final MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
        if (skuInfo == null) {
            goNext(true);
            return;
        }
        this.BG_WIDTH = (int) skuInfo.getBgImageSize().width;
        this.BG_HEIGHT = (int) skuInfo.getBgImageSize().height;
        // A zero dimension would make the later divisions by BG_WIDTH and BG_HEIGHT fail. Both
        // values are therefore replaced with a device-specific fallback size.
        if (this.BG_WIDTH == 0 || this.BG_HEIGHT == 0) {
            if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
                this.BG_WIDTH = 1536;
                this.BG_HEIGHT = 2048;
            } else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2) {
                this.BG_WIDTH = 1440;
                this.BG_HEIGHT = 3200;
            } else {
                this.BG_WIDTH = 750;
                this.BG_HEIGHT = 1334;
            }
        }
        // The banner margin is picked in background pixels, by banner style and device type. It
        // becomes screen pixels only when it is multiplied by screen height and divided by
        // BG_HEIGHT.
        if (MDUpsellManager.getInstance().getProductInfo().isOldPhotoBookPCUBanner()) {
            switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                case PAD_3x4:
                    this.BANNER_TOP_MARGIN = 183;
                    break;
                case PHONE_1x2:
                    this.BANNER_TOP_MARGIN = 293;
                    break;
                default:
                    this.BANNER_TOP_MARGIN = 132;
                    break;
            }
        } else {
            switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                case PAD_3x4:
                    this.BANNER_TOP_MARGIN = 240;
                    break;
                case PHONE_1x2:
                    this.BANNER_TOP_MARGIN = 338;
                    break;
                default:
                    this.BANNER_TOP_MARGIN = 164;
                    break;
            }
        }
        // The product-supplied margin replaces the table value. setupImageViews still scales it by
        // screen height over BG_HEIGHT, while the image-banner callback assigns it to the layout
        // directly.
        if (productInfo.useSmartTopmargin()) {
            this.BANNER_TOP_MARGIN = productInfo.getBannerTopMargin();
        }
        this.sOriginalMargins = skuInfo.getOriginalMargins();
        Rect[] originalDrawableRects = skuInfo.getOriginalDrawableRects();
        this.sOriginalDrawableRects = originalDrawableRects;
        // The slot count follows the rect array. sOriginalMargins needs at least as many entries,
        // because setupImageItem reads it with the same slot index.
        this.imageSlotCount = originalDrawableRects.length;
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        this.imageViews = new CustomPhotoView[this.imageSlotCount];
        // One photo view per slot is added to the frame layout. The full-screen background is then
        // brought to the front, so the background draws over these views wherever it is opaque.
        for (int i = 0; i < this.imageSlotCount; i++) {
            this.imageViews[i] = new CustomPhotoView(this);
            frameLayout.addView(this.imageViews[i]);
        }
        this.imageViewFullScreen.bringToFront();
        // "SEEN" is posted as soon as the views exist, before any image has loaded.
        postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), "SEEN");
        // These display options apply to cart previews only. RGB_565 keeps decoded previews small,
        // and setupImageItem later copies each crop into ARGB_8888. EXIF orientation is honoured,
        // so rotated photos crop correctly.
        this.options = new FPDisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FPSimpleBitmapDisplayer()).imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        // This sets a provisional banner margin from the screen height. The image-banner callback
        // recomputes it once the bitmap arrives.
        setupImageViews();
        // On 3x4 pads, the margin that setupImageViews just computed is immediately replaced with
        // a fixed 80dp.
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            ((RelativeLayout.LayoutParams) this.imageBanner.getLayoutParams()).topMargin = CommonUtils.dipToPixels(this, 80.0f);
        }
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (!TextUtils.isEmpty(bannerUrl)) {
            // Image URLs are shown directly; anything else is fetched as a live banner description.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                // This callback recomputes the margin from the real screen size rather than
                // DeviceUtil's height. For example, a real height of 2400 with margin 164 and
                // BG_HEIGHT 1334 gives 2400*164/1334, truncated to 295.
                MDResourceHelper.getInstance().loadImage(MDUpsellManager.getInstance().getProductInfo().getBannerUrl(), this.imageBanner, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap bitmap) {
                        SizeF realScreenSize = CommonUtils.getRealScreenSize(AppInfo.getApplication());
                        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) PhotoBookPCUActivity.this.imageBanner.getLayoutParams();
                        if (productInfo.useSmartTopmargin()) {
                            bannerParams.topMargin = productInfo.getBannerTopMargin();
                        } else {
                            bannerParams.topMargin = (int) ((realScreenSize.height * PhotoBookPCUActivity.this.BANNER_TOP_MARGIN) / PhotoBookPCUActivity.this.BG_HEIGHT);
                        }
                        // The banner fills the screen width minus a side inset and keeps the
                        // bitmap's aspect ratio. For example, the old banner on a 1536-wide pad
                        // gets an inset of 153 and a width of 1230, so a 1000x200 bitmap is 246
                        // tall. With a null bitmap, only the top margin changes.
                        if (bitmap != null) {
                            int sideInset = 0;
                            if (MDUpsellManager.getInstance().getProductInfo().isOldPhotoBookPCUBanner() && CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
                                sideInset = (int) (DeviceUtil.getScreenWidth(PhotoBookPCUActivity.this) * 0.1f);
                            }
                            bannerParams.width = DeviceUtil.getScreenWidth(PhotoBookPCUActivity.this) - (sideInset * 2);
                            bannerParams.height = (bannerParams.width * bitmap.getHeight()) / bitmap.getWidth();
                            bannerParams.leftMargin = sideInset;
                            bannerParams.rightMargin = sideInset;
                        }
                        PhotoBookPCUActivity.this.imageBanner.setLayoutParams(bannerParams);
                        PhotoBookPCUActivity.this.imageBanner.setScaleType(ImageView.ScaleType.FIT_XY);
                        // "PAINTED" is posted here only if the background has already finished;
                        // otherwise the background callback posts it when it completes.
                        PhotoBookPCUActivity.this.isBannerLoadingCompleted = true;
                        if (PhotoBookPCUActivity.this.isFrontPage && PhotoBookPCUActivity.this.isImageLoadingCompleted) {
                            PhotoBookPCUActivity.postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), "PAINTED");
                        }
                    }
                });
            } else {
                // Any other URL is fetched as JSON. Only a non-null "value" object hides the
                // static banner and adds a LiveBannerView. A failed request, or a response without
                // "value", leaves isBannerLoadingCompleted false, so no path posts "PAINTED"
                // afterwards.
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        LiveBannerView liveBannerView = new LiveBannerView(PhotoBookPCUActivity.this);
                        if (response != null) {
                            JSONObject bannerValue = response.optJSONObject("value");
                            if (bannerValue != null) {
                                PhotoBookPCUActivity.this.imageBanner.setVisibility(View.GONE);
                                liveBannerView.updateBannerTitle(bannerValue);
                                liveBannerView.setLayoutParams(layoutParams);
                                ((ViewGroup) PhotoBookPCUActivity.this.findViewById(R.id.banner_layout)).addView(liveBannerView);
                                PhotoBookPCUActivity.this.isBannerLoadingCompleted = true;
                                if (PhotoBookPCUActivity.this.isFrontPage && PhotoBookPCUActivity.this.isImageLoadingCompleted) {
                                    PhotoBookPCUActivity.postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), "PAINTED");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        }
        // The background is either the slotted frame or the stock frame, loaded at the reference
        // size. Cart photos are placed only for the slotted frame, and only after it finishes
        // loading, so the slot views stay empty under the stock frame.
        MDResourceHelper.getInstance().loadImage(useHasSlotBg(skuInfo) ? skuInfo.getFramePUrl() : skuInfo.getFrameSTOCKUrl(), new FPImageSize(this.BG_WIDTH, this.BG_HEIGHT), this.imageViewFullScreen, -1, (imageUri, view, bitmap) -> {
            this.isImageLoadingCompleted = true;
            if (useHasSlotBg(skuInfo)) {
                addOrderPhoto();
            }
            if (this.isFrontPage && this.isBannerLoadingCompleted) {
                postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), "PAINTED");
            }
        });
        // The control buttons are shown at once, without waiting for either image load.
        this.ButtonLayout.setVisibility(View.VISIBLE);
        // Default-type devices with a 16/10 screen scale get an 8dp bottom margin on the button
        // bar.
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.DEFAULT && "16/10".equals(CommonUtils.checkDeviceType(AppInfo.getApplication()).getScreenScale())) {
            ((ViewGroup.MarginLayoutParams) this.ButtonLayout.getLayoutParams()).bottomMargin = CommonUtils.dipToPixels(this, 8.0f);
        }
        Button button = (Button) this.ButtonLayout.findViewById(R.id.button_personalize);
        TextView textView = (TextView) this.ButtonLayout.findViewById(R.id.txt_nothanks);
        // The call-to-action and no-thanks controls are configured from the SKU by methods
        // inherited from the base activity.
        updatePCACTAButton(skuInfo, button);
        updatePCANoThanksButton(skuInfo, textView);
        // This display event fires once per creation, whereas onStart sends its own display event
        // on every start.
        AmplitudeEventHelper.pbPCADisplayed();
    }

    // The slotted background is used when the cart has more than three photos or no stock frame exists.
    private boolean useHasSlotBg(MDProductFactory.MDSKUInfo skuInfo) {
        // A null item list counts as no photos. For example, four cart items give true, while two
        // items with a stock frame URL give false.
        return (MDCart.getInstance().getNormalOrderItems() != null && MDCart.getInstance().getNormalOrderItems().size() > 3) || TextUtils.isEmpty(skuInfo.getFrameSTOCKUrl());
    }

    @Override
    protected void onResume() {
        // Each resume re-checks the product, the first SKU and the slotted frame URL, and leaves
        // through goNext(true) if any is missing. A missing slotted frame URL also leaves when the
        // stock frame is the one shown. Exceptions are logged, and resume continues.
        super.onResume();
        try {
            MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
            if (productInfo == null) {
                goNext(true);
            } else {
                MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
                if (skuInfo == null) {
                    goNext(true);
                } else if (TextUtils.isEmpty(skuInfo.getFramePUrl())) {
                    goNext(true);
                } else {
                    CommonUtils.hideStatusBar(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This repeats "PAINTED" on every resume where both loads have completed, without checking
        // isFrontPage.
        if (this.isBannerLoadingCompleted && this.isImageLoadingCompleted) {
            postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), "PAINTED");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The margin is multiplied before dividing, so integer division does not truncate the ratio.
     * For example, a height of 2340 with margin 338 and BG_HEIGHT 3200 gives 247.
     */
    private void setupImageViews() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.imageBanner.getLayoutParams();
        layoutParams.topMargin = (DeviceUtil.getScreenHeight(this) * this.BANNER_TOP_MARGIN) / this.BG_HEIGHT;
        this.imageBanner.setLayoutParams(layoutParams);
    }

    /**
     * One 512x512 preview is loaded per cart item, up to the slot count. The loads can complete in
     * any order, so each listener captures its own index to find its item and slot.
     */
    private void addOrderPhoto() {
        final List<MDCart.MDCartItem> normalOrderItems = MDCart.getInstance().getNormalOrderItems();
        for (int i = 0; i < normalOrderItems.size() && i < this.imageSlotCount; i++) {
            final int index = i;
            MDResourceHelper.getInstance().loadImageEnsureComplete(normalOrderItems.get(i).getPreview(), new FPImageSize(512, 512), this.options, null, new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    super.onLoadingComplete(imageUri, view, bitmap);
                    MDCart.MDCartItem cartItem = normalOrderItems.get(index);
                    PhotoBookPCUActivity.this.setupImageItem(bitmap, index, cartItem);
                    // Fill the remaining slots with the last cart photo.
                    if (index == normalOrderItems.size() - 1 && normalOrderItems.size() < PhotoBookPCUActivity.this.imageSlotCount) {
                        for (int slot = index + 1; slot < PhotoBookPCUActivity.this.imageSlotCount; slot++) {
                            PhotoBookPCUActivity.this.setupImageItem(bitmap, slot, normalOrderItems.get(index));
                        }
                    }
                }
            });
        }
    }

    /**
     * A null bitmap returns early and leaves the slot view empty. Otherwise the slot is placed,
     * cropped by the item's edit state, filtered, and switched to frame mode.
     */
    private void setupImageItem(Bitmap bitmap, int i, MDCart.MDCartItem cartItem) {
        if (bitmap == null) {
            return;
        }
        // One width-based scale is used for both axes, so the slot keeps its background aspect
        // ratio. For example, a rect at (100,200) sized 300x300 at scale 1.44 becomes left 144,
        // top 288 and 432x432.
        float scale = (float) DeviceUtil.getScreenWidth(this) / this.BG_WIDTH;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.imageViews[i].getLayoutParams();
        layoutParams.leftMargin = (int) (this.sOriginalDrawableRects[i].left * scale);
        layoutParams.topMargin = (int) (this.sOriginalDrawableRects[i].top * scale);
        layoutParams.width = (int) (this.sOriginalDrawableRects[i].width() * scale);
        layoutParams.height = (int) (this.sOriginalDrawableRects[i].height() * scale);
        this.imageViews[i].setLayoutParams(layoutParams);
        // The margins are scaled by the same factor so they line up with the scaled slot; they are
        // later passed to the view as destination margins.
        float[] dstMargins = new float[this.sOriginalMargins[i].length];
        int j = 0;
        while (true) {
            if (j >= this.sOriginalMargins[i].length) {
                break;
            }
            dstMargins[j] = this.sOriginalMargins[i][j] * scale;
            j++;
        }
        // The edit helper is set up for a square crop, with the slot size as both the view size
        // and the output size and the decoded bitmap's dimensions as the source. Only the filter
        // is then carried over from the item's first saved size.
        MDPhotoEditHelper editHelper = cartItem.initEditInfo_PCU("1x1", new SizeF(layoutParams.width, layoutParams.height), new SizeF(layoutParams.width, layoutParams.height), new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()), false);
        if (cartItem.getSizeList() != null && cartItem.getSizeList().size() > 0) {
            MDPhotoEditHelper.MDImageMeta editInfo = cartItem.getEditInfo(cartItem.getSizeList().get(0));
            if (editInfo != null) {
                editHelper.filterEffect(editInfo.filterEffect);
            }
        }
        MDPhotoEditHelper.MDImageMeta currentMeta = editHelper.getCurrentMeta();
        Matrix matrix = new Matrix(editHelper.getMatrix(currentMeta));
        // Dividing the view size by the zoom gives the source-pixel region that is visible, and
        // the offsets are made positive in source pixels. Where the crop would run past the bitmap
        // edge, its width or height is shortened. For example, a 432 view at zoom 1.2 gives a 360
        // crop; offset -60 gives 50, and against a 400-wide bitmap that leaves 350.
        int cropWidth = (int) (layoutParams.width / currentMeta.zoom);
        int cropHeight = (int) (layoutParams.height / currentMeta.zoom);
        int offsetX = (int) Math.abs(currentMeta.offsetX / currentMeta.zoom);
        int offsetY = (int) Math.abs(currentMeta.offsetY / currentMeta.zoom);
        int srcX = offsetX <= bitmap.getWidth() ? offsetX : 0;
        int srcY = offsetY <= bitmap.getHeight() ? offsetY : 0;
        int srcWidth = cropWidth + offsetX > bitmap.getWidth() ? bitmap.getWidth() - offsetX : cropWidth;
        int srcHeight = cropHeight + offsetY > bitmap.getHeight() ? bitmap.getHeight() - offsetY : cropHeight;
        // The editor's matrix is applied with filtering while the visible region is cut out.
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, srcX, srcY, srcWidth, srcHeight, matrix, true);
        try {
            // A mutable ARGB_8888 copy is filled white and the crop is drawn over it, so
            // transparent pixels show white. If this step throws, the unflattened crop is used
            // instead.
            Bitmap copy = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(copy);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(croppedBitmap, 0.0f, 0.0f, null);
            croppedBitmap = copy;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.imageViews[i].setImageBitmap(croppedBitmap);
        // Gray and sepia replace the drawable with a filtered version built from the bitmap just
        // set; any other filter value keeps it unchanged.
        if (currentMeta.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Gray) {
            this.imageViews[i].setImageDrawable(MDPhotoEditHelper.grayBitmap(getResources(), (BitmapDrawable) this.imageViews[i].getDrawable()));
        } else if (currentMeta.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Sepia) {
            this.imageViews[i].setImageDrawable(MDPhotoEditHelper.sepiaBitmap(this.imageViews[i].getResources(), (BitmapDrawable) this.imageViews[i].getDrawable()));
        }
        // Frame mode draws the whole slot-sized source rect inset by the scaled margins.
        this.imageViews[i].setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE);
        this.imageViews[i].setSrcRect(new RectF(0.0f, 0.0f, layoutParams.width, layoutParams.height));
        this.imageViews[i].setDstMargins(dstMargins);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is allowed only when the screen was opened from My Deals; otherwise the
        // key is ignored.
        if (this._isFromMyDeals) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A display event carrying the SKU key is sent on each start and paired with the hidden
        // event in onStop. It is skipped when product data is missing.
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo != null) {
            MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
            if (skuInfo != null) {
                AmplitudeEventHelper.PCADisplayed("Photobooks", skuInfo.getKey());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AmplitudeEventHelper.PCAHidden();
    }
}

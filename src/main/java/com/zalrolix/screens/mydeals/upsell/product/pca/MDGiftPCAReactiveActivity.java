/*
 * Shows the animated gift upsell screen with the user's cart photos placed behind the background's
 * windows. onCreate loads the background and banner, binds the call-to-action and no thanks
 * buttons, then adds one cropped photo view per slot rect of the first SKU. It scales each slot
 * from the design canvas width to the screen width. With no SKU the page passes straight on
 * through goNext. onStart and onStop report visibility to analytics.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.databinding.MdActivityReactiveGiftPcaBinding;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;

import java.util.List;

/**
 * Animated gift upsell page: the SKU's background (a GIF plays as one) fills the screen width, and
 * the cart photos sit in the first SKU's slot rects, given in design-canvas coordinates. When
 * there are fewer photos than slots, the last photo fills the rest.
 */
public class MDGiftPCAReactiveActivity extends MDBasePCUActivity {
    /**
     * Width of the design canvas, in design pixels, that the slot rects are measured in. It is 750
     * unless the static block below picks another width for the device type.
     */
    private static float BG_WIDTH = 750;

    static final String kGiftPcaTrackSeen = "SEEN";

    static {
        // Runs once when the class loads, so the width stays fixed for the process: 1536 for
        // PAD_3x4, 1440 for PHONE_1x2, and 750 for any other type.
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            BG_WIDTH = 1536;
        } else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2) {
            BG_WIDTH = 1440;
        }
    }

    private MdActivityReactiveGiftPcaBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MdActivityReactiveGiftPcaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo == null || productInfo.getSkus() == null || productInfo.getSkus().isEmpty()) {
            goNext(true);
            return;
        }
        MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);

        if (!TextUtils.isEmpty(skuInfo.getFramePUrl())) {
            Glide.with(this).load(skuInfo.getFramePUrl()).into(binding.imageFullScreen);
        }
        if (!TextUtils.isEmpty(productInfo.getBannerUrl())) {
            Glide.with(this).load(productInfo.getBannerUrl()).into(binding.imageNavigation);
        }

        updatePCACTAButton(skuInfo, binding.buttonPersonalize);
        updatePCANoThanksButton(skuInfo, binding.txtNothanks);

        // Photo views are added before the background is raised, so bringToFront then places the
        // background over them.
        setupImageViews(skuInfo.getOriginalDrawableRects());
        // The background is drawn above the photos, which show through its transparent windows.
        binding.imageFullScreen.bringToFront();

        postChoice(productInfo.getType(), kGiftPcaTrackSeen);
    }

    private void setupImageViews(Rect[] slotRects) {
        // A SKU without slot rects gets no photo views.
        if (slotRects == null) {
            return;
        }
        List<MDCart.MDCartItem> cartItems = MDCart.getInstance().getNormalOrderItems();
        // Maps design pixels to screen pixels. A 1080 px screen with BG_WIDTH 750 gives a scale of
        // 1.44, so a slot 200 wide at left 100 becomes 288 px wide at a left margin of 144 px.
        float scale = DeviceUtil.getScreenWidth(this) * 1.0f / BG_WIDTH;
        // An empty cart stops the loop at once; otherwise one view is added per slot.
        for (int i = 0; i < slotRects.length && !cartItems.isEmpty(); i++) {
            // Clamps the index to the last cart item. With 2 photos and 4 slots, the slots get
            // photos 0, 1, 1 and 1.
            MDCart.MDCartItem item = cartItems.get(Math.min(i, cartItems.size() - 1));
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The casts truncate toward zero, so a scaled width of 287.9 becomes 287 px.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    (int) (slotRects[i].width() * scale), (int) (slotRects[i].height() * scale));
            // Margins position the view from the FrameLayout's top-left corner, matching the
            // rect's origin on the canvas.
            params.leftMargin = (int) (slotRects[i].left * scale);
            params.topMargin = (int) (slotRects[i].top * scale);
            binding.frameLayout.addView(imageView, params);
            Glide.with(this).load(item.getPreview()).into(imageView);
        }
    }

    /**
     * Empty override: the back key does nothing here.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.hideStatusBar(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo == null || productInfo.getSkus() == null || productInfo.getSkus().isEmpty()) {
            return;
        }
        // Sent only when a first SKU exists, with its key, under the gift cards category.
        AmplitudeEventHelper.PCADisplayed("Gift Cards", productInfo.getSkus().get(0).getKey());
    }

    @Override
    protected void onStop() {
        super.onStop();
        AmplitudeEventHelper.PCAHidden();
    }
}

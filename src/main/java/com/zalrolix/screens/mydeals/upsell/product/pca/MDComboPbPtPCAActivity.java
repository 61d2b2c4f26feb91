/*
 * Shows the combined upsell screen from the product info that MDUpsellManager holds, and passes
 * straight on through goNext when there is no SKU. onCreate loads the background and the first
 * cart photo with Glide, binds both call-to-action buttons through the base class, wires the no
 * thanks image and posts the seen choice. onStart and onStop report the page as displayed and
 * hidden to analytics, and onResume hides the status bar each time the page comes back.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.databinding.MdActivityComboPcaBinding;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;

import java.util.List;

/**
 * Combined photo book and photo tiles upsell page: the background with the first cart photo, one
 * call-to-action per app (the first SKU for the photo book, the second, when there is one, for
 * the photo tiles) and a no thanks image.
 */
public class MDComboPbPtPCAActivity extends MDBasePCUActivity {

    private MdActivityComboPcaBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MdActivityComboPcaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        // Without SKUs there is nothing to offer, so the page hands over to goNext and returns
        // before any view, button or seen event is set up.
        if (productInfo == null || productInfo.getSkus() == null || productInfo.getSkus().isEmpty()) {
            goNext(true);
            return;
        }
        List<MDProductFactory.MDSKUInfo> skuInfos = productInfo.getSkus();
        MDProductFactory.MDSKUInfo photobookSku = skuInfos.get(0);
        // With one SKU, both buttons are bound to it. Skus [A] bind A to both buttons; skus [A, B]
        // bind A and then B.
        MDProductFactory.MDSKUInfo phototileSku = skuInfos.size() > 1 ? skuInfos.get(1) : photobookSku;

        if (!TextUtils.isEmpty(photobookSku.getFramePUrl())) {
            Glide.with(this).load(photobookSku.getFramePUrl()).into(binding.imageFullScreen);
        }
        List<MDCart.MDCartItem> cartItems = MDCart.getInstance().getNormalOrderItems();
        // Only the first regular cart item's preview is shown. With an empty cart, the photo area
        // gets no view.
        if (!cartItems.isEmpty()) {
            ImageView photo = new ImageView(this);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            binding.imagePhotoLayout.addView(photo);
            Glide.with(this).load(cartItems.get(0).getPreview()).into(photo);
        }

        updatePCACTAButton(photobookSku, binding.buttonPhotobook);
        updatePCACTAButton(phototileSku, binding.buttonPhototile);

        binding.imageNoThanks.setOnClickListener(view -> {
            AmplitudeEventHelper.PCANoThanksButtonTapped();
            // From My Deals the choice is not posted; the banner is hidden and the screen closes.
            if (_isFromMyDeals) {
                MDUpsellManager.getInstance().setShowMyDealsBanner(false);
                finish();
            } else {
                postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), kTrackNothanks);
                goNext(true);
            }
        });

        // Posted once per onCreate, and only after the buttons are bound; the early return above
        // skips it.
        postChoice(productInfo.getType(), kTrackSeen);
    }

    /**
     * Empty override: the back key does nothing, so the page is left only through its own buttons.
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
        // Same empty-SKU guard as onCreate, so no displayed event is sent without a SKU key to
        // report.
        if (productInfo == null || productInfo.getSkus() == null || productInfo.getSkus().isEmpty()) {
            return;
        }
        // Reports the first SKU's key, the one bound to the photo book button.
        AmplitudeEventHelper.PCADisplayed("Combo", productInfo.getSkus().get(0).getKey());
    }

    @Override
    protected void onStop() {
        super.onStop();
        AmplitudeEventHelper.PCAHidden();
    }
}

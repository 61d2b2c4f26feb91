/*
 * Shows the gift upsell screen from MDUpsellManager's product info, using only its first SKU.
 * onCreate picks the animation source, binds the call-to-action and no thanks buttons and posts
 * the seen choice. With no SKU it passes straight on through goNext. onStart and onStop report the
 * page as shown and hidden, and onDestroy hands back GifPCAManager's resources after the page is
 * gone.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.mydeaslib.databinding.MdActivityGiftPcaGifBinding;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;

import java.io.File;

/**
 * Gift upsell page that plays the GIF GifPCAManager downloaded, with the call-to-action and no
 * thanks buttons of the first SKU. Without a downloaded file the SKU's own URL is shown.
 */
public class MDGiftPCAGifActivity extends MDBasePCUActivity {

    /**
     * Choice value posted once the page has been set up in onCreate.
     */
    static final String kGiftPcaGifTrackSeen = "SEEN";

    private MdActivityGiftPcaGifBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MdActivityGiftPcaGifBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo == null || productInfo.getSkus() == null || productInfo.getSkus().isEmpty()) {
            goNext(true);
            return;
        }
        MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);

        // The saved file is used only when its path is non-empty and the file still exists.
        // Otherwise the SKU's frame URL is loaded as a plain image; with neither, the view stays
        // empty.
        String gifPath = GifPCAManager.getInstance().getSavedGifFilePath();
        if (!TextUtils.isEmpty(gifPath) && new File(gifPath).exists()) {
            // asGif makes Glide decode the file as an animated GIF rather than a single frame.
            Glide.with(this).asGif().load(new File(gifPath)).into(binding.gifView);
        } else if (!TextUtils.isEmpty(skuInfo.getFramePUrl())) {
            Glide.with(this).load(skuInfo.getFramePUrl()).into(binding.gifView);
        }

        updatePCACTAButton(skuInfo, binding.buttonPersonalize);
        updatePCANoThanksButton(skuInfo, binding.txtNothanks);

        postChoice(productInfo.getType(), kGiftPcaGifTrackSeen);
    }

    /**
     * Empty override: the back key is ignored, so only the buttons leave the page.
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
        // Reported under the gift cards category with the first SKU's key, and skipped when there
        // is no SKU.
        AmplitudeEventHelper.PCADisplayed("Gift Cards", productInfo.getSkus().get(0).getKey());
    }

    @Override
    protected void onStop() {
        super.onStop();
        AmplitudeEventHelper.PCAHidden();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called only when the page is destroyed, long after onCreate has read the saved path, so
        // GifPCAManager can let go of its state once the GIF is no longer needed.
        GifPCAManager.getInstance().release();
    }
}

/*
 * Shows the gift upsell screen over a video whose player VideoPCAManager keeps, using only the
 * first SKU for its buttons. onCreate attaches the player to the view, binds the buttons and posts
 * the seen choice; with no SKU it passes on through goNext. onStart and onStop report visibility
 * and resume or pause that same player, so playback follows the page being visible.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.os.Bundle;

import com.google.android.exoplayer2.ExoPlayer;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.mydeaslib.databinding.MdActivityGiftPcaVideoBinding;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;

/**
 * Gift upsell page that plays the video VideoPCAManager prepared, with the call-to-action and no
 * thanks buttons of the first SKU. Without a prepared player the page shows the buttons only.
 */
public class MDGiftPCAVideoActivity extends MDBasePCUActivity {

    static final String kGiftPcaVideoTrackSeen = "SEEN";

    private MdActivityGiftPcaVideoBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MdActivityGiftPcaVideoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo == null || productInfo.getSkus() == null || productInfo.getSkus().isEmpty()) {
            goNext(true);
            return;
        }
        MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);

        // This page only attaches, starts and pauses the player; nothing here releases it.
        ExoPlayer player = VideoPCAManager.getInstance().getPlayer();
        if (player != null) {
            binding.videoView.setPlayer(player);
            // Playback starts as soon as the player is ready.
            player.setPlayWhenReady(true);
        }

        updatePCACTAButton(skuInfo, binding.buttonPersonalize);
        updatePCANoThanksButton(skuInfo, binding.txtNothanks);

        postChoice(productInfo.getType(), kGiftPcaVideoTrackSeen);
    }

    /**
     * Empty override: the back key is ignored.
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
        AmplitudeEventHelper.PCADisplayed("Gift Cards", productInfo.getSkus().get(0).getKey());
        // Restarts playback when the page becomes visible again after onStop paused it.
        ExoPlayer player = VideoPCAManager.getInstance().getPlayer();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AmplitudeEventHelper.PCAHidden();
        ExoPlayer player = VideoPCAManager.getInstance().getPlayer();
        if (player != null) {
            // Paused rather than released, so onStart can resume the same player.
            player.pause();
        }
    }
}

/*
 * Prepares one shared ExoPlayer for a product's video and then opens MDGiftPCAVideoActivity.
 * prepareVideo reads the URL from the SKU info. With no URL it opens the screen at once. Otherwise
 * it shows a progress dialog, builds a player with short buffers and lets a listener open the
 * screen once the player is ready or has failed. The URL and player stay in the singleton for the
 * getters until release clears them.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;

import java.util.HashMap;

/**
 * Prepares the PCA video player before opening the video screen.
 */
public class VideoPCAManager {
    private static VideoPCAManager instance = null;
    private String videoUrl;
    private Bitmap videoFirstFrame;

    private ProgressDialog dlgProgress;
    private ExoPlayer player;
    private VideoPCAManager() {

    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both passed the first check from each making one.
     */
    public static VideoPCAManager getInstance(){
        if (instance == null) {
            synchronized (VideoPCAManager.class) {
                if (instance == null) {
                    instance = new VideoPCAManager();
                }
            }
        }
        return instance;
    }

    public void prepareVideo(final Context context, final MDProductFactory.MDSKUInfo skuInfo) {
        String videoUrl = skuInfo.getFramePUrl();
        // A null or empty URL skips player setup and opens the screen directly, without the
        // completion-message extra, and leaves any earlier stored videoUrl in place.
        if (TextUtils.isEmpty(videoUrl)) {
            Intent intent = new Intent(context, MDGiftPCAVideoActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            context.startActivity(intent);
        } else{
            this.videoUrl = videoUrl;
            try {
                showLoadingDialog(context);

                // Playback may start after 500 ms of media, or at once after a rebuffer, and
                // buffering holds between 1 and 2 seconds. The -1 byte target is left unset, and
                // the time thresholds take priority over size.
                final LoadControl loadControl = new DefaultLoadControl.Builder()
                        .setBufferDurationsMs(1000, 2000, 500, 0)
                        .setTargetBufferBytes(-1)
                        .setPrioritizeTimeOverSizeThresholds(true)
                        .build();

                // The video is scaled to fill the surface, cropping edges when the aspect ratios
                // differ.
                player = new ExoPlayer.Builder(context)
                        .setLoadControl(loadControl)
                        .setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                        .build();

                MediaItem mediaItem = MediaItem.fromUri(videoUrl);
                player.setMediaItem(mediaItem);
                player.addListener(new Player.Listener() {
                    @Override
                    public void onPlaybackStateChanged(int playbackState) {
                        if (playbackState  == Player.STATE_READY) {
                            dismissLoadingDialog();
                            // Removing the listener makes sure the screen opens only once. A later
                            // return to STATE_READY, for example after buffering, would otherwise
                            // launch it again.
                            player.removeListener(this);
                            Intent intent = new Intent(context, MDGiftPCAVideoActivity.class);
                            // The extra is true only for the exact string "1"; null or any other
                            // value gives false.
                            intent.putExtra("INTENT_PARAM_SHOW_DIALOG", "1".equals(skuInfo.getShowCompleteMessage()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onPlayerError(PlaybackException error) {
                        dismissLoadingDialog();
                        // On a load error the screen still opens, so the user is not left on the
                        // dialog. The player is kept, so a caller can see its error state.
                        player.removeListener(this);
                        Intent intent = new Intent(context, MDGiftPCAVideoActivity.class);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        context.startActivity(intent);
                    }
                });

                player.prepare();
            } catch (Exception e) {
                // If building or preparing the player throws, the screen opens without waiting.
                Intent intent = new Intent(context, MDGiftPCAVideoActivity.class);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                context.startActivity(intent);
            }
        }
    }

    public Bitmap getVideoFirstFrame() {
        return videoFirstFrame;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    private Bitmap getVideoFirstFrameFromUrl(String url) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        Bitmap bitmap = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(url, new HashMap<String, String>());
            //Takes the video frame of which time passed in first parameter.
            bitmap = mediaMetadataRetriever.getFrameAtTime(1l, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private void showLoadingDialog(Context context) {
        if (dlgProgress == null) {
            dlgProgress = new ProgressDialog(context);
        }
        // An existing dialog is reused and only gets new text, so repeated calls show one dialog.
        dlgProgress.setTitle(context.getString(R.string.TXT_LOADING) + "...");
        dlgProgress.setMessage(context.getString(R.string.TXT_GETTING_HISTORY_MSG) + "...");
        dlgProgress.show();
    }

    private void dismissLoadingDialog() {
        if (dlgProgress != null && dlgProgress.isShowing()) {
            dlgProgress.dismiss();
        }
        // Clearing the field makes the next showLoadingDialog build a fresh dialog for its own
        // context.
        dlgProgress = null;
    }

    /**
     * Frees the player and frame bitmap and drops the URL. Later calls to getPlayer, getVideoUrl
     * or getVideoFirstFrame return null until prepareVideo runs again.
     */
    public void release() {
        videoUrl = null;
        dlgProgress = null;
        if (videoFirstFrame != null) {
            videoFirstFrame.recycle();
            videoFirstFrame = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

/*
 * Instagram variant of the photo picker fragment, with full-screen preview taken from pathFallBack
 * and URL matching against either path field. Its WebViewClient holds the fragment weakly and
 * reacts to two URL patterns: the exact home page triggers a fresh onPageScrolled, and OAuth pages
 * only hide progress. gotAlbum stores a non-null album, hides progress and forwards to the other
 * source. onPageScrolled wraps super with banner setup. The bottom bar is shown only under certain
 * parent-activity conditions.
 */
package com.zalrolix.fplib.workflow.selectphoto.instagram;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.lang.ref.WeakReference;

public class InstagramSelectPhotoFragment extends SelectPhotoFragment {


    @Override
    protected String getFullScreenPreviewUrl(Photo photo) {
        // A null photo yields null instead of throwing.
        return photo != null ? photo.pathFallBack : null;
    }

    @Override
    protected boolean isUrlMatchPhoto(String url, Photo photo) {
        // A null or empty URL never matches; photo itself is dereferenced unchecked, so callers
        // must pass a non-null photo.
        if (TextUtils.isEmpty(url)) return false;
        // Case-insensitive, so a URL differing only in letter case from path or pathFallBack still
        // counts as a match.
        return url.equalsIgnoreCase(photo.path) || url.equalsIgnoreCase(photo.pathFallBack);
    }

    @Override
    protected SelectPhotoFragment.WebViewClient getWebViewClient() {
        return new WebViewClient(this);
    }

    static class WebViewClient extends SelectPhotoFragment.WebViewClient {
        WebViewClient(SelectPhotoFragment selectPhotoFragment) {
            // A weak reference keeps the client from holding the fragment reachable; once it is
            // cleared, every URL falls through to normal loading.
            outer = new WeakReference<>(selectPhotoFragment);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            SelectPhotoFragment v = outer.get();
            if (v != null && !v.released) {
                // The exact home URL, trailing slash included, is consumed (true) so the WebView
                // does not load it, and the picker reloads through onPageScrolled instead.
                if (url.equalsIgnoreCase("https://www.instagram.com/")) {
                    v.onPageScrolled();
                    return true;
                } else if (url.startsWith("https://instagram.com/oauth")) {
                    v.hideProgress();
                }
            }
            return false;
        }
    }

    @Override
    public void gotAlbum(Album album) {
        // After release the album is dropped, but the hand-off to the other source still happens.
        if (released) {
            transmitToOtherSource();
            return;
        }
        // A null album keeps the previously set currentAlbum.
        if (album != null) {
            this.currentAlbum = album;
        }
        hideProgress();
        transmitToOtherSource();
    }

    @Override
    public boolean onPageScrolled() {
        if (parentActivity.providers == null) {
            Log.e(TAG, "onPageScrolled--->providers==null!");
            return false;
        }
        if (!isAdded()) {
            return false;
        }
        // The banner is initialised before super runs and is updated only when super reports
        // success.
        if (pbHelper != null) {
            pbHelper.initBannerForPhotoBook();
        }

        boolean bRtn = super.onPageScrolled();

        if (bRtn) {
            if (pbHelper != null) {
                pbHelper.updateBanner(mBinding.layoutBannerPremade);
            }
        }

        return bRtn;
    }

    @Override
    public void showBottomBarWithCamera() {
        if (mSelectPhotoBottomBar != null) {
            // Visible when there is no parent activity, or when the parent neither hides the bar
            // nor is outside V2 mode; in every other case the bar is gone.
            if (parentActivity == null
                    || (!parentActivity.isHideBottomBar() && parentActivity.isSelectPhotoV2Mode())) {
                mSelectPhotoBottomBar.setVisibility(View.VISIBLE);
                mSelectPhotoBottomBar.setBackgroundResource(R.color.clrWhite);
                TextView photosSelectAll = (TextView) mSelectPhotoBottomBar.findViewById(R.id.photos_select_all);
                if (photosSelectAll != null) {
                    photosSelectAll.setVisibility(View.GONE);
                }
                ImageView fullScreenView = (ImageView) mSelectPhotoBottomBar.findViewById(R.id.full_screen_view);
                if (fullScreenView != null) {
                    fullScreenView.setVisibility(View.GONE);
                }
                View iconCam = mSelectPhotoBottomBar.findViewById(R.id.take_photo);
                if (iconCam != null) {
                    iconCam.setVisibility(View.GONE);
                }
                // Select-all, full-screen and camera controls are hidden, while the separator line
                // is forced visible.
                View line = mSelectPhotoBottomBar.findViewById(R.id.LinearLayout_seperator_line);
                if (line != null) {
                    line.setVisibility(View.VISIBLE);
                }
            } else {
                mSelectPhotoBottomBar.setVisibility(View.GONE);
            }
        }
    }
}

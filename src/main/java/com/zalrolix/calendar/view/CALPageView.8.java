package com.zalrolix.calendar.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.api.services.drive.model.File;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALHttpHelper;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import org.json.JSONObject;

public class CALPageView extends FrameLayout implements CALImageTouchView.OnImageTappedListener, CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {
    protected static final String TAG;
    protected PageLoadingListener pageLoadingListener;

    /**
     * Loads one slot's image. isReload is false on the first attempt and true when a refreshed
     * Google URL is retried, so each photo gets at most one refetch and a second failure goes
     * straight to the failure branch.
     */
    private void loadPhotoImage(final CALPhotoSlot photoSlot, final FrameLayout.LayoutParams finalNewLayoutParam, final CALImageTouchView imageTouchView, final CALPhoto photo, final FPNonViewAware imageViewAware, final String uri, final boolean isLocalPhoto, final boolean isReload) {

        FPImageLoader.getInstance().displayImage(uri, imageViewAware, isLocalPhoto ? this.optionsLocal : this.options, new FPSimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (pageLoadingListener != null) {
                    pageLoadingListener.onImageLoadingStarted(CALPageView.this, photoSlot);
                }
                super.onLoadingStarted(imageUri, view);
                // The placeholder is shown only while the view is not in MATRIX mode.
                if (imageTouchView.getScaleType() != ImageView.ScaleType.MATRIX) {
                    // Show a loading placeholder icon sized to at most half the slot height
                    Drawable d = getResources().getDrawable(R.drawable.cal_ic_action_load_photo_green);
                    Rect boundRect = new Rect();
                    // Placeholder width is half the slot height, capped at the drawable's
                    // intrinsic width, with the aspect ratio kept. For a 96x96 icon, a slot height
                    // of 300 gives 96x96 and a slot height of 100 gives 50x50.
                    boundRect.right = finalNewLayoutParam.height / 2;
                    boundRect.right = boundRect.right > d.getIntrinsicWidth() ? d.getIntrinsicWidth() : boundRect.right;
                    boundRect.bottom = (boundRect.right * d.getIntrinsicHeight()) / d.getIntrinsicWidth();
                    d.setBounds(boundRect);
                    imageTouchView.setImageDrawable(d);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                // Only Google Photos (Source.Picasa) and Google Drive items can get a fresh URL.
                // Every other source, and any failed retry, reports failure right away.
                if (photo.getSelectedPhoto() != null && (photo.getSelectedPhoto().source == Source.Picasa || photo.getSelectedPhoto().source == Source.GoogleDrive) && !isReload) {
                    if (photo.getSelectedPhoto().source == Source.Picasa) {
                        reLoadGooglePhotoFromPhotoId(photoSlot, finalNewLayoutParam, imageTouchView, photo, imageViewAware, uri, isLocalPhoto, new ReloadPhotoCallback() {
                            @Override
                            public void onLoadFailed() {
                                if (pageLoadingListener != null) {
                                    pageLoadingListener.onImageLoadingFailed(CALPageView.this, photoSlot);
                                }
                                CALPageView.this.onPhotoLoadComplete(photoSlot.pslotName);
                            }
                        });
                    } else if (photo.getSelectedPhoto().source == Source.GoogleDrive) {
                        reloadGoogleDriveFromPhotoId(photoSlot, finalNewLayoutParam, imageTouchView, photo, imageViewAware, uri, isLocalPhoto, new ReloadPhotoCallback() {
                            @Override
                            public void onLoadFailed() {
                                if (pageLoadingListener != null) {
                                    pageLoadingListener.onImageLoadingFailed(CALPageView.this, photoSlot);
                                }
                                CALPageView.this.onPhotoLoadComplete(photoSlot.pslotName);
                            }
                        });
                    }
                } else {
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onImageLoadingFailed(CALPageView.this, photoSlot);
                    }
                    CALPageView.this.onPhotoLoadComplete(photoSlot.pslotName);
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                // The listener may be called off the UI thread, and the view updates below must
                // run on the main thread.
                AppInfo.getApplication().postInMainQuery(new Runnable() {
                    @Override
                    public void run() {
                        // An empty uri or a null bitmap is treated as a failed load.
                        if (!TextUtils.isEmpty(imageUri) && loadedImage != null) {
                            resetImageTouchView(imageTouchView, loadedImage);
                            if (needShowWarnBtn) {
                                refreshWarningBtn(photoSlot);
                            }
                            if (pageLoadingListener != null) {
                                pageLoadingListener.onImageLoadingComplete(loadedImage, CALPageView.this, photoSlot);
                            }
                            CALPageView.this.onPhotoLoadComplete(photoSlot.pslotName);
                        } else if (pageLoadingListener != null) {
                            pageLoadingListener.onImageLoadingFailed(CALPageView.this, photoSlot);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reports failure only. On success the reload path calls loadPhotoImage again with the new
     * URL.
     */
    interface ReloadPhotoCallback {
        void onLoadFailed();
    }

    private void reLoadGooglePhotoFromPhotoId(final CALPhotoSlot photoSlot, final FrameLayout.LayoutParams finalNewLayoutParam, final CALImageTouchView imageTouchView, final CALPhoto photo, final FPNonViewAware imageViewAware, final String originImageUrl, final boolean isLocalPhoto, final ReloadPhotoCallback reloadPhotoCallback) {
        // This catch covers only posting the task. Errors inside the task are handled in the inner
        // try.
        try {
            AppInfo.getApplication().postInBackground(new Runnable() {
                @Override
                public void run() {
                    boolean isConverted = false;
                    try {
                        // Refreshes an expired token before the request. If it is still invalid
                        // afterwards, the request is skipped and the finally block reports
                        // failure.
                        if (!GoogleAPIProvider.getInstance().isTokenValid()) {
                            GoogleAPIProvider.getInstance().generateNewAccessToken();
                        }
                        CALPhotoItem pi = photo.getSelectedPhoto();
                        if (pi != null && GoogleAPIProvider.getInstance().isTokenValid()) {
                            JSONObject jsonObject =
                                    CALHttpHelper.get_clouddrive("https://photoslibrary.googleapis.com/v1/mediaItems/" + pi.getPhotoId(),
                                            GoogleAPIProvider.getInstance().getUserToken(), null);
                            if (jsonObject != null) {
                                String bUrl = jsonObject.getString("baseUrl");
                                JSONObject dimen = jsonObject.getJSONObject("mediaMetadata");
                                // Asks for the full-size image, e.g. baseUrl with width 4032 and
                                // height 3024 gives baseUrl + "=w4032-h3024". The preview and
                                // thumbnail below use fixed 800 and 256 bounds.
                                String uri = TextUtils.concat(bUrl, "=w", dimen.getString("width"), "-", "h", dimen.getString("height")).toString();
                                if (TextUtils.isEmpty(uri)) {
                                    return;
                                }
                                if (pi != null) {
                                    pi.uri = uri;
                                    pi.preview = TextUtils.concat(bUrl, "=w800-h800").toString();
                                    pi.thumbnail = TextUtils.concat(bUrl, "=w256-h256").toString();
                                    pi.saveToFile();
                                }
                                String selectedUrl = isShowThumbnail() ? pi.thumbnail : pi.preview;
                                // If the refreshed URL equals the one that just failed, loading it
                                // again would only repeat the failure, so it falls through to the
                                // failure callback.
                                if (!TextUtils.equals(originImageUrl, selectedUrl)) {
                                    isConverted = true;
                                    final String newUri = selectedUrl;
                                    AppInfo.getApplication().postInMainQuery(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadPhotoImage(photoSlot, finalNewLayoutParam, imageTouchView, photo, imageViewAware, newUri, isLocalPhoto, true);
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every path that did not hand a new URL to loadPhotoImage. That
                        // covers no token, a null response, an empty uri (the early return still
                        // reaches this finally), an unchanged URL and exceptions. The failure
                        // callback therefore fires exactly once, on the main thread.
                        if (!isConverted) {
                            AppInfo.getApplication().postInMainQuery(new Runnable() {
                                @Override
                                public void run() {
                                    if (reloadPhotoCallback != null) {
                                        reloadPhotoCallback.onLoadFailed();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reloadGoogleDriveFromPhotoId(final CALPhotoSlot photoSlot, final FrameLayout.LayoutParams finalNewLayoutParam, final CALImageTouchView imageTouchView, final CALPhoto photo, final FPNonViewAware imageViewAware, final String originImageUrl, final boolean isLocalPhoto, final ReloadPhotoCallback reloadPhotoCallback) {
        AppInfo.getApplication().postInBackground(new Runnable() {
            @Override
            public void run() {
                boolean isConverted = false;
                CALPhotoItem pi = photo.getSelectedPhoto();
                if (pi != null) {
                    GoogleAPIProvider.GoogleDriveService service = GoogleAPIProvider.getInstance().getGoogleDriveService();
                    if (service != null) {
                        try {
                            File file = service.mService.files().get(pi.getPhotoId())
                                    .setFields("kind,id,name,mimeType,parents,webContentLink,thumbnailLink,createdTime,md5Checksum,size,imageMediaMetadata(width,height)")
                                    .execute();

                            if (file != null) {
                                pi.preview = file.getThumbnailLink();
                                pi.thumbnail = pi.preview;
                                // Drive thumbnail links ending in "=s220" get a larger preview.
                                // For example, "...abc=s220" becomes "...abc=s640". Other links
                                // keep the thumbnail as the preview.
                                if (pi.thumbnail != null && pi.thumbnail.endsWith("=s220")) {
                                    int i = pi.thumbnail.lastIndexOf("s220");
                                    pi.preview = pi.thumbnail.substring(0, i) + "s640";
                                }
                                // The download URL embeds the current access token, so it is saved
                                // with whatever token was valid at this moment.
                                pi.uri = String.format("https://www.googleapis.com/drive/v3/files/%s?alt=media&access_token=%s", file.getId(), GoogleAPIProvider.getInstance().getUserToken());
                                String selectedUrl = isShowThumbnail() ? pi.thumbnail : pi.preview;
                                if (!TextUtils.equals(originImageUrl, selectedUrl)) {
                                    isConverted = true;
                                    final String newUri = selectedUrl;
                                    AppInfo.getApplication().postInMainQuery(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadPhotoImage(photoSlot, finalNewLayoutParam, imageTouchView, photo, imageViewAware, newUri, isLocalPhoto, true);
                                        }
                                    });

                                }
                                // Saves the rewritten URLs even when the selected URL did not
                                // change.
                                pi.saveToFile();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Same rule as the Google Photos path: failure is reported only when no retry was
                // dispatched, including when pi or the Drive service is null or the request
                // throws.
                if (!isConverted) {
                    AppInfo.getApplication().postInMainQuery(new Runnable() {
                        @Override
                        public void run() {
                            if (reloadPhotoCallback != null) {
                                reloadPhotoCallback.onLoadFailed();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Subclasses may override this. The default leaves the slot transparent.
     */
    protected void updatePhotoSlotBackgroundColor(CALImageTouchView imageTouchView) {
        imageTouchView.setBackgroundColor(Color.TRANSPARENT);
    }

    protected int getGrayBg() {
        // Inner pages and covers use different gray backgrounds.
        if (page.isInnerPage()) {
            return getResources().getColor(R.color.page_gray_bg);
        } else {
            return getResources().getColor(R.color.cover_gray_bg);
        }
    }

    protected CALPage page;
    protected CALPhotoBook photoBook;
    protected int width;
    protected int halfHeight;
    protected WDPageViewFlag mFlag;
    protected boolean needShowWarnBtn = false;
    protected boolean isShowThumbnail = false;


    /**
     * Builds the edit helper for a slot and returns null when the slot is null, the page has no
     * photo for it, or the view, bitmap or layout params are missing. The bitmap is set on the
     * view even when null is returned.
     */
    protected CALPhotoEditHelper getSlotEditHelper(CALPhotoSlot slot, CALImageTouchView imageTouchView, Bitmap slotBitmap) {
        if (slot == null) {
            Log.e(TAG, "getSlotEditHelper: photoSlot == null");
            return null;
        }
        FrameLayout.LayoutParams finalNewLayoutParam = getLayoutParamsBySlot(slot);
        CALPhoto galleryPhoto = page.getPhoto(slot.pslotName);
        if (galleryPhoto != null) {
            CALPhotoItem selectPhoto = photoBook.getItemByPhotoId(galleryPhoto.getItemID());
            if (imageTouchView != null) {
                imageTouchView.setImageBitmap(slotBitmap);
            }
            if (selectPhoto != null) {
                // Copies face data from the book's item so fitting can take eye center and faces
                // into account.
                galleryPhoto.setmEyeCenter(new PointF((float) selectPhoto.eyeCenterX, (float) selectPhoto.eyeCenterY));
                galleryPhoto.setFaces(selectPhoto.faces);
                galleryPhoto.setTotalFace(selectPhoto.totalFace);
            }
            if (imageTouchView != null && slot != null && slotBitmap != null && finalNewLayoutParam != null && galleryPhoto != null) {
                CALPhotoEditHelper editHelper = new CALPhotoEditHelper();
                editHelper.setWDPage(page);
                editHelper.setViewSize(new SizeF(finalNewLayoutParam.width, finalNewLayoutParam.height));
                // Bleeding is computed against the page size width x halfHeight, in spine mode
                // only when a flag is set and marks a spine view.
                editHelper.setBleeding(page.generateBleeding(slot.pslotName, new SizeF(width, halfHeight), mFlag != null && mFlag.isSpineView));
                editHelper.setFrameSize(new SizeF(finalNewLayoutParam.width, finalNewLayoutParam.height));
                // An empty id is used when the photo has no selected item.
                editHelper.setBitmap(new CALPhotoEditHelperBase.BitmapObject(galleryPhoto.getSelectedPhoto() == null ? "" : galleryPhoto.getSelectedPhoto().getItemID(), slotBitmap.getWidth(), slotBitmap.getHeight()));
                editHelper.setUrl(galleryPhoto.getSelectedPhoto().getPreview());
                editHelper.setBitmapOrgSize(new SizeF(galleryPhoto.getSelectedPhoto().getImageWidth(), galleryPhoto.getSelectedPhoto().getImageHeight()));
                // The order is fit-init, then apply the stored relative meta, then fit-init again,
                // then applyNoBlankLimit. The stored meta is therefore adjusted by both fitting
                // and the limit before it is compared.
                updatePhotoEditHelperFitInit(slot, galleryPhoto, editHelper);
                editHelper.setRelativeMeta(galleryPhoto.getEditInfo());
                updatePhotoEditHelperFitInit(slot, galleryPhoto, editHelper);
                editHelper.applyNoBlankLimit();
                // Writes the adjusted meta back only when it differs from the stored edit info.
                if (!editHelper.isMetaFullEqual(editHelper.getRelativeMeta(),
                        galleryPhoto.getEditInfo())) {
                    galleryPhoto.setEditInfo(editHelper.getRelativeMeta());
                }
                return editHelper;
            }
        }
        return null;
    }
}

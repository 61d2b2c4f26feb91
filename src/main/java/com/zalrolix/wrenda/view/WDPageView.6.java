package com.zalrolix.wrenda.view;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.api.services.drive.model.File;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.CoverModeHelper;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import java.util.HashMap;
import org.json.JSONObject;

public class WDPageView extends FrameLayout implements ImageTouchView.OnImageTappedListener, ImageTouchView.ImageChangedListener, ImageTouchView.PhotoEditListener {
    protected static final String TAG = WDPageView.class.getSimpleName();
    protected WDPage page;
    protected WDPageViewFlag mFlag;

    protected int height;
    protected boolean forbidAllTouch = false;//不接受任何touch事件，不管这些事件是不是给PageView的。
    protected HashMap<String, ImageView> photoSlotViews = new HashMap<>();
    protected boolean isSlotAdd = true;

    protected boolean needShowWarnBtn = false;
    protected boolean needShowAdd = true;
    protected boolean needDeleteMode = false;
    protected boolean needGrayPhotoSlotBg = false;

    protected boolean isShowThumbnail = false;

    protected ImageTouchView selected_image_touche_view = null;

    protected PageLoadingListener pageLoadingListener;

    /**
     * Creates or updates the view for one photo slot. It then shows the slot's photo, or an add
     * icon when the slot is empty. In delete mode only existing views are touched.
     */
    protected void refreshPhotoSlot(final WDPhotoSlot photoSlot, boolean deleteMode)
    {
        FrameLayout.LayoutParams finalNewLayoutParam = getLayoutParamsBySlot(photoSlot);

        ImageView imageView = photoSlotViews.get(photoSlot.pslotName);
        // In delete mode no view is created or re-laid out, so a slot that has no existing view
        // stops just below.
        if (!deleteMode) {
            if (imageView == null) {
                imageView = new ImageTouchView(getContext());
                ((ImageTouchView)imageView).setSlotName(photoSlot.pslotName);
                ((ImageTouchView)imageView).setPhotoEditListener(this);

                // When all touch is forbidden, each new slot view lets the parent intercept its
                // touch events.
                if (forbidAllTouch) {
                    ((ImageTouchView)imageView).setParentForceInterceptTouchEvent(true);
                }
                addView(imageView, finalNewLayoutParam);
                photoSlotViews.put(photoSlot.pslotName, imageView);
                imageView.setTag(photoSlot.pslotName);
                ((ImageTouchView)imageView).setWDPage(page);
                if (page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear) {
                    CoverModeHelper modeHelper = new CoverModeHelper(page, getFirstImageTouchView());
                    ((ImageTouchView)imageView).setChangeCoverModeListener(modeHelper);
                }
            } else {
                updateViewLayout(imageView, finalNewLayoutParam);
            }
        }

        if (imageView == null) {
            return;
        }
        // Raises the slot view above the page's other children.
        imageView.bringToFront();

        refreshDeleteImage(photoSlot);
        addWarningBtn(imageView, photoSlot);
        if (!(imageView instanceof ImageTouchView)) {
            Log.e(TAG, "refreshPhotoSlot--->imageView is not ImageTouchView");
            return;
        }

        final ImageTouchView imageTouchView = (ImageTouchView) imageView;
        // The first slot refreshed becomes the selected view. Later refreshes keep it and only
        // re-register this page as its image-change listener.
        if (selected_image_touche_view == null) {
            selected_image_touche_view = imageTouchView;
        }
        selected_image_touche_view.setImageChangeListener(this);
        final WDPhoto photo = page.getPhoto(photoSlot.pslotName);
        if (photo != null && photo.getSelectedPhoto() != null)
        {
            updatePhotoSlotBackgroundColor(imageTouchView);
            // isSlotAdd reflects only the most recently refreshed slot. It is false for a filled
            // slot, and true only for an empty slot on a page or cover.
            isSlotAdd = false;
            imageTouchView.setPhotoSlot(photoSlot);

            // Without a mask helper, the photo is bound and loaded from its URL. With one, the
            // existing view is refreshed instead of reloaded.
            if (imageTouchView.getMaskHelper() == null) {
                imageTouchView.setTag(photoSlot.pslotName);
                imageTouchView.setPhoto(photo);
                imageTouchView.enableGesture(true);
                imageTouchView.setOnImageTappedListener(this);
                imageTouchView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                FPViewScaleType scaleType = FPViewScaleType.fromImageView(imageTouchView);

                final FPNonViewAware imageViewAware = new FPNonViewAware(getProperImageSize(), scaleType);

                final String url = isShowThumbnail ? photo.getSelectedPhoto().getThumbnail() : photo.getSelectedPhoto().getPreview();
                boolean isLocalPhoto = FileUtil.isLocalPath(url);
                loadPhotoImage(photoSlot, finalNewLayoutParam, imageTouchView, photo, imageViewAware, url, isLocalPhoto,false);
            } else {
                refreshImageTouchView(imageTouchView);
                if (needShowWarnBtn) {
                    refreshWarningBtn(photoSlot);
                }
                refreshDeleteImage(photoSlot);
            }
        } else {
            isSlotAdd = false;

            // 为空时，显示添加图标
            if (page.getPageType() == WDPage.PageType.Page || page.getPageType() == WDPage.PageType.CoverFront
                    || page.getPageType() == WDPage.PageType.CoverRear) {
                BitmapDrawable drawable;
                isSlotAdd = true;
                if (needShowAdd) {
                    // Spine views never show the add icon.
                    if (mFlag == null || !mFlag.isSpineView) {
                        if (needDeleteMode) {
                            drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.ic_action_add_photo_gray);
                        }
                        else {
                            // The white icon is used on a dark page background, or on the gray
                            // background of a multi-slot page.
                            if (!page.isBgLight() || (needGrayPhotoSlotBg && isMultiPhotoSlot()))
                                drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.ic_action_add_photo_white);
                            else
                                drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.ic_action_add_photo);
                        }

                        // The icon width is half the slot height, capped at the drawable's
                        // intrinsic width, and the height keeps the icon's aspect ratio. For
                        // example, slot height 120 with a 96x72 icon gives 60x45, while slot
                        // height 300 gives 96x72.
                        Rect rect = new Rect();
                        rect.right = finalNewLayoutParam.height/2;
                        rect.right = rect.right > drawable.getIntrinsicWidth() ? drawable.getIntrinsicWidth() : rect.right;
                        rect.bottom = rect.right*drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth();
                        drawable.setBounds(rect);
                        imageTouchView.setImageDrawable(drawable);

                    } else {
                        imageTouchView.setImageDrawable(null);
                    }
                } else {
                    imageTouchView.setImageDrawable(null);
                }
                if (needGrayPhotoSlotBg && isMultiPhotoSlot())
                    imageTouchView.setBackgroundColor(getGrayBg());
                else
                    updatePhotoSlotBackgroundColor(imageTouchView);
            }

            imageTouchView.setLayoutParams(finalNewLayoutParam);
            imageTouchView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageTouchView.enableGesture(true);
            imageTouchView.setOnImageTappedListener(this);
            // Empty slots keep 2 dp of padding around the add icon.
            int pad = Utils.dipToPixels(2);
            imageTouchView.setPadding(pad, pad, pad, pad);
            // An empty slot has nothing to load, so it is reported complete at once when a
            // listener is set.
            if (pageLoadingListener != null)
                onPhotoLoadComplete(photoSlot.pslotName);
        }
    }

    /**
     * Loads uri into the slot through the shared image loader and reports start, completion and
     * failure to pageLoadingListener. isReLoad marks the single retry made after a Google source
     * fails.
     */
    private void loadPhotoImage(final WDPhotoSlot photoSlot, final FrameLayout.LayoutParams finalNewLayoutParam, final ImageTouchView imageTouchView,
                                final WDPhoto photo, final FPNonViewAware imageViewAware, String uri, boolean isLocalPhoto, final boolean isReLoad) {
        FPDisplayImageOptions optionsLocal;
        optionsLocal = getOptionsLocal(uri, photo.getSelectedPhoto().itemstampPhotoLatestModified);
        // Local paths use options built from the URI and the item's last-modified stamp. Remote
        // URLs use the shared options.
        FPImageLoader.getInstance().displayImage(uri, imageViewAware, isLocalPhoto ? optionsLocal : options, new FPSimpleImageLoadingListener(){
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (pageLoadingListener != null)
                    pageLoadingListener.onImageLoadingStarted(WDPageView.this, photoSlot);
                super.onLoadingStarted(imageUri, view);
                // Once the view uses the MATRIX scale type, its current content is kept. The
                // loading icon replaces content only in the other scale types.
                if (imageTouchView.getScaleType() != ImageView.ScaleType.MATRIX) {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_action_load_photo_green);
                    Rect rect = new Rect();
                    // Same sizing as the add icon: half the slot height, capped at the intrinsic
                    // width, with the aspect ratio kept.
                    rect.right = finalNewLayoutParam.height/2;
                    rect.right = rect.right > drawable.getIntrinsicWidth() ? drawable.getIntrinsicWidth() : rect.right;
                    rect.bottom = rect.right*drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth();
                    drawable.setBounds(rect);
                    imageTouchView.setImageDrawable(drawable);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                // Google Photos and Drive URLs can stop working, so a failed load from those
                // sources fetches fresh URLs and tries once more. isReLoad is true on that second
                // attempt, which stops further retries and reports the failure directly.
                if (photo.getSelectedPhoto() != null && (photo.getSelectedPhoto().source == Source.Picasa || photo.getSelectedPhoto().source == Source.GoogleDrive)
                        && !isReLoad) {
                    if (photo.getSelectedPhoto().source == Source.Picasa) {
                        reLoadGooglePhotoFromPhotoId(photoSlot, finalNewLayoutParam, imageTouchView, photo, imageViewAware, uri, isLocalPhoto, new ReloadPhotoCallback() {
                            @Override
                            public void onLoadFailed() {
                                if (pageLoadingListener != null)
                                    pageLoadingListener.onImageLoadingFailed(WDPageView.this, photoSlot);
                                onPhotoLoadComplete(photoSlot.pslotName);
                            }
                        });
                    } else if (photo.getSelectedPhoto().source == Source.GoogleDrive) {
                        reloadGoogleDriveFromPhotoId(photoSlot, finalNewLayoutParam, imageTouchView, photo, imageViewAware, uri, isLocalPhoto, new ReloadPhotoCallback() {
                            @Override
                            public void onLoadFailed() {
                                if (pageLoadingListener != null)
                                    pageLoadingListener.onImageLoadingFailed(WDPageView.this, photoSlot);
                                onPhotoLoadComplete(photoSlot.pslotName);
                            }
                        });
                    }
                } else {
                    if (pageLoadingListener != null)
                        pageLoadingListener.onImageLoadingFailed(WDPageView.this, photoSlot);
                    onPhotoLoadComplete(photoSlot.pslotName);
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                // View and listener updates from the loader callback are posted to the main
                // thread.
                PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                    @Override
                    public void run() {
                        // An empty URI or a null bitmap is passed to the listener as a failure.
                        // onPhotoLoadComplete is not called on this branch.
                        if (!TextUtils.isEmpty(imageUri) && loadedImage != null) {
                            resetImageTouchView(imageTouchView, loadedImage);
                            if (needShowWarnBtn) {
                                refreshWarningBtn(photoSlot);
                            }
                            if (pageLoadingListener != null)
                                pageLoadingListener.onImageLoadingComplete(loadedImage, WDPageView.this, photoSlot);
                            onPhotoLoadComplete(photoSlot.pslotName);
                        } else {
                            if (pageLoadingListener != null)
                                pageLoadingListener.onImageLoadingFailed(WDPageView.this, photoSlot);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs in the background: fetches fresh base URLs for a Google Photos item, saves them on the
     * item, and posts one retried load. If that is not possible, the callback reports failure on
     * the main thread.
     */
    private void reLoadGooglePhotoFromPhotoId(final WDPhotoSlot photoSlot, final FrameLayout.LayoutParams finalNewLayoutParam, final ImageTouchView imageTouchView,
                                              final WDPhoto photo, final FPNonViewAware imageViewAware,
                                              final String originImageUrl, final boolean isLocalPhoto, final ReloadPhotoCallback reloadPhotoCallback) {
        try {
            PurpleRainApp.getLastInstance().postInBackground(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccess = false;
                    try {
                        // An invalid token is regenerated first. If it is still invalid
                        // afterwards, no request is made and the finally block reports failure.
                        if (!GoogleAPIProvider.getInstance().isTokenValid()) {
                            GoogleAPIProvider.getInstance().generateNewAccessToken();
                        }
                        WDPhotoItem photoItem = photo.getSelectedPhoto();
                        if (photoItem != null && GoogleAPIProvider.getInstance().isTokenValid()) {
                                try {
                                    JSONObject jsonObject = HttpHelper.get_clouddrive(new StringBuilder()
                                                    .append("https://photoslibrary.googleapis.com/v1/mediaItems/")
                                                    .append(photoItem.getPhotoId()).toString(),
                                            GoogleAPIProvider.getInstance().getUserToken(), null);
                                    if (jsonObject != null) {
                                        String baseUrl = jsonObject.getString("baseUrl");
                                        JSONObject mediaMetadata = jsonObject.getJSONObject("mediaMetadata");
                                        // The full-size URI asks for the item at its stored
                                        // dimensions. For example, width 4032 and height 3024 give
                                        // baseUrl + "=w4032-h3024". The preview and thumbnail ask
                                        // for at most 800 and 256 pixels per side.
                                        String uri = new StringBuilder().append(baseUrl)
                                                .append("=")
                                                .append("w").append(mediaMetadata.getString("width"))
                                                .append("-")
                                                .append("h").append(mediaMetadata.getString("height"))
                                                .toString();
                                        if (!TextUtils.isEmpty(uri)) {
                                            if (photoItem != null) {
                                                photoItem.uri = uri;
                                                String preview = baseUrl+"=w800-h800";
                                                String thumbnail = baseUrl+"=w256-h256";
                                                photoItem.preview = preview;
                                                photoItem.thumbnail = thumbnail;
                                                photoItem.saveToFile();
                                            }
                                            final String newUri = isShowThumbnail() ? photoItem.thumbnail : photoItem.preview;
                                            // If the refreshed URL equals the one that just
                                            // failed, loading it again would fail the same way, so
                                            // nothing is posted and failure is reported instead.
                                            if (!TextUtils.equals(originImageUrl, newUri)) {
                                                isSuccess = true;
                                                PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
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
                                }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    finally {
                        // isSuccess is set only after a new load has been posted. Every path
                        // therefore ends in exactly one of two outcomes, a retried load or the
                        // failure callback, even when an exception is thrown.
                        if (!isSuccess) {
                            PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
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
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs in the background: reads the Drive file's thumbnail link, derives the preview and full
     * URIs, saves them on the item, and posts one retried load. Otherwise the callback reports
     * failure on the main thread.
     */
    private void reloadGoogleDriveFromPhotoId(final WDPhotoSlot photoSlot, final FrameLayout.LayoutParams finalNewLayoutParam, final ImageTouchView imageTouchView,
                                              final WDPhoto photo, final FPNonViewAware imageViewAware,
                                              final String originImageUrl, final boolean isLocalPhoto, final ReloadPhotoCallback reloadPhotoCallback) {
        PurpleRainApp.getLastInstance().postInBackground(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                WDPhotoItem photoItem = photo.getSelectedPhoto();
                if (photoItem != null) {
                    GoogleAPIProvider.GoogleDriveService driveService =  GoogleAPIProvider.getInstance().getGoogleDriveService();
                    if (driveService != null) {
                        try {
                            File file = driveService.mService.files().get(photoItem.getPhotoId())
                                    .setFields("kind,id,name,mimeType,parents,webContentLink,thumbnailLink,createdTime,md5Checksum,size,imageMediaMetadata(width,height)")
                                    .execute();
                            if (file != null) {
                                // Preview and thumbnail both start as the Drive thumbnail link.
                                photoItem.preview = photoItem.thumbnail = file.getThumbnailLink();
                                // A thumbnail link ending in "=s220" is rewritten to end in
                                // "=s640" for the preview. Any other link leaves the preview equal
                                // to the thumbnail. Because endsWith matched, lastIndexOf finds
                                // that trailing "s220".
                                if (photoItem.thumbnail != null && photoItem.thumbnail.endsWith("=s220")) {
                                    int index = photoItem.thumbnail.lastIndexOf("s220");
                                    photoItem.preview = photoItem.thumbnail.substring(0, index)+"s640";
                                }
                                // The full URI downloads the file content with the current token
                                // carried as a query parameter.
                                photoItem.uri = String.format("https://www.googleapis.com/drive/v3/files/%s?alt=media&access_token=%s", file.getId(), GoogleAPIProvider.getInstance().getUserToken());
                                final String newUri = isShowThumbnail() ? photoItem.thumbnail : photoItem.preview;
                                if (!TextUtils.equals(originImageUrl, newUri)) {
                                    isSuccess = true;
                                    PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadPhotoImage(photoSlot, finalNewLayoutParam, imageTouchView, photo, imageViewAware, newUri, isLocalPhoto, true);
                                        }
                                    });
                                }
                                photoItem.saveToFile();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // As in the Google Photos reload, the failure callback runs unless a retried load
                // was posted, including after an exception.
                if (!isSuccess) {
                    PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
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
     * Only failure is reported here. A successful reload continues through loadPhotoImage with
     * isReLoad true.
     */
    interface ReloadPhotoCallback {
        void onLoadFailed();
    }

    /**
     * Transparent by default. The method is protected so a subclass can give slots a different
     * background.
     */
    protected void updatePhotoSlotBackgroundColor(ImageTouchView imageTouchView) {
        imageTouchView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Inner pages and covers use different gray colors behind empty slots.
     */
    protected int getGrayBg() {
        if (page.isInnerPage())
            return getResources().getColor(R.color.page_gray_bg);
        else
            return getResources().getColor(R.color.cover_gray_bg);
    }

}

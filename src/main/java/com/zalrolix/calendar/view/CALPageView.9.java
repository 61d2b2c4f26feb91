package com.zalrolix.calendar.view;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.mode.CALTemplateMatcher;
import com.zalrolix.calendar.workflow.pages.changelayout.CALChangeLayoutActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALDeleteImageView;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Page view that keeps one image view per photo slot, keyed by slot name, and an optional delete
 * overlay per slot under the same key.
 */
public class CALPageView extends FrameLayout implements CALImageTouchView.OnImageTappedListener, CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {
    protected static final String TAG;
    
    
    /**
     * Keyed by pslotName; refreshDeleteImage reads its size to decide whether the delete hint text
     * shows.
     */
    protected HashMap<String, ImageView> photoSlotViews = new HashMap<String, ImageView>();
    protected HashMap<String, RelativeLayout> photoSlotDeleteViews = new HashMap<String, RelativeLayout>();

    protected CALPhotoBook photoBook;
    protected CALPage page;
    protected WDPageViewFlag mFlag;
    protected boolean needShowWarnBtn = false;
    protected int width, halfHeight;
    protected boolean needDeleteMode = false;

    protected boolean isShowThumbnail = false;

    /**
     * Cleared on the first delete tap so that further taps are ignored until something sets it
     * back to true.
     */
    protected boolean m_bEnableDeleteImageButton = true;



    /**
     * Applies a freshly loaded bitmap to the view; face detection is redone first only while a
     * layout change is in progress.
     */
    protected void resetImageTouchView(CALImageTouchView imageTouchView, Bitmap loadedImage) {

        imageTouchView.setScaleType(ImageView.ScaleType.MATRIX);
        CALPhotoSlot photoSlot = imageTouchView.getPhotoSlot();

        final FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) getLayoutParamsBySlot(photoSlot);
        // A slot with no photo on the page gets no bitmap at all.
        CALPhoto photo = page.getPhoto(photoSlot.pslotName);
        if (photo == null) {
            return;
        }
        final CALPhotoItem photoItem = photoBook.getItemByItemID(photo.getItemID());
        if (CALChangeLayoutActivity.isChangeLayout && photoItem != null) {
            CALPhotoItem selectedPhoto = photo.getSelectedPhoto();
            String itemId = null;
            // These locals shadow the width field; they stay null/0 when there is no selected
            // photo, and that empty BitmapObject is still passed on.
            int width = 0, height = 0;
            if (selectedPhoto != null) {
                CALPhotoItem selectedPhoto1 = photo.getSelectedPhoto();
                itemId = selectedPhoto1.getItemID();
                width = selectedPhoto1.getImageWidth();
                height = selectedPhoto1.getImageHeight();
            }

            // Final copies so that the anonymous receiver below can capture them.
            final CALPhotoSlot finalPhotoSlot = photoSlot;
            final CALPhoto finalPhoto = photo;
            final String finalSelectedPhotoItemId = itemId;
            final int finalSelectedPhotoWidth = width;
            final int finalSelectedPhotoHeight = height;
            // Faces are unknown and detection is still queued for this item, so loading waits for
            // the finish broadcast.
            if (photoItem.getTotalFace() == null && CALPBFaceDetectController.getInstance().isWaitForDetect(photoItem.getItemID())) {
                // 人脸检测未完成，等待检测完成的广播
                Log.d("resetImageTouchView，face_detect", "face detection freq--->slot = " + finalPhotoSlot.pslotName + ", not ready! itemId = " + photoItem.getItemID() + ", tempID = " + page.getLayoutTemplate().getTemplateUID());

                // The receiver stays registered until a broadcast carries this item's ID;
                // broadcasts for other items are ignored and leave it in place.
                LocalBroadcastManager.getInstance(AppInfo.getApplication()).registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String finish_item_id = intent.getStringExtra("item_id");
                        Log.d("resetImageTouchView，face_detect", "face detection freq--->slot = " + finalPhotoSlot.pslotName + ", is ready! item_id = " + finish_item_id + ", tempID = " + page.getLayoutTemplate().getTemplateUID());
                        if (!TextUtils.isEmpty(finish_item_id) && finish_item_id.equals(photoItem.getItemID())) {
                            LocalBroadcastManager.getInstance(AppInfo.getApplication()).unregisterReceiver(this);
                            // Detection runs before the bitmap is applied, so the view is built
                            // with the updated edit info.
                            page.forceEditInfoDoFaceDetection(finalPhotoSlot.pslotName, finalPhoto, new CALPhotoEditHelperBase.BitmapObject(finalSelectedPhotoItemId, finalSelectedPhotoWidth, finalSelectedPhotoHeight), true);
                            loadFaceOnImageTouchView(finalPhoto, imageTouchView, loadedImage, finalPhotoSlot, layoutParam);
                        }
                    }
                }, new IntentFilter("com.zalrolix.fplib.face_detection_finished"));
            } else if (photoItem.getTotalFace() != null) {
                // 人收到
                if (page.checkNeedDoFaceDetectAgain(photoSlot.pslotName, photo, new CALPhotoEditHelperBase.BitmapObject(itemId, width, height))) {
                    // Detection is redone only when the page reports that the stored result no
                    // longer fits this slot and photo.
                    page.forceEditInfoDoFaceDetection(photoSlot.pslotName, photo, new CALPhotoEditHelperBase.BitmapObject(itemId, width, height), true);
                }
                // Faces are known, so the bitmap loads at once whether or not detection was
                // redone.
                loadFaceOnImageTouchView(photo, imageTouchView, loadedImage, photoSlot, layoutParam);
            } else {
                // 人没收到
                loadFaceOnImageTouchView(photo, imageTouchView, loadedImage, photoSlot, layoutParam);
            }
        } else {
            // Outside a layout change, the stored face data is used as is.
            Log.d("resetImageTouchView，face_detect", "face detection freq--->slot = " + photoSlot.pslotName + ", OK! itemId = " + (photoItem == null ? "" : photoItem.getItemID()) + ", tempID = " + page.getLayoutTemplate().getTemplateUID());
            loadFaceOnImageTouchView(photo, imageTouchView, loadedImage, photoSlot, layoutParam);
        }
    }

    protected void loadFaceOnImageTouchView(CALPhoto photo, CALImageTouchView imageTouchView, Bitmap loadedImage, CALPhotoSlot photoSlot, FrameLayout.LayoutParams layoutParam) {
        // The bitmap is set first; the helper size below comes from this bitmap, not from the
        // item's original size.
        imageTouchView.setImageBitmap(loadedImage);
        doUpdateImageViewCheckingFaceDetection(imageTouchView, photoSlot, new CALPhotoEditHelperBase.BitmapObject(photo.getItemID(), loadedImage.getWidth(), loadedImage.getHeight()), layoutParam, photo);
    }

    // skipDisplay为true时只更新照片，不刷新布局和图片
    protected void doRefreshImageTouchView(CALImageTouchView imageTouchView, CALPhotoSlot photoSlot, boolean skipDisplay) {
        CALPhotoEditHelper helper = imageTouchView.getMaskHelper();

        // Without a mask helper or slot there is nothing to refit.
        if (helper == null || photoSlot == null) {
            return;
        }

        helper.setWDPage(page);
        final FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) getLayoutParamsBySlot(photoSlot);
        CALPhoto imageTouchPhoto = imageTouchView.getPhoto();
        if (imageTouchPhoto == null) {
            Log.e(TAG, "doRefreshImageTouchView--->photo==null! photoSlot = " + photoSlot);
            return;
        }
        // The page's photo is compared with the one the view holds, so edits or replacements made
        // elsewhere are picked up.
        CALPhoto photo = page.getPhoto(photoSlot.pslotName);
        boolean is_photo_change = false;
        if (photo != null && photo != imageTouchPhoto) {
            CALPhotoEditHelperBase.ImageMeta imageTouchMeta = imageTouchPhoto.getEditInfo();
            CALPhotoEditHelperBase.ImageMeta currentMeta = photo.getEditInfo();
            // Only different edit metas count as a change; a distinct object with equal meta does
            // not.
            if (null != imageTouchMeta && null != currentMeta && !helper.isMetaFullEqual(imageTouchMeta, currentMeta)) {
                is_photo_change = true;
                imageTouchView.setPhoto(photo);
                imageTouchPhoto = photo;
            }

            // 判断照片是否被替换过;
            if (!TextUtils.isEmpty(photo.getItemID()) && !TextUtils.isEmpty(imageTouchPhoto.getItemID()) && !photo.getItemID().equalsIgnoreCase(imageTouchPhoto.getItemID())) {
                is_photo_change = true;
                imageTouchView.setPhoto(photo);
            } else {
                // With no replacement, the photo on the view is used, and this may already be the
                // page photo adopted above.
                photo = imageTouchPhoto;
            }
        } else {
            photo = imageTouchPhoto;
        }

        // skipDisplay stops after the photo is synced: no layout update, no load, no refit.
        if (skipDisplay) {
            return;
        }
        updateViewLayout(imageTouchView, layoutParam);
        if (isSwapPhoto() || is_photo_change) {
            // The image loads at getProperImageSize rather than at the view's size, and is not
            // bound to the view.
            FPNonViewAware imageAware = new FPNonViewAware(getProperImageSize(), FPViewScaleType.fromImageView(imageTouchView));
            FPImageLoader.getInstance().displayImage(
                    isShowThumbnail ? photo.getSelectedPhoto().getThumbnail() : photo.getSelectedPhoto().getPreview(),
                    imageAware,
                    photo.getSelectedPhoto().getSource() == Source.Local
                            ? optionsLocal
                            : options,
                    new FPSimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri,
                                                     View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view, FPFailReason failReason) {
                            super.onLoadingFailed(imageUri, view,
                                    failReason);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, final Bitmap loadedImage) {
                            // The bitmap is applied in a Runnable passed to postInMainQuery, not
                            // directly in the loader callback.
                            AppInfo.getApplication().postInMainQuery(new Runnable() {
                                @Override
                                public void run() {
                                    resetImageTouchView(imageTouchView, loadedImage);
                                    if (needShowWarnBtn) {
                                        refreshWarningBtn(photoSlot);
                                    }
                                }
                            });

                        }
                    });

        } else {
            CALPhotoEditHelperBase.BitmapObject currentBitmap = helper.getBitmap();
            // Float division, so a zero height yields Infinity or NaN rather than an exception.
            float currentRatio = (float) currentBitmap.getWidth() / currentBitmap.getHeight();
            CALPhotoEditHelperBase.BitmapObject objectSize = new CALPhotoEditHelperBase.BitmapObject(photo.getSelectedPhoto().getItemID(), photo.getSelectedPhoto().getImageWidth(), photo.getSelectedPhoto().getImageHeight());
            float objectRatio = (float) objectSize.getWidth() / objectSize.getHeight();
            // 如果新的图片的比例和原来的比例不一样，当前图片可能会是旧图片
            if (!currentBitmap.isEmpty() && !objectSize.isEmpty() && Math.abs(currentRatio - objectRatio) > 0.01f && (currentBitmap.getWidth() != objectSize.getWidth() || currentBitmap.getHeight() != objectSize.getHeight())) {
                // The stale size is overwritten only when both item IDs are known and differ; the
                // pixels themselves are not reloaded here.
                if (!TextUtils.isEmpty(currentBitmap.getItemID()) && !TextUtils.isEmpty(objectSize.getItemID()) && !currentBitmap.getItemID().equalsIgnoreCase(objectSize.getItemID())) {
                    try {
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Picture smaller", "Picture smaller", "olditemid=" + currentBitmap.getItemID() + ", itemid=" + objectSize.getItemID() + ", book=" + photoBook.getUUID() + ", " + CALPreference.getInstallID(), 1L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    currentBitmap.setWidth(objectSize.getWidth());
                    currentBitmap.setHeight(objectSize.getHeight());
                }
            }
            doUpdateImageViewCheckingFaceDetection(imageTouchView, photoSlot, currentBitmap, layoutParam, photo);
        }
    }

    protected void doUpdateImageViewCheckingFaceDetection(CALImageTouchView imageTouchView, CALPhotoSlot photoSlot, CALPhotoEditHelperBase.BitmapObject bitmap, FrameLayout.LayoutParams layoutParam, CALPhoto photo) {
        // Face data is copied from the book item onto the photo before validation, so it sticks
        // even if the refit below is skipped.
        CALPhotoItem photoItem = photoBook.getItemByItemID(photo.getItemID());
        if (photoItem != null) {
            photo.setmEyeCenter(new PointF((float) photoItem.eyeCenterX, (float) photoItem.eyeCenterY));
            photo.setFaces(photoItem.faces);
            photo.setTotalFace(photoItem.totalFace);
        }
        // Any missing input or non-positive size leaves the view's current helper in place; this
        // is only reported.
        if (null == imageTouchView || photoSlot == null || bitmap == null || null == layoutParam || null == photo || layoutParam.width <= 0 || layoutParam.height <= 0 || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            try {

                CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Bitmap width = 0 || height = 0", "WDPageView", "account=" + CALPreference.getInstallID() + ", cartID=" + CALPBCart.getInstance().getGuid() + " itemId= " + (photoItem == null ? null : photoItem.getItemID()), 1L);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        CALPhotoEditHelper initMaskHelper = new CALPhotoEditHelper();
        initMaskHelper.setWDPage(page);
        initMaskHelper.setViewSize(new SizeF(layoutParam.width, layoutParam.height));
        // Bleeding uses the page size (width, halfHeight), not the slot size; the spine flag
        // counts only when mFlag is set.
        initMaskHelper.setBleeding(page.generateBleeding(photoSlot.pslotName, new SizeF(width, halfHeight), mFlag != null && mFlag.isSpineView));
        initMaskHelper.setFrameSize(new SizeF(layoutParam.width, layoutParam.height));
        initMaskHelper.setBitmap(bitmap);
        initMaskHelper.setUrl(photo.getSelectedPhoto().getPreview());
        initMaskHelper.setBitmapOrgSize(new SizeF(photo.getSelectedPhoto().getImageWidth(), photo.getSelectedPhoto().getImageHeight()));

        // The stored edit meta is applied between the two fit-init updates; changing this order
        // changes the resulting meta.
        updatePhotoEditHelperFitInit(photoSlot, photo, initMaskHelper);
        initMaskHelper.setRelativeMeta(photo.getEditInfo());
        updatePhotoEditHelperFitInit(photoSlot, photo, initMaskHelper);
        // Afterwards the image covers the frame with no blank area.
        initMaskHelper.applyNoBlankLimit();

        // This applies only to a front cover with a single slot, a photo in fit-init mode, and
        // either no template or one that supports enlarge mode.
        if (page.getPageType() == CALPage.PageType.CoverFront && !isMultiPhotoSlot() && photo.getEditInfo() != null && photo.getEditInfo().fit_init && (page.getLayoutTemplate() == null || page.getLayoutTemplate().isSupportEnlargeMode())) {
            // If the fitted image touches the page border, fit-init is turned off on both the
            // photo and the helper, and the no-blank limit is applied again.
            if (initMaskHelper.checkCoverHitPageBorderWhenFitinit()) {
                photo.getEditInfo().fit_init = false;
                initMaskHelper.setFitInit(false);
                initMaskHelper.applyNoBlankLimit();
            }
        }

        // The photo's edit info is replaced only when the refit changed it.
        if (!initMaskHelper.isMetaFullEqual(initMaskHelper.getRelativeMeta(), photo.getEditInfo())) {
            photo.setEditInfo(initMaskHelper.getRelativeMeta());
        }

        imageTouchView.setInitialMaskHelper(initMaskHelper);
    }

    protected  void refreshImageTouchView(CALImageTouchView imageTouchView, boolean skipDisplay){
        CALPhotoSlot photoSlot = imageTouchView.getPhotoSlot();
        if (photoSlot == null) {
            Log.e(TAG, "refreshImageTouchView--->photoSlot==null!");
            return;
        }
        doRefreshImageTouchView(imageTouchView, photoSlot, skipDisplay);
    }

    protected ArrayList<CALPhotoSlot> m_photoSlotsCache = new ArrayList<CALPhotoSlot>();
    /**
     * Like refreshImageTouchView, but the slot geometry comes from m_photoSlotsCache, matched by
     * name ignoring case; without a match nothing happens.
     */
    protected void refreshImageTouchViewByCache(CALImageTouchView imageTouchView, boolean skipDisplay) {
        CALPhotoSlot photoSlot = imageTouchView.getPhotoSlot();
        if (photoSlot == null) {
            Log.e(TAG, "refreshImageTouchViewByCache--->photoSlot==null!");
            return;
        }
        for (CALPhotoSlot slot : m_photoSlotsCache) {
            // The first match wins.
            if (slot.pslotName.equalsIgnoreCase(photoSlot.pslotName)) {
                doRefreshImageTouchView(imageTouchView, slot, skipDisplay);
                break;
            }
        }
    }

    public RectF generateBleeding(String photoSlotName) {
        return page.generateBleeding(photoSlotName, new SizeF(width, halfHeight), mFlag != null && mFlag.isSpineView);
    }

    protected  void refreshDeleteImage(CALPhotoSlot photoSlot) {
        refreshDeleteImage(photoSlot, false, null, null);
    }

    protected boolean isSwapPhoto = false;
    /**
     * Places or hides a slot's delete overlay; with checkSlotRelation, the overlay takes the
     * geometry of the slot that the photo comes from in the given template.
     */
    protected void refreshDeleteImage(final CALPhotoSlot photoSlot, boolean checkSlotRelation, CALTemplateMatcher.WDTemplateMatcherResult result, CALLayoutTemplate template) {
        // A null photo list does not stop this; only an empty list does.
        if (page.getAllPhotos() != null && page.getAllPhotos().size() <= 0) {
            // no photo left
            return;
        }
        CALPhoto photo = page.getPhoto(photoSlot.pslotName);
        if (photo == null) {
            // no photo on slot
            return;
        }

        ImageView imageTouchView = photoSlotViews.get(photoSlot.pslotName);
        if (imageTouchView == null) {
            // no imagetouchview exists
            return;
        }

        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) getLayoutParamsBySlot(photoSlot);
        if (checkSlotRelation && result != null && result.getSlotRelation() != null) {
            // There is no break, so the last relation whose target is this slot decides the
            // layout.
            for (CALTemplateMatcher.WDSlotRelation slotRelation : result.getSlotRelation()) {
                if (photoSlot.pslotName.equalsIgnoreCase(slotRelation._toSlot.pslotName)) {
                    CALPhotoSlot fromSlot = getPhotoSlotBySlotName(slotRelation._fromSlot.pslotName, template);
                    layoutParam = (FrameLayout.LayoutParams) getLayoutParamsBySlot(fromSlot);
                }
            }
        }

        // With delete mode off, an existing overlay is only hidden, never removed.
        if (!needDeleteMode) {
            RelativeLayout deleteImageView = photoSlotDeleteViews.get(photoSlot.pslotName);
            if (deleteImageView != null) {
                deleteImageView.setVisibility(View.GONE);
            }
            return;
        } else {
            // The overlay copies the slot's size and margins so that it sits exactly over the
            // photo.
            FrameLayout.LayoutParams deleteLayoutParam = new FrameLayout.LayoutParams(layoutParam.width, layoutParam.height);
            // This works out to true only on a front or rear cover with a single photo slot.
            boolean hideDeleteImage = (getPageType() == CALPage.PageType.CoverFront || getPageType() == CALPage.PageType.CoverRear) && (!isMultiPhotoSlot() || (!(getPageType() == CALPage.PageType.CoverFront || getPageType() == CALPage.PageType.CoverRear)));
            deleteLayoutParam.leftMargin = layoutParam.leftMargin;
            deleteLayoutParam.topMargin = layoutParam.topMargin;
            RelativeLayout deleteImageView = photoSlotDeleteViews.get(photoSlot.pslotName);
            if (deleteImageView != null) {
                updateViewLayout(deleteImageView, deleteLayoutParam);
            } else {
                // One overlay is created per slot name and reused on later refreshes.
                deleteImageView = new CALDeleteImageView(getContext());
                addView(deleteImageView, deleteLayoutParam);
                photoSlotDeleteViews.put(photoSlot.pslotName, deleteImageView);
            }

            // The hint text shows only when there is a single slot view and the overlay is not
            // hidden.
            if (photoSlotViews.keySet().size() > 1 || hideDeleteImage) {
                TextView textView = (TextView) deleteImageView.findViewById(R.id.delete_info);
                textView.setVisibility(View.GONE);
            }
            deleteImageView.setVisibility(View.VISIBLE);
            if (!hideDeleteImage) {
                // The slot is read back from the tag on click, so the listener does not depend on
                // the captured parameter.
                deleteImageView.setTag(photoSlot);
                deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CALPhotoSlot photoSlot = (CALPhotoSlot) v.getTag();
                        if (!m_bEnableDeleteImageButton) {
                            Log.d(TAG,  "refreshDeleteImage--->return: " + photoSlot.pslotName);
                            return;
                        }
                        Log.d(TAG,  "refreshDeleteImage--->" + photoSlot.pslotName);
                        // Cleared before removal so that a second tap during the removal and
                        // re-layout does nothing.
                        m_bEnableDeleteImageButton = false;
                        removeImage(photoSlot, v);
                        changeLayoutByRemoveImage(photoSlot);
                    }
                });
            } else {
                ImageView deleteImageView1 = (ImageView)deleteImageView.findViewById(R.id.delete_image);
                // INVISIBLE keeps the overlay's space; no click listener is set in this branch.
                deleteImageView1.setVisibility(View.INVISIBLE);
            }
        }
    }



}

package com.zalrolix.wrenda.view;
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
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.facedetection.PBFaceDetectController;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDChangeLayoutActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDDeleteImageView;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.edit.PhotoEditHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Page view that draws one page's photo slots. Image views and delete overlays are both kept in
 * maps keyed by slot name, so one slot name maps to at most one view of each kind.
 */
public class WDPageView extends FrameLayout implements ImageTouchView.OnImageTappedListener,
    ImageTouchView.ImageChangedListener, ImageTouchView.PhotoEditListener {

  protected final static String TAG;
  protected WDPage page;

  protected HashMap<String, ImageView> photoSlotViews = new HashMap<String, ImageView>();
  protected WDPhotoBook photoBook;
  protected int width;
  protected int height;

  protected HashMap<String, RelativeLayout> photoSlotDeleteViews =
      new HashMap<String, RelativeLayout>();

  protected WDPageViewFlag mFlag;

  /** 是否显示图片警告按钮 */
  protected boolean needShowWarnBtn = false;
  /** 是否显示删除图片按钮 */
  protected boolean needDeleteMode = false;
  /** 是否加载缩略图, 默认加载预览图 */
  protected boolean isShowThumbnail = false;

  /**
   * 删除图片按钮是否可用. 点击删除后禁用, 防止重复删除.
   */
  protected boolean m_bEnableDeleteImageButton = true;

  /** 缓存的图片槽，按缓存刷新时使用。 */
  protected ArrayList<WDPhotoSlot> m_photoSlotsCache = new ArrayList<WDPhotoSlot>();

  /** 默认图片不交换 */
  protected boolean isSwapPhoto = false;

  /**
   * Bleeding is computed from this view's own width and height; spine handling applies only when a
   * flag is set and marks this as the spine view.
   */
  public RectF generateBleeding(String slotName) {
    return page.generateBleeding(slotName, new SizeF(width, height), mFlag != null && mFlag.isSpineView);
  }

  /** 刷新选中图片的edithelper */
  protected PhotoEditHelper getSlotEditHelper(WDPhotoSlot photoSlot, ImageTouchView imageView,
      Bitmap bitmap) {
    // Returns null when the slot is null, when the page has no photo in the slot, or when the
    // image view, bitmap or slot layout params are missing.
    if (photoSlot == null) {
      Log.e(TAG, "getSlotEditHelper: photoSlot == null");
      return null;
    }
    FrameLayout.LayoutParams lp = getLayoutParamsBySlot(photoSlot);
    WDPhoto photo = this.page.getPhoto(photoSlot.pslotName);
    if (photo != null) {
      WDPhotoItem photoItem = photoBook.getItemByPhotoId(photo.getItemID());
      if (imageView != null) {
        imageView.setImageBitmap(bitmap);
      }
      if (photoItem != null) {
        // Copies the book item's face data onto the page photo so the helper fits against current
        // faces rather than stale ones.
        photo.setmEyeCenter(new PointF((float) photoItem.eyeCenterX, (float) photoItem.eyeCenterY));
        photo.setFaces(photoItem.faces);
        photo.setTotalFace(photoItem.totalFace);
      }
      if (imageView != null && bitmap != null && lp != null) {
        PhotoEditHelper photoEditHelper = new PhotoEditHelper();
        photoEditHelper.setWDPage(page);
        photoEditHelper.setViewSize(new SizeF(lp.width, lp.height));
        photoEditHelper
            .setBleeding(page.generateBleeding(photoSlot.pslotName, new SizeF(width, height), mFlag != null && mFlag.isSpineView));
        photoEditHelper.setFrameSize(new SizeF(lp.width, lp.height));
        photoEditHelper.setBitmap(new PhotoEditHelperBase.BitmapObject(
            (photo.getSelectedPhoto() == null) ? "" : photo.getSelectedPhoto().getItemID(),
            bitmap.getWidth(), bitmap.getHeight()));
        photoEditHelper.setUrl(photo.getSelectedPhoto().getPreview());
        photoEditHelper.setBitmapOrgSize(new SizeF(photo.getSelectedPhoto().getImageWidth(),
            photo.getSelectedPhoto().getImageHeight()));
        updatePhotoEditHelperFitInit(photoSlot, photo, photoEditHelper);
        // 要注意这里一定要设置放回去
        photoEditHelper.setRelativeMeta(photo.getEditInfo());
        // Fit init is refreshed again after the stored edit info is applied, so the no-blank limit
        // below works on state that includes that edit info.
        updatePhotoEditHelperFitInit(photoSlot, photo, photoEditHelper);
        photoEditHelper.applyNoBlankLimit();
        // 如果不相等，则更新编辑信息
        if (!photoEditHelper.isMetaFullEqual(photoEditHelper.getRelativeMeta(), photo.getEditInfo())) {
          photo.setEditInfo(photoEditHelper.getRelativeMeta());
        }
        return photoEditHelper;
      }
    }
    return null;
  }

  /**
   * Three paths. If face detection is still pending for the item, the image is shown now and laid
   * out again when detection finishes. If a layout change is in progress and faces are known, the
   * face-based position is checked again. Otherwise the image is just loaded.
   */
  protected void resetImageTouchView(final ImageTouchView imageTouchView, Bitmap bitmap) {
    imageTouchView.setScaleType(ImageView.ScaleType.MATRIX);
    WDPhotoSlot photoSlot = imageTouchView.getPhotoSlot();
    FrameLayout.LayoutParams lp = getLayoutParamsBySlot(photoSlot);
    final WDPhoto photo = page.getPhoto(photoSlot.pslotName);
    if (photo != null) {
      final WDPhotoItem photoItem = photoBook.getItemByItemID(photo.getItemID());
      if (photoItem != null) {

        int selectedPhotoWidth = 0;
        int selectedPhotoHeight = 0;
        String selectedPhotoItemId = null;

        if (photo.getSelectedPhoto() != null) {

          WDPhotoItem selectedPhoto = photo.getSelectedPhoto();
          selectedPhotoItemId = selectedPhoto.getItemID();
          selectedPhotoWidth = selectedPhoto.getImageWidth();
          selectedPhotoHeight = selectedPhoto.getImageHeight();
        }

        // 没有人脸数据且人脸检测正在等待中，则认为未准备好
        boolean isNotReady = photoItem.getTotalFace() == null
            &&
            PBFaceDetectController.getInstance().isWaitForDetect(photoItem.getItemID());

        if (isNotReady) {// 未准备好（未进行过人脸检测）
          // 先加载图片，检测结束后再重新加载
          Log.d("resetImageTouchView，face_detect", "face detection freq--->slot = "
              + photoSlot.pslotName + ", not ready! itemId = " + photoItem.getItemID()
              + ", tempID = " + page.getLayoutTemplate().getTemplateUID());
          loadFaceOnImageTouchView(photo, imageTouchView, bitmap, photoSlot, lp);

          // Copies into final locals so the anonymous receiver can capture them.
          final String finalSelectedPhotoItemId = selectedPhotoItemId;
          final int finalSelectedPhotoWidth = selectedPhotoWidth;
          final int finalSelectedPhotoHeight = selectedPhotoHeight;
          LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
              String itemId = intent.getStringExtra("item_id");
              Log.d("resetImageTouchView，face_detect", "face detection freq--->slot = "
                  + photoSlot.pslotName + ", is ready! item_id = "
                  + itemId + ", tempID = " + page.getLayoutTemplate().getTemplateUID());
              // Broadcasts for other items are ignored and the receiver stays registered. It
              // unregisters itself only on the first broadcast for this item, so the re-layout
              // runs once.
              if (!TextUtils.isEmpty(itemId) && itemId.equals(photoItem.getItemID())) {
                LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance())
                    .unregisterReceiver(this);

                // Forces the edit info to be recomputed from the new face data before the image is
                // laid out again.
                page.forceEditInfoDoFaceDetection(photoSlot.pslotName, photo,
                    new PhotoEditHelperBase.BitmapObject(finalSelectedPhotoItemId,
                                finalSelectedPhotoWidth,
                                finalSelectedPhotoHeight),
                    true);

                loadFaceOnImageTouchView(photo, imageTouchView, bitmap, photoSlot, lp);
              }
            }
          }, new IntentFilter("com.zalrolix.fplib.face_detection_finished"));
        } else {
          boolean needCheckFaceDetectionEvenIfDone = WDChangeLayoutActivity.isChangeLayout && photoItem.getTotalFace() != null;

          if (needCheckFaceDetectionEvenIfDone) {// 更换布局时，重新检查编辑信息的人脸检测位置
            if (page.checkNeedDoFaceDetectAgain(photoSlot.pslotName, photo, new PhotoEditHelperBase.BitmapObject(selectedPhotoItemId,
                selectedPhotoWidth, selectedPhotoHeight))) {
              page.forceEditInfoDoFaceDetection(photoSlot.pslotName, photo, new PhotoEditHelperBase.BitmapObject(selectedPhotoItemId,
                  selectedPhotoWidth, selectedPhotoHeight), true);
            }
          }

          loadFaceOnImageTouchView(photo, imageTouchView, bitmap, photoSlot, lp);
        }
      } else {
        Log.d("resetImageTouchView，face_detect", "face detection freq--->slot = "
            + photoSlot.pslotName + ", OK! itemId = "
            + (photoItem == null ? "" : photoItem.getItemID()) + ", tempID = "
            + page.getLayoutTemplate().getTemplateUID());
        loadFaceOnImageTouchView(photo, imageTouchView, bitmap, photoSlot, lp);
      }
    }
  }

  /**
   * The resolution passed on is the decoded bitmap's own size, tagged with the photo's item ID,
   * not the original image size.
   */
  protected void loadFaceOnImageTouchView(WDPhoto photo, ImageTouchView imageTouchView, Bitmap bitmap, WDPhotoSlot photoSlot,
      FrameLayout.LayoutParams lp) {
    imageTouchView.setImageBitmap(bitmap);
    doUpdateImageViewCheckingFaceDetection(
        imageTouchView,
        photoSlot,
        new PhotoEditHelperBase.BitmapObject(photo.getItemID(),
                    bitmap.getWidth(),
                    bitmap.getHeight()),
        lp,
        photo);
  }

  /**
   * Syncs face data, builds a fresh edit helper and installs it on the view. If any input is null
   * or any size is not positive, nothing is installed and the view keeps its previous helper.
   */
  protected void doUpdateImageViewCheckingFaceDetection(ImageTouchView imageView,
      WDPhotoSlot photoSlot, PhotoEditHelperBase.BitmapObject photoResolution, FrameLayout.LayoutParams lp, WDPhoto photo) {
    // 强制从缓存里面读取photo最新的人脸信息
    WDPhotoItem photoItem = photoBook.getItemByItemID(photo.getItemID());
    if (photoItem != null) {
      photo.setmEyeCenter(new PointF((float) photoItem.eyeCenterX, (float) photoItem.eyeCenterY));
      photo.setFaces(photoItem.faces);
      photo.setTotalFace(photoItem.totalFace);
    }
    if (imageView != null && photoSlot != null && photoResolution != null && lp != null && photo != null
        && lp.width > 0 && lp.height > 0
        && photoResolution.getWidth() > 0 && photoResolution.getHeight() > 0) {
      PhotoEditHelper photoEditHelper = new PhotoEditHelper();
      photoEditHelper.setWDPage(page);
      photoEditHelper.setViewSize(new SizeF(lp.width, lp.height));
      photoEditHelper
          .setBleeding(page
              .generateBleeding(photoSlot.pslotName, new SizeF(this.width, this.height), mFlag != null && mFlag.isSpineView));
      photoEditHelper.setFrameSize(new SizeF(lp.width, lp.height));
      photoEditHelper.setBitmap(photoResolution);
      photoEditHelper.setUrl(photo.getSelectedPhoto().getPreview());
      photoEditHelper.setBitmapOrgSize(new SizeF(photo.getSelectedPhoto().getImageWidth(),
          photo.getSelectedPhoto().getImageHeight()));
      // 设置编辑信息前后各更新一次 fit init
      updatePhotoEditHelperFitInit(photoSlot, photo, photoEditHelper);
      // 要注意这里一定要设置放回去
      photoEditHelper.setRelativeMeta(photo.getEditInfo());
      updatePhotoEditHelperFitInit(photoSlot, photo, photoEditHelper);
      // 强制进行一次 ApplyNoBlankLimit
      photoEditHelper.applyNoBlankLimit();

      // 如果是单图封面，fit init 时碰到页面边界，那么主动去掉 fit init
      if (page.getPageType() == WDPage.PageType.CoverFront && !isMultiPhotoSlot()
          && (photo.getEditInfo() != null && photo.getEditInfo().fit_init)
          && (page.getLayoutTemplate() == null || page.getLayoutTemplate().isSupportEnlargeMode())
          && photoEditHelper.checkCoverHitPageBorderWhenFitinit()) {
        photo.getEditInfo().fit_init = false;
        photoEditHelper.setFitInit(false);
        photoEditHelper.applyNoBlankLimit();
      }
      // 如果不相等，则更新编辑信息
      if (!photoEditHelper.isMetaFullEqual(photoEditHelper.getRelativeMeta(), photo.getEditInfo())) {
        photo.setEditInfo(photoEditHelper.getRelativeMeta());
      }

      // The helper is installed only after the photo's edit info has been brought in line with it.
      imageView.setInitialMaskHelper(photoEditHelper);
    }
  }

  // 刷新指定的图片
  protected void refreshImageTouchView(final ImageTouchView imageTouchView) {
    WDPhotoSlot photoSlot = imageTouchView.getPhotoSlot();
    if (photoSlot == null) {
      Log.e(TAG, "refreshImageTouchView--->photoSlot==null!");
      return;
    }
    doRefreshImageTouchView(imageTouchView, photoSlot);
  }

  protected void refreshImageTouchViewByCache(final ImageTouchView imageTouchView) {
    WDPhotoSlot photoSlot = imageTouchView.getPhotoSlot();
    if (photoSlot == null) {
      Log.e(TAG, "refreshImageTouchViewByCache--->photoSlot==null!");
      return;
    }
    // Slot names match case-insensitively and the first match wins. If the cache has no matching
    // slot, the view is left as it is.
    for (WDPhotoSlot slot : m_photoSlotsCache) {
      if (slot.pslotName.equalsIgnoreCase(photoSlot.pslotName)) {
        doRefreshImageTouchView(imageTouchView, slot);
        break;
      }
    }
  }

  /**
   * If the page now holds a different photo for this slot (different edit info or different item
   * ID), the view is switched to it and the image is reloaded. Otherwise the view is re-laid out
   * with the bitmap size its current helper already has.
   */
  protected void doRefreshImageTouchView(final ImageTouchView imageTouchView, WDPhotoSlot photoSlot) {
    // 这里重新进行一次设置
    PhotoEditHelper photoEditHelper = imageTouchView.getMaskHelper();
    if (photoEditHelper != null && photoSlot != null) {
      photoEditHelper.setWDPage(page);
      FrameLayout.LayoutParams lp = getLayoutParamsBySlot(photoSlot);
      WDPhoto photo = imageTouchView.getPhoto();
      if (photo == null) {
        Log.e(TAG, "doRefreshImageTouchView--->photo==null! photoSlot = " + photoSlot);
        return;
      }

      // 页面上的图片与视图上的不同时，需要重新加载图片
      boolean isUseResetImageView = false;
      WDPhoto pagePhoto = page.getPhoto(photoSlot.pslotName);
      // This is a reference comparison. The same photo object never triggers a reload.
      if (pagePhoto != null && pagePhoto != photo) {
        PhotoEditHelperBase.ImageMeta photoEditInfo = photo.getEditInfo();
        PhotoEditHelperBase.ImageMeta pagePhotoEditInfo = pagePhoto.getEditInfo();
        if (photoEditInfo != null && pagePhotoEditInfo != null
            && !photoEditHelper.isMetaFullEqual(photoEditInfo, pagePhotoEditInfo)) {
          imageTouchView.setPhoto(pagePhoto);
          photo = pagePhoto;
          isUseResetImageView = true;
        }
        if(!TextUtils.isEmpty(pagePhoto.getItemID()) // 检查缓存是否发生交换
          && !TextUtils.isEmpty(photo.getItemID())
          && !pagePhoto.getItemID().equalsIgnoreCase(photo.getItemID())) {
          imageTouchView.setPhoto(pagePhoto);
          isUseResetImageView = true;
          photo = pagePhoto;
        }
      }
      updateViewLayout(imageTouchView, lp);
      if (!isSwapPhoto() && !isUseResetImageView) {

        PhotoEditHelperBase.BitmapObject pageResolution = photoEditHelper.getBitmap();
        PhotoEditHelperBase.BitmapObject orgResolution;

        // Aspect ratios are compared with a 0.01 tolerance. For example, a 1200x800 page bitmap
        // gives 1.5 and an 800x1200 original gives 0.667, so they count as different.
        float real_ratio = Float.valueOf(pageResolution.getWidth()) / pageResolution.getHeight();
        
        String itemid = photo.getSelectedPhoto().getItemID();
        int width = photo.getSelectedPhoto().getImageWidth();
        int height = photo.getSelectedPhoto().getImageHeight();
        orgResolution = new PhotoEditHelperBase.BitmapObject(itemid, width, height);
        float ori_ratio = Float.valueOf(orgResolution.getWidth()) / orgResolution.getHeight();
        // 如果宽高比不一致, 宽高不同且发生了缓存交换, 则使用原图的宽高
        if (!pageResolution.isEmpty() && !orgResolution.isEmpty() && Math.abs(real_ratio - ori_ratio) > 0.01F) {
		      if (pageResolution.getWidth() != orgResolution.getWidth() || pageResolution.getHeight() != orgResolution.getHeight()) {
		        // The original's width and height replace the page resolution only when the ratios
		        // differ, the sizes differ and the item IDs differ. A differing item ID means the
		        // cached bitmap belongs to another photo.
		        if(!TextUtils.isEmpty(pageResolution.getItemID()) 
		              && !TextUtils.isEmpty(orgResolution.getItemID()) 
		              && !pageResolution.getItemID().equalsIgnoreCase(orgResolution.getItemID())) {  // 是否发生缓存交换了
        	  pageResolution.setWidth(orgResolution.getWidth());
        	  pageResolution.setHeight(orgResolution.getHeight());
		        }
          }
        }
        
        doUpdateImageViewCheckingFaceDetection(imageTouchView, photoSlot, pageResolution, lp, photo);
      } else {
        // Reload path. The thumbnail is used when isShowThumbnail is set, otherwise the preview.
        // Local sources use options built from the photo's modified stamp, so a changed local file
        // is not served from an old cache entry.
        String imageUrl = "";
        if (isShowThumbnail) {
          imageUrl = photo.getSelectedPhoto().getThumbnail();
        } else {
          imageUrl = photo.getSelectedPhoto().getPreview();
        }

        // 本地图片使用本地的加载选项
        FPDisplayImageOptions optionsTmp_test = getOptionsLocal(imageUrl, photo.getSelectedPhoto().itemstampPhotoLatestModified);

        FPNonViewAware imageAware = new FPNonViewAware(
                getProperImageSize(), FPViewScaleType.fromImageView(imageTouchView));
        FPImageLoader.getInstance().displayImage(imageUrl,
            imageAware,
			photo.getSelectedPhoto().getSource() == Source.Local ? optionsTmp_test : this.options,
            new FPSimpleImageLoadingListener() {
              @Override
              public void onLoadingStarted(String uri, View view) {
                super.onLoadingStarted(uri, view);
              }

              @Override
              public void onLoadingFailed(String uri, View view, FPFailReason failReason) {
                super.onLoadingFailed(uri, view, failReason);
              }

              @Override
              public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

                // The view reset is posted to the main thread. The warning button is refreshed
                // only after the reset, so it matches the new layout.
                PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                  @Override
                  public void run() {
                    resetImageTouchView(imageTouchView, loadedImage);
                    if (needShowWarnBtn) {// 如果要显示警告，需要协调
                      refreshWarningBtn(photoSlot);
                    }
                  }
                });
              }
            });
      }
    }
  }

  protected void refreshDeleteImage(WDPhotoSlot photoSlot) {
    // Returns early when the page's photo list is empty, when the slot has no photo, or when no
    // image view exists for the slot. A null photo list does not return here.
    if (page.getAllPhotos() != null && page.getAllPhotos().size() <= 0) {
      return;
    }
    if (page.getPhoto(photoSlot.pslotName) == null) {
      return;
    }
    if (photoSlotViews.get(photoSlot.pslotName) == null) {
      return;
    }
    FrameLayout.LayoutParams lp = getLayoutParamsBySlot(photoSlot);
    if (needDeleteMode) {
      FrameLayout.LayoutParams deleteLp = new FrameLayout.LayoutParams(lp.width, lp.height);
      // 单图封面不允许删除图片
      boolean isSingleSlotCover;
      // Only a front or rear cover with a single photo slot counts as a single-slot cover. Every
      // other page type allows deletion.
      if (getPageType() != WDPage.PageType.CoverFront && getPageType() != WDPage.PageType.CoverRear
          || (getPageType() == WDPage.PageType.CoverFront || getPageType() == WDPage.PageType.CoverRear)
          && isMultiPhotoSlot()) {
        isSingleSlotCover = false;
      } else {
        isSingleSlotCover = true;
      }
      deleteLp.leftMargin = lp.leftMargin;
      deleteLp.topMargin = lp.topMargin;
      // Delete overlays are created once per slot name and reused, with their position updated on
      // later calls.
      RelativeLayout deleteView = photoSlotDeleteViews.get(photoSlot.pslotName);
      if (deleteView != null) {
        updateViewLayout(deleteView, deleteLp);
      } else {
        deleteView = new WDDeleteImageView(getContext());
        addView(deleteView, deleteLp);
        photoSlotDeleteViews.put(photoSlot.pslotName, deleteView);
      }
      // The delete hint text stays visible only for the sole slot on a non-cover page.
      if (photoSlotViews.keySet().size() > 1 || isSingleSlotCover) {
        ((TextView) deleteView.findViewById(R.id.delete_info)).setVisibility(View.GONE);
      }
      deleteView.setVisibility(View.VISIBLE);
      if (!isSingleSlotCover) {
        deleteView.setTag(photoSlot);
        deleteView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            WDPhotoSlot slot = (WDPhotoSlot) view.getTag();
            // The first tap disables the button so that repeated taps cannot delete twice. This
            // method never turns it back on.
            if (!m_bEnableDeleteImageButton) {
              Log.d(TAG, "refreshDeleteImage--->return: " + slot.pslotName);
              return;
            }
            Log.d(TAG, "refreshDeleteImage--->" + slot.pslotName);
            m_bEnableDeleteImageButton = false;
            removeImage(slot, view);
            changeLayoutByRemoveImage(slot);
          }
        });
      } else {
        // On a single-slot cover the delete icon is hidden and no click listener is set here.
        deleteView.findViewById(R.id.delete_image).setVisibility(View.INVISIBLE);
      }
    } else {
      // Leaving delete mode only hides the overlay. It stays in the map for reuse.
      RelativeLayout deleteView = photoSlotDeleteViews.get(photoSlot.pslotName);
      if (deleteView != null) {
        deleteView.setVisibility(View.GONE);
      }
    }
  }
}

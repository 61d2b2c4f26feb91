/*
 * Shows one calendar page at a size fitted to the screen, framed by a background image, for
 * editing a photo, replacing a photo or editing a caption. Layout runs in two steps:
 * updateLayoutValues, or its half-screen variant, works out page size and margins from the
 * display, toolbar, status bar and menu heights, then updatePageView builds a fresh CALPageView at
 * that size, sets touch behaviour for the current mode and adds it over the background in
 * pageviewroot. A rebuild follows an orientation change reported by the root view, and an edit
 * activity that returns a replaced page. As the photo picker's updater it adds chosen photos to
 * the page and its photo book, and removes unselected ones from the book. The page, mode and slot
 * name are read at each rebuild, so callers set them before the view is laid out.
 */
package com.zalrolix.calendar.workflow.pages.replacephoto;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.utilities.networking.CALUploadController;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCommonMenuView;
import com.zalrolix.calendar.workflow.pages.changelayout.CALPageViewSlotProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditEasierActivity;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CALCommonPageViewFragment extends CALPageBaseFragment
    implements SelectPhotoMainFragment.InternalSelectPhotoUpdater {

  private static final String TAG = "CALCommonPageViewFragment";

  /**
   * Told through WDPhotoBookListener.setDirty whenever the page view reports a change.
   */
  protected CALImageTouchView.ImageChangedListener m_pageUpdateListener = null;
  protected CALPage currentPage;
  protected CALPageView currentpageView;

  protected Source mLatestSource;
  protected Album mLatestAlbum;

  private CALDeskRootView m_rootView;
  protected FrameLayout pageviewroot;
  protected ProgressBar spinner;
  protected Context m_context;
  private LinearLayout m_container_tip_txt;
  private TextView m_tip_txt1;
  private TextView m_tip_txt2;
  private ImageView m_editBackgroundView;
  /**
   * Background artwork width and the page width it frames; their ratio scales the page size up to
   * the background size.
   */
  private static final float editBackground_width = 550.0f;
  private static final float editBackgroundPageViewSize_width = 534f;

  /**
   * Written by the layout-value methods and read by updatePageView, updateBackgroundView and
   * updateTipTextView, so one of the former must run first.
   */
  private float page_width;
  private float page_height;
  private float margin_top;
  private float margin_top_bg;

  private float heightActionBar;
  /**
   * Fetched once while still zero or less, then reused on later layouts.
   */
  private float heightStatusBar;
  private boolean bHalfScreenMode = false;

  private float screen_width;
  private float screen_height;
  /**
   * Orientation seen at the last rebuild; compared in RootViewSizeChangedObserver to decide
   * whether to rebuild.
   */
  private boolean isLandscape;
  private boolean singleMode;
  private String photoSlotName;
  //Page view modes
  public static final int MODE_EDITPHOTO = 0;
  public static final int MODE_REPLACEPHOTO = 1;
  public static final int MODE_EDITCAPTION = 2;
  public static final int MODE_REPLACEPHOTO_EASIEREDIT = 3;

  /**
   * Read by updatePageView, so a new mode takes effect only on the next rebuild.
   */
  private int m_mode = MODE_EDITPHOTO;

  protected IPageViewUpdatedListener m_listener;
  /**
   * 550 / 534 is about 1.03, so the background is about 3% larger than the page in each direction.
   */
  private final float editBGRatio = editBackground_width / editBackgroundPageViewSize_width;
  /**
   * Kept between zoomPageView calls so the hide branch can reapply the values set by the last
   * call.
   */
  float zoom_pivot_x = 0;
  float zoom_pivot_y = 0;
  float zoom_scale_value = 1.0f;
  float zoom_translation_y = 0;

  public void setpageUpdateListener(CALImageTouchView.ImageChangedListener imageChangedListener) {
    m_pageUpdateListener = imageChangedListener;
  }

  public CALPageView getPageView() {
    return currentpageView;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    m_rootView =
        (CALDeskRootView) inflater.inflate(R.layout.cal_fragment_template_preview, container,
            false);

    if (m_rootView == null) {
      return null;
    }

    m_rootView.setSizeChangedObserver( new RootViewSizeChangedObserver());

    // Must be set before isLandscape() below, which reads m_context.
    m_context = getActivity();

    pageviewroot = (FrameLayout) m_rootView.findViewById(R.id.layout_container);
    spinner = (ProgressBar) m_rootView.findViewById(R.id.loading);

    m_container_tip_txt = (LinearLayout) m_rootView.findViewById(R.id.container_tip_text);
    m_tip_txt1 = (TextView) m_rootView.findViewById(R.id.tip_txt1);
    m_tip_txt2 = (TextView) m_rootView.findViewById(R.id.tip_txt2);
    // Stores the opposite of the current orientation, so the first size change from the root view
    // finds a mismatch and runs updateLayout, which builds the page view.
    isLandscape = !isLandscape();
    return m_rootView;
  }

  public void setSingleSelectMode(boolean bSingleMode) {
    singleMode = bSingleMode;
  }


  public int getMode() {
    return m_mode;
  }

  /**
   * The listener is told when a page view built later finishes loading; the current view keeps its
   * old touch settings until the next rebuild.
   */
  public void setMode(int mode, IPageViewUpdatedListener listener) {
    m_mode = mode;
    m_listener = listener;
  }


  public boolean isbHalfScreenMode() {
    return bHalfScreenMode;
  }


  public void setbHalfScreenMode(boolean screenMode) {
    bHalfScreenMode = screenMode;
  }

  /**
   * A null page is ignored and the previous page is kept.
   */
  public void setCurrentPage(CALPage currentPage) {
    if (null != currentPage) {
      this.currentPage = currentPage;
    }
  }

  public CALPage getResultPage() {
    return currentPage;
  }

  public void setPhotoSlot(String photoSlot) {
    this.photoSlotName = photoSlot;
  }


  /**
   * Each edit action does nothing without a selected image view; otherwise it changes the image
   * and writes the edit state back into the page's photo.
   */
  public void FlipVertical() {
    if (getImageTouchView() != null) {
      getImageTouchView().flipBitmapV();
      saveCurrent();
    }
  }

  public void FlipBitmapHorizontal() {
    if (getImageTouchView() != null) {
      getImageTouchView().flipBitmapH();
      saveCurrent();
    }
  }

  public void rotateRCCW90() {
    if (getImageTouchView() != null) {
      getImageTouchView().rotateRCCW90();

      saveCurrent();
    }
  }

  public void filterEffectBitmap() {
    if (getImageTouchView() != null) {
      getImageTouchView().filterEffectBitmap();

      saveCurrent();
    }
  }

  private void saveCurrent() {
    // Callers reach this only when getImageTouchView() is non-null, which implies currentpageView
    // is non-null.
    currentpageView.saveEditInfoToPhoto();
  }

  //判断横竖屏
  @Override
  public boolean isLandscape() {
    // Compares pixel width and height of the default display, so a square display counts as
    // portrait.
    Display mDisplay = ((WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    mDisplay.getMetrics(mDisplayMetrics);
    return mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels;
  }


  @Override
  public void onDestroy() {
    super.onDestroy();

  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the easier-editing result is handled; cancelled results and other request codes are
    // ignored.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case CALConstants.REQUEST_CODE_EASIER_EDITING:
          doREQUEST_CODE_EASIER_EDITING(data);
          break;

      }
    }
  }

  /**
   * Swaps in the page returned by an edit activity, saves the photo book and, for any code other
   * than 1007, rebuilds the page view at the current layout size.
   */
  private void doREQUEST_CODE_PAGEVIEW_EDIT_PHOTO(Intent data, int requestCode) {
    if (data != null) {
      Bundle bundle = data.getExtras();

      if (bundle != null) {
        CALPage updatedPage = bundle.getParcelable("page");
        // The latest album and source are always overwritten, with null when the extras lack them.
        if (data.getExtras().containsKey("latestAlbum")) {
          mLatestAlbum = (Album) data.getExtras().get("latestAlbum");
        } else {
          mLatestAlbum = null;
        }

        if (data.getExtras().containsKey("latestSource")) {
          mLatestSource = (Source) data.getExtras().get("latestSource");
        } else {
          mLatestSource = null;
        }

        if (null != updatedPage && currentpageView != null) {
          // Links the returned page to the current photo book and its photos back to the page
          // before it is shown or saved.
          updatedPage.setParent(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
          updatedPage.resetPhotoParent();
          if (data.getBooleanExtra("noCaption", false)) {
            updatedPage.changeToNoCaptionLayoutMode();
          }
          currentpageView.setWDPage(updatedPage);
          //保存
          CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();
          CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(currentpageView.getWDPage());
          // Read before the old view is dropped so the rebuilt view can keep the same focus-border
          // state.
          boolean isFocusBorderDrawn = currentpageView.isDrawFocusBorder();
          currentPage = updatedPage;
          // Cleared so updateLayout creates a new view for the updated page instead of reusing the
          // old one.
          currentpageView = null;
          //开始刷新页面
          if (requestCode != 1007) {
            updateLayout();
            currentpageView.setIsDrawFocusBorder(isFocusBorderDrawn);
          }
        }
      }
    }
    if (currentpageView != null) {
      currentpageView.notifyPhotoBookUpdated();
      currentpageView.refresh();
    }
  }

  private void doREQUEST_CODE_EASIER_EDITING(Intent data) {
    if (data != null) {
      Bundle bundle = data.getExtras();
      if (bundle != null) {
        // The page replacement runs first so the slot lookup below finds the photo in the rebuilt
        // page view.
        if (bundle.getBoolean("has_replacephoto")) {

          doREQUEST_CODE_PAGEVIEW_EDIT_PHOTO(data, 1003);
        }
        CALPhotoEditHelperBase.ImageMeta editInfo = bundle.getParcelable("photoeditinfo");
        String slotName = bundle.getString("slot_name");
        if (editInfo != null && !TextUtils.isEmpty(slotName)) {
          // Assumes a page view exists; the edit info is copied onto that slot's photo and the
          // page is redrawn.
          CALPhoto photo = currentpageView.getWDPage().getPhoto(slotName);
          if (photo != null) {

            photo.setImageEdited(true);
            photo.setEditInfo(editInfo);
            currentpageView.refresh();
          }
        }
      }
    }

  }

  @Override
  public SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(String photoSlotName, Photo wdphoto,
                                                                             CustomParams params) {
    // Front and rear covers report COVER_CAN_SELECT; every other page type, or no page, reports
    // CAN_SELECT.
    if (currentPage != null &&
        (currentPage.getPageType() == CALPage.PageType.CoverFront
            || currentPage.getPageType() == CALPage.PageType.CoverRear)) {
      return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
    } else {
      return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

  }

  public CALImageTouchView getImageTouchView() {
    CALImageTouchView image = null;
    if (currentpageView != null) {
      image = currentpageView.getM_gesture_imageView();
    }
    return image;
  }

  public CALPhotoSlot getSelectedPhotoSlot() {
    CALPhotoSlot photoSlot = null;
    if (currentpageView != null && currentpageView.getM_gesture_imageView() != null) {
      photoSlot = currentpageView.getM_gesture_imageView().getPhotoSlot();
    }

    return photoSlot;
  }

  public void setSelectedPhotoSlot(String photoslot) {
    if (currentpageView != null && !TextUtils.isEmpty(photoslot)) {
      // The view found for the slot name is cast to CALImageTouchView and becomes the selected
      // image.
      CALImageTouchView selectedImageview = (CALImageTouchView) currentpageView.getImageViewByPhotoSlotName(photoslot);
      currentpageView.setM_gesture_imageView(selectedImageview);
    }
  }

  @Override
  public void internalPhotoSelected(final View view, String photoSlotName, Photo wdphoto, Album selectedAlbum,
                                    WDFaceResult faceResult) {
    CALPhoto wdphotoNew = new CALPhoto();
    CALImageTouchView imageview = getImageTouchView();
    String tag = null;
    if (null != imageview) {
      // The selected image view's tag holds its slot name; the mask helper is removed before the
      // slot's photo is swapped.
      tag = (String) imageview.getTag();
      imageview.removeMaskHelper();
    }

    if (currentpageView == null) {
      Log.e(TAG, "internalPhotoSelected: currentpageView = null");
      return;
    }
    currentPage = currentpageView.getWDPage();
    {
      // With no tag the next free slot is taken by index: with 3 slots and 1 photo, slot index 1
      // is used; a full page leaves the slot index unset.
      if (tag == null || tag.length() == 0) {
        if (currentPage.getLayoutTemplate().getSlotCount() > currentPage.getAllPhotos().size()) {
          wdphotoNew.setSlotIndex(currentPage.getLayoutTemplate().getLayoutTemplatePhotoSlots(
              currentPage.getLayout()).get(currentPage.getAllPhotos().size()).pslotName);
        }
      } else {
        wdphotoNew.setSlotIndex(tag);
      }

      wdphotoNew.setUseFaceInfo(true);
      // Adds the photo to the book, which returns the item whose ID links the new page photo to
      // it; face data is saved for the picked photo.
      CALPhotoItem item = currentPage.getParent()
          .addPhotoForPhotoSlot(wdphotoNew, photoSlotName, wdphoto);
      CALPBFaceDetectController.getInstance().saveFacesDataToPhotoItem(faceResult, wdphoto);
      wdphotoNew.setItemID(item.getItemID());
      // The slot's old photo is removed before the new one is added, so the slot holds a single
      // photo.
      if (imageview != null && imageview.getPhotoSlot() != null) {
        currentPage.removePhotoLocal(currentPage.getPhoto(imageview.getPhotoSlot().pslotName));
      }

      currentPage.addPhotoLocal(wdphotoNew);
      currentPage.setCurrentPhoto(wdphotoNew);
      // Edit info starts from the picked photo's own width and height.
      currentPage.initEditInfo(wdphotoNew.getSlotName(), wdphotoNew,
          new CALPhotoEditHelperBase.BitmapObject(item.getItemID(), wdphoto.width, wdphoto.height));

      //刷新布局参数
      if (bHalfScreenMode) {
        updateLayoutValuesHalfScreen();
      } else {
        updateLayoutValues();
      }

      currentpageView.resetPhotoEditInfo(tag);
      CALLayoutTemplate wdtemplate = currentPage.getLayoutTemplate();
      // Covers whose layout or slot overlaps wait for the thumbnail to load before choosing
      // caption and raster colours, then redraw; all other pages redraw at once.
      if ((currentPage.getPageType() == CALPage.PageType.CoverFront
          || currentPage.getPageType() == CALPage.PageType.CoverRear)
          && wdtemplate != null && (wdtemplate.isLayoutOverlap() ||
          currentPage.isPhotoSlotOverlaped(tag))) {
        boolean isLocalPath = FileUtil.isLocalPath(item.getThumbnail());
        FPImageLoader.getInstance().loadImage(item.getThumbnail(),
            ImageUtil.getThumbnailDisplayOptions(isLocalPath), new FPSimpleImageLoadingListener() {
          @Override
          public void onLoadingStarted(String imageUri, View view) {
          }

          @Override
          public void onLoadingFailed(String imageUri, View view,
                                      FPFailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
          }

          //显示完成后执行的动作
          @Override
          public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            CALPageView.getProperCaptionColorForCover(currentpageView, currentPage);
            CALPageView.getProperRasterColorForCoverPage(currentpageView, currentPage);
            currentpageView.refresh();

          }
        });
      } else {
        currentpageView.refresh();
      }
    }
  }


  @Override
  public void internalPhotoUnselected(View view, String photoSlotName, Photo wdphoto) {
    // Removes the photo's item from the current book and cancels its upload; nothing happens when
    // no item matches.
    Unselected(wdphoto);

  }

  /**
   * Recomputes sizes for the current screen mode, then builds a new page view from them.
   */
  private void updateLayout() {
    //重设置布局参数
    if (bHalfScreenMode) {
      updateLayoutValuesHalfScreen();
    } else {
      updateLayoutValues();
    }
    updatePageView();
  }

  private void Unselected(Photo wdphoto) {
    CALPhotoItem item = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getItemByPhotoId(wdphoto.id);

    if (item != null) {
      CALPhotoBookManager.getInstance().getCurrentPhotoBook().removePhotoItem(item);
      CALUploadController.sharedController().cancelTask(item);
    }
  }


  /**
   * Fits the page into the height left after toolbar, menu and (portrait only) status bar, keeping
   * the book's page ratio, which is height divided by width.
   */
  private void updateLayoutValues() {

    heightActionBar = 0;

    try {
      // Falls back to zero when the host is not a BaseActivity or is missing.
      heightActionBar = ((BaseActivity)getActivity()).getmToolbarHeight();
    } catch (Exception e) {
      e.printStackTrace();
    }

    int pageViewMenuHeight = CommonUtils.dipToPixels(AppInfo.getApplication(),
        CALCommonMenuView.ViewHeight_DIP);
    // Without an activity the method returns early and the earlier sizes are kept.
    if (getActivity() == null)
      return;

    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics outMetrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(outMetrics);
    screen_width = outMetrics.widthPixels;
    screen_height = outMetrics.heightPixels;

    page_width = 0.0f;
    page_height = 0.0f;
    margin_top = 0.0f;
    if (heightStatusBar <= 0) {
      heightStatusBar = DeviceUtil.getStatusHeight(getContext());
    }


    float editHeigh = 0f;
    // Landscape example: 1080 px high, toolbar 112, menu 168 gives editHeigh 800, margin 800 * 25
    // / 438 ≈ 45.7, page height ≈ 708.7, and with ratio 0.75 a page width ≈ 944.9.
    if (screen_width > screen_height)//横屏
    {
      // the status bar is not reserved in landscape
      editHeigh = screen_height - heightActionBar - pageViewMenuHeight;
      margin_top = editHeigh * 25f / 438f;
      page_height = editHeigh - margin_top * 2;
      page_width = page_height / CALDimensionHelper.getInstance().getCurrentBookPageRatio();
      if (m_mode == MODE_EDITCAPTION) {
        // Caption mode centres the page vertically in the edit area; here this gives the same
        // value as above.
        margin_top = (editHeigh - page_height) / 2;
      }
      // The background starts 6 scaled pixels above the page, matching the 6 px page offset set in
      // updatePageView; 6 * 1.03 ≈ 6.2.
      margin_top_bg = margin_top - (6 * editBGRatio);
    } else {
      // Portrait example: 1920 px high, status 72, toolbar 112, menu 168 gives editHeigh 1568;
      // each side margin is 1568 * 20 / 438 ≈ 71.6, so a 1080 px wide screen gives a page width ≈
      // 936.8 and the height follows from the ratio.
      editHeigh = screen_height - heightStatusBar - heightActionBar - pageViewMenuHeight;
      page_width = screen_width - editHeigh * 20 / 438 * 2;
      page_height = page_width * CALDimensionHelper.getInstance()
          .getCurrentBookPageRatio();
      if (m_mode != MODE_EDITCAPTION) {
        // About 85.3 px for the example above; caption mode uses a fixed 20 px instead.
        margin_top = editHeigh * 24f / 441f;
      } else {
        margin_top = 20;
      }
      margin_top_bg = margin_top - (6 * editBGRatio);
    }
  }

  /**
   * Same as updateLayoutValues but the page gets half of the usable height, and the background top
   * equals the page margin.
   */
  private void updateLayoutValuesHalfScreen() {

    // The styled attributes must be recycled on every path, including the early return below.
    final TypedArray styledAttributes = m_context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
    heightActionBar = 0;

    try {
      heightActionBar = ((BaseActivity) getActivity()).getmToolbarHeight();
    } catch (Exception e) {
      e.printStackTrace();
    }

    int pageViewMenuHeight = CommonUtils.dipToPixels(AppInfo.getApplication(),
        CALCommonMenuView.ViewHeight_DIP);
    if (getActivity() == null) {
      styledAttributes.recycle();
      return;
    }

    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics outMetrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(outMetrics);
    screen_width = outMetrics.widthPixels;
    screen_height = outMetrics.heightPixels;

    page_width = 0.0f;
    page_height = 0.0f;
    margin_top = 0.0f;
    if (heightStatusBar <= 0) {
      heightStatusBar = DeviceUtil.getStatusHeight(getContext());
    }


    float editHeigh = 0f;
    if (screen_width > screen_height)//横屏
    {
      // In landscape the theme's action bar size replaces the toolbar height read above.
      heightActionBar = (int) styledAttributes.getDimension(0, 0);
      //保留出Actionbar的高度
      margin_top = (screen_height - heightActionBar - pageViewMenuHeight) * 40f / 1470f;
      // Example: 1080 px high with a 112 px bar gives editHeigh 484; page height is that minus
      // twice the margin, and page width follows from the ratio.
      editHeigh = (screen_height - heightActionBar) / 2f;
      page_height = editHeigh - margin_top * 2;
      page_width = page_height / CALDimensionHelper.getInstance().getCurrentBookPageRatio();
      margin_top_bg = margin_top;
    } else {
      //保留出Actionbar的高度
      margin_top = (screen_height - heightStatusBar - heightActionBar - pageViewMenuHeight) * 24f / 441f;
      // Portrait uses the same half-height rule after subtracting status bar and toolbar.
      editHeigh = (screen_height - heightActionBar - heightStatusBar) / 2f;
      page_height = editHeigh - margin_top * 2;
      page_width = page_height / CALDimensionHelper.getInstance().getCurrentBookPageRatio();
      margin_top_bg = margin_top;
    }
    styledAttributes.recycle();
  }

  /**
   * 更新单个PageView
   */
  private void updatePageView() {
    // Without a page nothing is built, and any existing page view stays in place.
    if (currentPage == null) {
      return;
    }
    // Builds a new, uncached view at the computed size; the listener only forwards the page-loaded
    // event to m_listener.
    currentpageView = (CALPageView) CALPageViewSlotProvider.instance()
        .getViewByTemplateNoCache(getActivity(), currentPage,
            (int) page_width, (int) page_height, new CALPageView.PageLoadingListener() {
          @Override
          public void onPageLoadingComplete(CALPageView pageView) {
            if (m_listener != null) {
              m_listener.pageViewLoadedSucceeded();
            }
          }

          @Override
          public void onImageLoadingComplete(Bitmap bitmap, CALPageView pageView, CALPhotoSlot photoSlot) {
          }

          @Override
          public void onImageLoadingFailed(CALPageView pageView, CALPhotoSlot photoSlot) {
          }

          @Override
          public void onImageLoadingStarted(CALPageView pageView, CALPhotoSlot photoSlot) {
          }
        });

    // The page object held by the new view becomes the current page.
    currentPage = currentpageView.getWDPage();
    // The old views are cleared and the background is added before the page, so the page is drawn
    // on top of it.
    if (pageviewroot.getChildCount() > 0) {
      pageviewroot.removeAllViews();
    }
    updateBackgroundView();
    // Tip text is placed only when the fragment was opened from the editor; this uses the sizes
    // from the last layout pass.
    if (m_isFromEditorActivity) {
      updateTipTextView();
    }

    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) page_width, (int) page_height);
    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    float realMarginTop = 0;
    // The 6 px top offset scales with page width: a 1068 px wide page gets 12 px. Caption mode
    // uses a fixed 10 px.
    float scale = page_width / editBackgroundPageViewSize_width;
    if (m_mode != MODE_EDITCAPTION) {
      realMarginTop = 6 * scale;
      lp.topMargin = (int) realMarginTop;
    } else {
      lp.topMargin = 10;
    }

    currentpageView.updateViewInEditPageMode();
    // Edit-photo mode enables every gesture; replace and caption modes allow only touch;
    // easier-edit replace mode disables touch entirely.
    if (m_mode == MODE_EDITPHOTO) {
      currentpageView.enterCropOrientationMode();
      currentpageView.enableTouch(true);
      currentpageView.enablePhotoEdit(true);
      currentpageView.enableDoubleTap(true);
      currentpageView.enableLongTap(true);
      currentpageView.addGestureListener(true);
    } else if (m_mode == MODE_REPLACEPHOTO || m_mode == MODE_EDITCAPTION) {
      currentpageView.enterReplacePhotoMode(photoSlotName);

      currentpageView.enableTouch(true);
      currentpageView.enablePhotoEdit(false);
      currentpageView.enableDoubleTap(false);
      currentpageView.enableLongTap(false);
      currentpageView.addGestureListener(false);
    } else if (m_mode == MODE_REPLACEPHOTO_EASIEREDIT) {
      currentpageView.enterReplacePhotoMode(photoSlotName);

      currentpageView.enableTouch(false);
      currentpageView.enablePhotoEdit(false);
      currentpageView.enableDoubleTap(false);
      currentpageView.enableLongTap(false);
      currentpageView.addGestureListener(false);
    }

    WDPhotoBookListener wdbListener = new WDPhotoBookListener();
    currentpageView.setPhotoBookListener(wdbListener);

    pageviewroot.addView(currentpageView, lp);

    FrameLayout.LayoutParams lpBg;
    // pageviewroot itself takes the background size (page size times editBGRatio) and sits
    // margin_top_bg below its parent's top.
    lpBg = new FrameLayout.LayoutParams((int) (page_width * editBGRatio), (int) (page_height * editBGRatio));
    lpBg.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    lpBg.topMargin = CommonUtils.mathRound2Int(margin_top_bg);
    pageviewroot.setLayoutParams(lpBg);
  }


  //更新背景底色
  private void updateBackgroundView() {
    // A new ImageView is created on each call and is added to pageviewroot.
    m_editBackgroundView = new ImageView(getActivity());
    m_editBackgroundView.setBackgroundResource(R.drawable.cal_page_edit_bg);

    FrameLayout.LayoutParams lp;
    float realHeight = 0;

    // The background is 6 px taller than the scaled page height.
    realHeight = (page_height * editBGRatio) + 6;
    lp = new FrameLayout.LayoutParams((int) (page_width * editBGRatio), (int) (realHeight));
    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    if (m_editBackgroundView.getParent() != null) {
      pageviewroot.updateViewLayout(m_editBackgroundView, lp);
    } else {
      pageviewroot.addView(m_editBackgroundView, lp);
    }
  }

  /**
   * In portrait the tip sits in the middle of the space left below the page; in landscape it is
   * hidden.
   */
  private void updateTipTextView() {
    if (screen_width > screen_height)//横屏
    {
      m_container_tip_txt.setVisibility(View.GONE);
    } else {
      m_container_tip_txt.setVisibility(View.VISIBLE);

      int pageViewMenuHeight = CommonUtils.dipToPixels(AppInfo.getApplication(),
          CALCommonMenuView.ViewHeight_DIP);
      // Example: 1920 high, status 72, toolbar 112, menu 168, page height 1250, margin 85 leaves
      // 233 px, so the tip's top margin is 1250 + 116 = 1366.
      float availableHeight = screen_height - heightStatusBar - heightActionBar - pageViewMenuHeight - page_height - margin_top;

      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) m_container_tip_txt.getLayoutParams();
      layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      layoutParams.topMargin = (int) (page_height + availableHeight / 2);
      m_container_tip_txt.setLayoutParams(layoutParams);
    }

    // Multi-slot pages show both tips; single-slot pages show only the second one.
    if (currentpageView != null && currentpageView.isMultiPhotoSlot()) {
      m_tip_txt1.setVisibility(View.VISIBLE);
      m_tip_txt2.setVisibility(View.VISIBLE);
    } else if (currentpageView != null && !currentpageView.isMultiPhotoSlot()) {

      m_tip_txt1.setVisibility(View.GONE);
      m_tip_txt2.setVisibility(View.VISIBLE);
    }
  }

  /**
   * With showEditBox it enlarges pageviewroot around the caption edit box once that box is laid
   * out; otherwise it resets the zoom values and applies them, returning to normal size.
   */
  public void zoomPageView(boolean showEditBox) {
    zoom_pivot_x = 0;
    zoom_pivot_y = 0;
    zoom_scale_value = 1.0f;
    zoom_translation_y = 0;
    if (showEditBox) {

      final TextView editView = currentpageView.getDefaultOneCaptionEditView();
      if (editView == null) {
        Log.e(TAG, "zoomPageView--->editView==null");
        return;
      }
      WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
      final float screen_width = wm.getDefaultDisplay().getWidth();
      // Runs once: the listener removes itself before reading the edit view's size, which is zero
      // until layout.
      editView.getViewTreeObserver().addOnGlobalLayoutListener(
          new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              editView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              float edit_width = editView.getWidth();
              float edit_height = editView.getHeight();
              if (Float.compare(edit_width, 0) == 0) {
                Log.e(TAG, "zoomPageView--->edit_width==0");
              } else {
                // Scales so the edit box spans the screen width: a 540 px box on a 1080 px screen
                // gives a scale of 2, pivoting at the root's horizontal centre and the box's
                // vertical centre.
                zoom_scale_value = screen_width / edit_width;
                zoom_pivot_x = pageviewroot.getWidth() / 2;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) editView.getLayoutParams();
                zoom_pivot_y = layoutParams.topMargin + edit_height / 2;
                // Shifts the zoomed page up by 160 dp less half the box height in landscape, or by
                // 80 dp in portrait, using the orientation stored at the last rebuild.
                zoom_translation_y = (isLandscape ? CommonUtils.dipToPixels(AppInfo.getApplication(), 160) * (-1) + edit_height / 2 :
                    CommonUtils.dipToPixels(AppInfo.getApplication(), 80) * (-1));
              }
              // If the box had zero width the reset values are applied, leaving the page unscaled.
              pageviewroot.setPivotX(zoom_pivot_x);
              pageviewroot.setPivotY(zoom_pivot_y);
              pageviewroot.setScaleX(zoom_scale_value);
              pageviewroot.setScaleY(zoom_scale_value);
              pageviewroot.setTranslationY(zoom_translation_y);
            }
          }
      );


    } else {
      // The zoom values were reset at the top, so this applies scale 1 and no translation.
      pageviewroot.setPivotX(0);
      pageviewroot.setPivotY(zoom_pivot_y);
      pageviewroot.setScaleX(zoom_scale_value);
      pageviewroot.setScaleY(zoom_scale_value);
      pageviewroot.setTranslationY(zoom_translation_y);
    }

  }

  @Override
  public void LaunchLoginViewWithinFlowEvent(Activity context, Source source) {
    //do nothing
  }

  @Override
  public void ProcessingNextOperation(Fragment parent) {
    //do nothing
  }

  @Override
  public void showSaveOrderDialog(Activity context) {

  }

  @Override
  public void cancelled() {

  }

  @Override
  public void dismissed(Activity context) {

  }

  @Override
  public SelectPhotoPicker.PhotoWillSelectReturnType willDismissed() {
    return null;
  }

  @Override
  public boolean enterMultiTilesWorkflow() {
    return false;
  }

  @Override
  public void onPageLayoutDeleted(ArrayList<CALPage> pages) {

  }

  @Override
  protected void release() {
  }

  @Override
  public HashMap<String, String> getDialogMessages() {
    return null;
  }

  @Override
  public ArrayList<String> getPreviewList() {
    return null;
  }

  @Override
  public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int selectedcount) {
    return null;
  }

  /**
   * Receives page view events and turns them into page-change notices, photo picking, an
   * inside-cover notice or the easier-edit screen.
   */
  private class WDPhotoBookListener implements ICALPhotoBookListener {

    @Override
    public void onPhotoSlotImageDeleted(CALPageView pageView, View imageView) {
    }

    @Override
    public void setDirty(boolean didChange) {
      // Only real changes are forwarded, so a false flag sends nothing.
      if (didChange) {
        if (m_pageUpdateListener != null) {
          m_pageUpdateListener.imageChanged();
        }
      }

    }

    @Override
    public void onShowMenuItems(CALPageView menu_PageView, View menu_View,
                                List<CALConstants.MenuType> menuTypes) {
      Log.i("menu !!!", "onShowMenuItems--->menu_PageView = " + menu_PageView.getPageIndex());
    }

    @Override
    public void onPageClicked(CALPageView pageview, View pageSubview, boolean isInPhotoSlot,
                              boolean isInCaptionSlot) {
      // Regular pages and outer covers open the photo picker only when the tapped slot is in its
      // add state.
      if (pageview.getPageType() == CALPage.PageType.Page ||
          pageview.getPageType() == CALPage.PageType.CoverFront ||
          pageview.getPageType() == CALPage.PageType.CoverRear) {
        if (pageview.isSlotAdd()) {
          pageview.doPopupSelectPhotoPicker(pageSubview);
        }
      } else if (pageview.getPageType() == CALPage.PageType.CoverFrontBack ||
          pageview.getPageType() == CALPage.PageType.CoverRearBack) {
        // Inside covers only show a notice; its OK button does nothing beyond closing the dialog.
        AlertDialog dialog = null;

        dialog = new AlertDialog.Builder(getActivity())
            .setTitle(R.string.TXT_TITLE_ALERTINSIDECOVER)//设置对话框标题
            .setMessage(R.string.DLG_TXT_ALERTINSIDECOVER)//设置显示的内容
            .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {//添加确定按钮

              @Override
              public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件

              }

            })
            .create();
        dialog.show();
      }
    }

    @Override
    public void onPageDoubleClicked(CALPageView pageView, View pageSubView) {
      // In edit-photo mode a double tap on a filled slot opens the easier-edit screen, whose
      // result comes back through doREQUEST_CODE_EASIER_EDITING.
      if (m_mode == MODE_EDITPHOTO) {
        if (pageSubView == null) {
          Log.e(TAG, "onPageDoubleClicked--->imageView==null!");
          return;
        }
        CALImageTouchView imageView = (CALImageTouchView) pageSubView;
        String addeds = null;
        if (imageView != null) {
          addeds = (String) imageView.getTag();
        }
        if (currentpageView.isSelectedPhotoSlotAdded(addeds)) {
          Intent intent = new Intent(getActivity(), CALEditEasierActivity.class);
          // A copy of the page is sent, so the shown page is not changed until a result is
          // applied.
          intent.putExtra("page", currentpageView.getWDPage().copy());
          intent.putExtra("page_index", currentpageView.getPageIndex());
          intent.putExtra("slot_name", addeds);
          intent.putExtra("imageview_width", imageView.getWidth());
          intent.putExtra("imageview_height", imageView.getHeight());
          intent.putExtra("photo", pageView.getWDPage().getPhoto(addeds));
          intent.putExtra("bleeding", currentpageView.generateBleeding(addeds));
          getActivity().startActivityForResult(intent, CALConstants.REQUEST_CODE_EASIER_EDITING);
          getActivity().overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
        } else {
          Log.e(TAG, "onPageDoubleClicked--->isSelectedPhotoSlotAdded==false!");
        }
      } else {
        // In the other modes a double tap toggles enlarge and shrink, except on pages in mask
        // mode.
        CALPage currentPage = pageView.getWDPage();
        if (currentPage != null && currentPage.isMaskMode()) {
          Log.e(TAG, "onPageDoubleClicked: page is mask mode, need not shrink or enlarge");
        } else {
          pageView.doEnlargeShrink();
        }
      }
    }

    @Override
    public void onPageLongPressed(CALPageView pageView, View pageSubView) {
    }

    @Override
    public boolean onCaptionClicked(CALPageView pageView, View pageSubView, CALCaptionSlot captionSlot) {
      return false;
    }

    @Override
    public boolean onSentimentClicked(CALPageView pageView, View pageSubView, CALGraphicSlot graphicSlot) {
      return false;
    }

    @Override
    public boolean onShowMaximumWarningDialog(CALPageView pageView) {
      return false;
    }

    @Override
    public void onPageChanged(CALPageView pageView) {

    }

    @Override
    public void onPageLeftSwipe(CALPageView pageView) {

    }

    @Override
    public void onPageRightSwipe(CALPageView pageView) {

    }

    @Override
    public void onPhotoBookChanged(int photobookcount) {

    }
  }

  //对屏幕大小改变的处理
  private class RootViewSizeChangedObserver implements CALDeskRootView.RootSizeChangedObserver {

    @Override
    public void onSizeChanged(int width, int height, int prevWidth, int prevHeight) {

      // Only an orientation flip triggers a rebuild; size changes that keep the orientation are
      // ignored.
      if (isLandscape != isLandscape()) {
        isLandscape = isLandscape();
        updateLayout();
      }

    }

  }


  /**
   * Called each time a newly built page view finishes loading its page.
   */
  public interface IPageViewUpdatedListener {
    public void pageViewLoadedSucceeded();
  }

  /**
   * Read by updatePageView, so it must be set before the next rebuild to affect the tip text.
   */
  public void setIsFromEditorActivity(boolean isFromEditorActivity) {
    this.m_isFromEditorActivity = isFromEditorActivity;
  }

  private boolean m_isFromEditorActivity = false;
}

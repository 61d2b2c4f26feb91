/*
 * Shows a single photobook page inside an edit frame, sized to the screen, and switches its touch
 * behaviour according to a mode. onCreateView inflates the root view and registers a size
 * observer. When the orientation changes, updateLayout computes page sizes with either the
 * full-screen or the half-screen formula, then updatePageView builds a fresh WDPageView, its
 * background frame and the tip text. Picker callbacks put a chosen photo into a slot of the
 * current page, and results from the easier-editing activity replace the page or apply photo edit
 * info. Mode, page, slot name and listener are read during layout, so set them before the first
 * size callback.
 */
package com.zalrolix.wrenda.workflow.pages.replacephoto;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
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
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.facedetection.PBFaceDetectController;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.utilities.networking.FBYSelfServiceUploadController;
import com.zalrolix.wrenda.utilities.networking.FBYUploadController;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDCommonMenuView;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDPageViewSlotProvider;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.IWDPhotoBookListener;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageBaseFragment;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDEditEasierActivity;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the photo picker's updater. Only the selection callbacks do real work; the other
 * picker hooks are empty or return null or false.
 */
public class WDCommonPageViewFragment extends WDPageBaseFragment implements SelectPhotoMainFragment.InternalSelectPhotoUpdater{
    private final static String TAG = "WDCommonPageViewFragment";
    /**
     * Modes read by updatePageView to pick which gestures the page view allows, and by the layout
     * code, where MODE_EDITCAPTION changes margins.
     */
    public final static int MODE_EDITPHOTO = 0;
    public final static int MODE_REPLACEPHOTO = 1;
    public final static int MODE_EDITCAPTION = 2;
    public final static int MODE_REPLACEPHOTO_EASIEREDIT = 3;

    /**
     * When true, updatePageView positions and shows the tip text under the page.
     */
    private boolean m_isFromEditorActivity;
    protected Context m_context;
    private DeskRootView m_rootView;
    /**
     * Page width the background artwork is designed around. updatePageView also divides page_width
     * by it to scale the page's 6-pixel top offset.
     */
    private final static float editBackgroundPageViewSize_width = 534.0f;
    private final static float editBackground_width= 550.0f;
    /**
     * About 1.03, so the frame is slightly larger than the page; a 534-pixel-wide page gets a
     * 550-pixel-wide frame.
     */
    private final float editBGRatio = editBackground_width/editBackgroundPageViewSize_width;
    private ImageView m_editBackgroundView;
	protected FrameLayout pageviewroot;
	protected WDPage currentPage;
	protected ProgressBar spinner;
    protected WDPageView currentpageView;
	/**
	 * Layout values written by updateLayoutValues or updateLayoutValuesHalfScreen and read by
	 * updatePageView, updateBackgroundView and updateTipTextView.
	 */
	private float heightStatusBar;
	private float heightActionBar;
	private float screen_width;
	private float screen_height;
	private float page_width;
	private float page_height;
	private float margin_top;
	/**
	 * Chooses the half-screen sizing formula, where the page fits into half of the available
	 * height.
	 */
	private boolean bHalfScreenMode = false;
	/**
	 * Top offset of the whole container. It sits 6.179775 pixels above margin_top in full-screen
	 * mode and equals margin_top in half-screen mode.
	 */
	private float margin_top_bg;
	private int m_mode = MODE_EDITPHOTO;
	protected IPageViewUpdatedListener m_listener;
	/**
	 * Notified from the page view's setDirty(true) callback.
	 */
	protected ImageTouchView.ImageChangedListener m_pageUpdateListener=null;
	/**
	 * Filled from the page-edit result intent and reset to null when the intent lacks them.
	 */
	protected Album mLatestAlbum;
	protected Source mLatestSource;
    /**
     * Slot that enterReplacePhotoMode highlights in the replace and caption modes.
     */
    private String photoSlotName;
    private boolean singleMode;
    /**
     * Last orientation seen by the size observer, also used by zoomPageView. Unlike isLandscape(),
     * it does not query the device.
     */
    private boolean isLandscape;
	private LinearLayout m_container_tip_txt;
	private TextView m_tip_txt1;
	private TextView m_tip_txt2;

	public void setpageUpdateListener(ImageTouchView.ImageChangedListener l){
		m_pageUpdateListener=l;
	}
	public WDPageView getPageView(){
		return currentpageView;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_rootView = (DeskRootView) inflater.inflate(R.layout.fragment_template_preview, container, false);
		// Returning before the observer is registered means no layout is ever built for this
		// fragment.
		if(null == m_rootView)
		    return null;
		// The page view is not created here; the first size callback triggers updateLayout,
		// because isLandscape starts out inverted below.
		m_rootView.setSizeChangedObserver(new RootViewSizeChangedObserver());
		// Kept for updateLayoutValuesHalfScreen, which reads the theme's action bar size through
		// it.
		m_context = getActivity();
		pageviewroot=(FrameLayout) m_rootView.findViewById(R.id.layout_container);
		spinner = (ProgressBar) m_rootView.findViewById(R.id.loading);
		m_container_tip_txt = (LinearLayout) m_rootView.findViewById(R.id.container_tip_text);
		m_tip_txt1 = (TextView) m_rootView.findViewById(R.id.tip_txt1);
		m_tip_txt2 = (TextView) m_rootView.findViewById(R.id.tip_txt2);
		// start with the opposite orientation so the first size change triggers a layout
		isLandscape = !isLandscape();
		return m_rootView;
	}

	public void setSingleSelectMode(boolean singleMode) {
		this.singleMode = singleMode;
	}

	public int getMode(){
		return m_mode;
	}
	public void setMode(int mode,IPageViewUpdatedListener l){
		m_mode = mode;
		this.m_listener=l;
	}
	public boolean isbHalfScreenMode() {
		return bHalfScreenMode;
	}
	public void setbHalfScreenMode(boolean bHalfScreenMode) {
		this.bHalfScreenMode = bHalfScreenMode;
	}
	/**
	 * A null page is ignored, so the previously set page stays in place.
	 */
	public void setCurrentPage(WDPage page){
        if(page!=null){
            currentPage=page;
        }
	}
	/**
	 * After each page view build, this is the page held by that view rather than the one passed to
	 * setCurrentPage.
	 */
	public WDPage getResultPage(){
		return currentPage;
	}
	public void setPhotoSlot(String photoSlot) {
		photoSlotName = photoSlot;
	}

	/**
	 * 垂直翻转图片
	 */
	public void FlipVertical() {
		// Without a selected image view there is nothing to transform and nothing is saved. The
		// same guard appears in the three methods below.
		if(getImageTouchView() == null){
			return;
		}

		getImageTouchView().flipBitmapV();
		saveCurrent();
	}

	/**
	 * 水平翻转图片
	 */
	public void FlipBitmapHorizontal() {
		if(getImageTouchView() == null){
			return;
		}

		getImageTouchView().flipBitmapH();
		saveCurrent();
	}

	/**
	 * 逆时针旋转图片90度
	 */
	public void rotateRCCW90() {
		if(getImageTouchView() == null){
			return;
		}

		getImageTouchView().rotateRCCW90();
		saveCurrent();
	}

	/**
	 * 对图片应用滤镜效果
	 */
	public void filterEffectBitmap() {
		if(getImageTouchView() == null){
			return;
		}

		getImageTouchView().filterEffectBitmap();
		saveCurrent();
	}

	/**
	 * 图片处理结束后调用，保存相关信息。
	 */
	private void saveCurrent() {
		currentpageView.saveEditInfoToPhoto();
	}

	@Override
	public boolean isLandscape() {
		// requireContext throws if the fragment is not attached, so this is only valid between
		// attach and detach.
		return DeviceUtil.isScreenLandscape(this.requireContext());
	}

	@Override
	protected void release() {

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
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			// REQUEST_CODE_EASIER_EDITING is the request code used when the double tap opens WDEditEasierActivity below.
			// That activity is started from the host activity, so the result only arrives here if
			// the activity passes it on.
			if (requestCode == WDConstants.REQUEST_CODE_EASIER_EDITING) {
				doREQUEST_CODE_EASIER_EDITING(data);
			}
		}
	}

	/**
	 * Replaces the displayed page with the page parcelled in the result. The page is reattached to
	 * the current photobook, saved, and then a new page view is built, except for request code
	 * 1003's counterpart 1007, where no rebuild happens. Finally, whichever view exists is told
	 * the book changed and is refreshed.
	 */
	private void doREQUEST_CODE_PAGEVIEW_EDIT_PHOTO(Intent data, int requestCode) {
		if(data != null){
			Bundle bundle=data.getExtras();
			if(bundle != null){
				WDPage page=(WDPage) bundle.getParcelable("page");
                // containsKey decides between taking the value and clearing to null, so a result
                // without these extras does not keep stale album or source values.
                if(data.getExtras().containsKey("latestAlbum")){
                    mLatestAlbum = (Album)data.getExtras().get("latestAlbum");
                }else{
                    mLatestAlbum = null;
                }
                if(data.getExtras().containsKey("latestSource")){
                    mLatestSource = (Source)data.getExtras().get("latestSource");
                }else{
                    mLatestSource = null;
                }
				if(page != null && currentpageView != null){
					// The unparcelled page gets the current photobook as parent and its photos'
					// parents reset, before it is shown or saved.
					page.setParent(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
					page.resetPhotoParent();
					if(data.getBooleanExtra("noCaption",false)){
						page.changeToNoCaptionLayoutMode();
					}
					currentpageView.setWDPage(page);
					WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();
					WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(currentpageView.getWDPage());
					// The focus-border flag is read before the old view is dropped, so the rebuilt
					// view can keep the same setting.
					boolean isDrawFocusBorder = currentpageView.isDrawFocusBorder();
					currentPage = page;
					// Clearing the reference means the view shown afterwards is the one
					// updatePageView creates for the new page.
					currentpageView = null;
					if(requestCode!=1007) {
						updateLayout();
						currentpageView.setIsDrawFocusBorder(isDrawFocusBorder);
					}
				}
			}
		}
		if(currentpageView != null){
			currentpageView.notifyPhotoBookUpdated();
			currentpageView.refresh();
		}
	}

	/**
	 * Handles the easier-editing result in two steps. If the photo was replaced, the whole page is
	 * first swapped in through the page-edit path with code 1003, which rebuilds the view. The
	 * returned edit info is then applied to the photo in the named slot of the page now shown.
	 * Both the edit info and a non-empty slot name are needed for the second step.
	 */
	private void doREQUEST_CODE_EASIER_EDITING(Intent data) {
		if(data != null){
			Bundle bundle=data.getExtras();
			if(bundle != null){
				boolean isReplacePhoto = bundle.getBoolean("has_replacephoto");
				if(isReplacePhoto){//如果已经替换了相片，调用该场程序
					doREQUEST_CODE_PAGEVIEW_EDIT_PHOTO(data, 1003);
				}
				PhotoEditHelperBase.ImageMeta imageMeta=(PhotoEditHelperBase.ImageMeta) bundle.getParcelable("photoeditinfo");
				String slotName = bundle.getString("slot_name");
				if(imageMeta!=null && !TextUtils.isEmpty(slotName)){
					WDPhoto photo=currentpageView.getWDPage().getPhoto(slotName);
					if(photo!=null){
						photo.setImageEdited(true);//该图像必已编辑
						photo.setEditInfo(imageMeta);
						currentpageView.refresh();
					}

				}

			}
		}

	}

	@Override
	public SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(String slotName, Photo photo,
                                                             CustomParams params) {
		SelectPhotoPicker.PhotoWillSelectReturnType type=SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
		// Front and rear covers report COVER_CAN_SELECT; any other page type, or no page at all,
		// reports CAN_SELECT.
		if(currentPage!=null &&
				(currentPage.getPageType()==WDPage.PageType.CoverFront || currentPage.getPageType()==WDPage.PageType.CoverRear)){
			type=SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
		}

		return type ;
	}

	/**
	 * The image view that currently receives gestures, or null when no page view has been built.
	 */
	public ImageTouchView getImageTouchView(){
		if(currentpageView!=null){
			return currentpageView.getM_gesture_imageView();
		}
		return null;
	}
	public WDPhotoSlot getSelectedPhotoSlot(){
		WDPhotoSlot slot = null;
		if(currentpageView!=null && currentpageView.getM_gesture_imageView()!=null){
			slot = currentpageView.getM_gesture_imageView().getPhotoSlot();
		}
		return slot;
	}
	/**
	 * An empty or null slot name leaves the current gesture target unchanged. Otherwise the view
	 * for that slot becomes the gesture target.
	 */
	public void setSelectedPhotoSlot(String slot){
		if(currentpageView!=null && !TextUtils.isEmpty(slot))
		{
			ImageTouchView imageTouchView = (ImageTouchView) currentpageView.getImageViewByPhotoSlotName(slot);
			currentpageView.setM_gesture_imageView(imageTouchView);
		}
	}

	/**
	 * Places a picked photo into the page. The target slot is the focused image view's tag or, if
	 * nothing is focused, the next free slot. The photo is added to the book as an item, and any
	 * photo already in the focused slot is swapped for the new one. Its edit info is initialised
	 * from the item id and the picked photo's pixel size, layout values are recomputed without
	 * rebuilding the view, and the view is refreshed.
	 */
	@Override
	public void internalPhotoSelected(View v, String slotName, Photo photo,
                                      Album album, WDFaceResult faceResult) {
		WDPhoto newPhotoTemp = new WDPhoto();
		ImageTouchView gesture_imageView = getImageTouchView();
		String lastSlotName=null;
		if (gesture_imageView != null) {
			// The focused view's tag holds its slot name; it is captured before the mask helper is
			// removed.
			lastSlotName = (String) gesture_imageView.getTag();
			gesture_imageView.removeMaskHelper();
		}
		if(currentpageView==null){
			Log.e(TAG, "internalPhotoSelected: currentpageView = null");
			return ;
		}
		// Synchronises with the page the view actually holds before changing it.
		currentPage = currentpageView.getWDPage();
		if(lastSlotName != null && lastSlotName.length() != 0){
			newPhotoTemp.setSlotIndex(lastSlotName);
		}else {
			// Free-slot choice uses the photo count as the index. With 3 slots and 1 photo, slot
			// index 1 (the second slot) is used. When every slot is filled, the slot index stays
			// unset.
			int slotCount = currentPage.getLayoutTemplate().getSlotCount();
			int photoCount = currentPage.getAllPhotos().size();
			if (slotCount > photoCount) {
				List<WDPhotoSlot> photoSlots = currentPage.getLayoutTemplate().getLayoutTemplatePhotoSlots(currentPage.getLayout());
				WDPhotoSlot slot = photoSlots.get(photoCount);
				newPhotoTemp.setSlotIndex(slot.pslotName);
			}
		}
		newPhotoTemp.setUseFaceInfo(true);
		// Adds the picked photo to the photobook as an item. Its id links the new WDPhoto to that
		// item, and face data from the picker is stored alongside.
		WDPhotoItem item = currentPage.getParent().addPhotoForPhotoSlot(
                newPhotoTemp, slotName, photo);
		PBFaceDetectController.getInstance().saveFacesDataToPhotoItem(faceResult,photo);
		newPhotoTemp.setItemID(item.getItemID());
		// Only a focused slot's existing photo is removed. In the free-slot case nothing is taken
		// out.
		if(gesture_imageView != null && gesture_imageView.getPhotoSlot() != null){
			WDPhoto wdPhoto = currentPage.getPhoto(gesture_imageView.getPhotoSlot().pslotName);
			currentPage.removePhotoLocal(wdPhoto);

		}
		currentPage.addPhotoLocal(newPhotoTemp);
		currentPage.setCurrentPhoto(newPhotoTemp);
		// Edit info is initialised from the item id and the picker's width and height, so cropping
		// starts from the original pixel size.
		currentPage.initEditInfo(newPhotoTemp.getSlotName(), newPhotoTemp, new PhotoEditHelperBase.BitmapObject(item.getItemID(), photo.width, photo.height));
        if (bHalfScreenMode) {
            updateLayoutValuesHalfScreen();
        } else {
			updateLayoutValues();
		}
		currentpageView.resetPhotoEditInfo(lastSlotName);
		WDLayoutTemplate template=currentPage.getLayoutTemplate();
		// Covers whose layout overlaps, or whose chosen slot overlaps, need caption and raster
		// colours recomputed against the new image. The refresh therefore waits until the
		// thumbnail has loaded; if loading fails, no refresh happens here.
		if((currentPage.getPageType()==WDPage.PageType.CoverFront || currentPage.getPageType()==WDPage.PageType.CoverRear)
				&& (template!=null && (template.isLayoutOverlap() || currentPage.isPhotoSlotOverlaped(lastSlotName)))){
            boolean isLocalPath = FileUtil.isLocalPath(item.getThumbnail());
            FPImageLoader.getInstance().loadImage(item.getThumbnail(), PurpleRainApp.getThumbnailDisplayOptions(isLocalPath), new FPSimpleImageLoadingListener(){

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    WDPageView.getProperCaptionColorForCover(currentpageView, currentPage);
                    WDPageView.getProperRasterColorForCoverPage(currentpageView, currentPage);
                    currentpageView.refresh();
                }
            });
		}else{
			currentpageView.refresh();
		}
	}
	@Override
	public void internalPhotoUnselected(View v, String slotName, Photo photo) {
		Unselected(photo);
	}
	/**
	 * Recomputes the size fields for the current screen mode, then rebuilds the page view with
	 * them.
	 */
	private void updateLayout(){
		if (bHalfScreenMode) {
			updateLayoutValuesHalfScreen();
		}else {
			updateLayoutValues();
		}
		updatePageView();
	}

	/**
	 * Removes the book item that matches the photo id and cancels its upload on the controller
	 * that fits the book type. A photo with no matching item changes nothing.
	 */
	private void Unselected(Photo photo) {
		WDPhotoItem item=WDPhotoBookManager.getInstance().getCurrentPhotoBook().getItemByPhotoId(photo.id);
		if(item!=null){
			WDPhotoBookManager.getInstance().getCurrentPhotoBook().removePhotoItem(item);
			if (WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSelfServiceBook()) {
				FBYSelfServiceUploadController.sharedController().cancelTask(item);
			}
			else{
				FBYUploadController.sharedController().cancelTask(item);
			}
		}
	}

	/**
	 * Fits the page into the space left under the toolbar and above the menu bar. If the activity
	 * is not a BaseActivity, the cast fails and the toolbar height stays 0. Without an activity
	 * the method returns before touching the size fields, so they keep their previous values.
	 */
	private void updateLayoutValues() {
		heightActionBar = 0;
		try{
			heightActionBar = ((BaseActivity)getActivity()).getmToolbarHeight();
		}catch (Exception e){
			e.printStackTrace();
		}
		int heightMenuBar = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), WDCommonMenuView.ViewHeight_DIP);
		if(getActivity()==null){
			return;
		}
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		screen_width = metrics.widthPixels;
		screen_height = metrics.heightPixels;
		page_width = 0;
		page_height = 0;
		margin_top = 0;
        // The status bar height is fetched once and cached after it becomes positive.
        if(heightStatusBar<=0) {
			heightStatusBar = PurpleRainApp.getHeightStatusBar();
		}
		// Landscape is height-bound. For a 1080-pixel-high screen with a 168-pixel toolbar and a
		// 120-pixel menu, the space is 792, the margin is about 45.2, and the page height is about
		// 701.6. The width then follows from the book ratio, which is height over width.
		if(screen_width>screen_height){
			float real_unused_space = screen_height - heightActionBar - heightMenuBar;
			margin_top = 0.057077624f * real_unused_space;
			page_height = real_unused_space - 2 * margin_top;
			page_width = page_height/DimensionHelper.getInstance().getCurrentBookPageRatio();
			// 编辑文字时页面垂直居中
			if(m_mode == MODE_EDITCAPTION){
				// In caption mode the margin becomes half of the space the page does not use, so
				// the page is centred vertically.
				margin_top = (screen_height - heightActionBar -heightMenuBar-page_height)/2;
			}
			margin_top_bg = margin_top - 6.179775f;
		}else {
			// Portrait is width-bound. With a 1080-pixel-wide screen and 1500 pixels of free
			// height, 2·1500·20/438 ≈ 137 is subtracted, giving a page width of about 943. The
			// height is then the width times the book ratio.
			float real_unused_space = screen_height - heightStatusBar- heightActionBar - heightMenuBar;
			int display_width = 438;
			int margin_right = 20;
			page_width = screen_width - 2*real_unused_space*margin_right/display_width;
			page_height = page_width*DimensionHelper.getInstance().getCurrentBookPageRatio();
			if(m_mode != MODE_EDITCAPTION)
				margin_top = real_unused_space*0.054421768f;
			else
				margin_top = 20;
			margin_top_bg = margin_top - 6.179775f;
		}
	}

	/**
	 * Same idea as updateLayoutValues, but the page must fit into half of the usable height, and
	 * width always follows from height. The TypedArray is recycled on both exit paths.
	 */
	private void updateLayoutValuesHalfScreen() {
		TypedArray actionbarSizeTypedArray = m_context.obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
		heightActionBar = 0;
		try{
			heightActionBar = ((BaseActivity)getActivity()).getmToolbarHeight();
		}catch (Exception e){
			e.printStackTrace();
		}
		int heightMenuBar = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), WDCommonMenuView.ViewHeight_DIP);
		if(getActivity()==null){
			actionbarSizeTypedArray.recycle();
			return;
		}

		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		screen_width = metrics.widthPixels;
		screen_height = metrics.heightPixels;
		page_width = 0;
		page_height = 0;
		margin_top = 0;
		if(heightStatusBar<=0) {
			heightStatusBar = PurpleRainApp.getHeightStatusBar();
		}

		if(screen_width>screen_height){
			// In landscape, the theme's action bar size replaces the toolbar height read above.
			heightActionBar = (int) actionbarSizeTypedArray.getDimension(0, 0);
			// Half of the height below the action bar. The margin is taken from the full
			// split-screen height, then subtracted twice from this half.
			float real_unused_space = (screen_height - heightActionBar) / 2f;
			float splitScreenMode_screen_height = screen_height - heightActionBar - heightMenuBar;
			margin_top = 0.027210884f * splitScreenMode_screen_height;
			page_height = real_unused_space-2*margin_top;
			page_width = page_height/DimensionHelper.getInstance().getCurrentBookPageRatio();
			margin_top_bg = margin_top;
		}else {
			// In portrait, half of the height below the status and action bars limits the page.
			float real_highlight_height = (screen_height- heightStatusBar - heightActionBar)/2f;
			float splitScreenMode_screen_height = screen_height - heightStatusBar - heightActionBar - heightMenuBar;
			margin_top = 0.054421768f * splitScreenMode_screen_height;
			page_height = real_highlight_height-2*margin_top;
			page_width = page_height/DimensionHelper.getInstance().getCurrentBookPageRatio();
			margin_top_bg = margin_top;
		}
		actionbarSizeTypedArray.recycle();
	}

	/**
	 * Builds a new page view for currentPage at the computed size and installs it, together with a
	 * fresh background frame, in the container. With no current page, nothing is built.
	 */
	private void updatePageView() {
		if(currentPage==null){
			return;
		}

		// The provider is asked for an uncached view, so each rebuild gets a fresh page view. Only
		// page-load completion is forwarded, to m_listener.
		currentpageView = (WDPageView) WDPageViewSlotProvider.instance()
				.getViewByTemplateNoCache(getActivity(), currentPage,
                        (int)page_width, (int)page_height, new WDPageView.PageLoadingListener() {
					@Override
					public void onImageLoadingStarted(WDPageView pageView, WDPhotoSlot slot) {
					}
					
					@Override
					public void onImageLoadingFailed(WDPageView pageView, WDPhotoSlot slot) {
					}
					
					@Override
					public void onImageLoadingComplete(Bitmap image, WDPageView pageView,
							WDPhotoSlot slot) {
					}
					
					@Override
					public void onPageLoadingComplete(WDPageView pageView) {
						if(m_listener!=null){
							m_listener.pageViewLoadedSucceeded();
						}
					}
				});
		WDPage page = currentpageView.getWDPage();
		currentPage = page;
		
		if(pageviewroot.getChildCount()> 0){
		pageviewroot.removeAllViews();
		}
		// The frame is added before the page view, so in the FrameLayout the page is drawn on top
		// of it.
		updateBackgroundView();
        if (m_isFromEditorActivity) {
            updateTipTextView();
        }
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				(int) page_width, (int)page_height);
		layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// Scales the 6-pixel offset with page width. A 935-pixel page gives 935/534·6 ≈ 10.5,
		// which truncates to 10.
		float delta_margin_top = page_width/editBackgroundPageViewSize_width;
		if (m_mode != MODE_EDITCAPTION) {
			layoutParams.topMargin = (int)(6f*delta_margin_top);
		} else {
			layoutParams.topMargin = 10;
		}
		currentpageView.updateViewInEditPageMode();
		// Edit-photo mode enables touch, editing, double tap, long tap and gestures. Replace and
		// caption modes allow touch only and highlight photoSlotName. Easier-edit replace mode
		// disables touch too. Any other mode value leaves the view's defaults.
		if (m_mode == MODE_EDITPHOTO) {
			currentpageView.enterCropOrientationMode();
			currentpageView.enableTouch(true);
			currentpageView.enablePhotoEdit(true);
			currentpageView.enableDoubleTap(true);
			currentpageView.enableLongTap(true);
			currentpageView.addGestureListener(true);
		}else if (m_mode == MODE_REPLACEPHOTO || m_mode == MODE_EDITCAPTION) {
			currentpageView.enterReplacePhotoMode(photoSlotName);
			currentpageView.enableTouch(true);
			currentpageView.enablePhotoEdit(false);
			currentpageView.enableDoubleTap(false);
			currentpageView.enableLongTap(false);
			currentpageView.addGestureListener(false);
		}else if (m_mode == MODE_REPLACEPHOTO_EASIEREDIT) {
			currentpageView.enterReplacePhotoMode(photoSlotName);
			currentpageView.enableTouch(false);
			currentpageView.enablePhotoEdit(false);
			currentpageView.enableDoubleTap(false);
			currentpageView.enableLongTap(false);
			currentpageView.addGestureListener(false);
		}
		currentpageView.setPhotoBookListener(new WDPhotoBookListener());
		pageviewroot.addView(currentpageView,layoutParams);
		// The container takes the frame's scaled size and is pushed down by margin_top_bg, rounded
		// to an int.
		FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(
				(int) (page_width * editBGRatio), (int)(page_height * editBGRatio));
		bgParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		bgParams.topMargin = CommonUtils.mathRound2Int(margin_top_bg);
		pageviewroot.setLayoutParams(bgParams);
	}

	/**
	 * Creates a new frame view each rebuild, 1.03 times the page plus 6 pixels taller. A 534×700
	 * page gets a 550×726 frame, since 700·550/534 ≈ 720.97, plus 6, truncates to 726.
	 */
	private void updateBackgroundView() {
		//先画个外边框
		m_editBackgroundView = new ImageView(getActivity());
		m_editBackgroundView.setBackgroundResource(R.drawable.page_edit_bg);
		FrameLayout.LayoutParams editBGLayoutParams = new FrameLayout.LayoutParams(
				(int) (page_width * editBGRatio), (int)(page_height * editBGRatio + 6f));
		editBGLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		if(null == m_editBackgroundView.getParent()){
			pageviewroot.addView(m_editBackgroundView,editBGLayoutParams);
		}else {
			pageviewroot.updateViewLayout(m_editBackgroundView, editBGLayoutParams);
		}
	}

	private void updateTipTextView() {
		// The tip is hidden in landscape. In portrait it sits below the page, halfway into the
		// leftover space: with 1500 pixels of space, a 700-pixel page and an 81.6 margin, the top
		// margin is 700 + 359.2, truncated to 1059.
		if(screen_width>screen_height){
			m_container_tip_txt.setVisibility(View.GONE);
		}else {
			m_container_tip_txt.setVisibility(View.VISIBLE);
			int heightMenuBar = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), WDCommonMenuView.ViewHeight_DIP);
			float real_unused_space = screen_height - heightStatusBar- heightActionBar - heightMenuBar;
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) m_container_tip_txt.getLayoutParams();
			layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			layoutParams.topMargin = (int)(page_height + (real_unused_space-page_height-margin_top)/2);
			m_container_tip_txt.setLayoutParams(layoutParams);
		}
		// Pages with several photo slots show both tips, and single-slot pages only the second.
		// With no page view, visibility is left unchanged.
		if(currentpageView !=null && currentpageView.isMultiPhotoSlot()){
			m_tip_txt1.setVisibility(View.VISIBLE);
			m_tip_txt2.setVisibility(View.VISIBLE);
		}else if(currentpageView !=null && !currentpageView.isMultiPhotoSlot()){
			m_tip_txt1.setVisibility(View.GONE);
			m_tip_txt2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Receives the page view's touch and state callbacks. Only clicks, double clicks and setDirty
	 * act; the rest are no-ops or return false.
	 */
	private class WDPhotoBookListener implements IWDPhotoBookListener {

		@Override
		public void onPageChanged(WDPageView pageView) {
			// Nothing to do
		}

		@Override
		public void onPhotoSlotImageDeleted(WDPageView pageView,
                                            View imageView) {
			// Nothing to do
		}

		@Override
		public void onPageClicked(WDPageView pageView, View imageView, boolean isCoverPage, boolean isVerticalMode) {
			// Normal pages and outer covers open the photo picker only for slots the view reports
			// as addable. Inside covers just show an alert, whose OK button only closes it.
			if(pageView.getPageType() == WDPage.PageType.Page || 
				pageView.getPageType() == WDPage.PageType.CoverFront ||
				pageView.getPageType() == WDPage.PageType.CoverRear){
				if(pageView.isSlotAdd()){
					pageView.doPopupSelectPhotoPicker(imageView);
				}
			}else if(pageView.getPageType() == WDPage.PageType.CoverFrontBack ||
					pageView.getPageType() == WDPage.PageType.CoverRearBack){
				new AlertDialog.Builder(getActivity())        
				.setTitle(R.string.TXT_TITLE_ALERTINSIDECOVER)       
		 		.setMessage(R.string.DLG_TXT_ALERTINSIDECOVER)        
		 		.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {            
		 			@Override
		 			public void onClick(DialogInterface dialog, int which) {            
		 	           
		 			}       
		 		})        
		 		.create().show();
			}

		}

		@Override
		public void onPageDoubleClicked(WDPageView pageView, View imageView) {
			// In edit-photo mode, a double tap on a slot the view reports as added opens
			// WDEditEasierActivity. The activity receives a copy of the page plus the slot's name,
			// view size, photo and bleeding. Taps without an image view, or on a slot that is not
			// added, are logged and ignored.
			if (m_mode == MODE_EDITPHOTO) {
				if(imageView == null){
					Log.e(TAG, "onPageDoubleClicked--->imageView==null!");
                    return;
                }
				ImageTouchView imageTouchView = (ImageTouchView)imageView;
				String slot_name = null;
				if(imageTouchView != null){
					slot_name = (String) imageTouchView.getTag();
				}
				boolean isSlotAdded = currentpageView.isSelectedPhotoSlotAdded(slot_name);
				if(!isSlotAdded){
					Log.e(TAG, "onPageDoubleClicked--->isSelectedPhotoSlotAdded==false!");
					return;
				}
				Intent easerEditingIntent = new Intent(getActivity(), WDEditEasierActivity.class);
				easerEditingIntent.putExtra("page", currentpageView.getWDPage().copy());
				easerEditingIntent.putExtra("page_index", currentpageView.getPageIndex());
				easerEditingIntent.putExtra("slot_name", slot_name);
				easerEditingIntent.putExtra("imageview_width", imageTouchView.getWidth());
				easerEditingIntent.putExtra("imageview_height", imageTouchView.getHeight());
				easerEditingIntent.putExtra("photo", pageView.getWDPage().getPhoto(slot_name));
				easerEditingIntent.putExtra("bleeding", currentpageView.generateBleeding(slot_name));
				getActivity().startActivityForResult(easerEditingIntent, WDConstants.REQUEST_CODE_EASIER_EDITING);
				getActivity().overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
			}else{
				// In other modes a double tap toggles enlarge or shrink, except on mask-mode
				// pages.
				if(pageView.getWDPage() != null && pageView.getWDPage() != null && pageView.getWDPage().isMaskMode()){
					Log.e(TAG, "onPageDoubleClicked: page is mask mode, need not shrink or enlarge");
					return;
				}
				pageView.doEnlargeShrink();
			}
		}

		@Override
		public void onPageLongPressed(WDPageView pageView, View imageView) {

		}

		@Override
		public boolean onCaptionClicked(WDPageView pageView, View captionView,
                                        WDCaptionSlot slot) {
			return false;
		}

		@Override
		public boolean onSentimentClicked(WDPageView pageView, View sentimentView, WDGraphicSlot slot) {
			return false;
		}

		@Override
		public boolean onShowMaximumWarningDialog(WDPageView pageview){
			return false;

		}

		/**
		 * Only a change to dirty is reported; a false value is ignored.
		 */
		@Override
		public void setDirty(boolean isDirty) {
			// set Dirty
			if(isDirty){
				if(m_pageUpdateListener!=null) {
					m_pageUpdateListener.imageChanged();
				}
			}
		}

		@Override
		public void onShowMenuItems(WDPageView pageView, View anchor, List<WDConstants.MenuType> items) {
			Log.i("menu !!!", "onShowMenuItems--->menu_PageView = "+pageView.getPageIndex());
		}

		@Override
		public void onPhotoBookChanged(int pageIndex) {
		}

        @Override
        public void onPageLeftSwipe(WDPageView pageView) {

        }

        @Override
        public void onPageRightSwipe(WDPageView pageView) {

        }
    }
	@Override
	public void dismissed(Activity pSActivity) {

	}
	@Override
	public void ProcessingNextOperation(Fragment pNextFragment) {

	}

	@Override
	public SelectPhotoPicker.PhotoWillSelectReturnType willDismissed() {
		return null;
	}

	@Override
	public void cancelled() {
	}

	@Override
	public void showSaveOrderDialog(Activity activity) {

	}

	@Override
	public void LaunchLoginViewWithinFlowEvent(Activity pSActivity, Source pSource) {

	}

	@Override
	public boolean enterMultiTilesWorkflow() {
		return false;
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
	public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int count) {
		return null;
	}

	@Override
	public void onPageLayoutDeleted(ArrayList<WDPage> pages) {

	}


	/**
	 * Called once the page view built in updatePageView reports that the page finished loading.
	 */
	public interface IPageViewUpdatedListener {
		public void pageViewLoadedSucceeded();
	};

	/**
	 * Zoom state applied to the container. zoomPageView resets it to an identity transform at the
	 * start of every call.
	 */
	float zoom_pivot_x = 0;
	float zoom_pivot_y = 0;
	float zoom_scale_value = 1;
	float zoom_translation_y = 0;
	/**
	 * Zooming in waits for the next layout of the caption edit view, then scales the container so
	 * that view spans the screen width. For a 1080-pixel screen and a 540-pixel edit view, the
	 * scale is 2. Zooming out applies the freshly reset values: pivot 0, scale 1, no translation.
	 */
	public void zoomPageView(final boolean isZoom) {
		zoom_pivot_x = 0;
		zoom_pivot_y = 0;
		zoom_scale_value = 1;
		zoom_translation_y = 0;
		if (isZoom) {
			final TextView editView = currentpageView.getDefaultOneCaptionEditView();
			// Without a caption edit view, zooming in does nothing and the current transform
			// stays.
			if (editView == null) {
				Log.e(TAG,"zoomPageView--->editView==null");
				return;
			}
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			final float screen_width = wm.getDefaultDisplay().getWidth();
			ViewTreeObserver vto = editView.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The listener removes itself first, so the zoom is computed once, from the
					// first layout pass after the call.
					editView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					float edit_width= editView.getWidth();
					float edit_height= editView.getHeight();
					// A zero-width edit view leaves the reset values, so the identity transform is
					// applied.
					if (Float.compare(edit_width, 0) == 0) {
						Log.e(TAG,"zoomPageView--->edit_width==0");
					}else {
						zoom_scale_value = screen_width/edit_width;
						zoom_pivot_x = pageviewroot.getWidth()/2;
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) editView.getLayoutParams();
						// The vertical pivot is the middle of the edit view, measured from its top
						// margin inside the container.
						zoom_pivot_y = edit_height/2 + layoutParams.topMargin;
						// Uses the stored orientation: landscape shifts up by 160 dp, less half
						// the edit height; portrait shifts up by 80 dp.
						if (isLandscape) {
							zoom_translation_y = edit_height/2 -1*CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 160);
						}else {
							zoom_translation_y = -1*CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 80);
						}
					}
					pageviewroot.setPivotX(zoom_pivot_x);
					pageviewroot.setPivotY(zoom_pivot_y);
					pageviewroot.setScaleX(zoom_scale_value);
					pageviewroot.setScaleY(zoom_scale_value);
					pageviewroot.setTranslationY(zoom_translation_y);
				}
			});
		}else {
			pageviewroot.setPivotX(0);
			pageviewroot.setPivotY(zoom_pivot_y);
			pageviewroot.setScaleX(zoom_scale_value);
			pageviewroot.setScaleY(zoom_scale_value);
			pageviewroot.setTranslationY(zoom_translation_y);
		}
	}
	/**
	 * Rebuilds the layout only when the orientation differs from the last one seen. Size changes
	 * that keep the orientation are ignored.
	 */
	private class RootViewSizeChangedObserver implements DeskRootView.RootSizeChangedObserver {
		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			// screen orientation changed
			if (isLandscape != isLandscape()) {
				isLandscape = isLandscape();
				updateLayout();

			}

		}
	}


    /**
     * Read by updatePageView, so set this before the first layout for the tip text to be
     * positioned and shown.
     */
    public void setIsFromEditorActivity(boolean fromEditorActivity) {
        m_isFromEditorActivity = fromEditorActivity;
    }
}

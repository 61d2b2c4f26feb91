package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDCommonMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDEditPhotoMenuView;
import com.zalrolix.wrenda.workflow.pages.changelayout.Util.LinkedThemesHelper;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageBaseFragment;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageViewProvider;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.home.HomeFragment;

public class WDEditPageFragment extends WDPageBaseFragment implements WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, WDLayoutMenuTabView.OnLayoutChangedListener, WDEditPhotoMenuView.OnPhotoEditListener,
		ImageTouchView.ImageChangedListener {
	static public final String TAG;
	private EditPageScrollView mScrollView ;

	private FrameLayout mContainerEditCaptionMenu ;
	
	private ImageView horizontal_left_arrow;
	private ImageView horizontal_right_arrow;
	private RelativeLayout mArrowLand;
    private LinearLayout mArrowPortrait ;
    private ImageView m_previous;
    private ImageView m_next;
    private FrameLayout mEditCaptionContainer ;
    private float delete_height = 0;
    private float delete_height_vertical = 0;

	private DeskRootView mContentView;
	private FrameLayout mBackgroundViewContainer ;
	private FrameLayout mBetaBgContainer;
	private FrameLayout mAlphaBgContainer;
	private FrameLayout mGammaBgContainer;
	private FrameLayout mAlphaSpineViewContainer;
	private FrameLayout mCenterSpineViewContainer;
	private FrameLayout mGammaSpineViewContainer;
	private FrameLayout mAlphaPageViewContainer;
	private FrameLayout mCenterPageViewContainer;
	private FrameLayout mGammaPageViewContainer;

	private WDPageView m_pageview ;
	private WDPageViewProvider m_viewProvider;
	private ImageView mAnimationView ;
	private boolean isEditReseted = false;
	private WDPageView mFakePageView ;
	private DeskRootView m_rootView;
	private LinearLayout m_deletePageLayout;
	private boolean m_bDeleteMode = false;//Delete page mode, default false
	private boolean m_bCaptionMode = false;
	private boolean m_bCoverColorMode = false;
	
	private int m_indexAfterSwipe = -1 ;
	private GestureDetector detector;
	//Vertical page view Y distance
	private float page_height;
	private float margin_top;
	private View.OnTouchListener onTouchListener ;
	private ViewTreeObserver.OnGlobalLayoutListener mDeletePageObserver;
	private boolean isLandscape = false;
	private int heightStatusBar = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_context = getActivity();
		// init everything
		m_pageview = null ;
		mFakePageView = null ;
		m_viewProvider = WDPageViewProvider.instance();

		if (m_context != null) {
			m_context.setTitle(m_viewProvider.getEditPageTitleByIndex(m_indexAfterSwipe));
		}
		
		m_rootView = (DeskRootView) inflater.inflate(R.layout.wd_editpage_fragment, container, false);
		mScrollView = (EditPageScrollView) m_rootView.findViewById(R.id.scroll_view);
		mContentView = (DeskRootView) m_rootView.findViewById(R.id.content);
		mContainerEditCaptionMenu = (FrameLayout) m_rootView.findViewById(R.id.container_edit_page_menu) ;
		m_rootView.setSizeChangedObserver(new RootViewSizeChangedObserver());

		mArrowPortrait = (LinearLayout) m_rootView.findViewById(R.id.direction_txt);
		m_previous = (ImageView) m_rootView.findViewById(R.id.left_arrow);
		m_next = (ImageView) m_rootView.findViewById(R.id.right_arrow);
		
		m_previous.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				swipePage(true);
			}
		});
		
		m_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				swipePage(false);
			}
		});

		horizontal_left_arrow = (ImageView) m_rootView.findViewById(R.id.imageview_previous);
		horizontal_right_arrow = (ImageView) m_rootView.findViewById(R.id.imageview_next);

		horizontal_left_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swipePage(true);
			}
		});

		horizontal_right_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swipePage(false);
			}
		});

		mArrowLand = (RelativeLayout) m_rootView.findViewById(R.id.imageview_container);
		mEditCaptionContainer = (FrameLayout) m_rootView.findViewById(R.id.container_edit_caption);

		isLandscape = !isLandscape();

		mBackgroundViewContainer = (FrameLayout) m_rootView.findViewById(R.id.bg_center_container);
		mCenterPageViewContainer = (FrameLayout) m_rootView.findViewById(R.id.pageview_center_container);

		//add aniamtion view
		mAnimationView = (ImageView) m_rootView.findViewById(R.id.animationview);
		mAnimationView.setVisibility(View.GONE);

		detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
			// Claiming the down event lets the fling that follows reach this detector. In delete
			// mode it is not claimed, so no page swipe starts.
			@Override
			public boolean onDown(MotionEvent e) {
				return !m_bDeleteMode;
			}

			@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				if(m_bDeleteMode)	return false;
				if (isLandscape()) {
					handleSpecialSwipe(e1, e2, velocityX);
				}
				else {
					int heightActionBar = m_actionbar!=null?m_actionbar.getHeight():0;
					//If finger on the page image view bottom
					if(e1!=null && e1.getRawY()>(page_height+heightActionBar+margin_top+heightStatusBar)){
						handleSpecialSwipe(e1, e2, velocityX);
					}
				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A single tap is used only to leave delete mode and put the up arrow back.
				if(!m_bDeleteMode)	return false;

				m_activity.showHomeAsUp();
				enterDeleteMode(false);
				return true;
			}
		});

		onTouchListener = new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				Log.d("test touch rootView onTouch", " onTouch = "+event);
				return detector.onTouchEvent(event);
			}
		};
		mContentView.setOnTouchListener(onTouchListener);
		
		m_deletePageLayout = (LinearLayout) m_rootView.findViewById(R.id.editpage_delete);
		// The observer is built once per fragment and reattached to each new view tree.
		if (mDeletePageObserver == null) {
			mDeletePageObserver = new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// This fires on every layout pass and does nothing until delete mode is on.
					if (!m_bDeleteMode)	return;
					
					//just need run onGlobalLayout() method once
					m_deletePageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					
	        	    int totalCounts = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount();
	            	// Inner pages can only be deleted while the book has more pages than the
	            	// minimum.
	            	boolean enable = totalCounts > DeveloperPreferences.pageMinNum();
	            	
	            	delete_height = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 80);
	            	m_deletePageLayout.setVisibility(View.VISIBLE);
	            	
	            	// On a cover the delete bar shows only for a single-slot cover with every slot
	            	// filled, and then it is enabled whatever the page count. Any other cover
	            	// hides the bar and zeroes its height.
	            	if (m_pageview!=null && (m_pageview.getPageType()==WDPage.PageType.CoverFront || m_pageview.getPageType()==WDPage.PageType.CoverRear)) {
	            		if(!m_pageview.isMultiPhotoSlot()&&m_pageview.isAllPhotoSlotAdded()){
	            			enable = (!m_pageview.isMultiPhotoSlot()&&m_pageview.isAllPhotoSlotAdded()) || enable;
	            		}else {
	            			delete_height = 0;
	            			m_deletePageLayout.setVisibility(View.GONE);
	            		}
	            		
	    			} else if(m_pageview!=null && m_pageview.getPageType()==WDPage.PageType.Page && !enable) {
	    				delete_height = 0;
	            		m_deletePageLayout.setVisibility(View.GONE);
	    			}
	            	
	            	if (!enable) return;
	            	
	            	boolean currentIsLandscape = isLandscape();
	            	if (m_deletePageLayout != null) {
	            		int currentHeight = m_deletePageLayout.getHeight();
	            		
	            		// A height of 0 means the bar has not been measured yet.
	            		if(currentIsLandscape && currentHeight <=0) return;
	            		if(!currentIsLandscape && currentHeight <=0) return;
	            		
	            		if (!currentIsLandscape) {
	            			// Only the portrait height is recorded, and the page is re-laid out
	            			// only when it changes.
	            			if (currentHeight > 0 && delete_height_vertical != currentHeight) {
	            				
	            				delete_height_vertical = currentHeight;
	            				Log.d(TAG, "getViewTreeObserver--->vertical height of page = ("+delete_height_vertical+")");
	            				updateLayout();
	            			}
	            		}
	            	
	            	}  	
				}
			};
		}
		m_deletePageLayout.getViewTreeObserver().addOnGlobalLayoutListener(mDeletePageObserver);
		
		
		refreshHomeIcon(m_rootView);
		
		if(mAlphaBgContainer == null){
			mAlphaBgContainer = (FrameLayout) m_rootView.findViewById(R.id.bg_left_container);
		}
		if(mBetaBgContainer == null){
			// The middle background slot is the same container as the centre background view.
			mBetaBgContainer = mBackgroundViewContainer;
		}
		if(mGammaBgContainer == null){
			mGammaBgContainer = (FrameLayout) m_rootView.findViewById(R.id.bg_right_container);
		}
		mAlphaPageViewContainer = (FrameLayout) m_rootView.findViewById(R.id.pageview_left_container);
		mCenterPageViewContainer = (FrameLayout) m_rootView.findViewById(R.id.pageview_center_container);
		mGammaPageViewContainer = (FrameLayout) m_rootView.findViewById(R.id.pageview_right_container);
		mAlphaSpineViewContainer = (FrameLayout) m_rootView.findViewById(R.id.spineview_left_container);
		mCenterSpineViewContainer = (FrameLayout) m_rootView.findViewById(R.id.spineview_center_container);
		mGammaSpineViewContainer = (FrameLayout) m_rootView.findViewById(R.id.spineview_right_container);

		setLogoAndProfileAnchorView(m_rootView);
		
		return m_rootView;
	}
	
	/**
	 * Logo and profile anchors are centred on the first and second quarter of the width, for a
	 * 196dp wide item, then moved 10dp left. At width 1080 and 1px per dp: logo 270 + (270 - 196)
	 * / 2 - 10 = 297, profile 567, centre anchor (1080 - 196) / 2 - 10 = 432.
	 */
	private void setLogoAndProfileAnchorView(View rootView) {
		if (rootView == null) return;
		
		View viewAnchorLogo = rootView.findViewById(R.id.logo_anchor_view);
		View viewAnchorProfile = rootView.findViewById(R.id.profile_anchor_view);
		View viewAnchorLogoCenter = rootView.findViewById(R.id.logo_anchor_center_view);
		
		FrameLayout.LayoutParams logoLayoutParams = (FrameLayout.LayoutParams) viewAnchorLogo.getLayoutParams();
		final int width = rootView.getWidth();
		double anchorXValue = width *0.25;
		
		logoLayoutParams.leftMargin = (int) (anchorXValue + (anchorXValue-CommonUtils.dipToPixels(getActivity(), 196))*0.5) - CommonUtils.dipToPixels(getActivity(), 10);
		final int margin = CommonUtils.dipToPixels(getActivity(), 4);
		// All three anchors sit above a 48dp strip, the common menu bar and a 4dp gap.
		logoLayoutParams.bottomMargin = 
				CommonUtils.dipToPixels(getActivity(), 48)
				+ CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), WDCommonMenuView.ViewHeight_DIP)
				+ margin;
		
		viewAnchorLogo.setLayoutParams(logoLayoutParams);
		
		FrameLayout.LayoutParams profileLayoutParams = (FrameLayout.LayoutParams) viewAnchorProfile.getLayoutParams();
		profileLayoutParams.leftMargin = (int) (anchorXValue *2 + (anchorXValue-CommonUtils.dipToPixels(getActivity(), 196))*0.5) - CommonUtils.dipToPixels(getActivity(), 10);
		profileLayoutParams.bottomMargin = logoLayoutParams.bottomMargin;
		viewAnchorProfile.setLayoutParams(profileLayoutParams);
		
		FrameLayout.LayoutParams logoCenterLayoutParams = (FrameLayout.LayoutParams) viewAnchorLogoCenter.getLayoutParams();
		logoCenterLayoutParams.leftMargin = (int) ((width - CommonUtils.dipToPixels(getActivity(), 196))*0.5) - CommonUtils.dipToPixels(getActivity(), 10);
		logoCenterLayoutParams.bottomMargin = logoLayoutParams.bottomMargin;
		viewAnchorLogoCenter.setLayoutParams(logoCenterLayoutParams);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterForContextMenu(m_rootView);
	}
	
	/**
	 * A fling counts as a page swipe only when vertical travel is at most 250px, horizontal travel
	 * is over 120px and horizontal speed is over 200px/s. Right to left goes to the next page,
	 * left to right to the previous one.
	 */
	private void handleSpecialSwipe(MotionEvent e1, MotionEvent e2, float velocityX) {
		Log.i(TAG, "onFling has been called!");

		// The catch also covers a null start event, which the landscape path passes through
		// unchecked.
		try {
			if(Math.abs(e1.getY()-e2.getY())>250)
				return ;

			if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
				Log.i(TAG, "Right to Left");
				swipePage(false);
			}
			else
				if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
					Log.i(TAG,"Left to Right");
					swipePage(true);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(m_bCoverColorMode)
			AmplitudeValueHelper.editCoverScreenDisplayed();
		else AmplitudeValueHelper.editPageScreenDisplayed();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(m_bCaptionMode)
			AmplitudeValueHelper.editCoverScreenHidden();
		else AmplitudeValueHelper.editPageScreenHidden();
	}
		
	@Override
	public void onResume() {
		super.onResume();
		// The cart is hidden while a page is being edited.
		HomeFragment.showShoppingCart = false;
		invalidateOptionMenu();
		
		WDPhotoBook currentBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
		if(currentBook != null && currentBook.isFoilTextCover()){
			// Sent at most once, the first time a foil-text cover book is edited.
			AmplitudeValueHelper.sendEventOnce("Template.FoilText.Edit");
		}
	}
	
	private void refreshHomeIcon(View rootView){
		m_activity.showHomeAsOK();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a cancelled editor the view is rebound to the book's page at the current index, so
		// it shows the model rather than the state left by the editor.
		if (resultCode == Activity.RESULT_CANCELED
				&&(requestCode == 1009||requestCode == 1003)) {
			if (m_pageview!=null) {
				WDPage newpage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(m_indexAfterSwipe);
				if (newpage!=null) {
					m_pageview.setWDPage(newpage);
				}
				m_pageview.refresh();
				updateLayout();
			}
		}
		if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
			if(m_pageview!=null){
				m_pageview.notifyPhotoBookUpdated();
			}
		}
		if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
			setDirty(true);
			doREQUEST_CODE_EDITOR_SELECT_PHOTO(data);
		}
		if (resultCode == Activity.RESULT_OK&&(requestCode == 1003||requestCode == 1006||requestCode == 1007)) {
			doREQUEST_CODE_PAGEVIEW_EDIT_PHOTO(data, requestCode);
			setDirty(true);
			// A pending linked background is applied once, on this page and on every other
			// fragment, then cleared together with the cover background.
			if(LinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase()!=null){
				if(getActivity() instanceof WDDesignPhotoBookActivity){
					((WDDesignPhotoBookActivity)getActivity()).updateBackgroundColorInAllFragment(LinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase());
				}
				onBackgroundColorSelected(LinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase());
				LinkedThemesHelper.INSTANCE.setLinkedWDBackgroundBase(null);
				WDPhotoBookManager.getInstance().getCurrentPhotoBook().clearCoverBg();
			}
		}else if(resultCode == Activity.RESULT_OK && requestCode == 1009) {
			doREQUEST_CODE_EASIER_EDITING(data);
			setDirty(true);
		}
		// This runs after every result, whatever the request code.
		updateOrientationLayout();
	}
	
	/**
	 * The page and slot come from m_indexAfterSwipe and the "slot_name" extra. A null intent
	 * changes nothing.
	 */
	private void doREQUEST_CODE_EDITOR_SELECT_PHOTO(Intent data) {
		if (data == null) {
			return;
		}
		String slotName = data.getStringExtra("slot_name");
		updatePhotoLastLocation();
		if (m_pageview != null) {
			WDPhotoBook pb = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
			final WDPage newpage = pb.getPage(m_indexAfterSwipe);
			final WDPhoto photo = newpage.getPhoto(slotName);
			boolean noCaption = data.getBooleanExtra("noCaption", false);
			// The switch to no-caption mode comes first, so the overlap test below sees the final
			// layout.
			if (noCaption) {
				newpage.changeToNoCaptionLayoutMode();
			}
			WDLayoutTemplate template = newpage.getLayoutTemplate();
			// On an overlapping front cover, caption and raster colours depend on the photo. The
			// thumbnail is loaded first and the colours are picked when it arrives.
			if (newpage.getPageType() == WDPage.PageType.CoverFront && template != null
					&& (template.isLayoutOverlap() || newpage.isPhotoSlotOverlaped(slotName))) {
				// A local thumbnail path forces the load to run.
				boolean force2ExcutePhotoLoad = FileUtil.isLocalPath(photo.getSelectedPhoto().getThumbnail());
				
				FPImageLoader.getInstance().loadImage(photo.getSelectedPhoto().getThumbnail(), PurpleRainApp.getThumbnailDisplayOptions(force2ExcutePhotoLoad), new FPSimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The load finishes later, and the page view may be gone by then.
						if (m_pageview == null) {
							return;	
						}
						WDPageView.getProperCaptionColorForCover(m_pageview, newpage);
						WDPageView.getProperRasterColorForCoverPage(m_pageview, newpage);
						m_pageview.refresh();
					}
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FPFailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
					}
				});
			} else if(data.getBooleanExtra("has_changed_template", false)){
				// Both views are dropped so updateLayout builds fresh ones for the new template.
				// updateLayout must set m_pageview again before the next line.
				m_pageview = null;
				mFakePageView = null;
				isEditReseted = true;
				updateLayout();
				m_pageview.notifyPhotoBookUpdated();
			}
		}
	}
	
	private void updatePhotoLastLocation() {
		// The latest album's source is always recorded, but an album with no id is not kept.
		mLatestAlbum = BaseGalleryProvider.getLatestAlbum();
		if (mLatestAlbum != null) {
			mLatestSource = mLatestAlbum.from;
			if (mLatestAlbum.id == null) {
				mLatestAlbum = null;
			}
		}
	}
}

package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDEditPhotoMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.changelayout.Util.LinkedThemesHelper;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDPageViewSlotProvider;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageBaseFragment;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageViewProvider;
import com.zalrolix.wrenda.workflow.pages.designphotobook.viewmodel.EditCaptionViewModel;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.replacephoto.WDReplacePhotoActivity;

/**
 * Edit screen for one photo book page. It receives background, layout, photo-edit and image-change
 * callbacks from its menus and image view.
 */
public class WDEditPageFragment extends WDPageBaseFragment implements
		WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener,
		WDLayoutMenuTabView.OnLayoutChangedListener, WDEditPhotoMenuView.OnPhotoEditListener,
		ImageTouchView.ImageChangedListener {

	private DeskRootView m_rootView;
	private WDPageView m_pageview;
	private LinearLayout m_deletePageLayout;
	private ImageView m_next;
	private ImageView m_previous;
	private GestureDetector detector;
	private DeskRootView mContentView;
	private FrameLayout mGammaPageViewContainer;
	private FrameLayout mAlphaPageViewContainer;
	private FrameLayout mCenterPageViewContainer;
	private FrameLayout mGammaSpineViewContainer;
	private FrameLayout mAlphaSpineViewContainer;
	private FrameLayout mCenterSpineViewContainer;
	private WDPageView mGammaPageView;
	private WDPageView mAlphaPageView;
	private WDPageView mFakePageView;
	private FrameLayout mContainerEditCaptionMenu;
	private FrameLayout mEditCaptionContainer;
	private WDEditCaptionFragment mEditCaptionFragment;
	private float page_height;
	private float page_width;
	private float rootview_height;
	private float rootview_width;
	private float content_height;
	private float delete_height;
	private float delete_height_vertical;
	private float content_width;
	private float margin_top;
	private float margin_top_bg;

	private boolean isLandscape = false;
	private int heightStatusBar = 0;
	private ImageView horizontal_left_arrow;
	private ImageView horizontal_right_arrow;
	private RelativeLayout mArrowLand;
	private LinearLayout mArrowPortrait;
	private ImageView mAnimationView;

	private FrameLayout mBackgroundViewContainer = null;
	private FrameLayout mGammaBgContainer;
	private FrameLayout mAlphaBgContainer;
	private ImageView mGammaBgImageView;
	private ImageView mAlphaBgImageView;
	private FrameLayout mBetaBgContainer;
	private ImageView mBetaBgImageView;
	private boolean m_bDeleteMode = false;
	private boolean m_bCaptionMode = false;
	private boolean m_bEditPhotoMode = false;
	private boolean m_bCoverColorMode = false;
	/**
	 * -1 until onCreate sets the start page.
	 */
	private int mInitPageIndex = -1;
	private int m_indexAfterSwipe = -1;
	private boolean m_isZoomIn = false;
	private int m_ActionType = ACTIONTYPE_NORMAL;
	private WDPageViewProvider m_viewProvider;
	private EditCaptionViewModel mEditCaptionViewModel;

    private boolean tempCoverUploaded = false;
	private boolean autoShowEditCaption = false;
	private String autoShowSlotName = null;
	private boolean isChangingToEditCatpion = false;

	public final static int ACTIONTYPE_NORMAL = 0;
	public final static int ACTIONTYPE_FONT = 1;
	public final static int ACTIONTYPE_DELETE = 2;
	public final static int ACTIONTYPE_LAYOUT = 3;
	public final static int ACTIONTYPE_EDITPHOTO = 4;
	public final static int ACTIONTYPE_COVER_BGCOLOR = 5;
	public final static int ACTIONTYPE_PAGE_PATTERN = 6;
	public final static String TAG = "WDEditPageFragment";
	public final static String WD_EDIT_PAGE_FRAGMENT = "WDEditPageFragment";
	static final int EDIT_CAPTION_TOP_MARGIN = Utils.dipToPixels(15);
	public static float PAGE_TOP_MARGIN_RATIO_PORTRAIT = 0.0456621f;

	/**
	 * Equals 550 / 534, the edit background width over its page view width.
	 */
	private final float editBGRatioHorizontal = 1.0299625f;
	/**
	 * Equals 417 / 400, the edit background height over its page view height.
	 */
	private final float editBGRatioVertical = 1.0425f;
	private static final float editBackground_width = 550;
	private static final float editBackground_height = 417;
	private static final float editBackgroundPageViewSize_width = 534;
	private static final float editBackgroundPageViewSize_height = 400;


	private View.OnTouchListener onTouchListener;

	private EditPageScrollView mScrollView;
	private ViewTreeObserver.OnGlobalLayoutListener mDeletePageObserver;
	private final Handler mHandler_Swipe = new Handler();

	private int[] marginIndexs = new int[] { -1, 0, 1 };
	private WDBackgroundBase m_coverbg_original;
	private WDPage m_page_original;
	private WDPage m_deleting_original_page;

	float zoom_pivot_x = 0.0f;
	float zoom_pivot_y = 0.0f;
	float zoom_scale_value = 1.0f;
	float zoom_translation_y = 0.0f;
	private boolean isEditReseted = false;
	private int m_page_original_index = -1;

	/**
	 * Spine clicks are ignored while a caption is being edited; otherwise they open font editing
	 * for the "spine_slot" slot.
	 */
	private final View.OnClickListener spineClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Log.d(TAG, "onSpineClicked!");
			if (!isEditingCaption()) {
				onClickFont("spine_slot");
			}
		}
	};


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (getArguments() != null) {
			autoShowEditCaption = getArguments().getBoolean("auto_show_edit_caption");
			autoShowSlotName = getArguments().getString("auto_show_slot_name", null);
		}
	}

	/**
	 * Saves the current page so onCreate reopens the same page after recreation, before the
	 * "page_index" argument is applied.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (m_pageview != null) {
			outState.putInt("page_index", m_pageview.getPageIndex());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (getActivity() instanceof WDDesignPhotoBookActivity) {
			mEditCaptionViewModel = new ViewModelProvider(getActivity()).get(EditCaptionViewModel.class);
			mEditCaptionViewModel.removeAllObservers(getActivity());
			// These observers use the activity as lifecycle owner, so they can fire when this
			// fragment has no views; each callback checks its fields for null first.
			mEditCaptionViewModel.getEditCaptionFragmentHeight().observe(getActivity(), new Observer<Integer>() {
				@Override
				public void onChanged(Integer height) {
					if (mEditCaptionContainer == null || mEditCaptionFragment == null || getActivity() == null) {return;}

					View focusedView = getActivity().getCurrentFocus();
					if (focusedView instanceof EditText) {
						// For spine text, the spine description view is the one kept visible, if
						// it can be found.
						if (focusedView instanceof SpineEditText) {
							View spineTitleView = focusedView.getRootView().findViewById(R.id.tv_spine_desc);
							if (spineTitleView != null) {
								focusedView = spineTitleView;
							}
						}
						Rect rectangle= new Rect();
						// offsetDescendantRectToMyCoords throws IllegalArgumentException when the
						// view is not a descendant of mContentView; the rect then stays at zero
						// and the scroll uses a top of 0.
						try {
							//找到当前的View在父容器（这里是mContentView）中的位置
							mContentView.offsetDescendantRectToMyCoords(focusedView, rectangle);
						} catch (Exception e) {
							e.printStackTrace();
						}
						int offset = 0;
						if (focusedView instanceof EditText) {
							offset=focusedView.getScrollY();
						}
						if (mScrollView != null) {
							// Scroll so that the focused view stays above the caption menu and the keyboard
							int scrollOffset = rectangle.top + focusedView.getHeight() + offset + mEditCaptionFragment.getMenuContainerHeight() + mEditCaptionFragment.getKeyboardHeight() - m_rootView.getHeight();
							mScrollView.scrollTo(0,  scrollOffset);
						}
					}
					// This runs even when no EditText has focus, so the caption menu always sits
					// one keyboard height above the bottom.
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mContainerEditCaptionMenu.getLayoutParams();
					layoutParams.bottomMargin = mEditCaptionFragment.getKeyboardHeight();
					mContainerEditCaptionMenu.setLayoutParams(layoutParams);
					updateEditCaptionMargin();
				}
			});

			mEditCaptionViewModel.getCaptionUpdated().observe(getActivity(), new Observer<Void>() {
				@Override
				public void onChanged(Void ignored) {
					if (m_pageview == null || m_pageview.getWDPage() == null) {
						return;
					}
					// Only caption slots are redrawn, not the whole page. The dedication slot is
					// refreshed only when the page has a dedication caption.
					for (WDCaption caption : m_pageview.getWDPage().getAllCaptions()) {
						m_pageview.refreshSlotPartially(caption.getSlotName());
					}
					if (m_pageview.getWDPage().getDedicationCaption() != null) {
						m_pageview.refreshSlotPartially("dedication");
					}
					m_pageview.refreshGraphicsPartially();
				}
			});
			mEditCaptionViewModel.getSpineCaptionUpdated().observe(getActivity(), new Observer<Void>() {
				@Override
				public void onChanged(Void ignored) {
					if (mFakePageView != null) {
						mFakePageView.refresh();
					}
				}
			});
			mEditCaptionViewModel.getSentimentUpdated().observe(getActivity(), new Observer<Void>() {
				@Override
				public void onChanged(Void ignored) {
					if (m_pageview != null) {
						m_pageview.refreshGraphicsPartially();
					}
				}
			});
			mEditCaptionViewModel.getOnPopEditCaption().observe(getActivity(), new Observer<Void>() {
				@Override
				public void onChanged(Void ignored) {
					popEditCaptionFragment();
				}
			});
			mEditCaptionViewModel.getKeyboardActionDoneEvent().observe(getActivity(), new Observer<Void>() {
				@Override
				public void onChanged(Void ignored) {
					if (mScrollView != null) {
						mScrollView.scrollTo(0, 0);
					}
				}
			});
			mEditCaptionViewModel.getCurrentEditingSlotChangedEvent().observe(getActivity(), new Observer<String>() {
				@Override
				public void onChanged(String slotName) {
					setSpineAndTextFocusBorder(slotName);
				}
			});
		}
		// Start page order: 0 by default, then the "page_index" argument, then the saved state,
		// which wins. Negative values are ignored at each step.
		int init_pageIndex = 0;
		if (getArguments() != null) {
			if (getArguments().getInt("page_index", -1) > -1) {
				init_pageIndex = getArguments().getInt("page_index");
			}
		}
		if (savedInstanceState != null) {
			if (savedInstanceState.getInt("page_index", -1) > -1) {
				init_pageIndex = savedInstanceState.getInt("page_index");
			}
		}

		// Both indexes start equal; only m_indexAfterSwipe is meant to follow later swipes.
		m_indexAfterSwipe = mInitPageIndex = init_pageIndex;

		if (getArguments() != null) {
			mLatestAlbum = (Album) getArguments().getSerializable("latest_album");
			mLatestSource = (Source) getArguments().getSerializable("latest_source");
			// This flag is also read in onAttach; this value replaces that one.
			autoShowEditCaption = getArguments().getBoolean("auto_show_edit_caption");
		}
		// The view model starts on the same page this fragment opens on.
		if (mEditCaptionViewModel != null && WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
			mEditCaptionViewModel.getPage().setValue(WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(mInitPageIndex));
		}

		// Apply a pending linked background, then clear it
		if (LinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase() != null) {
			// All fragments of the design activity get the background first, then this one. The
			// helper value is cleared afterwards, so it is applied only once.
			if (getActivity() instanceof WDDesignPhotoBookActivity) {
				((WDDesignPhotoBookActivity)getActivity()).updateBackgroundColorInAllFragment(LinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase());
			}
			onBackgroundColorSelected(LinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase());
			LinkedThemesHelper.INSTANCE.setLinkedWDBackgroundBase(null);
			WDPhotoBookManager.getInstance().getCurrentPhotoBook().clearCoverBg();
		}
	}


	/**
	 * Only ACTIONTYPE_NORMAL passes false to setHomeAsUp; every other type passes true. The title
	 * and options menu are refreshed on every call, even when m_actionbar is null.
	 */
	public void setActionType(int type) {
		m_ActionType = type;
		if (m_actionbar != null) {
			if (m_ActionType == ACTIONTYPE_NORMAL) {
				if(getActivity() != null){
					((BaseActivity) getActivity()).setHomeAsUp(R.drawable.ic_action_tick,
							false);
				}
			} else {
				if(getActivity() != null){
					((BaseActivity)getActivity()).setHomeAsUp(R.drawable.ic_action_tick,
							true);
				}
			}
		}
		invalidateOptionMenu();
		setTitleByActionType(m_ActionType);
	}

	public int getActionType() {
		return m_ActionType;
	}

	/**
	 * ACTIONTYPE_FONT reads m_pageview, so it must be set before that type is used. Types with no
	 * title of their own use the title of the page at m_indexAfterSwipe.
	 */
	public void setTitleByActionType(int type) {
		if (m_context == null) {
			Log.e(TAG, "setTitleByActionType--->m_context==null!");
			return;
		}

		if (type == ACTIONTYPE_FONT) {
			boolean bAddCoverCaption = (m_pageview.getPageType() == WDPage.PageType.CoverFront);
			m_context.setTitle(FPLocalize
					.getString(bAddCoverCaption ? R.string.TXT_CAPTION_COVER_ADD
							: R.string.TXT_CAPTION_EDIT));
		} else if (type == ACTIONTYPE_EDITPHOTO) {
			m_context.setTitle(FPLocalize
					.getString(R.string.TITLE_CORP_ORIENTATION));
		} else if (type == ACTIONTYPE_COVER_BGCOLOR) {
			m_context.setTitle(R.string.TXT_COVER_COLOR);
		} else if (type == ACTIONTYPE_PAGE_PATTERN) {
			m_context.setTitle(R.string.TXT_BACKGROUND_COLOR);
		} else {
			if (m_viewProvider == null) {
				m_viewProvider = WDPageViewProvider.instance();
			}
			m_context.setTitle(m_viewProvider.getEditPageTitleByIndex(m_indexAfterSwipe));
		}

	}

	/**
	 *
	 * Description: 设置给PhotoBook的dirty值
	 */
	private void setDirty(boolean isDirty) {
		if (m_activity != null) {
			m_activity.setDirty(isDirty);
		}
	}

	private void setDirtyAfterDelete(boolean isDirty) {
		if (m_activity != null) {
			m_activity.setDirtyAfterDelete(isDirty);
		}

	}

	/*************** Menu Handler ********************/
	// =============旋转============
	@Override
	public void onRotatePhoto() {
		if (getImageTouchView() != null) {
			getImageTouchView().rotateRCCW90();
			m_pageview.saveEditInfoToPhoto();
			setDirty(true);
		}
	}

	/**
	 * The slot provider is set up with this page before the replace screen opens. The result comes
	 * back to the activity with request code 1005.
	 */
	@Override
	public void onReplacePhoto() {

		if (m_pageview == null) {
			Log.e(TAG, "onReplacePhoto: m_pageview == null");
			return;
		}

		updatePhotoLastLocation();

        WDPageViewSlotProvider.instance().InitPageViewProvider(m_pageview.getWDPage(), m_pageview.getPageIndex());
        Intent intent = new Intent(getActivity(), WDReplacePhotoActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("singlemode", true);
		intent.putExtra("halfscreenmode", true);
		intent.putExtra("selectedphotoname", getSelectedPhotoSlotName());
		intent.putExtra("page_index", m_pageview.getPageIndex());
		intent.putExtra("layoutmode", m_pageview.getWDPage().getLayout().getValue());
		intent.putExtra("latestAlbum", mLatestAlbum);
		intent.putExtra("latestSource", mLatestSource);
		getActivity().startActivityForResult(intent, 1005);
		getActivity().overridePendingTransition(R.anim.slide_in_down,
				R.anim.no_animation);

	}

	// ================flip horizonal
	@Override
	public void onFlipHorizontal() {
		if (getImageTouchView() != null) {
			getImageTouchView().flipBitmapH();
			m_pageview.saveEditInfoToPhoto();
			setDirty(true);
		}
	}

	// ===============flip vertical
	@Override
	public void onFlipVerical() {
		if (getImageTouchView() != null) {
			getImageTouchView().flipBitmapV();
			m_pageview.saveEditInfoToPhoto();
			setDirty(true);
		}
	}

	// ===================== filter effect
	@Override
	public void onFilterEffectPhoto() {
		if (getImageTouchView() != null) {
			getImageTouchView().filterEffectBitmap();
			m_pageview.saveEditInfoToPhoto();
			setDirty(true);
		}
	}

	private ImageTouchView getImageTouchView() {
		if (m_pageview != null) {
			return m_pageview.getM_gesture_imageView();
		}

		return null;
	}

	/**
	 * The image view's tag holds the slot name of the selected photo; null when no image view
	 * exists.
	 */
	private String getSelectedPhotoSlotName() {
		ImageTouchView imageTouchView = getImageTouchView();
		if (imageTouchView != null) {
			return (String) imageTouchView.getTag();
		}
		return null;
	}

	/**
	 * Changes made during a photo swap do not mark the book dirty.
	 */
	@Override
	public void imageChanged() {
		if (m_pageview != null && m_pageview.isSwapPhoto() == false) {
			setDirty(true);
		}
	}

	// End Menu Handler

	@Override
	protected void release() {
		if (mHandler_Swipe != null) {
			mHandler_Swipe.removeCallbacksAndMessages(null);  //删除所有消息
		}
		if (m_deletePageLayout != null && mDeletePageObserver != null) {
			m_deletePageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(
					mDeletePageObserver);
		}
	}

}

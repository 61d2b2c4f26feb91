/*
 * Runs the single-page editor of a photo book. It keeps three sliding slots (left, middle, right),
 * and each slot has a background image container, a page view container and a spine container. The
 * background container tagged 1 holds the current page, and a swipe animates all three slots and
 * then rotates their tags. Edit menu callbacks either change m_pageview in place or start an
 * activity with a request code, and onActivityResult applies the result. Shared state:
 * updateLayoutValues computes sizes that the other layout methods read, so updateLayout runs them
 * in a fixed order. m_ActionType and the delete, cover color, edit photo and caption flags decide
 * the title, menus, arrows and gestures, and copies of the page are kept so edits can be reset.
 */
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
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDCommonMenuView;
import com.zalrolix.wrenda.workflow.pages.home.HomeFragment;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDEditMenuView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragAdapter;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.widget.TextView;
import android.view.WindowManager;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.mode.WDDedicationCaptionSlot;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewItem;
import android.util.Size;
import androidx.appcompat.widget.PopupMenu;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDChangeLayoutActivity;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDSelectCoverActivity;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDSelectShapeActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.UndoRedoManager;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundTheme;
import androidx.fragment.app.Fragment;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.wrenda.facedetection.PBFaceDetectController;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.workflow.pages.designphotobook.IWDPhotoBookListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Besides the four listener interfaces named here, the onClick* menu handlers and release() are
 * overrides from the supertypes. Most of them act on m_pageview and do nothing when it is null.
 */
public class WDEditPageFragment extends WDPageBaseFragment implements
		WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener,
		WDLayoutMenuTabView.OnLayoutChangedListener, WDEditPhotoMenuView.OnPhotoEditListener,
		ImageTouchView.ImageChangedListener {

	/**
	 * Inflated root of the fragment. Its size observer starts every relayout. Its tag carries the
	 * MenuType that onCreateContextMenu reads.
	 */
	private DeskRootView m_rootView;
	private WDPageView m_pageview;
	private LinearLayout m_deletePageLayout;
	private ImageView m_next;
	private ImageView m_previous;
	/**
	 * Reads touches on mContentView. A fling swipes between pages, and a single tap leaves delete
	 * mode.
	 */
	private GestureDetector detector;
	/**
	 * Content area inside the scroll view. Its touch listener is swapped by mode: onTouchListener
	 * in normal mode, a listener that leaves cover color mode, or none while editing a photo.
	 */
	private DeskRootView mContentView;
	/**
	 * The Gamma, Alpha and Center page view and spine containers are fixed slots. The page index
	 * each one shows comes from the tag of the matching background container, not from its name.
	 */
	private FrameLayout mGammaPageViewContainer;
	private FrameLayout mAlphaPageViewContainer;
	private FrameLayout mCenterPageViewContainer;
	private FrameLayout mGammaSpineViewContainer;
	private FrameLayout mAlphaSpineViewContainer;
	private FrameLayout mCenterSpineViewContainer;
	private WDPageView mGammaPageView;
	private WDPageView mAlphaPageView;
	/**
	 * Spine view drawn beside a front cover. It is rebuilt in updatePageView and linked to the
	 * page view with setSyncPageView, so each side can reach the other.
	 */
	private WDPageView mFakePageView;
	/**
	 * Holds the caption editor menu. Its bottom margin follows the keyboard height reported
	 * through the view model.
	 */
	private FrameLayout mContainerEditCaptionMenu;
	private FrameLayout mEditCaptionContainer;
	private WDEditCaptionFragment mEditCaptionFragment;
	/**
	 * Page size in pixels, set by updateLayoutValues from the measured root view. Both stay 0
	 * until the root view has a size.
	 */
	private float page_height;
	private float page_width;
	private float rootview_height;
	private float rootview_width;
	private float content_height;
	private float delete_height;
	/**
	 * Measured height of the delete bar in portrait. The global layout observer records it, and
	 * updateLayoutValues uses it to center the bar below the page.
	 */
	private float delete_height_vertical;
	private float content_width;
	private float margin_top;
	/**
	 * Top margin of the background image. It is margin_top minus the background's own top inset,
	 * scaled to the current page width.
	 */
	private float margin_top_bg;

	private boolean isLandscape = false;
	/**
	 * Status bar height, read once on the first measured layout. The portrait fling hit test uses
	 * it.
	 */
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
	/**
	 * Mode flags. Delete mode suppresses gestures and all menu items. Cover color mode swaps the
	 * content touch listener. Edit photo mode hides the page arrows. Caption mode removes the root
	 * touch listener.
	 */
	private boolean m_bDeleteMode = false;
	private boolean m_bCaptionMode = false;
	private boolean m_bEditPhotoMode = false;
	private boolean m_bCoverColorMode = false;
	/**
	 * Page index the editor opened with. backFromEditPage reports -1 when the user ends on this
	 * same page.
	 */
	private int mInitPageIndex = -1;
	/**
	 * Target page index. swipePage sets it before the animation starts, so the title and arrows
	 * switch at once, while m_pageview still points at the old page until the rebuild.
	 */
	private int m_indexAfterSwipe = -1;
	private boolean m_isZoomIn = false;
	/**
	 * One of the ACTIONTYPE_* values. It picks the title, the home icon flag, the option menu
	 * handling and the arrow visibility.
	 */
	private int m_ActionType = ACTIONTYPE_NORMAL;
	private WDPageViewProvider m_viewProvider;
	private EditCaptionViewModel mEditCaptionViewModel;

    /**
     * Makes the cover thumbnail upload happen at most once per fragment instance.
     */
    private boolean tempCoverUploaded = false;
	private boolean autoShowEditCaption = false;
	private String autoShowSlotName = null;
	/**
	 * True from the start of opening the inline caption editor until its posted runnable runs, so
	 * isEditingCaption already reports true before the child fragment is added.
	 */
	private boolean isChangingToEditCatpion = false;

	/**
	 * Values for m_ActionType. onCreateOptionsMenu and onOptionsItemSelected list all seven
	 * explicitly.
	 */
	public final static int ACTIONTYPE_NORMAL = 0;
	public final static int ACTIONTYPE_FONT = 1;
	public final static int ACTIONTYPE_DELETE = 2;
	public final static int ACTIONTYPE_LAYOUT = 3;
	public final static int ACTIONTYPE_EDITPHOTO = 4;
	public final static int ACTIONTYPE_COVER_BGCOLOR = 5;
	public final static int ACTIONTYPE_PAGE_PATTERN = 6;
	public final static String TAG = "WDEditPageFragment";
	public final static String WD_EDIT_PAGE_FRAGMENT = "WDEditPageFragment";
	/**
	 * Gap of 15 dp between the page background and the inline caption editor, converted once when
	 * the class loads.
	 */
	static final int EDIT_CAPTION_TOP_MARGIN = Utils.dipToPixels(15);
	/**
	 * Fraction of the portrait content height taken off each side of the page width.
	 * updateLayoutValues applies it twice.
	 */
	public static float PAGE_TOP_MARGIN_RATIO_PORTRAIT = 0.0456621f;

	private final float editBGRatioHorizontal = 1.0299625f;
	private final float editBGRatioVertical = 1.0425f;
	private static final float editBackground_width = 550;
	private static final float editBackground_height = 417;
	private static final float editBackgroundPageViewSize_width = 534;
	private static final float editBackgroundPageViewSize_height = 400;


	private View.OnTouchListener onTouchListener;

	/**
	 * Scroll view around the content. The caption observers scroll it so the focused text field
	 * stays above the keyboard and the menu.
	 */
	private EditPageScrollView mScrollView;
	/**
	 * Created once and then re-added on every onCreateView. release() detaches it.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mDeletePageObserver;
	private final Handler mHandler_Swipe = new Handler();

	/**
	 * Maps a background container tag (0, 1 or 2) to a horizontal offset in root widths: -1 for
	 * left, 0 for center, +1 for right. With a root width of 1080, tag 2 sits at leftMargin 1080.
	 */
	private int[] marginIndexs = new int[] { -1, 0, 1 };
	/**
	 * Background the page had when cover color mode was entered. resetCoverColor and
	 * resetPagerColor apply it again.
	 */
	private WDBackgroundBase m_coverbg_original;
	/**
	 * Copy of the page used by resetPhotoEdit. m_page_original_index records which page it came
	 * from, so a swipe forces a new copy.
	 */
	private WDPage m_page_original;
	/**
	 * Copy of the page taken when delete mode is entered. resetDeletePhotos puts it back.
	 */
	private WDPage m_deleting_original_page;

	/**
	 * Zoom parameters for mCenterPageViewContainer. zoomPageView resets them to pivot 0, scale 1
	 * and translation 0 before each use.
	 */
	float zoom_pivot_x = 0.0f;
	float zoom_pivot_y = 0.0f;
	float zoom_scale_value = 1.0f;
	float zoom_translation_y = 0.0f;
	/**
	 * When true, updatePageView builds a new center page view instead of reusing the existing
	 * child. The next updateSwipeView clears it after one rebuild.
	 */
	private boolean isEditReseted = false;
	private int m_page_original_index = -1;

	/**
	 * Set on every visible spine container. A tap opens editing for the spine caption unless a
	 * caption is already being edited.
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

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the current page index so a recreated fragment reopens on it. onCreate lets this
		// saved value win over the arguments.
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
			// The view model is scoped to the activity, so this fragment and the caption editor
			// share it. The observers below are bound to the activity's lifecycle, not the
			// fragment's, and removeAllObservers runs before they are added.
			mEditCaptionViewModel = new ViewModelProvider(getActivity()).get(EditCaptionViewModel.class);
			mEditCaptionViewModel.removeAllObservers(getActivity());
			// Runs each time the caption editor reports its height. It scrolls the focused field
			// into view, then lifts the caption menu by the keyboard height.
			mEditCaptionViewModel.getEditCaptionFragmentHeight().observe(getActivity(), new Observer<Integer>() {
				@Override
				public void onChanged(Integer height) {
					if (mEditCaptionContainer == null || mEditCaptionFragment == null || getActivity() == null) {return;}

					View focusedView = getActivity().getCurrentFocus();
					if (focusedView instanceof EditText) {
						// For the spine text field, the spine title view is used instead when it
						// exists, so the scroll also keeps the title visible.
						if (focusedView instanceof SpineEditText) {
							View spineTitleView = focusedView.getRootView().findViewById(R.id.tv_spine_desc);
							if (spineTitleView != null) {
								focusedView = spineTitleView;
							}
						}
						// The rect starts at all zeros. After the offset call it holds the field's
						// origin in mContentView coordinates. If the call throws, it stays at
						// zero.
						Rect rectangle= new Rect();
						try {
							//找到当前的View在父容器（这里是mContentView）中的位置
							mContentView.offsetDescendantRectToMyCoords(focusedView, rectangle);
						} catch (Exception e) {
							e.printStackTrace();
						}
						int offset = 0;
						// The spine title view that replaced the field may not be an EditText, and
						// then no internal scroll offset is added.
						if (focusedView instanceof EditText) {
							offset=focusedView.getScrollY();
						}
						if (mScrollView != null) {
							// Scroll so that the focused view stays above the caption menu and the keyboard
							int scrollOffset = rectangle.top + focusedView.getHeight() + offset + mEditCaptionFragment.getMenuContainerHeight() + mEditCaptionFragment.getKeyboardHeight() - m_rootView.getHeight();
							// Example: top 900, field height 60, internal scroll 0, menu 150,
							// keyboard 700 and root 1800 give a scroll of 900 + 60 + 150 + 700 -
							// 1800 = 10.
							mScrollView.scrollTo(0,  scrollOffset);
						}
					}
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mContainerEditCaptionMenu.getLayoutParams();
					// The menu sits directly on top of the keyboard. updateEditCaptionMargin then
					// recomputes the editor's top margin.
					layoutParams.bottomMargin = mEditCaptionFragment.getKeyboardHeight();
					mContainerEditCaptionMenu.setLayoutParams(layoutParams);
					updateEditCaptionMargin();
				}
			});

			// After a caption edit, each caption slot and the dedication slot (when present) are
			// redrawn in place, and then the graphics, so the whole page view is not rebuilt.
			mEditCaptionViewModel.getCaptionUpdated().observe(getActivity(), new Observer<Void>() {
				@Override
				public void onChanged(Void ignored) {
					if (m_pageview == null || m_pageview.getWDPage() == null) {
						return;
					}
					for (WDCaption caption : m_pageview.getWDPage().getAllCaptions()) {
						m_pageview.refreshSlotPartially(caption.getSlotName());
					}
					if (m_pageview.getWDPage().getDedicationCaption() != null) {
						m_pageview.refreshSlotPartially("dedication");
					}
					m_pageview.refreshGraphicsPartially();
				}
			});
			// Spine text lives in the separate spine view, so only that view is refreshed.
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
			// When the keyboard's done action fires, the content scrolls back to the top.
			mEditCaptionViewModel.getKeyboardActionDoneEvent().observe(getActivity(), new Observer<Void>() {
				@Override
				public void onChanged(Void ignored) {
					if (mScrollView != null) {
						mScrollView.scrollTo(0, 0);
					}
				}
			});
			// The focus border follows the slot the caption editor is now editing.
			mEditCaptionViewModel.getCurrentEditingSlotChangedEvent().observe(getActivity(), new Observer<String>() {
				@Override
				public void onChanged(String slotName) {
					setSpineAndTextFocusBorder(slotName);
				}
			});
		}
		// The index defaults to 0. The page_index argument replaces it when it is 0 or more, and
		// the saved state replaces both. Example: argument 4 and saved 6 give 6. With no argument
		// and no saved state the result is 0.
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

		// The target index and the initial index both start at the resolved page.
		m_indexAfterSwipe = mInitPageIndex = init_pageIndex;

		if (getArguments() != null) {
			mLatestAlbum = (Album) getArguments().getSerializable("latest_album");
			mLatestSource = (Source) getArguments().getSerializable("latest_source");
			autoShowEditCaption = getArguments().getBoolean("auto_show_edit_caption");
		}
		// Gives the shared view model the starting page before any page view exists.
		if (mEditCaptionViewModel != null && WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
			mEditCaptionViewModel.getPage().setValue(WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(mInitPageIndex));
		}

		// Apply a pending linked background, then clear it
		if (LinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase() != null) {
			if (getActivity() instanceof WDDesignPhotoBookActivity) {
				((WDDesignPhotoBookActivity)getActivity()).updateBackgroundColorInAllFragment(LinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase());
			}
			// The background is applied to the other fragments through the activity first, then to
			// this page, and only then is the pending value cleared and the book's cover
			// background cleared.
			onBackgroundColorSelected(LinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase());
			LinkedThemesHelper.INSTANCE.setLinkedWDBackgroundBase(null);
			WDPhotoBookManager.getInstance().getCurrentPhotoBook().clearCoverBg();
		}
	}


	/**
	 * Stores the type, sets the tick home icon with flag false for ACTIONTYPE_NORMAL and true for
	 * every other type, rebuilds the options menu and sets the title. The home icon step is
	 * skipped while m_actionbar is null.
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
	 * ACTIONTYPE_FONT, ACTIONTYPE_EDITPHOTO, ACTIONTYPE_COVER_BGCOLOR and ACTIONTYPE_PAGE_PATTERN
	 * have fixed titles. Every other type shows the page title for m_indexAfterSwipe.
	 */
	public void setTitleByActionType(int type) {
		if (m_context == null) {
			Log.e(TAG, "setTitleByActionType--->m_context==null!");
			return;
		}

		if (type == ACTIONTYPE_FONT) {
			// A front cover shows the "add cover caption" title. Any other page shows the edit
			// caption title. This assumes m_pageview is set.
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
			// Fetched lazily because this can run before onCreateView has assigned the provider.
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
		// Does nothing while no activity is attached, so the change is dropped.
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

	@Override
	public void onReplacePhoto() {

		if (m_pageview == null) {
			Log.e(TAG, "onReplacePhoto: m_pageview == null");
			return;
		}

		// Records the album last browsed so the replace screen can open there.
		updatePhotoLastLocation();

        WDPageViewSlotProvider.instance().InitPageViewProvider(m_pageview.getWDPage(), m_pageview.getPageIndex());
        Intent intent = new Intent(getActivity(), WDReplacePhotoActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("singlemode", true);
		intent.putExtra("halfscreenmode", true);
		// Null when no photo slot is selected, since the slot name is taken from the image view's
		// tag.
		intent.putExtra("selectedphotoname", getSelectedPhotoSlotName());
		intent.putExtra("page_index", m_pageview.getPageIndex());
		intent.putExtra("layoutmode", m_pageview.getWDPage().getLayout().getValue());
		intent.putExtra("latestAlbum", mLatestAlbum);
		intent.putExtra("latestSource", mLatestSource);
		getActivity().startActivityForResult(intent, WDConstants.REQUEST_CODE_EDITOR_SELECT_PHOTO);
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

	/**
	 * The image view the page view currently tracks for gestures, or null when there is no page
	 * view.
	 */
	private ImageTouchView getImageTouchView() {
		if (m_pageview != null) {
			return m_pageview.getM_gesture_imageView();
		}

		return null;
	}

	/**
	 * Photo slot names are kept as the tag of each ImageTouchView.
	 */
	private String getSelectedPhotoSlotName() {
		ImageTouchView imageTouchView = getImageTouchView();
		if (imageTouchView != null) {
			return (String) imageTouchView.getTag();
		}
		return null;
	}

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
		// Every size change of the root, including rotation, goes through
		// RootViewSizeChangedObserver to re-run the layout.
		m_rootView.setSizeChangedObserver(new RootViewSizeChangedObserver());

		mArrowPortrait = (LinearLayout) m_rootView.findViewById(R.id.direction_txt);
		m_previous = (ImageView) m_rootView.findViewById(R.id.left_arrow);
		m_next = (ImageView) m_rootView.findViewById(R.id.right_arrow);
		
		// Both the portrait arrows and the landscape arrows call swipePage. true means the
		// previous page and false the next one.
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

		// Cached so that layout code which reads the field agrees with the current root size.
		isLandscape = isLandscape();

		mBackgroundViewContainer = (FrameLayout) m_rootView.findViewById(R.id.bg_center_container);
		mCenterPageViewContainer = (FrameLayout) m_rootView.findViewById(R.id.pageview_center_container);

		//add aniamtion view
		mAnimationView = (ImageView) m_rootView.findViewById(R.id.animationview);
		mAnimationView.setVisibility(View.GONE);

		// The gesture listener claims touches only outside delete mode. In delete mode a confirmed
		// single tap is used instead, to leave the mode.
		detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return !m_bDeleteMode;
			}

			@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				if(m_bDeleteMode)	return false;
				// In landscape any qualifying fling swipes. In portrait it must start below the
				// page.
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
				// A tap outside delete mode is not consumed. In delete mode it restores the home
				// icon and leaves the mode.
				if(!m_bDeleteMode)	return false;

				m_activity.showHomeAsUp();
				enterDeleteMode(false);
				return true;
			}
		});

		// Kept in a field so the cover color, edit photo and caption modes can reinstall it after
		// replacing it.
		onTouchListener = new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				Log.d("test touch rootView onTouch", " onTouch = "+event);
				return detector.onTouchEvent(event);
			}
		};
		mContentView.setOnTouchListener(onTouchListener);
		
		m_deletePageLayout = (LinearLayout) m_rootView.findViewById(R.id.editpage_delete);
		// Created once per fragment and re-added on each onCreateView. It only acts during a
		// layout pass while delete mode is on.
		if (mDeletePageObserver == null) {
			mDeletePageObserver = new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// Outside delete mode the listener stays attached. It is removed on the first
					// layout pass that happens in delete mode.
					if (!m_bDeleteMode)	return;
					
					//just need run onGlobalLayout() method once
					m_deletePageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					
	        	    // Deleting is enabled when the book has more internal pages than the minimum
	        	    // page count.
	        	    int totalCounts = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount();
	            	boolean enable = totalCounts > DeveloperPreferences.pageMinNum();
	            	
	            	// Reserves 80 dp for the delete bar before the page type checks below may set
	            	// it back to 0.
	            	delete_height = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 80);
	            	m_deletePageLayout.setVisibility(View.VISIBLE);
	            	
	            	// On a cover the bar shows only for a single-slot cover whose slots are all
	            	// filled, and enable then becomes true whatever the page count. Any other
	            	// cover hides the bar and reserves no height.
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
	            		
	            		// A height of 0 means the bar has not been measured, so the method returns
	            		// without a relayout in either orientation.
	            		if(currentIsLandscape && currentHeight <=0) return;
	            		if(!currentIsLandscape && currentHeight <=0) return;
	            		
	            		// Only portrait records the measured height and relays out when it
	            		// changed. Landscape keeps the fixed 80 dp reserve.
	            		if (!currentIsLandscape) {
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
		
		// The center background container is the same view as mBackgroundViewContainer.
		// updateSwipeView finds all three again on every call.
		if(mAlphaBgContainer == null){
			mAlphaBgContainer = (FrameLayout) m_rootView.findViewById(R.id.bg_left_container);
		}
		if(mBetaBgContainer == null){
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
	 * Positions the three anchors the logo and profile popups attach to. The logo sits around the
	 * first quarter of the width, the profile around the middle, and a third anchor centers a 196
	 * dp wide box. Example at 1x with width 1080: anchorX 270 gives a logo left margin of 270 + 37
	 * - 10 = 297, a profile left margin of 567 and a center left margin of 432. When called before
	 * layout, the width is 0 and the margins are computed from 0.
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
		// Each anchor's bottom edge sits 48 dp plus the common menu height plus 4 dp above the
		// bottom.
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
	 * Turns a fling into a page swipe. Vertical drift over 250 px cancels it. Otherwise a
	 * horizontal travel over 120 px at more than 200 px/s swipes. Example: x from 800 to 600 at
	 * 400 px/s goes right to left and opens the next page. A null first event throws inside the
	 * try block and is logged.
	 */
	private void handleSpecialSwipe(MotionEvent e1, MotionEvent e2, float velocityX) {
		Log.i(TAG, "onFling has been called!");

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
		if(m_bCoverColorMode)
			AmplitudeValueHelper.editCoverScreenHidden();
		else AmplitudeValueHelper.editPageScreenHidden();
	}
		
	@Override
	public void onResume() {
		super.onResume();
		HomeFragment.showShoppingCart = false;
		invalidateOptionMenu();
		
		WDPhotoBook currentBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
		if(currentBook != null && currentBook.isFoilTextCover()){
			AmplitudeValueHelper.sendEventOnce("Template.FoilText.Edit");
		}
	}
	
	/**
	 * Switches the action bar home icon to the OK form through the activity. It assumes m_activity
	 * is set.
	 */
	private void refreshHomeIcon(View rootView){
		m_activity.showHomeAsOK();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_CANCELED
				&&(requestCode == WDConstants.REQUEST_CODE_EASIER_EDITING||requestCode == 1003)) {
			if (m_pageview!=null) {
				// Loaded by the target index. When the book returns no page, the view keeps its
				// current page but is still refreshed.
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
		if (requestCode == WDConstants.REQUEST_CODE_EDITOR_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
			setDirty(true);
			doREQUEST_CODE_EDITOR_SELECT_PHOTO(data);
		}
		// After a layout, cover, shape or text result, any background linked during that flow is
		// applied in the same order onCreate uses: other fragments, this page, then clear.
		if (resultCode == Activity.RESULT_OK&&(requestCode == 1003||requestCode == 1006||requestCode == 1007)) {
			doREQUEST_CODE_PAGEVIEW_EDIT_PHOTO(data, requestCode);
			setDirty(true);
			if(LinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase()!=null){
				if(getActivity() instanceof WDDesignPhotoBookActivity){
					((WDDesignPhotoBookActivity)getActivity()).updateBackgroundColorInAllFragment(LinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase());
				}
				onBackgroundColorSelected(LinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase());
				LinkedThemesHelper.INSTANCE.setLinkedWDBackgroundBase(null);
				WDPhotoBookManager.getInstance().getCurrentPhotoBook().clearCoverBg();
			}
		}else if(resultCode == Activity.RESULT_OK && requestCode == WDConstants.REQUEST_CODE_EASIER_EDITING) {
			doREQUEST_CODE_EASIER_EDITING(data);
			setDirty(true);
		}
		updateOrientationLayout();
	}
	
	/**
	 * Applies a replaced photo. An overlapping front cover layout waits for the new thumbnail to
	 * load, then picks caption and raster colors from it. A changed template rebuilds the page
	 * views. Without data nothing happens.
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
			// The noCaption extra switches the page to its no-caption layout before the checks
			// below.
			if (noCaption) {
				newpage.changeToNoCaptionLayoutMode();
			}
			WDLayoutTemplate template = newpage.getLayoutTemplate();
			if (newpage.getPageType() == WDPage.PageType.CoverFront && template != null
					&& (template.isLayoutOverlap() || newpage.isPhotoSlotOverlaped(slotName))) {
				// Local thumbnails are passed with the force flag to the display options.
				boolean force2ExcutePhotoLoad = FileUtil.isLocalPath(photo.getSelectedPhoto().getThumbnail());
				
				FPImageLoader.getInstance().loadImage(photo.getSelectedPhoto().getThumbnail(), PurpleRainApp.getThumbnailDisplayOptions(force2ExcutePhotoLoad), new FPSimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The fragment may have lost its page view before the image finished
						// loading.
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
				// Dropping both references and setting isEditReseted makes updateLayout build new
				// views. updateSwipeView assigns m_pageview again before notifyPhotoBookUpdated is
				// called.
				m_pageview = null;
				mFakePageView = null;
				isEditReseted = true;
				updateLayout();
				m_pageview.notifyPhotoBookUpdated();
			}
		}
	}
	
	/**
	 * Stores the gallery's latest album and its source. An album without an id is dropped, but its
	 * source is kept.
	 */
	private void updatePhotoLastLocation() {
		mLatestAlbum = BaseGalleryProvider.getLatestAlbum();
		if (mLatestAlbum != null) {
			mLatestSource = mLatestAlbum.from;
			if (mLatestAlbum.id == null) {
				mLatestAlbum = null;
			}
		}
	}


    /**
     * Applies results from the layout (1003), cover or shape (1006) and text editor (1007)
     * screens. It reloads the page from the book, updates layout or captions, applies a template
     * named in the extras, and finally reselects the image view and refreshes.
     */
    private void doREQUEST_CODE_PAGEVIEW_EDIT_PHOTO(Intent intent, int requestCode) {
        if (intent != null) {
            updatePhotoLastLocation();
            if (m_pageview != null) {
                WDPage page = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(m_indexAfterSwipe);
                if (intent.getBooleanExtra("noCaption", false)) {
                    page.changeToNoCaptionLayoutMode();
                }
                // setWDPage returns the page the view now uses. The focus border state is saved
                // first because updateLayout may replace the view, and it is restored afterwards.
                WDPage newPage = m_pageview.setWDPage(page);
                boolean drawFocusBorder = m_pageview.isDrawFocusBorder();
                // Redraws at once when the new template hides photo slot borders.
                if (newPage.getLayoutTemplate() != null && newPage.getLayoutTemplate().isHidePhotoSlotBorder()) {
                    m_pageview.invalidate();
                }

                // request code 1007 only needs the caption line breaks refreshed
                if (requestCode != 1007) {
                    updateLayout();
                    if (intent.getBooleanExtra("auto_show_edit_caption", false)) {
                        // A result may ask for the inline caption editor. updateSwipeView already
                        // ran inside updateLayout, so it opens on the next updateSwipeView call.
                        autoShowEditCaption = true;
                    }
                    if (m_pageview != null) {
                        m_pageview.setIsDrawFocusBorder(drawFocusBorder);
                    }
                } else if (newPage.isSocialMode()) {
                    updateLayout();
                    WDCaption commentsCaption = newPage.getTypedCaption(WDCaptionSlot.CaptionType.Comments);
                    if (commentsCaption != null) {
                        if (commentsCaption.getParent() == null) {
                            commentsCaption.setParent(newPage);
                        }
                        commentsCaption.refreshSocialCommentsLinebreaks(true, null, false);
                    }
                } else {
                    for (WDCaption caption : newPage.getAllCaptions()) {
                        if (newPage.isCaptionMultiLine(caption.getSlotName())) {
                            if (caption.getParent() == null) {
                                caption.setParent(newPage);
                            }
                            caption.refreshSocialCommentsLinebreaks(true, null, true);
                        }
                    }
                }

                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String templateID = extras.getString("templateID", null);
                    if (templateID != null && !templateID.isEmpty()) {
                        // A page view showing a rear cover whose book page is an inner page gets
                        // the default back cover layout, square or not, instead of the named
                        // template. A lookup failure is logged and the named template is kept.
                        WDLayoutTemplate template = WDLayoutTemplateManager.getInstance().getLayoutTemplate(templateID);
                        if (m_pageview.getPageType() == WDPage.PageType.CoverRear && page.getPageType() == WDPage.PageType.Page) {
                            try {
                                template = WDLayoutTemplateManager.getInstance().getDefaultBackCoverLayout(WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSquare());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        onLayoutChanged(template);
                    }
                }
            }
        }

        if (intent != null && m_pageview != null) {
            // The image view matching the slot name in the result becomes the gesture target, so
            // later edits act on the same photo.
            ImageTouchView selectedImageView = (ImageTouchView) m_pageview.getImageViewByPhotoSlotName(intent.getStringExtra("selectedPhotoSlotName"));
            m_pageview.setM_gesture_imageView(selectedImageView);
            m_pageview.notifyPhotoBookUpdated();
            m_pageview.refresh();
        }
    }

    /**
     * Applies the easier editor's result. Either the replaced photo is handled as a photo
     * selection or the page is reloaded, and then the returned edit meta is stored on that slot's
     * photo and the photo is marked edited.
     */
    private void doREQUEST_CODE_EASIER_EDITING(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null || m_pageview == null) {
            return;
        }

        if (extras.getBoolean("has_replacephoto")) {
            doREQUEST_CODE_EDITOR_SELECT_PHOTO(intent);
        } else {
            WDPage page = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(m_indexAfterSwipe);
            m_pageview.setWDPage(page);
        }

        PhotoEditHelperBase.ImageMeta editInfo = (PhotoEditHelperBase.ImageMeta) extras.getParcelable("photoeditinfo");
        String slotName = extras.getString("slot_name");
        if (editInfo != null && !TextUtils.isEmpty(slotName)) {
            WDPhoto photo = m_pageview.getWDPage().getPhoto(slotName);
            if (photo != null) {
                photo.setImageEdited(true);
                photo.setEditInfo(editInfo);
            }
        }
        m_pageview.refresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        int actionType = getActionType();
        // Cleared first so repeated calls do not stack items. Only action types ACTIONTYPE_NORMAL
        // to ACTIONTYPE_PAGE_PATTERN get the live chat item.
        menu.clear();
        if (actionType == ACTIONTYPE_NORMAL || actionType == ACTIONTYPE_FONT || actionType == ACTIONTYPE_DELETE || actionType == ACTIONTYPE_LAYOUT
                || actionType == ACTIONTYPE_EDITPHOTO || actionType == ACTIONTYPE_COVER_BGCOLOR || actionType == ACTIONTYPE_PAGE_PATTERN) {
            super.addLiveChatToOptionMenu(menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the caption editor handles the menu while it is shown
        if (mEditCaptionFragment != null && mEditCaptionFragment.isAdded()) {
            return super.onOptionsItemSelected(item);
        }

        int actionType = getActionType();
        // Done is either the done menu item or the action bar home button.
        boolean isDone = item.getItemId() == R.string.orderconfirm_done || item.getItemId() == android.R.id.home;
        // ACTIONTYPE_FONT leaves on done without saving, logging or clearing the dirty flag.
        if (actionType == ACTIONTYPE_FONT) {
            if (isDone) {
                m_activity.performBackPressedByDone();
                refreshHomeIcon(null);
                return true;
            }
            if (item.getItemId() == OPTIONMENU_LIVECHAT) {
                super.startLiveChatActivity("WDEditPageFragment");
            }
        } else if (actionType == ACTIONTYPE_NORMAL || actionType == ACTIONTYPE_DELETE || actionType == ACTIONTYPE_LAYOUT || actionType == ACTIONTYPE_EDITPHOTO
                || actionType == ACTIONTYPE_COVER_BGCOLOR || actionType == ACTIONTYPE_PAGE_PATTERN) {
            if (isDone) {
                if (actionType == ACTIONTYPE_NORMAL) {
                    AmplitudeValueHelper.editPageScreenDoneButtonTapped();
                }
                // Done saves the whole book before leaving. The analytics label is "Fit" for the
                // two default layout modes and "Fill" for any other.
                if (WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();
                }
                if (m_pageview != null && m_pageview.getWDPage() != null) {
                    WDPage.LayoutMode layoutMode = m_pageview.getWDPage().getLayout();
                    if (layoutMode != WDPage.LayoutMode.ModeDefault && layoutMode != WDPage.LayoutMode.ModeDefaultCP) {
                        AmplitudeValueHelper.editPageScreenCustomizationConfirmed("Fill");
                    } else {
                        AmplitudeValueHelper.editPageScreenCustomizationConfirmed("Fit");
                    }
                }
                // The dirty flag is cleared after the save and before leaving by done.
                m_activity.setDirty(false);
                m_activity.performBackPressedByDone();
                // ACTIONTYPE_NORMAL keeps its home icon as it is.
                if (getActionType() != ACTIONTYPE_NORMAL) {
                    refreshHomeIcon(null);
                }
                return true;
            }
            if (item.getItemId() == OPTIONMENU_LIVECHAT) {
                super.startLiveChatActivity("WDEditPageFragment");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        setLogoAndProfileAnchorView(getView());
        updateMenu();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // group 2 holds the rear cover logo / profile items
        if (item.getGroupId() == 2) {
            if (m_pageview == null) {
                return super.onContextItemSelected(item);
            }
            int itemId = item.getItemId();
            // Item ids are MenuType ordinals, matching how onCreateContextMenu adds them.
            // Unhandled items return false so other handlers can take them.
            if (WDConstants.MenuType.MENU_REAR_LOGO_SHOW.ordinal() == itemId) {
                Log.d(TAG, "onContextItemSelected--->==========MENU_REAR_LOGO_SHOW");
                m_pageview.doShowLogo(true);
                return true;
            }
            if (WDConstants.MenuType.MENU_REAR_LOGO_HIDE.ordinal() == itemId) {
                Log.d(TAG, "onContextItemSelected--->========MENU_REAR_LOGO_HIDE");
                m_pageview.doShowLogo(false);
                return true;
            }
            if (WDConstants.MenuType.MENU_REAR_PROFILE_SHOW.ordinal() == itemId) {
                Log.d(TAG, "onContextItemSelected--->=========MENU_REAR_PROFILE_SHOW");
                m_pageview.doShowProfile(true);
                return true;
            }
            if (WDConstants.MenuType.MENU_REAR_PROFILE_HIDE.ordinal() == itemId) {
                Log.d(TAG, "onContextItemSelected--->=============MENU_REAR_PROFILE_HIDE");
                m_pageview.doShowProfile(false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        if (m_pageview == null) {
            Log.e(TAG, "onClickLogo--->m_pageview==null!");
            return;
        }
        WDPage page = m_pageview.getWDPage();
        if (page == null) {
            Log.e(TAG, "onClickLogo--->page==null!");
            return;
        }
        if (page.getPageType() != WDPage.PageType.CoverRear) {
            return;
        }

        WDConstants.MenuType menuType = (WDConstants.MenuType) view.getTag();
        if (menuType == null) {
            return;
        }

        String title = FPLocalize.getString(R.string.TXT_MENU_SHOWLOGO);
        if (WDConstants.MenuType.MENU_REAR_LOGO_SHOW == menuType) {
            title = FPLocalize.getString(R.string.TXT_MENU_SHOWLOGO);
        } else if (WDConstants.MenuType.MENU_REAR_LOGO_HIDE == menuType) {
            title = FPLocalize.getString(R.string.TXT_MENU_HIDELOGO);
        } else if (WDConstants.MenuType.MENU_REAR_PROFILE_SHOW == menuType) {
            title = FPLocalize.getString(R.string.EDIT_PAGE_MENU_TEXT_ADDPROFILEPHOTO);
        } else if (WDConstants.MenuType.MENU_REAR_PROFILE_HIDE == menuType) {
            title = FPLocalize.getString(R.string.EDIT_PAGE_MENU_TEXT_REMOVEPROFILEPHOTO);
        }
        menu.add(2, menuType.ordinal(), 0, title);
        super.onCreateContextMenu(menu, view, info);
    }

    public boolean getDeleteMode() {
        return m_bDeleteMode;
    }

    public boolean getEditPhotoMode() {
        return m_bEditPhotoMode;
    }

    public boolean getCoverColorMode() {
        return m_bCoverColorMode;
    }

    /**
     * Order matters. Sizes are computed first, the swipe slots read them, the caption margin and
     * height read the background container sizes, then zoom is applied and the edit menu is reset
     * for the page shown.
     */
    public void updateLayout() {
        updateLayoutValues();
        updateSwipeView();
        updateEditCaptionMargin();
        updateEditCaptionHeight();

        zoomPageView(m_isZoomIn);

        if (m_pageview != null && m_activity != null) {
            m_activity.resetEditMenu(m_pageview.getWDPage());
        }

    }

    /**
     * Publishes the height the caption editor may use: the whole root height in landscape, or the
     * root height minus the editor's top margin in portrait. It reads the margin that
     * updateEditCaptionMargin sets.
     */
    private void updateEditCaptionHeight() {
        int height = mAlphaBgContainer.getLayoutParams().height;
        ViewGroup editCaptionContainer = (ViewGroup) m_rootView.findViewById(R.id.container_edit_caption);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) editCaptionContainer.getLayoutParams();

        if (isLandscape()) {
            mEditCaptionViewModel.getCaptionContainerHeight().setValue((int) rootview_height);
        } else {
            mEditCaptionViewModel.getCaptionContainerHeight().setValue((int) (rootview_height - layoutParams.topMargin));
        }

        editCaptionContainer.setLayoutParams(layoutParams);
    }

    /**
     * update the top margin based on the bg height
     */
    private void updateEditCaptionMargin() {

        ViewGroup.LayoutParams layoutParams = mAlphaBgContainer.getLayoutParams();
        int height = layoutParams.height;

        int topMargin = (int) (margin_top_bg + height);
        ViewGroup editCaptionContainer = (ViewGroup) m_rootView.findViewById(R.id.container_edit_caption);
        ViewGroup.MarginLayoutParams captionParams = (ViewGroup.MarginLayoutParams) editCaptionContainer.getLayoutParams();
        if (isLandscape()) {
            captionParams.topMargin = 0;
        } else {
            captionParams.topMargin = (int) (topMargin + page_height * 1.0425f +  EDIT_CAPTION_TOP_MARGIN);
        }

        editCaptionContainer.setLayoutParams(captionParams);
    }


    /**
     * 更新布局相关的参数
     */
    private void updateLayoutValues() {
        //页面中有两个参数需要更改page_width、page_height
        int nEditMenuHeight = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), WDEditMenuView.ViewHeight_DIP);
        // Uses the activity's menu height when attached, otherwise the default edit menu height.
        if (m_activity != null) {
            nEditMenuHeight = m_activity.getEditMenuHeight();
        }

        if (m_context == null) {
            return;
        }

        if (m_rootView == null) {
            Log.e(TAG, "updateLayoutValues: root view is null");
            return;
        }


        // An unmeasured root view leaves all previous layout values as they were.
        if (m_rootView.getWidth() <= 0 || m_rootView.getHeight() <= 0) {
        } else {
            rootview_width = m_rootView.getWidth();
            rootview_height = m_rootView.getHeight();

            content_width = rootview_width;
            content_height = 0;
            page_width = 0;
            page_height = 0;

            margin_top = 0;

            //get the status bar height
            if (heightStatusBar <= 0)
                heightStatusBar = CommonUtils.getStatusHeight(getActivity());

            PurpleRainApp.setHeightStatusBar(heightStatusBar);
            WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();

            // At or below the minimum page count, space for the delete bar is reserved only on the
            // front cover or on page 0. Above it, space is always reserved.
            boolean isShowDeleteView = false;
            int currentPage = getCurPageIndex();

            if(photoBook == null)
                return;

            int currentPageNum = photoBook.getAllUIPageCount();
            if(currentPageNum <= DeveloperPreferences.pageMinNum()) {
                if(m_pageview != null && m_pageview.getPageType() == WDPage.PageType.CoverFront || currentPage == 0) {
                    isShowDeleteView = true;
                }
            }else{
                isShowDeleteView = true;
            }

            // Height-to-width ratio of the current book's pages, taken from DimensionHelper.
            float page_ratio = getPageRatio(photoBook.getDimensionVersion());
            //check it is landscape mode or portrait mode
            if (rootview_width > rootview_height) {
                // Landscape uses the default edit menu height unless the activity's current menu
                // type is 1.
                if (getActivity() instanceof WDDesignPhotoBookActivity && ((WDDesignPhotoBookActivity) getActivity()).getMenuManager().getCurMenuType() != 1) {
                    nEditMenuHeight = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), WDEditMenuView.ViewHeight_DIP);
                }
                float removeHeight = isShowDeleteView ? delete_height : 0;
                content_height = rootview_height - nEditMenuHeight - removeHeight;

                margin_top = 0.057077624f * content_height;

                page_height = content_height - 2 * margin_top;
                page_width = page_height / page_ratio;

                DimensionHelper.getInstance().updateBGValue(photoBook.isSquare(), (int)page_width);

                // The background top margin is margin_top minus the background's top inset, scaled
                // by the page width over the reference slot width. Square books use the square
                // spine constants and subtract 1 px from the width first.
                if(photoBook.isSquare()) {
                    float scale = (page_width - 1) / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE ;
                    margin_top_bg = margin_top - DragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN_SQUARE * scale;
                } else {
                    float scale = (page_width) / DragAdapter.COVER_BG_FRONT_SLOTWIDTH ;
                    margin_top_bg = margin_top - DragAdapter.COVER_BG_FRONT_TOPMARGIN * scale;
                }

                if (isShowDeleteView) {
                    // the delete bar sits right below the content area
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) m_deletePageLayout.getLayoutParams();

                    Log.d(TAG,"updateLayoutValues--->height of content_height = ("+content_height+")");
                    Log.d(TAG,"updateLayoutValues--->height of page_height = ("+page_height+")");
                    Log.d(TAG,"updateLayoutValues--->height of margin_top = ("+margin_top+")");
                    Log.d(TAG,"updateLayoutValues--->top margin = ("+(int)content_height+")");

                    // In landscape the delete bar sits 3 px below the content area, centered
                    // horizontally.
                    param.setMargins(0, (int) (content_height + 3), 0, 0);
                    param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    m_deletePageLayout.setLayoutParams(param);
                }
            } else {
                // Portrait is sized from the width. Example: root 1080x1920 and menu 150 give
                // content 1770. Subtracting 2 x 0.0456621 x 1770 (about 161.6) and 30 dp (90 px at
                // 3x) leaves a width of 828.4. With a ratio of 0.75 the height is 621.3, and
                // margin_top is 96.3.
                content_height = rootview_height - nEditMenuHeight;

                page_width = rootview_width - content_height * PAGE_TOP_MARGIN_RATIO_PORTRAIT * 2;

                int slotWidth = Utils.dipToPixels(30);
                page_width = page_width - slotWidth;
                if(photoBook.isSquare()) {
                    // Square books get 93% of the width, and a further 150 dp less on PAD_3x4
                    // devices.
                    page_width = page_width * 0.93f;
                    if(CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
                        page_width = page_width - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 150.0f);
                    }
                }

                page_height = page_width * page_ratio;

                margin_top = 0.054421768f * content_height;

                DimensionHelper.getInstance().updateBGValue(photoBook.isSquare(), (int)page_width);
                // This scale is used only to place the delete bar for page 0.
                float scale = (page_width) / DragAdapter.COVER_BG_FRONT_SLOTWIDTH;
                if(photoBook.isSquare()) {
                    margin_top_bg = margin_top - DragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN_SQUARE * ((page_width - 1) / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE);
                } else {
                    margin_top_bg = margin_top - DragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN * ((page_width - 1) / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH);
                }

                // The bar is repositioned only after the observer has measured its height. While
                // the height is 0 it stays where it was.
                float nheight_remove_page = delete_height_vertical;
                if(!isShowDeleteView) {
                    nheight_remove_page = 0;
                }else  if(isShowDeleteView && nheight_remove_page > 0){
                    float pageHeight = 0;
                    float topMargin = 0;
                    // Page 0 measures from the front cover background height and inset. Other
                    // pages use page_height x 1.0425 below margin_top_bg.
                    if(currentPage == 0) {
                        float horioffset = DragAdapter.COVER_BG_FRONT_HEIGHT  * scale;
                        pageHeight = (int) (horioffset);
                        float offsetY = DragAdapter.COVER_BG_FRONT_TOPMARGIN * scale;
                        topMargin  = CommonUtils.mathRound2Int(margin_top - offsetY);
                    }else{
                        pageHeight = (int) (page_height * 1.0425f);
                        topMargin = CommonUtils.mathRound2Int(margin_top_bg);
                    }

                    // center the delete bar in the space left below the page
                    double center_add=(rootview_height - pageHeight - topMargin - nEditMenuHeight - nheight_remove_page) / 2.0;
                    int margin_top_add = (int) (pageHeight + topMargin + 0);

                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) m_deletePageLayout.getLayoutParams();
                    Log.d(TAG,"updateLayoutValues--->top margin of delete page = ("+margin_top_add+")");
                    Log.d(TAG,"updateLayoutValues--->center_add of delete page = ("+(int)center_add+")");
                    Log.d(TAG,"updateLayoutValues--->nheight_remove_page = ("+(int)nheight_remove_page+")");
                    // Example: root 1920, page height 650, top 60, menu 150 and bar 200 give
                    // center_add (1920 - 650 - 60 - 150 - 200) / 2 = 430, so the bar's top margin
                    // is 710 + 430 = 1140.
                    param.setMargins(0, (int) (margin_top_add + ( nheight_remove_page == 0 ? 0 : center_add)), 0, 0);
                    param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    m_deletePageLayout.setLayoutParams(param);
                }
            }

        }
    }

    /**
     * Creates or reuses the background image for one slot, picks its drawable by page type and
     * spine, sizes it around the page, and adds it to the container or updates its layout there.
     * It returns null only when there is no context, and callers store that value.
     */
    private ImageView updateBackgroundView(ImageView bgImageView, FrameLayout bgContainre, int curIndex) {
        if (getContext() == null) {
            Log.e(TAG, "context is null");
            return null;
        }
        ImageView bgImageViewNew = null;
        if (bgImageView == null) {
            bgImageViewNew = new ImageView(getContext());
        } else {
            bgImageViewNew = bgImageView;
        }
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (book == null) {
            return bgImageViewNew;
        }
        WDPage pageCurr = book.getPage(curIndex);
        boolean isShowSpine = isShowSpine(pageCurr);
        // Refreshes DimensionHelper with the current page width before getDrawableID picks a
        // drawable by that width.
        DimensionHelper.getInstance().updateBGValue(book.isSquare(), (int) page_width);
        float pageRatio = getPageRatio(WDPhotoBookManager.getInstance().getCurrentPhotoBook().getDimensionVersion());
        bgImageViewNew.setScaleType(ImageView.ScaleType.FIT_XY);

        //new bg and size
        if (pageCurr != null && pageCurr.getPageType() == WDPage.PageType.CoverFront) {
            if (isShowSpine) {
                if (book.isSquare()) {
                    bgImageViewNew.setImageResource(R.drawable.page_cover_front_bg_withspine_square);
                } else {
                    bgImageViewNew.setImageResource(R.drawable.page_cover_front_bg_withspine);
                }
            } else {
                int drawableID = DimensionHelper.getInstance().getDrawableID(getContext(),"page_cover_front_bg",(int)page_width, book.isSquare());
                bgImageViewNew.setImageResource(drawableID);
            }

        } else if (pageCurr != null && pageCurr.getPageType() == WDPage.PageType.CoverRear) {
            int drawableID = DimensionHelper.getInstance().getDrawableID(getContext(),"page_cover_rear_bg",(int)page_width, book.isSquare());
            bgImageViewNew.setImageResource(drawableID);
        } else {
            int drawableID = DimensionHelper.getInstance().getDrawableID(getContext(),"page_edit_bg",(int)page_width, book.isSquare());
            bgImageViewNew.setImageResource(drawableID);
        }
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(CommonUtils.mathRound2Int(page_width), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.LEFT | Gravity.TOP;
        // Page 0 and both covers use cover geometry. With a spine, the image is scaled by wf, the
        // page width over the reference slot width, so it covers the spine, seam and gap as well
        // as the page.
        if (curIndex == 0 || (pageCurr != null && (pageCurr.getPageType() == WDPage.PageType.CoverFront || pageCurr.getPageType() == WDPage.PageType.CoverRear))) {
            if (isShowSpine) {
                if (book.isSquare()) {
                    float wf = (page_width - 1) / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                    layoutParam.width = (int) (DragAdapter.COVER_BG_FRONT_SPINE_WIDTH_SQUARE * wf);
                    layoutParam.height = (int) (DragAdapter.COVER_BG_FRONT_SPINE_HEIGHT_SQUARE * wf) - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1);
                    if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
                        layoutParam.height -= CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 3);
                    }
                    layoutParam.topMargin = (int) margin_top_bg;
                    layoutParam.leftMargin = (int) ((rootview_width - (page_width + DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE * wf + DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH_SQUARE * wf)) / 2 - DragAdapter.COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN_SQUARE * wf);
                } else {
                    // The non-square spine background scales from the page width less 2 px,
                    // rounded.
                    int new_page_width = CommonUtils.mathRound2Int(page_width- 2);
                    float wf = (float) new_page_width / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;
                    layoutParam.width = (int) (DragAdapter.COVER_BG_FRONT_SPINE_WIDTH * wf);
                    layoutParam.height = (int) (DragAdapter.COVER_BG_FRONT_SPINE_HEIGHT * wf - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1));
                    layoutParam.topMargin = (int) margin_top_bg;
                    layoutParam.leftMargin = CommonUtils.mathRound2Int((rootview_width - (page_width + DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH * wf + DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH * wf)) / 2 - DragAdapter.COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN * wf);
                }
            } else {
                if (pageCurr.isCoverFront()) {
                    layoutParam.width = (int) (page_width + DragAdapter.COVER_BG_FRONT_LEFTMARGIN + DragAdapter.COVER_BG_FRONT_RIGHTMARGIN);
                    layoutParam.height = (int) (page_width * pageRatio + DragAdapter.COVER_BG_FRONT_TOPMARGIN + DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);
                    layoutParam.topMargin = CommonUtils.mathRound2Int(margin_top - DragAdapter.COVER_BG_FRONT_TOPMARGIN);
                    // Centers the page in the root, then shifts the image left by the background's
                    // own left inset so the page lines up inside it.
                    layoutParam.leftMargin = (int) ((rootview_width - page_width) / 2 - DragAdapter.COVER_BG_FRONT_LEFTMARGIN);
                } else {
                    layoutParam.width = (int) (page_width + DragAdapter.COVER_BG_REAR_LEFTMARGIN + DragAdapter.COVER_BG_REAR_RIGHTMARGIN);
                    layoutParam.height = (int) (page_width * pageRatio + DragAdapter.COVER_BG_REAR_TOPMARGIN + DragAdapter.COVER_BG_REAR_BOTTOMMARGIN);
                    layoutParam.topMargin = CommonUtils.mathRound2Int(margin_top - DragAdapter.COVER_BG_REAR_TOPMARGIN);
                    layoutParam.leftMargin = (int) ((rootview_width - page_width) / 2 - DragAdapter.COVER_BG_REAR_LEFTMARGIN);
                }
            }
        } else {
            // Inner pages extend the page by the EDITPAGE_BG insets on every side. For example, a
            // page width of 828 gives an image width of 828 plus the left and right insets.
            layoutParam.width = (int) (page_width + DragAdapter.EDITPAGE_BG_LEFTMARGIN + DragAdapter.EDITPAGE_BG_RIGHTMARGIN);
            layoutParam.height = (int) (page_width * pageRatio + DragAdapter.EDITPAGE_BG_TOPMARGIN + DragAdapter.EDITPAGE_BG_BOTTOMMARGIN);
            layoutParam.topMargin = CommonUtils.mathRound2Int(margin_top - DragAdapter.EDITPAGE_BG_TOPMARGIN);
            layoutParam.leftMargin = (int) ((rootview_width - page_width) / 2 - DragAdapter.EDITPAGE_BG_LEFTMARGIN);
        }
        // A view without a parent is added to the container. Otherwise its layout is updated, and
        // a failure there is logged.
        if (bgImageViewNew.getParent() == null) {
            bgContainre.addView(bgImageViewNew, layoutParam);
        } else {
            try {
                bgContainre.updateViewLayout(bgImageViewNew, layoutParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG,"updateBackgroundView: rootview_width = " + rootview_width +"  page_width = " + page_width
                +"  leftMargin = " + layoutParam.leftMargin +" layoutParam.width = " + layoutParam.width);


        return bgImageViewNew;
    }

    /**
     * The shown view's index when a page view exists, otherwise the target index.
     */
    public int getCurPageIndex() {
        int currIndex = m_indexAfterSwipe;
        if (m_pageview != null) {
            currIndex = m_pageview.getPageIndex();
        }
        return currIndex;
    }

    /**
     * Rebuilds all three slots around m_indexAfterSwipe. If the target differs from the page
     * shown, the old references are dropped so new views are built. After the rebuild the page
     * goes to the view model, and a posted step realigns the slots.
     */
    private void updateSwipeView() {
        int currIndex = getCurPageIndex();
        if (m_indexAfterSwipe != currIndex) {
            m_pageview = null;
            mFakePageView = null;
        }
        currIndex= m_indexAfterSwipe;
        FrameLayout parentContainer = (FrameLayout) m_rootView.findViewById(R.id.all_page_container);
        mAlphaBgContainer = parentContainer.findViewById(R.id.bg_left_container);
        mBetaBgContainer = parentContainer.findViewById(R.id.bg_center_container);
        mGammaBgContainer = parentContainer.findViewById(R.id.bg_right_container);
        mAlphaPageViewContainer = m_rootView.findViewById(R.id.pageview_left_container);
        mCenterPageViewContainer = m_rootView.findViewById(R.id.pageview_center_container);
        mGammaPageViewContainer = m_rootView.findViewById(R.id.pageview_right_container);

        mAlphaSpineViewContainer = m_rootView.findViewById(R.id.spineview_left_container);
        mCenterSpineViewContainer = m_rootView.findViewById(R.id.spineview_center_container);
        mGammaSpineViewContainer = m_rootView.findViewById(R.id.spineview_right_container);
        updateSwipeView(currIndex, true, false);
        if (m_pageview != null) {
            mEditCaptionViewModel.getPage().setValue(m_pageview.getWDPage());
        }

        mCenterPageViewContainer.postDelayed(new Runnable() {
            int count = 0;

            @Override
            public void run() {
                updateOrientationLayout();
                // After the orientation layout, a text-only template on a front cover or inner
                // page, with the middle container holding the current page, gets its containers
                // snapped back to -width, 0 and +width.
                if (m_pageview != null
                        && (m_pageview.getPageType() == WDPage.PageType.CoverFront || m_pageview.getPageType() == WDPage.PageType.Page)
                        && m_pageview.getWDPage().getLayoutTemplate().isTextOnlyTemplate()
                        && (int) mBetaBgContainer.getTag() == 1) {
                    updateBgContainerLocation(mAlphaBgContainer, (int) (-1 * rootview_width));
                    updateBgContainerLocation(mBetaBgContainer, 0);
                    updateBgContainerLocation(mGammaBgContainer, (int) rootview_width);
                }
            }
        }, 0);
    }

    /**
     * With isFirst, tags already on the containers are kept (new ones get 0, 1, 2). Otherwise each
     * tag is rotated by one in the swipe direction. Page indexes, container layouts, backgrounds
     * and page views follow from the tags. isOrientation is true for a swipe to the previous page.
     */
    private void updateSwipeView(int currIndex, boolean isFirst, boolean isOrientation) {
        if (isFirst) {
            initBgContainerParam(mAlphaBgContainer, 0);
            initBgContainerParam(mBetaBgContainer, 1);
            initBgContainerParam(mGammaBgContainer, 2);
        } else {
            setBgContainerParam(mAlphaBgContainer, isOrientation);
            setBgContainerParam(mBetaBgContainer, isOrientation);
            setBgContainerParam(mGammaBgContainer, isOrientation);
        }
        // Example: current page 5 with tags alpha 0, beta 1 and gamma 2 gives alpha the previous
        // page (usually 4), beta 5 and gamma the next page (usually 6). At either end the neighbor
        // is -1.
        int alphaPageIndex = calNextOrPreviousPageIndex(currIndex, mAlphaBgContainer);
        int betaPageIndex = calNextOrPreviousPageIndex(currIndex, mBetaBgContainer);
        int gammaPageIndex = calNextOrPreviousPageIndex(currIndex, mGammaBgContainer);
        setPageViewContainerParam(mAlphaPageViewContainer, alphaPageIndex);
        setPageViewContainerParam(mCenterPageViewContainer, betaPageIndex);
        setPageViewContainerParam(mGammaPageViewContainer, gammaPageIndex);

        setSpineViewContainerParam(mAlphaSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mAlphaBgContainer));
        setSpineViewContainerParam(mCenterSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mBetaBgContainer));
        setSpineViewContainerParam(mGammaSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mGammaBgContainer));


        mAlphaBgImageView = updateBackgroundView(mAlphaBgImageView, mAlphaBgContainer, calNextOrPreviousPageIndex(currIndex, mAlphaBgContainer));
        mGammaBgImageView = updateBackgroundView(mGammaBgImageView, mGammaBgContainer, calNextOrPreviousPageIndex(currIndex, mGammaBgContainer));
        mBetaBgImageView = updateBackgroundView(mBetaBgImageView, mBetaBgContainer, calNextOrPreviousPageIndex(currIndex, mBetaBgContainer));

        // the container tagged 1 holds the current page view
        if ((int) mAlphaBgContainer.getTag() == 1) {
            // Whichever background container is tagged 1 produces m_pageview. The other two slots
            // are rebuilt, but their results are not stored.
            m_pageview = updatePageView(mAlphaPageView, mAlphaPageViewContainer, mAlphaSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mAlphaBgContainer), mAlphaBgImageView, mAlphaBgContainer, isFirst);
            updatePageView(m_pageview, mCenterPageViewContainer, mCenterSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mBetaBgContainer), mBetaBgImageView, mBetaBgContainer, isFirst);
            updatePageView(mGammaPageView, mGammaPageViewContainer, mGammaSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mGammaBgContainer), mGammaBgImageView, mGammaBgContainer, isFirst);
        } else if ((int) mBetaBgContainer.getTag() == 1) {
            updatePageView(mAlphaPageView, mAlphaPageViewContainer, mAlphaSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mAlphaBgContainer), mAlphaBgImageView, mAlphaBgContainer, isFirst);
            m_pageview = updatePageView(m_pageview, mCenterPageViewContainer, mCenterSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mBetaBgContainer), mBetaBgImageView, mBetaBgContainer, isFirst);
            updatePageView(mGammaPageView, mGammaPageViewContainer, mGammaSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mGammaBgContainer), mGammaBgImageView, mGammaBgContainer, isFirst);
        } else if ((int) mGammaBgContainer.getTag() == 1) {
            updatePageView(mAlphaPageView, mAlphaPageViewContainer, mAlphaSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mAlphaBgContainer), mAlphaBgImageView, mAlphaBgContainer, isFirst);
            updatePageView(m_pageview, mCenterPageViewContainer, mCenterSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mBetaBgContainer), mBetaBgImageView, mBetaBgContainer, isFirst);
            m_pageview = updatePageView(mGammaPageView, mGammaPageViewContainer, mGammaSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mGammaBgContainer), mGammaBgImageView, mGammaBgContainer, isFirst);
        }
        // Only the first build enters crop orientation mode and enables gestures here. After a
        // swipe, the animation end does the same.
        if (isFirst) {
            if (m_pageview != null) {
                m_pageview.enterCropOrientationMode();
                updateGesture(true);
            }
        }
        // The forced rebuild applies to one pass only.
        if (isEditReseted) {
            isEditReseted = false;
        }
        updatePageViewDataAndListener();
        if (!m_bEditPhotoMode) {
            updateGesture(true);
        }
        updateMenu();
        // Opens the inline caption editor once, after the views exist, for the slot given in the
        // arguments.
        if (autoShowEditCaption) {
            onClickFont(autoShowSlotName);
            autoShowEditCaption = false;
        }
    }

    /**
     * Makes sure the reset copy belongs to the page shown, taking a new copy when none exists or
     * the page index changed. It then attaches gestures (except in caption mode) and the page and
     * spine listeners. The spine checks use the type of the copied page.
     */
    private void updatePageViewDataAndListener() {
        if (m_pageview == null) {
            Log.e(TAG, "updatePageViewDataAndListener: m_pageview == null");
            return;
        }
        if (m_page_original == null) {
            prepareOriginalDataForReset();
        } else {
            if (m_pageview.getPageIndex() != m_page_original_index) {
                prepareOriginalDataForReset();
            }
        }
        if (!m_bCaptionMode){
            m_pageview.addGestureListener(true);
            if (isShowSpine(m_page_original) && mFakePageView != null) {
                mFakePageView.addGestureListener(true);
            }
        }

        m_pageview.setPhotoBookListener(new WDPhotoBookListener());
        if (isShowSpine(m_page_original) && mFakePageView != null) {
            mFakePageView.setPhotoBookListener(new WDSpineListener());
        }
    }

    /**
     * Clearing the tags makes the next initBgContainerParam assign 0, 1 and 2 again, and the
     * dropped references force new views.
     */
    public void resetSwipeView() {
        mAlphaBgContainer.setTag(null);
        mBetaBgContainer.setTag(null);
        mGammaBgContainer.setTag(null);
        m_pageview = null;
        mFakePageView = null;
        mAlphaBgImageView = null;
        mBetaBgImageView = null;
        mGammaBgImageView = null;
    }

    /**
     * Rotates a slot tag in 0..2 by one. The loop adds 3 to a negative value because % keeps the
     * sign. Examples: next 2 gives 0, previous 0 gives -1 and then 2.
     */
    private int calIndex(int currIndex, boolean next) {
        if (next) {
            currIndex++;
            while (currIndex < 0) {
                currIndex += 3;
            }
            return currIndex % 3;
        } else {
            currIndex--;
            while (currIndex < 0) {
                currIndex += 3;
            }
            return currIndex % 3;
        }
    }

    /**
     * Offset 0 keeps the current index. Offset -1 asks exchangeIndex for the previous page and +1
     * for the next one, and either may return -1.
     */
    private int calNextOrPreviousPageIndex(int currIndex, FrameLayout container) {
        if (marginIndexs[(int) container.getTag()] == 0) {
            return currIndex;
        } else {
            return exchangeIndex(marginIndexs[(int) container.getTag()] == -1, currIndex);
        }
    }



    /**
     * Steps that skip index 1 and the pages around the add-page index. Previous: 2 goes to 0 and
     * the last page goes back 3 when the add-page index is odd, otherwise 2. Next: 0 goes to 2,
     * and addIdx-1 goes forward 3 when addIdx is odd, otherwise 2. Example: 24 pages and addIdx 21
     * make next from 20 give 23 and previous from 23 give 20.
     */
    private int exchangeIndex(boolean noNext, int currIndex) {
        if (noNext) {
            if (currIndex <= 0) {
                Log.e(TAG, "swipePreviousPage--->index<=0");
                return -1;
            } else {
                if (currIndex == m_viewProvider.getPageCount() - 1) {
                    if (WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageAddPageIndex() % 2 == 1) {
                        return currIndex - 3;
                    }
                } else if (currIndex != 2) {
                    return currIndex - 1;
                }
                return currIndex - 2;
            }
        } else {
            if (currIndex >= m_viewProvider.getPageCount() - 1) {
                Log.e(TAG, "swipeNextPage--->index>maxcount");

                return -1;
            } else {
                if (currIndex == WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageAddPageIndex() - 1) {
                    if (WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageAddPageIndex() % 2 == 1) {
                        return currIndex + 3;
                    }
                } else if (currIndex != 0) {
                    return currIndex + 1;
                }
                return currIndex + 2;
            }
        }
    }

    /**
     * Centers the page container horizontally at margin_top. With a spine, the spine, seam, gap
     * and page are centered as one group and the page is shifted right past the spine, seam and
     * gap. Nothing is laid out when there is no book.
     */
    private void setPageViewContainerParam(FrameLayout parentContainer, int index) {
        FrameLayout.LayoutParams flg = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flg.gravity = Gravity.TOP | Gravity.LEFT;

        WDPhotoBook oPhotobook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();

        if (oPhotobook == null)
            return ;

        WDPage oPage = oPhotobook.getPage(index);

        if ( isShowSpine(oPage)) {
            if (oPhotobook.isSquare()) {
                float mul = page_width / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                flg.leftMargin = (int) ((rootview_width - (page_width + (DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE * mul) + (DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH_SQUARE * mul))) / 2f + (DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE * mul) + (DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH_SQUARE * mul));
            } else {
                float mul = page_width / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;
                flg.leftMargin = (int) ((rootview_width - (page_width + (DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH * mul) + (DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH * mul))) / 2f + (DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH * mul) + (DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH * mul));
            }
        } else {
            flg.leftMargin = (int) ((rootview_width - page_width) / 2f);
        }

        flg.topMargin = CommonUtils.mathRound2Int(margin_top) ;

        parentContainer.setLayoutParams(flg);
    }

    /**
     * With a spine, the container is shown at the left edge of the centered spine and page group
     * and is clickable. Otherwise it is hidden.
     */
    private void setSpineViewContainerParam(FrameLayout parentContainer, int index) {
        WDPhotoBook oPhotobook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();

        WDPage oPage = oPhotobook != null ? oPhotobook.getPage(index) : null;

        if (isShowSpine(oPage)) {
            parentContainer.setVisibility(View.VISIBLE);
            parentContainer.setOnClickListener(spineClickListener);

            FrameLayout.LayoutParams flg = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flg.gravity = Gravity.TOP | Gravity.LEFT;

            if (oPhotobook.isSquare()) {
                float mul = page_width / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                flg.leftMargin = (int) ((rootview_width - (page_width + (DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE * mul) + (DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH_SQUARE * mul))) / 2f);
                flg.topMargin = CommonUtils.mathRound2Int(margin_top);
            } else {
                float mul = page_width / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;
                flg.leftMargin = (int) ((rootview_width - (page_width + (DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH * mul) + (DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH * mul))) / 2f);
                flg.topMargin = CommonUtils.mathRound2Int(margin_top);
            }
            parentContainer.setLayoutParams(flg);
        } else {
            parentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Places and shows the page arrows. Landscape gets a row as wide as the page plus its spine
     * insets and two arrows, centered on the page height. Portrait is placed on the next loop,
     * once the landscape row has a measured height. Visibility then follows the action type, the
     * page position and the modes.
     */
    private void updateOrientationLayout() {
        int default_EditMenu_h = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), WDCommonMenuView.ViewHeight_DIP);
        final int finalEditMenu_h ;
        if (m_activity != null) {
            finalEditMenu_h = m_activity.getEditMenuHeight();
        }
        else
        {
            finalEditMenu_h = default_EditMenu_h ;
        }

        if (this.isLandscape) {
            // get our arrows' wh value.
            int arrow_w = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 50f);
            int arrow_h = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 30f);

            float mul = ((float) DragAdapter.COVER_BG_FRONT_SPINE_LEFTMARGIN - (float) DragAdapter.COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN)
                    / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;

            // Example: arrows of 150 px, page width 815 and mul 0.05 give 300 + 815 + 2 x 40 =
            // 1195 px total.
            int total_w = (int) (arrow_w * 2f + page_width + (int) (page_width * mul) * 2f);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    total_w, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP | Gravity.LEFT;

            // The landscape row's vertical center matches the page's vertical center.
            int margin_top_arrow_land = (int) (margin_top + page_height / 2f - arrow_h / 2f);
            lp.setMargins((int) ((rootview_width - total_w) / 2f),
                    margin_top_arrow_land, 0, 0);

            mArrowLand.setLayoutParams(lp);
            mArrowPortrait.setVisibility(View.GONE);
            mArrowLand.setVisibility(View.VISIBLE);
        } else {

            mArrowLand.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams lg = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lg.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    // place the portrait arrows centered in the space between the page and the edit menu
                    int margin_top_arrow = (((int) (rootview_height - mArrowLand.getMeasuredHeight() -
                            finalEditMenu_h - margin_top - (int) (page_height * 1.0299625f)) / 2)
                            - (CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20f) / 2)
                            + (int) ((int) (page_height * 1.0299625f) + margin_top));
                    // Multi-slot pages in edit photo mode lift the hints a further 20 dp.
                    if (m_ActionType == ACTIONTYPE_EDITPHOTO && m_pageview != null && m_pageview.isMultiPhotoSlot()) {
                        margin_top_arrow -= CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20f);
                    }

                    setTextViewVisibility();
                    lg.setMargins(0, margin_top_arrow, 0, 0);

                    mArrowPortrait.setLayoutParams(lg);
                    mArrowLand.setVisibility(View.GONE);
                }
            });
        }

        // Base visibility comes first. The action type, page position and modes below then
        // override it, and later steps win.
        this.setImageViewContainerVisibility();
        this.setTextViewVisibility();
        final TextView swipeText = (TextView) m_rootView.findViewById(R.id.swipe_txt);
        final TextView easyEditText1 = (TextView) m_rootView.findViewById(R.id.easy_edit_txt1);
        final TextView easyEditText2 = (TextView) m_rootView.findViewById(R.id.easy_edit_txt2);

        // ACTIONTYPE_EDITPHOTO hides the page arrows and swipe text and shows the easy-edit hints.
        // When m_pageview is null the hint visibility is left as it was.
        if (m_ActionType == ACTIONTYPE_EDITPHOTO) {
            if (mArrowLand != null && mArrowPortrait != null) {
                mArrowLand.setVisibility(View.GONE);
                int visibility = this.isLandscape ? View.GONE : View.VISIBLE;
                mArrowPortrait.setVisibility(visibility);
                m_previous.setVisibility(View.GONE);
                m_next.setVisibility(View.GONE);
                swipeText.setVisibility(View.GONE);

                if (m_pageview != null && m_pageview.isMultiPhotoSlot()) {

                    easyEditText1.setVisibility(View.VISIBLE);
                    easyEditText2.setVisibility(View.VISIBLE);
                }else if (m_pageview != null && !m_pageview.isMultiPhotoSlot()) {
                    easyEditText1.setVisibility(View.GONE);
                    easyEditText2.setVisibility(View.VISIBLE);

                }
            }
        } else if (m_ActionType == ACTIONTYPE_FONT || m_ActionType == ACTIONTYPE_DELETE) {
            if (mArrowLand != null && mArrowPortrait != null) {
                mArrowLand.setVisibility(View.GONE);
                mArrowPortrait.setVisibility(View.GONE);
            }
        } else {
            m_previous.setVisibility(View.VISIBLE);
            m_next.setVisibility(View.VISIBLE);
            swipeText.setVisibility(View.VISIBLE);
            easyEditText1.setVisibility(View.GONE);
            easyEditText2.setVisibility(View.GONE);
        }

        mArrowLand.bringToFront();
        mArrowLand.requestLayout();
        mArrowLand.invalidate();

        if (m_bCoverColorMode) {
            horizontal_right_arrow.setVisibility(View.GONE);
            horizontal_left_arrow.setVisibility(View.GONE);
        } else {
            // Page 0 and below hide previous. Up to 4 below the count with blank page both arrows
            // show, and past that next is hidden. With 26 pages, indexes 1 to 22 show both arrows.
            if (m_indexAfterSwipe <= 0) {
                m_previous.setVisibility(View.INVISIBLE);
                m_next.setVisibility(View.VISIBLE);
                if (this.isLandscape) {
                    horizontal_right_arrow.setVisibility(View.VISIBLE);
                    horizontal_left_arrow.setVisibility(View.GONE);
                }
            } else if (m_indexAfterSwipe <= m_viewProvider.getPageCountWithBlankPage() - 4) {
                m_previous.setVisibility(View.VISIBLE);
                m_next.setVisibility(View.VISIBLE);
                if (this.isLandscape) {
                    horizontal_right_arrow.setVisibility(View.VISIBLE);
                    horizontal_left_arrow.setVisibility(View.VISIBLE);
                }
            } else {
                m_previous.setVisibility(View.VISIBLE);
                m_next.setVisibility(View.INVISIBLE);
                if (this.isLandscape) {
                    horizontal_right_arrow.setVisibility(View.GONE);
                    horizontal_left_arrow.setVisibility(View.VISIBLE);
                }
            }
        }

        // Edit photo mode hides all page arrows, whatever the checks above decided.
        if (m_bEditPhotoMode) {
            mArrowLand.setVisibility(View.GONE);
            m_previous.setVisibility(View.GONE);
            m_next.setVisibility(View.GONE);
        }
    }

    /**
     * Touch, photo edit and double tap are always switched on. Long press is enabled on inner
     * pages and covers, and swipe only on inner pages, and both only when bEnable is true.
     */
    private void updateGesture(boolean bEnable) {
        if (m_pageview != null) {
            boolean enableLongPress = (m_pageview.getPageType() == WDPage.PageType.Page || m_pageview.getPageType() == WDPage.PageType.CoverFront || m_pageview.getPageType() == WDPage.PageType.CoverRear) ? bEnable : false;
            boolean enableSwipe = (m_pageview.getPageType() == WDPage.PageType.Page) ? bEnable : false;

            m_pageview.enableTouch(true);
            m_pageview.enablePhotoEdit(true);
            m_pageview.enableDoubleTap(true);
            m_pageview.enableLongTap(enableLongPress);
            m_pageview.enableSwipe(enableSwipe);
        }
    }

    /**
     * Update the menu states based on m_pageview data. e.g., page type, content
     * status, photobook mode, etc.
     */
    private void updateMenu() {
        if (m_pageview == null || m_pageview.getWDPage() == null) {
            Log.e(TAG, "updateMenu--->m_pageview==null || m_pageview.getWDPage()==null");
            return;
        }
        
        WDLayoutTemplate layout = m_pageview.getWDPage().getLayoutTemplate();

        // Seven flags indexed by WDEditMenuView.INDEX_* constants, all enabled at first. The page
        // type rules below switch some of them off.
        boolean[] enableStates = new boolean[]{
                true, true, true, true, true, true, true
        };
        if (m_pageview.getPageType() == WDPage.PageType.CoverFront) {
            if ((!m_pageview.getWDPage().hasPhotoOrCaptionAdded() || layout == null || layout.isTextOnlyTemplate())) {
                enableStates[WDEditMenuView.INDEX_DELETE] = false;
            }
            if (m_pageview.getWDPage().isBgFixed() || layout != null && layout.isBgMenuDisable()) {
                enableStates[WDEditMenuView.INDEX_COLOR_ZOOM] = false;
            }
            if (!m_pageview.getWDPage().hasPhotoOrCaptionAdded() || layout != null && layout.isTextOnlyTemplate()) {
                enableStates[WDEditMenuView.INDEX_CROP] = false;
            }
            enableStates[WDEditMenuView.INDEX_SHAPE] = false;
        } else if (m_pageview.getPageType() == WDPage.PageType.CoverRear) {
            if (!m_pageview.getWDPage().hasPhotoOrCaptionAdded() || layout == null || layout.isTextOnlyTemplate()) {
                enableStates[WDEditMenuView.INDEX_DELETE] = false;
            }
            if (m_pageview.getWDPage().isBgFixed() || layout != null && layout.isBgMenuDisable()) {
                enableStates[WDEditMenuView.INDEX_COLOR_ZOOM] = false;
            }
            if (!m_pageview.getWDPage().hasPhotoOrCaptionAdded() || layout != null && layout.isTextOnlyTemplate()) {
                enableStates[WDEditMenuView.INDEX_CROP] = false;
            }
            // The rear cover enables layout unless its template is hidden, and always enables add
            // author.
            enableStates[WDEditMenuView.INDEX_LAYOUT] = layout == null || !layout.isHidden();
            enableStates[WDEditMenuView.INDEX_SHAPE] = false;
            enableStates[WDEditMenuView.INDEX_ADD_AUTHOR] = true;

        } else {
            if (m_pageview.getWDPage().hasPhotoOrCaptionAdded()) {
                // Inner pages with content need both enlarge and shrink support to keep zoom, and
                // caption support to keep text. A text-only template disables delete and crop, and
                // shape is offered only for single-slot templates.
                if (layout != null && !(layout.isSupportEnlargeMode() && layout.isSupportShrinkMode()) ) {
                    enableStates[WDEditMenuView.INDEX_COLOR_ZOOM] = false;
                }
                if (layout != null && !layout.isSupportCaptionMode()) {
                    enableStates[WDEditMenuView.INDEX_TEXT] = false;
                }
                if (layout != null && layout.isTextOnlyTemplate()) {
                    enableStates[WDEditMenuView.INDEX_DELETE] = false;
                    enableStates[WDEditMenuView.INDEX_CROP] = false;
                }
                // for social book
                WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                if (book != null && book.isSocialBook() && !book.isSocialMetaCaption() && layout != null && layout.isSocialTemplate()) {
                    enableStates[WDEditMenuView.INDEX_TEXT] = false;
                }
                enableStates[WDEditMenuView.INDEX_SHAPE] = layout != null && layout.getSlotCount() == 1;
            } else {
                // Empty inner pages lose crop, zoom, text, shape and background. Delete is off
                // when the internal page count equals the minimum, and for self-service books.
                enableStates[WDEditMenuView.INDEX_CROP] = false;
                enableStates[WDEditMenuView.INDEX_COLOR_ZOOM] = false;
                enableStates[WDEditMenuView.INDEX_TEXT] = false;
                if (WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount() == DeveloperPreferences.pageMinNum()) {
                    enableStates[WDEditMenuView.INDEX_DELETE] = false;
                }
                WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                if (book!=null && book.isSelfServiceBook()) {
                    enableStates[WDEditMenuView.INDEX_DELETE] = false;
                }
                enableStates[WDEditMenuView.INDEX_SHAPE] = false;
                enableStates[WDEditMenuView.INDEX_BACKGROUND] = false;
            }
        }
        
        if (this.m_bDeleteMode) { // if in delete mode, disable all menu items.
            enableStates = new boolean[]{false, false, false, false, false, false, false};
        }

        if (m_activity != null) {
            m_activity.updateEditMenu(m_pageview.getWDPage(), enableStates);
        }
    }

    /**
     * Moves one page left or right. It is ignored during a photo swap or at either end. The title
     * and arrows switch to the target at once, then the three containers slide by one root width
     * over 350 ms and the slots are rebuilt at the end.
     */
    private void swipePage(boolean isLeft) {
        if (m_pageview == null) {
            Log.e(TAG, "swipePage: pageview == null");
            return;
        }

        if (m_pageview.isSwapPhoto())
            return;

        int curIndex = m_pageview.getPageIndex();
        m_indexAfterSwipe = curIndex;
        m_indexAfterSwipe = exchangeIndex(isLeft, curIndex);
        if (m_indexAfterSwipe < 0) {
            m_indexAfterSwipe = curIndex;
            return;
        }

        m_context.setTitle(m_viewProvider.getEditPageTitleByIndex(m_indexAfterSwipe));
        if (m_indexAfterSwipe <= 0) {
            if (!this.isLandscape) {
                m_previous.setVisibility(View.INVISIBLE);
                m_next.setVisibility(View.VISIBLE);
            } else {
                horizontal_left_arrow.setVisibility(View.GONE);
                horizontal_right_arrow.setVisibility(View.VISIBLE);
            }
        } else if (m_indexAfterSwipe <= m_viewProvider.getPageCountWithBlankPage() - 4) {
            if (!this.isLandscape) {
                m_previous.setVisibility(View.VISIBLE);
                m_next.setVisibility(View.VISIBLE);
            } else {
                horizontal_left_arrow.setVisibility(View.VISIBLE);
                horizontal_right_arrow.setVisibility(View.VISIBLE);
            }
        } else {
            if (!this.isLandscape) {
                m_previous.setVisibility(View.VISIBLE);
                m_next.setVisibility(View.INVISIBLE);
            } else {
                horizontal_left_arrow.setVisibility(View.VISIBLE);
                horizontal_right_arrow.setVisibility(View.GONE);
            }
        }

        // The page view references are dropped so the rebuild after the animation creates views at
        // the new slots.
        m_pageview = null;
        mAlphaPageView = null;
        mGammaPageView = null;

        mFakePageView = null ;

        ValueAnimator va = null;

        if (isLeft) {
            // Going to the previous page slides everything right by the root width. Going to the
            // next page slides it left.
            va = ValueAnimator.ofInt(0, (int) rootview_width);
        } else {
            va = ValueAnimator.ofInt(0, -(int) rootview_width);
        }

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame adds the animated value to every container's slot offset. Example:
                // width 1080 and value -540 put tag 0 at -1620, tag 1 at -540 and tag 2 at 540.
                updateBgContainerLocation(mAlphaBgContainer, (Integer) animation.getAnimatedValue());
                updateBgContainerLocation(mBetaBgContainer, (Integer) animation.getAnimatedValue());
                updateBgContainerLocation(mGammaBgContainer, (Integer) animation.getAnimatedValue());
            }
        });

        va.setDuration(350);

        final boolean isSwipe2Previous = isLeft ;

        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.d(TAG, "onAnimationStart: alphaTag = " + mAlphaBgContainer.getTag()
                        + "  betaTag = " + mBetaBgContainer.getTag() + " gammaTag = " + mGammaBgContainer.getTag());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d(TAG, "onAnimationEnd: alphaTag = " + mAlphaBgContainer.getTag()
                        + "  betaTag = " + mBetaBgContainer.getTag() + " gammaTag = " + mGammaBgContainer.getTag());
                // A swipe to the previous page adds 1 to each tag (0 to 1, 1 to 2, 2 to 0), so the
                // left container becomes the center. A swipe to the next page subtracts 1.
                updateSwipeView(m_indexAfterSwipe, false, isSwipe2Previous);
                if(m_pageview!=null) {
                    m_pageview.enterCropOrientationMode();
                    
                    updateGesture(true);
                }

                if (m_activity != null) {
                    // The activity learns the new index only after the rebuild.
                    m_activity.setCurrentPageIndex(m_indexAfterSwipe);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.start();

    }

    //set the initial location of the bgContainer, keeping an index already stored in its tag
    private void initBgContainerParam(FrameLayout bgContainer, int index){
        // Example with width 1080: tag 0 maps to -1080, tag 1 to 0 and tag 2 to 1080. An untagged
        // container gets the index passed in.
        int[] _marginIndexs = {(int) -rootview_width, 0, (int) rootview_width};

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgContainer.getLayoutParams();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        //don't change the tag and location
        if(bgContainer.getTag() == null || !(bgContainer.getTag() instanceof Integer)){
            params.leftMargin = _marginIndexs[index];
        }else {
            params.leftMargin = _marginIndexs[(Integer) bgContainer.getTag()];
        }
        bgContainer.setLayoutParams(params);

        if(bgContainer.getTag() == null || !(bgContainer.getTag() instanceof Integer)){
            bgContainer.setTag(index);
        }
    }

    /**
     * Rotates the container's tag, snaps its left margin to the new slot and stores the new tag.
     * The tag must already be an Integer set by initBgContainerParam.
     */
    private void setBgContainerParam(FrameLayout bgContainer, boolean needAdd){
        int[] _marginIndexs = {(int) -rootview_width, 0, (int) rootview_width};
        int updatedIndex = calIndex((Integer) bgContainer.getTag(), needAdd);
        Log.d(TAG, "setBgContainerParam: bgContainer.getTag() == " + bgContainer.getTag() + " updated Index == " + updatedIndex);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgContainer.getLayoutParams();
        params.leftMargin = _marginIndexs[updatedIndex];
        bgContainer.setLayoutParams(params);

        bgContainer.setTag(updatedIndex);
    }

    /**
     * Left margin = slot offset x root width + x. A missing tag throws, and the exception is
     * logged and reported.
     */
    private void updateBgContainerLocation(FrameLayout bgContainer, int x) {
        try {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgContainer.getLayoutParams();
            params.leftMargin = (int) (marginIndexs[(Integer)bgContainer.getTag()] * rootview_width + x);
            Log.d(TAG, "updateBgContainerLocation: bgContainer updated location " + bgContainer.getTag() + "  == " + params.leftMargin);
            bgContainer.setLayoutParams(params);
        }catch (Exception ex){
            ex.printStackTrace();
            MyLog.sendExceptionToGA(ex);
        }
    }

    //update the PageView inside the bgContainer
    private WDPageView updatePageView(WDPageView oldPageview, FrameLayout bgContainer, FrameLayout spineContainer, int index,
                                      ImageView topImageView,FrameLayout parentContainer, boolean isInitial) {
        // Index -1 means no page on that side, so nothing is built.
        if(index == -1)
            return null;
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        WDPage page = null ;
        if(book != null)
            page = book.getPage(index);

        // A front cover always gets a new spine view. The forbid-touch state of the previous one
        // is carried over, the focus border is restored while a caption is being edited, and the
        // spine container's children are replaced.
        if(isShowSpine(page)){
            WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();
            flag.setNeedShowAdd(true);
            flag.setMultiPreviewMode(true);
            flag.setSpineView(true);
            boolean forbidTouch = mFakePageView != null && mFakePageView.isForbidAllTouch();
            mFakePageView = (WDPageView) WDPageViewProvider.instance().getViewByIndex(
                    m_context, page,
                    (int) page_width, (int) page_height, null, flag);
            if(mFakePageView != null){
                mFakePageView.setForbidAllTouch(forbidTouch);
            }

            //resume the previous caption border to editing caption
            if(isEditingCaption()){
                setSpineAndTextFocusBorder(mEditCaptionViewModel.getCurrentEditingSlotChangedEvent().getValue());
            }

            if(spineContainer.getChildCount() > 0){
                spineContainer.removeAllViews();
            }
            // add spine view to the FrameLayout
            if(mFakePageView != null){
                spineContainer.addView(mFakePageView);
            }
        }

        boolean enableGrayPhotoSlotBg = page !=null && ((page.getPageType()== WDPage.PageType.CoverFront)
                || page.getPageType()== WDPage.PageType.CoverRear);
        WDPageView pageView;
        // tag 1 is the center container
        if( (Integer)parentContainer.getTag()==1
                &&bgContainer.getChildAt(0)!=null && !isEditReseted) {
            pageView = (WDPageView) bgContainer.getChildAt(0);
            WDPageView.PageLoadingListener listener = new WDPageView.PageLoadingListener() {
                @Override
                public void onImageLoadingStarted(WDPageView view, WDPhotoSlot slot) {
                }

                @Override
                public void onImageLoadingFailed(WDPageView view, WDPhotoSlot slot) {

                }

                @Override
                public void onImageLoadingComplete(Bitmap loadedImage, WDPageView view, WDPhotoSlot slot) {

                }

                @Override
                public void onPageLoadingComplete(WDPageView view) {
                    //upload the Cover thumbnail to backend
                    uploadCoverTempImage(index, isInitial, view);

                    Log.d(TAG, "onImageLoadingComplete: view = " + view + " index = " + index);
                }
            };
            // The listener is told when the page finishes loading, so the cover thumbnail upload
            // can use the drawn view.
            pageView.refreshSizeChanged((int)page_width,(int) page_height,listener);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)page_width,(int) page_height);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.topMargin = 0;
            bgContainer.updateViewLayout(pageView, params);

            // if cover page showing, gray its photoslots
            pageView.bringToFront();
            pageView.enableGrayPhotoSlotBg(enableGrayPhotoSlotBg);

        }else {
            WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();
            flag.setNeedShowAdd(false);
            flag.setNeedShowWarnBtn(true);
            flag.setNeedShowAdd(true);
            flag.setNeedGrayPhotoSlotBg(enableGrayPhotoSlotBg);

            WDPageView.PageLoadingListener listener = new WDPageView.PageLoadingListener() {
                @Override
                public void onImageLoadingStarted(WDPageView view, WDPhotoSlot slot) {

                }

                @Override
                public void onImageLoadingFailed(WDPageView view, WDPhotoSlot slot) {

                }

                @Override
                public void onImageLoadingComplete(Bitmap loadedImage, WDPageView view, WDPhotoSlot slot) {

                }

                @Override
                public void onPageLoadingComplete(WDPageView view) {
                    //upload the Cover thumbnail to backend
                    uploadCoverTempImage(index, isInitial, view);

                    Log.d(TAG, "onImageLoadingComplete: view = " + view + " index = " + index);
                }
            };

            // A null view from the provider is returned as is, and the container keeps its old
            // children.
            pageView = (WDPageView) WDPageViewProvider.instance().getViewByIndex(
                    m_context, index, (int) page_width, (int) page_height, listener,flag);
            if (pageView == null) {
                Log.e(TAG, "updatePageView--->pageView==null");
                return pageView;
            }
            if (bgContainer.getChildCount() > 0) {
                bgContainer.removeAllViews();
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) page_width, (int) page_height);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            // The view is switched to edit page mode before it is added to the container.
            pageView.updateViewInEditPageMode();
            bgContainer.addView(pageView, params);

            pageView.bringToFront();
        }

        // link the spine view and the page view to each other
        if(isShowSpine(page) && pageView != null && mFakePageView != null){
            mFakePageView.setSyncPageView(pageView);
            pageView.setSyncPageView(mFakePageView);
        }

        // The page container is raised within parentContainer. For page 0 the background image is
        // then raised after it.
        parentContainer.bringChildToFront(bgContainer);
        if(index == 0){
            parentContainer.bringChildToFront(topImageView);
        }
        return pageView;
    }

    /**
     * Uploads the cover thumbnail after the first load of page 0. The flag is set when the task is
     * scheduled, and 500 ms later the view's cached bitmap is uploaded unless the book is marked
     * as already uploaded. Self-service books also save it locally.
     */
    private void uploadCoverTempImage(final int index, boolean isInitial, final WDPageView pageview) {
        if (index == 0 && isInitial) {
            if (!tempCoverUploaded) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                        if (book != null && pageview != null) {
                            Bitmap bitmap = pageview.getCachedBmpOfView();
                            if (!book.isTempCoverUploaded()) {
                                HttpHelper.uploadCoverThumbnail(bitmap, book);
                            }
                            if (book.isSelfServiceBook()) {
                                book.saveCoverThumbnail(bitmap, book.getUUID());
                            }
                        }
                    }
                }, 500);
                tempCoverUploaded = true;
            }
        }
    }
    /**
     * Zoom in waits for the next layout of the default caption field. Scale is screen width over
     * field width, the pivot is the container's center x and the field's middle y, and the
     * container moves up 160 dp less half the field in landscape or 80 dp in portrait. Example:
     * screen 1080 and field 540 give scale 2. Zoom out applies the reset values.
     */
    public void zoomPageView(boolean isZoomin){
        m_isZoomIn = isZoomin;
        zoom_pivot_x=0;
        zoom_pivot_y=0;
        zoom_scale_value = 1.0f;
        zoom_translation_y=0;
          if(isZoomin){
              final WDPageView pageview = m_pageview;
              final TextView editView = pageview.getDefaultOneCaptionEditView();
              if(editView == null){
                  Log.e(TAG,"zoomPageView--->editView==null");
                  return;
              }
              if(getActivity() == null) {
                  Log.e(TAG, "zoomPageView:  activity == null");
                  return;
              }
              WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
              final float s_width= wm.getDefaultDisplay().getWidth();
              editView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                  @Override
                  public void onGlobalLayout() {
                      editView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                      final float edit_width = editView.getWidth();
                      float edit_height = editView.getHeight();
                      // A zero width leaves the defaults, so the container is set to scale 1 and
                      // no translation.
                      if (Float.compare(edit_width, 0) == 0) {
                          Log.e(TAG, "zoomPageView--->edit_width==0");
                      }else {
                          zoom_scale_value = s_width / edit_width;
                          zoom_pivot_x = mCenterPageViewContainer.getWidth()/2;
                          FrameLayout.LayoutParams span_params = (FrameLayout.LayoutParams) editView.getLayoutParams();
                          zoom_pivot_y = span_params.topMargin +(edit_height/2);
                          if (isLandscape) {
                              zoom_translation_y = (CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 160) * -1) + (edit_height/2);
                          } else {
                              zoom_translation_y = (CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 80) * -1);
                          }
                      }
                      mCenterPageViewContainer.setPivotX( zoom_pivot_x);
                      mCenterPageViewContainer.setPivotY( zoom_pivot_y);
                      mCenterPageViewContainer.setScaleX( zoom_scale_value);
                      mCenterPageViewContainer.setScaleY( zoom_scale_value);
                      mCenterPageViewContainer.setTranslationY(zoom_translation_y);
                  }
              });

          }else {
              mCenterPageViewContainer.setPivotX(0);
              mCenterPageViewContainer.setPivotY(zoom_pivot_y);
              mCenterPageViewContainer.setScaleX(zoom_scale_value);
              mCenterPageViewContainer.setScaleY(zoom_scale_value);
              mCenterPageViewContainer.setTranslationY(zoom_translation_y);
          }
    }
    ///end. zoom in, zoom out

    @Override
    public void onLayoutChanged(WDLayoutTemplate template) {
        if( m_pageview != null ){
            WDPhotoBookManager.getInstance().broadcastBookEdited();
            m_pageview.changeLayout(template);
            if(m_pageview.getWDPage()!=null)
                m_pageview.getWDPage().doSave();
        }
    }

    public void setRootViewOnTouchListener(){
        mContentView.setOnTouchListener(onTouchListener);
    }

    /**
     * In landscape the arrow row is hidden while a caption is edited. In portrait it is always
     * hidden.
     */
    public void setImageViewContainerVisibility() {
        if (mArrowLand != null) {
            if (isLandscape) {
                mArrowLand.setVisibility(isEditingCaption()?View.GONE : View.VISIBLE);
            } else {
                mArrowLand.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The portrait arrow group shows only in portrait and outside delete mode.
     */
    public void setTextViewVisibility(){
        if(mArrowPortrait != null){
            if(isLandscape){
                mArrowPortrait.setVisibility(View.GONE);
            }
            else{
                if(getDeleteMode()){
                    mArrowPortrait.setVisibility(View.GONE);
                }else{
                    mArrowPortrait.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hides both arrow groups before a mode or child screen takes over. updateOrientationLayout
     * brings them back.
     */
    private void setHideImageAndText(){
        if (mArrowPortrait != null) {
            mArrowPortrait.setVisibility(View.GONE);
        }

        if (mArrowLand != null) {
            mArrowLand.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickCrop() {
        if( m_pageview == null ){
            Log.e(TAG, "onClickCrop--->m_pageview==null!");
            return;
        }
        WDPhotoSlot m_selectedslot = m_pageview.getSelectedPhotoSlot();
        ImageTouchView m_gesture_imageView = m_pageview.getM_gesture_imageView();

        if (m_selectedslot == null) {
            Log.e(TAG, "onClickCrop: selected image view == null");
            return;
        }
        WDPhoto p = m_pageview.getWDPage().getPhoto(m_selectedslot.pslotName);
        if (m_gesture_imageView == null || p == null) {
            Log.e(TAG, "onClickCrop: selected image view == null");
            return;
        }

        Intent intent = new Intent(getActivity(), WDEditEasierActivity.class);
        intent.putExtra("page_index", m_indexAfterSwipe);
        intent.putExtra("slot_name", m_selectedslot.pslotName);
        intent.putExtra("imageview_width", m_gesture_imageView.getWidth());
        intent.putExtra("imageview_height", m_gesture_imageView.getHeight());
        intent.putExtra("pageview_width", m_pageview.getPageWidth());
        intent.putExtra("pageview_height", m_pageview.getPageHeight());
        intent.putExtra("photo", p);
        intent.putExtra("bleeding", m_pageview.generateBleeding(m_selectedslot.pslotName));
        getActivity().startActivityForResult(intent, WDConstants.REQUEST_CODE_EASIER_EDITING);
        getActivity().overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
    }

    @Override
    public void onClickBackground_Cover() {
        enterCoverColorMode(true);
        setHideImageAndText();
    }

    @Override
    public void onClickEnlargeShrink() {
        if(m_pageview==null){
            Log.e(TAG,"onClickEnlargeShrink: m_pageview == null");
            return;
        }
        setDirty(true);

        m_pageview.doEnlargeShrink();

        m_pageview.post(new Runnable() {
            @Override
            public void run() {
                if (m_pageview != null) {
                    m_pageview.enterCropOrientationMode();
                    updateGesture(true);
                }
            }
        });

        m_activity.resetEditMenu(m_pageview.getWDPage());
    }


    @Override
    public void onClickDedication(WDMenuViewItem item) {
        if (DeveloperPreferences.getBackCoverPreference() == null || m_pageview == null)
            return;
        boolean showRedBadges = !PersistData.instance().getBoolean(WDConstants.getKeyRearCoverBadgeClicked(), false);
        if (showRedBadges) {
            PersistData.instance().putBoolean(WDConstants.getKeyRearCoverBadgeClicked(), true);
        }
        WDPage page = m_pageview.getWDPage();
        if (page == null) {
            return;
        }
        page.setBackCoverConfig(DeveloperPreferences.getBackCoverPreference());

        // The new state: the opposite of what the page shows now.
        boolean isShowDedication = !page.isShowDediction();
        if(isShowDedication){
            WDCaption caption = page.getDedicationCaption();
            if(caption == null){
                caption = new WDCaption(page,page.getDedicationSlot());
                try {
                    caption.setSlotName("dedication");
                    WDDedicationCaptionSlot configSlot = WDDedicationCaptionSlot.getDedicationSlot(DeveloperPreferences.getBackCoverPreference());
                    caption.setContent(configSlot.place_holder);
                    caption.setVerticalAlign(page.getDedicationSlot().VerticalAlignType);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                page.setDedicationCaption(caption);
            }

            onClickFont("dedication");
        }

        m_pageview.doShowDedication(isShowDedication);
    }

    @Override
    public void onClickFont(){
        onClickFont(null ); //null, need check which editText is editing
    }


    /**
     * A front cover, or a rear cover dedication, opens the inline caption editor as a child
     * fragment. Any other page opens the full text editor with request 1007 on the next loop.
     */
    public void onClickFont(final String subtype) {
        WDPhotoBook photobook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photobook == null || m_pageview == null || m_pageview.getWDPage() == null)
            return;
        WDPage page = m_pageview.getWDPage();
        if (page.isCoverFront() || (page.isCoverRear() && TextUtils.equals(subtype, "dedication"))) {
            // Nothing happens if a caption is already being edited or the editor is opening.
            if (!isEditingCaption()) {
                isChangingToEditCatpion = true;
                enterSpineAndTextEditMode(true);
                m_pageview.setIsEditingCaption(true);

                setSpineAndTextFocusBorder(subtype);


                if (getActivity() == null || mEditCaptionViewModel == null) {
                    return;
                }


                // Example: margin_top_bg 40 and container height 700 give 740. With content 1770,
                // two menu heights of 300, a scaled page of 647.4 and a 45 px gap, the height is
                // 1770 + 300 - 1432.4, stored as 637.
                int captionTopHasBeenOccupied = (int) (margin_top_bg + mAlphaBgContainer.getLayoutParams().height);
                // Available height below the page, including the original caption menu height
                int editCaptionFragmentHeight = (int) (content_height + CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), WDEditMenuView.ViewHeight_DIP * 2) - (captionTopHasBeenOccupied + page_height * 1.0425f + EDIT_CAPTION_TOP_MARGIN));

                if (m_pageview != null && m_pageview.getWDPage() != null) {
                    mEditCaptionViewModel.getPage().setValue(m_pageview.getWDPage());
                }

                mEditCaptionFragment = WDEditCaptionFragment.newInstance(editCaptionFragmentHeight, subtype, new Size(m_pageview.getPageWidth(), m_pageview.getPageHeight()));
                try {
                    // The editor goes on the back stack so popEditCaptionFragment can remove it
                    // with popBackStack. A failed commit is logged.
                    getChildFragmentManager().beginTransaction().replace(R.id.container_edit_caption, mEditCaptionFragment).addToBackStack(null).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                m_activity.showEditMenu(false, null);
                if (mContainerEditCaptionMenu != null) {
                    mContainerEditCaptionMenu.setVisibility(View.VISIBLE);
                }
                // runOnUiThread runs at once when already on the main thread. Both page views then
                // ignore touches while the editor is open.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setHideImageAndText();
                        m_rootView.requestLayout();
                        m_rootView.invalidate();
                        if (mScrollView != null) {
                            mScrollView.setShouldScroll(true);

                        }

                        isChangingToEditCatpion = false;
                        if (m_pageview != null) {
                            m_pageview.forbidAllTouch(true);
                        }
                        if (mFakePageView != null) {
                            mFakePageView.forbidAllTouch(true);
                        }
                    }
                });
            }
            return;
        }


        // Posting delays starting the text editor until the current event has been handled.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(getActivity()==null){
                    Log.e(TAG, "run: getActivity() == null");
                    return;
                }
                if (m_pageview == null || m_pageview.getWDPage() == null) {
                    Log.e(TAG, "page is null");
                    return;
                }
                // A rear cover without captions has nothing to edit, so no editor opens.
                if (m_pageview.getWDPage().isCoverRear() && (m_pageview.getWDPage().getAllCaptions() == null || m_pageview.getWDPage().getAllCaptions().isEmpty())) {
                    Log.e(TAG, "no caption");
                    return;
                }

                Intent intent = new Intent(getActivity(), WDEditTextActivity.class);
                // if the page type is Page, set it to caption layout mode
                if (m_pageview.getWDPage().getPageType() == WDPage.PageType.Page) {
                    m_pageview.getWDPage().changeToCaptionLayoutMode();
                }

                intent.putExtra("page_index", m_pageview.getPageIndex());
                intent.putExtra("page_width", m_pageview.getPageWidth());
                intent.putExtra("page_Height", m_pageview.getPageHeight());
                intent.putExtra("socialcaption_comments_maxline", m_pageview.getSocialCaptionCommentsMaxLineCount());

                intent.putExtra("socialcaption_comments_fontsize", m_pageview.getSocialCaptionCommentsFontSize());

                // Adds page_width and page_height from the stored sizes; page_width replaces the
                // value set above.
                preparePageViewSizeForTextEditor(intent);

                getActivity().startActivityForResult(intent, 1007);
                getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
                setHideImageAndText();
            }
        });
    }

    @Override
    public void onClickLayout() {
        if (m_pageview != null && m_pageview.getWDPage() != null &&
                m_pageview.getWDPage().isInnerPage() && !m_pageview.getWDPage().hasPhotoOrCaptionAdded()) {
            _onClickLayout(false);
        } else {
            _onClickLayout(true);
        }
    }

    /**
     * Covers do not change layout. A cover with content and a non-text-only template opens cover
     * selection (1006), and otherwise the photo picker. Inner pages open the layout screen (1003).
     * The arrows are hidden in every case, and exceptions are logged.
     */
    private void _onClickLayout(boolean bChangeLayout) {
        if (m_pageview == null) {
            Log.e(TAG, "_onClickLayout: m_pageview == null");
            return;
        }
        try {
            if (m_pageview.getPageType() == WDPage.PageType.CoverFront || m_pageview.getPageType() == WDPage.PageType.CoverRear) {
                // Covers do not change layout: select a cover instead.
                if (m_pageview.getWDPage().hasPhotoOrCaptionAdded() && !m_pageview.getWDPage().getLayoutTemplate().isTextOnlyTemplate()) {
                    Intent intent = new Intent(getActivity(), WDSelectCoverActivity.class);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("page_index", m_pageview.getPageIndex());
                    intent.putExtra("FROM_CHANGE_LAYOUT", true);
                    getActivity().startActivityForResult(intent, 1006);
                    getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);

                } else {
                    if (m_activity != null) {
                        m_activity.doPopupSelectPhotoPicker(m_pageview.getWDPage());
                    }
                }
            } else {
                // change layout
                updatePhotoLastLocation();

                WDPageViewSlotProvider.instance().InitPageViewProvider(m_pageview.getWDPage(),
                        m_pageview.getPageIndex());

                Intent intent = new Intent(getActivity(), WDChangeLayoutActivity.class);
                // add half screen flag
                intent.putExtra("halfscreenmode", true);
                intent.putExtra("singlemode", false);
                intent.putExtra("page_index", m_pageview
                        .getPageIndex());
                intent.putExtra("latestAlbum", mLatestAlbum);
                intent.putExtra("latestSource", mLatestSource);
                intent.putExtra("changlayout", bChangeLayout);
                getActivity().startActivityForResult(intent,
                        1003);
                getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
            }
            setHideImageAndText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClickDelete() {
        if (m_pageview == null) {
            Log.e(TAG, "onClickDelete--->m_pageview==null!");
            return;
        }
        enterDeleteMode(true);
        setHideImageAndText();
    }

    @Override
    public void onClickLogo() {
        if (m_pageview == null) {
            Log.e(TAG, "onClickLogo--->m_pageview==null!");
            return;
        }
        final WDPage page = m_pageview.getWDPage();
        if (page == null) {
            Log.e(TAG, "onClickLogo--->page==null!");
            return;
        }

        final WDConstants.MenuType type = page.isLogoShown() ? WDConstants.MenuType.MENU_REAR_LOGO_HIDE : WDConstants.MenuType.MENU_REAR_LOGO_SHOW;

        m_rootView.setTag(type);

        View anchor;
        if (WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSocialBook()) {
            anchor = getView().findViewById(R.id.logo_anchor_view);
        } else {
            anchor = getView().findViewById(R.id.logo_anchor_center_view);
        }
        if (anchor == null) {
            return;
        }
        PopupMenu popup = new PopupMenu(getActivity(), anchor);
        popup.setGravity(Gravity.TOP | Gravity.START);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                page.setBackCoverConfig(DeveloperPreferences.getBackCoverPreference());
                // Shows the opposite of the page's state at the moment of the click, after
                // applying the back cover preference.
                m_pageview.doShowLogo(!page.isLogoShown());
                return false;
            }
        });

        String title = "";
        if (WDConstants.MenuType.MENU_REAR_LOGO_SHOW == type) {
            title = FPLocalize.getString(R.string.TXT_MENU_SHOWLOGO);
        } else if (WDConstants.MenuType.MENU_REAR_LOGO_HIDE == type) {
            title = FPLocalize.getString(R.string.TXT_MENU_HIDELOGO);
        } else if (WDConstants.MenuType.MENU_REAR_PROFILE_SHOW == type) {
            title = FPLocalize.getString(R.string.EDIT_PAGE_MENU_TEXT_ADDPROFILEPHOTO);
        } else if (WDConstants.MenuType.MENU_REAR_PROFILE_HIDE == type) {
            title = FPLocalize.getString(R.string.EDIT_PAGE_MENU_TEXT_REMOVEPROFILEPHOTO);
        }
        popup.getMenu().add(title);
        popup.show();
    }

    @Override
    public void onClickProfile() {
        if (m_pageview == null) {
            Log.e(TAG, "onClickProfile--->m_pageview==null!");
            return;
        }
        final WDPage page = m_pageview.getWDPage();
        if (page == null) {
            Log.e(TAG, "onClickProfile--->page==null!");
            return;
        }

        final WDConstants.MenuType type = page.isProfilePhotoShown() ? WDConstants.MenuType.MENU_REAR_PROFILE_HIDE : WDConstants.MenuType.MENU_REAR_PROFILE_SHOW;

        m_rootView.setTag(type);

        View anchor;
        anchor = getView().findViewById(R.id.profile_anchor_view);

        if (anchor == null) {
            return;
        }
        PopupMenu popup = new PopupMenu(getActivity(), anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                m_pageview.doShowProfile(!page.isProfilePhotoShown());
                return false;
            }
        });

        String title = "";
        if (WDConstants.MenuType.MENU_REAR_LOGO_SHOW == type) {
            title = FPLocalize.getString(R.string.TXT_MENU_SHOWLOGO);
        } else if (WDConstants.MenuType.MENU_REAR_LOGO_HIDE == type) {
            title = FPLocalize.getString(R.string.TXT_MENU_HIDELOGO);
        } else if (WDConstants.MenuType.MENU_REAR_PROFILE_SHOW == type) {
            title = FPLocalize.getString(R.string.EDIT_PAGE_MENU_TEXT_ADDPROFILEPHOTO);
        } else if (WDConstants.MenuType.MENU_REAR_PROFILE_HIDE == type) {
            title = FPLocalize.getString(R.string.EDIT_PAGE_MENU_TEXT_REMOVEPROFILEPHOTO);
        }
        popup.getMenu().add(title);
        popup.show();
    }

    @Override
    public void onClickChangeShape() {
        if (null == m_pageview) {
            return;
        }
        Intent intent = new Intent(m_context, WDSelectShapeActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        int pageIndex = WDPhotoBookManager.getInstance().getCurrentPhotoBook()
                .getPageIndex(m_pageview.getWDPage());
        intent.putExtra("page_index", pageIndex);
        intent.putExtra("jumptoeditpage", true);
        intent.putExtra("FROM_CHANGE_LAYOUT", true);
        m_context.startActivityForResult(intent,
                1006);
        m_context.overridePendingTransition(R.anim.slide_in_down,
                R.anim.no_animation);
    }

    /**
     * Entering backs up a multi-slot front cover, remembers the background for reset, sets the
     * pattern type for inner pages or the cover color type otherwise, shows the color menu and
     * makes the next touch down on the content leave the mode. Leaving restores the type, menus,
     * dirty flag and touch listener. Gestures and touch are off while the mode is on.
     */
    public void enterCoverColorMode(boolean bEnable) {
        m_bCoverColorMode = bEnable;
        WDPhotoBook photobook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (bEnable) {

            if (m_pageview != null && m_pageview.getPageType() == WDPage.PageType.CoverFront
                    && m_pageview.isMultiPhotoSlot()) {
                prepareOriginalDataForReset();
            }
            // backup background
            if (m_pageview != null) {
                m_coverbg_original = m_pageview.getWDPage().getBgObj();
            }
            if (m_coverbg_original != null)
                Log.i("ThemePatternColor", "WDEditPageFragment enterCoverColorMode : " + m_coverbg_original.getColorName());

            if (m_pageview != null && m_pageview.getPageType() == WDPage.PageType.Page) {
                setActionType(ACTIONTYPE_PAGE_PATTERN);
            } else {
                setActionType(ACTIONTYPE_COVER_BGCOLOR);
            }
            if (m_activity != null) {
                m_activity.showCoverColorMenu(true, null == m_pageview ? m_page_original : m_pageview.getWDPage(),
                        (null != photobook && photobook.isSquare()));
            }

            // a touch on the content leaves the cover color mode
            mContentView.setOnTouchListener(new View.OnTouchListener() {
                // Returns false so the touch still goes on to normal handling after the mode is
                // left.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        enterCoverColorMode(false);
                    }
                    return false;
                }
            });
        } else {
            setActionType(ACTIONTYPE_NORMAL);
            if (m_activity != null) {
                m_activity.showCoverColorMenu(false, null == m_pageview ? m_page_original : m_pageview.getWDPage(),
                        (null != photobook && photobook.isSquare()));
                if (m_pageview != null) {
                    m_activity.showEditMenu(true, m_pageview.getWDPage());
                }
                m_activity.setDirty(false);
            }
            if (mContentView != null) {
                mContentView.setOnTouchListener(onTouchListener);
            }
            if (m_pageview != null) {
                m_pageview.invalidate();
            }
        }

        // Long press and swipe are disabled and page touch is turned off for the whole mode.
        updateGesture(!m_bCoverColorMode);
        if (m_pageview != null)
            m_pageview.enableTouch(!m_bCoverColorMode);
    }

    /**
     * Leaves cover color mode first and does nothing in delete mode. Entering removes the content
     * touch listener, so flings no longer change pages, and enables long tap and swipe on the page
     * view. Leaving restores the listener and turns long tap and swipe off. Both paths register
     * this fragment for image changes.
     */
    public void enterEditPhotoMode(boolean bEnable) {
        if (m_bCoverColorMode) {
            enterCoverColorMode(false);
        }

        if (m_bDeleteMode) {
            return;
        }

        m_bEditPhotoMode = bEnable;
        if (m_bEditPhotoMode) {
            if (m_pageview != null && m_pageview.getPageType() == WDPage.PageType.CoverFront
                    && m_pageview.isMultiPhotoSlot()) {
                prepareOriginalDataForReset();
            }
            // ACTIONTYPE_EDITPHOTO marks photo editing.
            setActionType(ACTIONTYPE_EDITPHOTO);
            if (m_activity != null) {
                m_activity.showEditPhotoMenu(true);
            }
            mContentView.setOnTouchListener(null);
            if (m_pageview != null) {
                m_pageview.enterCropOrientationMode();
                m_pageview.enableTouch(true);
                m_pageview.enablePhotoEdit(true);
                m_pageview.enableDoubleTap(true);
                m_pageview.enableLongTap(true);

                m_pageview.enableSwipe(true);
            }
            if (getImageTouchView() != null) {
                getImageTouchView().setImageChangeListener(this);
            }
        } else {
            setActionType(ACTIONTYPE_NORMAL);
            if (m_activity != null) {
                m_activity.showEditPhotoMenu(false);
                if (m_pageview != null) {
                    m_activity.showEditMenu(true, m_pageview.getWDPage());
                }
            }
            mContentView.setOnTouchListener(onTouchListener);
            if (m_pageview != null) {
                m_pageview.exitCropOrientationMode();
                m_pageview.enableTouch(true);
                m_pageview.enablePhotoEdit(true);
                m_pageview.enableDoubleTap(true);
                m_pageview.enableLongTap(false);

                m_pageview.enableSwipe(false);
                m_pageview.invalidate();
            }
            if (getImageTouchView() != null) {
                getImageTouchView().setImageChangeListener(this);
            }
        }

        updateOrientationLayout();
    }

    /**
     * Records an undo snapshot unless the auto fill option was chosen, refreshes the reset copy
     * and closes the editor. It passes -1 when the user is still on the first page, otherwise the
     * new index. It returns false when no activity or page view exists.
     */
    public boolean backFromEditPage(boolean selectAutoFillOption) {
        if (m_activity == null || m_pageview == null) {
            return false;
        }

        if (!selectAutoFillOption) {
            UndoRedoManager.INSTANCE.bookHasChanged(getCurPageIndex());
        }
        prepareOriginalDataForReset();

        // -1 when still on the page the editor was opened with
        if (m_pageview.getPageIndex() == mInitPageIndex) {
            m_activity.dismissEditPageFragment(-1);
        } else {
            m_activity.dismissEditPageFragment(m_pageview.getPageIndex());
        }
        return true;
    }

    /**
     * Entering copies the page for cancel, shows the delete bar when the book is above the minimum
     * or the page is a cover, and titles it. A cover hides the bar unless it is a single slot with
     * all slots filled. Self-service books hide the title and icon. The page view then enters
     * delete mode, the layout is redone and the menu is disabled.
     */
    public void enterDeleteMode(boolean bEnter) {
        if (null == m_pageview) {
            Log.e(TAG, "enterDeleteMode: m_pageview == null");
            return;
        }
        m_bDeleteMode = bEnter;
        if (m_activity != null) {
            m_activity.enableBottomMenubar(m_pageview.getWDPage(), !m_bDeleteMode);
        }
        if (bEnter) {
            // 备份当前页面，取消删除时用于恢复
            prepareOriginalDataForRestWhenDeleting();
            setActionType(ACTIONTYPE_DELETE);

            WDPhotoBook pb = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
            if (null != m_deletePageLayout) {
                int ipc = pb.getInternalPageCount();
                if (ipc > DeveloperPreferences.pageMinNum() || m_pageview.getPageType() == WDPage.PageType.CoverFront ||
                        m_pageview.getPageType() == WDPage.PageType.CoverRear) {
                    delete_height = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 80);
                    m_deletePageLayout.setVisibility(View.VISIBLE);

                    if (m_pageview != null && (m_pageview.getPageType() == WDPage.PageType.CoverFront ||
                            m_pageview.getPageType() == WDPage.PageType.CoverRear)) {

                        TextView deletePageTitle = m_deletePageLayout.findViewById(R.id.editpage_delete_title);
                        if (deletePageTitle != null) {
                            deletePageTitle.setText(R.string.TXT_REMOVE_IMAGE);
                        }
                        if (m_pageview.isMultiPhotoSlot() || !m_pageview.isAllPhotoSlotAdded()) {
                            delete_height = 0;
                            m_deletePageLayout.setVisibility(View.GONE);
                        }
                    } else if (m_pageview != null && m_pageview.getPageType() == WDPage.PageType.Page) {
                        TextView deletePageTitle = m_deletePageLayout.findViewById(R.id.editpage_delete_title);
                        if (deletePageTitle != null) {
                            deletePageTitle.setText(R.string.TXT_PAGE_REMOVE);
                        }
                        // Self-service books hide the delete title and icon
                        if (pb.isSelfServiceBook()) {
                            if(deletePageTitle != null) {
                                deletePageTitle.setVisibility(View.INVISIBLE);
                            }

                            ImageView deleteImage = m_deletePageLayout.findViewById(R.id.editpage_delete_imageview);
                            if(deleteImage != null) {
                                deleteImage.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    m_deletePageLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On an inner page the page is removed from the book, the mode is
                            // left, the book is saved and broadcast, and the editor closes. On a
                            // cover only the current slot's image is removed.
                            if (m_pageview != null && m_pageview.getPageType() == WDPage.PageType.Page) {
                                delete_height = 0;
                                m_deletePageLayout.setVisibility(View.GONE);

                                WDPhotoBook pb = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                                pb.removePage(m_pageview.getWDPage());

                                // Reset delete mode
                                m_bDeleteMode = false;
                                enterDeleteMode(false);
                                try {
                                    m_activity.notifyDataUpdated();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();
                                WDPhotoBookManager.getInstance().broadcastBookEdited();
                                m_activity.performBackPressedByDone();
                                if (m_activity != null) {
                                    m_activity.refreshActionBar(false);
                                }
                            } else if (m_pageview != null && (m_pageview.getPageType() == WDPage.PageType.CoverFront ||
                                    m_pageview.getPageType() == WDPage.PageType.CoverRear)) {

                                WDPhotoSlot currentPhotoSlot = m_pageview.getCurrentPhotoSlot();
                                m_pageview.removeImage(currentPhotoSlot, null);
                            }
                        }
                    });
                }
            }
            if (m_pageview != null) {
                m_pageview.setDeletePageMode(true);
                m_pageview.enableShowAdd(false);
                m_pageview.setCaptionEditable(false);
            }
            updateLayout();

            if (m_pageview != null) {
                // A rear cover of a social book uses the two-flag form of updateEditMenu. Every
                // other page gets all seven flags off.
                if (pb.isSocialBook() && m_pageview.getPageType() == WDPage.PageType.CoverRear) {
                    m_activity.updateEditMenu(m_pageview.getWDPage(), true, true);
                } else {
                    m_activity.updateEditMenu(m_pageview.getWDPage(), false, false, false, false, false, false, false);
                }
            }
        } else {
            // Leaving frees the delete reserve, makes the page editable again, hides the bar,
            // relays out and rebuilds the menu.
            setActionType(ACTIONTYPE_NORMAL);
            delete_height = 0;
            if (m_pageview != null) {
                m_pageview.setDeletePageMode(false);
                m_pageview.enableShowAdd(true);
                m_pageview.setCaptionEditable(true);
            }

            setTextViewVisibility();
            m_deletePageLayout.setVisibility(View.GONE);
            updateLayout();

            updateMenu();
            refreshHomeIcon(null);
        }
    }
    /**
     * Sends the cancel or back analytics event. If the inline caption editor is shown it gets the
     * first chance, and otherwise it is popped. Either way the press is consumed. It returns false
     * when no caption editor is shown.
     */
    public boolean onBackPressed() {
        if (m_bCoverColorMode) {
            AmplitudeValueHelper.editCoverScreenBackButtonTapped();
        } else {
            AmplitudeValueHelper.editPageScreenCancelButtonTapped();
        }

        if (getActivity() != null && mEditCaptionFragment != null && mEditCaptionFragment.isAdded()) {
            if (mEditCaptionFragment.onBackPressed()){
                return true;
            }else {
                popEditCaptionFragment();
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the inline caption editor in order: clear the editing flag, hide its menu, pop it and
     * hide the menu container. It then drops an empty dedication and reloads the page. Focus
     * borders are cleared and touch and listeners restored. The arrows and scroll lock are
     * restored on the next main loop pass.
     */
    public void popEditCaptionFragment() {
        if (getActivity() != null) {
            if (m_pageview != null) {
                m_pageview.setIsEditingCaption(false);
            }

            if (mEditCaptionFragment != null) {
                mEditCaptionFragment.hideCaptionMenu();
            }

            getChildFragmentManager().popBackStack();

            if (mContainerEditCaptionMenu != null) {
                mContainerEditCaptionMenu.setVisibility(View.GONE);
            }

            // 处理封底留言：内容为空时移除
            if (m_pageview.getWDPage().isCoverRear()) {
                WDPage page = mEditCaptionViewModel.getPage().getValue();
                if (page != null) {
                    WDCaption caption = page.getDedicationCaption();
                    if (caption != null && TextUtils.isEmpty(caption.getContent())) {
                        page.setDedicationCaption(null);
                        page.setShowDediction(false);
                        page.doSave();
                    }
                }
            }

            // A front cover is reloaded from the book's front cover page. Other pages take the
            // view model's page.
            if (m_pageview.getWDPage().isCoverFront()) {
                m_pageview.setWDPage(WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront());
            } else {
                m_pageview.setWDPage(mEditCaptionViewModel.getPage().getValue());
            }
            enterSpineAndTextEditMode(false);

            if (m_pageview != null) {
                m_pageview.forbidAllTouch(false);
                m_pageview.setPhotoBookListener(new WDPhotoBookListener());
            }
            if (isShowSpine(m_page_original) && mFakePageView != null) {
                mFakePageView.forbidAllTouch(false);
                mFakePageView.setPhotoBookListener(new WDSpineListener());
                mFakePageView.refresh();
            }
            if (m_pageview != null) {
                m_pageview.refresh();
            }
            CommonUtils.hideSoftKeyboard(getContext(), getActivity().getCurrentFocus());

            m_activity.showEditMenu(true, m_pageview.getWDPage());
            PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                @Override
                public void run() {
                    updateOrientationLayout();
                    if (mScrollView != null) {
                        mScrollView.setShouldScroll(false);
                    }
                }
            });
        }
    }

    /**
     * Caption mode removes the root view's touch listener and the page view's click support.
     * Leaving puts the listener back and adds the page gestures again.
     */
    public void setCaptionMode(boolean bEnter) {
        m_bCaptionMode = bEnter;
        if (m_bCaptionMode) {
            m_rootView.setOnTouchListener(null);
            if (m_pageview != null) {
                m_pageview.removeOnClickSupport();
            }
        } else {
            m_rootView.setOnTouchListener(onTouchListener);
            if (m_pageview != null)
                m_pageview.addGestureListener(true);
        }
    }

    /**
     * Puts the saved copy back into the book at the current index, makes it current, saves, and
     * rebuilds the views with isEditReseted, so the center view is created again instead of
     * reused. Nothing happens when no copy exists.
     */
    public void resetPhotoEdit() {
        if (null == m_page_original) {
            Log.e(TAG, "resetPhotoEdit--->m_page_original==null!");
            return;
        }
        Log.d(TAG, "resetPhotoEdit--->save!");

        if (m_pageview != null) {
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(m_page_original,
                    m_pageview.getPageIndex());
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(m_page_original);
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();
            m_pageview.setWDPage(m_page_original);
            isEditReseted = true;
            m_pageview = null;
            mFakePageView = null;
            updateLayout();
            Log.d(TAG, "resetPhotoEdit--->save!");
        }
    }

    public void savePhotoEdit() {
        if (m_pageview != null) {
            // Save滤镜和自动修补到持久对象中
            m_pageview.saveEditInfoToPhoto();
            // 将临时的手势修改过的Slot信息，改到持久对象中，并需要刷新容器的view
            m_pageview.savePhotoSlotCache2Real();
            // 二次刷新，保证两边的数据一致性
            m_pageview.refresh();
            // 为了下一次Reset做准备，将刚刚保存的作为下一次的Reset的目标
            prepareOriginalDataForReset();
        }
    }

    /**
     *  声明在接口WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener中
     */
    @Override
    public void onBackgroundColorSelected(WDBackgroundBase item) {
        if (null == m_activity || null == WDPhotoBookManager.getInstance().getCurrentPhotoBook()) {
            return;
        }
        Log.i("ThemePatternColor", "WDEditPageFragment onBackgroundColorSelected : " + item.getColorName());

        WDPage page = null;
        if (m_pageview != null) {
            page = m_pageview.getWDPage();
        }
        WDPhotoBook pb = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (page != null && page.getPageType() == WDPage.PageType.Page && item instanceof WDBackgroundTheme) {
            m_activity.showPageThemePatternMenuView(true, page, pb.isSquare(), (WDBackgroundTheme) item);
        } else {
            m_activity.setDirty(true);

            // 通知颜色变化
            WDPhotoBookManager.getInstance().broadcastBookEdited();
            mSelectedBgColor = item;
            if (null != pb && m_pageview != null && m_pageview.getWDPage() != null) {
                // page is not null here because m_pageview.getWDPage() was checked just above.
                if (page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear) {
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().setBgColorCoverManuallySet(true);
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCoverBg(item);
                } else if (page.getPageType() == WDPage.PageType.Page) {
                    page.setPageBg(item);
                    page.setBgManuallySet(true);

                    page.adjustCaptionColorsAccodingBg();
                }

                //caption的各种颜色要决定于背景色
                for (WDCaption caption : page.getAllCaptions()) {
                    m_pageview.refreshSlotPartially(caption.getSlotName());
                }
                if (page.getPageType() == WDPage.PageType.CoverRear) {
                    if (page.getPhotoSlotList() != null && !page.getPhotoSlotList().isEmpty()) {
                        for (WDPhotoSlot slot : page.getPhotoSlotList()) {
                            m_pageview.refreshSlotPartially(slot.pslotName);
                        }
                    }

                }
                m_pageview.refreshBackGroundColorPartially();
            }

            // 更新cover
            if (page != null && page.isCover() && mFakePageView != null) {
                if (mFakePageView.getWDPage() != null) {
                    mFakePageView.getWDPage().setPageBg(item);
                }
                mFakePageView.refresh();
            }
        }
    }

    // 退出设置封面颜色功能
    public void resetCoverColor() {
        // 造成reset那样的效果
        if (null != m_page_original) {
            Log.i("ThemePatternColor", "resetCoverColor enterCoverColorMode : " + m_coverbg_original.getColorName());
            // Applies the background saved when the mode was entered, then restores the page copy
            // and clears the dirty flag.
            onBackgroundColorSelected(m_coverbg_original);
        }
        resetPhotoEdit();
        setDirty(false);
    }

    // 退出设置普通页颜色功能
    public void resetPagerColor() {
        // Same as resetCoverColor, but only the background is applied again. The page copy is not
        // restored.
        if (m_page_original != null) {
            onBackgroundColorSelected(m_coverbg_original);
        }
        setDirty(false);
    }

    /**
     * Defaults to an inner page when the view has no model. It needs m_pageview to be set.
     */
    public WDPage.PageType getPageType() {
        WDPage curPage = m_pageview.getWDPage();
        if (curPage != null) {
            return curPage.getPageType();
        }
        return WDPage.PageType.Page;
    }

    public void saveCoverColor() {
        if (m_pageview != null) {
            // 为了下一次Reset做准备，将刚刚保存的作为下一次的Reset的目标
            m_pageview.refresh();
            prepareOriginalDataForReset();
        }
    }

    /**
     * Restores the copy taken when delete mode was entered. setWDPage runs before the reference is
     * dropped because the rebuild may reuse this same view from the center container.
     */
    public void resetDeletePhotos() {
        if (m_pageview != null) {
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(m_deleting_original_page,
                    m_pageview.getPageIndex());
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(m_deleting_original_page);
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();
            m_pageview.setWDPage(m_deleting_original_page);
            m_pageview = null;
            mFakePageView = null;
            updateLayout();
        }
        setDirtyAfterDelete(false);
    }

    public void saveDeletePhotos() {
        if(m_pageview != null) {
            m_pageview.refresh();
        }
    }

    // 保存当前页面，进入设置备份当前的状态，在Reset和Save的时候要用到
    private void prepareOriginalDataForReset() {
        if (null == m_pageview) {
            Log.e(TAG, "prepareOriginalDataForReset: m_pageview == null");
            return;
        }

        m_page_original = m_pageview.getWDPage().copy();
        m_page_original_index = m_pageview.getPageIndex();
    }

    private void prepareOriginalDataForRestWhenDeleting() {
        if (null == m_pageview) {
            Log.e(TAG, "prepareOriginalDataForRestWhenDeleting: pageview == null");
            return;
        }

        m_deleting_original_page = m_pageview.getWDPage().copy();
    }

    @Override
    public void onPageLayoutDeleted(ArrayList<WDPage> deletedPages) {}
    
    /**
     * Shows the photo picker for one page. Covers accept any photo. Inner pages reject files over
     * 50 x 1048576 = 52,428,800 bytes with a dialog. A picked photo is added to the book for its
     * slot, its face data is saved, and the cover selection screen opens with result 1006.
     */
    public void doPopupSelectPhotoPicker(final WDPage page) {
        SelectPhotoPicker.show(getContext(), true, null,null, new SelectPhotoPicker.SelectPhotoPickerListener() {
            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {

            }

            @Override
            public void ProcessingNextOperation(Fragment fragment) {

            }

            @Override
            public boolean enterMultiTilesWorkflow() {
                return false;
            }

            @Override
            public void showSaveOrderDialog(Activity activity) {

            }

            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int numOfPhotoRequest) {
                return null;
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
                if (page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear) {
                    return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
                } else {
                    // The size string is parsed as a long, so a non-numeric size throws here.
                    if (!TextUtils.isEmpty(photo.size) && Long.parseLong(photo.size) > (50 * 1048576)) {
                        SelectPhotoPicker.PhotoWillSelectReturnType type = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                        String infoMsg = FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO);
                        type.setDialog(FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE), infoMsg);
                        return type;
                    } else {
                        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
                    }
                }
            }

            @Override
            public void photoUnselected(Photo photo) {
            }

            @Override
            public void photoSelected(final String pSlotName, Photo photo, Album album, WDFaceResult faceResult) {
                WDPhoto wdPhoto = new WDPhoto();
                wdPhoto.setParent(page);
                wdPhoto.setUseFaceInfo(true);

                //add the picked photo to the book and link it to this photo
                String itemID = page.getParent().addPhotoForPhotoSlot(wdPhoto, pSlotName, photo).getItemID();
                wdPhoto.setItemID(itemID);
                PBFaceDetectController.getInstance().saveFacesDataToPhotoItem(faceResult, photo);
                if (getActivity() == null) {
                    Log.e(TAG, "photoSelected: activity == null");
                    return;
                }

                Intent intent = new Intent(getActivity(), WDSelectCoverActivity.class);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("page_index", m_pageview.getPageIndex());
                intent.putExtra("layoutmode", page.getLayout().getValue());
                intent.putExtra("photo", wdPhoto);
                getActivity().startActivityForResult(intent, 1006);
                getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
            }

            @Override
            public void pickerDismissed(Context context) {

            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public void pickerCancelled() {

            }

            @Override
            public HashMap<String, String> getDialogMessages() {
                return null;
            }

            @Override
            public ArrayList<String> getPreviewList() {
                //preview all photos in this page.
                WDPage m_page = page.copy();
                List<WDPhotoItem> allPhotoItems = m_page.getAllPhotoItems();
                ArrayList<String> m_previewList = new ArrayList<>();
                for (int i = 0; i < allPhotoItems.size(); i++) {
                    WDPhotoItem photoItem = allPhotoItems.get(i);
                    photoItem.getSource();
                    String photoID = photoItem.getPhotoId();
                    if (!TextUtils.isEmpty(photoID) && !m_previewList.contains(photoID)) {
                        m_previewList.add(photoID);
                    }
                }

                return m_previewList;
            }
        });
    }


    /**
     * Ignored while the fragment is paused. Otherwise it re-places the popup anchors and reads the
     * orientation again. It then posts a relayout and, after it on the same looper, a refresh of
     * the last page.
     */
    private class RootViewSizeChangedObserver implements DeskRootView.RootSizeChangedObserver {
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (isFragmentPaused) {
                return;
            }

            setLogoAndProfileAnchorView(m_rootView);
            isLandscape = isLandscape();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    updateLayout();
                }
            });

            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    //if last page, refresh it again
                    if (m_pageview != null && m_pageview.getPageIndex() == m_viewProvider.getPageCount() - 1) {
                        m_pageview.refresh();
                    }
                }
            });
        }
    }


    /**
     * A stored value of 0 or less means nothing is saved yet. The first call stores the current
     * view size, for example 828 x 621, and later calls reuse it even if the view size has
     * changed.
     */
    private void preparePageViewSizeForTextEditor(Intent intent){
        //keep the page view size for the text editor, stored once and reused afterwards
        if (PersistData.instance().getInt("pageview_width_for_texteditor", 0) <= 0) {
            intent.putExtra("page_width", m_pageview.getWidth());
            PersistData.instance().putInt("pageview_width_for_texteditor", m_pageview.getWidth());
        } else {
            intent.putExtra("page_width", PersistData.instance().getInt("pageview_width_for_texteditor", 0));
        }
        if (PersistData.instance().getInt("pageview_height_for_texteditor", 0) <= 0) {
            intent.putExtra("page_height", m_pageview.getHeight());
            PersistData.instance().putInt("pageview_height_for_texteditor", m_pageview.getHeight());
        } else {
            intent.putExtra("page_height", PersistData.instance().getInt("pageview_height_for_texteditor", 0));
        }
    }

    /**
     * Returns DimensionHelper's page ratio for the current book.
     */
    private float getPageRatio(String pageType) {
        return DimensionHelper.getInstance().getCurrentBookPageRatio();
    }

    /**
     * Handles callbacks from the main page view: taps, double taps, long presses, book changes and
     * caption or sentiment taps.
     */
    private class WDPhotoBookListener implements IWDPhotoBookListener {
        @Override
        public void onPageDoubleClicked(WDPageView pageview, View imageview) {
            //ACTIONTYPE_EDITPHOTO opens the easier photo editor
            if (m_ActionType == ACTIONTYPE_EDITPHOTO) {
                if (imageview == null) {
                    Log.e(TAG, "onPageDoubleClicked--->imageView==null!");
                    return;
                }

                ImageTouchView iTouchView = (ImageTouchView) imageview;
                String slotID = null;
                if (iTouchView != null) {
                    slotID = (String) iTouchView.getTag();
                }

                // Takes the tapped view as the current page view when none is set.
                if (m_pageview == null) {
                    m_pageview = pageview;
                }

                if (!m_pageview.isSelectedPhotoSlotAdded(slotID)) {
                    Log.e(TAG, "onPageDoubleClicked--->isSelectedPhotoSlotAdded==false!");
                    return;
                }

                Intent intent = new Intent(getActivity(), WDEditEasierActivity.class);
                intent.putExtra("page_index", m_pageview.getPageIndex());
                intent.putExtra("slot_name", slotID);
                intent.putExtra("imageview_width", iTouchView.getWidth());
                intent.putExtra("imageview_height", iTouchView.getHeight());
                intent.putExtra("pageview_width", m_pageview.getPageWidth());
                intent.putExtra("pageview_height", m_pageview.getPageHeight());
                intent.putExtra("photo", pageview.getWDPage().getPhoto(slotID));
                intent.putExtra("bleeding", m_pageview.generateBleeding(slotID));
                getActivity().startActivityForResult(intent, WDConstants.REQUEST_CODE_EASIER_EDITING);
                getActivity().overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
            } else {
                if ((pageview.getPageType() == WDPage.PageType.CoverFront) && pageview.isMultiPhotoSlot()) {
                    Log.e(TAG,"onPageDoubleClicked--->return by multislot cover!");
                    return;
                } else {
                    if (m_pageview != null && m_pageview.getWDPage() != null && m_pageview.getWDPage().isMaskMode()) {
                        Log.e(TAG, "onPageDoubleClicked: page is mask mode, need not shrink or enlarge");
                        return;
                    }

                    pageview.doEnlargeShrink();
                    setDirty(true);
                }
            }
        }

        @Override
        public void onPageLongPressed(WDPageView pageview, View imageview) {
            ImageTouchView iTouchView = (ImageTouchView) imageview;
            if (iTouchView != null) {
                pageview.doPopupSelectPhotoPicker(iTouchView);
            }
        }

        @Override
        public void setDirty(boolean isDirty) {
            WDEditPageFragment.this.setDirty(isDirty);
        }

        @Override
        public void onPageClicked(WDPageView pageview, final View imageview, boolean hasScaledOrDrag, boolean isLongClicked) {
            ImageTouchView iTouchView = (ImageTouchView) imageview;
            String slotID = null;
            if (iTouchView != null) {
                slotID = (String) iTouchView.getTag();
            }

            if (pageview.getWDPage().getLayoutTemplate() != null && !pageview.getWDPage().getLayoutTemplate().isTextOnlyTemplate()) {
                if ((!pageview.isMultiPhotoSlot() && pageview.isSlotAdd()) || (pageview.isMultiPhotoSlot() && pageview.getWDPage().getPhoto(slotID) == null)) {
                    if (!pageview.isDeletePageMode() && m_pageview != null) {
                        if (m_pageview.getPageType() == WDPage.PageType.CoverFront) {
                            if (pageview.isMultiPhotoSlot() && pageview.getWDPage().getPhoto(slotID) == null && !hasScaledOrDrag && isLongClicked) {
                                pageview.doPopupSelectPhotoPicker(imageview);
                            } else {
                                if (pageview.getWDPage().getLayoutTemplate().isTextOnlyTemplate()) {
                                    pickPhotosForCover(pageview.getWDPage());
                                } else {
                                    if (!pageview.getWDPage().hasPhotoOrCaptionAdded() || hasScaledOrDrag || isLongClicked) {
                                        _onClickLayout(false);
                                    }
                                }
                            }
                        } else if (m_pageview.getPageType() == WDPage.PageType.CoverRear && isSocialBook()) {
                            //social book cover rear does nothing
                        } else if (m_pageview.getPageType() == WDPage.PageType.CoverRear) {
                            if (pageview.isMultiPhotoSlot() && pageview.getWDPage().getPhoto(slotID) == null && !hasScaledOrDrag && isLongClicked) {
                                pageview.doPopupSelectPhotoPicker(imageview);
                            } else {
                                if (pageview.getWDPage().getLayoutTemplate().isTextOnlyTemplate()) {
                                    //text-only rear cover, just pick photos for the cover
                                    pickPhotosForCover(pageview.getWDPage());
                                } else {
                                    if (!pageview.getWDPage().hasPhotoOrCaptionAdded() || hasScaledOrDrag || isLongClicked) {
                                        _onClickLayout(false);
                                    }
                                }
                            }
                        } else if (m_pageview.getPageType() == WDPage.PageType.Page) {
                            String photoName = slotID;
                            if (isLongClicked) {
                                if (m_pageview.isSelectedPhotoSlotAdded(photoName)) {
                                    pageview.doPopupSelectPhotoPicker(imageview);
                                } else {
                                    _onClickLayout(false);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPageLeftSwipe(WDPageView pageview) {
        }

        @Override
        public void onPageRightSwipe(WDPageView pageview) {
        }

        @Override
        public void onPageChanged(WDPageView pageview) {
            if(m_activity != null)
                m_activity.resetEditMenu(pageview.getWDPage());
        }

        @Override
        public void onPhotoBookChanged(int move) {
            m_indexAfterSwipe = move;
            updateLayout();
            if(m_activity != null)
                m_activity.notifyDataUpdated();

            if (getDeleteMode()) {
                WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                int pagecount = photoBook.getInternalPageCount();
                boolean needExitDeleteMode = false;

                if (m_pageview != null && ((m_pageview.getPageType() == WDPage.PageType.CoverFront) || (m_pageview.getPageType() == WDPage.PageType.CoverRear))) {
                    needExitDeleteMode = true;
                } else if (pagecount <= DeveloperPreferences.pageMinNum() && m_pageview != null) {
                    //check if the page has any photo or caption
                    if (!m_pageview.getWDPage().hasPhotoOrCaptionAdded()) {
                        needExitDeleteMode = true;
                    }
                }

                if(needExitDeleteMode){
                    photoBook.save();
                    m_activity.performBackPressedByDone();
                    refreshHomeIcon(null);
                }
            }
        }

        @Override
        public void onPhotoSlotImageDeleted(WDPageView pageview, View imageview) {
            setDirtyAfterDelete(true);
        }

        @Override
        public boolean onShowMaximumWarningDialog(WDPageView pageview) {
            return false;
        }

        @Override
        public void onShowMenuItems(WDPageView pageview, View imageview, List<WDConstants.MenuType> allowablemenuitems) {
        }

        @Override
        public boolean onCaptionClicked(WDPageView pageview, View captionview, WDCaptionSlot captionslot) {

            if (m_pageview != null && m_pageview.getWDPage().isCoverFront()) {
                m_pageview.forbidAllTouch(true);
            }

            if (mFakePageView != null && m_pageview != null && m_pageview.getWDPage().isCoverFront()) {
                mFakePageView.forbidAllTouch(true);
            }

            if (m_pageview == null) {
                m_pageview = pageview;
            }

            if (getActivity() == null) {
                return true;
            }

            onClickFont(captionslot.pslotName);
            return true;
        }

        @Override
        public boolean onSentimentClicked(WDPageView pageview, View graphicview, WDGraphicSlot lslot) {
            if (!isEditingCaption()) {
                onClickFont(lslot.gslotName);
            }
            return true;
        }
    }

    /**
     * On a front cover with a spine, "spine_slot" puts the border on the spine only. Other names
     * put it on the matching caption or sentiment slot and clear the spine. An unknown name
     * changes nothing. On a rear cover only "dedication" gets a border, and an empty name is
     * ignored.
     */
    private void setSpineAndTextFocusBorder(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "setSpineAndTextFocusBorder--->slotName is Empty");
            return;
        }
        if (m_pageview == null) {
            Log.e(TAG, "setSpineAndTextFocusBorder---> m_pageview == null!");
            return;
        }
        if (m_pageview.getWDPage().isCoverFront() && isShowSpine(m_pageview.getWDPage())) {
            if (mFakePageView == null) {
                Log.e(TAG, "setSpineAndTextFocusBorder--->mFakePageView == null");
                return;
            }
            if (slotName.equalsIgnoreCase("spine_slot")) {
                mFakePageView.refreshTextFocusBorderPartially(slotName);
                m_pageview.refreshTextFocusBorderPartially(null);
            } else {
                if (m_pageview.getCaptionSlotBySlotName(slotName) == null) {
                    Log.e(TAG, "setSpineAndTextFocusBorder--->captionSlot == null!");
                    WDGraphicSlot gSlot = m_pageview.getWDPage().getSentimentSlot(slotName);
                    Log.e(TAG, "setSpineAndTextFocusBorder--->sentimentSlot == null!");
                    if (gSlot == null) {
                        return;
                    }
                }
                mFakePageView.refreshTextFocusBorderPartially(null);
                m_pageview.refreshTextFocusBorderPartially(slotName);
            }
        } else if (m_pageview.getWDPage().isCoverRear()) {
            if (TextUtils.equals("dedication", slotName)) {
                m_pageview.refreshTextFocusBorderPartially(slotName);
            }
        }
    }

    /**
     * keepFocus true leaves the borders as they are. false clears them on the page and spine of a
     * front cover, or on the page of a rear cover.
     */
    private void enterSpineAndTextEditMode(boolean keepFocus) {
        if (m_pageview == null) {
            Log.e(TAG, "enterSpineAndTextEditMode---> m_pageview == null!");
            return;
        }

        if (m_pageview.getWDPage().isCoverFront() && isShowSpine(m_pageview.getWDPage())) {
            if (keepFocus) {
            } else {
                if (mFakePageView == null) {
                    Log.e(TAG, "enterSpineAndTextEditMode--->mFakePageView == null || m_pageview == null!");
                    return;
                }
                mFakePageView.refreshTextFocusBorderPartially(null);
                m_pageview.refreshTextFocusBorderPartially(null);
            }
        } else if (m_pageview.getWDPage().isCoverRear()) {
            m_pageview.refreshTextFocusBorderPartially(null);
        }
    }


    /**
     * A spine is shown only for a front cover. A null page never has one.
     */
    private boolean isShowSpine(WDPage page) {
        boolean result = false;

        if (page == null) {
            result = false;
        } else {
            if (page.getPageType() == WDPage.PageType.CoverFront) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns the page size as shown, or the book's default page size when no page view exists.
     */
    public SizeF getPageSize(WDPhotoBook pb) {
        if(m_pageview!=null){
            float pW = m_pageview.getPageWidth();
            float pH = m_pageview.getPageHeight();
            return new SizeF(pW,pH);
        }else if(pb != null){
            return pb.getDefaultPageSize();
        }
        return null;
    }

    /**
     * True while the caption editor fragment is added, and also during the short time it is being
     * opened.
     */
    private boolean isEditingCaption() {
        return (mEditCaptionFragment != null && this.mEditCaptionFragment.isAdded())
                || isChangingToEditCatpion;
    }

    /**
     * Listener for the spine view. A tap opens editing of the spine caption unless a caption is
     * already being edited. Every other callback does nothing or returns false.
     */
    private class WDSpineListener implements IWDPhotoBookListener {
        @Override
        public void setDirty(boolean isDirty) {

        }

        @Override
        public void onPageChanged(WDPageView pageview) {

        }

        @Override
        public void onPhotoBookChanged(int move) {

        }

        @Override
        public void onPageClicked(WDPageView pageview, View imageview, boolean hasScaledOrDrag, boolean isLongClicked) {
            Log.d(TAG, "WDSpineListener--->onPageClicked--->onSpineClicked!");
            if (!isEditingCaption()) {
                onClickFont("spine_slot");
            }
        }

        @Override
        public void onPageLeftSwipe(WDPageView pageview) {

        }

        @Override
        public void onPageRightSwipe(WDPageView pageview) {

        }

        @Override
        public void onPageDoubleClicked(WDPageView pageview, View imageview) {

        }

        @Override
        public void onPageLongPressed(WDPageView pageview, View imageview) {

        }

        @Override
        public void onPhotoSlotImageDeleted(WDPageView pageview, View imageview) {

        }

        @Override
        public boolean onShowMaximumWarningDialog(WDPageView pageview) {
            return false;
        }

        @Override
        public void onShowMenuItems(WDPageView pageview, View imageview, List<WDConstants.MenuType> allowablemenuitems) {

        }

        @Override
        public boolean onCaptionClicked(WDPageView pageview, View captionview, WDCaptionSlot captionslot) {
            return false;
        }

        @Override
        public boolean onSentimentClicked(WDPageView pageview, View graphicview, WDGraphicSlot lslot) {
            return false;
        }
    }

    /**
     * Public holder for a page index, its start rect and the caption auto-show options. reset()
     * needs startPos to be non-null, since it empties the rect in place.
     */
    public static class WDParamPageViewInfo {
        public int pageIndex;
        public Rect startPos;
        public boolean jumpToEditCaption = false;
        public String autoShowSlotName = null;

        public void reset() {
            pageIndex = 0;
            startPos.setEmpty();
            jumpToEditCaption = false;
            autoShowSlotName = null;
        }
    }

}

/*
 * Runs the editor for a single page of a photo book. It shows the current page between its two
 * neighbours, swipes between them, and passes menu actions (crop, rotate, layout, captions,
 * background colour, delete) to the page view or to other screens. Three background containers
 * carry Integer tags 0, 1 and 2, which mean left, centre and right at offsets of one root-view
 * width. The container tagged 1 holds the editable page, kept in m_pageview, and a swipe animates
 * all three containers and then rotates their tags. updateLayout must first derive page size and
 * margins from the root size in updateLayoutValues, because every placement step reads those
 * values. Mode flags, a saved copy of the page used for resets, activity results and a child
 * caption fragment linked through a shared view model all feed back into that same layout path.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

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
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundColorAndPatternMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.changelayout.CALPageViewSlotProvider;
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALLinkedThemesHelper;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditCaptionViewModel;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.calendar.workflow.pages.replacephoto.CALReplacePhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCommonMenuView;
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import android.view.Gravity;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditMenuView;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;
import android.widget.TextView;
import android.animation.Animator;
import android.animation.ValueAnimator;
import com.zalrolix.calendar.helper.CALHttpHelper;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.tools.CALMyLog;
import android.util.Size;
import android.view.WindowManager;
import com.zalrolix.calendar.mode.CALDedicationCaptionSlot;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity;
import java.util.ArrayList;
import androidx.appcompat.widget.PopupMenu;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectShapeActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager;
import androidx.fragment.app.Fragment;
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALPage.PageType;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import java.util.HashMap;
import java.util.List;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener;

/**
 * Implements the listener interfaces of the background, layout and photo-edit menus and of the
 * image touch view. Those menus and views therefore call straight into the matching methods below.
 */
@SuppressWarnings("deprecation")
public class CALEditPageFragment extends CALPageBaseFragment implements CALBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, CALLayoutMenuTabView.OnLayoutChangedListener,
        CALEditPhotoMenuView.OnPhotoEditListener, CALImageTouchView.ImageChangedListener
{
    public static final String WD_EDIT_PAGE_FRAGMENT   = "WDEditPageFragment";
    /**
     * Action types stored in m_ActionType. setActionType shows the tick icon as home-up for every
     * value except ACTIONTYPE_NORMAL, and setTitleByActionType chooses the title from it. Much of
     * the code below compares against the raw numbers 0 to 6 rather than these names, so the
     * values must not be renumbered.
     */
    public static final int    ACTIONTYPE_NORMAL       = 0;
    public static final int    ACTIONTYPE_FONT         = 1;
    public static final int    ACTIONTYPE_DELETE       = 2;
    public static final int    ACTIONTYPE_LAYOUT       = 3;
    public static final int    ACTIONTYPE_EDITPHOTO    = 4;
    public static final int    ACTIONTYPE_COVER_BGCOLOR = 5;
    public static final int    ACTIONTYPE_PAGE_PATTERN  = 6;

    public static final String TAG                  = "CALEditPageFragment";

    /**
     * Gap in pixels between the page area and the caption editor container in portrait. It is
     * converted from 15 dip once, when the class is initialised.
     */
    static final int EDIT_CAPTION_TOP_MARGIN = CALUtils.dipToPixels(15);
    /**
     * Fraction of the portrait content height that updateLayoutValues takes off the page width on
     * each side. It is public and not final, so other code can reassign it, and the next layout
     * then uses the new value.
     */
    public static float PAGE_TOP_MARGIN_RATIO_PORTRAIT = 0.0456621f;

    /**
     * Shared provider of page views, page counts and page titles by index. setTitleByActionType
     * fetches it itself when still null, because that method can run before onCreateView assigns
     * it.
     */
    private CALPageViewProvider m_viewProvider;
    /**
     * Page view of the page being edited, taken from the container tagged 1. It is set to null
     * whenever the views must be rebuilt, so most methods check it for null first.
     */
    private CALPageView m_pageview;
    /**
     * Copy of the page made by prepareOriginalDataForReset. resetPhotoEdit writes it back into the
     * book. m_page_original_index records the index it was copied from, and
     * updatePageViewDataAndListener takes a fresh copy when the shown page index differs.
     */
    private CALPage m_page_original;
    private final float editBGRatioHorizontal = 1.0299625f;
    private final float editBGRatioVertical = 1.0425f;

    private static final float editBackground_width                  = 550;
    private static final float editBackground_height                 = 417;
    private static final float editBackgroundPageViewSize_width      = 534;
    private static final float editBackgroundPageViewSize_height     = 400;

    /**
     * Background of the page at the moment cover colour mode was entered. resetCoverColor and
     * resetPagerColor apply it again through onBackgroundColorSelected.
     */
    private CALBackgroundBase m_coverbg_original;

    /**
     * Cached orientation, refreshed in onCreateView and on every root size change. The arrow and
     * swipe code reads this field, while layout and fling code call isLandscape() directly.
     */
    private boolean isLandscape = false;
    /**
     * Status bar height in pixels. updateLayoutValues fetches it once while it is still 0 or less,
     * and the portrait fling test adds it to the page bottom.
     */
    private int heightStatusBar = 0;

    /**
     * Layout values in pixels that updateLayoutValues recomputes from the root size. The page,
     * spine and overlay placement, the arrows, the caption container and the zoom all read them.
     * They must therefore be refreshed before anything is positioned.
     */
    private float content_width;
    private float content_height;
    private float rootview_width;
    private float rootview_height;
    /**
     * Room kept for the delete bar in landscape. It is 80 dip while delete mode shows the bar and
     * 0 otherwise, and it is subtracted from the content height.
     */
    private float delete_height;
    private float page_width;
    private float page_height;
    /**
     * Top offset of the page view containers inside the root, measured from the top of the root.
     */
    private float margin_top;
    /**
     * Top offset of the background overlay. It is margin_top reduced by the overlay's top border
     * scaled to the current page width, so the overlay frames the page.
     */
    private float margin_top_bg;
    /**
     * Measured height of the portrait delete bar, stored by the global-layout listener. It stays 0
     * until measured, and while it is 0 the portrait layout does not place the bar.
     */
    private float delete_height_vertical;

    /**
     * Portrait arrow row below the page (previous and next arrows plus hint texts), and the
     * landscape overlay (mArrowLand) that holds the two horizontal arrows beside the page.
     */
    private LinearLayout mArrowPortrait;
    private ImageView horizontal_left_arrow;
    private ImageView horizontal_right_arrow;
    private ImageView m_previous;
    private ImageView m_next;
    private RelativeLayout mArrowLand;

    /**
     * Root of the inflated layout, which reports size changes to RootViewSizeChangedObserver.
     * mContentView is the scrolled content and carries the swipe touch listener in normal mode.
     */
    private CALDeskRootView m_rootView;
    private CALDeskRootView mContentView;

    /**
     * Containers for the page views and spine views of the left (Alpha), centre and right (Gamma)
     * slots. Each page container is a child of a background container and moves with it during a
     * swipe.
     */
    private FrameLayout mCenterPageViewContainer;
    private FrameLayout mCenterSpineViewContainer;

    private FrameLayout mGammaPageViewContainer;
    private FrameLayout mAlphaPageViewContainer;

    private FrameLayout mGammaSpineViewContainer;
    private FrameLayout mAlphaSpineViewContainer;

    /**
     * Found as the centre background container in onCreateView, where it also becomes the initial
     * mBetaBgContainer. updateSwipeView looks the containers up again on every layout.
     */
    private FrameLayout mBackgroundViewContainer = null;
    /**
     * Background containers of the three slots. Their Integer view tags (0 left, 1 centre, 2
     * right) say which slot each one currently fills, and every slot-dependent lookup reads these
     * tags.
     */
    private FrameLayout mBetaBgContainer;
    private FrameLayout mAlphaBgContainer;
    private FrameLayout mGammaBgContainer;

    //Beta
    private ImageView mBetaBgImageView;

    //Gamma
    private ImageView mGammaBgImageView;
    private CALPageView mGammaPageView;

    //Alpha
    private ImageView mAlphaBgImageView;
    private CALPageView mAlphaPageView;

    /**
     * Animation overlay view, hidden as soon as the view is created.
     */
    private ImageView mAnimationView;

    /**
     * Page view shown in the spine container for pages that show a spine. It is cleared together
     * with m_pageview whenever the views are rebuilt, and synced with the main page view in
     * updatePageView.
     */
    private CALPageView mFakePageView;
    private int m_page_original_index = -1;

    /**
     * Global-layout listener created once per fragment instance. It measures the delete bar after
     * delete mode shows it and then removes itself. release() also detaches it so it cannot fire
     * on a destroyed view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mDeletePageObserver;
    private LinearLayout m_deletePageLayout;

    /**
     * Copy of the page taken when delete mode is entered. resetDeletePhotos puts it back into the
     * book.
     */
    private CALPage m_deleting_original_page;
    /**
     * Mode flags read by touch, menu and arrow code. Delete mode drops gestures and disables every
     * menu item. Caption mode removes click support. Edit-photo mode hides the arrows. Cover
     * colour mode hides the landscape arrows and routes any touch to leaving the mode.
     */
    private boolean m_bDeleteMode = false;
    private boolean m_bCaptionMode = false;
    private boolean m_bEditPhotoMode = false;
    private boolean m_bCoverColorMode = false;

    /**
     * Page index the editor opened on. backFromEditPage passes −1 to the activity when the user
     * ends on this same page.
     */
    private int mInitPageIndex = -1;
    /**
     * Index of the page that is current or becoming current. swipePage sets it before the
     * animation starts and clears m_pageview, so getCurPageIndex returns this value until the new
     * page view exists.
     */
    private int m_indexAfterSwipe = -1; // conside page dragging

    /**
     * Last zoom state requested; updateLayout applies it again after each relayout.
     */
    private boolean m_isZoomIn = false;

    /**
     * Fling and tap detector for the content view, created in onCreateView. onTouchListener
     * forwards events to it.
     */
    private GestureDetector detector;
    private CALEditPageScrollView mScrollView;
    /**
     * Default touch listener that forwards to detector. Colour, edit-photo and caption modes
     * replace or remove it, and leaving those modes installs this same instance again.
     */
    private View.OnTouchListener onTouchListener;

    private FrameLayout mEditCaptionContainer;
    private FrameLayout mContainerEditCaptionMenu;
    /**
     * Inline caption editor for front covers and the rear-cover dedication. While it is attached,
     * isEditingCaption is true, back presses go to it first, and options items go to the base
     * class.
     */
    private CALEditCaptionFragment mEditCaptionFragment;
    /**
     * Activity-scoped view model shared with the caption fragment. It is created only when the
     * host is a CALDesignPhotoBookActivity, and it carries the page, sizes and update events
     * between the two fragments.
     */
    private CALEditCaptionViewModel mEditCaptionViewModel;

    /**
     * When true, the next updateSwipeView opens the caption editor on autoShowSlotName and then
     * clears the flag. It can come from the arguments or from a returning screen.
     */
    private boolean autoShowEditCaption = false;
    private String autoShowSlotName = null;
    /**
     * True from the start of opening the inline caption editor until its UI-thread runnable
     * finishes. isEditingCaption counts this window as editing, so a second tap cannot open a
     * second editor.
     */
    private boolean isChangingToEditCatpion = false;

    /**
     * Slot offsets in units of root width, indexed by container tag: tag 0 is one width left, tag
     * 1 is centred and tag 2 is one width right. calNextOrPreviousPageIndex and
     * updateBgContainerLocation read it.
     */
    private int[] marginIndexs = new int[]{-1, 0, 1};
    /**
     * Set when the first cover thumbnail upload is scheduled. uploadCoverTempImage therefore
     * schedules its work at most once per fragment instance.
     */
    private boolean tempCoverUploaded = false;
    /**
     * Handler whose pending messages release() removes. onClickFont's runnable only clears the
     * opening flag and blocks touches while this handler is non-null.
     */
    private Handler mHandler_Swipe = new Handler();

    /**
     * Pivot, scale and vertical shift that zoomPageView applies to the centre page container. Each
     * call first resets them to identity, and zooming in fills them after the caption view has
     * been laid out.
     */
    float zoom_pivot_x = 0.0f;
    float zoom_pivot_y = 0.0f;
    float zoom_scale_value = 1.0f;
    float zoom_translation_y = 0.0f;

    /**
     * Set when the page object has been replaced by a template change. For one updateSwipeView
     * pass it stops updatePageView from reusing the view already in the centre container, so a
     * fresh page view is built, and it is cleared at the end of that pass.
     */
    private boolean isEditReseted = false;

    /**
     * Opens the caption editor on the spine slot. Clicks are ignored while an editor is open or
     * opening.
     */
    private View.OnClickListener spineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "onSpineClicked!");
            if (!isEditingCaption()) {
                onClickFont("spine_slot");
            }
        }
    };

    public CALEditPageFragment() {}

    /**
     * Reads the auto caption options before onCreate. getBoolean yields false for a missing key,
     * and a missing slot name stays null, which onClickFont passes through unchanged.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getArguments() != null) {
            // default is false
            autoShowEditCaption = getArguments().getBoolean("auto_show_edit_caption");
            autoShowSlotName = getArguments().getString("auto_show_slot_name", null);
        }
    }

    /**
     * Saves the shown page index so onCreate can reopen the same page after recreation. Nothing is
     * written when no page view exists, and onCreate then falls back to the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (m_pageview != null) {
            savedInstanceState.putInt("page_index", m_pageview.getPageIndex());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the framework never invokes this fragment's onCreateOptionsMenu and
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        // The view model is scoped to the activity and shared with the caption fragment. Only a
        // CALDesignPhotoBookActivity host gets one, so with any other host mEditCaptionViewModel
        // stays null.
        if (getActivity() instanceof CALDesignPhotoBookActivity) {
            mEditCaptionViewModel = new ViewModelProvider(getActivity()).get(CALEditCaptionViewModel.class);
            // Runs before this instance registers its observers on the shared, activity-scoped
            // view model. The observers are bound to the activity's lifecycle, not to this
            // fragment's.
            mEditCaptionViewModel.removeAllObservers(getActivity());
            // observe edit caption fragment height changes
            mEditCaptionViewModel.getEditCaptionFragmentHeight().observe(getActivity(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer newHeight) {
                    // All three must exist: the height can be reported before the caption fragment
                    // is created or after the activity is gone. The scroll step runs only when an
                    // EditText has focus, while the menu placement below always runs.
                    if (mEditCaptionContainer != null && mEditCaptionFragment != null && getActivity() != null) {

                        View currentFocus = getActivity().getCurrentFocus();
                        if (currentFocus instanceof EditText) {
                            View focusView;
                            // For the spine editor the scroll target is the spine description view
                            // when the root has one. Otherwise it is the focused field itself.
                            if (currentFocus instanceof CALSpineEditText) {
                                focusView = currentFocus.getRootView().findViewById(R.id.tv_spine_desc);
                                if (focusView == null) {
                                    focusView = currentFocus;
                                }
                            } else {
                                focusView = currentFocus;
                            }

                            Rect rect = new Rect();

                            // offsetDescendantRectToMyCoords throws when focusView is not a
                            // descendant of mContentView. The rect then stays all zeros, and the
                            // scroll below starts from top 0.
                            try {
                                mContentView.offsetDescendantRectToMyCoords(focusView, rect);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The EditText's own vertical scroll offset is added to the scroll
                            // target.
                            int textViewMarginBottom = 0;
                            if (focusView instanceof EditText) {
                                textViewMarginBottom = focusView.getScrollY();
                            }

                            // scroll so the focused text stays above the edit menu and keyboard
                            if (mScrollView != null) {
                                // Scrolls until the field's bottom meets the top of the caption
                                // menu. Example: field top 900, height 60, internal scroll 0, menu
                                // 120, keyboard 700 and root 1600 give scrollTo(0, 180). The field
                                // bottom then sits at 960 − 180 = 780 = 1600 − 700 − 120.
                                mScrollView.scrollTo(0, rect.top + focusView.getHeight() + textViewMarginBottom
                                        + mEditCaptionFragment.getMenuContainerHeight() + mEditCaptionFragment.getKeyboardHeight()
                                        - m_rootView.getHeight());
                            }
                        }

                        //layout the edit menu
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mContainerEditCaptionMenu.getLayoutParams();
                        // The caption menu rides on the keyboard: its bottom margin is the
                        // keyboard height that the caption fragment reports.
                        layoutParams.bottomMargin = mEditCaptionFragment.getKeyboardHeight();
                        mContainerEditCaptionMenu.setLayoutParams(layoutParams);

                        // Re-applies the caption container's top margin from the current layout
                        // values.
                        updateEditCaptionMargin();
                    }
                }
            });
            // refresh captions when they are updated
            mEditCaptionViewModel.getCaptionUpdated().observe(getActivity(), new Observer<Void>() {
                @Override
                public void onChanged(Void result) {
                    // Repaints each caption slot, the dedication slot when the page has one, and
                    // the graphics layer. The page view itself is not rebuilt.
                    if (m_pageview != null && m_pageview.getWDPage() != null) {
                        for (CALCaption caption : m_pageview.getWDPage().getAllCaptions()) {
                            m_pageview.refreshSlotPartially(caption.getSlotName());
                        }
                        if (m_pageview.getWDPage().getDedicationCaption() != null) {
                            m_pageview.refreshSlotPartially("dedication");
                        }
                        m_pageview.refreshGraphicsPartially();
                    }
                }
            });
            // Spine caption edits only repaint the spine view.
            mEditCaptionViewModel.getSpineCaptionUpdated().observe(getActivity(), new Observer<Void>() {
                @Override
                public void onChanged(Void result) {
                    if (mFakePageView != null) {
                        mFakePageView.refresh();
                    }
                }
            });
            // Sentiment changes repaint only the graphics layer.
            mEditCaptionViewModel.getSentimentUpdated().observe(getActivity(), new Observer<Void>() {
                @Override
                public void onChanged(Void result) {
                    if (m_pageview != null) {
                        m_pageview.refreshGraphicsPartially();
                    }
                }
            });
            // on back clicked from edit caption fragment
            mEditCaptionViewModel.getOnPopEditCaption().observe(getActivity(), new Observer<Void>() {
                @Override
                public void onChanged(Void result) {
                    // Back from the caption fragment closes it through the same path as the
                    // fragment's own back handling.
                    popEditCaptionFragment();
                }
            });
            // Once the keyboard's done action is reported, the content scrolls back to its top.
            mEditCaptionViewModel.getKeyboardActionDoneEvent().observe(getActivity(), new Observer<Void>() {
                @Override
                public void onChanged(Void aVoid) {
                    if (mScrollView != null) {
                        mScrollView.scrollTo(0, 0);
                    }
                }
            });
            // Moves the focus border to the slot that the caption editor now edits.
            mEditCaptionViewModel.getCurrentEditingSlotChangedEvent().observe(getActivity(), new Observer<String>() {
                @Override
                public void onChanged(String slotName) {
                    setSpineAndTextFocusBorder(slotName);
                }
            });
        }

        // Starting page: 0 by default, then the page_index argument when it is 0 or more, then the
        // saved state's index, which wins after a recreation.
        int initIndex = 0;
        if (getArguments() != null && getArguments().getInt("page_index", -1) > -1) {
            initIndex = getArguments().getInt("page_index");
        }

        if (savedInstanceState != null && savedInstanceState.getInt("page_index", -1) > -1) {
            initIndex = savedInstanceState.getInt("page_index");
        }

        //try to set init page index first
        m_indexAfterSwipe = initIndex;

        // Kept separately from m_indexAfterSwipe, which changes with every swipe, so
        // backFromEditPage can tell whether the user ended on the starting page.
        mInitPageIndex = initIndex;

        // Last album and source of a photo pick, passed on to the replace-photo screen.
        // autoShowEditCaption is read again here, while the slot name is read only in onAttach.
        if (getArguments() != null) {
            mLatestAlbum = (Album) getArguments().getSerializable("latest_album");
            mLatestSource = (Source) getArguments().getSerializable("latest_source");
            autoShowEditCaption = getArguments().getBoolean("auto_show_edit_caption");
        }

        // Seeds the shared view model with the starting page, so the caption fragment has a page
        // before any page view exists.
        if (mEditCaptionViewModel != null && CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
            mEditCaptionViewModel.getPage().setValue(CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(mInitPageIndex));
        }

        //linked themes change
        if (CALLinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase() != null) {
            // A background chosen on another screen is waiting in the linked-themes helper. It is
            // pushed to every fragment of the design activity and applied here, then cleared from
            // the helper so it is applied only once. Finally the book's cover background is
            // cleared.
            if (getActivity() instanceof CALDesignPhotoBookActivity) {
                ((CALDesignPhotoBookActivity) getActivity()).updateBackgroundColorInAllFragment(CALLinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase());
            }
            onBackgroundColorSelected(CALLinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase());
            CALLinkedThemesHelper.INSTANCE.setLinkedWDBackgroundBase(null);
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().clearCoverBg();
        }
    }

    /**
     * Current action type. The options menu, the arrows, the titles and the double-tap handling
     * all branch on it, in several places by raw number.
     */
    private int m_ActionType = ACTIONTYPE_NORMAL;//0:normal;1:font

    /**
     * Non-normal types show the tick as the home-up icon and the normal type hides it; the icon
     * changes only when an action bar exists. The options menu is then rebuilt and the title set,
     * which needs m_context.
     */
    public void setActionType(int nToActionType) {
        m_ActionType = nToActionType;
        if (m_actionbar != null) {
            if (m_ActionType != ACTIONTYPE_NORMAL) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).setHomeAsUp(R.drawable.cal_ic_action_tick, true);
                }
            } else {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).setHomeAsUp(R.drawable.cal_ic_action_tick, false);
                }
            }
        }

        invalidateOptionMenu();
        setTitleByActionType(nToActionType);
    }

    public int getActionType() {
        return m_ActionType;
    }

    /**
     * The font branch reads m_pageview, so it needs a page view. The default branch titles the
     * page at m_indexAfterSwipe, which during a swipe is already the target page.
     */
    public void setTitleByActionType(int nToActionType) {
        if (m_context == null) {
            Log.e(TAG, "setTitleByActionType--->m_context==null!");
            return;
        }

        if (nToActionType == ACTIONTYPE_FONT) {
            if (m_pageview.getPageType() == CALPage.PageType.CoverFront) {
                m_context.setTitle(CALFPLocalize.getString(R.string.TXT_CAPTION_COVER_ADD));
            } else {
                m_context.setTitle(CALFPLocalize.getString(R.string.TXT_CAPTION_EDIT));
            }
        } else if (nToActionType == ACTIONTYPE_EDITPHOTO) {
            m_context.setTitle(CALFPLocalize.getString(R.string.TITLE_CORP_ORIENTATION));
        } else if (nToActionType == ACTIONTYPE_COVER_BGCOLOR) {
            m_context.setTitle(R.string.TXT_COVER_COLOR);
        } else if (nToActionType == ACTIONTYPE_PAGE_PATTERN) {
            m_context.setTitle(R.string.TXT_BACKGROUND_COLOR);
        } else {
            //modify the title according to the action type
            if (m_viewProvider == null) {
                m_viewProvider = CALPageViewProvider.instance();
            }
            m_context.setTitle(m_viewProvider.getEditPageTitleByIndex(m_indexAfterSwipe));
        }
    }

    /**
     * Forwards to the activity and does nothing before one is attached.
     */
    private void setDirty(boolean dirty){
        if (m_activity != null){
            m_activity.setDirty(dirty);
        }
    }

    private void setDirtyAfterDelete(boolean dirty){
        if (m_activity != null){
            m_activity.setDirtyAfterDelete(dirty);
        }
    }

    /**
     * Each photo edit works on the currently selected image view. It then copies that view's edit
     * state into the page's photo with saveEditInfoToPhoto and marks the book dirty. Without a
     * selected image view nothing happens.
     */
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
        // The extras below read the page, its layout and its index, so there is nothing to do
        // without a page view.
        if (m_pageview == null) {
            Log.e(TAG, "onReplacePhoto: m_pageview == null");
            return;
        }

        // Caches the last album and source before they are put into the intent below.
        updatePhotoLastLocation();

        // Loads the shared slot provider with this page and its index before the replace screen
        // starts.
        CALPageViewSlotProvider.instance().InitPageViewProvider(m_pageview.getWDPage(), m_pageview.getPageIndex());

        Intent intent = new Intent(getActivity(), CALReplacePhotoActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra("singlemode", true);
        intent.putExtra("halfscreenmode", true);
        // Null when no image view is selected; the slot name comes from the image view's tag.
        intent.putExtra("selectedphotoname", getSelectedPhotoSlotName());
        intent.putExtra("page_index", m_pageview.getPageIndex());
        intent.putExtra("layoutmode", m_pageview.getWDPage().getLayout().getValue());
        intent.putExtra("latestAlbum", mLatestAlbum);
        intent.putExtra("latestSource", mLatestSource);

        // Started through the activity, so the framework delivers the result to the activity's
        // onActivityResult with REQUEST_CODE_EDITOR_SELECT_PHOTO.
        getActivity().startActivityForResult(intent, CALConstants.REQUEST_CODE_EDITOR_SELECT_PHOTO);
        getActivity().overridePendingTransition( R.anim.slide_in_down, R.anim.no_animation );
    }

    @Override
    public void onFlipHorizontal() {
        if (getImageTouchView() != null) {
            getImageTouchView().flipBitmapH();
            m_pageview.saveEditInfoToPhoto();
            setDirty(true);
        }
    }

    /**
     * Same pattern as onRotatePhoto, flipping the selected photo vertically.
     */
    @Override
    public void onFlipVerical() {
        if (getImageTouchView() != null) {
            getImageTouchView().flipBitmapV();
            m_pageview.saveEditInfoToPhoto();
            setDirty(true);
        }
    }

    /**
     * Same pattern as onRotatePhoto, applying the filter effect to the selected photo.
     */
    @Override
    public void onFilterEffectPhoto() {
        if (getImageTouchView() != null) {
            getImageTouchView().filterEffectBitmap();
            m_pageview.saveEditInfoToPhoto();
            setDirty(true);
        }
    }

    /**
     * The image view that the page view last selected by gesture. Returns null when there is no
     * page view.
     */
    private CALImageTouchView getImageTouchView() {
        if (m_pageview != null) {
            return m_pageview.getM_gesture_imageView();
        }
        return null;
    }

    /**
     * Image views carry their photo slot name as their view tag, which this returns.
     */
    private String getSelectedPhotoSlotName() {
        CALImageTouchView view = getImageTouchView();
        if (view != null) {
            return (String)view.getTag();
        }
        return null;
    }

    //implementation of ImageTouchView
    @Override
    public void imageChanged() {
        // Changes reported while the page view is swapping photos between slots do not mark the
        // book dirty.
        if (m_pageview != null && !m_pageview.isSwapPhoto()) {
            setDirty(true);
        }
    }

    /**
     * Drops pending handler messages and detaches the delete-bar layout listener, so neither fires
     * after the view is gone.
     */
    @Override
    protected void release() {
        if (mHandler_Swipe != null) {
            mHandler_Swipe.removeCallbacksAndMessages(null);
        }

        if (m_deletePageLayout != null && mDeletePageObserver != null) {
            m_deletePageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mDeletePageObserver);
        }
    }


    /********************************************************************************
     ***************                 METHODS begin                      *************
     ********************************************************************************/
    /**
     * Create the view populate by the XML.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Page views from an earlier view hierarchy are dropped, so the first updateSwipeView
        // builds new ones inside the new containers.
        m_context = getActivity();
        m_pageview = null;

        mFakePageView = null;

        m_viewProvider = CALPageViewProvider.instance();
        if (m_context != null) {
            m_context.setTitle(m_viewProvider.getEditPageTitleByIndex(m_indexAfterSwipe));
        }

        // should match the layout file's root tag view.
        m_rootView = (CALDeskRootView) inflater.inflate(R.layout.cal_wd_editpage_fragment, container, false);
        mScrollView = (CALEditPageScrollView) m_rootView.findViewById(R.id.scroll_view);
        mContentView = (CALDeskRootView) m_rootView.findViewById(R.id.content);
        mContainerEditCaptionMenu = (FrameLayout) m_rootView.findViewById(R.id.container_edit_page_menu);

        // Root size changes drive the first layout and every later one. updateLayoutValues returns
        // early while the root has no size yet.
        m_rootView.setSizeChangedObserver(new RootViewSizeChangedObserver());
        /****************************************************************************
         *************     binding the views from layout xml file      *************
         ****************************************************************************/
        mArrowPortrait = (LinearLayout) m_rootView.findViewById(R.id.direction_txt);
        m_previous = (ImageView) m_rootView.findViewById(R.id.left_arrow);
        m_next = (ImageView) m_rootView.findViewById(R.id.right_arrow);
        // Both arrow pairs, portrait and landscape, call swipePage: true goes to the previous page
        // and false to the next.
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
        // Cached for the arrow code before any layout values exist.
        isLandscape = isLandscape();
        mBackgroundViewContainer = (FrameLayout) m_rootView.findViewById(R.id.bg_center_container);
        mCenterPageViewContainer = (FrameLayout) m_rootView.findViewById(R.id.pageview_center_container);
        mAnimationView = (ImageView) m_rootView.findViewById(R.id.animationview);
        mAnimationView.setVisibility(View.GONE);
        /******end binding the views********************************/
        detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            // A GestureDetector only reports a fling when onDown returns true. Returning false in
            // delete mode therefore drops the whole gesture, and the listener does not consume the
            // down event.
            @Override
            public boolean onDown(MotionEvent e) {
                return !m_bDeleteMode;
            }

            @Override
            public boolean onFling(MotionEvent even1, MotionEvent event2, float velocityX, float velocityY) {
                if (m_bDeleteMode) {
                    return false;
                }

                // In landscape any qualifying horizontal fling changes the page.
                if (isLandscape()) {
                    handleSpecialSwipe(even1, event2, velocityX);
                } else {
                    // In portrait the fling must start below the page. Example: page_height 900,
                    // action bar 150, margin_top 60 and status bar 70 mean the first event's raw y
                    // must exceed 1180.
                    int actionH = 0;
                    if (CALEditPageFragment.this.m_actionbar != null) {
                        actionH = CALEditPageFragment.this.m_actionbar.getHeight();
                    }
                    // in portrait only swipes below the page navigate
                    if (even1 != null && even1.getRawY() > page_height + actionH + margin_top + heightStatusBar) {
                        handleSpecialSwipe(even1, event2, velocityX);
                    }
                }
                return super.onFling(even1, event2, velocityX, velocityY);
            }

            // In delete mode a confirmed single tap on the content leaves delete mode and restores
            // the home icon. Otherwise the tap is not consumed.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (m_bDeleteMode) {
                    m_activity.showHomeAsUp();
                    enterDeleteMode(false);
                    return true;

                }
                return false;
            }
        });
        onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("test touch rootView onTouch", " onTouch = " + event);
                return detector.onTouchEvent(event);
            }
        };

        // The content view, not the root, receives the swipe gestures in normal mode.
        mContentView.setOnTouchListener(onTouchListener);

        m_deletePageLayout = (LinearLayout) m_rootView.findViewById(R.id.editpage_delete);

        // Created only once, so a recreated view reuses the same listener instance; it is added
        // again to the new delete bar below.
        if (mDeletePageObserver == null) {
            mDeletePageObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Does nothing outside delete mode. In delete mode it removes itself on its
                    // first run, so the bar is measured once per time it is added.
                    if (!m_bDeleteMode) {
                        return;
                    }

                    m_deletePageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Inner pages can be deleted only while the book has more inner pages than the
                    // developer minimum.
                    boolean hasEnoughPageForDelete = true;
                    //limit can't be deleted when the total page is the min value
                    hasEnoughPageForDelete = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount() > CALDeveloperPreferences.pageMinNum();

                    //by default set as 80 dp
                    delete_height = CommonUtils.dipToPixels(AppInfo.getApplication(), 80f);
                    // Shows the bar at the default height before the per-type checks decide
                    // whether it stays.
                    m_deletePageLayout.setVisibility(View.VISIBLE);

                    // Covers keep the bar (which removes the photo) only with a single photo slot
                    // that is filled; that case forces hasEnoughPageForDelete to true. In every
                    // other cover case the bar is hidden, and whether measuring continues still
                    // depends on the page count.
                    if (m_pageview != null && (m_pageview.getPageType() == CALPage.PageType.CoverFront || m_pageview.getPageType() == CALPage.PageType.CoverRear)) {
                        if (!m_pageview.isMultiPhotoSlot() && m_pageview.isAllPhotoSlotAdded()) {
                            hasEnoughPageForDelete = true;
                        } else {
                            delete_height = 0;
                            m_deletePageLayout.setVisibility(View.GONE);
                        }

                    } else {
                        if (m_pageview != null && m_pageview.getPageType() == CALPage.PageType.Page) {
                            if (!hasEnoughPageForDelete) {
                                delete_height = 0;
                                m_deletePageLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    // At the minimum page count nothing is measured, so delete_height_vertical
                    // keeps its old value.
                    if (!hasEnoughPageForDelete) {
                        return;
                    }

                    final boolean isLand = isLandscape();
                    if (m_deletePageLayout != null) {
                        int height = m_deletePageLayout.getHeight();

                        // Only in portrait does the measured height feed the centring of the bar
                        // in updateLayoutValues. A relayout runs only when that height changed.
                        if (!isLand && height > 0) {
                            if (delete_height_vertical != height) {
                                delete_height_vertical = height;
                                Log.d(TAG, "getViewTreeObserver--->vertical height of page = (" + delete_height_vertical + ")");
                                updateLayout();
                            }
                        }
                    }
                }

            };
        }
        m_deletePageLayout.getViewTreeObserver().addOnGlobalLayoutListener(mDeletePageObserver);

        // The argument is not read; the activity is told to show the OK home icon.
        refreshHomeIcon(m_rootView);
        /////// Add for updating page edit background
        // for page edit background framelayout
        if (mAlphaBgContainer == null) {
            // Looked up only when not yet set. updateSwipeView looks all three up again on every
            // layout.
            mAlphaBgContainer = (FrameLayout) m_rootView.findViewById(R.id.bg_left_container);
        }
        if (mBetaBgContainer == null) {
            mBetaBgContainer = mBackgroundViewContainer;
        }

        if (mGammaBgContainer == null) {
            mGammaBgContainer = (FrameLayout) m_rootView.findViewById(R.id.bg_right_container);
        }

        // Page and spine containers of the three slots. Each slot's spine container is placed
        // beside its page container.
        mAlphaPageViewContainer = (FrameLayout) m_rootView.findViewById(R.id.pageview_left_container);
        mCenterPageViewContainer = (FrameLayout) m_rootView.findViewById(R.id.pageview_center_container);
        mGammaPageViewContainer = (FrameLayout) m_rootView.findViewById(R.id.pageview_right_container);

        mAlphaSpineViewContainer = (FrameLayout) m_rootView.findViewById(R.id.spineview_left_container);
        mCenterSpineViewContainer = (FrameLayout) m_rootView.findViewById(R.id.spineview_center_container);
        mGammaSpineViewContainer = (FrameLayout) m_rootView.findViewById(R.id.spineview_right_container);

        // Runs with the root's current width, which is 0 before the first layout. onSizeChanged
        // and onConfigurationChanged run it again with real sizes.
        setLogoAndProfileAnchorView(m_rootView);
        return m_rootView;
    }


    /**
     * Places three anchors for the rear-cover popups. The logo anchor is centred in the second
     * quarter of the root width, the profile anchor in the third quarter and the centre anchor in
     * the middle, each for a 196 dip wide popup and shifted 10 dip left. All three share a bottom
     * margin of 48 dip plus the menu height plus 4 dip.
     */
    private void setLogoAndProfileAnchorView(View fragmentRoot) {
        if (null == fragmentRoot) {
            return;
        }

        final View logoAnchorView = fragmentRoot.findViewById(R.id.logo_anchor_view);
        final View profileAnchorView = fragmentRoot.findViewById(R.id.profile_anchor_view);
        final View logoCentreAnchorView = fragmentRoot.findViewById(R.id.logo_anchor_center_view);
        final FrameLayout.LayoutParams logoAnchorViewLayoutParams = (FrameLayout.LayoutParams) logoAnchorView.getLayoutParams();
        final int edgeOffset = CommonUtils.dipToPixels(getActivity(), 10f);
            // Example: root width 1080 at density 3 gives 196 dip = 588 px and an offset of 30.
            // The left margin is then 270 + (270 − 588) / 2 − 30 = 81.
            logoAnchorViewLayoutParams.leftMargin = (int) ((0.25 * (float) fragmentRoot.getWidth()) + (((0.25 * (float) fragmentRoot.getWidth()) - CommonUtils.dipToPixels(getActivity(), 196f)) * 0.5))
                    - edgeOffset;
            logoAnchorViewLayoutParams.bottomMargin = CommonUtils.dipToPixels(this.getActivity(), 48f)
                    + CommonUtils.dipToPixels(AppInfo.getApplication(), CALCommonMenuView.ViewHeight_DIP)
                    + CommonUtils.dipToPixels(this.getActivity(), 4f);
            logoAnchorView.setLayoutParams(logoAnchorViewLayoutParams);

        final FrameLayout.LayoutParams profileAnchorViewLayoutParams = (FrameLayout.LayoutParams) profileAnchorView.getLayoutParams();

            profileAnchorViewLayoutParams.leftMargin = (int) ((0.5 * (float) fragmentRoot.getWidth()) + (((0.25 * (float) fragmentRoot.getWidth()) - CommonUtils.dipToPixels(getActivity(), 196f)) * 0.5))
                    - edgeOffset;
            profileAnchorViewLayoutParams.bottomMargin = logoAnchorViewLayoutParams.bottomMargin;
            profileAnchorView.setLayoutParams(profileAnchorViewLayoutParams);

        final FrameLayout.LayoutParams logoCentreAnchorViewLayoutParams = (FrameLayout.LayoutParams) logoCentreAnchorView.getLayoutParams();
            logoCentreAnchorViewLayoutParams.leftMargin = (int) (((float) fragmentRoot.getWidth() - CommonUtils.dipToPixels(getActivity(), 196f)) * 0.5)
                    - edgeOffset;
            logoCentreAnchorViewLayoutParams.bottomMargin = logoAnchorViewLayoutParams.bottomMargin;
            logoCentreAnchorView.setLayoutParams(logoCentreAnchorViewLayoutParams);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes a context-menu registration of the root view now that the view is being
        // destroyed.
        unregisterForContextMenu(m_rootView);
    }

    // add for gesture fling
    private void handleSpecialSwipe(MotionEvent even1, MotionEvent event2, float velocityX) {
        // Fling rules: more than 250 px of vertical travel cancels. Otherwise at least 120 px of
        // horizontal travel and more than 200 px/s horizontal speed pick the direction. Example:
        // from x 600 to x 420 at −900 px/s is 180 px leftwards, so the next page is shown.
        // Exceptions, such as a null first event, are printed and ignored.
        Log.i(TAG, "onFling has been called!");
        int SWIPE_MIN_DISTANCE = 120;
        int SWIPE_MAX_OFF_PATH = 250;
        int SWIPE_THRESHOLD_VELOCITY = 200;
        try {
            if (Math.abs(even1.getY() - event2.getY()) > SWIPE_MAX_OFF_PATH)
                return;
            if (even1.getX() - event2.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                Log.i(TAG, "Right to Left");
                swipePage(false);
            } else if (event2.getX() - even1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                Log.i(TAG, "Left to Right");
                swipePage(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the home screen's cart flag and rebuilds the options menu for the current action
        // type.
        CALHomeFragment.showShoppingCart = false;
        invalidateOptionMenu();
    }

    private void refreshHomeIcon(View rootView) {
        // The OK icon stays as the home-up icon whatever view is passed in.
        m_activity.showHomeAsOK();
    }

    /**
     * Handles the results of the screens this fragment starts; the arrows and hints are laid out
     * again after every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled easier-editing screen or request 1003 puts the stored page from the book
        // back into the view, then redraws and relays out.
        if (resultCode == Activity.RESULT_CANCELED) {
            if ((requestCode == CALConstants.REQUEST_CODE_EASIER_EDITING || requestCode == 1003)
                    && m_pageview != null) {
                CALPage page = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(m_indexAfterSwipe);
                if (page != null) {
                    m_pageview.setWDPage(page);
                }
                m_pageview.refresh();
                updateLayout();
            }
        }

        // A photo picked from the page view only notifies that view that the book changed.
        if (requestCode == CALConstants.REQUEST_CODE_PAGEVIEW_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
            if (m_pageview != null) {
                m_pageview.notifyPhotoBookUpdated();
            }
        }

        // A replaced photo marks the book dirty before the page is reloaded.
        if (requestCode == CALConstants.REQUEST_CODE_EDITOR_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
        	setDirty(true);
            doREQUEST_CODE_EDITOR_SELECT_PHOTO(intent);
        }

        if (resultCode == Activity.RESULT_OK) {
            // Requests 1003, 1006 and caption editing share one handler. 1006 is the code used
            // here for the cover chooser, the shape chooser and the cover photo picker.
            if (requestCode == 1003
                    || requestCode == 1006
                    || requestCode == CALConstants.REQUEST_CODE_EDITTEXT_EDIT_CAPTION) {
                doREQUEST_CODE_PAGEVIEW_EDIT_PHOTO(intent, requestCode);
                setDirty(true);

                //handle the simple bg color bg applied if necessary
                if (CALLinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase() != null) {
                    // A background picked on one of those screens is waiting in the linked-themes
                    // helper. It is applied once, cleared, and the book's cover background reset,
                    // exactly as in onCreate.
                    if (getActivity() instanceof CALDesignPhotoBookActivity) {
                        ((CALDesignPhotoBookActivity) getActivity()).updateBackgroundColorInAllFragment(CALLinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase());
                    }
                    this.onBackgroundColorSelected(CALLinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase());
                    CALLinkedThemesHelper.INSTANCE.setLinkedWDBackgroundBase(null);
                    CALPhotoBookManager.getInstance().getCurrentPhotoBook().clearCoverBg();
                }

            } else if (requestCode == CALConstants.REQUEST_CODE_EASIER_EDITING) {
                // Crop and orientation results; the book is marked dirty after they are applied.
                doREQUEST_CODE_EASIER_EDITING(intent);
                setDirty(true);
            }
        }

        updateOrientationLayout();
    }

    /**
     * Applies a replaced photo. The page is read again from the book at m_indexAfterSwipe and
     * switched to its no-caption layout if the result asks. An overlapping front cover then gets
     * new caption and raster colours; otherwise a changed template rebuilds the page view.
     */
    private void doREQUEST_CODE_EDITOR_SELECT_PHOTO(final Intent intent) {
        if (intent == null)
            return;
        // Slot that received the new photo; it selects the photo whose thumbnail is loaded below
        // and the overlap test.
        final String slotName = intent.getStringExtra("slot_name");
        updatePhotoLastLocation();
        if(m_pageview==null)
            return;
        final CALPage newPage = CALPhotoBookManager.getInstance()
                .getCurrentPhotoBook().getPage(m_indexAfterSwipe);
        final CALPhoto aPhoto = newPage.getPhoto(slotName);
        if (intent.getBooleanExtra("noCaption", false)) {
            newPage.changeToNoCaptionLayoutMode();
        }
        CALLayoutTemplate wdtemRef = newPage.getLayoutTemplate();
        // When the photo overlaps the layout on the front cover, recompute the
        // caption and raster colors once the thumbnail has been loaded.
        if (newPage.getPageType() == CALPage.PageType.CoverFront
                && wdtemRef != null
                && (wdtemRef.isLayoutOverlap() || newPage.isPhotoSlotOverlaped(slotName))) {
            // The thumbnail is loaded only to know when it is ready. The bitmap is not used, and a
            // failed load leaves the colours as they were.
            boolean isLocalPath = FileUtil.isLocalPath(aPhoto.getSelectedPhoto().getThumbnail());
            FPImageLoader.getInstance().loadImage(aPhoto.getSelectedPhoto().getThumbnail(), ImageUtil.getThumbnailDisplayOptions(isLocalPath),new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Both colours are recomputed from the loaded image before the page view is
                    // redrawn.
                    CALPageView.getProperCaptionColorForCover(m_pageview, newPage);
                    CALPageView.getProperRasterColorForCoverPage(m_pageview, newPage);
                    m_pageview.refresh();
                }
            });
        }
        else if (intent.getBooleanExtra("has_changed_template", false))
        {
            // Template changed: the cached views are dropped and isEditReseted forces
            // updatePageView to build a new one. updateLayout rebuilds the page view before it is
            // told the book changed.
            m_pageview = null;
            mFakePageView=null;
            isEditReseted =true;
            updateLayout();
            m_pageview.notifyPhotoBookUpdated();
        }
    }


    /**
     * Cache the last state of the select Album and Source
     */
    private void updatePhotoLastLocation() {
        mLatestAlbum = BaseGalleryProvider.getLatestAlbum();

        if (mLatestAlbum != null) {
            mLatestSource = mLatestAlbum.from;
            // The source is kept even when the album has no id; only the album itself is discarded
            // then.
            if (mLatestAlbum.id == null) {
                mLatestAlbum = null;
            }
        }
    }


    /**
     * Reloads the page after a layout, cover, shape or caption screen returns. The page is read
     * again from the book, and the layout is redone unless the request is 1007. For 1007, social
     * pages redo their comment line breaks and other pages the line breaks of their multi-line
     * captions. A template id in the result is applied through onLayoutChanged, and the image view
     * of the selected slot is restored.
     */
    private void doREQUEST_CODE_PAGEVIEW_EDIT_PHOTO(Intent data, int request) {
        if (data != null) {
            updatePhotoLastLocation();

            if (m_pageview != null) {

                CALPage page = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(m_indexAfterSwipe);

                boolean hasCaption = !data.getBooleanExtra("noCaption",false);
                if(!hasCaption){
                    page.changeToNoCaptionLayoutMode();
                }
                // The page view takes the book's page and returns the page it now shows, which is
                // used from here on.
                CALPage curPage = m_pageview.setWDPage(page);

                // Saved now because updateLayout may replace m_pageview; the state is put back on
                // the view that exists afterwards.
                boolean b_drawFocusBorder = m_pageview.isDrawFocusBorder();

                // Templates that hide slot borders get a redraw of the page view.
                if(curPage.getLayoutTemplate()!=null && curPage.getLayoutTemplate().isHidePhotoSlotBorder())
                    m_pageview.invalidate();

                if ( request != 1007 ) {

                    this.updateLayout();

                    // The returning screen can ask for the caption editor; updateSwipeView opens
                    // it on the next layout.
                    if(data.getBooleanExtra("auto_show_edit_caption",false)){
                        autoShowEditCaption = true;
                    }

                    if ( m_pageview != null )
                        m_pageview.setIsDrawFocusBorder( b_drawFocusBorder );

                }else if ( curPage.isSocialMode() ){
                    // sync comments Linebreaks
                    this.updateLayout();

                    CALCaption comments = curPage.getTypedCaption(CALCaptionSlot.CaptionType.Comments);
                    if( comments != null ){
                        // A parent is set first when the caption lacks one, then its social
                        // comment line breaks are recomputed.
                        if( comments.getParent() == null ){
                            comments.setParent(curPage);
                        }
                        comments.refreshSocialCommentsLinebreaks( true,null,false);
                    }
                }else{

                    // Only multi-line captions get their line breaks recomputed.
                    for (CALCaption caption : curPage.getAllCaptions()){
                        if ( curPage.isCaptionMultiLine( caption.getSlotName() ) ){
                            if( caption.getParent() == null ){
                                caption.setParent(curPage);
                            }
                            caption.refreshSocialCommentsLinebreaks( true,null, true);
                        }
                    }
                }

                Bundle bundle = data.getExtras();

                if (bundle != null ) {
                    // A template id in the result is applied through onLayoutChanged, which saves
                    // the page.
                    String templateID = bundle.getString(
                            "templateID", null);

                    if (templateID != null && !templateID.isEmpty()) {

                        CALLayoutTemplate template = CALLayoutTemplateManager.getInstance().getLayoutTemplate(templateID);

                        // A rear-cover view that received an inner page uses the default
                        // back-cover layout instead. A tracking event is also sent with the
                        // template, book and install ids; errors building the event are printed.
                        if(this.m_pageview.getPageType().ordinal()== CALPage.PageType.CoverRear.ordinal() && page.getPageType().ordinal()== CALPage.PageType.Page.ordinal()){

                            try{
                                template = CALLayoutTemplateManager.getInstance().getDefaultBackCoverLayout(CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSquare());
                                String error = "template=" + page.getLayoutTemplate().getTemplateUID() + "."+  page.getLayoutTemplate().getCurrentVersion()
                                        + ", book=" + CALPhotoBookManager.getInstance().getCurrentPhotoBook().getUUID()
                                        + ", " + CALPreference.getInstallID()
                                        ;
                                String category = "Rear Cover Losing";
                                String description = "newPage type is not CoverRear!";
                                CALTrackerHelper.sendEvent(AppInfo.getApplication(),category,description,error,Long.valueOf(1L));
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                        onLayoutChanged(template);
                    }
                }
            }
        }
        // Selection returns to the image view of the slot named selectedPhotoSlotName in the
        // result. The page view is then notified and redrawn.
        if (data != null && m_pageview != null) {

            CALImageTouchView imageView = (CALImageTouchView) m_pageview.getImageViewByPhotoSlotName(data.getStringExtra("selectedPhotoSlotName"));

            m_pageview.setM_gesture_imageView(imageView);
            m_pageview.notifyPhotoBookUpdated();
            m_pageview.refresh();
        }
    }

    /**
     * Applies crop and orientation edits from the easier editor. A replaced photo goes through the
     * replace handler first; otherwise the page is read again. Then the returned edit info is
     * stored on the photo of the named slot, which is marked edited.
     */
    private void doREQUEST_CODE_EASIER_EDITING(Intent data) {
        if ( data == null ) {
            return;
        }
        Bundle bundle = data.getExtras();
        if ( bundle == null || m_pageview == null  ) {
            return;
        }

        if ( bundle.getBoolean("has_replacephoto") ){
            doREQUEST_CODE_EDITOR_SELECT_PHOTO(data);

        }else{
            CALPage page = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(m_indexAfterSwipe);
            m_pageview.setWDPage(page);
        }

        CALPhotoEditHelperBase.ImageMeta info = (CALPhotoEditHelperBase.ImageMeta) bundle.getParcelable("photoeditinfo");
        String slotName = bundle.getString("slot_name");

        // Both the edit info and a non-empty slot name are needed; a slot without a photo is
        // skipped.
        if (info != null && !TextUtils.isEmpty( slotName )) {
            CALPhoto photo = m_pageview.getWDPage().getPhoto( slotName );
            if ( photo != null ) {
                photo.setImageEdited( true );
                photo.setEditInfo( info );
            }
        }
        m_pageview.refresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Every action type, and any other value, leads to clearing the menu, so the fragment adds
        // no items of its own.
        if (getActionType() == 1 || getActionType() == 2 || getActionType() == 3
                || getActionType() == 4 || getActionType() == 5 || getActionType() == 6 || getActionType() == 0) {
            menu.clear();

        } else {
            menu.clear();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean fragmentMsgConsume = false;

        // While the caption fragment is attached, items are left to the base class.
        if (null != mEditCaptionFragment) {
            if (mEditCaptionFragment.isAdded()) {
                fragmentMsgConsume = super.onOptionsItemSelected(item);
                return fragmentMsgConsume;
            }
        }

        // Font mode: done or home only goes back.
        if( getActionType() == 1 ){
            if( item.getItemId() == R.string.orderconfirm_done || item.getItemId()== android.R.id.home ){
                m_activity.performBackPressedByDone();
                refreshHomeIcon(null);
                return true;
            }else if( item.getItemId()== 10001 ){
                super.startLiveChatActivity("WDEditPageFragment");
            }
        }else if(getActionType() == 2 || getActionType() == 3 || getActionType() == 4 || getActionType() == 5 || getActionType() == 6 || getActionType() == 0){

            if( item.getItemId() == R.string.orderconfirm_done || item.getItemId()== android.R.id.home ){
                if( CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null ){
                    CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();
                }
                m_activity.setDirty(false);
                m_activity.performBackPressedByDone();
                // In normal mode the home icon is left unchanged.
                if (getActionType() != 0) {
                    refreshHomeIcon(null);
                }
                return true;
            }else if( item.getItemId()== 10001 ){
                super.startLiveChatActivity("WDEditPageFragment");
            }

        }
        fragmentMsgConsume = super.onOptionsItemSelected(item);
        return fragmentMsgConsume;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The anchors depend on the root width, and the menu flags on the page.
        setLogoAndProfileAnchorView(getView());
        updateMenu();
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group 2 holds the items added by onCreateContextMenu; their ids are MenuType ordinals.
        // Each item shows or hides the rear-cover logo or profile photo. Any other group returns
        // false.
        if(item.getGroupId() ==2){
            if(m_pageview==null){
                return super.onContextItemSelected(item);
            }
            if(CALConstants.MenuType.MENU_REAR_LOGO_SHOW.ordinal()==item.getItemId()){
                Log.d(TAG, "onContextItemSelected--->==========MENU_REAR_LOGO_SHOW");
                m_pageview.doShowLogo(true);
                return true;
            }else if( CALConstants.MenuType.MENU_REAR_LOGO_HIDE.ordinal()==item.getItemId() ){
                Log.d(TAG, "onContextItemSelected--->========MENU_REAR_LOGO_HIDE");
                m_pageview.doShowLogo(false);
                return true;
            }else if( CALConstants.MenuType.MENU_REAR_PROFILE_SHOW.ordinal()==item.getItemId() ){
                Log.d(TAG, "onContextItemSelected--->=========MENU_REAR_PROFILE_SHOW");
                m_pageview.doShowProfile(true);
                return true;
            }else if( CALConstants.MenuType.MENU_REAR_PROFILE_HIDE.ordinal()==item.getItemId() ){
                Log.d(TAG, "onContextItemSelected--->=============MENU_REAR_PROFILE_HIDE");
                m_pageview.doShowProfile(false);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        // Only rear covers get a context item. Its title comes from the MenuType stored as the
        // view's tag, which onClickLogo and onClickProfile set on the root view.
        if(m_pageview==null) {
            Log.e(TAG, "onClickLogo--->m_pageview==null!");
            return;
        }
        CALPage page = m_pageview.getWDPage();
        if(page == null){
            Log.e(TAG, "onClickLogo--->page==null!");
            return;
        }
        if(page.getPageType()!= CALPage.PageType.CoverRear){
            return;
        }
        CALConstants.MenuType menuTag = (CALConstants.MenuType) v.getTag();
        if(menuTag == null){
            return;
        }
        String menuTitle = CALFPLocalize.getString(R.string.TXT_MENU_SHOWLOGO);
        if(CALConstants.MenuType.MENU_REAR_LOGO_SHOW==menuTag){
            menuTitle= CALFPLocalize.getString(R.string.TXT_MENU_SHOWLOGO);
        }else if(CALConstants.MenuType.MENU_REAR_LOGO_HIDE==menuTag){
            menuTitle= CALFPLocalize.getString(R.string.TXT_MENU_HIDELOGO);
        }else if(CALConstants.MenuType.MENU_REAR_PROFILE_SHOW==menuTag){
            menuTitle=CALFPLocalize.getString(R.string.EDIT_PAGE_MENU_TEXT_ADDPROFILEPHOTO);
        }else if(CALConstants.MenuType.MENU_REAR_PROFILE_HIDE==menuTag){
            menuTitle=CALFPLocalize.getString(R.string.EDIT_PAGE_MENU_TEXT_REMOVEPROFILEPHOTO);
        }
        // A single item in group 2 with the MenuType ordinal as id, matched again in
        // onContextItemSelected.
        menu.add(2, menuTag.ordinal(), 0, menuTitle);
        super.onCreateContextMenu(menu, v, menuInfo);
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
     * Refresh layout
     */
    public void updateLayout() {
        // Order matters: layout values come first because every later step reads page_width,
        // page_height and the margins. Next come the swipe views, the caption container margin
        // (before the height, which reads it), the zoom, and finally the activity's edit menu for
        // the page.
        updateLayoutValues();
        updateSwipeView();
        updateEditCaptionMargin();
        updateEditCaptionHeight();
        //Reset the zoom scale
        zoomPageView(m_isZoomIn);
        if( m_pageview != null && m_activity != null ) {
            m_activity.resetEditMenu(m_pageview.getWDPage());
        }
    }

    /**
     * Publishes the caption area height to the view model: the whole root height in landscape, and
     * in portrait what remains below the caption container's top margin. Example: root 2000 and
     * top margin 1400 give 600. updateEditCaptionMargin must therefore run first.
     */
    private void updateEditCaptionHeight() {
        int alphaBgHeight = mAlphaBgContainer.getLayoutParams().height;
        ViewGroup containerEditCaption = (ViewGroup) m_rootView.findViewById(R.id.container_edit_caption);
        ViewGroup.MarginLayoutParams captionContainerLayoutParams = (ViewGroup.MarginLayoutParams) containerEditCaption.getLayoutParams();
        if (isLandscape()) {
            mEditCaptionViewModel.getCaptionContainerHeight().setValue((int) (rootview_height));
        } else {
            mEditCaptionViewModel.getCaptionContainerHeight().setValue((int) (rootview_height - captionContainerLayoutParams.topMargin));
        }
        containerEditCaption.setLayoutParams(captionContainerLayoutParams);
    }

    /**
     * Portrait: the caption container starts below the overlay's top offset plus its height, plus
     * the page height × 1.0425, plus 15 dip. Landscape: it starts at the top. Example:
     * margin_top_bg 40, overlay height 950, page_height 900 and a 45 px gap give 990 + 938.25 +
     * 45, cut to 1973.
     */
    private void updateEditCaptionMargin() {
        ViewGroup.LayoutParams alphaBgLayoutParams = mAlphaBgContainer.getLayoutParams();
        int topYPosition = (int) (margin_top_bg + alphaBgLayoutParams.height);

        ViewGroup containerEditCaption = (ViewGroup) m_rootView.findViewById(R.id.container_edit_caption);
        ViewGroup.MarginLayoutParams captionContainerLayoutParams = (ViewGroup.MarginLayoutParams) containerEditCaption.getLayoutParams();
        if (isLandscape()) {
            captionContainerLayoutParams.topMargin = 0;
        } else {
            captionContainerLayoutParams.topMargin = (int) (topYPosition + page_height * 1.0425f  + EDIT_CAPTION_TOP_MARGIN);
        }
        containerEditCaption.setLayoutParams(captionContainerLayoutParams);
    }



    /**
     * Updates the layout values based on the current orientation and sets the layout properties
     * of the delete page bar.
     */
    private void updateLayoutValues() {
        // Menu height starts as the edit menu's default dip height converted to pixels and is
        // replaced by the activity's value once attached.
        int height_menu = CommonUtils.dipToPixels(AppInfo.getApplication(), CALEditMenuView.ViewHeight_DIP);
        if (m_activity != null) {
            height_menu = m_activity.getEditMenuHeight();
        }

        // Check for UI destruction and ensure root view validity before proceeding
        if (m_context == null) {
            return;
        }
        if (m_rootView == null) {
            Log.e(TAG, "updateLayoutValues: root view is null");
            return;
        }
        // Before the first layout the root has no size. Everything is left as it was, and the next
        // size change calls this again.
        if(m_rootView.getWidth() <= 0 || m_rootView.getHeight() <= 0)
            return;

        rootview_width = m_rootView.getWidth();
        rootview_height = m_rootView.getHeight();


        content_width = rootview_width;
        // Zeroed first, so an early return below leaves zero sizes rather than stale ones.
        content_height = margin_top = page_height = page_width = 0;


        if(heightStatusBar<=0){
            heightStatusBar = CommonUtils.getStatusHeight(getActivity());
        }

        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        int pageIndex = getCurPageIndex();
        if (photoBook == null) {
            return;
        }

        //Bottom delete page
        boolean bShowDelete = false;
        // When the book has at most the minimum page count, room for the delete bar is kept only
        // on covers and page 0; otherwise it is always kept.
        if (photoBook.getAllUIPageCount() <= CALDeveloperPreferences.pageMinNum()) {
            if (null != m_pageview && m_pageview.getPageType() == CALPage.PageType.CoverFront) {
                bShowDelete = true;
            } else if (null != m_pageview && m_pageview.getPageType() == CALPage.PageType.CoverRear) {
                bShowDelete = true;
            } else if (pageIndex == 0) {
                bShowDelete = true;
            }
        }
        else{
            bShowDelete = true;
        }
        //PageView
        float pageRatio = getPageRatio(photoBook.getDimensionVersion());

        // pageRatio is height over width: landscape derives width = height / ratio, and portrait
        // derives height = width × ratio.
        if (rootview_width > rootview_height) {
            // Landscape mode

            if (getActivity() instanceof CALDesignPhotoBookActivity && ((CALDesignPhotoBookActivity) getActivity()).getMenuManager().getCurMenuType() != 1) {
                // In landscape the default edit menu height is used unless the activity's current
                // menu type is 1.
                height_menu = CommonUtils.dipToPixels(AppInfo.getApplication(), CALEditMenuView.ViewHeight_DIP);
            }
            // Example: root 2000 × 1200, menu 150 and no delete room give content 1050, margin_top
            // ≈ 59.9 and page_height ≈ 930.1. With ratio 0.75, page_width ≈ 1240.2.
            content_height = rootview_height - height_menu - (bShowDelete ? delete_height : 0);
            margin_top = content_height * 0.057077624f;
            page_height = content_height - margin_top * 2;
            page_width = page_height / pageRatio;

            // The dimension helper's background values follow the new page width.
            CALDimensionHelper.getInstance().updateBGValue(photoBook.isSquare(),(int)page_width,null);

            // The overlay's top border is scaled by the page width over the slot width in the
            // overlay's units, and the overlay sits that far above the page.
            if(photoBook.isSquare()){
                margin_top_bg = margin_top - CALDragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN_SQUARE * ((page_width - 1) / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE);
            }else{
                margin_top_bg = margin_top - CALDragAdapter.COVER_BG_FRONT_TOPMARGIN * ((page_width) / CALDragAdapter.COVER_BG_FRONT_SLOTWIDTH);
            }

            if (bShowDelete) {
                // Delete page
                FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) m_deletePageLayout.getLayoutParams();
                Log.d(TAG, "updateLayoutValues--->height of content_height = (" + content_height + ")");
                Log.d(TAG, "updateLayoutValues--->height of page_height = (" + page_height + ")");
                Log.d(TAG, "updateLayoutValues--->height of margin_top = (" + margin_top + ")");
                Log.d(TAG, "updateLayoutValues--->top margin = (" + (int) content_height + ")");
                // Landscape delete bar: 3 px below the content area, centred horizontally.
                params.setMargins(0, (int) (content_height + 3), 0, 0);
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                m_deletePageLayout.setLayoutParams(params);
            }
        } else {
            // Portrait mode

            content_height = rootview_height - height_menu;
            // Example: root 1080 × 2000 and menu 150 give content 1850; the side inset is 1850 ×
            // 0.0456621 ≈ 84.5 on each side, so page_width ≈ 911. A 3:4 tablet takes 130 dp more
            // from each side, and a default device 50 dp in total.
            page_width = rootview_width - (content_height * PAGE_TOP_MARGIN_RATIO_PORTRAIT * 2);

            if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
                page_width = page_width - DeviceUtil.dp2px(130) * 2;
            } else if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.DEFAULT) {
                page_width -= DeviceUtil.dp2px(50);
            }

            if(photoBook.isSquare()){
                // Square books shrink to 93% of that width, and 3:4 tablets lose another 150 dip.
                page_width*=0.93f;

                if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
                    page_width =  page_width - CommonUtils.dipToPixels(AppInfo.getApplication(),150);
                }
            }


            page_height = page_width * pageRatio;
            // Portrait margin_top is a fixed fraction of the content height, e.g. 1850 ×
            // 0.054421768 ≈ 100.7.
            margin_top = content_height * 0.054421768f;

            CALDimensionHelper.getInstance().updateBGValue(photoBook.isSquare(),(int)page_width,null);

            float ratio = page_width / CALDragAdapter.COVER_BG_FRONT_SLOTWIDTH;
            if(photoBook.isSquare()){
                margin_top_bg = margin_top - CALDragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN_SQUARE * ((page_width - 1) / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE);
            }else{
                margin_top_bg = margin_top - CALDragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN * ((page_width - 1) / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH);
            }

            // Delete page
            int delete_top_Margin = 0;
            // The portrait delete bar sits below the front cover's scaled background on page 0, or
            // below the page overlay elsewhere. It then moves down by half the space left between
            // it and the menu. Example: top 1500, root 2000, menu 150 and bar 100 add 125, giving
            // 1625. Until the bar is measured nothing is placed.
            float nRemovePageHeight = bShowDelete ? delete_height_vertical : 0;
            if (bShowDelete && delete_height_vertical > 0) {
                if (pageIndex == 0) {  // front cover
                    int nCoverFrontHeight_Cal = (int) (CALDragAdapter.COVER_BG_FRONT_HEIGHT * ratio);
                    delete_top_Margin = CommonUtils.mathRound2Int(margin_top - ratio * CALDragAdapter.COVER_BG_FRONT_TOPMARGIN) + nCoverFrontHeight_Cal;
                } else {
                    delete_top_Margin = CommonUtils.mathRound2Int(margin_top_bg) + (int) (page_height * 1.0425f);
                }

                double center_add = (rootview_height - delete_top_Margin - height_menu - nRemovePageHeight) / 2.0;
                if (nRemovePageHeight == 0) {
                    center_add = 0;
                }
                FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) m_deletePageLayout.getLayoutParams();
                Log.d(TAG, "updateLayoutValues--->top margin of delete page = (" + delete_top_Margin + ")");
                Log.d(TAG, "updateLayoutValues--->center_add of delete page = (" + (int) center_add + ")");
                Log.d(TAG, "updateLayoutValues--->nheight_remove_page = (" + (int) nRemovePageHeight + ")");
                params.setMargins(0, (int) (delete_top_Margin + center_add), 0, 0);

                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                m_deletePageLayout.setLayoutParams(params);
            }
        }

    }

    /**
     * Adds or updates the background overlay image of the page at the given index.
     */
    private ImageView updateBackgroundView(ImageView mBgImageView, FrameLayout container,
                                           int pageIndex) {
        if (getContext() == null) {
            Log.e(TAG, "context is null");
            return null;
        }
        // A new view is created on first use. Callers store the return value, so later calls reuse
        // and relayout the same view.
        if (mBgImageView == null) {
            mBgImageView = new ImageView(getContext());
        }
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photoBook == null)
            return mBgImageView;
        CALPage page = photoBook.getPage(pageIndex);

        boolean bSpinePage = isShowSpine(page);

        // Background values are updated with the book's dimension version before the overlay is
        // sized.
        CALDimensionHelper.getInstance().updateBGValue(photoBook.isSquare(), (int) page_width, photoBook.getDimensionVersion());

        float page_ratio = getPageRatio(CALPhotoBookManager.getInstance().getCurrentPhotoBook().getDimensionVersion());

        // FIT_XY stretches the drawable to exactly the computed size.
        mBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Front covers use the spine drawable (square or not) when a spine is shown, and the plain
        // front drawable otherwise. Rear covers and inner pages have their own overlays.
        if (page != null && page.getPageType() == CALPage.PageType.CoverFront) {
            if(bSpinePage){
                if(photoBook.isSquare()){
                    mBgImageView.setImageResource(R.drawable.cal_page_cover_front_bg_withspine_square);
                }else{
                    mBgImageView.setImageResource(R.drawable.cal_page_cover_front_bg_withspine);
                }
            }
            else {
                mBgImageView.setImageResource(R.drawable.cal_page_cover_front_bg);
            }
        } else if (page != null && page.getPageType() == CALPage.PageType.CoverRear) {
            mBgImageView.setImageResource(R.drawable.cal_page_cover_rear_bg);
        } else {
            mBgImageView.setImageResource(R.drawable.cal_calendar_page_overlay);
        }
        // The width is replaced below in every branch; WRAP_CONTENT height is likewise replaced.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(CommonUtils.mathRound2Int(page_width), FrameLayout.LayoutParams.WRAP_CONTENT);

        layoutParam.gravity = Gravity.LEFT | Gravity.TOP;

        // Index 0 and both cover types use cover geometry. Each constant is in the overlay's
        // design units and is scaled by page width divided by the slot width in the same units,
        // then centred on the root.
        if (pageIndex == 0 || (page != null && (page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear))) {

            if(bSpinePage){
                if(photoBook.isSquare()){
                    float ratio = (page_width - 1) / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                    layoutParam.width = (int) (ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_WIDTH_SQUARE);
                    layoutParam.height = (int) (ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_HEIGHT_SQUARE) - CommonUtils.dipToPixels(AppInfo.getApplication(), 1);
                    if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
                        layoutParam.height = layoutParam.height - CommonUtils.dipToPixels(AppInfo.getApplication(), 3);
                    }
                    layoutParam.topMargin = (int) margin_top_bg;
                    layoutParam.leftMargin = (int) ((rootview_width - (page_width + ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE + ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH_SQUARE)) / 2 - (ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN_SQUARE));
                }else {
                    float ratio =  (float) CommonUtils.mathRound2Int(page_width - 2) / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;
                    layoutParam.width = (int) (ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_WIDTH);
                    layoutParam.height = (int) (ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_HEIGHT - CommonUtils.dipToPixels(AppInfo.getApplication(), 1));
                    layoutParam.topMargin = (int) margin_top_bg;
                    layoutParam.leftMargin = CommonUtils.mathRound2Int((rootview_width - (page_width  + ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH + ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH)) / 2 - (ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN));
                }
            }
            else if (page.isCoverFront()) {
                // Example: if page_width is 900 and the slot is 600 units wide, the ratio is 1.5,
                // so an overlay 640 units wide is drawn 960 px wide and shifted left by 1.5 × its
                // left border.
                float ratio = page_width / CALDragAdapter.COVER_BG_FRONT_SLOTWIDTH;
                layoutParam.width = (int) (page_width * ((float) CALDragAdapter.COVER_BG_FRONT_WIDTH / CALDragAdapter.COVER_BG_FRONT_SLOTWIDTH));
                layoutParam.height = (int) (page_width * page_ratio * ((float) CALDragAdapter.COVER_BG_FRONT_HEIGHT / CALDragAdapter.COVER_BG_FRONT_SLOTHEIGHT));
                layoutParam.topMargin = CommonUtils.mathRound2Int(margin_top - ratio * CALDragAdapter.COVER_BG_FRONT_TOPMARGIN);
                layoutParam.leftMargin = (int) ((rootview_width - page_width) / 2 - ratio * CALDragAdapter.COVER_BG_FRONT_LEFTMARGIN);
            } else {
                float ratio = page_width / CALDragAdapter.COVER_BG_REAR_SLOTWIDTH;
                layoutParam.width = (int) (page_width * ((float) CALDragAdapter.COVER_BG_REAR_WIDTH / CALDragAdapter.COVER_BG_REAR_SLOTWIDTH));
                layoutParam.height = (int) (page_width * page_ratio * ((float) CALDragAdapter.COVER_BG_REAR_HEIGHT / CALDragAdapter.COVER_BG_REAR_SLOTHEIGHT));
                layoutParam.topMargin = CommonUtils.mathRound2Int(margin_top - ratio * CALDragAdapter.COVER_BG_REAR_TOPMARGIN);
                layoutParam.leftMargin = (int) ((rootview_width - page_width) / 2 - ratio * CALDragAdapter.COVER_BG_REAR_LEFTMARGIN);
            }
        } else {

            // Inner pages use the page overlay's units from CALPageView, scaled the same way and
            // rounded.
            float ratio = page_width / CALPageView.OVERLAY_PAGE_SLOT_WIDTH;
            layoutParam.width = MathUtil.mathRound2Int(page_width * (CALPageView.OVERLAY_PAGE_WIDTH / CALPageView.OVERLAY_PAGE_SLOT_WIDTH));
            layoutParam.height = MathUtil.mathRound2Int(page_width * page_ratio * (CALPageView.OVERLAY_PAGE_HEIGHT / CALPageView.OVERLAY_PAGE_SLOT_HEIGHT));
            layoutParam.topMargin = CommonUtils.mathRound2Int(margin_top - ratio * CALPageView.OVERLAY_PAGE_TOP_MARGIN);
            layoutParam.leftMargin = MathUtil.mathRound2Int((rootview_width - page_width) / 2 - ratio * CALPageView.OVERLAY_PAGE_LEFT_MARGIN);
        }

        // Added on first use; later calls only update the layout. updateViewLayout throws if the
        // view belongs to another parent, which is printed and ignored.
        if(mBgImageView.getParent() == null){
            container.addView(mBgImageView,layoutParam);
        }else{
            try {
                container.updateViewLayout(mBgImageView,layoutParam);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        Log.d(TAG, "updateBackgroundView: rootview_width = " + rootview_width + "  page_width = " + page_width + "  leftMargin = " + layoutParam.leftMargin +  " layoutParam.width = " + layoutParam.width);


        return mBgImageView;
    }

    /**
     * The page view's index when one exists, else the index set by the last swipe or by onCreate.
     */
    public int getCurPageIndex() {
        if (null != m_pageview)
            return m_pageview.getPageIndex();

        return m_indexAfterSwipe;
    }

    private void updateSwipeView() {

        // If a swipe or book change moved m_indexAfterSwipe away from the page view's index, the
        // cached views are dropped and the new index is used.
        int pageIndex = getCurPageIndex();
        if (m_indexAfterSwipe != pageIndex) {
            m_pageview = null;
            mFakePageView = null;
            pageIndex = m_indexAfterSwipe;
        }

        FrameLayout allPageContainer = (FrameLayout) m_rootView.findViewById(R.id.all_page_container);

        // Containers are looked up again on every layout, so they always come from the current
        // view hierarchy.
        mAlphaBgContainer = allPageContainer.findViewById(R.id.bg_left_container);
        mBetaBgContainer = allPageContainer.findViewById(R.id.bg_center_container);
        mGammaBgContainer = allPageContainer.findViewById(R.id.bg_right_container);

        mAlphaPageViewContainer = m_rootView.findViewById(R.id.pageview_left_container);
        mCenterPageViewContainer = m_rootView.findViewById(R.id.pageview_center_container);
        mGammaPageViewContainer = m_rootView.findViewById(R.id.pageview_right_container);

        mAlphaSpineViewContainer = m_rootView.findViewById(R.id.spineview_left_container);
        mCenterSpineViewContainer = m_rootView.findViewById(R.id.spineview_center_container);
        mGammaSpineViewContainer = m_rootView.findViewById(R.id.spineview_right_container);

        // Full reload: container tags are kept and each container snaps back to its slot offset.
        updateSwipeView(pageIndex, true, false);

        if (m_pageview != null) {
            // The caption view model follows the page now shown.
            mEditCaptionViewModel.getPage().setValue(m_pageview.getWDPage());
        }
        // With zero delay this runs on a later pass of the main loop, after the layout changes
        // above have been queued.
        mCenterPageViewContainer.postDelayed(new Runnable() {
            private int count = 0;

            @Override
            public void run() {
                updateOrientationLayout();

                // re-align the background containers for text-only templates
                if (m_pageview != null && (m_pageview.getPageType() == CALPage.PageType.CoverFront || m_pageview.getPageType() == CALPage.PageType.Page)) {
                    // For text-only templates, when the centre container holds tag 1, each
                    // container's left margin becomes its slot offset plus the given shift. With
                    // tags 0, 1 and 2 that puts alpha at −2 widths, beta at 0 and gamma at +2
                    // widths.
                    if (m_pageview.getWDPage().getLayoutTemplate().isTextOnlyTemplate() && (int) mBetaBgContainer.getTag() == 1) {
                        updateBgContainerLocation(mAlphaBgContainer, (int) (-1 * rootview_width));
                        updateBgContainerLocation(mBetaBgContainer, 0);
                        updateBgContainerLocation(mGammaBgContainer, (int) rootview_width);
                    }
                }
            }
        }, 0);
    }



    /**
     * Lays out the three slots around index. On reload each container keeps its tag (or gets 0, 1
     * or 2) and returns to its slot offset; after a swipe every tag is rotated one step. Page
     * containers, spine containers and overlays are then placed for the page each slot shows, and
     * page views are built or reused. The view in the container tagged 1 becomes m_pageview.
     */
    private void updateSwipeView(int index,final boolean isReload,boolean moveNext){
        if(isReload){
            initBgContainerParam(mAlphaBgContainer,0);
            initBgContainerParam(mBetaBgContainer,1);
            initBgContainerParam(mGammaBgContainer,2);
        }else{
            setBgContainerParam(mAlphaBgContainer,moveNext);
            setBgContainerParam(mBetaBgContainer,moveNext);
            setBgContainerParam(mGammaBgContainer,moveNext);
        }
        // Each container shows index − 1, index or index + 1 according to its tag, or −1 past
        // either end.
        setPageViewContainerParam(mAlphaPageViewContainer,calNextOrPreviousPageIndex(index,mAlphaBgContainer));
        setPageViewContainerParam(mCenterPageViewContainer,calNextOrPreviousPageIndex(index,mBetaBgContainer));
        setPageViewContainerParam(mGammaPageViewContainer,calNextOrPreviousPageIndex(index,mGammaBgContainer));
        setSpineViewContainerParam(mAlphaSpineViewContainer,calNextOrPreviousPageIndex(index,mAlphaBgContainer));
        setSpineViewContainerParam(mCenterSpineViewContainer,calNextOrPreviousPageIndex(index,mBetaBgContainer));
        setSpineViewContainerParam(mGammaSpineViewContainer,calNextOrPreviousPageIndex(index,mGammaBgContainer));


        mAlphaBgImageView = updateBackgroundView(mAlphaBgImageView,mAlphaBgContainer,calNextOrPreviousPageIndex(index,mAlphaBgContainer));
        mGammaBgImageView = updateBackgroundView(mGammaBgImageView,mGammaBgContainer,calNextOrPreviousPageIndex(index,mGammaBgContainer));
        mBetaBgImageView = updateBackgroundView(mBetaBgImageView,mBetaBgContainer,calNextOrPreviousPageIndex(index,mBetaBgContainer));

        // The tags are always a permutation of 0, 1 and 2, so exactly one of these branches runs,
        // and its centre-slot result becomes m_pageview.
        if((Integer)mAlphaBgContainer.getTag()==1){
            m_pageview = updatePageView(mAlphaPageView,mAlphaPageViewContainer,mAlphaSpineViewContainer,calNextOrPreviousPageIndex(index,mAlphaBgContainer),mAlphaBgImageView,mAlphaBgContainer,isReload);
            updatePageView(m_pageview,mCenterPageViewContainer,mCenterSpineViewContainer,calNextOrPreviousPageIndex(index,mBetaBgContainer),mBetaBgImageView,mBetaBgContainer,isReload);
            updatePageView(mGammaPageView,mGammaPageViewContainer,mGammaSpineViewContainer,calNextOrPreviousPageIndex(index,mGammaBgContainer),mGammaBgImageView,mGammaBgContainer,isReload);
        }else if((Integer)mBetaBgContainer.getTag()==1){
            updatePageView(mAlphaPageView,mAlphaPageViewContainer, mAlphaSpineViewContainer,calNextOrPreviousPageIndex(index,mAlphaBgContainer),mAlphaBgImageView,mAlphaBgContainer,isReload);
            m_pageview = updatePageView(m_pageview,mCenterPageViewContainer, mCenterSpineViewContainer, calNextOrPreviousPageIndex(index,mBetaBgContainer),mBetaBgImageView,mBetaBgContainer,isReload);
            updatePageView(mGammaPageView,mGammaPageViewContainer,mGammaSpineViewContainer,calNextOrPreviousPageIndex(index,mGammaBgContainer),mGammaBgImageView,mGammaBgContainer,isReload);
        }else if((Integer)mGammaBgContainer.getTag()==1){
            updatePageView(mAlphaPageView,mAlphaPageViewContainer, mAlphaSpineViewContainer,calNextOrPreviousPageIndex(index,mAlphaBgContainer),mAlphaBgImageView,mAlphaBgContainer,isReload);
            updatePageView(m_pageview,mCenterPageViewContainer, mCenterSpineViewContainer,calNextOrPreviousPageIndex(index,mBetaBgContainer),mBetaBgImageView,mBetaBgContainer,isReload);
            m_pageview = updatePageView(mGammaPageView,mGammaPageViewContainer,mGammaSpineViewContainer,calNextOrPreviousPageIndex(index,mGammaBgContainer),mGammaBgImageView,mGammaBgContainer,isReload);
        }
        // On reload the new page view enters crop and orientation mode with gestures on at once;
        // after a swipe, the animation end does the same.
        if(isReload){
            if(m_pageview!=null){
                m_pageview.enterCropOrientationMode();
                updateGesture(true);
            }
        }
        if (isEditReseted){
            //重置后只执行一次
            isEditReseted = false;
        }
        // Takes a reset copy when needed and attaches the listeners to the new page view.
        updatePageViewDataAndListener();
        // Edit-photo mode keeps the gesture settings that enterEditPhotoMode chose.
        if(!m_bEditPhotoMode){
            updateGesture(true);
        }
        updateMenu();//执行完swipe动作后，menu回归到初始状态

        if (autoShowEditCaption) { //自动编辑caption
            onClickFont(autoShowSlotName);
            autoShowEditCaption = false;
        }

    }

    /**
     * Takes a reset copy of the page when none exists or when the page view now shows a different
     * index from the copy. It then adds gesture listeners unless caption mode is on, and attaches
     * the listener that receives taps, clicks and book changes.
     */
    private void updatePageViewDataAndListener() {
        if(m_pageview ==null){
            Log.e(TAG,"updatePageViewDataAndListener: m_pageview == null");
            return;
        }
        if(m_page_original == null){
            prepareOriginalDataForReset();
        }else {
           if (m_pageview.getPageIndex() != m_page_original_index) { //reset后，由于bg的循环利用，可能得到的不是预期的CALPageView,所以这里要调整。
               prepareOriginalDataForReset();
           }
        }
        if(!m_bCaptionMode){
            m_pageview.addGestureListener(true);
            if(isShowSpine(m_page_original)){
                if(mFakePageView!=null)mFakePageView.addGestureListener(true);
            }
        }
        // A new listener instance is attached on every call.
        m_pageview.setPhotoBookListener(new WDPhotoBookListener());
        if(isShowSpine(m_page_original)){
            if(mFakePageView!=null)mFakePageView.setPhotoBookListener(new WDSpineListener());
        }
    }


    public void resetSwipeView(){
        // Clear the container tags and the cached views so that the next update rebuilds them.
        mAlphaBgContainer.setTag(null);
        // With the tags cleared, the next reload gives the containers the default tags 0, 1 and 2
        // again.
        mBetaBgContainer.setTag(null);
        mGammaBgContainer.setTag(null);

        m_pageview=null;
        mFakePageView = null;

        mAlphaBgImageView = null;
        mBetaBgImageView = null;
        mGammaBgImageView = null;
    }

    /**
     * Rotates a slot tag one step modulo 3: moveNext true maps 0→1→2→0, and false maps 0→2, 1→0,
     * 2→1. The loop only lifts a negative value into range before the modulo. setBgContainerParam
     * passes its swipe-to-previous flag here, so going to the previous page moves every container
     * one slot to the right.
     */
    private int calIndex(int m_indexAfterSwipe,boolean moveNext) {
        int index;
        if(moveNext){
            for (index = m_indexAfterSwipe+1; index < 0; index += 3) {}
            return index %3;
        }else{
            for (index = m_indexAfterSwipe-1; index < 0; index += 3) {}
            return index %3;
        }
    }


    /**
     * Page shown by a container: index − 1 in the left slot (offset −1), index in the centre and
     * index + 1 on the right. exchangeIndex gives −1 past either end.
     */
    private int calNextOrPreviousPageIndex(int currentPageIndex,FrameLayout container){
        if(marginIndexs[(int)container.getTag()]==0){
            return currentPageIndex;
        }
        return exchangeIndex(marginIndexs[(int)container.getTag()] == -1,currentPageIndex);
    }


    /**
     * true yields the previous index and false the next. Both return −1 at the ends: below 0 going
     * back, and from pageCount − 2 onward going forward. Example: with 10 pages, 7 gives 8, but 8
     * gives −1, so pageCount − 2 is the highest reachable index.
     */
    private int exchangeIndex(boolean moveNext,int currentPageIndex) {
        if(moveNext){
            if(currentPageIndex<=0){
                Log.e(TAG, "swipePreviousPage--->index<=0");
                return -1;
            }
            return currentPageIndex-1;
        }else{
            if(currentPageIndex>=m_viewProvider.getPageCount()-2){
                Log.e(TAG,"swipeNextPage--->index>maxcount");
                return -1;
            }
            return currentPageIndex+1;
        }
    }

    /**
     * Shows the spine container, with the spine click listener, only for pages that show a spine.
     * It is centred as one block made of the page width plus the scaled seam and gap, at
     * margin_top. Otherwise it is hidden.
     */
    private void setSpineViewContainerParam(FrameLayout spineContainer,int pageIndex){
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        CALPage page = null;
        if(book!=null){
            page = book.getPage(pageIndex);
        }
        if(isShowSpine(page)){
            spineContainer.setVisibility(View.VISIBLE);
            spineContainer.setOnClickListener(spineClickListener);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            if(book.isSquare()){
                float ratio = page_width / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;//pageWidth/(SLOT宽+边框宽+缝隙宽)
                float fakeBgWidth =  page_width + CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE*ratio + CALDragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH_SQUARE*ratio;
                params.leftMargin = (int)((rootview_width - fakeBgWidth)/2);
                params.topMargin = CommonUtils.mathRound2Int(margin_top);
            }else{
                float ratio = page_width / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;//pageWidth/(SLOT宽+边框宽+缝隙宽)
                float fakeBgWidth =  page_width + CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH*ratio + CALDragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH*ratio;
                params.leftMargin = (int)((rootview_width - fakeBgWidth)/2);
                params.topMargin = CommonUtils.mathRound2Int(margin_top);
            }
            spineContainer.setLayoutParams(params);
        }else{
            spineContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter takes the field's name and positions whichever page container is passed in.
     * Without a spine the page is centred: left = (root width − page width) / 2, e.g. (1080 − 911)
     * / 2 = 84. With a spine the page sits right of the scaled seam and gap. Without a book
     * nothing changes.
     */
    private void setPageViewContainerParam(FrameLayout mCenterPageViewContainer, int currentPageIndex) {
        final FrameLayout.LayoutParams mBetaParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        mBetaParams.gravity = Gravity.LEFT | Gravity.TOP;
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if(book==null){
            return;
        }
        CALPage page = book.getPage(currentPageIndex);
        if(isShowSpine(page)){
            if(book.isSquare()){
                float ratio = page_width / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;//pageWidth/(SLOT宽+边框宽+缝隙宽)
                float fakeBgWidth =  page_width + CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE*ratio + CALDragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH_SQUARE*ratio;
                mBetaParams.leftMargin = (int)((rootview_width - fakeBgWidth)/2+ CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE*ratio + CALDragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH_SQUARE*ratio);
            }else{
                float ratio = page_width / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;//pageWidth/(SLOT宽+边框宽+缝隙宽)
                float fakeBgWidth =  page_width + CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH*ratio + CALDragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH*ratio;
                mBetaParams.leftMargin = (int)((rootview_width - fakeBgWidth)/2+ CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH*ratio + CALDragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH*ratio);
            }
        }else{
            mBetaParams.leftMargin = (int)((rootview_width - page_width)/2);
        }
        mBetaParams.topMargin = CommonUtils.mathRound2Int(margin_top);
        mCenterPageViewContainer.setLayoutParams(mBetaParams);
    }

    /**
     * Places the arrows and hints for the current orientation and mode. Visibility is then
     * adjusted by action type, by page position (or cover colour mode) and finally by edit-photo
     * mode, and later steps override earlier ones.
     */
    private void updateOrientationLayout() {
        int editMenuHeight = CommonUtils.dipToPixels(AppInfo.getApplication(), CALCommonMenuView.ViewHeight_DIP);
        if(m_activity!=null){
            editMenuHeight = m_activity.getEditMenuHeight();
        }

        if(isLandscape) { //横屏时，设置箭头位置
            // Landscape overlay: the page width plus 50 dip and a scaled background gap on each
            // side, vertically centred on the page. Example: margin_top 60, page_height 930 and a
            // 90 px arrow give top = 60 + 465 − 45 = 480.
            int paddleHorizontallySpaceWidth = CommonUtils.dipToPixels(AppInfo.getApplication(), 50f); //dpi下的间距。
            int arrowHeight = CommonUtils.dipToPixels(AppInfo.getApplication(), 30f);               //箭头高度

            //背景固定留白比例
            float pageGap = (float) CALDragAdapter.COVER_BG_FRONT_SPINE_LEFTMARGIN - CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN;
            // The background's side gap in design units, scaled by the page width over the spine
            // slot width.
            int fakeBgGap = (int) (pageGap / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH * page_width);

            //箭头坐落在背景图上，因此箭的外包长就是背景图包含的长度
            int arrowViewWidth = (int) (page_width + 2 * paddleHorizontallySpaceWidth + 2 * fakeBgGap);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(arrowViewWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.TOP;

            // 箭头上下都是居中的，因此可以限定topMargin
            int top = (int) (margin_top + page_height / 2f - (float) arrowHeight / 2f);

            //箭头采用居中放置
            int left = (int) ((rootview_width - arrowViewWidth) / 2f);

            params.setMargins(left, top, 0, 0);
            mArrowLand.setLayoutParams(params);
            mArrowPortrait.setVisibility(View.GONE);
            mArrowLand.setVisibility(View.VISIBLE);
        }else{ //竖屏
            final int finalEditMenuHeight = editMenuHeight;
            // Posted, so the portrait arrow row has been measured by the time its height is read.
            mArrowLand.post(new Runnable() {
                @Override
                public void run() {
                    final FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                    flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    int arrowHeight = mArrowPortrait.getMeasuredHeight();
                    // Example: margin_top 100, page_height 680, root 2000, menu 150 and arrow 120
                    // give a page bottom of about 1500. That leaves 350 free, so the top is 1500 +
                    // 175 − 60 = 1615.
                    int pageLocationBottom = (int)(margin_top+page_height*1.0299625f*2);
                    int needHeight = (int)(rootview_height-pageLocationBottom-finalEditMenuHeight);
                    int topMargin = pageLocationBottom+needHeight/2-arrowHeight/2;
                    setTextViewVisibility();
                    flp.setMargins(0,topMargin,0,0);
                    mArrowPortrait.setLayoutParams(flp);
                    mArrowLand.setVisibility(View.GONE);
                }
            });
        }

        setImageViewContainerVisibility();
        setTextViewVisibility();

        //同一时刻，swipe,camera,filltheslot可能只需要显示其中一个，因此隐藏其他。
        final TextView tv_swipe = (TextView) m_rootView.findViewById(R.id.swipe_txt);
        final TextView tv_easy_edit1 = (TextView) m_rootView.findViewById(R.id.easy_edit_txt1);
        final TextView tv_easy_edit2 = (TextView) m_rootView.findViewById(R.id.easy_edit_txt2);
        // Types 1 and 2 hide both arrow groups. Type 4 keeps only the easy-edit hints, in
        // portrait, with both hints on multi-slot pages and the second alone otherwise. Every
        // other type restores the arrows and the swipe hint.
        switch (m_ActionType) {
            case 1:
            case 2:
                if (mArrowLand != null && mArrowPortrait != null) {
                    //横屏和竖屏都先把箭头框全部隐藏
                    mArrowLand.setVisibility(View.GONE);
                    mArrowPortrait.setVisibility(View.GONE);
                }
                break;
            case 4: // easy edit
                if (mArrowLand != null && mArrowPortrait != null) {
                    //横屏和竖屏都先把箭头框全部隐藏
                    mArrowLand.setVisibility(View.GONE);

                    //easyEdit的提示在竖屏的情况下才显示
                    mArrowPortrait.setVisibility(isLandscape?View.GONE:View.VISIBLE);
                    //easyEdit下于方向无关，因此前后箭头均隐藏
                    m_previous.setVisibility(View.GONE);
                    m_next.setVisibility(View.GONE);
                    tv_swipe.setVisibility(View.GONE);
                    //有多个Slot的页面，需同事显示swipe（箭头）--来/去，和fightTheSlot
                    if(m_pageview!=null && m_pageview.isMultiPhotoSlot() ){
                        tv_easy_edit1.setVisibility(View.VISIBLE);
                        tv_easy_edit2.setVisibility(View.VISIBLE);
                        //非多Slot的页面，直接显示fillTheSlot
                    }else if( m_pageview!=null && !m_pageview.isMultiPhotoSlot()){
                        tv_easy_edit1.setVisibility(View.GONE);
                        tv_easy_edit2.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                //将swipe的显示权还原给箭头框布局，将easy edit隐藏
                m_previous.setVisibility(View.VISIBLE);
                m_next.setVisibility(View.VISIBLE);
                tv_swipe.setVisibility(View.VISIBLE);
                tv_easy_edit1.setVisibility(View.GONE);
                tv_easy_edit2.setVisibility(View.GONE);
        }

        //刷新箭头框布局
        mArrowLand.bringToFront();
        // Raises the landscape arrow overlay above the page containers and relays it out.
        mArrowLand.requestLayout();
        mArrowLand.invalidate();

        //背景板的箭头蒙板也在这里集中处理。
        if(m_bCoverColorMode){
            // Cover colour mode hides the landscape arrows regardless of position.
            horizontal_right_arrow.setVisibility(View.GONE);
            horizontal_left_arrow.setVisibility(View.GONE);
        }else{
            // No back arrow on the first page. No forward arrow once m_indexAfterSwipe exceeds the
            // count with blank pages minus 3. Landscape arrows follow the same rule.
            if(m_indexAfterSwipe<=0){
                m_previous.setVisibility(View.INVISIBLE);
                m_next.setVisibility(View.VISIBLE);
                if (isLandscape) {
                    horizontal_right_arrow.setVisibility(View.VISIBLE);
                    horizontal_left_arrow.setVisibility(View.GONE);
                }
            }else if((m_indexAfterSwipe)>(m_viewProvider.getPageCountWithBlankPage()-3)){
                m_previous.setVisibility(View.VISIBLE);
                m_next.setVisibility(View.INVISIBLE);
                if (isLandscape) {
                    horizontal_right_arrow.setVisibility(View.GONE);
                    horizontal_left_arrow.setVisibility(View.VISIBLE);
                }
            }else{
                m_previous.setVisibility(View.VISIBLE);
                m_next.setVisibility(View.VISIBLE);
                if (isLandscape) {
                    horizontal_right_arrow.setVisibility(View.VISIBLE);
                    horizontal_left_arrow.setVisibility(View.VISIBLE);
                }
            }
        }

        if (m_bEditPhotoMode) {
            // Edit-photo mode hides every arrow; the text hints keep the state set above.
            mArrowLand.setVisibility(View.GONE);
            m_previous.setVisibility(View.GONE);
            m_next.setVisibility(View.GONE);
        }
    }


    /**
     * Touch, photo edit and double tap are always on. Long tap works on inner pages and covers
     * when enabled, and swipe only on inner pages when enabled.
     */
    private void updateGesture(boolean isEnable) {
        if (m_pageview == null) {
            return;
        }
        boolean isSupportLongTap = (m_pageview.getPageType() == CALPage.PageType.Page || m_pageview.getPageType() == CALPage.PageType.CoverFront || m_pageview.getPageType() == CALPage.PageType.CoverRear)
                                    && isEnable;
        boolean isSupportSwipe = m_pageview.getPageType() == CALPage.PageType.Page && isEnable;

        m_pageview.enableTouch(true);
        m_pageview.enablePhotoEdit(true);
        m_pageview.enableDoubleTap(true);
        m_pageview.enableLongTap(isSupportLongTap);
        m_pageview.enableSwipe(isSupportSwipe);
    }

    private void updateMenu() {
        // Builds the seven flags of the bottom edit menu, using the INDEX_ constants of
        // CALEditMenuView. Each starts true and is turned off by page type, template and content.
        if (m_pageview == null || m_pageview.getWDPage() == null) {
            Log.e(TAG, "updateMenu--->m_pageview==null || m_pageview.getWDPage()==null");
            return;
        }
        CALLayoutTemplate pageTemplate = m_pageview.getWDPage().getLayoutTemplate();
        boolean[] menu_array = new boolean[]{true, true, true, true, true, true, true};

        if (m_pageview.getPageType() == CALPage.PageType.CoverFront) {
            // Front cover: no delete without content or for text-only or missing templates, no
            // crop without content or for text-only templates, and never shape.
            if(!m_pageview.getWDPage().hasPhotoOrCaptionAdded() || pageTemplate == null || pageTemplate.isTextOnlyTemplate()) {          //no photoslot in page
                menu_array[CALEditMenuView.INDEX_DELETE] = false;
            }
            if (!m_pageview.getWDPage().hasPhotoOrCaptionAdded() || (pageTemplate != null && pageTemplate.isTextOnlyTemplate())) {
                menu_array[CALEditMenuView.INDEX_CROP] = false;
            }
            menu_array[CALEditMenuView.INDEX_SHAPE] = false;
        } else if (m_pageview.getPageType() == CALPage.PageType.CoverRear) {
            // Rear cover: same delete and crop rules, no colour or zoom for fixed backgrounds or
            // templates without the background menu, no layout for hidden templates, no shape, and
            // the add-author item on.
            if(!m_pageview.getWDPage().hasPhotoOrCaptionAdded() || pageTemplate == null || pageTemplate.isTextOnlyTemplate()) {          //no photoslot in page
                menu_array[CALEditMenuView.INDEX_DELETE] = false;
            }
            if (m_pageview.getWDPage().isBgFixed() || (pageTemplate != null && pageTemplate.isBgMenuDisable())) {
                menu_array[CALEditMenuView.INDEX_COLOR_ZOOM] = false;
            }
            if (!m_pageview.getWDPage().hasPhotoOrCaptionAdded() || (pageTemplate != null && pageTemplate.isTextOnlyTemplate())) {
                menu_array[CALEditMenuView.INDEX_CROP] = false;
            }
            menu_array[CALEditMenuView.INDEX_LAYOUT] = !(pageTemplate != null && pageTemplate.isHidden());
            menu_array[CALEditMenuView.INDEX_SHAPE] = false;
            menu_array[CALEditMenuView.INDEX_ADD_AUTHOR] = true;
        } else if (m_pageview.getWDPage().hasPhotoOrCaptionAdded()) {                     //normal page
            // Inner page with content: colour/zoom needs both enlarge and shrink support, text
            // needs caption support, and text-only templates lose delete and crop.
            if(pageTemplate!=null && (!pageTemplate.isSupportEnlargeMode() || !pageTemplate.isSupportShrinkMode())) {
                menu_array[CALEditMenuView.INDEX_COLOR_ZOOM] = false;
            }
            if(pageTemplate!=null && !pageTemplate.isSupportCaptionMode()) {
                menu_array[CALEditMenuView.INDEX_TEXT] = false;
            }

            if (pageTemplate != null && pageTemplate.isTextOnlyTemplate()) {
                menu_array[CALEditMenuView.INDEX_DELETE] = false;
                menu_array[CALEditMenuView.INDEX_CROP] = false;
            }

            // Disable text menu for social book except social meta caption
            CALPhotoBook currentBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
            if (currentBook != null && currentBook.isSocialBook() && !currentBook.isSocialMetaCaption() && pageTemplate != null && pageTemplate.isSocialTemplate()) {
                menu_array[CALEditMenuView.INDEX_TEXT] = false;
            }

            // Shape is offered only for single-slot templates.
            menu_array[CALEditMenuView.INDEX_SHAPE] = (pageTemplate != null && pageTemplate.getSlotCount() == 1);
        } else {
            // Empty inner page: these six entries are turned off; any entry not listed keeps its
            // value.
            menu_array[CALEditMenuView.INDEX_CROP] = false;
            menu_array[CALEditMenuView.INDEX_COLOR_ZOOM] = false;
            menu_array[CALEditMenuView.INDEX_TEXT] = false;
            menu_array[CALEditMenuView.INDEX_DELETE] = false;
            menu_array[CALEditMenuView.INDEX_SHAPE] = false;
            menu_array[CALEditMenuView.INDEX_BACKGROUND] = false;
        }

        if (m_bDeleteMode) {
            // Delete mode disables every entry.
            menu_array = new boolean[]{false, false, false, false, false, false, false};
        }

        if (m_activity != null) {
            m_activity.updateEditMenu(m_pageview.getWDPage(), menu_array);
        }
    }

    /**
     * Starts an animated move to the neighbouring page. It is blocked without a page view or while
     * photos are being swapped. The target index is stored, and the title and arrows updated, at
     * once. The containers then slide one root width in 350 ms, and at the end updateSwipeView
     * rotates the tags and builds the new page view.
     */
    private void swipePage(final boolean isSwipe2Previous) {
        if (m_pageview == null) {
            Log.e(TAG, "swipePage: pageview == null");
            return;
        }

        if (m_pageview.isSwapPhoto()) {
            return;
        }

        int currentIndex = m_pageview.getPageIndex();
        int updated_pageIndex = exchangeIndex(isSwipe2Previous, currentIndex);

        // Past either end the index stays on the current page and nothing moves.
        if (updated_pageIndex < 0) {
            this.m_indexAfterSwipe = currentIndex;
            return;
        }
        this.m_indexAfterSwipe = updated_pageIndex;

        m_context.setTitle(m_viewProvider.getEditPageTitleByIndex(updated_pageIndex));
        // Arrow visibility for the target index, in the same three bands as
        // updateOrientationLayout: first page, middle pages, and from the count with blank pages
        // minus 2.
        if (updated_pageIndex <= 0) { //completely go to the first page
            if (!isLandscape) {
                m_previous.setVisibility(View.INVISIBLE);
                m_next.setVisibility(View.VISIBLE);
            } else {
                horizontal_left_arrow.setVisibility(View.GONE);
                horizontal_right_arrow.setVisibility(View.VISIBLE);
            }

        } else if (updated_pageIndex <= (m_viewProvider.getPageCountWithBlankPage() - 3)) { //middle pages

            if (!isLandscape) {
                m_previous.setVisibility(View.VISIBLE);
                m_next.setVisibility(View.VISIBLE);
            } else {
                horizontal_left_arrow.setVisibility(View.VISIBLE);
                horizontal_right_arrow.setVisibility(View.VISIBLE);
            }
        } else { // last page

            if (!isLandscape) {
                m_previous.setVisibility(View.VISIBLE);
                m_next.setVisibility(View.INVISIBLE);
            } else {
                horizontal_left_arrow.setVisibility(View.VISIBLE);
                horizontal_right_arrow.setVisibility(View.GONE);
            }
        }

        // Dropped so that, until the animation ends, getCurPageIndex reports m_indexAfterSwipe and
        // updateSwipeView builds new views.
        m_pageview = null;
        mFakePageView = null;
        mAlphaPageView = null;
        mGammaPageView = null;

        ValueAnimator mAlphaAnimator;
        if (isSwipe2Previous) {
            // The animated offset runs from 0 to plus or minus one root width. Each frame adds it
            // to every container's slot offset.
            mAlphaAnimator = ValueAnimator.ofInt( 0, (int) rootview_width); // go to the right
        } else {
            mAlphaAnimator = ValueAnimator.ofInt( 0, -(int) rootview_width); // go to the left
        }

        mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentOffset = (Integer) animation.getAnimatedValue();
                updateBgContainerLocation(mAlphaBgContainer, (Integer) animation.getAnimatedValue());
                updateBgContainerLocation(mBetaBgContainer, (Integer) animation.getAnimatedValue());
                updateBgContainerLocation(mGammaBgContainer, (Integer) animation.getAnimatedValue());
            }
        });

        mAlphaAnimator.setDuration(350);
        mAlphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                Log.d(TAG, "onAnimationStart: alphaTag = "+mAlphaBgContainer.getTag() + "  betaTag = "+mBetaBgContainer.getTag()
                        + " gammaTag = "+mGammaBgContainer.getTag());

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                Log.d(TAG, "onAnimationEnd: alphaTag = "+mAlphaBgContainer.getTag() + "  betaTag = "+mBetaBgContainer.getTag()
                        + " gammaTag = "+mGammaBgContainer.getTag());

                // Rotates the tags (true means the previous page) and rebuilds around the stored
                // index. The activity learns the new index afterwards.
                updateSwipeView(m_indexAfterSwipe, false, isSwipe2Previous);

                // enable long tap and swipe after swipe animation complete
                if (m_pageview != null) {
                    m_pageview.enterCropOrientationMode();
                    updateGesture(true);
                }

                if (m_activity != null) {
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

        mAlphaAnimator.start();
    }

    /**
     * Moves a container to its slot after rotation: calIndex rotates the tag, and the left margin
     * becomes −width, 0 or +width for the new tag. Example with width 1080: going to the next page
     * moves the left container (tag 0) to tag 2 at 1080.
     */
    private void setBgContainerParam(FrameLayout bgContainer, boolean isSwipe2Previous) {
        int[] marginIndexs = new int[]{-(int) rootview_width, 0, (int) rootview_width};

        int containerIndex = (Integer)bgContainer.getTag();
        int updatedIndex = calIndex(containerIndex, isSwipe2Previous);

        Log.d(TAG, "setBgContainerParam: bgContainer.getTag() == "+bgContainer.getTag() +" updated Index == "+updatedIndex);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgContainer.getLayoutParams();
        params.leftMargin = marginIndexs[updatedIndex];
        bgContainer.setLayoutParams(params);
        bgContainer.setTag(updatedIndex);
    }

    /**
     * Positions a container at the slot of its existing Integer tag, or of defaultIndex when it
     * has none. defaultIndex is stored only in the second case, so tags survive repeated reloads.
     */
    private void initBgContainerParam(FrameLayout bgContainer, int defaultIndex) {
        int[] marginIndexs = new int[]{-(int) rootview_width, 0, (int) rootview_width};

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bgContainer.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT |Gravity.TOP;
        layoutParams.leftMargin = marginIndexs[ bgContainer.getTag () != null && bgContainer.getTag() instanceof Integer ? (Integer)bgContainer.getTag() : defaultIndex];
        bgContainer.setLayoutParams(layoutParams);

        // if bgContainer tag already set, just leave it.
        if(bgContainer.getTag() == null || !(bgContainer.getTag() instanceof Integer)) {
            bgContainer.setTag(defaultIndex);
        }
    }

    /**
     * Left margin = the slot offset for the tag × root width + the animated shift. Example: width
     * 1080 and shift −540 halfway through a next-page swipe put the containers at −1620, −540 and
     * 540. Errors, such as a null tag, are printed and reported.
     */
    private void updateBgContainerLocation(FrameLayout bgContainer, int currentOffset) {
        try {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgContainer.getLayoutParams();
            params.leftMargin = (int) (marginIndexs[(Integer) bgContainer.getTag()] * rootview_width + currentOffset);
            Log.d(TAG, "updateBgContainerLocation: bgContainer updated location "+bgContainer.getTag() + "  == "+params.leftMargin);
            bgContainer.setLayoutParams(params);
        } catch (Exception ex) {
            ex.printStackTrace();
            CALMyLog.sendExceptionToGA(ex);
        }
    }

    /**
     * Returns the page view for one slot, or null when index is −1. Without a reset, the container
     * tagged 1 reuses the view already inside it, resized; every other case builds a view from the
     * provider and replaces the container's children. Both paths pass page-load completion to
     * uploadCoverTempImage.
     */
    private CALPageView updatePageView(CALPageView currentPageView, FrameLayout pageContainer, FrameLayout spineContainer,
                                       final int index, ImageView pageFlipIV, final FrameLayout parentLayout, final boolean isInitial) {

        if (index == -1) {
            return null;
        }

        CALPageView pageView = currentPageView;

        // Add additional layout for supporting spine view.
        CALPhotoBook currentBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        CALPage currentPage = currentBook != null ? currentBook.getPage(index) : null;
        if (isShowSpine(currentPage)) {
            CALPageView.WDPageViewFlag pageViewFlag = new CALPageView.WDPageViewFlag();
            pageViewFlag.setNeedShowAdd(true);
            pageViewFlag.setMultiPreviewMode(true);
            pageViewFlag.setSpineView(true);

            // The spine view's touch lock is carried over to its replacement, so an open caption
            // editor keeps it blocked.
            boolean isPendingHide = mFakePageView != null && mFakePageView.isForbidAllTouch();

            mFakePageView = (CALPageView) CALPageViewProvider.instance().getViewByIndex(m_context, currentPage
                    , (int) page_width
                    , (int) page_height
                    , null , pageViewFlag);

            if (mFakePageView != null) {
                mFakePageView.setForbidAllTouch(isPendingHide);
            }

            // enable text edit mode on exist caption themes.
            if (isEditingCaption()) {
                setSpineAndTextFocusBorder(mEditCaptionViewModel.getCurrentEditingSlotChangedEvent().getValue());
            }

            if(spineContainer.getChildCount() > 0) {
                spineContainer.removeAllViews();
            }

            if (mFakePageView != null) {
                spineContainer.addView(mFakePageView);
            }
        }
        // Inner pages are laid out taller than page_height by the overlay's height-to-slot-height
        // ratio; covers use page_height.
        float layoutPageHeight = (currentPage != null && !currentPage.isCover())
                ? (page_height * (CALPageView.OVERLAY_PAGE_HEIGHT / CALPageView.OVERLAY_PAGE_SLOT_HEIGHT))
                : page_height ;

        // Grey backgrounds for empty photo slots appear only on covers.
        boolean enableGrayPhotoSlotBg = (currentPage != null
				&& (currentPage.getPageType() == CALPage.PageType.CoverFront || currentPage.getPageType() == CALPage.PageType.CoverRear));


        // Reuse needs the centre tag, an existing child and no pending reset. The child is taken
        // from the container, and the view passed in is not used.
        if (((Integer) parentLayout.getTag()) == 1 && pageContainer.getChildAt(0) != null && !isEditReseted) {
            pageView = (CALPageView) pageContainer.getChildAt(0);
            pageView.refreshSizeChanged(MathUtil.mathRound2Int(page_width), MathUtil.mathRound2Int(page_height), new CALPageView.PageLoadingListener() {
                @Override
                public void onImageLoadingStarted(CALPageView view, CALPhotoSlot wdPhotoSlot) {
                }

                @Override
                public void onImageLoadingFailed(CALPageView view, CALPhotoSlot wdPhotoSlot) {
                }

                @Override
                public void onPageLoadingComplete(final CALPageView pageview) {
                    uploadCoverTempImage(index, isInitial, pageview);

                    Log.d(TAG, "onImageLoadingComplete: view = "+pageview + " index = "+index);
                }

                @Override
                public void onImageLoadingComplete(Bitmap loadedBitmap, CALPageView view, CALPhotoSlot wdPhotoSlot) {
                }

            });

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MathUtil.mathRound2Int(page_width), MathUtil.mathRound2Int(layoutPageHeight));
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.topMargin = 0;
            pageContainer.updateViewLayout(pageView, layoutParams);
            pageView.bringToFront();

            pageView.enableGrayPhotoSlotBg(enableGrayPhotoSlotBg);
        } else {
            pageView = (CALPageView) CALPageViewProvider.instance().getViewByIndex(m_context, index
                    , MathUtil.mathRound2Int(page_width)
                    , MathUtil.mathRound2Int(page_height)
                    , new CALPageView.PageLoadingListener() {
                @Override
                public void onImageLoadingStarted(CALPageView view, CALPhotoSlot wdPhotoSlot) {
                }

                @Override
                public void onImageLoadingFailed(CALPageView view, CALPhotoSlot wdPhotoSlot) {
                }

                @Override
                public void onPageLoadingComplete(final CALPageView pageview) {
                    uploadCoverTempImage(index, isInitial, pageview);

                    Log.d(TAG, "onImageLoadingComplete: view = "+pageview + " index = "+index);
                }

                @Override
                public void onImageLoadingComplete(Bitmap loadedBitmap, CALPageView view, CALPhotoSlot wdPhotoSlot) {
                }

            }, false, true , enableGrayPhotoSlotBg);

            // The provider can return null; the container is then left as it was.
            if(pageView == null ) {
                Log.e(TAG, "updatePageView--->pageView==null");
                return pageView;
            }

            if(pageContainer.getChildCount()>0) {
                pageContainer.removeAllViews();
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MathUtil.mathRound2Int(page_width), MathUtil.mathRound2Int(layoutPageHeight));
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            // Fresh views are switched to edit-page mode before they are added.
            pageView.updateViewInEditPageMode();
            pageContainer.addView(pageView, layoutParams);
            pageView.bringToFront();

        }

        // Keep the spine view and the page view in sync.
        if (isShowSpine(currentPage)
                && pageView != null && mFakePageView != null) {
            // The spine view and the page view each keep a reference to the other for syncing.
            mFakePageView.setSyncPageView(pageView);
            pageView.setSyncPageView(mFakePageView);
        }

        // The page container and then the overlay image are raised within the background
        // container, so the overlay is drawn on top.
        parentLayout.bringChildToFront(pageContainer);
        parentLayout.bringChildToFront(pageFlipIV);

        return pageView;
    }

    /**
     * Acts only for page 0 on a reload, and only once per fragment. After 500 ms the page view's
     * cached bitmap is uploaded as the cover thumbnail unless the book already has one, and
     * self-service books also save it as their home cover. The flag is set when the task is
     * scheduled, not when it runs.
     */
    private void uploadCoverTempImage(final int index, final boolean isInitial, final CALPageView pageView) {
        if (index == 0 && isInitial && !tempCoverUploaded) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
                    if (book != null) {
                        if (pageView != null) {
                            Bitmap cachedBitmap = pageView.getCachedBmpOfView();
                            if (!book.isTempCoverUploaded()) {
                                CALHttpHelper.uploadCoverThumbnail(cachedBitmap, book);
                            }
                            if (book.isSelfServiceBook()) {    // update self publish book home cover thumbnail
                                book.saveCoverThumbnail(cachedBitmap, book.getUUID());
                            }
                        }
                    }
                }
            }, 500);
            tempCoverUploaded = true;
        }
    }


    public void zoomPageView(boolean isZoomIn) {
        // Stored first so updateLayout can apply the same state again later.
        m_isZoomIn = isZoomIn;
        // 初始化参数值，放大移动的参数
        zoom_pivot_x = 0f;
        zoom_pivot_y = 0f;
        zoom_scale_value = 1f;
        zoom_translation_y = 0f;

        // Zooming in waits for the caption view's next layout. It then scales the centre container
        // so that view spans the screen width, pivoting on its centre line. Example: screen 1080
        // and caption 720 wide give a scale of 1.5.
        if (isZoomIn) {
            //找出字体编辑条的位置
            final TextView editView = m_pageview.getDefaultOneCaptionEditView();
            if (editView == null) {
                Log.e(TAG, "zoomPageView--->editView==null");
                return;
            }
            if (getActivity() == null) {
                Log.e(TAG, "zoomPageView:  activity == null");
                return;
            }
            //得到屏幕宽度
            final float screen_width = ((WindowManager) (getActivity().getSystemService(CALEditPageFragment.this.getActivity().WINDOW_SERVICE)))
                    .getDefaultDisplay().getWidth();
            // The listener removes itself on its first call, so each request is measured once.
            editView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            editView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            // 得到caption的宽度
                            float edit_width = editView.getWidth();
                            // 得到当前caption的高度
                            float edit_height = editView.getHeight();
                            //算出缩放比例
                            if (Float.compare(edit_width, 0f) == 0) {
                                Log.e(TAG, "zoomPageView--->edit_width==0");
                            } else {
                                zoom_scale_value = screen_width / edit_width;
                                zoom_pivot_x = (float) (mCenterPageViewContainer
                                        .getWidth() / 2);
                                // 得到当前caption定格位置
                                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) editView
                                        .getLayoutParams();
                                int edit_topMargin = lp.topMargin;
                                // 轴心计算得到所需要的数值，求中点
                                zoom_pivot_y = edit_topMargin + edit_height / 2;
                                // Portrait lifts the page by 80 dip; landscape lifts it by 160 dip
                                // less half the caption height.
                                zoom_translation_y = isLandscape ? -1
                                        * CommonUtils.dipToPixels(
                                        AppInfo.getApplication(), 160f)
                                        + edit_height / 2
                                        : -1 * CommonUtils.dipToPixels(
                                        AppInfo.getApplication(), 80f);
                            }
                            mCenterPageViewContainer
                                    .setPivotX(zoom_pivot_x);
                            mCenterPageViewContainer
                                    .setPivotY(zoom_pivot_y);
                            mCenterPageViewContainer
                                    .setScaleX(zoom_scale_value);
                            mCenterPageViewContainer
                                    .setScaleY(zoom_scale_value);
                            mCenterPageViewContainer
                                    .setTranslationY(zoom_translation_y);
                        }
                    });
        } else {
            //单击结束编辑的话就按原来的参数返回
            mCenterPageViewContainer.setPivotX(0f);
            // Zooming out applies the values reset at the top: scale 1, no shift and pivot y 0.
            mCenterPageViewContainer.setPivotY(zoom_pivot_y);
            mCenterPageViewContainer.setScaleX(zoom_scale_value);
            mCenterPageViewContainer.setScaleY(zoom_scale_value);
            mCenterPageViewContainer.setTranslationY(zoom_translation_y);
        }
    }


    @Override
    public void onLayoutChanged(CALLayoutTemplate layout) {
        // Broadcasts the edit, applies the template to the page view and saves the page. Nothing
        // happens without a page view.
        if (m_pageview != null) {
            CALPhotoBookManager.getInstance().broadcastBookEdited();
            m_pageview.changeLayout(layout);
            if (m_pageview.getWDPage() != null) {
                m_pageview.getWDPage().doSave();
            }
        }
    }

    public void setRootViewOnTouchListener() {
        // Installs the default swipe listener on the content view again.
        mContentView.setOnTouchListener(this.onTouchListener);
    }

    public void setImageViewContainerVisibility() {
        if (mArrowLand != null) {
            // Landscape arrows show only while no caption is being edited; in portrait they stay
            // hidden.
            if (isLandscape) {
                mArrowLand.setVisibility(!isEditingCaption() ? View.VISIBLE : View.GONE);
            } else {
                mArrowLand.setVisibility(View.GONE);
            }
        }
    }

    public void setTextViewVisibility() {
        if (mArrowPortrait != null) {
            // The portrait arrow row shows unless in landscape or delete mode.
            if (isLandscape) {
                mArrowPortrait.setVisibility(View.GONE);
            } else if (getDeleteMode()) {
                mArrowPortrait.setVisibility(View.GONE);
            } else {
                mArrowPortrait.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setHideImageAndText() {
        if (mArrowPortrait != null) {
            mArrowPortrait.setVisibility(View.GONE);
        }
        if (mArrowLand != null) {
            mArrowLand.setVisibility(View.GONE);
        }
    }

    // 按钮的处理
    // 裁剪按钮
    @Override
    public void onClickCrop() {
        // Opens the easier editor for the selected slot with the image view and page sizes, the
        // photo and the slot's bleeding. The result arrives as REQUEST_CODE_EASIER_EDITING and is
        // handled by doREQUEST_CODE_EASIER_EDITING. Without a selected slot, image view or photo
        // nothing happens.
        if (m_pageview == null) {
            Log.e(TAG, "onClickCrop--->m_pageview==null!");
            return;
        }
        CALPhotoSlot selectedPhotoSlot = m_pageview.getSelectedPhotoSlot();//上一步选中的imageview
        CALImageTouchView image = m_pageview.getM_gesture_imageView();
        if (selectedPhotoSlot == null) {
            Log.e(TAG, "onClickCrop: selected image view == null");
            return;
        }

        CALPhoto photo = m_pageview.getWDPage().getPhoto(selectedPhotoSlot.pslotName);

        if (image == null || selectedPhotoSlot == null || photo == null) {
            Log.e(TAG, "onClickCrop: selected image view == null");
            return;
        }
        // 传送数据给下一级界面
        // 必要参数传入imageview所在page的索引，与需要编辑的imageview的相关参数
        Intent intent = new Intent(getActivity(), CALEditEasierActivity.class);
        intent.putExtra("page_index", m_indexAfterSwipe);
        intent.putExtra("slot_name", selectedPhotoSlot.pslotName);
        intent.putExtra("imageview_width", image.getWidth());
        intent.putExtra("imageview_height", image.getHeight());
        // 传入imageview对应模板的长宽
        intent.putExtra("pageview_width", m_pageview.getPageWidth());
        intent.putExtra("pageview_height", m_pageview.getPageHeight());
        // 传入imageview所在的photo对象
        intent.putExtra("photo", photo);
        // 传入imageview对应模板的留边属性值
        intent.putExtra("bleeding", m_pageview.generateBleeding(selectedPhotoSlot.pslotName));
        // 使用带回调的活动开启方法，Activity最后需要重写onActivityResult方法，当退出该Activity后，返回操作结果
        getActivity().startActivityForResult(intent, CALConstants.REQUEST_CODE_EASIER_EDITING);
        getActivity().overridePendingTransition(R.anim.no_animation,
                R.anim.no_animation);
    }

    @Override
    public void onClickBackground_Cover() {
        // Enters cover colour mode, then hides the arrows and hints.
        enterCoverColorMode(true);
        setHideImageAndText();
    }

    // 放大等按钮
    @Override
    public void onClickEnlargeShrink() {
        if (m_pageview == null) {
            Log.e(TAG, "onClickEnlargeShrink: m_pageview == null");
            return;
        }
        // Toggles enlarge or shrink at once. Crop mode and the gestures are set up again after the
        // page view's next frame, while the edit menu is reset immediately.
        setDirty(true);
        m_pageview.doEnlargeShrink();
        m_pageview.post(new Runnable() {

            @Override
            public void run() {
                if (m_pageview != null) {
                    m_pageview.enterCropOrientationMode();
                    // 执行放大时改变gesture大小
                    updateGesture(true);
                }
            }
        });
        //重置topbar编辑条上面的按钮
        m_activity.resetEditMenu(m_pageview.getWDPage());
    }

    @Override
    public void onClickDedication(CALMenuViewItem menuItem) {
        // Toggles the rear-cover dedication; without back-cover settings or a page view this does
        // nothing.
        if (CALDeveloperPreferences.getBackCoverPreference() == null || m_pageview == null) {
            return;
        }
        // The rear-cover badge is marked as clicked the first time.
        if (!CALPersistData.instance().getBoolean(CALConstants.getKeyRearCoverBadgeClicked(), false)) {
            CALPersistData.instance().putBoolean(CALConstants.getKeyRearCoverBadgeClicked(), true);
        }

        CALPage page = m_pageview.getWDPage();
        if (page != null) {
            page.setBackCoverConfig(CALDeveloperPreferences.getBackCoverPreference());
            //如果dedictaion当前不显示
            boolean shouldShow = page.isShowDediction();
            // Turning it on creates a dedication caption with the placeholder text when none
            // exists, then opens the inline editor on it. Errors while filling the new caption are
            // printed, and it is still attached.
            if (!shouldShow) {
                //如果dediction caption 还没有，自动创建一个
                if (page.getDedicationCaption() == null) {
                    CALCaption dedicationCaption = new CALCaption(page, page.getDedicationSlot());
                    try {
                        dedicationCaption.setSlotName("dedication");
                        dedicationCaption.setContent(CALDedicationCaptionSlot.getDedicationSlot(CALDeveloperPreferences.getBackCoverPreference()).place_holder);
                        dedicationCaption.setVerticalAlign(page.getDedicationSlot().VerticalAlignType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    page.setDedicationCaption(dedicationCaption);
                }
                onClickFont("dedication");
            }
            // Shows the dedication when it was hidden and hides it when it was shown.
            m_pageview.doShowDedication(!shouldShow);
        }
    }

    // 编辑文字按钮
    @Override
    public void onClickFont() {
        onClickFont(null);
    }

    // 编辑文字按钮
    public void onClickFont(final String slotName) {
        // Opens text editing for slotName; null means no particular slot. Front covers and the
        // rear-cover dedication edit inline in a child fragment. Other pages open the text editing
        // screen, whose result arrives as REQUEST_CODE_EDITTEXT_EDIT_CAPTION.
        if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() == null
                || m_pageview == null
                || m_pageview.getWDPage() == null) {
            return;
        }

        CALPage page = m_pageview.getWDPage();

        // 如果点击事件不在屏蔽范围内，则执行下一步操作
        // A month without captions yet goes on too: the caption screen's branch below switches it
        // to its caption layout, which gives it its caption.
        if (shouldShowSentiment(page) || shouldShowCaptionTab(page) || page.getPageType() == CALPage.PageType.Page) {
            //如果是前封面，或者用户点击的是back cover的dedication
            if (page.isCoverFront() || (page.isCoverRear() && TextUtils.equals(slotName, "dedication"))) {
                // Guards against opening a second inline editor.
                if (!isEditingCaption()) {
                    isChangingToEditCatpion = true;
                    enterSpineAndTextEditMode(true);
                    m_pageview.setIsEditingCaption(true);
                    setSpineAndTextFocusBorder(slotName);

                    if (getActivity() != null && mEditCaptionViewModel != null) {
                        int bgHeight = (int) (margin_top_bg + mAlphaBgContainer.getLayoutParams().height);
                        // Caption fragment height = content height + two menu heights − (overlay
                        // bottom + page height × 1.0425 + 15 dip). Example: content 1850, menus 2
                        // × 150, overlay bottom 990, page 900 and a 45 px gap give 2150 − 1973.25,
                        // cut to 176.
                        int captionFragmentHeight = (int) (this.content_height + CommonUtils.dipToPixels(AppInfo.getApplication(), CALEditMenuView.ViewHeight_DIP * 2) - (bgHeight + this.page_height * 1.0425f + EDIT_CAPTION_TOP_MARGIN));
                        if (m_pageview != null && m_pageview.getWDPage() != null) {
                            mEditCaptionViewModel.getPage().setValue(m_pageview.getWDPage());
                        }
                        mEditCaptionFragment = CALEditCaptionFragment.newInstance(captionFragmentHeight, slotName, new Size(m_pageview.getPageWidth(), m_pageview.getPageHeight()));
                        try {
                            // Replaces the caption container's content and joins the back stack,
                            // so popEditCaptionFragment can pop it. Commit errors are printed and
                            // the rest still runs.
                            getChildFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.container_edit_caption, mEditCaptionFragment)
                                    .addToBackStack(null)
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The bottom edit menu is hidden while the caption menu is shown.
                        m_activity.showEditMenu(false, null);

                        if (mContainerEditCaptionMenu != null) {
                            mContainerEditCaptionMenu.setVisibility(View.VISIBLE);
                        }

                        // Called on the UI thread, so this runs at once. It hides the arrows, lets
                        // the editor scroll, clears the opening flag and blocks touches on the
                        // page and spine views.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setHideImageAndText();
                                m_rootView.requestLayout();
                                m_rootView.invalidate();

                                if (mScrollView != null) {
                                    mScrollView.setShouldScroll(true);
                                }

                                if (mHandler_Swipe != null) {
                                    isChangingToEditCatpion = false;
                                    if (m_pageview != null) {
                                        m_pageview.forbidAllTouch(true);
                                    }
                                    if (mFakePageView != null) {
                                        mFakePageView.forbidAllTouch(true);
                                    }
                                }
                            }
                        });
                    }
                }
            } else {
                // Posted to run after the current event. The activity and page view are checked
                // again because they may be gone by then.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            Log.e(TAG, "run: getActivity() == null");
                            return;
                        }
                        if (m_pageview == null || m_pageview.getWDPage() == null) {
                            Log.e(TAG, "page is null");
                            return;
                        }
                        // A rear cover without captions has nothing to edit here.
                        if (m_pageview.getWDPage().isCoverRear()
                                && (m_pageview.getWDPage().getAllCaptions() == null
                                || m_pageview.getWDPage().getAllCaptions().isEmpty())) {
                            Log.e(TAG, "no caption");
                            return;
                        }

                        Intent intent = new Intent(getActivity(), CALEditTextActivity.class);
                        if (m_pageview.getWDPage().getPageType() == CALPage.PageType.Page) {
                            m_pageview.getWDPage().changeToCaptionLayoutMode();
                        }
                        intent.putExtra("page_index", m_pageview.getPageIndex());
                        // The same page_width key is written again by
                        // preparePageViewSizeForTextEditor below, and that later value is the one
                        // the intent carries. "page_Height" differs in case from its
                        // "page_height", so both keys reach the editor.
                        intent.putExtra("page_width", m_pageview.getPageWidth());
                        intent.putExtra("page_Height", m_pageview.getPageHeight());
                        intent.putExtra("socialcaption_comments_maxline", m_pageview.getSocialCaptionCommentsMaxLineCount());
                        intent.putExtra("socialcaption_comments_fontsize", m_pageview.getSocialCaptionCommentsFontSize());
                        preparePageViewSizeForTextEditor(intent);

                        // 使用带回调的活动开启方法，Activity最后需要重写onActivityResult方法，当退出该Activity后，返回操作结果
                        getActivity().startActivityForResult(intent, CALConstants.REQUEST_CODE_EDITTEXT_EDIT_CAPTION);
                        getActivity().overridePendingTransition(R.anim.slide_in_down,
                                R.anim.slide_out_up);
                        //隐藏上下左右键
                        setHideImageAndText();
                    }
                });
            }
        }
    }

    /**
     * True when the page's template offers more than one sentiment setting.
     */
    private boolean shouldShowSentiment(CALPage page) {
        if (page == null) {
            return false;
        }
        ArrayList<CALLayoutTemplateManager.SentimentSetting> sentiments = CALLayoutTemplateManager.getInstance().getSentiments(page.getTemplateId());
        return sentiments != null && sentiments.size() > 1;
    }

    public boolean shouldShowCaptionTab(CALPage page) {
        // True when the page has at least one caption; the page must not be null.
        ArrayList<CALCaption> captions = page.getAllCaptions();
        return captions != null && captions.size() > 0;
    }

    // 页面变换按钮
    @Override
    public void onClickLayout() {
        // Empty inner pages pass false and every other page true.
        if (m_pageview != null
                && m_pageview.getWDPage() != null
                && m_pageview.getWDPage().isInnerPage()
                && !m_pageview.getWDPage().hasPhotoOrCaptionAdded()) {
            _onClickLayout(false, null);
        } else {
            _onClickLayout(true, null);
        }
    }

    // 页面变换按钮
    private void _onClickLayout(boolean supportUseFacebookCover, View layoutButton) {
        if (m_pageview == null) {
            Log.e(TAG, "_onClickLayout: m_pageview == null");
            return;
        }
        // Covers with content and a template that is not text-only open the cover chooser with
        // request 1006. Other covers show the activity's photo picker. Inner pages load the slot
        // provider and open the page view's picker. Any exception is printed.
        try {
            //如果是前封面或者后封面
            if (m_pageview.getPageType() == CALPage.PageType.CoverFront
                    || m_pageview.getPageType() == CALPage.PageType.CoverRear) {
                if (m_pageview.getWDPage().hasPhotoOrCaptionAdded() && !m_pageview.getWDPage().getLayoutTemplate().isTextOnlyTemplate()) {
                    //如果添加了照片，将弹出选择封面的页面
                    Intent intent = new Intent(getActivity(), CALSelectCoverActivity.class);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("page_index", m_pageview.getPageIndex());
                    intent.putExtra("FROM_CHANGE_LAYOUT", true);
                    getActivity().startActivityForResult(intent, 1006);
                    getActivity().overridePendingTransition(R.anim.slide_in_down,
                            R.anim.no_animation);
                } else {
                    //否则弹出布局选择
                    if (m_activity != null) {
                        m_activity.doPopupSelectPhotoPicker(layoutButton, m_pageview.getWDPage());
                    }
                }
            } else {
                //如果选择的是内页或其他非封面的页面
                updatePhotoLastLocation();
                CALPageViewSlotProvider.instance().InitPageViewProvider(m_pageview.getWDPage(), m_pageview.getPageIndex());
                m_pageview.doPopupSelectPhotoPicker(layoutButton);
            }
            setHideImageAndText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickDelete() {
        // Enters delete mode, then hides the arrows and hints.
        if (m_pageview == null) {
            Log.e(TAG, "onClickDelete--->m_pageview==null!");
            return;
        }
        //进入删除模式
        enterDeleteMode(true);
        //屏蔽底部箭头
        setHideImageAndText();
    }


    /**
     * Shows a popup menu to show or hide the logo on the rear cover.
     */
    @Override
    public void onClickLogo() {

        if (m_pageview == null) {
            Log.e(TAG, "onClickLogo--->m_pageview==null!");
            return;
        }

        final CALPage page = m_pageview.getWDPage();
        if (page == null) {
            Log.e(TAG, "onClickLogo--->page==null!");
            return;
        }

        // Offers to hide the logo when it is shown and to show it otherwise. The type is also
        // stored as the root's tag, which onCreateContextMenu reads.
        final CALConstants.MenuType type = (page.isLogoShown() ? CALConstants.MenuType.MENU_REAR_LOGO_HIDE
                : CALConstants.MenuType.MENU_REAR_LOGO_SHOW);
        m_rootView.setTag(type);

        View showMenuView;
        // Social books anchor the popup at the logo anchor, other books at the centre anchor.
        if(CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSocialBook()){
            showMenuView = getView().findViewById(R.id.logo_anchor_view);
        }else{
            showMenuView = getView().findViewById(R.id.logo_anchor_center_view);
        }
        if (showMenuView != null) {
            PopupMenu popup = new PopupMenu(getActivity(), showMenuView);
            popup.setGravity(Gravity.TOP | Gravity.START);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // The single item toggles the logo from the page's state at the moment of the
                    // click, after applying the back-cover settings. Returning false leaves the
                    // click unconsumed.
                    page.setBackCoverConfig(CALDeveloperPreferences.getBackCoverPreference());
                    m_pageview.doShowLogo(!page.isLogoShown());
                    return false;
                }
            });
            String text = CALConstants.MenuType.MENU_REAR_LOGO_SHOW == type ? CALFPLocalize.getString(R.string.TXT_MENU_SHOWLOGO)
                    : CALConstants.MenuType.MENU_REAR_LOGO_HIDE == type ? CALFPLocalize
                    .getString(R.string.TXT_MENU_HIDELOGO)
                    : CALConstants.MenuType.MENU_REAR_PROFILE_SHOW == type ? CALFPLocalize
                            .getString(R.string.EDIT_PAGE_MENU_TEXT_ADDPROFILEPHOTO)
                            : CALConstants.MenuType.MENU_REAR_PROFILE_HIDE == type ? CALFPLocalize
                                    .getString(R.string.EDIT_PAGE_MENU_TEXT_REMOVEPROFILEPHOTO)
                                    : "";
            popup.getMenu().add(text);
            popup.show();
        }
    }

    @Override
    public void onClickProfile() {

        if (m_pageview == null) {
            Log.e(TAG, "onClickProfile--->m_pageview==null!");
            return;
        }

        final CALPage page = m_pageview.getWDPage();
        if (page == null) {
            Log.e(TAG, "onClickProfile--->page==null!");
            return;
        }

        // Offers to hide the profile photo when shown, or to add one otherwise, anchored at the
        // profile anchor. Its item toggles from the state at click time.
        final CALConstants.MenuType type = (page.isProfilePhotoShown() ? CALConstants.MenuType.MENU_REAR_PROFILE_HIDE
                : CALConstants.MenuType.MENU_REAR_PROFILE_SHOW);
        m_rootView.setTag(type);

        View showMenuView = getView().findViewById(R.id.profile_anchor_view);
        if (showMenuView != null) {

            PopupMenu popup = new PopupMenu(getActivity(), showMenuView, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    m_pageview.doShowProfile(!page.isProfilePhotoShown());
                    return false;
                }
            });
            String text = CALConstants.MenuType.MENU_REAR_LOGO_SHOW == type ? CALFPLocalize.getString(R.string.TXT_MENU_SHOWLOGO)
                    : CALConstants.MenuType.MENU_REAR_LOGO_HIDE == type ? CALFPLocalize
                    .getString(R.string.TXT_MENU_HIDELOGO)
                    : CALConstants.MenuType.MENU_REAR_PROFILE_SHOW == type ? CALFPLocalize
                            .getString(R.string.EDIT_PAGE_MENU_TEXT_ADDPROFILEPHOTO)
                            : CALConstants.MenuType.MENU_REAR_PROFILE_HIDE == type ? CALFPLocalize
                                    .getString(R.string.EDIT_PAGE_MENU_TEXT_REMOVEPROFILEPHOTO)
                                    : "";
            popup.getMenu().add(text);
            popup.show();
        }
    }

    @Override
    public void onClickChangeShape() {
        if (null == m_pageview) {
            return;
        }
        // Opens the shape chooser for this page's index in the book; the result returns as request
        // 1006.
        Intent intent = new Intent(m_context, CALSelectShapeActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("page_index", CALPhotoBookManager.getInstance().getCurrentPhotoBook()
                    .getPageIndex(m_pageview.getWDPage()));
        intent.putExtra("jumptoeditpage", true);
        intent.putExtra("FROM_CHANGE_LAYOUT", true);
        m_context.startActivityForResult(intent, 1006);
        m_context.overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
    }

    //////////////////////////////////Modes//////////////////////////////////////////////

    //////////////////////////////EnterCoverColorMode///////////////////////////////////
    public void enterCoverColorMode(boolean bEnterColorMode) {

        // Enters or leaves background colour editing. Entering saves reset data, sets action type
        // 6 for inner pages or 5 for covers, shows the colour menu and makes any touch-down on the
        // content leave the mode. Leaving restores type 0, the edit menu and the default touch
        // listener, and clears the dirty flag.
        m_bCoverColorMode = bEnterColorMode;
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (bEnterColorMode) {

            // Keep the original data of a multi-slot front cover so it can be restored
            if (m_pageview != null && m_pageview.getPageType() == CALPage.PageType.CoverFront
                    && m_pageview.isMultiPhotoSlot()) {
                // Multi-slot front covers get a reset copy taken here.
                prepareOriginalDataForReset();
            }

            // remember original bg data for restore if necessary
            if (m_pageview != null)
                m_coverbg_original = m_pageview.getWDPage().getBgObj();

            // Logs the saved background's colour name.
            if (m_coverbg_original != null) {
                Log.i("ThemePatternColor", "WDEditPageFragment enterCoverColorMode : " + m_coverbg_original.getColorName());
            }
            if (m_pageview != null && m_pageview.getPageType() == CALPage.PageType.Page) {
                setActionType(6);
            } else {
                setActionType(5);
            }
            if (m_activity != null) {
                // Show color menu
                m_activity.showCoverColorMenu(true, m_pageview == null ? m_page_original
                        : m_pageview.getWDPage(), book != null && book.isSquare());
            }

            // Touching the content view leaves cover color mode
            mContentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Exit from cover color mode
                        enterCoverColorMode(false);
                    }
                    return false;
                }
            });

        } else {

            setActionType(0);

            if (m_activity != null) {
                // Hide color menu
                m_activity.showCoverColorMenu(false, m_pageview == null ? m_page_original
                        : m_pageview.getWDPage(), book != null && book.isSquare());
                if (m_pageview != null) {
                    m_activity.showEditMenu(true, m_pageview.getWDPage());
                }

                m_activity.setDirty(false);
            }

            // Restore the default touch listener
            if (mContentView != null)
                mContentView.setOnTouchListener(onTouchListener);
            if (m_pageview != null)
                m_pageview.invalidate();
        }

        // updateGesture enables touch in every case; the next step then turns touch off on the
        // page view while in the mode.
        updateGesture(!bEnterColorMode);

        if (m_pageview != null) {
            m_pageview.enableTouch(!bEnterColorMode);
        }

    }

    ////////////////////////////////////EnterEditPhotoMode //////////////////////////////////////////
    public void enterEditPhotoMode(boolean bEnterEditPhotoMode) {
        // Leaves colour mode first, and does nothing in delete mode. Entering takes a reset copy
        // for multi-slot front covers, sets action type 4, shows the photo menu and removes the
        // content's swipe listener so drags reach the photo. Leaving restores the listener and
        // turns long tap and swipe off. Both paths register this fragment for image changes and
        // lay the arrows out again.
        if (m_bCoverColorMode) {
            enterCoverColorMode(false);
        }
        if (m_bDeleteMode)
            return;

        m_bEditPhotoMode = bEnterEditPhotoMode;
        if (bEnterEditPhotoMode)
        {
            // Keep the original data of a multi-slot front cover so it can be restored
            if (m_pageview != null && m_pageview.getPageType() == CALPage.PageType.CoverFront
                    && m_pageview.isMultiPhotoSlot()) {
                prepareOriginalDataForReset();
            }

            setActionType(4);

            if (m_activity != null) {
                m_activity.showEditPhotoMenu(true);
            }
            mContentView.setOnTouchListener(null);

            if (m_pageview != null) {
                // All page-view gestures, including long tap and swipe, are on while editing
                // photos.
                m_pageview.enterCropOrientationMode();

                m_pageview.enableTouch(true);
                m_pageview.enablePhotoEdit(true);
                m_pageview.enableDoubleTap(true);
                m_pageview.enableLongTap(true);
                m_pageview.enableSwipe(true);

            }
            if (getImageTouchView() != null) {
                // Set callback
                getImageTouchView().setImageChangeListener(this);
            }

        } else {
            setActionType(0);

            if (m_activity != null) {
                m_activity.showEditPhotoMenu(false);
                if (m_pageview != null) {
                    m_activity.showEditMenu(true, m_pageview.getWDPage());
                }
            }
            // Restore the default touch listener
            mContentView.setOnTouchListener(onTouchListener);

            if (m_pageview != null) {
                // Leaves crop mode with long tap and swipe off, then redraws.
                m_pageview.exitCropOrientationMode();

                m_pageview.enableTouch(true);
                m_pageview.enablePhotoEdit(true);
                m_pageview.enableDoubleTap(true);
                m_pageview.enableLongTap(false);
                m_pageview.enableSwipe(false);

                m_pageview.invalidate();
            }

            if (getImageTouchView() != null) {
                // Set callback
                getImageTouchView().setImageChangeListener(this);
            }

        }

        updateOrientationLayout();
    }

    public boolean backFromEditPage(boolean isBackPressed) {
        // Closes the editor. Leaving by anything other than back records the page for undo. The
        // reset copy is refreshed, and the activity is told which page to show, −1 meaning the
        // starting page. A cover snapshot is saved last. Returns false when the activity or the
        // page view is missing.
        if (m_activity != null && m_pageview != null) {
            if (!isBackPressed) {
                CALUndoRedoManager.INSTANCE.bookHasChanged(getCurPageIndex());
            }
            prepareOriginalDataForReset();
            if(m_pageview.getPageIndex() == mInitPageIndex){
                m_activity.dismissEditPageFragment(-1);
            }else{
                m_activity.dismissEditPageFragment(m_pageview.getPageIndex());
            }

            CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
            if (book != null) {
                book.saveCoverSnapshotForSA(m_activity);
            }

            return true;
        }
        return false;
    }

    //////////////////// Delete Mode Begin////////////////////////////////////
    public void enterDeleteMode(boolean bEnterDeleteMode) {

        if (m_pageview == null) {
            Log.e(TAG, "enterDeleteMode: m_pageview == null");
            return;
        }

        // Delete mode: the bottom menu bar is disabled while in it and enabled when leaving.
        m_bDeleteMode = bEnterDeleteMode;
        if (m_activity != null)
            m_activity.enableBottomMenubar(m_pageview.getWDPage(), !bEnterDeleteMode);

        if (bEnterDeleteMode)
        {
            // Copy of the page for resetDeletePhotos.
            prepareOriginalDataForRestWhenDeleting();

            setActionType(2);

            // enable delete button if deleting a page
            CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
            // The bar is offered for covers, or for inner pages while the book has more than the
            // minimum page count.
            if (m_deletePageLayout != null
                    && (book.getInternalPageCount() > CALDeveloperPreferences
                            .pageMinNum() || m_pageview.getPageType() == CALPage.PageType.CoverFront
                            || m_pageview.getPageType() == CALPage.PageType.CoverRear)) {
                delete_height = CommonUtils.dipToPixels(AppInfo.getApplication(),
                        80.0F);
                m_deletePageLayout.setVisibility(View.VISIBLE);

                // if page is cover
                if (m_pageview != null
                        && (m_pageview.getPageType() == CALPage.PageType.CoverFront
                        || m_pageview.getPageType() == CALPage.PageType.CoverRear)) {
                    TextView title = (TextView) m_deletePageLayout
                            .findViewById(R.id.editpage_delete_title);
                    if (title != null)
                        title.setText(R.string.TXT_REMOVE_IMAGE);
                    // On covers the bar removes a photo, so multi-slot covers and covers with an
                    // empty slot hide it.
                    if (m_pageview.isMultiPhotoSlot() || !m_pageview.isAllPhotoSlotAdded()) {
                        delete_height = 0;
                        m_deletePageLayout.setVisibility(View.GONE);
                    }
                } else if (m_pageview != null && m_pageview.getPageType() == CALPage.PageType.Page) {
                    TextView title = (TextView) m_deletePageLayout
                            .findViewById(R.id.editpage_delete_title);
                    if (title != null)
                        title.setText(R.string.TXT_PAGE_REMOVE);

                    // Self-service books keep the page-removal bar but hide its title and icon.
                    if (book.isSelfServiceBook()) {
                        if (title != null)
                            title.setVisibility(View.INVISIBLE);
                        ImageView imageView = (ImageView) m_deletePageLayout
                                .findViewById(R.id.editpage_delete_imageview);
                        if (imageView != null)
                            imageView.setVisibility(View.INVISIBLE);
                    }
                }

                // A new listener is set on every entry and reads m_pageview at click time.
                m_deletePageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (m_pageview != null
                                && m_pageview.getPageType() == CALPage.PageType.Page) {
                            // Inner page: the page is removed from the book, the mode left, the
                            // activity notified, and the book saved and broadcast before the
                            // editor closes.
                            delete_height = 0;
                            m_deletePageLayout.setVisibility(View.GONE);
                            CALPhotoBookManager.getInstance().getCurrentPhotoBook()
                                    .removePage(m_pageview.getWDPage());

                            m_bDeleteMode = false;
                            enterDeleteMode(false);

                            try {
                                m_activity.notifyDataUpdated();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();
                            CALPhotoBookManager.getInstance().broadcastBookEdited();

                            m_activity.performBackPressedByDone();

                            m_activity.refreshActionBar(false);
                        } else if (m_pageview != null
                                && (m_pageview.getPageType() == CALPage.PageType.CoverFront
                                || m_pageview.getPageType() == CALPage.PageType.CoverRear)) {
                            // Covers: only the current photo slot's image is removed; the page
                            // stays.
                            CALPhotoSlot ps = m_pageview.getCurrentPhotoSlot();
                            m_pageview.removeImage(ps, null);
                        }
                    }
                });
            }

            if (m_pageview != null) {
                // While deleting, the page view shows no add buttons and no caption editing.
                m_pageview.setDeletePageMode(true);

                m_pageview.enableShowAdd(false);
                m_pageview.setCaptionEditable(false);
            }

            updateLayout();
            // Social rear covers get a different menu update; every other page gets seven false
            // flags.
            if (m_pageview != null){
                if(book.isSocialBook() && m_pageview.getPageType() == CALPage.PageType.CoverRear){
                    m_activity.updateEditMenu(m_pageview.getWDPage(), true, true);
                }else{
                    m_activity.updateEditMenu(m_pageview.getWDPage(), false, false, false, false, false, false, false);
                }
            }

        } else {

            // Leaving reverses the entry steps, hides the bar and rebuilds the layout and menus.
            setActionType(0);

            // hide delete button if canceling delete a page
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

    public boolean onBackPressed() {
        if (null != getActivity()) {
            // Back goes to an attached caption editor first. It may handle back itself; otherwise
            // it is closed here. Returns false when no editor is attached, so the caller handles
            // back.
            if (mEditCaptionFragment != null && mEditCaptionFragment.isAdded()) {
                if (mEditCaptionFragment.onBackPressed()) {
                    return true;
                }
                popEditCaptionFragment();
                return true;
            }
        }
        return false;
    }



    /**
     * Closes the inline caption editor and restores the page. The view then shows the book's front
     * cover or the view model's page. Touch and listeners come back, the keyboard is hidden and
     * the edit menu shown. Arrows and scrolling are reset in a task posted to the main thread.
     */
    public void popEditCaptionFragment() {
        // 退出编辑模式，恢复所有动作。
        if (getActivity() == null) {
            return;
        }
        if (this.m_pageview != null) {
            this.m_pageview.setIsEditingCaption(false);
        }
        if(mEditCaptionFragment != null){
            mEditCaptionFragment.hideCaptionMenu();
        }
        // Pops the editor added by onClickFont.
        getChildFragmentManager().popBackStack();

        if (mContainerEditCaptionMenu != null) {
            mContainerEditCaptionMenu.setVisibility(View.GONE);
        }

        // 后封面的题词为空时，清除题词并保存页面
        if (m_pageview.getWDPage().isCoverRear()) {
            CALPage tmpPage = mEditCaptionViewModel.getPage().getValue();
            if (tmpPage != null) {
                CALCaption dedicationCaption = tmpPage.getDedicationCaption();
                // An empty dedication is removed, hidden and saved.
                if (dedicationCaption != null && TextUtils.isEmpty(dedicationCaption.getContent())) {
                    tmpPage.setDedicationCaption(null);
                    tmpPage.setShowDediction(false);
                    tmpPage.doSave();
                }
            }
        }

        // The front cover is read again from the book. Other pages take the page the caption
        // editor worked on from the view model.
        if (m_pageview.getWDPage().isCoverFront()) {
            m_pageview.setWDPage(CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront());
        } else {
            CALPage temp = mEditCaptionViewModel.getPage().getValue();
            m_pageview.setWDPage(temp);
        }



        enterSpineAndTextEditMode(false);
        if (m_pageview != null) {
            m_pageview.forbidAllTouch(false);
            m_pageview.setPhotoBookListener( new CALEditPageFragment.WDPhotoBookListener() );
        }
        // 恢复骨页面的touch和监听
        if (isShowSpine(m_page_original)) {
            if (mFakePageView != null) {
                mFakePageView.forbidAllTouch(false);
                mFakePageView.setPhotoBookListener(new CALEditPageFragment.WDSpineListener());
                mFakePageView.refresh();
            }
        }

        if (m_pageview != null) {
            m_pageview.refresh();
        }

        CommonUtils.hideSoftKeyboard(getContext(), getActivity().getCurrentFocus());
        // show multiMenu
        m_activity.showEditMenu(true, this.m_pageview.getWDPage());
        AppInfo.getApplication().postInMainQuery(new Runnable() {
            @Override
            public void run() {
                CALEditPageFragment.this.updateOrientationLayout();
                if (mScrollView != null) {
                    mScrollView.setShouldScroll(false);
                }
            }
        });

    }

    /**
     * Caption mode removes the root's touch listener and the page view's click support; leaving
     * restores both. This listener goes on the root view, while other modes use the content view.
     */
    public void setCaptionMode(boolean bCaptionMode) {
        this.m_bCaptionMode = bCaptionMode;
        if (this.m_bCaptionMode) {
            this.m_rootView.setOnTouchListener(null);
            if (m_pageview != null) {
                m_pageview.removeOnClickSupport();

            }
        } else {
            this.m_rootView.setOnTouchListener(onTouchListener);
            if (m_pageview != null) {
                m_pageview.addGestureListener(true);
            }
        }
    }

    public void resetPhotoEdit() {
        // Discards edits. The saved copy replaces the page in the book, the book is saved, and the
        // layout rebuilds the views. Needs a copy from prepareOriginalDataForReset.
        if (m_page_original == null) {
            Log.e(TAG, "resetPhotoEdit--->m_page_original==null!");
            return;
        }
        Log.d(TAG, "resetPhotoEdit--->save!");
        if (this.m_pageview != null) {
            // The copy object itself goes into the book and becomes its current page.
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(m_page_original, this.m_pageview.getPageIndex());
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(m_page_original);
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();

            this.m_pageview.setWDPage(m_page_original);
            // Makes updatePageView build a fresh page view instead of reusing the old one.
            isEditReseted = true;

            //release m_pageview and re-create
            m_pageview = null;
            mFakePageView = null;
            updateLayout();
            Log.d(TAG, "resetPhotoEdit--->save!");
        }
    }

    public void savePhotoEdit() {
        if (this.m_pageview != null) {
            // Keeps edits: edit info and cached slot data are written into the page, and the view
            // is redrawn.
            this.m_pageview.saveEditInfoToPhoto();
            this.m_pageview.savePhotoSlotCache2Real();
            this.m_pageview.refresh();
            // A new reset copy is taken, so a later reset returns to this state.
            prepareOriginalDataForReset();
        }
    }

    @Override
    public void onBackgroundColorSelected(CALBackgroundBase bgColor) {
        // Applies a background choice. Covers set the book's cover background and mark it manually
        // set; inner pages set their own background and adapt caption colours. Captions,
        // rear-cover photo slots and the background are then repainted.
        if(m_activity == null || CALPhotoBookManager.getInstance().getCurrentPhotoBook() == null){
            return ;
        }

        CALPage rootPage = null;

        if (this.m_pageview != null) {
            rootPage = this.m_pageview.getWDPage();
        }

            CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        Log.i("ThemePatternColor", "WDEditPageFragment onBackgroundColorSelected : " + bgColor.getColorName());
        // A theme chosen for an inner page opens the theme pattern menu instead of being applied.
        if ((rootPage != null) && (rootPage.getPageType() == PageType.Page) && (bgColor instanceof  CALBackgroundTheme)) {
            m_activity.showPageThemePatternMenuView(true, rootPage, book.isSquare(), (CALBackgroundTheme) bgColor);
            return ;
        }

        // Any background applied marks the book dirty and broadcasts the edit.
        m_activity.setDirty(true);
        CALPhotoBookManager.getInstance().broadcastBookEdited();

        mSelectedBgColor = bgColor;

        if (book != null) {
            if (this.m_pageview != null && this.m_pageview.getWDPage() != null) {
                    if (rootPage.getPageType() == PageType.CoverFront || rootPage.getPageType() == PageType.CoverRear) {
                        CALPhotoBookManager.getInstance().getCurrentPhotoBook().setBgColorCoverManuallySet(true);
                        CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCoverBg(bgColor);
                    } else if (rootPage.getPageType() == PageType.Page) {
                        rootPage.setPageBg(bgColor);
                        rootPage.setBgManuallySet(true);
                        rootPage.adjustCaptionColorsAccodingBg();
                    }

                // 刷新所有caption的颜色
                for (CALCaption caption : rootPage.getAllCaptions()) {
                    this.m_pageview.refreshSlotPartially(caption.getSlotName());
                }
                // 后封面刷新照片slot
                if (rootPage.getPageType() == PageType.CoverRear) {
                    if (rootPage.getPhotoSlotList() == null || rootPage.getPhotoSlotList().isEmpty()) {
                        //没有照片slot，不需要刷新
                    } else {
                        for (CALPhotoSlot pslot : rootPage.getPhotoSlotList()) {
                            this.m_pageview.refreshSlotPartially(pslot.pslotName);
                        }
                    }
                }
                this.m_pageview.refreshBackGroundColorPartially();
            }
            // A cover's spine view gets the same background and is redrawn.
            if (rootPage != null && rootPage.isCover()) {
                if (mFakePageView != null) {
                    if (mFakePageView.getWDPage() != null) {
                        mFakePageView.getWDPage().setPageBg(bgColor);
                    }
                    mFakePageView.refresh();
                }
            }
        }
    }

    public void resetCoverColor() {
        if (m_page_original != null) {
            // Applies the background saved when colour mode began, then resets the page from the
            // saved copy, and clears the dirty flag last.
            Log.i("ThemePatternColor", "resetCoverColor enterCoverColorMode : " + m_coverbg_original.getColorName());
            onBackgroundColorSelected(m_coverbg_original);
        }
        resetPhotoEdit();
        setDirty(false);
    }

    public void resetPagerColor() {
        // Same background restore as resetCoverColor, without the page reset.
        if (m_page_original != null) {
            onBackgroundColorSelected(m_coverbg_original);
        }
        setDirty(false);
    }
    public PageType getPageType() {
        // Needs a page view; falls back to Page when the view has no page.
        CALPage tempPage = m_pageview.getWDPage();
        if (tempPage != null) {
            return tempPage.getPageType();
        }
        return PageType.Page;
    }

    public void saveCoverColor() {
        // Redraws and takes a new reset copy, so the chosen colour is kept.
        if (this.m_pageview != null) {
            this.m_pageview.refresh();
            prepareOriginalDataForReset();
        }
    }

    public void resetDeletePhotos() {
        if (this.m_pageview != null) {

            // Puts back the page copied when delete mode began and saves the book. isEditReseted
            // is not set, so the centre container's existing view may be reused by the relayout.
            // The after-delete dirty flag is then cleared.
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(m_deleting_original_page, this.m_pageview.getPageIndex());
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(m_deleting_original_page);
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();

            this.m_pageview.setWDPage(m_deleting_original_page);

            //release m_pageview and re-create
            m_pageview = null;
            mFakePageView = null;
            updateLayout();
        }
        setDirtyAfterDelete(false);


    }

    public void saveDeletePhotos() {
        // Deletions stay in the page; only a redraw is needed.
        if (this.m_pageview != null) {
            this.m_pageview.refresh();
        }
    }

    //在重置页面时，用到原始数据。要重置时直接应用，所以存一份原数据
    private void prepareOriginalDataForReset() {
        if (m_pageview == null) {
            Log.e(TAG, "prepareOriginalDataForReset: m_pageview == null");
            return;
        }
        // Stores the result of the page's copy() together with the page index, which
        // updatePageViewDataAndListener compares against.
        this.m_page_original = m_pageview.getWDPage().copy();
        this.m_page_original_index = m_pageview.getPageIndex();
    }

    private void prepareOriginalDataForRestWhenDeleting() {
        if (m_pageview == null) {
            Log.e(TAG, "prepareOriginalDataForRestWhenDeleting: " + "pageview == null");
            return;
        }
        // Copy used by resetDeletePhotos.
        m_deleting_original_page = m_pageview.getWDPage().copy();
    }

    /**
     * 弹窗选取照片
     * @param tempPage 当前被edit的page
     */
    public void doPopupSelectPhotoPicker(final CALPage tempPage) {

        // Picker listener for a cover photo. The chosen photo is added to the book for this page
        // and the cover chooser opens with it as request 1006. Inner pages reject files larger
        // than 50 × 1024 × 1024 = 52,428,800 bytes with a dialog, while covers use the cover rule.
        // An empty size counts as 0.
        final SelectPhotoPicker.SelectPhotoPickerListener listener = new SelectPhotoPicker.SelectPhotoPickerListener() {
            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customInfo) {
                if (tempPage.getPageType() != PageType.CoverFront && tempPage.getPageType() != PageType.CoverRear) {

                    Long lSize = 0L;
                    if (!TextUtils.isEmpty(photo.size)) {
                        lSize = Long.valueOf(photo.size);
                    }
                    if (lSize > 50 * 1024 * 1024) {
                        SelectPhotoPicker.PhotoWillSelectReturnType dialogType = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                        String message = CALFPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO);
                        dialogType.setDialog(CALFPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE), message);
                        return dialogType;
                    }

                    return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
                }
                return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
            }

            @Override
            public void photoSelected(final String path, final Photo photo, Album album, WDFaceResult wdFaceResult) {
                CALPhoto photoDest = new CALPhoto();
                photoDest.setParent(tempPage);
                photoDest.setUseFaceInfo(true);
                // The book registers the photo for the slot and returns the item whose id the new
                // photo keeps.
                String itemID = tempPage.getParent().addPhotoForPhotoSlot(photoDest, path, photo).getItemID();
                photoDest.setItemID(itemID);
                // Face detection results are stored with the picked photo.
                CALPBFaceDetectController.getInstance().saveFacesDataToPhotoItem(wdFaceResult, photo);
                if (getActivity() == null) {
                    Log.e(TAG, "photoSelected: activity == null");
                    return;
                }
                Intent intent = new Intent(getActivity(), CALSelectCoverActivity.class);

                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("page_index", m_pageview.getPageIndex());
                intent.putExtra("layoutmode", tempPage.getLayout().getValue());
                intent.putExtra("photo", photoDest);

                getActivity().startActivityForResult(intent, 1006);

                getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);

            }

            @Override
            public void photoUnselected(Photo photo) {

            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {


                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public boolean enterMultiTilesWorkflow() {
                return false;
            }

            @Override
            public void pickerDismissed(Context context) {

            }

            @Override
            public void pickerCancelled() {

            }

            @Override
            public HashMap<String, String> getDialogMessages() {
                return null;
            }

            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int count) {
                return null;
            }

            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {

            }

            @Override
            public void ProcessingNextOperation(Fragment fragment) {

            }

            @Override
            public void showSaveOrderDialog(Activity activity) {

            }

            @Override
            public ArrayList<String> getPreviewList() {

                // Distinct, non-empty photo ids of the page, in page order, for the picker's
                // preview list.
                CALPage showPage = tempPage.copy();

                List<CALPhotoItem> photoItemList = showPage.getAllPhotoItems();
                ArrayList<String> guidlist = new ArrayList<String>();
                for (int i = 0; i < photoItemList.size(); i++)
                {
                    CALPhotoItem tempitem = photoItemList.get(i);
                    tempitem.getSource();
                    String guid = tempitem.getPhotoId();
                    if (TextUtils.isEmpty(guid) || guidlist.contains(guid))
                    {
                        continue;
                    }
                    guidlist.add(guid);
                }
                return guidlist;
            }

        };

        SelectPhotoPicker.show(getContext(), true, null, null, listener);
    }

    /** 准备给编辑文字传递的相关参数，主要是pageview的宽高 */
    private void preparePageViewSizeForTextEditor(Intent intent) {
        // The first call stores the page view's measured size in persistent data. Later calls, now
        // or in later runs, pass the stored size instead, so the editor always gets the size first
        // measured. A stored value of 0 or less counts as unset.
        if (CALPersistData.instance().getInt("pageview_width_for_texteditor", 0) <= 0) {
            intent.putExtra("page_width", m_pageview.getWidth());
            CALPersistData.instance().putInt("pageview_width_for_texteditor", m_pageview.getWidth());
        } else {
            intent.putExtra("page_width", CALPersistData.instance().getInt("pageview_width_for_texteditor", 0));
        }

        if (CALPersistData.instance().getInt("pageview_height_for_texteditor", 0) <= 0) {
            intent.putExtra("page_height", m_pageview.getHeight());
            CALPersistData.instance().putInt("pageview_height_for_texteditor", m_pageview.getHeight());
        } else {
            intent.putExtra("page_height", CALPersistData.instance().getInt("pageview_height_for_texteditor", 0));
        }
    }



    /**
     * The argument is not read; the ratio is the dimension helper's value for the current book.
     */
    private float getPageRatio(String pageth) {
        return CALDimensionHelper.getInstance().getCurrentBookPageRatio();
    }

    /**
     * 是否显示骨（当前总是不显示）
     */
    private boolean isShowSpine(CALPage pageAfter) {
        if (pageAfter != null) {
            pageAfter.getPageType();
        }
        return false;
    }

    /**
     * True while the caption fragment is attached or being opened.
     */
    private boolean isEditingCaption() {
        return ( mEditCaptionFragment != null && mEditCaptionFragment.isAdded() ) || isChangingToEditCatpion;
    }

    /**
     * 设置骨和两个封面的文字编辑模式
     */
    private void enterSpineAndTextEditMode(boolean singleEdit) {
        // Clears text focus borders. On a front cover that shows a spine, both views are cleared
        // when singleEdit is false; on a rear cover the page view is cleared.
        if (m_pageview == null) {
            Log.e(TAG, "enterSpineAndTextEditMode---> m_pageview == null!");
            return;
        }

        if (m_pageview.getWDPage().isCoverFront() && isShowSpine(m_pageview.getWDPage())) {

            if (!singleEdit) {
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
     * 设置骨和封面文字的焦点边框
     *
     * @param slotName
     *            当前编辑的文字slotName
     */
    private void setSpineAndTextFocusBorder(String slotName) {
        // Moves the focus border to slotName; empty names are ignored. On spine covers the spine
        // slot marks the spine view, and other caption or sentiment slots mark the page. On rear
        // covers only the dedication gets a border.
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
                // A name that is neither a caption nor a sentiment slot leaves the borders
                // unchanged.
                if (m_pageview.getCaptionSlotBySlotName(slotName) == null) {
                    Log.e(TAG, "setSpineAndTextFocusBorder--->captionSlot == null!");
                    CALGraphicSlot slot = m_pageview.getWDPage().getSentimentSlot(slotName);
                    Log.e(TAG, "setSpineAndTextFocusBorder--->sentimentSlot == null!");
                    if(slot == null){
                        return;
                    }

                }
                mFakePageView.refreshTextFocusBorderPartially(null);
                m_pageview.refreshTextFocusBorderPartially(slotName);
            }


        } else if (m_pageview.getWDPage().isCoverRear()) {
            if (TextUtils.equals("dedication",slotName)) {
                m_pageview.refreshTextFocusBorderPartially(slotName);
            }
        }
    }



    /**
     * Parameters for opening the editor on a page. reset() calls startPos.setEmpty(), so startPos
     * must be set before reset() is used.
     */
    public static class WDParamPageViewInfo {
        public int pageIndex;
        public Rect startPos;
        public boolean jumpToEditCaption = false;
        public String autoShowSlotName = null;

        public void reset() {
            this.pageIndex = 0;
            this.startPos.setEmpty();
            this.jumpToEditCaption = false;
            this.autoShowSlotName = null;
        }
    }

    /**
     * Size of the shown page view, else the book's default page size, else null.
     */
    public SizeF getPageSize(CALPhotoBook photoBook){
        if(null != m_pageview){
            return new SizeF(m_pageview.getPageWidth(),m_pageview.getPageHeight());
        } else if(null != photoBook){
            return photoBook.getDefaultPageSize();
        }
        return null;
    }

    @Override
    public void onPageLayoutDeleted(ArrayList<CALPage> deletedPages) {

    }

    private class RootViewSizeChangedObserver implements CALDeskRootView.RootSizeChangedObserver{
        @Override
        public void onSizeChanged(int w,int h,int oldw,int oldh) {
            // Size changes are ignored while the fragment is paused.
            if (isFragmentPaused == true){
                return;
            }

            // Places the anchors again and refreshes the orientation. A full layout and a refresh
            // of the view showing the provider's last page are then posted; both run after this
            // callback returns, in that order.
            setLogoAndProfileAnchorView(m_rootView);
            isLandscape = isLandscape();

            new Handler().post(new Runnable(){
                @Override
                public void run() {
                    updateLayout();
                }
            });
            new Handler().post(new Runnable(){
                @Override
                public void run() {
                    // only the last page needs a refresh after a resize
                    if (m_pageview != null && m_pageview.getPageIndex() == m_viewProvider.getPageCount() -1)
                        m_pageview.refresh();
                }
            });
        }
    }

    /**
     * Receives touches from the main page view. Taps pick photos or layouts, caption and sentiment
     * clicks open the text editor, double taps open the easier editor or toggle zoom, and book
     * changes trigger a relayout.
     */
    private class WDPhotoBookListener implements ICALPhotoBookListener {

        @Override
        public void onPageLongPressed(CALPageView pagview,View imageView) {
            // A long press opens the photo picker for the pressed slot; a null view is ignored.
            CALImageTouchView selectedImageView = (CALImageTouchView)imageView;
            if(null != selectedImageView){
                pagview.doPopupSelectPhotoPicker(selectedImageView);
            }
        }

        @Override
        public void onPageClicked(CALPageView pageView, View imageView, boolean isHandwrittingCaption, boolean isTap) {

            // Slot name of the tapped image view, from its tag.
            String ImageTouchTag = null;
            CALImageTouchView selectedImageView = (CALImageTouchView)imageView;
            if(selectedImageView != null){
                ImageTouchTag = (String)selectedImageView.getTag();
            }

            if (pageView.getWDPage().getLayoutTemplate() != null && !pageView.getWDPage().getLayoutTemplate().isTextOnlyTemplate()){
                // Acts only when the tap hits an empty spot: a single-slot page for which
                // isSlotAdd() holds, or a multi-slot page whose tapped slot has no photo. Delete
                // mode and a missing page view stop it.
                if ((!pageView.isMultiPhotoSlot() && pageView.isSlotAdd()) || (pageView.isMultiPhotoSlot() && pageView.getWDPage().getPhoto(ImageTouchTag) == null)) {
                    if (!pageView.isDeletePageMode() && m_pageview != null) {
                        if (m_pageview.getPageType() == CALPage.PageType.CoverFront) {
                            // Front cover: a plain tap on an empty slot of a multi-slot cover
                            // opens the picker. Otherwise the layout chooser opens when the page
                            // is empty, the tap came from a handwriting caption, or it was a tap.
                            if (pageView.isMultiPhotoSlot() && pageView.getWDPage().getPhoto(ImageTouchTag) == null && !isHandwrittingCaption && isTap){
                                pageView.doPopupSelectPhotoPicker((CALImageTouchView) imageView);
                            }else if (pageView.getWDPage().getLayoutTemplate().isTextOnlyTemplate()){
                                pickPhotosForCover(imageView, pageView.getWDPage());
                            } else {
                                if(!pageView.getWDPage().hasPhotoOrCaptionAdded() || isHandwrittingCaption || isTap){
                                        _onClickLayout(false,imageView);
                                }
                            }
                        }
                        else if (m_pageview.getPageType() == CALPage.PageType.CoverRear) {
                            // Social books ignore these taps on the rear cover; other books follow
                            // the front-cover rules.
                            if (!isSocialBook()) {

                                if (pageView.isMultiPhotoSlot() && pageView.getWDPage().getPhoto(ImageTouchTag) == null && !isHandwrittingCaption && isTap){
                                    pageView.doPopupSelectPhotoPicker((CALImageTouchView)imageView);
                                }else if (pageView.getWDPage().getLayoutTemplate().isTextOnlyTemplate()){
                                    pickPhotosForCover(imageView, pageView.getWDPage());
                                } else {
                                        if(!pageView.getWDPage().hasPhotoOrCaptionAdded() || isHandwrittingCaption || isTap){
                                            _onClickLayout(false,imageView);
                                        }
                                }
                            }
                        }
                        else if (m_pageview.getPageType() == CALPage.PageType.Page) {
                            // Inner pages react only to taps: a filled slot reopens the picker,
                            // and an empty one opens the layout chooser.
                            if(isTap == true){
                                if(m_pageview.isSelectedPhotoSlotAdded(ImageTouchTag)) {
                                    pageView.doPopupSelectPhotoPicker((CALImageTouchView) imageView);
                                }else{
                                    _onClickLayout(false,imageView);
                                }
                            }
                        }
                    }
                } else {
                    int actionType = m_ActionType;
                }
            }
        }

        @Override
        public boolean onCaptionClicked(CALPageView pageView, View view, CALCaptionSlot slot){
            // On a front cover both views are locked before the editor opens. When m_pageview is
            // unset, the clicked view takes its place. The click always counts as handled.
            if (m_pageview != null && m_pageview.getWDPage().isCoverFront()) {
                m_pageview.forbidAllTouch(true);
            }
            if (mFakePageView != null && m_pageview != null && m_pageview.getWDPage().isCoverFront()) {
                mFakePageView.forbidAllTouch(true);
            }

            if (null == m_pageview) {
                m_pageview = pageView;
            }

            if (getActivity() == null) {
                return true;
            }
            onClickFont(slot.pslotName);

            return true;
        }

        @Override
        public boolean onSentimentClicked(CALPageView pagview, View view, CALGraphicSlot slot) {
            // Sentiment clicks open the editor on the graphic slot unless one is already open.
            if (!isEditingCaption()) {
                onClickFont(slot.gslotName);
            }
            return true;
        }

        @Override
        public boolean onShowMaximumWarningDialog(CALPageView pagview) {
            return false;
        }

        @Override
        public void onPhotoBookChanged(int index) {
            // Makes index current, relays out and notifies the activity.
            m_indexAfterSwipe = index;
            updateLayout();
            if(m_activity != null)
                m_activity.notifyDataUpdated();
            // In delete mode the editor saves and closes for covers, or when the book is at its
            // minimum page count and the page is now empty.
            if (getDeleteMode()) {
                int pageCount = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount();
                if (((null != m_pageview) && (m_pageview.getPageType() == CALPage.PageType.CoverFront
                        || m_pageview.getPageType() == CALPage.PageType.CoverRear))
                        || ((pageCount <= CALDeveloperPreferences.pageMinNum() && null != m_pageview) && !m_pageview.getWDPage().hasPhotoOrCaptionAdded()) ) {

                    CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();
                    m_activity.performBackPressedByDone();
                    refreshHomeIcon(null);
                }
            }
        }

        @Override
        public void onShowMenuItems(CALPageView pagview, View contextView, List<CALConstants.MenuType> menuItems) {
        }

        @Override
        public void onPageDoubleClicked(CALPageView pageview, View contextView) {
            // action type 4 opens the selected photo in the easier editor
            if (m_ActionType == 4) {
                // Action type 4 needs the tapped image view and a filled slot. Its photo then
                // opens in the easier editor with the same extras as onClickCrop.
                if(contextView == null){
                    Log.e(TAG, "onPageDoubleClicked--->imageView==null!");
                    return;
                }
                CALImageTouchView imageView = (CALImageTouchView)contextView;
                String slotName = null;
                if(imageView != null){
                    slotName = (String)imageView.getTag();
                }
                if (null == m_pageview) {
                    m_pageview = pageview;
                }
                if(m_pageview.isSelectedPhotoSlotAdded(slotName) == false){
                    Log.e(TAG, "onPageDoubleClicked--->isSelectedPhotoSlotAdded==false!");
                    return;
                }
                Intent intent = new Intent(getActivity(),CALEditEasierActivity.class);
                intent.putExtra("page_index",m_pageview.getPageIndex());
                intent.putExtra("slot_name", slotName);
                intent.putExtra("imageview_width", imageView.getWidth());
                intent.putExtra("imageview_height", imageView.getHeight());
                intent.putExtra("pageview_width",m_pageview.getPageWidth());
                intent.putExtra("pageview_height",m_pageview.getPageHeight());
                intent.putExtra("photo", pageview.getWDPage().getPhoto(slotName));
                intent.putExtra("bleeding",m_pageview.generateBleeding(slotName));
                getActivity().startActivityForResult(intent,CALConstants.REQUEST_CODE_EASIER_EDITING);
                getActivity().overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
                return;
            }
            else {
                // Outside action type 4 a double tap toggles enlarge or shrink and marks the book
                // dirty. Multi-slot front covers and pages in mask mode are skipped.
                if (pageview.getPageType() == CALPage.PageType.CoverFront && pageview.isMultiPhotoSlot()) {
                    Log.e(TAG, "onPageDoubleClicked--->return by multislot cover!");
                    return ;
                }

                if(null != m_pageview && null != m_pageview.getWDPage() && m_pageview.getWDPage().isMaskMode()){
                    Log.e(TAG, "onPageDoubleClicked: page is mask mode, need not shrink or enlarge");
                    return;
                }
                pageview.doEnlargeShrink();
                setDirty(true);
            }
        }

        @Override
        public void setDirty(boolean isChanged) {
            // Forwards the page view's dirty flag to the activity.
            CALEditPageFragment.this.setDirty(isChanged);
        }

        @Override
        public void onPageChanged(CALPageView pageview) {
            // Resets the activity's edit menu for the changed page.
            if(m_activity != null)
                m_activity.resetEditMenu(pageview.getWDPage());
        }

        @Override
        public void onPageLeftSwipe(CALPageView pageview) {
        }

        @Override
        public void onPageRightSwipe(CALPageView pageview) {
        }

        @Override
        public void onPhotoSlotImageDeleted(CALPageView pageview,View imageView) {
            // An image removed from a slot sets the after-delete dirty flag, which
            // resetDeletePhotos clears.
            CALEditPageFragment.this.setDirtyAfterDelete(true);
        }
    }

    /**
     * Listener for the spine view. Every click opens the spine caption editor unless one is open;
     * all other events are ignored or return false.
     */
    private class WDSpineListener implements ICALPhotoBookListener{

        @Override
        public void onPageLongPressed(CALPageView pagview,View imageView) {
        }

        @Override
        public void onPageClicked(CALPageView pageView, View imageView, boolean isHandwrittingCaption, boolean isTap) {

            Log.d(TAG, "WDSpineListener--->onPageClicked--->onSpineClicked!");
                if (!isEditingCaption()) {
                    onClickFont("spine_slot");
                }

        }

        @Override
        public void onPageLeftSwipe(CALPageView pageview) {

        }

        @Override
        public void onPageRightSwipe(CALPageView pageview) {
        }

        @Override
        public void onPhotoSlotImageDeleted(CALPageView pageview,View imageView) {

        }

        @Override
        public void setDirty(boolean isChanged) {
        }

        @Override
        public boolean onCaptionClicked(CALPageView pagview,View imageView, CALCaptionSlot slot){
            return false;
        }

        @Override
        public void onPageChanged(CALPageView pageview) {
        }

        @Override
        public boolean onSentimentClicked(CALPageView pagview, View imageView, CALGraphicSlot slot) {
            return false;
        }

        @Override
        public boolean onShowMaximumWarningDialog(CALPageView pagview) {
            return false;
        }

        @Override
        public void onPhotoBookChanged(int index) {

        }

        @Override
        public void onShowMenuItems(CALPageView pagview, View contextView, List<CALConstants.MenuType> menuItems) {

        }

        @Override
        public void onPageDoubleClicked(CALPageView pageview, View contextView) {

        }
    }}

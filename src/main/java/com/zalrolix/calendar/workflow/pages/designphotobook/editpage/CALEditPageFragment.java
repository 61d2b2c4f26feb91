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

@SuppressWarnings("deprecation")
public class CALEditPageFragment extends CALPageBaseFragment implements CALBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, CALLayoutMenuTabView.OnLayoutChangedListener,
        CALEditPhotoMenuView.OnPhotoEditListener, CALImageTouchView.ImageChangedListener
{
    public static final String WD_EDIT_PAGE_FRAGMENT   = "WDEditPageFragment";
    public static final int    ACTIONTYPE_NORMAL       = 0;
    public static final int    ACTIONTYPE_FONT         = 1;
    public static final int    ACTIONTYPE_DELETE       = 2;
    public static final int    ACTIONTYPE_LAYOUT       = 3;
    public static final int    ACTIONTYPE_EDITPHOTO    = 4;
    public static final int    ACTIONTYPE_COVER_BGCOLOR = 5;
    public static final int    ACTIONTYPE_PAGE_PATTERN  = 6;

    public static final String TAG                  = "CALEditPageFragment";

    /**
     * Converted once when the class loads.
     */
    static final int EDIT_CAPTION_TOP_MARGIN = CALUtils.dipToPixels(15);
    public static float PAGE_TOP_MARGIN_RATIO_PORTRAIT = 0.0456621f;

    private CALPageViewProvider m_viewProvider;
    private CALPageView m_pageview;
    private CALPage m_page_original;
    private final float editBGRatioHorizontal = 1.0299625f;
    private final float editBGRatioVertical = 1.0425f;

    /**
     * Reference sizes of the edit background and the page inside it. 550 / 534 = 1.0299625 and 417
     * / 400 = 1.0425, the values of editBGRatioHorizontal and editBGRatioVertical.
     */
    private static final float editBackground_width                  = 550;
    private static final float editBackground_height                 = 417;
    private static final float editBackgroundPageViewSize_width      = 534;
    private static final float editBackgroundPageViewSize_height     = 400;

    private CALBackgroundBase m_coverbg_original;

    private boolean isLandscape = false;
    private int heightStatusBar = 0;

    private float content_width;
    private float content_height;
    private float rootview_width;
    private float rootview_height;
    private float delete_height;
    private float page_width;
    private float page_height;
    private float margin_top;
    private float margin_top_bg;
    private float delete_height_vertical;

    private LinearLayout mArrowPortrait;
    private ImageView horizontal_left_arrow;
    private ImageView horizontal_right_arrow;
    private ImageView m_previous;
    private ImageView m_next;
    private RelativeLayout mArrowLand;

    private CALDeskRootView m_rootView;
    private CALDeskRootView mContentView;

    private FrameLayout mCenterPageViewContainer;
    private FrameLayout mCenterSpineViewContainer;

    private FrameLayout mGammaPageViewContainer;
    private FrameLayout mAlphaPageViewContainer;

    private FrameLayout mGammaSpineViewContainer;
    private FrameLayout mAlphaSpineViewContainer;

    private FrameLayout mBackgroundViewContainer = null;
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

    private ImageView mAnimationView;

    private CALPageView mFakePageView;
    private int m_page_original_index = -1;

    private ViewTreeObserver.OnGlobalLayoutListener mDeletePageObserver;
    private LinearLayout m_deletePageLayout;

    private CALPage m_deleting_original_page;
    private boolean m_bDeleteMode = false;
    private boolean m_bCaptionMode = false;
    private boolean m_bEditPhotoMode = false;
    private boolean m_bCoverColorMode = false;

    private int mInitPageIndex = -1;
    private int m_indexAfterSwipe = -1; // conside page dragging

    private boolean m_isZoomIn = false;

    private GestureDetector detector;
    private CALEditPageScrollView mScrollView;
    private View.OnTouchListener onTouchListener;

    private FrameLayout mEditCaptionContainer;
    private FrameLayout mContainerEditCaptionMenu;
    private CALEditCaptionFragment mEditCaptionFragment;
    private CALEditCaptionViewModel mEditCaptionViewModel;

    private boolean autoShowEditCaption = false;
    private String autoShowSlotName = null;
    private boolean isChangingToEditCatpion = false;

    private int[] marginIndexs = new int[]{-1, 0, 1};
    private boolean tempCoverUploaded = false;
    private Handler mHandler_Swipe = new Handler();

    float zoom_pivot_x = 0.0f;
    float zoom_pivot_y = 0.0f;
    float zoom_scale_value = 1.0f;
    float zoom_translation_y = 0.0f;

    private boolean isEditReseted = false;

    private View.OnClickListener spineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "onSpineClicked!");
            // A spine tap opens caption editing for "spine_slot" unless a caption is already being
            // edited.
            if (!isEditingCaption()) {
                onClickFont("spine_slot");
            }
        }
    };

    public CALEditPageFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getArguments() != null) {
            // default is false
            autoShowEditCaption = getArguments().getBoolean("auto_show_edit_caption");
            autoShowSlotName = getArguments().getString("auto_show_slot_name", null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The index is saved only while a page view exists; onCreate reads it back under the same
        // key.
        if (m_pageview != null) {
            savedInstanceState.putInt("page_index", m_pageview.getPageIndex());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // The view model exists only under CALDesignPhotoBookActivity; elsewhere
        // mEditCaptionViewModel stays null and the later null check skips the page setup.
        if (getActivity() instanceof CALDesignPhotoBookActivity) {
            mEditCaptionViewModel = new ViewModelProvider(getActivity()).get(CALEditCaptionViewModel.class);
            // Clears earlier registrations before the observers below are added again, since they
            // are bound to the activity rather than this fragment.
            mEditCaptionViewModel.removeAllObservers(getActivity());
            // observe edit caption fragment height changes
            mEditCaptionViewModel.getEditCaptionFragmentHeight().observe(getActivity(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer newHeight) {
                    if (mEditCaptionContainer != null && mEditCaptionFragment != null && getActivity() != null) {

                        View currentFocus = getActivity().getCurrentFocus();
                        if (currentFocus instanceof EditText) {
                            View focusView;
                            // For the spine editor, the scroll target is tv_spine_desc from the
                            // same root; if that view is absent, the editor itself is used.
                            if (currentFocus instanceof CALSpineEditText) {
                                focusView = currentFocus.getRootView().findViewById(R.id.tv_spine_desc);
                                if (focusView == null) {
                                    focusView = currentFocus;
                                }
                            } else {
                                focusView = currentFocus;
                            }

                            Rect rect = new Rect();

                            // offsetDescendantRectToMyCoords throws IllegalArgumentException when
                            // focusView is not a descendant of mContentView; the rect then stays
                            // empty, so its top counts as 0 in the scroll target.
                            try {
                                mContentView.offsetDescendantRectToMyCoords(focusView, rect);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // An EditText scrolls its own text, so its scrollY is added to keep
                            // the visible line, not the view's top, above the menu.
                            int textViewMarginBottom = 0;
                            if (focusView instanceof EditText) {
                                textViewMarginBottom = focusView.getScrollY();
                            }

                            // scroll so the focused text stays above the edit menu and keyboard
                            if (mScrollView != null) {
                                // Worked example: the focused view's top at 900 in content
                                // coordinates, its height 100, inner scroll 0, menu 200, keyboard
                                // 700 and root height 1600 give a scroll target of 900 + 100 + 0 +
                                // 200 + 700 - 1600 = 300.
                                mScrollView.scrollTo(0, rect.top + focusView.getHeight() + textViewMarginBottom
                                        + mEditCaptionFragment.getMenuContainerHeight() + mEditCaptionFragment.getKeyboardHeight()
                                        - m_rootView.getHeight());
                            }
                        }

                        //layout the edit menu
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mContainerEditCaptionMenu.getLayoutParams();
                        // The menu's bottom margin equals the keyboard height, so the menu sits
                        // directly on top of the keyboard; 0 puts it at the bottom.
                        layoutParams.bottomMargin = mEditCaptionFragment.getKeyboardHeight();
                        mContainerEditCaptionMenu.setLayoutParams(layoutParams);

                        updateEditCaptionMargin();
                    }
                }
            });
            // refresh captions when they are updated
            mEditCaptionViewModel.getCaptionUpdated().observe(getActivity(), new Observer<Void>() {
                @Override
                public void onChanged(Void result) {
                    if (m_pageview != null && m_pageview.getWDPage() != null) {
                        // Each caption slot is refreshed by name; the dedication has its own slot
                        // and is refreshed only when present, then graphics are redrawn once.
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
            mEditCaptionViewModel.getSpineCaptionUpdated().observe(getActivity(), new Observer<Void>() {
                @Override
                public void onChanged(Void result) {
                    if (mFakePageView != null) {
                        mFakePageView.refresh();
                    }
                }
            });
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
                    popEditCaptionFragment();
                }
            });
            mEditCaptionViewModel.getKeyboardActionDoneEvent().observe(getActivity(), new Observer<Void>() {
                @Override
                public void onChanged(Void aVoid) {
                    if (mScrollView != null) {
                        // Finishing with the keyboard returns the page to the top.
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

        // Precedence is default 0, then the arguments, then the saved state, so a restored index
        // wins. For example, arguments 3 and saved 5 give 5. Negative values in either source are
        // ignored.
        int initIndex = 0;
        if (getArguments() != null && getArguments().getInt("page_index", -1) > -1) {
            initIndex = getArguments().getInt("page_index");
        }

        if (savedInstanceState != null && savedInstanceState.getInt("page_index", -1) > -1) {
            initIndex = savedInstanceState.getInt("page_index");
        }

        //try to set init page index first
        m_indexAfterSwipe = initIndex;

        mInitPageIndex = initIndex;

        if (getArguments() != null) {
            mLatestAlbum = (Album) getArguments().getSerializable("latest_album");
            mLatestSource = (Source) getArguments().getSerializable("latest_source");
            // Read again after onAttach with the same key and default false, so this value is the
            // one kept.
            autoShowEditCaption = getArguments().getBoolean("auto_show_edit_caption");
        }

        if (mEditCaptionViewModel != null && CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
            mEditCaptionViewModel.getPage().setValue(CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(mInitPageIndex));
        }

        //linked themes change
        if (CALLinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase() != null) {
            if (getActivity() instanceof CALDesignPhotoBookActivity) {
                ((CALDesignPhotoBookActivity) getActivity()).updateBackgroundColorInAllFragment(CALLinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase());
            }
            onBackgroundColorSelected(CALLinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase());
            CALLinkedThemesHelper.INSTANCE.setLinkedWDBackgroundBase(null);
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().clearCoverBg();
        }
    }

    private int m_ActionType = ACTIONTYPE_NORMAL;//0:normal;1:font

    /**
     * Any action other than normal shows the tick as home-as-up, and normal hides it. This happens
     * only while an action bar exists; the menu and title are updated either way.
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

    public void setTitleByActionType(int nToActionType) {
        // Without a context no title is set, and the call returns.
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

        updatePhotoLastLocation();

        // The slot provider is set to the current page and index before the replace screen opens.
        CALPageViewSlotProvider.instance().InitPageViewProvider(m_pageview.getWDPage(), m_pageview.getPageIndex());

        Intent intent = new Intent(getActivity(), CALReplacePhotoActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra("singlemode", true);
        intent.putExtra("halfscreenmode", true);
        // The selected slot name is the touch view's tag; it is null when no photo is being
        // touched.
        intent.putExtra("selectedphotoname", getSelectedPhotoSlotName());
        intent.putExtra("page_index", m_pageview.getPageIndex());
        intent.putExtra("layoutmode", m_pageview.getWDPage().getLayout().getValue());
        intent.putExtra("latestAlbum", mLatestAlbum);
        intent.putExtra("latestSource", mLatestSource);

        // Started from the activity, so the result for request 1005 arrives in the activity's
        // onActivityResult, not in this fragment's.
        getActivity().startActivityForResult(intent, 1005);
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

    @Override
    public void onFlipVerical() {
        if (getImageTouchView() != null) {
            getImageTouchView().flipBitmapV();
            m_pageview.saveEditInfoToPhoto();
            setDirty(true);
        }
    }

    @Override
    public void onFilterEffectPhoto() {
        if (getImageTouchView() != null) {
            getImageTouchView().filterEffectBitmap();
            m_pageview.saveEditInfoToPhoto();
            setDirty(true);
        }
    }

    private CALImageTouchView getImageTouchView() {
        if (m_pageview != null) {
            return m_pageview.getM_gesture_imageView();
        }
        return null;
    }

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
        // Changes made while a photo swap is in progress do not mark the book dirty.
        if (m_pageview != null && !m_pageview.isSwapPhoto()) {
            setDirty(true);
        }
    }

    @Override
    protected void release() {
        // Pending swipe callbacks are dropped so none run after release, and the delete-page
        // layout listener is detached.
        if (mHandler_Swipe != null) {
            mHandler_Swipe.removeCallbacksAndMessages(null);
        }

        if (m_deletePageLayout != null && mDeletePageObserver != null) {
            m_deletePageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mDeletePageObserver);
        }
    }

}

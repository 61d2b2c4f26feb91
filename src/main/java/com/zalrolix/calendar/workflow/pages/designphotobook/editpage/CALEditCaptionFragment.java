/*
 * Runs the screen for editing a photo book page's text: a caption tab that lists one EditText per
 * caption, an optional sentiment tab that picks one wording from the page template, and spine text
 * for the cover. The page, the height values and the "updated" signals live in a
 * CALEditCaptionViewModel scoped to the host activity, so the activity sees every edit as soon as
 * it is made. onCreate reads the page and arguments and snapshots the spine, onCreateView builds
 * the tab titles and the pager, and VpCaptionAdapter builds each tab page through
 * CALEditCaptionHelper. Edits then arrive through the CALEditCaptionCallback methods, and leaving
 * runs through the done, back or save-dialog checks in a fixed order.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Size;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.CALBaseFragment;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALCoverSpine;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewAnimateController;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuInfo;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuManager;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuTabView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditCaptionViewModel;
import com.zalrolix.calendar.workflow.pages.edit.text.CALCheckSlotResult;
import com.zalrolix.calendar.workflow.pages.edit.text.CALMyForegroundSpan;
import com.zalrolix.calendar.workflow.pages.edit.text.CALValidText;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALChangeDefaultTitleCallback;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALEditCaptionCallback;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALInvalidCaptionAlertCallback;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Implements CALKeyboardHeightObserver so the keyboard height can feed the layout maths, and
 * CALEditCaptionCallback so the helper-built editors can report text, focus and index changes back
 * here.
 */
public class CALEditCaptionFragment extends CALBaseFragment implements CALKeyboardHeightObserver, CALEditCaptionCallback {
    private CALPage mPage;
    private CALCaptionMenuManager m_captionMenuManager;
    /**
     * The captions shown in the caption tab. For a rear cover this holds only the dedication
     * caption; otherwise it holds every caption on the page. Its indexes match editTextList and
     * mCurEditIndex.
     */
    private ArrayList<CALCaption> mCaptions;
    /**
     * The book's live cover spine, which spine edits write into. mSpineOrgCaption is a copy taken
     * in onCreate, so "don't save" can put the spine back the way it was.
     */
    private CALCoverSpine mSpineCaption;
    private CALCoverSpine mSpineOrgCaption;
    private CALSpineEditText mSpineEditText;

    private TabLayout mTabCaptions;
    private ViewPager mVpCaptions;

    /**
     * The smallest height the whole fragment should fill. It starts from the newInstance argument
     * and is later replaced by each value of the view model's caption container height.
     */
    private int mMinTotalHeight = 0;
    private VpCaptionAdapter mVpAdapter;

    /**
     * Activity-shared LiveData that receives the root view's measured height, posted from the root
     * size observer.
     */
    private MutableLiveData<Integer> mTotalHeight;
    private int mMenuHeaderHeight; // menu header height
    private int mMenuContentHeight; // menu content height
    private FrameLayout mMenuContainer;
    private FrameLayout mContainerKeyboard;
    /**
     * Which part of the caption menu is open: 0 means only the header row shows, and any other
     * value means the header plus the content panel. Set by the menu manager's layout listener.
     */
    private int menuIndex = 0;


    /**
     * The last height reported by CALKeyboardHeightProvider. It is added to the content height so
     * the menu and pager are sized to sit above the keyboard.
     */
    private int mKeyboardHeight = 0;
    private CALKeyboardHeightProvider mProvider;

    /**
     * Counts how many times the delayed keyboard toggle in onCreateView has been retried while the
     * fragment was not yet resumed. It stops after three retries.
     */
    private int mTryShowKeyboardTimes = 0;

    /**
     * Caption snapshots keyed by slot name. initEditCaptionView clears it and
     * CALEditCaptionHelper.addEditText fills it, and the "don't save" button restores fonts,
     * sizes, colours, alignment and text from it.
     */
    private HashMap<String,CALCaption> mOrgCaptionMap = new HashMap<String,CALCaption>();
    /**
     * The page's sentiment selection as it was when the fragment was created. "Don't save" writes
     * it back to the page.
     */
    private String mOrgSentiment = null;


    /**
     * One EditText per caption, filled by CALEditCaptionHelper.addEditText. Every lookup in this
     * class indexes it in step with mCaptions.
     */
    private List<EditText> editTextList = new ArrayList<>();


    /**
     * Colour spans for each caption's lines, [caption][2]. initEditCaptionView resizes the first
     * dimension to the caption count before the helper uses the array.
     */
    private CALMyForegroundSpan lineSpans[][] = new CALMyForegroundSpan[4][2];
    private ForegroundColorSpan spineLineSpans[][] = new ForegroundColorSpan[4][2];
    private CALDeskRootView mRootView;
    /**
     * Set by onDirty whenever a style, text or sentiment change is made. When true, back shows the
     * save/don't-save dialog instead of finishing straight away.
     */
    private boolean mIsDirty = false;
    private int mCurEditIndex = 0;
    private CALCaptionSlot mCurrentCaptionSlot;

    /**
     * Maps a tab position to its localized title. The is*TabIndex checks identify a tab's kind by
     * comparing these strings, so titles and positions must stay in step with
     * VpCaptionAdapter.getCount.
     */
    private SparseArray<String> mTitles = new SparseArray<>();

    private CALEditCaptionViewModel mEditCaptionViewModel;

    /**
     * Becomes true once the one-time automatic focus (the requested slot, or the first editable
     * slot) has been handled, so onResume does not repeat it after later pauses.
     */
    private boolean hasAutoChangedFocus = false;

    private static final String kCaptionAreaHeight = "caption_area_height";
    private static final String kSelectedSlotName = "selected_slot_name";

    private static final String kPageSize="page_size";

    private String mDefaultSelectedSlotName = null;
    /**
     * Defaults to the screen size, and onCreate replaces it with the size passed in the arguments.
     * Its width and height are handed to the helper that lays out the caption editors.
     */
    private Size mPageSize=new Size((int) CALUtils.getScreenSize().width,(int) CALUtils.getScreenSize().height);


    /**
     * Answers the "default title not changed" alert. Continue still checks the spine before
     * finishing. Review jumps to the first caption that still shows its placeholder text.
     */
    private CALChangeDefaultTitleCallback changeDefaultTitleCallback = new CALChangeDefaultTitleCallback() {
        @Override
        public boolean onContinue() {
            // The spine check runs before finishing, so a title alert that the user accepts cannot
            // skip the empty-spine alert.
            if (CALEditCaptionHelper.isNeedSpineEmptyWarning(mSpineEditText)){
                CALEditCaptionHelper.alertEmptySpine(getContext(), emptySpineCallback);
                return true;
            }
            // Returns the helper's result so the alert can tell whether finishing went ahead.
            return CALEditCaptionHelper.onClickDone(mPage, mCaptions, editTextList, getContext(), 0, 0, mIsDirty, CALEditCaptionFragment.this, true, mSpineEditText);
        }

        @Override
        public void onReview() {
            // locate and highlight the caption EditText
            if (editTextList == null || editTextList.size() <= 0) {
                return;
            }

            EditText editText = null;
            for (int i = 0; i < mCaptions.size(); i++) {
                if (CALEditCaptionHelper.getPlaceHolderText(mPage, mCaptions.get(i).getSlotName()).equals(
                        (editTextList.get(i).getText() + "").replace("\u00A0", " ")) && !mCaptions.get(i).isLocalEdited()) {
                    editText = editTextList.get(i);
                    break;
                }
            }

            // If every caption has been changed, nothing is focused or highlighted.
            if (editText != null) {
                editText.requestFocus();
                editText.selectAll();
                ((View)editText.getParent()).setBackgroundResource(R.color.button_light_color);
            }
        }
    };
    /**
     * Answers the empty-spine alert: proceed finishes with the spine left empty, and edit moves
     * focus to the spine field.
     */
    private final CALInvalidCaptionAlertCallback emptySpineCallback = new CALInvalidCaptionAlertCallback() {
        @Override
        public void onProceed() {
            CALEditCaptionHelper.onClickDone(mPage, mCaptions, editTextList, getContext(), 0, 0, mIsDirty, CALEditCaptionFragment.this, true, mSpineEditText);
        }

        @Override
        public void onEdit() {
            focusToSelectedSlot("spine_slot");
        }
    };

    /**
     * Answers the default-dedication alert: proceed finishes anyway, and edit focuses the
     * dedication slot when the page has one.
     */
    private CALInvalidCaptionAlertCallback defaultDedicationCallback = new CALInvalidCaptionAlertCallback() {
        @Override
        public void onProceed() {
            CALEditCaptionHelper.onClickDone(mPage, mCaptions, editTextList, getContext(), 0, 0, mIsDirty, CALEditCaptionFragment.this, true, mSpineEditText);
        }

        @Override
        public void onEdit() {
            if (mPage.getDedicationSlot() != null) {
                focusToSelectedSlot(mPage.getDedicationSlot().pslotName);
            }
        }
    };

    /**
     * Multi-line font-size parameters keyed by a string. The same map is passed to every helper
     * call that adds editors or changes a font or size, so the calculations share one cache.
     */
    private HashMap<String, CALTextFontSizeCalculator.MultiLineParam> m_map_multiLineParam =
            new HashMap<String, CALTextFontSizeCalculator.MultiLineParam>();


    /**
     * Packs the minimum caption area height, the slot to focus on first (may be null) and the page
     * size into the fragment arguments. onCreate reads them back.
     */
    public static CALEditCaptionFragment newInstance(int captionAreaHeight, @Nullable String selectedSlotName, Size pageSize) {
        Bundle args = new Bundle();
        args.putInt(kCaptionAreaHeight, captionAreaHeight);
        args.putString(kSelectedSlotName, selectedSlotName);
        args.putSize(kPageSize,pageSize);
        CALEditCaptionFragment fragment = new CALEditCaptionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Turns on the options menu so done and home reach onOptionsItemSelected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The view model, the height LiveData and the keyboard provider are set up only when the
        // host is CALDesignPhotoBookActivity. The rest of the fragment relies on the view model
        // created here.
        if (getActivity() instanceof CALDesignPhotoBookActivity){
            // data cross Activity
            mEditCaptionViewModel = new ViewModelProvider(getActivity()).get(CALEditCaptionViewModel.class);
            mTotalHeight = mEditCaptionViewModel.getEditCaptionFragmentHeight();
            mProvider = new CALKeyboardHeightProvider(getActivity());

            mPage = mEditCaptionViewModel.getPage().getValue();
            if (mPage != null){
                mOrgSentiment = mPage.getCandidateSelection();
            }
        }

        Bundle bundle = getArguments();
        if (bundle != null){
            mMinTotalHeight = bundle.getInt(kCaptionAreaHeight);
            mDefaultSelectedSlotName = bundle.getString(kSelectedSlotName, null);
            mPageSize = bundle.getSize(kPageSize);
        }

        // Copies the spine before any editing starts. The copy is what "don't save" restores.
        if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null){
            mSpineCaption = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getCoverSpine();
            mSpineOrgCaption = new CALCoverSpine();
            mSpineOrgCaption.doCopy(mSpineCaption);
        }

        // Fills the menu heights early, because the layout maths can run before the menu manager
        // is built.
        updateMenuHeight();
    }

    /**
     * Builds a new caption menu for the current slot, dismissing any previous menu first so only
     * one is attached. The size menu is hidden. Font and colour menus are disabled for emoji-only
     * slots, and are enabled when no slot is selected yet. Default colours come from the current
     * slot's name, or null when there is none.
     */
    private void initCaptionMenuManager() {
        updateMenuHeight();
        if (m_captionMenuManager != null) {
            m_captionMenuManager.dissMiss(false);
        }
        CALCaptionMenuInfo info = new CALCaptionMenuInfo();
        info.sizeMenuStatus.show = false;
        info.fontMenuStatus.enable =mCurrentCaptionSlot==null|| !mCurrentCaptionSlot.isEmojiOnly();
        info.colorMenuStatus.enable =mCurrentCaptionSlot==null|| !mCurrentCaptionSlot.isEmojiOnly() ;
        m_captionMenuManager = new CALCaptionMenuManager(
                getActivity(),
                mPage.getDefaultCaptionColors(mCurrentCaptionSlot == null ? null : mCurrentCaptionSlot.pslotName),
                new CaptionMenuListener(),info);
        // When the menu opens or closes its content panel, the new item index is stored and the
        // menu and pager heights are worked out again.
        m_captionMenuManager.setLayoutChangedListener(new CALCaptionMenuManager.OnLayoutChangedListener() {
            @Override
            public void onLayoutChanged(int currentItemIndex) {
                menuIndex = currentItemIndex;
                updateMenuLayout(null);
            }
        });
    }

    /**
     * Menu header and content heights depend on orientation, so they are taken again from the
     * landscape or portrait dp values each time.
     */
    private void updateMenuHeight(){
        if (DeviceUtil.isScreenLandscape(getContext())){
            mMenuHeaderHeight = DeviceUtil.dp2px(CALCaptionMenuTabView.ViewHeaderHeight_Land_DIP);
            mMenuContentHeight = DeviceUtil.dp2px(CALCaptionMenuTabView.ViewContentHeight_Land_DIP);
        } else {
            mMenuHeaderHeight = DeviceUtil.dp2px(CALCaptionMenuTabView.ViewHeaderHeight_DIP);
            mMenuContentHeight = DeviceUtil.dp2px(CALCaptionMenuTabView.ViewContentHeight_DIP);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation changes the menu heights, so the menu is rebuilt and the layout recomputed.
        // The menu is shown again only on the caption tab of a page that is not a rear cover.
        initCaptionMenuManager();
        updateMenuLayout(null);
        if (isCaptionTabIndex(mVpCaptions.getCurrentItem()) && !mPage.isCoverRear()){
            m_captionMenuManager.show(getActivity(), false);
        }
    }

    /**
     * Rebuilds and shows the caption menu. It does nothing when the fragment is no longer attached
     * to an activity.
     */
    public void showCaptionMenu() {
        if (getActivity() == null) {
            return;
        }

        initCaptionMenuManager();
        m_captionMenuManager.show(getActivity(), false, new CALMenuViewAnimateController.WDMenuViewAnimateListener() {
            @Override
            public void menuViewWillAnimate(CALMenuViewBase menuView, int hc, int vc) {

            }

            @Override
            public void menuViewDidAnimate(CALMenuViewBase menuView, int hc, int vc) {
            }
        });
    }

    /**
     * @param isWithKeyboard 包含键盘的高度
     * @param position caption 的index tab 的index
     * @return 当前的tab总高度
     */
    private int getContentHeight(boolean isWithKeyboard, int position) {
        // Adds together the tab page's height, the menu height (header only when menuIndex is 0,
        // otherwise header plus content; left out for the sentiment tab or when no menu exists)
        // and, if asked, the keyboard height. Example: page 300, header 48, content 200, menuIndex
        // 1, keyboard 250 gives 300 + 248 + 250 = 798.
        int vpHeight = mVpAdapter.getItemHeight(position);

        if (m_captionMenuManager != null && !isSentimentTabIndex(position)) {
            vpHeight += menuIndex == 0 ? mMenuHeaderHeight : mMenuHeaderHeight + mMenuContentHeight;
        }

        return isWithKeyboard ? vpHeight + mKeyboardHeight : vpHeight;
    }

    private void updateMenuLayout(@Nullable TabLayout.Tab tab){
        // Posted to the pager's queue so it runs after any pending layout, using heights that have
        // already been measured.
        mVpCaptions.post(new Runnable() {
            @Override
            public void run() {
                int index = mVpCaptions.getCurrentItem();
                // A selected tab is passed in because the pager's current item may not yet point
                // at the new tab while the selection callback runs.
                if (tab != null){
                    index = tab.getPosition();
                }
                LinearLayout.LayoutParams menuLayout = (LinearLayout.LayoutParams) mMenuContainer.getLayoutParams();
                menuLayout.topMargin = 0;
                // The menu area takes space only on the caption tab and only once a menu manager
                // exists. On any other tab it collapses to 0.
                if (m_captionMenuManager != null && isCaptionTabIndex(index)) {
                    if (menuIndex == 0) {
                        menuLayout.height = mMenuHeaderHeight;
                    } else {
                        menuLayout.height = mMenuHeaderHeight + mMenuContentHeight;
                    }
                } else {
                    menuLayout.height = 0;
                }
                mMenuContainer.setLayoutParams(menuLayout);

                // The pager height depends on the menu height just set, so it is recomputed right
                // after.
                updateViewPagerLayout(null);
            }
        });
    }

    /**
     * True only when the page's template offers two or more sentiment settings. No page, a null
     * list, or a list of zero or one hides the sentiment tab.
     */
    private boolean shouldShowSentiment(){
        if (mPage == null) {
            return false;
        }
        CALLayoutTemplateManager layoutTemplateManager = CALLayoutTemplateManager.getInstance();
        ArrayList<CALLayoutTemplateManager.SentimentSetting> sentiments = layoutTemplateManager.getSentiments(mPage.getTemplateId());
        return sentiments != null && sentiments.size() > 1;
    }

    public boolean shouldShowCaptionTab(){
        return mCaptions != null && mCaptions.size() > 0;
    }

    /**
     * Tab kinds are recognised by title text, so any change to the titles put into mTitles must
     * keep these comparisons working.
     */
    private boolean isSentimentTabIndex(int index){
        return TextUtils.equals(CALFPLocalize.getString(R.string.TXT_SENTIMENT), mTitles.get(index));
    }

    private boolean isCaptionTabIndex(int index){
        return TextUtils.equals(CALFPLocalize.getString(R.string.TXT_COVER), mTitles.get(index));
    }

    private boolean isSpineTabIndex(int index){
        return TextUtils.equals(CALFPLocalize.getString(R.string.TXT_SPINE), mTitles.get(index));
    }

    /**
     * Sizes the pager so the whole fragment reaches at least mMinTotalHeight. On non-sentiment
     * tabs, any shortfall of content plus keyboard plus tab strip is added to the page. Example:
     * minimum 1000, content 798, tabs 50 gives 848, so a 300 px page becomes 300 + 152 = 452. The
     * sentiment tab uses its own page height, which getItemHeight already bases on the minimum.
     */
    private void updateViewPagerLayout(@Nullable TabLayout.Tab tab){
        int vpPos = mVpCaptions.getCurrentItem();
        if (tab != null){
            vpPos = tab.getPosition();
        }
        int vpHeight = mVpAdapter.getItemHeight(vpPos);

        ViewGroup.LayoutParams vpLayout = mVpCaptions.getLayoutParams();
        if (isSentimentTabIndex(vpPos)){
            vpLayout.height = vpHeight;
        } else {
            int contentHeight = getContentHeight(true, vpPos) + mTabCaptions.getHeight();
            if (contentHeight < mMinTotalHeight){
                vpLayout.height = vpHeight + (mMinTotalHeight - contentHeight);
            } else {
                vpLayout.height = vpHeight;
            }
        }
        mVpCaptions.setLayoutParams(vpLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null){
            // Rebuilds the activity's options menu; onCreateOptionsMenu clears it.
            getActivity().invalidateOptionsMenu();
        }

        // The keyboard observer is attached again on every resume, because onPause may have
        // removed it.
        if (mProvider != null){
            mProvider.setKeyboardHeightObserver(this);
            mProvider.start();
        }

        // determine which tab to focus on
        if (!hasAutoChangedFocus && !TextUtils.isEmpty(mDefaultSelectedSlotName)){
            focusToSelectedSlot(mDefaultSelectedSlotName);
        } else if (!hasAutoChangedFocus && TextUtils.isEmpty(mDefaultSelectedSlotName)){
            if (isSpineTabIndex(mVpCaptions.getCurrentItem())){ // if current tab is spine tab
                mEditCaptionViewModel.onCurrentEditingSlotChanged("spine_slot");
                mVpCaptions.postDelayed(() -> focusToSelectedSlot("spine_slot"), 100);
            } else if(isSentimentTabIndex(mVpCaptions.getCurrentItem())) {
                // if we're at sentiment tab, remember currently selected sentiment slot
                mEditCaptionViewModel.onCurrentEditingSlotChanged(mPage.getSentimentSlot().gslotName);
            } else if (isCaptionTabIndex(mVpCaptions.getCurrentItem())
                    && mCaptions != null && mCaptions.size() > 0){
                // remember currently selected caption slot
                CALCaption caption = mCaptions.get(0);
                if (caption != null){
                    mEditCaptionViewModel.onCurrentEditingSlotChanged(caption.getSlotName());
                    mVpCaptions.postDelayed(() -> focusToSelectedSlot(caption.getSlotName()), 100);
                }
            }
            // Marked as done even when none of the branches matched, so later resumes never try
            // again.
            hasAutoChangedFocus = true;
        }
    }

    /**
     * Switches to the tab that owns slotName and focuses it. "spine_slot" (any case) goes to the
     * spine tab and its field; a sentiment slot name goes to the sentiment tab; a caption slot
     * name goes to the caption tab, then its field. Any other name does nothing.
     */
    private void focusToSelectedSlot(String slotName) {
        if ("spine_slot".equalsIgnoreCase(slotName)) {
            // switch to spine tab & focus on its EditText
            hasAutoChangedFocus = true;
            mVpCaptions.setCurrentItem(mTitles.indexOfValue(CALFPLocalize.getString(R.string.TXT_SPINE)));
            // update currently selected slot
            mEditCaptionViewModel.onCurrentEditingSlotChanged("spine_slot");
            if (mSpineEditText != null) {
                // The 50 ms delay lets the pager switch tabs before focus is requested. The
                // keyboard is asked for even when the field has been cleared by then.
                mSpineEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSpineEditText != null) {
                            mSpineEditText.requestFocus();
                        }
                        CommonUtils.showSoftKeyboard(getContext(), mSpineEditText);
                    }
                }, 50);
            }
        } else if (mPage.getSentimentSlot(slotName) != null){
            // move to sentiment tab
            hasAutoChangedFocus = true;
            mVpCaptions.setCurrentItem(mTitles.indexOfValue(CALFPLocalize.getString(R.string.TXT_SENTIMENT)));
        } else  if (mPage.getCaptionSlot(slotName) != null) {
            // move to caption tab and focus on its EditText
            mVpCaptions.setCurrentItem(mTitles.indexOfValue(CALFPLocalize.getString(R.string.TXT_COVER)));
            // Runs after the tab switch so the caption views exist. It finds the caption with this
            // slot name, shows the menu, puts the cursor at the end of its text, opens the
            // keyboard and reports the slot. The auto-focus flag is set only when mCaptions
            // exists.
            mVpCaptions.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCaptions != null) {
                        for (int i = 0; i < mCaptions.size(); i++) {
                            if (mCaptions.get(i) != null && TextUtils.equals(mCaptions.get(i).getSlotName(), slotName)) {
                                if (editTextList != null && editTextList.size() > i) {
                                    if (m_captionMenuManager != null) {
                                        m_captionMenuManager.show(getActivity(), false);
                                    }
                                    EditText edit = editTextList.get(i);
                                    edit.requestFocus();
                                    edit.setSelection(edit.getText().length());
                                    CommonUtils.showSoftKeyboard(getContext(), edit);
                                    mEditCaptionViewModel.onCurrentEditingSlotChanged(slotName);
                                }
                            }
                        }
                        hasAutoChangedFocus = true;
                    }
                }
            }, 50);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 隐藏键盘
        if (getActivity() != null) {
            // Hides the keyboard from whatever view currently has focus in the activity.
            CommonUtils.hideSoftKeyboard(getContext(), getActivity().getCurrentFocus());
        }

        // 监听键盘问题
        if (mRootView != null){
            // Waits one second and removes the keyboard observer only if the fragment has not been
            // resumed again in the meantime, so a quick pause and resume keeps heights flowing
            // without interruption.
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mProvider != null && !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)){
                        mProvider.setKeyboardHeightObserver(null);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mProvider != null){
            // The provider is closed only on detach; pause merely removes its observer.
            mProvider.close();
        }
    }

    /**
     * The height left for a tab page once the tab strip is taken out of the minimum total height.
     */
    public int getVpMinHeight(){
        return mMinTotalHeight - mTabCaptions.getHeight();
    }

    public int getKeyboardHeight() {
        return mKeyboardHeight;
    }

    public int getMenuContainerHeight() {
        return mMenuContainer.getHeight();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item the activity or earlier fragments added before the base class builds
        // the menu.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Done and home run the same exit checks in order: unchanged default title, then empty
        // spine, then default dedication. Each alert consumes the event and returns true. Only
        // when all pass does the helper finish, and its result is returned.
        if (item.getItemId() == R.string.done_legal || item.getItemId() == android.R.id.home) {
            CALCheckSlotResult checkSlotResult = CALEditCaptionHelper.isNeedCoverTitleUneditWarning(mCaptions, editTextList, mPage);
            if (checkSlotResult.isNeedChange()) {
                CALEditCaptionHelper.alertToChangeDefaultTitle(getContext(), checkSlotResult.getSlotName(), CALEditCaptionFragment.this, changeDefaultTitleCallback);
                return true;
            } else if (CALEditCaptionHelper.isNeedSpineEmptyWarning(mSpineEditText)) {
                CALEditCaptionHelper.alertEmptySpine(getContext(), emptySpineCallback);
                return true;
            } else if (CALEditCaptionHelper.isNeedDefaultDedicationWarning(mPage, mCaptions, editTextList, mPage.getDedicationSlot())) {
                CALEditCaptionHelper.alertToChangeDefaultDedication(getContext(), mPage.getDedicationSlot().pslotName, defaultDedicationCallback);
                return true;
            } else {
                return CALEditCaptionHelper.onClickDone(mPage, mCaptions, editTextList, getContext(), 0, 0, mIsDirty, CALEditCaptionFragment.this, true, mSpineEditText);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view reports size changes, which feed the shared fragment height LiveData
        // further down.
        mRootView = (CALDeskRootView) inflater.inflate(R.layout.cal_fragment_edit_caption, container, false);

        // pick up data that was set in ViewModel
        mPage = mEditCaptionViewModel.getPage().getValue();

        View v_line = mRootView.findViewById(R.id.v_line);
        if (mPage != null) {
            // A rear cover edits only its dedication caption, and the divider is hidden.
            if (mPage.isCoverRear()) {
                CALCaption dedicationCaption = mPage.getDedicationCaption();
                mCaptions = new ArrayList<>();
                mCaptions.add(dedicationCaption);
                v_line.setVisibility(View.GONE);
            } else {
                mCaptions = mPage.getAllCaptions();
            }
        }

        // Titles are put in the same order as VpCaptionAdapter builds pages: caption then
        // sentiment when both exist, or whichever one exists alone. A rear cover shows only the
        // caption title.
        int defaultSelectedTabIndex = 0;
        if (mPage != null && mPage.isCoverRear()) {
            mTitles.put(0, CALFPLocalize.getString(R.string.TXT_COVER));
        } else {
            if (shouldShowSentiment() && shouldShowCaptionTab()) {
                mTitles.put(0, CALFPLocalize.getString(R.string.TXT_COVER));
                mTitles.put(1, CALFPLocalize.getString(R.string.TXT_SENTIMENT));
            } else if (shouldShowSentiment() && !shouldShowCaptionTab()) {
                mTitles.put(0, CALFPLocalize.getString(R.string.TXT_SENTIMENT));
            } else if (!shouldShowSentiment() && shouldShowCaptionTab()) {
                mTitles.put(0, CALFPLocalize.getString(R.string.TXT_COVER));
                defaultSelectedTabIndex = 1;
            } else {
                defaultSelectedTabIndex = 0;
            }
        }

        mVpCaptions = (ViewPager) mRootView.findViewById(R.id.vp_captions);
        mVpAdapter = new VpCaptionAdapter(mEditCaptionViewModel, this);
        mVpCaptions.setAdapter(mVpAdapter);

        mTabCaptions = mRootView.findViewById(R.id.tab_captions);
        mTabCaptions.setupWithViewPager(mVpCaptions);

        // Each tab gets a custom view with a title and an underline. Tab 0 starts bold and
        // underlined because the selection listener is added after this loop and does not fire for
        // the first tab.
        for (int i = 0; i < mTabCaptions.getTabCount(); i++) {
            final TabLayout.Tab tab = mTabCaptions.getTabAt(i);
            View tabView = inflater.inflate(R.layout.cal_tab_item_edit_caption, tab.view, false);
            tab.setCustomView(tabView);
            TextView tvTitle = tabView.findViewById(R.id.tv_tab_title);
            tvTitle.setText(mTitles.get(i));
            if (i == 0){
                View v_tab_line = tabView.findViewById(R.id.v_line);
                if (v_tab_line != null){
                    v_tab_line.setVisibility(View.VISIBLE);
                    ((TextView)tab.getCustomView().findViewById(R.id.tv_tab_title)).setTypeface(null, Typeface.BOLD);
                }
            }
        }
        // 监听 tab 改变
        mTabCaptions.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            // On any tab change the menu is dismissed and shown again only for the caption tab.
            // The keyboard is hidden when leaving captions. The tab's slot (spine, sentiment, or
            // the first caption) is reported to the view model, then the menu and pager heights
            // are recomputed.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //tab选中
                if (m_captionMenuManager != null) {
                    m_captionMenuManager.dissMiss(false);
                    if (isCaptionTabIndex(tab.getPosition())) {
                        m_captionMenuManager.show(getActivity(), false);
                    }
                }
                if (!isCaptionTabIndex(tab.getPosition())) {
                    // 点击非Caption切换 时，隐藏键盘
                    CommonUtils.hideSoftKeyboard(getContext(), mRootView);
                }

                if (isSpineTabIndex(tab.getPosition())) {
                    // 点击精选切换时，显示键盘
                    CommonUtils.showSoftKeyboard(getContext(), mSpineEditText);
                    mEditCaptionViewModel.onCurrentEditingSlotChanged("spine_slot");
                } else if (isSentimentTabIndex(tab.getPosition())) {
                    // keep track of currently selected slot before entering sentiment tab
                    mEditCaptionViewModel.onCurrentEditingSlotChanged(mPage.getSentimentSlot().gslotName);
                } else if (isCaptionTabIndex(tab.getPosition()) && editTextList != null && editTextList.size() > 0 ){
                    // 点击 caption 切换时显示键盘，默认第一个
                    mEditCaptionViewModel.onCurrentEditingSlotChanged(mCaptions.get(0).getSlotName());
                    CommonUtils.showSoftKeyboard(getContext(), editTextList.get(0));
                }

                updateMenuLayout(tab);

                tab.getCustomView().findViewById(R.id.v_line).setVisibility(View.VISIBLE);
                ((TextView)tab.getCustomView().findViewById(R.id.tv_tab_title)).setTypeface(null,Typeface.BOLD);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.v_line).setVisibility(View.GONE);
                ((TextView)tab.getCustomView().findViewById(R.id.tv_tab_title)).setTypeface(null, Typeface.NORMAL);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mVpCaptions.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mVpCaptions.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            }
        });

        // Keeps up to three pages on each side alive, so both tabs' views, and their heights in
        // the adapter, survive tab switches.
        mVpCaptions.setOffscreenPageLimit(3);
        mVpCaptions.setCurrentItem(defaultSelectedTabIndex);

        if (mPage != null && mPage.isCoverRear()){
            mTabCaptions.setVisibility(View.GONE);
        }

        final int finalDefaultIndex = defaultSelectedTabIndex;
        // Opens the keyboard for the starting tab once the fragment is resumed, retrying every 200
        // ms up to three times while it is not. It does nothing when a slot was requested, because
        // focusToSelectedSlot opens the keyboard itself.
        mVpCaptions.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(mDefaultSelectedSlotName)){
                    return;
                }
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    if (isCaptionTabIndex(finalDefaultIndex)){
                        if (editTextList != null && editTextList.size() > 0 ){
                            // Toggles rather than shows, so this only opens a keyboard that is
                            // currently closed.
                            CommonUtils.toggleSoftKeyboard(getContext());
                        }
                    } else if (isSpineTabIndex(finalDefaultIndex)){
                        if (mSpineEditText != null){
                            CommonUtils.toggleSoftKeyboard(getContext());
                        }
                    }
                } else {
                    mTryShowKeyboardTimes++;
                    if (mVpCaptions != null && mTryShowKeyboardTimes <= 3){
                        mVpCaptions.postDelayed(this, 200);
                    }
                }
            }
        }, 200);

        mMenuContainer = (FrameLayout)mRootView.findViewById(R.id.container_edit_caption_menu);
        mContainerKeyboard = mRootView.findViewById(R.id.container_keyboard);

        // listen to data update efforts
        if (mEditCaptionViewModel != null){
            mEditCaptionViewModel.getPage().observe(getViewLifecycleOwner(), new Observer<CALPage>() {
                @Override
                public void onChanged(CALPage page) {
                }
            });
        }

        // Wrap-content height lets the root follow the pager, menu and keyboard spacer heights
        // this class sets.
        ViewGroup.LayoutParams rootLP = mRootView.getLayoutParams();
        rootLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRootView.setLayoutParams(rootLP);
        mRootView.setSizeChangedObserver(new CALDeskRootView.RootSizeChangedObserver() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // The new height is posted to the shared LiveData 200 ms later, after the layout
                // has settled.
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTotalHeight.setValue(h);
                    }
                },200);

                Log.d("test height","onSizeChanged height = " + h + " time = " + System.currentTimeMillis());
            }
        });

        // Whenever the activity reports a new caption container height, it becomes the minimum
        // total height and the layout is redone.
        mEditCaptionViewModel.getCaptionContainerHeight().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer containerHeight) {
                mMinTotalHeight = containerHeight;
                updateMenuLayout(null);
            }
        });

        return mRootView;
    }

    /**
     * Sizes a spacer view to the keyboard height so the menu and editors sit above the keyboard,
     * then recomputes the layout. A height of 0 collapses the spacer.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        mKeyboardHeight = height;

        ViewGroup.LayoutParams params = mContainerKeyboard.getLayoutParams();
        params.height = height;
        mContainerKeyboard.setLayoutParams(params);

        Log.d("test height", "onKeyboardHeightChanged height = " + height + " time = " + System.currentTimeMillis());
        // 要在监听中调用
        updateMenuLayout(null);
    }

    @Override
    public void onDirty() {
        mIsDirty = true;
    }

    /**
     * Always consumes back. With unsaved changes it asks whether to save. Otherwise it runs the
     * same ordered checks as done and, if they all pass, finishes through the helper.
     */
    public boolean onBackPressed(){
        if (mIsDirty) {
            alertToSave();
            return true;
        } else {
            CALCheckSlotResult checkSlotResult = CALEditCaptionHelper.isNeedCoverTitleUneditWarning(mCaptions, editTextList, mPage);
            if (checkSlotResult.isNeedChange()) {
                CALEditCaptionHelper.alertToChangeDefaultTitle(getContext(), checkSlotResult.getSlotName(), CALEditCaptionFragment.this, changeDefaultTitleCallback);
                return true;
            } else if (CALEditCaptionHelper.isNeedSpineEmptyWarning(mSpineEditText)) {
                CALEditCaptionHelper.alertEmptySpine(getContext(), emptySpineCallback);
                return true;
            } else if (CALEditCaptionHelper.isNeedDefaultDedicationWarning(mPage, mCaptions, editTextList, mPage.getDedicationSlot())) {
                CALEditCaptionHelper.alertToChangeDefaultDedication(getContext(), mPage.getDedicationSlot().pslotName, defaultDedicationCallback);
                return true;
            } else {
                CALEditCaptionHelper.onClickDone(mPage, mCaptions, editTextList, getContext(), 0, 0, mIsDirty, CALEditCaptionFragment.this, true, mSpineEditText);
                return true;
            }
        }
    }

    public void hideCaptionMenu() {
        if (m_captionMenuManager != null){
            m_captionMenuManager.dissMiss(false);
        }
    }

    /**
     * Builds the save/don't-save dialog. Save runs the title and spine checks before finishing and
     * closes the dialog only when finishing goes ahead. Don't save restores captions, sentiment
     * and spine from the snapshots, saves, and posts every update signal before asking the
     * activity to pop this screen.
     */
    private void alertToSave() {
        //A popup box warns the user that they have unsaved changes and asks whether to save them before leaving.
        //If the user clicks save, the text changes are saved.
        //If the user clicks don't save, the original captions, sentiment and spine are restored.

        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setTitle(CALFPLocalize.getString(R.string.DLG_TITLE_UNSAVED_CHANGES));
        dialog.setMessage(CALFPLocalize.getString(R.string.DLG_TXT_ALERTTOSAVE));

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, CALFPLocalize.getString(R.string.BTN_SAVE),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CALCheckSlotResult checkSlotResult = CALEditCaptionHelper.isNeedCoverTitleUneditWarning(mCaptions, editTextList, mPage);
                        if (checkSlotResult.isNeedChange()) {
                            CALEditCaptionHelper.alertToChangeDefaultTitle(getContext(), checkSlotResult.getSlotName(), CALEditCaptionFragment.this, changeDefaultTitleCallback);
                            return;
                        }
                        if (CALEditCaptionHelper.isNeedSpineEmptyWarning(mSpineEditText)){
                            CALEditCaptionHelper.alertEmptySpine(getContext(), emptySpineCallback);
                            return;
                        }

                        CALEditCaptionHelper.onClickDone(mPage, mCaptions, editTextList, getContext(), 0, 0, mIsDirty, CALEditCaptionFragment.this, true, mSpineEditText);
                        dialog.cancel();

                    }
                });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, CALFPLocalize.getString(R.string.BTN_DONOT_SAVE),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent i = new Intent();

                        // Each page caption is compared with its template default. A null anywhere
                        // in that chain is caught and treated the same as the default.
                        for (int j = 0; j < mPage.getAllCaptions().size(); j++) {
                            CALCaption caption = mPage.getAllCaptions().get(j);

                            try {
                                if (caption.getContent().equalsIgnoreCase(
                                        mPage.getLayoutTemplate().getDefaultCaptionText(caption.getSlotName(), mPage.getLayout()))) {
                                    i.putExtra("noCaption", true);
                                }
                            } catch (NullPointerException e) {
                                i.putExtra("noCaption", true);
                            }

                            // Only captions that have a snapshot are restored. Setting the field's
                            // text comes first, because the valid text is then read from the
                            // CALValidText stored in the field's tag.
                            CALCaption modelCaption = mOrgCaptionMap.get(caption.getSlotName());
                            if (modelCaption != null) {
                                try {
                                    EditText editText = editTextList.get(j);
                                    editText.setText(modelCaption.getContent());
                                    CALValidText validText = (CALValidText) editText.getTag();
                                    caption.setContent(validText.str_valid);
                                    caption.setReferContent(validText.str_valid);
                                    caption.setFont(modelCaption.getFont());
                                    caption.setSize(modelCaption.getSize());
                                    caption.setColor(modelCaption.getColor());
                                    caption.setAlgin(modelCaption.getAlgin());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Restores the sentiment chosen at onCreate and signals the sentiment
                        // update with a null value.
                        mPage.setCandidateSelection(mOrgSentiment);
                        mEditCaptionViewModel.getSentimentUpdated().setValue(null);

                        // 保存数据
                        CALEditCaptionHelper.saveEditInfoToBook(mPage, 0);
                        mEditCaptionViewModel.getCaptionUpdated().setValue(null);

                        // 保存Cover Spine
                        CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCoverSpine(mSpineOrgCaption);
                        CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();

                        mEditCaptionViewModel.getSpineCaptionUpdated().setValue(null);

                        mEditCaptionViewModel.getOnPopEditCaption().setValue(null);
                    }
                });
        dialog.show();

    }

    /**
     * Connects the caption menu to the caption being edited. Every style change applies to the
     * caption and field at mCurEditIndex, marks the screen dirty and signals a caption update. The
     * getters read the current style from the page at the same index.
     */
    private class CaptionMenuListener implements ICALCaptionUpdated {
        @Override
        public void onClickText() {
            if (getActivity() != null) {
                CommonUtils.showSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
            }
        }

        @Override
        public void onClickTextName(WDFont oldFont, WDFont newFont) {

            // mCurEditIndex must point at an existing caption and field, as set by
            // onCurrentCaptionIndexChange.
            EditText editText = editTextList.get(mCurEditIndex);
            CALCaption caption = mCaptions.get(mCurEditIndex);

            CALEditCaptionHelper.changeTextFont(getContext(), editText, newFont, oldFont, mPage, caption, m_captionMenuManager, m_map_multiLineParam,
                0, 0, CALEditCaptionFragment.this);
            onDirty();
            mEditCaptionViewModel.getCaptionUpdated().setValue(null);
        }

        @Override
        public void onClickTextSize(int solutionIndex) {

        }

        @Override
        public void onClickTextSize(CALCaption.Size size) {
            EditText editText = editTextList.get(mCurEditIndex);
            CALCaption caption = mCaptions.get(mCurEditIndex);

            CALEditCaptionHelper.changeTextSize(editText, size, mPage, caption, m_map_multiLineParam, 0, 0);
            onDirty();
            mEditCaptionViewModel.getCaptionUpdated().setValue(null);
        }

        @Override
        public void onClickTextColor(String color) {
            EditText editText = editTextList.get(mCurEditIndex);
            CALCaption caption = mCaptions.get(mCurEditIndex);
            CALEditCaptionHelper.changeTextColor(mPage, editText, caption, color, lineSpans, mCurEditIndex);
            onDirty();
            mEditCaptionViewModel.getCaptionUpdated().setValue(null);
        }

        @Override
        public void onClickTextAlign(CALCaption.Algin alignment) {
            CALEditCaptionHelper.changeTextAlign(mPage, mCaptions.get(mCurEditIndex), editTextList.get(mCurEditIndex), alignment);
            onDirty();
            mEditCaptionViewModel.getCaptionUpdated().setValue(null);
        }


        @Override
        public void hideViewSoftKeyboard() {
            CommonUtils.hideSoftKeyboard(getContext(),getView());

        }

        @Override
        public String getCaptionColor() {
            return mPage.getCaptionColor(mCurEditIndex);
        }

        @Override
        public CALCaption.Algin getCaptionAlgin() {
            return mPage.getCaptionAlgin(mCurEditIndex);
        }

        @Override
        public WDFont getCaptionFont() {
            return mPage.getCaptionFont(mCurEditIndex);
        }

        @Override
        public CALCaption.Size getCaptionSize() {
            return mPage.getCaptionSize(mCurEditIndex);
        }

    }

    @Override
    public void onCurrentCaptionIndexChange(int index, CALCaptionSlot captionSlot) {
        mCurEditIndex = index;
        mCurrentCaptionSlot = captionSlot;
        // after selected caption slot changes, reset the fragment height
        mEditCaptionViewModel.getEditCaptionFragmentHeight().setValue(0);

        // The slot is reported only while the caption tab is showing, and only after the requested
        // slot has been focused (or when none was requested), so early index callbacks cannot
        // override a requested focus.
        if (mCaptions != null && mCaptions.size() > index && isCaptionTabIndex(mVpCaptions.getCurrentItem())
                && (hasAutoChangedFocus || TextUtils.isEmpty(mDefaultSelectedSlotName))){
            mEditCaptionViewModel.onCurrentEditingSlotChanged(mCaptions.get(index).getSlotName());
        }
    }

    @Override
    public void onShowEditCaptionMenu() {
        // 点击list 之后，根据当前的页面类型 来显示 menu
        if (mVpCaptions != null && isCaptionTabIndex(mVpCaptions.getCurrentItem()) && !mPage.isCoverRear()){
            showCaptionMenu();
        }
    }

    @Override
    public void onEditCaptionComplete(boolean isCancel) {
        if (mEditCaptionViewModel != null){
            mEditCaptionViewModel.getOnPopEditCaption().setValue(null);
        }
    }

    @Override
    public void onWatchResult(CALCaption caption, int position, CALValidText validText, Editable editable) {
        try {
            caption.setContent(validText.str_valid);
            caption.setReferContent(validText.str_valid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEditCaptionViewModel.getCaptionUpdated().setValue(null);

        mPage.getPageType();
    }

    @Override
    public void onWatchSpineResult(CALCoverSpine editCoverSpine, CALValidText validText, Editable editable) {
        // The spine text is taken again from the spine field rather than from the validated text
        // that was passed in.
        updateSpineText(editCoverSpine, mSpineEditText.getText().toString(), true);
    }

    private void updateSpineText(CALCoverSpine coverSpine, String text, boolean isModify){
        if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
            String spineText = text.replace("\u00A0", " ");
            spineText = spineText.replace("\n", " ");
            if (mPage.getPageType() == CALPage.PageType.CoverFront) {
                spineText = CALEditCaptionHelper.removeExtraSpaces(spineText);
            }
            coverSpine.setText(spineText);
            saveReferContent(spineText);
            if (isModify) {
                CALPhotoBookManager.getInstance().getCurrentPhotoBook().setIsCoverSpineSet(true);
            }
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCoverSpine(coverSpine);
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();
        } else {
            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing","WDEditSpineTextActivity-getCurrentPhotoBook==null!"
                    , CALPreference.getInstallID(),1L);
        }
        mEditCaptionViewModel.getSpineCaptionUpdated().setValue(null);
    }

    @Override
    public void onKeyboardActionDown() {
        // user clicked the "down" arrow key on the keyboard who wants to hide the keyboard
        if (getActivity() != null) {
            CommonUtils.hideSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
            mEditCaptionViewModel.onKeyboardActionDone();
        }
    }

    @Override
    public void onFocusSlotChanged(String slotName) {
        focusToSelectedSlot(slotName);
    }

    /**
     * Lets the helper work out the fitted content and font size for the spine on this page, and
     * keeps the resulting text as the spine's reference text. Any failure is logged and ignored.
     */
    private void saveReferContent(String content) {
        CALTextFontSizeCalculator.TextFontParam textFontParam = CALEditCaptionHelper.spineRefreshCaptionContentAndFontSize(getContext(), mPage, content);
        try {
            mSpineCaption.setReferText(textFontParam.text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void release() {
    }

    private static class SentimentViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSentiment;

        public SentimentViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSentiment = itemView.findViewById(R.id.tv_sentiment);
        }
    }

    /**
     * Lists the template's sentiment settings, shows each by its display name for the page layout,
     * and highlights the one whose key equals the page's current selection.
     */
    private static class SentimentAdapter extends RecyclerView.Adapter<SentimentViewHolder> {

        private ArrayList<CALLayoutTemplateManager.SentimentSetting> sentimentSettings;

        private CALPage mPage;
        public SentimentAdapter(CALPage page) {
            mPage = page;
            sentimentSettings = CALLayoutTemplateManager.getInstance().getSentiments(mPage.getTemplateId());
        }

        @NonNull
        @Override
        public SentimentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cal_rv_item_sentiment, parent, false);
            return new SentimentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SentimentViewHolder holder, int position) {
            CALLayoutTemplateManager.SentimentSetting sentimentSetting = sentimentSettings.get(position);
            CALLayoutTemplate layoutTemplate = mPage.getLayoutTemplate();
            // Without a layout template, the row is left blank.
            if (layoutTemplate != null){
                String keti = sentimentSetting.getKey();
                String sentimentDisplayName = layoutTemplate.getSentimentDisplayName(mPage.getLayout(), keti);
                holder.tvSentiment.setText(sentimentDisplayName);
            } else {
                holder.tvSentiment.setText(null);
            }
            // Only the entry matching the page's candidate selection is bold and marked selected.
            // Every other row is reset, because recycled rows may still be marked from earlier
            // binds.
            if (TextUtils.equals(sentimentSetting.getKey(), mPage.getCandidateSelection())){
                holder.tvSentiment.setSelected(true);
                holder.tvSentiment.setTypeface(null,Typeface.BOLD);
                holder.itemView.setSelected(true);
            } else {
                holder.tvSentiment.setSelected(false);
                holder.itemView.setSelected(false);
                holder.tvSentiment.setTypeface(null,Typeface.NORMAL);
            }
        }

        @Override
        public int getItemCount() {
            return sentimentSettings == null ? 0 : sentimentSettings.size();
        }
    }

    /**
     * Builds the pager pages for the caption and sentiment tabs and records each page's measured
     * height for the layout maths.
     */
    private class VpCaptionAdapter extends PagerAdapter{

        private CALEditCaptionViewModel mViewModel;
        private SparseIntArray mItemHeightList = new SparseIntArray(3);
        private CALEditCaptionFragment mEditCaptionFragment;

        private VpCaptionAdapter(CALEditCaptionViewModel viewModel, CALEditCaptionFragment fragment){
            mViewModel = viewModel;
            mEditCaptionFragment = fragment;
        }

        /**
         * Uses the same rules as the titles in onCreateView: 1 for a rear cover, 2 when both tabs
         * show, 1 when one shows, and 0 with no page or neither.
         */
        @Override
        public int getCount() {
            if (mPage == null) {
                return 0;
            } else {
                if (mPage.isCoverRear()) {
                    return 1;
                } else {
                    if (shouldShowSentiment() && shouldShowCaptionTab()) {
                        return 2;
                    } else if (shouldShowSentiment() || shouldShowCaptionTab()) {
                        return 1;
                    }
                }
            }

            return 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            if (view != null) {
                return view.equals(object);
            }

            return false;
        }

        /**
         * Builds the page for a position using the same tab order as the titles. Each page is
         * measured with no limits so its natural height can be stored for getItemHeight before it
         * is added. Pages start at the pager's minimum height; the caption page switches to wrap
         * content.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mEditCaptionFragment.getVpMinHeight());

            View curView = null;
            if (mPage.isCoverRear()) {
                curView = initEditCaptionView(container, inflater, lp);
            } else {
                if (shouldShowSentiment() && shouldShowCaptionTab()) {
                    if (position == 0) {
                        curView = initEditCaptionView(container, inflater, lp);
                    } else if (position == 1) {
                        curView = initSentimentView(container);
                    }
                } else if (shouldShowSentiment() && !shouldShowCaptionTab()) {
                    if (position == 0) {
                        curView = initSentimentView(container);
                    }
                } else if (!shouldShowSentiment() && shouldShowCaptionTab()) {
                    if (position == 0) {
                        curView = initEditCaptionView(container, inflater, lp);
                    }
                }
            }

            curView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mItemHeightList.put(position, curView.getMeasuredHeight());
            container.addView(curView, lp);
            return curView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View)object);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position, "");
        }

        /**
         * The sentiment page is sized from the minimum total height minus the tab strip. Other
         * pages return their measured height, or 0 if they have not been built yet.
         */
        public int getItemHeight(int position){
            if (isSentimentTabIndex(position)){
                return mMinTotalHeight - mTabCaptions.getHeight();
            } else {
                return mItemHeightList.get(position, 0);
            }
        }

        /**
         * A vertical list of sentiments. A tap stores the chosen key on the page, marks the screen
         * dirty, signals the sentiment update, and rebinds the list so the highlight moves.
         */
        private View initSentimentView(ViewGroup container){
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.cal_container_sentiment, container, false);
            RecyclerView recyclerView = view.findViewById(R.id.rv_sentiment);
            recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext(), RecyclerView.VERTICAL, false));
            SentimentAdapter adapter = new SentimentAdapter(mPage);
            recyclerView.setAdapter(adapter);
            ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    onDirty();
                    CALLayoutTemplateManager manager = CALLayoutTemplateManager.getInstance();
                    ArrayList<CALLayoutTemplateManager.SentimentSetting> sentimentSettings = manager.getSentiments(mPage.getTemplateId());
                    mPage.setCandidateSelection(sentimentSettings.get(position).getKey());

                    mViewModel.getSentimentUpdated().setValue(null);
                    adapter.notifyDataSetChanged();
                }
            });

            return view;
        }

        /**
         * Builds the caption editors. The snapshot map is cleared and the span array resized to
         * the caption count before the helper adds one field per caption, fills the snapshots and
         * connects callbacks to this fragment.
         */
        private View initEditCaptionView(ViewGroup container, LayoutInflater inflater,ViewGroup.LayoutParams lp){
            View curView;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            curView = inflater.inflate(R.layout.cal_container_captions, container, false);
            mOrgCaptionMap.clear();
            lineSpans = new CALMyForegroundSpan[mCaptions.size()][2];
            CALEditCaptionHelper.addEditText(mOrgCaptionMap, mCaptions, mPage, (ViewGroup) curView, editTextList,
                    (BaseActivity) getActivity(), lineSpans,
                    CALEditCaptionFragment.this,
                    changeDefaultTitleCallback,
                    m_map_multiLineParam,mPageSize.getWidth(),mPageSize.getHeight(),
                    true);
            return curView;
        }

        /**
         * Builds a page holding the spine editor and keeps that field as mSpineEditText, which the
         * spine checks and focus code rely on.
         */
        private View initSpineView(LayoutInflater inflater, ViewGroup container) {
            View curView = inflater.inflate(R.layout.cal_container_captions, container, false);
            mSpineEditText = CALEditCaptionHelper.addSpineEditText(mPage, getActivity(), mSpineCaption, (ViewGroup) curView, spineLineSpans, mSpineOrgCaption, mEditCaptionFragment);
            return curView;
        }
    }
}

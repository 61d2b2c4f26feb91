/*
 * Runs the text-editing panel for a photo book cover page. The panel has up to three ViewPager
 * tabs: spine text, cover captions and a sentiment choice. The page comes from an activity-scoped
 * EditCaptionViewModel and the spine from the current photo book. Edits come back through the
 * EditCaptionCallback methods, which write captions or the spine, save the book and signal the
 * view model's update LiveData so other views redraw. Heights come from the keyboard provider, the
 * caption menu state and a minimum area height, and updateMenuLayout posts a resize of the menu
 * container and then the pager. Leaving runs warning checks before EditCaptionHelper.onClickDone,
 * and the unsaved-changes dialog can restore the captions, sentiment and spine copied at start.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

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
import android.view.ViewGroup.LayoutParams;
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
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDCoverSpine;
import com.zalrolix.wrenda.mode.WDFont;
import com.zalrolix.wrenda.mode.WDFontManager;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CaptionMenuInfo;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.WDCaptionMenuManager;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.WDCaptionMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewAnimateController;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewBase;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.viewmodel.EditCaptionViewModel;
import com.zalrolix.wrenda.workflow.pages.edit.text.CheckSlotResult;
import com.zalrolix.wrenda.workflow.pages.edit.text.MyForegroundSpan;
import com.zalrolix.wrenda.workflow.pages.edit.text.SpineInvalidTextWatcher;
import com.zalrolix.wrenda.workflow.pages.edit.text.ValidText;
import com.zalrolix.wrenda.workflow.pages.edit.text.callback.ChangeDefaultTitleCallback;
import com.zalrolix.wrenda.workflow.pages.edit.text.callback.EditCaptionCallback;
import com.zalrolix.wrenda.workflow.pages.edit.text.callback.InvalidCaptionAlertCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class WDEditCaptionFragment extends FBYBaseFragment implements KeyboardHeightObserver, EditCaptionCallback {
	/**
	 * Bundle keys that newInstance writes and onCreate reads back.
	 */
	private static final String kCaptionAreaHeight = "caption_area_height";

	private static final String kSelectedSlotName = "selected_slot_name";
	private static final String kPageSize = "page_size";


	/**
	 * Minimum height the panel should fill. It starts from the creation argument and is replaced
	 * by each captionContainerHeight value; updateViewPagerLayout pads the pager up to it.
	 */
	private int mMinTotalHeight = 0;


	private TabLayout mTabCaptions;
	private ViewPager mVpCaptions;
	private VpCaptionAdapter mVpAdapter;

	//菜单
	private FrameLayout mMenuContainer;
	/**
	 * Rebuilt by every initCaptionMenuManager call. While it is null, getContentHeight and
	 * updateMenuLayout count no menu height.
	 */
	private WDCaptionMenuManager m_captionMenuManager;
	/**
	 * Layout state reported by the menu manager: 0 shows only the menu header, and any other value
	 * adds the content height.
	 */
	private int menuIndex = 0;
	private int mMenuHeaderHeight;
	private int mMenuContentHeight;
	//键盘
	private FrameLayout mContainerKeyboard;

	/**
	 * Last height reported by the keyboard provider, 0 until the first report. getContentHeight
	 * adds it and the keyboard spacer container is sized to it.
	 */
	private int mKeyboardHeight = 0;
	private KeyboardHeightProvider mProvider;
	private DeskRootView mRootView;
	/**
	 * Counts retries of the delayed keyboard attempt made in onCreateView; the retries stop after
	 * the third.
	 */
	private int mTryShowKeyboardTimes = 0;


	private EditCaptionViewModel mEditCaptionViewModel;
	/**
	 * View model LiveData that receives the root view's measured height, and 0 whenever the edited
	 * caption changes.
	 */
	private MutableLiveData<Integer> mTotalHeight;


	private WDPage mPage;
	/**
	 * Captions shown on the cover tab. For a rear cover this is only the dedication caption. Code
	 * here indexes this list and editTextList with the same index.
	 */
	private ArrayList<WDCaption> mCaptions;
	

	/**
	 * Slot name to caption, filled by EditCaptionHelper.addEditText and read by the "do not save"
	 * path to restore fonts, sizes, colors and alignment.
	 */
	private HashMap<String, WDCaption> mOrgCaptionMap = new HashMap<>();

	private List<EditText> editTextList = new ArrayList<>();


	private WDCoverSpine mSpineCaption; //spine
	/**
	 * Copy of the spine made in onCreate before any edit; the "do not save" path puts it back on
	 * the book.
	 */
	private WDCoverSpine mSpineOrgCaption;
	private SpineEditText mSpineEditText;

	/**
	 * Replaced in initEditCaptionView by an array with one row per caption, so the 4-row size only
	 * holds until the caption page is built.
	 */
	private MyForegroundSpan[][] lineSpans = new MyForegroundSpan[4][2];
	private ForegroundColorSpan[][] spineLineSpans = new ForegroundColorSpan[4][2];

	//当前编辑的索引
	private int mCurEditIndex = 0;

	/**
	 * Slot of the caption being edited, set by onCurrentCaptionIndexChange. It decides the foil
	 * font list and which menu sections are enabled.
	 */
	private WDCaptionSlot currentCaptionSlot;

	/**
	 * Tab position to localized title. The is*TabIndex checks compare against these titles, so a
	 * tab is identified by its title and not by a fixed position.
	 */
	private SparseArray<String> mTitles = new SparseArray<>();//Spine, Cover, Sentiment

	/**
	 * Set once the first automatic focus has been handled, so onResume does not move focus again
	 * after the fragment is paused and resumed.
	 */
	private boolean hasAutoChangedFocus = false;

	private String mDefaultSelectedSlotName = null; //默认选择的文本框name
	/**
	 * Screen size is the default until onCreate replaces it with the pageSize argument. The width
	 * and height are handed to addEditText.
	 */
	private Size mPageSize = new Size((int) Utils.getScreenSize().width, (int) Utils.getScreenSize().height);

	/**
	 * Stores the area height, preselected slot name and page size in the arguments bundle so they
	 * survive fragment recreation. onCreate reads them back under the same keys.
	 */
	public static WDEditCaptionFragment newInstance(int captionAreaHeight,  String selectedSlotName, Size pageSize) {
		Bundle args = new Bundle();
		args.putInt(kCaptionAreaHeight, captionAreaHeight);
		args.putString(kSelectedSlotName, selectedSlotName);
		args.putSize(kPageSize, pageSize);
		WDEditCaptionFragment captionFragment =  new WDEditCaptionFragment();
		captionFragment.setArguments(args);
		return captionFragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	//是否改变过文字
	private boolean mIsDirty = false;
	/**
	 * Sentiment key held by the page before editing, put back by the "do not save" path.
	 */
	private String mOrgSentiment = null;

	/**
	 * Reads the shared view model, keyboard provider and page, then the arguments and a spine
	 * snapshot, and finally the menu heights for the current orientation.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The view model and keyboard provider exist only under WDDesignPhotoBookActivity.
		// onCreateView and other methods dereference the view model, so the fragment needs that
		// host.
		if (getActivity() instanceof WDDesignPhotoBookActivity) {
			// Scoped to the activity, so the page and update LiveData are shared with the activity
			// and its other views.
			mEditCaptionViewModel = new ViewModelProvider(getActivity()).get(EditCaptionViewModel.class);
			mTotalHeight = mEditCaptionViewModel.getEditCaptionFragmentHeight();
			mProvider = new KeyboardHeightProvider(getActivity());

			mPage = mEditCaptionViewModel.getPage().getValue();
			if (mPage != null) {
				//保存原sentiment
				mOrgSentiment = mPage.getCandidateSelection();
			}
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			mMinTotalHeight = bundle.getInt(kCaptionAreaHeight);
			mDefaultSelectedSlotName = bundle.getString(kSelectedSlotName, null);
			mPageSize = bundle.getSize(kPageSize);
		}

		if (WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
			// mSpineCaption is the book's live spine object and is edited in place. The copy keeps
			// the state before editing.
			mSpineCaption = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getCoverSpine();//获得最新的内容
			mSpineOrgCaption = new WDCoverSpine();
			mSpineOrgCaption.doCopy(mSpineCaption);
		}

		updateMenuHeight();
	}

	/**
	 * Dismisses any previous menu and builds a fresh one for currentCaptionSlot. The size section
	 * is hidden. Foil slots get only foil-capable fonts, and fonts and colors are disabled for
	 * emoji-only slots. The layout listener stores the menu state in menuIndex and triggers a
	 * relayout, so the menu container height follows the menu.
	 */
	private void initCaptionMenuManager() {
		updateMenuHeight();
		if (m_captionMenuManager != null) {
			m_captionMenuManager.dissMiss(false);
		}

		CaptionMenuInfo menuInfo = new CaptionMenuInfo();
		menuInfo.sizeMenuStatus.show = false;

		WDFontManager fontManager = WDFontManager.getInstance();
		boolean isFoil = (currentCaptionSlot != null) && currentCaptionSlot.isFoilText;
		menuInfo.fonts = fontManager.getFoilSupportFontList(isFoil);

		//设置emoji状态
		menuInfo.fontMenuStatus.enable = currentCaptionSlot == null || !currentCaptionSlot.isEmojiOnly();
		// && binds tighter than ||, so color is enabled when there is no slot, or when the slot is
		// neither emoji-only nor foil. Example: a foil slot that is not emoji-only gives false ||
		// (true && false), which is disabled.
		menuInfo.colorMenuStatus.enable = currentCaptionSlot == null || !currentCaptionSlot.isEmojiOnly() && !currentCaptionSlot.isFoilText;

		// Default colors are looked up by the slot's pslotName, or by null when no caption is
		// selected yet. mPage must be set here.
		m_captionMenuManager = new WDCaptionMenuManager(getActivity(), mPage.getDefaultCaptionColors(currentCaptionSlot == null ? null : currentCaptionSlot.pslotName),
				new CaptionMenuListener(), menuInfo);

		m_captionMenuManager.setLayoutChangedListener(new WDCaptionMenuManager.OnLayoutChangedListener() {
			@Override
			public void onLayoutChanged(int index) {
				menuIndex = index;
				updateMenuLayout(null);
			}
		});
	}

	/**
	 * Chooses landscape or portrait dp sizes from WDCaptionMenuTabView and converts them to
	 * pixels. Callers must run this before reading the two menu heights.
	 */
	private void updateMenuHeight() {
		if (DeviceUtil.isScreenLandscape(getContext())) {
			mMenuHeaderHeight = DeviceUtil.dp2px(WDCaptionMenuTabView.ViewHeaderHeight_Land_DIP);
			mMenuContentHeight = DeviceUtil.dp2px(WDCaptionMenuTabView.ViewContentHeight_Land_DIP);
		} else {
			mMenuHeaderHeight = DeviceUtil.dp2px(WDCaptionMenuTabView.ViewHeaderHeight_DIP);
			mMenuContentHeight = DeviceUtil.dp2px(WDCaptionMenuTabView.ViewContentHeight_DIP);
		}
	}

	/**
	 * Menu heights depend on orientation, so the menu is rebuilt and laid out again. It is shown
	 * again only on the cover tab of a page that is not the rear cover.
	 */
	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initCaptionMenuManager();
		updateMenuLayout(null);
		if (isCaptionTabIndex(mVpCaptions.getCurrentItem()) && !mPage.isCoverRear()) {
			m_captionMenuManager.show(getActivity(), false);
		}
	}

	/**
	 * Rebuilds the menu before showing it, so it reflects the current slot's foil and emoji state.
	 * The animation callbacks do nothing.
	 */
	public void showCaptionMenu() {
		if (getActivity() == null) {
			return;
		}
		initCaptionMenuManager();
		m_captionMenuManager.show(getActivity(), false, new WDMenuViewAnimateController.WDMenuViewAnimateListener() {
			@Override
			public void menuViewWillAnimate(WDMenuViewBase view, int duration, int fromHeight) {

			}

			@Override
			public void menuViewDidAnimate(WDMenuViewBase view, int duration, int fromHeight) {

			}
		});
	}

	/**
	 * The menu height is added only on the cover tab. Example: item height 300, header
	 * 48, content 200, menuIndex 1 and keyboard 600 give 300 + 248 + 600 = 1148 with the keyboard,
	 * or 548 without it.
	 */
	private int getContentHeight(boolean isKeyboard, int index) {
		// Comes from the adapter's cache of measured heights and is 0 for a page that has not been
		// created yet.
		int tabHeight = mVpAdapter.getItemHeight(index);
		if (m_captionMenuManager != null && isCaptionTabIndex(index)) {
			//有菜单的情况下，内容高度要加上菜单的高度
			tabHeight += menuIndex == 0 ? mMenuHeaderHeight : (mMenuHeaderHeight + mMenuContentHeight);
		}
		return isKeyboard ? tabHeight + mKeyboardHeight : tabHeight;
	}

	//更新菜单的位置
	private void updateMenuLayout(final TabLayout.Tab tab) {
		// Posted so the resize runs after pending layout, when the tab strip height and measured
		// pages are known. An explicit tab takes precedence over the pager's current item.
		mVpCaptions.post(new Runnable() {
			@Override
			public void run() {
				int tabIndex = mVpCaptions.getCurrentItem();
				if (tab != null) {
					tabIndex = tab.getPosition();
				}
				LinearLayout.LayoutParams menuParams = (LinearLayout.LayoutParams)mMenuContainer.getLayoutParams();
				// The margin is always reset to 0. Only the height varies: 0 off the cover tab or
				// with no menu, otherwise the header height or the header plus content height.
				menuParams.topMargin = 0;
				if (m_captionMenuManager == null || !isCaptionTabIndex(tabIndex)) {
					menuParams.height = 0;
				}
				else {
					if (menuIndex == 0) {
						menuParams.height = mMenuHeaderHeight;
					}
					else {
						menuParams.height = mMenuHeaderHeight + mMenuContentHeight;
					}
				}
				mMenuContainer.setLayoutParams(menuParams);
				// Passing null makes the pager layout use the pager's current item, not the tab
				// given to this method.
				updateViewPagerLayout(null);
			}
		});
	}

	/**
	 * The sentiment tab appears only when the template offers more than one sentiment; with one or
	 * none there is nothing to choose.
	 */
	private boolean shouldShowSentiment() {
		if (mPage == null) {
			return false;
		}
		ArrayList<WDLayoutTemplateManager.SentimentSetting> list = WDLayoutTemplateManager.getInstance().getSentiments(mPage.getTemplateId());
		return list != null && list.size() > 1;
	}

	//是否显示文字tab
	public boolean shouldShowCaptionTab() {
		return mCaptions != null && mCaptions.size() > 0;
	}

	/**
	 * Each tab check compares the title stored at the position with a localized string. A position
	 * absent from mTitles yields null, so all three checks return false for it.
	 */
	private boolean  isSentimentTabIndex(int index) {
		return TextUtils.equals(FPLocalize.getString(R.string.TXT_SENTIMENT), mTitles.get(index));
	}

	private boolean isCaptionTabIndex(int index) {
		return TextUtils.equals(FPLocalize.getString(R.string.TXT_COVER), mTitles.get(index));
	}

	private boolean isSpineTabIndex(int index) {
		return TextUtils.equals(FPLocalize.getString(R.string.TXT_SPINE), mTitles.get(index));
	}

	/**
	 * The sentiment tab takes exactly its item height. Other tabs get extra height when content,
	 * keyboard and tab strip together fall short of mMinTotalHeight. Example: item 300, menu 248,
	 * keyboard 600 and tab strip 100 give 1248; with a minimum of 1500 the pager becomes 300 + 252
	 * = 552.
	 */
	private void updateViewPagerLayout(TabLayout.Tab tab) {
		int curIndex = mVpCaptions.getCurrentItem();
		if (tab != null) {
			curIndex = tab.getPosition();
		}

		int tabHeight = mVpAdapter.getItemHeight(curIndex);

		LayoutParams params = mVpCaptions.getLayoutParams();

		if (isSentimentTabIndex(curIndex)) {
			params.height = tabHeight;
		} else {
			if (getContentHeight(true, curIndex) + mTabCaptions.getHeight() < mMinTotalHeight) {
				params.height = tabHeight + (mMinTotalHeight - (getContentHeight(true, curIndex) + mTabCaptions.getHeight()));
			} else {
				params.height = tabHeight;
			}
		}
		mVpCaptions.setLayoutParams(params);
	}

	/**
	 * Starts keyboard height tracking with this fragment as observer and performs the one-time
	 * initial focus.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(getActivity() != null) {
			// Rebuilds the options menu so onCreateOptionsMenu runs again and clears it.
			getActivity().invalidateOptionsMenu();
		}
		if (mProvider != null) {
			mProvider.setKeyboardHeightObserver(this);
			mProvider.start();
		}

		// A preselected slot name takes priority. Without one, the tab that is open decides which
		// slot is reported as being edited.
		if (!hasAutoChangedFocus && !TextUtils.isEmpty(mDefaultSelectedSlotName)) {
			focusToSelectedSlot(mDefaultSelectedSlotName);
		}
		else if (!hasAutoChangedFocus && TextUtils.isEmpty(mDefaultSelectedSlotName)) {
			if (isSpineTabIndex(mVpCaptions.getCurrentItem())) {
				mEditCaptionViewModel.onCurrentEditingSlotChanged("spine_slot");
				// The 100 ms delay lets the spine page settle before focusToSelectedSlot requests
				// focus and the keyboard.
				mVpCaptions.postDelayed(new Runnable() {
					@Override
					public void run() {
						focusToSelectedSlot("spine_slot");
					}
				}, 100);
			} else if (isSentimentTabIndex(mVpCaptions.getCurrentItem())) {
				// Assumes getSentimentSlot() is non-null whenever the sentiment tab is open.
				mEditCaptionViewModel.onCurrentEditingSlotChanged(mPage.getSentimentSlot().gslotName);
			}
			hasAutoChangedFocus = true;
		}
	}

	/**
	 * Dispatches on the slot name: "spine_slot" opens the spine tab, a sentiment slot opens the
	 * sentiment tab, and a caption slot opens the cover tab. SparseArray.indexOfValue compares by
	 * reference, so the lookup matches only when FPLocalize returns the same string instance
	 * stored in mTitles. Because keys 0..n-1 were added in order, the index it finds equals the
	 * tab position. For a caption, hasAutoChangedFocus is set only inside the delayed runnable.
	 */
	private void focusToSelectedSlot(String defaultSlotName) {
		if ("spine_slot".equalsIgnoreCase(defaultSlotName)) {
			hasAutoChangedFocus = true;
			mVpCaptions.setCurrentItem(mTitles.indexOfValue(FPLocalize.getString(R.string.TXT_SPINE)));
			mEditCaptionViewModel.onCurrentEditingSlotChanged("spine_slot");
			if (mSpineEditText != null) {
				// The 50 ms delay lets the tab switch finish before focus and the soft keyboard
				// are requested. The null check repeats because the field can change before the
				// runnable runs.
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
		}
		else if (mPage.getSentimentSlot(defaultSlotName) != null) {
			hasAutoChangedFocus = true;
			mVpCaptions.setCurrentItem(mTitles.indexOfValue(FPLocalize.getString(R.string.TXT_SENTIMENT)));
		}
		else if (mPage.getCaptionSlot(defaultSlotName) != null) {
			mVpCaptions.setCurrentItem(mTitles.indexOfValue(FPLocalize.getString(R.string.TXT_COVER)));
			// Scans the captions for the slot name and focuses the EditText at the same index,
			// with the cursor at the end. The size check skips captions whose EditText was not
			// built. The loop does not break, so with duplicate slot names the last match keeps
			// focus.
			mVpCaptions.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mCaptions == null) {
						return;
					}
					for (int i = 0; i < mCaptions.size(); i++) {
						if (mCaptions.get(i) != null && TextUtils.equals(mCaptions.get(i).getSlotName(), defaultSlotName)) {
							if (editTextList != null && editTextList.size() > i) {
								EditText editText = editTextList.get(i);
								editText.requestFocus();
								editText.setSelection(editText.getText().length());
								CommonUtils.showSoftKeyboard(getContext(), editText);
								mEditCaptionViewModel.onCurrentEditingSlotChanged(defaultSlotName);
							}
						}
					}
					hasAutoChangedFocus = true;
				}
			}, 50);  //延时请求焦点并弹出键盘
		}
	}


	/**
	 * Hides the keyboard at once. The observer is removed a second later, and only if the fragment
	 * has not resumed again in that time.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (getActivity() != null) {
			CommonUtils.hideSoftKeyboard(getContext(), getActivity().getCurrentFocus());
		}
		if (mRootView != null) {
			mRootView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mProvider != null && !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
						mProvider.setKeyboardHeightObserver(null);
					}
				}
			}, 1000);
		}
	}

	@Override
	protected void release() {

	}


	/**
	 * Stops keyboard height tracking; onResume starts it again on a new attach.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if (mProvider != null) {
			mProvider.close();
		}
	}

	/**
	 * Pager height left after the tab strip. Each page's layout params start at this height.
	 * Example: 1500 minimum and 100 tab strip give 1400.
	 */
	public int getVpMinHeight() {
		return mMinTotalHeight - mTabCaptions.getHeight();
	}

	public int getKeyboardHeight() {
		return mKeyboardHeight;
	}

	public int getMenuContainerHeight() {
		return mMenuContainer.getHeight();
	}
	/**
	 * Empties the options menu before the superclass call. Done and home are still handled in
	 * onOptionsItemSelected.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Checks run in order: a cover title left at its default, then an empty spine, then a default
	 * dedication, and only then onClickDone. Each warning stops here with true and hands the rest
	 * of the flow to its dialog callback.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
		if (itemId == R.string.done_legal || itemId == android.R.id.home) {
			CheckSlotResult checkResult = EditCaptionHelper.isNeedCoverTitleUneditWarning(mCaptions, editTextList, mPage);

			if (checkResult.isNeedChange()) {
				EditCaptionHelper.alertToChangeDefaultTitle(getContext(), checkResult.getSlotName(), WDEditCaptionFragment.this, changeDefaultTitleCallback);
				return true;
			}
			if (EditCaptionHelper.isNeedSpineEmptyWarning(mSpineEditText)) {
				EditCaptionHelper.alertEmptySpine(getContext(), emptySpineCallback);
				return true;
			}
			if (EditCaptionHelper.isNeedDefaultDedicationWarning(mPage, mCaptions, editTextList, mPage.getDedicationSlot())) {
				// getDedicationSlot() is non-null on this path because the dedication warning was
				// needed.
				EditCaptionHelper.alertToChangeDefaultDedication(getContext(), mPage.getDedicationSlot().pslotName, defaultDedicationCallback);
				return true;
			}

			return EditCaptionHelper.onClickDone(mPage, mCaptions, editTextList, getContext(), 0, 0, mIsDirty, this, true, mSpineEditText);
		}

		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Continuing after the default-title warning checks only the empty spine before saving; the
	 * dedication check is not repeated on this path.
	 */
	private ChangeDefaultTitleCallback changeDefaultTitleCallback = new ChangeDefaultTitleCallback() {
		@Override
		public boolean onContinue() {
			if (EditCaptionHelper.isNeedSpineEmptyWarning(mSpineEditText)) {
				EditCaptionHelper.alertEmptySpine(getContext(), emptySpineCallback);
				return true;
			}
			return EditCaptionHelper.onClickDone(mPage, mCaptions, editTextList, getContext(), 0, 0, mIsDirty, WDEditCaptionFragment.this, true, mSpineEditText);
		}

		@Override
		public void onReview() {
			if (editTextList == null || editTextList.size() <= 0) {
				return;
			}
			EditText wrongEditText = null;
			for (int i = 0; i < mCaptions.size(); i++) {
				String title = EditCaptionHelper.getPlaceHolderText(mPage, mCaptions.get(i).getSlotName());
				if (title.equals(("" + editTextList.get(i).getText()).replace("\u00a0", " "))) {

					if (!mCaptions.get(i).isLocalEdited()) {
						wrongEditText = editTextList.get(i);
						break;
					}
				}
			}
			if (wrongEditText != null) {
				wrongEditText.requestFocus();
				wrongEditText.selectAll();
				((View) wrongEditText.getParent()).setBackgroundResource(R.color.button_light_color);
			}
		}
	};

	/**
	 * Proceed saves with the spine left empty; Edit goes back to the spine tab and opens the
	 * keyboard there.
	 */
	private final InvalidCaptionAlertCallback emptySpineCallback = new InvalidCaptionAlertCallback() {
		@Override
		public void onProceed() {
			EditCaptionHelper.onClickDone(mPage, mCaptions, editTextList, getContext(), 0, 0, mIsDirty, WDEditCaptionFragment.this, true, mSpineEditText);
		}

		@Override
		public void onEdit() {
			focusToSelectedSlot("spine_slot");
		}
	};

	/**
	 * Proceed saves with the default dedication; Edit moves focus to the dedication slot when the
	 * page has one.
	 */
	private InvalidCaptionAlertCallback defaultDedicationCallback =new InvalidCaptionAlertCallback() {
		@Override
		public void onProceed() {
			EditCaptionHelper.onClickDone(mPage, mCaptions, editTextList, getContext(), 0, 0, mIsDirty, WDEditCaptionFragment.this, true, mSpineEditText);
		}

		@Override
		public void onEdit() {
			if (mPage.getDedicationSlot() != null) {
				focusToSelectedSlot(mPage.getDedicationSlot().pslotName);
			}
		}
	};


	/**
	 * Builds the caption list and tab titles from the page, then the adapter, tabs, listeners, the
	 * delayed keyboard attempt and the height observers. A rear cover shows only its dedication on
	 * a single cover tab, with the tab strip and divider hidden.
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = (DeskRootView) inflater.inflate(R.layout.fragment_edit_caption, container, false);
		// Read again here so the view uses the page held by the view model when the view is
		// created.
		mPage = mEditCaptionViewModel.getPage().getValue();
		int index = 0;
		View line = mRootView.findViewById(R.id.v_line);
		if (mPage.isCoverRear()) {
			WDCaption dedication = mPage.getDedicationCaption();

			mCaptions = new ArrayList<>();
			mCaptions.add(dedication);

			line.setVisibility(View.GONE);
		} else {
			mCaptions = mPage.getAllCaptions();
		}

		// Tab order is always spine first, then cover, then sentiment, with absent tabs left out;
		// index is the starting tab (1 when a cover tab exists, else 0). VpCaptionAdapter's
		// getCount and instantiateItem must follow the same order.
		if (!mPage.isCoverRear()) {
			if (shouldShowSentiment() && shouldShowCaptionTab()) {

				mTitles.put(0, FPLocalize.getString(R.string.TXT_SPINE));
				mTitles.put(1, FPLocalize.getString(R.string.TXT_COVER));
				index = 1;
				mTitles.put(2, FPLocalize.getString(R.string.TXT_SENTIMENT));
			} else if (shouldShowSentiment() && !shouldShowCaptionTab()) {
				mTitles.put(0, FPLocalize.getString(R.string.TXT_SPINE));
				mTitles.put(1, FPLocalize.getString(R.string.TXT_SENTIMENT));
			} else if (!shouldShowSentiment() && shouldShowCaptionTab()) {
				mTitles.put(0, FPLocalize.getString(R.string.TXT_SPINE));
				index = 1;
				mTitles.put(1, FPLocalize.getString(R.string.TXT_COVER));
			} else {
				mTitles.put(0, FPLocalize.getString(R.string.TXT_SPINE));
			}
		} else {
			mTitles.put(0, FPLocalize.getString(R.string.TXT_COVER));
		}
		mVpCaptions = mRootView.findViewById(R.id.vp_captions);
		mVpAdapter = new VpCaptionAdapter(mEditCaptionViewModel, this);
		mVpCaptions.setAdapter(mVpAdapter);
		mTabCaptions = mRootView.findViewById(R.id.tab_captions);
		// setupWithViewPager creates one tab per adapter page using getPageTitle. The loop below
		// swaps in custom views that carry the title and an underline.
		mTabCaptions.setupWithViewPager(mVpCaptions);
		for (int i = 0; i < mTabCaptions.getTabCount(); i++) {

			TabLayout.Tab tabAt = mTabCaptions.getTabAt(i);
			View customView = inflater.inflate(R.layout.tab_item_edit_caption, tabAt.view, false);
			tabAt.setCustomView(customView);
			TextView tvTabTitle = customView.findViewById(R.id.tv_tab_title);
			tvTabTitle.setText(mTitles.get(i));

			// Tab 0 starts styled as selected; later selection changes restyle tabs through the
			// listener below.
			if (i == 0) {
				View vLine = customView.findViewById(R.id.v_line);
				if (vLine != null) {
					vLine.setVisibility(View.VISIBLE);
					((TextView)tabAt.getCustomView().findViewById(R.id.tv_tab_title)).setTypeface(null, Typeface.BOLD);
				}
			}
		}
		// On a tab switch the menu is dismissed and shown again only on the cover tab, and the
		// keyboard is hidden off the cover tab. The slot now being edited is reported, the layout
		// is redone for the chosen tab, and its underline and bold title are set.
		mTabCaptions.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (m_captionMenuManager != null) {
					m_captionMenuManager.dissMiss(false);
					if (isCaptionTabIndex(tab.getPosition())) {

						m_captionMenuManager.show(getActivity(), false);
					}
				}

				if (!isCaptionTabIndex(tab.getPosition())) {
					CommonUtils.hideSoftKeyboard(getContext(), mRootView);
				}

				if (isSpineTabIndex(tab.getPosition())) {
					CommonUtils.showSoftKeyboard(getContext(), mSpineEditText);
					mEditCaptionViewModel.onCurrentEditingSlotChanged("spine_slot");
				} else if (isSentimentTabIndex(tab.getPosition())) {
					// The sentiment tab reports the sentiment slot's gslotName, so
					// getSentimentSlot() must be non-null here.
					mEditCaptionViewModel.onCurrentEditingSlotChanged(mPage.getSentimentSlot().gslotName);
				} else if (isCaptionTabIndex(tab.getPosition())) {
					if (editTextList != null && editTextList.size() > 0) {
						// Opening the cover tab always reports the first caption and gives its
						// EditText the keyboard, whichever caption was edited before.
						mEditCaptionViewModel.onCurrentEditingSlotChanged(mCaptions.get(0).getSlotName());
						CommonUtils.showSoftKeyboard(getContext(), editTextList.get(0));
					}
				}
				updateMenuLayout(tab);
				tab.getCustomView().findViewById(R.id.v_line).setVisibility(View.VISIBLE);
				((TextView)tab.getCustomView().findViewById(R.id.tv_tab_title)).setTypeface(null, Typeface.BOLD);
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
		// With at most three pages, a limit of 3 keeps every page alive. mSpineEditText and
		// editTextList therefore exist even when their tab is not shown, and every page's measured
		// height stays cached.
		mVpCaptions.setOffscreenPageLimit(3);
		mVpCaptions.setCurrentItem(index);
		if (mPage.isCoverRear()) {
			mTabCaptions.setVisibility(View.GONE);
		}
		// Copied into a final local so the retrying runnable can read the starting tab.
		final int finalDefaultIndex = index;

		// 页面未进入RESUMED状态时，最多重试3次弹出键盘
		mVpCaptions.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Once resumed, toggles the keyboard if the starting tab's editor exists.
				// Otherwise it retries every 200 ms at most three times. Example: runs at 200,
				// 400, 600 and 800 ms; if the fragment is still not resumed at 800 ms the count
				// reaches 4 and retries stop.
				if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {

					if (isCaptionTabIndex(finalDefaultIndex)) {
						if (editTextList != null && editTextList.size() > 0) {
							CommonUtils.toggleSoftKeyboard(getContext());
						}
					} else if (isSpineTabIndex(finalDefaultIndex)) {
						if (mSpineEditText != null) {
							CommonUtils.toggleSoftKeyboard(getContext());
						}
					}
				} else {
					mTryShowKeyboardTimes++;
					if (mVpCaptions != null && mTryShowKeyboardTimes <= 3) {
						mVpCaptions.postDelayed(this, 200);
					}
				}
			}
		}, 200);



		// Assigned after the tabs are set up, but updateMenuLayout posts its work, so layout
		// passes started above run only after this field is set.
		mMenuContainer = mRootView.findViewById(R.id.container_edit_caption_menu);

		mContainerKeyboard = mRootView.findViewById(R.id.container_keyboard);


		if (mEditCaptionViewModel != null) {
			mEditCaptionViewModel.getPage().observe(getViewLifecycleOwner(), new Observer<WDPage>() {
				@Override
				public void onChanged(WDPage page) {
				}
			});
		}
		// Wrap-content height lets the root size follow its content, and the size observer below
		// publishes each new height.
		LayoutParams lp = mRootView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mRootView.setLayoutParams(lp);


		// Each size change publishes its height 200 ms later through mTotalHeight. Every change
		// posts its own runnable, so the values arrive in the order the changes happened.
		mRootView.setSizeChangedObserver(new DeskRootView.RootSizeChangedObserver() {
			@Override
			public void onSizeChanged(int w, final int h, int oldw, int oldh) {
				mRootView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mTotalHeight.setValue(h);
					}
				}, 200);
				Log.d("test height", "onSizeChanged height = " + h + " time = "+System.currentTimeMillis());
			}

		});

		// A new caption area height replaces the minimum from the arguments and re-runs the menu
		// and pager layout.
		mEditCaptionViewModel.getCaptionContainerHeight().observe(getViewLifecycleOwner(), new Observer<Integer>() {
			@Override
			public void onChanged(Integer height) {
				mMinTotalHeight = height;
				updateMenuLayout(null);
			}
		});
		return mRootView;
	}

	/**
	 * The keyboard spacer takes the keyboard's height, which pushes the content above the
	 * keyboard. The stored value feeds getContentHeight in the relayout.
	 */
	@Override
	public void onKeyboardHeightChanged(int height, int orientation) {
		mKeyboardHeight = height;
		LayoutParams lp = mContainerKeyboard.getLayoutParams();
		lp.height = height;
		mContainerKeyboard.setLayoutParams(lp);
		Log.d("test height", "onKeyboardHeightChanged height = " + height + " time = "+System.currentTimeMillis());
		updateMenuLayout(null);
	}

	/**
	 * Once set, the flag stays true for the life of the fragment. onBackPressed then shows the
	 * save prompt, and onClickDone receives it.
	 */
	@Override
	public void onDirty() {
		mIsDirty = true;
	}

	/**
	 * Always consumes the back press. Unsaved changes open the save prompt; otherwise the same
	 * warning chain as Done runs, ending in onClickDone.
	 */
	public boolean onBackPressed() {
		if (mIsDirty) {
			//弹出保存提示
			alertToSave();
			return true;
		}
		CheckSlotResult checkResult = EditCaptionHelper.isNeedCoverTitleUneditWarning(mCaptions, editTextList, mPage);

		if (checkResult.isNeedChange()) {
			EditCaptionHelper.alertToChangeDefaultTitle(getContext(), checkResult.getSlotName(), WDEditCaptionFragment.this, changeDefaultTitleCallback);
			return true;
		}

		if (EditCaptionHelper.isNeedSpineEmptyWarning(mSpineEditText)) {
			EditCaptionHelper.alertEmptySpine(getContext(), emptySpineCallback);
			return true;
		}

		if (EditCaptionHelper.isNeedDefaultDedicationWarning(mPage, mCaptions, editTextList, mPage.getDedicationSlot())) {
			EditCaptionHelper.alertToChangeDefaultDedication(getContext(), mPage.getDedicationSlot().pslotName, defaultDedicationCallback);
			return true;
		}

		EditCaptionHelper.onClickDone(mPage, mCaptions, editTextList, getContext(), 0, 0, mIsDirty, WDEditCaptionFragment.this, true, mSpineEditText);
		return true;
	}

	public void hideCaptionMenu() {
		if (m_captionMenuManager != null) {
			m_captionMenuManager.dissMiss(false);
		}
	}

	/**
	 * Save repeats the default-title and empty-spine checks, but not the dedication check, before
	 * onClickDone. "Do not save" restores each caption that has an original from mOrgCaptionMap,
	 * the original sentiment and the spine copy, saves, and asks the view model to close the
	 * panel.
	 */
	private void alertToSave() {
		AlertDialog on_close_alert = new AlertDialog.Builder(getContext()).create();
		on_close_alert.setTitle(FPLocalize.getString(R.string.DLG_TITLE_UNSAVED_CHANGES));
		on_close_alert.setMessage(FPLocalize.getString(R.string.DLG_TXT_ALERTTOSAVE));
		on_close_alert.setButton(AlertDialog.BUTTON_POSITIVE, FPLocalize.getString(R.string.BTN_SAVE), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				CheckSlotResult checkResult = EditCaptionHelper.isNeedCoverTitleUneditWarning(mCaptions, editTextList, mPage);

				if (checkResult.isNeedChange()) {
					EditCaptionHelper.alertToChangeDefaultTitle(getContext(), checkResult.getSlotName(), WDEditCaptionFragment.this, changeDefaultTitleCallback);
					return;
				}

				if (EditCaptionHelper.isNeedSpineEmptyWarning(mSpineEditText)) {
					EditCaptionHelper.alertEmptySpine(getContext(), emptySpineCallback);
					return;
				}
				EditCaptionHelper.onClickDone(mPage, mCaptions, editTextList, getContext(), 0, 0, mIsDirty, WDEditCaptionFragment.this, true, mSpineEditText);
				dialog.cancel();
			}
		});
		on_close_alert.setButton(DialogInterface.BUTTON_NEGATIVE, FPLocalize.getString(R.string.BTN_DONOT_SAVE), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				for (int i = 0; i < mPage.getAllCaptions().size(); i++) {
					WDCaption caption = mPage.getAllCaptions().get(i);

					try {
						if (caption.getContent().equalsIgnoreCase(mPage.getLayoutTemplate().getDefaultCaptionText(caption.getSlotName(), mPage.getLayout()))) {
							intent.putExtra("noCaption", true);

						}
					} catch (NullPointerException e) {
						intent.putExtra("noCaption", true);

					}

					// Restoring sets the EditText text first; the caption content is then taken
					// from the ValidText in the EditText's tag, not copied from orgCaption. Font,
					// size, color and alignment are copied directly.
					WDCaption orgCaption = mOrgCaptionMap.get(caption.getSlotName());
					if (orgCaption != null) {
						try {
							EditText editText = editTextList.get(i);
							editText.setText(orgCaption.getContent());
							ValidText validText = (ValidText)editText.getTag();
							caption.setContent(validText.str_valid);
							caption.setReferContent(validText.str_valid);

							caption.setFont(orgCaption.getFont());
							caption.setSize(orgCaption.getSize());
							caption.setColor(orgCaption.getColor());

							caption.setAlgin(orgCaption.getAlgin());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// The original sentiment is restored before the page is saved, and the sentiment
				// and caption update signals let views redraw the restored state.
				mPage.setCandidateSelection(mOrgSentiment);
				mEditCaptionViewModel.getSentimentUpdated().setValue(null);
				EditCaptionHelper.saveEditInfoToBook(mPage, 0);
				mEditCaptionViewModel.getCaptionUpdated().setValue(null);
				// Puts the pre-edit spine copy back on the book and saves it before the spine
				// update and close signals.
				WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCoverSpine(mSpineOrgCaption);
				WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();


				mEditCaptionViewModel.getSpineCaptionUpdated().setValue(null);
				mEditCaptionViewModel.getOnPopEditCaption().setValue(null);
			}
		});
		on_close_alert.show();
	}


	/**
	 * Records the caption being edited and publishes 0 to the fragment-height LiveData. The slot
	 * is reported only on the cover tab, and only when there is no preselected slot or the first
	 * focus is done; that way an early focus event cannot replace the preselected slot.
	 */
	@Override
	public void onCurrentCaptionIndexChange(int index, WDCaptionSlot slot) {
		mCurEditIndex = index;
		currentCaptionSlot = slot;
		mEditCaptionViewModel.getEditCaptionFragmentHeight().setValue(0);

		if (mCaptions == null || mCaptions.size() <= index) {
			return;
		}

		if (isCaptionTabIndex(mVpCaptions.getCurrentItem())) {
			if (hasAutoChangedFocus || TextUtils.isEmpty(mDefaultSelectedSlotName)) {
				mEditCaptionViewModel.onCurrentEditingSlotChanged(mCaptions.get(index).getSlotName());
			}
		}
	}

	/**
	 * The menu belongs to the cover tab of a front cover, so the request is ignored on other tabs
	 * and on the rear cover.
	 */
	@Override
	public void onShowEditCaptionMenu() {
		if (mVpCaptions != null && isCaptionTabIndex(mVpCaptions.getCurrentItem()) && !mPage.isCoverRear()) {
			showCaptionMenu();
		}
	}

	@Override
	public void onEditCaptionComplete(boolean isRemove) {
		if (mEditCaptionViewModel != null) {
			mEditCaptionViewModel.getOnPopEditCaption().setValue(null);
		}
	}

	/**
	 * Stores the validated text and signals a caption redraw. On a front cover whose spine the
	 * user has not set and whose book was not renamed, the first caption's text also becomes the
	 * spine text. The spine watcher is removed during setText so this change is not handled as a
	 * user edit; doSpineTextChanged then applies the watcher's processing once, and
	 * updateSpineText runs with userEdit false so the spine keeps following the title.
	 */
	@Override
	public void onWatchResult(WDCaption caption, int index, ValidText validText, Editable s) {
		//定点更新排文
		try {
			caption.setContent(validText.str_valid);
			caption.setReferContent(validText.str_valid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		//更新显示的文字
		mEditCaptionViewModel.getCaptionUpdated().setValue(null);
		//处理蜇伏文本
		//第一条文本框改变时，蜇伏跟随改变
		if (mPage.getPageType() == WDPage.PageType.CoverFront && !WDPhotoBookManager.getInstance().getCurrentPhotoBook().isCoverSpineSet()
				&& !WDPhotoBookManager.getInstance().getCurrentPhotoBook().isManualRenamed() && index == 0) {
			if (mSpineEditText != null) {
				SpineInvalidTextWatcher textWatcher = (SpineInvalidTextWatcher) mSpineEditText.getTextWatcher();
				if (textWatcher != null) {
					mSpineEditText.removeTextChangedListener(textWatcher);
				}
				String spineText = validText.str_valid;
				// Newlines become spaces because the spine holds one line; "My\nBook" becomes "My
				// Book".
				if (!TextUtils.isEmpty(validText.str_valid) && validText.str_valid.contains("\n")) {
					spineText = spineText.replaceAll("\n", " ");
				}
				mSpineEditText.setText(spineText);
				if (textWatcher != null) {
					//更新蜇伏的排文
					EditCaptionHelper.doSpineTextChanged(mSpineEditText.getEditableText(), textWatcher.getmContext(), mSpineEditText, textWatcher.getCaptionIndex(), textWatcher.getmPage(), textWatcher.getmSpineCaption(), textWatcher.getLineSpans(), textWatcher.getmSpineOrgCaption(), textWatcher.getmEditCaptionCallback());
					mSpineEditText.addTextChangedListener(textWatcher);
				}
			}
			updateSpineText(mSpineCaption, validText.str_valid, false);
		}
	}

	/**
	 * Takes the spine EditText's current text, not validText. Passes userEdit true, which marks
	 * the spine as set and stops it following the first caption.
	 */
	@Override
	public void onWatchSpineResult(WDCoverSpine spineCaption, ValidText validText, Editable s) {
		updateSpineText(spineCaption, mSpineEditText.getText().toString(), true);
	}

	/**
	 * Turns non-breaking spaces and newlines into plain spaces, and on a front cover also removes
	 * extra spaces. It then sets the spine text and its reference text, stores the spine on the
	 * book and saves. The redraw signal fires even when there is no current book.
	 */
	private void updateSpineText(WDCoverSpine spineCaption, String content, boolean userEdit) {

		if (WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
			String str_content = content.replace("\u00a0", " ").replace("\n", " ");
			if (mPage.getPageType() == WDPage.PageType.CoverFront) {
				str_content = EditCaptionHelper.removeExtraSpaces(str_content);
			}
			spineCaption.setText(str_content);

			// The fitted reference text is stored on mSpineCaption, whichever spine object was
			// passed in.
			this.saveReferContent(str_content);
			//标记为修改过，修改蜇伏的生成规则
			if (userEdit) {
				WDPhotoBookManager.getInstance().getCurrentPhotoBook().setIsCoverSpineSet(true);
			}

			WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCoverSpine(spineCaption);

			WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();
		}
		//更新显示的文字
		mEditCaptionViewModel.getSpineCaptionUpdated().setValue(null);
	}

	/**
	 * Hides the keyboard for the focused view and forwards the done action to the view model;
	 * nothing happens once the fragment is detached.
	 */
	@Override
	public void onKeyboardActionDown() {
		if (getActivity() != null) {
			CommonUtils.hideSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
			mEditCaptionViewModel.onKeyboardActionDone();
		}
	}

	/**
	 * Lets the view model move focus to a named slot through the same path as the preselected
	 * slot.
	 */
	@Override
	public void onFocusSlotChanged(String slotName) {
		focusToSelectedSlot(slotName);
	}

	/**
	 * Every menu action applies to the caption and EditText at mCurEditIndex, marks the page dirty
	 * and signals a caption redraw. The getters read the current style from the page by the same
	 * index, so mCurEditIndex must be valid for mCaptions, editTextList and the page.
	 */
	private class CaptionMenuListener implements ICaptionUpdated {
		@Override
		public void onClickTextName(WDFont lastFont, WDFont font) {
			EditText editText = editTextList.get(mCurEditIndex);
			WDCaption caption = mCaptions.get(mCurEditIndex);
			// m_map_multiLineParam is passed so the font change can use the layout parameters
			// stored when the EditTexts were built.
			EditCaptionHelper.changeTextFont(getContext(), editText,  font, lastFont, mPage, caption, m_captionMenuManager, m_map_multiLineParam, 0, 0, WDEditCaptionFragment.this);
			onDirty();
			mEditCaptionViewModel.getCaptionUpdated().setValue(null);
		}

		@Override
		public void onClickTextSize(WDCaption.Size size) {
			EditText editText = editTextList.get(mCurEditIndex);
			EditCaptionHelper.changeTextSize(editText, size, mPage, mCaptions.get(mCurEditIndex), m_map_multiLineParam, 0, 0);
			onDirty();
			mEditCaptionViewModel.getCaptionUpdated().setValue(null);
		}

		@Override
		public void onClickTextColor(String colorName) {
			EditText editText = editTextList.get(mCurEditIndex);
			WDCaption caption = mCaptions.get(mCurEditIndex);
			// lineSpans holds one row per caption, built in initEditCaptionView, so the color
			// change can swap that caption's spans.
			EditCaptionHelper.changeTextColor(mPage, editText,  caption, colorName, lineSpans, mCurEditIndex);
			onDirty();
			mEditCaptionViewModel.getCaptionUpdated().setValue(null);
		}


		@Override
		public void onClickTextAlign(WDCaption.Algin algin) {
			EditCaptionHelper.changeTextAlign(mPage, mCaptions.get(mCurEditIndex), editTextList.get(mCurEditIndex), algin);
			onDirty();
			mEditCaptionViewModel.getCaptionUpdated().setValue(null);
		}

		@Override
		public void onClickText() {
			if (getActivity() != null) {
				// Shows the keyboard for whichever view holds focus, usually the caption being
				// edited.
				CommonUtils.showSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
			}
		}

		@Override
		public void hideViewSoftKeyboard() {
			CommonUtils.hideSoftKeyboard(getContext(), getView());
		}

		@Override
		public String getCaptionColor() {
			return mPage.getCaptionColor(mCurEditIndex);
		}

		@Override
		public WDCaption.Algin getCaptionAlgin() {
			return mPage.getCaptionAlgin(mCurEditIndex);
		}

		@Override
		public WDFont getCaptionFont() {
			return mPage.getCaptionFont(mCurEditIndex);
		}

		@Override
		public WDCaption.Size getCaptionSize() {
			return mPage.getCaptionSize(mCurEditIndex);
		}

		@Override
		public void onClickTextSize(int index) {

		}
	}

	/**
	 * Creates pages in the same order as the titles in onCreateView and caches each page's natural
	 * height, which the layout code reads through getItemHeight.
	 */
	private class VpCaptionAdapter extends PagerAdapter {
		private EditCaptionViewModel mViewModel;
		private SparseIntArray mItemHeightList = new SparseIntArray(3);
		private WDEditCaptionFragment editCaptionFragment = null;

		private VpCaptionAdapter(EditCaptionViewModel viewModel, WDEditCaptionFragment fragment) {
			this.mViewModel = viewModel;
			this.editCaptionFragment = fragment;
		}
		@Override
		public int getCount() {
			if (mPage.isCoverRear()) {
				return 1;
			} else if (shouldShowSentiment() && shouldShowCaptionTab()) {
				return 3;
			} else if (!shouldShowSentiment() && !shouldShowCaptionTab()) {
				return 1;
			}
			else {
				return 2;
			}

		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
			return view != null ? view.equals(o) : false;
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			LayoutInflater inflater = LayoutInflater.from(container.getContext());
			// Pages start at the pager's minimum height; initEditCaptionView changes this shared
			// params object to wrap content for the caption page.
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, editCaptionFragment.getVpMinHeight());
			View view = null;
			if (mPage.isCoverRear()) {
				view = initEditCaptionView(container, inflater, lp);
			}
			else if (shouldShowSentiment() && shouldShowCaptionTab()) {
				if (position == 0) {
					view = initSpineView(inflater, container);
				} else if (position == 1) {
					view = initEditCaptionView(container, inflater, lp);
				} else if (position == 2) {
					view = initSentimentView(container);
				}
			} else if (!shouldShowSentiment() && shouldShowCaptionTab()) {
				if (position == 0) {
					view = initSpineView(inflater, container);
				} else if (position == 1) {
					view = initEditCaptionView(container, inflater, lp);
				}
			} else if (shouldShowSentiment() && !shouldShowCaptionTab()) {
				if (position == 0) {
					view = initSpineView(inflater, container);
				} else if (position == 1) {
					view = initSentimentView(container);
				}
			} else {

				view = initSpineView(inflater, container);

			}
			// Measured with no constraints to get the page's natural height. The height is cached
			// before the page is added, so getContentHeight can use it.
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			mItemHeightList.put(position, view.getMeasuredHeight());
			container.addView(view, lp);
			return view;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			View view = (View)object;
			container.removeView(view);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions without a title show an empty string.
			return mTitles.get(position, "");
		}


		/**
		 * The sentiment page always fills the area below the tab strip; other pages use their
		 * cached height, or 0 if not yet created.
		 */
		public int getItemHeight(int position) {
			if (isSentimentTabIndex(position)) {
				return mMinTotalHeight - mTabCaptions.getHeight();
			}
			return mItemHeightList.get(position, 0);
		}

		/**
		 * A click marks the page dirty and sets the candidate selection to the key at that
		 * position in the template's sentiment list. That is the list the adapter shows, so
		 * positions match. The sentiment update is signalled and every row is redrawn to move the
		 * highlight.
		 */
		private View initSentimentView(ViewGroup container) {
			View view = LayoutInflater.from(container.getContext()).inflate(R.layout.container_sentiment, container, false);
			RecyclerView rvSentimentList = view.findViewById(R.id.rv_sentiment);
			rvSentimentList.setLayoutManager(new LinearLayoutManager(container.getContext(), RecyclerView.VERTICAL, false));
			final SentimentAdapter sentimentAdapter = new SentimentAdapter(mPage);
			rvSentimentList.setAdapter(sentimentAdapter);
			ItemClickSupport.addTo(rvSentimentList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
				@Override
				public void onItemClicked(RecyclerView recyclerView, int position, View v) {

					onDirty();

					ArrayList<WDLayoutTemplateManager.SentimentSetting> list = WDLayoutTemplateManager.getInstance().getSentiments(mPage.getTemplateId());
					mPage.setCandidateSelection(list.get(position).getKey());
					mViewModel.getSentimentUpdated().setValue(null);
					sentimentAdapter.notifyDataSetChanged();
				}
			});
			return view;
		}

		/**
		 * Rebuilds the original-caption map and line spans for the current captions; addEditText
		 * fills editTextList and mOrgCaptionMap and attaches the watchers that report to this
		 * fragment.
		 */
		private View initEditCaptionView(ViewGroup container, LayoutInflater layoutInflater, LayoutParams layoutParam) {
			 layoutParam.height = LayoutParams.WRAP_CONTENT;
			View captionView = layoutInflater.inflate(R.layout.container_captions, container, false);

			mOrgCaptionMap.clear();
			lineSpans = new MyForegroundSpan[mCaptions.size()][2];
			EditCaptionHelper.addEditText(mOrgCaptionMap, mCaptions, mPage, (ViewGroup) captionView, editTextList, (BaseActivity) getActivity(), lineSpans, WDEditCaptionFragment.this, changeDefaultTitleCallback, m_map_multiLineParam, mPageSize.getWidth(), mPageSize.getHeight(), true);
			return captionView;
		}

		/**
		 * Replaces mSpineEditText, which the warning checks, focus code and caption-to-spine sync
		 * all read.
		 */
		private View initSpineView(LayoutInflater layoutInflater, ViewGroup container) {
			View spineView = layoutInflater.inflate(R.layout.container_captions, container, false);
			mSpineEditText = EditCaptionHelper.addSpineEditText(mPage, getActivity(), mSpineCaption, (ViewGroup) spineView, spineLineSpans, mSpineOrgCaption, editCaptionFragment);

			return spineView;
		}
	}

	/**
	 * Takes the template's sentiment list once, when created; a null list shows no rows.
	 */
	private static class SentimentAdapter extends RecyclerView.Adapter<SentimentViewHolder> {
		private WDPage mPage;
		private ArrayList<WDLayoutTemplateManager.SentimentSetting> sentimentSettings;
		public SentimentAdapter(WDPage page) {
			this.mPage = page;
			sentimentSettings = WDLayoutTemplateManager.getInstance().getSentiments(mPage.getTemplateId());
		}
		@NonNull
		@Override
		public SentimentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_sentiment, parent, false);
			return new SentimentViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull SentimentViewHolder holder, int position) {
			WDLayoutTemplateManager.SentimentSetting setting = sentimentSettings.get(position);
			WDLayoutTemplate layoutTemplate = mPage.getLayoutTemplate();

			if (layoutTemplate != null) {
				// The label comes from the layout template for the page's layout; without a
				// template the row text is cleared.
				String displayName = layoutTemplate.getSentimentDisplayName(mPage.getLayout(), setting.getKey());
				holder.tvSentiment.setText(displayName);
			}  else {
				holder.tvSentiment.setText(null);
			}

			// Only the row whose key equals the page's candidate selection is selected and bold;
			// all other rows are reset, because recycled holders keep their old state.
			if (TextUtils.equals(setting.getKey(), mPage.getCandidateSelection())) {

				holder.tvSentiment.setSelected(true);
				holder.tvSentiment.setTypeface(null, Typeface.BOLD);
				holder.itemView.setSelected(true);
			} else {

				holder.tvSentiment.setSelected(false);
				holder.itemView.setSelected(false);
				holder.tvSentiment.setTypeface(null, Typeface.NORMAL);
			}
		}

		@Override
		public int getItemCount() {
			return sentimentSettings == null ? 0 : sentimentSettings.size();
		}
	}

	private static class SentimentViewHolder extends RecyclerView.ViewHolder {
		public TextView tvSentiment;
		public SentimentViewHolder(@NonNull View itemView) {
			super(itemView);
			tvSentiment = itemView.findViewById(R.id.tv_sentiment);
		}
	}

	/**
	 * Asks EditCaptionHelper for the spine text fitted to the page and stores it as the spine's
	 * reference text. Any exception from setReferText is printed and otherwise ignored.
	 */
	private void saveReferContent(String textContent) {
		WDTextFontSizeCalculator.TextFontParam param = EditCaptionHelper.spineRefreshCaptionContentAndFontSize(getContext(), mPage, textContent);
		try {
			mSpineCaption.setReferText(param.text);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Layout parameters keyed by string, filled when the caption EditTexts are built and passed
	 * again to the font and size changes.
	 */
	private HashMap<String, WDTextFontSizeCalculator.MultiLineParam> m_map_multiLineParam = new HashMap<String, WDTextFontSizeCalculator.MultiLineParam>();

}

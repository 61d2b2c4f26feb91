package com.zalrolix.wrenda.workflow.pages.designphotobook;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.BookAddPagesHelper;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewBase;
import com.zalrolix.wrenda.workflow.pages.bottomsheet.AddPagesDialog;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDChangeLayoutActivity;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDPageViewSlotProvider;
import com.zalrolix.wrenda.workflow.pages.designphotobook.addremovepage.WDAddRemovePageActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.addremovepage.WDPageNumberDialog;
import com.zalrolix.wrenda.workflow.pages.designphotobook.animation.CurlView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.WDArrangePageActivity;
import com.zalrolix.wrenda.workflow.pages.social.SelectMetadataActivity;
import java.util.ArrayList;
import java.util.Locale;

public class WDPhotoBookFragment extends WDPageBaseFragment implements WDLayoutMenuTabView.OnLayoutChangedListener,
		WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, WDPageNumberDialog.IQuantityUpdate {

	public static final String TAG;

	private LinearLayout mRealView;
	private LinearLayout mBlankView;

	private CurlView mCurlView;

	private ImageView m_bg_page_left;
	private ImageView m_bg_page_right;
	private ImageView m_bg_cover;

	private int heightActionBar;
	private int newheightActionBar;
	private int mActionBarType = 0;

	private WDPageView menu_PageView;

	private boolean m_bIsLeftPage = false;
	private TextView m_txt_page_left;
	private TextView m_txt_page_right;

	private WDPageView mPageLeftObj;
	private WDPageView mPageRightObj;

	private int m_PB_count = 0;
	private int m_PB_curIndex = 0;

	private View m_rootView;

	IWDAnimationListener m_OnAnimationListener;

	boolean mEnablePageTouch = true;

	boolean mEnablePageMenuDisplay = true;

	private boolean m_bHideBG = true;

	private LinearLayout mSpineLayout;
	private WDPageView fakePageView;

	@Override
	public void onClickArrangePage() {
		super.onClickArrangePage();
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(), WDArrangePageActivity.class);
			intent.putExtra("mode", 3);
			getActivity().startActivityForResult(intent, 1001);
		}
	}

	@Override
	public void onClickBackground() {
		super.onClickBackground();
		if (m_activity != null) {
			m_activity.showBackgroundcolorMenu(true);
			m_activity.showCommonMenu(true, null);
		}
	}

	@Override
	public void onClickAddPage() {
		super.onClickAddPage();
		WDPhotoBook curPB = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
		// The page maximum differs for square books, and falls back to the non-square value when
		// there is no book.
		final int pageMaxNum = DeveloperPreferences.pageMaxNum(curPB != null && curPB.isSquare());
		if (curPB == null || curPB.getInternalPageCount() < pageMaxNum) {
			AddPagesDialog sheet =
					AddPagesDialog.newInstance(getString(R.string.TXT_MENU_ADDPAGES), BookAddPagesHelper.EMode.END, pageMaxNum
							- WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount(), 1,
							WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount(), 1);

			sheet.setDialogListener(new AddPagesDialog.OnAddPagesDialogListener() {

				@Override
				public void onPick(BookAddPagesHelper.EMode mode, int quantity, int location, ArrayList<String> paths,
						ArrayList<String> thumbs) {
					addPages(mode, quantity, location, paths, thumbs);
					UndoRedoManager.INSTANCE.updateLatelySavedFile();
				}
			});
			sheet.show(getActivity().getSupportFragmentManager(), "AddPagesDialog");
		} else {
			WDPhotoBook.showMaximumWarningDialog(getActivity(), curPB.isSquare());
		}

	}

	@Override
	public void onClickDeletePage() {
		super.onClickDeletePage();
		if (getActivity() == null) {
			Log.e(TAG, "onClickDeletePage: getActivity() == null");
			return;
		}
		Intent intent = new Intent(getActivity(), WDAddRemovePageActivity.class);
		intent.putExtra("mode", 2);
		// Each spread holds two pages, so spread 3 opens the remove screen at page 6.
		int startIndex = m_PB_curIndex * 2;
		intent.putExtra("startindex", startIndex);
		// This uses the fragment's startActivityForResult, so the result comes back to this
		// fragment; the other screens here are started through the activity and report to it
		// instead.
		startActivityForResult(intent, 1008);
	}

	@Override
	public void onClickMetadata() {
		// Checked before super so nothing runs without an activity and a current book.
		if (getActivity() == null || WDPhotoBookManager.getInstance().getCurrentPhotoBook() == null) {
			Log.e(TAG, "onClickMetadata--->getActivity()==null || CurrentPhotoBook==null!");
			return;
		}
		super.onClickMetadata();

		Intent toSelectMetatadata = new Intent(getActivity(), SelectMetadataActivity.class);
		WDPhotoBook curPB = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
		toSelectMetatadata.putExtra("metadata_likes", curPB.isSocialMetaLikes());
		toSelectMetatadata.putExtra("metadata_caption", curPB.isSocialMetaCaption());
		toSelectMetatadata.putExtra("metadata_location", curPB.isSocialMetaLocation());
		toSelectMetatadata.putExtra("metadata_date", curPB.isSocialMetaDate());
		getActivity().startActivityForResult(toSelectMetatadata, 1010);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Cleared first so repeated calls do not stack duplicate items.
		menu.clear();

		if (mActionBarType == 1) {
			CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, R.drawable.ic_action_tick);
			super.onCreateOptionsMenu(menu, inflater);
		} else {

			// menu type 2 has no live chat entry
			if (((WDDesignPhotoBookActivity) getActivity()).getMenuManager().getCurMenuType() != 2) {
				super.addLiveChatToOptionMenu(menu);
			}

			// Returning here also skips super.onCreateOptionsMenu.
			if (m_activity != null && m_activity.isNeedShowOK()) {
				return;
			}
			final int submitString =
					(WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null && WDPhotoBookManager
							.getInstance().getCurrentPhotoBook().isSelfServiceBook()) ? R.string.SS_SELF_SERVICE_SUBMIT
							: R.string.TXT_CHECKOUT;
			// The item id is the string resource id itself, which is what onOptionsItemSelected
			// compares against.
			menu.add(Menu.NONE, submitString, 0, getString(submitString)).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);

			super.onCreateOptionsMenu(menu, inflater);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {

			if (((WDDesignPhotoBookActivity) getActivity()).isNeedShowBack()) {
				if (getActivity() != null && (getActivity() instanceof WDDesignPhotoBookActivity)) {
					if (((WDDesignPhotoBookActivity) getActivity()).isEditFragmentShown()) {
						// Returning false leaves the home press unhandled while the edit fragment
						// is shown.
						return false;
					} else {
						((WDDesignPhotoBookActivity) getActivity()).performBackPressed();
					}
				} else {
					((WDDesignPhotoBookActivity) getActivity()).performBackPressed();
				}
			} else {
				// Type 1 is the Done mode; home leaves it and brings the common menu back if it is
				// hidden.
				if (mActionBarType == 1) {
					mActionBarType = 0;
					WDMenuViewBase menu = this.m_commonMenuView;
					if (menu != null && !menu.isMenuViewPresented()) {
						menu.show(m_context, true);
					}
				} else {
					if (((WDDesignPhotoBookActivity) getActivity()).isEditFragmentShown()) {
						return false;
					} else {
						((WDDesignPhotoBookActivity) getActivity()).performBackPressed();
					}
				}
			}

		} else if (item.getItemId() == R.string.SS_SELF_SERVICE_SUBMIT) {
			// Submit and checkout do nothing while the Done mode is active.
			if (mActionBarType != 1) {
				m_activity.coverPhotoAndCaptionAlert();
			}
		} else if (item.getItemId() == R.string.TXT_CHECKOUT) {
			if (mActionBarType != 1) {
				m_activity.coverPhotoAndCaptionAlert();
			}
		} else if (item.getItemId() == 10001) {
			// live chat menu item
			if (mActionBarType != 1) {
				if (((WDDesignPhotoBookActivity) getActivity()).isEditFragmentShown())
					PersistData.instance().putString("livechat_track_param", "WDEditPageFragment");
				super.startLiveChatActivity("WDPhotoBookFragment");
			}
		} else {
			// Unknown items restore the home-as-up state and are reported as not handled.
			refreshActionBar(null);
			return false;
		}
		return true;
	}

	private void refreshActionBar(View editmenu) {

		if (m_activity != null) {
			m_activity.showHomeAsUp();
		}
	}

	@Override
	public void onLayoutChanged(WDLayoutTemplate layoutInfo) {
		if (menu_PageView != null) {
			menu_PageView.changeLayout(layoutInfo);
			// The layout is saved only when the view has a page; with no page view nothing
			// changes.
			if (menu_PageView.getWDPage() != null) {
				menu_PageView.getWDPage().doSave();
			}
		}
	}

	@Override
	public void onBackgroundColorSelected(WDBackgroundBase backgroundInfo) {
		if (m_activity != null) {
			m_activity.setDirty(true);
		}
		WDPhotoBookManager.getInstance().broadcastBookEdited();
		this.mSelectedBgColor = backgroundInfo;
		if (getActivity() instanceof WDDesignPhotoBookActivity) {
			((WDDesignPhotoBookActivity) getActivity()).updateBackgroundColorInAllFragment(mSelectedBgColor);
		}
		// The choice is stored on the book before its page views are asked to redraw with it.
		WDPhotoBookManager.getInstance().getCurrentPhotoBook().setBookBg(backgroundInfo);
		WDPhotoBookManager.getInstance().getCurrentPhotoBook()
				.changeBackgroundForPageViews(new WDPhotoBook.RefreshBgListener() {

					@Override
					public void onBgRefreshed() {
						// The spine's fake page view is refreshed both right away and again when
						// the book reports its backgrounds refreshed, so it follows the new
						// background either way.
						if (isShowSpine(m_PB_curIndex) && fakePageView != null) {
							// force refresh fake page view for spine
							fakePageView.refresh();
						}
						doUIRefresh(false);
					}
				});
		doUIRefresh(false);
		if (isShowSpine(m_PB_curIndex) && fakePageView != null) {
			// force refresh fake page view for spine
			fakePageView.refresh();
		}
	}

	@Override
	public void onBackgroundColorMenuDismissed() {
		enablePageMenuDisplay(true);
	}

	private void updatePhotoLastLocation() {
		mLatestAlbum = BaseGalleryProvider.getLatestAlbum();
		if (mLatestAlbum != null) {
			mLatestSource = mLatestAlbum.from;
			// The source is kept even when the album is dropped for having no id.
			if (mLatestAlbum.id == null) {
				mLatestAlbum = null;
			}
		}
	}

	public void gotoChangeLayout(WDPageView pageView) {

		/*************** Update GalleryLocation *************************/
		updatePhotoLastLocation();
		/*************** Update GalleryLocation *************************/

		menu_PageView = pageView;
		// The slot provider must be set up for this page before the layout screen starts.
		WDPageViewSlotProvider.instance().InitPageViewProvider(menu_PageView.getWDPage(), menu_PageView.getPageIndex());
		Intent intent = new Intent(getActivity(), WDChangeLayoutActivity.class);
		intent.putExtra("slot", menu_PageView.getM_gesture_imageView().getPhotoSlot());
		intent.putExtra("halfscreenmode", true);
		intent.putExtra("singlemode", false);
		intent.putExtra("page_index", pageView.getPageIndex());
		intent.putExtra("latestAlbum", mLatestAlbum);
		intent.putExtra("latestSource", mLatestSource);
		getActivity().startActivityForResult(intent, 1003);
		getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);

	}

	private void setOnAnimationListener(IWDAnimationListener callBack) {
		m_OnAnimationListener = callBack;
	}

	public void setCustomAnimationListener(IWDAnimationListener callBack) {
		// A null callback is ignored here; only the private setter clears the listener.
		if (callBack != null) {
			setOnAnimationListener(callBack);
		}
	}

	public void enablePageTouchable(boolean enable) {
		mEnablePageTouch = enable;
	}

	@Override
	public void enablePageMenuDisplay(boolean enable) {
		mEnablePageMenuDisplay = enable;
	}

	private void getActionBarHeight() {
		// Both heights are always reset to zero here.
		heightActionBar = 0;
		newheightActionBar = 0;
		Log.d(TAG, "getActionBarHeight--->Actionbar h = " + heightActionBar);
	}

	private void hideCurlView(boolean hide) {
		Log.d("bugtest", "hide CurlView--->" + hide);
		// Hiding the curl view means showing mBlankView over it; the curl view itself is not
		// changed here.
		if (hide) {
			mBlankView.setVisibility(View.VISIBLE);
		} else {
			mBlankView.setVisibility(View.GONE);
		}
	}

	private void hideRealView(boolean hide) {
		Log.d("bugtest", "hide RealView--->" + hide);
		if (hide) {
			// Hiding also hides the cover, spine and page backgrounds, but showing restores only
			// mRealView.
			mRealView.setVisibility(View.GONE);
			m_bg_cover.setVisibility(View.GONE);
			mSpineLayout.setVisibility(View.GONE);
			m_bg_page_left.setVisibility(View.GONE);
			m_bg_page_right.setVisibility(View.GONE);
		} else {
			mRealView.setVisibility(View.VISIBLE);
		}
	}

	private IWDAnimationListener getCustomAnimationCallBack() {
		return new IWDAnimationListener() {

			@Override
			public void OnAnimationStart() {
			}

			@Override
			public void OnAnimationEnd() {
				// The listener removes itself, so it runs for a single animation only.
				setOnAnimationListener(null);
				if (m_bIsLeftPage) {
					menu_PageView = mPageLeftObj;
				} else {
					menu_PageView = mPageRightObj;
				}
				// Opens the caption of whichever side was tapped, focusing its first caption
				// editor when there is one and the page view otherwise.
				menu_PageView.setCaptionEditable(true);
				if (menu_PageView.getDefaultOneCaptionEditView() != null) {
					showSoftKeyboard(menu_PageView.getDefaultOneCaptionEditView());
				} else {
					showSoftKeyboard(menu_PageView);
				}
			}
		};
	}

	/**
	 * Maps a spread index to left and right titles, both on screen and on the curl view. The two
	 * title views are looked up lazily, and nothing happens while either is missing.
	 */
	private void updateTitleByPageIndex(int pageIndex) {
		if (m_rootView != null && m_txt_page_left == null) {
			m_txt_page_left = (TextView) m_rootView.findViewById(R.id.txt_page_left);
		}
		if (m_txt_page_left == null) {
			return;
		}

		if (m_rootView != null && m_txt_page_right == null) {
			m_txt_page_right = (TextView) m_rootView.findViewById(R.id.txt_page_right);
		}
		if (m_txt_page_right == null) {
			return;
		}
		if (pageIndex == 0) {// cover_front
			showPageBG(false);
			m_txt_page_left.setText("");
			m_txt_page_left.setVisibility(View.INVISIBLE);
			m_txt_page_right.setText(getString(R.string.TXT_PAGE_FRONT));
			m_txt_page_right.setVisibility(View.VISIBLE);
			mCurlView.setPageTitles("", getString(R.string.TXT_PAGE_FRONT));
		} else if (pageIndex == 1) {// cover_inside
			showPageBG(true);
			m_txt_page_left.setText(getString(R.string.TXT_PAGE_INSIDE));
			m_txt_page_left.setVisibility(View.VISIBLE);
			// Cover-inside spread: the left side is the inside cover and the right is page 2*1-1 =
			// 1.
			int y = pageIndex * 2 - 1;
			String str = String.format(Locale.getDefault(), "%s %d", getString(R.string.TXT_PAGE), y);
			m_txt_page_right.setText(str);
			m_txt_page_right.setVisibility(View.VISIBLE);
			mCurlView.setPageTitles(getString(R.string.TXT_PAGE_INSIDE), getString(R.string.TXT_PAGE) + " " + y);
		} else if (pageIndex == m_PB_count - 1) {
			// get Inside childCount or not
			boolean isOddNumberChildNum = WDPhotoBookManager.getInstance().getCurrentPhotoBook()
					.getPageAddPageIndex() % 2 == 1;
			// With an odd count the last spread has no left page, so the left title stays blank
			// and the right side is the inside cover.
			if (isOddNumberChildNum) {
				showPageBG(true);
				m_txt_page_left.setText("");
				m_txt_page_left.setVisibility(View.VISIBLE);
				m_txt_page_right.setText(getString(R.string.TXT_PAGE_INSIDE));
				m_txt_page_right.setVisibility(View.VISIBLE);
				mCurlView.setPageTitles("", getString(R.string.TXT_PAGE_INSIDE));
			} else {
				showPageBG(true);
				// With an even count the left side keeps the last page, e.g. index 5 shows page 8
				// next to the inside cover.
				int y = pageIndex * 2 - 2;
				String str = String.format(Locale.getDefault(), "%s %d", getString(R.string.TXT_PAGE), y);
				m_txt_page_left.setText(str);
				m_txt_page_left.setVisibility(View.VISIBLE);
				m_txt_page_right.setText(getString(R.string.TXT_PAGE_INSIDE));
				m_txt_page_right.setVisibility(View.VISIBLE);
				mCurlView.setPageTitles(getString(R.string.TXT_PAGE) + " " + y, getString(R.string.TXT_PAGE_INSIDE));
			}
		} else {
			// This is checked after m_PB_count - 1, so the last inner spread is matched first and
			// only index m_PB_count is the back cover.
			if (pageIndex == m_PB_count) {// cover_back
				showPageBG(false);
				m_txt_page_left.setText(getString(R.string.TXT_PAGE_BACK));
				m_txt_page_left.setVisibility(View.VISIBLE);
				m_txt_page_right.setText("");
				m_txt_page_right.setVisibility(View.VISIBLE);
				mCurlView.setPageTitles(getString(R.string.TXT_PAGE_BACK), "");
			} else {
				try {
					showPageBG(true);
					// Inner spread i shows pages 2i-2 and 2i-1, e.g. index 3 shows pages 4 and 5.
					int x = pageIndex * 2 - 2;
					String str1 = String.format(Locale.getDefault(), "%s %d", getString(R.string.TXT_PAGE), x);
					m_txt_page_left.setText(str1);
					m_txt_page_left.setVisibility(View.VISIBLE);
					int y = pageIndex * 2 - 1;
					String str2 = String.format(Locale.getDefault(), "%s %d", getString(R.string.TXT_PAGE), y);
					m_txt_page_right.setText(str2);
					m_txt_page_right.setVisibility(View.VISIBLE);
					mCurlView.setPageTitles(getString(R.string.TXT_PAGE) + " " + x, getString(R.string.TXT_PAGE) + " "
							+ y);
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.sendExceptionToGA(e);
				}
			}
		}
	}

	private void showPageBG(boolean b) {
		// m_bHideBG overrides a request to show. INVISIBLE keeps the background views' space in
		// the layout.
		if (b && !m_bHideBG) {
			if (m_bg_page_left != null)
				m_bg_page_left.setVisibility(View.VISIBLE);
			if (m_bg_page_right != null)
				m_bg_page_right.setVisibility(View.VISIBLE);
		} else {
			if (m_bg_page_left != null)
				m_bg_page_left.setVisibility(View.INVISIBLE);
			if (m_bg_page_right != null)
				m_bg_page_right.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPageLayoutDeleted(ArrayList<WDPage> applyPageList) {
		// A null or empty list does nothing; otherwise the book flips to the first page in the
		// list.
		if (applyPageList != null && applyPageList.size() > 0) {
			doUIRefresh();
			int applyPageIndex = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageIndex(applyPageList.get(0));
			notifyFlipToPageByIndex(applyPageIndex);
		}
	}
}

/*
 * Provides shared base behaviour for the photo-book design page fragments. onAttach caches the
 * host activity, and host-dependent actions such as closing the drawer, opening the edit page or
 * picking cover photos work only when that host is a WDDesignPhotoBookActivity. Many onClick and
 * callback methods are empty hooks for subclasses to override. The class also holds shared logic
 * that works on the current book from WDPhotoBookManager: switching page templates between normal
 * and social photos, applying metadata options returned by another screen, and the enlarge/shrink
 * dialog. Results of these book changes reach other screens through an undo record and a local
 * broadcast.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDCommonMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewItem;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.WDArrangePageActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDEditPageFragment;

import java.util.ArrayList;

public abstract class WDPageBaseFragment extends FBYBaseFragment implements WDPhotoBook.PageChangedListener, WDBackgroundColorMenuView.BackgroundColorMenuListener {

	private final static String TAG = WDPageBaseFragment.class.getSimpleName();
	
	protected boolean isLandscape = false;
	protected DisplayMetrics metrics;
	
	
	protected Activity m_context;
	protected WDDesignPhotoBookActivity m_activity;
	protected ActionBar m_actionbar;
	
	protected WDCommonMenuView m_commonMenuView = null;

	protected boolean isFragmentPaused = false;
	protected WDBackgroundBase mSelectedBgColor = null;
	protected Album mLatestAlbum;
	protected Source mLatestSource;


	public interface IEnlargeShrinkListener {
        void onUpdate(WDPageView pageView);
    }

	
	/**
	 * The host activity must be an AppCompatActivity, or the cast throws. Display metrics come
	 * from the application's window service, so they reflect the default display at creation time
	 * and are not refreshed on rotation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_actionbar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();

		metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) PurpleRainApp.getLastInstance().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
	}
	
	/**
	 * Redraws the host's options menu each time the fragment returns, so items that depend on the
	 * fragment's state are rebuilt.
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.invalidateOptionMenu();
		isFragmentPaused = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		isFragmentPaused = true;
	}

	/**
	 * m_context is set for any host, but m_activity stays null unless the host is the design
	 * activity. Methods that check m_activity then do nothing.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		this.m_context = activity;
		
		if (this.getActivity() instanceof WDDesignPhotoBookActivity) {
			this.m_activity = (WDDesignPhotoBookActivity) this.getActivity();
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Clearing both references makes the null-guarded helpers below no-ops once the fragment is
	 * detached.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		
		this.m_context = null;
		this.m_activity = null;
	}

	protected void invalidateOptionMenu() {
		if (this.m_context == null) {
			Log.e(TAG, "invalidateOptionMenu: m_context == null");
			return;
		}
		
		Activity activity = this.m_context;
		activity.invalidateOptionsMenu();
	}
	
	/**
	 * Uses m_context, so it must only be called while the fragment is attached. The keyboard is
	 * requested only if the view actually takes focus.
	 */
	public void showSoftKeyboard(View v){

		if(v.requestFocus()) {

		    InputMethodManager imm = (InputMethodManager) this.m_context.getSystemService(
		            Context.INPUT_METHOD_SERVICE);
		    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
		}
	}
	
	public void hideSoftKeyboard(View v){
		
		CommonUtils.hideSoftKeyboard(getContext(), v);
	}
	
	/**
	 * Compares the current display's width and height each time it is called, so a 1920x1080
	 * display reports true. It returns false when detached. The landscape field is not updated
	 * here.
	 */
	public boolean isLandscape() {
		if (this.m_context == null) {
			Log.e(TAG, "isLandscape: m_context == null");
			return false;
		}
		
		Activity activity = this.m_context;
		Display d = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = d.getWidth();
		int height = d.getHeight();
		return width > height;
	}

	
	/**
	 * The five drawer actions from here to onClickMetadata only close the design activity's
	 * drawer; subclasses override them to add the real action.
	 */
	public void onClickArrangePage() {
		this.closeDrawer();
	}
	
	public void onClickBackground() {
		this.closeDrawer();
	}

	public void onClickAddPage() {
		this.closeDrawer();
	}

	
	public void onClickDeletePage() {
		this.closeDrawer();
	}
	
	
	public void onClickMetadata() {
		this.closeDrawer();
	}
		
	public void onClickFont() {
	}
	
	public void onClickLogo() {
	}
	
	public void onClickProfile() {
	}
	
	public void onClickLayout() {
	}
	
	public void enablePageMenuDisplay(boolean enable) {
	 
	}
	
	
	public void setCommonMenuView(WDCommonMenuView menuView) {
		m_commonMenuView = menuView;
	}

	
	public WDBackgroundBase getSelectedBgColor() {
		return mSelectedBgColor;
	}

	public void setSelectedBgColor(WDBackgroundBase bgColor) {
		mSelectedBgColor = bgColor;
	}

	
	public void doUpdateAfterEnlargeShrink(WDPageView pageView, int pageIndex) {

	} 	
	

	@Override
	public void onBackgroundColorSelected(int color) {

	}
	

	public void onBackgroundColorSelected(int color, String colorString) {

	}

	@Override
	public void onBackgroundColorMenuDismissed() {

	}
	
	protected void jumpToEditPage(WDPageView pageView) {
		jumpToEditPage(pageView, false);
	}
	
	
	/**
	 * Opens the edit page for the view's page index with no start position. jumpToEditCaption asks
	 * the editor to focus the caption. Nothing happens if the host is not the design activity.
	 */
	protected void jumpToEditPage(WDPageView pageView, boolean jumpToEditCaption ) {
		
		if(m_activity!= null) {
			
			WDEditPageFragment.WDParamPageViewInfo info = new WDEditPageFragment.WDParamPageViewInfo();
			info.pageIndex = pageView.getPageIndex();
			info.startPos = null;
			info.jumpToEditCaption = jumpToEditCaption;
			m_activity.showEditPageFragment(info);
		}	
	}

	
	/**
	 * Tries the design activity first and falls back to the arrange-page activity. Any other host
	 * is ignored.
	 */
	protected void pickPhotosForCover(WDPage page) {
		if(this.m_activity!= null) {
			m_activity.doPopupSelectPhotoPicker(page);
		}
		else {
			if (this.getActivity()!= null && this.getActivity() instanceof WDArrangePageActivity) {
				((WDArrangePageActivity)this.getActivity()).doPopupSelectPhotoPicker(page);
			}
		}
	}
	
	/**
	 * Checks whether the current book has an odd internal page count; for example, 5 internal
	 * pages gives 5 % 2 == 1, so true. Any exception, such as having no current book, results in
	 * false.
	 */
	protected boolean isPageCountOddNumber() {
		
		try {
			WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
			if(photoBook.getInternalPageCount()%2 == 1) {
				return true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	private void closeDrawer() {
		if (this.m_activity != null) {
			this.m_activity.closeDrawer();
		}
	}
	
	public void doUIRefresh() {
		
	}
	
	

	/**
	 * Each argument replaces the stored value only when non-null. Passing null keeps the last
	 * known album or source instead of clearing it.
	 */
	public void setSelectedAlbum(Album album,Source source) {
		 if(album!= null) {
			 mLatestAlbum = album;
		 }
		 
		 if(source!= null) {
			 mLatestSource = source;
		 }
	}
	
	/**
	 * Asks the user to confirm showing or hiding the back-cover logo. The message and
	 * positive-button text follow bShowLogo, and only the positive button calls
	 * doShowBackCoverLogo. It returns immediately when the fragment has no context.
	 */
	protected void AlertBackCoverLogo(final boolean bShowLogo) {
		if (getContext() == null){
			return;
		}
		AlertDialog.Builder alertbd = new AlertDialog.Builder(getContext());
		String strMessage = getContext().getResources().getString(R.string.DLG_TXT_HIDELOGO_BACKCOVER);
		if(bShowLogo) {
			strMessage = getContext().getResources().getString(R.string.DLG_TXT_SHOWLOGO_BACKCOVER);
		}

		alertbd.setMessage(strMessage).setPositiveButton(bShowLogo ? R.string.TXT_SHOW : R.string.TXT_HIDE, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				doShowBackCoverLogo(bShowLogo);
			}
		})
		.setNegativeButton(R.string.TXT_CANCEL, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		alertbd.show();
	}
	
	
	protected void doShowBackCoverLogo(boolean bShowLogo) {
		//to be overrided
	}
	
	

	/**
	 * Reads the flag from the current book and assumes that one exists.
	 */
	protected boolean isSocialBook() {
		WDPhotoBook photoBook =WDPhotoBookManager.getInstance().getCurrentPhotoBook();
		return photoBook.isSocialBook();
	}
	
	@Override
	public abstract void onPageLayoutDeleted(ArrayList<WDPage> pagesList);
	
	
	public void onClickText() {
		
	}
	
	public void onClickEnlargeShrink() {
		
	}
	
	public void onClickDelete() {
		
	}
	
	
	public void onClickDedication(WDMenuViewItem menuViewItem) {
		
	}
	
	public void onClickChangeShape()  {
		
		
	}
	
	public void onClickCrop() {
		
		
	}

	public void onClickBackground_Cover() {
		
	}
	
	
	/**
	 * The four-part condition reduces to this: switch whenever the new item is social, or whenever
	 * the previous item was social. The only case skipped is a non-social new item whose previous
	 * item is null or also non-social. For example, moving from a social photo to a normal one
	 * switches the template back to normal. Returns the page's own switch result, or false when
	 * skipped.
	 */
	protected boolean switchTemplateBetweenNormalAndSocial(WDPageView pageView, WDPhotoItem previous_photoItem,
			 WDPhotoItem current_photoItem,
			 WDPage.LayoutMode layoutMode) {
		
		
		if(!isSocialBook()) {
			Log.e(TAG, "switchTemplateBetweenNormalAndSocial--->not a Social Book!");
			return false;
		}
		
		if(current_photoItem == null) {
			Log.e(TAG, "switchTemplateBetweenNormalAndSocial--->current_photoItem==null!");
			return false;
		}
		
		//switch between normal and social books
		if((previous_photoItem == null && current_photoItem.isSocialPhoto()) ||
			(previous_photoItem != null && previous_photoItem.isSocialPhoto() && current_photoItem.isSocialPhoto()) ||
			(previous_photoItem != null && previous_photoItem.isSocialPhoto() && !current_photoItem.isSocialPhoto()) ||
			(previous_photoItem != null && !previous_photoItem.isSocialPhoto() && current_photoItem.isSocialPhoto()))
		{
			
			return pageView.getWDPage().switchTemplateBetweenNormalAndSocial(current_photoItem, true, layoutMode);
			
		}
		
		return false;
	}
	
	
	/**
	 * Unlike the item overload, this version compares the previous page's social mode with the
	 * photo now on the page, and it does nothing when previous_wdPage is null.
	 */
	protected boolean switchTemplateBetweenNormalAndSocial(WDPageView pageView,
			WDPage previous_wdPage,
			WDPage current_wdPage,
			WDPage.LayoutMode layoutMode) {
		
		if(!isSocialBook()) {
			
			Log.e(TAG, "switchTemplateBetweenNormalAndSocial--->not a Social Book!");
			return false;
		}
		
		WDPhotoItem current_photoItem = null;
		
		try {
			
			//get the primary photo from the slot.
			if (current_wdPage.getPhotoSlotList()  != null && current_wdPage.getPhotoSlotList().size() == 1) {
				WDPhotoSlot slot = current_wdPage.getPhotoSlotList().get(0);
				WDPhoto primaryPhoto = current_wdPage.getPhoto(slot.pslotName);
				
				if (primaryPhoto != null)
					current_photoItem = primaryPhoto.getSelectedPhoto();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if(current_photoItem == null) {
			Log.e(TAG, "switchTemplateBetweenNormalAndSocial--->current_photoItem==null!");
			return false;
		}
		
		//switch between normal and social books
		if( (previous_wdPage != null && previous_wdPage.isSocialMode() && !current_photoItem.isSocialPhoto()) ||
			(previous_wdPage != null && !previous_wdPage.isSocialMode() && current_photoItem.isSocialPhoto())
		  )
		
		{
			return pageView.getWDPage().switchTemplateBetweenNormalAndSocial(current_photoItem, true, layoutMode);
			
		}
		
		return false;
		
	}
	
	
	/**
	 * Each of the four metadata flags defaults to true when its extra is absent, so a missing key
	 * turns that option on. The book is refreshed once, after all four are compared, and only if
	 * at least one differed. The return value tells the caller whether anything changed. It is
	 * false when there is no data, no extras, no current book or no change.
	 */
	protected boolean doREQUEST_CODE_METADATA(Intent data, int resultCode) {
		
		boolean bResult = false;
		if(data != null && data.getExtras()!= null) {
			
			WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
			
			if(photoBook == null) {
				return bResult;
			}
			
			boolean bChanged = false;
			
			boolean bMeta_likes = data.getBooleanExtra("metadata_likes", true);
			if(bMeta_likes != photoBook.isSocialMetaLikes() )
			{
				photoBook.setSocialMetaLikes(bMeta_likes);
				bChanged = true;
			}
			
			boolean bMeta_caption = data.getBooleanExtra("metadata_caption", true);
			if(bMeta_caption != photoBook.isSocialMetaCaption()) {
				photoBook.setSocialMetaCaption(bMeta_caption);
				bChanged = true;
			}
			
			boolean bMeta_location = data.getBooleanExtra("metadata_location", true);
			if(bMeta_location != photoBook.isSocialMetaLocation()) {
				photoBook.setSocialMetaLocation(bMeta_location);
				bChanged = true;
			}
			
			boolean bMeta_date = data.getBooleanExtra("metadata_date", true);
			if(bMeta_date != photoBook.isSocialMetaDate()) {
				photoBook.setSocialMetaDate(bMeta_date);
				bChanged = true;
			}
			
			
			if(bChanged) {
				//refresh all the pages
				photoBook.refreshAllPagesOfSocialBook();
				bResult = true;
			}
			
			
		}  
		
		return bResult;
	}
	

	/**
	 * The default listener for doEnlargeShrink. It records the page as changed for undo and then
	 * broadcasts dialog_enlarge_shrink with page_index, so receivers can redraw that page.
	 */
	protected IEnlargeShrinkListener m_IEnlargeShrinkListener = new IEnlargeShrinkListener() {

        @Override
        public void onUpdate(WDPageView pageView) {
			Intent intent = new Intent();
			intent.setAction("dialog_enlarge_shrink");
			intent.putExtra("page_index", pageView.getPageIndex());
			UndoRedoManager.INSTANCE.bookHasChanged(pageView.getPageIndex());
			LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).sendBroadcast(intent);
        }
    };

	/**
	 * Static, so it is shared by every fragment instance for the life of the process. Only the
	 * "this page" button sets it to false. The "all pages" and cancel buttons leave it true, so
	 * the dialog keeps appearing until a single page is chosen once.
	 */
	private static boolean sNeedShowAlert = true;

    /**
     * Pages in mask mode are left untouched. Regular pages first go through the confirmation
     * dialog. Other page types toggle directly with no undo record.
     */
    protected void doEnlargeShrink(final WDPageView pageView, final IEnlargeShrinkListener listener) {

		if (pageView.getWDPage() != null && pageView.getWDPage().isMaskMode()) {
			return;
		}

		if (pageView.getPageType() == WDPage.PageType.Page) {
			if (sNeedShowAlert) {
				try {
					final WDPage page = pageView.getWDPage();
					final int pageIndex = pageView.getPageIndex();
					String title = FPLocalize.getString(page.isFullBleedLayout() ? R.string.DLG_TITLE_SHRINK : R.string.DLG_TITLE_ENLARGE);
					String message = FPLocalize.getString(page.isFullBleedLayout() ? R.string.DLG_TXT_SHRINK : R.string.DLG_TXT_ENLARGE);
					AlertDialog dialog = new AlertDialog.Builder(getActivity())
							.setTitle(title)
							.setMessage(message)
							.setNegativeButton(R.string.DLG_BTN_ENLARGEORSHRINK_THISPAGE, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									sNeedShowAlert = false;
									// The target state is the opposite of this page's current
									// layout. A full-bleed page therefore shrinks.
									page.switchBetweenEnlargeShrink(!page.isFullBleedLayout());
									if (listener != null) {
										listener.onUpdate(pageView);
									}
								}
							}).setPositiveButton(R.string.DLG_BTN_ENLARGEORSHRINK_ALLPAGES, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
									if (photoBook != null) {
										// The whole book is set to the inverse of this page's
										// current state, so all pages end up in the same state
										// even if they differed before.
										photoBook.switchBetweenEnlargeShrink(!page.isFullBleedLayout());
										if (listener != null) {
											listener.onUpdate(pageView);
										}
									}

								}
							}).setNeutralButton(R.string.TXT_CANCEL, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).create();
					dialog.show();


				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				pageView.doEnlargeShrink();
				UndoRedoManager.INSTANCE.bookHasChanged(pageView.getPageIndex());
			}
        } else {
			pageView.doEnlargeShrink();
		}
    }

}

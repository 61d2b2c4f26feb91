/*
 * Hosts the page-arrangement screen of the photo book, which closes when the device turns to
 * portrait. onCreate adds an arrange-page fragment, wires the undo/redo button and the shake
 * gesture to the shared CALUndoRedoManager, and listens for local "dialog_enlarge_shrink"
 * broadcasts that it forwards to the fragment. Undo or redo swaps in a whole book snapshot, saves
 * it and makes it current in CALPhotoBookManager before the fragment is refreshed. Picking a photo
 * for a page goes through SelectPhotoPicker, adds the photo to the book and opens
 * CALSelectCoverActivity with request 1006, whose result the fragment receives. Leaving by back
 * press or by rotating to portrait returns RESULT_OK carrying the isOrderChanged flag.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController;
import com.zalrolix.calendar.helper.CALSensorManageHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.view.CALUndoRedoView;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CALArrangePageActivity extends CALActivity {

	private static final String TAG = CALArrangePageActivity.class.getSimpleName();
	private CALUndoRedoView undoRedoView;

	/**
	 * Set from outside through setOrderChanged, reported in the result intent and cleared when the
	 * screen is left by back press or rotation to portrait.
	 */
	private boolean m_isOrderChanged = false;
	private CALArrangePageFragment m_WDArrangePageFragment;
	private CALSensorManageHelper mSensorHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.cal_wd_activity_arrangepage);
		
		// Show the Up button in the action bar.
		ActionBar ab = getSupportActionBar();
		if (ab != null)
			ab.setDisplayHomeAsUpEnabled(true);

		setTitle(CALFPLocalize.getString(R.string.TXT_TITLE_ARRANGEPAGES));
		// The latest gallery album is kept only if it has an id, but its source is remembered
		// either way, so the fragment can get a null album with a non-null source.
		mLatestAlbum = BaseGalleryProvider.getLatestAlbum();
		if (mLatestAlbum != null) {
			mLatestSource = mLatestAlbum.from;
			if (mLatestAlbum.id == null) {
				mLatestAlbum = null;
			}
		}
		
		m_WDArrangePageFragment = new CALArrangePageFragment();
		m_WDArrangePageFragment.setSelectedAlbum(mLatestAlbum, mLatestSource);
		// The fragment starts in landscape layout, matching this screen, which finishes as soon as
		// the orientation becomes portrait.
		m_WDArrangePageFragment.setInitIsLandscape(true);

		FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
		fts.add(R.id.container, m_WDArrangePageFragment);
		fts.commit();
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Registered on the application-wide LocalBroadcastManager, so it must be unregistered in
		// onDestroy to stop the receiver outliving the activity.
		LocalBroadcastManager.getInstance(AppInfo.getApplication()).registerReceiver(mDialogEnlargeShrinkReceiver,
				new IntentFilter("dialog_enlarge_shrink"));

        undoRedoView= (CALUndoRedoView) findViewById(R.id.btnUndo);

		// Keep the undo/redo button 20dp above the bottom edge
		FrameLayout.LayoutParams undoRedoParams = (FrameLayout.LayoutParams)undoRedoView.getLayoutParams();
		// The margin is converted from dp so the gap stays the same physical size across screen
		// densities.
		undoRedoParams.bottomMargin = CommonUtils.dipToPixels(this ,20.0f);


		undoRedoView.setRedoUnoCallBack(new CALUndoRedoView.RedoUnoCallBack() {
			@Override
			public void onClick(int state) {
				// 1 means undo, anything else redo
				if (state == 1) {
					// Undo restores a whole earlier book snapshot; it is saved and made current
					// before the fragment redraws, so the list shows the restored pages and
					// selects the page that was current in that snapshot.
					CALPhotoBook book = CALUndoRedoManager.INSTANCE.loadPreviousBook();
					if (book != null) {
						book.save();
						CALPhotoBookManager.getInstance().setCurrentPhotoBook(book);

						if (m_WDArrangePageFragment != null) {
							m_WDArrangePageFragment.setSelection(book.getCurrentPageIndex());
							m_WDArrangePageFragment.notifyDataUpdated();
						}
					}
				} else {
					// Redo mirrors the undo path with the next snapshot; a null book means there
					// is nothing to redo and nothing changes.
					CALPhotoBook book = CALUndoRedoManager.INSTANCE.loadNextBook();
					if (book != null) {
						book.save();
						CALPhotoBookManager.getInstance().setCurrentPhotoBook(book);
						m_WDArrangePageFragment.setSelection(book.getCurrentPageIndex());
						if (m_WDArrangePageFragment != null) {
							m_WDArrangePageFragment.notifyDataUpdated();
						}
					}
				}
			}
		});

		// The manager reports which directions are available after each change; the button is
		// hidden and reset when both are false, otherwise updated and shown.
		CALUndoRedoManager.INSTANCE.setSaveCallBack(new CALUndoRedoManager.SaveCallBack() {
			@Override
			public void onBookStatusChange(boolean unDoEnable, boolean reDoEnable) {
				Log.i("UndoRedoManager", "unDoEnable= " + unDoEnable + "  reDoEnable=  " + reDoEnable);
				if (!unDoEnable && !reDoEnable) {
					// Nothing to undo or redo
					undoRedoView.resetView();
				} else {
					undoRedoView.updateViewStatus(unDoEnable, reDoEnable);
					undoRedoView.show();
				}
			}

		});
		// Shaking the device brings up the undo/redo controls; detection runs only between
		// onResume and onPause, where the helper is started and stopped.
		mSensorHelper = new CALSensorManageHelper(this);
		mSensorHelper.setOnShakeListener(new CALSensorManageHelper.OnShakeListener(){
			@Override
			public void onShake() {
				CALUndoRedoManager.INSTANCE.showUndoRedo();
			}
		});
	}
	
	// Leaving landscape closes this screen and reports whether the order changed
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.d(TAG, "onConfigurationChanged--->Landscape!");
		}
		else {
			Log.d(TAG, "onConfigurationChanged--->portrait!");
			
			Intent it = new Intent();
			it.putExtra("isOrderChanged", m_isOrderChanged);
			setResult(Activity.RESULT_OK, it);
			m_isOrderChanged = false;
			finish();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        CALTrackerHelper.sendTaplyticsView(this, "DesignPhotoBook-ArrangePage");
        if(mSensorHelper!=null){
            mSensorHelper.start();
        }

		// Each resume reports the fragment's current page view index to the undo/redo manager; the
		// fragment is created in onCreate, so it is present here.
		CALUndoRedoManager.INSTANCE.bookHasChanged(m_WDArrangePageFragment.getPageViewIndex());
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
    	// Save the book while leaving this screen
    	CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();

        super.onPause();
        if(mSensorHelper!= null)
        	mSensorHelper.stop();
    }

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(AppInfo.getApplication()).unregisterReceiver(mDialogEnlargeShrinkReceiver);
		super.onDestroy();
	}

	@Override
	protected void release(){
	}
    
    /**
     * onActivityResult is a callback when back from other page
     * 
     */
	@Override
	protected void onActivityResult(
			int requestCode,
			int resultCode,
			Intent data) {

		super.onActivityResult(
				requestCode,
				resultCode,
				data);
		// Request 1006 is the one photoSelected uses to open CALSelectCoverActivity; results for
		// it, 1003 and the editor photo-select request go to the fragment, and any other code is
		// handled only by the superclass.
		if(requestCode == 1003
				|| requestCode == CALConstants.REQUEST_CODE_EDITOR_SELECT_PHOTO
				||requestCode==1006){
			m_WDArrangePageFragment.onActivityResult(requestCode, resultCode, data);
		}
		
		// After any result comes back, the enlarge/shrink receiver is registered afresh.
		LocalBroadcastManager.getInstance(AppInfo.getApplication()).unregisterReceiver(mDialogEnlargeShrinkReceiver);
		LocalBroadcastManager.getInstance(AppInfo.getApplication()).registerReceiver(mDialogEnlargeShrinkReceiver,
				new IntentFilter("dialog_enlarge_shrink"));
	}

	@Override
	public void onBackPressed() {
		// Builds the same result as the portrait path in onConfigurationChanged, so the caller
		// gets isOrderChanged whichever way the screen is left.
		Intent it = new Intent();
		it.putExtra("isOrderChanged",m_isOrderChanged);
		setResult(Activity.RESULT_OK,it);
		m_isOrderChanged = false;
		super.onBackPressed();

	}

	public void setOrderChanged(boolean isOrderChanged) {
		m_isOrderChanged = isOrderChanged;
	}
    
    /**
	 * Opens the photo picker to choose a photo for the given page.
	 * 
	 * @param page
	 *            the page the picked photo is added to.
	 */
    public void doPopupSelectPhotoPicker(final CALPage page) {
    	SelectPhotoPicker.show(this, true, null, null, new SelectPhotoPicker.SelectPhotoPickerListener(){

			@Override
			public void pickerCancelled() {
			}

			@Override
			public void ProcessingNextOperation(Fragment fragment) {
				
			}

			@Override
			public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
				// Front and rear covers return COVER_CAN_SELECT straight away, so the size limit
				// below applies only to inner pages.
				if(page.getPageType() == CALPage.PageType.CoverFront
						|| page.getPageType() == CALPage.PageType.CoverRear){
					return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
				}

				if (!TextUtils.isEmpty(photo.size)) {
					// The size string is parsed as a byte count; a value of 52428801 or more
					// brings up the too-large dialog, and an empty size skips the check so the
					// photo can be chosen.
					long size = Long.valueOf(photo.size);
					// 50 MB limit
					if(size > 52428800L){
						SelectPhotoPicker.PhotoWillSelectReturnType retType = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
						retType.setDialog(CALFPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE), CALFPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO));
						return retType;
					}
				}
				return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
			}

			@Override
			public void photoUnselected(Photo photo) {
				
			}

			@Override
			public HashMap<String, String> getDialogMessages() {
				return null;
			}

			@Override
			public void photoSelected(String path, Photo photo, Album album, WDFaceResult faceResult) {

				// The new photo is tied to the page and then added to the page's parent book
				// through addPhotoForPhotoSlot, whose returned item supplies the id stored on the
				// photo.
				CALPhoto calPhoto = new CALPhoto();
				calPhoto.setParent(page);
				calPhoto.setUseFaceInfo(true);

				calPhoto.setItemID(page.getParent().addPhotoForPhotoSlot(calPhoto, path, photo).getItemID());

				// Save face info of the photo
				CALPBFaceDetectController.getInstance().saveFacesDataToPhotoItem(faceResult, photo);

				Intent it = new Intent(CALArrangePageActivity.this, CALSelectCoverActivity.class);
				it.addCategory(Intent.CATEGORY_DEFAULT);
				// The editor screen gets the page's index in the current book, its layout value,
				// the new photo and a flag to open the edit page; its result comes back through
				// onActivityResult with request 1006.
				it.putExtra("page_index", CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageIndex(page));
				it.putExtra("layoutmode", page.getLayout().getValue());
				it.putExtra("photo", calPhoto);
				it.putExtra("jumptoeditpage", true);

				startActivityForResult(it, 1006);
				overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);

			}

			@Override
			public void LaunchLoginViewWithinFlowEvent(Activity activity, Source from) {
				
			}

			@Override
			public ArrayList<String> getPreviewList() {
				// Collects the photo ids already on the page, without empty ones and without
				// repeats, in item order; for example, items with ids a, empty, a and b give the
				// list [a, b].
				CALPage pageCopy = page.copy();
				List<CALPhotoItem> itemList = pageCopy.getAllPhotoItems();
				ArrayList<String> idList = new ArrayList<String>();

				for (int i = 0; i < itemList.size(); i++) {

					CALPhotoItem item = itemList.get(i);
					item.getSource();
					String strID = item.getPhotoId();

					if(!TextUtils.isEmpty(strID) && !idList.contains(strID)) {
						idList.add(strID);
					}
				}

				return idList;
			}

			@Override
			public void pickerDismissed(Context context) {

			}

			@Override
			public void showSaveOrderDialog(Activity activity) {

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
			public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int count){
				return null;
			}

    	});
    }
    
    
    /**
     * Forwards only while the fragment is attached, so a broadcast that arrives before the
     * fragment is added or after it is removed is dropped.
     */
    public void doUpdateAfterEnlargeShrink(int dlgIndex) {
    	if (m_WDArrangePageFragment != null && m_WDArrangePageFragment.isAdded()) {
    		m_WDArrangePageFragment.doUpdateAfterEnlargeShrink(null, dlgIndex);
    	}
    }
    
    private final BroadcastReceiver mDialogEnlargeShrinkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without page_index fall back to -1, and any negative index is ignored.
			int dlgIndex = intent.getIntExtra("page_index", -1);
			if (dlgIndex >= 0) {
				doUpdateAfterEnlargeShrink(dlgIndex);
			}
		}
    };
    
    /**
     * Both are filled in onCreate from BaseGalleryProvider and passed on to the fragment.
     */
    private Album mLatestAlbum;
	private Source mLatestSource;
}

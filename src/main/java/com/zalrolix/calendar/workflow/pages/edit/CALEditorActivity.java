/*
 * Hosts the editor for one calendar page. The page arrives as an intent extra, is shown in a
 * preview fragment, and edit-menu actions (rotate, flip, filter, replace) are applied to that
 * fragment and mark the editor dirty. Saving passes the fragment's result page to the static
 * editorListener and returns it in the result intent; leaving with unsaved changes first asks
 * whether to save. Replacing a photo starts a separate activity, and its result is fed back to the
 * preview fragment in onActivityResult. The current photo's bitmap is loaded from the item's
 * preview, and Google Drive items are also downloaded in full into a cache file named after a hash
 * of their URI.
 */
package com.zalrolix.calendar.workflow.pages.edit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.tools.AsyncTaskExucutor;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALCommonOperationManager;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController;
import com.zalrolix.calendar.helper.CALHttpHelper;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALMenuManager;
import com.zalrolix.calendar.workflow.pages.replacephoto.CALCommonPageViewFragment;
import com.zalrolix.calendar.workflow.pages.replacephoto.CALReplacePhotoActivity;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageDownloader;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CALEditorActivity extends CALActivity implements CALImageTouchView.ImageChangedListener, CALEditPhotoMenuView.OnPhotoEditListener {
	/**
	 * Downloads one image URI in the background into the gdrive cache file named by
	 * generateCachePath, trying up to three times, then loads the resulting file into bitmap on
	 * the main thread.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String downloadUri = params[0];
			if (downloadUri != null) {
				File file = null;
				// Same folder that generateCachePath uses, so the temp file and the target sit in
				// one directory and renameTo only renames within it.
				String folder = String.format("%s/%s", FileUtil.getCachePath(getApplicationContext()), "gdrive");
				String targetFn = generateCachePath(downloadUri);
				file = new File(targetFn);
				// A file already cached under the hash name is reused without any network request.
				if (file.exists()) {
					return targetFn;
				}
				// Creates the gdrive folder so createTempFile below has a directory to write into.
				file.getParentFile().mkdirs();
				// Each attempt writes to a fresh temp file, so a partial download never appears
				// under the target name.
				for (int i = 0; i < 3; i++) { // try at most 3 times
					File tmpFile = null;
					try {
						tmpFile = File.createTempFile("source", ".jpg", new File(folder));
						boolean pullResult = CALHttpHelper.pull(downloadUri, tmpFile.getAbsolutePath());
						if (pullResult) {
							boolean b = tmpFile.renameTo(file);
							// If the rename fails, the temp path is returned so the downloaded
							// image still loads, only not under the cached name.
							return b ? targetFn: tmpFile.getAbsolutePath();
						}
						// A failed pull deletes its temp file and the loop retries; after the
						// third failure the method falls through and returns null.
						tmpFile.delete();
					} catch (IOException e) {
						e.printStackTrace();
						if (tmpFile != null) {
							tmpFile.delete();
						}
					}
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(String fn) {
			// Null means no URI was given or every attempt failed, and then nothing is loaded.
			if (fn != null) {
				// The path is wrapped as a file-scheme URI; passing local=false selects the
				// disk-caching options in loadImage.
				loadImage(FPImageDownloader.Scheme.FILE.wrap(fn), FPImageLoader.getInstance(), false);
			}
			super.onPostExecute(fn);
		}
	}

	private final static String TAG = "CALEditorActivity";

	private CALPage mPage;
	private CALCommonPageViewFragment templatePreviewFragment;

	private FPImageSize imageTargetSize;
	private boolean[] hasSetMenuKey;

	private Handler mHandler;
	private static final int sPADDING_BORDER_PIXEL = 32;
	/**
	 * One dp in pixels, computed in onCreate.
	 */
	private float paddingWidth;
	private SelectPhotoMainFragment selectPhotoMainFragment;
	/**
	 * Stays -1 when the intent carries no "pageviewPosition"; it is passed unchanged to
	 * editorListener.
	 */
	private int mPageViewPosition = -1;

	public interface EditorUpdate {
		/**
		 * @param page edited page
		 * @param pageViewPosition the page view position of the page
		 */
		public void onPhotoEdited(CALPage page, int pageViewPosition);
	}
	public static EditorUpdate editorListener; // notified with the edited page when it is saved

	private AlertDialog saveEditDialog;

	/**
	 * The photo item from the current photo book whose ID matches the photo's item ID; refresh
	 * reads its source, URI and preview to load the image, and stops when it is null.
	 */
	private CALPhotoItem item;
	private View view;

	private CALPhoto photo;

	private TextView actionBarTitle;
	private ActionBar actionbar;
	private ProgressDialog dlgProgress;
	private String mSlotName;
	private CALEditPhotoMenuView m_editPhotoMenuView = null;

	/**
	 * Last loaded image, set by the loader callbacks and cleared when a replacement photo is
	 * picked; the save menu item does nothing while it is null.
	 */
	private Bitmap bitmap = null;
	/**
	 * Set by edit actions and imageChanged, cleared on save; decides whether leaving shows the
	 * save prompt.
	 */
	private boolean isDirty = false;
	private Button saveBtn = null;
	private ImageView saveImg = null;
	private DownloadImageTask downloadImageTask = null;

	/**
	 * Builds the action bar and save control first, then reads the page and options from the
	 * intent, then shows the preview fragment and the edit menu.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cal_new_editor_activity);
		setmToolbar(R.id.editor_actionbar);
		actionbar =  getSupportActionBar();
		if (actionbar != null) {
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setDisplayShowHomeEnabled(false);
			actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionbar.setDisplayShowCustomEnabled(false);
			actionbar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
			recoverHomeAsUp();

			saveImg = (ImageView) findViewById(R.id.editor_save_image);
			saveBtn = (Button) findViewById(R.id.editor_save_button);
			// Starts with the save icon dimmed at half alpha.
			setDirty(false);
			if (saveBtn != null) {
				saveBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						saveEditAndGoBack();
					}
				});
			}

			actionBarTitle = (TextView) findViewById(R.id.editor_bar_title);
			actionBarTitle.setVisibility(View.GONE);
			actionBarTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
		}

		dlgProgress = new ProgressDialog(CALEditorActivity.this);
		mHandler = new Handler();
		// intent
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Slot name the preview fragment selects, passed on through setPhotoSlot.
		mSlotName = bundle.getString("slotname");
		try {
			// Reading the page is wrapped so a failure to read the extra leaves mPage null instead
			// of throwing here.
			mPage = intent.getParcelableExtra("page");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mPage != null) {

			// The page read from the intent gets the current photo book as its parent.
			mPage.setParent(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
			if (bundle.containsKey("layotmode")) {
				String layotMode = bundle.getString("layotmode");
				// A non-empty layout mode string is converted to a layout, applied to the page and
				// saved at once.
				if (layotMode != null && !layotMode.isEmpty()) {
					CALPage.LayoutMode layout = CALPage.LayoutMode.fromString(layotMode);
					mPage.setLayout(layout);
					mPage.doSave();
				}
			}
		}
		photo = mPage.getCurrentPhoto();
		if (photo != null) {
			try {
				// The item is looked up only when the photo has an item ID; a failed lookup leaves
				// item null.
				if (photo.getItemID() != null) {
					item = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getItemByItemID(photo.getItemID());
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		// init base variables
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a density of 2.0 gives 2 pixels.
		paddingWidth = (dm.density) * 1f;
		// Images are decoded toward the full screen size, for example 1080 by 1920.
		imageTargetSize = new FPImageSize(dm.widthPixels, dm.heightPixels);

		templatePreviewFragment = new CALCommonPageViewFragment();
		templatePreviewFragment.setCurrentPage(mPage);
		selectPhotoMainFragment = new SelectPhotoMainFragment();
		selectPhotoMainFragment.setRecentMode(true);

		if(intent != null) {
			if(intent.getExtras().containsKey("latestAlbum")) {
				mLatestAlbum = (Album) intent.getExtras().get("latestAlbum");
			}

			if(intent.getExtras().containsKey("latestSource")) {
				mLatestSource = (Source)intent.getExtras().get("latestSource");
			}

			if (intent.getExtras().containsKey("pageviewPosition")) {
				mPageViewPosition = intent.getExtras().getInt("pageviewPosition");
			}

			templatePreviewFragment.setIsFromEditorActivity(true);
			// "singlemode" goes to the picker, while "halfscreenmode" drives the preview
			// fragment's single-select mode.
			selectPhotoMainFragment.setSingleSelectMode(bundle.getBoolean("singlemode", false));
			templatePreviewFragment.setSingleSelectMode(bundle.getBoolean("halfscreenmode", false));
			templatePreviewFragment.setPhotoSlot(mSlotName);
			templatePreviewFragment.setpageUpdateListener(this);

			selectPhotoMainFragment.setTips(intent.getStringExtra("tips"));
			// Registers the preview fragment in a static field; onDestroy, onBackPressed and
			// saveEditAndGoBack clear it so it does not outlive this screen.
			SelectPhotoMainFragment.setInternalSelectPhotoUpdater(templatePreviewFragment);
			if (bundle.containsKey("changelayout")) {
				mCallbyChangeLayout = bundle.getBoolean("changelayout");
			}
		}
		showFragment(R.id.frame_replace_photo_preview, templatePreviewFragment);
		showEditMenu(true);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// In landscape the window goes fullscreen.
		if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (templatePreviewFragment != null) {
			templatePreviewFragment.setpageUpdateListener(null);
		}
		// Clears the static updater only if it still points at this activity's fragment, so one
		// registered by another screen is left alone.
		if (SelectPhotoMainFragment.internalSelectPhotoUpdater == templatePreviewFragment) {
			SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
		}
	}

	@Override
	protected void release() {
		if (templatePreviewFragment != null) {
			templatePreviewFragment.setpageUpdateListener(null);
		}
		// Also shuts down the shared Dropbox thumbnail cacher.
		DropboxThumbnailCacher.sharedController().ShutDown();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu items are matched by string resource IDs used as item IDs.
		if (item.getItemId() == R.string.strSave) {
			// Saving from the menu only notifies the listener when a bitmap is loaded, and then
			// clears the dirty flag.
			if (bitmap != null) {
				saveCurrent();
				setDirty(false); // must be saved
			}
		} else if (item.getItemId() == R.string.strDelete) {
			// Delete removes the photo from its page, saves the whole book and finishes with
			// RESULT_OK.
			photo.getParent().removePhoto(photo);
			CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();
			setResult(Activity.RESULT_OK);
			finish();
		} else if (item.getItemId() == R.string.TXT_MENU_REPLACEPHOTO) {
			SelectPhotoPicker.show(this, true, null, null, new SelectPhotoPicker.SelectPhotoPickerListener() {
				@Override
				public void showSaveOrderDialog(Activity activity) {

				}
				@Override
				public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo select, CustomParams customParams) {
					// Cover pages accept any photo without the size check below.
					if (mPage.getPageType() == CALPage.PageType.CoverFront || mPage.getPageType() == CALPage.PageType.CoverRear) {
						return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
					}
					if (!TextUtils.isEmpty(select.size)) {
						long length = Long.valueOf(select.size);
						// Files larger than 50 * 1024 * 1024 = 52,428,800 are refused with a
						// dialog; a size string of "60000000" would be refused and "5000000"
						// accepted.
						if (length > 50 * 1024 * 1024) {
							SelectPhotoPicker.PhotoWillSelectReturnType type = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
							String tooLargeMessage = CALFPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO);
							String tooLargeTitle = CALFPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE);
							type.setDialog(tooLargeTitle, tooLargeMessage);
							return type;
						}
					}
					return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
				}

				@Override
				public void photoSelected(String albumName, Photo selectPhoto, Album album, WDFaceResult faceResult) {
					// Adds the chosen photo to the book for this slot, stores its face data, sets
					// up edit info from the new item ID and dimensions, clears bitmap so refresh
					// reloads, and then looks the item up again.
					photo.setUseFaceInfo(true);
					CALPhotoItem photoItem = photo.getParent().getParent().addPhotoForPhotoSlot(photo, albumName, selectPhoto);
					CALPBFaceDetectController.getInstance().saveFacesDataToPhotoItem(faceResult, selectPhoto);
					photo.getParent().initEditInfo(photo.getSlotName(), photo,
							new CALPhotoEditHelperBase.BitmapObject(photoItem.getItemID(), selectPhoto.width, selectPhoto.height));
					bitmap = null;
					try {
						CALEditorActivity.this.item = photo.getParent().getParent().getItemByItemID(photo.getItemID());
					} catch (Exception e) {
						e.printStackTrace();
					}
					refresh();
				}

				@Override
				public void photoUnselected(Photo select) {

				}

				@Override
				public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
					return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
				}

				@Override
				public void pickerDismissed(Context context) {

				}

				@Override
				public void pickerCancelled() {

				}

				@Override
				public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int count) {
					return null;
				}

				@Override
				public boolean enterMultiTilesWorkflow() {
					return false;
				}

				@Override
				public HashMap<String, String> getDialogMessages() {
					return null;
				}

				@Override
				public ArrayList<String> getPreviewList() {
					// Returns the photo IDs of every used item in the book, skipping empty IDs and
					// duplicates while keeping first-seen order.
					List<CALPhotoItem> photoItems = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUsedPhotoItems();
					ArrayList<String> paths = new ArrayList<String>();
					for (int i = 0; i < photoItems.size(); i++) {
						CALPhotoItem item = photoItems.get(i);
						Source source = item.getSource();
						String photoId = item.getPhotoId();
						if(!TextUtils.isEmpty(photoId) && !paths.contains(photoId)) {
							paths.add(photoId);
						}
					}
					return paths;
				}

				@Override
				public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {

				}

				@Override
				public void ProcessingNextOperation(Fragment currentFragemget) {

				}
			});
		} else if (item.getItemId() == R.string.done_legal) {
			// The "done" item notifies the listener without checking bitmap or clearing the dirty
			// flag.
			saveCurrent();
		} else {
			CALCommonOperationManager.CommangMenuOperation(this, this, 0, item);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// While the picker is visible, back is handled by the picker; when goBackIfNeeded returns
		// true the picker is hidden and edit mode restored.
		if (selectPhotoMainFragment.isVisible()) {
			if (selectPhotoMainFragment.goBackIfNeeded()) {
				showReplacePhoto(false);
			}
		} else {
			SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
			// checkPhotoDirty returns true after showing the prompt, and the runnable only runs if
			// the user declines to save; otherwise the activity finishes at once with
			// RESULT_CANCELED.
			final boolean isDirty = checkPhotoDirty(new Runnable() {
				@Override
				public void run() {
					setResult(RESULT_CANCELED);
					finish();
				}
			});
			if (!isDirty) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	public void showHomeAsUp() {
		recoverHomeAsUp();
		this.invalidateOptionsMenu();
	}

	@Override
	public void imageChanged() {
		if (templatePreviewFragment != null) {
			if (templatePreviewFragment.getPageView() != null) {
				// Changes made while photos are being swapped do not mark the editor dirty.
				if (!templatePreviewFragment.getPageView().isSwapPhoto()) {
					setDirty(true);
				}
			}
		}
	}

	private Album mLatestAlbum;
	private Source mLatestSource;
	private boolean mCallbyChangeLayout = false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results return before anything is forwarded, including to the picker and the
		// Facebook provider.
		if (resultCode == RESULT_CANCELED) {
			// Do nothing
			return;
		}
		if (data == null) {
			Log.e(TAG, "onActivityResult: data == null");
			return;
		}

		// Result of the replace activity started by showReplacePhotoActivity: the chosen photo,
		// album, target slot and face data.
		if (requestCode == CALConstants.REQUEST_CODE_EDITOR_SELECT_PHOTO) {
			Photo photo = (Photo) data.getSerializableExtra("photo");
			String albumName = data.getStringExtra("albumName");
			Album album = null;
			if(data.getExtras().containsKey("latestAlbum")) {
				album = (Album) data.getSerializableExtra("latestAlbum");
				mLatestAlbum = album;
				// The album's source is remembered and sent again the next time the replace
				// activity opens.
				mLatestSource = album.from;
			}
			CALPhotoSlot slot = (CALPhotoSlot)data.getSerializableExtra("photoslot");
			if (templatePreviewFragment != null && slot != null) {
				String name = slot.pslotName;
				// Selects the returned slot before handing the photo over, so the photo goes into
				// that slot.
				if (!TextUtils.isEmpty(name)) {
					templatePreviewFragment.setSelectedPhotoSlot(name);
				}
			}
			if (templatePreviewFragment != null) {
				WDFaceResult faceResult = data.getParcelableExtra("faceResult");
				templatePreviewFragment.internalPhotoSelected(null, albumName, photo, album, faceResult);
			}
		} else if (requestCode == CALConstants.REQUEST_CODE_EASIER_EDITING) {
			if (templatePreviewFragment != null) {
				templatePreviewFragment.onActivityResult(requestCode, resultCode, data);
			}
		}

		// Request codes 101 and 3 go to the picker fragment; every other code, including the two
		// handled above, is offered to the Facebook provider's callback manager, and a missing
		// provider or failed cast is caught and logged.
		if (requestCode == 101 || requestCode == 3) {
			selectPhotoMainFragment.onActivityResult(requestCode, resultCode, data);
		} else {
			try {
				FacebookGalleryProvider provider = (FacebookGalleryProvider) selectPhotoMainFragment.getProviders().get(Source.Facebook);
				provider.callbackManager.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				CALMyLog.error(e.toString());
			}
		}
	}

	public void showEditMenu(boolean show) {
		// The menu view is created once and reused for every later show or hide.
		if (m_editPhotoMenuView == null) {
			m_editPhotoMenuView = CALEditPhotoMenuView.createInstance(this, this);
		}
		if (show) {
			CALMenuManager.WDMenuInfo menuInfo = new CALMenuManager.WDMenuInfo();
			menuInfo.setType(1);
			menuInfo.setMenuView(m_editPhotoMenuView);
			m_editPhotoMenuView.show(this, true);
		} else {
			m_editPhotoMenuView.dissMiss(true);
		}
	}

	@Override
	public void onRotatePhoto() {
		// Each edit action applies to the preview fragment first and then marks the editor dirty.
		templatePreviewFragment.rotateRCCW90();
		setDirty(true);
	}

	@Override
	public void onReplacePhoto() {
		showReplacePhotoActivity();
	}

	@Override
	public void onFlipHorizontal() {
		templatePreviewFragment.FlipBitmapHorizontal();
		setDirty(true);
	}

	@Override
	public void onFlipVerical() {
		templatePreviewFragment.FlipVertical();
		setDirty(true);
	}

	@Override
	public void onFilterEffectPhoto() {
		templatePreviewFragment.filterEffectBitmap();
		setDirty(true);
	}

	private void updatePhotoLastLocation() {
		// The source is kept even when the album has no ID; in that case only the album is
		// cleared.
		mLatestAlbum = BaseGalleryProvider.getLatestAlbum();
		if(mLatestAlbum != null) {
			mLatestSource = mLatestAlbum.from;
			if(mLatestAlbum.id == null) {
				mLatestAlbum = null;
			}
		}
	}

	/**
	 * Sends the fragment's result page, so edits not yet saved carry over into the replace screen.
	 */
	private void showReplacePhotoActivity() {
		updatePhotoLastLocation();
		Intent intent = new Intent(CALEditorActivity.this, CALReplacePhotoActivity.class);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("singlemode", true);
		intent.putExtra("halfscreenmode", true);
		intent.putExtra("selectedphotoname", getSelectedPhotoSlotName());
		intent.putExtra("page", templatePreviewFragment.getResultPage());
		intent.putExtra("layoutmode", templatePreviewFragment.getResultPage().getLayout().getValue());

		intent.putExtra("latestAlbum", mLatestAlbum);
		intent.putExtra("latestSource", mLatestSource);

		// The result arrives in onActivityResult under REQUEST_CODE_EDITOR_SELECT_PHOTO.
		startActivityForResult(intent, CALConstants.REQUEST_CODE_EDITOR_SELECT_PHOTO);
		overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
	}

	private CALImageTouchView getImageTouchView() {
		return templatePreviewFragment.getImageTouchView();
	}

	private String getSelectedPhotoSlotName() {
		CALImageTouchView image = getImageTouchView();
		if (image != null) {
			// The slot name is stored as the image view's tag.
			return (String) image.getTag();
		}
		return null;
	}

	/**
	 * Switches between picker mode and edit mode by changing the title, save button visibility,
	 * edit menu and home-as-up together.
	 */
	private void showReplacePhoto(boolean show) {
		if (show) {
			int key = R.id.frame_replace_photo_select;
			showFragment(key, selectPhotoMainFragment);
			setTitle(R.id.editor_bar_center_title, R.string.TXT_MENU_REPLACEPHOTO);
			saveBtn.setVisibility(View.GONE);
			if (selectPhotoMainFragment != null) {
				selectPhotoMainFragment.setHalfScreenSelectMode(true);
			}
			showEditMenu(false);

			if (actionbar != null) {
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setDisplayShowHomeEnabled(false);
			}
		} else {
			if (selectPhotoMainFragment != null) {
				hideFragment(R.id.frame_replace_photo_select, selectPhotoMainFragment);
			}
			setTitle(R.id.editor_bar_center_title, R.string.TITLE_CORP_ORIENTATION);
			saveBtn.setVisibility(View.VISIBLE);
			showEditMenu(true);

			if (actionbar != null) {
				actionbar.setDisplayHomeAsUpEnabled(false);
				actionbar.setDisplayShowHomeEnabled(false);
			}
		}
	}

	private void hideFragment(int resId, Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Hides the fragment only if it is added; the transaction is committed either way.
		if (fragment.isAdded()) {
			ft.hide(fragment);
		}
		try {
			ft.commit();
		} catch (java.lang.IllegalStateException e) {
			// thrown when committing after onSaveInstanceState
			e.printStackTrace();
		}
	}

	private void showFragment(int resId, Fragment fragment) {
		if (fragment == null) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// An added fragment is shown again; otherwise it replaces whatever fills the container.
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.replace(resId, fragment);
		}
		try {
			ft.commit();
		} catch (java.lang.IllegalStateException e) {
			// thrown when committing after onSaveInstanceState
			e.printStackTrace();
		}
	}

	/**
	 * The two option sets differ only in disk caching, which is off for local files; a loaded
	 * image is stored in bitmap, and a failed load leaves bitmap unchanged.
	 */
	private void loadImage(final String url, FPImageLoader imageLoader, boolean local) {
		FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(FPImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FPSimpleBitmapDisplayer()).build();

		FPDisplayImageOptions local_options = new FPDisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisk(false).considerExifParams(true)
				.imageScaleType(FPImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FPSimpleBitmapDisplayer()).build();

		Uri uri = Uri.parse(url);
		FPDisplayImageOptions displayImageOptions = local ? local_options : options;

		imageLoader.loadImage(url, imageTargetSize, displayImageOptions, new FPSimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bm) {
				bitmap = bm;
			}
		});

	}

	/**
	 * The save icon is fully opaque when dirty and at half alpha when clean.
	 */
	private void setDirty(boolean dirty) {
		try {
			isDirty = dirty;
			if (dirty) {
				if (saveImg != null) {
					saveImg.setAlpha(1f);
				}
			} else {
				if (saveImg != null) {
					saveImg.setAlpha(0.5f);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The file name comes from FBYMD5Utils.getStringHash of the URI, so one URI always maps to the
	 * same <cache>/gdrive/<hash>.jpg and later loads reuse it.
	 */
	private String generateCachePath(String downloadUri) {
		String folder = String.format("%s/%s", FileUtil.getCachePath(getApplicationContext()), "gdrive");
		String wrapDownloadUri = downloadUri;
		String name = FBYMD5Utils.getStringHash(wrapDownloadUri);
		return folder + File.separator + name + ".jpg";
	}

	/**
	 * With a cached file the full image loads from disk; otherwise the item's preview loads first,
	 * and once it arrives a download of the full image starts and later replaces bitmap.
	 */
	private void loadGoogleDriveImage() {
		String downloadUri = item.getUri();
		String targetFn = generateCachePath(downloadUri);
		if (new File(targetFn).exists()) {
			final String uri = FPImageDownloader.Scheme.FILE.wrap(targetFn);
			loadImage(uri, FPImageLoader.getInstance(), false);
		} else {
			FPImageLoader loader = FPImageLoader.getInstance();
			FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).imageScaleType(FPImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true).displayer(new FPSimpleBitmapDisplayer())
				.build();
			loader.loadImage(item.getPreview(), imageTargetSize, options, new FPSimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bm) {
					CALEditorActivity.this.bitmap = bm;
					// Cancels any download still running so only the latest one delivers a bitmap.
					if (downloadImageTask != null) {
						downloadImageTask.cancel(true);
					}
					downloadImageTask = new DownloadImageTask();
					AsyncTaskExucutor.execute(downloadImageTask, new String[]{item.getUri()});
				}
			});
		}
	}

	private void initImageContainer(Bitmap photo, final CALPhotoEditHelperBase.ImageMeta meta) {
	}

	/**
	 * Only notifies editorListener with the fragment's result page and the page view position; it
	 * writes nothing to the book itself.
	 */
	private void saveCurrent() {
		if (editorListener != null) {
			editorListener.onPhotoEdited(templatePreviewFragment.getResultPage(), mPageViewPosition);
		}
	}

	/**
	 * "Don't save" posts the runnable through the handler; "Save" saves and finishes with the
	 * result.
	 */
	private boolean checkPhotoDirty(final Runnable runnable) {
		if (isDirty) {
			AlertDialog.Builder builder = new AlertDialog.Builder(CALEditorActivity.this);
			builder.setMessage(R.string.strSaveEdit)
					.setNegativeButton(R.string.strDonotSave, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (mHandler != null) {
								mHandler.post(runnable);
							}
						}
					}).setPositiveButton(R.string.strSave, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							saveEditAndGoBack();
						}
					});
			// Create the AlertDialog object and show it
			saveEditDialog = builder.create();
			saveEditDialog.show();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the edited page and its layout template UID as a RESULT_OK result, after notifying
	 * the listener and clearing the dirty flag.
	 */
	private void saveEditAndGoBack() {
		saveCurrent();
		setDirty(false);
		Intent intent = new Intent();
		mPage = templatePreviewFragment.getResultPage();
		intent.putExtra("page", mPage);
		intent.putExtra("templateID", mPage.getLayoutTemplate().getTemplateUID());
		setResult(RESULT_OK, intent);
		// release the static updater so it no longer references this activity
		SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports an "Editor" screen view on every resume.
		CALTrackerHelper.sendTaplyticsView(this , "Editor");
	}


	private void refresh() {
		invalidateOptionsMenu();
		// The edit menu stays hidden while the picker is visible.
		showEditMenu(!selectPhotoMainFragment.isVisible());
		// A loaded bitmap is passed to initImageContainer; otherwise the image is loaded according
		// to the item's source.
		if (bitmap != null) {
			initImageContainer(bitmap, null);
		} else {
			FPImageLoader loader = FPImageLoader.getInstance();
			if (item == null) {
				Log.e("CALEditorActivity", "refresh--->item is null!");
				return;
			}
			if (item.getSource() == Source.GoogleDrive) {
				loadGoogleDriveImage();
			} else {
				// Local photos use the options without disk caching.
				loadImage(item.getPreview(), loader, item.getSource() == Source.Local);
			}
		}
	}
}

/*
 * Hosts the photo-selection screen by wrapping a SelectPhotoMainFragment and passing it everything
 * the launching Intent asked for. onCreate picks the theme, copies the Intent extras into the
 * fragment, chooses a starting album and adds the fragment to the container. onResume then hands
 * that album and its source to the fragment, shows the updater dialogs and the promo overlay, and
 * registers the promo receiver that onPause unregisters. Back presses and activity results are
 * routed through the fragment, and a shared ProgressDialog covers the wait while history is
 * restored.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.fplib.FBYActivity;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.gdrive.GoogleDriveGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.jallator.JallaTorGalleryProvider;

import java.io.Serializable;

public class SelectPhotoActivity extends FBYActivity {
	private static final String TAG = SelectPhotoActivity.class.getSimpleName();
	private SelectPhotoMainFragment select_photo_main_fragment;
	private Album previous_album;
	private Source previous_source;
	private ProgressDialog dlgProgress;
	/**
	 * -1 means no theme was requested; getContextTheme then falls back to Theme_VPI_SelectPhotos.
	 */
	private int themeId = -1;//default theme

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Keeps the fragment's selected index across a configuration change, with 0 when no
		// fragment exists.
		return select_photo_main_fragment == null ? 0 : select_photo_main_fragment.getSelectedIndex();
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The locale is fixed before super.onCreate so resources loaded during creation already
		// use the current locale.
		Localize.fixLocale(this, Localize.getCurrentLocale());
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, "onCreate:  this = " + this);

		Intent intent = getIntent();

		// setTheme must run before setContentView so the layout is inflated with it; if both style
		// flags are set, PT style wins because it is applied second.
		if (intent.getBooleanExtra("isFGStyle", false)) {
			themeId = R.style.Theme_FGStyle;
			setTheme(themeId);
		}

		if (intent.getBooleanExtra("isPTStyle", false)) {
			themeId = R.style.Theme_PTStyle;
			setTheme(themeId);
		}

		setContentView(R.layout.fplib_activity_selectphoto_new);

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}

		FrameLayout container_view = findViewById(R.id.container);

		if (container_view != null) {

			select_photo_main_fragment = new SelectPhotoMainFragment();
			
			
			if (null != intent) {
				// The "mode" extra carries the enum ordinal, MODE_SELECTPHOTO's ordinal by
				// default, and PickerMode.valueOf maps it back to a mode.
				SelectPhotoPicker.PickerMode mode = SelectPhotoPicker.PickerMode.valueOf(intent.getIntExtra("mode", SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO.ordinal()));
				boolean singlemode = intent.getBooleanExtra("singlemode", false);
				boolean isForceEnableModeSelectPhoto = intent.getBooleanExtra("forceEnableSelectMode", true);
				boolean noPng = intent.getBooleanExtra("noPNG", false);
				boolean isSupportSquarePhoto = intent.getBooleanExtra("isSupportSquarePhoto",true);
				select_photo_main_fragment.setThemeId(themeId);
				select_photo_main_fragment.setNoPNG(noPng);
				select_photo_main_fragment.setSupportSquarePhoto(isSupportSquarePhoto);
				select_photo_main_fragment.setPickerMode(mode);
				select_photo_main_fragment.setSingleSelectMode(singlemode);
				select_photo_main_fragment.setForceEnableSelectMode(isForceEnableModeSelectPhoto);
				
				// In single-select mode with forced select mode, an explicit "isSupportRecent"
				// extra decides recent mode; without it only the PhotoBooks app turns it on, since
				// singlemode is true on this branch.
				if (singlemode && isForceEnableModeSelectPhoto) {
					if (intent.hasExtra("isSupportRecent")) {
						boolean isSupportRecent = intent.getBooleanExtra("isSupportRecent", false);
						select_photo_main_fragment.setRecentMode(isSupportRecent);
					} else {
						if (AppInfo.getAppName() == APP_NAME.PhotoBooks) {
							select_photo_main_fragment.setRecentMode(singlemode);	
						}
					}
					
					previous_album = BaseGalleryProvider.getLatestAlbum();
				} else {
					// A "target_source" extra gives an Album whose only field set here is from, so
					// its id stays null and onResume treats it as a source with no album.
					Serializable object = intent.getSerializableExtra("target_source");
					if (object != null) {
						Source target_source = (Source) object;
						previous_album = new Album();
						previous_album.from = target_source;
					} else {
						previous_album = BaseGalleryProvider.getLatestAlbum();
					}
				}

				select_photo_main_fragment.setTips(intent.getStringExtra("tips"));
			}

			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			// The fragment was just constructed and is not added yet, so in practice the replace
			// branch runs.
			if (select_photo_main_fragment.isAdded()) {
				trans.show(select_photo_main_fragment);
			} else {
				trans.replace(R.id.container, select_photo_main_fragment);
			}
			
			// commit throws IllegalStateException once state is saved; the error is only printed,
			// and the fragment is then not shown.
			try {
				trans.commit();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		if (FPLib.getInstance().getSelectPhotoCommonInterface() != null) {
			// When the common interface's checkIntent returns true for this Intent, the Dropbox
			// thumbnail cacher is shut down.
			if (FPLib.getInstance().getSelectPhotoCommonInterface().checkIntent(this, intent)) {
				DropboxThumbnailCacher.sharedController().ShutDown();
			}
		}
	}

	@Override
	protected void release() {
		// Clearing the reference sends getLastSource, gotoLocalGallery, startOver and
		// onBackPressed down their null paths.
		select_photo_main_fragment = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause: this = " + this);

		// Paired with the registration at the end of onResume, so promo broadcasts are handled
		// only while the screen is in the foreground.
		unRegisterPromoOverlayReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d(TAG, "onResume: this = " + this);

		// The source always comes from the stored album. If the album has no id, as with a
		// target_source album, the album is dropped so the fragment gets just the source, and
		// later resumes skip this block because previous_album is now null.
		if (previous_album != null) {
			previous_source = previous_album.from;
			if (previous_album.id == null) {
				previous_album = null;
			}
			// set this latest source location
			select_photo_main_fragment.setPreviousSourceLocation(previous_source, previous_album);
		}

		if (null != select_photo_main_fragment) {
			if (false == select_photo_main_fragment.isSingleSelectMode()) {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				int mWidth = displayMetrics.widthPixels;
				int mHeight = displayMetrics.heightPixels;
			}
		}

		// The save-order and first-book dialogs from the static updater appear only in
		// MODE_SELECTPHOTO.
		if (select_photo_main_fragment != null && select_photo_main_fragment.getPickerMode() == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO) {
			if (null != SelectPhotoMainFragment.internalSelectPhotoUpdater) {
				SelectPhotoMainFragment.internalSelectPhotoUpdater.showSaveOrderDialog(this);
				SelectPhotoMainFragment.internalSelectPhotoUpdater.showFirstBookSelectDialog(this);
			}
		}

		if (FPLib.getInstance().getCommonInterface() != null) {
			FPLib.getInstance().getCommonInterface().showPromoOverlay(this);
		}

		registerPromoOverlayReceiver();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The locale is reapplied after each configuration change, because the new configuration
		// may carry the system locale.
		Localize.fixLocale(this, Localize.getCurrentLocale());
	}

	@Override
	protected void onPromoOverlayReceive() {
		if (FPLib.getInstance().getCommonInterface() != null) {
			FPLib.getInstance().getCommonInterface().onPromoOverlayReceive(this);
		}
	}

	protected Context getContextTheme() {
		// Wraps this activity in the requested theme, or in Theme_VPI_SelectPhotos when none was
		// set.
		return new ContextThemeWrapper(this, themeId == -1 ? R.style.Theme_VPI_SelectPhotos : themeId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onStart() {
		// If super.onStart throws IllegalStateException, the main launcher activity is started and
		// this one finishes instead of crashing.
		try {
			super.onStart();
			if (FPLib.getInstance().getAmplitudeInterface() != null) {
				FPLib.getInstance().getAmplitudeInterface().photoSelectionScreenDisplayed();
			}
		}
		catch (IllegalStateException e) {
			CommonUtils.launchMainLauncherActivity(this);
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (FPLib.getInstance().getAmplitudeInterface() != null) {
			FPLib.getInstance().getAmplitudeInterface().photoSelectionScreenHidden();
		}

		// Resets the picker's shown flag each time the screen stops.
		if (SelectPhotoPicker.isShown()) {
			SelectPhotoPicker.resetIsShown();
		}
	}

	/**
	 * Returns null when no fragment is held or when the fragment's call throws; the exception is
	 * only logged.
	 */
	public Source getLastSource() {
		Source source = null;
		try {
			if (select_photo_main_fragment != null) {
				source = select_photo_main_fragment.getLastSource();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return source;
	}

	public static void showConfirmDialog(final SelectPhotoPicker.PhotoWillSelectReturnType returnType, final Activity context, final DialogInterface.OnClickListener yeslistener, final DialogInterface.OnClickListener nolistener) {
		// The dialog is built on the main queue through FPLib, and the title is set only when the
		// return type supplies one.
		FPLib.getInstance().postInMainQuery(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				if (returnType.dialogTitle != null) {
					builder.setTitle(returnType.dialogTitle);
				}
				builder.setMessage(returnType.dialogMessage);
				builder.setPositiveButton(context.getString(R.string.TXT_YES), yeslistener);
				builder.setNegativeButton(context.getString(R.string.TXT_NO), nolistener);
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				// AlertDialog creates its buttons only once shown, so the buttons are tinted after
				// show().
				Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				pbutton.setTextColor(context.getResources().getColor(R.color.colorPrimary));

				Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				nbutton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
			}
		});
	}

	public void gotoLocalGallery(){
		if(select_photo_main_fragment!=null){
			select_photo_main_fragment.gotoLocalGallery();
		}
	}
	
	@Override
	public void onBackPressed() {
		// With no fragment the back press works normally. Otherwise the activity goes back only
		// when goBackIfNeeded returns true, and the press is consumed on false; the screen hook
		// fires only when the activity goes back.
		if (null == select_photo_main_fragment) {
			super.onBackPressed();
			if(FPLib.getInstance().getAmplitudeInterface() != null) {
				FPLib.getInstance().getAmplitudeInterface().photoSelectionScreenHomeButtonTapped();
			}
		} else if (select_photo_main_fragment.goBackIfNeeded() == true) {
			super.onBackPressed();
			if(FPLib.getInstance().getAmplitudeInterface() != null) {
				FPLib.getInstance().getAmplitudeInterface().photoSelectionScreenHomeButtonTapped();
			}
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login and Google Drive resolution results go to the fragment; every other result goes to
		// the Facebook callback manager.
		if (requestCode == JallaTorGalleryProvider.REQUEST_CODE_FP_LOGIN || requestCode == GoogleDriveGalleryProvider.REQUEST_CODE_RESOLUTION) {
			select_photo_main_fragment.onActivityResult(requestCode, resultCode, data);
		} else {
			// Any failure here, such as no Facebook provider being registered, posts a UI task
			// that shows a network-error toast when offline and then switches to the local
			// gallery.
			try {
				((FacebookGalleryProvider) select_photo_main_fragment.getProviders().get(Source.Facebook)).callbackManager.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (!CommonUtils.isNetworkAvailable(FPLib.getInstance().getContext())) {
							SafeToast.makeText(SelectPhotoActivity.this, R.string.DLG_TEXT_NETWORK_ERROR, Toast.LENGTH_SHORT).show();
						}
						try {
							gotoLocalGallery();
						} catch (Exception e) {

						}
					}
				});
				Log.e(TAG, e.toString());
			}
		}
	}

	/**
	 * Dismisses the progress dialog that startWaitResotre shows, if one was created.
	 */
	public void endWaitRestore(){
		if (null != dlgProgress) {
			dlgProgress.dismiss();
		}
	}
	
	/**
	 * One dialog instance is reused and shown only if not already showing. It is not cancelable,
	 * so only endWaitRestore closes it, and any exception is ignored.
	 */
	public void startWaitResotre() {	
		try {
			if(null == dlgProgress) {
				dlgProgress = new ProgressDialog(this);
			}
			if (dlgProgress.isShowing())
				return;
			dlgProgress.setTitle(R.string.TXT_LOADING);
			dlgProgress.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
			dlgProgress.setCancelable(false);
			dlgProgress.show();
		} catch (Exception ex) {

		}
	}
	
	/**
	 * Clears the fragment's photo data source; exceptions are printed and not rethrown.
	 */
	public void startOver() {
		try {
			if(select_photo_main_fragment!=null){
				select_photo_main_fragment.clearPhotoDataSource();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}

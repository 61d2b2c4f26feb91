/*
 * Base activity that ties a media-store image update receiver to the activity lifecycle and turns
 * fullscreen on in landscape. onCreate registers a receiver and applies the orientation rule from
 * the current configuration. onResume registers again. onDestroy unregisters whichever receiver
 * the field holds at that moment and then clears it.
 */
package com.zalrolix.fplib;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.MediaStoreImageUpdateManager;

public abstract class FBYActivity extends BaseActivity {

	private boolean landscape = false;

	private static final String TAG = "FBYActivity";

	/**
	 * Receiver created by the latest registerLocalImageUpdateReceiver call; null after
	 * unregisterLocalImageUpdateReceiver.
	 */
	protected MediaStoreImageUpdateManager.LocalImageUpdateReceiver mLocalImageUpdateReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("FBYActivity", "onApplyWindowInsets onCreate: ");

		registerLocalImageUpdateReceiver();

		Configuration config = getResources().getConfiguration();
		onNatureStateScreenOrientation(config);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterLocalImageUpdateReceiver();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("FBYActivity", "onApplyWindowInsets onStart: ");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("FBYActivity", "onApplyWindowInsets onStop: ");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("FBYActivity", "onApplyWindowInsets onResume: ");

		registerLocalImageUpdateReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void registerLocalImageUpdateReceiver() {
		// Each call builds a new receiver and overwrites this field, so only the most recently
		// created one is later handed to unregister.
		mLocalImageUpdateReceiver = new MediaStoreImageUpdateManager.LocalImageUpdateReceiver(this);
		MediaStoreImageUpdateManager.registerLocalImageUpdateReceiver(this, mLocalImageUpdateReceiver);
	}

	public void unregisterLocalImageUpdateReceiver() {
		MediaStoreImageUpdateManager.unregisterLocalImageUpdateReceiver(this, mLocalImageUpdateReceiver);
		mLocalImageUpdateReceiver = null;
	}

	private void onNatureStateScreenOrientation(Configuration newConfig) {
		// Landscape adds FLAG_FULLSCREEN and any other orientation clears it, so the window
		// follows the configuration read in onCreate.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscape = true;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else {
			landscape = false;
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}

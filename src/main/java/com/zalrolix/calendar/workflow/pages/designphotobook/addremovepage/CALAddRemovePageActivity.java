/*
 * Hosts the arrange-page fragment in add mode (mode 1) or remove mode (any other value), picked by
 * the launching Intent. onCreate reads the mode and start index, sets the matching title, and adds
 * the fragment to R.id.container only when none is there yet. Back presses go through
 * onBackPressed, which shows a save or discard dialog while the dirty flag is set and the fragment
 * is attached. Save finishes with RESULT_OK, while discard asks the fragment to undo its pending
 * additions or deletions and then finishes.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALArrangePageFragment;

public class CALAddRemovePageActivity extends CALActivity {
	private final static String TAG = CALAddRemovePageActivity.class
			.getSimpleName();

	/**
	 * Read from the "mode" extra, defaulting to add when absent; it also picks the title and the
	 * tracked screen name.
	 */
	private int m_mode = 1; // 1 means add, any other value means remove

	/**
	 * Defaults to -1 when the "startindex" extra is missing, and is handed only to a newly created
	 * fragment.
	 */
	private int m_startIndex = 0; // 表示由非編輯畫面 startActivity 進來的 index。
	
	private boolean m_bCreated = true;
	/**
	 * Changed only through setDirty; while true, and the fragment is attached, back shows the save
	 * dialog instead of leaving.
	 */
	private boolean m_isDirtyAfterEdit = false;

	private CALArrangePageFragment m_WDArrangePageFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.cal_wd_activity_arrangepage);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		Intent intent = getIntent();
		m_mode = intent.getIntExtra("mode", 1);
		m_startIndex = intent.getIntExtra("startindex", -1);
		if (m_mode == 1) {
			this.setTitle(CALFPLocalize.getString(R.string.TXT_MENU_ADDPAGE));
		} else {
			this.setTitle(CALFPLocalize.getString(R.string.TXT_MENU_DELETEPAGE));
		}

		// we process everything here instead of onResume
		m_WDArrangePageFragment = (CALArrangePageFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		// After recreation the fragment manager restores the fragment in the container, so adding
		// another would stack a duplicate; the restored one only gets its mode reapplied, not the
		// start index.
		if (m_WDArrangePageFragment == null) {
			m_WDArrangePageFragment = new CALArrangePageFragment();
			m_WDArrangePageFragment.setMode(m_mode);

			m_WDArrangePageFragment.setInitListIndexFromAddRemoveActivity(m_startIndex);

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.container, m_WDArrangePageFragment);
			transaction.commit();
		} else {
			m_WDArrangePageFragment.setMode(m_mode);
		}

		// Orientation comes from the current display size, not the configuration; a square display
		// counts as portrait, and for example 1920x1080 gives landscape and turns on fullscreen.
		boolean bIsLandscape = true;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);
		if (dm.widthPixels <= dm.heightPixels)
			bIsLandscape = false;

		if (bIsLandscape) {			
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.d(TAG, "onConfigurationChanged--->Landscape!");
		} else {
			Log.d(TAG, "onConfigurationChanged--->portrait!");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen name reported for tracking follows the mode read in onCreate.
		if (m_mode == 1) {
			CALTrackerHelper.sendTaplyticsView(this, "DesignPhotoBook-AddPage");
		} else {
			CALTrackerHelper.sendTaplyticsView(this, "DesignPhotoBook-DeletePage");
		}


	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void release() {

	}
	
	@Override  
	public void onBackPressed()  
	{ 
		// Without unsaved edits or an attached fragment, back falls through to the default
		// handling, which leaves the activity.
		if(m_isDirtyAfterEdit && m_WDArrangePageFragment!=null && m_WDArrangePageFragment.isAdded())
		{
			alertToSave();
		}
		else
			super.onBackPressed();  
		
	}  
	
	/**
	 * Public entry so other code can start the same back logic, including the save prompt.
	 */
	public void performBackPressed()
	{
		this.onBackPressed();
	}

	private void alertToSave()
	{
		if(m_isDirtyAfterEdit)
		{
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(CALFPLocalize.getString(R.string.DLG_TITLE_UNSAVED_CHANGES));
			dialog.setMessage(CALFPLocalize.getString(R.string.TXT_UNDO_EDITPAGE_MESSAGE));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, CALFPLocalize.getString(R.string.BTN_SAVE),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Save path: the fragment is left as is, and RESULT_OK tells the
							// caller to keep the edits.
							CALAddRemovePageActivity.this.setResult(RESULT_OK);
							CALAddRemovePageActivity.this.finish();
						}
					});
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, CALFPLocalize.getString(R.string.BTN_DONOT_SAVE),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {							
							// Discard path: the fragment rolls back its pending additions or
							// deletions before the activity closes.
							if(m_WDArrangePageFragment!=null)
								m_WDArrangePageFragment.resetAddorDelete();
							dialog.cancel();
							CALAddRemovePageActivity.this.finish();							
						}
					});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					setDirty(true);
				}
			});
			dialog.show();
			// The flag is cleared as soon as the dialog shows. If the dialog is cancelled with
			// back, the flag is set again so the next back press asks again.
			setDirty(false);
		}
	}
	
	public void setDirty(boolean bDirty)
	{
		m_isDirtyAfterEdit = bDirty;
	}
}

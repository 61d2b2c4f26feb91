/*
 * Hosts a WDArrangePageFragment in either add-page mode or delete-page mode, chosen by the "mode"
 * extra of the starting intent, where 1, the default, means add. The intent's "startindex" is
 * handed only to a newly created fragment, while a fragment found again after recreation just gets
 * its mode reapplied. A dirty flag, set from outside through setDirty, makes the back button ask
 * whether to keep the edits: saving returns RESULT_OK, not saving asks the fragment to undo its
 * adds or deletes, and both then finish the activity.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.addremovepage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.WDArrangePageFragment;

public class WDAddRemovePageActivity extends FBYActivity {

    private static final String TAG = WDAddRemovePageActivity.class.getSimpleName();

    /**
     * The fragment in R.id.container; it may be one restored by the fragment manager rather than
     * created here.
     */
    private WDArrangePageFragment m_WDArrangePageFragment;

    /**
     * 1 selects add mode; any other value selects delete mode for both the title and the fragment.
     */
    private int m_mode = 1;

    /**
     * Becomes -1 when the intent has no "startindex"; it reaches the fragment only when a new one
     * is created.
     */
    private int m_startIndex = 0;

    private boolean m_bCreated = true;

    /**
     * When true, back presses go to alertToSave instead of closing the activity.
     */
    private boolean m_isDirtyAfterEdit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wd_activity_arrangepage);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = this.getIntent();
        m_mode = intent.getIntExtra("mode", 1);
        m_startIndex = intent.getIntExtra("startindex", -1);

        if (m_mode == 1) {
            this.setTitle(FPLocalize.getString(R.string.TXT_MENU_ADDPAGE));
        } else {
            this.setTitle(FPLocalize.getString(R.string.TXT_MENU_DELETEPAGE));
        }

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Looking the fragment up first avoids adding a second copy when the system recreates the
        // activity together with its fragments.
        m_WDArrangePageFragment = (WDArrangePageFragment) fragmentManager.findFragmentById(R.id.container);
        if (m_WDArrangePageFragment == null) {
            m_WDArrangePageFragment = new WDArrangePageFragment();
            m_WDArrangePageFragment.setMode(m_mode);
            m_WDArrangePageFragment.setInitListIndexFromAddRemoveActivity(m_startIndex);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.container, m_WDArrangePageFragment);
            fragmentTransaction.commit();
        } else {
            m_WDArrangePageFragment.setMode(m_mode);
        }

        // Go fullscreen when the screen is wider than it is tall
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        boolean isBig = widthPixels > heightPixels ? true : false;
        if (isBig) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "onConfigurationChanged--->Landscape!");

        } else {
            Log.d(TAG, "onConfigurationChanged--->portrait!");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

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
    public void onBackPressed() {
        // The fragment must still be attached for the prompt to appear; otherwise back closes
        // normally even with unsaved edits.
        if (m_isDirtyAfterEdit && m_WDArrangePageFragment != null && m_WDArrangePageFragment.isAdded()) {
            alertToSave();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Lets other code run the same back logic, including the unsaved-changes prompt.
     */
    public void performBackPressed (){
        onBackPressed();
    }

    private void alertToSave() {
        if (m_isDirtyAfterEdit) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(FPLocalize.getString(R.string.DLG_TITLE_UNSAVED_CHANGES));
            dialog.setMessage(FPLocalize.getString(R.string.TXT_UNDO_EDITPAGE_MESSAGE));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, FPLocalize
                    .getString(R.string.BTN_SAVE), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saving finishes with RESULT_OK so the caller can tell the edits were kept.
                    WDAddRemovePageActivity.this.setResult(Activity.RESULT_OK);
                    WDAddRemovePageActivity.this.finish();
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, FPLocalize
                    .getString(R.string.BTN_DONOT_SAVE), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Not saving asks the fragment to reverse its adds or deletes before the
                    // activity closes.
                    if (m_WDArrangePageFragment != null) {
                        m_WDArrangePageFragment.resetAddorDelete();
                    }

                    // Cancelling fires the cancel listener, which sets the flag again, but
                    // finish() follows straight after.
                    dialog.cancel();
                    WDAddRemovePageActivity.this.finish();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    setDirty(true);
                }
            });
            dialog.show();
            // The flag is cleared as soon as the dialog is shown. If the dialog is cancelled
            // another way, the flag is set again so the next back press asks again.
            setDirty(false);
        }
    }

    /**
     * Sets the flag that onBackPressed and alertToSave check.
     */
    public void setDirty(boolean isDirty) {
        m_isDirtyAfterEdit = isDirty;
    }

}

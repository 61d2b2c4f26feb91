/*
 * Hosts the invite-and-earn fragment that the layout declares under R.id.frag, and picks one of
 * two toolbars from the launching intent's action. With the DRAWER action it uses the standard bar
 * with an Up arrow and hides the invite bar. With any other action, or none, it uses the invite
 * bar with a custom home button that returns to the start activity, and hides the standard bar.
 * The activity forwards saved state and activity results to the fragment.
 */
package com.zalrolix.wrenda.workflow.pages.tellafriend;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.MyLog;

public class FBYInviteAndEarnActivity extends FBYActivity {

    /**
     * Compared against the intent action in onCreate; ORDER is not read in this class.
     */
    public final static String DRAWER = "DRAWER";

    public final static String ORDER = "ORDER";

    FBYInviteAndEarnFragment fragment;

    public Toolbar toolbar_base;

    public Toolbar toolbar_invite;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fbyinviteandearn_activity);

        String action = getIntent().getAction();

        // A null action falls through to the invite toolbar branch.
        if (action != null && action.equals(DRAWER)) {
            setmToolbar(R.id.actionbar_bar);
            toolbar_invite = (Toolbar) findViewById(R.id.inviteandearn_actionbar);
            toolbar_invite.setVisibility(View.GONE);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            this.setTitle(R.string.TXT_TITLE_INVITE_AND_EARN);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            setmToolbar(R.id.inviteandearn_actionbar);
            toolbar_base = (Toolbar) findViewById(R.id.actionbar_bar);
            toolbar_base.setVisibility(View.GONE);

            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayShowCustomEnabled(true);
                ab.setDisplayHomeAsUpEnabled(true);
                // Sets to 0 every option bit covered by mask 8, leaving the other display options
                // unchanged.
                ab.setDisplayOptions(0, 8);
                final ImageButton home = (ImageButton) findViewById(R.id.inviteandearn_home_button);
                if (home != null) {
                    home.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Disabling on the first tap stops repeated launches; onResume enables
                            // the button again whenever the activity comes back.
                            view.setEnabled(false);
                            // The static flag is set before the start activity is launched, so it
                            // is already set when that activity is brought forward.
                            BaseStartActivity.forceToHome = true;

                            Intent intent = new Intent(FBYInviteAndEarnActivity.this, BaseStartActivity.getWorkingStartActivity());
                            // CLEAR_TOP brings an existing start activity forward and closes the
                            // activities above it, and this one also finishes itself.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                        }
                    });
                }
                TextView tv = (TextView) findViewById(R.id.inviteandearn_subtitle);
                if (tv != null) {
                    tv.setText(R.string.TXT_TITLE_INVITE_AND_EARN);
                }
            }
        }
        // The result can be null, so every forwarding method checks it before use.
        fragment = (FBYInviteAndEarnFragment) getSupportFragmentManager().findFragmentById(R.id.frag);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.i("Twitter", "onNewIntent");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (fragment != null) {
            // The fragment writes into the same bundle the activity saves.
            fragment.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (fragment != null) {
            // Results are passed on after the superclass has handled them.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        View home = findViewById(R.id.inviteandearn_home_button);
        if (home != null) {
            home.setEnabled(true);
        }
    }

    @Override
    protected void release() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
        }
        catch (Exception e) {
            MyLog.error(e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == android.R.id.home) {
            // Up simply finishes without setting a result; all other items return false without
            // reaching the superclass handler.
            this.finish();
            return true;
        }
        else {
            return false;
        }
    }

}

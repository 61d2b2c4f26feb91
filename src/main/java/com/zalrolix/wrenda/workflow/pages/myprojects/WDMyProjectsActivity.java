package com.zalrolix.wrenda.workflow.pages.myprojects;

import android.content.Intent;

import com.zalrolix.wrenda.FBYDrawerBaseActivity;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;

/**
 * My projects: the drawer screen around WDProjectsFragment, which gets this screen's extras
 * ("subjump" picks the tab: "inprogress", "purchased" or "freeprintsbooks";
 * "show_premadebook_tab").
 */
public class WDMyProjectsActivity extends FBYDrawerBaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.welcome_home_actionbar_activity);
        if (getSupportFragmentManager().findFragmentById(R.id.root_layout) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.root_layout, WDProjectsFragment.newInstacne(this, getIntent().getExtras()))
                    .commit();
        }
    }

    @Override
    public void backToHome() {
        Intent intent = new Intent(this, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void backToHomeFromSettings() {
        backToHome();
    }
}

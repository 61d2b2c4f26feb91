/*
 * Hosts a text-editing fragment for one holiday card template. onCreate sets up the toolbar with
 * an up arrow and a region-dependent branding image. It then reads the "templateId" intent extra
 * and hands it to the fragment declared in the layout. Both the toolbar's home button and the
 * system back key go to the fragment's onBackPressed, so the fragment decides what leaving the
 * editor means.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDActivity;

public class MDHolidayCardTextEditActivity extends MDActivity {
    private MDTextEditActivityFragment fragment;
    private String templateId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_holiday_text_edit);
        this.setmToolbar(R.id.holidaycardbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        ImageView actionbarBranding = findViewById(R.id.welcome_action_bar_branding);
        if (null != actionbarBranding) {

            // UK builds show the holiday card branding, and every other region uses drawer_pa_hc.
            if (Localize.isUK()) {
                actionbarBranding.setImageResource(R.drawable.action_bar_branding_holidaycard);
            } else {
                actionbarBranding.setImageResource(R.drawable.drawer_pa_hc);
            }
            actionbarBranding.setVisibility(View.VISIBLE);
        }

        templateId = getIntent().getStringExtra("templateId");
        // The layout must declare the fragment under R.id.fragment, because the cast and
        // setTemplateId below run without a null check.
        fragment = (MDTextEditActivityFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment);
        fragment.setTemplateId(templateId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are added.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            fragment.onBackPressed();
        }
    }
}

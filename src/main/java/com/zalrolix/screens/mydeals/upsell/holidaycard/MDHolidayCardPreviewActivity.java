/*
 * Shows a full-screen preview of one holiday card template, picked by the id in the launching
 * intent, with a close button that finishes the screen. refreshLayout builds the card view once
 * and puts it at the front of the container. Later calls come from orientation changes and only
 * ask the existing card to refit to the new screen size. While the card's image loads, the
 * container is hidden and the spinner shown; completion or failure brings the container back.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

public class MDHolidayCardPreviewActivity extends MDActivity {

	private final static String TAG = MDHolidayCardPreviewActivity.class.getSimpleName();

	private ImageButton m_btn_close;
	private LinearLayout m_layout_container;
	private ProgressBar spinner;

	private String templateID;

	private CardView m_cardView;
	/**
	 * Set from the device at creation and updated on each configuration change.
	 */
	private boolean isLandScape;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hides the status bar so the preview fills the screen, whose full width and height are
		// later passed to the card view.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.md_activity_holidaycard_preview);

		Intent intent = getIntent();
		if (intent != null) {
			// Stays null when there is no intent or no such extra; refreshLayout then adds no
			// card, leaving only the close button.
			templateID = intent.getStringExtra("preview_templateid");
		}
		isLandScape = DeviceUtil.isScreenLandscape(this);

		m_btn_close = (ImageButton) this.findViewById(R.id.btn_close);
		m_btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		m_layout_container = (LinearLayout) this.findViewById(R.id.layout_container);
		spinner = (ProgressBar) this.findViewById(R.id.loading);
		// Runs after the views are looked up, because the loading listener and addView use the
		// container and spinner.
		refreshLayout();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 检查屏幕的方向：横屏・竖屏
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.d(TAG, "onConfigurationChanged--->Landscape!");
			isLandScape = true;
		} else {
			Log.d(TAG, "onConfigurationChanged--->portrait!");
			isLandScape = false;
		}
		refreshLayout();
	}

	private void refreshLayout() {
		// The card view doubles as the built-once marker: the first call creates it, every later
		// call only resizes it.
		if (m_cardView == null) {
			// A null or empty id builds nothing, so a later rotation also finds no card and tries
			// again with the same empty id.
			if (templateID != null && templateID.length() > 0) {
				MDHolidayCardTemplate m_template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID);
				m_cardView = CardViewManager.getInstance().getView(this, m_template, DeviceUtil.getScreenWidth(this),
						DeviceUtil.getScreenHeight(this), true, false, new CardView.PageLoadingListener() {
							@Override
							public void onImageLoadingStarted(CardView v) {
								m_layout_container.setVisibility(View.GONE);
								spinner.setVisibility(View.VISIBLE);
							}

							@Override
							public void onImageLoadingFailed(CardView v) {
								m_layout_container.setVisibility(View.VISIBLE);
								spinner.setVisibility(View.GONE);
							}

							@Override
							public void onImageLoadingComplete(CardView v) {
								m_layout_container.setVisibility(View.VISIBLE);
								spinner.setVisibility(View.GONE);
							}
						});
				// Index 0 places the card ahead of anything the layout already holds in the
				// container.
				m_layout_container.addView(m_cardView, 0);
			}
		} else {
			// Keeps the same card view across rotation and refits it to the current screen width
			// and height instead of rebuilding it.
			m_cardView.refreshAfterScreenRotate(DeviceUtil.getScreenWidth(this), DeviceUtil.getScreenHeight(this));
		}
	}

}

/*
 * Lays out one round swatch button per color in the given array, as one row in landscape or two in
 * portrait, and reports a clicked swatch's hex string through onCaptionChangeListener while
 * deselecting the rest. The constructor only prepares the container; the swatches are built by
 * initializeButtons, which is posted after each size change, so listButtons stays empty until the
 * first layout. Eight or fewer colors share the width by equal weights; more go into a
 * horizontally scrolling strip whose cell widths come from the screen width. setSelected records
 * the chosen color so that rebuilt swatches keep it selected.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCircleButton;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCircleColorButton;

import java.util.ArrayList;
import java.util.List;

public class CALTextColorMenuSubView extends CALBaseCaptionMenuSubView {
	private LinearLayout containerLayout;
	protected List<CALCircleColorButton> listButtons = null;
	private int[] colors;
	/**
	 * Starts at 0, so a swatch whose color int is 0 is selected on the first build unless
	 * setSelected ran before.
	 */
	private int selectColor;
	private Configuration configuration;

	public CALTextColorMenuSubView(Context context, int[] _colors) {
		super(context);

		colors = _colors;
		inflater.inflate(R.layout.cal_menu_text_color, this, true);
		LinearLayout layoutContainer = (LinearLayout) findViewById(R.id.layout_container);
		// Eight or fewer colors fit in a plain container; more need the scroll view. The params
		// edits change the layout params that addView attached, before any layout pass.
		if (colors.length <= 8) {
			containerLayout = new LinearLayout(context);
			layoutContainer.addView(containerLayout);
			ViewGroup.LayoutParams params = containerLayout.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			HorizontalScrollView scrollView = new HorizontalScrollView(context);
			layoutContainer.addView(scrollView);
			scrollView.setHorizontalScrollBarEnabled(false);
			scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
			ViewGroup.LayoutParams params = scrollView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			containerLayout = new LinearLayout(context);
			scrollView.addView(containerLayout);
		}

		containerLayout.setOrientation(LinearLayout.VERTICAL);
		// 最多两行，每行权重为1
		containerLayout.setWeightSum(2);

		listButtons = new ArrayList<CALCircleColorButton>();

		configuration = context.getResources().getConfiguration();
	}

	/**
	 * Clears and rebuilds every row and swatch, so it can safely run again on each size change.
	 * row must be 1 or 2, since placement uses only layouts[0] and layouts[1]. With two rows, each
	 * row gets zero height and weight 1, which splits the container's weight sum of 2 evenly.
	 */
	private void initializeButtons(int row) {
		if (context == null)
			return;
		containerLayout.removeAllViews();
		listButtons.clear();
		containerLayout.setBackgroundResource(R.color.clrBottomTabMenuBackground);

		LinearLayout[] layouts = new LinearLayout[row];
		for (int i = 0; i < row; i++) {
			layouts[i] = new LinearLayout(context);
			layouts[i].setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams params;
			if (row == 2) {
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			}else {
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			params.weight = 1;
			params.gravity = Gravity.CENTER;
			layouts[i].setLayoutParams(params);
			containerLayout.addView(layouts[i]);
		}

		for (int i = 0; i < colors.length; i++) {
			CALCircleColorButton button = new CALCircleColorButton(context, colors[i]);
			// The parameter hides the outer button, so the clicked swatch is the one selected and
			// reported, and the identity check leaves it as the only selected swatch.
			button.buttonListener = new CALCircleButton.WDCircleButtonClickListener() {
				@Override
				public void onClick(CALCircleButton button) {
					button.setSelected(true);
					if (onCaptionChangeListener != null) {
						if (button instanceof CALCircleColorButton) {
							CALCircleColorButton colorButton = (CALCircleColorButton) button;
							onCaptionChangeListener.onTextColorChanged(CommonUtils.hexStringForColor(colorButton.getColor()));
						}
					}
					for (CALCircleColorButton colorButton : listButtons) {
						if (colorButton != button) {
							colorButton.setSelected(false);
						}
					}
				}
			};

			// Restores the selection recorded by setSelected after a rebuild.
			if (button.getColor() == selectColor) {
				button.setSelected(true);
			}

			if (colors.length <= 8) {
				LinearLayout layout = new LinearLayout(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = 1;
				params.gravity = Gravity.CENTER;
				layout.setLayoutParams(params);
				layout.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(CommonUtils.dipToPixels(AppInfo.getApplication(), 60), CommonUtils.dipToPixels(AppInfo.getApplication(), 60));
				buttonParams.gravity = Gravity.CENTER;
				layout.addView(button, buttonParams);
				if (row > 1) {
					// Integer division puts the smaller half first for an odd count: 7 colors give
					// 3 then 4.
					if (i < colors.length / 2) {
						layouts[0].addView(layout);
					} else {
						layouts[1].addView(layout);
					}
				} else {
					layouts[0].addView(layout);
				}
			} else {
				FrameLayout layout = new FrameLayout(context);
				// Each cell is (screen width minus 40 dip) divided by count; on a 1080 px screen
				// at 3x density that is (1080 - 120) / 4.5 = 213 px. Landscape with a single row
				// uses 9.5 instead. The context must be a FragmentActivity, or the casts fail.
				float count = 4.5f;
				if (CommonUtils.isScreenLandScape((FragmentActivity) context) && row == 1) {
					count = 9.5f;
				}
				int itemW = (int) ((CommonUtils.getScreenWidth((FragmentActivity) context) - CommonUtils.dipToPixels(context, 40)) / count);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemW, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				layout.setLayoutParams(params);
				FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(CommonUtils.dipToPixels(context, 60), CommonUtils.dipToPixels(context, 60));
				buttonParams.gravity = Gravity.CENTER;
				layout.addView(button, buttonParams);
				if (row > 1) {
					// Rounds up here, so for an odd count the first row gets the larger half: 11
					// colors give 6 then 5.
					if (i < (colors.length + 1) / 2) {
						layouts[0].addView(layout);
					} else {
						layouts[1].addView(layout);
					}
				} else {
					layouts[0].addView(layout);
				}

			}
			listButtons.add(button);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// 按屏幕方向重新排列按钮：横屏一行，竖屏两行
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					initializeButtons(1);
				} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
					initializeButtons(2);
				}
			}
		});
	}

	/**
	 * Acts on whatever swatches exist now; if called before the first build, only selectColor is
	 * stored, and it is applied when the swatches are built.
	 */
	public void setSelected(int currentColor) {
		for (CALCircleColorButton builtInColor : listButtons) {
			if (builtInColor.getColor() != currentColor) {
				builtInColor.setSelected(false);
			} else {
				builtInColor.setSelected(true);
			}
		}
		selectColor = currentColor;
	}

	/**
	 * The new orientation takes effect at the next onSizeChanged.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		configuration = newConfig;
	}
}

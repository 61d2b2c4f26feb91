/*
 * A two-step delete control. Tapping the close icon shows the remove icon and, after a delay,
 * hides close and enters MODE_AFTER. Tapping remove returns to MODE_START and notifies the
 * listener. animator() and reset() both check m_mode and m_doingAnimation, and the layout
 * transition listeners are the only code that changes m_doingAnimation. setObj attaches any object
 * so the listener can tell which item was removed.
 */
package com.zalrolix.calendar.tools;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrolix.calendar.R;

public class CALNCClearButton extends FrameLayout {
	/**
	 * MODE_START shows the close icon; MODE_AFTER shows the remove icon.
	 */
	public static final int MODE_START = 0;
	public static final int MODE_AFTER = 1;
	private static final String TAG = "CALNCClearButton";
	private static final int ANIMATION_DURATION = 200;
	private INCClearButtonListener m_INCClearButtonListener;
	private ImageView m_btn_close;
	private ImageView m_btn_remove;

	private int m_mode = MODE_START;
	/**
	 * True between a transition's startTransition and endTransition callbacks; while it is set,
	 * animator and reset do nothing.
	 */
	private boolean m_doingAnimation = false;

	private FrameLayout m_root;

	private Object m_data;

	private LayoutTransition mTransition_start;
	private LayoutTransition mTransition_end;

	public CALNCClearButton(Context context) {
		super(context);
		init();
	}

	public CALNCClearButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CALNCClearButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}


	public interface INCClearButtonListener {
		void onRemove(CALNCClearButton parent);
	}

	public void setNCClearButtonListener(INCClearButtonListener inCClearButtonListener) {
		this.m_INCClearButtonListener = inCClearButtonListener;
	}

	/**
	 * The null checks keep repeated calls from inflating or building the transitions twice. The
	 * click listeners and initial visibility are set again on every call.
	 */
	public void init() {
		if (m_root == null) {
			m_root = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.cal_layout_ncclearbutton, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			);
			addView(m_root, params);
		}
		m_btn_close = m_root.findViewById(R.id.btn_close);
		m_btn_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				animator();
			}
		});
		m_btn_remove = m_root.findViewById(R.id.btn_remove);
		m_btn_remove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// reset runs before the callback, so the listener sees MODE_START unless a
				// transition was still running.
				reset();

				if (m_INCClearButtonListener != null) {
					m_INCClearButtonListener.onRemove(CALNCClearButton.this);
				}
			}
		});
		m_btn_remove.setVisibility(View.INVISIBLE);
		m_btn_close.setVisibility(View.VISIBLE);
		if (mTransition_start == null) {
			mTransition_start = new LayoutTransition();
			mTransition_start.setDuration(ANIMATION_DURATION);
			// The animator targets this whole view, not the child, scaling it horizontally from 0
			// to 1 when a child of m_root appears.
			ObjectAnimator animator_appearing = ObjectAnimator.ofFloat(CALNCClearButton.this, "scaleX", 0f, 1f);
			mTransition_start.setAnimator(LayoutTransition.APPEARING, animator_appearing); // 子view添加到ViewGroup时，触发的动画
			mTransition_start.addTransitionListener(new LayoutTransition.TransitionListener() {
				@Override
				public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
					Log.d(TAG, "startTransition");
					m_doingAnimation = true;
				}

				@Override
				public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
					Log.d(TAG, "endTransition");
					m_doingAnimation = false;
				}
			});
		}
		if (mTransition_end == null) {
			mTransition_end = new LayoutTransition();
			mTransition_end.setDuration(ANIMATION_DURATION);
			ObjectAnimator animator_disappearing = ObjectAnimator.ofFloat(CALNCClearButton.this, "scaleX", 1f, 0f);
			mTransition_end.setAnimator(LayoutTransition.DISAPPEARING, animator_disappearing); // 子view从ViewGroup删除时，触发的动画
			mTransition_end.addTransitionListener(new LayoutTransition.TransitionListener() {
				@Override
				public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
					Log.d(TAG, "startTransition");
					m_doingAnimation = true;
				}

				@Override
				public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
					Log.d(TAG, "endTransition");
					m_doingAnimation = false;
				}
			});
		}

	}

	private void initAnimationValues() {
		m_btn_close.setPivotX(m_btn_close.getWidth() / 2);
		m_btn_close.setPivotY(m_btn_close.getHeight() / 2);

		// With a remove width of 200 and a close width of 40, the pivot is at x = 180.
		m_btn_remove.setPivotX(m_btn_remove.getWidth() - m_btn_close.getWidth() / 2);
		m_btn_remove.setPivotY(m_btn_remove.getHeight() / 2);
	}

	/**
	 * The transition is installed before the visibility change so that the change is animated.
	 */
	public void animator() {
		if (m_mode != MODE_AFTER && !m_doingAnimation) {
			m_root.setLayoutTransition(mTransition_start);

			initAnimationValues();

			m_btn_remove.setVisibility(View.VISIBLE);
			// The close icon is hidden and the mode switched only after 2 × 200 = 400 ms, so until
			// then the mode is still MODE_START.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					m_btn_close.setVisibility(View.INVISIBLE);

					m_mode = MODE_AFTER;
				}
			}, ANIMATION_DURATION * 2);

		}
	}

	public boolean isM_doingAnimation() {
		return m_doingAnimation;
	}

	/**
	 * Unlike animator, this switches the mode at once.
	 */
	public void reset() {
		if (m_mode != MODE_START && !m_doingAnimation) {
			m_root.setLayoutTransition(mTransition_end);

			initAnimationValues();

			m_btn_close.setVisibility(View.VISIBLE);
			m_btn_remove.setVisibility(View.INVISIBLE);

			m_mode = MODE_START;
		}
	}

	public int getMode() {
		return m_mode;
	}

	public Object getObj() {
		return m_data;
	}

	public void setObj(Object obj) {
		this.m_data = obj;
	}

	@Override
	public void setClickable(boolean one) {
		m_btn_close.setClickable(one);
		m_btn_remove.setClickable(one);
	}

}

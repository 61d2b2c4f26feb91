/*
 * A two-state clear control built from an inflated layout holding a close icon and a remove icon.
 * In START mode only the close icon shows; tapping it runs animator, which reveals the remove icon
 * with a scale-in layout transition and switches to AFTER mode after a delay. Tapping remove calls
 * reset, which swaps the icons back with a scale-out transition, and then notifies the listener.
 * m_mode and m_doingAnimation, the latter kept by the transition listeners, stop animator or reset
 * from running again while a transition is in progress or the mode already matches.
 */
package com.zalrolix.wrenda.tools;

import android.animation.Animator;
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

import com.zalrolix.wrenda.R;

public class NCClearButton extends FrameLayout {

    public final static int MODE_START = 0;
    public final static int MODE_AFTER = 1;
    private static final String TAG = "NCClearButton";
    private static final int ANIMATION_DURATION = 200;
    private int m_mode = MODE_START;
    private INCClearButtonListener m_INCClearButtonListener = null;
    private ImageView m_btn_close;
    private ImageView m_btn_remove;
    private FrameLayout m_root;
    private Object m_data;
    private LayoutTransition mTransition_start, mTransition_end;
    /**
     * True between a transition's start and end callbacks; animator and reset both return early
     * while it is set.
     */
    private boolean m_doingAnimation = false;

    public NCClearButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NCClearButton(Context context) {
        super(context);
        init();
    }

    public NCClearButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setNCClearButtonListener(INCClearButtonListener listener) {
        m_INCClearButtonListener = listener;
    }

    public void init() {
        // init is public and can run again; this guard keeps a second copy of the layout from
        // being inflated, while listeners and icon visibility are reset on every call.
        if (m_root == null) {
            m_root = (FrameLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.layout_ncclearbutton, null);
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            addView(m_root, p);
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
                // If remove is tapped during the delay after animator, mode is still START, so
                // reset does nothing but the listener is still notified.
                reset();

                if (m_INCClearButtonListener != null) {
                    m_INCClearButtonListener.onRemove(NCClearButton.this);
                }

            }
        });

        m_btn_remove.setVisibility(View.INVISIBLE);
        m_btn_close.setVisibility(View.VISIBLE);

        if (mTransition_start == null) {
            mTransition_start = new LayoutTransition();
            mTransition_start.setDuration(ANIMATION_DURATION);
            // Scales horizontally from 0 to full width over 200 ms when a child of m_root appears.
            Animator anim_scale = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1.0f);
            mTransition_start.setAnimator(LayoutTransition.APPEARING, anim_scale);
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
            // The reverse scale, run when a child of m_root disappears.
            Animator anim_scale = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0);
            mTransition_end.setAnimator(LayoutTransition.DISAPPEARING, anim_scale);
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
        // Pivots use current sizes, which are 0 before layout; the remove pivot sits half a
        // close-icon width in from its right edge, so widths 120 and 40 give pivot 100.
        m_btn_close.setPivotX(m_btn_close.getWidth() / 2);
        m_btn_close.setPivotY(m_btn_close.getHeight() / 2);
        m_btn_remove.setPivotX(m_btn_remove.getWidth() - m_btn_close.getWidth() / 2);
        m_btn_remove.setPivotY(m_btn_remove.getHeight() / 2);
    }

    public void animator() {
        if (m_mode == MODE_AFTER || m_doingAnimation) return;

        // The transition is attached before the visibility change so the appearing remove icon
        // animates.
        m_root.setLayoutTransition(mTransition_start);
        initAnimationValues();
        m_btn_remove.setVisibility(View.VISIBLE);

        // Handler bound to the calling thread's looper; after 400 ms, twice the animation time,
        // the close icon hides and only then does mode become AFTER.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_btn_close.setVisibility(View.INVISIBLE);
                m_mode = MODE_AFTER;
            }
        }, ANIMATION_DURATION * 2);

    }

    public boolean isM_doingAnimation() {
        return m_doingAnimation;
    }

    public void reset() {
        if (m_mode == MODE_START || m_doingAnimation) return;
        {
            // Unlike animator, mode returns to START at once, with no delay.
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

    public void setObj(Object o) {
        m_data = o;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Forwards to both icons only; the frame's own clickable state is untouched.
        m_btn_close.setClickable(clickable);
        m_btn_remove.setClickable(clickable);
    }

    public interface INCClearButtonListener {
        void onRemove(NCClearButton img);
    }

}

/*
 * Loading overlay that inflates its layout once and shows either a GIF indicator or a spinner
 * image rotating without end, chosen by the isGif attribute, which defaults to true. The
 * showLoadingDialog overloads make the view visible, record whether it is cancelable, and show the
 * caption and message box only when a message is non-empty. hideLoadingDialog hides the view and
 * removes it from its parent. isShown reports the internal flag.
 */
package com.zalrolix.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.R;
import com.zalrolix.imagelib.glide.FPGlide;

public class LoadingView extends RelativeLayout {

    /**
     * Set by the first showLoadingDialog call and cleared by hideLoadingDialog; isShown returns
     * this flag.
     */
    private boolean mIsShown;
    /**
     * Reset to true on hide; callers read it through isCancelable.
     */
    private boolean mIsCancelable;
    private ImageView mImageViewSpinner;
    /**
     * Only the AttributeSet constructor reads this from XML; the other constructors keep true.
     */
    private boolean isGif = true;

    private View normalLoadingView;
    private RelativeLayout normalLoadingViewRoot;
    private TextView loadingViewTitle;
    private TextView loadingViewText;
    private ImageView gifLoadingView;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read before init, because init decides between the GIF and the spinner from isGif.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        isGif = a.getBoolean(R.styleable.LoadingView_isGif, true);
        a.recycle();

        init();

    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void setViewVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    private void setViewBackground(View v, Drawable drawable) {
        if (v != null) {
            v.setBackground(drawable);
        }
    }

    private void init() {

        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // prevent touch by default.
        setClickable(true);
        // Inflates into this view itself; any looked-up child may be null, and each use below
        // checks for that.
        inflate(getContext(), R.layout.layout_loading_dialog_gifts, this);

        normalLoadingView = findViewById(R.id.layout_loading_normal);
        normalLoadingViewRoot = (RelativeLayout) findViewById(R.id.RelativeLayout_loading_dialog_root);
        loadingViewTitle = (TextView) findViewById(R.id.ProgressBar_loading_title);
        loadingViewText = (TextView) findViewById(R.id.ProgressBar_loading_text);
        gifLoadingView = (ImageView) findViewById(R.id.image_loading);
        mImageViewSpinner = (ImageView) findViewById(R.id.ProgressBar_loading_dialog);

        if (isGif) {
            setViewVisibility(normalLoadingView, GONE);
            setViewVisibility(gifLoadingView, VISIBLE);
            if (gifLoadingView != null) {
                FPGlide.with(getContext())
                        .asGif()
                        .load(R.drawable.loading_indicator)
                        .intoImageView(gifLoadingView);
            }
        } else {
            setViewVisibility(normalLoadingView, VISIBLE);
            setViewVisibility(gifLoadingView, GONE);
            if (mImageViewSpinner != null) {
                // Turns the image about its center once every 500 ms, at a constant rate, with no
                // end.
                RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setInterpolator(new LinearInterpolator());
                rotate.setDuration(500);
                rotate.setRepeatCount(Animation.INFINITE);
                mImageViewSpinner.startAnimation(rotate);
            }
        }
    }

    public void setLoadingSpinnerDrawable(int drawbleId) {
        if (mImageViewSpinner != null) {
            mImageViewSpinner.setImageResource(drawbleId);
        }
    }

    /**
     * Show loading dialog.
     */
    public void showLoadingDialog() {
        this.showLoadingDialog(null);
    }

    private void showLoadingDialog(String msg) {
        // A null message routes to the two-argument form with an empty caption, so only the
        // indicator shows.
        this.showLoadingDialog("", msg);
    }

    private void showLoadingDialog(String caption, String message) {
        // Visibility is set only on the first show; later calls just update the text.
        if (!mIsShown) {
            mIsShown = true;
            setVisibility(VISIBLE);
        }
        // A null or empty message hides the text box and removes its background.
        if (TextUtils.isEmpty(message)) {
            setViewVisibility(normalLoadingView, GONE);
            setViewBackground(normalLoadingViewRoot, null);
        } else {
            if (loadingViewTitle != null) {
                loadingViewTitle.setText(caption);
                // The caption row appears only when the caption is non-empty.
                loadingViewTitle.setVisibility(TextUtils.isEmpty(caption) ? GONE : VISIBLE);
            }
            if (loadingViewText != null) {
                loadingViewText.setText(message);
            }
            setViewVisibility(normalLoadingView, VISIBLE);
            setViewBackground(normalLoadingViewRoot,
                    ContextCompat.getDrawable(getContext(), R.drawable.loading_dialog_background));
        }
    }

    /**
     * Show loading dialog.
     *
     * @param cancel Whether the dialog is cancelable.
     */
    public void showLoadingDialog(boolean cancel) {
        // The flag is stored before showing; the message is null, so no text box appears. The
        // no-argument overload leaves the flag unchanged.
        mIsCancelable = cancel;
        showLoadingDialog(null);
    }

    /**
     * Show loading dialog.
     *
     * @param caption Dialog title.
     * @param message Dialog message.
     * @param cancel  Whether the dialog is cancelable.
     */
    public void showLoadingDialog(String caption, String message, boolean cancel) {
        mIsCancelable = cancel;
        showLoadingDialog(caption, message);
    }

    /**
     * Show loading dialog.
     *
     * @param message Dialog message.
     * @param cancel  Whether the dialog is cancelable.
     */
    public void showLoadingDialog(String message, boolean cancel) {
        mIsCancelable = cancel;
        showLoadingDialog(message);
    }

    /**
     * Hide loading dialog.
     */
    public void hideLoadingDialog() {
        // Does nothing unless shown; because the view removes itself from its parent, a later show
        // needs it added to a parent again.
        if (mIsShown) {
            setVisibility(GONE);
            mIsShown = false;
            mIsCancelable = true;
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }
    }

    @Override
    public boolean isShown() {
        // Overrides View.isShown to return the flag, so ancestor visibility is ignored.
        return mIsShown;
    }

    public boolean isCancelable() {
        return mIsCancelable;
    }

}

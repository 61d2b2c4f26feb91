package com.obrilin.ratememaybe;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackInitScreenActivity;

/**
 * Asks whether the user enjoys the app (InitFeedbackFragment). Yes leads to the rate dialog
 * (RateMeDialog: rate in the store, later, or no thanks); no leads to the e-mail feedback question
 * (EmailFeedbackFragment), whose yes opens the app's feedback screen. Every choice goes to the
 * additional listener too, if one is set.
 * <p>
 * run() is the automatic prompt: it shows the question at most once per process, and never again
 * once the user has rated, declined, or been asked for feedback. showInitFeedbackDialog() always
 * shows it (the drawer's "write a review").
 */
public class RateMeMaybe implements InitFeedbackFragment.IFFragInterface, EmailFeedbackFragment.EFFragInterface {
    private static final String TAG = "RateMeMaybe";
    private static final String PREF_NAME = "rate_me_maybe";
    private static final String PREF_DONT_SHOW_AGAIN = "dont_show_again";

    private static boolean sShownInThisProcess = false;

    public interface OnRMMUserChoiceListener {
        void handlePositive();

        void handleNeutral();

        void handleNegative();

        void handleFeedBackPositive();

        void handleFeedBackNegative();
    }

    private final FragmentActivity mActivity;
    /**
     * True when the user asked for the dialog (from the menu), false for the automatic prompt.
     */
    private final boolean mFromMenu;
    private OnRMMUserChoiceListener mListener;

    private String mDialogTitle;
    private String mDialogMessage;
    private String mPositiveBtn;
    private String mNeutralBtn;
    private String mNegativeBtn;

    public RateMeMaybe(FragmentActivity activity, boolean fromMenu) {
        mActivity = activity;
        mFromMenu = fromMenu;
        mDialogTitle = FPLocalize.getString(R.string.DLG_TITLE_RATE_ASK);
        mDialogMessage = FPLocalize.getString(R.string.DLG_TEXT_GOOD_FEEDBACK);
        mPositiveBtn = FPLocalize.getString(R.string.BTN_RATE);
        mNeutralBtn = FPLocalize.getString(R.string.BTN_LATER);
        mNegativeBtn = FPLocalize.getString(R.string.BTN_NO_THANKS);
    }

    public void setAdditionalListener(OnRMMUserChoiceListener listener) {
        mListener = listener;
    }

    public void setDialogTitle(String title) {
        mDialogTitle = title;
    }

    public void setDialogMessage(String message) {
        mDialogMessage = message;
    }

    public void setPositiveBtn(String text) {
        mPositiveBtn = text;
    }

    public void setNeutralBtn(String text) {
        mNeutralBtn = text;
    }

    public void setNegativeBtn(String text) {
        mNegativeBtn = text;
    }

    /**
     * The automatic prompt; asked for from the menu, it always shows.
     */
    public void run() {
        if (!mFromMenu) {
            if (sShownInThisProcess || getPreferences().getBoolean(PREF_DONT_SHOW_AGAIN, false)) {
                return;
            }
            sShownInThisProcess = true;
        }
        showInitFeedbackDialog();
    }

    public void showInitFeedbackDialog() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        InitFeedbackFragment fragment = new InitFeedbackFragment();
        fragment.setData(0, FPLocalize.getString(R.string.rmm_init_feedback_title), null, this);
        fragment.show(mActivity.getSupportFragmentManager(), TAG + "_init");
    }

    @Override
    public void _handleIFPositiveChoice() {
        showRateDialog();
    }

    @Override
    public void _handleIFNegativeChoice() {
        EmailFeedbackFragment fragment = new EmailFeedbackFragment();
        fragment.setData(0, FPLocalize.getString(R.string.rmm_email_feedback_title),
                FPLocalize.getString(R.string.rmm_email_feedback_message),
                FPLocalize.getString(R.string.rmm_email_feedback_send), mNegativeBtn, this);
        fragment.show(mActivity.getSupportFragmentManager(), TAG + "_email");
    }

    @Override
    public void _handleEFPositiveChoice() {
        setDontShowAgain();
        if (mListener != null) {
            mListener.handleFeedBackPositive();
        } else {
            Intent intent = new Intent(mActivity, FeedbackInitScreenActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void _handleEFNegativeChoice() {
        setDontShowAgain();
        if (mListener != null) {
            mListener.handleFeedBackNegative();
        }
    }

    /**
     * The rate question in a RateMeDialog: left is "no thanks", center "later", right "rate".
     */
    private void showRateDialog() {
        final RateMeDialog dialog = new RateMeDialog(mActivity);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(mDialogTitle);
        ((TextView) dialog.findViewById(R.id.tv_message)).setText(mDialogMessage);
        Button btnLeft = dialog.findViewById(R.id.tv_left);
        Button btnCenter = dialog.findViewById(R.id.tv_center);
        Button btnRight = dialog.findViewById(R.id.tv_right);
        btnLeft.setText(mNegativeBtn);
        btnCenter.setText(mNeutralBtn);
        btnRight.setText(mPositiveBtn);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setDontShowAgain();
                if (mListener != null) {
                    mListener.handleNegative();
                }
            }
        });
        btnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.handleNeutral();
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setDontShowAgain();
                openStorePage();
                if (mListener != null) {
                    mListener.handlePositive();
                }
            }
        });
    }

    /**
     * The app's page in the store app, or on the web when no store app is installed.
     */
    private void openStorePage() {
        String packageName = mActivity.getPackageName();
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException e2) {
                MyLog.error(e2.toString());
            }
        }
    }

    private void setDontShowAgain() {
        getPreferences().edit().putBoolean(PREF_DONT_SHOW_AGAIN, true).apply();
    }

    private SharedPreferences getPreferences() {
        return mActivity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}

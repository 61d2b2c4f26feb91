/*
 * Headless variant of the size screen, used when the product page is hidden. It shows an empty
 * frame, marks the shared view model as hide-PDP, sets the default start month, and immediately
 * asks the view model to move on. Loading and retry state from the view model's LiveData drive a
 * ProgressDialog and a retry dialog; choosing "Later" finishes this activity.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProvider;

import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALStartDate;

import java.util.Calendar;

public class CALCalendarSizeLoadingActivity extends CALActivity {
    private CALCalendarSizeViewModel viewModel;
    private ProgressDialog progressDialog;
    private AlertDialog retryDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(CALCalendarSizeViewModel.class);
        // Set before any navigation call made from onCreate.
        viewModel.setHidePDP(true);
        FrameLayout frameLayout = new FrameLayout(this);
        setContentView(frameLayout);

        // Observers are attached before navigation starts, so the loading and retry signals from
        // the first request reach this activity.
        bindViewModel();
        setDefaultStartDate();
        navigateToNext();
    }

    /**
     * Same default start month as the full screen, stored as year and month only.
     */
    private void setDefaultStartDate() {
        Calendar defaultCalendar = Calendar.getInstance();
        defaultCalendar.setTime(MonthSizeStartDatePicker.generateDefaultStartDate());
        CALStartDate date = new CALStartDate(defaultCalendar.get(Calendar.YEAR), defaultCalendar.get(Calendar.MONTH));
        viewModel.setStartDate(date);
    }

    private void navigateToNext() {
        viewModel.navigateToNext(this);
    }

    private void bindViewModel() {
        viewModel.getShowProgressDialog().observe(this, aBoolean -> {
            if (aBoolean) {
                showProgress();
            } else {
                dismissDialog();
            }
        });

        viewModel.getShowRetryDialog().observe(this, aBoolean -> {
            if (aBoolean) {
                showRetryDialog();
            }
        });
    }

    /**
     * Reuses one ProgressDialog, and shows it only when it is not already showing and the activity
     * is not finishing.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.setMessage(getString(R.string.TXT_LOADING));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Same message choice as the full screen, but "Later" closes this activity instead of
     * requesting again.
     */
    private void showRetryDialog() {
        try {
            String message = null;
            if(TextUtils.isEmpty(message)) {
                if(!NetworkUtil.isNetworkAvailable(this)){
                    message = CALFPLocalize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
                } else {
                    message = CALFPLocalize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR);
                }
            }

            if (retryDialog != null && retryDialog.isShowing()) {
                retryDialog.dismiss();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.strGetPriceErrorTitle)
                    .setMessage(message)
                    .setNegativeButton(R.string.strGetPriceErrorLater, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.strGetPriceErrorAgain, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            viewModel.requestTemplateApi(CALCalendarSizeLoadingActivity.this, true);
                        }
                    });
            retryDialog = builder.create();
            retryDialog.setMessage(message);
            retryDialog.show();
            // Hides the loading dialog so only the retry dialog remains visible.
            dismissDialog();
        } catch (Throwable e){
            e.printStackTrace();
        }
    }
}

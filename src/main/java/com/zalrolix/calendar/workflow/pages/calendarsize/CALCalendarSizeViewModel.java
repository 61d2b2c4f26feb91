/*
 * Holds the chosen calendar SKU and start date for the size page, and keeps both in a
 * SavedStateHandle when one is supplied. navigateToNext picks a month count and, if needed, waits
 * for the layout template manager's API and zip results. It then calls fetchSpiBeforeGoNext, which
 * requests SPI instructions and, on success, hands the response to jumpToNext to open photo
 * selection. requestTemplateApi restarts the template update and can continue into the same fetch.
 * Progress and retry dialogs are signalled through two single-shot events for observers.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.app.Application;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.jallator.shippingaddress.view.SingleLiveEvent;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment;

import java.util.List;

import org.json.JSONObject;

public class CALCalendarSizeViewModel extends AndroidViewModel {
    public static final int CALENDAR_SIZE_12 = 12;
    public static final int CALENDAR_SIZE_18 = 18;

    private static final String TAG = "CalendarSizeViewModel";
    private static final String KEY_SELECTED_SIZE = "key_selected_size";
    private static final String KEY_START_DATE = "key_start_date";

    /**
     * Read once per instance from developer preferences and used as the fallback wherever
     * selectedSize has no value.
     */
    private final CALSKU DEFAULT_SELECTED_SKU = CALDeveloperPreferences.getDefaultSkus();

    private MutableLiveData<CALSKU> selectedSize = new MutableLiveData<>();
    private MutableLiveData<CALStartDate> startDate = new MutableLiveData<>();
    private SingleLiveEvent<Boolean> showProgressDialog = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> showRetryDialog = new SingleLiveEvent<>();

    private SavedStateHandle savedStateHandle;
    private boolean isHidePDP = false;

    public CALCalendarSizeViewModel(Application application, SavedStateHandle savedStateHandle) {
        super(application);
        this.savedStateHandle = savedStateHandle;
        if(this.savedStateHandle!=null) {
            if(this.savedStateHandle.contains(KEY_SELECTED_SIZE)) {
                // Swaps the field for the handle-backed LiveData, so the restored SKU is visible
                // at once and later writes through the handle reach this same object.
                this.selectedSize = this.savedStateHandle.getLiveData(KEY_SELECTED_SIZE);
            }
            else {
                // With nothing saved, the default SKU is written to both the handle and the
                // LiveData.
                this.setSelectedSize(DEFAULT_SELECTED_SKU);
            }

            // The start date is restored only if it was saved; otherwise startDate stays empty
            // until setStartDate runs.
            if(this.savedStateHandle.contains(KEY_START_DATE)){
                this.startDate = this.savedStateHandle.getLiveData(KEY_START_DATE);
            }
        }
        else {
            // Without a handle, the selection lives only in memory for this instance.
            this.setSelectedSize(DEFAULT_SELECTED_SKU);
        }
    }

    public void setHidePDP(boolean isHidePDP) {
        this.isHidePDP = isHidePDP;
    }

    public MutableLiveData<CALSKU> getSelectedSize() {
        return selectedSize;
    }

    /**
     * LiveData.setValue must be called on the main thread, so callers must be on it too.
     */
    public void setSelectedSize(CALSKU size) {
        if (this.savedStateHandle != null) {
            this.savedStateHandle.set(KEY_SELECTED_SIZE, size);
        }
        selectedSize.setValue(size);
    }

    /**
     * Requires a non-null SavedStateHandle, since it writes to the handle unconditionally. A start
     * date must be set before navigating on, because fetchSpiBeforeGoNext calls toString on it.
     */
    public void setStartDate(CALStartDate date) {
        this.savedStateHandle.set(KEY_START_DATE, date);
        startDate.setValue(date);
    }

    public SingleLiveEvent<Boolean> getShowProgressDialog() {
        return showProgressDialog;
    }

    public SingleLiveEvent<Boolean> getShowRetryDialog() {
        return showRetryDialog;
    }

    /**
     * Goes back first, then closes the photo book held by the manager.
     */
    public void navigateToPrevious(FragmentActivity context) {
        context.onBackPressed();
        CALPhotoBookManager.getInstance().closeCurrentPhotoBook();
    }

    public void navigateToNext(final FragmentActivity context) {
        showProgressDialog.setValue(true);
        int month;
        // The month count comes from the selected SKU, then the default SKU; with neither, it
        // returns without navigating.
        if(selectedSize.getValue() != null) {
            month = selectedSize.getValue().getCalendarMonthCount();
        }
        else {
            if(DEFAULT_SELECTED_SKU != null) {
                month = DEFAULT_SELECTED_SKU.getCalendarMonthCount();
            }
            else {
                return;
            }
        }
        // When more than one SKU is configured, the second one's month count is used
        List<CALSKU> skus = CALDeveloperPreferences.getSkus();
        // For example, with configured SKUs of 12 and 18 months and a 12-month selection, month
        // becomes 18.
        if(skus != null && skus.size() > 1) {
            month = skus.get(1).getCalendarMonthCount();
        }
        final int finalCalendarSize = month;

        Boolean isApi = CALLayoutTemplateManager.getInstance().getApiSucceed();
        Boolean isZip = CALLayoutTemplateManager.getInstance().getZipSucceed();

        // A null flag means that result has not been reported yet, so a callback is registered to
        // wait for it instead of deciding now.
        if (isApi == null || isZip == null) {
            final CALLayoutTemplateManager.ILayoutTemplateUpdateCallback templateCallback = new CALLayoutTemplateManager.ILayoutTemplateUpdateCallback() {
                @Override
                public void onApiSucceed() {}

                @Override
                public void onApiFailed() {
                    CALLayoutTemplateManager.getInstance().removeCallback(this);
                    showRetryDialog.setValue(true);
                }

                @Override
                public void onZipSucceed() {
                    CALLayoutTemplateManager.getInstance().removeCallback(this);
                    fetchSpiBeforeGoNext(context, finalCalendarSize);
                }

                @Override
                public void onZipFailed() {
                    CALLayoutTemplateManager.getInstance().removeCallback(this);
                    showProgressDialog.setValue(false);
                    showRetryDialog.setValue(true);
                }
            };
            CALLayoutTemplateManager.getInstance().addCallback(templateCallback);
            // The callback captures the activity, so it is removed when the activity is destroyed.
            // Otherwise the manager would keep it and could navigate from a finished screen.
            context.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        CALLayoutTemplateManager.getInstance().removeCallback(templateCallback);
                    }
                }
            });
        } else {
            // Both results must be true to fetch; if either is false, the retry dialog is shown.
            if (isApi && isZip) {
                fetchSpiBeforeGoNext(context, finalCalendarSize);
            } else {
                showRetryDialog.setValue(true);
            }
        }
    }

    /**
     * The theme comes from the current photo book, or the default theme when there is none. In
     * that case holidays are passed as null.
     */
    private void fetchSpiBeforeGoNext(FragmentActivity context, int calendarSize) {
        showProgressDialog.setValue(true);
        CALPhotoBook tempBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        final String defaultThemeId = CALDeveloperPreferences.getDefaultCalendarThemeId();
        String theme = tempBook!= null ? tempBook.getCalendarTemplateId() :  defaultThemeId;
        // The start date is sent as its toString form, together with the month count chosen by the
        // caller.
        CALPhotoBookAPI.getsInstance().getSpiInstruction(theme,
                startDate.getValue().toString(),
                calendarSize,
                tempBook == null ? null : tempBook.getEnabledHolidays(),
                new CALPhotoBookAPI.APICallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        jumpToNext(context, response);
                    }

                    @Override
                    public void onFailed(JSONObject response) {
                        // Hides the progress dialog before showing retry, so the two are not on
                        // screen together.
                        showProgressDialog.setValue(false);
                        showRetryDialog.setValue(true);
                        Log.d(TAG, "onFailed: " + response);
                    }
                });
    }

    private void jumpToNext(FragmentActivity context, JSONObject response) {
        // optJSONObject yields null when "data" is absent or not an object, and that null is
        // passed on as is.
        JSONObject jsonObject = response.optJSONObject("data");
        showProgressDialog.setValue(false);
        // When isHidePDP is set, the current activity is finished before photo selection is
        // started from it.
        if(isHidePDP) {
            context.finish();
        }
        // The default SKU stands in when no size is selected.
        CALHomeFragment.startSelectPhoto(context, selectedSize.getValue() != null ? selectedSize.getValue() : DEFAULT_SELECTED_SKU, startDate.getValue(), jsonObject);
    }

    /**
     * When showProgressIfNeeded is true, it shows the progress dialog, reports failures with the
     * retry dialog and, on zip success, goes on to fetch. When false, it refreshes silently.
     */
    public void requestTemplateApi(FragmentActivity context, boolean showProgressIfNeeded) {
        if (showProgressIfNeeded) {
            showProgressDialog.setValue(true);
        }
        CALLayoutTemplateManager.getInstance().resetStatus();
        CALLayoutTemplateManager.getInstance().updateFromServer(false, new CALLayoutTemplateManager.ILayoutTemplateUpdateCallback() {
            @Override
            public void onApiSucceed() {
                Log.d(TAG, "update template success");
            }

            @Override
            public void onApiFailed() {
                // Each terminal callback removes itself so the manager stops calling it.
                CALLayoutTemplateManager.getInstance().removeCallback(this);
                showProgressDialog.setValue(false);
                if (showProgressIfNeeded) {
                    showRetryDialog.setValue(true);
                    Log.d(TAG, "update template failed");
                }
            }

            @Override
            public void onZipSucceed() {
                CALLayoutTemplateManager.getInstance().removeCallback(this);
                if (showProgressIfNeeded) {
                    // Unlike navigateToNext, this ignores the second configured SKU. With SKUs of
                    // 12 and 18 and a 12-month selection, 12 is used here.
                    int month = selectedSize.getValue() != null ? selectedSize.getValue().getCalendarMonthCount() : DEFAULT_SELECTED_SKU.getCalendarMonthCount();
                    fetchSpiBeforeGoNext(context, month);
                }
                else {
                    // A silent refresh just clears any progress dialog once the zip is ready.
                    showProgressDialog.setValue(false);
                }
            }

            @Override
            public void onZipFailed() {
                CALLayoutTemplateManager.getInstance().removeCallback(this);
                showProgressDialog.setValue(false);
                if (showProgressIfNeeded) {
                    showRetryDialog.setValue(true);
                }
            }
        });
    }
}

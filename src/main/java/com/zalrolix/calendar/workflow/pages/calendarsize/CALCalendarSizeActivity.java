/*
 * Runs the screen where the user picks a calendar length (one of up to two SKUs from developer
 * preferences) and a start month before moving on. It sizes two tiles from the screen width and
 * fills their month counts and prices from the SKU list. Taps and date choices go to a view model
 * scoped to this activity, which holds the selected size and start date; its LiveData in turn
 * drives tile highlighting, the loading dialog and the retry dialog. onResume re-applies the
 * current photo book's size and start date, unless a KEY_UPDATE_SELECT broadcast has just forced
 * the second tile. In the Gifts app it may offer to resume an in-progress photo book.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.databinding.CalCalendarSizeBinding;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.utils.LoadingHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CALCalendarSizeActivity extends CALActivity {

    /**
     * Height-to-width ratio applied to each size tile in setMonthItemSize; a tile 320 px wide gets
     * a height of 320 * 0.328125 = 105 px.
     */
    public static final double CALENDAR_SIZE_RATIO = 0.328125;
    /**
     * Intent extra; when true, a "No thanks" button is shown, and in the Gifts app the toolbar's
     * up arrow is hidden.
     */
    public static final String KEY_ADD_ANOTHER = "KEY_ADD_ANOTHER";

    public static final int CALENDAR_SIZE_MIDDLE_DELTA_DP = 2;
    private CalCalendarSizeBinding calCalendarSizeBinding;
    private CALCalendarSizeViewModel viewModel;
    /**
     * Start-date picker dialog; onResume checks it so the shown date is not overwritten while the
     * picker is open.
     */
    private AlertDialog dialog;
    /**
     * Kept so that a repeated failure dismisses the previous retry dialog before showing a new
     * one.
     */
    private AlertDialog retryDialog;
    /**
     * First and second SKU from preferences, assigned in initDateSizeLayout; sku0 stays null when
     * the list is null or empty, and onResume then skips re-selecting a tile.
     */
    private CALSKU sku0;
    private CALSKU sku1;
    /**
     * Broadcast action; the receiver is registered in onCreate and unregistered in onDestroy.
     */
    public static String KEY_UPDATE_SELECT = "KEY_UPDATE_SELECT";
    private final UpdateSelectReceiver updateSelectReceiver = new UpdateSelectReceiver();
    private AlertDialog calendarProcessingDialogForGifts;
    /**
     * Set by the broadcast receiver so the next onResume keeps the second tile instead of
     * re-selecting from the photo book; cleared when Done is tapped.
     */
    private boolean isSelect18MonthReturn = false;

    /**
     * When the hide-PDP preference is on, opens the loading activity with no transition animation
     * instead of this screen; otherwise opens this screen without clear-top and not in add-another
     * mode.
     */
    public static void start(Activity activity) {
        if (CALDeveloperPreferences.isHidePDP()) {
            Intent intent = new Intent(activity, CALCalendarSizeLoadingActivity.class);
            intent.addCategory("android.intent.category.DEFAULT");
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
        } else {
            start(activity, false, false);
        }
    }

    public static void start(Activity activity, boolean isClearTop, boolean isAddAnother) {
        Intent intent = new Intent(activity, CALCalendarSizeActivity.class);
        if (isClearTop) {
            // If an instance of this activity is already in the task, the activities above it are
            // finished and that instance is brought to the front.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra(KEY_ADD_ANOTHER, isAddAnother);
        intent.addCategory("android.intent.category.DEFAULT");
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before initDateSizeLayout, because updateDate writes the start date into
        // it.
        viewModel = new ViewModelProvider(this).get(CALCalendarSizeViewModel.class);
        calCalendarSizeBinding = CalCalendarSizeBinding.inflate(LayoutInflater.from(this));
        setContentView(calCalendarSizeBinding.getRoot());
        initDateSizeLayout();
        initToolBar();
        // The receiver lives for the whole activity lifetime, from here until onDestroy.
        registerReceiver(updateSelectReceiver, new IntentFilter(KEY_UPDATE_SELECT));
    }
    @Override
    protected void onStart() {
        super.onStart();
        AmplitudeEventHelper.sendAmplitudeEvent("Calendars.PDP.View");
    }

    @Override
    protected void onResume() {
        super.onResume();
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        // performClick goes through the tile listeners, so it also sends the click analytics event
        // and updates the view model. Any month count other than sku0's selects the second tile.
        if (!isSelect18MonthReturn && photoBook != null && sku0 != null) {
            if (photoBook.getCalendarSize() == sku0.getCalendarMonthCount()) {
                calCalendarSizeBinding.size12.performClick();
            } else {
                calCalendarSizeBinding.size18.performClick();
            }
        }
        if (photoBook != null && photoBook.getCalendarStartDate() != null) {
            // While the picker dialog is showing, the photo book's date is not pushed back into
            // the view.
            if (dialog == null || !dialog.isShowing()) {
                updateDate(photoBook.getCalendarStartDate().toCalendar());
            }
        }
    }

    /**
     * Splits the screen width between two tiles after subtracting two divider widths; e.g. a 1080
     * px screen with a 48 px divider sum gives (1080 - 96) / 2 = 492 px, and a height of 161 px.
     */
    private void initDateSizeLayout() {
        int width;

        int screenWidth = DeviceUtil.getScreenWidth(this);
        float dividerWidth = getResources().getDimension(R.dimen.month_size_left_right_padding) + getResources().getDimension(R.dimen.month_size_middle_padding);
        width = (int) ((screenWidth - 2 * dividerWidth) / 2);

        setMonthItemSize(calCalendarSizeBinding.size12, width);
        setMonthItemSize(calCalendarSizeBinding.size18, width);
        // The first tile selects getDefaultSkus() and the second getSecondSkus(), while labels and
        // highlighting use getSkus().
        calCalendarSizeBinding.size12.setOnClickListener(v-> {
            AmplitudeEventHelper.sendAmplitudeEvent("Calendars.PDP.12Month.Click");
            viewModel.setSelectedSize(CALDeveloperPreferences.getDefaultSkus());
        });
        calCalendarSizeBinding.size18.setOnClickListener(v-> {
            AmplitudeEventHelper.sendAmplitudeEvent("Calendars.PDP.18Month.Click");
            viewModel.setSelectedSize(CALDeveloperPreferences.getSecondSkus());
        });
        calCalendarSizeBinding.btnDone.setOnClickListener(v-> {
            AmplitudeEventHelper.sendAmplitudeEvent("Calendars.PDP.CTA.Click");
            isSelect18MonthReturn = false;
            viewModel.navigateToNext(this);
        });

        // The default start month is shown before any photo book exists; onResume may replace it.
        Calendar defaultCalendar = Calendar.getInstance();
        defaultCalendar.setTime(MonthSizeStartDatePicker.generateDefaultStartDate());
        updateDate(defaultCalendar);
        List<CALSKU> SKUList = CALDeveloperPreferences.getSkus();
        // Needs at least one SKU to fill the tiles; a null or empty list leaves them unset.
        if (SKUList != null && SKUList.size() >= 1) {
            sku0 = SKUList.get(0);
            // A price at or below 0.001 counts as free, which absorbs float rounding around zero.
            boolean isFree0 = sku0.getPrice() <= 0.001F;
            if (isFree0) {
                calCalendarSizeBinding.size12.setPriceText(getResources().getString(R.string.TXT_FREE), true);
            } else {
                calCalendarSizeBinding.size12.setPriceText(CALFPLocalize.getRegionPrice(sku0.getPrice(), true), false);
            }
            if (!CALDeveloperPreferences.calendarShowPrice()) {
                calCalendarSizeBinding.size12.setPriceVisibility(View.GONE);
            }
            calCalendarSizeBinding.size12.setNumberText(String.valueOf(sku0.getCalendarMonthCount()));
            if (SKUList.size() >= 2) {
                sku1 = SKUList.get(1);
                // The second tile shows the extra cost over the first; e.g. 19.99 and 24.99 give a
                // difference of about 5.00 in float arithmetic, inserted into TXT_CAL_MONTH_PRICE.
                float priceDiff = sku1.getPrice() - sku0.getPrice();
                boolean isFree1 = sku1.getPrice() <= 0.001F;
                if (isFree1) {
                    calCalendarSizeBinding.size18.setPriceText(getResources().getString(R.string.TXT_FREE), true);
                } else {
                    calCalendarSizeBinding.size18.setPriceText(String.format(CALFPLocalize.getString(R.string.TXT_CAL_MONTH_PRICE), CALFPLocalize.getRegionPrice(priceDiff, true)), false);
                }
                calCalendarSizeBinding.size18.setNumberText(String.valueOf(sku1.getCalendarMonthCount()));
            } else {
                // With a single SKU, the size selector and size description are hidden, and the
                // header shows that SKU's month count and, if prices are enabled, its price.
                calCalendarSizeBinding.llMonthSelect.setVisibility(View.GONE);
                calCalendarSizeBinding.tvSizeDesc.setVisibility(View.GONE);
                calCalendarSizeBinding.tvCustomPhotoCalendar.setText(String.format(CALFPLocalize.getString(R.string.TXT_CUSTOM_MONTH_PHOTO_CALENDAR),sku0.getCalendarMonthCount()));
                if (CALDeveloperPreferences.calendarShowPrice()) {
                    calCalendarSizeBinding.tvPrice.setVisibility(View.VISIBLE);
                    calCalendarSizeBinding.tvPrice.setText(isFree0 ? getResources().getString(R.string.TXT_FREE) : CALFPLocalize.getRegionPrice(sku0.getPrice(), true));
                }
            }
        }

        calCalendarSizeBinding.monthSizeStartDate.setOnClickListener(v -> {
            MonthSizeStartDatePicker calendarPicker = new MonthSizeStartDatePicker(this);
            Calendar initialDate = Calendar.getInstance();
            // The picker opens at the Calendar held as the start-date view's title tag, falling
            // back to the current time when the tag is not a Calendar.
            if (calCalendarSizeBinding.monthSizeStartDate.getTitleTag() instanceof Calendar) {
                initialDate = (Calendar) calCalendarSizeBinding.monthSizeStartDate.getTitleTag();
            }
            calendarPicker.setSelectedStartDate(initialDate);

            dialog = new AlertDialog.Builder(this).setView(calendarPicker).create();
            dialog.show();
            calendarPicker.setOnDoneClickListener(view -> {
                Calendar calendar = calendarPicker.getSelectedStartDate();
                updateDate(calendar);
                CALPhotoBook currentPhotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
                if (currentPhotoBook != null) {
                    CALStartDate newStartDate = new CALStartDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
                    // The start date is replaced and the enabled holidays are cleared only when
                    // the year or month differs, so confirming the same month keeps the holiday
                    // choice.
                    if (!newStartDate.equals(currentPhotoBook.getCalendarStartDate())) {
                        currentPhotoBook.setCalendarStartDate(newStartDate);
                        currentPhotoBook.setEnabledHolidays(null);
                    }
                }

                dialog.dismiss();
            });
        });

        String productInfo = CALDeveloperPreferences.getCalendarProductInfo();
        if (!TextUtils.isEmpty(productInfo)) {
            calCalendarSizeBinding.tvCustomPhotoCalendarDesc.setText(productInfo);
        }

        viewModel.getSelectedSize().observe(this, sku -> {
            List<CALSKU> skuList = CALDeveloperPreferences.getSkus();
            if (sku != null && skuList != null) {
                // Highlighting follows the SKU's position in getSkus(): index 0 marks the first
                // tile, and any other index, including -1 when the SKU is not in the list, marks
                // the second.
                if (skuList.indexOf(sku) == 0) {
                    calCalendarSizeBinding.size12.setSelected(true);
                    calCalendarSizeBinding.size18.setSelected(false);
                } else {
                    calCalendarSizeBinding.size18.setSelected(true);
                    calCalendarSizeBinding.size12.setSelected(false);
                }
            }
        });

        viewModel.getShowProgressDialog().observe(this, aBoolean -> {
            if (aBoolean) {
                LoadingHandler.showLoadingDialog(FPLocalize.getString(R.string.TXT_LOADING), getString(R.string.TXT_LOADING), false, this);
            } else {
                LoadingHandler.dismissProgress(this);
            }
        });

        viewModel.getShowRetryDialog().observe(this, aBoolean -> {
            // Only a true value opens the dialog; false is ignored.
            if (aBoolean) {
                showRetryDialog();
            }
        });
        // Runs last, so the resume dialog is created after the rest of the screen is wired.
        initCalendarForGiftsUi();
    }

    /**
     * Picks a network-error or server-error message depending on connectivity, replaces any
     * visible retry dialog, and hides the loading indicator. "Later" dismisses the dialog and
     * requests templates with false; "Again" requests them with true.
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
                            viewModel.requestTemplateApi(CALCalendarSizeActivity.this, false);
                        }
                    })
                    .setPositiveButton(R.string.strGetPriceErrorAgain, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            viewModel.requestTemplateApi(CALCalendarSizeActivity.this, true);
                        }
                    });
            retryDialog = builder.create();
            retryDialog.setMessage(message);
            retryDialog.show();
            LoadingHandler.dismissProgress(CALCalendarSizeActivity.this);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initCalendarForGiftsUi() {
        // In add-another mode, a "No thanks" button is shown that returns through the view model's
        // previous-step navigation.
        if (getIntent().getBooleanExtra(KEY_ADD_ANOTHER, false)) {
            calCalendarSizeBinding.btnNoThanks.setVisibility(View.VISIBLE);
            calCalendarSizeBinding.btnNoThanks.setOnClickListener(v->{
                viewModel.navigateToPrevious(this);
            });
        }
        showContinueEditCalendarDialog();
    }

    /**
     * Acts only in the Gifts app, only when a processing photo book exists, and only if this
     * dialog is not already showing. "Continue" selects the saved book's SKU, makes it the current
     * book and opens the design screen. "Start over" or cancelling deletes the saved book.
     */
    private void showContinueEditCalendarDialog() {
        boolean isShowing = calendarProcessingDialogForGifts != null && calendarProcessingDialogForGifts.isShowing();
        final CALPhotoBook currentOngoingPhotoBook = CALPhotoBookManager.getInstance().getProcessingPhotoBook();
        if (AppInfo.getAppName() != APP_NAME.Gifts) {
            return;
        }
        if (currentOngoingPhotoBook == null) {
            return;
        }
        if (isShowing) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(R.string.rest_cached_item_title);
        builder.setMessage(R.string.rest_cached_item_content);

        builder.setOnCancelListener(dialog -> CALPhotoBookManager.getInstance().deletePhotoBook(currentOngoingPhotoBook.getUUID()));
        builder.setNeutralButton(R.string.strContinue, (dialog, which) -> {
            viewModel.setSelectedSize(currentOngoingPhotoBook.getCalendarSku());
            final String photoBookUUID = currentOngoingPhotoBook.getUUID();
            CALPhotoBookManager.getInstance().loadCurrentPhotoBook(photoBookUUID);
            CALDesignPhotoBookActivity.start(this, true);
        });
        builder.setPositiveButton(R.string.start_over, (dialog, which) -> CALPhotoBookManager.getInstance().deletePhotoBook(currentOngoingPhotoBook.getUUID()));

        calendarProcessingDialogForGifts = builder.create();
        // Touching outside does not cancel the dialog; only an explicit cancel, such as the back
        // key, reaches the delete listener.
        calendarProcessingDialogForGifts.setCanceledOnTouchOutside(false);
        calendarProcessingDialogForGifts.show();
    }

    /**
     * Stores only the year and month in the view model, dropping the day, then shows the month as
     * "MMMM yyyy" in the app's current language. The label is coloured black up to and including
     * its first colon; a colon at index 10 gives a span from 0 to 11, and a missing colon or one
     * at index 0 gives no span.
     */
    private void updateDate(Calendar calendar) {
        CALStartDate date = new CALStartDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        viewModel.setStartDate(date);

        SimpleDateFormat locationTimeFormat = new SimpleDateFormat("MMMM yyyy", AppInfo.getCountry().getCurrentLanguage());
        String startDate = locationTimeFormat.format(calendar.getTime());
        String text = String.format(getResources().getString(R.string.TXT_START_DATE), startDate);
        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan color = new ForegroundColorSpan(Color.BLACK);
        int index = text.indexOf(":");
        if (index > 0) {
            spanString.setSpan(color, 0, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        calCalendarSizeBinding.monthSizeStartDate.updateContent(calendar, spanString);
    }

    /**
     * Edits the view's existing layout params, so the view must already have them from the
     * inflated layout.
     */
    private void setMonthItemSize(MonthSizeItemView monthView, int width) {
        ViewGroup.LayoutParams layoutParams = monthView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) (width * CALENDAR_SIZE_RATIO);
        monthView.setLayoutParams(layoutParams);
    }

    private void initToolBar() {
        setmToolbar(R.id.actionbar);
        if (getSupportActionBar() != null) {
            Drawable drawable = getDrawable(R.drawable.cal_arrow_left_d);
            drawable.setTint(getResources().getColor(R.color.primary_color));
            getSupportActionBar().setHomeAsUpIndicator(drawable);
            getmToolbar().setBackgroundColor(Color.WHITE);
            setTitle(CALFPLocalize.getString(R.string.CAL_TXT_CHOOSE_YOUR_CALENDAR));
        }
    }

    /**
     * Writes to the custom toolbar title view instead of the default title, and colours it with
     * the primary colour.
     */
    @Override
    public void setTitle(CharSequence title) {
        TextView titleView = findViewById(TOOLBAR_TITLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        titleView.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean ret = super.onCreateOptionsMenu(menu);
        // In Gifts add-another mode, there is no up arrow, so the title is centred instead.
        if (AppInfo.getAppName() == APP_NAME.Gifts && getIntent().getBooleanExtra(KEY_ADD_ANOTHER, false) && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            TextView title = mToolbar.findViewById(TOOLBAR_TITLE);
            title.setGravity(Gravity.CENTER);
        }
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.navigateToPrevious(this);
        } else if (item.getItemId() == R.id.navigate_next) {
            viewModel.navigateToNext(this);
        }
        // The superclass is called for every item, including the two handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // close the current photo book before going back
        CALPhotoBookManager.getInstance().closeCurrentPhotoBook();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(updateSelectReceiver);
    }

    private class UpdateSelectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (KEY_UPDATE_SELECT.equals(intent.getAction())) {
                // The flag is set before the click so that the following onResume does not
                // override the second-tile selection; the click itself sends analytics and stores
                // the second SKU.
                isSelect18MonthReturn = true;
                calCalendarSizeBinding.size18.performClick();
            }
        }
    }
}

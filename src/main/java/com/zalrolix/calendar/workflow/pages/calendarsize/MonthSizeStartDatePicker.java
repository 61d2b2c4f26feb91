/*
 * Builds a month-picker panel: a year header with previous and next arrows, a two-column grid of
 * the twelve months of the shown year, a line of text showing the chosen start month, and a done
 * button. The picker and its adapter share the selection as a year and a month index held in the
 * adapter. Month taps, the arrows and setSelectedStartDate all write the selection there, refresh
 * the grid and redraw the start date text. "Now" comes from a server timestamp when one is known,
 * otherwise from the device clock, and tapping a month before the current one does nothing.
 * Callers read the result with getSelectedStartDate.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.databinding.MonthItemBinding;
import com.zalrolix.calendar.databinding.MonthSizeDatePickerBinding;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MonthSizeStartDatePicker extends FrameLayout {

    private MonthSizeDatePickerBinding binding;
    private MonthsAdapter adapter;
    /**
     * Month name and four-digit year in the app's language, used for the start date text; the
     * adapter builds its own formatter for the cells.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", AppInfo.getCountry().getCurrentLanguage());
    /**
     * Captured once when the view is built, so later checks compare against the moment of
     * construction, not the live clock.
     */
    private final Calendar serverCalendar = getServerCalendar();
    /**
     * Receives done button taps; while it is null, taps do nothing.
     */
    private OnDoneClickListener onDoneClickListener;

    public MonthSizeStartDatePicker(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public MonthSizeStartDatePicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MonthSizeStartDatePicker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds a Date from the adapter's selected year and month, keeping the current time of day.
     * Callers must push the new year into the adapter first, as the arrow handlers do through
     * initTvTitle.
     */
    private Date getCurrentSelectedDate() {
        Date dateTime = new Date();
        Calendar calSelected = Calendar.getInstance();
        calSelected.setTime(dateTime);
        // first day of month, so the month does not roll over on short months
        calSelected.set(Calendar.DAY_OF_MONTH, 1);
        calSelected.set(Calendar.YEAR, adapter.getSelectedYear());
        calSelected.set(Calendar.MONTH, adapter.getSelectedMonth());

        return calSelected.getTime();
    }

    private void init(Context c, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = LayoutInflater.from(c);
        // Attaches the inflated layout to this view so its children exist for the rest of init.
        binding = MonthSizeDatePickerBinding.inflate(inflater, this, true);

        // set default start date
        Date dateDefault = generateDefaultStartDate();
        // Runs before the adapter exists, which is fine because updateStartDate only uses the
        // formatter and the text view.
        updateStartDate(dateDefault);

        // set up months adapter
        Calendar calDefault = Calendar.getInstance();
        calDefault.setTime(dateDefault);
        // Starts the grid on the default year and month with no month marked as clicked. A cell
        // shows as selected only when that default equals the current month.
        adapter = new MonthsAdapter(calDefault.get(Calendar.YEAR), calDefault.get(Calendar.MONTH));
        // set month item click listener
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View v) {
                // Each cell's tag is the first day of its month in the displayed year, set in
                // onBindViewHolder.
                Date date = (Date) v.getTag();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Taps on months before the current server month are ignored. Only year and month
                // are compared, so the day and time do not matter.
                if (!adapter.afterOrSameMonth(calendar, serverCalendar)) {
                    return;
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                adapter.setSelectedYear(year);
                adapter.setSelectedMonth(month);
                // month clicked
                adapter.setMonthClicked(true);
                // Full refresh, because both the old and the new selected cell change state.
                adapter.notifyDataSetChanged();
                updateStartDate(date);
            }
        });
        binding.rvMonths.setAdapter(adapter);

        // layout manager
        int spanCount = 2;
        // With two columns, the twelve months fill six rows, with even positions in the left
        // column.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(c, spanCount);
        binding.rvMonths.setLayoutManager(gridLayoutManager);

        // performance improvement
        binding.rvMonths.setHasFixedSize(true);

        // recycler view item decoration
        binding.rvMonths.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Even positions are the left column and get 22dp on the outer left and 5dp toward
                // their neighbour. Odd positions mirror this, so the columns sit 10dp apart inside
                // 22dp margins.
                boolean isSpanCountEven = lp.getViewLayoutPosition() % spanCount == 0;
                if (isSpanCountEven) {
                    outRect.right = DeviceUtil.dp2px(5.0F);
                    outRect.left = DeviceUtil.dp2px(22.0F);
                } else {
                    outRect.left = DeviceUtil.dp2px(5.0F);
                    outRect.right = DeviceUtil.dp2px(22.0F);
                }
                outRect.top = DeviceUtil.dp2px(5.0F);
                outRect.bottom = DeviceUtil.dp2px(5.0F);
            }
        });

        // init year span
        SpannableString spannable = new SpannableString(String.valueOf(adapter.getSelectedYear()));
        // The year text carries no spans yet; initTvTitle replaces it the same way whenever the
        // year changes.
        binding.tvYear.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvYear.setText(spannable);

        // 决定按钮
        binding.btnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only forwards the tap; the listener reads the selection itself through
                // getSelectedStartDate.
                if (onDoneClickListener != null) {
                    onDoneClickListener.Click(v);
                }
            }
        });

        // 向左按钮
        binding.ivLeft.setOnClickListener(v -> {
            int year = adapter.getSelectedYear();
            year--;
            // Stepping back into the current server year moves a selected month that would lie in
            // the past up to the current month. For example, month index 2 selected while the
            // server is in month 5 becomes 5.
            if (year == serverCalendar.get(Calendar.YEAR) && adapter.getSelectedMonth() < serverCalendar.get(Calendar.MONTH)) {
                adapter.setSelectedMonth(serverCalendar.get(Calendar.MONTH));
            }
            // Stores the new year in the adapter, refreshes the grid and sets the left arrow's
            // visibility. It must run before getCurrentSelectedDate reads the adapter.
            initTvTitle(year);
            // 更新选择的月份和开始日期
            Date selectedDate = getCurrentSelectedDate();
            updateStartDate(selectedDate);
        });
        // 向右按钮
        binding.ivRight.setOnClickListener(v -> {
            int year = adapter.getSelectedYear();
            year++;
            // No month clamp is applied going forward, since every month of a later year comes
            // after the current one.
            initTvTitle(year);
            // 更新选择的月份和开始日期
            Date selectedDate = getCurrentSelectedDate();
            updateStartDate(selectedDate);
        });
    }

    @NonNull
    public static Date generateDefaultStartDate() {
        Calendar calDefaultStartDate = getServerCalendar();
        int currentMonth = calDefaultStartDate.get(Calendar.MONTH);
        // September to December push the default to January of the following year; earlier months
        // keep the current server month. For example, October of year Y gives January of Y+1,
        // while May of Y stays May of Y. The day and time are kept, and January's 31 days fit any
        // kept day.
        if (currentMonth >= Calendar.SEPTEMBER && currentMonth <= Calendar.DECEMBER) {
            calDefaultStartDate.add(Calendar.YEAR, 1);
            calDefaultStartDate.set(Calendar.MONTH, Calendar.JANUARY);
        }
        return calDefaultStartDate.getTime();
    }

    private static Calendar getServerCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Uses the device's zone, so YEAR and MONTH are read as local values.
        calendar.setTimeZone(TimeZone.getDefault());

        // A non-positive server timestamp counts as unknown, and the device time from getInstance
        // stays.
        if (AppInfo.getServerTimeStamp() > 0) {
            calendar.setTimeInMillis(AppInfo.getServerTimeStamp());
        }

        return calendar;
    }

    private void updateStartDate(Date startDate) {
        // The resource string gets the formatted month as its only argument. Its text up to and
        // including the first colon is drawn black and bold. With no colon, indexOf gives -1 and
        // the styled range is empty.
        final String dateString = sdf.format(startDate);
        final String format = getResources().getString(R.string.TXT_START_DATE_LEN);
        final String startDateText = String.format(format, dateString);
        SpannableString spanStartDateText = new SpannableString(startDateText);
        ForegroundColorSpan fgColorSpan = new ForegroundColorSpan(Color.BLACK);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spanStartDateText.setSpan(fgColorSpan, 0, startDateText.indexOf(":") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStartDateText.setSpan(styleSpan, 0, startDateText.indexOf(":") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.tvStartDate.setText(spanStartDateText);
    }

    private void initTvTitle(int year) {
        SpannableString spannable = new SpannableString(String.valueOf(year));
        binding.tvYear.setText(spannable);
        adapter.setSelectedYear(year);
        adapter.notifyDataSetChanged();
        // The left arrow is hidden exactly when the shown year equals the current server year.
        binding.ivLeft.setVisibility(year == serverCalendar.get(Calendar.YEAR) ? INVISIBLE : VISIBLE);
    }

    /**
     * Delegates to the adapter, which builds a new Calendar on each call.
     */
    public Calendar getSelectedStartDate() {
        return adapter.getSelectedStartDate();
    }

    public void setSelectedStartDate(Calendar calendar) {
        adapter.setSelectedYear(calendar.get(Calendar.YEAR));
        adapter.setSelectedMonth(calendar.get(Calendar.MONTH));
        // Marks the month as clicked, so the grid highlights it even when it is not the current
        // month.
        adapter.setMonthClicked(true);
        adapter.notifyDataSetChanged();

        updateStartDate(calendar.getTime());
        // Sets the year text, refreshes the grid a second time and updates the left arrow.
        initTvTitle(calendar.get(Calendar.YEAR));
    }

    public void setOnDoneClickListener(OnDoneClickListener onDoneClickListener) {
        this.onDoneClickListener = onDoneClickListener;
    }

    private static class MonthViewHolder extends RecyclerView.ViewHolder {
        TextView tvMonthItem;

        public MonthViewHolder(@NonNull View itemView) {
            super(itemView);
            // The month item's root view is itself the TextView.
            tvMonthItem = (TextView) itemView;
        }
    }

    /**
     * The shown year and month index are held here. currentCalendar is cut down to the first day
     * of the current server month. selectedCalendar only mirrors the setters.
     */
    private static class MonthsAdapter extends RecyclerView.Adapter<MonthViewHolder> {
        private boolean monthClicked = false;
        private OnItemClickListener onItemClickListener;
        // calendar of current month
        private final Calendar currentCalendar = getServerCalendar();
        // calendar of selected month
        private final Calendar selectedCalendar = Calendar.getInstance();
        // default start date of calendar
        private final Calendar defaultStartDateCalendar = getServerCalendar();
        // current selected year, yyyy
        private int selectedYear = selectedCalendar.get(Calendar.YEAR);
        // current selected month, MM
        private int selectedMonth = selectedCalendar.get(Calendar.MONTH);

        /**
         * Without arguments, the selection keeps the device year and month read when the fields
         * were initialised.
         */
        public MonthsAdapter() {
            int currentYear = currentCalendar.get(Calendar.YEAR);
            int currentMonth = currentCalendar.get(Calendar.MONTH);
            // Clearing and then setting year, month and day 1 drops the time of day, so this
            // calendar stands for a whole month.
            currentCalendar.clear();
            currentCalendar.set(Calendar.YEAR, currentYear);
            currentCalendar.set(Calendar.MONTH, currentMonth);
            currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
            selectedCalendar.clear();
            selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
        }

        public MonthsAdapter(int selectedYear, int selectedMonth) {
            int currentYear = currentCalendar.get(Calendar.YEAR);
            int currentMonth = currentCalendar.get(Calendar.MONTH);
            currentCalendar.clear();
            currentCalendar.set(Calendar.YEAR, currentYear);
            currentCalendar.set(Calendar.MONTH, currentMonth);
            currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
            selectedCalendar.clear();
            selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
            this.selectedYear = selectedYear;
            this.selectedMonth = selectedMonth;
        }

        @NonNull
        @Override
        public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            MonthItemBinding binding = MonthItemBinding.inflate(inflater, parent, false);
            return new MonthViewHolder(binding.getRoot());
        }

        @Override
        public void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {
            int currentYear = currentCalendar.get(Calendar.YEAR);
            int currentMonth = currentCalendar.get(Calendar.MONTH);
            Calendar calItemMonth = Calendar.getInstance();
            calItemMonth.clear();
            calItemMonth.set(Calendar.YEAR, selectedYear);
            // The position is the month index, 0 for January through 11 for December, always in
            // the displayed year.
            calItemMonth.set(Calendar.MONTH, position);
            calItemMonth.set(Calendar.DAY_OF_MONTH, 1);

            // Until a month is tapped, only the current month's cell can show as selected, and
            // only while it is the selection. After a tap, the cell at the selected month index is
            // highlighted in every displayed year.
            if (!monthClicked) {
                holder.tvMonthItem.setSelected(currentYear == selectedYear && currentMonth == selectedMonth && position == currentMonth);
            } else {
                if (position == selectedMonth) {
                    holder.tvMonthItem.setSelected(true);
                } else {
                    holder.tvMonthItem.setSelected(false);
                }
            }
            // Activated marks months from the current server month onward, in line with the months
            // the tap handler accepts.
            holder.tvMonthItem.setActivated(afterOrSameMonth(calItemMonth, defaultStartDateCalendar));

            SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", AppInfo.getCountry().getCurrentLanguage());
            holder.tvMonthItem.setText(sdf.format(calItemMonth.getTime()).toUpperCase(AppInfo.getCountry().getCurrentLanguage()));
            // The tap handler reads this Date back to learn which month was tapped.
            holder.tvMonthItem.setTag(calItemMonth.getTime());
            holder.tvMonthItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v);
                    }
                }
            });
        }

        private boolean afterOrSameMonth(Calendar calendar, Calendar whenCal) {
            // A month index of 0 to 11 never reaches 100, so year*100+month orders months
            // correctly. Month 2 of year Y gives Y*100+2, which is above Y*100+0. December of Y-1
            // gives (Y-1)*100+11, which is below both.
            int yyyyMMvalue = calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH);
            int yyyyMMwhenValue = whenCal.get(Calendar.YEAR) * 100 + whenCal.get(Calendar.MONTH);
            return yyyyMMvalue >= yyyyMMwhenValue;
        }

        /**
         * 点击月份的标志
         */
        public boolean isMonthClicked() {
            return monthClicked;
        }

        public void setMonthClicked(boolean monthClicked) {
            this.monthClicked = monthClicked;
        }

        @Override
        public int getItemCount() {
            // MONTH's maximum is 11 in the Gregorian calendar, giving twelve cells.
            return Calendar.getInstance().getMaximum(Calendar.MONTH) + 1;
        }

        /**
         * 获得当前选择的年份
         */
        public int getSelectedYear() {
            return selectedYear;
        }

        /**
         * 设置当前选择的年份
         */
        public void setSelectedYear(int selectedYear) {
            // Does not refresh the grid; callers call notifyDataSetChanged themselves.
            this.selectedYear = selectedYear;
            selectedCalendar.set(Calendar.YEAR, selectedYear);
        }

        /**
         * 获得当前选择的月份
         */
        public int getSelectedMonth() {
            return selectedMonth;
        }

        /**
         * 设置当前选择的月份
         */
        public void setSelectedMonth(int selectedMonth) {
            this.selectedMonth = selectedMonth;
            selectedCalendar.set(Calendar.MONTH, selectedMonth);
        }

        public Calendar getSelectedStartDate() {
            Calendar calendar = Calendar.getInstance();
            // Clearing first leaves the result at midnight on day 1 of the selected month.
            calendar.clear();
            calendar.set(Calendar.YEAR, selectedYear);
            calendar.set(Calendar.MONTH, selectedMonth);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            return calendar;
        }

        public OnItemClickListener getOnItemClickListener() {
            return onItemClickListener;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    /**
     * Callback for the done button; the picker passes the button view.
     */
    public interface OnDoneClickListener {
        void Click(View v);
    }

    private interface OnItemClickListener {
        void onClick(View v);
    }
}

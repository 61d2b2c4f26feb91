/*
 * Lets the user pick the start month and month count of the current photo book's calendar, choose
 * which holidays it shows, and return the choice to the caller. Setup waits for the slide-up enter
 * transition to end. Then initData reads the book and the start date from the intent, initView
 * wires the date picker, size spinner and buttons, and initHolidays fills the expandable list. A
 * change of date or size calls requestData, which fetches holidays for the new range and refreshes
 * the list. Done writes the SKU and holidays into the book and returns RESULT_OK with the start
 * date and whether the size changed.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.transition.Slide;
import android.transition.Transition;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;

import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil;
import com.alnoro.wrenda.commonlibrary.view.TransitionAnimation;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.databinding.ActivityCalMyCalendarBinding;
import com.zalrolix.calendar.databinding.CalItemHolidayBinding;
import com.zalrolix.calendar.databinding.CalItemHolidayTitleBinding;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.calendar.mode.CalendarHolidayData;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.utils.LoadingHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class CALMyCalendarActivity extends CALActivity {
  /**
   * Extra keys shared by the launch intent in start and the result intent built on Done.
   */
  public static final String START_DATE = "startDate";
  public static final String CALENDAR_SIZE_CHANGED = "calendarSizeChanged";
  private static final String TAG = "CALMyCalendarActivity";
  private ActivityCalMyCalendarBinding binding;
  private int currentMonthCount = 0;                // current month count
  /**
   * The size the user picked; it is stored in the book only when Done is tapped.
   */
  private CALSKU currentSKU = null;
  private ExpandableHolidaysAdapter holidaysAdapter;
  /**
   * Set by updateDate before any requestData call, so requestData can read it without a null
   * check.
   */
  private CALStartDate startDate;
  /**
   * Formats the range sent to the holiday API.
   */
  private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", AppInfo.getCountry().getCurrentLanguage());
  private CALPhotoBook currentBook;

  /**
   * Working holiday data that the list edits; the book gets it only through setEnabledHolidays on
   * Done.
   */
  private CalendarHolidayData calendarHolidayData;


  /**
   * Returns without launching when the fragment has no host activity; the caller receives the
   * result under request code 1013.
   */
  public static void start(Fragment fragment, CALStartDate startDate) {
    if (fragment.getActivity() == null) {
      return;
    }

    Intent intent = new Intent(fragment.getActivity(), CALMyCalendarActivity.class);
    intent.putExtra(START_DATE, startDate);
    // A scene-transition bundle is needed so this activity's window enter and exit transitions
    // run.
    fragment.startActivityForResult(intent, 1013, ActivityOptions.makeSceneTransitionAnimation(fragment.getActivity()).toBundle());
    fragment.getActivity().overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // init transition before super.onCreate(savedInstanceState);
    initTransition();

    super.onCreate(savedInstanceState);
    binding = ActivityCalMyCalendarBinding.inflate(LayoutInflater.from(this));
    setContentView(binding.getRoot());

  }


  private void initTransition() {
    Window window = getWindow();
    // Window features must be requested before any content is added, or the window throws.
    window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);

    Transition transitionDown = TransitionAnimation.createSlideDownAnim();

    Slide transitionUp = TransitionAnimation.createSlideUpAnim();
    window.setExitTransition(transitionDown);
    window.setEnterTransition(transitionUp);
    // Data and views are set up only when the enter slide ends, so the page stays empty while it
    // animates in.
    transitionUp.addListener(new Transition.TransitionListener() {
      @Override
      public void onTransitionStart(Transition transition) {
      }

      @Override
      public void onTransitionEnd(Transition transition) {
        initData();
        initView();
        // Builds the list at once only when the book already had holidays; otherwise the last step
        // of initView fetches them.
        if (calendarHolidayData != null && calendarHolidayData.getHolidays().size() != 0) {
          initHolidays();
        }
      }

      @Override
      public void onTransitionCancel(Transition transition) {
      }

      @Override
      public void onTransitionPause(Transition transition) {
      }

      @Override
      public void onTransitionResume(Transition transition) {
      }
    });
  }

  private void initData() {
    currentBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
    startDate = getIntent().getParcelableExtra(START_DATE);
    calendarHolidayData = CalendarHolidayData.copyWith(currentBook.getEnabledHolidays());
  }

  private void initView() {
    // Falls back to today when the intent has no start date. Either way it sets startDate, so
    // later requestData calls have a value.
    updateDate(startDate != null ? startDate.toCalendar() : Calendar.getInstance());
    binding.startDate.setOnClickListener(v -> {
      MonthSizeStartDatePicker datePicker = new MonthSizeStartDatePicker(this);
      Calendar calendar = Calendar.getInstance();
      // Seeds the picker with the Calendar that updateDate stored as the row's tag, or today if
      // the tag is not a Calendar.
      datePicker.setSelectedStartDate(binding.startDate.getTitleTag() instanceof Calendar ? (Calendar) binding.startDate.getTitleTag() : calendar);
      AlertDialog dialog = new AlertDialog.Builder(this).setView(datePicker).setOnDismissListener(dialog1 -> {
        Calendar tmp = datePicker.getSelectedStartDate();
        CALStartDate newStartDate = CALStartDate.fromCalendar(tmp);
        // Picking the same month as before dismisses with no refetch.
        if (startDate != null && this.startDate.equals(newStartDate)) {
          return;
        }
        updateDate(tmp);
        requestData();
      }).create();
      dialog.show();
      // The picker's Done only dismisses. The dismiss listener applies the choice, so closing the
      // dialog any other way applies it as well.
      datePicker.setOnDoneClickListener(v2 -> {
        dialog.dismiss();
      });
    });

    binding.tvCancel.setOnClickListener(v -> {
      onBackPressed();
    });

    binding.tvDone.setOnClickListener(view -> {
      AmplitudeEventHelper.sendAmplitudeEvent("Calendars.DesignCalendar.OptionsPage.Done.Click");
      // Computed before the new SKU is set on the book, so it compares the book's size with the
      // selection. For example, book 12 and chosen 18 give -6, so CALENDAR_SIZE_CHANGED is true.
      int monthChange = currentBook.getCalendarSize() - this.currentMonthCount;
      currentBook.setCalendarSku(currentSKU);
      currentBook.setEnabledHolidays(calendarHolidayData);
      Intent intent = new Intent();
      intent.putExtra(START_DATE, startDate);
      intent.putExtra(CALENDAR_SIZE_CHANGED, monthChange != 0);
      setResult(RESULT_OK, intent);
      finish();
    });

    // Snapshot of the book's size; Done writes currentSKU back even when the user kept it.
    currentSKU = currentBook.getCalendarSku();
    this.currentMonthCount = currentBook.getCalendarSize();

    List<CALSKU> skus = CALDeveloperPreferences.getSkus();
    // With no SKU list in the Gifts app, the main launcher is started and setup of this page
    // stops. Other apps go on with no sizes to choose from.
    if (skus == null) {
      if (AppInfo.getAppName() == APP_NAME.Gifts) {
        AppUtil.launchMainLauncherActivity(AppInfo.getApplication());
        return;
      }
    }
    List<String> monthSizeStrings = new ArrayList<>();
    int defaultSelect = 0;
    // Builds labels such as "12 <months>: <free>" for a zero price, or a localized price
    // otherwise. defaultSelect ends on the last SKU whose month count matches the book, or stays 0
    // if none does.
    for (int i = 0; skus != null && i < skus.size(); i++) {
      monthSizeStrings.add(skus.get(i).getCalendarMonthCount() + " " + getString(R.string.TXT_MONTHS) + ": " + (skus.get(i).getPrice() == 0 ? getString(R.string.TXT_FREE) : CALFPLocalize.getRegionPrice(skus.get(i).getPrice(), true)));
      if (this.currentMonthCount == skus.get(i).getCalendarMonthCount()) {
        defaultSelect = i;
      }
    }

    // No SKU or a single one leaves nothing to choose, so the selector row is hidden.
    if (skus == null || skus.size() == 1) {
      binding.llMonthSelect.setVisibility(View.GONE);
    }
    binding.monthSize.setAdapter(new ArrayAdapter(this, R.layout.cal_simple_spinner_dropdown_item, monthSizeStrings.toArray()));
    binding.monthSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // An unchanged month count returns early, so re-selecting the book's own size does not
        // refetch. A different size updates both fields and fetches holidays for the new range.
        if (CALMyCalendarActivity.this.currentMonthCount == skus.get(position).getCalendarMonthCount()) {
          return;
        }
        CALMyCalendarActivity.this.currentSKU = skus.get(position);
        CALMyCalendarActivity.this.currentMonthCount = currentSKU.getCalendarMonthCount();
        requestData();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    // Points the spinner at the book's size, which the listener treats as no change.
    binding.monthSize.setSelection(defaultSelect, true);


    // Fetches only when the book has no holidays; otherwise the transition callback already showed
    // them.
    if (calendarHolidayData == null || calendarHolidayData.getHolidays().size() == 0) {
      requestData();
    }
  }

  private void initHolidays() {
    // The adapter is created once; later fetches only swap its data, so the listeners stay
    // attached.
    if (holidaysAdapter == null) {
      holidaysAdapter = new ExpandableHolidaysAdapter(calendarHolidayData);
      holidaysAdapter.setOnGroupExpandedChangeListener((groupPosition, isExpanded) -> {
        // Expanding a group collapses every other one, keeping one group open at a time.
        if (isExpanded) {
          binding.expandList.expandGroup(groupPosition, true);
          collapseOtherGroup(groupPosition, holidaysAdapter);
        } else {
          binding.expandList.collapseGroup(groupPosition);
        }
      });

      holidaysAdapter.setOnGroupCheckChangeListener((groupPosition, isChecked) -> {
        // Writes the switch into the data. Unchecking also collapses the group, since unselected
        // groups cannot be expanded by a tap. The refresh redraws switches and arrows.
        calendarHolidayData.setTitleChecked((CalendarHolidayData.HolidaysTitle) holidaysAdapter.getGroup(groupPosition), isChecked);
        if (!isChecked) {
          binding.expandList.collapseGroup(groupPosition);
        }
        holidaysAdapter.notifyDataSetChanged();
      });

      binding.expandList.setAdapter(holidaysAdapter);
    } else {
      holidaysAdapter.setData(calendarHolidayData);
    }
  }

  /**
   * Collapses each expanded group except position; for example, with groups 1 and 3 open and
   * position 3, only group 1 is collapsed.
   */
  private void collapseOtherGroup(int position, ExpandableHolidaysAdapter adapter) {
    int groupCount = adapter.getGroupCount();
    for (int i = 0; i < groupCount; i++) {
      if (i == position) {
        continue;
      }
      if (binding.expandList.isGroupExpanded(i)) {
        binding.expandList.collapseGroup(i);
      }
    }
  }

  private void requestData() {
    // The range runs from the start date to start plus the month count minus one day. For example,
    // the 1st of a month with 12 months ends on the last day of the twelfth month, and
    // Calendar.add rolls the year over. A count of 0 ends on the day before the start.
    Calendar calendar = this.startDate.toCalendar();
    String fromDate = simpleDateFormat.format(calendar.getTime());
    calendar.add(Calendar.MONTH, this.currentMonthCount);
    calendar.add(Calendar.DAY_OF_MONTH, -1);
    String toDate = simpleDateFormat.format(calendar.getTime());
    // The loading dialog is closed in both callbacks unless the activity is finishing or
    // destroyed.
    LoadingHandler.showLoadingDialog("", "", true, this);
    Log.e(TAG, "requestData: start_date:" + fromDate + ",end_date:" + toDate);
    CALPhotoBookAPI.getsInstance().getMyCalendarHoliday(fromDate, toDate, new CALPhotoBookAPI.APICallBack() {
      @Override
      public void onSuccess(JSONObject jsonResult) {
        // The reply can arrive after the user has left, so it is ignored rather than touching a
        // finishing activity's views.
        if (CALMyCalendarActivity.this.isFinishing() || CALMyCalendarActivity.this.isDestroyed()) {
          return;
        }
        try {
          // A false result leaves the current data and list unchanged.
          if (jsonResult.optBoolean("result")) {
            JSONObject holidays = jsonResult.optJSONObject("holidays");
            if (holidays != null) {
              // Holidays for the new range are combined with the current data through mergeFrom,
              // then shown.
              calendarHolidayData = CalendarHolidayData.fromJson(holidays, true).mergeFrom(calendarHolidayData);
            } else {
              // A reply with no holidays object replaces the data with EMPTY, and the list is
              // refreshed to match.
              calendarHolidayData = CalendarHolidayData.EMPTY;
            }
            initHolidays();
          }
        } catch (Exception e) {
          // Parse errors are only logged; the dialog is still closed below.
          e.printStackTrace();
        }
        LoadingHandler.dismissProgress(CALMyCalendarActivity.this);
      }

      @Override
      public void onFailed(JSONObject error) {
        if (CALMyCalendarActivity.this.isFinishing() || CALMyCalendarActivity.this.isDestroyed()) {
          return;
        }
        LoadingHandler.dismissProgress(CALMyCalendarActivity.this);
      }
    });

  }

  private void updateDate(Calendar calendar) {
    // One startDate value feeds the date row, requestData and the Done result.
    startDate = CALStartDate.fromCalendar(calendar);
    String dateWithMonth = new SimpleDateFormat("MMMM yyyy", AppInfo.getCountry().getCurrentLanguage()).format(calendar.getTime());
    SpannableString spannableString = new SpannableString(dateWithMonth);
    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
    int index = dateWithMonth.indexOf(":");
    if (index > 0) {
      spannableString.setSpan(foregroundColorSpan, 0, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(styleSpan, 0, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    // Keeps the Calendar as the row's tag so the picker can read it back.
    binding.startDate.updateContent(calendar, spannableString);
  }


  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Closes with no animation, matching the no-animation launch in start.
    overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
  }

  /**
   * Groups are the data's holiday titles, and each group's children are the holidays listed under
   * that title in getHolidays(). Taps write selection straight into those title and holiday
   * objects.
   */
  public static class ExpandableHolidaysAdapter extends BaseExpandableListAdapter {
    private CalendarHolidayData mData;
    private final ColorStateList colorGray = ColorStateList.valueOf(Color.LTGRAY);
    private List<CalendarHolidayData.HolidaysTitle> mGroups;
    private OnGroupExpandedChangeListener mOnGroupExpandedChangeListener;
    private OnGroupCheckChangeListener mOnGroupCheckChangeListener;

    public ExpandableHolidaysAdapter(CalendarHolidayData data) {
      mData = data;
      mGroups = mData.getHolidayTitles();
    }

    public void setData(CalendarHolidayData data) {
      mData = data;
      mGroups = mData.getHolidayTitles();
      notifyDataSetChanged();
    }

    public void setOnGroupExpandedChangeListener(OnGroupExpandedChangeListener listener) {
      mOnGroupExpandedChangeListener = listener;
    }

    public void setOnGroupCheckChangeListener(com.zalrolix.calendar.workflow.pages.calendarsize.CALMyCalendarActivity.OnGroupCheckChangeListener listener) {
      mOnGroupCheckChangeListener = listener;
    }

    @Override
    public int getGroupCount() {
      return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      // Requires every title in mGroups to be a key in getHolidays(); otherwise get returns null
      // and size() throws.
      return mData.getHolidays().get(mGroups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
      return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
      return mData.getHolidays().get(mGroups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
      // Ids come from hashCode; hasStableIds returns false, so the list does not rely on them.
      return getGroup(groupPosition).hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      return getChild(groupPosition, childPosition).hashCode();
    }

    @Override
    public boolean hasStableIds() {
      return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
      CalItemHolidayTitleBinding binding;
      // Recycled rows keep their binding in the tag, so the layout is inflated only once per row
      // view.
      if (convertView == null) {
        binding = CalItemHolidayTitleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        convertView = binding.getRoot();
        convertView.setTag(binding);
      } else {
        binding = (CalItemHolidayTitleBinding) convertView.getTag();
      }
      CalendarHolidayData.HolidaysTitle title = (CalendarHolidayData.HolidaysTitle) getGroup(groupPosition);
      binding.tvTitle.setText(title.getHolidayTitle());
      binding.swHoliday.setChecked(title.isSelected());
      binding.ivArrowRight.setImageResource(isExpanded ? R.drawable.cal_ic_holiday_arrow_down : R.drawable.cal_ic_holiday_arrow_right);
      // The arrow is hidden for unselected, collapsed groups, which a tap cannot expand anyway.
      binding.ivArrowRight.setVisibility(isExpanded || title.isSelected() ? View.VISIBLE : View.INVISIBLE);

      binding.swHoliday.setOnCheckedChangeListener((buttonView, isChecked) -> {
        // A recycled row still has its old listener when setChecked runs above. Without this
        // guard, that non-touch change would overwrite the previous title's selection.
        if (!buttonView.isPressed()) {
          return;
        }
        title.setSelected(binding.swHoliday.isChecked());
        if (mOnGroupCheckChangeListener != null) {
          mOnGroupCheckChangeListener.onGroupCheckChanged(groupPosition, binding.swHoliday.isChecked());
        }
      });

      binding.getRoot().setOnClickListener(view -> {
        if (mOnGroupExpandedChangeListener != null) {
          // Only selected groups respond to a tap, which asks for the opposite of the row's
          // current expanded state.
          if (!title.isSelected()) {
            return;
          }
          mOnGroupExpandedChangeListener.onGroupExpandedChanged(groupPosition, !isExpanded);
        }
      });

      return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      CalItemHolidayBinding binding;
      if (convertView == null) {
        binding = CalItemHolidayBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        convertView = binding.getRoot();
        convertView.setTag(binding);
      } else {
        binding = (CalItemHolidayBinding) convertView.getTag();
      }
      CalendarHolidayData.Holidays child = (CalendarHolidayData.Holidays) getChild(groupPosition, childPosition);
      binding.tvContent.setText(child.getName());
      binding.tvTitle.setText(child.getShortDate());
      binding.ivCheck.setSelected(child.isSelected());
      // A tap toggles the holiday's own flag and icon directly, with no adapter refresh.
      binding.getRoot().setOnClickListener(view -> {
        child.setSelected(!child.isSelected());
        binding.ivCheck.setSelected(child.isSelected());
      });
      return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      return false;
    }
  }

  /**
   * Fired when a selected group's row is tapped, with the requested expanded state.
   */
  public interface OnGroupExpandedChangeListener {
    void onGroupExpandedChanged(int groupPosition, boolean isExpanded);
  }

  /**
   * Fired only when the user touches a group switch.
   */
  public interface OnGroupCheckChangeListener {
    void onGroupCheckChanged(int groupPosition, boolean checked);
  }

}

/*
 * Holds holiday groups read from a JSON object, mapping each group title to its list of dated
 * holidays, and carries their selection flags through parsing, copying, merging and output.
 * fromJson builds a title and its holidays from each top-level key. mergeFrom then carries
 * selection flags over from an older instance, matching titles by title string and holidays by
 * date plus name. getHolidayTitles orders titles by sort index, and the first of them is the
 * default title that mergeFrom treats differently. generateSelectedJson writes only selected
 * holidays as "date|name" strings, while toJson writes every field, including the "dates" key that
 * fromJson also reads.
 */
package com.zalrolix.calendar.mode;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarHolidayData {
    /**
     * Position of the default title in sort-index order, so 0 picks the title with the lowest
     * sortIndex.
     */
    public static final int DEFAULT_HOLIDAYS_INDEX = 0;
    /**
     * Shared instance returned for null input; its map is Collections.emptyMap, which rejects
     * puts.
     */
    public static final CalendarHolidayData EMPTY = new CalendarHolidayData(Collections.<HolidaysTitle, List<Holidays>>emptyMap());

    /**
     * Keys compare by title string only, so two titles with the same string share one entry; the
     * constructor keeps the caller's map by reference.
     */
    private Map<HolidaysTitle, List<Holidays>> holidays;

    public CalendarHolidayData(Map<HolidaysTitle, List<Holidays>> holidays) {
        this.holidays = holidays;
    }

    /**
     * Each top-level key names one group, and its value must be an object holding the group fields
     * and a "dates" array. A JSONException, for example a key whose value is not an object, stops
     * the loop, and the groups read so far are returned. When isForCalendarStyleOptions is true,
     * the title's selected flag is read from "enabled", and holidays marked default are selected.
     */
    public static CalendarHolidayData fromJson(JSONObject jsonObject, boolean isForCalendarStyleOptions) {
        Map<HolidaysTitle, List<Holidays>> holidays = new HashMap<>();
        if (jsonObject == null) {
            return EMPTY;
        }
        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject holidaysObject =  jsonObject.getJSONObject(key);
                HolidaysTitle holidaysTitle = HolidaysTitle.fromJson(holidaysObject, key, isForCalendarStyleOptions);
                List<Holidays> holidaysList = Holidays.fromJson(holidaysObject, holidaysTitle, holidaysTitle.enabled, isForCalendarStyleOptions);
                holidays.put(holidaysTitle, holidaysList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new CalendarHolidayData(holidays);
    }

    /**
     * Deep copy with a new map, new lists and new title and holiday objects, so changing selection
     * on the copy leaves src untouched; null in gives null out.
     */
    public static CalendarHolidayData copyWith(CalendarHolidayData src) {
        if (src == null) {
            return null;
        }
        Map<HolidaysTitle, List<Holidays>> holidays = new HashMap<>();
        for (Entry<HolidaysTitle, List<Holidays>> entry : src.holidays.entrySet()) {
            List<Holidays> list = new ArrayList<>();
            for (Holidays item : entry.getValue()) {
                list.add(Holidays.copyWith(item));
            }
            holidays.put(HolidaysTitle.copyWith(entry.getKey()), list);
        }
        return new CalendarHolidayData(holidays);
    }

    /**
     * Changes this instance in place and returns it, taking selection from src for entries that
     * exist in both. It first records src's flags keyed by title string and by date plus name. A
     * title found in src takes its old flag, and a title absent from src keeps the flag it was
     * parsed with. Holidays under the default title take their old flag when src has them and
     * otherwise keep their own. Holidays under every other title are set to their title's flag,
     * whatever src held.
     */
    public CalendarHolidayData mergeFrom(CalendarHolidayData src) {
        if (src == null) {
            return this;
        }

        Map<HolidaysTitle, Boolean> oldTitleSelected = new HashMap<>();
        Map<Holidays, Boolean> oldHolidaySelected = new HashMap<>();
        for (HolidaysTitle title : src.getHolidays().keySet()) {
            oldTitleSelected.put(title, title.selected);
            List<Holidays> holidaysList = src.getHolidays().get(title);
            if (holidaysList != null) {
                for (Holidays holiday : holidaysList) {
                    oldHolidaySelected.put(holiday, holiday.selected);
                }
            }
        }

        // Taken from this instance's own titles, not from src, and computed once before the loop.
        HolidaysTitle defaultTitle = getDefaultHolidaysTitle();
        Set<HolidaysTitle> titles = holidays.keySet();
        for (HolidaysTitle title : titles) {
            if (oldTitleSelected.containsKey(title)) {
                title.setSelected(oldTitleSelected.get(title));
            }
            List<Holidays> holidaysList = holidays.get(title);
            if (holidaysList != null) {
                for (Holidays holiday : holidaysList) {
                    // Holidays of the default title keep their previous selection; the others follow their title
                    boolean reserve = defaultTitle != null && defaultTitle.equals(title);
                    // Example: if src had holiday X unselected and the fresh parse selected it, X
                    // ends unselected under the default title, but under another title whose flag
                    // is true it ends selected.
                    if (oldHolidaySelected.containsKey(holiday) && reserve) {
                        holiday.setSelected(oldHolidaySelected.get(holiday));
                    } else if (!reserve) {
                        holiday.setSelected(title.selected);
                    }
                }
            }
        }
        return this;
    }

    public Map<HolidaysTitle, List<Holidays>> getHolidays() {
        return holidays;
    }

    /**
     * Builds a new list on each call, sorted ascending by sortIndex; Collections.sort is stable,
     * so titles with equal sortIndex keep the map's iteration order.
     */
    public List<HolidaysTitle> getHolidayTitles() {
        List<HolidaysTitle> holidayTitles = new ArrayList<>(holidays.keySet());
        Collections.sort(holidayTitles);
        return holidayTitles;
    }

    /**
     * Gives the title with the lowest sortIndex, or null when there are no titles; all titles are
     * sorted again on each call.
     */
    public HolidaysTitle getDefaultHolidaysTitle() {
        List<HolidaysTitle> holidayTitles = getHolidayTitles();
        if (holidayTitles.size() > 0) {
            return holidayTitles.get(DEFAULT_HOLIDAYS_INDEX);
        }
        return null;
    }

    /**
     * Sets every holiday in the title's list to isChecked and leaves the title's own selected flag
     * unchanged. The title must be a key in the map (matched by title string), because the
     * looked-up list is used directly.
     */
    public void setTitleChecked(HolidaysTitle holidaysTitle, boolean isChecked) {
        List<Holidays> list = holidays.get(holidaysTitle);
        for (Holidays holidays : list) {
            holidays.setSelected(isChecked);
        }
    }

    public void setHolidays(Map<HolidaysTitle, List<Holidays>> holidays) {
        this.holidays = holidays;
    }

    /**
     * Maps each title string to an array of "date|name" strings for its selected holidays, in list
     * order. Titles with an empty list or with no selected holiday are left out, so no selection
     * gives an empty object. Example: for a title "Public" whose holidays A and B have only B
     * selected, the output is {"Public":["<date of B>|B"]}.
     */
    public JSONObject generateSelectedJson() {
        JSONObject selectedHolidaysObject = new JSONObject();
        for (Entry<HolidaysTitle, List<Holidays>> entry : holidays.entrySet()) {
            if (entry.getValue().size() > 0) {
                JSONArray selectedArray = new JSONArray();
                for (Holidays holidays : entry.getValue()) {
                    if (holidays.selected) {
                        selectedArray.put(holidays.date + "|" + holidays.name);
                    }
                }
                if (selectedArray.length() > 0) {
                    try {
                        selectedHolidaysObject.put(entry.getKey().holidayTitle, selectedArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return selectedHolidaysObject;
    }

    /**
     * Each title string maps to the title's fields plus a "dates" array holding the full JSON of
     * every holiday, selected or not.
     */
    public JSONObject toJson() {
        JSONObject holidaysObject = new JSONObject();
        try {
            for (Entry<HolidaysTitle, List<Holidays>> entry : holidays.entrySet()) {
                JSONArray array = new JSONArray();
                for (Holidays holidays : entry.getValue()) {
                    array.put(holidays.toJson());
                }
                JSONObject object = entry.getKey().toJson();
                object.put("dates", array);
                holidaysObject.put(entry.getKey().holidayTitle, object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return holidaysObject;
    }

    /**
     * One dated holiday in a group; it copies the group's title string, sortIndex and enabled flag
     * so each entry can be read on its own.
     */
    public static class Holidays implements Comparable<Holidays> {
        /**
         * Static formatters shared by every instance and built once at class load with the value
         * of AppInfo.getCountry().getCurrentLanguage(): sdf parses the stored yyyy-MM-dd date, and
         * shortSdf renders it as month abbreviation and day.
         */
        private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", AppInfo.getCountry().getCurrentLanguage());
        private static final SimpleDateFormat shortSdf = new SimpleDateFormat("MMM dd", AppInfo.getCountry().getCurrentLanguage());

        private String holidayTitle;
        private int sortIndex;
        private boolean enabled;
        private String date;
        private String shortDate;
        private String name;
        private boolean selected;
        private boolean isDefault;

        public Holidays(String holidayTitle, int sortIndex, boolean enabled, String date, String shortDate, String name, boolean selected, boolean isDefault) {
            this.holidayTitle = holidayTitle;
            this.sortIndex = sortIndex;
            this.enabled = enabled;
            this.date = date;
            this.shortDate = shortDate;
            this.name = name;
            this.selected = selected;
            this.isDefault = isDefault;
        }

        /**
         * Reads the "dates" array. Any failure, such as a missing array, a non-object element or a
         * date not in yyyy-MM-dd form, ends parsing and returns the holidays added so far, without
         * the failing one.
         */
        public static List<Holidays> fromJson(JSONObject jsonObject, HolidaysTitle holidaysTitle, boolean titleSelected, boolean isForCalendarStyleOptions) {
            List<Holidays> list = new ArrayList<>();
            Holidays holidays;
            try {
                JSONArray array = jsonObject.getJSONArray("dates");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject holidayJson = array.optJSONObject(i);
                    holidays = new Holidays(holidaysTitle.holidayTitle, holidaysTitle.sortIndex, holidaysTitle.enabled,
                            holidayJson.optString("date"),
                            holidayJson.optString("short_date"),
                            holidayJson.optString("name"),
                            holidayJson.optBoolean("selected"),
                            holidayJson.optInt("is_default") == 1
                    );
                    // When the date parses, the short_date read from JSON is replaced by one
                    // formatted from it; an unparseable date throws here, which drops this entry
                    // and all later ones.
                    Date date = sdf.parse(holidays.getDate());
                    if (date != null) {
                        holidays.setShortDate(shortSdf.format(date));
                    }
                    // For style options, entries whose is_default is 1 are forced to selected; the
                    // others keep their JSON "selected" value.
                    if (isForCalendarStyleOptions) {
                        if (holidays.isDefault) {
                            holidays.setSelected(true);
                        }
                    }
                    list.add(holidays);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        /**
         * Field-by-field copy; the copy equals src, because equality uses only date and name.
         */
        public static Holidays copyWith(Holidays src) {
            return new Holidays(src.holidayTitle, src.sortIndex, src.enabled, src.date, src.shortDate, src.name, src.selected, src.isDefault);
        }

        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("holidayTitle", holidayTitle);
                object.put("sortIndex", sortIndex);
                object.put("enabled", enabled);
                object.put("date", date);
                object.put("short_date", shortDate);
                object.put("name", name);
                object.put("selected", selected);
                // is_default is written as the string "1" or "0", while enabled and selected are
                // written as booleans.
                object.put("is_default", isDefault ? "1" : "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        public String getHolidayTitle() {
            return holidayTitle;
        }

        public void setHolidayTitle(String holidayTitle) {
            this.holidayTitle = holidayTitle;
        }

        public int getSortIndex() {
            return sortIndex;
        }

        public void setSortIndex(int sortIndex) {
            this.sortIndex = sortIndex;
        }

        public boolean isEnable() {
            return enabled;
        }

        public void setEnable(boolean enabled) {
            this.enabled = enabled;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getShortDate() {
            return shortDate;
        }

        public void setShortDate(String shortDate) {
            this.shortDate = shortDate;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean aDefault) {
            isDefault = aDefault;
        }

        @Override
        public int hashCode() {
            // Hashes the same date-plus-name string that equals compares, which keeps the HashMap
            // lookups in mergeFrom consistent.
            return (this.date + this.name).hashCode();
        }

        @Override
        public int compareTo(Holidays holidays) {
            try {
                int result = sdf.parse(date).compareTo(sdf.parse(holidays.date));
                if (result == 0) {
                    result = sortIndex - holidays.sortIndex;
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            // Two holidays match when their date and name joined together give the same string.
            // mergeFrom depends on this to find a newly parsed
            // holiday in a map built from other instances.
            return obj instanceof Holidays
                    && (this.date + this.name).equals(((Holidays) obj).date + ((Holidays) obj).name);
        }
    }

    /**
     * One holiday group: the key string from the JSON input, its sort position, and enabled and
     * selected flags.
     */
    public static class HolidaysTitle implements Comparable<HolidaysTitle> {
        private String holidayTitle;
        private int sortIndex;
        private boolean enabled;
        private boolean selected;

        public HolidaysTitle(String holidayTitle, int sortIndex, boolean enabled, boolean selected) {
            this.holidayTitle = holidayTitle;
            this.sortIndex = sortIndex;
            this.enabled = enabled;
            this.selected = selected;
        }

        /**
         * The opt calls default missing fields to 0 or false, so a title with no sort_index sorts
         * as 0. With isForCalendarStyleOptions, selected is copied from "enabled", which makes
         * both flags equal.
         */
        public static HolidaysTitle fromJson(JSONObject object, String holidayTitle, boolean isForCalendarStyleOptions) {
            HolidaysTitle holidaysTitle = new HolidaysTitle(holidayTitle,
                    object.optInt("sort_index"),
                    object.optBoolean("enabled"),
                    object.optBoolean(isForCalendarStyleOptions ? "enabled" : "selected")
            );
            return holidaysTitle;
        }

        public static HolidaysTitle copyWith(HolidaysTitle src) {
            return new HolidaysTitle(src.holidayTitle, src.sortIndex, src.enabled, src.selected);
        }

        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("holidayTitle", holidayTitle);
                object.put("sort_index", sortIndex);
                object.put("enabled", enabled);
                object.put("selected", selected);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        public String getHolidayTitle() {
            return holidayTitle;
        }

        public void setHolidayTitle(String holidayTitle) {
            this.holidayTitle = holidayTitle;
        }

        public int getSortIndex() {
            return sortIndex;
        }

        public void setSortIndex(int sortIndex) {
            this.sortIndex = sortIndex;
        }

        public boolean isEnable() {
            return enabled;
        }

        public void setEnable(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int hashCode() {
            // Consistent with equals, which compares only the title string.
            return holidayTitle.hashCode();
        }

        @Override
        public int compareTo(HolidaysTitle title) {
            // Ascending by sortIndex: comparing 2 with 5 gives -3, so sortIndex 2 comes first, and
            // equal sort indexes give 0 even for different titles.
            return sortIndex - title.sortIndex;
        }

        @Override
        public boolean equals(Object obj) {
            // Titles match on the title string alone. Sort index and flags play no
            // part, so mergeFrom can find a title from another CalendarHolidayData.
            return obj instanceof HolidaysTitle && holidayTitle.equals(((HolidaysTitle) obj).holidayTitle);
        }
    }
}

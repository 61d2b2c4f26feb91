/*
 * Holds a start year and a zero-based month, matching Calendar.MONTH. It converts to and from a
 * Parcel, a JSON object and a Calendar, and formats as year-month text with a one-based,
 * zero-padded month.
 */
package com.zalrolix.calendar.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CALStartDate implements Parcelable {
    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";

    private int year = 0;
    private int month = 0;

    public CALStartDate(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    /**
     * Reads year then month, the same order writeToParcel writes them; changing one order requires
     * changing the other.
     */
    protected CALStartDate(Parcel in) {
        year = in.readInt();
        month = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CALStartDate> CREATOR = new Creator<CALStartDate>() {
        @Override
        public CALStartDate createFromParcel(Parcel in) {
            return new CALStartDate(in);
        }

        @Override
        public CALStartDate[] newArray(int size) {
            return new CALStartDate[size];
        }
    };

    /**
     * Uses the same keys fromJSON reads; a put failure is only printed, and the object is returned
     * with whatever was added.
     */
    public JSONObject toJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_YEAR, year);
            object.put(KEY_MONTH, month);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        // The stored month is zero-based, so 1 is added before printing: month 8 ends in "-09" and
        // month 11 in "-12".
        int startMonth = month+1;
        if(startMonth>=10) {
            return String.format("%d-%d", year, startMonth);
        } else {
            return String.format("%d-0%d", year, startMonth);
        }
    }

    public Calendar toCalendar() {
        // Starts from the current time and sets only year, month and day 1, so the hour, minute
        // and second come from the moment of the call.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    public static CALStartDate fromCalendar(Calendar calendar) {
        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH);
        return new CALStartDate(startYear, startMonth);
    }

    public static CALStartDate fromJSON(JSONObject object) {
        if(object!=null) {
            // optInt turns a missing key into 0, which means year 0 and January; a null object
            // returns null.
            int year = object.optInt(KEY_YEAR);
            int month = object.optInt(KEY_MONTH);

            return new CALStartDate(year, month);
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if(o==null) {
            return  false;
        }
        return year == ((CALStartDate)o).year &&
               month == ((CALStartDate)o).month;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields equals compares, so equal dates hash alike.
        return 31 * year + month;
    }
}

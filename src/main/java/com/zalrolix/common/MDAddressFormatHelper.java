/*
 * Input rules for address form fields. One InputFilter drops name insertions containing '<' or
 * '>'. Another strips disallowed characters from inmate numbers. A third caps field lengths in the
 * US locale and shows a dialog when an edit is cut or refused. A static check treats a field as
 * required when its enum name appears in a locale-specific field-order string resource.
 */
package com.zalrolix.common;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.zalrolix.mydeaslib.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MDAddressFormatHelper {
    /**
     * Combined limit for first and last name when the two fields are linked, and the limit each
     * name has on its own otherwise.
     */
    public static final int MAX_LENGTH = 31;

    private static String[] ADDRESS_FIELD_NAME =
            new String[] { "FIRST_NAME", "LAST_NAME", "ADDRESS1", "NUMERO_CIVICO", "ADDRESS2", "ADDRESS3",
                           "CITY", "STATE", "ZIP", "PHONE", "KNOWUS", "COUNTRY", "INMATE_NUMBER", "ADDRESSLIST","NOTICE"};
    /**
     * Character class matching either '<' or '>'.
     */
    private static String NAME_FILTER_STRING = "[<>]";

    public static enum AddressFields {
        FIRST_NAME, LAST_NAME, ADDRESS1, NUMERO_CIVICO, ADDRESS2, ADDRESS3, CITY, COUNTY, STATE, ZIP, PHONE, KNOWUS,
        COUNTRY, ADDRESSLIST, INMATE_NUMBER,NOTICE
    }

    public static class NameInputFilter implements InputFilter {
        @Override
        public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The match runs on the whole source, not only start..end. So pasting "Ann<" inserts
            // nothing at all, while null keeps the input unchanged.
            Pattern pattern = Pattern.compile(NAME_FILTER_STRING);
            Matcher matcher = pattern.matcher(source.toString());
            if (matcher.find()) {
                return "";
            }
            else {
                return null;
            }
        }

    }

    public static class InmateInputFilter implements InputFilter {
        @Override
        public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern pattern = Pattern.compile("[^A-Za-z0-9-#]");
            // Only the inserted range is checked. Every character outside the pattern's class is
            // removed and the rest is kept, so typing "AB 12" inserts "AB12".
            Matcher matcher = pattern.matcher(source.subSequence(start, end).toString());
            if (matcher.find()) {
                return matcher.replaceAll("");
            }
            else {
                return null;
            }
        }

    }

    public static boolean addressFieldIsRequired( AddressFields field) {
        // The Austrian field-order string is used when LocationManager.isAT() is true, and the
        // general one otherwise.
        String fields_order = AppInfo.getApplication().getString(LocationManager.isAT() ? R.string.ADDRESS_ORDER_AT : R.string.ADDRESS_ORDER);

        // This is a plain substring test, so an enum name that appears inside a longer entry of
        // the order string also counts as required.
        return fields_order.contains(field.toString());

    }

    public static class LengthFilter implements InputFilter {
        /**
         * Limit for the field. For FIRST_NAME and LAST_NAME it is recomputed on every US filter
         * call.
         */
        private int mMax;
        private final Context mContext;
        private AddressFields mField = null;
        /**
         * The partner name field, whose current length is subtracted from MAX_LENGTH.
         */
        private EditText mEditText;

        public LengthFilter(int max, Context context, AddressFields field) {
            mMax = max;
            mContext = context;
            mField = field;
        }

        /**
         * FIRST_NAME and LAST_NAME given the other name's edit text share MAX_LENGTH with it;
         * without one (a gift's names) each has MAX_LENGTH alone.
         */
        public LengthFilter(int max, Context context, AddressFields field, EditText edit) {
            this(max, context, field);
            mEditText = edit;
        }

        @Override
        public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String msg_length = "";
            // Outside the US every edit is accepted unchanged, and mMax is left as it was.
            if (!LocationManager.isUS()) {
                return null; // keep original
            }
            else {
                switch (mField) {
                    case FIRST_NAME:
                        // For example, if the partner field holds 10 characters, this name may
                        // hold 31 - 10 = 21.
                        mMax = MAX_LENGTH - (mEditText == null ? 0 : mEditText.getText().length());
                        msg_length = mContext.getString(R.string.TXT_REQUIRE_FIELDS_NAME_LIMIT);
                        break;
                    case LAST_NAME:
                        mMax = MAX_LENGTH - (mEditText == null ? 0 : mEditText.getText().length());
                        msg_length = mContext.getString(R.string.TXT_REQUIRE_FIELDS_NAME_LIMIT);
                        break;
                    // Address fields keep the limit given to the constructor or setMax; this
                    // switch only picks the dialog message.
                    case ADDRESS1:
                        msg_length = mContext.getString(R.string.TXT_REQUIRE_FIELDS_ADDRESS1_LIMIT);
                        break;
                    case ADDRESS2:
                        msg_length = mContext.getString(R.string.TXT_REQUIRE_FIELDS_ADDRESS2_LIMIT);
                        break;

                    // Other fields keep mMax and show a dialog with an empty message when the
                    // limit is hit.
                    default:
                        msg_length = "";
                }
            }
            // Room left once the replaced span dstart..dend is removed. With mMax 21, dest length
            // 20 and a plain insertion, keep = 21 - 20 = 1.
            int keep = mMax - (dest.length() - (dend - dstart));
            // There is no room left, so a dialog is shown and the whole insertion is refused.
            if (keep <= 0) {
                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.DLG_TITLE_REQUIRE_FIELDS)
                        .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which) {
                            }
                        })
                        .setMessage(msg_length)
                        .create()
                        .show();
                return "";
            }
            else if (keep >= end - start) {
                // The insertion fits entirely.
                return null; // keep original
            }
            else {
                // keep turns from a count into an end index in source. Typing "abc" with start 0
                // and keep 1 returns "a".
                keep += start;
                // Steps back so that a surrogate pair is never split. If nothing would remain, the
                // insertion is refused without a dialog.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.DLG_TITLE_REQUIRE_FIELDS)
                        .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which) {
                            }
                        })
                        .setMessage(msg_length)
                        .create()
                        .show();

                // The truncated prefix is returned after the dialog is shown.
                return source.subSequence(start, keep);
            }
        }

        public int getMax() {
            return mMax;
        }

        /**
         * For name fields, a value set here is replaced on the next US filter call.
         */
        public void setMax( int max) {
            mMax = max;
        }
    }

}

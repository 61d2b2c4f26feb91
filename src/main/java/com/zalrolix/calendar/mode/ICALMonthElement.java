/*
 * Contract for an element that draws itself onto an Android Canvas and reports its kind as one of
 * three Type values.
 */
package com.zalrolix.calendar.mode;

import android.graphics.Canvas;

public interface ICALMonthElement {

    void draw(Canvas canvas);

    enum Type {
        Caption("txt_3ubfsse"),
        Photo("photo_3nvhu"),
        Line("line_38nfn");

        private String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matches the stored string ignoring case; null or an unknown string gives null rather
         * than an exception.
         */
        public static Type fromString(String type) {
            if (type != null) {
                for (Type t : Type.values()) {
                    if (type.equalsIgnoreCase(t.value)) {
                        return t;
                    }
                }
            }
            return null;
        }
    }

    Type getType();
}

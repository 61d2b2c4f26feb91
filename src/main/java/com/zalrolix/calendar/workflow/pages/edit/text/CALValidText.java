/*
 * Holds a caption's validity flag, its valid prefix and its invalid remainder; clear resets all
 * three.
 */
package com.zalrolix.calendar.workflow.pages.edit.text;

public class CALValidText {
    public boolean isValid = false;
    public String str_valid;

    public String str_invalid;

    public CALValidText(){
        clear();
    }

    public void clear() {
        isValid = false;
        str_invalid = "";
        str_valid = "";
    }
}

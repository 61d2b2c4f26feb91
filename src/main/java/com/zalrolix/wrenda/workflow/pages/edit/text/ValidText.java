/*
 * Mutable result of a text check: a valid flag, the accepted part and the rejected tail.
 */
package com.zalrolix.wrenda.workflow.pages.edit.text;

public class ValidText {
    public boolean isValid = false;
    public String str_valid;
    public String str_invalid;

    public ValidText() {
        clear();
    }

    public void clear() {
        isValid = false;
        str_valid = "";
        str_invalid = "";
    }
}

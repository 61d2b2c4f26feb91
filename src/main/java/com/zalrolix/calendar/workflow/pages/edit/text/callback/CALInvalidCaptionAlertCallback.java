/*
 * Two choices for the invalid-caption alert: go back and edit, or proceed anyway.
 */
package com.zalrolix.calendar.workflow.pages.edit.text.callback;

public interface CALInvalidCaptionAlertCallback {
    void onEdit();
    void onProceed();
}

/*
 * Callbacks for the dialog about changing a default title: onReview for reviewing, and onContinue,
 * which reports a boolean result.
 */
package com.zalrolix.calendar.workflow.pages.edit.text.callback;

public interface CALChangeDefaultTitleCallback {
    public void onReview();

    public boolean onContinue();
}

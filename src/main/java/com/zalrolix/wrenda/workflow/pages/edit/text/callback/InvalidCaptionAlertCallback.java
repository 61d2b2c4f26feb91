/*
 * Two-choice callback with no arguments and no results: proceed or edit.
 */
package com.zalrolix.wrenda.workflow.pages.edit.text.callback;

public interface InvalidCaptionAlertCallback {
    void onProceed();

    void onEdit();
}

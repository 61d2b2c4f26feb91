/*
 * Two-method callback: a continue hook that returns a boolean and a review hook with no result.
 */
package com.zalrolix.wrenda.workflow.pages.edit.text.callback;

public interface ChangeDefaultTitleCallback {
    boolean onContinue();

    void onReview();
}

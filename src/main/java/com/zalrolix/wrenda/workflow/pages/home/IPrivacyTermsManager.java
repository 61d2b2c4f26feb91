/*
 * Navigates to the privacy page for a given activity id.
 */
package com.zalrolix.wrenda.workflow.pages.home;

public interface IPrivacyTermsManager {
    public void NavigateToPrivacy(int activityID);
}

/*
 * Asks the Play in-app review API for a review flow and, if that request succeeds, launches the
 * flow over the given activity. A failed request is dropped without any message.
 */
package com.alnoro.wrenda.commonlibrary.googleplay;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;

public class AppReviewHelper {
    private static ReviewManager manager;

    /**
     * Lazily creates one ReviewManager from the application context and reuses it on every later
     * call.
     */
    private static ReviewManager getManager() {
        if (manager == null) {
            manager = ReviewManagerFactory.create(AppInfo.getApplication());
        }
        return manager;
    }

    public static void checkoutAppReview(Activity activity) {
        Task<ReviewInfo> request = getManager().requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                startAppReview(reviewInfo, activity);
            }
        });
    }

    private static void startAppReview(ReviewInfo reviewInfo, Activity activity) {
        // The completion listener is empty, so nothing acts on the outcome of the review flow.
        getManager().launchReviewFlow(activity, reviewInfo).addOnCompleteListener( task -> {
        });
    }
}

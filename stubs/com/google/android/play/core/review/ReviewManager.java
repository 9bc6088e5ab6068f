/*
 * Stand-in for Play's in-app review (a store service, not rebuilt): a flow can always be requested,
 * and launching it finishes at once, as the real one does without saying whether the player rated.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(), null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new Task<>(null, reviewInfo == null ? new IllegalArgumentException("no ReviewInfo") : null);
    }
}

/*
 * Provides in-app review through the Play Core review API. Both entry points first request a
 * ReviewInfo asynchronously. getEvaluateRequestStatus reports straight from that request, while
 * launchEvaluateView passes the ReviewInfo to launchReviewFlow, which shows the review UI and
 * reports when it ends. Every outcome goes to XLSDK.onResult with 45 as its first argument. A
 * failed task sends an empty Bundle, and a successful one sends code 0 with a JSON string such as
 * {"data":true}.
 */
package com.mitanix.sdk.channel;

import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.mitanix.sdk.XLSDK;
import com.mitanix.tools.log.XlcwLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * google 版本
 */
public class QuateTiaGoogleInstance extends QuateTiaInstance {




    /**
     * 评价接口请求方法
     */
    @Override
    protected void getEvaluateRequestStatus() {
        XlcwLog.protectedD(TAG, "getEvaluateRequestStatus >> called");
        // A new ReviewManager is created from the activity on every call, with no caching.
        ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> managerInfoTask = reviewManager.requestReviewFlow();
        // The listener runs once the request finishes, so the result reaches onResult
        // asynchronously and not before this method returns.
        managerInfoTask.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                boolean isSuccessful = task.isSuccessful();
                XlcwLog.protectedD(TAG, "getEvaluateRequestStatus() >>  isSuccessful = " + isSuccessful);
                if (!isSuccessful) {//请求失败
                    XLSDK.getInstance().onResult(45, "评价接口请求失败", new Bundle());
                    return;
                }
                boolean isComplete = task.isComplete();
                XlcwLog.protectedD(TAG, "getEvaluateRequestStatus() >>  isComplete = " + isComplete);
                // The Bundle carries code 0 and, under "data", the JSON text holding the
                // isComplete flag, so callers parse both review paths the same way.
                Bundle bundle = new Bundle();
                bundle.putInt("code", 0);
                JSONObject jsonObject = new JSONObject();
                // If put fails, the exception is only logged and the JSON object stays empty.
                try {
                    jsonObject.put("data", isComplete);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bundle.putString("data", jsonObject.toString());
                String message;
                // The message text is chosen only from isComplete; the Bundle content is the same
                // flag.
                if (isComplete) {
                    message = "该玩家已评价";
                } else {
                    message = "该玩家未评价";
                }
                XLSDK.getInstance().onResult(45, message, bundle);
            }
        });
    }

    /**
     * 评价接口调起接口
     */
    @Override
    protected void launchEvaluateView() {
        XlcwLog.protectedD(TAG, "launchEvaluateView >> called");
        ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        // Same request as the status check, but a successful ReviewInfo is passed on instead of
        // being reported.
        Task<ReviewInfo> managerInfoTask = reviewManager.requestReviewFlow();
        managerInfoTask.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                boolean isSuccessful = task.isSuccessful();
                XlcwLog.protectedD(TAG, "launchEvaluateView() >>  isSuccessful = " + isSuccessful);
                if (!isSuccessful) {//请求失败
                    XLSDK.getInstance().onResult(45, "评价接口请求失败", new Bundle());
                    return;
                }
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                // The same ReviewManager that produced this ReviewInfo is passed along with it.
                launchReviewFlow(reviewManager, reviewInfo);
            }
        });
    }

    /**
     * 调起评价界面接口
     */
    private void launchReviewFlow(ReviewManager reviewManager, ReviewInfo reviewInfo) {
        XlcwLog.protectedD(TAG, "launchReviewFlow >> called");
        // Shows the review UI over the activity; the returned task finishes when the flow ends.
        Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                boolean isSuccessful = task.isSuccessful();
                XlcwLog.protectedD(TAG, "launchReviewFlow() >> isSuccessful = " + isSuccessful);

                // A failed flow reports with the same message and empty Bundle as a failed
                // request.
                if (!isSuccessful) {//评价失败
                    XLSDK.getInstance().onResult(45, "评价接口请求失败", new Bundle());
                    return;
                }
                //评论是否完成
                boolean isComplete = task.isComplete();
                XlcwLog.protectedD(TAG, "launchReviewFlow() >> isComplete = " + isComplete);
                // The payload has the same shape as in getEvaluateRequestStatus; only the message
                // texts differ.
                Bundle bundle = new Bundle();
                bundle.putInt("code", 0);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("data", isComplete);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bundle.putString("data", jsonObject.toString());
                String message;
                if (isComplete) {
                    message = "评论成功";
                } else {
                    message = "评论失败";
                }
                XLSDK.getInstance().onResult(45, message, bundle);
            }
        });
    }


}

/*
 * Receives an HttpRequest's outcome: cancel, success with its JSON data, or failure with the
 * exception.
 */
package app.support;

import com.quatetia.sdk.network.HttpRequest;

import org.json.JSONObject;


public interface HttpCallback {
    void onCancel(HttpRequest request);

    void onSuccess(HttpRequest request, JSONObject data);

    void onFailure(HttpRequest request, Exception e);
}

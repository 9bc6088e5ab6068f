/*
 * Receives an HttpRequest's events: start, success with its JSON, or an error with the exception.
 */
package app.support;

import com.quatetia.sdk.network.HttpRequest;

import org.json.JSONObject;


public interface ResponseHandler {
    void onStart(HttpRequest request);

    void onSuccess(HttpRequest request, JSONObject json);

    void onError(HttpRequest request, Exception e);
}

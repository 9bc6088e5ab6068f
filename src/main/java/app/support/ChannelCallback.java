/*
 * Receives a sign-in channel's outcome: result data on success, a failure message, or a cancel.
 */
package app.support;

import java.util.Map;


public interface ChannelCallback {
    void onSuccess(Map<String, String> data);

    void onFail(String msg);

    void onCancel();
}

/*
 * Receives a LoginBridge's sign-in result: an info map, an error message, or a cancel.
 */
package app.support;

import java.util.Map;


public interface LoginListener {
    void success(Map<String, String> info);

    void error(String message);

    void cancel();
}

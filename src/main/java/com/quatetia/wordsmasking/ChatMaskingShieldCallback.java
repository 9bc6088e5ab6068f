/*
 * Called with a chat text once it has been shielded.
 */
package com.quatetia.wordsmasking;

public interface ChatMaskingShieldCallback {
    void OnShielded(String text);
}

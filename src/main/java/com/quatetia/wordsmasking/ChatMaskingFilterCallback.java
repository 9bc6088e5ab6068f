/*
 * Called with a chat text once it has been filtered.
 */
package com.quatetia.wordsmasking;

public interface ChatMaskingFilterCallback {
    void OnFiltered(String text);
}

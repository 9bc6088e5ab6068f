/*
 * Callbacks the game implements to hear sign-in, sign-out, binding and account deletion.
 */
package com.quatetia.sdk.interf;

public interface AccountListener {
    void didLoginSuccess(String accountId, String token);

    void didLogout();

    void didBindSuccess(String accountId, String token);

    void didAccountDeleted(String accountId);
}

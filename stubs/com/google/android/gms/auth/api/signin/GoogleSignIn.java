/*
 * Stand-in for Google Sign-In (a sign-in service, not rebuilt). The account picker's result intent
 * carries the picked account ("id", "email", "idToken") or a failure ("statusCode"); no intent means
 * the player cancelled (status 12501). A result without an id holds no account.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        if (data.hasExtra("statusCode")) return new Task<>(null, new ApiException(data.getIntExtra("statusCode", 0)));
        String id = data.getStringExtra("id");
        if (id == null) return new Task<>(null, null);
        return new Task<>(new GoogleSignInAccount(id, data.getStringExtra("email"), data.getStringExtra("idToken")), null);
    }
}

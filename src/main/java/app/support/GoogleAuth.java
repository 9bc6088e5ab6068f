package app.support;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.quatetia.sdk.util.UtilActivity;

/**
 * Google Sign-In through UtilActivity: signIn keeps the callback and opens UtilActivity, which
 * runs signInWithId and hands the sign-in screen's result to onActivityResult.
 */
public class GoogleAuth {
    public static final String KEY = UtilActivity.LoginChannel.GoogleLogin.name();
    private static final int RC_SIGN_IN = 9001;
    private static final GoogleAuth instance = new GoogleAuth();
    private Callback callback;

    public interface Callback {
        /** -1 when no account came back, else Google's status code (12501: cancelled). */
        void onFailure(int code);

        void onSuccess(String token, String email, String id);
    }

    public static GoogleAuth getInstance() {
        return instance;
    }

    public void signIn(Activity activity, Callback callback) {
        this.callback = callback;
        UtilActivity.start(activity, UtilActivity.LoginChannel.GoogleLogin);
    }

    /** Asks Google Sign-In for an id token for this client id, and the email. */
    public void signInWithId(Activity activity, String clientId) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId).requestEmail().build();
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN || callback == null) return;
        Callback current = callback;
        callback = null;
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            if (account == null) {
                current.onFailure(-1);
            } else {
                current.onSuccess(account.getIdToken(), account.getEmail(), account.getId());
            }
        } catch (ApiException e) {
            current.onFailure(e.getStatusCode());
        }
    }
}

package app.support;

import android.text.TextUtils;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.network.HttpRequest;

import org.json.JSONObject;

/**
 * The signed-in user and the saved login user, which a later start resumes by token. Logins,
 * registrations, binds and logouts are told to the game's AccountListener.
 */
public class UserManager {
    private static final String KEY_LOGIN_USER = "login_user";
    private static final UserManager instance = new UserManager();
    private SdkUser user;
    private AccountListener accountListener;

    public static UserManager getInstance() {
        return instance;
    }

    public void setAccountListener(AccountListener listener) {
        accountListener = listener;
    }

    public SdkUser getUser() {
        return user;
    }

    public void setUser(SdkUser user) {
        this.user = user;
    }

    /** The saved login user, or null when none is saved. */
    public SdkUser getLoginUser() {
        String json = PreferenceUtils.get(KEY_LOGIN_USER);
        try {
            return TextUtils.isEmpty(json) ? null : new SdkUser(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /** Saves the user of a login as the saved login user. */
    public void saveLoginUser(JSONObject json) {
        PreferenceUtils.put(KEY_LOGIN_USER, json.toString());
    }

    /** Saves the user of a bind and tells the game. */
    public void saveBoundUser(JSONObject json) {
        saveLoginUser(json);
        SdkUser bound = new SdkUser(json);
        if (accountListener != null) accountListener.didBindSuccess(bound.getAccountId(), bound.getToken());
    }

    public void onLogin(SdkUser user) {
        if (accountListener != null) accountListener.didLoginSuccess(user.getAccountId(), user.getToken());
    }

    public void onRegister(SdkUser user) {
        if (accountListener != null) accountListener.didLoginSuccess(user.getAccountId(), user.getToken());
    }

    /** Drops the saved login user, so that the next login asks the player again. */
    public void clearLoginUser() {
        PreferenceUtils.put(KEY_LOGIN_USER, "");
    }

    public void logout() {
        user = null;
        clearLoginUser();
        if (accountListener != null) accountListener.didLogout();
    }

    /** Reports a step of the player's way through the SDK to the server. */
    public void onEvent(String event) {
        new HttpRequest("event", "report/event",
                QuatetiaSDK.json("event", event, "accountId", user == null ? "" : user.getAccountId())).start();
    }
}

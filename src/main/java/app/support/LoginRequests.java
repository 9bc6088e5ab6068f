/*
 * Builds HttpRequests for the SDK server's account calls. Each request has a name, a server path
 * and a JSON body from QuatetiaSDK.json, whose arguments alternate key and value. These methods
 * only build the requests; the caller has to start them, as UserManager.onEvent does with start().
 */
package app.support;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.network.HttpRequest;

/**
 * The SDK server's account requests. Null values are left out of the body.
 */
public class LoginRequests {
    public static HttpRequest pcLogin(String email, String password) {
        // Same body as pcRegister; only the request name and path tell login from register.
        return new HttpRequest("pc-login", "user/login", QuatetiaSDK.json("email", email, "password", password));
    }

    public static HttpRequest pcRegister(String email, String password) {
        return new HttpRequest("pc-register", "user/register", QuatetiaSDK.json("email", email, "password", password));
    }

    /**
     * Binds an email and password to the account given by accountId, with that account's token.
     */
    public static HttpRequest pcBind(String accountId, String token, String email, String password) {
        return new HttpRequest("pc-bind", "user/bind-email",
                QuatetiaSDK.json("accountId", accountId, "token", token, "email", email, "password", password));
    }

    /** The forgot-password page's request: a reset mail to this email. */
    public static HttpRequest passwordReset(String email) {
        return new HttpRequest("password-reset-request", "user/password-reset", QuatetiaSDK.json("email", email));
    }

    public static HttpRequest guestLogin() {
        // No credentials are sent: the device id read from ActivityHolder's context is what
        // identifies the guest.
        return new HttpRequest("guest-login", "user/guest",
                QuatetiaSDK.json("deviceId", DeviceInfo.getDeviceId(ActivityHolder.getContext())));
    }

    public static HttpRequest tokenLogin(String accountId, String token) {
        // Signs in with an account id and token, without a password.
        return new HttpRequest("token-login", "user/token", QuatetiaSDK.json("accountId", accountId, "token", token));
    }

    public static HttpRequest thirdPartyLogin(String type, String token, String refreshToken, String thirdId,
                                              String idToken, String tokenSecret, String email) {
        // The token argument goes out under the key thirdToken; the other arguments keep their own
        // names as keys.
        return new HttpRequest("third-login", "user/third", QuatetiaSDK.json("type", type, "thirdToken", token,
                "refreshToken", refreshToken, "thirdId", thirdId, "idToken", idToken, "tokenSecret", tokenSecret, "email", email));
    }

    public static HttpRequest bindThirdParty(String accountId, String token, String thirdId, String thirdSecret,
                                             String thirdToken, String type) {
        // Unlike thirdPartyLogin, type is the last argument here, and the channel secret goes out
        // as thirdSecret.
        return new HttpRequest("third-bind", "user/bind-third", QuatetiaSDK.json("accountId", accountId, "token", token,
                "thirdId", thirdId, "thirdSecret", thirdSecret, "thirdToken", thirdToken, "type", type));
    }
}

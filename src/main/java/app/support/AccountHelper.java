package app.support;

import android.app.Activity;

public class AccountHelper {
    /** Opens the login page's account centre. */
    public static void showAccount(Activity activity) {
        ChannelHelper.getInstance().getLoginPage().showAccountCenter();
    }
}

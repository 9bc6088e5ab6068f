package app.support;

import android.app.Activity;

public class DialogLauncher {
    /** A saved login user resumes without the dialog; otherwise the login dialog opens. */
    public static void launch(Activity activity, LoginPresenter presenter) {
        if (UserManager.getInstance().getLoginUser() != null) {
            presenter.loginWithSavedAccount();
        } else {
            presenter.showLoginDialog();
        }
    }
}

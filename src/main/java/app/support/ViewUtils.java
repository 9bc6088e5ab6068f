/*
 * View helpers that look layouts, views and tip strings up by name through ResourceUtil. Also has
 * input checks that show a toast tip when the input is rejected and return whether it passed.
 */
package app.support;

import android.content.Context;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class ViewUtils {
    public static View inflate(LayoutInflater inflater, String layout) {
        // Inflated with a null root, so the root's layout params in the layout file are not
        // applied until the view is added to a parent.
        return inflater.inflate(ResourceUtil.getLayoutId(inflater.getContext(), layout), null);
    }

    public static View findView(View parent, String name) {
        return parent.findViewById(ResourceUtil.getViewId(parent.getContext(), name));
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void clearViews(ViewGroup group) {
        group.removeAllViews();
    }

    public static void addView(ViewGroup group, View view) {
        group.addView(view);
    }

    /** The account is an email address. */
    public static boolean checkAccount(Context context, String account) {
        // matches needs the whole account to be an email address, not just part of it.
        return check(context, Patterns.EMAIL_ADDRESS.matcher(account).matches(), "quatetia_account_error_tips");
    }

    /** A new password has 6 to 20 letters or digits. */
    public static boolean checkPassword(Context context, String password) {
        // The whole string must match: "abc123" passes, "abc12" (five) fails, "abc_123" fails on
        // the underscore, and 21 characters fail.
        return check(context, password.matches("[A-Za-z0-9]{6,20}"), "quatetia_passwd_error_tips");
    }

    /** A login password only needs to be there. */
    public static boolean checkLoginPassword(Context context, String password) {
        // Any non-empty string passes, even one made only of spaces.
        return check(context, !password.isEmpty(), "quatetia_passwd_empty_tips");
    }

    private static boolean check(Context context, boolean ok, String tips) {
        // The tip is found by its string resource name, so each tip name must exist in the app's
        // strings.
        if (!ok) showToast(context, context.getString(ResourceUtil.getStringId(context, tips)));
        return ok;
    }
}

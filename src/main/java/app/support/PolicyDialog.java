package app.support;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

/**
 * A policy page in a WebView dialog.
 */
public class PolicyDialog {
    private final Dialog dialog;
    private final WebView webView;

    private PolicyDialog(Activity activity) {
        webView = new WebView(activity);
        dialog = new Dialog(activity);
        dialog.setContentView(webView);
    }

    public static PolicyDialog create(Activity activity, String url) {
        PolicyDialog policyDialog = new PolicyDialog(activity);
        policyDialog.loadUrl(url);
        return policyDialog;
    }

    /** Shows the page, opening the dialog again if it was closed. */
    public void loadUrl(String url) {
        webView.loadUrl(url);
        if (!dialog.isShowing()) dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

/*
 * Builds the agreement dialog in code, without a layout resource: a vertical layout holding a
 * WebView above an Agree button.
 */
package app.support;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.webkit.WebView;

/**
 * The agreement page in a WebView dialog; agreeing closes it and goes on to the login.
 */
public class HtmlDialog {
    public static void show(Activity activity, String url, LoginViewCallback callback, boolean cancelable) {
        Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        // Height 0 with weight 1 gives the WebView all the height the button leaves, so the button
        // stays on screen.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button agree = new Button(activity);
        agree.setText("Agree");
        agree.setOnClickListener(v -> {
            // Dismissed before toLogin, so the login page opens with the agreement already closed.
            dialog.dismiss();
            callback.toLogin();
        });
        layout.addView(agree);
        dialog.setContentView(layout);
        // When not cancelable, back and outside taps do nothing, so Agree is the only way on.
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}

/*
 * When the class is initialized, its static block adds an empty module callback and an
 * AgreementAction to the PluginRegistry singleton. The action shows agreement HTML from
 * preferences in a dialog, or skips to the login view when none is stored. Its ResponseHandler
 * reports request start and finish to the KrAccountListener field, passes a returned URL to that
 * listener, and otherwise shows a toast.
 */
package com.quatetia.kr_account;

import android.text.TextUtils;
import android.widget.Toast;

import com.quatetia.sdk.network.HttpRequest;

import app.support.ActivityHolder;
import app.support.AgreementAction;
import app.support.HtmlDialog;
import app.support.KrAccountListener;
import app.support.LogUtils;
import app.support.LoginViewCallback;
import app.support.ModuleCallback;
import app.support.PluginRegistry;
import app.support.PreferenceUtils;
import app.support.ResponseHandler;
import app.support.ThreadUtils;

import org.json.JSONObject;

public class KrAccountHandler {

    static {
        PluginRegistry.getInstance().addCallback(new ModuleCallback() {
            @Override
            public void onLoad() {
            }
            @Override
            public void onUnload() {
            }
        });

        PluginRegistry.getInstance().addCallback(new AgreementAction() {

            KrAccountListener listener;

            // On both the success and error paths, onFinish is called before any URL or toast is
            // handled. A URL is forwarded only when resultCode is 200, data is an object, data.url
            // is non-empty and the listener is set. Every other reply falls through to a toast of
            // message, so {"resultCode":500,"message":"busy"} shows "busy".
            private final ResponseHandler responseHandler = new ResponseHandler() {
                @Override
                public void onStart(HttpRequest request) {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
                @Override
                public void onSuccess(HttpRequest request, JSONObject json) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                    if (json.optInt("resultCode") == 200) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            String url = data.optString("url");
                            if (listener != null && !TextUtils.isEmpty(url)) {
                                listener.onUrl(url);
                                return;
                            }
                        }
                    }
                    showToast(json.optString("message"));
                }
                @Override
                public void onError(HttpRequest request, Exception e) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                    showToast(e.getLocalizedMessage());
                }
            };

            // Posting to the UI thread lets callbacks that arrive on another thread show a toast,
            // because Android needs a looper thread to show one.
            private void showToast(String message) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityHolder.getContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void show(final LoginViewCallback callback) {
                // A missing or empty agreementHtml skips the dialog and sends the caller straight
                // to login, so the callback is still driven forward.
                String html = PreferenceUtils.getString("agreementHtml");
                if (TextUtils.isEmpty(html)) {
                    LogUtils.warn("agreementHtml is not found, move to login view");
                    callback.toLogin();
                    return;
                }

                HtmlDialog.show(ActivityHolder.getActivity(), html, callback, false);
            }
        });
    }
}

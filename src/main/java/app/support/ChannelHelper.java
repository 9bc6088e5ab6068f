/*
 * Keeps the shared login page and builds Runners that sign in through a named channel. A Runner
 * looks up the channel's LoginBridge in PluginRegistry only when run is called, not when it is
 * built, so a bridge registered after start still gets used. Each listener event from the bridge
 * is forwarded to the matching ChannelCallback method.
 */
package app.support;

import android.app.Activity;

import com.quatetia.sdk.util.UtilActivity;

import java.util.Map;

/**
 * Holds the login page and starts the sign-in channels that modules registered as LoginBridges.
 */
public class ChannelHelper {
    private static final ChannelHelper instance = new ChannelHelper();
    /**
     * Null until setLoginPage runs.
     */
    private LoginPageCallback loginPage;

    public static ChannelHelper getInstance() {
        return instance;
    }

    public void setLoginPage(LoginPageCallback loginPage) {
        this.loginPage = loginPage;
    }

    public LoginPageCallback getLoginPage() {
        return loginPage;
    }

    public Runner start(String channel) {
        return new Runner(channel);
    }

    /**
     * The enum constant's name is the registry key, so the Naver bridge must be registered under
     * that same name.
     */
    public Runner naverLogin() {
        return start(UtilActivity.LoginChannel.NaverLogin.name());
    }

    public static class Runner {
        private final String channel;

        Runner(String channel) {
            this.channel = channel;
        }

        /** Signs in through the channel's bridge; a channel with no bridge fails at once. */
        public void run(Activity activity, ChannelCallback callback) {
            LoginBridge bridge = PluginRegistry.getInstance().get(channel);
            if (bridge == null) {
                // The message is the channel plus a fixed suffix, e.g. "NaverLogin is not
                // available".
                callback.onFail(channel + " is not available");
                return;
            }
            bridge.login(activity, new LoginListener() {
                @Override
                public void success(Map<String, String> info) {
                    callback.onSuccess(info);
                }

                @Override
                public void error(String message) {
                    callback.onFail(message);
                }

                @Override
                public void cancel() {
                    callback.onCancel();
                }
            });
        }
    }
}

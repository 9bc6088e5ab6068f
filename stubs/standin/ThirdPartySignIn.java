/*
 * Stand-in for the Facebook, Twitter, LINE, Huawei and Naver sign-in SDKs (sign-in services, not
 * rebuilt here). Loaded like a module from the manifest's module list, it registers a LoginBridge
 * under each of their channel names. A sign-in answers at once with the fields the login page
 * reads, derived from the channel and this device, so a second sign-in finds the same account.
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.quatetia.sdk.util.UtilActivity.LoginChannel;

import app.support.LoginBridge;
import app.support.LoginListener;
import app.support.PluginRegistry;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ThirdPartySignIn {
    static {
        for (LoginChannel channel : new LoginChannel[]{LoginChannel.FBLogin, LoginChannel.TwitterLogin,
                LoginChannel.LineLogin, LoginChannel.HwLogin, LoginChannel.NaverLogin}) {
            PluginRegistry.getInstance().register(channel.name(), new LoginBridge() {
                @Override
                public void login(Activity activity, LoginListener listener) {
                    listener.success(signIn(activity, channel.name()));
                }

                @Override
                public void loginReal(Activity activity) {
                    // These sign-ins need no screen of UtilActivity's.
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                }
            });
        }
    }

    private static Map<String, String> signIn(Activity activity, String channel) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = channel + "/" + activity.getPackageName() + "/" + device;
        String user = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        Map<String, String> answer = new HashMap<>();
        answer.put("id", channel + "-user-" + user);
        answer.put("token", channel + "-token-" + user);
        answer.put("secret", channel + "-secret-" + user);
        answer.put("thirdTokenSecret", channel + "-secret-" + user);
        answer.put("refreshToken", channel + "-refresh-" + user);
        answer.put("idToken", channel + "-idtoken-" + user);
        return answer;
    }
}

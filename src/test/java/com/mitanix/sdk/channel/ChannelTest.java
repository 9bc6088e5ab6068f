/*
 * Tests the channel-facing QuateTiaSDK singleton under Robolectric by looking at three things:
 * result codes passed back (read through result and bundle from support.Game), stored preferences
 * and XLSDK state, and the request bodies StandInServer keeps in its reports list. Each test first
 * launches ChannelActivity with start(), then calls a channel method and waits or settles before
 * asserting, because many answers arrive later. Tests that expect a second result under the same
 * code clear results first, so the earlier entry cannot satisfy the new check. The reported helper
 * is the shared way to search the recorded traffic.
 */
package com.mitanix.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Game.*;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import com.mitanix.sdk.IAnalytics;
import com.mitanix.sdk.PayParams;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.data.InitAllConfigInfo;
import com.mitanix.tools.data.SharedPreUtils;
import com.quatetia.sdk.util.UtilActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import app.support.PreferenceUtils;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * Taken from getInstance, so each test drives the instance the SDK itself hands out rather
     * than a private copy.
     */
    private final QuateTiaSDK channel = QuateTiaSDK.getInstance();

    @Test
    public void initFetchesTheAreaOnceThenUsesTheStoredOne() throws Exception {
        ChannelActivity activity = start();
        // The first launch has no stored area, so the fetched value EU is saved and also picked as
        // the config path, giving a URL ending in /config/EU.
        assertEquals("EU", SharedPreUtils.getString(activity, "area", ""));
        assertTrue(XLSDK.getInstance().getConfigUrl().endsWith("/config/EU"));
        await(() -> "europe".equals(InitAllConfigInfo.getInstance().getRegionScope()));
        // The first launch also starts UtilActivity to ask for POST_NOTIFICATIONS, and passes the
        // permission name in the "permission" extra.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(UtilActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.getStringExtra("permission"));

        // Writing AS before the second launch shows that the stored value, not a new fetch, picks
        // the config path. Clearing results makes the wait on code 0 apply to this launch only.
        SharedPreUtils.putString(activity, "area", "AS");
        results.clear();
        ChannelActivity again = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        await(() -> result(0) != null);
        assertTrue(XLSDK.getInstance().getConfigUrl().endsWith("/config/AS"));
        // No permission activity is started on the second launch.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void initFailuresReportCodeOne() throws Exception {
        // Points the area request at port 1 on the loopback address, which the request cannot
        // reach, so init reports code 1 with its message and never code 0.
        setting("Area_Request_Url", "http://127.0.0.1:1/area");
        start();
        assertEquals("请求洲际接口失败", result(1)[1]);
        assertNull(result(0));
    }

    @Test
    public void loginSwitchAccountAndLogout() throws Exception {
        ChannelActivity activity = start();
        // Login without an activity answers at once with code 5. switchAccount(null) below does
        // the same with code 18.
        channel.login(null);
        assertNotNull(result(5));

        openLoginPage(activity);
        click("guest_login_btn");
        await(() -> result(4) != null);
        Bundle login = bundle(4);
        // A guest login has an empty nickname and a non-empty token. Its gameUid matches the
        // openid saved in the xlsdk_params preferences.
        assertEquals("", login.getString("nickName"));
        assertFalse(login.getString("gameToken").isEmpty());
        assertEquals(login.getString("gameUid"),
                activity.getSharedPreferences("xlsdk_params", Context.MODE_PRIVATE).getString("openid", null));

        channel.switchAccount(null);
        assertNotNull(result(18));
        channel.switchAccount(activity);
        settle();
        assertEquals("Account center", text("title"));

        channel.logout();
        settle();
        assertNotNull(result(8));
    }

    @Test
    public void unpaidPaymentFailsAndIsTracked() throws Exception {
        start();
        // The test treats this as the unpaid case. Result 11 carries code -1, and an addToPayment
        // event must reach both the event report path and the /data/eu path.
        channel.pay(new PayParams("com.phantasy.twzb.gem300", 499, "order-499"));
        await(() -> result(11) != null);
        assertEquals(-1, bundle(11).getInt("code"));
        await(() -> reported("/sdk/report/event", "addToPayment") && reported("/data/eu", "addToPayment"));
    }

    @Test
    public void roleReportsParseTheLevel() throws Exception {
        start();
        channel.selectGameServer("{\"serverId\":\"s1\",\"serverName\":\"One\"}");
        channel.createGameRole("{\"roleId\":\"r1\",\"roleName\":\"Hero\"}");
        channel.enterGame("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"5\"}");
        // roleLevel arrives as the string "5" and is reported as the number 5. The server choice
        // is reported with its serverName.
        await(() -> reported("/sdk/report/role", "\"event\":\"enterGame\"") && reported("\"roleLevel\":5", "\"roleId\":\"r1\"")
                && reported("selectGameServer", "\"serverName\":\"One\""));
        // A level that is not a number, here "abc", is reported as 1.
        channel.roleLevelUpgrade("{\"roleLevel\":\"abc\"}");
        await(() -> reported("roleLevelUpgrade", "\"roleLevel\":1"));
        channel.createGameRole("{\"roleId\":\"r2\",\"roleName\":\"Mage\"}");
        await(() -> reported("\"roleId\":\"r2\"", "createGameRole"));
        // A created role with no level in its JSON is reported without any roleLevel field.
        assertFalse(reported("\"roleId\":\"r2\"", "roleLevel"));

        // JSON that cannot be parsed sends no report, so the count is the same after settling.
        int before = StandInServer.reports.size();
        channel.createGameRole("{roleId");
        settle();
        assertEquals(before, StandInServer.reports.size());
    }

    @Test
    public void clicksFromTheGameUi() throws Exception {
        start();
        // With isTpp left as it is, the JSON {"productId":"p1","amount":499} comes back inside
        // result 45's nested data as the query text productId=p1&amount=499.
        channel.onClickUIToSdk(QuateTiaInstance.TYPE_NO_LOGIN_PAY, "{\"productId\":\"p1\",\"amount\":499}");
        await(() -> result(45) != null);
        JSONObject tpp = new JSONObject(bundle(45).getString("data"));
        assertTrue(tpp.getString("data").contains("productId=p1&amount=499"));

        results.clear();
        // With isTpp set to "0", the same click gives no result 45.
        PreferenceUtils.put("isTpp", "0");
        channel.onClickUIToSdk(QuateTiaInstance.TYPE_NO_LOGIN_PAY, "{\"productId\":\"p1\"}");
        settle();
        assertNull(result(45));

        // No wait is needed here: result 45 is already present with code 0 when onClickUIToSdk
        // returns. results was cleared above and result 45 was null, so this entry is new.
        channel.onClickUIToSdk(QuateTiaInstance.TYPE_SHOW_ODM_SERVICE, "");
        assertEquals(0, bundle(45).getInt("code"));

        results.clear();
        // Passing "AS" switches the area: it is stored, the config URL and region scope follow
        // ("asia"), and result 45 confirms with the nested data shown.
        channel.onClickUIToSdk(QuateTiaInstance.TYPE_TY_GET_SDKCONFIG, "AS");
        assertEquals("AS", SharedPreUtils.getString(RuntimeEnvironment.getApplication(), "area", ""));
        assertTrue(XLSDK.getInstance().getConfigUrl().endsWith("/config/AS"));
        await(() -> result(45) != null);
        assertEquals("{\"isSucess\":true}", new JSONObject(bundle(45).getString("data")).getString("data"));
        assertEquals("asia", InitAllConfigInfo.getInstance().getRegionScope());
    }

    @Test
    public void gameEventsOfTheOwnTypeAreTrackedAndFilled() throws Exception {
        start();
        // Only events of type xmt_data are tracked. They go to both paths, keep role_id and get
        // vip filled in as 0.
        channel.gameEvent("{\"type\":\"xmt_data\",\"event\":\"tutorial_done\",\"role_id\":\"r9\"}");
        await(() -> reported("/data/eu", "tutorial_done") && reported("/sdk/report/event", "tutorial_done"));
        assertTrue(reported("tutorial_done", "\"role_id\":\"r9\"") && reported("tutorial_done", "\"vip\":0"));

        channel.gameEvent("{\"type\":\"other\",\"event\":\"ignored_event\"}");
        settle();
        // An empty second text matches any report, because String.contains("") is true, so this
        // checks that no report mentions the event at all.
        assertFalse(reported("ignored_event", ""));
    }

    @Test
    public void permissionsFromTheGame() throws Exception {
        ChannelActivity activity = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        channel.activePermissions("{\"method\":\"CAMERA\"}");
        // A permission that is already granted is answered at once with code 26.
        assertNotNull(result(26));

        results.clear();
        channel.activePermissions("{\"method\":\"RECORD_AUDIO\"}");
        settle();
        assertNull(result(26));
        // A permission that is not granted gives no code 26. Instead an alert titled Microphone
        // opens, and its positive button makes the activity request RECORD_AUDIO.
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Microphone", shadowOf(tip).getTitle().toString());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Unparsable JSON answers with code 27.
        channel.activePermissions("{bad");
        assertNotNull(result(27));
    }

    @Test
    public void fileUriReviewAndAnalytics() throws Exception {
        ChannelActivity activity = start();
        Uri uri = channel.toUri(activity, new File("/sdcard/shot.png"));
        // A file turns into a content URI whose authority is the package name.
        assertEquals("content", uri.getScheme());
        assertEquals("com.phantasy.twzb", uri.getAuthority());

        channel.getEvaluateRequestStatus();
        await(() -> result(45) != null);
        assertEquals("{\"data\":true}", bundle(45).getString("data"));
        results.clear();
        channel.launchEvaluateView();
        await(() -> result(45) != null);
        assertEquals("评论成功", result(45)[1]);

        IAnalytics analytics = XLSDK.getInstance().getAnalytics();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Waits until the first child of the content view has no children, and only then reads the
        // analytics state.
        await(() -> ((ViewGroup) content.getChildAt(0)).getChildCount() == 0);
        assertTrue(analytics.getInitState());
        // The continent key gives the stored region, while an unknown key gives back the default
        // passed in.
        await(() -> "europe".equals(analytics.getSyncSdkInfo("QUATETIA_GET_CONTINENT", "")));
        assertEquals("", analytics.getSyncSdkInfo("OTHER", ""));
    }

    /** Whether the server stand-in got a report holding both texts. */
    static boolean reported(String first, String second) {
        // Scans while holding the list's own monitor, so the scan stays consistent with any code
        // that adds reports under the same lock.
        synchronized (StandInServer.reports) {
            for (String report : StandInServer.reports) if (report.contains(first) && report.contains(second)) return true;
        }
        return false;
    }
}

/*
 * Robolectric tests of the support helpers, each run against shadowed system services. They cover
 * the device id, network and SIM details, campaign lookup, the image picker's selection rules and
 * the process checks.
 */
package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;

import com.quatetia.sdk.util.EncryptUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupportHelpersTest {
    private Application app;

    @Before
    public void setUp() {
        // Each test starts from a known Android id and an application held in ActivityHolder.
        app = RuntimeEnvironment.getApplication();
        ActivityHolder.setApplication(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
    }

    @Test
    public void adIdAndDeviceId() throws Exception {
        String deviceId = DeviceInfo.getDeviceId(app);
        // The device id is the MD5 of the package name followed by the Android id.
        assertEquals(EncryptUtil.md5("com.phantasy.twzb" + "android-1"), deviceId);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-2");
        // Changing the Android id afterwards doesn't change the result, so the first value is
        // kept.
        assertEquals(deviceId, DeviceInfo.getDeviceId(app));
    }

    @Test
    public void deviceDetails() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A connected Wi-Fi network reads as "WIFI"; no active network gives "".
        assertEquals("WIFI", DeviceInfo.getNetworkType(app));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("", DeviceInfo.getNetworkType(app));

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso("jp");
        shadowOf(telephony).setSimOperator("44010");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // The operator is hidden while the SIM is absent and returned once the SIM is ready.
        assertEquals("", DeviceInfo.getSimOperator(app));
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("44010", DeviceInfo.getSimOperator(app));
        // The country comes from the telephony network country, here "jp".
        assertEquals("jp", DeviceInfo.getNetworkCountry(app));
    }

    @Test
    public void campaignsChannelAndMetaData() {
        // Without campaign meta-data the campaign is "other", and the missing meta-data itself
        // reads as "".
        assertEquals("other", DeviceInfo.getCampaign(app));
        assertEquals("", DeviceInfo.getMetaDataString(app, "OKGAME_CAMPAIGN"));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("OKGAME_CAMPAIGN", "summer");
        // Once the meta-data is present, it supplies the campaign.
        assertEquals("summer", DeviceInfo.getCampaign(app));
        PreferenceUtils.put("qwradslfkjalser", "");
        // A value stored under the test's preference key takes precedence over the meta-data.
        assertEquals("", DeviceInfo.getCampaign(app));
    }

    @Test
    public void imagePickerSelectsInOrderUpToTheLimit() throws Exception {
        ArrayList<ImageItem> items = new ArrayList<>();
        // Three items with ids 10, 11 and 12.
        for (int i = 0; i < 3; i++) items.add(new ImageItem(10 + i, new File(app.getCacheDir(), "img" + i + ".png").getPath()));
        ImagePickerAdapter adapter = new ImagePickerAdapter(app, items);
        GridView grid = new GridView(app);
        grid.setAdapter(adapter);
        List<String> heard = new ArrayList<>();
        adapter.setOnSelectionChangeListener((max, count) -> heard.add(count + "/" + max));

        View unselectable = adapter.getView(0, null, grid);
        // Before setSelectable, the check box is hidden.
        assertEquals(View.GONE, unselectable.findViewById(ResourceUtil.getViewId(app, "selectCheckBox")).getVisibility());

        adapter.setSelectable(true);
        adapter.setMaxCount(2);
        View[] views = new View[3];
        for (int i = 0; i < 3; i++) views[i] = adapter.getView(i, null, grid);
        // Clicks on 2, 0 and 1 with a limit of 2: items 2 and 0 are picked in that order, and item
        // 1 is refused with a toast.
        views[2].performClick();
        views[0].performClick();
        views[1].performClick();
        assertEquals("You can pick at most 2 images", ShadowToast.getTextOfLatestToast());
        // Ids come back in selection order, not list order.
        assertArrayEquals(new long[]{12, 10}, adapter.getSelectedIds());
        assertArrayEquals(new String[]{items.get(2).getPath(), items.get(0).getPath()}, adapter.getSelectedPaths());
        views[2].performClick();
        views[1].performClick();
        // Clicking item 2 again unselects it, which frees room for item 1 and gives [10, 11].
        assertArrayEquals(new long[]{10, 11}, adapter.getSelectedIds());
        assertTrue(items.get(1).isSelected() && !items.get(2).isSelected());
        // The refused click sends no event, so the five clicks give four counts: 1/2, 2/2, 1/2,
        // 2/2.
        assertEquals("[1/2, 2/2, 1/2, 2/2]", heard.toString());
    }

    @Test
    public void processChecks() throws Exception {
        assertTrue(ProcessUtil.isMainProcess(app));
        // Without the arc system feature the check is false; declaring the feature makes it true.
        assertFalse(ProcessUtil.isArcRuntime(app));
        shadowOf(app.getPackageManager()).setSystemFeature("org.chromium.arc", true);
        assertTrue(ProcessUtil.isArcRuntime(app));
    }
}

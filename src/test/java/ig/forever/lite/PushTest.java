/*
 * Tests the push path in three steps. First, NotificationExtenderBareBonesExample saves a
 * notification's additional data into preferences. Next, the splash screen later shows the saved
 * message. Last, opening a notification starts something that depends on its link field and on
 * whether any app can handle the web store page.
 */
package ig.forever.lite;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {
    /**
     * A single payload with all four fields; update, link, version and msg are expected under
     * update_type, package_name, version and msg.
     */
    private static final String PUSH = "{\"update\":\"mustupdate\",\"link\":\"com.example.app\",\"version\":\"1.5\",\"msg\":\"New version\"}";

    @Test
    public void pushSavesUpdateFieldsThatTheSplashPrompts() {
        Intent push = new Intent().putExtra(NotificationExtenderService.EXTRA_ADDITIONAL_DATA, PUSH);
        // Starting the service with this intent runs it the way the system would, with the payload
        // carried as the extra.
        Robolectric.buildService(NotificationExtenderBareBonesExample.class, push).create().startCommand(0, 1);
        assertEquals("mustupdate", Extra.getStringPref(app, "update_type"));
        assertEquals("com.example.app", Extra.getStringPref(app, "package_name"));
        assertEquals("1.5", Extra.getStringPref(app, "version"));
        assertEquals("New version", Extra.getStringPref(app, "msg"));

        // Storage is granted first so that SplashActivity gets past its permission request and on
        // to the saved update prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("New version", message.getText().toString());
    }

    @Test
    public void processingIsDoneOnlyWithAllFourFields() throws Exception {
        NotificationExtenderBareBonesExample service = Robolectric.buildService(NotificationExtenderBareBonesExample.class).create().get();
        JSONObject data = new JSONObject(PUSH);
        assertTrue(service.onNotificationProcessing(new OSNotificationReceivedResult(new OSNotificationPayload(data))));

        // msg is cleared by hand because the second payload lacks it. The asserts then show that
        // the field that is present (version 1.4) is still saved while processing returns false.
        Extra.setStringPref(app, "", "msg");
        data.remove("msg");
        data.put("version", "1.4");
        assertFalse(service.onNotificationProcessing(new OSNotificationReceivedResult(new OSNotificationPayload(data))));
        assertEquals("1.4", Extra.getStringPref(app, "version"));
        assertEquals("", Extra.getStringPref(app, "msg"));
    }

    @Test
    public void openedNotificationGoesToStorePageOrSplash() throws Exception {
        OneSignal.notificationOpened(new JSONObject().put("link", "com.example.app"));
        Intent market = nextStarted();
        assertEquals("market://details?id=com.example.app", market.getDataString());
        // Only a package name is given, and it becomes a store details URI. FLAG_ACTIVITY_NEW_TASK
        // is needed because the start comes from outside any activity.
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("com.example.app", Extra.getStringPref(app, "package_name"));

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.app"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With a handler registered only for the web URL and checkActivities on, the store URI has
        // nothing to resolve to, so the second open must fall back to the web store page.
        shadowOf(app).checkActivities(true);
        OneSignal.notificationOpened(new JSONObject().put("link", "com.example.app"));
        assertEquals(web.getData(), nextStarted().getData());

        // A notification with no link at all leads to the splash screen instead.
        OneSignal.notificationOpened(new JSONObject());
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

/*
 * Exercises SplashActivity's start-up order. Storage permission comes first, then any saved update
 * prompt, then a timed move to HomeActivity when a saved sign-in exists, or to LoginActivity
 * otherwise. Preferences are written directly under the keys the app's own save paths use, and the
 * main looper is advanced by hand to pass the timer.
 */
package ig.forever.lite;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {
    /**
     * Both storage permissions, granted together so that the splash goes straight past its
     * request.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private SplashActivity splashAllowed() {
        shadowOf(app).grantPermissions(STORAGE);
        return splash();
    }

    private void afterTimer() {
        // 1500 ms is enough to pass the splash delay; the saved sign-in test shows that nothing
        // has started at 1400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private void saveUpdate(String type, String version) {
        Extra.setStringPref(app, type, "update_type");
        Extra.setStringPref(app, version, "version");
        Extra.setStringPref(app, "Please update", "msg");
        // Fills all four update keys as a push would; only the type and version change between
        // tests.
        Extra.setStringPref(app, "com.example.app", "package_name");
    }

    @Test
    public void launcherWithNoSignInAsksForStorageThenReachesLogin() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Reports both permissions as granted (0 is PERMISSION_GRANTED) under the splash's own
        // request code, so with no saved sign-in it goes on to LoginActivity.
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_HOME_PAGE, asked, new int[]{0, 0});
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedSignInRestoresSessionAndReachesHomeAfterTimer() {
        Extra.setStringPref(app, "csrftoken=c1; ds_user_id=42; sessionid=s1", "cooki");
        Extra.setStringPref(app, "c1", "csrf");
        Extra.setStringPref(app, "42", "userid");
        Extra.setStringPref(app, "s1", "sessionid");
        splashAllowed();
        // Idling 1400 ms and then 1500 more brackets the timer: nothing has started at the first
        // check, and HomeActivity has started after the second. The Instaextra fields then show
        // that the session was restored from preferences.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(nextStarted());
        afterTimer();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("csrftoken=c1; ds_user_id=42; sessionid=s1", Instaextra.cookies);
        assertEquals("c1", Instaextra.csrf);
        assertEquals("42", Instaextra.ds_user_id);
        assertEquals("s1", Instaextra.sessionId);
    }

    @Test
    public void deniedStorageToastsAndFinishes() {
        SplashActivity splash = splash();
        // One denied result (-1 is PERMISSION_DENIED) out of two is enough to show the toast and
        // finish.
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_HOME_PAGE, STORAGE, new int[]{0, -1});
        assertEquals("Please allow permission to enjoy this app", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void updatePromptBackGoesOnButMustUpdateBackFinishes() {
        saveUpdate("update", "1.5");
        splashAllowed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Please update", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // A plain "update" prompt can be cancelled: back dismisses it and the flow goes on to
        // LoginActivity.
        prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(prompt.isShowing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        saveUpdate("mustupdate", "1.5");
        SplashActivity splash = splashAllowed();
        // For "mustupdate", back finishes the splash instead, so nothing else starts.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void updateButtonOpensStoreAndCurrentVersionSkipsPrompt() {
        saveUpdate("update", "1.5");
        splashAllowed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the button click's posted work run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.app", market.getDataString());

        ShadowDialog.reset();
        // With 1.6 saved as the offered version, no prompt shows where 1.5 did show one, so 1.6
        // counts as the current version.
        saveUpdate("update", "1.6");
        splashAllowed();
        assertNull(ShadowDialog.getLatestDialog());
        afterTimer();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

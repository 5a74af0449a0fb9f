/*
 * Application class that turns on MultiDex, starts OneSignal push with a handler for opened
 * notifications, and exposes itself through the static getApp() for code such as LoginFB. The
 * shared FBextra helper is built on the first getHelper call and reused afterwards. Opening a
 * notification passes its "link" value to Extra.setStringPref with the label "package_name". It
 * then opens the splash screen when the link is empty, or the Play Store page for that package
 * otherwise.
 */
package ig.forever.lite;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONException;

public class MyApp extends MultiDexApplication {


    /**
     * Assigned in onCreate after OneSignal starts; getApp() returns null before that.
     */
    private static MyApp myApplication;
    private FBextra fBhelper;


    public static MyApp getApp() {
        return myApplication;
    }

    /**
     * Synchronized so that concurrent first calls build only one FBextra, which is tied to the
     * application context.
     */
    public synchronized FBextra getHelper() {
        if (fBhelper == null)
            fBhelper = new FBextra(getApplicationContext());
        return fBhelper;
    }

    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install runs in attachBaseContext so secondary dex files are available before
        // onCreate loads other classes.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initOnesignal();

        myApplication = MyApp.this;

    }

    private void initOnesignal() {
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                .init();
    }

    public class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            // Stays empty if notification, payload, additionalData or link is missing, because
            // getJSONObject or getString then throws, and an empty value routes to the splash
            // screen.
            String package_name = "";
            try {
                package_name = result.toJSONObject().getJSONObject("notification").
                        getJSONObject("payload").getJSONObject("additionalData").getString("link");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Extra.setStringPref(MyApp.this.getApplicationContext(), package_name, "package_name");
            sendNotification(package_name);
        }

        private void sendNotification(String package_name) {

            if (package_name.equals("") || package_name == null) {
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                // NEW_TASK is required because the activity is started from the Application
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else {
                Uri uri = Uri.parse("market://details?id=" + package_name);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Tries the market: URI first; if no app handles it, ActivityNotFoundException
                // falls back to the Play Store web page.
                try {
                    MyApp.this.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Intent goToWeb = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + package_name));
                    // started from the application context, so a new task is required
                    goToWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApp.this.startActivity(goToWeb);
                }
            }
        }
    }

}

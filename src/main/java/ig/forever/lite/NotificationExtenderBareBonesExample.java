/*
 * Processes each incoming OneSignal notification by copying four string fields, "update", "link",
 * "version" and "msg", from its additional data through Extra.setStringPref, logging the first
 * three. Fields are read in that order, and a missing one throws JSONException, so the fields
 * before it stay stored and the rest are skipped.
 */
package ig.forever.lite;

import android.util.Log;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONException;

public class NotificationExtenderBareBonesExample extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        boolean saved = false;
        try {

            String update = receivedResult.payload.additionalData.getString("update");
            Extra.setStringPref(getApplicationContext(), update, "update_type");
            Log.e("insta","update_type"+update);

            String package_name = receivedResult.payload.additionalData.getString("link");
            Extra.setStringPref(getApplicationContext(), package_name, "package_name");
            Log.e("insta","package_name"+package_name);

            String version = receivedResult.payload.additionalData.getString("version");
            Extra.setStringPref(getApplicationContext(), version, "version");
            Log.e("insta","version"+version);

            String msg = receivedResult.payload.additionalData.getString("msg");
            Extra.setStringPref(getApplicationContext(), msg, "msg");

            saved = true;
        } catch (JSONException e) {
            e.printStackTrace();

        }
        // True only when all four fields were read and stored; any JSONException leaves it false.
        return saved;
    }
}

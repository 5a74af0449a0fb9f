// Stand-in for the push SDK's service that sees each push as it arrives (stubs/). Started with an
// Intent whose extra EXTRA_ADDITIONAL_DATA holds the push's additional data as JSON, it hands that
// data to onNotificationProcessing.
package com.onesignal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {
    public static final String EXTRA_ADDITIONAL_DATA = "additionalData";

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            JSONObject data = new JSONObject(intent.getStringExtra(EXTRA_ADDITIONAL_DATA));
            onNotificationProcessing(new OSNotificationReceivedResult(new OSNotificationPayload(data)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

// Stand-in for the push SDK's opened notification (stubs/).
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotificationOpenResult {
    private final OSNotificationPayload payload;

    public OSNotificationOpenResult(OSNotificationPayload payload) {
        this.payload = payload;
    }

    /** {"notification":{"payload":{"additionalData": the data}}} */
    public JSONObject toJSONObject() {
        try {
            // Only additionalData here; the SDK's own JSON also has the action.
            return new JSONObject().put("notification", new JSONObject()
                    .put("payload", new JSONObject().put("additionalData", payload.additionalData)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

package ig.forever.lite;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

/**
 * The photo service's side of the app: the signed-in session (cookie, CSRF token, user id and
 * session id) and the user search and stories requests made with it.
 */
public class Instaextra {

    /**
     * The photo service's base address; runs and tests point it at the stand-in in stubs/.
     */
    public static String baseUrl = "https://www.instagram.com";

    /**
     * A video story's preview image URL, as listed by stories, to the video's URL.
     */
    public static HashMap<String, String> videoMap = new HashMap<>();

    static String cookies = "", csrf = "", ds_user_id = "", sessionId = "";

    public static void setCookies(String cookies) {
        Instaextra.cookies = cookies;
    }

    /**
     * Saves the token under "csrf" too when a context is given.
     */
    public static void setCsrf(String csrf, Context context) {
        Instaextra.csrf = csrf;
        if (context != null)
            Extra.setStringPref(context, csrf, "csrf");
    }

    public static void setDs_user_id(String ds_user_id) {
        Instaextra.ds_user_id = ds_user_id;
    }

    public static void setSessionId(String sessionId) {
        Instaextra.sessionId = sessionId;
    }

    /**
     * Takes csrftoken, ds_user_id and sessionid out of a signed-in web cookie, sets them, and saves
     * them with the whole cookie under the keys that SplashActivity reads back.
     */
    public static void extractsetcookifb(String cookie, Context context) {
        setCookies(cookie);
        Extra.setStringPref(context, cookie, "cooki");
        setCsrf(cookieValue(cookie, "csrftoken"), context);
        setDs_user_id(cookieValue(cookie, "ds_user_id"));
        Extra.setStringPref(context, ds_user_id, "userid");
        setSessionId(cookieValue(cookie, "sessionid"));
        Extra.setStringPref(context, sessionId, "sessionid");
    }

    /**
     * The value of name in a cookie string such as "a=1; b=2", or "" when it has none.
     */
    static String cookieValue(String cookie, String name) {
        for (String part : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(name))
                return pair[1];
        }
        return "";
    }

    /**
     * Users whose name holds query. A refused or failed request throws.
     */
    public static List<DataObj> searchUser(String query) throws IOException, JSONException {
        JSONArray users = get("/api/v1/users/search/?q=" + URLEncoder.encode(query, "UTF-8")).getJSONArray("users");
        List<DataObj> list = new ArrayList<>();
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            DataObj dataObj = new DataObj();
            dataObj.setUserid(user.getString("pk"));
            dataObj.setUsername(user.getString("username"));
            dataObj.setName(user.optString("full_name"));
            dataObj.setImage(user.optString("profile_pic_url"));
            list.add(dataObj);
        }
        return list;
    }

    /**
     * A user's current stories: a photo's image URL, or a video's preview image URL, which
     * videoMap then maps to the video.
     */
    public static List<String> stories(String userId, Context context) throws IOException, JSONException {
        JSONArray items = get("/api/v1/feed/user/" + userId + "/reel_media/").getJSONArray("items");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String image = item.getJSONObject("image_versions2").getJSONArray("candidates")
                    .getJSONObject(0).getString("url");
            if (item.optInt("media_type") == 2)
                videoMap.put(image, item.getJSONArray("video_versions").getJSONObject(0).getString("url"));
            list.add(image);
        }
        return list;
    }

    private static JSONObject get(String path) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setRequestProperty("Cookie", cookies);
        connection.setRequestProperty("X-CSRFToken", csrf);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
            InputStream in = connection.getInputStream();
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } finally {
            connection.disconnect();
        }
    }
}

package ig.forever.lite;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Web sign-in helper, built once by MyApp: it prepares the WebView cookie store and tells a
 * signed-in cookie from any other.
 */
public class FBextra {

    private final Context context;

    public FBextra(Context context) {
        this.context = context;
    }

    /**
     * Makes the cookie store accept cookies; called before the first page loads.
     */
    @SuppressWarnings("deprecation")
    public void createCookiManger(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * True only for a cookie that carries a signed-in session: both sessionid and ds_user_id.
     */
    public boolean valadateCooki(String cookie) {
        return cookie != null && !Instaextra.cookieValue(cookie, "sessionid").equals("")
                && !Instaextra.cookieValue(cookie, "ds_user_id").equals("");
    }
}

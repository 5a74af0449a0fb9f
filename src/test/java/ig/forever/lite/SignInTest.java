/*
 * Covers web sign-in in LoginFB. It checks which page each LoginActivity button loads, and that a
 * followed link whose cookie carries a session saves it and goes to HomeActivity. It also checks
 * that a page without a session keeps the user there, and it tests FBextra's cookie check. Links
 * are followed by calling the web view client's shouldOverrideUrlLoading directly, because no real
 * page loads.
 */
package ig.forever.lite;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {
    private static final String PAGE = "https://www.instagram.com/accounts/onetap/";

    private LoginFB webSignIn(Intent intent) {
        return Robolectric.buildActivity(LoginFB.class, intent).setup().get();
    }

    private WebView webView(LoginFB login) {
        return (WebView) login.findViewById(R.id.webView);
    }

    /** The web view follows a link to PAGE, whose cookie then holds these pairs. */
    private void follow(LoginFB login, String url, String... cookies) {
        for (String cookie : cookies)
            CookieManager.getInstance().setCookie(url, cookie);
        WebViewClient client = shadowOf(webView(login)).getWebViewClient();
        client.shouldOverrideUrlLoading(webView(login), url);
    }

    @Test
    public void loginButtonsOpenWebSignInOnTheirPage() {
        LoginActivity choice = Robolectric.buildActivity(LoginActivity.class).setup().get();
        choice.findViewById(R.id.txt_login).performClick();
        Intent intent = nextStarted();
        assertEquals(LoginFB.class.getName(), intent.getComponent().getClassName());
        assertEquals("instagram", intent.getStringExtra("type"));
        assertEquals("https://www.instagram.com/accounts/login/", shadowOf(webView(webSignIn(intent))).getLastLoadedUrl());

        choice.findViewById(R.id.txt_login_fb).performClick();
        intent = nextStarted();
        assertEquals("fb", intent.getStringExtra("type"));
        assertEquals("https://www.instagram.com", shadowOf(webView(webSignIn(intent))).getLastLoadedUrl());
    }

    @Test
    public void signedInCookieSavesSessionAndOpensHome() {
        // The choice screen is built first so that the test can check that signing in finishes it
        // as well as LoginFB.
        LoginActivity choice = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFB login = webSignIn(new Intent().putExtra("type", "instagram"));
        follow(login, PAGE, "csrftoken=c1", "ds_user_id=42", "sessionid=s1");
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(choice.isFinishing());
        // The saved cookie must equal what CookieManager reports for the page, not the pairs as
        // they were set, because the manager joins them itself.
        assertEquals(CookieManager.getInstance().getCookie(PAGE), Extra.getStringPref(app, "cooki"));
        assertEquals("c1", Extra.getStringPref(app, "csrf"));
        assertEquals("42", Extra.getStringPref(app, "userid"));
        assertEquals("s1", Extra.getStringPref(app, "sessionid"));
    }

    @Test
    public void pageWithoutSessionStaysAndStoreLinkOpensMarket() {
        LoginFB login = webSignIn(new Intent().putExtra("type", "instagram"));
        // Without sessionid the cookie fails FBextra's check, so nothing starts and no user id is
        // saved.
        follow(login, PAGE, "csrftoken=c1", "ds_user_id=42");
        assertFalse(login.isFinishing());
        assertNull(nextStarted());
        assertEquals("", Extra.getStringPref(app, "userid"));

        // A store link becomes a market URI and is started, while LoginFB stays open.
        follow(login, "https://play.google.com/store/apps/details?id=com.instagram.android");
        assertEquals("market://details?id=com.instagram.android", nextStarted().getDataString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signedInCookieNeedsBothSessionAndUserId() {
        FBextra helper = MyApp.getApp().getHelper();
        assertFalse(helper.valadateCooki(null));
        assertFalse(helper.valadateCooki("csrftoken=c1; sessionid=s1"));
        // A sessionid with nothing after the = is rejected just as a missing one is.
        assertFalse(helper.valadateCooki("ds_user_id=42; sessionid="));
        assertTrue(helper.valadateCooki("csrftoken=c1; ds_user_id=42; sessionid=s1"));
    }
}

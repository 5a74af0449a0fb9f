/*
 * Runs the Instagram login page in a WebView. Once the cookie for a visited URL passes the shared
 * helper's check, it hands the cookie to Instaextra, closes both login screens and opens
 * HomeActivity. The "type" extra picks only the start page: "fb" loads the site root, anything
 * else the login form. WebCrome swaps the WebView for a spinner while a page is below 100 percent.
 * WebViewClass routes every navigation through handleUrl, which also sends the Play Store link for
 * Instagram to the market app and a Facebook OAuth dialog URL back to the login form.
 */
package ig.forever.lite;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class LoginFB extends Activity {

    private WebView mWebview;
    private ProgressBar progressBar;
    private FBextra fBhelper;
    String TAG = "LoginFB";
    private WebCrome webChromeClient = new WebCrome(this);
    String type = "";

    private void initView() {
        mWebview = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void startWebview() {

        // The helper is fetched before the WebView clients are set, because handleUrl later reads
        // fBhelper through the activity reference.
        fBhelper = MyApp.getApp().getHelper();
        fBhelper.createCookiManger(this);


        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebview, true);
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebview.getSettings().setSavePassword(false);
        }
        mWebview.setWebViewClient(new WebViewClass(this));
        mWebview.setWebChromeClient(webChromeClient);

        if (type.equals("fb")) {
            mWebview.loadUrl("https://www.instagram.com");
        } else {
            mWebview.loadUrl("https://www.instagram.com/accounts/login/");
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login_with_fb);

        // Both launchers in LoginActivity put "type", which startWebview needs to choose the first
        // URL.
        type = getIntent().getExtras().getString("type");
        initView();
        startWebview();
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) mWebview.getParent()).removeView(mWebview);
        mWebview.destroy();
        super.onDestroy();
    }

    /**
     * Toggles visibility on each progress report: at 45 the page is hidden and the spinner shown,
     * at 100 the page is revealed.
     */
    private class WebCrome extends WebChromeClient {
        LoginFB authWithFacebookActivity = null;

        private WebCrome(LoginFB authWithFacebookActivity) {
            this.authWithFacebookActivity = authWithFacebookActivity;
        }

        @SuppressLint({"WrongConstant"})
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            if (i < 100) {
                authWithFacebookActivity.progressBar.setVisibility(View.VISIBLE);
                authWithFacebookActivity.mWebview.setVisibility(WebView.GONE);
            } else {
                authWithFacebookActivity.progressBar.setVisibility(View.GONE);
                authWithFacebookActivity.mWebview.setVisibility(WebView.VISIBLE);
            }
        }
    }


    /**
     * Both shouldOverrideUrlLoading overloads, the request-based one for Lollipop and later and
     * the String one for older versions, delegate to handleUrl.
     */
    private class WebViewClass extends WebViewClient {
        LoginFB authWithFacebookActivity;

        private WebViewClass(LoginFB authWithFacebookActivity) {
            this.authWithFacebookActivity = authWithFacebookActivity;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            return handleUrl(webView, webResourceRequest.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.e(TAG, "onReceivedError");
        }

        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return handleUrl(webView, url);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        private boolean handleUrl(WebView webView, String url) {

            // The Play Store page for the Instagram app opens in the market app in a new task, and
            // the WebView stays where it is.
            if (url.contains("play.google.com/store/apps/details?id=com.instagram.android")) {
                Log.e(TAG, "first_if");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=com.instagram.android"));
                LoginFB.this.startActivity(intent);
                Log.e(TAG, "play.google.com/store/apps/details?id=com.instagram.android");
            } else if (url.contains("https://m.facebook.com/v2.2/dialog/oauth?channel")) {

                // The Facebook OAuth dialog is replaced by the Instagram login form.
                webView.loadUrl("https://www.instagram.com/accounts/login/");
                return true;
            } else {
                webView.loadUrl(url);
                String cookie = CookieManager.getInstance().getCookie(url);
                Log.e(TAG, "cookie:" + (cookie != null));
                // On a passing cookie, the cookie goes to Instaextra with this activity, loading
                // stops, the launcher screen is closed, and HomeActivity starts with a left slide.
                if (authWithFacebookActivity.fBhelper.valadateCooki(cookie)) {
                    Instaextra.extractsetcookifb(cookie, LoginFB.this);
                    webView.stopLoading();

                    Log.e(TAG, "success");

                    try {
                        // Closing the launcher screen as well means back from HomeActivity does
                        // not return to the login buttons; any exception, such as when the static
                        // is null, is ignored.
                        LoginActivity.loginActivity.finish();
                    } catch (Exception e) {

                    }

                    Intent intent = new Intent(authWithFacebookActivity.getApplicationContext(), HomeActivity.class);
                    LoginFB.this.finish();
                    LoginFB.this.startActivity(intent);

                    LoginFB.this.overridePendingTransition(R.anim.ani_left_in, R.anim.ani_left_out);
                }
            }
            return true;
        }
    }


}

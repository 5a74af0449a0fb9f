/*
 * Shows a splash screen, then routes to HomeActivity when a saved userid exists or to
 * LoginActivity when it does not. Before routing it requests storage permissions. It also reads
 * stored preferences (update_type, version, msg, package_name) to decide whether an update dialog
 * comes first. checkUserLogin is the single exit: it restores the saved session values into
 * Instaextra and finishes this screen. The timer, a granted permission result and a back press on
 * a skippable update dialog all lead there.
 */
package ig.forever.lite;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

public class SplashActivity extends AppCompatActivity {


    /**
     * Delay in milliseconds before routing; 1500 means 1.5 seconds.
     */
    private static int SPLASH_TIME_OUT = 1500;
    /**
     * Request code sent with requestPermissions and matched in onRequestPermissionsResult.
     */
    public static int REQUEST_HOME_PAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        getSupportActionBar().hide();

        // The request is made only when both checks fail; on that path routing waits for
        // onRequestPermissionsResult instead of the timer.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_HOME_PAGE);
        } else {
            String version = Extra.getStringPref(this, "version");
            // The timer path is taken unless update_type contains update, or whenever the stored
            // version equals the string 1.6. For example, a stored mustupdate contains update, so
            // with any other version the dialog branch runs.
            if (!Extra.getStringPref(this, "update_type").contains("update") || version.equals("1.6")) {
                new Handler().postDelayed(new Runnable() {

                    /*
                     * Showing splash screen with a timer.
                     */

                    @Override
                    public void run() {
                        checkUserLogin();
                    }
                }, SPLASH_TIME_OUT);
            } else {
                // update shows a dialog that back can skip, and mustupdate shows one whose back
                // key closes the app; any other value containing update shows nothing and leaves
                // the splash on screen.
                if (Extra.getStringPref(this, "update_type").equals("update")) {
                    showUpdateDialog(this, true);
                } else if (Extra.getStringPref(this, "update_type").equals("mustupdate")) {
                    showUpdateDialog(this, false);
                }
            }
        }
    }

    private void checkUserLogin() {
        // An empty stored userid means there is no saved login.
        if (!Extra.getStringPref(this, "userid").equals("")) {
            // Session values are pushed into Instaextra here so they are in place before
            // HomeActivity starts.
            Instaextra.setCookies(Extra.getStringPref(this, "cooki"));
            Instaextra.setCsrf(Extra.getStringPref(this, "csrf"), null);
            Instaextra.setDs_user_id(Extra.getStringPref(this, "userid"));
            Instaextra.setSessionId(Extra.getStringPref(this, "sessionid"));
            Intent i = new Intent(SplashActivity.this, HomeActivity.class);
            // finish comes before startActivity; the new screen still starts, and back from it
            // will not return to the splash.
            finish();
            startActivity(i);
            overridePendingTransition(R.anim.ani_left_in, R.anim.ani_left_out);
        } else {
            Intent i = new Intent(SplashActivity.this, LoginActivity.class);
            finish();
            startActivity(i);
            overridePendingTransition(R.anim.ani_left_in, R.anim.ani_left_out);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            if (requestCode == REQUEST_HOME_PAGE) {
                // Both permissions must be granted to continue; any denial closes the app with a
                // toast.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    checkUserLogin();
                } else {
                    Extra.showToast(this, "Please allow permission to enjoy this app", Toast.LENGTH_LONG);
                    finish();
                }
            }
        } catch (Exception e){
            // Reached when grantResults has fewer than two entries, for example an empty array
            // after the request was interrupted.
            Extra.showToast(this, "Please allow permission to enjoy this app, try later or restart app", Toast.LENGTH_LONG);
        }
    }

    /**
     * setCancelable does not make the dialog cancelable; it only decides whether back continues to
     * login or finishes the app.
     */
    public void showUpdateDialog(final Context mContext, final boolean setCancelable) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mContext);
        }
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(Extra.getStringPref(this, "msg"))
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openApp(Extra.getStringPref(mContext, "package_name"));
                        dialog.dismiss();
                        finish();
                    }
                });
        final AlertDialog alertDialog = builder.create();
        // Outside touches and normal cancelling are disabled, so the Update button and the key
        // listener are the only ways out.
        alertDialog.setCancelable(false);

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface mDialog, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    alertDialog.dismiss();
                    if (setCancelable) {
                        checkUserLogin();
                    } else
                        finish();
                }
                // Returning true consumes every key, not only back.
                return true;
            }
        });

        alertDialog.show();
    }

    private void openApp(String package_name) {
        // The market scheme opens the store app; if nothing handles it, the fallback opens the
        // store's web page instead.
        Uri uri = Uri.parse("market://details?id=" + package_name);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + package_name)));
        }
    }
}

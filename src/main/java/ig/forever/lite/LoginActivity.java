/*
 * Entry screen whose two buttons both open LoginFB with a left slide, passing "instagram" or "fb"
 * as the "type" extra, which only picks the start page there. onCreate stores this instance in the
 * static loginActivity so LoginFB can finish it after a successful login.
 */
package ig.forever.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class LoginActivity extends AppCompatActivity {

    TextView txtLogin,txtLoginFb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginpage);

        // Must be set before any login completes, because LoginFB calls finish on this reference
        // and ignores any exception, including a null one.
        loginActivity=this;

        initview();
    }

    private void initview() {
        getSupportActionBar().hide();

        txtLogin=(TextView)findViewById(R.id.txt_login);
        txtLoginFb=(TextView)findViewById(R.id.txt_login_fb);

        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, LoginFB.class);
                i.putExtra("type", "instagram");
                startActivity(i);

                overridePendingTransition(R.anim.ani_left_in,R.anim.ani_left_out);
            }
        });

        txtLoginFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, LoginFB.class);
                i.putExtra("type", "fb");
                startActivity(i);

                overridePendingTransition(R.anim.ani_left_in,R.anim.ani_left_out);
            }
        });
    }

    /**
     * Static so LoginFB can reach it; it holds the most recently created instance.
     */
    public static Activity loginActivity=null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}

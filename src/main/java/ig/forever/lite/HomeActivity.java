/*
 * Shows the layout used after sign-in and wires its search button to open SearchActivity with a
 * left-slide transition.
 */
package ig.forever.lite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The screen after sign-in. Its one button opens the user search.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SearchActivity.class));
                // The transition override comes right after startActivity so that it applies to
                // this launch and not to a later one.
                overridePendingTransition(R.anim.ani_left_in, R.anim.ani_left_out);
            }
        });
    }
}

/*
 * Shows one user's stories in a grid, taking username and userid from the launching intent that
 * SearchActivity fills. init builds the grid around storyList, then GetStories fetches in the
 * background, fills that same list and refreshes the adapter. StoryAdapter handles taps on grid
 * items. The ad banner stays hidden until an ad actually loads.
 */
package ig.forever.lite;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class StoryActivityInsta extends AppCompatActivity {
    StoryAdapter mAdapter;
    GridView gridView;
    /**
     * Shared with mAdapter by reference and filled once per screen instance by GetStories.
     */
    ArrayList<String> storyList = new ArrayList<>();
    String strUsername, strUserId;
    ProgressBar progressbar;
    AdView mAdMobAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_story);
        Bundle extras = getIntent().getExtras();
        // Without extras both fields stay null, and the title and the fetch then receive null.
        if (extras != null) {
            strUsername = extras.getString("username");
            strUserId = extras.getString("userid");
        }
        init();
        loadAd();
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdMobAdView = (AdView) findViewById(R.id.admob_adview_home);
        mAdMobAdView.loadAd(adRequest);
        // Hidden right after the request so no empty banner space shows; onAdLoaded reveals it.
        mAdMobAdView.setVisibility(View.GONE);
        mAdMobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdMobAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(strUsername);
        // The back arrow is tinted black_clr with SRC_ATOP, so its shape is kept and only its
        // colour changes.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.black_clr), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        gridView = (GridView) findViewById(R.id.gridview);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        mAdapter = new StoryAdapter(this, storyList, strUsername);
        gridView.setAdapter(mAdapter);
        // With no network, no task starts and the grid stays empty after the toast.
        if (Extra.isNetwork(this)) {
            new GetStories().execute();
        } else {
            Extra.showToast(this, getString(R.string.no_internet), Toast.LENGTH_LONG);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow goes through onBackPressed so it gets the same right-side exit
                // animation.
                onBackPressed();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Must follow super.onBackPressed, which finishes the activity, for the exit animation
            // to apply; any failure here is ignored.
            overridePendingTransition(R.anim.ani_right_in, R.anim.ani_right_out);
        } catch (Exception e) {
        }

    }

    private class GetStories extends AsyncTask<String, String, String> {
        ArrayList<String> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                found.addAll(Instaextra.stories(strUserId, StoryActivityInsta.this));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            progressbar.setVisibility(View.GONE);
            // Handed to the adapter's list here, on the UI thread. There is no clear first: the
            // list starts empty because each screen instance runs this task only once, from init.
            storyList.addAll(found);
            mAdapter.notifyDataSetChanged();
            // An empty list, whether from no stories or a caught exception, shows the not-found
            // toast.
            if (storyList.size() == 0) {
                Extra.showToast(StoryActivityInsta.this, getString(R.string.no_story_found), Toast.LENGTH_LONG);
            }
        }
    }
}

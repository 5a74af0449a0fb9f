/*
 * Lets the user type a name into an action-bar search field, fetch matching users on a background
 * task, and see them in a list; tapping a row opens StoryActivityInsta for that user.
 * onQueryTextChange stores the text in username_search, and GetUsers later reads it to refill
 * searchUserList. The adapter holds that same list instance, so onPostExecute refills it and calls
 * notifyDataSetChanged. The views imgUserBig and viewLinear form an overlay that is handed to the
 * adapter; a back press or a row tap hides it first when it is shown. A search can start from
 * keyboard submit or from the done menu item, and both skip an empty query.
 */
package ig.forever.lite;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {
    UserListAdaptr mAdapter;
    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    /**
     * Shared by reference with mAdapter in initView, so it must be changed in place and never
     * reassigned, or the list would stop reflecting updates.
     */
    List<DataObj> searchUserList = new ArrayList<>();
    TextView txtUsername;
    ImageView imgUserBig;
    RelativeLayout viewLinear;
    ProgressBar progressbar;
    AdView mAdMobAdView;
    SearchView searchViewAndroidActionBar;
    MenuItem searchViewItem;
    /**
     * Latest text from the search field; it starts empty, so no search runs until something has
     * been typed.
     */
    String username_search = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        initView();
        loadAd();
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdMobAdView = (AdView) findViewById(R.id.admob_adview_home);
        mAdMobAdView.loadAd(adRequest);
    }

    private void initView() {
        txtUsername = (TextView) findViewById(R.id.txt_username);
        imgUserBig = (ImageView) findViewById(R.id.img_user_profile);
        viewLinear = (RelativeLayout) findViewById(R.id.activity_main);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_user_list);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The overlay views passed here are the same ones that onBackPressed and the row click
        // hide again.
        mAdapter = new UserListAdaptr(this, searchUserList, imgUserBig, viewLinear, txtUsername);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on every resume; position indexes searchUserList directly, so
        // it relies on rows matching that list's order.
        mAdapter.setOnItemClickListener(new UserListAdaptr.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // A visible enlarged-profile overlay is hidden before leaving, so it is not still
                // open when the user returns.
                if (imgUserBig.isShown())
                    viewLinear.setVisibility(View.GONE);
                Intent i = new Intent(SearchActivity.this, StoryActivityInsta.class);
                i.putExtra("username", searchUserList.get(position).getUsername());
                i.putExtra("userid", searchUserList.get(position).getUserid());
                startActivity(i);
                overridePendingTransition(R.anim.ani_left_in, R.anim.ani_left_out);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);
        searchViewItem = menu.findItem(R.id.action_search);
        // Expanding at once opens the search field as soon as the menu is built, so the user can
        // type without first tapping the icon.
        searchViewItem.expandActionView();
        searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(searchViewItem);
        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchViewAndroidActionBar.clearFocus();
                // Reads the text saved by onQueryTextChange rather than query; an empty value
                // starts no task.
                if (username_search.length() > 0) {
                    new GetUsers().execute();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                username_search = newText;
                // Returning false leaves the default behaviour, such as showing suggestions, to
                // the SearchView.
                return false;
            }
        });
        // Collapsing the search field goes through SearchViewHandle, which treats it as a back
        // press.
        MenuItemCompat.setOnActionExpandListener(searchViewItem, new SearchViewHandle());
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {

            case R.id.action_done:
                // Same guard and same task as keyboard submit; focus is cleared first so the field
                // stops taking input.
                if (username_search.length() > 0) {
                    searchViewAndroidActionBar.clearFocus();
                    new GetUsers().execute();
                }
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Expanding is always allowed; on collapse it calls onBackPressed, so closing the field either
     * hides the overlay or leaves the screen, and returning false keeps the view expanded.
     */
    class SearchViewHandle implements MenuItemCompat.OnActionExpandListener {

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {

            return true; // Return true to expand action view
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            Log.e("SearchActivity", "Search Hide");
            onBackPressed();
            return false;
        }

    }

    @Override
    public void onBackPressed() {

        // The first back press dismisses the overlay while the big image is on screen; only a
        // later back press finishes the activity.
        if (imgUserBig.isShown()) {
            viewLinear.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    /**
     * Runs one search off the UI thread, showing the progress bar before the work and hiding it
     * after.
     */
    private class GetUsers extends AsyncTask<String, String, String> {
        List<DataObj> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                // Fetched into the task's own list, which onPostExecute hands to the adapter's on
                // the UI thread; if searchUser throws, it stays empty.
                found.addAll(Instaextra.searchUser(username_search));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            progressbar.setVisibility(View.GONE);
            // Cleared first, so an earlier search's results never mix with new ones.
            searchUserList.clear();
            searchUserList.addAll(found);
            mAdapter.notifyDataSetChanged();
            // An empty list, whether from no match or a caught exception, produces a toast instead
            // of a silent empty screen.
            if (searchUserList.size() == 0) {
                Extra.showToast(SearchActivity.this, getString(R.string.no_story_found), Toast.LENGTH_LONG);
            }

        }
    }
}

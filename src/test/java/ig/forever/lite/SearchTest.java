/*
 * Drives SearchActivity against the sample users. Each search is submitted through the action bar
 * SearchView. The test then waits for the progress bar to go and lays out the RecyclerView so that
 * rows exist to read. The tests cover result rows, empty and refused searches, the timing of when
 * results reach the adapter, the enlarged-picture overlay with back handling, and the row tap that
 * opens stories.
 */
package ig.forever.lite;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

    /** A search screen after its results for query came back. */
    private SearchActivity searched(String query) throws Exception {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.searchViewAndroidActionBar.setQuery(query, true);
        // A GONE progress bar marks the search as finished and shown; waitFor idles the main
        // looper so that the screen's update can run.
        waitFor(() -> search.progressbar.getVisibility() == View.GONE);
        layOut(search.mRecyclerView);
        return search;
    }

    private View row(SearchActivity search, int position) {
        // Needs the list laid out by layOut; otherwise no holder exists for the position.
        return search.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeButtonOpensSearch() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void searchListsTheUsersWhoseNamesHoldTheQuery() throws Exception {
        signIn();
        SearchActivity search = searched("al");
        // Of the three sample users, alice and walter contain "al" and bob does not, and they come
        // back in that order.
        assertEquals(2, search.mRecyclerView.getAdapter().getItemCount());
        assertEquals("alice", text(row(search, 0), R.id.txt_username));
        assertEquals("Alice Smith", text(row(search, 0), R.id.txt_name));
        assertEquals("walter", text(row(search, 1), R.id.txt_username));
        assertEquals("Walter Alvarez", text(row(search, 1), R.id.txt_name));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyQuerySendsNothingAndNoMatchOrRefusalToasts() throws Exception {
        signIn();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Before any query is typed, the done item must not start a request, so the progress bar
        // is checked at once without waiting.
        shadowOf(search).clickMenuItem(R.id.action_done);
        assertEquals(View.GONE, search.progressbar.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Passing false only fills the box; here the done menu item is what submits it.
        search.searchViewAndroidActionBar.setQuery("zzz", false);
        shadowOf(search).clickMenuItem(R.id.action_done);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No story found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, search.searchUserList.size());

        ShadowToast.reset();
        // Dropping ds_user_id and sessionid from the cookie makes the request a refusal, which
        // must end like no match: the same toast and an empty list.
        Instaextra.setCookies("csrftoken=tok");
        search = searched("al");
        assertEquals("No story found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, search.mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void resultsReachTheListOnlyWhenTheScreenIsTold() throws Exception {
        signIn();
        SearchActivity search = searched("al");
        // Running AsyncTask work inline makes the new search finish inside setQuery. The count
        // still reads 2 afterwards, which shows that results reach the adapter only once the
        // posted main-thread update is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        search.searchViewAndroidActionBar.setQuery("zzz", true);
        assertEquals(2, search.mRecyclerView.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, search.mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void pictureTapShowsUserEnlargedAndBackHidesItThenCloses() throws Exception {
        signIn();
        final SearchActivity search = searched("al");
        row(search, 1).findViewById(R.id.img_user).performClick();
        assertEquals(View.VISIBLE, search.viewLinear.getVisibility());
        assertEquals("walter", search.txtUsername.getText().toString());
        // Glide loads the big image asynchronously, so the test waits for a drawable rather than
        // checking at once.
        waitFor(() -> search.imgUserBig.getDrawable() != null);

        // Back is consumed while the overlay is open; only once it is hidden does back finish the
        // activity.
        search.onBackPressed();
        assertEquals(View.GONE, search.viewLinear.getVisibility());
        assertFalse(search.isFinishing());
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }

    @Test
    public void rowTapOpensThatUsersStories() throws Exception {
        signIn();
        SearchActivity search = searched("al");
        row(search, 1).performClick();
        Intent stories = nextStarted();
        assertEquals(StoryActivityInsta.class.getName(), stories.getComponent().getClassName());
        assertEquals("walter", stories.getStringExtra("username"));
        // The extras carry the tapped row's username and the pk that the search returned for it.
        assertEquals("2", stories.getStringExtra("userid"));
    }
}

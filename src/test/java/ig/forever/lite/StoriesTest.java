package ig.forever.lite;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoriesTest extends AppTest {

    /**
     * Signs in before building the screen. It then waits for the progress bar to be hidden, which
     * marks the end of loading, and lays out the grid so that getChildAt returns its cells.
     */
    private StoryActivityInsta stories(String username, String userid) throws Exception {
        signIn();
        final StoryActivityInsta screen = Robolectric.buildActivity(StoryActivityInsta.class,
                new Intent().putExtra("username", username).putExtra("userid", userid)).setup().get();
        waitFor(() -> screen.progressbar.getVisibility() == View.GONE);
        layOut(screen.gridView);
        return screen;
    }

    /**
     * Opens the viewer on alice's first photo and returns only once its bitmap has arrived. The
     * save test builds its own viewer when it needs one that has not loaded.
     */
    private ImageSlideshowActivity photoViewer() throws Exception {
        final ImageSlideshowActivity viewer = Robolectric.buildActivity(ImageSlideshowActivity.class, new Intent()
                .putExtra("url", server.baseUrl() + "/media/1/a.jpg").putExtra("username", "alice")).setup().get();
        waitFor(() -> viewer.bitmap != null);
        return viewer;
    }

    /**
     * A JPEG starts with the bytes 0xFF 0xD8. A short read or any other start gives false, so an
     * empty or text file does not pass as a saved photo.
     */
    private static boolean isJpeg(File file) throws Exception {
        byte[] start = new byte[2];
        try (FileInputStream in = new FileInputStream(file)) {
            return in.read(start) == 2 && start[0] == (byte) 0xFF && start[1] == (byte) 0xD8;
        }
    }

    @Test
    public void gridShowsPhotosAndMarksTheVideo() throws Exception {
        StoryActivityInsta screen = stories("alice", "1");
        // There are three cells, and only the third, the video, shows its img_video badge. The
        // video map links that story to its .mp4 URL.
        assertEquals(3, screen.gridView.getChildCount());
        assertEquals(View.GONE, screen.gridView.getChildAt(0).findViewById(R.id.img_video).getVisibility());
        assertEquals(View.GONE, screen.gridView.getChildAt(1).findViewById(R.id.img_video).getVisibility());
        assertEquals(View.VISIBLE, screen.gridView.getChildAt(2).findViewById(R.id.img_video).getVisibility());
        assertEquals(server.baseUrl() + "/media/1/c.mp4", Instaextra.videoMap.get(screen.storyList.get(2)));
    }

    @Test
    public void noStoriesOrNoNetworkToasts() throws Exception {
        // Bob's reel is empty, which gives the no-story toast. With the active network then set to
        // null, a fresh screen must toast instead of loading, and it must leave the progress bar
        // hidden and the list empty.
        assertEquals(0, stories("bob", "3").storyList.size());
        assertEquals("No story found", ShadowToast.getTextOfLatestToast());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StoryActivityInsta offline = Robolectric.buildActivity(StoryActivityInsta.class,
                new Intent().putExtra("username", "alice").putExtra("userid", "1")).setup().get();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, offline.progressbar.getVisibility());
        assertEquals(0, offline.storyList.size());
    }

    @Test
    public void tappingPhotoOpensViewerAndVideoPlaysIt() throws Exception {
        StoryActivityInsta screen = stories("alice", "1");
        screen.gridView.getChildAt(0).findViewById(R.id.img_story).performClick();
        Intent photo = nextStarted();
        assertEquals(ImageSlideshowActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/media/1/a.jpg", photo.getStringExtra("url"));
        assertEquals("alice", photo.getStringExtra("username"));

        // The third cell is the video, so tapping it starts the player rather than the photo
        // viewer.
        screen.gridView.getChildAt(2).findViewById(R.id.img_story).performClick();
        Intent video = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/media/1/c.mp4", video.getStringExtra("url"));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup().get();
        assertEquals("alice", player.getSupportActionBar().getTitle());
        ShadowVideoView shadowVideo = shadowOf((VideoView) player.findViewById(R.id.video_view));
        // The player hands the URL to its VideoView and starts it at once, and the home button
        // finishes the activity.
        assertEquals(Uri.parse(server.baseUrl() + "/media/1/c.mp4").toString(), shadowVideo.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        shadowOf(player).clickMenuItem(android.R.id.home);
        assertTrue(player.isFinishing());
    }

    @Test
    public void viewerWaitsForPhotoThenSavesSharesAndReposts() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageSlideshowActivity early = Robolectric.buildActivity(ImageSlideshowActivity.class, new Intent()
                .putExtra("url", server.baseUrl() + "/media/1/none.jpg").putExtra("username", "alice")).setup().get();
        early.txtDownload.performClick();
        assertEquals("Please wait, still loading", ShadowToast.getTextOfLatestToast());

        ImageSlideshowActivity viewer = photoViewer();
        assertEquals(View.GONE, viewer.progressBar.getVisibility());
        viewer.txtDownload.performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // Exactly one file is in the Story Keeper folder. Its name is the username, an underscore
        // and fourteen digits, and it must hold JPEG data.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Story Keeper").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("alice_\\d{14}\\.jpg"));
        assertTrue(isJpeg(saved[0]));

        viewer.txtShare.performClick();
        // Sharing goes through a chooser. The wrapped ACTION_SEND streams a JPEG that sits in the
        // viewer's cache folder.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(viewer.myCacheDir, shared.getParentFile());
        assertTrue(isJpeg(shared));

        // Reposting also uses a chooser, and the ACTION_SEND it wraps is limited to a single app
        // package.
        viewer.txtRepost.performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent repost = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, repost.getAction());
        assertEquals("com.instagram.android", repost.getPackage());
    }

    @Test
    public void pinchZoomsThePhoto() throws Exception {
        TouchImageView image = photoViewer().imgFull;
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        // Both fingers stay at x=500. They start 200 apart (400 and 600), then move to 400 apart
        // and then 800 apart, so the span grows fourfold and the scale must pass 1.5.
        float[][] steps = {{400, 600}, {300, 700}, {100, 900}};
        for (int i = 0; i < steps.length; i++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = at[1].x = 500;
            at[0].y = steps[i][0];
            at[1].y = steps[i][1];
            // The first event puts down pointer index 1 as a second finger, with that index
            // shifted into the action bits. Later events are moves, 20 ms apart.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            image.onTouchEvent(MotionEvent.obtain(now, now + i * 20, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertTrue(image.getScaleX() > 1.5f);
        // Pinching scales X and Y by exactly the same amount.
        assertEquals(image.getScaleX(), image.getScaleY(), 0f);
    }
}

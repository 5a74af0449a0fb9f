package ig.forever.lite;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.Callable;

import photoservice.PhotoServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test with the app started and the photo service's stand-in serving stubs/sample:
 * alice (two photos and a video), walter and bob (no stories).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    Application app;
    PhotoServer server;

    @Before
    public void startService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new PhotoServer(new File("stubs/sample"), 0);
        Instaextra.baseUrl = server.baseUrl();
    }

    @After
    public void stopService() {
        server.stop();
    }

    /** Idles the main looper until done holds, while background work goes on. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Lays a list out on a 1080 x 1920 screen, so that its rows exist. */
    static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The next activity started, past the storage permission request. */
    Intent nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) ? nextStarted() : intent;
    }

    static void signIn() {
        Instaextra.setCookies("csrftoken=tok; ds_user_id=9; sessionid=s9");
        Instaextra.setCsrf("tok", null);
    }
}

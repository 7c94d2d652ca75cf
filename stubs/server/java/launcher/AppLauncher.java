package launcher;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import newsapi.NewsApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for a device and its launcher, with Robolectric as the app's host: it starts the news
 * API replacement on a free port as the app's HTTP proxy, starts the app's launcher activity as a
 * launcher would, follows the screen it opens until that screen has loaded, prints the texts on
 * screen and writes target/screenshot.png. Run: mvn -B -q test -Dtest=AppLauncher
 * Tests use its host part: the services the app starts run as Android would run them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        HttpServer server = startNewsApi(new File("stubs/server/data"));
        Activity activity = startApp();
        // The images of the screen come in the while.
        long shown = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > shown);
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The first drawing starts the images' fade in; the second shows them.
        screen.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop(0);
    }

    /** Serves the data folder on a free port, as the app's HTTP proxy. */
    public static HttpServer startNewsApi(File data) throws IOException {
        HttpServer server = NewsApiServer.start(0, data);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
        return server;
    }

    /** Starts the app's launcher activity and follows it to the screen that stays, loaded. */
    public static Activity startApp() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return follow(launch(intent));
    }

    /** Starts the activity the intent names, as Android would. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Follows the activities that start one another until one stays, and waits for it to load. */
    public static Activity follow(Activity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            activity = launch(next);
            next = shadowOf(activity).getNextStartedActivity();
        }
        final View screen = activity.getWindow().getDecorView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading(screen);
            }
        });
        return activity;
    }

    /**
     * Runs the services the app has started and lets the main thread take what background work
     * posts to it, until the condition holds; it fails after ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        try {
            for (int i = 0; !condition.call(); i++) {
                if (i == 200) {
                    throw new AssertionError("Still waiting after ten seconds");
                }
                for (Intent started = application.getNextStartedService(); started != null;
                     started = application.getNextStartedService()) {
                    Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                    if (IntentService.class.isAssignableFrom(service)) {
                        Robolectric.buildIntentService(service.asSubclass(IntentService.class), started).create().handleIntent();
                    } else {
                        Robolectric.buildService(service, started).create().startCommand(0, 1);
                    }
                }
                // The app's clock goes on as the host's does, so its animations run.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean loading(View view) {
        if (view instanceof ProgressBar && view.isShown()) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (loading(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The texts shown in the view and the views in it, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}

package start;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * Starts the program as Android does, under Robolectric: the Application from the manifest is
 * created, the MAIN/LAUNCHER activity is resolved from the manifest and set going with the server
 * stand-in running. Once its screen stops changing (or after a time limit), the screen is written to
 * target/start-&lt;package&gt;.png and its visible texts to target/start-&lt;package&gt;.txt.
 * Run: {@code mvn -q test -Dtest=StartProgram}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h860dp")
public class StartProgram {
    private static final Duration SETTLE = Duration.ofSeconds(3);
    private static final Duration LIMIT = Duration.ofSeconds(30);

    @Test
    public void start() throws Exception {
        // Robolectric has no native libraries for the image pipeline to load.
        SoLoader.setInTestMode();
        StandInServer server = new StandInServer();
        server.start();
        ActivityController<? extends Activity> controller = null;
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launch, 0);
            assertFalse("the manifest names a launcher activity", found.isEmpty());
            launch.setClassName(pkg, found.get(0).activityInfo.name);
            Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name)
                    .asSubclass(Activity.class);
            controller = Robolectric.buildActivity(launcher, launch).setup();

            View decor = controller.get().getWindow().getDecorView();
            List<String> texts = settle(decor);
            File out = new File("target");
            out.mkdirs();
            try (OutputStream png = new FileOutputStream(new File(out, "start-" + pkg + ".png"))) {
                draw(decor).compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            Files.write(new File(out, "start-" + pkg + ".txt").toPath(),
                    String.join("\n", texts).concat("\n").getBytes(StandardCharsets.UTF_8));
            System.out.println("Started " + launcher.getName() + "; screen: target/start-" + pkg + ".png");
            System.out.println(String.join("\n", texts));
            assertFalse("the first screen shows some text", texts.isEmpty());
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop();
        }
    }

    /**
     * Lets the main looper run and the window draw, while the network works on its own threads,
     * until the visible texts have not changed for a while.
     */
    private static List<String> settle(View decor) throws IOException {
        long end = System.nanoTime() + LIMIT.toNanos();
        long stableSince = System.nanoTime();
        List<String> last = new ArrayList<>();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            draw(decor);
            List<String> texts = visibleTexts(decor);
            if (!texts.equals(last)) {
                last = texts;
                stableSince = System.nanoTime();
            } else if (System.nanoTime() - stableSince > SETTLE.toNanos()) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return last;
    }

    private static Bitmap draw(View decor) {
        Bitmap frame = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(frame));
        return frame;
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}

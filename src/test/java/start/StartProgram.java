package start;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.AppCenterTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.Runner;
import org.junit.runners.Suite;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Starts the program as Android does, under Robolectric: the Application from the manifest is
 * created, the MAIN/LAUNCHER activity is resolved from the manifest and set going with the server
 * stand-in running. Once its screen stops changing (or after a time limit), the screen is written to
 * target/start-&lt;package&gt;.png and its visible texts to target/start-&lt;package&gt;.txt.
 * Each program starts in turn: program 1 from the build's manifest, program 2 (the app store) from
 * its own ({@link AppCenterTestRunner}). Run: {@code mvn -q test -Dtest=StartProgram}.
 */
@RunWith(StartProgram.EachProgram.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h860dp")
public class StartProgram {
    private static final Duration SETTLE = Duration.ofSeconds(3);
    private static final Duration LIMIT = Duration.ofSeconds(30);

    /** Runs the start once per program. */
    public static class EachProgram extends Suite {
        public EachProgram(Class<?> type) throws InitializationError {
            super(type, Arrays.<Runner>asList(new RobolectricTestRunner(type), new AppCenterTestRunner(type)));
        }
    }

    @Rule
    public final Screens screens = new Screens().drawing();

    @Test
    public void start() throws Exception {
        screens.serve();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        assertFalse("the manifest names a launcher activity", found.isEmpty());
        launch.setClassName(pkg, found.get(0).activityInfo.name);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        View decor = screens.start(launcher, launch).getWindow().getDecorView();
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
    }

    /**
     * Lets the main looper run and the window draw, while the network works on its own threads,
     * until the visible texts have not changed for a while.
     */
    private List<String> settle(View decor) {
        List<List<String>> last = new ArrayList<>(Collections.singletonList(Collections.<String>emptyList()));
        long[] since = {System.nanoTime()};
        screens.waitFor(() -> {
            List<String> texts = Screens.textsIn(decor);
            if (!texts.equals(last.get(0))) {
                last.set(0, texts);
                since[0] = System.nanoTime();
            }
            return System.nanoTime() - since[0] > SETTLE.toNanos();
        }, LIMIT);
        return last.get(0);
    }

    private static Bitmap draw(View decor) {
        Bitmap frame = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(frame));
        return frame;
    }
}

package com.meizu.customizecenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.soloader.SoLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meizu.customizecenter.common.helper.image.ImageLoader;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.server.Catalogue;
import standin.server.StandInServer;

/**
 * What the screen tests share, as a rule: the image pipeline's native loader in test mode and the
 * app's singletons forgotten before each test; the screens it started closed and the server
 * stand-in stopped after it; waits that let the main looper run while Volley, the server and the
 * app's threads work.
 */
public class Screens extends ExternalResource {
    /** Generous, for a slow two-core machine; a wait that holds ends as soon as it holds. */
    public static final Duration TIMEOUT = Duration.ofSeconds(60);

    private final Class<?>[] singletons;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private StandInServer server;
    private boolean drawing;
    private Duration step = Duration.ofMillis(10);
    private Bitmap frame;

    /** Also forgets the static fields of the given classes before each test. */
    public Screens(Class<?>... singletons) {
        this.singletons = singletons;
    }

    /** Waits draw the last started screen's window at each step, as the screen draws frames. */
    public Screens drawing() {
        drawing = true;
        return this;
    }

    /** Waits run the main looper without moving its clock on, so no timeout of the app fires. */
    public Screens clockStill() {
        step = Duration.ZERO;
        return this;
    }

    @Override
    protected void before() {
        // Robolectric has no native libraries for the image pipeline to load.
        SoLoader.setInTestMode();
        TestSingletons.forget(singletons);
        // Robolectric's native graphics look up their JNI classes on the first call that needs
        // them; two threads making that call at once (the app decodes files on several) abort the
        // JVM with "Using JNIEnv in the wrong thread". A file decoded here makes that call first.
        try {
            File empty = File.createTempFile("decode", ".png");
            BitmapFactory.decodeFile(empty.getPath());
            empty.delete();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void after() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isDestroyed()) {
                controllers.get(i).pause().stop().destroy();
            }
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The app's image loader. The app's pool may have set it up before the native loader went into
     * test mode, and then Fresco's start failed halfway (flagged started, with no pipeline); it is
     * set up again then.
     */
    public static ImageLoader imageLoader() {
        synchronized (ImageLoader.class) {
            try {
                ImagePipelineFactory.getInstance();
            } catch (NullPointerException notStarted) {
                try {
                    Field started = Fresco.class.getDeclaredField("sIsInitialized");
                    started.setAccessible(true);
                    started.set(null, false);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return ImageLoader.getInstance();
    }

    /** Starts the server stand-in on a free loopback port; returns its address. */
    public String serve() throws IOException {
        return serve(new StandInServer());
    }

    public String serve(StandInServer standIn) throws IOException {
        server = standIn;
        return server.start();
    }

    public StandInServer server() {
        return server;
    }

    /** Starts a screen as Android starts it, through to resumed and shown. */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    public <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the screen the given one asked Android to start, once it asks for one of the type. */
    public <T extends Activity> T follow(Activity from, Class<T> type) {
        List<Intent> asked = new ArrayList<>();
        if (!waitFor(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                asked.add(next);
            }
            return next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName());
        })) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no " + type.getSimpleName() + ": " + asked);
        }
        return start(type, asked.get(asked.size() - 1));
    }

    /** Closes a screen it started, as the user leaving it closes it. */
    public void close(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    public boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, TIMEOUT);
    }

    /** Until the condition holds (true) or the time is up (false). */
    public boolean waitFor(BooleanSupplier condition, Duration timeout) {
        long end = System.nanoTime() + timeout.toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (drawing && !controllers.isEmpty()) {
                drawFrame(controllers.get(controllers.size() - 1).get().getWindow().getDecorView());
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep();
        }
        return false;
    }

    /** For tests without a screen: runs the main looper until the condition holds, or fails. */
    public static void await(BooleanSupplier condition) {
        if (!new Screens().waitFor(condition)) {
            throw new AssertionError("timed out");
        }
    }

    /** Posts a form to the server stand-in, as another device of the account would; its answer. */
    public String post(String path, String form) throws IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL("http://" + server.address() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (java.io.OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = connection.getInputStream()) {
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            connection.disconnect();
        }
    }

    /** Whether the server stand-in was asked for the path with the given part in its line. */
    public boolean requested(String path, String part) {
        for (String line : server.requests()) {
            if (line.contains(" " + path) && line.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private void drawFrame(View decor) {
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return;
        }
        if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
            frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        decor.draw(new Canvas(frame));
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }

    /** Texts of the text views the user can see on the screen (what the user types left out). */
    public static List<String> visibleTexts(Activity activity) {
        return textsIn(activity.getWindow().getDecorView());
    }

    public static List<String> textsIn(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The first view under the root, depth first, that the test takes, or null. */
    public static View find(View view, Predicate<View> which) {
        if (which.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first text view under the root showing exactly this text, or null. */
    public static View findText(View view, String text) {
        return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The same among the views that are shown, and when onScreen, on the screen too. */
    public static View shownText(View view, String text, boolean onScreen) {
        return find(view, v -> v.isShown() && (!onScreen || v.getGlobalVisibleRect(new Rect()))
                && v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** Taps the item of a list or grid that shows the text, as a finger on it taps it. */
    public static void tapItem(Activity activity, String text) {
        View view = shownText(activity.getWindow().getDecorView(), text, false);
        if (view == null) {
            throw new AssertionError("not shown: " + text + " in " + visibleTexts(activity));
        }
        View child = view;
        while (!(child.getParent() instanceof android.widget.AdapterView)) {
            child = (View) child.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) child.getParent();
        int position = list.getPositionForView(child);
        // A row that takes its own clicks gets the tap; otherwise the list does.
        if (!child.hasOnClickListeners() || !child.performClick()) {
            list.performItemClick(child, position, list.getItemIdAtPosition(position));
        }
    }

    /** The names of the stand-in catalogue's items of a kind ("themes", "wallpapers", ...). */
    public static Set<String> catalogueNames(String kind) {
        Set<String> names = new HashSet<>();
        for (JsonObject item : Catalogue.load().items(kind)) {
            names.add(item.get("name").getAsString());
        }
        return names;
    }

    /** A catalogue of n themes named "Theme 1" to "Theme n", each newer and downloaded more. */
    public static Catalogue manyThemes(int n) {
        JsonArray themes = new JsonArray();
        for (int i = 1; i <= n; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("id", 1000 + i);
            t.addProperty("package_name", "com.standin.theme.t" + i);
            t.addProperty("name", "Theme " + i);
            t.addProperty("publisher", "Studio");
            t.addProperty("category", 11);
            t.addProperty("price", 0);
            t.addProperty("version_code", 1);
            t.addProperty("version_time", 1700000000000L + i);
            t.addProperty("downloads", i);
            themes.add(t);
        }
        JsonObject catalogue = new JsonObject();
        catalogue.add("themes", themes);
        return Catalogue.parse(new StringReader(catalogue.toString()));
    }
}

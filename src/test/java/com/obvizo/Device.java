package com.obvizo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the app under Robolectric the way a device would: starts activities from their intents,
 * lets the main looper's timers run while background work (AsyncTasks, network) goes on, follows
 * every activity that the app starts and drops the ones it finishes.
 */
public final class Device {

    /**
     * The first element is the top (push/peek). It holds every controller not yet destroyed.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The intent each activity was started with, as its caller sent it. */
    private final Map<Activity, Intent> sent = new HashMap<>();
    /** The activity that was on top when each activity started: the one its result goes to. */
    private final Map<Activity, Activity> callers = new HashMap<>();
    /** What ended one of the app's threads: on a device an uncaught exception ends the app. */
    private volatile Throwable crash;

    public Device() {
        // Replaces the JVM-wide handler. A crash on any thread is kept and rethrown by run on the
        // test thread; only the last one is kept.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
    }

    /** Starts the manifest's launcher activity with the launcher intent. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Starts the activity that the intent names, as startActivity would. */
    public Activity start(Intent intent) {
        try {
            // The caller's own instance is kept, so the result goes back with the intent that was
            // actually sent.
            Intent original = intent;
            ComponentName component = intent.getComponent();
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            // across processes an intent travels as a parcel: its extras arrive as copies
            Parcel parcel = Parcel.obtain();
            // A Parcelable whose writing and reading do not match breaks here, as it would between
            // processes.
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            intent = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            // Lets the copied extras unparcel the app's own classes.
            intent.setExtrasClassLoader(type.getClassLoader());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // A finishing top is not paused again; run pauses and destroys it.
            if (!stack.isEmpty() && !top().isFinishing()) {
                stack.peek().pause();
            }
            // Must come before push, so top() is still the caller. It is null on the first start.
            callers.put(controller.get(), top());
            stack.push(controller);
            sent.put(controller.get(), original);
            controller.setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(intent.toString(), e);
        }
    }

    /** Hands the result of a finished activity to the one that started it for a result. */
    private void giveResult(Activity finished, Activity caller) {
        ShadowActivity shadow = shadowOf(finished);
        try {
            // Removing from sent also drops the finished activity's intent. receiveResult throws
            // when the caller recorded no start for a result, which is caught below.
            shadowOf(caller).receiveResult(sent.remove(finished), shadow.getResultCode(), shadow.getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // started with startActivity: no result goes back
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Lets the app run for the given time of its clock, following the activities it starts. */
    public Activity run(long millis) {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // Steps of 100 ms, and the loop also runs at spent == millis: run(500) makes six steps,
        // run(0) one.
        for (long spent = 0; spent <= millis; spent += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (crash != null) {
                throw new AssertionError("the app crashed", crash);
            }
            Intent next;
            while ((next = application.getNextStartedActivity()) != null) {
                // Intents without a component are dropped. An activity started during setup is
                // picked up by the next poll of the loop.
                if (next.getComponent() != null) {
                    start(next);
                }
            }
            // the system destroys every finished activity, on top or below it
            Activity shown = top();
            // Iterates a copy because the stack changes inside the loop.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                if (controller.get().isFinishing()) {
                    stack.remove(controller);
                    controller.pause().stop().destroy();
                }
            }
            // Only when the top changed: the new top gets its pending results first, then resumes.
            if (top() != shown && top() != null) {
                // results wait for their caller to come back on top
                for (Activity finished : new ArrayList<>(callers.keySet())) {
                    if (finished.isDestroyed() && callers.get(finished) == top()) {
                        callers.remove(finished);
                        giveResult(finished, top());
                    }
                }
                stack.peek().resume();
            }
            try {
                // Real time for AsyncTask and network threads, which the looper clock does not
                // drive.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return top();
    }

    /** Runs until the top activity is of the given type, or fails after the given time. */
    public <T extends Activity> T runUntil(Class<T> type, long millis) {
        // Checks before each 500 ms run, so a top already of the type returns without running.
        // 10000 ms allows 21 runs before failing.
        for (long spent = 0; spent <= millis; spent += 500) {
            if (type.isInstance(top())) {
                return type.cast(top());
            }
            run(500);
        }
        throw new AssertionError("expected " + type.getSimpleName() + ", top is " + top());
    }

    /** Draws the top activity's window into a PNG file. */
    public File screenshot(File file) throws IOException {
        View root = top().getWindow().getDecorView();
        // Math.max(1, …) because createBitmap rejects a zero size, as for a window not laid out
        // yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

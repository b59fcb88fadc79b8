package com.alrira.antphone.jobs;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alrira.antphone.R;
import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.utils.MessagesCacheUtil;
import com.alrira.antphone.utils.VoicemailUtils;
import com.alrira.antphone.view.activity.MainActivity;
import com.alrira.antphone.view.activity.SignInActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: each test gets a freshly seeded backend stand-in on loopback, and helpers
 * that drive the app as its host would (run the main looper, create the services it starts,
 * open the screens it starts).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected static final String USER = "alice";
    protected static final String PASSWORD = "Alice2024!";

    @Before
    public void startBackend() throws Exception {
        // a click left undebounced by an earlier test would swallow this test's first click
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        // screens of an earlier test are never destroyed: a new bus keeps them from answering this test's events
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // the message caches start empty, as in a new process
        MessagesCacheUtil.getInstance().clear();
        VoicemailUtils.getInstance().clear();
        // a phone's windows open in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        BackendServer.stop();
        System.setProperty("antphone.server", "http://127.0.0.1:" + BackendServer.start(0));
        UrlConfig.setUrl();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /** Runs the main looper (and the services the app starts) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    /** Runs what is due on the main looper, and creates the services the app asked for. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps the middle of the list's child at this row, as a finger would. */
    protected static void tapRow(RecyclerView list, int row) {
        waitFor("row " + row, () -> list.getChildCount() > row);
        View child = list.getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Opens a screen the way the system would, from an Intent the app started. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Waits until the app starts a screen of the given class, and opens it. */
    protected static <T extends Activity> T next(Class<T> screen) {
        Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return open(screen, started[0]);
    }

    /** Signs in through the sign-in screen with the seeded user and opens the main screen. */
    protected static MainActivity signIn() {
        SignInActivity signIn = open(SignInActivity.class);
        ((EditText) signIn.findViewById(R.id.et_signin_username)).setText(USER);
        ((EditText) signIn.findViewById(R.id.et_signin_password)).setText(PASSWORD);
        signIn.findViewById(R.id.tv_signin).performClick();
        MainActivity main = next(MainActivity.class);
        assertTrue(VoipApplication.context.isLogin());
        return main;
    }

    /** Answers the app's image picker with a small picture, as the picker would. */
    protected static void pickImage(Activity screen) throws IOException {
        File picked = new File(screen.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getPath());
        media.setCutPath(picked.getPath());
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(media))));
        idle();
    }
}

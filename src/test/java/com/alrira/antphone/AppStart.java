package com.alrira.antphone;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.view.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the backend stand-in on loopback, then runs the app in
 * Robolectric from its launcher StartActivity through the splash to the screen it routes to,
 * prints that screen and writes a PNG of it to target/screens. With -Dstart.user=NAME:PASSWORD it
 * then signs in on the sign-in screen and goes on to the screen that follows.
 * It sits with the tests only because Robolectric runs there; it is no test and runs only when
 * asked: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.setProperty("antphone.server", "http://127.0.0.1:" + BackendServer.start(Integer.getInteger("start.port", 0)));
        UrlConfig.setUrl();
        Activity screen = show(Robolectric.buildActivity(StartActivity.class).setup().get(), 4000);
        String user = System.getProperty("start.user");
        if (user == null) {
            return;
        }
        if (screen.getClass().getSimpleName().equals("WelComeActivity")) {
            screen.findViewById(R.id.tv_skip).performClick();
            screen = show(screen, 1000);
        }
        String[] account = user.split(":", 2);
        ((EditText) screen.findViewById(R.id.et_signin_username)).setText(account[0]);
        ((EditText) screen.findViewById(R.id.et_signin_password)).setText(account[1]);
        screen.findViewById(R.id.tv_signin).performClick();
        show(screen, 15000);
    }

    /** Creates and starts the services the app asked for, as the host would. */
    private void startServices() throws Exception {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                    .create().startCommand(0, 1);
        }
    }

    /** Runs the main looper until {@code from} starts another screen, opens that one and shows it. */
    private Activity show(Activity from, long waitMs) throws Exception {
        long end = System.currentTimeMillis() + waitMs * 3;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            startServices();
            next = shadowOf(from).getNextStartedActivity();
            Thread.sleep(20);
        }
        Activity screen = next == null ? from
                : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens", screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + " (" + png.getAbsolutePath() + ")");
        return screen;
    }
}

/*
 * Inflates every layout of the app (each R.layout field with a file under src/main/res/layout)
 * into a FrameLayout under the app theme, and fails naming each layout that does not inflate.
 */
package com.alrira.antphone;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.support.v7.view.ContextThemeWrapper;

/**
 * Runs under Robolectric with the plain android Application rather than the app's own, so only
 * resources and the theme are in play. The assertion message at the end names every layout that
 * failed, not only the first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // Layouts that use theme attributes can resolve them only through a themed context, so
        // AppTheme is wrapped around the application here.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        int inflated = 0;
        for (Field field : R.layout.class.getFields()) {
            // The path is relative, so the test must run from the module directory. R.layout
            // fields with no file here, such as layouts merged in from libraries, are skipped.
            if (!new File("src/main/res/layout/" + field.getName() + ".xml").exists()) {
                continue;
            }
            // Each layout gets a fresh parent, so children of one layout never count for the next.
            // Attaching to the parent also lets layouts with a merge root inflate.
            FrameLayout parent = new FrameLayout(context);
            try {
                inflater.inflate(field.getInt(null), parent, true);
                // A failed assertion is an Error, so the catch below records it like any inflate
                // failure.
                assertTrue(field.getName(), parent.getChildCount() > 0);
                inflated++;
            } catch (Throwable e) {
                // Inflation errors arrive wrapped, so the chain is walked to its innermost cause
                // to report the real reason.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(field.getName() + ": " + cause);
            }
        }
        // Guards against a vacuous pass when no layout file was found, for example when the
        // working directory is wrong.
        assertTrue("no layouts found", inflated + failed.size() > 0);
        assertTrue("layouts that do not inflate:\n" + String.join("\n", failed), failed.isEmpty());
    }
}

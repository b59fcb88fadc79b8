/*
 * Drives the sign-in screen through three cases. A seeded user reaches the main screen with its
 * numbers, a four-part version name still lets sign-in and the forced-update check run, and a
 * wrong password leaves the app signed out after a refusal toast.
 */
package com.alrira.antphone.jobs;

import android.widget.EditText;

import com.alrira.antphone.R;
import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.utils.SpConfigUtil;
import com.alrira.antphone.utils.VersionControlUtil;
import com.alrira.antphone.view.activity.MainActivity;
import com.alrira.antphone.view.activity.SignInActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: sign in. */
public class SignInTest extends JobTest {

    @Test
    public void seededUserReachesMainScreenWithItsNumbers() {
        MainActivity main = signIn();
        assertNotNull(main);
        // The seeded account must come back with exactly three numbers on the application context.
        assertEquals(3, VoipApplication.context.getUserNumEntityList().size());
    }

    @Test
    public void fourPartVersionNameSignsInAndChecksForUpdate() {
        // Robolectric's mutable package info gives the app a version name with four dot-separated
        // parts before sign-in reads it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0.0.1";
        assertNotNull(signIn());
        // With the backend at these values, the update check must end with the FORCED_UPDATE
        // preference set to true.
        BackendServer.setAppVersion("1200", "1100");
        VersionControlUtil.build().checkUpdate();
        waitFor("forced update", () -> SpConfigUtil.build().getBoolean("FORCED_UPDATE"));
    }

    @Test
    public void wrongPasswordStaysSignedOut() {
        SignInActivity signIn = open(SignInActivity.class);
        ((EditText) signIn.findViewById(R.id.et_signin_username)).setText(USER);
        ((EditText) signIn.findViewById(R.id.et_signin_password)).setText("wrong");
        signIn.findViewById(R.id.tv_signin).performClick();
        // The refusal arrives asynchronously, so the test waits for any toast before checking that
        // no login was recorded.
        waitFor("refusal", () -> ShadowToast.getLatestToast() != null);
        assertFalse(VoipApplication.context.isLogin());
    }
}

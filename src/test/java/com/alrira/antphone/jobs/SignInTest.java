package com.alrira.antphone.jobs;

import android.widget.EditText;

import com.alrira.antphone.R;
import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.view.activity.MainActivity;
import com.alrira.antphone.view.activity.SignInActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Job 3: sign in. */
public class SignInTest extends JobTest {

    @Test
    public void seededUserReachesMainScreenWithItsNumbers() {
        MainActivity main = signIn();
        assertNotNull(main);
        assertEquals(3, VoipApplication.context.getUserNumEntityList().size());
    }

    @Test
    public void wrongPasswordStaysSignedOut() {
        SignInActivity signIn = open(SignInActivity.class);
        ((EditText) signIn.findViewById(R.id.et_signin_username)).setText(USER);
        ((EditText) signIn.findViewById(R.id.et_signin_password)).setText("wrong");
        signIn.findViewById(R.id.tv_signin).performClick();
        waitFor("refusal", () -> ShadowToast.getLatestToast() != null);
        assertFalse(VoipApplication.context.isLogin());
    }
}

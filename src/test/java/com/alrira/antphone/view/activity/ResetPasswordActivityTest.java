// Password reset: submitting without the captcha text is refused with a message.
package com.alrira.antphone.view.activity;

import android.widget.EditText;

import com.alrira.antphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    @Test
    public void submitWithoutCodeIsRefused() {
        // Only the account is filled in; the code field is left empty.
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_reset_account)).setText("alice");

        activity.onViewClick(activity.findViewById(R.id.tv_reset_submit));

        // The toast text is compared in full, so any rewording of the message breaks this check.
        assertEquals("Account or Auth Code can't null", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * TipDialog: the listener gets the index of the tapped button in setBtn's order and the dialog
 * closes; in forced mode (not cancelable) the back key does not close it.
 */
package com.alrira.antphone.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alrira.antphone.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TipDialogTest {
    /**
     * A host activity for the dialogs, built fresh before each test.
     */
    private Activity activity;
    /**
     * Shared by all dialogs of a test, so each later check includes the indices recorded before
     * it.
     */
    private final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Installs the recording listener, shows the dialog and returns it so the test can click its
     * buttons.
     */
    private TipDialog show(TipDialog dialog) {
        dialog.setListener(new TipDialog.OnDialotClickListener() {
            @Override
            public void onDialogClick(int which) {
                clicks.add(which);
            }
        }).show();
        return dialog;
    }

    @Test
    public void buttonsReportTheirIndexAndClose() {
        TipDialog dialog = show(new TipDialog(activity).setTitleTxt("Warning").setContextTxt("Delete?")
                .setBtn("Cancel", "Delete"));
        // The second button given to setBtn reports index 1 and closes the dialog.
        dialog.findViewById(R.id.tv_tip_btn_second).performClick();
        assertEquals(List.of(1), clicks);
        assertFalse(dialog.isShowing());

        dialog = show(new TipDialog(activity).setBtn("Cancel", "Delete"));
        // This is a new dialog; its first button adds 0 after the 1 already recorded.
        dialog.findViewById(R.id.tv_tip_btn_first).performClick();
        assertEquals(List.of(1, 0), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedDialogIgnoresBackButCancelableOneCloses() {
        TipDialog forced = show(new TipDialog(activity).setBtn("Update").setDialogCancelable(false));
        // The dialog is not cancelable, so back leaves it showing.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        // A button still closes a dialog that back cannot close, and it reports its index.
        forced.findViewById(R.id.tv_tip_btn_first).performClick();
        assertEquals(List.of(0), clicks);
        assertFalse(forced.isShowing());

        TipDialog normal = show(new TipDialog(activity).setBtn("OK"));
        // Back closes a cancelable dialog without calling the listener, so the list still holds
        // only the 0.
        normal.onBackPressed();
        assertFalse(normal.isShowing());
        assertEquals(List.of(0), clicks);
    }
}

/*
 * Drives the e-mail sign-up dialog that a fresh start shows, with SubscriptionScript answering the
 * request on this machine. Each test checks the "opsubs" flag that the app stores in its "dungeon"
 * preferences. Each test signs up once through signUp. It then either starts again to see whether
 * the dialog comes back, or checks that a failing script leaves no flag and no uncaught exception.
 */
package com.galsaria.dungeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dungeon", Context.MODE_PRIVATE);
    }

    /**
     * Types the address into the sign-up dialog of a new start and presses Sign up; returns when
     * the studio's script has answered.
     */
    private static void signUp(String address) throws InterruptedException {
        GameHost.start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("", input.getText().toString());
        input.setText(address);
        int answers = SubscriptionScript.answers;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the waits below.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls for up to two seconds for the script's answer counter to move. For a non-empty
        // address, it then polls up to one more second for the flag to be stored.
        for (int i = 0; i < 200 && SubscriptionScript.answers == answers; i++) Thread.sleep(10);
        for (int i = 0; i < 100 && !address.isEmpty() && !prefs().contains("opsubs"); i++) Thread.sleep(10);
        // Clears the latest dialog, so that the next start's check sees only a dialog shown by
        // that start.
        ShadowAlertDialog.reset();
    }

    @Test
    public void aTypedAddressSignsUpAndTheDialogIsGoneAtTheNextStart() throws InterruptedException {
        signUp("player@mail.example");
        assertTrue(prefs().getBoolean("opsubs", false));

        GameHost.start();
        // With the flag set, the second start shows no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anEmptyAddressLeavesTheDialogForTheNextStart() throws InterruptedException {
        signUp("");
        assertFalse(prefs().contains("opsubs"));

        GameHost.start();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void anErrorPageFromTheScriptLeavesTheDialogAndTheAppRunning() throws InterruptedException {
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions that escape any thread, so that a crash off the test thread fails
        // the assertion below instead of going unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        SubscriptionScript.down = true;
        try {
            signUp("player@mail.example");
        } finally {
            // Reset in finally because down is static; left set, it would fail every later
            // request.
            SubscriptionScript.down = false;
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(List.of(), uncaught);
        assertFalse(prefs().contains("opsubs"));
    }
}

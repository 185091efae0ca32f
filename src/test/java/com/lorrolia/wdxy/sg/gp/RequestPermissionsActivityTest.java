/*
 * Tests the permission gate that the manifest launches. It asks for four permissions, then opens
 * MainActivity and finishes once all are granted. When the microphone is denied, it shows a dialog
 * whose "去开启" button either asks again for just that permission or, if the system won't prompt
 * again, opens this app's settings page and checks again on resume.
 */
package com.lorrolia.wdxy.sg.gp;

import static com.lorrolia.wdxy.sg.gp.GameLauncher.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionsActivityTest {

    private static final String AUDIO = "android.permission.RECORD_AUDIO";

    @Test
    public void allGrantedOpensTheGameAndFinishes() throws Exception {
        ActivityController<?> gate = GameLauncher.launcher();
        // Four permissions are requested as soon as the gate is set up.
        assertEquals(4, shadowOf(gate.get()).getLastRequestedPermission().requestedPermissions.length);

        GameLauncher.grantAsked(gate.get());

        Intent started = shadowOf(gate.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(gate.get().isFinishing());
    }

    /** The user grants all but the microphone, which is denied with a "deny" and no "don't ask". */
    private ActivityController<?> denyAudio(boolean canAskAgain) throws Exception {
        ActivityController<?> controller = GameLauncher.launcher();
        RequestPermissionsActivity gate = (RequestPermissionsActivity) controller.get();
        // true means the system will still prompt; false means the user chose not to be asked
        // again.
        shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, canAskAgain);
        String[] asked = shadowOf(gate).getLastRequestedPermission().requestedPermissions;
        // Slots start at 0, which is PERMISSION_GRANTED, so only the microphone's slot is set to
        // denied; the others are also granted in the shadow so that a later check sees them.
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            if (AUDIO.equals(asked[i])) {
                results[i] = PackageManager.PERMISSION_DENIED;
            } else {
                shadowOf(gate.getApplication()).grantPermissions(asked[i]);
            }
        }
        gate.onRequestPermissionsResult(1, asked, results);
        return controller;
    }

    /**
     * Checks that the dialog's positive button reads "去开启" before clicking the given button, then
     * idles.
     */
    private static void click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("去开启", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * After a denial that can be asked again, the button requests only RECORD_AUDIO.
     */
    @Test
    public void aDenialThatCanBeAskedAgainAsksForJustThat() throws Exception {
        Activity gate = denyAudio(true).get();

        click(DialogInterface.BUTTON_POSITIVE);

        assertArrayEquals(new String[]{AUDIO}, shadowOf(gate).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * After a final denial, the button opens the app details settings for package
     * com.lorrolia.wdxy.sg.gp. Once the microphone is granted there, pausing and resuming the gate
     * makes it start MainActivity and finish.
     */
    @Test
    public void aFinalDenialOffersSettingsAndRechecksOnReturn() throws Exception {
        ActivityController<?> controller = denyAudio(false);
        Activity gate = controller.get();

        click(DialogInterface.BUTTON_POSITIVE);

        Intent settings = shadowOf(gate).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.lorrolia.wdxy.sg.gp", settings.getDataString());

        // The user turns the microphone on in settings and comes back.
        shadowOf(gate.getApplication()).grantPermissions(AUDIO);
        controller.pause().resume();

        assertEquals(MainActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }
}

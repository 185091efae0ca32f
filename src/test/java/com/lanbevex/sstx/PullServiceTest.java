/*
 * Tests the hourly reminder under Robolectric. The service is built from the start intent that
 * Init requests, the last login time is moved back with further start commands, and the main
 * looper is advanced an hour to run the check. Stopping and resuming the activity moves the game
 * between background and foreground. Teardown destroys the service and resets the static
 * background flag, since both outlive a test.
 */
package com.lanbevex.sstx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorrolia.wdxy.sg.gp.GameLauncher;
import com.lorrolia.wdxy.sg.gp.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullServiceTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private ActivityController<MainActivity> game;
    private ServiceController<PullService> service;

    @Before
    public void launch() throws Exception {
        game = GameLauncher.launch();
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
        PullService.isAppOnBackground = false;
    }

    /** Init asks Android to start the service; Android starts it with that intent. */
    private void startService() {
        // Init records a start request instead of starting anything; buildService delivers that
        // intent, so the stored activity name is the real one.
        game.get().Init();
        service = Robolectric.buildService(PullService.class, shadowOf(game.get()).getNextStartedService()).create()
                .startCommand(0, 1);
    }

    private void lastLoginDaysAgo(int days) {
        // Sends only lastLoginTime, so the stored activity name stays; e.g. 2 days puts the login
        // 172,800,000 ms before now.
        service.withIntent(new Intent().putExtra("lastLoginTime", System.currentTimeMillis() - days * DAY))
                .startCommand(0, 2);
    }

    private List<Notification> afterAnHour() {
        // The check posted in onCreate fires an hour later, and because it reposts itself, each
        // further call runs one more check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        NotificationManager manager = (NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Cleared so that the next call returns only notifications posted after it.
        manager.cancelAll();
        return shown;
    }

    /**
     * Stopping the game both backgrounds it and saves now as the login time, so no reminder
     * follows. After the time is moved back two days again, one reminder opens MainActivity. Once
     * the game is back in front, none follows.
     */
    @Test
    public void remindsInTheBackgroundADayAfterTheLastLogin() {
        startService();
        lastLoginDaysAgo(2);
        game.pause().stop();
        assertTrue("onStop saved the time just now", afterAnHour().isEmpty());

        lastLoginDaysAgo(2);
        List<Notification> shown = afterAnHour();
        assertEquals(1, shown.size());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        game.restart().resume();
        assertTrue("the game is in front", afterAnHour().isEmpty());
    }

    /**
     * The test expects "TRUE" to turn reminders off and "false" to turn them back on.
     */
    @Test
    public void shieldPushTurnsTheReminderOffAndOn() {
        startService();
        game.pause().stop();
        lastLoginDaysAgo(2);

        game.get().ShieldPush("TRUE");
        assertTrue(afterAnHour().isEmpty());

        game.get().ShieldPush("false");
        assertEquals(1, afterAnHour().size());
    }

    /**
     * With no service running, stopping the game must still start PullService with a lastLoginTime
     * no earlier than the stop.
     */
    @Test
    public void lastLoginTimeTravelsWithTheStartWhileTheServiceIsNotRunning() {
        assertNull(PullService.GetInstance());
        long before = System.currentTimeMillis();
        game.pause().stop();

        Intent start = shadowOf(game.get()).getNextStartedService();
        assertEquals(PullService.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getLongExtra("lastLoginTime", 0) >= before);
    }
}

/*
 * Runs the game's start-up under Robolectric, then replays Unity's calls to the game. After
 * GameLauncher.launch(), each ';'-separated call from the calls property is matched by name and
 * argument count to a public method of UnityPlayer.currentActivity and invoked by reflection.
 * GameLauncher.idle() runs after every call, before the next one is read.
 */
package com.lorrolia.wdxy.sg.gp;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/**
 * Starts the game as its hosts do, printing the log as it goes: Android launches the manifest's
 * launcher, the user grants what it asks for, and the game's activity opens; then Unity makes each
 * ';'-separated call of -Dcalls (default "Init") on UnityPlayer.currentActivity, e.g.
 * mvn -B test -Dtest=Start -Dcalls="Init;Login;Pay 499 gem|x 1 A1;UpdateLevel 3"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Routes android.util.Log output to the console, including the stub UnityPlayer's
        // messages.
        ShadowLog.stream = System.out;
        GameLauncher.launch();
        for (String call : System.getProperty("calls", "Init").split(";")) {
            // The limit of 2 keeps everything after the first space as one argument: "Pay 499
            // gem|x 1 A1" gives the name Pay and the argument "499 gem|x 1 A1".
            String[] nameAndArgument = call.trim().split(" ", 2);
            Activity activity = UnityPlayer.currentActivity;
            System.out.println("Unity calls " + call.trim());
            for (Method method : activity.getClass().getMethods()) {
                // A method must have the call's name and take no parameter for a bare call, or one
                // parameter when an argument is given. If nothing matches, the call is skipped
                // without an error.
                if (!method.getName().equals(nameAndArgument[0])
                        || method.getParameterCount() != nameAndArgument.length - 1) {
                    continue;
                }
                if (nameAndArgument.length == 1) {
                    method.invoke(activity);
                } else if (method.getParameterTypes()[0] == int.class) {
                    method.invoke(activity, Integer.parseInt(nameAndArgument[1]));
                } else {
                    method.invoke(activity, nameAndArgument[1]);
                }
                // When overloads share the name and the count, the first one that getMethods
                // returns is used.
                break;
            }
            GameLauncher.idle();
        }
    }
}

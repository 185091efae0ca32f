package com.lorrolia.wdxy.sg.gp;

/**
 * Adds nothing of its own; the package's UnityPlayerActivity extends it to reach Unity's activity.
 */
public class UnityPlayerNativeActivity extends com.unity3d.player.UnityPlayerActivity {
}

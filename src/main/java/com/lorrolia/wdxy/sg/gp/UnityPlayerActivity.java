/*
 * Declares a subclass of UnityPlayerNativeActivity in this package that adds no members.
 */
package com.lorrolia.wdxy.sg.gp;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}

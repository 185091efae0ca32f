/*
 * Sends one string to a named method of the Unity GameObject "SDKManager" through
 * UnitySendMessage; SendMessage replaces a null argument with "" before calling.
 */
package com.lanbevex.sstx;

import com.unity3d.player.UnityPlayer;

/**
 * Hands messages to the Unity GameObject that receives everything the SDK side sends.
 */
public class U3DInterface {
	public static final String RECEIVER = "SDKManager";

	public static void Call(String method, String arg) {
		UnityPlayer.UnitySendMessage(RECEIVER, method, arg);
	}

	/**
	 * A null data is sent as "".
	 */
	public static void SendMessage(String type, String data) {
		Call(type, data == null ? "" : data);
	}
}

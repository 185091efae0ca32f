/*
 * Names the Unity methods that the Java side calls on the receiving GameObject; SendMessage takes
 * one of these as its method, so each must match a Unity method name exactly.
 */
package com.lanbevex.sstx;

/**
 * Each value names the Unity method that receives the message.
 */
public class MessageType {
	public static final String ON_LOGIN = "OnLogin";
	public static final String ON_LOGOUT = "OnLogout";
	public static final String ON_USER_EXIT = "OnUserExit";
	public static final String ON_CLICK_RETRY = "OnClickRetry";
	public static final String ON_GET_PHONE_INFO = "OnGetPhoneInfo";
	public static final String ON_CHANGE_NET_STATE = "OnChangeNetState";
	public static final String ON_BATTERY_LVLCHANGE = "OnBatteryLvlChange";
	public static final String ON_NET_LVLCHANGE = "OnNetLvlChange";
	public static final String ON_PICTURE_STATE = "OnPictureState";
}

/*
 * Declares the calls a game activity implements for Unity; Pay, PopupDialog and ShieldPush each
 * take one string.
 */
package com.lanbevex.sstx;

/**
 * The SDK entry points that Unity calls on the current activity by name.
 */
public interface ISDK {
	public void Init();

	public void Login();

	public void Exit();

	public void Pay(String str);

	public void PopupDialog(String str);

	public void ShieldPush(String isShieldPush);
}

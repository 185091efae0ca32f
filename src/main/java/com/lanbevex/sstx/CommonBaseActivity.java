/*
 * Bridges a Unity game to Android services: Unity calls the public methods, and results and device
 * events go back through U3DInterface.SendMessage or U3DInterface.Call. onCreate must run first,
 * because it sets the context, telephony manager and speech recognizer that the other methods use.
 * Init then reports network and phone info, registers the battery and network receiver, and starts
 * PullService. Network state and signal strength share the netState and netWorkStrength fields,
 * and the old* fields keep the last values sent so that unchanged readings are not sent again.
 * Speech dictation runs onBeginSpeaking, the recognizer callbacks and printResult, which gather
 * partial results into textResult.
 */
package com.lanbevex.sstx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.sunflower.FlowerCollector;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonBaseActivity extends UnityPlayerActivity implements ISDK {

	/**
	 * Called by Exit's confirm button before ON_USER_EXIT is sent and the process ends; when
	 * exitListener is null this step is skipped.
	 */
	public interface OnSureExitListener {
		public void onSureExit();
	}

	/**
	 * These role fields hold plain text from Unity and keep their defaults until CreateRole or
	 * UpdatePlayerInfo overwrites all nine of them at once.
	 */
	public 	String roleId = "0";
	public	String roleName = "";
	public	String roleLevel = "1";
	public	String zoneId = "1";
	public	String zoneName = "测试服";
	public	String balance = "0";
	public	String vip = "0";
	public	String partyName = "无";	
	public  String roleCTime;

	private static boolean isDebug = true;

	private Context context;

	public OnSureExitListener exitListener;

	protected boolean isOpenExit = false;

	public TelephonyManager mTelephonyManager;
	public String MAC = "";

	public String IMEI;
	/**
	 * Latest readings; the matching old* fields below hold the last values sent to Unity, and a
	 * netState of "-1" means no connection.
	 */
	private int netWorkStrength = 0;
	private String netState = "-1";
	private int level = 0;
	private boolean isCharging = false;
	private int oldNetWorkStrength = 0;
	private String oldNetState = "-1";
	private int oldLevel = 0;
	private boolean oldIsCharging = false;
	public PhoneStatListener mListener;

	/**
	 * Logs under one tag only while the static isDebug flag is true, so setting it to false
	 * silences every Print call in this class.
	 */
	public static void Print(String message) {
		if (isDebug) {
			Log.d("lylx", message);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		Print("CommanBaseActivity.onCreate");
		super.onCreate(bundle);
		context = this;
		// GetMobileInfo, onResume and onPause all use this manager, so they depend on onCreate
		// having run first.
		mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mListener = new PhoneStatListener();
		IMEI = mTelephonyManager.getDeviceId();
		// Whole seconds since the epoch as text; for example, 5250 ms becomes 5250 / 1000 = 5,
		// giving "5".
		roleCTime = System.currentTimeMillis() / 1000+"";
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 常亮
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
		// mInitListener is a field initializer, so it is already set when it is passed here; the
		// recognizer made here is cancelled and destroyed in onDestroy.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		mSharedPreferences = getSharedPreferences("com.zheasou.xmb", MODE_PRIVATE);

	}

	@Override
	protected void onDestroy() {
		// Saves the login time before the activity is torn down, through the running PullService
		// or by starting it.
		SaveLastLoginTime();
		super.onDestroy();
		context = null;
		mIat.cancel();
		mIat.destroy();
		// Init must have run before this point, because unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered.
		unregisterReceiver(unityBroadcastReceiver);
		Print("销毁监听-----------------");
	}

	@Override
	public void Init() {
		Print("CommanBaseActivity.Init");
		// Sends the current network state and the phone info to Unity before any broadcast
		// arrives.
		GetNetState();
		GetMobileInfo();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED); // 电池状态监听
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 网络状态监听
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION); // WIFI信号强度监听
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state right after it is registered.
		registerReceiver(unityBroadcastReceiver, filter);

		// 守护服务
		Intent intent = new Intent(this, PullService.class);
		// 将CommonActivity的实际类名传进去，这样PullService启动的时候就知道怎么启动哪个子类.这个类名必须是子类
		intent.putExtra("mainActivityName", this.getClass().getName());
		startService(intent);

	}

	@Override
	public void Login() {
		Print("CommanBaseActivity.Login");
	}
	public void Login(String platform) {
		Print("CommanBaseActivity.LoginBylatform");
	}

	public void ShowCenter() {
		Print("CommanBaseActivity.ShowCenter");
		// Sends ON_LOGOUT with a null payload and does nothing else.
		U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
	}

	public void SwitchUser() {
		Print("CommanBaseActivity.SwitchUser");
	}

	public void LoginOut() {
		Print("CommanBaseActivity.LoginOut");
	}

	public void CreateRole(String info) {
		Print("CommanBaseActivity.CreateRole--" + info);
		// Expects at least nine space-separated fields in this order: id, name, level, zone id,
		// zone name, balance, vip, party, creation time. With fewer fields it throws
		// ArrayIndexOutOfBoundsException after the earlier fields are already set, and a value
		// that contains a space shifts every later field.
		String[] proInfo = info.split(" ");
		roleId = proInfo[0];
		roleName = proInfo[1];
		roleLevel = proInfo[2];
		zoneId = proInfo[3];
		zoneName = proInfo[4];
		balance = proInfo[5];
		vip = proInfo[6];
		partyName = proInfo[7];
		roleCTime = proInfo[8];
	}

	public void UpdatePlayerInfo(String info) {
		Print("CommanBaseActivity.UpdatePlayerInfo--" + info);
		// Uses the same nine-field layout as CreateRole, with the same limits.
		String[] proInfo = info.split(" ");
		roleId = proInfo[0];
		roleName = proInfo[1];
		roleLevel = proInfo[2];
		zoneId = proInfo[3];
		zoneName = proInfo[4];
		balance = proInfo[5];
		vip = proInfo[6];
		partyName = proInfo[7];
		roleCTime = proInfo[8];
	}

	public void UpdateLevel(int newLevel) {
		Print("CommanBaseActivity.UpdateLevel:" + newLevel + "," + roleName);
		roleLevel = newLevel + "";
	}

	@Override
	public void Exit() {
		// Stops a second dialog from opening while one is shown; the flag is set once the dialog
		// is shown and is cleared only by the cancel button.
		if (isOpenExit) {
			return;
		}

		Print("CommanBaseActivity.Exit");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(CommonBaseActivity.this).setTitle("退出").setMessage("确定要退出游戏吗?")
				.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (exitListener != null) {
                            exitListener.onSureExit();
                        }
						Print("通知客户端 用户确定退出");
						U3DInterface.SendMessage(MessageType.ON_USER_EXIT, "");
						// The process exits 300 ms after ON_USER_EXIT is sent; if the sleep is
						// interrupted, the stack trace is printed and the process keeps running.
						try {
							Print("开始");
							Thread.sleep(300);
							Print("延迟成功后真正退出");
							dialog.dismiss();
							System.exit(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Lets a later Exit call open the dialog again.
						isOpenExit = false;
					}
				}).create().show();
				isOpenExit = true;
			}
		});
	}

	@Override
	public void Pay(String str) {
		Print("CommanBaseActivity.Pay: " + str);
	}

	public void OpenAlbum() {
		// Request code 1 must match the check in onActivityResult, which handles only that code.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// 启动图片选择
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only for the album request when a picture was chosen; a cancelled pick returns a
		// result other than RESULT_OK and is ignored.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			Print("SJ0:" + selectedImage);
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();
			String imgPath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
			cursor.close();
			// 只接受jpg、png、jpeg格式的图片
			String suffix = imgPath.substring(imgPath.lastIndexOf(".") + 1, imgPath.length()).toLowerCase();
			// The suffix is the text after the last dot, lowercased; "/sdcard/DCIM/a.JPG" gives
			// "jpg", and a path with no dot gives the whole lowercased path, which matches
			// nothing, so Unity is not called.
			if (suffix.equals("jpg") || suffix.equals("png") || suffix.equals("jpeg")) {
				U3DInterface.Call("OnOpenAlbum", imgPath);
				Print("CommanBaseActivity.Call:OnOpenAlbum" + imgPath);
			}
		}
	}

	String dialogData;

	@Override
	public void PopupDialog(String str) {
		// The text is kept in a field and read later on the UI thread; the button handler clears
		// it.
		dialogData = str;
		final Activity currentActivity = UnityPlayer.currentActivity;
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first space-separated token becomes the button label and the second becomes
				// the message, so a message must contain no spaces; with fewer than two tokens
				// this throws ArrayIndexOutOfBoundsException.
				String[] proInfo = dialogData.split(" ");
				final String btnText = proInfo[0];
				final String msg = proInfo[1];
				Print("CommanBaseActivity.PopupDialog: " + btnText + "-" + msg);
				AlertDialog alertDialog = new AlertDialog.Builder(currentActivity).setTitle("提示").setCancelable(false)
						.setMessage(msg).setPositiveButton(btnText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Print("CommanBaseActivity.PopupDialog: onClick");
								dialog.dismiss();
								U3DInterface.SendMessage(MessageType.ON_CLICK_RETRY, "");
								dialogData = null;
							}
						}).create();
				// The system alert window type puts the dialog above other windows, and Android
				// allows it only with the system alert window permission.
				alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				alertDialog.show();
			}
		});
	}

	private void GetMobileInfo() {
		// 手机型号
		String phoneModel = android.os.Build.MODEL;

		// 操作系统版本
		String osVersion = android.os.Build.VERSION.RELEASE;

		// 内存存储
		long memorySize = GetAvailMemory();
		String deviceId = mTelephonyManager.getDeviceId();
		// Fields are joined with "~": model, OS version, MAC, free memory in MB, device id, IMEI.
		// Device id and IMEI both come from getDeviceId.
		String data =phoneModel+ "~"+osVersion + "~"+getWifiMacAddress()+"~"+memorySize+"~"+deviceId+"~"+IMEI;
		U3DInterface.SendMessage(MessageType.ON_GET_PHONE_INFO  , data);
	}

	private String getWifiMacAddress() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				// Only the interface named wlan0, ignoring case, is read; every other interface is
				// skipped.
				if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					MAC = "";
				}

				StringBuilder macText = new StringBuilder();
				for (byte b : macBytes) {
                    // Each byte becomes two hex digits and a colon, so bytes 0x0A and 0x1B give
                    // "0a:1b:", and the trailing colon is removed below to leave "0a:1b".
                    macText.append(String.format("%02x:", b));
                }

				if (macText.length() > 0) {
                    macText.deleteCharAt(macText.length() - 1);
                }
				MAC = macText.toString();

			}
		} catch (Exception ex) {
		}
		// Returns the MAC field, so a failure inside the try keeps whatever value was stored
		// before.
		return MAC;
	}

	public String GetNetState() {
		// Uses the context field set in onCreate and cleared in onDestroy, so this works only
		// between those two calls.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					// Connected types other than mobile and Wi-Fi leave netState at its previous
					// value.
					switch (info.getType()) {
					case ConnectivityManager.TYPE_MOBILE:// 手机网络
						Print("info.getSubtype()" + info.getSubtype());
						switch (info.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_CDMA:// 电信2g
						case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
						case TelephonyManager.NETWORK_TYPE_EDGE:// 移动2g
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_IDEN:
							netState = "2g";
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:// LTE是3g和4g的过渡，称作准4g
						case TelephonyManager.NETWORK_TYPE_IWLAN:
							netState = "4g";
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_0:// 电信3g
						case TelephonyManager.NETWORK_TYPE_EVDO_A:// 电信3g
						case TelephonyManager.NETWORK_TYPE_UMTS:// 联通3g
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
							netState = "3g";
							break;
						default:
							netState = "unknown";
							break;
						}
						break;
					case ConnectivityManager.TYPE_WIFI:// wifi网络
						netState = "wifi";
						break;
					}
				} else {
					netState = "-1";
				}
			} else {
				netState = "-1";
			}
		}
		// Sends ON_CHANGE_NET_STATE on every call, even when the state has not changed;
		// PhoneStatListener calls this on every signal update.
		U3DInterface.SendMessage(MessageType.ON_CHANGE_NET_STATE, netState);
		return netState;
	}

	public void GetBatteryPercent() {
		Print("CommanBaseActivity.GetBatteryPercent");
		// Sends the cached battery values as "level_charging", for example "57_true"; the receiver
		// below keeps them up to date.
		U3DInterface.SendMessage(MessageType.ON_BATTERY_LVLCHANGE, level + "_" + isCharging);
	}

	public void getSignalStrength() {
		Print("CommanBaseActivity.getSignalStrength");
		// Sends the cached state and the 1 to 3 strength as "state_strength", for example
		// "wifi_3".
		U3DInterface.SendMessage(MessageType.ON_NET_LVLCHANGE, netState + "_" + netWorkStrength);
	}

	@Override
	public void ShieldPush(String isShieldPush) {
		Print("CommanBaseActivity.ShieldPush: " + isShieldPush);
		// 服务已经启动了才会执行，服务在CommonBaseActivity的Init（）方法启动
		if(PullService.GetInstance()!=null)//已经启动
		{
			// "true" in any case turns push off with IsPush(false), and any other text turns it
			// on; before Init has started the service, nothing happens.
			PullService.GetInstance().IsPush(!isShieldPush.equalsIgnoreCase("true"));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// PullService reads this flag to tell whether the game is in the foreground; onResume
		// clears it.
		PullService.isAppOnBackground = true;
		SaveLastLoginTime();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PullService.isAppOnBackground = false;
		// Signal updates are received only while the activity is in the foreground; onPause stops
		// them with LISTEN_NONE.
		mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS); // 手机信号强度监听
	}

	@Override
	protected void onPause() {
		super.onPause();
		mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
	}

	private void SaveLastLoginTime() {
		if(PullService.GetInstance()!=null)
		{
			PullService.GetInstance().SaveLastLoginTime();	
		}
		else 	//服务尚未启动时，通过启动服务把时间传过去保存
		{
			// When the service is not running, it is started with the current time in milliseconds
			// under "lastLoginTime" so that it can store it.
			Intent intent = new Intent(this, PullService.class);
			intent.putExtra("lastLoginTime", System.currentTimeMillis());
			startService(intent);
		}
	}

	/**
	 * 内存手机内存可用空间大小
	 */
	private long GetAvailMemory() {
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		long memSize = memoryInfo.availMem;
		// Converts bytes to whole MB with integer division; 2,147,483,648 bytes become 2048.
		return memSize / (1024 * 1024);
	}

	/**
	 * 获取手机总内存大小
	 */
	private long GetTotalMemory() {
		long totalMemory = 0;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(fileReader, 8192);
			String firstLine = reader.readLine();
			String[] fields = firstLine.split("\\s+");
			for (String num : fields) {
                Log.i(firstLine, num + "\t");
            }
			// The first line of /proc/meminfo looks like "MemTotal: 3891200 kB", so fields[1] is
			// the size in kB and dividing by 1024 gives MB (3800); any exception returns 0.
			totalMemory = Integer.parseInt(fields[1]) / 1024;
			reader.close();
			return totalMemory;
		} catch (Exception e) {
			return totalMemory;
		}
	}

	private class PhoneStatListener extends PhoneStateListener {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			// Converts the GSM ASU value to dBm; ASU 20 gives 20 * 2 - 113 = -73 dBm, which scores
			// 3 below, and ASU 0 gives -113, which scores 1.
			int strengthDbm = signalStrength.getGsmSignalStrength() * 2 - 113;
			String currentState = GetNetState();
			
			switch (currentState) {
			case "wifi":
				WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = manager.getConnectionInfo();
				int wifi = info.getRssi();

				// Wi-Fi RSSI bands: -55 scores 3, -70 scores 2, and -85 scores 1.
				if (wifi >= -60) {
					netWorkStrength = 3;
				} else if (-60 > wifi && wifi >= -80) {
					netWorkStrength = 2;
				} else {
					netWorkStrength = 1;
				}

				if (!oldNetState.equals(netState) || oldNetWorkStrength != netWorkStrength) {
					U3DInterface.SendMessage(MessageType.ON_NET_LVLCHANGE, netState + "_" + netWorkStrength);
					oldNetState = netState;
					oldNetWorkStrength = netWorkStrength;
				}
				break;
			case "unknown":
			case "2g":
			case "3g":
			case "4g":
				// Every mobile type is reported as "MONET" instead of 2g/3g/4g; the next
				// GetNetState call overwrites it.
				netState = "MONET";

				if (strengthDbm >= -90) {
					netWorkStrength = 3;
				} else if (-90 > strengthDbm && strengthDbm >= -110) {
					netWorkStrength = 2;
				} else {
					netWorkStrength = 1;
				}

				if (!oldNetState.equals(netState) || oldNetWorkStrength != netWorkStrength) {
					U3DInterface.SendMessage(MessageType.ON_NET_LVLCHANGE, netState + "_" + netWorkStrength);
					oldNetState = netState;
					oldNetWorkStrength = netWorkStrength;
				}
				break;
			case "-1":
				// When disconnected, the strength is left as it was, so only the change of state
				// to "-1" causes a message.
				if (!oldNetState.equals(netState) || oldNetWorkStrength != netWorkStrength) {
					U3DInterface.SendMessage(MessageType.ON_NET_LVLCHANGE, netState + "_" + netWorkStrength);
					oldNetState = netState;
					oldNetWorkStrength = netWorkStrength;
				}
				break;
			}
		}
	}

	private BroadcastReceiver unityBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Print("CommanBaseActivity.onReceive" + intent.getAction());
			// The three Wi-Fi actions registered in Init also arrive here but match no case, so
			// they are only logged.
			switch (intent.getAction()) {
			case ConnectivityManager.CONNECTIVITY_ACTION:
				ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// When background data is disabled, this is treated like having no network;
				// lastType makes GetNetState run only when the network type changes or is lost.
				if (info != null && connectivity.getBackgroundDataSetting()) {
					// 网络类型改变了
					if (lastType != info.getType()) {
						lastType = info.getType();
						GetNetState();
					}
				} else if (lastType != -1) {
					lastType = -1;
					GetNetState();
				}
				break;
			case Intent.ACTION_BATTERY_CHANGED:
				level = intent.getIntExtra("level", 0);
				isCharging = false;
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
				// Only STATUS_CHARGING counts as charging, so a full battery that is still plugged
				// in is reported as false.
				if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
					isCharging = true;
				}
				// The old fields start at 0 and false, so the first broadcast is sent unless it
				// reports level 0 and not charging.
				if (oldLevel != level || oldIsCharging != isCharging) {
					U3DInterface.SendMessage(MessageType.ON_BATTERY_LVLCHANGE, level + "_" + isCharging);
					oldLevel = level;
					oldIsCharging = isCharging;
				}
				break;
			}
		}
	};

	/**
	 * Last network type seen by the receiver; -1 stands for no usable network.
	 */
	int lastType = -1;

	public static String getManifestMeta(Context context, String key) {
		try {
			PackageManager pm = context.getPackageManager();
			// Returns the meta-data value from the manifest as text, or null when the key is
			// absent or the package lookup fails.
			Object value = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
			if (value == null) {
				Print("not found meta key = " + key);
				return null;
			}
			return value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			Print("NameNotFoundException : not found meta key = " + key);
			return null;
		}
	}

	protected void setClipboard(final String text) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// The clip label is "data"; the clip is set on the UI thread through the runnable.
				ClipData clip = ClipData.newPlainText("data", text);
				clipboard.setPrimaryClip(clip);
			}
		});
	}

	public String getFromAssets(String fileName) {
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			// Reads as many bytes as available() reports with a single read and decodes them as
			// UTF-8; any exception is printed and "" is returned.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();
			result = new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public void setPicture(byte[] datas) {
		FileOutputStream fos = null;
		String state = "0";
		// Files are written to the DCIM folder as fs2_<millis>.jpg; state becomes "1" only when
		// the write and close both succeed.
		String picName = "fs2_" + System.currentTimeMillis() + ".jpg";
		File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ Environment.DIRECTORY_DCIM);
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM
				+ "/" + picName;
		File file = new File(appDir, picName);
		try {
			fos = new FileOutputStream(file);
			fos.write(datas, 0, datas.length);
			fos.flush();
			fos.close();
			state = "1";
		} catch (Exception e) {
			e.printStackTrace();
			state = "0";
		}
		// The media scan request is sent whether or not the write succeeded, and then the state is
		// sent to Unity.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
		Print("path:" + path);
		U3DInterface.SendMessage(MessageType.ON_PICTURE_STATE, state);
	}


	// 语音听写对象
	private SpeechRecognizer mIat;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	private SharedPreferences mSharedPreferences;
	// 引擎类型
	private String mEngineType = SpeechConstant.TYPE_CLOUD;

	/**
	 * Joined dictation text from every partial result so far; it is reset to null when a new
	 * session starts.
	 */
	private String textResult;

	int ret = 0;


	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Print("SpeechRecognizer init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				Print("初始化失败,错误码:"+code);
			}
		}
	};

	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			Print("开始说话");
		}

		@Override
		public void onError(SpeechError error) {
			// Errors go through the same SpeechRecognition call as results, with '&' in front of
			// the error description.
			textResult="&" + error.getPlainDescription(true);
			U3DInterface.Call("SpeechRecognition", textResult);
			Print(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			Print("实时录音结束");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			Print(results.getResultString());
			printResult(results);

			// Partial results only update textResult, and Unity gets the joined text only when the
			// last one arrives.
			if (isLast) {
				U3DInterface.Call("SpeechRecognition", textResult);
				Print("科大讯飞---语音识别结束: " + textResult);
			}

		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			Print("当时正在说话,声音太小: " + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	public void onBeginSpeaking() {
		Print("科大讯飞SDK----开始说话");
		// Stops any session still running before it clears the results and starts a new one.
		mIat.stopListening();
		FlowerCollector.onEvent(this, "iat_recognize");
		mIatResults.clear();
		textResult = null;

		setParam();
		ret = mIat.startListening(mRecognizerListener);
		if (ret != ErrorCode.SUCCESS) {
			Print("听写失败,错误码" + ret);
		}
	}

	public void onStopSpeaking() {
		Print("科大讯飞SDK----结束录音");
		mIat.stopListening();
	}
	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);

		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

		// The accent comes from saved preferences and falls back to "mandarin"; the language
		// itself is always zh_cn.
		String accent = mSharedPreferences.getString("iat_language_preference", "mandarin");
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		mIat.setParameter(SpeechConstant.ACCENT, accent);

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()
				+ "/Android/data/"+ getPackageName() +"/files/msc/iat.wav");
	}

	private void printResult(RecognizerResult results) {
		// JsonParser turns the result JSON into text, and the "sn" field read below gives its
		// position in the sequence.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			// optString returns "" when "sn" is missing; if the JSON fails to parse, sn stays
			// null, and the LinkedHashMap accepts null as a key.
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// mIatResults is a LinkedHashMap, so texts stay in arrival order, and a repeated sn
		// replaces its earlier text in the same position.
		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		// The full text is rebuilt from every stored piece on each result, so results sn 1 "你好"
		// and sn 2 "世界" give "你好世界".
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		textResult=resultBuffer.toString();

	}

}

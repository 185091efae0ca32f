/*
 * Drives the game activity's bridge methods under Robolectric and checks what they send to Unity,
 * which dialogs, services and activities they start, and which files they write. Every test begins
 * from a fresh MainActivity that GameLauncher launches past the permission gate. Unity messages
 * are read back from the log as "SDKManager.Method: argument", in the order they were sent.
 * Network, battery and signal state are faked through Robolectric shadows and broadcasts, and the
 * main looper is idled after each action whose effect is posted to the UI thread.
 */
package com.lanbevex.sstx;

import static com.lorrolia.wdxy.sg.gp.GameLauncher.idle;
import static com.lorrolia.wdxy.sg.gp.GameLauncher.unityMessages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.lorrolia.wdxy.sg.gp.GameLauncher;
import com.lorrolia.wdxy.sg.gp.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonBaseActivityTest {

    private MainActivity game;

    @Before
    public void launch() throws Exception {
        game = GameLauncher.launch().get();
    }

    /**
     * ShadowAlertDialog remembers only the most recent dialog shown, so call this after idle() has
     * let a posted dialog appear.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Idles after the click so that work posted by the button's listener, such as Unity messages,
     * has run before the assertions.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Counts exact matches only, so "…50_true" and "…50_false" are told apart; this is how the
     * tests prove that a repeated state is not sent again.
     */
    private static int count(String message) {
        int count = 0;
        for (String sent : unityMessages()) {
            if (sent.equals(message)) {
                count++;
            }
        }
        return count;
    }

    /**
     * A negative type leaves no active network; otherwise it sets a connected network of that type
     * and subtype, e.g. TYPE_MOBILE with NETWORK_TYPE_HSPA, which the game reports as "3g".
     */
    private void network(int type, int subtype) {
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Android answers true here since 4.0; Robolectric's default is false.
        shadowOf(connectivity).setBackgroundDataSetting(true);
        shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Init must send the network state first and the phone info second, register a battery
     * receiver and ask for PullService with this activity's class name, which the service later
     * opens from its reminder.
     */
    @Test
    public void initReportsTheDeviceAndStartsPullService() {
        game.Init();

        List<String> sent = unityMessages();
        assertEquals("SDKManager.OnChangeNetState: 2g", sent.get(0));
        // The phone info is six fields joined by "~" with the model first; the -1 limit keeps
        // trailing empty fields, so the count stays six.
        String[] phone = sent.get(1).substring("SDKManager.OnGetPhoneInfo: ".length()).split("~", -1);
        assertEquals(6, phone.length);
        assertEquals(android.os.Build.MODEL, phone[0]);
        assertTrue(shadowOf(game.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        Intent service = shadowOf(game).getNextStartedService();
        assertEquals(PullService.class.getName(), service.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), service.getStringExtra("mainActivityName"));
    }

    /** Stands in for System.exit so that a test can see it called. */
    private static class ExitTrap extends SecurityException {
        /**
         * ExitTrap extends SecurityException so that checkExit can throw it out of System.exit,
         * which stops the JVM from exiting and carries the status code to the test's catch.
         */
        final int status;

        ExitTrap(int status) {
            this.status = status;
        }
    }

    /**
     * Cancelling the first exit dialog must exit nothing and send nothing; the second Exit builds
     * a new dialog whose confirm calls exitListener, sends one OnUserExit with an empty argument
     * and exits with status 0.
     */
    @Test
    public void exitAsksFirstAndExitsOnConfirm() {
        game.Exit();
        idle();
        AlertDialog ask = latestDialog();
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ask.isShowing());

        game.Exit();
        idle();
        AlertDialog again = latestDialog();
        assertNotSame(ask, again);
        boolean[] listened = {false};
        game.exitListener = () -> listened[0] = true;
        SecurityManager old = System.getSecurityManager();
        // Only exit is trapped; checkPermission does nothing so that installing this manager, and
        // any other check made during the click, still passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitTrap(status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            click(again, DialogInterface.BUTTON_POSITIVE);
            fail("the game did not exit");
        } catch (ExitTrap exit) {
            assertEquals(0, exit.status);
        } finally {
            // Restored in finally so that later tests run without the trap even when an assertion
            // fails.
            System.setSecurityManager(old);
        }
        assertTrue(listened[0]);
        assertEquals(1, count("SDKManager.OnUserExit: "));
    }

    /** The media store: each picked image's path is /sdcard/DCIM/ and the uri's last segment. */
    public static class Album extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row has one value, so the activity's query must ask for exactly one column;
            // MatrixCursor rejects a row whose length differs from the projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Album is registered under the "media" authority, which MediaStore URIs use, so the
     * activity's lookup of each picked image reaches it. Of a.jpg, b.JPG and c.gif, only the two
     * jpg files, in either case, are passed on as OnOpenAlbum.
     */
    @Test
    public void albumPassesOnPickedImagesOnly() {
        Robolectric.setupContentProvider(Album.class, "media");
        for (String picked : new String[]{"a.jpg", "b.JPG", "c.gif"}) {
            game.OpenAlbum();
            // Each OpenAlbum must start an ACTION_PICK for a result; receiveResult hands the
            // picked URI back to the activity as that result.
            Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(game).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picked)));
        }
        assertEquals(Arrays.asList("SDKManager.OnOpenAlbum: /sdcard/DCIM/a.jpg", "SDKManager.OnOpenAlbum: /sdcard/DCIM/b.JPG"),
                unityMessages());
    }

    /**
     * The argument is split at the space: "重试" becomes the positive button's text and "网络断开" the
     * message, and the click sends OnClickRetry with an empty argument.
     */
    @Test
    public void popupButtonAsksUnityToRetry() {
        game.PopupDialog("重试 网络断开");
        idle();
        AlertDialog dialog = latestDialog();
        assertEquals("网络断开", shadowOf(dialog).getMessage().toString());
        assertEquals("重试", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("SDKManager.OnClickRetry: "), unityMessages());
    }

    /**
     * GetNetState returns its label directly: HSPA mobile gives "3g", wifi gives "wifi" and no
     * network gives "-1". With no battery broadcast and no signal set, battery reports "0_false"
     * and signal reports the net label with level 0, "-1_0". Only the last two messages are
     * checked.
     */
    @Test
    public void statusOnRequest() {
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
        assertEquals("3g", game.GetNetState());
        network(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("wifi", game.GetNetState());
        network(-1, 0);
        assertEquals("-1", game.GetNetState());

        game.GetBatteryPercent();
        game.getSignalStrength();
        List<String> sent = unityMessages();
        assertEquals(Arrays.asList("SDKManager.OnBatteryLvlChange: 0_false", "SDKManager.OnNetLvlChange: -1_0"),
                sent.subList(sent.size() - 2, sent.size()));
    }

    /**
     * "level" is the key that BatteryManager.EXTRA_LEVEL names; idle() lets the registered
     * receiver run.
     */
    private void battery(int level, int status) {
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        idle();
    }

    /**
     * Only the GSM strength carries a value, with gsmDbm as its RSSI and the timing advance
     * unavailable; idle() runs whatever the change posted.
     */
    private void signal(int gsmDbm) {
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(),
                new CellSignalStrengthGsm(gsmDbm, 0, Integer.MAX_VALUE), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
        idle();
    }

    /**
     * Identical battery broadcasts send one message, and a change of charging state sends another.
     * A connectivity broadcast sends the new state once. The signal message is "<label>_<level>":
     * the label is "wifi" on wifi and "MONET" on LTE, and the same GSM reading is reported again
     * once the label has changed.
     */
    @Test
    public void liveReportsSendOnlyChanges() {
        game.Init();
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(1, count("SDKManager.OnBatteryLvlChange: 50_true"));
        assertEquals(1, count("SDKManager.OnBatteryLvlChange: 50_false"));

        network(ConnectivityManager.TYPE_WIFI, 0);
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(1, count("SDKManager.OnChangeNetState: wifi"));

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-70);
        shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        signal(-101);
        assertEquals(1, count("SDKManager.OnNetLvlChange: wifi_2"));

        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        signal(-101);
        assertEquals(1, count("SDKManager.OnNetLvlChange: MONET_2"));
    }

    /**
     * Builds one dictation segment in which each slot has the given word first and a decoy "x"
     * second; segment(2, "不错") gives {"sn":2,"ws":[{"cw":[{"w":"不错"},{"w":"x"}]}]}.
     */
    private static String segment(int sn, String... words) {
        StringBuilder ws = new StringBuilder();
        for (String word : words) {
            ws.append(ws.length() == 0 ? "" : ",").append("{\"cw\":[{\"w\":\"").append(word).append("\"},{\"w\":\"x\"}]}");
        }
        return "{\"sn\":" + sn + ",\"ws\":[" + ws + "]}";
    }

    /**
     * Partial results send nothing; the last result sends the joined text of all segments once,
     * with the decoys dropped. An error sends "&", its description and the code in brackets. A new
     * onBeginSpeaking starts from empty text, so only "再见" is sent.
     */
    @Test
    public void dictationSendsTheJoinedTextOnceAndErrorsWithAnAmpersand() {
        game.onBeginSpeaking();
        RecognizerListener cloud = SpeechRecognizer.getRecognizer().getListener();
        cloud.onResult(new RecognizerResult(segment(1, "今天", "天气")), false);
        cloud.onResult(new RecognizerResult(segment(2, "不错")), false);
        assertTrue(unityMessages().isEmpty());
        cloud.onResult(new RecognizerResult(segment(3, "。")), true);
        assertEquals(Arrays.asList("SDKManager.SpeechRecognition: 今天天气不错。"), unityMessages());

        cloud.onError(new SpeechError(10118, "您好像没有说话哦"));
        assertEquals("SDKManager.SpeechRecognition: &您好像没有说话哦 (10118)", unityMessages().get(1));

        game.onBeginSpeaking();
        SpeechRecognizer.getRecognizer().getListener().onResult(new RecognizerResult(segment(1, "再见")), true);
        assertEquals("SDKManager.SpeechRecognition: 再见", unityMessages().get(2));
    }

    /**
     * The bytes must land unchanged in a DCIM file named fs2_, then digits, then .jpg; a media
     * scan must be requested, and Unity must receive OnPictureState "1".
     */
    @Test
    public void setPictureSavesToDcim() throws Exception {
        game.setPicture(new byte[]{1, 2, 3});

        File[] saved = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("fs2_\\d+\\.jpg"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved[0].toPath()));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(game.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(Arrays.asList("SDKManager.OnPictureState: 1"), unityMessages());
    }

    @Test
    public void setClipboardSetsTheClip() {
        game.setClipboard("房间号 8848");
        idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("房间号 8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Asset text comes back whole, trailing newline included, and a missing asset gives "" rather
     * than an exception.
     */
    @Test
    public void getFromAssetsReadsTextOrGivesEmpty() {
        assertEquals("hello assets\n", game.getFromAssets("hello.txt"));
        assertEquals("", game.getFromAssets("missing.txt"));
    }

    /**
     * An int meta-data value comes back as the string "7", and an absent key gives null.
     */
    @Test
    public void getManifestMetaGivesTheValueOrNull() {
        Bundle meta = new Bundle();
        meta.putInt("QG_CHANNEL", 7);
        // Replaces the installed package's meta-data bundle so that the activity reads these
        // values.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = meta;
        assertEquals("7", CommonBaseActivity.getManifestMeta(game, "QG_CHANNEL"));
        assertNull(CommonBaseActivity.getManifestMeta(game, "ABSENT"));
    }
}

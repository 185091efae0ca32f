/*
 * Checks what the game activity hands to the shared game SDK manager and to Unity: startup
 * settings, login, logout, the user center, payments and role reports. Results are read back from
 * fields the manager keeps (last order, pay role, updated and submitted roles), from log lines
 * tagged "lylx" and from Unity messages. The manager is one shared instance, so each launch first
 * clears its signed-in user.
 */
package com.lorrolia.wdxy.sg.gp;

import static com.lorrolia.wdxy.sg.gp.GameLauncher.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.quickgame.android.sdk.QuickGameManager;
import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final QuickGameManager sdk = QuickGameManager.getInstance();
    private MainActivity game;

    @Before
    public void launch() throws Exception {
        sdk.setUser(null);
        game = GameLauncher.launch().get();
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lylx")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Startup must keep the screen on, lock landscape, and log both a recognizer init code of 0
     * and a successful SDK init for channel 0.
     */
    @Test
    public void startsLandscapeWithTheScreenOnAndTheSdkReady() {
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        assertTrue(logged("SpeechRecognizer init() code = 0"));
        assertTrue(logged("channelId:0初始化成功->"));
    }

    /**
     * With no user, the login logs a failure and sends Unity nothing. QGUserData("42", "D42",
     * "T1") gives uid 42, display uid D42 and token T1, sent as OnLogin
     * "r=hxly&token=T1&uid=42&displayuid=D42".
     */
    @Test
    public void loginSendsTheUserOnlyWhenTheSdkSignsIn() {
        game.Login();
        idle();
        assertTrue(GameLauncher.unityMessages().isEmpty());
        assertTrue(logged("登录失败->"));

        sdk.setUser(new QGUserData("42", "D42", "T1"));
        game.Login();
        idle();
        assertEquals(Arrays.asList("SDKManager.OnLogin: r=hxly&token=T1&uid=42&displayuid=D42"),
                GameLauncher.unityMessages());
    }

    /**
     * LoginOut sends one OnLogout; ShowCenter opens the user center on this activity, and a second
     * OnLogout is expected after it.
     */
    @Test
    public void loginOutLogsOutAndShowCenterOpensTheUserCenter() {
        game.LoginOut();
        idle();
        assertEquals(Arrays.asList("SDKManager.OnLogout: "), GameLauncher.unityMessages());

        game.ShowCenter();
        idle();
        assertSame(game, sdk.userCenterActivity);
        assertEquals(Collections.nCopies(2, "SDKManager.OnLogout: "), GameLauncher.unityMessages());
    }

    /**
     * idle() runs posted work before the order that the manager last received is read.
     */
    private QGOrderInfo pay(String productInfo) {
        game.Pay(productInfo);
        idle();
        return sdk.lastOrder;
    }

    /**
     * "499 gem|extra 1 A1" gives amount 4.99, the price in hundredths, goods
     * "com.lorrolia.wdxy.300" titled "300元宝", product order id A1 and extras "A1|gem", which is
     * the order id plus the item before "|". The role from CreateRole goes along, and the
     * manager's "unpaid" failure is logged.
     */
    @Test
    public void payTurnsThePriceIntoGoodsWithTheRole() {
        game.CreateRole("1001 Hero 5 2 S2 300 1 Guild 1700000000");
        QGOrderInfo order = pay("499 gem|extra 1 A1");
        assertEquals("com.lorrolia.wdxy.300", order.getGoodsId());
        assertEquals("300元宝", order.getOrderSubject());
        assertEquals(4.99, order.getAmount(), 0);
        assertEquals("A1", order.getProductOrderId());
        assertEquals("A1|gem", order.getExtrasParams());
        assertEquals("1001", sdk.lastPayRole.getRoleId());
        assertEquals("S2", sdk.lastPayRole.getServerName());
        assertTrue(logged("支付失败:orderId=A1------errorMessage=unpaid"));

        // The item "fund" with "bind_fund" maps to the bangyuan goods, and "other" maps to none.
        assertEquals("com.lorrolia.wdxy.bangyuan", pay("299 fund bind_fund A2").getGoodsId());
        assertNull(pay("299 other shop A4").getGoodsId());

        // Price 100 has no goods, so both the id and the subject stay null.
        order = pay("100 gem 1 A5");
        assertNull(order.getGoodsId());
        assertNull(order.getOrderSubject());
    }

    /**
     * In role strings, field 0 is the role id, 1 the name, 2 the level, 4 the server name, 5 the
     * balance, 6 the VIP level, 7 the party and 10 the server id, as the assertions read them.
     * CreateRole reports with the create flag set; UpdatePlayerInfo after Login submits with the
     * uid and clears the flag.
     */
    @Test
    public void roleReportsCarryTheRole() {
        game.CreateRole("1001 Hero 5 2 S2 300 1 Guild 1700000000");
        idle();
        QGRoleInfo role = sdk.updatedRole;
        assertTrue(sdk.lastUpdateCreate);
        assertEquals(Arrays.asList("1001", "Hero", "5", "S2", "1"), Arrays.asList(role.getRoleId(),
                role.getRoleName(), role.getRoleLevel(), role.getServerName(), role.getVipLevel()));

        sdk.setUser(new QGUserData("42", "D42", "T1"));
        game.Login();
        game.UpdatePlayerInfo("1001 Hero 6 2 S2 350 2 Union 1700000000 x 7");
        idle();
        role = sdk.submittedRole;
        assertEquals("42", sdk.submittedUid);
        assertEquals(Arrays.asList("7", "Union", "350", "6"), Arrays.asList(role.getServerId(),
                role.getRolePartyName(), role.getRoleBalance(), role.getRoleLevel()));
        assertFalse(sdk.lastUpdateCreate);
        assertEquals("2", sdk.updatedRole.getVipLevel());

        // Set first so that the false below shows UpdateLevel cleared it itself.
        sdk.lastUpdateCreate = true;
        game.UpdateLevel(9);
        idle();
        assertFalse(sdk.lastUpdateCreate);
        assertEquals("9", sdk.updatedRole.getRoleLevel());
    }
}

/*
 * Bridges a Unity game to the QuickGame SDK. onCreate initializes the SDK singleton with a
 * callback, and that callback sends login and logout results back to Unity through
 * U3DInterface.SendMessage. Commands from the game arrive as overrides of CommonBaseActivity
 * methods; each one calls super, then posts the matching SDK call onto the UI thread of
 * UnityPlayer.currentActivity. Role records sent to the SDK are built from fields inherited from
 * the base class, plus the uid kept from login. Activity lifecycle, result and permission
 * callbacks are all forwarded to the SDK, so sdkInstance must be set in onCreate before any of
 * them run.
 */
package com.lorrolia.wdxy.sg.gp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.quickgame.android.sdk.QuickGameManager;
import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;
import com.unity3d.player.UnityPlayer;
import com.lanbevex.sstx.CommonBaseActivity;
import com.lanbevex.sstx.MessageType;
import com.lanbevex.sstx.U3DInterface;

public class MainActivity extends CommonBaseActivity {

    /**
     * Set once in onCreate and read by every other method, including the lifecycle forwards.
     */
    private QuickGameManager sdkInstance;
    /**
     * Null until a login reports state code 1. Each later successful login overwrites it, onLogout
     * leaves it unchanged, and UpdatePlayerInfo passes it to submitRoleInfo.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdkInstance = QuickGameManager.getInstance();
        // The callback given to init reports init, login and logout. The SDK's own onCreate hook
        // is invoked only after init has been called.
        sdkInstance.init(this, "YOUR_QUICKGAME_KEY", "YOUR_QUICKGAME_KEY", new QuickGameManager.SDKCallback() {
            @Override
            public void onInitFinished(boolean isSuccess) {
                if (isSuccess) {
                    Print("channelId:" + sdkInstance.getChannelId() + "初始化成功->");
                } else {
                    Print("初始化失败->");
                }
            }

            @Override
            public void onLoginFinished(QGUserData userData, QGUserHolder userHolder) {
                // State code 1 is the only value treated as success; any other code just prints a
                // failure line and sends nothing to Unity.
                if (userHolder.getStateCode() == 1) {
                    uid = userData.getUid();
                    String displayuid = userData.getdisplayUid();
                    // Built as a query string without URL encoding. For example, token "t1", uid
                    // "42" and displayuid "D42" give "r=hxly&token=t1&uid=42&displayuid=D42".
                    String loginParams = "r=hxly&token=" + userData.getToken() + "&uid="
                            + uid + "&displayuid=" + displayuid;
                    U3DInterface.SendMessage(MessageType.ON_LOGIN, loginParams);
                    Print("登录成功->");
                } else {
                    Print("登录失败->");
                }
            }

            @Override
            public void onLogout() {
                // The logout message is posted to the UI thread with a null payload, whereas the
                // login message is sent on whatever thread runs onLoginFinished.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Print("退出登录");
                        U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
                    }
                });
            }
        });
        sdkInstance.onCreate(this);
    }

    @Override
    public void Login() {
        super.Login();
        // super.Login runs on the caller's thread; only the SDK call is posted to the UI thread,
        // and it runs after Login has returned.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInstance.login(MainActivity.this);
            }
        });
    }

    @Override
    public void LoginOut() {
        super.LoginOut();
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInstance.logout(MainActivity.this);
            }
        });
    }

    @Override
    public void ShowCenter() {
        super.ShowCenter();
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInstance.enterUserCenter(MainActivity.this);
            }
        });
    }

    @Override
    public void Pay(String productInfo) {
        super.Pay(productInfo);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // productInfo holds space-separated fields: the price times 100, the shop name,
                // the shop type and the order id. Fewer than four fields makes the index reads
                // throw inside the runnable, and a non-numeric first field throws
                // NumberFormatException.
                String[] res = productInfo.split(" ");

                // Divides the first field by 100 and keeps the text from Double.toString. For
                // example, "499" gives "4.99" and "2999" gives "29.99", while "100" gives "1.0".
                String amount = "" + Double.parseDouble(res[0]) / 100;

                String shopName = res[1];
                String shopType = res[2];
                String cpOrderId = res[3];
                // Joins the order id with the part of the shop name before its first '|'. For
                // example, order "A1" and shop name "gem|pack" give "A1|gem"; a name without '|'
                // is used whole.
                String extrasParams = cpOrderId + "|" + shopName.split("\\|")[0];
                QGOrderInfo qgOrderInfo = new QGOrderInfo();
                qgOrderInfo.setProductOrderId(cpOrderId);
                qgOrderInfo.setExtrasParams(extrasParams);
                // The amount is parsed back from the same text the switch matches, so the value
                // set here is the quotient computed above.
                qgOrderInfo.setAmount(Double.parseDouble(amount));
                // Matching is on the exact text of the amount, so only the listed price strings
                // map to a goods id and subject. Anything else, such as "1.0", reaches default and
                // goes on to pay with both left unset.
                switch (amount) {
                    case "0.99":
                        qgOrderInfo.setGoodsId("com.lorrolia.wdxy.60");
                        qgOrderInfo.setOrderSubject("60元宝");
                        break;
                    case "4.99":
                        qgOrderInfo.setGoodsId("com.lorrolia.wdxy.300");
                        qgOrderInfo.setOrderSubject("300元宝");
                        break;
                    case "9.99":
                        qgOrderInfo.setGoodsId("com.lorrolia.wdxy.680");
                        qgOrderInfo.setOrderSubject("680元宝");
                        break;
                    case "14.99":
                        qgOrderInfo.setGoodsId("com.lorrolia.wdxy.980");
                        qgOrderInfo.setOrderSubject("980元宝");
                        break;
                    case "19.99":
                        qgOrderInfo.setGoodsId("com.lorrolia.wdxy.1280");
                        qgOrderInfo.setOrderSubject("1280元宝");
                        break;
                    case "29.99":
                        qgOrderInfo.setGoodsId("com.lorrolia.wdxy.1980");
                        qgOrderInfo.setOrderSubject("1980元宝");
                        break;
                    case "49.99":
                        qgOrderInfo.setGoodsId("com.lorrolia.wdxy.3280");
                        qgOrderInfo.setOrderSubject("3280元宝");
                        break;
                    case "99.99":
                        qgOrderInfo.setGoodsId("com.lorrolia.wdxy.6480");
                        qgOrderInfo.setOrderSubject("6480元宝");
                        break;
                    case "2.99":
                        // Two gifts share the 2.99 price and are told apart by shopType; a
                        // shopType matching neither leaves the goods id and subject unset.
                        if ("14,welfare_gift".equals(shopType)) {
                            //魂兵礼包
                            qgOrderInfo.setGoodsId("com.lorrolia.wdxy.hunbing");
                            qgOrderInfo.setOrderSubject("魂兵礼包");
                        } else if ("bind_fund".equals(shopType)) {
                            //绑元礼包
                            qgOrderInfo.setGoodsId("com.lorrolia.wdxy.bangyuan");
                            qgOrderInfo.setOrderSubject("绑元礼包");
                        }
                        break;
                    case "3.99":
                        //宝石礼包
                        qgOrderInfo.setGoodsId("com.lorrolia.wdxy.baoshi");
                        qgOrderInfo.setOrderSubject("宝石礼包");
                        break;
                    default:
                        Print("----------money:" + amount);
                        break;
                }

                Print("GoodsId:" + qgOrderInfo.getGoodsId() + "-------subject:" + qgOrderInfo.getOrderSubject() + "----------money:" + amount + "---------Amount:" + qgOrderInfo.getAmount());
                // Carries only id, level, name, server name and VIP level. Unlike
                // UpdatePlayerInfo, it sets no server id, party or balance.
                QGRoleInfo roleInfo = new QGRoleInfo();
                roleInfo.setRoleId(roleId);
                roleInfo.setRoleLevel(roleLevel);
                roleInfo.setRoleName(roleName);
                roleInfo.setServerName(zoneName);
                roleInfo.setVipLevel(vip);
                // Every outcome of the payment only prints; nothing is reported back to Unity from
                // here.
                sdkInstance.pay(MainActivity.this, qgOrderInfo, roleInfo, new QuickGameManager.QGPaymentCallback() {
                    @Override
                    public void onPaySuccess(String orderId, String orderAmount) {
                        Print("支付成功");
                    }

                    @Override
                    public void onPayFailed(String orderId, String message) {
                        Print("支付失败:orderId=" + orderId + "------errorMessage=" + message);
                    }

                    @Override
                    public void onPayCancel(String orderId, String message) {
                        Print("支付取消");
                    }
                });
            }
        });


    }

    @Override
    public void UpdatePlayerInfo(String playerInfo) {
        super.UpdatePlayerInfo(playerInfo);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The server id is the eleventh space-separated field, so playerInfo needs at
                // least eleven fields or the read throws inside the runnable.
                String[] res = playerInfo.split(" ");
                String serverId = res[10];
                Print("---------" + serverId);
                QGRoleInfo roleInfo = new QGRoleInfo();
                roleInfo.setRoleId(roleId);
                roleInfo.setRoleLevel(roleLevel);
                roleInfo.setRoleName(roleName);
                roleInfo.setServerName(zoneName);
                roleInfo.setVipLevel(vip);
                roleInfo.setServerId(serverId);
                roleInfo.setRolePartyName(partyName);
                roleInfo.setRoleBalance(balance);
                // The full record goes to submitRoleInfo with the login uid. Then
                // updateRoleInfo(false) sends the shorter record as a non-create update.
                sdkInstance.submitRoleInfo(uid, roleInfo);
                updateRoleInfo(false);
            }
        });

    }

    @Override
    public void UpdateLevel(int level) {
        // The level argument only reaches super; the role record reads the inherited roleLevel
        // field instead.
        super.UpdateLevel(level);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateRoleInfo(false);
            }
        });
    }

    @Override
    public void CreateRole(String roleInfo) {
        super.CreateRole(roleInfo);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // true marks the record as a newly created role; the roleInfo string only reaches
                // super.
                updateRoleInfo(true);
            }
        });
    }

    /**
     * Builds a role record from the inherited fields and hands it to the SDK. The create flag
     * separates role creation (CreateRole) from updates (UpdatePlayerInfo, UpdateLevel); every
     * caller runs it inside a UI-thread runnable.
     */
    private void updateRoleInfo(boolean create) {
        QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setRoleName(roleName);
        roleInfo.setServerName(zoneName);
        roleInfo.setVipLevel(vip);
        sdkInstance.updateRoleInfo(create, roleInfo);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdkInstance.onStart(this);
    }

    @Override
    protected void onResume() {
        // Here the SDK hook runs before super, whereas the other lifecycle forwards run after the
        // base class.
        sdkInstance.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkInstance.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkInstance.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdkInstance.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes and data are passed to the SDK unchanged after the base class has seen
        // them.
        sdkInstance.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results follow the same order: base class first, then the SDK.
        sdkInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}

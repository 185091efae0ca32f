package com.quickgame.android.sdk;

import android.app.Activity;
import android.content.Intent;

import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;

/**
 * Stand-in for the QuickGame sign-in and billing SDK: no account or payment service is reached.
 * Login answers with the user that setUser was given, else fails; pay answers unpaid unless
 * setPaid(true) was called; role reports and the user center's activity are kept where a caller
 * can read them.
 */
public class QuickGameManager {

    public interface SDKCallback {
        void onInitFinished(boolean isSuccess);

        void onLoginFinished(QGUserData userData, QGUserHolder userHolder);

        void onLogout();
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String orderId, String orderAmount);

        void onPayFailed(String orderId, String message);

        void onPayCancel(String orderId, String message);
    }

    private static final QuickGameManager instance = new QuickGameManager();

    private SDKCallback callback;
    private QGUserData user;
    private boolean paid;

    public QGOrderInfo lastOrder;
    public QGRoleInfo lastPayRole;
    public String submittedUid;
    public QGRoleInfo submittedRole;
    public boolean lastUpdateCreate;
    public QGRoleInfo updatedRole;
    public Activity userCenterActivity;

    public static QuickGameManager getInstance() {
        return instance;
    }

    /**
     * This stub ignores the product code and key and reports success at once, whereas the SDK
     * checks them with its service and can report failure.
     */
    public void init(Activity activity, String productCode, String productKey, SDKCallback callback) {
        this.callback = callback;
        callback.onInitFinished(true);
    }

    /**
     * This stub always returns "0", whereas the SDK returns the channel the game package is set up
     * for.
     */
    public String getChannelId() {
        return "0";
    }

    /** The user the next login answers with; null makes it fail. */
    public void setUser(QGUserData user) {
        this.user = user;
    }

    /** Whether pay answers paid; it answers unpaid until this is set. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void login(Activity activity) {
        callback.onLoginFinished(user, new QGUserHolder(user != null ? 1 : 0));
    }

    public void logout(Activity activity) {
        callback.onLogout();
    }

    /** No user center is shown; the activity it was asked over is kept. */
    public void enterUserCenter(Activity activity) {
        userCenterActivity = activity;
    }

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback paymentCallback) {
        lastOrder = orderInfo;
        lastPayRole = roleInfo;
        if (paid) {
            paymentCallback.onPaySuccess(orderInfo.getProductOrderId(), String.valueOf(orderInfo.getAmount()));
        } else {
            paymentCallback.onPayFailed(orderInfo.getProductOrderId(), "unpaid");
        }
    }

    public void submitRoleInfo(String uid, QGRoleInfo roleInfo) {
        submittedUid = uid;
        submittedRole = roleInfo;
    }

    public void updateRoleInfo(boolean create, QGRoleInfo roleInfo) {
        lastUpdateCreate = create;
        updatedRole = roleInfo;
    }

    /**
     * This and the other lifecycle and result forwards below do nothing in this stub, whereas the
     * SDK acts on them.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

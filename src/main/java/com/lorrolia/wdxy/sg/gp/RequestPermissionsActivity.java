/*
 * Acts as a gate in front of MainActivity. On create it checks four runtime permissions and
 * requests the missing ones; once none are missing, it starts MainActivity and finishes itself.
 * When a result still has denials, it shows one non-cancelable dialog. If any denied permission no
 * longer gets a rationale, the dialog sends the user to the app's settings page and sets
 * isCheckPermissions so onResume re-runs the full check on return; otherwise it offers to request
 * the denied subset again. Declining either dialog ends the process with System.exit(0).
 */
package com.lorrolia.wdxy.sg.gp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissionsActivity extends Activity {
    /**
     * Checked in this order on every pass; granted entries are skipped, so each request asks only
     * for what is still missing.
     */
    String[] permissions = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.RECORD_AUDIO"
    };
    /**
     * Set only when the user leaves for the settings page; onResume consumes it, so the check
     * repeats once per visit.
     */
    private boolean isCheckPermissions = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(permissions);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(@NonNull final String[] permissions) {
        // Must match the value tested in onRequestPermissionsResult, which ignores any other code.
        final int requestCode = 1;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.isEmpty()) {
            startActivity();
        } else {
            String[] request = permissionList.toArray(new String[permissionList.size()]);
            // Calls the platform's two-argument requestPermissions, an API 23 method as the
            // TargetApi annotation marks; this one-argument overload only shares its name.
            requestPermissions(request, requestCode);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty result, which Android delivers when the request is interrupted, leaves the
            // activity as it is with no dialog.
            if (grantResults.length > 0) {
                final List<String> permissionList = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        // grantResults and permissions are parallel arrays, so index i names the
                        // permission whose result sits at i.
                        permissionList.add(permissions[i]);
                    }
                }
                if (permissionList.isEmpty()) {
                    startActivity();
                } else {
                    for (String permissionName : permissionList) {
                        // After a denial, a false rationale means Android will not prompt again
                        // for that permission, so only the settings page can grant it. The first
                        // such permission shows this dialog and returns, skipping the re-request
                        // dialog.
                        if (!shouldShowRequestPermissionRationale(permissionName)) {
                            AlertDialog dialog = new AlertDialog.Builder(this).setMessage("大爷您不开权限，臣妾真的做不到啊").setCancelable(false).setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    toAppDetail();
                                    // Set after the settings activity is started; it is read when
                                    // this activity resumes.
                                    isCheckPermissions = true;
                                }
                            }).setNegativeButton("不开启", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    System.exit(0);
                                }
                            }).create();
                            dialog.show();
                            return;
                        }
                    }
                    AlertDialog dialog = new AlertDialog.Builder(this).setMessage("大爷您不开权限，臣妾做不到啊").setCancelable(false).setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Re-requests only the permissions denied this round, and the
                            // one-argument overload checks each of them again first.
                            requestPermissions(permissionList.toArray(new String[permissionList.size()]));
                        }
                    }).setNegativeButton("不开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            System.exit(0);
                        }
                    }).create();
                    dialog.show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the check on the full list, which either starts MainActivity or requests again.
        if (isCheckPermissions) {
            requestPermissions(permissions);
            isCheckPermissions = false;
        }
    }

    /**
     * finish removes this gate from the back stack, so going back from MainActivity does not
     * return here.
     */
    public void startActivity() {
        startActivity(new Intent(RequestPermissionsActivity.this, MainActivity.class));
        finish();
    }

    public void toAppDetail() {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (Exception e) {
            // Falls back to the general settings screen if the app details screen cannot be
            // started.
            startActivity(new Intent("android.settings.SETTINGS"));
        }

    }
}

/*
 * Asks the user for the runtime permissions named in the launching intent, then closes and reports
 * the outcome to the caller as the activity result. It sets no layout of its own. onCreate hands
 * straight to requestPermissionDialog, which drops permissions already held and either requests
 * the rest or finishes with RESULT_OK. onRequestPermissionsResult finishes with RESULT_CANCELED
 * only when some request came back denied and a permission from the major list is still denied;
 * otherwise it finishes with RESULT_OK through startWithPermissions.
 */
package com.syrozo.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public class PermissionDialogActivity extends Activity {

    public static final int TAG_REQUEST_CODE = 1122;
    public static final String TAG_PERMISSION = "permission_needed";
    public static final String TAG_MAJOR_PERMISSION = "permission_major";
    /**
     * Request code that ties the requestPermissions call to the matching case in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    String[] mPermissions = new String[0];
    String[] mMajorPermissions = new String[0];

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissionDialog();

    }

    private void requestPermissionDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Runtime permissions do not exist before Marshmallow
            startWithPermissions();
        } else {
            // The caller must put both string arrays in the intent, because the loops below
            // iterate them directly.
            mPermissions = getIntent().getStringArrayExtra(PermissionDialogActivity.TAG_PERMISSION);
            mMajorPermissions = getIntent().getStringArrayExtra(PermissionDialogActivity.TAG_MAJOR_PERMISSION);
            final ArrayList<String> allPermissions = new ArrayList<String>();
            // Only missing permissions are collected: if CAMERA is already granted and storage is
            // not, only storage is requested.
            for (String permission : mPermissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    allPermissions.add(permission);
                }
            }

            if (allPermissions.size() > 0) {
                requestPermissions(allPermissions.toArray(new String[allPermissions.size()]),
                        REQUEST_CODE_ASK_PERMISSIONS);
            } else {
                // all Permissions already granted
                startWithPermissions();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS: {
                // Any single denial re-checks every major permission rather than the denied one.
                // If only a non-major permission was refused, no major check fails and the flow
                // falls through to RESULT_OK.
                for (int i = 0; i < grantResults.length; i++) {
                    // Check if request is granted or not
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        for (String majorPermission : mMajorPermissions) {
                            if (checkSelfPermission(majorPermission) == PackageManager.PERMISSION_DENIED) {
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                                return;
                            }
                        }
                    }

                }
                // all major permissions granted
                startWithPermissions();

            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Both the already-granted path and the accepted-request path end here, closing the activity
     * with RESULT_OK.
     */
    public void startWithPermissions() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}

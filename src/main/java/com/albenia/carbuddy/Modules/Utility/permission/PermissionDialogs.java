/*
 * Builds and shows an alert dialog with the given message, a fixed title and two buttons. The
 * positive button opens this app's details screen in the system settings, addressed by a package
 * URI. The negative button only dismisses the dialog. Every other public method forwards unchanged
 * to showSettingsDialog, so all of them show the same dialog.
 */
package com.albenia.carbuddy.Modules.Utility.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.albenia.dealer.noveltyHyundai.R;

/**
 * Dialog shown once a permission was denied with "never ask again": it says why the permission is
 * needed and offers to open the app's system settings, the only place left to grant it.
 */
public final class PermissionDialogs {

    /**
     * No instances; the class only has static helpers.
     */
    private PermissionDialogs() {
    }

    public static void showSettingsDialog(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.permission_never_ask_title))
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.permission_dialog_positive_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The details screen is chosen through the package: URI built from this
                        // activity's package name.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(activity.getString(R.string.permission_dialog_negative_button), null)
                .show();
    }

    /** Same as showSettingsDialog. */
    public static void showPermissionDialog(Activity activity, String message) {
        showSettingsDialog(activity, message);
    }

    /** Same as showSettingsDialog. */
    public static void showPermissionSettingsDialog(Activity activity, String message) {
        showSettingsDialog(activity, message);
    }

    /** Same as showSettingsDialog. */
    public static void showPermissionRationale(Activity activity, String message) {
        showSettingsDialog(activity, message);
    }

    /** Same as showSettingsDialog. */
    public static void showPermissionDeniedDialog(Activity activity, String message) {
        showSettingsDialog(activity, message);
    }
}

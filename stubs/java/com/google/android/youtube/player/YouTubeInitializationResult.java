// Stand-in for the YouTube Android Player API enum of the same name: why the standalone player
// could not start, with a dialog that leads the user to a fix.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Only three values here; the SDK enum has more, such as SERVICE_DISABLED, also user-recoverable.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    UNKNOWN_ERROR;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /** A dialog explaining the problem; for a missing YouTube app it offers to install it. */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (this == SERVICE_MISSING) {
            builder.setMessage("The YouTube app is needed to play this video.");
            builder.setPositiveButton("Get YouTube", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent install = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + YouTubeStandalonePlayer.PLAYER_PACKAGE));
                    try {
                        activity.startActivityForResult(install, requestCode);
                    } catch (ActivityNotFoundException e) {
                        dialog.dismiss();
                    }
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
        } else {
            builder.setMessage("The YouTube player could not start (" + name() + ").");
            builder.setPositiveButton(android.R.string.ok, null);
        }
        return builder.create();
    }
}

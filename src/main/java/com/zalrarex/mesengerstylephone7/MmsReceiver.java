/*
 * Turns each incoming MMS into an app-wide "MMS_RECEIVED" broadcast that only receivers holding
 * C2D_MESSAGE get; errors are ignored.
 */
package com.zalrarex.mesengerstylephone7;

import android.content.*;
import android.net.Uri;

import com.klinker.android.send_message.MmsReceivedReceiver;

public class MmsReceiver extends MmsReceivedReceiver {
    @Override
    public void onMessageReceived(Context context, Uri uri) {
        context.sendBroadcast(new Intent("MMS_RECEIVED"), Manifest.permission.C2D_MESSAGE);
    }

    @Override
    public void onError(Context context, String error) {
    }
}

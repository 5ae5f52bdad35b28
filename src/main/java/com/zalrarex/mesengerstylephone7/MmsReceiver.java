package com.zalrarex.mesengerstylephone7;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.klinker.android.send_message.MmsReceivedReceiver;

/**
 * Tells ActionClick of each MMS the library has downloaded into the phone's store.
 */
public class MmsReceiver extends MmsReceivedReceiver {
    @Override
    public void onMessageReceived(Context context, Uri uri) {
        context.sendBroadcast(new Intent("MMS_RECEIVED"), Manifest.permission.C2D_MESSAGE);
    }

    @Override
    public void onError(Context context, String error) {
    }
}

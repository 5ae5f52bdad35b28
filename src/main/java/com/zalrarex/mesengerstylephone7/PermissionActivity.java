/*
 * Asks for the five permissions the messenger needs as soon as it is created. When the answer
 * comes, it opens MainActivity if every one was granted or shows a toast otherwise, and it closes
 * itself in both cases.
 */
package com.zalrarex.mesengerstylephone7;

import static android.Manifest.permission.*;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

@SuppressLint("NewApi")
public class PermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(new String[]{READ_SMS, READ_CONTACTS, READ_PHONE_STATE, READ_EXTERNAL_STORAGE, SEND_SMS}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts false for an empty result, as when the request is cancelled, so only a non-empty
        // array of all-granted results passes.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults)
            granted &= result == PackageManager.PERMISSION_GRANTED;
        if (granted)
            startActivity(new Intent(this, MainActivity.class));
        else
            Toast.makeText(this, "Permissions are needed", Toast.LENGTH_SHORT).show();
        finish();
    }
}

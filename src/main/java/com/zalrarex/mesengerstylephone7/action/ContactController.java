/*
 * Fills the contact screen with the name above the number and with the contact photo, or with no
 * image when the photo URI is null, then shows screen 4.
 */
package com.zalrarex.mesengerstylephone7.action;

import android.content.Context;
import android.net.Uri;
import android.widget.*;

import com.zalrarex.mesengerstylephone7.*;

public class ContactController {
    public ContactController(Context context, String number, String name, String uriPhoto) {
        MainActivity activity = (MainActivity) context;
        ((TextView) activity.findViewById(R.id.tvContact)).setText(name + "\n" + number);
        ((ImageView) activity.findViewById(R.id.imContact)).setImageURI(uriPhoto == null ? null : Uri.parse(uriPhoto));
        new ActionLayout(activity).show(4);
    }
}

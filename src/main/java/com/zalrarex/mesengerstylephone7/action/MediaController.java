/*
 * Drives the compose bar. The send button sends the typed text plus any attached media, and the
 * image, camera and file buttons start pickers whose results return to the activity with request
 * codes 1, 2 and 3. The chosen attachment stays held until updateMms(null) is called, as onBack
 * and a single-recipient send do. A send with an attachment is echoed at once through
 * HasMessageSend as a pending message.
 */
package com.zalrarex.mesengerstylephone7.action;

import android.annotation.SuppressLint;
import android.content.*;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.*;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.*;

import com.klinker.android.send_message.Settings;
import com.klinker.android.send_message.Transaction;
import com.zalrarex.mesengerstylephone7.*;
import com.zalrarex.mesengerstylephone7.item.Message;

import java.io.*;

@SuppressLint("NewApi")
public class MediaController implements View.OnClickListener {
    private MainActivity activity;

    private HasMessageSend hasMessageSend;

    private String text = "";

    private Uri uriMms;

    private boolean isImage;

    public MediaController(Context context, HasMessageSend hasMessageSend) {
        activity = (MainActivity) context;
        this.hasMessageSend = hasMessageSend;
        for (int id : new int[]{R.id.btnSend, R.id.btnImage, R.id.btnCamera, R.id.btnFile})
            activity.findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSend) {
            EditText edMessage = activity.findViewById(R.id.edMessage);
            // sendMessage reads the text from this field rather than from the view, so the box can
            // be cleared first.
            text = edMessage.getText().toString();
            edMessage.setText("");
            sendMessage();
        } else if (v.getId() == R.id.btnCamera) {
            // An empty MediaStore row gives the camera a URI to write to; the URI is stored in the
            // activity for the result.
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            activity.setUriCamera(uri);
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri), 2);
        } else {
            boolean image = v.getId() == R.id.btnImage;
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(image ? "image/*" : "*/*"), image ? 1 : 3);
        }
    }

    public void sendMessage() {
        // Parsed as no number, or no text and no attachment; an empty box with the number 111
        // therefore gives "No message".
        if (activity.getNumber().isEmpty() || text.isEmpty() && uriMms == null) {
            Toast.makeText(activity, activity.getNumber().isEmpty() ? "No number" : "No message", Toast.LENGTH_SHORT).show();
            return;
        }
        // This call addresses only the first number in the activity's list.
        com.klinker.android.send_message.Message message = new com.klinker.android.send_message.Message(text, activity.getNumber().get(0));
        if (uriMms != null) {
            ContentResolver resolver = activity.getContentResolver();
            // Images are decoded to a bitmap and labelled image/jpeg whatever their source type;
            // other files keep the resolver's type and their raw bytes.
            String typeMMS = isImage ? "image/jpeg" : resolver.getType(uriMms);
            try (InputStream in = new BufferedInputStream(resolver.openInputStream(uriMms))) {
                if (isImage) {
                    message.setImage(BitmapFactory.decodeStream(in));
                } else {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    for (int b; (b = in.read()) >= 0; )
                        bytes.write(b);
                    message.addMedia(bytes.toByteArray(), typeMMS);
                }
            } catch (IOException e) {
                // A read failure stops the send and leaves the attachment attached.
                Toast.makeText(activity, "Unreadable", Toast.LENGTH_SHORT).show();
                return;
            }
            hasMessageSend.sentMessage(new Message(text, typeMMS, System.currentTimeMillis(), 0, Telephony.Sms.MESSAGE_TYPE_SENT, Telephony.Sms.STATUS_PENDING, 0, null, null));
            // With several recipients the attachment stays set after this call.
            if (activity.getNumber().size() == 1)
                updateMms(null, true);
        }
        Settings settings = new Settings();
        settings.setUseSystemSending(true);
        settings.setSubscriptionId(SmsManager.getDefaultSmsSubscriptionId());
        // Thread ids below Transaction.NO_THREAD_ID, such as the -1 that NewController stores, are
        // raised to that constant.
        new Transaction(activity, settings).sendNewMessage(message, Math.max(activity.getThreadId(), Transaction.NO_THREAD_ID));
    }

    public void updateMms(Uri uri, boolean isImage) {
        uriMms = uri;
        this.isImage = isImage;
        ((Button) activity.findViewById(R.id.btnSend)).setText(uri == null ? "Send" : "Send MMS");
    }

    public void onBack() {
        updateMms(null, true);
    }
}

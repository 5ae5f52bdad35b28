package com.zalrarex.mesengerstylephone7.action;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.klinker.android.send_message.Settings;
import com.klinker.android.send_message.Transaction;
import com.zalrarex.mesengerstylephone7.MainActivity;
import com.zalrarex.mesengerstylephone7.R;
import com.zalrarex.mesengerstylephone7.item.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The compose bar: text, an attachment (image, camera shot or file) and Send. ActionClick calls
 * sendMessage again for each further number, with the same text and attachment.
 */
@SuppressLint("NewApi")
public class MediaController implements View.OnClickListener {
    private MainActivity activity;

    private HasMessageSend hasMessageSend;

    private EditText edMessage;

    private Button btnSend;

    private String text = "";

    private Uri uriMms;

    private boolean isImage;

    public MediaController(Context context, HasMessageSend hasMessageSend) {
        this.activity = (MainActivity) context;
        this.hasMessageSend = hasMessageSend;
        edMessage = (EditText) activity.findViewById(R.id.edMessage);
        btnSend = (Button) activity.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        activity.findViewById(R.id.btnImage).setOnClickListener(this);
        activity.findViewById(R.id.btnCamera).setOnClickListener(this);
        activity.findViewById(R.id.btnFile).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                text = edMessage.getText().toString();
                edMessage.setText("");
                sendMessage();
                break;
            case R.id.btnImage:
                activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
                break;
            case R.id.btnCamera:
                Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                activity.setUriCamera(uri);
                activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri), 2);
                break;
            default:
                activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 3);
                break;
        }
    }

    /**
     * Sends the text, and the attachment as an MMS, to the first number. An MMS shows at once as
     * pending; the attachment is dropped after the last number.
     */
    public void sendMessage() {
        ArrayList<String> number = activity.getNumber();
        if (number.isEmpty()) {
            Toast.makeText(activity, "No number", Toast.LENGTH_SHORT).show();
            return;
        }
        if (text.isEmpty() && uriMms == null) {
            Toast.makeText(activity, "No message", Toast.LENGTH_SHORT).show();
            return;
        }
        Settings settings = new Settings();
        settings.setUseSystemSending(true);
        settings.setSubscriptionId(SmsManager.getDefaultSmsSubscriptionId());
        com.klinker.android.send_message.Message message = new com.klinker.android.send_message.Message(text, number.get(0));
        if (uriMms != null) {
            String typeMMS = isImage ? "image/jpeg" : activity.getContentResolver().getType(uriMms);
            try {
                if (isImage)
                    message.setImage(MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uriMms));
                else
                    message.addMedia(readBytes(uriMms), typeMMS);
            } catch (IOException e) {
                Toast.makeText(activity, "Can't read the attachment", Toast.LENGTH_SHORT).show();
                return;
            }
            hasMessageSend.sentMessage(new Message(text, typeMMS, System.currentTimeMillis(), 0,
                    Telephony.Sms.MESSAGE_TYPE_SENT, Telephony.Sms.STATUS_PENDING, 0, null, null));
            if (number.size() == 1)
                updateMms(null, true);
        }
        long threadId = activity.getThreadId() == -1 ? Transaction.NO_THREAD_ID : activity.getThreadId();
        new Transaction(activity, settings).sendNewMessage(message, threadId);
    }

    private byte[] readBytes(Uri uri) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Keeps the attachment for the next send; a null uri clears it.
     */
    public void updateMms(Uri uri, boolean isImage) {
        this.uriMms = uri;
        this.isImage = isImage;
        btnSend.setText(uri == null ? "Send" : "Send MMS");
    }

    public void onBack() {
        updateMms(null, true);
    }
}

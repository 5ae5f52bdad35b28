package com.zalrarex.mesengerstylephone7.action;

import android.annotation.SuppressLint;
import android.content.*;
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

    private EditText edMessage;

    private Button btnSend;

    private String text = "";

    private Uri uriMms;

    private boolean isImage;

    public MediaController(Context context, HasMessageSend hasMessageSend) {
        activity = (MainActivity) context;
        this.hasMessageSend = hasMessageSend;
        edMessage = (EditText) activity.findViewById(R.id.edMessage);
        btnSend = (Button) activity.findViewById(R.id.btnSend);
        for (int id : new int[]{R.id.btnSend, R.id.btnImage, R.id.btnCamera, R.id.btnFile})
            activity.findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        switch (v.getId()) {
            case R.id.btnSend:
                text = edMessage.getText().toString();
                edMessage.setText("");
                sendMessage();
                return;
            case R.id.btnImage:
                activity.startActivityForResult(intent.setType("image/*"), 1);
                return;
            case R.id.btnCamera:
                Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                activity.setUriCamera(uri);
                activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri), 2);
                return;
            default:
                activity.startActivityForResult(intent, 3);
        }
    }

    /**
     * Sends to the first number; ActionClick calls again for each further one. The attachment
     * goes as an MMS, shown at once as pending, and is dropped after the last number.
     */
    public void sendMessage() {
        if (activity.getNumber().isEmpty() || text.isEmpty() && uriMms == null) {
            Toast.makeText(activity, activity.getNumber().isEmpty() ? "No number" : "No message", Toast.LENGTH_SHORT).show();
            return;
        }
        com.klinker.android.send_message.Message message = new com.klinker.android.send_message.Message(text, activity.getNumber().get(0));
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
            if (activity.getNumber().size() == 1)
                updateMms(null, true);
        }
        Settings settings = new Settings();
        settings.setUseSystemSending(true);
        settings.setSubscriptionId(SmsManager.getDefaultSmsSubscriptionId());
        new Transaction(activity, settings).sendNewMessage(message, Math.max(activity.getThreadId(), Transaction.NO_THREAD_ID));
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

    public void updateMms(Uri uri, boolean isImage) {
        this.uriMms = uri;
        this.isImage = isImage;
        btnSend.setText(uri == null ? "Send" : "Send MMS");
    }

    public void onBack() {
        updateMms(null, true);
    }
}

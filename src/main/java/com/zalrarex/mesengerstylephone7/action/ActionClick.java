/*
 * Links MainActivity's screens to message send and receive events. The constructor builds
 * MediaController and HomeController and registers a receiver for SMS-sent, MMS-sent and
 * MMS-received broadcasts. ContentController and NewController are created on demand by
 * clickItemMessage and clickNewSms and dropped in onBack. Each handled broadcast rereads the
 * newest message from the provider, updates the home list, adds the message to the open screen and
 * copies it into Realm. onDestroy must be called to unregister the receiver.
 */
package com.zalrarex.mesengerstylephone7.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.provider.Telephony;

import com.zalrarex.mesengerstylephone7.MainActivity;
import com.zalrarex.mesengerstylephone7.Manifest;
import com.zalrarex.mesengerstylephone7.item.GetNewSms;
import com.zalrarex.mesengerstylephone7.item.ItemRealm;
import com.zalrarex.mesengerstylephone7.item.ItemThreadMessage;
import com.zalrarex.mesengerstylephone7.item.Message;
import com.zalrarex.mesengerstylephone7.read.mesage.ReadMessage;

import io.realm.Realm;

public class ActionClick implements ClickItem, UpdateLayoutHome, HasMessageSend {
    /**
     * Single flag shared by every pending MMS timer: it is set when an MMS is shown and cleared
     * when an MMS broadcast arrives, and each timer reads it after 20 seconds.
     */
    private boolean flagStatusMms;

    private MainActivity activity;

    private ActionLayout actionLayout;

    private Realm realm;

    private HomeController homeController;

    private Context context;

    private ContentController contentController;

    private MediaController mediaController;

    private NewController newController;

    /**
     * Handles the three actions registered in the constructor; only the action string decides
     * which branch runs.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                ReadMessage readMessage = new ReadMessage(context);
                //Xử lý các tin như SMS
                if (intent.getAction().equals(context.getPackageName() + ".SMS_SENT")) {
                    GetNewSms getNewSms = readMessage.getNewSms();
                    if (getNewSms != null) {
                        homeController.hasMessageSent(getNewSms);
                        final Message message = new Message(getNewSms.getBody(), "",
                                getNewSms.getDate(), getNewSms.getId(), getNewSms.getType(),
                                getNewSms.getStatus(), 0, null, null);

                        // When a conversation is open, the sent SMS is shown only if it belongs to
                        // that thread; with no thread open (-1) it goes to the new-message screen,
                        // if one exists.
                        if (activity.getThreadId() != -1) {
                            if (activity.getThreadId() == getNewSms.getThreadId())
                                sentMessage(message);
                        } else if (newController != null) {
                            newController.addMessage(message);
                            // After 20000 ms the MMS is marked failed unless an MMS broadcast has
                            // cleared the flag in the meantime, and it is then re-added so the
                            // screen shows the new status.
                            if (!message.getTypeMMS().isEmpty()) {
                                flagStatusMms = true;
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (flagStatusMms)
                                            message.setStatus(Telephony.Sms.STATUS_FAILED);
                                        else
                                            message.setStatus(Telephony.Sms.STATUS_COMPLETE);
                                        if (newController != null)
                                            newController.addMessage(message);

                                        handler.removeCallbacks(this);
                                    }
                                }, 20000);
                            }
                        }

                        // Caches the sent message in Realm with the same fields read from the
                        // provider.
                        ItemRealm itemRealm = new ItemRealm();
                        itemRealm.setBody(getNewSms.getBody());
                        itemRealm.setDate(getNewSms.getDate());
                        itemRealm.setId(getNewSms.getId());
                        itemRealm.setThreadId(getNewSms.getThreadId());
                        itemRealm.setType(getNewSms.getType());
                        itemRealm.setTypeMMS(getNewSms.getTypeMMS());

                        realm.beginTransaction();
                        realm.copyToRealm(itemRealm);
                        realm.commitTransaction();
                    }
                } else if (intent.getAction().equals("com.klinker.android.messaging.MMS_SENT") || intent.getAction().equals("MMS_RECEIVED")) {
                    // Clearing the flag first means any pending 20-second timer reports
                    // completion.
                    flagStatusMms = false;
                    GetNewSms getNewSms = readMessage.getNewMms();
                    if (getNewSms != null && getNewSms.getTypeMMS() != null) {
                        // Only received MMS for the open thread are added to a screen; sent MMS
                        // update just the home list and the cache.
                        if (intent.getAction().equals("MMS_RECEIVED") && activity.getThreadId() == getNewSms.getThreadId()) {
                            final Message message = new Message(getNewSms.getBody(), getNewSms.getTypeMMS(), getNewSms.getDate(), getNewSms.getId(), getNewSms.getType(), getNewSms.getStatus(), 0, null, null);

                            if (contentController != null)
                                contentController.addMessage(message);
                            if (newController != null)
                                newController.addMessage(message);
                        }

                        homeController.hasMessageSent(getNewSms);
                        ItemRealm itemRealm = new ItemRealm();
                        itemRealm.setBody(getNewSms.getBody());
                        itemRealm.setDate(getNewSms.getDate());
                        itemRealm.setId(getNewSms.getId());
                        itemRealm.setThreadId(getNewSms.getThreadId());
                        itemRealm.setType(getNewSms.getType());
                        itemRealm.setTypeMMS(getNewSms.getTypeMMS());

                        realm.beginTransaction();
                        realm.copyToRealm(itemRealm);
                        realm.commitTransaction();
                    }
                }
                // Send to the next recipient once the current one is done
                if (!intent.getAction().equals("MMS_RECEIVED") && activity.getNumber().size() > 1) {
                    activity.getNumber().remove(0);
                    mediaController.sendMessage();
                }
            }
        }
    };

    /**
     * The context must be a MainActivity, because it is cast. The receiver is registered with
     * C2D_MESSAGE, so only senders that hold that permission reach it.
     */
    public ActionClick(Context context, ActionLayout actionLayout, Realm realm) {
        this.context = context;
        this.activity = (MainActivity) context;
        this.realm = realm;
        this.actionLayout = actionLayout;
        mediaController = new MediaController(context, this);
        homeController = new HomeController(context, actionLayout, this);

        IntentFilter intentFilter = new IntentFilter(context.getPackageName() + ".SMS_SENT");
        intentFilter.addAction("com.klinker.android.messaging.MMS_SENT");
        intentFilter.addAction("MMS_RECEIVED");
        context.registerReceiver(receiver, intentFilter, Manifest.permission.C2D_MESSAGE, null);
    }

    @Override
    public void clickItemMessage(String number, String uriPhoto, String name, long threadId, boolean flag) {
        if (flag) {
            activity.setThreadId(threadId);
            contentController = new ContentController(context, actionLayout, number, uriPhoto, name, threadId, this, this);
        } else {
            new ContactController(context, number, name, uriPhoto);
        }
    }

    @Override
    public void clickNewSms() {
        newController = new NewController(context);
    }

    @Override
    public void update(ItemThreadMessage threadMessage) {
        homeController.updateListView(threadMessage);
    }

    @Override
    public void sentMessage(final Message message) {
        if (contentController != null) {
            contentController.addMessage(message);
            if (!message.getTypeMMS().isEmpty()) {
                flagStatusMms = true;
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flagStatusMms)
                            message.setStatus(Telephony.Sms.STATUS_FAILED);
                        else
                            message.setStatus(Telephony.Sms.STATUS_COMPLETE);
                        if (contentController != null)
                            contentController.addMessage(message);

                        handler.removeCallbacks(this);
                    }
                }, 20000);
            }
        }

        if (newController != null) {
            newController.addMessage(message);
            if (!message.getTypeMMS().isEmpty()) {
                flagStatusMms = true;
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flagStatusMms)
                            message.setStatus(Telephony.Sms.STATUS_FAILED);
                        else
                            message.setStatus(Telephony.Sms.STATUS_COMPLETE);
                        if (newController != null)
                            newController.addMessage(message);

                        handler.removeCallbacks(this);
                    }
                }, 20000);
            }
        }
    }

    /**
     * The uri may be null when the picked file was over the size limit.
     */
    public void activityResult(Uri uri, boolean flagImage) {
        mediaController.updateMms(uri, flagImage);
    }

    /**
     * Flag 2 destroys the conversation, flag 1 drops the new-message screen, and flags 1, 2 and 4
     * also reset the media controller; any other flag does nothing here.
     */
    public void onBack(int flag) {
        if (flag == 2) {
            contentController.onDestroy();
            contentController = null;
        }
        if (flag == 1)
            newController = null;
        if (flag == 1 || flag == 2 || flag == 4)
            mediaController.onBack();
    }

    /**
     * Must be called exactly once, from the activity's onDestroy, to match the registration in the
     * constructor.
     */
    public void onDestroy() {
        context.unregisterReceiver(receiver);
    }
}

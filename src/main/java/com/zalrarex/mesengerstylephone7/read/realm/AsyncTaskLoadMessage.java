package com.zalrarex.mesengerstylephone7.read.realm;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrarex.mesengerstylephone7.item.GetNewSms;
import com.zalrarex.mesengerstylephone7.item.ItemRealm;
import com.zalrarex.mesengerstylephone7.read.mesage.ReadMessage;

import io.realm.Realm;

import java.util.List;

/**
 * Copies every SMS and MMS of the phone's store into the Realm cache off the main thread, then
 * tells the caller on the main thread.
 */
public class AsyncTaskLoadMessage extends AsyncTask<Void, Void, Void> {
    private Context context;

    private LoadToRealmComplete loadToRealmComplete;

    public AsyncTaskLoadMessage(Context context, LoadToRealmComplete loadToRealmComplete) {
        this.context = context;
        this.loadToRealmComplete = loadToRealmComplete;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ReadMessage readMessage = new ReadMessage(context);
        List<GetNewSms> messages = readMessage.readSms(0);
        messages.addAll(readMessage.readMms(0));
        Realm realm = Realm.getInstance(context);
        realm.beginTransaction();
        for (GetNewSms message : messages) {
            ItemRealm itemRealm = new ItemRealm();
            itemRealm.setId(message.getId());
            itemRealm.setThreadId(message.getThreadId());
            itemRealm.setBody(message.getBody());
            itemRealm.setDate(message.getDate());
            itemRealm.setType(message.getType());
            itemRealm.setTypeMMS(message.getTypeMMS());
            realm.copyToRealm(itemRealm);
        }
        realm.commitTransaction();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        loadToRealmComplete.loadComplete();
    }
}

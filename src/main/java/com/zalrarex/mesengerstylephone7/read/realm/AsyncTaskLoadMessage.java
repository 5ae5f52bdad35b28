/*
 * Copies every provider message into Realm off the main thread in one transaction, then calls
 * loadComplete on the main thread.
 */
package com.zalrarex.mesengerstylephone7.read.realm;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrarex.mesengerstylephone7.item.*;
import com.zalrarex.mesengerstylephone7.read.mesage.ReadMessage;

import io.realm.Realm;

public class AsyncTaskLoadMessage extends AsyncTask<Void, Void, Void> {
    private Context context;

    private LoadToRealmComplete loadToRealmComplete;

    public AsyncTaskLoadMessage(Context context, LoadToRealmComplete loadToRealmComplete) {
        this.context = context;
        this.loadToRealmComplete = loadToRealmComplete;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Realm realm = Realm.getInstance(context);
        // All rows go into one transaction that is committed before onPostExecute runs, so a
        // listener that queries Realm in loadComplete sees them all.
        realm.beginTransaction();
        for (GetNewSms message : new ReadMessage(context).readAll()) {
            // Each message is copied field by field; the address and the status are dropped.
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

/*
 * Builds the home list of threads: one row per thread id with its latest body, and the newest
 * thread on top. The constructor replays every stored message, oldest first, through
 * hasMessageSent. That method reuses or creates the thread row and moves it to the top, so the
 * last thread replayed ends up first. Tapping a row opens the thread through ClickItem, and the
 * two header buttons start a new message or show the settings.
 */
package com.zalrarex.mesengerstylephone7.action;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;
import android.widget.*;

import com.zalrarex.mesengerstylephone7.R;
import com.zalrarex.mesengerstylephone7.item.*;
import com.zalrarex.mesengerstylephone7.read.mesage.ReadMessage;

public class HomeController extends ArrayAdapter<ItemThreadMessage> implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ActionLayout actionLayout;

    private ClickItem clickItem;

    public HomeController(Context context, ActionLayout actionLayout, ClickItem clickItem) {
        super(context, android.R.layout.simple_list_item_1);
        this.actionLayout = actionLayout;
        this.clickItem = clickItem;
        Activity activity = (Activity) context;
        // readAll returns messages in ascending date order, so replaying them leaves the most
        // recent thread at index 0.
        for (GetNewSms message : new ReadMessage(context).readAll())
            hasMessageSent(message);
        ListView lvHome = activity.findViewById(R.id.lvHome);
        lvHome.setAdapter(this);
        lvHome.setOnItemClickListener(this);
        activity.findViewById(R.id.btnHomeNew).setOnClickListener(this);
        activity.findViewById(R.id.btnHomeSetting).setOnClickListener(this);
        actionLayout.show(0);
    }

    public void hasMessageSent(GetNewSms getNewSms) {
        ItemThreadMessage threadMessage = find(getNewSms.getThreadId());
        if (threadMessage == null)
            threadMessage = newRow(getNewSms);
        threadMessage.setBody(getNewSms.getBody());
        updateListView(threadMessage);
    }

    public void updateListView(ItemThreadMessage threadMessage) {
        // For a new thread find returns null, so nothing is removed before the row is inserted.
        remove(find(threadMessage.getThreadId()));
        insert(threadMessage, 0);
    }

    private ItemThreadMessage find(long threadId) {
        for (int i = 0; i < getCount(); i++)
            if (getItem(i).getThreadId() == threadId)
                return getItem(i);
        return null;
    }

    private ItemThreadMessage newRow(GetNewSms message) {
        String name = message.getAddress(), uriPhoto = null;
        // Looks the address up in the contacts; without a match the name stays the raw address and
        // the photo stays null.
        try (Cursor cursor = getContext().getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(name)),
                new String[]{PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_URI}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
                uriPhoto = cursor.getString(1);
            }
        }
        return new ItemThreadMessage(message.getThreadId(), message.getAddress(), name, uriPhoto, message.getBody());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemThreadMessage item = getItem(position);
        // true marks a conversation opened from the home list; ContentController passes false.
        clickItem.clickItemMessage(item.getAddress(), item.getUriPhoto(), item.getName(), item.getThreadId(), true);
    }

    @Override
    public void onClick(View v) {
        // Any other view registered here is the settings button.
        if (v.getId() == R.id.btnHomeNew)
            clickItem.clickNewSms();
        else
            actionLayout.show(3);
    }
}

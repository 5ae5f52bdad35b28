package com.zalrarex.mesengerstylephone7.action;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalrarex.mesengerstylephone7.R;
import com.zalrarex.mesengerstylephone7.item.GetNewSms;
import com.zalrarex.mesengerstylephone7.item.ItemThreadMessage;
import com.zalrarex.mesengerstylephone7.read.mesage.ReadMessage;

import java.util.List;

/**
 * The home screen: one row per conversation of the phone's store, newest first.
 */
public class HomeController implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;

    private ActionLayout actionLayout;

    private ClickItem clickItem;

    private ArrayAdapter<ItemThreadMessage> adapter;

    public HomeController(Context context, ActionLayout actionLayout, ClickItem clickItem) {
        this.context = context;
        this.actionLayout = actionLayout;
        this.clickItem = clickItem;
        Activity activity = (Activity) context;
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView lvHome = (ListView) activity.findViewById(R.id.lvHome);
        lvHome.setAdapter(adapter);
        lvHome.setOnItemClickListener(this);
        activity.findViewById(R.id.btnHomeNew).setOnClickListener(this);
        activity.findViewById(R.id.btnHomeSetting).setOnClickListener(this);

        ReadMessage readMessage = new ReadMessage(context);
        List<GetNewSms> messages = readMessage.readSms(0);
        messages.addAll(readMessage.readMms(0));
        messages.sort((a, b) -> Long.compare(b.getDate(), a.getDate()));
        for (GetNewSms message : messages)
            if (find(message.getThreadId()) == null)
                adapter.add(newRow(message));
        actionLayout.show(0);
    }

    public void hasMessageSent(GetNewSms getNewSms) {
        ItemThreadMessage threadMessage = find(getNewSms.getThreadId());
        if (threadMessage == null)
            threadMessage = newRow(getNewSms);
        threadMessage.setBody(getNewSms.getBody());
        updateListView(threadMessage);
    }

    /**
     * Puts the row of that thread on top, in place of the one listed.
     */
    public void updateListView(ItemThreadMessage threadMessage) {
        ItemThreadMessage listed = find(threadMessage.getThreadId());
        if (listed != null)
            adapter.remove(listed);
        adapter.insert(threadMessage, 0);
    }

    private ItemThreadMessage find(long threadId) {
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i).getThreadId() == threadId)
                return adapter.getItem(i);
        return null;
    }

    /**
     * The contact's name and photo when the number is a contact's, else the number.
     */
    private ItemThreadMessage newRow(GetNewSms message) {
        String name = message.getAddress(), uriPhoto = null;
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(message.getAddress())), new String[]{PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_URI}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
                uriPhoto = cursor.getString(1);
            }
            cursor.close();
        }
        return new ItemThreadMessage(message.getThreadId(), message.getAddress(), name, uriPhoto, message.getBody());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemThreadMessage item = adapter.getItem(position);
        clickItem.clickItemMessage(item.getNumber(), item.getUriPhoto(), item.getName(), item.getThreadId(), true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnHomeNew)
            clickItem.clickNewSms();
        else
            actionLayout.show(3);
    }
}

/*
 * Shows one conversation. It loads the thread's messages from Realm, sorts them oldest first and
 * serves them to the conversation list. New messages are appended through addMessage, and tapping
 * the title reopens the thread through ClickItem. A long press deletes a plain SMS and sends the
 * new last body to the home list through UpdateLayoutHome.
 */
package com.zalrarex.mesengerstylephone7.action;

import android.content.Context;
import android.provider.Telephony;
import android.view.View;
import android.widget.*;

import com.zalrarex.mesengerstylephone7.*;
import com.zalrarex.mesengerstylephone7.item.*;

import io.realm.Realm;

public class ContentController extends ArrayAdapter<Message> implements View.OnClickListener, AdapterView.OnItemLongClickListener {
    private MainActivity activity;

    private ItemThreadMessage thread;

    private ClickItem clickItem;

    private UpdateLayoutHome updateLayoutHome;

    public ContentController(Context context, ActionLayout actionLayout, String number, String uriPhoto, String name, long threadId, ClickItem clickItem, UpdateLayoutHome updateLayoutHome) {
        super(context, android.R.layout.simple_list_item_1);
        activity = (MainActivity) context;
        thread = new ItemThreadMessage(threadId, number, name, uriPhoto, "");
        this.clickItem = clickItem;
        this.updateLayoutHome = updateLayoutHome;
        activity.setNumber(number);
        TextView tvName = activity.findViewById(R.id.tvContentName);
        tvName.setText(name);
        tvName.setOnClickListener(this);
        for (ItemRealm item : Realm.getInstance(context).where(ItemRealm.class).equalTo("threadId", threadId).findAll())
            add(new Message(item.getBody(), item.getTypeMMS(), item.getDate(), item.getId(), item.getType(), Telephony.Sms.STATUS_NONE, 0, null, null));
        // Oldest first, so the last item is the newest; onItemLongClick relies on this when it
        // picks the preview.
        sort((a, b) -> Long.compare(a.getDate(), b.getDate()));
        ListView lvContent = activity.findViewById(R.id.lvContent);
        lvContent.setAdapter(this);
        lvContent.setOnItemLongClickListener(this);
        actionLayout.show(2);
    }

    public void addMessage(Message message) {
        // getPosition matches with equals, which GetNewSms does not override, so only the very
        // same object is skipped.
        if (getPosition(message) < 0)
            add(message);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        clickItem.clickItemMessage(thread.getAddress(), thread.getUriPhoto(), thread.getName(), thread.getThreadId(), false);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Message message = getItem(position);
        // Only plain SMS rows, whose typeMMS is empty, can be deleted; returning false leaves long
        // presses on MMS rows unhandled.
        if (!"".equals(message.getTypeMMS()))
            return false;
        activity.delMessageWithId(message.getId());
        remove(message);
        // After the removal the last item becomes the thread preview, or the body is empty when
        // the conversation has no messages left.
        thread.setBody(isEmpty() ? "" : getItem(getCount() - 1).getBody());
        updateLayoutHome.update(thread);
        return true;
    }

    public void onDestroy() {
        clear();
    }
}

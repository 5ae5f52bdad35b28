package com.zalrarex.mesengerstylephone7.action;

import android.content.Context;
import android.view.View;
import android.widget.*;

import com.zalrarex.mesengerstylephone7.*;
import com.zalrarex.mesengerstylephone7.item.*;

import io.realm.Realm;

import java.util.ArrayList;

public class ContentController implements View.OnClickListener, AdapterView.OnItemLongClickListener {
    private MainActivity activity;

    private ItemThreadMessage thread;

    private ClickItem clickItem;

    private UpdateLayoutHome updateLayoutHome;

    private ArrayAdapter<ItemRealm> adapter;

    public ContentController(Context context, ActionLayout actionLayout, String number, String uriPhoto, String name, long threadId, ClickItem clickItem, UpdateLayoutHome updateLayoutHome) {
        this.activity = (MainActivity) context;
        this.thread = new ItemThreadMessage(threadId, number, name, uriPhoto, "");
        this.clickItem = clickItem;
        this.updateLayoutHome = updateLayoutHome;
        activity.setNumber(number);
        TextView tvName = (TextView) activity.findViewById(R.id.tvContentName);
        tvName.setText(name);
        tvName.setOnClickListener(this);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>(Realm.getInstance(context).where(ItemRealm.class).equalTo("threadId", threadId).findAll()));
        adapter.sort((a, b) -> Long.compare(a.getDate(), b.getDate()));
        ListView lvContent = (ListView) activity.findViewById(R.id.lvContent);
        lvContent.setAdapter(adapter);
        lvContent.setOnItemLongClickListener(this);
        actionLayout.show(2);
    }

    public void addMessage(Message message) {
        if (adapter.getPosition(message) < 0)
            adapter.add(message);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        clickItem.clickItemMessage(thread.getAddress(), thread.getUriPhoto(), thread.getName(), thread.getThreadId(), false);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ItemRealm message = adapter.getItem(position);
        if (!"".equals(message.getTypeMMS()))
            return false;
        activity.delMessageWithId(message.getId());
        adapter.remove(message);
        thread.setBody(adapter.isEmpty() ? "" : adapter.getItem(adapter.getCount() - 1).getBody());
        updateLayoutHome.update(thread);
        return true;
    }

    public void onDestroy() {
        adapter.clear();
    }
}

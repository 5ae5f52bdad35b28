package com.zalrarex.mesengerstylephone7.action;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zalrarex.mesengerstylephone7.MainActivity;
import com.zalrarex.mesengerstylephone7.R;
import com.zalrarex.mesengerstylephone7.item.Message;

import java.util.ArrayList;

/**
 * The new-message screen: the numbers typed, separated by commas, and what is sent from here.
 */
public class NewController implements TextWatcher {
    private MainActivity activity;

    private ArrayAdapter<Message> adapter;

    public NewController(Context context) {
        activity = (MainActivity) context;
        EditText edNewNumber = (EditText) activity.findViewById(R.id.edNewNumber);
        edNewNumber.addTextChangedListener(this);
        edNewNumber.setText("");
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ((ListView) activity.findViewById(R.id.lvNew)).setAdapter(adapter);
        new ActionLayout(activity).show(1);
    }

    public void addMessage(Message message) {
        if (adapter.getPosition(message) < 0)
            adapter.add(message);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
        ArrayList<String> number = new ArrayList<>();
        for (String item : s.toString().split(","))
            if (!item.trim().isEmpty())
                number.add(item.trim());
        activity.setThreadId(-1);
        activity.setNumber(number);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

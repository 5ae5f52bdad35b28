/*
 * Runs the new-message screen: on every edit it parses the recipient box into a list of numbers,
 * and it collects the messages sent from this screen.
 */
package com.zalrarex.mesengerstylephone7.action;

import android.content.Context;
import android.text.*;
import android.widget.*;

import com.zalrarex.mesengerstylephone7.*;
import com.zalrarex.mesengerstylephone7.item.Message;

import java.util.ArrayList;

public class NewController extends ArrayAdapter<Message> implements TextWatcher {
    private MainActivity activity;

    public NewController(Context context) {
        super(context, android.R.layout.simple_list_item_1);
        activity = (MainActivity) context;
        EditText edNewNumber = activity.findViewById(R.id.edNewNumber);
        edNewNumber.addTextChangedListener(this);
        // The watcher is attached first, so this reset fires afterTextChanged and clears the
        // activity's numbers and thread id.
        edNewNumber.setText("");
        ((ListView) activity.findViewById(R.id.lvNew)).setAdapter(this);
        new ActionLayout(activity).show(1);
    }

    public void addMessage(Message message) {
        if (getPosition(message) < 0)
            add(message);
        notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
        ArrayList<String> number = new ArrayList<>();
        // Splits on commas with any surrounding spaces and drops empty pieces: "5, 6,7" gives [5,
        // 6, 7] and "" gives an empty list.
        for (String item : s.toString().trim().split("\\s*,\\s*"))
            if (!item.isEmpty())
                number.add(item);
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

/*
 * Switches the single activity between its screens by index: 0 home, 1 new message, 2
 * conversation, 3 settings, 4 contact.
 */
package com.zalrarex.mesengerstylephone7.action;

import android.view.View;

import com.zalrarex.mesengerstylephone7.*;

public class ActionLayout {
    private MainActivity activity;

    public ActionLayout(MainActivity activity) {
        this.activity = activity;
    }

    public void show(int stateLayout) {
        int[] screens = {R.id.llHome, R.id.llNew, R.id.llContent, R.id.llSetting, R.id.llContact};
        for (int i = 0; i < screens.length; i++)
            activity.findViewById(screens[i]).setVisibility(i == stateLayout ? View.VISIBLE : View.GONE);
        // The compose bar is shared by the new-message and conversation screens, so it shows only
        // for indexes 1 and 2.
        activity.findViewById(R.id.llMedia).setVisibility(stateLayout == 1 || stateLayout == 2 ? View.VISIBLE : View.GONE);
        activity.setStateLayout(stateLayout);
    }
}

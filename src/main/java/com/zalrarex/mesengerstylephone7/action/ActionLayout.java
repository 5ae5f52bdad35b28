package com.zalrarex.mesengerstylephone7.action;

import android.view.View;

import com.zalrarex.mesengerstylephone7.*;

/**
 * Shows one screen of activity_main at a time: home 0, new message 1, conversation 2, settings 3,
 * contact 4. The compose bar goes with screens 1 and 2.
 */
public class ActionLayout {
    private static final int[] SCREENS = {R.id.llHome, R.id.llNew, R.id.llContent, R.id.llSetting, R.id.llContact};

    private MainActivity activity;

    public ActionLayout(MainActivity activity) {
        this.activity = activity;
    }

    public void show(int stateLayout) {
        for (int i = 0; i < SCREENS.length; i++)
            activity.findViewById(SCREENS[i]).setVisibility(i == stateLayout ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.llMedia).setVisibility(stateLayout == 1 || stateLayout == 2 ? View.VISIBLE : View.GONE);
        activity.setStateLayout(stateLayout);
    }
}

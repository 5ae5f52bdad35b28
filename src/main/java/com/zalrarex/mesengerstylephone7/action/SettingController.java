/*
 * Binds the settings screen to the "preferences" file: the theme and effect checkboxes, the
 * background buttons, and the background alpha and blur sliders. Alpha and the effect take effect
 * at once, while the theme, the preset background and the blur only set the activity's restart
 * flag. The constructor also reopens this screen once when "change_setting" was left set.
 */
package com.zalrarex.mesengerstylephone7.action;

import android.content.*;
import android.view.View;
import android.widget.*;

import com.zalrarex.mesengerstylephone7.*;

public class SettingController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private MainActivity activity;

    private SharedPreferences preferences;

    public SettingController(MainActivity activity, ActionLayout actionLayout) {
        this.activity = activity;
        preferences = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        ((CheckBox) activity.findViewById(R.id.cbThemeDark)).setChecked(preferences.getInt("theme", R.style.AppThemeDefault) == R.style.AppThemeDark);
        ((CheckBox) activity.findViewById(R.id.cbEffect)).setChecked(preferences.getBoolean("effect", false));
        for (int id : new int[]{R.id.cbThemeDark, R.id.cbEffect, R.id.btnBgPreset, R.id.btnBgPicture})
            activity.findViewById(id).setOnClickListener(this);
        // An alpha of 0.0 to 1.0 maps to progress 0 to 100, so the default 0.5 shows as 50.
        bind(R.id.sbAlpha, (int) (preferences.getFloat("alpha", 0.5f) * 100));
        // Blur is stored one higher than the progress, so the default 15 shows as 14 and progress
        // 0 stores 1.
        bind(R.id.sbBlur, preferences.getInt("blur", 15) - 1);
        if (preferences.getBoolean("change_setting", false)) {
            preferences.edit().putBoolean("change_setting", false).apply();
            actionLayout.show(3);
        }
    }

    private void bind(int id, int progress) {
        SeekBar seekBar = activity.findViewById(id);
        // Progress is set before the listener is attached, so loading the stored values writes
        // nothing back and sets no restart.
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are never counted as checked, so only the checkboxes pass a real state.
        boolean checked = v instanceof CheckBox && ((CheckBox) v).isChecked();
        if (v.getId() == R.id.cbEffect) {
            preferences.edit().putBoolean("effect", checked).apply();
            activity.viewEffect(checked);
            return;
        }
        if (v.getId() == R.id.btnBgPicture) {
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 6);
            return;
        }
        if (v.getId() == R.id.cbThemeDark)
            preferences.edit().putInt("theme", checked ? R.style.AppThemeDark : R.style.AppThemeDefault).apply();
        else
            preferences.edit().putString("background", String.valueOf(R.drawable.bg_preset)).apply();
        activity.setFlagRestart(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.sbAlpha) {
            preferences.edit().putFloat("alpha", progress / 100f).apply();
            activity.findViewById(R.id.imBackground).setAlpha(progress / 100f);
        } else {
            preferences.edit().putInt("blur", progress + 1).apply();
            activity.setFlagRestart(true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

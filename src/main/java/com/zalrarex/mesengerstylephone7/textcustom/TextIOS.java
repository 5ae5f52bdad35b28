/*
 * A plain TextView with only the layout-inflation constructor; it adds no behaviour.
 */
package com.zalrarex.mesengerstylephone7.textcustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextIOS extends TextView {
    public TextIOS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Draws a looping animation of five translucent white circles that drift by 3 units per frame,
 * redrawing every 40 ms while running.
 */
package com.zalrarex.mesengerstylephone7.myview;

import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;
import android.view.View;

public class MyView extends View {
    private Paint paint = new Paint();

    private boolean running;

    private float step;

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x66FFFFFF);
    }

    public void startView() {
        running = true;
        invalidate();
    }

    public void stopView() {
        // Only clears the flag; the next onDraw returns without scheduling another frame, which
        // ends the loop.
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running)
            return;
        step += 3;
        for (int i = 1; i <= 5; i++)
            canvas.drawCircle((i * 97 + step * i) % (getWidth() + 1), (i * 131 + step) % (getHeight() + 1), 6 * i, paint);
        postInvalidateDelayed(40);
    }
}

package com.beolla;

import android.app.Activity;

/**
 * Stand-in for an outside SDK that is not served: does nothing.
 */
public class Beolla {
    public static void s(Activity activity) {
    }
}

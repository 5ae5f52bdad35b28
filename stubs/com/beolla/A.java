package com.beolla;

import android.app.Activity;

/**
 * Stand-in for an outside SDK that is not served: does nothing.
 */
public class A {
    public static void f(Activity activity) {
    }
}

/*
 * Box-blurs a bitmap in two passes of blurRows. Each pass averages every byte of a pixel over a
 * window reaching radius pixels to each side, clipped at the edges.
 */
package com.zalrarex.mesengerstylephone7.blur;

import android.content.Context;
import android.graphics.Bitmap;

public class MyBlur {
    public static Bitmap blurImage(Context context, Bitmap bitmap, int radius) {
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // blurRows writes its output transposed, so the second call, with width and height
        // swapped, blurs the columns and turns the image back upright.
        pixels = blurRows(blurRows(pixels, width, height, radius), height, width, radius);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int[] blurRows(int[] pixels, int width, int height, int radius) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int from = Math.max(0, x - radius), to = Math.min(width - 1, x + radius);
                for (int shift = 0; shift < 32; shift += 8) {
                    int sum = 0;
                    for (int k = from; k <= to; k++)
                        sum += pixels[y * width + k] >>> shift & 0xFF;
                    // For example, with the row 0,0,-1,-1 and radius 1, pixel 1 averages 0, 0 and
                    // 0xFF in each byte, giving 0x55.
                    out[x * height + y] |= sum / (to - from + 1) << shift;
                }
            }
        return out;
    }
}

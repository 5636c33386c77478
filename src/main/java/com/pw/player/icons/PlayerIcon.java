/*
 * Supplies the player's built-in images as enum constants, each holding Base64 text obtained
 * through StringDecoder. getBitmap decodes that text into a bitmap kept on the constant, and
 * getDrawable wraps it in a BitmapDrawable scaled for the screen.
 */
package com.pw.player.icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.pw.bu.util.StringDecoder;

public enum PlayerIcon {
    video_close(StringDecoder.decode("")),
    video_empty_icon(StringDecoder.decode("")),
    video_empty_image(StringDecoder.decode("")),
    video_endpage_background(StringDecoder.decode("")),
    video_skip_background(StringDecoder.decode("")),
    video_star_blank(StringDecoder.decode("")),
    video_star_full(StringDecoder.decode("")),
    video_star_half(StringDecoder.decode("")),
    video_top_background(StringDecoder.decode("")),
    video_voice_close(StringDecoder.decode("")),
    video_voice_open(StringDecoder.decode("")),
    landing_page_back(StringDecoder.decode(""));

    private final String encodedData;
    /**
     * Filled lazily by getBitmap and shared by every caller, since each enum constant exists once.
     */
    private Bitmap cachedBitmap;

    PlayerIcon(String encodedData) {
        this.encodedData = encodedData;
    }

    // Decodes the Base64 image data once and caches the resulting bitmap.
    public Bitmap getBitmap() {
        if (cachedBitmap == null) {
            byte[] data = Base64.decode(this.encodedData, 0);
            // BitmapFactory returns null for bytes it cannot decode, leaving the cache empty so
            // the next call decodes again.
            cachedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return cachedBitmap;
    }

    public Drawable getDrawable(Context context) {
        Bitmap bitmap = this.getBitmap();
        // A new drawable is built on each call, but all of them wrap the same cached bitmap.
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // The target density is computed from the display's horizontal dpi and controls how the
        // bitmap is scaled when drawn.
        drawable.setTargetDensity(DensityUtils.computeDensity(context.getResources().getDisplayMetrics().xdpi, context));
        return drawable;
    }
}

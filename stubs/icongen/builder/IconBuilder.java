/*
 * Replacement for the icongen library (not published on any registry reached
 * here): draws a letter icon.
 */
package icongen.builder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import icongen.style.IconStyle;

import java.util.Locale;

public final class IconBuilder {

    private IconBuilder() {
    }

    /**
     * Draws a size x size square in a colour picked from the text's hash, with
     * the text's first letter, upper-cased, centred in the style's text colour.
     * Null or blank text gives the first palette colour and no letter.
     */
    public static BitmapDrawable build(Context context, int size, IconStyle style, String text) {
        String trimmed = text == null ? "" : text.trim();
        int[] palette = style.getBackgroundColors();
        int background = trimmed.isEmpty()
                ? palette[0]
                : palette[Math.floorMod(trimmed.hashCode(), palette.length)];

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);

        if (!trimmed.isEmpty()) {
            String letter = new String(Character.toChars(trimmed.codePointAt(0)))
                    .toUpperCase(Locale.ROOT);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(style.getTextColor());
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(size * 0.5f);
            paint.setTextAlign(Paint.Align.CENTER);
            float baseline = size / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(letter, size / 2f, baseline, paint);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}

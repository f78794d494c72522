/*
 * Replacement for the icongen library (not published on any registry reached
 * here): draws a letter icon. This class holds the colours an icon is drawn with.
 */
package icongen.style;

public final class IconStyle {

    private static final int[] DEFAULT_BACKGROUNDS = {
        0xFFE53935, // red
        0xFFD81B60, // pink
        0xFF8E24AA, // purple
        0xFF3949AB, // indigo
        0xFF1E88E5, // blue
        0xFF00897B, // teal
        0xFF43A047, // green
        0xFFF4511E, // deep orange
        0xFF6D4C41, // brown
        0xFF546E7A, // blue grey
    };

    private final int[] backgroundColors;
    private final int textColor;

    private IconStyle(int[] backgroundColors, int textColor) {
        this.backgroundColors = backgroundColors;
        this.textColor = textColor;
    }

    /** Mid-dark background colours with a white letter. */
    public static IconStyle defaultStyle() {
        return new IconStyle(DEFAULT_BACKGROUNDS, 0xFFFFFFFF);
    }

    /** The palette a background colour is picked from. */
    public int[] getBackgroundColors() {
        return backgroundColors;
    }

    public int getTextColor() {
        return textColor;
    }
}

/*
 * Converts colours between packed 0xRRGGBB ints and "#RRGGBB" strings. getHex picks from a
 * five-entry palette that is built lazily and formats it through toHex. The two changeColor
 * overloads swap the red and blue bytes, in opposite directions.
 */
package com.prirozo.conference.util;

import com.prirozo.conference.domain.RGBBean;

public class ColorUtil {

    /**
     * Public and mutable. It stays null until the first getHex call fills it, and it is never
     * rebuilt after that.
     */
    public static RGBBean[] rgbList;

    public static String getHex(int index) {
        if (rgbList == null) {
            rgbList = new RGBBean[]{new RGBBean(104, 154, 198), new RGBBean(100, 154, 99), new RGBBean(255, 101, 154), new RGBBean(206, 100, 203), new RGBBean(255, 152, 0)};
        }
        // Only indexes 0 to 4 exist. Any other index throws ArrayIndexOutOfBoundsException.
        RGBBean rgb = rgbList[index];
        return toHex(rgb.getR(), rgb.getG(), rgb.getB());
    }

    public static String toHex(int r, int g, int b) {
        return "#" + toBrowserHexValue(r) + toBrowserHexValue(g) + toBrowserHexValue(b);
    }

    private static String toBrowserHexValue(int number) {
        // Masking with 0xff keeps only the low byte, so 300 becomes 44, which is "2c" and then
        // "2C".
        StringBuilder builder = new StringBuilder(Integer.toHexString(number & 0xff));
        while (builder.length() < 2) {
            builder.insert(0, "0");
        }
        return builder.toString().toUpperCase();
    }

    // Swaps the first and last byte (RGB <-> BGR)
    public static String changeColor(int rgb) {
        int r = rgb >> 16 & 0xff;
        int g = rgb >> 8 & 0xff;
        int b = rgb & 0xff;
        // Example: 0x112233 gives r=0x11, g=0x22, b=0x33, so the result is "#332211". The output
        // is lower-case, unlike toHex.
        return "#" + String.format("%06x", (b << 16) + (g << 8) + r);
    }

    public static int changeColor(String color) {
        // substring(1) drops the leading '#', so "#112233" parses to 0x112233 and is returned as
        // 0x332211. Non-hex text throws NumberFormatException.
        int rgb = Integer.parseInt(color.substring(1, color.length()), 16);
        int r = rgb >> 16 & 0xff;
        int g = rgb >> 8 & 0xff;
        int b = rgb & 0xff;
        return (b << 16) + (g << 8) + r;
    }
}

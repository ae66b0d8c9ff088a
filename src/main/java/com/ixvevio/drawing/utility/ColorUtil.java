/*
 * Packs colors into one int as 0xAARRGGBB, reads each channel back by shift and mask, and builds
 * colors from channel values. The argb overloads chain: the five-argument form packs the channels,
 * then scales alpha through argb(color, opacity). getInvertedColor picks black or white for
 * contrast from weighted luminance.
 */
package com.ixvevio.drawing.utility;

public class ColorUtil
{
    /**
     * The alpha byte is zero, so this white is fully transparent.
     */
    public static final int Transparent = 0xffffff;
    
    public static final int Black = 0xff000000;
    public static final int DarkBlue = 0xff00008b;
    public static final int Navy = 0xff000080;
    public static final int Green = 0xff008000;
    public static final int Teal = 0xff008080;
    public static final int DarkGreen = 0xff006400;
    public static final int LimeGreen = 0xff32cd32;
    public static final int Grey = 0xff808080;
    public static final int Chartreuse = 0xff7fff00;
    public static final int Blue = 0xff0000ff;
    public static final int DarkRed = 0xff8b0000;
    public static final int Lime = 0xff00ff00;
    public static final int Cyan = 0xff00ffff;
    public static final int Red = 0xffff0000;
    public static final int Magenta = 0xffff00ff;
    public static final int Purple = 0xff800080;
    public static final int Maroon = 0xff800000;
    public static final int Olive = 0xff808000;
    public static final int Yellow = 0xffffff00;
    public static final int Orange = 0xffffa500;
    public static final int Gold = 0xffffd700;
    public static final int Brown = 0xffa52a2a;
    public static final int Lavender = 0xffe6e6fa;
    public static final int Wheat = 0xfff5deb3;
    public static final int White = 0xffffffff;
    public static final int LightBlue = 0xffadd8e6;
    public static final int CornflowerBlue = 0xff6495ed;
    public static final int LightSteelBlue = 0xffb0c4de;
    public static final int SteelBlue = 0xff4682b4;

    public static int alpha(int color)
    {
        // The signed shift copies the sign bit, so the mask is needed: Black's 0xff000000 >> 24 is
        // -1, which masks to 255.
        return (color >> 24) & 0xff;
    }

    public static int red(int color)
    {
        return (color >> 16) & 0xff;
    }

    public static int green(int color)
    {
        return (color >> 8) & 0xff;
    }

    public static int blue(int color)
    {
        return color & 0xff;
    }

    public static int rgb(int red, int green, int blue)
    {
        return argb(0xff, red, green, blue);
    }

    public static int argb(int alpha, int red, int green, int blue)
    {
        // Inputs are not masked, so each must be 0 to 255 or it spills into the next channel.
        return alpha << 24 | red << 16 | green << 8 | blue;
    }
    
    public static int argb(int alpha, int red, int green, int blue, float opacity)
    {
        return argb(argb(alpha, red, green, blue), opacity);
    }
    
    public static int argb(int color, float opacity)
    {
        // Scales only the existing alpha and keeps RGB: alpha 255 at opacity 0.5 gives 127 after
        // truncation. An opacity from 0 to 1 keeps the result within the alpha byte.
        return ((int)(alpha(color) * opacity) << 24) | (0xffffff & color);
    }
    
    public static int getAlphaFromOpacity(float opacity)
    {
        return (int)(255f * opacity);
    }
    
    public static int getInvertedColor(final int color)
    {
        // Alpha is ignored. Yellow gives about 226, which is above 128, so Black is returned. Navy
        // gives about 15, so White is returned.
        final float luminance = 0.299f * red(color) + 0.587f * green(color) + 0.114f * blue(color); 
        
        return luminance > 128 ? Black : White;
    }
}

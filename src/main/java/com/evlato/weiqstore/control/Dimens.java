/*
 * Global holder for screen metrics and a ladder of text sizes. The metric fields stay 0 until
 * other code assigns them, and any code can change the text sizes.
 */
package com.evlato.weiqstore.control;

public class Dimens {

    public static int screenWidth;

    public static int screenHeight;

    public static int densityDpi;

    public static float density;

    // 几级字体
    public static int textSizeSmall = 11;

    public static int textSizeBody = 12;

    public static int textSizeTitle = 14;

    public static int textSizeLarge = 16;

    public static int textSizeHeading = 18;

    public static int textSizeHero = 19;

    public static int textSizeCaption = 16;

    public static float scaledDensity;

}

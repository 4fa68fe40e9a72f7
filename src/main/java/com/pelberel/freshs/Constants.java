/*
 * Static fields shared app-wide; MainActivity fills in the screen dimensions on creation.
 */
package com.pelberel.freshs;

import android.content.Context;

public class Constants {

    public static Context CURRENT_CONTEXT;

    public static int SCREEN_WIDTH;

    public static int SCREEN_HEIGHT;

    public static long INIT_TIME;
}

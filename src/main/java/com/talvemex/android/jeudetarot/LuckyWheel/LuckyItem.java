/*
 * Plain holder pairing a text label with an int icon and an int colour.
 */
package com.talvemex.android.jeudetarot.LuckyWheel;

public class LuckyItem {
    public String text;
    public int icon;
    public int color;
}

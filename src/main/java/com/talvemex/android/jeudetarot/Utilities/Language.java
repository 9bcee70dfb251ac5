package com.talvemex.android.jeudetarot.Utilities;

/** Language the application shows its texts in. */
public enum Language
{
    /**
     * Ordinals follow this order (FRENCH 0, ENGLISH 1), so inserting a value here shifts ENGLISH's
     * ordinal.
     */
    FRENCH,
    ENGLISH
}

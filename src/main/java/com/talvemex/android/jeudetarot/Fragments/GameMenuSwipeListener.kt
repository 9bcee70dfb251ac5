/*
 * Hides the game menu drawer on a right swipe and returns true to report the swipe as handled.
 */
package com.talvemex.android.jeudetarot.Fragments

import com.talvemex.android.jeudetarot.Utilities.OnSwipeTouchListener
import com.talvemex.android.jeudetarot.Views.GameMenuDrawerLayout

class GameMenuSwipeListener(private val gameMenuDrawerLayout: GameMenuDrawerLayout) : OnSwipeTouchListener()
{
    override fun onSwipeRight(): Boolean
    {
        gameMenuDrawerLayout.hide()
        return true
    }
}

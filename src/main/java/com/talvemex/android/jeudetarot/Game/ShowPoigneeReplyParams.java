package com.talvemex.android.jeudetarot.Game;

/**
 * The player's poignee answer, with one flag per atout index 0 to 21.
 */
public class ShowPoigneeReplyParams
{
	public boolean mShowPoignee;
	public int mPoignee;
	public boolean[] mCards;

	public ShowPoigneeReplyParams()
	{
		// All 22 flags start false; the other two fields keep Java's defaults.
		mCards = new boolean[22];
	}
}

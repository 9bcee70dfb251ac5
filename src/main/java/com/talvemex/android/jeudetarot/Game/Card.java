/*
 * Models one card by its value in 0..77, where it currently lies, two player positions and the
 * selection and chien flags, mostly through plain accessors. The nested CardPosition enum gives
 * each location a fixed int code, and getCardPosition maps a code back to its constant. A new card
 * starts in the deck, assigned to south for both player positions, unselected and not in the
 * chien.
 */
package com.talvemex.android.jeudetarot.Game;

import static junit.framework.Assert.assertTrue;

import java.io.Serializable;

import com.talvemex.android.jeudetarot.Game.Player.PlayerPosition;

public class Card implements Serializable {
	
	private int mValue;
	private CardPosition mPosition;
	private PlayerPosition mPlayerPosition;
	private PlayerPosition mLeveePlayerPosition;
	private boolean mSelected;
	private boolean mInChien;
	
	public enum CardPosition {
		CARDPOSITION_INDECK(0),
		CARDPOSITION_ONFELT_PLAYER_HIDDEN(1),
		CARDPOSITION_ONFELT_PLAYER(2),
		CARDPOSITION_ONFELT_CHIEN_HIDDEN(3),
		CARDPOSITION_ONFELT_CHIEN(4),
	    CARDPOSITION_ONFELT_PLAYERLEVEE(5),
	    CARDPOSITION_INPLAYERHAND(6),
	    CARDPOSITION_ONFELT_ECARTINPROGRESS(7),
	    CARDPOSITION_ONFELT_ECART(8),
	    CARDPOSITION_ONFELT_SHOWPOIGNEE(9);
		
		private int value;
	    
	    private CardPosition(int value) {
	        this.value = value;
	    }
	   
	    public int getValue() {
	        return this.value;
	    }
	    
	    /**
	     * Scans every constant in declaration order; a code with no constant, such as 10, throws
	     * IllegalArgumentException instead of returning null.
	     */
	    public static CardPosition getCardPosition(int position) {
	        for (CardPosition po : CardPosition.values()) {
	            if (po.getValue() == position) {
	            	return po;
	            }
	        }
	        throw new IllegalArgumentException("CardPosition not found.");
	    }
	}

	public Card(int value) {
		// The junit assert throws AssertionFailedError for values outside 0..77; setValue below
		// does not repeat this check.
		assertTrue("Invalid card", value >= 0 && value <= 77);
		mValue = value;
		mPosition = CardPosition.CARDPOSITION_INDECK;
		mPlayerPosition = PlayerPosition.PLAYERPOSITION_SOUTH;
		mLeveePlayerPosition = PlayerPosition.PLAYERPOSITION_SOUTH;
		mSelected = false;
		mInChien = false;
	}

	public void setValue( int value ) {
		mValue = value;
	}
	
	public int getValue() {
		return mValue;
	}

	public void setPosition( CardPosition position ) {
		mPosition = position;
	}
	
	public CardPosition getPosition(  ) {
		return mPosition;
	}

	public void setPlayerPosition( PlayerPosition playerPosition ) {
		mPlayerPosition = playerPosition;
	}
	
	public PlayerPosition getPlayerPosition(  ) {
		return mPlayerPosition;
	}
	
	public void setLeveePlayerPosition( PlayerPosition playerPosition ) {
		mLeveePlayerPosition = playerPosition;
	}
	
	public PlayerPosition getLeveePlayerPosition(  ) {
		return mLeveePlayerPosition;
	}
	
	public void setSelected( boolean selected ) {
		mSelected = selected;
	}
	
	public boolean getSelected(  ) {
		return mSelected;
	}
	
	public void setInChien( boolean inChien ) {
		mInChien = inChien;
	}
	
	public boolean getInChien(  ) {
		return mInChien;
	}
	
	/**
	 * Only the values are compared, so position, owner and flags are ignored; a null card fails
	 * the assert.
	 */
	public boolean isEqualToCard( Card card ) {
		assertTrue(card != null);
		boolean isEqual = card.getValue() == mValue;
		return isEqual;
	}

}

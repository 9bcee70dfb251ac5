/*
 * Keeps a game's Card objects in an ArrayList. The default constructor fills it with 78 cards of
 * values 0..77 in order. Lookups by card value scan the list linearly and act only on the first
 * match, while cardAtIndex uses list position. The copy constructor builds a new list holding the
 * same Card references, so changes made to a card through one deck show up in the other.
 */
package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;
import java.util.ArrayList;

import com.talvemex.android.jeudetarot.Game.Card.CardPosition;
import com.talvemex.android.jeudetarot.Game.Player.PlayerPosition;

public class Deck implements Serializable {

	private ArrayList<Card> mCards;
	
	public Deck() {
		mCards = new ArrayList<Card>( 78 );
		setUpCards();
	}

	public Deck( Deck otherDeck ) {
		mCards = new ArrayList<Card>( otherDeck.mCards.size() );
		for( int i=0; i<otherDeck.mCards.size(); i++ ) {
			mCards.add( otherDeck.mCards.get(i) );
		}
	}
	
	private void setUpCards() {
		// The char counter widens to int for the Card constructor, producing values 0 through 77.
		for (char i = 0; i < 78; i++) {
			Card card = new Card(i);
			mCards.add(card);
		}
	}
	
	/**
	 * Overwrites the card at a list slot, so after this its value need not match its index; the
	 * selection flag is cleared but the chien flag and trick-winner position are left as they
	 * were.
	 */
	public void setCard( int index, int cardValue, CardPosition position, PlayerPosition playerPosition ) {
		Card card = mCards.get( index );
		card.setValue( cardValue );
		card.setPosition( position );
		card.setPlayerPosition( playerPosition );
		card.setSelected( false );
	}
	
	public void setCardPosition( int cardValue, CardPosition position, PlayerPosition playerPosition ) {
		for( int i=0; i<mCards.size(); i++ )
		{
			Card card = mCards.get( i );
			if( card.getValue() == cardValue )
			{
				card.setPosition( position );
				card.setPlayerPosition( playerPosition );
				break;
			}
		}
	}

	public CardPosition getCardPosition( int cardValue ) {
		for( int i=0; i<mCards.size(); i++ )
		{
			Card card = mCards.get( i );
			if( card.getValue() == cardValue )
			{
				return card.getPosition();
			}
		}
		
		// A value with no matching card reports CARDPOSITION_INDECK, which is the same result a
		// card really in the deck gives.
		return CardPosition.CARDPOSITION_INDECK;
	}
	
	public void setCardInChien( int cardValue, boolean inChien ) {
		for( int i=0; i<mCards.size(); i++ )
		{
			Card card = mCards.get( i );
			if( card.getValue() == cardValue )
			{
				card.setInChien( inChien );
				break;
			}
		}
	}
	
	
	/**
	 * Removing from the end of the list takes constant time; on an empty list the get call throws
	 * IndexOutOfBoundsException.
	 */
	private Card draw() {
		Card cardDrawn = mCards.get( mCards.size() - 1 );
		mCards.remove(mCards.size() - 1);
		return cardDrawn;
	}
	
	public Card cardAtIndex( int index ) {
		return mCards.get( index );
	}

	private int cardsRemaining() {
		return mCards.size();
	}
	
}

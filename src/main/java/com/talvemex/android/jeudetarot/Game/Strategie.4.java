package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

/**
 * Tarot rule checks for one player in one pli. The public entry points overwrite the shared
 * mDonne, mPli, mPlayer and mEntamePlayer fields on every call, so one instance must not serve two
 * evaluations at once.
 */
public class Strategie extends BaseStrategie implements Serializable {
    // main functions
    public int numOfPlayableCards(Donne donne, int pli, int player, int entamePlayer, int refCard, NumOfPlayableCardsParams counterReturnParams) {
    	mDonne = donne;
    	mPli = pli;
    	mPlayer = player;
    	mEntamePlayer = entamePlayer;

    	int playerCardCounter = 0;
    	int playableCardsCounter = 0;

    	for (int i = 0; i < mNumOfCardsInDonne; i++) {
            int card = mDonne.getCard(mPlayer, i);
            if (!mDonne.getIsCardPlayed(card)) {
            	playerCardCounter++;
            	if (isPlayableCard(donne, pli, card, player, entamePlayer, refCard)) {
                	counterReturnParams.mCards[playableCardsCounter] = card;
                	playableCardsCounter++;
            	}
            }
    	}
        // 0 means that every card in the hand is playable
        return (playableCardsCounter == playerCardCounter) ? 0 : playableCardsCounter;
    }

    public boolean hasMoreThan1PlayableCards(Donne donne, int pli, int player, int entamePlayer, int refCard) {
    	mDonne = donne;
    	mPli = pli;
    	mPlayer = player;
    	mEntamePlayer = entamePlayer;

    	int numOfPlayableCards = 0;
    	for (int i = 0; i < mNumOfCardsInDonne; i++) {
            int card = mDonne.getCard(mPlayer, i);
            if (!mDonne.getIsCardPlayed(card)) {
            	if (isPlayableCard(donne, pli, card, player, entamePlayer, refCard)) {
            		// Stops at the second playable card, so the cost stays small when only "forced
            		// or not" is needed.
            		if (++numOfPlayableCards > 1) return true;
            	}
            }
    	}
        return false;
    }

    public boolean isPlayableCard(Donne donne, int pli, int card, int player, int entamePlayer, int refCard) {
    	mDonne = donne;
    	mPli = pli;
    	mPlayer = player;
    	mEntamePlayer = entamePlayer;

    	// on the first pli of a 5 player game with CouleurAppelee_interdite, the entame player may not lead
    	// the couleur of refCard, except with a card of value 45
    	if (mPli == 0) {
            if (mCouleurAppeleeInterdite) {
            	if (mNumOfPlayers == 5) {
            		if ((mPlayer == mEntamePlayer) &&
            			(cardCouleur(card) == cardCouleur(refCard))) {
            			// Only a card whose mCardValue is 45 escapes this restriction; any other
            			// card of that couleur is refused before the general rules run.
            			if (mCardValue[card] != 45)
            				return false;
            		}
            	}
            }
    	}

    	// 1 - the entame player may play any card
    	if (mPlayer == mEntamePlayer) {
            return true;
    	}

    	// 2 - if the card is an excuse
    	if (card == 21) {
    		return true;
    	}

    	// 3 - determine the winner pli card
    	mEntameCard = mDonne.getPliCard(mEntamePlayer, mPli);
    	VainqueurPliParams vainqueurPliParams = new VainqueurPliParams();
    	vainqueurPli(mDonne, mPli, mEntamePlayer, vainqueurPliParams);
    	mWinnerCard = vainqueurPliParams.mWinnerCard;

    	// if entame card is an excuse, the real entame card is the card played by the next player
    	if (mEntameCard == 21) {
    		// get next player of entamer to determine the new entamer
    		int playerTemp = (mEntamePlayer >= (mNumOfPlayers - 1))?0:(mEntamePlayer + 1);

    		// return true if you're the new entamer
    		if (mPlayer == playerTemp) return true;

    		// determine the new entamer card and player
    		mEntameCard = mDonne.getPliCard(playerTemp, mPli);
    		// mEntamePlayer is overwritten here, so isPlayableCouleurDifferenteCard sees the
    		// player after the excuse as the leader.
    		mEntamePlayer = playerTemp;

    		// 4 - if the real entame card is an atout
    		if (mEntameCard >= 0 && mEntameCard <= 20) {
    			// 5 - if the card beats the current winner pli card
    	        if (card < mWinnerCard) {
    	            return true;
    	        }
    	        else {
    	        	// look for an atout that beats the winner pli card
    	        	int card2 = playAtoutSuperieurCardWithAdjustPlusHautAtout(mWinnerCard, false);
    	        	// 6 - if the player holds an atout greater than the winner pli card
    	        	if (card2 != -1) {
    	        		// 8 - the player has to play that greater atout
    	        		return false;
    	        	}
    	        	// 9 - no greater atout: check whether the player still holds an atout
    	        	else {
        	        	// A lower-ranked atout is accepted only when no higher atout is held. This
        	        	// lookup tells "holds no atout at all", where any card goes, apart from
        	        	// "holds only lower atouts".
        	        	int card3 = (int) playPlusBasAtoutCard(true);
        	        	if (card3 == -1) {
        	        		return true;
        	        	}
        	        	else {
        	        		// 10 - if the card is an atout
        	        		if (card <= 21) {
        	        			return true;
        	        		}
        	        		else {
        	        			return false;
        	        		}
        	        	}
    	        	}
    	        }
    		}
    		// 11 - if entame card is not an atout, the new entamer card is a normal card, it couldn't be an excuse
    		else {
    			// An atout played on a couleur lead is allowed only if the player cannot follow
    			// the couleur; that decision is left to the helper.
    			if ((card >= 0) && (card <= 20)) {
    				// an atout on a couleur entame: check whether the player may cut
    				return isPlayableCouleurDifferenteCard(card);
    			}
    			else {
    				// are you playing with the same couleur as the entame card
    				if (cardCouleur(card) == cardCouleur(mEntameCard)) {
    					return true;
    				}
    				else {
    					return isPlayableCouleurDifferenteCard(card);
    				}
    			}
    		}
    	}
    	else {
    		// 4 - if the entame card is an atout
    		if (mEntameCard >= 0 && mEntameCard <= 20) {
    			// 5 - if the card beats the current winner pli card
    	        if (card < mWinnerCard) {
    	            return true;
    	        }
    	        else {
    	        	// 6 - if the player holds an atout greater than the winner pli card
    	        	int card2 = playAtoutSuperieurCard(mWinnerCard);
    	        	if (card2 != -1) {
    	        		// 8 - the player has to play that greater atout
    	        		return false;
    	        	}
    	        	// 9 - no greater atout: check whether the player still holds an atout
    	        	else {
        	        	int card3 = (int) playPlusBasAtoutCard(true);
        	        	if (card3 == -1) {
        	        		return true;
        	        	}
        	        	else {
        	        		// 10 - if the card is an atout
        	        		if (card <= 21) {
        	        			return true;
        	        		}
        	        		else {
        	        			return false;
        	        		}
        	        	}
    	        	}
    	        }
    		}
    		// 11 - if entame card is not an atout
    		else {
    			if ((card >= 0) && (card <= 20)) {
    				// an atout on a couleur entame: check whether the player may cut
    				return isPlayableCouleurDifferenteCard(card);
    			}
    			else {
    				// are you playing with the same couleur as the entame card
    				if (cardCouleur(card) == cardCouleur(mEntameCard)) {
    					return true;
    				}
    				else {
    					return isPlayableCouleurDifferenteCard(card);
    				}
    			}
    		}
    	}
    }

    public int numOfPlayerAtoutCards(Donne donne, int player) {
        int numOfPlayerAtoutCards = 0;
        for (int i = 0; i < mNumOfCardsInDonne; i++) {
            int card = donne.getCard(player, i);
            if (!donne.getIsCardPlayed(card)) {
            	// Atouts are card indexes 0 through 20. The excuse (21) and couleur cards (22..77)
            	// are not counted.
            	if ((card >= 0) && (card <= 20)) {
            		numOfPlayerAtoutCards++;
            	}
            }
        }
        return numOfPlayerAtoutCards;
    }

    public int numOfPlayerAtoutPairCards(Donne donne, int player) {
        int numOfPlayerAtoutCards = 0;
        for (int i = 0; i < mNumOfCardsInDonne; i++) {
            int card = donne.getCard(player, i);
            if (!donne.getIsCardPlayed(card)) {
            	if ((card >= 0) &&
            		(card <= 20) &&
            		(card % 2 != 0)) {
            		numOfPlayerAtoutCards++;
            	}
            }
        }
        return numOfPlayerAtoutCards;
    }

    // get functions
    public int getCardValue(int i) {
    	return mCardValue[i];
    }

    public int getContratPoints(int i) {
    	return mContratPoints[i];
    }

    public int getContratCoefficient(int i) {
    	return mContratCoefficient[i];
    }

    // base functions
    public int vainqueurPli(Donne donne, int pli, int entamePlayer, VainqueurPliParams vainqueurPliParams) {
        int card = donne.getPliCard(entamePlayer, pli);
        int vip = entamePlayer;

    	// get the number of the next player
        int player = ((entamePlayer+1) > (mNumOfPlayers - 1))?0:(entamePlayer+1);
        for (int i = 0; i < (mNumOfPlayers - 1); i++) {
            int card2 = donne.getPliCard(player, pli);
            // quit if the player has not played yet
            if (card2 == -1) break;

            boolean bModify = false;
            // If an atout leads so far, only a higher atout, meaning a smaller index, takes over
            // the pli.
            if (card >= 0 && card <= 20) {
                if (card2 < card) bModify = true;
            }
            else if (card2 >= 0 && card2 <= 20) {
            	// Any atout takes over from a couleur card or from the excuse.
            	bModify = true;
            }
            else if (card >= 22 && card <= 35) {
                // The couleur blocks are 22..35, 36..49, 50..63 and 64..77. Only a smaller index
                // in the same block wins, and a card of another couleur never does.
                if (card2 >= 22 && card2 <= 35 && card2 < card) bModify = true;
            }
            else if (card >= 36 && card <= 49) {
                if (card2 >= 36 && card2 <= 49 && card2 < card) bModify = true;
            }
            else if (card >= 50 && card <= 63) {
                if (card2 >= 50 && card2 <= 63 && card2 < card) bModify = true;
            }
            else if (card >= 64 && card <= 77) {
                if (card2 >= 64 && card2 <= 77 && card2 < card) bModify = true;
            }
            else if (card == 21) bModify = true;
            if (bModify) {
            	card = card2;
            	vip = player;
            }

            player = ((player+1) > (mNumOfPlayers - 1))?0:(player+1);
        }

        // The params object is optional; pass null when only the winning seat is wanted.
        if (vainqueurPliParams != null) {
        	vainqueurPliParams.mWinnerCard = card;
        }
        return vip;
    }

    // utility functions
    private boolean isPlayableCouleurDifferenteCard(int card) {
        // the player must follow the entame couleur if he still holds a card of it
        int playCard = (int) playPlusBasseCouleurCard(cardCouleur(mEntameCard));
        // Following the leading couleur is mandatory whenever the player still holds a card of it.
        if (playCard != -1) {
        	return false;
        }

        // if the pli is won by an atout, check whether the player holds a greater atout
        if (mWinnerCard >= 0 && mWinnerCard <= 20) {
            playCard = (int) playAtoutSuperieurCard(mWinnerCard);
            // When the pli is won by an atout, a player holding a higher atout must overtrump:
            // only an atout that beats mWinnerCard is accepted.
            if ((playCard != -1) && (card < mWinnerCard)) return true;
            else if (playCard != -1) return false;
            else {
            	// The player cannot overtrump, so any atout is accepted, and a couleur card is
            	// accepted only when no atout is held.
            	if ((card >= 0) && (card <= 20)) return true;
            	else {
                    playCard = playPlusHautAtoutCard();
                    return (playCard == -1);
            	}
            }
        }
        else {
        	// The pli is won by a couleur card or by the excuse, so any atout may cut, and a
        	// discard is allowed only without atouts.
        	if ((card >= 0) && (card <= 20)) return true;
        	else {
                playCard = playPlusHautAtoutCard();
                return (playCard == -1);
        	}
        }
    }
}

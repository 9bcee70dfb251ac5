package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable {

	/**
	 * Chooses this defender's card. First it updates the menerPetitAuBout flag, then it picks a
	 * lead or follow card, and then later rules may override that choice in order, so the last
	 * matching rule wins. It returns -1 only if no sub-strategy produced a card.
	 */
	private int playDefense(String log)
	{
		int card = -1;				

		this.reconstitutionMainDuPreneur();
		
		// Decide whether the Petit should be kept to be led at the last trick
		if ( mPlayerStrategie[mPlayer].hasPetit == true )
		{			
			if ( mPlayerStrategie[mPlayer].menerPetitAuBout == true )
			{
				// A Poignee shown by the taker, where getPoignee is 0 or more, always cancels the
				// plan to lead the Petit at the end.
				if ( mDonne.getPoignee(mDonne.getPreneur()) >= 0 )
				{
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;
				}
				
				if ( mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] >= 2 )
				{
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;
				}
				
				if ( mPlayerStrategie[mPlayer].numOfChienAtoutCards >= 2 )
				{
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;
				}
				
				// These tests apply only in the last 16 tricks of the deal.
				if ( mPli >= mNumOfCardsInDonne - 16 )
				{
					if ( mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres < 3 )
					{
						if ( (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 12) && (this.GetAgressivite(mPlayer) != 3)  )
						{
							mPlayerStrategie[mPlayer].menerPetitAuBout = false;
						}
					}

					if ( mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres < 1 )
					{
						if ( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 10 )
						{
							mPlayerStrategie[mPlayer].menerPetitAuBout = false;
						}
					}

					int tolerance_max = 4;
					
					// The last two players in trick order are allowed one more trump before giving
					// up the plan.
					if ( this.mPlayerIndex >= (this.mNumOfPlayers - 2) )
						tolerance_max = 5;

					if ( numOfPlayerAtoutCards(mDonne, mPlayer) <= tolerance_max )
					{
						// This gives up the plan when the outside trumps are at least as many as
						// this hand's trumps minus one and there is no master run to protect the
						// Petit.
						if ( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= ((numOfPlayerAtoutCards(mDonne, mPlayer) - 1)) )
						{
							if ( mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout == false )
							{
								if ( numOfPlayerCouleurCardsNonMaitresses(-1) > 0  && this.hasGoodChanceToBeMaitreDansLesCouleurs(0) == false )
								{
									mPlayerStrategie[mPlayer].menerPetitAuBout = false;
								}
							}
						}
					}
				}				
			}

			// This reconsiders keeping the Petit only when no Poignee was shown, since getPoignee
			// == -1 means none.
			if ( (mPlayerStrategie[mPlayer].hasPetit == true) &&
				 (mPlayerStrategie[mPlayer].menerPetitAuBout == false) &&
				 (mDonne.getPoignee(mDonne.getPreneur()) == -1) )
			{
				// Number of suits the taker cuts in which this player still has cards
				int l = 0;
				for ( int c = 0; c < 4; c++ )
				{
					if ( (mPlayerStrategie[mPlayer].attaqueCoupe[c] == true) && (numOfPlayerCardsInCouleur(c) > 0) )
						l++;
				}
			
				if ( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= (numOfPlayerAtoutCards(mDonne, mPlayer) + 1) )
				{
					if ( mPlayerStrategie[mPlayer].isMaitreEnAtout == true )
					{
						if ( l >= 1 )
						{
							mPlayerStrategie[mPlayer].menerPetitAuBout = true;
						}
					}
				}

				if ( numOfPlayerAtoutCards(mDonne, mPlayer) > mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors+2 )
				{
					mPlayerStrategie[mPlayer].menerPetitAuBout = true;
				}

				if ( mPli < 6 )
				{

					if ( (mPlayer != mEntamePlayer) && (isAtoutCard(mEntameCard) == true) )
					{
						// This test repeats the enclosing condition, so the else branch below is
						// never reached and the threshold of one fewer outside trump is always the
						// one applied.
						if ( (mPlayer != mEntamePlayer) && (isAtoutCard(mEntameCard) == true) )
						{
							if ( numOfPlayerAtoutCards(mDonne, mPlayer) > (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors - 1) )
									mPlayerStrategie[mPlayer].menerPetitAuBout = true;
						}
						else
						{
							if ( numOfPlayerAtoutCards(mDonne, mPlayer) > (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors - 2) )
								mPlayerStrategie[mPlayer].menerPetitAuBout = true;
						}
					
					}
					else
					{
						if ( numOfPlayerAtoutCards(mDonne, mPlayer) >= (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors - 2) )
								mPlayerStrategie[mPlayer].menerPetitAuBout = true;

						if ( numOfPlayerAtoutCards(mDonne, mPlayer) >= 7 )
						{
							if ( mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0 )
							{
								mPlayerStrategie[mPlayer].menerPetitAuBout = true;
							}
						}
					}
				}
				else if ( mPli < 8 )
				{
					if ( mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= 2 )
					{
						if ( (mPlayer != mEntamePlayer) && (isAtoutCard(mEntameCard) == true) )
						{
							// As above, this repeats the enclosing test, so only the tighter
							// threshold of two fewer outside trumps takes effect.
							if ( (mPlayer != mEntamePlayer) && (isAtoutCard(mEntameCard) == true) )
							{
								if ( numOfPlayerAtoutCards(mDonne, mPlayer) > (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors - 2) )
										mPlayerStrategie[mPlayer].menerPetitAuBout = true;
							}
							else
							{
								if ( numOfPlayerAtoutCards(mDonne, mPlayer) > (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors - 3) )
									mPlayerStrategie[mPlayer].menerPetitAuBout = true;
							}

						}
						else
						{
							if ( numOfPlayerAtoutCards(mDonne, mPlayer) >= (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors - 3) )
									mPlayerStrategie[mPlayer].menerPetitAuBout = true;
						}
					}
				}
				else
				{
					if ( numOfPlayerAtoutCards(mDonne, mPlayer) > (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors) )
					{
						mPlayerStrategie[mPlayer].menerPetitAuBout = true;
					}
					else
					{
						int indic_joueurs_nonepuises = 0;
						for (int z = 0; z < this.mNumOfPlayers; z++)
						{
							if (( mPlayerStrategie[mPlayer].joueurType[z] == 2) &&
								(z != mPlayer) &&
								( mPlayerStrategie[mPlayer].isAtoutsEpuises[z] == false ))
							{
								indic_joueurs_nonepuises += 1;
							}
						}

						int tolerance_max_2 = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
						if ( indic_joueurs_nonepuises >= (this.mNumOfPlayers - 2) )
						{
							tolerance_max_2 = -1 + mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
						}

						if (( numOfPlayerAtoutCards(mDonne, mPlayer) > tolerance_max_2 ) && ( (numOfPlayerAtoutCards(mDonne, mPlayer) > 1) || (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == true) ) )  
						{
							mPlayerStrategie[mPlayer].menerPetitAuBout = true;
						}
					}
				}


				if ( mPlayerStrategie[mPlayer].menerPetitAuBout == true )
				{
					// Before trick 12, holding four or fewer trumps while the other cards
					// outnumber them by at least 2 makes the plan too risky unless the taker is
					// already out of trumps.
					if ( (mPli < 12) && (numOfPlayerAtoutCards(mDonne, mPlayer) <= 4) )
					{
						if ( ((mNumOfCardsInDonne - mPli) - numOfPlayerAtoutCards(mDonne, mPlayer)) >= (numOfPlayerAtoutCards(mDonne, mPlayer) + 2) )
						{
							if ( mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false )
							{
								mPlayerStrategie[mPlayer].menerPetitAuBout = false;
							}
							
						}
					}
				}
			}
		}



		// These overrides apply even without the Petit. They win over every earlier decision about
		// the flag.
		if ( mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout == true )
		{
			mPlayerStrategie[mPlayer].menerPetitAuBout = true;
		}
		if ( (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1) && (numOfPlayerAtoutCards(mDonne, mPlayer) >= 3) )
		{
			mPlayerStrategie[mPlayer].menerPetitAuBout = true;
		}

		if ( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 0 )
		{
			mPlayerStrategie[mPlayer].menerPetitAuBout = true;
		}

		if ( mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == true )
		{
			mPlayerStrategie[mPlayer].menerPetitAuBout = true;
		}


		if ( mPlayer == mEntamePlayer )
		{
			card = playDefenseEntameCard(log);

			int couleur = cardCouleur(card);
		    // A preneurEnchere below 3 restricts this to the lower bids, and couleur >= 0 excludes
		    // trumps and the Excuse.
		    if ( (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false) && (this.mDonne.getPreneurEnchere() < 3) && (couleur >= 0) )
		    {
				if ( (mPlayerStrategie[mPlayer].nPreneurCoupeProbable != -1) && (couleur == mPlayerStrategie[mPlayer].nPreneurCoupeProbable) )
				{
					if( cardRang(card) >= 11 )
					{
						if ( mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] > 3 )
						{

							// This leads a lower card in the suit the taker probably cuts, instead
							// of an honour, when holding more than three cards of it.
							int inferieur = playCouleurInferieurCard( couleur, honneurCard(couleur, 15) );

							if ( inferieur != -1 )
							{
								int risposta = playDefenseSignalisationEntameCard(inferieur, log);
								if ( risposta != -1 )
								{
									card = risposta;
								}
							}
						}
					}
				}
			}
		}
		else
		{
			int risposta = playDefenseNonEntameCard(log);

			if ( (risposta != -1) )
			{
				card = risposta;
			}

		}
		
		

		// Card 21 is the Excuse, and it is excluded together with trumps. A suit card is only
		// considered when leading or following the led suit.
		if ( (mPlayerStrategie[mPlayer].attaqueDejaJoue == false) && (isAtoutCard(card) == false) && (card != 21) &&
			    ((mPlayer == mEntamePlayer) || ((isAtoutCard(mEntameCard) == false) &&
											mEntameCard != 21 &&
											cardCouleur(card) == cardCouleur(mEntameCard))) )
		{
			int couleur = cardCouleur(card);
			if ( (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] == true) && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) )
			{
				// The highest card is played only when all three taker suit estimates are known,
				// none being -1.
				if ( (mPlayerStrategie[mPlayer].nPreneurCoupe1 != -1) &&
					 (mPlayerStrategie[mPlayer].nPreneurCoupe2 != -1) &&
					 (mPlayerStrategie[mPlayer].nPreneurLongue != -1) )
				{
					card = playPlusHauteCouleurCard( couleur );
				}
			}
		}


		if ( (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false) && (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0) )
		{
			// Last trick up to which the taker is expected to hold master trumps
			int max_plis_preneur_atout_maitres = -1;
			if ( mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == true )
			{
				// With the defence out of trumps, the taker's remaining trumps are treated as
				// masters from this trick onward. This is the card count minus the outside trumps
				// minus 2.
				max_plis_preneur_atout_maitres = ((mNumOfCardsInDonne - (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors)) - 2);
			}
			else
			{
				int indic_joueurs_nonepuises = 0;
				for (int z = 0; z < mNumOfPlayers; z++)
				{
					if	(
							(z != this.mPlayer) &&
							(mPlayerStrategie[mPlayer].joueurType[z] == 2) &&
							(mPlayerStrategie[mPlayer].isAtoutsEpuises[z] == false)
						)
					{
						indic_joueurs_nonepuises++;
					}
				}

				if ( (indic_joueurs_nonepuises == 1) && (mDonne.getPoignee(mDonne.getPreneur()) >= 0) )
				{
					int indic_carte_preneur_poignee = 0;
					for (int z2 = 0; z2 <= 21; z2++)
					{
						if ( (mDonne.getIsCardPlayed(z2) == false) && (hasPreneurPoigneeGotCard(z2) == true) )
						{
							indic_carte_preneur_poignee++;
						}
					}
					// With a single defender still holding trumps and a shown Poignee, the window
					// is set by counting the unplayed Poignee cards, card indices 0 to 21.
					max_plis_preneur_atout_maitres = mNumOfCardsInDonne - (indic_carte_preneur_poignee + 1);

				}
			}

			int min_plis_preneur_atout_maitres = max_plis_preneur_atout_maitres;
			// While the Excuse is neither in this hand nor played, the taker may hold it as well,
			// so the window opens one trick earlier.
			if ( (mPlayerStrategie[mPlayer].hasExcuse == false) && (mDonne.getIsCardPlayed(21) == false) )
			{
				min_plis_preneur_atout_maitres = max_plis_preneur_atout_maitres - 1;
			}

			// This applies only when following, and only once the taker is expected to be left
			// with master trumps or nothing but trumps.
			if ( ( (mPlayerStrategie[mPlayer].bPreneurRemainingCardsOnlyAtouts == true) ||
				   ((mPli >= min_plis_preneur_atout_maitres) && (mPli <= max_plis_preneur_atout_maitres)) ) &&
				 (mPlayer != mEntamePlayer) )
			{
				int honneur;
				if ( isAtoutCard(mWinnerCard) == false )
				{
					if ( (isAtoutCard(card) == true) || (StrategieUtils.isCouleurCardMaitre(mWinnerCard, mDonne) == true) )
					{
						if ( (isAtoutCard(card) == true) && (mPlayerStrategie[mPlayer].attaqueDejaJoue == true) &&
							 (isAtoutCard(mWinnerCard) == false) && (mPlayerStrategie[mPlayer].hasPetit == true) &&
							 (mDonne.getIsCardPlayed(20) == false) )
						{
							// This keeps the Petit and under-trumps with the lowest trump while
							// trump 20 is still out, so the Petit is not given up.
							card = playPlusBasAtoutCard(false);
							if ( card != -1 )
							{
								return card;
							}
						}
					}
					else if ( (card >= 22) && (cardCouleur(card) == cardCouleur(mEntameCard)) )
					{
						if ( mPlayerStrategie[mPlayer].couleurEntameeParPreneur[cardCouleur(card)] == true )
						{
							int plusHauteDehors = getPlusHauteCouleurCardDehorsGlobal(mDonne, mPlayer, cardCouleur(card));
							// A rank of 11 or more counts as an honour, and -1 means no card in
							// this suit is left outside.
							boolean honneurDehors = (plusHauteDehors != -1) && (cardRang(plusHauteDehors) >= 11);
							if ( (mPlayerStrategie[mPlayer].bPreneurRemainingCardsOnlyAtouts == true) || (honneurDehors == false) )
							{
								honneur = playPlusHautHonneurCouleurCard(cardCouleur(mEntameCard));
								if ( honneur != -1 )
								{
									card = honneur;
								}
							}
						}
						else if ( (mPlayerStrategie[mPlayer].attaqueDejaJoue == true) ||
								  ((mPlayerStrategie[mPlayer].nPreneurCoupeProbable != -1) &&
								   (mPlayerStrategie[mPlayer].nPreneurCoupeProbable != cardCouleur(mEntameCard))) )
						{
							honneur = playPlusHautHonneurCouleurCard(cardCouleur(mEntameCard));
							if ( honneur != -1 )
							{
								card = honneur;
							}
						}
					}
					else if ( (playPlusBasseCouleurCard(cardCouleur(mEntameCard)) == -1) && (playPlusBasAtoutCard(false) == -1) )
					{
						if ( (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2) && (mPlayerStrategie[mPlayer].attaqueDejaJoue == true) )
						{
							int defausse = playDefenseDefausseCard(true, true, false, true);
							if ( defausse != -1 )
							{
								card = playDefenseSignalisationDefausseCard(defausse, log);
							}
						}
						else if ( (mPlayerStrategie[mPlayer].attaqueDejaJoue == false) &&
								  (mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(mEntameCard)] == false) &&
								  (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[cardCouleur(mEntameCard)] > 0) &&
								  (mDonne.getPreneur() != mLastPlayer) )
						{
							int defausse = playDefenseDefausseCard(true, true, false, true);
							if ( defausse != -1 )
							{
								card = playDefenseSignalisationDefausseCard(defausse, log);
							}
						}
					}
				}
				else if ( (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2) &&
						  (mPlayerStrategie[mPlayer].attaqueDejaJoue == true) && (isAtoutCard(card) == false) &&
						  (this.isAtoutCardMaitre(mWinnerCard) == false) )
				{
					if ( (card >= 22) && (cardCouleur(card) == cardCouleur(mEntameCard)) )
					{
						honneur = playPlusHautHonneurCouleurCard(cardCouleur(mEntameCard));
						if ( honneur != -1 )
						{
							card = honneur;
						}
					}
					else if ( (mWinnerCard >= 22) || (playPlusBasAtoutCard(false) == -1) )
					{
						if ( (mEntameCard >= 22) && (playPlusBasseCouleurCard(cardCouleur(mEntameCard)) != -1) )
						{
							honneur = playPlusHautHonneurCouleurCard(cardCouleur(mEntameCard));
							if ( honneur != -1 )
							{
								card = honneur;
							}
						}
						else if ( (mWinnerCard >= 22) || (playPlusBasAtoutCard(false) == -1) )
						{
							if ( (mEntameCard < 22) || (playPlusBasseCouleurCard(cardCouleur(mEntameCard)) == -1) )
							{
								int defausse = playDefenseDefausseCard(true, true, false, true);
								if ( defausse != -1 )
								{
									card = playDefenseSignalisationDefausseCard(defausse, log);
								}
							}
							else
							{
								honneur = playPlusHautHonneurCouleurCard(cardCouleur(mEntameCard));
								if ( honneur != -1 )
								{
									card = honneur;
								}
							}
						}
					}
				}
			}
		}
		
		// This plays the highest discard only at the second-to-last trick, when the Excuse was
		// led, this player is second, and exactly one trump is still outside.
		if ( (mPlayerStrategie[mPlayer].attaqueDejaJoue == true) && (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false) && (mEntameCard == 21) &&
			 (mPlayerIndex == 1) && (mPli == (mNumOfCardsInDonne - 2)) && (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1)	)
		{
			int hauteDefausse = playDefensePlusHauteDefausseCard();
			if ( hauteDefausse != -1 )
			{
				card = hauteDefausse;
			}
		}
		
		
		// When the taker's Poignee showed the Excuse and it is still unplayed at the
		// second-to-last trick, the leader discards instead.
		if ( (mPli == (mNumOfCardsInDonne - 2)) && (hasPreneurPoigneeGotCard(21) == true) && (mDonne.getIsCardPlayed(21) == false) )
		{
			if ( mPlayer == mEntamePlayer )
			{
				int defausse = this.playDefenseDefausseCard(true, true, false, true);
				if ( defausse != -1 )
				{
					card = defausse;
				}
			}
		}
		
		if ( (mPli == (mNumOfCardsInDonne - 2)) && (mPlayer == mEntamePlayer) &&
			( mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false ) && (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 2) && (numOfPlayerAtoutCards(mDonne, mPlayer) == 1) &&
			(mPlayerStrategie[mPlayer].hasPetit == false) && (mDonne.getIsCardPlayed(20) == false))
		{
			// The loop exits early or runs to the end without recording anything, so the decision
			// below does not depend on which defender still has trumps.
			for (int z = 0; z < mNumOfPlayers; z++)
			{
				if ( (mPlayerStrategie[mPlayer].joueurType[z] == 2) &&
				     (z != mPlayer) &&
				     (mPlayerStrategie[mPlayer].isAtoutsEpuises[z] == false) )
				{
					break;
				}

			}


			if ( (isAtoutCard(card) == true) )
			{

				int plusBasse = this.playPlusBasseCard();
				if ( plusBasse != -1 )
				{
					card = plusBasse;
				}
			}
				
		}


		if ( (mPlayer != mEntamePlayer) && (isAtoutCard(card) == false) && (card != 21) && (isAtoutCard(mEntameCard) == false) && (mEntameCard != 21) &&
			 (cardCouleur(card) == cardCouleur(mEntameCard)) &&
			 (mPlayerStrategie[mPlayer].joueurType[mPlayer] == 2) &&
			 (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2) &&
			 (mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(mEntameCard)] == false) &&
			 (mPlayerStrategie[mPlayer].attaqueDejaJoue == true) && (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false) &&
			 (mPlayerStrategie[mPlayer].nPreneurCouleurRestante != -1) &&
			 (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[cardCouleur(card)] == true) )
		{

			// Trumps the taker may still cut with
			int atouts_preneur_restants = 0;
			if ( mDonne.getPoignee(mDonne.getPreneur()) >= 0 )
			{
				for (int z2 = 0; z2 <= 21; z2++)
				{
					if ( (mDonne.getIsCardPlayed(z2) == false) && (hasPreneurPoigneeGotCard(z2) == true) )
					{
						atouts_preneur_restants++;
					}
				}
			}
			else
			{
				if ( mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false )
					atouts_preneur_restants = 1;
			}

			int z;
			for ( z = 0; z < mNumOfPlayers; z++ )
			{
				if ( (mPlayerStrategie[mPlayer].joueurType[z] == 2) && (z != mPlayer) && (mPlayerStrategie[mPlayer].isAtoutsEpuises[z] == false ) )
				{
					break;
				}
			}
			// When every other defender is out of trumps, all trumps still outside are assumed to
			// be the taker's, which replaces the Poignee-based or default count.
			if (z == mNumOfPlayers) atouts_preneur_restants = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;

			// Tricks this player can still win in the led suit before the taker must cut: the
			// remaining tricks minus this one minus the taker's trumps. Example: 18 cards, trick
			// 12, 2 trumps give 18 - 12 - 1 - 2 = 3.
			int max_plis_couleur = ((mNumOfCardsInDonne - mPli) - 1) - atouts_preneur_restants;


			if ( max_plis_couleur >= 1 )
			{
				int haute = playPlusHauteCouleurCard( cardCouleur(mEntameCard) );
				if ( haute != -1 )
				{
					// Never plan to cash more tricks than the run of master cards in the suit
					// allows.
					if ( max_plis_couleur > mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[cardCouleur(mEntameCard)] )
						max_plis_couleur = mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[cardCouleur(mEntameCard)];


					// Step down from the highest card once per planned trick, so the card played
					// now keeps the higher masters for the later tricks. The walk stops early when
					// no lower card exists.
					for ( int x = 0; x < max_plis_couleur; x++ )
					{
						int inferieur = playCouleurInferieurCard( cardCouleur(mEntameCard), haute );
						if ( inferieur != -1 )
						{
							haute = inferieur;
						}
						else break;
					}

					if ( haute != -1 )
					{
						// An honour is played as the top of its sequence. A lower card is swapped
						// for the smallest card in the suit.
						if ( cardRang(haute) >= 11 )
						{
							int sequence = this.playPlusHauteSequenceCouleurCard(cardCouleur(mEntameCard), haute);
							if ( sequence != -1 )
							{
								card = sequence;
							}
						}
					    else
						{
							int plusBasse = playPlusBasseCouleurCard(cardCouleur(mEntameCard));
							if ( plusBasse != -1 )
							{
								card = plusBasse;
							}

						}

					}
				}
			}

		}

		return card;
	}

}

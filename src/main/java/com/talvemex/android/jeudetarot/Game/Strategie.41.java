package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
public class Strategie extends BaseStrategie implements Serializable {
	// Indexed by player: the colour this player last discarded into, or -1 if none yet. Reused by
	// playPlusBasseCouleurCard so a defender keeps discarding in the same colour.
	private int[] mDefenseCouleurDefausse;

	// Lead an even-ranked trump at a small contract when the player holds exactly three trumps
	// counting those seen in the chien, and only while the preneur has never led trump.
	private int playDefensePJRegle1EntameCard()
	{
		if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] > 0)
			return (-1);
		if ((mDonne.getPreneurEnchere() < 3) && ((mPlayerStrategie[mPlayer].numOfAtouts + mPlayerStrategie[mPlayer].numOfChienAtoutCards) == 3))
		{
			int playedCard = playAtoutPairSuperieurCard(20);

			// Only trumps above 10 are led under this rule; a low trump returned by the helper is
			// rejected.
			if ((playedCard != -1) && (playedCard > 10))
			{
				// With a chien worth 130 or more, the trump is led only if the petit is protected,
				// whatever the preneur has done.
				if (mPlayerStrategie[mPlayer].nEvaluationChien >= 130)
				{
					// Ne jouer l'atout que si le petit est protege
					if (hasProtectionDuPetit())
						return (playedCard);
				}
				else if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0)
					return (playedCard);
			}
		}
		return (-1);
	}

	private int playDefensePJRegle2EntameCard()
	{
		// This rule applies only once the hand has already been judged strong in trumps.
		if (mPlayerStrategie[mPlayer].isMainForteSurAtout)
		{
			// At a small contract the petit protection is required only when the chien evaluation
			// reaches 130; at a higher contract it is always required.
			if (mDonne.getPreneurEnchere() < 3)
			{
				int playedCard = playAtoutImpairSuperieurCard(20);
				if (playedCard != -1)
				{
					if (playedCard > 10)
					{
						if (mPlayerStrategie[mPlayer].nEvaluationChien >= 130)
						{
							// Ne jouer l'atout que si le petit est protege
							if (hasProtectionDuPetit())
								return (playedCard);
						}
						else if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0)
						{
							return (playedCard);
						}
					}
				}
			}
			else
			{
				int playedCard = playAtoutImpairSuperieurCard(20);
				if ((playedCard != -1) && (playedCard > 10))
				{
					if (hasProtectionDuPetit())
						return (playedCard);
				}
			}
		}
		return (-1);
	}

	private int playDefensePJRegle3EntameCard()
	{
		// The Bm rule takes priority: if it yields a card, it is played even though its own
		// preconditions differ from the ones below.
		int playedCard = playDefenseBmRegle1EntameCard();

		if (playedCard != -1)
			return (playedCard);
		// Give up if the preneur has already led trump, if two or more trumps were seen in the
		// chien, or if the preneur showed a poignee (any value >= 0).
		if ((mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] > 0) || (mPlayerStrategie[mPlayer].numOfChienAtoutCards >= 2))
			return (-1);
		if (mDonne.getPoignee(mDonne.getPreneur()) >= 0)
			return (-1);

		int nbMainForteEnCouleur = 0;

		boolean couleurAPoint;
		// Count the colours that would make a strong side hand: five or more cards with evaluation
		// above 50, or at least four cards holding ranks 10, 11 and 12.
		for (int couleur = 0; couleur < 4; couleur++)
		{
			// couleur longue bien evaluee, ou couleur de 4 cartes avec les rangs 10, 11 et 12
			couleurAPoint = (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 5) && (mPlayerStrategie[mPlayer].wEvaluationCouleur[couleur] > 50);
			couleurAPoint = couleurAPoint || ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 4) && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12] && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11] && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][10]);
			nbMainForteEnCouleur += (couleurAPoint) ? 1 : 0;
		}

		// Two strong colours are required before leading trump; a successful lead also marks the
		// hand as strong in trumps so rule 2 can fire on later tricks.
		if (nbMainForteEnCouleur >= 2)
		{
			if (mDonne.getPreneurEnchere() < 3)
			{
				playedCard = playAtoutImpairSuperieurCard(20);
				if (playedCard != -1)
				{
					if (playedCard > 10)
					{
						if (mPlayerStrategie[mPlayer].nEvaluationChien >= 130)
						{
							// Ne jouer l'atout que si le petit est protege
							if (hasProtectionDuPetit())
							{
								mPlayerStrategie[mPlayer].isMainForteSurAtout = true;
								return (playedCard);
							}
						}
						else if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0)
						{
							mPlayerStrategie[mPlayer].isMainForteSurAtout = true;
							return (playedCard);
						}
					}
				}
			}
			else
			{
				playedCard = playAtoutImpairSuperieurCard(20);
				if ((playedCard != -1) && (playedCard > 10))
				{
					if (hasProtectionDuPetit())
					{
						mPlayerStrategie[mPlayer].isMainForteSurAtout = true;
						return (playedCard);
					}
				}
			}
		}
		return (-1);
	}

	// Entame dans une couleur ou l'on a une sequence ou un trou autour des rangs 7 a 9
	private int playDefensePJRegle4EntameCard()
	{
		for (int couleur = 0; couleur < 4; couleur++)
		{
			if (isCouleurInterdite(couleur))
				continue;
			// Skip colours where rank 13 or 12 was in the chien or where the chien held three or
			// more cards, since the preneur already knows or controls them.
			if (mPlayerStrategie[mPlayer].isCardInChien[couleur][13] || mPlayerStrategie[mPlayer].isCardInChien[couleur][12] || (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur] >= 3))
				continue;
			// rang stops at 9 so that rang + 3 is at most 12 and stays inside the hasCardInCouleur
			// row.
			for (int rang = 7; rang < 10; rang++)
			{
				// on a un sequence avec la prochaine ou un trou
				int testSequence2 = ((mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][rang] && !mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][rang + 1] && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][rang + 2] && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][rang + 3])) ? 1 : 0;
				testSequence2 |= ((mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][rang] && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][rang + 1] && !mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][rang + 2] && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][rang + 3])) ? 1 : 0;
				testSequence2 |= ((mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][rang] && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][rang + 1] && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][rang + 2] && !mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][rang + 3])) ? 1 : 0;
				if (testSequence2 != 0)
				{
					// Play a card above the non-honour card of this rank in the colour, starting
					// from rang.
					int playedCard = playCouleurSuperieurCard(couleur, nonHonneurCard(couleur, rang));
					if (playedCard != -1)
						return (playedCard);
				}
			}
		}
		return -1;
	}

	private int playDefenseKtRegle1EntameCard()
	{
		if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] > 0)
			return (-1);
		if (mPlayerStrategie[mPlayer].numOfChienAtoutCards > 0)
			return (-1);
		// Unlike the PJ rule, any even trump above 6 is enough here, but only when no trump was
		// seen in the chien.
		int playedCard = playAtoutPairSuperieurCard(20);
		if (playedCard != -1)
			if (playedCard > 6)
				return (playedCard);

		return (-1);
	}

	private int playDefenseBmRegle1EntameCard()
	{
		if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] > 0)
			return (-1);

		// A known long colour of the preneur cancels this rule.
		if (mPlayerStrategie[mPlayer].nPreneurLongue != -1)
			return (-1);

		for (int iCouleur = 0; iCouleur < 4; iCouleur++)
		{
			// Only colours in which no trick has been played yet.
			if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[iCouleur] != 0)
				continue;
			// A long colour means five cards, six at three players; one card fewer is enough if
			// the player still holds an unplayed excuse (card 21), which counts as one card.
			int minNumOfCartes = 5;
			if (mNumOfPlayers == 3)
				minNumOfCartes++;
			// les deux honneurs sont au chien et la couleur est longue (l'excuse compte pour une carte)
			if ((hasChienGotCard(honneurCard(iCouleur, 45))) && (hasChienGotCard(honneurCard(iCouleur, 35)))
				&& ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[iCouleur] >= minNumOfCartes)
				|| (((mPlayerStrategie[mPlayer].numOfCardsInCouleur[iCouleur] == minNumOfCartes - 1) && mPlayerStrategie[mPlayer].hasExcuse && (!mDonne.getIsCardPlayed(21))))))
			{
				int playedCard = playPlusHauteCouleurCard(iCouleur);
				if (playedCard != -1)
				{
					// Only go on when our top card in the colour is at least rank 12.
					if (cardRang(playedCard) >= 12)
					{
						pFoundOutCardLoop:
						{
							// Step down to the next lower card and check that the cards below it
							// (plus the excuse) are at least as many as the outside cards above
							// it, so the colour can outlast them.
							playedCard = playCouleurInferieurCard(iCouleur, playedCard);
							if (playedCard != -1)
							{
								int cardsAvailable = numOfPlayerCardsInferieurInCouleur(iCouleur, playedCard) + ((mPlayerStrategie[mPlayer].hasExcuse && (!mDonne.getIsCardPlayed(21))) ? 1 : 0);
								if (cardsAvailable >= getNumOfCouleurSuperieurCardsDehors(iCouleur, playedCard))
								{
									// The rule then leads an odd trump above 8 rather than the
									// colour itself.
									playedCard = playAtoutImpairSuperieurCard(20);
									if (playedCard != -1)
										if (playedCard > 8)
										{
											if (mPlayerStrategie[mPlayer].nEvaluationChien >= 130)
											{
												// Ne jouer l'atout que si le petit est protege
												if (hasProtectionDuPetit())
                                                {
													mPlayerStrategie[mPlayer].isMainForteSurAtout = true;
													return (playedCard);
												}
                                                else
                                                {
													// Leaves the labelled block, so the loop moves on to
													// the next colour instead of trying the else branch.
													break pFoundOutCardLoop;
												}
											}
											else
											{
												if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0)
												{
													mPlayerStrategie[mPlayer].isMainForteSurAtout = true;
													return (playedCard);
												}
											}
										}
								}
							}
						}
					}
				}
			}
		}
		return (-1);
	}

	private int playAtoutSuperieurCard(int atoutBorne)
	{
		return (playAtoutSuperieurCardWithAdjustPlusHautAtout(atoutBorne, true));
	}

	private int playAtoutSuperieurCardWithAdjustPlusHautAtout(int atoutBorne, boolean adjustPlusHautAtout)
	{
		int playedCard = -1;

		// Scan the hand from its last slot backwards and take the first unplayed card below
		// atoutBorne; cards under 21 are trumps here, so a bound of 20 excludes trumps 20 and
		// above.
		for (int i = mNumOfCardsInDonne - 1; i >= 0; i--)
		{
			int card = mDonne.getCard(mPlayer, i);
			if (!mDonne.getIsCardPlayed(card) && (card < atoutBorne))
			{
				playedCard = card;
				break;
			}
		}
		if (adjustPlusHautAtout)
		{
			// When player type 2 is leading and no higher trump remains outside, play the highest
			// trump instead, since it is then master too.
			if ((mPlayerStrategie[mPlayer].joueurType[mPlayer] == 2) && (playedCard != -1) && (mPlayer == mEntamePlayer) && (getNumOfAtoutSuperieurCardsDehors(mDonne, mPlayer, playedCard) == 0))
			{
				int plusHautAtoutCard = playPlusHautAtoutCard();
				if (plusHautAtoutCard != -1)
					return (plusHautAtoutCard);
			}
		}
		return (playedCard);
	}

	// joue le plus bas maitre dans l'atout de la main du joueur
	private int playPlusBasAtoutMaitreCard()
	{
		int card;

		int playedCard = -1;

		// Walks up from card 0; the run stops at the first unplayed card the player does not hold,
		// so every card counted is master over the rest.
		for (card = 0; card <= 19; card++)
		{
			if (mDonne.getIsCardPlayed(card))
				continue;
			if (hasPlayerGotCard(card))
			{
				// For player type 0, when the preneur showed a poignee, only trumps also in that
				// poignee are chosen; other player types take any.
				if ((mPlayerStrategie[mPlayer].joueurType[mPlayer] != 0) || (mDonne.getPoignee(mDonne.getPreneur()) < 0) || hasPreneurPoigneeGotCard(card))
					playedCard = card;
			}
			else
				break;
		}
		// If the poignee filter rejected every master trump, fall back to the lowest master trump
		// without it.
		if (playedCard == -1)
		{
			for (card = 0; card <= 19; card++)
			{
				if (mDonne.getIsCardPlayed(card))
					continue;
				if (hasPlayerGotCard(card))
					playedCard = card;
				else
					break;
			}
		}
		return (playedCard);
	}

	private int playRandomAtoutMaitreCard()
	{
		int card;
		int playedCard;

		int nbOfMaitreAtout = 0;
		for (card = 0; card <= 19; card++)
		{
			if (mDonne.getIsCardPlayed(card))
				continue;
			if (hasPlayerGotCard(card))
			{
				if ((mPlayerStrategie[mPlayer].joueurType[mPlayer] != 0) || (mDonne.getPoignee(mDonne.getPreneur()) < 0) || hasPreneurPoigneeGotCard(card))
					nbOfMaitreAtout++;
			}
			else
				break;
		}
		// With zero or one eligible master trump, pick as the plain lowest-master case does.
		if (nbOfMaitreAtout <= 1)
			return (playPlusBasAtoutMaitreCard());

		// Picks the middle eligible master trump; e.g. with 5 eligible, rand is 2 so the third is
		// returned.
		int rand = nbOfMaitreAtout / 2;
		int counter = 0;
		playedCard = -1;

		for (card = 0; card <= 19; card++)
		{
			if (mDonne.getIsCardPlayed(card))
				continue;
			if (hasPlayerGotCard(card))
			{
				boolean playerCanPlayCard = (mPlayerStrategie[mPlayer].joueurType[mPlayer] != 0);
				playerCanPlayCard = playerCanPlayCard || (mDonne.getPoignee(mDonne.getPreneur()) < 0);
				playerCanPlayCard = playerCanPlayCard || (hasPreneurPoigneeGotCard(card));
				if (playerCanPlayCard)
				{
					if (counter == rand)
						return (card);
					counter++;
					playedCard = card;
				}
			}
			else
				break;
		}
		return (playedCard);
	}

	private int playSuiteAtoutMaitreCard()
	{
		// Run the master trump sequence only while the opponents still hold trumps.
		if (!mPlayerStrategie[mPlayer].isAdversaireAtoutsEpuises && mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout)
		{
			int playedCard = playPlusHautAtoutCard();
			if (playedCard != -1)
				return (playedCard);
		}
		return (-1);
	}

	private int playPlusBasseCouleurCard(int couleur)
	{
		int playedCard = -1;
		// For player type 2 with no colour to follow, keep discarding the lowest card of the
		// colour already used for discards, provided it is rank 11 or below.
		if ((couleur == -1) && (mPlayerStrategie[mPlayer].joueurType[mPlayer] == 2))
		{
			if (mDefenseCouleurDefausse[mPlayer] != -1)
			{
				for (int i = mNumOfCardsInDonne - 1; i >= 0; i--)
				{
					int card = mDonne.getCard(mPlayer, i);
					if ((cardCouleur(card) == mDefenseCouleurDefausse[mPlayer]) && (!mDonne.getIsCardPlayed(card) && (card >= 22) && (card <= 77)))
					{
						if (couleur != -1)
						{
							if (cardCouleur(card) == couleur)
								return (card);
						}
						else if ((playedCard == -1) || (cardRang(card) < cardRang(playedCard)))
							playedCard = card;
					}
				}
				if ((playedCard != -1) && (cardRang(playedCard) <= 11))
					return (playedCard);
			}
		}
		// With no colour to follow, try discard orders in turn: long colours where our top card is
		// at most rank 11, then a colour after finding a valuable card, then colours the opponent
		// trumps.
		if (couleur == -1)
		{
			for (int iLongueCouleur = 0; iLongueCouleur < 4; iLongueCouleur++)
			{
				int couleurLongue = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[iLongueCouleur];
				if (isCouleurInterdite(couleurLongue))
					continue;
				if ((mPlayer == mEntamePlayer) && mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurLongue])
					continue;
				if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleurLongue] != 0)
					continue;
				if ((mPlayer == mEntamePlayer) && mPlayerStrategie[mPlayer].isCardInChien[couleurLongue][13])
					continue;
				int localPlayedCard = playPlusHauteCouleurCard(couleurLongue);
				if (localPlayedCard != -1)
					if (cardRang(localPlayedCard) <= 11)
					{
						for (int i = mNumOfCardsInDonne - 1; i >= 0; i--)
						{
							int card = mDonne.getCard(mPlayer, i);
							if ((cardCouleur(card) == couleurLongue) && (!mDonne.getIsCardPlayed(card) && (card >= 22) && (card <= 77)))
							{
								mDefenseCouleurDefausse[mPlayer] = cardCouleur(card);
								return (card);
							}
						}
					}
			}
			// This loop walks hand slots, not colours: it looks for the first unplayed card with
			// value above 5 and then tries at most one pass over the colours before breaking.
			for (int iLongueCouleur = mNumOfCardsInDonne - 1; iLongueCouleur >= 0; iLongueCouleur--)
			{
				int card = mDonne.getCard(mPlayer, iLongueCouleur);
				// premiere carte de couleur non jouee qui a de la valeur
				if (!mDonne.getIsCardPlayed(card) && (card >= 22) && (card <= 77) && (mCardValue[card] > 5))
				{
					for (int iCouleur = 0; iCouleur < 4; iCouleur++)
					{
						int couleurLongue = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[iCouleur];
						if (isCouleurInterdite(couleurLongue))
							continue;

						int localPlayedCard = playPlusHauteCouleurCard(couleurLongue);
						if (localPlayedCard != -1)
						{
							if (cardRang(localPlayedCard) <= 11)
								if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleurLongue] && !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurLongue])
									if ((mPlayer != mEntamePlayer) || !mPlayerStrategie[mPlayer].isCardInChien[couleurLongue][13])
									{
										for (int i = mNumOfCardsInDonne - 1; i >= 0; i--)
										{
											card = mDonne.getCard(mPlayer, i);
											if ((cardCouleur(card) == couleurLongue) && (!mDonne.getIsCardPlayed(card) && (card >= 22) && (card <= 77)))
											{
												mDefenseCouleurDefausse[mPlayer] = cardCouleur(card);
												return (card);
											}
										}
									}
						}
					}
					break;
				}
			}
			for (int iLongueCouleur = 0; iLongueCouleur < 4; iLongueCouleur++)
			{
				int couleurLongue = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[iLongueCouleur];
				if (isCouleurInterdite(couleurLongue))
					continue;

				int localPlayedCard = playPlusHauteCouleurCard(couleurLongue);
				if (localPlayedCard != -1)
				{
					if (cardRang(localPlayedCard) <= 11)
					{
						if (mPlayerStrategie[mPlayer].adversaireCoupe[couleurLongue])
						{
							for (int i = mNumOfCardsInDonne - 1; i >= 0; i--)
							{
								int card = mDonne.getCard(mPlayer, i);
								if ((cardCouleur(card) == couleurLongue) && (!mDonne.getIsCardPlayed(card) && (card >= 22) && (card <= 77)))
								{
									mDefenseCouleurDefausse[mPlayer] = cardCouleur(card);
									return (card);
								}
							}
						}
					}
				}
			}
			// Shortest colours first: discard any card of rank 11 or below.
			for (int iLongueCouleur = 4 - 1; iLongueCouleur >= 0; iLongueCouleur--)
			{
				int couleurLongue = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[iLongueCouleur];
				if (isCouleurInterdite(couleurLongue))
					continue;
				if ((mPlayer == mEntamePlayer) && mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurLongue])
					continue;
				for (int i = mNumOfCardsInDonne - 1; i >= 0; i--)
				{
					int card = mDonne.getCard(mPlayer, i);
					if ((cardCouleur(card) == couleurLongue) && (cardRang(card) <= 11))
						if (!mDonne.getIsCardPlayed(card) && (card >= 22) && (card <= 77))
							if ((couleur == -1) || (cardCouleur(card) == couleur))
							{
								mDefenseCouleurDefausse[mPlayer] = cardCouleur(card);
								return (card);
							}
				}
			}
		}
		else
		{
			// Fournir dans la couleur demandee
			for (int i = mNumOfCardsInDonne - 1; i >= 0; i--)
			{
				int card = mDonne.getCard(mPlayer, i);
				if (!mDonne.getIsCardPlayed(card) && (card >= 22) && (card <= 77))
					if (cardCouleur(card) == couleur)
						return (card);
			}
		}
		// Once opponents have no trumps, discard into colours they have trumped where we are not
		// master.
		if ((couleur == -1) && (mPlayerStrategie[mPlayer].isAdversaireAtoutsEpuises))
		{
			for (int iLongueCouleur = 0; iLongueCouleur < 4; iLongueCouleur++)
			{
				int couleurLongue = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[iLongueCouleur];
				if (isCouleurInterdite(couleurLongue))
					continue;
				int localPlayedCard = playPlusHauteCouleurCard(couleurLongue);
				if (localPlayedCard != -1)
				{
					if (cardRang(localPlayedCard) <= 11)
						if (mPlayerStrategie[mPlayer].adversaireCoupe[couleurLongue])
							if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleurLongue])
								for (int i = mNumOfCardsInDonne - 1; i >= 0; i--)
								{
									int card = mDonne.getCard(mPlayer, i);
									if ((cardCouleur(card) == couleurLongue) && (!mDonne.getIsCardPlayed(card) && (card >= 22) && (card <= 77)))
									{
										mDefenseCouleurDefausse[mPlayer] = cardCouleur(card);
										return (card);
									}
								}
				}
			}
		}
		if (couleur == -1)
		{
			for (int iLongueCouleur = 0; iLongueCouleur < 4; iLongueCouleur++)
			{
				int couleurLongue = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[iLongueCouleur];
				if (isCouleurInterdite(couleurLongue))
					continue;
				int localPlayedCard = playPlusHauteCouleurCard(couleurLongue);
				if (localPlayedCard != -1)
				{
					// on n'a pas reussi a caler une carte basse
					if (mPlayerStrategie[mPlayer].adversaireCoupe[couleurLongue])
					{
						for (int i = mNumOfCardsInDonne - 1; i >= 0; i--)
						{
							int card = mDonne.getCard(mPlayer, i);
							if ((cardCouleur(card) == couleurLongue) && (!mDonne.getIsCardPlayed(card) && (card >= 22) && (card <= 77)))
							{
								mDefenseCouleurDefausse[mPlayer] = cardCouleur(card);
								return (card);
							}
						}
					}
					else if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleurLongue] && !mPlayerStrategie[mPlayer].isMaitreDansLaCouleurHorsPli[couleurLongue])
					{
						// Decide whether a king or queen may be thrown away: a 12 keeps its value
						// unless an honour above it is gone or the colour is long, and a 13 only
						// when the 45 honour is played or at least two cards remain.
						boolean playTitre = false;
						switch (cardRang(localPlayedCard))
						{
							case 12:
								playTitre = mDonne.getIsCardPlayed(honneurCard(couleurLongue, 45)) || mDonne.getIsCardPlayed(honneurCard(couleurLongue, 35)) || (numOfPlayerCardsInCouleur(couleurLongue) >= 4);
								if (mDonne.getIsCardPlayed(honneurCard(couleurLongue, 45)) && !mDonne.getIsCardPlayed(honneurCard(couleurLongue, 35)) && (numOfPlayerCardsInCouleur(couleurLongue) < 2))
									playTitre = false;
								if (!mDonne.getIsCardPlayed(honneurCard(couleurLongue, 45)) && mDonne.getIsCardPlayed(honneurCard(couleurLongue, 35)) && (numOfPlayerCardsInCouleur(couleurLongue) < 2))
									playTitre = false;
								break;
							case 13:
								playTitre = mDonne.getIsCardPlayed(honneurCard(couleurLongue, 45)) || (numOfPlayerCardsInCouleur(couleurLongue) >= 2);
								break;
							default:
								playTitre = true;
								break;
						}
						// When the honour should be kept, discard another card of the colour
						// instead.
						if (!playTitre)
							for (int i = mNumOfCardsInDonne - 1; i >= 0; i--)
							{
								int card = mDonne.getCard(mPlayer, i);
								if ((cardCouleur(card) == couleurLongue) && (!mDonne.getIsCardPlayed(card) && (card >= 22) && (card <= 77)))
								{
									mDefenseCouleurDefausse[mPlayer] = cardCouleur(card);
									return (card);
								}
							}
					}
				}
			}
		}
		// Reaching here means no rule chose a card; the result may still be -1.
		return (playedCard);
	}

}

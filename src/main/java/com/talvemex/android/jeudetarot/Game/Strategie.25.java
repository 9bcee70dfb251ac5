package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable
{
	private boolean mUnDefenseurSuivant;
	private boolean mUnDefenseurSuivantCoupe;
	private boolean mUnDefenseurSuivantPretACouper;
	private int[] mDefenseCouleurDefausse;

	/**
	 * Chooses this defender's card when someone else led a non-trump card. Every branch returns a
	 * card index, and the chain only falls through to the next rule when the preferred choice
	 * yields -1. The last line always returns playPlusBasseCard(), so nothing after the early
	 * returns is skipped silently.
	 */
	private int playDefenseNonEntameCardEntameNonAtout(String s_temp)
	{
		// Card 21 is the excuse. When it is led, the suit to follow is set by the next card, so
		// here the player only discards a signal card or goes through the normal lead logic.
		if(mEntameCard == 21)
		{
			// Entame de l'excuse
			if(mPlayerStrategie[mPlayer].attaqueDejaJoue == true)
			{
				// Rechercher une carte de signalisation en defausse
				int n_card = playDefenseDefausseCard(true,false,false,true);
				// The discard colour is stored only when a discard card was actually found, so
				// mDefenseCouleurDefausse[mPlayer] is never set from -1.
				if(n_card != -1)
				{
					mDefenseCouleurDefausse[mPlayer] = cardCouleur(n_card);
					return n_card;
				}
			}
			return playDefenseEntameCard(s_temp);
		}
		// From here on mEntameCard is a suit card, so cardCouleur gives a valid suit index used
		// for the per-suit arrays below.
		int n_couleur = cardCouleur(mEntameCard);

		// Baie des cochons : le preneur coupe la couleur entamee
		if(mPlayerStrategie[mPlayer].baieDesCochons == true
				&& mPlayerStrategie[mPlayer].nPreneurCoupe1 != -1
				&& n_couleur == mPlayerStrategie[mPlayer].nPreneurCoupe1
				&& mPlayerStrategie[mPlayer].nbaieDesCochonsCouleur != -1
				&& mPlayerStrategie[mPlayer].attaqueCoupe[mPlayerStrategie[mPlayer].nbaieDesCochonsCouleur] == false)
		{
			// The flag is cleared before any card is chosen, so this special case fires at most
			// once per player, even when every fallback below returns -1 and play continues to the
			// general rules.
			mPlayerStrategie[mPlayer].baieDesCochons = false;

			int nPlusHautAtout = getPlusHautAtoutCard();

			// The high-honour line is tried only when no trump is held, or when the highest trump
			// held is neither shown in the taker's poignée nor known to be in the chien.
			if(nPlusHautAtout == -1
					|| hasPreneurPoigneeGotCard(nPlusHautAtout) == false && hasChienGotCard(nPlusHautAtout) == false)
			{
				// Fournir le plus haut honneur dans la couleur
				int nHonneur = playPlusHautHonneurCouleurCard(n_couleur);
				if(nHonneur != -1)
				{
					return nHonneur;
				}

				// Mettre basse
				int nBasseCouleur = playPlusBasseCouleurCard(n_couleur);
				if(nBasseCouleur != -1)
				{
					return nBasseCouleur;
				}

				// Tuer a l'atout
				if(mPlayerStrategie[mPlayer].isMaitreEnAtout == true && mPlayer != mLastPlayer)
				{
					int nAtout = playPlusHautAtoutCard();
					// Card 20 is the petit. It is excluded here, so an overtrump never spends it.
					if(nAtout != -1 && nAtout != 20)
					{
						return nAtout;
					}
				}
			}
		}

		// This is true only on the trick where mPli equals mNumOfCardsInDonne - 2, with the excuse
		// still out and not in this hand. It is computed before any card is chosen because the
		// trump branches below read it as a fallback.
		boolean bDefenseDefausserEnDangerCourt = mPli == mNumOfCardsInDonne - 2
				&& mPlayerStrategie[mPlayer].attaqueDejaJoue == false
				&& mPlayerStrategie[mPlayer].hasExcuse == false
				&& mDonne.getIsCardPlayed(21) == false
				&& mPlayerStrategie[mPlayer].isChelemPossible == false;

		// This is computed once here and passed to every discard helper, so all discard paths use
		// the same view of the taker's overflow.
		boolean bDebordementPreneur = debordementPreneur(n_couleur);

		// Je peux fournir
		int nCarte = playDefenseCouleurCard(n_couleur,bDebordementPreneur,s_temp);
		if(nCarte != -1)
		{
			// The counters are indexed by suit 0..3, and all four must be zero. This means the
			// player has led neither trump nor any suit yet in this deal.
			if((mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0) &&
					(mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[0][mPlayer] == 0) &&
					(mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[1][mPlayer] == 0) &&
					(mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[2][mPlayer] == 0) &&
					(mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[3][mPlayer] == 0) &&
					((mPlayerStrategie[mPlayer].isMainForteSurAtout == true) ||
						(mPlayerStrategie[mPlayer].isMainForteSurCouleur == true)) &&
					(mPlayerStrategie[mPlayer].attaqueDejaJoue == true) &&
					(mWinnerCard >= 22 && mWinnerCard <= 77) &&
					(mUnDefenseurSuivantCoupe == false))
			{
				// Valid suit cards are 22..77. A lower cardRang means the chosen card ranks below
				// the current winner, so beating it would take a higher card.
				boolean bSurcouper = nCarte >= 22 && nCarte <= 77 && cardRang(nCarte) < cardRang(mWinnerCard);

				// Est-ce qu'un honneur de la couleur est encore dehors
				boolean bOneHonnor = false;
				// honneurCard(n_couleur,45) is taken as the lowest index of four consecutive
				// honours in the suit. The loop checks offsets 0..3, so the index layout must keep
				// those four cards adjacent.
				int nCartemin = honneurCard(n_couleur,45);
				for(int k = 0; k < 4; k++)
				{
					if(mDonne.getIsCardPlayed(nCartemin + k) == false && hasPlayerGotCard(nCartemin + k) == false)
					{
						bOneHonnor = true;
						break;
					}
				}
				// This skips the overcall when a defender (joueurType 2) already wins with at
				// least rank 11 and a higher honour is still unseen.
				if((bSurcouper == true) &&
					!((mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2) &&
						(cardRang(mWinnerCard) >= 11) &&
						(bOneHonnor == true)))
				{
					if(mPlayer == mLastPlayer)
					{
						// Try the lowest card above the rank-10 non-honour first. It is used only
						// if it actually beats the winner; otherwise fall back to the smallest
						// card above the winner.
						int nSuperieure = playCouleurSuperieurCard(n_couleur,nonHonneurCard(n_couleur,10));
						if(nSuperieure != -1)
						{
							if(cardRang(nSuperieure) > cardRang(mWinnerCard))
							{
								return nSuperieure;
							}
							nSuperieure = playCouleurSuperieurCard(n_couleur,mWinnerCard);
							if(nSuperieure != -1)
							{
								return nSuperieure;
							}
						}
					}
					else if((mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[n_couleur] == true) &&
							(mPlayerStrategie[mPlayer].isMainForteSurCouleur == true) &&
							(mPlayerStrategie[mPlayer].isMainForteSurAtout == false))
					{
						// Surcouper avec la plus haute de la couleur
						int nHaute = playPlusHauteCouleurCard(n_couleur);
						if(nHaute != -1)
						{
							return nHaute;
						}
					}
					else
					{
						int nSuperieure = playCouleurSuperieurCard(n_couleur,nonHonneurCard(n_couleur,10));
						if(nSuperieure != -1)
						{
							if(cardRang(nSuperieure) > cardRang(mWinnerCard))
							{
								return nSuperieure;
							}
							nSuperieure = playCouleurSuperieurCard(n_couleur,mWinnerCard);
							if(nSuperieure != -1)
							{
								return nSuperieure;
							}
						}
					}
				}
			}

			// Est-ce que je fais partie de la signalisation du defenseur
			int nSignal = playDefenseSignalisationNonEntameCard(nCarte,s_temp);
			// The helper returns nCarte unchanged when no signal applies. A different card means
			// this player is taking part in the defender's signal.
			if(nSignal != nCarte)
			{
				// Each of the three groups ORs the same escape conditions: the winner is a
				// defender, the winner is a trump, the signal is the excuse, or the signal does
				// not undercut the winner. The signal is kept only when all three groups pass. The
				// second group adds "not last to play", and the third adds "not among the last two
				// seats, or the suit has not been led before".
				if((mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
						|| valeurPli(mDonne,mPli,mEntamePlayer) < (mPlayerIndex - 1) * 5 + 15
						|| isAtoutCard(mWinnerCard) || nSignal == 21
						|| cardRang(nSignal) >= cardRang(mWinnerCard)
						|| cardRang(nCarte) <= cardRang(mWinnerCard) || mUnDefenseurSuivantCoupe)
						&& (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2 || mPlayer != mLastPlayer
						|| isAtoutCard(mWinnerCard) || nSignal == 21
						|| cardRang(nSignal) >= cardRang(mWinnerCard)
						|| cardRang(nCarte) <= cardRang(mWinnerCard) || mUnDefenseurSuivantCoupe)
						&& (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2 || mPlayerIndex < mNumOfPlayers - 2
						|| mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] < 1 || isAtoutCard(mWinnerCard)
						|| nSignal == 21
						|| cardRang(nSignal) >= cardRang(mWinnerCard)
						|| cardRang(nCarte) <= cardRang(mWinnerCard) || mUnDefenseurSuivantCoupe))
				{
					// Eviter de defausser ses petites cartes dans sa couleur de signalisation
					// alors que l'attaquant ne couvre pas
					if((mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) &&
						(isAtoutCard(mWinnerCard) == false) &&
						(nSignal != 21) &&
						(mPlayerStrategie[mPlayer].defenseCoupe[n_couleur] == false))
					{
						// Est-ce que je peux mettre un honneur a cette couleur ?
						int nPlusPetiteCoupe = playCouleurSuperieurCard(n_couleur,mWinnerCard);
						// An honour is worth playing only if the smallest winning card sits at
						// most two ranks above the winner. For example, a winner of rank 9 allows
						// a card up to rank 11.
						if(nPlusPetiteCoupe != -1 && cardRang(nPlusPetiteCoupe) <= cardRang(mWinnerCard) + 2)
						{
							int nMaxCard = playPlusHauteCouleurNonHonneurCard(n_couleur);
							if(cardRang(nCarte) <= 10 &&
								((nMaxCard == -1) ||
									(cardRang(nMaxCard) <= cardRang(nSignal))))
							{
								return nCarte;
							}
						}
					}

					// Give the signal card unless this player is last and the winner is the player
					// right after the taker. In that case the signal would undercut the winner for
					// no gain.
					if(((mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2)
							|| (mPlayerStrategie[mPlayer].isMainForteSurAtout == false) || isAtoutCard(mWinnerCard)
							|| (nSignal == 21)
							|| (cardRang(nSignal) >= cardRang(mWinnerCard))
							|| (cardRang(nCarte) <= cardRang(mWinnerCard))) &&
						((mPlayer != mLastPlayer) || (mWinnerPlayer != joueurApresPreneur) || isAtoutCard(mWinnerCard)
							|| (nSignal == 21)
							|| (cardRang(nSignal) >= cardRang(mWinnerCard))
							|| (cardRang(nCarte) <= cardRang(mWinnerCard))))
					{
						return nSignal;
					}
				}
				// Signal rejected, so play the ordinary following card.
				return nCarte;
			}

			// A card value of 5 marks a low card. When the taker has led this suit more than once,
			// it is replaced by the top of a sequence of low cards, if that card is also low.
			if(mCardValue[nSignal] == 5
					&& mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[n_couleur][mDonne.getPreneur()] > 1)
			{
				int nSequence = playPlusHauteSequenceCouleurCard(n_couleur,nSignal);
				if(nSequence != -1 && mCardValue[nSequence] == 5)
				{
					nSignal = nSequence;
				}
			}

			if(mPlayerStrategie[mPlayer].adversaireCoupe[n_couleur] == false && nSignal != 21
					&& (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
					&& mPlayerStrategie[mPlayer].attaqueDejaJoue || !isAtoutCard(mWinnerCard)
					&& cardRang(nSignal) > cardRang(mWinnerCard)
					&& (mPlayerStrategie[mPlayer].attaqueDejaJoue
					|| mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[n_couleur]
					&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] > 0
					&& n_couleur != mPlayerStrategie[mPlayer].nPreneurSingletteProbable))
					&& (mPlayerStrategie[mPlayer].signalDefenseSurJeuAttaquantDescendant[n_couleur][mPlayer] == false
					|| mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[n_couleur] == 0))
			{
				// A finesse is attempted only when a defender, not the taker, led the trick.
				boolean bImpasse = mEntamePlayer != mDonne.getPreneur();
				// A player who has led nothing yet, holds four or fewer trumps and five or more
				// cards in the suit, with no known taker void or singleton, keeps the suit intact
				// instead of finessing.
				if((mPlayerStrategie[mPlayer].attaqueDejaJoue == false) && (mPlayerStrategie[mPlayer].nPreneurCoupe1 == -1) && (mPlayerStrategie[mPlayer].nPreneurSinglette == -1) && (mPlayerStrategie[mPlayer].numOfAtouts <= 4) && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[n_couleur] >= 5))
				{
					bImpasse = false;
				}
				if(bImpasse == true)
				{
					// Est ce que je possede toutes les honneurs restantes ?
					int nHonneur = honneurCard(n_couleur,15);
					// This walks honours from rank 11 up to 14 while nHonneur counts down one
					// index per rank, so higher ranks sit at lower indices. A break on the first
					// unseen honour means the player does not hold them all.
					for(int rang = 11; rang <= 14; rang++, nHonneur--)
					{
						if(mDonne.getIsCardPlayed(nHonneur) == false)
						{
							if(hasPlayerGotCard(nHonneur) == false)
							{
								break;
							}
							if(rang == 14)
							{
								return playPlusHautHonneurCouleurCard(n_couleur);
							}
						}
					}
					// Rechercher la plus haute carte de la suite au-dessus de la signalisation
					if(cardRang(nSignal) < 14)
					{
						// Higher ranks use lower indices, so nSignal - 1 is the next rank up. The
						// loop climbs toward rank 14, skipping cards already played.
						int nCartemax = nSignal - 1;
						int nDerniereCarte = nSignal;
						for(int rang = cardRang(nSignal) + 1; rang <= 14; rang++, nCartemax--)
						{
							if(mDonne.getIsCardPlayed(nCartemax) == false)
							{
								if(hasPlayerGotCard(nCartemax) == false)
								{
									break;
								}
								if(rang == 14)
								{
									return nCartemax;
								}
								nDerniereCarte = nCartemax;
							}
						}
						// Playing the top of the touching run is worthwhile only if that card
						// scores more than a low card (value above 5).
						if(hasPlayerGotCard(nDerniereCarte) && !mDonne.getIsCardPlayed(nDerniereCarte) && mCardValue[nDerniereCarte] > 5)
						{
							return nDerniereCarte;
						}
						return nSignal;
					}
				}
			}
			// On ne defausse pas un honneur sous le maitre : jouer l'excuse
			if((nSignal != 21) && (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2)
					&& !isAtoutCard(mWinnerCard)
					&& cardRang(nSignal) < cardRang(mWinnerCard)
					&& cardRang(nSignal) >= 12)
			{
				int nRep = playExcuseCard();
				if(nRep != -1)
				{
					return nRep;
				}
			}

			return nSignal;
		}

		int nBasse = playPlusBasseCouleurCard(n_couleur);
		if(nBasse != -1)
		{
			// A value above 15 means the lowest card left in the suit is already an honour. The
			// following flags decide whether to save it by playing the excuse. Later assignments
			// override earlier ones, so the order of these tests matters.
			if(mCardValue[nBasse] > 15)
			{
				// Jouer l'excuse plutot qu'un honneur ?
				boolean b_temp = mPlayerStrategie[mPlayer].attaqueCoupe[n_couleur];
				if((mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) && ((isAtoutCard(mWinnerCard)) || (cardRang(nBasse) < cardRang(mWinnerCard))))
				{
					b_temp = true;
				}

				if((mPlayerStrategie[mPlayer].joueurType[mEntamePlayer] != 2) && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] <= 1))
				{
					b_temp = false;
				}

				// With the suit led at most twice, two or more trumps, and this being the last
				// card in the suit, the honour is kept out of the excuse logic.
				if((mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] <= 2) &&
					(numOfPlayerAtoutCards(mDonne,mPlayer) >= 2) &&
					(numOfPlayerCardsInCouleurGlobal(mDonne,mPlayer,n_couleur) == 1))
				{
					b_temp = false;
				}

				if((mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] == 1) &&
					(numOfPlayerCardsInCouleur(n_couleur) == 3) &&
					(mCardValue[nBasse] == 25))
				{
					b_temp = false;
				}

				if((mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) &&
					(nBasse == getPlusHauteCouleurCard(n_couleur)))
				{
					b_temp = true;
				}

				// Garder l'excuse tant que le petit est a mener
				if(mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false)
				{
					b_temp = false;
				}

				if((mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) &&
					(mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] == 0) &&
					(mPlayerStrategie[mPlayer].numOfCardsInCouleur[n_couleur] == 1) &&
					(mWinnerCard >= 22) &&
					(cardRang(mWinnerCard) == 14) &&
					(cardRang(nBasse) == 12) &&
					((mPlayerStrategie[mPlayer].hasPetit == false) ||
						(numOfPlayerAtoutCards(mDonne,mPlayer) >= 5)))
				{
					// This is the next honour in the suit. If the chien cannot hold it, or it is
					// in this hand, the queen under a king is protected with the excuse.
					int _ncarte = honneurCard(n_couleur,35);
					if((hasPlayerGotCard(_ncarte) == true) ||
						(hasChienGotCard(_ncarte) == false))
					{
						b_temp = true;
					}
				}
				// Even when b_temp is set, the excuse is played only if it is still in hand and
				// unplayed. Otherwise the lowest card in the suit is given.
				if(b_temp == true && mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false)
				{
					return playExcuseCard();
				}
			}
			return nBasse;
		}

		// Je ne peux pas fournir
		// Jouer les atouts par paires si l'attaquant peut encore faire des honneurs
		boolean atoutPairesDefense = false;
		// Playing trumps in pairs is considered only for the seat furthest along (joueurDuFond),
		// when the taker has not yet led trump and is short in their long suit.
		if(mPlayer == joueurDuFond && mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0
				&& (mPlayerStrategie[mPlayer].numOfAtouts <= 5
				|| mPlayerStrategie[mPlayer].numOfAtouts <= 6 && mPlayerStrategie[mPlayer].hasExcuse)
				&& mPlayerStrategie[mPlayer].numOfChienAtoutCards < 3
				&& (mDonne.getPoignee(mDonne.getPreneur()) == -1 || hasPreneurPoigneeGotCard(20))
				&& (mDonne.getIsCardPlayed(20) || mPlayerStrategie[mPlayer].bPreneurAJoueLePetitRapidement)
				&& mPlayerStrategie[mPlayer].nPreneurLongue != -1
				&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurLongue] < 2)
		{
			int nPairs = numOfPlayerAtoutPairCards(mDonne,mPlayer);
			int nPoints = 0;
			int nPointsCoupe = 0;
			// This adds up the counted honours still held in suits where the attack discarded or
			// ruffed: 45 for rank 13, 35 for rank 12 and 25 for rank 11. For example, a king and a
			// queen in one ruffed suit give nPoints = nPointsCoupe = 80.
			for(int k = 0; k < 4; k++)
			{
				if(!mPlayerStrategie[mPlayer].attaquantAFournit[k] || mPlayerStrategie[mPlayer].attaqueCoupe[k])
				{
					if(mPlayerStrategie[mPlayer].hasCardInCouleur[k][13]
							&& !mDonne.getIsCardPlayed(honneurCard(k,45)))
					{
						nPoints += 45;
						if(mPlayerStrategie[mPlayer].attaqueCoupe[k])
						{
							nPointsCoupe += 45;
						}
					}
					if(mPlayerStrategie[mPlayer].hasCardInCouleur[k][12]
							&& !mDonne.getIsCardPlayed(honneurCard(k,35)))
					{
						nPoints += 35;
						if(mPlayerStrategie[mPlayer].attaqueCoupe[k])
						{
							nPointsCoupe += 35;
						}
					}
					if(mPlayerStrategie[mPlayer].hasCardInCouleur[k][11]
							&& !mDonne.getIsCardPlayed(honneurCard(k,25)))
					{
						nPoints += 25;
						if(mPlayerStrategie[mPlayer].attaqueCoupe[k])
						{
							nPointsCoupe += 25;
						}
					}
				}
			}
			// Pair play needs at least one trump pair plus 90 points of outstanding honours, or 70
			// of them in suits the attack ruffs.
			atoutPairesDefense = nPairs >= 1 && (nPoints >= 90 || nPointsCoupe >= 70);
		}

		// Reconsiderer de mener le petit au bout
		if(mPlayerStrategie[mPlayer].hasPetit == true && mPlayerStrategie[mPlayer].menerPetitAuBout == true
				&& mPli >= mNumOfCardsInDonne - 16)
		{
			int n_temp = 0;
			// Compter les defenseurs ayant encore des atouts
			for(int k = 0; k < mNumOfPlayers; k++)
			{
				if(mPlayerStrategie[mPlayer].joueurType[k] == 2 && k != mPlayer
						&& mPlayerStrategie[mPlayer].isAtoutsEpuises[k] == false)
				{
					n_temp++;
				}
			}
			int n_coupeblanche = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
			if(n_temp >= mNumOfPlayers - 2)
			{
				// When every other defender still holds trumps, one outstanding trump is assumed
				// to fall on a defender, so the count of trumps that could overruff is reduced by
				// one.
				n_coupeblanche--;
			}
			int n_maxatout = 4;
			if(mPlayerIndex >= mNumOfPlayers - 2)
			{
				n_maxatout = 5;
			}
			if(numOfPlayerAtoutCards(mDonne,mPlayer) <= n_maxatout
					&& n_coupeblanche >= numOfPlayerAtoutCards(mDonne,mPlayer)
					&& !(mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout)
					&& numOfPlayerCouleurCardsNonMaitresses(-1) > 0
					&& hasGoodChanceToBeMaitreDansLesCouleurs(0) == false)
			{
				mPlayerStrategie[mPlayer].menerPetitAuBout = false;
			}
			// On the second-to-last trick with one trump outstanding and the attack not exhausted,
			// the petit can no longer be taken to the end.
			if(mPli == mNumOfCardsInDonne - 2 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1
					&& mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false)
			{
				mPlayerStrategie[mPlayer].menerPetitAuBout = false;
			}
		}

		// Est-ce que j'ai un honneur dans une couleur
		boolean bHonneurCouleur = false;
		// This stops at the first suit whose highest card in hand is rank 12 or better. Later
		// branches use the flag to decide whether to keep the excuse for an honour.
		for(int n_couleurmax = 0; n_couleurmax < 4; n_couleurmax++)
		{
			int nHaute = playPlusHauteCouleurCard(n_couleurmax);
			if(nHaute != -1 && cardRang(nHaute) >= 12)
			{
				bHonneurCouleur = true;
				break;
			}
		}

		// Trumps are indices 0..21 and suit cards 22..77. A winner in 0..20 means the trick has
		// already been trumped.
		if(mWinnerCard >= 0 && mWinnerCard <= 20)
		{
			// Le pli est coupe
			// Tuer si l'attaquant coupe la couleur
			if(mPlayerStrategie[mPlayer].attaqueDejaJoue == false
					&& mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(mEntameCard)] == true && mPlayer != mLastPlayer)
			{
				int nRep = playPlusHautAtoutCard();
				// A lower trump index means a higher trump, so nRep < mWinnerCard means this
				// player can overruff. The lowest trump in the touching sequence below it is
				// preferred, if it still overruffs.
				if(nRep != -1 && nRep < mWinnerCard)
				{
					int n_resultat = playAtoutSequenceInferieurCard(nRep);
					if(n_resultat != -1 && n_resultat < mWinnerCard)
					{
						return n_resultat;
					}
					return nRep;
				}
			}
			if((mPlayerStrategie[mPlayer].hasPetit == false) &&
				(mDonne.getIsCardPlayed(20) == false) &&
				(hasPreneurPoigneeGotCard(20) == false) &&
				(hasChienGotCard(20) == false) &&
				(mPlayerStrategie[mPlayer].attaqueDejaJoue == true) &&
				(mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false) &&
				(mPlayerStrategie[mPlayer].isDefensePetitDone == false))
			{
				// Regarder que la coupe de l'attaquant ait bien eu lieu
				boolean bImpasse = true;
				if(mPlayerStrategie[mPlayer].numOfAtouts >= 7 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 2)
				{
					for(int k = 0; k < 4; k++)
					{
						if(mPlayerStrategie[mPlayer].isAttaquantCoupe[k] == true)
						{
							bImpasse = false;
							break;
						}
					}
				}
				// This walks the players after this one around the table up to mLastPlayer,
				// looking for a defender who ruffs this suit, has not played the petit, and showed
				// a signal refusing trump.
				if(bImpasse == true && mPlayer != mLastPlayer)
				{
					int nJoueur = mPlayer + 1;
					if(nJoueur >= mNumOfPlayers)
					{
						nJoueur = 0;
					}

					boolean bAtoutCrache = false;

					for(int k = 0; k < mNumOfPlayers - 1; k++)
					{
						if(mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2
								&& mPlayerStrategie[mPlayer].playerCoupe[n_couleur][nJoueur] == true
								&& mPlayerStrategie[mPlayer].isDefensePetitPlayerDone[nJoueur] == false
								&& mPlayerStrategie[mPlayer].signalDefenseRefusJeuAtout[nJoueur] == 1)
						{
							bAtoutCrache = true;
						}

						if(nJoueur == mLastPlayer)
						{
							break;
						}
						nJoueur++;
						if(nJoueur >= mNumOfPlayers)
						{
							nJoueur = 0;
						}
					}
					if(bAtoutCrache == true)
					{
						int nRep = playPlusHautAtoutCard();
						// Trumps 0..4 are the top five. Overruffing is done only with one of
						// these, and only when it beats the current winner.
						if(nRep != -1 && nRep <= 4 && nRep < mWinnerCard)
						{
							return nRep;
						}
					}
				}
			}
			// Le defenseur est maitre : sortir une petite carte atout
			if(mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false
					&& mPlayerStrategie[mPlayer].menerPetitAuBout == false && mPlayerStrategie[mPlayer].attaqueDejaJoue == true
					&& mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
					&& mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false && playAtoutSuperieurCard(mWinnerCard) == -1)
			{
				// A defender is winning and this player cannot overtrump, so a low trump is given.
				// The false argument is taken to exclude the petit.
				int nRep = playPlusBasAtoutCard(false);
				if(nRep != -1)
				{
					return nRep;
				}
			}
			if(mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false
					&& mPlayerStrategie[mPlayer].menerPetitAuBout == false && mPlayerStrategie[mPlayer].attaqueDejaJoue == true
					&& mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2
					&& mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false && mPlayer != mLastPlayer
					&& playAtoutSuperieurCard(mWinnerCard) == -1)
			{
				// Un defenseur suivant peut surcouper
				boolean bImpasse = false;
				if(mPlayer != mLastPlayer)
				{
					int nJoueur = mPlayer + 1;
					if(nJoueur >= mNumOfPlayers)
					{
						nJoueur = 0;
					}
					for(int k = 0; k < mNumOfPlayers - 1; k++)
					{
						if(mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2
								&& (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[n_couleur] == 0
								&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[nJoueur]
								&& mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nJoueur] == -1
								|| mPlayerStrategie[mPlayer].playerCoupe[n_couleur][nJoueur]
								&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[nJoueur]
								&& mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nJoueur] == -1
								|| mPlayerStrategie[mPlayer].playerPretACouper[n_couleur][nJoueur]
								&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[nJoueur]
								&& mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nJoueur] == -1
								&& getPlusHauteCouleurCard(n_couleur) != -1
								&& mPlayerStrategie[mPlayer].playerPretACouperCard[n_couleur][nJoueur] != -1
								&& cardRang(getPlusHauteCouleurCard(n_couleur))
								< cardRang(mPlayerStrategie[mPlayer].playerPretACouperCard[n_couleur][nJoueur])))
						{
							bImpasse = true;
							break;
						}
						if(nJoueur == mLastPlayer)
						{
							break;
						}
						nJoueur++;
						if(nJoueur >= mNumOfPlayers)
						{
							nJoueur = 0;
						}
					}
				}
				if(bImpasse == true)
				{
					int nPlusHaut = getPlusHautAtoutCard();
					if(nPlusHaut != -1 && nPlusHaut < mWinnerCard)
					{
						int nRep = playPlusBasAtoutCard(false);
						if(nRep != -1)
						{
							return nRep;
						}
					}
				}
			}
			if(mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false
					&& mPlayerStrategie[mPlayer].menerPetitAuBout == false && mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false
					&& mPlayerStrategie[mPlayer].isDefensePetitDone == false
					&& mPlayerStrategie[mPlayer].isMaitreEnAtoutHorsPli == false
					&& mPlayerStrategie[mPlayer].isMainForteSurAtout == false && (mPlayer != joueurApresPreneur
					|| mPlayerStrategie[mPlayer].numOfTimesEntamePreneur == 0
					|| mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] > 0))
			{
				// When this player is last, nobody can overruff afterward, so the petit line is
				// always taken. Otherwise a few trumps are enough to justify spending the highest
				// trump.
				boolean bImpasse = mPlayer == mLastPlayer;
				if(!mUnDefenseurSuivantCoupe ? numOfPlayerAtoutCards(mDonne,mPlayer) <= 4
						: mPlayerStrategie[mPlayer].numOfAtouts < 5 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs < 3
						&& numOfPlayerAtoutCards(mDonne,mPlayer) <= 3)
				{
					bImpasse = true;
				}
				int n_atoutmaitre = 0;
				// This counts top trumps 0..4 held in this hand. With two or more of them and more
				// than three trumps in total, the top trump is saved.
				for(int k = 0; k <= 4; k++)
				{
					if(mDonne.getIsCardPlayed(k) == false && hasPlayerGotCard(k) == true)
					{
						n_atoutmaitre++;
					}
				}
				if((numOfPlayerAtoutCards(mDonne,mPlayer) >= 6)
						|| ((n_atoutmaitre >= 2) && (mPlayerStrategie[mPlayer].numOfAtouts > 3)))
				{
					bImpasse = false;
				}
				if(bImpasse == true)
				{
					int nRep = playPlusHautAtoutCard();
					if(nRep != -1 && nRep != 20)
					{
						return nRep;
					}
				}
			}
			// Jouer l'excuse en fin de pli
			if(mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false
					&& numOfPlayerAtoutCards(mDonne,mPlayer) != 0
					&& (mPlayerIndex == mNumOfPlayers - 2 || mPlayerIndex == mNumOfPlayers - 1))
			{
				if(mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2 && isAtoutCard(mWinnerCard)
						&& mWinnerCard <= 10)
				{
					boolean bGarderExcuse = false;
					// The excuse is kept while it can save a lone king in a suit the attack still
					// follows, or a lone honour of rank 12 or more in a suit the attack ruffs.
					for(int k = 0; k < 4; k++)
					{
						if(!mPlayerStrategie[mPlayer].attaqueCoupe[k] && numOfPlayerCardsInCouleur(k) == 1
								&& !mDonne.getIsCardPlayed(honneurCard(k,45)))
						{
							int nHaute = playPlusHauteCouleurCard(k);
							if(nHaute != -1 && cardRang(nHaute) == 13)
							{
								bGarderExcuse = true;
							}
						}
						if(mPlayerStrategie[mPlayer].attaqueCoupe[k] && numOfPlayerCardsInCouleur(k) == 1)
						{
							int nHaute = playPlusHauteCouleurCard(k);
							if(nHaute != -1 && cardRang(nHaute) >= 12)
							{
								bGarderExcuse = true;
							}
						}
					}
					int nSuperieur = playAtoutSuperieurCard(mWinnerCard);
					if(nSuperieur == -1 && !mPlayerStrategie[mPlayer].attaqueDejaJoue)
					{
						bGarderExcuse = true;
					}
					int nPlusBas = playPlusBasAtoutCard(true);
					if(bHonneurCouleur && numOfPlayerAtoutCards(mDonne,mPlayer) == 1 && nSuperieur == -1
							&& mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 5 && nPlusBas != -1
							&& nPlusBas > 6)
					{
						bGarderExcuse = true;
					}
					if(bGarderExcuse == false)
					{
						return 21;
					}
				}
				else if(playAtoutSuperieurCard(mWinnerCard) == -1)
				{
					boolean bGarderExcuse = false;
					for(int k = 0; k < 4; k++)
					{
						if(!mPlayerStrategie[mPlayer].attaqueCoupe[k] && numOfPlayerCardsInCouleur(k) == 1
								&& !mDonne.getIsCardPlayed(honneurCard(k,45)))
						{
							int nHaute = playPlusHauteCouleurCard(k);
							if(nHaute != -1 && cardRang(nHaute) == 13)
							{
								bGarderExcuse = true;
							}
						}
					}
					int nPlusBas = playPlusBasAtoutCard(true);
					if(nPlusBas != -1 && nPlusBas > 7)
					{
						bGarderExcuse = true;
					}
					if(bGarderExcuse == false)
					{
						return 21;
					}
				}
			}

			if(mPlayerIndex == mNumOfPlayers - 1)
			{
				int nRep = playAtoutSuperieurCard(mWinnerCard);
				if(nRep != -1)
				{
					if(mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false
							&& mPlayerStrategie[mPlayer].menerPetitAuBout == false
							&& mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false && (mPlayer != joueurApresPreneur
							|| mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] > 0))
					{
						// Monter jusqu'au premier atout qui passe sous le maitre
						int n_carte = playPlusBasAtoutCard(true);
						if(n_carte != -1)
						{
							// This steps up through the trumps held until the first one that beats
							// mWinnerCard. If none does, n_carte ends on the highest trump held.
							while(true)
							{
								int n_temp = playAtoutSuperieurCard(n_carte);
								if(n_temp == -1)
								{
									break;
								}
								if(n_temp < mWinnerCard)
								{
									n_carte = n_temp;
									break;
								}
								n_carte = n_temp;
							}
						}
						nRep = n_carte;
						if(!(mPlayerStrategie[mPlayer].isMaitreEnAtout))
						{
							int n_atoutmaitre = 0;
							for(int k = 0; k <= 4; k++)
							{
								if(mDonne.getIsCardPlayed(k) == false && hasPlayerGotCard(k) == true)
								{
									n_atoutmaitre++;
								}
							}
							if((numOfPlayerAtoutCards(mDonne,mPlayer) < 6)
									&& ((n_atoutmaitre < 2) || (mPlayerStrategie[mPlayer].numOfAtouts <= 3)))
							{
								nRep = playPlusHautAtoutCard();
							}
						}
					}
					// Atout impair : essayer de jouer l'atout pair inferieur
					if(nRep % 2 != 0 && mPlayer != joueurApresPreneur && nRep > 0)
					{
						for(int k = nRep - 1; k >= 9; k--)
						{
							if(mDonne.getIsCardPlayed(k) == false)
							{
								if(hasPlayerGotCard(k) == false)
								{
									if(nRep - k >= 2 || k < 11)
									{
										return nRep;
									}
								}
								else
								{
									// k never drops below 9 inside this loop, so this test cannot
									// pass there.
									if(k < 9)
									{
										return nRep;
									}
									if(k % 2 == 0)
									{
										return k;
									}
								}
							}
						}
					}
					return nRep;
				}
			}
			if(!isPreneurMaitre() && (isAtoutCardMaitre(mWinnerCard) || mPlayerStrategie[mPlayer].adversaireDejaJoue))
			{
				int nRep = playAtoutSuperieurCard(mWinnerCard);
				if(nRep != -1)
				{
					if(nRep % 2 != 0 && mPlayer != joueurApresPreneur && nRep > 0)
					{
						for(int k = nRep - 1; k >= 9; k--)
						{
							if(mDonne.getIsCardPlayed(k) == false)
							{
								if(hasPlayerGotCard(k) == false)
								{
									if(nRep - k >= 2 || k < 11)
									{
										return nRep;
									}
								}
								else
								{
									if(k < 9)
									{
										return nRep;
									}
									if(k % 2 == 0)
									{
										return k;
									}
								}
							}
						}
					}
					return nRep;
				}
				// Le petit risque d'etre pris
				boolean bPetitEnDanger;
				if(mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false)
				{
					if(mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors != 1)
					{
						if(mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors != 2)
						{
							bPetitEnDanger = false;
						}
						else
						{
							bPetitEnDanger = numOfPlayerAtoutCards(mDonne,mPlayer) < 3;
							// Higher trumps have lower indices. This holds when this player's best
							// trump ranks below the best one outstanding.
							if(getPlusHautAtoutCardDehors(mDonne,mPlayer) < playPlusHautAtoutCard()
									&& numOfPlayerAtoutCards(mDonne,mPlayer) < 4)
							{
								bPetitEnDanger = true;
							}
						}
					}
					else
					{
						bPetitEnDanger = true;
					}
				}
				else
				{
					bPetitEnDanger = false;
				}
				if(mPlayerStrategie[mPlayer].menerPetitAuBout
						&& mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2 && bPetitEnDanger == false)
				{
					int nPlusBas = playPlusBasAtoutCard(true);
					if(nPlusBas != -1)
					{
						return nPlusBas;
					}
				}
				int nPlusBas = playPlusBasAtoutCard(false);
				if(nPlusBas != -1)
				{
					return nPlusBas;
				}
			}
			// Faire une main forte rapidement
			if(mPlayerStrategie[mPlayer].adversaireDejaJoue == false && valeurPli(mDonne,mPli,mEntamePlayer) >= 30
					&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[cardCouleur(mEntameCard)] > 1)
			{
				int nRep = playPlusBasAtoutMaitreCard();
				if(nRep != -1 && nRep < mWinnerCard)
				{
					return nRep;
				}
			}
			int nSuperieur = playAtoutSuperieurCard(mWinnerCard);
			if(nSuperieur != -1)
			{
				return nSuperieur;
			}
			if(mPlayerStrategie[mPlayer].numOfAtouts <= 3 && mDonne.getPoignee(mDonne.getPreneur()) >= 0)
			{
				int n_hc = 0;
				// This counts how many of the top six trumps (0..5) were shown in the taker's
				// poignée.
				for(int k = 0; k < 6; k++)
				{
					if(hasPreneurPoigneeGotCard(k))
					{
						n_hc++;
					}
				}
				if(n_hc >= 3 && mPlayerStrategie[mPlayer].nPreneurLongue != -1
						&& mPlayerStrategie[mPlayer].playerCoupe[mPlayerStrategie[mPlayer].nPreneurLongue][mPlayer])
				{
					int nRep = playPlusHautAtoutCard();
					if(nRep != -1 && nRep <= 6
							&& nRep != getPlusHautAtoutCard())
					{
						return nRep;
					}
				}
			}
			// With no suit honour to protect, the excuse is preferred to wasting a trump.
			if(bHonneurCouleur == false && playPlusBasAtoutCard(false) != -1)
			{
				int nRep = playExcuseCard();
				if(nRep != -1)
				{
					return nRep;
				}
			}
			int nPlusBas = playPlusBasAtoutCard(true);
			if(nPlusBas != -1)
			{
				return nPlusBas;
			}
			// This branch is reached only when no trump is held at all, since
			// playPlusBasAtoutCard(true) returned -1 above.
			if(bDefenseDefausserEnDangerCourt && mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2)
			{
				int n_temp = playDefenseDefausseCard(true,false,bDebordementPreneur,true);
				if(n_temp != -1)
				{
					mDefenseCouleurDefausse[mPlayer] = cardCouleur(n_temp);
					return n_temp;
				}
			}
			if(!isPreneurMaitre() && mPlayerStrategie[mPlayer].adversaireDejaJoue)
			{
				int n_temp = playDefenseDefausseCard(true,false,bDebordementPreneur,true);
				if(n_temp != -1)
				{
					mDefenseCouleurDefausse[mPlayer] = cardCouleur(n_temp);
					return playDefenseSignalisationDefausseCard(n_temp,s_temp);
				}
			}
			if(!isPreneurMaitre() && (isAtoutCardMaitre(mWinnerCard) || mPlayerStrategie[mPlayer].adversaireDejaJoue))
			{
				int n_temp = playDefenseDefausseCard(true,false,bDebordementPreneur,true);
				if(n_temp != -1)
				{
					mDefenseCouleurDefausse[mPlayer] = cardCouleur(n_temp);
					return playDefenseSignalisationDefausseCard(n_temp,s_temp);
				}
			}
			if(mPlayerStrategie[mPlayer].adversaireDejaJoue && getAtoutSuperieurCard(mWinnerCard) != -1)
			{
				// Si l'excuse a ete entamee par l'attaque
				int n_plipreneur = mDonne.getEntamePliPlayer(mPli);
				// bAttaquePassee becomes true once the attack (joueurType 0) has played in this
				// trick, counted from the leader.
				boolean bAttaquePassee = mDonne.getPliCard(n_plipreneur,mPli) == 21
						&& mPlayerStrategie[mPlayer].joueurType[n_plipreneur] == 0;
				int nJoueur = mEntamePlayer + 1;
				if(nJoueur >= mNumOfPlayers)
				{
					nJoueur = 0;
				}
				boolean bApresMoi = false;
				for(int k = 0; k < mNumOfPlayers - 1; k++)
				{
					if(mPlayer == nJoueur)
					{
						bApresMoi = true;
					}
					else if(mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2 && mPlayer != nJoueur && bAttaquePassee && bApresMoi)
					{
						if(mPlayerStrategie[mPlayer].playerCoupe[n_couleur][nJoueur]
								&& !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[n_couleur]
								&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[nJoueur]
								&& (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nJoueur] == -1
								|| mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nJoueur] < mWinnerCard))
						{
							int n_temp = playDefenseDefausseCard(true,false,bDebordementPreneur,true);
							if(n_temp != -1)
							{
								mDefenseCouleurDefausse[mPlayer] = cardCouleur(n_temp);
								return playDefenseSignalisationDefausseCard(n_temp,s_temp);
							}
						}
					}
					else if(mPlayerStrategie[mPlayer].joueurType[nJoueur] == 0)
					{
						bAttaquePassee = true;
					}
					if(nJoueur == mLastPlayer)
					{
						break;
					}
					nJoueur++;
					if(nJoueur >= mNumOfPlayers)
					{
						nJoueur = 0;
					}
				}
			}
		}
		else
		{
			// Le pli n'est pas coupe
			if(mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false
					&& mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false
					&& (mPlayerStrategie[mPlayer].adversaireDejaJoue || mPlayerIndex == mNumOfPlayers - 1)
					&& mPlayerStrategie[mPlayer].menerPetitAuBout == false)
			{
				// The trick is not trumped and the petit still lies in this hand, so it is played
				// now: either the opponent has already played or this player is last.
				return 20;
			}
			// Faire une main forte rapidement
			if((mPlayerStrategie[mPlayer].adversaireDejaJoue == false) && (mPlayer != mLastPlayer) && (valeurPli(mDonne,mPli,mEntamePlayer) >= 30) && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[cardCouleur(mEntameCard)] > 1)
					&& ((mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(mEntameCard)] == true) || (mPlayerStrategie[mPlayer].numOfPlisInCouleur[cardCouleur(mEntameCard)] == 0) || ((mPlayerStrategie[mPlayer].numOfPlisInCouleur[cardCouleur(mEntameCard)] > 0) && (mPlayerStrategie[mPlayer].numOfTimesAttaquantAFournit[cardCouleur(mEntameCard)] < mPlayerStrategie[mPlayer].numOfPlisInCouleur[cardCouleur(mEntameCard)])) || (mPlayerStrategie[mPlayer].numOfPlisInCouleur[cardCouleur(mEntameCard)] > 3) || (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[n_couleur] == 0) || (valeurPli(mDonne,mPli,mEntamePlayer) >= 50)))
			{
				// Un honneur de la couleur est-il encore dehors
				int nHonneur = honneurCard(cardCouleur(mEntameCard),45);
				boolean bImpasse = false;
				// Only offsets 0..2 from the first honour are checked here, unlike the four-card
				// scan used when following suit.
				for(int k = 0; k < 3; k++)
				{
					int nCarteHonneur = nHonneur + k;
					if(!hasPlayerGotCard(nCarteHonneur) && !hasEcartGotCard(nCarteHonneur) && !mDonne.getIsCardPlayed(nCarteHonneur))
					{
						bImpasse = true;
						break;
					}
				}

				if((mPlayerStrategie[mPlayer].isMaitreEnAtout == true) && (bImpasse == true) && (mUnDefenseurSuivant == true)
						&& mPlayer != mLastPlayer)
				{
					int nRep = playPlusHautAtoutCard();
					if(nRep != -1)
					{
						return nRep;
					}
				}

				int nRep = playPlusBasAtoutMaitreCard();
				if(nRep != -1)
				{
					return nRep;
				}
			}
			boolean bCoupeProbable = ((mPlayerStrategie[mPlayer].nPreneurCoupeProbable != -1) && (mPlayerStrategie[mPlayer].nPreneurCoupeProbable == cardCouleur(mEntameCard)))
					|| ((mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1) && (mPlayerStrategie[mPlayer].nPreneurSingletteProbable == cardCouleur(mEntameCard)));
			if(mPlayerStrategie[mPlayer].attaqueDejaJoue == false
					&& ((mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(mEntameCard)] == true) || (bCoupeProbable == true) || ((mPlayerStrategie[mPlayer].numOfPlisInCouleur[cardCouleur(mEntameCard)] > 0) && (mPlayerStrategie[mPlayer].attaquantAFournit[cardCouleur(mEntameCard)] == false)))
					&& mPlayerIndex != mNumOfPlayers - 1)
			{
				// L'attaquant joue apres moi
				if(mPlayerStrategie[mPlayer].isMaitreEnAtout == true)
				{
					// Un honneur de la couleur est-il encore dehors
					int nHonneur = honneurCard(cardCouleur(mEntameCard),45);
					boolean bImpasse = false;
					for(int j = 0; j < 3; j++)
					{
						int i_temp = nHonneur + j;
						if(!hasPlayerGotCard(i_temp) && !hasEcartGotCard(i_temp) && !mDonne.getIsCardPlayed(i_temp))
						{
							bImpasse = true;
							break;
						}
					}
					if((bImpasse == true && mPlayerIndex != mNumOfPlayers - 2
							|| mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= 2)
							&& ((mPlayerStrategie[mPlayer].hasExcuse == true) || (mDonne.getIsCardPlayed(21) == true)))
					{
						int nRep = playPlusHautAtoutCard();
						if(nRep != -1)
						{
							return nRep;
						}
					}

					// With no honour outstanding, or the petit still to protect, play the
					// second-best trump just below the highest, never the petit itself.
					if(bImpasse == false || mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false)
					{
						int nRep = playPlusHautAtoutCard();
						if(nRep != -1)
						{
							int n_essai = playAtoutInferieurCard(nRep);
							if(n_essai != -1 && n_essai != 20)
							{
								nRep = n_essai;
							}
							if(nRep != -1)
							{
								return nRep;
							}
						}
					}

					if(mUnDefenseurSuivantCoupe == false)
					{
						if((mPlayerStrategie[mPlayer].hasExcuse == false) && (mDonne.getIsCardPlayed(21) == false))
						{
							int nRep = playPlusHautAtoutCard();
							if(nRep != -1)
							{
								int n_essai = playAtoutSequenceInferieurCard(nRep);
								if(n_essai != -1 && n_essai != nRep)
								{
									nRep = n_essai;
								}
								n_essai = playAtoutInferieurCard(nRep);
								if(n_essai != -1 && n_essai <= 7)
								{
									nRep = n_essai;
								}
								if(nRep != 20)
								{
									return nRep;
								}
							}
						}
						else
						{
							int nRep = playPlusHautAtoutCard();
							if(nRep != -1)
							{
								int n_essai = playAtoutSequenceInferieurCard(nRep);
								if(n_essai != -1 && n_essai != nRep)
								{
									nRep = n_essai;
								}
								n_essai = playAtoutInferieurCard(nRep);
								if(n_essai != -1 && n_essai <= 7)
								{
									nRep = n_essai;
								}
								if(nRep != 20)
								{
									return nRep;
								}
							}
						}
					}
					// Mieux vaut prendre le petit
					int n_prendexcuse = playAtoutSuperieurCard(20);
					// Any trump above the petit (index below 20) wins against a petit played
					// later.
					if(n_prendexcuse != -1)
					{
						return n_prendexcuse;
					}
				}
				else
				{
					if(mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false
							&& mPlayerStrategie[mPlayer].menerPetitAuBout == false)
					{
						int nRep = playPlusHautAtoutCard();
						if(nRep != -1 && nRep != 20)
						{
							return nRep;
						}
					}
					if(mUnDefenseurSuivantCoupe == false)
					{
						if((mPlayerStrategie[mPlayer].hasExcuse == false) && (mDonne.getIsCardPlayed(21) == false))
						{
							int nRep = playPlusHautAtoutCard();
							if(nRep != -1)
							{
								int n_essai = playAtoutSequenceInferieurCard(nRep);
								if(n_essai == -1 || n_essai == nRep)
								{
									n_essai = playAtoutInferieurCard(nRep);
									if(n_essai != -1
											&& getNumOfAtoutSuperieurCardsDehors(mDonne,mPlayer,n_essai) <= 3
											&& n_essai <= 7)
									{
										nRep = n_essai;
									}
								}
								else
								{
									nRep = n_essai;
								}
								if(nRep != 20)
								{
									return nRep;
								}
							}
						}
						else
						{
							int nRep = playPlusHautAtoutCard();
							if(nRep != -1)
							{
								int n_essai = playAtoutSequenceInferieurCard(nRep);
								if(n_essai == -1 || n_essai == nRep)
								{
									n_essai = playAtoutInferieurCard(nRep);
									// Trump indices grow downward in rank, so this difference is
									// never positive.
									if(n_essai != -1
											&& n_essai - nRep <= 3
											&& n_essai <= 7)
									{
										nRep = n_essai;
									}
								}
								else
								{
									nRep = n_essai;
								}
								if(nRep <= 20 && mDonne.getPoignee(mDonne.getPreneur()) >= 0)
								{
									// Compter les atouts de la poignee du preneur avant le premier atout libre
									int nPremierAtoutLibre = -1;
									int nAtoutsPoignee = 0;
									// This scans trumps from the highest down, counting those
									// shown in the taker's poignée, until it reaches the second
									// unplayed trump that is not in the poignée.
									// nPremierAtoutLibre is the first such trump.
									for(int k = 0; k <= 20; k++)
									{
										if(mDonne.getIsCardPlayed(k))
										{
											continue;
										}
										if(hasPreneurPoigneeGotCard(k))
										{
											nAtoutsPoignee++;
											continue;
										}
										if(nPremierAtoutLibre != -1)
										{
											break;
										}
										nPremierAtoutLibre = k;
									}
									// The division is integer division. For example, 12 trumps
									// outstanding with 4 players gives 12 / 4 - 1 = 2.
									if((nAtoutsPoignee >= 4
											|| nAtoutsPoignee >= mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors / mNumOfPlayers - 1)
											&& nPremierAtoutLibre != -1 && nRep == nPremierAtoutLibre)
									{
										nRep = playPlusHautAtoutCard();
										if(nRep != -1)
										{
											n_essai = playAtoutInferieurCard(nRep);
											if(n_essai != -1)
											{
												nRep = n_essai;
											}
										}
									}
								}
								if(nRep != 20)
								{
									return nRep;
								}
							}
						}
					}
				}
			}

			if((mPlayerStrategie[mPlayer].joueurType[mEntamePlayer] != 2) && (mPlayer != joueurDevantPreneur) && ((mPlayerStrategie[mPlayer].hasPetit == false) || (mDonne.getIsCardPlayed(20) == true)))
			{
				// Les autres defenseurs n'ont plus d'atout
				boolean bFaireSignal = true;
				if(mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0
						&& mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false)
				{
					for(int k = 0; k < mNumOfPlayers; k++)
					{
						if(k != mPlayer && (mPlayerStrategie[mPlayer].joueurType[k] == 2) && (mPlayerStrategie[mPlayer].isAtoutsEpuises[k] == false))
						{
							bFaireSignal = false;
							break;
						}
					}
				}
				if(mPlayer != mLastPlayer)
				{
					int nJoueur = mPlayer + 1;
					if(nJoueur >= mNumOfPlayers)
					{
						nJoueur = 0;
					}

					boolean b_temp = false;
					int n_temp = -1;
					for(int k = 0; k < mNumOfPlayers - 1; k++)
					{
						if(mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2
								&& mPlayerStrategie[mPlayer].playerCoupe[n_couleur][nJoueur] == true
								&& mPlayerStrategie[mPlayer].isDefensePetitPlayerDone[nJoueur] == false
								&& mPlayerStrategie[mPlayer].signalDefenseRefusJeuAtout[nJoueur] == 1)
						{
							b_temp = true;
							// Retenir le plus petit atout signale
							if(n_temp == -1
									|| (mPlayerStrategie[mPlayer].signalDefenseAtoutDescendant2emeTourCard[nJoueur] != -1)
									&& (mPlayerStrategie[mPlayer].signalDefenseAtoutDescendant2emeTourCard[nJoueur] < n_temp))
							{
								n_temp = mPlayerStrategie[mPlayer].signalDefenseAtoutDescendant2emeTourCard[nJoueur];
							}
						}
						if(nJoueur == mLastPlayer)
						{
							break;
						}
						nJoueur++;
						if(nJoueur >= mNumOfPlayers)
						{
							nJoueur = 0;
						}
					}
					if((mUnDefenseurSuivantCoupe == true) && (mPlayerStrategie[mPlayer].isMaitreEnAtout == false) && (mPlayerStrategie[mPlayer].hasPetit == false) && (mDonne.getIsCardPlayed(20) == false) && (hasPreneurPoigneeGotCard(20) == false) && (hasChienGotCard(20) == false) && (mPlayerStrategie[mPlayer].isDefensePetitDone == false) && (b_temp == true) && (mPlayer != mLastPlayer))
					{
						if(n_temp != -1)
						{
							int nRep = playAtoutSuperieurCard(n_temp);
							if(nRep != -1)
							{
								return nRep;
							}
						}
						int nRep = playPlusHautAtoutCard();
						if(nRep != -1 && nRep < 5)
						{
							return nRep;
						}
					}
					if((mPlayerStrategie[mPlayer].numOfAtouts - numOfPlayerAtoutCards(mDonne,mPlayer)) <= 2
							&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] <= 2
							&& mUnDefenseurSuivantCoupe == false && mUnDefenseurSuivantPretACouper == false && bFaireSignal == false
							&& mPlayer == joueurApresPreneur && mPlayerIndex == 1
							&& mPlayerStrategie[mPlayer].signalDefenseAnnonceMainForteSurAtout[mPlayer] == false
							&& mPlayerStrategie[mPlayer].isMainForteSurAtout == false)
					{
						if(atoutPairesDefense == true && numOfPlayerAtoutPairCards(mDonne,mPlayer) < 2)
						{
							int nCard = playAtoutImpairSuperieurCard(20);
							if(nCard != -1 && nCard >= 9)
							{
								return nCard;
							}
						}
						// Jouer la carte maximale pour la coupe du deuxieme tour
						int nPlusHaut = getPlusHautAtoutCard();
						if(mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] < 3)
						{
							// Ruff higher on the first rounds of the suit so it can be ruffed
							// again later. At most three rounds are planned, and the number
							// shrinks as fewer cards remain out.
							int n_coupe = 3 - mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur];
							int n_restedehors = mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[n_couleur];
							if((n_restedehors == 0) || (n_restedehors == 1) || (n_restedehors == 2) || (n_restedehors == 3))
							{
								n_coupe = 0;
							}
							else
							{
								if((n_restedehors == 4) || (n_restedehors == 5))
								{
									n_coupe = 1;
								}
							}
							if(mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[n_couleur] >= 3)
							{
								n_coupe = n_coupe - 1;
							}
							// In the five-player game this planned second-round ruff is never
							// used.
							if(mNumOfPlayers == 5)
							{
								n_coupe = 0;
							}
							if(n_coupe > 0)
							{
								int nRep = playPlusBasAtoutCard(true);
								if(nRep != -1)
								{
									for(int i_essaie = 0; i_essaie < n_coupe; i_essaie++)
									{
										int nSup = playAtoutSuperieurCard(nRep);
										// Climbing stops before reaching the top trump or any
										// trump at index 3 or higher. With more than three trumps,
										// it also stops before index 4.
										if(nSup == -1 || nSup == nPlusHaut
												|| nSup <= 3 || nSup < 5
												&& mPlayerStrategie[mPlayer].numOfAtouts > 3)
										{
											break;
										}
										nRep = nSup;
									}
									// The lowest trump touching the chosen one is played, because
									// it is worth the same.
									return playAtoutSequenceInferieurCard(nRep);
								}
							}
						}
					}
				}
			}
			if(mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2)
			{
				if(mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false
						&& mPlayerStrategie[mPlayer].menerPetitAuBout == false
						&& mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[n_couleur] > 0)
				{
					if((mPlayerStrategie[mPlayer].attaqueCoupe[n_couleur] == false) && (mPlayerStrategie[mPlayer].attaqueSExcuseSurCouleurAvecPoints[n_couleur] == true)
							&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] == 0)
					{
						int nRep = playPlusBasAtoutCard(false);
						if(nRep != -1)
						{
							return nRep;
						}
					}
					if((mPlayerStrategie[mPlayer].attaqueCoupe[n_couleur] == false) && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] == 0) && (hasChienGotCard(honneurCard(n_couleur,45)) == true))
					{
						int nRep = playPlusBasAtoutCard(false);
						if(nRep != -1)
						{
							return nRep;
						}
					}
					if((mPlayerStrategie[mPlayer].attaqueCoupe[n_couleur] == false) && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] == 0)
							&& mPlayerStrategie[mPlayer].numOfAtouts <= 4 && playAtoutSuperieurCard(5) != -1
							&& mPlayer != joueurDuFond)
					{
						int nRep = playPlusBasAtoutCard(false);
						if(nRep != -1)
						{
							return nRep;
						}
					}
					if((mPlayerStrategie[mPlayer].attaqueCoupe[n_couleur] == false) && (mPlayerStrategie[mPlayer].adversairePretACouper[n_couleur] == false) && (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[n_couleur] == true) && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] <= 1)
							&& mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0
							&& mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false)
					{
						int nRep = playPlusBasAtoutCard(false);
						if(nRep != -1)
						{
							return nRep;
						}
					}
					if((mPlayerStrategie[mPlayer].attaqueCoupe[n_couleur] == false) && (mPlayerStrategie[mPlayer].adversairePretACouper[n_couleur] == false) && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[n_couleur] > mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur]) && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] > 0)
							&& mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0
							&& mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false)
					{
						int nRep = playPlusBasAtoutCard(numOfPlayerAtoutCards(mDonne,mPlayer) >= 5);
						if(nRep != -1)
						{
							return nRep;
						}
					}
					// This counts suits already led in which the attack followed.
					int n_truc = 0;
					for(int k = 0; k < 4; k++)
					{
						if(mPlayerStrategie[mPlayer].numOfPlisInCouleur[k] != 0
								&& mPlayerStrategie[mPlayer].attaquantAFournit[k] == true)
						{
							n_truc++;
						}
					}
					if(n_truc < 3 && (mPlayerStrategie[mPlayer].attaqueCoupe[n_couleur] == false) && (mPlayerStrategie[mPlayer].adversairePretACouper[n_couleur] == false) && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] == 0)
							&& mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0
							&& mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false
							&& numOfPlayerAtoutCards(mDonne,mPlayer) <= 3
							&& (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= numOfPlayerAtoutCards(mDonne,mPlayer) - 1
							|| mDonne.getPoignee(mDonne.getPreneur()) >= 0))
					{
						int nRep = playPlusBasAtoutCard(false);
						if(nRep != -1)
						{
							return nRep;
						}
					}
					boolean bFaireSignal = true;
					for(int k = 0; k < 4; k++)
					{
						// Je ne peux avoir qu'un seul pli
						if(k != n_couleur && (((mPlayerStrategie[mPlayer].numOfPlisInCouleur[k] == 1) && (mPlayerStrategie[mPlayer].attaquantAFournit[k] == true) && (mPlayerStrategie[mPlayer].attaqueCoupe[k] == false) && (numOfPlayerCardsInCouleur(k) == 0)) ||
							((mPlayerStrategie[mPlayer].numOfPlisInCouleur[k] == 0) && (mPlayerStrategie[mPlayer].attaqueCoupe[k] == false) && ((numOfPlayerCardsInCouleur(k) <= 1)))))
						{
							bFaireSignal = false;
							break;
						}
					}
					if(mPlayerStrategie[mPlayer].numOfAtouts >= 7 || numOfPlayerAtoutCards(mDonne,mPlayer) >= 5)
					{
						bFaireSignal = false;
					}
					if(numOfPlayerAtoutCards(mDonne,mPlayer) <= 2
							&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] > 0
							&& ((mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] > 0) || ((hasChienGotCard(honneurCard(n_couleur,45)) == true) && (mDonne.getIsCardPlayed(honneurCard(n_couleur,45)) == false))))
					{
						bFaireSignal = true;
					}
					if(mPlayerStrategie[mPlayer].numOfAtouts <= 4 && (hasChienGotCard(honneurCard(n_couleur,45)) == true) && (mDonne.getIsCardPlayed(honneurCard(n_couleur,45)) == false))
					{
						bFaireSignal = true;
					}
					// Je n'ai plus qu'un pli
					if(bFaireSignal == true && (mPlayerStrategie[mPlayer].attaqueCoupe[n_couleur] == false) && (mPlayerStrategie[mPlayer].adversairePretACouper[n_couleur] == false) && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] == 1)
							&& mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0
							&& mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false)
					{
						int nRep = playPlusBasAtoutCard(false);
						if(nRep != -1)
						{
							return nRep;
						}
					}
					if(bFaireSignal == true && (mPlayerStrategie[mPlayer].attaqueCoupe[n_couleur] == false)
							&& mPlayerStrategie[mPlayer].numOfTimesAttaquantAFournit[n_couleur] > 0
							&& (mPlayerStrategie[mPlayer].adversairePretACouper[n_couleur] == false)
							&& ((mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] > 0) || (n_couleur == mPlayerStrategie[mPlayer].nDefenseurSignalPetitEnDangerCouleur))
							&& numOfPlayerAtoutCards(mDonne,mPlayer) <= 4
							&& mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0
							&& mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false)
					{
						int nRep = playPlusBasAtoutCard(false);
						if(nRep != -1)
						{
							return nRep;
						}
					}
				}
				if(mPlayerStrategie[mPlayer].attaqueDejaJoue)
				{
					int nRep = playPlusBasAtoutCard(false);
					// With a defender winning and the attack already played, the excuse is thrown
					// when the trump hand is strong or the attack has no trumps left.
					if(nRep != -1 && (nRep <= 6
							&& mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse >= 5
							|| mPlayerStrategie[mPlayer].isMaitreEnAtout
							|| mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises
							|| mPlayerStrategie[mPlayer].isMainForteSurAtout))
					{
						int nExcuse = playExcuseCard();
						if(nExcuse != -1)
						{
							return nExcuse;
						}
					}
				}
			}
			if(playPlusBasAtoutCard(false) != -1 && (bHonneurCouleur == false || mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse >= 5
					|| mPlayerStrategie[mPlayer].isMaitreEnAtout || mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises
					|| mPlayerStrategie[mPlayer].isMainForteSurAtout)
					&& (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
					|| mPlayerIndex <= 1 && cardRang(mWinnerCard) < 11 || mUnDefenseurSuivantCoupe)
					&& (mPlayerStrategie[mPlayer].attaqueCoupe[n_couleur]
					|| mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] > 0))
			{
				int nCoupes = 0;
				for(int k = 0; k < 4; k++)
				{
					if(mPlayerStrategie[mPlayer].attaqueCoupe[k])
					{
						nCoupes++;
					}
				}
				if((mPlayer != joueurDevantPreneur || nCoupes > 0) && (mEntamePlayer != mDonne.getPreneur()
						|| mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[n_couleur][mDonne.getPreneur()] > 1))
				{
					int nExcuse = playExcuseCard();
					if(nExcuse != -1)
					{
						return nExcuse;
					}
				}
			}
			if(mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false
					&& mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false
					&& (mPlayerStrategie[mPlayer].attaqueCoupe[n_couleur] == false
					|| mPlayerStrategie[mPlayer].adversaireDejaJoue))
			{
				// Une couleur coupee par l'attaque me reste
				boolean bCouleurCoupee = false;
				for(int k = 0; k < 4; k++)
				{
					if(mPlayerStrategie[mPlayer].attaqueCoupe[k] && playPlusBasseCouleurCard(k) != -1)
					{
						bCouleurCoupee = true;
						break;
					}
				}
				boolean bPetitEnDanger;
				if(mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors != 1 || bCouleurCoupee
						|| numOfPlayerAtoutCards(mDonne,mPlayer) >= 3)
				{
					if(mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors != 2 || bCouleurCoupee)
					{
						bPetitEnDanger = false;
					}
					else
					{
						bPetitEnDanger = numOfPlayerAtoutCards(mDonne,mPlayer) < 3;
						if(getPlusHautAtoutCardDehors(mDonne,mPlayer) < playPlusHautAtoutCard()
								&& numOfPlayerAtoutCards(mDonne,mPlayer) < 4)
						{
							bPetitEnDanger = true;
						}
					}
				}
				else
				{
					bPetitEnDanger = true;
				}
				if(mPlayerStrategie[mPlayer].signalDefenseAnnonceMainForteSurAtout[mPlayer]
						|| mPlayerStrategie[mPlayer].isMainForteSurAtout || bPetitEnDanger)
				{
					int nRep = playPlusBasAtoutCard(false);
					if(nRep != -1)
					{
						return nRep;
					}
				}
			}
			if(mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse <= 3 && playAtoutSuperieurCard(2) != -1
					&& mPlayerStrategie[mPlayer].isMaitreEnAtout == false && mPlayer != joueurDevantPreneur
					&& mDonne.getPoignee(mDonne.getPreneur()) >= 0)
			{
				int nRep = playPlusHautAtoutCard();
				if(nRep != -1)
				{
					// Regarder si la poignee du preneur a un atout superieur
					int n_hc = 0;
					// This counts poignée trumps ranked above nRep among the top six. Zero means
					// the taker showed none of them.
					for(int k = 0; k <= 5 && k < nRep; k++)
					{
						if(hasPreneurPoigneeGotCard(k) == true)
						{
							n_hc++;
						}
					}
					if(n_hc == 0)
					{
						return nRep;
					}
				}
			}
			if(mEntamePlayer == mDonne.getPreneur() && mPlayer != mLastPlayer && mUnDefenseurSuivantCoupe == false
					&& mUnDefenseurSuivantPretACouper == false
					&& mPlayerStrategie[mPlayer].signalDefenseAnnonceMainForteSurAtout[mPlayer] == false
					&& mPlayerStrategie[mPlayer].isMainForteSurAtout == false)
			{
				if(atoutPairesDefense == true && numOfPlayerAtoutPairCards(mDonne,mPlayer) < 2)
				{
					int nCard = playAtoutImpairSuperieurCard(20);
					if(nCard != -1 && nCard >= 9)
					{
						return nCard;
					}
				}
				// Jouer la carte maximale pour la coupe du deuxieme tour
				int nPlusHaut = getPlusHautAtoutCard();
				if(mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] < 3)
				{
					int n_coupe = 3 - mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur];
					int n_restedehors = mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[n_couleur];
					if((n_restedehors == 0) || (n_restedehors == 1) || (n_restedehors == 2) || (n_restedehors == 3))
					{
						n_coupe = 0;
					}
					else
					{
						if((n_restedehors == 4) || (n_restedehors == 5))
						{
							n_coupe = 1;
						}
					}
					if(mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[n_couleur] >= 3)
					{
						n_coupe = n_coupe - 1;
					}
					if(mNumOfPlayers == 5)
					{
						n_coupe = 0;
					}
					if(n_coupe > 0)
					{
						int nRep = playPlusBasAtoutCard(true);
						// Card 21 is the excuse, which cannot be the base of this climb.
						if(nRep != -1 && nRep != 21)
						{
							for(int i_essaie = 0; i_essaie < n_coupe; i_essaie++)
							{
								int nSup = playAtoutSuperieurCard(nRep);
								if(nSup == -1 || nSup == nPlusHaut
										|| nSup <= 3
										|| nSup < 5 && mPlayerStrategie[mPlayer].numOfAtouts > 3)
								{
									break;
								}
								nRep = nSup;
							}
							return playAtoutSequenceInferieurCard(nRep);
						}
					}
				}
			}
			int nPlusBas = playPlusBasAtoutCard(true);
			if(nPlusBas != -1)
			{
				// Revenir chercher les atouts pairs si je possede la main forte
				if((mPlayerStrategie[mPlayer].isMainForteSurAtout == true) && (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0) && (mDonne.getIsCardPlayed(20) == true) && (mPlayerStrategie[mPlayer].bPreneurAJoueLePetitRapidement == true) && ((nPlusBas % 2) == 0) && (nPlusBas > 0))
				{
					// k never drops below 9 inside this loop, so the j < 9 exit cannot be reached.
					for(int j = nPlusBas - 1; j >= 9; j--)
					{
						if(mDonne.getIsCardPlayed(j) == false)
						{
							if(hasPlayerGotCard(j) == true)
							{
								if(j < 9)
								{
									break;
								}
								return j;
							}
							if(j < 10)
							{
								break;
							}
						}
					}
				}
				if(mUnDefenseurSuivantCoupe == false && mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] < 3
						&& nPlusBas % 2 != 0 && mPlayer != joueurApresPreneur && nPlusBas > 0
						&& ((playDefense2Pour1Card(false,s_temp) != -1) || (mPlayerStrategie[mPlayer].numOfAtouts <= 3) || (mPlayerStrategie[mPlayer].nPreneurCoupe1 == -1) || (atoutPairesDefense == true)))
				{
					// Coupe de 1 au lieu de 2
					for(int j = nPlusBas - 1; j >= 1; j--)
					{
						if(mDonne.getIsCardPlayed(j) == false)
						{
							if(hasPlayerGotCard(j) == true)
							{
								// An even trump below index 9 is lower and cheaper, but with more
								// than three trumps the original odd one is kept.
								if(j < 9 && mPlayerStrategie[mPlayer].numOfAtouts > 3)
								{
									return nPlusBas;
								}
								return j;
							}
							if(j < 11 && mPlayerStrategie[mPlayer].numOfAtouts > 3)
							{
								return nPlusBas;
							}
						}
					}
				}
				return nPlusBas;
			}
			if(bDefenseDefausserEnDangerCourt && mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2)
			{
				int n_temp = playDefenseDefausseCard(true,false,false,true);
				if(n_temp != -1)
				{
					mDefenseCouleurDefausse[mPlayer] = cardCouleur(n_temp);
					return n_temp;
				}
			}
			if(isPreneurMaitre() == false && mPlayerStrategie[mPlayer].adversaireDejaJoue == true)
			{
				int n_temp = playDefenseDefausseCard(true,false,bDebordementPreneur,true);
				if(n_temp != -1)
				{
					mDefenseCouleurDefausse[mPlayer] = cardCouleur(n_temp);
					return playDefenseSignalisationDefausseCard(n_temp,s_temp);
				}
			}
			else
			{
				if(mNumOfPlayers == 5)
				{
					boolean bCouleurMaitrePossible = mWinnerCard >= 22
							&& mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[cardCouleur(mEntameCard)] > 0
							&& getNumOfCouleurSuperieurCardsMaxEnDefenseDehors(cardCouleur(mEntameCard),mWinnerCard) > 0;
					if(mPlayerStrategie[mPlayer].joueurType[mEntamePlayer] == 0 && (!isPreneurMaitre() || bCouleurMaitrePossible)
							&& mPlayer != mLastPlayer && mRoiAppelePlayer != -1
							&& mPlayerStrategie[mPlayer].playerCoupe[n_couleur][mRoiAppelePlayer]
							&& mPlayerStrategie[mPlayer].isAtoutsEpuises[mRoiAppelePlayer])
					{
						int n_temp = playDefenseDefausseCard(true,false,bDebordementPreneur,true);
						if(n_temp != -1)
						{
							mDefenseCouleurDefausse[mPlayer] = cardCouleur(n_temp);
							return playDefenseSignalisationDefausseCard(n_temp,s_temp);
						}
					}
				}
				if(mPlayer != mLastPlayer)
				{
					if((mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false) &&
						(mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false) &&
						(mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(mEntameCard)] == true) &&
						(mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[mDonne.getPreneur()] != -1) &&
						(mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[mDonne.getPreneur()] > getPlusHautAtoutCard()))
					{
						int nJoueur = mPlayer + 1;
						if(nJoueur >= mNumOfPlayers)
						{
							nJoueur = 0;
						}

						// Si un defenseur suivant coupe cette couleur, mettre une carte de defausse
						for(int k = 0; k < mNumOfPlayers - 1; k++)
						{
							if((mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2) &&
								(mPlayerStrategie[mPlayer].playerCoupe[cardCouleur(mEntameCard)][nJoueur] == true) &&
								(mPlayerStrategie[mPlayer].isAtoutsEpuises[nJoueur] == false))
							{
								int n_temp = playDefenseDefausseCard(true,false,bDebordementPreneur,true);
								if(n_temp != -1)
								{
									mDefenseCouleurDefausse[mPlayer] = cardCouleur(n_temp);
									return playDefenseSignalisationDefausseCard(n_temp,s_temp);
								}
							}

							if(nJoueur == mLastPlayer)
							{
								break;
							}
							nJoueur++;
							if(nJoueur >= mNumOfPlayers)
							{
								nJoueur = 0;
							}
						}
					}
					// Un maitre est encore possible en defense dans la couleur
					boolean b_temp = mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[cardCouleur(mEntameCard)] > 0
							&& getNumOfCouleurSuperieurCardsMaxEnDefenseDehors(cardCouleur(mEntameCard),mWinnerCard) > 0;

					boolean bImpasse = false;
					if(mPlayer != mLastPlayer)
					{
						int nJoueur = mPlayer + 1;
						if(nJoueur >= mNumOfPlayers)
						{
							nJoueur = 0;
						}

						for(int k = 0; k < mNumOfPlayers - 1; k++)
						{
							if(mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2)
							{
								if(mPlayerStrategie[mPlayer].signalDefenseSurJeuAttaquantDescendant[cardCouleur(mEntameCard)][nJoueur] == true
										&& b_temp == true)
								{
									bImpasse = true;
								}
								if((mPlayerStrategie[mPlayer].playerCoupe[cardCouleur(mEntameCard)][nJoueur] == true)
										&& (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false)
										&& (mPlayerStrategie[mPlayer].isAtoutsEpuises[nJoueur] == false)
										&& ((mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nJoueur] == -1)
										|| (mPlayerStrategie[mPlayer].adversaireDejaJoue == true)
										|| (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nJoueur] <= 7))
										&& ((mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 1)
										|| (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == true))
										&& ((mPlayerStrategie[mPlayer].adversaireDejaJoue == true)
										|| (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == true)
										|| (mPlayerStrategie[mPlayer].adversaireCoupe[cardCouleur(mEntameCard)] == false)))
								{
									bImpasse = true;
								}
								if(b_temp == true && mPlayerStrategie[mPlayer].playerCoupe[cardCouleur(mEntameCard)][nJoueur] == false
										&& mPlayerStrategie[mPlayer].adversaireDejaJoue == true)
								{
									bImpasse = true;
								}
								if((mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[cardCouleur(mEntameCard)] == 0)
										&& (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false)
										&& (mPlayerStrategie[mPlayer].isAtoutsEpuises[nJoueur] == false)
										&& ((mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nJoueur] == -1)
										|| (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nJoueur] <= 7))
										&& ((mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 1)
										|| (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == true))
										&& (mDonne.getPreneur() != mLastPlayer))
								{
									bImpasse = true;
								}
								if((mPlayerStrategie[mPlayer].playerCoupe[cardCouleur(mEntameCard)][nJoueur] == true)
										&& (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false)
										&& (mPlayerStrategie[mPlayer].isAtoutsEpuises[nJoueur] == false)
										&& (mPlayerStrategie[mPlayer].adversaireDejaJoue == true)
										&& (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1)
										&& (mPli == mNumOfCardsInDonne - 2))
								{
									bImpasse = true;
								}
								if(bImpasse == true && ((mPlayerStrategie[mPlayer].attaqueDejaJoue == true)
										|| (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == true)
										|| (mPlayerStrategie[mPlayer].adversaireCoupe[cardCouleur(mEntameCard)] == false)))
								{
									int n_temp = playDefenseDefausseCard(true,false,bDebordementPreneur,true);
									if(n_temp != -1)
									{
										mDefenseCouleurDefausse[mPlayer] = cardCouleur(n_temp);
										return playDefenseSignalisationDefausseCard(n_temp,s_temp);
									}
									break;
								}
							}

							if(nJoueur == mLastPlayer)
							{
								break;
							}
							nJoueur++;
							if(nJoueur >= mNumOfPlayers)
							{
								nJoueur = 0;
							}
						}
					}

					if((mPlayerStrategie[mPlayer].attaqueDejaJoue == true) && (bImpasse == true))
					{
						int n_temp = playDefenseDefausseCard(true,false,bDebordementPreneur,true);
						if(n_temp != -1)
						{
							mDefenseCouleurDefausse[mPlayer] = cardCouleur(n_temp);
							return playDefenseSignalisationDefausseCard(n_temp,s_temp);
						}
					}
					if((mPlayerStrategie[mPlayer].attaqueDejaJoue == false) &&
						(mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2) &&
						(b_temp == false) &&
						(mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] > 0) &&
						((mPlayerStrategie[mPlayer].attaqueCoupe[n_couleur] == false) || (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == true)) &&
						(mPlayerStrategie[mPlayer].attaquantAFournit[n_couleur] == true) &&
						(mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[n_couleur] > 0))
					{
						boolean bDefausser;
						if(mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false)
						{
							bDefausser = mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
									|| mPlayerStrategie[mPlayer].nPreneurCouleurRestante == n_couleur;
							if(mPlayerStrategie[mPlayer].bPreneurRemainingCardsOnlyAtouts)
							{
								bDefausser = false;
							}
							if((mPli < mNumOfCardsInDonne - 6) && ((mPlayerStrategie[mPlayer].numOfPlisInCouleur[n_couleur] >= 3) || (numOfPlayerAtoutCards(mDonne,mPlayer) == 0)))
							{
								bDefausser = false;
							}
						}
						else
						{
							bDefausser = true;
						}
						if(bDefausser == true)
						{
							int n_temp = playDefenseDefausseCard(true,false,bDebordementPreneur,true);
							if(n_temp != -1)
							{
								mDefenseCouleurDefausse[mPlayer] = cardCouleur(n_temp);
								return playDefenseSignalisationDefausseCard(n_temp,s_temp);
							}
						}
					}
				}
			}
		}

		if((mPli == mNumOfCardsInDonne - 2) && (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == true)
				&& (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2)
				&& ((mPlayerStrategie[mPlayer].attaqueDejaJoue == true) ||
				(mPlayerStrategie[mPlayer].attaqueCoupe[n_couleur] == true) ||
				(isAtoutCard(mWinnerCard) == true) ||
				(StrategieUtils.isCouleurCardMaitre(mWinnerCard,mDonne) == true)))
		{
			int n_temp = playDefenseDefausseCard(true,false,false,true);
			if(n_temp != -1)
			{
				mDefenseCouleurDefausse[mPlayer] = cardCouleur(n_temp);
				return n_temp;
			}
		}

		// The first flag is true only on the second-to-last trick, with the excuse held by the
		// taker's poignée and not by this player. Only a low card (value 5) or the excuse is
		// accepted here.
		int n_temp = playDefenseDefausseCard((mPli == mNumOfCardsInDonne - 2) && (mPlayerStrategie[mPlayer].attaqueDejaJoue == false) && (mPlayerStrategie[mPlayer].hasExcuse == false) && (mDonne.getIsCardPlayed(21) == false) && (hasPreneurPoigneeGotCard(21)) && (mPlayerStrategie[mPlayer].isChelemPossible == false),false,false,true);
		if(n_temp != -1 && (mCardValue[n_temp] == 5 || n_temp == 21))
		{
			mDefenseCouleurDefausse[mPlayer] = cardCouleur(n_temp);
			return playDefenseSignalisationDefausseCard(n_temp,s_temp);
		}

		int nRep = playExcuseCard();
		if(nRep != -1)
		{
			return nRep;
		}

		int n_defausse = playDefenseDefausseCard(false,false,false,true);
		if(n_defausse != -1)
		{
			mDefenseCouleurDefausse[mPlayer] = cardCouleur(n_defausse);
			return playDefenseSignalisationDefausseCard(n_defausse,s_temp);
		}
		int n_basse = playPlusBasseCouleurCard(-1);
		if(n_basse != -1
				&& ((mCardValue[n_basse] == 5) || (n_basse == 21)))
		{
			return n_basse;
		}
		// Once both sides have run out of trumps, a discard worth at most 15 is preferred, then
		// the lowest card in a suit the attack ruffs or one where this player is not master.
		if((mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == true) && (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == true))
		{
			int n_defausse2 = playDefenseDefausseCard(false,false,false,true);
			if(n_defausse2 != -1 && mCardValue[n_defausse2] <= 15)
			{
				mDefenseCouleurDefausse[mPlayer] = cardCouleur(n_defausse2);
				return playDefenseSignalisationDefausseCard(n_defausse2,s_temp);
			}

			int nPlusBasse = playPlusBasseCard();
			if(nPlusBasse != -1
					&& ((mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(nPlusBasse)] == true) ||
					(mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[cardCouleur(nPlusBasse)] == false)))
			{
				return nPlusBasse;
			}
		}
		// This is the final fallback: the lowest card in hand.
		return playPlusBasseCard();
	}
}

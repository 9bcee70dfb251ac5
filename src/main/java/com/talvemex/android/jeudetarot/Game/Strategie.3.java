package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;
import java.util.Arrays;

public class Strategie extends BaseStrategie implements Serializable {
	private boolean mUnDefenseurSuivant;
	private boolean mUnDefenseurSuivantCoupe;
	private boolean mUnDefenseurSuivantPretACouper;
	private boolean mUnDefenseurSuivantAtoutEpuise;

	public int playCard(Donne Donne, int nPli, int nPlayer, int nJoueurAyantEntame, int nRoiAppeleCard, int nRoiAppelePlayer, boolean bPlusDefavorable, String cjouee) {	
		int i, j, k;
		int retval;
		int nAdversairesAtoutsEpuises;
		int nNePeutPasMonter;
		int nNePeutPasMonterHaut;
		int nAtoutsDehors;
		int nBesoinPlis;
		int nDefenseursCoupe;
		boolean bCoupeInterdite;
		
		mDonne = Donne;
		mPli = nPli;
		mPlayer = nPlayer;
		mEntamePlayer = nJoueurAyantEntame;

		// Initialiser les variables de travail
		mEntameCard = -1;
		mWinnerPlayer = -1;
		mWinnerCard = -1;
		
		mRoiAppeleCard = nRoiAppeleCard;
		mRoiAppelePlayer = nRoiAppelePlayer;
		
		// With 5 players the partner of the called king becomes known: once the king's owner has
		// shown it, every player marks that seat as joueurType 1; before that, only the holder
		// marks itself.
		if (mNumOfPlayers == 5) {
			if (mRoiAppelePlayer != -1) {
				if (mRoiAppelePlayer != mDonne.getPreneur()) {
					if (mPlayerStrategie[mPlayer].joueurType[mRoiAppelePlayer] != 1) {
						for (i = 0; i < mNumOfPlayers; i++) {
							mPlayerStrategie[i].joueurType[mRoiAppelePlayer] = 1;
						}
					}
				}
			} else {
				// Rank is 1-based here, so rank-1 indexes the hasCardInCouleur row.
				if (mPlayerStrategie[mPlayer].hasCardInCouleur[cardCouleur(mRoiAppeleCard)][cardRang(mRoiAppeleCard)-1]) {
					if ((mPlayer != mDonne.getPreneur()) && (mPlayerStrategie[mPlayer].joueurType[mPlayer] != 1)) {
						mPlayerStrategie[mPlayer].joueurType[mPlayer] = 1;
					}
				}
			}
		} 
		
		// Neighbours of the taker, wrapping round the table; with the taker in seat 0 the seat in
		// front is mNumOfPlayers-1.
		joueurDevantPreneur = mDonne.getPreneur() - 1;
		if (joueurDevantPreneur < 0)
			joueurDevantPreneur = mNumOfPlayers - 1;
		joueurApresPreneur = mDonne.getPreneur() + 1;
		if (joueurApresPreneur >= mNumOfPlayers)
			joueurApresPreneur = 0;
		// With 5 players a seat known as the taker's partner (type 1) is skipped, so these names
		// always point at defenders; only one side is shifted.
		if (mNumOfPlayers == 5) {
			if (mPlayerStrategie[mPlayer].joueurType[joueurDevantPreneur] == 1) {
				joueurDevantPreneur--;
				if (joueurDevantPreneur < 0)
					joueurDevantPreneur = mNumOfPlayers - 1;
			} else if (mPlayerStrategie[mPlayer].joueurType[joueurApresPreneur] == 1) {
				joueurApresPreneur++;
				if (joueurApresPreneur >= mNumOfPlayers)
					joueurApresPreneur = 0;
			}
		}
		
		joueurDuMilieu = joueurApresPreneur + 1;
		if (joueurDuMilieu >= mNumOfPlayers)
			joueurDuMilieu = 0;
		if (mNumOfPlayers == 5) {
			if (mPlayerStrategie[mPlayer].joueurType[joueurDuMilieu] == 1) {
				joueurDuMilieu++;
				if (joueurDuMilieu >= mNumOfPlayers)
					joueurDuMilieu = 0;
			}
		}
		
		// joueurDuFond is set equal to joueurApresPreneur, not to the seat after joueurDuMilieu.
		joueurDuFond = joueurApresPreneur;
		
		// On the second to last trick the excuse must leave the hand, since keeping it for the
		// last trick is only worth it while a chelem stays possible.
		if ((mPli == mNumOfCardsInDonne - 2) && (!mDonne.getIsCardPlayed(21)) && (mPlayerStrategie[mPlayer].hasExcuse)) {
			// Jouer l'excuse avant le dernier pli, sauf si le chelem reste possible
			if (mPlayerStrategie[mPlayer].isChelemPossible) {
				// With a chelem still possible, the excuse is held back only if every remaining
				// card is master; a non-master suit card or a non-master top trump means the
				// excuse goes now.
				retval = playPlusBasseCouleurCard(-1);
				if (retval != -1) {
					if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[cardCouleur(retval)]) {
						return 21;
					}
				}
				else {
					retval = playPlusHautAtoutCard();
					if ((retval != -1) && (retval != 21) && (!mPlayerStrategie[mPlayer].isMaitreEnAtout)) {
						return 21;
					}
				}	
			} else {
				return 21;
			}
		}	
		
		// Seat index of this player counted from the opener, 0 to mNumOfPlayers-1; with 5 players,
		// opener 3 and player 1 give 1-3 = -2, wrapped to 3.
		mPlayerIndex = mPlayer - mEntamePlayer;
		if (mPlayerIndex < 0)
			mPlayerIndex += mNumOfPlayers;
		
		// Seat that plays last in this trick, i.e. the one just before the opener; with 5 players
		// and opener 2 it is 2+4 = 6, wrapped to 1.
		mLastPlayer = (mEntamePlayer + (mNumOfPlayers - 1));
		if (mLastPlayer >= mNumOfPlayers)
			mLastPlayer -= mNumOfPlayers;
		
		if (mPlayerIndex > 0) {
			mEntameCard = mDonne.getPliCard(mEntamePlayer, mPli);
			// Card 21 is the excuse; it never sets the led suit, so the next seat's card acts as
			// the lead and that seat is treated as the opener from here on.
			if (mEntameCard == 21) {
				// Entame a l'excuse : la carte du joueur suivant fait l'entame
				j = mEntamePlayer + 1;
				if (j >= mNumOfPlayers)
					j = 0;
				
				// The second seat's card is only read once it has played; for the seat right after
				// the excuse, mEntameCard stays 21 while mEntamePlayer moves on.
				if (mPlayerIndex > 1)
					mEntameCard = mDonne.getPliCard(j, mPli);
				mEntamePlayer = j; 
			}
			
			VainqueurPliParams params = new VainqueurPliParams();
			// The winner is computed from the adjusted opener so that an excuse lead does not
			// count as winning.
			mWinnerPlayer = vainqueurPli(mDonne, mPli, mEntamePlayer, params);
			mWinnerCard = params.mWinnerCard;
		}
	
		// Verifier si un defenseur est prochain joueur
		mUnDefenseurSuivant = false;
		mUnDefenseurSuivantCoupe = false;
		mUnDefenseurSuivantPretACouper = false;
		// Starts true when no trumps remain outside this hand, whatever the following players are.
		mUnDefenseurSuivantAtoutEpuise = (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 0);
		if ((mPlayer != mLastPlayer)) {
			j = mPlayer + 1;
			if (j >= mNumOfPlayers)
				j = 0;
			
			// Walks the seats after this player up to the last player of the trick; defenders are
			// joueurType 2.
			for (i = 0; i < (mNumOfPlayers - 1); i++) {
				if (mPlayerStrategie[mPlayer].joueurType[j] == 2) {
					mUnDefenseurSuivant = true;
					
					if (mPlayerStrategie[mPlayer].isAtoutsEpuises[j]) {
						mUnDefenseurSuivantAtoutEpuise = true;
					}
				}
				
				if (j == mLastPlayer)
					break;
				
				j++;
				if (j >= mNumOfPlayers)
					j = 0;
			}
			
			// Evaluer si un defenseur suivant coupe ou est pret a couper
			if (mPlayer != mEntamePlayer) {
				// Cards 22 and up are suit cards; only a suit lead lets a later defender ruff.
				if (mEntameCard >= 22) {
					j = mPlayer + 1;
					if (j >= mNumOfPlayers)
						j = 0;
					
					for (i = 0; i < (mNumOfPlayers - 1); i++) {
						if (mPlayerStrategie[mPlayer].joueurType[j] == 2) {
							if (mPlayerStrategie[mPlayer].playerCoupe[cardCouleur(mEntameCard)][j]) {
								if (!mPlayerStrategie[mPlayer].isAtoutsEpuises[j])
									mUnDefenseurSuivantCoupe = true;
							}
							if (mPlayerStrategie[mPlayer].playerPretACouper[cardCouleur(mEntameCard)][j]) {
								if (!mPlayerStrategie[mPlayer].isAtoutsEpuises[j])
									mUnDefenseurSuivantPretACouper = true;
							}
						}
						
						if (j == mLastPlayer)
							break;
						
						j++;
						if (j >= mNumOfPlayers)
							j = 0;
					}
				}
			}
		}

		if (bPlusDefavorable) {
			retval = playCardPlusDefavorable();
		} else {
			// i counts the other players still holding trumps, nNePeutPasMonter those known unable
			// to go over a trump, and nNePeutPasMonterHaut those blocked at trump 8 or higher.
			i = 0;
			nNePeutPasMonter = 0;
			nNePeutPasMonterHaut = 0;
			for (j = 0; j < mNumOfPlayers; j++) {
				if (j != mPlayer) {
					if (!mPlayerStrategie[mPlayer].isAtoutsEpuises[j]) {
						i++;
						if (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[j] != -1) {
							nNePeutPasMonter++;
							
							if (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[j] >= 8) {
								nNePeutPasMonterHaut++;
							}
						}
					}
				}
			}
			
			// There cannot be more trump holders than trumps outside, so i is capped by that
			// count.
			if (i > mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors) {
				// Plus de joueurs que d'atouts dehors
				i = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
			}
			
			// calcul combien d'atouts jouer
			if (i > 0) {
				// Compter les atouts dehors et l'excuse
				nAtoutsDehors = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
				// An excuse still outside is counted as one more card to draw out.
				if (!mPlayerStrategie[mPlayer].hasExcuse && (!mDonne.getIsCardPlayed(21))) {
					nAtoutsDehors++;
				}
				
				// From bid level 3 the taker has no dog-cards reaching the others, so one card is
				// taken off the estimate.
				if (mDonne.getPreneurEnchere() >= 3) {
					nAtoutsDehors--;
				}
				
				// Distribuer les atouts entre les adversaires
				nBesoinPlis = nAtoutsDehors / i;
				if (nBesoinPlis > 1) {
					if ((nAtoutsDehors % i) <= 1) {
						switch (i) {
							case 3:
								if (nBesoinPlis >= 2) {
									nBesoinPlis++;
								}
								break;
							case 2:
								switch (nAtoutsDehors) {
									case 3:
									case 4:
										nBesoinPlis = 2;
										break;
									case 5:
										nBesoinPlis = 3;
										break;
									default:
										if (nBesoinPlis >= 3) {
											nBesoinPlis++;
										}
										break;
								}
								break;
						}
						
						// Each opponent blocked on a high trump can still keep one high trump
						// back, so each adds a round once three or more rounds are planned.
						if (nBesoinPlis >= 3) {
							nBesoinPlis += nNePeutPasMonterHaut;
						}
					} else {
						// le reste est trop grand
						nBesoinPlis++;
					}
				} else if (i == 3) {
					switch (nAtoutsDehors) {
						case 2:
							nBesoinPlis = 1;
							break;
						case 5:
							nBesoinPlis = 3;
							break;
						default:
							nBesoinPlis = 2;
							break;
					}
				} else if (((nAtoutsDehors % i) >= 1) ||
					((nNePeutPasMonter > 0) && (mPlayerStrategie[mPlayer].joueurType[mPlayer] == 2))) {
					nBesoinPlis++;
				}
				
				// A defender plans one more round when at least two players still hold trumps.
				if ((mPlayerStrategie[mPlayer].joueurType[mPlayer] == 2) && (i >= 2)) {
					nBesoinPlis++;
				}
				// Never more rounds than trumps outside.
				if (nBesoinPlis > mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors) {
					nBesoinPlis = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
				}
			} else {
				nBesoinPlis = 0;
			}

// Each strategy below that finds a card leaves the block with break test1; if none does,
// playAttaque or playDefense decides.
test1:
			{
				// Jouer la Petit si aucun defenseur coupe 
				if ((!mPlayerStrategie[mPlayer].hasPetit) &&
					(!mDonne.getIsCardPlayed(20)) &&
					(!mPlayerStrategie[mPlayer].isAdversaireAtoutsEpuises) &&
					(!mPlayerStrategie[mPlayer].adversaireDejaJoue) &&
					(mPlayer == mEntamePlayer)) {
					if (mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout) {
						// Lead master trumps only with more trumps than all the others, or when
						// the excuse cannot snatch the trick because it is played or in this hand.
						if ((numOfPlayerAtoutCards(mDonne, mPlayer) > mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors) ||
							((!hasPliGotCard(21)) && ((mDonne.getIsCardPlayed(21)) || (mPlayerStrategie[mPlayer].hasExcuse)))) {
							i = mDonne.getPreneurEnchere();
							if (i >= 3) {
								// At bid 3 and up, a singleton low suit card (rank 11 or less) is
								// led before the trumps, except the called suit in a 5 player game
								// while the king's owner is unknown.
								for (j = 0; j < 4; j++) {
									if (!isCouleurInterdite(j)) {
										if ((mNumOfPlayers != 5) || (j != cardCouleur(mRoiAppeleCard)) || (mRoiAppelePlayer != -1)) {
											if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[j] == 1) {
												retval = playPlusBasseCouleurCard(j);
												if ((retval != -1) &&
													(cardRang(retval) <= 11))
													break test1;
											}
										}	
									}
								}
							}
							// Faire tomber l'atout
							retval = playPlusBasAtoutMaitreCard();
							if (retval != -1)
								break test1;
						} 
					} else { 
						// i here is still the count of trump holders; with a single one and at
						// least as many trumps in hand, one round fewer is planned.
						if ((i == 1) && 
							(numOfPlayerAtoutCards(mDonne, mPlayer) >= mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors)) {
							if (nBesoinPlis > 0) {
								nBesoinPlis--;
							}
						}
						
						// Un atout maitre qui permet de reprendre la main
						if ((mPlayerStrategie[mPlayer].isMaitreEnAtout) && 
							(mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= nBesoinPlis) &&
							(mPli < mNumOfCardsInDonne - 2) && 
							((numOfPlayerAtoutCards(mDonne, mPlayer) >= 7) || (mPli >= 3) || (i == 1))) {
							
							if (mPlayerStrategie[mPlayer].joueurType[mPlayer] == 2) {
								retval = playPlusHautAtoutCard();
								if (retval != -1)
									break test1;
							} else {
								i = mDonne.getPreneurEnchere();
								if (i >= 3) {
									for (j = 0; j < 4; j++) {
										if (!isCouleurInterdite(j)) {
											// Se debarrasser d'une carte seche
											if ((mNumOfPlayers != 5) || (j != cardCouleur(mRoiAppeleCard)) || (mRoiAppelePlayer != -1)) {
												if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[j] == 1) {
													retval = playPlusBasseCouleurCard(j);
													if ((retval != -1) &&
														(cardRang(retval) <= 11))
														break test1;
												}
											}
										}
									}
								}
								
								// Faire tomber l'atout
								retval = playPlusBasAtoutMaitreCard();
								if (retval != -1)
									break test1;
							}
						}
						
						if ((mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 2) && 
							(numOfPlayerAtoutCards(mDonne, mPlayer) >= 3) &&
							((mPlayerStrategie[mPlayer].isDefensePetitDone) || (mPlayerStrategie[mPlayer].joueurType[mPlayer] == 0))) {
							if (mPlayerStrategie[mPlayer].isMaitreEnAtout) {
								retval = playPlusBasAtoutMaitreCard();
								if (retval != -1)
									break test1;
							} else {
								retval = playPlusBasAtoutCard(true);
								if (retval != -1)
									break test1;
							}
						}
						
						// Chasser le petit
						if ((mPlayerStrategie[mPlayer].joueurType[mPlayer] == 2) &&
							(mPlayerStrategie[mPlayer].bChassePetit) &&
							(mPlayer != mPlayerStrategie[mPlayer].nChassePetitPlayer) &&
							(mPlayerStrategie[mPlayer].nChassePetitPlayer != -1) &&
							(!mPlayerStrategie[mPlayer].isAtoutsEpuises[mPlayerStrategie[mPlayer].nChassePetitPlayer])) {
							// Chasing the petit: first try a trump above 20, meaning the petit;
							// otherwise lead from the suits this player ruffs, fewest cards first,
							// to make the petit holder play trumps.
							retval = playAtoutSuperieurCard(20);
							if (retval != -1)
								return retval;
								
							CouleurTriee[] CouleursTriees;
				
							CouleursTriees = new CouleurTriee[4];
							for (j = 0; j < 4; j++) {
								CouleursTriees[j] = new CouleurTriee();
								CouleursTriees[j].wCouleur = j;
								CouleursTriees[j].wNumOfCards = numOfPlayerCardsInCouleur(j);
							}
							// CompareCouleurs sets the order the suits are tried in.
							Arrays.sort(CouleursTriees, new CompareCouleurs());
							
							for (i = 0; i < 4; i++) {
								j = CouleursTriees[i].wCouleur;
								if (mPlayerStrategie[mPlayer].playerCoupe[j][mPlayer]) {
									if (!mPlayerStrategie[mPlayer].attaqueCoupe[j]) {	
										if ((retval = playPlusBasseCouleurCard(j)) != -1) {
											return retval;
										}
									}
								}
							}
							
							for (i = 0; i < 4; i++) {
								j = CouleursTriees[i].wCouleur;
								if (mPlayerStrategie[mPlayer].playerCoupe[j][mPlayer]) {
									if ((retval = playPlusBasseCouleurNonHonneurCard(j)) != -1) {
										return retval;
									}
								}
							}
							
							for (i = 0; i < 4; i++) {
								j = CouleursTriees[i].wCouleur;
								if (!mPlayerStrategie[mPlayer].attaqueCoupe[j]) {	
									if (mPlayerStrategie[mPlayer].attaquantAFournit[j]) {
										if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[j]) {
											if ((retval = playPlusHauteCouleurCard(j)) != -1) {
												return retval;
											}
										}
										else if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[j]) {
											if ((retval = playPlusBasseCouleurNonHonneurCard(j)) != -1) {
												return retval;
											}
										}
									}
								}
							}
						}
					}
				}
				
				if (mPlayer == mEntamePlayer) {
					if (mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= nBesoinPlis) {
						// Les adversaires sont encore a l'atout
						if (!mPlayerStrategie[mPlayer].isAdversaireAtoutsEpuises) {
							// Mes couleurs sont maitres
							if (numOfPlayerCouleurCardsNonMaitresses(-1) == 0) {
								if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0) {
									if (mPli < mNumOfCardsInDonne - 2) {
										if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 1) {
											if ((mDonne.getIsCardPlayed(21)) || (!mPlayerStrategie[mPlayer].hasExcuse)) {
												if ((!mPlayerStrategie[mPlayer].hasPetit) || (mDonne.getIsCardPlayed(20)) ||
													(numOfPlayerAtoutCards(mDonne, mPlayer) >= 3)) {
													if ((mDonne.getIsCardPlayed(21)) || (mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= (nBesoinPlis+1))) {
														retval = playPlusHautAtoutCard();
														if (retval != -1) {
															break test1;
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
				}
			
				if (mPlayerStrategie[mPlayer].joueurType[mPlayer] == 0)
					retval = playAttaque(cjouee);
				else {
					if ((mNumOfPlayers == 5) && (mPlayerStrategie[mPlayer].hasCardInCouleur[cardCouleur(mRoiAppeleCard)][cardRang(mRoiAppeleCard)-1])) {
						retval = playAttaque(cjouee);
					} else {
						retval = playDefense(cjouee);
					}
				}

				// Descendre sur le plus bas atout de la sequence possedee
				if ((retval > 0) && (retval < 20) && 
					(!((mPlayer == mEntamePlayer) && (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0)))) {
					bCoupeInterdite = false;
					if (mPlayer != mEntamePlayer) {
						if (mPlayerStrategie[mPlayer].joueurType[mPlayer] == 2) {
							if (mPlayer == joueurApresPreneur)
								bCoupeInterdite = true;
						} else {
							if ((mEntameCard >= 0) && (mEntameCard <= 20)) {
								bCoupeInterdite = true;
							}
						}
					}
					// When the seat must not waste a high trump, the chosen trump is swapped for
					// the lowest trump in an unbroken run in this hand; the walk stops at a gap
					// and at once on a trump that the dog also holds.
					if ((bCoupeInterdite) && (retval > 0)) {
						j = retval;
						for (i=retval-1; i>=0; i--) {
							if (mDonne.getIsCardPlayed(i))
								continue;
					
							if ((hasChienGotCard(i)) && (hasPlayerGotCard(i))) {
								j = i;
								break;
							}
							
							if (hasPlayerGotCard(i)) {
								j = i;
								continue;
							}
							
							break;
						}	
						retval = j;
					}
				}
			}
		
			if (mPlayerLevel[mPlayer] >= 1) {
				if (mPlayer != mEntamePlayer) {
					if ((retval != 21) && 
						(((mPlayerStrategie[mPlayer].joueurType[mPlayer] == 2) || (mPlayer == mLastPlayer)) && 
						 (mPlayerStrategie[mPlayer].attaqueDejaJoue))) {
						// A defender winning, or this card already topping the winning suit card,
						// lets this player charge the trick with a high card.
						if (((mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2) ||
							((!isAtoutCard(mWinnerCard)) && (cardCouleur(retval) == cardCouleur(mWinnerCard)) && (cardRang(retval) > cardRang(mWinnerCard)))) &&
							(retval >= 22) && (retval <= 77)) {
							i = cardCouleur(retval);
							// No cards of the suit outside: the highest card of the suit goes,
							// kept only if it is an honour (rank 11 or more).
							if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] == 0) {
								j = playPlusHauteCouleurCard(i);
								
								// Defausse forcee --> Honneur
								if ((j != -1) && (cardRang(j) >= 11)) {
									retval = j;
								}
							} else if ((cardRang(retval) < 14) &&
								((mPlayer == mEntamePlayer) || 
								(mPlayerStrategie[mPlayer].numOfPlisInCouleur[i] > 1) || 
								(isAtoutCard(mEntameCard)) || 
								(i != cardCouleur(mEntameCard)))) {
								// Charger avec la plus haute honneur de la sequence possedee
								k = retval - 1;
								for (j=cardRang(retval)+1; j<=14; j++) {
									if ((!mDonne.getIsCardPlayed(k)) && (!hasEcartGotCard(k))) {
										if (!hasPlayerGotCard(k))
											break;
										if (cardRang(k) >= 11) {
											retval = k;
										}
									}
									k--;
								}
							}
						}
					}
				} else if ((mPlayerStrategie[mPlayer].joueurType[mPlayer] == 0) && (retval <= 19)) {
					// An attacker leading a trump below 20 moves up its run, but does not give
					// away the top trump when it is master.
					j = playAtoutSequenceSuperieurCard(retval);
					if (j != retval) {
						if (mPlayerStrategie[mPlayer].isMaitreEnAtout) {
							if (j == playPlusHautAtoutCard())
								j = retval;
						}
						retval = j;
					}
				}
			}
			
			// On the second to last trick the petit (card 20) is saved for the last trick unless
			// it is in danger of being lost.
			if ((mPli == mNumOfCardsInDonne - 2) && 
				(mPlayerStrategie[mPlayer].hasPetit) && 
				(!mDonne.getIsCardPlayed(20)) &&
				(!mPlayerStrategie[mPlayer].isAdversaireAtoutsEpuises) &&	
				(mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0)) {
				
				// Jouer le Petit si aucun defenseur ne coupe
				nAdversairesAtoutsEpuises = 0;
				for (i = 0; i < mNumOfPlayers; i++) {
					if (mPlayerStrategie[mPlayer].joueurType[i] == 2) {
						if (mPlayerStrategie[mPlayer].isAtoutsEpuises[i])
							nAdversairesAtoutsEpuises++;
					}
				}
				
				bCoupeInterdite = false;
				if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= mNumOfPlayers)
					bCoupeInterdite = true;
				if (mPlayer != mEntamePlayer)
					bCoupeInterdite = true;
				
				// The rule depends on how many trumps are left in hand: with 2 or 1 trumps the
				// petit is kept back only when the other defenders have run out of trumps and two
				// or more remain outside.
				switch (numOfPlayerAtoutCards(mDonne, mPlayer)) {
					case 2:
						if (mPlayerStrategie[mPlayer].isMaitreEnAtout) {
							if ((nAdversairesAtoutsEpuises == mNumOfPlayers - 2) &&
								(mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 2))
								bCoupeInterdite = true;
						} else {
							if ((nAdversairesAtoutsEpuises == mNumOfPlayers - 2) &&
								(mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 2))
								bCoupeInterdite = true;
						}
								
						if ((mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1) &&
							(!mPlayerStrategie[mPlayer].adversaireDejaJoue)) {
							if ((mPlayer != mEntamePlayer) &&
								(mEntameCard >= 22) &&
								(mEntameCard <= 77)) {
								if (mPlayerStrategie[mPlayer].adversaireCoupe[cardCouleur(mEntameCard)])
									bCoupeInterdite = false;
								if ((mPlayerStrategie[mPlayer].joueurType[mPlayer] == 0) &&
									(mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[cardCouleur(mEntameCard)] >= 4) &&
									(mPlayerStrategie[mPlayer].numOfPlisInCouleur[cardCouleur(mEntameCard)] > 1))
									bCoupeInterdite = false;
							}
						}
						break;
					case 1:
						if (nAdversairesAtoutsEpuises == mNumOfPlayers - 2) {
							if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 2) {
								bCoupeInterdite = true;
							}
						} else if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= mNumOfPlayers)
							bCoupeInterdite = true;
						break;
				}

				if ((mEntameCard != -1) && 
					(!isAtoutCard(mEntameCard)) &&
					(mEntameCard != 21)) {
					nDefenseursCoupe = 0;
					if (mPlayer != mLastPlayer) {
						j = mPlayer + 1;
						if (j >= mNumOfPlayers) 
							j = 0;
						i = mNumOfPlayers - 1;
						while (i > 0) {
							// Le defenseur qui coupe est-il derriere moi ?
							if (mPlayerStrategie[mPlayer].joueurType[j] == 2) {
								if (!mPlayerStrategie[mPlayer].isAtoutsEpuises[j]) {
									if (mPlayerStrategie[mPlayer].playerCoupe[cardCouleur(mEntameCard)][j]) {
										nDefenseursCoupe++;
									}
								}
							}
							
							if (j == mLastPlayer)
								break;
								
							j++;
							if (j >= mNumOfPlayers)
								j = 0;
							i--;
						}
					}
				
					// If every trump outside is held by defenders about to ruff, keeping the petit
					// would lose it, so it is played now.
					if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= nDefenseursCoupe) {
						bCoupeInterdite = false;
					}
				}
				
				if (bCoupeInterdite) {
					if (mPlayer == mEntamePlayer) {
						retval = 20;
					} else if ((isAtoutCard(retval)) && (!isAtoutCard(mWinnerCard))) {
						retval = 20;
					}
				}	
			}
		}
		
		// Final checks after the strategies so the card obeys the follow rules: on a trump lead go
		// over the winner if possible, else any trump; on a suit lead follow suit, else ruff above
		// a trump winner, else trump.
		if (mPlayer != mEntamePlayer) {
			if (retval == 21)
				return retval;
			if (isAtoutCard(mEntameCard)) {
				if (!isAtoutCard(retval)) {
					j = playAtoutSuperieurCardWithAdjustPlusHautAtout(mWinnerCard, false);
					if (j != -1) {
						return j;
					}
					
					j = playPlusBasAtoutCard(false);
					if (j != -1)
						return j;
					return retval;
				}
				// Card numbers order trumps, so a chosen trump no higher than the winner still
				// follows without overtrumping needlessly.
				if (retval <= mWinnerCard)
					return retval;
				
				j = playAtoutSuperieurCardWithAdjustPlusHautAtout(mWinnerCard, false);
				if (j != -1)
					return j;
				return retval;	
			} else if ((mEntameCard >= 22) && (mEntameCard <= 77)) {
				if (!isAtoutCard(retval)) {
					if (cardCouleur(retval) == cardCouleur(mEntameCard))
						return retval;
					j = playPlusBasseCouleurCard(cardCouleur(mEntameCard));
					if (j != -1)
						return j;
					if (isAtoutCard(mWinnerCard)) {
						j = playAtoutSuperieurCardWithAdjustPlusHautAtout(mWinnerCard, false);
						if (j != -1) {
							return j;
						}
					}
					
					j = playPlusBasAtoutCard(false);
					if (j != -1)
						return j;
					return retval;
				}
				j = playPlusBasseCouleurCard(cardCouleur(mEntameCard));
				if (j != -1)
					return j;
				if (isAtoutCard(mWinnerCard)) {
					if (retval <= mWinnerCard)
						return retval;
					j = playAtoutSuperieurCardWithAdjustPlusHautAtout(mWinnerCard, false);
					if (j != -1)
						return j;
				}
				return retval;
			} else
				return retval;
		} else {
			// In a 5 player game the called suit may not be led in the first trick, except by the
			// called king itself.
			if ((mNumOfPlayers != 5) || 
				(mPli != 0) || 
				(!mCouleurAppeleeInterdite) || 
				(retval == 21) || 
				(isAtoutCard(retval)) || 
				(cardCouleur(retval) != cardCouleur(mRoiAppeleCard)) || 
				(retval == mRoiAppeleCard))
				return retval;
			// Couleur appelee interdite au premier pli : jouer la plus basse carte d'une autre couleur
			j = -1;
			for (i=0; i<4; i++) {
				if (i != cardCouleur(mRoiAppeleCard)) {
					k = playPlusBasseCouleurCard(i);
					// The lowest rank over the other suits is chosen; if none, the lowest trump,
					// then any suit card, and as a last resort the first choice stays.
					if ((k != -1) && ((j == -1) || (cardRang(k) < cardRang(j))))
						j = k;
				}
			}
			if (j == -1) {
				j = playPlusBasAtoutCard(true);
				if (j == -1) {
					j = playPlusBasseCouleurCard(-1);
					if (j == -1) {
						return retval;
					}
				}
			}
			retval = j;
		}
		
		return retval;
	}
}

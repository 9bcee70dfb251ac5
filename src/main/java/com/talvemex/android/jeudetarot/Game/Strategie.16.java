package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable {

	// ----------------------------------------
	// Play methods
	// ----------------------------------------

	/**
	 * Entame dans la couleur longue du joueur.
	 * Retourne la carte a jouer, ou -1 si aucune ne convient.
	 */
	private int playAttaqueCouleurLongueCard(boolean isProchainJoueur) {
		// -1 means no long suit was chosen; every path then returns -1, the caller's "no card"
		// value.
		int couleur = mPlayerStrategie[mPlayer].couleurLongue;

		if (couleur==-1) {
			// Couleur longue pas definie... on ne joue pas
			return -1;
		}

		if (isCouleurInterdite(couleur)) {
			return -1;
		}

		// At 5 players, unless we are the next player, the called King's suit is not led while
		// that King is unknown, or while a probable partner was guessed from the Petit or a
		// rank-14 card.
		if (mNumOfPlayers==5  && !isProchainJoueur) {
			if (mRoiAppelePlayer==-1 ||
					(mPlayerStrategie[mPlayer].nPartenairePreneurProbable!=-1
					&& (mPlayerStrategie[mPlayer].cPartenairePreneurProbableCard==20 || cardRang(mPlayerStrategie[mPlayer].cPartenairePreneurProbableCard)==14))
				) {
				// Roi appele pas encore connu, ou partenaire probable deja repere
				if (couleur==cardCouleur(mRoiAppeleCard)) {
					// C'est la couleur du Roi appele
					// NE PAS ENTAMER AVEC ELLE
					return -1;
				}
			}
		}


		// Precaution pour entamer dans la couleur longue si un joueur de la defense
		// a des signaux sur cette couleur
		// Ajustement couleur longue
		int joueurSuivant = mEntamePlayer + 1; // On part du joueur suivant celui qui entame le pli
		// The scan starts at the seat after the leader and wraps to seat 0; it stops at the last
		// player to speak or after mNumOfPlayers-1 seats, so the leader is never checked.
		if (joueurSuivant>=mNumOfPlayers) {
			joueurSuivant = 0;
		}
		int numTour = 0;
		while (numTour<mNumOfPlayers-1) {
			if (mPlayerStrategie[mPlayer].joueurType[joueurSuivant]==2 && 
				joueurSuivant!=mPlayer) {
				// Joueur defense
				// Pas nous
				if (mPlayerStrategie[mPlayer].signalDefenseSurJeuAttaquantDescendant[couleur][joueurSuivant]) {
					// SIGNAL !!!
					// Si le nombre de cartes dehors est suffisant
					if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur]>=numOfPlayerCardsInCouleur(couleur)) {
						// Pas de Petit a proteger
						if (!mPlayerStrategie[mPlayer].hasPetit || mDonne.getIsCardPlayed(20) || mPlayerStrategie[mPlayer].menerPetitAuBout) {
							// Ajustement
							// On cherche une autre couleur
							for (int t=3; t>=0; t--) {
								// Only a suit of 3 or more cards counting the ecart, with a
								// re-entry and at least one card left in hand, may replace the
								// signalled suit; if none does, the long suit is kept.
								int c = mPlayerStrategie[mPlayer].couleursAvecEcartTrieesParLongueur[t];
								if (c!=couleur) {
									// Different de la couleur longue
									// Prochaine couleur candidate
									if (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[c]>=3) {
										// On a vraiment une couleur
										if (mPlayerStrategie[mPlayer].numOfReprisesDeMainInCouleur[c]>0) {
											// Reprises de main
											if (numOfPlayerCardsInCouleur(c)>0) {
												// Possede des cartes dans la couleur
												couleur = c;
												break;
											}
										}
									}
								}
							}
						}
					}

					// The first defender who signalled ends the scan, whether or not a new suit
					// was found.
					break;
				}
			}



			// Continuer
			if (joueurSuivant==mLastPlayer) { // Derniere parole
				break;
			}
			joueurSuivant++;
			if (joueurSuivant>=mNumOfPlayers) {
				joueurSuivant = 0;
			}
			numTour++;
		}


		// Suit not master: every path in this block returns a card or -1 and never reaches the
		// code below, which assumes a master suit.
		if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur]) {
			// La couleur n'est pas maitre

			// On va chercher si un joueur adverse est presume pret a couper dans la couleur
			boolean pretACouper = false;

			int joueur=0;
			while (joueur<mNumOfPlayers) {
				if (mPlayerStrategie[mPlayer].joueurType[joueur]==2) {
					// Joueur defense
					if (mPlayerStrategie[mPlayer].playerPretACouper[couleur][joueur]) {
						// Pret a couper
						pretACouper = true;
						break;
					}
				}

				joueur++;
			}



			// In this branch cards of rank 11 or more are avoided where possible, so honours are
			// not given to a defence that cannot be cut off.
			if ((!mPlayerStrategie[mPlayer].defenseCoupe[couleur] && !pretACouper) || mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {
				// Pas de coupe attendue de la defense dans la couleur,
				// ou la defense n'a plus d'atouts

				if (mNumOfPlayers==5) {
					// Seulement a 5
					if (mRoiAppeleCard!=-1) {
						// Roi appele
						if (couleur==cardCouleur(mRoiAppeleCard)) {
							// Couleur du roi appele
							if (!mDonne.getIsCardPlayed(mRoiAppeleCard) && !hasPlayerGotCard(mRoiAppeleCard)) {
								// Roi pas encore tombe et pas chez nous
								if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur]==0) {
									// Jamais fait de pli dans la couleur
									if (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur]<=6 ||
											mPlayerStrategie[mPlayer].numOfAtouts>=9
										) {
										// Peu de cartes ou beaucoup d'atouts
										// JOUER HONNEUR
										int card = playPlusHautHonneurCouleurCard(couleur);
										if (card!=-1) {
											return card;
										}
									}

									// Sinon la plus basse possible
									int card = playPlusBasseCouleurCard(couleur);
									// When no honour is led, the called King's suit is opened low
									// only with a card of rank 11 or less.
									if (card!=-1 && cardRang(card)<=11) {
										// JOUER PETIT
										return card;
									}
								}
							}
						}
					}
				}

				// Indices 12, 11 and 10 of hasCardInCouleur are checked before honourCard with 35,
				// 25 and 15 is used; this code uses the two numbering schemes for the same
				// honours.
				if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12] 
					&& mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11]) {
					if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][10]) {
						if (!mDonne.getIsCardPlayed(honneurCard(couleur, 35)) &&
								!mDonne.getIsCardPlayed(honneurCard(couleur, 25))) {
							// La Dame et le Cavalier ne sont pas encore passes
							int honneurValet = honneurCard(couleur, 15);
							if (!mDonne.getIsCardPlayed(honneurValet)) {
								// On peut jouer le valet
								return honneurValet;
							}
						}
					}
				}

				if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12] && 
						mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11]) {
					if (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur]<=6) {
						if (!mDonne.getIsCardPlayed(honneurCard(couleur, 35))) {
							int honneurCavalier = honneurCard(couleur, 25);
							if (!mDonne.getIsCardPlayed(honneurCavalier)) {
								// On peut jouer le cavalier
								return honneurCavalier;
							}
						}
					}
				}
				if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12] && 
						mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][10]) {
					if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur]<=6) {
						// Petite couleur
						if (!mDonne.getIsCardPlayed(honneurCard(couleur, 35))) {

							// Without any trick in the suit yet, a card under the Valet of rank 7
							// or more is led before the Valet itself.
							int cardMiniBrule = -1;
							if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur]==0) {
								// Jamais fait de pli dans la couleur
								cardMiniBrule = playCouleurInferieurCard(couleur, honneurCard(couleur, 15));
								if (cardMiniBrule!=-1 && cardRang(cardMiniBrule)>=7) {
									return cardMiniBrule;
								}
							}

							int honneurValet = honneurCard(couleur, 15);
							if (!mDonne.getIsCardPlayed(honneurValet)) {
								// On peut jouer le valet
								return honneurValet;
							}
						}
					}				
				}
				if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11] && 
						mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][10]) {
					if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur]<=6) {
						// Petite couleur
						if (!mDonne.getIsCardPlayed(honneurCard(couleur, 25))) {
							if (!mDonne.getIsCardPlayed(honneurCard(couleur, 15))) {
								int cardBonneBrule = playCouleurSuperieurCard(couleur, nonHonneurCard(couleur, 8));
								if (cardBonneBrule!=-1 && cardRang(cardBonneBrule)<11) {
									// Eviter tout de meme entame avec honneur
									return cardBonneBrule;
								}
							}
						}
					}
				}



				if (!mPlayerStrategie[mPlayer].defenseCoupe[couleur] || mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {

					// Requires a run of 3 or more, topped at rank 5 or higher, whose bottom rank
					// (top+1-length) is not below 0; otherwise the run is not used.
					if (mPlayerStrategie[mPlayer].numOfSequencesInCouleur[couleur]!=0 && 
						mPlayerStrategie[mPlayer].sequenceMaxInCouleur[couleur]>=3 &&
						mPlayerStrategie[mPlayer].sequenceMaxRangInCouleur[couleur]>=5 &&
						mPlayerStrategie[mPlayer].sequenceMaxRangInCouleur[couleur]+1-mPlayerStrategie[mPlayer].sequenceMaxInCouleur[couleur]>=0) {
						// Sequence d'au moins 3 cartes dans la couleur

						int card = playPlusBasseSequenceCouleurCard(couleur, nonHonneurCard(couleur, mPlayerStrategie[mPlayer].sequenceMaxRangInCouleur[couleur]));
						if (card!=-1 && cardRang(card)<11) {
							// JOUER CARTE
							return card;
						}

						card = playPlusHauteCouleurNonHonneurCard(couleur);
						if (card!=-1) {
							// JOUER CARTE
							return card;
						}
					}

					int card = playCouleurSuperieurCard(couleur, nonHonneurCard(couleur, 5));
					if (card!=-1 && cardRang(card)<11) {
						// JOUER CARTE
						return card;
					}

				}


				// With exactly one higher card out, the card just below our top card is found and
				// then lowered to the bottom of its run; this is kept only below rank 11.
				int card = playPlusHauteCouleurCard(couleur);
				if (card!=-1) {
					int nCartesSuperieures = getNumOfCouleurSuperieurCards(couleur, card);
					if (nCartesSuperieures==1) {
						card = playCouleurInferieurCard(couleur, card);
						if (card!=-1) {
							card = playPlusBasseSequenceCouleurCard(couleur, card);
							if (card!=-1 && cardRang(card)<11) {
								// Eviter les honneurs
								return card;
							}
						}
					}
				}


			}


			// JOUER PETIT
			int card = playPlusBasseCouleurCard(couleur);
			if (card!=-1 && cardRang(card)<=11) {			
				return card;
			}

			// Sinon la plus basse si la couleur est assez longue
			card = (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur]>3)?playPlusBasseCouleurCard(couleur):-1;
			if (card!=-1) {
				return card;
			}


			return -1;
		}


		// Only reached once the chosen suit is master: from trick 8 on, without trump mastery and
		// with more trumps out than in hand, a single other master suit (no master run) is cashed
		// first while the defence still cannot ruff it.
		if (mPli>=8 && !mPlayerStrategie[mPlayer].isMaitreEnAtout) {
			// On n'est pas maitre en Atout...

			if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors>numOfPlayerAtoutCards(mDonne, mPlayer)) {
				int numOfCouleursMaitres = 0;
				for (int c=0; c<4; c++) {
					if (c!=couleur) {
						if (numOfPlayerCardsInCouleur(c)>0) {
							// On a une carte de cette couleur
							if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[c]) {
								if (!mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[c]) {
									// Couleur maitre
									numOfCouleursMaitres++;
								}
							}
						}
					}
				}

				if (numOfCouleursMaitres==1) {
					// Une Couleur Maitre
					if (mPli>=12 || numOfPlayerAtoutCards(mDonne, mPlayer)>0) {

						for (int c=0; c<4; c++) {
							if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[c]) {
								if (!mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[c]) {
									// Maitre dans la couleur
									// Sans suite
									if (!mPlayerStrategie[mPlayer].defenseCoupe[c] 
										&& !mPlayerStrategie[mPlayer].adversairePretACouper[c]) {
										// Pas de signal de coupe

										int cardCouleurSansException;

										if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors!=0 && !mPlayerStrategie[mPlayer].isAdversaireAtoutsEpuises) {
											cardCouleurSansException = playPlusHauteCouleurCard(c);
										}
										else {
											cardCouleurSansException = playPlusBasseCouleurMaitreCard(c);
										}

										if (cardCouleurSansException!=-1) {
											return cardCouleurSansException;
										}
									}
								}
							}
						}
					}
				}
			}
		}


		// ----------------------------------------
		// Situation de la defense dans la couleur
		// ----------------------------------------

		int encoreAVoirLesAtoutsPourCouper = 0;
		int encoreAVoirLesAtoutsPretACouper = 0;
		int numOfDefenseursNonCoupesApres = 0;
		int numOfDefenseursAtoutsPasEpuises = 0;


		// Walks the seats in playing order from the trick leader, so j is a seat's position in
		// this trick; j>mPlayerIndex counts only defenders who play after us.
		int joueur = this.mEntamePlayer;

		for (int j=0; j<mNumOfPlayers; j++) {
			if (mPlayerStrategie[mPlayer].joueurType[joueur]==2) {
				// Defenseur
				if (!mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]) {
					numOfDefenseursAtoutsPasEpuises++;
				}

				// Coupe
				if (mPlayerStrategie[mPlayer].playerCoupe[couleur][joueur]) {
					if (!mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]) {
						// Flags stay 0 or 1: they record that at least one defender with trumps
						// left has already ruffed, or is expected to ruff, this suit; they never
						// count defenders.
						encoreAVoirLesAtoutsPourCouper = 1;
					}
				}
				else {
					// Pas encore coupe dans la couleur
					if (j>mPlayerIndex) {
						// Joueur apres nous
						numOfDefenseursNonCoupesApres++;
					}
				}

				// Pret a couper
				if (mPlayerStrategie[mPlayer].playerPretACouper[couleur][joueur]) {
					if (!mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]) {
						encoreAVoirLesAtoutsPretACouper = 1;
					}
				}
			}

			// Joueur suivant
			joueur++;
			if (joueur>=mNumOfPlayers) {
				joueur=0;
			}
		}


		// Caps the defender count at the trumps still out, e.g. 3 defenders with trumps but 2
		// trumps out gives 2, since one trump cannot serve two defenders.
		if (numOfDefenseursAtoutsPasEpuises>mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors) {
			// Pas plus de defenseurs que d'atouts dehors
			numOfDefenseursAtoutsPasEpuises = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
		}


		// With no trumps left in defence and trumps in our hand, holding King, Cavalier and Valet
		// with the Queen outside, the Valet is led to draw the Queen.
		if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors==0 || mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {
			// Pas d'atouts dehors ou defense epuisee
			if (numOfPlayerAtoutCards(mDonne, mPlayer)>0) {
				// On a encore des atouts
				if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur]>=4) {
					// Couleur suffisamment longue
					if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur]==0) {
						// Pas encore de pli dans la couleur
	
						int honneurRoi = honneurCard(couleur, 45);
						int honneurDame = honneurCard(couleur, 35);
						int honneurCavalier = honneurCard(couleur, 25);
						int honneurValet = honneurCard(couleur, 15);
						if (hasPlayerGotCard(honneurRoi) && !mDonne.getIsCardPlayed(honneurRoi) &&
							!hasPlayerGotCard(honneurDame) && !mDonne.getIsCardPlayed(honneurDame) &&
							hasPlayerGotCard(honneurCavalier) && !mDonne.getIsCardPlayed(honneurCavalier) &&
							hasPlayerGotCard(honneurValet) && !mDonne.getIsCardPlayed(honneurValet)) {
							// Roi, Cavalier et Valet en main, Dame dehors
							return honneurValet;
						}
					}
				}
			}
		}


		if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur]==1 && 
			mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur]>=numOfDefenseursNonCoupesApres &&
			encoreAVoirLesAtoutsPourCouper==0 &&
			encoreAVoirLesAtoutsPretACouper!=0 &&
			mPlayerStrategie[mPlayer].defenseAJoueCavalierSurRoiAuPremierTour[couleur] &&
			hasChienGotCard(honneurCard(couleur, 35))) {
			// Un pli dans la couleur, Dame au chien

			if (mPlayerStrategie[mPlayer].numOfAtouts<=8 || (mPlayerStrategie[mPlayer].hasExcuse && mPlayerStrategie[mPlayer].numOfAtouts<=9)) {
				// Pas trop d'atouts

				// JOUER HAUTE
				int card = playPlusHauteCouleurCard(couleur);
				if (card!=-1) {
					return card;
				}
			}
		}


		int cardHauteCouleur = playPlusHauteCouleurCard(couleur);
		// Treats the suit as at risk unless the defence is out of trumps, or nobody is flagged to
		// ruff and enough cards are out to feed the defenders after us, or we hold rank 13 with
		// ranks 12 and 11 while no known ruffer remains.
		if (!mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises &&
			(encoreAVoirLesAtoutsPourCouper!=0 || encoreAVoirLesAtoutsPretACouper!=0 ||
					mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur]<numOfDefenseursNonCoupesApres) &&
			(encoreAVoirLesAtoutsPourCouper!=0 || cardHauteCouleur==-1 || 
			cardRang(cardHauteCouleur)!=13 || !mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12] || !mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11] || 
			mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur]<numOfDefenseursNonCoupesApres)) {
				// Risque de coupe dans la couleur

				if (encoreAVoirLesAtoutsPourCouper==0 && encoreAVoirLesAtoutsPretACouper!=0) {
					// Un defenseur est pret a couper
					int cardDehors = getPlusHauteCouleurCardDehorsGlobal(mDonne, mPlayer, couleur);
					if (cardDehors!=-1) {
						int card = playCouleurSuperieurCard(couleur, cardDehors);
						if (card!=-1 && cardRang(card)<=10) {
							return card;
						}
					}
				}

				// With the Petit in hand and a single trump left outside, the lowest card is led
				// whatever its rank.
				if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors==1 && mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20)) {
					// On a le Petit et il reste un seul atout dehors
					// JOUER PETIT
					int card = playPlusBasseCouleurCard(couleur);
					if (card!=-1) {
						return card;
					}
				}

				// JOUER PETIT
				int card = playPlusBasseCouleurCard(couleur);
				if (card!=-1 && cardRang(card)<=11) {
					return card;
				}
		}
		else if (cardHauteCouleur!=-1) {
				// A try with a low card is only considered before the last six tricks of the deal
				// and while the defence still has trumps; each test below can then turn it on or
				// off, and when it ends false the highest card is cashed.
				boolean isCouleurTry = !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises && mPli<mNumOfCardsInDonne-6;
				if (isCouleurTry) {
					if (cardRang(cardHauteCouleur)==14 && 
							!mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises &&
							mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur]>=8 &&
							mPlayerStrategie[mPlayer].numOfAtouts<10 && 
							mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse>=8 &&
							numOfDefenseursAtoutsPasEpuises>1) {
						// Bonne longue
						isCouleurTry = true;
					}
					else {
						// This first test fully resets the flag, so a long suit topped by a card
						// other than rank 14 starts from false.
						isCouleurTry = false;
					}
					if (cardRang(cardHauteCouleur)==13 && 
						mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur]>=1) {
						// On a des plis dans la longue
						if (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur]>=7 &&
							mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur]<4 && 
							numOfDefenseursAtoutsPasEpuises>1) {
							// Bonne longue
							isCouleurTry = true;
						}

						if (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur]>=6 && 
								mPlayerStrategie[mPlayer].score>=720 && 
								mPlayerStrategie[mPlayer].numOfAtouts<9) {
							// Plutot bonne longue
							// Bon score
							isCouleurTry = true;
						}

						// Field holds 0 when unset; any other value is a rank, turned into a card
						// with nonHonneurCard so the higher cards still out above it can be
						// counted.
						if (mPlayerStrategie[mPlayer].defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur]!=0) {
							if (getNumOfCouleurSuperieurCardsDehors(couleur, nonHonneurCard(couleur, mPlayerStrategie[mPlayer].defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur]))<2) {
								if (mPlayerStrategie[mPlayer].defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur]>=11) {

									if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur]==1 && 
										hasChienGotCard(honneurCard(couleur, 35)) &&
										getNumOfCouleurSuperieurCardsDehors(couleur, nonHonneurCard(couleur, 10))>1 &&
										(mPlayerStrategie[mPlayer].defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur]==11 ||
										mPlayerStrategie[mPlayer].defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur]==12)) {
										// Rank 11 or 12 after one trick with the Queen in the
										// chien and two or more higher cards out: no try. The
										// check after it then forces false again for rank 11
										// whenever even one higher card is out.
										isCouleurTry=false;
									}
									else {
										isCouleurTry = true;
									}


									if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur]==1 && 
											getNumOfCouleurSuperieurCardsDehors(couleur, nonHonneurCard(couleur, 10))>=1
											&&
											mPlayerStrategie[mPlayer].defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur]==11) {
										isCouleurTry = false;
									}
								}
							}
						}
						if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur]) {
							int honneurRoi = honneurCard(couleur, 45);
							int honneurCavalier = honneurCard(couleur, 25);
							int honneurValet = honneurCard(couleur, 15);
							if (mDonne.getIsCardPlayed(honneurRoi) &&
									!mDonne.getIsCardPlayed(honneurCavalier) && !mDonne.getIsCardPlayed(honneurValet) &&
									!hasPlayerGotCard(honneurRoi)) {
									// Le Roi est passe sans nous, pas le Cavalier ni le Valet
									isCouleurTry = true;
							}
						}
					}
					if (cardRang(cardHauteCouleur)==12 && 
							mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur]>=2) {

						if (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur]>=4
							&& numOfDefenseursAtoutsPasEpuises>1) {
							// Bonne longue
							isCouleurTry = true;
						}
						if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur]) {
							int honneurRoi = honneurCard(couleur, 45);
							int honneurDame = honneurCard(couleur, 35);
							if (mDonne.getIsCardPlayed(honneurRoi) &&
								!hasPlayerGotCard(honneurRoi) &&
								mDonne.getIsCardPlayed(honneurDame) &&
								!hasPlayerGotCard(honneurDame)) {
								// Le Roi et la Dame sont passes sans nous
								isCouleurTry = true;
							}
						}
					}
					if (mNumOfPlayers==5 && 
						mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur]>=1 && 
						mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur]>=5 &&
						mPlayerStrategie[mPlayer].numOfAtouts<9) {
						// Bonne longue
						isCouleurTry = true;
					}
				}


				if (!isCouleurTry) {
					// JOUER HAUTE
					return cardHauteCouleur;
				}

				// Needs one card out per other player, e.g. at least 4 with 5 players, so every
				// opponent can follow; the card led sits just under the lowest honour, then slides
				// down to the bottom of its run.
				if (!mPlayerStrategie[mPlayer].defenseCoupe[couleur] && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur]>=mNumOfPlayers-1) {
					// Pas de coupe et assez de cartes dehors
					int cardCouleurTryBrule = playPlusBasHonneurCouleurCard(couleur);
					if (cardCouleurTryBrule!=-1) {
						cardCouleurTryBrule = playCouleurInferieurCard(couleur, cardCouleurTryBrule);
						if (cardCouleurTryBrule!=-1) {
							cardCouleurTryBrule = playPlusBasseSequenceCouleurCard(couleur, cardCouleurTryBrule);
							if (cardCouleurTryBrule!=-1) {
								return cardCouleurTryBrule;
							}
						}
					}
					int cardCarotte = playPlusBasseCouleurCard(couleur);
					if (cardCarotte!=-1 && cardRang(cardCarotte)<=11) {
						return cardCarotte;
					}
				}
				else {
					int cardCarotte = playPlusBasseCouleurCard(couleur);
					if (cardCarotte!=-1 && cardRang(cardCarotte)<=11) {
						return cardCarotte;
					}
				}
		}


		return -1;
	}

}

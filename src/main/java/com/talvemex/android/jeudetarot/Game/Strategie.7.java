package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable {
	private boolean[] mSignalDefenseSurJeuAttaquantDescendant;
	private boolean[] mDefenseCouleurPoseRoiAttaquantNonEntame;
	private boolean[] mDefenseCouleurPoseRoiDefenseurNonEntame;

	/**
	 * Rebuilds what player nPlayer can infer from the cards already laid in the current trick
	 * mPli. It walks the seats from mEntamePlayer and stops at the first seat with no card yet.
	 * The per-trick flags are reset first so they describe only this trick. Most other fields of
	 * mPlayerStrategie[nPlayer] are sticky across tricks and are only raised or refined here.
	 */
	private void actualizeCoupesEtAtouts(int nPlayer) {
		mPlayerStrategie[nPlayer].adversaireACoupe = false;
		mPlayerStrategie[nPlayer].pliHasPetit = false;
		mPlayerStrategie[nPlayer].hasAttaquePlayedExcuseInPli = false;

		// Seats are visited in playing order starting with the leader. Running values such as
		// winnerCard, bAttaquePlayed and bHasPreneurPlayed mean "so far in this trick" when a
		// later seat reads them.
		int curPlayer = mEntamePlayer;
		int nbPoints = 0;
		boolean bAttaquePlayed = false;
		boolean bGotHighPointCard = false;
		boolean bHasPreneurPlayed = false;
		boolean bHasRoiAppelePlayed = false;
		boolean bPreneurPlayedExcuse = false;
		boolean bEntameExcuse = false;
		// -1 means "none yet" for all the card and player trackers below; later branches test for
		// that value.
		int lowestCard = -1;
		int firstCard = -1;
		int winnerCard = -1;
		int winnerPlayer = -1;
		int firstPlayer = -1;

		// At most mNumOfPlayers cards can be in a trick. The index wraps seat numbers at the
		// bottom of the loop.
		for (int pliIndex = 0; pliIndex < mNumOfPlayers; pliIndex++) {
			int card = mDonne.getPliCard(curPlayer, mPli);
			// A trick in progress has no card yet for the remaining seats. Stopping here keeps the
			// later seats out of the inference.
			if (card == -1)
				break;

			// Card 21 is handled as the excuse throughout and adds nothing to the trick's point
			// total.
			if (card != 21)
				nbPoints += mCardValue[card];

			// Records that this seat has been seen holding the card, as known to nPlayer.
			mPlayerStrategie[nPlayer].playerHasCard[curPlayer][card] = true;

			// Le roi appele revele le partenaire du preneur
			if (mNumOfPlayers == 5 && card == mRoiAppeleCard && curPlayer != mDonne.getPreneur()
					&& mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2) {
				// Only a seat still typed as defence (2) is moved to type 1. The preneur and seats
				// already typed are left untouched.
				mPlayerStrategie[nPlayer].joueurType[curPlayer] = 1;
			}

			// Card 20 sets pliHasPetit. The excuse (21) is split out before the colour tests, so
			// those tests only ever see trumps 0..20 or colour cards.
			if (card == 20) {
				mPlayerStrategie[nPlayer].pliHasPetit = true;
			} else if (card == 21) {
				if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 0)
					bPreneurPlayedExcuse = true;
			} else {
				// Defense Roi non entame
				if (!isAtoutCard(card) && card != 21 && cardRang(card) == 14 && curPlayer != mEntamePlayer
						&& firstCard != -1) {
					if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 0) {
						mDefenseCouleurPoseRoiAttaquantNonEntame[cardCouleur(card)] = true;
					} else if (isAtoutCard(firstCard) || cardCouleur(card) == cardCouleur(firstCard)) {
						mDefenseCouleurPoseRoiDefenseurNonEntame[cardCouleur(card)] = true;
					}
				}
				// Rang above 11 marks a high-value colour card. It is used later when the attack
				// excuses on this colour.
				if (!isAtoutCard(card) && card != 21 && cardRang(card) > 11)
					bGotHighPointCard = true;
			}

			if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2) {
				// Only trumps 0..20 from defence seats count here. If one is at least 3 below the
				// lowest defence trump seen in this trick, a petit-defence request is recorded
				// once, with that card.
				if (card >= 0 && card <= 19) {
					if (lowestCard == -1) {
						lowestCard = card;
					} else if (!mPlayerStrategie[nPlayer].demandeDefensePetit && lowestCard - card >= 3) {
						// Demande d'effort pour defendre au petit
						mPlayerStrategie[nPlayer].demandeDefensePetit = true;
						mPlayerStrategie[nPlayer].demandeDefensePetitAtoutCard = card;
					}
				}
			} else if (card == 21) {
				mPlayerStrategie[nPlayer].hasAttaquePlayedExcuseInPli = true;
			}

			// The first non-excuse card fixes firstCard, firstPlayer and the initial winner. Every
			// following card is judged against it.
			if (firstCard == -1) {
				if (card != 21) {
					// Colour lead, cards 22..77. Everything in this branch runs only for the card
					// that opens the trick.
					if (card >= 22 && card <= 77) {
						// Entame couleur
						int couleur = cardCouleur(card);
						mPlayerStrategie[nPlayer].lastPlayedCardInCouleur[couleur][curPlayer] = card;

						// Keeps the last colour led by the defender holding strong trumps, and
						// only when it changes.
						if (mPlayerStrategie[nPlayer].nDefenseurMainForte != -1
								&& curPlayer == mPlayerStrategie[nPlayer].nDefenseurMainForte
								&& couleur != mPlayerStrategie[nPlayer].nDefenseurLastMainForteCouleur) {
							mPlayerStrategie[nPlayer].nDefenseurLastMainForteCouleur = couleur;
						}

						// A defender leading a colour for the first time in the deal is read as a
						// strong-hand signal on that colour. This needs the colour to be untouched
						// and the chien to have shown its queen slot [13] or at least 3 cards in
						// it. Only the first such defender is recorded as having played into the
						// chien king.
						if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2
								&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0
								&& mPlayerStrategie[nPlayer].numOfTimesEntame[curPlayer] == 0
								&& (mPlayerStrategie[nPlayer].isCardInChien[couleur][13]
										|| mPlayerStrategie[nPlayer].numOfChienCardsInCouleur[couleur] >= 3)) {
							mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurCouleur[curPlayer] = true;
							if (mPlayerStrategie[nPlayer].nDefenseurAJoueDansLeRoiDuChien == -1) {
								mPlayerStrategie[nPlayer].nDefenseurAJoueDansLeRoiDuChien = curPlayer;
								mPlayerStrategie[nPlayer].nDefenseurAJoueDansLeRoiDuChienCouleur = couleur;
							}
							mPlayerStrategie[nPlayer].nDefenseurMainForteDeclaree = curPlayer;
							mPlayerStrategie[nPlayer].signalDefenseAnomalie = true;
						}
						// The same opening with 3+ chien cards is also flagged as an anomaly, even
						// without the slot [13] condition.
						if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2
								&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0
								&& mPlayerStrategie[nPlayer].numOfTimesEntame[curPlayer] == 0
								&& mPlayerStrategie[nPlayer].numOfChienCardsInCouleur[couleur] >= 3) {
							mPlayerStrategie[nPlayer].signalDefenseAnomalie = true;
						}

						// Entames du preneur
						if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 0) {
							mPlayerStrategie[nPlayer].couleurEntameeParPreneur[couleur] = true;
							// Stores the first preneur colour lead. The second is stored only if
							// it is in a different colour from the first.
							if (mPlayerStrategie[nPlayer].premiereCouleurEntameeParPreneur == -1) {
								mPlayerStrategie[nPlayer].premiereCouleurEntameeParPreneur = card;
							} else if (mPlayerStrategie[nPlayer].deuxiemeCouleurEntameeParPreneur == -1
									&& cardCouleur(card) != cardCouleur(
											mPlayerStrategie[nPlayer].premiereCouleurEntameeParPreneur)) {
								mPlayerStrategie[nPlayer].deuxiemeCouleurEntameeParPreneur = card;
							}
						}
						if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 0)
							mPlayerStrategie[nPlayer].attaquantAFournit[couleur] = true;

						// When a defender leads a colour, partners who had signalled strength at
						// trumps or a descending attack count become marked as refusing trumps.
						// Value 2 is for the signaller and value 1 for the leader. An existing
						// non-zero value is never overwritten.
						if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2) {
							for (int j = 0; j < mNumOfPlayers; j++) {
								if (mPlayerStrategie[nPlayer].joueurType[j] == 2) {
									if (mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurAtout[j]) {
										if (mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[j] == 0)
											mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[j] = 2;
										if (mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[curPlayer] == 0)
											mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[curPlayer] = 1;
									}
									for (int c = 0; c < 4; c++) {
										if (mPlayerStrategie[nPlayer].signalDefenseSurJeuAttaquantDescendant[c][j]) {
											if (mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[j] == 0)
												mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[j] = 2;
											if (mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[curPlayer] == 0)
												mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[curPlayer] = 1;
										}
									}
								}
							}
						} else if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 0) {
							// Notes which honour the preneur led on the first (or, for rang 13,
							// the second) round of the colour, based on the number of tricks
							// already played in it.
							switch (cardRang(card)) {
							case 11:
								if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0)
									mPlayerStrategie[nPlayer].preneurAJoueValetAuPremierTour[couleur] = true;
								break;
							case 12:
								if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0)
									mPlayerStrategie[nPlayer].preneurAJoueCavalierAuPremierTour[couleur] = true;
								break;
							case 13:
								if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0)
									mPlayerStrategie[nPlayer].preneurAJoueDameAuPremierTour[couleur] = true;
								else if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 1)
									mPlayerStrategie[nPlayer].preneurAJoueDameAuDeuxiemeTour[couleur] = true;
								break;
							case 14:
								if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0)
									mPlayerStrategie[nPlayer].preneurAJoueRoiAuPremierTour[couleur] = true;
								break;
							default:
								break;
							}
						}

						// Signalisation du defenseur qui entame une couleur pour la premiere fois
						if (mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[couleur][curPlayer] == 0
								&& mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2) {
							if (mSignalisation == 1) {
								if (mNumOfPlayers != 5) {
									// A strong-hand announcement is blocked while any defender
									// already holds one on a colour.
									boolean bHasDefenseurMainForte = false;
									for (int j = 0; j < mNumOfPlayers; j++) {
										if (mPlayerStrategie[nPlayer].joueurType[j] == 2
												&& mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurCouleur[j]) {
											bHasDefenseurMainForte = true;
											break;
										}
									}
									// In mode 1, a low lead (rang 5 or under) claims a major
									// honour. The claim is marked false when this seat cannot hold
									// the top honours given what is already played or held by
									// nPlayer. It applies only before the last 6 tricks and only
									// if no partner claimed the colour first.
									if (cardRang(card) <= 5) {
										boolean bHasPreviousHonneurMajeur = false;
										for (int j = 0; j < mNumOfPlayers; j++) {
											if (mPlayerStrategie[nPlayer].joueurType[j] == 2 && j != curPlayer
													&& mPlayerStrategie[nPlayer].signalDefenseAnnonceHonneurMajeur[couleur][j]) {
												bHasPreviousHonneurMajeur = true;
												break;
											}
										}
										if (!bHasPreviousHonneurMajeur && mPli < mNumOfCardsInDonne - 6) {
											// The claim is judged only while at least one of the
											// two top honours is still out.
											if (!mDonne.getIsCardPlayed(honneurCard(couleur, 45))
													|| !mDonne.getIsCardPlayed(honneurCard(couleur, 35))) {
												if (mPlayerStrategie[nPlayer].hasCardInCouleur[couleur][13]
														&& mPlayerStrategie[nPlayer].hasCardInCouleur[couleur][12]) {
													mPlayerStrategie[nPlayer].signalDefenseAnnonceFauxHonneurMajeur[couleur][curPlayer] = true;
													// A false claim on a first lead, in an uncut colour,
													// by a seat other than the one in front of the
													// preneur, is also counted as an anomaly.
													if (mPlayerStrategie[nPlayer].numOfTimesEntame[curPlayer] == 0
															&& !mPlayerStrategie[nPlayer].attaqueCoupe[couleur]
															&& curPlayer != joueurDevantPreneur) {
														mPlayerStrategie[nPlayer].signalDefenseAnomalie = true;
													}
												} else if (mDonne.getIsCardPlayed(honneurCard(couleur, 45))
														&& !mPlayerStrategie[nPlayer].playerHasCard[curPlayer][honneurCard(couleur, 45)]
														&& mPlayerStrategie[nPlayer].hasCardInCouleur[couleur][12]) {
													mPlayerStrategie[nPlayer].signalDefenseAnnonceFauxHonneurMajeur[couleur][curPlayer] = true;
													if (mPlayerStrategie[nPlayer].numOfTimesEntame[curPlayer] == 0
															&& !mPlayerStrategie[nPlayer].attaqueCoupe[couleur]
															&& curPlayer != joueurDevantPreneur) {
														mPlayerStrategie[nPlayer].signalDefenseAnomalie = true;
													}
												} else if (mDonne.getIsCardPlayed(honneurCard(couleur, 35))
														&& !mPlayerStrategie[nPlayer].playerHasCard[curPlayer][honneurCard(couleur, 35)]
														&& mPlayerStrategie[nPlayer].hasCardInCouleur[couleur][13]) {
													mPlayerStrategie[nPlayer].signalDefenseAnnonceFauxHonneurMajeur[couleur][curPlayer] = true;
													if (mPlayerStrategie[nPlayer].numOfTimesEntame[curPlayer] == 0
															&& !mPlayerStrategie[nPlayer].attaqueCoupe[couleur]
															&& curPlayer != joueurDevantPreneur) {
														mPlayerStrategie[nPlayer].signalDefenseAnomalie = true;
													}
												} else {
													mPlayerStrategie[nPlayer].signalDefenseAnnonceHonneurMajeur[couleur][curPlayer] = true;
												}
											}
											// A false honour claim in an uncut colour becomes a
											// request of type 1. The request stamp is one more
											// than the last stamp, and the counter then advances,
											// so stamps increase strictly.
											if (mPlayerStrategie[nPlayer].signalDefenseAnnonceFauxHonneurMajeur[couleur][curPlayer]
													&& !mPlayerStrategie[nPlayer].attaqueCoupe[couleur]
													&& mPlayerStrategie[nPlayer].nPlayerDemande[couleur][curPlayer] != 1) {
												mPlayerStrategie[nPlayer].nPlayerDemande[couleur][curPlayer] = 1;
												mPlayerStrategie[nPlayer].wPlayerDemandeDateTime[couleur][curPlayer] = mPlayerStrategie[nPlayer].wLastPlayerDemandeDateTime
														+ 1;
												mPlayerStrategie[nPlayer].wLastPlayerDemandeDateTime++;
											}
										} else {
											mPlayerStrategie[nPlayer].signalDefenseAnnonceHonneurMajeur[couleur][curPlayer] = true;
										}
									} else if (cardRang(card) == 14) {
										// A king lead announces strength only on the first trick,
										// or before trick 6 when this seat has led nothing yet and
										// the colour is not cut by the attack. It also requires
										// that no defender has already announced.
										if ((mPli == 0 || mPli < 6
												&& mPlayerStrategie[nPlayer].numOfTimesAtoutEntame[curPlayer] == 0
												&& mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[0][curPlayer] == 0
												&& mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[1][curPlayer] == 0
												&& mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[2][curPlayer] == 0
												&& mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[3][curPlayer] == 0
												&& !mPlayerStrategie[nPlayer].attaqueCoupe[cardCouleur(card)])
												&& !bHasDefenseurMainForte) {
											mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurCouleur[curPlayer] = true;
											mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurRoi[cardCouleur(card)][curPlayer] = true;
											if (mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurRoi[cardCouleur(card)][curPlayer])
												mPlayerStrategie[nPlayer].nDefenseurMainForteDeclaree = curPlayer;
										}
									} else if (cardRang(card) == 13) {
										mPlayerStrategie[nPlayer].signalDefenseAnnonceHonneurMajeur[couleur][curPlayer] = true;
									}
									// -2 means this seat's lead sequence no longer counts as a
									// signal. A low card (value 5) keeps tracking it, and any
									// other card ends it.
									if (mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[couleur][curPlayer] != -2) {
										if (mCardValue[card] == 5) {
											if (mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[couleur][curPlayer] >= 0) {
												// A higher low card after a cut by the attack,
												// before the attack has followed, is read as a
												// descending signal. Otherwise the card becomes the
												// new reference.
												if (mPlayerStrategie[nPlayer].isAttaquantCoupe[couleur]
														&& mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[couleur] == 0
														&& card > mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[couleur][curPlayer]) {
													mPlayerStrategie[nPlayer].signalDefenseSurJeuDefenseurDescendant[couleur][curPlayer] = true;
												} else {
													mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[couleur][curPlayer] = card;
												}
											}
										} else {
											mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[couleur][curPlayer] = -2;
										}
									}
								}
							} else if (mSignalisation == 2 && mNumOfPlayers != 5) {
								boolean bHasDefenseurMainForte = false;
								for (int j = 0; j < mNumOfPlayers; j++) {
									if (mPlayerStrategie[nPlayer].joueurType[j] == 2
											&& mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurCouleur[j]) {
										bHasDefenseurMainForte = true;
										break;
									}
								}
								// In mode 2, a lead of rang 4 or under is the strong-hand signal.
								// It is allowed on the first trick, or up to trick 8 when this
								// seat has led nothing else.
								if (cardRang(card) <= 4) {
									if ((mPli == 0 || mPli < 8
											&& mPlayerStrategie[nPlayer].numOfTimesAtoutEntame[curPlayer] == 0
											&& mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[0][curPlayer] == 0
											&& mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[1][curPlayer] == 0
											&& mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[2][curPlayer] == 0
											&& mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[3][curPlayer] == 0)
											&& !bHasDefenseurMainForte) {
										mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurCouleur[curPlayer] = true;
										if (mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurCouleur[curPlayer])
											mPlayerStrategie[nPlayer].nDefenseurMainForteDeclaree = curPlayer;
									}
								} else if (cardRang(card) == 14) {
									// A king announces strength in mode 2 only if no defender
									// already announced on any king.
									if (mPli == 0 || mPli < 6
											&& mPlayerStrategie[nPlayer].numOfTimesAtoutEntame[curPlayer] == 0
											&& mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[0][curPlayer] == 0
											&& mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[1][curPlayer] == 0
											&& mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[2][curPlayer] == 0
											&& mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[3][curPlayer] == 0
											&& !mPlayerStrategie[nPlayer].attaqueCoupe[cardCouleur(card)]) {
										// Un defenseur a-t-il deja annonce une main forte sur un roi
										boolean hasPreviousMainForte = false;
										for (int j = 0; j < mNumOfPlayers; j++) {
											if (mPlayerStrategie[nPlayer].joueurType[j] == 2) {
												for (int c = 0; c < 4; c++) {
													if (mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurRoi[c][j]) {
														hasPreviousMainForte = true;
														break;
													}
												}
											}
										}
										if (!hasPreviousMainForte) {
											mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurCouleur[curPlayer] = true;
											mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurRoi[cardCouleur(card)][curPlayer] = true;
											if (mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurRoi[cardCouleur(card)][curPlayer])
												mPlayerStrategie[nPlayer].nDefenseurMainForteDeclaree = curPlayer;
										}
									}
								} else if (cardRang(card) == 13) {
									mPlayerStrategie[nPlayer].signalDefenseAnnonceHonneurMajeur[couleur][curPlayer] = true;
								}
								// Mode 2 reads the honour claim from even low cards, rang 10 or
								// under, with the same false-claim checks as mode 1.
								if (cardRang(card) <= 10 && cardRang(card) % 2 == 0) {
									boolean bHasPreviousHonneurMajeur = false;
									for (int j = 0; j < mNumOfPlayers; j++) {
										if (mPlayerStrategie[nPlayer].joueurType[j] == 2 && j != curPlayer
												&& mPlayerStrategie[nPlayer].signalDefenseAnnonceHonneurMajeur[couleur][j]) {
											bHasPreviousHonneurMajeur = true;
											break;
										}
									}
									if (!bHasPreviousHonneurMajeur && mPli < mNumOfCardsInDonne - 6) {
										if (!mDonne.getIsCardPlayed(honneurCard(couleur, 45))
												|| !mDonne.getIsCardPlayed(honneurCard(couleur, 35))) {
											if (mPlayerStrategie[nPlayer].hasCardInCouleur[couleur][13]
													&& mPlayerStrategie[nPlayer].hasCardInCouleur[couleur][12]) {
												mPlayerStrategie[nPlayer].signalDefenseAnnonceFauxHonneurMajeur[couleur][curPlayer] = true;
												if (mPlayerStrategie[nPlayer].numOfTimesEntame[curPlayer] == 0
														&& !mPlayerStrategie[nPlayer].attaqueCoupe[couleur]
														&& curPlayer != joueurDevantPreneur) {
													mPlayerStrategie[nPlayer].signalDefenseAnomalie = true;
												}
											} else if (mDonne.getIsCardPlayed(honneurCard(couleur, 45))
													&& !mPlayerStrategie[nPlayer].playerHasCard[curPlayer][honneurCard(couleur, 45)]
													&& mPlayerStrategie[nPlayer].hasCardInCouleur[couleur][12]) {
												mPlayerStrategie[nPlayer].signalDefenseAnnonceFauxHonneurMajeur[couleur][curPlayer] = true;
												if (mPlayerStrategie[nPlayer].numOfTimesEntame[curPlayer] == 0
														&& !mPlayerStrategie[nPlayer].attaqueCoupe[couleur]
														&& curPlayer != joueurDevantPreneur) {
													mPlayerStrategie[nPlayer].signalDefenseAnomalie = true;
												}
											} else if (mDonne.getIsCardPlayed(honneurCard(couleur, 35))
													&& !mPlayerStrategie[nPlayer].playerHasCard[curPlayer][honneurCard(couleur, 35)]
													&& mPlayerStrategie[nPlayer].hasCardInCouleur[couleur][13]) {
												mPlayerStrategie[nPlayer].signalDefenseAnnonceFauxHonneurMajeur[couleur][curPlayer] = true;
												if (mPlayerStrategie[nPlayer].numOfTimesEntame[curPlayer] == 0
														&& !mPlayerStrategie[nPlayer].attaqueCoupe[couleur]
														&& curPlayer != joueurDevantPreneur) {
													mPlayerStrategie[nPlayer].signalDefenseAnomalie = true;
												}
											} else {
												mPlayerStrategie[nPlayer].signalDefenseAnnonceHonneurMajeur[couleur][curPlayer] = true;
											}
										}
										if (mPlayerStrategie[nPlayer].signalDefenseAnnonceFauxHonneurMajeur[couleur][curPlayer]
												&& !mPlayerStrategie[nPlayer].attaqueCoupe[couleur]
												&& mPlayerStrategie[nPlayer].nPlayerDemande[couleur][curPlayer] != 1) {
											mPlayerStrategie[nPlayer].nPlayerDemande[couleur][curPlayer] = 1;
											mPlayerStrategie[nPlayer].wPlayerDemandeDateTime[couleur][curPlayer] = mPlayerStrategie[nPlayer].wLastPlayerDemandeDateTime
													+ 1;
											mPlayerStrategie[nPlayer].wLastPlayerDemandeDateTime++;
										}
									} else {
										mPlayerStrategie[nPlayer].signalDefenseAnnonceHonneurMajeur[couleur][curPlayer] = true;
									}
								}
								if (mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[couleur][curPlayer] != -2) {
									if (mCardValue[card] == 5) {
										if (mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[couleur][curPlayer] >= 0) {
											if (mPlayerStrategie[nPlayer].isAttaquantCoupe[couleur]
													&& mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[couleur] == 0
													&& card > mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[couleur][curPlayer]) {
												mPlayerStrategie[nPlayer].signalDefenseSurJeuDefenseurDescendant[couleur][curPlayer] = true;
											} else {
												mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[couleur][curPlayer] = card;
											}
										}
									} else {
										mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[couleur][curPlayer] = -2;
									}
								}
							}
						}

						// Tracks the highest rang a defence lead reached in the second round of a
						// colour the attacker cut.
						if (mPlayerStrategie[nPlayer].isAttaquantCoupe[couleur]
								&& mPlayerStrategie[nPlayer].joueurType[curPlayer] != 2
								&& mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2 && card >= 0 && card <= 20
								&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 1
								&& !mPlayerStrategie[nPlayer].defenseCoupe[couleur]
								&& (mPlayerStrategie[nPlayer].defenseMaxRangPreneurCoupeSurCouleur2emeTour[couleur] == 0
										|| cardRang(card) > mPlayerStrategie[nPlayer].defenseMaxRangPreneurCoupeSurCouleur2emeTour[couleur])) {
							mPlayerStrategie[nPlayer].defenseMaxRangPreneurCoupeSurCouleur2emeTour[couleur] = cardRang(card);
						}

						// Le defenseur entame un honneur maitre dans une couleur coupee par l'attaque
						if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2 && cardRang(card) >= 11
								&& getNumOfCouleurSuperieurCardsDehorsGlobal(mDonne, nPlayer, couleur, card) == 0
								&& mPlayerStrategie[nPlayer].attaqueCoupe[couleur]
								&& mPli * 256 + pliIndex > mPlayerStrategie[nPlayer].attaqueFirstTimeCoupePli[couleur]
								&& !mPlayerStrategie[nPlayer].isAttaqueAtoutsEpuises) {
							boolean bDefenseurCoupeApres = false;
							// Scans the seats after the leader up to mLastPlayer for a partner
							// known to cut, or who has signalled descending. If one exists, the
							// leader's honour is not read as a cut.
							if (curPlayer != mLastPlayer) {
								int p = curPlayer + 1;
								if (p >= mNumOfPlayers)
									p = 0;
								for (int k = 0; k < mNumOfPlayers; k++) {
									if (mPlayerStrategie[nPlayer].joueurType[p] == 2 && p != curPlayer
											&& (mPlayerStrategie[nPlayer].playerCoupe[couleur][p]
													|| mPlayerStrategie[nPlayer].signalDefenseSurJeuDefenseurDescendant[couleur][p])) {
										bDefenseurCoupeApres = true;
										break;
									}
									if (p == mLastPlayer)
										break;
									p++;
									if (p >= mNumOfPlayers)
										p = 0;
								}
							}
							if (!bDefenseurCoupeApres) {
								mPlayerStrategie[nPlayer].playerCoupe[couleur][curPlayer] = true;
								mPlayerStrategie[nPlayer].defenseCoupe[couleur] = true;
							}
						}

						// A defender leading a colour other than one the attack cuts is marked as
						// refusing each untouched cut colour (value 2). This applies when the
						// defender has not led that colour and either is not cutting it or is out
						// of trumps. Refusal stamps use the counter before it advances.
						if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2) {
							for (int c = 0; c < 4; c++) {
								if (mPlayerStrategie[nPlayer].attaqueCoupe[c] && couleur != c
										&& mPlayerStrategie[nPlayer].nPlayerRefus[c][curPlayer] == 0
										&& (!mPlayerStrategie[nPlayer].playerCoupe[c][curPlayer]
												|| mPlayerStrategie[nPlayer].isAtoutsEpuises[curPlayer])
										&& mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[c][curPlayer] == 0
										&& mPlayerStrategie[nPlayer].nPlayerRefus[c][curPlayer] != 2) {
									mPlayerStrategie[nPlayer].nPlayerRefus[c][curPlayer] = 2;
									mPlayerStrategie[nPlayer].wPlayerRefusDateTime[c][curPlayer] = mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime;
									mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime++;
								}
							}

							boolean bDefenseurCoupeApres = false;
							if (curPlayer != mLastPlayer) {
								int p = curPlayer + 1;
								if (p >= mNumOfPlayers)
									p = 0;
								for (int k = 0; k < mNumOfPlayers; k++) {
									if (mPlayerStrategie[nPlayer].joueurType[p] == 2 && p != curPlayer
											&& (mPlayerStrategie[nPlayer].playerCoupe[couleur][p]
													|| mPlayerStrategie[nPlayer].signalDefenseSurJeuDefenseurDescendant[couleur][p])) {
										bDefenseurCoupeApres = true;
										break;
									}
									if (p == mLastPlayer)
										break;
									p++;
									if (p >= mNumOfPlayers)
										p = 0;
								}
							}
							// Leading an honour in a colour the attack already cut: a king means
							// the leader cuts it, and a cavalier or queen means ready to cut.
							// Lower honours only record a refusal.
							if (mPlayerStrategie[nPlayer].attaqueCoupe[couleur]
									&& mPlayerStrategie[nPlayer].attaqueFirstTimeCoupePli[couleur] != -1
									&& mPli * 256 + pliIndex > mPlayerStrategie[nPlayer].attaqueFirstTimeCoupePli[couleur]
									&& cardRang(card) >= 11 && !bDefenseurCoupeApres) {
								if (cardRang(card) == 14) {
									mPlayerStrategie[nPlayer].playerCoupe[couleur][curPlayer] = true;
									mPlayerStrategie[nPlayer].defenseCoupe[couleur] = true;
								} else {
									if (cardRang(card) >= 12) {
										mPlayerStrategie[nPlayer].playerPretACouper[couleur][curPlayer] = true;
										mPlayerStrategie[nPlayer].playerPretACouperCard[couleur][curPlayer] = card;
									}
									if (mPlayerStrategie[nPlayer].nPlayerRefus[couleur][curPlayer] != 2) {
										mPlayerStrategie[nPlayer].nPlayerRefus[couleur][curPlayer] = 2;
										mPlayerStrategie[nPlayer].wPlayerRefusDateTime[couleur][curPlayer] = mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime;
										mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime++;
									}
								}
							}
							// A refusal on the led colour is kept only for the defender currently
							// known as the strong hand. For everyone else it is cleared.
							if (mPlayerStrategie[nPlayer].nPlayerRefus[couleur][curPlayer] == 2
									&& (mPlayerStrategie[nPlayer].nDefenseurMainForte == -1
											|| curPlayer != mPlayerStrategie[nPlayer].nDefenseurMainForte)) {
								mPlayerStrategie[nPlayer].nPlayerRefus[couleur][curPlayer] = 0;
							}
						}

						// Leading a colour fulfils any pending request this defender had on it, so
						// the request and its stamp are cleared.
						for (int j = 0; j < mNumOfPlayers; j++) {
							if (mPlayerStrategie[nPlayer].joueurType[j] == 2 && j == curPlayer
									&& mPlayerStrategie[nPlayer].nPlayerDemande[couleur][j] > 0) {
								mPlayerStrategie[nPlayer].nPlayerDemande[couleur][j] = 0;
								mPlayerStrategie[nPlayer].wPlayerDemandeDateTime[couleur][j] = 0L;
							}
						}

						// The baieDesCochons pattern is set once. It needs a defender to lead the
						// preneur's long colour more than 9 tricks from the end, with exactly one
						// known preneur cut colour whose two top honours are still unplayed.
						if (!mPlayerStrategie[nPlayer].baieDesCochons
								&& mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2
								&& mPli < mNumOfCardsInDonne - 9 && mPlayerStrategie[nPlayer].nPreneurLongue != -1
								&& mPlayerStrategie[nPlayer].nPreneurCoupe1 != -1
								&& mPlayerStrategie[nPlayer].nPreneurCoupe2 == -1
								&& couleur == mPlayerStrategie[nPlayer].nPreneurLongue
								&& !mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[nPlayer].nPreneurCoupe1, 45))
								&& !mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[nPlayer].nPreneurCoupe1, 35))) {
							mPlayerStrategie[nPlayer].baieDesCochons = true;
							mPlayerStrategie[nPlayer].nbaieDesCochonsCouleur = couleur;
						}

						// Descending-on-attack signals expire once a later trick is led by that
						// defender.
						if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2) {
							for (int c = 0; c < 4; c++) {
								if (mPlayerStrategie[nPlayer].signalDefenseSurJeuAttaquantDescendant[c][curPlayer]
										&& mPlayerStrategie[nPlayer].signalDefenseSurJeuAttaquantDescendantPli[c][curPlayer] >= 0
										&& mPli > mPlayerStrategie[nPlayer].signalDefenseSurJeuAttaquantDescendantPli[c][curPlayer]) {
									mPlayerStrategie[nPlayer].signalDefenseSurJeuAttaquantDescendant[c][curPlayer] = false;
								}
							}
						}

						// Signal petit en danger
						if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2
								&& mPlayerStrategie[nPlayer].nDefenseurSignalPetitEnDangerCouleur == -1
								&& !mPlayerStrategie[nPlayer].hasPetit && !mDonne.getIsCardPlayed(20)
								&& !hasChienGotCard(20) && !hasPreneurPoigneeGotCard(20)
								&& mPlayerStrategie[nPlayer].nPreneurCoupe1 != -1
								&& couleur != mPlayerStrategie[nPlayer].nPreneurCoupe1
								&& !mPlayerStrategie[nPlayer].playerCoupe[mPlayerStrategie[nPlayer].nPreneurCoupe1][curPlayer]
								&& mPlayerStrategie[nPlayer].numOfTimesEntame[curPlayer] == 0
								&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[mPlayerStrategie[nPlayer].nPreneurCoupe1] < 2) {
							mPlayerStrategie[nPlayer].bDefenseurSignalPetitEnDanger = true;
							mPlayerStrategie[nPlayer].nDefenseurProbableAyantLePetit = curPlayer;
							mPlayerStrategie[nPlayer].nDefenseurSignalPetitEnDangerCouleur = couleur;
						}
					} else if (card >= 0 && card <= 20) {
						// Entame atout
						mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[curPlayer] = 2;
						if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2) {
							mPlayerStrategie[nPlayer].isDefensePetitPlayerDone[curPlayer] = true;
							// The petit defence is over once a defender leads a trump that nothing
							// still in play can beat.
							if (!mPlayerStrategie[nPlayer].isDefensePetitDone
									&& StrategieUtils.getNumOfAtoutSuperieurWithPliCards(mPli, pliIndex, curPlayer,
											card, mDonne) == 0) {
								mPlayerStrategie[nPlayer].isDefensePetitDone = true;
							}
						}
						// Card 21 cannot reach this 0..20 branch, so only the separate excuse-lead
						// branch can set the imperative trump stop.
						if ((mSignalisation == 1 || mSignalisation == 2) && mNumOfPlayers != 5
								&& mPlayerStrategie[nPlayer].numOfPlisAtout == 0
								&& mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2 && card == 21) {
							mPlayerStrategie[nPlayer].signalDefenseArretAtoutImperatif = true;
						}
						if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2) {
							for (int j = 0; j < mNumOfPlayers; j++) {
								if (mPlayerStrategie[nPlayer].joueurType[j] == 2) {
									if (mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurAtout[j]
											&& mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[j] == 0) {
										mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[curPlayer] = 2;
									}
									for (int c = 0; c < 4; c++) {
										if (mPlayerStrategie[nPlayer].signalDefenseSurJeuAttaquantDescendant[c][j]
												&& mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[j] == 0) {
											mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[j] = 2;
										}
									}
								}
							}
						}

						// Annonce main forte a l'atout par un atout pair
						if (mPli < 12 && mPlayerStrategie[nPlayer].numOfTimesAtoutEntame[curPlayer] == 0
								&& mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2 && card >= 6 && card <= 19) {
							if ((mSignalisation == 1 || mSignalisation == 2) && mNumOfPlayers != 5) {
								boolean bHasDefenseurMainForte = false;
								boolean hasPreviousMainForte = false;
								for (int j = 0; j < mNumOfPlayers; j++) {
									if (mPlayerStrategie[nPlayer].joueurType[j] == 2 && j != curPlayer) {
										if (mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurAtout[j])
											bHasDefenseurMainForte = true;
										for (int c = 0; c < 4; c++) {
											if (mPlayerStrategie[nPlayer].signalDefenseSurJeuAttaquantDescendant[c][j])
												hasPreviousMainForte = true;
										}
									}
								}
								if (!bHasDefenseurMainForte && !hasPreviousMainForte) {
									mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurAtout[curPlayer] = card % 2 == 0;
									if (mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurAtout[curPlayer])
										mPlayerStrategie[nPlayer].nDefenseurMainForteDeclaree = curPlayer;
								}
							}
						}

						// Chasse au petit
						if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2 && !mPlayerStrategie[nPlayer].hasPetit
								&& !mDonne.getIsCardPlayed(20) && !mPlayerStrategie[nPlayer].bChassePetit
								&& getAtoutSuperieurCard(card) != -1 && curPlayer != nPlayer) {
							boolean bHasTeamPartner = false;
							for (int j = 0; j < mNumOfPlayers; j++) {
								if (mPlayerStrategie[nPlayer].joueurType[j] == 2) {
									if ((mSignalisation == 1 || mSignalisation == 2) && mNumOfPlayers != 5) {
										if (mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurAtout[j]) {
											bHasTeamPartner = true;
										} else {
											for (int c = 0; c < 4; c++) {
												if (mPlayerStrategie[nPlayer].signalDefenseSurJeuAttaquantDescendant[c][j]
														|| mSignalDefenseSurJeuAttaquantDescendant[c]) {
													bHasTeamPartner = true;
													break;
												}
											}
										}
									}
								}
							}
							boolean bAutresDefenseursEpuises = true;
							for (int j = 0; j < mNumOfPlayers; j++) {
								if (mPlayerStrategie[nPlayer].joueurType[j] == 2 && j != curPlayer
										&& !mPlayerStrategie[nPlayer].isAtoutsEpuises[j]) {
									bAutresDefenseursEpuises = false;
									break;
								}
							}
							if (!bHasTeamPartner) {
								if (bAutresDefenseursEpuises || mPlayerStrategie[nPlayer].numOfAtoutsCardsDehors <= 6
										&& mPli > mNumOfCardsInDonne - 6) {
									mPlayerStrategie[nPlayer].bChassePetit = true;
									mPlayerStrategie[nPlayer].nChassePetitPlayer = curPlayer;
								}
							}
						}
					}
					// Only a real lead card initialises the trick winner. An excuse lead leaves
					// firstCard at -1, so the next card becomes the reference.
					winnerPlayer = curPlayer;
					firstPlayer = curPlayer;
					firstCard = card;
					winnerCard = card;
				} else {
					// Entame de l'excuse
					if ((mSignalisation == 1 || mSignalisation == 2) && mNumOfPlayers != 5
							&& mPlayerStrategie[nPlayer].numOfPlisAtout == 0
							&& mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2) {
						mPlayerStrategie[nPlayer].signalDefenseArretAtoutImperatif = true;
					}
					// bEntameExcuse stops the master-trump inference below from firing on a trick
					// opened by the excuse.
					bEntameExcuse = true;
				}
			} else if (firstCard >= 0 && firstCard <= 20) {
				// Jeu atout
				if (card >= 22 && card <= 77) {
					// Defausse sur atout
					mPlayerStrategie[nPlayer].isAtoutsEpuises[curPlayer] = true;
					if (mPlayerStrategie[nPlayer].isAtoutsEpuisesPli[curPlayer] == -1)
						mPlayerStrategie[nPlayer].isAtoutsEpuisesPli[curPlayer] = mPli;
					// A soft trump refusal (1) becomes firm (2) once the seat shows it has no
					// trumps.
					if (mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[curPlayer] == 1)
						mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[curPlayer] = 2;
					mPlayerStrategie[nPlayer].bDefenseurPossibleAyantLePetit[curPlayer] = false;
					if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 0)
						mPlayerStrategie[nPlayer].attaquantAFournit[cardCouleur(card)] = true;
					if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2) {
						// A defender discarding a cavalier or better asks for that colour. It is
						// type 2 when a defender is already winning the trick with an unbeatable
						// trump or after the attack has played, and type 1 otherwise. A discard of
						// rang 10 or under is read as refusal 4 for seats other than nPlayer.
						if (cardRang(card) >= 12) {
							mPlayerStrategie[nPlayer].defenseCouleurDefaussee[cardCouleur(card)][curPlayer] = true;
							if (mPlayerStrategie[nPlayer].joueurType[winnerPlayer] == 2
									&& (getAtoutSuperieurCard(winnerCard) == -1 || bAttaquePlayed)) {
								if (mPlayerStrategie[nPlayer].nPlayerDemande[cardCouleur(card)][curPlayer] != 2) {
									mPlayerStrategie[nPlayer].nPlayerDemande[cardCouleur(card)][curPlayer] = 2;
									mPlayerStrategie[nPlayer].wPlayerDemandeDateTime[cardCouleur(card)][curPlayer] = mPlayerStrategie[nPlayer].wLastPlayerDemandeDateTime
											+ 1;
									mPlayerStrategie[nPlayer].wLastPlayerDemandeDateTime++;
								}
							} else if (mPlayerStrategie[nPlayer].nPlayerDemande[cardCouleur(card)][curPlayer] != 1) {
								mPlayerStrategie[nPlayer].nPlayerDemande[cardCouleur(card)][curPlayer] = 1;
								mPlayerStrategie[nPlayer].wPlayerDemandeDateTime[cardCouleur(card)][curPlayer] = mPlayerStrategie[nPlayer].wLastPlayerDemandeDateTime
										+ 1;
								mPlayerStrategie[nPlayer].wLastPlayerDemandeDateTime++;
							}
						} else if (curPlayer != nPlayer && cardRang(card) <= 10
								&& mPlayerStrategie[nPlayer].nPlayerRefus[cardCouleur(card)][curPlayer] != 4) {
							mPlayerStrategie[nPlayer].nPlayerRefus[cardCouleur(card)][curPlayer] = 4;
							mPlayerStrategie[nPlayer].wPlayerRefusDateTime[cardCouleur(card)][curPlayer] = mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime
									+ 1;
							mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime++;
						}
						if (cardRang(card) == 14 && mPlayerStrategie[nPlayer].joueurType[winnerPlayer] == 2)
							mPlayerStrategie[nPlayer].signalDefenseRoi[cardCouleur(card)] = true;
					}
					// The first low discard per colour is kept. In mode 2, an even one points
					// through StrategieUtils.lavinthalCouleur to another colour where an honour
					// and the king are announced.
					if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2 && mCardValue[card] == 5
							&& mPlayerStrategie[nPlayer].defenseDefausse1ereCarteBasseCard[cardCouleur(card)][curPlayer] == -1) {
						mPlayerStrategie[nPlayer].defenseDefausse1ereCarteBasseCard[cardCouleur(card)][curPlayer] = card;
						if (mSignalisation == 2 && mNumOfPlayers != 5 && cardRang(card) % 2 == 0) {
							int lavinthalCouleur = StrategieUtils.lavinthalCouleur(cardCouleur(card), mDonne);
							if (lavinthalCouleur != -1) {
								mPlayerStrategie[nPlayer].signalDefenseAnnonceHonneurMajeur[lavinthalCouleur][curPlayer] = true;
								mPlayerStrategie[nPlayer].signalDefenseAnnonceRoi[lavinthalCouleur][curPlayer] = true;
							}
						}
					}
					if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2
							&& mPlayerStrategie[nPlayer].isAttaqueAtoutsEpuises
							&& mPlayerStrategie[nPlayer].joueurType[winnerPlayer] == 2 && mCardValue[card] == 5) {
						mPlayerStrategie[nPlayer].bPlayerRefusAttaqueAtoutsEpuises[cardCouleur(card)][curPlayer] = true;
					}
					// At 5 players, before the called king shows, a defender discarding a high
					// card under a preneur win is taken as the likely partner. A later candidate
					// replaces the stored card only under the card-range condition that follows.
					if (mNumOfPlayers == 5 && mRoiAppelePlayer == -1
							&& mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2 && curPlayer != nPlayer
							&& cardRang(card) >= 12 && mPlayerStrategie[nPlayer].joueurType[winnerPlayer] == 0
							&& mPlayerStrategie[nPlayer].numOfPlisAtout == 0
							&& (winnerCard >= 0 && winnerCard <= 20
									|| getNumOfCouleurSuperieurCardsDehorsGlobal(mDonne, nPlayer,
											cardCouleur(winnerCard), winnerCard) == 0
									|| curPlayer == mLastPlayer)
							&& (mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard == -1
									|| mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard < 0
											&& mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard <= 20
											&& cardRang(card) > cardRang(
													mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard))) {
						mPlayerStrategie[nPlayer].nPartenairePreneurProbable = curPlayer;
						mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard = card;
					}
				} else if (card < 0 || card > 20) {
					// Excuse sur atout
					if ((mSignalisation == 1 || mSignalisation == 2) && mNumOfPlayers != 5
							&& mPlayerStrategie[nPlayer].numOfPlisAtout == 0
							&& mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2) {
						mPlayerStrategie[nPlayer].signalDefenseArretAtoutImperatif = true;
					}
				} else {
					// Atout sur atout
					if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2) {
						// The first trump each defender plays is stored with the beating trump it
						// was under. A second trump between those two values (higher index, below
						// the old winner) is the descending trump signal. Any other second trump
						// rules that seat out as the petit holder.
						if (mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant1erTourCard[curPlayer] == -1) {
							mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant1erTourCard[curPlayer] = card;
							if (winnerCard >= 0 && winnerCard <= 20 && card < winnerCard)
								mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant1erTourWinnerCard[curPlayer] = winnerCard;
							else
								mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant1erTourWinnerCard[curPlayer] = -1;
						} else {
							if (mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant2emeTourCard[curPlayer] == -1)
								mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant2emeTourCard[curPlayer] = card;
							if (!mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant[curPlayer]
									&& card > mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant1erTourCard[curPlayer]
									&& (mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant1erTourWinnerCard[curPlayer] == -1
											|| card < mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant1erTourWinnerCard[curPlayer])) {
								mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant[curPlayer] = true;
								if (mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[curPlayer] == 0)
									mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[curPlayer] = 1;
							} else {
								mPlayerStrategie[nPlayer].bDefenseurPossibleAyantLePetit[curPlayer] = false;
							}
						}
					}
					// Lower index beats higher among trumps, so card > winnerCard means the seat
					// played under. nePeutPasMonterSurAtout keeps the strongest trump it failed to
					// beat, as the largest index still unbeaten.
					if (card > winnerCard) {
						// Ne peut pas monter sur l'atout gagnant
						if (mPlayerStrategie[nPlayer].nePeutPasMonterSurAtout[curPlayer] == -1
								|| winnerCard > mPlayerStrategie[nPlayer].nePeutPasMonterSurAtout[curPlayer]) {
							mPlayerStrategie[nPlayer].nePeutPasMonterSurAtout[curPlayer] = winnerCard;
							if (mPlayerStrategie[nPlayer].joueurType[winnerPlayer] == 2
									|| curPlayer != mLastPlayer && !isAtoutCardMaitre(winnerCard)) {
								mPlayerStrategie[nPlayer].isDefensePetitPlayerDone[curPlayer] = true;
							}
						}
						// The probable lowest trump stays defined only while plays keep going
						// down. A higher card after a lower one clears it to -1.
						if (mPlayerStrategie[nPlayer].cPlusPetitAtoutProbable[curPlayer] == -1)
							mPlayerStrategie[nPlayer].cPlusPetitAtoutProbable[curPlayer] = card;
						else if (card > mPlayerStrategie[nPlayer].cPlusPetitAtoutProbable[curPlayer])
							mPlayerStrategie[nPlayer].cPlusPetitAtoutProbable[curPlayer] = -1;
						else
							mPlayerStrategie[nPlayer].cPlusPetitAtoutProbable[curPlayer] = card;
						if (curPlayer == mLastPlayer && mPlayerStrategie[nPlayer].joueurType[mEntamePlayer] == 2
								&& bAttaquePlayed && mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2
								&& mPlayerStrategie[nPlayer].joueurType[winnerPlayer] == 0) {
							mPlayerStrategie[nPlayer].preneurABloqueSurJeuAtout = true;
						}
						// The petit played under a non-defence winner by the last seat shows that
						// seat has no other trump. At 5 players this is read only once the called
						// king is known and did not win.
						if (card == 20 && mPlayerStrategie[nPlayer].joueurType[winnerPlayer] != 2) {
							if (curPlayer == mLastPlayer) {
								if (mNumOfPlayers != 5
										|| mRoiAppelePlayer != -1 && winnerPlayer != mRoiAppelePlayer) {
									mPlayerStrategie[nPlayer].isAtoutsEpuises[curPlayer] = true;
									if (mPlayerStrategie[nPlayer].isAtoutsEpuisesPli[curPlayer] == -1)
										mPlayerStrategie[nPlayer].isAtoutsEpuisesPli[curPlayer] = mPli;
								}
								if (mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[curPlayer] == 1)
									mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[curPlayer] = 2;
							} else {
								for (int j = 0; j < mNumOfPlayers; j++) {
									if (j != curPlayer) {
										int joueurType = mPlayerStrategie[nPlayer].joueurType[j];
									}
								}
							}
						}
					} else {
						winnerPlayer = curPlayer;
						winnerCard = card;
					}
					// At 5 players, a defender other than nPlayer giving the petit under a preneur
					// win that cannot be beaten is taken as the likely partner.
					if (mNumOfPlayers == 5 && mRoiAppelePlayer == -1
							&& mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2 && curPlayer != nPlayer
							&& card == 20 && mPlayerStrategie[nPlayer].joueurType[winnerPlayer] == 0
							&& mPlayerStrategie[nPlayer].numOfPlisAtout == 0
							&& (getNumOfAtoutSuperieurCardsDehors(mDonne, nPlayer, winnerCard) == 0
									|| curPlayer == mLastPlayer)) {
						mPlayerStrategie[nPlayer].nPartenairePreneurProbable = curPlayer;
						mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard = 20;
					}
				}
			} else if (firstCard >= 22 && firstCard <= 77) {
				// Jeu couleur
				int couleur = cardCouleur(firstCard);
				// Colour-led trick. Card 21 is the excuse, 0..20 is a cut, and anything else is
				// followed or discarded.
				if (card < 0 || card > 20) {
					if (card == 21) {
						// Excuse sur couleur
						if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 0) {
							if (!isAtoutCard(winnerCard) && cardRang(winnerCard) >= 12)
								mPlayerStrategie[nPlayer].preneurAJoueExcuseSurHonneur[couleur] = true;
							if (!isAtoutCard(winnerCard) && mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0)
								mPlayerStrategie[nPlayer].preneurAJoueExcuseAuPremierTour[couleur] = true;
						}
						// An excuse on the attack's colour lead is treated as a low card for
						// defensive signalling. On the first lead it stands in for the rang-10
						// non-honour, on the second it gives a descending signal, and later it
						// ends the signal.
						if (mPlayerStrategie[nPlayer].joueurType[mEntamePlayer] != 2) {
							if ((mSignalisation == 1 || mSignalisation == 2) && mNumOfPlayers != 5
									&& mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2
									&& mPli < mNumOfCardsInDonne - 6) {
								if (mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[couleur][mEntamePlayer] == 0) {
									mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuAttaquant[couleur][curPlayer] = nonHonneurCard(couleur,
											10);
									mPlayerStrategie[nPlayer].signalDefenseSurJeuAttaquantDescendant1erTourCard[couleur][curPlayer] = nonHonneurCard(couleur,
											10);
								} else if (mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[couleur][mEntamePlayer] == 1) {
									mPlayerStrategie[nPlayer].signalDefenseSurJeuAttaquantDescendant[couleur][curPlayer] = true;
									mPlayerStrategie[nPlayer].signalDefenseSurJeuAttaquantDescendantPli[couleur][curPlayer] = mPli;
								} else {
									mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuAttaquant[couleur][curPlayer] = -2;
								}
							}
						}
						// Records whether the attack excused on a colour whose trick already holds
						// a high card. Singleton guesses use this later.
						if (mPlayerStrategie[nPlayer].joueurType[curPlayer] != 2)
							mPlayerStrategie[nPlayer].attaqueSExcuseSurCouleurAvecPoints[couleur] = bGotHighPointCard;
						if (curPlayer != nPlayer && mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2) {
							boolean bDefenseurCoupeApres = false;
							if (curPlayer != mLastPlayer) {
								int p = curPlayer + 1;
								if (p >= mNumOfPlayers)
									p = 0;
								for (int k = 0; k < mNumOfPlayers; k++) {
									if (mPlayerStrategie[nPlayer].joueurType[p] == 2 && p != curPlayer
											&& mPlayerStrategie[nPlayer].playerCoupe[couleur][p]) {
										bDefenseurCoupeApres = true;
										break;
									}
									if (p == mLastPlayer)
										break;
									p++;
									if (p >= mNumOfPlayers)
										p = 0;
								}
							}
							// A defender excusing on a colour the attack cuts, or under a master
							// attack card, is read as refusing that colour (value 1).
							if (mPlayerStrategie[nPlayer].attaqueCoupe[couleur]
									&& (!bAttaquePlayed || !bDefenseurCoupeApres)) {
								if (mPlayerStrategie[nPlayer].nPlayerRefus[couleur][curPlayer] != 1) {
									mPlayerStrategie[nPlayer].nPlayerRefus[couleur][curPlayer] = 1;
									mPlayerStrategie[nPlayer].wPlayerRefusDateTime[couleur][curPlayer] = mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime;
									mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime++;
								}
							} else if (mPlayerStrategie[nPlayer].joueurType[winnerPlayer] != 2 && !isAtoutCard(winnerCard)
									&& (StrategieUtils.isCouleurCardMaitre(winnerCard, mDonne) || curPlayer == mLastPlayer)
									&& mPlayerStrategie[nPlayer].nPlayerRefus[couleur][curPlayer] != 1) {
								mPlayerStrategie[nPlayer].nPlayerRefus[couleur][curPlayer] = 1;
								mPlayerStrategie[nPlayer].wPlayerRefusDateTime[couleur][curPlayer] = mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime;
								mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime++;
							}
						}
					} else {
						if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 0)
							mPlayerStrategie[nPlayer].attaquantAFournit[cardCouleur(card)] = true;
						// Not following suit while not cutting means the seat is void in the
						// colour and out of trumps. Both facts are recorded.
						if (cardCouleur(card) != couleur) {
							// Defausse sur couleur
							mPlayerStrategie[nPlayer].playerCoupe[couleur][curPlayer] = true;
							if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2)
								mPlayerStrategie[nPlayer].defenseCoupe[couleur] = true;
							else
								mPlayerStrategie[nPlayer].attaqueCoupe[couleur] = true;
							mPlayerStrategie[nPlayer].isAtoutsEpuises[curPlayer] = true;
							if (mPlayerStrategie[nPlayer].isAtoutsEpuisesPli[curPlayer] == -1)
								mPlayerStrategie[nPlayer].isAtoutsEpuisesPli[curPlayer] = mPli;
							if (mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[curPlayer] == 1)
								mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[curPlayer] = 2;
							mPlayerStrategie[nPlayer].bDefenseurPossibleAyantLePetit[curPlayer] = false;
							if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2) {
								if (cardRang(card) < 12) {
									if (curPlayer != nPlayer && cardRang(card) <= 10
											&& mPlayerStrategie[nPlayer].nPlayerRefus[cardCouleur(card)][curPlayer] != 4) {
										mPlayerStrategie[nPlayer].nPlayerRefus[cardCouleur(card)][curPlayer] = 4;
										mPlayerStrategie[nPlayer].wPlayerRefusDateTime[cardCouleur(card)][curPlayer] = mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime
												+ 1;
										mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime++;
									}
								} else {
									mPlayerStrategie[nPlayer].defenseCouleurDefaussee[cardCouleur(card)][curPlayer] = true;
									if (mPlayerStrategie[nPlayer].joueurType[winnerPlayer] == 2
											&& (winnerCard <= 20 && getAtoutSuperieurCard(winnerCard) == -1 || bAttaquePlayed)) {
										if (mPlayerStrategie[nPlayer].nPlayerDemande[cardCouleur(card)][curPlayer] != 2) {
											mPlayerStrategie[nPlayer].nPlayerDemande[cardCouleur(card)][curPlayer] = 2;
											mPlayerStrategie[nPlayer].wPlayerDemandeDateTime[cardCouleur(card)][curPlayer] = mPlayerStrategie[nPlayer].wLastPlayerDemandeDateTime
													+ 1;
											mPlayerStrategie[nPlayer].wLastPlayerDemandeDateTime++;
										}
									} else if (mPlayerStrategie[nPlayer].nPlayerDemande[cardCouleur(card)][curPlayer] != 1) {
										mPlayerStrategie[nPlayer].nPlayerDemande[cardCouleur(card)][curPlayer] = 1;
										mPlayerStrategie[nPlayer].wPlayerDemandeDateTime[cardCouleur(card)][curPlayer] = mPlayerStrategie[nPlayer].wLastPlayerDemandeDateTime
												+ 1;
										mPlayerStrategie[nPlayer].wLastPlayerDemandeDateTime++;
									}
								}
							}
							// -1 resets the seat's signal sequence on that colour, so tracking can
							// restart.
							if (mPlayerStrategie[nPlayer].joueurType[mEntamePlayer] != 2)
								mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuAttaquant[couleur][curPlayer] = -1;
							else
								mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[couleur][curPlayer] = -1;
							if (mPlayerStrategie[nPlayer].joueurType[curPlayer] != 2) {
								mPlayerStrategie[nPlayer].attaqueCoupe[couleur] = true;
								// The attack counts as cutting from the start when it shows the
								// void on the first round, or on the second round if it had not
								// followed before.
								if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0) {
									mPlayerStrategie[nPlayer].isAttaquantCoupe[couleur] = true;
								} else if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 1
										&& !mPlayerStrategie[nPlayer].attaquantAFournit[couleur]) {
									mPlayerStrategie[nPlayer].isAttaquantCoupe[couleur] = true;
								}
								// The adversaire flags are set from nPlayer's own side: attack
								// cuts count only for a defender, and defence cuts only for the
								// attack.
								if (mPlayerStrategie[nPlayer].joueurType[nPlayer] == 2) {
									mPlayerStrategie[nPlayer].adversaireCoupe[couleur] = true;
									mPlayerStrategie[nPlayer].adversaireACoupe = true;
								}
							} else {
								mPlayerStrategie[nPlayer].defenseCoupe[couleur] = true;
								if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0)
									mPlayerStrategie[nPlayer].isDefenseurCoupe[couleur] = true;
								if (mPlayerStrategie[nPlayer].joueurType[nPlayer] != 2) {
									mPlayerStrategie[nPlayer].adversaireCoupe[couleur] = true;
									mPlayerStrategie[nPlayer].adversaireACoupe = true;
								}
								if (cardRang(card) == 14 && mPlayerStrategie[nPlayer].joueurType[winnerPlayer] == 2)
									mPlayerStrategie[nPlayer].signalDefenseRoi[cardCouleur(card)] = true;
							}
							if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2 && mCardValue[card] == 5
									&& mPlayerStrategie[nPlayer].defenseDefausse1ereCarteBasseCard[cardCouleur(card)][curPlayer] == -1) {
								mPlayerStrategie[nPlayer].defenseDefausse1ereCarteBasseCard[cardCouleur(card)][curPlayer] = card;
								if (mSignalisation == 2 && mNumOfPlayers != 5 && cardRang(card) % 2 == 0) {
									int lavinthalCouleur = StrategieUtils.lavinthalCouleur(cardCouleur(card), mDonne);
									if (lavinthalCouleur != -1) {
										mPlayerStrategie[nPlayer].signalDefenseAnnonceHonneurMajeur[lavinthalCouleur][curPlayer] = true;
										mPlayerStrategie[nPlayer].signalDefenseAnnonceRoi[lavinthalCouleur][curPlayer] = true;
									}
								}
							}
							if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2
									&& mPlayerStrategie[nPlayer].isAttaqueAtoutsEpuises
									&& mPlayerStrategie[nPlayer].joueurType[winnerPlayer] == 2
									&& (mPlayerStrategie[nPlayer].attaqueCoupe[couleur] || bHasPreneurPlayed
											|| !isAtoutCard(winnerCard)
													&& StrategieUtils.isCouleurCardMaitre(winnerCard, mDonne))
									&& mCardValue[card] == 5) {
								mPlayerStrategie[nPlayer].bPlayerRefusAttaqueAtoutsEpuises[cardCouleur(card)][curPlayer] = true;
							}
							if (mNumOfPlayers == 5 && mRoiAppelePlayer == -1
									&& mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2 && curPlayer != nPlayer
									&& cardRang(card) >= 12 && mPlayerStrategie[nPlayer].joueurType[winnerPlayer] == 0
									&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0
									&& (winnerCard >= 0 && winnerCard <= 20
											|| getNumOfCouleurSuperieurCardsDehorsGlobal(mDonne, nPlayer,
													cardCouleur(winnerCard), winnerCard) == 0
											|| curPlayer == mLastPlayer)
									&& (mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard == -1
											|| mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard > 21
													&& cardRang(card) > cardRang(
															mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard))) {
								mPlayerStrategie[nPlayer].nPartenairePreneurProbable = curPlayer;
								mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard = card;
							}
						} else {
							// Fourniture dans la couleur
							mPlayerStrategie[nPlayer].lastPlayedCardInCouleur[couleur][curPlayer] = card;
							// The lower index wins within the led colour, so the current winner
							// moves only to a lower card.
							if (card < winnerCard) {
								winnerPlayer = curPlayer;
								winnerCard = card;
							}
							// Records the highest rang a defender gave on the first or second
							// round while the attack held the master colour card.
							if (mPlayerStrategie[nPlayer].joueurType[winnerPlayer] != 2
									&& mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2 && winnerCard >= 22
									&& winnerCard <= 77 && getNumOfCouleurSuperieurCards(couleur, winnerCard) == 0) {
								if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0) {
									if (mPlayerStrategie[nPlayer].defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur] == -1
											|| cardRang(card) > mPlayerStrategie[nPlayer].defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur]) {
										mPlayerStrategie[nPlayer].defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur] = cardRang(card);
									}
								} else if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 1
										&& !mPlayerStrategie[nPlayer].defenseCoupe[couleur]
										&& (mPlayerStrategie[nPlayer].defenseMaxRangPreneurMaitreSurCouleur2emeTour[couleur] == 0
												|| cardRang(card) > mPlayerStrategie[nPlayer].defenseMaxRangPreneurMaitreSurCouleur2emeTour[couleur])) {
									mPlayerStrategie[nPlayer].defenseMaxRangPreneurMaitreSurCouleur2emeTour[couleur] = cardRang(card);
								}
							}
							if (mPlayerStrategie[nPlayer].isAttaquantCoupe[couleur]
									&& mPlayerStrategie[nPlayer].joueurType[winnerPlayer] != 2
									&& mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2 && winnerCard >= 0
									&& winnerCard <= 20 && mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 1
									&& !mPlayerStrategie[nPlayer].defenseCoupe[couleur]
									&& (mPlayerStrategie[nPlayer].defenseMaxRangPreneurCoupeSurCouleur2emeTour[couleur] == 0
											|| cardRang(card) > mPlayerStrategie[nPlayer].defenseMaxRangPreneurCoupeSurCouleur2emeTour[couleur])) {
								mPlayerStrategie[nPlayer].defenseMaxRangPreneurCoupeSurCouleur2emeTour[couleur] = cardRang(card);
							}
							// A defender failing to beat a valet-to-queen held by the attack is
							// stored, keeping the highest such rang.
							if (mPlayerStrategie[nPlayer].joueurType[winnerPlayer] != 2 && winnerCard >= 22
									&& winnerCard <= 77 && cardRang(winnerCard) >= 11 && cardRang(winnerCard) < 14
									&& (mPlayerStrategie[nPlayer].nePeutPasMonterSurCouleur[couleur][curPlayer] == -1
											|| cardRang(winnerCard) > cardRang(
													mPlayerStrategie[nPlayer].nePeutPasMonterSurCouleur[couleur][curPlayer]))) {
								mPlayerStrategie[nPlayer].nePeutPasMonterSurCouleur[couleur][curPlayer] = winnerCard;
							}
							// Seen from a defence nPlayer, attack plays on the first round mark
							// which honours the attack has shown. A valet or cavalier counts only
							// if it was not the last card of the trick.
							if (mPlayerStrategie[nPlayer].joueurType[curPlayer] != 2
									&& mPlayerStrategie[nPlayer].joueurType[nPlayer] == 2) {
								switch (cardRang(card)) {
								case 11:
									if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0
											&& pliIndex < mNumOfPlayers - 1)
										mPlayerStrategie[nPlayer].preneurAJoueValetAuPremierTour[couleur] = true;
									break;
								case 12:
									if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0) {
										if (pliIndex < mNumOfPlayers - 1)
											mPlayerStrategie[nPlayer].preneurAJoueCavalierAuPremierTour[couleur] = true;
									}
									break;
								case 13:
									if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0)
										mPlayerStrategie[nPlayer].preneurAJoueDameAuPremierTour[couleur] = true;
									else if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 1)
										mPlayerStrategie[nPlayer].preneurAJoueDameAuDeuxiemeTour[couleur] = true;
									break;
								case 14:
									if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0)
										mPlayerStrategie[nPlayer].preneurAJoueRoiAuPremierTour[couleur] = true;
									break;
								default:
									break;
								}
								// An attack honour that is master, given under a defence trump, or
								// led on a later round by a seat other than the last with a higher
								// one still out, means the attacker is void.
								if (mPlayerStrategie[nPlayer].joueurType[winnerPlayer] == 2 && winnerCard >= 0
										&& winnerCard <= 20 && cardRang(card) >= 11
										&& getNumOfCouleurSuperieurCardsDehorsGlobal(mDonne, nPlayer, couleur, card) == 0) {
									mPlayerStrategie[nPlayer].playerCoupe[couleur][curPlayer] = true;
									mPlayerStrategie[nPlayer].attaqueCoupe[couleur] = true;
								}
								if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] >= 2 && winnerCard >= 22
										&& winnerCard <= 77 && cardRang(card) >= 11
										&& getNumOfCouleurSuperieurCardsDehorsGlobal(mDonne, nPlayer, couleur, card) == 0
										&& playCouleurSuperieurCardGlobal(mDonne, nPlayer, couleur, card) != -1
										&& curPlayer != mLastPlayer) {
									mPlayerStrategie[nPlayer].playerCoupe[couleur][curPlayer] = true;
									mPlayerStrategie[nPlayer].attaqueCoupe[couleur] = true;
								}
							}
							if (curPlayer != nPlayer && mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2
									&& mPlayerStrategie[nPlayer].attaqueCoupe[couleur] && cardRang(card) >= 11
									&& !bHasPreneurPlayed && !mPlayerStrategie[nPlayer].isAttaqueAtoutsEpuises) {
								// The seat is advanced only over defenders and the loop result is
								// unused. Only the check that follows decides.
								if (curPlayer != mLastPlayer) {
									int p = curPlayer + 1;
									if (p >= mNumOfPlayers)
										p = 0;
									for (int k = 0; k < mNumOfPlayers; k++) {
										if (mPlayerStrategie[nPlayer].joueurType[p] == 2) {
											if (mPlayerStrategie[nPlayer].playerCoupe[couleur][p] || p == mLastPlayer)
												break;
											p++;
											if (p >= mNumOfPlayers)
												p = 0;
										}
									}
								}
								// With the preneur playing last and the honour master, the
								// defender's honour is read as a cut and refusal in that colour.
								if (mDonne.getPreneur() == mLastPlayer
										&& getNumOfCouleurSuperieurCardsDehorsGlobal(mDonne, nPlayer, couleur, card) == 0) {
									mPlayerStrategie[nPlayer].playerCoupe[couleur][curPlayer] = true;
									mPlayerStrategie[nPlayer].defenseCoupe[couleur] = true;
									if (mPlayerStrategie[nPlayer].nPlayerRefus[couleur][curPlayer] != 1) {
										mPlayerStrategie[nPlayer].nPlayerRefus[couleur][curPlayer] = 1;
										mPlayerStrategie[nPlayer].wPlayerRefusDateTime[couleur][curPlayer] = mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime;
										mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime++;
									}
								}
							}

							// Honneur fourni par un defenseur sous un attaquant gagnant
							if (curPlayer != nPlayer && cardRang(card) >= 11
									&& mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2
									&& mPlayerStrategie[nPlayer].joueurType[winnerPlayer] != 2) {
								// Honours are scanned from the top down to the played card. Any
								// one still in this trick, or unplayed, outside the chien and not
								// in nPlayer's hand, counts as out.
								boolean bHonneurSuperieurDehors = false;
								for (int k = 0; k <= 3; k++) {
									int honneur = honneurCard(couleur, 45) + k;
									if (cardRang(honneur) <= cardRang(card))
										break;
									if (hasPliGotCard(honneur) || !mDonne.getIsCardPlayed(honneur)
											&& !hasChienGotCard(honneur)
											&& !mPlayerStrategie[nPlayer].playerHasCard[nPlayer][honneur]) {
										bHonneurSuperieurDehors = true;
										break;
									}
								}
								if (bHonneurSuperieurDehors) {
									boolean bDefenseurCoupeApres = false;
									if (curPlayer != mLastPlayer) {
										int p = curPlayer + 1;
										if (p >= mNumOfPlayers)
											p = 0;
										for (int k = 0; k < mNumOfPlayers; k++) {
											if (mPlayerStrategie[nPlayer].joueurType[p] == 2
													&& mPlayerStrategie[nPlayer].playerCoupe[couleur][p]) {
												bDefenseurCoupeApres = true;
												break;
											}
											if (p == mLastPlayer)
												break;
											p++;
											if (p >= mNumOfPlayers)
												p = 0;
										}
									}
									// With a higher honour still out and no cutting partner
									// behind, a cavalier or better is read as ready to cut and
									// refusing the colour.
									if (!bDefenseurCoupeApres && cardRang(card) >= 12) {
										mPlayerStrategie[nPlayer].playerPretACouper[couleur][curPlayer] = true;
										mPlayerStrategie[nPlayer].playerPretACouperCard[couleur][curPlayer] = card;
										if (mPlayerStrategie[nPlayer].nPlayerRefus[couleur][curPlayer] != 1) {
											mPlayerStrategie[nPlayer].nPlayerRefus[couleur][curPlayer] = 1;
											mPlayerStrategie[nPlayer].wPlayerRefusDateTime[couleur][curPlayer] = mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime;
											mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime++;
										}
									}
								} else {
									boolean bCoupe = true;
									if (curPlayer != mLastPlayer) {
										int p = curPlayer + 1;
										if (p >= mNumOfPlayers)
											p = 0;
										for (int k = 0; k < mNumOfPlayers; k++) {
											if (mPlayerStrategie[nPlayer].joueurType[p] == 2) {
												if (mPlayerStrategie[nPlayer].playerCoupe[couleur][p]) {
													// Without a higher honour out, the seat is taken as
													// cutting unless a partner behind already cuts and
													// the winner index is above 1.
													if (winnerCard > 1)
														bCoupe = false;
													break;
												}
												if (p == mLastPlayer)
													break;
												p++;
												if (p >= mNumOfPlayers)
													p = 0;
											}
										}
									}
									if (bCoupe) {
										mPlayerStrategie[nPlayer].playerCoupe[couleur][curPlayer] = true;
										mPlayerStrategie[nPlayer].defenseCoupe[couleur] = true;
									}
								}
							}

							if (mPlayerStrategie[nPlayer].joueurType[mEntamePlayer] != 2
									&& mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2) {
								// On the attack's first lead in the colour, a defender's card
								// under the winner starts the descending sequence.
								if (mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[couleur][mEntamePlayer] == 0
										&& (isAtoutCard(winnerCard) || cardRang(card) < cardRang(winnerCard))) {
									mPlayerStrategie[nPlayer].signalDefenseSurJeuAttaquantDescendant1erTourCard[cardCouleur(card)][curPlayer] = card;
								}
								// A master high card given last by a defender winning a low lead,
								// when nPlayer holds the card just under it, is read as ready to
								// cut.
								if (curPlayer != nPlayer && mCardValue[card] >= 15 && pliIndex == mNumOfPlayers - 1
										&& StrategieUtils.isCouleurCardMaitre(card, mDonne) && card == winnerCard
										&& mCardValue[firstCard] == 5) {
									int couleurInferieurCard = getCouleurInferieurCard(couleur, card);
									if (couleurInferieurCard != -1 && hasPlayerGotCard(mDonne, nPlayer, couleurInferieurCard)) {
										mPlayerStrategie[nPlayer].playerPretACouper[couleur][curPlayer] = true;
										mPlayerStrategie[nPlayer].playerPretACouperCard[couleur][curPlayer] = card;
									}
								}
								if (curPlayer != nPlayer && winnerCard >= 22 && winnerCard <= 77
										&& cardRang(winnerCard) == 14 && cardRang(card) == 12
										&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0
										&& mPlayerStrategie[nPlayer].joueurType[winnerPlayer] != 2) {
									mPlayerStrategie[nPlayer].defenseAJoueCavalierSurRoiAuPremierTour[couleur] = true;
								}
							}
							// An attack seat giving a high card under a defence trump win on a
							// defence lead is marked ready to cut.
							if (mPlayerStrategie[nPlayer].joueurType[mEntamePlayer] == 2
									&& mPlayerStrategie[nPlayer].joueurType[curPlayer] != 2 && winnerCard >= 0
									&& winnerCard <= 20 && mPlayerStrategie[nPlayer].joueurType[winnerPlayer] == 2
									&& mCardValue[card] >= 15) {
								mPlayerStrategie[nPlayer].playerPretACouper[couleur][curPlayer] = true;
								mPlayerStrategie[nPlayer].playerPretACouperCard[couleur][curPlayer] = card;
							}
							// Low cards build a signal on attack leads. A higher low card after
							// the first, before the last 6 tricks, is descending. A lower card or
							// any non-low card ends the sequence with -2. A sequence can start
							// only on the attack's first lead in the colour.
							if (mPlayerStrategie[nPlayer].joueurType[mEntamePlayer] != 2) {
								if (mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuAttaquant[couleur][curPlayer] >= 0) {
									if (mCardValue[card] == 5) {
										if (card > mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuAttaquant[couleur][curPlayer]
												&& mPli < mNumOfCardsInDonne - 6) {
											if ((mSignalisation == 1 || mSignalisation == 2) && mNumOfPlayers != 5
													&& mPlayerStrategie[nPlayer].signalDefenseSurJeuAttaquantDescendant1erTourCard[couleur][curPlayer] != -1) {
												mPlayerStrategie[nPlayer].signalDefenseSurJeuAttaquantDescendant[couleur][curPlayer] = true;
												mPlayerStrategie[nPlayer].signalDefenseSurJeuAttaquantDescendantPli[couleur][curPlayer] = mPli;
											}
										} else if (card < mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuAttaquant[couleur][curPlayer]) {
											mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuAttaquant[couleur][curPlayer] = -2;
										}
									} else {
										mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuAttaquant[couleur][curPlayer] = -2;
									}
								} else if (mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuAttaquant[couleur][curPlayer] == -1
										&& mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[couleur][mEntamePlayer] == 0) {
									if (mCardValue[card] == 5)
										mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuAttaquant[couleur][curPlayer] = card;
									else
										mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuAttaquant[couleur][curPlayer] = -2;
								}
							} else {
								if ((mSignalisation == 1 || mSignalisation == 2) && mNumOfPlayers != 5
										&& mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[couleur][curPlayer] != -2) {
									if (mCardValue[card] == 5) {
										if (mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[couleur][curPlayer] >= 0) {
											if (mPlayerStrategie[nPlayer].isAttaquantCoupe[couleur]
													&& mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[couleur] == 0
													&& card > mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[couleur][curPlayer]) {
												mPlayerStrategie[nPlayer].signalDefenseSurJeuDefenseurDescendant[couleur][curPlayer] = true;
											} else {
												mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[couleur][curPlayer] = card;
											}
										} else if (bHasPreneurPlayed && mPlayerStrategie[nPlayer].isAttaquantCoupe[couleur]) {
											mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[couleur][curPlayer] = card;
										}
									} else {
										mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[couleur][curPlayer] = -2;
									}
								}
							}
							if (mNumOfPlayers == 5 && mRoiAppelePlayer == -1
									&& mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2 && curPlayer != nPlayer
									&& cardRang(card) >= 12 && mPlayerStrategie[nPlayer].joueurType[winnerPlayer] == 0
									&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0
									&& (winnerCard >= 0 && winnerCard <= 20
											|| getNumOfCouleurSuperieurCardsDehorsGlobal(mDonne, nPlayer,
													cardCouleur(winnerCard), winnerCard) == 0
											|| curPlayer == mLastPlayer)
									&& (mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard == -1
											|| mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard > 21
													&& cardRang(card) > cardRang(
															mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard))) {
								mPlayerStrategie[nPlayer].nPartenairePreneurProbable = curPlayer;
								mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard = card;
							}
						}
					}
				} else {
					// Coupe
					mPlayerStrategie[nPlayer].playerCoupe[couleur][curPlayer] = true;
					if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2) {
						mPlayerStrategie[nPlayer].defenseCoupe[couleur] = true;
						// A defence cut with the top remaining trump, after the attack played and
						// over a colour winner, means the seat has no other trumps. This needs the
						// petit played or the seat to be last.
						if (bAttaquePlayed && curPlayer != nPlayer && getNumOfAtoutSuperieurCards(card) == 0
								&& (mDonne.getIsCardPlayed(20) || curPlayer == mLastPlayer) && winnerCard >= 22) {
							mPlayerStrategie[nPlayer].isAtoutsEpuises[curPlayer] = true;
							if (mPlayerStrategie[nPlayer].isAtoutsEpuisesPli[curPlayer] == -1)
								mPlayerStrategie[nPlayer].isAtoutsEpuisesPli[curPlayer] = mPli;
						}
					} else {
						mPlayerStrategie[nPlayer].attaqueCoupe[couleur] = true;
					}
					if (mPlayerStrategie[nPlayer].playerFirstTimeCoupePli[couleur][curPlayer] == -1) {
						mPlayerStrategie[nPlayer].playerFirstTimeCoupePli[couleur][curPlayer] = mPli;
						if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2)
							mPlayerStrategie[nPlayer].defenseFirstTimeCoupePli[couleur] = mPli * 256 + pliIndex;
						else
							mPlayerStrategie[nPlayer].attaqueFirstTimeCoupePli[couleur] = mPli * 256 + pliIndex;
					}
					if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2) {
						if (mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant1erTourCard[curPlayer] == -1) {
							mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant1erTourCard[curPlayer] = card;
							if (winnerCard >= 0 && winnerCard <= 20 && card < winnerCard)
								mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant1erTourWinnerCard[curPlayer] = winnerCard;
							else
								mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant1erTourWinnerCard[curPlayer] = -1;
						} else {
							if (mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant2emeTourCard[curPlayer] == -1)
								mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant2emeTourCard[curPlayer] = card;
							if (mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant[curPlayer]
									|| card <= mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant1erTourCard[curPlayer]
									|| mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant1erTourWinnerCard[curPlayer] != -1
											&& card >= mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant1erTourWinnerCard[curPlayer]) {
								mPlayerStrategie[nPlayer].bDefenseurPossibleAyantLePetit[curPlayer] = false;
							} else {
								mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant[curPlayer] = true;
								if (!mPlayerStrategie[nPlayer].isDefensePetitPlayerDone[curPlayer]) {
									if (mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[curPlayer] == 0)
										mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[curPlayer] = 1;
									if (mPlayerStrategie[nPlayer].nPlayerRefus[couleur][curPlayer] != 2) {
										mPlayerStrategie[nPlayer].nPlayerRefus[couleur][curPlayer] = 2;
										mPlayerStrategie[nPlayer].wPlayerRefusDateTime[couleur][curPlayer] = mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime;
										mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime++;
									}
								}
							}
						}
					} else if (winnerCard < 0 || winnerCard > 20) {
						// The preneur cutting with the petit early, before trick 8 and with at
						// most one prior cut, sets bPreneurAJoueLePetitRapidement.
						if (card == 20 && mPlayerStrategie[nPlayer].numOfTimesEntameDefenseAtoutImpair == 0
								&& mPli < 8 && (mPlayerStrategie[nPlayer].nNumOfTimePreneurACoupe == 0
										|| mPlayerStrategie[nPlayer].nNumOfTimePreneurACoupe == 1
												&& mPlayerStrategie[nPlayer].numOfTimesEntameDefenseAtoutPair == 0)) {
							mPlayerStrategie[nPlayer].bPreneurAJoueLePetitRapidement = true;
						}
						// Keeps the lowest trump the preneur cut with, either as the last seat or
						// as a first-round cut of low cards where the trick holds exactly 5 points
						// per card so far.
						if (curPlayer == mLastPlayer) {
							if (mPlayerStrategie[nPlayer].preneurACoupeSansAssurerPlusHautAtout == -1
									|| card < mPlayerStrategie[nPlayer].preneurACoupeSansAssurerPlusHautAtout) {
								mPlayerStrategie[nPlayer].preneurACoupeSansAssurerPlusHautAtout = card;
							}
						} else if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] < 1
								&& nbPoints == (pliIndex + 1) * 5 && !mPlayerStrategie[nPlayer].defenseCoupe[couleur]
								&& (mPlayerStrategie[nPlayer].preneurACoupeSansAssurerPlusHautAtout == -1
										|| card < mPlayerStrategie[nPlayer].preneurACoupeSansAssurerPlusHautAtout)) {
							mPlayerStrategie[nPlayer].preneurACoupeSansAssurerPlusHautAtout = card;
						}
					}
					if (winnerCard >= 0 && winnerCard <= 20) {
						// Under-cutting (a higher index than the winning trump) is handled like
						// failing to beat a trump.
						if (card > winnerCard) {
							// Sous-coupe
							if (mPlayerStrategie[nPlayer].nePeutPasMonterSurAtout[curPlayer] == -1
									|| winnerCard > mPlayerStrategie[nPlayer].nePeutPasMonterSurAtout[curPlayer]) {
								mPlayerStrategie[nPlayer].nePeutPasMonterSurAtout[curPlayer] = winnerCard;
								if (mPlayerStrategie[nPlayer].joueurType[winnerPlayer] == 2)
									mPlayerStrategie[nPlayer].isDefensePetitPlayerDone[curPlayer] = true;
							}
							if (mPlayerStrategie[nPlayer].cPlusPetitAtoutProbable[curPlayer] == -1)
								mPlayerStrategie[nPlayer].cPlusPetitAtoutProbable[curPlayer] = card;
							else if (card > mPlayerStrategie[nPlayer].cPlusPetitAtoutProbable[curPlayer])
								mPlayerStrategie[nPlayer].cPlusPetitAtoutProbable[curPlayer] = -1;
							else
								mPlayerStrategie[nPlayer].cPlusPetitAtoutProbable[curPlayer] = card;
						} else {
							winnerPlayer = curPlayer;
							winnerCard = card;
						}
					} else {
						if (bHasPreneurPlayed && mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2)
							mPlayerStrategie[nPlayer].isDefensePetitPlayerDone[curPlayer] = true;
						winnerPlayer = curPlayer;
						winnerCard = card;
					}
					// A defender cutting low (card 6 or under) before the attack plays, in a
					// colour the attack cuts, is stored as the uppercut card.
					if (mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2 && !bAttaquePlayed && card <= 6
							&& mPlayerStrategie[nPlayer].attaqueCoupe[couleur]) {
						mPlayerStrategie[nPlayer].playerCoupeUppercutCard[curPlayer] = card;
					}
					if (mPlayerStrategie[nPlayer].joueurType[curPlayer] != 2) {
						mPlayerStrategie[nPlayer].attaqueCoupe[couleur] = true;
						if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0) {
							mPlayerStrategie[nPlayer].isAttaquantCoupe[couleur] = true;
						} else if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 1
								&& !mPlayerStrategie[nPlayer].attaquantAFournit[couleur]) {
							mPlayerStrategie[nPlayer].isAttaquantCoupe[couleur] = true;
						}
						if (mPlayerStrategie[nPlayer].joueurType[nPlayer] == 2) {
							mPlayerStrategie[nPlayer].adversaireCoupe[couleur] = true;
							mPlayerStrategie[nPlayer].adversaireACoupe = true;
						}
					} else {
						mPlayerStrategie[nPlayer].defenseCoupe[couleur] = true;
						if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 0)
							mPlayerStrategie[nPlayer].isDefenseurCoupe[couleur] = true;
						if (mPlayerStrategie[nPlayer].joueurType[nPlayer] != 2) {
							mPlayerStrategie[nPlayer].adversaireCoupe[couleur] = true;
							mPlayerStrategie[nPlayer].adversaireACoupe = true;
						}
						if (mPlayerStrategie[nPlayer].joueurType[mEntamePlayer] != 2)
							mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuAttaquant[couleur][curPlayer] = -1;
						else
							mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[couleur][curPlayer] = -1;
					}
					// The likely partner guess is dropped if that seat cuts the same colour on its
					// second round.
					if (mNumOfPlayers == 5 && mRoiAppelePlayer == -1
							&& mPlayerStrategie[nPlayer].nPartenairePreneurProbable != -1
							&& mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard != -1
							&& mPlayerStrategie[nPlayer].joueurType[curPlayer] == 2 && curPlayer != nPlayer
							&& curPlayer == mPlayerStrategie[nPlayer].nPartenairePreneurProbable
							&& mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard >= 22
							&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[couleur] == 1
							&& couleur == cardCouleur(mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard)) {
						mPlayerStrategie[nPlayer].nPartenairePreneurProbable = -1;
						mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard = -1;
					}
				}
			}

			// These flags are raised after the card's own analysis, so every branch above sees
			// only earlier seats.
			if (curPlayer == mDonne.getPreneur())
				bHasPreneurPlayed = true;
			if (mNumOfPlayers == 5 && curPlayer == mRoiAppelePlayer)
				bHasRoiAppelePlayed = true;
			// At 5 players the attack has played only when both the preneur and the called king's
			// holder have played.
			if (mNumOfPlayers == 5 ? bHasPreneurPlayed && bHasRoiAppelePlayed : bHasPreneurPlayed)
				bAttaquePlayed = true;

			// Entame du pli, en sautant l'excuse
			int entamePlayer;
			int entameCard;
			int entameWinnerCard;
			int entameWinnerPlayer;
			int nextPlayer = -1;
			// When the trick opens with the excuse, the next seat's card is the real lead for the
			// master-trump check below.
			if (mDonne.getPliCard(mEntamePlayer, mPli) == 21 && firstCard == -1) {
				nextPlayer = mEntamePlayer + 1;
				if (nextPlayer >= mNumOfPlayers)
					nextPlayer = 0;
			}
			if (nextPlayer != -1 && mDonne.getPliCard(nextPlayer, mPli) != -1) {
				entameCard = mDonne.getPliCard(nextPlayer, mPli);
				entameWinnerCard = entameCard;
				entameWinnerPlayer = nextPlayer;
				entamePlayer = nextPlayer;
			} else {
				entameCard = firstCard;
				entameWinnerCard = winnerCard;
				entameWinnerPlayer = winnerPlayer;
				entamePlayer = mEntamePlayer;
			}

			// Atout maitre du defenseur sur son entame
			if (mPlayerStrategie[nPlayer].joueurType[nPlayer] == 2 && entameCard != -1 && entameCard <= 20
					&& nPlayer != entamePlayer && curPlayer != entamePlayer
					&& mPlayerStrategie[nPlayer].joueurType[entamePlayer] == 2 && entameWinnerPlayer == entamePlayer) {
				boolean bDefenseursSuivantsEpuises = false;
				if (curPlayer != mLastPlayer) {
					bDefenseursSuivantsEpuises = true;
					int p = curPlayer + 1;
					if (p >= mNumOfPlayers)
						p = 0;
					for (int k = 0; k < mNumOfPlayers; k++) {
						if (mPlayerStrategie[nPlayer].joueurType[p] == 2
								&& !mPlayerStrategie[nPlayer].isAtoutsEpuises[p]) {
							bDefenseursSuivantsEpuises = false;
							break;
						}
						if (p == mLastPlayer)
							break;
						p++;
						if (p >= mNumOfPlayers)
							p = 0;
					}
				}
				if (mPlayerStrategie[nPlayer].cDefenseuAtoutMaitreSurEntameCard == -1) {
					if (getNumOfAtoutSuperieurCardsDehors(mDonne, nPlayer, entameWinnerCard) > 0 && bHasPreneurPlayed
							&& !bPreneurPlayedExcuse && !bEntameExcuse
							&& (curPlayer == mLastPlayer || bDefenseursSuivantsEpuises)) {
						mPlayerStrategie[nPlayer].bDefenseuAtoutMaitreAscendantSurEntame = true;
						mPlayerStrategie[nPlayer].cDefenseuAtoutMaitreSurEntameCard = entameCard;
					}
				} else if (firstCard != mPlayerStrategie[nPlayer].cDefenseuAtoutMaitreSurEntameCard) {
					mPlayerStrategie[nPlayer].bDefenseuAtoutMaitreAscendantSurEntame = entameCard < mPlayerStrategie[nPlayer].cDefenseuAtoutMaitreSurEntameCard;
					mPlayerStrategie[nPlayer].cDefenseuAtoutMaitreSurEntameCard = entameCard;
				}
			}

			curPlayer++;
			if (curPlayer >= mNumOfPlayers)
				curPlayer = 0;
		}

		// Colours where a seat on the other side is ready to cut are summarised from nPlayer's
		// side.
		if (mPlayerStrategie[nPlayer].joueurType[nPlayer] != 2) {
			for (int c = 0; c < 4; c++) {
				for (int j = 0; j < mNumOfPlayers; j++) {
					if (mPlayerStrategie[nPlayer].joueurType[j] == 2 && mPlayerStrategie[nPlayer].playerPretACouper[c][j])
						mPlayerStrategie[nPlayer].adversairePretACouper[c] = true;
				}
			}
		} else {
			for (int c = 0; c < 4; c++) {
				for (int j = 0; j < mNumOfPlayers; j++) {
					if (mPlayerStrategie[nPlayer].joueurType[j] != 2 && mPlayerStrategie[nPlayer].playerPretACouper[c][j])
						mPlayerStrategie[nPlayer].adversairePretACouper[c] = true;
				}
			}
		}

		// At 5 players, any cut by a non-defence seat makes the colour one the attack cuts.
		if (mNumOfPlayers == 5) {
			for (int c = 0; c < 4; c++) {
				for (int j = 0; j < mNumOfPlayers; j++) {
					if (mPlayerStrategie[nPlayer].joueurType[j] != 2 && mPlayerStrategie[nPlayer].playerCoupe[c][j]) {
						mPlayerStrategie[nPlayer].attaqueCoupe[c] = true;
						if (mPlayerStrategie[nPlayer].joueurType[nPlayer] == 2)
							mPlayerStrategie[nPlayer].adversaireCoupe[c] = true;
						break;
					}
				}
			}
		}

		// A colour already cut by the other side is no longer counted as merely ready to cut.
		for (int c = 0; c < 4; c++) {
			if (mPlayerStrategie[nPlayer].adversaireCoupe[c])
				mPlayerStrategie[nPlayer].adversairePretACouper[c] = false;
		}

		// Calcul atouts epuises
		mPlayerStrategie[nPlayer].isAtoutsEpuises[nPlayer] = numOfPlayerAtoutCards(mDonne, nPlayer) == 0;
		if (mPlayerStrategie[nPlayer].isAtoutsEpuisesPli[nPlayer] == -1)
			mPlayerStrategie[nPlayer].isAtoutsEpuisesPli[nPlayer] = mPli;

		for (int j = 0; j < mNumOfPlayers; j++) {
			if (j != nPlayer && !mPlayerStrategie[nPlayer].isAtoutsEpuises[j]
					&& mPlayerStrategie[nPlayer].nePeutPasMonterSurAtout[j] != -1
					&& GetNumOfAtoutInferieurCardsDehors(mDonne, nPlayer,
							mPlayerStrategie[nPlayer].nePeutPasMonterSurAtout[j]) == 0) {
				mPlayerStrategie[nPlayer].isAtoutsEpuises[j] = true;
				if (mPlayerStrategie[nPlayer].isAtoutsEpuisesPli[j] == -1)
					mPlayerStrategie[nPlayer].isAtoutsEpuisesPli[j] = mPli;
			}
		}

		// A side is out of trumps only when every seat of that type is known to be out.
		mPlayerStrategie[nPlayer].isAttaqueAtoutsEpuises = true;
		for (int j = 0; j < mNumOfPlayers; j++) {
			if (mPlayerStrategie[nPlayer].joueurType[j] != 2 && !mPlayerStrategie[nPlayer].isAtoutsEpuises[j]) {
				mPlayerStrategie[nPlayer].isAttaqueAtoutsEpuises = false;
				break;
			}
		}
		mPlayerStrategie[nPlayer].isDefenseAtoutsEpuises = true;
		for (int j = 0; j < mNumOfPlayers; j++) {
			if (mPlayerStrategie[nPlayer].joueurType[j] == 2 && !mPlayerStrategie[nPlayer].isAtoutsEpuises[j]) {
				mPlayerStrategie[nPlayer].isDefenseAtoutsEpuises = false;
				break;
			}
		}

		if (mPlayerStrategie[nPlayer].joueurType[nPlayer] == 2)
			mPlayerStrategie[nPlayer].isAdversaireAtoutsEpuises = mPlayerStrategie[nPlayer].isAttaqueAtoutsEpuises;
		else
			mPlayerStrategie[nPlayer].isAdversaireAtoutsEpuises = mPlayerStrategie[nPlayer].isDefenseAtoutsEpuises;

		// With no unplayed trumps anywhere, all sides are out. If every unplayed trump is held by
		// nPlayer, the other side is out.
		if (mPlayerStrategie[nPlayer].numOfNotPlayedAtoutsCards == 0) {
			mPlayerStrategie[nPlayer].isAttaqueAtoutsEpuises = true;
			mPlayerStrategie[nPlayer].isDefenseAtoutsEpuises = true;
			mPlayerStrategie[nPlayer].isAdversaireAtoutsEpuises = true;
		} else if (mPlayerStrategie[nPlayer].numOfNotPlayedAtoutsCards == numOfPlayerAtoutCards(mDonne, nPlayer)) {
			mPlayerStrategie[nPlayer].isAdversaireAtoutsEpuises = true;
			if (mPlayerStrategie[nPlayer].joueurType[nPlayer] == 2)
				mPlayerStrategie[nPlayer].isAttaqueAtoutsEpuises = true;
			else
				mPlayerStrategie[nPlayer].isDefenseAtoutsEpuises = true;
		}

		// Tous les atouts restants sont dans la poignee du preneur
		if (mDonne.getPoignee(mDonne.getPreneur()) >= 0) {
			boolean bAtoutsRestantsDansPoignee = true;
			for (int k = 0; k < 21; k++) {
				if (!hasPreneurPoigneeGotCard(k) && !mDonne.getIsCardPlayed(k)) {
					bAtoutsRestantsDansPoignee = false;
					break;
				}
			}
			if (bAtoutsRestantsDansPoignee) {
				mPlayerStrategie[nPlayer].isDefenseAtoutsEpuises = true;
				if (mPlayerStrategie[nPlayer].joueurType[nPlayer] != 2)
					mPlayerStrategie[nPlayer].isAdversaireAtoutsEpuises = true;
			}
		}

		// Defense au petit terminee
		if (!mPlayerStrategie[nPlayer].isDefensePetitDone) {
			boolean bDefenseurRestant = false;
			if (!mDonne.getIsCardPlayed(20)) {
				for (int j = 0; j < mNumOfPlayers; j++) {
					if (mPlayerStrategie[nPlayer].joueurType[j] == 2 && j != nPlayer
							&& !mPlayerStrategie[nPlayer].isDefensePetitPlayerDone[j]
							&& !mPlayerStrategie[nPlayer].isAtoutsEpuises[j]) {
						bDefenseurRestant = true;
						break;
					}
				}
			}
			if (!bDefenseurRestant && (!mPlayerStrategie[nPlayer].hasPetit || mDonne.getIsCardPlayed(20)))
				mPlayerStrategie[nPlayer].isDefensePetitDone = true;
		}

		// Saute les cartes deja jouees
		for (int j = 0; j < mNumOfPlayers; j++) {
			if (mPlayerStrategie[nPlayer].nePeutPasMonterSurAtout[j] != -1) {
				int atout = mPlayerStrategie[nPlayer].nePeutPasMonterSurAtout[j];
				while (++atout <= 20 && mDonne.getIsCardPlayed(atout))
					mPlayerStrategie[nPlayer].nePeutPasMonterSurAtout[j] = atout;
			}
			for (int c = 0; c < 4; c++) {
				if (mPlayerStrategie[nPlayer].nePeutPasMonterSurCouleur[c][j] != -1) {
					for (int k = 0; k < 14; k++) {
						int couleurCard = honneurCard(c, 45) + k;
						if (!mDonne.getIsCardPlayed(couleurCard))
							break;
						mPlayerStrategie[nPlayer].nePeutPasMonterSurCouleur[c][j] = couleurCard;
					}
				}
			}
		}

		// Distribution probable du preneur
		if (mPlayerStrategie[nPlayer].joueurType[nPlayer] == 2) {
			// The first cut colour must show the void on round one, or on round two without an
			// earlier follow. The second cut is any other colour the attacker cut.
			if (mPlayerStrategie[nPlayer].nPreneurCoupe1 == -1) {
				for (int c = 0; c < 4; c++) {
					if (mPlayerStrategie[nPlayer].isAttaquantCoupe[c] && mPlayerStrategie[nPlayer].numOfPlisInCouleur[c] == 0) {
						mPlayerStrategie[nPlayer].nPreneurCoupe1 = c;
						mPlayerStrategie[nPlayer].nPreneurCoupeProbable = -1;
						break;
					}
					if (mPlayerStrategie[nPlayer].isAttaquantCoupe[c] && mPlayerStrategie[nPlayer].numOfPlisInCouleur[c] == 1
							&& !mPlayerStrategie[nPlayer].attaquantAFournit[c]) {
						mPlayerStrategie[nPlayer].nPreneurCoupe1 = c;
						mPlayerStrategie[nPlayer].nPreneurCoupeProbable = -1;
						break;
					}
				}
			} else if (mPlayerStrategie[nPlayer].nPreneurCoupe2 == -1) {
				for (int c = 0; c < 4; c++) {
					if (c != mPlayerStrategie[nPlayer].nPreneurCoupe1 && mPlayerStrategie[nPlayer].isAttaquantCoupe[c]) {
						mPlayerStrategie[nPlayer].nPreneurCoupe2 = c;
						break;
					}
				}
			}

			if (mPlayerStrategie[nPlayer].nPreneurSinglette == -1) {
				for (int c = 0; c < 4; c++) {
					if (mPlayerStrategie[nPlayer].attaqueCoupe[c]
							&& mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[c] == 1
							&& (mPlayerStrategie[nPlayer].nPreneurCoupe1 != -1 || c != mPlayerStrategie[nPlayer].nPreneurCoupe1)
							&& (mPlayerStrategie[nPlayer].nPreneurCoupe2 != -1 || c != mPlayerStrategie[nPlayer].nPreneurCoupe2)) {
						mPlayerStrategie[nPlayer].nPreneurSinglette = c;
						mPlayerStrategie[nPlayer].nPreneurSingletteProbable = -1;
					}
					if (mPlayerStrategie[nPlayer].nPreneurSingletteProbable != -1
							&& mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[c] >= 2
							&& c == mPlayerStrategie[nPlayer].nPreneurSingletteProbable) {
						mPlayerStrategie[nPlayer].nPreneurSingletteProbable = -1;
					}
				}
			}

			if (mPlayerStrategie[nPlayer].nPreneurSingletteProbable != -1) {
				for (int c = 0; c < 4; c++) {
					if (c == mPlayerStrategie[nPlayer].nPreneurSingletteProbable && mPlayerStrategie[nPlayer].attaqueCoupe[c])
						mPlayerStrategie[nPlayer].nPreneurSingletteProbable = -1;
				}
			}

			// Longue du preneur
			int nbPfLongue;
			if (mPlayerStrategie[nPlayer].nPreneurLongue != -1)
				nbPfLongue = mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[mPlayerStrategie[nPlayer].nPreneurLongue];
			else
				nbPfLongue = 0;
			// The current trick's own lead by the preneur counts as one extra follow for that
			// colour before it is compared.
			for (int c = 0; c < 4; c++) {
				int numOfPfInCouleur = mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[c];
				if (firstPlayer != -1 && firstCard != -1 && mPlayerStrategie[nPlayer].joueurType[firstPlayer] == 0
						&& firstCard >= 22 && cardCouleur(firstCard) == c) {
					numOfPfInCouleur++;
				}
				// A colour the preneur led becomes the long colour if followed twice or led with
				// an honour. Ties go to the preneur's second led colour.
				if (mPlayerStrategie[nPlayer].couleurEntameeParPreneur[c] && (numOfPfInCouleur >= 2
						|| firstPlayer != -1 && firstCard != -1 && mPlayerStrategie[nPlayer].joueurType[firstPlayer] == 0
								&& firstCard >= 22 && cardRang(firstCard) >= 11)) {
					int nPreneurLongueOld = mPlayerStrategie[nPlayer].nPreneurLongue;
					if (mPlayerStrategie[nPlayer].nPreneurLongue == -1) {
						mPlayerStrategie[nPlayer].nPreneurLongue = c;
						nbPfLongue = numOfPfInCouleur;
					} else if (c != mPlayerStrategie[nPlayer].nPreneurLongue && numOfPfInCouleur > nbPfLongue) {
						mPlayerStrategie[nPlayer].nPreneurLongue = c;
						nbPfLongue = numOfPfInCouleur;
					} else if (c != mPlayerStrategie[nPlayer].nPreneurLongue && numOfPfInCouleur == nbPfLongue
							&& mPlayerStrategie[nPlayer].deuxiemeCouleurEntameeParPreneur != -1
							&& c == cardCouleur(mPlayerStrategie[nPlayer].deuxiemeCouleurEntameeParPreneur)) {
						mPlayerStrategie[nPlayer].nPreneurLongue = c;
						nbPfLongue = numOfPfInCouleur;
					}
					// A new long colour found after one round, with a defender already cutting, is
					// marked important.
					if (mPlayerStrategie[nPlayer].nPreneurLongue != nPreneurLongueOld
							&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[c] == 1) {
						int numOfDefenseursCoupe = 0;
						for (int j = 0; j < mNumOfPlayers; j++) {
							if (mPlayerStrategie[nPlayer].joueurType[j] == 2 && mPlayerStrategie[nPlayer].playerCoupe[c][j])
								numOfDefenseursCoupe++;
						}
						if (numOfDefenseursCoupe >= 1)
							mPlayerStrategie[nPlayer].bPreneurLongueImportante = true;
					}
				}
			}
			if (mPlayerStrategie[nPlayer].nPreneurLongue != -1)
				mPlayerStrategie[nPlayer].nPreneurLongueProbable = -1;

			if (mPlayerStrategie[nPlayer].nPreneurLongue != -1
					&& mPlayerStrategie[nPlayer].nPreneurLongue == mPlayerStrategie[nPlayer].nPreneurCoupeProbable) {
				mPlayerStrategie[nPlayer].nPreneurCoupeProbable = -1;
			}
			if (mPlayerStrategie[nPlayer].nPreneurCoupeProbable != -1
					&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[mPlayerStrategie[nPlayer].nPreneurCoupeProbable] > 0
					&& mPlayerStrategie[nPlayer].attaquantAFournit[mPlayerStrategie[nPlayer].nPreneurCoupeProbable]) {
				mPlayerStrategie[nPlayer].nPreneurCoupeProbable = -1;
			}
			if (mPlayerStrategie[nPlayer].nPreneurCoupeProbable != -1
					&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[mPlayerStrategie[nPlayer].nPreneurCoupeProbable] == 1
					&& mPlayerStrategie[nPlayer].preneurAJoueExcuseAuPremierTour[mPlayerStrategie[nPlayer].nPreneurCoupeProbable]
					&& mPlayerStrategie[nPlayer].preneurAJoueExcuseSurHonneur[mPlayerStrategie[nPlayer].nPreneurCoupeProbable]) {
				mPlayerStrategie[nPlayer].nPreneurCoupeProbable = -1;
			}
			if (mPlayerStrategie[nPlayer].nPreneurLongue != -1
					&& mPlayerStrategie[nPlayer].nPreneurLongue == mPlayerStrategie[nPlayer].nPreneurSingletteProbable) {
				mPlayerStrategie[nPlayer].nPreneurSingletteProbable = -1;
			}

			// With no cut and no singleton known, a singleton is guessed only for bids below 3,
			// from follow counts and honours held by nPlayer.
			if (mPlayerStrategie[nPlayer].nPreneurCoupe1 == -1 && mPlayerStrategie[nPlayer].nPreneurSinglette == -1) {
				if (mPlayerStrategie[nPlayer].nPreneurLongue != -1) {
					int numOfCouleursFournies = 0;
					int numOfCouleursFourniesDeuxFois = 0;
					for (int c = 0; c < 4; c++) {
						if (mPlayerStrategie[nPlayer].nPreneurLongue == -1 || c != mPlayerStrategie[nPlayer].nPreneurLongue) {
							int numOfPf = mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[c];
							if (bHasPreneurPlayed && !bPreneurPlayedExcuse && c == cardCouleur(firstCard)
									&& !mPlayerStrategie[nPlayer].attaqueCoupe[c]) {
								numOfPf++;
							}
							if (numOfPf >= 2) {
								numOfCouleursFournies++;
								numOfCouleursFourniesDeuxFois++;
							} else if (numOfPf == 1) {
								numOfCouleursFournies++;
							}
						}
					}
					if (numOfCouleursFournies == 2 && numOfCouleursFourniesDeuxFois == 1
							&& mDonne.getPreneurEnchere() < 3) {
						for (int c = 0; c < 4; c++) {
							if ((mPlayerStrategie[nPlayer].nPreneurLongue == -1 || c != mPlayerStrategie[nPlayer].nPreneurLongue)
									&& !mPlayerStrategie[nPlayer].isCardInChien[c][12]) {
								int numOfPf = mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[c];
								if (bHasPreneurPlayed && !bPreneurPlayedExcuse && c == cardCouleur(firstCard)
										&& !mPlayerStrategie[nPlayer].attaqueCoupe[c]) {
									numOfPf++;
								}
								if (numOfPf == 1) {
									mPlayerStrategie[nPlayer].nPreneurSingletteProbable = c;
									break;
								}
							}
						}
					}
				}
				if (mPlayerStrategie[nPlayer].nPreneurLongue != -1
						&& mPlayerStrategie[nPlayer].premiereCouleurEntameeParPreneur != -1
						&& mPlayerStrategie[nPlayer].nPreneurLongue != cardCouleur(
								mPlayerStrategie[nPlayer].premiereCouleurEntameeParPreneur)
						&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[cardCouleur(
								mPlayerStrategie[nPlayer].premiereCouleurEntameeParPreneur)] == 1
						&& cardRang(mPlayerStrategie[nPlayer].premiereCouleurEntameeParPreneur) <= 10
						&& mPlayerStrategie[nPlayer].deuxiemeCouleurEntameeParPreneur != -1
						&& mPlayerStrategie[nPlayer].nPreneurSingletteProbable == -1 && mDonne.getPreneurEnchere() < 3) {
					mPlayerStrategie[nPlayer].nPreneurSingletteProbable = cardCouleur(
							mPlayerStrategie[nPlayer].premiereCouleurEntameeParPreneur);
				}
				if (mPlayerStrategie[nPlayer].nPreneurSingletteProbable == -1 && mDonne.getPreneurEnchere() < 3) {
					for (int c = 0; c < 4; c++) {
						if ((mPlayerStrategie[nPlayer].nPreneurLongue == -1 || c != mPlayerStrategie[nPlayer].nPreneurLongue)
								&& !mPlayerStrategie[nPlayer].couleurEntameeParPreneur[c]) {
							if (!mPlayerStrategie[nPlayer].isAttaquantCoupe[c]
									&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[c] == 1
									&& mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[c] == 1
									&& mPlayerStrategie[nPlayer].numOfCardsInCouleur[c] >= 5
									&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][13]
									&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][12]
									&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][11]) {
								mPlayerStrategie[nPlayer].nPreneurSingletteProbable = c;
								break;
							}
							if (!mPlayerStrategie[nPlayer].isAttaquantCoupe[c]
									&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[c] == 1
									&& mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[c] == 1
									&& mPlayerStrategie[nPlayer].numOfCardsInCouleur[c] >= 6
									&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][13]
									&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][11]) {
								mPlayerStrategie[nPlayer].nPreneurSingletteProbable = c;
								break;
							}
							if (!mPlayerStrategie[nPlayer].isAttaquantCoupe[c]
									&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[c] == 1
									&& mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[c] == 1
									&& mPlayerStrategie[nPlayer].numOfCardsInCouleur[c] >= 6
									&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][12]
									&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][11]) {
								mPlayerStrategie[nPlayer].nPreneurSingletteProbable = c;
								break;
							}
						}
					}
				}
			} else if (mPlayerStrategie[nPlayer].nPreneurCoupe1 != -1 && mPlayerStrategie[nPlayer].nPreneurCoupe2 == -1
					&& mPlayerStrategie[nPlayer].nPreneurSinglette == -1) {
				int numOfCoupes = 0;
				for (int c = 0; c < 4; c++) {
					if (mPlayerStrategie[nPlayer].isAttaquantCoupe[c])
						numOfCoupes++;
				}
				// With exactly one cut colour seen, the remaining candidate colours are narrowed
				// down. A single survivor becomes the probable singleton.
				if (numOfCoupes == 1) {
					boolean[] isSinglePossible = new boolean[4];
					int numOfSinglePossible = 0;
					for (int c = 0; c < 4; c++) {
						isSinglePossible[c] = true;
						if (mPlayerStrategie[nPlayer].isAttaquantCoupe[c])
							isSinglePossible[c] = false;
						if (c == mPlayerStrategie[nPlayer].nPreneurLongue)
							isSinglePossible[c] = false;
						if (c == mPlayerStrategie[nPlayer].nPreneurCoupe1)
							isSinglePossible[c] = false;
						int nbPf = mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[c];
						if (bHasPreneurPlayed && !bPreneurPlayedExcuse && c == cardCouleur(firstCard)
								&& !mPlayerStrategie[nPlayer].attaqueCoupe[c]) {
							nbPf++;
						}
						if (nbPf >= 2)
							isSinglePossible[c] = false;
						if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[c] > 0 && nbPf == 1
								&& mPlayerStrategie[nPlayer].attaqueSExcuseSurCouleurAvecPoints[c]) {
							isSinglePossible[c] = false;
						}
						if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[c] == 1
								&& mPlayerStrategie[nPlayer].preneurAJoueCavalierAuPremierTour[c]) {
							isSinglePossible[c] = false;
						}
						if (isSinglePossible[c])
							numOfSinglePossible++;
					}
					if (numOfSinglePossible == 1) {
						if (mDonne.getPreneurEnchere() < 3) {
							for (int c = 0; c < 4; c++) {
								if (isSinglePossible[c]) {
									mPlayerStrategie[nPlayer].nPreneurSingletteProbable = c;
									break;
								}
							}
						}
					} else if (numOfSinglePossible == 2) {
						for (int c = 0; c < 4; c++) {
							if (isSinglePossible[c] && hasChienGotCard(honneurCard(c, 45))
									&& hasChienGotCard(honneurCard(c, 35))) {
								isSinglePossible[c] = false;
								numOfSinglePossible--;
							} else if (isSinglePossible[c] && mPlayerStrategie[nPlayer].numOfPlisInCouleur[c] == 1
									&& mPlayerStrategie[nPlayer].preneurAJoueDameAuPremierTour[c]) {
								isSinglePossible[c] = false;
								numOfSinglePossible--;
							} else if (isSinglePossible[c] && mPlayerStrategie[nPlayer].numOfPlisInCouleur[c] == 1
									&& mPlayerStrategie[nPlayer].preneurAJoueCavalierAuPremierTour[c]) {
								isSinglePossible[c] = false;
								numOfSinglePossible--;
							}
						}
						if (numOfSinglePossible == 1) {
							if (mDonne.getPreneurEnchere() < 3) {
								for (int c = 0; c < 4; c++) {
									if (isSinglePossible[c]) {
										mPlayerStrategie[nPlayer].nPreneurSingletteProbable = c;
										break;
									}
								}
							}
						} else if (mDonne.getPreneurEnchere() < 3) {
							for (int c = 0; c < 4; c++) {
								if (isSinglePossible[c]
										&& (mDonne.getIsCardPlayed(honneurCard(c, 45))
												&& !mPlayerStrategie[nPlayer].preneurAJoueRoiAuPremierTour[c]
												|| mPlayerStrategie[nPlayer].hasCardInCouleur[c][13])
										&& (mDonne.getIsCardPlayed(honneurCard(c, 35))
												&& !mPlayerStrategie[nPlayer].preneurAJoueDameAuPremierTour[c]
												|| mPlayerStrategie[nPlayer].hasCardInCouleur[c][12])
										&& (mDonne.getIsCardPlayed(honneurCard(c, 25))
												&& !mPlayerStrategie[nPlayer].preneurAJoueCavalierAuPremierTour[c]
												|| mPlayerStrategie[nPlayer].hasCardInCouleur[c][11])) {
									mPlayerStrategie[nPlayer].nPreneurSingletteProbable = c;
									break;
								}
							}
							if (mPlayerStrategie[nPlayer].nPreneurSingletteProbable == -1) {
								for (int c = 0; c < 4; c++) {
									if (isSinglePossible[c] && mPlayerStrategie[nPlayer].numOfCardsInCouleur[c] >= 7) {
										mPlayerStrategie[nPlayer].nPreneurSingletteProbable = c;
										break;
									}
								}
							}
						}
					}
				}
				if (mPlayerStrategie[nPlayer].nPreneurLongue != -1
						&& mPlayerStrategie[nPlayer].premiereCouleurEntameeParPreneur != -1
						&& mPlayerStrategie[nPlayer].nPreneurLongue != cardCouleur(
								mPlayerStrategie[nPlayer].premiereCouleurEntameeParPreneur)
						&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[cardCouleur(
								mPlayerStrategie[nPlayer].premiereCouleurEntameeParPreneur)] == 1
						&& cardRang(mPlayerStrategie[nPlayer].premiereCouleurEntameeParPreneur) <= 10
						&& mPlayerStrategie[nPlayer].deuxiemeCouleurEntameeParPreneur != -1
						&& mPlayerStrategie[nPlayer].nPreneurSingletteProbable == -1 && mDonne.getPreneurEnchere() < 3) {
					mPlayerStrategie[nPlayer].nPreneurSingletteProbable = cardCouleur(
							mPlayerStrategie[nPlayer].premiereCouleurEntameeParPreneur);
				}
				if (mPlayerStrategie[nPlayer].nPreneurSingletteProbable == -1
						&& mPlayerStrategie[nPlayer].nPreneurLongue != -1 && mDonne.getPreneurEnchere() < 3) {
					for (int c = 0; c < 4; c++) {
						if ((mPlayerStrategie[nPlayer].nPreneurLongue == -1 || c != mPlayerStrategie[nPlayer].nPreneurLongue)
								&& !mPlayerStrategie[nPlayer].isAttaquantCoupe[c]
								&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[c] == 1
								&& mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[c] == 1
								&& mPlayerStrategie[nPlayer].numOfCardsInCouleur[c] >= 5
								&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][13]
								&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][12]
								&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][11]) {
							mPlayerStrategie[nPlayer].nPreneurSingletteProbable = c;
							break;
						}
					}
				}
			} else if (mPlayerStrategie[nPlayer].nPreneurCoupe1 == -1 && mPlayerStrategie[nPlayer].nPreneurSinglette != -1) {
				// Recherche si deuxieme chance de coupe
				boolean[] isCoupePossible = new boolean[4];
				int numOfCoupePossible = 0;
				for (int c = 0; c < 4; c++) {
					isCoupePossible[c] = true;
					if (c == mPlayerStrategie[nPlayer].nPreneurSinglette)
						isCoupePossible[c] = false;
					if (mPlayerStrategie[nPlayer].isAttaquantCoupe[c])
						isCoupePossible[c] = false;
					if (mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[c] >= 2)
						isCoupePossible[c] = false;
					if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[c] == 1
							&& mPlayerStrategie[nPlayer].preneurAJoueCavalierAuPremierTour[c])
						isCoupePossible[c] = false;
					if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[c] > 0
							&& mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[c] == 1
							&& mPlayerStrategie[nPlayer].attaqueSExcuseSurCouleurAvecPoints[c])
						isCoupePossible[c] = false;
					if (isCoupePossible[c])
						numOfCoupePossible++;
				}
				if (numOfCoupePossible == 1) {
					if (mDonne.getPreneurEnchere() < 3) {
						for (int c = 0; c < 4; c++) {
							if (isCoupePossible[c]) {
								mPlayerStrategie[nPlayer].nPreneurSingletteProbable = c;
								break;
							}
						}
					}
				} else if (numOfCoupePossible == 2) {
					for (int c = 0; c < 4; c++) {
						if (isCoupePossible[c] && hasChienGotCard(honneurCard(c, 45)) && hasChienGotCard(honneurCard(c, 35))) {
							isCoupePossible[c] = false;
							numOfCoupePossible--;
						} else if (isCoupePossible[c] && mPlayerStrategie[nPlayer].numOfPlisInCouleur[c] == 1
								&& mPlayerStrategie[nPlayer].preneurAJoueDameAuPremierTour[c]) {
							isCoupePossible[c] = false;
							numOfCoupePossible--;
						} else if (isCoupePossible[c] && mPlayerStrategie[nPlayer].numOfPlisInCouleur[c] == 1
								&& mPlayerStrategie[nPlayer].preneurAJoueCavalierAuPremierTour[c]) {
							isCoupePossible[c] = false;
							numOfCoupePossible--;
						}
					}
					if (numOfCoupePossible == 1) {
						if (mDonne.getPreneurEnchere() < 3) {
							for (int c = 0; c < 4; c++) {
								if (isCoupePossible[c]) {
									mPlayerStrategie[nPlayer].nPreneurSingletteProbable = c;
									break;
								}
							}
						}
					} else if (mDonne.getPreneurEnchere() < 3) {
						for (int c = 0; c < 4; c++) {
							if (isCoupePossible[c] && mPlayerStrategie[nPlayer].numOfCardsInCouleur[c] >= 7) {
								mPlayerStrategie[nPlayer].nPreneurSingletteProbable = c;
								break;
							}
						}
					}
				}
			}

			// Coupe probable du preneur
			if (mPlayerStrategie[nPlayer].nPreneurCoupe1 == -1 && mPlayerStrategie[nPlayer].nPreneurCoupeProbable == -1) {
				boolean[] isCoupePossible = new boolean[4];
				int numOfCoupePossible = 0;
				for (int c = 0; c < 4; c++) {
					isCoupePossible[c] = true;
					if (mPlayerStrategie[nPlayer].attaquantAFournit[c]
							|| mPlayerStrategie[nPlayer].preneurAJoueExcuseAuPremierTour[c])
						isCoupePossible[c] = false;
					if (mPlayerStrategie[nPlayer].nPreneurLongue != -1 && c == mPlayerStrategie[nPlayer].nPreneurLongue)
						isCoupePossible[c] = false;
					if (mPlayerStrategie[nPlayer].isCardInChien[c][13])
						isCoupePossible[c] = false;
					if (isCoupePossible[c])
						numOfCoupePossible++;
				}
				if (numOfCoupePossible == 1) {
					if (mDonne.getPreneurEnchere() < 3) {
						for (int c = 0; c < 4; c++) {
							if (isCoupePossible[c]) {
								mPlayerStrategie[nPlayer].nPreneurCoupeProbable = c;
								break;
							}
						}
					}
				} else if (numOfCoupePossible == 2) {
					if (mDonne.getPreneurEnchere() < 3) {
						for (int c = 0; c < 4; c++) {
							if (isCoupePossible[c]) {
								if (mPlayerStrategie[nPlayer].numOfCardsInCouleur[c] >= 4
										&& mPlayerStrategie[nPlayer].numOfChienCardsInCouleur[c] <= 2
										&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][13]
										&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][12]) {
									mPlayerStrategie[nPlayer].nPreneurCoupeProbable = c;
									break;
								}
								if (mPlayerStrategie[nPlayer].numOfCardsInCouleur[c] >= 5
										&& mPlayerStrategie[nPlayer].numOfChienCardsInCouleur[c] <= 2
										&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][13]) {
									if (mPlayerStrategie[nPlayer].nPreneurCoupeProbable == -1)
										mPlayerStrategie[nPlayer].nPreneurCoupeProbable = c;
									else
										mPlayerStrategie[nPlayer].nPreneurCoupeProbable = -1;
								} else if (mPlayerStrategie[nPlayer].numOfCardsInCouleur[c] >= 6
										&& mPlayerStrategie[nPlayer].numOfChienCardsInCouleur[c] <= 2
										&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][12]) {
									if (mPlayerStrategie[nPlayer].nPreneurCoupeProbable == -1)
										mPlayerStrategie[nPlayer].nPreneurCoupeProbable = c;
									else
										mPlayerStrategie[nPlayer].nPreneurCoupeProbable = -1;
								} else if (mPlayerStrategie[nPlayer].numOfCardsInCouleur[c] >= 5
										&& mPlayerStrategie[nPlayer].numOfChienCardsInCouleur[c] <= 2
										&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][12]) {
									if (mPlayerStrategie[nPlayer].nPreneurCoupeProbable != -1) {
										mPlayerStrategie[nPlayer].nPreneurCoupeProbable = -1;
										break;
									}
								} else if (mPlayerStrategie[nPlayer].numOfCardsInCouleur[c] >= 6
										&& mPlayerStrategie[nPlayer].numOfChienCardsInCouleur[c] <= 1) {
									if (mPlayerStrategie[nPlayer].nPreneurCoupeProbable == -1)
										mPlayerStrategie[nPlayer].nPreneurCoupeProbable = c;
									else
										mPlayerStrategie[nPlayer].nPreneurCoupeProbable = -1;
								}
							}
						}
					}
				} else if (numOfCoupePossible == 3 && mDonne.getPreneurEnchere() < 3) {
					for (int c = 0; c < 4; c++) {
						if (isCoupePossible[c]) {
							if (mPlayerStrategie[nPlayer].numOfCardsInCouleur[c] >= 4
									&& mPlayerStrategie[nPlayer].numOfChienCardsInCouleur[c] == 0
									&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][13]
									&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][12]) {
								if (mPlayerStrategie[nPlayer].nPreneurCoupeProbable != -1) {
									mPlayerStrategie[nPlayer].nPreneurCoupeProbable = -1;
									break;
								}
								mPlayerStrategie[nPlayer].nPreneurCoupeProbable = c;
							} else if (mPlayerStrategie[nPlayer].numOfCardsInCouleur[c] >= 6
									&& mPlayerStrategie[nPlayer].numOfChienCardsInCouleur[c] <= 1
									&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][13]
									&& mPlayerStrategie[nPlayer].hasCardInCouleur[c][12]) {
								if (mPlayerStrategie[nPlayer].nPreneurCoupeProbable != -1) {
									mPlayerStrategie[nPlayer].nPreneurCoupeProbable = -1;
									break;
								}
								mPlayerStrategie[nPlayer].nPreneurCoupeProbable = c;
							}
						}
					}
				}
			}

			if (mPlayerStrategie[nPlayer].nPreneurSingletteProbable == -1
					&& mPlayerStrategie[nPlayer].premiereCouleurEntameeParPreneur >= 22
					&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[cardCouleur(
							mPlayerStrategie[nPlayer].premiereCouleurEntameeParPreneur)] == 1
					&& cardRang(mPlayerStrategie[nPlayer].premiereCouleurEntameeParPreneur) < 11
					&& mPlayerStrategie[nPlayer].deuxiemeCouleurEntameeParPreneur >= 22) {
				mPlayerStrategie[nPlayer].nPreneurSingletteProbable = cardCouleur(
						mPlayerStrategie[nPlayer].premiereCouleurEntameeParPreneur);
			}
			if (mPlayerStrategie[nPlayer].nPreneurSingletteProbable != -1
					&& mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[mPlayerStrategie[nPlayer].nPreneurSingletteProbable] >= 2) {
				mPlayerStrategie[nPlayer].nPreneurSingletteProbable = -1;
			}
			if (mPlayerStrategie[nPlayer].nPreneurLongue != -1 && mPlayerStrategie[nPlayer].nPreneurSingletteProbable != -1) {
				for (int c = 0; c < 4; c++) {
					if (c != mPlayerStrategie[nPlayer].nPreneurLongue
							&& mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[c] == mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[mPlayerStrategie[nPlayer].nPreneurLongue]
							&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[mPlayerStrategie[nPlayer].nPreneurLongue] == 1
							&& mPlayerStrategie[nPlayer].nPreneurLongue == mPlayerStrategie[nPlayer].nPreneurSingletteProbable) {
						mPlayerStrategie[nPlayer].nPreneurLongue = -1;
						break;
					}
				}
			}

			// The fourth colour is derived afresh each time once long, cut and second cut or
			// singleton are known.
			mPlayerStrategie[nPlayer].nPreneur4emeCouleur = -1;
			if (mPlayerStrategie[nPlayer].nPreneurLongue != -1 && mPlayerStrategie[nPlayer].nPreneurCoupe1 != -1
					&& (mPlayerStrategie[nPlayer].nPreneurCoupe2 != -1 || mPlayerStrategie[nPlayer].nPreneurSinglette != -1)) {
				for (int c = 0; c < 4; c++) {
					if (mPlayerStrategie[nPlayer].numOfPlisInCouleur[c] == 0 && c != mPlayerStrategie[nPlayer].nPreneurLongue
							&& c != mPlayerStrategie[nPlayer].nPreneurCoupe1
							&& (mPlayerStrategie[nPlayer].nPreneurCoupe2 != -1
									? c != mPlayerStrategie[nPlayer].nPreneurCoupe2
									: c != mPlayerStrategie[nPlayer].nPreneurSinglette)) {
						mPlayerStrategie[nPlayer].nPreneur4emeCouleur = c;
						break;
					}
				}
			}

			// Couleur restante du preneur
			if (nPlayer != mDonne.getPreneur() && mPlayerStrategie[nPlayer].nPreneurCouleurRestante == -1) {
				boolean[] couleurPossible = new boolean[4];
				int nbCouleurPossible = 0;
				for (int c = 0; c < 4; c++) {
					couleurPossible[c] = false;
					if (mPlayerStrategie[nPlayer].numOfCardsInCouleurDehors[c] != 0
							&& !mPlayerStrategie[nPlayer].attaqueCoupe[c]) {
						couleurPossible[c] = true;
						nbCouleurPossible++;
					}
				}
				if (nbCouleurPossible == 1) {
					for (int c = 0; c < 4; c++) {
						if (couleurPossible[c]) {
							mPlayerStrategie[nPlayer].nPreneurCouleurRestante = c;
							break;
						}
					}
				} else {
					int nbAtoutsPoignee = 0;
					if (mDonne.getPoignee(mDonne.getPreneur()) >= 0) {
						for (int k = 0; k <= 20; k++) {
							if (!mDonne.getIsCardPlayed(k) && hasPreneurPoigneeGotCard(k))
								nbAtoutsPoignee++;
						}
					}
					if (mPlayerStrategie[nPlayer].nPreneurLongue != -1 && couleurPossible[mPlayerStrategie[nPlayer].nPreneurLongue]) {
						boolean bDefenseursCoupentLongue = true;
						for (int j = 0; j < mNumOfPlayers; j++) {
							if (mPlayerStrategie[nPlayer].joueurType[j] == 2 && j != nPlayer
									&& !mPlayerStrategie[nPlayer].playerCoupe[mPlayerStrategie[nPlayer].nPreneurLongue][j]) {
								bDefenseursCoupentLongue = false;
								break;
							}
						}
						if (bDefenseursCoupentLongue) {
							int nbCartesRestantes = mNumOfCardsInDonne - mPli;
							int nbCartesPreneur = mPlayerStrategie[nPlayer].attaqueDejaJoue ? nbCartesRestantes + 1
									: nbCartesRestantes;
							if (mPlayerStrategie[nPlayer].numOfCardsInCouleurDehors[mPlayerStrategie[nPlayer].nPreneurLongue]
									+ nbAtoutsPoignee >= nbCartesPreneur) {
								int nPreneur4emeCouleur = mPlayerStrategie[nPlayer].nPreneur4emeCouleur;
							}
						}
					}
				}
			}
		}

		// Partenaire probable du preneur a 5
		if (mNumOfPlayers == 5) {
			if (mRoiAppelePlayer == -1) {
				if (mPlayerStrategie[nPlayer].nPartenairePreneurProbable == -1 && mRoiAppeleCard != -1
						&& !hasPlayerGotCard(mDonne, nPlayer, mRoiAppeleCard)) {
					int nbDefenseursNonCoupe = 0;
					for (int j = 0; j < mNumOfPlayers; j++) {
						if (mPlayerStrategie[nPlayer].joueurType[j] == 2 && j != nPlayer
								&& !mPlayerStrategie[nPlayer].playerCoupe[cardCouleur(mRoiAppeleCard)][j]) {
							nbDefenseursNonCoupe++;
						}
					}
					if (mDonne.getPreneurEnchere() < 3) {
						if (nbDefenseursNonCoupe == 1) {
							for (int j = 0; j < mNumOfPlayers; j++) {
								if (mPlayerStrategie[nPlayer].joueurType[j] == 2 && j != nPlayer
										&& !mPlayerStrategie[nPlayer].playerCoupe[cardCouleur(mRoiAppeleCard)][j]) {
									mPlayerStrategie[nPlayer].nPartenairePreneurProbable = j;
									mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard = -1;
									break;
								}
							}
						}
					} else if (nbDefenseursNonCoupe == 0) {
						if (mDonne.getPreneurEnchere() == 3) {
							mPlayerStrategie[nPlayer].nPartenairePreneurProbable = mDonne.getPreneur();
						} else if (mPlayerStrategie[nPlayer].playerCoupe[cardCouleur(mRoiAppeleCard)][mDonne.getPreneur()]) {
							mPlayerStrategie[nPlayer].nPartenairePreneurProbable = mDonne.getPreneur() + 1;
							if (mPlayerStrategie[nPlayer].nPartenairePreneurProbable >= mNumOfPlayers)
								mPlayerStrategie[nPlayer].nPartenairePreneurProbable = 0;
							mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard = -1;
						}
					}
				}
			} else {
				mPlayerStrategie[nPlayer].nPartenairePreneurProbable = -1;
			}
		}

		// Annulation de la main forte declaree si le defenseur coupe son roi
		if (mPlayerStrategie[nPlayer].nDefenseurMainForteDeclaree != -1
				&& mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurCouleur[mPlayerStrategie[nPlayer].nDefenseurMainForteDeclaree]) {
			for (int c = 0; c < 4; c++) {
				if (mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurRoi[c][mPlayerStrategie[nPlayer].nDefenseurMainForteDeclaree]) {
					if (mPlayerStrategie[nPlayer].playerCoupe[c][mPlayerStrategie[nPlayer].nDefenseurMainForteDeclaree]
							&& mPlayerStrategie[nPlayer].numOfPlisInCouleur[c] <= 3) {
						mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurCouleur[mPlayerStrategie[nPlayer].nDefenseurMainForteDeclaree] = false;
						mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurRoi[c][mPlayerStrategie[nPlayer].nDefenseurMainForteDeclaree] = false;
						mPlayerStrategie[nPlayer].nDefenseurMainForteDeclaree = -1;
						mPlayerStrategie[nPlayer].nDefenseurMainForte = -1;
					}
					break;
				}
			}
		}

		// A declared strong hand overrides any computed one. Otherwise from trick 6, a defender
		// with 2 more trumps than any other defender, or the only one with trumps, becomes the
		// strong hand, and its last colour lead is looked up.
		if (mPlayerStrategie[nPlayer].nDefenseurMainForteDeclaree != -1) {
			if (mPlayerStrategie[nPlayer].isDefenseAtoutsEpuises) {
				mPlayerStrategie[nPlayer].nDefenseurMainForte = -1;
			} else if (mPlayerStrategie[nPlayer].nDefenseurMainForte != mPlayerStrategie[nPlayer].nDefenseurMainForteDeclaree) {
				mPlayerStrategie[nPlayer].nDefenseurMainForte = mPlayerStrategie[nPlayer].nDefenseurMainForteDeclaree;
			}
		} else if (mPlayerStrategie[nPlayer].isDefenseAtoutsEpuises) {
			mPlayerStrategie[nPlayer].nDefenseurMainForte = -1;
		} else if (mPli >= 6) {
			// Main atout forte Defenseur
			int nbAtoutMax = 0;
			int nbAtoutAdvMax = 0;
			int nDefensFort = -1;
			for (int j = 0; j < mNumOfPlayers; j++) {
				if (mPlayerStrategie[nPlayer].joueurType[j] == 2) {
					if (numOfPlayerAtoutCards(mDonne, j) > nbAtoutMax) {
						if (nDefensFort != -1 && numOfPlayerAtoutCards(mDonne, nDefensFort) > nbAtoutAdvMax)
							nbAtoutAdvMax = numOfPlayerAtoutCards(mDonne, nDefensFort);
						nbAtoutMax = numOfPlayerAtoutCards(mDonne, j);
						nDefensFort = j;
					} else if (numOfPlayerAtoutCards(mDonne, j) > nbAtoutAdvMax) {
						nbAtoutAdvMax = numOfPlayerAtoutCards(mDonne, j);
					}
				}
			}
			if ((nbAtoutMax >= nbAtoutAdvMax + 2 || nbAtoutAdvMax == 0) && nDefensFort != -1
					&& nDefensFort != mPlayerStrategie[nPlayer].nDefenseurMainForte) {
				mPlayerStrategie[nPlayer].nDefenseurMainForte = nDefensFort;
				// Derniere couleur entamee par ce defenseur
				for (int pli = mPli; pli >= 0; pli--) {
					int leadPlayer = mDonne.getEntamePliPlayer(pli);
					int leadCard = mDonne.getPliCard(leadPlayer, pli);
					if (leadCard == 21) {
						int nextLeadPlayer = leadPlayer + 1;
						if (nextLeadPlayer >= mNumOfPlayers)
							nextLeadPlayer = 0;
						if (mDonne.getPliCard(nextLeadPlayer, pli) != -1) {
							leadCard = mDonne.getPliCard(nextLeadPlayer, pli);
							leadPlayer = nextLeadPlayer;
						}
					}
					if (leadPlayer == nDefensFort && leadCard != -1 && leadCard >= 22) {
						mPlayerStrategie[nPlayer].nDefenseurLastMainForteCouleur = cardCouleur(leadCard);
						break;
					}
				}
			}
		}

		// While the petit is out and not held by nPlayer, a single remaining possible defender is
		// named as its probable holder. Otherwise the guess is cleared.
		if (!mDonne.getIsCardPlayed(20) && !mPlayerStrategie[nPlayer].hasPetit) {
			int nbDefenseursPossibles = 0;
			for (int j = 0; j < mNumOfPlayers; j++) {
				if (mPlayerStrategie[nPlayer].joueurType[j] == 2 && mPlayerStrategie[nPlayer].bDefenseurPossibleAyantLePetit[j])
					nbDefenseursPossibles++;
			}
			if (nbDefenseursPossibles == 1) {
				for (int j = 0; j < mNumOfPlayers; j++) {
					if (mPlayerStrategie[nPlayer].joueurType[j] == 2
							&& mPlayerStrategie[nPlayer].bDefenseurPossibleAyantLePetit[j]) {
						mPlayerStrategie[nPlayer].nDefenseurProbableAyantLePetit = j;
						break;
					}
				}
			}
		} else {
			mPlayerStrategie[nPlayer].nDefenseurProbableAyantLePetit = -1;
		}
	}
}

package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable {
	
	// Attaque : chasse du petit
	private int playAttaqueChasseDuPetitCard(final boolean isPreneur, final String strPreneur) {
		// Hunt only when the player does not hold hasPetit, card 20 is unplayed, and defenders are
		// not out of trumps. Every other path clears chasserPetit.
		if (mPlayerStrategie[mPlayer].hasPetit == false) {
			if (mDonne.getIsCardPlayed(20) == false) {
				if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false) {
					if (mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout == true) {
						final int bestAtout = playPlusBasAtoutMaitreCard();
						if (bestAtout != -1) return bestAtout;
					}
					
					// Before any trump lead, card 0 held and unplayed, and a poignee announced by
					// this player without the preneur's poignee showing card 0. The lowest master
					// is used only if it is not card 0 itself.
					if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0 && mPlayerStrategie[mPlayer].hasCardInAtout[0] == true && mDonne.getIsCardPlayed(0) == false) {
						if (mDonne.getPoignee(mPlayer) >= 0 && hasPreneurPoigneeGotCard(0) == false) {
							final int bestAtout = playPlusBasAtoutMaitreCard();
							if (bestAtout != -1 && bestAtout != 0) return bestAtout;
						}
					}
					
					// Counts defenders (joueurType 2) whose trumps are not exhausted. Several
					// later branches need this to equal mNumOfPlayers - 1, meaning no defender is
					// exhausted.
					int numDefAtoutsEpuises = 0;
					for (int i=0 ; i < mNumOfPlayers ; i++) {
						if (mPlayerStrategie[mPlayer].joueurType[i] == 2 && mPlayerStrategie[mPlayer].isAtoutsEpuises[i] == false) numDefAtoutsEpuises++;
					}
					
					// Only one defender still has trumps and the run of masters covers all but one
					// trump outside, so leading masters strips them.
					if (numDefAtoutsEpuises == 1 && mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors - 1) {
						if (numOfPlayerAtoutCards(mDonne, mPlayer) >= mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors) {
							final int bestAtout = playPlusBasAtoutMaitreCard();
							if (bestAtout != -1) return bestAtout;
						}
					}
					
					if (mPlayerStrategie[mPlayer].isMaitreEnAtout == true && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= mNumOfPlayers - 1 &&
						numOfPlayerAtoutCards(mDonne, mPlayer) >= 2 && numDefAtoutsEpuises != 1) {
						final int bestAtout = playPlusBasAtoutMaitreCard();
						if (bestAtout != -1) return bestAtout;
					}
					
					// Nombre d'atouts hors excuse, majore selon l'enchere du preneur
					int threshold = mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse;
					// A bid of 3 or more makes the hunt easier to start by one trump.
					if (mDonne.getPreneurEnchere() >= 3) {
						threshold = threshold + 1; 
					}
					
					// Score = (players - 1) * initial run of master trumps + threshold. Example: 4
					// players, run of 3, threshold 10 gives 3 * 3 + 10 = 19. The bands below are
					// 21 and up, 20, and 19, checked from the top.
					if (mPlayerStrategie[mPlayer].isMaitreEnAtout == true && ((mNumOfPlayers - 1) * mPlayerStrategie[mPlayer].numOfSuiteInitialeAtoutsMaitres) + threshold >= 19) {
						// Contenu du flag
						boolean attaqueLaChasse = false;
						boolean forceAtoutSuperieur = false;
						
						// At 21 or more the hunt starts unless this player has led trump exactly
						// once while some defender still holds trumps.
						if (((mNumOfPlayers - 1) * mPlayerStrategie[mPlayer].numOfSuiteInitialeAtoutsMaitres) + threshold >= 21) {
							if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] != 1 || numDefAtoutsEpuises == mNumOfPlayers - 1) {
								attaqueLaChasse = true;
							}
						} else if (((mNumOfPlayers - 1) * mPlayerStrategie[mPlayer].numOfSuiteInitialeAtoutsMaitres) + threshold >= 20) {
							// At exactly 20 with no trump lead yet, it is used only when the run
							// of masters is backed by an unbroken block of held trumps below it.
							// The block needed gets shorter as the run gets longer.
							if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0) { // Aucune entame
								if ((mPlayerStrategie[mPlayer].numOfSuiteInitialeAtoutsMaitres == 2 && mPlayerStrategie[mPlayer].hasCardInAtout[3] && mPlayerStrategie[mPlayer].hasCardInAtout[4] &&
									 mPlayerStrategie[mPlayer].hasCardInAtout[5] && mPlayerStrategie[mPlayer].hasCardInAtout[6] && mPlayerStrategie[mPlayer].hasCardInAtout[7] &&
									 mPlayerStrategie[mPlayer].hasCardInAtout[8] && mPlayerStrategie[mPlayer].hasCardInAtout[9] && mPlayerStrategie[mPlayer].hasCardInAtout[10] &&
									 mPlayerStrategie[mPlayer].hasCardInAtout[11] && mPlayerStrategie[mPlayer].hasCardInAtout[12] && mPlayerStrategie[mPlayer].hasCardInAtout[13] &&
									 mPlayerStrategie[mPlayer].hasCardInAtout[14]) ||
									(mPlayerStrategie[mPlayer].numOfSuiteInitialeAtoutsMaitres == 3 && mPlayerStrategie[mPlayer].hasCardInAtout[4] && mPlayerStrategie[mPlayer].hasCardInAtout[5] && 
									 mPlayerStrategie[mPlayer].hasCardInAtout[6] && mPlayerStrategie[mPlayer].hasCardInAtout[7] && mPlayerStrategie[mPlayer].hasCardInAtout[8] && 
									 mPlayerStrategie[mPlayer].hasCardInAtout[9] && mPlayerStrategie[mPlayer].hasCardInAtout[10] && mPlayerStrategie[mPlayer].hasCardInAtout[11]) ||
									(mPlayerStrategie[mPlayer].numOfSuiteInitialeAtoutsMaitres == 4 && mPlayerStrategie[mPlayer].hasCardInAtout[5] && mPlayerStrategie[mPlayer].hasCardInAtout[6] &&
									 mPlayerStrategie[mPlayer].hasCardInAtout[7] && mPlayerStrategie[mPlayer].hasCardInAtout[8])) {
									attaqueLaChasse = true;
								}
							} else if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] != 1 || numDefAtoutsEpuises == mNumOfPlayers - 1) {
								attaqueLaChasse = true;
							}
						} else if (((mNumOfPlayers - 1) * mPlayerStrategie[mPlayer].numOfSuiteInitialeAtoutsMaitres) + threshold >= 19) {
							// At 19, a first lead with a run of 3 and a full block 4 to 10 raises
							// forceAtoutSuperieur instead of starting the hunt.
							boolean attaqueCouleurs = false;
							if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0) {
								switch (mPlayerStrategie[mPlayer].numOfSuiteInitialeAtoutsMaitres) {
									case 1:
										if (numDefAtoutsEpuises == mNumOfPlayers - 1) {
											attaqueCouleurs = true;	
										}
										break;
									case 3:
										if (threshold >= 10 && mPlayerStrategie[mPlayer].hasCardInAtout[4] && mPlayerStrategie[mPlayer].hasCardInAtout[5] && mPlayerStrategie[mPlayer].hasCardInAtout[6] && 
										    mPlayerStrategie[mPlayer].hasCardInAtout[7] && mPlayerStrategie[mPlayer].hasCardInAtout[8] && mPlayerStrategie[mPlayer].hasCardInAtout[9] &&
										    mPlayerStrategie[mPlayer].hasCardInAtout[10] ) {
											forceAtoutSuperieur = true;
										}
										break;
									default:
								}
							} else {
								attaqueCouleurs = true;	
							}
							
							if (attaqueCouleurs == true) attaqueLaChasse = true;
						}
						
						if (attaqueLaChasse == true) {
							final int bestAtout = playPlusBasAtoutMaitreCard();
							if (bestAtout != -1) return bestAtout;
						} else if (forceAtoutSuperieur == true) {
							final int bestAtout = playAtoutSuperieurCard(18);
							if (bestAtout != -1) return bestAtout;
						}
					}

					if ((mPlayerStrategie[mPlayer].isMaitreEnAtout == true) && numOfPlayerAtoutCards(mDonne, mPlayer) >= 2 && numOfPlayerAtoutCards(mDonne, mPlayer) >= 3 &&
						(mPlayerStrategie[mPlayer].hasExcuse == true || mDonne.getIsCardPlayed(21) != false) && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 4) {
						final int bestAtout = playPlusBasAtoutMaitreCard();
						if (bestAtout != -1) return bestAtout;
					}
					
					// Trumps still outside, plus one when card 21 is neither held nor played,
					// minus one when the bid is 3 or higher.
					int numOfAtoutsDehors = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
					if (mPlayerStrategie[mPlayer].hasExcuse == false && mDonne.getIsCardPlayed(21) == false) numOfAtoutsDehors = numOfAtoutsDehors + 1;
					if (mDonne.getPreneurEnchere() >= 3) numOfAtoutsDehors = numOfAtoutsDehors - 1;

					// Counts defenders already out of trumps; the opposite of numDefAtoutsEpuises.
					int threshold2 = 0;
					for (int i=0 ; i < mNumOfPlayers ; i++) {
						if (mPlayerStrategie[mPlayer].joueurType[i] == 2 && mPlayerStrategie[mPlayer].isAtoutsEpuises[i] == true) threshold2 = threshold2 + 1;
					}
					
					if (mPlayerStrategie[mPlayer].isMaitreEnAtout == true && mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= 3 && 
						threshold2 == 0 && numDefAtoutsEpuises == mNumOfPlayers - 1 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 10) {
						final int bestAtout = playPlusBasAtoutMaitreCard();
						if (bestAtout != -1) return bestAtout;
					}
					
					if (mPlayerStrategie[mPlayer].isMaitreEnAtout == true && mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= 2 && 
						threshold2 == 0 && numDefAtoutsEpuises == mNumOfPlayers - 1 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 7) {
						final int bestAtout = playPlusBasAtoutMaitreCard();
						if (bestAtout != -1) return bestAtout;
					}
					
					if (mPlayerStrategie[mPlayer].isMaitreEnAtout == true && 
						mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres * numDefAtoutsEpuises >= numOfAtoutsDehors) {
						final int bestAtout = playPlusBasAtoutMaitreCard();
						if (bestAtout != -1) return bestAtout;
					}
					
					final int maxAtoutLess = 1;
					// Minimum trump count per remaining holder, plus one spare. Example: 4
					// players, no exhausted defenders, 9 trumps out gives 9 / 3 + 1 = 4. If the
					// divisor is zero or negative, every outstanding trump counts.
					int minNombreAtoutsRequisPourAttaqueChasse = (mNumOfPlayers - threshold2 - 1 > 0) ? ((numOfAtoutsDehors / (mNumOfPlayers - threshold2 - 1)) + maxAtoutLess) : numOfAtoutsDehors;
					// Too few trumps for a hunt. chasserPetit is cleared and -1 tells the caller
					// that no card was chosen here.
					if (numOfPlayerAtoutCards(mDonne, mPlayer) <= minNombreAtoutsRequisPourAttaqueChasse && minNombreAtoutsRequisPourAttaqueChasse <= 3) { // j'ai besoin d'un minimum d'atouts
						mPlayerStrategie[mPlayer].chasserPetit = false;
						return -1;
					}
					
					// Recherche les plus petits atouts oisifs
					int indexIndetenuMin = -1;
					int numOfIndetenuMin = 0;
					boolean not1stIndetenuMinFoundYet = false;
					// Walks trumps 0 to 20 upward, counting the ones held until the second
					// unplayed trump that is not held; that non-held card stops the walk.
					// indexIndetenuMin ends on the first non-held card, or on a later held one if
					// more were counted after it.
					for (int i=0 ; i <= 20 ; i++) {
						if (mDonne.getIsCardPlayed(i) == false) {
							if (mPlayerStrategie[mPlayer].hasCardInAtout[i] == false) {
								if (not1stIndetenuMinFoundYet == false) {
									indexIndetenuMin = i;
									not1stIndetenuMinFoundYet = true;	
								} else break;
							} else {
								numOfIndetenuMin++;
								indexIndetenuMin = i;
							}
						}
					}
					
					// Abandon si un adversaire a annonce une poignee
					for (int i=0 ; i < mNumOfPlayers ; i++) {
						if (mPlayerStrategie[mPlayer].joueurType[i] == 2 && mDonne.getPoignee(i) >= 0) {
							mPlayerStrategie[mPlayer].chasserPetit = false;
							return -1;
						}
					}
					
					// condition necessaire
					if (numOfPlayerAtoutCards(mDonne, mPlayer) >= minNombreAtoutsRequisPourAttaqueChasse + maxAtoutLess && (mPlayerStrategie[mPlayer].numOfSuiteInitialeAtoutsMaitres < 3 || 
						mPlayerStrategie[mPlayer].numOfAtouts < 9 || numOfAtoutsDehors > 10)) {
						if (indexIndetenuMin != -1 && numOfIndetenuMin >= minNombreAtoutsRequisPourAttaqueChasse) {
							final int bestAtout = playAtoutInferieurCard(indexIndetenuMin);
							if (bestAtout != -1) return bestAtout;
						}
						
						if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0) {
							if (mPlayerStrategie[mPlayer].isMaitreEnAtout == true && mPlayerStrategie[mPlayer].numOfAtouts >= 9 && numOfPlayerAtoutCards(mDonne, mPlayer) >= 8 && 
								numOfIndetenuMin >= 3 && indexIndetenuMin != -1 && minNombreAtoutsRequisPourAttaqueChasse <= 5) {
								final int bestAtout = playAtoutSuperieurCard(12);
								if (bestAtout != -1) return bestAtout;
							}
							
							// Recherche le deuxieme plus petit atout Indetenu
							int indexIndetenuMin2 = -1;
							int numOfIndetenuMin2 = 0;
							int numOfNonIndetenuMin = 0;
							boolean not2ndIndetenuMinFoundYet = false;
							// Same upward walk, but the index kept is the second unplayed non-held
							// trump. The third one ends the scan, so numOfIndetenuMin2 counts only
							// the held trumps below that point.
							for (int i=0 ; i <= 20 ; i++) {
								if (mDonne.getIsCardPlayed(i) == false) {
									if (mPlayerStrategie[mPlayer].hasCardInAtout[i] == false) {
										if (not2ndIndetenuMinFoundYet == false) {
											numOfNonIndetenuMin++;
											if (numOfNonIndetenuMin >= 2) {
												indexIndetenuMin2 = i;
												not2ndIndetenuMinFoundYet = true;
											}
										} else break;
									} else {
										numOfIndetenuMin2++;
									}
								}
							}
							
							// When isPreneur is true, the count of non-held cards skipped is added
							// to the trump count required, which raises the bar for that caller.
							if (indexIndetenuMin2 != -1 && numOfIndetenuMin2 >= minNombreAtoutsRequisPourAttaqueChasse + maxAtoutLess && numOfPlayerAtoutCards(mDonne, mPlayer) >= minNombreAtoutsRequisPourAttaqueChasse + maxAtoutLess + ((isPreneur == true) ? numOfNonIndetenuMin : 0)) {
								int bestAtout = playAtoutSuperieurCard(13);
								// A higher trump is kept only if it sits above the second non-held
								// index; otherwise the lower trump below that index is tried,
								// skipping card 20.
								if (bestAtout != -1 && bestAtout > indexIndetenuMin2) return bestAtout;
								
								bestAtout = playAtoutInferieurCard(indexIndetenuMin2);
								if (bestAtout != -1 && bestAtout != 20) return bestAtout;
							}
						}
					}
					
					// Une couleur deja entamee : je ne fais rien
					if (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[0][mPlayer] != 0 || mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[1][mPlayer] != 0 ||
						mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[2][mPlayer] != 0 || mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[3][mPlayer] != 0) {
						return -1;
					}					
					
					// chasser le petit
					if (mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= 3) {
						mPlayerStrategie[mPlayer].chasserPetit = true;
					} else if (mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= 2 && mPlayerStrategie[mPlayer].numOfAtouts >= 9 &&
						mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 3) {
						mPlayerStrategie[mPlayer].chasserPetit = true;
					} else if (mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= 1 && mPlayerStrategie[mPlayer].numOfAtouts >= 10 &&
						mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 3 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 6) {
						mPlayerStrategie[mPlayer].chasserPetit = true;
					}
					
					if (mPlayerStrategie[mPlayer].chasserPetit == true) {
						// Branches on the initial run of masters, not the current one, combined
						// with how many trump leads this player has already made.
						switch (mPlayerStrategie[mPlayer].numOfSuiteInitialeAtoutsMaitres) {
							case 0:
								int plusHautAtout = playPlusHautAtoutCard();
								if (plusHautAtout != -1) {
									// With no run of masters, the highest trump is used only when
									// fewer than 3 higher trumps remain.
									int numOfAtoutsSuperieur = getNumOfAtoutSuperieurCards(plusHautAtout);
									if (numOfAtoutsSuperieur < 3) {
										if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0) {
											if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 11 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 2 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 5) {
												int bestAtout = playAtoutSuperieurCard(11);
												if (bestAtout != -1) return bestAtout;
											}
											
											if (numOfIndetenuMin >= 3 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 2 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 5) {
												int bestAtout = playAtoutSuperieurCard(11);
												if (bestAtout != -1) return bestAtout;
											}
											if (numOfIndetenuMin >= 2 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 2 && 
												mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 6 && mPlayerStrategie[mPlayer].numOfAtouts >= 10) {
												int bestAtout = playAtoutSuperieurCard(13);
												if (bestAtout != -1) return bestAtout;
											}
										} else if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 1 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 8 &&
												   mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 2 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 5) {
											int bestAtout = playAtoutSuperieurCard(11);
											if (bestAtout != -1) return bestAtout;
										}
									}
								}
								break;
								
							case 1:
								if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0) {
									if (mPlayerStrategie[mPlayer].numOfAtouts <= 15) {
										if ((mPlayerStrategie[mPlayer].numOfAtouts > 11) || (isPreneur == false && mPlayerStrategie[mPlayer].numOfAtouts > 10 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 5 && 
														 mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 2) || (isPreneur == false && mPlayerStrategie[mPlayer].numOfAtouts > 9 &&
																										      mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 7 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 2) ||
											(isPreneur == false && mPlayerStrategie[mPlayer].numOfAtouts > 9 &&
											 mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 6 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 3)) {
											int bestAtout = playAtoutSuperieurCard(12);
											// Accept the higher pick only if it is above 7;
											// otherwise fall back to a trump below 8.
											if (bestAtout != -1 && bestAtout > 7) return bestAtout;
											bestAtout = playAtoutInferieurCard(8);
											if (bestAtout != -1) return bestAtout;
										}
									} else {
										int plusBasAtout = playPlusBasAtoutMaitreCard();
										if (plusBasAtout != -1) return plusBasAtout;
									}
								} else if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 1 && numDefAtoutsEpuises > 1 && ((isPreneur == true && 
											mPlayerStrategie[mPlayer].numOfAtouts > 11) || (isPreneur == false && mPlayerStrategie[mPlayer].numOfAtouts > 10) ||
													(isPreneur == false && mPlayerStrategie[mPlayer].numOfAtouts > 9 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 7))) {
									int bestAtout = playPlusBasAtoutCard(true);
									if (bestAtout != -1) return bestAtout;
								}
								break;
								
							case 2:
								if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0) {
									if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 6) {
										int plusBasAtout = playPlusBasAtoutMaitreCard();
										if (plusBasAtout != -1) return plusBasAtout;
									} else if (mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse >= 10) {
										int bestAtout = playAtoutSuperieurCard(12);
										if (bestAtout != -1) return bestAtout;
										bestAtout = playAtoutInferieurCard(8);
										if (bestAtout != -1) return bestAtout;
									}
								} else if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 1) {
									int bestAtout = playAtoutSuperieurCard(20);
									if (bestAtout != -1) return bestAtout;
									
									bestAtout = playAtoutInferieurCard(10);
									if (bestAtout != -1) return bestAtout;
								} else if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] >= 2 && numDefAtoutsEpuises > 1 && 
										   numOfPlayerAtoutCards(mDonne, mPlayer) >= minNombreAtoutsRequisPourAttaqueChasse + maxAtoutLess) {
									int plusBasAtout = playRandomAtoutMaitreCard();
									if (plusBasAtout != -1) return plusBasAtout;
								}
								break;
									
							case 3:
								if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0) { // Aucune entame
									if (mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse >= 6 && mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse >= 8) {
										int numOfAtoutsApresLachee = 0;
										int bestMaitre = playPlusBasAtoutMaitreCard();
										if (bestMaitre != -1 && bestMaitre != 20) {
											// Counts held unplayed trumps from just above the
											// lowest master up to 7. Skipped when no master is
											// found or when that master is card 20.
											for (int i=bestMaitre + 1 ; i<=7 ; i++) {
												if (mDonne.getIsCardPlayed(i) == false && mPlayerStrategie[mPlayer].hasCardInAtout[i] == true) {
													numOfAtoutsApresLachee++;
												}
											}
										}
										
										if (numOfAtoutsApresLachee >= 2 || numOfAtoutsApresLachee >= 1 && mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse >= 9) {
											int bestAtout = playAtoutSuperieurCard(17);
											if (bestAtout != -1 && bestAtout > 10) return bestAtout;
											bestAtout = playAtoutInferieurCard(10);
											if (bestAtout != -1) return bestAtout;
										}
										
										if (mPlayerStrategie[mPlayer].isMaitreEnAtout == true && mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= 3 && 
											minNombreAtoutsRequisPourAttaqueChasse <= 4) {
											// Combinaison de couleurs
											int numOfCouleursOpened = 0;
											int numOfSingle = 0;
											for (int i=0 ; i<4 ; i++) {
												// The long suit is ignored. A suit with cards where
												// this player is not master counts as open.
												if (mPlayerStrategie[mPlayer].couleurLongue != -1 && i == mPlayerStrategie[mPlayer].couleurLongue) continue;
												
												int numOfCardInCouleur = numOfPlayerCardsInCouleur(i);
												if (numOfCardInCouleur == 1) numOfSingle++;
												if (numOfCardInCouleur > 0 && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[i] == false) numOfCouleursOpened++;
											}
											
											if (numOfCouleursOpened == 0 || numOfCouleursOpened == 1 && numOfSingle == 1) {
												int bestAtout = playAtoutSuperieurCard(17);
												if (bestAtout != -1 && bestAtout > 10) return bestAtout;
											}
										}
									}
								} else if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 1) {
									if (threshold2 == 0 && numDefAtoutsEpuises > 1) {
										int bestAtout = playRandomAtoutMaitreCard();
										if (bestAtout != -1) return bestAtout;
									}
								} else if (numDefAtoutsEpuises > 1) {
									int bestAtout = playRandomAtoutMaitreCard();
									if (bestAtout != -1) return bestAtout;
								}
								break;
							   
							case 4:
							case 5:
							case 6:
								// Covers runs of 4 to 6. Leads continue only while fewer than run
								// - 1 trump leads have been made and at least two defenders still
								// hold trumps.
								if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] < mPlayerStrategie[mPlayer].numOfSuiteInitialeAtoutsMaitres - 1 && numDefAtoutsEpuises > 1) {
									if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0) { // Aucune entame
										if (numOfPlayerAtoutCards(mDonne, mPlayer) >= 8) {
											int bestAtout = playAtoutSuperieurCard(14);
											if (bestAtout != -1 && bestAtout > 7) return bestAtout;
										}
									} else if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 1) {
										if (threshold2 > 0) {
											int bestAtout = playAtoutSuperieurCard(14);
											if (bestAtout != -1 && bestAtout > 7) return bestAtout;
										} else {
											int bestAtout = playRandomAtoutMaitreCard();
											if (bestAtout != -1) return bestAtout;
										}
									} else {
										int bestAtout = playRandomAtoutMaitreCard();
										if (bestAtout != -1) return bestAtout;
									}
								}
								break;
								
							default:
						}
					}
				} else mPlayerStrategie[mPlayer].chasserPetit = false;
			} else mPlayerStrategie[mPlayer].chasserPetit = false;
				
		} else mPlayerStrategie[mPlayer].chasserPetit = false;
		return -1;
	}
	
	}

package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

/**
 * Card choice for a defender who must follow suit in colour nCouleur. In the code, cards 0 to 20
 * are trumps, 21 is the Excuse, and 22 upward are colour cards. joueurType marks each seat: 0 for
 * the taker, 2 for a defender, 1 for another attacking seat. Every branch returns as soon as a
 * rule gives a card, so the order of the branches sets the priority between rules.
 */
public class Strategie extends BaseStrategie implements Serializable {

	/**
	 * Read in the Excuse rule near the end of the method. Nothing here assigns it, so it keeps
	 * whatever value the rest of the class gives it.
	 */
	private boolean mUnDefenseurSuivantCoupe;
	private boolean mUnDefenseurSuivantPretACouper;

	/**
	 * Per colour: whether a defender has signalled on a descending attacking play. The player who
	 * gave the signal is stored in the parallel array below, under the same colour index.
	 */
	private boolean[] mSignalDefenseSurJeuAttaquantDescendant;
	private int mSignalDefenseSurJeuAttaquantDescendantPlayer[];
	/**
	 * Set per colour when the defender declines to win a colour it is master in, so that later
	 * plays can read the refusal.
	 */
	private boolean[] mRefusCouleur;

	/**
	 * Returns a card index, or -1 when no rule yields a card. entamePetitAuto turns off the
	 * taker's-long-colour counting and the top-sequence take further down. nomJoueur is only
	 * passed on to the signalling and continuation helpers.
	 */
	private int playDefenseCouleurCard(int nCouleur, boolean entamePetitAuto, String nomJoueur) {
		//
		// Jeu a cinq joueurs
		//
		if (mNumOfPlayers == 5) {
			// Five-player game, and the called king's colour was led while the king is still out.
			// This rule set applies only while the called king's holder may still be hidden.
			if (nCouleur == cardCouleur(mRoiAppeleCard) && !mDonne.getIsCardPlayed(mRoiAppeleCard)) {
				// Works out whether the taker plays before this seat in the trick. The walk starts
				// at the leader and stops at this seat, so it looks at most once round the table.
				boolean preneurAvant = false;
				int joueur = mEntamePlayer;
				for (int n = 0; n < mNumOfPlayers; n++) {
					if (mPlayerStrategie[mPlayer].joueurType[joueur] == 0) {
						preneurAvant = true;
						break;
					}
					if (joueur == mPlayer)
						break;
					joueur++;
					if (joueur >= mNumOfPlayers)
						joueur = 0;
				}
				// A defender has trumped the trick, and the partner's status is either known or
				// cannot hurt. The code then gives that defender points with the highest honour.
				if (mWinnerCard >= 0 && mWinnerCard <= 20 && mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
						&& mPlayerStrategie[mPlayer].playerCoupe[nCouleur][mWinnerPlayer] && (mRoiAppelePlayer
						== mDonne.getPreneur() || preneurAvant || mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
						|| mPlayer == mLastPlayer)) {
					int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
					if (playPlusHautHonneurCouleurCard != -1)
						return playPlusHautHonneurCouleurCard;
				}
				// With only honours left in the colour, the first round of the colour, and the
				// trick or the queen held, the defender keeps the honour and plays the Excuse
				// instead, if it still has it.
				int carte = playPlusBasseCouleurCard(nCouleur);
				if (carte != -1 && cardRang(carte) >= 12
						&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
						&& (mPlayerStrategie[mPlayer].isMaitreDansLaCouleurHorsPli[nCouleur]
						|| hasPlayerGotCard(honneurCard(nCouleur, 35))) && mPlayerStrategie[mPlayer].hasExcuse
						&& !mDonne.getIsCardPlayed(21)) {
					int playExcuseCard = playExcuseCard();
					if (playExcuseCard != -1)
						carte = playExcuseCard;
				}
				// Sitting in front of a taker who plays last, against a colour winner: try to beat
				// the winning card.
				if (mPlayer == joueurDevantPreneur && mLastPlayer == mDonne.getPreneur() && mWinnerCard >= 22) {
					carte = playCouleurSuperieurCard(nCouleur, mWinnerCard);
					if (carte != -1)
						cardRang(carte);
				}
				return carte;
			}
			// No king called, and the probable partner of the taker is winning, either by trump or
			// out of reach. Give a low card, or the Excuse in place of a bare honour.
			if (mRoiAppelePlayer == -1 && mPlayerStrategie[mPlayer].nPartenairePreneurProbable != -1
					&& mWinnerPlayer == mPlayerStrategie[mPlayer].nPartenairePreneurProbable
					&& (mWinnerCard >= 0 && mWinnerCard <= 20 || playCouleurSuperieurCard(nCouleur, mWinnerCard) == -1)) {
				int playPlusBasseCouleurCard = playPlusBasseCouleurCard(nCouleur);
				if (playPlusBasseCouleurCard != -1 && cardRang(playPlusBasseCouleurCard) >= 12
						&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
						&& (mPlayerStrategie[mPlayer].isMaitreDansLaCouleurHorsPli[nCouleur]
						|| hasPlayerGotCard(honneurCard(nCouleur, 35))) && mPlayerStrategie[mPlayer].hasExcuse
						&& !mDonne.getIsCardPlayed(21)) {
					int playExcuseCard = playExcuseCard();
					if (playExcuseCard != -1)
						return playExcuseCard;
				}
				return playPlusBasseCouleurCard;
			}
			// The partner's trump state is known only when the called player is known, or else
			// through the probable partner. With neither, it stays false, and the both-exhausted
			// branch is never entered.
			boolean preneurAtoutsEpuises = mPlayerStrategie[mPlayer].isAtoutsEpuises[mDonne.getPreneur()];
			boolean partenaireAtoutsEpuises;
			if (mRoiAppelePlayer != -1) {
				partenaireAtoutsEpuises = mPlayerStrategie[mPlayer].isAtoutsEpuises[mRoiAppelePlayer];
			} else {
				partenaireAtoutsEpuises = false;
			}
			if (mRoiAppelePlayer == -1 && mPlayerStrategie[mPlayer].nPartenairePreneurProbable != -1) {
				partenaireAtoutsEpuises = mPlayerStrategie[mPlayer].isAtoutsEpuises[mPlayerStrategie[mPlayer].nPartenairePreneurProbable];
			}
			// Both attackers are out of trumps, so no ruff can come from them. Honours are played
			// on plain rank alone.
			if (preneurAtoutsEpuises && partenaireAtoutsEpuises) {
				if (mPlayerStrategie[mPlayer].attaqueDejaJoue) {
					if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) {
						if (mWinnerCard >= 22) {
							int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
							if (playCouleurSuperieurCard != -1) {
								int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
								if (playPlusHautHonneurCouleurCard != -1) {
									int playCouleurInferieurCard = playCouleurInferieurCard(nCouleur,
											playPlusHautHonneurCouleurCard);
									// Plays the honour one step down instead of the top one, but
									// only when it is at least a jack and more higher cards are
									// still out than the hand has low cards. Otherwise the top
									// honour could be overtaken later.
									if (playCouleurInferieurCard != -1 && cardRang(playCouleurInferieurCard) >= 11
											&& getNumOfCouleurSuperieurCardsDehors(nCouleur, playCouleurInferieurCard)
											> numOfPlayerCartesBassesInCouleur(nCouleur)) {
										return playCouleurInferieurCard;
									}
								}
								return playCouleurSuperieurCard;
							}
							if (getNumOfCouleurSuperieurCardsDehors(nCouleur, mWinnerCard) > 0) {
								int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
								if (playPlusHautHonneurCouleurCard != -1)
									return playPlusHautHonneurCouleurCard;
							}
						}
						return playPlusBasseCouleurCard(nCouleur);
					}
					// No cards of the colour are left outside this hand, so the top honour cannot
					// be beaten by a colour card.
					if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] == 0) {
						int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
						if (playPlusHautHonneurCouleurCard != -1)
							return playPlusHautHonneurCouleurCard;
					}
					return playPlusBasseCouleurCard(nCouleur);
				}
				if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
					int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
					if (playPlusHautHonneurCouleurCard != -1)
						return playPlusHautHonneurCouleurCard;
				}
				return playPlusBasseCouleurCard(nCouleur);
			}
			//
			// Le pli est coupe
			//
			if (mWinnerCard >= 0 && mWinnerCard <= 20) {
				if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) {
					// Counts trumps with an index below the winning trump that are still live, not
					// in the dog, and not shown in the taker's handle.
					int numAtoutsInferieurs = 0;
					for (int atout = 0; atout <= 20 && atout < mWinnerCard; atout++) {
						if (!mDonne.getIsCardPlayed(atout) && !mPlayerStrategie[mPlayer].isAtoutCardInChien[atout]
								&& !hasPreneurPoigneeGotCard(atout)) {
							numAtoutsInferieurs++;
						}
					}
					// Some such trumps remain, and the attacking side is known or guessed. If a
					// defender still to play is void and can still overtrump, an honour is put on
					// for them.
					if (numAtoutsInferieurs > 0 && (mRoiAppelePlayer != -1 || mPlayerStrategie[mPlayer].nPartenairePreneurProbable != -1)
							&& mPlayer != mLastPlayer) {
						int joueur = mPlayer + 1;
						if (joueur >= mNumOfPlayers)
							joueur = 0;
						// Walks the players after this seat, wrapping at mNumOfPlayers and
						// stopping at mLastPlayer, so each later player is seen once.
						for (int n = 0; n < mNumOfPlayers - 1; n++) {
							if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2
									&& (mPlayerStrategie[mPlayer].nPartenairePreneurProbable == -1
									|| joueur != mPlayerStrategie[mPlayer].nPartenairePreneurProbable)
									&& mPlayerStrategie[mPlayer].playerCoupe[nCouleur][joueur]
									&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]
									&& mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[joueur] == -1) {
								int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
								if (playPlusHautHonneurCouleurCard != -1)
									return playPlusHautHonneurCouleurCard;
							}
							if (joueur == mLastPlayer)
								break;
							joueur++;
							if (joueur >= mNumOfPlayers)
								joueur = 0;
						}
					}
					return playPlusBasseCouleurCard(nCouleur);
				}
				// The trick is trumped by a defender. The label block is left early when a later
				// attacker could still ruff, so no honour is given away.
				partenaireCoupe: {
					if (mPlayer != mLastPlayer) {
						int joueur = mPlayer + 1;
						if (joueur >= mNumOfPlayers)
							joueur = 0;
						for (int n = 0; n < mNumOfPlayers - 1; n++) {
							if ((mPlayerStrategie[mPlayer].joueurType[joueur] != 2 || mRoiAppelePlayer == -1
									&& mPlayerStrategie[mPlayer].nPartenairePreneurProbable != -1
									&& joueur == mPlayerStrategie[mPlayer].nPartenairePreneurProbable)
									&& mPlayerStrategie[mPlayer].playerCoupe[nCouleur][joueur]
									&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]) {
								break partenaireCoupe;
							}
							if (joueur == mLastPlayer)
								break;
							joueur++;
							if (joueur >= mNumOfPlayers)
								joueur = 0;
						}
					}
					// Gives the honour only once the attack has played, while cards of the colour
					// are still out, and when the probable partner is not the winner.
					if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
							&& mPlayerStrategie[mPlayer].attaqueDejaJoue && (mRoiAppelePlayer != -1
							|| mPlayerStrategie[mPlayer].nPartenairePreneurProbable != -1
							&& mPlayerStrategie[mPlayer].nPartenairePreneurProbable != mWinnerPlayer)) {
						int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
						if (playPlusHautHonneurCouleurCard != -1)
							return playPlusHautHonneurCouleurCard;
					}
				}
				return playPlusBasseCouleurCard(nCouleur);
			}
			// The taker led the colour.
			if (mPlayerStrategie[mPlayer].joueurType[mEntamePlayer] == 0) {
				int numOfAtoutsCardsDehors;
				// When the defence is out of trumps, the count of outstanding trumps is taken as
				// the attack's count. Otherwise it starts at 0.
				if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {
					numOfAtoutsCardsDehors = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
				} else {
					numOfAtoutsCardsDehors = 0;
				}
				// Once a handle is shown, the outstanding count becomes exactly the number of
				// handle trumps not yet played. This replaces the earlier value.
				if (mDonne.getPoignee(mDonne.getPreneur()) >= 0) {
					int numAtoutsPoignee = 0;
					for (int atout = 0; atout <= 21; atout++) {
						if (!mDonne.getIsCardPlayed(atout) && hasPreneurPoigneeGotCard(atout))
							numAtoutsPoignee++;
					}
					numOfAtoutsCardsDehors = numAtoutsPoignee;
				}
				// Keeps the larger of the handle count and the stored count when the defence has
				// no trumps.
				int numAtoutsRestants = mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises
						&& numOfAtoutsCardsDehors < mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors
						? mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors : numOfAtoutsCardsDehors;
				// If the remaining tricks are no more than the attack's remaining trumps, the
				// honour cannot be saved by holding it back. Example: with 15 cards in the deal,
				// trick 10, and 4 trumps out, 15-10-1 = 4 ≤ 4, so the honour is played.
				if (mNumOfCardsInDonne - mPli - 1 <= numAtoutsRestants) {
					int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
					// The check playPlusHaut < mWinnerCard means the honour is above the winner,
					// because a lower index is a higher colour card.
					if (playPlusHautHonneurCouleurCard != -1 && mWinnerCard >= 22
							&& (playPlusHautHonneurCouleurCard < mWinnerCard || !isPreneurMaitre())) {
						return playPlusHautHonneurCouleurCard;
					}
				}
				// The partner is out of trumps, or the taker called itself. Only the taker can
				// then ruff.
				if (partenaireAtoutsEpuises || mRoiAppelePlayer == mDonne.getPreneur()) {
					if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] == 0) {
						int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
						if (playPlusHautHonneurCouleurCard != -1)
							return playPlusHautHonneurCouleurCard;
					}
					// The partner is winning with a colour card that is not master, so an honour
					// here can take the trick.
					if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 1
							&& !StrategieUtils.isCouleurCardMaitre(mWinnerCard, mDonne)) {
						int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
						if (playPlusHautHonneurCouleurCard != -1)
							return playPlusHautHonneurCouleurCard;
					}
					if (!mPlayerStrategie[mPlayer].attaqueDejaJoue) {
						if (mPlayer == mLastPlayer) {
							int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
							if (playPlusHautHonneurCouleurCard != -1 && (cardRang(playPlusHautHonneurCouleurCard)
									> cardRang(mWinnerCard) || mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 1)) {
								return playPlusHautHonneurCouleurCard;
							}
						}
						// Beats the winner cheaply, with a card of rank 10 or lower, rather than
						// spend an honour.
						int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
						if (playCouleurSuperieurCard != -1 && cardRang(playCouleurSuperieurCard) <= 10)
							return playCouleurSuperieurCard;
					}
					// Master with at least two top cards in sequence, and the attack is not void:
					// cash the top honour.
					if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
							&& mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur] >= 2
							&& !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
						int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
						if (playPlusHautHonneurCouleurCard != -1)
							return playPlusHautHonneurCouleurCard;
					}
					int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
					if (playCouleurSuperieurCard != -1) {
						int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
						if (playPlusHautHonneurCouleurCard != -1) {
							int playCouleurInferieurCard = playCouleurInferieurCard(nCouleur, playPlusHautHonneurCouleurCard);
							if (playCouleurInferieurCard != -1 && cardRang(playCouleurInferieurCard) >= 11
									&& getNumOfCouleurSuperieurCardsDehors(nCouleur, playCouleurInferieurCard)
									> numOfPlayerCartesBassesInCouleur(nCouleur)) {
								return playCouleurInferieurCard;
							}
						}
						return playCouleurSuperieurCard;
					}
					playPlusBasseCouleurCard(nCouleur);
				}
				// On the first or second round of the colour, master with a two-card sequence and
				// no attacking ruff: cash.
				if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
						&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] <= 1
						&& mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur] >= 2
						&& !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
					int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
					if (playPlusHautHonneurCouleurCard != -1)
						return playPlusHautHonneurCouleurCard;
				}
				// First round, master, and the called player does not play last.
				if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
						&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
						&& !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]
						&& (mRoiAppelePlayer == -1 || mLastPlayer != mRoiAppelePlayer)) {
					// Takes with the top honour when the trick is already worth at least 25 plus 5
					// for each card after the first. Example: the third player needs (3-1)*5+25 =
					// 35.
					if (valeurPli(mDonne, mPli, mEntamePlayer) >= (mPlayerIndex - 1) * 5 + 25) {
						int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
						if (playPlusHautHonneurCouleurCard != -1)
							return playPlusHautHonneurCouleurCard;
					}
					if (mPlayerStrategie[mPlayer].attaqueDejaJoue) {
						int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
						if (playPlusHautHonneurCouleurCard != -1) {
							int playCouleurInferieurCard = playCouleurInferieurCard(nCouleur, playPlusHautHonneurCouleurCard);
							if (playCouleurInferieurCard != -1 && cardRang(playCouleurInferieurCard) >= 11
									&& (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
									|| cardRang(playCouleurInferieurCard) > cardRang(mWinnerCard))) {
								return playCouleurInferieurCard;
							}
						}
					}
					int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
					if (playCouleurSuperieurCard != -1 && cardRang(playCouleurSuperieurCard) <= 10)
						return playCouleurSuperieurCard;
					// Playing last, or last is the called player, who has already been placed. The
					// winner is beaten with the lowest card that is sure to win.
					if (mPlayer == mLastPlayer || mRoiAppelePlayer != -1 && mLastPlayer == mRoiAppelePlayer) {
						int playCouleurSuperieurCard1 = playCouleurSuperieurCard(nCouleur, mWinnerCard);
						if (playCouleurSuperieurCard1 != -1) {
							int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
							if (playPlusHautHonneurCouleurCard != -1) {
								int playCouleurInferieurCard = playCouleurInferieurCard(nCouleur,
										playPlusHautHonneurCouleurCard);
								if (playCouleurInferieurCard != -1 && cardRang(playCouleurInferieurCard) >= 11
										&& getNumOfCouleurSuperieurCardsDehors(nCouleur, playCouleurInferieurCard)
										> numOfPlayerCartesBassesInCouleur(nCouleur)) {
									return playCouleurInferieurCard;
								}
							}
							return playCouleurSuperieurCard1;
						}
					}
					// Otherwise a small non-honour card. Failing that, the top honour, since only
					// honours remain.
					int playPlusBasseCouleurCard = playPlusBasseCouleurCard(nCouleur);
					if (playPlusBasseCouleurCard != -1 && cardRang(playPlusBasseCouleurCard) <= 10)
						return playPlusBasseCouleurCard;
					int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
					if (playPlusHautHonneurCouleurCard != -1)
						return playPlusHautHonneurCouleurCard;
					return playPlusBasseCouleurCard(nCouleur);
				}
				if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur] && !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
					int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
					if (playPlusHautHonneurCouleurCard != -1)
						return playPlusHautHonneurCouleurCard;
				}
				int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
				if (playCouleurSuperieurCard != -1 && cardRang(playCouleurSuperieurCard) <= 10)
					return playCouleurSuperieurCard;
				return playPlusBasseCouleurCard(nCouleur);
			}
			// A type-1 player (the other attacker) led the colour.
			if (mPlayerStrategie[mPlayer].joueurType[mEntamePlayer] == 1) {
				// The taker is out of trumps, so the taker cannot ruff. Honours are worth playing.
				if (preneurAtoutsEpuises) {
					if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
						int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
						if (playPlusHautHonneurCouleurCard != -1)
							return playPlusHautHonneurCouleurCard;
					}
					if (!mPlayerStrategie[mPlayer].attaqueDejaJoue) {
						if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
								&& StrategieUtils.isCouleurCardMaitre(mWinnerCard, mDonne)) {
							int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
							if (playPlusHautHonneurCouleurCard != -1)
								return playPlusHautHonneurCouleurCard;
						}
						if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) {
							int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
							if (playCouleurSuperieurCard != -1 && cardRang(playCouleurSuperieurCard) <= 10)
								return playCouleurSuperieurCard;
						}
						// The taker is void here, so any honour would be lost later anyway. It is
						// given now.
						if (mPlayerStrategie[mPlayer].playerCoupe[nCouleur][mDonne.getPreneur()]) {
							int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
							if (playPlusHautHonneurCouleurCard != -1)
								return playPlusHautHonneurCouleurCard;
						}
						playPlusBasseCouleurCard(nCouleur);
					}
					int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
					if (playPlusHautHonneurCouleurCard != -1)
						return playPlusHautHonneurCouleurCard;
					playPlusBasseCouleurCard(nCouleur);
				}
				// First round of a short colour (at most three cards) that this hand is master in:
				// cash.
				if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
						&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
						&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 3
						&& !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
					int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
					if (playPlusHautHonneurCouleurCard != -1)
						return playPlusHautHonneurCouleurCard;
				}
				if (!mPlayerStrategie[mPlayer].attaqueDejaJoue) {
					// Last to play: take with the top honour if it wins, or if the taker is
					// winning.
					if (mPlayer == mLastPlayer) {
						int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
						if (playPlusHautHonneurCouleurCard != -1 && (cardRang(playPlusHautHonneurCouleurCard)
								> cardRang(mWinnerCard) || mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 0)) {
							return playPlusHautHonneurCouleurCard;
						}
					}
					if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) {
						if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
								&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 1
								&& !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
							int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
							if (playPlusHautHonneurCouleurCard != -1)
								return playPlusHautHonneurCouleurCard;
						}
						int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
						if (playCouleurSuperieurCard != -1 && cardRang(playCouleurSuperieurCard) <= 10)
							return playCouleurSuperieurCard;
						return playPlusBasseCouleurCard(nCouleur);
					}
					// The winner is a colour card with nothing higher outside, early in a short
					// colour. An honour can be put on the defender's trick.
					if (mWinnerCard >= 22 && (mRoiAppelePlayer != -1
							|| mPlayerStrategie[mPlayer].nPartenairePreneurProbable != -1
							&& mWinnerPlayer != mPlayerStrategie[mPlayer].nPartenairePreneurProbable)
							&& getNumOfCouleurSuperieurCardsDehors(nCouleur, mWinnerCard) == 0
							&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] <= 1
							&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 3
							&& !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
						int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
						if (playPlusHautHonneurCouleurCard != -1)
							return playPlusHautHonneurCouleurCard;
					}
					return playPlusBasseCouleurCard(nCouleur);
				}
				// A defender is winning the trick, and is not the probable partner of the taker.
				// The honour is given to them.
				if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2 && (mRoiAppelePlayer != -1
						|| mPlayerStrategie[mPlayer].nPartenairePreneurProbable == -1
						|| mWinnerPlayer != mPlayerStrategie[mPlayer].nPartenairePreneurProbable)) {
					int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
					if (playPlusHautHonneurCouleurCard != -1)
						return playPlusHautHonneurCouleurCard;
				}
				return playPlusBasseCouleurCard(nCouleur);
			}
			// Five players, and a defender led. The same tests as the type-1 lead follow, with
			// type 2 as the side to feed.
			if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
					&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
					&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 3
					&& !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
				int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
				if (playPlusHautHonneurCouleurCard != -1)
					return playPlusHautHonneurCouleurCard;
			}
			if (!mPlayerStrategie[mPlayer].attaqueDejaJoue) {
				if (mPlayer == mLastPlayer) {
					int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
					if (playPlusHautHonneurCouleurCard != -1 && (cardRang(playPlusHautHonneurCouleurCard)
							> cardRang(mWinnerCard) || mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
							&& (mRoiAppelePlayer != -1 || mPlayerStrategie[mPlayer].nPartenairePreneurProbable != -1
							&& mPlayerStrategie[mPlayer].nPartenairePreneurProbable != mWinnerPlayer))) {
						return playPlusHautHonneurCouleurCard;
					}
				}
				if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) {
					if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
							&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] <= 1
							&& !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
						int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
						if (playPlusHautHonneurCouleurCard != -1)
							return playPlusHautHonneurCouleurCard;
					}
					int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
					if (playCouleurSuperieurCard != -1 && cardRang(playCouleurSuperieurCard) <= 10)
						return playCouleurSuperieurCard;
					return playPlusBasseCouleurCard(nCouleur);
				}
				if (mWinnerCard >= 22 && (mRoiAppelePlayer != -1 || mPlayerStrategie[mPlayer].nPartenairePreneurProbable
						!= -1 && mWinnerPlayer != mPlayerStrategie[mPlayer].nPartenairePreneurProbable)
						&& getNumOfCouleurSuperieurCardsDehors(nCouleur, mWinnerCard) == 0
						&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] <= 1
						&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 3
						&& !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
					int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
					if (playPlusHautHonneurCouleurCard != -1)
						return playPlusHautHonneurCouleurCard;
				}
				return playPlusBasseCouleurCard(nCouleur);
			}
			// The attack has already played: cash when master, feed a winning defender, and
			// otherwise play low.
			if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
				int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
				if (playPlusHautHonneurCouleurCard != -1)
					return playPlusHautHonneurCouleurCard;
			}
			if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2 && (mRoiAppelePlayer != -1
					|| mPlayerStrategie[mPlayer].nPartenairePreneurProbable == -1
					|| mWinnerPlayer != mPlayerStrategie[mPlayer].nPartenairePreneurProbable)) {
				int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
				if (playPlusHautHonneurCouleurCard != -1)
					return playPlusHautHonneurCouleurCard;
			}
			return playPlusBasseCouleurCard(nCouleur);
		}
		//
		// L'attaque n'a pas encore joue dans ce pli
		//
		if (!mPlayerStrategie[mPlayer].attaqueDejaJoue) {
			// A defender has trumped the lead.
			if (mWinnerCard >= 0 && mWinnerCard <= 20) {
				// The taker is void in the colour, but the winning trump is master outside this
				// hand. The honour goes on the defender's trick without risk.
				if (mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur] && isAtoutCardMaitreHorsMain(mWinnerCard)) {
					return playPlusHautHonneurCouleurCard(nCouleur);
				}
				// Second or third round, with the taker still following and a short colour (at
				// most four cards) that this hand is master in. Play the card just under the top
				// honour, or the top of its sequence, if it is worth more than 5 points.
				if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 0
						&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] <= 2
						&& !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur] && mPlayerStrategie[mPlayer].attaquantAFournit[nCouleur]
						&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 4
						&& mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
						&& (mPlayerStrategie[mPlayer].nPreneurSingletteProbable == -1
						|| nCouleur != mPlayerStrategie[mPlayer].nPreneurSingletteProbable)) {
					int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
					if (playPlusHautHonneurCouleurCard != -1) {
						int playCouleurInferieurCard = playCouleurInferieurCard(nCouleur, playPlusHautHonneurCouleurCard);
						if (playCouleurInferieurCard != -1 && mCardValue[playCouleurInferieurCard] > 5) {
							int playPlusHauteSequenceCouleurCard = playPlusHauteSequenceCouleurCard(nCouleur,
									playCouleurInferieurCard);
							if (playPlusHauteSequenceCouleurCard != -1)
								return playPlusHauteSequenceCouleurCard;
							return playCouleurInferieurCard;
						}
					}
				}
				// The same situation without mastery, and with no knight shown by the taker on the
				// first round: the top honour goes on.
				if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 0
						&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] <= 2
						&& !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur] && mPlayerStrategie[mPlayer].attaquantAFournit[nCouleur]
						&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 4
						&& !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
						&& !mPlayerStrategie[mPlayer].preneurAJoueCavalierAuPremierTour[nCouleur]
						&& (mPlayerStrategie[mPlayer].nPreneurSingletteProbable == -1
						|| nCouleur != mPlayerStrategie[mPlayer].nPreneurSingletteProbable)) {
					int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
					if (playPlusHautHonneurCouleurCard != -1)
						return playPlusHautHonneurCouleurCard;
				}
				// Otherwise keep the honours and follow with a low non-honour card.
				return playPlusBasseCouleurNonHonneurCard(nCouleur);
			}
			// The attack is out of trumps and this hand is master with two or more cards, so the
			// top card cannot be ruffed by the attack.
			if (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
					&& numOfPlayerCardsInCouleur(nCouleur) >= 2 && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0) {
				int playPlusHauteCouleurCard = playPlusHauteCouleurCard(nCouleur);
				if (playPlusHauteCouleurCard != -1)
					return playPlusHauteCouleurCard;
			}
			// A winning colour card from a partner with no trumps left in the attack. The honour
			// is given when enough higher cards are still out to catch it anyway.
			if (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises
					&& StrategieUtils.isCouleurCardMaitre(mWinnerCard, mDonne)) {
				int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
				if (playPlusHautHonneurCouleurCard != -1 && getNumOfCouleurSuperieurCardsDehors(nCouleur,
						playPlusHautHonneurCouleurCard) >= numOfPlayerCartesBassesInCouleur(nCouleur)) {
					return playPlusHautHonneurCouleurCard;
				}
			}
			//
			// Boucle anti-laitage
			//
			if (mPlayer != mLastPlayer && !mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises
					&& !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises && mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]
					&& mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[mDonne.getPreneur()] >= 0) {
				int joueur = mPlayer + 1;
				if (joueur >= mNumOfPlayers)
					joueur = 0;
				for (int n = 0; n < mNumOfPlayers - 1; n++) {
					if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2 && mPlayerStrategie[mPlayer].playerCoupe[nCouleur][joueur]
							&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]) {
						int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
						if (playPlusHautHonneurCouleurCard != -1)
							return playPlusHautHonneurCouleurCard;
					}
					if (joueur == mLastPlayer)
						break;
					joueur++;
					if (joueur >= mNumOfPlayers)
						joueur = 0;
				}
			}
			// A void defender with trumps plays later, and the attack still follows. Give the
			// honour or the card under it, and keep mastery when a long top sequence can still
			// take tricks.
			if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0 && !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]
					&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 0 && mPlayer != mLastPlayer) {
				int joueur = mPlayer + 1;
				if (joueur >= mNumOfPlayers)
					joueur = 0;
				for (int n = 0; n < mNumOfPlayers; n++) {
					if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2 && joueur != mPlayer
							&& mPlayerStrategie[mPlayer].playerCoupe[nCouleur][joueur]
							&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]) {
						int playPlusHautHonneurCouleurCard;
						if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
							// With fewer than two master cards, and more cards out than that, the
							// top card is kept and the next one down (jack or better) is given.
							if (mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur] < 2
									&& mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
									> mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur]) {
								playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
								if (playPlusHautHonneurCouleurCard != -1) {
									playPlusHautHonneurCouleurCard = playCouleurInferieurCard(nCouleur,
											playPlusHautHonneurCouleurCard);
									if (playPlusHautHonneurCouleurCard != -1
											&& cardRang(playPlusHautHonneurCouleurCard) >= 11) {
										return playPlusHautHonneurCouleurCard;
									}
								}
							} else {
								playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
							}
						} else {
							playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
							if (playPlusHautHonneurCouleurCard == -1)
								playPlusHautHonneurCouleurCard = playPlusBasseCouleurCard(nCouleur);
						}
						if (playPlusHautHonneurCouleurCard != -1)
							return playPlusHautHonneurCouleurCard;
					}
					if (joueur == mLastPlayer)
						break;
					joueur++;
					if (joueur >= mNumOfPlayers)
						joueur = 0;
				}
			}
			//
			// Fracasser l'atout faible
			//
			if (mPlayer != mLastPlayer && !mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises
					&& !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises && mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
				int joueur = mPlayer + 1;
				if (joueur >= mNumOfPlayers)
					joueur = 0;
				// Only defenders seated after some attacker count. apresAttaquant flips to true at
				// the first non-defender, and stays true.
				boolean apresAttaquant = false;
				for (int n = 0; n < mNumOfPlayers - 1; n++) {
					if (mPlayerStrategie[mPlayer].joueurType[joueur] != 2)
						apresAttaquant = true;
					if (apresAttaquant) {
						if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2
								&& mPlayerStrategie[mPlayer].playerCoupe[nCouleur][joueur]
								&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]
								&& mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[joueur] == -1) {
							// With a handle shown, the defence treats its trump as master when at
							// most one unplayed trump below index 21 remains in order in the
							// handle. The scan stops at the first live trump that is missing from
							// the handle.
							boolean atoutMaitre = mPlayerStrategie[mPlayer].isMaitreEnAtout;
							if (mDonne.getPoignee(mDonne.getPreneur()) >= 0) {
								int numAtoutsPoignee = 0;
								for (int atout = 0; atout <= 20; atout++) {
									if (!mDonne.getIsCardPlayed(atout)) {
										if (!hasPreneurPoigneeGotCard(atout))
											break;
										numAtoutsPoignee++;
									}
								}
								if (numAtoutsPoignee <= 1)
									atoutMaitre = true;
							}
							if (atoutMaitre) {
								// Plays the card just under the queen, and only if it is a jack or
								// better.
								int playCouleurInferieurCard = playCouleurInferieurCard(nCouleur, honneurCard(nCouleur, 35));
								if (playCouleurInferieurCard != -1 && cardRang(playCouleurInferieurCard) >= 11)
									return playCouleurInferieurCard;
							}
						}
						if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2
								&& mPlayerStrategie[mPlayer].playerCoupe[nCouleur][joueur]
								&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]
								&& mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[joueur] == -1
								&& mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[mDonne.getPreneur()] != -1
								&& mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[mDonne.getPreneur()] >= 5) {
							int playCouleurInferieurCard = playCouleurInferieurCard(nCouleur, honneurCard(nCouleur, 35));
							if (playCouleurInferieurCard != -1 && cardRang(playCouleurInferieurCard) >= 11)
								return playCouleurInferieurCard;
						}
						if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2
								&& mPlayerStrategie[mPlayer].playerCoupe[nCouleur][joueur]
								&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]
								&& mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[joueur] == -1) {
							int playCouleurInferieurCard = playCouleurInferieurCard(nCouleur, honneurCard(nCouleur, 25));
							if (playCouleurInferieurCard != -1 && cardRang(playCouleurInferieurCard) >= 11)
								return playCouleurInferieurCard;
						}
						// The defender still follows after three rounds and has shown a card
						// higher than any left outside. The defender wins the trick, so the honour
						// under the queen is put on.
						if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2
								&& !mPlayerStrategie[mPlayer].playerCoupe[nCouleur][joueur]
								&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] >= 3
								&& mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[joueur] == -1
								&& mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[mDonne.getPreneur()] != -1
								&& mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[mDonne.getPreneur()] >= 5) {
							int plusHauteCouleurCardDehorsGlobal = getPlusHauteCouleurCardDehorsGlobal(mDonne,
									mPlayer, nCouleur);
							if (plusHauteCouleurCardDehorsGlobal != -1
									&& mPlayerStrategie[mPlayer].lastPlayedCardInCouleur[nCouleur][joueur] != -1
									&& cardRang(mPlayerStrategie[mPlayer].lastPlayedCardInCouleur[nCouleur][joueur])
									> cardRang(plusHauteCouleurCardDehorsGlobal)) {
								int playCouleurInferieurCard = playCouleurInferieurCard(nCouleur, honneurCard(nCouleur, 35));
								if (playCouleurInferieurCard != -1 && cardRang(playCouleurInferieurCard) >= 11)
									return playCouleurInferieurCard;
							}
						}
					}
					if (joueur == mLastPlayer)
						break;
					joueur++;
					if (joueur >= mNumOfPlayers)
						joueur = 0;
				}
			}
			//
			// Boucle anti-blocage sur les honneurs annonces par un defenseur
			//
			for (int joueur = 0; joueur < mNumOfPlayers; joueur++) {
				if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2 && joueur != mPlayer) {
					// jouerHonneur is true when an honour must not be thrown to unblock. It starts
					// from the knight, queen or king already lying in the trick, and a set of
					// hand-shape tests then overrides it.
					boolean jouerHonneur = hasPliGotCard(honneurCard(nCouleur, 25))
							&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] > 3;
					if (hasPliGotCard(honneurCard(nCouleur, 45)))
						jouerHonneur = true;
					if (hasPliGotCard(honneurCard(nCouleur, 35)))
						jouerHonneur = true;
					if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 4
							&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
							&& mPlayerStrategie[mPlayer].numOfAtouts <= 3
							&& mPlayerStrategie[mPlayer].nPreneurCoupe1 == -1
							&& !mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][11]) {
						jouerHonneur = true;
					}
					if (mPlayerStrategie[mPlayer].nPreneurCoupeProbable != -1
							&& nCouleur == mPlayerStrategie[mPlayer].nPreneurCoupeProbable
							&& (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 4
							|| numOfPlayerAtoutCards(mDonne, mPlayer) <= 2)) {
						jouerHonneur = true;
					}
					if (mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1
							&& nCouleur == mPlayerStrategie[mPlayer].nPreneurSingletteProbable
							&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] >= 1) {
						jouerHonneur = true;
					}
					// With a doubleton that includes the knight, on the first round, unblocking is
					// always allowed again. This test overrides every setting above it.
					if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] == 2
							&& mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][12]
							&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0) {
						jouerHonneur = false;
					}
					if ((mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][13]
							|| mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][12])
							&& mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][11]
							&& mPlayerStrategie[mPlayer].nPreneurCoupe1 == -1
							&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 5
							&& mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[nCouleur] <= 1) {
						jouerHonneur = true;
					}
					if (mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1
							&& nCouleur == mPlayerStrategie[mPlayer].nPreneurSingletteProbable
							&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
							&& (mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][13]
							|| mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][12])
							&& mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][11]) {
						jouerHonneur = true;
					}
					if (mPlayerStrategie[mPlayer].nPreneurCouleurRestante != -1
							&& mPlayerStrategie[mPlayer].nPreneurCouleurRestante != nCouleur) {
						jouerHonneur = true;
					}
					if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
							&& mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[nCouleur][joueur]
							&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 4
							&& mPlayerStrategie[mPlayer].nPreneurCoupe1 != -1
							&& mPlayerStrategie[mPlayer].nPreneurCoupe2 == -1
							&& mPlayerStrategie[mPlayer].nPreneurSinglette == -1
							&& mPlayerStrategie[mPlayer].numOfChienAtoutCards >= 2) {
						jouerHonneur = true;
					}
					// Unblocks only when no opponent is void and the hand has at most five cards
					// in the colour. A defender has signalled a major honour here.
					if (!jouerHonneur && !mPlayerStrategie[mPlayer].adversaireCoupe[nCouleur]
							&& mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[nCouleur][joueur]
							&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 5) {
						int cavalier = honneurCard(nCouleur, 25);
						if (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)
								&& hasPlayerGotCard(honneurCard(nCouleur, 45))
								&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 4
								&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0) {
							return cavalier;
						}
						int roi = honneurCard(nCouleur, 45);
						if (hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi))
							return roi;
						int dame = honneurCard(nCouleur, 35);
						// The queen is unblocked only when the king is not in the dog and this
						// hand is not the one that signalled.
						if (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)
								&& !hasChienGotCard(honneurCard(nCouleur, 45))
								&& !mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[nCouleur][mPlayer]) {
							return dame;
						}
						//
						// Couverture
						//
						if (!mPlayerStrategie[mPlayer].playerHasCard[joueur][honneurCard(nCouleur, 45)]
								&& !mPlayerStrategie[mPlayer].playerHasCard[joueur][honneurCard(nCouleur, 35)]) {
							if (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises) {
								if (mWinnerPlayer == mEntamePlayer) {
									int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
									if (playCouleurSuperieurCard != -1 && cardRang(playCouleurSuperieurCard) < 11)
										return playCouleurSuperieurCard;
								}
								int playPlusBasseCouleurNonHonneurCard = playPlusBasseCouleurNonHonneurCard(nCouleur);
								if (playPlusBasseCouleurNonHonneurCard != -1)
									return playPlusBasseCouleurNonHonneurCard;
							}
							int valet = honneurCard(nCouleur, 15);
							if (hasPlayerGotCard(valet) && !mDonne.getIsCardPlayed(valet)
									&& mDonne.getPreneur() != mLastPlayer) {
								return valet;
							}
							if (!hasPliGotCard(valet)) {
								cavalier = honneurCard(nCouleur, 25);
								if (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier))
									return cavalier;
							}
						}
					}
				}
			}
			// A low first trick, exactly 5 points per card already played, with the taker last and
			// neither king nor queen located. The jack or knight is played to force the taker's
			// honour.
			if (!mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur] && !mPlayerStrategie[mPlayer].adversairePretACouper[nCouleur]
					&& mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
					&& !hasPlayerGotCard(honneurCard(nCouleur, 45)) && !mDonne.getIsCardPlayed(honneurCard(nCouleur, 45))
					&& !mDonne.getIsCardPlayed(honneurCard(nCouleur, 35)) && !hasChienGotCard(honneurCard(nCouleur, 35))
					&& valeurPli(mDonne, mPli, mEntamePlayer) == mPlayerIndex * 5
					&& mLastPlayer == mDonne.getPreneur()) {
				if (hasPlayerGotCard(honneurCard(nCouleur, 25)) && hasPlayerGotCard(honneurCard(nCouleur, 15))) {
					if (!mPlayerStrategie[mPlayer].isCardInChien[nCouleur][12]
							&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 3) {
						int cavalier = honneurCard(nCouleur, 25);
						if (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier))
							return cavalier;
					}
				} else if ((hasPlayerGotCard(honneurCard(nCouleur, 25)) || hasPlayerGotCard(honneurCard(nCouleur, 15)))
						&& !mPlayerStrategie[mPlayer].isCardInChien[nCouleur][12]) {
					// The valet is preferred to the knight, and the knight goes only when no jack
					// is held.
					if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 8 && (mPlayer == joueurDevantPreneur
							|| mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[nCouleur][mEntamePlayer])) {
						int valet = honneurCard(nCouleur, 15);
						if (hasPlayerGotCard(valet) && !mDonne.getIsCardPlayed(valet))
							return valet;
						int cavalier = honneurCard(nCouleur, 25);
						if (hasPlayerGotCard(cavalier) && !hasPlayerGotCard(honneurCard(nCouleur, 15))
								&& !mDonne.getIsCardPlayed(cavalier)) {
							return cavalier;
						}
					}
					if (mPlayer == joueurDevantPreneur && mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 5) {
						int valet = honneurCard(nCouleur, 15);
						if (hasPlayerGotCard(valet) && !mDonne.getIsCardPlayed(valet))
							return valet;
						int cavalier = honneurCard(nCouleur, 25);
						if (hasPlayerGotCard(cavalier) && !hasPlayerGotCard(honneurCard(nCouleur, 15))
								&& !mDonne.getIsCardPlayed(cavalier)) {
							return cavalier;
						}
					}
				}
			}
			// The dog held three or more cards of the colour, without queen or knight. The taker
			// is likely short there, so the king is cashed on the first round.
			if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur] && !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]
					&& !mPlayerStrategie[mPlayer].adversairePretACouper[nCouleur]
					&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0 && hasPlayerGotCard(honneurCard(nCouleur, 45))
					&& !mDonne.getIsCardPlayed(honneurCard(nCouleur, 45)) && !hasChienGotCard(honneurCard(nCouleur, 35))
					&& !hasChienGotCard(honneurCard(nCouleur, 25))
					&& mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[nCouleur] >= 3
					&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 5) {
				int roi = honneurCard(nCouleur, 45);
				if (hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi))
					return roi;
			}
			// The taker's fourth colour: cash the king on the first round.
			if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur] && !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]
					&& !mPlayerStrategie[mPlayer].adversairePretACouper[nCouleur]
					&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0 && hasPlayerGotCard(honneurCard(nCouleur, 45))
					&& !mDonne.getIsCardPlayed(honneurCard(nCouleur, 45))
					&& mPlayerStrategie[mPlayer].nPreneur4emeCouleur != -1
					&& mPlayerStrategie[mPlayer].nPreneur4emeCouleur == nCouleur) {
				int roi = honneurCard(nCouleur, 45);
				if (hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi))
					return roi;
			}
			// Holding king and queen, with the taker playing last and no knight in the trick. The
			// card choice below depends on length: a third card lets the knight go, and a
			// doubleton queen gives way to the king.
			if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur] && !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]
					&& !mPlayerStrategie[mPlayer].adversairePretACouper[nCouleur]
					&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0 && hasPlayerGotCard(honneurCard(nCouleur, 45))
					&& !mDonne.getIsCardPlayed(honneurCard(nCouleur, 45)) && hasPlayerGotCard(honneurCard(nCouleur, 35))
					&& !mDonne.getIsCardPlayed(honneurCard(nCouleur, 35))
					&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 5 && !hasPliGotCard(honneurCard(nCouleur, 25))
					&& mLastPlayer == mDonne.getPreneur()) {
				if (mPlayerStrategie[mPlayer].isMainForteSurCouleur) {
					int roi = honneurCard(nCouleur, 45);
					if (hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi))
						return roi;
				}
				int cavalier = honneurCard(nCouleur, 25);
				if (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) {
					if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] != 3)
						return cavalier;
					int roi = honneurCard(nCouleur, 45);
					if (hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi))
						return roi;
				}
				int dame = honneurCard(nCouleur, 35);
				if (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) {
					if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] != 2)
						return dame;
					int roi = honneurCard(nCouleur, 45);
					if (hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi))
						return roi;
				}
			}
			//
			// Monter le roi si le preneur a joue la dame ou le cavalier au premier tour
			//
			if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 1 && !mPlayerStrategie[mPlayer].adversaireCoupe[nCouleur]
					&& !mPlayerStrategie[mPlayer].adversairePretACouper[nCouleur]
					&& mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
					&& (mPlayerStrategie[mPlayer].preneurAJoueDameAuPremierTour[nCouleur]
					|| mPlayerStrategie[mPlayer].preneurAJoueCavalierAuPremierTour[nCouleur])) {
				if (mPlayerStrategie[mPlayer].preneurAJoueDameAuPremierTour[nCouleur]) {
					int roi = honneurCard(nCouleur, 45);
					if (hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi))
						return roi;
				}
				if (mPlayerStrategie[mPlayer].preneurAJoueCavalierAuPremierTour[nCouleur]) {
					int roi = honneurCard(nCouleur, 45);
					if (hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi))
						return roi;
				}
			}
			if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] != 0 && !mPlayerStrategie[mPlayer].adversaireCoupe[nCouleur]
					&& !mPlayerStrategie[mPlayer].adversairePretACouper[nCouleur]
					&& mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
				// Records whether the taker's first-round honour was matched by a card seen in the
				// dog. This is used to read the taker as short.
				boolean dameOuCavalierChien;
				boolean valetChien;
				if (mPlayerStrategie[mPlayer].preneurAJoueDameAuPremierTour[nCouleur]
						&& mPlayerStrategie[mPlayer].isCardInChien[nCouleur][11]
						|| mPlayerStrategie[mPlayer].preneurAJoueCavalierAuPremierTour[nCouleur]
						&& mPlayerStrategie[mPlayer].isCardInChien[nCouleur][12]) {
					dameOuCavalierChien = true;
					valetChien = false;
				} else if (mPlayerStrategie[mPlayer].preneurAJoueValetAuPremierTour[nCouleur]
						&& mPlayerStrategie[mPlayer].isCardInChien[nCouleur][12]) {
					valetChien = true;
					dameOuCavalierChien = false;
				} else {
					dameOuCavalierChien = false;
					valetChien = false;
				}
				// With six or more cards and at least two players still to come, the play stays
				// under the jack, except on the second round when the dog showed the taker short.
				if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 6 && mPlayerIndex < mNumOfPlayers - 2
						&& (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] != 1 || !dameOuCavalierChien && !valetChien)) {
					int playCouleurInferieurCard = playCouleurInferieurCard(nCouleur, honneurCard(nCouleur, 15));
					if (playCouleurInferieurCard != -1)
						return playCouleurInferieurCard;
				}
				if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 1
						|| mPlayerStrategie[mPlayer].attaquantAFournit[nCouleur]) {
					// With at most one trump left, a long master sequence, and more than six
					// tricks left, the next card down is given when it is worth exactly 5 points.
					if (numOfPlayerAtoutCards(mDonne, mPlayer) <= 1
							&& mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur] >= 2
							&& mPli < mNumOfCardsInDonne - 6) {
						int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
						if (playPlusHautHonneurCouleurCard != -1) {
							int playCouleurInferieurCard = playCouleurInferieurCard(nCouleur, playPlusHautHonneurCouleurCard);
							if (playCouleurInferieurCard != -1 && mCardValue[playCouleurInferieurCard] == 5)
								return playCouleurInferieurCard;
						}
					}
					if (mPlayerStrategie[mPlayer].nPreneurCoupe1 == -1
							&& mPlayerStrategie[mPlayer].nPreneurSinglette == -1
							&& mPlayerStrategie[mPlayer].numOfAtouts <= 4
							&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 5) {
						if (mPlayer == joueurDevantPreneur) {
							int playCouleurInferieurCard = playCouleurInferieurCard(nCouleur, honneurCard(nCouleur, 15));
							if (playCouleurInferieurCard != -1)
								return playCouleurInferieurCard;
						} else {
							int playPlusBasseCouleurCard = playPlusBasseCouleurCard(nCouleur);
							if (playPlusBasseCouleurCard != -1)
								return playPlusBasseCouleurCard;
						}
					}
					//
					// Retenir les honneurs si la couleur est epuisee chez le preneur
					//
					if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 5
							&& !mPlayerStrategie[mPlayer].playerHasCard[mDonne.getPreneur()][honneurCard(nCouleur, 45)]
							&& (hasPlayerGotCard(honneurCard(nCouleur, 45)) || mDonne.getIsCardPlayed(honneurCard(nCouleur, 45)))
							&& !mPlayerStrategie[mPlayer].playerHasCard[mDonne.getPreneur()][honneurCard(nCouleur, 35)]
							&& (hasPlayerGotCard(honneurCard(nCouleur, 35)) || mDonne.getIsCardPlayed(honneurCard(nCouleur, 35)))
							&& !mPlayerStrategie[mPlayer].playerHasCard[mDonne.getPreneur()][honneurCard(nCouleur, 25)]
							&& (hasPlayerGotCard(honneurCard(nCouleur, 25)) || mDonne.getIsCardPlayed(honneurCard(nCouleur, 25)))) {
						if (mPlayer == joueurDevantPreneur) {
							int playCouleurInferieurCard = playCouleurInferieurCard(nCouleur, honneurCard(nCouleur, 15));
							if (playCouleurInferieurCard != -1)
								return playCouleurInferieurCard;
						} else {
							int playPlusBasseCouleurCard = playPlusBasseCouleurCard(nCouleur);
							if (playPlusBasseCouleurCard != -1)
								return playPlusBasseCouleurCard;
						}
					}
					if ((mPlayerStrategie[mPlayer].nPreneurSingletteProbable == -1
							|| nCouleur != mPlayerStrategie[mPlayer].nPreneurSingletteProbable
							|| mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
							|| mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 1 && dameOuCavalierChien)
							&& (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
							|| mPlayerStrategie[mPlayer].nPreneurCouleurRestante == nCouleur)) {
						int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
						if (playPlusHautHonneurCouleurCard != -1)
							return playPlusHautHonneurCouleurCard;
					}
				}
			}
			// The final choice for this lead: a short king, king plus queen, then non-honour cards
			// chosen by rank.
			int roi = honneurCard(nCouleur, 45);
			int dame = honneurCard(nCouleur, 35);
			int cavalier = honneurCard(nCouleur, 25);
			// The king goes on with at most three cards, or with at most five when the bid is at
			// least 3 (enchere >= 3) and three trumps are held. Both cases need no opponent void
			// and the taker still holding the colour.
			if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 3 && hasPlayerGotCard(roi)
					&& !mDonne.getIsCardPlayed(roi) && !mPlayerStrategie[mPlayer].adversaireCoupe[nCouleur]
					&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[mPlayer] || mDonne.getPreneurEnchere() >= 3
					&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 5
					&& numOfPlayerAtoutCards(mDonne, mPlayer) >= 3 && hasPlayerGotCard(roi)
					&& !mDonne.getIsCardPlayed(roi) && !mPlayerStrategie[mPlayer].adversaireCoupe[nCouleur]
					&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[mPlayer]
					&& (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
					|| mPlayerStrategie[mPlayer].nPreneurCouleurRestante == nCouleur)) {
				return roi;
			}
			// Entered unless the hand holds king, queen and knight all unplayed in a colour of at
			// most five cards. That combination falls through to the knight at the end.
			if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] > 5 || !hasPlayerGotCard(roi)
					|| !hasPlayerGotCard(dame) || !hasPlayerGotCard(cavalier)
					|| mDonne.getIsCardPlayed(roi) || mDonne.getIsCardPlayed(dame)
					|| mDonne.getIsCardPlayed(cavalier) || mPlayerStrategie[mPlayer].adversaireCoupe[nCouleur]
					|| mPlayerStrategie[mPlayer].nPreneurCouleurRestante != -1
					&& mPlayerStrategie[mPlayer].nPreneurCouleurRestante != nCouleur) {
				if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 4 && hasPlayerGotCard(roi)
						&& hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(roi)
						&& !mDonne.getIsCardPlayed(dame) && !mPlayerStrategie[mPlayer].adversaireCoupe[nCouleur]
						&& (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
						|| mPlayerStrategie[mPlayer].nPreneurCouleurRestante == nCouleur)
						|| mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 4
						&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 1 && !hasPlayerGotCard(roi)
						&& hasPlayerGotCard(dame) && mDonne.getIsCardPlayed(roi)
						&& !mDonne.getIsCardPlayed(dame) && !mPlayerStrategie[mPlayer].adversaireCoupe[nCouleur]
						&& (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
						|| mPlayerStrategie[mPlayer].nPreneurCouleurRestante == nCouleur)
						|| mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] == 2 && !hasPlayerGotCard(roi)
						&& hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(roi)
						&& !mDonne.getIsCardPlayed(dame) && !mPlayerStrategie[mPlayer].adversaireCoupe[nCouleur]
						&& mLastPlayer == mDonne.getPreneur() && !hasPliGotCard(honneurCard(nCouleur, 25))
						&& (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
						|| mPlayerStrategie[mPlayer].nPreneurCouleurRestante == nCouleur)
						|| mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 5
						&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 1 && !hasPlayerGotCard(roi)
						&& hasPlayerGotCard(dame) && mDonne.getIsCardPlayed(roi)
						&& !mDonne.getIsCardPlayed(dame) && !mPlayerStrategie[mPlayer].adversaireCoupe[nCouleur]
						&& numOfPlayerAtoutCards(mDonne, mPlayer) >= 3
						&& (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
						|| mPlayerStrategie[mPlayer].nPreneurCouleurRestante == nCouleur)) {
					return dame;
				}
				// The winner is not a defender, or this seat is in front of the taker with a
				// 5-point winner. The highest non-honour card is considered.
				if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2
						|| mPlayer == joueurDevantPreneur && mCardValue[mWinnerCard] == 5) {
					int playPlusHauteCouleurNonHonneurCard = playPlusHauteCouleurNonHonneurCard(nCouleur);
					if (playPlusHauteCouleurNonHonneurCard != -1
							&& (cardRang(playPlusHauteCouleurNonHonneurCard) != 10 || mPlayer == joueurDevantPreneur)
							&& (!mPlayerStrategie[mPlayer].adversaireCoupe[nCouleur]
							|| !mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21))) {
						boolean jouerCarte = false;
						// jouerCarte is set to true only when no break leaves the block early.
						choixCarte: {
							int playCouleurSuperieurCard;
							if (mPlayer != joueurDevantPreneur || mPlayerStrategie[mPlayer].attaqueDejaJoue
									|| mLastPlayer != mDonne.getPreneur()
									|| !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur] || mPlayerStrategie[mPlayer].hasExcuse
									|| mDonne.getIsCardPlayed(21)) {
								//
								// Toutes les cartes au-dessus jusqu'au dix sont-elles tombees ?
								//
								int carte = playPlusHauteCouleurNonHonneurCard - 1;
								int rang = cardRang(playPlusHauteCouleurNonHonneurCard) + 1;
								while (true) {
									if (rang > 10) {
										jouerCarte = true;
										break;
									}
									if (!mDonne.getIsCardPlayed(carte))
										break;
									rang++;
									carte--;
								}
								// When the taker is known to hold the Excuse in its handle and at
								// most one higher card is out, the play goes up to a card between
								// the ten and the knight, rank 12 at most.
								if (mPlayerStrategie[mPlayer].hasExcuse || mDonne.getIsCardPlayed(21)
										|| !hasPreneurPoigneeGotCard(21)
										|| getNumOfCouleurSuperieurCardsDehors(nCouleur, mWinnerCard) > 1) {
									break choixCarte;
								}
								playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, honneurCard(nCouleur, 15));
								if (playCouleurSuperieurCard == -1 || cardRang(playCouleurSuperieurCard) > 12) {
									playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, nonHonneurCard(nCouleur, 10));
									if (playCouleurSuperieurCard == -1 || cardRang(playCouleurSuperieurCard) > 12)
										break choixCarte;
								}
								playPlusHauteCouleurNonHonneurCard = playCouleurSuperieurCard;
							} else {
								playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
								if (playCouleurSuperieurCard == -1 || cardRang(playCouleurSuperieurCard) > 10) {
									if (playCouleurSuperieurCard != -1 && hasPreneurPoigneeGotCard(21)
											&& cardRang(playCouleurSuperieurCard) <= 12) {
										playPlusHauteCouleurNonHonneurCard = playCouleurSuperieurCard(nCouleur,
												honneurCard(nCouleur, 15));
										if (playPlusHauteCouleurNonHonneurCard == -1
												|| cardRang(playPlusHauteCouleurNonHonneurCard) > 12) {
											playPlusHauteCouleurNonHonneurCard = playCouleurSuperieurCard(nCouleur,
													nonHonneurCard(nCouleur, 10));
											if (playPlusHauteCouleurNonHonneurCard == -1
													|| cardRang(playPlusHauteCouleurNonHonneurCard) > 12) {
												playPlusHauteCouleurNonHonneurCard = playCouleurSuperieurCard;
											}
										}
									} else if (playCouleurSuperieurCard != -1 && mWinnerPlayer == mEntamePlayer
											&& cardRang(playCouleurSuperieurCard) <= 11) {
										playPlusHauteCouleurNonHonneurCard = playCouleurSuperieurCard;
									}
								} else {
									playPlusHauteCouleurNonHonneurCard = playCouleurSuperieurCard;
								}
							}
							jouerCarte = true;
						}
						if (jouerCarte) {
							// Among the last three tricks, with the Excuse unplayed and not held,
							// and no chelem possible, a card just above the ten is preferred.
							if (mPli >= mNumOfCardsInDonne - 3 && !mPlayerStrategie[mPlayer].attaqueDejaJoue
									&& !mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21)
									&& !mPlayerStrategie[mPlayer].isChelemPossible) {
								int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, nonHonneurCard(nCouleur, 10));
								if (playCouleurSuperieurCard != -1 && cardRang(playCouleurSuperieurCard) <= 11)
									return playCouleurSuperieurCard;
							}
							return playPlusHauteCouleurNonHonneurCard;
						}
					}
					if (mWinnerPlayer == mEntamePlayer) {
						int valet = honneurCard(nCouleur, 15);
						if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 4 && hasPlayerGotCard(valet)
								&& !mDonne.getIsCardPlayed(valet) && !hasPlayerGotCard(roi)
								&& !mDonne.getIsCardPlayed(roi)
								&& !mPlayerStrategie[mPlayer].adversaireCoupe[nCouleur] && valet != -1) {
							return valet;
						}
					}
				}
				// A defender's king wins on the first round of a doubleton. The knight or jack is
				// unblocked under it, and the queen is never located.
				if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
						&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0 && cardRang(mWinnerCard) == 14
						&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 2
						&& !hasPlayerGotCard(honneurCard(nCouleur, 35)) && !mDonne.getIsCardPlayed(honneurCard(nCouleur, 35))) {
					int valet = honneurCard(nCouleur, 15);
					if (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)
							&& !mPlayerStrategie[mPlayer].adversaireCoupe[nCouleur] && cavalier != -1) {
						return cavalier;
					}
					if (hasPlayerGotCard(valet) && !mDonne.getIsCardPlayed(valet)
							&& !mPlayerStrategie[mPlayer].adversaireCoupe[nCouleur] && valet != -1) {
						return valet;
					}
				}
				// In front of the taker, with the Excuse out of reach, a 5-point card that beats
				// the winner is taken. Exception: the second seat on the first round goes to the
				// next rule.
				if (!mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21)
						&& mPlayer == joueurDevantPreneur && !isAtoutCard(mWinnerCard)
						&& (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] != 0 || mPlayerIndex != 1)
						&& !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
					int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
					if (playCouleurSuperieurCard != -1 && mCardValue[playCouleurSuperieurCard] == 5)
						return playCouleurSuperieurCard;
				}
				if (mPlayer == joueurDevantPreneur && !isAtoutCard(mWinnerCard)
						&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0 && mPlayerIndex == 1
						&& !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
					int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
					if (playCouleurSuperieurCard != -1 && mCardValue[playCouleurSuperieurCard] == 5)
						return playCouleurSuperieurCard;
				}
				return playPlusBasseCouleurNonHonneurCard(nCouleur);
			}
			return cavalier;
		}
		//
		// Un adversaire a coupe
		//
		if (mPlayerStrategie[mPlayer].adversaireACoupe) {
			if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) {
				// Works out whether some defender still to play can overtrump the winning trump
				// with a live trump below its index.
				boolean atoutSuperieurPossible = false;
				if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0) {
					// Counts cards 0, 20 and 21 that the taker is known to hold.
					int numHonneursPreneur = mPlayerStrategie[mPlayer].playerHasCard[mDonne.getPreneur()][0] ? 1 : 0;
					if (mPlayerStrategie[mPlayer].playerHasCard[mDonne.getPreneur()][20])
						numHonneursPreneur++;
					if (mPlayerStrategie[mPlayer].playerHasCard[mDonne.getPreneur()][21])
						numHonneursPreneur++;
					if (mWinnerCard <= 20) {
						for (int atout = 0; atout <= 20; atout++) {
							if (!mDonne.getIsCardPlayed(atout) && atout < mWinnerCard && !hasPreneurPoigneeGotCard(atout)
									&& !hasPlayerGotCard(atout) && !hasChienGotCard(atout) && mPlayer != mLastPlayer) {
								int joueur = mPlayer + 1;
								if (joueur >= mNumOfPlayers)
									joueur = 0;
								for (int n = 0; n < mNumOfPlayers - 1; n++) {
									examenJoueur: {
										if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2 && joueur != mPlayer
												&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]) {
											peutSurcouper: {
												// A defender known unable to overtrump from some
												// index still counts if a live trump between that
												// index and the winner remains. It must not sit
												// above the defender's probable lowest trump.
												if (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[joueur] != -1) {
													if (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[joueur] < mWinnerCard) {
														for (int atoutInferieur = mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[joueur];
																atoutInferieur <= 20; atoutInferieur++) {
															if (!mDonne.getIsCardPlayed(atoutInferieur) && atoutInferieur < mWinnerCard
																	&& !hasPreneurPoigneeGotCard(atoutInferieur)
																	&& !hasChienGotCard(atoutInferieur)) {
																if (mPlayerStrategie[mPlayer].cPlusPetitAtoutProbable[joueur] != -1
																		&& atoutInferieur >= mPlayerStrategie[mPlayer].cPlusPetitAtoutProbable[joueur]) {
																	break;
																}
																break peutSurcouper;
															}
															if (atoutInferieur >= mWinnerCard)
																break;
														}
													}
													break examenJoueur;
												}
												// For trump index 0, when the taker holds none of
												// those three cards and the handle rules it out,
												// nobody can overtrump.
												if (atout == 0 && numHonneursPreneur <= 0
														&& (mDonne.getPoignee(mDonne.getPreneur()) < 0
														|| hasPreneurPoigneeGotCard(0) || !hasPreneurPoigneeGotCard(21))) {
													break examenJoueur;
												}
											}
											atoutSuperieurPossible = true;
										}
									}
									if (joueur == mLastPlayer)
										break;
									joueur++;
									if (joueur >= mNumOfPlayers)
										joueur = 0;
								}
							}
							if (atout >= mWinnerCard)
								break;
						}
					}
				}
				// When a later defender can win the trick by ruff or overtrump, the top honour is
				// loaded on.
				if (!mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises && (mWinnerCard >= 22 || atoutSuperieurPossible)
						&& mPlayer != mLastPlayer) {
					int joueur = mPlayer + 1;
					if (joueur >= mNumOfPlayers)
						joueur = 0;
					for (int n = 0; n < mNumOfPlayers - 1; n++) {
						if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2) {
							if (mPlayerStrategie[mPlayer].playerCoupe[nCouleur][joueur] && (mWinnerCard >= 22
									|| mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[joueur] == -1
									|| mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[joueur] < mWinnerCard)
									&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]) {
								int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
								if (playPlusHautHonneurCouleurCard != -1) {
									// With no trumps, the Excuse held, and at least five tricks
									// left, the Excuse is kept for now. It is played only when a
									// cut colour still holds a small card to lose, so that the
									// honour is saved.
									if (cardRang(playPlusHautHonneurCouleurCard) >= 12
											&& mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21)
											&& numOfPlayerAtoutCards(mDonne, mPlayer) == 0
											&& mPli <= mNumOfCardsInDonne - 5
											&& mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[joueur] != -1) {
										boolean petiteCarteCoupee = false;
										for (int couleur = 0; couleur < 4; couleur++) {
											if (mPlayerStrategie[mPlayer].attaqueCoupe[couleur]
													&& !mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur]) {
												int playPlusBasseCouleurCard = playPlusBasseCouleurCard(couleur);
												if (playPlusBasseCouleurCard != -1
														&& cardRang(playPlusBasseCouleurCard) <= 10) {
													petiteCarteCoupee = true;
													break;
												}
											}
										}
										if (petiteCarteCoupee) {
											int playExcuseCard = playExcuseCard();
											if (playExcuseCard != -1)
												return playExcuseCard;
										}
										return playPlusHautHonneurCouleurCard;
									}
									return playPlusHautHonneurCouleurCard;
								}
							}
							// A defender has signalled ready to ruff with a given card. The honour
							// is loaded only when every honour above that card has fallen.
							// Example: the announced card is the knight (rank 12), and both king
							// and queen are out of play.
							if (mPlayerStrategie[mPlayer].playerPretACouper[nCouleur][joueur]
									&& mPlayerStrategie[mPlayer].playerPretACouperCard[nCouleur][joueur] != -1
									&& mPlayerLevel[mPlayer] != 0 && !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]
									&& (mWinnerCard >= 22 || mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[joueur] == -1
									|| mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[joueur] < mWinnerCard)) {
								//
								// Les honneurs au-dessus de la carte annoncee sont-ils hors de jeu ?
								//
								boolean honneursTombes;
								switch (cardRang(mPlayerStrategie[mPlayer].playerPretACouperCard[nCouleur][joueur])) {
									case 11:
										{
											int roi = honneurCard(nCouleur, 45);
											int dame = honneurCard(nCouleur, 35);
											int cavalier = honneurCard(nCouleur, 25);
											if (!mDonne.getIsCardPlayed(roi)
													&& !hasPlayerGotCard(roi) && !hasChienGotCard(roi)
													|| !mDonne.getIsCardPlayed(dame)
													&& !hasPlayerGotCard(dame) && !hasChienGotCard(dame)
													|| !mDonne.getIsCardPlayed(cavalier)
													&& !hasPlayerGotCard(cavalier) && !hasChienGotCard(cavalier)) {
												honneursTombes = false;
												break;
											}
											honneursTombes = true;
											break;
										}
									case 12:
										{
											int roi = honneurCard(nCouleur, 45);
											int dame = honneurCard(nCouleur, 35);
											if (!mDonne.getIsCardPlayed(roi)
													&& !hasPlayerGotCard(roi) && !hasChienGotCard(roi)
													|| !mDonne.getIsCardPlayed(dame)
													&& !hasPlayerGotCard(dame) && !hasChienGotCard(dame)) {
												honneursTombes = false;
												break;
											}
											honneursTombes = true;
											break;
										}
									case 13:
										{
											int roi = honneurCard(nCouleur, 45);
											if (!mDonne.getIsCardPlayed(roi)
													&& !hasPlayerGotCard(roi) && !hasChienGotCard(roi)) {
												honneursTombes = false;
												break;
											}
											honneursTombes = true;
											break;
										}
									case 14:
										honneursTombes = true;
										break;
									default:
										honneursTombes = false;
										break;
								}
								if (honneursTombes) {
									int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
									if (playPlusHautHonneurCouleurCard != -1)
										return playPlusHautHonneurCouleurCard;
								}
							}
							// Signals on a descending defender play are read only outside
							// five-player games.
							if (mNumOfPlayers != 5
									&& mPlayerStrategie[mPlayer].signalDefenseSurJeuDefenseurDescendant[nCouleur][joueur]
									&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]
									&& mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[joueur] == -1 && joueur != mPlayer) {
								int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
								if (playPlusHautHonneurCouleurCard != -1)
									return playPlusHautHonneurCouleurCard;
							}
						}
						if (joueur == mLastPlayer)
							break;
						joueur++;
						if (joueur >= mNumOfPlayers)
							joueur = 0;
					}
				}
				return playPlusBasseCouleurNonHonneurCard(nCouleur);
			}
			if (!mPlayerStrategie[mPlayer].isAdversaireAtoutsEpuises
					|| !mPlayerStrategie[mPlayer].bDefenseuAtoutMaitreAscendantSurEntame) {
				return playPlusHautHonneurCouleurCard(nCouleur);
			}
		}
		// The attack is out of trumps, so no ruff threat comes from it.
		if (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises) {
			if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) {
				if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
					//
					// Reste-t-il un honneur dehors en dessous de la carte gagnante ?
					//
					int roiEntame = honneurCard(cardCouleur(mEntameCard), 45);
					boolean honneurDehors = false;
					for (int n = 0; n < 4; n++) {
						int carte = roiEntame + n;
						if (!mDonne.getIsCardPlayed(carte) && carte < mWinnerCard && !hasPlayerGotCard(carte)) {
							honneurDehors = true;
							break;
						}
						if (carte >= mWinnerCard)
							break;
					}
					// If a missing honour could still come down, a high card is not wasted here. A
					// low card is played instead.
					if (mPlayer != mLastPlayer && honneurDehors && cardRang(mWinnerCard) < 11) {
						int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
						if (playCouleurSuperieurCard != -1 && cardRang(playCouleurSuperieurCard) > 10) {
							int playPlusBasseCouleurNonHonneurCard = playPlusBasseCouleurNonHonneurCard(nCouleur);
							if (playPlusBasseCouleurNonHonneurCard != -1)
								return playPlusBasseCouleurNonHonneurCard;
						}
					}
					int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
					if (playCouleurSuperieurCard != -1)
						return playCouleurSuperieurCard;
				}
				int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
				if (playPlusHautHonneurCouleurCard != -1
						&& cardRang(playPlusHautHonneurCouleurCard) > cardRang(mWinnerCard)) {
					return playPlusHautHonneurCouleurCard;
				}
				int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
				if (playCouleurSuperieurCard != -1)
					return playCouleurSuperieurCard;
				return playPlusBasseCouleurCard(nCouleur);
			}
			// A defender is winning and this hand stays master outside the trick, so a low card is
			// given.
			if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleurHorsPli[nCouleur]) {
				return playPlusBasseCouleurCard(nCouleur);
			}
		}
		// The defence is out of trumps and this hand is master. The duke trick applies when the
		// taker led and wins with an honour.
		if (!isAtoutCard(mWinnerCard) && mEntameCard != 21 && mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises
				&& mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
			boolean aucunDefenseurCoupe = true;
			for (int joueur = 0; joueur < mNumOfPlayers; joueur++) {
				if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2 && joueur != mPlayer
						&& mPlayerStrategie[mPlayer].playerCoupe[cardCouleur(mWinnerCard)][joueur]) {
					aucunDefenseurCoupe = false;
					break;
				}
			}
			// Tricks the defence can still win after the attack's outstanding trumps are spent,
			// floored at 0.
			int plisRestants = mNumOfCardsInDonne - mPli - mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors - 1;
			int plisUtiles = plisRestants < 0 ? 0 : plisRestants;
			if (mPlayerStrategie[mPlayer].joueurType[mEntamePlayer] == 0
					&& mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 0
					&& (cardRang(mWinnerCard) >= 11 || mPlayerStrategie[mPlayer].bADukeSurCouleur[nCouleur])
					&& mPlayerStrategie[mPlayer].nPreneurCoupe1 != -1 && plisUtiles > 0 && (aucunDefenseurCoupe
					|| cardRang(mWinnerCard) == 12 && mPli >= mNumOfCardsInDonne - 6
					|| mPlayerStrategie[mPlayer].bADukeSurCouleur[nCouleur]) && valeurPli(mDonne, mPli,
					mEntamePlayer) == mCardValue[mWinnerCard] + (mPlayerIndex - 1) * 5) {
				int carteDuke;
				if (mPlayerStrategie[mPlayer].bADukeSurCouleur[nCouleur]) {
					carteDuke = nonHonneurCard(nCouleur, 10);
				} else {
					carteDuke = mEntameCard;
				}
				if (getNumOfCouleurSuperieurCardsDehors(cardCouleur(carteDuke), carteDuke) == 1) {
					int playPlusBasseCouleurNonHonneurCard = playPlusBasseCouleurNonHonneurCard(nCouleur);
					if (playPlusBasseCouleurNonHonneurCard != -1) {
						// Marks the colour so that the next round of it uses the ten as reference.
						mPlayerStrategie[mPlayer].bADukeSurCouleur[nCouleur] = true;
						return playPlusBasseCouleurNonHonneurCard;
					}
				}
			}
		}
		// Works out whether the attack is void in any colour.
		boolean attaqueAUneCoupe = false;
		for (int couleur = 0; couleur < 4; couleur++) {
			if (mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {
				attaqueAUneCoupe = true;
				break;
			}
		}
		boolean mainForte;
		// mainForte is raised only on the first round of the colour and while the attack has no
		// void. The raise comes from hand strength, an unplayed petit held with at most four
		// trumps, a probable void in the taker, or a void of the seat's own.
		if (!attaqueAUneCoupe && mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0) {
			mainForte = mPlayerStrategie[mPlayer].isMainForteSurAtout;
			if (mPlayerStrategie[mPlayer].isMainForteSurCouleur)
				mainForte = true;
			if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20)
					&& mPlayerStrategie[mPlayer].numOfAtouts <= 4 && mPlayerIndex != 1) {
				mainForte = true;
			}
			if (mPlayerStrategie[mPlayer].nPreneurCoupeProbable != -1)
				mainForte = true;
			if (mPlayer == joueurDuMilieu || mPlayer == joueurDuFond) {
				for (int couleur = 0; couleur < 4; couleur++) {
					if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == 0
							&& !mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13]) {
						mainForte = true;
						break;
					}
				}
			}
		} else {
			mainForte = false;
		}
		//
		// Le preneur coupe-t-il toutes les couleurs coupees par l'attaque ?
		//
		if (attaqueAUneCoupe && !mainForte && mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2) {
			boolean couleurNonCoupee = false;
			for (int couleur = 0; couleur < 4; couleur++) {
				if (mPlayerStrategie[mPlayer].attaqueCoupe[couleur]
						&& !mPlayerStrategie[mPlayer].playerCoupe[couleur][mWinnerPlayer]) {
					couleurNonCoupee = true;
					break;
				}
			}
			if (!couleurNonCoupee) {
				for (int couleur = 0; couleur < 4; couleur++) {
					if (mPlayerStrategie[mPlayer].attaqueCoupe[couleur] && playPlusBasseCouleurCard(nCouleur) != -1) {
						mainForte = true;
						break;
					}
				}
			}
		}
		// In front of the taker, with the defence still holding trumps, trumps shown in the handle
		// or the dog are taken out of the outstanding count.
		if (mPlayer == joueurDevantPreneur && !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {
			int numOfAtoutsCardsDehors = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
			if (mDonne.getPoignee(mDonne.getPreneur()) >= 0) {
				for (int atout = 0; atout <= 21; atout++) {
					if (!mDonne.getIsCardPlayed(atout) && (hasPreneurPoigneeGotCard(atout) || hasChienGotCard(atout)))
						numOfAtoutsCardsDehors--;
				}
			}
			// With six or more trumps still with the defence, it plays strong if a partner can
			// ruff, or if fewer cards are out than two less than the number of players.
			if (numOfAtoutsCardsDehors >= 6) {
				for (int joueur = 0; joueur < mNumOfPlayers; joueur++) {
					if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2 && joueur != mPlayer
							&& mPlayerStrategie[mPlayer].playerCoupe[nCouleur][joueur]
							&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]) {
						mainForte = true;
						break;
					}
				}
				if (!mainForte
						&& mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] < mNumOfPlayers - 2) {
					mainForte = true;
				}
			}
		}
		boolean jouerFort;
		if (mainForte) {
			// An anomalous signal turns strength off. A defender's trump already winning means no
			// strong play in this trick.
			if (mPlayerStrategie[mPlayer].signalDefenseAnomalie)
				mainForte = false;
			if (isAtoutCard(mWinnerCard) && mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2) {
				jouerFort = false;
			} else {
				jouerFort = mainForte;
			}
		} else {
			jouerFort = mainForte;
		}
		// From here the colour was not led by the taker, so a defender led it.
		if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nCouleur]) {
			// The jouerFort tests below are ordered. A later assignment overrides an earlier one,
			// so moving a line changes the result.
			if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
				if (mPlayerStrategie[mPlayer].hasAttaquePlayedExcuseInPli
						&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] >= 1) {
					jouerFort = true;
				}
				if (!mPlayerStrategie[mPlayer].hasAttaquePlayedExcuseInPli
						&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
						&& !mDonne.getIsCardPlayed(honneurCard(nCouleur, 35)) && cardRang(mEntameCard) == 12) {
					jouerFort = true;
				}
				if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 2
						&& !mPlayerStrategie[mPlayer].hasAttaquePlayedExcuseInPli
						&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
						&& !mDonne.getIsCardPlayed(honneurCard(nCouleur, 35))) {
					jouerFort = true;
				}
				if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 4 && mPlayerStrategie[mPlayer].numOfAtouts > 3
						&& numOfPlayerAtoutCards(mDonne, mPlayer) > 1) {
					jouerFort = true;
				}
				if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] >= 2)
					jouerFort = true;
				if (mPlayerStrategie[mPlayer].nPreneurCoupe1 != -1 && (mPlayerStrategie[mPlayer].nPreneurCoupe2 != -1
						|| mPlayerStrategie[mPlayer].nPreneurSinglette != -1)) {
					jouerFort = false;
				}
				if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 2 && (mPlayerStrategie[mPlayer].nPreneurLongue
						== -1 || mPlayerStrategie[mPlayer].isCardInChien[nCouleur][12])) {
					jouerFort = false;
				}
				if (mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1
						&& nCouleur == mPlayerStrategie[mPlayer].nPreneurSingletteProbable) {
					jouerFort = true;
				}
				// On a tout dans la couleur
				if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] == 0)
					jouerFort = true;
				if (mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur] >= 2)
					jouerFort = true;
				if (valeurPli(mDonne, mPli, mEntamePlayer) >= (mPlayerIndex - 1) * 5 + 25
						&& !mPlayerStrategie[mPlayer].hasAttaquePlayedExcuseInPli
						&& mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) {
					jouerFort = true;
				}
				if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 5 && mPli <= 9
						&& mPlayerStrategie[mPlayer].numOfAtouts < 3 && mPlayer == joueurApresPreneur) {
					jouerFort = false;
				}
				for (int joueur = 0; joueur < mNumOfPlayers; joueur++) {
					if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2 && joueur != mPlayer
							&& mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[nCouleur][joueur]) {
						jouerFort = true;
						break;
					}
				}
				if (mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur])
					jouerFort = true;
				// Taking cheaply only applies when the hand is not strong, or has led before.
				if ((!mPlayerStrategie[mPlayer].isMainForteSurAtout && !mPlayerStrategie[mPlayer].isMainForteSurCouleur
						|| mPlayerStrategie[mPlayer].numOfTimesEntame[mPlayer] != 0) && !jouerFort) {
					if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2
							&& valeurPli(mDonne, mPli, mEntamePlayer) >= (mPlayerIndex - 1) * 5 + 25) {
						int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
						if (playCouleurSuperieurCard != -1)
							return playCouleurSuperieurCard;
					}
					//
					// On prend avec le roi si l'on a la dame en dessous
					//
					int roi = honneurCard(nCouleur, 45);
					int dame = roi + 1;
					if ((!hasPlayerGotCard(roi) || mDonne.getIsCardPlayed(roi)
							|| !hasPlayerGotCard(dame) || mDonne.getIsCardPlayed(dame))
							&& (!hasPlayerGotCard(roi) || mDonne.getIsCardPlayed(roi)
							|| !mDonne.getIsCardPlayed(dame) || mDonne.getPoignee(mDonne.getPreneur()) < 0)) {
						int cavalier = roi + 2;
						if (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame) && hasPlayerGotCard(cavalier)
								&& !mDonne.getIsCardPlayed(cavalier)) {
							return dame;
						}
						if (!hasPlayerGotCard(roi) || mDonne.getIsCardPlayed(roi)
								|| !mDonne.getIsCardPlayed(dame) || !mDonne.getIsCardPlayed(cavalier)) {
							if (!hasPlayerGotCard(roi) || mDonne.getIsCardPlayed(roi)
									|| !hasPlayerGotCard(cavalier) || mDonne.getIsCardPlayed(cavalier)
									|| mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] < 4) {
								int valet = roi + 3;
								if (!hasPlayerGotCard(cavalier) || mDonne.getIsCardPlayed(cavalier) || !hasPlayerGotCard(valet)
										|| mDonne.getIsCardPlayed(valet)) {
									int dix = roi + 4;
									if (hasPlayerGotCard(valet) && !mDonne.getIsCardPlayed(valet)
											&& hasPlayerGotCard(dix)
											&& !mDonne.getIsCardPlayed(dix)) {
										return valet;
									}
									// The refusal is recorded before a low or cheap card is
									// chosen.
									if (!jouerFort)
										mRefusCouleur[nCouleur] = true;
									if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) {
										int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
										if (playCouleurSuperieurCard != -1) {
											if (!jouerFort && playCouleurSuperieurCard == getPlusHauteCouleurCard(nCouleur)
													&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
													&& mPlayer != mLastPlayer) {
												int playPlusHauteCouleurNonHonneurCard = playPlusHauteCouleurNonHonneurCard(nCouleur);
												if (playPlusHauteCouleurNonHonneurCard != -1)
													return playPlusHauteCouleurNonHonneurCard;
											}
											return playCouleurSuperieurCard;
										}
									}
									int playPlusBasseCouleurNonHonneurCard = playPlusBasseCouleurNonHonneurCard(nCouleur);
									if (playPlusBasseCouleurNonHonneurCard != -1 && !isAtoutCard(mWinnerCard)
											&& cardRang(playPlusBasseCouleurNonHonneurCard) > cardRang(mWinnerCard)) {
										int playPlusHauteCouleurCard = playPlusHauteCouleurCard(nCouleur);
										if (playPlusHauteCouleurCard != -1) {
											int playCouleurInferieurCard = playCouleurInferieurCard(nCouleur,
													playPlusHauteCouleurCard);
											if (playCouleurInferieurCard != -1
													&& cardRang(playCouleurInferieurCard) >= 11) {
												return playCouleurInferieurCard;
											}
										}
									}
									return playPlusBasseCouleurNonHonneurCard;
								}
							}
							return cavalier;
						}
					}
					return roi;
				}
				return playPlusHauteCouleurCard(nCouleur);
			}
			//
			// Verifier si l'on doit decapsuler une carte haute
			//
			int playPlusHauteCouleurCard = playPlusHauteCouleurCard(nCouleur);
			if (playPlusHauteCouleurCard != -1 && mWinnerCard >= 22
					&& (playPlusHauteCouleurCard < mWinnerCard || !isPreneurMaitre())) {
				// The high card is not a 5-point card, so it is at least a jack or an honour.
				if (mCardValue[playPlusHauteCouleurCard] != 5) {
					// When a partner in front of the taker is winning and the top card is worth
					// less than 15, a low card is played and the top card is saved.
					if (mCardValue[playPlusHauteCouleurCard] < 15 && mWinnerPlayer == joueurDevantPreneur) {
						int playPlusBasseCouleurCard = playPlusBasseCouleurCard(nCouleur);
						if (playPlusBasseCouleurCard != -1)
							playPlusHauteCouleurCard = playPlusBasseCouleurCard;
					}
					if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
							&& mPlayerStrategie[mPlayer].isMaitreDansLaCouleurHorsPli[nCouleur]
							&& (cardRang(playPlusHauteCouleurCard) != 13
							|| mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
							&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 3)) {
						int playCouleurInferieurCard = playCouleurInferieurCard(nCouleur, playPlusHauteCouleurCard);
						if (playCouleurInferieurCard != -1) {
							int playPlusHauteSequenceCouleurCard = playPlusHauteSequenceCouleurCard(nCouleur,
									playCouleurInferieurCard);
							if (playPlusHauteSequenceCouleurCard != -1)
								return playPlusHauteSequenceCouleurCard;
							return playCouleurInferieurCard;
						}
					}
					return playPlusHauteCouleurCard;
				}
				if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) {
					if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0 && !isAtoutCard(mWinnerCard)
							&& mWinnerCard != 21) {
						int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
						if (playCouleurSuperieurCard != -1 && mPlayerIndex <= mNumOfPlayers - 2
								&& cardRang(playCouleurSuperieurCard) > cardRang(mWinnerCard) + 3
								&& mPlayer != mLastPlayer) {
							int playPlusBasseCouleurNonHonneurCard = playPlusBasseCouleurNonHonneurCard(nCouleur);
							if (playPlusBasseCouleurNonHonneurCard != -1)
								return playPlusBasseCouleurNonHonneurCard;
						}
					}
					int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
					if (playCouleurSuperieurCard != -1)
						return playCouleurSuperieurCard;
				}
				if (jouerFort) {
					int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
					if (playCouleurSuperieurCard != -1)
						return playCouleurSuperieurCard;
				}
				return playPlusBasseCouleurNonHonneurCard(nCouleur);
			}
			// On a cheap trick (winner worth at most 25), the top honour goes on ahead of a later
			// defender who announced a major honour that is still out.
			if (mPlayer != mLastPlayer && mCardValue[mWinnerCard] <= 25) {
				int joueur = mPlayer + 1;
				if (joueur >= mNumOfPlayers)
					joueur = 0;
				for (int n = 0; n < mNumOfPlayers - 1; n++) {
					if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2
							&& mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[nCouleur][joueur]
							&& (!mDonne.getIsCardPlayed(honneurCard(nCouleur, 45))
							|| !mDonne.getIsCardPlayed(honneurCard(nCouleur, 35)))) {
						int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
						if (playPlusHautHonneurCouleurCard != -1)
							return playPlusHautHonneurCouleurCard;
					}
					if (joueur == mLastPlayer)
						break;
					joueur++;
					if (joueur >= mNumOfPlayers)
						joueur = 0;
				}
			}
			if (mPlayer != mLastPlayer && !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]
					&& mPlayerStrategie[mPlayer].joueurType[mEntamePlayer] == 2
					&& mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 0 && mWinnerCard >= 22
					&& cardRang(mWinnerCard) == 12 && mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
					&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] == 2
					&& !mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[nCouleur][mEntamePlayer]) {
				int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
				if (playPlusHautHonneurCouleurCard != -1 && cardRang(playPlusHautHonneurCouleurCard) == 11)
					return playPlusHautHonneurCouleurCard;
			}
			return playPlusBasseCouleurNonHonneurCard(nCouleur);
		}
		//
		// Couleur entamee par le preneur
		//
		int numOfAtoutsCardsDehors;
		if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {
			numOfAtoutsCardsDehors = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
		} else {
			numOfAtoutsCardsDehors = 0;
		}
		// A shown handle replaces the estimate with the exact count of handle trumps not yet
		// played. The larger stored count is then put back when the defence is dry.
		if (mDonne.getPoignee(mDonne.getPreneur()) >= 0) {
			numOfAtoutsCardsDehors = 0;
			for (int atout = 0; atout <= 21; atout++) {
				if (!mDonne.getIsCardPlayed(atout) && hasPreneurPoigneeGotCard(atout))
					numOfAtoutsCardsDehors++;
			}
		}
		if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises
				&& numOfAtoutsCardsDehors < mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors) {
			numOfAtoutsCardsDehors = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
		}
		// If the remaining tricks are no more than those trumps, the honours cannot be kept, so
		// they are cashed now.
		if (mNumOfCardsInDonne - mPli - 1 <= numOfAtoutsCardsDehors) {
			int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
			if (playPlusHautHonneurCouleurCard != -1 && mWinnerCard >= 22
					&& (playPlusHautHonneurCouleurCard < mWinnerCard || !isPreneurMaitre())) {
				return playPlusHautHonneurCouleurCard;
			}
		}
		int numDefenseursAvecAtouts = 0;
		for (int joueur = 0; joueur < mNumOfPlayers; joueur++) {
			if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2 && joueur != mPlayer
					&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]) {
				numDefenseursAvecAtouts++;
			}
		}
		int numAtoutsDehors = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
		// On the second-to-last trick, with the Excuse still live but not held and no chelem
		// possible, one more card is counted as out.
		if (mPli == mNumOfCardsInDonne - 2 && !mPlayerStrategie[mPlayer].attaqueDejaJoue
				&& !mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21)
				&& !mPlayerStrategie[mPlayer].isChelemPossible) {
			numAtoutsDehors++;
		}
		// With one defender holding trumps and one to three trumps out, one trick is treated as
		// taken by trump.
		if (numOfAtoutsCardsDehors == 0 && numDefenseursAvecAtouts == 1
				&& (numAtoutsDehors == 1 || numAtoutsDehors == 2 || numAtoutsDehors == 3)) {
			numOfAtoutsCardsDehors = 1;
		}
		if (!entamePetitAuto) {
			int plisRestants = mNumOfCardsInDonne - mPli - 1 - numOfAtoutsCardsDehors;
			// The taker has a long colour that it has already followed three times, and the bid is
			// below 3. The defender estimates how many tricks that colour will run, to decide
			// whether to cash the honour now.
			if (mPlayerStrategie[mPlayer].nPreneurLongue != -1 && nCouleur != mPlayerStrategie[mPlayer].nPreneurLongue
					&& mPlayerStrategie[mPlayer].numOfTimesAttaquantAFournit[mPlayerStrategie[mPlayer].nPreneurLongue]
					>= 3 && mDonne.getPreneurEnchere() < 3) {
				int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
				if (playPlusHautHonneurCouleurCard != -1 && mWinnerCard >= 22
						&& (cardRang(playPlusHautHonneurCouleurCard) > cardRang(mWinnerCard) || !isPreneurMaitre())) {
					int defenseurSignal = -1;
					int numDefenseursCoupe = 0;
					boolean signalHonneur = false;
					for (int joueur = 0; joueur < mNumOfPlayers; joueur++) {
						if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2) {
							if (mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[mPlayerStrategie[mPlayer].nPreneurLongue][joueur]) {
								defenseurSignal = joueur;
								signalHonneur = true;
							}
							if (joueur != mPlayer
									&& mPlayerStrategie[mPlayer].playerCoupe[mPlayerStrategie[mPlayer].nPreneurLongue][joueur]) {
								numDefenseursCoupe++;
							}
						}
					}
					int plisRestantsSiHonneurs;
					calculPlis: {
						int plisCalcules;
						// Not every other defender is void in the long colour, and cards of it
						// remain out.
						if (numDefenseursCoupe != mNumOfPlayers - 2
								&& mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[mPlayerStrategie[mPlayer].nPreneurLongue]
								!= 0) {
							if (numDefenseursCoupe == mNumOfPlayers - 3) {
								int numCartesLongueDehors = mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[mPlayerStrategie[mPlayer].nPreneurLongue];
								if (numCartesLongueDehors >= plisRestants) {
									// One fewer trick is left when 2 to 4 long cards remain
									// outside.
									if (numCartesLongueDehors != 2 && numCartesLongueDehors != 3 && numCartesLongueDehors != 4) {
										plisRestantsSiHonneurs = plisRestants;
									} else {
										plisRestantsSiHonneurs = plisRestants - 1;
									}
									if (plisRestantsSiHonneurs < 0)
										plisRestantsSiHonneurs = 0;
									break calculPlis;
								}
								plisRestantsSiHonneurs = plisRestants;
								break calculPlis;
							}
							if (!signalHonneur || defenseurSignal == -1) {
								plisRestantsSiHonneurs = plisRestants;
								break calculPlis;
							}
							int roi = honneurCard(mPlayerStrategie[mPlayer].nPreneurLongue, 45);
							int dame = honneurCard(mPlayerStrategie[mPlayer].nPreneurLongue, 35);
							// If the signalling defender's honour is not the last one out, one
							// trick is subtracted.
							if (mPlayerStrategie[mPlayer].playerHasCard[defenseurSignal][roi]
									&& !mDonne.getIsCardPlayed(dame)
									|| mPlayerStrategie[mPlayer].playerHasCard[defenseurSignal][dame]
									&& !mDonne.getIsCardPlayed(roi)
									|| !mPlayerStrategie[mPlayer].playerHasCard[defenseurSignal][roi]
									&& !mPlayerStrategie[mPlayer].playerHasCard[defenseurSignal][dame]
									&& !mDonne.getIsCardPlayed(roi)
									&& !mDonne.getIsCardPlayed(dame)) {
								plisCalcules = plisRestants - 1;
							} else {
								plisCalcules = plisRestants;
							}
							if (plisCalcules < 0) {
								plisRestantsSiHonneurs = plisRestants;
								plisRestants = 0;
								break calculPlis;
							}
						} else {
							// All other defenders are void, or no long card is out. The surplus of
							// long cards outside over those held is subtracted from the remaining
							// tricks, floored at 0. Example: 5 out and 2 held remove 3.
							int surplus = mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[mPlayerStrategie[mPlayer].nPreneurLongue]
									- numOfPlayerCardsInCouleur(mPlayerStrategie[mPlayer].nPreneurLongue);
							plisCalcules = plisRestants - (surplus < 0 ? 0 : surplus);
							if (plisCalcules < 0)
								plisCalcules = 0;
						}
						plisRestantsSiHonneurs = plisRestants;
						plisRestants = plisCalcules;
					}
					boolean honneurLongueDehors = false;
					// Checks the queen and knight of the long colour, at king+1 and king+2, for
					// any still outside.
					for (int decalage = 1; decalage < 3; decalage++) {
						int carte = honneurCard(mPlayerStrategie[mPlayer].nPreneurLongue, 45) + decalage;
						if (!hasPlayerGotCard(carte) && !mDonne.getIsCardPlayed(carte))
							honneurLongueDehors = true;
					}
					if (plisRestants == 0 || (!honneurLongueDehors
							? !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[cardCouleur(playPlusHautHonneurCouleurCard)]
							&& getNumOfCouleurSuperieurCardsDehors(cardCouleur(playPlusHautHonneurCouleurCard),
							playPlusHautHonneurCouleurCard) >= plisRestants
							: !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[cardCouleur(playPlusHautHonneurCouleurCard)]
							&& getNumOfCouleurSuperieurCardsDehors(cardCouleur(playPlusHautHonneurCouleurCard),
							playPlusHautHonneurCouleurCard) >= plisRestantsSiHonneurs)) {
						return playPlusHautHonneurCouleurCard;
					}
				}
			}
		}
		// Useful tricks are capped at the number of cards of the colour still out.
		int plisUtiles = mNumOfCardsInDonne - mPli - 1 - numOfAtoutsCardsDehors;
		if (plisUtiles > mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]) {
			plisUtiles = mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur];
		}
		if (!mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises) {
			// The count covers defenders with trumps seated after this seat, starting from the
			// leader.
			int joueur = mEntamePlayer;
			boolean apresMoi = false;
			int numDefenseursApres = 0;
			for (int n = 0; n < mNumOfPlayers; n++) {
				if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2) {
					if (joueur == mPlayer) {
						apresMoi = true;
					} else if (apresMoi && !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]) {
						numDefenseursApres++;
					}
				}
				joueur++;
				if (joueur >= mNumOfPlayers)
					joueur = 0;
			}
			boolean atoutsSuffisants;
			// The attack is holding enough trumps to win every remaining trick, plus one for each
			// later defender's ruff. Example: with one defender holding trumps, 3 tricks left and
			// no one after, 3*2-1 = 5 trumps are needed.
			if (numDefenseursAvecAtouts == 0) {
				atoutsSuffisants = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= mNumOfCardsInDonne - mPli - 1 + numDefenseursApres;
			} else if (numDefenseursAvecAtouts == 1) {
				atoutsSuffisants = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= (mNumOfCardsInDonne - mPli - 1) * 2 - 1 + numDefenseursApres;
			} else {
				atoutsSuffisants = numDefenseursAvecAtouts == 2
						&& mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= (mNumOfCardsInDonne - mPli - 1) * 3 - 2 + numDefenseursApres;
			}
			if (atoutsSuffisants) {
				int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
				if (playPlusHautHonneurCouleurCard != -1 && mWinnerCard >= 22
						&& (playPlusHautHonneurCouleurCard < mWinnerCard || !isPreneurMaitre())) {
					return playPlusHautHonneurCouleurCard;
				}
			}
		}
		// The colour is exhausted outside, or the attack is void in it. The honour is cashed while
		// it wins.
		if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] == 0 || mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
			int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
			if (playPlusHautHonneurCouleurCard != -1 && mWinnerCard >= 22
					&& (playPlusHautHonneurCouleurCard < mWinnerCard || !isPreneurMaitre())) {
				return playPlusHautHonneurCouleurCard;
			}
		}
		// The master sequence is longer than the cards out or than the useful tricks, so the
		// honours can be played without loss.
		if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
				&& (mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur]
				> mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
				|| mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur] > plisUtiles)) {
			int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
			if (playPlusHautHonneurCouleurCard != -1 && !entamePetitAuto && (mWinnerCard >= 22
					&& (playPlusHautHonneurCouleurCard < mWinnerCard || !isPreneurMaitre())
					|| isAtoutCard(mWinnerCard) && mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2)) {
				return playPlusHautHonneurCouleurCard;
			}
		}
		if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
				&& mPlayerStrategie[mPlayer].joueurType[mEntamePlayer] == 0 && !isAtoutCard(mEntameCard)
				&& cardRang(mEntameCard) >= 11
				&& getNumOfCouleurSuperieurCardsDehors(cardCouleur(mEntameCard), mEntameCard) == 0) {
			int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
			if (playPlusHautHonneurCouleurCard != -1 && mWinnerCard >= 22
					&& (playPlusHautHonneurCouleurCard < mWinnerCard || !isPreneurMaitre())) {
				return playPlusHautHonneurCouleurCard;
			}
		}
		// This seat gave the descending signal in the colour.
		if (mSignalDefenseSurJeuAttaquantDescendant[nCouleur]
				&& mPlayer == mSignalDefenseSurJeuAttaquantDescendantPlayer[nCouleur]
				&& mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] >= 1) {
			if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2) {
				// The Excuse is played onto a defender's trick, except when the only trump left is
				// the unplayed petit.
				if (!(numOfPlayerAtoutCards(mDonne, mPlayer) == 1 && mPlayerStrategie[mPlayer].hasPetit
						&& !mDonne.getIsCardPlayed(20))) {
					int playExcuseCard = playExcuseCard();
					if (playExcuseCard != -1)
						return playExcuseCard;
				}
				int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
				if (playPlusHautHonneurCouleurCard != -1) {
					int couleurInferieurCard = getCouleurInferieurCard(nCouleur, playPlusHautHonneurCouleurCard);
					if (couleurInferieurCard != -1 && hasPlayerGotCard(couleurInferieurCard)
							&& !mDonne.getIsCardPlayed(couleurInferieurCard)) {
						return playPlusHautHonneurCouleurCard;
					}
					if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
						int honneursSuperieurs;
						// Counts the honours above this card that are still unplayed. A hand no
						// longer than that count must play the honour now.
						switch (cardRang(playPlusHautHonneurCouleurCard)) {
							case 11:
								if (mDonne.getIsCardPlayed(honneurCard(nCouleur, 45))) {
									honneursSuperieurs = 3;
								} else {
									honneursSuperieurs = 4;
								}
								if (mDonne.getIsCardPlayed(honneurCard(nCouleur, 35)))
									honneursSuperieurs--;
								if (mDonne.getIsCardPlayed(honneurCard(nCouleur, 25)))
									honneursSuperieurs--;
								break;
							case 12:
								if (mDonne.getIsCardPlayed(honneurCard(nCouleur, 45))) {
									honneursSuperieurs = 2;
								} else {
									honneursSuperieurs = 3;
								}
								if (mDonne.getIsCardPlayed(honneurCard(nCouleur, 35)))
									honneursSuperieurs--;
								break;
							case 13:
								honneursSuperieurs = 2;
								break;
							default:
								honneursSuperieurs = -1;
								break;
						}
						if (numOfPlayerCardsInCouleur(nCouleur) <= honneursSuperieurs
								|| honneursSuperieurs != -1 && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] < honneursSuperieurs) {
							return playPlusHautHonneurCouleurCard;
						}
					}
				}
				int playPlusBasseCouleurNonHonneurCard = playPlusBasseCouleurNonHonneurCard(nCouleur);
				if (playPlusBasseCouleurNonHonneurCard != -1)
					return playPlusBasseCouleurNonHonneurCard;
				int playPlusBasseCouleurCard = playPlusBasseCouleurCard(nCouleur);
				if (playPlusBasseCouleurCard != -1)
					return playPlusBasseCouleurCard;
			}
			if (mWinnerCard >= 22) {
				int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
				if (playCouleurSuperieurCard != -1)
					return playCouleurSuperieurCard;
			}
			int playPlusBasseCouleurCard = playPlusBasseCouleurCard(nCouleur);
			if (playPlusBasseCouleurCard != -1)
				return playPlusBasseCouleurCard;
		}
		//
		// Excuse si la couleur longue du preneur va tomber
		//
		if (playPlusBasseCouleurCard(nCouleur) != -1 && mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 4
				&& mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[nCouleur][mDonne.getPreneur()] > 1
				&& numOfPlayerCardsInCouleur(nCouleur) < mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
				&& (!mPlayerStrategie[mPlayer].hasPetit || mDonne.getIsCardPlayed(20))
				&& mPlayerStrategie[mPlayer].isMaitreDansLaCouleurHorsPli[nCouleur]) {
			plisUtiles = mNumOfCardsInDonne - mPli - 1 - numOfAtoutsCardsDehors;
			int plisGagnables;
			// Tricks gained on the taker's long colour, counted only when the bid is below 3.
			if (mDonne.getPreneurEnchere() < 3 && mPlayerStrategie[mPlayer].nPreneurLongue != -1) {
				int numDefenseursCoupe = 0;
				for (int joueur = 0; joueur < mNumOfPlayers; joueur++) {
					if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2 && joueur != mPlayer
							&& mPlayerStrategie[mPlayer].playerCoupe[mPlayerStrategie[mPlayer].nPreneurLongue][joueur]) {
						numDefenseursCoupe++;
					}
				}
				if (numDefenseursCoupe == mNumOfPlayers - 2
						|| mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[mPlayerStrategie[mPlayer].nPreneurLongue]
						== 0) {
					int surplus = mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[mPlayerStrategie[mPlayer].nPreneurLongue]
							- numOfPlayerCardsInCouleur(mPlayerStrategie[mPlayer].nPreneurLongue);
					plisGagnables = plisUtiles - (surplus < 0 ? 0 : surplus);
					if (plisGagnables < 0)
						plisGagnables = 0;
				} else {
					plisGagnables = 0;
				}
			} else {
				plisGagnables = 0;
			}
			if (mWinnerCard >= 22) {
				int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
				// A colour card wins the trick. The Excuse is saved from loss when a defender
				// wins, when a later defender ruffs, or when this hand cannot beat the winner.
				if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2 || mUnDefenseurSuivantCoupe
						|| mUnDefenseurSuivantPretACouper || playCouleurSuperieurCard == -1
						|| !isAtoutCard(mWinnerCard) && cardRang(playCouleurSuperieurCard) < cardRang(mWinnerCard)) {
					int playExcuseCard = playExcuseCard();
					if (playExcuseCard != -1)
						return playExcuseCard;
				}
			} else if (plisGagnables > 0 && mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2) {
				int playExcuseCard = playExcuseCard();
				if (playExcuseCard != -1)
					return playExcuseCard;
			}
		}
		int plisDisponibles = plisUtiles;
		//
		// Cartes de la couleur restant au chien
		//
		int carteChien = honneurCard(nCouleur, 45);
		int numCartesChien = 0;
		for (int n = 0; n < 14; n++) {
			if (!mDonne.getIsCardPlayed(carteChien) && !hasPlayerGotCard(carteChien)
					&& hasChienGotCard(carteChien)) {
				numCartesChien++;
			}
			carteChien++;
		}
		// The last seat's queen wins on the first round, and this hand holds the king in a
		// five-card suit with no attacking void. The king takes it.
		if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur] && mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
				&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 5 && !attaqueAUneCoupe && mWinnerPlayer == joueurDuFond
				&& mWinnerCard >= 22 && cardRang(mWinnerCard) == 13 && hasPlayerGotCard(honneurCard(nCouleur, 45))) {
			int playPlusHauteCouleurCard = playPlusHauteCouleurCard(nCouleur);
			if (playPlusHauteCouleurCard != -1)
				return playPlusHauteCouleurCard;
		}
		if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleurHorsPli[nCouleur]) {
			// This hand holds fewer than two master cards, and at least that many cards are out.
			// The card under the top one is given, or kept as the sequence requires.
			if (mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur] < 2
					&& mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
					>= mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur]) {
				int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
				if (playPlusHautHonneurCouleurCard != -1) {
					if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] >= 1) {
						playPlusHautHonneurCouleurCard = playCouleurInferieurCard(nCouleur, playPlusHautHonneurCouleurCard);
					}
					if (playPlusHautHonneurCouleurCard != -1) {
						boolean defenseurCoupeApres = false;
						if (mPlayer != mLastPlayer) {
							int joueur = mPlayer + 1;
							if (joueur >= mNumOfPlayers)
								joueur = 0;
							for (int n = 0; n < mNumOfPlayers - 1; n++) {
								if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2
										&& mPlayerStrategie[mPlayer].playerCoupe[nCouleur][joueur]
										&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]) {
									defenseurCoupeApres = true;
									break;
								}
								if (joueur == mLastPlayer)
									break;
								joueur++;
								if (joueur >= mNumOfPlayers)
									joueur = 0;
							}
						}
						// It is given to a void defender who plays later, when five or more trumps
						// are out. It is also given when it beats a colour winner, unless the
						// first round falls after the taker.
						if (defenseurCoupeApres && cardRang(playPlusHautHonneurCouleurCard) >= 11
								&& mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 5
								|| cardRang(playPlusHautHonneurCouleurCard) >= 11 && !isAtoutCard(mWinnerCard)
								&& cardRang(playPlusHautHonneurCouleurCard) > cardRang(mWinnerCard) && (mPlayer
								!= joueurApresPreneur || mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] >= 1)) {
							return playPlusHautHonneurCouleurCard;
						}
					}
				}
			} else {
				// The honour is cashed when the colour is not the taker's long one and the dog
				// showed at most one card, or when the master sequence is longer than the dog
				// cards or the cards still out.
				if ((mPlayerStrategie[mPlayer].nPreneurLongue == -1 || nCouleur != mPlayerStrategie[mPlayer].nPreneurLongue
						&& mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[nCouleur] < 2
						|| mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 1
						&& mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[nCouleur] < 2
						|| mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur] >= 3
						|| mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
						< mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur])
						&& (mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur] > numCartesChien
						|| mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
						< mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur])) {
					int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
					if (playPlusHautHonneurCouleurCard != -1)
						return playPlusHautHonneurCouleurCard;
				}
				int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
				if (playPlusHautHonneurCouleurCard != -1) {
					boolean defenseurCoupeApres = false;
					if (mPlayer != mLastPlayer) {
						int joueur = mPlayer + 1;
						if (joueur >= mNumOfPlayers)
							joueur = 0;
						for (int n = 0; n < mNumOfPlayers - 1; n++) {
							if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2
									&& mPlayerStrategie[mPlayer].playerCoupe[nCouleur][joueur]
									&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]) {
								defenseurCoupeApres = true;
								break;
							}
							if (joueur == mLastPlayer)
								break;
							joueur++;
							if (joueur >= mNumOfPlayers)
								joueur = 0;
						}
					}
					if (defenseurCoupeApres && cardRang(playPlusHautHonneurCouleurCard) >= 11
							&& mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 5
							|| (mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur] > numCartesChien
							|| mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
							< mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur])
							&& cardRang(playPlusHautHonneurCouleurCard) >= 11 && !isAtoutCard(mWinnerCard)
							&& cardRang(playPlusHautHonneurCouleurCard) > cardRang(mWinnerCard)
							&& mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[nCouleur] < 2 && (mPlayer
							!= joueurApresPreneur || playDefenseCoupePreneurCard(3, 15, 1, nomJoueur, true) != -1
							|| mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] >= 1)) {
						return playPlusHautHonneurCouleurCard;
					}
				}
			}
		}
		if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 6
				&& (mPlayerStrategie[mPlayer].nPreneurLongue == -1 || nCouleur != mPlayerStrategie[mPlayer].nPreneurLongue)) {
			int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
			if (playPlusHautHonneurCouleurCard != -1) {
				int playCouleurInferieurCard = playCouleurInferieurCard(nCouleur, playPlusHautHonneurCouleurCard);
				if (playCouleurInferieurCard != -1 && !isAtoutCard(mWinnerCard) && (cardRang(playCouleurInferieurCard)
						> cardRang(mWinnerCard) || mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2)
						&& cardRang(playCouleurInferieurCard) >= 11) {
					int playPlusHauteSequenceCouleurCard = playPlusHauteSequenceCouleurCard(nCouleur, playCouleurInferieurCard);
					if (playPlusHauteSequenceCouleurCard != -1)
						return playPlusHauteSequenceCouleurCard;
				}
			}
		}
		int numCouleursCoupees = 0;
		for (int couleur = 0; couleur < 4; couleur++) {
			if (mPlayerStrategie[mPlayer].attaqueCoupe[couleur] && (mPlayerStrategie[mPlayer].nPreneurLongue == -1
					|| couleur != mPlayerStrategie[mPlayer].nPreneurLongue)) {
				numCouleursCoupees++;
			}
		}
		// Counts every defender seat, this seat included, that has not shown a void in the colour.
		int numDefenseursFournissent = 0;
		for (int joueur = 0; joueur < mNumOfPlayers; joueur++) {
			if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2 && !mPlayerStrategie[mPlayer].playerCoupe[nCouleur][joueur])
				numDefenseursFournissent++;
		}
		boolean signalDescendant;
		// The taker has never led this colour. Whether a descending signal would be given is found
		// by a dry run of the signalling routine.
		if (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[nCouleur][mDonne.getPreneur()] == 0) {
			int playPlusBasseCouleurNonHonneurCard = playPlusBasseCouleurNonHonneurCard(nCouleur);
			if (playPlusBasseCouleurNonHonneurCard != -1) {
				//
				// Simuler la signalisation en sauvegardant l'etat du signal
				//
				boolean sauveSignal = mSignalDefenseSurJeuAttaquantDescendant[nCouleur];
				int sauvePlayer = mSignalDefenseSurJeuAttaquantDescendantPlayer[nCouleur];
				mSignalDefenseSurJeuAttaquantDescendant[nCouleur] = false;
				playDefenseSignalisationNonEntameCard(playPlusBasseCouleurNonHonneurCard, nomJoueur);
				signalDescendant = mSignalDefenseSurJeuAttaquantDescendant[nCouleur];
				mSignalDefenseSurJeuAttaquantDescendant[nCouleur] = sauveSignal;
				mSignalDefenseSurJeuAttaquantDescendantPlayer[nCouleur] = sauvePlayer;
			} else {
				signalDescendant = false;
			}
		} else if (mSignalDefenseSurJeuAttaquantDescendant[nCouleur]
				&& mPlayer == mSignalDefenseSurJeuAttaquantDescendantPlayer[nCouleur]) {
			signalDescendant = true;
		} else {
			signalDescendant = false;
		}
		// An attacker is winning, and the trick is worth more than 5 per card already played, or
		// this seat plays last, or a later seat faces a winner of rank 8 or more.
		if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2 && (valeurPli(mDonne, mPli,
				mEntamePlayer) > (mPlayerIndex - 1) * 5 + 5 || mPlayer == mLastPlayer
				|| mPlayerIndex > 1 && cardRang(mWinnerCard) >= 8)) {
			if (signalDescendant && !isAtoutCard(mWinnerCard)) {
				int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
				if (playCouleurSuperieurCard != -1) {
					int playPlusHauteSequenceCouleurCard = playPlusHauteSequenceCouleurCard(nCouleur, playCouleurSuperieurCard);
					if (playPlusHauteSequenceCouleurCard != -1)
						return playPlusHauteSequenceCouleurCard;
				}
			}
			if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
				int numAtoutsPoignee;
				if (mDonne.getPoignee(mDonne.getPreneur()) >= 0) {
					numAtoutsPoignee = 0;
					for (int atout = 0; atout <= 21; atout++) {
						if (!mDonne.getIsCardPlayed(atout) && hasPreneurPoigneeGotCard(atout))
							numAtoutsPoignee++;
					}
				} else {
					numAtoutsPoignee = 0;
				}
				// Takes when the trick is rich, or when all remaining tricks go to trumps in the
				// handle, or when playing last.
				if (valeurPli(mDonne, mPli, mEntamePlayer) > (mPlayerIndex - 1) * 5 + 5
						|| mNumOfCardsInDonne - mPli - 1 <= numAtoutsPoignee || mPlayer == mLastPlayer) {
					int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
					// Does not take with the king over a jack on the first round after the taker
					// showed the jack, when the knight is not in the dog and someone still plays
					// after this seat.
					if (playCouleurSuperieurCard != -1 && !(mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
							&& mPlayerStrategie[mPlayer].preneurAJoueValetAuPremierTour[nCouleur]
							&& cardRang(mWinnerCard) == 11 && cardRang(playCouleurSuperieurCard) == 14
							&& !hasChienGotCard(honneurCard(nCouleur, 25)) && mPlayer != mLastPlayer)) {
						int playPlusHauteSequenceCouleurCard = playPlusHauteSequenceCouleurCard(nCouleur,
								playCouleurSuperieurCard);
						if (playPlusHauteSequenceCouleurCard != -1)
							return playPlusHauteSequenceCouleurCard;
					}
				}
			} else {
				int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
				if (playPlusHautHonneurCouleurCard != -1 && (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
						|| !isAtoutCard(mWinnerCard) && cardRang(playPlusHautHonneurCouleurCard) > cardRang(mWinnerCard))) {
					switch (cardRang(playPlusHautHonneurCouleurCard)) {
						case 11:
							// The shape tests below decide between taking with the top honour and
							// keeping it. They use the cards still out, the defenders still
							// following, and which higher honours have fallen.
							if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 1
									&& mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
									- (numDefenseursFournissent - mPlayerIndex) - (numDefenseursFournissent + 1) * 3 <= 0
									|| hasPlayerGotCard(nonHonneurCard(nCouleur, 10))
									|| (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
									? mDonne.getIsCardPlayed(honneurCard(nCouleur, 35))
									&& mDonne.getIsCardPlayed(honneurCard(nCouleur, 25))
									&& numOfPlayerCardsInCouleur(nCouleur) <= 3 || !mDonne.getIsCardPlayed(honneurCard(nCouleur,
									35)) && numOfPlayerCardsInCouleur(nCouleur) <= 4
									|| !mDonne.getIsCardPlayed(honneurCard(nCouleur, 25))
									&& numOfPlayerCardsInCouleur(nCouleur) <= 4
									|| mPlayerStrategie[mPlayer].nPreneurCouleurRestante != -1 && mNumOfCardsInDonne
									- mPli - 1 - mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors < 2
									: mDonne.getIsCardPlayed(honneurCard(nCouleur, 15)))) {
								return playPlusHautHonneurCouleurCard;
							}
							break;
						case 12:
							if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 1
									&& mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
									- (numDefenseursFournissent - mPlayerIndex) - (numDefenseursFournissent + 1) * 2 <= 0
									|| hasPlayerGotCard(honneurCard(nCouleur, 15))
									|| (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
									? mDonne.getIsCardPlayed(honneurCard(nCouleur, 35))
									&& numOfPlayerCardsInCouleur(nCouleur) <= 2 || !mDonne.getIsCardPlayed(honneurCard(nCouleur,
									35)) && numOfPlayerCardsInCouleur(nCouleur) <= 3
									|| mPlayerStrategie[mPlayer].nPreneurCouleurRestante != -1 && mNumOfCardsInDonne
									- mPli - 1 - mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors < 2
									: mDonne.getIsCardPlayed(honneurCard(nCouleur, 15)))) {
								return playPlusHautHonneurCouleurCard;
							}
							break;
						case 13:
							if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 1
									&& mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
									- (numDefenseursFournissent - mPlayerIndex) - (numDefenseursFournissent + 1) <= 0
									|| hasPlayerGotCard(honneurCard(nCouleur, 25))
									|| (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
									? numOfPlayerCardsInCouleur(nCouleur) <= 2 && (jouerFort
									|| mPlayerStrategie[mPlayer].nPreneurLongue == -1
									|| nCouleur != mPlayerStrategie[mPlayer].nPreneurLongue || mPlayer == mLastPlayer)
									|| mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 4
									|| mPlayerStrategie[mPlayer].nPreneurCouleurRestante != -1 && mNumOfCardsInDonne
									- mPli - 1 - mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors < 2
									: mDonne.getIsCardPlayed(honneurCard(nCouleur, 25)))) {
								return playPlusHautHonneurCouleurCard;
							}
							if (hasPlayerGotCard(honneurCard(nCouleur, 15)) && !mDonne.getIsCardPlayed(honneurCard(nCouleur, 15))
									&& 11 > cardRang(mWinnerCard)) {
								return honneurCard(nCouleur, 15);
							}
							break;
						case 14:
							if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 0
									&& mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
									- (numDefenseursFournissent - mPlayerIndex) <= 0 || (hasPlayerGotCard(honneurCard(nCouleur, 35))
									|| mDonne.getIsCardPlayed(honneurCard(nCouleur, 35)))
									&& (hasPlayerGotCard(honneurCard(nCouleur, 25))
									|| mDonne.getIsCardPlayed(honneurCard(nCouleur, 25)))) {
								return playPlusHautHonneurCouleurCard;
							}
							if (!hasPlayerGotCard(honneurCard(nCouleur, 15))
									&& !mDonne.getIsCardPlayed(honneurCard(nCouleur, 15))
									|| !hasPlayerGotCard(honneurCard(nCouleur, 25))
									|| mDonne.getIsCardPlayed(honneurCard(nCouleur, 25))) {
								if (hasPlayerGotCard(honneurCard(nCouleur, 15))
										&& !mDonne.getIsCardPlayed(honneurCard(nCouleur, 15))) {
									return honneurCard(nCouleur, 15);
								}
								break;
							}
							return honneurCard(nCouleur, 25);
						default:
							break;
					}
				}
				int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
				if (playCouleurSuperieurCard != -1)
					return playCouleurSuperieurCard;
			}
		}
		// The colour was not led by the taker before, so this is a new colour from a defender.
		if (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[nCouleur][mDonne.getPreneur()] == 0) {
			int playPlusBasseCouleurNonHonneurCard = playPlusBasseCouleurNonHonneurCard(nCouleur);
			if (playPlusBasseCouleurNonHonneurCard != -1 && signalDescendant) {
				if (!isAtoutCard(mWinnerCard) && mWinnerCard != 21
						&& mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 0
						&& !mPlayerStrategie[mPlayer].defenseCoupe[nCouleur]) {
					int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
					if (playCouleurSuperieurCard != -1
							&& cardRang(playCouleurSuperieurCard) <= cardRang(mWinnerCard) + 2
							&& (mPlayer == mLastPlayer || cardRang(playCouleurSuperieurCard) < 11)) {
						return playCouleurSuperieurCard;
					}
				}
				int playDefenseSignalisationNonEntameCard = playDefenseSignalisationNonEntameCard(playPlusBasseCouleurNonHonneurCard,
						nomJoueur);
				if (playDefenseSignalisationNonEntameCard != -1)
					return playDefenseSignalisationNonEntameCard;
			}
			// Against the taker's king, with the queen known in the dog, the jack doubleton is
			// thrown to unblock early in the deal.
			if (!isAtoutCard(mWinnerCard) && mWinnerCard != 21
					&& mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 0 && cardRang(mWinnerCard) == 14
					&& hasChienGotCard(honneurCard(nCouleur, 35)) && hasPlayerGotCard(honneurCard(nCouleur, 15))
					&& !mDonne.getIsCardPlayed(honneurCard(nCouleur, 15))
					&& !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises
					&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] == 2
					&& numOfPlayerAtoutCards(mDonne, mPlayer) >= 4 && mPli < 8) {
				int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, nonHonneurCard(nCouleur, 10));
				if (playCouleurSuperieurCard != -1)
					return playCouleurSuperieurCard;
			}
			if (!isAtoutCard(mWinnerCard) && mWinnerCard != 21
					&& mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 0 && cardRang(mWinnerCard) == 14
					&& hasChienGotCard(honneurCard(nCouleur, 35)) && hasPlayerGotCard(honneurCard(nCouleur, 25))
					&& !mDonne.getIsCardPlayed(honneurCard(nCouleur, 25))
					&& !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises
					&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] == 2
					&& numOfPlayerAtoutCards(mDonne, mPlayer) >= 4 && mPli < 8) {
				int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
				if (playPlusHautHonneurCouleurCard != -1)
					return playPlusHautHonneurCouleurCard;
			}
			int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
			// A break inside the switch plays the top honour. A labelled break keeps it.
			choixHonneur: {
				if (playPlusHautHonneurCouleurCard != -1 && (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
						|| !isAtoutCard(mWinnerCard) && cardRang(playPlusHautHonneurCouleurCard) > cardRang(mWinnerCard))) {
					switch (cardRang(playPlusHautHonneurCouleurCard)) {
						case 11:
							if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur] && ((mPlayer == joueurDevantPreneur
									? getNumOfCouleurSuperieurCardsDehors(nCouleur, honneurCard(nCouleur, 15)) >= 2
									? numOfPlayerCartesBassesInCouleur(nCouleur)
									<= getNumOfCouleurSuperieurCardsDehors(nCouleur, honneurCard(nCouleur, 15)) - 1
									: numOfPlayerCartesBassesInCouleur(nCouleur)
									<= getNumOfCouleurSuperieurCardsDehors(nCouleur, honneurCard(nCouleur, 15))
									: numOfPlayerCartesBassesInCouleur(nCouleur)
									<= getNumOfCouleurSuperieurCardsDehors(nCouleur, honneurCard(nCouleur, 15)) && (mPlayer
									!= joueurApresPreneur || mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 0))
									|| getNumOfCouleurSuperieurCardsDehors(nCouleur, honneurCard(nCouleur, 15)) >= plisDisponibles)) {
								break;
							}
							break choixHonneur;
						case 12:
							if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 1
									&& mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
									- (numDefenseursFournissent - mPlayerIndex) - (numDefenseursFournissent + 1) * 2 <= 0
									|| hasPlayerGotCard(honneurCard(nCouleur, 15))
									|| (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
									? numCouleursCoupees < 1 && mPlayer != joueurApresPreneur && !hasChienGotCard(honneurCard(nCouleur, 45))
									&& valeurPli(mDonne, mPli, mEntamePlayer)
									< (mPlayerIndex - 1) * 5 + 35 || numOfPlayerCartesBassesInCouleur(nCouleur)
									<= getNumOfCouleurSuperieurCardsDehors(nCouleur, honneurCard(nCouleur, 25)) && (mPlayer
									!= joueurApresPreneur || mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 0)
									|| getNumOfCouleurSuperieurCardsDehors(nCouleur, honneurCard(nCouleur, 25)) >= plisDisponibles || jouerFort
									: mDonne.getIsCardPlayed(honneurCard(nCouleur, 15)) && numCouleursCoupees < 1)) {
								break;
							}
							break choixHonneur;
						case 13:
							if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 1
									&& mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
									- (numDefenseursFournissent - mPlayerIndex) - (numDefenseursFournissent + 1) <= 0
									|| hasPlayerGotCard(honneurCard(nCouleur, 25))) {
								break;
							}
							if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleurHorsPli[nCouleur]) {
								if (numCouleursCoupees <= 1 && mPlayer != joueurApresPreneur && !hasChienGotCard(honneurCard(nCouleur, 45))
										&& (mPlayerStrategie[mPlayer].nPreneurLongue == -1 && numCouleursCoupees == 0
										&& mWinnerCard >= 22 && cardRang(mWinnerCard) <= 5
										|| mPlayerStrategie[mPlayer].nPreneurLongue != -1
										&& nCouleur != mPlayerStrategie[mPlayer].nPreneurLongue) && (numDefenseursFournissent
										== mNumOfPlayers - 1 || mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 0)) {
									break;
								}
								int playDefenseContinuationCard = playDefenseContinuationCard(false, false, nomJoueur);
								if (mPlayer == joueurApresPreneur && !hasChienGotCard(honneurCard(nCouleur, 45))
										&& nCouleur != mPlayerStrategie[mPlayer].nPreneurLongue
										&& (playDefenseCoupePreneurCard(3, 15, 1, nomJoueur, true) != -1
										|| playDefenseContinuationCard != -1
										&& getNumOfCouleurSuperieurCards(cardCouleur(playDefenseContinuationCard),
										honneurCard(cardCouleur(playDefenseContinuationCard), 15)) == 0)
										|| numOfPlayerCardsInCouleur(nCouleur) <= 2) {
									break;
								}
								int couleurInferieurCard = getCouleurInferieurCard(nCouleur, playPlusHautHonneurCouleurCard);
								if (mDonne.getIsCardPlayed(honneurCard(nCouleur, 25))
										&& mDonne.getIsCardPlayed(honneurCard(nCouleur, 15)) && couleurInferieurCard != -1
										&& hasPlayerGotCard(couleurInferieurCard)
										&& numOfPlayerCartesBassesInCouleur(nCouleur) >= 2
										|| getNumOfCouleurSuperieurCardsDehors(nCouleur, honneurCard(nCouleur, 35)) >= plisDisponibles) {
									break;
								}
								break choixHonneur;
							}
							if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nCouleur]
									? mDonne.getIsCardPlayed(honneurCard(nCouleur, 15))
									&& mDonne.getIsCardPlayed(honneurCard(nCouleur, 25))
									|| mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 7
									: mDonne.getIsCardPlayed(honneurCard(nCouleur, 25)) && numCouleursCoupees < 2) {
								break;
							}
							break choixHonneur;
						case 14:
							if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 0
									&& mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
									- (numDefenseursFournissent - mPlayerIndex) <= 0 || (hasPlayerGotCard(honneurCard(nCouleur, 35))
									|| mDonne.getIsCardPlayed(honneurCard(nCouleur, 35)))
									&& (hasPlayerGotCard(honneurCard(nCouleur, 25))
									|| mDonne.getIsCardPlayed(honneurCard(nCouleur, 25)))
									&& (hasPlayerGotCard(honneurCard(nCouleur, 15))
									|| mDonne.getIsCardPlayed(honneurCard(nCouleur, 15)))) {
								break;
							}
							if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
									&& hasPlayerGotCard(honneurCard(nCouleur, 15))
									&& !mDonne.getIsCardPlayed(honneurCard(nCouleur, 15))
									&& !mDonne.getIsCardPlayed(honneurCard(nCouleur, 25))
									&& !mDonne.getIsCardPlayed(honneurCard(nCouleur, 35))
									&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 3) {
								int playPlusBasHonneurCouleurCard = playPlusBasHonneurCouleurCard(nCouleur);
								if (playPlusBasHonneurCouleurCard != -1)
									return playPlusBasHonneurCouleurCard;
							}
							break choixHonneur;
						default:
							break choixHonneur;
					}
					return playPlusHautHonneurCouleurCard;
				}
			}
			// A defender is winning the trick.
			if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2) {
				if (mPlayer != mLastPlayer) {
					if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
							&& (isAtoutCard(mWinnerCard) || cardRang(mWinnerCard) != 14) && numCouleursCoupees < 2) {
						int playPlusHautHonneurCouleurCard1 = playPlusHautHonneurCouleurCard(nCouleur);
						if (playPlusHautHonneurCouleurCard1 != -1 && (isAtoutCard(mWinnerCard)
								|| cardRang(playPlusHautHonneurCouleurCard1) > cardRang(mWinnerCard))
								&& (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 0
								|| cardRang(playPlusHautHonneurCouleurCard1) >= 13) && numCartesChien == 0) {
							return playPlusHautHonneurCouleurCard1;
						}
					}
					int playPlusBasseCouleurNonHonneurCard1 = playPlusBasseCouleurNonHonneurCard(nCouleur);
					if (playPlusBasseCouleurNonHonneurCard1 != -1)
						return playPlusBasseCouleurNonHonneurCard1;
				} else if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
					// Playing last, with a master hand, the card under the top one is given,
					// unless it is worth only 5 points.
					int playCouleurInferieurCard = playCouleurInferieurCard(nCouleur, playPlusHauteCouleurCard(nCouleur));
					if (playCouleurInferieurCard != -1 && mCardValue[playCouleurInferieurCard] != 5 && (mPlayer
							!= joueurDevantPreneur || getNumOfCouleurSuperieurCards(nCouleur, playCouleurInferieurCard) > 2)) {
						return playCouleurInferieurCard;
					}
					int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
					if (playCouleurSuperieurCard != -1 && playCouleurSuperieurCard != playPlusHauteCouleurCard(nCouleur))
						return playCouleurSuperieurCard;
				}
			}
			if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
				if (mWinnerCard >= 22) {
					int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
					if (playCouleurSuperieurCard != -1 && (playCouleurSuperieurCard != playPlusHauteCouleurCard(nCouleur)
							|| mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2
							&& valeurPli(mDonne, mPli, mEntamePlayer) >= 30)) {
						// On the first round a spot card is lifted to the top of its sequence when
						// that is no more than two ranks above the ten.
						if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
								&& cardRang(playCouleurSuperieurCard) <= 10) {
							int playCouleurSuperieurCard1 = playCouleurSuperieurCard(nCouleur, nonHonneurCard(nCouleur, 10));
							if (playCouleurSuperieurCard1 != -1
									&& cardRang(playCouleurSuperieurCard1) - cardRang(playCouleurSuperieurCard) <= 2) {
								int playPlusHauteSequenceCouleurCard = playPlusHauteSequenceCouleurCard(nCouleur,
										playCouleurSuperieurCard1);
								if (playPlusHauteSequenceCouleurCard != -1)
									return playPlusHauteSequenceCouleurCard;
							}
						}
						if (cardRang(playCouleurSuperieurCard) >= 11) {
							int playPlusHauteSequenceCouleurCard = playPlusHauteSequenceCouleurCard(nCouleur,
									playCouleurSuperieurCard);
							if (playPlusHauteSequenceCouleurCard != -1
									&& playPlusHauteSequenceCouleurCard != playCouleurSuperieurCard) {
								playCouleurSuperieurCard = playPlusHauteSequenceCouleurCard;
							}
							// The last player keeps its top card on the first or second round when
							// it is not playing strong.
							if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] <= 1 && mPlayer == joueurDuFond
									&& playCouleurSuperieurCard == playPlusHauteCouleurCard(nCouleur) && !jouerFort) {
								int playPlusBasseCouleurCard = playPlusBasseCouleurCard(nCouleur);
								if (playPlusBasseCouleurCard != -1 && cardRang(playPlusBasseCouleurCard) <= 10)
									return playPlusBasseCouleurCard;
							}
						}
						return playCouleurSuperieurCard;
					}
					//
					// Tuer la carte de l'attaque en dernier
					//
					if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2 && mPlayer == mLastPlayer) {
						int playCouleurSuperieurCard1 = playCouleurSuperieurCard(nCouleur, mWinnerCard);
						if (playCouleurSuperieurCard1 != -1)
							return playCouleurSuperieurCard1;
					}
					int playPlusBasseCouleurNonHonneurCard1 = playPlusBasseCouleurNonHonneurCard(nCouleur);
					if (playPlusBasseCouleurNonHonneurCard1 != -1)
						return playPlusBasseCouleurNonHonneurCard1;
				} else {
					int playPlusBasseCouleurNonHonneurCard1 = playPlusBasseCouleurNonHonneurCard(nCouleur);
					if (playPlusBasseCouleurNonHonneurCard1 != -1)
						return playPlusBasseCouleurNonHonneurCard1;
				}
			}
			if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2 && mWinnerCard >= 22) {
				int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
				if (playCouleurSuperieurCard != -1 && cardRang(playCouleurSuperieurCard) == 13
						&& numOfPlayerCardsInCouleur(nCouleur) > 2 && mPlayer != mLastPlayer) {
					int playPlusBasseCouleurNonHonneurCard1 = playPlusBasseCouleurNonHonneurCard(nCouleur);
					if (playPlusBasseCouleurNonHonneurCard1 != -1)
						return playPlusBasseCouleurNonHonneurCard1;
				}
			}
			// A cheap take over a colour winner, with the top of the sequence when that is an
			// honour. The seat after the taker needs a reason: a rich winner, a ruff option, or a
			// strong hand.
			if ((mPlayer != joueurApresPreneur || cardRang(mWinnerCard) >= 8
					|| playDefenseCoupePreneurCard(3, 15, 1, nomJoueur, true) != -1
					|| mPlayerStrategie[mPlayer].isMainForteSurAtout || mPlayerStrategie[mPlayer].isMainForteSurCouleur)
					&& mWinnerCard >= 22) {
				int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
				if (playCouleurSuperieurCard != -1 && (cardRang(playCouleurSuperieurCard) < 11
						&& mPlayer != joueurApresPreneur || mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 0)) {
					int playPlusHauteSequenceCouleurCard = playPlusHauteSequenceCouleurCard(nCouleur, playCouleurSuperieurCard);
					if (playPlusHauteSequenceCouleurCard != -1 && cardRang(playPlusHauteSequenceCouleurCard) >= 11)
						return playPlusHauteSequenceCouleurCard;
					return playCouleurSuperieurCard;
				}
			}
		} else if (mSignalDefenseSurJeuAttaquantDescendant[nCouleur]
				&& mPlayer == mSignalDefenseSurJeuAttaquantDescendantPlayer[nCouleur]) {
			int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
			if (playPlusHautHonneurCouleurCard != -1
					&& (isAtoutCard(mWinnerCard) || cardRang(playPlusHautHonneurCouleurCard) > cardRang(mWinnerCard))) {
				switch (cardRang(playPlusHautHonneurCouleurCard)) {
					case 11:
						if (mDonne.getIsCardPlayed(honneurCard(nCouleur, 45))
								&& mDonne.getIsCardPlayed(honneurCard(nCouleur, 35))
								&& mDonne.getIsCardPlayed(honneurCard(nCouleur, 25))) {
							break;
						}
						return playPlusHautHonneurCouleurCard;
					case 12:
						if (mDonne.getIsCardPlayed(honneurCard(nCouleur, 45))
								&& mDonne.getIsCardPlayed(honneurCard(nCouleur, 35))) {
							break;
						}
						return playPlusHautHonneurCouleurCard;
					case 13:
						if (!mDonne.getIsCardPlayed(honneurCard(nCouleur, 45))) {
							if (mDonne.getIsCardPlayed(honneurCard(nCouleur, 25))) {
								// The signal is cleared after the queen is played with the knight
								// already down.
								this.mSignalDefenseSurJeuAttaquantDescendant[nCouleur] = false;
								return playPlusHautHonneurCouleurCard;
							}
							return playPlusHautHonneurCouleurCard;
						}
						break;
					default:
						break;
				}
			}
			if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
					|| mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] < 2) {
				int playPlusBasseCouleurNonHonneurCard = playPlusBasseCouleurNonHonneurCard(nCouleur);
				if (playPlusBasseCouleurNonHonneurCard != -1)
					return playPlusBasseCouleurNonHonneurCard;
			}
			if (mWinnerCard >= 22) {
				int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
				if (playCouleurSuperieurCard != -1)
					return playCouleurSuperieurCard;
			}
		}
		//
		// Ouverture si l'on a une suite maitre dans la couleur
		//
		if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
				&& mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur] >= 2
				&& (!mPlayerStrategie[mPlayer].defenseCoupe[nCouleur] || mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises)
				&& (mPlayerStrategie[mPlayer].nPreneurLongue == -1 || nCouleur != mPlayerStrategie[mPlayer].nPreneurLongue
				|| mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 1
				|| mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur] >= 3)) {
			int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
			if (playPlusHautHonneurCouleurCard != -1)
				return playPlusHautHonneurCouleurCard;
		}
		// Walks from the player after the leader up to the last player, looking for another
		// defender who signalled.
		boolean signalDefenseur = false;
		int joueurSignal = mEntamePlayer + 1;
		if (joueurSignal >= mNumOfPlayers)
			joueurSignal = 0;
		for (int n = 0; n < mNumOfPlayers - 1; n++) {
			if (mPlayerStrategie[mPlayer].joueurType[joueurSignal] == 2 && joueurSignal != mPlayer
					&& mPlayerStrategie[mPlayer].signalDefenseSurJeuAttaquantDescendant[nCouleur][joueurSignal]) {
				signalDefenseur = true;
				break;
			}
			if (joueurSignal == mLastPlayer)
				break;
			joueurSignal++;
			if (joueurSignal >= mNumOfPlayers)
				joueurSignal = 0;
		}
		if (signalDefenseur) {
			int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
			if (playPlusHautHonneurCouleurCard != -1 && (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
					|| !isAtoutCard(mWinnerCard) && cardRang(playPlusHautHonneurCouleurCard) > cardRang(mWinnerCard))) {
				return playPlusHautHonneurCouleurCard;
			}
		}
		// Going up is the default once the colour has been played or when playing last. On the
		// first round the step must be small: within 2 ranks for the second seat, within 3 when
		// mPlayerIndex is 0.
		boolean plisJoues = mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 0 || mPlayer == mLastPlayer;
		boolean monter = plisJoues;
		if (!plisJoues && mWinnerCard >= 22) {
			int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
			if (playCouleurSuperieurCard != -1) {
				if (mPlayerIndex != 0
						? mPlayerIndex != 1 || cardRang(playCouleurSuperieurCard) <= cardRang(mWinnerCard) + 2
						: cardRang(playCouleurSuperieurCard) <= cardRang(mWinnerCard) + 3) {
					monter = true;
				}
			}
		}
		if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2 && monter) {
			if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur] && cardRang(mWinnerCard) != 14
					&& mPlayer != mLastPlayer) {
				int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
				if (playPlusHautHonneurCouleurCard != -1
						&& cardRang(playPlusHautHonneurCouleurCard) > cardRang(mWinnerCard)) {
					getCouleurInferieurCard(nCouleur, playPlusHautHonneurCouleurCard);
					if (numOfPlayerCardsInCouleur(nCouleur) - 1
							<= getNumOfCouleurSuperieurCardsDehors(nCouleur, playPlusHautHonneurCouleurCard)) {
						// The knight or jack is kept for the taker's long colour on the second
						// round, after the taker showed the king.
						boolean cavalierRetenu = mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 1
								&& cardRang(playPlusHautHonneurCouleurCard) == 12 && mPlayer == joueurApresPreneur
								&& mPlayerStrategie[mPlayer].preneurAJoueRoiAuPremierTour[nCouleur]
								&& !mPlayerStrategie[mPlayer].defenseCoupe[nCouleur] && !hasPliGotCard(honneurCard(nCouleur, 35))
								&& mPlayerStrategie[mPlayer].nPreneurLongue != -1
								&& nCouleur == mPlayerStrategie[mPlayer].nPreneurLongue;
						boolean valetRetenu = mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 1
								&& cardRang(playPlusHautHonneurCouleurCard) == 11 && mPlayer == joueurApresPreneur
								&& !mPlayerStrategie[mPlayer].defenseCoupe[nCouleur] && !hasPliGotCard(honneurCard(nCouleur, 35))
								&& mPlayerStrategie[mPlayer].nPreneurLongue != -1
								&& nCouleur == mPlayerStrategie[mPlayer].nPreneurLongue;
						if (!valetRetenu && !cavalierRetenu)
							return playPlusHautHonneurCouleurCard;
					}
				}
			}
			boolean defenseurCoupeApres = false;
			if (mPlayer != mLastPlayer) {
				int joueur = mPlayer + 1 >= mNumOfPlayers ? 0 : mPlayer + 1;
				for (int n = 0; n < mNumOfPlayers - 1; n++) {
					if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2
							&& mPlayerStrategie[mPlayer].playerCoupe[nCouleur][joueur]
							&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]) {
						defenseurCoupeApres = true;
						break;
					}
					if (joueur == mLastPlayer)
						break;
					joueur++;
					if (joueur >= mNumOfPlayers)
						joueur = 0;
				}
			}
			int numDefenseursAtouts = 0;
			for (int joueur = 0; joueur < mNumOfPlayers; joueur++) {
				if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2 && joueur != mPlayer
						&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]) {
					numDefenseursAtouts++;
				}
			}
			int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
			int numCartesIntermediaires;
			if (playCouleurSuperieurCard != -1) {
				numCartesIntermediaires = 0;
				// Counts unplayed outside cards ranked between the winner and this hand's taking
				// card. Those are cards a later player could use to beat it.
				for (int rang = cardRang(mWinnerCard) + 1; rang <= 14; rang++) {
					int nonHonneurCard = nonHonneurCard(nCouleur, rang);
					if (!mDonne.getIsCardPlayed(nonHonneurCard) && !hasPlayerGotCard(nonHonneurCard)
							&& !hasChienGotCard(nonHonneurCard)) {
						if (cardRang(nonHonneurCard) >= cardRang(playCouleurSuperieurCard))
							break;
						numCartesIntermediaires++;
					}
				}
			} else {
				numCartesIntermediaires = getNumOfCouleurSuperieurCardsDehors(nCouleur, mWinnerCard);
			}
			if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
				int playCouleurSuperieurCard1 = playCouleurSuperieurCard(nCouleur, mWinnerCard);
				if (playCouleurSuperieurCard1 != -1 && ((!defenseurCoupeApres || numDefenseursAtouts < 1) && numCartesIntermediaires == 0
						|| (!defenseurCoupeApres || numDefenseursAtouts < 1) && numCartesIntermediaires <= 1 && mPlayerIndex >= mPlayerIndex - 2
						|| mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] == 0
						|| monter && playCouleurSuperieurCard1 != playPlusHautHonneurCouleurCard(nCouleur)
						|| mPlayer == mLastPlayer) && (mPlayerIndex > 1 || cardRang(mWinnerCard) > 5
						|| mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] < 6)) {
					return playCouleurSuperieurCard1;
				}
			}
			// In the last five tricks, with no trumps left and a defender winning, the top honour
			// is given before it can be lost.
			if (mPli >= mNumOfCardsInDonne - 5 && mPlayerStrategie[mPlayer].isAtoutsEpuises[mPlayer]
					&& mNumOfCardsInDonne - mPli - 1 >= mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors / 2 - 1
					&& mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2) {
				int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
				if (playPlusHautHonneurCouleurCard != -1)
					return playPlusHautHonneurCouleurCard;
			}
			if (monter) {
				int playCouleurSuperieurCard1 = playCouleurSuperieurCard(nCouleur, mWinnerCard);
				if (playCouleurSuperieurCard1 != -1 && ((!defenseurCoupeApres || numDefenseursAtouts < 1)
						&& (numCartesIntermediaires <= 1 || cardRang(playCouleurSuperieurCard1) <= cardRang(mWinnerCard) + 2)
						|| mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] == 0 || mPlayer == mLastPlayer)
						&& (mPlayerIndex > 1 || cardRang(mWinnerCard) > 5
						|| mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] < 6)) {
					return playCouleurSuperieurCard1;
				}
			} else {
				// On the first round, with a doubleton knight under the taker's king and the queen
				// known in the dog, the knight is thrown early.
				int cavalier = honneurCard(nCouleur, 25);
				if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0 && cardRang(mWinnerCard) == 14
						&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] == 2 && hasPlayerGotCard(cavalier)
						&& !mDonne.getIsCardPlayed(cavalier) && hasChienGotCard(honneurCard(nCouleur, 35)) && mPli < 8) {
					return cavalier;
				}
				int valet = honneurCard(nCouleur, 15);
				if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0 && cardRang(mWinnerCard) < 14
						&& mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] == 2 && hasPlayerGotCard(valet)
						&& !mDonne.getIsCardPlayed(valet) && mPli < 8 && mPlayer != mLastPlayer) {
					return valet;
				}
				int playPlusBasseCouleurNonHonneurCard = playPlusBasseCouleurNonHonneurCard(nCouleur);
				if (playPlusBasseCouleurNonHonneurCard != -1)
					return playPlusBasseCouleurNonHonneurCard;
			}
		}
		if (mWinnerCard >= 22) {
			int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
			if ((mPlayerStrategie[mPlayer].isMainForteSurAtout || mPlayerStrategie[mPlayer].isMainForteSurCouleur)
					&& mPlayer == mLastPlayer && numOfPlayerCardsInCouleur(nCouleur) == 1 && playCouleurSuperieurCard != -1) {
				return playCouleurSuperieurCard;
			}
		}
		boolean attaqueCoupeUneCouleur = false;
		for (int couleur = 0; couleur < 4; couleur++) {
			if (mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {
				attaqueCoupeUneCouleur = true;
				break;
			}
		}
		if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleurHorsPli[nCouleur]
				&& (mPlayer != joueurApresPreneur || attaqueCoupeUneCouleur || mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 0)) {
			int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
			if (playPlusHautHonneurCouleurCard != -1 && (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
					|| mWinnerCard >= 22 && cardRang(playPlusHautHonneurCouleurCard) > cardRang(mWinnerCard))) {
				//
				// Premiere carte non jouee en dessous de l'honneur
				//
				int carteInferieure = -1;
				// Scans ranks from the top down for the first unplayed card below the honour. Its
				// index is king + 14 - rank.
				for (int rang = 14; rang >= 1; rang--) {
					if (rang < cardRang(playPlusHautHonneurCouleurCard)
							&& !mDonne.getIsCardPlayed(honneurCard(nCouleur, 45) + 14 - rang)) {
						carteInferieure = honneurCard(nCouleur, 45) + 14 - rang;
						break;
					}
				}
				// In the taker's remaining colour, the honour is held back when the taker can
				// still win more tricks than there are higher cards out.
				if (mPlayerStrategie[mPlayer].nPreneurCouleurRestante != -1
						&& nCouleur == mPlayerStrategie[mPlayer].nPreneurCouleurRestante
						&& cardRang(playPlusHautHonneurCouleurCard) >= 11) {
					int numAtoutsPoignee;
					if (mDonne.getPoignee(mDonne.getPreneur()) >= 0) {
						numAtoutsPoignee = 0;
						for (int atout = 0; atout <= 21; atout++) {
							if (!mDonne.getIsCardPlayed(atout) && hasPreneurPoigneeGotCard(atout))
								numAtoutsPoignee++;
						}
					} else {
						numAtoutsPoignee = 0;
					}
					int plisPreneur = mNumOfCardsInDonne - mPli - 1 - numAtoutsPoignee;
					boolean excuseChezPreneur = hasPreneurPoigneeGotCard(21);
					// Without a handle Excuse, a dry defence uses the attack's trump count
					// instead, and the taker is treated as holding the Excuse.
					if (!excuseChezPreneur && mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {
						plisPreneur = mNumOfCardsInDonne - mPli - 1 - mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
						excuseChezPreneur = true;
					}
					if (excuseChezPreneur
							&& plisPreneur > getNumOfCouleurSuperieurCardsDehors(nCouleur, playPlusHautHonneurCouleurCard)) {
						int playPlusBasseCouleurCard = playPlusBasseCouleurCard(nCouleur);
						if (playPlusBasseCouleurCard != -1 && cardRang(playPlusBasseCouleurCard) < 11)
							return playPlusBasseCouleurCard;
					}
				}
				choixHonneurMontant: {
					switch (cardRang(playPlusHautHonneurCouleurCard)) {
						case 11:
							if (mPlayer == joueurDevantPreneur) {
								if (getNumOfCouleurSuperieurCardsDehors(nCouleur, honneurCard(nCouleur, 15)) >= 2
										? numOfPlayerCartesBassesInCouleur(nCouleur)
										<= getNumOfCouleurSuperieurCardsDehors(nCouleur, honneurCard(nCouleur, 15)) - 1
										: numOfPlayerCartesBassesInCouleur(nCouleur)
										<= getNumOfCouleurSuperieurCardsDehors(nCouleur, honneurCard(nCouleur, 15))) {
									break;
								}
							} else if (numOfPlayerCartesBassesInCouleur(nCouleur)
									<= getNumOfCouleurSuperieurCardsDehors(nCouleur, honneurCard(nCouleur, 15))) {
								boolean valetRetenu = mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 1
										&& cardRang(playPlusHautHonneurCouleurCard) == 11
										&& mPlayer == joueurApresPreneur && !mPlayerStrategie[mPlayer].defenseCoupe[nCouleur]
										&& !hasPliGotCard(honneurCard(nCouleur, 35))
										&& mPlayerStrategie[mPlayer].nPreneurLongue != -1
										&& nCouleur == mPlayerStrategie[mPlayer].nPreneurLongue;
								// With the honour plus low cards, in a colour where this seat is a
								// known ruffer, the honour is kept so that the low cards can be
								// ruffed over later.
								boolean garderPourCouper = numOfPlayerCardsInCouleur(nCouleur) - numOfPlayerCartesBassesInCouleur(nCouleur) == 1
										&& numOfPlayerCartesBassesInCouleur(nCouleur) >= 1
										&& mPlayerStrategie[mPlayer].isDefenseurCoupe[nCouleur]
										&& !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises
										&& mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 3
										&& plisDisponibles >= numOfPlayerCardsInCouleur(nCouleur)
										&& numOfPlayerAtoutCards(mDonne, mPlayer) > 0;
								if (!garderPourCouper && !valetRetenu)
									break;
							}
							if (numOfPlayerCardsInCouleur(nCouleur) - numOfPlayerCartesBassesInCouleur(nCouleur) >= plisDisponibles)
								break;
							break choixHonneurMontant;
						case 12:
							if (numOfPlayerCartesBassesInCouleur(nCouleur)
									<= getNumOfCouleurSuperieurCardsDehors(nCouleur, honneurCard(nCouleur, 25))) {
								boolean cavalierRetenu = mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 1
										&& cardRang(playPlusHautHonneurCouleurCard) == 12
										&& mPlayer == joueurApresPreneur
										&& mPlayerStrategie[mPlayer].preneurAJoueRoiAuPremierTour[nCouleur]
										&& !mPlayerStrategie[mPlayer].defenseCoupe[nCouleur]
										&& !hasPliGotCard(honneurCard(nCouleur, 35))
										&& mPlayerStrategie[mPlayer].nPreneurLongue != -1
										&& nCouleur == mPlayerStrategie[mPlayer].nPreneurLongue;
								boolean garderPourCouper = numOfPlayerCardsInCouleur(nCouleur) - numOfPlayerCartesBassesInCouleur(nCouleur) == 1
										&& numOfPlayerCartesBassesInCouleur(nCouleur) >= 1
										&& mPlayerStrategie[mPlayer].isDefenseurCoupe[nCouleur]
										&& !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises
										&& mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 3
										&& plisDisponibles >= numOfPlayerCardsInCouleur(nCouleur)
										&& numOfPlayerAtoutCards(mDonne, mPlayer) > 0;
								if (!garderPourCouper && !cavalierRetenu)
									break;
							}
							if (numOfPlayerCardsInCouleur(nCouleur) - numOfPlayerCartesBassesInCouleur(nCouleur) >= plisDisponibles)
								break;
							break choixHonneurMontant;
						case 13:
							if (!mDonne.getIsCardPlayed(honneurCard(nCouleur, 45)) && numOfPlayerCardsInCouleur(nCouleur) <= 2
									|| !mDonne.getIsCardPlayed(honneurCard(nCouleur, 45))
									&& mDonne.getIsCardPlayed(honneurCard(nCouleur, 25))
									&& mPlayerStrategie[mPlayer].nPreneurLongue != -1
									&& nCouleur != mPlayerStrategie[mPlayer].nPreneurLongue
									|| numOfPlayerCardsInCouleur(nCouleur) - numOfPlayerCartesBassesInCouleur(nCouleur) >= plisDisponibles
									|| carteInferieure != -1 && hasPlayerGotCard(carteInferieure) && !mDonne.getIsCardPlayed(carteInferieure)
									&& mPlayer != joueurDevantPreneur) {
								break;
							}
							break choixHonneurMontant;
						default:
							break choixHonneurMontant;
					}
					return playPlusHautHonneurCouleurCard;
				}
			}
		}
		if (mPlayer == joueurDevantPreneur && mWinnerCard >= 22) {
			int playCouleurSuperieurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
			if (playCouleurSuperieurCard != -1 && (cardRang(playCouleurSuperieurCard) < 11 || jouerFort))
				return playCouleurSuperieurCard;
		}
		//
		// Entamer un honneur mineur si l'on pense qu'il y a une singlette
		//
		if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) {
			int playPlusHautHonneurCouleurCard = playPlusHautHonneurCouleurCard(nCouleur);
			if (playPlusHautHonneurCouleurCard != -1 && cardRang(playPlusHautHonneurCouleurCard) == 11
					&& !mDonne.getIsCardPlayed(honneurCard(nCouleur, 45))
					&& !mDonne.getIsCardPlayed(honneurCard(nCouleur, 35)) && !isAtoutCard(mWinnerCard)
					&& cardRang(mWinnerCard) == 12 && !hasChienGotCard(honneurCard(nCouleur, 45))
					&& (numOfPlayerCardsInCouleur(nCouleur) <= 2 || !attaqueCoupeUneCouleur
					|| mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] > 0) && mPlayer != mLastPlayer) {
				return playPlusHautHonneurCouleurCard;
			}
		}
		//
		// Sinon on tire une petite carte
		//
		int playPlusBasseCouleurNonHonneurCard = playPlusBasseCouleurNonHonneurCard(nCouleur);
		if (playPlusBasseCouleurNonHonneurCard != -1) {
			if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
					&& mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
				int playPlusHauteSequenceCouleurCard = playPlusHauteSequenceCouleurCard(nCouleur,
						playPlusBasseCouleurNonHonneurCard);
				if (playPlusHauteSequenceCouleurCard != -1)
					playPlusBasseCouleurNonHonneurCard = playPlusHauteSequenceCouleurCard;
			}
			if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
					&& mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] >= 2) {
				int playPlusHauteSequenceCouleurCard = playPlusHauteSequenceCouleurCard(nCouleur,
						playPlusBasseCouleurNonHonneurCard);
				if (playPlusHauteSequenceCouleurCard != -1)
					playPlusBasseCouleurNonHonneurCard = playPlusHauteSequenceCouleurCard;
			}
			// With exactly two cards of the colour out and the top one an honour, the card under
			// it is given when no later defender can ruff.
			if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2 && !isAtoutCard(mWinnerCard)
					&& !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises && mPlayer != mLastPlayer
					&& mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] == 2) {
				int plusHauteCouleurCardDehorsGlobal = getPlusHauteCouleurCardDehorsGlobal(mDonne, mPlayer, nCouleur);
				if (plusHauteCouleurCardDehorsGlobal != -1 && cardRang(plusHauteCouleurCardDehorsGlobal) >= 11) {
					int couleurInferieurCard = getCouleurInferieurCard(nCouleur, plusHauteCouleurCardDehorsGlobal);
					if (couleurInferieurCard != -1 && hasPlayerGotCard(couleurInferieurCard)) {
						int joueur = mPlayer + 1 >= mNumOfPlayers ? 0 : mPlayer + 1;
						boolean defenseurCoupeApres = false;
						for (int n = 0; n < mNumOfPlayers - 1; n++) {
							if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2
									&& mPlayerStrategie[mPlayer].playerCoupe[nCouleur][joueur]
									&& !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]) {
								defenseurCoupeApres = true;
								break;
							}
							if (joueur == mLastPlayer)
								break;
							joueur++;
							if (joueur >= mNumOfPlayers)
								joueur = 0;
						}
						if (!defenseurCoupeApres)
							playPlusBasseCouleurNonHonneurCard = couleurInferieurCard;
					}
				}
			}
		}
		// With no non-honour card and an attacker winning, the hand beats the winner, or failing
		// that plays its lowest card. This returns -1 only when the hand holds no card of the
		// colour.
		if (playPlusBasseCouleurNonHonneurCard == -1 && mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) {
			playPlusBasseCouleurNonHonneurCard = playCouleurSuperieurCard(nCouleur, mWinnerCard);
			if (playPlusBasseCouleurNonHonneurCard == -1)
				playPlusBasseCouleurNonHonneurCard = playPlusBasseCouleurCard(nCouleur);
		}
		return playPlusBasseCouleurNonHonneurCard;
	}
}

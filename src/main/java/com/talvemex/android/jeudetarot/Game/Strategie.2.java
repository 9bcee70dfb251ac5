package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Strategie extends BaseStrategie implements Serializable {

	/**
	 * Check if we have enough atouts to declare a poignee, fill the shown cards and,
	 * if asked, make sure it is worth showing them. Returns the poignee index or -1.
	 */
	public int annoncePoignee (final Donne mDonne, final int mPlayer, final int mRoiAppeleCard,
								  final AnnoncePoigneeParams annoncePoigneeParams, final boolean bDontSendPoignee) {

		this.mDonne = mDonne;
		this.mPlayer = mPlayer;
		this.mRoiAppeleCard = mRoiAppeleCard;
		annoncePoigneeParams.mNumOfCardsInPoignee = 0;
        for (int i = 21; i>=0;i--) {
            annoncePoigneeParams.mPoigneeShownCards[i] = false;
        }

		int n, nNoAtout, nNumOfOudlers, i, j;
		boolean[] hasGotAtout = new boolean[22];

		// Initialise the atouts bool table.
		for (j = 0; j < 22; j++) {
			hasGotAtout[j] = false;
		}

		// Get the atouts in our hand.
		nNoAtout = 0;
		for (j = mNumOfCardsInDonne - 1; j >= 0; j--) {
			final int nCardPlacedInDonne = this.mDonne.getCard(this.mPlayer, j);
			if (nCardPlacedInDonne >= 0 && nCardPlacedInDonne <= 21) {
				hasGotAtout[nCardPlacedInDonne] = true;
				nNoAtout++;
			}
		}

		// Do we have atouts to declare a poignee? Take the biggest one.
		isPoignee:
		{
			// Poignee levels are tried from the largest down, so the first threshold met picks the
			// biggest poignee; the column is the player count minus 3, so 3 players read column 0.
			for (n = 2; n >= 0; n--) {
				if (nNoAtout >= mPoigneesAtouts[n][mNumOfPlayers - 3]) {
					break isPoignee;
				}
			}
			// Reached only when no level's atout count is met; the labelled block skips this on
			// any break.
			return -1;
		}

		// Create the poignee with the atouts, one card at a time.
		while (annoncePoigneeParams.mNumOfCardsInPoignee < mPoigneesAtouts[n][mNumOfPlayers - 3]) {
			int atout = -1;

			// First the atouts accepted by hasChienGotCard.
			for (i = 20; i >= 0 && atout < 0; i--) {
				if (hasGotAtout[i] && !annoncePoigneeParams.mPoigneeShownCards[i] && hasChienGotCard(i)) {
					atout = i;
				}
			}

			// The 21 is shown only when the poignee cannot be made without it.
			if (atout < 0 && nNoAtout == mPoigneesAtouts[n][mNumOfPlayers - 3] && hasGotAtout[21]
					&& !annoncePoigneeParams.mPoigneeShownCards[21]) {
				atout = 21;
			}

			// The 0 is shown only when there are few spare atouts.
			if (atout < 0 && hasGotAtout[0] && (hasGotAtout[21]
					? nNoAtout < mPoigneesAtouts[n][mNumOfPlayers - 3] + 2
					|| nNoAtout == mPoigneesAtouts[n][mNumOfPlayers - 3] + 2 && hasGotAtout[20]
					: nNoAtout < mPoigneesAtouts[n][mNumOfPlayers - 3] + 1
					|| nNoAtout == mPoigneesAtouts[n][mNumOfPlayers - 3] + 1 && hasGotAtout[20])
					&& !annoncePoigneeParams.mPoigneeShownCards[0]) {
				atout = 0;
			}

			// Then the other atouts, highest first.
			for (i = 19; i > 0 && atout < 0; i--) {
				if (hasGotAtout[i] && !annoncePoigneeParams.mPoigneeShownCards[i]) {
					atout = i;
				}
			}

			// Last resort, where 20 and 0 are also eligible.
			for (i = 20; i >= 0 && atout < 0; i--) {
				if (hasGotAtout[i] && !annoncePoigneeParams.mPoigneeShownCards[i]) {
					atout = i;
				}
			}

			if (atout >= 0) {
				annoncePoigneeParams.mPoigneeShownCards[atout] = true;
				annoncePoigneeParams.mNumOfCardsInPoignee++;
			}
		}

		// If asked, ensure that we are not calling a poignee that is not needed or debilitating.
		if (bDontSendPoignee) {
			// Check if the team cards are good enough to send the poignee.
			if (mPlayerStrategie[mPlayer].joueurType[mPlayer] == 0) {
				// Enchere 4 always keeps the poignee; enchere 3 drops only the smallest poignee
				// with at most one oudler.
				switch (this.mDonne.getPreneurEnchere()) {
					case 3:
						if (n == 0 && mPlayerStrategie[mPlayer].numOfOudlers <= 1) {
							return -1;
						}
						break;
					case 4:
						break;
					default:
						nNumOfOudlers = mPlayerStrategie[mPlayer].numOfOudlers;
						if (!mPlayerStrategie[mPlayer].hasPetit
								&& (mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 3
								|| mPlayerStrategie[mPlayer].numOfAtouts >= 11
								|| playAttaqueChasseDuPetitCard(false, null) != -1)) {
							// The petit is counted as an extra oudler when the hand looks strong
							// enough to win it by chasing.
							nNumOfOudlers++;
						}

						if (mPlayerStrategie[mPlayer].nEvaluationJeuApresEcart < mContratPoints[nNumOfOudlers] - 50
								&& (910 - mPlayerStrategie[mPlayer].nEvaluationPtsLaissesALaDefApresEcart) < mContratPoints[nNumOfOudlers] - 80) {
							return -1;
						}
				}
			} else {
				final int pushEnchere = this.mDonne.getPreneurEnchere();
				switch (pushEnchere) {
					case 3:
					case 4:
						break;
					default:
						// Two or more atouts in the chien make the poignee not worth showing for a
						// non-preneur.
						if (mPlayerStrategie[mPlayer].numOfChienAtoutCards >= 2) {
							return -1;
						}
				}
            }
		}

		return n;
	}

}

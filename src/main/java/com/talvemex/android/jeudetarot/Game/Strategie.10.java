package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable {

  // ===================================================================
  // PLAY_ATTAQUE
  // ===================================================================


  private int playAttaque(String couleurClick) {

    if (mPlayerStrategie[mPlayer].hasPetit && !mPlayerStrategie[mPlayer].menerPetitAuBout) {
      // Defaults to 14 so that, with no long suit, the "long suit exhausted" test (== 0) cannot
      // pass.
      int numOfLongueColorCardsLeft = 14;
      if (mPlayerStrategie[mPlayer].couleurLongue != -1) {
        // Cards of the long suit still unplayed minus those in this player's hand gives the ones
        // still held by others.
        numOfLongueColorCardsLeft = mPlayerStrategie[mPlayer].numOfNotPlayedCardsInCouleur[mPlayerStrategie[mPlayer].couleurLongue] - numOfPlayerCardsInCouleur(mPlayerStrategie[mPlayer].couleurLongue);
      }
      // Each rule in this block only ever sets the flag to true. Turning it off is left to the
      // per-player-count block below, which runs afterwards and can override these rules.
      if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises ||
              (((mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors < (mNumOfCardsInDonne - mPli)) && (numOfLongueColorCardsLeft == 0) 
                && (numOfPlayerCardsInCouleur(mPlayerStrategie[mPlayer].couleurLongue) > 2)) ||
                (mPli >= (mNumOfCardsInDonne - 6) && (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= (numOfPlayerAtoutCards(mDonne, mPlayer) / 2)) && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].couleurLongue]))) {
        mPlayerStrategie[mPlayer].menerPetitAuBout = true;
      }

      if (mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout) {
        mPlayerStrategie[mPlayer].menerPetitAuBout = true;
      }
      
      // Counts suits, not players. The break stops at the first type-2 opponent who is known to
      // ruff the suit and still holds trumps, so each suit adds at most 1. Suits this player no
      // longer holds are skipped.
      int numOfCoupeAdversaire = 0;
      for (int i = 0; i < 4; i++) {
        for (int j = 0; j < mNumOfPlayers; j++) {
          if ((mPlayerStrategie[mPlayer].joueurType[j] == 2) && mPlayerStrategie[mPlayer].defenseCoupe[i] && !mPlayerStrategie[mPlayer].isAtoutsEpuises[j] && (numOfPlayerCardsInCouleur(i) > 0)) {
            numOfCoupeAdversaire++;
            break;
          }
        }
      }

      if ((mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= (numOfPlayerAtoutCards(mDonne, mPlayer) + 1)) && mPlayerStrategie[mPlayer].isMaitreEnAtout && (numOfCoupeAdversaire >= 1)) {
        mPlayerStrategie[mPlayer].menerPetitAuBout = true;
      }

      if (numOfPlayerAtoutCards(mDonne, mPlayer) > (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors + 2)) {
        mPlayerStrategie[mPlayer].menerPetitAuBout = true;
      }

      // These tiers loosen as the hand goes on. For example, at pli 9 with 6 trumps in hand and 6
      // outside, the mPli < 10 rule applies, although the mPli < 8 rule would not.
      if (mPli < 6 && (numOfPlayerAtoutCards(mDonne, mPlayer) >= (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors - 2))) {
        mPlayerStrategie[mPlayer].menerPetitAuBout = true;
      }

      if (mPli < 8 && (numOfPlayerAtoutCards(mDonne, mPlayer) >= (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors - 1))) {
        mPlayerStrategie[mPlayer].menerPetitAuBout = true;
      }

      if (mPli < 10 && (numOfPlayerAtoutCards(mDonne, mPlayer) >= mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors)) {
        mPlayerStrategie[mPlayer].menerPetitAuBout = true;
      }

      if (mPli < 10 && (numOfPlayerAtoutCards(mDonne, mPlayer) >= (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors - 1)) && numOfCoupeAdversaire >= 1) {
        mPlayerStrategie[mPlayer].menerPetitAuBout = true;
      }

      if (mPli < 12 && (numOfPlayerAtoutCards(mDonne, mPlayer) >= (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors + 1))) {
        mPlayerStrategie[mPlayer].menerPetitAuBout = true;
      }

      if (mPli < 12 && (numOfPlayerAtoutCards(mDonne, mPlayer) >= (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors)) && (numOfCoupeAdversaire >= 1)) {
        mPlayerStrategie[mPlayer].menerPetitAuBout = true;
      }
    }

    // Give up leading the petit au bout while too many trumps remain outside
    if (mPlayerStrategie[mPlayer].hasPetit && mPlayerStrategie[mPlayer].menerPetitAuBout) {
      // The thresholds scale with the player count: 18/12 for 3 players, 13/9 for 5, 15/12
      // otherwise. Each check is active only once mPli has reached mNumOfCardsInDonne minus that
      // figure.
      switch (mNumOfPlayers) {
        case 3:
          if (mPli >= (mNumOfCardsInDonne - 18)) {
            // An aggressiveness of 3 keeps the flag despite many trumps outside.
            if (mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres < 3 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 15 && (GetAgressivite(mPlayer) != 3)) {
              mPlayerStrategie[mPlayer].menerPetitAuBout = false;
            }
            if (mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres < 1 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 12 && mPli >= (mNumOfCardsInDonne - 12)) {
              mPlayerStrategie[mPlayer].menerPetitAuBout = false;
            }
            // Seats at or past mNumOfPlayers - 1 are allowed one more trump, 7 instead of 6,
            // before the weak-hand check below applies.
            int playerNumOfAtoutCards = 6;
            if (mPlayerIndex >= mNumOfPlayers - 1) {
              playerNumOfAtoutCards = 7;
            }
            if (numOfPlayerAtoutCards(mDonne, mPlayer) <= playerNumOfAtoutCards) {
              if ((mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= (numOfPlayerAtoutCards(mDonne, mPlayer) - 1)) && !mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout && numOfPlayerCouleurCardsNonMaitresses(2) != 0) {
                mPlayerStrategie[mPlayer].menerPetitAuBout = false;
              }
            }
          }
          break;
        case 5:
          if (mPli >= (mNumOfCardsInDonne - 13)) {
            if (mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres < 3 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 10 && (GetAgressivite(mPlayer) != 3)) {
              mPlayerStrategie[mPlayer].menerPetitAuBout = false;
            }
            if (mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres < 1 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 8 && mPli >= (mNumOfCardsInDonne - 9)) {
              mPlayerStrategie[mPlayer].menerPetitAuBout = false;
            }
            // With 5 or more players the allowance is 4 trumps, or 5 for the last two seats.
            int playerNumOfAtoutCards = 4;
            if (mPlayerIndex >= mNumOfPlayers - 2) {
              playerNumOfAtoutCards = 5;
            }
            if (numOfPlayerAtoutCards(mDonne, mPlayer) <= playerNumOfAtoutCards) {
              if ((mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= (numOfPlayerAtoutCards(mDonne, mPlayer) - 1)) && !mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout && (numOfPlayerCouleurCardsNonMaitresses(2) != 0)) {
                mPlayerStrategie[mPlayer].menerPetitAuBout = false;
              }
            }
          }
          break;
        default:
          if (mPli >= (mNumOfCardsInDonne - 15)) {
            if (mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres < 3 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 12 && (GetAgressivite(mPlayer) != 3)) {
              mPlayerStrategie[mPlayer].menerPetitAuBout = false;
            }
            if (mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres < 1 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 10 && mPli >= (mNumOfCardsInDonne - 12)) {
              mPlayerStrategie[mPlayer].menerPetitAuBout = false;
            }
            int playerNumOfAtoutCards = 4;
            if (mPlayerIndex >= mNumOfPlayers - 2) {
              playerNumOfAtoutCards = 5;
            }
            if (numOfPlayerAtoutCards(mDonne, mPlayer) <= playerNumOfAtoutCards) {
              if ((mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= (numOfPlayerAtoutCards(mDonne, mPlayer) - 1)) && !mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout && (numOfPlayerCouleurCardsNonMaitresses(2) != 0)) {
                mPlayerStrategie[mPlayer].menerPetitAuBout = false;
              }
            }
          }
      }
    }

    // This runs after the give-up checks, so exhausted defense trumps always forces the flag back
    // on.
    if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {
      mPlayerStrategie[mPlayer].menerPetitAuBout = true;
    }

    // Once set, this flag is never cleared here. It turns on at a score of 500 or more, or in the
    // last 9 plis of the deal.
    if (!mPlayerStrategie[mPlayer].passerExcuseRapidement) {
      if (mPlayerStrategie[mPlayer].score >= 500) {
        mPlayerStrategie[mPlayer].passerExcuseRapidement = true;
      }
      if (mPli >= (mNumOfCardsInDonne - 9)) {
        mPlayerStrategie[mPlayer].passerExcuseRapidement = true;
      }
    }

    int returnValue = -1;

    // The lead player and the followers use separate card choosers. Both read the flags updated
    // above, so these updates must stay before this dispatch.
    if (mPlayer == mEntamePlayer) {
      returnValue = playAttaqueEntameCard(couleurClick);
    } else {
      returnValue = playAttaqueNonEntameCard(couleurClick);
    }

    return returnValue;
  }



}

package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable {

    /**
     * Choix de l'entame d'un defenseur qui joue devant le preneur.
     * Retourne la carte a jouer, ou -1 si aucune regle ne s'applique.
     */
    private int playDefensePJEntameDevantPreneurCard(String signal, boolean isHiddenCardDone) {
        // The first tier needs nEvaluationChien of at least 130 and the second at least 70. Both
        // tiers are skipped in a 5-player game, so 5 players always fall through to the
        // nEvaluationJeu tests.
        int nEvaluationChien = mPlayerStrategie[mPlayer].nEvaluationChien;
        int nSingletons = 0;
        int iCouleur = 3;
        int nCard;
        int nSignalCard;
        int couleurN;
        int couleurNb;
        // Each tier checks the same precondition. The player lacks the Petit, and the preneur has
        // declared no poignee (-1) or hasPreneurPoigneeGotCard(20) is true. If it fails, a
        // separate lead list is used.
        if (nEvaluationChien >= 130 && mNumOfPlayers != 5) {
            if (!mPlayerStrategie[mPlayer].hasPetit
                    && (mDonne.getPoignee(mDonne.getPreneur()) == -1 || hasPreneurPoigneeGotCard(20))) {
                // A hand rated 210 or more, or a round where isHiddenCardDone is set, goes to the
                // Regle2/Regle3 list in the else branch.
                if (mPlayerStrategie[mPlayer].nEvaluationJeu < 210 && !isHiddenCardDone) {
                    // For hands from 140 to under 210 and those under 140, the two lists are
                    // currently the same sequence of steps.
                    if (mPlayerStrategie[mPlayer].nEvaluationJeu >= 140) {
                        nCard = playDefensePJRegle3EntameCard();
                        if (nCard != -1)
                            return nCard;
                        for (int i = 0; i < 4; i++) {
                            // This lead needs a suit the preneur has not led, with 4 or more cards
                            // including rank 13. The chien filter must also pass: fewer than 3
                            // chien cards in the suit, or rank 12 or rank 11 not in the chien. The
                            // highest non-honour card is then led.
                            if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i]
                                    && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3
                                    || !mPlayerStrategie[mPlayer].isCardInChien[i][12]
                                    || !mPlayerStrategie[mPlayer].isCardInChien[i][11])
                                    && mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] >= 4
                                    && mPlayerStrategie[mPlayer].hasCardInCouleur[i][13]) {
                                nCard = playPlusHauteCouleurNonHonneurCard(i);
                                if (nCard != -1) {
                                    nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                    if (nSignalCard != -1)
                                        return nSignalCard;
                                }
                            }
                        }
                        for (int i = 0; i < 4; i++) {
                            // This is the same idea with rank 12 held instead of rank 13, and
                            // without the chien filter.
                            if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i]
                                    && mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] >= 4
                                    && mPlayerStrategie[mPlayer].hasCardInCouleur[i][12]) {
                                nCard = playPlusHauteCouleurNonHonneurCard(i);
                                if (nCard != -1) {
                                    nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                    if (nSignalCard != -1)
                                        return nSignalCard;
                                }
                            }
                        }
                        // The scan goes from index 3 down in wCouleursTrieesParC. The suit at the
                        // last index is tried first.
                        for (int i = 3; i >= 0; i--) {
                            couleurN = mPlayerStrategie[mPlayer].wCouleursTrieesParC[i];
                            if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurN]
                                    && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][13]
                                    && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] < 3
                                    || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][12]
                                    || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][11])) {
                                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleurN] == 1) {
                                    nCard = playPlusHauteCouleurCard(couleurN);
                                    // A singleton whose only card is rank 12 or higher is skipped
                                    // with continue. It is never led as the "lowest" card of that
                                    // suit.
                                    if (nCard != -1 && cardRang(nCard) >= 12)
                                        continue;
                                }
                                nCard = playPlusBasseCouleurCard(couleurN);
                                if (nCard != -1) {
                                    nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                    if (nSignalCard != -1)
                                        return nSignalCard;
                                }
                            }
                        }
                    } else {
                        nCard = playDefensePJRegle3EntameCard();
                        if (nCard != -1)
                            return nCard;
                        for (int i = 0; i < 4; i++) {
                            if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i]
                                    && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3
                                    || !mPlayerStrategie[mPlayer].isCardInChien[i][12]
                                    || !mPlayerStrategie[mPlayer].isCardInChien[i][11])
                                    && mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] >= 4
                                    && mPlayerStrategie[mPlayer].hasCardInCouleur[i][13]) {
                                nCard = playPlusHauteCouleurNonHonneurCard(i);
                                if (nCard != -1) {
                                    nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                    if (nSignalCard != -1)
                                        return nSignalCard;
                                }
                            }
                        }
                        for (int i = 0; i < 4; i++) {
                            if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i]
                                    && mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] >= 4
                                    && mPlayerStrategie[mPlayer].hasCardInCouleur[i][12]) {
                                nCard = playPlusHauteCouleurNonHonneurCard(i);
                                if (nCard != -1) {
                                    nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                    if (nSignalCard != -1)
                                        return nSignalCard;
                                }
                            }
                        }
                        for (int i = 3; i >= 0; i--) {
                            couleurN = mPlayerStrategie[mPlayer].wCouleursTrieesParC[i];
                            if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurN]
                                    && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][13]
                                    && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] < 3
                                    || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][12]
                                    || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][11])) {
                                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleurN] == 1) {
                                    nCard = playPlusHauteCouleurCard(couleurN);
                                    // This is the same singleton guard as in the branch above. A
                                    // lone high card of rank 12 or more is not led here.
                                    if (nCard != -1 && cardRang(nCard) >= 12)
                                        continue;
                                }
                                nCard = playPlusBasseCouleurCard(couleurN);
                                if (nCard != -1) {
                                    nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                    if (nSignalCard != -1)
                                        return nSignalCard;
                                }
                            }
                        }
                    }
                } else {
                    nCard = playDefensePJRegle2EntameCard();
                    if (nCard != -1)
                        return nCard;
                    nCard = playDefensePJRegle3EntameCard();
                    if (nCard != -1)
                        return nCard;
                    // Chercheons une couleur a laquelle le preneur semble etre faible
                    for (int i = 3; i >= 0; i--) {
                        couleurN = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                        // A suit qualifies when the preneur has not led it and it has fewer than 4
                        // chien cards. Its rank-13 card must not be in the chien. Then either rank
                        // 12 is not in the chien, or the player lacks rank 13, holds 5 or more
                        // cards, and the suit has fewer than 2 chien cards.
                        if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurN]
                                && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][13]
                                && (!mPlayerStrategie[mPlayer].isCardInChien[couleurN][12]
                                || !mPlayerStrategie[mPlayer].hasCardInCouleur[couleurN][13]
                                && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] < 2
                                && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleurN] >= 5)
                                && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] < 4) {
                            if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleurN] == 1) {
                                nCard = playPlusHauteCouleurCard(couleurN);
                                // A singleton of rank 12 or more is skipped before the
                                // equal-length comparison, so it can never become the base suit
                                // couleurN.
                                if (nCard != -1 && cardRang(nCard) >= 12)
                                    continue;
                            }
                            // Only suits ranked below i in couleursTrieesParLongueur are compared,
                            // so index 0 has nothing to compare against.
                            if (i > 0) {
                                // Preferer une couleur de meme longueur moins presente au chien
                                for (int j = i - 1; j >= 0; j--) {
                                    couleurNb = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[j];
                                    // The candidate must have exactly the same number of cards in
                                    // hand as couleurN, and neither rank 13 nor rank 12 in the
                                    // chien.
                                    if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurNb]
                                            && !mPlayerStrategie[mPlayer].isCardInChien[couleurNb][13]
                                            && !mPlayerStrategie[mPlayer].isCardInChien[couleurNb][12]
                                            && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurNb] < 4
                                            && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleurNb]
                                            == mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleurN]
                                            && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurNb]
                                            < mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN]
                                            || mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurNb]
                                            == mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN]
                                            && mPlayerStrategie[mPlayer].numOfHonneursPointsInCouleur[couleurNb]
                                            > mPlayerStrategie[mPlayer].numOfHonneursPointsInCouleur[couleurN])) {
                                        // The earlier suit of equal length is taken instead. It
                                        // has fewer chien cards, or the same number and more
                                        // honour points. The break keeps the first such match,
                                        // which sits nearest to i in the length order.
                                        couleurN = couleurNb;
                                        break;
                                    }
                                }
                            }
                            nCard = playPlusHauteCouleurCard(couleurN);
                            // If the top card held is rank 13, a card under the honour returned by
                            // honneurCard(couleurN, 35) is looked for, and then the lowest card of
                            // its sequence. That avoids leading the lowest card under a rank-13
                            // holding. If either lookup returns -1, the plain lowest card below is
                            // used.
                            if (nCard != -1 && cardRang(nCard) == 13) {
                                nCard = playCouleurInferieurCard(couleurN, honneurCard(couleurN, 35));
                                if (nCard != -1) {
                                    nCard = playPlusBasseSequenceCouleurCard(couleurN, nCard);
                                    if (nCard != -1)
                                        return nCard;
                                }
                            }
                            nCard = playPlusBasseCouleurCard(couleurN);
                            if (nCard != -1) {
                                nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                if (nSignalCard != -1)
                                    return nSignalCard;
                            }
                        }
                    }
                    // iCouleur starts at 3 and is only ever counted down here, so this loop walks
                    // the whole length order from the longest suit each time the branch is
                    // reached.
                    for (; iCouleur >= 0; iCouleur--) {
                        couleurN = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[iCouleur];
                        // As a last resort, it is enough that rank 13 or rank 12 is missing from
                        // the chien.
                        if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurN]
                                && (!mPlayerStrategie[mPlayer].isCardInChien[couleurN][13]
                                || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][12])) {
                            nCard = playPlusHauteCouleurCard(couleurN);
                            if (nCard != -1 && cardRang(nCard) == 13) {
                                nCard = playCouleurInferieurCard(couleurN, honneurCard(couleurN, 35));
                                if (nCard != -1) {
                                    nCard = playPlusBasseSequenceCouleurCard(couleurN, nCard);
                                    if (nCard != -1)
                                        return nCard;
                                }
                            }
                            nCard = playPlusBasseCouleurCard(couleurN);
                            if (nCard != -1) {
                                nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                if (nSignalCard != -1)
                                    return nSignalCard;
                            }
                        }
                    }
                }
            } else {
                // Singleton leads are tried first only when the player holds fewer than 6 trumps.
                if (mPlayerStrategie[mPlayer].numOfAtouts < 6) {
                    for (int i = 0; i < 4; i++) {
                        if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i]
                                && (!mPlayerStrategie[mPlayer].isCardInChien[i][13]
                                || !mPlayerStrategie[mPlayer].isCardInChien[i][12])
                                && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3
                                || !mPlayerStrategie[mPlayer].isCardInChien[i][12]
                                || !mPlayerStrategie[mPlayer].isCardInChien[i][11])
                                && mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1) {
                            nCard = playPlusHauteCouleurCard(i);
                            // Only a singleton of rank 11 or below is led in this short-trump
                            // case.
                            if (nCard != -1 && cardRang(nCard) <= 11) {
                                nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                if (nSignalCard != -1)
                                    return nSignalCard;
                            }
                        }
                    }
                }
                for (int i = 3; i >= 0; i--) {
                    couleurN = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    // When the first condition fails (Petit held or preneur poignee), suits are
                    // scanned from the longest. Suits with rank 13 in the chien or 3 or more chien
                    // cards are skipped.
                    if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurN]
                            && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][13]
                            && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] < 3) {
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleurN] == 1) {
                            nCard = playPlusHauteCouleurCard(couleurN);
                            if (nCard != -1 && cardRang(nCard) <= 11) {
                                nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                if (nSignalCard != -1)
                                    return nSignalCard;
                                // A singleton of rank 11 or lower is led even when the signalling
                                // call returns -1, so this lone card is never skipped in favour of
                                // a longer suit further down the loop.
                                return nCard;
                            }
                        }
                        nCard = playPlusBasseCouleurCard(couleurN);
                        if (nCard != -1) {
                            nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                            if (nSignalCard != -1)
                                return nSignalCard;
                        }
                    }
                }
            }
        } else if (mPlayerStrategie[mPlayer].nEvaluationChien >= 70 && mNumOfPlayers != 5) // Chien au moins moyen
        {
            if (!mPlayerStrategie[mPlayer].hasPetit
                    && (mDonne.getPoignee(mDonne.getPreneur()) == -1 || hasPreneurPoigneeGotCard(20))) {
                if (mPlayerStrategie[mPlayer].nEvaluationJeu < 210 && !isHiddenCardDone) {
                    if (mPlayerStrategie[mPlayer].nEvaluationJeu >= 140) {
                        nCard = playDefensePJRegle1EntameCard();
                        if (nCard != -1)
                            return nCard;
                        nCard = playDefensePJRegle2EntameCard();
                        if (nCard != -1)
                            return nCard;
                        nCard = playDefensePJRegle3EntameCard();
                        if (nCard != -1)
                            return nCard;
                        // A preneur enchere below 3 uses the wCouleursTrieesParC order. Enchere 3
                        // or more uses plain length order and leads the lowest card.
                        if (mDonne.getPreneurEnchere() < 3) {
                            for (int i = 3; i >= 0; i--) {
                                couleurN = mPlayerStrategie[mPlayer].wCouleursTrieesParC[i];
                                if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurN]
                                        && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][13]
                                        && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] < 3
                                        || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][12]
                                        || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][11])) {
                                    // In suits of 3 cards or fewer, a card under the honour from
                                    // honneurCard(couleurN, 25) is tried first.
                                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleurN] <= 3) {
                                        nCard = playCouleurInferieurCard(couleurN, honneurCard(couleurN, 25));
                                        if (nCard != -1) {
                                            nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                            if (nSignalCard != -1)
                                                return nSignalCard;
                                        }
                                    }
                                    nCard = playPlusBasseCouleurCard(couleurN);
                                    // The lowest card is led here only if its rank is 10 or below.
                                    if (nCard != -1 && cardRang(nCard) <= 10) {
                                        nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                        if (nSignalCard != -1)
                                            return nSignalCard;
                                    }
                                }
                            }
                        } else {
                            for (int i = 3; i >= 0; i--) {
                                couleurN = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                                if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurN]
                                        && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][13]
                                        && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] < 3
                                        || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][12]
                                        || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][11])) {
                                    nCard = playPlusBasseCouleurCard(couleurN);
                                    if (nCard != -1) {
                                        nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                        if (nSignalCard != -1)
                                            return nSignalCard;
                                    }
                                }
                            }
                        }
                    } else {
                        nCard = playDefensePJRegle1EntameCard();
                        if (nCard != -1)
                            return nCard;
                        // Regle 3 is tried here only when a trump below 3 can be played.
                        if (playAtoutInferieurCard(3) != -1) {
                            nCard = playDefensePJRegle3EntameCard();
                            if (nCard != -1)
                                return nCard;
                        }
                        // The longest suit is led directly if the enchere is 3 or more, or it has
                        // fewer than 3 chien cards, and in both cases rank 13 is not in the chien.
                        couleurN = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[3];
                        if ((mDonne.getPreneurEnchere() >= 3
                                || mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] < 3)
                                && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][13]) {
                            nCard = playPlusBasseCouleurCard(couleurN);
                            if (nCard != -1) {
                                nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                if (nSignalCard != -1)
                                    return nSignalCard;
                            }
                        }
                        if (mDonne.getPreneurEnchere() < 3) {
                            for (int i = 3; i >= 0; i--) {
                                couleurN = mPlayerStrategie[mPlayer].wCouleursTrieesParC[i];
                                if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurN]
                                        && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][13]
                                        && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] < 3
                                        || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][12]
                                        || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][11])) {
                                    nCard = playCouleurInferieurCard(couleurN, honneurCard(couleurN, 15));
                                    // playCouleurInferieurCard can still hand back a rank-13 card.
                                    // In that case the lowest card of the suit replaces it.
                                    if (nCard != -1 && cardRang(nCard) == 13)
                                        nCard = playPlusBasseCouleurCard(couleurN);
                                    if (nCard != -1) {
                                        nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                        if (nSignalCard != -1)
                                            return nSignalCard;
                                    }
                                }
                            }
                        } else {
                            for (int i = 3; i >= 0; i--) {
                                couleurN = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                                if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurN]
                                        && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][13]
                                        && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] < 3
                                        || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][12]
                                        || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][11])) {
                                    nCard = playPlusBasseCouleurCard(couleurN);
                                    if (nCard != -1) {
                                        nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                        if (nSignalCard != -1)
                                            return nSignalCard;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    nCard = playDefensePJRegle2EntameCard();
                    if (nCard != -1)
                        return nCard;
                    nCard = playDefensePJRegle3EntameCard();
                    if (nCard != -1)
                        return nCard;
                    if (mDonne.getPreneurEnchere() < 3) {
                        for (int i = 3; i >= 0; i--) {
                            // This uses the wCouleursTrieesParLChC order, unlike the other
                            // enchere-below-3 scans.
                            couleurN = mPlayerStrategie[mPlayer].wCouleursTrieesParLChC[i];
                            if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurN]
                                    && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][13]
                                    && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] < 3
                                    || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][12]
                                    || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][11])) {
                                // With rank 13 and rank 12 both held in 4 cards or fewer, the
                                // honour from index 35 is led before any low card.
                                if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleurN][13]
                                        && mPlayerStrategie[mPlayer].hasCardInCouleur[couleurN][12]
                                        && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleurN] <= 4) {
                                    nCard = honneurCard(couleurN, 35);
                                    // The honour is led only if this player holds it and it has
                                    // not been played. honneurCard alone does not guarantee
                                    // either.
                                    if (hasPlayerGotCard(nCard) && !mDonne.getIsCardPlayed(nCard))
                                        return nCard;
                                }
                                nCard = playPlusBasseCouleurCard(couleurN);
                                if (nCard != -1) {
                                    nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                    if (nSignalCard != -1)
                                        return nSignalCard;
                                    // Without a signal, the low card is still led only when the
                                    // player holds neither rank-13 nor rank-12 in the suit. A suit
                                    // holding either of those is passed over so the loop can try
                                    // the next one.
                                    if (!mPlayerStrategie[mPlayer].hasCardInCouleur[couleurN][13]
                                            && !mPlayerStrategie[mPlayer].hasCardInCouleur[couleurN][12])
                                        return nCard;
                                }
                            }
                        }
                    } else {
                        // iCouleur is still 3 here because no earlier step in this branch touches
                        // it.
                        for (; iCouleur >= 0; iCouleur--) {
                            couleurN = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[iCouleur];
                            if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurN]) {
                                if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleurN][13]
                                        && mPlayerStrategie[mPlayer].hasCardInCouleur[couleurN][12]) {
                                    nCard = honneurCard(couleurN, 45);
                                    // This has the same held-and-unplayed check as above, applied
                                    // to the honour from index 45.
                                    if (hasPlayerGotCard(nCard) && !mDonne.getIsCardPlayed(nCard))
                                        return nCard;
                                }
                                if (!mPlayerStrategie[mPlayer].isCardInChien[couleurN][13]) {
                                    nCard = playPlusBasseCouleurCard(couleurN);
                                    if (nCard != -1) {
                                        nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                        if (nSignalCard != -1)
                                            return nSignalCard;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Singleton leads are tried only for an enchere below 3, and only when the Petit
                // is missing or trumps number 4 or fewer. The suit must have rank 12 in the chien
                // and rank 13 not in the chien.
                if (mDonne.getPreneurEnchere() < 3
                        && (!mPlayerStrategie[mPlayer].hasPetit || mPlayerStrategie[mPlayer].numOfAtouts <= 4)) {
                    for (int i = 0; i < 4; i++) {
                        if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i]
                                && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3
                                || !mPlayerStrategie[mPlayer].isCardInChien[i][12]
                                || !mPlayerStrategie[mPlayer].isCardInChien[i][11])
                                && mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1
                                && mPlayerStrategie[mPlayer].isCardInChien[i][12]
                                && !mPlayerStrategie[mPlayer].isCardInChien[i][13]) {
                            nCard = playPlusHauteCouleurCard(i);
                            // This lead skips the signalling call. The singleton goes straight out
                            // when its rank is below 11.
                            if (nCard != -1 && cardRang(nCard) < 11)
                                return nCard;
                        }
                    }
                }
                for (int i = 3; i >= 0; i--) {
                    couleurN = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurN]
                            && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][13]
                            && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] < 3
                            || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][12]
                            || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][11])
                            && (!mPlayerStrategie[mPlayer].hasCardInCouleur[couleurN][13]
                            || !mPlayerStrategie[mPlayer].hasCardInCouleur[couleurN][12]
                            || mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleurN] > 4)) {
                        nCard = playPlusBasseCouleurCard(couleurN);
                        if (nCard != -1) {
                            nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                            if (nSignalCard != -1)
                                return nSignalCard;
                        }
                    }
                }
            }
        } else if (mPlayerStrategie[mPlayer].nEvaluationJeu < 210 && !isHiddenCardDone) {
            if (mPlayerStrategie[mPlayer].nEvaluationJeu >= 140) {
                if (!mPlayerStrategie[mPlayer].hasPetit
                        && (mDonne.getPoignee(mDonne.getPreneur()) == -1 || hasPreneurPoigneeGotCard(20))) {
                    nCard = playDefensePJRegle1EntameCard();
                    if (nCard != -1)
                        return nCard;
                    nCard = playDefensePJRegle2EntameCard();
                    if (nCard != -1)
                        return nCard;
                    nCard = playDefensePJRegle3EntameCard();
                    if (nCard != -1)
                        return nCard;
                    nCard = playDefenseKtRegle1EntameCard();
                    if (nCard != -1)
                        return nCard;
                    couleurN = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[3];
                    // The longest suit is led if it has 6 or more cards, fewer than 3 chien cards,
                    // and rank 13 not in the chien. With 5 or more cards, rank 12 must also be in
                    // the chien. Suits reported by isCouleurInterdite are never led.
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleurN] >= 6
                            && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] < 3
                            && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][13] && !isCouleurInterdite(couleurN)) {
                        nCard = playPlusBasseCouleurCard(couleurN);
                        if (nCard != -1) {
                            nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                            if (nSignalCard != -1)
                                return nSignalCard;
                        }
                    }
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleurN] >= 5
                            && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] < 3
                            && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][13]
                            && mPlayerStrategie[mPlayer].isCardInChien[couleurN][12] && !isCouleurInterdite(couleurN)) {
                        nCard = playPlusBasseCouleurCard(couleurN);
                        if (nCard != -1) {
                            nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                            if (nSignalCard != -1)
                                return nSignalCard;
                        }
                    }
                    nCard = playAtoutPairSuperieurCard(20);
                    // The trump from playAtoutPairSuperieurCard(20) is led only when its id is
                    // above 10. It also needs a second test that depends on the chien: with a
                    // chien evaluation of 130 or more, hasProtectionDuPetit() must hold.
                    // Otherwise, the preneur must not yet have led trump.
                    if (nCard != -1 && nCard > 10
                            && (mPlayerStrategie[mPlayer].nEvaluationChien >= 130 ? hasProtectionDuPetit()
                            : mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0))
                        return nCard;
                    for (int i = 3; i >= 0; i--) {
                        couleurN = mPlayerStrategie[mPlayer].wCouleursTrieesParC[i];
                        if (!isCouleurInterdite(couleurN) && !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurN]
                                && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][13]
                                && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] < 3
                                || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][12]
                                || !mPlayerStrategie[mPlayer].isCardInChien[couleurN][11])
                                && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] < 4
                                && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleurN] > 2
                                && (!mPlayerStrategie[mPlayer].hasCardInCouleur[couleurN][13]
                                || !mPlayerStrategie[mPlayer].hasCardInCouleur[couleurN][12]
                                || mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleurN] > 4)) {
                            nCard = playPlusBasseCouleurCard(couleurN);
                            // Only a lowest card below rank 11 is led from this scan.
                            if (nCard != -1 && cardRang(nCard) < 11) {
                                nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                                if (nSignalCard != -1)
                                    return nSignalCard;
                            }
                        }
                    }
                } else {
                    couleurN = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[3];
                    // If the longest suit has 4 or more chien cards, the second longest is used
                    // instead. There is no further fallback if that suit is interdite.
                    if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] >= 4)
                        couleurN = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[2];
                    if (!isCouleurInterdite(couleurN)) {
                        nCard = playPlusBasseCouleurCard(couleurN);
                        if (nCard != -1) {
                            nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                            if (nSignalCard != -1)
                                return nSignalCard;
                        }
                    }
                }
            } else if (!mPlayerStrategie[mPlayer].hasPetit
                    && (mDonne.getPoignee(mDonne.getPreneur()) == -1 || hasPreneurPoigneeGotCard(20))) {
                nCard = playDefensePJRegle1EntameCard();
                if (nCard != -1)
                    return nCard;
                nCard = playDefensePJRegle2EntameCard();
                if (nCard != -1)
                    return nCard;
                nCard = playDefensePJRegle3EntameCard();
                if (nCard != -1)
                    return nCard;
                nCard = playPlusHautAtoutCard();
                // The pair lookup is tried only when the highest trump held has an id above 3. The
                // pair must still pass the same above-10 and chien-dependent checks.
                if (nCard != -1 && nCard > 3) {
                    nCard = playAtoutPairSuperieurCard(20);
                    if (nCard != -1 && nCard > 10
                            && (mPlayerStrategie[mPlayer].nEvaluationChien >= 130 ? hasProtectionDuPetit()
                            : mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0))
                        return nCard;
                }
                couleurN = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[3];
                // This applies only when the longest suit has more than 4 chien cards and the
                // player holds rank 12. The highest non-honour card is led.
                if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] > 4
                        && mPlayerStrategie[mPlayer].hasCardInCouleur[couleurN][12] && !isCouleurInterdite(couleurN)) {
                    nCard = playPlusHauteCouleurNonHonneurCard(couleurN);
                    if (nCard != -1) {
                        nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                        if (nSignalCard != -1)
                            return nSignalCard;
                    }
                }
                for (int i = 0; i < 4; i++) {
                    if (!isCouleurInterdite(i) && !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i]
                            && !mPlayerStrategie[mPlayer].isCardInChien[i][13]
                            && mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1
                            && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3) {
                        nCard = playPlusHauteCouleurCard(i);
                        if (nCard != -1 && cardRang(nCard) <= 11) {
                            nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                            if (nSignalCard != -1)
                                return nSignalCard;
                        }
                    }
                }
                for (int i = 0; i < 4; i++) {
                    // A suit with more than 3 cards holding ranks 11 and 10 leads its highest
                    // non-honour card.
                    if (!isCouleurInterdite(i) && !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i]
                            && !mPlayerStrategie[mPlayer].isCardInChien[i][13]
                            && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3
                            || !mPlayerStrategie[mPlayer].isCardInChien[i][12]
                            || !mPlayerStrategie[mPlayer].isCardInChien[i][11])
                            && mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] > 3
                            && mPlayerStrategie[mPlayer].hasCardInCouleur[i][11]
                            && mPlayerStrategie[mPlayer].hasCardInCouleur[i][10]) {
                        nCard = playPlusHauteCouleurNonHonneurCard(i);
                        if (nCard != -1) {
                            nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                            if (nSignalCard != -1)
                                return nSignalCard;
                        }
                    }
                }
                couleurN = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[2];
                if (!isCouleurInterdite(couleurN) && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][13]
                        && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][12]) {
                    nCard = playPlusBasseCouleurCard(couleurN);
                    if (nCard != -1) {
                        nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                        if (nSignalCard != -1)
                            return nSignalCard;
                        // When signalling refuses the card it is still led, so this step ends the
                        // search whenever this suit has a playable low card.
                        return nCard;
                    }
                }
                // This fallback loop starts from index 3 again. The longest suit may be rechecked
                // under a looser filter than the one used just above.
                for (; iCouleur >= 0; iCouleur--) {
                    couleurN = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[iCouleur];
                    if (!isCouleurInterdite(couleurN) && !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurN]
                            && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][13]
                            && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][12]) {
                        nCard = playPlusBasseCouleurCard(couleurN);
                        if (nCard != -1) {
                            nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                            if (nSignalCard != -1)
                                return nSignalCard;
                            // The lowest card is returned even without a signal. The first suit
                            // that passes the filter therefore always ends the method, unless no
                            // low card is found.
                            return nCard;
                        }
                    }
                }
            } else {
                // Petit au chien, 1 d'atout en main sans 2 ni 3, pas de coupe
                if (mPlayerStrategie[mPlayer].numOfAtouts <= 4 && mPlayerStrategie[mPlayer].hasCardInAtout[1]
                        && mPlayerStrategie[mPlayer].isAtoutCardInChien[0]
                        && !mPlayerStrategie[mPlayer].hasCardInAtout[2] && !mPlayerStrategie[mPlayer].hasCardInAtout[3]
                        && mPlayerStrategie[mPlayer].numOfCoupes == 0) {
                    int nDoubletons = 0;
                    for (int i = 0; i < 4; i++) {
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1)
                            nSingletons++;
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 2)
                            nDoubletons++;
                    }
                    // The top trump is led only if no suit is a singleton or doubleton.
                    // nSingletons is counted only inside this branch.
                    if (nSingletons == 0 && nDoubletons == 0) {
                        nCard = playPlusHautAtoutCard();
                        if (nCard != -1)
                            return nCard;
                    }
                }
                couleurN = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[3];
                // The second longest suit replaces the longest one when the longest has 3 or more
                // chien cards.
                if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] >= 3)
                    couleurN = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[2];
                if (!isCouleurInterdite(couleurN)) {
                    nCard = playPlusBasseCouleurCard(couleurN);
                    if (nCard != -1) {
                        nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                        if (nSignalCard != -1)
                            return nSignalCard;
                    }
                }
            }
        } else {
            // This is the last tier. Regle 2 and 3 are tried only when the Petit precondition
            // holds, but the suit scan below runs in every case.
            if (!mPlayerStrategie[mPlayer].hasPetit
                    && (mDonne.getPoignee(mDonne.getPreneur()) == -1 || hasPreneurPoigneeGotCard(20))) {
                nCard = playDefensePJRegle2EntameCard();
                if (nCard != -1)
                    return nCard;
                nCard = playDefensePJRegle3EntameCard();
                if (nCard != -1)
                    return nCard;
            }
            for (int i = 3; i >= 0; i--) {
                couleurN = mPlayerStrategie[mPlayer].wCouleursTrieesParC[i];
                // Rank 12 in the chien is allowed only when the player does not hold rank 13 in
                // that suit.
                if (!isCouleurInterdite(couleurN) && !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleurN]
                        && !mPlayerStrategie[mPlayer].isCardInChien[couleurN][13]
                        && (!mPlayerStrategie[mPlayer].isCardInChien[couleurN][12]
                        || !mPlayerStrategie[mPlayer].hasCardInCouleur[couleurN][13])
                        && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleurN] < 3) {
                    if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleurN][13]
                            && mPlayerStrategie[mPlayer].hasCardInCouleur[couleurN][12]
                            && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleurN] <= 4) {
                        nCard = honneurCard(couleurN, 35);
                        // The held-and-unplayed check again. A stale honour id must not be
                        // returned.
                        if (hasPlayerGotCard(nCard) && !mDonne.getIsCardPlayed(nCard))
                            return nCard;
                    }
                    if (mPlayerStrategie[mPlayer].numOfAtouts > 5
                            && mPlayerStrategie[mPlayer].wEvaluationCouleur[couleurN] > 50) {
                        nCard = playPlusBasseCouleurCard(couleurN);
                        // The lowest card is led here only when mCardValue gives it 5 points. With
                        // more than 5 trumps and a suit evaluation above 50, that card is given up
                        // to be signalled.
                        if (nCard != -1 && mCardValue[nCard] == 5) // Carte a 5 points
                        {
                            nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                            if (nSignalCard != -1)
                                return nSignalCard;
                        }
                    }
                    // A low card is led only from suits of 4 or more cards. Shorter suits give no
                    // lead here.
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleurN] >= 4) {
                        nCard = playPlusBasseCouleurCard(couleurN);
                        if (nCard != -1) {
                            nSignalCard = playDefenseSignalisationEntameCard(nCard, signal);
                            if (nSignalCard != -1)
                                return nSignalCard;
                        }
                    }
                }
            }
        }
        // -1 means no rule applied, and the caller must choose the lead another way.
        return -1;
    }
}

package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

/**
 * Strategie adds a defence signalling pass on top of BaseStrategie; the two per-suit arrays below
 * carry a signal from the trick where it is given to the later tricks of that suit.
 */
public class Strategie extends BaseStrategie implements Serializable {


    /**
     * Indexed by suit (0 to 3); true while this defender's descending-play signal in that suit is
     * still pending.
     */
    private boolean[] mSignalDefenseSurJeuAttaquantDescendant;
    /**
     * Indexed by suit; the seat that set the matching flag in
     * mSignalDefenseSurJeuAttaquantDescendant, so only that player later acts on it.
     */
    private int[] mSignalDefenseSurJeuAttaquantDescendantPlayer;

    /**
     * Takes the card already chosen for a trick this player did not lead and may swap it for
     * another card of the same suit to signal to partners; returns cardPlayed unchanged whenever
     * no rule applies. why is not read here.
     */
    private int playDefenseSignalisationNonEntameCard(int cardPlayed, String why)
    {
        // ********************************************** SIGNALISATION ************************************************************

        if (mNumOfPlayers == 5)
            return cardPlayed;

        // Signalling switched off: keep the chosen card.
        if (mSignalisation == 0) return cardPlayed;

        // Card 21 is treated as the Excuse throughout; it has no suit to signal with.
        if (cardPlayed == 21) return cardPlayed;

        int couleur = cardCouleur(cardPlayed);

        // Branch taken when the leader is seen as type 2 from this seat; the else branch covers
        // every other leader.
        if (mPlayerStrategie[mPlayer].joueurType[mEntamePlayer] == 2) {
            // Every rule inside needs mCardValue 5 for the chosen card, so when only the
            // unplayed-Excuse part of this test holds, nothing below fires and cardPlayed is
            // returned at the end.
            if ((mCardValue[cardPlayed] == 5)
                    || (mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21))
                    ) {

                // With the taker cutting this suit, play the lowest non-honour, but only with
                // enough trumps: at least 3 and a trump above 8, or at least 5, and the Petit
                // (card 20) not at risk unless 6 or more trumps are held.
                if ((mCardValue[cardPlayed] == 5)
                        && mPlayerStrategie[mPlayer].attaqueCoupe[couleur]
                        &&  mPlayerStrategie[mPlayer].attaqueDejaJoue
                        && (numOfPlayerAtoutCards(mDonne, mPlayer) >= 3)
                        && (((playAtoutSuperieurCard(8) != -1))
                        || (numOfPlayerAtoutCards(mDonne, mPlayer) >= 5))
                        && (    !mPlayerStrategie[mPlayer].hasPetit
                        || mDonne.getIsCardPlayed(20)
                        || (numOfPlayerAtoutCards(mDonne, mPlayer) >= 6)
                )

                )
                {
                    int card = playPlusBasseCouleurNonHonneurCard(couleur);

                    if (card != -1) {

                        // No honour left and exactly two cards in the suit: play the higher of the
                        // two instead of the lower.
                        if ((playPlusHautHonneurCouleurCard(couleur) == -1) && (numOfPlayerCardsInCouleur(couleur) == 2)) {
                            int card2 = playCouleurSuperieurCard(couleur, card);
                            if (card2 != -1) return card2;
                        }

                        return card;
                    }
                }
                // Long suit (4+) with the Petit still held and unplayed, not planned for the last
                // trick, at most one trump in the chien, no handful shown by the taker, and not
                // seated right before the taker.
                if ((mCardValue[cardPlayed] == 5)
                        && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 4)
                        && mPlayerStrategie[mPlayer].attaqueCoupe[couleur]
                        && mPlayerStrategie[mPlayer].attaqueDejaJoue
                        && mPlayerStrategie[mPlayer].hasPetit
                        && !mDonne.getIsCardPlayed(20)
                        && !mPlayerStrategie[mPlayer].menerPetitAuBout
                        && (mPlayerStrategie[mPlayer].numOfChienAtoutCards <= 1)
                        && (mDonne.getPoignee(mDonne.getPreneur()) == -1)
                        && (numOfPlayerCartesBassesInCouleur(couleur) >= 3)
                        && (mPlayer != joueurDevantPreneur)
                ) {

                    int card = playPlusHauteCouleurCard(couleur);
                    // Proceed if the top card of the suit ranks below 14 or the suit holds 5 or
                    // more; then play the highest non-honour.
                    if ((card != -1) && ((cardRang(card) < 14)
                            || (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 5)
                    )
                            )
                    {
                        card = playPlusHauteCouleurNonHonneurCard(couleur);
                        if (card != -1) return card;
                    }
                }

                // Player right after the taker, holding ranks 13 and 12 in a suit of 5+, once the
                // Petit is played, in the chien or shown in the taker's handful.
                if ((mCardValue[cardPlayed] == 5)
                        && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 5)
                        && mPlayerStrategie[mPlayer].attaqueCoupe[couleur]
                        && mPlayerStrategie[mPlayer].attaqueDejaJoue
                        && (mDonne.getIsCardPlayed(20) || hasChienGotCard(20) || hasPreneurPoigneeGotCard(20) )
                        && (mPlayerStrategie[mPlayer].numOfChienAtoutCards <= 1)
                        && (mDonne.getPoignee(mDonne.getPreneur()) == -1)
                        && (numOfPlayerCartesBassesInCouleur(couleur) >= 3)
                        && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13]
                        && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12]
                        && (numOfPlayerAtoutCards(mDonne, mPlayer) > 0)
                        && (mPlayer == joueurApresPreneur)            // J'ai deux honneurs dans une couleur longue
                ) {

                    int card = playPlusHauteCouleurCard(couleur);
                    if ((card != -1) && ((cardRang(card) < 14)
                            || (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 5)
                    )
                            )
                    {
                        card = playPlusHauteCouleurNonHonneurCard(couleur);
                        if (card != -1) return card;
                    }
                }

                // Same seat with 6+ cards and rank 13 or 12; first time (count unchanged from the
                // start) plays the card just above the lowest non-honour, otherwise the lowest.
                if ((mCardValue[cardPlayed] == 5)
                        && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 6)
                        && mPlayerStrategie[mPlayer].attaqueCoupe[couleur]
                        && mPlayerStrategie[mPlayer].attaqueDejaJoue
                        && (mPlayerStrategie[mPlayer].numOfChienAtoutCards <= 1)
                        && (mDonne.getPoignee(mDonne.getPreneur()) == -1)
                        && (numOfPlayerCartesBassesInCouleur(couleur) >= 3)
                        && (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13]
                        || mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12]
                )
                        && (numOfPlayerAtoutCards(mDonne, mPlayer) > 0)
                        && (mPlayer == joueurApresPreneur)
                ) {

                    int card = playPlusBasseCouleurNonHonneurCard(couleur);

                    if (card != -1) {
                        // True only if exactly one card of this suit has left the hand so far.
                        if (numOfPlayerCardsInCouleur(couleur) == (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] - 1)) {
                            int card2 = playCouleurSuperieurCard(couleur, card);
                            if (card2 != -1)
                                return card2;
                        }
                        return card;
                    }
                }

                // Strong hand in a suit the taker is not cutting and at most 3 long: drop the
                // highest non-honour.
                if ((mCardValue[cardPlayed] == 5) && mPlayerStrategie[mPlayer].isMainForteSurCouleur && !mPlayerStrategie[mPlayer].attaqueCoupe[couleur]
                        && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3)) {

                    int card = playPlusHauteCouleurNonHonneurCard(couleur);
                    if (card != -1) return card;
                }
            }
        }
        else
        {
            // Signals are only given while the defence still has trumps.
            if (!mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {

                // Fin du jeu
                if (mPli >= (mNumOfCardsInDonne - 5)) {
                    // In the last five tricks a pending signal is not repeated: it is cleared and
                    // the chosen card is kept.
                    if (mSignalDefenseSurJeuAttaquantDescendant[couleur]
                            && (mSignalDefenseSurJeuAttaquantDescendantPlayer[couleur] == mPlayer)) {
                        mSignalDefenseSurJeuAttaquantDescendant[couleur] = false; // le signal est passé
                        return cardPlayed;
                    }
                }
                else // Milieu du jeu
                {
                    // Card count in the suit that counts as long enough to hold the suit: 5, or 6
                    // with three players.
                    int nbCarte = 5;
                    if (mNumOfPlayers == 3) nbCarte = 6;

                    // Couleur pas encore entamée par le preneur
                    if ((mDonne.getPreneur() != -1) && (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[couleur][mDonne.getPreneur()] == 0))
                    {
                        // The taker's handful shows the Excuse but not card 0.
                        boolean bGotExcusePoignee = hasPreneurPoigneeGotCard(21) && !hasPreneurPoigneeGotCard(0);

                        // "We are master": the Petit is no concern and the suit is long enough, or
                        // one card short with the unplayed Excuse covering one trick.
                        boolean bNousSommesMaitre = ((!mPlayerStrategie[mPlayer].hasPetit || mDonne.getIsCardPlayed(20) ||
                                bGotExcusePoignee)
                                &&
                                ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= nbCarte)
                                        || ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == (nbCarte - 1)) && mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21))));

                        if (bNousSommesMaitre)
                        {
                            int card = playPlusHauteCouleurCard(couleur);

                            // Also needs the top card to be rank 12 or better and enough lower
                            // cards, plus the Excuse if unplayed, to cover every higher card still
                            // out below the second-highest.
                            bNousSommesMaitre = bNousSommesMaitre && (card != -1) && (cardRang(card) >= 12);
                            if (bNousSommesMaitre) {
                                int card2 = playCouleurInferieurCard(couleur, card);
                                bNousSommesMaitre = bNousSommesMaitre && (card2 != -1)
                                        && (numOfPlayerCardsInferieurInCouleur(couleur, card2)
                                        + (((mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21)) ? 1:0))
                                        >= getNumOfCouleurSuperieurCardsDehors(couleur, card2));
                            }
                        }

                        if (bNousSommesMaitre)
                        {
                            // A shown handful: count its trumps (cards 0 to 20) not yet played.
                            // Example with 18 cards dealt, mPli 10 and 4 such trumps: 18-10-1-4 =
                            // 3, below 5, so the signal is dropped.
                            if (mDonne.getPoignee(mDonne.getPreneur()) >= 0)
                            {
                                int nbPoignee = 0;
                                for (int j = 0; j <= 20; j++) {
                                    if (!mDonne.getIsCardPlayed(j) && hasPreneurPoigneeGotCard(j))
                                        nbPoignee++;
                                }

                                if ((mNumOfCardsInDonne - mPli - 1 - nbPoignee) < 5)
                                {
                                    bNousSommesMaitre = false;
                                }

                                if ((mNumOfCardsInDonne - mPli - 1 - nbPoignee) <= 5)
                                {
                                    if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur] == 0)
                                        bNousSommesMaitre = false;
                                }
                            }

                            // Honneurs détenus hors de la couleur
                            int nbHonneurPompeur = 0;
                            // Weights 45, 35, 25 and 15 for ranks 13, 12, 11 and 10 in the other
                            // suits; 145 or more requires e.g. two ranks 13 plus one 12 and one
                            // 11. The result then depends only on every suit being cut or
                            // mastered.
                            for (int j = 0; j < 4; j++) {
                                if (j != couleur) {
                                    if (mPlayerStrategie[mPlayer].hasCardInCouleur[j][13]) nbHonneurPompeur += 45;
                                    if (mPlayerStrategie[mPlayer].hasCardInCouleur[j][12]) nbHonneurPompeur += 35;
                                    if (mPlayerStrategie[mPlayer].hasCardInCouleur[j][11]) nbHonneurPompeur += 25;
                                    if (mPlayerStrategie[mPlayer].hasCardInCouleur[j][10]) nbHonneurPompeur += 15;
                                }
                            }

                            if (nbHonneurPompeur >= 145) {
                                bNousSommesMaitre = true;
                                for (int j = 0; j < 4; j++) {
                                    if (!(mPlayerStrategie[mPlayer].attaqueCoupe[j]) && !(mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[j])) {
                                        bNousSommesMaitre = false;
                                        break;
                                    }
                                }
                            }

                            // Couleur longue du preneur déjà bien jouée
                            if ((mPlayerStrategie[mPlayer].nPreneurLongue != -1)
                                    && (
                                    (mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurLongue]) >= 4)
                                    && (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[mPlayerStrategie[mPlayer].nPreneurLongue][mDonne.getPreneur()] >= 2)
                            )
                                bNousSommesMaitre = false;

                            if (
                                    (bNousSommesMaitre && !hasPreneurPoigneeGotCard(20) && hasPreneurPoigneeGotCard(21)
                                            && mDonne.getPoignee(mDonne.getPreneur()) >= 1)
                            )
                                bNousSommesMaitre = false;

                            // Pas de signalisation en fin de donne
                            if (mPli > mNumOfCardsInDonne - 7)
                                bNousSommesMaitre = false;

                            // Fewer than 12 trumps out and the Petit neither played nor shown by
                            // the taker: no signal.
                            if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors < 12)
                                if (!(hasPreneurPoigneeGotCard(20) || mDonne.getIsCardPlayed(20)))
                                    bNousSommesMaitre = false;

                            // With fewer than 3 chien cards in the suit: no signal when every
                            // honour is in hand or fell without the taker holding it, or with 7+
                            // cards when the taker's first lead ranked 4 or less.
                            if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur] < 3)
                            {
                                int honneurA = honneurCard(couleur, 45);
                                int honneurB = honneurCard(couleur, 35);
                                int honneurC = honneurCard(couleur, 25);
                                int honneurD = honneurCard(couleur, 15);

                                // Chaque honneur de la couleur est chez moi ou déjà tombé hors du preneur
                                if (
                                        (hasPlayerGotCard(honneurA) || (mDonne.getIsCardPlayed(honneurA) && !mPlayerStrategie[mPlayer].playerHasCard[mDonne.getPreneur()][honneurA])) &&
                                                (hasPlayerGotCard(honneurB) || (mDonne.getIsCardPlayed(honneurB) && !mPlayerStrategie[mPlayer].playerHasCard[mDonne.getPreneur()][honneurB])) &&
                                                (hasPlayerGotCard(honneurC) || (mDonne.getIsCardPlayed(honneurC) && !mPlayerStrategie[mPlayer].playerHasCard[mDonne.getPreneur()][honneurC])) &&
                                                (hasPlayerGotCard(honneurD) || (mDonne.getIsCardPlayed(honneurD) && !mPlayerStrategie[mPlayer].playerHasCard[mDonne.getPreneur()][honneurD]))
                                )
                                    bNousSommesMaitre = false;

                                if ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 7)
                                        && (mPlayerStrategie[mPlayer].premiereCouleurEntameeParPreneur != -1)
                                        && (cardRang(mPlayerStrategie[mPlayer].premiereCouleurEntameeParPreneur) <= 4))
                                    bNousSommesMaitre = false;
                            }
                        }


                        // The taker played the Petit early: setMainFortePetitPasseRapidement may
                        // force master status.
                        if (mDonne.getIsCardPlayed(20) && mPlayerStrategie[mPlayer].bPreneurAJoueLePetitRapidement)
                            if (setMainFortePetitPasseRapidement())
                                bNousSommesMaitre = true;

                        // bEleve marks a high signal; it later blocks leading the Excuse as the
                        // signal.
                        boolean bEleve = false;

                        if (mPlayerStrategie[mPlayer].isMainForteSurAtout
                                && (!mPlayerStrategie[mPlayer].isMainForteSurCouleur || mPlayerStrategie[mPlayer].bPreneurAJoueLePetitRapidement)
                                && ((!(mPlayerStrategie[mPlayer].hasPetit)) || mDonne.getIsCardPlayed(20))
                                && (mPlayerStrategie[mPlayer].numOfChienAtoutCards < 3)
                                && (mPlayerStrategie[mPlayer].numOfReprisesDeMainInCouleurs < 4)
                                && (mPlayerStrategie[mPlayer].chienCouleurLongue != -1)
                                && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].chienCouleurLongue] > 1)
                        )
                        {
                            bNousSommesMaitre = true;
                            bEleve = true;
                        }

                        if (!bNousSommesMaitre)
                        {
                            // Not master: recompute the strong hand unless this player has already
                            // led trumps.
                            if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0)
                                setMainForte();
                        }
                        else if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 5)
                            bEleve = true;

                        if ((mCardValue[cardPlayed] != 5) || (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2) || isAtoutCard(mWinnerCard) || (cardRang(cardPlayed) <= cardRang(mWinnerCard)) || (getNumOfCouleurSuperieurCardsDehors(couleur, mWinnerCard) > 2)
                                || (mPli < (mNumOfCardsInDonne - 7))
                        )
                        {
                            // Chosen card is not valued 5 and beats a non-type-2 winner that is
                            // not a trump: recheck mastery excluding cardPlayed itself, this time
                            // with a strict "more than" test, before flagging the signal.
                            if ((mCardValue[cardPlayed] != 5) && (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) && !isAtoutCard(mWinnerCard) && (cardRang(cardPlayed) > cardRang(mWinnerCard)))
                            {
                                if (bNousSommesMaitre)
                                {
                                    int card = playPlusHauteCouleurCard(couleur);
                                    if (card == cardPlayed)
                                        card = playCouleurInferieurCard(couleur, cardPlayed);

                                    bNousSommesMaitre = (card != -1) && (cardRang(card) >= 12);
                                    if (bNousSommesMaitre) {
                                        int card2 = playCouleurInferieurCard(couleur, card);
                                        if (card2 == cardPlayed)
                                            card2 = playCouleurInferieurCard(couleur, cardPlayed);
                                        bNousSommesMaitre = bNousSommesMaitre && (card2 != -1)
                                                && (numOfPlayerCardsInferieurInCouleur(couleur, card2)
                                                + (((mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21)) ? 1 : 0))
                                                > getNumOfCouleurSuperieurCardsDehors(couleur, card2));
                                    }
                                }

                                if (bNousSommesMaitre)
                                {
                                    mSignalDefenseSurJeuAttaquantDescendant[couleur] = true;
                                    mSignalDefenseSurJeuAttaquantDescendantPlayer[couleur] = mPlayer;
                                    return cardPlayed;
                                }
                            }
                            else {
                                // Master only if the cards left outside are no fewer than nbCarte
                                // minus tricks already played in the suit, and at least five
                                // tricks remain.
                                if ((((nbCarte - mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur]) > mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur]) ? false : bNousSommesMaitre)
                                        && (mPli < (mNumOfCardsInDonne - 5)))
                                {
                                    // Joue l'excuse
                                    if (mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21) && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] > 0)
                                            && (!bEleve)
                                        )
                                    {
                                        return 21;
                                    }


                                    int card = playPlusBasseCouleurNonHonneurCard(couleur);


                                    if (card != -1) {
                                        // Signal by playing the next card above the lowest
                                        // non-honour, provided it is valued 5.
                                        int card2 = playCouleurSuperieurCard(couleur, card);
                                        if ((card2 != -1)
                                                && (mCardValue[card2] == 5)) {
                                            mSignalDefenseSurJeuAttaquantDescendant[couleur] = true;
                                            mSignalDefenseSurJeuAttaquantDescendantPlayer[couleur] = mPlayer;
                                            return card2;
                                        }
                                    }
                                } else if (cardRang(cardPlayed) <= 10)
                                {
                                    // Otherwise, from the third seat on, when beating a non-type-2
                                    // winner after the suit has already been played: play the card
                                    // below the highest non-honour, falling back to cardPlayed
                                    // when that card would not beat the winner.
                                    if (((mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) && (cardRang(cardPlayed) > cardRang(mWinnerCard)) && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] > 0))
                                            && (mPlayerIndex > 1)
                                    ) {

                                        int honneur = playPlusHauteCouleurNonHonneurCard(couleur);
                                        if (honneur != -1)
                                        {
                                            int masquer = playCouleurInferieurCard(cardCouleur(honneur), honneur);
                                            if ((masquer == -1) || (cardRang(masquer) <= cardRang(mWinnerCard)))
                                                masquer = cardPlayed;

                                            if (masquer != -1) return masquer;
                                        }
                                    }

                                    int card = playPlusBasseCouleurNonHonneurCard(couleur);

                                    if (card != -1) {
                                        return card;
                                    }
                                }
                            }
                        }
                    } else if ((mDonne.getPreneur() != -1)  && (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[couleur][mDonne.getPreneur()] == 1)) {

                        // Deuxième entame de la couleur.
                        if (mSignalDefenseSurJeuAttaquantDescendant[couleur] && (mPlayer == mSignalDefenseSurJeuAttaquantDescendantPlayer[couleur])) {
                            // Second lead of the suit: the signal lapses when fewer cards are out
                            // than still needed, or when this player is last, the taker led rank
                            // 13 then 12, and the winner is not a trump.
                            if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] < (nbCarte - mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] - 1))
                                mSignalDefenseSurJeuAttaquantDescendant[couleur] = false;
                            if (mPlayer == mLastPlayer) {
                                if (mPlayerStrategie[mPlayer].preneurAJoueRoiAuPremierTour[couleur] && mPlayerStrategie[mPlayer].preneurAJoueDameAuDeuxiemeTour[couleur]) {
                                    if (!isAtoutCard(mWinnerCard))
                                        mSignalDefenseSurJeuAttaquantDescendant[couleur] = false;
                                }
                            }
                        }
                        if (mSignalDefenseSurJeuAttaquantDescendant[couleur] && (mPlayer == mSignalDefenseSurJeuAttaquantDescendantPlayer[couleur])) {
                            // Continuing the signal: the Excuse first if unplayed, otherwise the
                            // lowest non-honour.
                            if (mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21) && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] > 0)) {
                                return 21;
                            }

                            int card = playPlusBasseCouleurNonHonneurCard(couleur);
                            if (card != -1) {
                                return card;
                            }
                        } else {
                            // No pending signal: follow a first-round signal below rank 11 with
                            // the next card above it, provided that card ranks 10 or less, the
                            // winner is type 2, or it beats the winner.
                            if (mPlayerStrategie[mPlayer].signalDefenseSurJeuAttaquantDescendant1erTourCard[couleur][mPlayer] != -1) {
                                if (!isAtoutCard(mPlayerStrategie[mPlayer].signalDefenseSurJeuAttaquantDescendant1erTourCard[couleur][mPlayer])
                                        && (mPlayerStrategie[mPlayer].signalDefenseSurJeuAttaquantDescendant1erTourCard[couleur][mPlayer] != 21)
                                        && (cardRang(mPlayerStrategie[mPlayer].signalDefenseSurJeuAttaquantDescendant1erTourCard[couleur][mPlayer]) < 11) && (mCardValue[cardPlayed] == 5)
                                        ) {
                                    int card2 = playCouleurSuperieurCard(couleur, mPlayerStrategie[mPlayer].signalDefenseSurJeuAttaquantDescendant1erTourCard[couleur][mPlayer]);

                                    if ((card2 != -1) && ((cardRang(card2) <= 10)
                                            || (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2)
                                            || cardRang(card2) > cardRang(mWinnerCard)
                                    )
                                            )
                                        return card2;
                                }
                            }
                        }
                    }
                }
            }
        }
        return cardPlayed;
    }

}

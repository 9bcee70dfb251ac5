package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Defensive lead (entame) selection for tarot. Each method returns a card index, or -1 when no
 * rule applies so the caller can try another strategy. All per-hand knowledge is read from
 * mPlayerStrategie[mPlayer], the view of the player whose turn it is.
 */
public class Strategie extends BaseStrategie implements Serializable {

    // Choix de l'entame d'un défenseur qui cherche à faire couper le preneur
    private int playDefenseChercheCoupePreneurCard(int numOfCoupePreneurForMain, String strSignalisation) {
        // Counts the suits the attack is known to ruff, excluding the taker's long suit. It is
        // also reused far below to decide whether the queen-in-chien suit lead is tried (only when
        // greater than 0) or the three-kings lead (only when 0).
        int numOfCoupePreneurCorrectedSansLongue = 0;
        BaseStrategie.CouleurTrieeAppelDate couleurTrieeAppelDate[];
        int nombreDemandesCouleurs, indiceCouleurTrieeAppelDate;
        int wCouleurDemande;
        int nPlayer, couleur, i;

        // Compter les coupes de l'attaque, sans la longue du preneur
        for (couleur = 0; couleur < 4; couleur++) {
            // A suit counts only if the attack ruffs it and it is not the taker's long suit.
            // nPreneurLongue == -1 means no long suit is known, and then every ruffed suit counts.
            if ((mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) &&
                    ((mPlayerStrategie[mPlayer].nPreneurLongue == -1) || (couleur != mPlayerStrategie[mPlayer].nPreneurLongue))) {
                numOfCoupePreneurCorrectedSansLongue++;
            }
        }

        // With a bid of 3 or more, a single known ruff is enough to give up this whole strategy.
        // Lower bids go on to the threshold test below.
        if ((mDonne.getPreneurEnchere() >= 3) &&
                (numOfCoupePreneurCorrectedSansLongue >= 1)) {
            return -1;
        }

        // Enough ruffs already found: the only remaining option is, with five players, to lead low
        // in the called king's suit. Otherwise return -1 and do not try the other leads.
        if ((numOfCoupePreneurCorrectedSansLongue >= numOfCoupePreneurForMain)) {

            // Five-player case only. The called king must still be out, not held here, its suit
            // never led, and not ruffed by the defense. The check on mPli > 0 or
            // mCouleurAppeleeInterdite == false keeps the called suit unavailable on the first
            // trick when it is forbidden.
            if ((mNumOfPlayers == 5) && ((mPli > 0) || (mCouleurAppeleeInterdite == false)) && (mDonne.getIsCardPlayed(mRoiAppeleCard) == false)
                    && (hasPlayerGotCard(mRoiAppeleCard) == false)
                    && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[cardCouleur(mRoiAppeleCard)] == 0)
                    && (mPlayerStrategie[mPlayer].defenseCoupe[cardCouleur(mRoiAppeleCard)] == false)) {
                couleur = cardCouleur(mRoiAppeleCard);
                int nCarte = playPlusBasseCouleurCard(couleur);
                // Lead it only if it is a small card, rank 10 or below, so that a high spot is
                // never sacrificed into the king.
                if ((nCarte != -1) && (cardRang(nCarte) <= 10))
                    return nCarte;
            }

            return -1;
        }

        // Number of suits that have already had at least one trick. It limits the probable-ruff
        // lead below when the leader is in position 2.
        int nombreCouleurJouees = 0;

        for (couleur = 0; couleur < 4; couleur++) {
            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] > 0)
                nombreCouleurJouees++;
        }

        // Couleur où le preneur coupe probablement
        if ((mPlayerStrategie[mPlayer].nPreneurCoupeProbable != -1) &&
                (mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurCoupeProbable] == 0) &&
                (!isCouleurInterdite(mPlayerStrategie[mPlayer].nPreneurCoupeProbable)) &&
                ((nombreCouleurJouees <= 2) || (mDefenseEntamePosition != 2))) {
            // Lead low in the suit the taker probably ruffs, to force him to use trumps. Holding
            // the king of that suit is allowed only with more than 3 cards, so the king is not
            // left bare.
            couleur = mPlayerStrategie[mPlayer].nPreneurCoupeProbable;
            if (!hasPlayerGotCard(honneurCard(couleur, 45)) ||
                    (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] > 3)) {
                int nCarte = playPlusBasseCouleurCard(couleur);
                // Signalling is skipped with five players. When the signal cannot be made, only
                // the player in position 0 falls back to the plain lowest card. Other positions
                // end up with -1 and move on to the next rule.
                if ((mNumOfPlayers != 5) && (nCarte != -1)) {
                    nCarte = playDefenseSignalisationEntameCard(nCarte, strSignalisation);
                    if ((nCarte == -1) && (mDefenseEntamePosition == 0)) {
                        nCarte = playPlusBasseCouleurCard(couleur);
                    }
                }
                // mCardValue above 15 would mean giving away a counting card on a forcing lead, so
                // that case is rejected.
                if ((nCarte != -1) && (mCardValue[nCarte] <= 15))
                    return nCarte;
            }
        }

        // Couleur où le preneur est probablement singleton
        if ((mDefenseEntamePosition == 0) &&
                (mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1) &&
                (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == false) &&
                (mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 1) &&
                (mPlayerStrategie[mPlayer].attaquantAFournit[mPlayerStrategie[mPlayer].nPreneurSingletteProbable]) &&
                (!isCouleurInterdite(mPlayerStrategie[mPlayer].nPreneurSingletteProbable))) {
            // Lead into the taker's probable singleton: the suit has had exactly one trick, the
            // taker did not open it, and the attack followed. The lead is skipped when we are
            // master with 3 cards or fewer, since the master cards would likely fall under a ruff.
            couleur = mPlayerStrategie[mPlayer].nPreneurSingletteProbable;
            if (!((mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] == true) &&
                    (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3))) {
                int nCarte = playPlusBasseCouleurCard(couleur);
                if ((mNumOfPlayers != 5) && (nCarte != -1)) {
                    nCarte = playDefenseSignalisationEntameCard(nCarte, strSignalisation);
                    if ((nCarte == -1) && (mDefenseEntamePosition == 0)) {
                        nCarte = playPlusBasseCouleurCard(couleur);
                    }
                }
                if ((nCarte != -1) && (mCardValue[nCarte] <= 15)) {
                    return nCarte;
                }
            }
        }

        // Compter le nombre de demandes des couleurs vues

        nombreDemandesCouleurs = 0;
        // First pass only counts the suits that partners (joueurType 2, excluding ourselves) asked
        // for with demand level 2 and that the taker never opened. The counting pass and the
        // filling pass below must use the exact same conditions, or the array index would overrun
        // or leave null slots that Arrays.sort would reject.
        for (nPlayer = 0; nPlayer < mNumOfPlayers; nPlayer++) {
            if ((mPlayerStrategie[mPlayer].joueurType[nPlayer] == 2) && (mPlayer != nPlayer)) {
                for (couleur = 0; couleur < 4; couleur++) {
                    if ((mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == false) && (mPlayerStrategie[mPlayer].nPlayerDemande[couleur][nPlayer] == 2)) {
                        nombreDemandesCouleurs++;
                    }
                }
            }
        }

        if (nombreDemandesCouleurs >= 1) {
            // Array sized exactly by the count above. It is only built when at least one demand
            // exists, so it is never empty.
            couleurTrieeAppelDate = new BaseStrategie.CouleurTrieeAppelDate[nombreDemandesCouleurs];
            indiceCouleurTrieeAppelDate = 0;
            for (nPlayer = 0; nPlayer < mNumOfPlayers; nPlayer++) {
                if ((mPlayerStrategie[mPlayer].joueurType[nPlayer] == 2) && (mPlayer != nPlayer)) {
                    for (couleur = 0; couleur < 4; couleur++) {
                        if ((mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == false) && (mPlayerStrategie[mPlayer].nPlayerDemande[couleur][nPlayer] == 2)) {
                            couleurTrieeAppelDate[indiceCouleurTrieeAppelDate] = new BaseStrategie.CouleurTrieeAppelDate();
                            couleurTrieeAppelDate[indiceCouleurTrieeAppelDate].wCouleur = couleur;
                            couleurTrieeAppelDate[indiceCouleurTrieeAppelDate].nPlayerDemande = mPlayerStrategie[mPlayer].nPlayerDemande[couleur][nPlayer];
                            couleurTrieeAppelDate[indiceCouleurTrieeAppelDate].wPlayerDemandeDateTime = mPlayerStrategie[mPlayer].wPlayerDemandeDateTime[couleur][nPlayer];
                            indiceCouleurTrieeAppelDate++;
                        }
                    }
                }
            }

            // trier le tableau par date

            Arrays.sort(couleurTrieeAppelDate, new CompareCouleursAppelDate());

            // balayer toutes les couleurs demandées
            for (indiceCouleurTrieeAppelDate = 0; indiceCouleurTrieeAppelDate < nombreDemandesCouleurs; indiceCouleurTrieeAppelDate++) {

                wCouleurDemande = couleurTrieeAppelDate[indiceCouleurTrieeAppelDate].wCouleur;

                // Skip a demanded suit if the king or queen of that suit is in the chien, if the
                // suit has already been played, or if leading it would expose our king or queen
                // with 3 cards or fewer. Also skip it if we hold the king while in position 2.
                if (!isCouleurInterdite(wCouleurDemande) && (mPlayerStrategie[mPlayer].isCardInChien[wCouleurDemande][13] == false) &&
                        (mPlayerStrategie[mPlayer].isCardInChien[wCouleurDemande][12] == false) &&
                        (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleurDemande] == 0) &&
                        (!(hasPlayerGotCard(honneurCard(wCouleurDemande, 45)) &&
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleurDemande] <= 3))) &&
                        (!((hasPlayerGotCard(honneurCard(wCouleurDemande, 45)) &&
                                (mDefenseEntamePosition == 2)))) &&
                        (!((hasPlayerGotCard(honneurCard(wCouleurDemande, 35)) &&
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleurDemande] <= 3))))) {
                    // Holding K, Q and C unplayed with a strong hand or at most 4 cards: lead the
                    // knight (25) and keep the top honours.
                    if ((hasPlayerGotCard(honneurCard(wCouleurDemande, 45)) && (mDonne.getIsCardPlayed(honneurCard(wCouleurDemande, 45)) == false)) &&
                            (hasPlayerGotCard(honneurCard(wCouleurDemande, 35)) && (mDonne.getIsCardPlayed(honneurCard(wCouleurDemande, 35)) == false)) &&
                            (hasPlayerGotCard(honneurCard(wCouleurDemande, 25)) && (mDonne.getIsCardPlayed(honneurCard(wCouleurDemande, 25)) == false)) &&
                            (mPlayerStrategie[mPlayer].isMainForteSurAtout || mPlayerStrategie[mPlayer].isMainForteSurCouleur ||
                                    (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleurDemande] <= 4))) {
                        return honneurCard(wCouleurDemande, 25);
                    } else if ((hasPlayerGotCard(honneurCard(wCouleurDemande, 45)) && (mDonne.getIsCardPlayed(honneurCard(wCouleurDemande, 45)) == false)) &&
                            (hasPlayerGotCard(honneurCard(wCouleurDemande, 35)) && (mDonne.getIsCardPlayed(honneurCard(wCouleurDemande, 35)) == false)) &&
                            (mPlayerStrategie[mPlayer].isMainForteSurAtout || mPlayerStrategie[mPlayer].isMainForteSurCouleur ||
                                    (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleurDemande] <= 4))) {
                        return honneurCard(wCouleurDemande, 35);
                    } else if ((hasPlayerGotCard(honneurCard(wCouleurDemande, 45)) == false) && (mDonne.getIsCardPlayed(honneurCard(wCouleurDemande, 45)) == false) &&
                            (hasPlayerGotCard(honneurCard(wCouleurDemande, 15))) && (mDonne.getIsCardPlayed(honneurCard(wCouleurDemande, 15)) == false) &&
                            ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleurDemande] <= 3) ||
                                    ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleurDemande] == 4) && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wCouleurDemande] <= 1)))) {
                        return honneurCard(wCouleurDemande, 15);
                    } else {
                        couleur = wCouleurDemande;
                        int nCarte = playPlusBasseCouleurCard(couleur);
                        if ((mNumOfPlayers != 5) && (nCarte != -1)) {
                            nCarte = playDefenseSignalisationEntameCard(nCarte, strSignalisation);
                            if ((nCarte == -1) && (mDefenseEntamePosition == 0)) {
                                nCarte = playPlusBasseCouleurCard(couleur);
                            }
                        }
                        if ((nCarte != -1) && (mCardValue[nCarte] <= 15))
                            return nCarte;
                    }
                }
            }
        }


        // The blocks below run only for small bids (below 3). Leading from honour-led long suits
        // is reserved for those contracts.
        if (mDonne.getPreneurEnchere() < 3) {

            // With K, Q, C and at least 5 cards in an unplayed suit that the attack does not ruff
            // and that has fewer than 3 chien cards, lead low in it. Here the low card is kept
            // even if the signal fails, unlike in the rules that drop it.
            for (couleur = 0; couleur < 4; couleur++)
                if (!isCouleurInterdite(couleur) && (mPlayerStrategie[mPlayer].attaqueCoupe[couleur] == false) &&
                        (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == false) &&
                        (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) &&
                        (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur] < 3) &&
                        (hasPlayerGotCard(honneurCard(couleur, 45)))) {
                    if ((hasPlayerGotCard(honneurCard(couleur, 35))) &&
                            (hasPlayerGotCard(honneurCard(couleur, 25))) &&
                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 5)) {
                        int carteEliminee = playPlusBasseCouleurCard(couleur);
                        if (carteEliminee != -1) {
                            int nCarte = playDefenseSignalisationEntameCard(carteEliminee, strSignalisation);
                            if (nCarte != -1) {
                                return nCarte;
                            }
                            else {
                                return carteEliminee;
                            }
                        }
                    }
                }

            // Same idea with K, Q, at least 6 cards and no chien card in the suit.
            for (couleur = 0; couleur < 4; couleur++)
                if (!isCouleurInterdite(couleur) && (mPlayerStrategie[mPlayer].attaqueCoupe[couleur] == false) &&
                        (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == false) &&
                        (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) &&
                        (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur] < 1) &&
                        (hasPlayerGotCard(honneurCard(couleur, 45)))) {
                    if ((hasPlayerGotCard(honneurCard(couleur, 35))) &&
                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 6)) {
                        int carteEliminee = playPlusBasseCouleurCard(couleur);
                        if (carteEliminee != -1) {
                            int nCarte = playDefenseSignalisationEntameCard(carteEliminee, strSignalisation);
                            if (nCarte != -1) {
                                return nCarte;
                            }
                            else {
                                return carteEliminee;
                            }
                        }
                    }
                }

            // A very long suit, 7 or more cards, with the king or queen. It must not have the
            // queen in the chien, and a king in the chien is accepted only when we hold both Q and
            // C. Holding the king is not allowed in position 2.
            for (couleur = 0; couleur < 4; couleur++)
                if (!isCouleurInterdite(couleur) && (mPlayerStrategie[mPlayer].attaqueCoupe[couleur] == false) &&
                        (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == false) &&
                        (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) &&
                        (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur] < 3) &&
                        ((hasPlayerGotCard(honneurCard(couleur, 45))) ||
                                (hasPlayerGotCard(honneurCard(couleur, 35))))) {
                    if ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 7) &&
                            ((mPlayerStrategie[mPlayer].isCardInChien[couleur][13] == false) ||
                                    ((mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12]) &&
                                            (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11]))) &&
                            (mPlayerStrategie[mPlayer].isCardInChien[couleur][12] == false) &&
                            (!(hasPlayerGotCard(honneurCard(couleur, 45)) &&
                                    (mDefenseEntamePosition == 2)))) {
                        int carteEliminee = playPlusBasseCouleurCard(couleur);
                        // With five players, the low card is returned as is, without a value
                        // check. Otherwise it must be worth 15 or less and must pass signalling,
                        // or the rule fails.
                        if (mNumOfPlayers != 5) {
                            if ((carteEliminee != -1) && (mCardValue[carteEliminee] <= 15)) {
                                carteEliminee = playDefenseSignalisationEntameCard(carteEliminee, strSignalisation);
                            } else carteEliminee = -1;
                        }
                        if (carteEliminee != -1) {
                            return carteEliminee;
                        }
                    }
                }

            // Same called-king lead as above, but restricted to leaders who are not in position 0.
            if ((mNumOfPlayers == 5) && ((mPli > 0) || (mCouleurAppeleeInterdite == false)) && (mDefenseEntamePosition != 0) && (mDonne.getIsCardPlayed(mRoiAppeleCard) == false)
                    && (hasPlayerGotCard(mRoiAppeleCard) == false)
                    && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[cardCouleur(mRoiAppeleCard)] == 0)
                    && (mPlayerStrategie[mPlayer].defenseCoupe[cardCouleur(mRoiAppeleCard)] == false)) {
                couleur = cardCouleur(mRoiAppeleCard);
                int nCarte = playPlusBasseCouleurCard(couleur);
                if ((nCarte != -1) && (cardRang(nCarte) <= 10))
                    return nCarte;
            }

            // The following rules, walking the suits in couleursChienTrieesParLongueur order, are
            // only for the first defensive position.
            if (mDefenseEntamePosition == 0) {

                // At least 4 cards, holding the queen but not the knight, with the king not in the
                // chien.
                for (i = 0; i < 4; i++) {
                    couleur = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i];
                    if (!isCouleurInterdite(couleur) && (mPlayerStrategie[mPlayer].attaqueCoupe[couleur] == false) &&
                            (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == false) &&
                            (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) &&
                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 4) &&
                            (mPlayerStrategie[mPlayer].isCardInChien[couleur][13] == false) &&
                            (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12]) &&
                            (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11] == false)) {
                        int carteEliminee = playPlusBasseCouleurCard(couleur);
                        if (mNumOfPlayers != 5) {
                            if ((carteEliminee != -1) && (mCardValue[carteEliminee] <= 15)) {
                                carteEliminee = playDefenseSignalisationEntameCard(carteEliminee, strSignalisation);
                            } else carteEliminee = -1;
                        }
                        if (carteEliminee != -1) {
                            return carteEliminee;
                        }
                    }
                }

                // With Q and C in hand and at least 3 cards, lead only when the lowest card has
                // value exactly 5. The replacement card then depends on the signalling convention.
                for (i = 0; i < 4; i++) {
                    couleur = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i];
                    if (!isCouleurInterdite(couleur) && (mPlayerStrategie[mPlayer].attaqueCoupe[couleur] == false) &&
                            (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == false) &&
                            (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) &&
                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 3) &&
                            (mPlayerStrategie[mPlayer].isCardInChien[couleur][13] == false) &&
                            (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12]) &&
                            (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11])) {
                        int carteEliminee = playPlusBasseCouleurCard(couleur);
                        if (mNumOfPlayers != 5) {
                            if ((carteEliminee != -1) && (mCardValue[carteEliminee] == 5)) {
                                // Remplacer la plus basse selon la convention de signalisation
                                switch (mSignalisation) {
                                    // Convention 1: play the card just above
                                    // nonHonneurCard(couleur, 5). The result is rejected if it is
                                    // worth more than 5.
                                    case 1:
                                        carteEliminee = playCouleurSuperieurCard(couleur, nonHonneurCard(couleur, 5));
                                        if ((carteEliminee == -1) || (mCardValue[carteEliminee] > 5))
                                            carteEliminee = -1;
                                        break;
                                    // Convention 2: play the next paired card above
                                    // nonHonneurCard(couleur, 4), with the same limit of value 5.
                                    // Any other mSignalisation leaves the low card unchanged.
                                    case 2:
                                        carteEliminee = playCouleurSuperieurPaireCard(couleur, nonHonneurCard(couleur, 4));
                                        if ((carteEliminee == -1) || (mCardValue[carteEliminee] > 5))
                                            carteEliminee = -1;
                                        break;
                                }
                            } else carteEliminee = -1;
                        }
                        if (carteEliminee != -1) {
                            return carteEliminee;
                        }
                    }
                }

                // Only when the attack ruffs somewhere: lead a suit whose queen went to the chien,
                // while its king is neither in the chien nor in our hand.
                if (numOfCoupePreneurCorrectedSansLongue > 0) {
                    for (i = 0; i < 4; i++) {
                        couleur = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i];
                        if (!isCouleurInterdite(couleur) && (mPlayerStrategie[mPlayer].attaqueCoupe[couleur] == false) &&
                                (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == false) &&
                                (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) &&
                                (mPlayerStrategie[mPlayer].isCardInChien[couleur][12]) &&
                                (mPlayerStrategie[mPlayer].isCardInChien[couleur][13] == false) &&
                                (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] == false)) {
                            int carteEliminee = playPlusBasseCouleurCard(couleur);
                            if (mNumOfPlayers != 5) {
                                if ((carteEliminee != -1) && (mCardValue[carteEliminee] <= 15))
                                    carteEliminee = playDefenseSignalisationEntameCard(carteEliminee, strSignalisation);
                                else carteEliminee = -1;
                            }
                            if (carteEliminee != -1)
                                return carteEliminee;
                        }
                    }
                }

                // With no known ruff and 3 kings held: lead a short suit, 3 cards or fewer,
                // containing our king. Lead the queen first if we hold it unplayed, otherwise the
                // highest card of the suit.
                if ((numOfCoupePreneurCorrectedSansLongue == 0) && (mPlayerStrategie[mPlayer].numOfRois == 3)) {
                    for (i = 0; i < 4; i++) {
                        couleur = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i];
                        if (!isCouleurInterdite(couleur) && (mPlayerStrategie[mPlayer].attaqueCoupe[couleur] == false) &&
                                (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == false) &&
                                (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) &&
                                (mPlayerStrategie[mPlayer].isCardInChien[couleur][12] == false) &&
                                (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13]) &&
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3)) {
                            if ((hasPlayerGotCard(honneurCard(couleur, 35))) && (mDonne.getIsCardPlayed(honneurCard(couleur, 35)) == false))
                                return honneurCard(couleur, 35);
                            else {
                                int carteAJouer = playPlusHauteCouleurCard(couleur);
                                if (carteAJouer != -1)
                                    return carteAJouer;
                            }
                        }
                    }
                }
            }

            // Main pass over the suits by chien count. Setting i = j skips the suits already
            // compared, so each suit is examined at most once across the loop.
            for (i = 0; i < 4; i++) {

                couleur = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i];
                // A égalité de cartes au chien, préférer la couleur la plus longue puis la mieux évaluée
                if (i < 3) {
                    for (int j = i + 1; j < 4; j++) {
                        // The (j < 4) test is redundant with the loop bound. Because the list is
                        // sorted, a chien count that differs ends the tie scan (j = 4).
                        if ((j < 4) && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[j]] == mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i]])) {
                            if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[j]] > mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i]]) {
                                couleur = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[j];
                                i = j;
                                j = 4;
                            } else if ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[j]] == mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i]]) &&
                                    (mPlayerStrategie[mPlayer].wEvaluationCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[j]] > mPlayerStrategie[mPlayer].wEvaluationCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i]])) {
                                couleur = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[j];
                                i = j;
                                j = 4;
                            }
                        } else j = 4;
                    }
                }

                // This combined filter blocks leads that would expose a king or queen held with 3
                // cards or fewer. It also rejects a queen held with 2 cards or fewer and no king
                // or knight beside it.
                if (!isCouleurInterdite(couleur) && (mPlayerStrategie[mPlayer].attaqueCoupe[couleur] == false) &&
                        (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == false) &&
                        ((mPlayerStrategie[mPlayer].isCardInChien[couleur][13] == false) ||
                                ((mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12]) &&
                                        (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11]))) &&
                        (mPlayerStrategie[mPlayer].isCardInChien[couleur][12] == false) &&
                        (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) &&
                        (!(hasPlayerGotCard(honneurCard(couleur, 45)) &&
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3))) &&
                        (!((hasPlayerGotCard(honneurCard(couleur, 45)) &&
                                (mDefenseEntamePosition == 2)))) &&
                        (!((hasPlayerGotCard(honneurCard(couleur, 35)) &&
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3) &&
                                (mDefenseEntamePosition == 0)))) &&
                        (!((hasPlayerGotCard(honneurCard(couleur, 35)) &&
                                (hasPlayerGotCard(honneurCard(couleur, 45)) == false) &&
                                (hasPlayerGotCard(honneurCard(couleur, 25)) == false) &&
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 2))))) {

                    if ((hasPlayerGotCard(honneurCard(couleur, 45)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 45)) == false)) &&
                            (hasPlayerGotCard(honneurCard(couleur, 35)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 35)) == false)) &&
                            (hasPlayerGotCard(honneurCard(couleur, 25)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 25)) == false)) &&
                            (mPlayerStrategie[mPlayer].isMainForteSurAtout || mPlayerStrategie[mPlayer].isMainForteSurCouleur ||
                                    (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4))) {
                        return honneurCard(couleur, 25);
                    } else if ((hasPlayerGotCard(honneurCard(couleur, 45)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 45)) == false)) &&
                            (hasPlayerGotCard(honneurCard(couleur, 35)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 35)) == false)) &&
                            (mPlayerStrategie[mPlayer].isMainForteSurAtout || mPlayerStrategie[mPlayer].isMainForteSurCouleur ||
                                    (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4))) {
                        return honneurCard(couleur, 35);
                    } else if ((hasPlayerGotCard(honneurCard(couleur, 45)) == false) && (mDonne.getIsCardPlayed(honneurCard(couleur, 45)) == false) &&
                            (hasPlayerGotCard(honneurCard(couleur, 15))) && (mDonne.getIsCardPlayed(honneurCard(couleur, 15)) == false) &&
                            ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3) ||
                                    ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == 4) &&
                                            (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur] <= 1)))) {
                        return honneurCard(couleur, 15);
                    } else if ((hasPlayerGotCard(honneurCard(couleur, 45)) == false) && (mDonne.getIsCardPlayed(honneurCard(couleur, 45)) == false) &&
                            (hasPlayerGotCard(honneurCard(couleur, 15))) && (mDonne.getIsCardPlayed(honneurCard(couleur, 15)) == false) &&
                            (hasPlayerGotCard(honneurCard(couleur, 25)) && mDonne.getIsCardPlayed(honneurCard(couleur, 25)) == false) &&
                            (mDefenseEntamePosition == 2) &&
                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 6)) {
                        return honneurCard(couleur, 15);
                    }
                    else {
                        int nCarte = playPlusBasseCouleurCard(couleur);
                        if (mNumOfPlayers != 5) {
                            if ((nCarte != -1) && (mCardValue[nCarte] <= 15)) {
                                nCarte = playDefenseSignalisationEntameCard(nCarte, strSignalisation);
                            } else nCarte = -1;
                        }
                        if (nCarte != -1)
                            return nCarte;
                    }
                }
            }

            // Looser repeat of the pass above: a ties are broken by length only. A short honour
            // holding is allowed when the suit has no chien card, and position 0 accepts a queen
            // in the chien.
            for (i = 0; i < 4; i++) {
                couleur = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i];
                // A égalité de cartes au chien, préférer la couleur la plus longue
                if (i < 3) {
                    for (int j = i + 1; j < 4; j++) {
                        if ((j < 4) && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[j]] == mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i]])) {
                            if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[j]] > mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i]]) {
                                couleur = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[j];
                                i = j;
                                j = 4;
                            }
                        } else j = 4;
                    }
                }
                if (!isCouleurInterdite(couleur) && (mPlayerStrategie[mPlayer].attaqueCoupe[couleur] == false) &&
                        (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == false) &&
                        ((mPlayerStrategie[mPlayer].isCardInChien[couleur][13] == false) ||
                                ((mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12]) &&
                                        (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11]))) &&
                        ((mDefenseEntamePosition == 0) || (mPlayerStrategie[mPlayer].isCardInChien[couleur][12] == false)) &&
                        (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) &&
                        ((!(hasPlayerGotCard(honneurCard(couleur, 45)) &&
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3))) ||
                                (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur] <= 0)) &&
                        (!((hasPlayerGotCard(honneurCard(couleur, 45)) &&
                                (mDefenseEntamePosition == 2)))) &&
                        ((!(hasPlayerGotCard(honneurCard(couleur, 35)) &&
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3))) ||
                                (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur] <= 0)) &&
                        (!((hasPlayerGotCard(honneurCard(couleur, 35)) &&
                                (hasPlayerGotCard(honneurCard(couleur, 45)) == false) &&
                                (hasPlayerGotCard(honneurCard(couleur, 25)) == false) &&
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 2))))) {

                    if ((hasPlayerGotCard(honneurCard(couleur, 45)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 45)) == false)) &&
                            (hasPlayerGotCard(honneurCard(couleur, 35)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 35)) == false)) &&
                            (hasPlayerGotCard(honneurCard(couleur, 25)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 25)) == false)) &&
                            (mPlayerStrategie[mPlayer].isMainForteSurAtout || mPlayerStrategie[mPlayer].isMainForteSurCouleur ||
                                    (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4))) {
                        return honneurCard(couleur, 25);
                    } else if ((hasPlayerGotCard(honneurCard(couleur, 45)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 45)) == false)) &&
                            (hasPlayerGotCard(honneurCard(couleur, 35)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 35)) == false)) &&
                            (mPlayerStrategie[mPlayer].isMainForteSurAtout || mPlayerStrategie[mPlayer].isMainForteSurCouleur ||
                                    (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4))) {
                        return honneurCard(couleur, 35);
                    } else if ((hasPlayerGotCard(honneurCard(couleur, 45)) == false) && (mDonne.getIsCardPlayed(honneurCard(couleur, 45)) == false) &&
                            (hasPlayerGotCard(honneurCard(couleur, 15))) && (mDonne.getIsCardPlayed(honneurCard(couleur, 15)) == false) &&
                            ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3) ||
                                    ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == 4) && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur] <= 1)))) {
                        return honneurCard(couleur, 15);
                    }
                    else {
                        int nCarte = playPlusBasseCouleurCard(couleur);
                        if (mNumOfPlayers != 5) {
                            if ((nCarte != -1) && (mCardValue[nCarte] <= 15)) {
                                nCarte = playDefenseSignalisationEntameCard(nCarte, strSignalisation);
                                if ((nCarte == -1) && (mDefenseEntamePosition == 0)) {
                                    nCarte = playPlusBasseCouleurCard(couleur);
                                }

                            } else nCarte = -1;
                        }
                        if (nCarte != -1)
                            return nCarte;
                    }
                }
            }
        }

        // Walks the suits from the longest end of couleursTrieesParLongueur (index 3 down to 0).
        // Holding the king is forbidden here under a small bid.
        for (i = 3; i >= 0; i--) {
            couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
            if (!isCouleurInterdite(couleur) && (mPlayerStrategie[mPlayer].attaqueCoupe[couleur] == false) &&
                    (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == false) &&
                    ((mPlayerStrategie[mPlayer].isCardInChien[couleur][13] == false) ||
                            ((mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12]) &&
                                    (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11]))) &&
                    ((mDefenseEntamePosition == 0) || (mPlayerStrategie[mPlayer].isCardInChien[couleur][12] == false)) &&
                    (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) &&
                    (!((hasPlayerGotCard(honneurCard(couleur, 45)) &&
                            (mDefenseEntamePosition == 2)))) &&
                    (!((hasPlayerGotCard(honneurCard(couleur, 45)) &&
                            (mDonne.getPreneurEnchere() < 3)))) &&
                    ((!hasPlayerGotCard(honneurCard(couleur, 35))) || (mDonne.getPreneurEnchere() >= 3) || (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] > 3)) &&
                    (!((hasPlayerGotCard(honneurCard(couleur, 35)) &&
                            (hasPlayerGotCard(honneurCard(couleur, 45)) == false) &&
                            (hasPlayerGotCard(honneurCard(couleur, 25)) == false) &&
                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 2))))) {

                if ((hasPlayerGotCard(honneurCard(couleur, 45)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 45)) == false)) &&
                        (hasPlayerGotCard(honneurCard(couleur, 35)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 35)) == false)) &&
                        (hasPlayerGotCard(honneurCard(couleur, 25)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 25)) == false)) &&
                        (mPlayerStrategie[mPlayer].isMainForteSurAtout || mPlayerStrategie[mPlayer].isMainForteSurCouleur ||
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4))) {
                    return honneurCard(couleur, 25);
                } else if ((hasPlayerGotCard(honneurCard(couleur, 45)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 45)) == false)) &&
                        (hasPlayerGotCard(honneurCard(couleur, 35)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 35)) == false)) &&
                        (mPlayerStrategie[mPlayer].isMainForteSurAtout || mPlayerStrategie[mPlayer].isMainForteSurCouleur ||
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4))) {
                    return honneurCard(couleur, 35);
                } else if ((hasPlayerGotCard(honneurCard(couleur, 45)) == false) && (mDonne.getIsCardPlayed(honneurCard(couleur, 45)) == false) &&
                        (hasPlayerGotCard(honneurCard(couleur, 15))) && (mDonne.getIsCardPlayed(honneurCard(couleur, 15)) == false) &&
                        ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3) ||
                                ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == 4) && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur] <= 1)))) {
                    return honneurCard(couleur, 15);
                }
                // Under a bid of 3 or more, honours are led from a suit of 5 cards or fewer: the
                // queen when the king is also held, otherwise the unplayed king.
                if (mDonne.getPreneurEnchere() >= 3) {
                    if ((hasPlayerGotCard(honneurCard(couleur, 45))) &&
                            (hasPlayerGotCard(honneurCard(couleur, 35)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 35)) == false)) &&
                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 5)) {
                        return honneurCard(couleur, 35);
                    } else if ((hasPlayerGotCard(honneurCard(couleur, 45)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 45)) == false)) &&
                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 5)) {
                        return honneurCard(couleur, 45);
                    }
                }
                int nCarte = playPlusBasseCouleurCard(couleur);
                if (mNumOfPlayers != 5) {
                    if ((nCarte != -1) && (mCardValue[nCarte] <= 15)) {
                        nCarte = playDefenseSignalisationEntameCard(nCarte, strSignalisation);
                    } else nCarte = -1;
                }
                if (nCarte != -1)
                    return nCarte;
            }
        }

        // From trick 6 onward, lead the lowest non-honour card of an untouched suit. It must be
        // worth 15 or less and pass signalling.
        for (i = 3; i >= 0; i--) {
            couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[couleur] &&
                    (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == false) &&
                    ((mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] == false) || (mDefenseEntamePosition != 2)) &&
                    ((!hasPlayerGotCard(honneurCard(couleur, 35))) || (mDonne.getPreneurEnchere() >= 3) || (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] > 3)) &&
                    ((mDonne.getPreneurEnchere() >= 3) || ((mPlayerStrategie[mPlayer].isCardInChien[couleur][13] == false) && (mPlayerStrategie[mPlayer].isCardInChien[couleur][12] == false))) &&
                    (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) && (mPli >= 6)) {
                int nCarte = playPlusBasseCouleurNonHonneurCard(couleur);
                if ((nCarte != -1) && (mCardValue[nCarte] <= 15)) {
                    nCarte = playDefenseSignalisationEntameCard(nCarte, strSignalisation);
                    if (nCarte != -1)
                        return nCarte;
                }
            }
        }

        // Same rule, without the restriction on holding the queen.
        for (i = 3; i >= 0; i--) {
            couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[couleur] &&
                    (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == false) &&
                    ((mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] == false) || (mDefenseEntamePosition != 2)) &&
                    ((mDonne.getPreneurEnchere() >= 3) || ((mPlayerStrategie[mPlayer].isCardInChien[couleur][13] == false) && (mPlayerStrategie[mPlayer].isCardInChien[couleur][12] == false))) &&
                    (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) &&
                    (mPli >= 6)) {
                int nCarte = playPlusBasseCouleurNonHonneurCard(couleur);
                if ((nCarte != -1) && (mCardValue[nCarte] <= 15)) {
                    nCarte = playDefenseSignalisationEntameCard(nCarte, strSignalisation);
                    if (nCarte != -1) {
                        return nCarte;
                    }
                }
            }
        }

        // Here a failed signal falls back to the lowest card only in position 0. Any other result
        // continues the loop without returning. The duplicated numOfPlisInCouleur test has no
        // effect.
        for (i = 3; i >= 0; i--) {
            couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[couleur] &&
                    (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == false) &&
                    (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) &&
                    ((mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] == false) || (mDefenseEntamePosition != 2)) &&
                    ((mDonne.getPreneurEnchere() >= 3) || ((mPlayerStrategie[mPlayer].isCardInChien[couleur][13] == false) && (mPlayerStrategie[mPlayer].isCardInChien[couleur][12] == false))) &&
                    (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) &&
                    (mPli >= 6)) {
                int nCarte = playPlusBasseCouleurNonHonneurCard(couleur);
                if (nCarte != -1) {
                    nCarte = playDefenseSignalisationEntameCard(nCarte, strSignalisation);
                    if (nCarte == -1) {
                        if (mDefenseEntamePosition == 0) {
                            nCarte = playPlusBasseCouleurCard(couleur);
                            if (nCarte != -1)
                                return nCarte;
                        }
                    }
                }
            }
        }

        // Last non-honour lead from trick 6 onward, with no value limit and no signal.
        for (i = 3; i >= 0; i--) {
            couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[couleur] &&
                    (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == false) &&
                    (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) &&
                    ((mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] == false) || (mDefenseEntamePosition != 2)) &&
                    ((mDonne.getPreneurEnchere() >= 3) || ((mPlayerStrategie[mPlayer].isCardInChien[couleur][13] == false) && (mPlayerStrategie[mPlayer].isCardInChien[couleur][12] == false))) &&
                    (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) &&
                    (mPli >= 6)) {
                int nCarte = playPlusBasseCouleurNonHonneurCard(couleur);
                if (nCarte != -1) {
                    return nCarte;
                }
            }
        }

        // Final suit pass without the small-bid restriction. A suit is rejected if both its K and
        // Q have already been played, or if our own K or Q would remain the only one left while
        // the other honour is still out.
        for (i = 0; i < 4; i++) {
            couleur = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i];
            if (i < 3) {
                for (int j = i + 1; j < 4; j++) {
                    if ((j < 4) && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[j]] == mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i]])) {
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[j]] > mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i]]) {
                            couleur = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[j];
                            i = j;
                            j = 4;
                        }
                    } else j = 4;
                }
            }
            if (!isCouleurInterdite(couleur) && (mPlayerStrategie[mPlayer].attaqueCoupe[couleur] == false) &&
                    (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == false) &&
                    (mPlayerStrategie[mPlayer].isCardInChien[couleur][13] == false) &&
                    ((mDefenseEntamePosition == 0) || (mPlayerStrategie[mPlayer].isCardInChien[couleur][12] == false)) &&
                    ((mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] == false) || (mDefenseEntamePosition != 2)) &&
                    (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) &&
                    ((!hasPlayerGotCard(honneurCard(couleur, 45))) || (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] > 3)) &&
                    ((!hasPlayerGotCard(honneurCard(couleur, 35))) || (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] > 3)) &&
                    (!(mDonne.getIsCardPlayed(honneurCard(couleur, 45)) && mDonne.getIsCardPlayed(honneurCard(couleur, 35)))) &&
                    ((!hasPlayerGotCard(honneurCard(couleur, 45))) || (mDonne.getIsCardPlayed(honneurCard(couleur, 45)) || (mDonne.getIsCardPlayed(honneurCard(couleur, 35)) == false))) &&
                    ((!hasPlayerGotCard(honneurCard(couleur, 35))) || (mDonne.getIsCardPlayed(honneurCard(couleur, 35)) || (mDonne.getIsCardPlayed(honneurCard(couleur, 45)) == false)))) {

                if ((hasPlayerGotCard(honneurCard(couleur, 45)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 45)) == false)) &&
                        (hasPlayerGotCard(honneurCard(couleur, 35)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 35)) == false)) &&
                        (hasPlayerGotCard(honneurCard(couleur, 25)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 25)) == false)) &&
                        (mPlayerStrategie[mPlayer].isMainForteSurAtout || mPlayerStrategie[mPlayer].isMainForteSurCouleur ||
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4))) {
                    return honneurCard(couleur, 25);
                } else if ((hasPlayerGotCard(honneurCard(couleur, 45)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 45)) == false)) &&
                        (hasPlayerGotCard(honneurCard(couleur, 35)) && (mDonne.getIsCardPlayed(honneurCard(couleur, 35)) == false)) &&
                        (mPlayerStrategie[mPlayer].isMainForteSurAtout || mPlayerStrategie[mPlayer].isMainForteSurCouleur ||
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4))) {
                    return honneurCard(couleur, 35);
                } else if ((hasPlayerGotCard(honneurCard(couleur, 45)) == false) && (mDonne.getIsCardPlayed(honneurCard(couleur, 45)) == false) &&
                        (hasPlayerGotCard(honneurCard(couleur, 15))) && (mDonne.getIsCardPlayed(honneurCard(couleur, 15)) == false) &&
                        ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3) ||
                                ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == 4) && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur] <= 1)))) {
                    return honneurCard(couleur, 15);
                }
                // Jouer ses maîtres dans la couleur
                if ((mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] > 0) &&
                        (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] == true) &&
                        !mPlayerStrategie[mPlayer].attaqueCoupe[couleur] &&
                        (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] > 0)) {
                    int nCarte = playPlusHautHonneurCouleurCard(couleur);
                    if (nCarte != -1)
                        return nCarte;
                }
                int nCarte = playPlusBasseCouleurCard(couleur);
                if ((mNumOfPlayers != 5) && (nCarte != -1) && (mCardValue[nCarte] <= 15)) {
                    nCarte = playDefenseSignalisationEntameCard(nCarte, strSignalisation);
                    if ((nCarte == -1) && (mDefenseEntamePosition == 0)) {
                        nCarte = playPlusBasseCouleurCard(couleur);
                    }
                }
                if (nCarte != -1)
                    return nCarte;
            }
        }

        // Last resort: a suit played exactly once, from trick 6 onward. It is skipped if the taker
        // showed the knight on the first round while the queen is still out.
        for (i = 3; i >= 0; i--) {
            couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[couleur] &&
                    (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == false) &&
                    (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 1) &&
                    ((mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] == false) || (mDefenseEntamePosition != 2)) &&
                    ((mPlayerStrategie[mPlayer].preneurAJoueCavalierAuPremierTour[couleur] == false) ||
                            (mDonne.getIsCardPlayed(honneurCard(couleur, 35)))) &&
                    ((mDonne.getPreneurEnchere() >= 3) || ((mPlayerStrategie[mPlayer].isCardInChien[couleur][13] == false) && (mPlayerStrategie[mPlayer].isCardInChien[couleur][12] == false))) &&
                    (mPli >= 6)) {
                int nCarte = playPlusBasseCouleurNonHonneurCard(couleur);
                if (nCarte != -1) {
                    return nCarte;
                }
            }
        }

        // No rule matched. The caller must handle -1.
        return -1;

    }

}

package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable {

    /**
     * Indexed by suit 0..3; true for a suit where a defender has laid down a king the attack had
     * not led into, making it the preferred suit for signalling an honour.
     */
    private boolean[] mDefenseCouleurPoseRoiAttaquantNonEntame; // [sCouleur]

    // JOUER CONFIRMATION DE COULEUR POUR PARTENAIRE
    private int playDefenseConfirmationCouleurCard(boolean verifierDernierHonneur, String signalisation) {
        // No confirmation in the last six plis; for example with 18 cards per player it stops from
        // pli 12 on.
        if (mPli >= mNumOfCardsInDonne - 6) {
            return -1;
        }

        // Once the taker holds only trumps, a suit signal can no longer steer the defence.
        if (mPlayerStrategie[mPlayer].bPreneurRemainingCardsOnlyAtouts) {
            return -1;
        }

        // compter les couleurs jouées et non coupées par l'attaque
        int nNumOfCouleursJoueesNonCoupees = 0;
        int nCouleurMieuxPourSignalerHonneur = -1;
        for (int sCouleur = 0; sCouleur < 4; sCouleur++) {
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[sCouleur] && mPlayerStrategie[mPlayer].numOfPlisInCouleur[sCouleur] != 0) {
                nNumOfCouleursJoueesNonCoupees++;
                if (mDefenseCouleurPoseRoiAttaquantNonEntame[sCouleur]) {
                    nCouleurMieuxPourSignalerHonneur = sCouleur;
                }
            }
        }
        // Special case: exactly three suits played and not trumped by the attack, and the
        // preferred suit has been played only once, with its 35-honour neither in the chien nor in
        // hand; then signal in that suit before the normal search.
        if (nNumOfCouleursJoueesNonCoupees == 3 && nCouleurMieuxPourSignalerHonneur != -1 &&
                mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleurMieuxPourSignalerHonneur] == 1 &&
                !hasChienGotCard(honneurCard(nCouleurMieuxPourSignalerHonneur, 35)) &&
                !hasPlayerGotCard(honneurCard(nCouleurMieuxPourSignalerHonneur, 35))) {
            int nCard = playPlusBasseCouleurCard(nCouleurMieuxPourSignalerHonneur);
            // A card value of at most 15 keeps the signal to a low card; higher values are never
            // offered as confirmation.
            if (nCard != -1 && mCardValue[nCard] <= 15) {
                nCard = playDefenseSignalisationEntameCard(nCard, signalisation);
                if (nCard != -1) {
                    return nCard;
                }
            }
        }

        // cas normal
        if (mDefenseEntamePosition == 0) {

            // Leader seat case: signal in a suit played once, not led by the taker, marked by the
            // king flag, whose 35-honour is out with another player and where this player is not
            // master.
            for (int sCouleur = 0; sCouleur < 4; sCouleur++) {
                if (!mPlayerStrategie[mPlayer].attaqueCoupe[sCouleur] && mPlayerStrategie[mPlayer].numOfPlisInCouleur[sCouleur] == 1 &&
                        !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[sCouleur] &&
                        mDefenseCouleurPoseRoiAttaquantNonEntame[sCouleur] &&
                        !hasChienGotCard(honneurCard(sCouleur, 35)) &&
                        !hasPlayerGotCard(honneurCard(sCouleur, 35)) &&
                        !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[sCouleur]) {
                    int nCard = playPlusBasseCouleurCard(sCouleur);
                    if (nCard != -1 && mCardValue[nCard] <= 15) {
                        nCard = playDefenseSignalisationEntameCard(nCard, signalisation);
                        if (nCard != -1) {
                            return nCard;
                        }
                    }
                }
            }

            // Second pass, only when requested: suits led once by the defence where this player
            // lacks card index 13 and the 45-honour is neither played nor in the chien.
            if (verifierDernierHonneur) {
                for (int sCouleur = 0; sCouleur < 4; sCouleur++) {
                    if (!mPlayerStrategie[mPlayer].attaqueCoupe[sCouleur] && mPlayerStrategie[mPlayer].numOfPlisInCouleur[sCouleur] == 1 &&
                            !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[sCouleur] &&
                            !mPlayerStrategie[mPlayer].hasCardInCouleur[sCouleur][13] &&
                            !mDonne.getIsCardPlayed(honneurCard(sCouleur, 45)) &&
                            !hasChienGotCard(honneurCard(sCouleur, 45))) {
                        int nCard = playPlusBasseCouleurCard(sCouleur);
                        if (nCard != -1 && mCardValue[nCard] <= 15) {
                            nCard = playDefenseSignalisationEntameCard(nCard, signalisation);
                            if (nCard != -1) {
                                return nCard;
                            }
                        }
                    }
                }
            }
        }

        // chercher un partenaire placé après un autre joueur qui a annoncé un honneur majeur dans la couleur
        if (mDefenseEntamePosition != 0) {
            for (int sCouleur = 0; sCouleur < 4; sCouleur++) {
                if (!mPlayerStrategie[mPlayer].attaqueCoupe[sCouleur] && mPlayerStrategie[mPlayer].numOfPlisInCouleur[sCouleur] == 1
                        && !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[sCouleur]) {
                    boolean bNeutrePassed = false;
                    int nPlayer = mEntamePlayer;
                    // Walks every seat once in play order starting from the pli leader, wrapping
                    // from the last index back to 0.
                    for (int i = 0; i < mNumOfPlayers; i++) {
                        // Any seat that is not type 2 sets the flag, so only partners seated after
                        // a non-partner are considered for a signalled major honour.
                        if (mPlayerStrategie[mPlayer].joueurType[nPlayer] != 2) {
                            bNeutrePassed = true;
                        } else if (bNeutrePassed && mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[sCouleur][nPlayer] &&
                                (!mDonne.getIsCardPlayed(honneurCard(sCouleur, 45)) || !mDonne.getIsCardPlayed(honneurCard(sCouleur, 35)))) {
                            // Signal only if exactly one of the two honours (45 and 35) is still
                            // out and neither the chien nor this player holds the missing one.
                            if (mDonne.getIsCardPlayed(honneurCard(sCouleur, 45)) && !mDonne.getIsCardPlayed(honneurCard(sCouleur, 35)) &&
                                    !hasChienGotCard(honneurCard(sCouleur, 35)) && !hasPlayerGotCard(honneurCard(sCouleur, 35))) {
                                int nCard = playPlusBasseCouleurCard(sCouleur);
                                if (nCard != -1 && mCardValue[nCard] <= 15) {
                                    nCard = playDefenseSignalisationEntameCard(nCard, signalisation);
                                    if (nCard != -1) {
                                        return nCard;
                                    }
                                }
                            }
                            if (!mDonne.getIsCardPlayed(honneurCard(sCouleur, 45)) && mDonne.getIsCardPlayed(honneurCard(sCouleur, 35)) &&
                                    !hasChienGotCard(honneurCard(sCouleur, 45)) && !hasPlayerGotCard(honneurCard(sCouleur, 45))) {
                                int nCard = playPlusBasseCouleurCard(sCouleur);
                                if (nCard != -1 && mCardValue[nCard] <= 15) {
                                    nCard = playDefenseSignalisationEntameCard(nCard, signalisation);
                                    if (nCard != -1) {
                                        return nCard;
                                    }
                                }
                            }
                        }
                        nPlayer++;
                        if (nPlayer >= mNumOfPlayers) {
                            nPlayer = 0;
                        }
                    }
                }
            }
        }

        return -1;
    }

    // JOUER 2 POUR 1 EN DEFENSE
    private int playDefense2Pour1Card(boolean bVerifierCartePreneur, String signalisation) {
        // pas de 2/1 à 5 joueurs
        if (mNumOfPlayers == 5) {
            return -1;
        }

        // When requested, skip if the taker plays last to this pli.
        if (bVerifierCartePreneur && mLastPlayer == mDonne.getPreneur()) {
            return -1;
        }

        // on ne joue pas de 2/1 si on a une main forte sur atout
        if (mPlayerStrategie[mPlayer].isMainForteSurAtout) {
            return -1;
        }
        // on ne joue pas de 2/1 si on a une main forte sur couleur et que ce n'est pas la couleur coupée par le preneur
        if (mPlayerStrategie[mPlayer].isMainForteSurCouleur && (mPlayerStrategie[mPlayer].nPreneurCoupe1 != -1) &&
                (mPlayerStrategie[mPlayer].nDefenseurMainForteCouleur != -1) &&
                (mPlayerStrategie[mPlayer].nDefenseurMainForteCouleur != mPlayerStrategie[mPlayer].nPreneurCoupe1)) {
            return -1;
        }

        // pas de 2/1 en fin de donne
        if (mPli > mNumOfCardsInDonne - 6) {
            return -1;
        }

        // ne pas jouer 2/1 si la longue du preneur est importante
        if (mPlayerStrategie[mPlayer].nPreneurLongue != -1 && mPlayerStrategie[mPlayer].bPreneurLongueImportante) {
            return -1;
        }

        // With six or more trumps including a major and a middle one, and a shown poignée or at
        // least two trumps seen in the chien, keep trumps rather than lead one.
        if (mPlayerStrategie[mPlayer].numOfAtouts >= 6 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 1 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 1 &&
                (mDonne.getPoignee(mDonne.getPreneur()) >= 0 || mPlayerStrategie[mPlayer].numOfChienAtoutCards >= 2)) {
            return -1;
        }

        if (mPlayerStrategie[mPlayer].numOfAtouts >= 5 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 1 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 1 &&
                mDonne.getPoignee(mDonne.getPreneur()) > 1) {
            return -1;
        }

        // on ne joue pas 2 pour 1 si le pli précédent a été entamé à l'atout par un partenaire
        if (mPli > 0 && isAtoutCard(mDonne.getPliCard(mDonne.getEntamePliPlayer(mPli - 1), mPli - 1)) &&
                mPlayerStrategie[mPlayer].joueurType[mDonne.getEntamePliPlayer(mPli - 1)] == 2 &&
                mDonne.getEntamePliPlayer(mPli - 1) != mPlayer) {
            return -1;
        }

        // compter combien d'atouts non joués le preneur a montrés dans sa poignée
        if (mDonne.getPoignee(mDonne.getPreneur()) >= 0) {
            int nNumOfKnownPreneurPoigneeCards = 0;
            boolean bAutreQueLePrincipalTrouve = false;

            // Scans trump indices 0..20 still unplayed; counts those shown in the taker's poignée
            // and stops at the second unplayed trump not shown there.
            for (int nCard = 0; nCard <= 20; nCard++) {
                if (!mDonne.getIsCardPlayed(nCard)) {
                    if (hasPreneurPoigneeGotCard(nCard)) {
                        nNumOfKnownPreneurPoigneeCards++;
                    } else {
                        if (bAutreQueLePrincipalTrouve) {
                            break;
                        }
                        bAutreQueLePrincipalTrouve = true;
                    }
                }
            }

            // Three or more known unplayed trumps in the taker's hand make the 2-for-1 lead too
            // costly.
            if (nNumOfKnownPreneurPoigneeCards >= 3) {
                return -1;
            }
        } else {
            // atouts vus au chien
            if (mPlayerStrategie[mPlayer].numOfChienAtoutCards >= 2 && numOfPlayerAtoutCards(mDonne, mPlayer) > 2) {
                int nNumOfChienAtoutCards = 0;
                // Only the four lowest trump indices 0..3 are checked in the chien here.
                for (int nCard = 0; nCard <= 3; nCard++) {
                    if (hasChienGotCard(nCard)) {
                        nNumOfChienAtoutCards++;
                    }
                }
                if (nNumOfChienAtoutCards >= 1) {
                    return -1;
                }
            }
        }

        // excuse encore dehors et pas en main
        if (!mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21)) {
            // With the excuse still out and not held, no 2-for-1 from two thirds of the donne on;
            // with 18 cards that is pli 12.
            if (mPli >= mNumOfCardsInDonne * 2 / 3) {
                return -1;
            } else {
                if (mDonne.getPoignee(mDonne.getPreneur()) >= 0 && hasPreneurPoigneeGotCard(21) &&
                        mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors < 10) {
                    return -1;
                } else {
                    if (mPlayerStrategie[mPlayer].nPreneurCouleurRestante != -1) {
                        return -1;
                    }
                }
            }
        }

        // on ne joue pas 2 pour 1 si on est court dans une couleur entamée par le preneur
        if (mPlayerStrategie[mPlayer].numOfAtouts >= 5) {
            for (int sCouleur = 0; sCouleur < 4; sCouleur++) {
                if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[sCouleur]) {
                    // With five or more trumps, being void or singleton in a suit the taker led
                    // keeps trumps for ruffing.
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[sCouleur] <= 1 && numOfPlayerAtoutCards(mDonne, mPlayer) > 2) {
                        return -1;
                    }
                }
            }
        }

        // si on a le petit : ne pas jouer 2 pour 1 si on n'a pas 6 atouts et 2 majeurs
        if (mPlayerStrategie[mPlayer].hasPetit) {
            // Card 20 is the petit's index; the guard applies only while it is still unplayed.
            if (!mDonne.getIsCardPlayed(20) &&
                    (numOfPlayerAtoutCards(mDonne, mPlayer) < 6 ||
                            (mPlayerStrategie[mPlayer].numOfAtoutsMajeurs < 2))) {
                return -1;
            }
        } else {
            if (!mDonne.getIsCardPlayed(20) && !hasPreneurPoigneeGotCard(20) && !hasChienGotCard(20) && !mPlayerStrategie[mPlayer].isDefensePetitDone) {
                if (mPlayerStrategie[mPlayer].numOfAtouts > 3 || mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] > 0 || mDonne.getPoignee(mDonne.getPreneur()) >= 0) {
                    return -1;
                }
                int nNumOfChienAtoutCards = 0;
                // Indices 0..4 are checked here, one more than the poignée-less check above.
                for (int nCard = 0; nCard <= 4; nCard++) {
                    if (hasChienGotCard(nCard)) {
                        nNumOfChienAtoutCards++;
                    }
                }
                if (nNumOfChienAtoutCards >= 1) {
                    return -1;
                }
            }
        }

        // on ne joue pas 2 pour 1 si le preneur a déjà entamé atout plus d'une fois
        if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] > 1 && mPlayerStrategie[mPlayer].numOfAtouts > 3) {
            return -1;
        }

        // compter les partenaires qui jouent après le joueur de type 0 jusqu'au dernier joueur
        int nPlayer;
        int nMinimumCardIndexPouvantPasMonterSurAtout = -1;
        int nNumOfDefensePlayersWithAtoutCards = 0;
        int nNumOfDefensePlayers = 0;
        boolean bNeutrePassed = false;
        nPlayer = mEntamePlayer;
        // Counts type-2 partners seated after the first type-0 seat, stopping at mLastPlayer,
        // along with how many still hold trumps.
        for (int i = 0; i < mNumOfPlayers; i++) {
            if (mPlayerStrategie[mPlayer].joueurType[nPlayer] == 0) {
                bNeutrePassed = true;
            } else if (mPlayerStrategie[mPlayer].joueurType[nPlayer] == 2 && bNeutrePassed) {
                if (numOfPlayerAtoutCards(mDonne, nPlayer) != 0) {
                    nNumOfDefensePlayersWithAtoutCards++;
                }
                nNumOfDefensePlayers++;
                if (!mPlayerStrategie[mPlayer].isAtoutsEpuises[nPlayer] && mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nPlayer] != -1) {
                    // Despite its name, this keeps the largest nePeutPasMonterSurAtout index among
                    // those partners; -1 means none recorded.
                    if (nMinimumCardIndexPouvantPasMonterSurAtout == -1 || mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nPlayer] > nMinimumCardIndexPouvantPasMonterSurAtout) {
                        nMinimumCardIndexPouvantPasMonterSurAtout = mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nPlayer];
                    }
                }
            }
            if (nPlayer == mLastPlayer) {
                break;
            }
            nPlayer++;
            if (nPlayer >= mNumOfPlayers) {
                nPlayer = 0;
            }
        }

        // si aucun de ces partenaires n'a d'atout, ou un seul qui ne peut pas monter au-dessus d'un atout > 3 : ne pas jouer 2 pour 1
        if (nNumOfDefensePlayersWithAtoutCards == 0 || (nNumOfDefensePlayersWithAtoutCards == 1 && nMinimumCardIndexPouvantPasMonterSurAtout != -1 && nMinimumCardIndexPouvantPasMonterSurAtout > 3)) {
            return -1;
        }

        // A non-leader defender needs more than 6 trumps still out, the leader more than 5.
        if (mDefenseEntamePosition != 0) {
            if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 6) {
                return -1;
            }
        } else {
            if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 5) {
                return -1;
            }
        }

        // chercher une couleur coupée par l'attaque où il reste assez de cartes dehors pour les partenaires
        int nDehors;
        for (int sCouleur = 0; sCouleur < 4; sCouleur++) {
            if (mPlayerStrategie[mPlayer].attaqueCoupe[sCouleur]) {
                // A suit cut by the attack qualifies if played at most twice, or if no card above
                // its 25-honour is still out; in both cases it must have been played no more than
                // three times.
                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[sCouleur] <= 2 || getNumOfCouleurSuperieurCardsDehors(sCouleur, honneurCard(sCouleur, 25)) == 0) {
                    if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[sCouleur] <= 3) {
                        nDehors = mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[sCouleur];
                        // There must be at least one outside card in the suit per counted partner
                        // so each can follow.
                        if (nDehors >= nNumOfDefensePlayers) {
                            // vérifier qu'aucun partenaire n'a déjà refusé la couleur
                            boolean bAllDefensePlayersThatsCanAnswerGotThisCouleur = true;
                            for (int i = 0; i < mNumOfPlayers; i++) {
                                // Any other partner with a nonzero refusal in the suit
                                // disqualifies it.
                                if (mPlayerStrategie[mPlayer].joueurType[i] == 2 && mPlayer != i && mPlayerStrategie[mPlayer].nPlayerRefus[sCouleur][i] != 0) {
                                    bAllDefensePlayersThatsCanAnswerGotThisCouleur = false;
                                    break;
                                }
                            }
                            if (bAllDefensePlayersThatsCanAnswerGotThisCouleur) {
                                if (mDefenseEntamePosition == 0) {
                                    // Skip the suit if the partner who would answer (middle seat
                                    // for the leader, back seat otherwise) is already trumping it.
                                    if (mPlayerStrategie[mPlayer].playerCoupe[sCouleur][joueurDuMilieu]) {
                                        continue;
                                    }
                                } else {
                                    if (mPlayerStrategie[mPlayer].playerCoupe[sCouleur][joueurDuFond]) {
                                        continue;
                                    }
                                }
                                // il reste au moins un honneur de la couleur dehors
                                int nHonneur45Card = honneurCard(sCouleur, 45);
                                int nHonneur35Card = honneurCard(sCouleur, 35);
                                int nHonneur25Card = honneurCard(sCouleur, 25);
                                // The lead is worthwhile only while some honour 45, 35 or 25 of
                                // the suit is neither played nor in the chien.
                                if ((!mDonne.getIsCardPlayed(nHonneur45Card) && !hasChienGotCard(nHonneur45Card)) ||
                                        (!mDonne.getIsCardPlayed(nHonneur35Card) && !hasChienGotCard(nHonneur35Card)) ||
                                        (!mDonne.getIsCardPlayed(nHonneur25Card) && !hasChienGotCard(nHonneur25Card))) {
                                    // Plays a trump chosen from 20 downward; only indices 9 and
                                    // above are accepted as the 2-for-1 card.
                                    int nCard = playAtoutPairSuperieurCard(20);
                                    if (nCard != -1 && nCard >= 9) {
                                            return nCard;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return -1;
    }

}

package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable {

    // Chooses the defence's opening lead so that it also signals the hand to the partners.
    private int playDefenseSignalisationEntameCard(int card, String phase) {

        int i;

        if (card == -1) {
            return -1;
        }

        // Signalling is skipped entirely with five players or when mSignalisation is 0; the
        // proposed card is then kept as is.
        if ((mNumOfPlayers == 5) || (mSignalisation == 0)) {
            return card;
        }

        if ((card >= 0) && (card <= 20)) {
            // Trump signalling applies only on the first trick, or before trick 6 while this
            // player has not yet led trumps.
            if ((mPli == 0) ||
                    ((mPli < 6) && (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0))) {
                // Without a strong trump hand the lead is an even trump above the proposed one;
                // with one, an odd trump is sought instead, so parity carries the signal.
                if (!mPlayerStrategie[mPlayer].isMainForteSurAtout) {
                    int atoutPair = playAtoutPairSuperieurCard(card + 1);
                    // Only trumps of index 9 or more are used; a weaker even trump gives -1 so the
                    // caller picks another lead.
                    if ((atoutPair != -1) && (atoutPair >= 9)) {
                        return atoutPair;
                    }
                    // This early -1 means the odd-trump branch below is reached only when
                    // isMainForteSurAtout is true.
                    return -1;
                }
                int atoutImpair = playAtoutImpairSuperieurCard(card + 1);
                if ((atoutImpair != -1) && (atoutImpair >= 9)) {
                    return atoutImpair;
                }
            }
        }
        else if ((card >= 22) && (card <= 77)) {
            // Every later lookup uses couleur as an index into four-entry arrays, so it must be
            // 0..3 for any card in 22..77.
            int couleur = cardCouleur(card);

            //régles pour coupe
            if (mPlayerStrategie[mPlayer].attaqueCoupe[couleur] &&
                    (mCardValue[card] == 5) &&
                    mPlayerStrategie[mPlayer].attaqueDejaJoue &&
                    (numOfPlayerAtoutCards(mDonne, mPlayer) >= 3) &&
                    ((playAtoutSuperieurCard(8) != -1) || (numOfPlayerAtoutCards(mDonne, mPlayer) >= 5)) &&
                    ((!mPlayerStrategie[mPlayer].hasPetit) || mDonne.getIsCardPlayed(20) || (numOfPlayerAtoutCards(mDonne, mPlayer) >= 6))) {
                // The ruff rule needs a suit the attack has shown it cuts, a value-5 lead, at
                // least three trumps, and either a trump above 8 or five trumps; holding the Petit
                // also demands that trump 20 is gone or six trumps are held.
                int plusBasse = playPlusBasseCouleurNonHonneurCard(couleur);
                if (plusBasse != -1) {
                    // With no honour left in the suit, a card one step above the lowest is tried
                    // first; otherwise the lowest non-honour is led.
                    if (playPlusHautHonneurCouleurCard(couleur) == -1) {
                        int carteTemp = playCouleurSuperieurCard(couleur, plusBasse);
                        if (carteTemp != -1) {
                            return carteTemp;
                        }
                    }
                    //sinon on défausse la plus basse
                    return plusBasse;
                }
            }

            // The second argument picks the rank within the suit, read here as king, queen, knight
            // and jack; a missing honour yields a value that the hasPlayerGotCard checks below
            // reject.
            int roi = honneurCard(couleur, 45);
            int dame = honneurCard(couleur, 35);
            int cavalier = honneurCard(couleur, 25);
            int valet = honneurCard(couleur, 15);

            // Counts trumps that did not come from the chien, so six or more held from the deal
            // marks a hand that rules out a short-suit lead.
            boolean fartout3ouMoinsRoi = mPlayerStrategie[mPlayer].numOfAtouts - mPlayerStrategie[mPlayer].numOfChienAtoutCards >= 6;
            boolean fpeudecartesRoi = false;
            // True as soon as any suit holds two cards or fewer while the player has three trumps
            // or fewer.
            for (i = 0; i < 4; i++) {
                if ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] <= 2) && (mPlayerStrategie[mPlayer].numOfAtouts <= 3)) {
                    fpeudecartesRoi = true;
                    break;
                }
            }
            // The few-cards flag only counts when the suit being led is itself longer than three
            // cards.
            boolean fpeudecartecouleurRoi = mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] > 3 ? fpeudecartesRoi : false;

            // Example: with four cards in the suit, fewer than six dealt trumps and neither flag
            // set, the suit counts as short; five or more cards never does.
            boolean couleurCourte = (!fartout3ouMoinsRoi && !fpeudecartecouleurRoi) &&
                    (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] < 5);

            //régles de signalisation en défense
            if (mSignalisation != 2) {
                boolean defenseurMainForte = false;
                // Looks only at other players whose joueurType is 2, read here as fellow
                // defenders, for a strong-hand announcement.
                for (i = 0; i < mNumOfPlayers; i++) {
                    if ((mPlayerStrategie[mPlayer].joueurType[i] == 2) &&
                            (i != mPlayer) &&
                            mPlayerStrategie[mPlayer].signalDefenseAnnonceMainForteSurCouleur[i]) {
                        defenseurMainForte = true;
                        break;
                    }
                }
                boolean defenseurSignalHonneurCouleur = false;
                for (i = 0; i < mNumOfPlayers; i++) {
                    if ((mPlayerStrategie[mPlayer].joueurType[i] == 2) &&
                            (i != mPlayer) &&
                            mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[couleur][i]) {
                        defenseurSignalHonneurCouleur = true;
                        break;
                    }
                }

                // The player may announce a strong hand alone only if no partner has, no suit has
                // yet been led by this player, no strong defender has been declared, and
                // isMainForteSurCouleur holds.
                boolean seulMainForte = ((!defenseurMainForte) &&
                        (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[0][mPlayer] == 0) &&
                        (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[1][mPlayer] == 0) &&
                        (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[2][mPlayer] == 0) &&
                        (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[3][mPlayer] == 0) &&
                        (mPlayerStrategie[mPlayer].nDefenseurMainForteDeclaree == -1) && (mPlayerStrategie[mPlayer].isMainForteSurCouleur));

                //aucun signal honneur d'un autre défenseur dans cette couleur
                if (!defenseurSignalHonneurCouleur) {

                    if (seulMainForte && !mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {
                        // King from K-Q-J with up to nine cards, or from K-Q with up to four,
                        // announces the strong hand.
                        if (((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 9)) ||
                                ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                        (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                        (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4))) {
                            return roi;
                        }
                        // The jack from Q-J-Kn is led when the suit is five cards or fewer, or
                        // from the third lead position whatever the length.
                        if ((hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                (hasPlayerGotCard(valet) && !mDonne.getIsCardPlayed(valet)) &&
                                ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 5) ||
                                        (mDefenseEntamePosition == 2))) {
                            return valet;
                        }
                        if ((hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 5) &&
                                (mDefenseEntamePosition == 2)) {
                            return cavalier;
                        }
                        if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4)) {
                            card = playPlusHauteCouleurCard(couleur);
                            if (card != -1) {
                                return card;
                            }
                        }
                        // Every operand here is negated, so this fires only when the king and
                        // queen are both outside the player's hand and unplayed; the lead is then
                        // a card below the jack of rank 8 or more.
                        if ((hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                !hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi) &&
                                !hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame) &&
                                !mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {
                            int carteInferieure = playCouleurInferieurCard(couleur, valet);
                            if ((carteInferieure != -1) && (cardRang(carteInferieure) >= 8)) {
                                //un 8 ou +
                                return carteInferieure;
                            }
                        }
                    }

                    // The long-suit signal is checked only on the first lead of this suit by this
                    // player and only for a value-5 proposed card.
                    if ((mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[couleur][mPlayer] == 0) &&
                            (mCardValue[card] == 5)) {
                        // Holding an unplayed king with the queen not in the chien, an unplayed
                        // queen with the king not in the chien, or both, makes the suit a
                        // candidate long master suit.
                        boolean regleDefense3 = false;
                        if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                !hasChienGotCard(dame)) {
                            regleDefense3 = true;
                        }
                        if ((hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                !hasChienGotCard(roi)) {
                            regleDefense3 = true;
                        }
                        if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame))) {
                            regleDefense3 = true;
                        }

                        //couleur longue maître
                        boolean entameCouleurLongue = regleDefense3;
                        // In lead position 0, a king without the queen is dropped when the queen
                        // sits in the chien or nPreneurCoupe1 is set.
                        if ((mDefenseEntamePosition == 0) && regleDefense3 &&
                                (hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                !hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame) &&
                                (hasChienGotCard(dame) || (mPlayerStrategie[mPlayer].nPreneurCoupe1 != -1))) {
                            entameCouleurLongue = false;
                        }

                        // Without honours, position 0 can still lead long when the suit has seven
                        // cards or the queen is in the chien, provided the top card is rank 11 or
                        // lower and a non-honour of rank 5 or lower exists.
                        if (!entameCouleurLongue && ((0 == mDefenseEntamePosition) &&
                                ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 7) ||
                                        (hasChienGotCard(dame))) &&
                                ((mPlayerStrategie[mPlayer].nPreneurSinglette == -1) ||
                                        (mPlayerStrategie[mPlayer].nPreneurCoupe1 == -1)) &&
                                !hasPlayerGotCard(roi) && !hasPlayerGotCard(dame) &&
                                !hasChienGotCard(roi) &&
                                !mDonne.getIsCardPlayed(roi) &&
                                !mDonne.getIsCardPlayed(dame))) {
                            int plusHaute = playPlusHauteCouleurCard(couleur);
                            if ((plusHaute != -1) && (cardRang(plusHaute) <= 11)) {
                                int plusBasse = playPlusBasseCouleurNonHonneurCard(couleur);
                                if ((plusBasse != -1) && (cardRang(plusBasse) <= 5)) {
                                    entameCouleurLongue = true;
                                }
                            }
                        }
                        if (entameCouleurLongue) {
                            //on essaie de faire une signalisation honneur si possible
                            if (!mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {

                                if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                        (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                        (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                        ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4) ||
                                                (mDefenseEntamePosition == 2))) {
                                    return cavalier;
                                }

                                if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                        (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                        ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4) ||
                                                (mDefenseEntamePosition == 2))) {
                                    return dame;
                                }

                                if ((hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                        (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                        (hasPlayerGotCard(valet) && !mDonne.getIsCardPlayed(valet)) &&
                                        ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 5) ||
                                                (mDefenseEntamePosition == 2))) {
                                    return valet;
                                }

                                if (((hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                        (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                        !mPlayerStrategie[mPlayer].attaqueCoupe[couleur] &&
                                        (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 5) &&
                                        (mDefenseEntamePosition == 2)) ||
                                        ((hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                                (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                                !mPlayerStrategie[mPlayer].attaqueCoupe[couleur] &&
                                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3))) {
                                    return cavalier;
                                }
                            }

                            // Both returns give the same card, so the rank test has no effect; -1
                            // comes back when no non-honour is held.
                            card = playPlusBasseCouleurNonHonneurCard(couleur);
                            if ((card != -1) && (cardRang(card) <= 5)) {
                                return card;
                            }
                            return card;

                        } else {
                            if (!mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {

                                if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                        (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                        (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                        (mDefenseEntamePosition == 2)) {
                                    return cavalier;
                                }

                                if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                        (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                        (mDefenseEntamePosition == 2)) {
                                    return dame;
                                }

                                if ((hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                        (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                        (hasPlayerGotCard(valet) && !mDonne.getIsCardPlayed(valet))) {
                                    return valet;
                                }

                                if (((hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                        (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                        (mDefenseEntamePosition == 2)) ||
                                        ((hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                                (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                                !mPlayerStrategie[mPlayer].attaqueCoupe[couleur] &&
                                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3))) {
                                    return cavalier;
                                }

                                if ((hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                        !hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi) &&
                                        !hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame) &&
                                        !mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {

                                    int carteInferieure = playCouleurInferieurCard(couleur, valet);
                                    if ((carteInferieure != -1) && (cardRang(carteInferieure) >= 8)) {
                                        //un 8 ou +
                                        return carteInferieure;
                                    }
                                }

                            }

                            // Without a long suit, a card just above the rank-5 non-honour is
                            // tried when it is rank 10 or lower.
                            card = playCouleurSuperieurCard(couleur, nonHonneurCard(couleur, 5));
                            if ((card != -1) && (cardRang(card) <= 10)) {
                                return card;
                            }
                            //sinon la plus basse carte non honneur, sauf si elle est de rang 5 ou moins
                            card = playPlusBasseCouleurNonHonneurCard(couleur);
                            // A lowest non-honour of rank 5 or less would read as a long-suit
                            // signal, so -1 is returned instead of leading it.
                            if ((card != -1) && (cardRang(card) <= 5)) {
                                return -1;
                            }
                            return card;
                        }
                    }
                    //on essaie de faire une signalisation honneur si possible
                    if (!mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {

                        if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 9) ||
                                        (mDefenseEntamePosition == 2))) {
                            return cavalier;
                        }
                        if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4) ||
                                        (mDefenseEntamePosition == 2))) {
                            return dame;
                        }

                        if ((hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                !hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi) &&
                                !hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame) &&
                                !mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {

                            int carteInferieure = playCouleurInferieurCard(couleur, valet);
                            if ((carteInferieure != -1) && (cardRang(carteInferieure) >= 8)) {
                                //un 8 ou +
                                return carteInferieure;
                            }
                        }

                        //fin des honneurs
                    }
                    // Falls back to the card proposed by the caller.
                    return card;
                }

                //défense sur honneur couleur majeur "c'est à vous d'entamer dans cette couleur"
                if (seulMainForte && !mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {
                    if (((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                            (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                            (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 9)) ||
                            ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                    (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                    (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4))) {
                        return roi;
                    }
                    if ((hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                            (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                            (hasPlayerGotCard(valet) && !mDonne.getIsCardPlayed(valet)) &&
                            ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 5) ||
                                    (mDefenseEntamePosition == 2))) {
                        return valet;
                    }
                    if ((hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                            (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 5) &&
                            (mDefenseEntamePosition == 2)) {
                        return cavalier;
                    }
                    if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4)) {
                        card = playPlusHauteCouleurCard(couleur);
                        if (card != -1) {
                            return card;
                        }
                    }
                }

                // Any king or queen already shown by this player keeps the proposed card.
                if ((hasPlayerGotCard(roi) && mDonne.getIsCardPlayed(roi)) ||
                        (hasPlayerGotCard(dame) && mDonne.getIsCardPlayed(dame))) {
                    return card;
                }

                if ((hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                        !hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi) &&
                        !hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame) &&
                        !mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {

                    int carteInferieure = playCouleurInferieurCard(couleur, valet);
                    if ((carteInferieure != -1) && (cardRang(carteInferieure) >= 8)) {
                        //un 8 ou +
                        return carteInferieure;
                    }
                }

                // After the honour options, the lead is a card just above the rank-5 non-honour,
                // or -1 when none exists.
                card = playCouleurSuperieurCard(couleur, nonHonneurCard(couleur, 5));
                return card;
            } else {
                // Mode 2 signalling: even-ranked leads mark a long or strong suit and odd-ranked
                // leads the opposite.
                boolean defenseurMainForte = false;
                for (i = 0; i < mNumOfPlayers; i++) {
                    if ((mPlayerStrategie[mPlayer].joueurType[i] == 2) &&
                            (i != mPlayer) &&
                            mPlayerStrategie[mPlayer].signalDefenseAnnonceMainForteSurCouleur[i]) {
                        defenseurMainForte = true;
                        break;
                    }
                }
                boolean defenseurSignalHonneurCouleur2 = false;
                for (i = 0; i < mNumOfPlayers; i++) {
                    if ((mPlayerStrategie[mPlayer].joueurType[i] == 2) &&
                            (i != mPlayer) &&
                            mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[couleur][i]) {
                        defenseurSignalHonneurCouleur2 = true;
                        break;
                    }
                }

                boolean seulMainForte = ((!defenseurMainForte) &&
                        (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[0][mPlayer] == 0) &&
                        (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[1][mPlayer] == 0) &&
                        (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[2][mPlayer] == 0) &&
                        (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[3][mPlayer] == 0) &&
                        (mPlayerStrategie[mPlayer].nDefenseurMainForteDeclaree == -1) && mPlayerStrategie[mPlayer].isMainForteSurCouleur);

                //longue maître
                boolean entameCouleurLongue = false;

                if ((!defenseurSignalHonneurCouleur2) &&
                        (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[couleur][mPlayer] == 0) &&
                        (mCardValue[card] == 5)) {
                    if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                            !hasChienGotCard(dame)) {
                        entameCouleurLongue = true;
                    }
                    if ((hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                            !hasChienGotCard(roi)) {
                        entameCouleurLongue = true;
                    }
                    if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                            (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame))) {
                        entameCouleurLongue = true;
                    }

                    // Unlike the mode-1 branch, this check does not require the king to be
                    // unplayed or the queen to be absent from the played cards.
                    if ((mDefenseEntamePosition == 0) && entameCouleurLongue &&
                            hasPlayerGotCard(roi) &&
                            !hasPlayerGotCard(dame) && (hasChienGotCard(dame) || (mPlayerStrategie[mPlayer].nPreneurCoupe1 != -1))) {
                        entameCouleurLongue = false;
                    }

                    if (!entameCouleurLongue &&
                            ((0 == mDefenseEntamePosition) &&
                                    ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 7) ||
                                            (hasChienGotCard(dame))) &&
                                    ((mPlayerStrategie[mPlayer].nPreneurSinglette == -1) ||
                                            (mPlayerStrategie[mPlayer].nPreneurCoupe1 == -1)) &&
                                    !hasPlayerGotCard(roi) && !hasPlayerGotCard(dame) &&
                                    !hasChienGotCard(roi) &&
                                    !mDonne.getIsCardPlayed(roi) &&
                                    !mDonne.getIsCardPlayed(dame))) {
                        card = playPlusHauteCouleurCard(couleur);
                        if ((card != -1) && (cardRang(card) <= 11)) {
                            // Without honours, a low even card confirms the long suit: rank 4 or
                            // less when announcing alone, otherwise any even card above the rank-4
                            // non-honour.
                            card = playPlusBasseCouleurPaireCard(couleur);
                            if (card != -1) {
                                if (seulMainForte) {
                                    if (cardRang(card) <= 4) {
                                        entameCouleurLongue = true;
                                    }
                                } else {
                                    card = playCouleurSuperieurPaireCard(couleur, nonHonneurCard(couleur, 4));
                                    if (card != -1) {
                                        entameCouleurLongue = true;
                                    }
                                }
                            }
                        }
                    }
                }

                // Only the very first lead of the deal, with no trump and no suit led yet, carries
                // the strong-hand announcement.
                if ((mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0) &&
                        (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[0][mPlayer] == 0) &&
                        (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[1][mPlayer] == 0) &&
                        (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[2][mPlayer] == 0) &&
                        (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[3][mPlayer] == 0)) {

                    if (seulMainForte) {

                        if (!mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {

                            if (((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                    (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                    (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                    ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 9) ||
                                            (mDefenseEntamePosition == 2))) ||
                                    ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                            (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                            ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4) ||
                                                    (mDefenseEntamePosition == 2)))) {
                                return roi;
                            }

                            // A king in a short suit is led directly to show it.
                            if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) && couleurCourte) {
                                int plusHaute = playPlusHauteCouleurCard(couleur);
                                if (plusHaute != -1) {
                                    return plusHaute;
                                }
                            }
                        }

                        // Strong and long: lead the lowest even card of rank 4 or less; failing
                        // that, a card below the rank-5 non-honour, the king, or the lowest even
                        // card.
                        if (entameCouleurLongue) {
                            int plusBassePaire = playPlusBasseCouleurPaireCard(couleur);
                            if ((plusBassePaire != -1) && (cardRang(plusBassePaire) <= 4)) {
                                return plusBassePaire;
                            }

                            int carteInferieure = playCouleurInferieurCard(couleur, nonHonneurCard(couleur, 5));
                            if (carteInferieure == -1) {
                                if (!mPlayerStrategie[mPlayer].attaqueCoupe[couleur] &&
                                        (hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi))) {
                                    int plusHaute = playPlusHauteCouleurCard(couleur);
                                    if (plusHaute != -1) {
                                        return plusHaute;
                                    }
                                }

                                carteInferieure = playPlusBasseCouleurPaireCard(couleur);
                                if (carteInferieure == -1) {
                                    carteInferieure = playPlusBasseCouleurCard(couleur);
                                    // A lowest card of rank 11 or more would hide the signal, so
                                    // -1 is returned.
                                    if ((carteInferieure != -1) && (cardRang(carteInferieure) >= 11)) {
                                        return -1;
                                    }
                                }
                            }
                            return carteInferieure;
                        }

                        // Strong without a long suit: an odd low card says the suit itself is not
                        // long.
                        int plusBasseImpaire = playPlusBasseCouleurImpaireCard(couleur);
                        if ((plusBasseImpaire != -1) && (cardRang(plusBasseImpaire) <= 4)) {
                            return plusBasseImpaire;
                        }

                        int carteInferieure = playCouleurInferieurCard(couleur, nonHonneurCard(couleur, 5));

                        // Example: a card of rank 4 below the rank-5 non-honour would look like a
                        // long-suit signal, so it is dropped unless a partner already showed an
                        // honour here.
                        if ((carteInferieure != -1) && ((cardRang(carteInferieure) % 2) == 0) && !defenseurSignalHonneurCouleur2) {
                            carteInferieure = -1;
                        }
                        if ((carteInferieure == -1) && !mPlayerStrategie[mPlayer].attaqueCoupe[couleur] &&
                                (hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi))) {
                            return playPlusHauteCouleurCard(couleur);
                        }
                        return carteInferieure;
                    }

                    if (entameCouleurLongue) {

                        if (!mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {
                            if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                    (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                    (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                    ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 9) ||
                                            (mDefenseEntamePosition == 2))) {
                                return cavalier;
                            }

                            if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                    (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                    ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4) ||
                                            (mDefenseEntamePosition == 2))) {
                                return dame;
                            }

                            if ((hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                    (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                    (hasPlayerGotCard(valet) && !mDonne.getIsCardPlayed(valet)) &&
                                    ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 5) ||
                                            (mDefenseEntamePosition == 2))) {
                                return valet;
                            }

                            if (((hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                    (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                    !mPlayerStrategie[mPlayer].attaqueCoupe[couleur] &&
                                    (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 5) &&
                                    (mDefenseEntamePosition == 2)) ||
                                    ((hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                            (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                            !mPlayerStrategie[mPlayer].attaqueCoupe[couleur] &&
                                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3))) {
                                return cavalier;
                            }
                        }

                        // A long suit without the strong announcement is shown with an even card
                        // above the rank-4 non-honour; only a partner's strong hand allows a lower
                        // card.
                        int carteSuperieure = playCouleurSuperieurPaireCard(couleur, nonHonneurCard(couleur, 4));

                        if (carteSuperieure == -1) {

                            if ((carteSuperieure == -1) && defenseurMainForte) {
                                carteSuperieure = playPlusBasseCouleurPaireCard(couleur);
                                if ((carteSuperieure == -1) && defenseurMainForte) {
                                    carteSuperieure = playPlusBasseCouleurNonHonneurCard(couleur);
                                }
                            }
                            if (carteSuperieure == -1) {
                                carteSuperieure = playCouleurSuperieurCard(couleur, nonHonneurCard(couleur, 4));
                                // A fallback above rank 10 would spend a high card, so -1 is
                                // returned.
                                if ((carteSuperieure != -1) && (cardRang(carteSuperieure) > 10)) {
                                    return -1;
                                }
                            }
                        }
                        return carteSuperieure;
                    }

                    // For a short value-5 suit, an odd card above the rank-4 non-honour is
                    // preferred so the parity reads as not long.
                    if ((card != -1) && (mCardValue[card] == 5)) {
                        int carteSuperieure = playCouleurSuperieurImpaireCard(couleur, nonHonneurCard(couleur, 4));
                        if ((carteSuperieure == -1) && defenseurMainForte) {
                            carteSuperieure = playPlusBasseCouleurImpaireCard(couleur);
                            if ((carteSuperieure == -1) && defenseurMainForte) {
                                carteSuperieure = playPlusBasseCouleurCard(couleur);
                            }
                        }
                        if (carteSuperieure == -1) {
                            carteSuperieure = playCouleurSuperieurCard(couleur, nonHonneurCard(couleur, 4));
                            // An even fallback would send the wrong parity, so -1 is returned
                            // unless a partner signalled an honour in this suit.
                            if ((carteSuperieure != -1) && ((cardRang(carteSuperieure) % 2) == 0) &&
                                    !defenseurSignalHonneurCouleur2) {
                                return -1;
                            }
                        }
                        return carteSuperieure;
                    }

                    if (!mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {
                        if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                (mDefenseEntamePosition == 2)) {
                            return cavalier;
                        }

                        if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                (mDefenseEntamePosition == 2)) {
                            return dame;
                        }

                        if (((hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                (mDefenseEntamePosition == 2)) ||
                                ((hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                        (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                        !mPlayerStrategie[mPlayer].attaqueCoupe[couleur] &&
                                        (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3))) {
                            return cavalier;
                        }
                    }
                    return card;
                }

                // Later leads keep the parity code: even for a long suit, odd otherwise.
                if ((card != -1) && (mCardValue[card] == 5)) {

                    if (entameCouleurLongue) {
                        int plusBassePaire = playPlusBasseCouleurPaireCard(couleur);
                        if (plusBassePaire == -1) {
                            return playPlusBasseCouleurNonHonneurCard(couleur);
                        }
                        return plusBassePaire;
                    }

                    //on essaie de faire une signalisation honneur si possible
                    if ((mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[couleur][mPlayer] == 0) &&
                            !mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {

                        if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                (mDefenseEntamePosition == 2)) {
                            return cavalier;
                        }

                        if ((hasPlayerGotCard(roi) && !mDonne.getIsCardPlayed(roi)) &&
                                (hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                (mDefenseEntamePosition == 2)) {
                            return dame;
                        }

                        if ((hasPlayerGotCard(dame) && !mDonne.getIsCardPlayed(dame)) &&
                                (hasPlayerGotCard(cavalier) && !mDonne.getIsCardPlayed(cavalier)) &&
                                (mDefenseEntamePosition == 2)) {
                            return cavalier;
                        }
                    }
                    //fin des honneurs

                    card = playPlusBasseCouleurImpaireCard(couleur);
                    // With no odd card left, an even non-honour is refused outside position 0,
                    // where the wrong parity would mislead partners.
                    if (card == -1) {
                        card = playPlusBasseCouleurNonHonneurCard(couleur);
                        if ((card != -1) && ((cardRang(card) % 2) == 0)) {
                            if (mDefenseEntamePosition != 0) {
                                return -1;
                            }
                        }
                        return card;
                    }
                }
                return card;
            }
        }
        // Trump and out-of-range cards that did not match a signal come back unchanged.
        return card;
    }
}

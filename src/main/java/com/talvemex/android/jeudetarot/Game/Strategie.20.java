package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Defensive play strategy built on BaseStrategie. It is Serializable, so per-player counters such
 * as mNumOfTimesDefenseCoupePreneur are saved with it.
 */
public class Strategie extends BaseStrategie implements Serializable
{
    /**
     * Indexed by player. This method increments it on every path that returns a
     * playDefenseCoupePreneurCard result, so it must hold one slot per possible value of mPlayer.
     */
    private int[] mNumOfTimesDefenseCoupePreneur;

    /**
     * Chooses the card a defender leads in the middle of the donne. Returns a card index, or -1
     * when no rule applies. The rules are tried in a fixed order and the first one that yields a
     * card wins, so moving a block changes its priority against every block below it.
     */
    private int playDefenseEntameDuMilieuCard(String szMessage)
    {
        boolean bJouerSinglette;
        boolean bDemandeUnSeulRoiAddressedToPartner;
        int w;
        int wCard;
        int wCard2;
        int wCouleur;
        int nJoueur;
        int nNumOfDemandees;
        int wDefenseContinuationCard;
        int wDefenseCardCheckedAssurance;
        int wDefenseCoupePreneurSignalisationDonneCard;
        CouleurTrieeAppelDate[] psArraySelectedDemandees;

        // Counts the couleurs the attack is known to cut, not counting the preneur's long couleur.
        // The result gates later blocks through the tests == 0, < 2 and == 2, so changing what is
        // counted shifts all three.
        int nNumOfAttaqueCoupe = 0;
        for (int nCoupe = 0; nCoupe < 4; ++nCoupe)
            if (mPlayerStrategie[mPlayer].attaqueCoupe[nCoupe] &&
                    (mPlayerStrategie[mPlayer].nPreneurLongue == -1 ||
                            nCoupe != mPlayerStrategie[mPlayer].nPreneurLongue))
                ++nNumOfAttaqueCoupe;

        // The 2-pour-1 lead takes precedence over every other rule, including cutting the preneur.
        int wDefense2Pour1Card = playDefense2Pour1Card(true, szMessage);
        if (wDefense2Pour1Card != -1)
            return wDefense2Pour1Card;

        // First attempt at making the preneur cut, with the arguments (3, 15, 1). The same pattern
        // repeats further down with looser arguments, so this strict version is meant to fire
        // before any couleur analysis.
        int wDefenseCoupePreneurCard = playDefenseCoupePreneurCard(3, 15, 1, szMessage, true);
        if (wDefenseCoupePreneurCard != -1)
        {
            // A signalisation card replaces the cut card only when the attack is not already known
            // to cut that couleur. Otherwise the cut card is kept as is.
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wDefenseCoupePreneurCard)])
            {
                // Check for signalisation d'entame to find the right couleur to couper
                wDefenseCoupePreneurSignalisationDonneCard = playDefenseSignalisationEntameCard(wDefenseCoupePreneurCard, szMessage);
                if (wDefenseCoupePreneurSignalisationDonneCard != -1)
                    wDefenseCoupePreneurCard = wDefenseCoupePreneurSignalisationDonneCard;
            }
            // Every coupe-preneur exit increments the counter just before returning. Keep that
            // step on any new exit of this kind so the count stays consistent.
            ++mNumOfTimesDefenseCoupePreneur[mPlayer];
            return wDefenseCoupePreneurCard;
        }

        // Number of couleurs (0 to 4) in which at least one pli has been played. Later rules
        // compare it with 3 and 4 to tell how far the donne has progressed.
        int nNumOfCouleurAvecPlis = 0;
        for (int i = 0; i < 4; ++i)
        {
            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[i] > 0)
                ++nNumOfCouleurAvecPlis;
        }

        // Couleur where the preneur probably cuts
        if (mPlayerStrategie[mPlayer].nPreneurCoupeProbable != -1 &&
            (mPlayerStrategie[mPlayer].nPreneur4emeCouleur == -1 || 
        mPlayerStrategie[mPlayer].nPreneurCoupeProbable != mPlayerStrategie[mPlayer].nPreneur4emeCouleur)) {
            // Maitre with roi and dame: play below the cavalier
            if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurCoupeProbable] && 
                    mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurCoupeProbable][13] &&
                    mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurCoupeProbable][12]) {
                // Holding the maitre with both rang 13 and rang 12 lets us lead a card below
                // honneurCard(c, 25) and still keep control of the couleur.
                wCard = playCouleurInferieurCard(mPlayerStrategie[mPlayer].nPreneurCoupeProbable, 
                        honneurCard(mPlayerStrategie[mPlayer].nPreneurCoupeProbable, 25));
                if (wCard != -1) {
                    wCard2 = playDefenseSignalisationEntameCard(wCard, szMessage);
                    // The signal card is used only if its rang is 11 or less, or if we hold 3
                    // cards or fewer in the couleur. In every other case the lower card chosen
                    // above is kept. For example, with 5 cards a signal at rang 12 is rejected.
                    if (wCard2 != -1 && (cardRang(wCard2) <= 11 || mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurCoupeProbable] <= 3))
                        return wCard2;
                    return wCard;
                }
            }
            // If we have the maitre
            if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurCoupeProbable]
                && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurCoupeProbable] <= 3 ||
                nNumOfCouleurAvecPlis == 3)) {
                    // This branch applies only with 3 cards or fewer, or when exactly 3 couleurs
                    // already have plis.
                    wCard = playPlusHauteCouleurCard(mPlayerStrategie[mPlayer].nPreneurCoupeProbable);
                    if (wCard != -1) {
                    // Drops from the highest card to the lowest card of the same sequence. The
                    // lead keeps the same strength but spends the cheapest card.
                    wCard2 = playPlusBasseSequenceCouleurCard(mPlayerStrategie[mPlayer].nPreneurCoupeProbable, wCard);
                    if (wCard2 != -1)
                        wCard = wCard2;
                    wCard2 = playDefenseSignalisationEntameCard(wCard, szMessage);
                    if (wCard2 != -1)
                        return wCard2;
                    return wCard;
                    }
            }
            // Otherwise play below the cavalier
            wCard = playCouleurInferieurCard(mPlayerStrategie[mPlayer].nPreneurCoupeProbable, honneurCard(mPlayerStrategie[mPlayer].nPreneurCoupeProbable, 25));
            // This is the fallback for the preneur's probable cut couleur. It is reached when
            // neither maitre branch produced a card.
            if (wCard != -1) {
                wCard2 = playDefenseSignalisationEntameCard(wCard, szMessage);
                if (wCard2 != -1 && (cardRang(wCard2) <= 11 || mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurCoupeProbable] <= 3))
                    return wCard2;
                return wCard;
            }
        }

        // Couleur where the preneur probably has a singlette
        if (mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1 &&
                !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] &&
                !isCouleurInterdite(mPlayerStrategie[mPlayer].nPreneurSingletteProbable)) {
            // Initial decision for the probable singlette couleur: one pli already played, 5 cards
            // or more, and both rang 13 and rang 12 in hand. The checks below can only switch it
            // to true, until the veto further down.
            bJouerSinglette = mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 1 &&
                        mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] >= 5 &&
                        mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][13] &&
                        mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][12];

            // No pli yet, we are maitre with rang 13, and honneurCard(c, 35) has already been
            // played.
            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 0 &&
                mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] &&
                mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][13] &&
                mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 35)))
                bJouerSinglette = true;

            // Same as the previous check, but with rang 12 held and honneurCard(c, 45) already
            // played.
            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 0 &&
                mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] &&
                mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][12] &&
                mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 45)))
                bJouerSinglette = true;

            // An empty chien in this couleur is enough on its own to play it.
            if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 0)
                bJouerSinglette = true;
            
            // Do not play the singlette if the roi fell, the dame is still out and no partner announced a major honneur
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] &&
                mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 1) {
                // This veto runs after all the checks that set the flag to true, so it overrides
                // them. It only applies when the attack is not known to cut and exactly one pli
                // has been played.
                bDemandeUnSeulRoiAddressedToPartner = false;
                // Looks for a partner (joueurType 2, other than ourselves) who signalled a major
                // honneur in this couleur. If one did, the veto is lifted.
                for (w = 0; w < mNumOfPlayers; ++w) {
                    if (mPlayerStrategie[mPlayer].joueurType[w] == 2 && w != mPlayer &&
                            mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][w]) {
                        bDemandeUnSeulRoiAddressedToPartner = true;
                        break;
                    }
                }
            
                // Veto condition: no such signal, honneurCard(c, 45) has been played,
                // honneurCard(c, 35) has not, and we do not hold rang 12 ourselves.
                if (!bDemandeUnSeulRoiAddressedToPartner && mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 45)) &&
                    !mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 35)) &&
                    !mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][12]) {
                    bJouerSinglette = false;
                }
            }

            if (bJouerSinglette) {
                wCard = playPlusBasseCouleurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable);
                if (wCard != -1) {
                    wCard2 = playDefenseSignalisationEntameCard(wCard, szMessage);
                    if (wCard2 != -1)
                        return wCard2;

                    // If both honneurCard(c, 45) and honneurCard(c, 35) have been played, the
                    // lowest card is led. If not, the next check tries a higher card.
                    if (mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 45)) &&
                        mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 35)))
                            return wCard;

                    // The higher card must be above nonHonneurCard(c, 10) and at rang 12 or less.
                    // If none fits, no card is returned here and the later rules are tried.
                    wCard2 = playCouleurSuperieurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, nonHonneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 10));
                    if (wCard2 != -1 && cardRang(wCard2) <= 12)
                        return wCard2;
                }
            }
        }

        // Long-couleur leads apply only when the attack cuts nothing, we have already led in
        // defence, fewer than 3 couleurs have plis, and the enchere is below 3.
        if (nNumOfAttaqueCoupe == 0 && mPlayerStrategie[mPlayer].numOfTimesEntameDefense > 0 && nNumOfCouleurAvecPlis < 3 &&
                mDonne.getPreneurEnchere() < 3)  {
            // Long couleurs with roi and dame
            for (nJoueur = 0; nJoueur < 4; ++nJoueur) {
                // Despite its name, nJoueur is a rank index into couleursChienTrieesParLongueur
                // here, not a player number.
                wCouleur = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[nJoueur];

                if (isCouleurInterdite(wCouleur) || mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wCouleur])
                    continue;

                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleur] == 0 &&
                    mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wCouleur] < 3 &&
                    mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] >= 5 &&
                    mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][13] &&
                    mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][12]) 
                    {
                        // Leads honneurCard(c, 25) only when we hold 45, 35 and 25 in this
                        // couleur, none of them played yet, and either our hand is strong or we
                        // hold 4 cards or fewer.
                        if (hasPlayerGotCard(honneurCard(wCouleur, 45)) && !mDonne.getIsCardPlayed(honneurCard(wCouleur, 45)) &&
                            hasPlayerGotCard(honneurCard(wCouleur, 35)) && !mDonne.getIsCardPlayed(honneurCard(wCouleur, 35)) &&
                            hasPlayerGotCard(honneurCard(wCouleur, 25)) && !mDonne.getIsCardPlayed(honneurCard(wCouleur, 25)) &&
                            (mPlayerStrategie[mPlayer].isMainForteSurAtout || mPlayerStrategie[mPlayer].isMainForteSurCouleur ||
                            mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] <= 4)) {
                            return honneurCard(wCouleur, 25);
                        }
                        // Same rule one step down: with 45 and 35 held but not 25, lead
                        // honneurCard(c, 35).
                        if (hasPlayerGotCard(honneurCard(wCouleur, 45)) && !mDonne.getIsCardPlayed(honneurCard(wCouleur, 45)) &&
                            hasPlayerGotCard(honneurCard(wCouleur, 35)) && !mDonne.getIsCardPlayed(honneurCard(wCouleur, 35)) &&
                            (mPlayerStrategie[mPlayer].isMainForteSurAtout || mPlayerStrategie[mPlayer].isMainForteSurCouleur ||
                                mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] <= 4)) {
                            return honneurCard(wCouleur, 35);
                        }

                        wCard = playPlusBasseCouleurNonHonneurCard(wCouleur);
                        if (wCard != -1) {
                            wCard2 = playDefenseSignalisationEntameCard(wCard, szMessage);
                            if (wCard2 != -1)
                                return wCard2;
                            return wCard;
                        }
                    }
            }

            // Long couleurs with roi and valet
            for (nJoueur = 0; nJoueur < 4; ++nJoueur) {
                wCouleur = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[nJoueur];

                if (isCouleurInterdite(wCouleur) || mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wCouleur])
                    continue;

                // Same filters as the loop above, but with rang 11 required in place of rang 12.
                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleur] == 0 &&
                    mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wCouleur] < 3 &&
                    mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] >= 5 &&
                    mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][13] &&
                    mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][11]) 
                    {
                        wCard = playPlusBasseCouleurNonHonneurCard(wCouleur);
                        if (wCard != -1) {
                            wCard2 = playDefenseSignalisationEntameCard(wCard, szMessage);
                            if (wCard2 != -1)
                                return wCard2;
                            return wCard;
                        }
                    }
            }

            // Couleurs of at least 6 cards with roi or dame, roi not in the chien
            for (nJoueur = 0; nJoueur < 4; ++nJoueur) {
                wCouleur = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[nJoueur];

                if (isCouleurInterdite(wCouleur) || mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wCouleur])
                    continue;

                // Requires 6 cards or more, rang 13 not in the chien, and either rang 13 or rang
                // 12 in hand.
                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleur] == 0 &&
                    mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wCouleur] < 3 &&
                    mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] >= 6 &&
                    !mPlayerStrategie[mPlayer].isCardInChien[wCouleur][13] &&
                    (mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][13] ||
                    mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][12]))
                    {
                        wCard = playPlusBasseCouleurNonHonneurCard(wCouleur);
                        if (wCard != -1) {
                            wCard2 = playDefenseSignalisationEntameCard(wCard, szMessage);
                            if (wCard2 != -1)
                                return wCard2;
                            return wCard;
                        }
                    }
            }

            // Couleurs of at least 8 cards, roi not in the chien
            for (nJoueur = 0; nJoueur < 4; ++nJoueur) {
                wCouleur = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[nJoueur];

                if (isCouleurInterdite(wCouleur) || mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wCouleur])
                    continue;

                // Requires 8 cards or more. The only honneur condition is that rang 13 was not in
                // the chien.
                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleur] == 0 &&
                    mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wCouleur] < 3 &&
                    mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] >= 8 &&
                    !mPlayerStrategie[mPlayer].isCardInChien[wCouleur][13])
                    {
                        wCard = playPlusBasseCouleurNonHonneurCard(wCouleur);
                        if (wCard != -1) {
                            wCard2 = playDefenseSignalisationEntameCard(wCard, szMessage);
                            if (wCard2 != -1)
                                return wCard2;
                            return wCard;
                        }
                    }
            }

            if (mPlayerStrategie[mPlayer].nDefenseurContinuationCouleur != -1 &&
                mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nDefenseurContinuationCouleur]) {
                // Looks for a preneur cut only while we are still maitre in the continuation
                // couleur, so we can take the lead back afterwards.
                wDefenseCardCheckedAssurance = playDefenseChercheCoupePreneurCard(1, szMessage);
                if (wDefenseCardCheckedAssurance != -1) {
                    wCard = playDefenseSignalisationEntameCard(wDefenseCardCheckedAssurance, szMessage);
                    // The signal card is accepted only if its mCardValue does not exceed that of
                    // the card it replaces.
                    if (wCard != -1 && mCardValue[wCard] <= mCardValue[wDefenseCardCheckedAssurance])
                        return wCard;
                    return wDefenseCardCheckedAssurance;
                }
            }

            if (mPlayerStrategie[mPlayer].nDefenseurContinuationCouleur != -1 &&
                playDefenseContinuationCard(false, true, szMessage) == -1 && nNumOfCouleurAvecPlis < 4) {
                wDefenseCardCheckedAssurance = playDefenseChercheCoupePreneurCard(1, szMessage);
                if (wDefenseCardCheckedAssurance != -1) {
                    wCard = playDefenseSignalisationEntameCard(wDefenseCardCheckedAssurance, szMessage);
                    if (wCard != -1 && mCardValue[wCard] <= mCardValue[wDefenseCardCheckedAssurance])
                        return wCard;
                    return wDefenseCardCheckedAssurance;
                }
            }
        }

        // Recomputed from scratch here. The value left by the earlier singlette block is
        // discarded.
        bJouerSinglette = mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1 &&
                mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 0 &&
                mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] >= 5 &&
                mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] &&
                mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][13] &&
                mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][12];

        // With one pli already played in a couleur the preneur has not led, the flag becomes true
        // again, subject to the same partner-signal veto as above.
        if (mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1 &&
                !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] &&
                mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 1) {
            bJouerSinglette = true;
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] &&
                mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 1) {
                bDemandeUnSeulRoiAddressedToPartner = false;
                for (w = 0; w < mNumOfPlayers; ++w) {
                    if (mPlayerStrategie[mPlayer].joueurType[w] == 2 && w != mPlayer &&
                            mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][w]) {
                        bDemandeUnSeulRoiAddressedToPartner = true;
                        break;
                    }
                }

                if (!bDemandeUnSeulRoiAddressedToPartner && mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 45)) &&
                    !mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 35)) &&
                    !mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][12]) {
                    bJouerSinglette = false;
                }
            }
        }

        // Preneur entered his singlette couleur with a small card and the honneurs are accounted for
        if ((mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1 &&
                mPlayerStrategie[mPlayer].couleurEntameeParPreneur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] &&
                mPlayerStrategie[mPlayer].nPreneurLongue != -1 &&
                mPlayerStrategie[mPlayer].nPreneurLongue != mPlayerStrategie[mPlayer].nPreneurSingletteProbable &&
                mPlayerStrategie[mPlayer].premiereCouleurEntameeParPreneur != -1 &&
                cardRang(mPlayerStrategie[mPlayer].premiereCouleurEntameeParPreneur) <= 10 &&
                cardCouleur(mPlayerStrategie[mPlayer].premiereCouleurEntameeParPreneur) == mPlayerStrategie[mPlayer].nPreneurSingletteProbable &&
                (mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 45)) && !mPlayerStrategie[mPlayer].preneurAJoueRoiAuPremierTour[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] ||
                mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][13]) &&
                (mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 35)) && !mPlayerStrategie[mPlayer].preneurAJoueDameAuPremierTour[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] ||
                mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][12]) &&
                (mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 25)) && !mPlayerStrategie[mPlayer].preneurAJoueCavalierAuPremierTour[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] ||
                mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][11]))
                || bJouerSinglette) 
                {
                // Reached either through bJouerSinglette, or because the preneur led his probable
                // singlette with a card of rang 10 or less and each of rang 13, 12 and 11 is
                // either held by us or was played without the preneur dropping it on the first
                // round.
                wCard = playPlusBasseCouleurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable);
                if (wCard != -1) {
                    wCard2 = playDefenseSignalisationEntameCard(wCard, szMessage);
                    if (wCard2 != -1)
                        return wCard2;

                    if (mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 45)) &&
                        mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 35)))
                            return wCard;

                    // As before, if nothing fits below rang 12 the method continues without
                    // returning.
                    wCard2 = playCouleurSuperieurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, nonHonneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 10));
                    if (wCard2 != -1 && cardRang(wCard2) <= 12)
                            return wCard2;
                }
            }

        // Continuation couleur won once: try a couleur whose roi is in the chien
        if (mPlayerStrategie[mPlayer].nPreneurLongue != -1 && mPlayerStrategie[mPlayer].nPreneurCoupe1 != -1 &&
            mPlayerStrategie[mPlayer].nPreneurSinglette == -1 &&
            mPlayerStrategie[mPlayer].nDefenseurContinuationCouleur != -1 &&
            mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nDefenseurContinuationCouleur] == 1 &&
            mPlayerStrategie[mPlayer].attaquantAFournit[mPlayerStrategie[mPlayer].nDefenseurContinuationCouleur] &&
            mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nDefenseurContinuationCouleur] &&
            mDefenseEntamePosition != 2) {
            // Applies only when the continuation couleur won exactly one pli, the attack followed
            // in it, we are still maitre there, and mDefenseEntamePosition is not 2. In that case
            // a couleur whose rang 13 lies in the chien is tried.
            for (wCouleur = 0; wCouleur < 4; ++wCouleur) {
                if (isCouleurInterdite(wCouleur) || mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wCouleur])
                    continue;

                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleur] == 0 &&
                    mPlayerStrategie[mPlayer].isCardInChien[wCouleur][13]) {
                    wCard = playPlusBasseCouleurNonHonneurCard(wCouleur);
                    if (wCard != -1) {
                        wCard2 = playDefenseSignalisationEntameCard(wCard, szMessage);
                        if (wCard2 != -1)
                            return wCard2;
                        return wCard;
                    }
                }
            }
        }

        // Follows the defender who holds the strong hand, provided it is not ourselves, by leading
        // back his last strong-hand couleur.
        if (mPlayerStrategie[mPlayer].nDefenseurMainForte != -1 &&
            mPlayer != mPlayerStrategie[mPlayer].nDefenseurMainForte &&
            mPlayerStrategie[mPlayer].nDefenseurLastMainForteCouleur != -1) {
            wCard = playDefenseMainForteCard(mPlayerStrategie[mPlayer].nDefenseurLastMainForteCouleur, szMessage);
            if (wCard != -1)
                return wCard;
        }

        if (nNumOfCouleurAvecPlis < 3) {
            // Early continuation: used only while fewer than 3 couleurs have plis. The same call
            // is made later for 3 or more.
            wDefenseContinuationCard = playDefenseContinuationCard(false, false, szMessage);
            if (wDefenseContinuationCard != -1)
                return wDefenseContinuationCard;
        }

        if (mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1 &&
            !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] &&
            mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] > 0) {
            wDefenseCardCheckedAssurance = playDefenseSingletteProbablePreneurCard(false, szMessage);
            if (wDefenseCardCheckedAssurance != -1)
                return wDefenseCardCheckedAssurance;
        }

        // Coupe-preneur attempts with the first argument lowered step by step (3, then 2, then 0),
        // still with 15 and 1. Each attempt runs only if the stricter one before it found nothing.
        wDefenseCoupePreneurCard = playDefenseCoupePreneurCard(3, 15, 1, szMessage, true);
        if (wDefenseCoupePreneurCard != -1) {
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wDefenseCoupePreneurCard)]) {
                wDefenseCoupePreneurSignalisationDonneCard = playDefenseSignalisationEntameCard(wDefenseCoupePreneurCard, szMessage);
                if (wDefenseCoupePreneurSignalisationDonneCard != -1)
                    wDefenseCoupePreneurCard = wDefenseCoupePreneurSignalisationDonneCard;
            }
            ++mNumOfTimesDefenseCoupePreneur[mPlayer];
            return wDefenseCoupePreneurCard;
        }

        wDefenseCoupePreneurCard = playDefenseCoupePreneurCard(2, 15, 1, szMessage, true);
        if (wDefenseCoupePreneurCard != -1) {
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wDefenseCoupePreneurCard)]) {
                wDefenseCoupePreneurSignalisationDonneCard = playDefenseSignalisationEntameCard(wDefenseCoupePreneurCard, szMessage);
                if (wDefenseCoupePreneurSignalisationDonneCard != -1)
                    wDefenseCoupePreneurCard = wDefenseCoupePreneurSignalisationDonneCard;
            }
            ++mNumOfTimesDefenseCoupePreneur[mPlayer];
            return wDefenseCoupePreneurCard;
        }

        wDefenseCoupePreneurCard = playDefenseCoupePreneurCard(0, 15, 1, szMessage, true);
        if (wDefenseCoupePreneurCard != -1) {
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wDefenseCoupePreneurCard)]) {
                wDefenseCoupePreneurSignalisationDonneCard = playDefenseSignalisationEntameCard(wDefenseCoupePreneurCard, szMessage);
                if (wDefenseCoupePreneurSignalisationDonneCard != -1)
                    wDefenseCoupePreneurCard = wDefenseCoupePreneurSignalisationDonneCard;
            }
            ++mNumOfTimesDefenseCoupePreneur[mPlayer];
            return wDefenseCoupePreneurCard;
        }

        // Couleurs asked for by partners, played in order of the demand date
        nNumOfDemandees = 0;
        // Counts the couleurs requested with value 2 by partners. The preneur's led couleurs and
        // his 4th couleur are left out.
        for (nJoueur = 0; nJoueur < mNumOfPlayers; ++nJoueur) {
            if (mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2 && mPlayer != nJoueur) {
                for (w = 0; w < 4; ++w) {
                    if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[w] ||
            				(mPlayerStrategie[mPlayer].nPreneur4emeCouleur != -1 && 
            				w == mPlayerStrategie[mPlayer].nPreneur4emeCouleur))
                        continue;
                    if (mPlayerStrategie[mPlayer].nPlayerDemande[w][nJoueur] == 2)
                        ++nNumOfDemandees;
                }
            }
        }
        if (nNumOfDemandees >= 1) {
            // The fill pass must use exactly the same filters as the counting pass above. Any
            // mismatch would overflow the array or leave null slots for the sort.
            psArraySelectedDemandees = new CouleurTrieeAppelDate[nNumOfDemandees];
            int i = 0;
            for (nJoueur = 0; nJoueur < mNumOfPlayers; ++nJoueur) {
                if (mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2 && mPlayer != nJoueur) {
                    for (w = 0; w < 4; ++w) {
                        if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[w] ||
            				(mPlayerStrategie[mPlayer].nPreneur4emeCouleur != -1 && 
            				w == mPlayerStrategie[mPlayer].nPreneur4emeCouleur))
                            continue;
                        if (mPlayerStrategie[mPlayer].nPlayerDemande[w][nJoueur] == 2) {
                            psArraySelectedDemandees[i] = new CouleurTrieeAppelDate();
                            psArraySelectedDemandees[i].wCouleur                    = w;
                            psArraySelectedDemandees[i].nPlayerDemande          = mPlayerStrategie[mPlayer].nPlayerDemande[w][nJoueur];
                            psArraySelectedDemandees[i].wPlayerDemandeDateTime  = mPlayerStrategie[mPlayer].wPlayerDemandeDateTime[w][nJoueur];
                            ++i;
                        }
                    }
                }
            }

            // Orders the requests with CompareCouleursAppelDate. In this order, the first couleur
            // that passes the checks below is the one led.
            Arrays.sort(psArraySelectedDemandees, new CompareCouleursAppelDate());
            wCard = -1;
            for (nJoueur = 0; nJoueur < i; ++nJoueur) {
                wCouleur = psArraySelectedDemandees[nJoueur].wCouleur;
                // A requested couleur is skipped if rang 13 or rang 12 went to the chien.
                if (isCouleurInterdite(wCouleur) ||
                    mPlayerStrategie[mPlayer].isCardInChien[wCouleur][13] ||
                    mPlayerStrategie[mPlayer].isCardInChien[wCouleur][12])
                    continue;
                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleur] == 0 &&
                    !hasPlayerGotCard(honneurCard(wCouleur, 45)))
                    
                    {
                        // Leads honneurCard(c, 15) when honneurCard(c, 45) is neither held nor
                        // played and we hold it, unplayed, with 3 cards or fewer, or with 4 cards
                        // and at most one chien card in the couleur.
                        if (!hasPlayerGotCard(honneurCard(wCouleur, 45)) && !mDonne.getIsCardPlayed(honneurCard(wCouleur, 45)) && hasPlayerGotCard(honneurCard(wCouleur, 15)) &&
                            !mDonne.getIsCardPlayed(honneurCard(wCouleur, 15)) &&
                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] <= 3 || mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] == 4 && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wCouleur] <= 1))
                            return honneurCard(wCouleur, 15);

                        if (mSignalisation == 0) {
                            wCard = playPlusBasseCouleurNonHonneurCard(wCouleur);
                        } else if (mSignalisation == 1 || mSignalisation == 2) {
                            // With signalisation 1 or 2 and a player count other than 5, we lead
                            // low only while holding one of honneurCard(c, 45) or honneurCard(c,
                            // 35) whose partner honneur is not in the chien. Otherwise we lead a
                            // card above nonHonneurCard(c, 5).
                            if (mNumOfPlayers != 5) {
                                if ((hasPlayerGotCard(honneurCard(wCouleur, 45)) && !hasChienGotCard(honneurCard(wCouleur, 35))) ||
                                    (hasPlayerGotCard(honneurCard(wCouleur, 35)) && !hasChienGotCard(honneurCard(wCouleur, 45))))
                                    wCard = playPlusBasseCouleurNonHonneurCard(wCouleur);
                                else
                                    wCard = playCouleurSuperieurCard(wCouleur, nonHonneurCard(wCouleur, 5));
                            } else {
                                wCard = playPlusBasseCouleurNonHonneurCard(wCouleur);
                            }
                        }

                        // Only a card whose mCardValue is 15 or less is led from a requested
                        // couleur.
                        if (wCard != -1 && mCardValue[wCard] <= 15) {
                            wCard2 = playDefenseSignalisationEntameCard(wCard, szMessage);
                            if (wCard2 != -1 && mCardValue[wCard2] <= mCardValue[wCard])
                                return wCard2;
                            return wCard;
                        }
                    }
            }
        }

        // Cut attempts with higher limits are made only while we still hold atouts, or once mPli
        // is within 6 of mNumOfCardsInDonne.
        if (numOfPlayerAtoutCards(mDonne, mPlayer) > 0 || mPli >= mNumOfCardsInDonne - 6) {
            wDefenseCoupePreneurCard = playDefenseCoupePreneurCard(3, 25, 1, szMessage, true);
            // With the limit at 25, the cut is accepted only if we hold 3 cards or fewer in that
            // couleur.
            if (wDefenseCoupePreneurCard != -1 &&
                mPlayerStrategie[mPlayer].numOfCardsInCouleur[cardCouleur(wDefenseCoupePreneurCard)] <= 3) {
                if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wDefenseCoupePreneurCard)]) {
                    wDefenseCoupePreneurSignalisationDonneCard = playDefenseSignalisationEntameCard(wDefenseCoupePreneurCard, szMessage);
                    if (wDefenseCoupePreneurSignalisationDonneCard != -1)
                        wDefenseCoupePreneurCard = wDefenseCoupePreneurSignalisationDonneCard;
                }
                ++mNumOfTimesDefenseCoupePreneur[mPlayer];
                return wDefenseCoupePreneurCard;
            }

            wDefenseCoupePreneurCard = playDefenseCoupePreneurCard(3, 45, 1, szMessage, true);
            // With the limit at 45, the bound tightens to 2 cards or fewer in the couleur.
            if (wDefenseCoupePreneurCard != -1 &&
                mPlayerStrategie[mPlayer].numOfCardsInCouleur[cardCouleur(wDefenseCoupePreneurCard)] <= 2) {
                if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wDefenseCoupePreneurCard)]) {
                    wDefenseCoupePreneurSignalisationDonneCard = playDefenseSignalisationEntameCard(wDefenseCoupePreneurCard, szMessage);
                    if (wDefenseCoupePreneurSignalisationDonneCard != -1)
                        wDefenseCoupePreneurCard = wDefenseCoupePreneurSignalisationDonneCard;
                }
                ++mNumOfTimesDefenseCoupePreneur[mPlayer];
                return wDefenseCoupePreneurCard;
            }
        }

        // A weak hand (major atouts plus reprises below 5, fewer than 7 atouts, defence atouts not
        // exhausted) that has never led and has plis in fewer than 3 couleurs looks for a cut or a
        // short couleur.
        if (mPlayerStrategie[mPlayer].numOfAtoutsMajeurs + mPlayerStrategie[mPlayer].numOfReprisesDeMainInCouleurs < 5 &&
            mPlayerStrategie[mPlayer].numOfAtouts < 7 && !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises &&
            mPlayerStrategie[mPlayer].numOfTimesEntame[mPlayer] == 0 && nNumOfCouleurAvecPlis < 3)
        {
            // If the chien held at least one atout, a preneur cut is searched for. Otherwise a
            // continuation, then a short couleur, is tried.
            if (mPlayerStrategie[mPlayer].numOfChienAtoutCards >= 1) {
                wDefenseCardCheckedAssurance = playDefenseChercheCoupePreneurCard(2, szMessage);
                if (wDefenseCardCheckedAssurance != -1) {
                    wCard = playDefenseSignalisationEntameCard(wDefenseCardCheckedAssurance, szMessage);
                    if (wCard != -1 && mCardValue[wCard] <= mCardValue[wDefenseCardCheckedAssurance])
                        return wCard;
                    return wDefenseCardCheckedAssurance;
                }
            } else {
                if (nNumOfCouleurAvecPlis < 4) {
                    wDefenseContinuationCard = playDefenseContinuationCard(true, false, szMessage);
                    if (wDefenseContinuationCard != -1) {
                        wCard = playDefenseSignalisationEntameCard(wDefenseContinuationCard, szMessage);
                        if (wCard != -1 && mCardValue[wCard] <= mCardValue[wDefenseContinuationCard])
                            return wCard;
                        return wDefenseContinuationCard;
                    }
                }

                wCard = playDefenseCouleurCourteCard();
                // A short-couleur card whose value is 45 is never led on the first pli (mPli 0).
                if (wCard != -1 && (mCardValue[wCard] != 45 || mPli != 0)) {
                    wCard2 = playDefenseSignalisationEntameCard(wCard, szMessage);
                    if (wCard2 != -1 && mCardValue[wCard2] <= mCardValue[wCard])
                        return wCard2;
                    return wCard;
                }
            }
        }
        
        // Now cartonner
        wDefenseCoupePreneurCard = playDefenseCoupePreneurCard(3, 35, 1, szMessage, true);
        if (wDefenseCoupePreneurCard != -1) {
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wDefenseCoupePreneurCard)]) {
                // Check for signalisation d'entame to find the right couleur to couper
                wDefenseCoupePreneurSignalisationDonneCard = playDefenseSignalisationEntameCard(wDefenseCoupePreneurCard, szMessage);
                if (wDefenseCoupePreneurSignalisationDonneCard != -1)
                    wDefenseCoupePreneurCard = wDefenseCoupePreneurSignalisationDonneCard;
            }
            ++mNumOfTimesDefenseCoupePreneur[mPlayer];
            return wDefenseCoupePreneurCard;
        }
        
        // The second and third choices use 2 as their third argument, in place of 1. They are
        // tried only with a strong hand in the couleurs.
        if (mPlayerStrategie[mPlayer].isMainForteSurCouleur) {
            // 2nd choice
            wDefenseCoupePreneurCard = playDefenseCoupePreneurCard(2, 35, 2, szMessage, true);
            if (wDefenseCoupePreneurCard != -1) {
                if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wDefenseCoupePreneurCard)]) {
                    // Check for signalisation d'entame to find the right couleur to couper
                    wDefenseCoupePreneurSignalisationDonneCard = playDefenseSignalisationEntameCard(wDefenseCoupePreneurCard, szMessage);
                    if (wDefenseCoupePreneurSignalisationDonneCard != -1)
                        wDefenseCoupePreneurCard = wDefenseCoupePreneurSignalisationDonneCard;
                }
                ++mNumOfTimesDefenseCoupePreneur[mPlayer];
                return wDefenseCoupePreneurCard;
            }

            // 3rd choice
            wDefenseCoupePreneurCard = playDefenseCoupePreneurCard(0, 35, 2, szMessage, true);
            if (wDefenseCoupePreneurCard != -1) {
                if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wDefenseCoupePreneurCard)]) {
                    // Check for signalisation d'entame to find the right couleur to couper
                    wDefenseCoupePreneurSignalisationDonneCard = playDefenseSignalisationEntameCard(wDefenseCoupePreneurCard, szMessage);
                    if (wDefenseCoupePreneurSignalisationDonneCard != -1)
                        wDefenseCoupePreneurCard = wDefenseCoupePreneurSignalisationDonneCard;
                }
                ++mNumOfTimesDefenseCoupePreneur[mPlayer];
                return wDefenseCoupePreneurCard;
            }
        }

        // Continuation couleur for the later stage, once 3 or more couleurs have plis.
        if (nNumOfCouleurAvecPlis >= 3) {
            wDefenseContinuationCard = playDefenseContinuationCard(true, false, szMessage);
            if (wDefenseContinuationCard != -1)
                return wDefenseContinuationCard;
        }

        // Tests a long couleur only when the attack cuts at most one couleur and the enchere is
        // below 3.
        if (nNumOfAttaqueCoupe < 2 && mDonne.getPreneurEnchere() < 3) {
            // Test a couleur when we have 7 cards in it 
            for (nJoueur = 0; nJoueur < 4; ++nJoueur) {
                wCouleur = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[nJoueur];

                if (isCouleurInterdite(wCouleur) || mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wCouleur])
                    continue;

                // Needs 7 cards or more, with neither rang 13 nor rang 12 in the chien. Plis
                // already played in the couleur do not matter here as long as the count is zero.
                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleur] == 0 &&
                    mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] >= 7 &&
                    !mPlayerStrategie[mPlayer].isCardInChien[wCouleur][13] &&
                    !mPlayerStrategie[mPlayer].isCardInChien[wCouleur][12]) 
                    {
                        wCard = playPlusBasseCouleurNonHonneurCard(wCouleur);
                        if (wCard != -1) {
                            wCard2 = playDefenseSignalisationEntameCard(wCard, szMessage);
                            if (wCard2 != -1)
                                return wCard2;
                            return wCard;
                        }
                    }
            }

            // Long couleurs with roi and dame
            for (nJoueur = 0; nJoueur < 4; ++nJoueur) {
                wCouleur = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[nJoueur];

                if (isCouleurInterdite(wCouleur) || mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wCouleur])
                    continue;

                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleur] == 0 &&
                    mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wCouleur] < 3 &&
                    mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] >= 5 &&
                    mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][13] &&
                    mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][12]) 
                    {
                        if (hasPlayerGotCard(honneurCard(wCouleur, 45)) && !mDonne.getIsCardPlayed(honneurCard(wCouleur, 45)) &&
                            hasPlayerGotCard(honneurCard(wCouleur, 35)) && !mDonne.getIsCardPlayed(honneurCard(wCouleur, 35)) &&
                            hasPlayerGotCard(honneurCard(wCouleur, 25)) && !mDonne.getIsCardPlayed(honneurCard(wCouleur, 25)) &&
                            (mPlayerStrategie[mPlayer].isMainForteSurAtout || mPlayerStrategie[mPlayer].isMainForteSurCouleur ||
                                mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] <= 4)) {
                            return honneurCard(wCouleur, 25);
                        }
                        if (hasPlayerGotCard(honneurCard(wCouleur, 45)) && !mDonne.getIsCardPlayed(honneurCard(wCouleur, 45)) &&
                            hasPlayerGotCard(honneurCard(wCouleur, 35)) && !mDonne.getIsCardPlayed(honneurCard(wCouleur, 35)) &&
                            (mPlayerStrategie[mPlayer].isMainForteSurAtout || mPlayerStrategie[mPlayer].isMainForteSurCouleur ||
                                mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] <= 4)) {
                            return honneurCard(wCouleur, 35);
                        }

                        wCard = playPlusBasseCouleurNonHonneurCard(wCouleur);
                        if (wCard != -1) {
                            wCard2 = playDefenseSignalisationEntameCard(wCard, szMessage);
                            if (wCard2 != -1)
                                return wCard2;
                            return wCard;
                        }
                    }
            }
        }

        wDefenseCardCheckedAssurance = playDefenseChercheCoupePreneurCard(2, szMessage);
        if (wDefenseCardCheckedAssurance != -1) {
            wCard = playDefenseSignalisationEntameCard(wDefenseCardCheckedAssurance, szMessage);
            if (wCard != -1 && mCardValue[wCard] <= mCardValue[wDefenseCardCheckedAssurance])
                return wCard;
            return wDefenseCardCheckedAssurance;
        }

        // Couleurs not yet played where we hold a sequence of at least two maitres
        if (nNumOfAttaqueCoupe == 2 && mPlayerStrategie[mPlayer].nPreneurLongue != -1) {
            for (wCouleur = 0; wCouleur < 4; ++wCouleur) {
                if (isCouleurInterdite(wCouleur) || mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wCouleur] ||
                    (mPlayerStrategie[mPlayer].nPreneur4emeCouleur != -1 && wCouleur == mPlayerStrategie[mPlayer].nPreneur4emeCouleur))
                    continue;
                if (!mPlayerStrategie[mPlayer].attaqueCoupe[wCouleur] && mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleur] == 0 &&
                    mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wCouleur] &&
                    mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[wCouleur] >= 2) {
                    wCard2 = playPlusHauteCouleurCard(wCouleur);
                    if (wCard2 != -1)
                        return wCard2;
                }
            }
        }

        // Couleurs where a defender signaled the roi
        for (w = 0; w < 4; ++w) {
            // A signalled couleur is led only if no pli has been played in it and it is not the
            // preneur's 4th couleur. Its card is used only when playDefenseSignalisationEntameCard
            // returns one.
            if (!mPlayerStrategie[mPlayer].signalDefenseRoi[w] || (mPlayerStrategie[mPlayer].nPreneur4emeCouleur != -1 && 
					w == mPlayerStrategie[mPlayer].nPreneur4emeCouleur) ||
                mPlayerStrategie[mPlayer].numOfPlisInCouleur[w] != 0)
                continue;
            wCard2 = playPlusBasseCouleurCard(w);
            if (wCard2 != -1) {
                wCard = playDefenseSignalisationEntameCard(wCard2, szMessage);
                if (wCard != -1)
                    return wCard;
            }
        }

        // Couleurs already played that are still safe to continue
        if (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false) {
            for (nJoueur = 0; nJoueur < 4; ++nJoueur) {
                wCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[nJoueur];
    
                // A couleur is skipped if anyone cuts it, the preneur led it, it has not been
                // played yet, or the preneur dropped his rang 11 on the first round while
                // honneurCard(c, 35) is still out.
                if (isCouleurInterdite(wCouleur) || 
                    mPlayerStrategie[mPlayer].attaqueCoupe[wCouleur] ||
                    mPlayerStrategie[mPlayer].defenseCoupe[wCouleur] || 
                    mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wCouleur] ||
                    mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleur] == 0 ||
                    mPlayerStrategie[mPlayer].preneurAJoueCavalierAuPremierTour[wCouleur] && !mDonne.getIsCardPlayed(honneurCard(wCouleur, 35)))
                {
                    continue;
                }
    
                if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wCouleur]) {
                    wCard = playPlusHauteCouleurCard(wCouleur);
                    if (wCard != -1) {
                        wCard2 = playDefenseSignalisationEntameCard(wCard, szMessage);
                        if (wCard2 != -1)
                            return wCard2;
                    }
                } else {
                    wCard2 = playPlusBasseCouleurNonHonneurCard(wCouleur);
                    if (wCard2 != -1) {
                        wCard = playDefenseSignalisationEntameCard(wCard2, szMessage);
                        if (wCard != -1)
                            return wCard;
                    }
                }
            }
        }

        // Now try to cartonner before the end            
        wDefenseCoupePreneurCard = playDefenseCoupePreneurCard(2, 35, 1, szMessage, true);
        if (wDefenseCoupePreneurCard != -1) {
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wDefenseCoupePreneurCard)]) {
                // Check for signalisation d'entame to find the right couleur to couper
                wDefenseCoupePreneurSignalisationDonneCard = playDefenseSignalisationEntameCard(wDefenseCoupePreneurCard, szMessage);
                if (wDefenseCoupePreneurSignalisationDonneCard != -1)
                    wDefenseCoupePreneurCard = wDefenseCoupePreneurSignalisationDonneCard;
            }
            ++mNumOfTimesDefenseCoupePreneur[mPlayer];
            return wDefenseCoupePreneurCard;
        }

        wDefenseCoupePreneurCard = playDefenseCoupePreneurCard(0, 35, 1, szMessage, true);
        if (wDefenseCoupePreneurCard != -1) {
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wDefenseCoupePreneurCard)]) {
                // Check for signalisation d'entame to find the right couleur to couper
                wDefenseCoupePreneurSignalisationDonneCard = playDefenseSignalisationEntameCard(wDefenseCoupePreneurCard, szMessage);
                if (wDefenseCoupePreneurSignalisationDonneCard != -1)
                    wDefenseCoupePreneurCard = wDefenseCoupePreneurSignalisationDonneCard;
            }
            ++mNumOfTimesDefenseCoupePreneur[mPlayer];
            return wDefenseCoupePreneurCard;
        }

        wDefenseCoupePreneurCard = playDefenseCoupePreneurCard(2, 45, 1, szMessage, true);
        if (wDefenseCoupePreneurCard != -1 &&
            !mPlayerStrategie[mPlayer].defenseCoupe[cardCouleur(wDefenseCoupePreneurCard)]) {
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wDefenseCoupePreneurCard)]) {
                wDefenseCoupePreneurSignalisationDonneCard = playDefenseSignalisationEntameCard(wDefenseCoupePreneurCard, szMessage);
                if (wDefenseCoupePreneurSignalisationDonneCard != -1)
                    wDefenseCoupePreneurCard = wDefenseCoupePreneurSignalisationDonneCard;
            }
            ++mNumOfTimesDefenseCoupePreneur[mPlayer];
            return wDefenseCoupePreneurCard;
        }

        wDefenseCoupePreneurCard = playDefenseCoupePreneurCard(0, 45, 1, szMessage, true);
        if (wDefenseCoupePreneurCard != -1 &&
            !mPlayerStrategie[mPlayer].defenseCoupe[cardCouleur(wDefenseCoupePreneurCard)]) {
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wDefenseCoupePreneurCard)]) {
                wDefenseCoupePreneurSignalisationDonneCard = playDefenseSignalisationEntameCard(wDefenseCoupePreneurCard, szMessage);
                if (wDefenseCoupePreneurSignalisationDonneCard != -1)
                    wDefenseCoupePreneurCard = wDefenseCoupePreneurSignalisationDonneCard;
            }
            ++mNumOfTimesDefenseCoupePreneur[mPlayer];
            return wDefenseCoupePreneurCard;
        }

        // Couleurs not entamees by the preneur, longest first
        for (nJoueur = 0; nJoueur < 4; ++nJoueur) {
            wCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[nJoueur];

            // Besides the forbidden couleurs and the 4th couleur, a couleur is kept when the
            // enchere is 3 or more, or when the chien had fewer than 2 of its cards and, if
            // exactly 1, that card was neither rang 13 nor rang 12.
            if (isCouleurInterdite(wCouleur) ||
                (mPlayerStrategie[mPlayer].nPreneur4emeCouleur != -1 && wCouleur == mPlayerStrategie[mPlayer].nPreneur4emeCouleur) ||
                !(mDonne.getPreneurEnchere() >= 3 ||
                  mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wCouleur] < 2 &&
                  (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wCouleur] != 1 ||
                   !mPlayerStrategie[mPlayer].isCardInChien[wCouleur][13] &&
                   !mPlayerStrategie[mPlayer].isCardInChien[wCouleur][12])) ||
                mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wCouleur])
                continue;

            // In a couleur already played where the attack does not cut and we are maitre, we cash
            // the top card before anything else.
            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleur] > 0 && !mPlayerStrategie[mPlayer].attaqueCoupe[wCouleur] &&
                mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wCouleur]) {
                wCard = playPlusHauteCouleurCard(wCouleur);
                if (wCard != -1)
                    return wCard;
            }
        
            if (!mPlayerStrategie[mPlayer].defenseCoupe[wCouleur]) {
                if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wCouleur]) {
                    wCard = playPlusHauteCouleurCard(wCouleur);
                    if (wCard != -1)
                        return wCard;
                }
        
                // Keep a dame that is only guarded by at most one card
                if (hasPlayerGotCard(honneurCard(wCouleur, 35)) && !hasPlayerGotCard(honneurCard(wCouleur, 45)) &&
                        !hasPlayerGotCard(honneurCard(wCouleur, 25)) && mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] <= 2)
                    continue;
        
                wCard2 = playPlusBasseCouleurNonHonneurCard(wCouleur);
                if (wCard2 != -1) {
                    wCard = playDefenseSignalisationEntameCard(wCard2, szMessage);
                    if (wCard != -1)
                        return wCard;
                }
            }
        }

        // Last resort for the probable singlette couleur, called with true after every other rule
        // has failed.
        if (mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1 &&
            mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] > 0) {
            wDefenseCardCheckedAssurance = playDefenseSingletteProbablePreneurCard(true, szMessage);
            if (wDefenseCardCheckedAssurance != -1)
                return wDefenseCardCheckedAssurance;
        }

        // -1 means no rule produced a card, and the caller has to choose by other means.
        return -1;

    }
}

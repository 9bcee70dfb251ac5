package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable
{
    /**
     * Picks the card this defender plays to continue the suit stored in
     * nDefenseurContinuationCouleur, or returns -1 when that suit should not be continued. With
     * payerUneCarteSeule true most refusal checks are skipped, so the suit is continued unless one
     * of the unconditional refusals applies.
     */
    private int playDefenseContinuationCard(boolean payerUneCarteSeule, boolean force, String couleurSignalEntame)
    {
        // No continuation suit was chosen for this player, so there is nothing to continue.
        if (mPlayerStrategie[mPlayer].nDefenseurContinuationCouleur == -1)
        {
            return -1;
        }

        int i;

        int indexCouleur = mPlayerStrategie[mPlayer].nDefenseurContinuationCouleur;
        
        // nombre de partenaires de defense qui coupent la couleur et ont encore de l'atout
        int nDefenseurAJoueAtoutCherche = 0;
        
        // Counts the other defenders (joueurType 2) who are void in the suit, or for whom no cards
        // of the suit remain outside, and who still hold trumps. Two or more such partners later
        // stops the continuation.
        for (i = 0; i < mNumOfPlayers; i++)
        {
            if ((mPlayerStrategie[mPlayer].joueurType[i] == 2) && (i != mPlayer))
            {
                if ((mPlayerStrategie[mPlayer].playerCoupe[indexCouleur][i] == true) ||
                        (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[indexCouleur] == 0))
                {
                    if (mPlayerStrategie[mPlayer].isAtoutsEpuises[i] == false)
                    {
                        nDefenseurAJoueAtoutCherche++;
                    }
                }
            }
        }

        // Each branch of this chain is a reason not to continue the suit. The first match returns
        // -1, so an earlier test decides before a later one is reached.
        if ((mPlayerStrategie[mPlayer].nPreneurLongue != -1) &&
                (indexCouleur == mPlayerStrategie[mPlayer].nPreneurLongue))
        {
            // The suit is the preneur's long suit, and leading it only helps the taker. This
            // refusal applies even when payerUneCarteSeule is true.
            return -1;
        }
        else
        if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[indexCouleur] && (payerUneCarteSeule == false))
        {
            return -1;
        }
        else
        if ((indexCouleur == mPlayerStrategie[mPlayer].nPreneurCouleurRestante) &&
                (payerUneCarteSeule == false))
        {
            return -1;
        }
        else
            
        if (mPlayerStrategie[mPlayer].attaqueCoupe[indexCouleur])
        {
            // An attacker is void in the suit and would trump, so this refusal applies even when
            // payerUneCarteSeule is true.
            return -1;
        }
        else
        if ((mPlayerStrategie[mPlayer].numOfPlisInCouleur[indexCouleur] == 1) &&
            (mPlayerStrategie[mPlayer].preneurAJoueCavalierAuPremierTour[indexCouleur]) &&
            (mPlayerStrategie[mPlayer].defenseCoupe[indexCouleur] == false) &&
                (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 35)) == false) &&
                (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 45)) == true))
        {
            return -1;
        }
        else
        if ((mPlayerStrategie[mPlayer].numOfPlisInCouleur[indexCouleur] == 1) &&
                (mPlayerStrategie[mPlayer].preneurAJoueRoiAuPremierTour[indexCouleur]) &&
                (mPlayerStrategie[mPlayer].defenseCoupe[indexCouleur] == false) &&
                (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 35)) == false) &&
                (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 45)) == true) &&
                (hasChienGotCard(honneurCard(indexCouleur, 35))))
        {
            return -1;
        }
        else
        if ((mPlayerStrategie[mPlayer].numOfPlisInCouleur[indexCouleur] == 1) &&
                (mDonne.getIsCardPlayed(21) == true) &&
                (mPlayerStrategie[mPlayer].preneurAJoueExcuseSurHonneur[indexCouleur]) &&
                (mPlayerStrategie[mPlayer].defenseCoupe[indexCouleur] == false) &&
                (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 35)) == false) &&
                (hasPlayerGotCard(honneurCard(indexCouleur, 35)) == false) &&
                (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 45)) == true))
        {
            return -1;
        }
        else if((mPlayerStrategie[mPlayer].preneurAPrisLaMainSurCouleur[indexCouleur]) &&
                (mDefenseEntamePosition != 0) &&
                ((mPlayerStrategie[mPlayer].nPreneurLongue == -1) ||
                        (indexCouleur == mPlayerStrategie[mPlayer].nPreneurLongue)) &&
                (payerUneCarteSeule == false))
        {
            return -1;
        }
        else if((mPlayerStrategie[mPlayer].preneurAPrisLaMainSurCouleur[indexCouleur]) &&
                (mDefenseEntamePosition != 0) &&
                ((mPlayerStrategie[mPlayer].nPreneurLongue == -1) ||
                        (mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurLongue] >= 2)) &&
                (mPlayerStrategie[mPlayer].numOfPlisInCouleur[indexCouleur] == 1) &&
                (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[indexCouleur]) &&
                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[indexCouleur] > 3) &&
                (mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[indexCouleur] < 2) &&
                (payerUneCarteSeule == false))
        {
            return -1;
        }
        else if((mPlayerStrategie[mPlayer].numOfPlisInCouleur[indexCouleur] > 3) &&
                (payerUneCarteSeule == false))
        {
            return -1;
        }
        else if((mPlayerStrategie[mPlayer].nDefenseurMainForte != -1) &&
                (mPlayerStrategie[mPlayer].playerCoupe[indexCouleur][mPlayerStrategie[mPlayer].nDefenseurMainForte] == true) &&
                (mPlayerStrategie[mPlayer].isAtoutsEpuises[mPlayerStrategie[mPlayer].nDefenseurMainForte] == false) &&
                (payerUneCarteSeule == false))
        {
            return -1;
        }
        else if((nDefenseurAJoueAtoutCherche > 1) && (payerUneCarteSeule == false))
        {
            return -1;
        }
        else if((mPlayerStrategie[mPlayer].defenseCoupe[indexCouleur]) &&
                (mDefenseEntamePosition != 2) &&
                (payerUneCarteSeule == false))
        {
            return -1;
        }
        else if(mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[indexCouleur] == 0)
        {
            return -1;
        }
        else
        if((mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][13] != false) &&
                (mDonne.getIsCardPlayed(20) != false) &&
                (payerUneCarteSeule == false))
        {
            return -1;
        }
        else if((mPlayerStrategie[mPlayer].preneurAJoueCavalierAuPremierTour[indexCouleur]) &&
                (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 35)) == false) &&
                (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 45)) == true) &&
                (payerUneCarteSeule == false))
        {
            return -1;
        }
        else if((mPlayerStrategie[mPlayer].preneurAJoueDameAuPremierTour[indexCouleur]) &&
                (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 25)) == false) &&
                (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 45)) == true) &&
                (payerUneCarteSeule == false))
        {
            return -1;
        }
        else
        if((mPlayerStrategie[mPlayer].numOfPlisInCouleur[indexCouleur] == 1) &&
                (mDefenseEntamePosition == 2) &&
                (mPlayerStrategie[mPlayer].preneurAPrisLaMainSurCouleur[indexCouleur] == false) &&
                ((mDonne.getIsCardPlayed(honneurCard(indexCouleur, 35)) == false) ||
                        (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 45)) == false)) &&
                ((mPlayerStrategie[mPlayer].hasCardInCouleur[indexCouleur][13] &&
                        (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 35)) == true)) ||
                        ((mPlayerStrategie[mPlayer].hasCardInCouleur[indexCouleur][12]) &&
                                (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 45)) == true))) &&
                                (payerUneCarteSeule == false))
        {
            return -1;
        }
        else
        if((mPlayerStrategie[mPlayer].numOfPlisInCouleur[indexCouleur] == 1) &&
                (mDefenseEntamePosition == 2) &&
                (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[indexCouleur][joueurDevantPreneur] == 1) &&
                (mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[indexCouleur][joueurDevantPreneur] == false) &&
                ((mDonne.getIsCardPlayed(honneurCard(indexCouleur, 35)) == false) ||
                (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 45)) == false)) &&
                (payerUneCarteSeule == false))
        {
            return -1;
        }
        else
        if((mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[indexCouleur] == false) &&
                (mPlayerStrategie[mPlayer].attaquantAFournit[indexCouleur]) &&
                (mPlayerStrategie[mPlayer].attaqueCoupe[indexCouleur] == false) &&
                (getPlusHauteCouleurCard(indexCouleur) != -1) &&
                (hasChienGotCard(getPlusHauteCouleurCard(indexCouleur))) &&
                (payerUneCarteSeule == false))
        {
            return -1;
        }
        else
        {
            // Keeps the first partner, in player order, who signalled a major honour in this suit.
            // It stays -1 if no partner signalled.
            int nDefenseurHonneurMajeSignalise = -1;
            for (i = 0; i < mNumOfPlayers; i++)
            {
                if ((mPlayerStrategie[mPlayer].joueurType[i] == 2) && (i != mPlayer))
                {
                    if (mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[indexCouleur][i])
                    {
                        nDefenseurHonneurMajeSignalise = i;
                        break;
                    }
                }
            }

            // After one trick with honneurCard(indexCouleur, 45) gone and
            // honneurCard(indexCouleur, 35) still out, no partner signal, and no index 12 in hand,
            // the continuation is dropped.
            if ((mPlayerStrategie[mPlayer].attaqueCoupe[indexCouleur] == false) &&
                    (mPlayerStrategie[mPlayer].numOfPlisInCouleur[indexCouleur] == 1) &&
                    (nDefenseurHonneurMajeSignalise == -1) &&
                    (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 45)) == true) &&
                    (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 35)) == false) &&
                    (mPlayerStrategie[mPlayer].hasCardInCouleur[indexCouleur][12] == false) &&
                    (payerUneCarteSeule == false))
            {
                return -1;
            }

            // seul partenaire de defense n'ayant pas encore traite le petit, sinon -1
            int nBestDefensePetitPlayer = -1;
            // This is worked out only while the petit (card 20) is unplayed, is not known to be in
            // the preneur's poignee or the chien, is not in this hand, and the defense still has
            // trumps.
            if ((mDonne.getIsCardPlayed(20) == false) &&
                    (mPlayerStrategie[mPlayer].hasPetit == false) &&
                    (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false) &&
                    (hasPreneurPoigneeGotCard(20) == false) &&
                    (hasChienGotCard(20) == false))
            {
                for (i = 0; i < mNumOfPlayers; i++)
                {
                    if ((mPlayerStrategie[mPlayer].joueurType[i] == 2) && (i != mPlayer) &&
                            (mPlayerStrategie[mPlayer].isDefensePetitPlayerDone[i] == false))
                    {
                        // A second candidate resets the result to -1, so only a single unambiguous
                        // partner is kept.
                        if (nBestDefensePetitPlayer != -1)
                        {
                            nBestDefensePetitPlayer = -1;
                            break;
                        }
                        nBestDefensePetitPlayer = i;
                    }
                }
            }
            
            // The main continuation path. It runs when the petit is still a live target and is not
            // left solely to the player after the preneur before the preneur has led trumps, when
            // a partner signalled, when the attack has not followed, or when the preneur's shape
            // (long suit, cuts, singleton) does not fit. Otherwise the result is -1.
            if (((mDonne.getIsCardPlayed(20) == false) &&
                            (mPlayerStrategie[mPlayer].isDefensePetitDone == false) &&
                            (mPlayerStrategie[mPlayer].hasPetit == false) &&
                            (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false) &&
                            (hasPreneurPoigneeGotCard(20) == false) &&
                            (hasChienGotCard(20) == false) &&
                            ((nBestDefensePetitPlayer != joueurApresPreneur) ||
                                    (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] != 0))) ||
                    (nDefenseurHonneurMajeSignalise != -1) ||
                    (mPlayerStrategie[mPlayer].attaquantAFournit[indexCouleur] == false) ||
                    (mPlayerStrategie[mPlayer].nPreneurLongue == -1) ||
                    (mPlayerStrategie[mPlayer].nPreneurCoupe1 == -1) ||
                    (mPlayerStrategie[mPlayer].nPreneurCoupe2 != -1) ||
                    (mPlayerStrategie[mPlayer].nPreneurSinglette != -1))
            {
                if ((mPlayerStrategie[mPlayer].attaqueSExcuseSurCouleurAvecPoints[indexCouleur]) &&
                        (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[indexCouleur] == false) &&
                        (payerUneCarteSeule == false))
                {
                    return -1;
                }
                else
                if (((mDonne.getIsCardPlayed(20) == true) ||
                        (mPlayerStrategie[mPlayer].isDefensePetitDone == true) ||
                        (mPlayerStrategie[mPlayer].hasPetit == true) ||
                        (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == true) ||
                        (hasPreneurPoigneeGotCard(20) == true) ||
                        (hasChienGotCard(20) == true) ||
                        ((nBestDefensePetitPlayer == joueurApresPreneur) &&
                                (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0))) &&
                        (mDonne.getPreneurEnchere() < 3) &&
                        ((nDefenseurHonneurMajeSignalise == -1) ||
                                (mPlayerStrategie[mPlayer].numOfPlisInCouleur[indexCouleur] >= 2)) &&
                        (mPlayerStrategie[mPlayer].numOfPlisInCouleur[indexCouleur] > 0) &&
                        (mPlayerStrategie[mPlayer].attaquantAFournit[indexCouleur]) &&
                        (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 45)) == false) &&
                        (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 35)) == false) &&
                        (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 25)) == false) &&
                        (mPlayerStrategie[mPlayer].hasCardInCouleur[indexCouleur][12] == false) &&
                        (payerUneCarteSeule == false))
                {
                    return -1;
                }

                // The preneur discarded the excuse on an honour in the first round while this
                // player is master, so the top card is cashed now.
                if ((mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[indexCouleur]) &&
                        (mPlayerStrategie[mPlayer].numOfPlisInCouleur[indexCouleur] == 1) &&
                        (mPlayerStrategie[mPlayer].preneurAJoueExcuseAuPremierTour[indexCouleur] == true) &&
                        (mPlayerStrategie[mPlayer].preneurAJoueExcuseSurHonneur[indexCouleur]))
                {
                    int plusHauteCouleurCard = playPlusHauteCouleurCard(indexCouleur);
                    if (plusHauteCouleurCard != -1)
                    {
                        // Cards valued 15 or less may be replaced by the signalling card chosen by
                        // playDefenseSignalisationEntameCard. Higher cards are played as they are.
                        if (mCardValue[plusHauteCouleurCard] <= 15)
                        {
                            int sideCard = playDefenseSignalisationEntameCard(plusHauteCouleurCard, couleurSignalEntame);
                            if (sideCard != -1)
                            {
                                return sideCard;
                            }
                        }
                        return plusHauteCouleurCard;
                    }
                }
                
                if ((mPlayerStrategie[mPlayer].numOfPlisInCouleur[indexCouleur] > 0) &&
                        (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[indexCouleur]) &&
                        ((mPlayerStrategie[mPlayer].attaquantAFournit[indexCouleur]) ||
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[indexCouleur] <= 3)))
                {
                    // When the suit is long (more than five cards) or is the preneur's probable
                    // singleton, this block is skipped in favour of the three-honour case below.
                    if ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[indexCouleur] <= 5) &&
                            ((mPlayerStrategie[mPlayer].nPreneurSingletteProbable == -1) ||
                                    (indexCouleur != mPlayerStrategie[mPlayer].nPreneurSingletteProbable)))
                    {
                        // Mirrors the position-2 refusal above. Here, holding the second-ranked
                        // honour, this player ducks low instead of cashing.
                        if ((mPlayerStrategie[mPlayer].numOfPlisInCouleur[indexCouleur] == 1) &&
                                (mPlayerStrategie[mPlayer].preneurAPrisLaMainSurCouleur[indexCouleur] == false) &&
                                ((mDonne.getIsCardPlayed(honneurCard(indexCouleur, 35)) == false) ||
                                        (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 45)) == false)) &&
                                (mPlayerStrategie[mPlayer].nPreneurCoupe2 == -1) &&
                                (mPlayerStrategie[mPlayer].nPreneurSinglette == -1) &&
                                ((mPlayerStrategie[mPlayer].hasCardInCouleur[indexCouleur][13] &&
                                            (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 35)) == true)) ||
                                        ((mPlayerStrategie[mPlayer].hasCardInCouleur[indexCouleur][12]) &&
                                                (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 45)) == true))))
                        {
                            int plusBasseCouleurCard = playPlusBasseCouleurCard(indexCouleur);
                            if (plusBasseCouleurCard != -1)
                            {
                                if (mCardValue[plusBasseCouleurCard] <= 15)
                                {
                                    // When the low card is valued above 15, nothing is returned
                                    // here and the code goes on to the later rules.
                                    int sideCard = playDefenseSignalisationEntameCard(plusBasseCouleurCard, couleurSignalEntame);
                                    if (sideCard != -1)
                                    {
                                        return sideCard;
                                    }
                                    else
                                    {
                                        return plusBasseCouleurCard;
                                    }
                                }
                            }
                        }
                        else
                        {
                            int plusHonneurCouleurCard = playPlusHautHonneurCouleurCard(indexCouleur);
                            if (plusHonneurCouleurCard != -1)
                            {
                                return plusHonneurCouleurCard;
                            }
                        }
                    }
                    else if (hasPlayerGotCard(honneurCard(indexCouleur, 45)) &&
                            hasPlayerGotCard(honneurCard(indexCouleur, 35)) &&
                            (hasPlayerGotCard(honneurCard(indexCouleur, 25))))
                    {
                        int plusBasseCouleurCard = playPlusBasseCouleurCard(indexCouleur);
                        if (plusBasseCouleurCard != -1)
                        {
                            if (mCardValue[plusBasseCouleurCard] <= 15)
                            {
                                int sideCard = playDefenseSignalisationEntameCard(plusBasseCouleurCard, couleurSignalEntame);
                                if (sideCard != -1)
                                {
                                    return sideCard;
                                }
                                else
                                {
                                    return plusBasseCouleurCard;
                                }
                            }
                        }
                    }

                }

                // A partner signalled a major honour, so the highest honour is played to pass the
                // lead or unblock.
                if ((mPlayerStrategie[mPlayer].attaqueCoupe[indexCouleur] == false) &&
                        (nDefenseurHonneurMajeSignalise != -1) &&
                        (mPlayerStrategie[mPlayer].numOfCardsInCouleur[indexCouleur] <= 5))
                {
                    int plusHonneurCouleurCard = playPlusHautHonneurCouleurCard(indexCouleur);
                    if (plusHonneurCouleurCard != -1)
                    {
                        return plusHonneurCouleurCard;
                    }
                }
                
                // Honneur 45 is still held by someone else. Honneur 15 is led from 25 and 15 with
                // three or more cards, or from a short holding of three or fewer. Honneur 25 is
                // led only when 15 is missing.
                if ((hasPlayerGotCard(honneurCard(indexCouleur, 45)) == false) &&
                        (mDonne.getIsCardPlayed(honneurCard(indexCouleur, 45)) == false))
                {
                    if(hasPlayerGotCard(honneurCard(indexCouleur, 25)) &&
                            (hasPlayerGotCard(honneurCard(indexCouleur, 15))))
                    {
                        if ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[indexCouleur] >= 3) &&
                                (!mDonne.getIsCardPlayed(honneurCard(indexCouleur, 15))) &&
                                (hasPlayerGotCard(honneurCard(indexCouleur, 15))))
                        {
                            return honneurCard(indexCouleur, 15);
                        }
                    }
                    else if((hasPlayerGotCard(honneurCard(indexCouleur, 25)) ||
                            hasPlayerGotCard(honneurCard(indexCouleur, 15))) &&
                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[indexCouleur] <= 3))
                    {
                        int playedCard = honneurCard(indexCouleur, 15);
                        if ((hasPlayerGotCard(playedCard)) &&
                                (mDonne.getIsCardPlayed(playedCard) == false))
                        {
                            return playedCard;
                        }

                        playedCard = honneurCard(indexCouleur, 25);
                        if ((hasPlayerGotCard(playedCard)) && (hasPlayerGotCard(honneurCard(indexCouleur, 15)) == false) &&
                                (mDonne.getIsCardPlayed(playedCard) == false))
                        {
                            return playedCard;
                        }
                    }
                }

                int playedCard = honneurCard(indexCouleur, 45);
                // Honneur 45 doubleton: it is cashed when no opponent is void in the suit.
                if ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[indexCouleur] == 2) &&
                        (hasPlayerGotCard(playedCard)) &&
                        (mDonne.getIsCardPlayed(playedCard) == false) &&
                        (mPlayerStrategie[mPlayer].adversaireCoupe[indexCouleur] == false) &&
                        (playedCard != -1))
                {
                    return playedCard;
                }

                // Default: the lowest card of the suit, or -1 when the lowest card is valued above
                // 15, so no point card is given away.
                int finalPlayedCard = playPlusBasseCouleurCard(indexCouleur);
                if ((finalPlayedCard != -1) && mCardValue[finalPlayedCard] <= 15)
                {
                    int sideCard = playDefenseSignalisationEntameCard(finalPlayedCard, couleurSignalEntame);
                    if (sideCard != -1)
                    {
                        return sideCard;
                    }
                    else
                    {
                        return finalPlayedCard;
                    }
                }
                else
                {
                    return -1;
                }
            }
            else
            {
                return -1;
            }
        }
    }
}

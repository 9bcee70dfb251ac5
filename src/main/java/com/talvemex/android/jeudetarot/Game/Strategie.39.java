package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable {

    /**
     * Chooses the opening card for a defender. It returns the card, or -1 when no rule fits. The
     * outer branches are picked by nEvaluationChien (130, then 70) and then by nEvaluationJeu
     * (210, then 140). Inside each branch the first helper that returns something other than -1
     * wins, so the order of the steps is the priority order.
     */
    private int playDefensePJEntameDuMilieuCard(String playerName, boolean counterPlay) {
        // The two chien tiers are never taken when mNumOfPlayers is 5. Five-player games therefore
        // fall through to the tiers that look only at nEvaluationJeu.
        if(mPlayerStrategie[mPlayer].nEvaluationChien >= 130 && mNumOfPlayers != 5)
        {
            // The aggressive sub-branches need two things: this player must not hold the Petit,
            // and the taker must have shown no poignee (-1) or a poignee that contains card 20.
            // Otherwise play goes to the cautious else branch below.
            if (!mPlayerStrategie[mPlayer].hasPetit && (mDonne.getPoignee(mDonne.getPreneur()) == -1 || hasPreneurPoigneeGotCard(20)))
            {
                // counterPlay forces the strongest sub-branch whatever the hand evaluation is.
                if(mPlayerStrategie[mPlayer].nEvaluationJeu >= 210 || counterPlay)
                {
                    int indexCouleur = -1;
                    int c = -1;
                    int r = -1;
                    // Each playDefensePJRegleN helper returns -1 when its rule does not apply. The
                    // branches call different subsets of these rules and in different orders, so
                    // reordering a call changes which rule has priority.
                    if ((c = playDefensePJRegle2EntameCard()) != - 1)
                        return c;

                    if ((c = playDefensePJRegle3EntameCard()) != - 1)
                        return c;

                    // Couleur la plus longue dont le Roi n'est pas au chien
                    for (int i = 3; i >= 0; i--)
                    {
                        // Index 3 of couleursTrieesParLongueur is the longest suit, so this loop
                        // goes from longest to shortest. A suit is skipped if the taker has
                        // already led it, or if the chien shows its king (rank 13). It is also
                        // skipped if the chien holds 3 cards of it and also rank 12 or 11, or if
                        // the chien holds 4 or more cards of it.
                        indexCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                        if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[indexCouleur]
                                && !mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][13]
                                && (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[indexCouleur] < 3
                                || (!mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12] && !mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][11]))
                                && (!mPlayerStrategie[mPlayer].hasCardInCouleur[indexCouleur][13] || !mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12])
                                && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[indexCouleur] < 4)
                        {
                            // If the highest card is the king, the code falls back first to the
                            // lowest honour and then to the lowest card, so that the king is not
                            // led.
                            c = playPlusHauteCouleurCard(indexCouleur);
                            // Le Roi n'est pas entamé: plus bas honneur, sinon plus basse carte
                            if (c != -1 && cardRang(c) == 13)
                            {
                                c = playPlusBasHonneurCouleurCard(indexCouleur);
                                if (c != -1 && cardRang(c) == 13)
                                    c = playPlusBasseCouleurCard(indexCouleur);
                            }
                            if (c != -1)
                            {
                                // The signalling helper can refuse the card by returning -1. In
                                // that case the next suit is tried instead of playing c.
                                if((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                                    return r;
                            }
                        }
                    }
                }
                else if(mPlayerStrategie[mPlayer].nEvaluationJeu >= 140)
                {
                    int indexCouleur = -1;
                    int c = -1;
                    int r = -1;
                    if ((c = playDefensePJRegle3EntameCard()) != - 1)
                        return c;

                    if((c = playDefensePJRegle4EntameCard()) != - 1)
                        return c;

                    // Singleton
                    for (int i = 0; i < 4; i++)
                    {
                        if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i]
                                && !(mPlayerStrategie[mPlayer].isCardInChien[i][13] && mPlayerStrategie[mPlayer].isCardInChien[i][12])
                                && !(mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] >= 3 && mPlayerStrategie[mPlayer].isCardInChien[i][12]
                                && mPlayerStrategie[mPlayer].isCardInChien[i][11]))
                            if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1)
                                if ((c = playPlusHauteCouleurCard(i)) != -1)
                                {
                                    r = cardRang(c);
                                    // 13 - 2 is 11, and the test is strict, so only a singleton of
                                    // rank 10 or lower is led. Ranks 11 and up are kept. Other
                                    // branches use <= 15 - 4, which also allows rank 11.
                                    if (r < 13 - 2)
                                        return c;
                                }
                    }

                    // Doubleton avec le Roi
                    for (int i = 0; i < 4; i++)
                    {
                        // A doubleton holding the king leads its highest card, which is the king
                        // itself.
                        if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i] && mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 2 && mPlayerStrategie[mPlayer].hasCardInCouleur[i][13]
                                && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3)
                        {
                            if ((c = playPlusHauteCouleurCard(i)) != -1)
                                return c;
                        }
                    }

                    // Une Longue de 3 ou 4 cartes
                    for (int i = 2; i >= 0; i--)
                    {
                        // This loop starts at i = 2, so the longest suit (index 3) is never tried
                        // here. The three loops that follow use the same suit filters and act as
                        // successive fallbacks: first a low card the signalling accepts, then a
                        // card above the threshold from nonHonneurCard, then any low card.
                        indexCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                        if ( !( mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[indexCouleur] >= 3 && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12] && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][11]))
                        {
                            if ( !(mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][13] && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12]))
                            {
                                // A singleton whose card has rank 12 or higher is skipped with
                                // continue rather than led.
                                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[indexCouleur] == 1)
                                {
                                    c = playPlusHauteCouleurCard(indexCouleur);
                                    if (c != -1)
                                        if (cardRang(c) >= 12)
                                            continue;
                                }
                                if ((c = playPlusBasseCouleurCard(indexCouleur)) != -1)
                                {
                                    if((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                                        return r;
                                }
                            }
                        }
                    }

                    // Une Longue de 3 ou 4 cartes
                    for (int i = 2; i >= 0; i--)
                    {
                        indexCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                        if ( !( mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[indexCouleur] >= 3 && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12] && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][11]))
                        {
                            if ( !(mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][13] && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12]))
                            {
                                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[indexCouleur] == 1)
                                {
                                    c = playPlusHauteCouleurCard(indexCouleur);
                                    if (c != -1)
                                        if (cardRang(c) >= 12)
                                            continue;
                                }
                                // The card must be above nonHonneurCard(indexCouleur, 10), and it
                                // is returned only if its rank is at most 12. This returns without
                                // going through the signalling helper.
                                if ((c = playCouleurSuperieurCard(indexCouleur, nonHonneurCard(indexCouleur, 10))) != -1)
                                    if (cardRang(c) <= 12)
                                        return c;
                            }
                        }
                    }

                    // Une Longue de 3 ou 4 cartes
                    for (int i = 2; i >= 0; i--)
                    {
                        indexCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                        if ( !( mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[indexCouleur] >= 3 && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12] && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][11]))
                        {
                            if ( !(mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][13] && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12]))
                            {
                                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[indexCouleur] == 1)
                                {
                                    c = playPlusHauteCouleurCard(indexCouleur);
                                    if (c != -1)
                                        if (cardRang(c) >= 12)
                                            continue;
                                }
                                // This is the last fallback of this sub-branch. It returns the
                                // lowest card with no signalling check. If every suit was filtered
                                // out, control reaches the final return -1.
                                if ((c = playPlusBasseCouleurCard(indexCouleur)) != -1)
                                {
                                    return c;
                                }
                            }
                        }
                    }
                }
                else
                {
                    int indexCouleur = -1;
                    int c = -1;
                    int r = -1;
                    if ((c = playDefensePJRegle3EntameCard()) != - 1)
                        return c;

                    if((c = playDefensePJRegle4EntameCard()) != - 1)
                        return c;

                    // Singleton
                    for (int i = 0; i < 4; i++)
                    {
                        if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i]
                                && !(mPlayerStrategie[mPlayer].isCardInChien[i][13] && mPlayerStrategie[mPlayer].isCardInChien[i][12])
                                && !(mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] >= 3 && mPlayerStrategie[mPlayer].isCardInChien[i][12]
                                && mPlayerStrategie[mPlayer].isCardInChien[i][11]))
                            if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1)
                                if ((c = playPlusHauteCouleurCard(i)) != -1)
                                {
                                    r = cardRang(c);
                                    if (r < 13 - 2)
                                        return c;
                                }
                    }

                    // Doubleton avec le Roi
                    for (int i = 0; i < 4; i++)
                    {
                        if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i] && mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 2 && mPlayerStrategie[mPlayer].hasCardInCouleur[i][13]
                                && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3)
                        {
                            if ((c = playPlusHauteCouleurCard(i)) != -1)
                                return c;
                        }
                    }

                    // Une Longue de 3 ou 4 cartes
                    for (int i = 2; i >= 0; i--)
                    {
                        indexCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                        if ( !( mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[indexCouleur] >= 3 && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12] && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][11]))
                        {
                            if ( !(mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][13] && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12]))
                            {
                                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[indexCouleur] == 1)
                                {
                                    c = playPlusHauteCouleurCard(indexCouleur);
                                    if (c != -1)
                                        if (cardRang(c) >= 12)
                                            continue;
                                }
                                if ((c = playPlusBasseCouleurCard(indexCouleur)) != -1)
                                {
                                    if((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                                        return r;
                                }
                            }
                        }
                    }

                    // Une Longue de 3 ou 4 cartes
                    for (int i = 2; i >= 0; i--)
                    {
                        indexCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                        if ( !( mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[indexCouleur] >= 3 && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12] && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][11]))
                        {
                            if ( !(mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][13] && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12]))
                            {
                                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[indexCouleur] == 1)
                                {
                                    c = playPlusHauteCouleurCard(indexCouleur);
                                    if (c != -1)
                                        if (cardRang(c) >= 12)
                                            continue;
                                }
                                if ((c = playCouleurSuperieurCard(indexCouleur, nonHonneurCard(indexCouleur, 10))) != -1)
                                    if (cardRang(c) <= 12)
                                        return c;
                            }
                        }
                    }

                    // Une Longue de 3 ou 4 cartes
                    for (int i = 2; i >= 0; i--)
                    {
                        indexCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                        if ( !( mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[indexCouleur] >= 3 && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12] && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][11]))
                        {
                            if ( !(mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][13] && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12]))
                            {
                                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[indexCouleur] == 1)
                                {
                                    c = playPlusHauteCouleurCard(indexCouleur);
                                    if (c != -1)
                                        if (cardRang(c) >= 12)
                                            continue;
                                }
                                if ((c = playPlusBasseCouleurCard(indexCouleur)) != -1)
                                {
                                    return c;
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                int indexCouleur = -1;
                int c = -1;
                int r = -1;
                // The singleton lead is tried only with fewer than 6 trumps. 15 - 4 is 11, so
                // ranks up to 11 pass.
                if(mPlayerStrategie[mPlayer].numOfAtouts < 6)
                    for (int i = 0; i < 4; i++)
                    {
                        if (!(mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i]) && !(mPlayerStrategie[mPlayer].isCardInChien[i][13] && mPlayerStrategie[mPlayer].isCardInChien[i][12])
                                && !(mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] >= 3 && mPlayerStrategie[mPlayer].isCardInChien[i][12]
                                && mPlayerStrategie[mPlayer].isCardInChien[i][11]))
                            if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1)
                                if ((c = playPlusHauteCouleurCard(i)) != -1)
                                {
                                    r = cardRang(c);
                                    if (r <= 15 - 4)
                                        if((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                                            return r;
                                }
                    }

                for (int i = 3; i >= 0; i--)
                {
                    indexCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    // With 5 or more trumps, a chien that shows the king or rank 12 (but not both)
                    // no longer excludes the suit.
                    if( !(mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][13] && mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12])
                    && !(mPlayerStrategie[mPlayer].couleurEntameeParPreneur[indexCouleur])
                    && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[indexCouleur] < 3
                    && (mPlayerStrategie[mPlayer].numOfAtouts >= 5 || (!(mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][13]) && !mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12]))
                    )
                    {
                        if ((c = playPlusBasseCouleurCard(indexCouleur)) != -1)
                        {
                            if((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                                return r;
                        }
                    }
                }
            }
        }
        else if (mPlayerStrategie[mPlayer].nEvaluationChien >= 70 && mNumOfPlayers != 5)
        {
            if (!mPlayerStrategie[mPlayer].hasPetit && (mDonne.getPoignee(mDonne.getPreneur()) == -1 || hasPreneurPoigneeGotCard(20)))
            {
                if(mPlayerStrategie[mPlayer].nEvaluationJeu >= 210 || counterPlay)
                {
                    int indexCouleur = -1;
                    int c = -1;
                    int r = -1;
                    if((c = playDefensePJRegle2EntameCard()) != - 1)
                        return c;

                    if ((c = playDefensePJRegle3EntameCard()) != - 1)
                        return c;

                    // Only the first 6 entries of hasCardInAtout are counted here, while the
                    // weakest branch counts 7. The thresholds that follow depend on this range.
                    int atoutNbr = 0;
                    for(int i = 0; i < 6; i++)
                        if(mPlayerStrategie[mPlayer].hasCardInAtout[i])
                            ++atoutNbr;

                    if(mPlayerStrategie[mPlayer].numOfAtouts > 8 && atoutNbr > 2)
                    {
                        // The test c > 10 is made on the returned card value itself, not on
                        // cardRang.
                        if((c = playAtoutImpairSuperieurCard(20)) != - 1)
                            if(c > 10)
                                return c;
                    }

                    for (int i = 3; i >= 0; i--)
                    {
                        // This loop orders suits by wCouleursTrieesParLChC, not by plain length,
                        // and starts from its last entry.
                        indexCouleur = mPlayerStrategie[mPlayer].wCouleursTrieesParLChC[i];
                        if ( !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[indexCouleur]
                                && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[indexCouleur] < 3)
                        {
                            if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[indexCouleur] == 1)
                            {
                                c = playPlusHauteCouleurCard(indexCouleur);
                                if (c != -1)
                                    if (cardRang(c) >= 12)
                                        continue;
                            }
                            // The suit is dropped if the chien shows either the king or rank 12.
                            // This check comes after the singleton test, so a skipped high
                            // singleton never reaches it.
                            if ( !(mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][13]
                                    || mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12]))
                            {
                                if ((c = playPlusBasseCouleurCard(indexCouleur)) != -1)
                                {
                                    if((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                                        return r;
                                }
                            }
                        }
                    }
                }
                else if(mPlayerStrategie[mPlayer].nEvaluationJeu >= 140)
                {
                    int indexCouleur = -1;
                    int c = -1;
                    int r = -1;
                    if((c = playDefensePJRegle2EntameCard()) != - 1)
                        return c;

                    if ((c = playDefensePJRegle3EntameCard()) != - 1)
                        return c;

                    // Singleton
                    for (int i = 0; i < 4; i++)
                    {
                        // In this tier a singleton is refused only for a king in the chien. The
                        // taker's lead and a chien of 3 or more cards also exclude it.
                        if(!(mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i])
                                && mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1
                                && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3
                                && !mPlayerStrategie[mPlayer].isCardInChien[i][13])
                        {
                            if ((c = playPlusHauteCouleurCard(i)) != -1)
                                if (cardRang(c) <= 15 - 4)
                                    if ((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                                        return r;
                        }
                    }

                    // Doubleton avec le Roi
                    for (int i = 0; i < 4; i++)
                    {
                        if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i] && mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 2 && mPlayerStrategie[mPlayer].hasCardInCouleur[i][13]
                                && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3
                                && !mPlayerStrategie[mPlayer].isCardInChien[i][12])
                        {
                            if ((c = playPlusHauteCouleurCard(i)) != -1)
                                return c;
                        }
                    }

                    if ((c = playDefensePJRegle4EntameCard()) != - 1)
                        return c;

                    // Only the last entry of wCouleursTrieesParC is tried here.
                    indexCouleur = mPlayerStrategie[mPlayer].wCouleursTrieesParC[3];
                    if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[indexCouleur]
                            && !mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][13]
                            && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[indexCouleur] < 3)
                    {
                        // The highest card must be at most rank 12 before the lowest card is led.
                        // If the suit is a singleton, that card must also be at most rank 11.
                        if ((c = playPlusHauteCouleurCard(indexCouleur)) != -1 && cardRang(c) <= 12)
                        {
                            if ((c = playPlusBasseCouleurCard(indexCouleur)) != -1
                                    && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[indexCouleur] > 1 || cardRang(c) <= 11))
                            {
                                if((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                                    return r;
                            }
                        }
                    }

                    for (int i = 3; i >= 0; i--)
                    {
                        indexCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                        if ( !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[indexCouleur]
                                && !mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][13]
                                && !mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12])
                        {
                            if ((c = playPlusBasseCouleurCard(indexCouleur)) != -1)
                            {
                                if((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                                    return r;
                            }
                        }
                    }
                }
                else
                {
                    int indexCouleur = -1;
                    int c = -1;
                    int r = -1;
                    if ((c = playDefensePJRegle1EntameCard()) != - 1)
                        return c;

                    if ((c = playDefensePJRegle2EntameCard()) != - 1)
                        return c;

                    if ((c = playDefensePJRegle3EntameCard()) != - 1)
                        return c;

                    // Singleton
                    for (int i = 0; i < 4; i++)
                    {
                        if(!(mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i])
                                && mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1
                                && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3
                                && !mPlayerStrategie[mPlayer].isCardInChien[i][13])
                        {
                            if ((c = playPlusHauteCouleurCard(i)) != -1)
                                if (cardRang(c) <= 15 - 4)
                                    if ((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                                        return r;
                        }
                    }

                    if ((c = playDefensePJRegle4EntameCard()) != - 1)
                        return c;

                    // Ni Roi ni Dame et aucune couleur de 5 cartes: atout
                    if (mPlayerStrategie[mPlayer].numOfRois == 0 && mPlayerStrategie[mPlayer].numOfDames == 0)
                    {
                        boolean hasLongue = false;
                        for (int i = 0; i < 4; i++)
                        {
                            if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] >= 5)
                            {
                                hasLongue = true;
                                break;
                            }
                        }
                        if (!hasLongue && (c = playAtoutPairSuperieurCard(20)) != -1)
                            return c;
                    }

                    // Index 2 is the second-longest suit. The longest is tried only in the loop
                    // below.
                    int longest = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[2];
                    if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[longest] < 3
                            && !mPlayerStrategie[mPlayer].isCardInChien[longest][13]
                            && !mPlayerStrategie[mPlayer].isCardInChien[longest][12])
                    {
                        if ((c = playPlusBasseCouleurCard(longest)) != -1)
                        {
                            if ((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                                return r;
                        }
                    }

                    for (int i = 3; i >= 0; i--)
                    {
                        indexCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                        if ( !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[indexCouleur]
                                && !mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][13]
                                && !mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12])
                        {
                            if ((c = playPlusBasseCouleurCard(indexCouleur)) != -1)
                            {
                                if((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                                    return r;
                            }
                        }
                    }
                }
            }
            else
            {
                int indexCouleur = -1;
                int c = -1;
                int r = -1;
                // In this fallback only a singleton whose rank 12 card sits in the chien, and
                // whose king does not, is led, and only if its rank is below 11.
                for(int i = 0; i < 4; i++)
                    if (
                            !(mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i])
                                    && !(mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] >= 3 && mPlayerStrategie[mPlayer].isCardInChien[i][12]
                                            && mPlayerStrategie[mPlayer].isCardInChien[i][11])
                            )
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1 && mPlayerStrategie[mPlayer].isCardInChien[i][12]
                                && !mPlayerStrategie[mPlayer].isCardInChien[i][13])
                            if ((c = playPlusHauteCouleurCard(i)) != -1)
                            {
                                r = cardRang(c);
                                if (r < 13 - 2)
                                    return c;
                            }

                for (int i = 3; i >= 0; i--)
                {
                    indexCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    if ( !(mPlayerStrategie[mPlayer].couleurEntameeParPreneur[indexCouleur])
                            && !mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][13]
                            && !mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12]
                            )
                    {
                        if ((c = playPlusBasseCouleurCard(indexCouleur)) != -1)
                        {
                            if((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                                return r;
                        }
                    }
                }
            }
        }
        else if(mPlayerStrategie[mPlayer].nEvaluationJeu >= 210 || counterPlay)
        {
            int indexCouleur = -1;
            int c = -1;
            int r = -1;
            if ((c = playDefensePJRegle2EntameCard()) != - 1)
                return c;

            for (int i = 3; i >= 0; i--)
            {
                // Suits are tried from the last entry of wCouleursTrieesParC. A suit where this
                // player holds the king is allowed only if it has at least 4 cards, and suits
                // flagged by isCouleurInterdite are skipped.
                indexCouleur = mPlayerStrategie[mPlayer].wCouleursTrieesParC[i];
                if ( !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[indexCouleur]
                        && !mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][13]
                        && !mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12]
                        && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[indexCouleur] < 3
                        && (!mPlayerStrategie[mPlayer].hasCardInCouleur[indexCouleur][13]
                        || mPlayerStrategie[mPlayer].numOfCardsInCouleur[indexCouleur] >= 4)
                        && !isCouleurInterdite(indexCouleur))
                {
                    // The card is taken below honneurCard(indexCouleur, 15). If it comes out as a
                    // king or rank 12, the lowest card is used instead.
                    if ((c = playCouleurInferieurCard(indexCouleur, honneurCard(indexCouleur, 15))) != -1)
                    {
                        // Pas de Roi ni de Dame en entame
                        if (cardRang(c) == 13 || cardRang(c) == 12)
                            c = playPlusBasseCouleurCard(indexCouleur);
                        if (c != -1)
                        {
                            if((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                                return r;
                        }
                    }
                }
            }
        }
        else if(mPlayerStrategie[mPlayer].nEvaluationJeu >= 140)
        {
            if(!mPlayerStrategie[mPlayer].hasPetit && (mDonne.getPoignee(mDonne.getPreneur()) == -1 || hasPreneurPoigneeGotCard(20)))
            {
                int indexCouleur = -1;
                int c = -1;
                int r = -1;
                if ((c = playDefensePJRegle2EntameCard()) != - 1)
                    return c;

                if ((c = playDefensePJRegle3EntameCard()) != - 1)
                    return c;

                int atoutNbr = 0;
                for(int i = 0; i < 6; i++)
                    if(mPlayerStrategie[mPlayer].hasCardInAtout[i])
                        ++atoutNbr;

                // Leading trump needs more than 7 trumps here, against more than 8 in the chien >=
                // 130 tier. When nEvaluationChien is at least 130 it also needs
                // hasProtectionDuPetit(). Otherwise it needs the taker to have never led trump.
                if(mPlayerStrategie[mPlayer].numOfAtouts > 7 && atoutNbr > 2)
                {
                    if(((c = playAtoutImpairSuperieurCard(20)) != -1) && c > 10
                            && (mPlayerStrategie[mPlayer].nEvaluationChien >= 130 ? hasProtectionDuPetit() : mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0))
                    {
                        return c;
                    }
                }

                // In this tier, length alone picks the suit. The suit is dropped only when the
                // chien holds 4 or more of its cards or it is forbidden.
                int longest = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[3];

                if(mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[longest] < 4
                        && !isCouleurInterdite(longest))
                {
                    // In five-player games, a suit of at most 3 cards that holds the king leads
                    // its highest honour at once, without signalling.
                    if(mNumOfPlayers == 5 && mPlayerStrategie[mPlayer].hasCardInCouleur[longest][13] && mPlayerStrategie[mPlayer].numOfCardsInCouleur[longest] <= 3)
                    {
                        c = playPlusHautHonneurCouleurCard(longest);
                        if (c != -1)
                            return c;
                    }
                    if ((c = playPlusBasseCouleurCard(longest)) != -1)
                    {
                        if ((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                            return r;
                    }
                }

                if ((c = playDefensePJRegle4EntameCard()) != - 1)
                    return c;

                indexCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[2];
                if (!isCouleurInterdite(indexCouleur))
                {
                    // The threshold passed to honneurCard is 45 here, against 15 in the tier
                    // above.
                    if ((c = playCouleurInferieurCard(indexCouleur, honneurCard(indexCouleur, 45))) != -1)
                    {
                        // Pas de Roi ni de Dame en entame
                        if (cardRang(c) == 13 || cardRang(c) == 12)
                            c = playPlusBasseCouleurCard(indexCouleur);
                        if (c != -1)
                        {
                            if ((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                                return r;
                        }
                    }
                }
            }
            else
            {
                int indexCouleur = -1;
                int c = -1;
                int r = -1;
                // The singleton lead is tried only with fewer than 6 trumps. 15 - 4 = 11 is the
                // highest rank allowed.
                if(mPlayerStrategie[mPlayer].numOfAtouts < 6)
                    for (int i = 0; i < 4; i++)
                    {
                        if (!isCouleurInterdite(i)
                                && !(mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i])
                                && mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1)
                            if ((c = playPlusHauteCouleurCard(i)) != -1)
                            {
                                if (cardRang(c) <= 15 - 4)
                                    if((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                                        return r;
                            }
                    }

                // If the chien holds 4 or more cards of the longest suit, the second-longest is
                // used instead. No further fallback follows.
                indexCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[3];
                if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[indexCouleur] >= 4)
                    indexCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[2];

                if (!isCouleurInterdite(indexCouleur))
                {
                    if ((c = playPlusBasseCouleurCard(indexCouleur)) != -1)
                    {
                        if ((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                            return r;
                    }
                }
            }
        }
        else
        {
            if(!mPlayerStrategie[mPlayer].hasPetit && (mDonne.getPoignee(mDonne.getPreneur()) == -1 || hasPreneurPoigneeGotCard(20)))
            {
                int indexCouleur = -1;
                int c = -1;
                int r = -1;
                if ((c = playDefensePJRegle1EntameCard()) != - 1)
                    return c;

                if ((c = playDefensePJRegle2EntameCard()) != - 1)
                    return c;

                if ((c = playDefensePJRegle3EntameCard()) != - 1)
                    return c;

                // Singleton
                for (int i = 0; i < 4; i++)
                {
                    if(!isCouleurInterdite(i)
                            && !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i]
                            && mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1
                            && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3)
                    {
                        if ((c = playPlusHauteCouleurCard(i)) != -1)
                            if(cardRang(c) <= 15 - 4)
                                return c;
                    }
                }

                if ((c = playDefensePJRegle4EntameCard()) != - 1)
                    return c;

                int atoutNbr = 0;
                // Seven entries of hasCardInAtout are counted here, against six in the stronger
                // tiers.
                for(int i = 0; i < 7; i++)
                    if(mPlayerStrategie[mPlayer].hasCardInAtout[i])
                        ++atoutNbr;

                if(atoutNbr >= 2)
                {
                    // The same guard as the odd-trump lead above applies, but through
                    // playAtoutPairSuperieurCard, and it needs only two of the counted trumps.
                    if(((c = playAtoutPairSuperieurCard(20)) != -1) && c > 10
                            && (mPlayerStrategie[mPlayer].nEvaluationChien >= 130 ? hasProtectionDuPetit() : mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0))
                    {
                        return c;
                    }
                }

                int longest = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[2];

                if(!isCouleurInterdite(longest)
                        && !mPlayerStrategie[mPlayer].isCardInChien[longest][13]
                        && !mPlayerStrategie[mPlayer].isCardInChien[longest][12])
                    if ((c = playPlusBasseCouleurCard(longest)) != -1)
                    {
                        if ((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                            return r;
                        // Unlike the other branches, this returns the lowest card even when the
                        // signalling helper refuses it. The loop below is therefore reached only
                        // when this suit is excluded or empty.
                        return c;
                    }

                for (int i = 3; i >= 0; i--)
                {
                    indexCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    if( !isCouleurInterdite(indexCouleur)
                            && !(mPlayerStrategie[mPlayer].couleurEntameeParPreneur[indexCouleur])
                            && !mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][13]
                            && !mPlayerStrategie[mPlayer].isCardInChien[indexCouleur][12]
                            )
                        if ((c = playPlusBasseCouleurCard(indexCouleur)) != -1)
                        {
                            if((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                                return r;
                            // This also returns the lowest card after a signalling refusal, so the
                            // loop stops at the first suit that passes the filters.
                            return c;
                        }
                }
            }
            else
            {
                int indexCouleur = -1;
                int c = -1;
                int r = -1;
                // Only a singleton whose rank 12 card is in the chien is led, and only up to rank
                // 11.
                for(int i = 0; i < 4; i++)
                    if (    !isCouleurInterdite(i)
                            && !(mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i])
                            && mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1
                            && mPlayerStrategie[mPlayer].isCardInChien[i][12])
                        if ((c = playPlusHauteCouleurCard(i)) != -1)
                        {
                            r = cardRang(c);
                            if (r <= 15 - 4)
                                return c;
                        }

                indexCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[3];
                // The threshold for falling back to the second-longest suit is 3 chien cards here,
                // not 4 as in the tier above.
                if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[indexCouleur] >= 3)
                    indexCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[2];

                if (!isCouleurInterdite(indexCouleur))
                {
                    if ((c = playPlusBasseCouleurCard(indexCouleur)) != -1)
                    {
                        if ((r = playDefenseSignalisationEntameCard(c, playerName)) != -1)
                            return r;
                    }
                }
            }
        }
        // This is reached when every rule and loop returned -1 or was filtered out. The caller
        // must handle -1 as meaning that no card was chosen.
        return -1;
    }

}

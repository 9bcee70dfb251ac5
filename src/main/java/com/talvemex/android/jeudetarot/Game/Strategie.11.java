package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Tarot lead-card strategy for a player of the attacking side. Every helper of the form
 * playXxxCard returns a card index from the current hand, or -1 when no card matches, so each step
 * is a fallback tried only when all earlier steps produced nothing.
 */
public class Strategie extends BaseStrategie implements Serializable{

    // choix de la carte d entame pour un joueur de l attaque
    private int playAttaqueEntameCard(String statistiques)
    {
        // si on peut faire chelem
        if (mPlayerStrategie[mPlayer].isChelemPossible)
        {
            // s il reste des atouts dehors chez les defenseurs
            if (!mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises)
            {
                // si on est sur de les rafler
                if (mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout && numOfPlayerCouleursNonMaitresses() == 0)
                {
                    // on jette les atouts maitres par le bas
                    int atout = playPlusBasAtoutMaitreCard();
                    // Card 20 is excluded so the chelem run never leads the petit here. -1 means
                    // no master trump is left in hand.
                    if ((atout != -1) && (atout != 20))
                    {
                        return atout;
                    }
                }

                // si on a de bonnes chances d etre maitre a l atout
                if (HasGoodChanceToBeMaitreEnAtout(0, 0, false) && numOfPlayerCouleursNonMaitresses() == 0)
                {
                    // Same low master trump lead, but resting on a probability estimate instead of
                    // a proven run of master trumps.
                    int atout = playPlusBasAtoutMaitreCard();
                    if ((atout != -1) && (atout != 20))
                    {
                        return atout;
                    }
                }
            }
            else if ((!mPlayerStrategie[mPlayer].chelemAnnonce) && (numOfPlayerCouleursNonMaitresses() != 0))
            {
                // defense des atouts epuises et chelem non annonce
                if (mPlayerStrategie[mPlayer].chelemAnnonce || numOfPlayerCouleursNonMaitresses() == 1)
                {
                    // on joue une couleur ou on est maitre avec une seule carte non maitresse
                    for (int i = 0; i < 4; i++)
                    {
                        // couleursTrieesParLongueur is walked from index 0, so the order of this
                        // array sets which suit is tried first.
                        int couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                        // Forbidden suits are skipped before any master test so no card of such a
                        // suit is ever led.
                        if (isCouleurInterdite(couleur)) continue;
                        // A suit already held as a full run of masters is skipped; the goal here
                        // is the suit holding exactly one losing card.
                        if (mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur])
                            continue;

                        // Only a suit where the player is master and has exactly one non-master
                        // card qualifies.
                        if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur]
                                && numOfPlayerCardsNonMaitressesInCouleur(couleur, 1) == 1)
                        {
                            // on entame par le bas
                            int cartecouleur = playPlusBasseCouleurMaitreCard(couleur);
                            // The loop stops after the first qualifying suit even when it yields
                            // no card, so later suits are never tried on this path.
                            if (cartecouleur != -1) return cartecouleur;

                            // Stops at the first suit that passed the test, whether or not a card
                            // came out of it.
                            break;
                        }
                    }
                }
            }
            else
            {
                // Here the chelem is still possible: defence trumps are gone and either the chelem
                // was announced or every suit is already master.
                for (int i = 0; i < 4; i++)
                {
                    int couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    // Forbidden suits are never led while cashing for the chelem.
                    if (isCouleurInterdite(couleur)) continue;

                    // on entame par le bas
                    int cartecouleur = playPlusBasseCouleurMaitreCard(couleur);
                    // The first suit, in length order, that holds a low master card wins.
                    if (cartecouleur != -1) return cartecouleur;
                }
            }
        }


        // avant dernier pli, un seul atout dehors et le petit n est pas chez nous :
        // on joue une couleur que coupe un defenseur
        if ((mPli == mNumOfCardsInDonne-2)
                && !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises
                && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1
                && !mPlayerStrategie[mPlayer].hasPetit
                && !mDonne.getIsCardPlayed(20))
        {
            // Second to last trick with exactly one trump still out and the petit out too: leading
            // a suit that a defender trumps draws that trump.
            for (int tcouleur = 0; tcouleur < 4; tcouleur++)
            {
                for (int i = 0; i < mNumOfPlayers; i++)
                {
                    // joueurType 2 marks a defender in every test in this method; 0 and 1 are the
                    // other two values tested.
                    if (mPlayerStrategie[mPlayer].joueurType[i] == 2
                        && mPlayerStrategie[mPlayer].playerCoupe[tcouleur][i])
                    {
                        // The lowest card of the suit is given away, since the defender trumps it
                        // anyway.
                        int cartecouleur = playPlusBasseCouleurCard(tcouleur);
                        if (cartecouleur != -1) return cartecouleur;
                    }
                }
            }
        }

        // trois plis avant la fin, plus d atouts en defense, on a le petit
        // et une seule carte non maitresse : on encaisse une couleur maitresse
        if ((mPli == mNumOfCardsInDonne-3)
            && ( (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 0) || mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises )
            && mPlayerStrategie[mPlayer].hasPetit
            && !mDonne.getIsCardPlayed(20)
            && (numOfPlayerCouleurCardsNonMaitresses(-1) == 1) )
        {
            // Three tricks from the end with no defence trump left and only one losing card: the
            // master suits are cashed from the top before the petit.
            for (int tcouleur = 0; tcouleur < 4; tcouleur++)
            {
                // Only suits where the player is master are cashed here.
                if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[tcouleur])
                {
                    // The highest card is played so the trick is won outright.
                    int cartecouleur = playPlusHauteCouleurCard(tcouleur);
                    if (cartecouleur != -1) return cartecouleur;
                }
            }
        }

        // a 5 joueurs, le petit est dehors et on est maitre a l atout : on protege le partenaire
        if (mNumOfPlayers == 5
            && !mPlayerStrategie[mPlayer].hasPetit
            && !mDonne.getIsCardPlayed(20)
            && !mPlayerStrategie[mPlayer].isDefensePetitPartenaireDone
            && mPlayerStrategie[mPlayer].isMaitreEnAtout
            && !hasDefenseursPoigneeGotCard(20))
        {
            // The side taking this branch is joueurType 0, which the called king tests below tie
            // to the taker (mDonne.getPreneur()).
            if (mPlayerStrategie[mPlayer].joueurType[mPlayer] == 0)
            {
                // mRoiAppelePlayer is -1 while the holder of the called king is not yet known;
                // nothing is tried in that case.
                if (mRoiAppelePlayer != -1)
                {
                    // When the taker called his own king there is no partner to protect, so the
                    // protection is marked done without playing.
                    if (mRoiAppelePlayer == mDonne.getPreneur())
                    {
                        mPlayerStrategie[mPlayer].isDefensePetitPartenaireDone = true;
                    }
                    else if (hasPreneurPoigneeGotCard(getPlusHautAtoutCardDehors(mDonne, mPlayer)))
                    {
                        mPlayerStrategie[mPlayer].isDefensePetitPartenaireDone = true;
                    }
                    else if (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[cardCouleur(mRoiAppeleCard)][mRoiAppelePlayer] == 2)
                    {
                        // The done flag is set only when a trump is actually led.
                        int atout = playPlusHautAtoutCard();
                        if (atout != -1)
                        {
                            mPlayerStrategie[mPlayer].isDefensePetitPartenaireDone = true;
                            return atout;
                        }
                    }
                }
            }
            else if (mPlayerStrategie[mPlayer].joueurType[mPlayer] == 1)
            {
                // on joue le roi appele si la couleur n a pas ete jouee
                if (hasPlayerGotCard(mRoiAppeleCard) && !mDonne.getIsCardPlayed(mRoiAppeleCard) && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[cardCouleur(mRoiAppeleCard)] == 0) && !mPlayerStrategie[mPlayer].defenseCoupe[cardCouleur(mRoiAppeleCard)])
                {
                    // Leading the called king here shows the partner to the taker.
                    return mRoiAppeleCard;
                }
                else if (mDonne.getIsCardPlayed(mRoiAppeleCard))
                {
                    // Same done-flag rule as the taker branch: set only when a trump is led.
                    int atout = playPlusHautAtoutCard();
                    if (atout != -1)
                    {
                        mPlayerStrategie[mPlayer].isDefensePetitPartenaireDone = true;
                        return atout;
                    }
                }
            }
        }

        // a 5 joueurs, le partenaire a le petit avec peu d atouts et le roi appele
        if (mNumOfPlayers == 5
            && mPlayerStrategie[mPlayer].hasPetit
            && !mDonne.getIsCardPlayed(20)
            && mPlayerStrategie[mPlayer].joueurType[mPlayer] == 1
            && mPlayerStrategie[mPlayer].numOfAtouts <= 4
            && hasPlayerGotCard(mRoiAppeleCard))
        {
            // -1 means no trump is out, so the poignee test below is skipped.
            int maxAtout = getPlusHautAtoutCardDehors(mDonne, mPlayer);
            // When the taker's poignee shows the highest trump out, a small trump is led so the
            // taker can win it and keep the petit safe.
            if ( (maxAtout != -1) && hasPreneurPoigneeGotCard(maxAtout))
            {
                // The false argument is passed on unchanged; its meaning belongs to the helper.
                int carte = playPlusBasAtoutCard(false);
                if (carte != -1) return carte;
            }
            else if (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[cardCouleur(mRoiAppeleCard)][mPlayer] == 0)
            {
                // premier tour : on joue le roi
                if (!mDonne.getIsCardPlayed(mRoiAppeleCard))
                {
                    return mRoiAppeleCard;
                }
            }
            else if  (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[cardCouleur(mRoiAppeleCard)][mPlayer] == 1)
            {
                if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[cardCouleur(mRoiAppeleCard)])
                {
                    int carte = playPlusHautHonneurCouleurCard(cardCouleur(mRoiAppeleCard));
                    if (carte != -1) return carte;
                }
                // Fallback when not master in the called suit or no honour is held.
                int carte = playPlusBasseCouleurCard(cardCouleur(mRoiAppeleCard));
                if (carte != -1) return carte;
            }
        }


        // nombre de defenseurs qui n ont plus d atouts
        int numOfDefenseursEpuises = 0;
        // Counts defenders known to have no trump left, in this player's view.
        for (int i = 0; i < mNumOfPlayers; i++)
        {
            if (mPlayerStrategie[mPlayer].joueurType[i] == 2)
            {
                if (mPlayerStrategie[mPlayer].isAtoutsEpuises[i])
                    numOfDefenseursEpuises++;
            }
        }
        // All defenders void in trump (mNumOfPlayers-2 of them) and at least as many trumps out as
        // tricks left: a small trump is led.
        if ( mPlayerStrategie[mPlayer].hasPetit
            && !mDonne.getIsCardPlayed(20)
            && ( numOfDefenseursEpuises == mNumOfPlayers-2)
            && ( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= mNumOfCardsInDonne - mPli) )
        {
            // Leads low so the petit stays in hand for the last trick.
            int carte = playPlusBasAtoutCard(false);
            if (carte != -1) return carte;
        }

        // nombre de defenseurs qui ont encore des atouts
        int numOfDefenseursAvecAtouts = 0;
        // Counts defenders that may still hold trumps; used by the endgame rules below.
        for (int i = 0; i < mNumOfPlayers; i++)
        {
            if (mPlayerStrategie[mPlayer].joueurType[i] == 2)
            {
                if (!mPlayerStrategie[mPlayer].isAtoutsEpuises[i]) numOfDefenseursAvecAtouts++;
            }
        }

        // Three tricks from the end, master in trump, with exactly 3 trumps each side and 2
        // defenders holding them: the lowest master trump is led first.
        if ((mPli == mNumOfCardsInDonne - 3)
            && mPlayerStrategie[mPlayer].hasPetit
            && !mDonne.getIsCardPlayed(20)
            && mPlayerStrategie[mPlayer].isMaitreEnAtout
            && ( numOfPlayerAtoutCards(mDonne, mPlayer) == 3 )
            && ( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 3 )
            && ( numOfDefenseursAvecAtouts == 2 ) )
        {
            int carte = playPlusBasAtoutMaitreCard();
            if (carte != -1) return carte;
        }
        // Second to last trick while the petit is still held.
        if ((mPli == mNumOfCardsInDonne - 2)
            && mPlayerStrategie[mPlayer].hasPetit
            && !mDonne.getIsCardPlayed(20) )
        {
            // With the attack out of trumps, any lowest plain-suit card is led (-1 means no suit
            // restriction).
            if (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises)
            {
                int carte = playPlusBasseCouleurCard(-1);
                if (carte != -1) return carte;
            }

            // Leading a small trump draws the defence trumps: needs at least 3 out for two
            // holders, at least 2 out for one holder.
            if (numOfDefenseursAvecAtouts == 2)
            {
                if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 3)
                {
                    int carte = playPlusBasAtoutCard(false);
                    if (carte != -1) return carte;
                }
            }
            else if (numOfDefenseursAvecAtouts == 1)
            {
                if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 2)
                {
                    int carte = playPlusBasAtoutCard(false);
                    if (carte != -1) return carte;
                }
            }

        }

        // on a le petit et autant d atouts que la defense, tous maitres sauf le petit
        if ( mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20) )
        {
            // Fires only when the hand holds exactly as many trumps as are out, all but the petit
            // form a master run, and the tricks left equal the trumps held plus one. Example: 4
            // trumps each side, 20 cards in the deal, so this is trick 15.
            if ( (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0)
                && (numOfPlayerAtoutCards(mDonne, mPlayer) == mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors)
                && (mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres == numOfPlayerAtoutCards(mDonne, mPlayer)-1)
                && (mPli == mNumOfCardsInDonne - numOfPlayerAtoutCards(mDonne, mPlayer)-1) )
            {
                // Single defender still holding trumps: a suit he trumps is sought so his last
                // trumps fall.
                if (numOfDefenseursAvecAtouts == 1)
                {
                    for (int couleur = 0; couleur < 4; couleur++)
                    {
                        // This call only tests that the suit is still held; the card it returns is
                        // dropped.
                        if (playPlusBasseCouleurCard(couleur) != -1)
                        {
                            for (int i = 0; i < mNumOfPlayers; i++)
                            {
                                if ( (mPlayerStrategie[mPlayer].joueurType[i] == 2)
                                    && !mPlayerStrategie[mPlayer].isAtoutsEpuises[i]
                                    && mPlayerStrategie[mPlayer].playerCoupe[couleur][i])
                                {
                                    // A trump above the petit is tried first; the suit card is led
                                    // only when no such trump exists.
                                    int carte = playAtoutSuperieurCard(20);
                                    if (carte != -1) return carte;
                                    // Forbidden suits are checked only before the suit card, not
                                    // before the trump.
                                    if (!isCouleurInterdite(couleur))
                                    {
                                        carte = playPlusBasseCouleurCard(couleur);
                                        if (carte != -1) return carte;
                                    }
                                }
                            }
                        }
                    }
                }
                else if (numOfDefenseursAvecAtouts == 2)
                {
                    // Two defenders with trumps and exactly 2 trumps out: same pattern as the
                    // single defender case.
                    if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 2)
                    {
                        for (int couleur = 0; couleur < 4; couleur++)
                        {
                            if (playPlusBasseCouleurCard(couleur) != -1)
                            {
                                for (int i = 0; i < mNumOfPlayers; i++)
                                {
                                    if ( (mPlayerStrategie[mPlayer].joueurType[i] == 2)
                                        && !mPlayerStrategie[mPlayer].isAtoutsEpuises[i]
                                        && mPlayerStrategie[mPlayer].playerCoupe[couleur][i])
                                    {
                                        int carte = playAtoutSuperieurCard(20);
                                        if (carte != -1) return carte;
                                        if (!isCouleurInterdite(couleur))
                                        {
                                            carte = playPlusBasseCouleurCard(couleur);
                                            if (carte != -1) return carte;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Attack controls trumps when it holds a master run, or the defence has none left, or none
        // are out at all.
        boolean isAtoutmaitriseatattaque = mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout
                    || mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises
                    || mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 0;

        // The probability check runs only when control is not already certain.
        boolean isAtoutmaitriseatattaquemax = false;
        if (!isAtoutmaitriseatattaque)
            isAtoutmaitriseatattaquemax = HasGoodChanceToBeMaitreEnAtout(0, 0, false);

        // True when no plain-suit card in hand can be beaten.
        boolean MaitreesSurCouleursdehorspures = (numOfPlayerCouleurCardsNonMaitresses(-1) == 0);

        // Probability that all suits can be made master; argument 0 as passed.
        boolean containlinkedCouleurmax = hasGoodChanceToBeMaitreDansLesCouleurs(0);

        // Stays 0 when the suits are already master or likely master, so the later control checks
        // then see no losing cards.
        int numOfPlayerCouleurCardsNonMaitresses = 0;
        if (!MaitreesSurCouleursdehorspures && !containlinkedCouleurmax)
        {
            numOfPlayerCouleurCardsNonMaitresses = numOfPlayerCouleurCardsNonMaitresses(-1);
        }

        // Looser trump control test that allows for the losing plain cards counted above.
        boolean isAtoutcontrolableatattaque = false;
        if (!isAtoutmaitriseatattaque && !isAtoutmaitriseatattaquemax)
            isAtoutcontrolableatattaque = HasGoodChanceToBeMaitreEnAtout(numOfPlayerCouleurCardsNonMaitresses, 0, true);

        int atout = -1;
        // The controlling trump is computed here but led only later, once other options have been
        // tried.
        if (isAtoutcontrolableatattaque) atout = playAttaqueControleAtoutCard(numOfPlayerCouleurCardsNonMaitresses);

        // Full control: trumps handled and suits master.
        if ((isAtoutmaitriseatattaque || isAtoutmaitriseatattaquemax) && (MaitreesSurCouleursdehorspures || containlinkedCouleurmax))
        {
            // Card 21 is the excuse in this method.
            if (mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21))
            {
                // l excuse ne sert plus si toutes nos cartes sont maitresses
                boolean isFreeResource = true;

                // A free excuse needs the top trump above the petit to be unbeatable.
                int carte = playAtoutSuperieurCard(20);
                if ((carte != -1) && (getNumOfAtoutSuperieurCardsDehors(mDonne, mPlayer, carte) > 0 ))
                {
                    isFreeResource = false;
                }

                // Any suit whose lowest card can still be beaten keeps the excuse useful.
                for (int i = 0; i < 4; i++)
                {
                    carte = playPlusBasseCouleurCard(i);
                    if ((carte != -1) && (getNumOfCouleurSuperieurCardsDehors(i, carte )>0))
                    {
                        isFreeResource = false;
                    }
                }
                // Every remaining card wins anyway, so the excuse is led now while it is still
                // safe to play.
                if (isFreeResource) return 21;

                // analyser les couleurs par longueur
                CouleurTriee couleursToPlayInto[] = new CouleurTriee[4];
                for (int i = 0; i < 4; i++)
                {
                    couleursToPlayInto[i] = new CouleurTriee();
                    couleursToPlayInto[i].wCouleur = i;
                    couleursToPlayInto[i].wNumOfCards = numOfPlayerCardsInCouleur(i);
                }
                // Sorted by the CompareCouleurs order; walked from index 3 down, which the nearby
                // comments treat as longest first.
                Arrays.sort(couleursToPlayInto, new CompareCouleurs());

                for (int i = 3; i >= 0; i--)
                {
                    // cartes non honneurs non maitresses
                    int couleur = couleursToPlayInto[i].wCouleur;
                    // A beatable low non-honour card is led first to lose the tempo cheaply.
                    carte = playPlusBasseCouleurNonHonneurCard(couleur);
                    if ((carte != -1) && (getNumOfCouleurSuperieurCardsDehors(couleur, carte)>0))
                    {
                        return carte;
                    }
                }

                // cartes non maitresses
                for (int i = 3; i >= 0; i--)
                {
                    int couleur = couleursToPlayInto[i].wCouleur;
                    // Then any beatable low card, honours included.
                    carte = playPlusBasseCouleurCard(couleur);
                    if ((carte != -1) && (getNumOfCouleurSuperieurCardsDehors(couleur, carte)>0) )
                    {
                        return carte;
                    }
                }
            }

            // s il reste des atouts en defense on les fait tomber
            if ((mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0) && !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises)
            {
                // Certain control and all suits master: trumps are drawn from the top.
                if (isAtoutmaitriseatattaque && MaitreesSurCouleursdehorspures)
                {
                    int cartecouleur = playPlusHautAtoutCard();
                    if (cartecouleur != -1) return cartecouleur;
                }
                else
                {
                    // Control only estimated: a random master trump, so the lead order is not
                    // predictable.
                    int cartecouleur = playRandomAtoutMaitreCard();
                    if (cartecouleur != -1) return cartecouleur;
                }
            }

            if (MaitreesSurCouleursdehorspures)
            {
                // les couleurs les plus longues d abord
                CouleurTriee couleursToPlayInto[] = new CouleurTriee[4];
                for (int i = 0; i < 4; i++)
                {
                    couleursToPlayInto[i] = new CouleurTriee();
                    couleursToPlayInto[i].wCouleur = i;
                    couleursToPlayInto[i].wNumOfCards = numOfPlayerCardsInCouleur(i);
                }
                Arrays.sort(couleursToPlayInto, new CompareCouleurs());
                for (int i = 3; i >= 0; i--)
                {
                    int couleurIndex = couleursToPlayInto[i].wCouleur;
                    // No trump out: the top card cannot be trumped, so it is safe to cash high.
                    if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 0)
                    {
                        // on joue une carte haute
                        int cartecouleur = playPlusHauteCouleurCard(couleurIndex);
                        if (cartecouleur != -1) return cartecouleur;
                    }
                    else
                    {
                        // on joue une maitresse basse
                        int cartecouleur = playPlusBasseCouleurMaitreCard(couleurIndex);
                        if (cartecouleur != -1) return cartecouleur;
                    }
                }
            }
            else
            {
                // prendre les plus longues couleurs et jouer par le bas
                CouleurTriee couleursToPlayInto[] = new CouleurTriee[4];
                for (int i = 0; i < 4; i++)
                {
                    couleursToPlayInto[i] = new CouleurTriee();
                    couleursToPlayInto[i].wCouleur = i;
                    couleursToPlayInto[i].wNumOfCards = numOfPlayerCardsInCouleur(i);
                }
                Arrays.sort(couleursToPlayInto, new CompareCouleurs());
                for (int i = 3; i >= 0; i--)
                {
                    int cartecouleur = playPlusBasseCouleurMaitreCard(couleursToPlayInto[i].wCouleur);
                    if (cartecouleur != -1) return cartecouleur;
                }
            }
        }

        // A boxed Boolean is used; it only records whether the attack is void in any suit.
        Boolean isNonControlableCouleurBlocked = false;
        for (int i = 0; i < 4; i++)
        {
            if (mPlayerStrategie[mPlayer].attaqueCoupe[i])
            {
                isNonControlableCouleurBlocked = true;
                break;
            }
        }

        // chasse du petit
        int carte = playAttaqueChasseDuPetitCard(isNonControlableCouleurBlocked, statistiques);
        if (carte != -1) return carte;

        // plus d atouts chez nous ni en defense : on encaisse les couleurs maitresses
        if ((numOfPlayerAtoutCards( mDonne, mPlayer) == 0)
            && ( (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 0) || mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises))
        {
            CouleurTriee couleursToPlayInto[] = new CouleurTriee[4];
            for (int i = 0; i < 4; i++)
            {
                couleursToPlayInto[i] = new CouleurTriee();
                couleursToPlayInto[i].wCouleur = i;
                couleursToPlayInto[i].wNumOfCards = numOfPlayerCardsInCouleur(i);
            }
            Arrays.sort(couleursToPlayInto, new CompareCouleurs());
            for (int i = 3; i >= 0; i--)
            {
                int couleur = couleursToPlayInto[i].wCouleur;
                if (isCouleurInterdite(couleur))
                    continue;

                // Non-master suits are skipped before the cash test below.
                if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur])
                    continue;

                // The !isMaitre term can never be true after the skip above. The suit is cashed
                // unless it is untouched, not a full master run, has at least 2 outside cards per
                // opponent, and more than one trick remains.
                if ( (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] != 0)
                    || !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur]
                    || mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur]
                    || (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] < (mNumOfPlayers-1)*2)
                    || (mPli >= mNumOfCardsInDonne - 1))
                {
                    carte = playPlusBasseCouleurMaitreCard(couleur);

                    if (carte != -1) return carte;
                }
            }
        }

        // on a le petit et il ne reste qu un atout en defense
        if (mPlayerStrategie[mPlayer].hasPetit
            && !mDonne.getIsCardPlayed(20)
            && (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1))
        {
            // Petit held with one trump out: each suit gets a count of defenders who can trump it.
            CouleurTrieeNbDefenseursQuiCoupent couleursToPlayInto[] = new CouleurTrieeNbDefenseursQuiCoupent[4];
            for (int i = 0; i < 4; i++)
            {
                couleursToPlayInto[i] = new CouleurTrieeNbDefenseursQuiCoupent();
                couleursToPlayInto[i].wCouleur = i;
                couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0;
                couleursToPlayInto[i].nFirstPlayerIndex = -1;

                // Players are scanned from mPlayer in turn order, so nFirstPlayerIndex is a seat
                // offset from this player, not a player index.
                int joueur = mPlayer;
                for (int i2 = 0; i2 < mNumOfPlayers; i2++)
                {
                    // A defender counts when known to trump the suit, or when no card of the suit
                    // is left outside, but only while he may still hold trumps.
                    if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2 &&
                            (mPlayerStrategie[mPlayer].playerCoupe[i][joueur] || (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] == 0))
                        && !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur] )
                    {
                        couleursToPlayInto[i].wNbDefenseursQuiCoupent++;
                        if (couleursToPlayInto[i].nFirstPlayerIndex == -1) couleursToPlayInto[i].nFirstPlayerIndex = i2;
                    }
                    joueur++;
                    if (joueur >= mNumOfPlayers) { joueur = 0; }
                }
                // Fewer outside cards than opponents means some opponents must be void. Example: 5
                // players and 2 cards out gives at least 2 voids, so the count is raised to 2.
                if ( (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] < mNumOfPlayers-1)
                    && (couleursToPlayInto[i].wNbDefenseursQuiCoupent < (mNumOfPlayers-1) - mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i]) )
                {
                    couleursToPlayInto[i].wNbDefenseursQuiCoupent = (mNumOfPlayers-1) - mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i];
                    // Adding 256 lifts the index above any real seat offset, so these voids can
                    // never pass for a known first ruffer.
                    couleursToPlayInto[i].nFirstPlayerIndex = i + 256; // indice fictif pour les joueurs qui n ont plus de cartes dans la couleur
                }
                // Clamped at 0; the fixup above subtracts from counters without a lower bound.
                if (couleursToPlayInto[i].wNbDefenseursQuiCoupent < 0) couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0;
            }
            Arrays.sort(couleursToPlayInto, new CompareCouleursNbDefenseursQuiCoupent());

            // Full master run in trump: low cards in ruffed suits draw the last defence trump
            // without risk.
            if (mPlayerStrategie[mPlayer].isMaitreEnAtout && mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout)
            {
                // les couleurs coupees par la defense, par le bas
                for (int i = 0; i < 4; i++)
                {
                    int couleur = couleursToPlayInto[i].wCouleur;
                    if (isCouleurInterdite(couleur)) continue;

                    if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                    {
                        carte = playPlusBasseCouleurNonHonneurCard(couleur);
                        if (carte != -1) return carte;
                    }
                }

                for (int i = 0; i < 4; i++)
                {
                    int couleur = couleursToPlayInto[i].wCouleur;
                    if (isCouleurInterdite(couleur)) continue;

                    if (!mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur] && (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0))
                    {
                        carte = playPlusBasseCouleurCard(couleur);
                        // Rank 12 or lower only; higher ranks are kept.
                        if ((carte != -1) && (cardRang(carte) <= 12)) return carte;
                    }
                }
            }
            else
            {
                // Without a master run the sorted array is read from the other end.
                for (int i = 3; i >= 0; i--)
                {
                    int couleur = couleursToPlayInto[i].wCouleur;
                    if (isCouleurInterdite(couleur)) continue;

                    // couleurs coupees par une partie seulement de la defense
                    if ((couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                        && (couleursToPlayInto[i].wNbDefenseursQuiCoupent < mNumOfPlayers-1))
                    {
                        int couleurMaitresse = getPlusHauteCouleurCardDehorsGlobal(mDonne, mPlayer, couleur);
                        if (couleurMaitresse != -1)
                        {
                            int cartecouleur = playCouleurSuperieurCard(couleur, couleurMaitresse);
                            if ((cartecouleur != -1) && (cardRang(cartecouleur) <= 10)) return cartecouleur;
                        }
                    }
                }

                for (int i = 3; i >= 0; i--)
                {
                    int couleur = couleursToPlayInto[i].wCouleur;
                    if (isCouleurInterdite(couleur)) continue;

                    if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                    {
                        carte = playPlusBasseCouleurNonHonneurCard(couleur);
                        if (carte != -1) return carte;
                    }
                }

                for (int i = 3; i >= 0; i--)
                {
                    int couleur = couleursToPlayInto[i].wCouleur;
                    if (isCouleurInterdite(couleur)) continue;

                    if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                    {
                        carte = playPlusBasseCouleurCard(couleur);
                        if (carte != -1) return carte;
                    }
                }
            }
        }



        // Reached only with trumps in hand, some form of trump control, and a nonzero losing
        // count, which stays 0 when suits are master or likely master.
        if ( (numOfPlayerAtoutCards(mDonne, mPlayer) > 0) && (isAtoutmaitriseatattaque || isAtoutmaitriseatattaquemax || isAtoutcontrolableatattaque) && numOfPlayerCouleurCardsNonMaitresses>0)
        {
            // No defence trump left and one losing card: master runs are cashed before the petit.
            if ( ( (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 0) || mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises)
                && (numOfPlayerCouleurCardsNonMaitresses(-1) == 1)
                && mPlayerStrategie[mPlayer].hasPetit
                && !mDonne.getIsCardPlayed(20))
            {
                CouleurTriee couleursToPlayInto[] = new CouleurTriee[4];
                for (int i = 0; i < 4; i++)
                {
                    couleursToPlayInto[i] = new CouleurTriee();
                    couleursToPlayInto[i].wCouleur = i;
                    couleursToPlayInto[i].wNumOfCards = numOfPlayerCardsInCouleur(i);
                }
                Arrays.sort(couleursToPlayInto, new CompareCouleurs());
                // Sorted ascending here, unlike most loops, which run from index 3.
                for (int i = 0; i < 4; i++)
                {
                    int couleur = couleursToPlayInto[i].wCouleur;
                    if (!isCouleurInterdite(couleur) && (mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur]))
                    {
                        carte = playPlusBasseCouleurCard(couleur);
                        if (carte != -1) return carte;
                    }
                }

                for (int i = 0; i < 4; i++)
                {
                    int couleur = couleursToPlayInto[i].wCouleur;
                    if (!isCouleurInterdite(couleur))
                    {
                        carte = playPlusBasseCouleurCard(couleur);
                        if (carte != -1) return carte;
                    }
                }
            }

            int numOfAtoutsLeftInHand = numOfPlayerAtoutCards(mDonne, mPlayer);
            // The petit is left out of the count of usable trumps.
            if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20)) numOfAtoutsLeftInHand--;

            // une seule carte non maitresse et assez d atouts
            if ( (numOfAtoutsLeftInHand >= 2)
                && (numOfPlayerCouleurCardsNonMaitresses(-1) == 1))
            {
                for (int couleur = 0; couleur < 4; couleur++)
                {
                    if (isCouleurInterdite(couleur)) continue;
                    // Skips void suits, suits with nothing outside, and suits that are already
                    // fully master.
                    if ( (numOfPlayerCardsInCouleur(couleur) == 0)
                        || (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] == 0)
                        || (mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur] )
                        || (mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[couleur] >= numOfPlayerCardsInCouleur(couleur)))
                        continue;

                    // Only suits the defence cannot trump, or any suit once defence trumps are
                    // gone.
                    if (!mPlayerStrategie[mPlayer].defenseCoupe[couleur] || mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises)
                    {
                        int cardcouleur = getPlusHauteCouleurCard(couleur);
                        if (cardcouleur != -1)
                        {
                            carte = playCouleurInferieurCard(couleur, cardcouleur);
                            if (carte != -1)
                            {
                                // Drops to the lowest card of the sequence so the same strength is
                                // shown at less cost.
                                int sequencecard = playPlusBasseSequenceCouleurCard(couleur, carte);
                                if (sequencecard != -1)
                                    carte = sequencecard;
                                // Rank 12 is led only while this player holds rank 12 and
                                // honneurCard(c,35) is unplayed; rank 11 or lower is led freely.
                                if ( (cardRang(carte) == 12 && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12] && !mDonne.getIsCardPlayed(honneurCard(couleur, 35)))
                                    || (cardRang(carte) <= 11))
                                    return carte;

                                // Otherwise a card under honneurCard(c,25).
                                carte = playCouleurInferieurCard(couleur, honneurCard(couleur, 25));
                                if (carte != -1) return carte;
                            }
                        }
                    }

                    carte = playPlusBasseCouleurNonHonneurCard(couleur);
                    if (carte != -1) return carte;
                }

                // avec l excuse on fait tomber les atouts par le bas
                if (mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21))
                {
                    int numOfDefenseursSansAtout = 0;
                    for (int i = 0; i < mNumOfPlayers; i++)
                    {
                        if ((mPlayerStrategie[mPlayer].joueurType[i] == 2)
                            && mPlayerStrategie[mPlayer].isAtoutsEpuises[i])
                            numOfDefenseursSansAtout++;
                    }
                    // Excuse held, at least one trump out per opponent, no defender void, and
                    // trumps beyond the master run (or defence already void): a low trump is led.
                    if ( (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= mNumOfPlayers-1)
                        && (numOfDefenseursSansAtout == 0)
                        && ( (numOfPlayerAtoutCards(mDonne, mPlayer) > mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres)
                            || mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) )
                    {
                        carte = playPlusBasAtoutCard(true);
                        if (carte != -1) return carte;
                    }
                }

                for (int couleur = 0; couleur < 4; couleur++)
                {
                    if (isCouleurInterdite(couleur)) continue;
                    if ( (numOfPlayerCardsInCouleur(couleur) == 0)
                        || (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] == 0)
                        || (mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur] )
                        || (mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[couleur] >= numOfPlayerCardsInCouleur(couleur)))
                        continue;

                    carte = playPlusBasseCouleurCard(couleur);
                    if (carte != -1) return carte;
                }
            }

            // Suits are neither master nor likely master.
            if (!MaitreesSurCouleursdehorspures && !containlinkedCouleurmax)
            {
                CouleurTrieeLNbCartesNonMaitresses couleursNonMaitresses[] = new CouleurTrieeLNbCartesNonMaitresses[4];
                for (int i = 0; i < 4; i++)
                {
                    couleursNonMaitresses[i] = new CouleurTrieeLNbCartesNonMaitresses();
                    couleursNonMaitresses[i].wCouleur = i;
                    couleursNonMaitresses[i].wNumOfCardsAvecEcart = mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[i];
                    couleursNonMaitresses[i].wNumOfCardsNonMaitresses = numOfPlayerCardsNonMaitressesInCouleur(i, -1);
                }
                // Sorted by length counting the ecart and by losing cards; read from index 3 down.
                Arrays.sort(couleursNonMaitresses, new CompareCouleursLCartesNonMaitresses());

                boolean tenterAttaqueAtout = false;
                // A trump attack is tried only when the attack is void in a suit that still has
                // cards out, or in the last six tricks.
                if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0)
                {
                    // une couleur que l attaque coupe et qui a encore des cartes dehors
                    boolean attaqueCouleurCoupeDebloquable = false;
                    for (int i = 0; i < 4; i++)
                    {
                        if (mPlayerStrategie[mPlayer].attaqueCoupe[i])
                        {
                            if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] > 0)
                            {
                                attaqueCouleurCoupeDebloquable = true;
                                break;
                            }
                        }
                    }
                    if (attaqueCouleurCoupeDebloquable || mPli >= mNumOfCardsInDonne - 6)
                    {
                        if (isAtoutmaitriseatattaque)
                        {
                            // Certain control: attack only when holding no more trumps than are
                            // out.
                            if (numOfAtoutsLeftInHand <= mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors)
                            {
                                tenterAttaqueAtout = true;
                            }
                        }
                        else
                        {
                            if (isAtoutmaitriseatattaquemax)
                            {
                                // Estimated control: attack when losing one more trick would break
                                // it.
                                if (!HasGoodChanceToBeMaitreEnAtout(1, 0, false))
                                    tenterAttaqueAtout = true;
                            }
                            else
                            {
                                if (!HasGoodChanceToBeMaitreEnAtout(numOfPlayerCouleurCardsNonMaitresses + 1, 0, false))
                                    tenterAttaqueAtout = true;
                            }
                        }
                    }
                }
                else if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20))
                {
                    if (numOfPlayerAtoutCards(mDonne, mPlayer) <= 2)
                        tenterAttaqueAtout = true;
                }

                if (tenterAttaqueAtout)
                {
                    CouleurTrieeNbDefenseursQuiCoupent couleursToPlayInto[] = new CouleurTrieeNbDefenseursQuiCoupent[4];
                    for (int i = 0; i < 4; i++)
                    {
                        couleursToPlayInto[i] = new CouleurTrieeNbDefenseursQuiCoupent();
                        couleursToPlayInto[i].wCouleur = i;
                        couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0;
                        couleursToPlayInto[i].nFirstPlayerIndex = -1;

                        int joueur = mPlayer;
                        for (int i2 = 0; i2 < mNumOfPlayers; i2++)
                        {
                            if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2 &&
                                    (mPlayerStrategie[mPlayer].playerCoupe[i][joueur] || (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] == 0))
                                && !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur])
                            {
                                couleursToPlayInto[i].wNbDefenseursQuiCoupent++;
                                if (couleursToPlayInto[i].nFirstPlayerIndex == -1) couleursToPlayInto[i].nFirstPlayerIndex = i2;
                            }
                            joueur++;
                            if (joueur >= mNumOfPlayers) { joueur = 0; }
                        }
                        if ( (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] < mNumOfPlayers-1)
                            && (couleursToPlayInto[i].wNbDefenseursQuiCoupent < (mNumOfPlayers-1) - mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i]))
                        {
                            couleursToPlayInto[i].wNbDefenseursQuiCoupent = (mNumOfPlayers-1) - mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i];
                            couleursToPlayInto[i].nFirstPlayerIndex = i + 256; // indice fictif pour les joueurs qui n ont plus de cartes dans la couleur
                        }
                        if (couleursToPlayInto[i].wNbDefenseursQuiCoupent < 0) couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0;
                    }
                    Arrays.sort(couleursToPlayInto, new CompareCouleursNbDefenseursQuiCoupent());

                    for (int i = 0; i < 4; i++)
                    {
                        int couleur = couleursToPlayInto[i].wCouleur;
                        if (isCouleurInterdite(couleur)) continue;

                        // couleurs non maitresses coupees par la defense
                        if ( ( (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur])
                            || (!mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur]) )
                            && !HasGoodChanceToBeMaitreDansLaCouleur(couleur, 0)
                            && (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0) )
                        {
                            carte = playPlusBasseCouleurCard(couleur);
                            // Rank cap 11 so high cards are not sacrificed into a ruff.
                            if ((carte != -1) && (cardRang(carte) <= 11))
                            {
                                return carte;
                            }
                        }
                    }
                    for (int i = 0; i < 4; i++)
                    {
                        int couleur = couleursToPlayInto[i].wCouleur;
                        if (isCouleurInterdite(couleur)) continue;

                        if ( ( (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur])
                            || (!mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur]) )
                            && (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0) )
                        {
                            carte = playPlusBasseCouleurCard(couleur);
                            if ( (carte != -1) && (cardRang(carte) <= 11) ) return carte;
                        }
                    }

                    for (int i = 0; i < 4; i++)
                    {
                        int couleur = couleursToPlayInto[i].wCouleur;
                        if (isCouleurInterdite(couleur)) continue;

                        if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                        {
                            carte = playPlusBasseCouleurCard(couleur);
                            if ( (carte != -1) && (cardRang(carte) <= 11) ) return carte;
                        }
                    }

                    // les couleurs longues non maitresses
                    for (int i = 3; i >= 0; i--)
                    {
                        int couleur = couleursNonMaitresses[i].wCouleur;
                        if (isCouleurInterdite(couleur)) continue;

                        if ( ( (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur])
                            || (!mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur]))
                            && (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] > 3))
                        {
                            if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] && ( !mPlayerStrategie[mPlayer].defenseCoupe[couleur] || mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises))
                            {
                                carte = playPlusHauteCouleurCard(couleur);
                                // A rank 13 top card is cashed only while fewer than 2 tricks have
                                // been played in the suit.
                                if ((carte != -1) && (cardRang(carte) < 13 || mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] < 2)) return carte;
                            }

                            // on joue une sequence par le bas
                            if ((mPlayerStrategie[mPlayer].numOfSequencesInCouleur[couleur] != 0)
                                    && (mPlayerStrategie[mPlayer].sequenceMaxInCouleur[couleur] >= 3)
                                    && (mPlayerStrategie[mPlayer].sequenceMaxRangInCouleur[couleur] >= 5)
                                    && ((mPlayerStrategie[mPlayer].sequenceMaxRangInCouleur[couleur]+1)
                                        - mPlayerStrategie[mPlayer].sequenceMaxInCouleur[couleur] >= 0))
                            {
                                carte = playPlusBasseSequenceCouleurCard(couleur, nonHonneurCard(couleur, mPlayerStrategie[mPlayer].sequenceMaxRangInCouleur[couleur]));
                                if ((carte != -1) && (cardRang(carte) < 11)) return carte;

                                carte = playPlusHauteCouleurNonHonneurCard(couleur);
                                if (carte != -1) return carte;
                            }

                            // Cheapest card above rank 5, only below rank 11.
                            carte = playCouleurSuperieurCard(couleur, nonHonneurCard(couleur, 5));
                            if (carte != -1 && cardRang(carte) < 11) return carte;

                            carte = playPlusBasseCouleurCard(couleur);
                            if (carte != -1) return carte;
                        }
                    }

                    // The controlling trump from earlier is led only if it is still in hand and
                    // unplayed.
                    if (isAtoutcontrolableatattaque && (atout != -1) && hasPlayerGotCard(atout) && !mDonne.getIsCardPlayed(atout))
                    {
                        // controler les atouts si on possede la carte
                        return atout;
                    }
                }

                // couleurs non maitresses ou l on n a pas de bonnes chances d etre maitre
                for (int i = 3; i >= 0; i--)
                {
                    int couleur = couleursNonMaitresses[i].wCouleur;
                    if (isCouleurInterdite(couleur)) continue;

                    if ( (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] || !mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur])
                        && !HasGoodChanceToBeMaitreDansLaCouleur(couleur, 0))
                    {
                        // Master but not a full run: low when defence ruffs, else lead under the
                        // top of the sequence.
                        if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur])
                        {
                            if (mPlayerStrategie[mPlayer].defenseCoupe[couleur] && !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises)
                            {
                                carte = playPlusBasseCouleurCard(couleur);
                                if (carte != -1) return carte;
                            }
                            else
                            {
                                if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises || mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] < 2)
                                {
                                    int haute = playPlusHauteCouleurCard(couleur);
                                    if (haute != -1)
                                        haute = playPlusBasseSequenceCouleurCard(couleur, haute);
                                    if (haute != -1)
                                    {
                                        // A card under the sequence bottom is led only below rank
                                        // 10; otherwise anything under rank 11.
                                        carte = playCouleurInferieurCard(couleur, haute);
                                        if ((carte != -1) && (cardRang(carte) < 10)) return carte;

                                        carte = playCouleurInferieurCard(couleur, nonHonneurCard(couleur, 11));
                                        if (carte != -1) return carte;
                                    }
                                }
                                carte = playPlusBasseCouleurCard(couleur);
                                if (carte != -1) return carte;
                            }
                        }
                        else
                        {
                            // Ranks 12, 11 and 10 held in a short suit: honneurCard(c,15) is led
                            // while 35 and 25 are unplayed. The rank-to-code pairing is not shown,
                            // so only these two numberings appear.
                            if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12]
                                && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11]
                                && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][10]
                                && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4)
                            {
                                int dame = honneurCard(couleur, 35);
                                if (!mDonne.getIsCardPlayed(dame))
                                {
                                    int cavalier = honneurCard(couleur, 25);
                                    if (!mDonne.getIsCardPlayed(cavalier))
                                    {
                                        int valet = honneurCard(couleur, 15);
                                        if (!mDonne.getIsCardPlayed(valet)) return valet;
                                    }
                                }
                            }
                            if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12]
                                && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11]
                                && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4)
                            {
                                int dame = honneurCard(couleur, 35);
                                if (!mDonne.getIsCardPlayed(dame))
                                {
                                    int cavalier = honneurCard(couleur, 25);
                                    if (!mDonne.getIsCardPlayed(cavalier)) return cavalier;
                                }
                            }
                            if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12]
                                && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][10]
                                && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4)
                            {
                                int dame = honneurCard(couleur, 35);
                                if (!mDonne.getIsCardPlayed(dame))
                                {
                                    int valet = honneurCard(couleur, 15);
                                    if (!mDonne.getIsCardPlayed(valet)) return valet;
                                }
                            }
                            if (!mPlayerStrategie[mPlayer].defenseCoupe[couleur] || mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises)
                            {
                                if ((mPlayerStrategie[mPlayer].numOfSequencesInCouleur[couleur] != 0)
                                        && (mPlayerStrategie[mPlayer].sequenceMaxInCouleur[couleur] >= 3)
                                        && (mPlayerStrategie[mPlayer].sequenceMaxRangInCouleur[couleur] >= 5)
                                        && ((mPlayerStrategie[mPlayer].sequenceMaxRangInCouleur[couleur]+1)
                                            - mPlayerStrategie[mPlayer].sequenceMaxInCouleur[couleur] >= 0))
                                {
                                    carte = playPlusBasseSequenceCouleurCard(couleur, nonHonneurCard(couleur, mPlayerStrategie[mPlayer].sequenceMaxRangInCouleur[couleur]));
                                    if ((carte != -1) && (cardRang(carte) < 11)) return carte;

                                    carte = playPlusHauteCouleurNonHonneurCard(couleur);
                                    if (carte != -1) return carte;
                                }

                                carte = playCouleurSuperieurCard(couleur, nonHonneurCard(couleur, 5));
                                if (carte != -1 && cardRang(carte) < 11) return carte;
                            }
                            carte = playPlusBasseCouleurCard(couleur);
                            if (carte != -1) return carte;
                        }
                    }
                }

                // toutes les couleurs non maitresses
                for (int i = 3; i >= 0; i--)
                {
                    int couleur = couleursNonMaitresses[i].wCouleur;
                    if (isCouleurInterdite(couleur)) continue;

                    if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] || !mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur])
                    {
                        if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur])
                        {
                            if (mPlayerStrategie[mPlayer].defenseCoupe[couleur] && !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises)
                            {
                                carte = playPlusBasseCouleurCard(couleur);
                                if (carte != -1) return carte;
                            }
                            else
                            {
                                if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises || mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] < 2)
                                {
                                    int haute = playPlusHauteCouleurCard(couleur);
                                    if (haute != -1)
                                        haute = playPlusBasseSequenceCouleurCard(couleur, haute);
                                    if (haute != -1)
                                    {
                                        carte = playCouleurInferieurCard(couleur, haute);
                                        if ((carte != -1) && (cardRang(carte) < 10)) return carte;

                                        carte = playCouleurInferieurCard(couleur, nonHonneurCard(couleur, 11));
                                        if (carte != -1) return carte;
                                    }
                                }
                                carte = playPlusBasseCouleurCard(couleur);
                                if (carte != -1) return carte;
                            }
                        }
                        else
                        {
                            if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12]
                                && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11]
                                && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][10]
                                && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4)
                            {
                                int dame = honneurCard(couleur, 35);
                                if (!mDonne.getIsCardPlayed(dame))
                                {
                                    int cavalier = honneurCard(couleur, 25);
                                    if (!mDonne.getIsCardPlayed(cavalier))
                                    {
                                        int valet = honneurCard(couleur, 15);
                                        if (!mDonne.getIsCardPlayed(valet)) return valet;
                                    }
                                }
                            }
                            if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12]
                                && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11]
                                && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4)
                            {
                                int dame = honneurCard(couleur, 35);
                                if (!mDonne.getIsCardPlayed(dame))
                                {
                                    int cavalier = honneurCard(couleur, 25);
                                    if (!mDonne.getIsCardPlayed(cavalier)) return cavalier;
                                }
                            }
                            if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12]
                                && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][10]
                                && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 4)
                            {
                                int dame = honneurCard(couleur, 35);
                                if (!mDonne.getIsCardPlayed(dame))
                                {
                                    int valet = honneurCard(couleur, 15);
                                    if (!mDonne.getIsCardPlayed(valet)) return valet;
                                }
                            }
                            if (!mPlayerStrategie[mPlayer].defenseCoupe[couleur] || mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises)
                            {
                                if ((mPlayerStrategie[mPlayer].numOfSequencesInCouleur[couleur] != 0)
                                        && (mPlayerStrategie[mPlayer].sequenceMaxInCouleur[couleur] >= 3)
                                        && (mPlayerStrategie[mPlayer].sequenceMaxRangInCouleur[couleur] >= 5)
                                        && ((mPlayerStrategie[mPlayer].sequenceMaxRangInCouleur[couleur]+1)
                                            - mPlayerStrategie[mPlayer].sequenceMaxInCouleur[couleur] >= 0))
                                {
                                    carte = playPlusBasseSequenceCouleurCard(couleur, nonHonneurCard(couleur, mPlayerStrategie[mPlayer].sequenceMaxRangInCouleur[couleur]));
                                    if ((carte != -1) && (cardRang(carte) < 11)) return carte;

                                    carte = playPlusHauteCouleurNonHonneurCard(couleur);
                                    if (carte != -1) return carte;
                                }

                                carte = playCouleurSuperieurCard(couleur, nonHonneurCard(couleur, 5));
                                if (carte != -1 && cardRang(carte) < 11) return carte;
                            }
                            carte = playPlusBasseCouleurCard(couleur);
                            if (carte != -1) return carte;
                        }
                    }
                }
            }
            else
            {
                // Control case with no losing cards: the controlling trump first, then low
                // masters, longest suits first.
                if (isAtoutcontrolableatattaque && (atout != -1) && hasPlayerGotCard(atout) && !mDonne.getIsCardPlayed(atout))
                {
                    return atout;
                }

                CouleurTriee couleursToPlayInto[] = new CouleurTriee[4];
                for (int i = 0; i < 4; i++)
                {
                    couleursToPlayInto[i] = new CouleurTriee();
                    couleursToPlayInto[i].wCouleur = i;
                    couleursToPlayInto[i].wNumOfCards = numOfPlayerCardsInCouleur(i);
                }
                Arrays.sort(couleursToPlayInto, new CompareCouleurs());
                for (int i = 3; i >= 0; i--)
                {
                    carte = playPlusBasseCouleurMaitreCard(couleursToPlayInto[i].wCouleur);
                    if (carte != -1) return carte;
                }
            }
        }

        // plus d atouts dehors
        if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 0)
        {
            // un atout en main que la defense ne connait pas
            boolean hasAtoutNonConnu = false;
            // Cards 0 to 20 are the trumps here; the petit is included in this scan.
            for (int atoutIndex = 0; atoutIndex <= 20; atoutIndex++)
            {
                // A trump the defence cannot know about: not played, not shown in the taker's
                // poignee, not in the chien.
                if (!mDonne.getIsCardPlayed(atoutIndex) && hasPlayerGotCard(atoutIndex) && !hasPreneurPoigneeGotCard(atoutIndex)
                    && !hasChienGotCard(atoutIndex))
                {
                    hasAtoutNonConnu = true;
                    break;
                }
            }
            // une couleur coupee par l attaque avec des cartes superieures au valet dehors
            boolean hasCouleurCoupee = false;
            for (int i = 0; i < 4; i++)
            {
                // A void suit of the attack with cards above honneurCard(c,15) still out.
                if (mPlayerStrategie[mPlayer].attaqueCoupe[i]
                    && getNumOfCouleurSuperieurCardsDehors(i, honneurCard(i, 15)) > 0)
                {
                    hasCouleurCoupee = true;
                    break;
                }
            }
            if (hasAtoutNonConnu && hasCouleurCoupee)
            {
                boolean hasDefenseurAvecAtouts = false;
                for (int i = 0; i < mNumOfPlayers; i++)
                {
                    // The player right after the taker is left out of the count.
                    if (mPlayerStrategie[mPlayer].joueurType[i] != 2
                        || mPlayerStrategie[mPlayer].isAtoutsEpuises[i] || i == joueurApresPreneur)
                        continue;
                    hasDefenseurAvecAtouts = true;
                    break;
                }
                if (hasDefenseurAvecAtouts)
                {
                    for (int couleur = 0; couleur < 4; couleur++)
                    {
                        // A suit with nothing outside is led from 2 or more cards, low, rank at
                        // most 10.
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] == 0
                            && numOfPlayerCardsInCouleur(couleur) >= 2)
                        {
                            carte = playPlusBasseCouleurCard(couleur);
                            if ((carte != -1) && (cardRang(carte) <= 10)) return carte;
                        }
                        for (int i = 0; i < mNumOfPlayers; i++)
                        {
                            if (mPlayerStrategie[mPlayer].joueurType[i] == 2
                                && mPlayerStrategie[mPlayer].playerCoupe[couleur][i]
                                && !mPlayerStrategie[mPlayer].isAtoutsEpuises[i])
                            {
                                // Fires once for each other void defender; the same card results
                                // each time.
                                for (int i2 = 0; i2 < mNumOfPlayers; i2++)
                                {
                                    if (mPlayerStrategie[mPlayer].joueurType[i2] == 2 && i2 != i
                                        && mPlayerStrategie[mPlayer].isAtoutsEpuises[i2])
                                    {
                                        carte = playPlusBasseCouleurMaitreCard(couleur);
                                        if ((carte != -1) && (cardRang(carte) <= 10)) return carte;
                                    }
                                }
                            }
                        }
                    }
                    // With 3 or more trumps, one above the petit is led.
                    if (numOfPlayerAtoutCards(mDonne, mPlayer) >= 3)
                    {
                        carte = playAtoutSuperieurCard(20);
                        if (carte != -1) return carte;
                    }
                }
            }
        }

        // a 5 joueurs, le partenaire
        if (mNumOfPlayers == 5 && mPlayerStrategie[mPlayer].joueurType[mPlayer] == 1)
        {
            // le preneur a entame atout une fois et aucune couleur : on rejoue atout
            if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 1
                && mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[0][mDonne.getPreneur()] == 0
                && mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[1][mDonne.getPreneur()] == 0
                && mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[2][mDonne.getPreneur()] == 0
                && mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[3][mDonne.getPreneur()] == 0
                && !mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20) && !hasChienGotCard(20)
                && !hasPreneurPoigneeGotCard(20))
            {
                carte = playPlusBasAtoutCard(true);
                if (carte != -1) return carte;
            }
            // continuer la couleur du preneur
            if (mPlayerStrategie[mPlayer].nPreneurContinuationCouleur != -1)
            {
                int couleurPreneur = mPlayerStrategie[mPlayer].nPreneurContinuationCouleur;
                if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleurPreneur]
                    && !mPlayerStrategie[mPlayer].defenseCoupe[couleurPreneur]
                    && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleurPreneur] <= 1)
                {
                    carte = playPlusHauteCouleurCard(couleurPreneur);
                    if (carte != -1) return carte;
                }
                // A card under the non-honour rank 12 is led.
                carte = playCouleurInferieurCard(couleurPreneur, nonHonneurCard(couleurPreneur, 12));
                if (carte != -1) return carte;
            }
        }

        // debut de donne : entame atout avec un grand nombre d atouts
        boolean debutDeDonne = (mPlayerStrategie[mPlayer].numOfTimesEntamePreneur <= 1)
            && (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0);
        if (debutDeDonne)
        {
            for (int i = 0; i < 4; i++)
            {
                // A suit led once from a singleton does not end the early phase; any other suit
                // lead does.
                if (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[i][mPlayer] != 0
                    && (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[i][mPlayer] > 1
                        || mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] != 1))
                {
                    debutDeDonne = false;
                    break;
                }
            }
        }
        if (debutDeDonne)
        {
            int numOfCouleursNonMaitresses = 0;
            for (int i = 0; i < 4; i++)
            {
                if (numOfPlayerCardsInCouleur(i) != 0 && !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[i])
                    numOfCouleursNonMaitresses++;
            }
            int numOfPetitsAtouts = 0;
            // Trumps 0 to 7 count as small trumps here.
            for (int atoutIndex = 0; atoutIndex <= 7; atoutIndex++)
            {
                if (!mDonne.getIsCardPlayed(atoutIndex) && hasPlayerGotCard(atoutIndex)
                    && mPlayerStrategie[mPlayer].hasCardInAtout[atoutIndex])
                    numOfPetitsAtouts++;
            }
            // Long trump holding, at most one non-master suit, few major trumps and more small
            // trumps than majors plus one: a middle trump is led.
            if ((numOfPlayerAtoutCards(mDonne, mPlayer) >= 9
                    || numOfPlayerAtoutCards(mDonne, mPlayer) >= 8 && (!mPlayerStrategie[mPlayer].hasPetit || mDonne.getIsCardPlayed(20))
                    || numOfPlayerAtoutCards(mDonne, mPlayer) >= 8 && mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21)
                    || numOfPlayerAtoutCards(mDonne, mPlayer) >= 8 && numOfPlayerCardsInCouleur(mPlayerStrategie[mPlayer].couleurLongue) >= 7)
                && numOfCouleursNonMaitresses <= 1
                && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs <= 2
                && numOfPetitsAtouts > mPlayerStrategie[mPlayer].numOfAtoutsMajeurs + 1
                && mPlayerStrategie[mPlayer].couleurLongue != -1
                && numOfCartesBassesInCouleur(mPlayerStrategie[mPlayer].couleurLongue) <= 5)
            {
                carte = playAtoutSuperieurCard(11);
                // Trump indices above 7 only, so small trumps are never led here.
                if ((carte != -1) && (carte > 7)) return carte;
                carte = playAtoutSuperieurCard(13);
                if ((carte != -1) && (carte > 7)) return carte;
            }
        }

        // Skipped once the opposing side has no trumps left.
        if ((numOfPlayerAtoutCards(mDonne, mPlayer) > 0) && (MaitreesSurCouleursdehorspures || containlinkedCouleurmax)
            && !mPlayerStrategie[mPlayer].isAdversaireAtoutsEpuises)
        {
            if (isAtoutcontrolableatattaque && (atout != -1))
            {
                if (hasPlayerGotCard(atout) && !mDonne.getIsCardPlayed(atout)) return atout;
            }
            else
            {
                CouleurTrieeNbDefenseursQuiCoupent couleursToPlayInto[] = new CouleurTrieeNbDefenseursQuiCoupent[4];
                for (int i = 0; i < 4; i++)
                {
                    couleursToPlayInto[i] = new CouleurTrieeNbDefenseursQuiCoupent();
                    couleursToPlayInto[i].wCouleur = i;
                    couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0;
                    couleursToPlayInto[i].nFirstPlayerIndex = -1;

                    int joueur = mPlayer;
                    for (int i2 = 0; i2 < mNumOfPlayers; i2++)
                    {
                        if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2 &&
                                (mPlayerStrategie[mPlayer].playerCoupe[i][joueur] || (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] == 0))
                            && !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur])
                        {
                            couleursToPlayInto[i].wNbDefenseursQuiCoupent++;
                            if (couleursToPlayInto[i].nFirstPlayerIndex == -1) couleursToPlayInto[i].nFirstPlayerIndex = i2;
                        }
                        joueur++;
                        if (joueur >= mNumOfPlayers) { joueur = 0; }
                    }
                    if ( (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] < mNumOfPlayers-1)
                        && (couleursToPlayInto[i].wNbDefenseursQuiCoupent < (mNumOfPlayers-1) - mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i]))
                    {
                        couleursToPlayInto[i].wNbDefenseursQuiCoupent = (mNumOfPlayers-1) - mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i];
                        couleursToPlayInto[i].nFirstPlayerIndex = i + 256; // indice fictif pour les joueurs qui n ont plus de cartes dans la couleur
                    }
                    if (couleursToPlayInto[i].wNbDefenseursQuiCoupent < 0) couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0;
                }
                Arrays.sort(couleursToPlayInto, new CompareCouleursNbDefenseursQuiCoupent());

                for (int i = 0; i < 4; i++)
                {
                    int couleur = couleursToPlayInto[i].wCouleur;
                    // Ruffed suits: a master card is led only if the master run outlasts all
                    // outside cards and its rank is below 11.
                    if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                    {
                        if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur]
                            && mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[couleur] > mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur])
                        {
                            carte = playPlusBasseCouleurMaitreCard(couleur);
                            if ((carte != -1) && (cardRang(carte) < 11)) return carte;
                        }
                        carte = playPlusBasseCouleurNonHonneurCard(couleur);
                        if (carte != -1) return carte;
                    }
                }

                CouleurTriee couleursTriees[] = new CouleurTriee[4];
                for (int i = 0; i < 4; i++)
                {
                    couleursTriees[i] = new CouleurTriee();
                    couleursTriees[i].wCouleur = i;
                    couleursTriees[i].wNumOfCards = numOfPlayerCardsInCouleur(i);
                }
                Arrays.sort(couleursTriees, new CompareCouleurs());
                for (int i = 3; i >= 0; i--)
                {
                    int couleur = couleursTriees[i].wCouleur;
                    if (isCouleurInterdite(couleur)) continue;

                    carte = playPlusBasseCouleurMaitreCard(couleur);
                    if ((carte != -1) && (cardRang(carte) < 11)) return carte;

                    // Leads from the bottom of the sequence under the lowest honour.
                    int basHonneur = playPlusBasHonneurCouleurCard(couleur);
                    if (basHonneur != -1)
                    {
                        int inferieur = playCouleurInferieurCard(couleur, basHonneur);
                        if (inferieur != -1)
                        {
                            carte = playPlusBasseSequenceCouleurCard(couleur, inferieur);
                            if (carte != -1) return carte;
                        }
                    }

                    carte = playPlusBasseCouleurNonHonneurCard(couleur);
                    if (carte != -1) return carte;
                }
            }
        }

        // on a le petit sans vouloir le mener au bout : on fait couper un defenseur
        if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20)
            && !mPlayerStrategie[mPlayer].menerPetitAuBout)
        {
            for (int i = 0; i < 4; i++)
            {
                int couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                if (isCouleurInterdite(couleur)) continue;

                // Suits are in length order, so the scan ends at the first one with 3 or more
                // cards.
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 3) break;

                if (numOfPlayerCardsInCouleur(couleur) == 0 && mPlayerStrategie[mPlayer].defenseCoupe[couleur])
                {
                    for (int joueur = 0; joueur < mNumOfPlayers; joueur++)
                    {
                        if (joueur != mPlayer && mPlayerStrategie[mPlayer].joueurType[joueur] == 2
                            && mPlayerStrategie[mPlayer].playerCoupe[couleur][joueur] && joueur != joueurApresPreneur)
                        {
                            boolean autresCouleursTenues = true;
                            for (int autre = 0; autre < 4; autre++)
                            {
                                // All other suits must be longer than one card or ruffed by the
                                // defence.
                                if (autre == couleur || mPlayerStrategie[mPlayer].numOfCardsInCouleur[autre] > 1
                                    || mPlayerStrategie[mPlayer].defenseCoupe[autre])
                                    continue;
                                autresCouleursTenues = false;
                                break;
                            }
                            if (autresCouleursTenues && numOfPlayerAtoutCards(mDonne, mPlayer) >= 4)
                            {
                                // The trump led is above rank 19 in trump numbering.
                                carte = playAtoutSuperieurCard(19);
                                if (carte != -1) return carte;
                            }
                        }
                    }
                }
            }
        }

        int numOfCoupesAttaque = 0;
        for (int i = 0; i < 4; i++)
        {
            if (mPlayerStrategie[mPlayer].attaqueCoupe[i]) numOfCoupesAttaque++;
        }
        // Attack not void anywhere and honours in its long suit: a short non-master suit whose top
        // rank is at most 10 is opened low.
        if (numOfCoupesAttaque == 0 && mPlayerStrategie[mPlayer].couleurLongue != -1
            && (mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].couleurLongue][10]
                || mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].couleurLongue][11]
                || mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].couleurLongue][12]
                || mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].couleurLongue][13]))
        {
            for (int i = 0; i < 4; i++)
            {
                int couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                if (!isCouleurInterdite(couleur) && couleur != mPlayerStrategie[mPlayer].couleurLongue
                    && !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur]
                    && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] != 0)
                {
                    carte = playPlusHauteCouleurCard(couleur);
                    if ((carte != -1) && (cardRang(carte) <= 10))
                    {
                        carte = playPlusBasseCouleurCard(couleur);
                        if (carte != -1) return carte;
                    }
                }
            }
        }

        // Bids below 3 use the singleton rules that follow.
        if (mDonne.getPreneurEnchere() < 3)
        {
            int numOfSingletons = 0;
            for (int i = 0; i < 4; i++)
            {
                if ((mPlayerStrategie[mPlayer].couleurLongue == -1 || i != mPlayerStrategie[mPlayer].couleurLongue)
                    && mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1
                    && mPlayerStrategie[mPlayer].numOfPlisInCouleur[i] == 0)
                    numOfSingletons++;
            }
            // Three or more untouched singletons outside the long suit, for the taker only, before
            // the long suit is led.
            if (numOfSingletons >= 3 && mPlayerStrategie[mPlayer].joueurType[mPlayer] == 0
                && mPlayerStrategie[mPlayer].couleurLongue != -1
                && mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[mPlayerStrategie[mPlayer].couleurLongue][mPlayer] == 0)
            {
                for (int i = 3; i >= 0; i--)
                {
                    int couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    if (!isCouleurInterdite(couleur) && (mPlayerStrategie[mPlayer].couleurLongue == -1
                            || couleur != mPlayerStrategie[mPlayer].couleurLongue)
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == 1)
                    {
                        carte = playPlusBasseCouleurCard(couleur);
                        // Only low singletons, rank 7 or less.
                        if ((carte != -1) && (cardRang(carte) <= 7)) return carte;
                    }
                }
            }

            // toutes les couleurs sont maitresses sauf au plus un singleton
            boolean maitreSaufUnSingleton = true;
            boolean singletonTrouve = false;
            for (int i = 0; i < 4; i++)
            {
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] != 0)
                {
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1)
                    {
                        if (singletonTrouve)
                        {
                            maitreSaufUnSingleton = false;
                            break;
                        }
                        singletonTrouve = true;
                    }
                    else if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[i])
                    {
                        maitreSaufUnSingleton = false;
                        break;
                    }
                }
            }
            for (int couleur = 0; couleur < 4; couleur++)
            {
                if (!isCouleurInterdite(couleur) && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0
                    && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == 1)
                {
                    int haute = playPlusHauteCouleurCard(couleur);
                    // A singleton below rank 11 is led when all other suits are master, or when
                    // ranks 12 and 13 of that suit are in the ecart.
                    if ((haute == -1 || cardRang(haute) < 11) && (maitreSaufUnSingleton
                            || hasEcartGotCard(nonHonneurCard(couleur, 12)) && hasEcartGotCard(nonHonneurCard(couleur, 13))))
                    {
                        if (maitreSaufUnSingleton)
                        {
                            if (playPlusBasseCouleurNonHonneurCard(couleur) != -1)
                            {
                                carte = playCouleurInferieurCard(couleur, nonHonneurCard(couleur, 8));
                                // The card under rank 8 is used only before the taker has led
                                // anything.
                                if (carte != -1 && mPlayerStrategie[mPlayer].numOfTimesEntamePreneur == 0) return carte;
                            }
                        }
                        else
                        {
                            carte = playPlusBasseCouleurCard(couleur);
                            if (carte != -1) return carte;
                        }
                    }
                }
            }
        }

        int numOfCouleursAvecReprise = 0;
        for (int i = 0; i < 4; i++)
        {
            if (mPlayerStrategie[mPlayer].numOfReprisesDeMainInCouleur[i] > 0) numOfCouleursAvecReprise++;
        }
        // Long suit with some honours but no king, and not both rank 12 and 11: a short side suit
        // with a low top card is opened instead.
        if (mPlayerStrategie[mPlayer].couleurLongue != -1 && numOfCouleursAvecReprise > 0
            && !mPlayerStrategie[mPlayer].defenseCoupe[mPlayerStrategie[mPlayer].couleurLongue]
            && (mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].couleurLongue][10]
                || mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].couleurLongue][11]
                || mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].couleurLongue][12]
                || mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].couleurLongue][13])
            && !mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].couleurLongue][13]
            && (!mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].couleurLongue][12]
                || !mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].couleurLongue][11]))
        {
            for (int i = 0; i < 4; i++)
            {
                int couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                if (couleur != mPlayerStrategie[mPlayer].couleurLongue
                    && (mNumOfPlayers != 5 || mRoiAppelePlayer != -1 || couleur != cardCouleur(mRoiAppeleCard))
                    && !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur]
                    && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] > 1
                    && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] < 4)
                {
                    carte = playPlusHauteCouleurCard(couleur);
                    if ((carte != -1) && (cardRang(carte) <= 10))
                    {
                        carte = playCouleurSuperieurCard(couleur, nonHonneurCard(couleur, 5));
                        if (carte != -1) return carte;
                        carte = playPlusBasseCouleurCard(couleur);
                        if (carte != -1) return carte;
                    }
                }
            }
        }

        // Partner at 5 players, either unknown or the last to play: an untouched suit without its
        // king is opened low.
        if (mNumOfPlayers == 5 && mPlayerStrategie[mPlayer].joueurType[mPlayer] == 1
            && (mRoiAppelePlayer == -1 || mPlayer == joueurDuFond))
        {
            for (int i = 0; i < 4; i++)
            {
                int couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0 && couleur != cardCouleur(mRoiAppeleCard)
                    && !hasPlayerGotCard(honneurCard(couleur, 45)) && !isCouleurInterdite(couleur))
                {
                    carte = playPlusBasseCouleurCard(couleur);
                    if ((carte != -1) && (cardRang(carte) <= 10)) return carte;
                }
            }
        }

        // The surcontrat helper runs before the weak-suit rules.
        carte = playAttaqueSurcontratsCard(false, statistiques);
        if (carte != -1) return carte;

        int numOfCouleurs = 0;
        int numOfCouleursSures = 0;
        int numOfCouleursFaibles = 0;
        for (int i = 0; i < 4; i++)
        {
            if (numOfPlayerCardsInCouleur(i) >= 1)
            {
                numOfCouleurs++;
                if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[i])
                {
                    // A weak suit lacks rank 13 and 12, and holds 11 or 10 only as a singleton.
                    if (!mPlayerStrategie[mPlayer].hasCardInCouleur[i][13]
                        && !mPlayerStrategie[mPlayer].hasCardInCouleur[i][12]
                        && (!mPlayerStrategie[mPlayer].hasCardInCouleur[i][11] || mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1)
                        && (!mPlayerStrategie[mPlayer].hasCardInCouleur[i][10] || mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1)
                        && !mPlayerStrategie[mPlayer].defenseCoupe[i])
                    {
                        numOfCouleursFaibles++;
                        continue;
                    }
                    // Counted as sure only once every honour above is played or in the ecart.
                    if (!mDonne.getIsCardPlayed(honneurCard(i, 45))
                        || !mDonne.getIsCardPlayed(honneurCard(i, 35)) && !mPlayerStrategie[mPlayer].isCardInEcart[i][12]
                        || !mDonne.getIsCardPlayed(honneurCard(i, 25)) && !mPlayerStrategie[mPlayer].isCardInEcart[i][11]
                        || !mDonne.getIsCardPlayed(honneurCard(i, 15)) && !mPlayerStrategie[mPlayer].isCardInEcart[i][10])
                    {
                        continue;
                    }
                }
                numOfCouleursSures++;
            }
        }
        // With weak suits and a strong middle trump holding, a non-master side suit is led.
        if (numOfCouleurs - numOfCouleursSures >= numOfCouleursFaibles && numOfCouleursFaibles >= 1
            && (mPlayerStrategie[mPlayer].couleurLongue == -1
                || mPlayerStrategie[mPlayer].numOfReprisesDeMainInCouleur[mPlayerStrategie[mPlayer].couleurLongue] >= 1))
        {
            boolean signalMainForte = false;
            for (int i = 0; i < mNumOfPlayers; i++)
            {
                if (mPlayerStrategie[mPlayer].joueurType[i] == 2
                    && mPlayerStrategie[mPlayer].signalDefenseAnnonceMainForteSurAtout[i])
                {
                    signalMainForte = true;
                    break;
                }
            }
            if ((!mPlayerStrategie[mPlayer].hasPetit || mDonne.getIsCardPlayed(20)) && !signalMainForte
                && mPlayerStrategie[mPlayer].numOfAtouts >= 6
                && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs + mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 6)
            {
                for (int i = 0; i < 4; i++)
                {
                    int couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    if (!isCouleurInterdite(couleur) && (mNumOfPlayers != 5 || couleur != cardCouleur(mRoiAppeleCard))
                        && !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur]
                        && !mPlayerStrategie[mPlayer].defenseCoupe[couleur]
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 2
                        && !mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13]
                        && (!mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12] || !mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11])
                        && (!mDonne.getIsCardPlayed(honneurCard(couleur, 45))
                            || !mDonne.getIsCardPlayed(honneurCard(couleur, 35))
                            || !mDonne.getIsCardPlayed(honneurCard(couleur, 25)))
                        && couleur != mPlayerStrategie[mPlayer].couleurLongue)
                    {
                        int haute = playPlusHauteCouleurCard(couleur);
                        if (haute != -1 && cardRang(haute) <= 12
                            && (cardRang(haute) != 12 || mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == 1))
                        {
                            // on joue une sequence par le bas
                            if (mPlayerStrategie[mPlayer].numOfSequencesInCouleur[couleur] != 0
                                && mPlayerStrategie[mPlayer].sequenceMaxInCouleur[couleur] >= 3
                                && mPlayerStrategie[mPlayer].sequenceMaxRangInCouleur[couleur] >= 5)
                            {
                                int sequenceCard = nonHonneurCard(couleur, mPlayerStrategie[mPlayer].sequenceMaxRangInCouleur[couleur]);
                                if (sequenceCard != -1)
                                {
                                    int basSequence = playPlusBasseSequenceCouleurCard(couleur, sequenceCard);
                                    if (basSequence != -1)
                                    {
                                        carte = playCouleurInferieurCard(couleur, basSequence);
                                        if (carte != -1)
                                        {
                                            // Leads a card whose mCardValue equals 5.
                                            if (mCardValue[carte] == 5) return carte;

                                            carte = playPlusHauteCouleurNonHonneurCard(couleur);
                                            if (carte != -1) return carte;
                                        }
                                    }
                                }
                            }
                            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0)
                            {
                                carte = playCouleurSuperieurCard(couleur, nonHonneurCard(couleur, 5));
                                if ((carte != -1) && (cardRang(carte) < 11)) return carte;
                            }
                            carte = playPlusBasseCouleurCard(couleur);
                            if (carte != -1) return carte;
                        }
                    }
                }
            }
        }

        // aucune couleur encore entamee par le joueur
        if (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[0][mPlayer] == 0
            && mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[1][mPlayer] == 0
            && mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[2][mPlayer] == 0
            && mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[3][mPlayer] == 0)
        {
            // Before any suit lead: without kings or queen-knight pairs, a short suit is opened.
            int numOfRois = 0;
            int numOfDamesCavs = 0;
            for (int i = 0; i < 4; i++)
            {
                if (mPlayerStrategie[mPlayer].hasCardInCouleur[i][13])
                    numOfRois++;
                else if (mPlayerStrategie[mPlayer].hasCardInCouleur[i][12] && mPlayerStrategie[mPlayer].hasCardInCouleur[i][11])
                    numOfDamesCavs++;
            }
            if (numOfRois == 0 && numOfDamesCavs == 0)
            {
                int numOfSingletons = 0;
                for (int i = 0; i < 4; i++)
                {
                    if ((mPlayerStrategie[mPlayer].couleurLongue == -1 || i != mPlayerStrategie[mPlayer].couleurLongue)
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1
                        && mPlayerStrategie[mPlayer].numOfPlisInCouleur[i] == 0)
                        numOfSingletons++;
                }
                for (int i = 3; i >= 0; i--)
                {
                    // Reads couleursChienTrieesParLongueur, not couleursTrieesParLongueur.
                    int couleur = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i];
                    if (!isCouleurInterdite(couleur) && (mNumOfPlayers != 5 || couleur != cardCouleur(mRoiAppeleCard))
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 2
                        && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == 2 || numOfSingletons <= 1)
                        && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0
                        && mPlayerStrategie[mPlayer].isCardInChien[couleur][12]
                        && mPlayerStrategie[mPlayer].isCardInEcart[couleur][12])
                    {
                        carte = playPlusHauteCouleurCard(couleur);
                        if ((carte != -1) && (cardRang(carte) <= 12))
                        {
                            carte = playCouleurSuperieurCard(couleur, nonHonneurCard(couleur, 5));
                            if ((carte != -1) && (cardRang(carte) < 11)) return carte;
                            carte = playPlusBasseCouleurCard(couleur);
                            if (carte != -1) return carte;
                        }
                    }
                }
                for (int couleur = 0; couleur < 4; couleur++)
                {
                    if (!isCouleurInterdite(couleur) && (mNumOfPlayers != 5 || couleur != cardCouleur(mRoiAppeleCard))
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 2
                        && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == 2 || numOfSingletons <= 1)
                        && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0)
                    {
                        carte = playPlusHauteCouleurCard(couleur);
                        if ((carte != -1) && (cardRang(carte) <= 12))
                        {
                            carte = playCouleurSuperieurCard(couleur, nonHonneurCard(couleur, 5));
                            if ((carte != -1) && (cardRang(carte) < 11)) return carte;
                            carte = playPlusBasseCouleurCard(couleur);
                            if (carte != -1) return carte;
                        }
                    }
                }
            }
        }

        // le joueur du fond a entame la dame au premier tour
        for (int couleur = 0; couleur < 4; couleur++)
        {
            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] != 0)
            {
                for (int joueur = 0; joueur < mNumOfPlayers; joueur++)
                {
                    // Only joueurDuFond is checked; the loop ends after that one seat.
                    if (joueur == mPlayer || joueur != joueurDuFond) continue;

                    int roi = honneurCard(couleur, 45);
                    // That player led the queen at the first round while the king is still out and
                    // not held by this player: lead under rank 25.
                    if (mPlayerStrategie[mPlayer].defenseurAEntameDameAuPremierTour[couleur][joueurDuFond]
                        && !mDonne.getIsCardPlayed(roi) && !hasPlayerGotCard(roi)
                        && !mPlayerStrategie[mPlayer].defenseCoupe[couleur])
                    {
                        int inferieur = playCouleurInferieurCard(couleur, honneurCard(couleur, 25));
                        if (inferieur != -1)
                        {
                            carte = playPlusBasseSequenceCouleurCard(couleur, inferieur);
                            if (carte != -1) return carte;
                        }
                    }
                    break;
                }
            }
        }

        // on a le petit
        if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20))
        {
            CouleurTrieeNbDefenseursQuiCoupent couleursToPlayInto[] = new CouleurTrieeNbDefenseursQuiCoupent[4];
            for (int i = 0; i < 4; i++)
            {
                couleursToPlayInto[i] = new CouleurTrieeNbDefenseursQuiCoupent();
                couleursToPlayInto[i].wCouleur = i;
                couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0;
                couleursToPlayInto[i].nFirstPlayerIndex = -1;

                int joueur = mPlayer;
                for (int i2 = 0; i2 < mNumOfPlayers; i2++)
                {
                    if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2 &&
                        (mPlayerStrategie[mPlayer].playerCoupe[i][joueur] || (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] == 0))
                        && !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur])
                    {
                        couleursToPlayInto[i].wNbDefenseursQuiCoupent++;
                        if (couleursToPlayInto[i].nFirstPlayerIndex == -1) couleursToPlayInto[i].nFirstPlayerIndex = i2;
                    }
                    joueur++;
                    if (joueur >= mNumOfPlayers) { joueur = 0; }
                }
                if ( (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] < mNumOfPlayers-1)
                    && (couleursToPlayInto[i].wNbDefenseursQuiCoupent < (mNumOfPlayers-1) - mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i]))
                {
                    couleursToPlayInto[i].wNbDefenseursQuiCoupent = (mNumOfPlayers-1) - mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i];
                    couleursToPlayInto[i].nFirstPlayerIndex = i + 256; // indice fictif pour les joueurs qui n ont plus de cartes dans la couleur
                }
                if (couleursToPlayInto[i].wNbDefenseursQuiCoupent < 0) couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0;
            }
            Arrays.sort(couleursToPlayInto, new CompareCouleursNbDefenseursQuiCoupent());

            // Not keeping the petit: defender ruffs are forced, avoiding a suit that only
            // mLastPlayer can ruff.
            if (!mPlayerStrategie[mPlayer].menerPetitAuBout)
            {
                // couleurs coupees par la defense, sauf si seul le dernier joueur coupe
                for (int i = 0; i < 4; i++)
                {
                    int couleur = couleursToPlayInto[i].wCouleur;
                    if (isCouleurInterdite(couleur)) continue;

                    if ((couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                        && ((couleursToPlayInto[i].wNbDefenseursQuiCoupent > 1)
                            || !mPlayerStrategie[mPlayer].playerCoupe[couleur][mLastPlayer]
                            || mPlayerStrategie[mPlayer].isAtoutsEpuises[mLastPlayer]))
                    {
                        carte = playPlusBasseCouleurNonHonneurCard(couleur);
                        if (carte != -1) return carte;
                    }
                }

                // In the last 9 tricks any ruffed suit is led.
                if (mPli > mNumOfCardsInDonne-10)
                {
                    for (int i = 0; i < 4; i++)
                    {
                        int couleur = couleursToPlayInto[i].wCouleur;
                        if (isCouleurInterdite(couleur)) continue;

                        if (couleursToPlayInto[i].wNbDefenseursQuiCoupent >= 1)
                        {
                            carte = playPlusBasseCouleurNonHonneurCard(couleur);
                            if (carte != -1) return carte;
                        }
                    }

                    for (int i = 0; i < 4; i++)
                    {
                        int couleur = couleursToPlayInto[i].wCouleur;
                        if (isCouleurInterdite(couleur)) continue;

                        if (couleursToPlayInto[i].wNbDefenseursQuiCoupent >= 1)
                        {
                            carte = playPlusBasseCouleurCard(couleur);
                            if (carte != -1) return carte;
                        }
                    }
                }

                carte = playAttaqueCouleurLongueCard(false);
                if (carte != -1) return carte;

                for (int index2 = 3; index2 >= 0; index2--)
                {
                    int couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[index2];
                    if (isCouleurInterdite(couleur)) continue;

                    if ((mNumOfPlayers == 5) && (mRoiAppelePlayer == -1) && (couleur == cardCouleur(mRoiAppeleCard)))
                        continue;

                    if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] && mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur])
                    {
                        carte = playPlusHauteCouleurCard(couleur);
                        if (carte != -1) return carte;
                    }

                    if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur])
                    {
                        if (mNumOfPlayers == 5)
                        {
                            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1 && !mPlayerStrategie[mPlayer].attaqueCoupe[couleur])
                            {
                                carte = playPlusHautHonneurCouleurCard(couleur);
                                if (carte != -1) return carte;
                            }
                        }

                        carte = playPlusHauteCouleurCard(couleur);
                        if (carte != -1)
                        {
                            // Rank 14 is cashed with 8 or more cards.
                            boolean jouerHonneur = (cardRang(carte) == 14 && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 8);

                            if (cardRang(carte) == 13 && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] >= 1)
                            {
                                if (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] >= 7) jouerHonneur = true;

                                if (mPlayerStrategie[mPlayer].couleurLongue != -1 && couleur == mPlayerStrategie[mPlayer].couleurLongue)
                                {
                                    // Score thresholds 565 and 630 allow cashing honours in the
                                    // long suit.
                                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] >= 6 && mPlayerStrategie[mPlayer].score >= 565) jouerHonneur = true;
                                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] >= 5 && mPlayerStrategie[mPlayer].score >= 630) jouerHonneur = true;
                                }
                                // The != 0 test is redundant next to >= 7.
                                if ( (mPlayerStrategie[mPlayer].defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur] != 0) && (mPlayerStrategie[mPlayer].defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur] >= 7)) jouerHonneur = true;
                                if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur])
                                {
                                    int roi = honneurCard(couleur, 45);
                                    int cavalier = honneurCard(couleur, 25);
                                    if (mDonne.getIsCardPlayed(roi) && !mDonne.getIsCardPlayed(cavalier) && !hasPlayerGotCard(roi))
                                    {
                                        jouerHonneur = true;
                                    }
                                }
                            }
                            if ((cardRang(carte) == 12) && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] >= 2))
                            {
                                if (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] >= 4)
                                    jouerHonneur = true;
                                if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur])
                                {
                                    int roi = honneurCard(couleur, 45);
                                    int dame = honneurCard(couleur, 35);
                                    if (mDonne.getIsCardPlayed(roi) && !hasPlayerGotCard(roi) && mDonne.getIsCardPlayed(dame) && !hasPlayerGotCard(dame))
                                    {
                                        jouerHonneur = true;
                                    }
                                }
                            }

                            if (!jouerHonneur)
                            {
                                // priorite aux maitresses basses
                                if (cardRang(carte) < 11)
                                {
                                    carte = playPlusBasseCouleurMaitreCard(couleur);
                                    if (carte != -1) return carte;
                                }
                            }
                            else
                            {
                                carte = playPlusBasseCouleurCard(couleur);
                                if (carte != -1) return carte;
                            }
                        }
                    }

                    carte = playPlusHauteCouleurCard(couleur);
                    if (carte != -1 && cardRang(carte) == 13 && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0)
                    {
                        int roi = honneurCard(couleur, 45);
                        boolean jouerHonneur = (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] >= 7);

                        if (mPlayerStrategie[mPlayer].couleurLongue != -1 && couleur == mPlayerStrategie[mPlayer].couleurLongue)
                        {
                            if (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] >= 6 && mPlayerStrategie[mPlayer].score >= 565) jouerHonneur = true;
                            if (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] >= 5 && mPlayerStrategie[mPlayer].score >= 630) jouerHonneur = true;
                        }
                        if ( (mPlayerStrategie[mPlayer].defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur] != 0) && (mPlayerStrategie[mPlayer].defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur] >= 7)) jouerHonneur = true;
                        if (!jouerHonneur)
                        {
                            int cavalier = honneurCard(couleur, 25);
                            if (!mDonne.getIsCardPlayed(roi) && !mDonne.getIsCardPlayed(cavalier) && hasPlayerGotCard(cavalier))
                                return cavalier;
                        }
                    }

                    carte = playPlusBasseCouleurCard(couleur);
                    if (carte != -1) return carte;
                }
            }
            else if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0)
            {
                // Upper bound on trumps out: the excuse counts as one more if still out, and a bid
                // of 3 or more hides one in the chien-side reckoning.
                int atouts = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
                if (!mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21))
                    atouts++;
                if (mDonne.getPreneurEnchere() >= 3)
                    atouts--;

                int numOfPlayersDehors = 0;
                for (int nPlayerIndex = 0; nPlayerIndex < mNumOfPlayers; nPlayerIndex++)
                {
                    if ((mPlayerStrategie[mPlayer].joueurType[nPlayerIndex] == 2) && mPlayerStrategie[mPlayer].isAtoutsEpuises[nPlayerIndex])
                    {
                        numOfPlayersDehors++;
                    }
                }

                if (mNumOfPlayers - numOfPlayersDehors - 1 > 0)
                {
                    // nombre maximal d atouts par defenseur
                    int maxAtoutsPerDistribution = atouts / (mNumOfPlayers-numOfPlayersDehors-1);
                    if (atouts % (mNumOfPlayers-numOfPlayersDehors-1) > 0) maxAtoutsPerDistribution++;

                    int numOfPlayerAtout = numOfPlayerAtoutCards(mDonne, mPlayer);
                    if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20))
                        numOfPlayerAtout--;

                    if (numOfPlayerAtout <= maxAtoutsPerDistribution)
                    {
                        for (int i = 0; i < 4; i++)
                        {
                            int couleur = couleursToPlayInto[i].wCouleur;
                            if (isCouleurInterdite(couleur)) continue;

                            if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                            {
                                carte = playPlusBasseCouleurNonHonneurCard(couleur);
                                if (carte != -1) return carte;
                            }
                        }
                        // This loop only breaks and has no other effect.
                        for (int i2 = 0; i2 < mNumOfPlayers; i2++)
                        {
                            if ((mPlayerStrategie[mPlayer].joueurType[i2] == 2)
                                && mPlayerStrategie[mPlayer].signalDefenseAnnonceMainForteSurAtout[i2])
                            {
                                break;
                            }
                        }
                    }
                }
            }
        }


        // No trump lead yet: a singleton with ecart honours and mostly middle trumps is led under
        // rank 25.
        if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0)
        {
            for (int i = 0; i < 4; i++)
            {
                int couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                if (isCouleurInterdite(couleur) || ((mNumOfPlayers == 5) && (couleur == cardCouleur(mRoiAppeleCard)))
                    || (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] != 0))
                    continue;

                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == 1
                    && mPlayerStrategie[mPlayer].numOfAtoutsMoyens > mPlayerStrategie[mPlayer].numOfAtoutsMajeurs
                    && !mPlayerStrategie[mPlayer].isCardInChien[couleur][11])
                {
                    if ((mPlayerStrategie[mPlayer].scoreAtout >= 300) && ( mPlayerStrategie[mPlayer].isCardInEcart[couleur][12] || mPlayerStrategie[mPlayer].isCardInEcart[couleur][11]) )
                    {
                        carte = playCouleurInferieurCard(couleur, honneurCard(couleur, 25));
                        if (carte != -1) return carte;
                    }
                    if ( (mPlayerStrategie[mPlayer].scoreAtout >= 290) && mPlayerStrategie[mPlayer].isCardInEcart[couleur][12]
                        && ( mPlayerStrategie[mPlayer].isCardInEcart[couleur][11] || mPlayerStrategie[mPlayer].isCardInEcart[couleur][10]) )
                    {
                        carte = playCouleurInferieurCard(couleur, honneurCard(couleur, 25));
                        if (carte != -1) return carte;
                    }
                }
            }
        }

        // Going to the end with the petit and at most one loser: play the losing suit once defence
        // trumps are gone, else master trumps.
        if (mPlayerStrategie[mPlayer].menerPetitAuBout && mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout && (numOfPlayerCouleurCardsNonMaitresses(-1) <= 1 ))
        {
            if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises)
            {
                if (numOfPlayerAtoutCards(mDonne, mPlayer) >= 2)
                {
                    carte = playAttaqueCouleurPerdanteCard();
                    if (carte != -1) return carte;
                }
            }
            else
            {
                carte = playRandomAtoutMaitreCard();
                if (carte != -1) return carte;
            }
        }

        // aucune couleur entamee et au moins 8 atouts : entame atout
        if ((mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[0][mPlayer] == 0
            && mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[1][mPlayer] == 0
            && mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[2][mPlayer] == 0
            && mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[3][mPlayer] == 0)
            && (mPlayerStrategie[mPlayer].numOfAtouts >= 8))
        {
            atout = playPlusHautAtoutCard();
            if (atout != -1 && atout != 20)
            {
                int numOfRois = 0;
                int numOfDamesCavs = 0;
                int numOfHonneurs = 0;
                for (int i = 0; i < 4; i++)
                {
                    if (mPlayerStrategie[mPlayer].hasCardInCouleur[i][13])
                        numOfRois++;
                    else if (mPlayerStrategie[mPlayer].hasCardInCouleur[i][12] && mPlayerStrategie[mPlayer].hasCardInCouleur[i][11])
                        numOfDamesCavs++;
                    if ((mPlayerStrategie[mPlayer].hasCardInCouleur[i][13] && mPlayerStrategie[mPlayer].hasCardInCouleur[i][12] && mPlayerStrategie[mPlayer].hasCardInCouleur[i][11])
                        || (mPlayerStrategie[mPlayer].hasCardInCouleur[i][13] && mPlayerStrategie[mPlayer].hasCardInCouleur[i][11] && mPlayerStrategie[mPlayer].hasCardInCouleur[i][10]))
                    {
                        numOfHonneurs++;
                    }
                }

                // Counts the higher trumps still out; only higher than the top trump held.
                int numOfAtoutsSuperieurs = getNumOfAtoutSuperieurCards(atout);

                if (numOfAtoutsSuperieurs > 1)
                {
                    switch (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer])
                    {
                        case 0:
                        {
                            boolean jouer = false;

                            if (numOfAtoutsSuperieurs <= 4)
                            {
                                if (!mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20) && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs < 3
                                    && (!isNonControlableCouleurBlocked || (mPlayerStrategie[mPlayer].numOfAtouts > 10) ) )
                                {
                                    int haut = playPlusHautAtoutCard();
                                    if (haut != -1)
                                    {
                                        int sequenceInferieure = playAtoutSequenceInferieurCard(haut);
                                        if (sequenceInferieure != -1)
                                        {
                                            // The sequence below the top is short, or few higher
                                            // trumps remain.
                                            if (((sequenceInferieure - haut) + 1 <= 3) || (numOfAtoutsSuperieurs < 3 ))
                                            {
                                                jouer = true;
                                            }
                                        }
                                    }
                                }

                                if (!mPlayerStrategie[mPlayer].hasPetit && mDonne.getIsCardPlayed(20) && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs < 3
                                    && (!isNonControlableCouleurBlocked || (mPlayerStrategie[mPlayer].numOfAtouts > 10) ) )
                                    jouer = true;

                                if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20) && mPlayerStrategie[mPlayer].numOfCoupes < 2 && ((!mPlayerStrategie[mPlayer].hasExcuse && mPlayerStrategie[mPlayer].numOfAtouts < 10) || (mPlayerStrategie[mPlayer].numOfAtouts < 9)
                                    || (mPlayerStrategie[mPlayer].couleurLongue != -1 && mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleurLongue] <= 4))
                                    && (!isNonControlableCouleurBlocked || (mPlayerStrategie[mPlayer].numOfAtouts > 10) ) )
                                    jouer = true;
                                // Many voids or singletons with few honours cancel the trump lead.
                                if ((mPlayerStrategie[mPlayer].numOfCoupes + mPlayerStrategie[mPlayer].numOfSingletons >= 2) && ((numOfRois + numOfDamesCavs) < 2) && (numOfHonneurs == 0))
                                {
                                    jouer = false;
                                }
                            }

                            if (jouer)
                            {
                                carte = playAtoutSuperieurCard(17);
                                // Lead above 17 if above 6, else below 10 if under 15.
                                if ((carte != -1) && (carte > 6)) return carte;
                                carte = playAtoutInferieurCard(10);
                                if ((carte != -1) && (carte < 15)) return carte;
                            }
                            break;
                        }

                        case 1:
                        {
                            boolean jouer = false;

                            if (numOfAtoutsSuperieurs <= 3)
                            {
                                jouer = !((mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20))
                                    || mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 3);

                                if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20)
                                    && mPlayerStrategie[mPlayer].numOfAtouts >= 10)
                                {
                                    jouer = true;
                                }
                                if ((mPlayerStrategie[mPlayer].numOfCoupes + mPlayerStrategie[mPlayer].numOfSingletons >= 2) && ((numOfRois + numOfDamesCavs) < 2) && (numOfHonneurs == 0))
                                {
                                    jouer = false;
                                }
                            }

                            if (jouer)
                            {
                                carte = playAtoutSuperieurCard(7);
                                if ((carte != -1) && (carte > 5)) return carte;
                                carte = playAtoutInferieurCard(6);
                                if ((carte != -1) && (carte < 15)) return carte;
                            }
                            break;
                        }

                        default:
                            break;
                    }
                }
                else
                {
                    switch (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer])
                    {
                        case 0:
                        {
                            boolean jouer = !((mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20))
                                || mPlayerStrategie[mPlayer].numOfAtoutsMajeurs > 2
                                || mPlayerStrategie[mPlayer].numOfAtoutsMoyens < 5
                                || mPlayerStrategie[mPlayer].numOfCoupes >= 2
                                || mPlayerStrategie[mPlayer].scoreAtout < 280
                                || (isNonControlableCouleurBlocked && mPlayerStrategie[mPlayer].numOfAtouts <= 10));

                            if ((!mPlayerStrategie[mPlayer].hasPetit || mDonne.getIsCardPlayed(20))
                                && (numOfPlayerAtoutCards(mDonne, mPlayer) >= 9)
                                && (mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 3)
                                && (mPlayerStrategie[mPlayer].numOfAtoutsMoyens <= 5)
                                && (mPlayerStrategie[mPlayer].couleurLongue != -1)
                                && (mPlayerStrategie[mPlayer].numOfCoupes < 2)
                                && !isNonControlableCouleurBlocked
                                && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleurLongue] <= 6))
                            {
                                jouer = true;
                            }
                            if ((mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20))
                                && (numOfPlayerAtoutCards( mDonne, mPlayer) >= 8)
                                && (mPlayerStrategie[mPlayer].numOfCoupes < 2)
                                && ((!mPlayerStrategie[mPlayer].hasExcuse && mPlayerStrategie[mPlayer].numOfAtouts < 10)
                                    || mPlayerStrategie[mPlayer].numOfAtouts < 9
                                    || ((mPlayerStrategie[mPlayer].couleurLongue != -1) && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleurLongue] <= 4))))
                            {
                                jouer = true;
                            }

                            if ((mPlayerStrategie[mPlayer].numOfCoupes + mPlayerStrategie[mPlayer].numOfSingletons >= 2) && ((numOfRois + numOfDamesCavs) < 2) && (numOfHonneurs == 0))
                            {
                                jouer = false;
                            }

                            // pas d entame atout si un defenseur a annonce une main forte ou une poignee
                            for (int i = 0; i < mNumOfPlayers; i++)
                            {
                                // getPoignee >= 0 means a poignee was announced by that defender.
                                if ((mPlayerStrategie[mPlayer].joueurType[i] == 2) && (mPlayerStrategie[mPlayer].signalDefenseAnnonceMainForteSurAtout[i] || mDonne.getPoignee(i) >= 0))
                                {
                                    jouer = false;
                                    break;
                                }
                            }

                            if (jouer)
                            {
                                carte = playAtoutSuperieurCard(17);
                                if (carte != -1 && carte > 6) return carte;

                                carte = playAtoutInferieurCard(10);
                                if (carte != -1 && carte < 15) return carte;
                            }
                            break;
                        }
                        case 1:
                        {
                            boolean jouer = !((mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20))
                                || mPlayerStrategie[mPlayer].numOfAtoutsMajeurs > 2
                                || mPlayerStrategie[mPlayer].numOfAtoutsMoyens < 5
                                || ((mPlayerStrategie[mPlayer].numOfAtouts <= 8 || mPlayerStrategie[mPlayer].hasExcuse)
                                    && mPlayerStrategie[mPlayer].numOfAtouts <= 9 && isNonControlableCouleurBlocked));

                            if ((mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20))
                                && (numOfPlayerAtoutCards(mDonne,  mPlayer) >= 8)
                                && ((!mPlayerStrategie[mPlayer].hasExcuse && (mPlayerStrategie[mPlayer].numOfAtouts < 10))
                                    || (mPlayerStrategie[mPlayer].numOfAtouts < 9)
                                    || ((mPlayerStrategie[mPlayer].couleurLongue != -1) && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleurLongue] <= 4))))
                            {
                                jouer = true;
                            }

                            if (jouer)
                            {
                                carte = playAtoutSuperieurCard(7);
                                if (carte != -1 && carte > 5) return carte;

                                carte = playAtoutInferieurCard(6);
                                if (carte != -1 && carte < 15) return carte;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }

        if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises && mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises)
        {
            carte = playAttaqueCouleurMaitreCard(true,false);
            if (carte != -1) return carte;
        }

        if ( !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises
            && ( numOfPlayerAtoutCards(mDonne,  mPlayer) == 0)
            && ( mPlayerStrategie[mPlayer].joueurType[mPlayer] == 0) )
        {
            carte = playAttaqueCouleurMaitreCard(true,true);
            if (carte != -1) return carte;
        }

        if (!mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises)
        {
            CouleurTrieeNbDefenseursQuiCoupent couleursToPlayInto[] = new CouleurTrieeNbDefenseursQuiCoupent[4];
            for (int i = 0; i < 4; i++)
            {
                couleursToPlayInto[i] = new CouleurTrieeNbDefenseursQuiCoupent();
                couleursToPlayInto[i].wCouleur = i;
                couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0;
                couleursToPlayInto[i].nFirstPlayerIndex = -1;

                int joueur = mPlayer;
                for (int i2 = 0; i2 < mNumOfPlayers; i2++)
                {
                    if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2 &&
                        (mPlayerStrategie[mPlayer].playerCoupe[i][joueur] || (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] == 0))
                        && !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur])
                    {
                        couleursToPlayInto[i].wNbDefenseursQuiCoupent++;
                        if (couleursToPlayInto[i].nFirstPlayerIndex == -1) couleursToPlayInto[i].nFirstPlayerIndex = i2;
                    }
                    joueur++;
                    if (joueur >= mNumOfPlayers) { joueur = 0; }
                }
                if ( (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] < mNumOfPlayers-1)
                    && (couleursToPlayInto[i].wNbDefenseursQuiCoupent < (mNumOfPlayers-1) - mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i]))
                {
                    couleursToPlayInto[i].wNbDefenseursQuiCoupent = (mNumOfPlayers-1) - mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i];
                    couleursToPlayInto[i].nFirstPlayerIndex = i + 256; // indice fictif pour les joueurs qui n ont plus de cartes dans la couleur
                }
                if (couleursToPlayInto[i].wNbDefenseursQuiCoupent < 0) couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0;
            }
            Arrays.sort(couleursToPlayInto, new CompareCouleursNbDefenseursQuiCoupent());

            // couleur coupee uniquement par le joueur apres le preneur
            for (int i = 0; i < 4; i++)
            {
                int couleur = couleursToPlayInto[i].wCouleur;
                if (isCouleurInterdite(couleur)) continue;

                if ((couleursToPlayInto[i].wNbDefenseursQuiCoupent == 1)
                    && ( mPlayerStrategie[mPlayer].playerCoupe[couleur][joueurApresPreneur] || (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] == 0))
                    && !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueurApresPreneur])
                {
                    carte = playPlusBasseCouleurCard(couleur);
                    if ((carte != -1) && (cardRang(carte) <= 11))
                    {
                        return carte;
                    }
                }
            }

            // The array is refilled in place with the same values just computed.
            for (int i = 0; i < 4; i++)
            {
                couleursToPlayInto[i].wCouleur = i;
                couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0;
                couleursToPlayInto[i].nFirstPlayerIndex = -1;

                int joueur = mPlayer;
                for (int i2 = 0; i2 < mNumOfPlayers; i2++)
                {
                    if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2 &&
                            (mPlayerStrategie[mPlayer].playerCoupe[i][joueur] || (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] == 0))
                        && !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur])
                    {
                        couleursToPlayInto[i].wNbDefenseursQuiCoupent++;
                        if (couleursToPlayInto[i].nFirstPlayerIndex == -1) couleursToPlayInto[i].nFirstPlayerIndex = i2;
                    }
                    joueur++;
                    if (joueur >= mNumOfPlayers) { joueur = 0; }
                }
                if ( (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] < mNumOfPlayers-1)
                    && (couleursToPlayInto[i].wNbDefenseursQuiCoupent < (mNumOfPlayers-1) - mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i]))
                {
                    couleursToPlayInto[i].wNbDefenseursQuiCoupent = (mNumOfPlayers-1) - mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i];
                    couleursToPlayInto[i].nFirstPlayerIndex = i + 256; // indice fictif pour les joueurs qui n ont plus de cartes dans la couleur
                }
                if (couleursToPlayInto[i].wNbDefenseursQuiCoupent < 0) couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0;
            }
            Arrays.sort(couleursToPlayInto, new CompareCouleursNbDefenseursQuiCoupent());

            for (int i = 0; i < 4; i++)
            {
                // d abord les couleurs par les bas
                int couleur = couleursToPlayInto[i].wCouleur;
                if (isCouleurInterdite(couleur)) continue;

                if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                {
                    carte = playPlusBasseCouleurNonHonneurCard(couleur);
                    if (carte != -1) return carte;
                }
            }

            int numOfPlayersNotDehors = 0;
            for (int i = 0; i < mNumOfPlayers; i++)
            {
                if ((mPlayerStrategie[mPlayer].joueurType[i] == 2) && !mPlayerStrategie[mPlayer].isAtoutsEpuises[i])
                {
                    numOfPlayersNotDehors++;
                }
            }

            // Holding no more trumps than the integer average per defender.
            if ((numOfPlayersNotDehors > 0) && (numOfPlayerAtoutCards(mDonne,  mPlayer) <= mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors / numOfPlayersNotDehors))
            {
                for (int i = 0; i < 4; i++)
                {
                    int couleur = couleursToPlayInto[i].wCouleur;
                    if (isCouleurInterdite(couleur)) continue;

                    if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                    {
                        carte = playPlusBasseCouleurCard(couleur);
                        if (carte != -1) return carte;
                    }
                }
            }
        }


        // From trick 10 on with the petit: a middle trump is led while holding at most the ceiling
        // share and at least 5 usable trumps.
        if ( mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20)
            && (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0)
            && (mPli >= 10))
        {
            int atouts = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;

            if (!mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21))
                atouts++;

            if (mDonne.getPreneurEnchere() >= 3)
                atouts--;

            int numOfPlayersDehors = 0;
            for (int nPlayerIndex = 0; nPlayerIndex < mNumOfPlayers; nPlayerIndex++)
            {
                if ((mPlayerStrategie[mPlayer].joueurType[nPlayerIndex] == 2) && mPlayerStrategie[mPlayer].isAtoutsEpuises[nPlayerIndex])
                {
                    numOfPlayersDehors++;
                }
            }

            if (mNumOfPlayers - numOfPlayersDehors - 1 > 0)
            {
                int maxAtoutsPerDistribution = (atouts / (mNumOfPlayers-numOfPlayersDehors-1));
                if (atouts % (mNumOfPlayers-numOfPlayersDehors-1) > 0) maxAtoutsPerDistribution++;

                int numOfPlayerAtout = numOfPlayerAtoutCards(mDonne, mPlayer);
                if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20))
                    numOfPlayerAtout--;

                if ( (numOfPlayerAtout <= maxAtoutsPerDistribution) && (numOfPlayerAtout >= 5) )
                {
                    carte = playAtoutSuperieurCard(11);
                    // Never the top trump here.
                    if ((carte != -1) && (carte != playPlusHautAtoutCard())) return carte;

                    carte = playAtoutSuperieurCard(20);
                    if (carte != -1) return carte;
                }
            }
        }

        carte = playAttaqueCouleurLongueCard(false);
        if (carte != -1) return carte;

        carte = playAttaqueCouleurPerdanteCard();
        if (carte != -1) return carte;

        if (mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout
            && !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises)
        {
            carte = playRandomAtoutMaitreCard();
            if (carte != -1) return carte;
        }

        if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises)
        {
            carte = playAttaqueCouleurMaitreCard(true ,true);
            if (carte != -1) return carte;
        }

        if (  (numOfPlayerAtoutCards(mDonne, mPlayer) >= 7)
            ||  (mPlayerStrategie[mPlayer].hasExcuse && (numOfPlayerAtoutCards(mDonne, mPlayer) >= 6)) )
        {
            carte = playAtoutSuperieurCard(11);
            if (carte != -1) return carte;
        }

        carte = playAttaqueCouleurMaitreCard(true,true);
        if (carte != -1) return carte;

        if (!mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20) && mPli == mNumOfCardsInDonne-2)
        {
            carte = playPlusBasseCouleurCard(-1);
            if (carte != -1) return carte;
        }

        // on a le petit : on fait couper la defense ou on etrangle ses atouts
        if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20))
        {
            CouleurTrieeNbDefenseursQuiCoupent couleursToPlayInto[] = new CouleurTrieeNbDefenseursQuiCoupent[4];
            for (int i = 0; i < 4; i++)
            {
                couleursToPlayInto[i] = new CouleurTrieeNbDefenseursQuiCoupent();
                couleursToPlayInto[i].wCouleur = i;
                couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0;
                couleursToPlayInto[i].nFirstPlayerIndex = -1;

                int joueur = mPlayer;
                for (int i2 = 0; i2 < mNumOfPlayers; i2++)
                {
                    if (mPlayerStrategie[mPlayer].joueurType[joueur] == 2 &&
                        (mPlayerStrategie[mPlayer].playerCoupe[i][joueur] || (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] == 0))
                        && !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur])
                    {
                        couleursToPlayInto[i].wNbDefenseursQuiCoupent++;
                        if (couleursToPlayInto[i].nFirstPlayerIndex == -1) couleursToPlayInto[i].nFirstPlayerIndex = i2;
                    }
                    joueur++;
                    if (joueur >= mNumOfPlayers) { joueur = 0; }
                }
                if ( (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] < mNumOfPlayers-1)
                    && (couleursToPlayInto[i].wNbDefenseursQuiCoupent < (mNumOfPlayers-1) - mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i]))
                {
                    couleursToPlayInto[i].wNbDefenseursQuiCoupent = (mNumOfPlayers-1) - mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i];
                    couleursToPlayInto[i].nFirstPlayerIndex = i + 256; // indice fictif pour les joueurs qui n ont plus de cartes dans la couleur
                }
                if (couleursToPlayInto[i].wNbDefenseursQuiCoupent < 0) couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0;
            }
            Arrays.sort(couleursToPlayInto, new CompareCouleursNbDefenseursQuiCoupent());

            for (int i = 0; i < 4; i++)
            {
                int couleur = couleursToPlayInto[i].wCouleur;
                if (isCouleurInterdite(couleur)) continue;

                if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                {
                    carte = playPlusBasseCouleurNonHonneurCard(couleur);
                    if (carte != -1) return carte;
                }
            }

            // In the last 7 tricks: suits ruffed by 2 or more defenders, then a middle trump
            // within share+1.
            if (mPli > mNumOfCardsInDonne-8)
            {
                for (int i = 0; i < 4; i++)
                {
                    int couleur = couleursToPlayInto[i].wCouleur;
                    if (isCouleurInterdite(couleur)) continue;

                    if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 1)
                    {
                        carte = playPlusBasseCouleurCard(couleur);
                        if (carte != -1) return carte;
                    }
                }

                int atouts = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
                if (!mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21)) atouts++;
                if (mDonne.getPreneurEnchere() >= 3) atouts--;

                int numOfPlayersDehors = 0;
                for (int nPlayerIndex = 0; nPlayerIndex < mNumOfPlayers; nPlayerIndex++)
                {
                    if ((mPlayerStrategie[mPlayer].joueurType[nPlayerIndex] == 2) && mPlayerStrategie[mPlayer].isAtoutsEpuises[nPlayerIndex])
                    {
                        numOfPlayersDehors++;
                    }
                }

                if (mNumOfPlayers-numOfPlayersDehors-1 > 0)
                {
                    int maxAtoutsPerDistribution = (atouts / (mNumOfPlayers-numOfPlayersDehors-1));
                    if (atouts % (mNumOfPlayers-numOfPlayersDehors-1) > 0) maxAtoutsPerDistribution++;

                    int numOfPlayerAtout = numOfPlayerAtoutCards(mDonne, mPlayer);
                    if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20)) numOfPlayerAtout--;

                    if ( (numOfPlayerAtout <= maxAtoutsPerDistribution+1) && (numOfPlayerAtout >= 4) )
                    {
                        carte = playAtoutSuperieurCard(12);
                        // The lowest master trump and the top trump are avoided, and only cards
                        // above 4 are led.
                        if ( (carte != -1) && ((playPlusBasAtoutMaitreCard() == -1) || (carte != playPlusBasAtoutMaitreCard())) )
                        {
                            if ((carte > 4) && (carte != playPlusHautAtoutCard()))
                            {
                                return carte;
                            }
                        }
                        carte = playAtoutSuperieurCard(20);
                        if (carte != -1) return carte;
                    }
                }
            }
        }

        // Leads the lowest trump when holding more than are out; the petit is excluded.
        if  (numOfPlayerAtoutCards(mDonne,  mPlayer) > mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors )
        {
            carte = playPlusBasAtoutCard(true);
            if (carte != -1 && carte != 20) return carte;
        }

        carte = playPlusHautAtoutCard();
        // When all but one trump are topped, a lower trump is led.
        if ( (carte != -1) && (getNumOfAtoutSuperieurCards(carte)) >= numOfPlayerAtoutCards(mDonne,  mPlayer)-1)
        {
            carte = playAtoutInferieurCard(carte);
            if ((carte != -1) && (carte != 20)) return carte;
        }

        carte = playPlusBasseCouleurCard(-1);
        // A lowest plain card of rank 12 or more is kept if a trump above 13 can be led instead.
        if ( (carte != -1)  && (cardRang(carte) >= 12))
        {
            int numOfPlayersNotDehors = 0;
            for (int i = 0; i < mNumOfPlayers; i++)
            {
                if ((mPlayerStrategie[mPlayer].joueurType[i] == 2) && !mPlayerStrategie[mPlayer].isAtoutsEpuises[i])
                {
                    numOfPlayersNotDehors++;
                }
            }

            if ( (numOfPlayersNotDehors > 0)
                && (numOfPlayerAtoutCards(mDonne, mPlayer) > mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors /  numOfPlayersNotDehors)
                && (numOfPlayerAtoutCards(mDonne, mPlayer) >= 3))
            {
                carte = playAtoutSuperieurCard(13);
                if ((carte != -1) && (carte > 6))
                    return carte;
            }
        }

        if (mNumOfPlayers == 5)
        {
            carte = playAttaqueCouleurLongueCard( true );
            if (carte != -1) return carte;
        }

        carte = playPlusBasseCouleurCard(-1);
        if (carte != -1) return carte;

        carte = playPlusBasseCard();
        // The excuse is never led as a lowest card.
        if ((carte != -1) && (carte != 21)) return carte;

        if (!mPlayerStrategie[mPlayer].isMaitreEnAtout)
        {
            atout = playPlusHautAtoutCard();
            if (atout != -1 && numOfPlayerAtoutCards(mDonne, mPlayer) >= 2)
            {
                carte = playAtoutInferieurCard(atout);
                if ((carte != -1) && (carte != 20)) return carte;
            }
        }
        else
        {
            atout = playPlusBasAtoutMaitreCard();
            if (atout != -1 && numOfPlayerAtoutCards(mDonne, mPlayer) >= 2)
            {
                carte = playAtoutInferieurCard(atout);
                if ((carte != -1) && (carte != 20)) return carte;
            }
        }

        // Last resorts: excuse, a trump above the petit, then the lowest trump.
        atout = playExcuseCard();
        if (atout != -1)
        {
            return atout;
        }


        atout = playAtoutSuperieurCard(20);
        if (atout != -1)
        {
            return atout;
        }

        return playPlusBasAtoutCard(false);
    }

}

package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

/**
 * Stratégie de jeu d'un joueur.
 */
public class Strategie extends BaseStrategie implements Serializable {
    private boolean mSignalDefenseSurJeuAttaquantDescendant[];
    private int mSignalDefenseSurJeuAttaquantDescendantPlayer[];


    /**
     * Counts suits with cards still out where this player holds cards but cannot cash them all.
     * This holds when the player is not master, or when the master run is shorter than their
     * holding.
     */
    private int numOfPlayerCouleursNonMaitresses() {
        int numCouleurNonMaitresses;
        numCouleurNonMaitresses=0;
        for (int couleur=0; couleur<4; couleur++) {
            if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur]!=0) {
                int numOfCardsInCouleur = numOfPlayerCardsInCouleur(couleur);
                if (numOfCardsInCouleur!=0) {
                    if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] ||
                            (mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[couleur] < numOfCardsInCouleur)) {
                        numCouleurNonMaitresses++;
                    }

                }
            }
        }
        return numCouleurNonMaitresses;
    }


    private boolean hasDefenseursPoigneeGotCard(int card)
    {
        for(int iPlayer = 0; iPlayer< mNumOfPlayers; iPlayer++) {
            // Only players of joueurType 2 are examined.
            if (mPlayerStrategie[mPlayer].joueurType[iPlayer] == 2) {
                if (hasDefenseurPoigneeGotCard(iPlayer,card)) return true;
            }
        }
        return false;
    }

    private int numOfTransfertsDeMainApresDebordement() {
        int numOfTransfertsDeMain;

        // Counted only when this player holds fewer trumps than cards left to play, meaning there
        // are suits to lead. Otherwise the count is zero.
        if (numOfPlayerAtoutCards(mDonne, mPlayer)<mNumOfCardsInDonne-mPli)
        {
            numOfTransfertsDeMain=0;

            for(int couleur=0;couleur<4;couleur++)
            {
                if (playPlusBasseCouleurCard(couleur)!=-1)
                {
                    if (mPlayerStrategie[mPlayer].attaqueCoupe[couleur])
                    {
                        if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] || !mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur])
                        {
                            if(mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur])
                            {
                                // Master but not in an unbroken run: each card below the master
                                // run is one lead that passes the hand.
                                numOfTransfertsDeMain += numOfPlayerCardsInCouleur(couleur) - mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[couleur];
                            }
                            else
                            {
                                int carte = playPlusHauteCouleurCard(couleur);
                                if (carte != -1 )
                                    numOfTransfertsDeMain += getNumOfCouleurSuperieurCardsDehors(couleur, carte);
                            }
                        }
                    }
                    else if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur]==1 && mPlayerStrategie[mPlayer].attaquantAFournit[couleur])
                    {
                        if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] && !mPlayerStrategie[mPlayer].preneurAPrisLaMainSurCouleur[couleur])
                        {
                            // A suit with one trick played, followed by the attack, which the
                            // taker has not won: two handovers if two or more cards remain, else
                            // one.
                            if (numOfPlayerCardsInCouleur(couleur) >= 2)
                                numOfTransfertsDeMain+=2;
                            else
                                numOfTransfertsDeMain++;
                        }
                    }
                }
            }
        }
        else
        {
            numOfTransfertsDeMain=0;
        }
        return numOfTransfertsDeMain;
    }

    //Indique s'il faut déborder le preneur ; couleurChien est une couleur à ignorer (-1 si aucune)
    private boolean debordementPreneur(int couleurChien)
    {
        // Starts from the defence's ascending-trump-on-lead flag; each later check can only
        // confirm it or clear it.
        boolean debordementPreneur;
        boolean defausseRestante = false;
        debordementPreneur = mPlayerStrategie[mPlayer].bDefenseuAtoutMaitreAscendantSurEntame;
        for (int couleur=0; couleur<4; couleur++)
        {
            // A suit still counts as a possible discard if no trick has been played in it yet, or
            // if the attack has followed suit without trumping and cards of it remain out.
            // couleurChien is never counted.
            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur]==0 && (couleurChien==-1 || couleur!=couleurChien) ||
                    !mPlayerStrategie[mPlayer].attaqueCoupe[couleur] && mPlayerStrategie[mPlayer].attaquantAFournit[couleur] && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur]>0 && (couleurChien==-1 || couleur!=couleurChien))
            {
                defausseRestante = true;
                break;
            }
        }

        // With five players only the discard and the attack's trumps being exhausted decide; the
        // signal logic below is skipped.
        if (mNumOfPlayers==5)
            return (defausseRestante && mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises);



        //S'il y a une defausse et si un joueur en defense signale une grosse main et s'il a signalé une paire, il ne faut pas debordé
        if (defausseRestante)
        {
            int couleurSignal;
            boolean bSignalParité =false, bSignalEtablisementDescendant=false;
            int signaleurGrosseMainAtoutsEpuises = -1;
            int carteEnAttente;
            for (int signaleur=0;signaleur<mNumOfPlayers;signaleur++) {
                if (mPlayerStrategie[mPlayer].joueurType[signaleur] == 2 && signaleur != mPlayer) {
                    if (mPlayerStrategie[mPlayer].signalDefenseAnnonceMainForteSurAtout[signaleur]) {
                        for (couleurSignal = 0; couleurSignal < 4; couleurSignal++) {
                            for (int iplayer = 0; iplayer < mNumOfPlayers; iplayer++) {
                                if (iplayer != mPlayer) {
                                    // A descending-play signal from any other player, or the one
                                    // stored for this player, stops the search for a parity signal
                                    // from this signaler.
                                    if (!bSignalEtablisementDescendant && mPlayerStrategie[mPlayer].signalDefenseSurJeuAttaquantDescendant[couleurSignal][iplayer])
                                        bSignalEtablisementDescendant = true;
                                }
                            }
                            if (!bSignalEtablisementDescendant && mSignalDefenseSurJeuAttaquantDescendant[couleurSignal] && mPlayer==mSignalDefenseSurJeuAttaquantDescendantPlayer[couleurSignal])
                                bSignalEtablisementDescendant = true;
                            if (bSignalEtablisementDescendant)
                                break;
                        }
                        if (!bSignalEtablisementDescendant)
                        {
                            // Uses <= so the trick in progress is scanned as well. Only the first
                            // trick the signaler led is examined, because of the break below.
                            for (int numPli=0; numPli<=mDonne.getNumOfPlis(); numPli++) {
                                int entamePliPlayer = mDonne.getEntamePliPlayer(numPli);
                                carteEnAttente = mDonne.getPliCard(entamePliPlayer,numPli);
                                if (carteEnAttente!=-1 && entamePliPlayer == signaleur && !bSignalParité)
                                {
                                    // A signal is read only from a lead card whose index lies
                                    // between 6 and 19. An even index means parity, and the
                                    // signaler is remembered only when mSignalisation is 1 or 2
                                    // and there are not five players.
                                    if (carteEnAttente >= 6 && carteEnAttente <= 19) {
                                        if ((mSignalisation==1 || mSignalisation==2) && mNumOfPlayers!=5 ) {
                                            if (carteEnAttente % 2 == 0)
                                                bSignalParité = true;
                                            else
                                                bSignalParité = false;
                                            signaleurGrosseMainAtoutsEpuises = signaleur;
                                        }
                                    }
                                    break;
                                }
                            }

                        }
                    }
                }


            }

            //Calcul s'il y a suffisament d'atouts dans la main
            if (bSignalParité || mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors<=1)
            {
                int pliEtablisementAtout=-1;
                //Recherche le plis ou le dernier établisement d'atout est constaté
                for (int iPli = mPli; iPli>=0; iPli--) {
                    if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehorsAtPli[iPli]>=0) {
                        if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehorsAtPli[iPli] > 3)
                            break;
                        else
                            pliEtablisementAtout=iPli;
                    }
                }

                // Overruns only if that trick came early enough. For example, with 18 cards in the
                // deal and 2 trumps out at that trick, it must be before trick 11.
                if (pliEtablisementAtout >= 0 && pliEtablisementAtout< mNumOfCardsInDonne - 5 - mPlayerStrategie[mPlayer].numOfAtoutsCardsDehorsAtPli[pliEtablisementAtout])
                    debordementPreneur = true;

                //Si le signaleur a trop peu d'atouts restants, il ne faut pas déborder
                if (debordementPreneur && signaleurGrosseMainAtoutsEpuises != -1)
                {
                    int nombreAtoutsRestantAuSignaleur;
                    nombreAtoutsRestantAuSignaleur = 0;
                    // Counts the signaler's known cards at indexes 0 to 20, which are taken as the
                    // trumps.
                    for (short cardAtout = 0; cardAtout < 21; cardAtout++)
                    {
                        if (mPlayerStrategie[mPlayer].playerHasCard[signaleurGrosseMainAtoutsEpuises][cardAtout])
                            nombreAtoutsRestantAuSignaleur++;
                    }
                    // Cancelled while the attack still holds trumps if the signaler is out of
                    // trumps with fewer than 7 left, or if the signaler's count plus trumps still
                    // out is below 7.
                    if (mPlayerStrategie[mPlayer].isAtoutsEpuises[signaleurGrosseMainAtoutsEpuises] && nombreAtoutsRestantAuSignaleur<7 && !mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises || nombreAtoutsRestantAuSignaleur+mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors<7 && !mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises)
                        debordementPreneur = false;
                }

                //Il faut une couleur coupée par le preneur où jouer une carte paire basse
                if (debordementPreneur && !mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises)
                {
                    // When the defence has no trumps and exactly one is out, the taker must cut
                    // some suit in which this player holds a low even card below rank 12.
                    if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors==1 )
                    {
                        int numCouleur;
                        boolean bCoupe;
                        bCoupe = false;
                        for (numCouleur=0; numCouleur<4; numCouleur++)
                        {
                            if (mPlayerStrategie[mPlayer].playerCoupe[numCouleur][mDonne.getPreneur()])
                            {
                                carteEnAttente = playPlusBasseCouleurPaireCard(numCouleur);
                                if (carteEnAttente!=-1 && cardRang(carteEnAttente)<12)
                                {
                                    bCoupe = true;
                                    break;
                                }
                            }
                        }
                        if (!bCoupe)
                            debordementPreneur = false;
                    }
                }

            }

            if (debordementPreneur && bSignalParité)
            {
                if (signaleurGrosseMainAtoutsEpuises!=-1)
                {
                    // A signaler with no trumps left, an attack that still holds trumps and two or
                    // more trumps out together cancel the overrun, even with parity signalled.
                    if (mPlayerStrategie[mPlayer].isAtoutsEpuises[signaleurGrosseMainAtoutsEpuises] && !mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors>=2)
                        debordementPreneur = false;
                }
            }





        }



        //Défense sans atouts et au moins deux atouts dehors : pas de débordement
        if (debordementPreneur && mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors>=2)
            return false;
        else
        {
            return debordementPreneur;
        }









    }


    //Indique si le joueur est fort en atout, selon le nombre de joueurs
    private boolean IsFortEnAtout() {
        boolean bBonDefenseur=false;


        switch(mNumOfPlayers) {
            case 3:
                if (mPlayerStrategie[mPlayer].numOfAtouts>=10 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs>=3 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens>=6)
                    bBonDefenseur = true;
                break;
            case 5:

                if (mPlayerStrategie[mPlayer].numOfAtouts>=6 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs>=2 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens>=2)
                    bBonDefenseur = true;
                break;
            default:

                //Avec au moins 10 atouts
                if (mPlayerStrategie[mPlayer].numOfAtouts>=10)
                {
                    //Défenseur déjà fort en atouts
                    if (mPlayerStrategie[mPlayer].numOfAtoutsMajeurs>=1 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens>=4)
                        bBonDefenseur = true;

                    //Défenseur à des moyens suffisants avec une couleur longue
                    if (mPlayerStrategie[mPlayer].couleurLongue!=-1 && mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleurLongue]>=6 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs>=1 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens>=2)
                        bBonDefenseur = true;

                    //Défenseur à des moyens suffisants avec une très longue couleur
                    if (mPlayerStrategie[mPlayer].couleurLongue!=-1 && mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleurLongue]>=8 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs>=1 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens>=1)
                        bBonDefenseur = true;
                }
                //Avec 9 atouts
                else if (mPlayerStrategie[mPlayer].numOfAtouts>8)
                {
                    //Défenseur déjà fort en atouts
                    if (mPlayerStrategie[mPlayer].numOfAtoutsMajeurs>=2 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens>=4)
                        bBonDefenseur = true;

                    //Défenseur à des moyens suffisants avec une couleur longue, sans avoir à la fois l'excuse et le petit
                    if (mPlayerStrategie[mPlayer].couleurLongue!=-1 && mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleurLongue]>=7 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs>=1 && (!mPlayerStrategie[mPlayer].hasExcuse || !mPlayerStrategie[mPlayer].hasPetit) && mPlayerStrategie[mPlayer].numOfAtoutsMoyens>=2)
                        bBonDefenseur = true;

                    //Défenseur à des moyens suffisants avec une très longue couleur
                    if (mPlayerStrategie[mPlayer].couleurLongue!=-1 && mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleurLongue]>=9 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs>=1 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens>=1)
                        bBonDefenseur = true;
                }
                else if (mPlayerStrategie[mPlayer].numOfAtouts==8)
                {
                    //Défenseur déjà fort en atouts
                    if (mPlayerStrategie[mPlayer].numOfAtoutsMajeurs>=3 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens>=4)
                        bBonDefenseur = true;
                    //Défenseur à des moyens suffisants avec une couleur longue
                    if (mPlayerStrategie[mPlayer].couleurLongue!=-1 && mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleurLongue]>=9 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs>=1 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens>=2)
                        bBonDefenseur = true;
                    //Défenseur à des moyens suffisants avec une très longue couleur
                    if (mPlayerStrategie[mPlayer].couleurLongue!=-1 && mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleurLongue]>=11 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs>=1 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens>=1)
                        bBonDefenseur = true;
                }
                break;
        }


        return bBonDefenseur;
    }


    //Nombre de cartes de la couleur plus hautes que carte encore dehors
    int getNumOfCouleurSuperieurCardsDehors(int couleur, int carte){
        int numOfCardsDehors;
        int indexOfCarteCandidate;
        int iStart;

        // iStart is taken as the suit's first card. The loop covers 14 consecutive indexes, iStart
        // to iStart+13, read from highest to lowest rank.
        iStart = honneurCard(couleur, 45);

        numOfCardsDehors = 0;

        for(indexOfCarteCandidate = iStart;indexOfCarteCandidate <= iStart + 13; indexOfCarteCandidate++) {
            // Skips played cards. When this player is the taker with a bid of 2 or lower, it also
            // skips its own discard, since those cards can never be played.
            if (!mDonne.getIsCardPlayed(indexOfCarteCandidate) && (mPlayer != mDonne.getPreneur() || mDonne.getPreneurEnchere() > 2 || !mPlayerStrategie[mPlayer].isCardInEcart[cardCouleur(indexOfCarteCandidate)][cardRang(indexOfCarteCandidate) -1]))
            {
                // Cards are in falling rank, so the first one not above carte ends the count.
                if (cardRang(indexOfCarteCandidate)<=cardRang(carte)) return numOfCardsDehors;
                // Cards in this player's own hand are not counted as out.
                if (!hasPlayerGotCard(indexOfCarteCandidate))
                    numOfCardsDehors++;
            }
        }
        return numOfCardsDehors;
    }

    //Comme getNumOfCouleurSuperieurCardsDehors, en excluant les cartes connues du chien
    int getNumOfCouleurSuperieurCardsMaxEnDefenseDehors(int couleur, int carte){
        int numOfCardsDehors;
        int indexOfCarteCandidate;
        int iStart;

        iStart = honneurCard(couleur, 45);

        numOfCardsDehors = 0;

        for(indexOfCarteCandidate = iStart;indexOfCarteCandidate <= iStart + 13; indexOfCarteCandidate++) {
            // Unlike the version above, the known dog cards are excluded whoever is playing,
            // unless the bid is above 2.
            if (!mDonne.getIsCardPlayed(indexOfCarteCandidate) && (mDonne.getPreneurEnchere() > 2 || !mPlayerStrategie[mPlayer].isCardInChien[cardCouleur(indexOfCarteCandidate)][cardRang(indexOfCarteCandidate) -1]))
            {
                if (cardRang(indexOfCarteCandidate)<=cardRang(carte)) return numOfCardsDehors;
                if (!hasPlayerGotCard(indexOfCarteCandidate))
                    numOfCardsDehors++;
            }
        }
        return numOfCardsDehors;
    }


    //Nombre de cartes de la couleur plus basses que carte encore dehors
    int getNumOfCouleurInferieurCardsDehors(int couleur, int carte){
        int numOfCardsDehors;
        int indexOfCarteCandidate;
        int iStart;

        iStart = honneurCard(couleur, 45);

        numOfCardsDehors = 0;

        // Scans upward from the lowest rank and stops at the first card at or above carte.
        for(indexOfCarteCandidate = iStart + 13;indexOfCarteCandidate >= iStart; indexOfCarteCandidate--) {
            if (!mDonne.getIsCardPlayed(indexOfCarteCandidate) && (mPlayer != mDonne.getPreneur() || mDonne.getPreneurEnchere() > 2 || !mPlayerStrategie[mPlayer].isCardInEcart[cardCouleur(indexOfCarteCandidate)][cardRang(indexOfCarteCandidate) -1]))
            {
                if (cardRang(indexOfCarteCandidate)>=cardRang(carte)) return numOfCardsDehors;
                if (!hasPlayerGotCard(indexOfCarteCandidate))
                    numOfCardsDehors++;
            }
        }
        return numOfCardsDehors;
    }
}

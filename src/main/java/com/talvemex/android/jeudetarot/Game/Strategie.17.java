package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;
import java.util.Arrays;

public class Strategie extends BaseStrategie implements Serializable {



    /*
    ---------------------------------
    PLAY ATTAQUE
    ---------------------------------
    */

    //** Retourne l'indice dans le jeu de la carte maitre à jouer du joueur, ou -1
    private int playAttaqueCouleurMaitreCard(boolean muetJoueur, boolean ignorerPremierTour) {
        int couleur;
        int indexCarte;
        boolean couleurJouable;
        boolean jouerPetiteCarte;
        boolean petiteCarteConseillee;

        // Stratégie de couleur maitre correcte à partir de la mi partie
        if ((mPli < mNumOfCardsInDonne-6) && !muetJoueur) {
            return -1;
        }
        // Ya t-il eu assez d'atouts sortis ?
        if ((mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors<=numOfPlayerAtoutCards(mDonne, mPlayer))
                && !mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises
                && !muetJoueur) {
            return -1;
        }
        for (couleur = 0 ; couleur<4 ; couleur++) {
            if (isCouleurInterdite(couleur))
                continue;
            if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur])
                continue;
            // Est-ce que je peux maitriser cette couleur : Est-ce que les autres joueurs ne peuvent pas couper ?
            couleurJouable = true;
            jouerPetiteCarte = true;
            // The cut check is skipped only when no trumps remain outside and the defence is known
            // to have none left.
            if ((mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors != 0)
                    || !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {
                for (int joueur = 0; joueur < mNumOfPlayers; joueur++) {
                    // Only players marked as type 2 in joueurType are checked; the first one that
                    // cuts this suit and still has trumps disqualifies it.
                    if ((mPlayerStrategie[mPlayer].joueurType[joueur] == 2)
                            && mPlayerStrategie[mPlayer].playerCoupe[couleur][joueur]
                            && !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]) {
                        couleurJouable = false; // Ce joueur peut couper
                        break;
                    }
                }
            }
            // Au premier tour, une maitresse sans suite dans une couleur encore fournie dehors n'est pas jouee
            if (!ignorerPremierTour
                    && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0)
                    && (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur])
                    && !mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur]
                    && (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] >= (mNumOfPlayers - 1) * 2)
                    && (mPli < mNumOfCardsInDonne - 1)) {
                couleurJouable = false;
            }
            if (!couleurJouable)
                continue;

            // While trumps are outside and the opponents may still hold some, the highest card is
            // the reference; otherwise the lowest master card is enough to win.
            if ((mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors != 0)
                    && !mPlayerStrategie[mPlayer].isAdversaireAtoutsEpuises) {
                indexCarte=playPlusHauteCouleurCard(couleur);
                if (indexCarte != -1) {
                    // The choice between a small card and the master is only weighed before the
                    // last six tricks and while the defence may still trump; otherwise the master
                    // is kept.
                    if (!mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises
                        && (mPli < mNumOfCardsInDonne-6)) {
                        // Faut-il jouer une petite carte plutot que la maitre ?
                        petiteCarteConseillee = (cardRang(indexCarte) == 14)
                                && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 8);
                        // Rank 13 is only considered once the suit has been played at least once.
                        if ((cardRang(indexCarte) == 13)
                                && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] >= 1)) {
                            if (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] >= 7)
                                petiteCarteConseillee = true;
                            if ((mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] >= 6)
                                    && (mPlayerStrategie[mPlayer].score >= 720)
                                    && (mPlayerStrategie[mPlayer].numOfAtouts < 9))
                                petiteCarteConseillee = true;
                            // The first test of != 0 is implied by >= 8; it is kept as is.
                            if ((mPlayerStrategie[mPlayer].defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur] != 0)
                                    && (mPlayerStrategie[mPlayer].defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur] >= 8))
                                petiteCarteConseillee = true;
                            if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur]) {
                                int indexRoi = honneurCard(couleur, 45);
                                int indexCavalier = honneurCard(couleur, 25);
                                // If the card found by honneurCard(couleur, 45) has been played by
                                // someone else while the card from honneurCard(couleur, 25) is
                                // still out, leading small is advised.
                                if (mDonne.getIsCardPlayed(indexRoi)
                                        && !mDonne.getIsCardPlayed(indexCavalier)
                                        && !hasPlayerGotCard(indexRoi))
                                    petiteCarteConseillee = true;
                            }
                        }
                        // For rank 12, jouerPetiteCarte is only overridden when the taker opened
                        // the suit and the two honours are not both played by others. In every
                        // other case petiteCarteConseillee decides.
                        if ((cardRang(indexCarte) == 12)
                                && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] >= 2)) {
                            if (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] >= 4)
                                petiteCarteConseillee = true;
                            if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur]) {
                                int indexRoi = honneurCard(couleur, 45);
                                int indexDame = honneurCard(couleur, 35);
                                if (!mDonne.getIsCardPlayed(indexRoi) || hasPlayerGotCard(indexRoi)
                                        || !mDonne.getIsCardPlayed(indexDame)
                                        || hasPlayerGotCard(indexDame)) {
                                    jouerPetiteCarte = petiteCarteConseillee;
                                }
                            }
                            else {
                                jouerPetiteCarte = petiteCarteConseillee;
                            }
                        }
                        else {
                            jouerPetiteCarte = petiteCarteConseillee;
                        }
                    }
                    else {
                        jouerPetiteCarte = false;
                    }
                    if (!jouerPetiteCarte) {
                        // A high card below rank 11 is replaced by the lowest card that is still
                        // master, so the trick is won without spending a stronger card.
                        if (cardRang(indexCarte) < 11) {
                            int indexMaitre = playPlusBasseCouleurMaitreCard(couleur);
                            if (indexMaitre != -1) {
                                indexCarte = indexMaitre;
                            }
                        }
                    }
                    else {
                        indexCarte= playPlusBasseCouleurCard(couleur);
                    }
                }
            }
            else {
                indexCarte= playPlusBasseCouleurMaitreCard(couleur);
            }
            if (indexCarte != -1) {
                return(indexCarte);
            }
        }
        return(-1);
    }

    //** Jouage d'une couleur ou l'on peut reprendre la main
    //** Retourne -1 si impossible
    private int playAttaqueCouleurRepriseDeMainCard() {
        int couleur;
        int indexCarte;
        int couleurTestePourEtreMaitre;
        int couleurCompteur;

        // couleurTestePourEtreMaitre starts at 0 and counts up with couleurCompteur, so the wrap
        // to 0 never fires. The four suits are visited in order 0 to 3.
        for (couleurCompteur=0, couleurTestePourEtreMaitre=0 ; couleurCompteur<4 ; couleurCompteur++,couleurTestePourEtreMaitre++) {
            if (couleurTestePourEtreMaitre>=4)
                couleurTestePourEtreMaitre=0;
            couleur=couleurTestePourEtreMaitre;
            // Only suits not played yet, other than the long suit, and holding at least one way
            // back into the lead are candidates.
            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur]!=0)
                continue;
            if (couleur==mPlayerStrategie[mPlayer].couleurLongue)
                continue;
            if (mPlayerStrategie[mPlayer].numOfReprisesDeMainInCouleur[couleur]==0)
                continue;
            if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur]) {
                if ((mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors != 0)
                        && !mPlayerStrategie[mPlayer].isAdversaireAtoutsEpuises)
                    indexCarte=playPlusHauteCouleurCard(couleur);
                else
                    indexCarte= playPlusBasseCouleurMaitreCard(couleur);
                if (indexCarte != -1)
                    return(indexCarte);
            }
            else {
                // Deux honneurs qui se suivent : jouer le plus petit s'il n'est pas deja sorti
                if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12] && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11]) {
                    indexCarte = honneurCard(couleur, 25);
                    if (!mDonne.getIsCardPlayed(indexCarte))
                        return(indexCarte);
                }
                // Jouer sous la sequence
                if ((mPlayerStrategie[mPlayer].numOfSequencesInCouleur[couleur] != 0)) {
                    // Under a sequence, a card of value 5 found below the top of the sequence is
                    // led as is. Otherwise the highest non-honour is led instead.
                    indexCarte = playCouleurInferieurCard(couleur, nonHonneurCard(couleur, mPlayerStrategie[mPlayer].sequenceMaxRangInCouleur[couleur]) - 1);
                    if (indexCarte != -1) {
                        if (mCardValue[indexCarte] == 5)
                            return (indexCarte);

                        indexCarte = playPlusHauteCouleurNonHonneurCard(couleur);
                        if (indexCarte != -1) {
                            return (indexCarte);
                        }
                    }
                }

                // Defausse en couleur reprise si possible
                indexCarte = playPlusBasseCouleurNonHonneurCard(couleur);
                if (indexCarte != -1)
                    return(indexCarte);
            }
        }
        return(-1);
    }


    //** **
    //**  Retourne une carte déchargeante si possible
    //**
    private int playAttaqueCouleurPerdanteCard() {

        int couleurCompteur;
        int couleur;
        int indexCarte;
        // Each entry records a suit, its length in this hand and its lowest rank (0 when the suit
        // is void) so that the sort can order the suits.
        CouleurTrieeLPlusHauteCarte[] couleursAscendantesPlus1ereCarte = new CouleurTrieeLPlusHauteCarte[4];

        // Trier les couleurs
        for (couleurCompteur=0; couleurCompteur<4 ; couleurCompteur++){
            indexCarte = playPlusBasseCouleurCard(couleurCompteur);
            couleursAscendantesPlus1ereCarte[couleurCompteur] = new CouleurTrieeLPlusHauteCarte();
            couleursAscendantesPlus1ereCarte[couleurCompteur].wCouleur = couleurCompteur;
            couleursAscendantesPlus1ereCarte[couleurCompteur].wNumOfCards = numOfPlayerCardsInCouleur(couleurCompteur);
            couleursAscendantesPlus1ereCarte[couleurCompteur].wPlusBasseCarteRang =
                    (indexCarte != -1) ? cardRang(indexCarte) : 0;
        }

        Arrays.sort(couleursAscendantesPlus1ereCarte, new CompareCouleursLPlusHauteCarte());
        // Prendre les carte sur les couleurs non interdites, non maitres et non longues
        for (couleurCompteur=0 ; couleurCompteur<4 ; couleurCompteur++){
            couleur = couleursAscendantesPlus1ereCarte[couleurCompteur].wCouleur;
            if (isCouleurInterdite(couleur))
                continue;
            if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur])
                continue;
            if (couleur==mPlayerStrategie[mPlayer].couleurLongue)
                continue;

            // With ranks 12 and 11 in a suit of at most six cards, the card from
            // honneurCard(couleur, 25) is led, but only while neither honour has gone.
            if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12] && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11] && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur]<=6)) {
                indexCarte = honneurCard(couleur,35);
                if (!mDonne.getIsCardPlayed(indexCarte)) {
                    indexCarte = honneurCard(couleur,25);
                    if (!mDonne.getIsCardPlayed(indexCarte))
                        return(indexCarte);
                }
            }
            if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12] && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][10] && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur]<=6)) {
                indexCarte = honneurCard(couleur,35);
                if (!mDonne.getIsCardPlayed(indexCarte)) {
                    indexCarte = honneurCard(couleur,15);
                    if (!mDonne.getIsCardPlayed(indexCarte))
                        return(indexCarte);
                }
            }
            // When the defence still has trumps and cuts this suit, the honour-protection leads
            // below are skipped and only the plain discard is tried.
            if (((mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors != 0)
                    && !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises
                    && mPlayerStrategie[mPlayer].defenseCoupe[couleur]))  {
                // La défense peut couper cette couleur
            }
            else {
                // Ranks 12 held without 11 and the 35-valued honour still out: lead under the
                // 25-valued honour to keep the 12 protected.
                if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur]
                    && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12]
                    && !mDonne.getIsCardPlayed(honneurCard(couleur, 35))) {
                    if (!mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11]) {
                        indexCarte = playCouleurInferieurCard(couleur, honneurCard(couleur, 25));
                        if (indexCarte != -1)
                            return (indexCarte);
                    }
                }
                if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur]
                        && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11]
                        && !mDonne.getIsCardPlayed(honneurCard(couleur, 25))) {
                    if (!mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][10]) {
                        indexCarte = playCouleurInferieurCard(couleur, honneurCard(couleur, 15));
                        if (indexCarte != -1)
                            return (indexCarte);
                    }
                }
            }

            // Defausser une carte dans une couleur perdante
            indexCarte = playPlusHauteCouleurCard(couleur);
            if (indexCarte!=-1){
                // Only a suit whose top card is below rank 11 is drained from the bottom, so
                // honours are not led into a likely loss.
                if ((cardRang(indexCarte)<11)){
                    indexCarte = playPlusBasseCouleurCard(couleur);
                    if (indexCarte != -1) {
                        return(indexCarte);
                    }
                }
            }
        }
        // Fallback pass: interdit suits are allowed here, and only non-honours are led.
        for (couleurCompteur=0 ; couleurCompteur<4 ; couleurCompteur++){
            couleur = couleursAscendantesPlus1ereCarte[couleurCompteur].wCouleur;
            if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur])
                continue;
            if (couleur==mPlayerStrategie[mPlayer].couleurLongue)
                continue;
            indexCarte = playPlusBasseCouleurNonHonneurCard(couleur);
            if (indexCarte != -1) {
                return(indexCarte);
            }
        }
        return(-1);
    }

    private int playAttaqueDefausseCard() {
        int couleurCompteur;
        int couleur;
        int indexMinCarte;
        int indexCarte;


        // Defausser des cartes maitres dans la longue
        for (couleurCompteur=0 ; couleurCompteur<4 ; couleurCompteur++) {
            // Each pass reads suits from couleursTrieesParLongueur, from index 0 up in the first
            // three passes and from 3 down for the short suits.
            couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[couleurCompteur];
            if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur]<=0)
                continue;
            if (mPlayerStrategie[mPlayer].defenseCoupe[couleur])
                continue;
            if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur])
                continue;
            // The player must hold more cards in the suit than his run of top masters, so the
            // small card thrown is a surplus card.
            if (numOfPlayerCardsInCouleur(couleur)<2)
                continue;
            if (numOfPlayerCardsInCouleur(couleur) <= mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[couleur])
                continue;
            indexCarte = playPlusBasseCouleurCard(couleur);
            if (indexCarte != -1) {
                if (cardRang(indexCarte)<11)
                    return(indexCarte);
            }
        }
        // Defausser des cartes en couleur longue non coupee par la defense
        for (couleurCompteur=0 ; couleurCompteur<4 ; couleurCompteur++) {
            couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[couleurCompteur];
            if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur]<=0)
                continue;
            if (mPlayerStrategie[mPlayer].defenseCoupe[couleur])
                continue;
            indexCarte = playPlusBasseCouleurCard(couleur);
            if (indexCarte != -1) {
                if (cardRang(indexCarte)<11) {
                    // Assez de cartes superieures dehors au-dessus de ma plus haute carte
                    int indexMaitre = playPlusHauteCouleurCard(couleur);
                    // The small card is thrown only when the suit has at least as many higher
                    // cards outside as this player holds. There must also be two or more above the
                    // top card, or one of rank 14.
                    if (getNumOfCouleurSuperieurCards(couleur, indexMaitre)
                            >= numOfPlayerCardsInCouleur(couleur)) {
                        if ((getNumOfCouleurSuperieurCards(couleur, indexMaitre)>1)
                                ||( (getNumOfCouleurSuperieurCards(couleur, indexMaitre)>0)
                                && (cardRang(getCouleurSuperieurCard(couleur, indexMaitre)) == 14))
                        )
                            return (indexCarte);
                    }
                }
            }
        }
        // Defausser des cartes en couleur longue
        for (couleurCompteur=0 ; couleurCompteur<4 ; couleurCompteur++) {
            couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[couleurCompteur];
            if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur]<=0)
                continue;
            indexCarte = playPlusBasseCouleurCard(couleur);
            if (indexCarte != -1) {
                if (cardRang(indexCarte)<11) {
                    int indexMaitre = playPlusHauteCouleurCard(couleur);
                    if  ( (getNumOfCouleurSuperieurCards(couleur, indexMaitre)>1)
                            ||( (getNumOfCouleurSuperieurCards(couleur, indexMaitre)>0)
                            && (cardRang(getCouleurSuperieurCard(couleur, indexMaitre)) == 14))
                            ||  (mPlayerStrategie[mPlayer].attaqueCoupe[couleur])
                    )
                        return(indexCarte);
                }
            }
        }
        // Defausser des cartes en couleur courte
        for (couleurCompteur=3 ; couleurCompteur>=0 ; couleurCompteur--) {
            couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[couleurCompteur];
            if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur]<=0)
                continue;
            if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur])
                continue;
            // Si elle n'est pas coupeee
            if (!mPlayerStrategie[mPlayer].defenseCoupe[couleur]) {
                indexCarte = playPlusBasseCouleurCard(couleur);
                if (indexCarte == -1) {
                    continue;
                }
                if (cardRang(indexCarte) < 11) {
                    // In a short suit, when the player has a card above the 15-valued honour, a
                    // small card is thrown only if other cards remain besides those above it. This
                    // avoids being forced to take the trick later.
                    indexCarte = playCouleurSuperieurCard(couleur,honneurCard(couleur,15));
                    // Ne pas prendre un pli pour cela donc ne jouer que si on a une autre carte
                    if (indexCarte != -1) {
                        if (numOfPlayerCardsInCouleur(couleur)>
                                getNumOfCouleurSuperieurCards(couleur, indexCarte)+1){
                            indexCarte = playPlusBasseCouleurCard(couleur);
                            if (indexCarte != -1) {
                                return (indexCarte);
                            }
                        }
                    }
                    else {
                        indexCarte = playPlusBasseCouleurCard(couleur);
                        if (indexCarte != -1) {
                            return (indexCarte);
                        }
                    }
                }
            }
        }

        indexMinCarte = -1;
        // Defausser la plus basse carte des couleurs coupees par la defense ou sans carte dehors
        for (couleurCompteur=0 ; couleurCompteur<4 ; couleurCompteur++) {
            couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[couleurCompteur];
            // Among suits the defence cuts or with nothing left outside, the lowest rank overall
            // is kept; ties keep the first suit in length order.
            if (!((mPlayerStrategie[mPlayer].defenseCoupe[couleur])
                     || (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur]==0) ))
                continue;
            indexCarte = playPlusBasseCouleurCard(couleur);
            if (indexCarte == -1) {
                continue;
            }
            if ((indexMinCarte==-1) || ((cardRang(indexCarte)<cardRang(indexMinCarte)))) {
                indexMinCarte = indexCarte;
                continue;
            }
        }
        if (indexMinCarte!=-1)
            return(indexMinCarte);

        // Defausser des cartes en couleur courte non maitre
        for (couleurCompteur=3 ; couleurCompteur>=0 ; couleurCompteur--){
            couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[couleurCompteur];
            if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur]<=0)
                continue;
            if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur])
                continue;
            indexCarte = playPlusBasseCouleurCard(couleur);
            if (indexCarte != -1) {
                if (cardRang(indexCarte) < 11) {
                    return(indexCarte);
                }
            }
        }
        // Defausser une petite carte dans n'importe quelle couleur
        for (couleurCompteur=3 ; couleurCompteur>=0 ; couleurCompteur--) {
            couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[couleurCompteur];
            if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur]<=0)
                continue;
            indexCarte = playPlusBasseCouleurCard(couleur);
            if (indexCarte != -1) {
                if (cardRang(indexCarte)<11) {
                    return(indexCarte);
                }
            }
        }
        return(-1);
    }

    //** ** ** ** ** **
    //** Retourne la carte la plus chargée à jouer, ou -1
    //** ** ** ** ** **
    private int playAttaqueCouleurChargeCard(boolean isToutesCouleursOK) {

        int couleur;
        int indexCarte;
        int dernierJeton;
        int indexDernierAtoutAdversaire;

        // The threshold starts at card value 5, so only cards of higher value are picked; -1 is
        // returned when none qualifies.
        dernierJeton = 5;
        indexDernierAtoutAdversaire =-1;

        // D'abord dans les couleurs coupees par l'adversaire
        for (couleur=0 ; couleur<4 ; couleur++){
            // Suits that the opponent cuts come first, because a loaded card played there goes to
            // the opponent's trump.
            if (mPlayerStrategie[mPlayer].adversaireCoupe[couleur]){
                indexCarte = playPlusHauteCouleurCard(couleur);
                if (indexCarte != -1) {
                    if ((mCardValue[indexCarte]>dernierJeton)) {
                        indexDernierAtoutAdversaire = indexCarte;
                        dernierJeton = mCardValue[indexCarte];
                    }
                }
            }
        }
        if (dernierJeton>5)
            return(indexDernierAtoutAdversaire);
        // Je ne fais rien si isToutesCouleursOK est faux
        if (!isToutesCouleursOK)
            return(-1);

        for (couleur=0 ; couleur<4 ; couleur++) {
            indexCarte = playPlusHauteCouleurCard(couleur);
            if (indexCarte != -1) {
                // In the second pass, cards of value 45 are never chosen as the loaded card.
                if ((mCardValue[indexCarte] > dernierJeton) && (mCardValue[indexCarte] != 45)) {
                    indexDernierAtoutAdversaire = indexCarte;
                    dernierJeton = mCardValue[indexCarte];
                }
            }
        }
        if (dernierJeton>5)
            return(indexDernierAtoutAdversaire);
        else
            return(-1);
    }
}

package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable {

    /**
     * Walks the colours from the sorted length order and returns the first acceptable defence
     * lead, or -1 when no colour yields a card.
     */
    private int playDefenseCouleurCourteCard() {
        int card = -1;
        int couleur = -1;
        for (int i = 0; i <4; ++i){
            couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
            if ( mDonne.getPreneurEnchere() < 3 && i<3){
                // When the taker bid below 3, a colour of equal length with fewer cards already
                // seen in the chien takes the place of the current one; i<3 keeps the i+1 lookup
                // inside the four sorted colours.
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i+1]] == mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur]
                    && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i+1]] < mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur]){
                    couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i+1];
                }
            }
            // A colour is skipped when forbidden, when the taker has led it, when it is the
            // taker's fourth colour, when the chien holds card ranks 12 or 13, or in the listed
            // honour and position cases.
            if(!isCouleurInterdite(couleur)
                    && !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur]
                    && ( mPlayerStrategie[mPlayer].nPreneur4emeCouleur == -1 || couleur != mPlayerStrategie[mPlayer].nPreneur4emeCouleur )
                    && !mPlayerStrategie[mPlayer].isCardInChien[couleur][13] && !mPlayerStrategie[mPlayer].isCardInChien[couleur][12]
                    && !(mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] && mDefenseEntamePosition == 2)
                    && !(mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12] && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0 && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] == 2)
                    && !(mPlayerStrategie[mPlayer].preneurAJoueCavalierAuPremierTour[couleur] && !mDonne.getIsCardPlayed(honneurCard(couleur,35)))) {
                // Joue le plus haut honneur si maître dans la couleur
                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] > 0 && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur]
                    && !mPlayerStrategie[mPlayer].attaqueCoupe[couleur]
                    && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] > 0 ) {
                    card = playPlusHautHonneurCouleurCard(couleur);
                    if (card != -1){
                        return card;
                    }
                }

// Priorité aux Honneurs 2 souvent avec le tiers
                if( !mPlayerStrategie[mPlayer].attaqueCoupe[couleur] && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] > 0
                        && !hasPlayerGotCard(honneurCard(couleur,45)) && !mDonne.getIsCardPlayed(honneurCard(couleur,45))
                        && hasPlayerGotCard(honneurCard(couleur,35)) && !mDonne.getIsCardPlayed(honneurCard(couleur,35))
                        && hasPlayerGotCard(honneurCard(couleur,25)) && !mDonne.getIsCardPlayed(honneurCard(couleur,25))
                        && mDefenseEntamePosition == 2 ){
                    // Each honour is checked again before returning, so a card that is missing or
                    // already played is never led.
                    if (hasPlayerGotCard(honneurCard(couleur,15)) && !mDonne.getIsCardPlayed(honneurCard(couleur,15))){
                        card = honneurCard(couleur,15);
                        if(hasPlayerGotCard(card) && !mDonne.getIsCardPlayed(card)){
                            return card;
                        }
                    }
                    if (hasPlayerGotCard(honneurCard(couleur,25)) && !mDonne.getIsCardPlayed(honneurCard(couleur,25))){
                        card = honneurCard(couleur,25);
                        if(hasPlayerGotCard(card) && !mDonne.getIsCardPlayed(card)){
                            return card;
                        }
                    }
                }

                if( !mPlayerStrategie[mPlayer].attaqueCoupe[couleur] && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] > 0
                        && !hasPlayerGotCard(honneurCard(couleur,45)) && !mDonne.getIsCardPlayed(honneurCard(couleur,45)) ){
                    if (hasPlayerGotCard(honneurCard(couleur,25)) && hasPlayerGotCard(honneurCard(couleur,15)) ){
                        // Holding both honours, the lower one is led only from a holding of fewer
                        // than 3 cards.
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] < 3){
                            card = honneurCard(couleur,15);
                            if(hasPlayerGotCard(card) && !mDonne.getIsCardPlayed(card)){
                                return card;
                            }
                        }
                    } else if (hasPlayerGotCard(honneurCard(couleur,25)) || hasPlayerGotCard(honneurCard(couleur,15)) ){
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] < 3){
                            // Si joueur n'a pas le 3ème honneur
                            if (hasPlayerGotCard(honneurCard(couleur,15)) && !mDonne.getIsCardPlayed(honneurCard(couleur,15))){
                                return honneurCard(couleur,15);
                            }
                            card = honneurCard(couleur,25);
                            if(hasPlayerGotCard(card) && !hasPlayerGotCard(honneurCard(couleur,15)) && !mDonne.getIsCardPlayed(card)){
                                return card;
                            }
                        }
// Si défense en première position ayant le Roi
                        if ( mDefenseEntamePosition == 2 && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3){
                            card = honneurCard(couleur,35);
                            if(hasPlayerGotCard(card) && !mDonne.getIsCardPlayed(card)){
                                // Si joueur n'a pas le 3ème honneur
                                if (hasPlayerGotCard(honneurCard(couleur,15)) && !mDonne.getIsCardPlayed(honneurCard(couleur,15))){
                                    return honneurCard(couleur,15);
                                }
                                card = honneurCard(couleur,25);
                                if(hasPlayerGotCard(card) && !hasPlayerGotCard(honneurCard(couleur,15)) && !mDonne.getIsCardPlayed(card)){
                                    return card;
                                }
                            }
                        }
                    }

                }

// Attaque le Preneur avec 2 suivantes si pas le Bout et pas petit au vue adversaire
                int honneurCard45 = honneurCard(couleur,45);
                // With exactly two cards, the honneurCard(couleur,45) card is led at once, before
                // signalisation is considered, provided no opponent is marked as trumping this
                // colour.
                if ( mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == 2 && hasPlayerGotCard(honneurCard45) && !mDonne.getIsCardPlayed(honneurCard45) && !mPlayerStrategie[mPlayer].adversaireCoupe[couleur]) {
                    // The -1 test guards against honneurCard returning no card, so the code falls
                    // through to signalisation instead.
                    if (honneurCard45 != -1) return honneurCard45;
                    card = honneurCard45;
                }
                // Signalisation decides the low lead: mode 0 always plays the lowest non-honour,
                // and modes 1 and 2 do so only when holding one of the two highest honours outside
                // the chien. Any other value leaves card as set above.
                switch (mSignalisation){
                    case 0:
                        card = playPlusBasseCouleurNonHonneurCard(couleur);
                        break;
                    case 1:
                    case 2:
                        // With five players the lowest non-honour is always led, whatever the
                        // honours held.
                        if (mNumOfPlayers != 5) {
                            if ((hasPlayerGotCard(honneurCard(couleur, 45)) || hasPlayerGotCard(honneurCard(couleur, 35)))
                                    && !mPlayerStrategie[mPlayer].isCardInChien[couleur][13] && !mPlayerStrategie[mPlayer].isCardInChien[couleur][12]) {
                                card = playPlusBasseCouleurNonHonneurCard(couleur);
                            } else {
                                // Without those honours, a card above nonHonneurCard(couleur,5) is
                                // led in place of the lowest one.
                                card = playCouleurSuperieurCard(couleur, nonHonneurCard(couleur, 5));
                            }
                        } else {
                            card = playPlusBasseCouleurNonHonneurCard(couleur);
                        }
                }
                if (card != -1) {
                    // A candidate is returned only if its value is at most 15; otherwise the loop
                    // moves on to the next colour by length.
                    if (mCardValue[card] <= 15) {

                        return card;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Applies only while a partner's signal marks a colour and card 20 is still unplayed and seen
     * in neither the chien nor the taker's declared poignée; returns -1 otherwise.
     */
    private int playDefenseSignalPetitEnDangerCard(String tFlags){
        if (mPlayerStrategie[mPlayer].nDefenseurSignalPetitEnDangerCouleur != -1 && !mDonne.getIsCardPlayed(20) && !hasChienGotCard(20) && !hasPreneurPoigneeGotCard(20)) {
            int couleur = mPlayerStrategie[mPlayer].nDefenseurSignalPetitEnDangerCouleur;
            int card = -1;
            // No lead is made in a colour the attack is trumping.
            if (mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) return -1;
            card = playPlusHauteCouleurCard(couleur);
            // A short holding of at most 2 cards whose top card has rank 12 is kept back, giving
            // -1.
            if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 2 &&
                    card != -1 && cardRang(card) == 12) {
                return -1;
            }
            boolean honneurMajeurSignale = false;
            // Looks for another player whose joueurType is 2 and who has signalled a major honour
            // in this colour; only the first match matters.
            for (int i =0; i< mNumOfPlayers; i++){
                if (mPlayerStrategie[mPlayer].joueurType[i] == 2 && i != mPlayer
                && mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[couleur][i]) {
                    honneurMajeurSignale = true;
                    break;
                }
            }
            // Being master after at least one trick in the colour leads the highest card, provided
            // the attacker has followed or the holding is at most 5 cards.
            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] > 0 && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur]
                    && (mPlayerStrategie[mPlayer].attaquantAFournit[couleur] || mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 5)) {
                card = playPlusHauteCouleurCard(couleur);
                if (card != -1) {
                    return card;
                }
            }
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[couleur] && honneurMajeurSignale && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 5){
                card = playPlusHautHonneurCouleurCard(couleur);
                if(card != -1) return card;
            }
            if( !hasPlayerGotCard(honneurCard(couleur,45)) && !mDonne.getIsCardPlayed(honneurCard(couleur,45))){
                if (hasPlayerGotCard(honneurCard(couleur,25)) && hasPlayerGotCard(honneurCard(couleur,15)) ){
                    // Here, unlike the short-colour lead, the lower of the two honours is led from
                    // 3 or more cards.
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 3){
                        card = honneurCard(couleur,15);
                        if(hasPlayerGotCard(card) && !mDonne.getIsCardPlayed(card)){
                            return card;
                        }
                    }
                } else if (hasPlayerGotCard(honneurCard(couleur,25)) || hasPlayerGotCard(honneurCard(couleur,15)) ) {
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3) {
                        // Si joueur n'a pas le 3ème honneur
                        if (hasPlayerGotCard(honneurCard(couleur, 15)) && !mDonne.getIsCardPlayed(honneurCard(couleur, 15))) {
                            return honneurCard(couleur, 15);
                        }
                        card = honneurCard(couleur, 25);
                        if (hasPlayerGotCard(card) && !hasPlayerGotCard(honneurCard(couleur, 15)) && !mDonne.getIsCardPlayed(card)) {
                            return card;
                        }
                    }
                }
            }

// Attaque le Preneur avec 2 suivantes si pas le Bout et pas petit au vue adversaire
            card = honneurCard(couleur,45);
            if ( mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == 2
                    && hasPlayerGotCard(card) && !mDonne.getIsCardPlayed(card)
                    && !mPlayerStrategie[mPlayer].adversaireCoupe[couleur]) {
                if (card != -1) {
                    return card;
                }
            }
            // Plus basse carte de la couleur, sauf si une carte de signalisation convient
            card = playPlusBasseCouleurCard(couleur);
            if (card != -1) {
                int i = playDefenseSignalisationEntameCard(card, tFlags);
                if (i != -1) {
                    return i;
                } else {
                    return card;
                }
            }
        }
        return -1;
    }
}

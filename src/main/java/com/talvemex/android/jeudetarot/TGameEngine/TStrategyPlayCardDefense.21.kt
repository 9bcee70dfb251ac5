package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TStrategyPlayCardDefense {

    private var trickNumber: Int = 0
    private var nPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var allPlayers = arrayListOf<TPlayer.NoPosition>()

    private var isCardPlayed = BooleanArray(0)

    //---------------------------------------------------------------------------------------
    // D E F E N S E   M A I N   F O R T E   C A R D
    // Description:
    //  Picks the card a defender leads in the given suit, or an undefined card when the
    //  suit should not be led.
    //---------------------------------------------------------------------------------------
    private fun playDefenseMainForteCard(couleur: TCard.Suit, param: TStrategyPlayCardParams) : TCard {

        // Every early return below yields this undefined card, which tells the caller not to lead
        // this suit; only a successful pick returns a real card.
        var card = TCard(TCard.Value.undefined)

        //----------------------------------------------------------------------
        // No suit given
        //----------------------------------------------------------------------
        if (couleur == TCard.Suit.undefined) return card

        //-----------------------------------------------------
        // Suit already led by the preneur
        //-----------------------------------------------------
        if (playerData.couleurEntameeParPreneur[couleur.value]) return card

        //----------------------------------------------------------------------------
        // After more than 3 tricks in the suit, do not lead it while the K or the Q
        // is still outside, neither in the chien nor played, and not in our hand
        //----------------------------------------------------------------------------
        if (playerData.numOfPlisInCouleur[couleur.value] > 3 ) {

            //...........................................
            // King
            //...........................................
            if ( (! playerData.isCardInChien[couleur.value][TCard.Rank.king.value]) &&
                (! isCardPlayed[TCard(couleur, TCard.Rank.king).value.value])) {

                // Each honour check stands alone, so the suit is refused if either the K or the Q
                // is still held by another player.
                if (! hasPlayerGotCard(TCard( couleur, TCard.Rank.king))) return card
            }

            //...........................................
            // Queen
            //...........................................
            if ((! playerData.isCardInChien[couleur.value][TCard.Rank.queen.value]) &&
                    (! isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value])) {

                if (! hasPlayerGotCard(TCard( couleur, TCard.Rank.queen))) return card
            }
        }

        //-----------------------------------------------------------------------------------------------
        // Two tricks in the suit, the attack followed without trumping, and we hold the unplayed petit
        //-----------------------------------------------------------------------------------------------
        if (playerData.numOfPlisInCouleur[couleur.value] == 2 && playerData.attaquantAFournit[couleur.value] &&
            (! playerData.attaqueCoupe[couleur.value]) && playerData.hasPetit &&
            (! isCardPlayed[TCard.Value.trump1.value])) {

            return card
        }

        //----------------------------------------------------------------------
        // The defender with the strong hand trumps this suit and still has trumps
        //----------------------------------------------------------------------
        if (playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined) {

            // The strong-hand defender's trumping only blocks the lead while that defender still
            // has trumps; once its trumps are exhausted the suit may be led again.
            if ( (playerData.playerCoupe[couleur.value][playerData.nDefenseurMainForte.value]) &&
                (! playerData.isAtoutsEpuises[playerData.nDefenseurMainForte.value])) {

                return card
            }
        }

        //--------------------------------------------
        // No more card of this suit outside
        //--------------------------------------------
        if (playerData.numOfCardsInCouleurDehors[couleur.value] == 0) return card

        //-----------------------------------------------------------------------
        // Preneur played the cavalier in the first round of the suit, the K is
        // played and the Q is not
        //-----------------------------------------------------------------------
        if (playerData.preneurAJoueCavalierAuPremierTour[couleur.value]) {

            if (! isCardPlayed[TCard( couleur, TCard.Rank.queen).value.value] &&
                isCardPlayed[TCard( couleur, TCard.Rank.king).value.value]) return card
        }

        //-----------------------------------------------------------------------
        // Preneur played the queen in the first round of the suit, the K is
        // played and the cavalier is not
        //-----------------------------------------------------------------------
        if (playerData.preneurAJoueDameAuPremierTour[couleur.value]) {

            if (! isCardPlayed[TCard( couleur, TCard.Rank.cavalier).value.value] &&
                isCardPlayed[TCard( couleur, TCard.Rank.king).value.value]) return card
        }

        //-------------------------------------------------------------------------
        // Another defender never led this suit and refused it on the lead
        //-------------------------------------------------------------------------
        var playerNo : TPlayer.NoPosition
        for (noPlayer in allPlayers) {
            playerNo = noPlayer
            // Our own position is skipped, so only a partner's refusal on the lead can block the
            // suit.
            if (playerData.joueurType[noPlayer.value] == JoueurType.defense && playerNo != nPlayer) {
                if (playerData.numOfTimesCouleurEntamee[couleur.value][playerNo.value] == 0) {
                    // A refusal of the lead only counts when that partner has never led the suit,
                    // since a later lead of it would contradict the refusal.
                    if (playerData.nPlayerRefus[couleur.value][playerNo.value].value == TStrategyRefus.Value.surEntame) {
                        return card
                    }
                }
            }
        }

        //--------------------------------------------------------------------------------------------------
        // Not master in the suit, the attack followed without trumping, K and Q are played and the
        // cavalier is still outside
        //--------------------------------------------------------------------------------------------------
        if (!playerData.isMaitreDansLaCouleur[couleur.value] &&
            playerData.attaquantAFournit[couleur.value] &&
            !playerData.attaqueCoupe[couleur.value] &&
            playerData.numOfPlisInCouleur[couleur.value] >= 2 &&
            isCardPlayed[TCard( couleur, TCard.Rank.king).value.value] &&
            isCardPlayed[TCard( couleur, TCard.Rank.queen).value.value] &&
            !hasPlayerGotCard(TCard( couleur, TCard.Rank.cavalier)) &&
            !isCardPlayed[TCard( couleur, TCard.Rank.cavalier).value.value]) {

            return card
        }

        //-------------------------------------------------------------
        // The attack played the excuse on this suit with points and
        // we are not master in it
        //-------------------------------------------------------------
        if (playerData.attaqueSExcuseSurCouleurAvecPoints[couleur.value]) {
            if (!playerData.isMaitreDansLaCouleur[couleur.value]) {
                return card
            }
        }

        //--------------------------------------------------------
        // Did another defender signal a major honour in this suit
        //--------------------------------------------------------
        var isNicoChienCouleurSignalisation = false
        // The loop stops at the first partner found signalling, because a single signal is enough
        // to change the choices below.
        for (noPlayer in allPlayers) {
            playerNo = noPlayer
            if (playerData.joueurType[noPlayer.value] == JoueurType.defense && playerNo != nPlayer) {
                if (playerData.signalDefenseAnnonceHonneurMajeur[couleur.value][playerNo.value]) {
                    isNicoChienCouleurSignalisation = true
                    break
                }
            }
        }

        //------------------------------------------------------
        // K played, Q still outside, at least 2 tricks in the
        // suit, no trumping by the attack and no signal
        //------------------------------------------------------
        if (isCardPlayed[TCard( couleur, TCard.Rank.king).value.value]) {
            if ((!isCardPlayed[TCard( couleur, TCard.Rank.queen).value.value]) &&
                (!hasPlayerGotCard( TCard(couleur, TCard.Rank.queen)))) {

                if (playerData.numOfPlisInCouleur[couleur.value] >= 2) {
                    if (!playerData.attaqueCoupe[couleur.value]) {
                        // A partner's signal overrides this block, so the suit is still led when a
                        // partner has announced a major honour in it.
                        if (!isNicoChienCouleurSignalisation) {
                            return card
                        }
                    }
                }
            }
        }

        //-------------------------------------------------------------------------
        // Not master in the suit, the attack followed without trumping and the
        // highest card of the suit is in the chien
        //-------------------------------------------------------------------------
        if ((! playerData.isMaitreDansLaCouleur[couleur.value]) &&
            playerData.attaquantAFournit[couleur.value] &&
            (! playerData.attaqueCoupe[couleur.value])) {

            // The highest card is checked against undefined before the chien lookup, so an empty
            // or exhausted suit never reaches hasChienGotCard.
            if (strategyPlayCard.getPlusHauteCouleurCard(couleur).value !=  TCard.Value.undefined) {
                if (strategyPlayCard.hasChienGotCard(strategyPlayCard.getPlusHauteCouleurCard(couleur))) {
                    return card
                }
            }
        }

        //-----------------------------------------------------
        // Suit already played and we are master in it
        //-----------------------------------------------------
        if (playerData.numOfPlisInCouleur[couleur.value] > 0 && playerData.isMaitreDansLaCouleur[couleur.value]) {

            // This flag stays false whenever a guard below fails; in that case no honour is led
            // and the later rules decide.
            var isTakeSuitCarteMaitre = false

            //------------------------------------------------------------
            // At most 5 cards in the suit and no trumping by the attack
            //------------------------------------------------------------
            if (playerData.numOfCardsInCouleur[couleur.value] <= 5) {
                if (!playerData.attaqueCoupe[couleur.value]) {
                    // The attack following the suit is not required when we hold 3 cards or fewer,
                    // for example a holding of K, 9, 4 with no trumping by the attack.
                    if ((playerData.attaquantAFournit[couleur.value]) ||
                        (playerData.numOfCardsInCouleur[couleur.value] <= 3)) {

                        //------------------------------------------------------------------------------------
                        // The highest card outside is in the chien: try a signal with a low card first
                        //------------------------------------------------------------------------------------
                        if (getPlusHauteCouleurCardDehorsGlobal(nPlayer, couleur).value != TCard.Value.undefined) {
                            if (strategyPlayCard.hasChienGotCard(getPlusHauteCouleurCardDehorsGlobal(nPlayer, couleur))) {

                                // A low card is first offered as a signal, so that the partner
                                // learns we are master while the highest card outside lies in the
                                // chien.
                                card = strategyPlayCard.playPlusBasseCouleurCard(couleur)

                                // Only cards up to the cavalier count as a signalling card; if the
                                // lowest card is an honour above it, no signal is tried here.
                                if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.cavalier) {
                                    var cardSignal = playDefenseSignalisationEntameCard(card, param)
                                    // If the signal is declined, the code falls through and leads
                                    // the highest honour instead.
                                    if (cardSignal.value != TCard.Value.undefined) {
                                        return cardSignal
                                    }
                                }
                            }
                        }

                        isTakeSuitCarteMaitre = true
                    }
                }
            }

            //-------------------------------------------------------------
            // Lead the highest honour of the suit
            //-------------------------------------------------------------
            if (isTakeSuitCarteMaitre) {
                // An undefined result from playPlusHautHonneurCouleurCard falls through to the
                // rules below instead of ending the search.
                card = strategyPlayCard.playPlusHautHonneurCouleurCard(couleur)
                if (card.value != TCard.Value.undefined) return card
            }
        }

        //-------------------------------------------------------------
        // Another defender signalled a major honour and the attack
        // does not trump the suit
        //-------------------------------------------------------------
        if (!playerData.attaqueCoupe[couleur.value] && isNicoChienCouleurSignalisation) {

            // Above 5 cards in the suit the honour is kept back, since the attack is then more
            // likely to be void and able to trump.
            if (playerData.numOfCardsInCouleur[couleur.value] <= 5) {

                card = strategyPlayCard.playPlusHautHonneurCouleurCard(couleur)
                if (card.value != TCard.Value.undefined) return card
            }
        }

        //-------------------------------------------------------------
        // K neither held nor played: lead the jack or the cavalier
        //-------------------------------------------------------------
        if (!hasPlayerGotCard( TCard(couleur, TCard.Rank.king)) &&
                (! isCardPlayed[TCard(couleur, TCard.Rank.king).value.value])) {

            if (hasPlayerGotCard( TCard(couleur, TCard.Rank.cavalier)) &&
                hasPlayerGotCard( TCard(couleur, TCard.Rank.jack))) {

                //------------------------------------------------
                // Holding cavalier and jack with at least 3 cards
                //------------------------------------------------
                if (playerData.numOfCardsInCouleur[couleur.value] >= 3) {
                    // With cavalier and jack together, the lower jack is led so that the cavalier
                    // stays behind it.
                    card = TCard(couleur, TCard.Rank.jack)
                    if (hasPlayerGotCard( card) && (! isCardPlayed[card.value.value])) {
                        return card
                    }
                }
            }
            else if (hasPlayerGotCard( TCard(couleur, TCard.Rank.cavalier))
                    || hasPlayerGotCard( TCard(couleur, TCard.Rank.jack))) {

                // Only short holdings of 3 cards or fewer lead a lone jack or cavalier; longer
                // holdings go on to the lower-card rules.
                if (playerData.numOfCardsInCouleur[couleur.value] <= 3) {

                    //-------------------------------------------------------------
                    // Holding only one of them with at most 3 cards
                    //-------------------------------------------------------------
                    card = TCard(couleur, TCard.Rank.jack)
                    if (hasPlayerGotCard( card) &&
                            (! isCardPlayed[card.value.value])) {

                        return card
                    }
                    card = TCard(couleur, TCard.Rank.cavalier)
                    // The cavalier is led only when the jack is not held, so with both in hand the
                    // jack always goes first.
                    if (hasPlayerGotCard( card) &&
                            (!hasPlayerGotCard( TCard(couleur, TCard.Rank.jack))) &&
                            (!isCardPlayed[card.value.value])) {

                        return card
                    }
                }
            }
        }

        //--------------------------------------------------------
        // Doubleton king when no opponent trumps the suit
        //--------------------------------------------------------
        card = TCard( couleur, TCard.Rank.king)
        // A king held with just one other card is led at once, but only while no opponent trumps
        // the suit.
        if (playerData.numOfCardsInCouleur[couleur.value] == 2) {
            if (hasPlayerGotCard( card) && (! isCardPlayed[card.value.value])) {
                if (!playerData.adversaireCoupe[couleur.value]) return card
            }
        }

        //-----------------------------------------------
        // Lowest card of the suit, as a signal if possible
        //-----------------------------------------------
        card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
        if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.cavalier) {
            // The signal may refuse the card; in that case the lowest card is taken again below
            // for a plain lead.
            card = playDefenseSignalisationEntameCard(card, param)
            if (card.value != TCard.Value.undefined) return card
        }

        card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
        if (card.value != TCard.Value.undefined) {
            if (card.rank <= TCard.Rank.jack) return card  //...Lowest card first.
            // A card above the jack is only led while more than 6 tricks remain and we still hold
            // trumps. For example, with 18 cards in hand it is led up to trick number 11.
            if (trickNumber < (round.numOfCardsInHand - 6) &&
                    (strategyPlayCard.numOfPlayerAtoutCards() != 0)) return card
        }

        // Every lead has been rejected, so the caller gets the same undefined card that means this
        // suit should not be led.
        return TCard(TCard.Value.undefined)
    }
}

package com.talvemex.android.jeudetarot.TGame

import java.util.EnumSet

// Defense rules that choose the card to lead. They use these members declared elsewhere in the class:
//   val round: TRound
//   val game: TGame
//   val playerData: TStrategyPlayCardPlayerData
//   val playerSavedData: TStrategyPlayCardPlayerSavedData
//   private fun playDefenseSignalisationEntameCard(card: TCard, playCardParams: TStrategyPlayCardParams): TCard
//   private fun playAtoutImpairSuperieurCard(atoutCard: TCard): TCard
//   private fun playAtoutPairSuperieurCard(atoutCard: TCard): TCard
//   private fun playPlusBasseCouleurNonHonneurCard(suit: TCard.Suit): TCard
//   private fun isCouleurInterdite(suit: TCard.Suit): Boolean
//   private fun hasProtectionDuPetit(): Boolean
class TStrategyPlayCardDefense {

    lateinit var strategyPlayCard: TStrategyPlayCard

    private var isCardPlayed = BooleanArray(TCard.Value.values().maxOf { it.value } + 1)
    // regle 1
    private fun playDefensePJRegle1EntameCard(): TCard {
        // Returns the undefined card, meaning this rule does not apply, as soon as the declarer
        // has led trump at least once. Every rule here uses the undefined card that way so the
        // caller can try the next rule.
        if (playerData.numOfTimesAtoutEntame[round.declarer.value] > 0) return TCard(TCard.Value.undefined) // si jamais entamé
        if (round.declarerBid < TBid.guardWithout) {  // si contrat inférieur à la garde sans
            // The count includes the trumps seen in the chien, so 2 in hand plus 1 in the chien
            // qualifies.
            if (playerData.numOfAtouts + playerData.numOfChienAtoutCards == 3) { // si 3 atouts en comptant ceux du chien
                val atoutCard = playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
                if (atoutCard.value != TCard.Value.undefined && atoutCard.trumpRank < TCard.TrumpRank.trump11) { // si atout détenu inférieur au 11
                    // With a chien valued at 130 or more, the lead also needs the petit to be
                    // protected. Below that, only the declarer's trump leads are checked.
                    if (playerData.nEvaluationChien >= 130) {
                        if (hasProtectionDuPetit()) return atoutCard  // si petit protégé
                    } else {
                        if (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0) return atoutCard // si jamais entamé
                    }
                }
            }
        }
        return TCard(TCard.Value.undefined)
    }
    // regle 2
    private fun playDefensePJRegle2EntameCard(): TCard {
        // This flag is kept in the saved data and can be set by rule 3, so rule 2 can fire on a
        // later lead once rule 3 has started the trump attack.
        if (playerSavedData.isMainForteSurAtout) { // si main forte
            if (round.declarerBid < TBid.guardWithout) {  // si contrat inférieur à la garde sans
                val atoutCard = playAtoutImpairSuperieurCard(TCard(TCard.Value.trump1))
                if (atoutCard.value != TCard.Value.undefined && atoutCard.trumpRank < TCard.TrumpRank.trump11) { // si atout détenu inférieur au 11
                    if (playerData.nEvaluationChien >= 130) {
                        if (hasProtectionDuPetit()) return atoutCard  // si petit protégé
                    } else {
                        if (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0) return atoutCard // si jamais entamé
                    }
                }
            } else {   // garde sans ou plus
                // At garde sans or higher, the chien value is ignored and only protection of the
                // petit decides.
                val atoutCard = playAtoutImpairSuperieurCard(TCard(TCard.Value.trump1))
                if (atoutCard.value != TCard.Value.undefined && atoutCard.trumpRank < TCard.TrumpRank.trump11) { // si atout détenu inférieur au 11
                    if (hasProtectionDuPetit()) return atoutCard
                }
            }
        }
        return TCard(TCard.Value.undefined)
    }
    // regle 3
    private fun playDefensePJRegle3EntameCard(): TCard {
        if (playerData.numOfTimesAtoutEntame[round.declarer.value] > 0) return TCard(TCard.Value.undefined) // si jamais entamé
        // Any chien holding 2 or more trumps disables this rule.
        if (playerData.numOfChienAtoutCards >= 2) return TCard(TCard.Value.undefined) // si moins de 2 atouts dans le chien
        if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) return TCard(TCard.Value.undefined)//si poignée < simple
        var nNbCouleurLongues = 0
        // A suit counts as long only with at least 5 cards and an evaluation strictly above 50.
        // Two such suits are needed.
        for (couleur in TCard.Suit.allColorValues()) { if (playerData.numOfCardsInCouleur[couleur.value] >= 5 && playerData.wEvaluationCouleur[couleur.value] > 50) ++nNbCouleurLongues }
        if (nNbCouleurLongues >= 2) {
            if (round.declarerBid < TBid.guardWithout) {  // si contrat inférieur à la garde sans
                val atoutCard = playAtoutImpairSuperieurCard(TCard(TCard.Value.trump1))
                if (atoutCard.value != TCard.Value.undefined && atoutCard.trumpRank < TCard.TrumpRank.trump11) { // si atout détenu inférieur au 11
                    if (playerData.nEvaluationChien >= 130) {
                        if (hasProtectionDuPetit()) {  // si petit protégé
                            // Setting the flag before returning commits later leads to the
                            // strong-trump line through rule 2.
                            playerSavedData.isMainForteSurAtout = true
                            return atoutCard
                        }
                    } else {
                        if (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0) { // si jamais entamé
                            playerSavedData.isMainForteSurAtout = true
                            return atoutCard
                        }
                    }
                }
            } else {   // garde sans ou plus
                val atoutCard = playAtoutImpairSuperieurCard(TCard(TCard.Value.trump1))
                if (atoutCard.value != TCard.Value.undefined && atoutCard.trumpRank < TCard.TrumpRank.trump11) { // si atout détenu inférieur au 11
                    if (hasProtectionDuPetit()) {  // si petit protégé
                        playerSavedData.isMainForteSurAtout = true
                        return atoutCard
                    }
                }
            }
        }
        return TCard(TCard.Value.undefined)
    }
    // regle 4
    private fun playDefensePJRegle4EntameCard(): TCard {
        for (couleur in TCard.Suit.allColorValues()) {
            if (isCouleurInterdite(couleur)) continue // couleur interdite
            if (playerData.isCardInChien[couleur.value][TCard.Rank.king.value]) continue // Roi dans le chien
            if (playerData.isCardInChien[couleur.value][TCard.Rank.queen.value]) continue // Dame dans le chien
            if (playerData.numOfChienCardsInCouleur[couleur.value] >= 3) continue // 3 cartes de la couleur dans le chien
            // Ranks arrive in ascending order. Only eight up to just below the jack are kept, and
            // EnumSet iterates in declaration order, so the lowest candidate rank is tried first.
            val trumpIterator = TCard.Rank.allAscendingValues().iterator()
            val bestTrumpRanks = EnumSet.noneOf(TCard.Rank::class.java)
            while (trumpIterator.hasNext()) {
                val currTrump = trumpIterator.next()
                if (currTrump < TCard.Rank.eight) continue
                if (currTrump >= TCard.Rank.jack) break
                bestTrumpRanks.add(currTrump)
            }
            val iterator = bestTrumpRanks.iterator()
            while (iterator.hasNext()) {  // Recherche une suite
                val rank = iterator.next()
                if (playerData.hasCardInCouleur[couleur.value][rank.value]) {
                    // A hand is strong when it holds this rank and exactly two of the next three
                    // ranks, with one gap. For example, eight, ten and jack, with the nine
                    // missing. Indexing goes up to rank + 3, so the rank arrays must reach that
                    // far above the highest kept rank.
                    var bMainForte = !playerData.hasCardInCouleur[couleur.value][rank.value + 1] && playerData.hasCardInCouleur[couleur.value][rank.value + 2] && playerData.hasCardInCouleur[couleur.value][rank.value + 3]
                    if (playerData.hasCardInCouleur[couleur.value][rank.value + 1] && !playerData.hasCardInCouleur[couleur.value][rank.value + 2] && playerData.hasCardInCouleur[couleur.value][rank.value + 3]) {
                        bMainForte = true
                    }
                    if (playerData.hasCardInCouleur[couleur.value][rank.value + 1] && playerData.hasCardInCouleur[couleur.value][rank.value + 2] && !playerData.hasCardInCouleur[couleur.value][rank.value + 3]) {
                        bMainForte = true
                    }
                    if (bMainForte) {
                        val card = TCard(couleur, rank)
                        // jouer au-dessus de la carte juste sous le rang trouvé
                        val otherCard = strategyPlayCard.playCouleurSuperieurCard(TCard(couleur, card.rankAdvanced(-1)))
                        if (otherCard.value != TCard.Value.undefined) return otherCard
                    }
                }
            }
        }
        return TCard(TCard.Value.undefined)
    }

    // regle 1
    private fun playDefenseKtRegle1EntameCard(): TCard {
        if (playerData.numOfTimesAtoutEntame[round.declarer.value] > 0) return TCard(TCard.Value.undefined)// si jamais entamé
        // The rule applies only when the chien held no trump at all.
        if (playerData.numOfChienAtoutCards > 0) return TCard(TCard.Value.undefined)// si aucun atouts dans le chien
        val atoutCard = playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
        // The even-trump helper starts from the 1, and only a trump below the 15 is led.
        if (atoutCard.value != TCard.Value.undefined && atoutCard.trumpRank < TCard.TrumpRank.trump15) { // si atout détenu inférieur au 15
            return atoutCard
        }
        return TCard(TCard.Value.undefined)
    }

    //**************************
    // Entame mains fortes
    //**************************
    private fun playDefenseEntameMainForteCard(playCardParams: TStrategyPlayCardParams): TCard {
        var card = TCard(TCard.Value.undefined)
        // The odd-even signaling gets its own pass. Every other signaling first looks for a master
        // lead in any suit, then for a strong guard.
        when (game.signaling) {
            TSignaling.oddeven -> {  // pair impair
                // compteur starts at 4, one per suit. Each pass that does not return lowers it by
                // exactly one. Because the suits are walked from longest to shortest, the current
                // suit then sits at index compteur - 1 of couleursTrieesParLongueur.
                var compteur = 4
                for (couleur in playerData.couleursTrieesParLongueur.reversed()) {
                    if (playerData.couleurEntameeParPreneur[couleur.value]) { compteur--; continue }// couleur entamée par le preneur
                    if (playerData.numOfChienCardsInCouleur[couleur.value] > 2) { compteur--; continue }// + de 2 cartes dans le chien
                    // The hand must hold at least 3 more cards of the suit than the chien showed.
                    // For example, 2 chien cards require 5 or more in hand.
                    if (playerData.numOfCardsInCouleur[couleur.value] < playerData.numOfChienCardsInCouleur[couleur.value] + 3) {
                        compteur--
                        continue
                    }// moins de 3 cartes de plus que le chien dans la couleur
                    // jouer d'abord les maitres forts
                    if (playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value]) { // roi dans la couleur
                        if (playerData.isMaitreDansLaCouleur[couleur.value] && !playerData.attaqueCoupe[couleur.value]) {
                            card = strategyPlayCard.playPlusHauteCouleurCard(couleur);  // jouer la carte maitre
                            if (card.value != TCard.Value.undefined) return card
                        }
                        compteur--
                        continue
                    }
                    if (playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && playerData.hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value] && playerData.hasCardInCouleur[couleur.value][TCard.Rank.jack.value] && !playerData.attaqueCoupe[couleur.value]) { // dame cavalier fante dans la couleur
                        card = TCard(couleur, TCard.Rank.queen)   // si la dame n'est pas jouée
                        // isCardPlayed is indexed by card value, so it must be sized to the deck
                        // before any lead is chosen. A sequence is led only while none of its
                        // honours has gone.
                        if (!isCardPlayed[card.value.value]) {
                            val cardQuQ = TCard(couleur, TCard.Rank.cavalier)   // si le cavalier n'est pas joué
                            if (!isCardPlayed[cardQuQ.value.value]) {
                                val cardJack = TCard(couleur, TCard.Rank.jack)  // jouer la fante
                                if (!isCardPlayed[cardJack.value.value]) return cardJack
                            }
                        }
                    }
                    if (playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && playerData.hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value] && !playerData.attaqueCoupe[couleur.value]) { // dame cavalier dans la couleur
                        card = TCard(couleur, TCard.Rank.queen)   // si la dame n'est pas jouée
                        if (!isCardPlayed[card.value.value]) {
                            val cardQuQ = TCard(couleur, TCard.Rank.cavalier)   // jouer le cavalier
                            if (!isCardPlayed[cardQuQ.value.value]) return cardQuQ
                        }
                    }
                    //jouer la plus bas couleur
                    card = playPlusBasseCouleurNonHonneurCard(couleur)
                    if (card.value == TCard.Value.undefined) { compteur--; continue }
                    // A signalling card takes priority over the plain low card whenever one is
                    // available.
                    val cardSignal = playDefenseSignalisationEntameCard(card, playCardParams)// signalisation de l'entame
                    if (cardSignal.value != TCard.Value.undefined) return cardSignal
                    if (playerData.numOfCardsInCouleur[couleur.value] >= 4) {
                        // compteur == 1 means this is the last and shortest suit, so there is no
                        // shorter suit to compare with.
                        if (compteur == 1) return card  // possede au moins 4 cartes
                        // Index compteur - 2 is the next shorter suit. With lengths 3, 4, 5 and 6,
                        // the first pass compares 6 against 5 and leads. Equal lengths never
                        // return here.
                        val maxCouleurs = playerData.numOfCardsInCouleur[playerData.couleursTrieesParLongueur[compteur - 2].value]
                        if (maxCouleurs < playerData.numOfCardsInCouleur[couleur.value]) return card
                    }
                    compteur--
                }
            }
            else -> {
                for (couleur in playerData.couleursTrieesParLongueur.reversed()) { // du plus long au plus court
                    // jouer les maitres fortes
                    if (playerData.couleurEntameeParPreneur[couleur.value]) continue// couleur entamée par le preneur
                    if (playerData.numOfChienCardsInCouleur[couleur.value] > 2) continue// + de 2 cartes dans le chien
                    if (playerData.numOfCardsInCouleur[couleur.value] < playerData.numOfChienCardsInCouleur[couleur.value] + 3) continue// moins de 3 cartes de plus que le chien dans la couleur
                    // Among the non-odd-even signalings, a master king is led from the top with 4
                    // or more cards, and a master king and queen with 3 or more.
                    if (playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value] && playerData.numOfCardsInCouleur[couleur.value] >= 4 && playerData.isMaitreDansLaCouleur[couleur.value] && !playerData.attaqueCoupe[couleur.value]) { // roi et au moins 4 cartes dans la couleur
                        card = strategyPlayCard.playPlusHauteCouleurCard(couleur);  // jouer la carte maitre
                        if (card.value != TCard.Value.undefined) return card
                    }
                    if (playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value] && playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && playerData.numOfCardsInCouleur[couleur.value] >= 3 && playerData.isMaitreDansLaCouleur[couleur.value] && !playerData.attaqueCoupe[couleur.value]) { // roi dame dans la couleur
                        card = strategyPlayCard.playPlusHauteCouleurCard(couleur);  // jouer la carte maitre
                        if (card.value != TCard.Value.undefined) return card
                    }
                }
                // jouer les gardes fortes
                var compteur = 4
                for (couleur in playerData.couleursTrieesParLongueur.reversed()) {
                    if (playerData.couleurEntameeParPreneur[couleur.value]) { compteur--; continue }// couleur entamée par le preneur
                    if (playerData.numOfChienCardsInCouleur[couleur.value] > 2) { compteur--; continue }// + de 2 cartes dans le chien
                    if (playerData.numOfCardsInCouleur[couleur.value] < playerData.numOfChienCardsInCouleur[couleur.value] + 3) { compteur--; continue }// moins de 3 cartes de plus que le chien dans la couleur
                    // Here the queen-cavalier sequences also need at least 4 cards in the suit,
                    // unlike the odd-even branch.
                    if (playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && playerData.hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value] && playerData.hasCardInCouleur[couleur.value][TCard.Rank.jack.value] && playerData.numOfCardsInCouleur[couleur.value] >= 4 && !playerData.attaqueCoupe[couleur.value]) { // dame cavalier fante dans la couleur
                        card = TCard(couleur, TCard.Rank.queen)   // si la dame n'est pas jouée
                        if (!isCardPlayed[card.value.value]) {
                            val cardQuQ = TCard(couleur, TCard.Rank.cavalier)   // si le cavalier n'est pas joué
                            if (!isCardPlayed[cardQuQ.value.value]) {
                                card = TCard(couleur, TCard.Rank.jack)   // jouer la fante
                                if (!isCardPlayed[card.value.value]) return card
                            }
                        }
                    }
                    if (playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && playerData.hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value] && playerData.numOfCardsInCouleur[couleur.value] >= 4 && !playerData.attaqueCoupe[couleur.value]) { // dame cavalier dans la couleur
                        card = TCard(couleur, TCard.Rank.queen)   // si la dame n'est pas jouée
                        if (!isCardPlayed[card.value.value]) {
                            val cardQuQ = TCard(couleur, TCard.Rank.cavalier)   // jouer le cavalier
                            if (!isCardPlayed[cardQuQ.value.value]) return cardQuQ
                        }
                    }

                    //jouer la plus bas couleur
                    card = playPlusBasseCouleurNonHonneurCard(couleur)
                    if (card.value == TCard.Value.undefined) { compteur--; continue }
                    val cardSignal = playDefenseSignalisationEntameCard(card, playCardParams)// signalisation de l'entame
                    if (cardSignal.value != TCard.Value.undefined) return cardSignal
                    if (playerData.numOfCardsInCouleur[couleur.value] >= 4) {
                        if (compteur == 1) return card  // possede au moins 4 cartes
                        // The same next-shorter-suit comparison as in the odd-even branch applies,
                        // and it relies on compteur being lowered on every path that continues.
                        val maxCouleurs = playerData.numOfCardsInCouleur[playerData.couleursTrieesParLongueur[compteur - 2].value]
                        if (maxCouleurs < playerData.numOfCardsInCouleur[couleur.value]) return card
                    }
                    compteur--
                }
            }
        }
        // Reached when no suit passes, so the caller falls back to its next choice.
        return TCard(TCard.Value.undefined)
    }


}

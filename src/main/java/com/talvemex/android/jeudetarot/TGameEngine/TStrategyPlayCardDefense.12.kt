package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import java.util.EnumSet

class TStrategyPlayCardDefense {

    lateinit var strategyPlayCard: TStrategyPlayCard

    /**
     * Picks a defender's opening lead by trying candidate rules in a fixed order and returning the
     * first card found. The outer tiers depend on the chien evaluation (130 or more, then 70 or
     * more, outside five-player games), then on the hand evaluation and bMainForte. Returns
     * TCard.Value.undefined when no rule yields a card, so the caller must handle that value.
     */
    private fun playDefensePJEntameDuMilieuCard(bMainForte: Boolean, playCardParams: TStrategyPlayCardParams): TCard {
        TCard(TCard.Value.undefined)
        // The two chien tiers are skipped in five-player games, so those games always fall through
        // to the hand-evaluation tiers below.
        if (playerData.nEvaluationChien >= 130 && game.gameType != TGameType.players5) {
            // The Petit-hunting rules apply only when this defender lacks the Petit and the
            // declarer either declared no handful or showed the Petit in it. Otherwise the Petit
            // could still be in this defender's hand or hidden with the declarer.
            if (!playerData.hasPetit && (round.getHandful(round.declarer) == TDeclaredHandful.no ||
                        strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)))) {
                // Weaker hands, meaning an evaluation under 210 and no bMainForte, try Regle3
                // before Regle4. Stronger hands go to the else branch, which tries Regle2 then
                // Regle3.
                if (playerData.nEvaluationJeu < 210 && !bMainForte) {
                    var card = playDefensePJRegle3EntameCard()
                    if (card.value != TCard.Value.undefined) return card
                    card = playDefensePJRegle4EntameCard()
                    if (card.value != TCard.Value.undefined) return card
                    // This pass leads a low singleton in a suit the declarer has not opened. The
                    // chien must not have shown both king and queen of that suit, nor three or
                    // more cards that include both queen and cavalier.
                    for (couleur in TCard.Suit.allColorValues()) {
                        if (!playerData.couleurEntameeParPreneur[couleur.value] &&
                                (!playerData.isCardInChien[couleur.value][TCard.Rank.king.value] ||
                                        !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value]) &&
                                (playerData.numOfChienCardsInCouleur[couleur.value] < 3 ||
                                        !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value] ||
                                        !playerData.isCardInChien[couleur.value][TCard.Rank.cavalier.value]) &&
                                playerData.numOfCardsInCouleur[couleur.value] == 1) {
                            val couleurCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                            // The bound is strictly below jack here. The other singleton passes
                            // accept the jack itself with <=, so changing one of them does not
                            // keep them in step.
                            if (couleurCard.value != TCard.Value.undefined && couleurCard.rank < TCard.Rank.jack)
                                return couleurCard
                        }
                    }
                    // For a suit with exactly two cards headed by the king, the higher card is
                    // led, which is the king itself.
                    for (couleur in TCard.Suit.allColorValues()) {
                        if (!playerData.couleurEntameeParPreneur[couleur.value] &&
                                playerData.numOfCardsInCouleur[couleur.value] == 2 &&
                                playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value] &&
                                playerData.numOfChienCardsInCouleur[couleur.value] < 3) {
                            val couleurCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                            if (couleurCard.value != TCard.Value.undefined) return couleurCard
                        }
                    }
                    val suit = playerData.couleursTrieesParLongueur[2]
                    // Only indices 2, 1 and 0 of couleursTrieesParLongueur are visited, so the
                    // suit at index 3 is never tried by this pass or the two passes that follow.
                    for (i in 2 downTo 0) {
                        val couleur = playerData.couleursTrieesParLongueur[i]
                        if ((playerData.numOfChienCardsInCouleur[couleur.value] < 3 ||
                                        !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value] ||
                                        !playerData.isCardInChien[couleur.value][TCard.Rank.cavalier.value]) &&
                                (!playerData.isCardInChien[couleur.value][TCard.Rank.king.value] ||
                                        !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value])) {
                            // Un singleton honneur ne s'entame pas.
                            if (playerData.numOfCardsInCouleur[couleur.value] == 1) {
                                val singletonCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                // Skips a singleton of cavalier or higher, as the French comment
                                // above says. The same skip is repeated in the next two passes so
                                // they all agree.
                                if (singletonCard.value != TCard.Value.undefined && singletonCard.rank >= TCard.Rank.cavalier)
                                    continue
                            }
                            val basseCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                            if (basseCard.value != TCard.Value.undefined) {
                                // The low card only goes through the signalling filter. If the
                                // filter returns undefined, the loop moves on to the next suit
                                // instead of leading the card.
                                val signalCard = playDefenseSignalisationEntameCard(basseCard, playCardParams)
                                if (signalCard.value != TCard.Value.undefined) return signalCard
                            }
                        }
                    }
                    for (i in 2 downTo 0) {
                        val couleur = playerData.couleursTrieesParLongueur[i]
                        if ((playerData.numOfChienCardsInCouleur[couleur.value] < 3 ||
                                        !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value] ||
                                        !playerData.isCardInChien[couleur.value][TCard.Rank.cavalier.value]) &&
                                (!playerData.isCardInChien[couleur.value][TCard.Rank.king.value] ||
                                        !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value])) {
                            if (playerData.numOfCardsInCouleur[couleur.value] == 1) {
                                val singletonCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                if (singletonCard.value != TCard.Value.undefined && singletonCard.rank >= TCard.Rank.cavalier)
                                    continue
                            }
                            // Tries the lowest card above the ten, but keeps it only if it is at
                            // most the cavalier. This avoids leading the queen or king from these
                            // suits.
                            val superieurCard = strategyPlayCard.playCouleurSuperieurCard(TCard(couleur, TCard.Rank.ten))
                            if (superieurCard.value != TCard.Value.undefined && superieurCard.rank <= TCard.Rank.cavalier)
                                return superieurCard
                        }
                    }
                    for (i in 2 downTo 0) {
                        val couleur = playerData.couleursTrieesParLongueur[i]
                        if ((playerData.numOfChienCardsInCouleur[couleur.value] < 3 ||
                                        !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value] ||
                                        !playerData.isCardInChien[couleur.value][TCard.Rank.cavalier.value]) &&
                                (!playerData.isCardInChien[couleur.value][TCard.Rank.king.value] ||
                                        !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value])) {
                            if (playerData.numOfCardsInCouleur[couleur.value] == 1) {
                                val singletonCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                if (singletonCard.value != TCard.Value.undefined && singletonCard.rank >= TCard.Rank.cavalier)
                                    continue
                            }
                            val basseCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                            // This is the last fallback of the weak-hand branch. It leads the
                            // lowest card without signalling, so any suit that passes the chien
                            // filters yields a card.
                            if (basseCard.value != TCard.Value.undefined) return basseCard
                        }
                    }
                }
                else {
                    var card = playDefensePJRegle2EntameCard()
                    if (card.value != TCard.Value.undefined) return card
                    card = playDefensePJRegle3EntameCard()
                    if (card.value != TCard.Value.undefined) return card
                    // Because reversed() is used, suits are tried from the last index of
                    // couleursTrieesParLongueur to the first.
                    for (couleur in playerData.couleursTrieesParLongueur.reversed()) {
                        if (!playerData.couleurEntameeParPreneur[couleur.value] &&
                                !playerData.isCardInChien[couleur.value][TCard.Rank.king.value] &&
                                (playerData.numOfChienCardsInCouleur[couleur.value] < 3 ||
                                        !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value] &&
                                        !playerData.isCardInChien[couleur.value][TCard.Rank.cavalier.value]) &&
                                (!playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value] ||
                                        !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value]) &&
                                playerData.numOfChienCardsInCouleur[couleur.value] < 4) {
                            var couleurCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                            // On n'entame pas la dame.
                            if (couleurCard.value != TCard.Value.undefined && couleurCard.rank == TCard.Rank.queen) {
                                couleurCard = strategyPlayCard.playPlusBasHonneurCouleurCard(couleur)
                                if (couleurCard.value != TCard.Value.undefined && couleurCard.rank == TCard.Rank.queen) {
                                    couleurCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                }
                            }
                            if (couleurCard.value != TCard.Value.undefined) {
                                val signalCard = playDefenseSignalisationEntameCard(couleurCard, playCardParams)
                                if (signalCard.value != TCard.Value.undefined) return signalCard
                            }
                        }
                    }
                }
            }
            else {
                // A lead from a short singleton is only considered with fewer than 6 trumps,
                // presumably so the hand can still ruff later.
                if (playerData.numOfAtouts < 6) {
                    for (couleur in TCard.Suit.allColorValues()) {
                        if (!playerData.couleurEntameeParPreneur[couleur.value] &&
                                (!playerData.isCardInChien[couleur.value][TCard.Rank.king.value] ||
                                        !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value]) &&
                                (playerData.numOfChienCardsInCouleur[couleur.value] < 3 ||
                                        !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value] ||
                                        !playerData.isCardInChien[couleur.value][TCard.Rank.cavalier.value]) &&
                                playerData.numOfCardsInCouleur[couleur.value] == 1) {
                            val couleurCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                            if (couleurCard.value != TCard.Value.undefined && couleurCard.rank <= TCard.Rank.jack) {
                                val signalCard = playDefenseSignalisationEntameCard(couleurCard, playCardParams)
                                if (signalCard.value != TCard.Value.undefined) return signalCard
                            }
                        }
                    }
                }
                for (couleur in playerData.couleursTrieesParLongueur.reversed()) {
                    if (!playerData.couleurEntameeParPreneur[couleur.value] &&
                            (!playerData.isCardInChien[couleur.value][TCard.Rank.king.value] ||
                                    !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value]) &&
                            playerData.numOfChienCardsInCouleur[couleur.value] < 3 &&
                            (playerData.numOfAtouts >= 5 ||
                                    !playerData.isCardInChien[couleur.value][TCard.Rank.king.value] &&
                                    !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value])) {
                        val basseCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                        if (basseCard.value != TCard.Value.undefined) {
                            val signalCard = playDefenseSignalisationEntameCard(basseCard, playCardParams)
                            if (signalCard.value != TCard.Value.undefined) return signalCard
                        }
                    }
                }
            }
        }
        else if (playerData.nEvaluationChien >= 70 && game.gameType != TGameType.players5) {
            if (!playerData.hasPetit && (round.getHandful(round.declarer) == TDeclaredHandful.no ||
                        strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)))) {
                if (playerData.nEvaluationJeu < 210 && !bMainForte) {
                    // This band covers hand evaluations from 140 up to 209. Below 140, the else
                    // branch adds Regle1 ahead of Regle2 and Regle3.
                    if (playerData.nEvaluationJeu >= 140) {
                        var card = playDefensePJRegle2EntameCard()
                        if (card.value != TCard.Value.undefined) return card
                        card = playDefensePJRegle3EntameCard()
                        if (card.value != TCard.Value.undefined) return card
                        for (couleur in TCard.Suit.allColorValues()) {
                            if (!playerData.couleurEntameeParPreneur[couleur.value] &&
                                    playerData.numOfCardsInCouleur[couleur.value] == 1 &&
                                    playerData.numOfChienCardsInCouleur[couleur.value] < 3 &&
                                    !playerData.isCardInChien[couleur.value][TCard.Rank.king.value]) {
                                val couleurCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                                if (couleurCard.value != TCard.Value.undefined && couleurCard.rank <= TCard.Rank.jack) {
                                    val signalCard = playDefenseSignalisationEntameCard(couleurCard, playCardParams)
                                    if (signalCard.value != TCard.Value.undefined) return signalCard
                                }
                            }
                        }
                        for (couleur in TCard.Suit.allColorValues()) {
                            if (!playerData.couleurEntameeParPreneur[couleur.value] &&
                                    playerData.numOfCardsInCouleur[couleur.value] == 2 &&
                                    playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value] &&
                                    playerData.numOfChienCardsInCouleur[couleur.value] < 3 &&
                                    !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value]) {
                                val couleurCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                                if (couleurCard.value != TCard.Value.undefined) return couleurCard
                            }
                        }
                        card = playDefensePJRegle4EntameCard()
                        if (card.value != TCard.Value.undefined) return card
                        // Uses the last entry of wCouleursTrieesParC. The highest card must be at
                        // most the cavalier before the lowest card is considered.
                        val suit = playerData.wCouleursTrieesParC.last()
                        if (!playerData.couleurEntameeParPreneur[suit.value] &&
                                !playerData.isCardInChien[suit.value][TCard.Rank.king.value] &&
                                playerData.numOfChienCardsInCouleur[suit.value] < 3) {
                            val hauteCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                            if (hauteCard.value != TCard.Value.undefined && hauteCard.rank <= TCard.Rank.cavalier) {
                                val basseCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                                if (basseCard.value != TCard.Value.undefined &&
                                        (playerData.numOfCardsInCouleur[suit.value] > 1 || basseCard.rank <= TCard.Rank.jack)) {
                                    val signalCard = playDefenseSignalisationEntameCard(basseCard, playCardParams)
                                    if (signalCard.value != TCard.Value.undefined) return signalCard
                                }
                            }
                        }
                        for (couleur in playerData.couleursTrieesParLongueur.reversed()) {
                            if (!playerData.couleurEntameeParPreneur[couleur.value] &&
                                    !playerData.isCardInChien[couleur.value][TCard.Rank.king.value] &&
                                    !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value]) {
                                val basseCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                if (basseCard.value != TCard.Value.undefined) {
                                    val signalCard = playDefenseSignalisationEntameCard(basseCard, playCardParams)
                                    if (signalCard.value != TCard.Value.undefined) return signalCard
                                }
                            }
                        }
                    }
                    else {
                        var card = playDefensePJRegle1EntameCard()
                        if (card.value != TCard.Value.undefined) return card
                        card = playDefensePJRegle2EntameCard()
                        if (card.value != TCard.Value.undefined) return card
                        card = playDefensePJRegle3EntameCard()
                        if (card.value != TCard.Value.undefined) return card
                        for (couleur in TCard.Suit.allColorValues()) {
                            if (!playerData.couleurEntameeParPreneur[couleur.value] &&
                                    playerData.numOfCardsInCouleur[couleur.value] == 1 &&
                                    playerData.numOfChienCardsInCouleur[couleur.value] < 3 &&
                                    !playerData.isCardInChien[couleur.value][TCard.Rank.king.value]) {
                                val couleurCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                                if (couleurCard.value != TCard.Value.undefined && couleurCard.rank <= TCard.Rank.jack) {
                                    val signalCard = playDefenseSignalisationEntameCard(couleurCard, playCardParams)
                                    if (signalCard.value != TCard.Value.undefined) return signalCard
                                }
                            }
                        }
                        card = playDefensePJRegle4EntameCard()
                        if (card.value != TCard.Value.undefined) return card
                        // With no kings and no queens, and no suit of 5 or more cards, the lead
                        // switches to an even trump above the 1.
                        if (playerData.numOfRois == 0 && playerData.numOfDames == 0) {
                            // Sans honneur ni couleur longue, on entame atout.
                            if (TCard.Suit.allColorValues().none { playerData.numOfCardsInCouleur[it.value] >= 5 }) {
                                val atoutCard = playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
                                if (atoutCard.value != TCard.Value.undefined) return atoutCard
                            }
                        }
                        // Index 2 of couleursTrieesParLongueur is tried alone before the loop over
                        // every suit in reverse order.
                        val suit = playerData.couleursTrieesParLongueur[2]
                        if (playerData.numOfChienCardsInCouleur[suit.value] < 3 &&
                                !playerData.isCardInChien[suit.value][TCard.Rank.king.value] &&
                                !playerData.isCardInChien[suit.value][TCard.Rank.queen.value]) {
                            val basseCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                            if (basseCard.value != TCard.Value.undefined) {
                                val signalCard = playDefenseSignalisationEntameCard(basseCard, playCardParams)
                                if (signalCard.value != TCard.Value.undefined) return signalCard
                            }
                        }
                        for (couleur in playerData.couleursTrieesParLongueur.reversed()) {
                            if (!playerData.couleurEntameeParPreneur[couleur.value] &&
                                    !playerData.isCardInChien[couleur.value][TCard.Rank.king.value] &&
                                    !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value]) {
                                val basseCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                if (basseCard.value != TCard.Value.undefined) {
                                    val signalCard = playDefenseSignalisationEntameCard(basseCard, playCardParams)
                                    if (signalCard.value != TCard.Value.undefined) return signalCard
                                }
                            }
                        }
                    }
                }
                else {
                    var card = playDefensePJRegle2EntameCard()
                    if (card.value != TCard.Value.undefined) return card
                    card = playDefensePJRegle3EntameCard()
                    if (card.value != TCard.Value.undefined) return card
                    // Nombre de gros atouts (au-dessus du 15).
                    val grosAtouts = EnumSet.noneOf(TCard.TrumpRank::class.java)
                    // allDescendingValuesNoExcuse is walked from the top down, so the loop stops
                    // at the first rank at or below the 15. For example, 21 down to 16 gives six
                    // ranks in the set.
                    for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                        if (rank <= TCard.TrumpRank.trump15) break
                        grosAtouts.add(rank)
                    }
                    var numOfGrosAtouts = 0
                    // Counts how many of those high trumps this player holds. The order of the
                    // walk does not change the count.
                    for (rank in grosAtouts.reversed()) {
                        val atoutCard = TCard(rank)
                        if (playerData.hasCardInAtout[atoutCard.trumpRank.value]) numOfGrosAtouts++
                    }
                    // Leading a trump needs more than 8 trumps and at least 3 high ones. Even
                    // then, an odd trump above the 1 is led only if it is below the 11.
                    if (playerData.numOfAtouts > 8 && numOfGrosAtouts > 2) {
                        val atoutCard = playAtoutImpairSuperieurCard(TCard(TCard.Value.trump1))
                        if (atoutCard.value != TCard.Value.undefined && atoutCard.trumpRank < TCard.TrumpRank.trump11)
                            return atoutCard
                    }
                    // Suits are tried from the end of wCouleursTrieesParLChC. A singleton of
                    // cavalier or higher is skipped, since the highest card of a singleton is its
                    // only card.
                    for (couleur in playerData.wCouleursTrieesParLChC.reversed()) {
                        if (!playerData.couleurEntameeParPreneur[couleur.value] &&
                                playerData.numOfChienCardsInCouleur[couleur.value] < 3) {
                            if (playerData.numOfCardsInCouleur[couleur.value] == 1) {
                                val singletonCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                                if (singletonCard.value != TCard.Value.undefined && singletonCard.rank >= TCard.Rank.cavalier)
                                    continue
                            }
                            if (!playerData.isCardInChien[couleur.value][TCard.Rank.king.value] &&
                                    !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value]) {
                                val basseCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                if (basseCard.value != TCard.Value.undefined) {
                                    val signalCard = playDefenseSignalisationEntameCard(basseCard, playCardParams)
                                    if (signalCard.value != TCard.Value.undefined) return signalCard
                                }
                            }
                        }
                    }
                }
            }
            else {
                // When the Petit condition fails in this tier, the first choice is a singleton
                // below the jack in a suit where the chien showed the queen but not the king.
                for (couleur in TCard.Suit.allColorValues()) {
                    if (!playerData.couleurEntameeParPreneur[couleur.value] &&
                            (playerData.numOfChienCardsInCouleur[couleur.value] < 3 ||
                                    !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value] ||
                                    !playerData.isCardInChien[couleur.value][TCard.Rank.cavalier.value]) &&
                            playerData.numOfCardsInCouleur[couleur.value] == 1 &&
                            playerData.isCardInChien[couleur.value][TCard.Rank.queen.value] &&
                            !playerData.isCardInChien[couleur.value][TCard.Rank.king.value]) {
                        val couleurCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                        if (couleurCard.value != TCard.Value.undefined && couleurCard.rank < TCard.Rank.jack)
                            return couleurCard
                    }
                }
                // Any suit the declarer has not opened, with neither king nor queen seen in the
                // chien, gets its lowest card offered to the signalling filter.
                for (couleur in playerData.couleursTrieesParLongueur.reversed()) {
                    if (!playerData.couleurEntameeParPreneur[couleur.value] &&
                            !playerData.isCardInChien[couleur.value][TCard.Rank.king.value] &&
                            !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value]) {
                        val basseCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                        if (basseCard.value != TCard.Value.undefined) {
                            val signalCard = playDefenseSignalisationEntameCard(basseCard, playCardParams)
                            if (signalCard.value != TCard.Value.undefined) return signalCard
                        }
                    }
                }
            }
        }
        else if (playerData.nEvaluationJeu < 210 && !bMainForte) {
            if (playerData.nEvaluationJeu >= 140) {
                if (!playerData.hasPetit && (round.getHandful(round.declarer) == TDeclaredHandful.no ||
                            strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)))) {
                    var card = playDefensePJRegle2EntameCard()
                    if (card.value != TCard.Value.undefined) return card
                    card = playDefensePJRegle3EntameCard()
                    if (card.value != TCard.Value.undefined) return card
                    // Nombre de gros atouts (au-dessus du 15).
                    val grosAtouts = EnumSet.noneOf(TCard.TrumpRank::class.java)
                    // Same high-trump count as before, with a threshold of the 15. This branch
                    // asks for more than 7 trumps instead of more than 8.
                    for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                        if (rank <= TCard.TrumpRank.trump15) break
                        grosAtouts.add(rank)
                    }
                    var numOfGrosAtouts = 0
                    for (rank in grosAtouts.reversed()) {
                        val atoutCard = TCard(rank)
                        if (playerData.hasCardInAtout[atoutCard.trumpRank.value]) numOfGrosAtouts++
                    }
                    if (playerData.numOfAtouts > 7 && numOfGrosAtouts > 2) {
                        val atoutCard = playAtoutImpairSuperieurCard(TCard(TCard.Value.trump1))
                        // Avec un gros chien, seulement si le Petit est protégé ; sinon, si le preneur n'a pas encore entamé atout.
                        if (atoutCard.value != TCard.Value.undefined && atoutCard.trumpRank < TCard.TrumpRank.trump11 &&
                                (if (playerData.nEvaluationChien >= 130) hasProtectionDuPetit()
                                else playerData.numOfTimesAtoutEntame[round.declarer.value] == 0))
                            return atoutCard
                    }
                    val suit = playerData.couleursTrieesParLongueur.last()
                    // The longest suit is used only if the chien showed fewer than 4 cards in it
                    // and isCouleurInterdite rejects it.
                    if (playerData.numOfChienCardsInCouleur[suit.value] < 4 && !isCouleurInterdite(suit)) {
                        // In five-player games a king held with at most 3 cards in the suit leads
                        // the highest honour directly, without signalling.
                        if (game.gameType == TGameType.players5 &&
                                playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] &&
                                playerData.numOfCardsInCouleur[suit.value] <= 3) {
                            val honneurCard = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                            if (honneurCard.value != TCard.Value.undefined) return honneurCard
                        }
                        val basseCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                        if (basseCard.value != TCard.Value.undefined) {
                            val signalCard = playDefenseSignalisationEntameCard(basseCard, playCardParams)
                            if (signalCard.value != TCard.Value.undefined) return signalCard
                        }
                    }
                    card = playDefensePJRegle4EntameCard()
                    if (card.value != TCard.Value.undefined) return card
                    val suit1 = playerData.couleursTrieesParLongueur[2]
                    if (!isCouleurInterdite(suit1)) {
                        // Takes the card just below the king in the suit. If that card is the
                        // queen or cavalier, it is replaced by the lowest card, so no middle
                        // honour is led.
                        var inferieurCard = strategyPlayCard.playCouleurInferieurCard(TCard(suit1, TCard.Rank.king))
                        if (inferieurCard.value != TCard.Value.undefined) {
                            if (inferieurCard.rank == TCard.Rank.queen || inferieurCard.rank == TCard.Rank.cavalier) {
                                inferieurCard = strategyPlayCard.playPlusBasseCouleurCard(suit1)
                            }
                            if (inferieurCard.value != TCard.Value.undefined) {
                                val signalCard = playDefenseSignalisationEntameCard(inferieurCard, playCardParams)
                                if (signalCard.value != TCard.Value.undefined) return signalCard
                            }
                        }
                    }
                }
                else {
                    // Without the Petit condition, a singleton of jack or lower is led only when
                    // holding fewer than 6 trumps.
                    if (playerData.numOfAtouts < 6) {
                        for (couleur in TCard.Suit.allColorValues()) {
                            if (!isCouleurInterdite(couleur) &&
                                    !playerData.couleurEntameeParPreneur[couleur.value] &&
                                    playerData.numOfCardsInCouleur[couleur.value] == 1) {
                                val couleurCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                                if (couleurCard.value != TCard.Value.undefined && couleurCard.rank <= TCard.Rank.jack) {
                                    val signalCard = playDefenseSignalisationEntameCard(couleurCard, playCardParams)
                                    if (signalCard.value != TCard.Value.undefined) return signalCard
                                }
                            }
                        }
                    }
                    // The longest suit is swapped for index 2 when the chien showed 4 or more of
                    // its cards.
                    var suit = playerData.couleursTrieesParLongueur.last()
                    if (playerData.numOfChienCardsInCouleur[suit.value] >= 4) {
                        suit = playerData.couleursTrieesParLongueur[2]
                    }
                    if (!isCouleurInterdite(suit)) {
                        val basseCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                        if (basseCard.value != TCard.Value.undefined) {
                            val signalCard = playDefenseSignalisationEntameCard(basseCard, playCardParams)
                            if (signalCard.value != TCard.Value.undefined) return signalCard
                        }
                    }
                }
            }
            else {
                if (!playerData.hasPetit && (round.getHandful(round.declarer) == TDeclaredHandful.no ||
                            strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)))) {
                    var card = playDefensePJRegle1EntameCard()
                    if (card.value != TCard.Value.undefined) return card
                    card = playDefensePJRegle2EntameCard()
                    if (card.value != TCard.Value.undefined) return card
                    card = playDefensePJRegle3EntameCard()
                    if (card.value != TCard.Value.undefined) return card
                    for (couleur in TCard.Suit.allColorValues()) {
                        if (!isCouleurInterdite(couleur) &&
                                !playerData.couleurEntameeParPreneur[couleur.value] &&
                                playerData.numOfCardsInCouleur[couleur.value] == 1 &&
                                playerData.numOfChienCardsInCouleur[couleur.value] < 3) {
                            val couleurCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                            if (couleurCard.value != TCard.Value.undefined && couleurCard.rank <= TCard.Rank.jack)
                                return couleurCard
                        }
                    }
                    card = playDefensePJRegle4EntameCard()
                    if (card.value != TCard.Value.undefined) return card
                    // Nombre de gros atouts (au-dessus du 14).
                    val grosAtouts = EnumSet.noneOf(TCard.TrumpRank::class.java)
                    for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                        // This threshold is the 14, not the 15, so ranks 21 down to 15 count,
                        // seven in all. At least 2 of them allow an even-trump lead.
                        if (rank <= TCard.TrumpRank.trump14) break
                        grosAtouts.add(rank)
                    }
                    var numOfGrosAtouts = 0
                    for (rank in grosAtouts.reversed()) {
                        val atoutCard = TCard(rank)
                        if (playerData.hasCardInAtout[atoutCard.trumpRank.value]) numOfGrosAtouts++
                    }
                    if (numOfGrosAtouts >= 2) {
                        val atoutCard = playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
                        // Avec un gros chien, seulement si le Petit est protégé ; sinon, si le preneur n'a pas encore entamé atout.
                        if (atoutCard.value != TCard.Value.undefined && atoutCard.trumpRank < TCard.TrumpRank.trump11 &&
                                (if (playerData.nEvaluationChien >= 130) hasProtectionDuPetit()
                                else playerData.numOfTimesAtoutEntame[round.declarer.value] == 0))
                            return atoutCard
                    }
                    val suit = playerData.couleursTrieesParLongueur[2]
                    if (!isCouleurInterdite(suit) &&
                            !playerData.isCardInChien[suit.value][TCard.Rank.king.value] &&
                            !playerData.isCardInChien[suit.value][TCard.Rank.queen.value]) {
                        val basseCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                        if (basseCard.value != TCard.Value.undefined) {
                            val signalCard = playDefenseSignalisationEntameCard(basseCard, playCardParams)
                            if (signalCard.value != TCard.Value.undefined) return signalCard
                            // This branch is unlike most others. If the signalling filter returns
                            // undefined, the low card is still led.
                            return basseCard
                        }
                    }
                    for (couleur in playerData.couleursTrieesParLongueur.reversed()) {
                        if (!isCouleurInterdite(couleur) &&
                                !playerData.couleurEntameeParPreneur[couleur.value] &&
                                !playerData.isCardInChien[couleur.value][TCard.Rank.king.value] &&
                                !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value]) {
                            val basseCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                            if (basseCard.value != TCard.Value.undefined) {
                                val signalCard = playDefenseSignalisationEntameCard(basseCard, playCardParams)
                                if (signalCard.value != TCard.Value.undefined) return signalCard
                                // Likewise, the first eligible suit always yields a lead here,
                                // signalled or not.
                                return basseCard
                            }
                        }
                    }
                }
                else {
                    // Without the Petit condition, the first choice is a singleton of jack or
                    // lower in a suit where the chien showed the queen.
                    for (couleur in TCard.Suit.allColorValues()) {
                        if (!isCouleurInterdite(couleur) && !playerData.couleurEntameeParPreneur[couleur.value] &&
                                playerData.numOfCardsInCouleur[couleur.value] == 1 &&
                                playerData.isCardInChien[couleur.value][TCard.Rank.queen.value]) {
                            val couleurCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                            if (couleurCard.value != TCard.Value.undefined && couleurCard.rank <= TCard.Rank.jack)
                                return couleurCard
                        }
                    }
                    var suit = playerData.couleursTrieesParLongueur.last()
                    // The swap threshold here is 3 chien cards, stricter than the 4 used in the
                    // 140-and-above branch.
                    if (playerData.numOfChienCardsInCouleur[suit.value] >= 3) {
                        suit = playerData.couleursTrieesParLongueur[2]
                    }
                    if (!isCouleurInterdite(suit)) {
                        val basseCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                        if (basseCard.value != TCard.Value.undefined) {
                            val signalCard = playDefenseSignalisationEntameCard(basseCard, playCardParams)
                            if (signalCard.value != TCard.Value.undefined) return signalCard
                        }
                    }
                }
            }
        }
        else {
            // Strong hands try only Regle2, then a card below the jack in suits ordered by
            // wCouleursTrieesParC and walked in reverse.
            val card = playDefensePJRegle2EntameCard()
            if (card.value != TCard.Value.undefined) return card
            for (couleur in playerData.wCouleursTrieesParC.reversed()) {
                if (!playerData.couleurEntameeParPreneur[couleur.value] &&
                        !playerData.isCardInChien[couleur.value][TCard.Rank.king.value] &&
                        !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value] &&
                        playerData.numOfChienCardsInCouleur[couleur.value] < 3 &&
                        (!playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value] ||
                                playerData.numOfCardsInCouleur[couleur.value] >= 4) &&
                        !isCouleurInterdite(couleur)) {
                    var inferieurCard = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.jack))
                    if (inferieurCard.value != TCard.Value.undefined) {
                        // Taking a card below the jack can never return the queen or cavalier, so
                        // this replacement only matters if playCouleurInferieurCard behaves
                        // otherwise.
                        if (inferieurCard.rank == TCard.Rank.queen || inferieurCard.rank == TCard.Rank.cavalier) {
                            inferieurCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                        }
                        if (inferieurCard.value != TCard.Value.undefined) {
                            val signalCard = playDefenseSignalisationEntameCard(inferieurCard, playCardParams)
                            if (signalCard.value != TCard.Value.undefined) return signalCard
                        }
                    }
                }
            }
        }
        // Reached when every rule in the chosen tier fails. Callers get an undefined card rather
        // than a fallback lead.
        return TCard(TCard.Value.undefined)
    }
}

package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TAside
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TCardGroup
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TStrategySetAside {

    private var numOfAtouts: Int = 0
    private var numOfAtoutsHorsExcuse: Int = 0
    private var numOfAtoutsMajeurs: Int = 0
    private var playerCards: ArrayList<TCard> = arrayListOf()
    private var aside: TAside = TAside(6)
    private var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var joueurSuivantPreneur: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var hasExcuse: Boolean = false
    private var numOfCardsInCouleur: IntArray = intArrayOf()
    private var hasCardInCouleur: Array<BooleanArray> = arrayOf()
    private var numOfCardsInChien: IntArray = intArrayOf()
    private var isCardInChien: Array<BooleanArray> = arrayOf()
    private var couleursTrieesParLongueur: Array<TCard.Suit> = arrayOf()
    private var hasPetit: Boolean = false
    private var numOfHonneursPointsInCouleur: IntArray = intArrayOf()
    private var couleursTrieesHonneursPointsInCouleur: Array<TCard.Suit> = arrayOf()

    // Works out which cards to put aside after the flight, by trying a sequence
    // of suit-based exchanges, and returns the resulting aside.
    private fun setAsidePostFlight(adjustAside: Boolean, couleurLongue: TCard.Suit): TAside {

        // When adjustAside is false, every heuristic is skipped and the aside is only tidied and
        // checked.
        if (adjustAside) {

            // Combler quelques singletons

            if (numOfAtouts >= 9 || !hasPetit) {
                for (couleur in TCard.Suit.allColorValues()) {
                    var done = false
                    // The suit given up must hold exactly two cards, none of them in the aside
                    // yet, and carry no honour points. The singleton suit it replaces must have
                    // its single card already in the aside.
                    if (couleur != couleurLongue &&
                        this.numOfCardsInCouleur[couleur.value] == 2 &&
                        this.aside.numOfCardsInSuit(couleur) == 0 &&
                        this.numOfHonneursPointsInCouleur[couleur.value] == 0
                    ) { // On cherche une couelur à un singleton
                        var group: TCardGroup? = null
                        for (couleurAutre in TCard.Suit.allColorValues()) {
                            if (couleurAutre != couleurLongue &&
                                couleurAutre != couleur &&
                                this.numOfCardsInCouleur[couleurAutre.value] == 1 &&
                                this.aside.numOfCardsInSuit(couleurAutre) == 1) {
                                for (carte in this.playerCards) { // On cherche une carte du singleton dans la main
                                    if (carte.suit == couleurAutre ) {
                                        for (carte2 in this.playerCards.reversed()) {
                                            if (!carte2.isTrump() && carte2.rank != TCard.Rank.king && carte2.suit == couleur) {
                                                // The singleton card goes back to the hand only when
                                                // removeCardFromAside confirms the removal. This
                                                // keeps the aside's card count unchanged.
                                                if (this.removeCardFromAside(carte)) {
                                                    if (group == null) {
                                                        group = this.aside.addGroup(
                                                            "Transformation d'une couleur avec 2 cartes basses en singleton"
                                                        )
                                                    }
                                                    // group is a local var, so Kotlin cannot smart-cast
                                                    // it. The .let call passes the value it held at that
                                                    // moment.
                                                    if (group.let { this.addCardToAside(carte2, it) }) {
                                                        done = true
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // done has to be tested at each nesting level, because break
                                    // only leaves the innermost loop.
                                    if (done) break
                                }
                            }
                            if (done) break
                        }
                    }
                    if (done) break
                }
            }

            // Se débarrasser d'un singleton
            // ToDo: A affiner ...

            for (couleur in TCard.Suit.allColorValues()) {
                // The suit qualifies when it has at least two cards and exactly two of them are
                // still out of the aside.
                if (this.numOfCardsInCouleur[couleur.value] >= 2 &&
                    this.numOfCardsInCouleur[couleur.value] - this.aside.numOfCardsInSuit(couleur) == 2
                ) {
                    var nombre = 0
                    var rankMax = TCard.Rank.undefined
                    for (carte in this.playerCards.reversed()) {
                        // Only cards ranked cavalier or lower and not already in the aside are
                        // counted. The king is never counted, so it always stays in hand.
                        if (!carte.isTrump() &&
                            carte.suit == couleur && !this.aside.containsCard(carte) && carte.rank <= TCard.Rank.cavalier
                        ) {
                            nombre += 1
                            // Despite its name, rankMax ends up holding the lowest rank of the
                            // kept low cards. The test is rank < rankMax, so a hand of 3 and 7
                            // leaves rankMax at 3.
                            if (rankMax == TCard.Rank.undefined || carte.rank < rankMax) {
                                rankMax = carte.rank
                            }
                        }
                    }
                    var singleton = false
                    // Two low cards of the suit are still in hand, and the highest of them is at
                    // most a seven. The suit is shortened to a singleton unless the hand holds
                    // both queen and cavalier of that suit.
                    if (nombre == 2) {
                        if (rankMax != TCard.Rank.undefined && rankMax <= TCard.Rank.seven &&
                            !(this.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && this.hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value])
                        ) {
                            singleton = true
                        }
                    }
                    var dameSeconde = false
                    if (nombre == 1 &&
                        rankMax != TCard.Rank.undefined &&
                        this.hasCardInCouleur[couleur.value][TCard.Rank.queen.value]
                    ) {
                        // Queen second (queen plus one other card left in hand) is only broken up
                        // with strong trumps: at least 10 trumps and 3 majors, or at least 9
                        // trumps and 4 majors, excuse not counted.
                        if ((numOfAtoutsHorsExcuse >= 10 && numOfAtoutsMajeurs >= 3) || (numOfAtoutsHorsExcuse >= 9 && numOfAtoutsMajeurs >= 4)) {
                            var nombreDeCouleursPleines = 0
                            for (couleurPleine in TCard.Suit.allColorValues()) {
                                if (this.numOfCardsInCouleur[couleurPleine.value] - this.aside.numOfCardsInSuit(
                                        couleurPleine
                                    ) == 0
                                ) {
                                    nombreDeCouleursPleines += 1
                                }
                            }
                            // A void here means every card of that suit is already in the aside.
                            // Queen second is sacrificed only when exactly two suits are emptied
                            // this way.
                            if (nombreDeCouleursPleines == 2) {
                                dameSeconde = true
                                singleton = true
                            }
                        }
                    }
                    if (singleton) {
                        var done = false
                        var group: TCardGroup? = null
                        // The suits are scanned from the reversed end of
                        // couleursTrieesHonneursPointsInCouleur.
                        for (couleurAutre in this.couleursTrieesHonneursPointsInCouleur.reversed()) {
                            if (couleurAutre != couleurLongue &&
                                couleurAutre != couleur &&
                                this.hasCardInCouleur[couleurAutre.value][TCard.Rank.king.value] &&
                                this.aside.numOfCardsInSuit(couleurAutre) >= 1
                            ) { // On cherche s'il n'y a pas un Roi avec deux cartes
                                // Taking a small card of the king's suit back out of the aside
                                // frees one aside slot. The card moved in from the suit being
                                // shortened then fills that slot, so the aside size stays the
                                // same.
                                for (carte in this.playerCards) { // On nettoie si on a une carte de petite valeur
                                    if (this.aside.containsCard(carte) && carte.suit == couleurAutre) {
                                        if (carte.rank < TCard.Rank.jack) {
                                            this.removeCardFromAside(carte)
                                            break
                                        }
                                    }
                                }
                                for (carte in this.playerCards) { // On cherche une carte de la couleur choisie dans la main
                                    if (!carte.isTrump() &&
                                        !this.aside.containsCard(carte) &&
                                        carte.rank != TCard.Rank.king &&
                                        carte.suit == couleur &&
                                        (carte.rank == TCard.Rank.queen && dameSeconde ||
                                                carte.rank == TCard.Rank.cavalier ||
                                                carte.rank == TCard.Rank.jack)
                                    ) {
                                        if (group == null) {
                                            group = if (dameSeconde) this.aside.addGroup(
                                                "Transformation d'une couleur Dame seconde en singleton"
                                            ) else {
                                                this.aside.addGroup(
                                                    "Transformation d'une couleur avec 2 cartes basses en singleton"
                                                )
                                            }
                                        }
                                        if (group.let { this.addCardToAside(carte, it) }) {
                                            done = true
                                            break
                                        }
                                    }
                                }
                                // If no jack, cavalier or allowed queen was available, any card
                                // below the jack of the suit is discarded instead.
                                if (!done) {
                                    for (carte in this.playerCards.reversed()) {
                                        if (!carte.isTrump() &&
                                            carte.suit == couleur &&
                                            !this.aside.containsCard(carte) &&
                                            carte.rank < TCard.Rank.jack
                                        ) {
                                            if (group == null) {
                                                group = this.aside.addGroup(
                                                    "Transformation d'une couleur avec 2 cartes basses en singleton"
                                                )
                                            }
                                            if (group.let { this.addCardToAside(carte, it) }) {
                                                done = true
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            if (done) break
                        }
                        // If no king-guarded suit could give up a slot, the fallback is a suit
                        // already fully in the aside, which the aside cuts dry.
                        if (!done) { // Coupe Sec
                            for (couleurAutre in this.couleursTrieesHonneursPointsInCouleur.reversed()) {
                                if (couleurAutre != couleurLongue &&
                                    couleurAutre != couleur &&
                                    this.numOfCardsInCouleur[couleurAutre.value] > 0 &&
                                    this.aside.numOfCardsInSuit(couleurAutre) == this.numOfCardsInCouleur[couleurAutre.value] &&
                                    (this.numOfCardsInChien[couleurAutre.value] <= 1 || dameSeconde)) { // On cherche une champenoise sans une carte autre que le Roi
                                    for (carte in this.playerCards) { // On nettoie si on a une carte de petite valeur
                                        if (this.aside.containsCard(carte) && carte.suit == couleurAutre) {
                                            if (carte.rank < TCard.Rank.jack) {
                                                this.removeCardFromAside(carte)
                                                break
                                            }
                                        }
                                    }
                                    for (carte in this.playerCards.reversed()) { // On cherche une carte de la couleur choisie dans la main
                                        if (!carte.isTrump() &&
                                            !this.aside.containsCard(carte) &&
                                            carte.rank != TCard.Rank.king &&
                                            carte.suit == couleur &&
                                            (carte.rank == TCard.Rank.queen && dameSeconde || carte.rank == TCard.Rank.cavalier || carte.rank == TCard.Rank.jack)
                                        ) {
                                            if (group == null) {
                                                group = this.aside.addGroup("Transformation d'une coupe en singleton")
                                            }
                                            if (group.let { this.addCardToAside(carte, it) }) {
                                                done = true
                                                break
                                            }
                                        }
                                    }
                                    if (!done) {
                                        for (carte in this.playerCards.reversed()) {
                                            if (!carte.isTrump() &&
                                                carte.suit == couleur &&
                                                !this.aside.containsCard(carte) &&
                                                carte.rank < TCard.Rank.jack
                                            ) {
                                                if (group == null) {
                                                    group = this.aside.addGroup("Transformation d'une coupe en singleton")
                                                }
                                                if (group.let { this.addCardToAside(carte, it) }) {
                                                    done = true
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                if (done) break
                            }
                            if (!done) {
                                // This is the last fallback: a suit of 2 or 3 cards that is wholly
                                // in the aside.
                                for (couleurAutre in this.couleursTrieesHonneursPointsInCouleur.reversed()) {
                                    if (couleurAutre != couleurLongue &&
                                        couleurAutre != couleur &&
                                        this.numOfCardsInCouleur[couleurAutre.value] > 1 &&
                                        this.numOfCardsInCouleur[couleurAutre.value] < 4 &&
                                        this.aside.numOfCardsInSuit(couleurAutre) == this.numOfCardsInCouleur[couleurAutre.value]
                                    ) { // On cherche une grivelée sans une carte autre que l'As
                                        for (carte in this.playerCards) { // On nettoie si on a une carte de petite valeur
                                            if (this.aside.containsCard(carte) && carte.suit == couleurAutre) {
                                                if (carte.rank < TCard.Rank.jack) {
                                                    this.removeCardFromAside(carte)
                                                    break
                                                }
                                            }
                                        }
                                        // La grivelée est sur un preneur, par de Dame, oui
                                        // On cherche à jeter une carte basse au dessus du Roi
                                        if (this.entamePlayer == this.joueurSuivantPreneur &&
                                            this.hasExcuse &&
                                            this.numOfCardsInChien[couleurAutre.value] <= 1 &&
                                            this.hasCardInCouleur[couleurAutre.value][TCard.Rank.queen.value] &&
                                            this.numOfAtouts <= 11 &&
                                            this.aside.containsCard(TCard(couleurAutre, TCard.Rank.queen))
                                        ) {
                                            for (carte in this.playerCards) {
                                                if (this.aside.containsCard(carte) &&
                                                    carte.suit == couleurAutre &&
                                                    carte.rank == TCard.Rank.queen
                                                ) {
                                                    this.removeCardFromAside(carte)
                                                    for (carte2 in this.playerCards.reversed()) {
                                                        if (!carte2.isTrump() &&
                                                            carte2.suit == couleurAutre &&
                                                            !this.aside.containsCard(carte2) &&
                                                            carte2.rank < TCard.Rank.jack
                                                        ) {
                                                            if (group == null) {
                                                                group = this.aside.addGroup(
                                                                    "Sèchage de la Dame avec entame du fond"
                                                                )
                                                            }
                                                            if (group.let { this.addCardToAside(carte2, it) }) {
                                                                break
                                                            }
                                                        }
                                                    }
                                                    // Only one queen per suit exists, so the scan stops
                                                    // after the first match whether or not the swap
                                                    // succeeded.
                                                    break
                                                }
                                            }
                                        }
                                        // Puis on cherche une carte autre que le Roi dans la main
                                        if (!done) {
                                            for (carte in this.playerCards) {
                                                if (!carte.isTrump() &&
                                                    carte.suit == couleur &&
                                                    !this.aside.containsCard(carte) &&
                                                    carte.rank == TCard.Rank.cavalier
                                                ) { // Mais si c'est un Cavalier injouable ...
                                                    if (group == null) {
                                                        group = this.aside.addGroup("Ecart du Cavalier")
                                                    }
                                                    if (group.let { this.addCardToAside(carte, it) }) {
                                                        done = true
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                        if (!done) {
                                            for (carte in this.playerCards) {
                                                if (!carte.isTrump() &&
                                                    carte.suit == couleur &&
                                                    !this.aside.containsCard(carte) &&
                                                    carte.rank == TCard.Rank.jack
                                                ) { // Mais si c'est un Valet injouable ...
                                                    if (group == null) {
                                                        group = this.aside.addGroup("Ecart du Valet")
                                                    }
                                                    if (group.let { this.addCardToAside(carte, it) }) {
                                                        done = true
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                        if (!done) {
                                            for (carte in this.playerCards.reversed()) {
                                                if (!carte.isTrump() &&
                                                    carte.suit == couleur &&
                                                    !this.aside.containsCard(carte) &&
                                                    carte.rank < TCard.Rank.jack
                                                ) { // Jouer quand même une carte basse
                                                    if (group == null) {
                                                        group = this.aside.addGroup("Ecart d'une carte basse")
                                                    }
                                                    if (group.let { this.addCardToAside(carte, it) }) {
                                                        done = true
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (done) break
                                }
                            }
                        }
                    }
                }
            }

            // Remplacer une carte peu maîtresse de la longue

            var group: TCardGroup? = null
            // Each low card of the long suit, ten or lower, that sits in the aside is swapped for
            // a jack-or-higher, non-king card of another suit of 4+ cards. A cavalier or queen is
            // skipped when that suit has the queen but no king.
            for (carte in this.playerCards) {
                if (this.aside.containsCard(carte) && !carte.isTrump() &&
                    carte.suit == couleurLongue && carte.rank <= TCard.Rank.ten) {
                    var done = false
                    for (couleur in this.couleursTrieesParLongueur.reversed()) {
                        if (couleur != couleurLongue &&
                            this.numOfCardsInCouleur[couleur.value] > 3) {
                            for (carte2 in this.playerCards.reversed()) {
                                if (carte2.suit == couleur &&
                                    !this.aside.containsCard(carte2) &&
                                    carte2.rank >= TCard.Rank.jack &&
                                    carte2.rank != TCard.Rank.king &&
                                    !(carte2.rank == TCard.Rank.cavalier &&
                                            this.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] &&
                                            !this.hasCardInCouleur[couleur.value][TCard.Rank.king.value]) &&
                                    !(carte2.rank == TCard.Rank.queen &&
                                            this.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] &&
                                            !this.hasCardInCouleur[couleur.value][TCard.Rank.king.value])) {
                                    if (this.removeCardFromAside(carte)) {
                                        if (group == null) {
                                            group = this.aside.addGroup(
                                                "Remplacement d'une carte baase de la longue pour limiter les risques de coupe "
                                            )
                                        }
                                        if (group.let { this.addCardToAside(carte2, it) }) {
                                            done = true
                                            break
                                        }
                                    }
                                }
                                if (done) break
                            }
                        }
                        if (done) break
                    }
                }
            }

            // On coupe 2 cartes BFPP et l'écart de la Dame si on a DCx 3ème.

            for (couleur in TCard.Suit.allColorValues()) {
                // This targets a suit of 4+ cards with no king, where queen and cavalier are both
                // in hand and exactly three cards stay out of the aside. One low aside card of
                // that suit is swapped for the queen, so the cavalier and one other card are kept.
                if (couleur != couleurLongue &&
                    this.numOfCardsInCouleur[couleur.value] > 3 &&
                    this.numOfCardsInCouleur[couleur.value] - this.aside.numOfCardsInSuit(couleur) == 3 &&
                    !this.hasCardInCouleur[couleur.value][TCard.Rank.king.value] &&
                    this.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] &&
                    !this.aside.containsCard(TCard(couleur, TCard.Rank.queen)) &&
                    this.hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value] &&
                    !this.aside.containsCard(TCard(couleur, TCard.Rank.cavalier))) { // On cherche s'il n'y a pas une longuette à garnir
                    var done = false
                    // The aside is changed while its groups and cards are being iterated, and the
                    // loops break right after the first change.
                    for (groupe in this.aside.getCardGroups()) {
                        for (carte in groupe.getCards()) { // On cherche une carte de la couleur choisie dans l'écart
                            if (!carte.isTrump() && carte.suit == couleur && carte.rank <= TCard.Rank.ten) {
                                if (this.removeCardFromAside(carte)) {
                                    // This inner carte shadows the outer loop variable. After the
                                    // removal, the outer carte is no longer used.
                                    for (carte in this.playerCards.reversed()) {
                                        if (!carte.isTrump() && carte.suit == couleur && carte.rank == TCard.Rank.queen) {
                                            if (this.addCardToAside(carte, this.aside.addGroup("Ecart de la Dame si DCx 3ème"))) {
                                                break
                                            }
                                        }
                                    }
                                }
                                // done is set even when the removal fails, so at most one aside
                                // card per suit is tried.
                                done = true
                            }
                            if (done) break
                        }
                        if (done) break
                    }
                }
            }

            // Remplacement d'un honneur par sa carte supérieure

            for (carte in this.playerCards.reversed()) {
                if (this.aside.containsCard(carte) && !carte.isTrump() && carte.rank >= TCard.Rank.ten && carte.rank <= TCard.Rank.cavalier) {
                    var carteSup = TCard(TCard.Value.undefined)
                    // Starting from an aside card from ten to cavalier, the walk climbs through
                    // consecutive ranks still held in hand and not in the aside, up to the queen.
                    // The highest card found in that run then replaces the aside card. For
                    // example, with cavalier 10 in the aside and jack and cavalier in hand, the
                    // jack and then the cavalier are reached, so the 10 is swapped for the
                    // cavalier.
                    var carteSuivante = TCard(carte.suit, carte.rankAdvanced(1))
                    while (true) {
                        if (carteSuivante.rank > TCard.Rank.queen) {
                            break
                        }
                        if (this.hasCardInCouleur[carteSuivante.suit.value][carteSuivante.rank.value] && !this.aside.containsCard(carteSuivante)) {
                            carteSup = TCard(carteSuivante.value)
                            carteSuivante = TCard(carteSuivante.suit, carteSuivante.rankAdvanced(1))
                            continue
                        }
                        break
                    }
                    // carteSup stays undefined when the next rank up is missing from the hand or
                    // already in the aside.
                    if (carteSup.value != TCard.Value.undefined) {
                        if (this.removeCardFromAside(carte)) {
                            this.addCardToAside(
                                carteSup,
                                this.aside.addGroup("Remplacement d'un honneur par sa carte supérieure")
                            )
                        }
                    }
                }
            }

            // Remplacer une basse par une carte du chien qui nécessite de faire la couleur

            for (carte in this.playerCards) {
                // An aside card of rank ten or lower that did not come from the chien is swapped
                // for a low card of the same suit that did come from the chien.
                if (this.aside.containsCard(carte) && !carte.isTrump() && carte.rank <= TCard.Rank.ten && !this.isCardInChien[carte.suit.value][carte.rank.value]) {
                    var group: TCardGroup? = null
                    for (carte2 in this.playerCards) {
                        if (carte2.value == carte.value) {
                            continue
                        }
                        if (this.aside.containsCard(carte2)) {
                            continue
                        }
                        if (carte2.isTrump()) {
                            continue
                        }
                        // The excuse is tested by value because it is neither a suit card nor a
                        // numbered trump.
                        if (carte2.value == TCard.Value.excuse) {
                            continue
                        }
                        if (carte2.rank > TCard.Rank.ten) {
                            continue
                        }
                        if (carte2.suit != carte.suit) {
                            continue
                        }
                        if (this.isCardInChien[carte2.suit.value][carte2.rank.value]) {
                            if (this.removeCardFromAside(carte)) {
                                if (group == null) {
                                    group = this.aside.addGroup("Remplacement d'une carte basse par une carte basse du chien")
                                }
                                if (group.let { this.addCardToAside(carte2, it) }) {

                                    break
                                }
                            }
                        }
                    }
                }
            }
        }

        // On range l'écart

        this.aside.cleanup()

        this.aside.check()

        return this.aside

    }

}

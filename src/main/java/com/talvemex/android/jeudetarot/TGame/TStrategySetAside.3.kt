/*
 * Builds a taker's discard (écart) from a working copy of their hand plus the chien, then reshapes
 * it card by card. commonInit copies the hand of playerNo and the chien into playerCards and
 * chienCards, sorts both, and records the opening leader and the player who follows the taker.
 * setUnfavorableAside fills a fresh TAside with plain-suit cards other than Kings, then with
 * ordinary trumps, and passes it to setAsidePostFlight. That method can run a series of swap
 * passes driven by the per-suit counts and flags held in the fields, and it ends every path with
 * cleanup and check. Changes made by the swap passes go through addCardToAside and
 * removeCardFromAside, which log when verbose_setaside is on.
 */
package com.talvemex.android.jeudetarot.TGame

// Strategy for choosing the cards set aside (the discard) once the chien has been taken.
class TStrategySetAside {
    /**
     * Rebuilt by commonInit as fresh TCard copies sorted with sorterForCardByValue. Every pass in
     * setAsidePostFlight scans this list, forward or from its end through asReversed, and none of
     * them modifies it, so only aside changes while those loops run.
     */
    private var playerCards = arrayListOf<TCard>() // Main cards + Chien
    /**
     * Holds copies of the chien cards; each of them also appears in playerCards.
     */
    private var chienCards = arrayListOf<TCard>()  // Chien

    /**
     * This is the working discard that all the helpers mutate. The 6 is only the initial size,
     * because setUnfavorableAside replaces it with one sized from getRound().numOfCardsInAside.
     */
    private var aside = TAside(6)

    /**
     * Read only by the Queen step of the second pass, which requires the Excuse to be held.
     */
    private var hasExcuse = false
    /**
     * The first pass runs with 9 or more trumps, and the Queen step needs 11 or fewer, so a hand
     * with 9 to 11 trumps can meet both conditions.
     */
    private var numOfAtouts = 0
    /**
     * When the Petit is missing, the first pass is enabled whatever the trump count.
     */
    private var hasPetit = false

    /**
     * Set by commonInit to the position after the dealer, and compared with joueurSuivantPreneur
     * to decide whether the Queen step runs.
     */
    private var entamePlayer = TPlayer.NoPosition.undefined
    /**
     * Set by commonInit to the position after the declarer. It equals entamePlayer when the seat
     * following the taker is also the one following the dealer.
     */
    private var joueurSuivantPreneur = TPlayer.NoPosition.undefined
    /**
     * Indexed by Suit.value and compared with aside.numOfCardsInSuit, so the cards of a suit still
     * kept equal this count minus those aside. It starts empty, so it must cover every colour
     * value before setAsidePostFlight runs with adjustment on.
     */
    private var numOfCardsInCouleur = IntArray(0)
    /**
     * Indexed as [suit.value][rank.value] and read to test for Kings, Queens and Cavaliers and to
     * walk consecutive ranks. Holding a card does not mean it is out of the aside.
     */
    private var hasCardInCouleur = arrayOf<BooleanArray>()
    /**
     * Per-suit count of chien cards. It excludes fully discarded suits that came partly from the
     * chien, caps the Queen step at one chien card, and breaks ties in sorterForSuitByNumOfCards.
     */
    private var numOfCardsInChien = IntArray(0)
    /**
     * Indexed like hasCardInCouleur. The last pass uses it to prefer discarding low cards that
     * came from the chien.
     */
    private var isCardInChien = arrayOf<BooleanArray>()
    /**
     * The first pass only converts a suit when this value is zero for it.
     */
    private var numOfHonneursPointsInCouleur = IntArray(0)
    /**
     * The long-suit replacement pass walks this from its end.
     */
    private var couleursTrieesParLongueur = emptyArray<TCard.Suit>()
    /**
     * Gives the order in which candidate donor suits are tried in the second pass; because the
     * search uses any, the first suit that qualifies is the only one used.
     */
    private var couleursTrieesHonneursPointsInCouleur = emptyArray<TCard.Suit>()

    /**
     * Selects which entry of getRound().playerInitialCards commonInit copies.
     */
    private var playerNo = TPlayer.NoPosition.undefined

    /**
     * Mutates the aside property and returns that same object. With adjustAside false, only
     * cleanup and check run. Otherwise five passes run in a fixed order: making a singleton from a
     * two-card suit, making a singleton from a suit with two cards left, swapping low long-suit
     * cards for honours of other long suits, raising discarded 10–Cavalier honours to the highest
     * consecutive held card, and swapping low cards for low chien cards. couleurLongue is never
     * chosen as a donor suit.
     */
    private fun setAsidePostFlight(
        adjustAside: Boolean,
        couleurLongue: TCard.Suit
    ): TAside {
        if (adjustAside) {
            // This first pass converts at most one suit, because each success propagates true up
            // through the nested any calls and stops the outer one.
            if (numOfAtouts >= 9 || !hasPetit) {
                // Transformations: couleur avec 2 cartes basses => singleton
                TCard.Suit.allColorValues().any { couleur ->
                    var result = false
                    // A suit qualifies if it is not the long suit, holds exactly two cards, has
                    // none in the aside and has no honour points. For example, spades 3 and 7 with
                    // nothing aside qualify.
                    if ((couleur != couleurLongue)
                        && (numOfCardsInCouleur[couleur.value] == 2)
                        && (aside.numOfCardsInSuit(couleur) == 0) // Aucune carte de la couleur à l'écart
                        && (numOfHonneursPointsInCouleur[couleur.value] == 0)
                    ) { // Ne pas prendre une couleur avec des honneurs
                        // Created lazily, so an aside group only appears once a swap actually
                        // happens.
                        var group: TCardGroup? = null
                        // Looks for a third suit whose only card is already in the aside. In the
                        // example, a lone heart 5 that was discarded.
                        TCard.Suit.allColorValues().any { couleur3 ->
                            if ((couleur3 != couleurLongue) && (couleur3 !== couleur)
                                && (numOfCardsInCouleur[couleur3.value] == 1) && (aside.numOfCardsInSuit(
                                    couleur3
                                ) == 1) // Singleton déjà à l'écart (couleur3)
                            ) {
                                // For the singleton's card, the first non-King plain card of
                                // couleur found from the end of the list is chosen. The singleton
                                // is taken back, and that card goes aside, so the aside count is
                                // unchanged. Spades then keep one card, and the heart returns to
                                // the hand.
                                playerCards.any { card_ ->
                                    if (card_.suit === couleur3) {
                                        // firstOrNull can come back null, for example when couleur
                                        // only holds Kings. In that case the ?.let body is
                                        // skipped, and nothing is removed.
                                        playerCards.asReversed()
                                            .firstOrNull { card2 ->
                                                (card2.isTrump.not() && (card2.rank !== TCard.Rank.king)
                                                        && (card2.suit === couleur))
                                            }?.let { trouve ->
                                                if (removeCardFromAside(card_)) {
                                                    // Reached only after the removal succeeded, so a
                                                    // group is never opened for a swap that did not
                                                    // start.
                                                    if (group == null) {
                                                        group = aside.addGroup("Transformation d'une couleur avec 2 cartes basses en singleton")
                                                    }
                                                    if (addCardToAside(trouve, group!!)) {
                                                        result = true
                                                        // This returns from the playerCards.any over the
                                                        // singleton's cards; the checks on result further
                                                        // out carry the stop upward.
                                                        return@any true
                                                    }
                                                }
                                            }
                                    }
                                    false
                                }
                                if (result) return@any true
                            }
                            false
                        }
                        if (result) return@any true
                    }
                    result
                }
            }

            // Transformation d'une couleur avec 2 cartes basses restantes en singleton

            TCard.Suit.allColorValues().forEach { couleur ->
                var result = false
                // Runs for every colour, not only the first, so several suits can be converted. A
                // suit qualifies when exactly two of its cards are still kept; for example, 5 held
                // with 3 aside, including the long suit.
                if ((numOfCardsInCouleur[couleur.value] >= 2) && ((numOfCardsInCouleur[couleur.value] - aside.numOfCardsInSuit(
                        couleur
                    ) == 2))
                ) {
                    // Counts the kept cards at Cavalier or below. A result of 2 means neither kept
                    // card is a Queen or a King, since ranks run ten, jack, Cavalier, Queen, King.
                    var nombre = 0
                    playerCards.asReversed().forEach { card_ ->
                        if (card_.isTrump.not() && (card_.suit === couleur) && aside.containsCard(card_).not()) {
                            if (card_.rank <= TCard.Rank.cavalier) ++nombre
                        }
                    }
                    // Ne pas toucher une couleur où l'on a à la fois la Dame et le Cavalier
                    if (nombre == 2 && ((hasCardInCouleur[couleur.value][TCard.Rank.queen.value].not()
                                || hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value].not()))
                    ) {
                        // Shared by the three alternative steps below for this suit, so at most
                        // one group is opened per suit in this pass.
                        var group: TCardGroup? = null
                        // Step one takes a donor suit, other than the long suit and couleur, that
                        // has the King and at least one discarded card. It returns one low
                        // discarded card of that suit to the hand to free a slot.
                        couleursTrieesHonneursPointsInCouleur.any { couleur3 ->
                            if ((couleur3 != couleurLongue) && (couleur3 !== couleur)
                                && hasCardInCouleur[couleur3.value][TCard.Rank.king.value]
                                && (aside.numOfCardsInSuit(couleur3) >= 1)
                            ) {
                                // Couleur avec le Roi et au moins une carte à l'écart: en retirer une basse
                                playerCards.any { card_ ->
                                    if (aside.containsCard(card_) && (card_.suit === couleur3) && (card_.rank < TCard.Rank.jack)
                                    ) {
                                        // Only the first discarded card below the Jack is
                                        // returned. If the donor suit has none below the Jack,
                                        // nothing is removed, but a card of couleur is still
                                        // sought.
                                        removeCardFromAside(card_)
                                        return@any true // une seule enlevée
                                    }
                                    false
                                }
                                // D'abord, on cherche si le Cavalier ou le Valet est dans la couleur, sinon, on prend une carte sous le Valet
                                playerCards.any { card_ ->
                                    if (card_.isTrump.not() && (aside.containsCard(card_).not())
                                        && (card_.rank !== TCard.Rank.king)
                                        && (card_.suit === couleur)
                                    ) {
                                        // The Cavalier or the Jack of couleur is preferred as the
                                        // card to discard, scanning forward through the sorted
                                        // list.
                                        if ((card_.rank === TCard.Rank.cavalier)
                                            || (card_.rank === TCard.Rank.jack)
                                        ) {
                                            if (group == null) {
                                                group = aside.addGroup("Transformation d'une couleur avec 2 cartes basses en singleton")
                                            }
                                            if (addCardToAside(card_, group!!)) {
                                                result = true
                                                return@any true
                                            }
                                        }
                                    }
                                    false
                                }

                                // Falls back to the first card below the Jack found from the end
                                // of the list.
                                if (!result) {
                                    playerCards.asReversed()
                                        .any reverseLoop@{ card_ ->
                                            if ((card_.isTrump.not()) && (card_.suit === couleur)
                                                && (aside.containsCard(card_).not())
                                            ) {
                                                if (card_.rank < TCard.Rank.jack) {
                                                    if (group == null) {
                                                        group = aside.addGroup("Transformation d'une couleur avec 2 cartes basses en singleton")
                                                    }
                                                    if (addCardToAside(card_, group!!)) {
                                                        result = true
                                                        return@reverseLoop true
                                                    }
                                                }
                                            }
                                            false
                                        }
                                }
                                // Stops at the first donor suit that produced a discard; otherwise
                                // the next suit in couleursTrieesHonneursPointsInCouleur is tried.
                                if (result) {
                                    return@any true
                                }
                            }
                            false
                        }

                        // Step two uses a donor suit that is entirely in the aside and has no
                        // chien card, so taking back one of its low cards leaves that suit with a
                        // single kept card.
                        if (result.not()) {
                            // Couleur entièrement à l'écart et absente du chien: en retirer une basse et écarter une carte de la couleur
                            couleursTrieesHonneursPointsInCouleur
                                .any { couleur3 ->
                                    if ((couleur3 != couleurLongue) && (couleur3 !== couleur)
                                        && numOfCardsInCouleur[couleur3.value] > 0
                                        && (aside.numOfCardsInSuit(couleur3) == numOfCardsInCouleur[couleur3.value])
                                        && (numOfCardsInChien[couleur3.value] == 0)
                                    ) {
                                        // Enlever une basse de l'écart
                                        playerCards.any { card_ ->
                                            if (aside.containsCard(card_) && (card_.suit === couleur3)
                                                && (card_.rank < TCard.Rank.jack)
                                            ) {
                                                // As in step one, this takes back only the first low
                                                // discarded card of the donor suit.
                                                removeCardFromAside(card_)
                                                return@any true // une seule enlevée
                                            }
                                            false
                                        }
                                        // Same choice as step one, but the Cavalier or Jack is
                                        // found by scanning from the end, and the group gets a
                                        // different label.
                                        playerCards.asReversed()
                                            .any { card_ ->
                                                if (card_.isTrump.not()
                                                    && aside.containsCard(card_).not()
                                                    && (card_.rank !== TCard.Rank.king)
                                                    && (card_.suit === couleur)
                                                ) {
                                                    if ((card_.rank === TCard.Rank.cavalier)
                                                        || (card_.rank === TCard.Rank.jack)
                                                    ) {
                                                        if (group == null) {
                                                            group =
                                                                aside.addGroup("Transformation d'une coupe en singleton")
                                                        }
                                                        if (addCardToAside(card_, group!!)) {
                                                            result = true
                                                            return@any true
                                                        }
                                                    }
                                                }
                                                false
                                            }
                                        // Falls back to a card of couleur below the Jack, scanned
                                        // from the end.
                                        if (result.not()) {
                                            playerCards.asReversed()
                                                .any reverseLoop@{ card_ ->
                                                    if (card_.isTrump.not() && (card_.suit === couleur)
                                                        && (aside.containsCard(card_).not())
                                                    ) {
                                                        if (card_.rank < TCard.Rank.jack) {
                                                            if (group == null) {
                                                                group =
                                                                    aside.addGroup("Transformation d'une coupe en singleton")
                                                            }
                                                            if (addCardToAside(card_, group!!)) {
                                                                result = true
                                                                return@reverseLoop true
                                                            }
                                                        }
                                                    }
                                                    false
                                                }
                                        }
                                        if (result) return@any true
                                    }
                                    false
                                }
                            // Step three relaxes step two by accepting a fully discarded donor
                            // suit whatever its chien count.
                            if (result.not()) {
                                couleursTrieesHonneursPointsInCouleur
                                    .any { couleur3 ->
                                        if ((couleur3 != couleurLongue) && (couleur3 !== couleur)
                                            && numOfCardsInCouleur[couleur3.value] > 0
                                            && (aside.numOfCardsInSuit(couleur3) == numOfCardsInCouleur[couleur3.value])
                                        ) {
                                            // Enlever une basse de l'écart
                                            playerCards.any { card_ ->
                                                if (aside.containsCard(card_) && (card_.suit === couleur3)
                                                    && (card_.rank < TCard.Rank.jack)
                                                ) {
                                                    removeCardFromAside(card_)
                                                    return@any true // une seule enlevée
                                                }
                                                false
                                            }

                                            // Entame du joueur suivant le preneur: garder la Dame et écarter une basse de sa couleur
                                            if (entamePlayer == joueurSuivantPreneur) {
                                                // The Queen step never sets result, so even when it
                                                // swaps, the search below for a card of couleur
                                                // still runs.
                                                if (hasExcuse) {
                                                    if (numOfCardsInChien[couleur3.value] <= 1) {
                                                        if (hasCardInCouleur[couleur3.value][TCard.Rank.queen.value]) {
                                                            if (numOfAtouts <= 11) {
                                                                // TCard(couleur3, TCard.Rank.queen) is built only to
                                                                // test membership. The actual removal below uses the
                                                                // matching card from playerCards.
                                                                if (aside.containsCard(TCard(couleur3, TCard.Rank.queen))) {
                                                                    if (playerCards.any { card_ ->
                                                                            if (aside
                                                                                    .containsCard(card_) && (card_.suit === couleur3)
                                                                                && (card_.rank === TCard.Rank.queen)
                                                                            ) {
                                                                                removeCardFromAside(card_)
                                                                                return@any true // une seule enlevée
                                                                            }
                                                                            false
                                                                        }) {
                                                                        playerCards.asReversed()
                                                                            .any { card_ ->
                                                                                if (card_.isTrump.not() && (card_.suit === couleur3)
                                                                                    && (aside.containsCard(card_).not()) && (card_.rank < TCard.Rank.jack)
                                                                                ) {
                                                                                    if (group == null) {
                                                                                        group =
                                                                                            aside.addGroup("Sèchage de la Dame avec entame du fond")
                                                                                    }
                                                                                    if (addCardToAside(card_, group!!)) {
                                                                                        return@any true // une seule ajoutée
                                                                                    }
                                                                                }
                                                                                false
                                                                            }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // Looks for a card of couleur to discard in strict
                                            // order: the Cavalier, then the Jack, then a card
                                            // below the Jack. Each option is tried only if the
                                            // previous one added nothing.
                                            if (result.not()) {
                                                // D'abord le Cavalier
                                                playerCards.any { card_ ->
                                                    if (card_.isTrump.not() && (card_.suit === couleur) && (aside.containsCard(
                                                            card_
                                                        ).not())
                                                        && (card_.rank === TCard.Rank.cavalier)
                                                    ) {
                                                        if (group == null) {
                                                            group = aside.addGroup("Ecart du Cavalier")
                                                        }
                                                        if (addCardToAside(card_, group!!)) {
                                                            result = true
                                                            return@any true // une seule ajoutée
                                                        }
                                                    }
                                                    false
                                                }

                                                if (result.not()) {
                                                    // Puis le Valet
                                                    playerCards.any { card_ ->
                                                        if (card_.isTrump.not() && (card_.suit === couleur) && (aside.containsCard(
                                                                card_
                                                            ).not())
                                                            && (card_.rank === TCard.Rank.jack)
                                                        ) {
                                                            if (group == null) {
                                                                group = aside.addGroup("Ecart du Valet")
                                                            }
                                                            if (addCardToAside(card_, group!!)) {
                                                                result = true
                                                                return@any true // une seule ajoutée
                                                            }
                                                        }
                                                        false
                                                    }

                                                    if (result.not()) {
                                                        // Puis une carte sous le Valet
                                                        playerCards.asReversed()
                                                            .any reverseLoop@{ card_ ->
                                                                if (card_.isTrump
                                                                        .not() && (card_.suit === couleur) && (aside.containsCard(
                                                                        card_
                                                                    ).not())
                                                                    && card_.rank < TCard.Rank.jack
                                                                ) {
                                                                    if (group == null) {
                                                                        group =
                                                                            aside.addGroup("Ecart d'une carte basse")
                                                                    }
                                                                    if (addCardToAside(card_, group!!)) {
                                                                        result = true
                                                                        return@reverseLoop true
                                                                    }
                                                                }
                                                                false
                                                            }
                                                    }
                                                }
                                            }
                                            // Ends the search on the first donor suit that
                                            // produced a discard of couleur.
                                            if (result) {
                                                return@any true
                                            }
                                        }
                                        false
                                    }
                            }
                        }
                    }
                }
            }

            // Remplacer une carte basse de la longue à l'écart par un honneur d'une autre couleur longue
            var group: TCardGroup? = null
            // This third pass only affects discarded long-suit cards at the 10 or below. Its
            // group, declared just above, is shared across all such cards.
            playerCards.forEach { card_ ->
                if (aside.containsCard(card_) && card_.isTrump.not() && (card_.suit === couleurLongue)
                    && (card_.rank <= TCard.Rank.ten)
                ) {
                    // Candidate suits come from the end of couleursTrieesParLongueur, and only
                    // suits with more than three cards qualify. The any stops at the first suit
                    // that gives a replacement.
                    couleursTrieesParLongueur.reversed()
                        .any { couleur3 ->
                            var result = false
                            if ((couleur3 != couleurLongue) && (numOfCardsInCouleur[couleur3.value] > 3) // Que la couleur ne soit pas trop courte
                            ) {
                                // removeCardFromAside(card_) is the last term of the condition, so
                                // the long-suit card leaves the aside only once an eligible card2
                                // is found. Once it has left, later candidates for the same card_
                                // fail that term. A Jack is always eligible. A Cavalier is
                                // eligible without the Queen or with the King, and a Queen only
                                // when the King is held.
                                playerCards.asReversed()
                                    .any { card2 ->
                                        if ((card2.suit === couleur3) && aside.containsCard(card2).not()
                                            && (card2.rank >= TCard.Rank.jack)
                                            && (card2.rank !== TCard.Rank.king)
                                            // Un Cavalier seulement sans la Dame ou avec le Roi,
                                            // une Dame seulement avec le Roi
                                            && ((card2.rank !== TCard.Rank.cavalier) || (hasCardInCouleur[couleur3.value][TCard.Rank.queen.value].not())
                                                    || hasCardInCouleur[couleur3.value][TCard.Rank.king.value])
                                            && ((card2.rank !== TCard.Rank.queen) || hasCardInCouleur[couleur3.value][TCard.Rank.queen.value].not()
                                                    || hasCardInCouleur[couleur3.value][TCard.Rank.king.value])
                                            && removeCardFromAside(card_)
                                        ) {
                                            if (group == null) {
                                                group =
                                                    aside.addGroup("Remplacement d'une carte baase de la longue pour limiter les risques de coupe ")
                                            }
                                            // If this add fails, the long-suit card has already
                                            // left the aside, and the search moves on to the next
                                            // card2.
                                            if (addCardToAside(card2, group!!)) {
                                                result = true
                                                return@any true
                                            }
                                        }
                                        false
                                    }
                            }
                            result
                        }
                }
            }


            // Remplacer un honneur à l'écart (du 10 au Cavalier) par la plus haute carte consécutive
            // au-dessus de lui, jusqu'à la Dame, qui n'est pas à l'écart
            playerCards.asReversed()
                .forEach { card_ ->
                    if (!card_.isTrump && aside.containsCard(card_)
                    ) {
                        // Example: a discarded 10 of hearts, with the Jack and Cavalier held and
                        // kept and the Queen discarded. The loop sets worst to the Jack, then the
                        // Cavalier, and stops at the Queen, so the 10 is swapped for the Cavalier.
                        if ((card_.rank >= TCard.Rank.ten) && (card_.rank <= TCard.Rank.cavalier)
                        ) { // Rang supérieur ou égal au 10 (10,V,C)
                            // Stays undefined, and nothing is swapped, when the next rank up is
                            // not held or is already aside.
                            var worst = TCard(TCard.Value.undefined)
                            var current = TCard(
                                card_.suit,
                                card_.rankAdvanced(1)
                            )
                            // The Queen is the highest rank reachable, because advancing from it
                            // gives the King, which fails the first test.
                            while ((current.rank <= TCard.Rank.queen)
                                && hasCardInCouleur[current.suit.value][current.rank.value]
                                && (aside.containsCard(current).not())
                            ) {
                                worst = TCard(current.value)
                                current = TCard(current.suit, current.rankAdvanced(1))
                            }
                            if ((worst.value !== TCard.Value.undefined)) {
                                if (removeCardFromAside(card_)) {
                                    // Unlike the other passes, this opens a new group for each
                                    // replacement.
                                    var group =
                                        aside.addGroup("Remplacement d'un honneur par sa carte supérieure")
                                    // The result of the add is not checked; the discarded honour
                                    // has already been removed at this point.
                                    addCardToAside(worst, group)
                                }
                            }
                        }
                    }
                }

            // Remplacement d'une basse non dans le chien par une basse du chien
            playerCards
                .any { card_ ->
                    if (aside.containsCard(card_) && card_.isTrump.not()
                        && (card_.rank <= TCard.Rank.ten)
                        && (isCardInChien[card_.suit.value][card_.rank.value].not())
                    ) {
                        // Declared per discarded card, so each replacement in this pass opens its
                        // own group.
                        var group: TCardGroup? = null
                        // Picks the first kept card of the same suit that came from the chien, is
                        // at the 10 or below, is not a trump and is not the Excuse. The discarded
                        // low card that did not come from the chien is swapped for it.
                        playerCards
                            .firstOrNull { card2 ->
                                if (card2.value != card_.value) {
                                    if (aside.containsCard(card2).not() && card2.isTrump.not()) {
                                        if (card2.value != TCard.Value.excuse) {
                                            if (card2.rank <= TCard.Rank.ten) {
                                                if (card2.suit === card_.suit) {
                                                    if (isCardInChien[card2.suit.value][card2.rank.value]) {
                                                        // The removal happens only after a matching chien
                                                        // card is found, so a discarded card without a
                                                        // same-suit chien replacement stays put.
                                                        if (removeCardFromAside(card_)) {
                                                            if (group == null) {
                                                                group =
                                                                    aside.addGroup("Remplacement d'une carte basse par une carte basse du chien")
                                                            }
                                                            return@firstOrNull addCardToAside(
                                                                card2,
                                                                group!!
                                                            )
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                                false
                            }
                    }
                    // The outer lambda returns false in every case, so the any visits every
                    // discarded card rather than stopping after the first swap.
                    false
                }

        }

        // Runs on every path, including adjustAside false, and comes before check.
        aside.cleanup()
        aside.check()
        return aside
    }

    /**
     * Fills a new TAside held in the aside property, and the return value comes from
     * setAsidePostFlight, which works on and returns that property.
     */
    fun setUnfavorableAside(no: TPlayer.NoPosition): TAside {
        // Replaces the previous aside object. Anyone still holding the old reference will not see
        // the new discard.
        aside = TAside(getRound().numOfCardsInAside)
        // A single group receives every card of this unfavourable discard, both plain cards and
        // trumps.
        val group = aside.addGroup("Ecart défavorable")
        // Set when the first loop has reached the target size, so the trump loop is skipped.
        var finished = false
        // Ecarter d'abord les cartes hors atouts sauf les Rois, puis les atouts sauf le 21, le Petit et l'Excuse
        playerCards.asReversed().any { card_ ->
            if ((card_.isTrump.not()) && (card_.rank !== TCard.Rank.king)) {
                // Calls aside.addCard directly, so these additions are not logged by
                // addCardToAside. The card added is a fresh copy.
                aside.addCard(
                    TCard(card_.value),
                    group
                )
            }
            if (aside.count >= getGame().numOfCardsInAside) {
                finished = true
                return@any true
            }
            false
        }

        // Trumps are scanned from the end of the sorted list, skipping the 21, the Petit and the
        // Excuse, until the size limit is reached.
        if (finished.not()) {
            playerCards.asReversed().any { card_ ->
                if (card_.isTrump
                    && (card_.trumpRank !== TCard.TrumpRank.trump21)
                    && (card_.trumpRank !== TCard.TrumpRank.trump1)
                    && (card_.trumpRank !== TCard.TrumpRank.excuse)
                ) {
                    aside.addCard(TCard(card_.value), group)
                }
                if (aside.count >= getGame().numOfCardsInAside) {
                    finished = true
                    return@any true
                }
                false
            }
        }

        // With adjustAside false, the post pass only cleans up and checks this discard. The
        // undefined suit is never read on that path.
        return setAsidePostFlight(false, TCard.Suit.undefined)
    }

    /**
     * Returns aside.addCard's result unchanged and logs only on success. Callers set result and
     * stop their search on true, so a failed add lets the search continue.
     */
    private fun addCardToAside(card: TCard, group: TCardGroup): Boolean {
        return if (aside.addCard(card, group)) {
            if (TStrategy.instance.verbose_setaside) {
                val message = "Strategy: ajout à l'écart = ${card.description()}"
                println(message)
            }
            true
        } else {
            false
        }
    }

    /**
     * A false result tells callers that the card was not in the aside. Several passes rely on this
     * to skip the matching addition, which keeps the discard size balanced.
     */
    private fun removeCardFromAside(card: TCard): Boolean {
        return if (aside.removeCard(card)) {
            if (TStrategy.instance.verbose_setaside) {
                val message = "Strategy: retrait de l'écart = ${card.description()}"
                println(message)
            }
            true
        } else {
            false
        }
    }

    /**
     * Must run before the strategy methods, because they read playerCards and the two positions
     * set here. It also depends on playerNo already being set.
     */
    private fun commonInit() {
        playerCards.clear()
        // Both lists are cleared first, so calling this again rebuilds them instead of appending
        // duplicates.
        chienCards.clear()
        // Copier les cartes du jeu + chien pour y faire les transformations
        getRound().playerInitialCards[playerNo.value].cards.forEach { card ->
            playerCards.add(TCard(card.value)) // Ajouter la carte au jeu
        }
        // Each chien card is copied twice: once into the combined hand and once into chienCards.
        getRound().chienCards.forEach { card ->
            playerCards.add(TCard(card.value))
            // ajouter la carte du chien en plus dans le jeu
            chienCards.add(TCard(card.value)) // et une autre fois dans le chien
        } // Construire le jeu + chien
        // The passes that scan from the end rely on this order; for example, asReversed first
        // visits the cards that sorterForCardByValue puts last.
        playerCards.sortWith(sorterForCardByValue())
        chienCards.sortWith(sorterForCardByValue())
        // nextNoPosition takes the game type into account, so the seat order depends on the number
        // of players.
        entamePlayer = TPlayer.NoPosition.nextNoPosition(getRound().dealer, getRound().gameType)
        joueurSuivantPreneur = TPlayer.NoPosition.nextNoPosition(getRound().declarer, getRound().gameType)
    }

    /**
     * Orders suits by ascending numOfCardsInCouleur. For example, hearts with 3 cards comes before
     * spades with 5, because the comparator returns -1.
     */
    private fun sorterForSuitByNumOfCards(): Comparator<TCard.Suit> {
        return Comparator { couleur1, couleur2 ->
            when {
                (numOfCardsInCouleur[couleur1.value] > numOfCardsInCouleur[couleur2.value]) -> 1
                (numOfCardsInCouleur[couleur1.value] < numOfCardsInCouleur[couleur2.value]) -> -1
                else -> {
                    when {
                        (numOfCardsInCouleur[couleur1.value] > numOfCardsInCouleur[couleur2.value]) -> 1
                        (numOfCardsInCouleur[couleur1.value] < numOfCardsInCouleur[couleur2.value]) -> -1
                        else -> {
                            // Equal lengths are broken by the chien count, fewer first, and then
                            // by suit value, so two different suits never compare equal.
                            when {
                                (numOfCardsInChien[couleur1.value] > numOfCardsInChien[couleur2.value]) -> 1
                                (numOfCardsInChien[couleur1.value] < numOfCardsInChien[couleur2.value]) -> -1
                                else -> {
                                    when {
                                        (couleur1.value > couleur2.value) -> 1
                                        (couleur1.value < couleur2.value) -> -1
                                        else -> 0
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Picks the cards that the declarer of a tarot round puts into the aside (écart) and returns them
 * as a TAside, with each card filed under a TCardGroup label naming the rule that placed it.
 * setAside is the entry point. commonInit merges the player's initial cards with the chien into
 * playerCards, and an analysis pass fills the per-suit and trump statistics held in fields. A long
 * suit and a target number of suits to void (stratEcart) are then chosen, and a fixed sequence of
 * rule phases adds cards until the aside reaches game.numOfCardsInAside. All phases share the same
 * fields (the aside, the counters and the couleurTraitee, couleurEcartee and coupe flags), so
 * their order decides which rule claims a card. Every exit goes through setAsidePostFlight, which
 * may trade cards to refine the result and always tidies and checks the aside before returning it.
 */
package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TAside
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound
import com.talvemex.android.jeudetarot.TGame.TCardGroup
import java.util.EnumSet
import com.talvemex.android.jeudetarot.TGame.TGameType
import kotlin.Pair

/**
 * The instance keeps all working state of one aside computation in mutable fields. setAside resets
 * and refills every field before reading it, except numOfCartesBassesInCouleur and
 * numOfCouleursBlanchesHorsSingleton, which only initData and calcForceDeLaMain touch. Values are
 * therefore only meaningful during a call or just after it, and each new call overwrites what the
 * previous one left.
 */
class TStrategySetAside {

    // Couleurs
    var numOfDC: Int = 0
    /**
     * Sum of numOfReprisesDeMainInCouleur over the four suits, built with += once the per-suit
     * counts are final. It must be zeroed before each analysis, or the previous hand's total would
     * carry over into the cut-count and discard tests that read it.
     */
    var numOfReprisesDeMainInCouleurs: Int = 0
    /**
     * Number of queens among the chien cards. The queen-keeping tests only let a queen that came
     * from the chien be discarded while this count is below 2.
     */
    var numOfDamesInChien = 0

    // Références générales
    lateinit var game: TGame
    /**
     * Both references are lateinit and are assigned only at the top of setAside. Any method here
     * that reads them before the first setAside call throws UninitializedPropertyAccessException,
     * including initData and commonInit.
     */
    lateinit var round: TRound

    // Etat de la main en cours
    var aside = TAside(6)
    /**
     * Seat of the player whose aside is built. commonInit uses its value as an index into
     * round.playerInitialCards to copy that player's hand.
     */
    var playerNo = TPlayer.NoPosition.undefined
    /**
     * Seat following the dealer, set by commonInit. The queen rules keep a queen in hand only when
     * this seat is also the one following the declarer (joueurSuivantPreneur) and the Excuse is
     * held.
     */
    var entamePlayer = TPlayer.NoPosition.undefined

    // Analyse des atouts
    var numOfAtouts: Int = 0
    /**
     * numOfAtouts minus one when the Excuse is held. The sufficiency, long-suit and weak-trump
     * tests use it wherever the Excuse is to be left out of the trump count.
     */
    var numOfAtoutsHorsExcuse: Int = 0
    /**
     * Number of oudlers held: the 21, the Petit and the Excuse, each counting one.
     */
    var numOfOudlers: Int = 0
    /**
     * Trumps of rank 17 and above, the 21 included. Every one of them also counts in
     * numOfAtoutsSup15 and numOfAtoutsMoyens, since the bands nest.
     */
    var numOfAtoutsMajeurs: Int = 0
    /**
     * Trumps of rank 10 and above, the 21 included. numOfAtouts minus this value gives the small
     * trumps, the Excuse and the Petit among them, which several rules compare with 4.
     */
    var numOfAtoutsMoyens: Int = 0
    /**
     * Trumps of rank 15 and above, the 21 included. The weak-trump gates treat two or fewer as
     * weak.
     */
    var numOfAtoutsSup15: Int = 0
    /**
     * Trumps in the chien other than the Excuse. The few-trump tie-break of the long-suit choice
     * only applies when this is 0 or 1.
     */
    var numOfAtoutsInChien: Int = 0
    /**
     * True when the Excuse is among playerCards. It widens the cavalier regaining test and
     * triggers the queen-keeping rules.
     */
    var hasExcuse: Boolean = false
    /**
     * True when the Petit (trump 1) is among playerCards. With it, several cut-count rules lower
     * their result or cancel cuts entirely.
     */
    var hasPetit: Boolean = false

    // Analyse des rois
    var numOfRois: Int = 0

    // Analyse des reprises de main
    var numOfReprisesDeMainInAtout: Int = 0
    /**
     * Seat following the declarer, set by commonInit. It is compared with entamePlayer by every
     * queen-keeping rule.
     */
    var joueurSuivantPreneur = TPlayer.NoPosition.undefined

    // Analyse des couleurs blanches
    var numOfCouleursBlanches: Int = 0
    /**
     * Blanche suits with more than one card. Only calcForceDeLaMain fills it, and only
     * calcNumOfCoupesMax reads it.
     */
    var numOfCouleursBlanchesHorsSingleton: Int = 0

    /**
     * The player's initial cards plus the chien, as fresh TCard copies sorted ascending by value
     * code. Scans that call reversed() therefore start from the highest value; the phases
     * alternate between both directions to pick which card of a suit goes first.
     */
    var playerCards = arrayListOf<TCard>()
    /**
     * Copies of the chien cards alone, sorted the same way. They are used to flag which suit cards
     * came from the chien and to count chien trumps and queens.
     */
    var chienCards = arrayListOf<TCard>()

    /**
     * The per-suit arrays start empty (size 0) and are reallocated with four entries, indexed by
     * suit.value, by setAside or initData. Reading them before that throws
     * ArrayIndexOutOfBoundsException.
     */
    var numOfCardsInCouleur = IntArray(0)                               // Nombre de cartes dans chaque couleur
    /**
     * Suit cards of rank ten or lower, per suit. Only calcForceDeLaMain fills this, and
     * calcNumOfCoupesMax reads it for its long-suit tests.
     */
    var numOfCartesBassesInCouleur =  IntArray(0)                       // Nombre des cartes basses dans chaque couleur
    /**
     * True for a suit holding a king, queen or cavalier.
     */
    var hasRepriseDeMainInCouleur = BooleanArray(0)                     // Reprises de main potentielles (dans l'absolu sauf pour la couleur recherchée)
    /**
     * Starts true for every suit and is cleared by any king, queen or cavalier. A void suit, or a
     * suit holding only jack and below, therefore counts as blanche.
     */
    var isCouleurBlanche = BooleanArray(0)                              // Couleur blanche
    /**
     * 22 slots indexed by trumpRank.value. Only the 21, Petit and Excuse slots are ever set true;
     * any other trump writes false. A test on the Excuse slot therefore means the Excuse is held.
     */
    var hasCardInAtout = BooleanArray(0)                                // Atout dans la couleurs

    /**
     * Four rows of 14 slots, indexed by suit.value then rank.value. A slot is true when that card
     * is in playerCards, whether or not it has since gone aside.
     */
    var hasCardInCouleur = arrayOf<BooleanArray>()                      // Carte dans la couleur
    /**
     * Number of non-trump chien cards in each suit.
     */
    var numOfCardsInChien =  IntArray(0)                                // Nombre de cartes pour chaque couleur dans le chien
    /**
     * Same layout as hasCardInCouleur, marking cards that came from the chien.
     */
    var isCardInChien = arrayOf<BooleanArray>()                         // Carte dans le chien pour chaque couleur
    /**
     * Per-card flag marking kings and the lower honours judged able to regain the lead. A cavalier
     * can be flagged here without being counted in numOfReprisesDeMainInCouleur.
     */
    var isRepriseDeMain = arrayOf<BooleanArray>()                       // Reprise de main pour chaque carte
    /**
     * Honours weight of the suit. A king scores 450, plus 35, 25 and 15 for a queen, cavalier and
     * jack beside it. Without the king: 400 for queen with cavalier (+15 with the jack), 350 for a
     * queen alone, 250 for a cavalier (+15 with the jack), 150 for a jack alone. Example: king and
     * cavalier give 475.
     */
    var numOfHonneursPointsInCouleur =  IntArray(0)                     // Nombre d'honneurs points dans la couleur
    /**
     * Runs of two or more consecutive ranks in the suit, counted by the analysis pass.
     */
    var numOfSequencesInCouleur = IntArray(0)                           // Nombre de séquences dans la couleur
    /**
     * Length of the longest run in the suit; 0 when the suit has none.
     */
    var sequenceMaxInCouleur = IntArray(0)                              // Longueur de la séquence maximum dans la couleur
    /**
     * Rank of the card that opened the longest run. The tests compare it with ten or nine to tell
     * a high run from a low one.
     */
    var sequenceMaxRangInCouleur = arrayOf<TCard.Rank>()                // Rang de la carte la plus forte de la séquence la plus longue
    /**
     * Counted regaining cards per suit: every king, plus the lower honours that pass the king or
     * length test of the analysis pass.
     */
    var numOfReprisesDeMainInCouleur = IntArray(0)                      // Nombre de reprises de main pour chaque couleur
    /**
     * Lowest rank held in the suit, undefined for a void suit. It breaks ties when choosing which
     * suit to reduce or cut: the suit with the lower card wins.
     */
    var plusBasseCarteInCouleurRang = arrayOf<TCard.Rank>()             // Rang de la carte la plus basse
    /**
     * Set once a phase has dealt with a suit, even when nothing went aside. Most later phases skip
     * such suits.
     */
    var couleurTraitee = BooleanArray(0)
    /**
     * Set when a phase has discarded a suit down to a singleton or a void.
     */
    var couleurEcartee = BooleanArray(0)

    /**
     * Suits by ascending hand length, ties by ascending chien count, then by suit value.
     * reversed() lists the longest suit first.
     */
    var couleursTrieesParLongueur = arrayOf<TCard.Suit>()
    /**
     * Suits by ascending chien count. reversed() lists the suit with most chien cards first, which
     * the blanche and cut phases use.
     */
    var couleursTrieesParLongueurDuChien = arrayOf<TCard.Suit>()
    /**
     * Suits by ascending honours points, ties putting the suit with more chien cards first.
     * Forward order visits the weakest suits first; reversed() visits the strongest first.
     */
    var couleursTrieesHonneursPointsInCouleur = arrayOf<TCard.Suit>()
    /**
     * Same ordering with the 450-point king bonus removed before comparing.
     */
    var couleursTrieesHonneursPointsHorsRoiInCouleur = arrayOf<TCard.Suit>()

    // Works out which cards to put aside after the flight, by trying a sequence
    // of suit-based exchanges, and returns the resulting aside.
    private fun setAsidePostFlight(adjustAside: Boolean, couleurLongue: TCard.Suit): TAside {

        // Only the early exits of setAside pass true. setUnfavorableAside, the six-card-suit path
        // and the final trump fallback pass false and get no adjustment. Each pass below trades
        // cards, taking one back from the aside and adding another, so the aside size stays the
        // same whenever both steps succeed.
        if (adjustAside) {

            // Combler quelques singletons

            if (numOfAtouts >= 9 || !hasPetit) {
                // Turns a low two-card suit into a singleton by trading it against a singleton
                // already discarded; this only runs with 9+ trumps or without the Petit. Example:
                // spades hold 3 and 7 with none aside, and the lone heart 5 is aside. The 5 goes
                // back to hand and the spade met first from the end of the hand goes aside, so the
                // hand keeps one spade and the heart.
                for (couleur in TCard.Suit.allColorValues()) {
                    var done = false
                    // Candidate suit: not the long suit, exactly two cards, none aside yet, and
                    // honours points 0, which means it has no jack or higher.
                    if (couleur != couleurLongue &&
                        this.numOfCardsInCouleur[couleur.value] == 2 &&
                        this.aside.numOfCardsInSuit(couleur) == 0 &&
                        this.numOfHonneursPointsInCouleur[couleur.value] == 0
                    ) { // On cherche une couelur à un singleton
                        // The group is created on the first trade only, so no empty label is added
                        // when nothing is traded.
                        var group: TCardGroup? = null
                        for (couleurAutre in TCard.Suit.allColorValues()) {
                            // The other suit must be a singleton whose single card is already in
                            // the aside.
                            if (couleurAutre != couleurLongue &&
                                couleurAutre != couleur &&
                                this.numOfCardsInCouleur[couleurAutre.value] == 1 &&
                                this.aside.numOfCardsInSuit(couleurAutre) == 1) {
                                for (carte in this.playerCards) { // On cherche une carte du singleton dans la main
                                    if (carte.suit == couleurAutre ) {
                                        // Replacement card: a non-king card of the candidate suit,
                                        // looked for from the end of the hand.
                                        for (carte2 in this.playerCards.reversed()) {
                                            if (!carte2.isTrump && carte2.rank != TCard.Rank.king && carte2.suit == couleur) {
                                                // The singleton is taken back before its replacement
                                                // is added. Once it has been removed, later calls
                                                // for it return false, so a singleton is traded at
                                                // most once.
                                                if (this.removeCardFromAside(carte)) {
                                                    if (group == null) {
                                                        group = this.aside.addGroup(
                                                            "Transformation d'une couleur avec 2 cartes basses en singleton"
                                                        )
                                                    }
                                                    if (group.let { this.addCardToAside(carte2, it) }) {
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
                            if (done) break
                        }
                    }
                    // One trade per call: done breaks out of every enclosing loop after the first
                    // successful add.
                    if (done) break
                }
            }

            // Se débarrasser d'un singleton
            // ToDo: A affiner ...

            for (couleur in TCard.Suit.allColorValues()) {
                // Candidate suit: two or more cards with exactly two still in hand, so one discard
                // would leave a singleton.
                if (this.numOfCardsInCouleur[couleur.value] >= 2 &&
                    this.numOfCardsInCouleur[couleur.value] - this.aside.numOfCardsInSuit(couleur) == 2
                ) {
                    // nombre counts the remaining cards of cavalier or lower. rankMax ends up
                    // holding the lowest of their ranks, because any smaller rank replaces it.
                    var nombre = 0
                    var rankMax = TCard.Rank.undefined
                    for (carte in this.playerCards.reversed()) {
                        if (!carte.isTrump &&
                            carte.suit == couleur && !this.aside.containsCard(carte) && carte.rank <= TCard.Rank.cavalier
                        ) {
                            nombre += 1
                            if (rankMax == TCard.Rank.undefined || carte.rank < rankMax) {
                                rankMax = carte.rank
                            }
                        }
                    }
                    var singleton = false
                    // A singleton is made when both remaining cards are cavalier or lower, the
                    // lower is seven or less, and the suit does not hold queen and cavalier
                    // together. Example: 4 and jack remain, so nombre is 2 and rankMax 4, giving a
                    // singleton; with 8 and jack, rankMax is 8 and no singleton is made.
                    if (nombre == 2) {
                        if (rankMax != TCard.Rank.undefined && rankMax <= TCard.Rank.seven &&
                            !(this.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && this.hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value])
                        ) {
                            singleton = true
                        }
                    }
                    var dameSeconde = false
                    // With one remaining card at cavalier or lower and the queen held, the other
                    // remaining card is the queen or the king. Strong trumps plus exactly two
                    // suits with no card left in hand then let the queen itself go aside
                    // (dameSeconde).
                    if (nombre == 1 &&
                        rankMax != TCard.Rank.undefined &&
                        this.hasCardInCouleur[couleur.value][TCard.Rank.queen.value]
                    ) {
                        // Strong trumps here means 10+ without the Excuse with 3 majors, or 9+
                        // without the Excuse with 4 majors.
                        if ((numOfAtoutsHorsExcuse >= 10 && numOfAtoutsMajeurs >= 3) || (numOfAtoutsHorsExcuse >= 9 && numOfAtoutsMajeurs >= 4)) {
                            var nombreDeCouleursPleines = 0
                            // Counts suits with no card left in hand. A suit the player never held
                            // counts too, since 0 minus 0 is 0.
                            for (couleurPleine in TCard.Suit.allColorValues()) {
                                if (this.numOfCardsInCouleur[couleurPleine.value] - this.aside.numOfCardsInSuit(
                                        couleurPleine
                                    ) == 0
                                ) {
                                    nombreDeCouleursPleines += 1
                                }
                            }
                            if (nombreDeCouleursPleines == 2) {
                                dameSeconde = true
                                singleton = true
                            }
                        }
                    }
                    // Three ways of freeing a slot for a card of couleur are tried in order. First
                    // a low card comes back from a king suit that has cards aside; then from a
                    // suit wholly aside with at most one chien card (coupe sèche); then from a
                    // two- or three-card suit wholly aside (grivelée).
                    if (singleton) {
                        var done = false
                        var group: TCardGroup? = null
                        // Suits with the most honours points come first.
                        for (couleurAutre in this.couleursTrieesHonneursPointsInCouleur.reversed()) {
                            // Other suit: not the long suit nor couleur, holding its king, with at
                            // least one card already aside.
                            if (couleurAutre != couleurLongue &&
                                couleurAutre != couleur &&
                                this.hasCardInCouleur[couleurAutre.value][TCard.Rank.king.value] &&
                                this.aside.numOfCardsInSuit(couleurAutre) >= 1
                            ) { // On cherche s'il n'y a pas un Roi avec deux cartes
                                // Takes back the first card below jack of that suit found in the
                                // aside, scanning from the start of the hand; at most one card
                                // comes back.
                                for (carte in this.playerCards) { // On nettoie si on a une carte de petite valeur
                                    if (this.aside.containsCard(carte) && carte.suit == couleurAutre) {
                                        if (carte.rank < TCard.Rank.jack) {
                                            this.removeCardFromAside(carte)
                                            break
                                        }
                                    }
                                }
                                // Then adds a jack or cavalier of couleur, or its queen when
                                // dameSeconde holds. The king is never picked, and cards already
                                // aside are skipped.
                                for (carte in this.playerCards) { // On cherche une carte de la couleur choisie dans la main
                                    if (!carte.isTrump &&
                                        !this.aside.containsCard(carte) &&
                                        carte.rank != TCard.Rank.king &&
                                        carte.suit == couleur &&
                                        (carte.rank == TCard.Rank.queen && dameSeconde ||
                                                carte.rank == TCard.Rank.cavalier ||
                                                carte.rank == TCard.Rank.jack)
                                    ) {
                                        if (group == null) {
                                            // The group label records whether a queen doubleton or
                                            // a low pair is being reduced.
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
                                // Fallback when no honour could be added: a card below jack of
                                // couleur, looked for from the end of the hand.
                                if (!done) {
                                    for (carte in this.playerCards.reversed()) {
                                        if (!carte.isTrump &&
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
                        // Coupe sèche: the freed slot is taken from a suit whose cards are all in
                        // the aside.
                        if (!done) { // Coupe Sec
                            for (couleurAutre in this.couleursTrieesHonneursPointsInCouleur.reversed()) {
                                // The other suit must be non-empty with every card aside, and hold
                                // at most one chien card unless dameSeconde holds.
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
                                    // Same honour-first then low-card order as the king-suit case,
                                    // but both scans here start from the end of the hand.
                                    for (carte in this.playerCards.reversed()) { // On cherche une carte de la couleur choisie dans la main
                                        if (!carte.isTrump &&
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
                                            if (!carte.isTrump &&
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
                                // Grivelée: a suit of two or three cards whose cards are all in
                                // the aside.
                                for (couleurAutre in this.couleursTrieesHonneursPointsInCouleur.reversed()) {
                                    if (couleurAutre != couleurLongue &&
                                        couleurAutre != couleur &&
                                        this.numOfCardsInCouleur[couleurAutre.value] > 1 &&
                                        this.numOfCardsInCouleur[couleurAutre.value] < 4 &&
                                        this.aside.numOfCardsInSuit(couleurAutre) == this.numOfCardsInCouleur[couleurAutre.value]
                                    ) { // On cherche une grivelée sans une carte autre que l'As
                                        // A card below jack of that suit comes back first, at most
                                        // one.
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
                                            // Queen swap. It needs the lead to come from the seat
                                            // after the declarer, the Excuse held, at most one
                                            // chien card in the other suit, 11 or fewer trumps,
                                            // and that suit's queen aside. The queen then returns
                                            // to hand and a card below jack of the same suit goes
                                            // aside in its place.
                                            for (carte in this.playerCards) {
                                                if (this.aside.containsCard(carte) &&
                                                    carte.suit == couleurAutre &&
                                                    carte.rank == TCard.Rank.queen
                                                ) {
                                                    this.removeCardFromAside(carte)
                                                    // The replacement low card is looked for from the
                                                    // end of the hand, and the scan stops at the first
                                                    // successful add.
                                                    for (carte2 in this.playerCards.reversed()) {
                                                        if (!carte2.isTrump &&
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
                                                    // Each suit has one queen, so the scan stops after
                                                    // handling it.
                                                    break
                                                }
                                            }
                                        }
                                        // Puis on cherche une carte autre que le Roi dans la main
                                        if (!done) {
                                            // The freed slot is then filled with the cavalier of
                                            // couleur, failing that its jack, failing that a card
                                            // below jack.
                                            for (carte in this.playerCards) {
                                                if (!carte.isTrump &&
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
                                                if (!carte.isTrump &&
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
                                            // Last resort: a card below jack of couleur, from the
                                            // end of the hand.
                                            for (carte in this.playerCards.reversed()) {
                                                if (!carte.isTrump &&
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
                                    // One suit of this kind is enough: done stops the scan over
                                    // other suits.
                                    if (done) break
                                }
                            }
                        }
                    }
                }
            }

            // Remplacer une carte peu maîtresse de la longue

            var group: TCardGroup? = null
            // Each long-suit card of rank ten or below that sits in the aside is exchanged for an
            // honour of another suit holding more than three cards, visiting those suits longest
            // first. The group label states the aim as limiting the risk of a ruff.
            for (carte in this.playerCards) {
                if (this.aside.containsCard(carte) && !carte.isTrump &&
                    carte.suit == couleurLongue && carte.rank <= TCard.Rank.ten) {
                    var done = false
                    for (couleur in this.couleursTrieesParLongueur.reversed()) {
                        if (couleur != couleurLongue &&
                            this.numOfCardsInCouleur[couleur.value] > 3) {
                            for (carte2 in this.playerCards.reversed()) {
                                // Eligible honour: not aside, jack or higher, not a king. It must
                                // also not be the cavalier or the queen of a suit that holds its
                                // queen without its king.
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
                                    // The low long-suit card leaves first; the honour is added
                                    // only if that removal worked.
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
                        // One exchange per low card: done stops the suit scan once an honour has
                        // been added.
                        if (done) break
                    }
                }
            }

            // On coupe 2 cartes BFPP et l'écart de la Dame si on a DCx 3ème.

            for (couleur in TCard.Suit.allColorValues()) {
                if (couleur != couleurLongue &&
                    this.numOfCardsInCouleur[couleur.value] > 3 &&
                    this.numOfCardsInCouleur[couleur.value] - this.aside.numOfCardsInSuit(couleur) == 3 &&
                    !this.hasCardInCouleur[couleur.value][TCard.Rank.king.value] &&
                    this.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] &&
                    !this.aside.containsCard(TCard(couleur, TCard.Rank.queen)) &&
                    this.hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value] &&
                    !this.aside.containsCard(TCard(couleur, TCard.Rank.cavalier))) { // On cherche s'il n'y a pas une longuette à garnir
                    var done = false
                    // Looks through the aside groups for the first card of that suit ranked ten or
                    // below. done is set as soon as one is found, so each suit gets at most one
                    // exchange.
                    for (groupe in this.aside.cardGroups) {
                        for (carte in groupe.cards) { // On cherche une carte de la couleur choisie dans l'écart
                            if (!carte.isTrump && carte.suit == couleur && carte.rank <= TCard.Rank.ten) {
                                if (this.removeCardFromAside(carte)) {
                                    for (carte in this.playerCards.reversed()) {
                                        if (!carte.isTrump && carte.suit == couleur && carte.rank == TCard.Rank.queen) {
                                            // Each exchange gets its own group.
                                            if (this.addCardToAside(carte, this.aside.addGroup("Ecart de la Dame si DCx 3ème"))) {
                                                break
                                            }
                                        }
                                    }
                                }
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
                if (this.aside.containsCard(carte) && !carte.isTrump && carte.rank >= TCard.Rank.ten && carte.rank <= TCard.Rank.cavalier) {
                    // Sentinel meaning no higher card has been found yet.
                    var carteSup = TCard(TCard.Value.undefined)
                    var carteSuivante = TCard(carte.suit, carte.rankAdvanced(1))
                    while (true) {
                        // Stopping above the queen keeps the king out of the aside.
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
                if (this.aside.containsCard(carte) && !carte.isTrump && carte.rank <= TCard.Rank.ten && !this.isCardInChien[carte.suit.value][carte.rank.value]) {
                    var group: TCardGroup? = null
                    for (carte2 in this.playerCards) {
                        // Each continue here drops one kind of candidate: the card itself, cards
                        // already aside, trumps, the Excuse, cards above ten and cards of another
                        // suit.
                        if (carte2.value == carte.value) {
                            continue
                        }
                        if (this.aside.containsCard(carte2)) {
                            continue
                        }
                        if (carte2.isTrump) {
                            continue
                        }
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
                            // The aside card is removed before the chien card is added. The first
                            // successful add ends the scan for that aside card.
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

        // Runs for every path, adjusted or not, right after cleanup. The returned object is
        // this.aside itself, the same object the next setAside call hands to aside.clear.
        this.aside.check()

        return this.aside

    }
    /**
     * Builds a deliberately poor aside. Scanning the sorted hand from its highest value, it
     * discards every suit card except kings, then trumps other than the 21, the Petit and the
     * Excuse, stopping as soon as game.numOfCardsInAside cards are in. It replaces this.aside with
     * a fresh TAside sized from round.numOfCardsInAside, files every card under one group and ends
     * through setAsidePostFlight without adjustment. playerCards must already hold the hand and
     * chien, as commonInit leaves them.
     */
    fun setUnfavorableAside(no: TPlayer.NoPosition): TAside {
        aside = TAside(round.numOfCardsInAside)
        var group = aside.addGroup("Ecart défavorable")
        for (tCard in playerCards.reversed()) {
            if (!tCard.isTrump && tCard.rank != TCard.Rank.king) {
                aside.addCard(TCard(tCard.value), group)
            }
            // Fullness is checked after every card, so the trump pass only runs when suit cards
            // could not fill the aside.
            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(false, TCard.Suit.undefined)
            }
        }
        for (tCard in playerCards.reversed()) {
            // The 21, Petit and Excuse are never discarded here.
            if (tCard.isTrump &&
                tCard.trumpRank != TCard.TrumpRank.trump21 && tCard.trumpRank != TCard.TrumpRank.trump1 && tCard.trumpRank != TCard.TrumpRank.excuse
            ) {
                aside.addCard(TCard(tCard.value), group)
            }
            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(false, TCard.Suit.undefined)
            }
        }
        // Reached when even the trumps ran out; the aside is still tidied and checked.
        return setAsidePostFlight(false, TCard.Suit.undefined)
    }

    /**
     * Adds card to group through aside.addCard and returns its result. The trace line is printed
     * only on success, and only when TStrategy.instance.verbose_setaside is on. Rule phases use
     * the Boolean to stop their scans, so a refused card simply does not count.
     */
    private fun addCardToAside(card: TCard, group: TCardGroup): Boolean {
        if (aside.addCard(card, group)) {
            if (TStrategy.instance.verbose_setaside) {
                println("Strategy: ajout à l'écart = " + card.description() + " (" + group.assistance + ")")
            }
            return true
        }
        return false
    }

    /**
     * Removes card through aside.removeCard and returns its result, tracing only successful
     * removals. The trading passes of setAsidePostFlight add a replacement only when this returned
     * true.
     */
    private fun removeCardFromAside(card: TCard): Boolean {
        if (aside.removeCard(card)) {
            if (TStrategy.instance.verbose_setaside) {
                println("Strategy: retrait de l'écart = " + card.description())
            }
            return true
        }
        return false
    }

    /**
     * Resets every analysis counter, allocates fresh four-suit arrays (14 rank slots per suit, 22
     * trump slots) and clears the aside to round.numOfCardsInAside. calcForceDeLaMain only
     * increments these values, so it must run after this, and round must already be set.
     */
    private fun initData() {
        numOfOudlers = 0
        hasPetit = false
        hasExcuse = false
        numOfAtouts = 0
        numOfAtoutsHorsExcuse = 0
        numOfAtoutsMajeurs = 0
        numOfAtoutsSup15 = 0
        numOfAtoutsMoyens = 0
        numOfAtoutsInChien = 0
        numOfReprisesDeMainInAtout = 0
        numOfReprisesDeMainInCouleurs = 0
        numOfRois = 0
        numOfDC = 0
        numOfDamesInChien = 0
        numOfCouleursBlanches = 0
        numOfCouleursBlanchesHorsSingleton = 0
        numOfCardsInCouleur = IntArray(4)
        numOfCartesBassesInCouleur = IntArray(4)
        hasRepriseDeMainInCouleur = BooleanArray(4)
        // Every suit starts blanche; the analysis clears the flag when it meets a king, queen or
        // cavalier.
        isCouleurBlanche = BooleanArray(4) { true }
        hasCardInAtout = BooleanArray(22)
        hasCardInCouleur = Array(4) { BooleanArray(14) }
        numOfCardsInChien = IntArray(4)
        isCardInChien = Array(4) { BooleanArray(14) }
        isRepriseDeMain = Array(4) { BooleanArray(14) }
        numOfHonneursPointsInCouleur = IntArray(4)
        numOfSequencesInCouleur = IntArray(4)
        sequenceMaxInCouleur = IntArray(4)
        sequenceMaxRangInCouleur = Array(4) { TCard.Rank.undefined }
        numOfReprisesDeMainInCouleur = IntArray(4)
        plusBasseCarteInCouleurRang = Array(4) { TCard.Rank.undefined }
        couleurTraitee = BooleanArray(4)
        couleurEcartee = BooleanArray(4)
        aside.clear(round.numOfCardsInAside)
    }

    /**
     * Fills the hand statistics from playerCards and chienCards: trump counts by strength band,
     * suit lengths and low-card counts, chien contents, blanche suits, runs, regaining cards, king
     * and DC suits, honours points and the four sorted suit orders. The same work is written out
     * inline in setAside; this version also fills numOfCartesBassesInCouleur and
     * numOfCouleursBlanchesHorsSingleton. It only increments, so initData must run first and
     * commonInit must already have filled the card lists.
     */
    private fun calcForceDeLaMain() {
        for (tCard in playerCards) {
            when (tCard.value) {
                // The 21, the Petit and the Excuse count as oudlers and as trumps, and set their
                // hasCardInAtout slot. Only the 21 also enters the three strength bands.
                TCard.Value.trump21, TCard.Value.trump1, TCard.Value.excuse -> {
                    ++numOfOudlers
                    hasCardInAtout[tCard.trumpRank.value] = true
                    ++numOfAtouts
                    if (tCard.value == TCard.Value.trump21) {
                        ++numOfAtoutsMajeurs
                        ++numOfAtoutsSup15
                        ++numOfAtoutsMoyens
                    } else if (tCard.value == TCard.Value.trump1) {
                        hasPetit = true
                    } else if (tCard.value == TCard.Value.excuse) hasExcuse = true
                }
                else -> {
                    // A suit card updates the suit length, the low-card count (ten and below) and
                    // the presence table. A king, queen or cavalier also clears blanche and marks
                    // the suit as able to regain the lead.
                    if (!tCard.isTrump) {
                        ++numOfCardsInCouleur[tCard.suit.value]
                        if (tCard.rank <= TCard.Rank.ten) {
                            ++numOfCartesBassesInCouleur[tCard.suit.value]
                        }
                        hasCardInCouleur[tCard.suit.value][tCard.rank.value] = true
                        when (tCard.rank) {
                            TCard.Rank.king, TCard.Rank.queen, TCard.Rank.cavalier -> {
                                isCouleurBlanche[tCard.suit.value] = false
                                hasRepriseDeMainInCouleur[tCard.suit.value] = true
                            }
                            else -> {}
                        }
                        // trouvé un atout
                    } else {
                        // Ordinary trumps fall into nested bands: 17+ counts as major, 15+ and
                        // medium; 15 and 16 count as 15+ and medium; 10 to 14 count as medium
                        // only.
                        ++numOfAtouts
                        if (tCard.trumpRank >= TCard.TrumpRank.trump17) {
                            ++numOfAtoutsMajeurs
                            ++numOfAtoutsSup15
                            ++numOfAtoutsMoyens
                        } else if (tCard.trumpRank >= TCard.TrumpRank.trump15) {
                            ++numOfAtoutsSup15
                            ++numOfAtoutsMoyens
                        } else if (tCard.trumpRank >= TCard.TrumpRank.trump10) {
                            ++numOfAtoutsMoyens
                        }
                        // Clears the slot of every ordinary trump, leaving only oudler slots true.
                        hasCardInAtout[tCard.trumpRank.value] = false
                    }
                }
            }
        }
        // The Excuse is taken off to get the trump count used by the sufficiency tests.
        numOfAtoutsHorsExcuse = numOfAtouts
        if (hasExcuse) numOfAtoutsHorsExcuse = numOfAtouts - 1
        // Chien suit cards are flagged and counted per suit, with queens also counted apart. Chien
        // trumps other than the Excuse feed numOfAtoutsInChien.
        for (tCard in chienCards) {
            if (!tCard.isTrump) {
                isCardInChien[tCard.suit.value][tCard.rank.value] = true
                ++numOfCardsInChien[tCard.suit.value]
                if (tCard.rank == TCard.Rank.queen) {
                    ++numOfDamesInChien
                }
            } else if (tCard.value != TCard.Value.excuse) {
                ++numOfAtoutsInChien
            }
        }
        // Void suits stay blanche and count here. The second counter only takes blanche suits of
        // two or more cards.
        for (suit in TCard.Suit.allColorValues()) {
            if (isCouleurBlanche[suit.value]) {
                ++numOfCouleursBlanches
                if (numOfCardsInCouleur[suit.value] > 1) ++numOfCouleursBlanchesHorsSingleton
            }
        }
        // Run state carried across the sorted hand: the current suit, the rank that opened the
        // run, and its length.
        var lastCarteTour = TCard.Suit.undefined
        var firstCardOfSequence = TCard.Rank.undefined
        var sequenceSize = 0
        for (tCard in playerCards) {
            if (!tCard.isTrump) {
                if (plusBasseCarteInCouleurRang[tCard.suit.value] === TCard.Rank.undefined ||
                    tCard.rank < plusBasseCarteInCouleurRang[tCard.suit.value]
                ) {
                    plusBasseCarteInCouleurRang[tCard.suit.value] = tCard.rank
                }
                // A change of suit closes the previous suit's run, recording it when it is two or
                // more cards long.
                if (lastCarteTour === TCard.Suit.undefined || lastCarteTour !== tCard.suit) {
                    if (lastCarteTour !== TCard.Suit.undefined) {
                        if (sequenceSize > 1) {
                            ++numOfSequencesInCouleur[lastCarteTour.value]
                            if (sequenceSize > sequenceMaxInCouleur[lastCarteTour.value]) {
                                sequenceMaxInCouleur[lastCarteTour.value] = sequenceSize
                                sequenceMaxRangInCouleur[lastCarteTour.value] = firstCardOfSequence
                            }
                        }
                    }
                    lastCarteTour = tCard.suit
                    sequenceSize = 0
                }
                // A fresh run starts at this card.
                if (sequenceSize == 0) {
                    firstCardOfSequence = tCard.rank
                    sequenceSize++
                }
                when (tCard.rank) {
                    TCard.Rank.king -> {
                        ++numOfReprisesDeMainInCouleur[tCard.suit.value]
                        isRepriseDeMain[tCard.suit.value][tCard.rank.value] = true
                    }
                    else -> {
                        // Extends the run when the next rank up is held. Otherwise a run of two or
                        // more is recorded and the length reset.
                        if (hasCardInCouleur[tCard.suit.value][tCard.rank.value + 1]) {
                            sequenceSize++
                        } else {
                            if (sequenceSize > 1) {
                                ++numOfSequencesInCouleur[lastCarteTour.value]
                                if (sequenceSize > sequenceMaxInCouleur[lastCarteTour.value]) {
                                    sequenceMaxInCouleur[lastCarteTour.value] = sequenceSize
                                    sequenceMaxRangInCouleur[lastCarteTour.value] = firstCardOfSequence
                                }
                                sequenceSize = 0
                            } else {
                                firstCardOfSequence = tCard.rank
                            }
                        }
                        // Ranks from the queen down to this card; kings are handled in the branch
                        // before.
                        val reprises = EnumSet.noneOf(TCard.Rank::class.java)
                        for (r in TCard.Rank.allDescendingValues()) {
                            if (r <= TCard.Rank.queen) {
                                if (r < tCard.rank) {
                                    break
                                }
                                reprises.add(r)
                            }
                        }
                        // Walks from the queen downward and stops at the first rank not held. On
                        // reaching this card, it counts as regaining when the king is held, or
                        // when the suit holds at least two more cards than the regaining cards
                        // already counted.
                        for (r in reprises.reversed()) {
                            if (r === tCard.rank) {
                                if (hasCardInCouleur[tCard.suit.value][TCard.Rank.king.value]) {
                                    ++numOfReprisesDeMainInCouleur[tCard.suit.value]
                                    isRepriseDeMain[tCard.suit.value][tCard.rank.value] = true
                                } else if (numOfCardsInCouleur[tCard.suit.value] >= numOfReprisesDeMainInCouleur[tCard.suit.value] + 2
                                ) {
                                    ++numOfReprisesDeMainInCouleur[tCard.suit.value]
                                    isRepriseDeMain[tCard.suit.value][tCard.rank.value] = true
                                }
                            } else if (!hasCardInCouleur[tCard.suit.value][r.value]) {
                                break
                            }
                        }
                        // A cavalier not counted above is still flagged when the king is held with
                        // three or more cards, or with two cards and the Excuse; the count does
                        // not change.
                        if (!isRepriseDeMain[tCard.suit.value][tCard.rank.value]) {
                            when (tCard.rank) {
                                TCard.Rank.cavalier -> if (hasCardInCouleur[tCard.suit.value][TCard.Rank.king.value] &&
                                    (numOfCardsInCouleur[tCard.suit.value] >= 3 ||
                                            numOfCardsInCouleur[tCard.suit.value] == 2 && hasExcuse)
                                ) {
                                    isRepriseDeMain[tCard.suit.value][tCard.rank.value] = true
                                }
                                else -> {}
                            }
                        }
                    }
                }
            } else if (tCard.value != TCard.Value.excuse) {
                // atouts
                val reprises = EnumSet.noneOf(TCard.TrumpRank::class.java)
                // Trump ranks from the top down to this trump's own rank.
                for (r in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                    if (r < tCard.trumpRank) {
                        break
                    }
                    reprises.add(r)
                }
                // reversed().reversed() walks the set in its natural ascending order. The test
                // reads this card's own slot, so the count rises exactly once, on reaching its own
                // rank, when that slot is set; otherwise the loop breaks at once.
                for (r in reprises.reversed().reversed()) {
                    if (hasCardInAtout[tCard.trumpRank.value]) {
                        if (r === tCard.trumpRank) {
                            ++numOfReprisesDeMainInAtout
                        }
                    } else
                        break
                }
            }
        }
        // A suit with a king counts as a king suit; a suit without king but with queen and
        // cavalier counts as a DC suit. No suit counts for both.
        numOfDC = 0
        numOfRois = 0
        for (suit in TCard.Suit.allColorValues()) {
            if (hasCardInCouleur[suit.value][TCard.Rank.king.value]) {
                ++numOfRois
            } else if (hasCardInCouleur[suit.value][TCard.Rank.queen.value] &&
                hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]
            ) {
                ++numOfDC
            }
        }
        // Sorted before the honours points exist; this comparator only reads lengths and chien
        // counts, which are final here.
        couleursTrieesParLongueur = TCard.Suit.allColorValues()
        couleursTrieesParLongueur.sortWith(sorterForSuitByNumOfCards())
        for (suit in TCard.Suit.allColorValues()) {
            if (hasCardInCouleur[suit.value][TCard.Rank.king.value]) {
                // Honours weights. Example: queen, cavalier and jack without king give 400 + 15 =
                // 415.
                numOfHonneursPointsInCouleur[suit.value] += 450
                if (hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                    numOfHonneursPointsInCouleur[suit.value] += 35
                }
                if (hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]) {
                    numOfHonneursPointsInCouleur[suit.value] += 25
                }
                if (hasCardInCouleur[suit.value][TCard.Rank.jack.value]) {
                    numOfHonneursPointsInCouleur[suit.value] += 15
                }
            } else {
                if (hasCardInCouleur[suit.value][TCard.Rank.queen.value] &&
                    hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]
                ) {
                    numOfHonneursPointsInCouleur[suit.value] += 400
                    if (hasCardInCouleur[suit.value][TCard.Rank.jack.value]) {
                        numOfHonneursPointsInCouleur[suit.value] += 15
                    }
                } else if (hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                    numOfHonneursPointsInCouleur[suit.value] += 350
                } else if (hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]) {
                    numOfHonneursPointsInCouleur[suit.value] += 250
                    if (hasCardInCouleur[suit.value][TCard.Rank.jack.value]) {
                        numOfHonneursPointsInCouleur[suit.value] += 15
                    }
                } else if (hasCardInCouleur[suit.value][TCard.Rank.jack.value]) {
                    numOfHonneursPointsInCouleur[suit.value] += 150
                }
            }
        }
        // Totals the per-suit regaining counts into the whole-hand figure.
        for (suit in TCard.Suit.allColorValues()) {
            numOfReprisesDeMainInCouleurs += numOfReprisesDeMainInCouleur[suit.value]
        }
        // These three sorts read the honours points, so they must follow the weighting loop.
        couleursTrieesParLongueurDuChien = TCard.Suit.allColorValues()
        couleursTrieesParLongueurDuChien.sortWith(sorterForSuitByNumOfCardsInChien())
        couleursTrieesHonneursPointsInCouleur = TCard.Suit.allColorValues()
        couleursTrieesHonneursPointsInCouleur.sortWith(sorterForSuitByHonneursPoints())
        couleursTrieesHonneursPointsHorsRoiInCouleur = TCard.Suit.allColorValues()
        couleursTrieesHonneursPointsHorsRoiInCouleur.sortWith(sorterForSuitByHonneursPointsHorsRoi())
    }

    companion object {
        const val debugFakeAsideMode = false
    }


    /**
     * Chooses the long suit by visiting suits in allColorValues order and keeping a running
     * champion. The first suit starts as champion and a shorter suit never replaces it. A longer
     * suit replaces it unless trumps without the Excuse reach 12 and the longer suit has no
     * honour. Equal lengths go through honours, run and chien tie-breaks; the few-trump tie-break
     * also requires numOfLonguesDeMemeLongeur below 3. The analysis arrays must already be filled.
     */
    private fun calcCouleurLongue(numOfLonguesDeMemeLongeur: Int): TCard.Suit
    {
        var couleurLongue = TCard.Suit.undefined	// couleur longue

        // Few-trump equal-length case: at most 7 trumps without Excuse with one chien trump, or at
        // most 8 with none, a champion worth 250+ points and a newcomer without king. Here the
        // suit with fewer honours is preferred. Example: champion queen-cavalier (400), newcomer
        // with a lone jack (150), 7 trumps and one chien trump; the newcomer takes over.
        TCard.Suit.allColorValues().forEach {   val suit = it

            // Longueur
            if (couleurLongue == TCard.Suit.undefined)
            {
                // The first suit visited becomes the champion whatever its length, so the result
                // is never undefined.
                couleurLongue = suit
            }
            else if (numOfCardsInCouleur[suit.value] < numOfCardsInCouleur[couleurLongue.value])
            {
                // NOP
            }
            else if (numOfCardsInCouleur[suit.value] > numOfCardsInCouleur[couleurLongue.value])
            {
                // Beaucoup d'atouts : la couleur plus longue n'est retenue qu'avec des honneurs
                if (numOfAtoutsHorsExcuse < 12 || numOfHonneursPointsInCouleur[suit.value] > 0)
                {
                    // With 12+ trumps without the Excuse, a longer suit only wins if it holds at
                    // least a jack, since any honour makes its points positive.
                    couleurLongue = suit
                }
            }
            else if (numOfLonguesDeMemeLongeur < 3 && numOfAtoutsInChien == 1 && numOfAtoutsHorsExcuse <= 7 && numOfHonneursPointsInCouleur[couleurLongue.value] >= 250 && numOfHonneursPointsInCouleur[suit.value] < 450 ||
                    numOfLonguesDeMemeLongeur < 3 && numOfAtoutsInChien == 0 && numOfAtoutsHorsExcuse <= 8 && numOfHonneursPointsInCouleur[couleurLongue.value] >= 250 && numOfHonneursPointsInCouleur[suit.value] < 450)
            {
                // Honneurs dans la nouvelle couleur
                if (numOfHonneursPointsInCouleur[suit.value] > numOfHonneursPointsInCouleur[couleurLongue.value] ||
                        hasCardInCouleur[couleurLongue.value][TCard.Rank.king.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value] && numOfCardsInCouleur[couleurLongue.value] >= 6)
                {
                    // Sans modification de la couleur longue
                }
                else if (numOfHonneursPointsInCouleur[suit.value] == numOfHonneursPointsInCouleur[couleurLongue.value])
                {
                    // Séquence majeure
                    if (numOfSequencesInCouleur[couleurLongue.value] == 0 || sequenceMaxInCouleur[couleurLongue.value] < 3 || sequenceMaxRangInCouleur[couleurLongue.value] < TCard.Rank.ten)
                    {
                        // The champion has no run of three or more opened at ten or higher, so the
                        // newcomer wins only with fewer chien cards.
                        if (numOfCardsInChien[suit.value] < numOfCardsInChien[couleurLongue.value])
                        {
                            couleurLongue = suit
                        }
                    }
                    else if (numOfSequencesInCouleur[suit.value] < numOfSequencesInCouleur[couleurLongue.value])
                    {
                        // Sans modification de la couleur longue
                    }
                    else if (numOfSequencesInCouleur[suit.value] > numOfSequencesInCouleur[couleurLongue.value])
                    {
                        // More runs than the champion: the newcomer wins outright.
                        couleurLongue = suit
                    }
                    else if (sequenceMaxInCouleur[suit.value] < sequenceMaxInCouleur[couleurLongue.value])
                    {
                        // Sans modification de la couleur longue
                    }
                    else if (sequenceMaxInCouleur[suit.value] > sequenceMaxInCouleur[couleurLongue.value])
                    {
                        // A longer best run wins only with fewer chien cards.
                        if (numOfCardsInChien[suit.value] < numOfCardsInChien[couleurLongue.value])
                        {
                            couleurLongue = suit
                        }
                    }
                    else if (sequenceMaxRangInCouleur[suit.value] > sequenceMaxRangInCouleur[couleurLongue.value])
                    {
                        // Equal run counts and lengths: the run opened at the higher rank wins;
                        // otherwise the champion stays.
                        couleurLongue = suit
                    }
                }
                else
                {
                    // Fewer honours than the champion, which holds no king-queen with six or more
                    // cards: the newcomer wins in this few-trump branch.
                    couleurLongue = suit
                }
            }
            else
            {
                // Honneurs dans la nouvelle couleur
                if (numOfHonneursPointsInCouleur[suit.value] < numOfHonneursPointsInCouleur[couleurLongue.value] && numOfHonneursPointsInCouleur[couleurLongue.value] > 150)
                {
                    // Sans modification de la couleur longue
                }
                else if (numOfHonneursPointsInCouleur[suit.value] == numOfHonneursPointsInCouleur[couleurLongue.value])
                {
                    // Séquence majeure
                    if (numOfSequencesInCouleur[couleurLongue.value] == 0 || sequenceMaxInCouleur[couleurLongue.value] < 3 || sequenceMaxRangInCouleur[couleurLongue.value] < TCard.Rank.ten)
                    {
                        // Same chien tie-break as in the few-trump branch.
                        if (numOfCardsInChien[suit.value] < numOfCardsInChien[couleurLongue.value])
                        {
                            couleurLongue = suit
                        }
                    }
                    else if (numOfSequencesInCouleur[suit.value] < numOfSequencesInCouleur[couleurLongue.value])
                    {
                        // Sans modification de la couleur longue
                    }
                    else if (numOfSequencesInCouleur[suit.value] > numOfSequencesInCouleur[couleurLongue.value])
                    {
                        couleurLongue = suit
                    }
                    else if (sequenceMaxInCouleur[suit.value] < sequenceMaxInCouleur[couleurLongue.value])
                    {
                        // Sans modification de la couleur longue
                    }
                    else if (sequenceMaxInCouleur[suit.value] > sequenceMaxInCouleur[couleurLongue.value])
                    {
                        if (numOfCardsInChien[suit.value] < numOfCardsInChien[couleurLongue.value])
                        {
                            couleurLongue = suit
                        }
                    }
                    else if (sequenceMaxRangInCouleur[suit.value] > sequenceMaxRangInCouleur[couleurLongue.value])
                    {
                        couleurLongue = suit
                    }
                }
                else
                {
                    // A newcomer with fewer honours loses only when the champion exceeds 150
                    // points. Example: champion with a lone jack (150) against a newcomer with no
                    // honour; the newcomer wins here.
                    couleurLongue = suit
                }
            }
        }

        // Always a real suit, because the first suit visited is always taken.
        return couleurLongue
    }

    /**
     * Returns the number of suits to void (first) and whether the trumps are judged sufficient
     * (second), using the same decision table as setAside's stratEcart. Three and five players use
     * fixed thresholds. Other player counts test sufficiency by trump count, strength and
     * long-suit length, derive a base cut count, then correct it for blanche suits, for the Petit
     * with few majors, and for a short long suit rich in honours. numOfCoupes is only read when
     * trumps are insufficient, where 0 leads to the king and queen distribution rule.
     */
    private fun calcNumOfCoupesMax(couleurLongue: TCard.Suit, numOfCoupes: Int, numOfLonguesDeMemeLongeur: Int): Pair<Int, Boolean>
    {
        var numOfCoupesMax = 3
        var atoutsSuffisants: Boolean

        when (game.gameType)
        {
            TGameType.players3 ->   // Jeu à 3
            {
                // Three players: sufficient with 10+ trumps, 3 majors and 6 medium.
                atoutsSuffisants = numOfAtouts >= 10 && numOfAtoutsMajeurs >= 3 && numOfAtoutsMoyens >= 6
                // 3 cuts from 15 trumps, 2 from 10, else 1. Sufficiency already needs 10 trumps,
                // so a sufficient hand gets at least 2. Example: 12 trumps with 3 majors and 6
                // medium gives (2, true).
                numOfCoupesMax = if (atoutsSuffisants && numOfAtouts >= 15) 3 else if (atoutsSuffisants && numOfAtouts >= 10) 2 else 1
            }

            TGameType.players5 ->   // Jeu à 5
            {
                // Five players: sufficient with 6+ trumps, 2 majors and 2 medium.
                atoutsSuffisants = numOfAtouts >= 6 && numOfAtoutsMajeurs >= 2 && numOfAtoutsMoyens >= 2
                // 3 cuts from 10 trumps, 2 from 6, else 1.
                numOfCoupesMax = if (atoutsSuffisants && numOfAtouts >= 10) 3 else if (atoutsSuffisants && numOfAtouts >= 6) 2 else 1
            }

            else ->
            {
                // Assez d'atouts selon leur nombre, leur force et la longueur de la couleur longue
                if (numOfAtouts >= 11)
                {
                    // 11+ trumps: sufficient with a major and 3 medium, or with fewer medium as
                    // the long suit lengthens (5+ cards need 2, 7+ need 1).
                    atoutsSuffisants = numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 3
                    if (numOfCardsInCouleur[couleurLongue.value] >= 5 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 2)
                        atoutsSuffisants = true
                    if (numOfCardsInCouleur[couleurLongue.value] >= 7 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 1)
                        atoutsSuffisants = true
                }
                else if (numOfAtouts >= 10)
                {
                    // Exactly 10 trumps: a major and 4 medium, or a 6+ long suit with 2 medium, or
                    // an 8+ long suit with 1.
                    atoutsSuffisants = numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 4
                    if (numOfCardsInCouleur[couleurLongue.value] >= 6 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 2)
                        atoutsSuffisants = true
                    if (numOfCardsInCouleur[couleurLongue.value] >= 8 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 1)
                        atoutsSuffisants = true
                }
                else if (numOfAtouts > 8)
                {
                    // 9 trumps: 2 majors and 4 medium; or a 7+ long suit with a major and either 6
                    // low cards in it or 2 medium; or a 9+ long suit with 1 medium.
                    atoutsSuffisants = numOfAtoutsMajeurs >= 2 && numOfAtoutsMoyens >= 4
                    if (numOfCardsInCouleur[couleurLongue.value] >= 7 && numOfAtoutsMajeurs >= 1 && numOfCartesBassesInCouleur[couleurLongue.value] >= 6)
                        atoutsSuffisants = true
                    if (numOfCardsInCouleur[couleurLongue.value] >= 7 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 2)
                        atoutsSuffisants = true
                    if (numOfCardsInCouleur[couleurLongue.value] >= 9 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 1)
                        atoutsSuffisants = true
                }
                else
                {
                    // 8 or fewer trumps: exactly 8 with 3 majors and 4 medium, or with 3 medium
                    // plus two kings or a king and a DC suit. A 7+ long suit with 6 low cards
                    // qualifies at 8 with 2 majors. Very long suits (9+ or 11+) qualify at any
                    // trump count.
                    atoutsSuffisants = numOfAtouts == 8 && numOfAtoutsMajeurs >= 3 && numOfAtoutsMoyens >= 4
                    if (numOfAtouts == 8 && numOfAtoutsMajeurs >= 3 && numOfAtoutsMoyens >= 3)
                    {
                        if (numOfRois >= 2 || numOfRois == 1 && numOfDC >= 1)
                            atoutsSuffisants = true
                    }
                    if (numOfAtouts == 8 && numOfAtoutsMajeurs >= 2 && numOfCardsInCouleur[couleurLongue.value] >= 7 && numOfCartesBassesInCouleur[couleurLongue.value] >= 6)
                        atoutsSuffisants = true
                    if (numOfCardsInCouleur[couleurLongue.value] >= 9 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 2)
                        atoutsSuffisants = true
                    if (numOfCardsInCouleur[couleurLongue.value] >= 11 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 1)
                        atoutsSuffisants = true
                }

                var numOfCoupesAtouts: Int
                if (atoutsSuffisants)
                {
                    // Sufficient hands get 3 cuts with 12+ trumps, with 11 and a 7+ long suit, or
                    // with 10 and an 8+ long suit; otherwise the nested tests choose between 1 and
                    // 2. Example: 11 trumps and a 7-card long suit give 3.
                    if (numOfAtouts < 12 && (numOfAtouts < 11 || numOfCardsInCouleur[couleurLongue.value] < 7) && (numOfAtouts < 10 || numOfCardsInCouleur[couleurLongue.value] < 8))
                    {
                        // 11 trumps with a regaining card in the long suit, or with a 6+ long
                        // suit, lead straight to 2 through the else.
                        if (numOfAtouts < 11 || numOfReprisesDeMainInCouleur[couleurLongue.value] < 1 && numOfCardsInCouleur[couleurLongue.value] < 6)
                        {
                            // At 10 trumps, 2 cuts come from any of: one regaining card without
                            // the Petit, two with it, a 7+ long suit, one regaining card with the
                            // Petit and 5 low cards, or strong majors with mediums.
                            if (numOfAtouts >= 10 &&
                                    (numOfReprisesDeMainInCouleur[couleurLongue.value] >= 1 && !hasPetit ||
                                    numOfReprisesDeMainInCouleur[couleurLongue.value] >= 2 && hasPetit ||
                                    numOfCardsInCouleur[couleurLongue.value] >= 7 ||
                                    numOfReprisesDeMainInCouleur[couleurLongue.value] == 1 && hasPetit && numOfCartesBassesInCouleur[couleurLongue.value] >= 5 ||
                                    numOfAtoutsMajeurs >= 3 && numOfAtoutsMoyens >= 7 ||
                                    numOfAtoutsMajeurs >= 3 && numOfAtoutsMoyens >= 6 && !hasPetit))
                            {
                                numOfCoupesAtouts = 2
                            }
                            else if ((numOfAtouts < 9 || (numOfReprisesDeMainInCouleur[couleurLongue.value] != 1 || numOfAtoutsMoyens < 6) &&
                                            (numOfReprisesDeMainInCouleur[couleurLongue.value] <= 1 || numOfAtoutsMoyens < 5) &&
                                            numOfCardsInCouleur[couleurLongue.value] < 8) &&
                                    (numOfAtouts < 8 || (numOfReprisesDeMainInCouleur[couleurLongue.value] != 1 || numOfAtoutsMoyens < 6 || hasPetit) &&
                                            (numOfReprisesDeMainInCouleur[couleurLongue.value] <= 1 || numOfAtoutsMoyens < 5 || hasPetit) &&
                                            (numOfReprisesDeMainInCouleur[couleurLongue.value] <= 1 || numOfReprisesDeMainInCouleurs < 3 || numOfAtoutsMoyens < 5) &&
                                            numOfCardsInCouleur[couleurLongue.value] < 8 &&
                                            (numOfCardsInCouleur[couleurLongue.value] < 7 || numOfAtoutsMajeurs < 2 || numOfAtoutsMoyens < 3 || hasPetit && hasExcuse)) &&
                                    (numOfAtouts < 7 || (numOfReprisesDeMainInCouleur[couleurLongue.value] < 2 || numOfAtoutsMoyens < 5 || hasPetit) &&
                                            numOfCardsInCouleur[couleurLongue.value] < 9) &&
                                    (numOfAtouts < 8 || numOfAtoutsHorsExcuse - numOfAtoutsMoyens < 4))
                            {
                                numOfCoupesAtouts = 1
                            }
                            else
                            {
                                numOfCoupesAtouts = 2
                            }
                        }
                        else
                        {
                            numOfCoupesAtouts = 2
                        }
                    }
                    else
                    {
                        numOfCoupesAtouts = 3
                    }

                    // Le petit sans roi ni DC
                    if (hasPetit && numOfRois + numOfDC == 0)
                    {
                        // The Petit without any king or DC suit drops cuts to 0 in three cases: 10
                        // trumps with fewer than 2 majors or fewer than 5 medium; 9 with the
                        // Excuse and the same weakness; 9 without the Excuse.
                        if (numOfAtouts == 10 && (numOfAtoutsMajeurs < 2 || numOfAtoutsMoyens < 5) ||
                                numOfAtouts == 9 && hasExcuse && (numOfAtoutsMajeurs < 2 || numOfAtoutsMoyens < 5) ||
                                numOfAtouts == 9 && !hasExcuse)
                        {
                            numOfCoupesAtouts = 0
                        }
                    }
                }
                else if (numOfCoupes == 0)
                {
                    // Insufficient trumps and no void yet: the Petit alone gives 1 cut.
                    if (hasPetit)
                    {
                        numOfCoupesAtouts = 1
                    }
                    else
                    {
                        // Répartition des rois et des dames sans cavalier
                        var roi = 0
                        var dame = 0

                        // when(true) takes the first branch whose condition is true. A king counts
                        // for roi; otherwise a queen without cavalier counts for dame.
                        TCard.Suit.allColorValues().forEach {
                            when (true)
                            {
                                hasCardInCouleur[it.value][TCard.Rank.king.value] -> ++roi
                                (!hasCardInCouleur[it.value][TCard.Rank.king.value] && hasCardInCouleur[it.value][TCard.Rank.queen.value] && !hasCardInCouleur[it.value][TCard.Rank.cavalier.value]) -> ++dame
                                else -> {}
                            }
                        }

                        // No king with two or more such queens and 7+ trumps gives 2. Exactly two
                        // kings with a 5+ long suit holding a regaining card, three or more
                        // equally long suits and 8+ trumps also give 2.
                        numOfCoupesAtouts = if (roi == 0 && dame >= 2 && numOfAtouts >= 7) 2 else 1
                        if (roi == 2 && numOfCardsInCouleur[couleurLongue.value] >= 5 && numOfReprisesDeMainInCouleur[couleurLongue.value] >= 1 && numOfLonguesDeMemeLongeur >= 3 && numOfAtouts >= 8)
                        {
                            numOfCoupesAtouts = 2
                        }
                    }
                }
                else
                {
                    // Insufficient trumps with a void already: 2 at 13+ trumps, at 11+ with a
                    // regaining card in the long suit, or at 10+ with two.
                    if (numOfAtouts < 13 && (numOfAtouts < 11 || numOfReprisesDeMainInCouleur[couleurLongue.value] < 1) && (numOfAtouts <= 9 || numOfReprisesDeMainInCouleur[couleurLongue.value] < 2))
                    {
                        // Otherwise 2 only with 7 or 8 trumps of which four or more are below ten.
                        // Example: 8 trumps with 3 medium gives 8 − 3 = 5, so 2.
                        numOfCoupesAtouts = if (numOfAtouts > 8 || numOfAtouts - numOfAtoutsMoyens < 4 || numOfAtouts < 7) 1 else 2
                    }
                    else
                    {
                        numOfCoupesAtouts = 2
                    }
                }

                // Couleurs blanches
                when (numOfCouleursBlanches)
                {
                    1 ->
                    {
                        // One blanche suit: an insufficient hand with 8+ trumps, four small ones
                        // without the Excuse, a 5+ long suit and a non-singleton blanche suit gets
                        // 2.
                        if (!atoutsSuffisants && numOfAtouts >= 8 && numOfAtoutsHorsExcuse - numOfAtoutsMoyens >= 4 &&
                                numOfCardsInCouleur[couleurLongue.value] >= 5 && numOfCouleursBlanchesHorsSingleton == 1)
                        {
                            numOfCoupesAtouts = 2
                        }
                    }

                    2 ->
                    {
                        // Two blanche suits, below 10 trumps: 9 without the Petit; 8 without the
                        // Petit with 2 majors and 5 medium; or 8 with four small trumps, a 6+ long
                        // suit and a non-singleton blanche suit; each gives 2.
                        if (numOfAtouts < 10 && (numOfAtouts >= 9 && !hasPetit ||
                                        numOfAtouts >= 8 && !hasPetit && numOfAtoutsMajeurs >= 2 && numOfAtoutsMoyens >= 5 ||
                                        numOfAtouts >= 8 && numOfAtoutsHorsExcuse - numOfAtoutsMoyens >= 4 && numOfCardsInCouleur[couleurLongue.value] >= 6 && numOfCouleursBlanchesHorsSingleton >= 1))
                        {
                            numOfCoupesAtouts = 2
                        }
                    }

                    3 ->
                    {
                        if (hasCardInCouleur[couleurLongue.value][TCard.Rank.king.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value] &&
                                hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.jack.value])
                        {
                            // Three blanche suits with king, queen, cavalier and jack in the long
                            // suit give 0. In this branch numOfCoupesMax is only a staging value:
                            // it is copied into numOfCoupesAtouts below and is itself reassigned
                            // after the when.
                            numOfCoupesMax = 0
                        }
                        else if ((numOfAtouts < 11 || numOfCardsInCouleur[couleurLongue.value] < 7) && (numOfAtouts < 10 || numOfCardsInCouleur[couleurLongue.value] < 8))
                        {
                            if (numOfAtouts < 12)
                            {
                                // Example: 11 trumps with a 7-card long suit skip both updates, so
                                // the initial 3 is kept; 10 trumps with a 6-card long suit give 2.
                                numOfCoupesMax = if (numOfAtouts >= 10) 2 else numOfCoupesAtouts
                            }
                        }

                        // The staged maximum is used unless the hand has 8+ trumps, at most one
                        // major, at most 4 medium, no Petit and a 6+ long suit, in which case it
                        // gets 2.
                        if (atoutsSuffisants || numOfAtouts < 8 || numOfAtoutsMajeurs > 1 || numOfAtoutsMoyens > 4 || hasPetit || numOfCardsInCouleur[couleurLongue.value] < 6)
                        {
                            numOfCoupesAtouts = numOfCoupesMax
                        }
                        else
                        {
                            numOfCoupesAtouts = 2
                        }
                    }
                }

                // Le petit avec peu d'atouts majeurs et une couleur longue
                if ((numOfAtouts <= 10 && hasExcuse || numOfAtouts < 10) && numOfAtoutsMajeurs <= 2 && hasPetit && numOfCardsInCouleur[couleurLongue.value] >= 5)
                {
                    // Petit with at most two majors, few trumps and a 5+ long suit: counts side
                    // suits of exactly four cards without king and without the queen-cavalier
                    // pair.
                    var numOfCouleursDe4 = 0

                    TCard.Suit.allColorValues().forEach {
                        if (it != couleurLongue && !hasCardInCouleur[it.value][TCard.Rank.king.value] &&
                                (!hasCardInCouleur[it.value][TCard.Rank.queen.value] || !hasCardInCouleur[it.value][TCard.Rank.cavalier.value]) &&
                                numOfCardsInCouleur[it.value] == 4)
                        {
                            ++numOfCouleursDe4
                        }
                    }

                    // Two such suits, two or more regaining cards overall and fewer than two
                    // blanche suits give 0; otherwise the computed count stands.
                    numOfCoupesMax = if (numOfCouleursDe4 == 2 && numOfReprisesDeMainInCouleurs >= 2 && numOfCouleursBlanches < 2) 0 else numOfCoupesAtouts
                }
                else
                {
                    numOfCoupesMax = numOfCoupesAtouts
                }

                // Couleur longue courte mais bien garnie en honneurs
                if (numOfAtouts <= 11 && numOfCardsInCouleur[couleurLongue.value] <= 4 &&
                        (hasCardInCouleur[couleurLongue.value][TCard.Rank.king.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value] ||
                        hasCardInCouleur[couleurLongue.value][TCard.Rank.king.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.jack.value]))
                {
                    // A long suit of four or fewer cards headed by king-queen-cavalier or
                    // king-cavalier-jack caps the cuts at 1 when there are 11 or fewer trumps.
                    numOfCoupesMax = 1
                }
            }
        }

        // First element: number of suits to void; second: whether trumps were judged sufficient.
        return Pair(numOfCoupesMax, atoutsSuffisants)
    }
//<editor-fold desc="MISE EN PLACE DES REGLES DE CHOIX DE L'ECART">
    /*----------------------------------------------------------------*/
    /* Initialisation commune pour le choix de l'écart                */
    /*----------------------------------------------------------------*/
    private fun commonInit() {
        // 1ère phase : préparation des variables de calcul
        with (playerCards)  {
            // Both lists are rebuilt from scratch on each call. The hand gets fresh TCard copies
            // of the player's initial cards followed by the chien, then is sorted by value. The
            // run detection of the analysis pass resets whenever the suit changes between
            // neighbours, so it relies on this order.
            clear()
            // constitution des cartes du joueur et du chien
            round.playerInitialCards[playerNo.value].cards.forEach { card -> add(TCard(card.value)) }
            // The chien joins the hand because the aside is chosen from both.
            round.chienCards.forEach                               { card -> add(TCard(card.value)) }
            sortWith(sorterForCardByValue())
        }
        with(chienCards)    {
            clear()
            // A separate copy of the chien, read only to flag chien cards and to count chien
            // trumps and queens.
            round.chienCards.forEach { card -> add(TCard(card.value)) }
            sortWith(sorterForCardByValue())
        }

        // Récupération du joueur suivant le donneur et du joueur suivant le preneur
        entamePlayer = TPlayer.NoPosition.nextNoPosition(round.dealer, round.gameType)
        // Both seats are computed with round.gameType as an argument, alongside the dealer and the
        // declarer.
        joueurSuivantPreneur = TPlayer.NoPosition.nextNoPosition(round.declarer, round.gameType)
    }

    // Comparateurs utilisés dans les règles de choix de l'écart

    // Les couleurs sont ordonnées avec le nombre croissant de cartes du joueur
    // en cas d'égalité, dans l'ordre croissant du chien
    // en cas d'égalité, dans l'ordre croissant des couleurs
    private fun sorterForSuitByNumOfCards() : Comparator<TCard.Suit> {

            // Compares suits by hand length, then chien count, then suit value, all ascending. The
            // lambda reads the arrays when the sort runs, so sorting must follow their filling.
            // Example: two suits of three cards with 1 and 0 chien cards; the one with 0 sorts
            // first.
            return Comparator { suit1, suit2 ->
                when {
                    numOfCardsInCouleur[suit1.value] > numOfCardsInCouleur[suit2.value] -> 1
                    numOfCardsInCouleur[suit1.value] < numOfCardsInCouleur[suit2.value] -> -1
                    else -> when {
                    numOfCardsInChien[suit1.value] > numOfCardsInChien[suit2.value] -> 1
                    numOfCardsInChien[suit1.value] < numOfCardsInChien[suit2.value] -> -1
                    else -> when {
                        suit1.value > suit2.value -> 1
                        suit1.value < suit2.value -> -1
                        else -> 0
                    }
                }
                }
            }
        }

    // Les couleurs sont ordonnées avec le nombre croissant de cartes du chien
    // en cas d'égalité, dans l'ordre décroissant du nombre de points d'honneur
    // en cas d'égalité, dans l'ordre croissant des couleurs
    private fun sorterForSuitByNumOfCardsInChien() : Comparator<TCard.Suit> {

        // Ascending chien count, then descending honours points, then suit value.
        return Comparator { suit1, suit2 ->
            when {
                numOfCardsInChien[suit1.value] > numOfCardsInChien[suit2.value] -> 1
                numOfCardsInChien[suit1.value] < numOfCardsInChien[suit2.value] -> -1
                else -> when {
                numOfHonneursPointsInCouleur[suit1.value] < numOfHonneursPointsInCouleur[suit2.value] -> 1
                numOfHonneursPointsInCouleur[suit1.value] > numOfHonneursPointsInCouleur[suit2.value] -> -1
                else -> when {
                    suit1.value > suit2.value -> 1
                    suit1.value < suit2.value -> -1
                    else -> 0
                }
            }
            }
        }
    }

    // Les couleurs sont ordonnées avec le nombre croissant la valeur en points d'honneur
    // en cas d'égalité, dans l'ordre décroissant du nombre de cartes du chien
    // en cas d'égalité dans l'ordre croissant des couleurs
    private fun sorterForSuitByHonneursPoints() : Comparator<TCard.Suit> {

        // Ascending honours points, then more chien cards first, then suit value.
        return Comparator { suit1, suit2 ->
            when {
                numOfHonneursPointsInCouleur[suit1.value] > numOfHonneursPointsInCouleur[suit2.value] -> 1
                numOfHonneursPointsInCouleur[suit1.value] < numOfHonneursPointsInCouleur[suit2.value] -> -1
                else -> when {
                numOfCardsInChien[suit1.value] < numOfCardsInChien[suit2.value] -> 1
                numOfCardsInChien[suit1.value] > numOfCardsInChien[suit2.value] -> -1
                else -> when {
                    suit1.value > suit2.value -> 1
                    suit1.value < suit2.value -> -1
                    else -> 0
                }
            }
            }
        }
    }

    // Les couleurs sont ordonnées avec le nombre croissant la valeur en points d'honneur hors Roi
    // en cas d'égalité, dans l'ordre croissant du nombre de cartes du chien
    // en cas d'égalité dans l'ordre croissant des couleurs
    private fun sorterForSuitByHonneursPointsHorsRoi() : Comparator<TCard.Suit> {

        // Removes the 450 king bonus before comparing, so a suit holding only a king compares as
        // 0. Ties go to fewer chien cards, then suit value.
        return Comparator { suit1, suit2 ->
            val honneurs1 = numOfHonneursPointsInCouleur[suit1.value] - (if (hasCardInCouleur[suit1.value][TCard.Rank.king.value]) 450 else 0)
            val honneurs2 = numOfHonneursPointsInCouleur[suit2.value] - (if (hasCardInCouleur[suit2.value][TCard.Rank.king.value]) 450 else 0)
            when {
                honneurs1 > honneurs2 -> 1
                honneurs1 < honneurs2 -> -1
                else -> when {
                numOfCardsInChien[suit1.value] > numOfCardsInChien[suit2.value] -> 1
                numOfCardsInChien[suit1.value] < numOfCardsInChien[suit2.value] -> -1
                else -> when {
                    suit1.value > suit2.value -> 1
                    suit1.value < suit2.value -> -1
                    else -> 0
                }
            }
            }
        }
    }
    // Les couleurs sont ordonnées avec le nombre croissant de cartes du joueur
    // en cas d'égalité, dans l'ordre croissant de la valeur en points d'honneur
    // en cas d'égalité dans l'ordre croissant des couleurs
    private fun sorterForSuitByLC() : Comparator<TCard.Suit> {

        // Ascending hand length, then ascending honours points, then suit value. Used to choose
        // the cut suits when two or three cuts are still missing.
        return Comparator { suit1, suit2 ->
            when {
                numOfCardsInCouleur[suit1.value] > numOfCardsInCouleur[suit2.value] -> 1
                numOfCardsInCouleur[suit1.value] < numOfCardsInCouleur[suit2.value] -> -1
                else -> when {
                numOfHonneursPointsInCouleur[suit1.value] > numOfHonneursPointsInCouleur[suit2.value] -> 1
                numOfHonneursPointsInCouleur[suit1.value] < numOfHonneursPointsInCouleur[suit2.value] -> -1
                else -> when {
                    suit1.value > suit2.value -> 1
                    suit1.value < suit2.value -> -1
                    else -> 0
                }
            }
            }
        }
    }

    // Les cartes sont ordonnées dans l'ordre croissant de leurs valeurs
    private fun sorterForCardByValue() : Comparator<TCard> {

        // Orders cards by the integer behind their value, ascending; equal values compare as 0.
        return Comparator { card1, card2 ->
            when {
                card1.value.value > card2.value.value -> 1
                card1.value.value < card2.value.value -> -1
                else -> 0
            }
        }
    }
//</editor-fold desc="MISE EN PLACE DES REGLES DE CHOIX DE L'ECART">

    @Suppress("LocalVariableName", "ControlFlowWithEmptyBody", "NAME_SHADOWING", "UNUSED_VALUE")
    fun setAside(no: TPlayer.NoPosition, unfavorableAside: Boolean, rnd: TRound, gme: TGame): TAside {
        // Stores the seat, round and game first, since commonInit and every rule read them through
        // fields. After the reset and analysis, the method picks the long suit, sets stratEcart,
        // then runs the rule phases. The first phase that fills the aside returns through
        // setAsidePostFlight(true, couleurLongue).
        playerNo = no
        round = rnd
        game = gme

        with (this) {

            // Must come before the counters: it refills playerCards and chienCards, which every
            // loop below scans.
            commonInit()

            // The analysis loops only increment, so every counter starts again from zero.
            numOfOudlers = 0
            hasPetit = false
            hasExcuse = false
            numOfAtouts = 0
            numOfAtoutsHorsExcuse = 0
            numOfAtoutsMajeurs = 0
            numOfAtoutsSup15 = 0
            numOfAtoutsMoyens = 0
            numOfAtoutsInChien = 0
            numOfReprisesDeMainInAtout = 0
            numOfReprisesDeMainInCouleurs = 0
            numOfRois = 0
            numOfDC = 0
            numOfDamesInChien = 0
            numOfCouleursBlanches = 0

            // Fresh arrays: four suits with 14 rank slots each and 22 trump slots, every suit
            // blanche until a king, queen or cavalier is seen.
            numOfCardsInCouleur = IntArray(4)
            hasRepriseDeMainInCouleur = BooleanArray(4)
            isCouleurBlanche = BooleanArray(4) {true}
            hasCardInAtout = BooleanArray(22)
            hasCardInCouleur = Array(4) {BooleanArray(14)}
            numOfCardsInChien = IntArray(4)
            isCardInChien = Array(4) {BooleanArray(14)}
            isRepriseDeMain = Array(4) {BooleanArray(14)}
            numOfHonneursPointsInCouleur = IntArray(4)
            numOfSequencesInCouleur = IntArray(4)
            sequenceMaxInCouleur = IntArray(4)
            sequenceMaxRangInCouleur = Array(4) {TCard.Rank.undefined}
            numOfReprisesDeMainInCouleur = IntArray(4)
            plusBasseCarteInCouleurRang = Array(4) {TCard.Rank.undefined}
            couleurTraitee = BooleanArray(4)
            couleurEcartee = BooleanArray(4)

            // The same aside object is reset through aside.clear with round.numOfCardsInAside.
            aside.clear(round.numOfCardsInAside)

            if (unfavorableAside) {
                // The unfavorable path only needs playerCards, so it returns before any statistic
                // is computed.
                return setUnfavorableAside(playerNo)
            }

            // First pass: trump counts and bands, suit lengths, card presence and blanche flags.
            for (card in playerCards) {

                when (card.value) {
                    // The three oudlers count as trumps and set their hasCardInAtout slot; only
                    // the 21 enters the strength bands.
                    TCard.Value.trump21, TCard.Value.trump1, TCard.Value.excuse -> {

                        numOfOudlers += 1
                        hasCardInAtout[card.trumpRank.value] = true
                        numOfAtouts += 1
                        if (card.value == TCard.Value.trump21) {
                            numOfAtoutsMajeurs += 1
                            numOfAtoutsSup15 += 1
                            numOfAtoutsMoyens += 1
                        } else if (card.value == TCard.Value.trump1) {
                            hasPetit = true
                        } else if (card.value == TCard.Value.excuse){
                            hasExcuse = true
                        }
                    }
                    else -> {

                        if (!card.isTrump) {
                            numOfCardsInCouleur[card.suit.value] += 1
                            // Records presence by suit and rank for the lookups used by every
                            // phase.
                            hasCardInCouleur[card.suit.value][card.rank.value] = true

                            when (card.rank) {
                                // Any king, queen or cavalier makes the suit non-blanche and able
                                // to regain the lead.
                                TCard.Rank.king, TCard.Rank.queen, TCard.Rank.cavalier -> {
                                    isCouleurBlanche[card.suit.value] = false
                                    hasRepriseDeMainInCouleur[card.suit.value] = true
                                }

                                else -> {}
                            }
                        } else {

                            // The bands nest. Example: 21, 18, 15, 12 and 4 give majeurs 2 (21,
                            // 18), sup15 3 and moyens 4.
                            numOfAtouts ++
                            if (card.trumpRank >= TCard.TrumpRank.trump17) {
                                numOfAtoutsMajeurs ++
                                numOfAtoutsSup15 ++
                                numOfAtoutsMoyens ++
                            } else if (card.trumpRank >= TCard.TrumpRank.trump15) {
                                numOfAtoutsSup15 ++
                                numOfAtoutsMoyens ++
                            } else if (card.trumpRank >= TCard.TrumpRank.trump10) {
                                numOfAtoutsMoyens ++
                            }
                            // Ordinary trumps write false, leaving only oudler slots true.
                            hasCardInAtout[card.trumpRank.value] = false
                        }
                    }
                }
            }

            // The Excuse is left out of numOfAtoutsHorsExcuse.
            numOfAtoutsHorsExcuse = numOfAtouts
            if (hasExcuse) {
                numOfAtoutsHorsExcuse = numOfAtouts - 1
            }

            // Chien suit cards are flagged and counted per suit, with queens counted apart. Chien
            // trumps other than the Excuse feed numOfAtoutsInChien.
            for (card in chienCards) {
                if (!card.isTrump) {
                    isCardInChien[card.suit.value][card.rank.value] = true
                    numOfCardsInChien[card.suit.value] += 1
                    if (card.rank == TCard.Rank.queen) {
                        numOfDamesInChien ++
                    }
                } else {
                    if (card.value == TCard.Value.excuse) {
                        continue
                    }
                    numOfAtoutsInChien ++
                }
            }

            // Void suits are still blanche and count here.
            for (couleur in TCard.Suit.allColorValues()) {
                if (isCouleurBlanche[couleur.value]) {
                    numOfCouleursBlanches ++
                }
            }

            // Run state across the sorted hand: the previous suit, the rank that opened the run,
            // and the current length.
            var previousCouleur = TCard.Suit.undefined
            var maxRangSequence = TCard.Rank.undefined
            var sequenceLength = 0

            // Second pass: lowest ranks, runs and regaining cards for suits, then the trump count
            // of regaining cards.
            for (card in playerCards) {
                if (!card.isTrump) {

                    if ((plusBasseCarteInCouleurRang[card.suit.value] == TCard.Rank.undefined) || (card.rank < plusBasseCarteInCouleurRang[card.suit.value])) {
                        plusBasseCarteInCouleurRang[card.suit.value] = card.rank
                    }

                    // A change of suit closes the previous suit's run, recording it when it is two
                    // or more cards long.
                    if (previousCouleur == TCard.Suit.undefined || previousCouleur != card.suit) {
                        if (previousCouleur != TCard.Suit.undefined && sequenceLength > 1) {
                            numOfSequencesInCouleur[previousCouleur.value] ++
                            if (sequenceLength > sequenceMaxInCouleur[previousCouleur.value]) {
                                sequenceMaxInCouleur[previousCouleur.value] = sequenceLength
                                sequenceMaxRangInCouleur[previousCouleur.value] = maxRangSequence
                            }
                        }

                        previousCouleur = card.suit
                        sequenceLength = 0
                    }

                    // Starts a run at this card.
                    if (sequenceLength == 0) {
                        maxRangSequence = card.rank
                        sequenceLength = 1
                    }

                    when (card.rank) {
                        TCard.Rank.king -> {
                            // A king always counts as regaining the lead.
                            numOfReprisesDeMainInCouleur[card.suit.value] ++
                            isRepriseDeMain[card.suit.value][card.rank.value] = true
                        }

                        else -> {

                            // Example, a suit holding only 9, 10 and jack, visited in that order.
                            // At the 9 the length goes from 1 to 2 because the 10 is held; at the
                            // 10 it becomes 3. At the jack the cavalier is missing, so one run of
                            // length 3 opened at the 9 is recorded.
                            when {
                                hasCardInCouleur[card.suit.value][card.rank.value + 1] -> sequenceLength ++
                                sequenceLength > 1 -> {
                                    numOfSequencesInCouleur[previousCouleur.value] ++
                                    if (sequenceLength > sequenceMaxInCouleur[previousCouleur.value]) {
                                        sequenceMaxInCouleur[previousCouleur.value] = sequenceLength
                                        sequenceMaxRangInCouleur[previousCouleur.value] = maxRangSequence
                                    }
                                    sequenceLength = 0
                                }
                                else -> maxRangSequence = card.rank
                            }

                            val allReprisesDeMain = EnumSet.noneOf(TCard.Rank::class.java)

                            // Collects the ranks from the queen down to this card. Ranks above the
                            // queen are skipped and the walk stops below the card.
                            for (rang in TCard.Rank.allDescendingValues()) {
                                if (rang > TCard.Rank.queen) {
                                    continue
                                }
                                if (rang >= card.rank) {
                                    allReprisesDeMain.add(rang)
                                } else {
                                    break
                                }
                            }

                            // EnumSet iterates in declaration order, the same order the <
                            // comparisons use, so reversed() walks from the queen down. The walk
                            // stops at the first rank not held, so only a card whose whole run up
                            // to the queen is held can count.
                            loop@ for (rang in allReprisesDeMain.reversed()) {
                                if (rang == card.rank) {
                                    when {
                                        hasCardInCouleur[card.suit.value][TCard.Rank.king.value] -> {
                                            numOfReprisesDeMainInCouleur[card.suit.value] ++
                                            isRepriseDeMain[card.suit.value][card.rank.value] = true
                                        }
                                        // Without the king, the card counts while the suit holds
                                        // at least two more cards than the regaining cards already
                                        // counted. Example, queen and cavalier in a five-card
                                        // suit, cavalier visited first: the cavalier counts (5 ≥ 0
                                        // + 2), then the queen counts (5 ≥ 1 + 2).
                                        numOfCardsInCouleur[card.suit.value] >= numOfReprisesDeMainInCouleur[card.suit.value] + 2 -> {
                                            numOfReprisesDeMainInCouleur[card.suit.value] ++
                                            isRepriseDeMain[card.suit.value][card.rank.value] = true
                                        }
                                        else -> {}
                                    }
                                } else if (!hasCardInCouleur[card.suit.value][rang.value]) {
                                    break@loop
                                }
                            }

                            if (!isRepriseDeMain[card.suit.value][card.rank.value]) {
                                when (card.rank) {
                                    TCard.Rank.cavalier -> {
                                        // A cavalier not counted above is still flagged when the
                                        // king is held with three or more cards, or with two cards
                                        // and the Excuse; the count does not change.
                                        if (hasCardInCouleur[card.suit.value][TCard.Rank.king.value] && (numOfCardsInCouleur[card.suit.value] >= 3 || numOfCardsInCouleur[card.suit.value] == 2 && hasExcuse)) {
                                            isRepriseDeMain[card.suit.value][card.rank.value] = true
                                        }
                                    }

                                    else -> {}
                                }
                            }
                        }
                    }
                } else {
                    // Trumps other than the Excuse feed numOfReprisesDeMainInAtout.
                    if (card.value != TCard.Value.excuse) {
                        val allReprisesDeMain = EnumSet.noneOf(TCard.TrumpRank::class.java)

                        for (rang in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                            if (rang >= card.trumpRank) {
                                allReprisesDeMain.add(rang)
                            } else {
                                break
                            }
                        }

                        // The test reads this card's own slot, which only oudlers have set. For
                        // such a card the count rises once, on reaching its own rank; otherwise
                        // the loop breaks at once.
                        for (rang in allReprisesDeMain.reversed()) {
                            if (hasCardInAtout[card.trumpRank.value]) {
                                if (rang == card.trumpRank) {
                                    numOfReprisesDeMainInAtout ++
                                }
                            } else {
                                break
                            }
                        }
                    }
                }
            }

            // A suit with a king never counts as a DC suit.
            numOfDC = 0
            numOfRois = 0

            for (couleur in TCard.Suit.allColorValues()) {
                if (hasCardInCouleur[couleur.value][TCard.Rank.king.value]) {
                    numOfRois ++
                } else if (hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value]) {
                    numOfDC ++
                }
            }

            // The length order only reads lengths and chien counts, which are final here.
            couleursTrieesParLongueur = TCard.Suit.allColorValues()
            couleursTrieesParLongueur.sortWith(sorterForSuitByNumOfCards())
            couleursTrieesParLongueurDuChien = TCard.Suit.allColorValues()
            couleursTrieesParLongueurDuChien.sortWith(sorterForSuitByNumOfCardsInChien())

            // Honours weights. Example: king with queen and jack gives 450 + 35 + 15 = 500; queen
            // and cavalier without king give 400.
            for (couleur in TCard.Suit.allColorValues()) {
                if (hasCardInCouleur[couleur.value][TCard.Rank.king.value]) {
                    numOfHonneursPointsInCouleur[couleur.value] += 450
                    if (hasCardInCouleur[couleur.value][TCard.Rank.queen.value]) {
                        numOfHonneursPointsInCouleur[couleur.value] += 35
                    }
                    if (hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value]) {
                        numOfHonneursPointsInCouleur[couleur.value] += 25
                    }
                    if (hasCardInCouleur[couleur.value][TCard.Rank.jack.value]) {
                        numOfHonneursPointsInCouleur[couleur.value] += 15
                    }
                } else if (hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value]) {
                    numOfHonneursPointsInCouleur[couleur.value] += 400
                    if (hasCardInCouleur[couleur.value][TCard.Rank.jack.value]) {
                        numOfHonneursPointsInCouleur[couleur.value] += 15
                    }
                } else if (hasCardInCouleur[couleur.value][TCard.Rank.queen.value]) {
                    numOfHonneursPointsInCouleur[couleur.value] += 350
                } else if (hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value]) {
                    numOfHonneursPointsInCouleur[couleur.value] += 250
                    if (hasCardInCouleur[couleur.value][TCard.Rank.jack.value]) {
                        numOfHonneursPointsInCouleur[couleur.value] += 15
                    }
                } else if (hasCardInCouleur[couleur.value][TCard.Rank.jack.value]) {
                    numOfHonneursPointsInCouleur[couleur.value] += 150
                }
            }

            // Adds up the per-suit regaining counts into the whole-hand total.
            for (couleur in TCard.Suit.allColorValues()) {
                numOfReprisesDeMainInCouleurs += numOfReprisesDeMainInCouleur[couleur.value]
            }

            // These comparators read the honours points, so they run after the weighting loop.
            couleursTrieesHonneursPointsInCouleur = TCard.Suit.allColorValues()
            couleursTrieesHonneursPointsInCouleur.sortWith(sorterForSuitByHonneursPoints())
            couleursTrieesHonneursPointsHorsRoiInCouleur = TCard.Suit.allColorValues()
            couleursTrieesHonneursPointsHorsRoiInCouleur.sortWith(sorterForSuitByHonneursPointsHorsRoi())

            // On choisit la Longue
            var couleurLongue = TCard.Suit.undefined

            // Length of the current champion; each branch that keeps the newcomer updates it
            // before couleurLongue changes.
            var numOfCardsInCouleurLongue = 0

            // Visits suits in allColorValues order. The first becomes the champion and a shorter
            // suit is skipped. The when either continues, keeping the champion, or falls through
            // to the assignment that makes the newcomer champion.
            for (couleur in TCard.Suit.allColorValues()) {
                when {
                    (couleurLongue == TCard.Suit.undefined) -> {
                        couleurLongue = couleur
                        numOfCardsInCouleurLongue = numOfCardsInCouleur[couleurLongue.value]
                        continue
                    }
                    numOfCardsInCouleur[couleur.value] < numOfCardsInCouleurLongue -> continue
                    // Equal lengths, few-trump case: at most 7 trumps without Excuse with one
                    // chien trump, or at most 8 with none, a champion worth 250+ points and a
                    // newcomer without king. A newcomer with more honours loses; one with fewer
                    // wins.
                    numOfCardsInCouleur[couleur.value] == numOfCardsInCouleurLongue -> when {
                        (numOfAtoutsInChien == 1 && numOfAtoutsHorsExcuse <=7 && numOfHonneursPointsInCouleur[couleurLongue.value] >= 250 && numOfHonneursPointsInCouleur[couleur.value] < 450) ||
                                (numOfAtoutsInChien == 0 && numOfAtoutsHorsExcuse <= 8 && numOfHonneursPointsInCouleur[couleurLongue.value] >= 250 && numOfHonneursPointsInCouleur[couleur.value] < 450) -> when {
                            numOfHonneursPointsInCouleur[couleur.value] > numOfHonneursPointsInCouleur[couleurLongue.value] -> continue
                            numOfHonneursPointsInCouleur[couleur.value] == numOfHonneursPointsInCouleur[couleurLongue.value] -> when {
                                // The champion has no run of three or more opened at ten or
                                // higher, so the newcomer only wins with fewer chien cards.
                                numOfSequencesInCouleur[couleurLongue.value] == 0 ||
                                        sequenceMaxInCouleur[couleurLongue.value] < 3 ||
                                        sequenceMaxRangInCouleur[couleurLongue.value] < TCard.Rank.ten -> when {
                                    numOfCardsInChien[couleur.value] >= numOfCardsInChien[couleurLongue.value] -> continue
                                    else -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]
                                }
                                // Otherwise more runs win and fewer lose. Equal counts compare the
                                // longest runs: a longer newcomer run wins only with fewer chien
                                // cards, and an equal one only when opened at a higher rank.
                                numOfSequencesInCouleur[couleur.value] < numOfSequencesInCouleur[couleurLongue.value] -> continue
                                numOfSequencesInCouleur[couleur.value] == numOfSequencesInCouleur[couleurLongue.value] -> when {
                                    sequenceMaxInCouleur[couleur.value] < sequenceMaxInCouleur[couleurLongue.value] -> continue
                                    sequenceMaxInCouleur[couleur.value] == sequenceMaxInCouleur[couleurLongue.value] -> when {

                                        sequenceMaxRangInCouleur[couleur.value] <= sequenceMaxRangInCouleur[couleurLongue.value] -> continue
                                        else -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]
                                    }
                                    numOfCardsInChien[couleur.value] >= numOfCardsInChien[couleurLongue.value] -> continue
                                    else -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]
                                }
                                else -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]
                            }
                            else -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]

                        }
                        else -> when {
                            // General equal-length case: more honours win, fewer lose, and equal
                            // honours go through the same run and chien tie-breaks.
                            numOfHonneursPointsInCouleur[couleur.value] < numOfHonneursPointsInCouleur[couleurLongue.value] -> continue
                            numOfHonneursPointsInCouleur[couleur.value] == numOfHonneursPointsInCouleur[couleurLongue.value] -> when {
                                numOfSequencesInCouleur[couleurLongue.value] == 0 ||
                                        sequenceMaxInCouleur[couleurLongue.value] < 3 ||
                                        sequenceMaxRangInCouleur[couleurLongue.value] < TCard.Rank.ten -> when {

                                    numOfCardsInChien[couleur.value] >= numOfCardsInChien[couleurLongue.value] -> continue
                                    else -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]
                                }
                                numOfSequencesInCouleur[couleur.value] < numOfSequencesInCouleur[couleurLongue.value] -> continue
                                numOfSequencesInCouleur[couleur.value] == numOfSequencesInCouleur[couleurLongue.value] -> when {
                                    sequenceMaxInCouleur[couleur.value] < sequenceMaxInCouleur[couleurLongue.value] -> continue
                                    sequenceMaxInCouleur[couleur.value] == sequenceMaxInCouleur[couleurLongue.value] -> when {
                                        sequenceMaxRangInCouleur[couleur.value] <= sequenceMaxRangInCouleur[couleurLongue.value] -> continue
                                        else -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]
                                    }
                                    numOfCardsInChien[couleur.value] >= numOfCardsInChien[couleurLongue.value] -> continue
                                    else -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]
                                }

                                else -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]
                            }

                            else -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]
                        }
                    }
                    // A longer suit wins, except that with 12+ trumps without the Excuse it also
                    // needs at least a jack.
                    numOfAtoutsHorsExcuse >= 12 -> when {
                        numOfHonneursPointsInCouleur[couleur.value] > 0 -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]
                        else -> continue
                    }
                    else -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]

                }
                // Reached only when no branch continued.
                couleurLongue = couleur
            }

            // Fin de la sélection du couleur Longue

            // Quelle stratégie ?

            var numOfCouleursFinies = 0

            // Suits already void count as finished cuts before any discard.
            for (couleur in TCard.Suit.allColorValues()) {
                if (numOfCardsInCouleur[couleur.value] == 0) {
                    numOfCouleursFinies ++
                }
            }

            // décision pour 3 joueurs
            var stratEcart = 0
            // Whether trumps and long suit form an elementary hand. It also gates several later
            // phases.
            var elementaryHandOrSecondElementaryHand: Boolean

            when (game.gameType) {

                // Three players: 10+ trumps with 3 majors and 6 medium give 2 cuts, 15+ give 3,
                // and any other hand gets 1.
                TGameType.players3 -> {

                    elementaryHandOrSecondElementaryHand = numOfAtouts >= 10 && numOfAtoutsMajeurs >= 3 && numOfAtoutsMoyens >= 6

                    stratEcart = if (elementaryHandOrSecondElementaryHand) {
                        if (numOfAtouts >= 15) {3} else if (numOfAtouts >= 10) {2} else {1}
                    } else {1}

                }

                // décision pour 5 joueurs
                TGameType.players5 -> {

                    // Five players: 6+ trumps with 2 majors and 2 medium give 2 cuts, 10+ give 3,
                    // and any other hand gets 1.
                    elementaryHandOrSecondElementaryHand = numOfAtouts >= 6 && numOfAtoutsMajeurs >= 2 && numOfAtoutsMoyens >= 2

                    stratEcart = if (elementaryHandOrSecondElementaryHand) {
                        if (numOfAtouts >= 10) {3} else if (numOfAtouts >= 6) {2} else {1}
                    } else {1}

                }

                // décision pour 4 et 6 joueurs
                else -> {

                    // Four or six players: the thresholds fall as the long suit lengthens. At 10+
                    // trumps: a major and 4 medium, or a 6+ long suit with 2 medium, or an 8+ long
                    // suit with 1.
                    if (numOfAtouts >= 10) {

                        elementaryHandOrSecondElementaryHand = (numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 4)

                        if (numOfCardsInCouleur[couleurLongue.value] >= 6 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 2) {
                            elementaryHandOrSecondElementaryHand = true
                        }
                        if (numOfCardsInCouleur[couleurLongue.value] >= 8 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 1) {
                            elementaryHandOrSecondElementaryHand = true
                        }

                    } else if (numOfAtouts > 8) {

                        // 9 trumps: 2 majors and 4 medium, or a 7+ long suit with a major and 2
                        // medium, or a 9+ long suit with 1.
                        elementaryHandOrSecondElementaryHand = (numOfAtoutsMajeurs >= 2 && numOfAtoutsMoyens >= 4)

                        if (numOfCardsInCouleur[couleurLongue.value] >= 7 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 2) {
                            elementaryHandOrSecondElementaryHand = true
                        }
                        if (numOfCardsInCouleur[couleurLongue.value] >= 9 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 1) {
                            elementaryHandOrSecondElementaryHand = true
                        }

                    } else {

                        // 8 or fewer: exactly 8 with 3 majors and 4 medium, or very long suits (9+
                        // with 2 medium, 11+ with 1).
                        elementaryHandOrSecondElementaryHand = numOfAtouts == 8 && numOfAtoutsMajeurs >= 3 && numOfAtoutsMoyens >= 4

                        if (numOfCardsInCouleur[couleurLongue.value] >= 9 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 2) {
                            elementaryHandOrSecondElementaryHand = true
                        }
                        if (numOfCardsInCouleur[couleurLongue.value] >= 11 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 1) {
                            elementaryHandOrSecondElementaryHand = true
                        }
                    }

                    if (elementaryHandOrSecondElementaryHand) { // teste les main élémentaires et secondes main élémentaires

                        // Elementary hand: 3 cuts at 12+ trumps. It gets 2 when one clause holds,
                        // each pairing a trump count with regaining cards in the long suit, its
                        // length or the trump strength; otherwise 1. Example: 10 trumps, no Petit
                        // and a king in the long suit give 2.
                        stratEcart = if (numOfAtouts >= 12) {
                            3
                        } else if ((numOfAtouts >= 11 && (numOfReprisesDeMainInCouleur[couleurLongue.value] >= 1 || numOfCardsInCouleur[couleurLongue.value] >= 6)) ||
                                (numOfAtouts >= 10 && ((numOfReprisesDeMainInCouleur[couleurLongue.value] >= 1 && !hasPetit) || (numOfReprisesDeMainInCouleur[couleurLongue.value] >= 2 && hasPetit) || numOfCardsInCouleur[couleurLongue.value] >= 7)) ||
                                (numOfAtouts >= 9 && ((numOfReprisesDeMainInCouleur[couleurLongue.value] == 1 && numOfAtoutsMoyens >= 6) || (numOfReprisesDeMainInCouleur[couleurLongue.value] > 1 && numOfAtoutsMoyens >= 5) || numOfCardsInCouleur[couleurLongue.value] >= 8)) ||
                                (numOfAtouts >= 8 && ((numOfReprisesDeMainInCouleur[couleurLongue.value] == 1 && numOfAtoutsMoyens >= 6 && !hasPetit) || (numOfReprisesDeMainInCouleur[couleurLongue.value] > 1 && numOfAtoutsMoyens >= 5 && !hasPetit) || numOfCardsInCouleur[couleurLongue.value] >= 8)) ||
                                (numOfAtouts >= 7 && ((numOfReprisesDeMainInCouleur[couleurLongue.value] >= 2 && numOfAtoutsMoyens >= 5 && !hasPetit) || numOfCardsInCouleur[couleurLongue.value] >= 9)) ||
                                (numOfAtouts >= 8 && (numOfAtoutsHorsExcuse - numOfAtoutsMoyens >= 4))
                        ) {
                            2
                        } else {
                            1
                        }

                        // The Petit with at most 10 trumps and no king or DC suit cancels cuts.
                        if (hasPetit && numOfAtouts <= 10 && (numOfRois + numOfDC == 0)) {stratEcart = 0}
                    } else {
                        // Not elementary and no void yet: the Petit gives 1 cut.
                        if (numOfCouleursFinies == 0) {
                            stratEcart = if (hasPetit) {
                                1
                            } else {
                                var numOfRoisSeuls = 0
                                var numOfDamesSeules = 0

                                for (couleur in TCard.Suit.allColorValues()) {
                                    if (hasCardInCouleur[couleur.value][TCard.Rank.king.value]) {
                                        numOfRoisSeuls ++
                                    } else if(!hasCardInCouleur[couleur.value][TCard.Rank.king.value] && hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && !hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value]) {
                                        numOfDamesSeules ++
                                    }
                                }

                                // Any king gives 1 cut, since numOfRoisSeuls counts every king
                                // suit. Without kings, two or more queens without cavalier and 7+
                                // trumps give 2.
                                if (numOfRoisSeuls != 0) {
                                    1
                                } else if (numOfDamesSeules >= 2 && numOfAtouts >= 7) {
                                    2
                                } else {
                                    1
                                }
                            }
                        } else {
                            // Not elementary with a void already: 2 at 13+ trumps, at 11+ with a
                            // regaining card in the long suit, or at 10+ with two. Below that it
                            // is 1, unless the hand has 7 or 8 trumps with four or more below ten.
                            // Example: 8 trumps with 3 medium give 2.
                            stratEcart = if (numOfAtouts >= 13) {2
                            } else if (numOfAtouts >= 11 && numOfReprisesDeMainInCouleur[couleurLongue.value] >= 1) {2
                            } else if  (numOfAtouts > 9 && numOfReprisesDeMainInCouleur[couleurLongue.value] >= 2) {2
                            } else if  (numOfAtouts > 8 || (numOfAtouts - numOfAtoutsMoyens) < 4 || numOfAtouts < 7) {1
                            } else {2}
                        }
                    }

                    // Blanche-suit corrections override the count chosen so far.
                    when (numOfCouleursBlanches) {

                        1 -> {
                            // One blanche suit: a non-elementary hand with 8+ trumps, four small
                            // ones without the Excuse and a 5+ long suit gets 2.
                            if (!elementaryHandOrSecondElementaryHand && numOfAtouts >= 8 && (numOfAtoutsHorsExcuse - numOfAtoutsMoyens) >= 4 && numOfCardsInCouleur[couleurLongue.value] >= 5) {
                                stratEcart = 2
                            }
                        }

                        2 -> {
                            // Two blanche suits: 9+ trumps without the Petit; 8+ without the Petit
                            // with 2 majors and 5 medium; or 8+ with four small trumps and a 6+
                            // long suit. Each gives 2.
                            if ((numOfAtouts >= 9 && !hasPetit) || (numOfAtouts >= 8 && !hasPetit && numOfAtoutsMajeurs >= 2 && numOfAtoutsMoyens >= 5) ||
                                (numOfAtouts >= 8 && (numOfAtoutsHorsExcuse - numOfAtoutsMoyens) >= 4 && numOfCardsInCouleur[couleurLongue.value] >= 6)) {
                                stratEcart = 2
                            }
                        }

                        3 -> {

                            // Three blanche suits: king-queen-cavalier-jack in the long suit
                            // cancels cuts. 11+ trumps with a 7+ long suit, or 10+ with an 8+ long
                            // suit, give 3; otherwise 10+ trumps give 2.
                            if (hasCardInCouleur[couleurLongue.value][TCard.Rank.king.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.jack.value]) {
                                stratEcart = 0
                            } else if ((numOfAtouts >= 11 && numOfCardsInCouleur[couleurLongue.value] >= 7) ||
                                    (numOfAtouts >= 10 && numOfCardsInCouleur[couleurLongue.value] >= 8)) {
                                stratEcart = 3
                            } else if (numOfAtouts >= 10) {
                                stratEcart = 2
                            }

                            // A weak non-elementary hand with 8+ trumps, at most one major, at
                            // most 4 medium, no Petit and a 6+ long suit is forced to 2.
                            if (!elementaryHandOrSecondElementaryHand && numOfAtouts >= 8 && numOfAtoutsMajeurs <= 1 && numOfAtoutsMoyens <= 4 && !hasPetit && numOfCardsInCouleur[couleurLongue.value] >= 6) {
                                stratEcart = 2
                            }
                        }

                        else -> {
                        }
                    }

                    // Petit with few majors and a 5+ long suit: two weak four-card side suits, two
                    // or more regaining cards and fewer than two blanche suits cancel cuts.
                    if (((numOfAtouts <= 10 && hasExcuse) || numOfAtouts < 10) && numOfAtoutsMajeurs <= 2 && hasPetit && numOfCardsInCouleur[couleurLongue.value] >= 5) {

                        var numOfCP4 = 0

                        for (couleur in TCard.Suit.allColorValues()) {
                            if (couleur != couleurLongue && !hasCardInCouleur[couleur.value][TCard.Rank.king.value] && !(hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value])) {
                                if (numOfCardsInCouleur[couleur.value] == 4) {
                                    numOfCP4 ++
                                }
                            }
                        }

                        if (numOfCP4 == 2 && numOfReprisesDeMainInCouleurs >= 2 && numOfCouleursBlanches < 2) {stratEcart = 0}

                    }

                    // A long suit of four or fewer cards headed by king-queen-cavalier or
                    // king-cavalier-jack, with 11 or fewer trumps, gives exactly 1 cut.
                    if (numOfAtouts <= 11 && numOfCardsInCouleur[couleurLongue.value] <= 4 && (hasCardInCouleur[couleurLongue.value][TCard.Rank.king.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value] || (hasCardInCouleur[couleurLongue.value][TCard.Rank.king.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.jack.value]))) {
                        stratEcart = 1
                    }
                }
            }

            var stratEcart6eme: Boolean

            val coupe = BooleanArray(4)
            var couleur6eme = TCard.Suit.undefined

            // Six-card strategy: needs a weak six-card suit (no king, no queen-cavalier pair)
            // alongside a five-card suit.
            if (stratEcart >= 1) {
                var hasCouleur6Cartes = false

                for (couleur in TCard.Suit.allColorValues()) {
                    // The last weak six-card suit visited is kept; any five-card suit sets
                    // hasCouleur6Cartes.
                    if (numOfCardsInCouleur[couleur.value] == 6) {
                        if (!hasCardInCouleur[couleur.value][TCard.Rank.king.value] && !(hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value])) {
                            couleur6eme = couleur}
                    } else if (numOfCardsInCouleur[couleur.value] == 5) {
                        hasCouleur6Cartes = true
                    }
                }

                stratEcart6eme = couleur6eme != TCard.Suit.undefined
                // Without a five-card suit the six-card strategy is dropped.
                if (!hasCouleur6Cartes) {couleur6eme = TCard.Suit.undefined}
                if (couleur6eme != TCard.Suit.undefined) {
                    // Every other non-empty suit must qualify. A singleton must be below cavalier,
                    // a longer suit must hold its king, and a five-card suit must also hold its
                    // queen, cavalier or jack.
                    for (couleur in TCard.Suit.allColorValues()) {
                        if (couleur != couleur6eme && numOfCardsInCouleur[couleur.value] != 0) {
                            if (numOfCardsInCouleur[couleur.value] == 1) {
                                if (hasCardInCouleur[couleur.value][TCard.Rank.king.value] || hasCardInCouleur[couleur.value][TCard.Rank.queen.value] || hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value]) {
                                    couleur6eme = TCard.Suit.undefined
                                    stratEcart6eme = false
                                    break
                                }
                            } else {
                                if (!hasCardInCouleur[couleur.value][TCard.Rank.king.value]) {
                                    couleur6eme = TCard.Suit.undefined
                                    stratEcart6eme = false
                                    break
                                } else if (numOfCardsInCouleur[couleur.value] == 5 && !hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && !hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value] && !hasCardInCouleur[couleur.value][TCard.Rank.jack.value]) {
                                    couleur6eme = TCard.Suit.undefined
                                    stratEcart6eme = false
                                    break
                                }
                            }
                        }
                    }
                    // Every non-king card of the six-card suit goes aside while room remains.
                    if (stratEcart6eme) {

                        var couleurCoupe = TCard.Suit.undefined

                        // couleurCoupe ends up as the longest of the other suits, the first
                        // visited winning ties.
                        for (couleur in TCard.Suit.allColorValues()) {
                            if (couleur == couleur6eme) {
                                var group: TCardGroup? = null

                                for (card in playerCards) {

                                    if (card.isTrump) continue

                                    if (aside.containsCard(card)) continue

                                    if ((card.suit == couleur) && (card.rank != TCard.Rank.king) && aside.count < game.numOfCardsInAside) {

                                        // The group is created on the first card only and assigned
                                        // back through also, so later cards of this phase share
                                        // it. The same pattern recurs in every phase.
                                        addCardToAside(card, group ?: aside.addGroup("Ecart d'une couleur 6ème").also { newGroup -> group = newGroup })
                                    }
                                }
                            } else if (couleurCoupe == TCard.Suit.undefined) {
                                couleurCoupe = couleur
                            } else if (numOfCardsInCouleur[couleur.value] > numOfCardsInCouleur[couleurCoupe.value]) {
                                couleurCoupe = couleur
                            }
                        }

                        // Ends here with no adjustment pass.
                        return setAsidePostFlight(false, couleurCoupe)
                    }
                }
            }

            // Ecart de couleurs A
            var cartesAEcartees = 0

            var cartesA1Ecartees = 0

            var stratEcartCouleurs = 0

            var stratEcartSingletons = 0

            // Counts, shortest suits first, how many multi-card suits and how many singletons fit
            // cumulatively in the aside; the singleton phase compares both figures with
            // stratEcart. Example, an aside of 6 with suit lengths 1, 2, 3 and 7: singletons 1,
            // multi-card suits 2 (2 + 3 = 5 fits, adding the 7 no longer does).
            for (couleur in TCard.Suit.allColorValues()) {
                // Uses the suit value as a position in the sorted array, so suits are visited
                // shortest first.
                val couleur_i = couleursTrieesParLongueur[couleur.value]
                if (numOfCardsInCouleur[couleur_i.value] > 1) {
                    if (numOfCardsInCouleur[couleur_i.value] + cartesAEcartees <= game.numOfCardsInAside) {
                        cartesAEcartees += numOfCardsInCouleur[couleur_i.value]
                        stratEcartCouleurs ++
                    }
                } else if (numOfCardsInCouleur[couleur_i.value] == 1) {
                    if (numOfCardsInCouleur[couleur_i.value] + cartesA1Ecartees <= game.numOfCardsInAside) {
                        cartesA1Ecartees += numOfCardsInCouleur[couleur_i.value]
                        stratEcartSingletons ++
                    }
                }
            }

            // Ecart de couleurs B
            // On évacue ça avant les singletons
            // Honneurs secs
            for (couleur in TCard.Suit.allColorValues()) {
                // A singleton cavalier or queen goes aside before any other rule.
                if (numOfCardsInCouleur[couleur.value] == 1) {
                    var group: TCardGroup? = null
                    for (card in playerCards) {
                        if (card.isTrump) continue
                        if (card.suit == couleur && card.rank != TCard.Rank.king && card.rank >= TCard.Rank.cavalier) {
                            addCardToAside(card, group ?: aside.addGroup("Ecart d'un honneur sec").also { newGroup -> group = newGroup })
                        }
                    }
                }
            }

            // The first phase that fills the aside ends the method here, and the later phases
            // never run. The same test follows every phase below.
            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Fin d'Ecart de couleurs B

            if (numOfCouleursFinies < stratEcart) {
                // Elementary hands void blanche suits of three or more cards; other hands void
                // blanche suits of two or more. Both visit suits with the most chien cards first.
                if (elementaryHandOrSecondElementaryHand) {
                    // Couleurs blanches avec 3 cartes ou plus
                    for (i in couleursTrieesParLongueurDuChien.reversed()) {
                        // In the five-player game the suit of declarerPartnerCard is never voided.
                        if (game.gameType == TGameType.players5) { if (i == round.declarerPartnerCard.suit) continue }
                        // Suits already handled, marked as cut, or being the long suit are
                        // skipped; the same filter recurs in later phases.
                        if (couleurTraitee[i.value] || couleurEcartee[i.value] || coupe[i.value] || i == couleurLongue) continue
                        // First pass: blanche suits of three or more without a run of three opened
                        // at ten or higher.
                        if (!hasCardInCouleur[i.value][TCard.Rank.king.value] && isCouleurBlanche[i.value] && numOfCardsInCouleur[i.value] >= 3) {
                            if ((numOfSequencesInCouleur[i.value] == 0 ||
                                        sequenceMaxInCouleur[i.value] < 3 ||
                                        sequenceMaxRangInCouleur[i.value] < TCard.Rank.ten)) {
                                // The suit's cards still in hand must fit the room left. Example:
                                // 2 of 6 slots used and a four-card suit with none aside give 2 +
                                // 4 − 0 = 6, which fits.
                                if (aside.count + numOfCardsInCouleur[i.value] - aside.numOfCardsInSuit(i) <= game.numOfCardsInAside) {
                                    var group: TCardGroup? = null
                                    for (card in playerCards) {

                                        if (card.isTrump) continue

                                        if (card.suit == i) {
                                            if (card.rank != TCard.Rank.king) {
                                                addCardToAside(card, group ?: aside.addGroup("Ecart d'une couleur blanche 3ème ou plus").also { newGroup -> group = newGroup })
                                            }
                                        }
                                    }
                                    // couleurTraitee and couleurEcartee mark the suit as done, and
                                    // numOfCouleursFinies gains one void.
                                    couleurTraitee[i.value] = true
                                    couleurEcartee[i.value] = true
                                    numOfCouleursFinies ++
                                }
                                // coupe is set even when the suit did not fit, so later void
                                // phases do not retry it.
                                coupe[i.value] = true
                                if (numOfCouleursFinies >= stratEcart) break
                            }
                        }
                    }

                    // Second pass, the same without the run test.
                    for (i in couleursTrieesParLongueurDuChien.reversed()) {
                        if (game.gameType == TGameType.players5) { if (i == round.declarerPartnerCard.suit) continue }
                        if (couleurTraitee[i.value] || couleurEcartee[i.value] || coupe[i.value] || i == couleurLongue) continue
                        if (!hasCardInCouleur[i.value][TCard.Rank.king.value] && isCouleurBlanche[i.value] && numOfCardsInCouleur[i.value] >= 3) {
                            if (aside.count + numOfCardsInCouleur[i.value] - aside.numOfCardsInSuit(i) <= game.numOfCardsInAside) {
                                var group: TCardGroup? = null
                                for (card in playerCards) {
                                    if (card.isTrump) continue

                                    if (card.suit == i) {
                                        if (card.rank != TCard.Rank.king) {
                                            addCardToAside(card, group ?: aside.addGroup("Ecart d'une couleur blanche 3ème ou plus").also { newGroup -> group = newGroup })
                                        }
                                    }
                                }
                                couleurTraitee[i.value] = true
                                couleurEcartee[i.value] = true
                                numOfCouleursFinies ++
                            }
                            coupe[i.value] = true
                            if (numOfCouleursFinies >= stratEcart) break
                        }
                    }
                } else {

                    // Couleurs blanches avec 2 cartes
                    for (i in couleursTrieesParLongueurDuChien.reversed()) {
                        if (game.gameType == TGameType.players5) { if (i == round.declarerPartnerCard.suit) continue }
                        if (couleurTraitee[i.value] || couleurEcartee[i.value] || coupe[i.value] || i == couleurLongue) continue
                        // Accepts a suit without king that is either blanche or a queen doubleton.
                        if (hasCardInCouleur[i.value][TCard.Rank.king.value] || (!isCouleurBlanche[i.value] && !(hasCardInCouleur[i.value][TCard.Rank.queen.value] && numOfCardsInCouleur[i.value] == 2))) continue
                        if (numOfCardsInCouleur[i.value] >= 2) {
                            if (aside.count + numOfCardsInCouleur[i.value] - aside.numOfCardsInSuit(i) <= game.numOfCardsInAside) {
                                var group: TCardGroup? = null
                                for (card in playerCards) {
                                    if (card.isTrump) continue
                                    if (card.suit == i) {
                                        if (card.rank != TCard.Rank.king) {
                                            addCardToAside(card, group ?: aside.addGroup("Ecart d'une couleur blanche 2ème ou plus").also { newGroup -> group = newGroup })
                                        }
                                    }
                                }
                                couleurTraitee[i.value] = true
                                couleurEcartee[i.value] = true
                                numOfCouleursFinies ++
                            }
                            coupe[i.value] = true
                            if (numOfCouleursFinies >= stratEcart) break
                        }
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Fin d'Ecart de couleurs blanches

            // Ecart de couleurs sans reprise de main
            if (numOfCouleursFinies < stratEcart) {
                // Couleurs sans reprise de main avec 4 cartes ou plus
                for (i in couleursTrieesHonneursPointsInCouleur) {
                    // Voids side suits of four or more cards without king and without
                    // queen-cavalier, weakest honours first.
                    if (game.gameType == TGameType.players5) { if (i == round.declarerPartnerCard.suit) continue }
                    if (couleurTraitee[i.value] || couleurEcartee[i.value] || coupe[i.value] || i == couleurLongue) continue
                    if (!hasCardInCouleur[i.value][TCard.Rank.king.value] && !(hasCardInCouleur[i.value][TCard.Rank.queen.value] && hasCardInCouleur[i.value][TCard.Rank.cavalier.value])) {
                        if (numOfCardsInCouleur[i.value] >= 4) {
                            if (aside.count + numOfCardsInCouleur[i.value] - aside.numOfCardsInSuit(i) <= game.numOfCardsInAside) {
                                var group: TCardGroup? = null
                                for (card in playerCards) {
                                    if (card.isTrump) continue
                                    if (card.suit == i) {
                                        if (card.rank != TCard.Rank.king) {
                                            addCardToAside(card, group ?: aside.addGroup("Ecart d'une couleur 4eme ou plus sans reprise de main").also { newGroup -> group = newGroup })
                                        }
                                    }
                                }
                                couleurTraitee[i.value] = true
                                couleurEcartee[i.value] = true
                                numOfCouleursFinies ++
                            }
                            coupe[i.value] = true
                            if (numOfCouleursFinies >= stratEcart) break
                        }
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            if (numOfCouleursFinies < stratEcart) {
                // Couleurs blanches avec 2 cartes ou plus sans séquence

                for (i in couleursTrieesParLongueurDuChien.reversed()) {
                    // Blanche suits of two or more without a high run first, then in a second pass
                    // any blanche suit of two or more.
                    if (game.gameType == TGameType.players5) { if (i == round.declarerPartnerCard.suit) continue }
                    if (couleurTraitee[i.value] || couleurEcartee[i.value] || coupe[i.value] || i == couleurLongue) continue
                    if (hasCardInCouleur[i.value][TCard.Rank.king.value]) continue
                    if (!isCouleurBlanche[i.value]) continue
                    if (numOfCardsInCouleur[i.value] >= 2) {
                        if (numOfSequencesInCouleur[i.value] == 0 ||
                                sequenceMaxInCouleur[i.value] < 3 ||
                                sequenceMaxRangInCouleur[i.value] < TCard.Rank.ten) {
                            if (aside.count + numOfCardsInCouleur[i.value] - aside.numOfCardsInSuit(i) <= game.numOfCardsInAside) {
                                var group: TCardGroup? = null
                                for (card in playerCards) {
                                    if (card.isTrump) continue
                                    if (card.suit == i) {
                                        if (card.rank != TCard.Rank.king) {
                                            addCardToAside(card, group ?: aside.addGroup("Ecart d'une couleur blanche 2eme ou plus sans séquence").also { newGroup -> group = newGroup })
                                        }
                                    }
                                }
                                couleurTraitee[i.value] = true
                                couleurEcartee[i.value] = true
                                numOfCouleursFinies ++
                            }

                            coupe[i.value] = true
                            if (numOfCouleursFinies >= stratEcart) break
                        }
                    }
                }

                if (aside.count >= game.numOfCardsInAside) {
                    return setAsidePostFlight(true, couleurLongue)
                }

                for (i in couleursTrieesParLongueurDuChien.reversed()) {
                    if (game.gameType == TGameType.players5) { if (i == round.declarerPartnerCard.suit) continue }
                    if (couleurTraitee[i.value] || couleurEcartee[i.value] || coupe[i.value] || i == couleurLongue) continue
                    if (hasCardInCouleur[i.value][TCard.Rank.king.value]) continue
                    if (!isCouleurBlanche[i.value]) continue
                    if (numOfCardsInCouleur[i.value] >= 2) {
                        if (aside.count + numOfCardsInCouleur[i.value] - aside.numOfCardsInSuit(i) <= game.numOfCardsInAside) {
                            var group: TCardGroup? = null
                            for (card in playerCards) {
                                if (card.isTrump) continue
                                if (card.suit == i) {
                                    if (card.rank != TCard.Rank.king) {
                                        addCardToAside(card, group ?: aside.addGroup("Ecart d'une couleur blanche 2eme ou plus").also { newGroup -> group = newGroup })
                                    }
                                }
                            }
                            couleurTraitee[i.value] = true
                            couleurEcartee[i.value] = true
                            numOfCouleursFinies ++
                        }
                        coupe[i.value] = true
                        if (numOfCouleursFinies >= stratEcart) break
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Fin d'Ecart de couleurs sans reprise de main

            // Ecart de points de la longue avec peu d'atouts
            if ((hasCardInAtout[TCard.TrumpRank.excuse.value] && numOfAtouts == 7) || numOfAtouts < 7) {

                // With 7 trumps including the Excuse, or fewer than 7: an 8+ long suit sends its
                // queen and cavalier aside.
                if (numOfCardsInCouleur[couleurLongue.value] >= 8) {

                    var group: TCardGroup? = null
                    for (card in playerCards) {
                        if (card.isTrump) continue
                        if (card.suit == couleurLongue) {
                            if (card.rank==TCard.Rank.queen || card.rank==TCard.Rank.cavalier) {
                                addCardToAside(card, group ?: aside.addGroup("Ecart de points de la longue (longue importante et peu d'atouts)").also { newGroup -> group = newGroup })
                            }
                        }
                    }
                } else if (numOfCardsInCouleur[couleurLongue.value] >= 6) {
                    // A 6- or 7-card long suit sends its queen aside when it holds
                    // king-queen-cavalier, or queen-cavalier-jack.
                    var group: TCardGroup? = null

                    if (hasCardInCouleur[couleurLongue.value][TCard.Rank.king.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value]) {
                        group = null
                        for (card in playerCards) {
                            if (card.isTrump) continue
                            if (card.suit == couleurLongue) {
                                if (card.rank==TCard.Rank.queen) {
                                    addCardToAside(card, group ?: aside.addGroup("Ecart de points de la longue (RDC et peu d'atouts)").also { newGroup -> group = newGroup })
                                }
                            }
                        }
                    }

                    if (hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.jack.value]) {
                        for (card in playerCards) {
                            if (card.isTrump) continue
                            if (card.suit == couleurLongue) {
                                if (card.rank==TCard.Rank.queen) {
                                    addCardToAside(card, group ?: aside.addGroup("Ecart de points de la longue (RDV et peu d'atouts)").also { newGroup -> group = newGroup })
                                }
                            }
                        }
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Ecart de couleurs C

            var seuilAtouts = 10

            // Trump threshold by player count: 16 for three players, 10 for five, 13 otherwise.
            when (game.gameType) {
                TGameType.players3 -> {
                    seuilAtouts = 16
                }
                TGameType.players5 -> {
                    seuilAtouts = 10
                }
                else -> {
                    seuilAtouts = 13
                }
            }

            // Only when trumps are weak: below the threshold, two or fewer at 15+, or fewer than
            // two majors.
            if (numOfAtouts < seuilAtouts || numOfAtoutsSup15 <= 2 || numOfAtoutsMajeurs < 2) {

                for (couleur in TCard.Suit.allColorValues()) {

                    // Suits of 7+ cards are kept intact when the hand has 9+ trumps and 2 majors.
                    if (numOfCardsInCouleur[couleur.value] >= 7 && numOfAtouts >= 9 && numOfAtoutsMajeurs >= 2) continue
                    // A suit holding king, queen, cavalier and jack sends its queen aside. Its
                    // cavalier follows with 6 or fewer trumps without Excuse, or with five or more
                    // cards of that suit already aside.
                    if (hasCardInCouleur[couleur.value][TCard.Rank.king.value] && hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value] && hasCardInCouleur[couleur.value][TCard.Rank.jack.value]) {

                        var group: TCardGroup? = null
                        for (card in playerCards) {
                            if (card.isTrump) continue
                            if (card.suit == couleur) {
                                if (card.rank == TCard.Rank.queen) {
                                    addCardToAside(card, group ?: aside.addGroup("Ecart de la Dame (on a RDCV)").also { newGroup -> group = newGroup })
                                }
                            }
                        }

                        if ((numOfAtoutsHorsExcuse <= 6) || (aside.numOfCardsInSuit(couleur) >= 5)) {
                            for (card in playerCards) {
                                if (card.isTrump) continue
                                if (card.suit == couleur) {
                                    if (card.rank == TCard.Rank.cavalier) {
                                        addCardToAside(card, group ?: aside.addGroup("Ecart du Cavalier (on a RDCV)").also { newGroup -> group = newGroup })
                                    }
                                }
                            }
                        }
                    }
                }

                for (couleur in TCard.Suit.allColorValues()) {

                    if ((numOfCardsInCouleur[couleur.value] >= 7 && numOfAtouts >= 9 && numOfAtoutsMajeurs >= 2)) continue
                    if (hasCardInCouleur[couleur.value][TCard.Rank.king.value] || !(hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value])) continue
                    if (hasCardInCouleur[couleur.value][TCard.Rank.jack.value] && hasCardInCouleur[couleur.value][TCard.Rank.ten.value]) {

                        var group: TCardGroup? = null
                        for (card in playerCards) {
                            if (card.isTrump) continue
                            if (card.suit == couleur) {
                                if (card.rank==TCard.Rank.queen) {
                                    addCardToAside(card, group ?: aside.addGroup("Ecart de la Dame (on a RDCV10)").also { newGroup -> group = newGroup })
                                }
                            }
                        }
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Fin d'Ecart de couleurs C

            // Ecart de CS
            // (CS : Couleurs blanches avec Singleton ou 2 cartes)

            for (couleursTrieesParLongueurDuChienCroissantes in couleursTrieesParLongueurDuChien.reversed()) {

                if (game.gameType == TGameType.players5) {
                    if (couleursTrieesParLongueurDuChienCroissantes == round.declarerPartnerCard.suit) continue
                }

                if (couleurTraitee[couleursTrieesParLongueurDuChienCroissantes.value] || couleurEcartee[couleursTrieesParLongueurDuChienCroissantes.value]) continue
                if (coupe[couleursTrieesParLongueurDuChienCroissantes.value] || couleursTrieesParLongueurDuChienCroissantes == couleurLongue || hasCardInCouleur[(couleursTrieesParLongueurDuChienCroissantes).value][TCard.Rank.king.value]) continue
                if (!isCouleurBlanche[couleursTrieesParLongueurDuChienCroissantes.value]) continue
                if (numOfCardsInCouleur[couleursTrieesParLongueurDuChienCroissantes.value] < 2) continue

                if (numOfCardsInCouleur[couleursTrieesParLongueurDuChienCroissantes.value] - aside.numOfCardsInSuit(couleursTrieesParLongueurDuChienCroissantes) - 1 <= game.numOfCardsInAside - aside.count) {

                    var group: TCardGroup? = null
                    for (card in playerCards) {

                        if (card.isTrump) continue

                        if (card.rank != TCard.Rank.king) {
                            if (card.suit == couleursTrieesParLongueurDuChienCroissantes) {
                                if (aside.numOfCardsInSuit(couleursTrieesParLongueurDuChienCroissantes) < (numOfCardsInCouleur[couleursTrieesParLongueurDuChienCroissantes.value] - 1)) {
                                    if ((card.scorePoints > 5 || isCardInChien[couleursTrieesParLongueurDuChienCroissantes.value][card.rank.value])) {
                                        if (card.rank != TCard.Rank.queen || !hasExcuse || entamePlayer != joueurSuivantPreneur ||
                                            (isCardInChien[couleursTrieesParLongueurDuChienCroissantes.value][card.rank.value] && numOfDamesInChien < 2) || numOfCardsInChien[couleursTrieesParLongueurDuChienCroissantes.value] > 2) {
                                            addCardToAside(card, group ?: aside.addGroup("Réalisation d'un singleton dans les couleurs blanches en commencant par les Honneurs et les cartes du Chien").also { newGroup -> group = newGroup })
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Cartes basses des CS, selon la parité de la couleur
                    if ((couleursTrieesParLongueurDuChienCroissantes.value % 2) == 0) {
                        for (card in playerCards) {

                            if (card.isTrump) continue

                            if (card.rank != TCard.Rank.king) {
                                if (card.suit == couleursTrieesParLongueurDuChienCroissantes) {
                                    if (aside.numOfCardsInSuit(couleursTrieesParLongueurDuChienCroissantes) < (numOfCardsInCouleur[couleursTrieesParLongueurDuChienCroissantes.value])-1) {
                                        if (card.scorePoints == 5) {
                                            addCardToAside(card, group ?: aside.addGroup("Réalisation d'un singleton dans les couleurs blanches en commencant par les Honneurs et les cartes du Chien puis les cartes basses").also { newGroup -> group = newGroup })
                                        }
                                    }
                                }
                            }
                        }
                    } else {

                        for (card in playerCards) {
                            if (card.isTrump) continue

                            if (card.rank != TCard.Rank.king) {
                                if (card.suit == couleursTrieesParLongueurDuChienCroissantes) {
                                    if (aside.numOfCardsInSuit(couleursTrieesParLongueurDuChienCroissantes) < (numOfCardsInCouleur[couleursTrieesParLongueurDuChienCroissantes.value])-1) {
                                        if (card.scorePoints == 5) {
                                            addCardToAside(card, group ?: aside.addGroup("Réalisation d'un singleton dans les couleurs blanches en commencant par les Honneurs et les cartes du Chien puis les cartes basses").also { newGroup -> group = newGroup })
                                        }
                                    }
                                }
                            }
                        }
                    }

                    couleurTraitee[couleursTrieesParLongueurDuChienCroissantes.value] = true
                    couleurEcartee[couleursTrieesParLongueurDuChienCroissantes.value] = true
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Fin d'Ecart de CS

            // Ecart des honneurs ne permettant pas une reprise de main, en commençant par les couleurs les plus courtes
            val couleurVueHonneurs = BooleanArray(4)
            while (aside.count < game.numOfCardsInAside) {
                var couleurCourte = TCard.Suit.undefined
                var numOfCardsMin = 14

                for (couleur in TCard.Suit.allColorValues()) {
                    if (couleurTraitee[couleur.value] || couleurEcartee[couleur.value] || couleurVueHonneurs[couleur.value]) continue
                    if (numOfCardsInCouleur[couleur.value] < numOfCardsMin && numOfCardsInCouleur[couleur.value] > 0) {
                        numOfCardsMin = numOfCardsInCouleur[couleur.value]
                        couleurCourte = couleur
                    } else if (numOfCardsInCouleur[couleur.value] == numOfCardsMin) {
                        if (numOfReprisesDeMainInCouleur[couleur.value] < numOfReprisesDeMainInCouleur[couleurLongue.value]) {
                            numOfCardsMin = numOfCardsInCouleur[couleur.value]
                            couleurCourte = couleur
                        }
                    }
                }

                if (couleurCourte == TCard.Suit.undefined) break

                var group: TCardGroup? = null
                for (card in playerCards) {
                    if (card.isTrump || card.suit != couleurCourte) continue
                    val s = card.suit.value
                    if (card.rank >= TCard.Rank.jack && card.rank < TCard.Rank.king &&
                        (!isRepriseDeMain[s][card.rank.value] || numOfCouleursFinies >= 2 || (card.rank == TCard.Rank.queen && numOfCardsInCouleur[s] >= 4)) &&
                        (sequenceMaxInCouleur[s] < 3 || sequenceMaxRangInCouleur[s] < TCard.Rank.nine)) {

                        var ecartable = !(card.suit == couleurLongue && (card.rank != TCard.Rank.queen || numOfCardsInCouleur[s] <= 3 || numOfAtouts >= 9))

                        if (hasCardInCouleur[s][TCard.Rank.king.value] && hasCardInCouleur[s][TCard.Rank.queen.value]) {
                            ecartable = false
                        }
                        if (hasCardInCouleur[s][TCard.Rank.queen.value] && hasCardInCouleur[s][TCard.Rank.cavalier.value] && !hasCardInCouleur[s][TCard.Rank.king.value] &&
                            numOfCardsInCouleur[s] - aside.numOfCardsInSuit(card.suit) <= 5) {
                            ecartable = false
                        }
                        if (hasCardInCouleur[s][TCard.Rank.queen.value] && hasCardInCouleur[s][TCard.Rank.cavalier.value] && !hasCardInCouleur[s][TCard.Rank.king.value] &&
                            numOfCardsInCouleur[s] - aside.numOfCardsInSuit(card.suit) <= 6 && numOfAtouts >= 8) {
                            ecartable = false
                        }
                        if (hasCardInCouleur[s][TCard.Rank.queen.value] && !hasCardInCouleur[s][TCard.Rank.cavalier.value] && !hasCardInCouleur[s][TCard.Rank.king.value] && hasCardInCouleur[s][TCard.Rank.jack.value] &&
                            numOfCardsInCouleur[s] - aside.numOfCardsInSuit(card.suit) >= 4 && numOfAtouts >= 8 && numOfAtoutsMoyens >= 4) {
                            ecartable = false
                        }
                        if (!hasCardInCouleur[s][TCard.Rank.queen.value] && hasCardInCouleur[s][TCard.Rank.cavalier.value] && !hasCardInCouleur[s][TCard.Rank.king.value] && numOfCardsInCouleur[s] == 3) {
                            ecartable = false
                        }
                        if (hasCardInCouleur[s][TCard.Rank.king.value] && numOfCardsInCouleur[s] >= 3 && card.rank >= TCard.Rank.cavalier) {
                            ecartable = false
                        }
                        if (hasCardInCouleur[s][TCard.Rank.king.value] && numOfCardsInCouleur[s] >= 4 && card.rank == TCard.Rank.jack) {
                            ecartable = false
                        }
                        if (!hasCardInCouleur[s][TCard.Rank.king.value] && !hasCardInCouleur[s][TCard.Rank.queen.value] && !hasCardInCouleur[s][TCard.Rank.cavalier.value] && numOfCardsInCouleur[s] >= 4 && card.rank == TCard.Rank.jack) {
                            ecartable = false
                        }

                        if ((card.suit == couleurLongue && numOfReprisesDeMainInCouleur[couleurLongue.value] != 0 || numOfCardsInCouleur[s] < 4 ||
                                    (card.rank != TCard.Rank.cavalier && card.rank != TCard.Rank.queen) || !elementaryHandOrSecondElementaryHand) &&
                            ecartable && (numOfReprisesDeMainInCouleurs >= 2 || !hasCardInCouleur[s][TCard.Rank.king.value])) {
                            addCardToAside(card, group ?: aside.addGroup("Ecart des honneurs ne permettant pas une reprise de main").also { newGroup -> group = newGroup })
                        }
                    }
                }

                couleurVueHonneurs[couleurCourte.value] = true
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Réalisation d'un singleton dans les couleurs sans reprise de main
            for (couleur in couleursTrieesHonneursPointsInCouleur) {
                val c = couleur.value
                if (game.gameType == TGameType.players5) { if (couleur == round.declarerPartnerCard.suit) continue }
                if (couleurTraitee[c] || couleurEcartee[c] || coupe[c] || couleur == couleurLongue) continue
                if (hasCardInCouleur[c][TCard.Rank.king.value] || (hasCardInCouleur[c][TCard.Rank.queen.value] && hasCardInCouleur[c][TCard.Rank.cavalier.value])) continue
                if (numOfCardsInCouleur[c] - aside.numOfCardsInSuit(couleur) - 1 > game.numOfCardsInAside - aside.count) continue

                val ecartDame = hasCardInCouleur[c][TCard.Rank.queen.value] && (!hasCardInCouleur[c][TCard.Rank.jack.value] || numOfCardsInCouleur[c] >= 5) && numOfCardsInCouleur[c] >= 4
                if (!((hasCardInCouleur[c][TCard.Rank.cavalier.value] && (!hasCardInCouleur[c][TCard.Rank.jack.value] || numOfCardsInCouleur[c] >= 5) && numOfCardsInCouleur[c] >= 4) || ecartDame)) continue

                var group: TCardGroup? = null
                for (card in playerCards) {
                    if (card.isTrump) continue
                    if (card.rank != TCard.Rank.king && card.suit == couleur && aside.numOfCardsInSuit(couleur) < numOfCardsInCouleur[c] - 1 &&
                        (card.scorePoints > 5 || isCardInChien[c][card.rank.value]) &&
                        (card.rank != TCard.Rank.queen || !hasExcuse || entamePlayer != joueurSuivantPreneur || (isCardInChien[c][card.rank.value] && numOfDamesInChien < 2) || numOfCardsInChien[c] > 2)) {
                        addCardToAside(card, group ?: aside.addGroup("Réalisation d'un singleton dans les couleurs sans reprise de main On commence par les Honneurs et les cartes du Chien").also { newGroup -> group = newGroup })
                    }
                }

                if (c % 2 == 0) {
                    for (card in playerCards.reversed()) {
                        if (card.isTrump) continue
                        if (card.rank != TCard.Rank.king && card.suit == couleur && aside.numOfCardsInSuit(couleur) < numOfCardsInCouleur[c] - 1 && card.scorePoints == 5) {
                            addCardToAside(card, group ?: aside.addGroup("Réalisation d'un singleton dans les couleurs sans reprise de main").also { newGroup -> group = newGroup })
                        }
                    }
                } else {
                    for (card in playerCards) {
                        if (card.isTrump) continue
                        if (card.rank != TCard.Rank.king && card.suit == couleur && aside.numOfCardsInSuit(couleur) < numOfCardsInCouleur[c] - 1 && card.scorePoints == 5) {
                            addCardToAside(card, group ?: aside.addGroup("Réalisation d'un singleton dans les couleurs sans reprise de main").also { newGroup -> group = newGroup })
                        }
                    }
                }

                couleurTraitee[c] = true
                couleurEcartee[c] = true

                // On garde la Dame et on sèche une petite carte à la place
                if (entamePlayer == joueurSuivantPreneur && hasExcuse && numOfCardsInChien[c] <= 1 && hasCardInCouleur[c][TCard.Rank.queen.value] && numOfAtouts <= 11 &&
                    aside.containsCard(TCard(couleur, TCard.Rank.queen)) && removeCardFromAside(TCard(couleur, TCard.Rank.queen))) {
                    for (card in playerCards.reversed()) {
                        if (!card.isTrump && card.rank < TCard.Rank.jack && card.suit == couleur &&
                            addCardToAside(card, aside.addGroup("On sèche la Dame si Entame du fond et Excuse et 1 carte au Chien maximum"))) break
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Ecart des singletons
            for (couleur in TCard.Suit.allColorValues()) {
                if (numOfCardsInCouleur[couleur.value] != 1) continue
                couleurTraitee[couleur.value] = true
                if (game.gameType == TGameType.players5 && couleur == round.declarerPartnerCard.suit) continue

                if (stratEcartCouleurs < stratEcart && stratEcartSingletons >= stratEcart) {
                    for (card in playerCards) {
                        if (card.isTrump) continue
                        if (card.rank != TCard.Rank.king && card.suit == couleur) {
                            if (addCardToAside(card, aside.addGroup("Ecart d'un singleton"))) {
                                couleurEcartee[couleur.value] = true
                                numOfCouleursFinies ++
                            }
                            break
                        }
                    }
                } else {
                    // Seule la carte la plus basse de la couleur décide
                    for (rang in TCard.Rank.allAscendingValues()) {
                        if (!hasCardInCouleur[couleur.value][rang.value]) continue
                        when (rang) {
                            TCard.Rank.king -> {}
                            TCard.Rank.queen -> {
                                if (!hasCardInAtout[TCard.TrumpRank.excuse.value] || stratEcartSingletons < stratEcart) {
                                    val card = playerCards.firstOrNull { !it.isTrump && it.rank == rang && it.suit == couleur }
                                    if (card != null && addCardToAside(card, aside.addGroup("Ecart d'un singleton"))) {
                                        couleurEcartee[couleur.value] = true
                                        numOfCouleursFinies ++
                                    }
                                }
                            }
                            TCard.Rank.cavalier, TCard.Rank.jack -> {
                                if (elementaryHandOrSecondElementaryHand) {
                                    var group: TCardGroup? = null
                                    for (card in playerCards) {
                                        if (!card.isTrump && card.rank == rang && card.suit == couleur) {
                                            if (addCardToAside(card, group ?: aside.addGroup("Ecart d'un singleton").also { newGroup -> group = newGroup })) {
                                                couleurEcartee[couleur.value] = true
                                                numOfCouleursFinies ++
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            else -> {}
                        }
                        break
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Réalisation d'une coupe avec deux couleurs 4èmes
            if (((numOfAtouts <= 10 && hasExcuse) || numOfAtouts < 10) && numOfAtoutsMajeurs <= 2 && hasPetit) {

                var numOfCP4 = 0

                for (couleur in TCard.Suit.allColorValues()) {
                    val c = couleur.value
                    if (!couleurTraitee[c] && !couleurEcartee[c] && !coupe[c] && couleur != couleurLongue && !hasCardInCouleur[c][TCard.Rank.king.value] &&
                        !(hasCardInCouleur[c][TCard.Rank.queen.value] && hasCardInCouleur[c][TCard.Rank.cavalier.value]) && numOfCardsInCouleur[c] == 4) {
                        numOfCP4 ++
                    }
                }

                if (numOfCP4 == 2) {
                    for (couleur in TCard.Suit.allColorValues()) {
                        val c = couleur.value
                        if (!couleurTraitee[c] && !couleurEcartee[c] && !coupe[c] && couleur != couleurLongue && !hasCardInCouleur[c][TCard.Rank.king.value] &&
                            !(hasCardInCouleur[c][TCard.Rank.queen.value] && hasCardInCouleur[c][TCard.Rank.cavalier.value]) && numOfCardsInCouleur[c] == 4 &&
                            numOfCardsInCouleur[c] - aside.numOfCardsInSuit(couleur) - 1 <= game.numOfCardsInAside - aside.count) {

                            var group: TCardGroup? = null
                            for (card in playerCards) {
                                if (card.isTrump) continue
                                if (card.rank != TCard.Rank.king && card.suit == couleur && aside.numOfCardsInSuit(couleur) < numOfCardsInCouleur[c] - 1 &&
                                    (card.scorePoints > 5 || isCardInChien[c][card.rank.value])) {
                                    addCardToAside(card, group ?: aside.addGroup("Réalisation d'une coupe").also { newGroup -> group = newGroup })
                                }
                            }

                            if (c % 2 == 0) {
                                for (card in playerCards.reversed()) {
                                    if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleur && aside.numOfCardsInSuit(couleur) < numOfCardsInCouleur[c] - 1 && card.scorePoints == 5) {
                                        addCardToAside(card, group ?: aside.addGroup("Réalisation d'une coupe").also { newGroup -> group = newGroup })
                                    }
                                }
                            } else {
                                for (card in playerCards) {
                                    if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleur && aside.numOfCardsInSuit(couleur) < numOfCardsInCouleur[c] - 1 && card.scorePoints == 5) {
                                        addCardToAside(card, group ?: aside.addGroup("Réalisation d'une coupe").also { newGroup -> group = newGroup })
                                    }
                                }
                            }

                            couleurTraitee[c] = true
                            couleurEcartee[c] = true
                        }
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Ecart de la couleur de même longueur que la longue
            if (numOfCouleursFinies < stratEcart) {
                for (i in couleursTrieesParLongueurDuChien.reversed()) {
                    if (game.gameType == TGameType.players5) { if (i == round.declarerPartnerCard.suit) continue }
                    if (couleurTraitee[i.value] || couleurEcartee[i.value] || coupe[i.value] || i == couleurLongue) continue
                    if (hasCardInCouleur[i.value][TCard.Rank.queen.value] && hasCardInCouleur[i.value][TCard.Rank.cavalier.value]) continue
                    if (numOfCardsInCouleur[i.value] != numOfCardsInCouleur[couleurLongue.value] || hasCardInCouleur[i.value][TCard.Rank.king.value]) continue

                    if (aside.count + numOfCardsInCouleur[i.value] - aside.numOfCardsInSuit(i) <= game.numOfCardsInAside) {
                        var group: TCardGroup? = null
                        for (card in playerCards) {
                            if (card.isTrump) continue
                            if (card.rank != TCard.Rank.king && card.suit == i) {
                                addCardToAside(card, group ?: aside.addGroup("Ecart de la couleur de même longueur que la longue").also { newGroup -> group = newGroup })
                            }
                        }
                        couleurTraitee[i.value] = true
                        couleurEcartee[i.value] = true
                        numOfCouleursFinies ++
                    }
                    coupe[i.value] = true
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Réalisation des coupes manquantes
            if (numOfCouleursFinies < stratEcart) {
                when (stratEcart - numOfCouleursFinies) {
                    1 -> {
                        var couleurCoupe = TCard.Suit.undefined

                        for (couleur in TCard.Suit.allColorValues()) {
                            val c = couleur.value
                            if ((game.gameType != TGameType.players5 || couleur != round.declarerPartnerCard.suit) &&
                                !couleurTraitee[c] && !couleurEcartee[c] && !coupe[c] && couleur != couleurLongue &&
                                !hasCardInCouleur[c][TCard.Rank.king.value] &&
                                !(hasCardInCouleur[c][TCard.Rank.queen.value] && hasCardInCouleur[c][TCard.Rank.cavalier.value]) &&
                                numOfCardsInCouleur[c] - aside.numOfCardsInSuit(couleur) == game.numOfCardsInAside - aside.count &&
                                (couleurCoupe == TCard.Suit.undefined || numOfReprisesDeMainInCouleur[c] < numOfReprisesDeMainInCouleur[couleurCoupe.value])) {
                                couleurCoupe = couleur
                            }
                        }

                        if (couleurCoupe != TCard.Suit.undefined) {
                            var group: TCardGroup? = null
                            for (card in playerCards) {
                                if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleurCoupe) {
                                    addCardToAside(card, group ?: aside.addGroup("Réalisation d'une coupe exacte").also { newGroup -> group = newGroup })
                                }
                            }
                            couleurTraitee[couleurCoupe.value] = true
                            couleurEcartee[couleurCoupe.value] = true
                            numOfCouleursFinies ++
                        } else {
                            var couleurRoi = TCard.Suit.undefined

                            for (couleur in TCard.Suit.allColorValues()) {
                                val c = couleur.value
                                if (!couleurTraitee[c] && !couleurEcartee[c] && !coupe[c] && couleur != couleurLongue &&
                                    hasCardInCouleur[c][TCard.Rank.king.value] && !hasCardInCouleur[c][TCard.Rank.queen.value] && numOfCardsInCouleur[c] >= 2) {
                                    for (couleur1 in TCard.Suit.allColorValues()) {
                                        val c1 = couleur1.value
                                        if (game.gameType == TGameType.players5 && couleur1 == round.declarerPartnerCard.suit) continue
                                        if (couleurTraitee[c1] || couleurEcartee[c1] || coupe[c1] || couleur1 == couleurLongue) continue
                                        if (hasCardInCouleur[c1][TCard.Rank.king.value] || (hasCardInCouleur[c1][TCard.Rank.queen.value] && hasCardInCouleur[c1][TCard.Rank.cavalier.value])) continue

                                        val numOfCardsAEcarter = numOfCardsInCouleur[c1] - aside.numOfCardsInSuit(couleur1) + numOfCardsInCouleur[c] - aside.numOfCardsInSuit(couleur) - 1
                                        if (numOfCardsAEcarter == game.numOfCardsInAside - aside.count &&
                                            (couleurCoupe == TCard.Suit.undefined || numOfReprisesDeMainInCouleur[c1] < numOfReprisesDeMainInCouleur[couleurCoupe.value])) {
                                            couleurRoi = couleur
                                            couleurCoupe = couleur1
                                        }
                                    }
                                }
                            }

                            if (couleurCoupe != TCard.Suit.undefined && couleurRoi != TCard.Suit.undefined && numOfCardsInCouleur[couleurCoupe.value] > 0) {
                                var group: TCardGroup? = null
                                for (card in playerCards) {
                                    if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleurCoupe) {
                                        addCardToAside(card, group ?: aside.addGroup("Réalisation d'une coupe et séchage d'un Roi").also { newGroup -> group = newGroup })
                                    }
                                }
                                couleurTraitee[couleurCoupe.value] = true
                                couleurEcartee[couleurCoupe.value] = true
                                numOfCouleursFinies ++
                            }
                        }
                    }

                    2, 3 -> {
                        val couleursTrieesLC = TCard.Suit.allColorValues()
                        couleursTrieesLC.sortWith(sorterForSuitByLC())
                        var couleurCoupe1 = TCard.Suit.undefined
                        var couleurCoupe2 = TCard.Suit.undefined

                        for (couleur1 in couleursTrieesLC.reversed()) {
                            val c1 = couleur1.value
                            if (game.gameType == TGameType.players5 && couleur1 == round.declarerPartnerCard.suit) continue
                            if (hasCardInCouleur[c1][TCard.Rank.king.value] ||
                                (hasCardInCouleur[c1][TCard.Rank.queen.value] && hasCardInCouleur[c1][TCard.Rank.cavalier.value] && numOfCardsInCouleur[c1] > 4)) continue

                            if (!couleurTraitee[c1] && !couleurEcartee[c1] && !coupe[c1] && couleur1 != couleurLongue) {
                                var couleur2 = TCard.Suit.undefined

                                for (couleur4 in couleursTrieesLC.reversed()) {
                                    val c4 = couleur4.value
                                    if (game.gameType == TGameType.players5 && couleur4 == round.declarerPartnerCard.suit) continue
                                    if (hasCardInCouleur[c4][TCard.Rank.king.value] ||
                                        (hasCardInCouleur[c4][TCard.Rank.queen.value] && hasCardInCouleur[c4][TCard.Rank.cavalier.value] && numOfCardsInCouleur[c4] >= 3)) continue
                                    if (couleurTraitee[c4] || couleurEcartee[c4] || coupe[c4] || couleur4 == couleurLongue || couleur4 == couleur1) continue

                                    // Le Roi (et la Dame avec lui) reste en main
                                    val numOfCardsGardees1 = if (hasCardInCouleur[c1][TCard.Rank.king.value]) { if (hasCardInCouleur[c1][TCard.Rank.queen.value]) -2 else -1 } else 0
                                    val numOfCardsGardees4 = if (hasCardInCouleur[c4][TCard.Rank.king.value]) { if (hasCardInCouleur[c4][TCard.Rank.queen.value]) -2 else -1 } else 0

                                    if (numOfCardsInCouleur[c1] + numOfCardsGardees1 + numOfCardsInCouleur[c4] + numOfCardsGardees4 <= game.numOfCardsInAside - aside.count) {
                                        if (couleurCoupe1 == TCard.Suit.undefined && couleur2 == TCard.Suit.undefined) {
                                            couleurCoupe1 = couleur1
                                            couleur2 = couleur4
                                        } else if (couleurCoupe1 != TCard.Suit.undefined && couleur2 != TCard.Suit.undefined &&
                                            ((hasCardInCouleur[couleur2.value][TCard.Rank.queen.value] && isCardInChien[couleur2.value][TCard.Rank.queen.value]) ||
                                                    (hasCardInCouleur[couleur2.value][TCard.Rank.cavalier.value] && isCardInChien[couleur2.value][TCard.Rank.cavalier.value] &&
                                                            !hasCardInCouleur[c4][TCard.Rank.queen.value] && !isCardInChien[c4][TCard.Rank.queen.value]) ||
                                                    (numOfReprisesDeMainInCouleur[c4] < numOfReprisesDeMainInCouleur[couleur2.value] &&
                                                            (!hasCardInCouleur[c4][TCard.Rank.queen.value] || !isCardInChien[c4][TCard.Rank.queen.value]) &&
                                                            (!hasCardInCouleur[c4][TCard.Rank.cavalier.value] || !isCardInChien[c4][TCard.Rank.cavalier.value])))) {
                                            couleur2 = couleur4
                                        }
                                    }
                                }

                                couleurCoupe2 = couleur2
                            }

                            if (couleurCoupe1 != TCard.Suit.undefined && couleurCoupe2 != TCard.Suit.undefined &&
                                (numOfCouleursFinies != 0 || !hasCardInCouleur[couleurCoupe1.value][TCard.Rank.king.value] || !hasCardInCouleur[couleurCoupe2.value][TCard.Rank.king.value])) break
                        }

                        if (couleurCoupe1 != TCard.Suit.undefined && couleurCoupe2 != TCard.Suit.undefined &&
                            couleursTrieesLC.reversed().none { couleur ->
                                couleur != couleurLongue && couleur != couleurCoupe1 && couleur != couleurCoupe2 &&
                                        numOfCardsInCouleur[couleur.value] > numOfCardsInCouleur[couleurCoupe1.value] &&
                                        numOfCardsInCouleur[couleur.value] > numOfCardsInCouleur[couleurCoupe2.value]
                            }) {

                            var group: TCardGroup? = null
                            for (card in playerCards) {
                                if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleurCoupe1 &&
                                    (!hasCardInCouleur[couleurCoupe1.value][TCard.Rank.king.value] || card.rank != TCard.Rank.queen)) {
                                    addCardToAside(card, group ?: aside.addGroup("Réalisation d'une coupe").also { newGroup -> group = newGroup })
                                }
                            }
                            couleurTraitee[couleurCoupe1.value] = true
                            couleurEcartee[couleurCoupe1.value] = true
                            if (!hasCardInCouleur[couleurCoupe1.value][TCard.Rank.king.value]) {
                                numOfCouleursFinies ++
                            }

                            for (card in playerCards) {
                                if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleurCoupe2 &&
                                    (!hasCardInCouleur[couleurCoupe2.value][TCard.Rank.king.value] || card.rank != TCard.Rank.queen)) {
                                    addCardToAside(card, group ?: aside.addGroup("Réalisation d'une coupe").also { newGroup -> group = newGroup })
                                }
                            }
                            couleurTraitee[couleurCoupe2.value] = true
                            couleurEcartee[couleurCoupe2.value] = true
                            if (!hasCardInCouleur[couleurCoupe2.value][TCard.Rank.king.value]) {
                                numOfCouleursFinies ++
                            }
                        }
                    }

                    else -> {}
                }
            } else if (stratEcart == 0) {
                var couleurCoupe = TCard.Suit.undefined

                for (couleur in TCard.Suit.allColorValues()) {
                    val c = couleur.value
                    if ((game.gameType != TGameType.players5 || couleur != round.declarerPartnerCard.suit) &&
                        !couleurTraitee[c] && !couleurEcartee[c] && couleur != couleurLongue &&
                        !hasCardInCouleur[c][TCard.Rank.king.value] &&
                        !(hasCardInCouleur[c][TCard.Rank.queen.value] && hasCardInCouleur[c][TCard.Rank.cavalier.value]) &&
                        numOfCardsInCouleur[c] - 1 <= game.numOfCardsInAside - aside.count &&
                        (couleurCoupe == TCard.Suit.undefined || numOfReprisesDeMainInCouleur[c] <= numOfReprisesDeMainInCouleur[couleurCoupe.value]) &&
                        (couleurCoupe == TCard.Suit.undefined || numOfReprisesDeMainInCouleur[c] < numOfReprisesDeMainInCouleur[couleurCoupe.value] ||
                                plusBasseCarteInCouleurRang[c] < plusBasseCarteInCouleurRang[couleurCoupe.value])) {
                        couleurCoupe = couleur
                    }
                }

                if (couleurCoupe != TCard.Suit.undefined) {
                    var group: TCardGroup? = null
                    for (card in playerCards) {
                        if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleurCoupe &&
                            aside.numOfCardsInSuit(couleurCoupe) < numOfCardsInCouleur[couleurCoupe.value] - 1 &&
                            (card.scorePoints > 5 || isCardInChien[couleurCoupe.value][card.rank.value])) {
                            addCardToAside(card, group ?: aside.addGroup("Réalisation d'une coupe").also { newGroup -> group = newGroup })
                        }
                    }

                    if (couleurCoupe.value % 2 != 0) {
                        for (card in playerCards.reversed()) {
                            if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleurCoupe &&
                                aside.numOfCardsInSuit(couleurCoupe) < numOfCardsInCouleur[couleurCoupe.value] - 1 && card.scorePoints == 5) {
                                addCardToAside(card, group ?: aside.addGroup("Réalisation d'une coupe").also { newGroup -> group = newGroup })
                            }
                        }
                    } else {
                        for (card in playerCards) {
                            if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleurCoupe &&
                                aside.numOfCardsInSuit(couleurCoupe) < numOfCardsInCouleur[couleurCoupe.value] - 1 && card.scorePoints == 5) {
                                addCardToAside(card, group ?: aside.addGroup("Réalisation d'une coupe").also { newGroup -> group = newGroup })
                            }
                        }
                    }

                    couleurTraitee[couleurCoupe.value] = true
                    couleurEcartee[couleurCoupe.value] = true
                    numOfCouleursFinies ++
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Réalisation d'une coupe dans la couleur la plus longue sans reprise de main
            while (numOfCouleursFinies < stratEcart) {
                var couleurCoupe = TCard.Suit.undefined
                var numOfCardsMax = 0

                for (couleur in TCard.Suit.allColorValues()) {
                    val c = couleur.value
                    if (game.gameType == TGameType.players5 && couleur == round.declarerPartnerCard.suit) continue
                    if (couleurTraitee[c] || couleurEcartee[c] || coupe[c] || couleur == couleurLongue) continue
                    if ((hasCardInCouleur[c][TCard.Rank.queen.value] && hasCardInCouleur[c][TCard.Rank.cavalier.value]) || hasCardInCouleur[c][TCard.Rank.king.value]) continue

                    if (numOfCardsInCouleur[c] > numOfCardsMax) {
                        numOfCardsMax = numOfCardsInCouleur[c]
                    } else {
                        if (couleurCoupe == TCard.Suit.undefined || numOfCardsInCouleur[c] != numOfCardsMax) continue
                        if (numOfReprisesDeMainInCouleur[c] < numOfReprisesDeMainInCouleur[couleurCoupe.value]) {
                            numOfCardsMax = numOfCardsInCouleur[c]
                        } else {
                            if (numOfReprisesDeMainInCouleur[c] != numOfReprisesDeMainInCouleur[couleurCoupe.value] || sequenceMaxInCouleur[c] > sequenceMaxInCouleur[couleurCoupe.value]) continue
                            if (sequenceMaxInCouleur[c] == sequenceMaxInCouleur[couleurCoupe.value] &&
                                (!hasCardInCouleur[c][TCard.Rank.queen.value] || !hasCardInCouleur[couleurCoupe.value][TCard.Rank.queen.value] || isCardInChien[c][TCard.Rank.queen.value])) continue
                            numOfCardsMax = numOfCardsInCouleur[c]
                        }
                    }
                    couleurCoupe = couleur
                }

                if (couleurCoupe == TCard.Suit.undefined) break

                if (aside.count + numOfCardsMax <= game.numOfCardsInAside) {
                    var group: TCardGroup? = null
                    for (card in playerCards) {
                        if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleurCoupe) {
                            addCardToAside(card, group ?: aside.addGroup("Réalisation d'une coupe").also { newGroup -> group = newGroup })
                        }
                    }
                    couleurTraitee[couleurCoupe.value] = true
                    couleurEcartee[couleurCoupe.value] = true
                    numOfCouleursFinies ++
                }
                coupe[couleurCoupe.value] = true
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Couleur avec Roi de même longueur que la longue
            if (numOfCouleursFinies < stratEcart) {
                for (couleur in TCard.Suit.allColorValues()) {
                    val c = couleur.value
                    if ((game.gameType != TGameType.players5 || couleur != round.declarerPartnerCard.suit) &&
                        !couleurTraitee[c] && !couleurEcartee[c] && !coupe[c] && couleur != couleurLongue &&
                        !(hasCardInCouleur[c][TCard.Rank.queen.value] && hasCardInCouleur[c][TCard.Rank.cavalier.value]) &&
                        numOfCardsInCouleur[c] == numOfCardsInCouleur[couleurLongue.value] && hasCardInCouleur[c][TCard.Rank.king.value]) {

                        if (aside.count + (numOfCardsInCouleur[c] - aside.numOfCardsInSuit(couleur) - 1) <= game.numOfCardsInAside) {
                            var group: TCardGroup? = null
                            for (card in playerCards) {
                                if (!card.isTrump && card.rank < TCard.Rank.queen && card.suit == couleur) {
                                    addCardToAside(card, group ?: aside.addGroup("Réalisation d'une coupe").also { newGroup -> group = newGroup })
                                }
                            }
                        }
                        coupe[c] = true
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Réalisation d'une coupe à partir d'un singleton
            while (numOfCouleursFinies < stratEcart) {
                var coupeRealisee = false

                for (couleur in TCard.Suit.allColorValues()) {
                    val c = couleur.value
                    if ((game.gameType != TGameType.players5 || couleur != round.declarerPartnerCard.suit) &&
                        !coupe[c] && !couleurEcartee[c] && couleur != couleurLongue &&
                        !hasCardInCouleur[c][TCard.Rank.king.value] && numOfCardsInCouleur[c] == 1) {

                        if (aside.count + 1 <= game.numOfCardsInAside) {
                            var group: TCardGroup? = null
                            for (card in playerCards) {
                                if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleur) {
                                    addCardToAside(card, group ?: aside.addGroup("Réalisation d'une coupe à partir d'un singleton").also { newGroup -> group = newGroup })
                                }
                            }
                            couleurTraitee[c] = true
                            couleurEcartee[c] = true
                            numOfCouleursFinies ++
                            coupeRealisee = true
                        }
                        coupe[c] = true
                    }
                }

                if (!coupeRealisee) break
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            if (numOfAtouts < seuilAtouts || numOfAtoutsSup15 <= 2 || numOfAtoutsMajeurs < 2) {
                for (couleur in TCard.Suit.allColorValues()) {
                    val c = couleur.value
                    if ((numOfCardsInCouleur[c] < 7 || numOfAtouts < 9 || numOfAtoutsMajeurs < 2) &&
                        !hasCardInCouleur[c][TCard.Rank.king.value] && hasCardInCouleur[c][TCard.Rank.queen.value] &&
                        hasCardInCouleur[c][TCard.Rank.cavalier.value] && hasCardInCouleur[c][TCard.Rank.jack.value] && hasCardInCouleur[c][TCard.Rank.ten.value]) {

                        var group: TCardGroup? = null
                        for (card in playerCards) {
                            if (card.isTrump) continue
                            if (card.rank == TCard.Rank.cavalier && card.suit == couleur) {
                                addCardToAside(card, group ?: aside.addGroup("Ecart du Cavalier DCV10").also { newGroup -> group = newGroup })
                            }
                        }
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            if (numOfAtoutsHorsExcuse <= 6) {
                for (couleur in couleursTrieesParLongueur.reversed()) {
                    val c = couleur.value
                    if ((game.gameType != TGameType.players5 || couleur != round.declarerPartnerCard.suit) &&
                        !couleurTraitee[c] && !couleurEcartee[c] && !coupe[c]) {

                        var group: TCardGroup? = null
                        for (card in playerCards) {
                            if (card.isTrump) continue
                            if (card.rank != TCard.Rank.king && card.suit == couleur && card.rank >= TCard.Rank.jack &&
                                hasCardInCouleur[c][TCard.Rank.king.value] && hasCardInCouleur[c][TCard.Rank.queen.value] &&
                                hasCardInCouleur[c][TCard.Rank.cavalier.value] && hasCardInCouleur[c][TCard.Rank.jack.value] &&
                                numOfCardsInCouleur[c] >= 5 && card.rank >= TCard.Rank.cavalier) {
                                addCardToAside(card, group ?: aside.addGroup("Ecart d'un honneur que l'on ne pourra pas passer").also { newGroup -> group = newGroup })
                            }
                        }
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            for (couleur in couleursTrieesParLongueurDuChien.reversed()) {
                val c = couleur.value
                if ((game.gameType != TGameType.players5 || couleur != round.declarerPartnerCard.suit) &&
                    !couleurTraitee[c] && !couleurEcartee[c] && !coupe[c] && numOfCardsInCouleur[c] == 2 &&
                    !hasCardInCouleur[c][TCard.Rank.king.value] && hasCardInCouleur[c][TCard.Rank.queen.value] &&
                    !hasCardInCouleur[c][TCard.Rank.cavalier.value] && !hasCardInCouleur[c][TCard.Rank.jack.value]) {

                    var group: TCardGroup? = null
                    for (card in playerCards) {
                        if (card.isTrump) continue
                        if (card.rank == TCard.Rank.queen && card.suit == couleur) {
                            addCardToAside(card, group ?: aside.addGroup("Ecart d'une Dame 2eme").also { newGroup -> group = newGroup })
                        }
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            if (numOfCouleursFinies < stratEcart) {
                for (i in couleursTrieesHonneursPointsInCouleur) {
                    if (game.gameType == TGameType.players5) { if (i == round.declarerPartnerCard.suit) continue }
                    if (couleurTraitee[i.value] || couleurEcartee[i.value] || coupe[i.value] || i == couleurLongue) continue
                    if (hasCardInCouleur[i.value][TCard.Rank.king.value] || (hasCardInCouleur[i.value][TCard.Rank.queen.value] && hasCardInCouleur[i.value][TCard.Rank.cavalier.value])) continue

                    if (aside.count + numOfCardsInCouleur[i.value] - aside.numOfCardsInSuit(i) <= game.numOfCardsInAside) {
                        var group: TCardGroup? = null
                        for (card in playerCards) {
                            if (card.isTrump) continue
                            if (card.rank != TCard.Rank.king && card.suit == i) {
                                addCardToAside(card, group ?: aside.addGroup("Ecart d'une couleur 3eme ou plus sans reprise de main").also { newGroup -> group = newGroup })
                            }
                        }
                        couleurTraitee[i.value] = true
                        couleurEcartee[i.value] = true
                        numOfCouleursFinies ++
                    }
                    coupe[i.value] = true
                    if (numOfCouleursFinies >= stratEcart) break
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Séchage d'un Roi si suffisamment d'atouts
            if (numOfAtouts >= 8) {
                val roiSeche = BooleanArray(4)
                while (aside.count < game.numOfCardsInAside) {
                    var couleurRoi = TCard.Suit.undefined

                    for (couleur in couleursTrieesParLongueur.reversed()) {
                        val c = couleur.value
                        if (!couleurTraitee[c] && !couleurEcartee[c] && !coupe[c] && couleur != couleurLongue &&
                            hasCardInCouleur[c][TCard.Rank.king.value] && !hasCardInCouleur[c][TCard.Rank.queen.value] &&
                            !hasCardInCouleur[c][TCard.Rank.cavalier.value] && !hasCardInCouleur[c][TCard.Rank.jack.value] &&
                            numOfCardsInCouleur[c] >= 2 && numOfCardsInCouleur[c] > 0 &&
                            numOfCardsInCouleur[c] - aside.numOfCardsInSuit(couleur) - 1 <= game.numOfCardsInAside - aside.count) {
                            couleurRoi = couleur
                            break
                        }
                    }

                    if (couleurRoi == TCard.Suit.undefined) {
                        for (couleur in couleursTrieesParLongueur.reversed()) {
                            val c = couleur.value
                            if (!couleurTraitee[c] && !couleurEcartee[c] && !coupe[c] && couleur != couleurLongue &&
                                hasCardInCouleur[c][TCard.Rank.king.value] && !hasCardInCouleur[c][TCard.Rank.queen.value] &&
                                !hasCardInCouleur[c][TCard.Rank.cavalier.value] &&
                                numOfCardsInCouleur[c] >= 2 && numOfCardsInCouleur[c] > 0 &&
                                numOfCardsInCouleur[c] - aside.numOfCardsInSuit(couleur) - 1 <= game.numOfCardsInAside - aside.count) {
                                couleurRoi = couleur
                                break
                            }
                        }
                    }

                    if (couleurRoi == TCard.Suit.undefined) {
                        for (couleur in couleursTrieesParLongueur.reversed()) {
                            val c = couleur.value
                            if (!couleurTraitee[c] && !couleurEcartee[c] && !coupe[c] && couleur != couleurLongue &&
                                hasCardInCouleur[c][TCard.Rank.king.value] && !hasCardInCouleur[c][TCard.Rank.queen.value] &&
                                numOfCardsInCouleur[c] >= 2 && numOfCardsInCouleur[c] > 0 &&
                                numOfCardsInCouleur[c] - aside.numOfCardsInSuit(couleur) - 1 <= game.numOfCardsInAside - aside.count) {
                                couleurRoi = couleur
                                break
                            }
                        }
                    }

                    if (couleurRoi == TCard.Suit.undefined) {
                        var sequenceMin = 14
                        for (couleur in TCard.Suit.allColorValues()) {
                            val c = couleur.value
                            if (!hasCardInCouleur[c][TCard.Rank.king.value]) continue
                            if (hasCardInCouleur[c][TCard.Rank.queen.value] && numOfCardsInCouleur[c] != 3) continue
                            if (numOfCardsInCouleur[c] > 1 && couleur != couleurLongue && !couleurTraitee[c] &&
                                !(hasCardInCouleur[c][TCard.Rank.queen.value] && hasCardInCouleur[c][TCard.Rank.cavalier.value]) && !roiSeche[c]) {

                                var numOfCardsAEcarter = numOfCardsInCouleur[c] - aside.numOfCardsInSuit(couleur) - 1
                                if (hasCardInCouleur[c][TCard.Rank.queen.value]) {
                                    numOfCardsAEcarter = numOfCardsInCouleur[c] - aside.numOfCardsInSuit(couleur) - 2
                                }

                                if (aside.count + numOfCardsAEcarter <= game.numOfCardsInAside) {
                                    if (sequenceMaxInCouleur[c] >= sequenceMin) continue
                                } else {
                                    if (sequenceMaxInCouleur[c] != sequenceMin || numOfSequencesInCouleur[c] >= numOfSequencesInCouleur[couleurRoi.value]) continue
                                }
                                sequenceMin = sequenceMaxInCouleur[c]
                                couleurRoi = couleur
                            }
                        }
                    }

                    if (couleurRoi == TCard.Suit.undefined) break

                    var group: TCardGroup? = null
                    for (card in playerCards) {
                        if (!card.isTrump && card.rank < TCard.Rank.queen && card.suit == couleurRoi) {
                            addCardToAside(card, group ?: aside.addGroup("Séchage d'un Roi si suffisamment d'atouts").also { newGroup -> group = newGroup })
                        }
                    }
                    couleurTraitee[couleurRoi.value] = true
                    roiSeche[couleurRoi.value] = true
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Réalisation d'un singleton dans les couleurs sans Roi ni Dame-Cavalier
            var couleurSingleton = TCard.Suit.undefined
            for (couleur in couleursTrieesParLongueurDuChien) {
                val c = couleur.value
                if ((game.gameType != TGameType.players5 || couleur != round.declarerPartnerCard.suit) &&
                    !couleurTraitee[c] && !couleurEcartee[c] && couleur != couleurLongue &&
                    !hasCardInCouleur[c][TCard.Rank.king.value] &&
                    !(hasCardInCouleur[c][TCard.Rank.queen.value] && hasCardInCouleur[c][TCard.Rank.cavalier.value]) &&
                    numOfCardsInCouleur[c] > 0 && numOfCardsInCouleur[c] - aside.numOfCardsInSuit(couleur) - 1 <= game.numOfCardsInAside - aside.count &&
                    (couleurSingleton == TCard.Suit.undefined || numOfReprisesDeMainInCouleur[c] <= numOfReprisesDeMainInCouleur[couleurSingleton.value]) &&
                    (couleurSingleton == TCard.Suit.undefined || numOfReprisesDeMainInCouleur[c] < numOfReprisesDeMainInCouleur[couleurSingleton.value] ||
                            plusBasseCarteInCouleurRang[c] < plusBasseCarteInCouleurRang[couleurSingleton.value])) {
                    couleurSingleton = couleur
                }
            }

            if (couleurSingleton != TCard.Suit.undefined) {
                val c = couleurSingleton.value
                var group: TCardGroup? = null
                for (card in playerCards) {
                    if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleurSingleton &&
                        aside.numOfCardsInSuit(couleurSingleton) < numOfCardsInCouleur[c] - 1 &&
                        (card.scorePoints > 5 || isCardInChien[c][card.rank.value]) &&
                        (card.rank != TCard.Rank.queen || !hasExcuse || entamePlayer != joueurSuivantPreneur ||
                                (isCardInChien[c][card.rank.value] && numOfDamesInChien < 2) || numOfCardsInChien[c] > 2)) {
                        addCardToAside(card, group ?: aside.addGroup("Réalisation d'un singleton en commancant par les honneurs et les cartes du chien").also { newGroup -> group = newGroup })
                    }
                }

                if (c % 2 == 0) {
                    for (card in playerCards.reversed()) {
                        if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleurSingleton &&
                            aside.numOfCardsInSuit(couleurSingleton) < numOfCardsInCouleur[c] - 1 && card.scorePoints == 5) {
                            addCardToAside(card, group ?: aside.addGroup("Réalisation d'un singleton").also { newGroup -> group = newGroup })
                        }
                    }
                } else {
                    for (card in playerCards) {
                        if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleurSingleton &&
                            aside.numOfCardsInSuit(couleurSingleton) < numOfCardsInCouleur[c] - 1 && card.scorePoints == 5) {
                            addCardToAside(card, group ?: aside.addGroup("Réalisation d'un singleton").also { newGroup -> group = newGroup })
                        }
                    }
                }

                couleurTraitee[c] = true
                couleurEcartee[c] = true
                numOfCouleursFinies ++

                // On garde la Dame et on sèche une petite carte à la place
                if (entamePlayer == joueurSuivantPreneur && hasExcuse && numOfCardsInChien[c] <= 1 && hasCardInCouleur[c][TCard.Rank.queen.value] && numOfAtouts <= 11 &&
                    aside.containsCard(TCard(couleurSingleton, TCard.Rank.queen)) && removeCardFromAside(TCard(couleurSingleton, TCard.Rank.queen))) {
                    for (card in playerCards.reversed()) {
                        if (!card.isTrump && card.rank < TCard.Rank.jack && card.suit == couleurSingleton &&
                            addCardToAside(card, aside.addGroup("On sèche la Dame si Entame du fond et Excuse et 1 carte au Chien maximum"))) break
                    }
                }
            }

            // Réalisation d'un singleton dans les couleurs sans Roi
            var couleurSingleton2 = TCard.Suit.undefined
            for (couleur in couleursTrieesParLongueurDuChien) {
                val c = couleur.value
                if (game.gameType == TGameType.players5 && couleur == round.declarerPartnerCard.suit) continue
                if (couleurTraitee[c] || couleurEcartee[c] || couleur == couleurLongue || hasCardInCouleur[c][TCard.Rank.king.value]) continue
                if (hasCardInCouleur[c][TCard.Rank.queen.value] && hasCardInCouleur[c][TCard.Rank.cavalier.value] && numOfCardsInCouleur[c] < 4) continue
                if (numOfCardsInCouleur[c] <= 0) continue

                if (numOfCardsInCouleur[c] - aside.numOfCardsInSuit(couleur) - 1 <= game.numOfCardsInAside - aside.count &&
                    (couleurSingleton2 == TCard.Suit.undefined || numOfReprisesDeMainInCouleur[c] <= numOfReprisesDeMainInCouleur[couleurSingleton2.value]) &&
                    (couleurSingleton2 == TCard.Suit.undefined || numOfReprisesDeMainInCouleur[c] < numOfReprisesDeMainInCouleur[couleurSingleton2.value] ||
                            plusBasseCarteInCouleurRang[c] < plusBasseCarteInCouleurRang[couleurSingleton2.value])) {
                    couleurSingleton2 = couleur
                }
            }

            if (couleurSingleton2 != TCard.Suit.undefined) {
                val c = couleurSingleton2.value
                var group: TCardGroup? = null
                for (card in playerCards) {
                    if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleurSingleton2 &&
                        aside.numOfCardsInSuit(couleurSingleton2) < numOfCardsInCouleur[c] - 1 &&
                        (card.scorePoints > 5 || isCardInChien[c][card.rank.value]) &&
                        (card.rank != TCard.Rank.queen || !hasExcuse || entamePlayer != joueurSuivantPreneur ||
                                (isCardInChien[c][card.rank.value] && numOfDamesInChien < 2) || numOfCardsInChien[c] > 2)) {
                        addCardToAside(card, group ?: aside.addGroup("Réalisation d'un singleton en commancant par les honneurs et les cartes du chien").also { newGroup -> group = newGroup })
                    }
                }

                if (c % 2 == 0) {
                    for (card in playerCards.reversed()) {
                        if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleurSingleton2 &&
                            aside.numOfCardsInSuit(couleurSingleton2) < numOfCardsInCouleur[c] - 1 && card.scorePoints == 5) {
                            addCardToAside(card, group ?: aside.addGroup("Réalisation d'un singleton").also { newGroup -> group = newGroup })
                        }
                    }
                } else {
                    for (card in playerCards) {
                        if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleurSingleton2 &&
                            aside.numOfCardsInSuit(couleurSingleton2) < numOfCardsInCouleur[c] - 1 && card.scorePoints == 5) {
                            addCardToAside(card, group ?: aside.addGroup("Réalisation d'un singleton").also { newGroup -> group = newGroup })
                        }
                    }
                }

                couleurTraitee[c] = true
                couleurEcartee[c] = true
                numOfCouleursFinies ++

                // On garde la Dame et on sèche une petite carte à la place
                if (entamePlayer == joueurSuivantPreneur && hasExcuse && numOfCardsInChien[c] <= 1 && hasCardInCouleur[c][TCard.Rank.queen.value] && numOfAtouts <= 11 &&
                    aside.containsCard(TCard(couleurSingleton2, TCard.Rank.queen)) && removeCardFromAside(TCard(couleurSingleton2, TCard.Rank.queen))) {
                    for (card in playerCards.reversed()) {
                        if (!card.isTrump && card.rank < TCard.Rank.jack && card.suit == couleurSingleton2 &&
                            addCardToAside(card, aside.addGroup("On sèche la Dame si Entame du fond et Excuse et 1 carte au Chien maximum"))) break
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Ecart d'une carte du chien
            var groupChien: TCardGroup? = null
            for (card in playerCards) {
                if (card.isTrump) continue
                val s = card.suit.value
                if (isCardInChien[s][card.rank.value] && !couleurTraitee[s] && !couleurEcartee[s] && card.suit != couleurLongue &&
                    card.rank >= TCard.Rank.jack && card.rank < TCard.Rank.king && !isRepriseDeMain[s][card.rank.value]) {
                    if (card.rank == TCard.Rank.queen) {
                        if ((hasCardInCouleur[s][TCard.Rank.cavalier.value] && numOfCardsInCouleur[s] < 3) || hasCardInCouleur[s][TCard.Rank.king.value]) continue
                    }
                    addCardToAside(card, groupChien ?: aside.addGroup("Ecart d'une carte du chien").also { newGroup -> groupChien = newGroup })
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Ecart d'un honneur ne permettant pas une reprise de main, en commençant par les couleurs les plus courtes
            val couleurVueHonneurs2 = BooleanArray(4)
            while (aside.count < game.numOfCardsInAside) {
                var couleurCourte = TCard.Suit.undefined
                var numOfCardsMin = 14

                for (couleur in TCard.Suit.allColorValues()) {
                    if (couleurTraitee[couleur.value] || couleurEcartee[couleur.value] || couleurVueHonneurs2[couleur.value] || couleur == couleurLongue) continue
                    if (numOfCardsInCouleur[couleur.value] < numOfCardsMin && numOfCardsInCouleur[couleur.value] > 0) {
                        numOfCardsMin = numOfCardsInCouleur[couleur.value]
                        couleurCourte = couleur
                    } else if (numOfCardsInCouleur[couleur.value] == numOfCardsMin) {
                        if (numOfReprisesDeMainInCouleur[couleur.value] < numOfReprisesDeMainInCouleur[couleurLongue.value]) {
                            numOfCardsMin = numOfCardsInCouleur[couleur.value]
                            couleurCourte = couleur
                        }
                    }
                }

                if (couleurCourte == TCard.Suit.undefined) break

                var group: TCardGroup? = null
                for (card in playerCards) {
                    if (card.isTrump || card.suit != couleurCourte || card.rank < TCard.Rank.jack || card.rank >= TCard.Rank.king) continue
                    val s = card.suit.value

                    if (isRepriseDeMain[s][card.rank.value] && numOfCouleursFinies < 2 && (card.rank != TCard.Rank.queen || numOfCardsInCouleur[s] < 4)) {
                        if (card.rank != TCard.Rank.cavalier) continue
                        if (numOfAtoutsHorsExcuse > 6) continue
                    }

                    if ((sequenceMaxInCouleur[s] < 3 || sequenceMaxRangInCouleur[s] < TCard.Rank.nine) && (card.suit != couleurLongue || card.rank >= TCard.Rank.jack)) {
                        var ecartable = !(hasCardInCouleur[s][TCard.Rank.king.value] && hasCardInCouleur[s][TCard.Rank.queen.value])

                        if (hasCardInCouleur[s][TCard.Rank.queen.value] && hasCardInCouleur[s][TCard.Rank.cavalier.value] && !hasCardInCouleur[s][TCard.Rank.king.value] &&
                            numOfCardsInCouleur[s] - aside.numOfCardsInSuit(card.suit) <= 5) {
                            ecartable = false
                        }
                        if (hasCardInCouleur[s][TCard.Rank.queen.value] && hasCardInCouleur[s][TCard.Rank.cavalier.value] && !hasCardInCouleur[s][TCard.Rank.king.value] &&
                            numOfCardsInCouleur[s] - aside.numOfCardsInSuit(card.suit) <= 6 && numOfAtouts >= 8) {
                            ecartable = false
                        }
                        if (!hasCardInCouleur[s][TCard.Rank.queen.value] && hasCardInCouleur[s][TCard.Rank.cavalier.value] && !hasCardInCouleur[s][TCard.Rank.king.value] && numOfCardsInCouleur[s] == 3) {
                            ecartable = false
                        }
                        if (hasCardInCouleur[s][TCard.Rank.king.value] && (numOfAtoutsHorsExcuse >= 8 || numOfCardsInCouleur[s] <= 3) &&
                            (numOfCardsInCouleur[s] >= 3 || numOfCardsInCouleur[s] == 2 && hasExcuse) &&
                            (numOfAtoutsHorsExcuse > 6 || card.rank > TCard.Rank.cavalier)) {
                            ecartable = false
                        }

                        if ((card.suit == couleurLongue && numOfReprisesDeMainInCouleur[couleurLongue.value] != 0 || numOfCardsInCouleur[s] < 4 ||
                                    (card.rank != TCard.Rank.cavalier && card.rank != TCard.Rank.queen) || !elementaryHandOrSecondElementaryHand) &&
                            ecartable && (numOfReprisesDeMainInCouleurs >= 2 || !hasCardInCouleur[s][TCard.Rank.king.value])) {
                            addCardToAside(card, group ?: aside.addGroup("Ecart d'un honneur ne permettant pas une reprise de main").also { newGroup -> group = newGroup })
                        }
                    }
                }

                couleurVueHonneurs2[couleurCourte.value] = true
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            if (((hasCardInAtout[TCard.TrumpRank.excuse.value] && numOfAtouts == 7) || numOfAtouts < 7) && numOfCardsInCouleur[couleurLongue.value] >= 8) {
                var group: TCardGroup? = null
                for (card in playerCards) {
                    if (!card.isTrump && card.rank == TCard.Rank.jack && card.suit == couleurLongue) {
                        addCardToAside(card, group ?: aside.addGroup("Ecart de points de la longue trop importante avec peu d'atouts").also { newGroup -> group = newGroup })
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Ecart des cartes basses des couleurs non maîtresses
            val couleurVueCartesBasses = BooleanArray(4)
            while (aside.count < game.numOfCardsInAside) {
                var couleurCourte = TCard.Suit.undefined
                var numOfCardsMin = 14

                for (couleur in TCard.Suit.allColorValues()) {
                    val c = couleur.value
                    if (couleurTraitee[c] || couleurEcartee[c] || couleurVueCartesBasses[c] || couleur == couleurLongue) continue
                    if (numOfCardsInCouleur[c] - aside.numOfCardsInSuit(couleur) < numOfCardsMin && numOfCardsInCouleur[c] > 0) {
                        numOfCardsMin = numOfCardsInCouleur[c]
                        couleurCourte = couleur
                    } else if (numOfCardsInCouleur[c] == numOfCardsMin && numOfReprisesDeMainInCouleur[c] <= numOfReprisesDeMainInCouleur[couleurCourte.value]) {
                        if (numOfReprisesDeMainInCouleur[c] == numOfReprisesDeMainInCouleur[couleurCourte.value]) {
                            if (numOfCardsInChien[c] > numOfCardsInChien[couleurCourte.value]) {
                                numOfCardsMin = numOfCardsInCouleur[c]
                                couleurCourte = couleur
                            }
                        } else {
                            numOfCardsMin = numOfCardsInCouleur[c]
                            couleurCourte = couleur
                        }
                    }
                }

                if (couleurCourte == TCard.Suit.undefined) break

                var group1: TCardGroup? = null
                for (card in playerCards.reversed()) {
                    if (card.isTrump || card.suit != couleurCourte) continue
                    val s = card.suit.value
                    if (isRepriseDeMain[s][card.rank.value] || card.rank > TCard.Rank.ten || hasCardInCouleur[s][TCard.Rank.king.value]) continue
                    if (!(numOfCouleursFinies < stratEcart || numOfCardsInCouleur[s] - aside.numOfCardsInSuit(card.suit) > 1)) continue

                    val numOfCardsRestantes = numOfCardsInCouleur[s] - aside.numOfCardsInSuit(card.suit)
                    var ecartable = true
                    if (numOfCardsRestantes == 2) {
                        if (hasCardInCouleur[s][TCard.Rank.queen.value]) {
                            ecartable = aside.containsCard(TCard(card.suit, TCard.Rank.queen))
                        }
                        if (hasCardInCouleur[s][TCard.Rank.cavalier.value] && !aside.containsCard(TCard(card.suit, TCard.Rank.cavalier))) {
                            ecartable = false
                        }
                    }
                    if (!hasCardInCouleur[s][TCard.Rank.queen.value] && hasCardInCouleur[s][TCard.Rank.cavalier.value] && !hasCardInCouleur[s][TCard.Rank.king.value] && numOfCardsRestantes <= 3) {
                        ecartable = false
                    }
                    if (hasCardInCouleur[s][TCard.Rank.queen.value] && !hasCardInCouleur[s][TCard.Rank.cavalier.value] && !hasCardInCouleur[s][TCard.Rank.king.value] && numOfCardsRestantes <= 3) {
                        ecartable = false
                    }
                    if ((!hasCardInCouleur[s][TCard.Rank.queen.value] || !hasCardInCouleur[s][TCard.Rank.cavalier.value] || hasCardInCouleur[s][TCard.Rank.king.value] || numOfCardsRestantes > 3) && ecartable) {
                        addCardToAside(card, group1 ?: aside.addGroup("Ecart d'une carte basse d'une couleur non maître").also { newGroup -> group1 = newGroup })
                    }
                }

                var group2: TCardGroup? = null
                for (card in playerCards.reversed()) {
                    if (card.isTrump || card.suit != couleurCourte) continue
                    val s = card.suit.value
                    if (isRepriseDeMain[s][card.rank.value] || card.rank > TCard.Rank.seven) continue
                    if (!(numOfCouleursFinies < stratEcart || numOfCardsInCouleur[s] - aside.numOfCardsInSuit(card.suit) > 1)) continue

                    val numOfCardsRestantes = numOfCardsInCouleur[s] - aside.numOfCardsInSuit(card.suit)
                    var ecartable = true
                    if (numOfCardsRestantes == 2) {
                        if (hasCardInCouleur[s][TCard.Rank.queen.value]) {
                            ecartable = aside.containsCard(TCard(card.suit, TCard.Rank.queen))
                        }
                        if (hasCardInCouleur[s][TCard.Rank.cavalier.value] && !aside.containsCard(TCard(card.suit, TCard.Rank.cavalier))) {
                            ecartable = false
                        }
                    } else {
                        ecartable = !(numOfCardsRestantes == 3 && hasCardInCouleur[s][TCard.Rank.queen.value] && !aside.containsCard(TCard(card.suit, TCard.Rank.queen)) &&
                                hasCardInCouleur[s][TCard.Rank.cavalier.value] && !aside.containsCard(TCard(card.suit, TCard.Rank.cavalier)))
                    }
                    if (!hasCardInCouleur[s][TCard.Rank.queen.value] && hasCardInCouleur[s][TCard.Rank.cavalier.value] && !hasCardInCouleur[s][TCard.Rank.king.value] && numOfCardsRestantes <= 3) {
                        ecartable = false
                    }
                    if ((!hasCardInCouleur[s][TCard.Rank.queen.value] || hasCardInCouleur[s][TCard.Rank.cavalier.value] || hasCardInCouleur[s][TCard.Rank.king.value] || numOfCardsRestantes > 3) && ecartable) {
                        addCardToAside(card, group2 ?: aside.addGroup("Ècart d'une des 2 longues dans la couleur ou l'on a le plus de cartes dans le chien").also { newGroup -> group2 = newGroup })
                    }
                }

                var group3: TCardGroup? = null
                for (card in playerCards.reversed()) {
                    if (card.isTrump || card.suit != couleurCourte) continue
                    val s = card.suit.value
                    if (isRepriseDeMain[s][card.rank.value] || card.rank > TCard.Rank.ten) continue
                    if (!(numOfCouleursFinies < stratEcart || numOfCardsInCouleur[s] - aside.numOfCardsInSuit(card.suit) > 1)) continue

                    val numOfCardsRestantes = numOfCardsInCouleur[s] - aside.numOfCardsInSuit(card.suit)
                    var ecartable = true
                    if (numOfCardsRestantes == 2) {
                        if (hasCardInCouleur[s][TCard.Rank.queen.value]) {
                            ecartable = aside.containsCard(TCard(card.suit, TCard.Rank.queen))
                        }
                        if (hasCardInCouleur[s][TCard.Rank.cavalier.value] && !aside.containsCard(TCard(card.suit, TCard.Rank.cavalier))) {
                            ecartable = false
                        }
                    } else {
                        ecartable = !(numOfCardsRestantes == 3 && hasCardInCouleur[s][TCard.Rank.queen.value] && !aside.containsCard(TCard(card.suit, TCard.Rank.queen)) &&
                                hasCardInCouleur[s][TCard.Rank.cavalier.value] && !aside.containsCard(TCard(card.suit, TCard.Rank.cavalier)))
                    }
                    if (!hasCardInCouleur[s][TCard.Rank.queen.value] && hasCardInCouleur[s][TCard.Rank.cavalier.value] && !hasCardInCouleur[s][TCard.Rank.king.value] && numOfCardsRestantes <= 3) {
                        ecartable = false
                    }
                    if ((!hasCardInCouleur[s][TCard.Rank.queen.value] || hasCardInCouleur[s][TCard.Rank.cavalier.value] || hasCardInCouleur[s][TCard.Rank.king.value] || numOfCardsRestantes > 3) && ecartable) {
                        addCardToAside(card, group3 ?: aside.addGroup("Ècart d'une des 2 longues dans la couleur ou l'on a le plus de cartes dans le chien").also { newGroup -> group3 = newGroup })
                    }
                }

                couleurVueCartesBasses[couleurCourte.value] = true
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            for (couleur in TCard.Suit.allColorValues()) {
                val c = couleur.value
                if (!hasCardInCouleur[c][TCard.Rank.king.value] && hasCardInCouleur[c][TCard.Rank.queen.value] &&
                    hasCardInCouleur[c][TCard.Rank.cavalier.value] && hasCardInCouleur[c][TCard.Rank.jack.value]) {
                    var group: TCardGroup? = null
                    for (card in playerCards) {
                        if (!card.isTrump && card.suit == couleur && card.rank == TCard.Rank.queen) {
                            addCardToAside(card, group ?: aside.addGroup("Ecart de la Dame DVC").also { newGroup -> group = newGroup })
                        }
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            if (numOfCouleursFinies < stratEcart) {
                for (couleur in couleursTrieesParLongueur.reversed()) {
                    val c = couleur.value
                    if ((game.gameType != TGameType.players5 || couleur != round.declarerPartnerCard.suit) &&
                        !couleurTraitee[c] && !couleurEcartee[c] && !coupe[c] && couleur != couleurLongue &&
                        !hasCardInCouleur[c][TCard.Rank.king.value] && hasCardInCouleur[c][TCard.Rank.queen.value] &&
                        hasCardInCouleur[c][TCard.Rank.cavalier.value] && numOfCardsInCouleur[c] <= 4) {

                        if (aside.count + numOfCardsInCouleur[c] - aside.numOfCardsInSuit(couleur) <= game.numOfCardsInAside) {
                            var group: TCardGroup? = null
                            for (card in playerCards) {
                                if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleur) {
                                    addCardToAside(card, group ?: aside.addGroup("Réalisation d'une coupe").also { newGroup -> group = newGroup })
                                }
                            }
                            couleurTraitee[c] = true
                            couleurEcartee[c] = true
                        }
                        coupe[c] = true
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            if (numOfAtouts < seuilAtouts || numOfAtoutsSup15 <= 2 || numOfAtoutsMajeurs < 2) {
                for (couleur in TCard.Suit.allColorValues()) {
                    val c = couleur.value
                    if (hasCardInCouleur[c][TCard.Rank.king.value] && hasCardInCouleur[c][TCard.Rank.queen.value] && hasCardInCouleur[c][TCard.Rank.cavalier.value]) {
                        var group: TCardGroup? = null
                        for (card in playerCards) {
                            if (!card.isTrump && card.rank == TCard.Rank.queen && card.suit == couleur) {
                                addCardToAside(card, group ?: aside.addGroup("Ecart de la Dame RDC").also { newGroup -> group = newGroup })
                            }
                        }
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            if (numOfAtouts < seuilAtouts || numOfAtoutsSup15 <= 2 || numOfAtoutsMajeurs < 2) {
                for (couleur in TCard.Suit.allColorValues()) {
                    val c = couleur.value
                    if (hasCardInCouleur[c][TCard.Rank.king.value] && hasCardInCouleur[c][TCard.Rank.queen.value] && hasCardInCouleur[c][TCard.Rank.cavalier.value]) {
                        var group: TCardGroup? = null
                        for (card in playerCards) {
                            if (!card.isTrump && card.rank == TCard.Rank.cavalier && card.suit == couleur) {
                                addCardToAside(card, group ?: aside.addGroup("Ecart du Cavalier RDC").also { newGroup -> group = newGroup })
                            }
                        }
                    }
                }
            }

            for (couleur in TCard.Suit.allColorValues()) {
                val c = couleur.value
                if (!hasCardInCouleur[c][TCard.Rank.king.value] && hasCardInCouleur[c][TCard.Rank.queen.value] &&
                    !hasCardInCouleur[c][TCard.Rank.cavalier.value] && !hasCardInCouleur[c][TCard.Rank.jack.value] &&
                    numOfCardsInCouleur[c] == 3 && aside.numOfCardsInSuit(couleur) == 0) {
                    var group: TCardGroup? = null
                    for (card in playerCards.reversed()) {
                        if (!card.isTrump && card.rank <= TCard.Rank.ten && card.suit == couleur) {
                            addCardToAside(card, group ?: aside.addGroup("Ecart d'une carte basse Dxx").also { newGroup -> group = newGroup })
                        }
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            for (couleur in TCard.Suit.allColorValues()) {
                val c = couleur.value
                if (!hasCardInCouleur[c][TCard.Rank.king.value] && !hasCardInCouleur[c][TCard.Rank.queen.value] &&
                    hasCardInCouleur[c][TCard.Rank.cavalier.value] && !hasCardInCouleur[c][TCard.Rank.jack.value] &&
                    numOfCardsInCouleur[c] == 3 && aside.numOfCardsInSuit(couleur) == 0) {
                    var group: TCardGroup? = null
                    for (card in playerCards.reversed()) {
                        if (!card.isTrump && card.rank <= TCard.Rank.ten && card.suit == couleur) {
                            addCardToAside(card, group ?: aside.addGroup("Ecart d'une carte basse Cxx").also { newGroup -> group = newGroup })
                        }
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            for (couleur in TCard.Suit.allColorValues()) {
                if (numOfCardsInCouleur[couleur.value] == 1 && (game.gameType != TGameType.players5 || couleur != round.declarerPartnerCard.suit) &&
                    aside.count < game.numOfCardsInAside) {
                    val card = playerCards.firstOrNull { !it.isTrump && it.rank != TCard.Rank.king && it.suit == couleur } ?: continue
                    if (addCardToAside(card, aside.addGroup("Réalisation d'une coupe à partie d'un singleton"))) {
                        couleurEcartee[couleur.value] = true
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            if (hasCardInCouleur[couleurLongue.value][TCard.Rank.king.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value]) {
                var group: TCardGroup? = null
                for (card in playerCards) {
                    if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleurLongue &&
                        !isRepriseDeMain[card.suit.value][card.rank.value] && card.rank == TCard.Rank.jack) {
                        addCardToAside(card, group ?: aside.addGroup("Ecart du Valet dans la couleur longue").also { newGroup -> group = newGroup })
                    }
                }
            }

            var groupLongue: TCardGroup? = null
            for (card in playerCards.reversed()) {
                if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleurLongue &&
                    !isRepriseDeMain[card.suit.value][card.rank.value] && card.rank <= TCard.Rank.ten) {
                    addCardToAside(card, groupLongue ?: aside.addGroup("Ecart de cartes basses dans la couleur longue").also { newGroup -> groupLongue = newGroup })
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Ecart des derniers
            // Cartes restantes
            var carteAjoutee = true
            var groupFin: TCardGroup? = null
            while (aside.count < game.numOfCardsInAside && carteAjoutee) {
                carteAjoutee = false
                for (card in playerCards.reversed()) {
                    if (!card.isTrump && card.rank != TCard.Rank.king) {
                        if (addCardToAside(card, groupFin ?: aside.addGroup("Ecart d'un honneur dans une couleur ou l'on est pas maître").also { newGroup -> groupFin = newGroup })) {
                            carteAjoutee = true
                        }
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            while (aside.count < game.numOfCardsInAside) {
                for (card in playerCards.reversed()) {
                    if (card.isTrump && card.trumpRank <= TCard.TrumpRank.trump20 && card.trumpRank >= TCard.TrumpRank.trump2) {
                        addCardToAside(card, groupFin ?: aside.addGroup("Ecart d'un atout hors 21 et Petit").also { newGroup -> groupFin = newGroup })
                    }
                }
            }

            return setAsidePostFlight(false, couleurLongue)
        }
    }
}

/*
 * Chooses the cards the declarer sets aside after taking the chien, with rules that differ for
 * three, five, and four or six players. setAside stores its arguments and resets every counter
 * field. It then fills the counters in two passes over playerCards and one over chienCards, picks
 * a long suit to keep (couleurLongue) and fixes stratEcart, the number of suits it aims to leave
 * void. A long, fixed chain of stages follows. Each stage offers cards to addCardToAside inside a
 * labelled group of aside, records the suits it touched in couleurTraitee, couleurEcartee and the
 * local coupe array, and adds to numOfCouleursFinies when it empties a suit. After almost every
 * stage the method returns through setAsidePostFlight once aside.count reaches
 * game.numOfCardsInAside, so the order of the stages decides which cards win the last places, and
 * no stage ever offers a king.
 */
package com.talvemex.android.jeudetarot.TGame

import java.util.EnumSet

/**
 * Works out which cards the declarer should set aside (the écart) from the
 * hand and the dog, using suit lengths, honours and sequences, and returns the
 * resulting TAside.
 */
class TStrategySetAside {
    // The game and the current round
    lateinit var game: TGame
    /**
     * Assigned from the rnd argument at the top of setAside. The method reads
     * round.numOfCardsInAside to clear the aside. In five-player games it reads
     * round.declarerPartnerCard.suit so that the called suit is kept out of every voiding and
     * singleton stage.
     */
    lateinit var round: TRound

    /**
     * The seat being computed. It is overwritten on every call and handed on unchanged to
     * setUnfavorableAside.
     */
    private var playerNo = TPlayer.NoPosition.undefined

    /**
     * The hand every stage scans. setAside only reads it, starting after commonInit(). Stages that
     * walk it forward or with reversed() rely on its order to decide which of several equal
     * candidates is offered first. Run detection also needs each suit's cards to sit next to each
     * other.
     */
    private var playerCards = ArrayList<TCard>()

    /**
     * Read once, to fill isCardInChien, numOfCardsInChien, numOfDamesInChien and
     * numOfAtoutsInChien. The Excuse found here is counted in none of them.
     */
    private var chienCards = ArrayList<TCard>()
    /**
     * One instance is reused across calls. setAside clears it with round.numOfCardsInAside before
     * either path adds anything, so cards from a previous call never leak into the next one.
     */
    private var aside = TAside(6)
    /**
     * The 21, the Petit and the Excuse each add one, so the range is 0 to 3.
     */
    private var numOfOudlers = 0
    /**
     * Set only in the first pass. It gates the queen-keeping rule and several trump thresholds
     * that count the Excuse as a trump.
     */
    private var hasExcuse = false
    /**
     * When true, several strategy rules lower or cancel stratEcart.
     */
    private var hasPetit = false
    /**
     * Every trump held, the three oudlers included. For example, the 21, the Petit, the Excuse and
     * six other trumps give 9.
     */
    private var numOfAtouts = 0
    /**
     * Trumps without the Excuse. With 9 trumps including the Excuse it is 8, and without the
     * Excuse it equals numOfAtouts.
     */
    private var numOfAtoutsHorsExcuse = 0
    /**
     * Counts the 21 plus every trump at trump17 or above.
     */
    private var numOfAtoutsMajeurs = 0
    /**
     * Counts the 21 plus every trump at trump15 or above, so it is never below numOfAtoutsMajeurs.
     */
    private var numOfAtoutsSup15 = 0
    /**
     * Counts the 21 plus every trump at trump10 or above. The three tiers are nested, so a trump18
     * adds one to each of them and a trump12 adds one here only.
     */
    private var numOfAtoutsMoyens = 0
    /**
     * Chien trumps other than the Excuse. Only the tie rules of the long-suit choice read it.
     */
    private var numOfAtoutsInChien = 0
    private var numOfReprisesDeMainInAtout = 0
    /**
     * Sum of numOfReprisesDeMainInCouleur over the four suits. A total of two or more lets the
     * honour stages take cards even from suits that hold a king.
     */
    private var numOfReprisesDeMainInCouleurs = 0
    /**
     * Number of suits holding the king, counted after the second pass.
     */
    private var numOfRois = 0
    /**
     * Suits without the king that hold both queen and cavalier. A suit counts either here or in
     * numOfRois, never in both.
     */
    private var numOfDC = 0
    /**
     * Queens found among chienCards. Below two, a queen that came from the chien may still be set
     * aside under the Excuse-and-lead rule.
     */
    private var numOfDamesInChien = 0
    /**
     * Suits holding none of king, queen or cavalier, an empty suit included. The values 1, 2 and 3
     * each adjust stratEcart in the four- and six-player branch.
     */
    private var numOfCouleursBlanches = 0
    /**
     * Cards per suit, indexed by suit value 0..3. These counts describe the hand at analysis time
     * and are never lowered as cards go into the aside. Stages subtract aside.numOfCardsInSuit to
     * get what is still in hand.
     */
    private var numOfCardsInCouleur = IntArray(0)
    /**
     * True for a suit holding king, queen or cavalier. It is filled in the first pass alongside
     * isCouleurBlanche.
     */
    private var hasRepriseDeMainInCouleur = BooleanArray(0)
    /**
     * Starts true for every suit and turns false as soon as a king, queen or cavalier of that suit
     * is seen, so a suit with only small cards, or with none, stays blanche.
     */
    private var isCouleurBlanche = BooleanArray(0)
    /**
     * Indexed by trumpRank value, 22 slots. The stages read the Excuse slot as their test for
     * holding the Excuse.
     */
    private var hasCardInAtout = BooleanArray(0)
    /**
     * Suit-by-rank presence grid, 4 x 14, for the hand as dealt plus the chien. It is not updated
     * as cards move to the aside, so a rule that needs to know whether an honour is already gone
     * asks aside.containsCard instead.
     */
    private var hasCardInCouleur = Array(0) { BooleanArray(0) }
    /**
     * Chien cards per suit. It feeds couleursTrieesParLongueurDuChien, the long-suit ties, the
     * queen rule and the low-card tie rules.
     */
    private var numOfCardsInChien = IntArray(0)
    /**
     * Marks which suit cards came from the chien. Singleton-making stages take these first,
     * alongside cards scoring above 5.
     */
    private var isCardInChien = Array(0) { BooleanArray(0) }
    /**
     * Cards judged able to win back the lead, set in the second pass. Most honour, chien and
     * low-card stages refuse to set such a card aside.
     */
    private var isRepriseDeMain = Array(0) { BooleanArray(0) }
    /**
     * Weighted honour score per suit. The weights are built in the scoring loop after the sorts by
     * length.
     */
    private var numOfHonneursPointsInCouleur = IntArray(0)
    /**
     * Runs of two or more consecutive held ranks found per suit by the second pass.
     */
    private var numOfSequencesInCouleur = IntArray(0)
    /**
     * Length of the longest run per suit. It stays 0 for a suit without a run.
     */
    private var sequenceMaxInCouleur = IntArray(0)
    /**
     * Rank stored with the longest run. It is the first card of that run the scan meets, and stays
     * undefined for a suit without a run.
     */
    private var sequenceMaxRangInCouleur = Array(0) { TCard.Rank.undefined }
    /**
     * Re-entries per suit. Every king counts, and other ranks count under the rules of the second
     * pass.
     */
    private var numOfReprisesDeMainInCouleur = IntArray(0)
    /**
     * Lowest rank held per suit, used to break ties between suits with equal re-entries. It stays
     * undefined for an empty suit.
     */
    private var plusBasseCarteInCouleurRang = Array(0) { TCard.Rank.undefined }
    /**
     * Set when a stage has dealt with a suit. Nearly every later stage skips such a suit, so the
     * first stage to touch a suit settles its fate.
     */
    private var couleurTraitee = BooleanArray(0)
    /**
     * Set when a stage has voided or cut down a suit. It is checked together with couleurTraitee
     * by the later stages.
     */
    private var couleurEcartee = BooleanArray(0)
    /**
     * Suits ordered by sorterForSuitByNumOfCards. It is read by position in the counting loop and
     * walked with reversed() by the king-baring and honour stages.
     */
    private var couleursTrieesParLongueur =Array(0) { TCard.Suit.undefined }
    /**
     * Suits ordered by sorterForSuitByNumOfCardsInChien. Most voiding stages walk it reversed, and
     * the singleton stages walk it forward.
     */
    private var couleursTrieesParLongueurDuChien = Array(0) { TCard.Suit.undefined }
    /**
     * Suits ordered by sorterForSuitByHonneursPoints. The stages on suits without re-entry walk it
     * forward.
     */
    private var couleursTrieesHonneursPointsInCouleur = Array(0) { TCard.Suit.undefined }
    private var couleursTrieesHonneursPointsHorsRoiInCouleur = Array(0) { TCard.Suit.undefined }
    /**
     * setAside only reads it. When it equals joueurSuivantPreneur and the Excuse is held, queens
     * are held back from the singleton stages and may be swapped for a small card.
     */
    private var entamePlayer = TPlayer.NoPosition.undefined
    /**
     * Compared only with entamePlayer, in the queen rule of the singleton stages.
     */
    private var joueurSuivantPreneur = TPlayer.NoPosition.undefined


    /**
     * Returns the aside for player no. The arguments go into playerNo, round and game first,
     * because everything after them reads the fields. With unfavorableAside set, only the resets
     * run and setUnfavorableAside produces the result. Otherwise the hand is analysed and the
     * discard stages run until the aside is full. Every counter and array is reset at the top, so
     * one instance can serve any number of calls.
     */
    @Suppress("LocalVariableName", "ControlFlowWithEmptyBody", "NAME_SHADOWING", "UNUSED_VALUE")
    fun setAside(no: TPlayer.NoPosition, unfavorableAside: Boolean, rnd: TRound, gme: TGame): TAside {
        playerNo = no
        round = rnd
        game = gme

        // iaseb is just this, so the with block adds no new receiver and every name inside
        // resolves to this instance's members.
        val iaseb = this
        with (iaseb) {

            // Runs before the counters are reset and before playerCards and chienCards are read
            // for the first time.
            commonInit()

            // Scalar counters go back to zero so that a second call on the same instance does not
            // add to the totals of the first.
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

            // Per-suit arrays are rebuilt with one slot per suit value 0..3, and rank and trump
            // arrays with 14 and 22 slots. isCouleurBlanche alone starts all true, because the
            // first pass can only clear it.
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

            // Emptied before either path, so the unfavourable path and the stages below both start
            // from an empty aside sized for the round.
            aside.clear(round.numOfCardsInAside)

            // The unfavourable case replaces everything below. No hand analysis runs, and the
            // counters keep their reset values.
            if (unfavorableAside) {
                return setUnfavorableAside(playerNo)
            }

            // First pass over the hand. It counts the oudlers, the trumps by tier and the suit
            // lengths, and notes which suits hold a king, queen or cavalier.
            for (card in playerCards) {

                when (card.value) {
                    // All three oudlers count in numOfOudlers and numOfAtouts. Only the 21 also
                    // joins the three high-trump tiers, while the Petit and the Excuse just set
                    // their flags.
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

                        // Any other card: suit cards go to the per-suit tallies and the presence
                        // grid, and the remaining trumps go to the tier counters.
                        if (!card.isTrump) {
                            numOfCardsInCouleur[card.suit.value] += 1
                            hasCardInCouleur[card.suit.value][card.rank.value] = true

                            when (card.rank) {
                                // Any of these three honours makes the suit non-blanche and gives
                                // it a possible re-entry. A jack does neither.
                                TCard.Rank.king, TCard.Rank.queen, TCard.Rank.cavalier -> {
                                    isCouleurBlanche[card.suit.value] = false
                                    hasRepriseDeMainInCouleur[card.suit.value] = true
                                }

                                else -> {}
                            }
                        } else {

                            // Tiers are nested. Trump17 and up counts in all three, trump15 and
                            // trump16 in numOfAtoutsSup15 and numOfAtoutsMoyens, trump10 to
                            // trump14 in numOfAtoutsMoyens only, and lower trumps in numOfAtouts
                            // only. For example, a trump16 adds one to numOfAtoutsSup15 and one to
                            // numOfAtoutsMoyens but nothing to numOfAtoutsMajeurs.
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
                            hasCardInAtout[card.trumpRank.value] = false
                        }
                    }
                }
            }

            // Computed after the pass because hasExcuse is only known once the whole hand has been
            // seen.
            numOfAtoutsHorsExcuse = numOfAtouts
            if (hasExcuse) {
                numOfAtoutsHorsExcuse = numOfAtouts - 1
            }

            // Chien pass. Suit cards mark isCardInChien and numOfCardsInChien and count queens,
            // while trumps count in numOfAtoutsInChien.
            for (card in chienCards) {
                if (!card.isTrump) {
                    isCardInChien[card.suit.value][card.rank.value] = true
                    numOfCardsInChien[card.suit.value] += 1
                    if (card.rank == TCard.Rank.queen) {
                        numOfDamesInChien ++
                    }
                } else {
                    // The Excuse is skipped, so numOfAtoutsInChien counts only numbered trumps.
                    if (card.value == TCard.Value.excuse) {
                        continue
                    }
                    numOfAtoutsInChien ++
                }
            }

            // Counted only after the first pass, because a suit is known to be blanche only once
            // every card has been seen. A void suit counts as blanche here.
            for (couleur in TCard.Suit.allColorValues()) {
                if (isCouleurBlanche[couleur.value]) {
                    numOfCouleursBlanches ++
                }
            }

            // Second pass. It carries the suit being scanned, the stored rank of the current run
            // and its length from one card to the next.
            var previousCouleur = TCard.Suit.undefined
            var maxRangSequence = TCard.Rank.undefined
            var sequenceLength = 0

            for (card in playerCards) {
                if (!card.isTrump) {

                    // Keeps the minimum rank per suit, with undefined meaning that no card of the
                    // suit has been seen yet.
                    if ((plusBasseCarteInCouleurRang[card.suit.value] == TCard.Rank.undefined) || (card.rank < plusBasseCarteInCouleurRang[card.suit.value])) {
                        plusBasseCarteInCouleurRang[card.suit.value] = card.rank
                    }

                    // On a change of suit, any run of two or more left open in the previous suit
                    // is recorded before the length is reset. Runs are only found as intended when
                    // playerCards keeps each suit's cards together.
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

                    // A length of zero means a new run starts at this card, so its rank becomes
                    // the run's stored rank.
                    if (sequenceLength == 0) {
                        maxRangSequence = card.rank
                        sequenceLength = 1
                    }

                    // A king always counts as a re-entry and takes no part in run tracking, so the
                    // next-rank lookup below is never made for a king.
                    when (card.rank) {
                        TCard.Rank.king -> {
                            numOfReprisesDeMainInCouleur[card.suit.value] ++
                            isRepriseDeMain[card.suit.value][card.rank.value] = true
                        }

                        else -> {

                            // A card extends the run when the next rank up is held. Trace for 7,
                            // 8, 9 met in that order. The 7 starts a run at length 1 and, with the
                            // 8 held, reaches length 2. The 8 sees the 9 held and reaches 3. The 9
                            // finds no 10, so the run is recorded with length 3 and stored rank 7,
                            // and the length drops back to 0.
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

                            // Collects every rank from this card's rank up to the queen. The king
                            // is left out by the skip of ranks above the queen.
                            val allReprisesDeMain = EnumSet.noneOf(TCard.Rank::class.java)

                            // The ranks come from the top down, so the loop ends at the first rank
                            // below the card.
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

                            // EnumSet iterates in enum order, the same order the < and > tests
                            // rely on, so reversed() walks from the queen down to the card. Each
                            // rank above the card must be held or the walk stops. At the card
                            // itself, it counts as a re-entry if the suit has its king, or if the
                            // suit holds at least two more cards than the re-entries already
                            // counted. For example, with Q C 8 7 and no king, the queen counts
                            // since 4 >= 0 + 2, then the cavalier since 4 >= 1 + 2.
                            loop@ for (rang in allReprisesDeMain.reversed()) {
                                if (rang == card.rank) {
                                    when {
                                        hasCardInCouleur[card.suit.value][TCard.Rank.king.value] -> {
                                            numOfReprisesDeMainInCouleur[card.suit.value] ++
                                            isRepriseDeMain[card.suit.value][card.rank.value] = true
                                        }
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

                            // A cavalier not yet marked still becomes a re-entry beside its king
                            // when the suit has three or more cards, or exactly two with the
                            // Excuse held. It is marked in isRepriseDeMain only and adds nothing
                            // to numOfReprisesDeMainInCouleur.
                            if (!isRepriseDeMain[card.suit.value][card.rank.value]) {
                                when (card.rank) {
                                    TCard.Rank.cavalier -> {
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
                    // Trumps other than the Excuse collect the trump ranks from the card upward.
                    // numOfReprisesDeMainInAtout then rises only when the card's own
                    // hasCardInAtout slot is true, and the walk stops at once when that slot is
                    // false.
                    if (card.value != TCard.Value.excuse) {
                        val allReprisesDeMain = EnumSet.noneOf(TCard.TrumpRank::class.java)

                        for (rang in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                            if (rang >= card.trumpRank) {
                                allReprisesDeMain.add(rang)
                            } else {
                                break
                            }
                        }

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

            // A suit with the king counts in numOfRois. A suit without the king counts in numOfDC
            // only when both queen and cavalier are there.
            numOfDC = 0
            numOfRois = 0

            for (couleur in TCard.Suit.allColorValues()) {
                if (hasCardInCouleur[couleur.value][TCard.Rank.king.value]) {
                    numOfRois ++
                } else if (hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value]) {
                    numOfDC ++
                }
            }

            // The two orders by length are sorted here, once the per-suit counts are final.
            couleursTrieesParLongueur = TCard.Suit.allColorValues()
            couleursTrieesParLongueur.sortWith(sorterForSuitByNumOfCards())
            couleursTrieesParLongueurDuChien = TCard.Suit.allColorValues()
            couleursTrieesParLongueurDuChien.sortWith(sorterForSuitByNumOfCardsInChien())

            // Honour score per suit. A king gives 450, plus 35, 25 and 15 for queen, cavalier and
            // jack. Without the king: queen with cavalier 400, plus 15 for the jack; queen alone
            // 350; cavalier 250, plus 15 for the jack; jack alone 150. So K J scores 465, Q C J
            // 415, and Q J 350, since the jack only adds beside a king or a cavalier. Any score of
            // 450 or more means the king is held.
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

            // Totalled after the second pass, because per-suit re-entries are only final once
            // every card has been scanned.
            for (couleur in TCard.Suit.allColorValues()) {
                numOfReprisesDeMainInCouleurs += numOfReprisesDeMainInCouleur[couleur.value]
            }

            // These orders are sorted after the honour scores, the order the stages depend on.
            couleursTrieesHonneursPointsInCouleur = TCard.Suit.allColorValues()
            couleursTrieesHonneursPointsInCouleur.sortWith(sorterForSuitByHonneursPoints())
            couleursTrieesHonneursPointsHorsRoiInCouleur = TCard.Suit.allColorValues()
            couleursTrieesHonneursPointsHorsRoiInCouleur.sortWith(sorterForSuitByHonneursPointsHorsRoi())

            // On choisit la Longue
            var couleurLongue = TCard.Suit.undefined

            // Length of the current pick. A candidate becomes the pick only when control reaches
            // the assignment at the bottom of the loop, and every continue keeps the current pick.
            var numOfCardsInCouleurLongue = 0

            // Picks the long suit. A longer suit wins, except that with 12 or more non-Excuse
            // trumps a longer suit scoring no honour points is passed over. The first suit seen is
            // the starting pick, and equal lengths go to the tie rules below.
            for (couleur in TCard.Suit.allColorValues()) {
                when {
                    (couleurLongue == TCard.Suit.undefined) -> {
                        couleurLongue = couleur
                        numOfCardsInCouleurLongue = numOfCardsInCouleur[couleurLongue.value]
                        continue
                    }
                    numOfCardsInCouleur[couleur.value] < numOfCardsInCouleurLongue -> continue
                    // Equal length with few trumps means one chien trump with at most 7 trumps, or
                    // none with at most 8, the Excuse excluded. If, in addition, the pick scores
                    // at least 250 and the candidate under 450 (no king), the candidate with fewer
                    // honour points wins. In every other tie the else branch further down makes
                    // the higher score win.
                    numOfCardsInCouleur[couleur.value] == numOfCardsInCouleurLongue -> when {
                        (numOfAtoutsInChien == 1 && numOfAtoutsHorsExcuse <=7 && numOfHonneursPointsInCouleur[couleurLongue.value] >= 250 && numOfHonneursPointsInCouleur[couleur.value] < 450) ||
                                (numOfAtoutsInChien == 0 && numOfAtoutsHorsExcuse <= 8 && numOfHonneursPointsInCouleur[couleurLongue.value] >= 250 && numOfHonneursPointsInCouleur[couleur.value] < 450) -> when {
                            // In this branch a candidate with more honour points keeps the current
                            // pick.
                            numOfHonneursPointsInCouleur[couleur.value] > numOfHonneursPointsInCouleur[couleurLongue.value] -> continue
                            numOfHonneursPointsInCouleur[couleur.value] == numOfHonneursPointsInCouleur[couleurLongue.value] -> when {
                                // Equal scores: if the pick has no run of at least three whose
                                // stored rank is ten or above, the suit with fewer chien cards
                                // wins. The candidate needs strictly fewer chien cards to replace
                                // the pick.
                                numOfSequencesInCouleur[couleurLongue.value] == 0 ||
                                        sequenceMaxInCouleur[couleurLongue.value] < 3 ||
                                        sequenceMaxRangInCouleur[couleurLongue.value] < TCard.Rank.ten -> when {
                                    numOfCardsInChien[couleur.value] >= numOfCardsInChien[couleurLongue.value] -> continue
                                    else -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]
                                }
                                // Otherwise the pick's strong run is weighed against the
                                // candidate. Fewer runs keep the pick, and equal runs go to the
                                // longer longest run.
                                numOfSequencesInCouleur[couleur.value] < numOfSequencesInCouleur[couleurLongue.value] -> continue
                                numOfSequencesInCouleur[couleur.value] == numOfSequencesInCouleur[couleurLongue.value] -> when {
                                    sequenceMaxInCouleur[couleur.value] < sequenceMaxInCouleur[couleurLongue.value] -> continue
                                    sequenceMaxInCouleur[couleur.value] == sequenceMaxInCouleur[couleurLongue.value] -> when {

                                        // Same longest run: a candidate whose stored rank is not
                                        // above the pick's keeps the pick.
                                        sequenceMaxRangInCouleur[couleur.value] <= sequenceMaxRangInCouleur[couleurLongue.value] -> continue
                                        else -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]
                                    }
                                    // A candidate with a longer longest run still needs strictly
                                    // fewer chien cards than the pick to replace it. A candidate
                                    // with more runs is taken outright by the else below.
                                    numOfCardsInChien[couleur.value] >= numOfCardsInChien[couleurLongue.value] -> continue
                                    else -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]
                                }
                                else -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]
                            }
                            else -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]

                        }
                        else -> when {
                            // Normal tie: the candidate is passed over when its honour score is
                            // lower.
                            numOfHonneursPointsInCouleur[couleur.value] < numOfHonneursPointsInCouleur[couleurLongue.value] -> continue
                            // Equal scores go through the same run and chien comparisons as the
                            // few-trump branch above, and a candidate with a higher score is taken
                            // outright.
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
                    // Only reached for a longer candidate. With 12 or more non-Excuse trumps, a
                    // longer suit must hold at least a jack to replace the pick.
                    numOfAtoutsHorsExcuse >= 12 -> when {
                        numOfHonneursPointsInCouleur[couleur.value] > 0 -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]
                        else -> continue
                    }
                    else -> numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]

                }
                // Reached only when no branch used continue, so the candidate becomes the pick.
                // Example with suit lengths 5, 5, 3, 6 and ordinary trumps: the first suit starts
                // as the pick, the second goes through the tie rules, the third is skipped, and
                // the fourth, being longer, is taken.
                couleurLongue = couleur
            }

            // Fin de la sélection du couleur Longue

            // Quelle stratégie ?

            var numOfCouleursFinies = 0

            // Starts as the number of suits already void. Stages add one per suit they empty, and
            // most voiding stages stop once it reaches stratEcart.
            for (couleur in TCard.Suit.allColorValues()) {
                if (numOfCardsInCouleur[couleur.value] == 0) {
                    numOfCouleursFinies ++
                }
            }

            // décision pour 3 joueurs
            var stratEcart = 0
            // Assigned in every game-type branch below and read by many later stages, so it must
            // be set on every path.
            var elementaryHandOrSecondElementaryHand: Boolean

            // stratEcart is the target number of void suits. Zero means that no suit should be
            // deliberately voided.
            when (game.gameType) {

                TGameType.players3 -> {

                    // Three players: an elementary hand needs 10 or more trumps, at least 3 at
                    // trump17 level and 6 at trump10 level. Then 15 or more trumps aim for three
                    // voids and fewer for two. For example, 12 trumps with 3 majors and 6 middles
                    // give 2.
                    elementaryHandOrSecondElementaryHand = numOfAtouts >= 10 && numOfAtoutsMajeurs >= 3 && numOfAtoutsMoyens >= 6

                    stratEcart = if (elementaryHandOrSecondElementaryHand) {
                        if (numOfAtouts >= 15) {3} else if (numOfAtouts >= 10) {2} else {1}
                    } else {1}

                }

                // décision pour 5 joueurs
                TGameType.players5 -> {

                    // Five players: the bar is 6 trumps with 2 majors and 2 middles. With 10 or
                    // more trumps the target is 3, otherwise 2. For example, 7 trumps with 21,
                    // trump18 and trump12 give 2.
                    elementaryHandOrSecondElementaryHand = numOfAtouts >= 6 && numOfAtoutsMajeurs >= 2 && numOfAtoutsMoyens >= 2

                    stratEcart = if (elementaryHandOrSecondElementaryHand) {
                        if (numOfAtouts >= 10) {3} else if (numOfAtouts >= 6) {2} else {1}
                    } else {1}

                }

                // décision pour 4 et 6 joueurs
                else -> {

                    // Four or six players: the base test grows stricter as trumps fall, and a long
                    // suit can make up for missing middle trumps. For example, 9 trumps with one
                    // major, two middles and a 7-card long suit pass the second test through its
                    // length.
                    if (numOfAtouts >= 10) {

                        elementaryHandOrSecondElementaryHand = (numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 4)

                        if (numOfCardsInCouleur[couleurLongue.value] >= 6 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 2) {
                            elementaryHandOrSecondElementaryHand = true
                        }
                        if (numOfCardsInCouleur[couleurLongue.value] >= 8 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 1) {
                            elementaryHandOrSecondElementaryHand = true
                        }

                    } else if (numOfAtouts > 8) {

                        elementaryHandOrSecondElementaryHand = (numOfAtoutsMajeurs >= 2 && numOfAtoutsMoyens >= 4)

                        if (numOfCardsInCouleur[couleurLongue.value] >= 7 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 2) {
                            elementaryHandOrSecondElementaryHand = true
                        }
                        if (numOfCardsInCouleur[couleurLongue.value] >= 9 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 1) {
                            elementaryHandOrSecondElementaryHand = true
                        }

                    } else {

                        // With 8 trumps or fewer, the base test only passes at exactly 8 trumps
                        // with three majors. Shorter trump holdings need a long suit of 9 or 11
                        // cards.
                        elementaryHandOrSecondElementaryHand = numOfAtouts == 8 && numOfAtoutsMajeurs >= 3 && numOfAtoutsMoyens >= 4

                        if (numOfCardsInCouleur[couleurLongue.value] >= 9 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 2) {
                            elementaryHandOrSecondElementaryHand = true
                        }
                        if (numOfCardsInCouleur[couleurLongue.value] >= 11 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 1) {
                            elementaryHandOrSecondElementaryHand = true
                        }
                    }

                    // Elementary hands: 12 or more trumps aim for three voids. Otherwise the
                    // target is two when any clause below holds, each trading trump count against
                    // re-entries in the long suit, its length, the middle trumps and the Petit,
                    // and one when none does.
                    if (elementaryHandOrSecondElementaryHand) { // teste les main élémentaires et secondes main élémentaires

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

                        // The Petit with at most 10 trumps and no king or queen-cavalier suit
                        // cancels voiding, whatever target was just set.
                        if (hasPetit && numOfAtouts <= 10 && (numOfRois + numOfDC == 0)) {stratEcart = 0}
                    } else {
                        // Not elementary and no void suit yet. With the Petit, aim for one void.
                        // Otherwise aim for one when any suit holds its king, two with two or more
                        // queens standing without king or cavalier and 7 or more trumps, and one
                        // in every other case.
                        if (numOfCouleursFinies == 0) {
                            stratEcart = if (hasPetit) {
                                1
                            } else {
                                // numOfRoisSeuls counts every suit holding the king, whatever else
                                // it holds. Only a suit without the king can add to
                                // numOfDamesSeules.
                                var numOfRoisSeuls = 0
                                var numOfDamesSeules = 0

                                for (couleur in TCard.Suit.allColorValues()) {
                                    if (hasCardInCouleur[couleur.value][TCard.Rank.king.value]) {
                                        numOfRoisSeuls ++
                                    } else if(!hasCardInCouleur[couleur.value][TCard.Rank.king.value] && hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && !hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value]) {
                                        numOfDamesSeules ++
                                    }
                                }

                                if (numOfRoisSeuls != 0) {
                                    1
                                } else if (numOfDamesSeules >= 2 && numOfAtouts >= 7) {
                                    2
                                } else {
                                    1
                                }
                            }
                        } else {
                            // Not elementary, with a suit already void. 13 or more trumps give
                            // two, as do 11 or more with a re-entry in the long suit, or 10 or
                            // more with two. Otherwise the target is one when trumps exceed 8,
                            // when fewer than 4 trumps lie outside numOfAtoutsMoyens, or when
                            // there are under 7 trumps. The remaining hands of 7 or 8 trumps get
                            // two.
                            stratEcart = if (numOfAtouts >= 13) {2
                            } else if (numOfAtouts >= 11 && numOfReprisesDeMainInCouleur[couleurLongue.value] >= 1) {2
                            } else if  (numOfAtouts > 9 && numOfReprisesDeMainInCouleur[couleurLongue.value] >= 2) {2
                            } else if  (numOfAtouts > 8 || (numOfAtouts - numOfAtoutsMoyens) < 4 || numOfAtouts < 7) {1
                            } else {2}
                        }
                    }

                    // The number of blanche suits can still override the target. This applies to
                    // the four- and six-player branch only.
                    when (numOfCouleursBlanches) {

                        // One blanche suit raises the target to two for a non-elementary hand of 8
                        // or more trumps with at least 4 outside numOfAtoutsMoyens and a long suit
                        // of 5 or more.
                        1 -> {
                            if (!elementaryHandOrSecondElementaryHand && numOfAtouts >= 8 && (numOfAtoutsHorsExcuse - numOfAtoutsMoyens) >= 4 && numOfCardsInCouleur[couleurLongue.value] >= 5) {
                                stratEcart = 2
                            }
                        }

                        // Two blanche suits raise the target to two with 9 or more trumps without
                        // the Petit, with 8 and a strong top without the Petit, or with 8, four
                        // low trumps and a long suit of 6 or more.
                        2 -> {
                            if ((numOfAtouts >= 9 && !hasPetit) || (numOfAtouts >= 8 && !hasPetit && numOfAtoutsMajeurs >= 2 && numOfAtoutsMoyens >= 5) ||
                                (numOfAtouts >= 8 && (numOfAtoutsHorsExcuse - numOfAtoutsMoyens) >= 4 && numOfCardsInCouleur[couleurLongue.value] >= 6)) {
                                stratEcart = 2
                            }
                        }

                        // Three blanche suits: K Q C J in the long suit cancels voiding. Otherwise
                        // 11 or more trumps with a 7-card long suit, or 10 with 8 cards, aim for
                        // three, and 10 or more trumps otherwise for two.
                        3 -> {

                            if (hasCardInCouleur[couleurLongue.value][TCard.Rank.king.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.jack.value]) {
                                stratEcart = 0
                            } else if ((numOfAtouts >= 11 && numOfCardsInCouleur[couleurLongue.value] >= 7) ||
                                    (numOfAtouts >= 10 && numOfCardsInCouleur[couleurLongue.value] >= 8)) {
                                stratEcart = 3
                            } else if (numOfAtouts >= 10) {
                                stratEcart = 2
                            }

                            // Checked after the cases above, so a weak-topped non-elementary hand
                            // of 8 or more trumps without the Petit and with a long suit of 6 ends
                            // at two, even after a zero.
                            if (!elementaryHandOrSecondElementaryHand && numOfAtouts >= 8 && numOfAtoutsMajeurs <= 1 && numOfAtoutsMoyens <= 4 && !hasPetit && numOfCardsInCouleur[couleurLongue.value] >= 6) {
                                stratEcart = 2
                            }
                        }

                        else -> {
                        }
                    }

                    // Few trumps with the Petit means under 10, or up to 10 when the Excuse is
                    // among them. Add at most two majors and a long suit of 5 or more. If exactly
                    // two other suits then have four cards with neither king nor queen-cavalier,
                    // the hand has 2 or more re-entries and fewer than two blanche suits, and
                    // voiding is cancelled.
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

                    // Last override of the branch: with up to 11 trumps and a long suit of at most
                    // four holding K Q C or K C J, the target becomes one.
                    if (numOfAtouts <= 11 && numOfCardsInCouleur[couleurLongue.value] <= 4 && (hasCardInCouleur[couleurLongue.value][TCard.Rank.king.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value] || (hasCardInCouleur[couleurLongue.value][TCard.Rank.king.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.jack.value]))) {
                        stratEcart = 1
                    }
                }
            }

            // Tells whether the six-card-suit plan is still on. Each disqualifying suit below
            // clears it.
            var stratEcart6eme: Boolean

            // Suits already counted as cut by a stage. It is local to this call, and the voiding
            // stages set it even when a suit did not fit, so later stages leave that suit alone.
            val coupe = BooleanArray(4)
            var couleur6eme = TCard.Suit.undefined

            // Six-card-suit plan: with any voiding target, a suit of exactly six cards with
            // neither king nor queen-cavalier becomes couleur6eme. The last such suit in order
            // wins.
            if (stratEcart >= 1) {
                var hasCouleur6Cartes = false

                for (couleur in TCard.Suit.allColorValues()) {
                    if (numOfCardsInCouleur[couleur.value] == 6) {
                        if (!hasCardInCouleur[couleur.value][TCard.Rank.king.value] && !(hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value])) {
                            couleur6eme = couleur}
                    } else if (numOfCardsInCouleur[couleur.value] == 5) {
                        // Some suit must hold exactly five cards, or couleur6eme is cleared just
                        // below and the plan is dropped.
                        hasCouleur6Cartes = true
                    }
                }

                // Computed before the five-card check clears couleur6eme. From then on the plan
                // only goes ahead while couleur6eme is defined.
                stratEcart6eme = couleur6eme != TCard.Suit.undefined
                if (!hasCouleur6Cartes) {couleur6eme = TCard.Suit.undefined}
                if (couleur6eme != TCard.Suit.undefined) {
                    // Every other non-empty suit must be guarded. A singleton must not be king,
                    // queen or cavalier, a longer suit needs its king, and a five-card suit needs
                    // its king plus a queen, cavalier or jack. The first failure cancels the plan.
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
                    // The plan held: the six-card suit is set aside and the method returns without
                    // running any of the stages below.
                    if (stratEcart6eme) {

                        var couleurCoupe = TCard.Suit.undefined

                        // The non-king cards of the six-card suit go into the aside while room
                        // remains. Meanwhile the longest other suit is picked as couleurCoupe, and
                        // on equal lengths the first one met keeps the place.
                        for (couleur in TCard.Suit.allColorValues()) {
                            if (couleur == couleur6eme) {
                                var group: TCardGroup? = null


                                for (card in playerCards) {

                                    if (card.isTrump) continue

                                    // Skips cards already in the aside, so that the same card is
                                    // never offered twice.
                                    if (aside.containsCard(card)) continue

                                    if ((card.suit == couleur) && (card.rank != TCard.Rank.king) && aside.count < game.numOfCardsInAside) {

                                        // The group is created by addGroup only when the first
                                        // card is offered, then kept in group for the rest of the
                                        // loop, so every card of the stage shares one labelled
                                        // group. The same idiom recurs in every stage below.
                                        addCardToAside(card, group ?: aside.addGroup("Ecart d'une couleur 6ème").also { newGroup -> group = newGroup })
                                    }
                                }
                            } else if (couleurCoupe == TCard.Suit.undefined) {
                                // The first suit other than couleur6eme starts as the cut suit,
                                // and only a strictly longer suit replaces it.
                                couleurCoupe = couleur
                            } else if (numOfCardsInCouleur[couleur.value] > numOfCardsInCouleur[couleurCoupe.value]) {
                                couleurCoupe = couleur
                            }
                        }

                        // Passes false and the cut suit instead of couleurLongue. Only the stages
                        // below pass true on their early exits.
                        return setAsidePostFlight(false, couleurCoupe)
                    }
                }
            }

            // Ecart de couleurs A
            var cartesAEcartees = 0

            // Singletons are counted apart from the longer suits, so the two totals can each reach
            // the aside size independently.
            var cartesA1Ecartees = 0

            // Longer suits whose running total still fits the aside, in the order of
            // couleursTrieesParLongueur.
            var stratEcartCouleurs = 0

            // Singletons counted the same way. This count and the one above steer the singleton
            // stage further down.
            var stratEcartSingletons = 0

            // Each suit value 0..3 is used as a position in couleursTrieesParLongueur. For
            // example, with a 6-card aside and sorted lengths 2, 3, 4, the 2 fits, 2 + 3 = 5 fits,
            // and 5 + 4 = 9 does not, so stratEcartCouleurs is 2.
            for (couleur in TCard.Suit.allColorValues()) {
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
                // Bare honours: a singleton cavalier or queen goes straight into the aside. A bare
                // king stays, and a singleton below the cavalier is left for later stages.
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

            // Every stage ends with this check, so filling the aside anywhere skips all later
            // stages. These early exits pass true, with couleurLongue.
            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Fin d'Ecart de couleurs B

            if (numOfCouleursFinies < stratEcart) {
                // Elementary hands: blanche suits of three or more cards, other than the long suit
                // and without a king, are voided in reverse chien order. The first loop takes only
                // suits without a run of three or more ranked ten and up. The second loop takes
                // any that remain under the same length rule.
                if (elementaryHandOrSecondElementaryHand) {
                    // Couleurs blanches avec 3 cartes ou plus
                    for (i in couleursTrieesParLongueurDuChien.reversed()) {
                        // In a five-player game the suit of the declarer's called card is never
                        // voided.
                        if (game.gameType == TGameType.players5) { if (i == round.declarerPartnerCard.suit) continue }
                        // Skips suits already settled, already counted as cut, and the long suit.
                        if (couleurTraitee[i.value] || couleurEcartee[i.value] || coupe[i.value] || i == couleurLongue) continue
                        if (!hasCardInCouleur[i.value][TCard.Rank.king.value] && isCouleurBlanche[i.value] && numOfCardsInCouleur[i.value] >= 3) {
                            if ((numOfSequencesInCouleur[i.value] == 0 ||
                                        sequenceMaxInCouleur[i.value] < 3 ||
                                        sequenceMaxRangInCouleur[i.value] < TCard.Rank.ten)) {
                                // The whole suit must fit, counting cards of it already in the
                                // aside. For example, with aside.count 2 including one card of
                                // this suit, a 4-card suit and a 6-card aside, 2 + 4 - 1 = 5 fits.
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
                                // Marked as cut even when the suit did not fit, so no later stage
                                // tries it again.
                                coupe[i.value] = true
                                // Stops once the target number of void suits is reached.
                                if (numOfCouleursFinies >= stratEcart) break
                            }
                        }
                    }

                    // Second loop, without the run condition. It relies on coupe and
                    // couleurEcartee to skip what the first loop already took.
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
                        // Other hands: a suit is voided when it is blanche, or when it holds the
                        // queen and only two cards. Suits with a king are skipped outright.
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
                    if (game.gameType == TGameType.players5) { if (i == round.declarerPartnerCard.suit) continue }
                    if (couleurTraitee[i.value] || couleurEcartee[i.value] || coupe[i.value] || i == couleurLongue) continue
                    // Suits without the king and without queen-cavalier that hold four or more
                    // cards are voided in honour-score order. A suit that cannot fit is still
                    // marked as cut.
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

            // A second pass over blanche suits of two or more, for any hand. Suits without a
            // strong run go first, then any blanche suit still left.
            if (numOfCouleursFinies < stratEcart) {
                // Couleurs blanches avec 2 cartes ou plus sans séquence

                for (i in couleursTrieesParLongueurDuChien.reversed()) {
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

                // Checked between the two blanche loops so the second one never starts on a full
                // aside.
                if (aside.count >= game.numOfCardsInAside) {
                    return setAsidePostFlight(true, couleurLongue)
                }

                // Same test as the loop above minus the run condition. It catches blanche suits
                // that have a run of three ranked ten or above.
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

                // Few trumps means under 7, or exactly 7 with the Excuse. A long suit of 8 or more
                // gives up its queen and cavalier. A long suit of 6 or 7 gives up only its queen,
                // when it holds K Q C or Q C J.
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


            // The same exit check follows the long-suit step, though that step adds only queens
            // and cavaliers.
            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Ecart de couleurs C

            var seuilAtouts = 10

            // Trump count below which honour points are given up freely. It is 16 for three
            // players, 10 for five, and 13 for four or six.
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

            // Applies unless trumps are strong on every count: at least seuilAtouts trumps, three
            // or more at trump15 level and two majors. The same test recurs for the later Dame and
            // Cavalier stages.
            if (numOfAtouts < seuilAtouts || numOfAtoutsSup15 <= 2 || numOfAtoutsMajeurs < 2) {


                for (couleur in TCard.Suit.allColorValues()) {

                    // With 9 or more trumps and two majors, a suit of seven or more is kept whole.
                    if (numOfCardsInCouleur[couleur.value] >= 7 && numOfAtouts >= 9 && numOfAtoutsMajeurs >= 2) continue
                    // With K Q C J, the queen goes. The cavalier follows when non-Excuse trumps
                    // are six or fewer, or when five or more cards of the suit are already in the
                    // aside.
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

                // A suit without the king but with Q C J 10 gives up its queen.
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

                // CS stage: blanche suits of two or more, without king, outside the long suit and
                // not yet settled, are cut down to a single card, walking
                // couleursTrieesParLongueurDuChien reversed.
                if (game.gameType == TGameType.players5) {
                    if (couleursTrieesParLongueurDuChienCroissantes == round.declarerPartnerCard.suit) continue
                }

                if (couleurTraitee[couleursTrieesParLongueurDuChienCroissantes.value] || couleurEcartee[couleursTrieesParLongueurDuChienCroissantes.value]) continue
                if (coupe[couleursTrieesParLongueurDuChienCroissantes.value] || couleursTrieesParLongueurDuChienCroissantes == couleurLongue || hasCardInCouleur[(couleursTrieesParLongueurDuChienCroissantes).value][TCard.Rank.king.value]) continue
                if (!isCouleurBlanche[couleursTrieesParLongueurDuChienCroissantes.value]) continue
                if (numOfCardsInCouleur[couleursTrieesParLongueurDuChienCroissantes.value] < 2) continue

                // The suit must be reducible to one card, so the cards still in hand minus one
                // must fit the free places. For example, a 4-card suit with none in the aside and
                // 3 free places gives 4 - 0 - 1 = 3, which fits.
                if (numOfCardsInCouleur[couleursTrieesParLongueurDuChienCroissantes.value] - aside.numOfCardsInSuit(couleursTrieesParLongueurDuChienCroissantes) - 1 <= game.numOfCardsInAside - aside.count) {

                    var group: TCardGroup? = null
                    for (card in playerCards) {

                        if (card.isTrump) continue

                        if (card.rank != TCard.Rank.king) {
                            if (card.suit == couleursTrieesParLongueurDuChienCroissantes) {
                                // Stops adding once only one card of the suit is left in hand, so
                                // the suit ends as a singleton rather than void.
                                if (aside.numOfCardsInSuit(couleursTrieesParLongueurDuChienCroissantes) < (numOfCardsInCouleur[couleursTrieesParLongueurDuChienCroissantes.value] - 1)) {
                                    // First pass takes cards scoring above 5 or from the chien. A
                                    // queen is held back when the Excuse is held and entamePlayer
                                    // equals joueurSuivantPreneur, unless it came from a chien
                                    // with fewer than two queens or the suit had more than two
                                    // chien cards.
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
                        // Second pass fills the suit down to one card with cards whose scorePoints
                        // is exactly 5, in the order playerCards is walked.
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

                    // Marked as settled even when fewer cards went in than planned. This stage
                    // does not add to numOfCouleursFinies, since the suit keeps one card.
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
            // Each round takes the shortest unsettled, unseen, non-empty suit and marks it seen,
            // so the loop ends after at most four rounds or when the aside is full. 14 starts
            // above any possible suit length. On equal length, a suit replaces the pick only if it
            // has fewer re-entries than the long suit.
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
                    // Candidates are jacks, cavaliers and queens. Each must not be a re-entry,
                    // unless two suits are already void or it is a queen in a suit of four or
                    // more. Suits with a run of three or more ranked nine and up keep their
                    // honours.
                    if (card.rank >= TCard.Rank.jack && card.rank < TCard.Rank.king &&
                        (!isRepriseDeMain[s][card.rank.value] || numOfCouleursFinies >= 2 || (card.rank == TCard.Rank.queen && numOfCardsInCouleur[s] >= 4)) &&
                        (sequenceMaxInCouleur[s] < 3 || sequenceMaxRangInCouleur[s] < TCard.Rank.nine)) {

                        // In the long suit only a queen can go, and only with four or more cards
                        // there and under 9 trumps.
                        var ecartable = !(card.suit == couleurLongue && (card.rank != TCard.Rank.queen || numOfCardsInCouleur[s] <= 3 || numOfAtouts >= 9))

                        // The tests below each veto the card. They cover king with queen;
                        // queen-cavalier without king while at most 5 remain, or 6 with 8 or more
                        // trumps; queen and jack without cavalier or king in a 4-card suit with
                        // enough trumps; a cavalier in a 3-card suit; and honours or jacks beside
                        // a king in longer suits.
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
                        // A jack as the top card of a suit of four or more stays.
                        if (!hasCardInCouleur[s][TCard.Rank.king.value] && !hasCardInCouleur[s][TCard.Rank.queen.value] && !hasCardInCouleur[s][TCard.Rank.cavalier.value] && numOfCardsInCouleur[s] >= 4 && card.rank == TCard.Rank.jack) {
                            ecartable = false
                        }

                        // Final gate. In an elementary hand with a suit of four or more, a
                        // cavalier or queen goes only from a long suit that has a re-entry. A suit
                        // holding its king gives up honours only when the hand has two or more
                        // re-entries in all.
                        if ((card.suit == couleurLongue && numOfReprisesDeMainInCouleur[couleurLongue.value] != 0 || numOfCardsInCouleur[s] < 4 ||
                                    (card.rank != TCard.Rank.cavalier && card.rank != TCard.Rank.queen) || !elementaryHandOrSecondElementaryHand) &&
                            ecartable && (numOfReprisesDeMainInCouleurs >= 2 || !hasCardInCouleur[s][TCard.Rank.king.value])) {
                            addCardToAside(card, group ?: aside.addGroup("Ecart des honneurs ne permettant pas une reprise de main").also { newGroup -> group = newGroup })
                        }
                    }
                }

                // Marked seen whether or not any card went in, which is what bounds the loop.
                couleurVueHonneurs[couleurCourte.value] = true
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Réalisation d'un singleton dans les couleurs sans reprise de main
            for (couleur in couleursTrieesHonneursPointsInCouleur) {
                // Singletons in suits without re-entry: suits without king and without
                // queen-cavalier are cut to one card, walking
                // couleursTrieesHonneursPointsInCouleur.
                val c = couleur.value
                if (game.gameType == TGameType.players5) { if (couleur == round.declarerPartnerCard.suit) continue }
                if (couleurTraitee[c] || couleurEcartee[c] || coupe[c] || couleur == couleurLongue) continue
                if (hasCardInCouleur[c][TCard.Rank.king.value] || (hasCardInCouleur[c][TCard.Rank.queen.value] && hasCardInCouleur[c][TCard.Rank.cavalier.value])) continue
                // Cards still in hand minus one must fit the free places, or the suit is left for
                // later.
                if (numOfCardsInCouleur[c] - aside.numOfCardsInSuit(couleur) - 1 > game.numOfCardsInAside - aside.count) continue

                // Eligible suits have four or more cards with a cavalier or queen, and either no
                // jack or five or more cards. For example, Q 9 8 7 qualifies and Q J 8 7 does not.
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

                // Even suit values walk the hand from the end and odd ones from the start. This
                // decides which cards with scorePoints 5 go first.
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

                // Settled and emptied flags are set, but numOfCouleursFinies is left alone because
                // one card remains.
                couleurTraitee[c] = true
                couleurEcartee[c] = true

                // On garde la Dame et on sèche une petite carte à la place
                if (entamePlayer == joueurSuivantPreneur && hasExcuse && numOfCardsInChien[c] <= 1 && hasCardInCouleur[c][TCard.Rank.queen.value] && numOfAtouts <= 11 &&
                    aside.containsCard(TCard(couleur, TCard.Rank.queen)) && removeCardFromAside(TCard(couleur, TCard.Rank.queen))) {
                    // containsCard is checked before removeCardFromAside, and the swap goes on
                    // only when the removal succeeds. Walking the hand from the end, the first
                    // card below the jack that addCardToAside accepts replaces the queen, in a
                    // group of its own.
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
                // Singleton stage: only suits of exactly one card. Each is marked settled before
                // the five-player partner check, so even the partner's suit is settled here.
                if (numOfCardsInCouleur[couleur.value] != 1) continue
                couleurTraitee[couleur.value] = true
                if (game.gameType == TGameType.players5 && couleur == round.declarerPartnerCard.suit) continue

                // If the longer suits alone could not reach the target but singletons could, the
                // singleton goes unless it is the king. Otherwise its rank decides. A queen goes
                // unless the Excuse is held and singletons alone suffice, and a cavalier or jack
                // goes only in an elementary hand.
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
                        // Stops after the first held rank, which for a singleton is its only card.
                        break
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Réalisation d'une coupe avec deux couleurs 4èmes
            if (((numOfAtouts <= 10 && hasExcuse) || numOfAtouts < 10) && numOfAtoutsMajeurs <= 2 && hasPetit) {

                // With the Petit and few trumps (under 10, or up to 10 with the Excuse) and two
                // majors or fewer, two unsettled side suits of four cards without king or
                // queen-cavalier are both cut down to one card.
                var numOfCP4 = 0

                for (couleur in TCard.Suit.allColorValues()) {
                    val c = couleur.value
                    if (!couleurTraitee[c] && !couleurEcartee[c] && !coupe[c] && couleur != couleurLongue && !hasCardInCouleur[c][TCard.Rank.king.value] &&
                        !(hasCardInCouleur[c][TCard.Rank.queen.value] && hasCardInCouleur[c][TCard.Rank.cavalier.value]) && numOfCardsInCouleur[c] == 4) {
                        numOfCP4 ++
                    }
                }

                // Only exactly two such suits trigger the cut. With one or three, nothing happens
                // here.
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

                            // Within each suit, cards scoring above 5 and chien cards go first.
                            // Then cards with scorePoints 5 are taken in an order set by the suit
                            // value's parity.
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
                // Voids an unsettled suit of the same length as the long suit, without king and
                // without queen-cavalier, in reverse chien order, while voids are missing.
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
                    // Marked as cut whether or not it fit, as in the other voiding stages.
                    coupe[i.value] = true
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Réalisation des coupes manquantes
            if (numOfCouleursFinies < stratEcart) {
                // Fills the voids still missing, by how many are missing. With four or more
                // missing nothing happens here.
                when (stratEcart - numOfCouleursFinies) {
                    // One void missing. The preferred suit is one whose remaining cards exactly
                    // fill the free places, and among those the fewest re-entries wins.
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
                            // No exact fit. A side suit holding its king without the queen, with
                            // two or more cards, is paired with a suit without king or
                            // queen-cavalier. Their remaining cards, minus the kept king, must
                            // exactly fill the free places. The second suit's cards are then added
                            // as couleurCoupe.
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

                            // The cut suit needs at least one card, so an empty suit never gets
                            // counted as a new void.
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

                    // Two or three voids missing. A pair of suits is searched, walking
                    // couleursTrieesLC reversed, whose combined cards fit the free places, with
                    // kings and long queen-cavalier suits excluded.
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
                                        // The first fitting partner is kept. A later partner
                                        // replaces it when the current one holds a queen or
                                        // cavalier that came from the chien, or when the later one
                                        // has fewer re-entries and no chien queen or cavalier.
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

                                // Reset for every first suit, so the pair reflects the last first
                                // suit tried unless the break below fires.
                                couleurCoupe2 = couleur2
                            }

                            // The search ends at the first complete pair, given a void already
                            // exists or at least one of the pair lacks its king.
                            if (couleurCoupe1 != TCard.Suit.undefined && couleurCoupe2 != TCard.Suit.undefined &&
                                (numOfCouleursFinies != 0 || !hasCardInCouleur[couleurCoupe1.value][TCard.Rank.king.value] || !hasCardInCouleur[couleurCoupe2.value][TCard.Rank.king.value])) break
                        }

                        // The pair is used only if no other suit outside the long suit is longer
                        // than both chosen suits.
                        if (couleurCoupe1 != TCard.Suit.undefined && couleurCoupe2 != TCard.Suit.undefined &&
                            couleursTrieesLC.reversed().none { couleur ->
                                couleur != couleurLongue && couleur != couleurCoupe1 && couleur != couleurCoupe2 &&
                                        numOfCardsInCouleur[couleur.value] > numOfCardsInCouleur[couleurCoupe1.value] &&
                                        numOfCardsInCouleur[couleur.value] > numOfCardsInCouleur[couleurCoupe2.value]
                            }) {

                            // Kings stay, and in a suit that has its king so does the queen. A
                            // suit counts as a new void only when it has no king.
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
                // Voiding is off, but one suit is still cut down to a singleton. The fewest
                // re-entries wins, and ties go to the suit with the lower lowest card. Here odd
                // suit values walk the hand from the end.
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
                // Loops while voids are missing. Each pass picks the longest unsettled side suit
                // without king or queen-cavalier, voids it when its full length fits, and marks it
                // as cut either way, so the loop ends after at most four passes.
                var couleurCoupe = TCard.Suit.undefined
                var numOfCardsMax = 0

                for (couleur in TCard.Suit.allColorValues()) {
                    val c = couleur.value
                    if (game.gameType == TGameType.players5 && couleur == round.declarerPartnerCard.suit) continue
                    if (couleurTraitee[c] || couleurEcartee[c] || coupe[c] || couleur == couleurLongue) continue
                    if ((hasCardInCouleur[c][TCard.Rank.queen.value] && hasCardInCouleur[c][TCard.Rank.cavalier.value]) || hasCardInCouleur[c][TCard.Rank.king.value]) continue

                    // A strictly longer suit takes the lead directly. Equal lengths are compared
                    // below, and shorter suits are skipped.
                    if (numOfCardsInCouleur[c] > numOfCardsMax) {
                        numOfCardsMax = numOfCardsInCouleur[c]
                    } else {
                        if (couleurCoupe == TCard.Suit.undefined || numOfCardsInCouleur[c] != numOfCardsMax) continue
                        // Equal length: fewer re-entries win. With equal re-entries, a shorter
                        // longest run wins. Equal runs keep the current pick unless both hold the
                        // queen and the candidate's queen is not from the chien.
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

                // No candidate left, so the remaining voids are left for later stages.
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
                // A side suit with its king and the same length as the long suit gives up its
                // cards below the queen. The king stays, so this does not count as a void.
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
                        // Marked as cut even when the cards did not fit.
                        coupe[c] = true
                    }
                }
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Réalisation d'une coupe à partir d'un singleton
            while (numOfCouleursFinies < stratEcart) {
                // Voids missing are made from singletons without a king, one per suit, for as long
                // as a pass manages at least one.
                var coupeRealisee = false

                for (couleur in TCard.Suit.allColorValues()) {
                    val c = couleur.value
                    if ((game.gameType != TGameType.players5 || couleur != round.declarerPartnerCard.suit) &&
                        !coupe[c] && !couleurEcartee[c] && couleur != couleurLongue &&
                        !hasCardInCouleur[c][TCard.Rank.king.value] && numOfCardsInCouleur[c] == 1) {

                        // A singleton needs only one free place.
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

                // A pass that voided nothing ends the loop. Each pass also marks every singleton
                // it looked at, so the loop cannot revisit them.
                if (!coupeRealisee) break
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Under the same weak-trump test as before, a suit without the king holding Q C J 10
            // gives up its cavalier. Long suits are kept with 9 or more trumps and two majors.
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

            // With six or fewer non-Excuse trumps, an unsettled suit of five or more with K Q C J
            // gives up its queen and cavalier.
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

            // A queen with one other card, without king, cavalier or jack, goes on its own.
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

            // Still missing voids: any unsettled side suit without king or queen-cavalier is
            // voided if it fits, in honour-score order.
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
                // With 8 or more trumps, king suits are reduced to the king plus any queen, since
                // only cards below the queen go. roiSeche and couleurTraitee keep a suit from
                // being chosen twice.
                val roiSeche = BooleanArray(4)
                // The search goes from king alone with small cards, to king without queen or
                // cavalier, to king without queen. Each level walks couleursTrieesParLongueur
                // reversed and needs the remaining cards minus the king to fit.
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

                    // Last fallback: among king suits, allowing the queen only in a 3-card suit,
                    // the one whose longest run is shortest is chosen. When its cards no longer
                    // fit, fewer runs also break ties.
                    if (couleurRoi == TCard.Suit.undefined) {
                        var sequenceMin = 14
                        for (couleur in TCard.Suit.allColorValues()) {
                            val c = couleur.value
                            if (!hasCardInCouleur[c][TCard.Rank.king.value]) continue
                            if (hasCardInCouleur[c][TCard.Rank.queen.value] && numOfCardsInCouleur[c] != 3) continue
                            if (numOfCardsInCouleur[c] > 1 && couleur != couleurLongue && !couleurTraitee[c] &&
                                !(hasCardInCouleur[c][TCard.Rank.queen.value] && hasCardInCouleur[c][TCard.Rank.cavalier.value]) && !roiSeche[c]) {

                                // Cards to set aside are what remains minus the king, or minus
                                // king and queen when the queen is held. For example, K Q 7 with
                                // nothing in the aside gives 3 - 0 - 2 = 1.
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

                    // No suit qualified, so the loop ends even if the aside is not full.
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
            // One suit without king or queen-cavalier, outside the long suit, is picked to cut
            // down to a singleton. A later suit replaces the pick only with fewer re-entries, or
            // equal re-entries and a lower lowest card.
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

                // Even suit values walk the hand from the end for the cards with scorePoints 5,
                // odd ones from the start.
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

                // Counted as a void here, although the cut leaves one card of the suit.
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
            // Same singleton search, now allowing queen-cavalier in suits of four or more cards.
            // Suits with a king stay out.
            for (couleur in couleursTrieesParLongueurDuChien) {
                val c = couleur.value
                if (game.gameType == TGameType.players5 && couleur == round.declarerPartnerCard.suit) continue
                if (couleurTraitee[c] || couleurEcartee[c] || couleur == couleurLongue || hasCardInCouleur[c][TCard.Rank.king.value]) continue
                if (hasCardInCouleur[c][TCard.Rank.queen.value] && hasCardInCouleur[c][TCard.Rank.cavalier.value] && numOfCardsInCouleur[c] < 4) continue
                if (numOfCardsInCouleur[c] <= 0) continue

                // Cards still in hand minus one must fit the free places, with ties on re-entries
                // going to the lower lowest card.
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
            // Chien cards from jack to queen in unsettled side suits go, unless they are
            // re-entries. A queen stays beside a king, or beside a cavalier in a suit of under
            // three cards.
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
            // Second honour round, skipping the long suit. A re-entry honour can still go when
            // under two suits are void only if it is a cavalier and non-Excuse trumps are six or
            // fewer, with the queen rule for suits of four or more.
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

                    // Suits with a run of three or more ranked nine and up keep their honours, as
                    // in the first round.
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
                        // A king suit keeps its honours when trumps are 8 or more or the suit is
                        // short, provided it has three or more cards, or two with the Excuse. With
                        // six or fewer trumps, only the queen is protected by this rule.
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

            // Few trumps and a long suit of 8 or more: the long suit's jack goes too.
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
            // Low cards of non-master suits. Each round picks the shortest unsettled side suit not
            // yet seen, ties going to fewer re-entries and then to more chien cards, and runs
            // three passes on it.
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

                // First pass, from the end of the hand: cards up to ten in a suit without the
                // king, never a re-entry.
                var group1: TCardGroup? = null
                for (card in playerCards.reversed()) {
                    if (card.isTrump || card.suit != couleurCourte) continue
                    val s = card.suit.value
                    if (isRepriseDeMain[s][card.rank.value] || card.rank > TCard.Rank.ten || hasCardInCouleur[s][TCard.Rank.king.value]) continue
                    // A card goes while voids are still missing, or while more than one card of
                    // the suit remains. So when no void is missing, this stage never empties a
                    // suit.
                    if (!(numOfCouleursFinies < stratEcart || numOfCardsInCouleur[s] - aside.numOfCardsInSuit(card.suit) > 1)) continue

                    val numOfCardsRestantes = numOfCardsInCouleur[s] - aside.numOfCardsInSuit(card.suit)
                    var ecartable = true
                    // With two cards left, a queen or cavalier still in hand keeps the last small
                    // card as its guard. aside.containsCard is used because the presence grid
                    // still shows honours already set aside.
                    if (numOfCardsRestantes == 2) {
                        if (hasCardInCouleur[s][TCard.Rank.queen.value]) {
                            ecartable = aside.containsCard(TCard(card.suit, TCard.Rank.queen))
                        }
                        if (hasCardInCouleur[s][TCard.Rank.cavalier.value] && !aside.containsCard(TCard(card.suit, TCard.Rank.cavalier))) {
                            ecartable = false
                        }
                    }
                    // A cavalier or queen standing without the other honours, with three cards or
                    // fewer left, keeps its small cards.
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

                // Second pass: cards up to seven, in any suit, including those holding the king.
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
                        // With three cards left and both queen and cavalier still in hand, the
                        // card stays.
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

                // Third pass: cards up to ten in any suit, under the same guards as the second
                // pass.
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

                // Marked seen after the three passes, so each suit gets one round at most.
                couleurVueCartesBasses[couleurCourte.value] = true
            }

            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(true, couleurLongue)
            }

            // Without the king but with Q C J, the queen goes.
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

            // Still missing voids: an unsettled side suit without king but with queen and
            // cavalier, and four cards or fewer, is emptied if it fits. This does not add to
            // numOfCouleursFinies.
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

            // Under the weak-trump test, a suit with K Q C gives up its queen, and the next block
            // its cavalier.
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

            // A queen with two small cards, with nothing of the suit yet in the aside, gives up
            // every card up to ten, leaving the queen bare.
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

            // The same rule for a cavalier with two small cards and no queen or jack.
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

            // Every remaining singleton except a king goes while room remains, the partner's suit
            // excepted in five-player games.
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

            // A long suit with K Q gives up its jack when the jack is not a re-entry.
            if (hasCardInCouleur[couleurLongue.value][TCard.Rank.king.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value]) {
                var group: TCardGroup? = null
                for (card in playerCards) {
                    if (!card.isTrump && card.rank != TCard.Rank.king && card.suit == couleurLongue &&
                        !isRepriseDeMain[card.suit.value][card.rank.value] && card.rank == TCard.Rank.jack) {
                        addCardToAside(card, group ?: aside.addGroup("Ecart du Valet dans la couleur longue").also { newGroup -> group = newGroup })
                    }
                }
            }

            // Small cards of the long suit, up to ten and not re-entries, taken from the end of
            // the hand.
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
            // Shared by the two last-resort loops, so their cards land in one group.
            var groupFin: TCardGroup? = null
            // Any non-king suit card is offered, from the end of the hand. The pass repeats only
            // while the previous pass had at least one card accepted, so it ends once
            // addCardToAside turns every card down.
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

            // Last resort: trumps from trump2 to trump20, never the 21 or the Petit. The walk
            // repeats until aside.count reaches the aside size.
            while (aside.count < game.numOfCardsInAside) {
                for (card in playerCards.reversed()) {
                    if (card.isTrump && card.trumpRank <= TCard.TrumpRank.trump20 && card.trumpRank >= TCard.TrumpRank.trump2) {
                        addCardToAside(card, groupFin ?: aside.addGroup("Ecart d'un atout hors 21 et Petit").also { newGroup -> groupFin = newGroup })
                    }
                }
            }

            // Reached only after the trump loop filled the aside. Unlike the earlier exits, it
            // passes false.
            return setAsidePostFlight(false, couleurLongue)
        }
    }
}

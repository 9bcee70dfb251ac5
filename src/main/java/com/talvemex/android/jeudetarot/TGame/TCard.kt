/*
 * Models one card of a 78-card tarot deck as a single Value code. Codes 0–21 run from T21 down to
 * the excuse, then come 14 codes per suit from king to one, for spades, hearts, clubs and
 * diamonds. Suit, rank, trump rank, oudler status and score points are worked out from that code
 * on every read, using range checks and arithmetic, so value is the only state a card holds. The
 * companion converts a suit and rank, or a trump rank, back into a Value. It also maps values to
 * the short text codes that description, cardFromText and fileName build on.
 */
package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.Utilities.GameSettings

import java.io.Serializable

import kotlin.jvm.JvmStatic

open class TCard : Serializable {
    /**
     * The only stored state; it is mutable, so every derived property below changes as soon as it
     * is reassigned.
     */
    var value: Value = Value.undefined

    constructor(v: Value){
        value = v
    }

    /**
     * Codes 0–3 are the four plain suits and 4 is trumps; the suit getter returns undefined (-1)
     * for an undefined card.
     */
    enum class Suit constructor(val value: Int){
        undefined(-1),
        spades(0),
        hearts(1),
        clubs(2),
        diamonds(3),
        trumps(4);
        companion object {
            fun description(suit: Suit) : String {
                when(suit) {
                    spades -> return "spades"
                    hearts -> return "hearts"
                    diamonds -> return "diamonds"
                    clubs -> return "clubs"
                    trumps -> return "trumps"
                    else -> return "undefined"
                }
            }
            /**
             * Leaves out undefined; allColorValues below also drops trumps.
             */
            fun allValues(): Array<Suit> {
                return arrayOf(spades, hearts, clubs, diamonds, trumps)
            }
            fun allColorValues(): Array<Suit> {
                return arrayOf(spades, hearts, clubs, diamonds)
            }
        }
    }

    /**
     * Taken from the Value code range: 0–21 is trumps (excuse included), 22–35 spades, 36–49
     * hearts, 50–63 clubs and 64–77 diamonds. Undefined (-1) falls outside every range.
     */
    val suit : Suit
        get(){
            if (value.value >= Value.trump21.value && value.value <= Value.excuse.value)
                return Suit.trumps
            if (value.value >= Value.diamondsKing.value && value.value <= Value.diamonds1.value)
                return Suit.diamonds
            if (value.value >= Value.clubsKing.value && value.value <= Value.clubs1.value)
                return Suit.clubs
            if (value.value >= Value.heartsKing.value && value.value <= Value.hearts1.value)
                return Suit.hearts
            if (value.value >= Value.spadesKing.value && value.value <= Value.spades1.value)
                return Suit.spades
            return Suit.undefined
        }

    /**
     * Codes run from 0 (one) to 13 (king). valueFromSuitAndRank subtracts them from a suit's "one"
     * code, so they have to stay contiguous and in this order.
     */
    enum class Rank constructor(val value: Int) {
        undefined(-1),
        one(0),
        two(1),
        three(2),
        four(3),
        five(4),
        six(5),
        seven(6),
        eight(7),
        nine(8),
        ten(9),
        jack(10),
        cavalier(11),
        queen(12),
        king(13);

        companion object {
            /**
             * Throws NoSuchElementException when no rank has the code, since first with a
             * predicate throws on no match.
             */
            fun from(findValue: Int): Rank = Rank.values().first { it.value == findValue }
            fun description(rank: Rank) : String {
                when(rank) {
                    Rank.king -> return "king"
                    Rank.queen -> return "queen"
                    Rank.cavalier -> return "cavalier"
                    Rank.jack -> return "jack"
                    Rank.undefined -> return ""
                    else -> {
                        // Number cards print their face number, which is the code plus one, so ten
                        // (code 9) gives "10".
                        return String.format("%d", rank.value + 1)
                    }
                }
            }
            fun allAscendingValues(): Array<Rank> {
                return arrayOf(one, two, three, four, five, six, seven, eight, nine, ten, jack, cavalier, queen, king)
            }
            fun allDescendingValues(): Array<Rank> {
                return arrayOf(king, queen, cavalier, jack, ten, nine, eight, seven, six, five, four, three, two, one)
            }
        }
    }

    val rank : Rank
        get(){
            // Suit cards start at spadesKing (22), 14 cards per suit from king down to one
            if (value.value >= Value.spadesKing.value && value.value <= Value.diamonds1.value)
                // For hearts7 (43): (43 - 22) % 14 = 7, and 13 - 7 = 6, which is seven. The modulo
                // lets every suit reuse the same 14-step pattern.
                return Rank.from(Rank.king.value - ((value.value - 22) % 14))
            return Rank.undefined
        }
    /**
     * Steps by enum ordinal rather than by code, wrapping over all 15 Rank entries, with undefined
     * at ordinal 0. For example, ten (ordinal 10) advanced by 2 gives cavalier.
     */
    fun rankAdvanced(by: Int) : Rank {
        return Rank.values()[(rank.ordinal + by) % Rank.values().size]
    }
    /**
     * Gives the absolute difference of rank codes for two suit cards, whatever their suits; king
     * against jack gives 13 - 10 = 3. Returns -1 when either card is a trump (excuse included) or
     * undefined.
     */
    fun rankDistance(card: TCard) : Int {
        if ((isTrump || value == Value.undefined) || (card.isTrump || card.value == Value.undefined))
            return -1
        // Enum comparison uses declaration order, which matches the codes for every rank that can
        // reach this line.
        return if (rank >= card.rank) rank.value - card.rank.value else card.rank.value - rank.value
    }

    /**
     * Holds the trump number as its own code, with excuse at 0; the matching Value code is 21
     * minus this code.
     */
    enum class TrumpRank constructor(val value: Int){
        undefined(-1),
        excuse(0),
        trump1(1),
        trump2(2),
        trump3(3),
        trump4(4),
        trump5(5),
        trump6(6),
        trump7(7),
        trump8(8),
        trump9(9),
        trump10(10),
        trump11(11),
        trump12(12),
        trump13(13),
        trump14(14),
        trump15(15),
        trump16(16),
        trump17(17),
        trump18(18),
        trump19(19),
        trump20(20),
        trump21(21);
        companion object {
            fun from(findValue: Int): TrumpRank = TrumpRank.values().first { it.value == findValue }
            /**
             * The NoExcuse lists hold only the 21 numbered trumps, in the stated direction.
             */
            fun allDescendingValuesNoExcuse(): Array<TrumpRank> {
                return arrayOf(trump21, trump20, trump19, trump18, trump17, trump16, trump15, trump14, trump13, trump12, trump11, trump10, trump9, trump8, trump7, trump6, trump5, trump4, trump3, trump2, trump1)
            }
            fun allAscendingValuesNoExcuse(): Array<TrumpRank> {
                return arrayOf(trump1, trump2, trump3, trump4, trump5, trump6, trump7, trump8, trump9, trump10, trump11, trump12, trump13, trump14, trump15, trump16, trump17, trump18, trump19, trump20, trump21)
            }
            fun allDescendingValues(): Array<TrumpRank> {
                return arrayOf(trump21, trump20, trump19, trump18, trump17, trump16, trump15, trump14, trump13, trump12, trump11, trump10, trump9, trump8, trump7, trump6, trump5, trump4, trump3, trump2, trump1, excuse)
            }
            fun allAscendingValues(): Array<TrumpRank> {
                return arrayOf(excuse, trump1, trump2, trump3, trump4, trump5, trump6, trump7, trump8, trump9, trump10, trump11, trump12, trump13, trump14, trump15, trump16, trump17, trump18, trump19, trump20, trump21)
            }
        }
    }

    val trumpRank : TrumpRank
        get(){
            if (value.value >= Value.trump21.value && value.value <= Value.excuse.value)
                // Reverses the Value ordering: trump21 (code 0) maps to 21 - 0 = 21, and excuse
                // (code 21) maps to 0.
                return TrumpRank.from(TrumpRank.trump21.value - value.value)
            return TrumpRank.undefined
        }
    /**
     * Uses the same ordinal stepping as rankAdvanced, over the 23 TrumpRank entries, where
     * undefined is ordinal 0 and excuse is 1. For example, trump20 advanced by 1 gives trump21.
     */
    fun trumpRankAdvanced(by: Int) : TrumpRank {
        return TrumpRank.values()[(trumpRank.ordinal + by) % TrumpRank.values().size]
    }
    /**
     * Both cards must be trumps, with the excuse counting as one at code 0; trump21 against the
     * excuse gives 21. Every other pairing gives -1.
     */
    fun trumpRankDistance(card: TCard) : Int {
        if (!isTrump || value == Value.undefined || !card.isTrump || card.value == Value.undefined)
            return -1
        return if (trumpRank >= card.trumpRank) trumpRank.value - card.trumpRank.value else card.trumpRank.value - trumpRank.value
    }

    val scorePoints : Int
        get() {
            if (value == Value.undefined)
                return 0
            // Checked before the general trump case, so T21, T1 and the excuse score 45 instead of
            // 5.
            if (isOudler)
                return 45
            if (isTrump)
                return 5
            // Only plain-suit cards get this far; they score by rank: king 45, queen 35, cavalier
            // 25, jack 15 and every number card 5.
            return when(rank){
                Rank.king -> 45
                Rank.queen -> 35
                Rank.cavalier -> 25
                Rank.jack -> 15
                else -> 5
            }
        }

    /**
     * Codes run from T21 to the excuse (0–21), then each suit from king to one in blocks of 14, in
     * the order spades, hearts, clubs, diamonds. The suit, rank and trumpRank getters and the
     * companion converters depend on these exact numbers. Undefined is -1 although it is declared
     * last.
     */
    enum class Value constructor(val value: Int){
        trump21(0),
        trump20(1),
        trump19(2),
        trump18(3),
        trump17(4),
        trump16(5),
        trump15(6),
        trump14(7),
        trump13(8),
        trump12(9),
        trump11(10),
        trump10(11),
        trump9(12),
        trump8(13),
        trump7(14),
        trump6(15),
        trump5(16),
        trump4(17),
        trump3(18),
        trump2(19),
        trump1(20),
        excuse(21),
        spadesKing(22),
        spadesQueen(23),
        spadesCavalier(24),
        spadesJack(25),
        spades10(26),
        spades9(27),
        spades8(28),
        spades7(29),
        spades6(30),
        spades5(31),
        spades4(32),
        spades3(33),
        spades2(34),
        spades1(35),
        heartsKing(36),
        heartsQueen(37),
        heartsCavalier(38),
        heartsJack(39),
        hearts10(40),
        hearts9(41),
        hearts8(42),
        hearts7(43),
        hearts6(44),
        hearts5(45),
        hearts4(46),
        hearts3(47),
        hearts2(48),
        hearts1(49),
        clubsKing(50),
        clubsQueen(51),
        clubsCavalier(52),
        clubsJack(53),
        clubs10(54),
        clubs9(55),
        clubs8(56),
        clubs7(57),
        clubs6(58),
        clubs5(59),
        clubs4(60),
        clubs3(61),
        clubs2(62),
        clubs1(63),
        diamondsKing(64),
        diamondsQueen(65),
        diamondsCavalier(66),
        diamondsJack(67),
        diamonds10(68),
        diamonds9(69),
        diamonds8(70),
        diamonds7(71),
        diamonds6(72),
        diamonds5(73),
        diamonds4(74),
        diamonds3(75),
        diamonds2(76),
        diamonds1(77),
        undefined(-1);
        companion object {
            /**
             * Throws NoSuchElementException for any code outside -1..77.
             */
            fun from(findValue: Int): Value = Value.values().first { it.value == findValue }
            /**
             * Applies the same ordinal stepping as rankAdvanced to a given rank instead of to a
             * card's own rank.
             */
            fun advanced(rank: Rank, by: Int) : Rank {
                return Rank.values()[(rank.ordinal + by) % Rank.values().size]
            }
            @JvmStatic
            fun fromVal(value: Int): Value {
                return from(value)
            }
        }
    }

    /**
     * The excuse falls inside this range, so rankDistance rejects it and trumpRankDistance accepts
     * it.
     */
    val isTrump: Boolean get() {
        return (value.value >= Value.trump21.value && value.value <= Value.excuse.value)
    }

    /**
     * Exactly three values qualify: T21, T1 and the excuse.
     */
    val isOudler: Boolean get() {
        return value == Value.trump21 || value == Value.trump1 || value == Value.excuse
    }

    fun isFaceCard() : Boolean {
        // Trumps and undefined cards have an undefined rank, so they are never face cards.
        return rank == Rank.jack || rank == Rank.cavalier || rank == Rank.queen || rank == Rank.king
    }

    /**
     * Groups cards as trump, black or red; description gives the lowercase name, or "undefined"
     * for anything else.
     */
    enum class Color constructor(val value: Int) {
        undefined(-1),
        trump(0),
        black(1),
        red(2);
        companion object {
            fun description(color: Color) : String {
                when(color) {
                    trump -> return "trump"
                    black -> return "black"
                    red -> return "red"
                    else -> return "undefined"
                }
            }
        }
    }

    /**
     * These constructors compute the Value first and then delegate, so value stays the only stored
     * field whichever constructor is used. For example, hearts with queen gives 49 - 12 = 37,
     * which is heartsQueen.
     */
    constructor(suit: Suit, rank: Rank) : this(TCard.valueFromSuitAndRank(suit, rank))
    constructor(rank: TrumpRank) : this(TCard.valueFromTrumpRank(rank))

    override fun equals(other: Any?): Boolean {
        // Cards are equal when their values match; hashCode follows value so equal cards hash
        // alike.
        return other is TCard && this.value == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    /**
     * Builds a name from the short code, an optional "_small" tag and a language suffix. When the
     * card set read from GameSettings.getInstance(null) is 0, every card gets "_fr". Otherwise
     * only kings, queens and jacks get "_en", while cavaliers, number cards and trumps keep "_fr".
     * For example, a small spades king with card set 1 gives "SK_small_en".
     */
    fun fileName(smallCard: Boolean) : String {
        var fName = description()
        if (smallCard)
            fName += "_small"
        if (GameSettings.getInstance(null).mCardset == 0)
            return fName + "_fr"
        return when(this.value) {
            Value.spadesKing -> fName + "_en"
            Value.spadesQueen -> fName + "_en"
            Value.spadesJack -> fName + "_en"
            Value.heartsKing -> fName + "_en"
            Value.heartsQueen -> fName + "_en"
            Value.heartsJack -> fName + "_en"
            Value.clubsKing -> fName + "_en"
            Value.clubsQueen -> fName + "_en"
            Value.clubsJack -> fName + "_en"
            Value.diamondsKing -> fName + "_en"
            Value.diamondsQueen -> fName + "_en"
            Value.diamondsJack -> fName + "_en"
            else -> fName + "_fr"
        }
    }

    /**
     * Delegates to the companion's table, so cardFromText and fileName use the same set of codes.
     */
    fun description() : String {
        return TCard.description(this.value)
    }

    companion object {
        /**
         * Reverses the trumpRank getter: trump1 gives 21 - 1 = 20, which is the Value trump1.
         */
        fun valueFromTrumpRank(rank: TrumpRank): Value {
            return Value.from(Value.excuse.value - rank.value)
        }
        /**
         * Subtracts the rank code from the suit's "one" code; spades with king gives 35 - 13 = 22,
         * which is spadesKing. The trumps and undefined suits give Value.undefined.
         */
        fun valueFromSuitAndRank(suit: Suit, rank: Rank): Value {
            return when (suit) {
                Suit.spades -> Value.from(Value.spades1.value - rank.value)
                Suit.hearts -> Value.from(Value.hearts1.value - rank.value)
                Suit.clubs -> Value.from(Value.clubs1.value - rank.value)
                Suit.diamonds -> Value.from(Value.diamonds1.value - rank.value)
                else -> Value.undefined
            }
        }
        /**
         * Searches all 78 defined codes in order, comparing exact, case-sensitive short codes.
         * "HQ" returns a new heartsQueen card, and text matching no code returns null.
         */
        fun cardFromText(text: String) : TCard? {
            for(i in 0 until 78) {
                val card = TCard(v = TCard.Value.from(i))
                if (text == card.description())
                    return card
            }
            return null
        }
        /**
         * A short code is the suit initial plus K, Q, C, J or the number, or T plus the number for
         * trumps. "Err" covers undefined.
         */
        fun description(value: Value) : String {
            return when(value) {
                Value.trump21 -> "T21"
                Value.trump20 -> "T20"
                Value.trump19 -> "T19"
                Value.trump18 -> "T18"
                Value.trump17 -> "T17"
                Value.trump16 -> "T16"
                Value.trump15 -> "T15"
                Value.trump14 -> "T14"
                Value.trump13 -> "T13"
                Value.trump12 -> "T12"
                Value.trump11 -> "T11"
                Value.trump10 -> "T10"
                Value.trump9 -> "T9"
                Value.trump8 -> "T8"
                Value.trump7 -> "T7"
                Value.trump6 -> "T6"
                Value.trump5 -> "T5"
                Value.trump4 -> "T4"
                Value.trump3 -> "T3"
                Value.trump2 -> "T2"
                Value.trump1 -> "T1"
                Value.excuse -> "Exc"
                Value.spadesKing -> "SK"
                Value.spadesQueen -> "SQ"
                Value.spadesCavalier -> "SC"
                Value.spadesJack -> "SJ"
                Value.spades10 -> "S10"
                Value.spades9 -> "S9"
                Value.spades8 -> "S8"
                Value.spades7 -> "S7"
                Value.spades6 -> "S6"
                Value.spades5 -> "S5"
                Value.spades4 -> "S4"
                Value.spades3 -> "S3"
                Value.spades2 -> "S2"
                Value.spades1 -> "S1"
                Value.heartsKing -> "HK"
                Value.heartsQueen -> "HQ"
                Value.heartsCavalier -> "HC"
                Value.heartsJack -> "HJ"
                Value.hearts10 -> "H10"
                Value.hearts9 -> "H9"
                Value.hearts8 -> "H8"
                Value.hearts7 -> "H7"
                Value.hearts6 -> "H6"
                Value.hearts5 -> "H5"
                Value.hearts4 -> "H4"
                Value.hearts3 -> "H3"
                Value.hearts2 -> "H2"
                Value.hearts1 -> "H1"
                Value.diamondsKing -> "DK"
                Value.diamondsQueen -> "DQ"
                Value.diamondsCavalier -> "DC"
                Value.diamondsJack -> "DJ"
                Value.diamonds10 -> "D10"
                Value.diamonds9 -> "D9"
                Value.diamonds8 -> "D8"
                Value.diamonds7 -> "D7"
                Value.diamonds6 -> "D6"
                Value.diamonds5 -> "D5"
                Value.diamonds4 -> "D4"
                Value.diamonds3 -> "D3"
                Value.diamonds2 -> "D2"
                Value.diamonds1 -> "D1"
                Value.clubsKing -> "CK"
                Value.clubsQueen -> "CQ"
                Value.clubsCavalier -> "CC"
                Value.clubsJack -> "CJ"
                Value.clubs10 -> "C10"
                Value.clubs9 -> "C9"
                Value.clubs8 -> "C8"
                Value.clubs7 -> "C7"
                Value.clubs6 -> "C6"
                Value.clubs5 -> "C5"
                Value.clubs4 -> "C4"
                Value.clubs3 -> "C3"
                Value.clubs2 -> "C2"
                Value.clubs1 -> "C1"
                else -> "Err"
            }
        }
    }

}

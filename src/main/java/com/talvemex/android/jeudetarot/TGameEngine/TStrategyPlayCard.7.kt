package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound
import java.util.EnumSet

class TStrategyPlayCard {
    lateinit var round: TRound
    private var playerNo: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var entameCard: TCard = TCard(TCard.Value.undefined)
    private var playerRemainingCards: ArrayList<TCard> = ArrayList()
    private var isCardPlayed: BooleanArray = BooleanArray(0)

    private fun playUnfavorableCard(no: TPlayer.NoPosition, rnd: TRound, gme: TGame): TCard {
        // When leading, the lowest card of the first suit held is given up first, then the excuse,
        // then the highest trump.
        if (this.playerNo == this.entamePlayer) {
            for (couleurcard in TCard.Suit.allColorValues()) {
                val card = playPlusBasseCouleurCard(couleurcard)
                if (card.value != TCard.Value.undefined) return card
            }
            var card = playExcuseCard()
            if (card.value != TCard.Value.undefined) return card
            card= playPlusHautAtoutCard()
            if (card.value != TCard.Value.undefined) return card
        } else {
            // On a trump lead the highest trump comes before the excuse and low suit cards.
            if (isAtoutCard(this.entameCard)) {
                var card = playPlusHautAtoutCard()
                if (card.value != TCard.Value.undefined) return card
                card = playExcuseCard()
                if (card.value != TCard.Value.undefined) return card
                for (couleurcard in TCard.Suit.allColorValues()) {
                    card = playPlusBasseCouleurCard(couleurcard)
                    if (card.value != TCard.Value.undefined) return card
                }
            } else {
                // Following a suit lead, the lowest card of that suit comes first; the last
                // fallback below covers an empty set of choices.
                var card = playPlusBasseCouleurCard(this.entameCard.suit)
                if (card.value != TCard.Value.undefined) return card
                card = playPlusHautAtoutCard()
                if (card.value != TCard.Value.undefined) return card
                card = playExcuseCard()
                if (card.value != TCard.Value.undefined) return card
                for (couleurcard in TCard.Suit.allColorValues()) {
                    card = playPlusBasseCouleurCard(couleurcard)
                    if (card.value != TCard.Value.undefined) return card
                }
            }
        }
        return playPlusBasseCard()
    }

    //stratégie déclarée Lavinthal
    fun lavinthalCouleur(suit: TCard.Suit): TCard.Suit {
        // In a five-player game no suit is ever signalled, so undefined is returned.
        if (this.getGame().gameType == TGameType.players5) return TCard.Suit.undefined //pon de contrée en 5 joueurs
        val couleursSuit = arrayOf(TCard.Suit.clubs, TCard.Suit.diamonds, TCard.Suit.hearts, TCard.Suit.spades)
        var i = 0
        // Suits are scanned in the fixed order clubs, diamonds, hearts, spades; the search starts
        // at the suit after the one given and wraps round, testing the other three. Example: for
        // hearts it checks spades, then clubs, then diamonds.
        while (i < 4) {
            if (couleursSuit[i] == suit) {
                var i2 = i + 1
                if (i2 >= 4) i2 = 0
                repeat(3) {
                    val atoutCard = TCard(couleursSuit[i2], TCard.Rank.king)
                    // A suit is returned only if its king is neither already played nor known to
                    // be in the chien; otherwise the next suit in the cycle is tried.
                    if (!this.isCardPlayed[atoutCard.value.value] && !hasChienGotCard(atoutCard)) return couleursSuit[i2]
                    ++i2
                    if (i2 >= 4) i2 = 0
                }
                break
            }
            ++i
        }
        return TCard.Suit.undefined //pon de contrée pour une couleur
    }

    private fun isCouleurCardMaitre(card: TCard): Boolean {
        if (card.isTrump() || card.value == TCard.Value.undefined) return false
        val maxRank=card.rank
        val setRank = EnumSet.noneOf(TCard.Rank::class.java)
        for (rank in TCard.Rank.allDescendingValues()) {
            if (rank> maxRank) {
                setRank.add(rank)
            } else {
                break
            }
        }/* Ex: Avec le Valet dans la couleur on aura setRank= Cavalier, Dame, Roi,
          parcourues en ordre inverse : toutes doivent avoir été jouées pour que la carte soit maître */
        for (rank in setRank.reversed()) {
            val atoutCard = TCard(card.suit, rank)
            if (!this.isCardPlayed[atoutCard.value.value]) return false
        }
        return true
    }

    /**
     * Counts trumps above atoutCard that are either unplayed or were laid in trick trickIndex
     * after position cardIndex.
     */
    private fun getNumOfAtoutSuperieurWithPliCards(trickIndex: Int, cardIndex: Int, atoutCard: TCard): Int {
        var count = 0
        loop@ for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            val carte = TCard(trumpRank)
            if (this.isCardPlayed[carte.value.value]) {
                // un atout déjà joué n'est compté que s'il a été posé dans ce pli après cardIndex
                var joueApresCarte = false
                for ((y, card) in this.round.tricks[trickIndex].cards.withIndex()) {
                    // An undefined trump card ends the check for this rank without counting it.
                    if (carte.value == TCard.Value.undefined) continue@loop
                    if (card.value == carte.value) {
                        // A played trump counts only when it lies in this trick after cardIndex;
                        // with cardIndex -1 no played trump is ever counted.
                        if (cardIndex != -1 && y > cardIndex) {
                            joueApresCarte = true
                            break
                        }
                        else continue@loop
                    }
                }
                if (!joueApresCarte) continue@loop
            }
            // Ranks come in descending order, so the first rank at or below atoutCard stops the
            // count; every rank above it that is still counted adds one.
            if (carte.trumpRank <= atoutCard.trumpRank) break else count++
        }
        return count
    }

    fun getNumOfAtoutSuperieurCardsDehors(noPosition: TPlayer.NoPosition, atoutCard: TCard): Int {
        var count = 0
        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            val carte = TCard(trumpRank)
            // Trumps already played or held by noPosition are skipped, so only those still out
            // elsewhere are counted, stopping at the first such one not above atoutCard.
            if (!this.isCardPlayed[carte.value.value] && !hasPlayerGotCard(noPosition, carte)) {
                if (carte.trumpRank <= atoutCard.trumpRank) break
                count++
            }
        }
        return count
    }

    private fun getNumOfAtoutInferieurCardsDehors(noPosition: TPlayer.NoPosition, atoutCard: TCard): Int {
        var count = 0
        for (trumpRank in TCard.TrumpRank.allAscendingValuesNoExcuse()) {
            val carte = TCard(trumpRank)
            if (!this.isCardPlayed[carte.value.value] && carte.trumpRank < atoutCard.trumpRank && !hasPlayerGotCard(noPosition, carte)) count++
        }
        return count
    }

    fun getAtoutSuperieurCard(atoutCard: TCard): TCard {
        var atoutSuperieurCardDehors = TCard(TCard.Value.undefined)
        for (trumpRank in TCard.TrumpRank.allAscendingValuesNoExcuse()) {
            val carte = TCard(trumpRank)
            // Ranks are scanned upward, so this is the lowest unplayed trump above atoutCard,
            // whoever holds it.
            if (!this.isCardPlayed[carte.value.value] && carte.trumpRank > atoutCard.trumpRank) {
                atoutSuperieurCardDehors = carte
                break
            }
        }
        return atoutSuperieurCardDehors
    }

    fun playAtoutSuperieurCard(atoutCard: TCard): TCard {
        return playAtoutSuperieurCardWithAdjustPlusHautAtout(atoutCard, true)
    }

    //adjustPlusHautAtout: true: en défense et à l'entame, si aucun atout supérieur n'est dehors, on joue le plus haut atout
    fun playAtoutSuperieurCardWithAdjustPlusHautAtout(atoutCard: TCard, adjustPlusHautAtout:Boolean): TCard {
        var atoutSuperieurCard = TCard(TCard.Value.undefined)
        val pcpd = TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        // The remaining cards are read in reverse, so the first trump found above atoutCard is
        // taken as the lowest one that beats it; this relies on playerRemainingCards keeping
        // trumps highest first.
        for (card in this.playerRemainingCards.reversed()) {
            if (!card.isTrump() || card.trumpRank <= atoutCard.trumpRank) continue
            atoutSuperieurCard = card
            break
        }
        // Only for a defender who leads the trick: when no higher trump is still out against the
        // chosen one, the highest trump is played instead of the smallest winning one.
        if (adjustPlusHautAtout && pcpd.joueurType[this.player.value] == JoueurType.defense && atoutSuperieurCard.value != TCard.Value.undefined && player == entamePlayer &&
                getNumOfAtoutSuperieurCardsDehors(player, atoutSuperieurCard) == 0) {
            val card = playPlusHautAtoutCard()
            if (card.value != TCard.Value.undefined) return card
        }
        return atoutSuperieurCard
    }

    fun playAtoutInferieurCard(atoutCard: TCard): TCard {
        for (card in this.playerRemainingCards) {
            // Stops at the first non-trump, which assumes trumps sit at the front of
            // playerRemainingCards.
            if (!card.isTrump()) break
            if (card.value != TCard.Value.excuse && card.trumpRank < atoutCard.trumpRank) return card
        }
        return TCard(TCard.Value.undefined)
    }

    fun playPlusBasAtoutCard(eviterdejouerlepetit: Boolean): TCard {
        for (card in this.playerRemainingCards.reversed()) {
            if (!card.isTrump()) continue
            // With eviterdejouerlepetit set, the 1 of trump is skipped here; the excuse is never
            // returned by this loop.
            if (card.value != TCard.Value.excuse && (card.trumpRank >= TCard.TrumpRank.trump2 || !eviterdejouerlepetit)) return card
        }
        if (eviterdejouerlepetit) {
            // If only the 1 of trump is left among trumps, the excuse is preferred when held, else
            // the 1 is played after all.
            for (card in this.playerRemainingCards.reversed()) if (card.isTrump() && (card.trumpRank == TCard.TrumpRank.trump1)) {
                return playExcuseCard().let { if (it.value != TCard.Value.undefined) it else card }
            }
        }
        return TCard(TCard.Value.undefined)
    }

    fun playPlusBasAtoutMaitreCard(): TCard {
        val pcpd = TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        var atoutMaitreCard = TCard(TCard.Value.undefined)
        val setTrump = EnumSet.noneOf(TCard.TrumpRank::class.java)
        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            // The 1 of trump is left out of setTrump, so it is never chosen as a master trump.
            if (trumpRank< TCard.TrumpRank.trump2) break
            setTrump.add(trumpRank)
        }/* setTrump = tous les atouts à partir du 2 */
        // Walks upward from the 2; the scan stops at the first unplayed trump the player lacks, so
        // the result is the highest of the player's unbroken run from the bottom of the unplayed
        // trumps.
        for (trumpRank in setTrump.reversed()) {
            val card = TCard(trumpRank)
            if (!this.isCardPlayed[card.value.value]) {
                if (hasPlayerGotCard(card)) {
                    //attaque avec poignée déclarée par le preneur : seuls les atouts montrés dans la poignée sont retenus
                    if (pcpd.joueurType[player.value] != JoueurType.attaque || round.getHandful(round.declarer) < TDeclaredHandful.simple || hasPreneurPoigneeGotCard(card)) {
                        atoutMaitreCard = card
                    }
                } else {
                    break
                }
            }
        }
        // If the handful filter left nothing, the same walk is redone without it.
        if (atoutMaitreCard.value == TCard.Value.undefined ) {
            for (trumpRank in setTrump.reversed()) {
                val card = TCard(trumpRank)
                if ((!this.isCardPlayed[card.value.value])) {
                    if (!hasPlayerGotCard(card)) {
                        break
                    } else {
                        atoutMaitreCard = card
                    }
                }
            }
        }
        return atoutMaitreCard
    }

    fun playExcuseCard(): TCard {
        for (card in this.playerRemainingCards) {
            // Like playAtoutInferieurCard, this relies on trumps, excuse included, coming first in
            // playerRemainingCards.
            if (!card.isTrump()) break
            if (card.value == TCard.Value.excuse) return card
        }
        return TCard(TCard.Value.undefined)
    }

    fun getNumOfCouleurSuperieurCards(suitCard: TCard): Int {
        var count = 0
        for (rank in TCard.Rank.allDescendingValues()) {
            val couleurcard = TCard(suitCard.suit, rank)
            // Played cards are skipped without ending the count; the first unplayed card not above
            // suitCard stops it.
            if ((!this.isCardPlayed[couleurcard.value.value])) {
                if (couleurcard.rank > suitCard.rank) {
                    count++
                } else {
                    break
                }
            }
        }
        return count
    }

    private fun getNumOfCouleurSuperieurCardsDehorsGlobal(noPosition: TPlayer.NoPosition, suitCard: TCard): Int {
        var count = 0
        for (rank in TCard.Rank.allDescendingValues()) {
            val couleurcard= TCard(suitCard.suit, rank)
            if (!this.isCardPlayed[couleurcard.value.value]) {
                if (couleurcard.rank > suitCard.rank) {
                    // Unplayed higher cards held by noPosition are not counted, but they still do
                    // not stop the scan.
                    if (!hasPlayerGotCard(noPosition, couleurcard)) count++
                } else {
                    break
                }
            }
        }
        return count
    }

    private fun getCouleurInferieurCard(suitCard: TCard): TCard {
        var couleurInferieurCard: TCard = TCard(TCard.Value.undefined)
        for (rank in TCard.Rank.allDescendingValues()) {
            val couleurcard = TCard(suitCard.suit, rank)
            // Ranks are scanned downward, so this is the highest unplayed card of the suit below
            // suitCard.
            if ((!this.isCardPlayed[couleurcard.value.value]) && (couleurcard.rank < suitCard.rank)) {
                couleurInferieurCard = couleurcard
                break
            }
        }
        return couleurInferieurCard
    }

    fun playPlusHauteCouleurNonHonneurCard(suit: TCard.Suit): TCard {
        for (card in this.playerRemainingCards) {
            // Takes the first card below the jack, which is the highest such card only if each
            // suit is kept in descending order.
            if (!card.isTrump() && (card.suit == suit) && card.rank < TCard.Rank.jack) return card
        }
        return TCard(TCard.Value.undefined)
    }

    //suit undefined : plus haute carte de couleur, toutes couleurs confondues
    fun playPlusHauteCouleurCard(suit: TCard.Suit): TCard {
        if (suit == TCard.Suit.undefined) {
            var valmax= TCard.Rank.undefined
            var c= TCard.Value.undefined
            for (card in this.playerRemainingCards) {
                if (card.isTrump()) continue
                // The rank alone is compared, so between equal ranks of different suits the first
                // one met is kept.
                if (valmax == TCard.Rank.undefined || card.rank > valmax) {
                    valmax = card.rank
                    c = card.value
                }
            }
            return TCard(c)
        } else {
            for (card in this.playerRemainingCards) {
                if (card.isTrump()) continue
                if (card.suit== suit) return card
            }
            return TCard(TCard.Value.undefined)
        }
    }

    fun playCouleurSuperieurCardGlobal(noPosition: TPlayer.NoPosition, suitCard: TCard): TCard {
        for (card in round.playerCards[noPosition.value].cards) {
            // Reads the full hand of noPosition and skips cards already in any trick, so it works
            // for players other than the current one.
            if (this.round.isCardInTricks(card, -1) || card.isTrump()) continue
            if ((card.suit== suitCard.suit) && (card.rank > suitCard.rank)) return card
        }
        return TCard(TCard.Value.undefined)
    }

    fun playCouleurSuperieurCard(suitCard: TCard): TCard {
        for (card in this.playerRemainingCards.reversed()) {
            if (!(card.isTrump()) && (card.suit == suitCard.suit) && (card.rank > suitCard.rank)) return card
        }
        return TCard(TCard.Value.undefined)
    }

    fun playPlusHautHonneurCouleurCard(suit: TCard.Suit): TCard {
        val card = playPlusHauteCouleurCard(suit)
        if (card.value != TCard.Value.undefined && card.rank >= TCard.Rank.jack) return card
        return TCard(TCard.Value.undefined)
    }

    fun playPlusBasHonneurCouleurCard(suit: TCard.Suit): TCard {
        // A card above the ten is at least the jack, so this yields the lowest honour held in the
        // suit.
        return playCouleurSuperieurCard(TCard(suit, TCard.Rank.ten))
    }
}

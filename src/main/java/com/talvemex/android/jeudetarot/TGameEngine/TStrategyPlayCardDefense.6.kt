package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TSignaling
import java.util.EnumSet

class TStrategyPlayCardDefense {
    private var pli = 0
    lateinit var strategyPlayCard: TStrategyPlayCard
    private var player = TPlayer.NoPosition.undefined
    private var allPlayers = arrayListOf<TPlayer.NoPosition>()
    private var defenseEntamePosition = TEntamePositionType.devantPreneur
    private var isCardPlayed = booleanArrayOf()
    private var joueurDevantPreneur = TPlayer.NoPosition.undefined
    private var joueurDuMilieu = TPlayer.NoPosition.undefined

    enum class TEntamePositionType(val value: Int) {
        devantPreneur(0), duMilieu(1), duFond(2)
    }

    class TPlayerAppel {
        var wCouleur = TCard.Suit.undefined
        var nPlayerDemande = TStrategyAppel(TStrategyAppel.Value.sans) // Appel du joueur
    }

    // Entame de la défense par le joueur du fond
    private fun playDefenseEntameDuFondCard(playCardParams: TStrategyPlayCardParams): TCard {
        // Only tried with a strong trump hand and only once the petit has fallen.
        if (playerSavedData.isMainForteSurAtout && isCardPlayed[TCard.Value.trump1.value]) {
            // Starts true and turns false as soon as any other defender may still hold a trump.
            var isChienGotPlayerCoupe = true
            for (position in allPlayers) {
                if (playerData.joueurType[position.value] == JoueurType.defense) {
                    if (position != player) {
                        if (numOfPlayerAtoutCardsGlobal(position) > 0) {
                            isChienGotPlayerCoupe = false
                            break
                        }
                    }
                }
            }
            var isChienGotCoupe = false
            for (suit in TCard.Suit.allColorValues()) {
                if (playerData.attaqueCoupe[suit.value]) {
                    // Holds every rank from the cavalier upward, because the descending walk stops
                    // at the first rank below the cavalier.
                    val cardValueList = EnumSet.noneOf(TCard.Rank::class.java)
                    for (rank in TCard.Rank.allDescendingValues()) {
                        if (rank < TCard.Rank.cavalier) {
                            break
                        }
                        cardValueList.add(rank)
                    }
                    for (rank in cardValueList.reversed()) {
                        val card = TCard(suit, rank)
                        // True only if the card is not in this hand, not in the chien and not yet
                        // played, so it could still be with a player.
                        if (!hasPlayerGotCard(card) &&
                                !strategyPlayCard.hasChienGotCard(card) &&
                                !isCardPlayed[card.value.value]
                        ) {
                            isChienGotCoupe = true
                            break
                        }
                    }
                }
            }
            // Only while more than six tricks remain, for example pli below 12 when
            // numOfCardsInHand is 18. The other defenders must be out of trumps, and some honour
            // from cavalier up in a suit the attack cuts must still be out of sight.
            if (!isChienGotPlayerCoupe && isChienGotCoupe && pli < round.numOfCardsInHand - 6) {
                val cardMax = TCard(TCard.Value.trump1)
                // Atout supérieur au petit
                val atoutSuperieur = strategyPlayCard.playAtoutSuperieurCard(cardMax)
                if (atoutSuperieur.value != TCard.Value.undefined) {
                    // Signalisation (entame)
                    val entameCard = playDefenseSignalisationEntameCard(atoutSuperieur, playCardParams)
                    if (entameCard.value != TCard.Value.undefined) {
                        return entameCard
                    }
                }
            }
        }

        // Atout pair quand la défense garde des honneurs dans les couleurs de l'attaque
        run {
            // Needs the declarer not yet led into trumps, a short trump holding (five, or six with
            // the excuse) and fewer than three trumps in the chien.
            if (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0 && (playerData.numOfAtouts <= 5 ||
                        (playerData.numOfAtouts <= 6 && playerData.hasExcuse)) && playerData.numOfChienAtoutCards < 3
            ) {
                // Without a declared handful, or with one that shows the petit.
                if (round.getHandful(round.declarer) == TDeclaredHandful.no ||
                        strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))
                ) {
                    // Needs the petit gone, or played early by the declarer, and a short holding
                    // (under two cards) in the declarer's long suit.
                    if ((isCardPlayed[TCard.Value.trump1.value] ||
                                playerData.bPreneurAJoueLePetitRapidement) &&
                        playerData.nPreneurLongue != TCard.Suit.undefined &&
                        playerData.numOfCardsInCouleur[playerData.nPreneurLongue.value] < 2
                    ) {
                        var numOfPoints = 0
                        var numOfAtoutPoints = 0
                        strategyPlayCard.numOfPlayerAtoutPairCards()
                        for (suit in TCard.Suit.allColorValues()) {
                            // Counts honours only in suits the attack has not followed or has cut.
                            if (!playerData.attaquantAFournit[suit.value] || playerData.attaqueCoupe[suit.value]) {
                                if (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] &&
                                        !isCardPlayed[TCard(suit, TCard.Rank.king).value.value]
                                ) {
                                    // Weights are 45 for the king, 35 for the queen and 25 for the
                                    // cavalier. For example, king + queen gives 80, which is not
                                    // enough, while king + queen + cavalier gives 105, which
                                    // passes the 90 threshold.
                                    numOfPoints += 45
                                    if (playerData.attaqueCoupe[suit.value]) {
                                        // Counted again here only when the attack cuts the suit.
                                        // For example, king + cavalier in a cut suit gives 70,
                                        // which meets the 70 threshold on its own.
                                        numOfAtoutPoints += 45
                                    }
                                }
                                if (playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] &&
                                        !isCardPlayed[TCard(suit, TCard.Rank.queen).value.value]
                                ) {
                                    numOfPoints += 35
                                    if (playerData.attaqueCoupe[suit.value]) {
                                        numOfAtoutPoints += 35
                                    }
                                }
                                if (playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value] &&
                                        !isCardPlayed[TCard(suit, TCard.Rank.cavalier).value.value]
                                ) {
                                    numOfPoints += 25
                                    if (playerData.attaqueCoupe[suit.value]) {
                                        numOfAtoutPoints += 25
                                    }
                                }
                            }
                        }
                        if (numOfPoints >= 90 || numOfAtoutPoints >= 70) {
                            val cardMax = TCard(TCard.Value.trump1)
                            // Atout pair supérieur
                            val atoutSuperieurCard = playAtoutPairSuperieurCard(cardMax)
                            if (atoutSuperieurCard.value != TCard.Value.undefined) {
                                // An even trump above the petit is played only if it is the 12 or
                                // lower, so higher trumps are kept.
                                if (atoutSuperieurCard.trumpRank <= TCard.TrumpRank.trump12) {
                                    return atoutSuperieurCard
                                }
                            }
                        }
                    }
                }
            }
        }

        // Nombre de couleurs coupées par l'attaque, hors sa longue
        var numOfAttaqueCoupes = 0
        for (suit in TCard.Suit.allColorValues()) {
            if (playerData.attaqueCoupe[suit.value]) {
                // The declarer's long suit does not count towards numOfAttaqueCoupes, even when it
                // is cut.
                if (playerData.nPreneurLongue == TCard.Suit.undefined || suit != playerData.nPreneurLongue) {
                    numOfAttaqueCoupes += 1
                }
            }
        }
        // The same two-reason refusal list is reused by several later coupe calls. Changing it
        // changes all of them.
        val refusList = arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame)
        // Faire couper le preneur
        playDefenseCoupePreneurCard(refusList, 15, 0, playCardParams, true).let { coupeCard ->
            if (coupeCard.value != TCard.Value.undefined) {
                var entameCard = coupeCard
                // The signalling card replaces the coupe card only when the attack does not cut
                // the suit. In a cut suit the coupe card is led unchanged.
                if (!playerData.attaqueCoupe[entameCard.suit.value]) {
                    playDefenseSignalisationEntameCard(entameCard, playCardParams).let {
                        if (it.value != TCard.Value.undefined) {
                            entameCard = it
                        }
                    }
                }
                // Statistics are updated only in real play, never in assistance mode. The same
                // guard follows every coupe lead below.
                if (!TStrategy.instance.assistanceOnly) {
                    TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value] += 1
                }
                return entameCard
            }
        }
        // Number of colour suits in which at least one trick has been played.
        var numOfCouleurPlis = 0
        for (suit in TCard.Suit.allColorValues()) {
            if (playerData.numOfPlisInCouleur[suit.value] > 0) {
                numOfCouleurPlis += 1
            }
        }
        // Coupe probable du preneur
        if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined &&
                (playerData.nPreneur4emeCouleur == TCard.Suit.undefined ||
                        playerData.nPreneurCoupeProbable != playerData.nPreneur4emeCouleur) &&
                numOfCouleurPlis <= 2
        ) {
            if (playerData.isMaitreDansLaCouleur[playerData.nPreneurCoupeProbable.value] &&
                    playerData.hasCardInCouleur[playerData.nPreneurCoupeProbable.value][TCard.Rank.king.value] &&
                    playerData.hasCardInCouleur[playerData.nPreneurCoupeProbable.value][TCard.Rank.queen.value]
            ) {
                // Roi et dame : carte inférieure au cavalier
                val cardMax = TCard(playerData.nPreneurCoupeProbable, TCard.Rank.cavalier)
                val couleurInferieurCard = strategyPlayCard.playCouleurInferieurCard(cardMax)
                if (couleurInferieurCard.value != TCard.Value.undefined) {
                    // Signalisation (entame)
                    val entameCard = playDefenseSignalisationEntameCard(couleurInferieurCard, playCardParams)
                    if (entameCard.value != TCard.Value.undefined) {
                        // A signalling card is used only if it is a jack or lower, or if this hand
                        // holds three or fewer cards in the suit. Otherwise the plain lower card
                        // is led.
                        if (entameCard.rank <= TCard.Rank.jack ||
                                playerData.numOfCardsInCouleur[playerData.nPreneurCoupeProbable.value] <= 3
                        ) {
                            return entameCard
                        }
                    }
                    return couleurInferieurCard
                }
            }
            // Leads the top card when it is master in a short suit (three cards or fewer), or when
            // exactly three suits have been played.
            if (playerData.isMaitreDansLaCouleur[playerData.nPreneurCoupeProbable.value] &&
                    (playerData.numOfCardsInCouleur[playerData.nPreneurCoupeProbable.value] <= 3 ||
                            numOfCouleurPlis == 3)
            ) {
                // Maître dans la couleur : plus haute
                var couleurSuperieurCard = strategyPlayCard.playPlusHauteCouleurCard(playerData.nPreneurCoupeProbable)
                if (couleurSuperieurCard.value != TCard.Value.undefined) {
                    // Plus basse de la séquence
                    val sequenceCard = strategyPlayCard.playPlusBasseSequenceCouleurCard(couleurSuperieurCard)
                    if (sequenceCard.value != TCard.Value.undefined) {
                        couleurSuperieurCard = sequenceCard
                    }
                    // Signalisation (entame)
                    val entameCard = playDefenseSignalisationEntameCard(couleurSuperieurCard, playCardParams)
                    if (entameCard.value != TCard.Value.undefined) {
                        return entameCard
                    }
                    return couleurSuperieurCard
                }
            }
            // Carte inférieure au cavalier
            val cardMax = TCard(playerData.nPreneurCoupeProbable, TCard.Rank.cavalier)
            // Fallback for the probable cut: a card below the cavalier, even when the hand is not
            // master.
            val couleurInferieurCard = strategyPlayCard.playCouleurInferieurCard(cardMax)
            if (couleurInferieurCard.value != TCard.Value.undefined) {
                // Signalisation (entame)
                val entameCard = playDefenseSignalisationEntameCard(couleurInferieurCard, playCardParams)
                if (entameCard.value != TCard.Value.undefined) {
                    if (entameCard.rank <= TCard.Rank.jack ||
                            playerData.numOfCardsInCouleur[playerData.nPreneurCoupeProbable.value] <= 3
                    ) {
                        return entameCard
                    }
                }
                return couleurInferieurCard
            }
        }

        // Singlette probable du preneur
        run {
            // Only for a suit the declarer has not led.
            if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined &&
                    !playerData.couleurEntameeParPreneur[playerData.nPreneurSingletteProbable.value]
            ) {
                // The attack is asked to lead the suit after one trick in it, when this hand holds
                // five or more cards including king and queen.
                var isSignalisationAttaque =
                    playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 1 &&
                            playerData.numOfCardsInCouleur[playerData.nPreneurSingletteProbable.value] >= 5 &&
                            playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.king.value] &&
                            playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.queen.value]
                if (playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 0 &&
                        playerData.isMaitreDansLaCouleur[playerData.nPreneurSingletteProbable.value] &&
                        playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.king.value] &&
                        isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.queen).value.value]
                ) {
                    isSignalisationAttaque = true
                }
                if (playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 0 &&
                        playerData.isMaitreDansLaCouleur[playerData.nPreneurSingletteProbable.value] &&
                        playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.queen.value] &&
                        isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.king).value.value]
                ) {
                    isSignalisationAttaque = true
                }

                // A suit absent from the chien always gets the low lead.
                if (playerData.numOfChienCardsInCouleur[playerData.nPreneurSingletteProbable.value] == 0) {
                    isSignalisationAttaque = true
                }

                // The request is cancelled when the king has fallen, the queen is still out and
                // not held here, and no partner announced a major honour.
                if (!playerData.attaqueCoupe[playerData.nPreneurSingletteProbable.value] &&
                        playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 1
                ) {
                    var isDefenseAnnonceHonneurMajeur = false
                    for (position in allPlayers) {
                        if (playerData.joueurType[position.value] == JoueurType.defense) {
                            if (position != player) {
                                if (playerData.signalDefenseAnnonceHonneurMajeur[playerData.nPreneurSingletteProbable.value][position.value]) {
                                    isDefenseAnnonceHonneurMajeur = true
                                    break
                                }
                            }
                        }
                    }
                    if (!isDefenseAnnonceHonneurMajeur &&
                            (isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.king).value.value] &&
                                    !isCardPlayed[TCard(
                                        playerData.nPreneurSingletteProbable,
                                        TCard.Rank.queen
                                    ).value.value] &&
                                    !playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.queen.value])
                    ) {
                        isSignalisationAttaque = false
                    }
                }

                if (isSignalisationAttaque) {
                    // Plus basse dans la couleur
                    val couleurInferieurCard =
                        strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurSingletteProbable)
                    if (couleurInferieurCard.value != TCard.Value.undefined) {
                        // Signalisation (entame)
                        val entameCard = playDefenseSignalisationEntameCard(couleurInferieurCard, playCardParams)
                        if (entameCard.value != TCard.Value.undefined) {
                            return entameCard
                        }
                        // When both king and queen have gone, the lowest card is led without
                        // further checks.
                        if (isCardPlayed[TCard(
                                playerData.nPreneurSingletteProbable,
                                TCard.Rank.king
                            ).value.value] &&
                            isCardPlayed[TCard(
                                playerData.nPreneurSingletteProbable,
                                TCard.Rank.queen
                            ).value.value]
                        ) {
                            return couleurInferieurCard
                        }
                        // Otherwise a card above the ten is tried, and it is kept only if it is
                        // the cavalier or lower.
                        val couleurSuperieurCard = strategyPlayCard.playCouleurSuperieurCard(
                            TCard(
                                playerData.nPreneurSingletteProbable,
                                TCard.Rank.ten
                            )
                        )
                        if (couleurSuperieurCard.value != TCard.Value.undefined) {
                            if (couleurSuperieurCard.rank <= TCard.Rank.cavalier) {
                                return couleurSuperieurCard
                            }
                        }
                    }
                }
            }
        }

        // Singlette probable, roi maître et dame tombée
        run {
            if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined &&
                    !playerData.couleurEntameeParPreneur[playerData.nPreneurSingletteProbable.value]
            ) {
                // At most one trick played in the suit, with this hand master on the king after
                // the queen has fallen.
                if (playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] <= 1 &&
                        playerData.isMaitreDansLaCouleur[playerData.nPreneurSingletteProbable.value] &&
                        playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.king.value] &&
                        isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.queen).value.value]
                ) {
                    // Plus basse dans la couleur
                    val couleurInferieurCard =
                        strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurSingletteProbable)
                    if (couleurInferieurCard.value != TCard.Value.undefined) {
                        // Signalisation (entame)
                        val entameCard = playDefenseSignalisationEntameCard(couleurInferieurCard, playCardParams)
                        if (entameCard.value != TCard.Value.undefined) {
                            return entameCard
                        }
                        val couleurSuperieurCard = strategyPlayCard.playCouleurSuperieurCard(
                            TCard(
                                playerData.nPreneurSingletteProbable,
                                TCard.Rank.ten
                            )
                        )
                        if (couleurSuperieurCard.value != TCard.Value.undefined) {
                            if (couleurSuperieurCard.rank <= TCard.Rank.cavalier) {
                                return couleurSuperieurCard
                            }
                        }
                    }
                }
            }
        }

        // Retour dans la couleur signalée par le joueur devant le preneur
        if (numOfAttaqueCoupes == 0) {
            for (suit in TCard.Suit.allColorValues()) {
                if (!playerData.couleurEntameeParPreneur[suit.value]) {
                    if (playerData.nPreneur4emeCouleur == TCard.Suit.undefined || suit != playerData.nPreneur4emeCouleur) {
                        // The suit must have exactly one trick, signalled for a major honour by
                        // the player in front of the declarer, with king or queen still out.
                        if (playerData.numOfPlisInCouleur[suit.value] == 1) {
                            if (!playerData.attaqueCoupe[suit.value]) {
                                if (playerData.signalDefenseAnnonceHonneurMajeur[suit.value][joueurDevantPreneur.value]) {
                                    if (!isCardPlayed[TCard(suit, TCard.Rank.king).value.value] ||
                                            !isCardPlayed[TCard(suit, TCard.Rank.queen).value.value]
                                    ) {
                                        val couleurInferieurCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                                        if (couleurInferieurCard.value != TCard.Value.undefined) {
                                            // Signalisation (entame)
                                            val entameCard =
                                                playDefenseSignalisationEntameCard(couleurInferieurCard, playCardParams)
                                            if (entameCard.value != TCard.Value.undefined) {
                                                return entameCard
                                            }
                                            return couleurInferieurCard
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Couleurs longues selon le chien
        if (numOfAttaqueCoupes == 0 &&
                playerData.numOfTimesEntameDefense > 0 &&
                numOfCouleurPlis < 3 && round.declarerBid < TBid.guardWithout
        ) {
            for (suit in playerData.couleursChienTrieesParLongueur) {
                // Needs five or more cards with king and queen, and fewer than three chien cards
                // in the suit.
                if (!playerData.couleurEntameeParPreneur[suit.value] &&
                        playerData.numOfPlisInCouleur[suit.value] == 0 &&
                        playerData.numOfChienCardsInCouleur[suit.value] < 3 &&
                        playerData.numOfCardsInCouleur[suit.value] >= 5 &&
                        playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] &&
                        playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]
                ) {
                    // The cavalier is led from king-queen-cavalier, all unplayed, only with a
                    // strong hand or a holding of four cards or fewer.
                    if (hasPlayerGotCard(TCard(suit, TCard.Rank.king)) &&
                            !isCardPlayed[TCard(suit, TCard.Rank.king).value.value] &&
                            hasPlayerGotCard(TCard(suit, TCard.Rank.queen)) &&
                            !isCardPlayed[TCard(suit, TCard.Rank.queen).value.value] &&
                            hasPlayerGotCard(TCard(suit, TCard.Rank.cavalier)) &&
                            !isCardPlayed[TCard(suit, TCard.Rank.cavalier).value.value] &&
                            (playerSavedData.isMainForteSurAtout ||
                                    playerSavedData.isMainForteSurCouleur || playerData.numOfCardsInCouleur[suit.value] <= 4)
                    ) {
                        // Le cavalier
                        return TCard(suit, TCard.Rank.cavalier)
                    }
                    if (hasPlayerGotCard(TCard(suit, TCard.Rank.king)) &&
                            !isCardPlayed[TCard(suit, TCard.Rank.king).value.value] &&
                            hasPlayerGotCard(TCard(suit, TCard.Rank.queen)) &&
                            !isCardPlayed[TCard(suit, TCard.Rank.queen).value.value] &&
                            (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur || playerData.numOfCardsInCouleur[suit.value] <= 4)
                    ) {
                        // La dame
                        return TCard(suit, TCard.Rank.queen)
                    }
                    val playCard = playPlusBasseCouleurNonHonneurCard(suit)
                    if (playCard.value != TCard.Value.undefined) {
                        // Signalisation (entame)
                        val entameCard = playDefenseSignalisationEntameCard(playCard, playCardParams)
                        if (entameCard.value != TCard.Value.undefined) {
                            return entameCard
                        }
                        return playCard
                    }
                }
            }

            // Second pass: six or more cards, queen without king, and neither honour in the chien.
            for (suit in playerData.couleursChienTrieesParLongueur) {
                if (!playerData.couleurEntameeParPreneur[suit.value] &&
                        playerData.numOfPlisInCouleur[suit.value] == 0 &&
                        playerData.numOfChienCardsInCouleur[suit.value] < 3 &&
                        playerData.numOfCardsInCouleur[suit.value] >= 6 &&
                        !playerData.isCardInChien[suit.value][TCard.Rank.king.value] &&
                        !playerData.isCardInChien[suit.value][TCard.Rank.queen.value] &&
                        !playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] &&
                        playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]
                ) {
                    val playCard = playPlusBasseCouleurNonHonneurCard(suit)
                    if (playCard.value != TCard.Value.undefined) {
                        // Signalisation (entame)
                        val entameCard = playDefenseSignalisationEntameCard(playCard, playCardParams)
                        if (entameCard.value != TCard.Value.undefined) {
                            return entameCard
                        }
                        return playCard
                    }
                }
            }

            // Third pass: eight or more cards, no king or queen in the chien, and not a bare king
            // without the queen.
            for (suit in playerData.couleursChienTrieesParLongueur) {
                if (!playerData.couleurEntameeParPreneur[suit.value] &&
                        playerData.numOfPlisInCouleur[suit.value] == 0 &&
                        playerData.numOfChienCardsInCouleur[suit.value] < 3 &&
                        playerData.numOfCardsInCouleur[suit.value] >= 8 &&
                        !playerData.isCardInChien[suit.value][TCard.Rank.king.value] &&
                        !playerData.isCardInChien[suit.value][TCard.Rank.queen.value] &&
                        (!playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] ||
                                playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value])
                ) {
                    val playCard = playPlusBasseCouleurNonHonneurCard(suit)
                    if (playCard.value != TCard.Value.undefined) {
                        // Signalisation (entame)
                        val entameCard = playDefenseSignalisationEntameCard(playCard, playCardParams)
                        if (entameCard.value != TCard.Value.undefined) {
                            return entameCard
                        }
                        return playCard
                    }
                }
            }
        }

        // Singlette probable du preneur
        run {
            var ownSginletteDemande = false
            // Each of the three conditions below can set the request on its own.
            if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined) {
                if (playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 0 &&
                        playerData.numOfCardsInCouleur[playerData.nPreneurSingletteProbable.value] >= 5 &&
                        playerData.isMaitreDansLaCouleur[playerData.nPreneurSingletteProbable.value] &&
                        playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.king.value] &&
                        playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.queen.value]
                ) {
                    ownSginletteDemande = true
                }
                if (!playerData.couleurEntameeParPreneur[playerData.nPreneurSingletteProbable.value] &&
                        playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 1 &&
                        playerData.numOfCardsInCouleur[playerData.nPreneurSingletteProbable.value] >= 5
                ) {
                    ownSginletteDemande = true
                }
                // The declarer first led this suit low (ten or under) and it is not his long suit.
                // Every one of king, queen and cavalier is either held here or fell without the
                // declarer playing it on the first round.
                if (playerData.couleurEntameeParPreneur[playerData.nPreneurSingletteProbable.value] &&
                        playerData.nPreneurLongue != TCard.Suit.undefined && playerData.nPreneurLongue != playerData.nPreneurSingletteProbable &&
                        playerData.premiereCouleurEntameeParPreneur.value != TCard.Value.undefined &&
                        playerData.premiereCouleurEntameeParPreneur.rank <= TCard.Rank.ten &&
                        playerData.premiereCouleurEntameeParPreneur.suit == playerData.nPreneurSingletteProbable &&
                        ((isCardPlayed[TCard(
                            playerData.nPreneurSingletteProbable,
                            TCard.Rank.king
                        ).value.value] &&
                                !playerData.preneurAJoueRoiAuPremierTour[playerData.nPreneurSingletteProbable.value]) ||
                                playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.king.value]) &&
                        ((isCardPlayed[TCard(
                            playerData.nPreneurSingletteProbable,
                            TCard.Rank.queen
                        ).value.value] &&
                                !playerData.preneurAJoueDameAuPremierTour[playerData.nPreneurSingletteProbable.value]) ||
                                playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.queen.value]) &&
                        ((isCardPlayed[TCard(
                            playerData.nPreneurSingletteProbable,
                            TCard.Rank.cavalier
                        ).value.value] &&
                                !playerData.preneurAJoueCavalierAuPremierTour[playerData.nPreneurSingletteProbable.value]) ||
                                playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.cavalier.value])
                ) {
                    ownSginletteDemande = true
                }
            }
            if (ownSginletteDemande) {
                // Plus basse dans la couleur
                val entameCard = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurSingletteProbable)
                if (entameCard.value != TCard.Value.undefined) {
                    // Signalisation (entame)
                    val signalisationCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                    if (signalisationCard.value != TCard.Value.undefined) {
                        return signalisationCard
                    }
                    // Same fallback as above: a card over the ten, kept only if it is the cavalier
                    // or lower.
                    val couleurSuperieurCard = strategyPlayCard.playCouleurSuperieurCard(
                            TCard(
                                playerData.nPreneurSingletteProbable,
                                TCard.Rank.ten
                            )
                        )
                    if (couleurSuperieurCard.value != TCard.Value.undefined) {
                        if (couleurSuperieurCard.rank <= TCard.Rank.cavalier) {
                            return couleurSuperieurCard
                        }
                    }
                }
            }
        }

        // Une seule coupe du preneur : couleur dont le roi est au chien
        run {
            // Exactly one known declarer cut, the attack still has trumps, this hand is void there
            // and holds six or more trumps with at least two major trumps.
            if (!playerData.isAttaqueAtoutsEpuises &&
                    playerData.nPreneurCoupe1 != TCard.Suit.undefined &&
                    playerData.nPreneurCoupe2 == TCard.Suit.undefined
            ) {
                if (strategyPlayCard.numOfPlayerCardsInCouleur(playerData.nPreneurCoupe1) == 0 &&
                        playerData.numOfAtouts >= 6 &&
                        playerData.numOfAtoutsMajeurs >= 2
                ) {
                    for (suit in TCard.Suit.allColorValues()) {
                        if (playerData.nPreneur4emeCouleur == TCard.Suit.undefined || suit != playerData.nPreneur4emeCouleur) {
                            // Leads into an unplayed suit whose king lies in the chien. A card is
                            // returned only if signalling yields one.
                            if (playerData.numOfPlisInCouleur[suit.value] == 0 &&
                                    playerData.isCardInChien[suit.value][TCard.Rank.king.value]
                            ) {
                                // Plus basse dans la couleur
                                strategyPlayCard.playPlusBasseCouleurCard(suit).let { playCard ->
                                    if (playCard.value != TCard.Value.undefined) {
                                        // Signalisation (entame)
                                        playDefenseSignalisationEntameCard(playCard, playCardParams).let { entameCard ->
                                                if (entameCard.value != TCard.Value.undefined) {
                                                    return entameCard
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

        // Couleur de la main forte du partenaire
        run {
            // Follows a partner's strong-hand suit, never this player's own.
            if (playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined &&
                    player != playerData.nDefenseurMainForte &&
                    playerData.nDefenseurLastMainForteCouleur != TCard.Suit.undefined
            ) {
                val couleurInferieurCard =
                    playDefenseMainForteCard(playerData.nDefenseurLastMainForteCouleur, playCardParams)
                if (couleurInferieurCard.value != TCard.Value.undefined) {
                    return couleurInferieurCard
                }
            }
        }

        // Continuation
        if (numOfCouleurPlis < 3) {
            val couleurInferieurCard = playDefenseContinuationCard(false, false, playCardParams)
            if (couleurInferieurCard.value != TCard.Value.undefined) {
                return couleurInferieurCard
            }
        }

        // Singlette probable déjà jouée
        if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined &&
                !playerData.couleurEntameeParPreneur[playerData.nPreneurSingletteProbable.value] &&
                playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] > 0
        ) {
            val couleurInferieurCard = playDefenseSingletteProbablePreneurCard(false, playCardParams)
            if (couleurInferieurCard.value != TCard.Value.undefined) {
                return couleurInferieurCard
            }
        }

        // Faire couper le preneur dans une couleur non coupée par la défense
        playDefenseCoupePreneurCard(refusList, 15, 1, playCardParams, true).let { coupeCard ->
            if (coupeCard.value != TCard.Value.undefined) {
                // This pass accepts the coupe card only when the defence does not cut the suit.
                // The next call repeats it without that filter.
                if (!playerData.defenseCoupe[coupeCard.suit.value]) {
                    var entameCard = coupeCard
                    if (!playerData.attaqueCoupe[entameCard.suit.value]) {
                        // Signalisation (entame)
                        playDefenseSignalisationEntameCard(entameCard, playCardParams).let {
                            if (it.value != TCard.Value.undefined) {
                                entameCard = it
                            }
                        }
                    }
                    if (!TStrategy.instance.assistanceOnly) {
                        TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value] += 1
                    }
                    return entameCard
                }
            }
        }

        // Faire couper le preneur
        val coupeCard = playDefenseCoupePreneurCard(refusList, 15, 1, playCardParams, true)
        if (coupeCard.value != TCard.Value.undefined) {
            var entameCard = coupeCard
            if (!playerData.attaqueCoupe[entameCard.suit.value]) {
                // Signalisation (entame)
                playDefenseSignalisationEntameCard(entameCard, playCardParams).let {
                    if (it.value != TCard.Value.undefined) {
                        entameCard = it
                    }
                }
            }
            if (!TStrategy.instance.assistanceOnly) {
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value] += 1
            }
            return entameCard
        }

        // Couleur coupée par le joueur devant le preneur
        run {
            // Needs both the attack and the player in front of the declarer to have trumps left.
            if (!playerData.isAttaqueAtoutsEpuises && !playerData.isAtoutsEpuises[joueurDevantPreneur.value]) {
                for (suit in TCard.Suit.allColorValues()) {
                    var entameCard = TCard(TCard.Value.undefined)
                    // The player in front of the declarer cuts the suit, while the middle player
                    // does not or has no trumps left. Cards must remain outside.
                    if (!playerData.attaqueCoupe[suit.value] &&
                            playerData.numOfCardsInCouleurDehors[suit.value] > 0 &&
                            playerData.numOfPlisInCouleur[suit.value] > 0 &&
                            (playerData.playerCoupe[suit.value][joueurDevantPreneur.value] &&
                                    (!playerData.playerCoupe[suit.value][joueurDuMilieu.value] ||
                                            playerData.isAtoutsEpuises[joueurDuMilieu.value])) &&
                            !playerData.couleurEntameeParPreneur[suit.value]
                    ) {
                        if (playerData.isMaitreDansLaCouleur[suit.value]) {
                            val playerCard = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                            // Highest honour above the jack: a lower card is led instead, and it
                            // is the lowest card of the suit when the next lower one is below the
                            // jack.
                            if (playerCard.value != TCard.Value.undefined && playerCard.rank > TCard.Rank.jack) {
                                val couleurInferieurCard = strategyPlayCard.playCouleurInferieurCard(playerCard)
                                entameCard = if (couleurInferieurCard.value != TCard.Value.undefined &&
                                        couleurInferieurCard.rank < TCard.Rank.jack
                                ) {
                                    // Plus basse dans la couleur
                                    strategyPlayCard.playPlusBasseCouleurCard(suit)
                                } else {
                                    couleurInferieurCard
                                }
                            } else {
                                entameCard = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                            }
                        } else {
                            entameCard = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                            if (entameCard.value == TCard.Value.undefined) {
                                // Plus basse dans la couleur
                                entameCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                            }
                        }
                        if (entameCard.value != TCard.Value.undefined) {
                            // Signalisation (entame)
                            val signalisationCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                            if (signalisationCard.value != TCard.Value.undefined) {
                                // A signalling card replaces the chosen lead only when it is worth
                                // no more card points.
                                if (signalisationCard.scorePoints <= entameCard.scorePoints) {
                                    return signalisationCard
                                }
                            }
                            return entameCard
                        }
                    }
                }
            }
        }

        // Couleur du roi signalé par la défense
        for (suit in TCard.Suit.allColorValues()) {
            // Leads under a king signalled by the defence, in an unplayed suit that is not the
            // declarer's fourth suit.
            if (playerData.signalDefenseRoi[suit.value] &&
                    (playerData.nPreneur4emeCouleur == TCard.Suit.undefined ||
                            suit != playerData.nPreneur4emeCouleur) &&
                    playerData.numOfPlisInCouleur[suit.value] == 0
            ) {
                // Plus basse dans la couleur
                strategyPlayCard.playPlusBasseCouleurCard(suit).let { entameCard ->
                        if (entameCard.value != TCard.Value.undefined) {
                            playDefenseSignalisationEntameCard(entameCard, playCardParams).let { signalisationCard ->
                                    if (signalisationCard.value != TCard.Value.undefined) {
                                        return signalisationCard
                                    }
                                }
                        }
                    }
            }
        }

        // Appels des partenaires (défausse sur maître)
        run {
            val applist = mutableListOf<TPlayerAppel>()
            for (position in allPlayers) {
                if (playerData.joueurType[position.value] == JoueurType.defense) {
                    if (position != player) {
                        for (suit in TCard.Suit.allColorValues()) {
                            if (!playerData.couleurEntameeParPreneur[suit.value] &&
                                    (playerData.nPreneur4emeCouleur == TCard.Suit.undefined ||
                                            suit != playerData.nPreneur4emeCouleur) &&
                                    playerData.nPlayerDemande[suit.value][position.value].value == TStrategyAppel.Value.defausseSurMaitre
                            ) {
                                val appel = TPlayerAppel()
                                appel.wCouleur = suit
                                appel.nPlayerDemande = playerData.nPlayerDemande[suit.value][position.value]
                                applist.add(appel)
                            }
                        }
                    }
                }
            }
            if (applist.count() >= 1) {
                if (applist.count() > 1) {
                    // With several requests, they are taken in the order given by
                    // sorterForAppelByDateTime.
                    applist.sortWith(sorterForAppelByDateTime())
                }
                for (appel in applist) {
                    val couleurAppel = appel.wCouleur
                    // A request is skipped when king or queen is in the chien, or the suit has
                    // been played.
                    if (playerData.isCardInChien[couleurAppel.value][TCard.Rank.king.value] ||
                            playerData.isCardInChien[couleurAppel.value][TCard.Rank.queen.value] ||
                            playerData.numOfPlisInCouleur[couleurAppel.value] != 0
                    ) {
                        continue
                    }
                    if (hasPlayerGotCard(TCard(couleurAppel, TCard.Rank.king))) {
                        continue
                    }
                    // Also skipped when holding the queen in three cards or fewer.
                    if (hasPlayerGotCard(TCard(couleurAppel, TCard.Rank.queen)) &&
                            playerData.numOfCardsInCouleur[couleurAppel.value] <= 3
                    ) {
                        continue
                    }
                    // Jack lead: the king is out and not held here, and the hand holds three
                    // cards, or four with at most one in the chien.
                    if (!hasPlayerGotCard(TCard(couleurAppel, TCard.Rank.king)) &&
                            !isCardPlayed[TCard(couleurAppel, TCard.Rank.king).value.value] &&
                            hasPlayerGotCard(TCard(couleurAppel, TCard.Rank.jack)) &&
                            !isCardPlayed[TCard(couleurAppel, TCard.Rank.jack).value.value] &&
                            (playerData.numOfCardsInCouleur[couleurAppel.value] <= 3 ||
                                    (playerData.numOfCardsInCouleur[couleurAppel.value] == 4 &&
                                            playerData.numOfChienCardsInCouleur[couleurAppel.value] <= 1))
                    ) {
                        // Le valet
                        return TCard(couleurAppel, TCard.Rank.jack)
                    }
                    var entameCard = TCard(TCard.Value.undefined)
                    when (game.signaling) {
                        TSignaling.none -> {
                            entameCard = playPlusBasseCouleurNonHonneurCard(couleurAppel)
                        }
                        TSignaling.fft, TSignaling.oddeven -> {
                            // FFT and odd/even signalling, outside five-player games and without a
                            // king or queen backed by the other honour being outside the chien: a
                            // card relative to the five is chosen. Otherwise the lowest non-honour
                            // is led.
                            entameCard = if (game.gameType != TGameType.players5 &&
                                    !((hasPlayerGotCard(TCard(couleurAppel, TCard.Rank.king)) &&
                                            !strategyPlayCard.hasChienGotCard(TCard(couleurAppel, TCard.Rank.queen))) ||
                                            (hasPlayerGotCard(TCard(couleurAppel, TCard.Rank.queen)) &&
                                                    !strategyPlayCard.hasChienGotCard(TCard(couleurAppel, TCard.Rank.king))))
                            ) {
                                strategyPlayCard.playCouleurSuperieurCard(
                                    TCard(
                                        couleurAppel,
                                        TCard.Rank.five
                                    )
                                )
                            } else {
                                // Plus basse hors honneurs
                                playPlusBasseCouleurNonHonneurCard(couleurAppel)
                            }
                        }
                        else -> {
                        }
                    }
                    if (entameCard.value != TCard.Value.undefined) {
                        // Only a jack or lower is led for a request; higher cards fall through to
                        // the next request.
                        if (entameCard.rank <= TCard.Rank.jack) {
                            playDefenseSignalisationEntameCard(entameCard, playCardParams).let {
                                if (it.value != TCard.Value.undefined) {
                                    if (it.scorePoints <= entameCard.scorePoints) {
                                        return it
                                    }
                                }
                            }
                            return entameCard
                        }
                    }
                }
            }
        }

        // Faire couper le preneur avec des atouts ou en fin de donne
        var entameCard = coupeCard
        // Late coupe leads need trumps in hand, or fewer than seven tricks left.
        if (strategyPlayCard.numOfPlayerAtoutCards() > 0 || pli >= (round.numOfCardsInHand - 6)) {
            playDefenseCoupePreneurCard(refusList, 35, 1, playCardParams, true).let { coupeCard ->
                    if (coupeCard.value != TCard.Value.undefined) {
                        entameCard = coupeCard
                        if (!playerData.attaqueCoupe[entameCard.suit.value]) {
                            // Signalisation (entame)
                            playDefenseSignalisationEntameCard(entameCard, playCardParams).let {
                                if (it.value != TCard.Value.undefined) {
                                    entameCard = it
                                }
                            }
                        }
                        if (!TStrategy.instance.assistanceOnly) {
                            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value] += 1
                        }
                        return entameCard
                    }
                }
            playDefenseCoupePreneurCard(
                    arrayListOf(
                        TStrategyRefus.Value.surEntame
                    ), 35, 1, playCardParams, true
                )
                .let { coupeCard ->
                    if (coupeCard.value != TCard.Value.undefined) {
                        entameCard = coupeCard
                        if (!playerData.attaqueCoupe[entameCard.suit.value]) {
                            // Signalisation (entame)
                            playDefenseSignalisationEntameCard(entameCard, playCardParams).let {
                                if (it.value != TCard.Value.undefined) {
                                    entameCard = it
                                }
                            }
                        }
                        if (!TStrategy.instance.assistanceOnly) {
                            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value] += 1
                        }
                        return entameCard
                    }
                }
            playDefenseCoupePreneurCard(
                    arrayListOf(
                        TStrategyRefus.Value.sans
                    ), 35, 1, playCardParams, true
                )
                .let { coupeCard ->
                    if (coupeCard.value != TCard.Value.undefined) {
                        entameCard = coupeCard
                        if (!playerData.attaqueCoupe[entameCard.suit.value]) {
                            // Signalisation (entame)
                            playDefenseSignalisationEntameCard(entameCard, playCardParams).let {
                                if (it.value != TCard.Value.undefined) {
                                    entameCard = it
                                }
                            }
                        }
                        if (!TStrategy.instance.assistanceOnly) {
                            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value] += 1
                        }
                        return entameCard
                    }
                }
            if (playerSavedData.isMainForteSurCouleur) {
                playDefenseCoupePreneurCard(
                        arrayListOf(
                            TStrategyRefus.Value.surEntame
                        ), 35, 2, playCardParams, true
                    )
                    .let { coupeCard ->
                        if (coupeCard.value != TCard.Value.undefined) {
                            entameCard = coupeCard
                            if (!playerData.attaqueCoupe[entameCard.suit.value]) {
                                // Signalisation (entame)
                                playDefenseSignalisationEntameCard(entameCard, playCardParams).let {
                                    if (it.value != TCard.Value.undefined) {
                                        entameCard = it
                                    }
                                }
                            }
                            if (!TStrategy.instance.assistanceOnly) {
                                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value] += 1
                            }
                            return entameCard
                        }
                    }
                playDefenseCoupePreneurCard(
                        arrayListOf(
                            TStrategyRefus.Value.sans
                        ), 35, 2, playCardParams, true
                    )
                    .let { coupeCard ->
                        if (coupeCard.value != TCard.Value.undefined) {
                            entameCard = coupeCard
                            if (!playerData.attaqueCoupe[entameCard.suit.value]) {
                                // Signalisation (entame)
                                playDefenseSignalisationEntameCard(entameCard, playCardParams).let {
                                    if (it.value != TCard.Value.undefined) {
                                        entameCard = it
                                    }
                                }
                            }
                            if (!TStrategy.instance.assistanceOnly) {
                                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value] += 1
                            }
                            return entameCard
                        }
                    }
            }
            // A cut limit of 3 applies when this player is the defence's strong hand, and 1
            // otherwise.
            val maxCoupe =
                if (playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined &&
                        playerData.nDefenseurMainForte == player
                ) {
                    3
                } else {
                    1
                }
            playDefenseCoupePreneurCard(refusList, 45, maxCoupe, playCardParams, true).let { coupeCard ->
                    if (coupeCard.value != TCard.Value.undefined) {
                        entameCard = coupeCard
                        // && binds tighter than ||. So this reads: two cards or fewer in the suit,
                        // or (one card at most in hand and at least two trumps).
                        if (playerData.numOfCardsInCouleur[entameCard.suit.value] <= 2 ||
                                strategyPlayCard.numOfPlayerCardsInCouleur(entameCard.suit) <= 1 &&
                                strategyPlayCard.numOfPlayerAtoutCards() >= 2
                        ) {
                            if (!playerData.attaqueCoupe[entameCard.suit.value]) {
                                // Signalisation (entame)
                                playDefenseSignalisationEntameCard(entameCard, playCardParams).let {
                                    if (it.value != TCard.Value.undefined) {
                                        entameCard = it
                                    }
                                }
                            }
                            if (!TStrategy.instance.assistanceOnly) {
                                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value] += 1
                            }
                            return entameCard
                        }
                    }
                }
        }

        // Retour dans la couleur signalée par le joueur devant le preneur
        for (suit in TCard.Suit.allColorValues()) {
            // Same return to the signalled suit as earlier, now without requiring
            // numOfAttaqueCoupes == 0.
            if (!playerData.couleurEntameeParPreneur[suit.value] &&
                    (playerData.nPreneur4emeCouleur == TCard.Suit.undefined ||
                            suit != playerData.nPreneur4emeCouleur) &&
                    playerData.numOfPlisInCouleur[suit.value] == 1
            ) {
                if (!playerData.attaqueCoupe[suit.value]) {
                    if (playerData.signalDefenseAnnonceHonneurMajeur[suit.value][joueurDevantPreneur.value]) {
                        if (!isCardPlayed[TCard(suit, TCard.Rank.king).value.value] ||
                                !isCardPlayed[TCard(suit, TCard.Rank.queen).value.value]
                        ) {
                            entameCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                            if (entameCard.value != TCard.Value.undefined) {
                                // Signalisation (entame)
                                val signalisationCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                if (signalisationCard.value != TCard.Value.undefined) {
                                    return signalisationCard
                                }
                                return entameCard
                            }
                        }
                    }
                }
            }
        }

        // Deux coupes de l'attaque : couleur maîtresse avec une suite
        run {
            // With two attack cuts, a master suit is led from the top only with a sequence of two
            // or more masters.
            if (numOfAttaqueCoupes == 2 && playerData.nPreneurLongue != TCard.Suit.undefined) {
                for (suit in TCard.Suit.allColorValues()) {
                    if (!isCouleurInterdite(suit)) {
                        if (!playerData.couleurEntameeParPreneur[suit.value]) {
                            if (playerData.nPreneur4emeCouleur == TCard.Suit.undefined ||
                                    suit != playerData.nPreneur4emeCouleur
                            ) {
                                if (!playerData.attaqueCoupe[suit.value] &&
                                        playerData.numOfPlisInCouleur[suit.value] == 0 &&
                                        playerData.isMaitreDansLaCouleur[suit.value] &&
                                        playerData.numOfSuiteMaitresDansLaCouleur[suit.value] >= 2
                                ) {
                                    // Plus haute dans la couleur
                                    entameCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                    if (entameCard.value != TCard.Value.undefined) {
                                        return entameCard
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }

        // Aucune coupe de l'attaque et au moins deux couleurs déjà jouées
        if (numOfAttaqueCoupes == 0 && numOfCouleurPlis >= 2) {
            // Continuation is tried first once three or more suits have been played.
            if (numOfCouleurPlis >= 3) {
                // Continuation
                val couleurInferieurCard = playDefenseContinuationCard(true, false, playCardParams)
                if (couleurInferieurCard.value != TCard.Value.undefined) {
                    return couleurInferieurCard
                }
            }
            for (suit in playerData.couleursChienTrieesParLongueur) {
                if (!isCouleurInterdite(suit) &&
                        !playerData.couleurEntameeParPreneur[suit.value] && playerData.numOfPlisInCouleur[suit.value] == 0
                ) {
                    // Cavalier lead from queen-cavalier, with the king out and not held, in three
                    // cards or fewer.
                    if (playerData.numOfCardsInCouleur[suit.value] <= 3 &&
                            !hasPlayerGotCard(TCard(suit, TCard.Rank.king)) &&
                            !isCardPlayed[TCard(suit, TCard.Rank.king).value.value] &&
                            hasPlayerGotCard(TCard(suit, TCard.Rank.queen)) &&
                            !isCardPlayed[TCard(suit, TCard.Rank.queen).value.value] &&
                            hasPlayerGotCard(TCard(suit, TCard.Rank.cavalier)) &&
                            !isCardPlayed[TCard(suit, TCard.Rank.cavalier).value.value]
                    ) {
                        // Le cavalier
                        return TCard(suit, TCard.Rank.cavalier)
                    }
                }
            }
            for (suit in playerData.couleursChienTrieesParLongueur) {
                if (!isCouleurInterdite(suit)) {
                    if (!playerData.couleurEntameeParPreneur[suit.value]) {
                        if (playerData.numOfCardsInCouleur[suit.value] <= 3 &&
                                isCardPlayed[TCard(suit, TCard.Rank.king).value.value] &&
                                playerData.isMaitreDansLaCouleur[suit.value]
                        ) {
                            // Plus haute dans la couleur
                            entameCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                            if (entameCard.value != TCard.Value.undefined) {
                                return entameCard
                            }
                        }
                    }
                }
            }
            // À nombre égal de cartes au chien, préférer la couleur la plus longue en main
            var firstUnusedIndex = 0
            for (index in 0 until 4) {
                if (index >= firstUnusedIndex) {
                    var maxCouleur = playerData.couleursChienTrieesParLongueur[index]
                    if (index < 3) {
                        var nextIndex = index + 1
                        // nextIndex stays below 4, so the four sorted suits are never overrun.
                        while (nextIndex < 4 &&
                                playerData.numOfChienCardsInCouleur[playerData.couleursChienTrieesParLongueur[nextIndex].value] ==
                                playerData.numOfChienCardsInCouleur[playerData.couleursChienTrieesParLongueur[index].value]
                        ) {
                            if (playerData.numOfCardsInCouleur[playerData.couleursChienTrieesParLongueur[nextIndex].value] >
                                    playerData.numOfCardsInCouleur[playerData.couleursChienTrieesParLongueur[index].value]
                            ) {
                                // Indices up to nextIndex are consumed so the chosen suit is not
                                // retried.
                                firstUnusedIndex = nextIndex + 1
                                maxCouleur = playerData.couleursChienTrieesParLongueur[nextIndex]
                                break
                            }
                            nextIndex++
                        }
                    }
                    if (!isCouleurInterdite(maxCouleur) &&
                            !playerData.attaqueCoupe[maxCouleur.value] &&
                            !playerData.couleurEntameeParPreneur[maxCouleur.value] &&
                            !playerData.isCardInChien[maxCouleur.value][TCard.Rank.king.value] &&
                            !playerData.isCardInChien[maxCouleur.value][TCard.Rank.queen.value] &&
                            playerData.numOfPlisInCouleur[maxCouleur.value] == 0 &&
                            (!playerData.hasCardInCouleur[maxCouleur.value][TCard.Rank.king.value] ||
                                    playerData.hasCardInCouleur[maxCouleur.value][TCard.Rank.queen.value])
                    ) {
                        // A bare king or queen is not opened from three cards or fewer.
                        if (!hasPlayerGotCard(TCard(maxCouleur, TCard.Rank.king)) ||
                                playerData.numOfCardsInCouleur[maxCouleur.value] > 3
                        ) {
                            if (!hasPlayerGotCard(TCard(
                                        maxCouleur,
                                        TCard.Rank.queen
                                    )) ||
                                playerData.numOfCardsInCouleur[maxCouleur.value] > 3
                            ) {
                                if (!hasPlayerGotCard(TCard(maxCouleur, TCard.Rank.king)) &&
                                        !isCardPlayed[TCard(maxCouleur, TCard.Rank.king).value.value] &&
                                        hasPlayerGotCard(TCard(maxCouleur, TCard.Rank.jack)) &&
                                        !isCardPlayed[TCard(maxCouleur, TCard.Rank.jack).value.value] &&
                                        (playerData.numOfCardsInCouleur[maxCouleur.value] <= 3 ||
                                                (playerData.numOfCardsInCouleur[maxCouleur.value] == 4 &&
                                                        playerData.numOfChienCardsInCouleur[maxCouleur.value] <= 1))
                                ) {
                                    // Le valet
                                    return TCard(maxCouleur, TCard.Rank.jack)
                                }
                                val playerCard = when (game.signaling) {
                                    TSignaling.none -> {
                                        playPlusBasseCouleurNonHonneurCard(maxCouleur)
                                    }
                                    TSignaling.fft, TSignaling.oddeven -> {
                                        if (game.gameType != TGameType.players5 &&
                                                !((hasPlayerGotCard(TCard(maxCouleur, TCard.Rank.king)) &&
                                                        !strategyPlayCard.hasChienGotCard(TCard(maxCouleur, TCard.Rank.queen))) ||
                                                        (hasPlayerGotCard(TCard(maxCouleur, TCard.Rank.queen)) &&
                                                                !strategyPlayCard.hasChienGotCard(TCard(maxCouleur, TCard.Rank.king))))
                                        ) {
                                            strategyPlayCard.playCouleurSuperieurCard(
                                                TCard(
                                                    maxCouleur,
                                                    TCard.Rank.five
                                                )
                                            )
                                        } else {
                                            playPlusBasseCouleurNonHonneurCard(maxCouleur)
                                        }
                                    }
                                    else -> {
                                        // Any other signalling mode leads nothing here.
                                        TCard(TCard.Value.undefined)
                                    }
                                }
                                if (playerCard.value != TCard.Value.undefined) {
                                    // Only a jack or lower is led. A higher result falls through.
                                    if (playerCard.rank <= TCard.Rank.jack) {
                                        return playerCard
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Long-suit leads need fewer than two attack cuts and a bid below guardWithout.
        if (numOfAttaqueCoupes < 2 && round.declarerBid < TBid.guardWithout) {
            for (suit in playerData.couleursChienTrieesParLongueur) {
                if (!isCouleurInterdite(suit) &&
                        !playerData.couleurEntameeParPreneur[suit.value] && playerData.numOfPlisInCouleur[suit.value] == 0
                ) {
                    if (playerData.numOfCardsInCouleur[suit.value] >= 5 &&
                            playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] &&
                            playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]
                    ) {
                        // The queen is led only when the attack has a cut, the declarer's handful
                        // is below simple and the chien held fewer than two trumps. Otherwise the
                        // lowest non-honour is led.
                        if (numOfAttaqueCoupes != 0 &&
                                round.getHandful(round.declarer) < TDeclaredHandful.simple &&
                                playerData.numOfChienAtoutCards < 2
                        ) {
                            val safeQueen = TCard(suit, TCard.Rank.queen)
                            if (hasPlayerGotCard(safeQueen) &&
                                    !isCardPlayed[safeQueen.value.value]
                            ) {
                                // La dame
                                return safeQueen
                            }
                        } else {
                            // Plus basse hors honneurs
                            val playerCard = playPlusBasseCouleurNonHonneurCard(suit)
                            if (playerCard.value != TCard.Value.undefined) {
                                // Signalisation (entame)
                                val entameCard = playDefenseSignalisationEntameCard(playerCard, playCardParams)
                                if (entameCard.value != TCard.Value.undefined) {
                                    return entameCard
                                }
                                return playerCard
                            }
                        }
                    }
                }
            }
            // Six or more cards with king and cavalier, queen not in the chien, and only when the
            // attack cuts nothing.
            if (numOfAttaqueCoupes == 0) {
                for (suit in playerData.couleursChienTrieesParLongueur) {
                    if (!isCouleurInterdite(suit)) {
                        if (!playerData.couleurEntameeParPreneur[suit.value] && playerData.numOfPlisInCouleur[suit.value] == 0) {
                            if (playerData.numOfCardsInCouleur[suit.value] >= 6 &&
                                    !playerData.isCardInChien[suit.value][TCard.Rank.queen.value] &&
                                    playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] &&
                                    playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]
                            ) {
                                // Plus basse hors honneurs
                                val playerCard = playPlusBasseCouleurNonHonneurCard(suit)
                                if (playerCard.value != TCard.Value.undefined) {
                                    // Signalisation (entame)
                                    val entameCard = playDefenseSignalisationEntameCard(playerCard, playCardParams)
                                    if (entameCard.value != TCard.Value.undefined) {
                                        return entameCard
                                    }
                                    return playerCard
                                }
                            }
                        }
                    }
                }
            }
            for (suit in playerData.couleursChienTrieesParLongueur) {
                if (!isCouleurInterdite(suit) &&
                        !playerData.couleurEntameeParPreneur[suit.value] && playerData.numOfPlisInCouleur[suit.value] == 0
                ) {
                    // Eight or more cards without the king, and no king or queen in the chien.
                    if (playerData.numOfCardsInCouleur[suit.value] >= 8 &&
                            !playerData.isCardInChien[suit.value][TCard.Rank.king.value] &&
                            !playerData.isCardInChien[suit.value][TCard.Rank.queen.value] &&
                            !playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]
                    ) {
                        // Plus basse hors honneurs
                        val playerCard = playPlusBasseCouleurNonHonneurCard(suit)
                        if (playerCard.value != TCard.Value.undefined) {
                            // Signalisation (entame)
                            val entameCard = playDefenseSignalisationEntameCard(playerCard, playCardParams)
                            if (entameCard.value != TCard.Value.undefined) {
                                return entameCard
                            }
                            return playerCard
                        }
                    }
                }
            }
        }

        // Continuation
        val couleurInferieurCard = playDefenseContinuationCard(true, false, playCardParams)
        if (couleurInferieurCard.value != TCard.Value.undefined) {
            return couleurInferieurCard
        }

        // Couleur dont le roi est au chien
        if (numOfCouleurPlis == 2 && playerData.nPreneurLongue != TCard.Suit.undefined &&
                playerData.nPreneurCoupe1 != TCard.Suit.undefined &&
                playerData.nPreneurCoupe2 == TCard.Suit.undefined &&
                playerData.nPreneurSinglette == TCard.Suit.undefined
        ) {
            for (suit in TCard.Suit.allColorValues()) {
                if (!isCouleurInterdite(suit) &&
                        !playerData.couleurEntameeParPreneur[suit.value] &&
                        playerData.numOfPlisInCouleur[suit.value] == 0 &&
                        playerData.isCardInChien[suit.value][TCard.Rank.king.value]
                ) {
                    // Jack or cavalier leads are made only under a queen that is out and not held
                    // here.
                    if (playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                        if (!hasPlayerGotCard(TCard(
                                    suit,
                                    TCard.Rank.queen
                                )) && !isCardPlayed[TCard(
                                suit,
                                TCard.Rank.queen
                            ).value.value] &&
                            hasPlayerGotCard(TCard(
                                suit,
                                TCard.Rank.jack
                            )) && !isCardPlayed[TCard(suit, TCard.Rank.jack).value.value]
                        ) {
                            // Le valet
                            return TCard(suit, TCard.Rank.jack)
                        }
                        if (!hasPlayerGotCard(TCard(
                                    suit,
                                    TCard.Rank.queen
                                )) && !isCardPlayed[TCard(
                                suit,
                                TCard.Rank.queen
                            ).value.value] &&
                            hasPlayerGotCard(TCard(
                                suit,
                                TCard.Rank.cavalier
                            )) && !isCardPlayed[TCard(suit, TCard.Rank.cavalier).value.value]
                        ) {
                            // Le cavalier
                            return TCard(suit, TCard.Rank.cavalier)
                        }
                    }
                    val entameCard = playPlusBasseCouleurNonHonneurCard(suit)
                    if (entameCard.value != TCard.Value.undefined) {
                        // Signalisation (entame)
                        val signalisationCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                        if (signalisationCard.value != TCard.Value.undefined) {
                            return signalisationCard
                        }
                        return entameCard
                    }
                }
            }
        }

        // Couleur courte
        val couleurCourteCard = playDefenseCouleurCourteCard()
        // The short suit is used only if untouched and at most two suits have been played.
        if (couleurCourteCard.value != TCard.Value.undefined &&
                playerData.numOfPlisInCouleur[couleurCourteCard.suit.value] == 0 && numOfCouleurPlis <= 2
        ) {
            return couleurCourteCard
        }

        // Faire couper le preneur
        playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surEntame), 35, 1, playCardParams, true)
            .let { coupeCard ->
                if (coupeCard.value != TCard.Value.undefined) {
                    entameCard = coupeCard
                    if (!playerData.attaqueCoupe[entameCard.suit.value]) {
                        // Signalisation (entame)
                        playDefenseSignalisationEntameCard(entameCard, playCardParams).let {
                            if (it.value != TCard.Value.undefined) {
                                entameCard = it
                            }
                        }
                    }
                    if (!TStrategy.instance.assistanceOnly) {
                        TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value] += 1
                    }
                    return entameCard
                }
            }
        playDefenseCoupePreneurCard(
                arrayListOf(
                    TStrategyRefus.Value.sans
                ), 35, 1, playCardParams, true
            )
            .let { coupeCard ->
                if (coupeCard.value != TCard.Value.undefined) {
                    entameCard = coupeCard
                    if (!playerData.attaqueCoupe[entameCard.suit.value]) {
                        // Signalisation (entame)
                        playDefenseSignalisationEntameCard(entameCard, playCardParams).let {
                            if (it.value != TCard.Value.undefined) {
                                entameCard = it
                            }
                        }
                    }
                    if (!TStrategy.instance.assistanceOnly) {
                        TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value] += 1
                    }
                    return entameCard
                }
            }

        playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surEntame), 45, 1, playCardParams, true)
            .let { coupeCard ->
                if (coupeCard.value != TCard.Value.undefined) {
                    entameCard = coupeCard
                    if (!playerData.attaqueCoupe[entameCard.suit.value]) {
                        // Signalisation (entame)
                        playDefenseSignalisationEntameCard(entameCard, playCardParams).let {
                            if (it.value != TCard.Value.undefined) {
                                entameCard = it
                            }
                        }
                    }
                    if (!TStrategy.instance.assistanceOnly) {
                        TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value] += 1
                    }
                    return entameCard
                }
            }
        playDefenseCoupePreneurCard(
                arrayListOf(
                    TStrategyRefus.Value.sans
                ), 45, 1, playCardParams, true
            )
            .let { coupeCard ->
                if (coupeCard.value != TCard.Value.undefined) {
                    entameCard = coupeCard
                    if (!playerData.attaqueCoupe[entameCard.suit.value]) {
                        // Signalisation (entame)
                        playDefenseSignalisationEntameCard(entameCard, playCardParams).let {
                            if (it.value != TCard.Value.undefined) {
                                entameCard = it
                            }
                        }
                    }
                    if (!TStrategy.instance.assistanceOnly) {
                        TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value] += 1
                    }
                    return entameCard
                }
            }

        // Chercher la coupe du preneur
        playDefenseChercheCoupePreneurCard(2, playCardParams).let { chercheCard ->
                if (chercheCard.value != TCard.Value.undefined) {
                    var coupeCard = chercheCard
                    var isDefenseAnnonceHonneurMajeur = false
                    for (position in allPlayers) {
                        if (position != player) {
                            if (playerData.joueurType[position.value] == JoueurType.defense) {
                                if (playerData.signalDefenseAnnonceHonneurMajeur[coupeCard.suit.value][position.value]) {
                                    isDefenseAnnonceHonneurMajeur = true
                                    break
                                }
                            }
                        }
                    }
                    if (isDefenseAnnonceHonneurMajeur) {
                        if (!isCardPlayed[TCard(coupeCard.suit, TCard.Rank.king).value.value] ||
                                !isCardPlayed[TCard(coupeCard.suit, TCard.Rank.queen).value.value]
                        ) {
                            strategyPlayCard.playPlusHautHonneurCouleurCard(coupeCard.suit).let {
                                if (it.value != TCard.Value.undefined) {
                                    coupeCard = it
                                }
                            }
                        }
                    }
                    // Signalisation (entame)
                    playDefenseSignalisationEntameCard(coupeCard, playCardParams).let {
                        if (it.value != TCard.Value.undefined) {
                            return it
                        }
                    }
                }
            }

        // Chercher la coupe du preneur
        playDefenseChercheCoupePreneurCard(2, playCardParams).let {
                if (it.value != TCard.Value.undefined) {
                    return it
                }
            }

        // Avec l'excuse et le 21, couleur absente du chien
        if (round.declarerBid < TBid.guardWithout && playerData.hasExcuse && playerData.hasCardInAtout[TCard.TrumpRank.trump21.value]) {
            for (suit in TCard.Suit.allColorValues()) {
                if (!isCouleurInterdite(suit)) {
                    if (playerData.numOfChienCardsInCouleur[suit.value] == 0) {
                        // Plus basse hors honneurs
                        val playerCard = playPlusBasseCouleurNonHonneurCard(suit)
                        if (playerCard.value != TCard.Value.undefined) {
                            // Signalisation (entame)
                            val signalisationCard = playDefenseSignalisationEntameCard(playerCard, playCardParams)
                            if (signalisationCard.value != TCard.Value.undefined) {
                                return signalisationCard
                            }
                        }
                    }
                }
            }
        }
        // Holding the unplayed excuse, the excuse is led. The suit loop below runs only without
        // it.
        if (!playerData.hasExcuse || isCardPlayed[TCard.Value.excuse.value]) {
            for (suit in playerData.couleursTrieesParLongueur) {
                if (!isCouleurInterdite(suit)) {
                    // Défense coupée ? Couleur refusée ?
                    if (!playerData.couleurEntameeParPreneur[suit.value] &&
                            !playerData.defenseCoupe[suit.value] &&
                            !TStrategy.instance.refusCouleur[suit.value] &&
                            (round.declarerBid >= TBid.guardWithout ||
                                    (playerData.numOfChienCardsInCouleur[suit.value] < 2 &&
                                            (playerData.numOfChienCardsInCouleur[suit.value] != 1 ||
                                                    (!playerData.isCardInChien[suit.value][TCard.Rank.king.value] &&
                                                            !playerData.isCardInChien[suit.value][TCard.Rank.queen.value]))))
                    ) {
                        if (!playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]) {
                            if (playerData.isMaitreDansLaCouleur[suit.value] &&
                                    !playerData.attaqueCoupe[suit.value] &&
                                    (playerData.numOfNotPlayedCardsInCouleur[suit.value] -
                                            strategyPlayCard.numOfPlayerCardsInCouleur(suit)) >= (round.numOfPlayers - 1)
                            ) {
                                strategyPlayCard.playPlusHauteCouleurCard(suit).let { coupeCard ->
                                        if (coupeCard.value != TCard.Value.undefined) {
                                            val playerCard =
                                                if (coupeCard.rank <= TCard.Rank.ten) {
                                                    playDefenseSignalisationEntameCard(coupeCard, playCardParams)
                                                } else {
                                                    coupeCard
                                                }
                                            if (playerCard.value != TCard.Value.undefined) {
                                                return playerCard
                                            }
                                        }
                                    }
                            }
                            if (playerData.numOfPlisInCouleur[suit.value] > 0 &&
                                    !playerData.attaqueCoupe[suit.value] &&
                                    playerData.isMaitreDansLaCouleur[suit.value]
                            ) {
                                strategyPlayCard.playPlusHauteCouleurCard(suit).let {
                                        if (it.value != TCard.Value.undefined) {
                                            return it
                                        }
                                    }
                            }
                            // Plus basse hors honneurs
                            val playerCard = playPlusBasseCouleurNonHonneurCard(suit)
                            if (playerCard.value != TCard.Value.undefined) {
                                // Signalisation (entame)
                                playDefenseSignalisationEntameCard(playerCard, playCardParams).let {
                                        if (it.value != TCard.Value.undefined) {
                                            return it
                                        }
                                    }
                            }
                        }
                    }
                }
            }
        } else {
            // L'excuse
            return TCard(TCard.Value.excuse)
        }

        // Aucune couleur jouable sans roi sec à protéger : couleur longue non jouée
        if (numOfAttaqueCoupes < 2) {
            var hasPlayableCouleur = false
            for (suit in TCard.Suit.allColorValues()) {
                if (!isCouleurInterdite(suit) &&
                        strategyPlayCard.playPlusBasseCouleurCard(suit).value != TCard.Value.undefined &&
                        !playerData.couleurEntameeParPreneur[suit.value] &&
                        (playerData.numOfPlisInCouleur[suit.value] != 0 ||
                                !playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value])
                ) {
                    hasPlayableCouleur = true
                    break
                }
            }
            if (!hasPlayableCouleur) {
                for (couleur in playerData.couleursTrieesParLongueur.reversed()) {
                    if (!isCouleurInterdite(couleur)) {
                        if (!playerData.couleurEntameeParPreneur[couleur.value]) {
                            if (playerData.numOfPlisInCouleur[couleur.value] == 0 &&
                                    playerData.numOfCardsInCouleur[couleur.value] >= 5 &&
                                    !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value]
                            ) {
                                // Plus basse hors honneurs
                                val playerCard = playPlusBasseCouleurNonHonneurCard(couleur)
                                if (playerCard.value != TCard.Value.undefined) {
                                    // Signalisation (entame)
                                    playDefenseSignalisationEntameCard(playerCard, playCardParams).let {
                                            if (it.value != TCard.Value.undefined) {
                                                return it
                                            }
                                            return playerCard
                                        }
                                }
                            }
                        }
                    }
                }
            }
        }

        for (suit in playerData.couleursTrieesParLongueur) {
            if (!isCouleurInterdite(suit)) {
                if (!playerData.couleurEntameeParPreneur[suit.value]) {
                    // Défense coupée ? Couleur refusée ?
                    if ((!playerData.defenseCoupe[suit.value] || playerData.isDefenseAtoutsEpuises) && !TStrategy.instance.refusCouleur[suit.value]) {
                        // A suit the player in front of the declarer led once without a
                        // major-honour signal is skipped while king or queen is still out.
                        if (playerData.numOfPlisInCouleur[suit.value] == 1 && defenseEntamePosition == TEntamePositionType.duFond) {
                            if (playerData.numOfTimesCouleurEntamee[suit.value][joueurDevantPreneur.value] == 1 &&
                                    !playerData.signalDefenseAnnonceHonneurMajeur[suit.value][joueurDevantPreneur.value]
                            ) {
                                // Roi ou dame encore dehors
                                if (!isCardPlayed[TCard(suit, TCard.Rank.king).value.value] ||
                                        !isCardPlayed[TCard(suit, TCard.Rank.queen).value.value]
                                ) {
                                    continue
                                }
                            }
                        }
                        if (round.declarerBid >= TBid.guardWithout ||
                                (playerData.numOfChienCardsInCouleur[suit.value] < 2 &&
                                        (playerData.numOfChienCardsInCouleur[suit.value] != 1 ||
                                                (!playerData.isCardInChien[suit.value][TCard.Rank.king.value] &&
                                                        !playerData.isCardInChien[suit.value][TCard.Rank.queen.value])))
                        ) {
                            if (playerData.isMaitreDansLaCouleur[suit.value] &&
                                    !playerData.attaqueCoupe[suit.value] &&
                                    (playerData.numOfPlisInCouleur[suit.value] > 0) &&
                                    (playerData.numOfNotPlayedCardsInCouleur[suit.value] - strategyPlayCard.numOfPlayerCardsInCouleur(suit)) >= (round.numOfPlayers - 1)
                            ) {
                                strategyPlayCard.playPlusHauteCouleurCard(suit).let { coupeCard ->
                                        if (coupeCard.value != TCard.Value.undefined) {
                                            val playerCard =
                                                if (coupeCard.rank <= TCard.Rank.ten) {
                                                    playDefenseSignalisationEntameCard(coupeCard, playCardParams)
                                                } else {
                                                    coupeCard
                                                }
                                            if (playerCard.value != TCard.Value.undefined) {
                                                return playerCard
                                            }
                                        }
                                    }
                            }
                            if (playerData.numOfPlisInCouleur[suit.value] > 0 &&
                                    !playerData.attaqueCoupe[suit.value] &&
                                    playerData.isMaitreDansLaCouleur[suit.value]
                            ) {
                                strategyPlayCard.playPlusHauteCouleurCard(suit).let {
                                        if (it.value != TCard.Value.undefined) {
                                            return it
                                        }
                                    }
                            }
                            // Also leads from the top in an unplayed master suit of four cards or
                            // fewer.
                            if (playerData.isMaitreDansLaCouleur[suit.value] &&
                                    playerData.numOfPlisInCouleur[suit.value] == 0 &&
                                    playerData.numOfCardsInCouleur[suit.value] <= 4
                            ) {
                                strategyPlayCard.playPlusHauteCouleurCard(suit).let { coupeCard ->
                                        if (coupeCard.value != TCard.Value.undefined) {
                                            val coupeValue =
                                                if (coupeCard.rank <= TCard.Rank.ten) {
                                                    playDefenseSignalisationEntameCard(coupeCard, playCardParams)
                                                } else {
                                                    coupeCard
                                                }
                                            if (coupeValue.value != TCard.Value.undefined) {
                                                return coupeValue
                                            }
                                        }
                                    }
                            }
                            // Plus basse hors honneurs
                            val coupe = playPlusBasseCouleurNonHonneurCard(suit)
                            if (coupe.value != TCard.Value.undefined) {
                                // Signalisation (entame)
                                playDefenseSignalisationEntameCard(coupe, playCardParams).let {
                                        if (it.value != TCard.Value.undefined) {
                                            return it
                                        }
                                    }
                            }
                        }
                    }
                }
            }
        }

        // Chercher la coupe du preneur
        playDefenseChercheCoupePreneurCard(2, playCardParams).let { chercheCard ->
                if (chercheCard.value != TCard.Value.undefined) {
                    var coupeCard = chercheCard
                    var isDefenseAnnonceHonneurMajeur = false
                    for (position in allPlayers) {
                        if (position != player) {
                            if (playerData.joueurType[position.value] == JoueurType.defense) {
                                if (playerData.signalDefenseAnnonceHonneurMajeur[coupeCard.suit.value][position.value]) {
                                    isDefenseAnnonceHonneurMajeur = true
                                    break
                                }
                            }
                        }
                    }
                    if (isDefenseAnnonceHonneurMajeur) {
                        if (!isCardPlayed[TCard(coupeCard.suit, TCard.Rank.king).value.value] ||
                                !isCardPlayed[TCard(coupeCard.suit, TCard.Rank.queen).value.value]
                        ) {
                            strategyPlayCard.playPlusHautHonneurCouleurCard(coupeCard.suit).let {
                                if (it.value != TCard.Value.undefined) {
                                    coupeCard = it
                                }
                            }
                        }
                    }
                    // When the king is out, the jack and then the cavalier take precedence over
                    // the found card.
                    if (!hasPlayerGotCard(TCard(coupeCard.suit, TCard.Rank.king)) &&
                            !isCardPlayed[TCard(coupeCard.suit, TCard.Rank.king).value.value] &&
                            hasPlayerGotCard(TCard(coupeCard.suit, TCard.Rank.jack)) &&
                            !isCardPlayed[TCard(coupeCard.suit, TCard.Rank.jack).value.value]
                    ) {
                        // Le valet
                        return TCard(coupeCard.suit, TCard.Rank.jack)
                    }
                    if (!hasPlayerGotCard(TCard(coupeCard.suit, TCard.Rank.king)) &&
                            !isCardPlayed[TCard(coupeCard.suit, TCard.Rank.king).value.value] &&
                            hasPlayerGotCard(TCard(
                                coupeCard.suit,
                                TCard.Rank.cavalier
                            )) && !isCardPlayed[TCard(
                            coupeCard.suit,
                            TCard.Rank.cavalier
                        ).value.value]
                    ) {
                        // Le cavalier
                        return TCard(coupeCard.suit, TCard.Rank.cavalier)
                    }
                    return coupeCard
                }
            }

        for (suit in playerData.couleursTrieesParLongueur) {
            if (!isCouleurInterdite(suit)) {
                if (!playerData.couleurEntameeParPreneur[suit.value]) {
                    // Défense coupée ? Couleur refusée ?
                    if ((!playerData.defenseCoupe[suit.value] || playerData.isDefenseAtoutsEpuises) && !TStrategy.instance.refusCouleur[suit.value]) {
                        if (playerData.numOfPlisInCouleur[suit.value] == 1 && defenseEntamePosition == TEntamePositionType.duFond) {
                            if (playerData.numOfTimesCouleurEntamee[suit.value][joueurDevantPreneur.value] == 1 &&
                                    !playerData.signalDefenseAnnonceHonneurMajeur[suit.value][joueurDevantPreneur.value] &&
                                    !playerData.preneurAPrisLaMainSurCouleur[suit.value]
                            ) {
                                // Roi ou dame encore dehors
                                if (!isCardPlayed[TCard(suit, TCard.Rank.king).value.value] ||
                                        !isCardPlayed[TCard(suit, TCard.Rank.queen).value.value]
                                ) {
                                    continue
                                }
                            }
                        }
                        if (round.declarerBid >= TBid.guardWithout ||
                                (playerData.numOfChienCardsInCouleur[suit.value] < 2 &&
                                        (playerData.numOfChienCardsInCouleur[suit.value] != 1 ||
                                                (!playerData.isCardInChien[suit.value][TCard.Rank.king.value] &&
                                                        !playerData.isCardInChien[suit.value][TCard.Rank.queen.value])))
                        ) {
                            if (playerData.isMaitreDansLaCouleur[suit.value] &&
                                    !playerData.attaqueCoupe[suit.value] &&
                                    (playerData.numOfPlisInCouleur[suit.value] > 0) &&
                                    ((playerData.numOfNotPlayedCardsInCouleur[suit.value] - strategyPlayCard.numOfPlayerCardsInCouleur(
                                        suit
                                    )) >= (round.numOfPlayers - 1))
                            ) {
                                strategyPlayCard.playPlusHauteCouleurCard(suit).let { coupeCard ->
                                    if (coupeCard.value != TCard.Value.undefined) {
                                        val playerCard =
                                            if (coupeCard.rank <= TCard.Rank.ten) {
                                                playDefenseSignalisationEntameCard(coupeCard, playCardParams)
                                            } else {
                                                coupeCard
                                            }
                                        if (playerCard.value != TCard.Value.undefined) {
                                            return playerCard
                                        }
                                    }
                                }
                            }
                            if (playerData.numOfPlisInCouleur[suit.value] > 0 &&
                                    !playerData.attaqueCoupe[suit.value] &&
                                    playerData.isMaitreDansLaCouleur[suit.value]
                            ) {
                                strategyPlayCard.playPlusHauteCouleurCard(suit).let {
                                    if (it.value != TCard.Value.undefined) {
                                        return it
                                    }
                                }
                            }
                            if (playerData.isMaitreDansLaCouleur[suit.value] &&
                                    playerData.numOfPlisInCouleur[suit.value] == 0 &&
                                    playerData.numOfCardsInCouleur[suit.value] <= 4
                            ) {
                                strategyPlayCard.playPlusHauteCouleurCard(suit).let { coupeCard ->
                                    if (coupeCard.value != TCard.Value.undefined) {
                                        val playerCard =
                                            if (coupeCard.rank <= TCard.Rank.ten) {
                                                playDefenseSignalisationEntameCard(coupeCard, playCardParams)
                                            } else {
                                                coupeCard
                                            }
                                        if (playerCard.value != TCard.Value.undefined) {
                                            return playerCard
                                        }
                                    }
                                }
                            }
                            // Plus basse hors honneurs
                            val coupe = playPlusBasseCouleurNonHonneurCard(suit)
                            if (coupe.value != TCard.Value.undefined) {
                                // In this last pass the lowest non-honour is led without
                                // signalling.
                                return coupe
                            }
                        }
                    }
                }
            }
        }

        // Singlette probable déjà jouée
        if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined &&
                playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] > 0
        ) {
            val defenseCard = playDefenseSingletteProbablePreneurCard(true, playCardParams)
            if (defenseCard.value != TCard.Value.undefined) {
                return defenseCard
            }
        }

        // When no rule applies the result is undefined, and the caller must handle it.
        return TCard(TCard.Value.undefined)
    }

}

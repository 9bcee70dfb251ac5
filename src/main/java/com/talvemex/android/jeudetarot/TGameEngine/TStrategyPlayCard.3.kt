package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TAILevel
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound
import java.util.EnumSet

/**
 * Per-player play-card strategy; the card chosen for a trick is computed against shared per-player
 * data held in TStrategy.instance, indexed by the player's position value.
 */
class TStrategyPlayCard {
    private var pli: Int = 0
    private var playerNo: TPlayer.NoPosition
    private var player: TPlayer.NoPosition
    private var allPlayers: ArrayList<TPlayer.NoPosition>
    private var remainingPlayers: ArrayList<TPlayer.NoPosition>
    private var entamePlayer: TPlayer.NoPosition
    private var lastPlayer: TPlayer.NoPosition
    private var winnerPlayer: TPlayer.NoPosition
    private var entameCard: TCard
    private var winnerCard: TCard
    private var playerRemainingCards: ArrayList<TCard>
    /**
     * Indexed by TCard.Value.value; starts empty, so any lookup before the context is rebuilt
     * would go out of bounds.
     */
    private var isCardPlayed: BooleanArray = BooleanArray(0)

    private val strategyPlayCardAttack = TStrategyPlayCardAttack()

    lateinit var round: TRound

    init {
        playerNo = TPlayer.NoPosition.undefined
        player = TPlayer.NoPosition.undefined
        allPlayers = arrayListOf<TPlayer.NoPosition>()
        remainingPlayers = arrayListOf<TPlayer.NoPosition>()
        entamePlayer = TPlayer.NoPosition.undefined
        lastPlayer = TPlayer.NoPosition.undefined
        winnerPlayer = TPlayer.NoPosition.undefined
        entameCard = TCard(TCard.Value.undefined)
        winnerCard = TCard(TCard.Value.undefined)
        playerRemainingCards = arrayListOf<TCard>()
    }

    /**
     * Only the declarer gets a card here; any other seat, or a round with no declarer, gets an
     * undefined card.
     */
    fun chasserPetit(
        no: TPlayer.NoPosition,
        rnd: TRound,
        gme: TGame
        , ): TCard {
        playerNo = no
        round = rnd
        game = gme

        if ((round.declarer != TPlayer.NoPosition.undefined) && (playerNo == round.declarer)) {
            // Saved data is initialised once per player; the flag stops a later call from wiping
            // what was accumulated during the round.
            if (!TStrategy.instance.playCardPlayerSavedData[playerNo.value].initPlayCardDone) {
                initPlayerSavedData(playerNo.value)
                TStrategy.instance.playCardPlayerSavedData[playerNo.value].initPlayCardDone = true
            }

            commonInit(playerNo, false, false)
            // The saved chasserPetit flag is read before the attack strategy runs and written back
            // afterwards, so whatever that call changes in the flag is discarded.
            val chasserPetit: Boolean =
                TStrategy.instance.playCardPlayerSavedData[playerNo.value].chasserPetit
        val params =  TStrategyPlayCardParams()
            params.playerNo = playerNo
            params.round = round
            params.game = game

            val card: TCard = strategyPlayCardAttack.chasserPetit(this,params)

            TStrategy.instance.playCardPlayerSavedData[playerNo.value].chasserPetit = chasserPetit
            return card
        }

        return TCard(TCard.Value.undefined)
    }

    /**
     * sets the player, round and game, then rebuilds the play-card context
     */
    fun updatePlayCardContext(
        no: TPlayer.NoPosition,
        resumePlay: Boolean,
        rnd: TRound,
        gme: TGame
    ) {
        playerNo = no
        round = rnd
        game = gme

        // resumePlay is passed through; unlike chasserPetit, the last argument here is true.
        commonInit(playerNo, resumePlay, true)
    }

    /**
     * feinte a la carte en fonction des evenements du tour
     */
    fun playCardPostFlight(
        playerNo: TPlayer.NoPosition,
        playedCard: TCard,
        adjustCard: Boolean,
        round: TRound,
        game: TGame
    ): TCard {
        var newCard = playedCard
        var aeviterdejouerlepetit: Boolean

        if (adjustCard) {
            /* si le niveau n'est pas facile */
            if ((game.aiLevel != TAILevel.easy)) {
                /* si le joueur n'a pas entame le pli */
                if (player != entamePlayer) {
                    /* si ce n'est pas l'excuse */
                    /* si le joueur est un defenseur ou le dernier joueur du pli */
                    /* et si l'attaque a deja joue */
                    if ((newCard.value
                                != TCard.Value.excuse) && (TStrategy.instance.playCardPlayerData[player.value].joueurType[player.value] == JoueurType.defense || (player == lastPlayer)) && TStrategy.instance.playCardPlayerData[player.value].attaqueDejaJoue ) {
                        /* si le maillon fort est un adversaire et si on ne gagne pas deja */
                        aeviterdejouerlepetit =
                            (TStrategy.instance.playCardPlayerData[player.value].joueurType[winnerPlayer.value] == JoueurType.defense)

                        // Trying a higher card is worth it either when an opponent is winning the
                        // trick, or when the played card already beats a non-trump winner in the
                        // same suit.
                        if (aeviterdejouerlepetit || (!isAtoutCard(winnerCard) && (newCard.suit == winnerCard.suit && newCard.rank > (winnerCard.rank)))) {
                            // Raising is only tried in a plain suit whose cards are still partly
                            // out; otherwise the player's highest card of that suit is taken, if
                            // it is at least a jack.
                            if (!newCard.isTrump && newCard.value != TCard.Value.excuse && TStrategy.instance.playCardPlayerData[player.value].numOfCardsInCouleurDehors[newCard.suit.value] != 0) {
                                if (newCard.rank < TCard.Rank.king) {
                                    // A raise is only considered for ranks below king, and only
                                    // when the lead was trump, the suit differs from the lead, or
                                    // the player expects more than one trick in that suit.
                                    if ((player == entamePlayer) || (TStrategy.instance.playCardPlayerData[player.value].numOfPlisInCouleur[newCard.suit.value] > 1) || isAtoutCard(
                                            entameCard
                                        ) || (newCard.suit != entameCard.suit)
                                    ) {
                                        /* valeurs superieures a la carte jouee */
                                        val higherRanks = EnumSet.noneOf(TCard.Rank::class.java)
                                        // Ranks are collected in ascending order, so the walk
                                        // below goes up from the played card.
                                        for (valuerank in TCard.Rank.allAscendingValues()) {
                                            if (valuerank > newCard.rank) {
                                                higherRanks.add(valuerank)
                                            }
                                        }

                                        /* parcours de toutes les valeurs vers le haut */
                                        for (valuerank in higherRanks) {
                                            /* memorisation temporaire */
                                            val searchCard = TCard(newCard.suit, valuerank)
                                            /* si la carte est sortie */
                                            if (isCardPlayed[searchCard.value.value]) {
                                                // Cards already out or in the discard do not break
                                                // the sequence; the walk skips past them.
                                                continue
                                            }

                                            /* si la carte est dans l ecart */
                                            if (hasEcartGotCard(searchCard)) {
                                                continue
                                            }

                                            /* si la carte n'appartient pas au joueur */
                                            if (!hasPlayerGotCard(searchCard)) {
                                                // The first higher card held by someone else ends
                                                // the walk. newCard ends as the top of the unbroken
                                                // run the player holds, but only ranks of jack or
                                                // above replace it. For example, holding 9-10-J with
                                                // the queen still out gives the jack.
                                                break
                                            }

                                            /* verification de la hauteur de la carte */
                                            /* ce ne doit pas etre une petite carte */
                                            if (searchCard.rank >= TCard.Rank.jack) {
                                                /* prise de la carte */
                                                newCard =searchCard
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (!newCard.isTrump && newCard.value != TCard.Value.excuse) {
                                    val hautecouleurcard: TCard = playPlusHauteCouleurCard(newCard.suit)

                                    if ((hautecouleurcard.value != TCard.Value.undefined) && (hautecouleurcard.rank >= TCard.Rank.jack)) newCard =
                                        hautecouleurcard
                                }
                            }
                        }
                    }
                } else {
                    /* le joueur est celui qui a entame le pli */
                    /* si c'est un attaquant et si c'est un atout */
                    if (TStrategy.instance.playCardPlayerData[player.value].joueurType[player.value] == JoueurType.attaque && newCard.isTrump && newCard.value != TCard.Value.excuse) {
                        /* si ce n'est pas le petit */
                        if (newCard.value != TCard.Value.trump1) {
                            // When leading trump as attacker, the card may be swapped for the top
                            // of the trump sequence it belongs to. The swap is skipped if that
                            // card is the master trump and the player is master in trumps, so the
                            // master trump is kept.
                            val atoutsupcard: TCard = playAtoutSequenceSuperieurCard(newCard)

                            /* si l'atout superieur existe */
                            /* si on n'est pas maitre en atout ou si ce n'est pas l'atout maitre */
                            if ((atoutsupcard.value != newCard.value) && (!TStrategy.instance.playCardPlayerData[player.value].isMaitreEnAtout || (atoutsupcard.value != playPlusHautAtoutCard().value))) {
                                newCard = atoutsupcard
                            }
                        }
                    }
                }
            }

            /* si nous sommes a l'avant dernier pli */
            if ((pli == round.numOfCardsInHand - 2) &&  /* si nous avons le petit */
                TStrategy.instance.playCardPlayerData[player.value].hasPetit &&  /* si le petit n'est pas sorti */
                !isCardPlayed[TCard.Value.trump1.value] &&  /* si les adversaires ne sont pas a plat en atout */
                !TStrategy.instance.playCardPlayerData[player.value].isAdversaireAtoutsEpuises && TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors > 0
            ) {
                // Counts defenders known to be out of trumps, from this player's point of view.
                var numofatouts: Int = 0
                for (i in allPlayers) {
                    if ((TStrategy.instance.playCardPlayerData[player.value].joueurType[i.value] == JoueurType.defense) && TStrategy.instance.playCardPlayerData[player.value].isAtoutsEpuises[i.value]) numofatouts++
                }

                var playercoupec21: Boolean =
                    (TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors >= round.numOfPlayers)

                // When not leading, the petit is considered by default; the lead and trump checks
                // below can still cancel it.
                if (player != entamePlayer) playercoupec21 = true

                var numofatoutsplayer: Int = numOfPlayerAtoutCards()
                // Holding exactly one or two trumps decides when the petit can go. With three or
                // more, the default set above stands.
                when (numofatoutsplayer) {
                    /* si on possede un seul atout */
                    1 -> {
                        /* si il y a encore un defenseur qui n'a plus d'atouts */
                        if (numofatouts == (round.numOfPlayers - 2)) {
                            /* nombre d'atouts dehors superieur a 1 */
                            if ((TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors >= 2)) playercoupec21 =
                                true
                        } else {
                            /* nombre d'atouts dehors au moins egal au nombre de joueurs */
                            if ((TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors >= (round.numOfPlayers))
                            ) playercoupec21 = true
                        }
                    }
                    2 -> {
                        if (TStrategy.instance.playCardPlayerData[player.value].isMaitreEnAtout) {
                            if (numofatouts == (round.numOfPlayers - 2) && ((TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors >= 2))) playercoupec21 =
                                true
                        } else {
                            // Both branches apply the same rule, so isMaitreEnAtout does not
                            // change the outcome here.
                            if (numofatouts == (round.numOfPlayers - 2) && ((TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors >= 2))) playercoupec21 =
                                true
                        }

                        /* si je n'ai pas entame et s'il ne reste qu'un seul atout dehors */
                        if ((TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors == 1) && !TStrategy.instance.playCardPlayerData[player.value].adversaireDejaJoue && (player != entamePlayer) && !entameCard.isTrump && (entameCard.value != TCard.Value.excuse)) {
                            /* si l ennemi est connu pour couper cette couleur */
                            if (TStrategy.instance.playCardPlayerData[player.value].adversaireCoupe[entameCard.suit.value]) playercoupec21 =
                                false

                            /* si je suis attaquant avec au moins 4 cartes dans la couleur (ecart compris) */
                            /* et plus d'un pli dans la couleur, ne pas couper cette carte */
                            if ((TStrategy.instance.playCardPlayerData[player.value].joueurType[player.value] == JoueurType.attaque) && TStrategy.instance.playCardPlayerData[player.value].numOfCardsInCouleurAvecEcart[entameCard.suit.value] >= 4 && TStrategy.instance.playCardPlayerData[player.value].numOfPlisInCouleur[entameCard.suit.value] > 1) playercoupec21 =
                                false
                        }
                    }
                }

                /* si la carte entamee n'est pas un atout et n'est pas l'excuse */
                if (entameCard.value != TCard.Value.undefined && !isAtoutCard(entameCard) && entameCard.value != TCard.Value.excuse) {
                    /* recherche si un ennemi encore en main coupe dans cette couleur */
                    var enemycoupecouleur: Int=0

                    // Only players still to play this trick are counted. A defender who trumps the
                    // led suit and still has trumps could overtrump the petit.
                    for (i in remainingPlayers) {
                        if ((TStrategy.instance.playCardPlayerData[player.value].joueurType[i.value] == JoueurType.defense) && !TStrategy.instance.playCardPlayerData[player.value].isAtoutsEpuises[i.value] && TStrategy.instance.playCardPlayerData[player.value].playerCoupe[entameCard.suit.value][i.value]) enemycoupecouleur++
                    }

                    /* s'il n'y a pas plus d'atouts dehors que d'ennemis qui coupent */
                    if ((TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors <= enemycoupecouleur)) playercoupec21 =
                        false
                }

                // The petit is played when leading, or when following with trump while no trump is
                // yet winning.
                if (playercoupec21 && (player == entamePlayer || isAtoutCard(newCard) && !isAtoutCard(
                        winnerCard
                    ))
                ) newCard = TCard(TCard.Value.trump1)
            }
        }

        /* si le joueur n'a pas entame le pli */
        if (player != entamePlayer) {
            if (newCard.value != TCard.Value.excuse) {
                if (isAtoutCard(entameCard)) {
                    /* si l'entame est un atout et que la carte jouee est un atout */
                    if (isAtoutCard(newCard)) {
                        // A trump lower than the winning trump is swapped for a higher one if the
                        // player holds one; otherwise the lower trump stands.
                        if (newCard.trumpRank < (winnerCard.trumpRank)) {
                            val autre_atout: TCard =
                                playAtoutSuperieurCardWithAdjustPlusHautAtout(winnerCard, false)
                            if (autre_atout.value != TCard.Value.undefined) {
                                newCard = autre_atout
                                TStrategy.instance.saveRound = true
                            }
                        }
                    } else {
                        /* carte atout entamee et carte jouee n'est pas un atout */
                        /* recherche d'un atout superieur */
                        val autre_atout: TCard =
                            playAtoutSuperieurCardWithAdjustPlusHautAtout(winnerCard, false)

                        /* si il n'y a pas d'atout superieur */
                        if (autre_atout.value == TCard.Value.undefined) {
                            /* jeter le plus petit atout */
                            val atoutbas: TCard = playPlusBasAtoutCard(false)

                            if (atoutbas.value != TCard.Value.undefined) {
                                newCard = atoutbas
                                TStrategy.instance.saveRound = true
                            }
                        } else {
                            newCard = autre_atout
                            TStrategy.instance.saveRound = true
                        }
                    }
                } else {
                    /* l'entame est une carte normale */
                    if (!entameCard.isTrump) {
                        /* si la carte jouee n'est pas un atout */
                        /* recherche de la plus basse carte de la couleur */
                        if (!isAtoutCard(newCard)) {
                            /* si la couleur est differente de celle de l'entame */
                            if (newCard.suit != entameCard.suit) {
                                // A card of the wrong suit is swapped for the lowest of the led
                                // suit. With none, the player must trump: the lowest trump when no
                                // trump is winning, otherwise an overtrump if possible, else the
                                // lowest trump.
                                val couleurcard: TCard = playPlusBasseCouleurCard(entameCard.suit)

                                if (couleurcard.value != TCard.Value.undefined) {
                                    newCard = couleurcard
                                    TStrategy.instance.saveRound = true
                                } else {
                                    /* le plus petit atout */
                                    if (!isAtoutCard(winnerCard)) {
                                        val atoutbas: TCard = playPlusBasAtoutCard(false)
                                        if (atoutbas.value != TCard.Value.undefined) {
                                            newCard = atoutbas
                                            TStrategy.instance.saveRound = true
                                        }
                                    } else {
                                        /* la carte gagnante est un atout */
                                        /* recherche d'un atout superieur */
                                        val autre_atout: TCard =
                                            playAtoutSuperieurCardWithAdjustPlusHautAtout(
                                                winnerCard,
                                                false
                                            )
                                        if (autre_atout.value == TCard.Value.undefined) {
                                            /* jeter le plus petit atout */
                                            val atoutbas: TCard = playPlusBasAtoutCard(false)

                                            if (atoutbas.value != TCard.Value.undefined) {
                                                newCard = atoutbas
                                                TStrategy.instance.saveRound = true
                                            }
                                        } else {
                                            newCard = autre_atout
                                            TStrategy.instance.saveRound = true
                                        }
                                    }
                                }
                            }
                        } else {
                            /* si la carte jouee est un atout */
                            /* recherche d'une plus basse carte dans la couleur */
                            val couleurcard: TCard = playPlusBasseCouleurCard(entameCard.suit)

                            // A trump chosen while still holding the led suit is replaced by the
                            // lowest card of that suit.
                            if (couleurcard.value == TCard.Value.undefined) {
                                if (isAtoutCard(winnerCard)) {
                                    if (newCard.trumpRank < (winnerCard.trumpRank)) {
                                        /* si la carte jouee est un atout inferieur a l'atout gagnant */
                                        /* chercher un atout superieur */
                                        val autre_atout: TCard =
                                            playAtoutSuperieurCardWithAdjustPlusHautAtout(
                                                winnerCard,
                                                false
                                            )

                                        if (autre_atout.value != TCard.Value.undefined) {
                                            newCard = autre_atout
                                            TStrategy.instance.saveRound = true
                                        }
                                    }
                                }
                            } else {
                                newCard = couleurcard
                                TStrategy.instance.saveRound = true
                            }
                        }
                    }
                }
            }
        } else if ((game.gameType == TGameType.players5) && game.couleurAppeleeInterdite && (pli == 0) && newCard.value != TCard.Value.excuse && !isAtoutCard(
                newCard
            ) && (newCard.suit == round.declarerPartnerCard.suit) && newCard.value != round.declarerPartnerCard.value
        ) {
            /* interdiction de jouer la couleur appelee */
            TStrategy.instance.saveRound = true
            var tempcard: TCard = TCard(TCard.Value.undefined)

            // The lowest card across the other plain suits is picked; on equal ranks the suit
            // found first wins.
            for (i in TCard.Suit.allColorValues()) {
                if (i == round.declarerPartnerCard.suit) continue

                /* recherche la plus basse carte */
                var couleurcard: TCard = playPlusBasseCouleurCard(i)
                if (couleurcard.value == TCard.Value.undefined) continue

                if ((tempcard.value == TCard.Value.undefined) || (couleurcard.rank < (tempcard.rank))) tempcard =
                    couleurcard
            }

            if (tempcard.value != TCard.Value.undefined) {
                newCard = tempcard
            } else {
                /* le plus petit atout en evitant de jouer le petit */
                val atoutbas: TCard = playPlusBasAtoutCard(true)
                if (atoutbas.value == TCard.Value.undefined) {
                    /* la plus basse carte de n'importe quelle couleur */
                    val bassecard: TCard = playPlusBasseCouleurCard(TCard.Suit.undefined)
                    if (bassecard.value != TCard.Value.undefined) newCard = bassecard
                } else {
                    newCard = atoutbas
                }
            }
        }

        /* retour de la carte */
        /* verification si la carte n'a pas deja ete jouee */
        /* parcourt de toutes les cartes pas encore jouees */
        for (tempcard in playerRemainingCards) {
            /* si la carte a deja ete jouee */
            if (isCardPlayed[tempcard.value.value]) continue

            /* si c'est la meme carte <- realisation de la feinte */
            if (tempcard.value == newCard.value) {
                /* retour de la carte */
                return newCard
            }
        }

        /* retour d'une carte non definie */
        return TCard(TCard.Value.undefined)
    }

    /**
     * Seeds this player's view of where the petit can be. The petit seen in the dog or in a
     * declared handful settles the defence's petit status.
     */
    private fun initPlayerData(noIndex: Int) {
        val data =  TStrategy.instance.playCardPlayerData[noIndex]
        val data1 =  TStrategy.instance.playCardPlayerSavedData[noIndex]

        /* initialisation des donnees relatives a l'annonce de Chelem */
        data.chelemAnnonce = round.declaredSlam

        // For a defender, the petit in the dog or in the taker's handful means the defence no
        // longer has it to protect.
        if (data.joueurType[noIndex] == JoueurType.defense && (hasChienGotCard(TCard(TCard.Value.trump1)) || hasPreneurPoigneeGotCard(
                TCard(TCard.Value.trump1)
            ))
        ) data1.defensePetitDone = true

        // The condition does not depend on i, so every player's flag is set, the attackers
        // included.
        for (i in allPlayers) {
            if (data.joueurType[noIndex] == JoueurType.defense && hasChienGotCard(
                    TCard(
                        TCard.Value.trump1
                    )
                )
            ) data.isDefensePetitPlayerDone[i.value] = true
        }

        for (i in allPlayers) {

            // Handfuls of at least simple level are checked for the petit; showing it there
            // reveals which side holds it.
            if (round.getHandful(i) >= TDeclaredHandful.simple) {
                if (data.joueurType[noIndex] == JoueurType.defense) {
                    if (round.isCardInHandful(i, TCard.Value.trump1)) {
                        // A defender seeing the petit in a non-defender's handful marks every
                        // defender as done with the petit.
                        if (data.joueurType[i.value] != JoueurType.defense) {
                            data1.defensePetitDone = true
                            for (j in allPlayers) {
                                if (data.joueurType[j.value] == JoueurType.defense) {
                                    data.isDefensePetitPlayerDone[j.value] = true
                                }
                            }
                        }
                    }
                } else {
                    if (round.isCardInHandful(i, TCard.Value.trump1)) {
                        // Any other role seeing the petit in a defender's handful marks every
                        // defender as done as well.
                        if (data.joueurType[i.value] == JoueurType.defense) {
                            /* le petit est dans la poignee d'un adversaire */
                            data1.defensePetitDone = true
                            for (j in allPlayers) {
                                if (data.joueurType[j.value] == JoueurType.defense) {
                                    data.isDefensePetitPlayerDone[j.value] = true
                                }
                            }
                            }
                    }
                    }
                }
            }



        // Every defender starts out as a possible holder of the petit; the handful results above
        // do not narrow this down.
        for (i in allPlayers) {
            data.bDefenseurPossibleAyantLePetit[i.value] =  data.joueurType[i.value] == JoueurType.defense
        }
    }

}

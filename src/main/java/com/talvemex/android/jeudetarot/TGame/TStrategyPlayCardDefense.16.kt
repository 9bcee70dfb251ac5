package com.talvemex.android.jeudetarot.TGame

/**
 * Chooses the defence card to lead when a defender is on lead, scoring each colour by how many
 * partners can trump it, which honours are still out and who sits in position behind the taker.
 */
class TStrategyPlayCardDefense {

    private var pli: Int = 0

    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    private var allPlayers: ArrayList<TPlayer.NoPosition> = arrayListOf()

    private var remainingPlayers: ArrayList<TPlayer.NoPosition> = arrayListOf()

    private var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    private var lastPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    /**
     * Where the leading defender sits relative to the taker; devantPreneur makes the partner just
     * after the taker the one in position, duMilieu flags a trump in front of the taker, and
     * duFond skips the main-forte and in-position blocks entirely.
     */
    enum class TEntamePositionType(val value: Int) {

        devantPreneur(0),

        duMilieu(1),

        duFond(2);
    }

    private var defenseEntamePosition: TEntamePositionType = TEntamePositionType.devantPreneur

    private var isCardPlayed: BooleanArray = booleanArrayOf()

    /**
     * Returns TCard.Value.undefined when no lead qualifies, so callers must test the value.
     * wRefusCouleurs lists the refusal kinds that count, nCardValueMax caps the score points of a
     * low lead, and wNbDefenseursQuiCoupentMax caps how many partners may trump the colour.
     * bRecursive allows one stricter retry; every inner call passes false, so recursion is at most
     * one level deep.
     */
    private fun playDefenseCoupePreneurCard(wRefusCouleurs: ArrayList<TStrategyRefus.Value>,
                                            nCardValueMax: Int,
                                            wNbDefenseursQuiCoupentMax: Int,
                                            playCardParams: TStrategyPlayCardParams,
                                            bRecursive: Boolean): TCard {

        // Nombre d'atouts en jeu
        val nNbAtoutsDehors = playerData.getNumOfAtoutsCardsDehors()

        // Les autres défenseurs ont-ils épuisé leurs atouts ?
        var bDefenseAtoutsEpuises = true
        // Stays true when no trump is out or the defence is already known to be out of trumps, so
        // the partner scan only runs when a partner could still hold trumps.
        if (nNbAtoutsDehors > 0 && !playerData.isDefenseAtoutsEpuises) {

            // Parcourir tous les joueurs
            for (ePlayer in allPlayers) {

                // Joueur de défense autre que lui-même
                if (ePlayer != player &&
                    playerData.joueurType[ePlayer.value] == JoueurType.defense) {

                    // Si atouts non épuisés
                    if (!playerData.isAtoutsEpuises[ePlayer.value]) {
                        // One partner with trumps left is enough to make the flag false, so the
                        // loop stops there.
                        bDefenseAtoutsEpuises = false
                        break
                    }
                }
            }
        }

        // S'il ne reste qu'un atout dehors alors que l'attaque et la défense ont encore de l'atout,
        // considérer les atouts de la défense comme épuisés
        if (!bDefenseAtoutsEpuises &&
            playerData.getNumOfAtoutsCardsDehors() == 1 &&
            !playerData.isAttaqueAtoutsEpuises &&
            !playerData.isDefenseAtoutsEpuises) {

            // A lone trump outside while both sides still hold trumps is most likely the taker's,
            // so the partners are treated as having none.
            bDefenseAtoutsEpuises = true
        }

        // Le preneur joue-t-il avant le défenseur main forte ?
        var bPreneurAvantDefenseurMainForte = false

        // Walks the trick order from the leader and stops at whichever comes first, the strong
        // defender or an attacker. The attacker reached first means the taker plays before the
        // strong defender.
        if (playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined) {

            var ePlayer = entamePlayer

            // At most one pass round the table; the lastPlayer and index checks both end the walk
            // even if nextNoPosition cycles.
            for (i in 0..round.getNumOfPlayers() - 1) {

                // Joueur de défense
                if (playerData.joueurType[ePlayer.value] == JoueurType.defense) {

                    // Le joueur de défense est la main forte
                    if (ePlayer == playerData.nDefenseurMainForte) {
                        // The strong defender comes before any attacker, so the flag stays false.
                        break
                    }
                }
                // Le joueur d'attaque est avant
                else if (playerData.joueurType[ePlayer.value] == JoueurType.attaque) {

                    bPreneurAvantDefenseurMainForte = true
                    break
                }

                // Dernier joueur atteint
                if (ePlayer == lastPlayer) {
                    break
                }

                // Suivant
                ePlayer = TPlayer.NoPosition.nextNoPosition(ePlayer, game.getGameType())

                // Guard against looping past the number of players when lastPlayer is never met.
                if (i == round.getNumOfPlayers() - 1) {
                    break
                }
            }
        }

        // S'il ne reste qu'un atout dehors, que le preneur a encore de l'atout
        // et qu'aucune couleur restante du preneur n'est connue
        if (bRecursive &&
            playerData.getNumOfAtoutsCardsDehors() == 1 && // 1 atout dehors
            !playerData.isAttaqueAtoutsEpuises && // Le preneur a encore de l'atout
            playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined && // Pas de couleur restante connue
            pli < round.getNumOfCardsInHand() - 5) { // Pas en fin de manche

            // D'abord chercher une coupe avec des critères plus stricts
            val card = playDefenseCoupePreneurCard(
                arrayListOf(TStrategyRefus.Value.surFourniture,
                    TStrategyRefus.Value.surEntame),
                5,
                round.getNumOfPlayers() - 2,
                playCardParams,
                false)

            // The stricter retry only accepts ruffs where the refusal is on supply or lead, at
            // most 5 score points and with at most players minus 2 partners trumping; anything it
            // returns wins at once.
            if (card.value != TCard.Value.undefined) {
                return card
            }

            // Sinon entamer une petite carte d'une couleur jamais jouée
            val couleurs = TCard.Suit.allColorValues()
            // Sorts by highest card, then walks the list backwards, so which colour is tried first
            // depends on that comparator's order.
            couleurs.sortWith(sorterForSuitByLPlusHauteCarte())

            // Only colours never played, never led by the taker and not his fourth colour, so the
            // lead opens a fresh suit instead of the one the lone trump might ruff.
            for (couleur in couleurs.reversed()) {

                // Couleur non entamée par le preneur, autre que sa 4e couleur et jamais jouée
                if (!playerData.couleurEntameeParPreneur[couleur.value] &&
                    playerData.nPreneur4emeCouleur != couleur &&
                    playerData.numOfPlisInCouleur[couleur.value] <= 0) {

                    // Jouer la carte la plus basse
                    var card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                    // An undefined result means no card is held in that colour.
                    if (card.value != TCard.Value.undefined) {

                        // Pas au-dessus du dix
                        if (card.rank > TCard.Rank.ten) {
                            // An honour would be given away; only ten or lower may start a fresh
                            // colour here.
                            continue
                        }

                        // Signaler cette couleur
                        card = playDefenseSignalisationEntameCard(card, playCardParams)
                        // A signal card replaces the low card only when the signal finds one;
                        // otherwise the next colour is tried.
                        if (card.value != TCard.Value.undefined) {
                            return card
                        }
                    }
                }
            }

            // Nothing fresh could be led, so fall back to the normal criteria without further
            // recursion.
            return playDefenseCoupePreneurCard(wRefusCouleurs,
                nCardValueMax,
                wNbDefenseursQuiCoupentMax,
                playCardParams,
                false)
        }

        // Les autres défenseurs ont-ils tous épuisé leurs atouts ?
        var bAttaqueAtoutsEpuises = true

        // Parcourir tous les joueurs
        for (ePlayer in allPlayers) {

            // Joueur de défense autre que lui-même
            if (playerData.joueurType[ePlayer.value] == JoueurType.defense &&
                ePlayer != player) {

                // Si atouts non épuisés
                if (!playerData.isAtoutsEpuises[ePlayer.value]) {
                    // Despite its name this flag covers the other defenders' trumps; it differs
                    // from bDefenseAtoutsEpuises by skipping the single-trump override and the
                    // global shortcut.
                    bAttaqueAtoutsEpuises = false
                    break
                }
            }
        }

        /* ------------------------------------------------------------------------------------- */
        /* Initialiser les listes                                                                */
        /* ------------------------------------------------------------------------------------- */

        // Le Roi, la Dame et le Cavalier de la couleur sont en main ou joués
        val bPreneurCouleurSuperieure = BooleanArray(4)

        // Le Roi et la Dame de la couleur sont en main ou joués
        val bDefenseCouleurSuperieure = BooleanArray(4)

        // La couleur est refusée
        val bCouleurRefusee = BooleanArray(4)

        // La couleur peut être attaquée
        val bCouleurAttaquable = BooleanArray(4)

        // Une surjeu est demandée par un défenseur
        val bCouleurSurJeuDefenseurDescendant = BooleanArray(4)

        // Un défenseur est en position pour couper la couleur
        val bDefensePosition = BooleanArray(4)

        // Un défenseur coupe la couleur devant le preneur
        val bDefenseDevantPreneur = BooleanArray(4)

        // Position du défenseur dans la couleur
        val nDefensePosition = arrayOf(TPlayer.NoPosition.undefined, TPlayer.NoPosition.undefined,
            TPlayer.NoPosition.undefined, TPlayer.NoPosition.undefined)

        // Le Petit est encore dehors chez un joueur inconnu
        var bDefensePetitSortant =
            !playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] &&
                    !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) &&
                    !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1))

        /* ------------------------------------------------------------------------------------- */
        /* Défausser une carte d'une couleur si le preneur a déclaré sa longue                   */
        /* ------------------------------------------------------------------------------------- */

        // Si le preneur a déclaré une longue
        if (playerData.nPreneurLongue != TCard.Suit.undefined) {

            // Plus aucune carte dehors dans cette couleur et atouts de la défense épuisés
            if (playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value] == 0 &&
                bDefenseAtoutsEpuises) {

                // Choisir la plus petite carte de cette couleur
                var card = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurLongue)

                // An undefined card means no card of the declared long colour is in hand.
                if (card.value != TCard.Value.undefined) {

                    // No card of the long colour is left outside and the partners cannot trump, so
                    // a card up to the cavalier can be shed; kings and queens are kept.
                    if (card.rank <= TCard.Rank.cavalier) {
                        return card
                    }
                }
            }
        }

        /* ------------------------------------------------------------------------------------- */
        /* Jouer une couleur entamée par le preneur et coupée par l'attaque                      */
        /* ------------------------------------------------------------------------------------- */

        // Pour toutes les couleurs
        for (couleur in TCard.Suit.allColorValues()) {

            // Couleur entamée par le preneur et coupée par l'attaque
            // Et non coupée par la défense, ou atouts de la défense épuisés
            if (playerData.couleurEntameeParPreneur[couleur.value] &&
                playerData.attaqueCoupe[couleur.value] &&
                (!playerData.defenseCoupe[couleur.value] || bDefenseAtoutsEpuises)) {

                // Choisir la plus petite carte de cette couleur
                var card = strategyPlayCard.playPlusBasseCouleurCard(couleur)

                // A colour the taker led and the attack trumps is dead for the defence, so a low
                // card up to the cavalier is discarded into it.
                if (card.value != TCard.Value.undefined) {

                    // Kings and queens are not thrown into a colour the attack trumps.
                    if (card.rank <= TCard.Rank.cavalier) {
                        return card
                    }
                }
            }
        }

        /* -------------------------------------------------------------------------------------- */
        /* Déterminer les couleurs coupées, refusées et les positions dans les couleurs           */
        /* -------------------------------------------------------------------------------------- */

        // Pour toutes les couleurs
        for (couleur in TCard.Suit.allColorValues()) {

            // Pour les K, Q, C et J de la couleur
            val card_K = TCard(couleur, TCard.Rank.king)
            // Card value indices are used against isCardPlayed, while the rank indices address
            // hasCardInCouleur.
            val card_Q = TCard(couleur, TCard.Rank.queen)
            val card_C = TCard(couleur, TCard.Rank.cavalier)
            val card_J = TCard(couleur, TCard.Rank.jack)

            // Le roi, la dame et le cavalier sont en main ou joués
            if ((playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value] ||
                        isCardPlayed[card_K.value.value]) &&
                (playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] ||
                        isCardPlayed[card_Q.value.value]) &&
                (playerData.hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value] ||
                        isCardPlayed[card_C.value.value])) {

                // King, queen and cavalier are all accounted for, so nothing above the jack can
                // fall to the taker in this colour.
                bPreneurCouleurSuperieure[couleur.value] = true
            }

            // Le roi et la dame sont en main ou joués
            if ((playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value] ||
                        isCardPlayed[card_K.value.value]) &&
                (playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] ||
                        isCardPlayed[card_Q.value.value])) {

                // Only king and queen need be accounted for; the defence holds the top of the
                // colour.
                bDefenseCouleurSuperieure[couleur.value] = true
            }

            // Si l'attaque coupe cette couleur
            // Ou la couleur a été jouée une seule fois sans que le preneur fournisse
            // Ou la couleur est différente de la couleur restante du preneur
            // Ou le preneur n'a plus que des atouts
            if (playerData.attaqueCoupe[couleur.value] ||
                (playerData.nPreneurCoupe1 == TCard.Suit.undefined &&
                        playerData.numOfPlisInCouleur[couleur.value] == 1 &&
                        !playerData.attaquantAFournit[couleur.value] &&
                        !playerData.preneurAJoueExcuseSurHonneur[couleur.value]) ||
                (playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined &&
                        couleur != playerSavedData.nPreneurCouleurRestante) ||
                playerData.bPreneurRemainingCardsOnlyAtouts) {

                // La couleur peut être attaquée
                bCouleurAttaquable[couleur.value] = true
            }

            // Parcourir les joueurs dans l'ordre de l'entame
            var ePlayer = entamePlayer
            // bFoundAttaque and bFoundDefense record whether the taker and this player have
            // already been passed in trick order, which decides whether a partner sits behind
            // both.
            var bFoundAttaque = false
            var bFoundDefense = false

            // Same bounded walk round the table as above, starting from the leader.
            for (i in 0..round.getNumOfPlayers() - 1) {

                // C'est le joueur défenseur
                if (ePlayer == player) {
                    // This player is only marked as passed; its own refusals are not read.
                    bFoundDefense = true
                }
                // Si c'est un autre défenseur
                else if (playerData.joueurType[ePlayer.value] == JoueurType.defense) {

                    /* --------------------------------------------------------------------- */
                    /* Les défenseurs qui ont refusé cette couleur                           */
                    /* --------------------------------------------------------------------- */

                    // Si le défenseur a refusé la couleur
                    if (playerData.nPlayerRefus[couleur.value][ePlayer.value].value != TStrategyRefus.Value.sans &&
                        wRefusCouleurs.contains(playerData.nPlayerRefus[couleur.value][ePlayer.value].value)) {

                        // Refuser la couleur
                        bCouleurRefusee[couleur.value] = true

                        // Counts cards above the jack still outside in this colour; 0 and 1 relax
                        // the refusal, any other count leaves it.
                        when (getNumOfCouleurSuperieurCardsDehors(card_J)) {

                            // S'il ne reste aucune carte supérieure au valet
                            0 -> {

                                // Si le Petit n'est pas à capturer
                                if (playerData.hasPetit ||
                                    isCardPlayed[TCard.Value.trump1.value] ||
                                    strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) ||
                                    strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1))) {

                                    // With nothing above the jack outside and no Petit to hunt, a
                                    // refusal costs little, so it is lifted.
                                    bCouleurRefusee[couleur.value] = false
                                }

                                // Si le défenseur est après le preneur et après moi
                                if (bFoundAttaque &&
                                    bFoundDefense) {

                                    // A partner after both the taker and this player can overruff,
                                    // so it becomes the position for the colour.
                                    bDefensePosition[couleur.value] = true
                                    nDefensePosition[couleur.value] = ePlayer
                                }
                            }
                            // S'il ne reste qu'une seule carte supérieure au valet
                            1 -> {

                                // The single remaining high card decides whether an announced
                                // major honour can capture it.
                                val cardSuperieure = getPlusHauteCouleurCardDehorsGlobal(player, couleur)
                                if (cardSuperieure.value != TCard.Value.undefined) {

                                    // S'il s'agit d'un Roi ou d'une Dame
                                    if (cardSuperieure.rank == TCard.Rank.queen ||
                                        cardSuperieure.rank == TCard.Rank.king) {

                                        // Si ce défenseur n'a pas annoncé d'honneur majeur
                                        if (!playerData.signalDefenseAnnonceHonneurMajeur[couleur.value][ePlayer.value]) {

                                            // S'il y a un autre défenseur qui a annoncé un honneur majeur
                                            for (ePlayerAnnonce in allPlayers) {

                                                // Another partner's announcement of a major honour
                                                // makes the refusal moot when the Petit need not be
                                                // captured.
                                                if (playerData.joueurType[ePlayerAnnonce.value] == JoueurType.defense &&
                                                    ePlayerAnnonce != ePlayer &&
                                                    ePlayerAnnonce != player &&
                                                    playerData.signalDefenseAnnonceHonneurMajeur[couleur.value][ePlayerAnnonce.value]) {

                                                    // Si le Petit n'est pas à capturer
                                                    if (playerData.hasPetit ||
                                                        isCardPlayed[TCard.Value.trump1.value] ||
                                                        strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) ||
                                                        strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1))) {

                                                        // The refusal only holds while the Petit is still to
                                                        // be caught.
                                                        bCouleurRefusee[couleur.value] = false
                                                    }

                                                    // Si le défenseur est après le preneur et après moi
                                                    if (bFoundAttaque &&
                                                        bFoundDefense) {

                                                        bDefensePosition[couleur.value] = true
                                                        nDefensePosition[couleur.value] = ePlayer
                                                    }

                                                    // One announcing partner is enough.
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Si le défenseur coupe la couleur mais n'a plus d'atout
                        if (playerData.playerCoupe[couleur.value][ePlayer.value] &&
                            playerData.isAtoutsEpuises[ePlayer.value]) {

                            // A partner who trumps the colour but has no trumps left can no longer
                            // ruff it, so the refusal is lifted.
                            bCouleurRefusee[couleur.value] = false
                        }

                        // Si le défenseur a signalé un atout descendant
                        // Et que le Petit est encore dehors
                        if (playerData.signalDefenseAtoutDescendant[ePlayer.value] &&
                            !playerData.hasPetit &&
                            !isCardPlayed[TCard.Value.trump1.value] &&
                            !bDefenseAtoutsEpuises) {

                            // Refuser la couleur
                            bCouleurRefusee[couleur.value] = true

                            // Le défenseur est après le preneur
                            if (bFoundAttaque) {

                                // Plus de position pour la défense
                                bDefensePosition[couleur.value] = false
                                // A partner after the taker who signalled descending trumps while
                                // the Petit is out loses the position, to save his trumps for the
                                // Petit.
                                nDefensePosition[couleur.value] = TPlayer.NoPosition.undefined
                            }
                        }
                    }

                    // La couleur peut être attaquée
                    // Et le défenseur la coupe
                    if (bCouleurAttaquable[couleur.value] &&
                        playerData.playerCoupe[couleur.value][ePlayer.value] &&
                        !playerData.isAtoutsEpuises[ePlayer.value]) {

                        // Si le défenseur est après le preneur et après moi
                        if (bFoundAttaque &&
                            bFoundDefense) {
                            // A partner who trumps an attackable colour and sits after both the
                            // taker and this player overruffs the taker.
                            bDefensePosition[couleur.value] = true
                            nDefensePosition[couleur.value] = ePlayer
                        }
                    }
                }
                // Si c'est un attaquant
                else if (playerData.joueurType[ePlayer.value] == JoueurType.attaque) {
                    // Marks that an attacker has been passed, so later partners count as behind
                    // the taker.
                    bFoundAttaque = true
                }

                // Dernier joueur atteint
                if (ePlayer == lastPlayer) {
                    // Stops once the last player to the trick is reached.
                    break
                }

                // Suivant
                ePlayer = TPlayer.NoPosition.nextNoPosition(ePlayer, game.getGameType())

                // Never walks more than getNumOfPlayers steps.
                if (i == round.getNumOfPlayers() - 1) {
                    break
                }
            }

            // Si l'entame est devant le preneur et la couleur est coupée par la défense
            if (defenseEntamePosition == TEntamePositionType.devantPreneur &&
                !bDefensePosition[couleur.value] &&
                playerData.defenseCoupe[couleur.value]) {

                // La position se trouve juste après le preneur
                ePlayer = TPlayer.NoPosition.nextNoPosition(round.getDeclarer(), game.getGameType())
                // Leading in front of the taker puts the partner just after the taker in position
                // to ruff, when no other position was found.
                bDefensePosition[couleur.value] = true
                nDefensePosition[couleur.value] = ePlayer
            }
            // Si l'entame est du milieu et la couleur est coupée par la défense
            else if (defenseEntamePosition == TEntamePositionType.duMilieu &&
                !bDefensePosition[couleur.value] &&
                playerData.defenseCoupe[couleur.value]) {

                // From the middle seat, the ruff falls in front of the taker instead; it is
                // recorded separately and used only with the cavalier-limited lead.
                bDefenseDevantPreneur[couleur.value] = true
            }

            // Parcourir tous les joueurs dans l'ordre de l'entame
            var bAlreadyPlayed = playerData.preneurDejaJoue
            // bAlreadyPlayed starts from whether the taker has already played this trick and
            // becomes true when an attacker is passed; bFoundPlayer becomes true when this player
            // is passed.
            var bFoundPlayer = false
            ePlayer = entamePlayer

            // Second pass in trick order to find partners after both the taker and this player.
            for (i in 0..round.getNumOfPlayers() - 1) {

                // C'est le joueur défenseur
                if (ePlayer == player) {
                    bFoundPlayer = true
                }
                // Si c'est un défenseur après le preneur et après moi
                else if (playerData.joueurType[ePlayer.value] == JoueurType.defense &&
                    bAlreadyPlayed &&
                    bFoundPlayer) {

                    // Si ce n'est pas 5 joueurs
                    // Et que le défenseur a signalé une surjeu dans la couleur
                    if (game.getGameType() != TGameType.players5 &&
                        bCouleurAttaquable[couleur.value] &&
                        playerData.signalDefenseSurJeuDefenseurDescendant[couleur.value][ePlayer.value] &&
                        !playerData.isAtoutsEpuises[ePlayer.value] &&
                        (playerData.nePeutPasMonterSurAtout[ePlayer.value].value == TCard.Value.undefined ||
                                playerData.nePeutPasMonterSurAtout[ePlayer.value].getTrumpRank() >
                                TCard.TrumpRank.trump14)) {

                        // Five-player games are excluded. The partner must still hold trumps and
                        // must not be known unable to rise above trump 14. A partner who asked for
                        // an over-lead becomes the position in this colour.
                        bCouleurSurJeuDefenseurDescendant[couleur.value] = true
                        nDefensePosition[couleur.value] = ePlayer
                    }

                    // La couleur peut être attaquée
                    // Et le défenseur la coupe
                    if (bCouleurAttaquable[couleur.value] &&
                        playerData.playerCoupe[couleur.value][ePlayer.value] &&
                        !playerData.couleurEntameeParPreneur[couleur.value] &&
                        !playerData.isAtoutsEpuises[ePlayer.value] &&
                        (playerData.nePeutPasMonterSurAtout[ePlayer.value].value == TCard.Value.undefined ||
                                playerData.nePeutPasMonterSurAtout[ePlayer.value].getTrumpRank() >
                                TCard.TrumpRank.trump14)) {

                        // Same overruff test, but only for colours the taker never led.
                        bDefensePosition[couleur.value] = true
                        nDefensePosition[couleur.value] = ePlayer
                    }
                }
                // Si c'est un attaquant
                else if (playerData.joueurType[ePlayer.value] == JoueurType.attaque) {
                    // Marks that an attacker has been passed.
                    bAlreadyPlayed = true
                }

                // Dernier joueur atteint
                if (ePlayer == lastPlayer) {
                    // Stops once the last player to the trick is reached.
                    break
                }

                // Suivant
                ePlayer = TPlayer.NoPosition.nextNoPosition(ePlayer, game.getGameType())

                // Never walks more than getNumOfPlayers steps.
                if (i == round.getNumOfPlayers() - 1) {
                    break
                }
            }

            // Couleur de main forte déjà entamée par ce joueur
            // Et ce n'est pas la couleur de continuation du défenseur
            // Et le Petit est encore dehors
            if (playerSavedData.isMainForteSurCouleur &&
                couleur == TStrategy.instance.getMainForteCouleur() &&
                playerData.numOfTimesEntame[player.value] != 0 &&
                playerData.nDefenseurContinuationCouleur !=
                TStrategy.instance.getMainForteCouleur() &&
                !playerData.hasPetit &&
                !isCardPlayed[TCard.Value.trump1.value] &&
                !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) &&
                !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1))) {

                // Refuser la couleur
                bCouleurRefusee[couleur.value] = true

                // Plus de position pour la défense
                bDefensePosition[couleur.value] = false
                // Having already led the strong-hand colour, this player refuses it while the
                // Petit could still be caught, unless it is the defence's continuation colour.
                nDefensePosition[couleur.value] = TPlayer.NoPosition.undefined
            }
        }

        /* ------------------------------------------------------------------------------------- */
        /* Compter le nombre de défenseurs qui coupent                                           */
        /* ------------------------------------------------------------------------------------- */

        // Initialiser les valeurs associées aux couleurs
        val suitNbDefenseursQuiCoupent = arrayOf(TSuitNbDefenseursQuiCoupent(),
            TSuitNbDefenseursQuiCoupent(), TSuitNbDefenseursQuiCoupent(), TSuitNbDefenseursQuiCoupent())

        // Pour toutes les couleurs
        for (couleur in TCard.Suit.allColorValues()) {

            // A fresh per-colour record. Stored at couleur.value, so before sorting index and
            // colour match.
            val suitNbDefenseursQuiCoupent2 = TSuitNbDefenseursQuiCoupent()

            suitNbDefenseursQuiCoupent2.wCouleur = couleur
            suitNbDefenseursQuiCoupent2.wNbDefenseursQuiCoupent = 0
            suitNbDefenseursQuiCoupent2.nHonneursPointsDehors = 0

            // Si le Roi est dehors
            val card_K = TCard(couleur, TCard.Rank.king)

            if (!isCardPlayed[card_K.value.value] &&
                !hasPlayerGotCard(card_K)) {
                // Score weights for honours still outside: king 45, queen 35, cavalier 25, so all
                // three out gives 105.
                suitNbDefenseursQuiCoupent2.nHonneursPointsDehors += 45
            }

            // Si la Dame est dehors
            val card_Q = TCard(couleur, TCard.Rank.queen)

            if (!isCardPlayed[card_Q.value.value] &&
                !hasPlayerGotCard(card_Q)) {
                suitNbDefenseursQuiCoupent2.nHonneursPointsDehors += 35
            }

            // Si le Cavalier est dehors
            val card_C = TCard(couleur, TCard.Rank.cavalier)

            if (!isCardPlayed[card_C.value.value] &&
                !hasPlayerGotCard(card_C)) {
                suitNbDefenseursQuiCoupent2.nHonneursPointsDehors += 25
            }

            // Parcourir les autres joueurs de la défense
            for (ePlayer in allPlayers) {

                // Le joueur coupe cette couleur
                if (playerData.joueurType[ePlayer.value] == JoueurType.defense &&
                    ePlayer != player &&
                    (playerData.playerCoupe[couleur.value][ePlayer.value] ||
                            playerData.numOfCardsInCouleurDehors[couleur.value] == 0) &&
                    !playerData.isAtoutsEpuises[ePlayer.value]) {

                    // Incrémenter le nombre de défenseurs qui coupent la couleur
                    suitNbDefenseursQuiCoupent2.wNbDefenseursQuiCoupent += 1
                }
            }

            // Nombre de cartes dehors dans la couleur
            var nNbCartesDehors = playerData.numOfCardsInCouleurDehors[couleur.value]

            // Retirer les cartes du chien que le preneur n'a pas encore fournies
            if (round.getDeclarerBid() < TBid.guardWithout &&
                playerData.attaqueCoupe[couleur.value] &&
                playerData.numOfChienCardsInCouleur[couleur.value] >
                playerData.numOfTimesAttaquantAFournit[couleur.value]) {

                // Chien cards in a colour the attack trumps are subtracted until the taker has
                // played them. Example: 3 cards outside, 2 in the chien, 1 played by the attack,
                // so 3 - (2 - 1) = 2 remain.
                nNbCartesDehors -= playerData.numOfChienCardsInCouleur[couleur.value] -
                        playerData.numOfTimesAttaquantAFournit[couleur.value]
            }

            // S'il reste moins de cartes dehors que d'autres joueurs
            if (nNbCartesDehors < round.getNumOfPlayers() - 1) {

                // When fewer cards are outside than other players, some players are bound to
                // trump: none outside counts as 2 trumping, one outside as at least 1.
                when (nNbCartesDehors) {

                    // Si plus aucune carte n'est dehors sur la couleur
                    0 -> {

                        // Considérer que 2 défenseurs coupent cette couleur
                        suitNbDefenseursQuiCoupent2.wNbDefenseursQuiCoupent = 2
                    }
                    // S'il reste une carte dans la couleur
                    1 -> {

                        // Au moins un défenseur coupe cette couleur
                        if (suitNbDefenseursQuiCoupent2.wNbDefenseursQuiCoupent < 1) {
                            // Raised to at least one; a higher count is kept.
                            suitNbDefenseursQuiCoupent2.wNbDefenseursQuiCoupent = 1
                        }
                    }
                }
            }

            // Si le défenseur main forte coupe cette couleur et a encore de l'atout
            if (playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined &&
                playerData.playerCoupe[couleur.value][playerData.nDefenseurMainForte.value] &&
                !playerData.isAtoutsEpuises[playerData.nDefenseurMainForte.value]) {

                // Considérer que 2 défenseurs coupent cette couleur
                suitNbDefenseursQuiCoupent2.wNbDefenseursQuiCoupent = 2
            }

            // Si la couleur a été entamée par le preneur
            suitNbDefenseursQuiCoupent2.bCouleurEntameeParPreneur = playerData.couleurEntameeParPreneur[couleur.value]

            // Ajouter la valeur dans la liste
            suitNbDefenseursQuiCoupent[couleur.value] = suitNbDefenseursQuiCoupent2
        }

        // Trier ces couleurs en fonction du nombre de défenseurs qui coupent cette couleur
        suitNbDefenseursQuiCoupent.sortWith(sorterForSuitByNbDefenseursQuiCoupent2())

        /* ------------------------------------------------------------------------------------- */
        /* Refuser les couleurs en fonction du nombre de défenseurs qui coupent                  */
        /* ------------------------------------------------------------------------------------- */

        // Si le refus "sans" n'est pas accepté
        // Et que le Petit n'est pas dehors chez un joueur inconnu
        if (!wRefusCouleurs.contains(TStrategyRefus.Value.sans) &&
            !bDefensePetitSortant) {

            // After the sort, position i holds the record of a colour in sorted order, so the
            // colour is read from wCouleur.
            for (i in TCard.Suit.allColorValues()) {

                // Sélectionner l'une des couleurs
                val couleur = suitNbDefenseursQuiCoupent[i.value].wCouleur

                // Trop de défenseurs coupent cette couleur : la refuser
                if (!bCouleurRefusee[couleur.value] &&
                    suitNbDefenseursQuiCoupent[i.value].wNbDefenseursQuiCoupent > wNbDefenseursQuiCoupentMax) {

                    // The count above wNbDefenseursQuiCoupentMax means the lead wastes partner
                    // trumps, so the colour is refused. This step is skipped when any refusal is
                    // accepted or the Petit is still loose.
                    bCouleurRefusee[couleur.value] = true
                }
            }
        }

        /* ------------------------------------------------------------------------------------- */
        /* Jouer la couleur du défenseur main forte ou une couleur où la défense est en position */
        /* ------------------------------------------------------------------------------------- */

        if (defenseEntamePosition != TEntamePositionType.duFond) {

            // Follows the strong defender's last colour when this player is not that defender.
            if (playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined &&
                player != playerData.nDefenseurMainForte &&
                playerData.nDefenseurLastMainForteCouleur != TCard.Suit.undefined) {

                // The last colour led by the strong defender.
                val couleur = playerData.nDefenseurLastMainForteCouleur

                // Le nombre de défenseurs qui coupent cette couleur
                var wNbDefenseursQuiCoupent = 0

                // Pour toutes les couleurs
                for (i in TCard.Suit.allColorValues()) {
                    // Si c'est la couleur recherchée
                    val couleur_tmp = suitNbDefenseursQuiCoupent[i.value].wCouleur
                    // The sort means the colour must be looked up by wCouleur, not by its index.
                    if (couleur_tmp == couleur) {

                        // This number is compared with wNbDefenseursQuiCoupentMax before each low
                        // lead below.
                        wNbDefenseursQuiCoupent =
                            suitNbDefenseursQuiCoupent[i.value].wNbDefenseursQuiCoupent
                    }
                }

                // Si un défenseur a annoncé un honneur majeur dans cette couleur
                var bFoundHonneurMajeurSignale = false
                // The major-honour signal is only read from partners sitting after an attacker and
                // before this player. In this block it is set but never used.
                var bAlreadyPlayed = playerData.preneurDejaJoue

                // Parcourir seulement ceux qui sont avant moi
                var ePlayer: TPlayer.NoPosition

                // remainingPlayers is assumed to be in trick order; the scan stops at this player.
                for (i in remainingPlayers.indices) {

                    ePlayer = remainingPlayers[i]

                    // Si c'est moi
                    if (ePlayer == player) {
                        // Only players before this one are read.
                        break
                    }

                    // Si c'est un défenseur
                    if (playerData.joueurType[ePlayer.value] == JoueurType.defense) {

                        // Si ce n'est pas après un attaquant
                        if (!bAlreadyPlayed) {
                            // A partner before any attacker cannot have signalled over the taker,
                            // so it is skipped.
                            continue
                        }

                        // Si ce défenseur a annoncé un honneur majeur dans la couleur
                        if (playerData.signalDefenseAnnonceHonneurMajeur[couleur.value][ePlayer.value]) {
                            // Found a partner who announced a major honour in this colour.
                            bFoundHonneurMajeurSignale = true
                        }
                    }
                    // Si c'est un attaquant
                    else if (playerData.joueurType[ePlayer.value] == JoueurType.attaque) {
                        // From here on, partners count as sitting after an attacker.
                        bAlreadyPlayed = true
                    }
                }

                // Si un défenseur est en position dans cette couleur
                // Et que la couleur n'a pas été entamée par le preneur
                if ((bCouleurSurJeuDefenseurDescendant[couleur.value] ||
                            bDefensePosition[couleur.value]) &&
                    !playerData.couleurEntameeParPreneur[couleur.value]) {

                    // Si le preneur a déclaré une poignée
                    if (round.getHandful(round.getDeclarer()) >= TDeclaredHandful.simple) {

                        // Nombre d'atouts dehors chez des joueurs inconnus
                        var nNbAtoutsDehors = 0

                        // Parcourir les atouts jusqu'au premier connu au chien ou dans la poignée
                        for (atout in TCard.TrumpRank.allDescendingValuesNoExcuse()) {

                            // Trumps from highest down, skipping played ones. Each trump not in
                            // the chien, not in the poignée and not in hand counts as outside. The
                            // walk stops at the first unplayed trump known in the chien or
                            // poignée.
                            val atoutCard = TCard(atout)

                            // Si l'atout a déjà été joué
                            if (isCardPlayed[atoutCard.value.value]) {
                                // Played trumps do not stop the walk.
                                continue
                            }

                            // Si l'atout n'est ni au chien, ni dans la poignée, ni en main
                            if (!playerData.isAtoutCardInChien[atoutCard.getTrumpRank().value] &&
                                !strategyPlayCard.hasPreneurPoigneeGotCard(atoutCard) &&
                                !hasPlayerGotCard(atoutCard)) {
                                // Counted as outside.
                                nNbAtoutsDehors += 1
                            }

                            // The walk continues only while the trump is unknown elsewhere.
                            if (!playerData.isAtoutCardInChien[atoutCard.getTrumpRank().value] &&
                                !strategyPlayCard.hasPreneurPoigneeGotCard(atoutCard)) {
                                continue
                            }
                            // Reached a known trump; lower ones are not counted.
                            break
                        }

                        // Read before any branch so that the undefined position can be tested
                        // first.
                        val ePosition = nDefensePosition[couleur.value]

                        // Si le preneur n'est pas maître à l'atout et qu'il ne reste aucun atout dehors
                        // Ou qu'aucun défenseur n'est en position
                        // Ou que le défenseur en position ne peut pas monter au-dessus du 18
                        if ((!playerData.isMaitreEnAtout && nNbAtoutsDehors <= 0) ||
                            ePosition == TPlayer.NoPosition.undefined ||
                            (playerData.nePeutPasMonterSurAtout[ePosition.value].value != TCard.Value.undefined &&
                                    playerData.nePeutPasMonterSurAtout[ePosition.value].getTrumpRank() <
                                    TCard.TrumpRank.trump18)) {

                            // Sauf si le défenseur en position ne peut pas monter au-dessus du 17
                            if (ePosition == TPlayer.NoPosition.undefined ||
                                playerData.nePeutPasMonterSurAtout[ePosition.value].value == TCard.Value.undefined ||
                                playerData.nePeutPasMonterSurAtout[ePosition.value].getTrumpRank() >=
                                TCard.TrumpRank.trump17) {

                                // Jouer une carte inférieure à la dame
                                var card = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.queen))

                                // Pas trop de défenseurs qui coupent
                                // Et au moins un valet
                                if (card.value != TCard.Value.undefined &&
                                    wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax &&
                                    card.rank >= TCard.Rank.jack) {

                                    // A jack or cavalier can be given up while few partners trump.
                                    return card
                                }

                                // Jouer la plus basse carte qui n'est pas un honneur
                                card = playPlusBasseCouleurNonHonneurCard(couleur)

                                // Pas trop de défenseurs qui coupent
                                // Et en dessous du valet
                                if (card.value != TCard.Value.undefined &&
                                    wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax &&
                                    card.rank < TCard.Rank.jack) {

                                    // Otherwise a small non-honour below the jack.
                                    return card
                                }
                            }
                        }
                        // Si le défenseur en position peut monter à l'atout
                        else if (playerData.nePeutPasMonterSurAtout[ePosition.value].value == TCard.Value.undefined) {

                            // Jouer le plus haut honneur de la couleur
                            val card = strategyPlayCard.playPlusHautHonneurCouleurCard(couleur)
                            // A partner who can ruff at any height makes leading the top honour
                            // worth it.
                            if (card.value != TCard.Value.undefined) {
                                // Plays the top honour.
                                return card
                            }
                        } else {

                            // Jouer la plus basse carte qui n'est pas un honneur
                            val card = playPlusBasseCouleurNonHonneurCard(couleur)

                            // Pas trop de défenseurs qui coupent
                            // Et en dessous du valet
                            if (card.value != TCard.Value.undefined &&
                                wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax &&
                                card.rank < TCard.Rank.jack) {

                                // A small card only; the partner's trumps are limited.
                                return card
                            }
                        }
                    }
                    // Sans poignée : si le preneur est maître à l'atout ou a bloqué l'atout sur la couleur
                    // Et que le défenseur en position a encore de l'atout
                    else if ((playerData.isMaitreEnAtout ||
                                    playerData.numOfTimesPreneurABloqueAtoutSurCouleur[couleur.value] >= 2) &&
                        nDefensePosition[couleur.value] != TPlayer.NoPosition.undefined &&
                        !playerData.isAtoutsEpuises[nDefensePosition[couleur.value].value]) {

                        // Jouer le plus haut honneur de la couleur
                        val card = strategyPlayCard.playPlusHautHonneurCouleurCard(couleur)
                        // The taker is master in trumps or blocked trumps at least twice on this
                        // colour, so an honour is cashed while the partner can still ruff.
                        if (card.value != TCard.Value.undefined) {
                            // Plays the top honour.
                            return card
                        }
                    }

                    // Jouer une carte inférieure à la dame
                    var card = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.queen))
                    // Fallback lead below the queen, only when few partners trump.
                    if (card.value != TCard.Value.undefined &&
                        wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax) {

                        // Si c'est en dessous du valet
                        if (card.rank < TCard.Rank.jack) {

                            // Jouer la plus petite carte de la couleur
                            val card2 = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                            // Anything below the jack is swapped for the lowest card of the
                            // colour.
                            if (card2.value != TCard.Value.undefined) {
                                // Swapped for the lowest card.
                                card = card2
                            }
                        }

                        // Played even if it is a jack or cavalier.
                        return card
                    }
                }
            }

            // Parcourir les couleurs triées, en partant de la fin
            loop@ for (suit in TCard.Suit.allColorValues().reversed()) {

                // The record at this index is read for the colour and its count.
                val couleur = suitNbDefenseursQuiCoupent[suit.value].wCouleur
                val wNbDefenseursQuiCoupent = suitNbDefenseursQuiCoupent[suit.value].wNbDefenseursQuiCoupent

                // Un défenseur placé après le preneur et avant moi a-t-il annoncé un honneur majeur ?
                var bFoundHonneurMajeurSignale = false
                // Partners before this player count only after an attacker has been passed.
                var bFoundAttaque = false

                // remainingPlayers is assumed to be in trick order.
                for (ePlayer in remainingPlayers) {

                    // Si c'est moi
                    if (ePlayer == player) {
                        // Only players before this one are read.
                        break
                    }

                    // Si c'est un défenseur
                    if (playerData.joueurType[ePlayer.value] == JoueurType.defense) {

                        if (bFoundAttaque &&
                            playerData.signalDefenseAnnonceHonneurMajeur[couleur.value][ePlayer.value]) {
                            // Found a partner who announced a major honour here.
                            bFoundHonneurMajeurSignale = true
                        }
                    }
                    // Si c'est un attaquant
                    else if (playerData.joueurType[ePlayer.value] == JoueurType.attaque) {
                        // From here on, partners count as sitting after an attacker.
                        bFoundAttaque = true
                    }
                }

                // Si un défenseur est en position dans cette couleur
                // Et que la couleur n'a pas été entamée par le preneur
                // Et que ce n'est pas le défenseur main forte, sauf s'il joue après le preneur
                if ((bCouleurSurJeuDefenseurDescendant[couleur.value] ||
                            bDefensePosition[couleur.value]) &&
                    !playerData.couleurEntameeParPreneur[couleur.value] &&
                    (playerData.nDefenseurMainForte == TPlayer.NoPosition.undefined ||
                            nDefensePosition[couleur.value] != playerData.nDefenseurMainForte ||
                            bPreneurAvantDefenseurMainForte)) {

                    // Jouer un honneur si peu de défenseurs coupent et que ce n'est pas la fin de manche
                    var bJouerHonneur = wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax &&
                            pli < round.getNumOfCardsInHand() - 6

                    // Couleur déjà beaucoup jouée
                    if (wNbDefenseursQuiCoupentMax == 1 &&
                        playerData.numOfPlisInCouleur[couleur.value] >= 4) {
                        // With only one partner allowed to trump and four or more tricks already
                        // in the colour, no honour is led.
                        bJouerHonneur = false
                    }

                    // May be undefined; the first condition below tests that before it is used as
                    // an index.
                    val ePosition = nDefensePosition[couleur.value]

                    // Si le preneur a déclaré une poignée
                    if (round.getHandful(round.getDeclarer()) >= TDeclaredHandful.simple) {

                        // Nombre d'atouts dehors chez des joueurs inconnus
                        var nNbAtoutsDehors = 0

                        // Parcourir les atouts jusqu'au premier connu au chien ou dans la poignée
                        for (atout in TCard.TrumpRank.allDescendingValuesNoExcuse()) {

                            // Same count of trumps outside as above.
                            val atoutCard = TCard(atout)

                            // Si l'atout a déjà été joué
                            if (isCardPlayed[atoutCard.value.value]) {
                                // Played trumps do not stop the walk.
                                continue
                            }

                            // Si l'atout n'est ni au chien, ni dans la poignée, ni en main
                            if (!playerData.isAtoutCardInChien[atoutCard.getTrumpRank().value] &&
                                !strategyPlayCard.hasPreneurPoigneeGotCard(atoutCard) &&
                                !hasPlayerGotCard(atoutCard)) {
                                // Counted as outside.
                                nNbAtoutsDehors += 1
                            }

                            // The walk continues only while the trump is unknown elsewhere.
                            if (!playerData.isAtoutCardInChien[atoutCard.getTrumpRank().value] &&
                                !strategyPlayCard.hasPreneurPoigneeGotCard(atoutCard)) {
                                continue
                            }
                            // Reached a known trump; lower ones are not counted.
                            break
                        }

                        // Si le preneur n'est pas maître à l'atout et qu'il ne reste aucun atout dehors
                        // Ou qu'aucun défenseur n'est en position
                        // Ou que le défenseur en position ne peut pas monter au-dessus du 18
                        // Ou que trop de défenseurs coupent
                        if ((!playerData.isMaitreEnAtout && nNbAtoutsDehors <= 0) ||
                            ePosition == TPlayer.NoPosition.undefined ||
                            (playerData.nePeutPasMonterSurAtout[ePosition.value].value != TCard.Value.undefined &&
                                    playerData.nePeutPasMonterSurAtout[ePosition.value].getTrumpRank() <
                                    TCard.TrumpRank.trump18) ||
                            wNbDefenseursQuiCoupent > wNbDefenseursQuiCoupentMax) {

                            // Si le défenseur en position ne peut pas monter au-dessus du 17, refuser la couleur
                            if (ePosition != TPlayer.NoPosition.undefined &&
                                playerData.nePeutPasMonterSurAtout[ePosition.value].value != TCard.Value.undefined &&
                                playerData.nePeutPasMonterSurAtout[ePosition.value].getTrumpRank() <
                                TCard.TrumpRank.trump17) {

                                // A partner unable to rise above trump 17 cannot win against the
                                // taker, so the colour is refused for the later blocks and skipped
                                // here.
                                bCouleurRefusee[couleur.value] = true
                                // Skips to the next colour.
                                continue@loop
                            }

                            // Jouer une carte inférieure à la dame, au moins un valet
                            val card = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.queen))
                            if (card.value != TCard.Value.undefined &&
                                wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax &&
                                card.rank >= TCard.Rank.jack) {
                                // A jack or cavalier is given up.
                                return card
                            }

                            // Jouer la plus basse carte qui n'est pas un honneur, en dessous du valet
                            val card2 = playPlusBasseCouleurNonHonneurCard(couleur)
                            if (card2.value != TCard.Value.undefined &&
                                wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax &&
                                card2.rank < TCard.Rank.jack) {
                                // A small non-honour.
                                return card2
                            }
                        }
                        // Si le défenseur en position peut monter à l'atout
                        else if (playerData.nePeutPasMonterSurAtout[ePosition.value].value == TCard.Value.undefined) {

                            // Jouer le plus haut honneur de la couleur
                            val card = strategyPlayCard.playPlusHautHonneurCouleurCard(couleur)
                            if (card.value != TCard.Value.undefined) {

                                // Au moins un cavalier
                                if (card.rank >= TCard.Rank.cavalier) {
                                    // A cavalier or higher makes the honour worth leading.
                                    bJouerHonneur = true
                                }

                                // Le Roi est encore dehors
                                if (!isCardPlayed[TCard(couleur, TCard.Rank.king).value.value] &&
                                    !playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value]) {
                                    // The king still outside makes it worth leading too.
                                    bJouerHonneur = true
                                }

                                // Un défenseur a annoncé un honneur majeur
                                if (bFoundHonneurMajeurSignale) {
                                    // So does a major honour announced by a partner.
                                    bJouerHonneur = true
                                }

                                if (bJouerHonneur) {
                                    // Plays the honour.
                                    return card
                                }
                            }
                        } else {

                            // Jouer la plus basse carte qui n'est pas un honneur, en dessous du valet
                            val card = playPlusBasseCouleurNonHonneurCard(couleur)
                            if (card.value != TCard.Value.undefined &&
                                wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax &&
                                card.rank < TCard.Rank.jack) {
                                // Small card only.
                                return card
                            }
                        }
                    }
                    // Sans poignée : si le preneur est maître à l'atout ou a bloqué l'atout sur la couleur
                    // Et que le défenseur en position peut monter au-dessus du 17
                    // Et pas trop de défenseurs qui coupent
                    else if ((playerData.isMaitreEnAtout ||
                                    playerData.numOfTimesPreneurABloqueAtoutSurCouleur[couleur.value] >= 2) &&
                        ePosition != TPlayer.NoPosition.undefined &&
                        (playerData.nePeutPasMonterSurAtout[ePosition.value].value == TCard.Value.undefined ||
                                playerData.nePeutPasMonterSurAtout[ePosition.value].getTrumpRank() >
                                TCard.TrumpRank.trump17) &&
                        wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax) {

                        // Jouer le plus haut honneur de la couleur s'il ne dépasse pas le cavalier
                        val card = strategyPlayCard.playPlusHautHonneurCouleurCard(couleur)
                        if (card.value != TCard.Value.undefined) {

                            // Only an honour up to the cavalier is led here; the king and queen
                            // are kept.
                            bJouerHonneur = card.rank <= TCard.Rank.cavalier

                            if (bJouerHonneur) {
                                // Plays the honour.
                                return card
                            }
                        }
                    }

                    // Jouer une carte inférieure à la dame
                    var card = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.queen))
                    // Fallback lead below the queen, only while few partners trump.
                    if (card.value != TCard.Value.undefined &&
                        wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax) {

                        // Si c'est en dessous du valet
                        if (card.rank < TCard.Rank.jack) {

                            // Jouer la plus petite carte de la couleur
                            val card2 = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                            if (card2.value != TCard.Value.undefined) {
                                // Swapped for the lowest card of the colour.
                                card = card2
                            }
                        }

                        // Au moins un cavalier et pas en fin de manche
                        if (card.rank >= TCard.Rank.cavalier &&
                            pli < round.getNumOfCardsInHand() - 6) {
                            // A cavalier or higher is only led before the last six tricks.
                            bJouerHonneur = true
                        }

                        // Le Roi est encore dehors
                        if (!isCardPlayed[TCard(couleur, TCard.Rank.king).value.value] &&
                            !playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value]) {
                            // The king still outside makes the lead worth it.
                            bJouerHonneur = true
                        }

                        if (bFoundHonneurMajeurSignale || bJouerHonneur) {
                            // Otherwise it tries the next colour.
                            return card
                        }
                    }
                }
            }
        }

        /* ------------------------------------------------------------------------------------- */
        /* Entamer la couleur du défenseur main forte si aucun défenseur n'y est en position     */
        /* ------------------------------------------------------------------------------------- */

        if (playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined &&
            player != playerData.nDefenseurMainForte &&
            playerData.nDefenseurLastMainForteCouleur != TCard.Suit.undefined) {

            // The strong defender's colour when no partner sits in position in it.
            val couleur = playerData.nDefenseurLastMainForteCouleur

            // Si la couleur est attaquable
            // Et qu'aucun défenseur n'est en position dans la couleur
            if (bCouleurAttaquable[couleur.value] &&
                !bDefensePosition[couleur.value] &&
                !bCouleurSurJeuDefenseurDescendant[couleur.value]) {

                // Jouer la plus petite carte de la couleur
                var card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                // An undefined card means no card is held in that colour.
                if (card.value != TCard.Value.undefined) {

                    // Si c'est au plus un valet
                    if (card.rank <= TCard.Rank.jack) {

                        // Signaler cette couleur
                        val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (card2.value != TCard.Value.undefined &&
                            card2.scorePoints <= card.scorePoints) {
                            card = card2
                        }

                        // A jack or lower is led, after trying for a signal card of no more
                        // points.
                        return card

                    } else if (pli < round.getNumOfCardsInHand() - 6 &&
                        strategyPlayCard.numOfPlayerAtoutCards() >= 0) {

                        // Signaler cette couleur
                        val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (card2.value != TCard.Value.undefined &&
                            card2.scorePoints <= card.scorePoints) {
                            card = card2
                        }

                        // Plays the honour, or a signal card of no more points.
                        return card
                    }
                }
            }
        }

        /* ------------------------------------------------------------------------------------- */
        /* Si le preneur n'a plus que des atouts                                                 */
        /* ------------------------------------------------------------------------------------- */

        if (playerData.bPreneurRemainingCardsOnlyAtouts) {

            // Si les autres défenseurs ont épuisé leurs atouts
            if (bAttaqueAtoutsEpuises) {

                // Suit.undefined asks playPlusBasseCouleurCard for the lowest card regardless of
                // colour.
                val card = strategyPlayCard.playPlusBasseCouleurCard(TCard.Suit.undefined)
                if (card.value != TCard.Value.undefined) {
                    // Plays that card.
                    return card
                }
            }

            // Parcourir les couleurs triées, en partant de la fin
            for (suit in TCard.Suit.allColorValues().reversed()) {

                // Colours are tried from the end of the sorted list.
                val couleur = suitNbDefenseursQuiCoupent[suit.value].wCouleur

                // Si la couleur n'est pas refusée
                if (wRefusCouleurs.contains(TStrategyRefus.Value.sans) ||
                    !bCouleurRefusee[couleur.value]) {

                    // Jouer la carte la plus basse
                    val card = strategyPlayCard.playPlusBasseCouleurCard(couleur)

                    // Si la carte est faible
                    // Et qu'il reste plus de 2 atouts en main
                    if (card.value != TCard.Value.undefined &&
                        card.scorePoints <= nCardValueMax &&
                        strategyPlayCard.numOfPlayerAtoutCards() > 2) {

                        // Jouer une autre carte pour un éventuel signal
                        val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                        // A signal card replaces the low card only if it costs no more points.
                        if (card2.value != TCard.Value.undefined &&
                            card2.scorePoints <= card.scorePoints) {
                            return card2
                        } // Sans signal, garder la première carte
                        else {
                            // Otherwise the low card itself is played.
                            return card
                        }
                    }
                }
            }
        }

        /* ------------------------------------------------------------------------------------- */
        /* Couleurs attaquables dont le Roi est en main ou joué                                  */
        /* ------------------------------------------------------------------------------------- */

        // Parcourir les couleurs triées, en partant de la fin
        for (suit in TCard.Suit.allColorValues().reversed()) {

            // Each block below tries the sorted colours from the end, accepting a colour only if
            // it is not refused, is attackable, and either has been played at most twice or one of
            // the relaxations holds.
            val couleur = suitNbDefenseursQuiCoupent[suit.value].wCouleur

            // Si la couleur n'est pas refusée et peut être attaquée
            if ((wRefusCouleurs.contains(TStrategyRefus.Value.sans) ||
                        !bCouleurRefusee[couleur.value]) &&
                bCouleurAttaquable[couleur.value] &&
                (playerData.numOfPlisInCouleur[couleur.value] <= 2 ||
                        bDefenseAtoutsEpuises ||
                        bDefenseCouleurSuperieure[couleur.value] ||
                        wRefusCouleurs.contains(TStrategyRefus.Value.sans) ||
                        bDefensePetitSortant)) {

                // Si le Roi de la couleur est encore dehors, passer
                if (!playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value] &&
                    !isCardPlayed[TCard(couleur, TCard.Rank.king).value.value]) {
                    // The king is still out, so the colour is left for the queen or any-honour
                    // blocks.
                    continue
                }

                // Si un défenseur est en position et peut monter au 18 ou plus
                if (bDefensePosition[couleur.value] &&
                    (playerData.nePeutPasMonterSurAtout[nDefensePosition[couleur.value].value].value == TCard.Value.undefined ||
                            playerData.nePeutPasMonterSurAtout[nDefensePosition[couleur.value].value].getTrumpRank() >=
                            TCard.TrumpRank.trump18)) {

                    // Jouer une carte inférieure à la dame
                    var card = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.queen))
                    if (card.value != TCard.Value.undefined) {

                        // Au moins un valet
                        if (card.rank >= TCard.Rank.jack) {
                            // Plays the jack or cavalier.
                            return card
                        }
                    }
                } else if (bDefenseDevantPreneur[couleur.value]) {

                    // Jouer une carte inférieure au cavalier
                    var card = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.cavalier))
                    if (card.value != TCard.Value.undefined) {

                        // Au moins un valet
                        if (card.rank >= TCard.Rank.jack) {
                            // Plays the jack or cavalier.
                            return card
                        }
                    }
                }

                // Jouer la carte la plus basse
                var card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                if (card.value != TCard.Value.undefined) {

                    // Si c'est au plus un valet
                    if (card.rank <= TCard.Rank.jack) {

                        // Signaler cette couleur
                        val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (card2.value != TCard.Value.undefined &&
                            card2.scorePoints <= card.scorePoints) {
                            card = card2
                        }

                        // Plays the low card, or a signal card of no more points.
                        return card

                    }
                    // Sinon c'est un honneur
                    else {

                        // Jouer la plus basse carte
                        val card2 = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                        // Repeats the same lowest-card call, so card2 equals card here.
                        if (card2.value != TCard.Value.undefined &&
                            card2.scorePoints <= nCardValueMax) {

                            // S'il reste plus de 2 atouts en main
                            if (strategyPlayCard.numOfPlayerAtoutCards() > 2) {

                                // Signaler cette couleur
                                val card3 = playDefenseSignalisationEntameCard(card2, playCardParams)
                                if (card3.value != TCard.Value.undefined &&
                                    card3.scorePoints <= card2.scorePoints) {
                                    // The signal card is cheaper or equal.
                                    return card3
                                } // Sans signal, garder la première carte
                                else {
                                    // Otherwise the plain low card.
                                    return card2
                                }
                            }

                        } else if (card2.value != TCard.Value.undefined &&
                            playerData.numOfCardsInCouleur[couleur.value] <= 2) {
                            // A short holding of two cards or fewer lets the honour go.
                            return card2
                        }
                    }
                }
            }
        }

        /* ------------------------------------------------------------------------------------- */
        /* Couleurs attaquables dont la Dame est en main ou jouée                                */
        /* ------------------------------------------------------------------------------------- */

        // Parcourir les couleurs triées, en partant de la fin
        for (suit in TCard.Suit.allColorValues().reversed()) {

            // The same shape as the king block, keyed on the queen.
            val couleur = suitNbDefenseursQuiCoupent[suit.value].wCouleur

            // Si la couleur n'est pas refusée et peut être attaquée
            if ((wRefusCouleurs.contains(TStrategyRefus.Value.sans) ||
                        !bCouleurRefusee[couleur.value]) &&
                bCouleurAttaquable[couleur.value] &&
                (playerData.numOfPlisInCouleur[couleur.value] <= 2 ||
                        bDefenseCouleurSuperieure[couleur.value] ||
                        bDefenseAtoutsEpuises ||
                        wRefusCouleurs.contains(TStrategyRefus.Value.sans) ||
                        bDefensePetitSortant)) {

                // Si la Dame de la couleur est encore dehors, passer
                if (!playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] &&
                    !isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value]) {
                    // The queen is still outside; skip.
                    continue
                }

                // Si un défenseur est en position et peut monter au 18 ou plus
                if (bDefensePosition[couleur.value] &&
                    (playerData.nePeutPasMonterSurAtout[nDefensePosition[couleur.value].value].value == TCard.Value.undefined ||
                            playerData.nePeutPasMonterSurAtout[nDefensePosition[couleur.value].value].getTrumpRank() >=
                            TCard.TrumpRank.trump18)) {

                    // Jouer une carte inférieure à la dame
                    var card = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.queen))
                    if (card.value != TCard.Value.undefined) {

                        // Au moins un valet
                        if (card.rank >= TCard.Rank.jack) {
                            // Plays the jack or cavalier.
                            return card
                        }
                    }
                } else if (bDefenseDevantPreneur[couleur.value]) {

                    // Jouer une carte inférieure au cavalier
                    var card = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.cavalier))
                    if (card.value != TCard.Value.undefined) {

                        // Au moins un valet
                        if (card.rank >= TCard.Rank.jack) {
                            // Plays the jack or cavalier.
                            return card
                        }
                    }
                }

                // Jouer la carte la plus basse
                var card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                if (card.value != TCard.Value.undefined) {

                    // Si c'est au plus un valet
                    if (card.rank <= TCard.Rank.jack) {

                        // Signaler cette couleur
                        val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (card2.value != TCard.Value.undefined &&
                            card2.scorePoints <= card.scorePoints) {
                            card = card2
                        }

                        // Plays the low card, or a signal card of no more points.
                        return card

                    } else if (card.scorePoints <= nCardValueMax) {

                        // S'il reste au moins 2 atouts en main
                        if (strategyPlayCard.numOfPlayerAtoutCards() >= 2) {

                            // Signaler cette couleur
                            val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (card2.value != TCard.Value.undefined &&
                                card2.scorePoints <= card.scorePoints) {
                                // The signal card is cheaper or equal.
                                return card2
                            } // Sans signal, garder la première carte
                            else {
                                // Otherwise the plain low card.
                                return card
                            }
                        }

                    } else if (card.value != TCard.Value.undefined &&
                        playerData.numOfCardsInCouleur[couleur.value] <= 2) {
                        // A short holding lets the card go.
                        return card
                    }
                }
            }
        }

        /* ------------------------------------------------------------------------------------- */
        /* Couleurs attaquables, sans condition sur les honneurs                                 */
        /* ------------------------------------------------------------------------------------- */

        // Parcourir les couleurs triées, en partant de la fin
        for (suit in TCard.Suit.allColorValues().reversed()) {

            // No honour check; any attackable colour passes.
            val couleur = suitNbDefenseursQuiCoupent[suit.value].wCouleur

            // Si la couleur n'est pas refusée et peut être attaquée
            if ((wRefusCouleurs.contains(TStrategyRefus.Value.sans) ||
                        !bCouleurRefusee[couleur.value]) &&
                bCouleurAttaquable[couleur.value] &&
                (playerData.numOfPlisInCouleur[couleur.value] <= 2 ||
                        bDefenseCouleurSuperieure[couleur.value] ||
                        bDefenseAtoutsEpuises ||
                        wRefusCouleurs.contains(TStrategyRefus.Value.sans) ||
                        bDefensePetitSortant)) {

                // Si un défenseur est en position et peut monter au 18 ou plus
                if (bDefensePosition[couleur.value] &&
                    (playerData.nePeutPasMonterSurAtout[nDefensePosition[couleur.value].value].value == TCard.Value.undefined ||
                            playerData.nePeutPasMonterSurAtout[nDefensePosition[couleur.value].value].getTrumpRank() >=
                            TCard.TrumpRank.trump18)) {

                    // Jouer une carte inférieure à la dame
                    val card = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.queen))
                    if (card.value != TCard.Value.undefined &&
                        card.rank >= TCard.Rank.jack) {
                        // Plays the jack or cavalier.
                        return card
                    }
                } else if (bDefenseDevantPreneur[couleur.value]) {

                    // Jouer une carte inférieure au cavalier
                    val card = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.cavalier))
                    if (card.value != TCard.Value.undefined &&
                        card.rank >= TCard.Rank.jack) {
                        // Plays the jack or cavalier.
                        return card
                    }
                }

                // Jouer la carte la plus basse
                val card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                if (card.value != TCard.Value.undefined) {

                    // Si la carte est faible
                    if (card.scorePoints <= nCardValueMax) {

                        // Signaler cette couleur
                        val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                        // Plays the signal card if it is no costlier, else the low card.
                        return if (card2.value != TCard.Value.undefined &&
                            card2.scorePoints <= card.scorePoints) {
                            card2
                        } else {
                            card
                        }
                    }

                    // Couleur courte
                    if (playerData.numOfCardsInCouleur[couleur.value] <= 2) {
                        // A short holding lets the card go.
                        return card
                    }
                }
            }
        }

        /* ------------------------------------------------------------------------------------- */
        /* Couleurs que l'adversaire est prêt à couper                                           */
        /* ------------------------------------------------------------------------------------- */

        // Parcourir les couleurs triées, en partant de la fin
        for (suit in TCard.Suit.allColorValues().reversed()) {

            // Colours the opponent is ready to trump that the taker never led.
            val couleur = suitNbDefenseursQuiCoupent[suit.value].wCouleur

            // Si la couleur n'est pas refusée
            // Et que l'adversaire est prêt à couper
            // Et que la couleur n'a pas été entamée par le preneur
            if ((wRefusCouleurs.contains(TStrategyRefus.Value.sans) ||
                        !bCouleurRefusee[couleur.value]) &&
                playerData.adversairePretACouper[couleur.value] &&
                (playerData.numOfPlisInCouleur[couleur.value] <= 2 ||
                        bDefenseCouleurSuperieure[couleur.value] ||
                        bDefenseAtoutsEpuises ||
                        wRefusCouleurs.contains(TStrategyRefus.Value.sans) ||
                        bDefensePetitSortant) &&
                !playerData.couleurEntameeParPreneur[couleur.value]) {

                // Si un défenseur est en position et peut monter au 18 ou plus
                if (bDefensePosition[couleur.value] &&
                    (playerData.nePeutPasMonterSurAtout[nDefensePosition[couleur.value].value].value == TCard.Value.undefined ||
                            playerData.nePeutPasMonterSurAtout[nDefensePosition[couleur.value].value].getTrumpRank() >=
                            TCard.TrumpRank.trump18)) {

                    // Jouer une carte inférieure à la dame
                    var card = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.queen))
                    if (card.value != TCard.Value.undefined) {

                        // Au moins un valet
                        if (card.rank >= TCard.Rank.jack) {
                            // Plays the jack or cavalier.
                            return card
                        }
                    }
                } else if (bDefenseDevantPreneur[couleur.value]) {

                    // Jouer une carte inférieure au cavalier
                    var card = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.cavalier))
                    if (card.value != TCard.Value.undefined) {

                        // Au moins un valet
                        if (card.rank >= TCard.Rank.jack) {
                            // Plays the jack or cavalier.
                            return card
                        }
                    }
                }

                // Jouer la carte la plus basse
                var card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                if (card.value != TCard.Value.undefined) {

                    // Si c'est au plus un valet
                    if (card.rank <= TCard.Rank.jack) {

                        // Signaler cette couleur
                        val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (card2.value != TCard.Value.undefined &&
                            card2.scorePoints <= card.scorePoints) {
                            card = card2
                        }

                        // Plays the low card, or a signal card of no more points.
                        return card

                    }
                    // Couleur courte
                    else if (playerData.numOfCardsInCouleur[couleur.value] <= 2) {
                        // A short holding lets the card go.
                        return card
                    }
                }
            }
        }

        /* ------------------------------------------------------------------------------------- */
        /* Si ce joueur a annoncé une main forte à l'atout                                       */
        /* ------------------------------------------------------------------------------------- */

        if (playerData.signalDefenseAnnonceMainForteSurAtout[player.value]) {

            // Si une couleur non refusée n'a jamais été jouée
            // Et qu'il reste plus d'une carte en main dans cette couleur
            // Ne rien jouer
            for (couleur in TCard.Suit.allColorValues()) {

                // Si la couleur est refusée
                if (!wRefusCouleurs.contains(TStrategyRefus.Value.sans) &&
                    bCouleurRefusee[couleur.value]) {
                    // Refused colours are skipped.
                    continue
                }

                if (playerData.numOfPlisInCouleur[couleur.value] == 0 &&
                    playerData.numOfCardsInCouleur[couleur.value] > 1) {

                    // Returns undefined to play nothing while an unplayed, unrefused colour of two
                    // or more cards remains in hand.
                    return TCard(TCard.Value.undefined)
                }
            }

            // Pour toutes les couleurs
            for (couleur in TCard.Suit.allColorValues()) {

                // Si la couleur est refusée
                if (!wRefusCouleurs.contains(TStrategyRefus.Value.sans) &&
                    bCouleurRefusee[couleur.value]) {
                    // Refused colours are skipped.
                    continue
                }

                // Si la couleur peut être attaquée
                if (bCouleurAttaquable[couleur.value] &&
                    (playerData.numOfPlisInCouleur[couleur.value] <= 2 ||
                            bDefenseCouleurSuperieure[couleur.value] ||
                            bDefenseAtoutsEpuises ||
                            wRefusCouleurs.contains(TStrategyRefus.Value.sans) ||
                            bDefensePetitSortant)) {

                    // Si un défenseur est en position et peut monter au 18 ou plus
                    if (bDefensePosition[couleur.value] &&
                        (playerData.nePeutPasMonterSurAtout[nDefensePosition[couleur.value].value].value == TCard.Value.undefined ||
                                playerData.nePeutPasMonterSurAtout[nDefensePosition[couleur.value].value].getTrumpRank() >=
                                TCard.TrumpRank.trump18)) {

                        // Jouer une carte inférieure à la dame
                        var card = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.queen))
                        if (card.value != TCard.Value.undefined) {

                            // Au moins un valet
                            if (card.rank >= TCard.Rank.jack) {
                                // Plays the jack or cavalier.
                                return card
                            }
                        }
                    } else if (bDefenseDevantPreneur[couleur.value]) {

                        // Jouer une carte inférieure au cavalier
                        var card = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.cavalier))
                        if (card.value != TCard.Value.undefined) {

                            // Au moins un valet
                            if (card.rank >= TCard.Rank.jack) {
                                // Plays the jack or cavalier.
                                return card
                            }
                        }
                    }

                    // Jouer la carte la plus basse
                    var card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                    if (card.value != TCard.Value.undefined) {

                        // Signaler cette couleur
                        val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                        // Here the lowest card is led with no point or length cap.
                        return if (card2.value != TCard.Value.undefined &&
                            card2.scorePoints <= card.scorePoints) {
                            card2
                        } else {
                            card
                        }
                    }
                }
            }
        }

        // Aucune carte trouvée
        return TCard(TCard.Value.undefined)
    }
}

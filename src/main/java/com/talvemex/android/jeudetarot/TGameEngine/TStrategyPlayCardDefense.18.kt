package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TStrategyPlayCardDefense {
	private var pli = 0
	private var player = TPlayer.NoPosition.undefined
	private var allPlayers = ArrayList<TPlayer.NoPosition>()
	private var remainingPlayers = ArrayList<TPlayer.NoPosition>()
	private var entamePlayer = TPlayer.NoPosition.undefined
	private var lastPlayer = TPlayer.NoPosition.undefined
	private var defenseEntamePosition = TEntamePositionType.devantPreneur
	private var isCardPlayed = BooleanArray(0)
	private var joueurDevantPreneur = TPlayer.NoPosition.undefined
	private var joueurApresPreneur = TPlayer.NoPosition.undefined

	enum class TEntamePositionType(
		val value: Int
	) { devantPreneur(0), duMilieu(1), duFond(2) }

	/**
	 * Picks the defender's lead in a deal where the taker cuts. Returns a card with
	 * Value.undefined when no rule applies, so the caller must check for it. bRecursive allows
	 * exactly one nested call, because every inner call passes false.
	 */
	private fun playDefenseCoupePreneurCard(
		wRefusCouleurs: ArrayList<TStrategyRefus.Value>,
		nCardValueMax: Int,
		wNbDefenseursQuiCoupentMax: Int,
		playCardParams: TStrategyPlayCardParams,
		bRecursive: Boolean
	): TCard
	{
		// vrai si aucun autre defenseur n'a encore d'atout, ou s'il ne reste plus d'atout dehors
		var bAtoutRestantsDesDefenseurs = !(playerData.numOfAtoutsCardsDehors > 0 && !playerData.isDefenseAtoutsEpuises && allPlayers.any { (it != player) && (playerData.joueurType[it.value] == JoueurType.defense) && !playerData.isAtoutsEpuises[it.value] })
		// With exactly one trump left outside and neither side out of trumps, the flag is forced
		// true. That outside trump might still be held by a partner.
		if (!bAtoutRestantsDesDefenseurs && playerData.numOfAtoutsCardsDehors == 1 && !playerData.isAttaqueAtoutsEpuises && !playerData.isDefenseAtoutsEpuises) bAtoutRestantsDesDefenseurs = true
		// l'attaque joue-t-elle avant le defenseur main forte dans ce pli?
		var attaquePlayerPeutMonterAtout = false
		// Walks the trick from the leader up to lastPlayer. It stops at the strong-hand defender
		// or at the first attacker, whichever comes first. The flag ends true only if an attacker
		// plays before that defender and can overtrump.
		if (playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined) {
			var joueur = entamePlayer
			for (i in 0 until round.numOfPlayers) {
				if (playerData.joueurType[joueur.value] == JoueurType.defense) {
					if (joueur == playerData.nDefenseurMainForte) break
				} else if (playerData.joueurType[joueur.value] == JoueurType.attaque) {
					attaquePlayerPeutMonterAtout = true
					break
				}
				// The loop runs at most numOfPlayers times and also stops at lastPlayer. A wrong
				// lastPlayer therefore cannot make it wrap around forever.
				if (joueur == lastPlayer) break
				joueur = TPlayer.NoPosition.nextNoPosition(joueur, game.gameType)
			}
		}
		// This branch covers the case of one trump left outside, attackers not out of trumps, no
		// known remaining taker suit, and more than 5 tricks to go. First it retries with the
		// stricter refusal list {surFourniture, surEntame}, a card value cap of 5 and
		// numOfPlayers-2 cutting defenders. Then it looks for a suit not yet played.
		if (bRecursive && playerData.numOfAtoutsCardsDehors == 1 && !playerData.isAttaqueAtoutsEpuises && !(playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined) && pli < round.numOfCardsInHand - 5) {
			val preneurCard = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame), 5, round.numOfPlayers - 2, playCardParams, false)
			if (preneurCard.value != TCard.Value.undefined) return preneurCard
			val couleursPreneur = TCard.Suit.allColorValues()
			// The suits are sorted by highest card and then iterated in reverse. The order of the
			// comparator therefore decides which suit is tried first.
			couleursPreneur.sortWith(sorterForSuitByLPlusHauteCarte())
			for (couleur in couleursPreneur.reversed()) {
				// Jouer carte plus basse couleur
				if ( (!playerData.couleurEntameeParPreneur[couleur.value]) && (!(playerData.nPreneur4emeCouleur != TCard.Suit.undefined) || couleur != playerData.nPreneur4emeCouleur) && (playerData.numOfPlisInCouleur[couleur.value] <= 0) ) {
					val plusBasseCouleur = strategyPlayCard.playPlusBasseCouleurCard(couleur)
					// Only small cards up to ten are offered for a signal lead, and only if the
					// signalling helper accepts them. Otherwise the next suit is tried.
					if ((plusBasseCouleur.value != TCard.Value.undefined) && plusBasseCouleur.rank <= TCard.Rank.ten ) {
						// Signalisation
						val card = playDefenseSignalisationEntameCard(plusBasseCouleur, playCardParams)
						if ( card.value != TCard.Value.undefined)
							return card
					}
				}
			}
			// If no untouched suit gives a signal card, the call falls back to the normal path
			// with the caller's own limits. Passing false stops any further recursion.
			return playDefenseCoupePreneurCard(wRefusCouleurs, nCardValueMax, wNbDefenseursQuiCoupentMax, playCardParams, false)
		}
		val solo = allPlayers.find { ( playerData.joueurType[it.value] == JoueurType.defense && it != player && !playerData.isAtoutsEpuises[it.value] ) }
		// This is true when no other defender still has trumps. It is not the same as
		// bAtoutRestantsDesDefenseurs above, which also looks at trumps outside and the
		// single-trump case.
		val bAtoutRestantDesDefenseurs = (solo == null)
		// couleurs dont le roi, la dame et le cavalier sont dans mon jeu ou deja joues
		val bPreneurPeutJouerToutesHonneursCouleur = BooleanArray(4)
		// couleurs dont le roi et la dame sont dans mon jeu ou deja joues
		val bRoiDameTenus = BooleanArray(4)
		// determiner les couleurs refusees
		val bRefus = BooleanArray(4)
		// determiner les couleurs coupees par l'attaque
		val attaqueCoupe = BooleanArray(4)
		// couleurs pour lesquelles un defenseur qui joue apres moi a signale qu'il peut couper
		val bDefenseurPeutCouper = BooleanArray(4)
		// couleurs pour lesquelles un defenseur peut couper par sa position
		val bPositionPeutCouper = BooleanArray(4)
		// defenseur qui peut couper pour chaque couleur
		val positionDefenseurPeutCouper = Array(4) { TPlayer.NoPosition.undefined }
		// couleurs pour lesquelles le joueur en milieu de tour peut couper
		val bDuMilieuPeutCouper = BooleanArray(4)
		// est ce que le petit est possible
		val petitPossible = !playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && (!strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))) && (!strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1))) && !playerSavedData.isDefensePetitDone
		// couleur longue du preneur qui n'est plus dehors
		run {
			// The taker's long suit has no cards left outside, so only the taker can still follow
			// it. Leading its lowest card up to the cavalier forces out a trump.
			if (playerData.nPreneurLongue != TCard.Suit.undefined && playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value] == 0 && bAtoutRestantsDesDefenseurs) {
				val plusBasseCouleur = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurLongue)
				if (plusBasseCouleur.value != TCard.Value.undefined && plusBasseCouleur.rank <= TCard.Rank.cavalier) {
					return plusBasseCouleur
				}
			}
		}
		// couleur entamee par le preneur et coupee par l'attaque: jouer la plus basse jusqu'au cavalier
		run {
			val couleurs = TCard.Suit.allColorValues()
			for (couleur in couleurs) {
				// These are suits the taker led and the attack already cuts. If the defense also
				// cuts such a suit, it is used only while the defenders keep the trump advantage
				// given by the flag.
				if ( playerData.couleurEntameeParPreneur[couleur.value] && playerData.attaqueCoupe[couleur.value] && (!(playerData.defenseCoupe[couleur.value]) || bAtoutRestantsDesDefenseurs) ) {
					val plusBasseCouleur = strategyPlayCard.playPlusBasseCouleurCard(couleur)
					if (plusBasseCouleur.value != TCard.Value.undefined && plusBasseCouleur.rank <= TCard.Rank.cavalier)
						return plusBasseCouleur
				}
			}
		}

		for (couleur in TCard.Suit.allColorValues()) {
			val king = TCard(couleur, TCard.Rank.king)
			val queen = TCard(couleur, TCard.Rank.queen)
			val cavalier = TCard(couleur, TCard.Rank.cavalier)
			val jack = TCard(couleur, TCard.Rank.jack)
			// A suit counts when king, queen and cavalier are each either in my hand or already
			// played. The taker then cannot win the suit with an honour still outside.
			if ( (playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value] || isCardPlayed[king.value.value]) && (playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] || isCardPlayed[queen.value.value]) && (playerData.hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value] || isCardPlayed[cavalier.value.value]) )
				bPreneurPeutJouerToutesHonneursCouleur[couleur.value] = true
			if ( (playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value] || isCardPlayed[king.value.value]) && (playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] || isCardPlayed[queen.value.value]) )
				bRoiDameTenus[couleur.value] = true
			// Determiner les couleurs coupees par l'attaque
			if ( playerData.attaqueCoupe[couleur.value] || (playerData.nPreneurCoupe1 == TCard.Suit.undefined && (playerData.numOfPlisInCouleur[couleur.value] == 1) && !playerData.attaquantAFournit[couleur.value] && !playerData.preneurAJoueExcuseSurHonneur[couleur.value]) || (playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined && (couleur != playerSavedData.nPreneurCouleurRestante)) || playerData.bPreneurRemainingCardsOnlyAtouts)
				attaqueCoupe[couleur.value] = true
			// Determiner les couleurs refusees
			var joueur = entamePlayer
			var bAttaqueVu = false
			var bAttaquePartenaireVu = false
			var bJoueurVu = false
			// This pass goes in playing order from the leader up to lastPlayer. bAttaqueVu,
			// bAttaquePartenaireVu and bJoueurVu record who has already been passed, so a defender
			// only counts as able to cut if it plays after the attack and after me.
			for (i in 0 until round.numOfPlayers) {
				when {
					joueur == player -> {
						bJoueurVu = true
					}
					(playerData.joueurType[joueur.value] == JoueurType.defense) -> {
						// A refusal counts only if its kind is in wRefusCouleurs. Each later check
						// may then cancel the refusal or turn it back on, so the order of these
						// checks matters.
						if ( (playerData.nPlayerRefus[couleur.value][joueur.value].value != TStrategyRefus.Value.sans) && wRefusCouleurs.contains(playerData.nPlayerRefus[couleur.value][joueur.value].value) ) {
							bRefus[couleur.value] = true

							// si la couleur a ete signalee par le defenseur, poursuivre
							if ( playerData.signalDefenseSurJeuDefenseurDescendant[couleur.value][joueur.value] )
								bRefus[couleur.value] = false

							// The number of higher cards outside decides the case. With 0 outside,
							// only position matters. With 1 outside, a partner must have announced
							// the last high honour.
							when (getNumOfCouleurSuperieurCardsDehors(jack)) {
								0 -> {
									// Once the Petit is mine, played or known elsewhere, cutting
									// cannot endanger it, so the refusal is lifted.
									if (playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value] || strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) || strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1)) )
										bRefus[couleur.value] = false

									// In a 5-player game the declarer's partner must also have
									// played before this defender, so the cut cannot be
									// overtrumped behind it.
									if ( bAttaqueVu && (!(round.gameType == TGameType.players5) || bAttaquePartenaireVu) && bJoueurVu ) {
										bPositionPeutCouper[couleur.value] = true
										positionDefenseurPeutCouper[couleur.value] = joueur
									}
								}
								1 -> {
									// est ce qu'un autre defenseur a annonce l'honneur majeur restant?
									val honneur = getPlusHauteCouleurCardDehorsGlobal(player, couleur)
									if ((honneur.value != TCard.Value.undefined) && ((honneur.rank == TCard.Rank.queen) || (honneur.rank == TCard.Rank.king)) && !playerData.signalDefenseAnnonceHonneurMajeur[couleur.value][joueur.value]) {
										val partenaire = allPlayers.find { ( (playerData.joueurType[it.value] == JoueurType.defense) && (it != joueur) && (it != player) && playerData.signalDefenseAnnonceHonneurMajeur[couleur.value][it.value]) }
										if (partenaire != null) {
											if ((playerData.hasPetit) || (isCardPlayed[TCard.Value.trump1.value]) || (strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))) || (strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1))))
												bRefus[couleur.value] = false
											if ( bAttaqueVu && bJoueurVu ) {
												bPositionPeutCouper[couleur.value] = true
												positionDefenseurPeutCouper[couleur.value] = joueur
											}
										}
									}
								}
							}

							// A defender who cut this suit and now has no trumps left cannot cut
							// again, so its refusal no longer applies.
							if ( playerData.playerCoupe[couleur.value][joueur.value] && playerData.isAtoutsEpuises[joueur.value] ) {
								bRefus[couleur.value] = false
							}

							// si le defenseur a signale atout descendant
							if ((playerData.signalDefenseAtoutDescendant[joueur.value]) && (!playerData.hasPetit) && (!isCardPlayed[TCard.Value.trump1.value]) && !bAtoutRestantsDesDefenseurs) {
								bRefus[couleur.value] = true
								if ( bAttaqueVu ) {
									bPositionPeutCouper[couleur.value] = false
									positionDefenseurPeutCouper[couleur.value] = TPlayer.NoPosition.undefined
								}
							}
						}

						// conditions qui permettent de couper l'attaque
						if ( attaqueCoupe[couleur.value] && playerData.playerCoupe[couleur.value][joueur.value] && !playerData.isAtoutsEpuises[joueur.value] && bAttaqueVu && (!(round.gameType == TGameType.players5) || bAttaquePartenaireVu || (round.declarerPartner != TPlayer.NoPosition.undefined && !(playerData.playerCoupe[couleur.value][round.declarerPartner.value]))) && bJoueurVu )  {
							bPositionPeutCouper[couleur.value] = true
							positionDefenseurPeutCouper[couleur.value] = joueur
						}
					}
					(playerData.joueurType[joueur.value] == JoueurType.attaque) -> {
						bAttaqueVu = true
					}
					(playerData.joueurType[joueur.value] == JoueurType.attaquePartenaire) -> {
						bAttaquePartenaireVu = true
					}
				}
				if (joueur == lastPlayer) break
				joueur = TPlayer.NoPosition.nextNoPosition(joueur, game.gameType)
			}

			if ( defenseEntamePosition == TEntamePositionType.devantPreneur && !bPositionPeutCouper[couleur.value] && playerData.defenseCoupe[couleur.value] ) {
				bPositionPeutCouper[couleur.value] = true
				positionDefenseurPeutCouper[couleur.value] = joueurApresPreneur
			} else if ( defenseEntamePosition == TEntamePositionType.duMilieu && !bPositionPeutCouper[couleur.value] && playerData.defenseCoupe[couleur.value] ) {
				bDuMilieuPeutCouper[couleur.value] = true
			}

			// defenseurs qui jouent apres moi et apres le preneur
			var joueurEnCours = entamePlayer
			// Starts true if the taker has already played in this trick, so defenders after me
			// count right away.
			var bPreneurvu = playerData.preneurDejaJoue
			var bPlayerVu = false
			for (i in 0 until round.numOfPlayers) {
				when {
					(joueurEnCours == player) -> bPlayerVu = true
					(playerData.joueurType[joueurEnCours.value] == JoueurType.defense) && bPreneurvu && bPlayerVu -> {
						// A defender can only overtrump the attack if it is not blocked below
						// trump14. nePeutPasMonterSurAtout set to undefined means no known limit.
						if ( (!(game.gameType == TGameType.players5)) && (attaqueCoupe[couleur.value]) && (playerData.signalDefenseSurJeuDefenseurDescendant[couleur.value][joueurEnCours.value]) && !(playerData.isAtoutsEpuises[joueurEnCours.value]) && ((playerData.nePeutPasMonterSurAtout[joueurEnCours.value].value == TCard.Value.undefined) || (playerData.nePeutPasMonterSurAtout[joueurEnCours.value].trumpRank > TCard.TrumpRank.trump14)) ) {
							bDefenseurPeutCouper[couleur.value] = true
							positionDefenseurPeutCouper[couleur.value] = joueurEnCours
						}

						// les conditions pour couper l'attaque
						if ( (attaqueCoupe[couleur.value]) && (playerData.playerCoupe[couleur.value][joueurEnCours.value]) && !(playerData.couleurEntameeParPreneur[couleur.value]) && !(playerData.isAtoutsEpuises[joueurEnCours.value]) && ((playerData.nePeutPasMonterSurAtout[joueurEnCours.value].value == TCard.Value.undefined) || playerData.nePeutPasMonterSurAtout[joueurEnCours.value].trumpRank > TCard.TrumpRank.trump14) ) {
							bPositionPeutCouper[couleur.value] = true
							positionDefenseurPeutCouper[couleur.value] = joueurEnCours
						}
					}
					(playerData.joueurType[joueurEnCours.value] == JoueurType.attaque) -> bPreneurvu = true
				}
				if (joueurEnCours == lastPlayer) break
				joueurEnCours = TPlayer.NoPosition.nextNoPosition(joueurEnCours, game.gameType)
			}

			// if I have signalled my main forte on this suit, I do not want my own partner to cut it!
			if ( playerSavedData.isMainForteSurCouleur && (couleur == TStrategy.instance.mainForteCouleur) && (playerData.numOfTimesEntame[player.value] != 0) && (playerData.nDefenseurContinuationCouleur != TStrategy.instance.mainForteCouleur) && !(playerData.hasPetit) && !(isCardPlayed[TCard.Value.trump1.value]) && !(strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))) && (!strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1))) ) {
				bRefus[couleur.value] = true
				bPositionPeutCouper[couleur.value] = false
				positionDefenseurPeutCouper[couleur.value] = TPlayer.NoPosition.undefined
			}
		}
		// fin boucle sur couleur

		// Calculer le nombre de defenseurs qui coupent en fonction des cartes dehors
		val wSuitNbDefense = Array(4) { TSuitNbDefenseursQuiCoupent() }
		for (couleur in TCard.Suit.allColorValues()) {
			val refus = TSuitNbDefenseursQuiCoupent()
			refus.wCouleur = couleur
			refus.wNbDefenseursQuiCoupent = 0
			refus.nHonneursPointsDehors = 0

			// honneur points dehors
			if ( !(isCardPlayed[TCard(couleur, TCard.Rank.king).value.value]) && !(hasPlayerGotCard(TCard(couleur, TCard.Rank.king))) )
				// These are relative weights for honours outside: king 45, queen 35, cavalier 25.
				// If none of the three is played or in my hand, the total is 105.
				refus.nHonneursPointsDehors += 45
			if ( !(isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value]) && !(hasPlayerGotCard(TCard(couleur, TCard.Rank.queen))) )
				refus.nHonneursPointsDehors += 35
			if ( !(isCardPlayed[TCard(couleur, TCard.Rank.cavalier).value.value]) && !(hasPlayerGotCard(TCard(couleur, TCard.Rank.cavalier))) )
				refus.nHonneursPointsDehors += 25

			for (joueur in allPlayers) {
				// A suit with no cards left outside counts as cut by every other defender who
				// still has trumps.
				if ((playerData.joueurType[joueur.value] == JoueurType.defense) && (joueur != player) && ((playerData.playerCoupe[couleur.value][joueur.value]) || (playerData.numOfCardsInCouleurDehors[couleur.value] == 0)) && !(playerData.isAtoutsEpuises[joueur.value]))
					refus.wNbDefenseursQuiCoupent++
			}

			var cardsDehors = playerData.numOfCardsInCouleurDehors[couleur.value]
			// Below guardWithout the taker has seen the dog. Dog cards in this suit that the
			// attacker has not yet played are removed from the cards outside. Example: 5 outside,
			// 2 in the dog, 1 already played by the attacker, gives 4.
			if ( round.declarerBid < TBid.guardWithout && playerData.attaqueCoupe[couleur.value] && ( playerData.numOfChienCardsInCouleur[couleur.value] > playerData.numOfTimesAttaquantAFournit[couleur.value] ) )
				cardsDehors -= playerData.numOfChienCardsInCouleur[couleur.value] - playerData.numOfTimesAttaquantAFournit[couleur.value]
			// With fewer cards outside than there are other players, someone must be void. 0 left
			// means a count of 2 cutters. 1 left means at least 1.
			if ( cardsDehors < round.numOfPlayers - 1 ) {
				when (cardsDehors) {
					0 -> {
						refus.wNbDefenseursQuiCoupent = 2
					}
					1 -> {
						if (refus.wNbDefenseursQuiCoupent < 1) refus.wNbDefenseursQuiCoupent = 1
					}
				}
			}

			if ( (playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined) && (playerData.playerCoupe[couleur.value][playerData.nDefenseurMainForte.value]) && !(playerData.isAtoutsEpuises[playerData.nDefenseurMainForte.value]) )
				// If the strong-hand defender cuts this suit and still has trumps, the count is
				// raised to 2.
				refus.wNbDefenseursQuiCoupent = 2
			refus.bCouleurEntameeParPreneur = playerData.couleurEntameeParPreneur[couleur.value]
			wSuitNbDefense[couleur.value] = refus
		}

		// trier les couleurs selon le nombre de defenseurs qui coupent
		wSuitNbDefense.sortWith(sorterForSuitByNbDefenseursQuiCoupent2())

		// Too many cutters makes a suit refused only when refusals are active and the Petit is no
		// longer in danger.
		if ( !(wRefusCouleurs.contains(TStrategyRefus.Value.sans)) && !(petitPossible) ) {
			// refuser les couleurs ou trop de defenseurs coupent
			for (couleur in TCard.Suit.allColorValues()) {
				// The loop index is a sorted position here, so the suit is read through wCouleur.
				if ( !bRefus[wSuitNbDefense[couleur.value].wCouleur.value] && wSuitNbDefense[couleur.value].wNbDefenseursQuiCoupent > wNbDefenseursQuiCoupentMax )
					bRefus[wSuitNbDefense[couleur.value].wCouleur.value] = true
			}
		}

		if (defenseEntamePosition != TEntamePositionType.duFond)
		{
			// Continuation de la dernière couleur où le defenseur etait main forte. Seulement si le joueur en cours n'est pas lui meme le defenseur main forte
			if ( playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined && !(player == playerData.nDefenseurMainForte) && !(playerData.nDefenseurLastMainForteCouleur == TCard.Suit.undefined) && ((wRefusCouleurs.contains(TStrategyRefus.Value.sans)) || !(bRefus[playerData.nDefenseurLastMainForteCouleur.value])) ) {
				val couleur = playerData.nDefenseurLastMainForteCouleur
				var wNbDefenseursQuiCoupent = 0
				// The sorted array is searched for this suit's entry, since position and suit no
				// longer match.
				for (couleur_ in TCard.Suit.allColorValues()) {
					if (wSuitNbDefense[couleur_.value].wCouleur == couleur)
						wNbDefenseursQuiCoupent = wSuitNbDefense[couleur_.value].wNbDefenseursQuiCoupent
				}

				var bAttaqueVu = playerData.preneurDejaJoue
				// This scan stops when it reaches me. Its result is not used in this branch.
				for (joueur in remainingPlayers) {
					when {
						(joueur == player) -> {
							break
						}
						(playerData.joueurType[joueur.value] == JoueurType.defense) -> {
							if ( bAttaqueVu && (playerData.signalDefenseAnnonceHonneurMajeur[couleur.value][joueur.value]) ) {
							}
						}
						(playerData.joueurType[joueur.value] == JoueurType.attaque) -> {
							bAttaqueVu = true
						}
					}
				}

				if ( (bDefenseurPeutCouper[couleur.value]) || (bPositionPeutCouper[couleur.value]) ) {
					if ( !(playerData.couleurEntameeParPreneur[couleur.value]) ) {
						// jouer mes honneurs dans une couleur que le defenseur main forte peut couper
						var bJouerHonneur = true
						val position = positionDefenseurPeutCouper[couleur.value]
						// If the declarer showed a handful, the trumps outside are counted from
						// the top down until the first one known to be in the dog or in the
						// handful. num is how many of these higher unknown trumps could still beat
						// the cutter.
						if ( round.getHandful(round.declarer) >= TDeclaredHandful.simple ) {
							// compter les atouts dehors jusqu'au premier atout du chien ou de la poignee du preneur
							var num = 0
							for (wLoopAtouts in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
								val test = TCard(wLoopAtouts)
								if (isCardPlayed[test.value.value]) continue
								if (!playerData.isAtoutCardInChien[test.trumpRank.value] && !strategyPlayCard.hasPreneurPoigneeGotCard(test) && !hasPlayerGotCard(test))
									num++
								if (playerData.isAtoutCardInChien[test.trumpRank.value] || strategyPlayCard.hasPreneurPoigneeGotCard(test)) break
							}
							// Without trump control and with no such trumps left, or with no known
							// cutter, or with a cutter blocked below trump18, only a low card or a
							// trap card below the jack is led.
							if ( !playerData.isMaitreEnAtout && num <= 0 || position == TPlayer.NoPosition.undefined || playerData.nePeutPasMonterSurAtout[position.value].value != TCard.Value.undefined && playerData.nePeutPasMonterSurAtout[position.value].trumpRank < TCard.TrumpRank.trump18 ) {
								// Leading stops completely if the cutter is blocked below trump17.
								if ( position == TPlayer.NoPosition.undefined || playerData.nePeutPasMonterSurAtout[position.value].value == TCard.Value.undefined || playerData.nePeutPasMonterSurAtout[position.value].trumpRank >= TCard.TrumpRank.trump17 ) {
									val honneur = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.queen))
									if ( (honneur.value != TCard.Value.undefined) && (wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax) && honneur.rank >= TCard.Rank.jack ) return honneur
									val piege = playPlusBasseCouleurNonHonneurCard(couleur)
									if ( piege.value != TCard.Value.undefined && (wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax) && piege.rank < TCard.Rank.jack ) return piege
								}
							} else if (playerData.nePeutPasMonterSurAtout[position.value].value == TCard.Value.undefined) {
								val plusHautHonneurCouleur = strategyPlayCard.playPlusHautHonneurCouleurCard(couleur)
								if (plusHautHonneurCouleur.value != TCard.Value.undefined) {
									// A high honour is led only while the defenders still have
									// trumps and more than one trump is outside.
									bJouerHonneur = !playerData.isDefenseAtoutsEpuises && (playerData.numOfAtoutsCardsDehors > 1)
									if (bJouerHonneur) return plusHautHonneurCouleur
								}
							} else {
								val minimeCard = playPlusBasseCouleurNonHonneurCard(couleur)
								if ( minimeCard.value != TCard.Value.undefined && (wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax) && minimeCard.rank < TCard.Rank.jack )
									return minimeCard
							}
						} else {
							// test si j'ai la maitrise en atout
							if ( ((playerData.isMaitreEnAtout) || (playerData.numOfTimesPreneurABloqueAtoutSurCouleur[couleur.value] >= 2)) && (position != TPlayer.NoPosition.undefined) && !(playerData.isAtoutsEpuises[position.value]) ) {
								val card = strategyPlayCard.playPlusHautHonneurCouleurCard(couleur)
								if (card.value != TCard.Value.undefined) {
									bJouerHonneur = !playerData.isDefenseAtoutsEpuises && (playerData.numOfAtoutsCardsDehors > 1)
									if (bJouerHonneur) return card
								}
							}
						}

						var honneur = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.queen))
						if ( (honneur.value != TCard.Value.undefined) && (wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax) ) {
							// A card below the jack is swapped for my lowest card in the suit. So
							// is any card once trumps are nearly gone.
							if ( (honneur.rank < TCard.Rank.jack) || playerData.isDefenseAtoutsEpuises || (playerData.numOfAtoutsCardsDehors <= 1) ) {
								val card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
								if (card.value != TCard.Value.undefined) honneur = card
							}
							if (bJouerHonneur) return honneur
						}
					}
				}
			}

			// Suits are taken from the end of the sorted array. Which end has the fewest cutters
			// depends on the comparator.
			suitLoop@ for (couleur in TCard.Suit.allColorValues().reversed()) {
				val wCouleur = wSuitNbDefense[couleur.value].wCouleur
				if ( (wRefusCouleurs.contains(TStrategyRefus.Value.sans)) || !(bRefus[wCouleur.value]) ) {
					var bAttaqueVu = false
					var bHonneurMajeurAnnonce = false
					// An honour announced by a defender who plays after an attacker and before me
					// makes leading an honour worthwhile.
					for (joueur in remainingPlayers) {
						when {
							( joueur == player) -> {
								break
							}
							( playerData.joueurType[joueur.value] == JoueurType.defense ) -> {
								if ( bAttaqueVu && (playerData.signalDefenseAnnonceHonneurMajeur[wCouleur.value][joueur.value]) ) {
									bHonneurMajeurAnnonce = true
								}
							}
							( playerData.joueurType[joueur.value] == JoueurType.attaque ) -> {
								bAttaqueVu = true
							}
						}
					}

					if ( (bDefenseurPeutCouper[wCouleur.value]) || (bPositionPeutCouper[wCouleur.value]) ) {
						// A suit the strong-hand defender would cut is skipped unless an attacker
						// plays before that defender.
						if ( !(playerData.couleurEntameeParPreneur[wCouleur.value]) && ((playerData.nDefenseurMainForte == TPlayer.NoPosition.undefined) || !(positionDefenseurPeutCouper[wCouleur.value] == playerData.nDefenseurMainForte) || attaquePlayerPeutMonterAtout) ) {
							val wNbDefenseursQuiCoupent = wSuitNbDefense[couleur.value].wNbDefenseursQuiCoupent
							// No honour is led when more than wNbDefenseursQuiCoupentMax defenders
							// cut, or in the last 6 tricks.
							var bJouerHonneur = (wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax) && (pli < round.numOfCardsInHand - 6)
							// With a limit of one cutter, a suit that has already had 4 or more
							// tricks is not worth an honour.
							if ( wNbDefenseursQuiCoupentMax == 1 && playerData.numOfPlisInCouleur[wCouleur.value] >= 4 )
								bJouerHonneur = false
							val position = positionDefenseurPeutCouper[wCouleur.value]

							if ( round.getHandful(round.declarer) >= TDeclaredHandful.simple ) {
								// compter les atouts dehors jusqu'au premier atout du chien ou de la poignee du preneur
								var num = 0
								for (wLoopAtouts in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
									val test = TCard(wLoopAtouts)
									if (isCardPlayed[test.value.value]) continue
									if ( !(playerData.isAtoutCardInChien[test.trumpRank.value]) && !(strategyPlayCard.hasPreneurPoigneeGotCard(test)) && !hasPlayerGotCard(test) )
										num++
									if ( playerData.isAtoutCardInChien[test.trumpRank.value] || strategyPlayCard.hasPreneurPoigneeGotCard(test) ) break
								}

								if ( !playerData.isMaitreEnAtout && num <= 0 || position == TPlayer.NoPosition.undefined || playerData.nePeutPasMonterSurAtout[position.value].value != TCard.Value.undefined && playerData.nePeutPasMonterSurAtout[position.value].trumpRank < TCard.TrumpRank.trump18 || wNbDefenseursQuiCoupent > wNbDefenseursQuiCoupentMax ) {
									// If the cutter cannot overtrump past trump17, the suit is
									// refused for all later rules and the next suit is tried.
									if ( position != TPlayer.NoPosition.undefined && playerData.nePeutPasMonterSurAtout[position.value].value != TCard.Value.undefined && playerData.nePeutPasMonterSurAtout[position.value].trumpRank < TCard.TrumpRank.trump17 ) {
										bRefus[wCouleur.value] = true
										continue@suitLoop
									}
									val honneur = strategyPlayCard.playCouleurInferieurCard(TCard(wCouleur, TCard.Rank.queen))
									if ( honneur.value != TCard.Value.undefined && (wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax) && honneur.rank >= TCard.Rank.jack && !playerData.isDefenseAtoutsEpuises && (playerData.numOfAtoutsCardsDehors > 1) )
										return honneur
									val card = playPlusBasseCouleurNonHonneurCard(wCouleur)
									if ( (card.value != TCard.Value.undefined) && (wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax) && card.rank < TCard.Rank.jack ) return card
								} else if (playerData.nePeutPasMonterSurAtout[position.value].value == TCard.Value.undefined) {
									val card = strategyPlayCard.playPlusHautHonneurCouleurCard(wCouleur)
									if (card.value != TCard.Value.undefined) {
										if (card.rank >= TCard.Rank.cavalier) bJouerHonneur = true
										if ( !(isCardPlayed[TCard(wCouleur, TCard.Rank.king).value.value]) && !(playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]) ) bJouerHonneur = true
										if (bHonneurMajeurAnnonce) bJouerHonneur = true
										if ( (playerData.isDefenseAtoutsEpuises || (playerData.numOfAtoutsCardsDehors <= 1)) ) bJouerHonneur = false
										if (bJouerHonneur) return card
									}
								} else {
									// jouer une carte tant qu'elle n'est pas dehors
									val card = playPlusBasseCouleurNonHonneurCard(wCouleur)
									if ( (card.value != TCard.Value.undefined) && (wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax) && card.rank < TCard.Rank.jack ) return card
								}
							} else if ( ( (playerData.isMaitreEnAtout) || (playerData.numOfTimesPreneurABloqueAtoutSurCouleur[wCouleur.value] >= 2) ) && (position != TPlayer.NoPosition.undefined) && ((playerData.nePeutPasMonterSurAtout[position.value].value == TCard.Value.undefined) || (playerData.nePeutPasMonterSurAtout[position.value].trumpRank > TCard.TrumpRank.trump17)) && (wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax) ) {
								// test si j'ai la maitrise en atout
								val card = strategyPlayCard.playPlusHautHonneurCouleurCard(wCouleur)
								if (card.value != TCard.Value.undefined) {
									// With trump control only honours up to the cavalier are led,
									// so the king and queen are kept.
									bJouerHonneur = card.rank <= TCard.Rank.cavalier
									if ( playerData.isDefenseAtoutsEpuises || (playerData.numOfAtoutsCardsDehors <= 1) ) bJouerHonneur = false
									if (bJouerHonneur) return card
								}
							}

							var honneur = strategyPlayCard.playCouleurInferieurCard(TCard(wCouleur, TCard.Rank.queen))
							if ( (honneur.value != TCard.Value.undefined) && (wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax) ) {
								if (honneur.rank < TCard.Rank.jack) {
									val card = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
									if (card.value != TCard.Value.undefined) honneur = card
								}
								// The rules here are applied in order and the last one wins.
								// Trumps being nearly gone always cancels the honour lead.
								if ( (honneur.rank >= TCard.Rank.cavalier) && (pli < round.numOfCardsInHand - 6) ) bJouerHonneur = true
								if ( !(isCardPlayed[TCard(wCouleur, TCard.Rank.king).value.value]) && !(playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]) ) bJouerHonneur = true
								if (bHonneurMajeurAnnonce) bJouerHonneur = true
								if ( playerData.isDefenseAtoutsEpuises || (playerData.numOfAtoutsCardsDehors <= 1) ) bJouerHonneur = false
								if (bJouerHonneur) return honneur
							}
						}
					}
				}
			}
		}

		// couleur main forte du partenaire que personne ne peut couper: jouer la plus basse
		run  {
			if ((playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined) && !(player == playerData.nDefenseurMainForte) && (playerData.nDefenseurLastMainForteCouleur != TCard.Suit.undefined) ) {
				val couleur = playerData.nDefenseurLastMainForteCouleur
				// If the attack cuts the partner's strong suit and no defender can overtrump, a
				// low card is led. A high card is led only before the last 6 tricks.
				if ( attaqueCoupe[couleur.value] && !(bDefenseurPeutCouper[couleur.value]) && !(bPositionPeutCouper[couleur.value]) ) {
					val honneur = strategyPlayCard.playPlusBasseCouleurCard(couleur)
					if (honneur.value != TCard.Value.undefined) {
						if (honneur.rank <= TCard.Rank.jack) {
							var card = playDefenseSignalisationEntameCard(honneur, playCardParams)
							// The signal card replaces the low card only if it is worth no more
							// points.
							if ((card.value != TCard.Value.undefined) && (card.scorePoints <= honneur.scorePoints)) return card
							card = honneur
							return card
						} else if ( (pli < round.numOfCardsInHand - 6) && (strategyPlayCard.numOfPlayerAtoutCards() >= 0) ) {
							var card = playDefenseSignalisationEntameCard(honneur, playCardParams)
							if ((card.value != TCard.Value.undefined) && (card.scorePoints <= honneur.scorePoints)) return card
							card = honneur
							return card
						}
					}
				}
			}
		}

		// Jouer plus basse couleur
		// Signalisation
		run {
			if ( playerData.bPreneurRemainingCardsOnlyAtouts ) {
				if (bAtoutRestantDesDefenseurs) {
					val honneur = strategyPlayCard.playPlusBasseCouleurCard(TCard.Suit.undefined)
					if ((honneur.value != TCard.Value.undefined))
						return honneur
				}

				for (couleur in TCard.Suit.allColorValues().reversed()) {
					if ((wRefusCouleurs.contains(TStrategyRefus.Value.sans)) || (!(bRefus[wSuitNbDefense[couleur.value].wCouleur.value]))) {
						val honneur = strategyPlayCard.playPlusBasseCouleurCard(wSuitNbDefense[couleur.value].wCouleur)
						if ((honneur.value != TCard.Value.undefined) && (honneur.scorePoints <= nCardValueMax) && strategyPlayCard.numOfPlayerAtoutCards() > 2) {
							var card = playDefenseSignalisationEntameCard(honneur, playCardParams)
							if (!(card.value != TCard.Value.undefined) || (card.scorePoints > honneur.scorePoints)) card = honneur
							return card
						}
					}
				}
			}
		}

		// Entamer une couleur a un seul defenseur qui coupe, devant le preneur
		run {
			// This is used only when the Excuse is played or mine. The single cutter must be the
			// player in front of the taker, still hold trumps and not be the strong-hand defender.
			// The suit must have had at most 2 tricks.
			if ((isCardPlayed[TCard.Value.excuse.value]) || (playerData.hasExcuse)) {
				for (couleur in TCard.Suit.allColorValues().reversed()) {
					val wCouleur = wSuitNbDefense[couleur.value].wCouleur
					if (((wRefusCouleurs.contains(TStrategyRefus.Value.sans)) || !(bRefus[wCouleur.value])) && (wSuitNbDefense[couleur.value].wNbDefenseursQuiCoupent == 1) && (playerData.playerCoupe[wCouleur.value][joueurDevantPreneur.value]) && !(playerData.isAtoutsEpuises[joueurDevantPreneur.value]) && ((playerData.nDefenseurMainForte == TPlayer.NoPosition.undefined) || !(joueurDevantPreneur == playerData.nDefenseurMainForte)) && (attaqueCoupe[wCouleur.value]) && (playerData.numOfPlisInCouleur[wCouleur.value] <= 2)) {
						// Jouer plus basse couleur
						val card = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
						if (card.value != TCard.Value.undefined) {

							if (card.rank <= TCard.Rank.jack) {
								val honneur_ = playDefenseSignalisationEntameCard(card, playCardParams)
								if ((honneur_.value != TCard.Value.undefined) && (honneur_.scorePoints <= card.scorePoints)) return honneur_
								return card
							}

							val honneur = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
							if ((honneur.value != TCard.Value.undefined) && (honneur.scorePoints <= nCardValueMax)) {
								if (strategyPlayCard.numOfPlayerAtoutCards() <= 2) continue
								val honneur_ = playDefenseSignalisationEntameCard(honneur, playCardParams)
								if ((honneur_.value != TCard.Value.undefined) && (honneur_.scorePoints <= honneur.scorePoints)) return honneur_
							} else if ((honneur.value == TCard.Value.undefined) || (playerData.numOfCardsInCouleur[wCouleur.value] > 2)) {
								continue
							}
							return honneur
						}
					}
				}
			}
		}

		// couleurs coupees par l'attaque dont le roi est dans mon jeu ou deja joue
		for (couleur in TCard.Suit.allColorValues().reversed()) {
			val wCouleur = wSuitNbDefense[couleur.value].wCouleur
			// The next three loops use the same filter. The count of cutters must be within the
			// limit, the attack must cut, and the suit must be fresh or otherwise worth leading.
			// They differ only in whether the king, the queen, or neither must be in my hand or
			// played.
			if ( ((wRefusCouleurs.contains(TStrategyRefus.Value.sans)) || !(bRefus[wCouleur.value])) && wSuitNbDefense[couleur.value].wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax && attaqueCoupe[wCouleur.value] && ((playerData.numOfPlisInCouleur[wCouleur.value] <= 2) || bAtoutRestantsDesDefenseurs || bRoiDameTenus[wCouleur.value] || wRefusCouleurs.contains(TStrategyRefus.Value.sans) || petitPossible) && ((playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]) || isCardPlayed[TCard(wCouleur, TCard.Rank.king).value.value]) ) {

				// If a cutter can reach trump18, an honour from jack up to below the queen is led.
				// A middle cutter allows up to below the cavalier.
				if ((bPositionPeutCouper[wCouleur.value]) && ((playerData.nePeutPasMonterSurAtout[positionDefenseurPeutCouper[wCouleur.value].value].value == TCard.Value.undefined) || (playerData.nePeutPasMonterSurAtout[positionDefenseurPeutCouper[wCouleur.value].value].trumpRank >= TCard.TrumpRank.trump18))) {
					val honneur = strategyPlayCard.playCouleurInferieurCard(TCard(wCouleur, TCard.Rank.queen))
					if ( (honneur.value != TCard.Value.undefined) && honneur.rank >= TCard.Rank.jack && !(playerData.isDefenseAtoutsEpuises) && (playerData.numOfAtoutsCardsDehors > 1) ) return honneur
				} else if ( bDuMilieuPeutCouper[wCouleur.value] ) {
					val honneur = strategyPlayCard.playCouleurInferieurCard(TCard(wCouleur, TCard.Rank.cavalier))
					if ( (honneur.value != TCard.Value.undefined) && honneur.rank >= TCard.Rank.jack && !(playerData.isDefenseAtoutsEpuises) && (playerData.numOfAtoutsCardsDehors > 1) ) return honneur
				}

				val card = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
				if (card.value != TCard.Value.undefined) {
					if (card.rank <= TCard.Rank.jack) {
						val honneur = playDefenseSignalisationEntameCard(card, playCardParams)
						if ( (honneur.value != TCard.Value.undefined) && (honneur.scorePoints <= card.scorePoints) ) return honneur
						return card
					}

					val honneur = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
					if ( (honneur.value != TCard.Value.undefined) && (honneur.scorePoints <= nCardValueMax) ) {
						if (strategyPlayCard.numOfPlayerAtoutCards() <= 2) continue
						val card_ = playDefenseSignalisationEntameCard(honneur, playCardParams)
						if ( (card_.value != TCard.Value.undefined) && (card_.scorePoints <= honneur.scorePoints) ) return card_
					} else if ( (honneur.value == TCard.Value.undefined) || (game.gameType == TGameType.players5 && strategyPlayCard.numOfPlayerAtoutCards() <= 0) || (playerData.numOfCardsInCouleur[wCouleur.value] > 2) ) {
						continue
					}
					return honneur
				}
			}
		}

		// couleurs coupees par l'attaque dont la dame est dans mon jeu ou deja jouee
		for (couleur in TCard.Suit.allColorValues().reversed()) {
			val wCouleur = wSuitNbDefense[couleur.value].wCouleur
			if ( ((wRefusCouleurs.contains(TStrategyRefus.Value.sans)) || !(bRefus[wCouleur.value])) && wSuitNbDefense[couleur.value].wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax && attaqueCoupe[wCouleur.value] && ((playerData.numOfPlisInCouleur[wCouleur.value] <= 2) || bRoiDameTenus[wCouleur.value] || bAtoutRestantsDesDefenseurs || wRefusCouleurs.contains(TStrategyRefus.Value.sans) || petitPossible) && ((playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value]) || isCardPlayed[TCard(wCouleur, TCard.Rank.queen).value.value]) ) {

				if ((bPositionPeutCouper[wCouleur.value]) && ((playerData.nePeutPasMonterSurAtout[positionDefenseurPeutCouper[wCouleur.value].value].value == TCard.Value.undefined) || (playerData.nePeutPasMonterSurAtout[positionDefenseurPeutCouper[wCouleur.value].value].trumpRank >= TCard.TrumpRank.trump18))) {
					val honneur = strategyPlayCard.playCouleurInferieurCard(TCard(wCouleur, TCard.Rank.queen))
					if ( (honneur.value != TCard.Value.undefined) && honneur.rank >= TCard.Rank.jack && !(playerData.isDefenseAtoutsEpuises) && (playerData.numOfAtoutsCardsDehors > 1) ) return honneur
				} else if ( bDuMilieuPeutCouper[wCouleur.value] ) {
					val honneur = strategyPlayCard.playCouleurInferieurCard(TCard(wCouleur, TCard.Rank.cavalier))
					if ( (honneur.value != TCard.Value.undefined) && honneur.rank >= TCard.Rank.jack && !(playerData.isDefenseAtoutsEpuises) && (playerData.numOfAtoutsCardsDehors > 1) ) return honneur
				}

				val card = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
				if (card.value != TCard.Value.undefined) {
					if (card.rank <= TCard.Rank.jack) {
						val honneur = playDefenseSignalisationEntameCard(card, playCardParams)
						if ( (honneur.value != TCard.Value.undefined) && (honneur.scorePoints <= card.scorePoints) ) return honneur
					} else if (card.scorePoints <= nCardValueMax) {
						// This loop needs fewer than 2 trumps to skip, where the king loop needs 2
						// or fewer.
						if (strategyPlayCard.numOfPlayerAtoutCards() < 2) continue
						val honneur = playDefenseSignalisationEntameCard(card, playCardParams)
						if ( (honneur.value != TCard.Value.undefined) && (honneur.scorePoints <= card.scorePoints) ) return honneur
					} else if ( (game.gameType == TGameType.players5 && strategyPlayCard.numOfPlayerAtoutCards() <= 0) || (playerData.numOfCardsInCouleur[wCouleur.value] > 2) ) {
						continue
					}
					return card
				}
			}
		}

		// couleurs coupees par l'attaque
		for (couleur in TCard.Suit.allColorValues().reversed()) {
			val wCouleur = wSuitNbDefense[couleur.value].wCouleur
			if ( ((wRefusCouleurs.contains(TStrategyRefus.Value.sans)) || !(bRefus[wCouleur.value])) && wSuitNbDefense[couleur.value].wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax && attaqueCoupe[wCouleur.value] && ((playerData.numOfPlisInCouleur[wCouleur.value] <= 2) || bRoiDameTenus[wCouleur.value] || bAtoutRestantsDesDefenseurs || wRefusCouleurs.contains(TStrategyRefus.Value.sans) || petitPossible) ) {

				if ((bPositionPeutCouper[wCouleur.value]) && ((playerData.nePeutPasMonterSurAtout[positionDefenseurPeutCouper[wCouleur.value].value].value == TCard.Value.undefined) || (playerData.nePeutPasMonterSurAtout[positionDefenseurPeutCouper[wCouleur.value].value].trumpRank >= TCard.TrumpRank.trump18))) {
					val honneur = strategyPlayCard.playCouleurInferieurCard(TCard(wCouleur, TCard.Rank.queen))
					if ( (honneur.value != TCard.Value.undefined) && honneur.rank >= TCard.Rank.jack && !(playerData.isDefenseAtoutsEpuises) && (playerData.numOfAtoutsCardsDehors > 1) ) return honneur
				} else if ( bDuMilieuPeutCouper[wCouleur.value] ) {
					val honneur = strategyPlayCard.playCouleurInferieurCard(TCard(wCouleur, TCard.Rank.cavalier))
					if ( (honneur.value != TCard.Value.undefined) && honneur.rank >= TCard.Rank.jack && !(playerData.isDefenseAtoutsEpuises) && (playerData.numOfAtoutsCardsDehors > 1) ) return honneur
				}

				val card = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
				if (card.value != TCard.Value.undefined) {
					if (card.scorePoints <= nCardValueMax) {
						val honneur = playDefenseSignalisationEntameCard(card, playCardParams)
						if ( (honneur.value != TCard.Value.undefined) && (honneur.scorePoints <= card.scorePoints) ) return honneur
					} else if ( (game.gameType == TGameType.players5 && strategyPlayCard.numOfPlayerAtoutCards() <= 0) || (playerData.numOfCardsInCouleur[wCouleur.value] > 2) ) {
						continue
					}
					return card
				}
			}
		}

		// couleurs ou un adversaire est pret a couper, non entamees par le preneur
		for (couleur in TCard.Suit.allColorValues().reversed()) {
			val wCouleur = wSuitNbDefense[couleur.value].wCouleur
			// This loop uses adversairePretACouper instead of attaqueCoupe, and leaves out suits
			// the taker led.
			if ( ((wRefusCouleurs.contains(TStrategyRefus.Value.sans)) || !(bRefus[wCouleur.value])) && wSuitNbDefense[couleur.value].wNbDefenseursQuiCoupent <= wNbDefenseursQuiCoupentMax && playerData.adversairePretACouper[wCouleur.value] && ((playerData.numOfPlisInCouleur[wCouleur.value] <= 2) || bRoiDameTenus[wCouleur.value] || bAtoutRestantsDesDefenseurs || wRefusCouleurs.contains(TStrategyRefus.Value.sans) || petitPossible) && !playerData.couleurEntameeParPreneur[wCouleur.value] ) {

				if ((bPositionPeutCouper[wCouleur.value]) && ((playerData.nePeutPasMonterSurAtout[positionDefenseurPeutCouper[wCouleur.value].value].value == TCard.Value.undefined) || (playerData.nePeutPasMonterSurAtout[positionDefenseurPeutCouper[wCouleur.value].value].trumpRank >= TCard.TrumpRank.trump18))) {
					val honneur = strategyPlayCard.playCouleurInferieurCard(TCard(wCouleur, TCard.Rank.queen))
					if ( (honneur.value != TCard.Value.undefined) && honneur.rank >= TCard.Rank.jack && !(playerData.isDefenseAtoutsEpuises) && (playerData.numOfAtoutsCardsDehors > 1) ) return honneur
				} else if ( bDuMilieuPeutCouper[wCouleur.value] ) {
					val honneur = strategyPlayCard.playCouleurInferieurCard(TCard(wCouleur, TCard.Rank.cavalier))
					if ( (honneur.value != TCard.Value.undefined) && honneur.rank >= TCard.Rank.jack && !(playerData.isDefenseAtoutsEpuises) && (playerData.numOfAtoutsCardsDehors > 1) ) return honneur
				}

				val card = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
				if (card.value != TCard.Value.undefined) {
					if (card.rank <= TCard.Rank.jack) {
						val honneur = playDefenseSignalisationEntameCard(card, playCardParams)
						if ( (honneur.value != TCard.Value.undefined) && (honneur.scorePoints <= card.scorePoints) ) return honneur
					} else if ( (game.gameType == TGameType.players5 && strategyPlayCard.numOfPlayerAtoutCards() <= 0) || (playerData.numOfCardsInCouleur[wCouleur.value] > 2) ) {
						continue
					}
					return card
				}
			}
		}

		// j'ai annonce une main forte a l'atout
		if (playerData.signalDefenseAnnonceMainForteSurAtout[player.value]) {
			for (couleur in TCard.Suit.allColorValues()) {
				if ( ((wRefusCouleurs.contains(TStrategyRefus.Value.sans)) || !(bRefus[couleur.value])) && (playerData.numOfPlisInCouleur[couleur.value] == 0) && (playerData.numOfCardsInCouleur[couleur.value] > 1) ) {
					return TCard(TCard.Value.undefined)
				}
			}
			for (couleur in TCard.Suit.allColorValues()) {
				if ( ((wRefusCouleurs.contains(TStrategyRefus.Value.sans)) || !(bRefus[couleur.value])) && attaqueCoupe[couleur.value] && ((playerData.numOfPlisInCouleur[couleur.value] <= 2) || bRoiDameTenus[couleur.value] || bAtoutRestantsDesDefenseurs || wRefusCouleurs.contains(TStrategyRefus.Value.sans) || petitPossible) ) {

					if ((bPositionPeutCouper[couleur.value]) && ((playerData.nePeutPasMonterSurAtout[positionDefenseurPeutCouper[couleur.value].value].value == TCard.Value.undefined) || (playerData.nePeutPasMonterSurAtout[positionDefenseurPeutCouper[couleur.value].value].trumpRank >= TCard.TrumpRank.trump18))) {
						val honneur = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.queen))
						if ( (honneur.value != TCard.Value.undefined) && honneur.rank >= TCard.Rank.jack && !(playerData.isDefenseAtoutsEpuises) && (playerData.numOfAtoutsCardsDehors > 1) ) return honneur
					} else if ( bDuMilieuPeutCouper[couleur.value] ) {
						val honneur = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.cavalier))
						if ( (honneur.value != TCard.Value.undefined) && honneur.rank >= TCard.Rank.jack && !(playerData.isDefenseAtoutsEpuises) && (playerData.numOfAtoutsCardsDehors > 1) ) return honneur
					}

					val card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
					if (card.value != TCard.Value.undefined) {
						val honneur = playDefenseSignalisationEntameCard(card, playCardParams)
						if ( (honneur.value != TCard.Value.undefined) && (honneur.scorePoints <= card.scorePoints) ) return honneur
						return card
					}
				}
			}
		}

		// When no rule matches, undefined is returned and the caller must choose another lead.
		return TCard(TCard.Value.undefined)
	}

}

package com.talvemex.android.jeudetarot.TGame

class TStrategyPlayCardDefense {

	private var pli = 0
	private var player = TPlayer.NoPosition.undefined
	private var allPlayers = ArrayList<TPlayer.NoPosition>()
	private var isCardPlayed = BooleanArray(0)

	// Entame de la défense dans une couleur quand la défense a la main forte
	private fun playDefenseMainForteCard(suit: TCard.Suit, playCardParams: TStrategyPlayCardParams): TCard {

		// Every rule below returns an undefined card to mean "no card chosen for this suit". The
		// caller then has to choose some other way, so an undefined result is a normal outcome.
		if (suit == TCard.Suit.undefined) {
			return TCard(TCard.Value.undefined)
		}

		// Joueur préneur a entamé la couleur demandée
		if (playerData.couleurEntameeParPreneur[suit.value]) {
			return TCard(TCard.Value.undefined) // card undefined
		}

		// Plus de 3 plis dans la couleur. Je ne veux pas perdre ma Dame ou mon Cavalier
		if (playerData.numOfPlisInCouleur[suit.value] > 3) {
			// After more than three tricks in the suit, a king or queen still out, not in the
			// chien and not held here, would win over a queen or cavalier led now.
			if (!playerData.isCardInChien[suit.value][TCard.Rank.king.value] &&
				!isCardPlayed[TCard(suit, TCard.Rank.king).value.value]) {
				if (!hasPlayerGotCard(TCard(suit, TCard.Rank.king))) return TCard(TCard.Value.undefined) // card undefined
			}

			if (!playerData.isCardInChien[suit.value][TCard.Rank.queen.value] &&
				!isCardPlayed[TCard(suit, TCard.Rank.queen).value.value]) {
				if (!hasPlayerGotCard(TCard(suit, TCard.Rank.queen))) return TCard(TCard.Value.undefined) // card undefined
			}
		}

		// Petit au bout dans la couleur :
		if (playerData.numOfPlisInCouleur[suit.value] == 2) {
			// After two tricks, an attacker who still follows suit may be keeping the Petit for
			// the end. Wait while trump1 is unplayed.
			if (playerData.attaquantAFournit[suit.value] && !playerData.attaqueCoupe[suit.value]) {
				if (playerData.hasPetit) {
					if (!isCardPlayed[TCard.Value.trump1.value]) {
						// Petit pas encore tombé
						return TCard(TCard.Value.undefined) // card undefined
					}
				}
			}
		}

		// Si le défenseur à la main forte coupe la couleur et a encore des atouts
		// on attend
		if (playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined) {
			// When the strong-hand defender ruffs this suit and still has trumps, leading it would
			// spend that ruff on a trick the defense would win anyway.
			if (playerData.playerCoupe[suit.value][playerData.nDefenseurMainForte.value] &&
				!playerData.isAtoutsEpuises[playerData.nDefenseurMainForte.value]) {
				return TCard(TCard.Value.undefined) // card undefined
			}
		}

		// Plus aucune carte de la couleur dehors
		if (playerData.numOfCardsInCouleurDehors[suit.value] == 0) {
			return TCard(TCard.Value.undefined) // card undefined
		}

		// Elimination
		// Le preneur a joué le cavalier au premier tour et le Roi est tombé.
		// On attend que la Dame tombe.
		if (playerData.preneurAJoueCavalierAuPremierTour[suit.value]) {
			if (!isCardPlayed[TCard(suit, TCard.Rank.queen).value.value]) {
				// Dame pas encore tombée
				if (isCardPlayed[TCard(suit, TCard.Rank.king).value.value]) {
					return TCard(TCard.Value.undefined) // card undefined
				}
			}
		}

		// Elimination
		// Le preneur a joué la Dame dans la couleur au premier tour et le Roi est tombé.
		// On attend que le cavalier tombe.
		if (playerData.preneurAJoueDameAuPremierTour[suit.value]) {
			if (!isCardPlayed[TCard(suit, TCard.Rank.cavalier).value.value]) {
				// Cavalier pas encore tombé
				if (isCardPlayed[TCard(suit, TCard.Rank.king).value.value]) {
					return TCard(TCard.Value.undefined) // card undefined
				}
			}
		}

		// Si un autre défenseur n'a pas entamé cette couleur et a refusé sur entame
		// on attend
		for (suitplayer in allPlayers)
		{
			// A partner who never led this suit but refused on a lead probably holds nothing
			// useful in it, so do not lead into them.
			if (playerData.joueurType[suitplayer.value] == JoueurType.defense) {
				if (suitplayer != player) {
					if (playerData.numOfTimesCouleurEntamee[suit.value][suitplayer.value] == 0) {
						if (playerData.nPlayerRefus[suit.value][suitplayer.value].value == TStrategyRefus.Value.surEntame) {
							return TCard(TCard.Value.undefined) // card undefined
						}
					}
				}
			}
		}

		// Je ne suis pas maitre dans la couleur.
		// L'attaquant fournit dans cette couleur et n'a pas coupé.
		// Au moins 2 plis dans la couleur.
		if (!playerData.isMaitreDansLaCouleur[suit.value] && playerData.attaquantAFournit[suit.value] &&
			!playerData.attaqueCoupe[suit.value] && playerData.numOfPlisInCouleur[suit.value] >= 2) {
			// Le roi et la dame sont tombés
			if (isCardPlayed[TCard(suit, TCard.Rank.king).value.value] &&
				isCardPlayed[TCard(suit, TCard.Rank.queen).value.value]) {
				// With king and queen both gone, the cavalier becomes master. If it is neither
				// held here nor played yet, the attacker may hold it.
				if (!hasPlayerGotCard(TCard(suit, TCard.Rank.cavalier))) {
					// Cavalier n'est pas chez le Défense
					if (!isCardPlayed[TCard(suit, TCard.Rank.cavalier).value.value]) {
						// Cavalier pas encore tombé
						return TCard(TCard.Value.undefined) // card undefined
					}
				}
			}
		}

		// L'attaque s'est excusée sur la couleur avec des points et je ne suis pas maitre
		if (playerData.attaqueSExcuseSurCouleurAvecPoints[suit.value] &&
			!playerData.isMaitreDansLaCouleur[suit.value]) {
			return TCard(TCard.Value.undefined) // card undefined
		}

		// Signalisation défense
		// Un partenaire de la défense a signalé un honneur majeur dans la couleur
		var lFoundSignalisation = false
		// This flag is computed once and read by two later rules: the queen-overtake wait and the
		// partner-signal honour lead.
		for (suitplayer in allPlayers)
		{
			if (playerData.joueurType[suitplayer.value] == JoueurType.defense) {
				if (suitplayer != player) {
					if (playerData.signalDefenseAnnonceHonneurMajeur[suit.value][suitplayer.value]) {
						lFoundSignalisation = true
					}
				}
			}
		}

		// Surcoupe de la dame par le Défense
		if (isCardPlayed[TCard(suit, TCard.Rank.king).value.value] &&
			!isCardPlayed[TCard(suit, TCard.Rank.queen).value.value]) {
			// Je ne possede pas la dame
			if (!hasPlayerGotCard(TCard(suit, TCard.Rank.queen))) {
				// Dame pas encore tombée
				if (playerData.numOfPlisInCouleur[suit.value] >= 2) {
					// Au moins 2 plis dans la couleur
					if (!playerData.attaqueCoupe[suit.value] && !lFoundSignalisation) {
						// L'attaquant n'a pas coupé et on n'a pas une signalisation d'un partenaire
						return TCard(TCard.Value.undefined) // card undefined
					}
				}
			}
		}

		// Je ne suis pas maitre et l'attaquant vient de fournir sans couper
		if (!playerData.isMaitreDansLaCouleur[suit.value] &&
			playerData.attaquantAFournit[suit.value] &&
			!playerData.attaqueCoupe[suit.value])
		{
			// La plus haute carte de la couleur est au chien
			if (strategyPlayCard.getPlusHauteCouleurCard(suit).value != TCard.Value.undefined) {
				// A highest card still out that sits in the chien cannot be played by anyone, so
				// the attacker's remaining cards in the suit are lower.
				if (strategyPlayCard.hasChienGotCard(strategyPlayCard.getPlusHauteCouleurCard(suit))) {
					return TCard(TCard.Value.undefined) // card undefined
				}
			}
		}

		// Je possede la maitresse carte
		if (playerData.numOfPlisInCouleur[suit.value] > 0 &&
			playerData.isMaitreDansLaCouleur[suit.value] &&
			playerData.numOfCardsInCouleur[suit.value] <= 5 && // Ne pas dégagner de trop bonnes couleurs
			!playerData.attaqueCoupe[suit.value] &&
			(playerData.attaquantAFournit[suit.value] || playerData.numOfCardsInCouleur[suit.value] <= 3))
		{
			// La plus haute carte de la couleur dehors est au chien
			if (getPlusHauteCouleurCardDehorsGlobal(
					player,
					suit
				).value != TCard.Value.undefined &&
				strategyPlayCard.hasChienGotCard(
					getPlusHauteCouleurCardDehorsGlobal(
						player,
						suit
					)
				)
			)
			{
				// Carte plus basse classique dans la couleur
				val groscard = strategyPlayCard.playPlusBasseCouleurCard(suit)

				// Pas plus haut que le cavalier
				if (groscard.value != TCard.Value.undefined &&
					groscard.rank <= TCard.Rank.cavalier)
				{
					// Signalisation du défenseur
					val lcard =
						playDefenseSignalisationEntameCard(
							groscard,
							playCardParams
						)

					// Je signalise
					if (lcard.value != TCard.Value.undefined)
					{
						// This low card stands in for a signal only when
						// playDefenseSignalisationEntameCard accepts it. Otherwise the honour lead
						// below is used.
						return lcard
					}
				}
			}

			// Carte plus haute dans la couleur
			val card = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
			// The honour lead is reached when the chien check fails or no signal card is produced.
			if (card.value != TCard.Value.undefined) {
				return card
			}
		}

		// Un partenaire a signalé un honneur majeur : je rentre mon plus haut honneur
		if (!playerData.attaqueCoupe[suit.value] && lFoundSignalisation &&
			playerData.numOfCardsInCouleur[suit.value] <= 5)
		{
			// This is limited to suits of at most five cards, like the master-card rule, so long
			// strong suits are kept.
			val card = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
			if (card.value != TCard.Value.undefined) {
				return card
			}
		}

		// Le roi n'est ni chez moi ni tombé
		if (!hasPlayerGotCard(TCard(suit, TCard.Rank.king)) &&
			!isCardPlayed[TCard(suit, TCard.Rank.king).value.value]) {
			// Je possede le cavalier et le valet
			if (hasPlayerGotCard(TCard(suit, TCard.Rank.cavalier)) &&
				hasPlayerGotCard(TCard(suit, TCard.Rank.jack))) {
				// Holding cavalier and jack without the king, with at least three cards, sheds the
				// jack and keeps the cavalier behind it.
				if (playerData.numOfCardsInCouleur[suit.value] >= 3) {
					// Au moins 3 cartes dans la couleur
					// Je dégage le valet
					val card = TCard(suit, TCard.Rank.jack)
					if (hasPlayerGotCard(card)) {
						// Je possede le valet
						if (!isCardPlayed[card.value.value]) {
							// Le valet n'est pas encore tombé
							return card
						}
					}
				}
			} else {
				// This is reached when exactly one of cavalier or jack is held, or neither.
				// Neither holding makes the whole block fall through.
				if (hasPlayerGotCard(TCard(suit, TCard.Rank.cavalier)) ||
					hasPlayerGotCard(TCard(suit, TCard.Rank.jack))) {
					// Je n'ai pas le roi. Je possede que cavalier ou valet.
					if (playerData.numOfCardsInCouleur[suit.value] <= 3) {
						// Au plus 3 cartes dans la couleur
						// Je dégage le valet
						val card = TCard(suit, TCard.Rank.jack)
						if (hasPlayerGotCard(card)) {
							// Je possede le valet
							if (!isCardPlayed[card.value.value]) {
								// Le valet n'est pas encore tombé
								return card
							}
						}

						// The cavalier is led only when no jack is held. Otherwise the jack rule
						// above has already returned.
						val card1 = TCard(suit, TCard.Rank.cavalier)
						if (hasPlayerGotCard(card1)) {
							// Je possede le cavalier
							if (!hasPlayerGotCard(TCard(suit, TCard.Rank.jack))) {
								// Je ne possede pas le valet
								if (!isCardPlayed[card1.value.value]) {
									// Le Cavalier n'est pas encore tombé
									return card1
								}
							}
						}
					}
				}
			}
		}

		// Je rentre le Roi
		val card = TCard(suit, TCard.Rank.king)
		// A doubleton king is led at once so it is not caught bare later. It is skipped if any
		// opponent ruffs the suit.
		if (playerData.numOfCardsInCouleur[suit.value] == 2) {
			// J'ai 2 cartes dans la couleur entamée
			if (hasPlayerGotCard(card)) {
				// Je possede le roi
				if (!isCardPlayed[card.value.value]) {
					// Le Roi n'est pas encore tombé
					if (!playerData.adversaireCoupe[suit.value]) {
						// Pas de coupe à craindre
						return card
					}
				}
			}
		}

		// Carte plus basse de la couleur avec signalisation
		val lsmallcard = strategyPlayCard.playPlusBasseCouleurCard(suit)
		// The low card is reused only if its rank is at most cavalier, matching the signal rule
		// used above.
		if (lsmallcard.value != TCard.Value.undefined) {
			// Pas plus haut que le cavalier
			if (lsmallcard.rank <= TCard.Rank.cavalier) {
				// Signalisation défense
				val lmaincard =
					playDefenseSignalisationEntameCard(
						lsmallcard,
						playCardParams
					)

				if (lmaincard.value != TCard.Value.undefined) {
					return lmaincard
				}
			}
		}

		// Jeu classique de la défense.
		// Je joue une basse carte
		val card1 = strategyPlayCard.playPlusBasseCouleurCard(suit)
		if (card1.value != TCard.Value.undefined) {
			// J'ai des cartes dans la couleur
			if (card1.rank <= TCard.Rank.jack) {
				return card1
			}

			// Une figure ne se joue que hors des 6 derniers plis et s'il me reste des atouts
			if (pli >= round.numOfCardsInHand - 6 ||
				strategyPlayCard.numOfPlayerAtoutCards() == 0) {
				return TCard(TCard.Value.undefined) // card undefined
			}

			return card1
		}

		// There is no card in this suit.
		return TCard(TCard.Value.undefined) // card undefined
	}
}

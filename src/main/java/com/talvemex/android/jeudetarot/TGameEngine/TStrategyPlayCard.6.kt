package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TTrick

class TStrategyPlayCard
{
	private var allPlayers = ArrayList<TPlayer.NoPosition>()
	private var roiAppelePlayer = TPlayer.NoPosition.undefined
	private var isCardPlayed = BooleanArray(0)

	// Actualization of the data of a player at a trick index
	private fun actualizeTrickData(actualizePlayerIndex: Int, trickIndex: Int)
	{
		var attaqueCard: TCard
		var firstCard: TCard
		var position = TPlayer.NoPosition.from(actualizePlayerIndex)
		var data = TStrategy.instance.playCardPlayerData[actualizePlayerIndex] as TStrategyPlayCardPlayerData

		// Initializations of the strategy Play Card data of the player
		actualizeData(actualizePlayerIndex, trickIndex, -1)

		// Mark the suits the defense is supposed to cut, depending on the cards left outside
		for (suit in TCard.Suit.allColorValues()) {
			// The defense is assumed to cut a suit once fewer cards of it remain outside than
			// numOfPlayers - 1. With 4 players that means fewer than 3. Nothing here clears the
			// flag, so once set it stays set.
			if (!data.defenseCoupe[suit.value] && (
					data.numOfCardsInCouleurDehors[suit.value] < round.numOfPlayers - 1
							|| game.gameType == TGameType.players5
							&& data.numOfCardsInCouleurDehors[suit.value] < round.numOfPlayers - 2)) {
				data.defenseCoupe[suit.value] = true
				// adversaireCoupe is only marked from the point of view of a player who is not in
				// the defense.
				if (data.joueurType[actualizePlayerIndex] != JoueurType.defense) {
					data.adversaireCoupe[suit.value] = true
				}
			}
		}

		// Set if grand chelem is possible
		data.chelemPossible = true

		// Initialize the trick counters
		data.numOfPlisAtout = 0
		// These counters are zeroed before the review because the loop only increments them.
		for (suit in TCard.Suit.allColorValues()) {
			data.numOfPlisInCouleur[suit.value] = 0
			data.numOfPlisNonCoupesInCouleur[suit.value] = 0
			data.numOfTimesAttaquantAFournit[suit.value] = 0
			data.numOfTimesPreneurABloqueAtoutSurCouleur[suit.value] = 0
		} // for each suit
		data.numOfTimesEntameDefense = 0
		data.numOfTimesEntameDefenseAtoutPair = 0
		data.numOfTimesEntameDefenseAtoutImpair = 0
		data.numOfTimesEntameDefenseCouleur = 0
		data.numOfTimesEntamePreneur = 0
		for (allPlayer in allPlayers) {
			data.numOfTimesEntame[allPlayer.value] = 0
			data.numOfTimesAtoutEntame[allPlayer.value] = 0
			data.numOfTimesAtoutEntameApresPetitSorti[allPlayer.value] = 0
			for (suit in TCard.Suit.allColorValues()) {
				data.numOfTimesCouleurEntamee[suit.value][allPlayer.value] = 0
				data.numOfTimesCouleurEntameeApresPetitSorti[suit.value][allPlayer.value] = 0
				data.defenseurAEntameRoiAuPremierTour[suit.value][allPlayer.value] = false
				data.defenseurAEntameDameAuPremierTour[suit.value][allPlayer.value] = false
				data.defenseurAEntameCavalierAuPremierTour[suit.value][allPlayer.value] = false
			} // for each suit
		} // for each allPlayer
		data.nNumOfTimePreneurACoupe = 0

		// Review each trick to initialize the data
		if (trickIndex < round.tricks.size && trickIndex >= 0) {
			var trick: TTrick

			// Review of each trick of the round up to the trick index
			var trickNum = 0
			var petitSortiFlag = 0
			// The review ends at the trick index or at the first incomplete trick, whichever comes
			// first. Tricks are always read from index 0, so the counters are rebuilt from scratch
			// on every call.
			while (true)
			{
				trick = round.tricks[trickNum]

				// If the trick is not complete, stop the review
				if (trick.cards.size < round.numOfPlayers) {
					break
				}

				// Initialize the temporary variables
				firstCard = TCard(TCard.Value.undefined)
				attaqueCard = TCard(TCard.Value.undefined)

				// Actualize the data depending on the trick cards
				for (cardNo in trick.cards.indices) {
					var cardTemp = trick.cards[cardNo]

					// If card undefined, force to stop the review of the current trick
					if (cardTemp.value == TCard.Value.undefined) {
						break
					}

					// Set the petit sorti flag
					if (cardTemp.value == TCard.Value.trump1) {
						// This flag is never reset between tricks. Once the petit appears, every
						// later lead counts as after the petit. It is set before the lead is
						// counted, so a trick led with the petit itself also counts as led after
						// it.
						petitSortiFlag = 1
					}

					// Get the card of the attaque player for the current trick
					if (data.joueurType[cardTemp.noPosition.value] == JoueurType.attaque) {
						attaqueCard = TCard(cardTemp.value)
					} // Attaque card

					// If the first card is not yet saved, save it and update the entame data
					if (firstCard.value == TCard.Value.undefined) {
						// If not excuse, save the card as first card
						if (cardTemp.value != TCard.Value.excuse) {
							firstCard = TCard(cardTemp.value)

							// If led by a defense player
							if (data.joueurType[cardTemp.noPosition.value] == JoueurType.defense) {
								data.numOfTimesEntameDefense++

								// Suit card led
								if (!firstCard.isTrump()) {
									// Count the number of times
									data.numOfTimesEntameDefenseCouleur++

									// If this suit has not been led yet
									if (data.numOfPlisInCouleur[firstCard.suit.value] == 0) {
										// Set the flag for the roi, dame, cavalier
										when (firstCard.rank) {
											TCard.Rank.king -> data.defenseurAEntameRoiAuPremierTour[firstCard.suit.value][cardTemp.noPosition.value] =
												true
											TCard.Rank.queen -> data.defenseurAEntameDameAuPremierTour[firstCard.suit.value][cardTemp.noPosition.value] =
												true
											TCard.Rank.cavalier -> data.defenseurAEntameCavalierAuPremierTour[firstCard.suit.value][cardTemp.noPosition.value] =
												true
											else -> {}
										} // when
									}

									// Save the suit led by the defense, only for the trick at the trick index
									if (trickNum == trickIndex) {
										var firstSuit = firstCard.suit

										// If the continuation suit is not yet set, the suit led becomes the continuation suit
										if (data.nDefenseurContinuationCouleur == TCard.Suit.undefined) {
											data.nDefenseurContinuationCouleur = firstSuit
											data.nDefenseurFirstContinuationCouleur = data.nDefenseurContinuationCouleur
											data.nDefenseurContinuationCouleurPlayer = cardTemp.noPosition
										} else {
											// Count the suits cut by the attaque, other than the long suit of the preneur
											var coupeCount = 0
											for (suit in TCard.Suit.allColorValues()) {
												if (data.attaqueCoupe[suit.value]
													&& (data.nPreneurLongue == TCard.Suit.undefined || suit != data.nPreneurLongue)
												) {
													coupeCount++
												}
											}

											// If the suit is different from the continuation suit and not cut by the attaque, it becomes the continuation suit
											if (firstSuit != data.nDefenseurContinuationCouleur && !data.attaqueCoupe[firstSuit.value]) {
												data.nDefenseurContinuationCouleur = firstCard.suit
												data.nDefenseurContinuationCouleurPlayer = cardTemp.noPosition

												// If the first continuation suit differs and was led by the preneur, replace it by the current continuation suit
												if (data.nDefenseurFirstContinuationCouleur != data.nDefenseurContinuationCouleur
													&& data.couleurEntameeParPreneur[data.nDefenseurFirstContinuationCouleur.value]
												) {
													data.nDefenseurFirstContinuationCouleur = data.nDefenseurContinuationCouleur
												}
											}

											// Petit in danger check: the result is only read, nothing is set here
											if (!data.hasPetit && !isCardPlayed[TCard.Value.trump1.value]
												&& !hasChienGotCard(TCard(TCard.Value.trump1)) && !hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))
												&& coupeCount == 1
												&& !data.attaqueCoupe[firstSuit.value]
												&& firstSuit == data.nDefenseurContinuationCouleur
											) {
												data.bDefenseurSignalPetitEnDanger
											} // Petit in danger
										} // Save the continuation suit

										// Save the suit of the main forte announced by the defense player who led
										if (data.signalDefenseAnnonceMainForteSurCouleur[cardTemp.noPosition.value]) {
											data.nDefenseurMainForteCouleur = firstSuit
										}
									}
								} // Suit card led by the defense
								else if (firstCard.isTrump() && firstCard.value != TCard.Value.excuse) {
									// Leads by the defense are split by the parity of the trump
									// rank value.
									if (firstCard.trumpRank.value % 2 == 0) {
										data.numOfTimesEntameDefenseAtoutPair++
									} else {
										data.numOfTimesEntameDefenseAtoutImpair++
									}
								}

								// Led by the attaque
							} else if (data.joueurType[cardTemp.noPosition.value] == JoueurType.attaque) {
								data.numOfTimesEntamePreneur++
								// If not trump, count the suit and save the attaque continuation suit
								if (!firstCard.isTrump()) {
									data.numOfTimesAttaquantAFournit[firstCard.suit.value]++
									data.nPreneurContinuationCouleur = firstCard.suit
								}
							} // Attaque


							// Count the entames of the player
							data.numOfTimesEntame[cardTemp.noPosition.value]++

							// If it is a trump card different from excuse
							if (firstCard.isTrump() && firstCard.value != TCard.Value.excuse) {
								// Count the trump tricks and the trump entames of the player
								data.numOfPlisAtout++
								data.numOfTimesAtoutEntame[cardTemp.noPosition.value]++

								// If the petit has already been played
								if (petitSortiFlag != 0) {
									data.numOfTimesAtoutEntameApresPetitSorti[cardTemp.noPosition.value]++
								}
							} else
							{
								if (!firstCard.isTrump()) {
									// Count the tricks led in this suit
									data.numOfPlisInCouleur[firstCard.suit.value]++

									// Count the entames of the player in this suit
									data.numOfTimesCouleurEntamee[firstCard.suit.value][cardTemp.noPosition.value]++

									// If the petit has already been played
									if (petitSortiFlag != 0) {
										data.numOfTimesCouleurEntameeApresPetitSorti[firstCard.suit.value][cardTemp.noPosition.value]++
									}
								} // Not trump
							}
						}

						// Save the first card led by this player if not yet saved
						if (TStrategy.instance.cPremiereRepriseDeMainCard[cardTemp.noPosition.value].value == TCard.Value.undefined) {
							TStrategy.instance.cPremiereRepriseDeMainCard[cardTemp.noPosition.value] = firstCard
						}
					} // If the first card in the trick
					else
						// Following cards played by the attaque
					{
						if (cardTemp.value != TCard.Value.excuse &&
							data.joueurType[cardTemp.noPosition.value] != JoueurType.defense &&
							data.joueurType[cardTemp.noPosition.value] == JoueurType.attaque
						) {
							// Count the times the attaque followed the suit
							if (!cardTemp.isTrump()) {
								data.numOfTimesAttaquantAFournit[cardTemp.suit.value]++
							} // Count the times the preneur cut a suit led
							else if (!firstCard.isTrump()) {
								data.nNumOfTimePreneurACoupe++
							}
						}
					} // else firstCard
				} // for each card of the trick


				// If a suit was led and the trick was not won by a trump
				if (!firstCard.isTrump() && !trick.winnerCard().isTrump()) {
					// Count the tricks not cut in this suit
					data.numOfPlisNonCoupesInCouleur[firstCard.suit.value]++
				}

				// If an attaque player won the trick
				if (data.joueurType[trick.winner.value] == JoueurType.attaque) {
					// If the trick is not trump
					if (!firstCard.isTrump()) {
						// Save that the attaque took the lead on this suit
						data.preneurAPrisLaMainSurCouleur[firstCard.suit.value] = true
						// If the attaque played a trump higher than the 18
						if (attaqueCard.isTrump() && attaqueCard.trumpRank > TCard.TrumpRank.trump18) {
							data.numOfTimesPreneurABloqueAtoutSurCouleur[firstCard.suit.value]++
						}
					}
				} // If an attaque player won the trick

				// Grand chelem is no longer possible if the trick was won by another player
				if (game.gameType == TGameType.players5) {
					// Neither the current player nor the player of the called king
					if (trick.winner != position && trick.winner != roiAppelePlayer) {
						data.chelemPossible = false
					}
				} else
				{
					if (trick.winner != position) {
						data.chelemPossible = false
					}
				}

				// Stop at the trick index
				if (trickNum == trickIndex) {
					break
				} else {
					trickNum++
				}
			} // Review of each trick

		} // Valid trick index

		// Update if the preneur has the ideal game
		if (round.declarerBid < TBid.guardWithout) {
			if (!data.bPreneurJeuIdeal) {
				// The ideal game needs all of the following: at least 2 trumps in the chien, a
				// known long suit led at least twice with at least 2 of those tricks not cut, and
				// the preneur holding both the king and the queen of that suit.
				if (data.numOfChienAtoutCards >= 2 && data.nPreneurLongue != TCard.Suit.undefined && data.numOfPlisInCouleur[data.nPreneurLongue.value] >= 2 && data.numOfPlisNonCoupesInCouleur[data.nPreneurLongue.value] >= 2 && data.playerHasCard[round.declarer.value][TCard(data.nPreneurLongue, TCard.Rank.king).value.value] && data.playerHasCard[round.declarer.value][TCard(data.nPreneurLongue, TCard.Rank.queen).value.value]) {
					data.bPreneurJeuIdeal = true
				}
			} // Not already set
		} // Bid lower than guard without

		// Reset the per-trick flags
		data.attaqueDejaJoue = false
		data.defenseDejaJoue = false
		data.adversaireDejaJoue = false
		data.adversaireACoupe = false

		// Flag of the trick containing the petit
		data.pliHasPetit = true

		// Reset also this flag
		data.hasAttaquePlayedExcuseInPli = false

	} // actualizeTrickData

} // TStrategyPlayCard

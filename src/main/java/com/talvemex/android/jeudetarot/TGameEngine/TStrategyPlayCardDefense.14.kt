package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TSignaling
import java.util.EnumSet

// Lead-card strategies for the defenders: trump leads, suit leads and signalling leads.
class TStrategyPlayCardDefense {

	/**
	 * The [TStrategyPlayCard] object.
	 */
	lateinit var strategyPlayCard: TStrategyPlayCard
	
	private var isCardPlayed = BooleanArray(0)
	
	
	// ----------------------------------------------------------------------------------------------------------------

	private fun playDefensePJRegle1EntameCard(): TCard {
		// If the declarer has already led trumps
		if (playerData.numOfTimesAtoutEntame[round.declarer.value] > 0) {
			// Then exit
			return TCard(TCard.Value.undefined)
		}
		
		// If the bid is less than Guard Without
		if (round.declarerBid < TBid.guardWithout) {
			// And if the Player has exactly 3 trumps, counting the trumps in the dog
			if (playerData.numOfAtouts + playerData.numOfChienAtoutCards == 3) {
				// And if an even trump below the 11 can be led
				val card: TCard = playAtoutPairSuperieurCard(atoutCard = TCard(TCard.Value.trump1))
				// The candidate is an even trump from the Player's hand, searched from above the
				// 1; only trumps below the 11 are thrown away on a lead.
				if (card.value != TCard.Value.undefined && card.trumpRank < TCard.TrumpRank.trump11) {
					// With a high dog evaluation the Petit must be protected, otherwise no trump may have been led yet
					val dogEvaluation: Int = playerData.nEvaluationChien
					var result: Boolean
					// At 130 or more the dog is judged strong for the declarer, so the lead also
					// needs the Petit to be protected. Below that, the only test is that the
					// declarer has not led trumps.
					if (dogEvaluation >= 130) {
						result = hasProtectionDuPetit()
					}
					else {
						result = playerData.numOfTimesAtoutEntame[round.declarer.value] == 0
					}
					// Then lead with a trump
					if (result) {
						return card
					}
				}
			}
		}
		
		// An undefined card means this rule picks nothing, so the caller can go on to the next
		// lead rule; every exit path of these rules keeps to that convention.
		return TCard(TCard.Value.undefined)
	}

	/**
	 * Rule 2 applies only when the hand was earlier flagged as strong in trumps; that flag is set
	 * by rule 3 and by the Bm rule 1 lead.
	 */
	private fun playDefensePJRegle2EntameCard(): TCard {
		// If the Player has a strong trump hand
		if (playerSavedData.isMainForteSurAtout) {
			// Below Guard Without the dog evaluation decides whether the Petit must be protected.
			// At Guard Without or above, protection is always required.
			if (round.declarerBid < TBid.guardWithout) {
				// Then lead with a decent odd trump
				val card: TCard = playAtoutImpairSuperieurCard(atoutCard = TCard(TCard.Value.trump1))
				// The lead uses an odd trump here, against the even trump in rule 1; the same
				// below-11 ceiling applies.
				if (card.value != TCard.Value.undefined && card.trumpRank < TCard.TrumpRank.trump11) {
					val dogEvaluation: Int = playerData.nEvaluationChien
					var result: Boolean
					if (dogEvaluation >= 130) {
						result = hasProtectionDuPetit()
					}
					else {
						result = playerData.numOfTimesAtoutEntame[round.declarer.value] == 0
					}
					if (result) {
						return card
					}
				}
			} else {
				// Then lead with a decent odd trump only if the Petit is protected
				val card: TCard = playAtoutImpairSuperieurCard(atoutCard = TCard(TCard.Value.trump1))
				if (card.value != TCard.Value.undefined && card.trumpRank < TCard.TrumpRank.trump11) {
					// And if the Petit is protected
					if (hasProtectionDuPetit()) {
						return card
					}
				}
			}
		}
		
		return TCard(TCard.Value.undefined)
	}

	/**
	 * The Bm rule 1 lead comes first because it has its own, stricter conditions on the dog's King
	 * and Queen. The checks below then cover its failure.
	 */
	private fun playDefensePJRegle3EntameCard(): TCard {
		// Try the Bm rule 1 lead first
		val card: TCard = playDefenseBmRegle1EntameCard()
		if (card.value != TCard.Value.undefined) {
			// Then card is the picked defense card
			return card
		}
		
		// If the declarer has already led trumps
		if (playerData.numOfTimesAtoutEntame[round.declarer.value] > 0) {
			// Then exit
			return TCard(TCard.Value.undefined)
		}
		
		// If the dog holds 2 or more trumps
		if (playerData.numOfChienAtoutCards >= 2) {
			// Then exit
			return TCard(TCard.Value.undefined)
		}
		
		// If the declarer has declared a handful
		if (round.getHandful(declarer = round.declarer) >= TDeclaredHandful.simple) {
			// Then exit
			return TCard(TCard.Value.undefined)
		}
		
		//--------------------------------------------------------------------------
		// Number of suits that are good for at least a second game
		//--------------------------------------------------------------------------
		// Count the number of suits that are good for at least second game
		val allColorValues: Array<TCard.Suit> = TCard.Suit.allColorValues()
		// A suit counts at most once: the first branch ends with continue, and the else-if makes
		// the two tests exclusive anyway.
		var nGoodCouleurs = 0 //number of good suits
		for (suit in allColorValues) {
			// If the Player has >=5 cards in suit
			if (playerData.numOfCardsInCouleur[suit.value] >= 5
			
					// And if the suit evaluation is > 50
					&& playerData.wEvaluationCouleur[suit.value] > 50) {
				// Then
				nGoodCouleurs++
				continue
				
			} else if (playerData.numOfCardsInCouleur[suit.value] >= 4
			
					// Or if the Player has >=4 cards including the Queen, the Knight and the Jack
					&& playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]
					&& playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]
					&& playerData.hasCardInCouleur[suit.value][TCard.Rank.jack.value]) {
						nGoodCouleurs++
					}
		}
		
		// If the Player has at least 2 suits for a second game
		if (nGoodCouleurs >= 2) {
			// A winning trump lead here also sets the strong-trump flag. Rule 2 then keeps leading
			// trumps on later turns without checking the suits again.
			if (round.declarerBid < TBid.guardWithout) {
				// Lead with a decent odd trump, depending on the dog evaluation
				val card = playAtoutImpairSuperieurCard(atoutCard = TCard(TCard.Value.trump1))
				if (card.value != TCard.Value.undefined && card.trumpRank < TCard.TrumpRank.trump11) {
					val dogEvaluation: Int = playerData.nEvaluationChien
					var result: Boolean
					if (dogEvaluation >= 130) {
						result = hasProtectionDuPetit()
					}
					else {
						result = playerData.numOfTimesAtoutEntame[round.declarer.value] == 0
					}
					if (result) {
						playerSavedData.isMainForteSurAtout = true
						return card
					}
				}
			} else {
				// Lead with a decent odd trump only if the Petit is protected
				val card: TCard = playAtoutImpairSuperieurCard(atoutCard = TCard(TCard.Value.trump1))
				if (card.value != TCard.Value.undefined && card.trumpRank < TCard.TrumpRank.trump11) {
					// If the Petit is protected
					if (hasProtectionDuPetit()) {
						playerSavedData.isMainForteSurAtout = true
						return card
					}
				}
			}
		}
		
		return TCard(TCard.Value.undefined)
	}

	private fun playDefensePJRegle4EntameCard(): TCard {
		// Foreach suit ...
		for (suit in TCard.Suit.allColorValues()) {
			// A suit is a candidate only when it is not forbidden and the dog gave the declarer
			// neither its King nor its Queen. The dog must also hold fewer than 3 cards of it.
			if ( ! isCouleurInterdite(suit = suit)
				
					// If neither the King nor the Queen of the suit is in the dog
					&& ! playerData.isCardInChien[suit.value][TCard.Rank.king.value]
					&& ! playerData.isCardInChien[suit.value][TCard.Rank.queen.value]
					
					// If the dog holds less than 3 cards of the suit
					&& playerData.numOfChienCardsInCouleur[suit.value] < 3) {
				// Ranks from the Eight up to, but not including, the Jack
				val ranks = EnumSet.noneOf(TCard.Rank::class.java)
				// This assumes allAscendingValues is in ascending order, so the break at the Jack
				// ends the scan. The set then holds the Eight, Nine and Ten, if those ranks lie
				// between the Eight and the Jack.
				for (rank in TCard.Rank.allAscendingValues()) {
					if (rank >= TCard.Rank.eight) {
						if (rank >= TCard.Rank.jack) {
							break
						}
						ranks.add(rank)
					}
				}
				// rank.value + 3 reaches at most three ranks above the Ten, so the
				// hasCardInCouleur row must be long enough for those indices.
				for (rank in ranks) {
					// If the Player holds a card of this suit with this rank
					if (playerData.hasCardInCouleur[suit.value][rank.value]) {
						// If the Player holds exactly two of the next three cards above
						var hasAscendingCards = ! playerData.hasCardInCouleur[suit.value][rank.value + 1]
								&& playerData.hasCardInCouleur[suit.value][rank.value + 2]
								&& playerData.hasCardInCouleur[suit.value][rank.value + 3]
						
						// The three patterns together mean exactly two of the next three ranks are
						// held. For example, holding the Nine, Jack and Cavalier but not the Ten
						// gives the first pattern.
						if (playerData.hasCardInCouleur[suit.value][rank.value + 1]
								&& ! playerData.hasCardInCouleur[suit.value][rank.value + 2]
								&& playerData.hasCardInCouleur[suit.value][rank.value + 3]) {
							hasAscendingCards = true
						}
						
						if (playerData.hasCardInCouleur[suit.value][rank.value + 1]
								&& playerData.hasCardInCouleur[suit.value][rank.value + 2]
								&& ! playerData.hasCardInCouleur[suit.value][rank.value + 3]) {
							hasAscendingCards = true
						}
						
						// If the Player has such cards
						if (hasAscendingCards) {
							// Then lead with a card of the suit above the rank just below this one
							val suitCard = TCard(suit = suit, rank = rank)
							// Asking for a card above the rank just below this one lets
							// playCouleurSuperieurCard return this card itself, or the lowest
							// higher card it finds.
							val card: TCard = strategyPlayCard.playCouleurSuperieurCard(couleurSuperieurCard = TCard(suit = suit, rank = suitCard.rankAdvanced(
									offset = -1)))
							if (card.value != TCard.Value.undefined) {
								return card
							}
						}
					}
				}
			}
		}
		
		
		return TCard(TCard.Value.undefined)
	}

	/**
	 * Kt rule 1 allows a higher even trump than rule 1, up to below the 15. In return it needs a
	 * dog with no trumps at all.
	 */
	private fun playDefenseKtRegle1EntameCard(): TCard {
		// If the declarer has already led trumps
		if (playerData.numOfTimesAtoutEntame[round.declarer.value] > 0) {
			// Then exit
			return TCard(TCard.Value.undefined)
		}
		
		// If the dog holds trumps
		if (playerData.numOfChienAtoutCards > 0) {
			// Then exit
			return TCard(TCard.Value.undefined)
		}
		
		// If an even trump below the 15 can be led
		val card: TCard = playAtoutPairSuperieurCard(atoutCard = TCard(TCard.Value.trump1))
		if (card.value != TCard.Value.undefined && card.trumpRank < TCard.TrumpRank.trump15) {
			// Then lead with this trump
			return card
		}
		return TCard(TCard.Value.undefined)
	}

	private fun playDefenseBmRegle1EntameCard(): TCard {
		// If the declarer has already led trumps
		if (playerData.numOfTimesAtoutEntame[round.declarer.value] > 0) {
			// Then exit
			return TCard(TCard.Value.undefined)
		}
		
		// If the declarer has a known long suit
		if (playerData.nPreneurLongue != TCard.Suit.undefined) {
			// Then exit
			return TCard(TCard.Value.undefined)
		}
		
		// Foreach suit ...
		
		for (suit in TCard.Suit.allColorValues()) {
			// If no trick has been played in this suit yet
			if (playerData.numOfPlisInCouleur[suit.value] == 0

					// If the dog held the King and the Queen of the suit
					&& strategyPlayCard.hasChienGotCard(TCard(suit = suit, rank = TCard.Rank.king))
					&& strategyPlayCard.hasChienGotCard(TCard(suit = suit, rank = TCard.Rank.queen))) {
				// The length threshold is one card higher with 3 players, because each hand is
				// longer there. That gives 6 cards with 3 players and 5 otherwise.
				var minSuitLength: Int
				
				// Minimum suit length depends on the number of Players
				when (game.gameType) {
					TGameType.players3 -> minSuitLength = 6
					else -> minSuitLength = 5
				}
				
				// By Kotlin precedence, && binds tighter than ||. The condition is therefore
				// either the minimum length, or one card short with the Excuse still held and
				// unplayed.
				if (playerData.numOfCardsInCouleur[suit.value] >= minSuitLength

						// OR If the player has one Card less than the minimum suit length + the Excuse
						|| playerData.numOfCardsInCouleur[suit.value] == minSuitLength - 1
						&& playerData.hasExcuse
						&& ! isCardPlayed[TCard.Value.excuse.value]

						) {
					
					// If the Player's highest card in the suit is at least the Cavalier
					val card = strategyPlayCard.playPlusHauteCouleurCard(couleur = suit)
					// The highest card must be at least the Cavalier, so that the suit has a high
					// card to take tricks once the higher cards still out have fallen.
					if (card.value != TCard.Value.undefined && card.rank >= TCard.Rank.cavalier) {
						
						// If the Player has a lower card in the suit
						val lowerCard = strategyPlayCard.playCouleurInferieurCard(couleurInferieurCard = card)
						if (lowerCard.value != TCard.Value.undefined) {
							// Count the Player's cards below the lower card
							var numberOfOtherInferieurCards = strategyPlayCard.numOfPlayerCardsInferieurInCouleur(card = lowerCard)
							
							// If the excuse is still on hand
							if (playerData.hasExcuse && ! isCardPlayed[TCard.Value.excuse.value]) {
								// The Excuse still in hand counts as one extra low card, since it
								// can be played on one round of the suit instead of a card of that
								// suit.
								numberOfOtherInferieurCards += 1//consider it as one more card
							}
							
							// If they cover the higher cards still out
							if (numberOfOtherInferieurCards >= getNumOfCouleurSuperieurCardsDehors(suitCard = lowerCard)) {
								// If an odd trump below the 13 can be led
								val trumpCard = playAtoutImpairSuperieurCard(atoutCard = TCard(TCard.TrumpRank.trump1))
								// This lead uses an odd trump below the 13, which is looser than
								// the below-11 ceiling of the PJ rules.
								if (trumpCard.value != TCard.Value.undefined && trumpCard.trumpRank < TCard.TrumpRank.trump13) {
									var result: Boolean
									if (playerData.nEvaluationChien >= 130) {
										result = hasProtectionDuPetit()
									}
									else {
										result = playerData.numOfTimesAtoutEntame[round.declarer.value] == 0
									}
									if (result) {
										// Then lead with this trump
										if ( ! TStrategy.instance.assistanceOnly) {
											playerSavedData.isMainForteSurAtout = true
										}
										return trumpCard
									}
								}
							}
						}
					}
				}
			}
		}
		
		return TCard(TCard.Value.undefined)
	}

	/**

	Defense strategy: lead with a strong hand.

	@param playCardParams        The [TStrategyPlayCardParams] object.
	@return The [TCard] object.

	 */
	private fun playDefenseEntameMainForteCard(playCardParams: TStrategyPlayCardParams): TCard {
		// pickedCard is reused by several branches. Each value is returned at once or replaced, so
		// the final return is always undefined.
		var pickedCard = TCard(TCard.Value.undefined)
		
		val signaling: TSignaling = game.signaling
		when (signaling) {
			
			//------------------------------------------------------------------------------------------------------------------
			// Odd/even signaling
			//------------------------------------------------------------------------------------------------------------------
			TSignaling.oddeven -> {
				// Cycle through the player's suits, starting with the longest one
				val nCouleursLongues = playerData.couleursTrieesParLongueur.reversed()
				// Foreach long suit ...
				var nLevelLeft = 4
				// nLevelLeft counts down 3, 2, 1, 0 as the suits are taken from longest to
				// shortest. It is the index of the current suit in the ascending length list, and
				// 0 marks the shortest suit.
				for (nCouleur in nCouleursLongues) {
					--nLevelLeft
					
					// If the declarer hasn't already lead in the suit
					if ( ! playerData.couleurEntameeParPreneur[nCouleur.value]
					
							// If the dog holds at most 2 cards of the suit
							&& playerData.numOfChienCardsInCouleur[nCouleur.value] <= 2
							
							// If the Player holds at least 3 more cards in the suit than the dog
							&& playerData.numOfCardsInCouleur[nCouleur.value] >= 3 + playerData.numOfChienCardsInCouleur[nCouleur.value]
							) {
						// If the Player holds the King of the suit
						if (playerData.hasCardInCouleur[nCouleur.value][TCard.Rank.king.value]) {
							//------------------------------------------------------------------------------------------------------------------
							// The King is played if it's a suit the player is master of and that isn't ruffed
							//------------------------------------------------------------------------------------------------------------------
							// If the player is master in this suit and the suit isn't ruffed
							if (playerData.isMaitreDansLaCouleur[nCouleur.value] && ! playerData.attaqueCoupe[nCouleur.value]) {
								// Then lead with the King
								pickedCard = strategyPlayCard.playPlusHauteCouleurCard(couleur = nCouleur)
								// The King branch needs the player to be master of the suit, with
								// the suit not ruffed. The suit also needs at least 3 cards more
								// than the dog holds of it.
								if (pickedCard.value != TCard.Value.undefined) {
									return pickedCard
								}
							}
						} else {
							//------------------------------------------------------------------------------------------------------------------
							//Lead with the QCJ
							//------------------------------------------------------------------------------------------------------------------
							//If the Player has the QCJ
							if (playerData.hasCardInCouleur[nCouleur.value][TCard.Rank.queen.value] && playerData.hasCardInCouleur[nCouleur.value][TCard.Rank.cavalier.value] && playerData.hasCardInCouleur[nCouleur.value][TCard.Rank.jack.value]

									// If the player isn't threatened in the suit
									&& ! playerData.attaqueCoupe[nCouleur.value]) {
								// Each chained check makes sure that card is still unplayed before
								// moving one rank lower. The Jack is led only if the Queen,
								// Cavalier and Jack are all unplayed.
								var card = TCard(suit = nCouleur, rank = TCard.Rank.queen)
								if ( ! isCardPlayed[card.value.value]) {
									card = TCard(suit = nCouleur, rank = TCard.Rank.cavalier)
									if ( ! isCardPlayed[card.value.value]) {
										card = TCard(suit = nCouleur, rank = TCard.Rank.jack)
										if ( ! isCardPlayed[card.value.value]) {
											//lead with the Jack
											return card
										}
									}
								}
							}
							
							//------------------------------------------------------------------------------------------------------------------
							// Lead with the QC
							//------------------------------------------------------------------------------------------------------------------
							if (playerData.hasCardInCouleur[nCouleur.value][TCard.Rank.queen.value] && playerData.hasCardInCouleur[nCouleur.value][TCard.Rank.cavalier.value]

									// If the player isn't threatened in the suit
									&& ! playerData.attaqueCoupe[nCouleur.value]) {
								// Leading the Cavalier from Queen-Cavalier keeps the Queen back;
								// this is tried only after the Queen-Cavalier-Jack lead has not
								// applied.
								var card = TCard(suit = nCouleur, rank = TCard.Rank.queen)
								if ( ! isCardPlayed[card.value.value]) {
									// Then lead with the Cavalier
									card = TCard(suit = nCouleur, rank = TCard.Rank.cavalier)
									if ( ! isCardPlayed[card.value.value]) {
										return card
									}
								}
							}
							
							//------------------------------------------------------------------------------------------------------------------
							// Otherwise, lead with the lowest non-honour card of the suit
							//------------------------------------------------------------------------------------------------------------------
							pickedCard = playPlusBasseCouleurNonHonneurCard(suit = nCouleur)
							// A signal lead, if one is found, takes priority over the plain low
							// card from this suit.
							if (pickedCard.value != TCard.Value.undefined) {
								//Signaling
								playDefenseSignalisationEntameCard(pickedCard, playCardParams).let {
									if (it.value != TCard.Value.undefined) {
										return it
									}
								}
								//----------------------------------------------------------------------------
								// If the suit has at least 4 cards
								//----------------------------------------------------------------------------
								if (playerData.numOfCardsInCouleur[nCouleur.value] >= 4) {
									// The shortest suit among those scanned is led as soon as it
									// holds 4 cards. No later suit remains to compare it with.
									if (nLevelLeft == 0) {
										//----------------------------------------------------------------------------
										// Lead it if this is the last suit
										//----------------------------------------------------------------------------
										return pickedCard
									}
									// couleursTrieesParLongueur[nLevelLeft - 1] is the next suit
									// down in length. The low card is led only if this suit is
									// strictly longer than that one; on a tie, the search moves
									// on.
									if (
											// If the next suit in length order is shorter than this one
											playerData.numOfCardsInCouleur[playerData.couleursTrieesParLongueur[nLevelLeft - 1].value] < playerData.numOfCardsInCouleur[nCouleur.value]
									) {
										return pickedCard
									}
								}
							}
						}
					}
				}
			}
			
			else -> {
				
				//------------------------------------------------------------------------------------------------------------------
				// Lead with the King from a suit the player is master of
				//------------------------------------------------------------------------------------------------------------------
				// Cycle through the player's suits
				// Foreach Player's suit ...
				
				for (nCouleur in playerData.couleursTrieesParLongueur.reversed()) {
					// If the declarer hasn't already lead in the suit
					if ( ! playerData.couleurEntameeParPreneur[nCouleur.value]
					
							// If the dog holds at most 2 cards of the suit
							&& playerData.numOfChienCardsInCouleur[nCouleur.value] <= 2
							
							// If the Player holds at least 3 more cards in the suit than the dog
							&& playerData.numOfCardsInCouleur[nCouleur.value] >= 3 + playerData.numOfChienCardsInCouleur[nCouleur.value]
							) {
						// If the Player has the King and at least 4 cards in the suit
						if (playerData.hasCardInCouleur[nCouleur.value][TCard.Rank.king.value] && playerData.numOfCardsInCouleur[nCouleur.value] >= 4

								// If the player is master of the suit
								&& playerData.isMaitreDansLaCouleur[nCouleur.value]

								// If the player isn't threatened in the suit
								&& ! playerData.attaqueCoupe[nCouleur.value]) {
							// Then lead with the King
							pickedCard = strategyPlayCard.playPlusHauteCouleurCard(couleur = nCouleur)
							// In the other signaling modes, King leads from every suit are tried
							// before any Queen-Cavalier-Jack lead. This differs from odd/even,
							// where each suit is settled in turn.
							if (pickedCard.value != TCard.Value.undefined) {
								return pickedCard
							}
						}
						// If the Player has the King and the Queen of the suit
						if (playerData.hasCardInCouleur[nCouleur.value][TCard.Rank.king.value] && playerData.hasCardInCouleur[nCouleur.value][TCard.Rank.queen.value]

								// If the Player has at least 3 cards in the suit
								&& playerData.numOfCardsInCouleur[nCouleur.value] >= 3

								// If the player is master of the suit
								&& playerData.isMaitreDansLaCouleur[nCouleur.value]

								// If the player isn't threatened in the suit
								&& ! playerData.attaqueCoupe[nCouleur.value]) {
							// Then lead with the highest card of the suit
							pickedCard = strategyPlayCard.playPlusHauteCouleurCard(couleur = nCouleur)
							// This second King test allows a 3-card suit, but only when the Queen
							// is held with the King.
							if (pickedCard.value != TCard.Value.undefined) {
								return pickedCard
							}
						}
					}
				}
				
				//------------------------------------------------------------------------------------------------------------------
				//Lead with the QCJ
				//------------------------------------------------------------------------------------------------------------------
				// Cycle through the player's suits, starting with the longest one
				val nCouleursLongues = playerData.couleursTrieesParLongueur.reversed()
				
				// Foreach long suit ...
				var nLevelLeft = 4
				// This second pass restarts the countdown from 4, so nLevelLeft again lines up
				// with the ascending length list.
				for (nCouleur in nCouleursLongues) {
					--nLevelLeft
					// If the declarer hasn't already lead in the suit
					if ( ! playerData.couleurEntameeParPreneur[nCouleur.value]
					
							// If the dog holds at most 2 cards of the suit
							&& playerData.numOfChienCardsInCouleur[nCouleur.value] <= 2
							
							// If the Player holds at least 3 more cards in the suit than the dog
							&& playerData.numOfCardsInCouleur[nCouleur.value] >= 3 + playerData.numOfChienCardsInCouleur[nCouleur.value]
							) {
						
						// If the Player has the QCJ
						if (playerData.hasCardInCouleur[nCouleur.value][TCard.Rank.queen.value] && playerData.hasCardInCouleur[nCouleur.value][TCard.Rank.cavalier.value] && playerData.hasCardInCouleur[nCouleur.value][TCard.Rank.jack.value]

								// If the Player has at least 4 cards in the suit
								&& playerData.numOfCardsInCouleur[nCouleur.value] >= 4

								// If the player isn't threatened in the suit
								&& ! playerData.attaqueCoupe[nCouleur.value]) {
							// Unlike the odd/even branch, these honour leads also need at least 4
							// cards in the suit.
							var card = TCard(suit = nCouleur, rank = TCard.Rank.queen)
							if ( ! isCardPlayed[card.value.value]) {
								card = TCard(suit = nCouleur, rank = TCard.Rank.cavalier)
								if ( ! isCardPlayed[card.value.value]) {
									card = TCard(suit = nCouleur, rank = TCard.Rank.jack)
									if ( ! isCardPlayed[card.value.value]) {
										// Then lead with the Jack
										return card
									}
								}
							}
						}
						
						// If the Player has the QC
						if (playerData.hasCardInCouleur[nCouleur.value][TCard.Rank.queen.value] && playerData.hasCardInCouleur[nCouleur.value][TCard.Rank.cavalier.value]

								// If the Player has at least 4 cards in the suit
								&& playerData.numOfCardsInCouleur[nCouleur.value] >= 4

								// If the player isn't threatened in the suit
								&& ! playerData.attaqueCoupe[nCouleur.value]) {
							var card = TCard(suit = nCouleur, rank = TCard.Rank.queen)
							if ( ! isCardPlayed[card.value.value]) {
								// Then lead with the Cavalier
								card = TCard(suit = nCouleur, rank = TCard.Rank.cavalier)
								if ( ! isCardPlayed[card.value.value]) {
									return card
								}
							}
						}
						
						//------------------------------------------------------------------------------------------------------------------
						// Otherwise, lead with the lowest non-honour card of the suit
						//------------------------------------------------------------------------------------------------------------------
						
						// If the Player holds a low card in the suit
						pickedCard = playPlusBasseCouleurNonHonneurCard(suit = nCouleur)
						if (pickedCard.value != TCard.Value.undefined) {
							//Signaling
							playDefenseSignalisationEntameCard(pickedCard, playCardParams).let {
								if (it.value != TCard.Value.undefined) {
									return it
								}
							}
							//----------------------------------------------------------------------------
							// If the suit has at least 4 cards
							//----------------------------------------------------------------------------
							if (playerData.numOfCardsInCouleur[nCouleur.value] >= 4) {
								// This runs the same last-suit and strictly-longer tests as the
								// odd/even branch, using the same index rule.
								if (nLevelLeft == 0) {
									//----------------------------------------------------------------------------
									// Lead it if this is the last suit
									//----------------------------------------------------------------------------
									return pickedCard
								}
								if (
										// If the next suit in length order is shorter than this one
										playerData.numOfCardsInCouleur[playerData.couleursTrieesParLongueur[nLevelLeft - 1].value] < playerData.numOfCardsInCouleur[nCouleur.value]
								) {
									return pickedCard
								}
							}
						}
					}
					
				}
			}
			
		}
		
		return TCard(TCard.Value.undefined)
	}

	
}

package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType

/**
 * Chooses the defender's opening lead. Each branch tries candidate leads in a fixed order and
 * returns the first one that is not undefined, so reordering the tries changes which lead wins.
 */
class TStrategyPlayCardDefense {
	/**
	 * Indexed by card value (card.value.value). It starts empty, so it must be sized to the full
	 * deck before any lookup below, or indexing throws.
	 */
	private var isCardPlayed = BooleanArray(0)

	// Defender's choice of the card to lead in front of the taker, weighing the taker's hand, the dog and the suits.
	private fun playDefensePJEntameDevantPreneurCard(bMainForte: Boolean, playCardParams: TStrategyPlayCardParams): TCard {
		var card = TCard(TCard.Value.undefined)
		// The dog evaluation decides the outer tier: 130 and above, then 70 and above, then
		// neither. Five-player games always skip the first two tiers, whatever the dog scored.
		if (playerData.nEvaluationChien >= 130 && game.gameType != TGameType.players5) {
			// These rules apply only when this defender lacks the Petit and the taker either
			// showed no handful or showed the Petit in it. Otherwise the Petit may still be with a
			// partner or unknown.
			if (!playerData.hasPetit && (round.getHandful(round.declarer) == TDeclaredHandful.no || strategyPlayCard.hasPreneurPoigneeGotCard(
					TCard(TCard.Value.trump1)
				))
			) {
				if (playerData.nEvaluationJeu < 210 && !bMainForte) {
					card = playDefensePJRegle3EntameCard()
					if (card.value != TCard.Value.undefined) {
						return card
					}
					for (suit in TCard.Suit.allColorValues()) {
						// The dog check passes unless the dog holds three or more cards of the
						// suit including both queen and cavalier. The hand must also hold the king
						// and at least four cards of the suit.
						if (!playerData.couleurEntameeParPreneur[suit.value] && (playerData.numOfChienCardsInCouleur[suit.value] < 3 || !playerData.isCardInChien[suit.value][TCard.Rank.queen.value] || !playerData.isCardInChien[suit.value][TCard.Rank.cavalier.value]) && playerData.numOfCardsInCouleur[suit.value] >= 4 && playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]) {
							card = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(suit)
							if (card.value != TCard.Value.undefined) {
								// Every colour candidate goes through the signalling filter. An
								// undefined result rejects the suit, and the loop moves on to the
								// next one.
								card = playDefenseSignalisationEntameCard(card, playCardParams)
								if (card.value != TCard.Value.undefined) {
									return card
								}
							}
						}
					}
					for (suit in TCard.Suit.allColorValues()) {
						if (!playerData.couleurEntameeParPreneur[suit.value] && playerData.numOfCardsInCouleur[suit.value] >= 4 && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
							card = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(suit)
							if (card.value != TCard.Value.undefined) {
								card = playDefenseSignalisationEntameCard(card, playCardParams)
								if (card.value != TCard.Value.undefined) {
									return card
								}
							}
						}
					}
					// The order is reversed so the suit ranked last in wCouleursTrieesParC is
					// tried first.
					for (suit in playerData.wCouleursTrieesParC.reversed()) {
						if (!playerData.couleurEntameeParPreneur[suit.value]) {
							if (!playerData.isCardInChien[suit.value][TCard.Rank.king.value]) {
								if (playerData.numOfChienCardsInCouleur[suit.value] < 3 || !playerData.isCardInChien[suit.value][TCard.Rank.queen.value] || !playerData.isCardInChien[suit.value][TCard.Rank.cavalier.value]) {
									// A singleton of cavalier rank or higher is skipped, so a lone
									// honour is not led away. A lower singleton falls through to
									// the lowest-card lead below.
									if (playerData.numOfCardsInCouleur[suit.value] == 1) {
										card = strategyPlayCard.playPlusHauteCouleurCard(suit)
										// The continue only skips this suit. The card picked here
										// is discarded whenever the condition fails.
										if (card.value != TCard.Value.undefined && card.rank >= TCard.Rank.cavalier) {
											continue
										}
									}
									card = strategyPlayCard.playPlusBasseCouleurCard(suit)
									if (card.value != TCard.Value.undefined) {
										card = playDefenseSignalisationEntameCard(card, playCardParams)
										if (card.value != TCard.Value.undefined) {
											return card
										}
									}
								}
							}
						}
					}
				} else {
					card = playDefensePJRegle2EntameCard()
					if (card.value != TCard.Value.undefined) {
						return card
					}
					card = playDefensePJRegle3EntameCard()
					if (card.value != TCard.Value.undefined) {
						return card
					}
					// Reversed order tries suits from the end of couleursTrieesParLongueur first.
					for (longSuit in playerData.couleursTrieesParLongueur.reversed()) {
						if (!playerData.couleurEntameeParPreneur[longSuit.value]) {
							if (!playerData.isCardInChien[longSuit.value][TCard.Rank.king.value]) {
								// The && binds tighter than ||. The suit passes if the dog lacks
								// the queen, or if the hand lacks the king, the dog has fewer than
								// two cards of it and the hand has five or more.
								if (!playerData.isCardInChien[longSuit.value][TCard.Rank.queen.value] || !playerData.hasCardInCouleur[longSuit.value][TCard.Rank.king.value] && playerData.numOfChienCardsInCouleur[longSuit.value] < 2 && playerData.numOfCardsInCouleur[longSuit.value] >= 5) {
									if (playerData.numOfChienCardsInCouleur[longSuit.value] < 4) {
										if (playerData.numOfCardsInCouleur[longSuit.value] == 1) {
											card = strategyPlayCard.playPlusHauteCouleurCard(longSuit)
											if (card.value != TCard.Value.undefined && card.rank >= TCard.Rank.cavalier) {
												continue
											}
										}
										var suit = longSuit
										// The first suit in the list has nothing before it to
										// compare against, so the swap search is skipped for it.
										if (suit != playerData.couleursTrieesParLongueur.first()) {
											// Prefer a later suit of the same length that is weaker in the dog or richer in honours
											var suitFound = false
											// Only suits met after `suit` in reversed order are
											// candidates, meaning suits placed earlier in the
											// sorted list, and only those of exactly the same
											// length. Fewer dog cards wins. On a tie, more honour
											// points wins. The first match is taken.
											for (otherSuit in playerData.couleursTrieesParLongueur.reversed()) {
												if (otherSuit == suit) {
													suitFound = true
												} else if (suitFound && !playerData.couleurEntameeParPreneur[otherSuit.value]) {
													if (!playerData.isCardInChien[otherSuit.value][TCard.Rank.king.value]) {
														if (!playerData.isCardInChien[otherSuit.value][TCard.Rank.queen.value]) {
															if (playerData.numOfChienCardsInCouleur[otherSuit.value] < 4) {
																if (playerData.numOfCardsInCouleur[otherSuit.value] == playerData.numOfCardsInCouleur[suit.value]) {
																	if (playerData.numOfChienCardsInCouleur[otherSuit.value] < playerData.numOfChienCardsInCouleur[suit.value] || playerData.numOfChienCardsInCouleur[otherSuit.value] == playerData.numOfChienCardsInCouleur[suit.value] && playerData.numOfHonneursPointsInCouleur[otherSuit.value] > playerData.numOfHonneursPointsInCouleur[suit.value]) {
																		suit = otherSuit
																		break
																	}
																}
															}
														}
													}
												}
											}
										}
										// When the top card is the queen, the highest card under
										// the queen is wanted instead. It is then lowered to the
										// bottom of its touching sequence, so the queen itself is
										// not led.
										card = strategyPlayCard.playPlusHauteCouleurCard(suit)
										if (card.value != TCard.Value.undefined && card.rank == TCard.Rank.queen) {
											// An undefined result here, for example from a bare
											// queen, falls through to the plain lowest-card lead.
											card = strategyPlayCard.playCouleurInferieurCard(
												TCard(
													suit,
													TCard.Rank.queen
												)
											)
											if (card.value != TCard.Value.undefined) {
												card = strategyPlayCard.playPlusBasseSequenceCouleurCard(card)
												if (card.value != TCard.Value.undefined) {
													return card
												}
											}
										}
										card = strategyPlayCard.playPlusBasseCouleurCard(suit)
										if (card.value != TCard.Value.undefined) {
											card = playDefenseSignalisationEntameCard(card, playCardParams)
											if (card.value != TCard.Value.undefined) {
												return card
											}
										}
									}
								}
							}
						}
					}
					// This is a looser fallback that only needs the dog to lack the king or the
					// queen of the suit.
					for (suit in playerData.couleursTrieesParLongueur.reversed()) {
						if (!playerData.couleurEntameeParPreneur[suit.value] && (!playerData.isCardInChien[suit.value][TCard.Rank.king.value] || !playerData.isCardInChien[suit.value][TCard.Rank.queen.value])) {
							card = strategyPlayCard.playPlusHauteCouleurCard(suit)
							if (card.value != TCard.Value.undefined && card.rank == TCard.Rank.queen) {
								card = strategyPlayCard.playCouleurInferieurCard(
									TCard(
										suit,
										TCard.Rank.queen
									)
								)
								if (card.value != TCard.Value.undefined) {
									card = strategyPlayCard.playPlusBasseSequenceCouleurCard(card)
									if (card.value != TCard.Value.undefined) {
										return card
									}
								}
							}
							card = strategyPlayCard.playPlusBasseCouleurCard(suit)
							if (card.value != TCard.Value.undefined) {
								card = playDefenseSignalisationEntameCard(card, playCardParams)
								if (card.value != TCard.Value.undefined) {
									return card
								}
							}
						}
					}
				}
			} else {
				// Singletons are led only with fewer than six trumps, and only when the singleton
				// is a jack or lower.
				if (playerData.numOfAtouts < 6) {
					for (suit in TCard.Suit.allColorValues()) {
						// The dog check appears twice in this condition. Both copies are
						// identical, so they filter the same way.
						if (!playerData.couleurEntameeParPreneur[suit.value] && (!playerData.isCardInChien[suit.value][TCard.Rank.king.value] || !playerData.isCardInChien[suit.value][TCard.Rank.queen.value]) && (playerData.numOfChienCardsInCouleur[suit.value] < 3 || !playerData.isCardInChien[suit.value][TCard.Rank.queen.value] || !playerData.isCardInChien[suit.value][TCard.Rank.cavalier.value]) && (playerData.numOfChienCardsInCouleur[suit.value] < 3 || !playerData.isCardInChien[suit.value][TCard.Rank.queen.value] || !playerData.isCardInChien[suit.value][TCard.Rank.cavalier.value]) && playerData.numOfCardsInCouleur[suit.value] == 1) {
							card = strategyPlayCard.playPlusHauteCouleurCard(suit)
							if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) {
								card = playDefenseSignalisationEntameCard(card, playCardParams)
								if (card.value != TCard.Value.undefined) {
									return card
								}
							}
						}
					}
				}
				for (suit in playerData.couleursTrieesParLongueur.reversed()) {
					if (!playerData.couleurEntameeParPreneur[suit.value]) {
						if (!playerData.isCardInChien[suit.value][TCard.Rank.king.value] && playerData.numOfChienCardsInCouleur[suit.value] < 3) {
							if (playerData.numOfCardsInCouleur[suit.value] == 1) {
								card = strategyPlayCard.playPlusHauteCouleurCard(suit)
								if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) {
									// If the signalling filter rejects the singleton, the
									// singleton is still led rather than trying the next suit.
									val signalCard = playDefenseSignalisationEntameCard(card, playCardParams)
									if (signalCard.value != TCard.Value.undefined) {
										return signalCard
									}
									return card
								}
							}
							card = strategyPlayCard.playPlusBasseCouleurCard(suit)
							if (card.value != TCard.Value.undefined) {
								card = playDefenseSignalisationEntameCard(card, playCardParams)
								if (card.value != TCard.Value.undefined) {
									return card
								}
							}
						}
					}
				}
			}
		} else if (playerData.nEvaluationChien >= 70 && game.gameType != TGameType.players5) {
			if (!playerData.hasPetit && (round.getHandful(round.declarer) == TDeclaredHandful.no || strategyPlayCard.hasPreneurPoigneeGotCard(
					TCard(TCard.Value.trump1)
				))
			) {
				if (playerData.nEvaluationJeu < 210 && !bMainForte) {
					// Within a hand evaluation of 140 to 209, the three PJ rules are tried in
					// order. Below 140, rule 1 and then rule 3 are used, and rule 2 is never
					// tried.
					if (playerData.nEvaluationJeu >= 140) {
						card = playDefensePJRegle1EntameCard()
						if (card.value != TCard.Value.undefined) {
							return card
						}
						card = playDefensePJRegle2EntameCard()
						if (card.value != TCard.Value.undefined) {
							return card
						}
						card = playDefensePJRegle3EntameCard()
						if (card.value != TCard.Value.undefined) {
							return card
						}
						// Bids below guardWithout use the wCouleursTrieesParC order. Guard-without
						// and above use length order and ignore card rank.
						if (round.declarerBid < TBid.guardWithout) {
							for (suit in playerData.wCouleursTrieesParC.reversed()) {
								if (!playerData.couleurEntameeParPreneur[suit.value] && !playerData.isCardInChien[suit.value][TCard.Rank.king.value]) {
									if (playerData.numOfChienCardsInCouleur[suit.value] < 3 || !playerData.isCardInChien[suit.value][TCard.Rank.queen.value] || !playerData.isCardInChien[suit.value][TCard.Rank.cavalier.value]) {
										// In suits of three cards or fewer, the highest card under
										// the cavalier is led first. If it is rejected, the lowest
										// card is tried, but only when it ranks ten or lower.
										if (playerData.numOfCardsInCouleur[suit.value] <= 3) {
											card = strategyPlayCard.playCouleurInferieurCard(
												TCard(
													suit,
													TCard.Rank.cavalier
												)
											)
											if (card.value != TCard.Value.undefined) {
												card = playDefenseSignalisationEntameCard(card, playCardParams)
												if (card.value != TCard.Value.undefined) {
													return card
												}
											}
										}
										card = strategyPlayCard.playPlusBasseCouleurCard(suit)
										if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.ten) {
											card = playDefenseSignalisationEntameCard(card, playCardParams)
											if (card.value != TCard.Value.undefined) {
												return card
											}
										}
									}
								}
							}
						} else {
							for (suit in playerData.couleursTrieesParLongueur.reversed()) {
								if (!playerData.couleurEntameeParPreneur[suit.value] && !playerData.isCardInChien[suit.value][TCard.Rank.king.value]) {
									if (playerData.numOfChienCardsInCouleur[suit.value] < 3 || !playerData.isCardInChien[suit.value][TCard.Rank.queen.value] || !playerData.isCardInChien[suit.value][TCard.Rank.cavalier.value]) {
										card = strategyPlayCard.playPlusBasseCouleurCard(suit)
										if (card.value != TCard.Value.undefined) {
											card = playDefenseSignalisationEntameCard(card, playCardParams)
											if (card.value != TCard.Value.undefined) {
												return card
											}
										}
									}
								}
							}
						}
					} else {
						card = playDefensePJRegle1EntameCard()
						if (card.value != TCard.Value.undefined) {
							return card
						}
						// This only tests whether the hand holds some trump below the 18. The card
						// found is discarded, and rule 3 decides the lead.
						card = strategyPlayCard.playAtoutInferieurCard(TCard(TCard.Value.trump18))
						if (card.value != TCard.Value.undefined) {
							card = playDefensePJRegle3EntameCard()
							if (card.value != TCard.Value.undefined) {
								return card
							}
						}
						// last() is the suit at the end of the length order. At guardWithout or
						// above its dog count is not checked, only that the dog lacks its king.
						var suit = playerData.couleursTrieesParLongueur.last()
						if (round.declarerBid >= TBid.guardWithout || playerData.numOfChienCardsInCouleur[suit.value] < 3) {
							if (!playerData.isCardInChien[suit.value][TCard.Rank.king.value]) {
								card = strategyPlayCard.playPlusBasseCouleurCard(suit)
								if (card.value != TCard.Value.undefined) {
									card = playDefenseSignalisationEntameCard(card, playCardParams)
									if (card.value != TCard.Value.undefined) {
										return card
									}
								}
							}
						}
						if (round.declarerBid < TBid.guardWithout) {
							for (otherSuit in playerData.wCouleursTrieesParC.reversed()) {
								// The loop rebinds `suit`, so after this loop `suit` no longer
								// names the suit chosen at line 277.
								suit = otherSuit
								if (!playerData.couleurEntameeParPreneur[suit.value]) {
									if (!playerData.isCardInChien[suit.value][TCard.Rank.king.value]) {
										if (playerData.numOfChienCardsInCouleur[suit.value] < 3 || !playerData.isCardInChien[suit.value][TCard.Rank.queen.value] || !playerData.isCardInChien[suit.value][TCard.Rank.cavalier.value]) {
											// When this call yields a queen, the lowest card of
											// the suit is led in its place.
											card = strategyPlayCard.playCouleurInferieurCard(
												TCard(
													suit,
													TCard.Rank.jack
												)
											)
											if (card.value != TCard.Value.undefined && card.rank == TCard.Rank.queen) {
												card = strategyPlayCard.playPlusBasseCouleurCard(suit)
											}
											if (card.value != TCard.Value.undefined) {
												card = playDefenseSignalisationEntameCard(card, playCardParams)
												if (card.value != TCard.Value.undefined) {
													return card
												}
											}
										}
									}
								}
							}
						} else {
							for (otherSuit in playerData.couleursTrieesParLongueur.reversed()) {
								suit = otherSuit
								if (!playerData.couleurEntameeParPreneur[suit.value]) {
									if (!playerData.isCardInChien[suit.value][TCard.Rank.king.value]) {
										if (playerData.numOfChienCardsInCouleur[suit.value] < 3 || !playerData.isCardInChien[suit.value][TCard.Rank.queen.value] || !playerData.isCardInChien[suit.value][TCard.Rank.cavalier.value]) {
											card = strategyPlayCard.playPlusBasseCouleurCard(suit)
											if (card.value != TCard.Value.undefined) {
												card = playDefenseSignalisationEntameCard(card, playCardParams)
												if (card.value != TCard.Value.undefined) {
													return card
												}
											}
										}
									}
								}
							}
						}
					}
				} else {
					card = playDefensePJRegle2EntameCard()
					if (card.value != TCard.Value.undefined) {
						return card
					}
					card = playDefensePJRegle3EntameCard()
					if (card.value != TCard.Value.undefined) {
						return card
					}
					if (round.declarerBid < TBid.guardWithout) {
						// Uses a third ordering, wCouleursTrieesParLChC.
						for (suit in playerData.wCouleursTrieesParLChC.reversed()) {
							if (!playerData.couleurEntameeParPreneur[suit.value] && !playerData.isCardInChien[suit.value][TCard.Rank.king.value]) {
								if (playerData.numOfChienCardsInCouleur[suit.value] < 3 || !playerData.isCardInChien[suit.value][TCard.Rank.queen.value] || !playerData.isCardInChien[suit.value][TCard.Rank.cavalier.value]) {
									// With king and queen in a suit of at most four cards, the
									// queen is led directly, bypassing the signalling filter. The
									// card must still be held and not yet played.
									if (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] && playerData.numOfCardsInCouleur[suit.value] <= 4) {
										card = TCard(suit, TCard.Rank.queen)
										if (hasPlayerGotCard(card) && !isCardPlayed[card.value.value]) {
											return card
										}
									}
									card = strategyPlayCard.playPlusBasseCouleurCard(suit)
									if (card.value != TCard.Value.undefined) {
										val signalCard = playDefenseSignalisationEntameCard(card, playCardParams)
										if (signalCard.value != TCard.Value.undefined) {
											return signalCard
										}
										// If the signal is rejected, the low card is still led,
										// but only when the suit holds neither king nor queen.
										// Otherwise the loop goes on to the next suit.
										if (!playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] && !playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
											return card
										}
									}
								}
							}
						}
					} else {
						for (suit in playerData.couleursTrieesParLongueur.reversed()) {
							if (!playerData.couleurEntameeParPreneur[suit.value]) {
								// At guardWithout or above, king-and-queen is led with the king
								// instead.
								if (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
									card = TCard(suit, TCard.Rank.king)
									if (hasPlayerGotCard(card) && !isCardPlayed[card.value.value]) {
										return card
									}
								}
								if (!playerData.isCardInChien[suit.value][TCard.Rank.king.value]) {
									card = strategyPlayCard.playPlusBasseCouleurCard(suit)
									if (card.value != TCard.Value.undefined) {
										card = playDefenseSignalisationEntameCard(card, playCardParams)
										if (card.value != TCard.Value.undefined) {
											return card
										}
									}
								}
							}
						}
					}
				}
			} else {
				// A lone low card is led only in a suit whose queen, but not king, went to the
				// dog. The card must rank strictly below jack, so a jack does not qualify.
				if (round.declarerBid < TBid.guardWithout && (!playerData.hasPetit || playerData.numOfAtouts <= 4)) {
					for (suit in TCard.Suit.allColorValues()) {
						if (!playerData.couleurEntameeParPreneur[suit.value] && (playerData.numOfChienCardsInCouleur[suit.value] < 3 || !playerData.isCardInChien[suit.value][TCard.Rank.queen.value] || !playerData.isCardInChien[suit.value][TCard.Rank.cavalier.value]) && playerData.numOfCardsInCouleur[suit.value] == 1 && playerData.isCardInChien[suit.value][TCard.Rank.queen.value] && !playerData.isCardInChien[suit.value][TCard.Rank.king.value]) {
							card = strategyPlayCard.playPlusHauteCouleurCard(suit)
							if (card.value != TCard.Value.undefined && card.rank < TCard.Rank.jack) {
								return card
							}
						}
					}
				}
				for (suit in playerData.couleursTrieesParLongueur.reversed()) {
					if (!playerData.couleurEntameeParPreneur[suit.value]) {
						if (!playerData.isCardInChien[suit.value][TCard.Rank.king.value]) {
							if (playerData.numOfChienCardsInCouleur[suit.value] < 3 || !playerData.isCardInChien[suit.value][TCard.Rank.queen.value] || !playerData.isCardInChien[suit.value][TCard.Rank.cavalier.value]) {
								// Skips king-plus-queen suits of four cards or fewer, to keep that
								// pair intact.
								if (!playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] || !playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] || playerData.numOfCardsInCouleur[suit.value] > 4) {
									card = strategyPlayCard.playPlusBasseCouleurCard(suit)
									if (card.value != TCard.Value.undefined) {
										card = playDefenseSignalisationEntameCard(card, playCardParams)
										if (card.value != TCard.Value.undefined) {
											return card
										}
									}
								}
							}
						}
					}
				}
			}
		} else if (playerData.nEvaluationJeu < 210 && !bMainForte) {
			if (playerData.nEvaluationJeu >= 140) {
				if (!playerData.hasPetit && (round.getHandful(round.declarer) == TDeclaredHandful.no || strategyPlayCard.hasPreneurPoigneeGotCard(
						TCard(TCard.Value.trump1)
					))
				) {
					card = playDefensePJRegle1EntameCard()
					if (card.value != TCard.Value.undefined) {
						return card
					}
					card = playDefensePJRegle2EntameCard()
					if (card.value != TCard.Value.undefined) {
						return card
					}
					card = playDefensePJRegle3EntameCard()
					if (card.value != TCard.Value.undefined) {
						return card
					}
					// The Kt rule runs only after all three PJ rules fail.
					card = playDefenseKtRegle1EntameCard()
					if (card.value != TCard.Value.undefined) {
						return card
					}
					var suit = playerData.couleursTrieesParLongueur.last()
					// Leads from the longest suit in two cases: six or more cards with a weak dog,
					// or five or more cards where the dog shows the queen but not the king. A suit
					// barred by isCouleurInterdite is never led.
					if (playerData.numOfCardsInCouleur[suit.value] >= 6 && playerData.numOfChienCardsInCouleur[suit.value] < 3 && !playerData.isCardInChien[suit.value][TCard.Rank.king.value] && !isCouleurInterdite(
							suit
						)
					) {
						card = strategyPlayCard.playPlusBasseCouleurCard(suit)
						if (card.value != TCard.Value.undefined) {
							card = playDefenseSignalisationEntameCard(card, playCardParams)
							if (card.value != TCard.Value.undefined) {
								return card
							}
						}
					}
					if (playerData.numOfCardsInCouleur[suit.value] >= 5 && playerData.numOfChienCardsInCouleur[suit.value] < 3 && !playerData.isCardInChien[suit.value][TCard.Rank.king.value] && playerData.isCardInChien[suit.value][TCard.Rank.queen.value] && !isCouleurInterdite(
							suit
						)
					) {
						card = strategyPlayCard.playPlusBasseCouleurCard(suit)
						if (card.value != TCard.Value.undefined) {
							card = playDefenseSignalisationEntameCard(card, playCardParams)
							if (card.value != TCard.Value.undefined) {
								return card
							}
						}
					}
					// A trump lead is made only if it comes from a pair above the Petit and ranks
					// below 11. With a strong dog (130 or more) it also needs
					// hasProtectionDuPetit(). Otherwise it needs the taker never to have led
					// trumps.
					card = playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
					if (card.value != TCard.Value.undefined && card.trumpRank < TCard.TrumpRank.trump11) {
						if (if (playerData.nEvaluationChien >= 130) hasProtectionDuPetit()
						else playerData.numOfTimesAtoutEntame[round.declarer.value] == 0
						) {
							return card
						}
					}
					for (otherSuit in playerData.wCouleursTrieesParC.reversed()) {
						suit = otherSuit
						if (!isCouleurInterdite(suit) && !playerData.couleurEntameeParPreneur[suit.value] && !playerData.isCardInChien[suit.value][TCard.Rank.king.value]) {
							if (playerData.numOfChienCardsInCouleur[suit.value] < 3 || !playerData.isCardInChien[suit.value][TCard.Rank.queen.value] || !playerData.isCardInChien[suit.value][TCard.Rank.cavalier.value]) {
								if (playerData.numOfChienCardsInCouleur[suit.value] < 4 && playerData.numOfCardsInCouleur[suit.value] > 2) {
									if (!playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] || !playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] || playerData.numOfCardsInCouleur[suit.value] > 4) {
										card = strategyPlayCard.playPlusBasseCouleurCard(suit)
										if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.ten) {
											card = playDefenseSignalisationEntameCard(card, playCardParams)
											if (card.value != TCard.Value.undefined) {
												return card
											}
										}
									}
								}
							}
						}
					}
				} else {
					var suit = playerData.couleursTrieesParLongueur.last()
					if (playerData.numOfChienCardsInCouleur[suit.value] >= 4) {
						// [2] is the third suit in the length order. This needs the list to hold
						// all four colour suits, or indexing fails.
						suit = playerData.couleursTrieesParLongueur[2]
					}
					if (!isCouleurInterdite(suit)) {
						card = strategyPlayCard.playPlusBasseCouleurCard(suit)
						if (card.value != TCard.Value.undefined) {
							card = playDefenseSignalisationEntameCard(card, playCardParams)
							if (card.value != TCard.Value.undefined) {
								return card
							}
						}
					}
				}
			} else if (!playerData.hasPetit && (round.getHandful(round.declarer) == TDeclaredHandful.no || strategyPlayCard.hasPreneurPoigneeGotCard(
					TCard(TCard.Value.trump1)
				))
			) {
				card = playDefensePJRegle1EntameCard()
				if (card.value != TCard.Value.undefined) {
					return card
				}
				card = playDefensePJRegle2EntameCard()
				if (card.value != TCard.Value.undefined) {
					return card
				}
				card = playDefensePJRegle3EntameCard()
				if (card.value != TCard.Value.undefined) {
					return card
				}
				card = strategyPlayCard.playPlusHautAtoutCard()
				// The pair lead is considered only when the hand's highest trump ranks below 18.
				if (card.value != TCard.Value.undefined && card.trumpRank < TCard.TrumpRank.trump18) {
					card = playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
					if (card.value != TCard.Value.undefined && card.trumpRank < TCard.TrumpRank.trump11) {
						if (if (playerData.nEvaluationChien >= 130) hasProtectionDuPetit()
						else playerData.numOfTimesAtoutEntame[round.declarer.value] == 0
						) {
							return card
						}
					}
				}
				var suit = playerData.couleursTrieesParLongueur.last()
				// Needs more than four dog cards in the longest suit. The highest non-honour is
				// then led, keeping the queen back.
				if (playerData.numOfChienCardsInCouleur[suit.value] > 4 && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] && !isCouleurInterdite(
						suit
					)
				) {
					card = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(suit)
					if (card.value != TCard.Value.undefined) {
						card = playDefenseSignalisationEntameCard(card, playCardParams)
						if (card.value != TCard.Value.undefined) {
							return card
						}
					}
				}
				for (otherSuit in TCard.Suit.allColorValues()) {
					suit = otherSuit
					if (!isCouleurInterdite(suit) && !playerData.couleurEntameeParPreneur[suit.value] && !playerData.isCardInChien[suit.value][TCard.Rank.king.value] && playerData.numOfCardsInCouleur[suit.value] == 1 && playerData.numOfChienCardsInCouleur[suit.value] < 3) {
						card = strategyPlayCard.playPlusHauteCouleurCard(suit)
						if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) {
							card = playDefenseSignalisationEntameCard(card, playCardParams)
							if (card.value != TCard.Value.undefined) {
								return card
							}
						}
					}
				}
				for (otherSuit in TCard.Suit.allColorValues()) {
					if (!isCouleurInterdite(otherSuit) && !playerData.couleurEntameeParPreneur[otherSuit.value] && !playerData.isCardInChien[otherSuit.value][TCard.Rank.king.value]) {
						if (playerData.numOfChienCardsInCouleur[otherSuit.value] < 3 || !playerData.isCardInChien[otherSuit.value][TCard.Rank.queen.value] || !playerData.isCardInChien[otherSuit.value][TCard.Rank.cavalier.value]) {
							if (playerData.numOfCardsInCouleur[otherSuit.value] > 3 && playerData.hasCardInCouleur[otherSuit.value][TCard.Rank.cavalier.value] && playerData.hasCardInCouleur[otherSuit.value][TCard.Rank.jack.value]) {
								card = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(otherSuit)
								if (card.value != TCard.Value.undefined) {
									card = playDefenseSignalisationEntameCard(card, playCardParams)
									if (card.value != TCard.Value.undefined) {
										return card
									}
								}
							}
						}
					}
				}
				// suit2 starts as the third suit in length order. Unlike the loop after it, this
				// does not check couleurEntameeParPreneur.
				var suit2 = playerData.couleursTrieesParLongueur[2]
				if (!isCouleurInterdite(suit2) && !playerData.isCardInChien[suit2.value][TCard.Rank.king.value] && !playerData.isCardInChien[suit2.value][TCard.Rank.queen.value]) {
					card = strategyPlayCard.playPlusBasseCouleurCard(suit2)
					if (card.value != TCard.Value.undefined) {
						// Here too, a rejected signal still leads the low card.
						val signalCard = playDefenseSignalisationEntameCard(card, playCardParams)
						if (signalCard.value != TCard.Value.undefined) {
							return signalCard
						}
						return card
					}
				}
				for (otherSuit in playerData.couleursTrieesParLongueur.reversed()) {
					suit2 = otherSuit
					if (!isCouleurInterdite(suit2) && !playerData.couleurEntameeParPreneur[suit2.value] && !playerData.isCardInChien[suit2.value][TCard.Rank.king.value] && !playerData.isCardInChien[suit2.value][TCard.Rank.queen.value]) {
						card = strategyPlayCard.playPlusBasseCouleurCard(suit2)
						if (card.value != TCard.Value.undefined) {
							val signalCard = playDefenseSignalisationEntameCard(card, playCardParams)
							if (signalCard.value != TCard.Value.undefined) {
								return signalCard
							}
							return card
						}
					}
				}
			} else {
				// The top trump is led only when all of these hold: at most four trumps, holding
				// the 20, the 21 in the dog, neither 19 nor 18 in hand, and no void. The hand must
				// also have no singleton or doubleton.
				if (playerData.numOfAtouts <= 4 && playerData.hasCardInAtout[TCard.TrumpRank.trump20.value] && playerData.isAtoutCardInChien[TCard.TrumpRank.trump21.value] && !playerData.hasCardInAtout[TCard.TrumpRank.trump19.value] && !playerData.hasCardInAtout[TCard.TrumpRank.trump18.value] && playerData.numOfCoupes == 0) {
					var numOfDoubletons = 0
					var numOfSingletons = 0
					for (suit in TCard.Suit.allColorValues()) {
						if (playerData.numOfCardsInCouleur[suit.value] == 1) {
							numOfSingletons++
						}
						if (playerData.numOfCardsInCouleur[suit.value] == 2) {
							numOfDoubletons++
						}
					}
					if (numOfSingletons == 0 && numOfDoubletons == 0) {
						card = strategyPlayCard.playPlusHautAtoutCard()
						if (card.value != TCard.Value.undefined) {
							return card
						}
					}
				}
				var suit3 = playerData.couleursTrieesParLongueur.last()
				// The threshold here is three dog cards, not the four used at line 491.
				if (playerData.numOfChienCardsInCouleur[suit3.value] >= 3) {
					suit3 = playerData.couleursTrieesParLongueur[2]
				}
				if (!isCouleurInterdite(suit3)) {
					card = strategyPlayCard.playPlusBasseCouleurCard(suit3)
					if (card.value != TCard.Value.undefined) {
						card = playDefenseSignalisationEntameCard(card, playCardParams)
						if (card.value != TCard.Value.undefined) {
							return card
						}
					}
				}
			}
		} else {
			if (!playerData.hasPetit && (round.getHandful(round.declarer) == TDeclaredHandful.no || strategyPlayCard.hasPreneurPoigneeGotCard(
					TCard(TCard.Value.trump1)
				))
			) {
				card = playDefensePJRegle2EntameCard()
				if (card.value != TCard.Value.undefined) {
					return card
				}
				card = playDefensePJRegle3EntameCard()
				if (card.value != TCard.Value.undefined) {
					return card
				}
			}
			for (suit in playerData.wCouleursTrieesParC.reversed()) {
				// The suit must be allowed to lead, not yet led by the taker, have no king in the
				// dog and fewer than three dog cards. A queen in the dog is accepted only if the
				// hand lacks the king.
				if (!isCouleurInterdite(suit) && !playerData.couleurEntameeParPreneur[suit.value] && !playerData.isCardInChien[suit.value][TCard.Rank.king.value] && (!playerData.isCardInChien[suit.value][TCard.Rank.queen.value] || !playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]) && playerData.numOfChienCardsInCouleur[suit.value] < 3) {
					if (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] && playerData.numOfCardsInCouleur[suit.value] <= 4) {
						card = TCard(suit, TCard.Rank.queen)
						if (hasPlayerGotCard(card) && !isCardPlayed[card.value.value]) {
							return card
						}
					}
					// With more than five trumps and a suit evaluation above 50, a low lead of ten
					// or below is tried before the length rule at line 659.
					if (playerData.numOfAtouts > 5 && playerData.wEvaluationCouleur[suit.value] > 50) {
						card = strategyPlayCard.playPlusBasseCouleurCard(suit)
						if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.ten) {
							card = playDefenseSignalisationEntameCard(card, playCardParams)
							if (card.value != TCard.Value.undefined) {
								return card
							}
						}
					}
					if (playerData.numOfCardsInCouleur[suit.value] >= 4) {
						card = strategyPlayCard.playPlusBasseCouleurCard(suit)
						if (card.value != TCard.Value.undefined) {
							card = playDefenseSignalisationEntameCard(card, playCardParams)
							if (card.value != TCard.Value.undefined) {
								return card
							}
						}
					}
				}
			}
		}
		// This is reached when every rule failed. The undefined card tells the caller no lead was
		// chosen.
		return TCard(TCard.Value.undefined)
	}
}

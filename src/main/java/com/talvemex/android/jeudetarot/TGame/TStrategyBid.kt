/*
 * Rates one player's hand for bidding in a tarot game and turns that rating into a TBid, a slam
 * decision or a pair of flags. Every public method first stores the seat, round and game, then
 * calls commonInit, which reads those values to refill playerCards with sorted copies of that
 * seat's cards, so the assignments must come before it. bid walks the hand to fill the counters of
 * this instance and writes scores into the seat's record in TStrategy.instance.playCardPlayerData.
 * It then applies pass filters by number of oudlers, estimates guaranteed points, potential points
 * and the defense's share, and picks pass, take, guard, guardWithout or guardAgainst. declareSlam
 * works on local tables only, and dogStrength only reads values already in that shared record, so
 * the fields here reflect only the latest bid call.
 */
package com.talvemex.android.jeudetarot.TGame

import android.util.Log
import com.talvemex.android.jeudetarot.TGameEngine.TStrategy

/**
 * Holds per-call working state. The arrays start with size zero and bid reallocates them to 4, 14
 * or 22 slots, so indexing them before a bid call throws.
 */
class TStrategyBid
{
	// current player data
	lateinit var game: TGame
	// Set at the start of each public method before commonInit reads round.playerCards or
	// round.playerInitialCards; using either property before the first call throws
	// UninitializedPropertyAccessException.
	lateinit var round: TRound
	var playerNo = TPlayer.NoPosition.undefined
	// Refilled by commonInit on every call with new TCard objects sorted ascending by card value.
	// bid walks this list in that order, and several results depend on it: the petit's score, the
	// start flag of major trump runs and the per-suit reprise de main counter.
	var playerCards = ArrayList<TCard>()
	// Counts the 21, the petit and the excuse held. bid may raise it by one in step 1.3b, and the
	// later lookups in TGameConsts.kContratPoints use the raised value.
	var numOfOudlers = 0
	var numOfAtouts = 0
	var numOfAtoutsHorsExcuse = 0
	// Trumps from trump16 up, with the 21 counted in its own case. numOfAtoutsMoyens likewise
	// counts trumps from trump13 up, so every major trump is also a middle one.
	var numOfAtoutsMajeurs = 0
	var numOfAtoutsMoyens = 0
	// Total length of runs of two or more consecutive major trumps, with the 21 able to close a
	// run. A lone major trump adds nothing.
	var numOfAtoutsMajeursSuite = 0
	// After bid reallocates them, suit tables have 4 entries indexed by suit value and 14 by rank
	// value, and hasAtoutCard has 22 indexed by trump rank value. The excuse never gets a slot in
	// hasAtoutCard.
	var numOfCardsInCouleur = IntArray(0)
	var hasAtoutCard = BooleanArray(0)
	var hasCardInCouleur = Array(0) { BooleanArray(0) }
	// Number of kings, queens, cavaliers and jacks held per suit. It gates numOfMiniLongues.
	var numOfCardsHabilleesInColor = IntArray(0)

	// advanced game theory data
	var numOfReprisesDeMainInCouleur = IntArray(0)
	// Sum of numOfReprisesDeMainInCouleur over the four suits. Any value of 1 or more tightens the
	// take rule at the end of bid.
	var numOfReprisesDeMainInCouleurs = 0
	// Marks, per suit and rank, each card that bid counted as a reprise de main.
	var isRepriseDeMain = Array(0) { BooleanArray(0) }

	// cached data
	var bonusNumOfAtouts = 0
	var bonusNumOfAtoutsMajeurs = 0
	var bonusAtoutsMajeursSuite = 0
	var bonusLongueDansCouleur = 0
	// Fixed 65 in five-player games and 0 otherwise. It enters score but not scoreAtout.
	var bonus5Joueurs = 0
	var has21 = false
	var hasExcuse = false
	var hasPetit = false
	var hasRoi = BooleanArray(0)
	var hasDame = BooleanArray(0)
	var hasCavalier = BooleanArray(0)
	var hasValet = BooleanArray(0)
	// Length of the longest suit, read only by the surContratPossible test.
	var numOfCardsInCouleurLongue = 0
	// Suits with no card; numOfSingletons counts suits with exactly one. Both drive the void and
	// singleton credits and the number of low trumps set aside for cutting.
	var numOfCoupes = 0
	var numOfSingletons = 0
	var numOfRois = 0
	var numOfDames = 0
	// Suits holding both queen and cavalier. numOfMariages counts suits holding king and queen.
	var numOfDC = 0
	// Suits of 5 or more cards. numOfMiniLongues counts suits of 4 or more that hold at least one
	// king, queen, cavalier or jack.
	var numOfLongues = 0
	var numOfMiniLongues = 0
	var numOfMariages = 0

	// internal data
	var atoutsMajeursSuiteStartFlag = true


	// Returns the bid for seat no. Scores in the seat's record are written before any pass filter
	// runs, so a caller sees scoreAtout, score and scoreSansEcart even when the result is pass;
	// nEvaluationJeuSurcontrats stays 0 if a filter returns early. withAside picks the seat's
	// current cards instead of its initial cards. Every step-1 pass is skipped at the easy AI
	// level except one: a trump count equal to the limit while holding the petit.
	fun bid(no: TPlayer.NoPosition, withAside: Boolean, rnd: TRound, gme: TGame): TBid
	{
		// initialization of data handled by specific initialization function
		playerNo = no
		round = rnd
		game = gme
		// Must follow the assignments above, because it reads playerNo and round to load the
		// cards.
		commonInit(withAside)
		// The seat's record in the shared TStrategy singleton. All score writes below go there, so
		// the last bid call for a seat decides its contents.
		val playerData = TStrategy.instance.playCardPlayerData[playerNo.value]

		// initialization of user data
		playerData.scoreAtout = 0
		playerData.score = 0
		playerData.scoreSansEcart = 0
		playerData.nEvaluationJeuSurcontrats = 0
		// The same instance serves every call, so each counter and table is rebuilt here rather
		// than left to the field initializers.
		numOfOudlers = 0
		numOfAtouts = 0
		numOfAtoutsHorsExcuse = 0
		numOfAtoutsMajeurs = 0
		numOfAtoutsMoyens = 0
		numOfAtoutsMajeursSuite = 0
		numOfCardsInCouleur = IntArray(4)
		hasAtoutCard = BooleanArray(22)
		hasCardInCouleur = Array(4) { BooleanArray(14) }
		numOfCardsHabilleesInColor = IntArray(4)
		numOfReprisesDeMainInCouleur = IntArray(4)
		numOfReprisesDeMainInCouleurs = 0
		isRepriseDeMain = Array(4) { BooleanArray(14) }
		bonusNumOfAtouts = 0
		bonusNumOfAtoutsMajeurs = 0
		bonusAtoutsMajeursSuite = 0
		bonusLongueDansCouleur = 0
		bonus5Joueurs = 0
		has21 = false
		hasExcuse = false
		hasPetit = false
		hasRoi = BooleanArray(4)
		hasDame = BooleanArray(4)
		hasCavalier = BooleanArray(4)
		hasValet = BooleanArray(4)
		numOfCardsInCouleurLongue = 0
		numOfCoupes = 0
		numOfSingletons = 0
		numOfRois = 0
		numOfDames = 0
		numOfLongues = 0
		numOfMiniLongues = 0
		numOfMariages = 0
		numOfDC = 0
		// Starts true so that the first major trump whose successor is held opens a run and counts
		// for two.
		atoutsMajeursSuiteStartFlag = true


		// collect data on every player's card
		for (card in playerCards)
		{
			// The first pass only records presence and suit lengths. This lets the scoring pass
			// look up other cards of the same suit, such as the queen beside a king, in whatever
			// order the cards come.
			if (card.isTrump)
			{
				// The excuse is a trump here but gets no slot in hasAtoutCard, so loops over trump
				// ranks never see it; hasExcuse tracks it instead.
				if (card.value != TCard.Value.excuse)
				{
					hasAtoutCard[card.trumpRank.value] = true
				}
			}
			else
			{
				hasCardInCouleur[card.suit.value][card.rank.value] = true
				numOfCardsInCouleur[card.suit.value]++
			}
		}

		// more advanced data
		for (couleur in TCard.Suit.allColorValues())
		{
			// Voids and singletons come from the suit lengths. A suit of two or more cards falls
			// in neither.
			if (numOfCardsInCouleur[couleur.value] > numOfCardsInCouleurLongue) numOfCardsInCouleurLongue = numOfCardsInCouleur[couleur.value]
			if (numOfCardsInCouleur[couleur.value] == 0) numOfCoupes++
			else if (numOfCardsInCouleur[couleur.value] == 1) numOfSingletons++
		}

		// The second pass scores each card and counts trumps as it goes. numOfAtouts grows card by
		// card, so any test on it inside this loop sees only the trumps met so far.
		for (card in playerCards)
		{
			when (card.value)
			{
				TCard.Value.trump21 ->
				{
					// The 21 counts as an oudler, a major and a middle trump. It scores 15 and 95
					// with three players, 25 and 105 with five, and 20 and 100 otherwise.
					has21 = true
					numOfOudlers++
					numOfAtouts++
					numOfAtoutsMajeurs++
					numOfAtoutsMoyens++
					when (game.gameType)
					{
						TGameType.players3 ->
						{
							playerData.scoreAtout += 15
							playerData.score += 95
						}
						TGameType.players5 ->
						{
							playerData.scoreAtout += 25
							playerData.score += 105
						}
						else ->
						{
							playerData.scoreAtout += 20
							playerData.score += 100
						}
					}
				}
				// The petit's value depends on numOfAtouts at the moment it is met, itself
				// included. In the default branch, 4 trumps counted so far give 10 and 50, 5 give
				// 20 and 70, 6 or more give 30 and 90, and 3 or fewer give nothing. The three- and
				// five-player branches start at 6 and 3 trumps with their own values.
				TCard.Value.trump1 ->
				{
					numOfOudlers++
					numOfAtouts++
					hasPetit = true
					when (game.gameType)
					{
						TGameType.players3 ->
						{
							if (numOfAtouts > 5)
							{
								if (numOfAtouts == 6)
								{
									playerData.scoreAtout += 10
									playerData.score += 50
								}
								else if (numOfAtouts == 7)
								{
									playerData.scoreAtout += 20
									playerData.score += 65
								}
								else
								{
									playerData.scoreAtout += 30
									playerData.score += 85
								}
							}
						}
						TGameType.players5 ->
						{
							if (numOfAtouts > 2)
							{
								if (numOfAtouts == 3)
								{
									playerData.scoreAtout += 10
									playerData.score += 50
								}
								else if (numOfAtouts == 4)
								{
									playerData.scoreAtout += 20
									playerData.score += 75
								}
								else
								{
									playerData.scoreAtout += 30
									playerData.score += 95
								}
							}
						}
						else ->
						{
							if (numOfAtouts > 3)
							{
								if (numOfAtouts == 4)
								{
									playerData.scoreAtout += 10
									playerData.score += 50
								}
								else if (numOfAtouts == 5)
								{
									playerData.scoreAtout += 20
									playerData.score += 70
								}
								else
								{
									playerData.scoreAtout += 30
									playerData.score += 90
								}
							}
						}
					}
				}
				// The excuse scores 20 and 80 whatever the game type.
				TCard.Value.excuse ->
				{
					hasExcuse = true
					numOfOudlers++
					numOfAtouts++
					playerData.scoreAtout += 20
					playerData.score += 80
				}
				// Rois
				TCard.Value.spadesKing, TCard.Value.heartsKing, TCard.Value.clubsKing, TCard.Value.diamondsKing ->
				{
					// A king scores by game type. It earns a further bonus when the queen of its
					// suit is held, found through the presence table so card order does not
					// matter. Each king also counts as one reprise de main in its suit.
					numOfRois++
					numOfCardsHabilleesInColor[card.suit.value]++
					hasRoi[card.suit.value] = true
					when (game.gameType)
					{
						TGameType.players3 ->
						{
							playerData.score += 55
						}
						TGameType.players5 ->
						{
							playerData.score += 65
						}
						else ->
						{
							playerData.score += 60
						}
					}
					// plus reine accompagnante
					if (hasCardInCouleur[card.suit.value][TCard.Rank.queen.value])
					{
						when (game.gameType)
						{
							TGameType.players3 ->
							{
								playerData.score += 35
							}
							TGameType.players5 ->
							{
								playerData.score += 45
							}
							else ->
							{
								playerData.score += 40
							}
						}
					}
					// count this king as reprise de main in this color
					numOfReprisesDeMainInCouleur[card.suit.value]++
					isRepriseDeMain[card.suit.value][card.rank.value] = true
				}
				// Dames
				TCard.Value.spadesQueen, TCard.Value.heartsQueen, TCard.Value.clubsQueen, TCard.Value.diamondsQueen ->
				{
					// A queen scores only when the king of its suit is absent, since the king case
					// already adds a bonus for a queen beside it.
					numOfDames++
					numOfCardsHabilleesInColor[card.suit.value]++
					hasDame[card.suit.value] = true
					// Dame sans Roi
					if (!hasCardInCouleur[card.suit.value][TCard.Rank.king.value])
					{
						when (game.gameType)
						{
							TGameType.players3 ->
							{
								playerData.score += 25
							}
							TGameType.players5 ->
							{
								playerData.score += 35
							}
							else ->
							{
								playerData.score += 30
							}
						}
					}
					// count reprises de main in this color
					for (rank in TCard.Rank.allDescendingValues().filterNot {it == TCard.Rank.king} .takeWhile { it >= card.rank })
					{
						// The reprise de main rule, repeated for cavaliers, jacks and low cards.
						// The loop walks ranks downward, skipping the king, to this card's rank
						// and stops at the first missing higher rank, so the card counts only if
						// every rank between it and the king is held. It then counts when the king
						// is held, or when the suit has at least two cards more than the reprises
						// already counted there. Example: queen, cavalier and two small cards, no
						// king, queen met first: the queen counts (4 >= 0 + 2), then the cavalier
						// counts (4 >= 1 + 2).
						if (rank == card.rank)
						{
							// check if the King is present
							if (hasCardInCouleur[card.suit.value][TCard.Rank.king.value])
							{
								// we have the King in this color, count this Dame as reprise de main
								numOfReprisesDeMainInCouleur[card.suit.value]++
								isRepriseDeMain[card.suit.value][card.rank.value] = true
							}
							else
							{
								// we don't have the King but maybe we have 2 cards at least more than the taken reprises de main for this color ?
								if (numOfCardsInCouleur[card.suit.value] >= numOfReprisesDeMainInCouleur[card.suit.value] + 2)
								{
									// valid, count this Dame as reprise de main
									numOfReprisesDeMainInCouleur[card.suit.value]++
									isRepriseDeMain[card.suit.value][card.rank.value] = true
								}
							}
						}
						else
						{
							// a higher card of this color is missing, we stop here
							if (!hasCardInCouleur[card.suit.value][rank.value]) break
						}
					}
				}
				// Cavaliers
				TCard.Value.spadesCavalier, TCard.Value.heartsCavalier, TCard.Value.clubsCavalier, TCard.Value.diamondsCavalier ->
				{
					// The cavalier scores 25 with three players, 15 with five and 20 otherwise,
					// then goes through the same reprise de main rule as the queen.
					numOfCardsHabilleesInColor[card.suit.value]++
					hasCavalier[card.suit.value] = true
					when (game.gameType)
					{
						TGameType.players3 ->
						{
							playerData.score += 25
						}
						TGameType.players5 ->
						{
							playerData.score += 15
						}
						else ->
						{
							playerData.score += 20
						}
					}
					// count reprises de main in this color
					for (rank in TCard.Rank.allDescendingValues().filterNot {it == TCard.Rank.king} .takeWhile { it >= card.rank })
					{
						if (rank == card.rank)
						{
							// check if the King is present
							if (hasCardInCouleur[card.suit.value][TCard.Rank.king.value])
							{
								// we have the King in this color, count this Cavalier as reprise de main
								numOfReprisesDeMainInCouleur[card.suit.value]++
								isRepriseDeMain[card.suit.value][card.rank.value] = true
							}
							else
							{
								// we don't have the King but maybe we have 2 cards at least more than the taken reprises de main for this color ?
								if (numOfCardsInCouleur[card.suit.value] >= numOfReprisesDeMainInCouleur[card.suit.value] + 2)
								{
									// valid, count this Cavalier as reprise de main
									numOfReprisesDeMainInCouleur[card.suit.value]++
									isRepriseDeMain[card.suit.value][card.rank.value] = true
								}
							}
						}
						else
						{
							// a higher card of this color is missing, we stop here
							if (!hasCardInCouleur[card.suit.value][rank.value]) break
						}
					}
				}
				// Valets
				TCard.Value.spadesJack, TCard.Value.heartsJack, TCard.Value.clubsJack, TCard.Value.diamondsJack ->
				{
					// The jack scores 15 with three players, 5 with five and 10 otherwise.
					numOfCardsHabilleesInColor[card.suit.value]++
					hasValet[card.suit.value] = true
					when (game.gameType)
					{
						TGameType.players3 ->
						{
							playerData.score += 15
						}
						TGameType.players5 ->
						{
							playerData.score += 5
						}
						else ->
						{
							playerData.score += 10
						}
					}
					// count reprises de main in this color
					for (rank in TCard.Rank.allDescendingValues().filterNot {it == TCard.Rank.king} .takeWhile { it >= card.rank })
					{
						if (rank == card.rank)
						{
							// check if the King is present
							if (hasCardInCouleur[card.suit.value][TCard.Rank.king.value])
							{
								// we have the King in this color, count this Valet as reprise de main
								numOfReprisesDeMainInCouleur[card.suit.value]++
								isRepriseDeMain[card.suit.value][card.rank.value] = true
							}
							else
							{
								// we don't have the King but maybe we have 2 cards at least more than the taken reprises de main for this color ?
								if (numOfCardsInCouleur[card.suit.value] >= numOfReprisesDeMainInCouleur[card.suit.value] + 2)
								{
									// valid, count this Valet as reprise de main
									numOfReprisesDeMainInCouleur[card.suit.value]++
									isRepriseDeMain[card.suit.value][card.rank.value] = true
								}
							}
						}
						else
						{
							// a higher card of this color is missing, we stop here
							if (!hasCardInCouleur[card.suit.value][rank.value]) break
						}
					}
				}
				// other cards
				else ->
				{
					// Cards with no case of their own. Plain suit cards score nothing but may
					// count as reprises de main; trumps other than the 21, petit and excuse feed
					// the trump counts.
					if (!card.isTrump)
					{
						// lower cards
						// count reprises de main in this color
						for (rank in TCard.Rank.allDescendingValues().filterNot {it == TCard.Rank.king} .takeWhile { it >= card.rank })
						{
							if (rank == card.rank)
							{
								// check if the King is present
								if (hasCardInCouleur[card.suit.value][TCard.Rank.king.value])
								{
									// we have the King in this color, count this card as reprise de main
									numOfReprisesDeMainInCouleur[card.suit.value]++
									isRepriseDeMain[card.suit.value][card.rank.value] = true
								}
								else
								{
									// we don't have the King but maybe we have 2 cards at least more than the taken reprises de main for this color ?
									if (numOfCardsInCouleur[card.suit.value] >= numOfReprisesDeMainInCouleur[card.suit.value] + 2)
									{
										// valid, count this card as reprise de main
										numOfReprisesDeMainInCouleur[card.suit.value]++
										isRepriseDeMain[card.suit.value][card.rank.value] = true
									}
								}
							}
							else
							{
								// a higher card of this color is missing, we stop here
								if (!hasCardInCouleur[card.suit.value][rank.value]) break
							}
						}
					}
					else
					{
						// card is an atout
						numOfAtouts++
						if (card.trumpRank >= TCard.TrumpRank.trump13)
						{
							numOfAtoutsMoyens++
						}
						if (card.trumpRank >= TCard.TrumpRank.trump16)
						{
							// Run counting, when trumps are met from low to high: a major trump
							// whose successor is held adds one, plus one more if it opens a run,
							// and a trump whose successor is missing closes the run. Holding 16,
							// 17, 18, 20 and the 21 gives 2 + 1 for 16 to 18 and 2 for 20 to 21,
							// so 5. The test against trump21 keeps value + 1 inside the 22-slot
							// table.
							numOfAtoutsMajeurs++
							// special processing for atouts majeurs in a row...
							if (card.trumpRank < TCard.TrumpRank.trump21 && hasAtoutCard[card.trumpRank.value + 1])
							{
								numOfAtoutsMajeursSuite++
								if (atoutsMajeursSuiteStartFlag)
								{
									numOfAtoutsMajeursSuite++
								}
								atoutsMajeursSuiteStartFlag = false
							}
							else
							{
								atoutsMajeursSuiteStartFlag = true
							}
						}
					}
				}
			}
		}
		// number of atouts without the excuse
		numOfAtoutsHorsExcuse = numOfAtouts
		// numOfAtouts includes the excuse. The void and singleton credits and the run tests use
		// the copy without it.
		if (hasExcuse)
		{
			numOfAtoutsHorsExcuse--
		}

		// check for some other data
		for (couleur in TCard.Suit.allColorValues())
		{
			// check for long colors ( 5 cards or more )
			if (numOfCardsInCouleur[couleur.value] >= 5)
			{
				numOfLongues++
			}
			// check for mini-long colors ( 4 cards or more and 1 at least habillee )
			if (numOfCardsInCouleur[couleur.value] >= 4 && numOfCardsHabilleesInColor[couleur.value] >= 1)
			{
				numOfMiniLongues++
			}
			// check for 1 or more mariages ( roi + dame )
			if (hasRoi[couleur.value] && hasDame[couleur.value])
			{
				numOfMariages++
			}
			// check for 1 or more DC ( dame + cavalier )
			if (hasDame[couleur.value] && hasCavalier[couleur.value])
			{
				numOfDC++
			}
			// advanced statistics
			numOfReprisesDeMainInCouleurs += numOfReprisesDeMainInCouleur[couleur.value]
		}

		// Trump bonuses by game type. The count bonus applies only above a threshold (6 trumps for
		// three players, 3 for five, 4 otherwise) and then multiplies all trumps, the excuse
		// included. Default example: 6 trumps, 2 majors and one run of 2 give 120 + 40 + 20.
		when (game.gameType)
		{
			TGameType.players3 ->
			{
				if (numOfAtouts > 6)
				{
					bonusNumOfAtouts = numOfAtouts * 15
				}
				bonusNumOfAtoutsMajeurs = numOfAtoutsMajeurs * 15
				bonusAtoutsMajeursSuite = numOfAtoutsMajeursSuite * 8
				bonus5Joueurs = 0
			}
			TGameType.players5 ->
			{
				if (numOfAtouts > 3)
				{
					bonusNumOfAtouts = numOfAtouts * 25
				}
				bonusNumOfAtoutsMajeurs = numOfAtoutsMajeurs * 25
				bonusAtoutsMajeursSuite = numOfAtoutsMajeursSuite * 12
				bonus5Joueurs = 5 * 13
			}
			else ->
			{
				if (numOfAtouts > 4)
				{
					bonusNumOfAtouts = numOfAtouts * 20
				}
				bonusNumOfAtoutsMajeurs = numOfAtoutsMajeurs * 20
				bonusAtoutsMajeursSuite = numOfAtoutsMajeursSuite * 10
				bonus5Joueurs = 0
			}
		}

		// longue dans une couleur
		for (couleur in TCard.Suit.allColorValues())
		{
			// Each suit adds its own long-suit bonus, so two long suits stack. In the default
			// branch a 6-card suit adds 70, a 5-card suit adds 50 and shorter suits add nothing.
			when (game.gameType)
			{
				TGameType.players3 ->
				{
					if (numOfCardsInCouleur[couleur.value] >= 9)
					{
						bonusLongueDansCouleur += 11 * 10
					}
					else if (numOfCardsInCouleur[couleur.value] == 8)
					{
						bonusLongueDansCouleur += 9 * 10
					}
					else if (numOfCardsInCouleur[couleur.value] == 7)
					{
						bonusLongueDansCouleur += 7 * 10
					}
				}
				TGameType.players5 ->
				{
					if (numOfCardsInCouleur[couleur.value] >= 5)
					{
						bonusLongueDansCouleur += 7 * 10
					}
					else if (numOfCardsInCouleur[couleur.value] == 4)
					{
						bonusLongueDansCouleur += 5 * 10
					}
					else if (numOfCardsInCouleur[couleur.value] == 3)
					{
						bonusLongueDansCouleur += 3 * 10
					}
				}
				else ->
				{
					if (numOfCardsInCouleur[couleur.value] >= 7)
					{
						bonusLongueDansCouleur += 9 * 10
					}
					else if (numOfCardsInCouleur[couleur.value] == 6)
					{
						bonusLongueDansCouleur += 7 * 10
					}
					else if (numOfCardsInCouleur[couleur.value] == 5)
					{
						bonusLongueDansCouleur += 5 * 10
					}
				}
			}
		}

		// fill score atout and score sans ecart
		playerData.scoreAtout += bonusNumOfAtouts + bonusNumOfAtoutsMajeurs + bonusAtoutsMajeursSuite
		// scoreAtout keeps only the trump bonuses, while score also adds the long-suit and
		// five-player bonuses. score is the value compared with kEnchere_prise_score and
		// kEnchere_garde_score in step 3.
		playerData.score += bonusNumOfAtouts + bonusNumOfAtoutsMajeurs + bonusAtoutsMajeursSuite + bonusLongueDansCouleur + bonus5Joueurs
		// scoreSansEcart starts from score and then adds 60 per void and 30 per singleton.
		playerData.scoreSansEcart = playerData.score
		for (couleur in TCard.Suit.allColorValues())
		{
			if (numOfCardsInCouleur[couleur.value] == 0)
			{
				playerData.scoreSansEcart += 6 * 10
			}
			if (numOfCardsInCouleur[couleur.value] == 1)
			{
				playerData.scoreSansEcart += 3 * 10
			}
		}

		// logging
		if (TStrategy.instance.verbose_bidding)
		{
			// Seats are printed starting from 1.
			Log.i("Bid", String.format("TStrategy: player%d", playerNo.value + 1))
			Log.i("Bid", String.format("TStrategy: score atout = %d", playerData.scoreAtout))
			Log.i("Bid", String.format("TStrategy: score = %d", playerData.score))
			Log.i("Bid", String.format("TStrategy: score sans ecart = %d", playerData.scoreSansEcart))
		}

		// 1) pass when the hand is too weak for its number of oudlers
		when (numOfOudlers)
		{
			// Step-1 filters by oudler count; each return of pass is skipped at the easy AI level,
			// so an easy player goes on to the point estimate. Three oudlers always include the
			// excuse, so in the default branch the limit is 7 trumps without a king and 6 with
			// one.
			3 ->
			{
				val minAtoutsLimit = when (game.gameType)
				{
					TGameType.players3 -> 7
					TGameType.players5 -> 3
					else ->
					{
						var limit = if (numOfRois == 0) 6 else 5
						// compensate for having excuse
						if (hasExcuse) limit++
						limit
					}
				}
				if (numOfAtouts < minAtoutsLimit)
				{
					if (game.aiLevel != TAILevel.easy) return TBid.pass
				}
			}
			// Two oudlers: three and five players need 9 and 4 trumps, and the default branch
			// decides by which pair is held.
			2 ->
			{
				when (game.gameType)
				{
					TGameType.players3 ->
					{
						if (numOfAtouts < 9)
						{
							if (game.aiLevel != TAILevel.easy) return TBid.pass
						}
					}
					TGameType.players5 ->
					{
						if (numOfAtouts < 4)
						{
							if (game.aiLevel != TAILevel.easy) return TBid.pass
						}
					}
					else ->
					{
						var mustPass: Boolean
						if (hasExcuse && hasPetit)
						{
							// Excuse and petit: stay only with 7 trumps, a major or 10 trumps, a
							// king or queen-cavalier pair, and a long suit or extra strength.
							// Holding 9 trumps overrides all of this.
							mustPass = !(numOfAtouts >= 7 && (numOfAtouts >= 10 || numOfAtoutsMajeurs >= 1) && (numOfRois >= 1 || numOfDC >= 1) && (numOfLongues >= 1 || numOfAtouts >= 10 || numOfRois >= 2 || (numOfRois >= 1 && numOfDC >= 1)))
							if (numOfAtouts >= 9) mustPass = false
						}
						else if (has21 && hasExcuse)
						{
							// 21 and excuse: pass below 8 trumps, unless there are 7 trumps with a
							// king or queen-cavalier pair, or 6 trumps with two majors, two kings
							// or a king plus a queen-cavalier pair, and a long suit.
							mustPass = numOfAtouts < 8
							if (numOfAtouts >= 7 && (numOfRois >= 1 || numOfDC >= 1)) mustPass = false
							if (numOfAtouts >= 6 && numOfAtoutsMajeurs >= 2 && (numOfRois >= 2 || (numOfRois >= 1 && numOfDC >= 1)) && numOfLongues >= 1) mustPass = false
						}
						else
						{
							// The remaining pair is 21 and petit: stay only with 8 trumps and
							// either 11 of them or two majors.
							mustPass = !(has21 && hasPetit && numOfAtouts >= 8 && (numOfAtouts >= 11 || numOfAtoutsMajeurs >= 2))
						}
						if (mustPass)
						{
							if (game.aiLevel != TAILevel.easy) return TBid.pass
						}
					}
				}
			}
			// One oudler: the default branch sets mustPass inside the limit expression and yields
			// a limit of 6, while three and five players only apply limits of 10 and 4.
			1 ->
			{
				var mustPass = false
				val minAtoutsLimit = when (game.gameType)
				{
					TGameType.players3 -> 10
					TGameType.players5 -> 4
					else ->
					{
						// Default start: pass unless the 21 or the excuse comes with 8 trumps,
						// depth in majors and middles or 10 trumps, and a king. The tests below
						// can then clear mustPass.
						mustPass = !((hasExcuse || has21) && numOfAtouts >= 8 && (numOfAtouts >= 10 || (numOfAtoutsMajeurs >= 2 && numOfAtoutsMoyens >= 5) || (numOfAtoutsMajeurs >= 3 && numOfAtoutsMoyens >= 4)) && numOfRois >= 1)
						// 21 or petit with 7 trumps and enough majors and middles clears mustPass
						// when a king comes with a second king, a queen or a queen-cavalier pair,
						// plus either a long suit or a 4-card suit with a face card and 8 trumps.
						if ((has21 || hasPetit) && numOfAtouts >= 7 && (numOfAtouts >= 9 || (numOfAtoutsMajeurs >= 2 && numOfAtoutsMoyens >= 5) || (numOfAtoutsMajeurs >= 3 && numOfAtoutsMoyens >= 4)))
						{
							if (numOfRois >= 1 && (numOfRois > 1 || numOfDames >= 1 || numOfDC >= 1) && (numOfLongues >= 1 || (numOfMiniLongues >= 1 && numOfAtouts >= 8)))
							{
								mustPass = false
							}
						}
						// Excuse, 7 trumps, 4 majors, a king-queen pair and two queens also clear
						// mustPass.
						if (hasExcuse && numOfAtouts >= 7 && numOfAtoutsMajeurs >= 4 && numOfMariages >= 1 && numOfRois >= 1 && numOfDames >= 2)
						{
							mustPass = false
						}
						if (hasExcuse && numOfAtouts >= 6 && numOfAtoutsMajeurs >= 2 && numOfMariages >= 1 && numOfRois >= 2 && numOfDC >= 1 && numOfAtoutsMajeurs < 2)
						{
							mustPass = false
						}
						if (has21 && numOfAtouts >= 6 && numOfAtoutsMajeurs >= 2 && numOfMariages >= 2 && numOfMiniLongues >= 1 && numOfAtoutsMajeurs < 2)
						{
							mustPass = false
						}
						if (has21 && numOfAtouts >= 6 && numOfAtoutsMajeurs >= 2 && numOfMariages >= 1 && numOfDC >= 1 && numOfMiniLongues >= 1 && numOfAtoutsMajeurs < 2)
						{
							mustPass = false
						}
						if (has21 && numOfAtouts >= 6 && numOfAtoutsMajeurs >= 2 && numOfRois >= 2 && numOfMiniLongues >= 1 && numOfAtoutsMajeurs < 2)
						{
							mustPass = false
						}
						if (has21 && numOfAtouts >= 6 && numOfAtoutsMajeurs >= 2 && numOfMariages >= 2 && numOfAtoutsMajeurs < 2)
						{
							mustPass = false
						}
						6
					}
				}
				if (mustPass)
				{
					if (game.aiLevel != TAILevel.easy) return TBid.pass
				}
				if (numOfAtouts < minAtoutsLimit)
				{
					if (game.aiLevel != TAILevel.easy) return TBid.pass
				}
				// Holding exactly the limit together with the petit passes at every AI level, easy
				// included. In the default game, 6 trumps with the petit as the only oudler pass.
				if (numOfAtouts == minAtoutsLimit && hasPetit) return TBid.pass
			}
			else ->  // 0 oudler
			{
				// No oudler: stay only with at least the limit, plus either 3 more trumps or 3
				// majors with 5 middles, plus two kings. Otherwise high aggressivity with limit +
				// 3 trumps still continues, as does the easy level. Default example: 11 trumps
				// with one king pass unless aggressivity is high.
				val minAtoutsLimit = when (game.gameType)
				{
					TGameType.players3 -> 11
					TGameType.players5 -> 7
					else -> 8
				}
				if (!(numOfAtouts >= minAtoutsLimit && ((numOfAtouts >= minAtoutsLimit + 3) || ((numOfAtoutsMajeurs >= 3) && (numOfAtoutsMoyens >= 5))) && (numOfRois >= 2)))
				{
					// with a high agressivity, many atouts are enough
					if (!((numOfAtouts >= minAtoutsLimit + 3) && (game.agressivity == TAgressivity.high)) && game.aiLevel != TAILevel.easy)
					{
						return TBid.pass
					}
				}
			}
		}

		// atouts already counted as winning
		val numOfOudlersInHand = BooleanArray(22)
		// delta collects guaranteed points, starting with 60 for the 21 and 40 for the excuse.
		var delta = 0
		if (has21)
		{
			numOfOudlersInHand[TCard.TrumpRank.trump21.value] = true
			delta += 60
		}
		if (hasExcuse)
		{
			delta += 40
		}

		// 1.1 count points for kings and dames
		for (couleur in TCard.Suit.allColorValues())
		{
			// roi and dame with 5 cards at most in this color
			if (hasRoi[couleur.value] && hasDame[couleur.value] && numOfCardsInCouleur[couleur.value] <= 5)
			{
				// Per suit, first match wins: king and queen in at most 5 cards give 110; any
				// other king gives 60, including king and queen in a longer suit; queen and
				// cavalier without king in at most 4 cards give 50.
				delta += 11 * 10
			}
			// roi only !
			else if (hasRoi[couleur.value])
			{
				delta += 6 * 10
			}
			// dame and cavalier with 4 cards at most in this color
			else if (hasDame[couleur.value] && hasCavalier[couleur.value] && numOfCardsInCouleur[couleur.value] <= 4)
			{
				delta += 5 * 10
			}
		}

		// 1.2 count coupes according to the number of atouts
		if (numOfCoupes >= 1)
		{
			// Each void is credited according to the trumps held without the excuse, more with
			// more trumps. With the petit, the first void is worth more and the petit is marked.
			// Example: 8 such trumps with the petit and 2 voids give 140 + 160 = 300. Fewer than 5
			// such trumps give nothing.
			if (numOfAtoutsHorsExcuse >= 8)
			{
				if (hasPetit)
				{
					delta += (numOfCoupes - 1) * 14 * 10 + 16 * 10
					numOfOudlersInHand[TCard.TrumpRank.trump1.value] = true
				}
				else
				{
					delta += numOfCoupes * 14 * 10
				}
			}
			else if (numOfAtoutsHorsExcuse == 7)
			{
				if (hasPetit)
				{
					delta += (numOfCoupes - 1) * 13 * 10 + 15 * 10
					numOfOudlersInHand[TCard.TrumpRank.trump1.value] = true
				}
				else
				{
					delta += numOfCoupes * 13 * 10
				}
			}
			else if (numOfAtoutsHorsExcuse == 6)
			{
				if (hasPetit)
				{
					delta += (numOfCoupes - 1) * 10 * 10 + 14 * 10
					numOfOudlersInHand[TCard.TrumpRank.trump1.value] = true
				}
				else
				{
					delta += numOfCoupes * 10 * 10
				}
			}
			else if (numOfAtoutsHorsExcuse == 5)
			{
				if (hasPetit)
				{
					delta += (numOfCoupes - 1) * 8 * 10 + 12 * 10
					numOfOudlersInHand[TCard.TrumpRank.trump1.value] = true
				}
				else
				{
					delta += numOfCoupes * 8 * 10
				}
			}
		}

		// count singletons according to the number of atouts
		if (numOfSingletons >= 1)
		{
			// Singletons: with 7 or more trumps, 70 each, the first worth 110 when the petit is
			// held and there is no void. With 5 or 6 trumps, that petit case gives 110 with three
			// oudlers or 90 otherwise, plus 30 per extra singleton at 6 trumps; any other hand
			// gets 50 each. Example: 6 trumps, the petit, two oudlers, two singletons and no void
			// give 90 + 30 = 120.
			if (numOfAtoutsHorsExcuse >= 7)
			{
				if (hasPetit && numOfCoupes == 0)
				{
					delta += (numOfSingletons - 1) * 7 * 10 + 11 * 10
					numOfOudlersInHand[TCard.TrumpRank.trump1.value] = true
				}
				else
				{
					delta += numOfSingletons * 7 * 10
				}
			}
			else if (numOfAtoutsHorsExcuse >= 5)
			{
				if (hasPetit && numOfCoupes == 0)
				{
					if (numOfOudlers == 3) delta += 11 * 10
					else delta += 9 * 10
					if (numOfSingletons > 1 && numOfAtoutsHorsExcuse >= 6) delta += (numOfSingletons - 1) * 3 * 10
					numOfOudlersInHand[TCard.TrumpRank.trump1.value] = true
				}
				else
				{
					delta += numOfSingletons * 5 * 10
				}
			}
		}

		// mark the lowest atouts used to cut
		val otherPlayersTaken = when
		{
			// Number of lowest trumps set aside for cutting: 5 with two voids, 4 with two
			// singletons or one of each, 3 with one void, 2 with one singleton, 0 otherwise.
			numOfCoupes + numOfSingletons >= 2 ->
			{
				when
				{
					numOfCoupes >= 2 -> 5
					numOfSingletons >= 2 -> 4
					else -> (if (numOfCoupes > 0) 2 else 0) + (if (numOfSingletons > 0) 2 else 0)
				}
			}
			numOfCoupes == 1 -> 3
			numOfSingletons == 1 -> 2
			else -> 0
		}
		// When the petit is already marked it takes one of those places, so one fewer is needed.
		// The loop then marks the lowest unmarked held trumps until that many are set aside; for
		// example, one void with the petit marked sets aside the two lowest unmarked trumps.
		val mostAtouts = if (hasPetit && numOfOudlersInHand[TCard.TrumpRank.trump1.value]) otherPlayersTaken - 1 else otherPlayersTaken
		if (mostAtouts > 0)
		{
			var countCards = 0
			for (rank in TCard.TrumpRank.allAscendingValuesNoExcuse())
			{
				if (hasAtoutCard[rank.value] && !numOfOudlersInHand[rank.value])
				{
					numOfOudlersInHand[rank.value] = true
					countCards++
					if (countCards >= mostAtouts) break
				}
			}
		}

		// 1.3a some more atouts according to the oudlers
		when (numOfOudlers)
		{
			// Step 1.3a. Three oudlers with 10 trumps add 80 for two voids, 60 for one void or any
			// two short suits, and 40 for a single singleton.
			3 ->
			{
				if (numOfAtouts >= 10)
				{
					if (numOfCoupes >= 2)
					{
						delta += 8 * 10
					}
					else if (numOfCoupes + numOfSingletons >= 2 || numOfCoupes == 1)
					{
						delta += 6 * 10
					}
					else if (numOfSingletons == 1)
					{
						delta += 4 * 10
					}
				}
			}
			2 ->
			{
				// 21 and excuse with 9 trumps credit 20 for each held trump not yet marked and
				// mark it. With exactly 8 trumps they add a flat 20.
				if (has21 && hasExcuse)
				{
					if (numOfAtouts >= 9)
					{
						for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse())
						{
							if (hasAtoutCard[rank.value] && !numOfOudlersInHand[rank.value])
							{
								delta += 2 * 10
								numOfOudlersInHand[rank.value] = true
							}
						}
					}
					else if (numOfAtouts == 8)
					{
						delta += 2 * 10
					}
				}
				else if (has21 && hasPetit)
				{
					// 21 and petit with 8 trumps: all unmarked held trumps are marked, then
					// credited at 20 each when there are more than 6, a flat 80 at 6, 40 or 60 at
					// 5, and nothing below 5. Example: 9 trumps with 6 left unmarked add 80.
					if (numOfAtouts >= 8)
					{
						var countCards = 0
						for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse())
						{
							if (hasAtoutCard[rank.value] && !numOfOudlersInHand[rank.value])
							{
								countCards++
								numOfOudlersInHand[rank.value] = true
							}
						}
						if (countCards > 6)
						{
							delta += countCards * 2 * 10
						}
						else if (countCards == 6)
						{
							delta += 8 * 10
						}
						else if (countCards == 5)
						{
							if (numOfAtouts == 8) delta += 4 * 10
							else delta += 6 * 10
						}
					}
					else if (numOfAtouts == 6 && numOfCoupes + numOfSingletons == 1)
					{
						// With 6 trumps and exactly one void or singleton, only unmarked trumps
						// from trump15 up earn 20 each.
						for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse().filter { it >= TCard.TrumpRank.trump15 })
						{
							if (hasAtoutCard[rank.value] && !numOfOudlersInHand[rank.value])
							{
								delta += 2 * 10
								numOfOudlersInHand[rank.value] = true
							}
						}
					}
				}
				else if (has21 && hasExcuse)
				{
					if (numOfAtouts >= 9)
					{
						for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse())
						{
							if (hasAtoutCard[rank.value] && !numOfOudlersInHand[rank.value])
							{
								delta += 2 * 10
								numOfOudlersInHand[rank.value] = true
							}
						}
					}
					else if (numOfAtouts == 8)
					{
						delta += 2 * 10
					}
				}
			}
			1 ->
			{
				// One oudler with 10 trumps: walking from the 21 down, a held trump earns 20 when
				// it is at least the third of an unbroken run and not yet marked. Example:
				// 21-20-19-18, a gap, then 15-14-13 earns 20 each for 19, 18 and 13.
				if (numOfAtouts >= 10)
				{
					var win10OfAtouts = 0
					// count number of consecutive atouts
					for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse())
					{
						if (hasAtoutCard[rank.value])
						{
							win10OfAtouts++
							if (win10OfAtouts >= 3 && !numOfOudlersInHand[rank.value])
							{
								delta += 2 * 10
								numOfOudlersInHand[rank.value] = true
							}
						}
						else
						{
							win10OfAtouts = 0
						}
					}
				}
				else if (numOfAtouts == 9)
				{
					if (numOfCoupes + numOfSingletons >= 0)
					{
						// The same run rule as with 10 trumps, but only ranks from trump15 up are
						// walked.
						var win10OfAtouts = 0
						// count number of consecutive atouts from the 15
						for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse().filter { it >= TCard.TrumpRank.trump15 })
						{
							if (hasAtoutCard[rank.value])
							{
								win10OfAtouts++
								if (win10OfAtouts >= 3 && !numOfOudlersInHand[rank.value])
								{
									delta += 2 * 10
									numOfOudlersInHand[rank.value] = true
								}
							}
							else
							{
								win10OfAtouts = 0
							}
						}
					}
					else
					{
						var win10OfAtouts = 0
						// count number of consecutive atouts from the 14
						for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse().filter { it >= TCard.TrumpRank.trump14 })
						{
							if (hasAtoutCard[rank.value])
							{
								win10OfAtouts++
								if (win10OfAtouts >= 3 && !numOfOudlersInHand[rank.value])
								{
									delta += 2 * 10
									numOfOudlersInHand[rank.value] = true
								}
							}
							else
							{
								win10OfAtouts = 0
							}
						}
					}
				}
				else if (numOfAtouts == 8)
				{
					if (numOfCoupes + numOfSingletons >= 0)
					{
						// The same run rule, walking only ranks from trump16 up.
						var win10OfAtouts = 0
						// count number of consecutive atouts from the 16
						for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse().filter { it >= TCard.TrumpRank.trump16 })
						{
							if (hasAtoutCard[rank.value])
							{
								win10OfAtouts++
								if (win10OfAtouts >= 3 && !numOfOudlersInHand[rank.value])
								{
									delta += 2 * 10
									numOfOudlersInHand[rank.value] = true
								}
							}
							else
							{
								win10OfAtouts = 0
							}
						}
					}
					else
					{
						var win10OfAtouts = 0
						// count number of consecutive atouts from the 15
						for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse().filter { it >= TCard.TrumpRank.trump15 })
						{
							if (hasAtoutCard[rank.value])
							{
								win10OfAtouts++
								if (win10OfAtouts >= 3 && !numOfOudlersInHand[rank.value])
								{
									delta += 2 * 10
									numOfOudlersInHand[rank.value] = true
								}
							}
							else
							{
								win10OfAtouts = 0
							}
						}
					}
				}
				else if (numOfAtouts == 7)
				{
					// With 7 trumps the run rule covers trump16 and up, and only when there is a
					// void or singleton; otherwise every rank is skipped.
					var win10OfAtouts = 0
					// count number of consecutive atouts from the 16
					for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse().filter { it >= TCard.TrumpRank.trump16 })
					{
						if (numOfCoupes == 0 && numOfSingletons == 0)
						{
							continue
						}
						if (hasAtoutCard[rank.value])
						{
							win10OfAtouts++
							if (win10OfAtouts >= 3 && !numOfOudlersInHand[rank.value])
							{
								delta += 2 * 10
								numOfOudlersInHand[rank.value] = true
							}
						}
						else
						{
							win10OfAtouts = 0
						}
					}
				}
			}
		}

		// 1.3b high atouts sequence without the petit counts as an oudler
		var pokerCountedAsOudler = false
		// Step 1.3b: without the petit, a top run 21-20-19 with 9 trumps besides the excuse, or
		// 21-20-19-18 with 8, adds 40 and counts as an extra oudler. That raised count selects the
		// contract in later kContratPoints lookups, and pokerCountedAsOudler keeps step 3 from
		// bidding guardAgainst.
		if (!hasPetit)
		{
			if (hasAtoutCard[TCard.TrumpRank.trump21.value] && hasAtoutCard[TCard.TrumpRank.trump20.value] && hasAtoutCard[TCard.TrumpRank.trump19.value] && numOfAtoutsHorsExcuse >= 9)
			{
				delta += 4 * 10
				numOfOudlers++
				pokerCountedAsOudler = true
			}
			else if (hasAtoutCard[TCard.TrumpRank.trump21.value] && hasAtoutCard[TCard.TrumpRank.trump20.value] && hasAtoutCard[TCard.TrumpRank.trump19.value] && hasAtoutCard[TCard.TrumpRank.trump18.value] && numOfAtoutsHorsExcuse >= 8)
			{
				delta += 4 * 10
				numOfOudlers++
				pokerCountedAsOudler = true
			}
		}


		// 1.4 count the winning atouts: a held atout wins when held atouts outnumber the missing ones above it
		var numOfConsecutiveAtouts = if (has21) 1 else 0
		// Step 1.4: countRanks is the length of the current run of held trumps, with the 21
		// starting it at 1, and numOfMissingRanks counts gaps since the last credited trump. A
		// held trump wins once its run outnumbers those gaps. Example: 21, no 20, then 19 and 18:
		// the 19 makes 1 against 1 gap and fails; the 18 makes 2 against 1 and wins, earning 20 if
		// unmarked and resetting the gaps. numOfConsecutiveAtouts counts the winners, the 21
		// included, for the defense estimate.
		var countRanks = numOfConsecutiveAtouts
		var numOfMissingRanks = 0
		for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse().filter { it != TCard.TrumpRank.trump21 })
		{
			if (hasAtoutCard[rank.value])
			{
				countRanks++
				if (countRanks > numOfMissingRanks)
				{
					numOfConsecutiveAtouts++
					numOfMissingRanks = 0
					if (!numOfOudlersInHand[rank.value])
					{
						delta += 2 * 10
						numOfOudlersInHand[rank.value] = true
					}
				}
			}
			else
			{
				numOfMissingRanks++
				countRanks = 0
			}
		}

		// 1.5 malus for singletons with a dame, cavalier or valet
		if (numOfSingletons >= 1)
		{
			// A singleton honour loses 40 for a queen, 20 for a cavalier and 10 for a jack. A
			// singleton king costs nothing.
			for (couleur in TCard.Suit.allColorValues())
			{
				if (numOfCardsInCouleur[couleur.value] == 1)
				{
					if (hasDame[couleur.value]) delta -= 4 * 10
					else if (hasCavalier[couleur.value]) delta -= 2 * 10
					else if (hasValet[couleur.value]) delta -= 1 * 10
				}
			}
		}

		// Floored at zero after the malus.
		if (delta < 0) delta = 0

		// logging
		if (TStrategy.instance.verbose_bidding)
		{
			Log.i("Bid", String.format("TStrategy: oudlers = %d", playerData.numOfOudlers))
			Log.i("Bid", String.format("TStrategy: points garantis = %d", delta))
		}

		// potential points, only when the guaranteed points are close to the contract
		var points = 0
		// Potential points are added only when delta is at least kContratPoints[numOfOudlers]
		// minus 70; otherwise points stays 0.
		if (delta >= TGameConsts.kContratPoints[numOfOudlers] - 7 * 10)
		{
			for (couleur in TCard.Suit.allColorValues())
			{
				// Per suit, first match wins: 50 for king and queen in 6 or more cards or for a
				// queen with neither king nor cavalier; 40 for king and cavalier without queen in
				// at most 4 cards; 30 for king and jack without queen in at most 4 cards.
				if ((hasRoi[couleur.value] && hasDame[couleur.value] && numOfCardsInCouleur[couleur.value] >= 6) ||
					(!hasRoi[couleur.value] && hasDame[couleur.value] && !hasCavalier[couleur.value]))
				{
					points += 5 * 10
				}
				else if (hasRoi[couleur.value] && !hasDame[couleur.value] && hasCavalier[couleur.value] && numOfCardsInCouleur[couleur.value] <= 4)
				{
					points += 4 * 10
				}
				else if (hasRoi[couleur.value] && !hasDame[couleur.value] && hasValet[couleur.value] && numOfCardsInCouleur[couleur.value] <= 4)
				{
					points += 3 * 10
				}
			}

			// singleton dame with the excuse
			if (numOfSingletons >= 1)
			{
				for (couleur in TCard.Suit.allColorValues())
				{
					// A singleton queen held with the excuse adds 50, at most once.
					if (numOfCardsInCouleur[couleur.value] == 1 && hasDame[couleur.value] && hasExcuse)
					{
						points += 5 * 10
						break
					}
				}
			}

			// count the atouts
			when (numOfOudlers)
			{
				1 ->
				{
					// One oudler: a single 40 when any run of three held trumps lies in the
					// window. With 10 trumps the window is every rank; with 9, 8, or 7 plus a void
					// or singleton, it runs from lowestRank up.
					var hasThreeInARow = false
					var win10OfAtouts = 0
					if (numOfAtouts >= 10)
					{
						for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse())
						{
							if (hasAtoutCard[rank.value])
							{
								win10OfAtouts++
								if (win10OfAtouts >= 3)
								{
									hasThreeInARow = true
									break
								}
							}
							else
							{
								win10OfAtouts = 0
							}
						}
					}
					else if (numOfAtouts == 9 || numOfAtouts == 8 || (numOfAtouts == 7 && (numOfCoupes != 0 || numOfSingletons != 0)))
					{
						val lowestRank = when (numOfAtouts)
						{
							9 -> if (numOfCoupes + numOfSingletons >= 0) TCard.TrumpRank.trump15 else TCard.TrumpRank.trump14
							8 -> if (numOfCoupes + numOfSingletons >= 0) TCard.TrumpRank.trump16 else TCard.TrumpRank.trump15
							else -> TCard.TrumpRank.trump16
						}
						for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse().filter { it >= lowestRank })
						{
							if (hasAtoutCard[rank.value])
							{
								win10OfAtouts++
								if (win10OfAtouts >= 3)
								{
									hasThreeInARow = true
									break
								}
							}
							else
							{
								win10OfAtouts = 0
							}
						}
					}
					if (hasThreeInARow) points += 4 * 10
				}
				2 ->
				{
					// 21 and excuse: 20 for 7 or 8 trumps. At 6 trumps with exactly one void or
					// singleton, 20 per unmarked trump from trump15 up, without marking it.
					if (has21 && hasExcuse)
					{
						if (numOfAtouts == 8 || numOfAtouts == 7)
						{
							points += 2 * 10
						}
						else if (numOfAtouts == 6 && numOfCoupes + numOfSingletons == 1)
						{
							for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse().filter { it >= TCard.TrumpRank.trump15 })
							{
								if (hasAtoutCard[rank.value] && !numOfOudlersInHand[rank.value])
								{
									points += 2 * 10
								}
							}
						}
					}
					else if (has21 && hasPetit)
					{
						// 21 and petit with 6 or 7 trumps add 20.
						if (numOfAtouts == 7 || numOfAtouts == 6)
						{
							points += 2 * 10
						}
					}
					else if (has21 && hasExcuse && numOfAtouts >= 9)
					{
						for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse())
						{
							if (hasAtoutCard[rank.value] && !numOfOudlersInHand[rank.value])
							{
								points += 2 * 10
								numOfOudlersInHand[rank.value] = true
							}
						}
					}
				}
				3 ->
				{
					// Three oudlers: lowestRank depends on trump count and shape, and null means
					// no credit. For example, 8 trumps with one void start at trump17, and each
					// unmarked held trump from there earns 20.
					val lowestRank = when (numOfAtouts)
					{
						9 -> when
						{
							numOfCoupes + numOfSingletons >= 2 || numOfCoupes == 1 -> TCard.TrumpRank.trump16
							numOfSingletons == 1 -> TCard.TrumpRank.trump15
							else -> null
						}
						8 -> when
						{
							numOfCoupes + numOfSingletons >= 2 || numOfCoupes == 1 -> TCard.TrumpRank.trump17
							numOfSingletons == 1 -> TCard.TrumpRank.trump16
							else -> null
						}
						7 -> if (numOfCoupes + numOfSingletons <= 1) TCard.TrumpRank.trump16 else null
						6 -> if (numOfCoupes + numOfSingletons <= 1) TCard.TrumpRank.trump17 else null
						else -> null
					}
					if (lowestRank != null)
					{
						for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse().filter { it >= lowestRank })
						{
							if (hasAtoutCard[rank.value] && !numOfOudlersInHand[rank.value])
							{
								points += 2 * 10
								numOfOudlersInHand[rank.value] = true
							}
						}
					}
				}
			}

			// singleton dame with the excuse
			if (numOfSingletons >= 1 && hasExcuse)
			{
				// This stacks with the 50 above, so a singleton queen held with the excuse brings
				// 90 in all.
				for (couleur in TCard.Suit.allColorValues())
				{
					if (numOfCardsInCouleur[couleur.value] == 1 && hasDame[couleur.value])
					{
						points += 4 * 10
						break
					}
				}
			}
		}

		// The over-contract evaluation counts potential points at half, with integer division; for
		// example, delta 400 and points 90 give 445.
		playerData.nEvaluationJeuSurcontrats = delta + points / 2
		if (TStrategy.instance.verbose_bidding)
		{
			Log.i("Bid", String.format("TStrategy: points potentiels = %d", points))
			Log.i("Bid", String.format("TStrategy: evaluation sur-contrats = %d", playerData.nEvaluationJeuSurcontrats))
		}

		// 2) count the winning cards
		var numOfCartesGagnantes = numOfAtouts
		if (hasExcuse)
		{
			numOfCartesGagnantes--
		}
		for (couleur in TCard.Suit.allColorValues())
		{
			if (hasRoi[couleur.value]) numOfCartesGagnantes++
			if (hasRoi[couleur.value] && hasDame[couleur.value]) numOfCartesGagnantes++
			if (!hasRoi[couleur.value] && hasDame[couleur.value] && hasCavalier[couleur.value]) numOfCartesGagnantes++
		}
		if (TStrategy.instance.verbose_bidding)
		{
			Log.i("Bid", String.format("TStrategy: cartes gagnantes = %d", numOfCartesGagnantes))
		}

		// estimate the points left to the defense
		var defensePoints = 0
		// The defense estimate is built only with 11 or more winning cards. Below that it stays 0,
		// and step 3 reads it only behind the same test.
		if (numOfCartesGagnantes >= 11)
		{
			// Each missing oudler adds its own share: 60 without the 21, 45 without the excuse or
			// 15 with it, and 60 without the petit unless the 21-20-19 or 21-20-19-18 run is held
			// with enough trumps.
			if (!has21) defensePoints = 60
			defensePoints += if (!hasExcuse) 45 else 15
			if (!hasPetit)
			{
				val hasPoker3 = hasAtoutCard[TCard.TrumpRank.trump21.value] && hasAtoutCard[TCard.TrumpRank.trump20.value] && hasAtoutCard[TCard.TrumpRank.trump19.value] &&
					(numOfAtouts >= 10 || (numOfAtouts >= 9 && !hasExcuse))
				val hasPoker4 = hasAtoutCard[TCard.TrumpRank.trump21.value] && hasAtoutCard[TCard.TrumpRank.trump20.value] && hasAtoutCard[TCard.TrumpRank.trump19.value] && hasAtoutCard[TCard.TrumpRank.trump18.value] &&
					(numOfAtouts >= 9 || (numOfAtouts >= 8 && !hasExcuse))
				if (!hasPoker3 && !hasPoker4) defensePoints += 60
			}
			// Each winning card beyond the credited trumps adds 40/3, with integer division on the
			// total; 12 winning cards against 9 credited add 40.
			if (numOfCartesGagnantes > numOfConsecutiveAtouts)
			{
				defensePoints += (numOfCartesGagnantes - numOfConsecutiveAtouts) * 40 / 3
			}
			for (couleur in TCard.Suit.allColorValues())
			{
				// Per suit with cards: king without queen adds 70 from 2 cards, plus (n-2)*20+10
				// from 3, and a singleton king adds nothing. King and queen add 50 from 3 cards,
				// plus 20 per card past 3. No king and no queen adds 85, plus (n-1)*20+30 from 2
				// cards. Queen without king or cavalier adds 95, plus (n-1)*20+20. Queen and
				// cavalier without king add 85, plus 20 per card past one. Example: four cards
				// with the king alone give 70 + 50 = 120.
				val numOfCards = numOfCardsInCouleur[couleur.value]
				if (numOfCards >= 1)
				{
					if (hasCardInCouleur[couleur.value][TCard.Rank.king.value])
					{
						if (!hasCardInCouleur[couleur.value][TCard.Rank.queen.value])
						{
							if (numOfCards >= 2)
							{
								defensePoints += 70
								if (numOfCards >= 3) defensePoints += (numOfCards - 2) * 20 + 10
							}
						}
						else if (numOfCards >= 3)
						{
							defensePoints += 50
							if (numOfCards >= 4) defensePoints += (numOfCards - 3) * 20
						}
					}
					else if (!hasCardInCouleur[couleur.value][TCard.Rank.queen.value])
					{
						defensePoints += 85
						if (numOfCards >= 2) defensePoints += (numOfCards - 1) * 20 + 30
					}
					else if (!hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value])
					{
						defensePoints += 95
						if (numOfCards >= 2) defensePoints += (numOfCards - 1) * 20 + 20
					}
					else
					{
						defensePoints += 85
						defensePoints += (numOfCards - 1) * 20
					}
				}
			}
		}

		// 3) choose the bid
		if (playerData.score >= kEnchere_prise_score)
		{
			// Trump count needed for a simple handful in this game type; it bounds the take and
			// handful tests below.
			val numOfHandfulTrumps = TGameConsts.kNumOfHandfulTrumps[game.gameType.value][TDeclaredHandful.simple.value]
			var surContratPossible: Boolean
			// Over-contract bids need shape. With the petit and no void or singleton, they need 8
			// trumps and a 6-card suit, 9 trumps and a 5-card suit, or a handful; any other hand
			// qualifies until the next test. That test forbids them with two or more short suits
			// and fewer than 7 trumps, or exactly 7 including the excuse.
			if (hasPetit && numOfCoupes == 0 && numOfSingletons == 0)
			{
				surContratPossible = numOfAtouts >= 8 && numOfCardsInCouleurLongue >= 6
				if (numOfAtouts >= 9 && numOfCardsInCouleurLongue >= 5) surContratPossible = true
				if (numOfAtouts >= numOfHandfulTrumps) surContratPossible = true
			}
			else
			{
				surContratPossible = true
			}
			if (numOfCoupes + numOfSingletons >= 2 && (numOfAtouts < 7 || (numOfAtouts == 7 && hasExcuse)))
			{
				surContratPossible = false
			}
			// Three oudlers with 6 trumps reach the over-contract checks even without the shape.
			if ((numOfOudlers == 3 && numOfAtouts >= 6) || surContratPossible)
			{
				if (!pokerCountedAsOudler)
				{
					// guardAgainst when 910 minus the defense estimate clears the contract by 20,
					// or when the evaluation clears it by 10.
					if (numOfCartesGagnantes >= 11 && 91 * 10 - defensePoints >= TGameConsts.kContratPoints[numOfOudlers] + 2 * 10)
					{
						return TBid.guardAgainst
					}
					if (playerData.nEvaluationJeuSurcontrats >= TGameConsts.kContratPoints[numOfOudlers] + 10)
					{
						return TBid.guardAgainst
					}
				}
				// the petit may be lost when one atout is missing for a handful
				val handfulMissingOne = hasPetit && numOfAtouts == numOfHandfulTrumps - 1
				// guardWithout when the estimate is at most 50 below the contract. Between 50 and
				// 20 below, it is refused when the petit sits with one trump short of a handful.
				// Example: an estimate 30 below the contract bids guardWithout only outside that
				// petit case.
				if (numOfCartesGagnantes >= 11)
				{
					val estimatedPoints = 91 * 10 - defensePoints
					if (estimatedPoints >= TGameConsts.kContratPoints[numOfOudlers] - 5 * 10 &&
						(estimatedPoints >= TGameConsts.kContratPoints[numOfOudlers] - 2 * 10 || !handfulMissingOne))
					{
						return TBid.guardWithout
					}
				}
				// The same two thresholds applied to the step-1 evaluation, which also covers
				// hands with fewer than 11 winning cards.
				if (playerData.nEvaluationJeuSurcontrats >= TGameConsts.kContratPoints[numOfOudlers] - 5 * 10 &&
					(playerData.nEvaluationJeuSurcontrats >= TGameConsts.kContratPoints[numOfOudlers] - 2 * 10 || !handfulMissingOne))
				{
					return TBid.guardWithout
				}
			}
			// Otherwise a score of 500 or more gives guard.
			if (playerData.score >= kEnchere_garde_score)
			{
				return TBid.guard
			}
			// take with at most the handful count of trumps. Holding any reprise de main, it needs
			// fewer than that count, and one fewer still unless the excuse is held. Example with
			// handful count H: one reprise, H-1 trumps and no excuse give guard.
			if (numOfAtouts <= numOfHandfulTrumps &&
				(numOfReprisesDeMainInCouleurs < 1 || numOfAtouts < numOfHandfulTrumps) &&
				(numOfReprisesDeMainInCouleurs < 1 || hasExcuse || numOfAtouts < numOfHandfulTrumps - 1))
			{
				return TBid.take
			}
			return TBid.guard
		}
		// Scores below kEnchere_prise_score always pass.
		return TBid.pass
	}

	// Decides from the seat's initial cards whether it declares a slam. The local tables shadow
	// the fields of the same names, so a call leaves bid's counters untouched, and the excuse is
	// not counted as a trump here.
	fun declareSlam(no: TPlayer.NoPosition, rnd: TRound, gme: TGame): Boolean
	{
		// initialization of data handled by specific initialization function
		playerNo = no
		round = rnd
		game = gme
		commonInit(false)

		// initialization of user data
		val numOfCardsInCouleur = IntArray(4)
		val hasAtoutCard = BooleanArray(22)
		val hasCardInCouleur = Array(4) { BooleanArray(14) }

		var numOfAtouts = 0

		// collect data on every player's card
		for (card in playerCards)
		{
			// Values up to the excuse's value are treated as trumps; the excuse itself is neither
			// counted nor marked.
			if (card.value.value <= TCard.Value.excuse.value)
			{
				if (card.value != TCard.Value.excuse)
				{
					numOfAtouts++
					hasAtoutCard[card.trumpRank.value] = true
				}
			}
			else
			{
				hasCardInCouleur[card.suit.value][card.rank.value] = true
				numOfCardsInCouleur[card.suit.value]++
			}
		}
		// Thresholds are indexed by game type value: the minimum trump count here, then the
		// minimum unbroken run from the 21 down, the danger window, and the minimum length of a
		// suit with a gap.
		if (numOfAtouts < intArrayOf(13, 10, 8)[game.gameType.value])
		{
			// does not have enough trumps
			return false
		}

		// check for enough high trumps
		var consecutives = 0
		// Counts held trumps from the 21 down and stops at the first missing one.
		for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse())
		{
			if (hasAtoutCard[rank.value])
			{
				consecutives++
				continue
			}
			break
		}
		if (consecutives < intArrayOf(10, 7, 5)[game.gameType.value])
		{
			// does not have enough consecutive trumps from the highest trump
			return false
		}

		// special check for other colors to find if there is no missing cards
		val dangerousCardLimit = intArrayOf(5, 4, 3)

		// Each nonempty suit is walked from the highest rank, with i as the 1-based position. A
		// missing rank within the danger window is ignored once i reaches the suit length. Before
		// the window's last position it rules out a slam; at that last position it needs the next
		// lower rank held (unless the missing rank is the two) and a long enough suit. Example:
		// with a window of 4, a 6-card suit missing its second-highest rank returns false.
		for (couleur in TCard.Suit.allColorValues())
		{
			if (numOfCardsInCouleur[couleur.value] != 0)
			{
				// check the missing cards from the highest rank
				var i = 1
				for (rank in TCard.Rank.allDescendingValues())
				{
					if (!hasCardInCouleur[couleur.value][rank.value] && i <= dangerousCardLimit[game.gameType.value])
					{
						if (i >= numOfCardsInCouleur[couleur.value])
						{
							continue
						}
						if (i != dangerousCardLimit[game.gameType.value])
						{
							return false
						}
						if (rank != TCard.Rank.two && !hasCardInCouleur[couleur.value][rank.value - 1])
						{
							return false
						}
						// the color must be long enough
						if (numOfCardsInCouleur[couleur.value] < intArrayOf(10, 7, 5)[game.gameType.value])
						{
							return false
						}
					}
					i++
				}
			}
		}
		return true
	}


	// Returns two flags for seat no: whether nEvaluationChien exceeds 150, and whether its trumps
	// plus the chien's trump cards reach a simple handful. Both values are read from the shared
	// record and are not computed here.
	fun dogStrength(no: TPlayer.NoPosition, rnd: TRound, gme: TGame): Pair<Boolean, Boolean>
	{
		// initialization of data handled by specific initialization function
		playerNo = no
		round = rnd
		game = gme
		commonInit(false)
		val playerData = TStrategy.instance.playCardPlayerData[playerNo.value]
		return Pair(playerData.nEvaluationChien > 150, playerData.numOfAtouts + playerData.numOfChienAtoutCards >= TGameConsts.kNumOfHandfulTrumps[game.gameType.value][TDeclaredHandful.simple.value])
	}

	// Reloads playerCards for playerNo from round. When canShowAside is true it uses the current
	// hand, which must be a TPlayerDeckCards or the cast throws ClassCastException; otherwise it
	// uses the initial hand. Each card is rebuilt from its value, so the list never holds round's
	// own card objects.
	private fun commonInit(canShowAside: Boolean)
	{
		// load cards in the Player's hand
		playerCards.clear()
		if (canShowAside)
		{
			for (card in (round.playerCards[playerNo.value] as TPlayerDeckCards).cards)
			{
				playerCards.add(TCard(card.value))
			}
		}
		else
		{
			for (card in round.playerInitialCards[playerNo.value].cards)
			{
				playerCards.add(TCard(card.value))
			}
		}
		// sort cards in ascending order
		playerCards.sortWith(sorterForCardByValue())
	}

	// sort ascending by value
	private fun sorterForCardByValue(): Comparator<TCard> = Comparator<TCard>
	{ card1, card2 ->
		when
		{
			// Orders by the numeric value of the card's value. Equal values compare as 0, and
			// Kotlin's sortWith is stable, so such cards keep their order.
			card1.value.value > card2.value.value -> 1
			card1.value.value < card2.value.value -> -1
			else -> 0
		}
	}

	companion object
	{
		// Score thresholds compared with playerData.score in step 3: kEnchere_prise_score to bid
		// at all and kEnchere_garde_score for guard.
		const val kEnchere_garde_score = 50 * 10
		const val kEnchere_gardeSans_score = 63 * 10
		const val kEnchere_gardeContre_score = 72 * 10
		const val kEnchere_prise_score = 42 * 10
	}
}

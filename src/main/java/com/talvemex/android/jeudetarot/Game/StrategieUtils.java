package com.talvemex.android.jeudetarot.Game;

import junit.framework.Assert;

public class StrategieUtils {

	/*********************************************************************
	 * Counts the atouts below startAtout that are either not played yet, or played in specified pli
	 * at a rank above bestAtoutRank (ranks counted from starterPlayer).
	 * Stops counting as soon as an atout >= startAtout is reached.
	 * @param pli
	 * @param bestAtoutRank
	 * @param starterPlayer
	 * @param startAtout
	 * @param donne
	 * @return number of atouts counted
	 */
	public static int getNumOfAtoutSuperieurWithPliCards(int pli, int bestAtoutRank, int starterPlayer, int startAtout,  Donne donne)
	{
		int numOfAtoutSupWithPliCards = 0;

		// Atouts are scanned in increasing order, which is what lets both early returns stop the
		// count once startAtout is reached.
		for (int atout = 0; atout <= 20; atout++)
		{	
			// Check if atout card has been played
			if (donne.getIsCardPlayed(atout))	
			{
				// Seats are walked from starterPlayer, so rank 0 is the card the starter played.
				int player = starterPlayer;
				
				// Counts how many cards were played in this pli before the atout.
				int atoutSuperieurRank = 0;
				
				// Loop to get rank of atout card in pli
				for (int joueur = 0; joueur < donne.getNumOfPlayers(); joueur++)
				{
					// A card played earlier than this pli is never found here, so it is not
					// counted.
					int cardPlayed = donne.getPliCard(player, pli);
					// Possible if pli not filled up and player yet to play
					if (cardPlayed == -1)
						break;
					
					// If this atout > best played atout
					if (cardPlayed == atout)
					{
						// Only atouts played strictly after the current best rank count as
						// superior still in play.
						if (atoutSuperieurRank > bestAtoutRank)
						{
							// An atout at or above startAtout ends the count here, the same way an
							// unplayed one does.
							if (atout >= startAtout)
								return numOfAtoutSupWithPliCards;
							numOfAtoutSupWithPliCards++;
						}

						break;
					}

					atoutSuperieurRank++;
					// Seats wrap around. With 4 players and starter 3, the order is 3, 0, 1, 2.
					player++;
					if (player >= donne.getNumOfPlayers())
						player = 0;

				}
			}
			else if (atout < startAtout)
				numOfAtoutSupWithPliCards++;
			else
			{
				// We've reached the end of our list for this function, no need to continue loop
				return numOfAtoutSupWithPliCards;
			}
		}

		return numOfAtoutSupWithPliCards;
	}
	/**********************************************************************/
	/*
	 *    Check if specified couleur card is master card, ie all lower cards of its couleur have been played.
	 *    Can be specified any card that is not an atout
	 */
	public static boolean isCouleurCardMaitre(int card, Donne donne)
	{
		int begin, i;
		Assert.assertTrue("Invalid card", card >= 22 && card <= 77);		// only couleur card

		// Each couleur spans 14 consecutive indexes, 22-35, 36-49, 50-63 and 64-77, and begin is
		// its lowest card.
		if (card >=22 && card <= 35)
			begin = 22;
		else if (card >=36 && card <= 49)
			begin = 36;
		else if (card >=50 && card <= 63)
			begin = 50;
		else if (card >=64 && card <= 77)
			begin = 64;
		else 
			return false;

		// If all cards between begin and card-1 have been played, then it's a maitre couleur
		for (i = begin; i < card; i++)
		{
			// When card equals begin the loop is empty, so the lowest card of a couleur is always
			// maitre.
			if (donne.getIsCardPlayed(i) == false)
				return false;
		}

		return true;
	}

	/*************************************************************************************************************/
	/* Lavinthal couleur */
	// Returns the first couleur following specified couleur (in order 2, 3, 1, 0) whose honneur card
	// has not been played and is not in the chien, or -1 if none
	public static int lavinthalCouleur(int couleur, Donne donne)
	{
		// No policy if 5 players
		if (donne.getNumOfPlayers() == 5)
			return -1;

		// Fixed cycle of couleurs. The given couleur is located in it and the search continues
		// from the next entry.
		int couleurOrder[] = {2, 3, 1, 0};

		int i;
		for (i = 0; i < 4; i++)
		{
			if (couleurOrder[i] != couleur)
				continue;

			// Start from next couleur
			int index = i + 1;
			// Wraps from the last entry, 0, back to 2.
			if (index >= 4)
				index = 0;

			// Three tests cover the other three couleurs, never the one passed in. A couleur
			// outside the cycle returns -1.
			for (int tests = 0; tests < 3; tests++)
			{
				// Value 45 is the lowest index of the couleur, for example 50 for couleur 2.
				int honneur = honneurCard(couleurOrder[index], 45);

				if (!donne.getIsCardPlayed(honneur) && !hasChienGotCard(honneur, donne))
					return couleurOrder[index];

				// Try next couleur
				index++;
				if (index >= 4)
					index = 0;
			}

			break;  // no couleur to lavinthal found
		}

		return -1;
	}
	
	/*************************************************************************************************************/
	// Is specified card in the initial ecart (only when chien is seen)
	static private boolean hasChienGotCard(int card, Donne donne)
	{
		// From enchere 3 upward the chien is not seen, so its cards are treated as unknown.
		if (donne.getPreneurEnchere() >= 3)
			return false;

		for (int i = 0; i < donne.getNumOfCardsInEcart(); i++)
		{
			if (donne.getEcartInitialCard(i) == card)
				return true;
		}

		return false;
	}

	/*************************************************************************************************************/
	// Is specified card in the ecart of specified player, if he is preneur
	static private boolean hasEcartGotCard(int card, int player, Donne donne)
	{
		// No preneur, no ecart
		if (donne.getPreneur() == -1)
			return false;

		// Only the preneur has an ecart.
		if (player != donne.getPreneur())
			return false;

		// Same enchere threshold as hasChienGotCard.
		if (donne.getPreneurEnchere() >= 3)
			return false;

		for (int i = 0; i < donne.getNumOfCardsInEcart(); i++)
		{
			if (donne.getEcartCard(i) == card)
				return true;
		}

		return false;
	}
	
	/*************************************************************************************************************/
	// Does preneur have played card in his poignee
	static private boolean hasPreneurPoigneeGotCard(int card, Donne donne)
	{
	
		Assert.assertTrue("Invalid atout card", card < 22);

		// No preneur, no poignee
		if (donne.getPreneur() == -1)
			return false;

		// Not poignee
		if (donne.getPoignee(donne.getPreneur()) == -1)
			return false;

		// Only reached when the preneur exists and declared a poignee.
		return donne.hasPoigneeGotCard(donne.getPreneur(), card);
		
	}
	
	/*************************************************************************************************************/
	// Does specified defenseur have played card in his poignee
	static private boolean hasDefenseurPoigneeGotCard(int player, int card, Donne donne)
	{
	
		Assert.assertTrue("Invalid Player", player < donne.getNumOfPlayers());
		Assert.assertTrue("Invalid atout card", card < 22);

		// Not poignee
		if (donne.getPoignee(player) == -1)
			return false;

		// Only reached when this player declared a poignee.
		return donne.hasPoigneeGotCard(player, card);
		
	}
	
	/*************************************************************************************************************/
	/* Utils */
	/*************************************************************************************************************/
	/*************************************************************************************************************/
	//      Get honneur card of specified couleur for specified value (45, 35, 25 or 15)
	//
	static public int honneurCard(int couleur, int kingValue)
	{
		// Each value step of 10 below 45 moves one index up from the couleur's first card. Couleur
		// 2 with value 25 gives 52.
		switch (couleur)
		{
		case 0:
			if (kingValue == 45)
				return 22;
			else if (kingValue == 35)
				return 23;
			else if (kingValue == 25)
				return 24;
			else if (kingValue == 15)
				return 25;
			break;

		case 1:
			if (kingValue == 45)
				return 36;
			else if (kingValue == 35)
				return 37;
			else if (kingValue == 25)
				return 38;
			else if (kingValue == 15)
				return 39;
			break;

		case 2:
			if (kingValue == 45)
				return 50;
			else if (kingValue == 35)
				return 51;
			else if (kingValue == 25)
				return 52;
			else if (kingValue == 15)
				return 53;
			break;

		case 3:
			if (kingValue == 45)
				return 64;
			else if (kingValue == 35)
				return 65;
			else if (kingValue == 25)
				return 66;
			else if (kingValue == 15)
				return 67;
			break;

		default:
			break;
		}

		// Reached for an unknown couleur or value. This junit Assert always throws, so -1 is not
		// returned.
		Assert.assertTrue("Error", false);
		return -1;
	}
	
	/*************************************************************************************************************/	
	/* sortCouleursParLongueur
	*  Quick sort of the couleurs of list in increasing order of longueur.
	*  Indexes must be below 4
	*/	
	public static void sortCouleursParLongueur(int first, int last, int couleurs [], int[] longueurs, int[] doubletonCardsRank, int[] rangCartesForLongueur)
	{
		Assert.assertTrue("Wrong start", first < 4);
		Assert.assertTrue("Wrong end", last < 4);

		// The middle element is used as pivot. Its position is tracked rather than its value.
		int middleCardIndex = (first + last) >> 1;

		int pivotCardIndex = middleCardIndex;
		int bigBlockIndex = first;
		int smallBlockIndex = last;

		while (true)
		{
			// Search card from left for bad card that is less than pivot in lhs
			while(compareCouleursParLongueur(couleurs[bigBlockIndex], couleurs[pivotCardIndex], longueurs, doubletonCardsRank, rangCartesForLongueur))
				bigBlockIndex++;

			// Search card from right for bad card that is higher than pivot in rhs
			while (compareCouleursParLongueur(couleurs[pivotCardIndex], couleurs[smallBlockIndex], longueurs, doubletonCardsRank, rangCartesForLongueur))
				smallBlockIndex--;
			
			// Search card from left for bad card that is less than pivot in lhs
			while (longueurs[couleurs[bigBlockIndex]] < longueurs[couleurs[pivotCardIndex]])
				bigBlockIndex++;

			// Search card from right for bad card that is higher than pivot in rhs
			while (longueurs[couleurs[pivotCardIndex]] < longueurs[couleurs[smallBlockIndex]])
				smallBlockIndex--;

			if (bigBlockIndex <= smallBlockIndex)
			{
				// swap
				int value			= couleurs[bigBlockIndex];
				couleurs[bigBlockIndex] = couleurs[smallBlockIndex];
				couleurs[smallBlockIndex] = value;

				// A swap can move the pivot, so its index follows it.
				if (bigBlockIndex == pivotCardIndex)						// Case where left block = pivot block
					pivotCardIndex = smallBlockIndex;
				else if (smallBlockIndex == pivotCardIndex)					// Case where right block = pivot block
					pivotCardIndex = bigBlockIndex;

				bigBlockIndex++;
				smallBlockIndex--;
			}

			if (bigBlockIndex >= smallBlockIndex)
				break;
		}
		
		// Recurses only on subranges holding at least two elements.
		if (first<smallBlockIndex)
			sortCouleursParLongueur(first, smallBlockIndex, couleurs, longueurs, doubletonCardsRank, rangCartesForLongueur);
		if (bigBlockIndex<last)
			sortCouleursParLongueur(bigBlockIndex, last, couleurs, longueurs, doubletonCardsRank, rangCartesForLongueur);
	}

	/*************************************************************************************************************/
	/* compareCouleursParLongueur
	*  Utility function used by sortCouleursParLongueur
	*/	
	static public boolean compareCouleursParLongueur(int cardIndex1, int cardIndex2, int couleurs [], int[] longueurs, int[] doubletonCardsRank)
	{
		int value1 = couleurs[cardIndex1];
		int value2 = couleurs[cardIndex2];

		// Compares the stored values first. longueurs and doubletonCardsRank only break ties.
		if (value1 < value2)
			return true;
		else if (value1 > value2)
			return false;

		// Tie
		if (longueurs != null)
		{
			int longueur1 = longueurs[cardIndex1];
			int longueur2 = longueurs[cardIndex2];

			if (longueur1 < longueur2)
				return true;
			else if (longueur1 > longueur2)
				return false;
			
			// The final index tie-break makes the order strict, so two distinct entries never both
			// compare true.
			return cardIndex1 < cardIndex2;
		}
		
		if (doubletonCardsRank != null)
		{
			int rankCard1 = doubletonCardsRank[cardIndex1];
			int rankCard2 = doubletonCardsRank[cardIndex2];

            // rankCard1 < rankCard2 => true
			if (rankCard1 < rankCard2)
				return true;
			else if (rankCard1 > rankCard2)
				return false;
			
			return cardIndex1 < cardIndex2;
		}
		
		return cardIndex1 < cardIndex2;
	}
	
}

package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable
{
    private int[] mDefenseCouleurDefausse;

    // Jouer Attaque / Pli non entame
    private int playAttaqueNonEntameCard(String entameSignal)
    {
        int card;

        if (mPli == 0)
        {
            if (mEntameCard <= 20)
            {
                // Entame en atout
                if (mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout && numOfPlayerCouleursNonMaitresses() == 0)
                {
                    card = playPlusBasAtoutMaitreCard();
                    if (card != -1)
                    {
                        return card; 
                    }
                }
            }
            else
            {
                // Entame hors atout
                if (mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout && numOfPlayerCouleursNonMaitresses() == 0)
                {
                    card = playPlusBasseCouleurMaitreCard(cardCouleur(mEntameCard));
                    if (card != -1)
                    {
                        return card; 
                    }                    

                    card = playPlusBasAtoutMaitreCard();
                    if (card != -1)
                    {
                        return card; 
                    }
                }
            }
        }

        // jouer atout 
        if (isAtoutCard(mEntameCard))
        {
            return playAttaqueNonEntameCardEntameAtout(entameSignal);
        }
        
        // jouer hors atout
        return playAttaqueNonEntameCardEntameNonAtout(entameSignal);
    }

    // Jouer Attaquant / Pli non entame / Entame Atout
    private int playAttaqueNonEntameCardEntameAtout(String entameSignal)
    {
        int card;
        int nPlayer;

        // Le petit est dans le pli
        if (mPlayerStrategie[mPlayer].pliHasPetit)
        {
            if (mPlayerStrategie[mPlayer].isMaitreEnAtout)
            {
                card = playRandomAtoutMaitreCard();
                if (card != -1)
                {
                    // Card indices run down in strength among trumps, so a smaller index than
                    // mWinnerCard is a higher trump that takes the trick.
                    if (card < mWinnerCard)
                    {
                        return card; 
                    }
                }

                card = playPlusHautAtoutCard();
                if (card != -1)
                {
                    if (card < mWinnerCard)
                    {
                        return card; 
                    }
                }
            }
            else
            {
                card = playPlusHautAtoutCard();
                if (card != -1)
                {
                    if (card < mWinnerCard)
                    {
                        return card; 
                    }
                }
            }
        }

        // Les joueurs de type 2 (hors entameur) ont-ils tous epuise leurs atouts
        boolean defenseAtoutsEpuises = true;
        for (int pIndex=0; pIndex<mNumOfPlayers; ++pIndex)
        {
            if (mPlayerStrategie[mPlayer].joueurType[pIndex] == 2 && pIndex != mEntamePlayer)
            {
                if (!mPlayerStrategie[mPlayer].isAtoutsEpuises[pIndex])
                {
                    defenseAtoutsEpuises = false;
                    break;
                }
            }            		
        }

        // Un joueur de type 2 jouant apres a-t-il encore de l'atout
        boolean atoutSurcouperDehors = true;
        nPlayer = mPlayer + 1;
        nPlayer = (nPlayer >= mNumOfPlayers) ? 0 : nPlayer;
        for (int count=0; count<mNumOfPlayers-1; count++)
        {
            if (mPlayerStrategie[mPlayer].joueurType[nPlayer] == 2 && !mPlayerStrategie[mPlayer].isAtoutsEpuises[nPlayer])
            {
                atoutSurcouperDehors = false;
                break;
            }
            if (nPlayer == mLastPlayer)
            {
                break;
            }
            ++nPlayer;
            nPlayer = (nPlayer >= mNumOfPlayers) ? 0 : nPlayer;
        }

        // Run the top trumps only when the hand holds more trumps than remain outside, has a
        // master run at least as long as the outside count, at most four trumps are outside, and a
        // later player may still overtrump.
        if (numOfPlayerAtoutCards(mDonne, mPlayer) >= (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors+1) && mPlayerStrategie[mPlayer].isMaitreEnAtout && mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 4 && mPlayer != mLastPlayer)
        {
            // on teste si un autre joueur peut surcouper
            nPlayer = mPlayer + 1;
            nPlayer = (nPlayer >= mNumOfPlayers) ? 0 : nPlayer;
            for (int count=0; count<mNumOfPlayers-1; count++)
            {
                // A defender after us threatens to overtrump if it still has trumps and either no
                // known ceiling, or a ceiling below the current winner while we can still beat the
                // winner.
                if (mPlayerStrategie[mPlayer].joueurType[nPlayer] == 2 && !mPlayerStrategie[mPlayer].isAtoutsEpuises[nPlayer] && (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nPlayer] == -1 || (playAtoutSuperieurCard(mWinnerCard)!=-1 && mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nPlayer] < mWinnerCard)))
                {
                    card = playRandomAtoutMaitreCard();
                    if (card != -1)
                    {
                        if (card < mWinnerCard)
                        {
                            return card; 
                        }
                    }
                    // Stop at the first threatening defender; if no master trump beats the winner,
                    // fall through to the later rules.
                    break;
                }
                if (nPlayer == mLastPlayer)
                {
                    break;
                }
                nPlayer++;
                nPlayer = (nPlayer >= mNumOfPlayers) ? 0 : nPlayer;
            }
        }

        // Dernier a jouer : monter avec le plus haut atout
        card = playAtoutSuperieurCard(mWinnerCard);
        // As last to play, climb with the highest trump, only when that card has index 3 or more,
        // the Petit is not at risk in this hand, and at least two trumps remain.
        if (mPlayer == mLastPlayer && card != -1 && card == playPlusHautAtoutCard() && card >= 3 && (!mPlayerStrategie[mPlayer].hasPetit || mDonne.getIsCardPlayed(20)) && numOfPlayerAtoutCards(mDonne, mPlayer)>=2)
        {
            return card;
        }

        // Suivi avec atout
        card = playAtoutSuperieurCard(mWinnerCard);

        // No trump can beat the winner. Only underplays, the Excuse or a low trump are left.
        if (card == -1)
        {
            // Preneur petit au bout
            if (mNumOfPlayers == 5 && mPlayerStrategie[mPlayer].hasCardInCouleur[cardCouleur(mRoiAppeleCard)][cardRang(mRoiAppeleCard)-1] && isPreneurMaitre() && (mPlayerStrategie[mPlayer].adversaireDejaJoue || isAtoutCardMaitre(mWinnerCard) || mPlayer == mLastPlayer) && mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20) && !mPlayerStrategie[mPlayer].menerPetitAuBout && defenseAtoutsEpuises == false)
            {
                card = playPlusBasAtoutCard(false);
                if (card != -1)
                {
                    return card;
                }
            }

            // Excuse place
            if (mPlayerStrategie[mPlayer].numOfPlisAtout > 0 || mPli > (mNumOfCardsInDonne-5) || mPlayerStrategie[mPlayer].numOfAtouts>=11)
            {
                card = playExcuseCard();
                if (card != -1)
                {
                    return card;
                }
            }

            // Maitre en atout hors pli avec un trou dans la sequence : jouer l'excuse
            if (mPlayerStrategie[mPlayer].isMaitreEnAtoutHorsPli == true)
            {
                card = playPlusHautAtoutCard();
                if (card != -1)
                {
                    int nextCard = playAtoutSequenceInferieurCard (card);
                    if (nextCard != -1 && nextCard-card >= 2)
                    {
                        // Excuse
                        card = playExcuseCard();
                        if (card != -1)
                        {
                            return card;
                        }                            
                    }
                }
            }
        }
        else
        {
            // Evaluation de la main

			int nPlayerAtout = numOfPlayerAtoutCards(mDonne, mPlayer);
        	
        	int couleurNonMaitresseCount = 0;
			for (int couleur=0; couleur<4; ++couleur)
			{
				if (numOfPlayerCardsInCouleur(couleur) > 0)
				{
					if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] == false)
						couleurNonMaitresseCount++;
				}
			}

        	// Decide s'il faut jouer l'excuse plutot que monter
        	boolean forceAtJouer = card < 7;

            if (mPlayerStrategie[mPlayer].numOfPlisAtout > 0)
                forceAtJouer = true;

            if (card == playPlusHautAtoutCard())
                forceAtJouer = true;

            if (mPlayerStrategie[mPlayer].numOfAtouts >= 12)
                forceAtJouer = true;

            if (mPlayerStrategie[mPlayer].numOfAtouts <= 6)
                forceAtJouer = true;

            if (mPlayerStrategie[mPlayer].numOfAtouts <= 7 && nPlayerAtout <= 5)
                forceAtJouer = true;
            
            if (mPlayerStrategie[mPlayer].numOfAtouts >= 10 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 2)
                forceAtJouer = true;

            if (mPlayerStrategie[mPlayer].numOfAtouts >= 9 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 3)
                forceAtJouer = true;

            if (mPlayerStrategie[mPlayer].numOfAtouts >= 8 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 4)
                forceAtJouer = true;

            if (mPlayerStrategie[mPlayer].numOfAtouts >= 8 && (mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 2 && couleurNonMaitresseCount==0))
                forceAtJouer = true;

            // couleur longue
            if (mPlayerStrategie[mPlayer].numOfAtouts >= 10 && mPlayerStrategie[mPlayer].couleurLongue != -1 && mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleurLongue]>=6)
                forceAtJouer = true;
        	
        	// Last to play, with the player in front of the taker winning, the Excuse is not
        	// forced unless the climb uses our highest trump.
        	if (mPlayer == mLastPlayer && mWinnerPlayer == joueurDevantPreneur && 
        	 	card != getPlusHautAtoutCard() && (card > 3 || mPlayerStrategie[mPlayer].numOfAtoutsMajeurs > 3 || mPlayerStrategie[mPlayer].numOfAtoutsMoyens > mPlayerStrategie[mPlayer].numOfAtoutsMajeurs))
        	{
        		forceAtJouer = false;
        	}

        	// il reste 2 atouts dont le petit
        	if (nPlayerAtout == 2 && mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20))
        	{
        		if (card > 3 || mPlayerStrategie[mPlayer].numOfAtoutsMajeurs > 3 || mPlayerStrategie[mPlayer].numOfAtoutsMoyens > mPlayerStrategie[mPlayer].numOfAtoutsMajeurs)
        			forceAtJouer = true;
        	}
        	else if (nPlayerAtout == 1)
        		forceAtJouer = true;
        	else if (nPlayerAtout == 0)
        		forceAtJouer = false;

            if (forceAtJouer == true)
            {
                // Excuse
                card = playExcuseCard();
                if (card != -1)
                {
                    return card;
                }
	        }
        }

        // j'ai le petit et personne d'autre n'a d'atout
        if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20) && playAtoutSuperieurCard(mWinnerCard) == -1 && defenseAtoutsEpuises == true && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == mNumOfCardsInDonne - mPli -1)
        {
            card = playPlusBasAtoutCard(false);
            if (card != -1)
            {
                return card;
            }
        }

        // Plus haut atout non joue du joueur
        int cardIndex;
        int nCards = 0;
        for (cardIndex=0; cardIndex<=20; ++cardIndex)
        {
            if (mDonne.getIsCardPlayed(cardIndex) == false)
            {
                if (hasPlayerGotCard(cardIndex))
                {
                    break;
                }
                nCards++;
            }
        }
    
        // Two or fewer stronger trumps outside and no control of trumps: play the lowest card of
        // an owned sequence that still beats the winner.
        if (mPlayerStrategie[mPlayer].isMaitreEnAtout == false && mPlayerStrategie[mPlayer].isMaitreEnAtoutHorsPli == false && nCards <= 2 && mPlayer != mLastPlayer)
        {
            if (isAtoutCardMaitre(mWinnerCard) == false && atoutSurcouperDehors == false && (!mPlayerStrategie[mPlayer].hasPetit || mDonne.getIsCardPlayed(20)))
            {
                // Atouts non joues qui suivent et que le joueur possede
                int cardDiff = 0;
                // Counts the held unplayed trumps just below the best one, skipping played ones
                // and stopping at the first gap.
                for (int atCard=cardIndex+1; atCard<=20; atCard++)
                {
                    if (mDonne.getIsCardPlayed(atCard) == false)
                    {
                        if (hasPlayerGotCard(atCard))
                        {
                            cardDiff++;
                        }
                        else
                            break;
                    }
                }
                if (cardDiff >= 1)
                {
                    card = playPlusHautAtoutCard();
                    if (card != -1 && card < mWinnerCard)
                    {
                        // Trouver la carte la plus basse de la sequence
                        int nextCard = playAtoutSequenceInferieurCard (card);
                        if (nextCard != -1 && nextCard < mWinnerCard)
                            card = nextCard;
                                
                        if (card != -1)
                        {
                            return card;
                        }
                    }
                }
            }
        }        
                
        // Second to play against a defender who still has trumps, with a master run under 3: climb
        // with a trump stronger than index 10, but not the highest one and not index 6 or below.
        if (mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres < 3 && mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false && mPlayer != mLastPlayer && mPlayerIndex==1)
        {
            nPlayer = mPlayer + 1;
            nPlayer = (nPlayer >= mNumOfPlayers) ? 0 : nPlayer;
            for (int count=0; count<mNumOfPlayers-1; count++)
            {
                if (mPlayerStrategie[mPlayer].joueurType[nPlayer] == 2 && !mPlayerStrategie[mPlayer].isAtoutsEpuises[nPlayer])
                {
                    // Card 10 is the threshold; the result must also beat mWinnerCard.
                    card = playAtoutSuperieurCard(10);
                    if (card != -1)
                    {
                        if (card < mWinnerCard)
                        {
                            // On NE joue PAS le plus haut atout
                            if (card > 6 && card != playPlusHautAtoutCard())
                            {
                                return card;
                            }
                        }
                    }
                    break;
                }

                if (nPlayer == mLastPlayer)
                {
                    break;
                }
                nPlayer++;
                nPlayer = (nPlayer >= mNumOfPlayers) ? 0 : nPlayer;
            }
        }

        // Trump lead that is odd-numbered and at least 9, not led by the player right after the
        // taker, and more than six tricks before the end. Together with a cut suit and trump
        // mastery, this makes the player push trumps.
        if (isAtoutCard(mEntameCard) && ((mEntameCard % 2) != 0) && (mEntameCard >= 9) && mEntamePlayer != joueurApresPreneur && mPli < (mNumOfCardsInDonne-6))
        {
            int couleursCoupees = 0; 
            for (int couleur=0; couleur<4; ++couleur)
            {
                if (mPlayerStrategie[mPlayer].attaqueCoupe[couleur] == true)
                    couleursCoupees++;
            }
            if (couleursCoupees > 0 && mPlayerStrategie[mPlayer].isMaitreEnAtout)
            {
                // Un joueur suivant peut-il surcouper
                boolean personneNePeutSurcouper = true;
                if (mPlayer != mLastPlayer)
                {
                    nPlayer = mPlayer + 1;
                    nPlayer = (nPlayer >= mNumOfPlayers) ? 0 : nPlayer;
                    for (int count=0; count<mNumOfPlayers-1; count++)
                    {
                        if (mPlayerStrategie[mPlayer].joueurType[nPlayer] == 2)
                        {
                            if (!mPlayerStrategie[mPlayer].isAtoutsEpuises[nPlayer] && mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nPlayer] == -1)
                            {                                   
                                personneNePeutSurcouper = false;
                                break;
                            }
                        }
                        if (nPlayer == mLastPlayer)
                        {
                            break;
                        }
                        ++nPlayer;
                        nPlayer = (nPlayer >= mNumOfPlayers) ? 0 : nPlayer;
                    }
                }
                if (personneNePeutSurcouper == false)
                {
                    // Le joueur peut "muscler" s'il a encore une suite de deux maitres d'atout
                    if (mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= 2 && (!mPlayerStrategie[mPlayer].hasPetit || mDonne.getIsCardPlayed(20)))
                    {
                        card = playRandomAtoutMaitreCard();
                        if (card != -1)
                        {
                            if (card < mWinnerCard)
                            {
                                return card; 
                            }
                        }
                    }
                    else
                    {
                        if (card != -1)
                        {
                            if (card < mWinnerCard)
                            {
                                int nextCard = playAtoutInferieurCard (card);
                                if (nextCard != -1)
                                {
                                    if (nextCard < mWinnerCard)
                                        card = nextCard;
                                }
                                if (card != -1)
                                    return card;
                            }
                        }
                    }
                }
            }
        }
        
        // Third-to-last to play with a master run of two: the Excuse is played here and the master
        // trumps are kept.
        if (mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21) && mPlayerIndex == mNumOfPlayers-2 && mPlayerStrategie[mPlayer].isMaitreEnAtout && mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= 2)
        {
            // Excuse
            return 21;                
        }

        if (!mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20) && mPlayer != mLastPlayer)
        {
            // Si la suite d'atout peut etre musclee, on le fait
            if (mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout)
            {
                card = playRandomAtoutMaitreCard();
                if (card != -1)
                {
                    if (card < mWinnerCard)
                    {
                        return card; 
                    }
                }
            }
            else
            {
                // The master run must at least cover an even split of outside trumps among the
                // other players, not in the last two tricks, with 7 trumps or after trick 3.
                if (mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors/(mNumOfPlayers-1)) && mPlayerStrategie[mPlayer].isMaitreEnAtout && mPli < (mNumOfCardsInDonne-2) && (numOfPlayerAtoutCards(mDonne, mPlayer) >= 7 || mPli >= 3))
                {
                    card = playRandomAtoutMaitreCard();
                    if (card != -1)
                    {
                        if (card < mWinnerCard)
                        {
                            return card; 
                        }
                    }
                }
            }
        }

        // Monter a l'atout
        card = playAtoutSuperieurCard(mWinnerCard);
        if (card != -1)
        {
            // si la carte jouee est aussi le plus bas atout maitre
            if (card == playPlusBasAtoutMaitreCard())
            {
                int newCard = playRandomAtoutMaitreCard();
                if (newCard != -1)
                    card = newCard;
            }
            return card;
        }

        // Excuse place
        if (mPlayer == mLastPlayer && (mPlayerStrategie[mPlayer].numOfAtouts >= 9 || mPli > mNumOfCardsInDonne-5))
        {
            // Excuse
            card = playExcuseCard();
            if (card != -1)
            {
                return card;
            }          
        }

        if (mPlayerStrategie[mPlayer].numOfAtouts >= 8 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 3)
        {
            // Excuse
            card = playExcuseCard();
            if (card != -1)
            {
                return card;
            }          
        }

        boolean preneurPasMaitre;
        // The taker is counted as master only if the trick is already won by a master trump or we
        // play last.
        if (isPreneurMaitre() && (isAtoutCardMaitre(mWinnerCard) || mPlayer == mLastPlayer))
        {
            preneurPasMaitre = false;
        }
        else
        {
        	preneurPasMaitre = true;
        }		
        
        if (preneurPasMaitre && mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21) && numOfPlayerAtoutCards(mDonne, mPlayer)<=3 && mPlayerIndex == 1)
        {
        	return 21;
        }
        
        // Jouer le plus bas atout sinon
        card = playPlusBasAtoutCard(preneurPasMaitre);
        if (card != -1)
        {
            // Prendre au hasard une carte de la sequence du plus bas atout
            int nextCard = playRandomAtoutSequenceCard (card);
            if (nextCard != -1 && nextCard != card)
                card = nextCard;

            return card;
        }

        // Appeler
        if (mRoiAppelePlayer != -1 && isPreneurMaitre())
        {
            if (mPlayerStrategie[mPlayer].adversaireDejaJoue || isAtoutCardMaitre(mWinnerCard) || mPlayer == mLastPlayer)
            {
                // Couleur charge
                card = playAttaqueCouleurChargeCard(false);
                if (card != -1)
                {
                    return card;
                }

                // Couleur charge
                card = playAttaqueCouleurChargeCard(true);
                if (card != -1)
                {
                    return card;
                }
            }
        }

        // Jouer deffausse
        card = playAttaqueDefausseCard();
        if (card != -1)
        {
            // Record the suit this player discards, by player index, for later choices.
            mDefenseCouleurDefausse[mPlayer] = cardCouleur(card);
            return card;
        }

        // Jouer le plus bas dans une couleur non honneur
        card = playPlusBasseCouleurNonHonneurCard(-1);
        if (card != -1)
        {
            return card;
        }

        // Excuse
        card = playExcuseCard();
        if (card != -1)
        {
            return card;
        }       

        // Jouer la plus basse carte restante
        card = playPlusBasseCard();
        if (card != -1)
        {
            return card;
        }
        
        return  -1;
    }

}

package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Decides which card the attacking player puts on a trick opened by someone else in a non-trump
 * suit. Cards 20 and 21 are the trump-range cards the code treats as the petit and the excuse.
 * Suit cards are numbered from 22 up, so "mWinnerCard >= 22" means a suit card is currently
 * winning.
 */
public class Strategie extends BaseStrategie implements Serializable {
	
	/**
	 * Indexed by player. It is written only when the attacker discards, and records the suit of
	 * that discard.
	 */
	private int mDefenseCouleurDefausse[];

	//====================================================================================================    
	//    attaque: le joueur n'a pas entame et la couleur entamee n'est pas l'atout
	//
	//    retourne -1 s'il ne trouve pas de carte qu'il peut jouer
	//====================================================================================================    
	private int playAttaqueNonEntameCardEntameNonAtout(String chasseDuPetitInfo) 
	{
		// Every later suit test in this method refers to the suit that was led, taken from the
		// opening card.
		int couleur = cardCouleur(mEntameCard);

		// Counts tricks where the attacker already has no card in a suit that has never been
		// played. Later this counter (at 2 or more) permits passing the petit even when the
		// attacker has already trumped several times.
		if( mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0 && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == 0 )
			mPlayerStrategie[mPlayer].coupeCompteurPourPasserLePetit++;
		
		if( mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20) )
		{
			for( int i = 0; i < 4; i++ )
			{
				if( mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] <= 1 && mPlayerStrategie[mPlayer].numOfPlisInCouleur[i] <= 1 )
				{
					boolean bDefenseCoupe = mPlayerStrategie[mPlayer].defenseCoupe[i];
				}
			}
		}
		
		// Un defenseur qui joue apres nous a-t-il annonce un honneur majeur dans la couleur ?
		boolean bSignalHonneurMajeur = false;
		// The last player has nobody after him, so the defender-signal scan is skipped.
		if( mPlayer != mLastPlayer )
		{
			// Walks the seats clockwise from the next player and wraps at mNumOfPlayers. It stops
			// at mLastPlayer, so only players still to play this trick are examined. The loop
			// bound of mNumOfPlayers - 1 keeps it from passing our own seat.
			int player = mPlayer + 1;
			if (player >= mNumOfPlayers) player = 0;
			
			for( int i = 0; i < mNumOfPlayers - 1; i++ )
			{
				// joueurType 2 marks a defender in every scan of this method.
				if( mPlayerStrategie[mPlayer].joueurType[player] == 2 &&
						mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[couleur][player] == true )
				{
					bSignalHonneurMajeur = true;
					break;
				}
				if( player == mLastPlayer )
					break;
				player++;
				if (player >= mNumOfPlayers) player = 0;
			}
		}

		// Signal envoye et le roi ou la dame de la couleur est encore dehors
		boolean bAttendreRoiOuDameCar2eMainEnvoieSignalDefenseCeqQuiImporte = false;
		// A following defender signalled a major honour. If the king (45) or queen (35) of this
		// suit is neither in our hand nor played, that honour may still land on this trick.
		// Holding back the excuse then matters more than keeping it.
		if( bSignalHonneurMajeur )
		{
			int honneur1 = honneurCard(couleur,45);
			int honneur2 = honneurCard(couleur,35);
			if( ( hasPlayerGotCard(honneur1) == false && mDonne.getIsCardPlayed(honneur1) == false) ||
			    ( hasPlayerGotCard(honneur2) == false && mDonne.getIsCardPlayed(honneur2) == false) )
				bAttendreRoiOuDameCar2eMainEnvoieSignalDefenseCeqQuiImporte = true;									
		}
		
		// First excuse check: every suit card and every trump above the petit must already be
		// master. A -1 from a helper means we hold nothing there and counts as master. Only then
		// is the excuse played as a loser-free discard.
		if( mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false )
		{
			int highestAtout = playAtoutSuperieurCard( 20 );
			boolean bPetitAuBout = true;
			if( highestAtout != -1 && getNumOfAtoutSuperieurCardsDehors( mDonne, mPlayer, highestAtout ) > 0 )
				bPetitAuBout = false;
			for( int i = 0; i < 4; i++ )
			{
				int plusBassCouleurCard = playPlusBasseCouleurCard( i );
				if( plusBassCouleurCard != -1 && getNumOfCouleurSuperieurCardsDehors( i, plusBassCouleurCard ) > 0 )
					bPetitAuBout = false;
			}

			// Toutes nos cartes sont maitresses: on joue l'excuse
			if( bPetitAuBout == true )
				return( 21 );
		}
		
		// The flag is true when the attacker would rather keep the excuse for a later lead than
		// spend a suit card now. It is always assigned, to false, in the else branch at the bottom
		// of this block.
		boolean bAttendreAtoutPourEntame;
		// Si on a l'excuse.
		if( mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false )
		{
			// Counts suits still held outside that we are not master of. Among those, it also
			// counts singletons whose only card ranks 11 or lower.
			int nbCouleurNonMaitresses = 0;
			int nbCouleurAvecUnSeulAtomeOuPremierAtome = 0;
			boolean bAttendreAvantEntamer = true;

			for( int i = 0; i < 4; i++ )
			{
				if( mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] != 0 )
				{
					int nCartesDansLaCouleur = numOfPlayerCardsInCouleur( i );
					if( nCartesDansLaCouleur != 0 && mPlayerStrategie[mPlayer].isMaitreDansLaCouleurHorsPli[i] == false )
					{
						nbCouleurNonMaitresses++;
						if( nCartesDansLaCouleur == 1 )
						{
							int plusBassCoupleur = playPlusBasseCouleurCard( i );
							if( plusBassCoupleur != -1 && cardRang( plusBassCoupleur ) <= 11 )
								nbCouleurAvecUnSeulAtomeOuPremierAtome++;
						}
						bAttendreAvantEntamer = false;
					}
				}
			}

			// hasCardInAtout indices 5 to 8 are read as the major trumps. The sum ranges from 0 to
			// 4.
			int nbAtoutsMajeurs = (( mPlayerStrategie[mPlayer].hasCardInAtout[8] == true ) ? 1 : 0 ) +
						  		( ( mPlayerStrategie[mPlayer].hasCardInAtout[7] == true ) ? 1 : 0 ) +
								( ( mPlayerStrategie[mPlayer].hasCardInAtout[6] == true ) ? 1 : 0 ) +
								( ( mPlayerStrategie[mPlayer].hasCardInAtout[5] == true ) ? 1 : 0 ); 

			// Waiting applies with at least 9 trumps when we are master everywhere, or when only
			// one non-master suit remains and it is a low singleton. It also needs two majors, 11
			// trumps, or fewer than 5 tricks left. For example, with 18 cards per deal, mPli must
			// be above 13.
			if( ( bAttendreAvantEntamer == true || (nbCouleurNonMaitresses == 1 && nbCouleurAvecUnSeulAtomeOuPremierAtome == 1)) && 
					( mPlayerStrategie[mPlayer].numOfAtouts >= 9 && (nbAtoutsMajeurs > 1 || mPlayerStrategie[mPlayer].numOfAtouts >= 11 || mPli > mNumOfCardsInDonne - 5) ))
				bAttendreAtoutPourEntame = true;
			else
				bAttendreAtoutPourEntame = false;
			
			// The taker has not trumped yet, this suit is new, and we are not master in it but can
			// beat its lowest honour. With enough trump strength it is better to wait than to
			// waste the excuse.
			if( mPlayerStrategie[mPlayer].nPreneurCoupe1 == -1 && 
			    mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0 && 
			    mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] == false &&
			    playCouleurSuperieurCard( couleur, honneurCard(couleur,15) ) != -1 && 
			    mPlayer != mLastPlayer &&
			    IsFortEnAtout() == true && 
			    (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12] == false || mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 2) &&
			    (nbAtoutsMajeurs > 1 || mPlayerStrategie[mPlayer].numOfAtouts >= 11 || mPli > mNumOfCardsInDonne - 5))
				bAttendreAtoutPourEntame = true;
			
			// Our long suit is being led by the defence and cannot be won with what we hold. With
			// six or more trumps and at least five low cards in it, we keep the excuse.
			if( mPlayerStrategie[mPlayer].nPreneurCoupe1 == -1 && // Le preneur n'a pas coupé
				mPlayerStrategie[mPlayer].numOfAtouts >= 6 &&
				mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0 &&
				mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] == false &&
				mPlayerStrategie[mPlayer].couleurLongue != -1 &&
				couleur == mPlayerStrategie[mPlayer].couleurLongue &&
			    numOfPlayerCartesBassesInCouleur( mPlayerStrategie[mPlayer].couleurLongue ) >= 5 &&
				mWinnerCard != -1 &&
				( isAtoutCard( mWinnerCard ) == true || playCouleurSuperieurCard( couleur, mWinnerCard ) == -1 ) &&
				( mPlayerStrategie[mPlayer].hasPetit == false || mDonne.getIsCardPlayed(20) == true ||
				  ((mPlayerStrategie[mPlayer].numOfAtouts >= 7) && (mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 2))) )
				bAttendreAtoutPourEntame = true;

			if( mPlayerStrategie[mPlayer].nPreneurCoupe1 == -1 &&
			    mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0 &&
			    mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] == false &&
			    mPlayerStrategie[mPlayer].couleurLongue != -1 && 
				couleur == mPlayerStrategie[mPlayer].couleurLongue && 
				mPlayer != mLastPlayer &&
			    IsFortEnAtout() == false &&
				( mPlayerStrategie[mPlayer].hasPetit == false || mDonne.getIsCardPlayed(20) == true ||
				  ((mPlayerStrategie[mPlayer].numOfAtouts >= 7) && (mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 2))) )
				bAttendreAtoutPourEntame = true;			
				
			// As last player the trick is already settled: the defender just after the taker wins
			// it with a trump or a card we cannot beat. A strong trump hand keeps the excuse back.
			if( mPlayer == mLastPlayer && // L'attaquant est le dernier joueur
				mWinnerPlayer == joueurApresPreneur &&
				mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2 &&
				numOfPlayerCardsInCouleur( couleur ) > 0 &&
				( mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] > 1 ||
				  getNumOfCouleurSuperieurCardsDehors( couleur, nonHonneurCard(couleur,10) ) == 0 ) &&
				( isAtoutCard( mWinnerCard ) == true || playCouleurSuperieurCard( couleur, mWinnerCard ) == -1 ) &&
	    		( mPlayerStrategie[mPlayer].numOfAtouts >= 12 || // L'attaquant a beaucoup d'atouts
	    		  (mPlayerStrategie[mPlayer].numOfAtouts >= 10 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 2) ||
	    		  (mPlayerStrategie[mPlayer].numOfAtouts >= 9 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 3)
	    		)
			  )
			{
				bAttendreAtoutPourEntame = true;
			}
						
			// A singleton king (rank 13), while the suit's top honour (45) is still out and the
			// suit has not been trumped by the attack, overrides every wait reason above. That
			// king must be protected, not the excuse.
			for( int i = 0; i < 4; i++ )
			{
				if( mPlayerStrategie[mPlayer].attaqueCoupe[i] == false && 
					(mPlayerStrategie[mPlayer].numOfPlisInCouleur[i] <= 2 || mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == true) &&
					numOfPlayerCardsInCouleur( i ) == 1 && mDonne.getIsCardPlayed(honneurCard(i,45)) == false )
				{
					int highestCoupleurCarte = playPlusHauteCouleurCard( i );
					if( highestCoupleurCarte != -1 && cardRang(highestCoupleurCarte) == 13 )
					{
						bAttendreAtoutPourEntame = false;
						break;
					}
				}
			}

			// A pending king or queen signalled from behind also cancels the wait, because the
			// excuse is needed right now.
			if( bAttendreRoiOuDameCar2eMainEnvoieSignalDefenseCeqQuiImporte == true )
				bAttendreAtoutPourEntame = false;
			
			// A single trump that is master, with defenders still holding trumps and more than six
			// tricks left, is kept for a later lead. The excuse waits with it.
			if( numOfPlayerAtoutCards( mDonne, mPlayer ) == 1 &&
				mPlayerStrategie[mPlayer].isMaitreEnAtout == true && 
				mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false &&
				mPli < mNumOfCardsInDonne - 6 )
				bAttendreAtoutPourEntame = true;
		}
		else
			bAttendreAtoutPourEntame = false;
		
		// The trick is cheap. The limit (mPlayerIndex - 1) * 5 + 15 is 20 points for the third to
		// play, and every card so far counts 5 at most. The excuse is then played only when trumps
		// and suits are both judged master.
		if( mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false &&
			valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex - 1) * 5 + 15 )
		{
			boolean bAtoutsMaitres = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 0 ||
									 mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == true ||
									 mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout == true;
			boolean bCouleursMaitresses = numOfPlayerCouleurCardsNonMaitresses(-1) == 0;

			if( !bAtoutsMaitres )
				bAtoutsMaitres = HasGoodChanceToBeMaitreEnAtout(0,0,false);

			if( !bAtoutsMaitres )
			{
				// The number of masters at the start of our trump sequence sets how many outside
				// trumps can be tolerated. With 3 to 6 masters the trumps are treated as master
				// whatever remains out.
				switch( mPlayerStrategie[mPlayer].numOfSuiteInitialeAtoutsMaitres )
				{
				case 0:
					if( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 11 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 2 &&
						mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 5 )
						bAtoutsMaitres = true;
					break;
				case 1:
					if( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 6 )
						bAtoutsMaitres = true;
					break;
				case 2:
					if( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 6 )
						bAtoutsMaitres = true;
					break;
				case 3:
				case 4:
				case 5:
				case 6:
					bAtoutsMaitres = true;
					break;
				default:
					break;
				}
			}

			if( !bCouleursMaitresses )
				bCouleursMaitresses = hasGoodChanceToBeMaitreDansLesCouleurs(0);

			// Exactly one non-master suit is left. It counts as master when our cards in it exceed
			// the rounds needed to exhaust it. That is the outside cards divided among defenders
			// who still follow, rounded up: 5 cards and 2 defenders give 3 rounds.
			if( !bCouleursMaitresses && numOfPlayerCouleursNonMaitresses() == 1 )
			{
				for( int i = 0; i < 4; i++ )
				{
					if( mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] != 0 )
					{
						int nCartesDansLaCouleur = numOfPlayerCardsInCouleur(i);
						if( nCartesDansLaCouleur != 0 && mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[i] != nCartesDansLaCouleur ) 
						{
							if( mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[i] == false )
							{
								if( playPlusHauteCouleurCard( i ) == -1 )
									break;
								// The name is inverted by its test: it counts defenders who still
								// follow the suit (playerCoupe false).
								int nbDefenseursQuiCoupent = 0;
								for( int j = 0; j < mNumOfPlayers; j++ )
									if( mPlayerStrategie[mPlayer].joueurType[j] == 2 && mPlayerStrategie[mPlayer].playerCoupe[i][j] == false )
										nbDefenseursQuiCoupent++;
								int nbCartesPourQueJeMaitrise = mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i];
								if( nbDefenseursQuiCoupent > 0 )
								{
									int reste = nbCartesPourQueJeMaitrise % nbDefenseursQuiCoupent;
									nbCartesPourQueJeMaitrise /= nbDefenseursQuiCoupent;
									// Ceiling division; 7 cards over 3 followers gives 3, not 2.
									if( reste != 0 )
										nbCartesPourQueJeMaitrise++;
								}
								if( mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] <= nbCartesPourQueJeMaitrise )
									break;
							} 
							bCouleursMaitresses = true;
							break;
						}
					}
				}
			}

			// The excuse may leave only when the petit is not at risk: played, not ours, or
			// already planned to go to the end.
			if( bAtoutsMaitres && bCouleursMaitresses && 
				(mPlayerStrategie[mPlayer].hasPetit == false || mDonne.getIsCardPlayed(20) == true || mPlayerStrategie[mPlayer].menerPetitAuBout == true ) && bAttendreAtoutPourEntame == true )
			{
				int excuseCard = playExcuseCard();
				if( excuseCard != -1 )
					return( excuseCard );				
			}
		}

		// A trump already wins the trick, so there is no point spending a suit honour unless the
		// taker is known to win it.
		if( isAtoutCard( mWinnerCard ) == true )
		{
			// DEFENSE ATOUT MAITRE
			if(mNumOfPlayers == 5 && isPreneurMaitre() == true && ( mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0 || isAtoutCardMaitre( mWinnerCard ) == true || mPlayer == mLastPlayer))
			{
				// Je regarde si un joueur apres moi peut couper et monter sur l'atout
				boolean bCoupeDerriere = false;
				if( mPlayer != mLastPlayer )
				{
					int player = mPlayer + 1;
					if (player >= mNumOfPlayers) player = 0;
					for( int i = 0; i < mNumOfPlayers - 1; i++ )
					{
						if( mPlayerStrategie[mPlayer].isAtoutsEpuises[player] == false &&
							mPlayerStrategie[mPlayer].playerCoupe[couleur][player] && 
							(mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[player] == -1 || mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[player] < mWinnerCard ))	
						{
							bCoupeDerriere = true;
							break;
						}
						if( player == mLastPlayer )
							break;
						player++;
						if (player >= mNumOfPlayers) player = 0;
					}
				}

				if( bCoupeDerriere == false )
				{
					int carte = playPlusHautHonneurCouleurCard(couleur);
					if( carte != -1 )
					{
						return( carte );
					}
	
					carte = playPlusBasseCouleurCard(couleur);
					if( carte != -1 )
					{
						return( carte );
					}
	
					// With no trumps left and nothing in the led suit, a card from another suit is
					// loaded instead. Non-honour cards are tried first, then any card.
					if( numOfPlayerAtoutCards( mDonne, mPlayer ) == 0 )
					{		
						carte = playAttaqueCouleurChargeCard(false);
						if( carte != -1 )
							return( carte );
						carte = playAttaqueCouleurChargeCard(true);
						if( carte != -1 )
							return( carte );
					}
				}
			}
			else
			{
				// As last player on a trick worth exactly 5 per card, nothing of value is at
				// stake. For example, 4 players give 15. Low cards go, and the excuse is used for
				// honours above the jack rank (11).
				if( mPlayer == mLastPlayer && valeurPli(mDonne,mPli,mEntamePlayer)==(mNumOfPlayers - 1) * 5 )
				{
					int carte = playPlusBasseCouleurCard(couleur);
					if( carte != -1 )
					{
						if( bAttendreAtoutPourEntame == true &&
							mPlayerStrategie[mPlayer].hasExcuse && mDonne.getIsCardPlayed(21) == false )
							return( 21 );
						if( cardRang(carte) <= 11 )
							return( carte );
						if( mPlayerStrategie[mPlayer].hasExcuse && mDonne.getIsCardPlayed(21) == false )
							return( 21 );
					}
				}              
				int carte = playPlusBasseCouleurNonHonneurCard(couleur);
				if( carte != -1 )
					return( carte );
			}
		}
		else if( mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] == false )
		{
			// Five-player specifics: load an honour on a taker's winning trick when nobody can
			// trump after us. Also load an honour in the called king's suit while its holder is
			// still unknown (mRoiAppelePlayer == -1).
			if( mNumOfPlayers == 5 )
			{		
				if( isPreneurMaitre() && mWinnerCard >= 22 && ( getNumOfCouleurSuperieurCardsDehors( couleur, mWinnerCard ) == 0 || mPlayer == mLastPlayer ) )
				{
					// Si un defenseur qui joue apres moi peut couper, on ne monte pas l'honneur
					boolean bCoupeDerriere = false;
					if( mPlayer != mLastPlayer )
					{
						int player = mPlayer + 1;
						if (player >= mNumOfPlayers) player = 0;
						for( int i = 0; i < mNumOfPlayers - 1; i++ )
						{
							if( mPlayerStrategie[mPlayer].joueurType[player] == 2 &&
								mPlayerStrategie[mPlayer].playerCoupe[couleur][player] == true && 
								mPlayerStrategie[mPlayer].isAtoutsEpuises[player] == false )
							{
								bCoupeDerriere = true;
								break;
							}
							if( player == mLastPlayer )
								break;
							player++;
							if (player >= mNumOfPlayers) player = 0;
						}
					}			
					if( bCoupeDerriere == false )
					{
						int carte = playPlusHautHonneurCouleurCard(couleur);
						if( carte != -1 )
						{
							return( carte );
						}
					}
				}
				else if( mRoiAppelePlayer == -1 && mRoiAppeleCard != -1 && couleur == cardCouleur(mRoiAppeleCard) && 
						mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0 )
				{
					int carte = playPlusHautHonneurCouleurCard(couleur);
					if( carte != -1 )
					{
						return( carte );
					}
				}
			}
			
			// DERNIER JOUEUR
			if( mPlayer == mLastPlayer && playCouleurSuperieurCard(couleur, mWinnerCard) != -1)
			{
				int carte = playPlusHauteCouleurCard(couleur);
				if( cardRang(carte) >= 11 )
					return(carte);

				return( playCouleurSuperieurCard(couleur, mWinnerCard) );
			}
			
			// We are master of this suit outside the trick and near the end of the table. Keeping
			// the excuse for later leads is worth more than spending it, so it is played now.
			if( mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] != 0 && mPlayerStrategie[mPlayer].isMaitreDansLaCouleurHorsPli[couleur] == true &&
				(mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 5 || bAttendreAtoutPourEntame == true) &&
				(bAttendreAtoutPourEntame == true || mPlayerStrategie[mPlayer].numOfAtouts >= 9) && 
				mPlayerIndex >= mNumOfPlayers - 2 && mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false )
			{
				return( 21 );
			}

			// Les honneurs de la couleur sont-ils tous joues, au chien ou en main ?
			int roiCard = honneurCard(couleur, 45);
			boolean bIzi = true;
			for( int rang = 14; rang >= 11; rang--, roiCard++ )
			{
				if( mDonne.getIsCardPlayed(roiCard) == false && hasChienGotCard(roiCard) == false && hasPlayerGotCard(roiCard) == false )
				{
					bIzi = false;
					break;
				}
			}

			// All honours are accounted for, so nothing valuable can fall here and the excuse is
			// spent on a cheap trick.
			if( valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex - 1) * 5 + 15 &&
				bIzi == true && (mPlayerStrategie[mPlayer].hasPetit == false || mDonne.getIsCardPlayed(20) == true || mPlayerStrategie[mPlayer].menerPetitAuBout == true) && 
			    mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false )
				return( 21 );
			
			// The trick holds only 5-point cards (mPlayerIndex * 5) and we are nearly master. The
			// excuse goes, because it can be lost otherwise at the end of the deal.
			if( valeurPli(mDonne,mPli,mEntamePlayer) == mPlayerIndex * 5 && numOfPlayerCouleursNonMaitresses() <= 1 &&
				(mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout == true || HasGoodChanceToBeMaitreEnAtout(0,0,false) == true ) &&
				(mPlayerStrategie[mPlayer].hasPetit == false || mDonne.getIsCardPlayed(20) == true || mPlayerStrategie[mPlayer].menerPetitAuBout == true ) &&
				numOfPlayerCardsInCouleur(couleur) > 0 && 
				mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false )
			{
				return( 21 );
			}

			boolean bAtoutCoupe = false;
			for( int i = 0; i < 4 ; i++ )
			{
				if( mPlayerStrategie[mPlayer].attaqueCoupe[i] == true )
				{
					bAtoutCoupe = true;
					break;
				}
			}

			// Last to play against a low card from a player other than the one before the taker.
			// With 10 trumps, or 8 or fewer tricks left, the excuse goes unless the petit hunt
			// still needs this turn.
			if( mPlayer == mLastPlayer && 
				cardRang(mWinnerCard) <= 11 && mWinnerPlayer != joueurDevantPreneur && (mPlayerStrategie[mPlayer].numOfAtouts >= 10 || mPli >= mNumOfCardsInDonne - 8) &&
				playAttaqueChasseDuPetitCard(bAtoutCoupe, chasseDuPetitInfo) == -1 && 
				(mPlayerStrategie[mPlayer].hasPetit == false || mPlayerStrategie[mPlayer].menerPetitAuBout == true || mDonne.getIsCardPlayed(20) == true || (mWinnerPlayer == mEntamePlayer && GetAgressivite(mPlayer) == 3))&&
			    mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false )
			{
				return( 21 );
			}
			
			// Si on signale une carte maitre, on met la dame.
			if( ( (mPlayerIndex == (mNumOfPlayers-2)) ||
			      (mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[couleur][mEntamePlayer]==true) ) 
				  && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 2 && mWinnerCard >= 22 && cardRang(mWinnerCard) != 14 && 
				  ( mPlayerStrategie[mPlayer].hasExcuse == false || mDonne.getIsCardPlayed(21) == true || 
			        mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[couleur][mEntamePlayer]==true ) )
			{				
				int carte = playPlusHauteCouleurCard(couleur);
				if( carte != -1 && cardRang(carte) == 13 )
				{
					boolean b = true;
					if( mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == 2 )
					{
						if( mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[couleur][mLastPlayer] == true )
							b = false;
						else if( mPlayerIndex == 1 && mPlayerStrategie[mPlayer].isCardInChien[couleur][12] == true &&
								mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[couleur][mEntamePlayer]==true )
							b = false;
					}

					if( b == true )
					{
						return( carte );
					}
				}
			}

			// Second-to-last seat may cover the winning card. With two cards left and the queen
			// played, it throws the 25 honour before the king falls. With K-Q-J-type holdings of
			// exactly three it plays the lowest card of the top sequence.
			if( mPlayerIndex == mNumOfPlayers - 2)
			{
				int carte25 = honneurCard(couleur,25);
				if( mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 1 &&
					numOfPlayerCardsInCouleur(couleur) == 2 &&
					mWinnerCard >= 22 && cardRang(mWinnerCard) != 14 &&
					hasPlayerGotCard(carte25) == true &&
					mDonne.getIsCardPlayed(carte25) == false &&					
					mDonne.getIsCardPlayed(honneurCard(couleur,45)) == false &&
					mDonne.getIsCardPlayed(honneurCard(couleur,35)) == true && 
					(mPlayerStrategie[mPlayer].hasExcuse == false || mDonne.getIsCardPlayed(21) == true) && 
					mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[couleur][mLastPlayer] == false)
				{
					int carte = playPlusHautHonneurCouleurCard(couleur);
					if( carte != -1 && cardRang(carte) >= 12 )
						return( carte );
				}

				int carte15 = honneurCard(couleur,15);
				if( mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3 &&
					mWinnerCard >= 22 && cardRang(mWinnerCard) <= 10 &&
					hasPlayerGotCard(carte25) == true &&
					mDonne.getIsCardPlayed(carte25) == false &&					
					hasPlayerGotCard(carte15) == true &&
					mDonne.getIsCardPlayed(carte15) == false )
				{
					int plusHaute = getPlusHauteCouleurCard(couleur);
					if( plusHaute != -1 && cardRang(plusHaute) >= 13 && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == 3 )
					{
						int carte = playPlusHautHonneurCouleurCard(couleur);
						if( carte != -1 )
						{
							int carte2 = playPlusBasseSequenceCouleurCard(couleur,carte);
							if( carte2 != -1 )
								carte = carte2;
						}
						if( carte != -1 )
							return( carte );						
					}
				}
			}
			
			int carte45 = honneurCard(couleur, 45);
			int carte35 = honneurCard(couleur, 35);

			// First time this opener leads the suit, and a defender signalled. We play the queen
			// (35) unless the king (45) is already on the trick or the queen is in the dog.
			if( mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[couleur][mEntamePlayer] == 0 && 
				mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[couleur][mEntamePlayer]==true && 
				( mPlayerIndex != 1 || numOfPlayerCardsInCouleur(couleur) == 1 ) &&
				hasPliGotCard(honneurCard(couleur,45)) == false &&
				hasPlayerGotCard(carte35) == true &&
				mDonne.getIsCardPlayed(carte35) == false && 
				mPlayerStrategie[mPlayer].isCardInChien[couleur][12] == false)
			{
				return( carte35 );
			}
			else if( mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[couleur][mEntamePlayer] == 0 && 
				mPlayerIndex == mNumOfPlayers - 2 &&
				hasPliGotCard(honneurCard(couleur,45)) == false &&
				hasPlayerGotCard(carte35) == true &&
				mDonne.getIsCardPlayed(carte35) == false && 
				mPlayerStrategie[mPlayer].isCardInChien[couleur][12] == true &&
				numOfPlayerCardsInCouleur(couleur) == 2)
			{
				return( carte35 );				
			}					

			int carte25 = honneurCard(couleur, 25);
			int carte15 = honneurCard(couleur, 15);

			// First round of the suit, the king not yet on the trick, and we hold the 15 and 25
			// with the queen in hand or discard. The lowest honour of the sequence gives away the
			// least.
			if( mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0 && mPlayer != mLastPlayer && 
				hasPliGotCard(carte45) == false &&
				hasPlayerGotCard(carte15) == true &&
				mDonne.getIsCardPlayed(carte15) == false &&
				(hasPlayerGotCard(carte35) == true || hasEcartGotCard(carte35) == true) &&
				hasPlayerGotCard(carte25) ) 
			{
				return( carte15 );
			}
			
			if((mPlayer != mLastPlayer) && (mDonne.getIsCardPlayed(honneurCard(couleur,45))==false) )
			{
				if(  hasPlayerGotCard(carte35)==true && hasPlayerGotCard(carte25)==true )
				{
					if( mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0 && mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[couleur][mEntamePlayer]==true &&
						mDonne.getIsCardPlayed(carte35) == false )
						return( carte35 );
					else if( mDonne.getIsCardPlayed(carte25) == false )
						return( carte25 );
				}
				if(  hasPlayerGotCard(carte35)==true && hasPlayerGotCard(carte15)==true && cardRang(mWinnerCard) <= 10 )
				{
					if( mDonne.getIsCardPlayed(carte15) == false )
						return( carte15 );
				}
			}
			
			if((mPlayer != mLastPlayer) )
			{
				// True when an earlier defender on this trick already signalled a major honour.
				// Only then are lower honours released while the king or queen is still pending.
				boolean	bCoupeurDejaIdentifie = false;

				int	player = mEntamePlayer;

				for( int i = 0; i < mNumOfPlayers-1; i++ )
				{
					if( player == mPlayer )	break;
					if( mPlayerStrategie[mPlayer].joueurType[player] == 2 )
					{
						if( mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[couleur][player]==true )
						{
							bCoupeurDejaIdentifie = true;
							break;
						}
					}
					player++;
					if (player >= mNumOfPlayers) player = 0;
				}

				if( mDonne.getIsCardPlayed(honneurCard(couleur,45))==false )
				{
					if( hasPlayerGotCard(carte25)==true && mDonne.getIsCardPlayed(carte35)==true && cardRang(mWinnerCard) <= 11 && 
						(mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1) && 
						bCoupeurDejaIdentifie )
					{
						if( mDonne.getIsCardPlayed(carte25) == false )
							return( carte25 );
					}

					if( hasPlayerGotCard(carte15)==true && mDonne.getIsCardPlayed(carte35)==true && 
						mDonne.getIsCardPlayed(carte25)==true && cardRang(mWinnerCard) <= 10 && 
						(mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1) && 
						bCoupeurDejaIdentifie )
					{
						if( mDonne.getIsCardPlayed(carte15) == false )
							return( carte15 );
					}
				}

				if( mDonne.getIsCardPlayed(honneurCard(couleur,35))==false )
				{
					if( hasPlayerGotCard(carte25)==true && mDonne.getIsCardPlayed(carte45)==true && cardRang(mWinnerCard) <= 11 && 
						(mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1) && 
						bCoupeurDejaIdentifie )
					{
						if( mDonne.getIsCardPlayed(carte25) == false )
							return( carte25 );
					}

					if( hasPlayerGotCard(carte15)==true && mDonne.getIsCardPlayed(carte45)==true && 
						mDonne.getIsCardPlayed(carte25)==true && cardRang(mWinnerCard) <= 10 && 
						(mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1) && 
						bCoupeurDejaIdentifie )
					{
						if( mDonne.getIsCardPlayed(carte15) == false )
							return( carte15 );
					}
				}
			}

			// Branch for holding at least one non-honour card in the suit. bRoiDehors checks the
			// three highest honour codes, starting from the 45 card, against our hand, the
			// discard, and the played cards.
			if( playPlusBasseCouleurNonHonneurCard(couleur) != -1 )
			{
				// Un des trois plus gros honneurs est-il encore dehors ?
				int honneurCarte = honneurCard(couleur,45);
				boolean bRoiDehors = false;
				for( int i = 0 ; i < 3 ; i++ )
				{
					int carte = honneurCarte + i;
					if( hasPlayerGotCard(carte) == false && hasEcartGotCard(carte) == false && mDonne.getIsCardPlayed(carte) == false )
					{
						bRoiDehors = true;
						break;
					}
				}

				if( mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false )
				{
					if( bAttendreAtoutPourEntame == true )
						return( 21 );

					if( mPli >= mNumOfCardsInDonne - 6 )
						return( 21 );

					if( bRoiDehors == false && mPli >= mNumOfCardsInDonne - 12 && numOfPlayerCardsInCouleur(couleur) > 1 && numOfPlayerAtoutCards( mDonne, mPlayer ) >= 5 )
						return( 21 );
				}

				// The player before the taker is winning, and enough lower cards remain out for
				// every later player to follow (mNumOfPlayers - mPlayerIndex - 1). Overtaking with
				// a small card (rank 10 or lower) costs nothing.
				if( mWinnerPlayer == joueurDevantPreneur &&
					mPlayerStrategie[mPlayer].defenseCoupe[couleur] == false &&
					getNumOfCouleurInferieurCardsDehors( couleur, mWinnerCard ) >= mNumOfPlayers - mPlayerIndex - 1 )
				{
					int carte = playCouleurSuperieurCard(couleur, mWinnerCard);
					if( carte != -1 && cardRang(carte) <= 10 )
						return( carte );
				}
				
				if( mPlayerStrategie[mPlayer].defenseCoupe[couleur] == false && mPlayerIndex == (mNumOfPlayers - 2) )					
				{
					int carte = playCouleurSuperieurCard(couleur, mWinnerCard);
					if( carte != -1 && cardRang(carte) <= 10 )
						return( carte );
				}

				int carte = playPlusBasseCouleurNonHonneurCard(couleur);
				if( carte != -1 )
				{
					// From the lowest non-honour card we move up to the top of its sequence. This
					// keeps the same strength while showing a higher card.
					carte = playPlusHauteSequenceCouleurNonHonneurCard(couleur,carte);
					if( carte != -1 )
						return( carte );
				}
			}				
		}
		else // La carte de la couleur est maitre
		{
			// Five players, we are the attacker partner and hold the called king, whose holder is
			// still unknown and whose suit is new. The king is kept hidden while cheaper honours
			// or non-honours suffice.
			if( mNumOfPlayers == 5 && mPlayerStrategie[mPlayer].joueurType[mPlayer] == 1 &&
			   mRoiAppelePlayer==-1 && couleur==cardCouleur(mRoiAppeleCard) && 
			   mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur]==0 && hasPlayerGotCard(mRoiAppeleCard) &&
		       mDonne.getIsCardPlayed(mRoiAppeleCard)==false)
			{ 
				if( mDonne.getPoignee(mDonne.getPreneur()) >= 0 && mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 0 && cardRang(mWinnerCard)==13 && 
					mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur]<=3 && mPlayerStrategie[mPlayer].defenseCoupe[couleur]==false)
				{
					int carte = playCouleurInferieurCard(couleur,mWinnerCard);
					if (carte!=-1 && cardRang(carte)>=11)
						return(carte);		

					carte = playPlusBasseCouleurNonHonneurCard(couleur);
					if (carte!=-1)
						return(carte);

					return( mRoiAppeleCard );
				}

				int carte35 = honneurCard(couleur,35);
				if( cardRang(mRoiAppeleCard) == 14 && hasPlayerGotCard(carte35) == true &&
					mDonne.getIsCardPlayed(carte35) == false &&
					mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur]<=3)
				{
					return( carte35 );
				}

				int carte25 = honneurCard(couleur,25);
				if( ( mPlayer == mLastPlayer && cardRang(mWinnerCard) < 13 ) &&
					( mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur]<=2 || 
					  ( mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur]<=3 && mDonne.getPoignee(mDonne.getPreneur()) >= 0 ) ) &&
					  mPlayerStrategie[mPlayer].defenseCoupe[couleur]==false &&  hasPlayerGotCard(carte25) == true &&
					  mDonne.getIsCardPlayed(carte25) == false )
				{
					return( carte25 );
				}
			}

			// Defenseurs apres moi: qui coupe encore, et combien fournissent
			int nbDefenseursQuiNeCoupentPas = 0;
			boolean bCoupeDerriere = false;
			if( mPlayer != mLastPlayer )
			{
				int player = mPlayer + 1;
				if (player >= mNumOfPlayers) player = 0;
				for( int j = 0; j < mNumOfPlayers; j++ )
				{
					if( mPlayerStrategie[mPlayer].joueurType[player] == 2 )
					{
						if( mPlayerStrategie[mPlayer].playerCoupe[couleur][player]==true )
						{
							if( mPlayerStrategie[mPlayer].isAtoutsEpuises[player] == false )
							{
								bCoupeDerriere = true;
								break;
							}
						}
						else
							nbDefenseursQuiNeCoupentPas++;
					}

					if( player == mLastPlayer )
						break;
					player++;
					if (player >= mNumOfPlayers) player = 0;
				}
			}

			// A trump behind us would take any honour we play, so we follow low.
			if( bCoupeDerriere == true && mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false )
			{
				int carte = playPlusBasseCouleurNonHonneurCard(couleur);
				if( carte != -1 )
					return( carte );
			}
			else if( mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] >= nbDefenseursQuiNeCoupentPas )
			{	
				// Nobody on the taker's side has played yet in this trick.
				if( mPlayerStrategie[mPlayer].adversaireDejaJoue == false )
				{
					boolean bAvantCouleur = false;

					int player = mEntamePlayer;
					for( int i = 0; i < mNumOfPlayers && player != mPlayer; i++ )
					{
						if( mPlayerStrategie[mPlayer].joueurType[player] == 2 )
						{
							if( hasPliGotCard(honneurCard(couleur,45)) == true || hasPliGotCard(honneurCard(couleur,35)) == true )
							{
								bAvantCouleur = false;
								break;
							}

							if( mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[couleur][player]==true )
								bAvantCouleur = true;
						}
						player++;
						if( player >= mNumOfPlayers) player = 0;
					}

					// Signalled majors let the attacker underplay with a jack when holding K-J
					// without the queen, keeping the king master for later.
					if(mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0 && 
						mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] <= 4 &&
						( bAvantCouleur == true || mPlayerIndex == (mNumOfPlayers-2) ) )
					{
						if( mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] == true && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12]==false &&
							mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11] == true &&
							( bAvantCouleur == true || cardRang(mWinnerCard) <= 10 || (cardRang(mWinnerCard) == 11 && cardRang(mEntameCard) == 11) ) )
						{
							int carte = honneurCard(couleur,25);
							if (mDonne.getIsCardPlayed(carte)==false)
								return( carte );
						}
						
						if( (bAvantCouleur == true) && ( mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] == true ) &&
							( mPlayerIndex == (mNumOfPlayers-2) ) &&
						    ( valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex-1)*5+15 ) && 
						    ( numOfPlayerCardsInCouleur( couleur ) == 2) )
						{
							int autre = playPlusBasseCouleurCard(couleur);
							if( autre != -1 )
								return(autre);
						}
	
						if( (bAvantCouleur == true) && ( mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] == true ) &&
							( mPlayerIndex == (mNumOfPlayers-2) ) &&
						    ( valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex-1)*5+15 ) && 									    
						    ( mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false ) && 
							( numOfPlayerCardsInCouleur( couleur ) == 2) )
							return( 21 );
							
						if( (bAvantCouleur == true) && 
							(mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] == true) && 
							( mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] <= 4) && 
							(numOfPlayerCardsInCouleur(couleur) == 1) && 
							(mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false) && 
							(mPlayerStrategie[mPlayer].numOfAtouts >= 9 && mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 3 &&
							 mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 1 && mPlayerStrategie[mPlayer].numOfTimesEntamePreneur > 0) )
							return( 21 );
					}

					if( mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0 && mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] <= 4 &&
						bAvantCouleur == true && mPlayerStrategie[mPlayer].nPreneurCoupe1 == -1 && 
						mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] == true &&
						valeurPli(mDonne,mPli,mEntamePlayer)==mPlayerIndex*5)
					{
						int carte = playCouleurSuperieurCard(couleur,mWinnerCard);
						if (carte!=-1 && cardRang(carte)<=10)
							return(carte);
					}

					if( mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0 && 
						mPlayerStrategie[mPlayer].nPreneurCoupe1 == -1 &&
						mPlayerStrategie[mPlayer].couleurLongue != -1 &&
						couleur!=mPlayerStrategie[mPlayer].couleurLongue && 
						mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] <= 4 &&
						mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur]==true &&
						mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur] == false &&
						mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[couleur]<2 &&
						valeurPli(mDonne,mPli,mEntamePlayer) == (mPlayerIndex-1)*5+15 &&
						mNumOfPlayers != 5 && 
						mPlayer != mLastPlayer )
					{
						if( mWinnerPlayer == joueurDevantPreneur)
						{
							int carte = playCouleurSuperieurCard(couleur,mWinnerCard);
							if (carte!=-1 && ( cardRang(carte)<=10 || (cardRang(carte)<=11 && mPlayerIndex == (mNumOfPlayers-2))))
								return(carte);
						}

						int carte = playPlusBasseCouleurNonHonneurCard(couleur);
						if (carte!=-1)
							return(carte);
					}

					// True only if every other suit we hold is master. Several of the following
					// conditions require it before ducking in this suit.
					boolean bAutreMaitre = true;
					for( int k = 0; k < 4; k++ )
						if( k != couleur && numOfPlayerCardsInCouleur(k) != 0 && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[k] == false )
						{
							bAutreMaitre = false;
							break;
						}

					if( mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0 && 
						mPlayerStrategie[mPlayer].joueurType[mPlayer] == 0 &&
						mPlayerStrategie[mPlayer].nPreneurCoupe1 == -1 &&
						mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur]==true &&
						mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur] == false &&
						bAutreMaitre == true &&
						HasGoodChanceToBeMaitreEnAtout(0,0,false) == false &&
						( mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] <= 4 ||
						  (mPlayerStrategie[mPlayer].numOfAtouts >= 10 && mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] <= 5) ) &&
						mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[couleur]<2 &&
						valeurPli(mDonne,mPli,mEntamePlayer) == mPlayerIndex*5 &&
						mPlayer != mLastPlayer )
					{
						if( mWinnerPlayer == joueurDevantPreneur)
						{
							int carte = playCouleurSuperieurCard(couleur,mWinnerCard);
							if (carte!=-1 && ( cardRang(carte)<=10 || (cardRang(carte)<=11 && mPlayerIndex == (mNumOfPlayers-2))))
								return(carte);
						}

						int carte = playPlusBasseCouleurNonHonneurCard(couleur);
						if (carte!=-1)
							return(carte);
					}

					if( mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1 && 
						mPlayerStrategie[mPlayer].joueurType[mPlayer] == 0 &&
						mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur]==true &&
						mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur] == false &&
						bAutreMaitre == true &&
						mPlayerStrategie[mPlayer].isMaitreEnAtout == true &&
						( mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout == true || HasGoodChanceToBeMaitreEnAtout(0,0,false) == true ) &&
						( mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] <= 4 ||
						  (mPlayerStrategie[mPlayer].numOfAtouts >= 10 && mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] <= 5) ) &&
						numOfPlayerCardsNonMaitressesInCouleur(couleur,-1) == 1 &&
						valeurPli(mDonne,mPli,mEntamePlayer) == mPlayerIndex*5 &&
						mPlayer != mLastPlayer )
					{
						if( mWinnerPlayer == joueurDevantPreneur)
						{
							int carte = playCouleurSuperieurCard(couleur,mWinnerCard);
							if (carte!=-1 && ( cardRang(carte)<=10 || (cardRang(carte)<=11 && mPlayerIndex == (mNumOfPlayers-2))))
								return(carte);
						}

						int carte = playPlusBasseCouleurNonHonneurCard(couleur);
						if (carte!=-1)
							return(carte);
					}		

					// A planned petit run raises the required trump margin from 1 to 2 in
					// HasGoodChanceToBeMaitreEnAtout.
					int seuilMaitrise = 1;

					if (mPlayerStrategie[mPlayer].hasPetit == true && 
						mDonne.getIsCardPlayed(20) == false && 
						mPlayerStrategie[mPlayer].menerPetitAuBout == true )
						seuilMaitrise = 2;

					if( mPlayerStrategie[mPlayer].numOfTimesEntamePreneur > 0 && 
						mPlayerStrategie[mPlayer].joueurType[mPlayer] == 0 &&
						mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1 && 
						mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] <= 4 &&
						numOfPlayerAtoutCards(mDonne,mPlayer) > 0 &&
						valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex-1) * 5 + 15 &&
						(mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout == true && mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors+1 || 
						mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 0 ||
						mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == true ||
						HasGoodChanceToBeMaitreEnAtout(seuilMaitrise,0,false) == true) &&
						numOfPlayerCouleurCardsNonMaitresses(-1) == 1 &&
						mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur] == false )
					{
						int carte = playPlusBasseCouleurNonHonneurCard(couleur);
						if (carte!=-1)
							return(carte);
					}

					if( numOfPlayerAtoutCards(mDonne,mPlayer) > 0 && mPlayerStrategie[mPlayer].joueurType[mPlayer] == 0 &&
						valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex-1)*5+15 &&
						numOfPlayerCouleurCardsNonMaitresses(-1) == 0 &&
						mPlayerIndex >= mNumOfPlayers - 2 &&
						mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0 )
					{
						if( mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false )
							return( 21 );

						int carte = playPlusBasseCouleurNonHonneurCard(couleur);
						if (carte!=-1)
							return(carte);
					}

					if( numOfPlayerAtoutCards(mDonne,mPlayer) > 0 &&
						mPlayerStrategie[mPlayer].joueurType[mPlayer] == 0 &&
						( mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout == true && mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors+1 || HasGoodChanceToBeMaitreEnAtout(seuilMaitrise,0,false) == true ) &&				
						mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur]==true &&
						mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[couleur] == false &&
						valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex-1)*5+15 &&
						numOfPlayerCouleursNonMaitresses() == 1 && 
						!hasGoodChanceToBeMaitreDansLesCouleurs(1) )
					{
						if( mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false )
							return( 21 );

						int carte = playPlusBasseCouleurNonHonneurCard(couleur);
						if (carte!=-1)
							return(carte);
					}

					if( numOfPlayerAtoutCards(mDonne,mPlayer) > 0 &&
						mPlayerStrategie[mPlayer].joueurType[mPlayer] == 0 &&
						numOfPlayerCardsInCouleurs() == 0 &&									
						mDonne.getIsCardPlayed(honneurCard(couleur,45)) == true &&
						mDonne.getIsCardPlayed(honneurCard(couleur,35)) == true &&
						mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false )
						return( 21 );

					int roiCard = honneurCard(couleur,45);
					if( (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 0 || mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == true) && 
						 mPlayerStrategie[mPlayer].joueurType[mPlayer] == 0 &&
						 numOfPlayerAtoutCards(mDonne,mPlayer) > 0 &&
						 hasPlayerGotCard(roiCard) == true &&
						 mDonne.getIsCardPlayed(roiCard) == false &&
						 bAvantCouleur == true )
					{
						if( mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false )
							return( 21 );

						int carte = playPlusBasseCouleurNonHonneurCard(couleur);
						if (carte!=-1)
							return(carte);
					}
	
					if( mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] >= 2 && 
						mPlayerStrategie[mPlayer].joueurType[mPlayer] == 0 &&
						valeurPli(mDonne,mPli,mEntamePlayer) <= mPlayerIndex*5 &&
						getNumOfCouleurSuperieurCardsDehors(couleur,honneurCard(couleur,15)) == 0 )
					{
						int carte = playPlusHauteCouleurCard(couleur);
						if (carte!=-1 && cardRang(carte) >= 12)
						{
							int numPlayerActif = 0;
							for( int k = 0; k < mNumOfPlayers; k++ )
								if( mPlayerStrategie[mPlayer].joueurType[k] == 2 &&
									mPlayerStrategie[mPlayer].isAtoutsEpuises[k] == false )
									numPlayerActif++;

							// Our trumps must outnumber the outside trumps shared among defenders
							// who still hold trumps. For example, 6 out and 2 such defenders means
							// more than 3. Without that margin, the master honour is not played.
							if( mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false && numPlayerActif > 0 && 
								numOfPlayerAtoutCards(mDonne,mPlayer) > mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors/numPlayerActif )
							{
								if( mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false )
									return( 21 );

								carte = playPlusBasseCouleurNonHonneurCard(couleur);
								if (carte!=-1)
									return(carte);
							}
						}
					}								

					if( mNumOfPlayers == 5 && 
						mPlayerStrategie[mPlayer].joueurType[mPlayer] == 1 &&
						mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 6 )
					{
						int carte = playPlusBasseCouleurNonHonneurCard(couleur);
						if( carte != -1 )
							return( carte );
					}

					int carte = playPlusHauteCouleurCard(couleur);
					if( carte != -1 )
						return( carte );
				}
				else // L'ADVERSAIRE A DEJA JOUE
				{
					// The adversary has already played. The excuse goes when the trick is cheap
					// and everything else is master.
					if( numOfPlayerAtoutCards(mDonne,mPlayer) > 0 &&
						( numOfPlayerCouleurCardsNonMaitresses(-1) == 0 || 
						  hasGoodChanceToBeMaitreDansLesCouleurs(1) == true) &&
						mPlayerStrategie[mPlayer].isAdversaireAtoutsEpuises == false && 
						mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0 &&
						valeurPli(mDonne,mPli,mEntamePlayer) <= (mNumOfPlayers-2)*5+15 &&
						mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false )
						return( 21 );

					int carte = playPlusHauteCouleurCard(couleur);
					if( carte != -1 )
					{
						int rang = cardRang(carte);
						if( rang <= 10 )
						{
							playCouleurSuperieurCard(couleur,mWinnerCard);
						}
						else
						{
							// Faut-il garder l'honneur ?
							boolean bTenirLaCarte = mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false &&
								( mPlayerStrategie[mPlayer].numOfNotPlayedCardsInCouleur[couleur] - 
								  (numOfPlayerCardsInCouleur(couleur) + mPlayerStrategie[mPlayer].numOfEcartCardsInCouleur[couleur]) < nbDefenseursQuiNeCoupentPas ||
								  ( rang != 13 ?
									( rang != 14 || mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12] == true || mPlayerStrategie[mPlayer].isCardInEcart[couleur][12] == true ) :
									( mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11] == true || mPlayerStrategie[mPlayer].isCardInEcart[couleur][11] == true ) ) );

							boolean bJouerHonneur;
							if( valeurPli(mDonne,mPli,mEntamePlayer) != (mNumOfPlayers-1)*5 &&
								( mPlayer != mLastPlayer || valeurPli(mDonne,mPli,mEntamePlayer) >= (mNumOfPlayers-1)*5+10 ) )
							{
								int carteSup = playCouleurSuperieurCard(couleur,mWinnerCard);
								bJouerHonneur = !( carteSup == -1 || carteSup == carte || bTenirLaCarte );
							}
							else
								bJouerHonneur = !bTenirLaCarte;

							if( bJouerHonneur )
							{
								int numOfDefensesAvant = 0;
								for( int i = 0; i < 4; i++ )
								{
									if( mPlayerStrategie[mPlayer].isDefenseurCoupe[i] == true )
										numOfDefensesAvant++;
								}

								if( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0 && HasGoodChanceToBeMaitreEnAtout( 0, 0, true) == false )
								{
									if( numOfDefensesAvant > 0 ) bJouerHonneur = false;
									if( mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] != 0 ) 
										bJouerHonneur = false;

									// The ladder of thresholds (11, 8, 7 trumps) gives the longest
									// suit length, counting the discard, at which the honour is
									// still played. Longer suits risk being trumped.
									if (mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse >= 11 ?
										 (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] > 6 ) : 
										 (mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse >= 8 ?
										 (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] > 6) :
										 (mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse >= 7 ?
										 (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] > 5 ) :
										 (mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] > 4 ))))
									{
										bJouerHonneur = false;
									}
								}

								if( numOfPlayerAtoutCards(mDonne,mPlayer) == 0 )
									bJouerHonneur = false;
								if( mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] > 0 && 
									mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false )
									bJouerHonneur = false;
								if( mNumOfPlayers == 5 && 
									mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false )
									bJouerHonneur = false;
		
								if( bJouerHonneur )
								{
									if( valeurPli(mDonne,mPli,mEntamePlayer) > (mNumOfPlayers-1)*5 && mPlayer == mLastPlayer)
									{
										// On an expensive last-place trick, a slightly lower
										// honour (rank 11 or more) under the top one still wins at
										// lower cost.
										int c = playCouleurInferieurCard(couleur,carte);
										if( c != -1 )
										{
											cardRang( c );
											if( cardRang(c) >= 11 )
												return( c );
										}

										carte = playCouleurSuperieurCard(couleur,mWinnerCard);
										if( carte != -1 )
											return( carte );
									}

									int c = playCouleurInferieurCard(couleur,carte);
									if( c != -1 )
									{
										if( cardRang(c) >= 11 )
											return( c );

										int c2 = playCouleurSuperieurCard(couleur,mWinnerCard);
										if( c2 != -1 )
										{
											if( c2 != playPlusHauteCouleurCard(couleur) )
												return( c2 );

											int c3 = playPlusBasseCouleurCard(couleur);
											if( c3 != -1 )
												return( c3 );
										}
									}
									else if( mPlayerStrategie[mPlayer].hasExcuse == true )
									{
										// Seat just before us. The excuse is not played when he is
										// the winner or when the winner is the player before the
										// taker.
										int lastPlayer = mPlayer - 1;
										if( lastPlayer < 0 ) lastPlayer = mNumOfPlayers-1;
										if( mDonne.getIsCardPlayed(21) == false &&
											mWinnerPlayer != lastPlayer && 
											mPlayerStrategie[mPlayer].numOfEcartCardsInCouleur[couleur]<4 &&
											mWinnerPlayer!=joueurDevantPreneur  )
											return( 21 );
									}
									else
									{
										int c2 = playPlusHauteCouleurCard(couleur);
										if( c2 != -1 )
											return( c2 );
									}
								}
								else
								{
									int c2 = playPlusHauteCouleurCard(couleur);
									if( c2 != -1 )
										return( c2 );
								}
							}
							else
							{
								int c2 = playPlusHauteCouleurCard(couleur);
								if( c2 != -1 )
									return( c2 );
							}
						}
					}
				}
			}
		}

		//ON REPLIE SUR LA PLUS PETITE CARTE
		int carteBasse = playPlusBasseCouleurCard(couleur);
		if (carteBasse!=-1)
		{
			// The lowest card is itself an honour (value 25 or more). The excuse saves it unless
			// it must fall anyway, for example a doubleton queen or a queen after the king was
			// played.
			if( mCardValue[carteBasse] >= 25 )
			{
				int roiCard = honneurCard(couleur, 45);
				int femmeCard = honneurCard(couleur, 35);
				if( (mCardValue[carteBasse] != 35 || mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] > 2 || (mDonne.getIsCardPlayed( roiCard ) == true && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] < 3) ) && 
					(isAtoutCard(mWinnerCard) == false || mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == true) && 
					(mCardValue[carteBasse] != 25 || (mDonne.getIsCardPlayed( femmeCard )==true && mPlayerIndex < (mNumOfPlayers-1))) &&
					mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false )
					return( 21 );
			}
			else if( mCardValue[carteBasse] == 15 && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur]==0 && 
				    mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == 2 && 
				    mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false )
				return( 21 );
			return(carteBasse);
		}
	
		// Une autre couleur courte, non coupee par la defense ?
		boolean	bCarteTrouve = false;		
		for( int i = 0; i < 4 ; i++ )
			if( mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] <= 1 &&
				mPlayerStrategie[mPlayer].numOfPlisInCouleur[i] <= 1 &&
				mPlayerStrategie[mPlayer].defenseCoupe[i] == false && 
				i != couleur )
			{
				bCarteTrouve = true;
				break;
			}

		// For each suit, counts defenders able to trump it. When fewer cards remain out than
		// defenders, the shortfall is added as virtual trumpers. nFirstPlayerIndex = i + 256 marks
		// that case, apart from real seat indexes.
		BaseStrategie.CouleurTrieeNbDefenseursQuiCoupent[] coupeurInCouleurs = new BaseStrategie.CouleurTrieeNbDefenseursQuiCoupent[4];
		for( int i = 0; i < 4; i++ )
		{
			coupeurInCouleurs[i] = new BaseStrategie.CouleurTrieeNbDefenseursQuiCoupent();
			coupeurInCouleurs[i].wCouleur = i;
			coupeurInCouleurs[i].wNbDefenseursQuiCoupent = 0;
			coupeurInCouleurs[i].nFirstPlayerIndex = -1;

			int player = mPlayer;

			for( int j = 0; j < mNumOfPlayers; j++ )
			{
				if( mPlayerStrategie[mPlayer].joueurType[player] == 2 && 
					(mPlayerStrategie[mPlayer].playerCoupe[i][player] == true || mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] == 0) &&
					mPlayerStrategie[mPlayer].isAtoutsEpuises[player] == false )
				{
					coupeurInCouleurs[i].wNbDefenseursQuiCoupent++;
					if( coupeurInCouleurs[i].nFirstPlayerIndex == -1 )
						coupeurInCouleurs[i].nFirstPlayerIndex = j;
				}
				
				player++;
				if( player >= mNumOfPlayers ) player = 0;
			}

			// Il y a peut-etre moins de cartes dehors que de defenseurs
			if( mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] < (mNumOfPlayers - 1) &&
			  (coupeurInCouleurs[i].wNbDefenseursQuiCoupent < (mNumOfPlayers - 1 - mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i])) )
			{
				coupeurInCouleurs[i].wNbDefenseursQuiCoupent = (mNumOfPlayers - 1 - mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i]);
				coupeurInCouleurs[i].nFirstPlayerIndex = i + 256;
			}
				
			if( coupeurInCouleurs[i].wNbDefenseursQuiCoupent < 0 )
				coupeurInCouleurs[i].wNbDefenseursQuiCoupent = 0;
		}

		// The comparator orders suits by this count. The first suit we can play below its queen
		// becomes couleurPresqueCoupee.
		Arrays.sort(coupeurInCouleurs, new CompareCouleursNbDefenseursQuiCoupent());

		int couleurPresqueCoupee = -1;
		for( int i = 0; i < 4; i++ )
		{
			int couleurCoupee = coupeurInCouleurs[i].wCouleur;
			if( coupeurInCouleurs[i].wNbDefenseursQuiCoupent > 0 && playCouleurInferieurCard(couleurCoupee,honneurCard(couleurCoupee, 35)) != -1 ) 
			{
				couleurPresqueCoupee = couleurCoupee;
				break;
			}
		}

		// Failing that, with the petit still in hand, any trumped suit where we hold a card is
		// accepted.
		if( couleurPresqueCoupee == -1 && mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false )
		{
			for( int i = 0; i < 4; i++ )
			{
				int couleurCoupee = coupeurInCouleurs[i].wCouleur;
				if( coupeurInCouleurs[i].wNbDefenseursQuiCoupent > 0 && playPlusBasseCouleurCard(couleurCoupee) != -1 )
				{
					couleurPresqueCoupee = couleurCoupee;
					break;
				}
			}
		}

		// Defenders still holding trumps, capped by the number of outside trumps, since each needs
		// at least one.
		int	nbDefenseursQuiCoupentEn2Jeux = 0;
		
		for( int i = 0; i < mNumOfPlayers; i++ )
			if( mPlayerStrategie[mPlayer].joueurType[i] == 2 && mPlayerStrategie[mPlayer].isAtoutsEpuises[i] == false )
				nbDefenseursQuiCoupentEn2Jeux++;

		if( nbDefenseursQuiCoupentEn2Jeux > mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors )
			nbDefenseursQuiCoupentEn2Jeux = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
			
		int	nbDefenseursQuiCoupent = 0;
		boolean bCouleurToutCoupee = false;

		// The suit counts as fully trumped when every defender with trumps is void in it, or when
		// no card of it remains out.
		if( couleurPresqueCoupee != -1 )
		{
			bCouleurToutCoupee = true;
			
			for( int i = 0; i < mNumOfPlayers; i++ )
				if( mPlayerStrategie[mPlayer].joueurType[i] == 2 )
				{
					if( mPlayerStrategie[mPlayer].isAtoutsEpuises[i] == false && mPlayerStrategie[mPlayer].playerCoupe[couleurPresqueCoupee][i] == true )
						nbDefenseursQuiCoupent++;						
					else if( mPlayerStrategie[mPlayer].isAtoutsEpuises[i] == false && mPlayerStrategie[mPlayer].playerCoupe[couleurPresqueCoupee][i] == false )
						bCouleurToutCoupee = false;
				}

			if( bCouleurToutCoupee == false && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleurPresqueCoupee] == 0 )
				bCouleurToutCoupee = true;
		}

		// Faut-il mener le petit au bout ?
		if( nbDefenseursQuiCoupentEn2Jeux == 0 )
			mPlayerStrategie[mPlayer].menerPetitAuBout = true;
		else if( nbDefenseursQuiCoupentEn2Jeux == 1 ) 
		{
			int numOfAtoutsCardsDehors = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
			if( mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false)
				numOfAtoutsCardsDehors++;

			int myNbAtouts = numOfPlayerAtoutCards(mDonne,mPlayer);
			if( mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false)
				myNbAtouts++;

			mPlayerStrategie[mPlayer].menerPetitAuBout = true;

			// With one trumper: the excuse counts as a trump on both sides, and we need more
			// trumps than he does.
			if( numOfAtoutsCardsDehors >= myNbAtouts ) 
				mPlayerStrategie[mPlayer].menerPetitAuBout = false;

			// Exactly one trump more than the defence is enough only when we can force him to
			// trump in another suit with a small card.
			if( numOfAtoutsCardsDehors == (myNbAtouts - 1 ) )
			{
				mPlayerStrategie[mPlayer].menerPetitAuBout = false;
				for( int i = 0; i < 4; i++ )
					if( i != couleur )
					{
						if( mPlayerStrategie[mPlayer].defenseCoupe[i] == true || 
							mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] < mNumOfPlayers - 1 )
						{
							for( int j = 0; j < mNumOfPlayers; j++ )
								if( mPlayerStrategie[mPlayer].isAtoutsEpuises[j] == false && mPlayerStrategie[mPlayer].playerCoupe[i][j] == true &&
									playPlusBasseCouleurNonHonneurCard( i ) != -1 )
								{
									mPlayerStrategie[mPlayer].menerPetitAuBout = true;
									break;
								}
						}

						if( mPlayerStrategie[mPlayer].menerPetitAuBout == true )
							break;
					}
			}

			if( numOfPlayerAtoutCards(mDonne,mPlayer) == 2 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 1)
				mPlayerStrategie[mPlayer].menerPetitAuBout = false;
		}
		else if( nbDefenseursQuiCoupentEn2Jeux == 2 )
		{
			// Minus 1 removes the petit itself from the count of trumps protecting it.
			int myNbAtouts = numOfPlayerAtoutCards(mDonne,mPlayer) - 1;
			if( mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false)
				myNbAtouts++;

			if( couleurPresqueCoupee != -1  )
			{
				int nbCartesDefensives = 0;
				for( int k = 0; k < 14; k++ )
				{
					int carte = honneurCard(couleurPresqueCoupee,45)+k;
					if( hasPlayerGotCard(carte)==true && mDonne.getIsCardPlayed(carte) == false && cardRang( carte ) <= 12 )
						nbCartesDefensives++;
				}

				if( mPlayerStrategie[mPlayer].isMaitreEnAtout == true )
				{
					// Low cards in the trumped suit act as extra trumps to make defenders trump.
					// They count in full when every defender trumps, and half, rounded up, when
					// all but one trump.
					if( nbDefenseursQuiCoupent == mNumOfPlayers-1 ) myNbAtouts = myNbAtouts + nbCartesDefensives;
					else if( nbDefenseursQuiCoupent == mNumOfPlayers-2 ) 
					{
						myNbAtouts += nbCartesDefensives/2;
						if( (nbCartesDefensives % 2) != 0 ) myNbAtouts++;
					}
				}
			}

			int	nbNachosNecessaires;
			// Bids below 3 and higher bids use the same table of trumps needed against the outside
			// count. For example, 4 or 5 outside need 3, and 10 or more need half rounded up.
			if( mDonne.getPreneurEnchere() < 3 )
			{
				switch( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors )
				{
				case 1:
					nbNachosNecessaires = 1;
					break;
				case 2:
				case 3:
					nbNachosNecessaires = 2;
					break;
				case 4:
				case 5:
					nbNachosNecessaires = 3;
					break;
				case 6:
					nbNachosNecessaires = 4;
					break;
				case 7:
				case 8:
				case 9:
					nbNachosNecessaires = 5;
					break;
				default:
					nbNachosNecessaires = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors / 2;
					if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors % 2 != 0) nbNachosNecessaires++;

					// Above nine outside trumps, holding more than half of them plus one, with the
					// excuse accounted for, keeps the petit run on.
					if( ( myNbAtouts * 2 ) > ( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors + 1 ) && 
					    ( mPlayerStrategie[mPlayer].hasExcuse == true || mDonne.getIsCardPlayed(21) == true) )
						mPlayerStrategie[mPlayer].menerPetitAuBout = true;

					break;
				}
			}
			else
			{
				switch( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors )
				{
				case 1:
					nbNachosNecessaires = 1;
					break;
				case 2:
				case 3:
					nbNachosNecessaires = 2;
					break;
				case 4:
				case 5:
					nbNachosNecessaires = 3;
					break;
				case 6:
					nbNachosNecessaires = 4;
					break;
				case 7:
				case 8:
				case 9:
					nbNachosNecessaires = 5;
					break;
				default:
					nbNachosNecessaires = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors / 2;
					if( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors % 2 != 0) nbNachosNecessaires++;

					if( ( myNbAtouts * 2 ) > ( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors + 1 ) && 
						( mPlayerStrategie[mPlayer].hasExcuse == true || mDonne.getIsCardPlayed(21) == true) )
						mPlayerStrategie[mPlayer].menerPetitAuBout = true;

					break;
				}
			}

			if( myNbAtouts <= nbNachosNecessaires )
				mPlayerStrategie[mPlayer].menerPetitAuBout = false;

			if( numOfPlayerAtoutCards(mDonne,mPlayer) == 2 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 2)
				mPlayerStrategie[mPlayer].menerPetitAuBout = false;

			if( ( mPlayerStrategie[mPlayer].numOfAtouts < 9 || mPlayerStrategie[mPlayer].numOfAtoutsMajeurs < 3) && !bCarteTrouve &&
				myNbAtouts <= nbNachosNecessaires ) 
				mPlayerStrategie[mPlayer].menerPetitAuBout = false;
		}				
		else if( nbDefenseursQuiCoupentEn2Jeux == 3 )
		{
			int myNbAtouts = numOfPlayerAtoutCards(mDonne,mPlayer) - 1;
			if( mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false)
				myNbAtouts++;

			if( couleurPresqueCoupee != -1  )
			{
				int nbCartesDefensives = 0;
				for( int k = 0; k < 14; k++ )
				{
					int carte = honneurCard(couleurPresqueCoupee,45)+k;
					if( hasPlayerGotCard(carte)==true && mDonne.getIsCardPlayed(carte) == false && cardRang( carte ) <= 12 )
						nbCartesDefensives++;
				}

				if( nbCartesDefensives > myNbAtouts ) nbCartesDefensives = myNbAtouts;

				if( mPlayerStrategie[mPlayer].isMaitreEnAtout == true )
				{
					if( nbDefenseursQuiCoupent == mNumOfPlayers-1 ) 
					{
						if( nbCartesDefensives > 0 ) myNbAtouts += nbCartesDefensives-1;
					}
					else 
					{
						myNbAtouts += nbCartesDefensives/2;
						if( (nbCartesDefensives % 2) != 0 ) myNbAtouts++;
					}
				}
			}

			// Three trumpers: the petit run starts enabled and is dropped when our trumps are too
			// few for the outside count. Higher bids require one trump more at each step.
			if( mDonne.getPreneurEnchere() < 3 )
			{
				mPlayerStrategie[mPlayer].menerPetitAuBout = true;
				if (myNbAtouts >= 7)
					mPlayerStrategie[mPlayer].menerPetitAuBout = true;
				else if( myNbAtouts == 6 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 13) 
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;
				else if( myNbAtouts == 5 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 10) 
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;
				else if( myNbAtouts == 4 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 7) 
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;
				else if( myNbAtouts == 3 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 5)
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;
				else if( myNbAtouts == 2 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 3 )
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;
				else if( myNbAtouts == 1 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 1)
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;

				if( numOfPlayerAtoutCards(mDonne,mPlayer) == 2 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 3)
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;
			}
			else
			{
				mPlayerStrategie[mPlayer].menerPetitAuBout = true;
				if (myNbAtouts >= 8)
					mPlayerStrategie[mPlayer].menerPetitAuBout = true;
				else if( myNbAtouts == 7 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 13) 
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;
				else if( myNbAtouts == 6 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 11) 
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;
				else if( myNbAtouts == 5 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 9) 
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;
				else if( myNbAtouts == 4 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 6) 
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;
				else if( myNbAtouts == 3 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 4)
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;
				else if( myNbAtouts == 2 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 3 )
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;
				else if( myNbAtouts == 1 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 1)
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;

				if( numOfPlayerAtoutCards(mDonne,mPlayer) == 2 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 3)
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;

				if( ( mPlayerStrategie[mPlayer].numOfAtouts < 9 || mPlayerStrategie[mPlayer].numOfAtoutsMajeurs < 3 ) && !bCarteTrouve )
					mPlayerStrategie[mPlayer].menerPetitAuBout = false;
			}

			// These checks drop the run when few trumps remain outside the middle ones.
			// numOfAtouts - numOfAtoutsMoyens reads as the count of non-middle trumps.
			if( (mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse <= 8 ) && 
				( mPlayerStrategie[mPlayer].numOfAtouts-mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 6 ) && (mPli >= 3) &&
				myNbAtouts <= 8 )
				mPlayerStrategie[mPlayer].menerPetitAuBout = false;

			if( mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse <= 7 && 
				mPlayerStrategie[mPlayer].numOfAtouts-mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 5 ) 
				mPlayerStrategie[mPlayer].menerPetitAuBout = false;

			if( mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse <= 6 && 
				mPlayerStrategie[mPlayer].numOfAtouts-mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 3 ) 
				mPlayerStrategie[mPlayer].menerPetitAuBout = false;

			if( mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse <= 5 && 
				mPlayerStrategie[mPlayer].numOfAtouts-mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 2 ) 
				mPlayerStrategie[mPlayer].menerPetitAuBout = false;

			if( mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse <= 4 && 
				mPlayerStrategie[mPlayer].numOfAtouts-mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 1 ) 
				mPlayerStrategie[mPlayer].menerPetitAuBout = false;								

			// Beaucoup de singletons et aucun roi: on ne mene pas le petit dans la couleur la plus courte
			if( mPlayerStrategie[mPlayer].menerPetitAuBout == true &&
				mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0 )
			{
				int nbCouleurAvecRoi = 0;
				int nbCouleurSingleton = 0;
				for( int i = 0 ; i < 4; i++ )
				{
					if( mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1 ) nbCouleurSingleton++;
					if( mPlayerStrategie[mPlayer].hasCardInCouleur[i][13] == true ) nbCouleurAvecRoi++;
				}

				// A weak hand with three singletons and no king does not run the petit when the
				// shortest suit is the one led.
				if( mPlayerStrategie[mPlayer].numOfAtouts <= 9 && nbCouleurAvecRoi == 0 && nbCouleurSingleton >= 3 )
				{
					BaseStrategie.CouleurTriee[] couleurTriee = new BaseStrategie.CouleurTriee[4];
					for( int i = 0; i < 4; i++ )
					{
						couleurTriee[i] = new BaseStrategie.CouleurTriee();
						couleurTriee[i].wCouleur = i;
						couleurTriee[i].wNumOfCards = mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[i];							
					}

					Arrays.sort(couleurTriee, new CompareCouleurs());
					if( couleur == couleurTriee[0].wCouleur )
						mPlayerStrategie[mPlayer].menerPetitAuBout = false;
				}
			}						

			// A clear numeric majority of at least 5 trumps always restores the run.
			if( numOfPlayerAtoutCards(mDonne,mPlayer) > mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors+1 &&
				numOfPlayerAtoutCards(mDonne,mPlayer) >= 5 )
			{
				mPlayerStrategie[mPlayer].menerPetitAuBout = true;
			}
		}

		if( mPlayerStrategie[mPlayer].menerPetitAuBout == true && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0 )
		{
			int nbCouleurNonMaitresses = 0;
			for( int i = 0; i < 4; i++ )
				nbCouleurNonMaitresses += numOfPlayerCardsNonMaitressesInCouleur(i,-1);
			
			int	myNbAtouts = numOfPlayerAtoutCards( mDonne, mPlayer );

			// Too many losing suit cards to cash before the trumps run out cancels the run.
			if( nbCouleurNonMaitresses >= (mPlayerStrategie[mPlayer].hasExcuse == false || mDonne.getIsCardPlayed(21) == true ? myNbAtouts - 1 : myNbAtouts ) ||
				( mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse <= 7 && ( nbCouleurNonMaitresses >= 6 || (mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse - mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 4) ) ) )
				mPlayerStrategie[mPlayer].menerPetitAuBout = false;
		}

		// Un defenseur apres moi peut-il couper ou a-t-il signale ?
		boolean bPasCoupe = false;

		if( mPlayer != mLastPlayer )
		{
			int	player = mPlayer + 1;
			if (player >= mNumOfPlayers) player = 0;
										
			// Detects a defender after us who has signalled or is void in the led suit, so he
			// could trump.
			for( int i = 0; i < mNumOfPlayers - 1; i++ )
			{
				if( mPlayerStrategie[mPlayer].joueurType[player]==2 && 
					mPlayerStrategie[mPlayer].isAtoutsEpuises[player] == false &&
					( mPlayerStrategie[mPlayer].signalDefenseSurJeuDefenseurDescendant[couleur][player] == true ||
					  mPlayerStrategie[mPlayer].playerCoupe[couleur][player] == true )
					)
				{
					bPasCoupe = true;
					break;
				}

				if( player == mLastPlayer )
					break;
				player++;
				if (player >= mNumOfPlayers) player = 0;
			}
		}

		// One trump out and nobody behind about to trump: run the petit if another suit can force
		// that last trump out.
		if( mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false &&
			mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1 &&
			numOfPlayerAtoutCards(mDonne,mPlayer) > 1  && bPasCoupe == false )
		{
			for( int i = 0; i < 4; i++ )
				if( i != couleur )
				{
					if( mPlayerStrategie[mPlayer].defenseCoupe[i] == true || 
						mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] < mNumOfPlayers - 1 )
					{
						for( int j = 0; j < mNumOfPlayers; j++ )
							if( mPlayerStrategie[mPlayer].isAtoutsEpuises[j] == false && mPlayerStrategie[mPlayer].playerCoupe[i][j] == true &&
								playPlusBasseCouleurNonHonneurCard( i ) != -1 )
							{
								mPlayerStrategie[mPlayer].menerPetitAuBout = true;
								break;
							}
					}

					if( mPlayerStrategie[mPlayer].menerPetitAuBout == true )
						break;
				}
		}

		if( mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false &&
			mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1 &&
			numOfPlayerAtoutCards(mDonne,mPlayer) > 1 && bPasCoupe == true &&
		    mPlayerStrategie[mPlayer].menerPetitAuBout == false )
		{
			// At three cards from the end holding two trumps, running depends on how many
			// defenders still hold trumps. With two of them the petit cannot survive.
			if( mPli == mNumOfCardsInDonne - 3  && 
				numOfPlayerAtoutCards(mDonne,mPlayer) == 2 &&
				mPlayerStrategie[mPlayer].menerPetitAuBout == false &&
				nbDefenseursQuiCoupentEn2Jeux == 1 )
			{
				int nbDefenseursQuiCoupentEn2JeuxBis = 0;
		
				for( int i = 0; i < mNumOfPlayers; i++ )
					if( mPlayerStrategie[mPlayer].joueurType[i] == 2 && mPlayerStrategie[mPlayer].isAtoutsEpuises[i] == false )
						nbDefenseursQuiCoupentEn2JeuxBis++;

				if( nbDefenseursQuiCoupentEn2JeuxBis == 2 ) mPlayerStrategie[mPlayer].menerPetitAuBout = false;
				else mPlayerStrategie[mPlayer].menerPetitAuBout = true;
			}
			else
				mPlayerStrategie[mPlayer].menerPetitAuBout = true;
		}

		if( mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false &&
			mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1 &&
			numOfPlayerAtoutCards(mDonne,mPlayer) > 1 && 
			mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] == 1 &&
			mPlayerStrategie[mPlayer].menerPetitAuBout == false && mPlayer != mLastPlayer &&
			mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[couleur][mEntamePlayer] == true && 
			mPlayerStrategie[mPlayer].playerHasCard[mEntamePlayer][honneurCard(couleur,45)] == false &&
			mPlayerStrategie[mPlayer].playerHasCard[mEntamePlayer][honneurCard(couleur,35)] == false &&
			(mDonne.getIsCardPlayed(honneurCard(couleur,45)) == false ||
			mDonne.getIsCardPlayed(honneurCard(couleur,35)) == false ) )
		{
			mPlayerStrategie[mPlayer].menerPetitAuBout = true;
		}

		if( mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false &&
			mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1 &&
			numOfPlayerAtoutCards(mDonne,mPlayer) > 1 && 
			bCouleurToutCoupee == true && mPlayerStrategie[mPlayer].menerPetitAuBout == false )
			mPlayerStrategie[mPlayer].menerPetitAuBout = true;

		if( mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false &&
			mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 2 &&
			numOfPlayerAtoutCards(mDonne,mPlayer) > 2 && 
			bCouleurToutCoupee == true && mPlayerStrategie[mPlayer].menerPetitAuBout == false )
			mPlayerStrategie[mPlayer].menerPetitAuBout = true;

		// On ne mene pas le petit au bout: faut-il le jouer maintenant ?
		if( mPlayerStrategie[mPlayer].hasPetit == true && mPlayerStrategie[mPlayer].menerPetitAuBout == false &&
			mDonne.getIsCardPlayed(20) == false && isAtoutCard(mWinnerCard) == false )
		{
			boolean bAucunDefenseurDerriere = true;
			int nbAdversaireCoupeAFaireDansLaCouleur = 0;

			if( mPlayer != mLastPlayer )
			{
				int player = mPlayer + 1;
				if (player >= mNumOfPlayers) player = 0;

				for( int i = 0; i < mNumOfPlayers - 1; i++ )
				{
					if( mPlayerStrategie[mPlayer].joueurType[player] == 2 && mPlayerStrategie[mPlayer].isAtoutsEpuises[player] == false )
					{
						if( mPlayerStrategie[mPlayer].playerCoupe[couleur][player] == true )
							nbAdversaireCoupeAFaireDansLaCouleur++;
						bAucunDefenseurDerriere = false;
					}
					if( player == mLastPlayer )
						break;
					player++;
					if (player >= mNumOfPlayers) player = 0;
				}
			}

			// Saving the petit is allowed only if we have trumped at most once, or have passed two
			// void-suit tricks already.
			boolean bCoupesOk = mPlayerStrategie[mPlayer].numOfCoupes <= 1 || mPlayerStrategie[mPlayer].coupeCompteurPourPasserLePetit >= 2;

			if( mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] == 0 && bCoupesOk &&
				nbAdversaireCoupeAFaireDansLaCouleur == 0 &&
				mPlayerStrategie[mPlayer].adversairePretACouper[couleur]==false &&
				mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1 && 
				( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors != 1 || numOfPlayerAtoutCards( mDonne, mPlayer ) == 1 && 
				  mPlayerStrategie[mPlayer].isMaitreEnAtout == false ) )
				return( 20 );

			if( mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] <= 3 && bCoupesOk &&
				mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1 &&
				nbAdversaireCoupeAFaireDansLaCouleur == 0 )
				return( 20 );
		
			if( mPlayerStrategie[mPlayer].numOfAtouts <= 6 && mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] <= 4 && 
				mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1 && nbAdversaireCoupeAFaireDansLaCouleur == 0 )
				return( 20 );							

			if( ( bAucunDefenseurDerriere == true || mPlayer == mLastPlayer ) && bCoupesOk )
				return( 20 );

			if( mPli >= mNumOfCardsInDonne-8 && numOfPlayerAtoutCards(mDonne,mPlayer) <= 3 && bCoupesOk &&
				nbAdversaireCoupeAFaireDansLaCouleur == 0 &&
				mPlayerStrategie[mPlayer].adversairePretACouper[couleur]==false &&
				mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1 &&
				( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors != 1 || numOfPlayerAtoutCards( mDonne, mPlayer ) == 1 && 
				  mPlayerStrategie[mPlayer].isMaitreEnAtout == false ) )
				return( 20 );							

			if( mPli >= mNumOfCardsInDonne-8 && numOfPlayerAtoutCards(mDonne,mPlayer) <= 3 && nbDefenseursQuiCoupentEn2Jeux <= 2 &&
				mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= numOfPlayerAtoutCards( mDonne, mPlayer ) - 1 &&
				nbAdversaireCoupeAFaireDansLaCouleur == 0 &&
				mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] <= 4 &&
				( mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] < 4 || mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1 ) )
				return( 20 );

			if( mPli >= mNumOfCardsInDonne-8 && numOfPlayerAtoutCards(mDonne,mPlayer) <= 4 && nbDefenseursQuiCoupentEn2Jeux <= 2 &&
				mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > numOfPlayerAtoutCards( mDonne, mPlayer ) - 1 &&
				nbAdversaireCoupeAFaireDansLaCouleur == 0 &&
				mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] <= 4 &&
				( mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] < 4 || mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1 ) )
				return( 20 );

			if( mPli >= mNumOfCardsInDonne-8 && numOfPlayerAtoutCards(mDonne,mPlayer) <= 3 && nbDefenseursQuiCoupentEn2Jeux <= 3 &&
				mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= numOfPlayerAtoutCards( mDonne, mPlayer ) + 1 &&
				nbAdversaireCoupeAFaireDansLaCouleur == 0 &&
				mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] <= 4 &&
				( mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] < 4 || mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1 ) )
				return( 20 );

			if( mPli >= mNumOfCardsInDonne-8 && couleurPresqueCoupee == -1 && nbDefenseursQuiCoupentEn2Jeux <= 3 &&
				mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= numOfPlayerAtoutCards( mDonne, mPlayer ) + 1 &&
				nbAdversaireCoupeAFaireDansLaCouleur == 0 &&
				mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 2 &&
				mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] <= 4 &&
				( mPlayerStrategie[mPlayer].numOfCardsInCouleurAvecEcart[couleur] < 4 || mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1 ) )
				return( 20 );

			if( mPli == (mNumOfCardsInDonne-3) && numOfPlayerAtoutCards( mDonne, mPlayer ) == 2 && 								
				nbDefenseursQuiCoupentEn2Jeux == 2 &&									
				mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 2 &&									
				nbAdversaireCoupeAFaireDansLaCouleur == 0 && 									
				mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout == false &&									
				mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false )
				return( 20 );					

			if( mPli >= mNumOfCardsInDonne-8 && nbDefenseursQuiCoupentEn2Jeux > 0 && nbAdversaireCoupeAFaireDansLaCouleur == 0 )
			{
				int nbAtoutsDehors = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
				// Outside trumps per defender who still holds trumps, rounded up. The excuse is
				// added when a defender may hold it.
				int nbAtoutsParDefenseur = ( mPlayerStrategie[mPlayer].hasExcuse == false && mDonne.getIsCardPlayed(21) == false ?
											 nbAtoutsDehors + 1 : nbAtoutsDehors ) / nbDefenseursQuiCoupentEn2Jeux;
				if( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors % nbDefenseursQuiCoupentEn2Jeux != 0 )
					nbAtoutsParDefenseur++;

				if( nbAtoutsParDefenseur >= numOfPlayerAtoutCards( mDonne, mPlayer ) - 1 && nbAtoutsParDefenseur >= 2 &&
					( mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] < 3 || nbDefenseursQuiCoupentEn2Jeux <= 2 ) )
					return( 20 );
			}
		}

		// The petit is already on this trick. We overtrump with a master, or with the highest
		// trump beneath the current winning trump, to capture it.
		if( mPlayerStrategie[mPlayer].pliHasPetit == true && mPlayer != mLastPlayer )
		{
			if( mPlayerStrategie[mPlayer].isMaitreEnAtout == true )
			{
				int carte = playRandomAtoutMaitreCard();
				if( carte != -1 && ( isAtoutCard( mWinnerCard ) == false || carte < mWinnerCard ) )
					return( carte );
			}
			else
			{
				int carte = playPlusHautAtoutCard();
				if( carte != -1 && ( isAtoutCard( mWinnerCard ) == false || carte < mWinnerCard ) )
				{
					int carte2 = playAtoutSequenceInferieurCard(carte);
					if( carte2 != -1 && ( isAtoutCard( mWinnerCard ) == false || carte2 < mWinnerCard ) )
						return( carte2 );
					return( carte );
				}
			}						
		}

		if( mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false && valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex - 1) * 5 + 15 )
		{
			boolean bCouleursMaitresses = numOfPlayerCouleurCardsNonMaitresses(-1) == 0;

			if( bCouleursMaitresses &&
				( !mDonne.getIsCardPlayed(honneurCard(couleur,45)) || !mDonne.getIsCardPlayed(honneurCard(couleur,35)) ) &&
				( mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1 || mPlayerStrategie[mPlayer].isMaitreEnAtout == true ) &&
				( ( mPlayerStrategie[mPlayer].isMaitreEnAtout == false && numOfPlayerAtoutCards( mDonne, mPlayer ) >= 5 ) || 
				  ( mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout == false && numOfPlayerAtoutCards( mDonne, mPlayer ) - mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= 3 ) ) )
			{
				if( isAtoutCard( mWinnerCard ) == true )
				{
					int carte = playAtoutSuperieurCard( mWinnerCard );
					// A trump we could spend above the 4 card means suit winners must wait, so the
					// excuse is not played yet.
					if( carte != -1 && carte >= 4 )
						bCouleursMaitresses = false;
				}
				else
				{
					int carte = playPlusBasAtoutCard( true );
					if( carte != -1 && carte >= 4 )
						bCouleursMaitresses = false;
				}
			}

			if( bCouleursMaitresses && bAttendreRoiOuDameCar2eMainEnvoieSignalDefenseCeqQuiImporte == false )
			{
				if( mPlayerIndex == mNumOfPlayers - 2 ) return( 21 );
				if( mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false && mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout == true ) return( 21 );
			}
		}

		if( mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false && valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex - 1) * 5 + 15 &&
			mPlayer == mLastPlayer )
		{				
			int couleurPossible = 0;
			int couleurPastomber = 0;

			for( int i = 0; i < 4; i++ )
			{
				if( mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] != 0 && numOfPlayerCardsInCouleur( i ) != 0 )
				{
					couleurPossible++;
					if( mPlayerStrategie[mPlayer].isMaitreDansLaCouleurHorsPli[i] == false )
						couleurPastomber++;
				}
			}

			if( couleurPossible == 1 && couleurPastomber == 1 )
			{
				for( int i = 0; i < 4; i++ )
				{
					int carte = playPlusHauteCouleurCard( i );

					if( carte != -1 && cardRang( carte ) >= 12 )
						return( 21 );
				}
			}
		}

		if( mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false &&
			numOfPlayerCouleurCardsNonMaitresses(-1) == 0 && mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout == true &&
			numOfPlayerAtoutCards( mDonne, mPlayer ) > mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors && 
			bAttendreRoiOuDameCar2eMainEnvoieSignalDefenseCeqQuiImporte == false )
		{
			// Two steps above the petit equals our lowest master: all our trumps above the petit
			// are a master run and the excuse is free to go.
			int carte = playAtoutSuperieurCard( 20 );
			if( carte != -1 )
			{
				carte = playAtoutSuperieurCard( carte );
				if( carte != -1 )
				{
					int carteMaitre = playPlusBasAtoutMaitreCard();
					if( carteMaitre != -1 && carte == carteMaitre )
						return( 21 );
				}
			}
		}
			
		if( mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false )
		{
			// Only trumps remain in hand, they form a master run and fewer than 6 tricks are left,
			// so the excuse can go without risk.
			if( mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout == true && numOfPlayerAtoutCards( mDonne, mPlayer ) == mNumOfCardsInDonne - mPli -1 && mPli > mNumOfCardsInDonne - 6 )
				return( 21 );

			// Si je n'ai plus de couleur et que le roi et la dame de la couleur sont tombes
			if( numOfPlayerAtoutCards( mDonne, mPlayer ) > 0 && numOfPlayerCardsInCouleurs( ) == 0 && 
				valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex - 1) * 5 + 15 &&
				mDonne.getIsCardPlayed(honneurCard(couleur,45)) == true && 
				mDonne.getIsCardPlayed(honneurCard(couleur,35)) == true )
				return( 21 );
		}

		if( mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false && 
			valeurPli(mDonne,mPli,mEntamePlayer) <= mPlayerIndex * 5 &&
			mPlayer == mLastPlayer && 
			mWinnerPlayer == mEntamePlayer )
		{
			return( 21 );
		}

		// Outside trumps, including the excuse when a defender may hold it. One fewer for a bid of
		// 3 or more.
		int numOfAtoutsCardsDehors = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;

		if( mPlayerStrategie[mPlayer].hasExcuse == false && mDonne.getIsCardPlayed(21) == false )
			numOfAtoutsCardsDehors++;

		if( mDonne.getPreneurEnchere() >= 3 )
			numOfAtoutsCardsDehors--;

		int	numOfAdversaireAtoutsEpuises = 0;
		for( int i = 0; i < mNumOfPlayers; i++ )
			if( mPlayerStrategie[mPlayer].joueurType[i] == 2 && mPlayerStrategie[mPlayer].isAtoutsEpuises[i] == true )
				numOfAdversaireAtoutsEpuises++;

		int nbAdversaireDivisionAtoutPetit;
		// Guards against division by zero when every other player is out of trumps.
		if( mNumOfPlayers - numOfAdversaireAtoutsEpuises - 1 > 0 )
			nbAdversaireDivisionAtoutPetit = numOfAtoutsCardsDehors / (mNumOfPlayers-numOfAdversaireAtoutsEpuises-1);
		else
			nbAdversaireDivisionAtoutPetit = numOfAtoutsCardsDehors;

		if( mPlayer == mLastPlayer && mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false && valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex + 1)*5 && 
				mPlayerStrategie[mPlayer].couleurLongue != -1 && 
				numOfPlayerAtoutCards( mDonne, mPlayer ) >= nbAdversaireDivisionAtoutPetit &&
				( mWinnerPlayer != joueurDevantPreneur || mPli >= mNumOfCardsInDonne - 6 ) &&
				numOfPlayerCouleurCardsNonMaitressesHorsCouleur( mPlayerStrategie[mPlayer].couleurLongue, -1 ) == 0 && hasDameSeule( ) == false )
		{
			return( 21 );
		}

		if( isAtoutCard( mWinnerCard ) == true )
		{
		    int carte = playAtoutSuperieurCard(mWinnerCard);
			if (carte != -1 ) 
			{
				// Trump winner, expensive trick, master in trumps, and a defender after us may
				// still overtrump. We play a master to be sure.
				if( mPlayer != mLastPlayer && mPlayerStrategie[mPlayer].isMaitreEnAtout == true && 
					mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false && 
					valeurPli(mDonne,mPli,mEntamePlayer) > (mNumOfPlayers - 1) * 5 )
				{
					int player = mPlayer + 1;
					if (player >= mNumOfPlayers) player = 0;

					boolean bTout = false;

					for( int i = 0; i < mNumOfPlayers - 1; i++ )
					{
						if( mPlayerStrategie[mPlayer].joueurType[player] == 2 &&
							mPlayerStrategie[mPlayer].isAtoutsEpuises[player] == false && 
							mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[player] == -1 &&
							( mPlayerStrategie[mPlayer].playerCoupe[couleur][player] == true || mPlayerStrategie[mPlayer].playerPretACouper[couleur][player] == true ) )
						{
							bTout = true;
						}

						if( player == mLastPlayer )
							break;
						player++;
						if (player >= mNumOfPlayers) player = 0;
					}

					if( mPlayerIndex == mNumOfPlayers - 2 && valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex - 1) * 5 + 15 )
						bTout = false;

					if( bTout == true )
					{
						int carteAtoutMaitre = playRandomAtoutMaitreCard();

						if(	carteAtoutMaitre != -1 && carteAtoutMaitre < mWinnerCard )
							return( carteAtoutMaitre );

						return( carte );
					}
				}

				// Overtaking would need our highest trump on a cheap trick, so the excuse is
				// played instead.
				if( carte == playPlusHautAtoutCard() && 
					valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex - 1) * 5 + 15 &&
					mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false && hasDameSeule() == false )
				{
					return( 21 );
				}
				
				if( mPlayerIndex == mNumOfPlayers - 2 && mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false && 
					valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex - 1) * 5 + 15 &&
					( ( mPlayerStrategie[mPlayer].playerCoupe[couleur][mLastPlayer] == true && mPlayerStrategie[mPlayer].isAtoutsEpuises[mLastPlayer] == false ) ||
					  mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] == 0 || cardRang(getPlusHauteCouleurCard(couleur)) < 11 )
					  && hasDameSeule() == false )
				{
					return( 21 );
				}

				if( mPlayer == mLastPlayer && mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false && 
					valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex + 1) * 5 &&
					carte <= 4 && hasDameSeule( ) == false )
				{
					return( 21 );
				}

				if( mPlayer == mLastPlayer && mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false && 
					mWinnerPlayer != joueurDevantPreneur &&
					valeurPli(mDonne,mPli,mEntamePlayer) <= (mNumOfPlayers - 1) * 5 &&
					IsFortEnAtout() == true &&
					playPlusBasseCouleurCard( couleur ) == -1 && 
					hasDameSeule( ) == false )
				{
					return( 21 );
				}

				if( carte == playPlusBasAtoutMaitreCard() )
				{
					int carteAtoutMaitre = playRandomAtoutMaitreCard();
					if( carteAtoutMaitre != -1 )
						return( carteAtoutMaitre );
				}

				return( carte );
			}

			if (mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false && hasDameSeule( ) == false )
				return( 21 );
		}

		if( mPlayer == mLastPlayer )
		{
			if( isAtoutCard( mWinnerCard ) == false && mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false &&
				mPlayerStrategie[mPlayer].menerPetitAuBout == false )
			{
				int carte = playPlusBasAtoutCard( false );
				if( carte != -1 )
					return( carte );
			}
			
			int carte = playPlusBasAtoutCard( true );

			if( carte != -1 && ( mPlayerStrategie[mPlayer].hasPetit == false || mPlayerStrategie[mPlayer].menerPetitAuBout == true || mDonne.getIsCardPlayed(20) == true ) && 
				mPlayerStrategie[mPlayer].hasExcuse == true )
			{
				int numCouleurAvecAtomes = 0;

				for( int i = 0; i < 4; i++ )
					if( numOfPlayerCardsInCouleur(i) == 0 && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] > 0 ) numCouleurAvecAtomes++;

				int	lastPlayer = mPlayer - 1;
				if( lastPlayer < 0 ) lastPlayer = mNumOfPlayers-1;
				if( mDonne.getIsCardPlayed(21) == false && valeurPli(mDonne,mPli,mEntamePlayer) == (mNumOfPlayers-1) * 5 &&
					(mWinnerPlayer != lastPlayer || carte == playPlusHautAtoutCard()) && hasDameSeule( ) == false &&
					( numOfPlayerAtoutCards( mDonne, mPlayer ) <= 1 || playPlusBasAtoutCard( true ) < 8 || numCouleurAvecAtomes >= 2 ) )
					return( 21 );
			}
		}

		// Le roi ou la dame de la couleur peuvent-ils encore tomber sur le pli ?
		int carte45 = honneurCard(couleur,45);
		int carte35 = honneurCard(couleur,35);
		boolean bHonneurDehors = false;
		boolean bHonneurMajeurDehors = false;
		if( mWinnerCard >= 22 )
		{
			for( int k = 0; k < 2; k++ )
			{
				int honneurCarte = carte45 + k;
				if( mDonne.getIsCardPlayed(honneurCarte) == false && honneurCarte < mWinnerCard && hasPlayerGotCard(honneurCarte)==false && hasEcartGotCard(honneurCarte)==false )
				{
					boolean bSignal = false;
					int player = mEntamePlayer;
					for( int j = 0; j < mNumOfPlayers-1 && player != mPlayer; j++ )
					{
						if( mPlayerStrategie[mPlayer].joueurType[player] == 2 )
						{
							if( mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[couleur][player]==true &&
								( k == 0 ? ( hasPlayerGotCard(carte35) || hasEcartGotCard(carte35) ) :
										   ( hasPlayerGotCard(carte45) || hasEcartGotCard(carte45) ) ) )
								bSignal = true;
						}
						player++;
						if (player >= mNumOfPlayers) player = 0;
					}

					if( bSignal == false )
					{
						bHonneurDehors = true;
						bHonneurMajeurDehors = true;
					}
				}
			}

			int honneurCarte = carte45 + 2;
			if( mDonne.getIsCardPlayed(honneurCarte) == false && honneurCarte < mWinnerCard && hasPlayerGotCard(honneurCarte)==false && hasEcartGotCard(honneurCarte)==false )
				bHonneurDehors = true;
		}

		if( mPlayerIndex == mNumOfPlayers - 2 &&
			valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex - 1) * 5 + 15 &&
			( ( mPlayerStrategie[mPlayer].playerCoupe[couleur][mLastPlayer] == true && mPlayerStrategie[mPlayer].isAtoutsEpuises[mLastPlayer] == false ) ||
			  mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] == 0 || bHonneurDehors == false ) &&
			( playPlusBasAtoutCard(false) == -1 || mPlayerStrategie[mPlayer].hasPetit == true || mDonne.getIsCardPlayed(20) == true ||
			  mPlayerStrategie[mPlayer].nDefenseurProbableAyantLePetit != mLastPlayer ) && hasDameSeule() == false &&
			mPlayerStrategie[mPlayer].hasExcuse == true && mDonne.getIsCardPlayed(21) == false )
		{
			return( 21 );
		}

		int nbAdversairesEpuises = 0;
		for( int i = 0; i < mNumOfPlayers; i++ )
			if( i != mPlayer && mPlayerStrategie[mPlayer].joueurType[i] == 2 && mPlayerStrategie[mPlayer].isAtoutsEpuises[i] == true )
				nbAdversairesEpuises++;

		// Tous les defenseurs apres moi ont-ils epuise leurs atouts ?
		boolean bAtoutsEpuisesDerriere = true;
		if( mPlayer != mLastPlayer )
		{
			int player = mPlayer + 1;
			if (player >= mNumOfPlayers) player = 0;
			for( int i = 0; i < mNumOfPlayers - 1; i++ )
			{
				if( mPlayerStrategie[mPlayer].joueurType[player] == 2 && mPlayerStrategie[mPlayer].isAtoutsEpuises[player] == false )
					bAtoutsEpuisesDerriere = false;
				if( player == mLastPlayer )
					break;
				player++;
				if (player >= mNumOfPlayers) player = 0;
			}
		}

		// Scans defenders after us. atoutMinCoupe becomes the lowest trump they failed to
		// overtrump, or -1 when any of them could overtrump anything.
		boolean bTousCoupent = true;
		int atoutMinCoupe = 20;
		boolean bCoupe = false;
		boolean bPretACouperHonneur = false;
		boolean bNeCoupePas = false;
		boolean bCoupeEpuise = false;
		if( mPlayer != mLastPlayer )
		{
			int player = mPlayer + 1;
			if (player >= mNumOfPlayers) player = 0;
			for( int i = 0; i < mNumOfPlayers - 1; i++ )
			{
				if( mPlayerStrategie[mPlayer].joueurType[player] == 2 )
				{
					if( mPlayerStrategie[mPlayer].isAtoutsEpuises[player] == false )
					{
						int nePeutPasMonter = mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[player];
					}

					if( mPlayerStrategie[mPlayer].isAtoutsEpuises[player] == false &&
						( mPlayerStrategie[mPlayer].signalDefenseSurJeuDefenseurDescendant[couleur][player] == true ||
						  mPlayerStrategie[mPlayer].playerCoupe[couleur][player] == true ) )
					{
						if( atoutMinCoupe != -1 )
						{
							if( mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[player] == -1 )
								atoutMinCoupe = -1;
							else if( mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[player] < atoutMinCoupe )
								atoutMinCoupe = mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[player];
						}
						bCoupe = true;
					}

					if( mPlayerStrategie[mPlayer].isAtoutsEpuises[player] == false &&
						mPlayerStrategie[mPlayer].playerPretACouper[couleur][player] == true &&
						mPlayerStrategie[mPlayer].playerPretACouperCard[couleur][player] != -1 &&
						mCardValue[mPlayerStrategie[mPlayer].playerPretACouperCard[couleur][player]] >= 25 )
					{
						if( atoutMinCoupe != -1 )
						{
							if( mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[player] == -1 )
								atoutMinCoupe = -1;
							else if( mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[player] < atoutMinCoupe )
								atoutMinCoupe = mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[player];
						}
						bPretACouperHonneur = true;
					}

					if( mPlayerStrategie[mPlayer].signalDefenseSurJeuDefenseurDescendant[couleur][player] == false &&
						mPlayerStrategie[mPlayer].playerCoupe[couleur][player] == false )
						bNeCoupePas = true;

					if( mPlayerStrategie[mPlayer].isAtoutsEpuises[player] == true &&
						mPlayerStrategie[mPlayer].playerCoupe[couleur][player] == true )
						bCoupeEpuise = true;

					if( mPlayerStrategie[mPlayer].isAtoutsEpuises[player] == true ||
						mPlayerStrategie[mPlayer].playerCoupe[couleur][player] == false &&
						mPlayerStrategie[mPlayer].playerPretACouper[couleur][player] == false )
						bTousCoupent = false;
				}

				if( player == mLastPlayer )
					break;
				player++;
				if (player >= mNumOfPlayers) player = 0;
			}
		}

		// Fewer cards out than players still to play means someone must trump.
		if( mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] < mNumOfPlayers - mPlayerIndex - 1 && mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false )
			bCoupe = true;

		// The sentinel 20 means nothing was recorded, and it is reset to -1.
		if( atoutMinCoupe == 20 )
			atoutMinCoupe = -1;

		if( mPlayer != mLastPlayer && mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false && bAtoutsEpuisesDerriere == false &&
			mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0 )
		{
			int valeur = valeurPli(mDonne,mPli,mEntamePlayer);

			// Thresholds grow with seat: (mPlayerIndex - 1) * 5 + 25. For example, 35 points for
			// the third to play. Master trumps are played only on tricks that are worth it.
			boolean bMonterAtoutMaitre = valeur >= (mPlayerIndex - 1) * 5 + 25 && ( bCoupe || bPretACouperHonneur );
			if( valeur >= (mPlayerIndex - 1) * 5 + 35 && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] >= 3 && bNeCoupePas )
				bMonterAtoutMaitre = true;
			if( valeur >= (mPlayerIndex - 1) * 5 + 35 && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] >= 3 &&
				mPlayerStrategie[mPlayer].isMaitreEnAtout == true &&
				( mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres > 1 || mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 2 ) )
				bMonterAtoutMaitre = true;
			if( valeur >= (mPlayerIndex - 1) * 5 + 25 && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] >= 4 && bNeCoupePas )
				bMonterAtoutMaitre = true;

			boolean bMonterAtout;
			if( bHonneurMajeurDehors && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] >= 3 && bNeCoupePas )
			{
				if( !( mPlayerStrategie[mPlayer].hasPetit == false && mDonne.getIsCardPlayed(20) == false && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] < 4 ||
					   mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres <= 1 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs < 2 ) )
					bMonterAtoutMaitre = true;
				bMonterAtout = true;
			}
			else
				bMonterAtout = valeur >= (mPlayerIndex - 1) * 5 + 25 && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] >= 3 && bNeCoupePas;

			if( bHonneurDehors && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] >= 3 && bNeCoupePas )
				bMonterAtout = true;

			if( bHonneurMajeurDehors && bCoupe && bNeCoupePas && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] >= 2 )
			{
				if( mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres > 1 || mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 2 )
					bMonterAtoutMaitre = true;
				bMonterAtout = true;
			}

			if( bHonneurDehors && bCoupe && bNeCoupePas && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] >= 3 )
			{
				if( mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres > 1 || mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 2 )
					bMonterAtoutMaitre = true;
				bMonterAtout = true;
			}

			if( bHonneurDehors && ( valeurPli(mDonne,mPli,mEntamePlayer) >= (mPlayerIndex - 1) * 5 + 25 || mPlayerIndex != mNumOfPlayers - 2 ) &&
				bPretACouperHonneur && bNeCoupePas )
			{
				bMonterAtout = !( mPlayerStrategie[mPlayer].hasPetit == false && mDonne.getIsCardPlayed(20) == false &&
								  mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] < 2 &&
								  ( mPlayerStrategie[mPlayer].isMaitreEnAtout == false || mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres < 3 ) );
			}

			if( bCoupe && bCoupeEpuise && nbDefenseursQuiCoupentEn2Jeux > 0 &&
				mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors / nbDefenseursQuiCoupentEn2Jeux )
				bMonterAtoutMaitre = true;

			if( bPretACouperHonneur && bCoupeEpuise )
			{
				bMonterAtout = !( mPlayerStrategie[mPlayer].hasPetit == false && mDonne.getIsCardPlayed(20) == false &&
								  mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] < 2 &&
								  ( mPlayerStrategie[mPlayer].isMaitreEnAtout == false || mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres < 3 ) );
			}

			if( mPlayerIndex == mNumOfPlayers - 2 && valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex + 1) * 5 &&
				( playPlusBasAtoutCard(false) == -1 || mPlayerStrategie[mPlayer].hasPetit == true || mDonne.getIsCardPlayed(20) == true ) )
				bMonterAtoutMaitre = false;

			if( mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres > mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors )
				bMonterAtoutMaitre = true;

			if( mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors && bCoupe )
				bMonterAtoutMaitre = true;

			if( HasGoodChanceToBeMaitreEnAtout(2,1,false) == true && mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] > 0 )
				bMonterAtoutMaitre = true;

			// A petit still in hand with few masters keeps masters back. A plain overtrump is used
			// instead.
			if( bMonterAtoutMaitre && mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false &&
				mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 2 &&
				( mPlayerStrategie[mPlayer].isMaitreEnAtout == false || mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres < 2 ) )
			{
				bMonterAtoutMaitre = false;
				bMonterAtout = true;
			}

			if( bMonterAtoutMaitre )
			{
				if( atoutMinCoupe != -1 )
				{
					// Just beating the lowest trump a follower failed to overtrump is enough to
					// win.
					int carte = playAtoutSuperieurCard( atoutMinCoupe );
					if( carte != -1 && ( isAtoutCard( mWinnerCard ) == false || carte < mWinnerCard ) )
					{
						int carte2 = playRandomAtoutSequenceCard( carte );
						if( carte2 != -1 )
							return( carte2 );
						return( carte );
					}
				}

				int carteAtoutMaitre = playRandomAtoutMaitreCard();
				if( carteAtoutMaitre != -1 && ( isAtoutCard( mWinnerCard ) == false || carteAtoutMaitre < mWinnerCard ) )
					return( carteAtoutMaitre );

				if( bAtoutsEpuisesDerriere == false && nbAdversairesEpuises < mNumOfPlayers - 2 )
				{
					if( bCoupe && valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex + 1) * 5 )
					{
						if( mPlayerIndex == 1 )
						{
							int carte = playPlusHautAtoutCard();
							if( carte != -1 && carte != 20 && ( isAtoutCard( mWinnerCard ) == false || carte < mWinnerCard ) &&
								getNumOfAtoutSuperieurCards( carte ) <= 1 )
								return( carte );
						}

						int excuseCard = playExcuseCard();
						if( excuseCard != -1 )
							return( excuseCard );
					}

					if( mPlayerStrategie[mPlayer].hasPetit == false && mDonne.getIsCardPlayed(20) == false )
					{
						int carte = playAtoutSuperieurCard( 10 );
						if( carte != -1 && ( isAtoutCard( mWinnerCard ) == false || carte < mWinnerCard ) )
							return( carte );
					}

					int carte = playPlusHautAtoutCard();
					if( carte != -1 && ( isAtoutCard( mWinnerCard ) == false || carte < mWinnerCard ) )
					{
						int carte2 = playAtoutInferieurCard( carte );
						if( carte2 != -1 && carte2 != 20 && ( isAtoutCard( mWinnerCard ) == false || carte2 < mWinnerCard ) )
							return( carte2 );
						return( carte );
					}
				}
			}
			else if( bMonterAtout )
			{
				if( atoutMinCoupe != -1 )
				{
					int carte = playAtoutSuperieurCard( atoutMinCoupe );
					if( carte != -1 && ( isAtoutCard( mWinnerCard ) == false || carte < mWinnerCard ) )
					{
						int carte2 = playRandomAtoutSequenceCard( carte );
						if( carte2 != -1 )
							return( carte2 );
						return( carte );
					}
				}

				if( mPlayerStrategie[mPlayer].isMaitreEnAtout == true )
				{
					int carteMaitre = playPlusBasAtoutMaitreCard();
					if( carteMaitre != -1 )
					{
						int carte = playAtoutInferieurCard( carteMaitre );
						if( carte != -1 && ( isAtoutCard( mWinnerCard ) == false || carte < mWinnerCard ) )
							return( carte );
					}
				}

				if( bAtoutsEpuisesDerriere == false && nbAdversairesEpuises < mNumOfPlayers - 2 )
				{
					if( bCoupe && valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex + 1) * 5 )
					{
						int excuseCard = playExcuseCard();
						if( excuseCard != -1 )
							return( excuseCard );
					}

					// Plus petit atout d'uppercut connu des defenseurs apres moi
					int player = mPlayer + 1;
					if (player >= mNumOfPlayers) player = 0;
					int uppercutCard = -1;
					for( int i = 0; i < mNumOfPlayers - 1; i++ )
					{
						if( mPlayerStrategie[mPlayer].joueurType[player] == 2 &&
							mPlayerStrategie[mPlayer].playerCoupeUppercutCard[player] != -1 &&
							( uppercutCard == -1 || mPlayerStrategie[mPlayer].playerCoupeUppercutCard[player] < uppercutCard ) )
							uppercutCard = mPlayerStrategie[mPlayer].playerCoupeUppercutCard[player];
						if( player == mLastPlayer )
							break;
						player++;
						if (player >= mNumOfPlayers) player = 0;
					}

					if( uppercutCard != -1 )
					{
						int carte = playAtoutInferieurCard( uppercutCard );
						if( carte != -1 && carte != 20 )
						{
							int nbAtoutsDehors = 0;
							// Counts outside trumps between our candidate and the uppercut card.
							// Zero means nobody else can slip in between.
							for( int k = carte; k >= uppercutCard; k-- )
							{
								if( mDonne.getIsCardPlayed(k) == false && k != carte && hasPlayerGotCard(k) == false )
									nbAtoutsDehors++;
							}
							if( nbAtoutsDehors == 0 )
							{
								int carte2 = playAtoutSequenceInferieurCard( carte );
								if( carte2 != -1 && carte2 != 20 )
									return( carte2 );
								return( carte );
							}
						}
					}

					int carteHaute = playPlusHautAtoutCard();
					if( carteHaute != -1 )
					{
						int carte = playAtoutInferieurCard( carteHaute );
						if( carte != -1 && getNumOfAtoutSuperieurCards( carte ) <= 2 )
						{
							int carte2 = playAtoutSequenceInferieurCard( carte );
							if( carte2 != -1 && carte2 != 20 )
								return( carte2 );
							return( carte );
						}
					}

					int nbPetitsAtouts = 0;
					// Counts our unplayed trumps below 7.
					for( int k = 0; k <= 20; k++ )
					{
						if( mDonne.getIsCardPlayed(k) == false && hasPlayerGotCard(k) == true )
						{
							if( k >= 7 )
								break;
							nbPetitsAtouts++;
						}
					}

					int carteSup = playAtoutSuperieurCard( 7 );
					if( carteSup != -1 && nbPetitsAtouts > 2 )
					{
						int carte2 = playRandomAtoutSequenceCard( carteSup );
						if( carte2 != -1 && carte2 != 20 )
							return( carte2 );
						return( carteSup );
					}

					int carteBas = playPlusBasAtoutCard( true );
					if( carteBas != -1 )
					{
						int carte2 = playRandomAtoutSequenceCard( carteBas );
						if( carte2 != -1 )
							return( carte2 );
						return( carteBas );
					}
				}
			}

			if( bTousCoupent && ( mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout == true || HasGoodChanceToBeMaitreEnAtout(0,0,false) == true ) )
			{
				int carte = playPlusBasAtoutMaitreCard();
				if( carte != -1 )
					return( carte );
			}

			if( bTousCoupent && valeurPli(mDonne,mPli,mEntamePlayer) <= (mPlayerIndex + 1) * 5 &&
				( mPlayerStrategie[mPlayer].hasPetit == true || mDonne.getIsCardPlayed(20) == true ) )
			{
				int excuseCard = playExcuseCard();
				if( excuseCard != -1 )
					return( excuseCard );
			}
		}

		// Faut-il couper avec un atout au-dessus du petit ?
		boolean bJouerAtout = mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] > 1 && bAtoutsEpuisesDerriere == false ||
			mPlayerStrategie[mPlayer].defenseCoupe[couleur] == true && bAtoutsEpuisesDerriere == false ||
			mPlayerStrategie[mPlayer].numOfCoupes >= 2 && mPlayerStrategie[mPlayer].coupeCompteurPourPasserLePetit < 2 && mPlayerLevel[mPlayer] != 0 ||
			mPlayerStrategie[mPlayer].menerPetitAuBout == true ||
			isAtoutCard( mWinnerCard ) == true;

		if( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1 && numOfPlayerAtoutCards(mDonne,mPlayer) <= 2 )
			bJouerAtout = false;

		if( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1 && mPlayerStrategie[mPlayer].isMaitreEnAtout == true &&
			numOfPlayerAtoutCards(mDonne,mPlayer) > 1 )
			bJouerAtout = true;

		if( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == numOfPlayerAtoutCards(mDonne,mPlayer) - 1 &&
			nbAdversairesEpuises == mNumOfPlayers - 2 &&
			( mPlayerStrategie[mPlayer].defenseCoupe[couleur] == false || bAtoutsEpuisesDerriere == true ) &&
			mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 4 )
		{
			// Seul le premier defenseur non epuise est examine
			bJouerAtout = false;
			// Only the first defender still holding trumps is examined. The break at the end of
			// the loop body ends the search after him.
			for( int player = 0; player < mNumOfPlayers; player++ )
			{
				if( mPlayerStrategie[mPlayer].joueurType[player] != 2 || mPlayerStrategie[mPlayer].isAtoutsEpuises[player] == true )
					continue;

				for( int k = 0; k < 4; k++ )
				{
					if( k != couleur && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[k] != 0 &&
						mPlayerStrategie[mPlayer].playerCoupe[k][player] == true &&
						playPlusBasseCouleurNonHonneurCard(k) != -1 )
					{
						bJouerAtout = true;
						break;
					}
				}
				break;
			}
		}

		if( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == numOfPlayerAtoutCards(mDonne,mPlayer) &&
			( mPlayerStrategie[mPlayer].defenseCoupe[couleur] == false || bAtoutsEpuisesDerriere == true ) &&
			mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 2 )
			bJouerAtout = false;

		if( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1 && numOfPlayerAtoutCards(mDonne,mPlayer) == 2 &&
			playPlusBasseCouleurCard(-1) != -1 )
		{
			int couleurBasse = cardCouleur( playPlusBasseCouleurCard(-1) );
			if( couleurBasse != -1 )
			{
				boolean bTousCoupentCouleurBasse = true;
				for( int player = 0; player < mNumOfPlayers; player++ )
				{
					if( player != mPlayer && mPlayerStrategie[mPlayer].joueurType[player] == 2 &&
						mPlayerStrategie[mPlayer].isAtoutsEpuises[player] == false &&
						mPlayerStrategie[mPlayer].playerCoupe[couleurBasse][player] == false )
					{
						bTousCoupentCouleurBasse = false;
						break;
					}
				}
				if( bTousCoupentCouleurBasse )
					bJouerAtout = true;
			}
		}

		if( mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= mNumOfCardsInDonne - mPli - 1 && nbAdversairesEpuises == mNumOfPlayers - 2 )
			bJouerAtout = false;

		if( mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false &&
			mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1 &&
			numOfPlayerAtoutCards(mDonne,mPlayer) > 1 && bCouleurToutCoupee == true && bJouerAtout == false )
			bJouerAtout = true;

		if( mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false &&
			mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 2 &&
			numOfPlayerAtoutCards(mDonne,mPlayer) > 2 && bCouleurToutCoupee == true && bJouerAtout == false )
			bJouerAtout = true;

		// With baieDesCochons and the petit in hand, a trump above the petit is played even when
		// bJouerAtout is false.
		int carteAtout = playPlusBasAtoutCard( mPlayerStrategie[mPlayer].hasPetit == true && mDonne.getIsCardPlayed(20) == false &&
											   mPlayerStrategie[mPlayer].baieDesCochons == true && bJouerAtout == false ? true : bJouerAtout );
		if( carteAtout != -1 )
		{
			int carte2 = playRandomAtoutSequenceCard( carteAtout );
			if( carte2 != -1 )
				return( carte2 );
			return( carteAtout );
		}

		if( mNumOfPlayers == 5 && isPreneurMaitre() == true &&
			( mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0 ||
			  isAtoutCard( mWinnerCard ) == true && isAtoutCardMaitre( mWinnerCard ) == true || mPlayer == mLastPlayer ) )
		{
			if( mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == true )
			{
				// On charge avec le plus gros honneur que la defense ne peut plus prendre
				int nbCartesRestantes = mNumOfCardsInDonne - mPli - 1 - mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
				int carteMax = -1;
				int valeurMax = 5;
				for( int k = 0; k < 4; k++ )
				{
					int carte = playPlusHautHonneurCouleurCard( k );
					if( carte != -1 )
					{
						if( ( mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[k] == true && mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[k] > nbCartesRestantes ||
							  mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[k] == false ) &&
							mCardValue[carte] > valeurMax )
						{
							carteMax = carte;
							valeurMax = mCardValue[carte];
						}
					}
				}
				if( valeurMax > 5 )
					return( carteMax );
			}
			else
			{
				int carte = playAttaqueCouleurChargeCard(false);
				if( carte != -1 )
					return( carte );
				carte = playAttaqueCouleurChargeCard(true);
				if( carte != -1 )
					return( carte );
			}
		}

		// Remembers the suit we discard from.
		int carteDefausse = playAttaqueDefausseCard();
		if( carteDefausse != -1 )
		{
			mDefenseCouleurDefausse[mPlayer] = cardCouleur( carteDefausse );
			return( carteDefausse );
		}

		int plusBasseCouleur = playPlusBasseCouleurCard(-1);
		if( plusBasseCouleur != -1 )
			return( plusBasseCouleur );

		int excuseCard = playExcuseCard();
		if( excuseCard != -1 )
			return( excuseCard );

		int plusBasseCard = playPlusBasseCard();
		if( plusBasseCard != -1 )
			return( plusBasseCard );

		return( -1 );
	}
}

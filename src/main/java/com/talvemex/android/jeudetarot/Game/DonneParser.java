package com.talvemex.android.jeudetarot.Game;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import com.talvemex.android.jeudetarot.Game.Player.PlayerPosition;

/**
 * Reads and writes one deal as XML. The writer follows the 1.00 layout described below. The reader
 * restores only the players, the dealer and the Chien.
 */
public class DonneParser {


	public static final String STORAGE_DIRECTORY = "JeuDetarot";

	private static final String DONNE_TAG	     = "Donne";
	private static final String VERSION_TAG      = "Version";
	private static final String JOUEUR_TAG       = "Joueur";
		private static final String NOM_TAG			 = "Nom";
		private static final String POSITION_TAG	 = "Position";
	private static final String DONNEUR_TAG		 = "Donneur";
	private static final String DISTRIBUTION_TAG = "Distribution";
	private static final String CHIEN_TAG 		 = "Chien";
	private static final String ECART_TAG 		 = "Ecart";
	private static final String JOUERIE_TAG 	 = "Jouerie";
		private static final String PLI_TAG 	 = "Pli";
		private static final String LEVEE_TAG 	 = "Levee";
/*
 * 		valeurs de la balise "Version" :
 * 			- 1.00 : version de depart
 * 					 la balise Joueur comporte 1 balise Distribution
 * 					 la balise Donne comporte 1 balise Chien
 * 					 les cartes sont notees :
 * 						- A1 a A21 pour les atouts, Ex pour l'excuse
 * 						- 2 caracteres pour le numero de Pique (PR, P1, etc...)
 * 						- 2 caracteres pour le numero de Coeur (CR, C1, etc...)
 * 						- 2 caracteres pour le numero de Trefle (TR, T1, etc...)
 * 						- 2 caracteres pour le numero de Carreau (KR, K1, etc...)
 * 						- 2 espaces "  " pour une carte inconnue
 * 					 ex : 4 joueurs, 18 tours
 * 							<Donne>
 * 								<Version>1.00</Version>
 * 								<Joueur>
 * 									<Position>Sud</Position>
 * 									<Nom>...</Nom>
 * 									<Distribution>...</Distribution>
 * 								</Joueur>
 * 							  ...
 * 								<Joueur>
 * 									<Position>Ouest</Position>
 * 									<Nom>...</Nom>
 * 									<Distribution>KD A1 CC C9 TR T6 ...</Distribution>
 * 								</Joueur>
 * 								<Donneur>Sud</Donneur> 
 * 								<Chien>KV C8 C9 C2 C3 C4</Chien>
 * 								<Ecart>...</Ecart>
 * 								<Jouerie>
 * 									<Pli>Pli 1
 * 										<Levee>K1 T2 C9 Ex</Levee>
 * 									</Pli>
 * 									<Pli>Pli 2
 * 										<Levee>TD T3 C5 Ex</Levee>
 * 									</Pli>
 * 								  ...
 * 									<Pli>Pli 18
 * 										<Levee>A1 T3 C5 Ex</Levee>
 * 									</Pli>
 * 								</Jouerie>
 * 							</Donne>
 */

	public DonneParser(){
	}

	/**
	 * Writes the deal to a private app file and returns false on any IOException.
	 * tabPlayerPosition[i] gives the seat of player i, and one entry is read per player in the
	 * deal.
	 */
	public boolean saveDonne(Activity currentActivity,
			Donne donne, Hashtable<String,Player> playerHashTable, PlayerPosition[] tabPlayerPosition,
			String donneFilename){

		FileOutputStream fos = null;
		try {
			//this will create a new donne file if not already present
			fos = currentActivity.openFileOutput(donneFilename, Context.MODE_PRIVATE);
			// The whole document is built in memory first, then written to the file in a single
			// call.
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", DONNE_TAG);
					//	<Version> ... </Version>
					serializer.startTag("", VERSION_TAG);
							// Always writes "1.00". The reader skips this value, so it does not
							// change how a file is read back.
							serializer.text("1.00");
					serializer.endTag("", VERSION_TAG);

						//	<Joueur> ... </Joueur>
						for (int i = 0; i < donne.getNumOfPlayers(); i++){
							// A seat with no matching player writes no Joueur element. The reader
							// counts players by Joueur elements, so such a file reads back with
							// fewer players.
							Player player = playerAtPosition(playerHashTable, tabPlayerPosition[i]);
							if (player != null){
								serializer.startTag("", JOUEUR_TAG);
											//	<Position> ... </Position>
											serializer.startTag("", POSITION_TAG);
											serializer.text(positionName(tabPlayerPosition[i]));
											serializer.endTag("", POSITION_TAG);
											//	<Nom> ... </Nom>
											serializer.startTag("", NOM_TAG);
											serializer.text(player.mName);
											serializer.endTag("", NOM_TAG);

									//	<Distribution> ... </Distribution>
									//	se souvenir de la distribution initiale et de son ordre :
									//  ce n'est forcement l'ordre auquel Donne.getCard(int, int) renvoie les cartes
									//	utiliser Donne.getInitialCard(int, int)
									serializer.startTag("", DISTRIBUTION_TAG);
										for (int j = 0; j < donne.getNumOfCardsInDonne(); j++){
											// Uses the initial order rather than getCard, so the
											// saved hand matches the deal as first dealt even
											// after the in-game hand is reordered.
											serializer.text(cardName(donne.getInitialCard(i, j)));
											// pour ne pas avoir d'espace en fin de distribution
											if (j < (donne.getNumOfCardsInDonne() - 1))
												serializer.text(" ");
										}
									serializer.endTag("", DISTRIBUTION_TAG);

								serializer.endTag("", JOUEUR_TAG);
							}
						}

					// 	<Donneur> ... </Donneur>
					Player player = playerAtPosition(playerHashTable, tabPlayerPosition[donne.getDonneur()]);
					if (player != null){
						serializer.startTag("", DONNEUR_TAG);
						// Indexes by player.mNo, not by getDonneur(), to find the seat name to
						// write.
						serializer.text(positionName(tabPlayerPosition[player.mNo]));
						serializer.endTag("", DONNEUR_TAG);
					}

					//	<Chien> ... </Chien>
					serializer.startTag("", CHIEN_TAG);
								//	se souvenir de l'ordre des cartes du Chien (elles ne sont pas forcement triees...
								//  ce n'est forcement l'ordre auquel Donne.getEcartCard(int) renvoie les cartes
								//	utiliser Donne.getEcartInitialCard(int)
								for (int i = 0; i < donne.getNumOfCardsInEcart(); i++){
									// Uses the initial Chien order so reloading rebuilds the same
									// Chien.
									serializer.text(cardName(donne.getEcartInitialCard(i)));
									// pour ne pas avoir d'espace en fin de distribution
									if (i < (donne.getNumOfCardsInEcart() - 1))
										serializer.text(" ");
								}
					serializer.endTag("", CHIEN_TAG);

					// ecart et plis seulement si la donne a ete jouee
					if (donne.getPlayed()){

					//	<Ecart> ... </Ecart>
					serializer.startTag("", ECART_TAG);
							for (int i = 0; i < donne.getNumOfCardsInEcart(); i++){
								serializer.text(cardName(donne.getEcartCard(i)));
								// pour ne pas avoir d'espace en fin de distribution
								if (i < (donne.getNumOfCardsInEcart() - 1))
									serializer.text(" ");
							}
				serializer.endTag("", ECART_TAG);

					//	<Jouerie> ... </Jouerie>
					serializer.startTag("", JOUERIE_TAG);
							// Writes one Pli per card in a hand, since each trick uses one card
							// from every player. With 4 players that is 18 tricks of 4 cards.
							for (int k = 0; k < donne.getNumOfCardsInDonne(); k++ ){
								//	<Pli> ... </Pli>
								serializer.startTag("", PLI_TAG);
											// The label is numbered from 1: k = 0 gives "Pli 1".
											serializer.text(String.format("Pli %d", k+1));
											//	<Levee> ... </Levee>
											serializer.startTag("", LEVEE_TAG);
											for (int i = 0; i < donne.getNumOfPlayers(); i++){
												// Cards are listed in player index order 0..n-1, one
												// per player.
												int card = donne.getPliCard(i, k);
												serializer.text(cardName(card));
												// pour ne pas avoir d'espace en fin de distribution
												if (i < (donne.getNumOfPlayers() - 1))
													serializer.text(" ");
											}
											serializer.endTag("", LEVEE_TAG);
								serializer.endTag("", PLI_TAG);
							}
					serializer.endTag("", JOUERIE_TAG);

			}

			serializer.endTag("", DONNE_TAG);
			serializer.endDocument();
			serializer.flush();
			fos.write(writer.toString().getBytes());
			fos.flush();
			fos.close();
			return true;
		} catch (IOException e) {
			Log.e("saveXMLRound", e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Returns null if the file cannot be read, or if the parsed deal fails checkDonne().
	 */
	public Donne loadDonne(Activity currentActivity, String donneFilename) {

		FileInputStream fis = null;
		String completeString = null;
		try {
			fis = currentActivity.openFileInput(donneFilename);
			InputStreamReader isr = new InputStreamReader(fis);
			// The file is read in chunks until the end of the stream is reached.
			StringBuilder contentBuilder = new StringBuilder();
			char[] inputBuffer = new char[1024];
			int numRead;
			while ((numRead = isr.read(inputBuffer)) != -1)
				contentBuilder.append(inputBuffer, 0, numRead);
			completeString = contentBuilder.toString();
			isr.close();
			fis.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			Log.e("saveXMLRound", e.getMessage(), e);
		}
		if (completeString == null)
			return null;

		XmlPullParserFactory factory = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		XmlPullParser xpp = null;
		try {
			xpp = factory.newPullParser();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		try {
			xpp.setInput(new StringReader(completeString));
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		int eventType = 0;
		try {
			eventType = xpp.getEventType();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		Donne donne = null;
		// Set only by a Position tag, to the index of the most recent Joueur. A Distribution seen
		// before any Position is dropped by parseCards.
		int currentJoueurNo = -1;		// ensures that Position and Nom Tags occur after JOUEUR_TAG tag name
		while (eventType != XmlPullParser.END_DOCUMENT) {
			 if(eventType == XmlPullParser.START_TAG) {
					if (xpp.getName().equalsIgnoreCase(DONNE_TAG)) {
						// Starts from 4-player defaults with a player count of 0. Each Joueur then
						// adds one player, and the card counts are fixed after parsing.
						donne = new Donne(4, 18, 6);
						donne.setNumOfPlayers(0);
					} else if (xpp.getName().equalsIgnoreCase(VERSION_TAG)) {
						try {
							xpp.nextText();		// ignore Version tag
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (xpp.getName().equalsIgnoreCase(JOUEUR_TAG)) {
						if (donne != null){
							// The player count never goes above 5.
							if (donne.getNumOfPlayers() < 5){
								donne.setNumOfPlayers(donne.getNumOfPlayers() + 1);
							}
						}
					} else if (xpp.getName().equalsIgnoreCase(POSITION_TAG)) {
						if (donne != null){
							try {
								xpp.nextText();		// ignore Position tag
								currentJoueurNo = -1;
								if (donne.getNumOfPlayers() > 0)
									currentJoueurNo = donne.getNumOfPlayers() - 1;
							} catch (XmlPullParserException e) {
								e.printStackTrace();
								// From here on every handler checks donne != null, so the
								// remaining tags are skipped and null is returned. A later Donne
								// tag would create a fresh deal.
								donne = null;
								currentJoueurNo = -1;
							} catch (IOException e) {
								e.printStackTrace();
								donne = null;
								currentJoueurNo = -1;
							}
						}
					} else if (xpp.getName().equalsIgnoreCase(NOM_TAG)) {
						if (donne != null){
							try {
								xpp.nextText();		// ignore Nom tag
							} catch (XmlPullParserException e) {
								e.printStackTrace();
								donne = null;
							} catch (IOException e) {
								e.printStackTrace();
								donne = null;
							}
						}
					} else if (xpp.getName().equalsIgnoreCase(DISTRIBUTION_TAG)) {
						if (donne != null){
							String distributionString;
							try {
								// Upper-cased here because the tokens are compared with
								// upper-cased card names. For example, "Ex" and "EX" both match
								// index 21.
								distributionString = xpp.nextText().toUpperCase();
								parseCards(donne, distributionString, currentJoueurNo);
							} catch (XmlPullParserException e) {
								e.printStackTrace();
								donne = null;
							} catch (IOException e) {
								e.printStackTrace();
								donne = null;
							}
						}
					} else if (xpp.getName().equalsIgnoreCase(DONNEUR_TAG)) {
						if (donne != null){
							try {
								String donneurString = xpp.nextText();
								// For the dealer, any unmatched name returns 0, so "Sud" and
								// unknown names both select player 0.
								int donneurNo = playerPosition(donneurString, donne.getNumOfPlayers());
								if (donneurNo >= 0)
									donne.setDonneur(donneurNo);
								else
									donne = null;
							} catch (XmlPullParserException e) {
								e.printStackTrace();
								donne = null;						
							} catch (IOException e) {
								e.printStackTrace();
								donne = null;						
							}
						}
					} else if (xpp.getName().equalsIgnoreCase(CHIEN_TAG)) {
						if (donne != null){
							try {
								String ecartString = xpp.nextText().toUpperCase();
								parseChienCards(donne, ecartString);
							} catch (XmlPullParserException e) {
								e.printStackTrace();
								donne = null;
							} catch (IOException e) {
								e.printStackTrace();
								donne = null;
							}
						}
					} else if (xpp.getName().equalsIgnoreCase(ECART_TAG)) {
						// Ecart non relu
					} else if (xpp.getName().equalsIgnoreCase(JOUERIE_TAG)) {
						// Jouerie non relue
					} else if (xpp.getName().equalsIgnoreCase(PLI_TAG)) {
						// Pli non relu
					} else if (xpp.getName().equalsIgnoreCase(LEVEE_TAG)) {
						// Levee non relue
					}
			}
		 	try {
				eventType = xpp.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				donne = null;
				eventType = XmlPullParser.END_DOCUMENT;
			} catch (IOException e) {
				e.printStackTrace();
				donne = null;
				eventType = XmlPullParser.END_DOCUMENT;
			}
		}
		// Hand and Chien sizes come from the player count: 3 players give 24 and 6, 5 players give
		// 15 and 3, and any other count gives 18 and 6.
		if (donne != null){
			switch (donne.getNumOfPlayers()){
			case 3:
				donne.setNumOfCardsInDonne(24);		// 3 joueurs
				donne.setNumOfCardsInEcart(6);
				break;
			case 5:										// 5 joueurs
				donne.setNumOfCardsInDonne(15);
				donne.setNumOfCardsInEcart(3);
				break;
			default:									// normal case : 4 joueurs
				donne.setNumOfCardsInDonne(18);		
				donne.setNumOfCardsInEcart(6);
				break;
			}
			if (! donne.checkDonne())
				donne = null;
		}
		return donne;
	}

	/**
	 * Returns the first player found at the given seat, or null if none matches. Hashtable
	 * enumeration order is not fixed, so with two players on one seat either may be returned.
	 */
	public Player playerAtPosition(Hashtable<String,Player> playerHashTable, PlayerPosition playerPosition){
		for (Enumeration<String> e = playerHashTable.keys(); e.hasMoreElements(); ){
			String key = e.nextElement();
			Player tempPlayer = playerHashTable.get(key);
			if (tempPlayer != null)
				if (tempPlayer.getPosition() == playerPosition)
					return tempPlayer;
		}
		return null;
	}

	/**
	 * Maps a seat name to a player index, ignoring case. The order depends on the table size. For
	 * example, with 3 players "OUEST" is 2, and with 4 players it is 3.
	 */
	private int playerPosition(String positionName, int numOfPlayers){
		switch (numOfPlayers){
		case 3:
			if (positionName.equalsIgnoreCase("EST"))
				return 1;					// 2e sur un total de 3
			if (positionName.equalsIgnoreCase("OUEST"))
				return 2;					// 3e sur un total de 3
			break;
		case 5:
			if (positionName.equalsIgnoreCase("EST"))
				return 1;					// 2e sur un total de 5
			if (positionName.equalsIgnoreCase("NORD-EST"))
				return 2;					// 3e sur un total de 5
			if (positionName.equalsIgnoreCase("NORD-OUEST"))
				return 3;					// 4e sur un total de 5
			if (positionName.equalsIgnoreCase("OUEST"))
				return 4;					// 5e sur un total de 5
			break;
		default: // normal case : 4 joueurs
			if (positionName.equalsIgnoreCase("EST"))
				return 1;					// 2e sur un total de 4
			if (positionName.equalsIgnoreCase("NORD"))
				return 2;					// 3e sur un total de 4
			if (positionName.equalsIgnoreCase("OUEST"))
				return 3;					// 4e sur un total de 4
			break;
		}
		// Reached for "Sud" and for any name that matches nothing, so the result is never
		// negative.
		return 0;							// tete de liste de joueurs
	}

	/**
	 * Splits on single spaces and keeps tokens that match one of the 78 card names. Tokens that
	 * match nothing are skipped without using a slot. For example, "KD A1 CC" stores 65, 20 and 38
	 * in slots 0 to 2.
	 */
	private void parseCards(Donne donne, String distString, int joueurNo){
		
		if (joueurNo < 0)
			return;
		
		boolean repeat = true;
		int from = 0;
		int numCards = 0;
		do {
			int to = distString.indexOf(" ", from);
			String cardString;
			if (to >= 0){
				cardString = distString.substring(from, to);
				cardString.toUpperCase();
				for (int i = 0; i < 78; i++){
					if (cardString.equals(cardName(i).toUpperCase())){
						// At most 24 cards are stored, which is the 3-player hand size. A 25th
						// recognised card that is not the last token ends the scan.
						if (numCards < 24){
							// Both the initial and the current hand are filled, so later changes
							// to the current hand leave the saved order intact.
							donne.setInitialCard(joueurNo, numCards, i);		// distribution initiale ordonnee (pour sauvegarde), ne change pas avec getCard(int,int)
							donne.setCard(joueurNo, numCards, i);				// so card list can be modified in Donne
							numCards++;
						} else
							repeat = false;
						break;
					}
				}
				// Two adjacent spaces give an empty token, which matches no card and is skipped.
				from = to + 1;
			} else {
				cardString = distString.substring(from);
				cardString.toUpperCase();
				for (int i = 0; i < 78; i++){
					if (cardString.equals(cardName(i).toUpperCase())){
						if (numCards < 24){
							donne.setInitialCard(joueurNo, numCards, i);		// distribution initiale ordonnee (pour sauvegarde), ne change pas avec getCard(int,int)
							donne.setCard(joueurNo, numCards, i);				// so card list can be modified in Donne
							numCards++;
						}
						break;
					}
				}
				repeat = false;
			}
		} while (repeat);
	}

	/**
	 * Works like parseCards but fills the Chien and its initial copy, capped at 24 cards.
	 */
	private void parseChienCards(Donne donne, String distString){
		
		boolean repeat = true;
		int from = 0;
		int numCards = 0;
		do {
			int to = distString.indexOf(" ", from);
			String cardString;
			if (to >= 0){
				cardString = distString.substring(from, to);
				cardString.toUpperCase();
				for (int i = 0; i < 78; i++){
					if (cardString.equals(cardName(i).toUpperCase())){
						if (numCards < 24){
							donne.setEcartInitialCard(numCards, i);		// distribution initiale ordonnee (pour sauvegarde), ne change pas avec getEcartCard(int)
							donne.setEcartCard(numCards, i);			// so card list can be modified in Donne
							numCards++;
						} else
							repeat = false;
						break;
					}
				}
				from = to + 1;
			} else {
				cardString = distString.substring(from);
				cardString.toUpperCase();
				for (int i = 0; i < 78; i++){
					if (cardString.equals(cardName(i).toUpperCase())){
						if (numCards < 24){
							donne.setEcartInitialCard(numCards, i);		// distribution initiale ordonnee (pour sauvegarde), ne change pas avec getEcartCard(int)
							donne.setEcartCard(numCards, i);			// so card list can be modified in Donne
							numCards++;
						}
						break;
					}
				}
				repeat = false;
			}
		} while (repeat);
	}

	/**
	 * Returns "" for any seat not listed.
	 */
	private String positionName(PlayerPosition playerPosition)
	{
		switch (playerPosition)
		{
			case PLAYERPOSITION_SOUTH:
				return "Sud";
			case PLAYERPOSITION_EAST:
				return "Est";
			case PLAYERPOSITION_NORTHEAST:
				return "Nord-Est";
			case PLAYERPOSITION_NORTH:
				return "Nord";
			case PLAYERPOSITION_NORTHWEST:
				return "Nord-Ouest";
			case PLAYERPOSITION_WEST:
				return "Ouest";
		}
		return "";
	}

    /**
     * Card index order: 0 to 21 are the trumps from A21 down to A1, then the Excuse. The four
     * suits follow in the order Pique, Coeur, Trefle, Carreau, 14 cards each from king down to 1.
     * For example, 64 is KR and 77 is K1.
     */
    private String cardName(int arrayID) {
        switch (arrayID) {
            case 0:	return "A21";
            case 1:	return "A20"; 
            case 2:	return "A19"; 
            case 3:	return "A18"; 
            case 4:	return "A17"; 
            case 5:	return "A16"; 
            case 6: return "A15"; 
            case 7: return "A14";
            case 8:	return "A13"; 
            case 9:	return "A12"; 
            case 10:return "A11";
            case 11:return "A10"; 
            case 12:return "A9";  
            case 13:return "A8";  
            case 14:return "A7";  
            case 15:return "A6";  
            case 16:return "A5";  
            case 17:return "A4";  
            case 18:return "A3";  
            case 19:return "A2";  
            case 20:return "A1";  
            case 21:return "Ex";  
            case 22:return "PR";
            case 23:return "PD";
            case 24:return "PC";
            case 25:return "PV";
            case 26:return "P10";
            case 27:return "P9";
            case 28:return "P8";   
            case 29:return "P7";
            case 30:return "P6";
            case 31:return "P5";
            case 32:return "P4";  
            case 33:return "P3";
            case 34:return "P2";
            case 35:return "P1";
            case 36:return "CR";  
            case 37:return "CD";
            case 38:return "CC";
            case 39:return "CV";
            case 40:return "C10";
            case 41:return "C9";  
            case 42:return "C8";
            case 43:return "C7";
            case 44:return "C6";
            case 45:return "C5";
            case 46:return "C4";  
            case 47:return "C3";
            case 48:return "C2";
            case 49:return "C1";
            case 50:return "TR";  
            case 51:return "TD";
            case 52:return "TC";
            case 53:return "TV";
            case 54:return "T10";
            case 55:return "T9";  
            case 56:return "T8";
            case 57:return "T7";
            case 58:return "T6";
            case 59:return "T5";
            case 60:return "T4";  
            case 61:return "T3";
            case 62:return "T2";
            case 63:return "T1";
            case 64:return "KR";
            case 65:return "KD";
            case 66:return "KC";
            case 67:return "KV";
            case 68:return "K10";
            case 69:return "K9";  
            case 70:return "K8";
            case 71:return "K7";
            case 72:return "K6";
            case 73:return "K5";
            case 74:return "K4";  
            case 75:return "K3";
            case 76:return "K2";
            case 77:return "K1";
            // Two spaces mark an unknown card. No token produced by the space split in parseCards
            // can equal it.
            default: return "  ";
        }
    }
}

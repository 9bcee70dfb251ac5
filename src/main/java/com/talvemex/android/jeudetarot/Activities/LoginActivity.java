package com.talvemex.android.jeudetarot.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacket;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget.GSWgtPacket;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget.GSWgtPacketSubscriptionsHello;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget.GSWgtPacketSubscriptionsReject;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget.GSWgtPacketSubscriptionsRequest;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.OnSwipeTouchListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 
 * LoginActivity
 * 
 * Classe de l'activité qui gère l'authentification de l'utilisateur
 * auprès du serveur global (identification ou suppression du compte)
 * 
 *
 */
public class LoginActivity extends BaseActivity {

	private String mPseudo = null; // pseudo de l'utilisateur
	private String mPassword = null; // mot de passe de l'utilisateur
	/**
	 * The caller sets this through the "DeleteAccount" extra. It switches the title and the button
	 * text, and adds a confirmation before the request is sent.
	 */
	private Boolean mDeleteAccount = false; // suppression du compte ?
	private SubscriptionRequestTask mSubscriptionRequestTask = null; // AsyncTask d'envoi de la requête de connexion
	/**
	 * The background task writes this and onPostExecute reads it. 0 means accepted, -1 means no
	 * reply, and any other value is the server's reject code.
	 */
	private int mSubscriptionRequestResult = 0; // résultat de la tentative de connexion (0 = pas d'erreur)
	
	/**
	 * 
	 * onCreate()
	 * 
	 */
	protected void onCreate(Bundle savedInstanceState) {
		
		// Afficher la boite de connexion en glissement de droite à gauche
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.pull_in_from_right, R.anim.push_out_to_left);		

		// Paramétrer l'affichage
		final GlobalVariables gv = GlobalVariables.getInstance(this);
	    // Padding scales with the screen. A width of 1080 px gives 21 px, and a height of 1920 px
	    // gives 26 px after integer division.
	    final int horizontalPadding = gv.gScreenWidthPixels * 20 / 1000;
	    final int verticalPadding = gv.gScreenHeightPixels * 14 / 1000;
		
	    // Titre
		TextView title = (TextView) findViewById(R.id.loginTitle);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gVeryBigTextSize);
		
		// Pseudo (label et champ de saisie)
		TextView loginPseudo = (TextView) findViewById(R.id.loginPseudo);
		loginPseudo.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
		final EditText pseudoEditText = (EditText) findViewById(R.id.pseudoEditText);
		pseudoEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
		pseudoEditText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		setEditText(pseudoEditText); // force la mise en place du drawable qui convient (ie selon le thème graphique)
		pseudoEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		    	// The cursor shows only while the field has focus. Leaving the field also hides
		    	// the keyboard.
		    	pseudoEditText.setCursorVisible(hasFocus);
		    	if(hasFocus==false)
		    		hideKeyboard(v);
		    }
		});
		
		// Mot de passe (label et champ de saisie)
		TextView loginPassword = (TextView) findViewById(R.id.loginPassword);
		loginPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
		final EditText passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		passwordEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
		passwordEditText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		setEditText(passwordEditText); // force la mise en place du drawable qui convient (ie selon le thème graphique)
		passwordEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		    	passwordEditText.setCursorVisible(hasFocus);
		    	if(hasFocus==false)
		    		hideKeyboard(v);	    
		    }
		});
		
		// Bouton Identification (ou Supprimer le compte)
		Button signinButton = (Button) findViewById(R.id.signinButton);
		signinButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
		signinButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
		
		// Tracer un swipe (glissement) vers la droite ferme cette boite
		final LoginLayout loginLayout = (LoginLayout) findViewById(R.id.loginLayout);
		loginLayout.setOnTouchListener(new OnSwipeTouchListener() { // ie détecter le glissement
			public boolean onSwipeRight() { // un swipe vers la droite a été détecté
				finishWithResult(RESULT_OK);
		        return true;
		    }
		});
		
		// Pseudo et mot de passe par défaut :
		// - récupérer le tout depuis le bundle en paramètres
		// - sinon depuis l'intent en paramètres
		if(savedInstanceState!=null) {
			// A saved state takes priority over the intent extras, so text typed before the
			// activity was recreated is restored instead of the caller's defaults.
			mPseudo = savedInstanceState.getString("SouthPlayerName");
			mPassword = savedInstanceState.getString("SouthPlayerPassword");
			mDeleteAccount = savedInstanceState.getBoolean("DeleteAccount");
		} else {
			Intent dlgIntent = getIntent(); // récupérer l'intent en paramètre
			mPseudo = dlgIntent.getStringExtra("SouthPlayerName"); // récupérer le pseudo entré par défaut
			mPassword = dlgIntent.getStringExtra("SouthPlayerPassword"); // récupérer le mot de passe par défaut
			mDeleteAccount = dlgIntent.getBooleanExtra("DeleteAccount", false); // récupérer le statut de suppression de compte
		}
		// Titre de la boite de connexion
		title.setText(mDeleteAccount==true ? getResources().getString(R.string.title_activity_deleteaccount) : getResources().getString(R.string.title_activity_login));
		// Texte du bouton (défaut = identification)
		signinButton.setText(mDeleteAccount==true ? getResources().getString(R.string.button_deleteaccount) : getResources().getString(R.string.button_identification));
		
		// Pré-positionner le pseudo et le mot de passe
		if(mPseudo != null)
			pseudoEditText.setText(mPseudo);
		if(mPassword != null)
			passwordEditText.setText(mPassword);
	}
	
	/**
	 * 
	 * finishWithResult()
	 * 
	 * @param res	Résultat de la boite de connexion
	 * 				(identifiant OK ou annulation)
	 * 
	 */
	private void finishWithResult(int res) {
		
		// Cancelling stops a running request from reporting back once the box is closed, since a
		// cancelled AsyncTask does not reach onPostExecute.
		if(mSubscriptionRequestTask != null) {
			mSubscriptionRequestTask.cancel(true);
			mSubscriptionRequestTask = null;
		}

		// récupérer le pseudo tapé dans l'interface
    	// --> première lettre en majuscule, les autres construites
		// à partir du pseudo saisi
		EditText pseudoEditText = (EditText) findViewById(R.id.pseudoEditText);
		String pseudo = pseudoEditText.getText().toString();
		// The first letter is upper case and the rest lower case, so "aLIce" becomes "Alice". An
		// empty field gives "", never null.
		if(pseudo.length() > 0)
		    mPseudo = pseudo.substring(0, 1).toUpperCase() + pseudo.substring(1).toLowerCase();
		else
			mPseudo = "";
		
    	// mot de passe
		EditText passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		mPassword = passwordEditText.getText().toString();
    	
		// Stocker le pseudo, le mot de passe et le statut "suppression du compte" dans
		// l'intent en paramètre et renvoyer le tout
		Intent i = new Intent();
		// These keys must match the ones read in onCreate and written in onSaveInstanceState.
		i.putExtra("SouthPlayerName", mPseudo);
		i.putExtra("SouthPlayerPassword", mPassword);
		i.putExtra("DeleteAccount", mDeleteAccount);
		// RESULT_OK comes from Back or a right swipe, and RESULT_FIRST_USER from a server
		// acceptance. Both carry the same three extras.
		setResult(res, i);
        finish();
	}
	
	/**
	 * 
	 * signInAction()
	 * 
	 * Prise en compte du clic sur le bouton Identification 
	 * 
	 * @param view  Vue émettrice de la demande (bouton Identification)
	 * 
	 */
	public void signInAction(View view) {
		
		// Son si le son est activé
		if (GameSettings.getInstance(this).mPlaySounds)
		    GlobalVariables.getInstance().gSelectedSound.start();
		
		// Récupérer le pseudo tapé dans l'interface
    	// --> première lettre en majuscule, les autres construites
		// à partir du pseudo saisi
		EditText pseudoEditText = (EditText) findViewById(R.id.pseudoEditText);
		String pseudo = pseudoEditText.getText().toString();
		 if(pseudo.length() > 0)
			 mPseudo = pseudo.substring(0, 1).toUpperCase() + pseudo.substring(1).toLowerCase();
		 else
			 mPseudo = "";
		 
		 // Récupérer le mot de passe
		 EditText passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		 mPassword = passwordEditText.getText().toString();
		 
		// Si c'est une procédure de suppression de compte, demande d'avertissement avant suppression
		 if(mDeleteAccount==true) {
		    	
		    // Avertir l'utilisateur que la suppression du compte va être engagée s'il confirme
			new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
				.setTitle(R.string.confirmdeleteaccount_title)
				.setMessage(R.string.confirmdeleteaccount_msg)
		        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		            // The request starts only after Yes. No leaves the box open with nothing sent.
		            public void onClick(DialogInterface dialog, int which) {
		            	// Procéder à la suppression du compte
		            	new SubscriptionRequestTask().execute();
		            }
		        })
		        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                // procédure annulée
		            }
		        })
		        .create()
		        .show();
			 
		 } else {
			 
			// Procéder à l'identification
    		new SubscriptionRequestTask().execute();
			
		 }
		 
	}
	
	/**
	 * 
	 * hideKeyboard()
	 * 
	 * @param view
	 * 
	 */
	private void hideKeyboard(View view) {
	   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	   imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * 
	 * onKeyDown()
	 * 
	 * Appui sur un bouton du smartphone
	 * 
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		
    	// Touche Back pressée
       	if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {             
        	// Because the repeat count must be 0, a held Back key closes the box once rather than
        	// on every repeat.
        	finishWithResult(RESULT_OK);	
       		return true;
       	}
    	
    	return super.onKeyDown(keyCode, event);
    }
	
	/*
	 * OnDestroy()
	 * 
	 * Fin appel de l'activité
	 */
	protected void onDestroy() {
	
		stopHomeAnimation(); // arrêt de l'animation en cours ?
		super.onDestroy();
		
	}
	
	/**
	 * 
	 * onResume()
	 * 
	 * Reprise (réaffichage) de la boite de dialogue.
	 * 
	 */
	@Override
	protected void onResume() {	
		super.onResume();
		
	    // Définir le nom d'écran sous lequel l'activité est suivie par Firebase Analytics
	    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	    if(mFirebaseAnalytics != null)
	    	mFirebaseAnalytics.setCurrentScreen(this, "Setting screen name: " + "Login" , null /* class override */);
		
    	// Démarrer l'animation du fond si nécessaire
    	startHomeAnimation();
	}
	
	/**
	 * 
	 * onPause()
	 * 
	 */
	@Override
	protected void onPause() {
		stopHomeAnimation(); // arrêt de l'animation
		// Fermer la boite de connexion en glissement de gauche à droite
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);
		super.onPause();
		saveLastActivity(this.getClass().getName()); // mémoriser la dernière activité affichée
	}
	
    /**
     * 
     * onOptionsItemSelected()
     * 
     * Sélection d'un item du menu
     * 
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Récupérer la rubrique sélectionnée
		int id = item.getItemId();

		// Identification
		if (id == R.id.action_login) {
			// The login item is consumed here with no action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * 
	 * onSaveInstanceState()
	 * 
	 * Sauvegarde du pseudo, du mot de passe du joueur
	 * et du statut "suppression du compte"
	 * 
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);
		
		// récupérer le pseudo tapé dans l'interface
    	// --> première lettre en majuscule, les autres construites
		// à partir du pseudo saisi
		EditText pseudoEditText = (EditText) findViewById(R.id.pseudoEditText);
		// The normalized pseudo is saved, so a restored field shows "Alice" even if "aLIce" was
		// typed.
		String pseudo = pseudoEditText.getText().toString();
		if(pseudo.length() > 0)
		    mPseudo = pseudo.substring(0, 1).toUpperCase() + pseudo.substring(1).toLowerCase();
		else
			mPseudo = "";
		
    	// mot de passe
		EditText passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		mPassword = passwordEditText.getText().toString();

		savedInstanceState.putString("SouthPlayerName", mPseudo);
		savedInstanceState.putString("SouthPlayerPassword", mPassword);
		savedInstanceState.putBoolean("DeleteAccount", mDeleteAccount);
		
	}
	
	/**
	 * 
	 * setEditText()
	 * 
	 * Sélection du drawable correspondant au thème choisi pour les
	 * champs de saisie (pseudo et mot de passe).
	 * 
	 * @param editText
	 * 
	 */
	private void setEditText(EditText editText) {
		
		switch(GameSettings.getInstance(this).mGraphicTheme) {
		
			case Yellow:
				editText.setBackgroundResource(R.drawable.edittextyellow_bg);
				break;
			case Blue:
				editText.setBackgroundResource(R.drawable.edittextblue_bg);
				break;
			case Red:
				editText.setBackgroundResource(R.drawable.edittextred_bg);
				break;
			case Gray:
				editText.setBackgroundResource(R.drawable.edittextgray_bg);
				break;
			// Any theme value other than the four listed gets the green background.
			default:
				editText.setBackgroundResource(R.drawable.edittextgreen_bg);
				break;
		
		}
		
	}

	/**
	 * 
	 * SubscriptionRequestTask
	 * 
	 * Classe de la tâche de fond chargée de l'envoi au serveur global
	 * de la requête de connexion.
	 * 
	 *
	 */
	public class SubscriptionRequestTask extends AsyncTask<Void, Void, Void> {
		
		private static final int READBUFFERSIZE = 1024; // taille du buffer de lecture du socket
		
		/**
		 * Both streams are set once the socket connects and are closed in the finally block of
		 * doInBackground.
		 */
		InputStream mInputStream = null; // Flux d'entrée du Socket
		OutputStream mOutputStream = null; // Flux de sortie du Socket

		/**
		 * 
		 * Constructeur
		 * 
		 */
		SubscriptionRequestTask() {
		}
		
		/**
		 * 
		 * sendGSWgtPacket()
		 * 
		 * Envoi d'un paquet au serveur global
		 * 
		 * @param p	Paquet à envoyer
		 */
		private void sendGSWgtPacket(GSWgtPacket p) {
			// Nothing is sent before the streams are opened. A write failure is only printed, and
			// the read loop still waits for a reply.
			if(mOutputStream!=null) {
				try {
					mOutputStream.write(p.getBytes(), 0, p.getBytesLength());
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		
		/**
		 * 
		 * handleHelloPacket()
		 * 
		 * Prise en compte de la réception au serveur global du paquet d'accueil
		 * (avec résultat de la connexion) 
		 * 
		 * @param helloPacket Paquet d'accueil
		 */
		private void handleHelloPacket (GSWgtPacketSubscriptionsHello helloPacket) {
			// tout s'est bien passé
			mSubscriptionRequestResult = 0;
		}
		
		/**
		 * 
		 * handleRejectPacket()
		 * 
		 * Prise en compte de la réception d'un paquet de rejet : erreur lors de la connexion
		 * 
		 * @param rejectPacket Paquet de rejet contenant l'erreur
		 */
		private void handleRejectPacket (GSWgtPacketSubscriptionsReject rejectPacket) {
			// résultat du rejet (erreur)
			mSubscriptionRequestResult = rejectPacket.mError;
		}
		
		/**
		 * 
		 * doInBackground()
		 * 
		 * Tâche de fond
		 * 
		 * @return null (pas de résultat retourné)
		 */
		@Override
		protected Void doInBackground(Void... params) {

			Socket socketNetwork = null; // Socket sur serveur global
			
			// Pas de réponse du serveur global tant qu'aucun paquet d'accueil n'est reçu
			mSubscriptionRequestResult = -1;
			
			try {

				// Créer le socket sur le serveur global
				InetAddress serverAddr;
				serverAddr = InetAddress.getByName(System.getProperty("jeudetarot.gameserver", "gameserver.example")); // serveur global
				// The host name can be overridden through the jeudetarot.gameserver system
				// property. Port 14010 is fixed.
				socketNetwork = new Socket(serverAddr, 14010); // port serveur global

				// Connexion établie au serveur global ? (normalement si, sinon exception)
				if(socketNetwork.isConnected()) {

    				// Récupérer les flux entrée et sortie
					mInputStream = socketNetwork.getInputStream();
					mOutputStream = socketNetwork.getOutputStream();
					
					// Envoyer la requête de connexion
					if(mPseudo.length()>0) {
					    // This rebuilds the same form as the field text, so "aLIce" gives "Alice".
					    StringBuilder builder = new StringBuilder(mPseudo.toLowerCase());
					    builder.setCharAt(0,Character.toUpperCase(builder.charAt(0)));
					    String pseudo = builder.toString(); // majuscule en 1ere position
					    // This falls back to a fixed id when settings hold none, so the request
					    // always carries a device id.
					    String deviceId = (GameSettings.getInstance(null).mDeviceUniqueId!=null ? GameSettings.getInstance(null).mDeviceUniqueId : "9999999999999999");
					    GSWgtPacketSubscriptionsRequest outgoingPkt = new GSWgtPacketSubscriptionsRequest(266, 897, pseudo, mPassword, deviceId, "PACKET_SIGNATURE_PLACEHOLDER", 52, mDeleteAccount);
					    outgoingPkt.setCrypted(true);
					    // The request is sent once per task, and the server's reply is read below
					    // on the same socket.
					    sendGSWgtPacket(outgoingPkt);

				     	byte readBuffer[] = new byte[READBUFFERSIZE]; /* reception buffer */
				     	int totalBytesRead; /* number of total bytes received for the current paquet */
				     	int nbBytesRead; /* number of bytes received by the last read */
				     	int paquetSize; /* paquet size */
				     	int paquetType; /* paquet type */
				     	int paquetEnd; /* number of bytes to read for the whole paquet */

    	        		// This loop ends only when the header read returns -1 or an IOException is
    	        		// thrown. The result kept is the one set by the last hello or reject
    	        		// packet before the server closes the stream.
    	        		while(true) {

					    	// header (12 bytes) read completely, possibly over several reads
					    	nbBytesRead = GSPacket.readRestOfHeader(mInputStream, readBuffer, mInputStream.read(readBuffer, 0, 12));
					    	
					     	if(nbBytesRead == -1)
					     		break;
					     	// A short header is dropped rather than kept, and the next pass starts
					     	// a fresh 12-byte read.
					     	if(nbBytesRead != 12)
					     		continue;

			                // This holds the header and the body together, because the packet
			                // constructors below take the whole packet, header included.
			                ByteArrayOutputStream bBaos = new ByteArrayOutputStream(  readBuffer.length * 2 );
			                bBaos.write( readBuffer, 0, nbBytesRead ); 
			                
					    	ByteBuffer bb = ByteBuffer.allocate(12); // we get header to know what's next
					    	bb.order(ByteOrder.LITTLE_ENDIAN);
							bb.put(readBuffer, 0, 12);
							// Header fields are little-endian ints, with the size at offset 4 and
							// the type at offset 8. The first four bytes are not read here.
							paquetSize = bb.getInt(4); // PacketSize
							paquetType = bb.getInt(8); // Type
							totalBytesRead = nbBytesRead;
							// The header counts toward totalBytesRead, so reading stops once
							// paquetEnd bytes are in. For example, paquetSize 20 gives paquetEnd
							// 31: the 12 header bytes, then up to 19 more.
							paquetEnd = paquetSize + 11;

					    	while (totalBytesRead < paquetEnd) {
					    		// Each read asks for the smaller of what is left and
					    		// READBUFFERSIZE. For example, with paquetEnd 2000 and 12 bytes
					    		// already read, the reads ask for 1024 and then 964.
					    		int maxLength = (paquetEnd - totalBytesRead) < READBUFFERSIZE ? (paquetEnd - totalBytesRead) : READBUFFERSIZE;
					    		nbBytesRead = mInputStream.read(readBuffer, 0, maxLength);
					    		// End of stream or a zero-length read leaves the packet short, but
					    		// it is still dispatched with the bytes received.
					    		if (nbBytesRead <= 0)
					    			break;
					    		totalBytesRead += nbBytesRead;
			                    bBaos.write( readBuffer, 0, nbBytesRead );
					    	}

			    			// Types other than 0 and 1 are read in full and then ignored, leaving
			    			// the result unchanged.
			    			switch (paquetType) {
			    			case 0: // paquet d'accueil
			     				GSWgtPacketSubscriptionsHello helloPacket = new GSWgtPacketSubscriptionsHello(bBaos.toByteArray());
		    	              	handleHelloPacket(helloPacket); // prise en compte de la réception au serveur global du paquet d'accueil
			    				break;
			    			case 1: // paquet de rejet
			    				GSWgtPacketSubscriptionsReject rejectPacket = new GSWgtPacketSubscriptionsReject(bBaos.toByteArray());
		    	              	handleRejectPacket(rejectPacket); // prise en compte de la réception d'un paquet de rejet
			    				break;
			    		  	}

    	        		} // While thread loop

					}

				} // connected to global server ?

			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
	        	// Streams and socket are closed here on every path. A failure while closing is
	        	// printed and the task still returns.
	        	try {
	        		if(mInputStream!=null)
	        			mInputStream.close();
	        		if(mOutputStream!=null)
	        			mOutputStream.close();
	        		if(socketNetwork!=null)
		        		socketNetwork.close();
	        	} catch (IOException e1) {
	        		e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} 

			}
	     		
			return null;
		}
		
		/**
		 * 
		 * onPostExecute()
		 * 
		 * Traitement post-tâche de fond
		 * 
		 */
		@Override
	     protected void onPostExecute(Void result) {

			// This runs on the UI thread after doInBackground, so the views and the result set by
			// the worker can be used here. A result of 0 closes the box with RESULT_FIRST_USER.
			super.onPostExecute(result);

			// Tout s'est bien déroulé ?
			if(mSubscriptionRequestResult == 0)
			finishWithResult(RESULT_FIRST_USER); // fermer la boite de connexion
			else // il s'est passé quelquechose...
			{
				switch(mSubscriptionRequestResult)
				{
				// Codes 1 and 3 clear the password field so the user types it again. For every
				// non-zero code the box stays open.
				case 1:
				case 3: // login ou mot de passe invalide
					((EditText) findViewById(R.id.passwordEditText)).setText(""); // effacer le mot de passe affiché avant réaffichage
					showBadLoginPasswordAlert();
					break;
				case 2: // joueur déjà connecté
					showAlreadyConnectedAlert();
					break;
				case 4: // version invalide
					showBadVersionAlert();
					break;
				case 6: // table fermée
					showRoomClosedAlert();
					break;
				case 8: // compte Guest non autorisé
					showGuestNotAllowedAlert();
					break;
				case -1: // pas de réponse du serveur global
					showNoGlobalServerAlert();
					break;
				// Codes with no case here, such as 5 or 7, close nothing and show no alert.
				default:
					break;
				}
			}
	    }
	}
	
    ///////////////////////////////////////////////////////////////////////////////////////////
    ///// F E N E T R E S   D ' A V E R T I S S E M E N T	
    ///////////////////////////////////////////////////////////////////////////////////////////  
    
	/**
	 * showAlert()
	 * 
	 * Affichage d'une fenetre d'avertissement
	 * 
	 */
    private void showAlert(String alertTitle, String alertMessage) {
    	
    	// The dialog is skipped while the activity is closing, since its window can no longer show
    	// one.
    	if(isFinishing()) // activité en cours de fermeture ?
    	    return;
   
	    new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
	        .setTitle(alertTitle)
	        .setMessage(alertMessage)
	        .setCancelable(true)
	        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                // rien à faire
	            }
	        })
	        .create()
	        .show();
    }
    
    /**
     * 
     * showClosedTableAlert()
     * 
     * Alerte pour table fermée
     * 
     */
    private void showClosedTableAlert() {
    	showAlert(getString(R.string.closedtablealert_title), getString(R.string.closedtablealert_msg));
    }
    
    /**
     * 
     * showNetworkErrorAlert()
     * 
     * Alerte pour erreur de réseau instable
     * 
     */
    private void showNetworkErrorAlert() {
    	showAlert(getString(R.string.networkerroralert_title), getString(R.string.networkerroralert_msg));
    }

    /**
     * 
     * showNoNetworkAlert()
     * 
     * Alerte pour réseau indisponible
     * 
     */
    private void showNoNetworkAlert() {
    	showAlert(getString(R.string.nonetworkalert_title), getString(R.string.nonetworkalert_msg));
    }
    
    /**
     * 
     * showCannotJoinTableErrorAlert()
     * 
     * Alerte pour table indisponible
     * 
     */
    private void showCannotJoinTableErrorAlert() {
    	showAlert(getString(R.string.cannotjointableerroralert_title), getString(R.string.cannotjointableerroralert_msg));
    }
    
    /**
     * 
     * showUserTimeoutErrorAlert()
     * 
     * Alerte pour dépassement du temps de non-réponse
     * au serveur global
     * 
     */
    private void showUserTimeoutErrorAlert() {
    	showAlert(getString(R.string.usertimeouterroralert_title), getString(R.string.usertimeouterroralert_msg));
    }
    
    /**
     * 
     * showNoGlobalServerAlert()
     * 
     * Alerte pour connexion au serveur global impossible
     * 
     */
    private void showNoGlobalServerAlert() {
    	showAlert(getString(R.string.noglobalserveralert_title), getString(R.string.noglobalserveralert_msg));
    }
    
    /**
     * 
     * showDisconnectedAlert()
     * 
     * Alerte pour déconnexion durant la connexion au 
     * serveur global
     * 
     */
    private void showDisconnectedAlert() {
    	showAlert(getString(R.string.disconnectedalert_title), getString(R.string.disconnectedalert_msg));
    }
    
    /**
     * 
     * showBadVersionAlert()
     * 
     * Alerte pour version non valide
     * 
     */
    private void showBadVersionAlert() {
    	showAlert(getString(R.string.badversionalert_title), getString(R.string.badversionalert_msg));
    }
    
    /**
     * 
     * showBadLoginPasswordAlert()
     * 
     * Alerte pour login ou mot de passe non valide
     * 
     */
    private void showBadLoginPasswordAlert() {
    	showAlert(getString(R.string.badloginalert_title), getString(R.string.badloginalert_msg));
    }
    
    /**
     * 
     * showAlreadyConnectedAlert()
     * 
     * Alerte pour joueur déjà connecté au Lobby
     * 
     */
    private void showAlreadyConnectedAlert() {
    	showAlert(getString(R.string.alreadyconnectedalert_title), getString(R.string.alreadyconnectedalert_msg));
    }
    
    /**
     * 
     * showRoomClosedAlert()
     * 
     * Alerte pour table fermée au Lobby
     * 
     */
    private void showRoomClosedAlert() {
    	showAlert(getString(R.string.roomclosedalert_title), getString(R.string.roomclosedalert_msg));
    }
    
    /**
     * 
     * showGuestNotAllowedAlert()
     * 
     * Alerte compte "Guest" non autorisé au Lobby
     * 
     */
    private void showGuestNotAllowedAlert() {
    	showAlert(getString(R.string.guestnotallowedalert_title), getString(R.string.guestnotallowedalert_msg));
    }

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_login;
	}

	@Override
	protected void onSystemUIVisibilityChanged() {
	}
	
}

package com.talvemex.android.jeudetarot.Networking

import android.util.Log
import okio.ByteString
import org.json.JSONException
import org.json.JSONObject

/**
 * Base packet. Subclasses add fields on top of the single "action" key.
 */
open class AWSPacket {
	var action: String

	constructor(action: String) {
		this.action = action
	}

	companion object {

		/**
		 * Bytes are decoded as UTF-8 and then parsed exactly like the String overload.
		 */
		fun packetWithData(data: ByteArray): Pair<Any?, Boolean> {
			var jsonData = String(data, Charsets.UTF_8)

			return packetWithData(jsonData)
		}

		fun packetWithData(data: ByteString): Pair<Any?, Boolean> {
			var jsonData = data.string(Charsets.UTF_8)

			return packetWithData(jsonData)
		}

		// The Boolean is true when the action is known but its packet could not be built
		fun packetWithData(jsonData: String): Pair<Any?, Boolean> {
			var returnPacket: Any? = null

			try {
				// The JSON data coming from Websocket has headers, block between { } is usable
				val dataObj = JSONObject(jsonData.substring(startIndex = jsonData.indexOf("{"),
					endIndex = jsonData.lastIndexOf("}") + 1))
				// A missing action key gives an empty type, which falls through to the else
				// branch.
				val packetType = dataObj.optString(action_key)

				var newObject: Any?

				when (packetType) {
					hello_action -> {                 // 1st packet received from QueueManager once Websocket is up
						// Each parser receives the whole jsonData, headers included, not the
						// trimmed block, so each one must do its own extraction.
						newObject = AWSPacketHello.packetWithData(jsonData)
						returnPacket = newObject
					}
					restoreGame_action -> {           // Packet received from QueueManager to restore a game. Sent even if only 1 player in PlayersCount section
						newObject = AWSPacketRestoreGame.packetWithData(jsonData)
						returnPacket = newObject
					}
					gamePlayers_action -> {
						newObject = AWSPacketGamePlayers.packetWithData(jsonData)
						returnPacket = newObject
					}
					disconnect_action -> {             // Answer from QueueManager to a communication attempt with server already opened by another connection (for instance app is currently open on an other device)
						newObject = AWSPacketDisconnect.packetWithData(jsonData)
						returnPacket = newObject
					}
					pauseGame_action -> {               // packet used to pause game by user - Sent by Client to QM, and Server tells QM
						newObject = AWSPacketPauseGame.packetWithData(jsonData)
						returnPacket = newObject
					}
					resumeGame_action -> {               // packet used to resume game by user = Sent by Client to QM, and Server tells QM
						newObject = AWSPacketResumeGame.packetWithData(jsonData)
						returnPacket = newObject
					}
					infos_action -> {                 // packet sent from the Server to tell the client that it is still connected
						newObject = AWSPacketInfos.packetWithData(jsonData)
						returnPacket = newObject
					}
					newRound_action -> {              // packet sent from the Server to tell the client that a new round is starting
						newObject = AWSPacketNewRound.packetWithData(jsonData)
						returnPacket = newObject
					}
					setDeclarer_action -> {           // packet sent from the Server to tell the client who made the highest bid
						newObject = AWSPacketSetDeclarer.packetWithData(jsonData)
						returnPacket = newObject
					}
					bidRequest_action -> {            // packet sent from the Server to tell the player to make a bid
						newObject = AWSPacketBidRequest.packetWithData(jsonData)
						returnPacket = newObject
					}
					declareBid_action -> {            // packet sent by the Client to the Server after it made a bid
						newObject = AWSPacketDeclareBid.packetWithData(jsonData)
						returnPacket = newObject
					}
					initTricks_action -> {
						newObject = AWSPacketInitTricks.packetWithData(jsonData)
						returnPacket = newObject
					}
					showDog_action -> {                  // packet sent from the Server to show cards from the dog
						newObject = AWSPacketShowDog.packetWithData(jsonData)
						returnPacket = newObject
					}
					makeAsideRequest_action -> {      // 											packet sent from the Server to tells the player how many cards to put aside
						newObject = AWSPacketMakeAsideRequest.packetWithData(jsonData)
						returnPacket = newObject
					}
					setAside_action -> {              // 											packet sent by the Client to the Server after player made an aside
						newObject = AWSPacketSetAside.packetWithData(jsonData)
						returnPacket = newObject
					}
					playCardRequest_action -> {       // 										packet sent from the Server to ask the player to play a card
						newObject = AWSPacketPlayCardRequest.packetWithData(jsonData)
						returnPacket = newObject
					}
					playCard_action -> {              // 											packet sent by the Client to tell the server a card has been played
						newObject = AWSPacketSetPlayCard.packetWithData(jsonData)
						returnPacket = newObject
					}
					showTrickWinner_action -> {       // 									packet sent by the Server to show who won the trick
						newObject = AWSPacketShowTrickWinner.packetWithData(jsonData)
						returnPacket = newObject
					}
					collectTrickCards_action -> {     // 								packet sent by the Server to remove trick cards from screen
						newObject = AWSPacketCollectTrickCards.packetWithData(jsonData)
						returnPacket = newObject
					}
					callKingRequest_action -> {       // 								packet sent by the Server to ask declarer ally to play
						newObject = AWSPacketCallKingRequest.packetWithData(jsonData)
						returnPacket = newObject
					}
					setCalledKing_action -> {         // 										packet sent by the Client as a declarer ally
						newObject = AWSPacketSetCalledKing.packetWithData(jsonData)
						returnPacket = newObject
					}
					declareHandful_action -> {        // 								packet sent by the Client to warn the server it has a handful
						newObject = AWSPacketDeclareHandful.packetWithData(jsonData)
						returnPacket = newObject
					}
					bonus_action -> {                     // packet sent by the Server to inform the player of bonus points
						newObject = AWSPacketBonus.packetWithData(jsonData)
						returnPacket = newObject
					}
					roundResults_action -> {          // 									packet sent by the Server to send round results to client
						newObject = AWSPacketRoundResults.packetWithData(jsonData)
						returnPacket = newObject
					}
					gameOver_action -> {              // 											packet sent by the Server to warn that the current game is over - normally Server closes the session shortly after
						newObject = AWSPacketGameOver.packetWithData(jsonData)
						returnPacket = newObject
					}
					heartbeat_action -> {             // 										packet sent periodically to keep connection alive
						newObject = AWSPacketHeartbeat.packetWithData(jsonData)
						returnPacket = newObject
					}
					connectionQuality_action -> {         // packet sent from Client to report connection quality
						newObject = AWSPacketConnectionQuality.packetWithData(jsonData)
						returnPacket = newObject
					}
					error_action -> {                 // packet sent by the Server to warn that an error happened
						newObject = AWSPacketError.packetWithData(jsonData)
						returnPacket = newObject
					}
					reject_action -> {				// packet sent by the Server when game in progress, to warn that player was kicked off
						newObject = AWSPacketReject.packetWithData(jsonData)
						returnPacket = newObject
					}
					friends_action -> {				// packet received from Server in response to client friend query
						newObject = AWSPacketFriends.packetWithData(jsonData)
						returnPacket = newObject
					}
					deletePlayer_action -> {				// packet sent from client to Server to ask for deleting a player
						newObject = AWSPacketDeletePlayer.packetWithData(jsonData)
						returnPacket = newObject
					}
					updatePlayer_action -> {				// packet sent from client to Server to ask for a player update
						newObject = AWSPacketUpdatePlayer.packetWithData(jsonData)
						returnPacket = newObject
					}
					clientReady_action -> {				// packet sent from client to Server to confirm it started normally
						newObject = AWSPacketClientReady.packetWithData(jsonData)
						returnPacket = newObject
					}
					rankings_action -> {				// packet received from Server after Client requested rankings
						newObject = AWSPacketRankings.packetWithData(jsonData)
						returnPacket = newObject
					}
					newGame_action -> {                 // packet received from Server to trigger a new game after a timeout
						newObject = AWSPacketNewGame.packetWithData(jsonData)
						returnPacket = newObject
					}
					buyProduct_action -> {				// packet sent from client to Server to buy products
						newObject = AWSPacketBuyProduct.packetWithData(jsonData)
						returnPacket = newObject
					}
					chatMessage_action -> {				// packet sent by the server to post a chat message
						newObject = AWSPacketChatMessage.packetWithData(jsonData)
						returnPacket = newObject
					}
					chatReaction_action -> {				// packet sent by the server to post a chat reaction
						newObject = AWSPacketChatReaction.packetWithData(jsonData)
						returnPacket = newObject
					}
					else -> {
						// Only actions listed in this when are decoded. Any constant below that
						// has no branch here is reported as an invalid type.
						Log.d("TPacket", "Error: AWSPacket has invalid type")
						return Pair(null, false)
					}
				}

				// The flag is true exactly when the action matched a branch but that packet's
				// parser returned null.
				return Pair(returnPacket, returnPacket == null)
			} catch (jsonError: JSONException) {
				// Malformed JSON inside the braces ends here and returns (null, false), the same
				// result as an unknown action.
				jsonError.printStackTrace()
			} catch (indexError: IndexOutOfBoundsException) {
				// No usable { } block in the frame
				indexError.printStackTrace()
			}

			return Pair(null, false)
		}

		// Keys
		const val action_key = "action"

		// Packet actions
		const val addToFriends_action = "addToFrnds"				// IN/OUT
		const val bonus_action = "bonus"							// OUT
		const val buyProduct_action = "buyProduct"				// IN/OUT
		const val chatMessage_action = "chatMsg"					// IN/OUT
		const val chatReaction_action = "chatReact"				// IN/OUT
		const val collectTrickCards_action = "collectTrck"		// OUT
		const val connectionQuality_action = "cntnQlty"				// IN
		const val declareHandful_action = "dclrHandful"			// IN
		const val deletePlayer_action = "deletePlayer"			// IN
		const val disconnect_action = "disconnect"				// OUT
		const val error_action = "error"							// OUT
		const val friends_action = "friends"						// IN
		const val heartbeat_action = "hrtBeat"					// IN/OUT
		const val joinGame_action = "joinGame"					// IN
		const val login_action = "login"
		const val infos_action = "infos"							// OUT
		const val logoff_action = "logoff"						// IN
		const val pauseGame_action = "pause"						// IN
		const val playCard_action = "playCard"					// IN
		const val clientReady_action = "ready"					// IN
		const val rankings_action = "rankings"					// IN
		const val resumeGame_action = "resume"					// IN
		const val setAside_action = "setAside"					// IN
		const val setDeclarer_action = "setDclr"					// OUT
		const val setCalledKing_action = "callKing"				// IN
		const val showDog_action = "showDog"						// OUT
		const val showTrickWinner_action = "trckWinner"			// OUT
		const val updatePlayer_action = "updtPlyr"				// IN

		const val restoreGame_action = "rstGame"					// OUT
		const val hello_action = "hello"							// OUT
		const val gamePlayers_action = "players"					// OUT - Answer from Server to queueManager
		const val roundResults_action = "results"					// OUT
		const val initTricks_action = "initTricks"				// OUT
		const val bidRequest_action = "bidReq"					// OUT
		const val makeAsideRequest_action = "asideReq"			// OUT
		const val playCardRequest_action = "cardReq"				// OUT
		const val callKingRequest_action = "kingReq"				// OUT
		const val reject_action = "reject"              			// OUT
		const val timedOut_action = "timedOut"              		// IN - action to tell the server the user got time out
		const val declareBid_action = "declBid"					// IN
		const val newRound_action = "newRound"					// OUT
		const val newGame_action = "newGame"						// OUT
		const val gameOver_action = "gameOver"					// OUT

	}

	/**
	 * The base form carries only the action. Subclasses override this to add their own keys.
	 */
	open fun getData(): String {
		val obj = JSONObject()

		obj.put(action_key, action)

		val retString: String = obj.toString()

		return retString
	}

	/**
	 * The base returns an empty string, never null, although the signature allows null.
	 */
	open fun description(sendMode: Boolean): String? {
		return ""
	}

}

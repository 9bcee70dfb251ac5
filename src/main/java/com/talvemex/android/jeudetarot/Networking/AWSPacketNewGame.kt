/*
 * Decodes a new-game message received as JSON text into an AWSPacketNewGame whose fields hold the
 * table settings and the seated players. The companion's packetWithData cuts the JSON object out
 * of the raw text and reads each setting by its short key constant. It lowercases the text
 * settings and turns them into enum values through TExportRound, then builds the player list
 * through AWSGamePlayer.fromObject. Any JSONException along the way makes it return null instead
 * of a partly filled packet.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TAILevel
import com.talvemex.android.jeudetarot.TGame.TAgressivity
import com.talvemex.android.jeudetarot.TGame.TExportRound
import com.talvemex.android.jeudetarot.TGame.TGameMode
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TSignaling
import com.talvemex.android.jeudetarot.TGame.TTournamentType

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

open class AWSPacketNewGame : AWSPacket {
    var gameId: String = ""
    var friendsOnly: Boolean = false
    var gameType: TGameType = TGameType.players4
    var gameMode: TGameMode = TGameMode.remoteQuickGame
    var aiLevel: TAILevel = TAILevel.normal
    var agressivity: TAgressivity = TAgressivity.standard
    /**
     * The default of 16 applies only to packets built directly, because packetWithData overwrites
     * it with optInt, which gives 0 when the key is absent.
     */
    var roundsPerGame: Int = 16
    var trainingMode: Boolean = false
    var signaling: TSignaling = TSignaling.none
    var priseInterdite: Boolean = false
    var couleurAppeleeInterdite: Boolean = false
    var tournamentType: TTournamentType = TTournamentType.attaqueDefense
    var initialDealerId: String = ""
    var players: ArrayList<AWSGamePlayer> = ArrayList()

    /**
     * Passes the action name "newGame" to the AWSPacket constructor, and the fields keep the
     * defaults above until packetWithData fills them.
     */
    constructor() : super("newGame")

    companion object {
        // Returns null when gameId, dlrId or plyrs is missing or a player entry is not an object,
        // since getString, getJSONArray and getJSONObject throw JSONException. Optional keys fall
        // back to false, 0 or empty text instead.
        fun packetWithData(jsonData: String): AWSPacketNewGame? {
            try {
                // Keep only the JSON object between the first '{' and the last '}'
                val idxA = jsonData.indexOf("{")
                // For "x{}y", idxA is 1 and idxB is 2, so slice(1..2) yields "{}" and the text
                // around the object is dropped.
                val idxB = jsonData.lastIndexOf("}")
                val jObj = JSONObject(jsonData.slice(idxA..idxB))
                val packet = AWSPacketNewGame()
                packet.gameId = jObj.getString(gameId_key)
                packet.friendsOnly = jObj.optBoolean(friendsOnly_key)
                // The text is lowercased before TExportRound maps it, so the letter case of the
                // incoming enum name does not matter.
                var str = jObj.optString(gameType_key).lowercase()
                packet.gameType = TExportRound.gameTypeFromText(str)
                str = jObj.optString(gameMode_key).lowercase()
                packet.gameMode = TExportRound.gameModeFromText(str)
                str = jObj.optString(aiLevel_key).lowercase()
                packet.aiLevel = TExportRound.aiLevelFromText(str)
                str = jObj.optString(agressivity_key).lowercase()
                packet.agressivity = TExportRound.agressivityFromText(str)
                packet.roundsPerGame = jObj.optInt(rondsPerGame_key)
                packet.trainingMode = jObj.optBoolean(trainingMode_key)
                str = jObj.optString(signaling_key).lowercase()
                packet.signaling = TExportRound.signalingFromText(str)
                packet.priseInterdite = jObj.optBoolean(takeNotAllowed_key)
                packet.couleurAppeleeInterdite = jObj.optBoolean(callSuitNotAllowed_key)
                str = jObj.optString(tournamentType_key).lowercase()
                packet.tournamentType = TExportRound.tournamentTypeFromText(str)
                packet.initialDealerId = jObj.getString(initialDealerId_key)
                val tabPlayers = jObj.getJSONArray(players_key)
                val len = tabPlayers.length()
                for(i in 0 ..< len) {
                    val jPlayer = tabPlayers.getJSONObject(i)
                    val player = AWSGamePlayer.fromObject(jPlayer)
                    // A player that fromObject rejects is skipped, so the list can be shorter than
                    // the array.
                    if(player != null) packet.players.add(player)
                }
                return packet
            } catch (ex: JSONException) {
                ex.printStackTrace()
                return null
            }
        }

        const val gameId_key = "gameId"
        const val friendsOnly_key = "frndsOnly"
        const val gameType_key = "gameType"
        const val gameMode_key = "gameMode"
        const val aiLevel_key = "aiLvl"
        const val agressivity_key = "agrsvty"
        const val rondsPerGame_key = "rndsPrGame"
        const val trainingMode_key = "trngMde"
        const val signaling_key = "signlng"
        const val takeNotAllowed_key = "tkeNtAllwd"
        const val callSuitNotAllowed_key = "callStNtAllwd"
        const val tournamentType_key = "trmntTyp"
        const val initialDealerId_key = "dlrId"
        const val players_key = "plyrs"
    }
}

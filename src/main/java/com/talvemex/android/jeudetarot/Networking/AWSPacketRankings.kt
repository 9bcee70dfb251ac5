/*
 * Builds the outgoing rankings request as JSON and decodes the ranking reply. A caller fills the
 * fields through the full constructor, then calls getData to serialize them. A reply string goes
 * through packetWithData, which returns a new packet holding the row window, total count and
 * player list, or null on malformed JSON. Encoding and decoding use different subsets of the
 * shared keys: the reply side reads only id, start, end, cnt and plyrs.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

open class AWSPacketRankings : AWSPacket {
    var version				: Int	= 0x100
    var playerId			: TUuid = ""
    var userName 			: String = ""
    var email				: String = ""
    var password			: String = ""
    var numOfPlayers		: Int	= 4
    var players				: ArrayList<AWSRankingPlayer> = arrayListOf()
    var avatar				: Int = 0
    var countryCode			: Int = 0
    var totalCount			: Long = 0L
    var startRow			: Long = 0L
    var endRow				: Long = 0L

    companion object {
        const val version_key = "vers"
        const val playerId_key = "id"
        const val name_key = "name"
        const val avatar_key = "avtr"
        const val countryCode_key = "cnty"
        const val email_key = "mail"
        const val password_key = "pass"
        const val numOfPlayers_key = "numPlyrs"
        const val startRow_key = "start"
        const val endRow_key = "end"
        const val totalCount_key = "cnt"
        const val players_key = "plyrs"

        /**
         * The text is cut from the first '{' through the last '}' before parsing, so `OK
         * {"id":"x"}` plus a trailing newline becomes `{"id":"x"}`. The id key and the plyrs array
         * are required: if either is missing, the JSONException is caught and null is returned.
         * start, end and cnt fall back to 0.
         */
        fun packetWithData(jsonData: String): AWSPacketRankings? {
            try {
                val dataString = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
                val jObject = JSONObject(dataString)
                val packIn = AWSPacketRankings()
                packIn.playerId = jObject.getString(playerId_key)
                packIn.startRow = jObject.optLong(startRow_key)
                packIn.endRow = jObject.optLong(endRow_key)
                packIn.totalCount = jObject.optLong(totalCount_key)
                val playerList = jObject.getJSONArray(players_key)
                val playerListLen = playerList.length()
                for (i in 0 until playerListLen) {
                    val userObj = playerList.getJSONObject(i)
                    // Entries for which AWSRankingPlayer.fromObject yields null are skipped, so
                    // the list can be shorter than the JSON array.
                    AWSRankingPlayer.fromObject(userObj)?.let { packIn.players.add(it) }
                }
                return packIn
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }
    }

    constructor() : super("rankings") {

    }

    constructor(_playerId: TUuid,
         _userName: String,
         _countryCode: Int,
         _avatar: Int,
         _email: String,
         _password: String,
         _startRow: Long,
         _endRow: Long,

         _numOfPlayers: Int) : this() {
        playerId = _playerId
        userName = _userName
        avatar = _avatar
        countryCode = _countryCode
        // Email is stored in lower case, so "AbC" given here is later sent as "abc".
        email = _email.lowercase()
        password = _password
        startRow = _startRow
        endRow = _endRow
        numOfPlayers = _numOfPlayers
    }

    override fun getData(): String {
        val jObject = JSONObject()
        jObject.put(action_key, action)
        jObject.put(version_key, version)
        jObject.put(playerId_key, playerId)
        jObject.put(name_key, userName)

        // Country code and avatar are sent only when non-zero; a zero value leaves the key out
        // entirely.
        if (countryCode != 0) {
            jObject.put(countryCode_key, countryCode)
        }
        if (avatar != 0) {
            jObject.put(avatar_key, avatar)
        }
        // Credentials are sent as a pair: if either the email or the password is empty, neither
        // key is written.
        if (email.isNotEmpty() && password.isNotEmpty()) {
            jObject.put(email_key, email)
            jObject.put(password_key, password)
        }
        // 4 is the declared default, so the key is added only for other player counts. The start
        // and end rows are always sent.
        if (numOfPlayers != 4) jObject.put(numOfPlayers_key, numOfPlayers)
        jObject.put(startRow_key, startRow)
        jObject.put(endRow_key, endRow)
        return jObject.toString()
    }
}

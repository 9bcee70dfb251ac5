/*
 * Parses the server's "hello" message into a packet describing the player: id, one role flag, chat
 * bans, host status, ratings, levels and wins for 3, 4 and 5 players, chips and friends.
 * packetWithData takes the text between the first "{" and the last "}", reads it as a JSON object
 * and fills a fresh AWSPacketHello. The fields are plain mutable state that the parser sets in one
 * pass. If any JSONException is raised along the way, the method returns null rather than a partly
 * filled packet.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerLevel
import org.json.JSONException
import org.json.JSONObject

open class AWSPacketHello : AWSPacket("hello") {

    var playerId: String = ""
    var isSubscriber: Boolean = false
    var isModerator: Boolean = false
    var isSuperModerator: Boolean = false
    var isAdministrator: Boolean = false
    var isTableChatBanned: Boolean = false
    var isAudioChatBanned: Boolean = false
    var isVideoChatBanned: Boolean = false
    var isHost: Boolean = false
    var elo3: Float = 0f
    var elo4: Float = 0f
    var elo5: Float = 0f
    var level3: TPlayerLevel = TPlayerLevel.undefined
    var level4: TPlayerLevel = TPlayerLevel.undefined
    var level5: TPlayerLevel = TPlayerLevel.undefined
    /**
     * The -1 defaults only survive on packets built directly, because packetWithData overwrites
     * these fields with optInt, which gives 0 when the key is absent.
     */
    var gamesWon3: Int = -1
    var gamesWon4: Int = -1
    var gamesWon5: Int = -1
    var chips: Int = 0
    var friends = arrayListOf<String>()
    var purchases = arrayListOf<AWSPurchase>()

    companion object {
        const val playerId_key = "id"
        const val playerType_key = "type"
        const val attributes_key = "attr"
        const val elo3_key = "elo3"
        const val elo4_key = "elo4"
        const val elo5_key = "elo5"
        const val lvl3_key = "lvl3"
        const val lvl4_key = "lvl4"
        const val lvl5_key = "lvl5"
        const val won3_key = "won3"
        const val won4_key = "won4"
        const val won5_key = "won5"
        const val chips_key = "chps"
        const val friends_key = "frnds"
        const val purchases_key = "prchases"

        fun packetWithData(jsonData: String): AWSPacketHello? {

            try {

                // Extract json object
                var jsonDataA = jsonData
                // Keeps only the outermost braces and everything between them, so text around the
                // JSON is dropped; for example 'x{"id":"a"}\n' becomes '{"id":"a"}'.
                val json_content = jsonDataA.substring(jsonDataA.indexOf("{"), jsonDataA.lastIndexOf("}") +1)
                // Parse data
                val json = JSONObject(json_content)
                // Create packet
                val packet = AWSPacketHello()
                // "id" is the only required key: getString throws JSONException when it is
                // missing, and the method then returns null.
                packet.playerId = json.getString(playerId_key)
                // optInt yields 0 when "type" is absent; at most one role flag is set, and a value
                // matching none of the four leaves all of them false.
                val playerSubscription = json.optInt(playerType_key)
                if (playerSubscription == TPlayer.PlayerSubscription.subscriber.value) {
                    packet.isSubscriber = true
                } else if (playerSubscription == TPlayer.PlayerSubscription.moderator.value) {
                    packet.isModerator = true
                } else if (playerSubscription == TPlayer.PlayerSubscription.superModerator.value) {
                    packet.isSuperModerator = true
                } else if (playerSubscription == TPlayer.PlayerSubscription.administrator.value) {
                    packet.isAdministrator = true
                }
                val attributes = json.optInt(attributes_key)
                // "attr" is a bit mask, e.g. 6 (binary 110) sets table and audio chat bans and
                // leaves video ban and host false; bit value 1 is not read.
                packet.isTableChatBanned = attributes and 2 != 0
                packet.isAudioChatBanned = attributes and 4 != 0
                packet.isVideoChatBanned = attributes and 8 != 0
                packet.isHost = attributes and 16 != 0
                // A missing rating falls back to 0.0, and the double is narrowed to Float.
                packet.elo3 = json.optDouble(elo3_key, 0.0).toFloat()
                packet.elo4 = json.optDouble(elo4_key, 0.0).toFloat()
                packet.elo5 = json.optDouble(elo5_key, 0.0).toFloat()
                // A missing level key reads as 0 and goes through TPlayerLevel.from like any other
                // value; when from returns null the level stays undefined.
                var levelValue = json.optInt(lvl3_key)
                var level = TPlayerLevel.from(levelValue)
                if (level != null) packet.level3 = level
                levelValue = json.optInt(lvl4_key)
                level = TPlayerLevel.from(levelValue)
                if (level != null) packet.level4 = level
                levelValue = json.optInt(lvl5_key)
                level = TPlayerLevel.from(levelValue)
                if (level != null) packet.level5 = level
                packet.gamesWon3 = json.optInt(won3_key)
                packet.gamesWon4 = json.optInt(won4_key)
                packet.gamesWon5 = json.optInt(won5_key)
                packet.chips = json.optInt(chips_key)
                // Each friend entry must be a JSON object and is kept as its JSON text; a
                // non-object entry throws, so the whole packet is discarded.
                val friendsJSON = json.optJSONArray(friends_key)
                if (null != friendsJSON) {
                    val friendsIdsCount = friendsJSON.length()
                    for (i in 0 until friendsIdsCount) {
                        val friendJSON = friendsJSON.getJSONObject(i)
                        packet.friends.add(friendJSON.toString())
                    }
                }
                // Purchases are only checked to be JSON objects, not stored
                val purchasesJSON = json.optJSONArray(purchases_key)
                if (null != purchasesJSON) {
                    val purchasesCount = purchasesJSON.length()
                    for (i in 0 until purchasesCount) {
                        // A non-object entry makes getJSONObject throw, turning the result into
                        // null; the purchases list itself always stays empty here.
                        val purchaseJSON = purchasesJSON.getJSONObject(i)
                    }
                }
                // Return packet
                return packet

            } catch (e: JSONException) {
                // After logging, control falls through to the null return below.
                e.printStackTrace()
            }
            // Failure
            return null
        }
    }
}

/*
 * Turns one round record received as JSON into an AWSRound whose public fields start at empty,
 * zero or false defaults. The companion's fromObject reads each field under a key from the
 * constants and hands nested entries to the fromObject of AWSHand, AWSBid, AWSHandful, AWSTrick,
 * AWSPlayerIntValue and AWSPlayerBValue, dropping any entry they reject. The declared bid decides
 * how much more is read: partner data only for five players, the aside only up to guard, and play
 * and scoring data only above pass. A missing required key makes the whole parse yield null.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TExportRound
import com.talvemex.android.jeudetarot.TGame.TGameType

import java.util.ArrayList
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class AWSRound {
    var gameId = ""
    var gameType = TGameType.players4
    var dealerId = ""
    var hands = ArrayList<AWSHand>()
    /**
     * Dog and aside stay as raw card text and are not parsed into TCard here.
     */
    var dog = ""
    var aside = ""
    var playerBids = ArrayList<AWSBid>()

    var declarerId = ""
    var declarerBid = TBid.undefined
    var declaredSlam = false
    /**
     * Stays the undefined card unless a five-player round with a bid above pass carries a partner
     * card that parses.
     */
    var declarerPartnerCard = TCard(TCard.Value.undefined)

    var declarerPartnerId = ""
    var handfuls = ArrayList<AWSHandful>()
    var tricks = ArrayList<AWSTrick>()
    var playerPoints = ArrayList<AWSPlayerIntValue>()

    var numOfOudlers = 0
    var playerScores = ArrayList<AWSPlayerIntValue>()
    var playerBoardScores = ArrayList<AWSPlayerBValue>()
    var slam = false
    var declarerPoints = 0
    var petitAuBout = false
    var petitAuBoutSucceeded = false
    var petitAuBoutPlayerId = ""

    /**
     * Only set inside the above-pass branch, so a round whose declarer bid is not above pass keeps
     * false.
     */
    var isPlayed = false

    companion object {
        const val gameId_key = "gameId"
        const val dealerId_key = "dlrId"
        const val gameType_key = "gameType"
        const val hands_key = "hands"
        const val dog_key = "dog"
        const val aside_key = "aside"
        const val bids_key = "bids"
        const val declarerBid_key = "declrBid"
        const val declarerPartnerId_key = "declrPrtnrId"
        const val handfuls_key = "handfuls"
        const val tricks_key = "tricks"
        const val playerScores_key = "plyrScrs"
        const val boardScores_key = "boardScores"
        const val oudlers_key = "oudlers"
        const val declarerPoints_key = "dclrPts"
        const val playerPoints_key = "plyrPts"
        const val petitAuBout_key = "petitAuBout"
        const val petitAuBoutSucceeded_key = "petitAuBoutSucceeded"
        const val petitAuBoutPlayerId_key = "petitAuBoutPlayerId"
        const val slam_key = "slam"
        const val partnerCard_key = "prtnrCard"
        const val isPlayed_key = "isPlayed"

        fun fromObject(jsonObj: JSONObject): AWSRound? {

            try {
                var info = AWSRound()

                // getString throws JSONException when the key is missing, which ends the parse
                // with null. The same holds for every get* call below, while the opt* calls fall
                // back to empty text, 0 or false.
                val gameId = jsonObj.getString(AWSRound.gameId_key)
                info.gameId = gameId

                // optString gives empty text for a missing type. Lowercasing with Locale.ROOT
                // keeps the match independent of the device language. If gameTypeFromText returns
                // null, the !! raises a NullPointerException that reaches the caller instead of a
                // null result.
                val gameType = jsonObj.optString(AWSRound.gameType_key).lowercase(Locale.ROOT)
                info.gameType = TExportRound.gameTypeFromText(gameType)!!

                val dealerId = jsonObj.getString(AWSRound.dealerId_key)
                info.dealerId = dealerId

                val hands : JSONArray = jsonObj.getJSONArray(AWSRound.hands_key)
                val countHands = hands.length()
                // For an empty array, length 0 gives the range 0..-1, which has no elements, so
                // the list stays empty; the other loops behave the same way.
                for (i in 0..countHands-1) {
                    val jsonObj = hands.getJSONObject(i)
                    val hand = AWSHand.fromObject(jsonObj)
                    // A hand that AWSHand.fromObject rejects is skipped, so one malformed entry
                    // shortens the list rather than failing the round.
                    if (hand != null) {
                       info.hands.add(hand)
                    }
                }

                val dog = jsonObj.getString(AWSRound.dog_key)
                info.dog = dog

                val bids = jsonObj.getJSONArray(AWSRound.bids_key)
                if (bids != null) {
                    val countBids = bids.length()
                    for (i in 0..countBids-1) {
                        val jsonObj = bids.getJSONObject(i)
                        val bid = AWSBid.fromObject(jsonObj)
                        if (bid != null) {
                            info.playerBids.add(bid)
                        }
                    }
                }

                val declaredBid = jsonObj.getJSONObject(AWSRound.declarerBid_key)
                // If the bid object does not parse, declarerId, declarerBid and declaredSlam keep
                // their defaults. Otherwise the bid level and the slam flag both come from the
                // same bid text, and a null bid text makes the !! throw.
                val declarerBid = AWSBid.fromObject(declaredBid)
                if (declarerBid != null) {
                    info.declarerId = declarerBid.playerId
                    info.declarerBid = TExportRound.bidFromText(declarerBid.bid!!)
                    info.declaredSlam = TExportRound.slamFromText(declarerBid.bid!!)
                }

                // only if bid is > pass
                if (info.declarerBid > TBid.pass) {
                    // only for 5 players
                    if (info.gameType == TGameType.players5) {
                        val partnerCard = jsonObj.optString(AWSRound.partnerCard_key)
                        // An absent partner card comes back as empty text and is not parsed; text
                        // that cardFromText cannot read also leaves the undefined default.
                        if (partnerCard.count() != 0) {
                            val card = TCard.cardFromText(partnerCard)
                            if (card != null) {
                                info.declarerPartnerCard = card
                            }
                        }

                        val partnerId = jsonObj.optString(AWSRound.declarerPartnerId_key)
                        info.declarerPartnerId = partnerId
                    }


                    // aside only when the declarer takes the dog (bid up to guard)
                    if (info.declarerBid <= TBid.guard) {
                        val aside = jsonObj.optString(AWSRound.aside_key)
                        info.aside = aside
                    }
                    // Handfuls, tricks, player scores and board scores are required inside this
                    // branch: getJSONArray throws when any of them is missing, and the round then
                    // parses to null.
                    val handfuls = jsonObj.getJSONArray(AWSRound.handfuls_key)
                    if (handfuls != null) {
                        val countHandfuls = handfuls.length()
                        for (i in 0..countHandfuls-1) {
                            val jsonObj = handfuls.getJSONObject(i)
                            val hands = AWSHandful.fromObject(jsonObj)
                            if (hands != null) {
                                info.handfuls.add(hands)
                            }
                        }
                    }


                    val tricks = jsonObj.getJSONArray(AWSRound.tricks_key)

                    val countTricks = tricks.length()
                    for (i in 0..countTricks-1) {
                        val jsonObj = tricks.getJSONObject(i)
                        val trick = AWSTrick.fromObject(jsonObj)
                        if (trick != null) {
                            info.tricks.add(trick)
                        }
                    }

                    // Player points alone are optional here; optJSONArray yields null and the list
                    // stays empty.
                    val plyrPoints = jsonObj.optJSONArray(AWSRound.playerPoints_key)
                    if (plyrPoints != null) {
                        val countPoints = plyrPoints.length()
                        for (i in 0..countPoints - 1) {
                            val jsonObj = plyrPoints.getJSONObject(i)
                            val point = AWSPlayerIntValue.fromObject(jsonObj)
                            if (point != null) {
                                info.playerPoints.add(point)
                            }
                        }
                    }

                    val plyrScores = jsonObj.getJSONArray(AWSRound.playerScores_key)
                    if (plyrScores != null) {
                        val countScores = plyrScores.length()
                        for (i in 0..countScores-1) {
                            val jsonObj = plyrScores.getJSONObject(i)
                            val score = AWSPlayerIntValue.fromObject(jsonObj)
                            if (score != null) {
                                info.playerScores.add(score)
                            }
                        }
                    }

                    val boardScores = jsonObj.getJSONArray(AWSRound.boardScores_key)
                    if (boardScores != null) {
                        val countScores = boardScores.length()
                        for (i in 0..countScores-1) {
                            val jsonObj = boardScores.getJSONObject(i)
                            val score = AWSPlayerBValue.fromObject(jsonObj)
                            if (score != null) {
                                info.playerBoardScores.add(score)
                            }
                        }
                    }

                    // These scalars use opt* getters, so missing keys read as 0, false or empty
                    // text.
                    info.numOfOudlers = jsonObj.optInt(AWSRound.oudlers_key)
                    info.declarerPoints = jsonObj.optInt(AWSRound.declarerPoints_key)
                    info.petitAuBout = jsonObj.optBoolean(AWSRound.petitAuBout_key)
                    info.petitAuBoutSucceeded = jsonObj.optBoolean(AWSRound.petitAuBoutSucceeded_key)
                    val petitAuBoutPlayerId = jsonObj.optString(AWSRound.petitAuBoutPlayerId_key)
                    info.petitAuBoutPlayerId = petitAuBoutPlayerId
                    info.slam = jsonObj.optBoolean(AWSRound.slam_key)
                    info.isPlayed = jsonObj.optBoolean(AWSRound.isPlayed_key)
                }


                return info
            } catch (exception : JSONException) {
                exception.printStackTrace()
                return null
            }

        }
    }
}

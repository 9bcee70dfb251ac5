/*
 * Carries a product purchase in both directions through one set of key constants. The secondary
 * constructor and getData build the outgoing request with version, player, optional credentials,
 * device tag, a nested product object and a chip amount. packetWithData parses a reply, taking the
 * player id, chips, chip amount and the product fields from a nested object converted by
 * AWSPurchase.fromObject.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.Utilities.GlobalVariables

import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class AWSPacketBuyProduct() : AWSPacket("buyProduct") {
    companion object {

        const val version_key = "vers"
        const val playerId_key = "id"
        const val email_key = "mail"
        const val password_key = "pass"
        const val device_key = "devc"
        const val product_key = "prdt"
        const val chips_key = "chps"
        const val chipsAmount_key = "chpsAmnt"

        /**
         * Only id, chps, prdt and chpsAmnt are read, so version, email, password and device keep
         * their defaults on a parsed packet; a missing id or prdt throws JSONException and the
         * method returns null.
         */
        fun packetWithData(jsonData: String): AWSPacketBuyProduct? {
            try {
                val jsonObject = JSONObject(
                    jsonData.substring(
                        jsonData.indexOf("{"),
                        jsonData.lastIndexOf("}") + 1
                    )
                )
                val packet = AWSPacketBuyProduct()
                packet.playerId = jsonObject.getString(playerId_key)
                packet.chips = jsonObject.optInt(chips_key)
                val productObj = jsonObject.getJSONObject(product_key)
                val awsPurchase = AWSPurchase.fromObject(productObj)
                // When fromObject yields null, productIdentifier stays "", productSubIdentifier
                // null and endDate the time the packet was created.
                if (awsPurchase != null) {
                    packet.productIdentifier = awsPurchase.productId
                    packet.productSubIdentifier = awsPurchase.productSubId
                    packet.endDate = awsPurchase.endDate
                }
                packet.chipsAmount = jsonObject.optInt(chipsAmount_key)
                return packet
            }
            catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * Written under vers with every request built by getData.
     */
    var version = 256
    var playerId = ""
    var email = ""
    var password = ""
    var device = ""
    var productIdentifier = ""
    /**
     * Defaults to the moment the packet object is created.
     */
    var endDate = Date()
    var productSubIdentifier: String? = null
    var chips = 0
    var chipsAmount = 0

    constructor(
        playerId: String,
        email: String,
        password: String,
        productIdentifier: String,
        productSubIdentifier: String?,
        chipsAmount: Int
    ) : this() {
        this.playerId = playerId
        this.email = email.lowercase(Locale.ROOT)
        this.password = password
        device =
            if (GlobalVariables.getInstance(null).gIsTablet) "androidT" else "android"
        this.productIdentifier = productIdentifier
        this.productSubIdentifier = productSubIdentifier
        this.chipsAmount = chipsAmount
    }

    override fun getData(): String {
        val json = JSONObject()
        json.put("action", action)
        json.put(version_key, version)
        json.put(playerId_key, playerId)
        // Credentials are sent only as a pair; if either is empty, both keys are left out.
        if (email.isNotEmpty() && password.isNotEmpty()) {
            json.put(email_key, email)
            json.put(password_key, password)
        }
        json.put(device_key, device)
        // The nested product object is stamped with the current time at serialization, so calling
        // getData twice can give different output.
        val awsProd =
            AWSPurchase(
                productIdentifier,
                productSubIdentifier, Date()
            )
        json.put(product_key, awsProd.getJsonObj())
        json.put(chipsAmount_key, chipsAmount)
        return json.toString()
    }
}

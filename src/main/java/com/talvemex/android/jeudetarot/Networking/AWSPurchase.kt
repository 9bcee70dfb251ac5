/*
 * Represents a purchased product as an id, an optional sub-id and an end date, and converts
 * between that form and JSON. fromObject needs id and returns null without it. getJsonObj writes
 * id and adds subId only when it is non-null.
 */
package com.talvemex.android.jeudetarot.Networking

import java.util.Date
import org.json.JSONException
import org.json.JSONObject

open class AWSPurchase {
    companion object {
        const val productId_key ="id"
        const val productSubId_key ="subId"
        const val endYr_key ="endYr"
        const val endMh_key ="endMh"
        const val endDy_key ="endDy"

        fun fromObject(jsonObj: JSONObject): AWSPurchase? {
            try {
                val purchase = AWSPurchase()

                purchase.productId = jsonObj.getString(productId_key)
                // optString gives an empty string, not null, when subId is absent, so a decoded
                // purchase never has a null productSubId.
                purchase.productSubId = jsonObj.optString(productSubId_key)
                // End date fields are read but not applied to endDate
                jsonObj.optInt(endYr_key)
                jsonObj.optInt(endMh_key)
                jsonObj.optInt(endDy_key)
                return purchase

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }

    }

    constructor() {
        productId = ""
        productSubId = null
    }

    constructor(productId: String, productSubId: String?, endDate: Date) {
        this.productId = productId
        this.productSubId = productSubId
        this.endDate = endDate
    }

    @Throws(JSONException::class)
    fun getJsonObj(): JSONObject {

        val jsonObj = JSONObject()
        jsonObj.put(productId_key, productId)
        productSubId?.let { jsonObj.put(productSubId_key, it) }

        return jsonObj
    }

    var productId = ""
    var productSubId: String? = null
    /**
     * Defaults to the moment of construction, and fromObject leaves it at that value.
     */
    var endDate: Date = Date()
}

/*
 * Holds one id, index and integer value, decoded from a JSON object by fromObject. A missing id or
 * idx makes it return null, while a missing val falls back to 0.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

open class AWSPlayerBValue {
    companion object {
        const val id_key = "id"
        const val idx_key = "idx"
        const val val_key = "val"
        fun fromObject(jsonObj: JSONObject): AWSPlayerBValue? {
            // Decode value
            try {
                val value = AWSPlayerBValue()

                value.id = jsonObj.getString(id_key)
                value.index = jsonObj.getInt(idx_key)
                // optInt returns 0 when val is absent or not numeric, so only id and idx are
                // required.
                value.value = jsonObj.optInt(val_key)

                return value

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }

    }

    constructor() {
        id = ""
        index = 0
        value = 0
    }

    constructor( id: String,
                 index: Int,
                 value: Int) {
        this.id = id
        this.index = index
        this.value = value

    }

    var id = ""
    var index = 0
    var value = 0
}

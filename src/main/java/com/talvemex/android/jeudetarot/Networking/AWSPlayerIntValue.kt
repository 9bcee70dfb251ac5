/*
 * Holds an id paired with an integer value. fromObject decodes it from JSON and returns null only
 * when getString cannot read id.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

open class AWSPlayerIntValue {
    companion object {
        const val id_key = "id"
        const val val_key = "val"
        fun fromObject(jsonObj: JSONObject): AWSPlayerIntValue? {
            // Decode value
            try {
                val value = AWSPlayerIntValue()

                value.id = jsonObj.getString(id_key)
                // An absent or non-numeric val yields 0 instead of an exception.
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
        value = 0
    }

    constructor( id: String,
                 value: Int) {
        this.id = id
        this.value = value
    }

    var id = ""
    var value = 0
}

/*
 * Holds an id paired with a float value, decoded from JSON by fromObject, which returns null when
 * id is missing.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

open class AWSPlayerFValue {
    companion object {
        const val id_key = "id"
        const val val_key = "val"
        fun fromObject(jsonObj: JSONObject): AWSPlayerFValue? {
            // Decode value
            try {
                val value = AWSPlayerFValue()

                value.id = jsonObj.getString(id_key)
                // A missing or non-numeric val becomes 0.0 and is then narrowed from double to
                // float, so precision beyond float is lost.
                value.value = jsonObj.optDouble(val_key, 0.0).toFloat()

                return value

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }

    }

    constructor() {
        id = ""
        value = 0f
    }

    constructor( id: String,
                 value: Float) {
        this.id = id
        this.value = value
    }

    var id = ""
    var value = 0f
}

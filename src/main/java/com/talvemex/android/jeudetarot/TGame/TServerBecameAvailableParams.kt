/*
 * Carries an endpoint's id and name, both empty strings by default.
 */
package com.talvemex.android.jeudetarot.TGame

class TServerBecameAvailableParams {
    var endpointId = ""
    var endpointName = ""
}

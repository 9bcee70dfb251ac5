/*
 * Carries the id and name of an endpoint, and both start as empty strings.
 */
package com.talvemex.android.jeudetarot.TGame

class TServerBecameUnavailableParams {
    var endpointId = ""
    var endpointName = ""
}

package app.security

import org.json.JSONObject

/*
 * Represents a logical collection of related threat incidents for a package.*/
class IncidentGroup {

    /**
     * A set, so adding the same listener twice has no effect; iteration follows insertion order.
     */
    private val incidents: MutableSet<ReportListener> = mutableSetOf()

    fun toJson(): JSONObject? {
        /*null if incident list is empty*/
        if (incidents.isEmpty()) return null

        val json = JSONObject()
        for (incident in incidents) {
            // All listeners write into one shared object, so a later put under the same key
            // overwrites an earlier one.
            incident.onReport(json)
        }
        return json
    }

    fun addListener(incidentReport: ReportListener) {
        incidents.add(incidentReport)
    }
}

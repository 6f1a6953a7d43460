package app.security

import org.json.JSONArray
import org.json.JSONObject

/*Represents a collection of package-level incident groups.*/
class PackageIncidents(val incidentsPerPackage: Set<IncidentGroup?>?) : ReportListener {

    /*Serializes this incident collection into the given JSON object.*/
    override fun onReport(json: JSONObject) {
        val out = JSONArray()

        /*Iterate every incident report groups*/
        if (incidentsPerPackage != null) {
            for (pkgIncidents in incidentsPerPackage) {
                // Null groups and empty groups, whose toJson returns null, are skipped, so the
                // array holds only non-empty groups.
                val pkgIncidentsJson = pkgIncidents?.toJson()

                /*add serialized report to final JSON if it is not null*/
                pkgIncidentsJson?.let {
                    out.put(it)
                }
            }
        }

        // This put runs even when the set is null or every group was skipped, so the key is always
        // written, possibly with an empty array.
        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("B25BAC0D58303FA83F709E80258E8E")), out)
    }
}

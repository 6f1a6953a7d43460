package app.security

import model.Threat
import receiver.ReportBatcher
import receiver.Reaction

/*
 * Monitors and processes security threat results for this application*/
internal abstract class ThreatMonitor(
    config: Config,
    val reaction: Reaction
) : ReportBatcher(config) {

    companion object {
        val TAG = StringDecoder.decodeHexString("B25BAC0D58303F")
    }

    /**
     * Never throttled, so every report call is processed.
     */
    override fun isThrottled() = false

    /* Reports the given check result and passes the threats to the reaction when allowed.*/

    fun report(result: CheckResult, list: ArrayList<Threat>) {
        reportResult(TAG, result)

        if (result.hasFailure()) {
            // A failed result first triggers a flush with limit 1, before any threats reach the
            // reaction.
            flushWithLimit(TAG, 1)
        }

        // Threats reach the reaction only when the result is allowed; a failed but allowed result
        // gets both steps.
        if(result.isAllowed()) {
            reaction.report(TAG, list)
        }
    }
}

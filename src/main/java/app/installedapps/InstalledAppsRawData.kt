/*
 * Holds the user and system installed-app lists as a RawData value. Its equality, hash and string
 * forms are derived from both lists in order, the way a data class would derive them.
 */
package app.installedapps

import apps.AppInfo
import rawdata.RawData

class InstalledAppsRawData(private val applicationsNamesList: List<AppInfo>, private val systemApplicationsList: List<AppInfo>) :
    RawData() {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is InstalledAppsRawData) {
            return false
        }
        if (applicationsNamesList != other.applicationsNamesList) {
            return false
        }
        return systemApplicationsList == other.systemApplicationsList
    }

    override fun hashCode(): Int {
        // Combines the two list hashes with multiplier 31, matching equals, which compares both
        // lists.
        return (applicationsNamesList.hashCode() * 31) + systemApplicationsList.hashCode()
    }

    override fun toString(): String {
        return "InstalledAppsRawData(applicationsNamesList=" + this.applicationsNamesList + ", systemApplicationsList=" + this.systemApplicationsList + ")"
    }
}

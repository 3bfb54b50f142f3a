/*
 * Wraps one ad unit JSON entry, reading unitId, source, type and priority on each access; missing
 * keys read as empty strings or zero.
 */
package app.ads.config

import org.json.JSONObject

class AdUnitConfig(json: JSONObject) {
    private val unitJson: JSONObject = json
    private val sourceJson: JSONObject = json
    private val typeJson: JSONObject = json
    val rootJson: JSONObject = json
    val unitId: String get() = unitJson.optString("unitId")
    val source: String get() = sourceJson.optString("source")
    val type: String get() = typeJson.optString("type")
    val priority: Int get() = rootJson.optInt("priority")
}

package com.syvinor.shake.network

import com.syvinor.shake.internal.domain.models.NetworkRequest
import com.syvinor.shake.internal.utils.DateUtils

/** An app's own network call, to be recorded in the timeline. */
class NetworkRequestBuilder {
    var url: String? = null
    var method: String? = null
    var statusCode: String? = null
    var requestBody: String? = null
    var responseBody: String? = null
    var requestHeaders: Map<String, String>? = null
    var responseHeaders: Map<String, String>? = null
    var duration = 0f
    var timestamp: String? = null

    fun build() = NetworkRequest(
        method, statusCode, url, requestBody, responseBody,
        timestamp ?: DateUtils.getCurrentTimestamp(), duration, requestHeaders, responseHeaders
    )
}

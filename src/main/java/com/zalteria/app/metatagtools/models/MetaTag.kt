/*
 * Holds one meta tag's name, nullable content and a status that defaults to UNKNOWN.
 */
package com.zalteria.app.metatagtools.models

import androidx.annotation.Keep

@Keep
data class MetaTag(
    val name: String,
    val content: String?,
    val status: MetaTagStatus = MetaTagStatus.UNKNOWN
)

/*
 * Display row for a meta tag, keyed by uid, with separate checks for same item and same contents.
 */
package com.zalteria.app.metatagtools.models

import androidx.annotation.Keep

@Keep
data class MetaTagUI(
    val uid: String,
    val name: String,
    val content: String?,
    val status: MetaTagStatus = MetaTagStatus.UNKNOWN
) {
    /**
     * Uses data class equality, so uid, name, content and status must all match.
     */
    fun isContentSame(other: MetaTagUI): Boolean {
        return this == other
    }

    /**
     * Matches on uid alone, even if content or status differ.
     */
    fun isSame(other: MetaTagUI): Boolean {
        return uid == other.uid;
    }
}

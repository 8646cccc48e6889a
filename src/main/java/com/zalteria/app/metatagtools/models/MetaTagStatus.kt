package com.zalteria.app.metatagtools.models

/**
 * The status of a meta tag; UNKNOWN until it is scored.
 */
enum class MetaTagStatus {
    UNKNOWN
}

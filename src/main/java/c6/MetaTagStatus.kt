package c6

/**
 * The status of a meta tag; UNKNOWN until it is scored.
 */
enum class MetaTagStatus {
    UNKNOWN
}

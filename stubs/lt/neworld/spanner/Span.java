package lt.neworld.spanner;

/**
 * Stand-in for Spanner's Span (the library is not served by the registry): makes a fresh span
 * object for each stretch of text it styles.
 */
public interface Span {
    Object create();
}

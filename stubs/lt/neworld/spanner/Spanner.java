package lt.neworld.spanner;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Stand-in for Spanner (the library is not served by the registry): a SpannableStringBuilder that
 * appends text with spans over it.
 */
public class Spanner extends SpannableStringBuilder {

    public Spanner append(CharSequence text, Span... spans) {
        int start = length();
        super.append(text);
        for (Span span : spans) {
            setSpan(span.create(), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}

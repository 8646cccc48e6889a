package lt.neworld.spanner;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Stand-in for Spanner's Spans (the library is not served by the registry): the styles the report
 * uses.
 */
public final class Spans {

    private Spans() {
    }

    public static Span bold() {
        return () -> new StyleSpan(Typeface.BOLD);
    }

    public static Span italic() {
        return () -> new StyleSpan(Typeface.ITALIC);
    }

    public static Span center() {
        return () -> new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
    }

    public static Span foreground(int color) {
        return () -> new ForegroundColorSpan(color);
    }
}

package com.garvelor.app.aboutscreen;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * A {@link DialogFragment} that shows some text from a file.
 */
public final class FileTextDialog extends DialogFragment {

    public static final int DEFAULT_FLAGS = 0;

    // Makes the links in the message clickable once the dialog is shown.
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        TextView msgTv = null;
        if (dialog != null) {
            msgTv = dialog.findViewById(android.R.id.message);
        }
        if (msgTv != null) {
            // Without a movement method, the link spans added in onCreateDialog do not respond to taps.
            msgTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    // Builds the dialog from the HTML text of the asset file named in the arguments.
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            if (getActivity() == null) {
                throw new IllegalStateException("Activity cannot be null");
            }
            Bundle args = requireArguments();
            String title = args.getString("ARG_TITLE");
            String fileName = args.getString("ARG_KEY_FILE", "");
            InputStream input = requireContext().getAssets().open(fileName);
            Reader reader = new InputStreamReader(input, StandardCharsets.UTF_8);
            String txt;
            // try-with-resources closes the reader and, through it, the asset stream.
            try (BufferedReader bufferedReader = new BufferedReader(reader, 8192)) {
                StringWriter writer = new StringWriter();
                char[] buffer = new char[8192];
                int read;
                // read returns -1 only at end of stream. A zero-length read keeps looping.
                while ((read = bufferedReader.read(buffer)) >= 0) {
                    writer.write(buffer, 0, read);
                }
                txt = writer.toString();
            }
            SpannableString msg;
            // API 24 added the flags overload. Older versions only have the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                msg = new SpannableString(Html.fromHtml(txt, Html.FROM_HTML_MODE_LEGACY));
            } else {
                msg = new SpannableString(Html.fromHtml(txt));
            }
            // Linkify also turns plain URLs, email addresses and phone numbers in the text into
            // links. It removes the links that it did not make, so those of the HTML are put back.
            SpannableString htmlLinks = new SpannableString(msg);
            Linkify.addLinks(msg, Linkify.ALL);
            for (URLSpan link : htmlLinks.getSpans(0, htmlLinks.length(), URLSpan.class)) {
                msg.setSpan(link, htmlLinks.getSpanStart(link), htmlLinks.getSpanEnd(link), 0);
            }

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());

            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
            return builder.create();
        } catch (IOException e) {
            // IOException escapes unchecked, so onCreateDialog needs no throws clause.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception is thrown unchanged.
        throw (T) thrown;
    }
}

/*
 * A dialog fragment that loads the address passed in its arguments into a WebView inside a
 * Material alert dialog. A progress bar tracks the page load until it completes. onCreateDialog
 * reads the title and address, wires the WebView, and builds the dialog with an OK button and a
 * neutral button that hands the same address to another app. onStart runs after the dialog is
 * created, so the neutral button already exists and can be given its icon there.
 */
package com.garvelor.app.aboutscreen

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalteria.app.metatagtools.R

class WebViewDialog : DialogFragment() {

    override fun onStart() {
        super.onStart()
        // Show an "open in new" icon on the neutral button
        val dialog: AlertDialog = dialog as AlertDialog
        // The neutral button was given a single-space label in onCreateDialog, so this icon is its
        // only visible content.
        val neutralButton: Button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
        neutralButton.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_open_in_new_24),
            null, null, null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity: Activity = this.activity ?: throw IllegalStateException("Activity cannot be null")

        val args: Bundle = this.requireArguments()
        val title: String? = args.getString("ARG_TITLE")
        // If the key is absent this yields an empty string rather than null. The same value is
        // reused by the neutral button.
        val url: String? = args.getString("ARG_KEY_FILE", "")

        // Inflate and set the layout for the dialog
        val inflater: LayoutInflater = LayoutInflater.from(activity)
        val view: View = inflater.inflate(R.layout.dialog_licenses, null)
        val progressBar: ProgressBar = view.findViewById(R.id.progress)

        // Configuration of WebView
        val webView: WebView = view.findViewById(R.id.web_view)
        webView.settings.setSupportMultipleWindows(true)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress callbacks can keep arriving after the fragment is detached. They are
                // ignored then, so the views of a removed dialog are left untouched.
                if (!isAdded) return
                progressBar.progress = newProgress
                // Only a full load of 100 hides the progress bar and makes the web view visible.
                // Intermediate values such as 40 only move the bar.
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                    webView.visibility = View.VISIBLE
                }
            }
        }
        webView.loadUrl(Uri.parse(url).toString())
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to a browser.
        webView.webViewClient = object : WebViewClient() {}

        // Building and creating the dialog
        return MaterialAlertDialogBuilder(this.requireActivity())
            .setTitle(title)
            .setView(view)
            .setNeutralButton(" ") { _: DialogInterface?, _: Int ->
                // Open the licenses file in another app from user interaction
                val intent =
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    )
                // The intent goes to whichever app handles viewing this address, and the dialog is
                // closed afterwards.
                startActivity(intent)

                // Dismiss dialog
                dismiss()
            }
            .setPositiveButton(android.R.string.ok) { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
            }
            .create()
    }
}

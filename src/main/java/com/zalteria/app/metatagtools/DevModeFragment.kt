/*
 * Shows every stored preference of the app as plain text, one key = value line each, in a padded
 * TextView built in code with no layout file.
 */
package com.zalteria.app.metatagtools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * Developer mode screen: lists the stored settings, the key and value of each.
 */
class DevModeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Sorted by key, so the list keeps the same order on each visit.
        val settings = MyApplication.instance.preferences.all.toSortedMap()
        return TextView(inflater.context).apply {
            setPadding(48, 48, 48, 48)
            text = settings.entries.joinToString("\n") { "${it.key} = ${it.value}" }
        }
    }
}

/*
 * A preference that swaps in its own header layout when it is built and, on each bind, fills that
 * layout's image view with the round launcher icon. There is no summary or widget logic beyond
 * that.
 */
package com.garvelor.app.aboutscreen

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.zalteria.app.metatagtools.R

/**
 * A custom preference to show the header of "About" screen with the app icon
 */
class PreferenceAboutHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : Preference(context, attrs, defStyleAttr) {

    init {
        // This is set in init so the custom layout is in place before the preference list inflates
        // any view for this item.
        this.layoutResource = R.layout.preference_about_header
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val mIconImageView: AppCompatImageView = holder.findViewById(R.id.about_app_icon) as AppCompatImageView
        this.widgetLayoutResource = R.layout.preference_about_header
        // This runs on every bind, so recycled views get the icon set again.
        mIconImageView.setImageResource(R.drawable.ic_launcher_round)
    }
}

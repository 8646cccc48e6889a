/*
 * Inflates activity_main and looks up the toolbar, the button and the nested content_main view
 * once, so callers use typed fields instead of repeated lookups; the ad container is searched for
 * inside content_main only.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.zalteria.app.metatagtools.R

/**
 * The views of activity_main that MainActivity uses, bound by hand as view binding would.
 */
class ActivityMainBinding private constructor(
    val root: CoordinatorLayout,
    val toolbar: Toolbar,
    val fab: ExtendedFloatingActionButton,
    val contentMain: ContentMainBinding
) {
    /**
     * Wraps content_main and the ad container found in it.
     */
    class ContentMainBinding(val root: View, val adViewContainer: FrameLayout)

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            // Inflated without a parent and left unattached, so the caller must set root as the
            // content view itself.
            val root = inflater.inflate(R.layout.activity_main, null, false) as CoordinatorLayout
            val contentMain = root.findViewById<View>(R.id.content_main)
            return ActivityMainBinding(
                root,
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.fab),
                ContentMainBinding(contentMain, contentMain.findViewById(R.id.ad_view_container))
            )
        }
    }
}

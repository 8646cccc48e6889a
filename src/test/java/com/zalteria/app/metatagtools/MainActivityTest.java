/*
 * Builds MainActivity through a full Robolectric start and checks its first screen: a support
 * action bar titled with the app name, a URL TextInputLayout that wraps an edit text, three
 * options that are Switch widgets, and a banner placed first in the ad container.
 */
package com.zalteria.app.metatagtools;

import android.view.ViewGroup;
import android.widget.Switch;

import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheAnalyzerFormUnderTheToolbarWithTheBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle().toString());
        TextInputLayout urlBox = activity.findViewById(R.id.input_url_box);
        assertNotNull(urlBox.getEditText());
        assertTrue(activity.findViewById(R.id.switch_metatags_check) instanceof Switch);
        assertTrue(activity.findViewById(R.id.switch_metatags_advice) instanceof Switch);
        assertTrue(activity.findViewById(R.id.switch_metatags_search_engine) instanceof Switch);
        ViewGroup adContainer = activity.findViewById(R.id.ad_view_container);
        // The AdView of the stubs folder is a TextView, so this shows only that MainActivity put a
        // banner view there, not that an ad loaded.
        assertTrue(adContainer.getChildAt(0) instanceof AdView);
    }
}

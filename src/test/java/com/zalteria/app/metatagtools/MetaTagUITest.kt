/*
 * Checks the two comparisons of MetaTagUI: isSame holds when the first argument matches even
 * though the others differ, while isContentSame fails on a changed third argument; a MetaTag built
 * without a status gets MetaTagStatus.UNKNOWN.
 */
package com.zalteria.app.metatagtools

import com.zalteria.app.metatagtools.models.MetaTag
import com.zalteria.app.metatagtools.models.MetaTagStatus
import com.zalteria.app.metatagtools.models.MetaTagUI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MetaTagUITest {

    @Test
    fun isSameComparesTheUidAndIsContentSameAllFields() {
        val tag = MetaTagUI("1", "title", "Home")
        assertTrue(tag.isSame(MetaTagUI("1", "description", null)))
        assertFalse(tag.isSame(MetaTagUI("2", "title", "Home")))
        assertTrue(tag.isContentSame(MetaTagUI("1", "title", "Home", MetaTagStatus.UNKNOWN)))
        assertFalse(tag.isContentSame(MetaTagUI("1", "title", "About")))
        assertEquals(MetaTagStatus.UNKNOWN, MetaTag("title", "Home").status)
    }
}

/*
 * Checks that while a PreferenceTransaction is open, assigning a PreferenceProperty leaves
 * SharedPreferences unchanged until commitTransaction. It also checks that starting a second
 * transaction inside the first throws IllegalAccessException.
 */
package app.ui

import android.content.Context
import app.core.base.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceTransactionTest {
    private var launches by PreferenceProperty(0)

    /**
     * Reads the package-named preferences directly; -1 means no launches key was written.
     */
    private fun stored() = AppContext.get().getSharedPreferences(AppContext.get().packageName, Context.MODE_PRIVATE).getInt("launches", -1)

    @Test
    fun writesWaitForCommit() {
        launches = 1
        PreferenceTransaction.beginTransaction()
        launches = 2
        assertEquals(1, stored())
        assertThrows(IllegalAccessException::class.java) { PreferenceTransaction.beginTransaction() }
        PreferenceTransaction.commitTransaction()
        assertEquals(2, stored())
        assertEquals(2, launches)
    }
}

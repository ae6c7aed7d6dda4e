/*
 * Checks that startAggregateSearch turns its map into one activity start for result. The start
 * must use request code 1000 and ACTION_SEARCH, be limited to the com.zx.zsh package, and carry
 * uid, pid and extra as query parameters. The expected URI fixes the parameter order pid, uid,
 * extra and requires the space in extra to be encoded as %20.
 */
package com.fenreto.aggregatesearch

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AggregateSearchModuleTest {

    @Test
    fun startAggregateSearchSendsTheSearchIntent() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // onHostResume sets the activity the module starts from.
        val context = ReactApplicationContext(host.application).apply { onHostResume(host) }
        val map = Arguments.createMap().apply { putString("uid", "u1"); putString("pid", "p1"); putString("extra", "a b") }

        AggregateSearchModule(context).startAggregateSearch(map)

        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(1000, started.requestCode)
        assertEquals(Intent.ACTION_SEARCH, started.intent.action)
        assertEquals("com.zx.zsh", started.intent.`package`)
        // Compared as Uri objects built from the exact expected string.
        assertEquals(Uri.parse("aggregatesearch://keyword?pid=p1&uid=u1&extra=a%20b"), started.intent.data)
    }
}

/*
 * Checks the Kointainer holder. init publishes a Koin that components resolve through, and
 * listeners registered before it are told. A listener that has unregistered is not told again, and
 * close leaves no Koin to read. tearDown closes it, so each test starts with none.
 */
package com.dalronor.util

import com.dalronor.util.koin.DalronorKoinComponent
import com.dalronor.util.koin.Kointainer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.koin.core.Koin
import org.koin.core.component.get
import org.koin.dsl.koinApplication
import org.koin.dsl.module

class KointainerTest {

    private class Component : DalronorKoinComponent {
        val changes = mutableListOf<Koin>()
        override fun onKoinChanged(koin: Koin) {
            changes.add(koin)
        }
    }

    @After
    fun tearDown() = Kointainer.close()

    private fun app(name: String) = koinApplication { modules(module { single { name } }) }

    @Test
    fun handsOutTheStartedKoinAndTellsItsListeners() {
        val component = Component()
        component.registerKoinChangeListener()
        val first = app("first")
        Kointainer.init(first)
        assertSame(first.koin, Kointainer.koin)
        assertEquals("first", component.get<String>())

        component.unregisterKoinChangeListener()
        Kointainer.init(app("second"))
        // Only the first Koin was reported, yet get resolves from the second, so lookups follow
        // the current Koin.
        assertEquals(listOf(first.koin), component.changes)
        assertEquals("second", component.get<String>())
    }

    @Test(expected = IllegalStateException::class)
    fun hasNoKoinAfterClose() {
        Kointainer.init(app("first"))
        Kointainer.close()
        Kointainer.koin
    }
}

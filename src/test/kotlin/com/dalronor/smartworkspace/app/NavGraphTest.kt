/*
 * Hosts nav_graph in a bare FragmentActivity and navigates with each configured tab's start
 * directions, expecting each to land inside that tab's destination. It also checks that the alarm
 * direction carries its id argument and that NavigatorImpl reaches the locker screen. The app is
 * configured once for the class and stopped after each test.
 */
package com.dalronor.smartworkspace.app

import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.core.Navigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The tabs' start directions and the Navigator reach their places in nav_graph. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class NavGraphTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun configure() = AppStart.configure()
    }

    @After
    fun tearDown() = AppStart.stop()

    /**
     * Collects the destination's id and the ids of all its enclosing graphs, so a tab counts as
     * reached when its destination id is the current screen or any graph around it.
     */
    private fun graphIds(destination: NavDestination): List<Int> =
        generateSequence(destination) { it.parent }.map { it.id }.toList()

    @Test
    fun eachTabStartsInItsDestinationAndTheNavigatorReachesLockers() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = NavHostFragment.create(R.navigation.nav_graph)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val navController = host.navController
        // The configuration lookup answers "tabs" with all five tab names and returns the default
        // for every other key.
        val tabs = AppBuildConfiguration { name, default -> if (name == "tabs") "Alarm,Spaces,Rooms,Door,Locker" else default }.tabs
        val reached = tabs.map { tab ->
            navController.navigate(tab.startNavDirections)
            graphIds(navController.currentDestination!!).contains(tab.destinationId)
        }
        assertEquals(listOf(true, true, true, true, true), reached)
        navController.navigate(MainNavigationDirections.toAlarmFragment("alarm-1"))
        assertEquals("alarm-1", navController.currentBackStackEntry!!.arguments!!.getString("alarmId"))
        val navigator: Navigator = NavigatorImpl()
        navigator.toLockerFragment(navController)
        assertEquals(R.id.lockerFragment, navController.currentDestination!!.id)
    }
}

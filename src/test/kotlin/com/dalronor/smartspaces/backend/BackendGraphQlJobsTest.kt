/*
 * Runs the app's GraphQL and REST clients against a StandInBackendConnection that each test logs
 * into and stops. Queries go through graphQl and return a Result; the booking tests use the
 * booking use cases over BookingRepositoryImpl, while the unit and schedule tests call the Apollo
 * queries directly. Times are sent as ISO-8601 strings offset from now, so the epoch millis that
 * come back can be compared exactly.
 */
package com.dalronor.smartspaces.backend

import com.apollographql.apollo.api.Input
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.apollo.schedule.GetBookingParameterQuery
import com.dalronor.smartspaces.backend.apollo.schedule.GetScheduleQuery
import com.dalronor.smartspaces.backend.apollo.type.UnitBookingStateEnum
import com.dalronor.smartspaces.backend.apollo.unit.GetBookableUnitsQuery
import com.dalronor.smartspaces.backend.apollo.unit.GetRootUnitsQuery
import com.dalronor.smartspaces.backend.apollo.user.GetUserQuery
import com.dalronor.smartspaces.backend.booking.BookingRepositoryImpl
import com.dalronor.smartspaces.backend.model.Statistics
import com.dalronor.smartspaces.backend.postbox.PostBoxDataSourceImpl
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.booking.internal.CreateBookingUseCaseImpl
import com.dalronor.smartspaces.domain.booking.internal.GetBookingsUseCaseImpl
import com.dalronor.smartspaces.domain.booking.internal.RemoveBookingUseCaseImpl
import com.dalronor.smartspaces.domain.postbox.PostBox
import com.dalronor.smartspaces.domain.postbox.PostBoxCredentials
import com.dalronor.smartspaces.domain.time.DateTimeConverter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The GraphQL jobs, through the Apollo operations, GraphQlDataSourceImpl and the repositories over it, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class BackendGraphQlJobsTest {
    private val backend = StandInBackendConnection()
    private val graphQl = backend.graphQl
    private val repository = BookingRepositoryImpl(graphQl)
    /**
     * JUnit creates a new instance per test, so now is fixed for one test and both iso and the
     * asserted startsAt values derive from it.
     */
    private val now = System.currentTimeMillis()

    @Before
    fun setUp() {
        backend.login()
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Minutes from now, e.g. iso(90) is now + 5,400,000 ms.
     */
    private fun iso(offsetMinutes: Long) = DateTimeConverter.toIso8601(now + offsetMinutes * 60_000)

    @Test
    fun mobileDeviceIsRegisteredAndItsHeadersAreAccepted() {
        // Registering the same package id again returns the same device id, while another package
        // id gets a new one.
        val id = backend.registerDevice("pkg-android-1")
        assertEquals(id, backend.registerDevice("pkg-android-1"))
        assertTrue(id != backend.registerDevice("pkg-android-2"))

        // After the device id is stored, a statistics POST must return 201 and count as one
        // verified request for that device.
        backend.deviceIds.putDeviceId(id)
        val statistics = backend.api.postStatistics(id, Statistics(values = mapOf("scans" to 3))).execute()
        assertEquals(201, statistics.code())
        assertEquals(1, backend.server.mobileDevices[id]!!.verifiedRequests)
    }

    @Test
    fun userIsRead() {
        val viewer = (runBlocking { graphQl.query(GetUserQuery()) } as Result.Success).data!!.viewer!!
        assertEquals("u1", viewer.id)
        assertEquals("Anna Berg", viewer.fullName)
    }

    @Test
    fun bookingsAreCreatedListedAndRemoved() = runBlocking {
        val create = CreateBookingUseCaseImpl(repository)
        val list = GetBookingsUseCaseImpl(repository)
        // A 30-minute offset is 1,800,000 ms, matched exactly against startsAt.
        val booking = (create.execute("unit-room-2", iso(30), iso(90), "request-1") as Result.Success).data
        assertEquals("Room 2", booking.name)
        assertEquals(now + 30 * 60_000, booking.startsAt)

        val listed = (list.execute(iso(0), null, PageConfig(10, null)) as Result.Success).data
        assertEquals(listOf(booking), listed.items)

        assertTrue(RemoveBookingUseCaseImpl(repository).execute(booking.id) is Result.Success)
        assertEquals(emptyList<Any>(), (list.execute(iso(0), null, PageConfig(10, null)) as Result.Success).data.items)
    }

    @Test
    fun bookingsArePaged() = runBlocking {
        val create = CreateBookingUseCaseImpl(repository)
        // Three bookings at 1, 2 and 3 hours from now, 30 minutes each; their results are not
        // checked here.
        for (hour in 1L..3L) create.execute("unit-room-2", iso(hour * 60), iso(hour * 60 + 30), "request-$hour")
        val list = GetBookingsUseCaseImpl(repository)
        // With a page size of 2, the first page holds two bookings and the second only the one at
        // 180 minutes (10,800,000 ms), with no key for a further page.
        val first = (list.execute(iso(0), null, PageConfig(2, null)) as Result.Success).data
        assertEquals(2, first.items.size)
        val second = (list.execute(iso(0), null, PageConfig(2, first.nextPageKey())) as Result.Success).data
        assertEquals(listOf(now + 180 * 60_000), second.items.map { it.startsAt })
        assertNull(second.nextPageKey())
    }

    @Test
    fun aRefusedBookingGivesTheServersError() = runBlocking {
        val result = CreateBookingUseCaseImpl(repository).execute("unit-room-1", iso(60), iso(70), "request-short")
        // A 10-minute booking (from 60 to 70 minutes) is below the 15-minute minimum that the
        // parameters test reads for unit-room-1, and the server's message must arrive as the
        // error's message.
        assertEquals("Booking is shorter than 15 minutes", (result as Result.Error).throwable.message)
    }

    @Test
    fun scheduleAndBookingParametersOfAUnitAreRead() = runBlocking {
        val schedule = (graphQl.query(
            GetScheduleQuery(
                unitId = "unit-room-1",
                endsAfter = now,
                states = listOf(UnitBookingStateEnum.PLANNED, UnitBookingStateEnum.ONGOING)
            )
        ) as Result.Success).data!!
        val booking = schedule.units.nodes!!.single()!!.unitBookings!!.nodes!!.single()!!
        assertEquals("u2", booking.user!!.id)
        // 3,600,000 ms is one hour.
        assertEquals(3_600_000L, booking.endsAt!! - booking.startsAt)

        val parameters = (graphQl.query(GetBookingParameterQuery("unit-room-1")) as Result.Success).data!!
        val setting = parameters.units.nodes!!.single()!!.bookableSetting!!
        // A minimum of 15 minutes, a maximum of 240 minutes (4 hours), and a start at most 20,160
        // minutes (14 days) ahead.
        assertEquals(listOf(15, 240, 20_160), listOf(setting.durationMinimumInMinutes, setting.durationMaximumInMinutes, setting.maximumStartsAtOffsetInMinutes))
        assertEquals(true, setting.requiresEndsAt)
    }

    @Test
    fun unitsAreBrowsedFromTheRoot() = runBlocking {
        val roots = (graphQl.query(GetRootUnitsQuery()) as Result.Success).data!!.units.nodes!!
        assertEquals(listOf("Building A"), roots.map { it!!.name })

        val active = listOf(UnitBookingStateEnum.PLANNED, UnitBookingStateEnum.ONGOING)
        // first = 1 makes each page hold one unit; the next query passes the first page's
        // endCursor, and unit-room-2 comes back as the last page.
        val first = (graphQl.query(
            GetBookableUnitsQuery("unit-building", now, active, first = Input.fromNullable(1))
        ) as Result.Success).data!!.units
        val room = first.nodes!!.single()!!
        assertEquals("A-1", room.externalIdentifier)
        assertEquals("u2", room.unitBookings!!.nodes!!.single()!!.user!!.id)
        val next = (graphQl.query(
            GetBookableUnitsQuery("unit-building", now, active, Input.fromNullable(1), Input.fromNullable(first.pageInfo!!.endCursor))
        ) as Result.Success).data!!.units
        assertEquals(listOf("unit-room-2"), next.nodes!!.map { it!!.id })
        assertEquals(false, next.pageInfo!!.hasNextPage)
    }

    @Test
    fun accessiblePostBoxesAreRead() = runBlocking {
        // first() takes the flow's first emission; only the letter box carries credentials.
        val postBoxes = PostBoxDataSourceImpl(graphQl).getPostBoxes(60_000).first()
        assertEquals(
            listOf(
                PostBox.LetterPostBox("PKA1", PostBoxCredentials("box-user", "box-pass")),
                PostBox.ParcelPostBox("PKA2", null)
            ),
            postBoxes
        )
    }
}

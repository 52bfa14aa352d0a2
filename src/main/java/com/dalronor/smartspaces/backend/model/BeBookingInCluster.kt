/*
 * JSON:API resource of type unit_booking_clusters: a start time string for a unit or cluster, with
 * every field optional.
 */
package com.dalronor.smartspaces.backend.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

@Type("unit_booking_clusters")
class BeBookingInCluster(
    @Id var id: String? = null,
    var unitOrClusterId: String? = null,
    var startsAt: String? = null
)

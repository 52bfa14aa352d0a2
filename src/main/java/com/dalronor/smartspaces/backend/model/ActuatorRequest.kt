package com.dalronor.smartspaces.backend.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * An opening request for one actuator; status is set by the server and by later updates.
 */
@Type("actuator_acting_requests")
class ActuatorRequest(
    @Id var id: String? = null,
    var unitId: String? = null,
    var connectableId: String? = null,
    var actuatorId: String? = null,
    var action: String? = null,
    var requestId: String? = null,
    var commChannels: List<String>? = null,
    var userDeviceId: String? = null,
    var message: String? = null,
    var status: String? = null
)

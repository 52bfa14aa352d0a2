/*
 * JSON:API resource of type actuator_blueid_locks that carries a lock's battery status as a
 * nullable string.
 */
package com.dalronor.smartspaces.backend.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

@Type("actuator_blueid_locks")
class BlueIdDeviceDetails(
    @Id var id: String? = null,
    var batteryStatus: String? = null
)

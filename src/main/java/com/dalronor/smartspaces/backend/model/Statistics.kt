/*
 * JSON:API resource user_device_statistics whose values map holds named entries that may be null.
 */
package com.dalronor.smartspaces.backend.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

@Type("user_device_statistics")
class Statistics(
    @Id var id: String? = null,
    var values: Map<String, Any?>? = null
)

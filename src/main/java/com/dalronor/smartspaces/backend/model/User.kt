/*
 * JSON:API resource of type users. Every field starts as null, and settings nests an AppSettings
 * object inside the resource.
 */
package com.dalronor.smartspaces.backend.model

import com.dalronor.smartspaces.backend.model.settings.AppSettings
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

@Type("users")
class User(
    @Id var id: String? = null,
    var fullName: String? = null,
    var email: String? = null,
    var settings: AppSettings? = null
)

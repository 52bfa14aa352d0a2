package com.dalronor.smartspaces.backend.model.units

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

@Type("units")
class BeUnit(
    @Id var id: String? = null,
    var name: String? = null,
    var externalIdentifier: String? = null,
    var parentId: String? = null,
    var kind: String? = null
)

/*
 * Declares an empty interface that is visible only inside this module.
 */
package com.dalronor.smartspaces.domain.accesspoint.internal

internal interface AccessPointRepository

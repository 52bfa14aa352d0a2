package com.dalronor.smartspaces.domain.accesspoint.internal

/**
 * Declares no members and is visible only inside this module.
 */
internal interface TapKeyOpeningProvider

package com.dalronor.smartspaces.domain.accesspoint.internal

/**
 * Opens an access point.
 */
interface OpenAccessPointUseCase

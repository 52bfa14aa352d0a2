/*
 * Declares an empty interface that is visible only inside this module.
 */
package com.dalronor.smartspaces.domain.authorization.internal

internal interface QrCodeRepository

/*
 * Declares a module-internal implementation that holds a QR code repository and adds nothing.
 */
package com.dalronor.smartspaces.domain.authorization.internal

internal class GetQrCodesUseCaseImpl(
    private val qrCodeRepository: QrCodeRepository
) : GetQrCodesUseCase

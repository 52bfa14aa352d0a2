package com.dalronor.smartspaces.qrcode

import com.dalronor.smartspaces.domain.authorization.internal.QrCodeRepository

/**
 * The QR codes' source; the repository contract declares no member yet.
 */
internal class QrCodeRepositoryImpl : QrCodeRepository

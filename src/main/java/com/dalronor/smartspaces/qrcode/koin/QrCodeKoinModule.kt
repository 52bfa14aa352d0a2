/*
 * Registers QrCodeRepositoryImpl as the container's single QrCodeRepository, so every lookup of
 * that interface gets the same instance.
 */
package com.dalronor.smartspaces.qrcode.koin

import com.dalronor.smartspaces.domain.authorization.internal.QrCodeRepository
import com.dalronor.smartspaces.qrcode.QrCodeRepositoryImpl
import org.koin.core.module.Module
import org.koin.dsl.module

internal object QrCodeKoinModule {
    fun module(): Module = module {
        single<QrCodeRepository> { QrCodeRepositoryImpl() }
    }
}

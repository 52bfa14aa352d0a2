package com.dalronor.smartspaces.backend.dependecies

import com.dalronor.smartspaces.backend.observables.ObservableRsaEncryption
import org.koin.core.scope.Scope

/**
 * Qualified lookup; an unqualified get() would not resolve this binding.
 */
fun Scope.getObservableRsaEncryption(): ObservableRsaEncryption =
    get(qualifier = BackendKoinModule.observableRsaEncryptionQualifier)

package com.dalronor.core.provider

interface ConnectivityProvider {
    fun isNetworkAvailable(): Boolean
}

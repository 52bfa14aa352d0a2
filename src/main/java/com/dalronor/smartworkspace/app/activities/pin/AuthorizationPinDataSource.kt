package com.dalronor.smartworkspace.app.activities.pin

interface AuthorizationPinDataSource {
    fun getPin(): Pin?

    fun put(pin: Pin)

    fun removePin()
}

/*
 * One observable flag; its observers receive each change as it happens.
 */
package com.dalronor.core

import androidx.lifecycle.LiveData

/**
 * True while Bluetooth keeps the app from working.
 */
interface BluetoothError {
    val liveData: LiveData<Boolean>
}

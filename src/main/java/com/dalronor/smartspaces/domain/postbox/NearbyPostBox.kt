/*
 * Pairs a PostBox with its BluetoothDevice; the one-argument copy replaces the post box but keeps
 * the same device.
 */
package com.dalronor.smartspaces.domain.postbox

import android.bluetooth.BluetoothDevice

data class NearbyPostBox internal constructor(
  val postBox: PostBox,
  internal val bluetoothDevice: BluetoothDevice
) {

  fun copy(postBox: PostBox): NearbyPostBox = copy(
    postBox,
    bluetoothDevice
  )
}

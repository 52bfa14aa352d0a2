/*
 * Builds the navigation action from the delete-booking screen to the locker-ended screen, packing
 * the given IotUnit into a Bundle under the key "iotUnit". The companion factory returns a private
 * data class, so callers only see NavDirections, and each getArguments call builds a new Bundle.
 */
package com.dalronor.locker.delete

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dalronor.locker.R
import com.dalronor.smartspaces.sdk.model.IotUnit
import java.io.Serializable

class LockerDeleteBookingFragmentDirections private constructor() {
  companion object {
    fun toLockerEndedFragment(iotUnit: IotUnit): NavDirections = ToLockerEndedFragment(iotUnit)

    private data class ToLockerEndedFragment(val iotUnit: IotUnit) : NavDirections {
      override fun getActionId(): Int = R.id.to_lockerEndedFragment

      @Suppress("UNCHECKED_CAST")
      override fun getArguments(): Bundle {
        val result = Bundle()
        // The check runs on the declared class, so Parcelable wins when both interfaces apply; if
        // neither applies, getArguments throws instead of returning a Bundle.
        if (Parcelable::class.java.isAssignableFrom(IotUnit::class.java)) {
          result.putParcelable("iotUnit", this.iotUnit as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(IotUnit::class.java)) {
          result.putSerializable("iotUnit", this.iotUnit as Serializable)
        } else {
          throw UnsupportedOperationException(IotUnit::class.java.name
              + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
    }
  }
}

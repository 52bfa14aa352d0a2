/*
 * Builds navigation to the open-door destination: the companion factory wraps an optional Openable
 * and unit id in a private NavDirections, whose getArguments packs them into a Bundle under
 * "openable" and "unitId".
 */
package com.dalronor.doors

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dalronor.smartspaces.sdk.model.Openable
import java.io.Serializable

class DoorsNavigationGraphDirections {
  private data class ToOpenDoorFragment(
    val openable: Openable?,
    val unitId: String?
  ) : NavDirections {
    override fun getArguments(): Bundle {
      val result = Bundle()
      // The branch depends on Openable's class, not on the value, so a null openable is still
      // stored under the chosen type; if Openable is neither Parcelable nor Serializable, every
      // call throws.
      if (Parcelable::class.java.isAssignableFrom(Openable::class.java)) {
        result.putParcelable("openable", this.openable as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Openable::class.java)) {
        result.putSerializable("openable", this.openable as Serializable?)
      } else {
        throw UnsupportedOperationException(Openable::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
      }
      result.putString("unitId", this.unitId)
      return result
    }

    override fun getActionId(): Int {
      return R.id.toOpenDoorFragment
    }
  }

  public companion object {
    public fun toOpenDoorFragment(openable: Openable?, unitId: String?): NavDirections {
      return ToOpenDoorFragment(openable, unitId)
    }
  }
}

package com.dalronor.smartspaces.sdk.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A unit of the user, as the backend lists it, with what the scanner last saw of it: [distance] is
 * set while the unit's Bluetooth module is in reach.
 *
 * [id] names the unit's actuator (the unit id where it has none), [unitId] the unit itself;
 * [bleIdentifier] is the name its Bluetooth module advertises; [parentId] the unit it lies in.
 */
class IotUnit(
    val id: String,
    val unitId: String,
    val displayName: String,
    val type: Type,
    val hardwareType: HardwareType,
    val bleIdentifier: String?,
    val distance: Float? = null,
    val parentId: String? = null
) : Openable, NearbyAware {

    enum class Type { DOOR, LOCKER_BOX }

    enum class HardwareType { SB_GATEWAY, BLUE_ID }

    override fun isNearby(): Boolean = distance != null

    fun copy(hardwareType: HardwareType = this.hardwareType, distance: Float? = this.distance) =
        IotUnit(id, unitId, displayName, type, hardwareType, bleIdentifier, distance, parentId)

    override fun equals(other: Any?): Boolean =
        other is IotUnit && id == other.id && unitId == other.unitId && displayName == other.displayName &&
            type == other.type && hardwareType == other.hardwareType && bleIdentifier == other.bleIdentifier &&
            distance == other.distance && parentId == other.parentId

    override fun hashCode(): Int = listOf(id, unitId, displayName, type, hardwareType, bleIdentifier, distance, parentId).hashCode()

    override fun toString(): String = "IotUnit(id=$id, unitId=$unitId, displayName=$displayName, type=$type, " +
        "hardwareType=$hardwareType, bleIdentifier=$bleIdentifier, distance=$distance, parentId=$parentId)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(unitId)
        dest.writeString(displayName)
        dest.writeString(type.name)
        dest.writeString(hardwareType.name)
        dest.writeString(bleIdentifier)
        dest.writeValue(distance)
        dest.writeString(parentId)
    }

    companion object CREATOR : Parcelable.Creator<IotUnit> {
        override fun createFromParcel(source: Parcel): IotUnit = IotUnit(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            Type.valueOf(source.readString()!!),
            HardwareType.valueOf(source.readString()!!),
            source.readString(),
            source.readValue(Float::class.java.classLoader) as Float?,
            source.readString()
        )

        override fun newArray(size: Int): Array<IotUnit?> = arrayOfNulls(size)
    }
}

/*
 * Holds one booking of a unit, with a start time and an optional name and end time. Two instances
 * are equal, and hash alike, exactly when all five fields match.
 */
package com.dalronor.smartspaces.domain.booking

class Booking(
    val id: String,
    val name: String?,
    val startsAt: Long,
    val endsAt: Long?,
    val unitId: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Booking) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (startsAt != other.startsAt) return false
        if (endsAt != other.endsAt) return false
        if (unitId != other.unitId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // A null name or endsAt adds 0 to the hash, which matches equals treating two nulls as
        // equal.
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + startsAt.hashCode()
        result = 31 * result + (endsAt?.hashCode() ?: 0)
        result = 31 * result + unitId.hashCode()
        return result
    }

    override fun toString(): String {
        return "Booking(id=$id, name=$name, startsAt=$startsAt, endsAt=$endsAt, unitId=$unitId)"
    }
}

/*
 * Holds an optional page size and an optional key for loading a list. Equality and hashing use
 * both values, and a null page size hashes the same as 0.
 */
package com.dalronor.smartspaces.domain

/**
 * Stores information to load a list.
 */
class PageConfig(
    val itemsPerPage: Int?,
    val key: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageConfig) return false
        if (itemsPerPage != other.itemsPerPage) return false
        if (key != other.key) return false
        return true
    }

    override fun hashCode(): Int {
        var result = itemsPerPage ?: 0
        result = 31 * result + (key?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "PageConfig(itemsPerPage=$itemsPerPage, key=$key)"
}

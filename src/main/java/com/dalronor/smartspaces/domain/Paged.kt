/*
 * Wraps one page of items with a next-page flag and a key; the key is handed out only while the
 * flag is set.
 */
package com.dalronor.smartspaces.domain

/**
 * Generic list of elements in result.
 */
class Paged<T : Any>(
    val items: List<T>,
    private val hasNextPage: Boolean,
    private val nextPageKey: String?
) {
    /**
     * Moving to next page indicator.
     */
    fun nextPageKey(): String? = if (hasNextPage) nextPageKey else null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Paged<*>) return false
        if (items != other.items) return false
        if (hasNextPage != other.hasNextPage) return false
        // Compares the stored key, not nextPageKey(): with no next page and keys "a" and "b", both
        // objects return null from nextPageKey() yet are still unequal.
        if (nextPageKey != other.nextPageKey) return false
        return true
    }

    override fun hashCode(): Int {
        var result = items.hashCode()
        result = 31 * result + (if (hasNextPage) 1 else 0)
        result = 31 * result + (nextPageKey?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "Paged(items=$items, hasNextPage=$hasNextPage, nextPageKey=$nextPageKey)"
}

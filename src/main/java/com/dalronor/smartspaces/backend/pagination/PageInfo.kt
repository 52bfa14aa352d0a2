/*
 * Holds the cursor to continue from and whether another page exists.
 */
package com.dalronor.smartspaces.backend.pagination

data class PageInfo(
    val endCursor: String?,
    val hasNextPage: Boolean
)

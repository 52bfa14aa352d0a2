/*
 * Pairs a display title with its target url as a value type.
 */
package com.dalronor.core

data class Link(val title: String, val url: String)

/*
 * Gives a username string its own type, distinct from other strings.
 */
package com.dalronor.intercom.parameter

@JvmInline
value class Username(val value: String)

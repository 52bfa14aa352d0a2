/*
 * Gives a password string its own type, distinct from other strings.
 */
package com.dalronor.intercom.parameter

@JvmInline
value class Password(val value: String)

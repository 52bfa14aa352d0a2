/*
 * Wraps a PIN string; equality compares the wrapped value.
 */
package com.dalronor.smartworkspace.app.activities.pin

@JvmInline
value class Pin(val value: String)

package com.dalronor.tapkey

/**
 * Declares no members, so holders of it can call nothing on it.
 */
interface TapKey

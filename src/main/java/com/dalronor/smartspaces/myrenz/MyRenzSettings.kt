/*
 * Holds the MyRenz API key, with a fixed default string when none is given.
 */
package com.dalronor.smartspaces.myrenz

data class MyRenzSettings(
    val apiKey: String = "YOUR_MYRENZ_API_KEY"
)

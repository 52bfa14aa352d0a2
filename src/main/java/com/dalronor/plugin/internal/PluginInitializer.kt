/*
 * Contract for plugins that contribute their dependency bindings as a Koin module.
 */
package com.dalronor.plugin.internal

import org.koin.core.module.Module

public interface PluginInitializer {

    public fun koin(): Module
}

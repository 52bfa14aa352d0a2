/*
 * Wraps one paging DataSource in a Factory whose create returns that same instance every call.
 */
package com.dalronor.core

import androidx.paging.DataSource

object AbstractDataSourceFactory {

    fun <VALUE> fromDataSource(
        dataSource: DataSource<String, VALUE>
    ) = object : DataSource.Factory<String, VALUE>() {

        override fun create(): DataSource<String, VALUE> = dataSource
    }
}

/*
 * Contract that hands out a PayloadDataSource on each call, with no arguments.
 */
package com.dalronor.smartspaces.payload

interface PayloadDataSourceFactory {
    fun getOpenPayloadDataSource(): PayloadDataSource
}

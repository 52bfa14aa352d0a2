/*
 * Common type, with no members, for the payload sources the factory returns.
 */
package com.dalronor.smartspaces.payload

interface PayloadDataSource {

}

/*
 * A marker interface with no members, so implementations add nothing through this type.
 */
package com.dalronor.smartspaces.sdk

interface AccessPointController

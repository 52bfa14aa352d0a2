/*
 * A marker interface with no members, exposed as SmartSpacesSdk.authenticationController.
 */
package com.dalronor.smartspaces.sdk

interface AuthenticationController

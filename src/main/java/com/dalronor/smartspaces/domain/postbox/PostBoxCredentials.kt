/*
 * Holds the username and password pair that a post box carries.
 */
package com.dalronor.smartspaces.domain.postbox

data class PostBoxCredentials(
  val username: String,
  val password: String
)

/*
 * Contract for saving and clearing a user id. It provides no read operation.
 */
package com.dalronor.smartspaces.data.user

interface UserIdDataSource {

    fun putUserId(userId: String)

    fun clear()
}

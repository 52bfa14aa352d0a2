/*
 * Lets a parent fragment be found and asked to reload by Fragment.retry().
 */
package com.dalronor.locker

/**
 * A fragment that loads its content again when a child asks it to (see Fragment.retry()).
 */
interface RetryCommand {
    fun executeRetry()
}

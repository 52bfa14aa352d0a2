package com.dalronor.core

import java.util.concurrent.atomic.AtomicLong

/**
 * Helper class to map String keys to unique ids
 */
class UniqueIdMap {

    private val map = mutableMapOf<String, Long>()
    private val counter = AtomicLong()

    operator fun get(key: String): Long {
        // Ids start at 1 and a repeated key keeps its id: "a"→1, "b"→2, "a"→1.
        return map[key] ?: counter.addAndGet(1)
            .also {
                map[key] = it
            }
    }
}

package com.dalronor.smartspaces.sdk.internal.tap

import android.os.Handler
import android.os.HandlerThread

/**
 * Singleton that provides a handler for tap related operations.
 */
object TapHandler {

  /**
   * A lazy loaded handler that will be used for any tap related operation.
   */
  val handler: Handler by lazy {
    // Lazy, so handlerThread, which is declared below and started on creation, exists before its
    // looper is read.
    Handler(handlerThread.looper)
  }

  /**
   * The handler thread that will be used in the [handler]
   */
  internal val handlerThread = HandlerThread("tap-manager", 1).apply {
    start()
  }
}

/*
 * Exception type that carries only a message, with no cause or extra fields.
 */
package com.dalronor.smartspaces.backend

class InconsistentDataException(message: String) : Exception(message)

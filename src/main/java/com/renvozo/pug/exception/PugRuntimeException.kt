/*
 * Unchecked exception type that carries only a message string.
 */
package com.renvozo.pug.exception

class PugRuntimeException(msg: String) : RuntimeException(msg)

/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package ir.dorravo.internal

class MetrixException(message: String) : RuntimeException(message)

/*
 * Invoice error type that extends Throwable directly and carries only a message.
 */
package app.error

class InvoiceException(s: String) : Throwable(s)

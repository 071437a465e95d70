/*
 * A Throwable with no message, which ErrorMessageMapper turns into the email-not-verified error
 * string.
 */
package app.data.model

class EmailNotVerifiedException : Throwable()

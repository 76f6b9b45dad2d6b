/*
 * Declares no members, so it has only what Interceptor provides.
 */
package app.http

class NoopInterceptor : Interceptor

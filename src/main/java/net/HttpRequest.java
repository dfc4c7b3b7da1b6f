/*
 * Holds only the endpoint, which callers assign directly through the public mutable field.
 */
package net;

/** A request on its way out; endpoint is where it goes, or null before a route is chosen. */
public final class HttpRequest {
    public Endpoint endpoint;
}

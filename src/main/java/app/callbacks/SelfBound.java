/*
 * Marker interface with no methods, generic over a self-referencing SelfTyped bound.
 */
package app.callbacks;

import base.SelfTyped;

public interface SelfBound<B extends SelfTyped<B>> {}

/*
 * Check of whether a long is zero, with one shared ZeroTestImpl instance available as a constant.
 */
package net.ixvetec;

public interface ZeroTest {
	ZeroTestImpl instance = new ZeroTestImpl();

	boolean isZero(long value);
}

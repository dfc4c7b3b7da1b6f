/*
 * Implements ZeroTest by comparing with 0, so isZero(0) is true and isZero(-1) is false.
 */
package net.ixvetec;

public final class ZeroTestImpl implements ZeroTest {
	@Override
	public final boolean isZero(long value) {
		return value == 0;
	}
}

/*
 * Empty subclass of e_2, so e_2's static helpers can also be called through f.
 */
package hk;

public class f extends e_2 {
}

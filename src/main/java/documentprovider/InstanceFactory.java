/*
 * Zero-argument Kotlin function that builds a new DocumentHelper. DocumentHelper hands this
 * singleton to LazyKt.lazy, so its shared helper is created on first use.
 */
package documentprovider;

import kotlin.jvm.internal.Lambda;

public final class InstanceFactory extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    public InstanceFactory() {
        super(0);
    }

    @Override // rk.i_2, qk.a_2
    public final Object invoke() {
        return new DocumentHelper();
    }
}

package documentprovider;

import rk.i_2;

public final class InstanceFactory extends i_2 implements qk.a_2 {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    public InstanceFactory() {
        super(0);
    }

    @Override // rk.i_2, qk.a_2
    public final Object a() {
        return new DocumentHelper();
    }
}

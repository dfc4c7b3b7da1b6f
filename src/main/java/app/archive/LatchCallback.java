/*
 * One-argument Kotlin function object that stores the string it receives into a shared ObjectRef
 * and then releases one waiter on a CountDownLatch; UncompressTask.requestPassword waits on that
 * latch and then reads the ref.
 */
package app.archive;

import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class LatchCallback extends Lambda implements Function1 {
    public final Ref.ObjectRef<String> ref;
    public final CountDownLatch latch;

    public LatchCallback(Ref.ObjectRef<String> ref, CountDownLatch latch) {
        super(1);
        this.ref = ref;
        this.latch = latch;
    }

    @Override
    public Object invoke(Object obj) {
        String s = (String) obj;
        Intrinsics.checkNotNullParameter(s, "it");
        // The value is stored before countDown so the released thread reads the new value.
        ref.element = s;
        latch.countDown();
        return Unit.INSTANCE;
    }
}

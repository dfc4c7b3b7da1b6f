/*
 * Message handler that hands each call to a wrapped handler on a shared executor, so handle
 * returns before the delegate runs.
 */
package bus;

import common.Holder;
import config.IndicatorBinding;
import dispatch.Publication;

import java.util.concurrent.ExecutorService;

/**
 * 在线程池中异步调用委托处理器。
 */

public final class AsyncHandler extends Holder implements MessageHandler {


    public final MessageHandler delegate;
    public final ExecutorService executor;

    public AsyncHandler(MessageHandler handler) {
        super(handler.getContext());
        delegate = handler;
        // The executor comes from the runtime property "bus.handlers.async-executor" of the
        // handler's context, which must be an IndicatorBinding holding an ExecutorService.
        executor = (ExecutorService) ((IndicatorBinding) handler.getContext().runtime).getProperty("bus.handlers.async-executor");
    }

    @Override
    public final void handle(Object handler, Object message, Publication chain) {
        executor.execute(
                new Runnable() {
                    @Override
                    public final void run() {
                        // Runs on a pool thread, so the delegate sees handler, message and chain
                        // after handle has already returned.
                        delegate.handle(handler, message, chain);
                    }
                });
    }
}

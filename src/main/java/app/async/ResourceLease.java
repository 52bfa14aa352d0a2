/*
 * Builds an async mutex from a queue holding one token: the constructor offers it, acquire polls
 * it, and the returned Releaser offers it back, which lets the next waiter through.
 */
package app.async;

import app.async.CancellationToken;
import app.async.Promise;

/** An asynchronous lock: {@link #acquire} completes once the previous holder has released it. */
public class ResourceLease {
    private AsyncQueue<Void> gate = new AsyncQueue<>();

    public ResourceLease()
    {
        gate.offer(null);
    }

    public Promise<Releaser> acquire(CancellationToken ct) {
        return this.gate.poll(null, ct).asConst(new Releaser() {
            private boolean released;

            @Override
            public void release() {
                // A second release throws rather than adding an extra token.
                if (released)
                    throw new IllegalStateException();

                released = true;
                gate.offer(null);
            }
        });
    }

    public interface Releaser {
        void release();
    }
}

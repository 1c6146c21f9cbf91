/*
 * Runs a subclass's doWork at most once on an executor the caller supplies. Any throw is kept for
 * later, and the work-done signal is dispatched afterwards whether the work ran, failed or was
 * skipped by cancellation. Subclasses that make keyed changes need setOwner first, which supplies
 * the library key their calls pass.
 */
package com.prilano.COSMETICS.library.operation;

import com.prilano.COSMETICS.library.model.LibraryModel;
import com.prilano.COSMETICS.signal.Signal;
import com.prilano.COSMETICS.utils.ModificationKey;

import java.util.concurrent.Executor;

/**
 * Work done once on an executor. A throw from doWork is kept for getThrowable; the work-done
 * signal dispatches the operation when it ends.
 *
 * @param <T> the type of the operation's progress.
 */
public abstract class Operation<T> {

    public static class DoubleStartException extends Exception {
        public DoubleStartException() {
            super("The operation was already started");
        }
    }

    protected ModificationKey _key;
    private final boolean _cancellable;
    private final Signal<Operation<T>> _workDoneSignal = new Signal<Operation<T>>();
    private boolean _started = false;
    /**
     * Volatile because these fields are written on one thread and read on another: cancel runs on
     * the caller's thread, while the executor's thread records doWork's throw.
     */
    private volatile boolean _cancelled = false;
    private volatile Throwable _throwable;

    protected Operation(boolean cancellable) {
        _cancellable = cancellable;
    }

    /**
     * Called once the operation's members are injected.
     */
    public void postConstruct() {
    }

    public void setOwner(LibraryModel owner) {
        _key = owner.getModificationKey();
    }

    protected abstract void doWork() throws Throwable;

    public synchronized void start(Executor executor) throws DoubleStartException {
        // A second start throws even after the first run has finished. The check and the set
        // cannot interleave because start is synchronized.
        if (_started) {
            throw new DoubleStartException();
        }
        _started = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A cancel that comes before the executor runs the task skips doWork entirely. A
                // later cancel is seen only if doWork polls isCancelled.
                if (!_cancelled) {
                    try {
                        doWork();
                    } catch (Throwable t) {
                        _throwable = t;
                    }
                }
                _workDoneSignal.dispatch(Operation.this);
            }
        });
    }

    public void cancel() {
        // On a non-cancellable operation this does nothing, and isCancelled stays false.
        if (_cancellable) {
            _cancelled = true;
        }
    }

    public boolean isCancelled() {
        return _cancelled;
    }

    public Throwable getThrowable() {
        return _throwable;
    }

    public Signal<Operation<T>> getWorkDoneSignal() {
        return _workDoneSignal;
    }
}

/*
 * Keeps stack traces linked across asynchronous hops, so a trace can show both where work ran and
 * where it was scheduled. capture snapshots the stack together with the thread's current Frame;
 * push, run when a continuation starts, installs a Frame linking that capture to the running
 * stack; restore pops back to the frame push returned. getStackTraces walks capture, frame,
 * earlier capture, trimming each segment against the stack it ran under. While enabled is false,
 * capture and push return null and restore does nothing.
 */
package app.async;

import util.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stack trace that is chained across asynchronous continuations.
 */
public class AsyncStackTrace {
    private static final String TAG = "AsyncStackTrace";

    private static boolean enabled = false;
    /**
     * Top of the current thread's frame chain; each thread has its own chain.
     */
    private static ThreadLocal<Frame> current = new ThreadLocal<>();

    /**
     * A stack snapshot only; it is never thrown.
     */
    private final Throwable throwable;
    private final int skipFrames;
    /**
     * Frame that was active on the capturing thread, or null when none was.
     */
    private final Frame previous;

    private AsyncStackTrace(Throwable throwable, int skipFrames, Frame previous) {
        this.throwable = throwable;
        this.skipFrames = skipFrames;
        this.previous = previous;
    }

    public static AsyncStackTrace capture(int skipFrames) {
        // The extra 1 drops capture's own frame, since the Throwable is created inside capture;
        // capture(0) removes just that frame.
        return enabled ? create(new Throwable(), skipFrames + 1) : null;
    }

    private static AsyncStackTrace create(Throwable throwable, int skipFrames) {
        return new AsyncStackTrace(throwable, skipFrames, current.get());
    }

    /**
     * The returned old frame must be passed back to restore on the same thread once the
     * continuation finishes.
     */
    public static AsyncStackTrace.Frame push(AsyncStackTrace asyncStackTrace) {
        if (!enabled) {
            return null;
        }

        Throwable throwable = new Throwable();
        AsyncStackTrace.Frame oldFrame = current.get();
        current.set(new AsyncStackTrace.Frame(asyncStackTrace, throwable, oldFrame));
        return oldFrame;
    }

    /**
     * Searches down from the top for the frame whose previous is the given one. On the top it is a
     * clean pop; deeper down it means a push had no matching restore, which is logged but still
     * unwound. Not found means the wrong thread, and state is left alone. A null frame matches the
     * bottom push.
     */
    public static void restore(AsyncStackTrace.Frame frame) {
        if (!enabled) {
            return;
        }

        AsyncStackTrace.Frame topFrame = current.get();
        if (topFrame == null) {
            Logger.warn(TAG, "Tried to restore async stack on wrong thread where no stack was saved.");
            return;
        }

        boolean correctlyNested = true;
        while (topFrame != null && topFrame.previous != frame) {
            topFrame = topFrame.previous;
            correctlyNested = false;
        }
        if (topFrame == null) {
            Logger.warn(TAG, "Tried to restore async stack on wrong thread.");
            return;
        }
        if (!correctlyNested) {
            Logger.warn(TAG, "Missed restoring async stack frame.");
        }
        current.set(frame);
    }

    public StackTraceElement[] getStackTrace() {
        return throwable.getStackTrace();
    }

    public List<List<StackTraceElement>> getStackTraces() {
        AsyncStackTrace asyncStack = this;
        List<List<StackTraceElement>> result = new ArrayList<>();
        while (asyncStack != null) {
            List<StackTraceElement> firstPartStack;
            if (asyncStack.previous == null) {
                // this is the first stack trace element, StackTraces.trimFrames
                // requires two arguments so we have to do this differently
                StackTraceElement[] stackTraceElements = asyncStack.throwable.getStackTrace();
                // Too many frames to skip yields a null segment, which is dropped below; an equal
                // count yields an empty one.
                if (asyncStack.skipFrames > stackTraceElements.length) {
                    firstPartStack = null;
                }
                else {
                    firstPartStack = Arrays.asList(stackTraceElements)
                            .subList(asyncStack.skipFrames, stackTraceElements.length);
                }
            }
            else {
                // Removes the frames shared with the stack captured at push time, leaving only
                // what the continuation added on top.
                firstPartStack = StackTraces.trimFrames(
                        asyncStack.throwable.getStackTrace(),
                        asyncStack.previous.throwable.getStackTrace(),
                        asyncStack.skipFrames);
            }
            if (firstPartStack != null) {
                result.add(firstPartStack);
            }
            // Moves on to the capture that was running when this one was taken.
            asyncStack = asyncStack.previous == null ? null : asyncStack.previous.owner;
        }
        return result;
    }

    public void printTo(PrintWriter printWriter) {
        boolean first = true;
        for (List<StackTraceElement> stackTraces : getStackTraces()) {
            if (stackTraces == null) { continue; }
            List<StackTraceElement> strippedFirstPartStack =
                    StackTraces.filterFrameworkFrames(stackTraces);

            if (first) {
                first = false;
            } else {
                // Separator between segments; a segment that is all framework frames prints
                // nothing but still gets a separator.
                printWriter.println("  <~>");
            }
            for (StackTraceElement stackTraceElement : strippedFirstPartStack) {
                if (stackTraceElement != null) {
                    printWriter.println("  at " + stackTraceElement.toString());
                }
            }
        }
    }

    @Override
    public String toString() {
        StringWriter stringBuilder = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringBuilder);
        printTo(printWriter);
        printWriter.flush();
        return stringBuilder.toString();
    }

    /**
     * One Frame per push: owner is the capture being continued and throwable the stack at push
     * time.
     */
    public static class Frame {
        private final AsyncStackTrace owner;
        private final Throwable throwable;
        private final Frame previous;

        private Frame(AsyncStackTrace owner, Throwable throwable, Frame previous) {
            this.owner = owner;
            this.throwable = throwable;
            this.previous = previous;
        }
    }
}

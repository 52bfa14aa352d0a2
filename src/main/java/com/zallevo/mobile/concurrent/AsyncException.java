/*
 * Wraps an exception from asynchronous work together with an AsyncStackTrace, and overrides both
 * printStackTrace methods to print one combined trace. It first writes the chain of class names
 * ending in the innermost message. It then walks down nested wrappers to the innermost one and
 * prints the cause's frames, trimmed against the saved trace and filtered of framework frames. The
 * formatter closes with a footer. getRootCause unwraps nested instances down to the first other
 * cause.
 */
package com.zallevo.mobile.concurrent;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

import app.async.AsyncStackTrace;
import app.async.StackTraces;

public class AsyncException extends Exception {
    private final AsyncStackTrace traceFormatter;

    public AsyncException(Exception cause, AsyncStackTrace formatter) {
        super(cause);
        traceFormatter = formatter;
    }

    private void printFilterFooter(PrintWriter s) {
        traceFormatter.printTo(s);
    }

    private void printFullTrace(PrintWriter s) {
        printExceptionChain(s);
        printTrace(s);
    }

    private void printTrace(PrintWriter s) {
        if (this.traceFormatter == null) {
            printStackFrames(s, null, this);
        } else if (this.getCause() instanceof AsyncException) {
            ((AsyncException) this.getCause()).printTrace(s);
        } else {
            this.printStackFrames(s,
                    this.traceFormatter.getStackTrace(), this.getCause());
            this.printFilterFooter(s);
        }
    }

    private void printExceptionChain(PrintWriter s) {
        Throwable t = this;
        while (true) {
            s.print(t.getClass().getName() + ": ");
            // Stops on a null or self-referencing cause. For example, a wrapper around an
            // IOException with message "x" prints both class names and then only "x".
            if (t.getCause() == null || t.getCause() == t) {
                break;
            }
            t = t.getCause();
        }
        s.println(t.getMessage());
    }

    private void printStackFrames(PrintWriter s,
                                  StackTraceElement[] traceTail,
                                  Throwable traceHeadThrowable) {
        if (traceHeadThrowable == null) {
            return;
        }
        if (traceHeadThrowable.getCause() != traceHeadThrowable) {
            // Recurses into the cause first, passing this throwable's frames as the tail. The
            // deepest cause therefore prints first, and each level is trimmed against the one
            // wrapping it.
            this.printStackFrames(s, traceHeadThrowable.getStackTrace(), traceHeadThrowable.getCause());
        }
        List<StackTraceElement> traceHead = (traceTail == null)
                ? Arrays.asList(traceHeadThrowable.getStackTrace())
                : StackTraces.trimFrames(traceHeadThrowable.getStackTrace(), traceTail, 0);
        if (traceHead != null) {
            for (StackTraceElement e : StackTraces.filterFrameworkFrames(traceHead)) {
                if (e == null) {
                    continue;
                }
                s.println("  at " + e.toString());
            }
        }
        // Each level ends with its own separator line, even when it printed no frames.
        s.println("---");
    }

    /**
     * Unwraps while the cause is still an AsyncException and returns the first one that is not.
     * Causes set through the constructor are Exceptions, so the cast holds.
     */
    public Exception getRootCause() {
        Exception t = this;
        do {
            t = (Exception) ((AsyncException) t).getCause();
        } while (t instanceof AsyncException);
        return t;
    }

    @Override
    public void printStackTrace(PrintStream s) {
        // autoFlush is off, so the flush in finally is what pushes the text to the stream, even
        // when printing throws.
        PrintWriter pw = new PrintWriter(s, false);
        try {
            printFullTrace(pw);
        } finally {
            pw.flush();
        }
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        printFullTrace(s);
    }
}

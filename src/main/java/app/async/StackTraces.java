package app.async;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.async.Tasks;

public class StackTraces {

    /**
     * Counts equal elements from the end of both arrays. Example: [a,b,c] and [x,b,c] give 2. A
     * null array gives 0.
     */
    public static <T> int commonSuffixLength(T[] stackTrace1, T[] stackTrace2) {
        if (stackTrace1 != null && stackTrace2 != null) {
            int len1 = stackTrace1.length;
            int len2 = stackTrace2.length;
            int lenMin = Math.min(len1, len2);

            for (int i = 0; i < lenMin; i++) {
                T e1 = stackTrace1[len1 - i - 1];
                T e2 = stackTrace2[len2 - i - 1];
                if (e1 != e2 && (e1 == null || e2 == null || !e1.equals(e2))) {
                    return i;
                }
            }

            return lenMin;
        } else {
            return 0;
        }
    }

    /**
     * Drops the first framesToSkip elements and the suffix shared with stackTrace2. Example: length
     * 10, shared suffix 4, skip 2 keeps indices 2 to 5. Skip plus suffix larger than the length
     * gives an empty list.
     */
    public static <T> List<T> trimFrames(T[] stackTrace1, T[] stackTrace2, int framesToSkip) {
        if (stackTrace1 != null && stackTrace2 != null) {
            int len1 = stackTrace1.length;
            int commonSuffix = commonSuffixLength(stackTrace1, stackTrace2);
            if (len1 < commonSuffix + framesToSkip) {
                return Collections.emptyList();
            }
            return Arrays.asList(stackTrace1).subList(framesToSkip, len1 - commonSuffix);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public static List<StackTraceElement> filterFrameworkFrames(List<StackTraceElement> stackTraces) {
        // Frames whose class name starts with the promises package name plus a dot count as
        // framework frames.
        String frameworkPrefix = Tasks.class.getPackage().getName() + ".";
        boolean canFilter = true;
        int filterAtFront = 0;
        int filterAtEnd = 0;
        Iterator<StackTraceElement> i = stackTraces.iterator();
        StackTraceElement currentElement;
        while (i.hasNext()) {
            currentElement = i.next();
            if (currentElement == null || currentElement.getClassName() == null
                    || !currentElement.getClassName().startsWith(frameworkPrefix)) {
                // Found frame that belongs to the not to remove block; the trailing
                // framework frames are counted again from here.
                canFilter = false;
                filterAtEnd = 0;
                continue;
            }

            if (canFilter) {
                // Leading framework frames are counted until the first non-framework frame.
                filterAtFront++;
            }
            filterAtEnd++;
        }

        if (canFilter) { // everything should be filtered -> return empty as special case
            return Collections.emptyList();
        }
        // Example: F F A F B F F yields A F B. Two frames go at the front and two at the end,
        // while the inner F stays.
        return stackTraces.subList(filterAtFront, stackTraces.size() - filterAtEnd);
    }
}

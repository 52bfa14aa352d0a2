/*
 * Parses a service UUID string into two 64-bit halves, derives two UUIDs from it by replacing its
 * second group, and formats them back into strings. It also creates a single-threaded scheduler
 * whose only thread runs at maximum priority.
 */
package app.lock;

import util.TimedCache;

import java.util.concurrent.Executors;

import ble.BleContext;

import blelock.BleLockCommunicator;

import app.async.Scheduler;

import app.async.Schedulers;

import analytics.ErrorLogger;

import functional.Pair;

import clock.ClockProvider;

public class BleUuidGenerator implements BleLockCommunicator {

    /** Single-threaded scheduler for BLE related tasks. */
    private final Scheduler executor =
            Schedulers.forExecutor(Executors.newSingleThreadExecutor(BleUuidGenerator::newBleThread));

    public BleUuidGenerator(
            ClockProvider clock, BleContext context, ErrorLogger errorLogger, String serviceId) {

        Pair<Long, Long> uuid = parseUuid(serviceId);
        long upper = uuid.getFirst();
        long lower = uuid.getSecond();
        // Clear bits 47-32 of the upper half and derive two UUIDs from it.
        long base = upper & ~0xffff00000000L;
        // Bits 47-32 of the upper half hold the second group, so a service id with second group
        // 1234 yields UUIDs whose second group is 0003 and 0002.
        formatUuid(0x300000000L | base, lower);
        formatUuid(base | 0x200000000L, lower);
        new TimedCache<>(250L);

    }

    private static String toHexGroup(long value, int digits) {
        // Masking keeps the low digits and OR-ing in the next bit adds a leading 1 so that zeros
        // are padded, which substring(1) then drops: value 0x2a with 4 digits gives 0x1002a, then
        // "1002a", then "002a".
        long mask = 1L << (digits * 4);
        return Long.toHexString((value & (mask - 1)) | mask).substring(1);
    }

    private static Pair<Long, Long> parseUuid(String value) {
        // The UUID must have exactly five dash-separated groups; any other count throws
        // IllegalArgumentException.
        String[] segments = value.split("-");
        if (segments.length != 5) {
            throw new IllegalArgumentException("Invalid UUID string: " + value);
        }

        for (int i = 0; i < segments.length; i++) {
            // Long.decode needs the 0x prefix to read each group as hexadecimal.
            segments[i] = "0x" + segments[i];
        }

        long first = Long.decode(segments[0]);
        // Each shift makes room for the next group of the 8-4-4-4-12 layout: the first three
        // groups form the upper half and the last two form the lower half.
        first = (first << 16) | Long.decode(segments[1]);
        first = (first << 16) | Long.decode(segments[2]);

        long second = Long.decode(segments[3]);
        second = (second << 48) | Long.decode(segments[4]);

        return new Pair<>(first, second);
    }

    /**
     * Creates the thread that executes BLE related tasks.
     *
     * @param runnable Object provided by the ThreadFactory.
     * @return A Thread object with maximum priority.
     */
    private static Thread newBleThread(Runnable runnable) {
        final Thread result = new Thread(runnable, "Tapkey BLE");

        result.setPriority(Thread.MAX_PRIORITY);

        return result;
    }

    private static String formatUuid(long upper, long lower){
        // toHexGroup masks off all higher bits, so the sign bits that the arithmetic shifts bring
        // in never appear in the output.
        return toHexGroup(upper >> 32, 8) + '-'
                + toHexGroup(upper >> 16, 4) + '-'
                + toHexGroup(upper, 4) + '-'
                + toHexGroup(lower >> 48, 4) + '-'
                + toHexGroup(lower, 12);
    }
}

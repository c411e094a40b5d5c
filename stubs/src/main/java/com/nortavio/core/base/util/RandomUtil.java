// Stand-in for the maker's core library, which can't be had: only the members this project calls.
package com.nortavio.core.base.util;

public final class RandomUtil {

    private static final long EPOCH = 1577836800000L;
    private static long lastTimestamp = -1L;
    private static long sequence = 0L;

    public static String leftPad0(String str, int width) {
        return StringUtil.leftPad(str, width, "0");
    }

    /**
     * Snowflake id: milliseconds since 2020 shifted past a 22-bit per-millisecond sequence, so ids
     * are unique and increasing within this process.
     */
    public static synchronized String snowflakeId() {
        long timestamp = Math.max(System.currentTimeMillis(), lastTimestamp);
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & 0x3FFFFF;
            if (sequence == 0) {
                timestamp = lastTimestamp + 1;
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        return String.valueOf(((timestamp - EPOCH) << 22) | sequence);
    }
}

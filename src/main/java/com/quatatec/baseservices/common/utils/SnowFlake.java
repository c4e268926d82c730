/*
 * Produces 64-bit ids that grow with time. nextId reads the clock through the overridable
 * currentStamp and advances a per-millisecond sequence, kept in shared fields under the instance
 * lock. It then packs the elapsed milliseconds, datacenter id, machine id and sequence into one
 * long. Two instances given the same datacenter and machine pair can return the same id in the
 * same millisecond.
 */
package com.quatatec.baseservices.common.utils;

/**
 * 雪花id: 41 bits of milliseconds since START_STAMP, 5 of datacenter, 5 of machine, 12 of sequence.
 */
public class SnowFlake {
    // 起始时间 2020-01-01 00:00:00 UTC
    private static final long START_STAMP = 1577836800000L;
    private static final int SEQUENCE_BITS = 12;
    private static final int MACHINE_BITS = 5;
    private static final int DATACENTER_BITS = 5;
    /**
     * -1L << 12 clears the low 12 bits and ~ sets only those, giving 4095; the same pattern gives
     * 31 for each 5-bit id.
     */
    private static final long MAX_SEQUENCE = ~(-1L << SEQUENCE_BITS);
    private static final long MAX_MACHINE_ID = ~(-1L << MACHINE_BITS);
    private static final long MAX_DATACENTER_ID = ~(-1L << DATACENTER_BITS);
    private static final int MACHINE_SHIFT = SEQUENCE_BITS;
    private static final int DATACENTER_SHIFT = SEQUENCE_BITS + MACHINE_BITS;
    /**
     * The shifts work out to 12, 17 and 22, so the timestamp sits in bits 22 and up.
     */
    private static final int TIMESTAMP_SHIFT = DATACENTER_SHIFT + DATACENTER_BITS;

    private final long datacenterId;
    private final long machineId;
    private long sequence = 0L;
    /**
     * Starting at -1 sends the first call into the reset branch.
     */
    private long lastStamp = -1L;

    public SnowFlake(long datacenterId, long machineId) {
        if (datacenterId < 0 || datacenterId > MAX_DATACENTER_ID) {
            throw new IllegalArgumentException("datacenterId must be between 0 and " + MAX_DATACENTER_ID);
        }
        if (machineId < 0 || machineId > MAX_MACHINE_ID) {
            throw new IllegalArgumentException("machineId must be between 0 and " + MAX_MACHINE_ID);
        }
        this.datacenterId = datacenterId;
        this.machineId = machineId;
    }

    public synchronized long nextId() {
        long stamp = currentStamp();
        if (stamp < lastStamp) {
            throw new IllegalStateException("Clock moved backwards by " + (lastStamp - stamp) + " ms");
        }
        if (stamp == lastStamp) {
            // After 4095 the mask turns 4096 into 0, which signals that all 4096 values of this
            // millisecond are spent.
            sequence = (sequence + 1) & MAX_SEQUENCE;
            // 当前毫秒的序列已用完, 等待下一毫秒
            while (sequence == 0L && stamp <= lastStamp) {
                stamp = currentStamp();
            }
        } else {
            sequence = 0L;
        }
        lastStamp = stamp;
        return (stamp - START_STAMP) << TIMESTAMP_SHIFT
                | datacenterId << DATACENTER_SHIFT
                | machineId << MACHINE_SHIFT
                | sequence;
    }

    // 当前毫秒, 测试中可覆盖
    long currentStamp() {
        return System.currentTimeMillis();
    }
}

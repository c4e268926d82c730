/*
 * Unit tests for SnowFlake cover the bit layout, uniqueness and order under load, and the
 * rejection of out-of-range ids and of a clock set back.
 */
package com.quatatec.baseservices.common.utils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class SnowFlakeTest {
    @Test
    void idCarriesDatacenterAndMachineBits() {
        long id = new SnowFlake(3, 17).nextId();
        assertThat(id).isPositive();
        // Shifting by 17 and 12 and masking with 31 reads back the 5-bit fields, here 3 and 17.
        assertThat((id >> 17) & 31).isEqualTo(3);
        assertThat((id >> 12) & 31).isEqualTo(17);
    }

    @Test
    void manyIdsAtOnceAreDistinctAndRising() {
        SnowFlake snowFlake = new SnowFlake(1, 1);
        // 20000 concurrent calls can exhaust the 4096 values of one millisecond, so the count of
        // distinct ids also covers the wait for the next millisecond.
        assertThat(IntStream.range(0, 20000).parallel().mapToLong(i -> snowFlake.nextId()).distinct().count())
                .isEqualTo(20000);
        long last = snowFlake.nextId();
        for (int i = 0; i < 10000; i++) {
            long id = snowFlake.nextId();
            assertThat(id).isGreaterThan(last);
            last = id;
        }
    }

    @Test
    void outOfRangeIdsAndBackwardClockAreRefused() {
        assertThatThrownBy(() -> new SnowFlake(32, 0)).isInstanceOf(IllegalArgumentException.class);
        assertThatThrownBy(() -> new SnowFlake(0, -1)).isInstanceOf(IllegalArgumentException.class);
        long[] now = {System.currentTimeMillis()};
        // Overriding the package-private currentStamp with a value held in an array lets the test
        // move the clock back by 5 ms.
        SnowFlake snowFlake = new SnowFlake(1, 1) {
            @Override
            long currentStamp() {
                return now[0];
            }
        };
        snowFlake.nextId();
        now[0] -= 5;
        assertThatThrownBy(snowFlake::nextId).isInstanceOf(IllegalStateException.class);
    }
}

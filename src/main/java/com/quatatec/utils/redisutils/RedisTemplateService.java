/*
 * Adapts StringRedisTemplate to generic key and value types by passing both through
 * String.valueOf. A null key therefore becomes the key "null".
 */
package com.quatatec.utils.redisutils;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Keys and values are kept as strings, so a number stored here can be incremented by Redis.
 */
@Component
public class RedisTemplateService<K, V> {
    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    public String stringGetStringByKey(K key) {
        return stringRedisTemplate.opsForValue().get(String.valueOf(key));
    }

    /**
     * Returns true only when the key was absent and this call stored the value.
     */
    public Boolean setIfAbsent(K key, V value) {
        return stringRedisTemplate.opsForValue().setIfAbsent(String.valueOf(key), String.valueOf(value));
    }

    /**
     * Redis starts a missing key at 0, so the first increment by 1 returns 1; a non-numeric stored
     * value makes the call fail.
     */
    public Long stringIncrementLongString(K key, Long delta) {
        return stringRedisTemplate.opsForValue().increment(String.valueOf(key), delta);
    }

    /**
     * The expiry here is in milliseconds, unlike RedisClient.set, which takes seconds.
     */
    public void stringSetValueAndExpireTime(K key, V value, Long expireMillis) {
        stringRedisTemplate.opsForValue().set(String.valueOf(key), String.valueOf(value), expireMillis, TimeUnit.MILLISECONDS);
    }
}

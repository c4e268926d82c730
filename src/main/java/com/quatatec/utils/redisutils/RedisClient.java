/*
 * Wraps StringRedisTemplate for a key existence check and for a write whose expiry is given in
 * seconds.
 */
package com.quatatec.utils.redisutils;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Redis 字符串读写
 */
@Component
public class RedisClient {
    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    public boolean exists(String key) {
        // hasKey returns a Boolean that may be null, and comparing with TRUE turns null into
        // false.
        return Boolean.TRUE.equals(stringRedisTemplate.hasKey(key));
    }

    public void set(String key, String value, Long expireSeconds) {
        stringRedisTemplate.opsForValue().set(key, value, expireSeconds, TimeUnit.SECONDS);
    }
}

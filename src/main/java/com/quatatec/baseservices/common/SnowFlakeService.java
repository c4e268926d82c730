/*
 * Hands out SnowFlake ids from a single generator built at startup for the configured datacenter
 * and machine ids. Before building it, init claims a Redis key made from those two ids and refuses
 * to start if the key already exists, so two running instances cannot share one id pair while the
 * key is kept alive. The scheduled refresher reuses the getters here to rebuild the same key.
 */
package com.quatatec.baseservices.common;

import com.quatatec.baseservices.common.utils.SnowFlake;
import com.quatatec.utils.redisutils.RedisClient;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 获取雪花唯一id
 */
@Component
public class SnowFlakeService {
    //日志
    private static final Logger log = LoggerFactory.getLogger(SnowFlakeService.class);
    @Autowired
    private RedisClient redisClient;
    @Value("${other.SnowFlake.datacenterId}")
    private long datacenterIdParam;
    @Value("${other.SnowFlake.machineId}")
    private long machineIdParam;
    private SnowFlake snowFlake;

    @Autowired
    private SnowFlakeService snowFlakeService;

    @PostConstruct
    private void init() {
        // For datacenter 1 and machine 2 the key is SnowFlake-1-2; throwing here fails bean
        // creation, so the application does not start.
        if (redisClient.exists("SnowFlake-" + datacenterIdParam + "-" + machineIdParam)){
            log.error("SnowFlake重复启动:SnowFlake:" + datacenterIdParam + ":" + machineIdParam);
            throw new RuntimeException("SnowFlake重复启动:SnowFlake:" + datacenterIdParam + ":" + machineIdParam);
        }
        redisClient.set("SnowFlake-" + datacenterIdParam + "-" + machineIdParam, "1", 60L);
        snowFlake = new SnowFlake(datacenterIdParam, machineIdParam);
    }

    public long generateId() {
        return snowFlake.nextId();
    }

    public RedisClient getRedisClient() {
        return redisClient;
    }

    public long getDatacenterIdParam() {
        return datacenterIdParam;
    }

    public long getMachineIdParam() {
        return machineIdParam;
    }

    public SnowFlake getSnowFlake() {
        return snowFlake;
    }

    public SnowFlakeService getSnowFlakeService() {
        return snowFlakeService;
    }
}

/*
 * Keeps this instance's SnowFlake claim key alive in Redis: every 10 seconds it rewrites the key
 * built from the same ids SnowFlakeService used at startup, with expiry 15, so the key lapses soon
 * after the instance stops.
 */
package com.quatatec.baseservices.common.scheduled;

import com.quatatec.baseservices.common.SnowFlakeService;
import com.quatatec.utils.redisutils.RedisClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class SnowFlakeDelayTimeScheduled {
    @Autowired
    private RedisClient redisClient;
    @Autowired
    private SnowFlakeService snowFlakeService;

    /**
     * 每10秒执行一次
     */
    @Scheduled(cron = "*/10 * * * * ?")
    public void refreshSnowFlakeKey(){
        redisClient.set("SnowFlake-" + snowFlakeService.getDatacenterIdParam() + "-" + snowFlakeService.getMachineIdParam(), "1", 15L);
    }
}

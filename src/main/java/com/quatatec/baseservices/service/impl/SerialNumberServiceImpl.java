/*
 * Generates per brand and type counters with Redis as the live source: the first request for a
 * pair seeds the Redis key from the database row, or from 0 with a new row, and every call then
 * increments it atomically in Redis and pushes the result to the database asynchronously through
 * update.
 */
package com.quatatec.baseservices.service.impl;

import com.quatatec.baseservices.mappers.SysSerialNumberPOMapper;
import com.quatatec.baseservices.service.SerialNumberService;
import com.quatatec.baseservicesfacade.models.po.SysSerialNumberPO;
import com.quatatec.utils.redisutils.RedisTemplateService;
import com.quatatec.utils.redisutils.SpringContextHolder;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class SerialNumberServiceImpl implements SerialNumberService {
    @Autowired
    private RedisTemplateService<String, Long> redisTemplateService;

    @Autowired
    private SysSerialNumberPOMapper sysSerialNumberPOMapper;

    @Override
    public Long generateIncrId(String brand, String type) {
        // Worked case for a new pair: no Redis key and no row, so Redis is seeded with 0 and a row
        // with 0 is added, then the increment returns 1 and update stores 1.
        String redisKey = "SerialNumber-" + brand + "-" + type;
        //判断redis中是否存在key
        if (redisTemplateService.stringGetStringByKey(redisKey) == null) {
            //判断数据库中是否存在当前流水数据
            Long serialNumber = sysSerialNumberPOMapper.select(brand, type);
            if (serialNumber == null) {
                //设置redis中流水,用于第一次生成,使用setIfAbsent来防止并发导致先进入的线程的流水被并发过程中后进入的线程的流水覆盖
                redisTemplateService.setIfAbsent(redisKey, 0L);
                //在数据库中添加这条流水数据
                SpringContextHolder.getBean(SerialNumberService.class).add(brand, type, 0L);
            } else {
                //设置redis中流水,用于关机、迁移、redis恢复机制导致点redis流水丢失后重新生成,使用setIfAbsent来防止并发导致先进入的线程的流水被并发过程中后进入的线程的流水覆盖
                redisTemplateService.setIfAbsent(redisKey, serialNumber);
            }
        }
        //获取最后一次的流水
        Long serialNumber = redisTemplateService.stringIncrementLongString(redisKey, 1L);
        //更新数据库中的流水表
        SpringContextHolder.getBean(SerialNumberService.class).update(brand, type, serialNumber);
        return serialNumber;
    }

    @Async
    @Override
    public Boolean add(String brand, String type, Long serialNumber) {
        SysSerialNumberPO po = new SysSerialNumberPO();
        po.setBrand(brand);
        po.setCreateDate(new Date());
        po.setModifiedDate(new Date());
        po.setSerialNumber(serialNumber);
        po.setType(type);
        return sysSerialNumberPOMapper.insert(po) == 1;
    }

    @Override
    @Async
    public Boolean update(String brand, String type, Long serialNumber) {
        // A Record key marks a pair whose row was inserted here within the last 1000*60*60 =
        // 3,600,000 units (one hour if milliseconds), letting the update skip the existence query
        // until it expires.
        String redisKey = "Record-" + brand + "-" + type;
        //判断被修改流水的key redisKey 是否在redis中存在
        if (redisTemplateService.stringGetStringByKey(redisKey) != null) {
            return sysSerialNumberPOMapper.update(brand, type, serialNumber) == 1;
        } else {
            //判断数据库中是否存在当前流水数据
            if (sysSerialNumberPOMapper.select(brand, type) != null) {
                //更新数据库中对应流水
                return sysSerialNumberPOMapper.update(brand, type, serialNumber) == 1;
            }
            //数据库中不存在对应流水，插入流水到數據庫中
            add(brand, type, serialNumber);
            //设置redisKey并设置过期时间，过期后重新检查数据库中是否存在流水
            redisTemplateService.stringSetValueAndExpireTime(redisKey, 1L, 1000L * 60 * 60);
            return false;
        }
    }
}

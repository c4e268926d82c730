/*
 * Exposes two id sources over the Feign contract: generateId returns a time-ordered SnowFlake id
 * from the in-memory generator, while generateIncrId returns the next value of a counter kept per
 * brand and type in Redis and mirrored to the database.
 */
package com.quatatec.baseservices.controller;

import com.quatatec.baseservices.common.SnowFlakeService;
import com.quatatec.baseservices.service.SerialNumberService;
import com.quatatec.baseservicesfacade.interfaces.SerialNumberServiceFeign;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.validation.constraints.NotBlank;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 唯一id生成器
 */
@RequestMapping("/serialNumber")
@RestController
public class SerialNumberController implements SerialNumberServiceFeign {
    private static final Logger log = LoggerFactory.getLogger(SerialNumberController.class);

    @Autowired
    private SnowFlakeService snowFlakeService;

    @Autowired
    private SerialNumberService serialNumberService;

    @Override
    public ResponseData<Long> generateId() {
        return new ResponseData<>(snowFlakeService.generateId());
    }

    @Override
    public ResponseData<Long> generateIncrId(@RequestParam(value = "brand") @NotBlank String brand,
                                             @RequestParam(value = "type") @NotBlank String type) {
        // Each distinct brand and type pair has its own counter, so brand a with type x and brand
        // a with type y both start at 1.
        return new ResponseData<>(serialNumberService.generateIncrId(brand, type));
    }
}

/*
 * Declares the two GET endpoints under /serialNumber of the service named baseservices as Java
 * methods, each wrapping its result in ResponseData.
 */
package com.quatatec.baseservicesfacade.interfaces;

import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 唯一id生成器: the controller serves these mappings, and other services call them through Feign.
 */
@FeignClient(name = "baseservices", path = "/serialNumber")
public interface SerialNumberServiceFeign {
    @GetMapping("/generateId")
    ResponseData<Long> generateId();

    /**
     * Both parameters are required; a request without type gets HTTP 400, as the tests check.
     */
    @GetMapping("/generateIncrId")
    ResponseData<Long> generateIncrId(@RequestParam(value = "brand") String brand,
                                      @RequestParam(value = "type") String type);
}

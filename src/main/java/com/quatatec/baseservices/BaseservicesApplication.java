package com.quatatec.baseservices;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * 启动类
 */
@SpringBootApplication(scanBasePackages = {"com.quatatec.baseservices","com.quatatec.utils"})
@EnableDiscoveryClient
@EnableSwagger2
@EnableFeignClients(basePackages = {"com.quatatec.baseservicesfacade.interfaces"})
@EnableAsync
@EnableScheduling
@MapperScan(basePackages = {"com.quatatec.baseservices.mappers"})
public class BaseservicesApplication {
    // Scanning com.quatatec.utils as well lets the Redis helpers from there be injected.
    // @EnableAsync makes the @Async add and update calls run off the caller's thread, and
    // @EnableScheduling drives the Redis key refresh.
    public static void main(String[] args) {
        SpringApplication.run(BaseservicesApplication.class, args);
    }
}

package com.quatatec.baseservicesfacade.models.po;

/**
 * 流水表查询条件
 */
public class SysSerialNumberPOExample {
}

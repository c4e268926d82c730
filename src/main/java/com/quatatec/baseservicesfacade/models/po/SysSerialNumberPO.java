/*
 * Holds one row of the serial number table, a counter per brand and type pair, with plain getters
 * and setters for the mapper to fill and read.
 */
package com.quatatec.baseservicesfacade.models.po;

import java.util.Date;

/**
 * 流水表 t_sys_serial_number
 */
public class SysSerialNumberPO {
    private Long id;
    private String brand;
    private String type;
    /**
     * Holds the last value issued for the pair. The tests require that an update or a repeated
     * insert never lowers a stored value.
     */
    private Long serialNumber;
    private Date createDate;
    private Date modifiedDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(Long serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}

/*
 * Contract for per brand and type counters: generate the next value, and insert or advance its
 * stored copy.
 */
package com.quatatec.baseservices.service;

public interface SerialNumberService {
    public Long generateIncrId(String brand, String type);

    public Boolean add(String brand, String type, Long serialNumber);

    public Boolean update(String brand, String type, Long serialNumber);
}

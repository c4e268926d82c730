/*
 * MyBatis mapper for the t_sys_serial_number table, which stores the last counter value per brand
 * and type; besides the generic example-based CRUD methods, two annotated queries read and advance
 * a single counter row.
 */
package com.quatatec.baseservices.mappers;

import com.quatatec.baseservicesfacade.models.po.SysSerialNumberPO;
import com.quatatec.baseservicesfacade.models.po.SysSerialNumberPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface SysSerialNumberPOMapper {
    long countByExample(SysSerialNumberPOExample example);

    int deleteByExample(SysSerialNumberPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(SysSerialNumberPO record);

    int insertSelective(SysSerialNumberPO record);

    List<SysSerialNumberPO> selectByExample(SysSerialNumberPOExample example);

    SysSerialNumberPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") SysSerialNumberPO record, @Param("example") SysSerialNumberPOExample example);

    int updateByExample(@Param("record") SysSerialNumberPO record, @Param("example") SysSerialNumberPOExample example);

    int updateByPrimaryKeySelective(SysSerialNumberPO record);

    int updateByPrimaryKey(SysSerialNumberPO record);

    /**
     * Returns null when no row matches the brand and type, which the service treats as a counter
     * that has never been created.
     */
    @Select("select serial_number from t_sys_serial_number where brand = #{brand,jdbcType=VARCHAR} and type = #{type,jdbcType=VARCHAR}")
    Long select(@Param("brand") String brand, @Param("type") String type);

    /**
     * The guard serialNumber > serial_number lets the stored value only move forward: if updates
     * for 5 and then 4 arrive out of order, the 4 matches no row and returns 0.
     */
    @Update(" update t_sys_serial_number set serial_number = #{serialNumber,jdbcType=BIGINT}, modified_date = now() "+
            " where brand = #{brand,jdbcType=VARCHAR} and type = #{type,jdbcType=VARCHAR} and #{serialNumber,jdbcType=BIGINT} > serial_number")
    int update(@Param("brand") String brand, @Param("type") String type, @Param("serialNumber") Long serialNumber);
}

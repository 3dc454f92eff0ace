/*
 * Describes a task that an employer posts and an employee takes. It holds the id, name,
 * description, a comma-separated image list, quantity, employer id, location text with
 * coordinates, state, creation time and the taking employee's id. It is Serializable, and its
 * fields match the first part of OrderForm, which adds photos, an end time and comment ids. Every
 * accessor passes its value through unchanged.
 */
package com.pelsatra.laoshifu.bean;

import java.io.Serializable;

public class Task implements Serializable {

    /**
     * 任务ID
     */
    private String seckillId;
    /**
     * 任务名称
     */
    private String name;
    /**
     * 任务描述
     */
    private String seckillDesc;
    /**
     * 图片列表(逗号相隔)
     */
    private String seckillImgList;
    /**
     * 抢购量
     */
    private int number;
    /**
     * 雇佣者ID
     */
    private String employerUserId;
    /**
     * 所在地
     */
    private String seckillLocation;
    /**
     * 经度
     */
    private double seckillLocLongitude;
    /**
     * 纬度
     */
    private double seckillLocLatitude;
    /**
     * 状态
     */
    private String seckillState;
    /**
     * 抢购时间
     */
    private  long createTime;
    //接单人id
    private String employeeUserId;



    /**
     * The employee id stays null until someone takes the task and it is set.
     */
    public  String getEmployeeUserId() {
        return employeeUserId;
    }

    public void setEmployeeUserId(String employeeUserId) {
        this.employeeUserId = employeeUserId;
    }

    public String getSeckillId() {
        return seckillId;
    }

    public void setSeckillId(String seckillId) {
        this.seckillId = seckillId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeckillDesc() {
        return seckillDesc;
    }

    public void setSeckillDesc(String seckillDesc) {
        this.seckillDesc = seckillDesc;
    }

    /**
     * According to the field comment, the images are separated by commas. Splitting, and handling
     * a null or empty string, is left to the caller.
     */
    public String getSeckillImgList() {
        return seckillImgList;
    }

    public void setSeckillImgList(String seckillImgList) {
        this.seckillImgList = seckillImgList;
    }

    /**
     * The quantity is a primitive int, so an unset value reads as 0.
     */
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getEmployerUserId() {
        return employerUserId;
    }

    public void setEmployerUserId(String employerUserId) {
        this.employerUserId = employerUserId;
    }

    public String getSeckillLocation() {
        return seckillLocation;
    }

    public void setSeckillLocation(String seckillLocation) {
        this.seckillLocation = seckillLocation;
    }

    /**
     * The coordinates are doubles that default to 0.0 when unset, so an unset location looks the
     * same as the point 0,0.
     */
    public double getSeckillLocLongitude() {
        return seckillLocLongitude;
    }

    public void setSeckillLocLongitude(double seckillLocLongitude) {
        this.seckillLocLongitude = seckillLocLongitude;
    }

    public double getSeckillLocLatitude() {
        return seckillLocLatitude;
    }

    public void setSeckillLocLatitude(double seckillLocLatitude) {
        this.seckillLocLatitude = seckillLocLatitude;
    }

    public String getSeckillState() {
        return seckillState;
    }

    public void setSeckillState(String seckillState) {
        this.seckillState = seckillState;
    }

    /**
     * The creation time is a long that stays 0 until it is set; its unit is not fixed here.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}

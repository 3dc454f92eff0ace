/*
 * Represents an order built around a task. It carries the same seckill fields as Task, namely id,
 * name, description, image list, quantity, employer, location and state. It adds the photos of the
 * employer and of the employee who took the order, the creation and completion times, and the ids
 * of the user who commented and of the user commented on. It is Serializable, and every accessor
 * simply passes the value through.
 */
package com.pelsatra.laoshifu.bean;

import java.io.Serializable;

public class OrderForm implements Serializable {

    private String seckillId;
    private String name;
    private String seckillDesc;
    /**
     * The image list is one String, and any splitting is left to callers.
     */
    private String seckillImgList;
    /**
     * The quantity is a primitive int, so an unset value reads as 0 and no range is checked.
     */
    private int number;
    private String employerUserId;
    private String seckillLocation;
    /**
     * The coordinates are primitive doubles that default to 0.0. An unset location is therefore
     * indistinguishable from the real point at 0,0.
     */
    private double seckillLocLongitude;
    private double seckillLocLatitude;
    /**
     * The state is free text; no allowed values are enforced here.
     */
    private String seckillState;


    // 接单人id
    private String employeeUserId;


    //雇佣者头像地址
    private String employerUserPhoto;
    //接单人头像地址
    private String employeeUserPhoto;

    //创建订单的时间
    private long createTime;

    //完成任务的时间
    private long endTime;

    //评论人用户id
    private String commentUserId;
    //被评论的人用户id
    private String commentedUserId;

    /**
     * Like createTime, this is a long that stays 0 until it is set. Nothing here requires it to be
     * later than createTime.
     */
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public String getSeckillImgList() {
        return seckillImgList;
    }

    public void setSeckillImgList(String seckillImgList) {
        this.seckillImgList = seckillImgList;
    }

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

    public String getEmployeeUserId() {
        return employeeUserId;
    }

    public void setEmployeeUserId(String employeeUserId) {
        this.employeeUserId = employeeUserId;
    }

    public String getEmployeeUserPhoto() {
        return employeeUserPhoto;
    }

    public void setEmployeeUserPhoto(String employeeUserPhoto) {
        this.employeeUserPhoto = employeeUserPhoto;
    }

    public String getEmployerUserPhoto() {
        return employerUserPhoto;
    }

    public void setEmployerUserPhoto(String employerUserPhoto) {
        this.employerUserPhoto = employerUserPhoto;
    }

    /**
     * The two comment ids record a direction: commentUserId is the author and commentedUserId is
     * the target. Swapping them reverses who rated whom.
     */
    public String getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(String commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getCommentedUserId() {
        return commentedUserId;
    }

    public void setCommentedUserId(String commentedUserId) {
        this.commentedUserId = commentedUserId;
    }

}

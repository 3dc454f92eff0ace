/*
 * Represents a recruitment post. It holds the title, city and location text, integer codes for
 * type, salary amount and salary kind, a headcount, the publish date, the company and contact
 * details, and the publisher's name, phone and photo. It is Serializable, and its accessors pass
 * values straight through. toString prints all twenty fields in declaration order, which is useful
 * for logging a whole object.
 */
package com.pelsatra.laoshifu.bean;

import java.io.Serializable;

/**
 * The fields mix Strings, ints and one long. The int and long fields read as 0 when never set,
 * never as null.
 */
public class Recruit implements Serializable {

    /**
     * 消息id
     */
    private String recruitmentId;
    /**
     * 消息标题
     */
    private String recruitmentTitle;
    /**
     * 消息地点
     */
    private String recruitmentCity;
    /**
     * 消息类型
     */
    private int recruitmentType;
    /**
     * 消息文凭
     */
    private String recruitmentDegree;
    /**
     * 消息数量
     */
    private int recruitmentNumber;
    /**
     * 消息描述
     */
    private String recruitmentDetail;
    /**
     * 消息地点
     */
    private String recruitmentLocaltion;
    /**
     * 消息薪资多少
     */
    private int recruitmentSalary;
    /**
     * 消息薪资类型 （如：月薪，时薪）
     */
    private int salaryType;
    /**
     * 发布日期
     */
    private long publishDate;
    /**
     * 是否完善资料
     */
    private String isValidate;
    /**
     * 消息单位
     */
    private String companyName;
    /**
     * 联系人
     */
    private String contactUsername;
    /**
     * 联系方式
     */
    private String contactPhone;
    /**
     * 消息发布人
     */
    private String recruitmentUser;
    /**
     * 消息状态
     */
    private String recruitmentState;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 用户手机
     */
    private String userPhone;
    /**
     * 用户图像
     */
    private String userPhoto;

    public String getRecruitmentId() {
        return recruitmentId;
    }

    public void setRecruitmentId(String recruitmentId) {
        this.recruitmentId = recruitmentId;
    }

    public String getRecruitmentTitle() {
        return recruitmentTitle;
    }

    public void setRecruitmentTitle(String recruitmentTitle) {
        this.recruitmentTitle = recruitmentTitle;
    }

    public String getRecruitmentCity() {
        return recruitmentCity;
    }

    public void setRecruitmentCity(String recruitmentCity) {
        this.recruitmentCity = recruitmentCity;
    }

    /**
     * The type is an int code, and no list of allowed values is defined in this class.
     */
    public int getRecruitmentType() {
        return recruitmentType;
    }

    public void setRecruitmentType(int recruitmentType) {
        this.recruitmentType = recruitmentType;
    }

    /**
     * The degree is kept as a String here, whereas Abroad keeps its education requirement as a
     * code that it maps to text.
     */
    public String getRecruitmentDegree() {
        return recruitmentDegree;
    }

    public void setRecruitmentDegree(String recruitmentDegree) {
        this.recruitmentDegree = recruitmentDegree;
    }

    public int getRecruitmentNumber() {
        return recruitmentNumber;
    }

    public void setRecruitmentNumber(int recruitmentNumber) {
        this.recruitmentNumber = recruitmentNumber;
    }

    public String getRecruitmentDetail() {
        return recruitmentDetail;
    }

    public void setRecruitmentDetail(String recruitmentDetail) {
        this.recruitmentDetail = recruitmentDetail;
    }

    /**
     * Bean property names come from the accessor names. Renaming this getter or setter therefore
     * changes the property name that any property-based mapper reads or writes.
     */
    public String getRecruitmentLocaltion() {
        return recruitmentLocaltion;
    }

    public void setRecruitmentLocaltion(String recruitmentLocaltion) {
        this.recruitmentLocaltion = recruitmentLocaltion;
    }

    /**
     * The amount is only meaningful together with salaryType, which says whether it is hourly or
     * monthly. Both are bare ints with no unit conversion here.
     */
    public int getRecruitmentSalary() {
        return recruitmentSalary;
    }

    public void setRecruitmentSalary(int recruitmentSalary) {
        this.recruitmentSalary = recruitmentSalary;
    }

    /**
     * 时薪或月薪
     */
    public int getSalaryType() {
        return salaryType;
    }

    /**
     * 时薪或月薪
     */
    public void setSalaryType(int salaryType) {
        this.salaryType = salaryType;
    }

    /**
     * The publish date is a long that defaults to 0 when unset; no time unit is fixed by this
     * class.
     */
    public long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }

    /**
     * The getter is named getIsValidate, so bean tools see the property as isValidate and not
     * validate. The value is a String, not a boolean.
     */
    public String getIsValidate() {
        return isValidate;
    }

    public void setIsValidate(String isValidate) {
        this.isValidate = isValidate;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContactUsername() {
        return contactUsername;
    }

    public void setContactUsername(String contactUsername) {
        this.contactUsername = contactUsername;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getRecruitmentUser() {
        return recruitmentUser;
    }

    public void setRecruitmentUser(String recruitmentUser) {
        this.recruitmentUser = recruitmentUser;
    }

    public String getRecruitmentState() {
        return recruitmentState;
    }

    public void setRecruitmentState(String recruitmentState) {
        this.recruitmentState = recruitmentState;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numeric fields are printed bare. A null
        // String therefore appears as 'null' and looks the same as the literal text "null".
        // publishDate prints as the raw long.
        return "Recruit{" +
                "recruitmentId='" + recruitmentId + '\'' +
                ", recruitmentTitle='" + recruitmentTitle + '\'' +
                ", recruitmentCity='" + recruitmentCity + '\'' +
                ", recruitmentType=" + recruitmentType +
                ", recruitmentDegree='" + recruitmentDegree + '\'' +
                ", recruitmentNumber=" + recruitmentNumber +
                ", recruitmentDetail='" + recruitmentDetail + '\'' +
                ", recruitmentLocaltion='" + recruitmentLocaltion + '\'' +
                ", recruitmentSalary=" + recruitmentSalary +
                ", salaryType=" + salaryType +
                ", publishDate=" + publishDate +
                ", isValidate='" + isValidate + '\'' +
                ", companyName='" + companyName + '\'' +
                ", contactUsername='" + contactUsername + '\'' +
                ", contactPhone='" + contactPhone + '\'' +
                ", recruitmentUser='" + recruitmentUser + '\'' +
                ", recruitmentState='" + recruitmentState + '\'' +
                ", userName='" + userName + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", userPhoto='" + userPhoto + '\'' +
                '}';
    }
}

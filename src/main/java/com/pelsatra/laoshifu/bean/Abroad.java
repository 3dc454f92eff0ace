/*
 * Holds one overseas job posting: the enterprise's name, address and introduction, salary and rest
 * details, recruitment requirements, title, status, city code, country and creation time. It is a
 * mutable bean that implements Serializable, so a whole posting can be passed around as one
 * object. Almost every accessor just reads or writes its field. The exceptions are
 * getRecruitSexText and getRecruitEducationText, which turn the stored code strings into Chinese
 * display labels. They fall back to 不限 when the code is null or unrecognised, while the raw
 * getters still return the stored code.
 */
package com.pelsatra.laoshifu.bean;

import java.io.Serializable;

/**
 * Every field is a String or a long, so the object serializes without extra work. No
 * serialVersionUID is declared, so the runtime computes one from the class shape, and adding or
 * removing fields changes it.
 */
public class Abroad implements Serializable {

    /**
     * The identifier is a free-form String. Nothing here checks it for presence or uniqueness.
     */
    private String id;
    /**
     * 企业名称
     */
    private String enterpriseName;
    /**
     * 企业地址
     */
    private String enterpriseAddress;
    /**
     * 企业简介
     */
    private String enterpriseIntroduction;
    /**
     * 薪资
     */
    private String salary;
    /**
     * 薪资其他说明
     */
    private String salaryDesc;
    /**
     * 工作和休息情况
     */
    private String workRestDesc;
    /**
     * 其他福利说明
     */
    private String otherBenefits;
    /**
     * 招聘要求_性别
     */
    private String recruitSex;
    /**
     * 招聘要求_年龄
     */
    private String recruitAge;
    /**
     * 招聘要求_学历要求
     */
    private String recruitEducation;
    /**
     * 招聘要求_工作经验年限
     */
    private String recruitJobYears;
    /**
     * 招聘要求_其他要求
     */
    private String recruitOtherRequire;
    /**
     * 招聘要求_招聘人数
     */
    private String recruitCount;
    /**
     * 招聘岗位介绍
     */
    private String recruitStationIntroduction;
    /**
     * 岗位名称
     */
    private String title;

    /**
     * 状态
     */
    private String status;
    /**
     * 发布人所在城市
     */
    private String cityCode;
    /**
     * 国家
     */
    private String country;
    /**
     * 创建时间
     */
    private long createDate;


    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getEnterpriseAddress() {
        return enterpriseAddress;
    }

    public void setEnterpriseAddress(String enterpriseAddress) {
        this.enterpriseAddress = enterpriseAddress;
    }

    public String getEnterpriseIntroduction() {
        return enterpriseIntroduction;
    }

    public void setEnterpriseIntroduction(String enterpriseIntroduction) {
        this.enterpriseIntroduction = enterpriseIntroduction;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getSalaryDesc() {
        return salaryDesc;
    }

    public void setSalaryDesc(String salaryDesc) {
        this.salaryDesc = salaryDesc;
    }

    public String getWorkRestDesc() {
        return workRestDesc;
    }

    public void setWorkRestDesc(String workRestDesc) {
        this.workRestDesc = workRestDesc;
    }

    public String getOtherBenefits() {
        return otherBenefits;
    }

    public void setOtherBenefits(String otherBenefits) {
        this.otherBenefits = otherBenefits;
    }

    public String getRecruitSex() {
        return recruitSex;
    }

    /**
     * Maps the stored code to a label: "0" gives 女, "1" gives 男, and anything else gives 不限,
     * including "", "2" or null. For example, after setRecruitSex("1") this returns 男 while
     * getRecruitSex() still returns "1".
     */
    public String getRecruitSexText() {
        // Switching on a null String throws NullPointerException, so the null case has to be
        // caught before the switch.
        if (recruitSex != null) {
            switch (recruitSex) {
                case "0":
                    return "女";
                case "1":
                    return "男";
                default:
                    return "不限";
            }
        } else {
            return "不限";

        }
    }


    public void setRecruitSex(String recruitSex) {
        this.recruitSex = recruitSex;
    }

    public String getRecruitAge() {
        return recruitAge;
    }

    public void setRecruitAge(String recruitAge) {
        this.recruitAge = recruitAge;
    }

    public String getRecruitEducation() {
        return recruitEducation;
    }

    /**
     * Codes "1" to "7" give rising minimum education levels, from 小学以上 up to 研究生以上. For example,
     * "5" gives 大专以上. Code "8", any other text and null all give 不限.
     */
    public String getRecruitEducationText() {
        // This is the same guard as in getRecruitSexText, since the switch below would throw on a
        // null value.
        if (recruitEducation != null) {
            switch (recruitEducation) {
                case "1":
                    return "小学以上";
                case "2":
                    return "初中以上";
                case "3":
                    return "高中以上";
                case "4":
                    return "中专以上";
                case "5":
                    return "大专以上";
                case "6":
                    return "本科以上";
                case "7":
                    return "研究生以上";
                case "8":
                    return "不限";
                default:
                    return "不限";
            }
        } else {
            return "不限";

        }
    }

    public void setRecruitEducation(String recruitEducation) {
        this.recruitEducation = recruitEducation;
    }

    /**
     * The years of experience are kept as text, so no numeric range is enforced here.
     */
    public String getRecruitJobYears() {
        return recruitJobYears;
    }

    public void setRecruitJobYears(String recruitJobYears) {
        this.recruitJobYears = recruitJobYears;
    }

    public String getRecruitOtherRequire() {
        return recruitOtherRequire;
    }

    public void setRecruitOtherRequire(String recruitOtherRequire) {
        this.recruitOtherRequire = recruitOtherRequire;
    }

    public String getRecruitCount() {
        return recruitCount;
    }

    public void setRecruitCount(String recruitCount) {
        this.recruitCount = recruitCount;
    }

    public String getRecruitStationIntroduction() {
        return recruitStationIntroduction;
    }

    public void setRecruitStationIntroduction(String recruitStationIntroduction) {
        this.recruitStationIntroduction = recruitStationIntroduction;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * This is a primitive long, so an object whose date was never set reports 0 rather than null.
     */
    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }


}

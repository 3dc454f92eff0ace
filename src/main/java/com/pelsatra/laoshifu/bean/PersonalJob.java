/*
 * Read-only job-seeker post: job type, place, salary and its unit, skills, requirements, the
 * poster's contact details, and an open or closed state. It implements Serializable, so a whole
 * instance can be put into an Intent or Bundle; every field type it uses is itself serializable.
 */
package com.pelsatra.laoshifu.bean;

import java.io.Serializable;

/**
 * 求职信息
 */
public class PersonalJob implements Serializable {

    private String jobId;
    /**
     * 工种ID(新)
     */
    private String jobType;
    /**
     * 城市 如临沂市
     */
    private String jobCity;
    private String jobLocation;
    /**
     * The unit comes from salaryType; as an int it cannot hold fractional amounts.
     */
    private int jobSalary;
    /**
     * 薪资单位 1:天 2:月 -2:面议
     */
    private int salaryType;
    /**
     * 个人技能
     */
    private String personalAbility;
    /**
     * 工作要求
     */
    private String jobRequire;
    /**
     * Poster's id; the name, sex, age and phone fields below describe the same person.
     */
    private String userId;
    private String userName;
    /**
     * 性别 0:男 1:女
     */
    private String userSex;
    /**
     * Age arrives as text, like the phone number below, and is not parsed here.
     */
    private String userAge;
    private String userPhone;
    /**
     * 状态 0:已关闭 1:进行中
     */
    private String jobState;
    /**
     * Creation and update times are raw longs with no conversion in this class.
     */
    private long createTime;
    private long updateTime;

    public String getJobId() {
        return jobId;
    }

    public String getJobType() {
        return jobType;
    }

    public String getJobCity() {
        return jobCity;
    }

    public String getJobLocation() {
        return jobLocation;
    }

    public int getJobSalary() {
        return jobSalary;
    }

    public int getSalaryType() {
        return salaryType;
    }

    public String getPersonalAbility() {
        return personalAbility;
    }

    public String getJobRequire() {
        return jobRequire;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSex() {
        return userSex;
    }

    public String getUserAge() {
        return userAge;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getJobState() {
        return jobState;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}

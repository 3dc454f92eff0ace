/*
 * Logged-in user as returned by login, with profile, location, skills, credit score, real-name
 * status, invite code and token. Most fields are read-only. Name, photo, skills, the auth flag,
 * real name and identity card number have setters, so a held instance can be updated in place.
 * Numeric-looking values such as age and score are kept as strings.
 */
package com.pelsatra.laoshifu.bean;

import android.text.TextUtils;

/**
 * 用户(登录返回的整个JSON)
 */
public class User {

    /**
     * Server-side id, with no setter.
     */
    private String userId;
    /**
     * 手机号(登录账号)
     */
    private String userPhone;
    /**
     * 昵称
     */
    private String userName;
    /**
     * 头像地址
     */
    private String userPhoto;
    /**
     * 性别 0:男 1:女
     */
    private String userSex;
    private String userAge;
    /**
     * 所在地 城市-区县-街道
     */
    private String userLocation;
    /**
     * 技能(工种ID,逗号相隔) 0:用工者
     */
    private String userSkill;
    /**
     * 诚信值
     */
    private String userScore;
    /**
     * 实名认证 0:未认证 1:已认证
     */
    private String auth_flag;
    private String realUserName;
    private String userIdentifyCard;
    /**
     * 邀请码
     */
    private String userShareCode;
    /**
     * Token from the login response; it has only a getter.
     */
    private String userToken;

    public String getUserId() {
        return userId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserSex() {
        return userSex;
    }

    public String getUserAge() {
        return userAge;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public String getUserSkill() {
        return userSkill;
    }

    /**
     * Takes the same comma-separated id format as the field.
     */
    public void setUserSkill(String userSkill) {
        this.userSkill = userSkill;
    }

    public int getUserScoreInt() {
        // An empty or null score gives 0 and "85" gives 85; a non-numeric value such as "8.5"
        // throws NumberFormatException.
        return TextUtils.isEmpty(userScore) ? 0 : Integer.parseInt(userScore);
    }

    public String getAuth_flag() {
        return auth_flag;
    }

    public void setAuth_flag(String auth_flag) {
        this.auth_flag = auth_flag;
    }

    public String getRealUserName() {
        return realUserName;
    }

    public void setRealUserName(String realUserName) {
        this.realUserName = realUserName;
    }

    public String getUserIdentifyCard() {
        return userIdentifyCard;
    }

    public void setUserIdentifyCard(String userIdentifyCard) {
        this.userIdentifyCard = userIdentifyCard;
    }

    public String getUserShareCode() {
        return userShareCode;
    }

    public String getUserToken() {
        return userToken;
    }
}

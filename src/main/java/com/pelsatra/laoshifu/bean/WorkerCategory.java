/*
 * A work category with both an old and a new id and name, plus the worker title for that trade.
 * Every field has a getter and a setter, and no constructor takes values, so instances are filled
 * field by field. PersonalJob.jobType holds the new id.
 */
package com.pelsatra.laoshifu.bean;

/**
 * 工种
 */
public class WorkerCategory {

    /**
     * 工种ID(旧)
     */
    private String id;
    /**
     * 工种名称(旧)
     */
    private String categoryName;
    /**
     * 工人名称
     */
    private String workerName;
    /**
     * 工种ID(新)
     */
    private String idNew;
    /**
     * 工种名称(新)
     */
    private String categoryNameNew;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getWorkerName() {
        return workerName;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public String getIdNew() {
        return idNew;
    }

    public void setIdNew(String idNew) {
        this.idNew = idNew;
    }

    public String getCategoryNameNew() {
        return categoryNameNew;
    }

    public void setCategoryNameNew(String categoryNameNew) {
        this.categoryNameNew = categoryNameNew;
    }
}

/*
 * Holds one PAP row in four boxed fields, each with a getter and a setter and each starting as
 * null. PapDao writes them in the order id, name, bigImageUrl, localAbsolutePath and reads them
 * back the same way.
 */
package com.meizu.customizecenter.common.dao;

/**
 * Entity mapped to table "PAP".
 */
public class PapEntity {

    /**
     * Null until set; PapDao then leaves _id unbound on insert and writes the new row id back
     * here.
     */
    private Long id;
    private String name;
    private String bigImageUrl;
    private String localAbsolutePath;

    public PapEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getLocalAbsolutePath() {
        return localAbsolutePath;
    }

    public void setLocalAbsolutePath(String localAbsolutePath) {
        this.localAbsolutePath = localAbsolutePath;
    }

}

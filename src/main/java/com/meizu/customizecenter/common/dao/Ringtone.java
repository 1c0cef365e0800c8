/*
 * Holds one RINGTONE row as three boxed Long values (id, category and ringtoneId), each null until
 * its setter runs; RingtoneDao binds and reads them in that order.
 */
package com.meizu.customizecenter.common.dao;

/**
 * Entity mapped to table "RINGTONE".
 */
public class Ringtone {

    private Long id;
    private Long category;
    private Long ringtoneId;

    public Ringtone() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCategory() {
        return category;
    }

    public void setCategory(Long category) {
        this.category = category;
    }

    public Long getRingtoneId() {
        return ringtoneId;
    }

    public void setRingtoneId(Long ringtoneId) {
        this.ringtoneId = ringtoneId;
    }

}

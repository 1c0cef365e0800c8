/*
 * Copies api, color and testCode values into DyeCodesBean objects; dyeCodesEntitiesToBeans runs
 * dyeCodesEntityToBean over an array and collects the results in order.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.synoria.intl.appcenter.data.bean.DyeCodesBean;

import java.util.ArrayList;
import java.util.List;

public class DyeCodesEntity {

    public String api;
    public String color;
    public String testCode;

    public static DyeCodesBean dyeCodesEntityToBean(DyeCodesEntity entity) {
        if (entity == null) return null;
        DyeCodesBean bean = new DyeCodesBean();
        bean.api = entity.api;
        bean.color = entity.color;
        bean.testCode = entity.testCode;
        return bean;
    }

    /**
     * A null array gives null, not an empty list, and null elements are kept as null entries.
     */
    public static List<DyeCodesBean> dyeCodesEntitiesToBeans(DyeCodesEntity[] entities) {
        if (entities == null) return null;
        List<DyeCodesBean> result = new ArrayList<>();
        for (DyeCodesEntity entity : entities) {
            result.add(dyeCodesEntityToBean(entity));
        }
        return result;
    }
}

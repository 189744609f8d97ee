package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;

/**
 * Gson bean for one entry of home/getServerTwoType.do (StrollModule.getServerTwoType): a service sub-category.
 */
public class ServerTwoTypeBean implements Serializable {
    private String name;
    private String typeId;

    public String getName() {
        return name;
    }

    public String getTypeId() {
        return typeId;
    }
}

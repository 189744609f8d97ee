/*
 * Holds one type record of four Strings read through getters only. parentTypeId and type are kept
 * as text, so comparing them needs equals rather than numeric checks.
 */
package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of home/getServerOneType.do (StrollModule.getServerOneType).
 */
public class ServerOneTypeBean implements Serializable {
    private String parentTypeId;
    private String type;
    private String typeName;
    private String typePic;

    public String getParentTypeId() {
        return parentTypeId;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypePic() {
        return typePic;
    }
}

package com.zaldetro.module.user.stroll.bean;

import java.io.Serializable;

/**
 * Gson bean for one shop of StrollModule.getCollectList (the favourite shops of activity/Collect).
 */
public class Collectbean implements Serializable {
    private String id;
    private String shopName;
    private String shopPic;
    private String distance;

    public String getId() {
        return id;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopPic() {
        return shopPic;
    }

    public String getDistance() {
        return distance;
    }
}

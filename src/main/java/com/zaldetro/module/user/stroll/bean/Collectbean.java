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

    public void setId(String id) {
        this.id = id;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopPic() {
        return shopPic;
    }

    public void setShopPic(String shopPic) {
        this.shopPic = shopPic;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}

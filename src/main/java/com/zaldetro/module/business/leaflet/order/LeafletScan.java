package com.zaldetro.module.business.leaflet.order;

import com.zaldetro.module.business.common.activity.Scan;

/**
 * 传单订单的扫一扫：扫客户出示的订单二维码并兑换，与商家端的扫码兑换(Scan)相同
 */
public class LeafletScan extends Scan {
}

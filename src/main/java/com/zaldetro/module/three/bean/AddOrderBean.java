package com.zaldetro.module.three.bean;

import java.io.Serializable;

/**
 * Reply of loveOrder/addOrder.do (ThreeModule.loveAddOrder). The callers only wait for the success
 * code and read no field of it.
 */
public class AddOrderBean implements Serializable {
}

/*
 * Data record for a publishing order saved as a Bmob object. It holds the order id, account name,
 * recipient name, phone, postal address, which content is included and a free remark, each behind
 * a plain getter and setter.
 */
package me.dalretia.riji.bean;

import cn.bmob.v3.BmobObject;

/**
 * 出版计划（表 Chuban）
 */
public class Chuban extends BmobObject {

    private String orderId;
    private String userName;
    private String name;
    private String tel;
    private String address;
    /**
     * Free text rather than an enum, so whatever string a caller stores is kept as is.
     */
    private String type; // 日记、心情或日记和心情
    private String remark;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

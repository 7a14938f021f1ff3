/*
 * Mood entry carrying every Riji field plus a like count and a Bmob relation to its Zan records.
 */
package me.dalretia.riji.bean;

import cn.bmob.v3.datatype.BmobRelation;

/**
 * 心情（表 Mood）：日记的字段加上点赞
 */
public class Mood extends Riji {

    private long zans; // 点赞数
    private BmobRelation zan; // 点赞的 Zan

    public long getZans() {
        return zans;
    }

    public void setZans(long zans) {
        this.zans = zans;
    }

    public BmobRelation getZan() {
        return zan;
    }

    public void setZan(BmobRelation zan) {
        this.zan = zan;
    }
}

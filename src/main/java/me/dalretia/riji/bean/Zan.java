/*
 * Like record that links a mood to the user who liked it, through the mood's objectId, the user's
 * objectId and a pointer to the Mood itself.
 */
package me.dalretia.riji.bean;

import cn.bmob.v3.BmobObject;

/**
 * 点赞（表 Zan）
 */
public class Zan extends BmobObject {

    private String id; // 所赞心情的 objectId
    private String userId; // 点赞者的 objectId
    private Mood mood; // 所赞的心情

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Mood getMood() {
        return mood;
    }

    public void setMood(Mood mood) {
        this.mood = mood;
    }
}

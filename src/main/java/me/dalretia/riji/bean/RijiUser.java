/*
 * Account record that extends BmobUser with profile fields: nickname, signature, flower count, a
 * sex flag, two avatar URLs, phone, and word counts for diaries and moods.
 */
package me.dalretia.riji.bean;

import cn.bmob.v3.BmobUser;

/**
 * 用户（表 _User）
 */
public class RijiUser extends BmobUser {

    private String nick; // 昵称
    private String qmd; // 个性签名
    /**
     * OtherHomeActivity shows this after the label 小红花 X.
     */
    private int flower; // 小红花
    private boolean sex; // true 为女，false 为男
    private String photo; // 头像
    /**
     * CikeAdapter shows this when it is set and falls back to photo otherwise.
     */
    private String thumbPhoto; // 头像缩略图
    private String mobile; // 手机号
    private int rijiCount; // 日记字数
    private int moodCount; // 心情字数

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getQmd() {
        return qmd;
    }

    public void setQmd(String qmd) {
        this.qmd = qmd;
    }

    public int getFlower() {
        return flower;
    }

    public void setFlower(int flower) {
        this.flower = flower;
    }

    public boolean isSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getThumbPhoto() {
        return thumbPhoto;
    }

    public void setThumbPhoto(String thumbPhoto) {
        this.thumbPhoto = thumbPhoto;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getRijiCount() {
        return rijiCount;
    }

    public void setRijiCount(int rijiCount) {
        this.rijiCount = rijiCount;
    }

    public int getMoodCount() {
        return moodCount;
    }

    public void setMoodCount(int moodCount) {
        this.moodCount = moodCount;
    }
}

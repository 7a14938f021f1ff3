/*
 * Diary entry saved as a Bmob object, and the base for Mood and Shoucang, which add fields of
 * their own. Alongside the text it keeps the author's id and nickname, a mood key, display date,
 * year, theme key, image address and two flags.
 */
package me.dalretia.riji.bean;

import cn.bmob.v3.BmobObject;

/**
 * 日记（表 Riji）；心情用同样的字段存在表 Mood
 */
public class Riji extends BmobObject {

    /**
     * Differs from the object's own objectId; DBManager uses this value as its author key.
     */
    private String id; // 作者的 objectId
    private String author; // 作者昵称
    private String content;
    /**
     * ListAdapter.moodIcon maps these keys to icons and shows any other value as kaixin.
     */
    private String xq; // 心情：kaixin、nanguo、mamu、dese、shengqi
    private String time; // 日期，如 2015年3月8日
    private String year;
    private String theme; // 主题：mr、qc、yw
    private String img; // 图片地址
    private boolean hasImg;
    private boolean open; // 公开（心情）
    /**
     * Kept as a string, so it must be parsed before any arithmetic.
     */
    private String count; // 字数

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getXq() {
        return xq;
    }

    public void setXq(String xq) {
        this.xq = xq;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isHasImg() {
        return hasImg;
    }

    public void setHasImg(boolean hasImg) {
        this.hasImg = hasImg;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}

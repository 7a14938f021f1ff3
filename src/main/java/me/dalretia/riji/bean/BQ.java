/*
 * Pairs an emoticon's text tag with the drawable resource shown for it in the grid.
 */
package me.dalretia.riji.bean;

/**
 * 表情：文字里的 [标记] 和它的图
 */
public class BQ {

    private String id; // 如 [cy]
    private int resId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}

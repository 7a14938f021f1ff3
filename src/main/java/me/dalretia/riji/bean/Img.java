/*
 * Holds only the id of an image placed in text.
 */
package me.dalretia.riji.bean;

/**
 * 插进文字的图片
 */
public class Img {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

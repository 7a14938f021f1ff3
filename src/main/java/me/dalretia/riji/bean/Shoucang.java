/*
 * A saved copy of someone's diary or mood: it inherits the content fields from Riji and adds the
 * saver's id, the source's posting time and the source object's id.
 */
package me.dalretia.riji.bean;

/**
 * 收藏（表 Shoucang）：所收日记或心情的字段
 */
public class Shoucang extends Riji {

    private String myId; // 收藏者的 objectId
    private String soureTime; // 原文的发表时间
    private String articleId; // 原文的 objectId

    public String getMyId() {
        return myId;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public String getSoureTime() {
        return soureTime;
    }

    public void setSoureTime(String soureTime) {
        this.soureTime = soureTime;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}

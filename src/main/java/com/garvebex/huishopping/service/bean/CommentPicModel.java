/*
 * Wraps a single picture string so a comment's pictures parse as an array of objects.
 */
package com.garvebex.huishopping.service.bean;

/**
 * One picture of a comment.
 */
public class CommentPicModel {

    private String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}

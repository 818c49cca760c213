/*
 * Describes one entry of the user's comment list. pose tells a reply, a quote or a comment apart,
 * the from fields point at the item commented on, and pics needs a second parse into
 * CommentPicModel items before the pictures can be shown. Every field is text except the two int
 * flags.
 */
package com.garvebex.huishopping.service.bean.msg;

/**
 * A comment of the user or a reply to the user (pose reply/quote/comment; pics is a JSON array text).
 */
public class MyCommentBean {

    /**
     * Compared as text against the pose values; it is not an enum.
     */
    private String pose;
    private String fromtitle;
    private String ousername;
    /**
     * Kept as text like the other ids, so compare it with equals, never ==.
     */
    private String ouserid;
    private String comment;
    /**
     * JSON array text, e.g. "[{\"pic\":\"...\"}]", parsed per element into CommentPicModel.
     */
    private String pics;
    private String qcontent;
    /**
     * A primitive, so an absent value reads as 0.
     */
    private int isread;
    /**
     * Works with fromid: together they identify the source item, and fromtitle gives its display
     * title.
     */
    private int fromtype;
    private String fromid;
    /**
     * Creation time kept as text in whatever form the server sends it.
     */
    private String createtime;

    public String getPose() {
        return pose;
    }

    public void setPose(String pose) {
        this.pose = pose;
    }

    public String getFromtitle() {
        return fromtitle;
    }

    public void setFromtitle(String fromtitle) {
        this.fromtitle = fromtitle;
    }

    public String getOusername() {
        return ousername;
    }

    public void setOusername(String ousername) {
        this.ousername = ousername;
    }

    public String getOuserid() {
        return ouserid;
    }

    public void setOuserid(String ouserid) {
        this.ouserid = ouserid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getQcontent() {
        return qcontent;
    }

    public void setQcontent(String qcontent) {
        this.qcontent = qcontent;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getFromtype() {
        return fromtype;
    }

    public void setFromtype(int fromtype) {
        this.fromtype = fromtype;
    }

    public String getFromid() {
        return fromid;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}

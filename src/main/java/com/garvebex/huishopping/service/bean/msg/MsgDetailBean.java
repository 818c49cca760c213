/*
 * Plain string holder for one deal, shared by list rows and detail pages. Every value arrives as
 * text, price and time included, and callers show it as is or parse it.
 */
package com.garvebex.huishopping.service.bean.msg;

/**
 * A deal (or an order show): what its list row and detail page show. tutorial is the URL of
 * its site's guide page, empty when none.
 */
public class MsgDetailBean {
    private String id;
    private String title;
    private String price;
    private String sitename;
    private String pic;
    /**
     * Time kept as text in whatever form the server sends it.
     */
    private String time;
    private String content;
    /**
     * Test for empty as well as null before offering a guide link, since the field also stays null
     * when never set.
     */
    private String tutorial;
    /**
     * Name of the posting user, as text.
     */
    private String username;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSitename() {
        return sitename;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTutorial() {
        return tutorial;
    }

    public void setTutorial(String tutorial) {
        this.tutorial = tutorial;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

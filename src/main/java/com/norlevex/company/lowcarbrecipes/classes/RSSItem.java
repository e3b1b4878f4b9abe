/*
 * Holds one recipe as plain fields set one by one. Only title, pubdate and link can be read back:
 * the list's rows use title and pubdate, and WebNews uses title and link.
 */
package com.norlevex.company.lowcarbrecipes.classes;

/**
 * One recipe of a page: a post of the backend's "posts" array.
 */
public class RSSItem {
    private int _id;
    private String title;
    private String description;
    private String imgurl;
    private String pubdate;
    private String link;

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void set_imgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getPubdate() {
        return pubdate;
    }

    /**
     * Kept as text and shown as given, with no date parsing.
     */
    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

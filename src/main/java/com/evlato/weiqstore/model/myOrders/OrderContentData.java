/*
 * Holds one content item of an order, with an int type and fifteen string fields for text,
 * picture, links, long-article parts and times; clear returns every field to its declared default
 * so an instance can be filled again.
 */
package com.evlato.weiqstore.model.myOrders;

public class OrderContentData {
    public String id = "";
    public int type = 0;
    public String text = "";

    public String pic = "";
    public String pic_id = "";//上传的图片id

    public String forwardid = "";

    /*forward_url   分享的出处*/
    public String forwardurl = "";

    /*link 链接*/
    public String link = "";

    /*status 状态*/
    public String status = "";

    /*longtitle  长文章题目*/
    public String longtitle = "";

    /*longguide  长文章文章导言*/
    public String longguide = "";

    /*longcontent  长文章内容*/
    public String longcontent = "";

    public String entry_mode = "";

    public String managerid = "";

    public String createtime = "";
    public String topArt_url = "";//头条的url

    /**
     * Sets all sixteen fields back to the same values their declarations give: empty strings, and
     * 0 for type.
     */
    public void clear() {
        id = "";
        type = 0;
        text = "";
        pic = "";
        pic_id = "";//上传的图片id

        forwardid = "";

        forwardurl = "";

        link = "";

        status = "";

        longtitle = "";

        longguide = "";

        longcontent = "";

        entry_mode = "";

        managerid = "";

        createtime = "";
        topArt_url = "";//头条的url
    }
}

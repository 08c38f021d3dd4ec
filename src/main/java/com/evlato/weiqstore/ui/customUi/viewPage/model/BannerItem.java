/*
 * Plain data holder with public mutable fields and no logic of its own; whoever reads it applies
 * the rules.
 */
package com.evlato.weiqstore.ui.customUi.viewPage.model;

/**
 * 轮播图的一项，字段默认为空字符串或0
 * imageRes大于0时显示本地图片，否则加载imageUrl；
 * linkPage为点击后跳转的页面，网页跳转(101、102)时actName为标题，link为网址
 */
public class BannerItem {
    public String imageUrl = "";
    public int imageRes = 0;
    public String link = "";
    public String linkPage = "";
    public String actName = "";
}

/*
 * Plain text holder for one exchange history row; copper and addtime are strings and need parsing
 * for sums or dates.
 */
package com.garvebex.huishopping.service.bean.user;

/**
 * One exchange of the user: what was taken, for how much copper, what was typed, when (unix seconds).
 */
public class ExchangeRecodeModel {
    private String title;
    private String copper;
    private String info;
    /**
     * Unix seconds as text, e.g. "60" is one minute after the epoch; multiply by 1000 for Java
     * millisecond times.
     */
    private String addtime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCopper() {
        return copper;
    }

    public void setCopper(String copper) {
        this.copper = copper;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}

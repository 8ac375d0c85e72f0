/*
 * Firebase fills a daily task through these accessors. Keys such as isClickable, enable, points,
 * implimit, clicklimit and link1 to link4 come from the accessor names. The last four methods
 * build the progress labels that rows and detail screens show: impressions against implimit, and
 * clicks against clicklimit.
 */
package com.velvidex.earningstar.Models;

public class Task {
    private String name;
    private boolean isClickable, enable, done;
    private long points, implimit, clicklimit, imp, click;
    private String link1, link2, link3, link4;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsClickable() {
        return isClickable;
    }

    public void setIsClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public long getImplimit() {
        return implimit;
    }

    public void setImplimit(long implimit) {
        this.implimit = implimit;
    }

    public long getClicklimit() {
        return clicklimit;
    }

    public void setClicklimit(long clicklimit) {
        this.clicklimit = clicklimit;
    }

    public long getImp() {
        return imp;
    }

    public void setImp(long imp) {
        this.imp = imp;
    }

    public long getClick() {
        return click;
    }

    public void setClick(long click) {
        this.click = click;
    }

    public String getLink1() {
        return link1;
    }

    public void setLink1(String link1) {
        this.link1 = link1;
    }

    public String getLink2() {
        return link2;
    }

    public void setLink2(String link2) {
        this.link2 = link2;
    }

    public String getLink3() {
        return link3;
    }

    public void setLink3(String link3) {
        this.link3 = link3;
    }

    public String getLink4() {
        return link4;
    }

    public void setLink4(String link4) {
        this.link4 = link4;
    }

    /**
     * With imp 2 and implimit 2 this gives "Impressions: 2/2".
     */
    public String getImpText() {
        return "Impressions: " + getImpOnlyText();
    }

    /**
     * With click 0 and clicklimit 2 this gives "Clicks: 0/2".
     */
    public String getClickText() {
        return "Clicks: " + getClickOnlyText();
    }

    /**
     * Plain count and limit, with no label, for spots where the caption is shown separately, e.g.
     * "1/2".
     */
    public String getImpOnlyText() {
        return imp + "/" + implimit;
    }

    public String getClickOnlyText() {
        return click + "/" + clicklimit;
    }
}

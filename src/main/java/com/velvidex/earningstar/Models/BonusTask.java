/*
 * Firebase fills a bonus task from its node through these getters and setters. Each property name
 * comes from its accessor, so getIsDone maps to the key isDone. The tests show count rising with
 * each visit and isDone becoming true once count reaches limit (2 of 2). They also show a visit
 * paying points only after time seconds.
 */
package com.velvidex.earningstar.Models;

public class BonusTask {
    private String name, link;
    private long time, points, limit, count;
    private boolean isDone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public boolean getIsDone() {
        return isDone;
    }

    public void setIsDone(boolean isDone) {
        this.isDone = isDone;
    }
}

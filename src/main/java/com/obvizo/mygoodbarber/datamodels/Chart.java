/*
 * Plain holder for one chart's data: total, per-period total and average figures kept as strings,
 * HTML, JS and CSS text, and an Assets object. Each field starts null and is read and written only
 * through its getter and setter pair; nothing is computed or checked.
 */
package com.obvizo.mygoodbarber.datamodels;

public class Chart {

    private String total;
    private String html;
    private String js;
    private String totalPeriod;

    private String average;
    private String css;
    private Assets assets;


    /**
     * Prints every field, including the full html, js and css text, so the result can be long; a
     * field that was never set prints as null.
     */
    @Override
    public String toString() {
        return "Chart [assets=" + assets + ", total=" + total +
                ", totalPeriod=" + totalPeriod + ", average=" + average + ", html=" + html
                + ", js=" + js + ", css=" + css + "]";
    }

    public String getCss() {
        return css;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public Assets getAssets() {
        return assets;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getJs() {
        return js;
    }

    public void setJs(String js) {
        this.js = js;
    }

    public String getTotalPeriod() {
        return totalPeriod;
    }

    public void setTotalPeriod(String totalPeriod) {
        this.totalPeriod = totalPeriod;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

}

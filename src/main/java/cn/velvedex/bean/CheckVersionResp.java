/*
 * Holds a version number as a double and a URL string; because it is a double, 1.10 and 1.1 are
 * the same value.
 */
package cn.velvedex.bean;

public class CheckVersionResp {

    private double version;
    private String url;

    public void setVersion(double version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * A plain holder of an offered version with accessors only. versionCode is an int like the result
 * of StaticMethod.getVersionCode, so the two compare directly. When unset, the code reads 0 and
 * the strings read null.
 */
package com.common.app;

/** The newest version the server offers. */
public class VersionModel {
    private int versionCode;
    private String versionName;
    private String url;
    private String content;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

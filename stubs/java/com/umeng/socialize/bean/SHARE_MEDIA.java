// Stand-in for the Umeng share SDK (share and auth; not rebuilt): the platforms the app names.
package com.umeng.socialize.bean;

/**
 * Only these eight of the SDK's many platforms exist in this stub.
 */
public enum SHARE_MEDIA {
    WEIXIN("wxsession", "微信"),
    WEIXIN_CIRCLE("wxtimeline", "微信朋友圈"),
    WEIXIN_FAVORITE("wxfavorite", "微信收藏"),
    ALIPAY("alipay", "支付宝"),
    SMS("sms", "短信"),
    EMAIL("email", "邮件"),
    MORE("more", "更多"),
    QQ("qq", "QQ");

    private final String name;
    private final String showWord;

    SHARE_MEDIA(String name, String showWord) {
        this.name = name;
        this.showWord = showWord;
    }

    public String getName() {
        return name;
    }

    /** The label the share board shows. */
    public String getShowWord() {
        return showWord;
    }
}

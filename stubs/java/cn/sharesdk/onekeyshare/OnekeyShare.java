// Stand-in for ShareSDK's OnekeyShare: keeps the share fields; sharing is an outside service, so
// show() only logs what would have been shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {
    private String title, titleUrl, text, imageUrl, url, comment, site, siteUrl;
    private boolean ssoDisabled;

    /**
     * Only flips the logged sso flag here; in ShareSDK it makes authorization use web pages rather
     * than installed client apps.
     */
    public void disableSSOWhenAuthorize() { ssoDisabled = true; }
    public void setTitle(String title) { this.title = title; }
    public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
    public void setText(String text) { this.text = text; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setUrl(String url) { this.url = url; }
    public void setComment(String comment) { this.comment = comment; }
    public void setSite(String site) { this.site = site; }
    public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }

    public void show(Context context) {
        Log.i("OnekeyShare", "no share service; not shared: title=" + title + " titleUrl=" + titleUrl
                + " text=" + text + " imageUrl=" + imageUrl + " url=" + url + " comment=" + comment
                + " site=" + site + " siteUrl=" + siteUrl + " sso=" + !ssoDisabled);
    }
}

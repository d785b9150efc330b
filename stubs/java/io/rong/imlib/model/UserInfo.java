// Stand-in for RongCloud's UserInfo: built from an IM user's id, name and portrait, none kept.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    public UserInfo(String userId, String name, Uri portraitUri) {
    }
}

// Stand-in for JPush's JPushMessage: the result of a tag/alias operation; the code only passes it on.
package cn.jpush.android.api;

public class JPushMessage {
}

// Stand-in for the Tencent XG push SDK's text message.
package com.tencent.android.tpush;

/**
 * Keeps only content and title, while the real class also offers custom content.
 */
public class XGPushTextMessage {
    private final String content;
    private final String title;

    public XGPushTextMessage(String content, String title) {
        this.content = content;
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}

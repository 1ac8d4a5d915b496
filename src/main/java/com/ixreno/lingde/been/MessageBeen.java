package com.ixreno.lingde.been;

import java.util.List;

/**
 * 消息
 * One message (title, content and the URL of its image) as the list shows it. s/user/msg answers
 * with one MessageBeen whose list holds the messages of the page asked for.
 */

public class MessageBeen {
    private String title;
    private String content;
    private String image;
    private List<MessageBeen> list;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public List<MessageBeen> getList() {
        return list;
    }
}

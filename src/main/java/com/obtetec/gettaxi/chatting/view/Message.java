package com.obtetec.gettaxi.chatting.view;

import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.util.Date;

/**
 * Chatkit message model: a text message, or an image message once setImage is called. status
 * carries the delivery command ("msg_deliver", "msg_read"); subject holds the text's translation.
 */
public class Message implements MessageContentType.Image {

    private final String id;
    private final User user;
    private final String text;
    private final String subject;
    private final Date createdAt;
    private final String status;
    private Image image;

    public Message(String id, User user, String text, String subject, Date createdAt, String status, String subjectColor) {
        this.id = id;
        this.user = user;
        this.text = text;
        this.subject = subject;
        this.createdAt = createdAt;
        this.status = status;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Null for a text message, which makes the list draw it in a text holder.
     */
    @Override
    public String getImageUrl() {
        return image == null ? null : image.url;
    }

    public String getSubject() {
        return subject;
    }

    public String getStatus() {
        return status;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }
    }
}

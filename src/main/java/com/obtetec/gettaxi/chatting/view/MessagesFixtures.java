package com.obtetec.gettaxi.chatting.view;

import java.util.Date;
import java.util.UUID;

/**
 * Static factories for chat Message and User objects. The constructor throws so the class is never
 * instantiated, even by reflection.
 */
public final class MessagesFixtures {

    private MessagesFixtures() {
        throw new AssertionError();
    }

    static String getRandomId() {
        // Takes characters 1–7 of the signed decimal form of the UUID's high 64 bits. For
        // "-1234567890…" this yields "1234567". For a positive value the first digit is dropped.
        return Long.toString(UUID.randomUUID().getMostSignificantBits()).substring(1,8);
    }

    public static Message getImageMessage(final String msgId,
                                          final String imageUrl,
                                          final Date time,
                                          boolean isOwner,
                                          final String msgFrom,
                                          final String msgTo,
                                          final String fromAvatar,
                                          final String status) {
        // An empty msgId is replaced by a random one, while a null msgId throws. Image messages
        // carry null text and an empty subject and colour.
        final Message message = new Message(
                (msgId.length() > 0) ? msgId : getRandomId(),
                getUser(isOwner, msgFrom, msgTo, fromAvatar), null, "", time, status, "");
        message.setImage(new Message.Image(imageUrl));
        return message;
    }

    public static Message getTextMessage(final String id,
                                         final String text,
                                         final String subjectLine,
                                         final Date time,
                                         boolean isOwner,
                                         final String msgFrom,
                                         final String msgTo,
                                         final String avatarUrl,
                                         final String status,
                                         final String subjectColor) {
        // Same id rule as image messages: an empty id gets a random one.
        return new Message((id.length() > 0) ? id : getRandomId(),
                getUser(isOwner, msgFrom, msgTo, avatarUrl), text, subjectLine, time, status, subjectColor);
    }

    public static User getUser(boolean isOwner, final String id, final String name, final String avatarUrl) {
        // The mine flag is "0" for the owner and "1" for anyone else. online is always true.
        return new User(isOwner ? "0" : "1", id, name, avatarUrl, true);
    }
}

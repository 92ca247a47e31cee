// Stand-in for the chatkit library (not served here): a message that carries an image; the list
// shows such a message (with a non-null url) in an image holder instead of a text holder.
package com.stfalcon.chatkit.commons.models;

public interface MessageContentType extends IMessage {

    interface Image extends IMessage {
        String getImageUrl();
    }
}

// Stand-in for the chatkit library (not served here): the user of a chat message. getMine() tells
// the list which side a message is drawn on ("0" is the local user, as the adapter's sender id).
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();

    String getName();

    String getAvatar();

    String getMine();
}

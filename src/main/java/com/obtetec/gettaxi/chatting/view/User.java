package com.obtetec.gettaxi.chatting.view;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * Chatkit user model. Through MessagesFixtures.getUser, mine is "0" for the local user and "1" for
 * others.
 */
public class User implements IUser {

    private String mine;
    private String id;
    private String avatar;
    private String name;
    private boolean online;

    public User(String mine, String id, String name, String avatar, boolean online) {
        this.mine = mine;
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.online = online;
    }

    @Override
    public String getMine() {
        return mine;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    /**
     * Set only by the constructor, and MessagesFixtures always passes true.
     */
    public boolean isOnline() {
        return online;
    }
}

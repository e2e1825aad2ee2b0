/*
 * A news post as sent by the server: its id, the poster's id, title, description, creation time as
 * text and the posting AppUser. Nothing here sets the fields, and it is Serializable so it can be
 * passed in an intent or bundle.
 */
package com.ralroza.android.myTown.Achitecture.NewsFeed.models;

import com.ralroza.android.myTown.models.AppUser;

import java.io.Serializable;

public class NewsFeed implements Serializable {

    private int id, user_id;
    private String title, description, created_at;
    private AppUser user;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated_at() {
        return created_at;
    }

    public AppUser getUser() {
        return user;
    }
}

/*
 * A top-level category: its id, name and the path of its picture, read only through getters.
 */
package com.ralroza.android.myTown.models;

import java.io.Serializable;

public class GeneralCategory implements Serializable {

    private int id;
    private String name, image_url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }
}

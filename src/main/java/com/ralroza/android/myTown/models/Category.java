/*
 * A category's id and name. CategoriesActivity fills a list of these from the server's JSON with
 * Gson.
 */
package com.ralroza.android.myTown.models;

import java.io.Serializable;

public class Category implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

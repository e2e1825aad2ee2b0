/*
 * One banner from the server: its id and its banner_image text, both read only through getters.
 */
package com.ralroza.android.myTown.models;

import java.io.Serializable;

public class BannerAdds implements Serializable {

    private Integer id;
    private String banner_image;

    public Integer getId() {
        return id;
    }

    public String getBanner_image() {
        return banner_image;
    }
}

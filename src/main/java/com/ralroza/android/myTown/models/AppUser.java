/*
 * The poster of an ad or a post: name and phone. The detail screen dials this phone when the ad's
 * own phone is empty.
 */
package com.ralroza.android.myTown.models;

import java.io.Serializable;

public class AppUser implements Serializable {

    private String name, phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}

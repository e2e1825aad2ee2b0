/*
 * One buy-and-sell ad as sent by the server. The price arrives as text, and the detail screen
 * parses it as a whole number to format it. The id is the add_id in the photo URLs, and an empty
 * phone makes the detail screen dial the poster's.
 */
package com.ralroza.android.myTown.models;

import java.io.Serializable;

public class BuyAndSellCardDataList implements Serializable {

    private int id;
    private String name, price, address, phone, description, status;
    private AppUser user;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public AppUser getUser() {
        return user;
    }
}

/*
 * Serializable holder for one directory listing. It keeps text fields (name, phone, description,
 * sector, location, image and menu links, code, creation time) and integer id, category and flag
 * fields, each with a plain getter and setter that never validate or substitute defaults.
 * Constants keeps one instance in CONST_SELECTED_OBJECT_FOR_DETAIL for a detail screen to read.
 */
package com.ralroza.android.myTown.models;

import java.io.Serializable;

public class CardDataList implements Serializable {

    /**
     * Every string stays null until its setter runs.
     */
    private String name, phone, description, sector, location
            ,image_url, menu_button_title, menu_url, code, created_at;
    /**
     * Unset ints read as 0; getRecomended and getMust_try return the stored int unchanged.
     */
    private int generalCategoryid, id, recomended, must_try;

    public String getCode() {
        return code;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The field is generalCategoryid; Java serialization writes field names, so renaming the field
     * changes the serialized form but renaming the accessor does not.
     */
    public int getGeneralCategoryId() {
        return generalCategoryid;
    }

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Reads the field menu_button_title; the accessor name and the field name differ.
     */
    public String getMenu_title() {
        return menu_button_title;
    }

    public int getMust_try() {
        return must_try;
    }

    public String getMenu_url() {
        return menu_url;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getRecomended() {
        return recomended;
    }

    public String getSector() {
        return sector;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGeneralCategoryId(int general_category_id) {
        this.generalCategoryid = general_category_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The parameter is named paths but holds a single string that is stored as is.
     */
    public void setImage_url(String paths) {
        this.image_url = paths;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMenu_title(String menu_title) {
        this.menu_button_title = menu_title;
    }

    public void setMenu_url(String menu_url) {
        this.menu_url = menu_url;
    }

    public void setMust_try(int must_try) {
        this.must_try = must_try;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRecomended(int recomended) {
        this.recomended = recomended;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }
}

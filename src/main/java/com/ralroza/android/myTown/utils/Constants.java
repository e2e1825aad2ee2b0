/*
 * Holds app-wide settings in static fields and builds server endpoint URLs. Most fields are public
 * and non-final, so they act as shared mutable state between screens: the selected category, city
 * names, user flags, map coordinates, the objects chosen for detail screens and picked image URIs.
 * Each endpoint method appends a relative path to HOST. Only the request codes are final.
 */
package com.ralroza.android.myTown.utils;

import android.net.Uri;

import com.ralroza.android.myTown.models.BuyAndSellCardDataList;
import com.ralroza.android.myTown.models.CardDataList;

import java.util.ArrayList;

public class Constants {

    public static String DOMAIN_NAME = "https://203.0.113.10/backend/web/";
    /**
     * HOST copies DOMAIN_NAME once, when the class initializes; reassigning DOMAIN_NAME later
     * leaves HOST and every endpoint unchanged, so assign HOST itself to retarget them.
     */
    public static String HOST = DOMAIN_NAME;
    public static String CDN_NAME = "https://203.0.113.10/frontend/web/";
    /**
     * Also fixed at class initialization; because it is built from CDN_NAME rather than HOST,
     * retargeting HOST does not move image URLs.
     */
    public static String IMAGE_URL = CDN_NAME + "uploads/";
    public static int CONST_CURRENT_SELECTED_CATEGORY_ID = 0;
    public static String CONST_KARACHI = "karachi";
    public static String CONST_ISLAMABAD = "islamabad";
    public static String CONST_LAHORE = "lahore";
    public static String CONST_SELECTED_CATEGORY_NAME = "Select Category";
    public static boolean CONST_GUEST_USER = false;
    /**
     * A String that starts with the same text as CONST_SELECTED_CATEGORY_NAME, while
     * CONST_CURRENT_SELECTED_CATEGORY_ID above is an int starting at 0.
     */
    public static String CONST_SELECTED_CATEGORY_ID = "Select Category";
    public static String CONST_PREVIOUS_CATEGORY_NAME = "";
    public static String CONST_CURRENT_SELECTED_CATEGORY_NAME = "";
    public static String LISTING_TYPE = "";
    /**
     * These CONST_GET_* fields hold fixed key names, not user data.
     */
    public static String CONST_GET_USER_PHONE = "userPhone";
    public static String CONST_GET_USER_GENDER = "userGender";
    public static String CONST_GET_USER_NAME = "userName";
    public static String CONST_GET_USER_EMAIL = "userEmail";
    public static String CONST_GET_SELECTED_CITY = "MyCity";
    public static String CONST_GET_USER_ID = "userId";
    public static boolean CONST_SELECTED_IS_SUB_CATEGORY = false;
    public static boolean CONST_DELIVERY_ADDRESS_SELECTED = false;
    public static boolean IS_CATEGORY_SELETED = false;
    /**
     * BaseActivity.gotoHome sets this back to false.
     */
    public static boolean CONST_IS_COME_FROM_SUBMIT_AD_SCREEN = false;


    // Map Static Variables
    public static double CONST_SELECTED_LATITUDE = 0.0;
    /**
     * Both start at 0.0 and keep the last value written; nothing in this class resets them.
     */
    public static double CONST_SELECTED_LONGITUDE = 0.0;


    // Static Objects
    public static CardDataList CONST_SELECTED_OBJECT_FOR_DETAIL;
    /**
     * Both stay null until a screen assigns them, so readers must handle null.
     */
    public static BuyAndSellCardDataList CONST_SELECTED_BUYANDSELL_OBJECT_FOR_DETAIL;

    // Array Lists
    public static ArrayList<Uri> CONST_IMAGE_URIS = new ArrayList<Uri>();

    // Static Permission Request
    public static final int REQUEST_ALL_PERMISSION = 12232;
    /**
     * Request codes are compared with the code returned in the result callbacks, so each must stay
     * distinct from the others.
     */
    public static final int REQUEST_CHECK_SETTINGS = 132;
    public static final int MY_PERMISSIONS_REQUEST_STORAGE = 125;


    // This function returns the active banners URL
    public static String getActiveBanners() {
        // DOMAIN_NAME ends with "/", and the paths start without one, so the joined URL has a
        // single slash.
        return HOST + "app-user/get-banner-add";
    }
    // This function returns the register user url
    public static String getRegisterUserUrl() {
        return HOST + "app-user/register-user";
    }

    // This function returns the url that marks a banner as seen for the user
    public static String getMakeBannerAsSeenUrl() {
        return HOST + "app-user/banner-seen";
    }

    // This function returns the general category url
    public static String getGeneralDirectoryCategoriesUrl() {
        return HOST + "general-categories/get-directory-categories";
    }
    // This function returns the general buy and sell url
    public static String getGeneralBuyAndSellCategoriesUrl() {
        return HOST + "general-categories/get-buy-and-sell-categories";
    }

    // This function returns the buy and sell list url
    public static String getBuyAndSellListUrl() {
        return HOST + "directories/get-buy-and-sell-list";
    }


    // This function returns the categories url
    public static String getCategoriesUrl() {
        // Ends in "?id=", so callers append only the id: getCategoriesUrl() + 7 gives HOST +
        // "categories/get-categories?id=7". The three methods below follow the same pattern.
        return HOST + "categories/get-categories?id=";
    }

    // This function returns the sub categories url
    public static String getSubCategoriesUrl() {
        return HOST + "sub-categories/get-categories?id=";
    }

    // This function returns the data list url
    public static String getDataListByCategoryUrl() {
        return HOST + "directories/get-directories-by-category?id=";
    }

    // This function returns the data list url
    public static String getDataListBySubCategoryUrl() {
        return HOST + "directories/get-directories-by-sub-category?id=";
    }

    // This function returns the must try list url
    public static String getMustTryUrl() {
        // The next four endpoints take no query string and are used as returned.
        return HOST + "directories/must-try";
    }

    // This function returns the must try not list url
    public static String getMustTryNotUrl() {
        return HOST + "directories/must-try-not";
    }

    // This function returns the recommended list url
    public static String getRecommendedUrl() {
        return HOST + "directories/recommended";
    }

    // This function returns the recommended not list url
    public static String getRecommendedNotUrl() {
        return HOST + "directories/recommended-not";
    }

    // This function returns the general image url
    public static String getImageUrl() {
        // Callers append a file name after "uploads/".
        return IMAGE_URL;
    }

    // This function returns the user image url
    public static String getNewsUserImageUrl() {
        return HOST + "news-feed/get-user-image";
    }

    // This function returns the news feed url
    public static String getNewsFeedUrl() {
        return HOST + "news-feed/get-news-feed";
    }

    // This function returns the add news feed url
    public static String getAddNewsFeedUrl() {
        return HOST + "news-feed/add-news-feed";
    }

    // This function returns the news feed image url
    public static String getNewsFeedImageUrl() {
        // No query here; NewsFeedDetailActivity appends "?id=" and the item id.
        return HOST + "news-feed/get-news-image";
    }

    // This function returns the submit add URL
    public static String getSubmitAddUrl() {
        return HOST + "user-adds/submit-add";
    }

    // This function returns the add image URL
    public static String getAddImageUrl() {
        return HOST + "user-adds/get-add-image";
    }

    // This function returns the my ads URL
    public static String getMyAddsUrl() {
        return HOST + "user-adds/get-my-adds";
    }

    // This function returns the directory feed back URL
    public static String getDirectoryFeedbackUrl() {
        return HOST + "directories/get-feed-back";
    }

}

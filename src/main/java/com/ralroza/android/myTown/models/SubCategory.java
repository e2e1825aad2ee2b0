package com.ralroza.android.myTown.models;

/**
 * A category one level down: the same id and name as its parent's.
 */
public class SubCategory extends Category {
}

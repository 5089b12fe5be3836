package com.ixrevel.app.into;

/**
 * One intro page: a title, a text and an image.
 */
public class ScreenItem {

    String Title, Description;
    int ScreenImg;

    public ScreenItem(String title, String description, int screenImg) {
        Title = title;
        Description = description;
        ScreenImg = screenImg;
    }
}

/*
 * Pairs an int icon value with a title for one entry; both fields are public and may be left
 * unset.
 */
package com.bradania.diwaliframesdual.moreapps;

public class MoreApp {

    public int icon;
    public String title;

    public MoreApp(){
        super();
    }

    public MoreApp(int icon, String title){
        super();
        this.icon = icon;
        this.title = title;
    }
}

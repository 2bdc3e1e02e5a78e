/*
 * Each constant fixes a folder name, read through the public name field.
 */
package com.common.app.sd;

/** The app's folders on the external storage. */
public enum Enum_Dir {
    DIR_img("img");

    public final String name;

    Enum_Dir(String name) {
        this.name = name;
    }
}

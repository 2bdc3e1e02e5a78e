// Stand-in for the Baidu location SDK (a GPS device; not rebuilt): a named place around a fix.
package com.baidu.location;

public class Poi {
    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

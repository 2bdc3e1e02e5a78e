// Stand-in for the Baidu location SDK (a GPS device; not rebuilt): a named place around a fix.
package com.baidu.location;

public class Poi {
    private final String id;
    private final double rank;
    private final String name;

    public Poi(String id, double rank, String name) {
        this.id = id;
        this.rank = rank;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public double getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }
}

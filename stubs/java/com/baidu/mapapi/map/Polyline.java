// Stand-in for the Baidu map SDK (a renderer; not rebuilt): a line on the map (only named by the app's listeners).
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
}

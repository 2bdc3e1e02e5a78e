/*
 * The last CalcArcEndPointXY call stores its result in posX and posY, and the getters are read
 * right after it.
 */
package cn.pelvidex;

/**
 * A point on a circle: the end of an arc at an angle in canvas degrees (clockwise from 3 o'clock).
 */
public class XChartCalc {
    private float posX, posY;

    public void CalcArcEndPointXY(float cx, float cy, float radius, float angle) {
        double rad = Math.toRadians(angle);
        // For example, angle 90 gives cos 0 and sin 1, which is the point straight below the
        // centre, because canvas y grows downward.
        posX = (float) (cx + radius * Math.cos(rad));
        posY = (float) (cy + radius * Math.sin(rad));
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }
}

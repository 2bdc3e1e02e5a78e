/*
 * Joins the ten month-to-second digits with a random int from 0 to 99999 that has no zero padding,
 * so results are 11 to 15 characters long.
 */
package cn.velnelin.alipay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class OrderInfoUtil2_0 {
    /** A unique trade number: the time and a random tail. */
    public static String getOutTradeNo() {
        String key = new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());
        return key + new Random().nextInt(100000);
    }
}

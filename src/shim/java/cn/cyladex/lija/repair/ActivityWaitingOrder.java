// Compile-only placeholder for issue 4's branch, until issue 5 makes the real
// src/main/java/cn/cyladex/lija/repair/ActivityWaitingOrder.java compile. Delete src/shim (and its
// pom line) when issue 5 is merged.
package cn.cyladex.lija.repair;

public class ActivityWaitingOrder extends android.app.Activity {
}

// Compile-only placeholder for issue 4's branch, until the issue owning the map screens makes the real
// src/main/java/cn/cyladex/lija/repair/ActivityFixLocation.java compile. Delete it then.
package cn.cyladex.lija.repair;

public class ActivityFixLocation extends android.app.Activity {
}

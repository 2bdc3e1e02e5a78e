// Compile-only placeholder for issue 3's branch (F_repair starts it), until issue 4's real
// src/main/java/cn/cyladex/lija/repair/Activity_repair_detail.java is merged; delete this file then.
package cn.cyladex.lija.repair;

public class Activity_repair_detail extends android.app.Activity {
}

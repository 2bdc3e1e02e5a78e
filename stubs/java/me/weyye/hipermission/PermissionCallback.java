// Replacement for the HiPermission library (not served): the outcome of a permission check.
package me.weyye.hipermission;

import java.io.Serializable;

public interface PermissionCallback extends Serializable {

    /** Some permission was refused. */
    void onClose();

    /** Every permission of a multi check is granted. */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}

// Replacement for the HiPermission library (not served): one permission to ask for, with its label and icon.
package me.weyye.hipermission;

import java.io.Serializable;

public class PermissionItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String permission;
    /**
     * Name and icon go unused in this stub; the library shows them in its dialog.
     */
    public final String permissionName;
    public final int permissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        this.permission = permission;
        this.permissionName = permissionName;
        this.permissionIconRes = permissionIconRes;
    }
}

// Replacement for the HiPermission library (not served): asks for runtime permissions with Android's own API.
// Granted already: onGuarantee for each (and onFinish for a multi check). Otherwise a headless support Fragment
// on the FragmentActivity requests the missing ones and, on the result, calls onGuarantee/onDeny for each
// permission, then onFinish (multi check, all granted) or onClose (any refused). A context that is not a
// FragmentActivity cannot ask: the state is only checked and reported.
package me.weyye.hipermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {

    private static final String FRAGMENT_TAG = "hipermission_request";
    private static final int REQUEST_CODE = 0x4850;

    private final Context context;
    private List<PermissionItem> items = new ArrayList<PermissionItem>();

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> permissionItems) {
        items = permissionItems == null ? new ArrayList<PermissionItem>() : new ArrayList<PermissionItem>(permissionItems);
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        List<String> permissions = new ArrayList<String>();
        for (PermissionItem item : items) {
            permissions.add(item.permission);
        }
        check(permissions, true, callback);
    }

    public void checkSinglePermission(String permission, PermissionCallback callback) {
        List<String> permissions = new ArrayList<String>();
        permissions.add(permission);
        check(permissions, false, callback);
    }

    private void check(List<String> permissions, boolean multi, PermissionCallback callback) {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty() || !(context instanceof FragmentActivity)) {
            report(context, permissions, multi, callback);
            return;
        }
        // Unlike HiPermission, no dialog listing the items' names and icons comes first: the
        // missing permissions go straight to Android's own prompt.
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.missing = missing;
        fragment.multi = multi;
        fragment.callback = callback;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    static void report(Context context, List<String> permissions, boolean multi, PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        boolean all = true;
        for (int i = 0; i < permissions.size(); i++) {
            String p = permissions.get(i);
            if (isGranted(context, p)) {
                callback.onGuarantee(p, i);
            } else {
                all = false;
                callback.onDeny(p, i);
            }
        }
        if (!all) {
            callback.onClose();
        } else if (multi) {
            callback.onFinish();
        }
    }

    /** Headless fragment that asks for the missing permissions and reports the answer. */
    public static class RequestFragment extends Fragment {
        List<String> permissions;
        List<String> missing;
        boolean multi;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Re-created after the activity was rebuilt: the caller's callback is gone.
                removeSelf();
                return;
            }
            requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            PermissionCallback cb = callback;
            callback = null;
            removeSelf();
            report(getActivity() != null ? getActivity() : getContext(), permissions, multi, cb);
        }

        private void removeSelf() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}

/*
 * Shared helpers for screens: opening another activity with an option to close the current one,
 * short toasts, and reading the app's version name.
 */
package me.dalretia.riji.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * 所有界面的基类
 */
public class BaseActivity extends Activity {

    public void gotoActivity(Class<?> cls, boolean finishThis) {
        startActivity(new Intent(this, cls));
        if (finishThis) {
            finish();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 当前版本名
     */
    public String getVersion() {
        try {
            // Gives the empty string when the package manager cannot find this package.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

/*
 * saveLockPattern writes synchronously with commit. checkPattern compares the candidate's string
 * form with the stored one, so point order counts and nothing matches before a save.
 * savedPatternExists only reports whether anything was stored.
 */
package me.dalretia.riji.lock;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * 手势密码的保存与校验：点的序号串（如 "[0, 1, 2, 5]"）存在私有 SharedPreferences 里
 */
public class LockPatternUtils {
    private static final String KEY = "pattern";
    private final SharedPreferences sp;

    public LockPatternUtils(Context context) {
        sp = context.getSharedPreferences("lock_pattern", Context.MODE_PRIVATE);
    }

    public void saveLockPattern(List<Integer> pattern) {
        sp.edit().putString(KEY, String.valueOf(pattern)).commit();
    }

    public boolean checkPattern(List<Integer> pattern) {
        return String.valueOf(pattern).equals(sp.getString(KEY, null));
    }

    public boolean savedPatternExists() {
        return sp.contains(KEY);
    }
}

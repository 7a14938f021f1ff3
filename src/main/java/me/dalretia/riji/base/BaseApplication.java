/*
 * Runs at process start to set up shared state. It keeps itself as a static instance and creates
 * an images folder in the cache directory, publishing that folder's path through Constant. It then
 * configures the image loader to cache in memory and on disk in that folder, and loads the stored
 * Bmob user into Constant.user. The gesture-lock helper is built lazily on first request.
 */
package me.dalretia.riji.base;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import cn.bmob.v3.BmobUser;
import me.dalretia.riji.bean.RijiUser;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.lock.LockPatternUtils;

/**
 * 应用入口：图片加载器、登录的账号和手势密码
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private LockPatternUtils lockPatternUtils;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        File cache = new File(getCacheDir(), "images");
        // mkdirs is called before the disk cache is built on this folder.
        cache.mkdirs();
        Constant.CACHE_DICTIONARY = cache.getPath();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(cache))
                .defaultDisplayImageOptions(options).build());
        Constant.user = BmobUser.getCurrentUser(this, RijiUser.class);
    }

    public LockPatternUtils getLockPatternUtils() {
        // Created on first request and then reused for the rest of the process.
        if (lockPatternUtils == null) {
            lockPatternUtils = new LockPatternUtils(this);
        }
        return lockPatternUtils;
    }
}

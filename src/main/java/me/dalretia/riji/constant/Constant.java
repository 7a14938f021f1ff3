package me.dalretia.riji.constant;

import me.dalretia.riji.bean.RijiUser;

/**
 * 全局常量
 */
public class Constant {

    /** 当前登录的用户 */
    public static RijiUser user;

    /** 图片缓存目录 */
    public static String CACHE_DICTIONARY;
}

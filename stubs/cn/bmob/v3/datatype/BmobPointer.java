package cn.bmob.v3.datatype;

import cn.bmob.v3.BmobObject;

/** Stand-in for the Bmob SDK's BmobPointer: points at an object's row (its table and objectId). */
public class BmobPointer {

    private final BmobObject target;

    public BmobPointer(BmobObject target) {
        this.target = target;
    }

    public BmobObject getTarget() {
        return target;
    }
}

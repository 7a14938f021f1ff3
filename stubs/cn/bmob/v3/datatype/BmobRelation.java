package cn.bmob.v3.datatype;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobObject;

/** Stand-in for the Bmob SDK's BmobRelation: objects whose ids an update adds to a row's relation column. */
public class BmobRelation {

    private final List<BmobObject> objects = new ArrayList<BmobObject>();

    public void add(BmobObject object) {
        objects.add(object);
    }

    public List<BmobObject> getObjects() {
        return objects;
    }
}

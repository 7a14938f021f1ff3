package com.tandong.swichlayout;

/** Stand-in for SmartAndroid's SwichLayoutInterFace: a screen with an enter and an exit animation. */
public interface SwichLayoutInterFace {

    void setEnterSwichLayout();

    void setExitSwichLayout();
}

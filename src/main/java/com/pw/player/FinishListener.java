package com.pw.player;

public interface FinishListener {

    void onFinish();
}

// Stand-in for the Torch ad SDK (com.ak.torch), which can't be had here.
// One ad space to load: its id, how many ads and which sizes.
package com.ak.torch.shell.base;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class TorchAdSpace {
    private final String adSpaceId;
    private int adNum = 1;
    private final List<Point> adSizes = new ArrayList<>();

    public TorchAdSpace(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }

    public int getAdNum() {
        return adNum;
    }

    public void addAdSize(int width, int height) {
        adSizes.add(new Point(width, height));
    }
}

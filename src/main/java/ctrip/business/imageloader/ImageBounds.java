/*
 * A mutable holder of a base size, scale, step count, four edge values and an enabled flag,
 * supplied to DisplayOptions as its transform.
 */
package ctrip.business.imageloader;

/**
 * Container of size infos
 */
public class ImageBounds {
    public float baseSize; // 传入的尺寸基数
    public float scale;
    public int steps;
    public float left; // 左边界
    public float top; // 上边界
    public float right; // 右边界
    public float bottom; // 下边界
    public boolean enabled = false; // 是否启用的标志位
    public ImageBounds(float baseSize, float scale, int steps)
    {
        this.baseSize = baseSize;
        this.scale = scale;
        this.steps = steps;

        // All four edges start equal to baseSize until setBounds replaces them. For example,
        // baseSize 10 gives left = top = right = bottom = 10.
        this.left  = this.baseSize;
        this.top = this.left;
        this.right = this.left;
        this.bottom = this.left;
    }

    public void setBounds(float left, float top, float right, float bottom)
    {
        this.left = left;
        this.top =  top;
        this.right = right;
        this.bottom = bottom;
    }




    public ImageBounds setEnabled(boolean enable) {
        enabled = enable;
        return this;
    }

}

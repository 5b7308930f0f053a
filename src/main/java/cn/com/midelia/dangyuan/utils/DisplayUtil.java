package cn.com.midelia.dangyuan.utils;

public class DisplayUtil {

    /**
     * scale is DisplayMetrics.density.
     */
    public static int dip2px(float dipValue, float scale) {
        return (int) (dipValue * scale + 0.5f);
    }
}

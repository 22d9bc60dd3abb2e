package com.jalnorio.webkit.wtymainframekit.utils;

/**
 * 功效：相机预览帧（Y、U、V 三个平面）转成 NV21
 * NV21：stride * height 个 Y，之后 V、U 交替，每 2x2 个像素一对。
 */
public class ImageUtil {

    /**
     * U、V 平面的像素间隔为 2（平面里 U、V 交错，长度约为 Y 的一半）
     */
    public static void yuv422ToYuv420sp(byte[] y, byte[] u, byte[] v, byte[] nv21, int stride, int height) {
        int ySize = copyY(y, nv21, stride, height);
        int pairs = Math.min((nv21.length - ySize) / 2, (Math.min(u.length, v.length) + 1) / 2);
        for (int k = 0; k < pairs; k++) {
            nv21[ySize + 2 * k] = v[2 * k];
            nv21[ySize + 2 * k + 1] = u[2 * k];
        }
    }

    /**
     * U、V 平面的像素间隔为 1（每个平面长度为 Y 的四分之一）
     */
    public static void yuv420ToYuv420sp(byte[] y, byte[] u, byte[] v, byte[] nv21, int stride, int height) {
        int ySize = copyY(y, nv21, stride, height);
        int pairs = Math.min((nv21.length - ySize) / 2, Math.min(u.length, v.length));
        for (int k = 0; k < pairs; k++) {
            nv21[ySize + 2 * k] = v[k];
            nv21[ySize + 2 * k + 1] = u[k];
        }
    }

    /** Y 平面照抄，返回 NV21 里色度数据的起点 */
    private static int copyY(byte[] y, byte[] nv21, int stride, int height) {
        int ySize = Math.min(stride * height, nv21.length);
        System.arraycopy(y, 0, nv21, 0, Math.min(y.length, ySize));
        return ySize;
    }
}

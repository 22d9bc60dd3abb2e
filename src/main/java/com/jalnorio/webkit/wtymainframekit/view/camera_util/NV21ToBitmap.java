/*
 * Converts NV21 camera frames to ARGB bitmaps with the RenderScript YUV-to-RGB intrinsic. The
 * RenderScript context, script and allocations live in static fields that are created on the first
 * call and reused afterwards. bitmapToBase64 JPEG-encodes a bitmap at quality 100 and returns the
 * bytes as Base64 text.
 */
package com.jalnorio.webkit.wtymainframekit.view.camera_util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Base64;

import com.jalnorio.webkit.baselib.constant.BaseConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class NV21ToBitmap {
    private static RenderScript renderScript;
    private static ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;
    private static Type.Builder yuvType, rgbaType;
    /**
     * The first call sizes these from its byte length, width and height, and later calls reuse
     * them until a frame arrives with a different byte length, width or height.
     */
    private static Allocation in, out;

    /**
     * The constructor ignores ctx; both methods are static and need no instance.
     */
    public NV21ToBitmap(Context ctx) {
    }

    public static Bitmap nv21ToBitmap(byte[] d, int width, int height) {
        if (renderScript == null) {
            // BaseConstants.mainActivity must be set before the first conversion.
            renderScript = RenderScript.create(BaseConstants.mainActivity);
        }
        if (yuvToRgbIntrinsic == null) {
            yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(renderScript,
                    Element.U8_4(renderScript));
        }

        // This one check guards creation of both allocations together.
        if (yuvType == null || in.getType().getX() != d.length
                || out.getType().getX() != width || out.getType().getY() != height) {
            // One unsigned byte per element, d.length elements in total. For NV21 that is
            // width*height*3/2, for example 640*480*3/2 = 460800 bytes for a 640x480 frame.
            yuvType = new Type.Builder(renderScript, Element.U8(renderScript)).setX(d.length);
            in = Allocation.createTyped(renderScript, yuvType.create(), Allocation.USAGE_SCRIPT);

            // The output holds one RGBA_8888 pixel per cell, width by height.
            rgbaType = new Type.Builder(renderScript, Element.RGBA_8888(renderScript)).setX(width).setY(height);
            out = Allocation.createTyped(renderScript, rgbaType.create(), Allocation.USAGE_SCRIPT);
        }

        // in and out are shared statics, so overlapping calls would overwrite each other's data;
        // calls must not run concurrently.
        in.copyFrom(d);

        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);

        // Each call creates a new bitmap, which the caller owns.
        Bitmap bmpout = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.copyTo(bmpout);
        return bmpout;
    }

    // Encodes the bitmap as a JPEG and returns it as a Base64 string
    public static String bitmapToBase64(Bitmap bitmap) {

            // Stays null when the bitmap is null or an IOException is caught.
            String result = null;
            ByteArrayOutputStream baos = null;
            try {
                if (bitmap != null) {
                    baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                    // On a ByteArrayOutputStream flush and close have no effect, so toByteArray
                    // still returns the full data afterwards.
                    baos.flush();
                    baos.close();
                    byte[] bitmapBytes = baos.toByteArray();

                    // Base64.DEFAULT adds padding and breaks lines in the output, so the string
                    // contains newlines.
                    result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);

                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;

    }
}

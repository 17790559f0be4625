/*
 * Prepares avatar bitmaps through a lazily created singleton. It can shrink an image to fit 240
 * pixels, cut the centred square into a circle, or decode a bitmap from a file path. Each method
 * works on its own input, and none of them keeps state between calls.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 头像图片处理
 */
public class ImageUtil {
    private static final int SMALL_SIZE = 240;
    private static ImageUtil instance;

    private ImageUtil() {
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ImageUtil getInstance() {
        if (instance == null) {
            instance = new ImageUtil();
        }
        return instance;
    }

    /**
     * 等比缩小到不超过 240 像素宽高
     */
    public Bitmap getSmallBitMapFromBmp(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Images already within bounds come back as the same object, not a scaled copy.
        if (width <= SMALL_SIZE && height <= SMALL_SIZE) {
            return bitmap;
        }
        // The smaller ratio makes the longer side 240: 1000×500 gives scale 0.24 → 240×120.
        // Math.max keeps very thin images at least 1 px, e.g. 2000×4 → 240×0 → 240×1.
        float scale = Math.min((float) SMALL_SIZE / width, (float) SMALL_SIZE / height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width * scale)),
                Math.max(1, (int) (height * scale)), true);
    }

    /**
     * 取图片中间的正方形裁成圆形
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Centred square: 300×200 gives size 200, left 50, top 0.
        int size = Math.min(width, height);
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the source pixels only where the circle was already drawn, leaving the
        // corners transparent, so the circle must be drawn before the bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
                new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * 从文件路径读取图片
     */
    public Bitmap getImageByPath(String path) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }
}

// Stand-in for the camera: the shutter writes a picture drawn in code where the camera would write its photo.
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

/**
 * 拍照：照片存到 img_path，返回 0x10 和 image_path
 */
public class UseCameraActivity extends Activity implements View.OnClickListener {
    /**
     * Destination file path taken from the caller's img_path extra; takePicture writes there and
     * hands the same string back.
     */
    private String imgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_camera);
        // The caller must pass img_path; with it missing, imgPath is null and new File(null)
        // throws NullPointerException when the shutter is pressed.
        imgPath = getIntent().getStringExtra("img_path");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.shutter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.shutter:
                takePicture();
                break;
        }
    }

    private void takePicture() {
        // 480×480 picture: orange fill, a white circle of radius 90 at (240,200), and a white
        // circle of radius 170 centred on the bottom edge, so only its upper half shows.
        Bitmap bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(255, 140, 0));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(240, 200, 90, paint);
        canvas.drawCircle(240, 480, 170, paint);
        File file = new File(imgPath);
        // mkdirs creates any missing parent folders; its result is not checked, so a failure
        // surfaces as an IOException from FileOutputStream.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // try-with-resources closes the stream on both paths; the image is JPEG at quality 90.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // On failure the screen stays open with no result set, so the user can press the
            // shutter again.
            Tools.showToast(this, "照片保存失败");
            return;
        }
        // Returns result code 0x10 on the launching intent plus image_path, so the caller gets
        // img_path back as well.
        setResult(0x10, getIntent().putExtra("image_path", imgPath));
        finish();
    }
}

/*
 * Dialog that shows the app-download QR image, with a share button that opens the ShareSDK one-key
 * share panel. builder() must run before show(), because it creates the dialog and the image view
 * that show() fills. The share content reuses the download link as title link, URL and site URL,
 * and also appends it to the share text. Share results are reported only as toasts.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.onekeyshare.OnekeyShare;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

public class DownloadCodeDialog {
    private Context context;
    private Dialog dialog;
    private String dowCode;//下载的链接
    private String qrCode;//分享APP的二维码图片
    private String shareTitle;
    private String shareText;
    private AppCompatImageView img;
    private String logoUrl;

    /**
     * Only stores the values; no view exists until builder() runs.
     */
    public DownloadCodeDialog(Context context, String dowCode, String qrCode,
                              String shareTitle, String shareText, String logoUrl) {
        this.context = context;
        this.dowCode = dowCode;
        this.qrCode = qrCode;
        this.shareText = shareText;
        this.shareTitle = shareTitle;
        this.logoUrl = logoUrl;
    }

    /**
     * Inflates the layout, wires the share button and fixes the width at 80% of the screen; e.g.
     * 1080 px wide gives 864 px.
     */
    public DownloadCodeDialog builder() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        //视图对象
        View view = LayoutInflater.from(context).inflate(R.layout.download_code_dialog, null);
        img = (AppCompatImageView) view.findViewById(R.id.codeImg);
        //加入自定义样式
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        //设置点击窗口外消失
        dialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        LinearLayout dialog_layout = (LinearLayout) view
                .findViewById(R.id.dialog_layout);
        // 固定dialog的宽度为屏幕宽度的0.8
        dialog_layout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (dm.widthPixels * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void show() {
        // The QR image is reloaded on every show, bypassing Picasso's memory cache; the logo
        // stands in while loading and on error.
        Picasso.with(context).
                load(qrCode).
                error(R.mipmap.logo)
                .placeholder(R.mipmap.logo)
                .config(Bitmap.Config.RGB_565)
                .fit()
                .skipMemoryCache()
                .into(img);
        dialog.show();
    }


    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(shareTitle);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(dowCode);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(shareText + dowCode);
        // The share image is given as a URL, not a local file.
        oks.setImageUrl(logoUrl);


        //  url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(dowCode);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(shareText);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(shareTitle);
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(dowCode);
        // Complete, error and cancel each lead only to a toast; nothing is returned to the caller.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Tools.showToast(context,"分享成功！");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Tools.showToast(context,"分享失败！");

            }

            @Override
            public void onCancel(Platform platform, int i) {
                Tools.showToast(context,"用户取消分享！");

            }
        });

        // 启动分享GUI
        oks.show(context);
    }
}

/*
 * Binds a list of LicenseBean items into list rows, each showing an image loaded from the server
 * by Picasso and its description text over a semi-transparent background.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.LicenseBean;

public class CollectionAdapter extends BaseAdapter {

    private List<LicenseBean> licenseBeens;
    private Context context;

    public CollectionAdapter(Context context, List<LicenseBean> data) {
        this.context = context;
        this.licenseBeens = data;
    }

    @Override
    public int getCount() {
        // Expects a non-null list from the constructor, since size() is called on it directly.
        return licenseBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return licenseBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_list_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.collectimg = (AppCompatImageView) convertView.findViewById(R.id.collectimg);
            viewHolder.collectli = (LinearLayout) convertView.findViewById(R.id.collectli);
            viewHolder.collecttxt = (AppCompatTextView) convertView.findViewById(R.id.collecttxt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Alpha 100 out of 255 is reapplied on every bind, so the row's background drawable is
        // drawn at roughly 40% opacity.
        viewHolder.collectli.getBackground().setAlpha(100);
        LicenseBean licenseBean = licenseBeens.get(position);
        // getImgUrl is a server-relative path, appended to the fixed group base address.
        String photoUrl="http://203.0.113.10:8080/group"+licenseBean.getImgUrl();
        // RGB_565 stores two bytes per pixel instead of four; fit() scales to the view's size, and
        // the same placeholder image covers both loading and failure.
        Picasso.with(context).load(photoUrl).error(R.mipmap.collectimg).fit().config(Bitmap.Config.RGB_565)
                .placeholder(R.mipmap.collectimg)
                .into(viewHolder.collectimg);
        viewHolder.collecttxt.setText(licenseBean.getImgDescripte());
        return convertView;
    }

    class ViewHolder {
        private AppCompatImageView collectimg;
        private LinearLayout collectli;
        private AppCompatTextView collecttxt;
    }
}

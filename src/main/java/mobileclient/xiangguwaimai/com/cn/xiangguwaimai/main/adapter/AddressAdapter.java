/*
 * Binds a list of saved delivery addresses into list rows, and shows either an edit icon or a
 * delete icon on each row depending on the mode. Tapping edit opens AddAddressActivity with the
 * chosen AddressBean. Tapping delete posts a delete request to the server and, on a success
 * result, sends message 1 to the supplied Handler so the owning screen can react. Each row's
 * position is stored as a tag on both icons, and the single onClick reads it back to pick the
 * bean, so the list must still match the rows when a tap arrives.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.AddressBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.personalCenter.AddAddressActivity;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<AddressBean> mAddressBeanList;
    /**
     * Gets message 1 after a successful delete; the adapter itself never removes the bean or
     * reloads its list.
     */
    private Handler mHandler;
    /**
     * True shows the edit icon and hides delete on every row; false does the reverse.
     */
    private boolean isEdit;

    public AddressAdapter(Context context, List<AddressBean> lstAddressBean, boolean isEdit, Handler handler) {
        mContext = context;
        mHandler = handler;
        mAddressBeanList = lstAddressBean;
        this.isEdit = isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Swaps in the caller's list reference and the mode together, then redraws once.
     */
    public void setData(List<AddressBean> addressBeanList, boolean isEdit) {
        mAddressBeanList = addressBeanList;
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list that Tools.isEmpty rejects gives zero rows instead of failing on size().
        return !Tools.isEmpty(mAddressBeanList) ? mAddressBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mAddressBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_address, null);
            holder.addressNameTv = (AppCompatTextView) convertView.findViewById(R.id.tv_address);
            holder.userNameTv = (AppCompatTextView) convertView.findViewById(R.id.tv_user_name);
            holder.sexTv = (AppCompatTextView) convertView.findViewById(R.id.tv_sex);
            holder.phoneCodeTv = (AppCompatTextView) convertView.findViewById(R.id.tv_phone_code);
            holder.editIv = (AppCompatImageView) convertView.findViewById(R.id.iv_edit);
            // The adapter is the click listener for every row's icons; setting it once at
            // inflation is enough because recycled rows keep it.
            holder.editIv.setOnClickListener(this);
            holder.deleteIv = (AppCompatImageView) convertView.findViewById(R.id.iv_delete);
            holder.deleteIv.setOnClickListener(this);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Tags are reset on every bind because a recycled row may now show another position;
        // onClick unboxes them back to int.
        holder.deleteIv.setTag(position);
        holder.editIv.setTag(position);

        AddressBean addressBean = mAddressBeanList.get(position);
        holder.addressNameTv.setText(addressBean.getCity() + addressBean.getAddress());
        holder.userNameTv.setText(addressBean.getName());
        // Sex "0" shows 男士, any other value passing Tools.isNotNull shows 女士, and anything else
        // clears the label so a recycled row keeps no old text.
        String sex=addressBean.getSex();
        if(Tools.isNotNull(sex)) {
            if(sex.equals("0")){
                holder.sexTv.setText("男士");
            }else{
                holder.sexTv.setText("女士");
            }
        }else{
            holder.sexTv.setText("");
        }
        holder.phoneCodeTv.setText(addressBean.getPhone());

        // Visibility is set on both icons each time, since a recycled row may come from the other
        // mode.
        if (isEdit) {
            holder.deleteIv.setVisibility(View.GONE);
            holder.editIv.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIv.setVisibility(View.VISIBLE);
            holder.editIv.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit:
                // The tag is the Integer set in getView for this row, so the bean is looked up
                // from the list as it is at tap time.
                OnItemEditClick(mAddressBeanList.get((int)v.getTag()));
                break;
            case R.id.iv_delete:
                deleteAddress(mAddressBeanList.get((int)v.getTag()));
                break;
        }
    }

    /**
     * Puts the bean into a Bundle as a Serializable extra under the key AddressBean for
     * AddAddressActivity to read.
     */
    public void OnItemEditClick(AddressBean addressBean) {
        Intent intent = new Intent(mContext, AddAddressActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("AddressBean",addressBean);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    class ViewHolder {
        public AppCompatTextView addressNameTv;
        public AppCompatTextView userNameTv;
        public AppCompatTextView sexTv;
        public AppCompatTextView phoneCodeTv;
        public AppCompatImageView editIv;
        public AppCompatImageView deleteIv;
    }


    private void deleteAddress(AddressBean addressBean){
        // The user id from CommonUtil.getUserInfo goes in the path, and the address's delivery id
        // is sent as the deliveryId form parameter.
        String url= "http://203.0.113.10:8080/group/api/user/"+ CommonUtil.getUserInfo(mContext).getUserId()+"/delivery/delete";
        OkHttpUtils.post().url(url).addParams("deliveryId",addressBean.getDeliveryId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A request failure only shows its message as a toast; the list and
                        // handler are left untouched.
                        Tools.showToast(mContext, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // CommonUtil.getData may throw HouMeException, which is toasted the
                            // same way as a JSON parsing error.
                            JSONObject json = CommonUtil.getData(response);
                            // Only a result of exactly "success" counts; any other result, or a
                            // null json, ends silently with no toast and no handler message.
                            if (json != null && !json.isNull("result") && json.getString("result").equals("success")) {
                                if (!json.isNull("Msg")) {
                                    Tools.showToast(mContext, json.getString("Msg"));
                                }
                                // The only signal back to the screen; the deleted bean stays in
                                // mAddressBeanList until the owner supplies new data.
                                mHandler.sendEmptyMessage(1);
                            }
                        } catch (HouMeException e) {
                            Tools.showToast(mContext, e.getMessage());
                        } catch (JSONException e) {
                            Tools.showToast(mContext, e.getMessage());
                        }
                    }
                });

    }

}

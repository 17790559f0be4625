package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.Map;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.alipay.PayResult;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrdersBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.XGWMUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;

/**
 * Shows the payment summary for the order passed in the ORDERBEAN extra and pays it through the
 * Alipay SDK. initView fills in the order code, kitchen logo, kitchen address and the amount
 * formatted to two decimals. The submit button calls payAli, which runs the blocking payV2 call on
 * a new thread and posts the result map to mHandler. On the main thread, the handler treats status
 * 9000 as success, returns PAY_OK and finishes; any other status only shows a failure toast.
 */
public class PaymentOrderActivity extends Activity implements View.OnClickListener
{
	private ImageView imgSelectZhifubao;
	private Intent intent;
	private OrdersBean bean;
	/**
	 * Message code that marks a pay result for mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymentorder);
		intent=getIntent();
		bean= (OrdersBean) intent.getSerializableExtra("ORDERBEAN");
		initView();

	}

	private void initView()
	{
		TextView orderNumber= (TextView) findViewById(R.id.orderNumber);
		orderNumber.setText(bean.getOrderCode());
		imgSelectZhifubao= (ImageView) findViewById(R.id.imgSelectZhifubao);
		imgSelectZhifubao.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		AppCompatTextView tvTitle= (AppCompatTextView) findViewById(R.id.title);
		tvTitle.setText("付款详情");
		ImageView foodimg= (ImageView) findViewById(R.id.foodimg);
		// The logo path is appended to the server base; the app logo shows while loading and on
		// failure.
		String imgUrl="http://203.0.113.10:8080/group"+bean.getKitchen().getLogoPic();
		Picasso.with(this).load(imgUrl)
				.fit()
				.config(Bitmap.Config.RGB_565).error(R.mipmap.logo)
				.placeholder(R.mipmap.logo).into(foodimg);
		TextView txtAvailable= (TextView) findViewById(R.id.txtAvailable);

		DecimalFormat df = new DecimalFormat("0.00");
		// payAccount is a string; parseDouble throws on a non-numeric value, and "12.5" is shown
		// as ¥12.50.
		String account=df.format(Double.parseDouble(bean.getPayAccount()));
		txtAvailable.setText("¥"+account);
		Button  btnSubmit= (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		btnSubmit.setText("确认支付"+account+"元");
		TextView foodaress= (TextView) findViewById(R.id.foodaress);
		foodaress.setText(bean.getKitchen().getAddress());


	}

	@Override
	public void onClick(View v)
	{
      switch (v.getId())
	  {
		  case R.id.back:
			  finish();
			  break;
		  case R.id.btnSubmit:
			  payAli();
			  break;
	  }
	}
	private void payAli() {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// payV2 blocks until the Alipay flow ends, which is why this runs on its own
				// thread and not the main thread.
				PayTask alipay = new PayTask(PaymentOrderActivity.this);
				// The order string sent to Alipay is taken as is from the bean.
				String info = bean.getAlipayBody();
				Map<String, String> result = alipay.payV2(info, true);
				Log.i("msp", result.toString());
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;

				// Handing the map to mHandler moves result handling back to the main thread, where
				// toasts and finish are allowed.
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Log.v("resultStatus:",resultStatus);
						Log.v("resultInfo:",resultInfo);

						Tools.showToast(PaymentOrderActivity.this,
								"支付宝支付成功");
						// The original intent is returned with PAY_OK, so the caller can tell that
						// payment succeeded.
						setResult(XGWMUtils.PAY_OK,intent);
						finish();
					} else {
						Tools.showToast(PaymentOrderActivity.this,
								"支付宝支付失败");
					}
					break;
				}
				default:
					break;
			}
		}
	};
}

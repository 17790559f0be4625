/*
 * Screen that only sets the kitchen documents layout on creation; it keeps no state and reads no
 * intent extras.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;

public class KitchenDocumentsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kitchen_documents);
	}

}

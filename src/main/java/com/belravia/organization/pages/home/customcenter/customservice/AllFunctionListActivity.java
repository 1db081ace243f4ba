/*
 * Shows a paged list of services for one category, named by the "id" intent extra, and lets the
 * user open or buy each one. loadData fetches the page through CustomCenterServers and hands the
 * result or error to the base class callback. The inner adapter renders each ServiceVO row. A row
 * tap opens CFDetailActivity, and a row's buy button opens BuyCFActivity; both pass the ServiceVO
 * and the category id as "engName". The right header area opens MyServiceActivity.
 */
package com.belravia.organization.pages.home.customcenter.customservice;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.adapters.PageAdapter;
import com.belravia.organization.pages.bases.BasePageActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.CustomCenterServers;
import com.belravia.organization.storage.vo.customcenter.ServiceVO;
import com.belravia.organization.storage.vo.customcenter.ServicesType;
import com.dradeno.agency.R;

/**
 * 自定义中心 全部功能
 */
public class AllFunctionListActivity extends BasePageActivity<ServiceVO>{
	
	/**
	 * 分类标识（engName）
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The category id is read before super.onCreate, so it is already set if the base setup
		// calls titleMessage or loadData, which both read it.
		id = getIntent().getStringExtra("id");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_function_list);
		
	}

	@Override
	public void initUI() {
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The listener's own id parameter hides the field, so the category id is reached
				// through AllFunctionListActivity.this.id.
				ServiceVO serviceVO = (ServiceVO)parent.getItemAtPosition(position);
				Intent intent = new Intent(AllFunctionListActivity.this, CFDetailActivity.class);
				intent.putExtra("servicesVO", serviceVO);
				intent.putExtra("engName", AllFunctionListActivity.this.id);
				startActivity(intent);
			}
		});
		
		//开始加载数据
		loadData();
		
	}

	@Override
	public void loadData() {
		
		// The progress view appears only while the base class flags this as the first load.
		if(isFirst)
		showLoadingView();//显示加载的进度条
		
		// The null-checked result is not inspected here; success and failure both go straight to
		// the base class callback, which handles the display.
		new CustomCenterServers().getGoodsByCateId(id, new HttpCallBack<BasePage<ServiceVO>>() {

			@Override
			public void onSuccess(BasePage<ServiceVO> data) {
				
				callback.onSuccess(data);//调用父类的回调方法处理数据之显示

			}

			@Override
			public void onFail(String msg) {
				
				callback.onFail(msg);//调用父类的回调方法处理数据

			}
		});
		
		
	}

	@Override
	protected String titleMessage() {
		
		// equals is called on the enum name, not on id, so a null id does not throw. Any id other
		// than the SERVER name, including null, gets the function title.
		if(ServicesType.FUNCTION.getEngName().equals(id))
		return getResString(R.string.activity_dzzx_function_title);
		
		else if(ServicesType.SERVER.getEngName().equals(id))
		return getResString(R.string.activity_dzzx_server_title);
		
		return getResString(R.string.activity_dzzx_function_title);
		
	}

	@Override
	protected PageAdapter getPageAdapter() {
		
		return new AllFunAdpter(this);
		
	}
	
	@Override
	protected BaseActivity.RightResourceInterface rightResource() {
		
		// Both title and icon are null; the visible right content is built in setRightView
		// instead.
		return new BaseActivity.RightResourceInterface() {
			
			@Override
			public String viewTitle() {
				return null;
			}
			
			@Override
			public Drawable viewIcon() {
				return null;
			}
		};
		
	}

	@Override
	protected boolean isAddItem() {
		return false;
	}
	
		@Override
	protected void setRightView(LinearLayout rightContentView) {
		
		TextView rightview = new TextView(this);
		rightview.setGravity(Gravity.CENTER);
		rightview.setText(getResString(R.string.activity_dzzx_my_function_right_title));
		rightview.setTextSize(15);
		rightview.setTextColor(getSysColor(R.color.theme_main_background_color));
		
		// The listener sits on the whole container rather than the text, so a tap anywhere in the
		// right area opens the user's own services.
		rightContentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(AllFunctionListActivity.this, MyServiceActivity.class);
				startActivity(intent);
				
			}
		});
		
		rightContentView.addView(rightview, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
	}
	
	/**
	 * 适配器
	 */
	class AllFunAdpter extends PageAdapter<ServiceVO>{

		public AllFunAdpter(OrganizationBaseActivity context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder = null;

			// Views are inflated and looked up only once per recycled row; later binds reuse the
			// holder stored in the tag.
			if (convertView == null) {
				
				viewHolder = new ViewHolder();
				
				convertView = layoutInflater.inflate(R.layout.activity_all_fun_list_item, null);
				
				viewHolder.iconView = convertView.findViewById(R.id.icon_view);
				viewHolder.nameView = convertView.findViewById(R.id.name_view);
				viewHolder.desView = convertView.findViewById(R.id.des_view);
				viewHolder.countView = convertView.findViewById(R.id.count_view);
				viewHolder.buyView = convertView.findViewById(R.id.buy_view);
				viewHolder.jjview = convertView.findViewById(R.id.jj_des_view);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			final ServiceVO servicesvo = datas.get(position);
			
			BaseApplication.application.getDisplayImageOptions(servicesvo.getGood_img(), viewHolder.iconView);
			viewHolder.nameView.setText(TextUtils.getText(servicesvo.getGood_name()));//标题
			viewHolder.desView.setText(TextUtils.getText(servicesvo.getAdvert()));//广告词
			viewHolder.jjview.setText(TextUtils.getText(servicesvo.getGood_intro()));//简介
			// The price is the property count followed by two spaces and the unit, for example 30
			// becomes "30  U币".
			viewHolder.countView.setText(servicesvo.getProperty_count()+"  U币");//服务价格
			
			// The listener is set again on every bind so that a recycled row buys its current
			// item, captured as final servicesvo, and not the item it showed before.
			viewHolder.buyView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(AllFunctionListActivity.this, BuyCFActivity.class);
					intent.putExtra("engName", AllFunctionListActivity.this.id);
					// This flag asks the purchase screen to load the service details itself.
					intent.putExtra("isloaddetail", true);
					intent.putExtra("servicesVO", servicesvo);
					startActivity(intent);
					
				}
			});
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView iconView;
			TextView nameView;
			TextView desView;
			TextView jjview;//简介
			TextView buyView;//购买
			TextView countView;//要花费的U币
		}
		
	}

}

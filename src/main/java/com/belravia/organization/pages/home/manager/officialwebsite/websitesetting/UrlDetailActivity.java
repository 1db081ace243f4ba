/*
 * Shows one official website address as text and as a QR code, for the mobile site when the "flag"
 * extra is 1 and for the PC site otherwise. The mobile labels are set in code, while the PC labels
 * come from the layout. A long press on the code saves its bitmap as a PNG in the cache path on a
 * worker thread, and copyUrlAction puts the address on the clipboard.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.websitesetting;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.belravia.baselibs.commons.Constant;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.organization.libs.ZxingUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.dradeno.agency.R;

import java.util.UUID;

public class UrlDetailActivity extends OrganizationBaseActivity {

	private int flag=0;
	private String url;
	private TextView titleview;
	private TextView urlnameview;
	private TextView ewmurlview;
	private TextView ewmtitleview;
	private ImageView ewmcodeview;

	private Bitmap ewmBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		flag=getIntent().getIntExtra("flag",0);
        url=getIntent().getStringExtra("url");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_url_detail);
		initUI();
	}

	private void initUI() {
		titleview=this.findViewById(R.id.title_view);
		urlnameview=this.findViewById(R.id.url_name_view);
		ewmurlview=this.findViewById(R.id.url_view);
		ewmtitleview=this.findViewById(R.id.ewc_code_title_view);
		ewmcodeview=this.findViewById(R.id.ewm_code_view);
		// Only flag 1 changes the labels, and any other value keeps the layout's PC text.
		if(flag==1){
			titleview.setText("您正在查看 M 端官网地址");
			urlnameview.setText("M 端官网地址");
			ewmtitleview.setText("M 端官网二维码");
		}
		ewmurlview.setText(url);
		try
		{
			// The 233dp size is converted to pixels so the code looks the same on every screen
			// density.
			ewmBitmap=ZxingUtils.createQRCode(url, DensityUtil.dip2px(this, 233.0f));
			ewmcodeview.setImageBitmap(ewmBitmap);
		} catch (WriterException e)
		{
			// If encoding fails, ewmBitmap stays null, so the image remains empty and the
			// long-press handler does nothing.
			System.out.println("WriterException");
		}
		ewmcodeview.setOnLongClickListener(new View.OnLongClickListener()
		{
			
			@Override
			public boolean onLongClick(View v)
			{
				if(ewmBitmap!=null){
					new Thread(){

						@Override
						public void run()
						{
							super.run();
							// A random UUID is used as the file name, so each save writes a new
							// file instead of overwriting the last one.
							BitmapUtils.writeBitmapToFile(ewmBitmap, Constant.PNG_CACHE_PATH, UUID.randomUUID().toString());
							// The toast is posted back to the UI thread because the file write
							// runs on a worker thread.
							runOnUiThread(new Runnable()
							{
								@Override
								public void run(){
									toastMessage("保存二维码图片成功!");
								};
							});
						}
						
					}.start();
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	
	@Override
	protected String titleMessage() {
		return flag==1?"M 端官网地址":"PC 端官网地址";
	}
	
	
	
	
	/**
	 * Copies the same url string that the page displays and encodes in the QR code.
	 */
	public void copyUrlAction(View view){
		//创建一个剪贴板管理器
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
        //将文本放入到剪贴板
        cm.setText(url);  
        Toast.makeText(UrlDetailActivity.this, "复制网址成功!", Toast.LENGTH_LONG).show();
	}
	
	
	
}

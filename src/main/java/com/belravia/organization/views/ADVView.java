/*
 * Inflates an advert editing form with name, link, sort order and picture, and binds it to an
 * ADVVo. resetData loads an existing ADVVo into the fields and shows its image. resetBitmap swaps
 * in a newly picked picture and wraps it in a FileVO keyed by the advert's ID. getData writes the
 * field values back into that same ADVVo. resetData has to run first, because resetBitmap and
 * getData both dereference advVo. The picture is picked through the hosting BasePicActivity, and
 * an optional ShowPicDeletgate can override the crop size.
 */
package com.belravia.organization.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.pages.picselected.BasePicActivity.Size;
import com.belravia.baselibs.vo.FileVO;
import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.pages.bases.BasePicActivity;
import com.belravia.organization.storage.vo.operates.ADVVo;
import com.dradeno.agency.R;

/**
 * 广告信息编辑视图
 */
public class ADVView extends LinearLayout {

	private BasePicActivity basePicActivity;
	private ImageView takePhoneView;
	private ImageView resView;

	private InputItemView urlview;
	private InputItemView nameview;

	private FileVO fileVO;
	private Bitmap fileBitmap;
	private ADVVo advVo;
	private InputItemView sortview;
	private ShowPicDeletgate showPicDeletgate;

	public void setShowPicDeletgate(ShowPicDeletgate showPicDeletgate) {
		this.showPicDeletgate = showPicDeletgate;
	}

	public ADVView(Context context) {
		super(context);
		initUI(context);
	}

	public ADVView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	private void initUI(Context context) {
		// The context must be a BasePicActivity, or construction fails with a ClassCastException.
		basePicActivity = (BasePicActivity) context;

		// It is inflated with no parent, so the root's XML layout params are dropped. The addView
		// call below supplies full width and wrap-content height instead.
		View view = LayoutInflater.from(context).inflate(R.layout.view_adv_item, null);
		nameview = view.findViewById(R.id.name_view);
		takePhoneView = view.findViewById(R.id.showpicimageview);
		resView = view.findViewById(R.id.xkz_imageview);
		urlview = view.findViewById(R.id.url_view);
		sortview = view.findViewById(R.id.sort_view);


		View takephone = view.findViewById(R.id.take_phone_view);
		takephone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The default size is 375x200. When a delegate is set, it is first told which view
				// was tapped, then its picSize replaces both dimensions. For example, a delegate
				// returning 750x400 makes showPicDialog receive 750x400.
				Size size = new Size(375, 200);
				if (showPicDeletgate != null) {
					showPicDeletgate.showPic(ADVView.this);
					Size picSize = showPicDeletgate.picSize();
					size.setWidth(picSize.getWidth());
					size.setHeight(picSize.getHeight());
				}
				basePicActivity.showPicDialog(size);
			}
		});

		// The name and link rows get length arguments of 20 and 100. Sort is an editable field
		// with a length argument of 5.
		nameview.addItemView(basePicActivity, InputItemView.INPUTTYPE.SELECTED_ENTER_VIEW, true, basePicActivity.getResString(R.string.activity_yy_adv_info_name), null, 20, "2-20个汉字或英文字母、数字");
		urlview.addItemView(basePicActivity, InputItemView.INPUTTYPE.SELECTED_ENTER_VIEW, true, basePicActivity.getResString(R.string.activity_yy_adv_info_adv_url), null, 100);
		sortview.addItemView(basePicActivity, InputItemView.INPUTTYPE.EDITE_VIEW, false, basePicActivity.getResString(R.string.activity_yy_adv_info_sort), basePicActivity.getResString(R.string.activity_yy_adv_info_sort_hint), 5);
		setSortView();
		addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

	}

	/**
	 * 设置排序
	 */
	public void setSortView() {
		// Only digits can be typed into sort, so Integer.valueOf in getData gets a digit string.
		// Five digits, at most 99999, fit in an int.
		EditText valueview = sortview.getValueView(EditText.class);
		valueview.setInputType(InputType.TYPE_CLASS_NUMBER);
		valueview.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
	}

	/**
	 * 重置一次bottmap
	 */
	public void resetBitmap(Bitmap image, String filepath) {
		takePhoneView.setVisibility(View.GONE);
		resView.setVisibility(View.VISIBLE);
		resView.setImageBitmap(image);

		/**处理bitmap*/
		if (fileBitmap != null && !fileBitmap.isRecycled()) {
			fileBitmap.recycle();
		}

		fileBitmap = image;
		// The FileVO pairs the new bitmap with the advert ID as text, so advVo must already be set
		// by resetData.
		fileVO = new FileVO(fileBitmap, String.valueOf(advVo.getId()));
	}

	/**
	 * 重置数据
	 */
	public void resetData(ADVVo advVo) {
		// A null ADVVo is ignored, which leaves the fields and the stored advVo as they were.
		if (advVo != null) {
			this.advVo = advVo;
			nameview.setValue(advVo.getAdvert_title());
			takePhoneView.setVisibility(View.GONE);
			resView.setVisibility(View.VISIBLE);
			// The stored image path and resView are handed to the application's image helper.
			BaseApplication.application.getDisplayImageOptions(advVo.getAdvert_img_path(), resView);
			urlview.setValue(advVo.getAdvert_adress());//广告链接
			sortview.setValue(String.valueOf(advVo.getSorts()));
		}
	}

	/**
	 * 获取数据
	 */
	public ADVVo getData() {
		// This fills and returns the same ADVVo given to resetData. An empty sort field gives 0.
		// fileVO stays null unless a new picture was chosen.
		advVo.setAdvert_title(nameview.getValue());
		advVo.setAdvert_adress(urlview.getValue());
		advVo.setSorts(sortview.getValue().isEmpty() ? 0 : Integer.valueOf(sortview.getValue()));
		advVo.setFileVO(fileVO);
		return advVo;
	}

	/**
	 * showPic receives the tapped ADVView before the dialog opens. picSize then supplies the width
	 * and height passed to showPicDialog.
	 */
	public interface ShowPicDeletgate {

		public void showPic(ADVView advview);

		public Size picSize();
	}
}

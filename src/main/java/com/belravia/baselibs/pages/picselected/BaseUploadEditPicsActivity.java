/*
 * Keeps two lists of pictures, those already on the server and those picked on this page, and
 * rebuilds a grid of four-cell rows from both after every change. createView must run first, since
 * it creates the grid that the overridden resetBitmap and deleteSelectedFiles redraw.
 * selectorResults holds the paths returned by the multi-select page in onActivityResult, and
 * getHttpPics counts pictures outside it. Deleting a new picture frees its bitmap through
 * releaseBitmap and passes its path to removePic.
 */
package com.belravia.baselibs.pages.picselected;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belravia.baselibs.R;
import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.FileVO;
import com.belravia.baselibs.vo.PicVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片上传、编辑基类：在 getGridViewContentId() 的容器里显示图片格子。
 * 已上传的旧图片由 createView(ids, 地址) 给出，新选的图片由 resetBitmap 加入，每张都可删除；
 * 不满 isUseMultiple() 张时最后一格是“添加”，点击调用 callAddImageAction()。
 * 提交时 getFiles() 是要上传的新图片，getoldPics() 是保留的旧图片 id。
 */
public abstract class BaseUploadEditPicsActivity extends BasePicActivity {

    /**
     * Cells per row; also the weight sum that sizes each cell.
     */
    private static final int COLUMNS = 4;

    private List<PicVO> oldPics = new ArrayList<>();//旧图片：picurl 地址，qnkey id
    private List<PicVO> newPics = new ArrayList<>();//新图片：picurl 本地路径，bitmap
    private ArrayList<String> selectorResults = new ArrayList<>();//多选页当前选中的路径
    private LinearLayout gridView;

    /**
     * 图片格子所在的容器
     */
    protected abstract int getGridViewContentId();

    /**
     * @param ids   旧图片 id，逗号分隔；新记录为 null
     * @param paths 与 ids 一一对应的图片地址
     */
    public void createView(String ids, List<String> paths) {
        oldPics.clear();
        // Blank pieces are skipped but the index still advances, so paths stay matched by
        // position: "3,,5" with [a, b, c] gives 3 with a and 5 with c, and a missing path gives a
        // null address.
        if (!TextUtils.isNull(ids)) {
            String[] idArray = ids.split(",");
            for (int i = 0; i < idArray.length; i++) {
                if (!TextUtils.isNull(idArray[i])) {
                    String url = paths != null && i < paths.size() ? paths.get(i) : null;
                    oldPics.add(new PicVO(url, idArray[i].trim()));
                }
            }
        }
        ViewGroup content = findViewById(getGridViewContentId());
        // The container ends up holding only the new grid.
        content.removeAllViews();
        gridView = new LinearLayout(this);
        gridView.setOrientation(LinearLayout.VERTICAL);
        content.addView(gridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshGridView();
    }

    private void refreshGridView() {
        // Rebuilt from scratch each time, old pictures first and then new ones.
        gridView.removeAllViews();
        List<View> items = new ArrayList<>();
        for (PicVO picVO : oldPics) {
            items.add(createPicView(picVO, true));
        }
        for (PicVO picVO : newPics) {
            items.add(createPicView(picVO, false));
        }
        // The add cell appears only while the total is below the limit, e.g. with a limit of 9, 3
        // old and 6 new pictures show no add cell.
        if (oldPics.size() + newPics.size() < isUseMultiple()) {
            View addView = LayoutInflater.from(this).inflate(R.layout.view_upload_pic_item, null);
            ((ImageView) addView.findViewById(R.id.pic_view)).setImageResource(R.drawable.svg_pic_add);
            addView.findViewById(R.id.delete_view).setVisibility(View.GONE);
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callAddImageAction();
                }
            });
            items.add(addView);
        }
        // Rows are 80dp tall and each cell takes weight 1 of 4, so a short row leaves its last
        // places empty instead of stretching, e.g. 6 cells make a full row and a half row.
        int height = DensityUtil.dip2px(this, 80);
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(this);
                row.setWeightSum(COLUMNS);
                gridView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            row.addView(items.get(i), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private View createPicView(final PicVO picVO, final boolean isOld) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_upload_pic_item, null);
        ImageView picView = view.findViewById(R.id.pic_view);
        if (isOld) {
            // Old pictures load from their address; new ones show the bitmap already in memory.
            BaseApplication.application.getDisplayImageOptions(picVO.getPicurl(), picView);
        } else {
            picView.setImageBitmap(picVO.getBitmap());
        }
        view.findViewById(R.id.delete_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOld) {
                    oldPics.remove(picVO);
                } else {
                    newPics.remove(picVO);
                    // Keeps the multi-select list in step, so that page no longer treats the path
                    // as chosen.
                    selectorResults.remove(picVO.getPicurl());
                    removePic(picVO.getPicurl());
                }
                // The grid is redrawn before the bitmap is released, so no cell still shows it
                // when it is freed.
                refreshGridView();
                if (!isOld) {
                    releaseBitmap(picVO.getBitmap());
                }
            }
        });
        return view;
    }

    /**
     * 添加图片
     */
    protected void callAddImageAction() {
        showPicDialog(false);
    }

    @Override
    protected void resetBitmap(Bitmap bitmap, String filepath) {
        // Appended after the existing new pictures; when the limit is reached, the add cell just
        // disappears on redraw.
        newPics.add(new PicVO(filepath, bitmap));
        refreshGridView();
    }

    /**
     * 多选页里取消勾选的图片
     */
    @Override
    protected void deleteSelectedFiles(List<String> deleteResult) {
        // Walks from the end, so removing by index never skips the following element.
        for (int i = newPics.size() - 1; i >= 0; i--) {
            PicVO picVO = newPics.get(i);
            if (deleteResult.contains(picVO.getPicurl())) {
                newPics.remove(i);
                releaseBitmap(picVO.getBitmap());
            }
        }
        refreshGridView();
    }

    /**
     * 不在多选页里计数的图片（旧图片、拍照的图片）占去可选的张数
     */
    @Override
    protected int getHttpPics() {
        // e.g. 2 old and 3 new pictures, 2 of them in selectorResults, give 3.
        int count = oldPics.size();
        for (PicVO picVO : newPics) {
            if (!selectorResults.contains(picVO.getPicurl())) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.hasExtra("selector_results")) {
            // Replaced before super runs, so the base class already sees the new selection while
            // it handles the result.
            selectorResults = data.getStringArrayListExtra("selector_results");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 要上传的新图片，key 依次为 pic0、pic1……
     */
    public List<FileVO> getFiles() {
        List<FileVO> files = new ArrayList<>();
        for (int i = 0; i < newPics.size(); i++) {
            // Keys follow the current order of new pictures, so deleting one renumbers those after
            // it.
            files.add(new FileVO(newPics.get(i).getBitmap(), "pic" + i));
        }
        return files;
    }

    /**
     * 保留的旧图片 id，每个 id 后跟一个逗号，如 "3,5,"，可直接接上新图片的地址
     */
    public StringBuffer getoldPics() {
        StringBuffer ids = new StringBuffer("");
        for (PicVO picVO : oldPics) {
            ids.append(picVO.getQnkey()).append(",");
        }
        return ids;
    }
}

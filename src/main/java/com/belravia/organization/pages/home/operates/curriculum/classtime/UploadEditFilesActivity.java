/*
 * Shows the current attachments as a vertical list of file names inside a container chosen by the
 * subclass, and removes an attachment when it is tapped and isDeleteFiles agrees. createView fills
 * files from an id string and matching paths and creates filesView. refreshFilesView rebuilds the
 * rows from files after each change, and getoldPics reads back the ids of the attachments that
 * remain. createView must run before any refresh, because filesView is only created there.
 */
package com.belravia.organization.pages.home.operates.curriculum.classtime;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.storage.vo.PicVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件编辑基类：在 getGridViewContentId() 的容器里每个附件一行（文件名）。
 * 点击一行时问 isDeleteFiles(附件)，返回 true 就移除它；getoldPics() 是留下的附件 id。
 */
public abstract class UploadEditFilesActivity extends OrganizationBaseActivity {

    private List<PicVO> files = new ArrayList<>();//picurl 地址，qnkey id
    private LinearLayout filesView;

    /**
     * 附件所在的容器
     */
    protected abstract int getGridViewContentId();

    /**
     * @param ids   附件 id，逗号分隔；新记录为 null
     * @param paths 与 ids 一一对应的附件地址
     */
    public void createView(String ids, List<String> paths) {
        // Clearing first makes a second call replace the list instead of appending to it.
        files.clear();
        if (!TextUtils.isNull(ids)) {
            String[] idArray = ids.split(",");
            for (int i = 0; i < idArray.length; i++) {
                if (!TextUtils.isNull(idArray[i])) {
                    // Example: ids "3,,5" with paths ["a", "b"]: index 0 gives ("a", "3"), the
                    // empty entry at index 1 is skipped but still uses up paths index 1, and index
                    // 2 has no path, so its trimmed id "5" is also used as the address.
                    String url = paths != null && i < paths.size() ? paths.get(i) : idArray[i].trim();
                    files.add(new PicVO(url, idArray[i].trim()));
                }
            }
        }
        ViewGroup content = findViewById(getGridViewContentId());
        // Drops whatever the container held before, including a filesView from an earlier
        // createView, so rows never stack up.
        content.removeAllViews();
        filesView = new LinearLayout(this);
        filesView.setOrientation(LinearLayout.VERTICAL);
        content.addView(filesView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshFilesView();
    }

    private void refreshFilesView() {
        // Every row is rebuilt from files; each click listener captures its own PicVO, so a tap
        // always refers to the attachment shown on that row.
        filesView.removeAllViews();
        for (final PicVO picVO : files) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_upload_file_item, null);
            ((TextView) view.findViewById(R.id.file_name_view)).setText(fileName(picVO.getPicurl()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDeleteFiles(picVO)) {
                        files.remove(picVO);
                        refreshFilesView();
                    }
                }
            });
            filesView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 地址的最后一段，如 http://x/files/a.pdf 为 a.pdf
     */
    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isNull(name) ? url : name;
    }

    /**
     * 点击附件：返回 true 移除它
     */
    protected boolean isDeleteFiles(PicVO picVO) {
        // The base removes on every tap; a subclass can override this to ask first, and returning
        // false keeps the attachment.
        return true;
    }

    /**
     * 留下的附件 id，每个 id 后跟一个逗号，如 "3,5,"
     */
    public StringBuffer getoldPics() {
        // With no attachments left the result is empty; otherwise it always ends with a trailing
        // comma, which callers must expect.
        StringBuffer ids = new StringBuffer("");
        for (PicVO picVO : files) {
            ids.append(picVO.getQnkey()).append(",");
        }
        return ids;
    }
}

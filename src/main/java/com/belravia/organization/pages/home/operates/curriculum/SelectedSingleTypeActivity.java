/*
 * Shows one level of a type tree and lets the user walk down it one screen per level. With no
 * "typeVOs" extra it fetches the top level from the server; otherwise it lists the passed
 * children, titled with the parent's name. Tapping an item with children opens a new instance for
 * those children, forwarding the "action" string and the multiselect flag. Tapping a leaf starts
 * the activity named by that action with the chosen type and FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.belravia.organization.pages.home.operates.curriculum;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.MultiselectListActivity;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.vo.TypeVO;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.AllTypeVO;
import com.dradeno.agency.R;

import java.util.List;

public class SelectedSingleTypeActivity extends MultiselectListActivity {
    
    private AllTypeVO typeVO;
    private AllTypeVO.AllTypeVOInfo typeVOs;
    private AllTypeVO childItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so they are set if the base class asks for
        // the title or arrow drawable during its own creation.
        typeVOs = (AllTypeVO.AllTypeVOInfo)getIntent().getSerializableExtra("typeVOs");
        typeVO = (AllTypeVO)getIntent().getSerializableExtra("typeVO");
        super.onCreate(savedInstanceState);
        if(typeVOs == null) {
            loadAllType();
        } else {
            loadData();
        }
    }

    @Override
    protected String titleMessage() {
        return typeVO == null ? getResources().getString(R.string.sys_type_selected_title) : typeVO.getName();
    }

    @Override
    protected Drawable getNextDrawable() {
        // Only the first listed item decides whether the whole list shows the detail arrow; at the
        // top level childItem stays null and the arrow is always shown.
        if (childItem != null){
            return !hasSons(childItem) ? null : BitmapUtils.getDrawable(this, com.belravia.baselibs.R.drawable.svg_detail); 
        }
        return BitmapUtils.getDrawable(this, com.belravia.baselibs.R.drawable.svg_detail);
    }

    private void loadAllType() {
        new OperateServers().getOrganizationOwerType(new HttpCallBack<List<AllTypeVO>>() {

            @Override
            public void onSuccess(List<AllTypeVO> datas) {
                resetData(datas);
            }

            // A failed fetch is ignored, so the list stays as it was.
            @Override
            public void onFail(String msg) {
            }
        });
    }

    protected void loadData() {
        // An empty child list changes nothing and leaves childItem null.
        if(typeVOs != null && typeVOs.getAllTypeVOs().size() > 0) {
            childItem = typeVOs.getAllTypeVOs().get(0);
            resetData(typeVOs.getAllTypeVOs());
        }
    }

    @Override
    protected boolean hasNextLevel(TypeVO typeVO) {
        return hasSons(typeVO);
    }

    @Override
    protected void selectedItemClick(TypeVO typeVO) {
        if(hasSons(typeVO)) {
            Intent intent = new Intent(this, SelectedSingleTypeActivity.class);
            intent.putExtra("typeVO", typeVO);
            AllTypeVO.AllTypeVOInfo allTypeVOInfo = AllTypeVO.getAllTypeVOInfo();
            allTypeVOInfo.setAllTypeVOs(((AllTypeVO)typeVO).getSons());
            intent.putExtra("typeVOs", allTypeVOInfo);
            intent.putExtra("action", getIntent().getStringExtra("action"));
            intent.putExtra("isMultiselectedFlag", Boolean.valueOf(isMultiselectedFlag));
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("typeVO", typeVO);
            // The leaf result is sent to whichever activity answers this action string; CLEAR_TOP
            // closes the screens above it when it is already in the task.
            intent.setAction(getIntent().getStringExtra("action"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
    
    /**
     * Only AllTypeVO items with a non-null, non-empty sons list count as having children.
     */
    private boolean hasSons(TypeVO typeVO) {
        if(typeVO instanceof AllTypeVO) {
            AllTypeVO allTypeVO = (AllTypeVO)typeVO;
            return allTypeVO.getSons() != null && allTypeVO.getSons().size() > 0;
        }
        return false;
    }
}

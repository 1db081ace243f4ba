/*
 * Builds the staff management menu: a list of ItemVO entries, each with a numeric id, a title
 * string and an icon, shown through ItemAdpater in item_listview. A tap looks up the tapped
 * ItemVO, wraps its id in a View and passes it to toItemAction, which maps the id to the screen to
 * open. The ids given in getItems are the only link between a menu entry and its branch in
 * toItemAction, so both must change together.
 */
package com.belravia.organization.pages.home.operates.empmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belravia.organization.adapters.ItemAdpater;
import com.belravia.organization.constants.RoleConstants;
import com.belravia.organization.libs.utils.MyList;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.pages.home.operates.empmanager.empaudit.AuditListActivity;
import com.belravia.organization.pages.home.operates.empmanager.emps.EmpListActivity;
import com.belravia.organization.pages.home.operates.empmanager.rolemanager.RoleListActivity;
import com.belravia.organization.storage.vo.ItemVO;
import com.dradeno.agency.R;

import java.util.List;

public class EmpMainActivity extends OrganizationBaseActivity {
    @Override
    protected String titleMessage() {
        return getResString(R.string.emp_manager_main_activity_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emp_main);
        initUI();
    }

    private void initUI(){
        ListView itemview = findViewById(R.id.item_listview);
        // The adapter gets the list once, at creation, so the menu reflects the isShow results at
        // the time the screen is built.
        ItemAdpater itemadapter = new ItemAdpater(this,getItems());
        itemview.setAdapter(itemadapter);
        itemview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemVO itemVO = (ItemVO) parent.getItemAtPosition(position);
                // toItemAction reads nothing but the view's id, so a fresh View carrying the
                // item's id lets list taps reuse that View-based entry point.
                View v = new View(EmpMainActivity.this);
                v.setId(itemVO.getId());
                toItemAction(v);
            }
        });
    }

    private MyList<ItemVO> getItems(){
        // Each entry goes to addItem together with a flag. For the first five entries the flag
        // comes from RoleConstants.isShow with a three-part permission path under operation and
        // staff. For the last three entries it is the literal false.
        MyList<ItemVO> items = new MyList<>();
        items.addItem(
                RoleConstants.isShow("operation","staff","management"),
                new ItemVO(1,getResString(R.string.emp_manager_main_activity_yggl),R.mipmap.yg_yglb));
        items.addItem(
                RoleConstants.isShow("operation","staff","role"),
                new ItemVO(2,getResString(R.string.emp_manager_main_activity_jsgl),R.mipmap.yg_jsgl));
        items.addItem(
                RoleConstants.isShow("operation","staff","level"),
                new ItemVO(3,getResString(R.string.emp_manager_main_activity_sxjsz),R.mipmap.yg_sxj));
        items.addItem(
                RoleConstants.isShow("operation","staff","staffaudit"),
                new ItemVO(4,getResString(R.string.emp_manager_main_activity_ygsh),R.mipmap.yg_ygsh));
        // The contacts entry uses id 8 rather than 5, so ids do not follow list order. Id 8 is the
        // one toItemAction sends to the emplist screen.
        items.addItem(
                RoleConstants.isShow("operation","staff","contacts"),
                new ItemVO(8,getResString(R.string.emp_manager_main_activity_ygtxl),R.mipmap.yg_txl));

        items.addItem(false,new ItemVO(5,getResString(R.string.emp_manager_main_activity_grll),R.mipmap.yg_grll));
        items.addItem(false,new ItemVO(6,getResString(R.string.emp_manager_main_activity_grry),R.mipmap.yg_grry));
        items.addItem(false,new ItemVO(7,getResString(R.string.emp_manager_main_activity_grxqjs),R.mipmap.yg_xxjs));

        return items;
    }

    /**
     * Dispatches on the view's id: 1 opens the emps EmpListActivity, 2 the role list, 4 the audit
     * list and 8 the emplist EmpListActivity. Any other id starts nothing.
     */
    public void toItemAction(View v){
        if(v.getId() == 1){
            Intent intent = new Intent(this,EmpListActivity.class);
            startActivity(intent);
        }else if (v.getId() == 2){
            Intent intent = new Intent(this, RoleListActivity.class);
            startActivity(intent);
        }else if (v.getId() == 3){

        }else if (v.getId() == 4){
            Intent intent = new Intent(this, AuditListActivity.class);
            startActivity(intent);
        }else if (v.getId() == 5){

        }else if (v.getId() == 6){

        }else if (v.getId() == 7){

        }else if (v.getId() == 8){
            // Fully qualified because the imported EmpListActivity is the one in the emps package,
            // and this is a different class of the same name in emplist.
            Intent intent = new Intent(this,com.belravia.organization.pages.home.operates.empmanager.emplist.EmpListActivity.class);
            startActivity(intent);
        }
    }


}

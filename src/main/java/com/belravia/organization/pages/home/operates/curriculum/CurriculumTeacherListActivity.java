/*
 * Lets the user pick teachers from a list loaded from the server and returns the picks to the
 * caller. onCreate first collects the ids of the preselected teachers, then builds the list and
 * starts the load. selectedIds is the shared state: the adapter reads it to draw each check mark,
 * a row tap toggles it, and the save button in the title bar keeps only the loaded teachers whose
 * id is in it. Because saving walks emps, a preselected id that is missing from the loaded list is
 * not returned.
 */
package com.belravia.organization.pages.home.operates.curriculum;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.ClassTimeServers;
import com.belravia.organization.storage.vo.EmpVO;
import com.belravia.organization.storage.vo.TeacherVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择授课老师：品牌的老师列表，"teachers" 里的老师先打勾；"isMulSelected" 为 true 时可选多位。
 * 保存时把打勾的老师作为 "teachers" 返回。
 */
public class CurriculumTeacherListActivity extends OrganizationBaseActivity {

    /**
     * False by default; in that mode a tap on an unchecked teacher replaces the current pick
     * instead of adding to it.
     */
    private boolean isMulSelected;
    /**
     * Ids of checked teachers, matched against EmpVO.getId(); it may hold ids that are not in
     * emps, for example preselected ones the server no longer lists.
     */
    private List<Integer> selectedIds = new ArrayList<>();
    /**
     * Replaced as a whole when the load succeeds and empty until then, so saving before the load
     * finishes returns an empty teacher list.
     */
    private List<EmpVO> emps = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isMulSelected = getIntent().getBooleanExtra("isMulSelected", false);
        // A missing extra, or one with a null list, leaves nothing preselected.
        TeacherVO.TeacherVOs teacherVOs = (TeacherVO.TeacherVOs) getIntent().getSerializableExtra("teachers");
        if (teacherVOs != null && teacherVOs.getDatas() != null) {
            for (TeacherVO teacherVO : teacherVOs.getDatas()) {
                selectedIds.add(teacherVO.getId());
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum_teacher_list);
        initUI();
        loadData();
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_curriculum_teacher_list_title);
    }

    private void initUI() {
        ListView listView = findViewById(R.id.teacher_list_view);
        // Every method reads the emps field at call time, so reassigning emps and calling
        // notifyDataSetChanged is enough to show new data.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return emps.size();
            }

            @Override
            public Object getItem(int position) {
                return emps.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, but the name and check image are set on every call, so
                // a reused row never keeps the previous teacher's check state.
                if (convertView == null) {
                    convertView = LayoutInflater.from(CurriculumTeacherListActivity.this).inflate(R.layout.view_teacher_list_item, null);
                }
                EmpVO empVO = emps.get(position);
                ((TextView) convertView.findViewById(R.id.teacher_name_view)).setText(empVO.getName());
                ((ImageView) convertView.findViewById(R.id.check_image_view)).setImageDrawable(
                        getSysDrawable(selectedIds.contains(empVO.getId()) ? R.mipmap.choice_2 : R.mipmap.choice_1));
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is kept boxed as an Integer on purpose, see the remove call below.
                Integer empId = ((EmpVO) parent.getItemAtPosition(position)).getId();
                if (selectedIds.contains(empId)) {
                    // Because empId is an Integer, this calls List.remove(Object) and removes the
                    // matching id; an int would be taken as an index instead.
                    selectedIds.remove(empId);
                } else {
                    // 单选时先清掉已选的
                    if (!isMulSelected) {
                        selectedIds.clear();
                    }
                    selectedIds.add(empId);
                }
                // Redraws all visible rows so that both the newly checked row and any row cleared
                // in single mode update together.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadData() {
        showLoadingView();
        // The brand id comes from preferences and falls back to "0" when unset; a stored value
        // that is not numeric makes parseInt throw.
        int agencyId = Integer.parseInt(PreManager.getInstance().getData("DEFAULT_BRANDID", "0"));
        new ClassTimeServers().getTeacherList(agencyId, new HttpCallBack<BasePage<EmpVO>>() {
            @Override
            public void onSuccess(BasePage<EmpVO> data) {
                hindLoadingView();
                // A null page or null data becomes an empty list, so the adapter never sees null.
                emps = data != null && data.getData() != null ? data.getData() : new ArrayList<EmpVO>();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
                toastMessage(msg);
            }
        });
    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResString(R.string.curriculum_activity_add_title_save));
        rightview.setTextSize(15);
        rightview.setTextColor(getSysColor(R.color.theme_main_background_color));
        // The listener sits on the whole right container, not on the text view, so a tap anywhere
        // in that area saves.
        rightContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 按列表顺序返回打勾的老师
                List<TeacherVO> teachers = new ArrayList<>();
                // Example: emps A(1), B(2), C(3) with selectedIds [3, 1] gives A then C, since the
                // loop follows emps.
                for (EmpVO empVO : emps) {
                    if (selectedIds.contains(empVO.getId())) {
                        teachers.add(new TeacherVO(empVO.getId(), empVO.getName()));
                    }
                }
                TeacherVO.TeacherVOs teacherVOs = TeacherVO.getTeacherVOs();
                teacherVOs.setDatas(teachers);
                Intent intent = new Intent();
                intent.putExtra("teachers", teacherVOs);
                // The result goes back under the same "teachers" key it was read from, so the
                // caller can send it again as the preselection.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        rightContentView.addView(rightview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}

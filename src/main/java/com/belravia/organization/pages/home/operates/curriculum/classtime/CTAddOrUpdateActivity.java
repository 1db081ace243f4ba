/*
 * Shows a form for creating a class-time schedule entry, or for editing one when a "scheduleVO"
 * extra is passed in. In edit mode, loadData fetches the full schedule by id and resetUI fills in
 * images, theme, teachers and classroom from the server copy. Start and end times come from one
 * shared SelectedDateView; its tag says which field the picked time belongs to, and the callback
 * keeps start strictly before end. Teachers and the classroom are picked in other activities and
 * come back through onActivityResult. On save, the campus and course ids are read from view tags,
 * which initUI must set first, and the chosen add or update call is sent.
 */
package com.belravia.organization.pages.home.operates.curriculum.classtime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.DateUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.pages.home.operates.curriculum.CurriculumTeacherListActivity;
import com.belravia.organization.servers.ClassTimeServers;
import com.belravia.organization.storage.vo.PicVO;
import com.belravia.organization.storage.vo.TeacherVO;
import com.belravia.organization.storage.vo.classroom.ClassRoomVO;
import com.belravia.organization.storage.vo.curriculum.classtime.ClassTimeVO;
import com.belravia.organization.views.SelectedDateView;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The form state lives in two places: visible text in the input views, and the fields teachers and
 * classRoomVO. saveAction reads from both.
 */
public class CTAddOrUpdateActivity extends UploadEditFilesActivity {
    private FrameLayout mycontentview;
    private InputItemView campusView, classView, startView, endView, teacherView, classRoomView, themeView, desView;
    private SelectedDateView selectedDateView;
    /**
     * Either object may be null. scheduleVO being non-null is what switches the screen into edit
     * mode everywhere below.
     */
    private ClassTimeVO classTimeVO;
    private ClassTimeVO.ScheduleVO scheduleVO;
    private ClassTimeServers ctServer;
    /**
     * Stays null until resetUI or a teacher-picker result sets it. getTeachers relies on null
     * meaning "never touched" so it can fall back to the schedule's own ids.
     */
    private List<TeacherVO> teachers;
    private ClassRoomVO classRoomVO;
    /**
     * These are request codes for the two picker activities, and onActivityResult tells the
     * results apart by them. They must stay distinct from each other and from any code the base
     * class uses.
     */
    private int CT_SELECTED_TEACHERS = 1008;
    private int CR_SELECTED = 1009;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate. That way titleMessage and the other overrides
        // already see scheduleVO if they are called from there.
        classTimeVO = (ClassTimeVO) getIntent().getSerializableExtra("classTimeVO");
        scheduleVO = (ClassTimeVO.ScheduleVO) getIntent().getSerializableExtra("scheduleVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_time_add_or_update);
        ctServer = new ClassTimeServers();
        initUI();
        loadData();
    }

    @Override
    protected int getGridViewContentId() {
        return R.id.file_contect_view;
    }

    @Override
    protected String titleMessage() {
        // A missing schedule means add mode, so the add title is used. Otherwise the edit title is
        // used.
        if (scheduleVO == null) return getResString(R.string.activity_class_time_add_title);
        else
            return getResString(R.string.activity_class_time_edit_title);
    }

    private void initUI() {
        mycontentview = findViewById(R.id.ct_add_or_update_view);
        selectedDateView = new SelectedDateView(this);
        selectedDateView.setTimePickerViewType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN);
        mycontentview.addView(selectedDateView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        ((ScrollView) findViewById(R.id.content_view)).scrollTo(0, 0);
        campusView = findViewById(R.id.campus_view);
        classView = findViewById(R.id.class_name_view);
        startView = findViewById(R.id.start_view);
        endView = findViewById(R.id.end_view);
        teacherView = findViewById(R.id.teacher_view);
        classRoomView = findViewById(R.id.class_room_view);
        themeView = findViewById(R.id.theme_view);
        desView = findViewById(R.id.ct_des_view);

        View filetitleview = findViewById(R.id.file_title_content_view);
        View filecontentview = findViewById(R.id.file_contect_view);

        setSysFocus(campusView);
        campusView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW
                , true, getResString(R.string.activity_class_time_add_xzxq)
                , null, 0);
        classView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW
                , true, getResString(R.string.activity_class_time_add_bkmc)
                , null, 0);
        startView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW
                , true, getResString(R.string.activity_class_time_add_kssj)
                , null, 0);
        endView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW
                , true, getResString(R.string.activity_class_time_add_jssj)
                , null, 0);
        teacherView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW
                , false, getResString(R.string.activity_class_time_add_ls)
                , null, 0);
        classRoomView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW
                , false, getResString(R.string.activity_class_time_add_js)
                , null, 0);
        themeView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_ENTER_VIEW
                , false, getResString(R.string.activity_class_time_add_kczt)
                , null, 50, "2-30个汉字或英文字母、数字");
        desView.addItemView(this, InputItemView.INPUTTYPE.SELECTED_ENTER_VIEW
                , false, getResString(R.string.activity_class_time_add_kcms)
                , null, 1000, "2-1000个汉字或英文字母、数字、符号");
        // In add mode there are no existing files, so the file section is created empty and both
        // its title and grid are hidden.
        if (scheduleVO == null) {
            createView(null, null);
            filetitleview.setVisibility(View.GONE);
            filecontentview.setVisibility(View.GONE);
            // A ClassTimeVO passed in add mode fills in the campus and course. The ids go into the
            // view tags because saveAction reads them from there.
            if (classTimeVO != null) {
                campusView.getValueView(TextView.class).setText(classTimeVO.getCampuses_name());
                campusView.setTag(String.valueOf(classTimeVO.getCampuses_id()));
                classView.getValueView(TextView.class).setText(classTimeVO.getCourse_name());
                classView.setTag(String.valueOf(classTimeVO.getCourse_id()));
            }
        } else {
            // Edit mode first shows the values carried by the intent's schedule. loadData later
            // replaces scheduleVO with the server copy.
            campusView.getValueView(TextView.class).setText(scheduleVO.getName());
            campusView.setTag(String.valueOf(scheduleVO.getCampuse_id()));
            classView.getValueView(TextView.class).setText(scheduleVO.getCourse_name());
            classView.setTag(String.valueOf(scheduleVO.getCourse_id()));
            startView.setValue(scheduleVO.getStart_time());
            endView.setValue(scheduleVO.getEnd_time());
            startView.getValueView(TextView.class).setText(scheduleVO.getStart_time());
            endView.getValueView(TextView.class).setText(scheduleVO.getEnd_time());
            teacherView.setValue(scheduleVO.getTeacher_name());
            classRoomView.setValue(scheduleVO.getClassroom_name());
            desView.setValue(scheduleVO.getInfo());
        }
        campusView.setSelectedListener(selectedListener);
        classView.setSelectedListener(selectedListener);
        startView.setSelectedListener(selectedListener);
        endView.setSelectedListener(selectedListener);
        teacherView.setSelectedListener(selectedListener);
        classRoomView.setSelectedListener(selectedListener);
        // The picker callback validates the picked time against the other field's current text.
        // Comparison is skipped while that text still equals the "unselected" placeholder.
        selectedDateView.setCallBackListener(new SelectedDateView.CallBackListener() {
            @Override
            public void callBack(boolean isTrue, String time) {
                if (!TextUtils.isNull(time)) {
                    String pickedTime = selectedDateView.timePickerManager.getTime();
                    // Tag 1 means the start time is being picked, tag 2 the end time
                    Integer tag = (Integer) selectedDateView.getTag();
                    // The tag is set by startDateAction to 1 or by endDateAction to 2. With any
                    // other value, or no tag, the pick is ignored.
                    if (tag != null) {
                        if (tag == 1) {
                            if (!endView.getValueView(TextView.class).getText().toString().equals(getResString(R.string.sys_selected_default_unselected))) {
                                // A zero or positive difference rejects the pick, so equal times
                                // are refused too. For example, start 10:00 against end 10:00
                                // gives 0, and the start field is left unchanged.
                                if (DateUtil.computeLongs(pickedTime) - DateUtil.computeLongs(endView.getValueView(TextView.class).getText().toString()) >= 0) {
                                    toastMessage("开始日期必选小于结束日期");
                                    return;
                                }
                            }
                            startView.getValueView(TextView.class).setText(pickedTime);
                        } else if (tag == 2) {
                            // An end time is only accepted once a start time exists. Without a
                            // start, the pick only raises a toast.
                            if (startView.getValueView(TextView.class).getText().toString().equals(getResString(R.string.sys_selected_default_unselected))) {
                                toastMessage("请选择开始日期");
                            } else {
                                // This mirrors the start check: if end minus start is 0 or less,
                                // the end field keeps its old text.
                                if (DateUtil.computeLongs(pickedTime) - DateUtil.computeLongs(startView.getValueView(TextView.class).getText().toString()) <= 0) {
                                    toastMessage("结束日期必选大于开始日期");
                                    return;
                                }
                                endView.getValueView(TextView.class).setText(pickedTime);
                            }
                        }
                    }
                }
            }
        });
    }

    private void resetUI() {
        // Runs only after the server returns the full schedule. The image id and path go to the
        // inherited createView to rebuild the file section.
        createView(scheduleVO.getImg_id(), scheduleVO.getImg_path());
        themeView.setValue(scheduleVO.getTheme());
        desView.setValue(scheduleVO.getInfo());
        teachers = new ArrayList<TeacherVO>();
        // Teacher ids and names arrive as two parallel comma-separated lists, paired by index. For
        // example, "3,7" with "A,B" gives teachers 3→A and 7→B.
        if (scheduleVO.getTeacher_id() != null && scheduleVO.getTeacher_name() != null) {
            String[] tids = scheduleVO.getTeacher_id().split(",");
            String[] tnameds = scheduleVO.getTeacher_name().split(",");
            // If the two lists differ in length, no teacher is added. The list then stays empty
            // but non-null.
            if (tids.length == tnameds.length) {
                for (int i = 0; i < tids.length; i++) {
                    String id = tids[i];
                    String name = tnameds[i];
                    teachers.add(new TeacherVO(Integer.valueOf(id), name));
                }
            }
        }
        // Only the generic "selected" label is shown here, not the names. The names themselves are
        // kept in teachers.
        if (teachers.size() > 0)
            teacherView.getValueView(TextView.class).setText(getResString(R.string.sys_selected_default_selected));
        // A classroom object is rebuilt from the schedule so that a later save or picker launch
        // sees the current choice.
        if (!TextUtils.isNull(scheduleVO.getClassroom_id())) {
            classRoomVO = new ClassRoomVO();
            classRoomVO.setId(scheduleVO.getClassroom_id());
            classRoomVO.setName(scheduleVO.getClassroom_name());
            classRoomView.getValueView(TextView.class).setText(getResString(R.string.sys_selected_default_selected));
        }
    }

    @Override
    protected boolean isDeleteFiles(PicVO picVO) {
        // Opens the file's url in WebFileActivity. The false result is handed back to the
        // inherited file handling.
        Intent intent = new Intent(this, WebFileActivity.class);
        intent.putExtra("url", picVO.getPicurl());
        startActivity(intent);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The picker's list replaces teachers completely. An empty list resets the label to
            // "unselected", and getTeachers then sends an empty id string.
            if (requestCode == CT_SELECTED_TEACHERS) {
                TeacherVO.TeacherVOs teachervo = (TeacherVO.TeacherVOs) data.getSerializableExtra("teachers");
                if (teachervo != null) {
                    teachers = teachervo.getDatas();
                    if (teachers.size() > 0) {
                        teacherView.getValueView(TextView.class).setText(getResString(R.string.sys_selected_default_selected));
                    } else {
                        teacherView.getValueView(TextView.class).setText(getResString(R.string.sys_selected_default_unselected));
                    }
                }
            } else if (requestCode == CR_SELECTED) {
                // Only a non-null result updates the label. A null extra still clears classRoomVO,
                // so saveAction then falls back to the schedule's classroom id.
                classRoomVO = (ClassRoomVO) data.getSerializableExtra("classRoomVO");
                if (classRoomVO != null)
                    classRoomView.setValue(classRoomVO.getClassroom_name());
            }
        }
    }

    private InputItemView.SelectedListener selectedListener = new InputItemView.SelectedListener() {
        @Override
        public void callBack(int id) {
            // Campus and course taps do nothing here. Those two values can only come from the
            // intent extras.
            if (id == R.id.campus_view) {

            } else if (id == R.id.class_name_view) {

            } else if (id == R.id.start_view) {
                startDateAction();
            } else if (id == R.id.end_view) {
                endDateAction();
            } else if (id == R.id.teacher_view) {
                toSelectedTeacher();
            } else if (id == R.id.class_room_view) {
                toSelectedClassRoom();
            }
        }
    };

    private void toSelectedTeacher() {
        Intent intent = new Intent(this, CurriculumTeacherListActivity.class);
        // The current selection is sent to the picker so it can open with those teachers marked.
        // "isMulSelected" asks it to allow more than one.
        TeacherVO.TeacherVOs teachervos = TeacherVO.getTeacherVOs();
        teachervos.setDatas(teachers);
        intent.putExtra("teachers", teachervos);
        intent.putExtra("isMulSelected", true);
        startActivityForResult(intent, CT_SELECTED_TEACHERS);
    }

    private void toSelectedClassRoom() {
        Intent intent = new Intent(this, SelectedCRActivity.class);
        // Passes the current classroom, which may be null, so the picker can show the existing
        // choice.
        intent.putExtra("classRoomVO", classRoomVO);
        startActivityForResult(intent, CR_SELECTED);
    }

    public void startDateAction() {
        // The picker opens at the start field's current text. Tag 1 routes the picked time to the
        // start check in the callback.
        selectedDateView.setDate(startView.getValueView(TextView.class).getText().toString());
        selectedDateView.setTag(1);
        selectedDateView.selectedStartTimeActionFormat();
    }

    public void endDateAction() {
        String time = endView.getValueView(TextView.class).getText().toString();
        // If no end time is chosen yet, the picker opens at the start time as a nearer default.
        if (time.equals(getResString(R.string.sys_selected_default_unselected))) {
            time = startView.getValueView(TextView.class).getText().toString();
        }
        selectedDateView.setDate(time);
        selectedDateView.setTag(2);
        selectedDateView.selectedStartTimeActionFormat();
    }

    private void loadData() {
        // Add mode needs no server data. Only edit mode fetches the full schedule by id.
        if (scheduleVO != null) {
            showLoadingView();
            ctServer.getSchduleWithId(scheduleVO.getId(), new HttpCallBack<ClassTimeVO.ScheduleVO>() {
                @Override
                public void onSuccess(ClassTimeVO.ScheduleVO data) {
                    hindLoadingView();
                    // The fetched object replaces the one from the intent. From here on, its id,
                    // teacher ids and classroom id are the ones used for saving.
                    scheduleVO = data;
                    resetUI();
                }

                @Override
                public void onFail(String msg) {
                    // On failure the form keeps the values copied from the intent, and resetUI is
                    // never run.
                    hindLoadingView();
                }
            });
        }
    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResources().getString(R.string.curriculum_activity_add_title_save));
        rightview.setTextSize(15);
        rightview.setTextColor(getResources().getColor(R.color.theme_main_background_color));
        // The click listener is set on the whole right container, not only on the label, so
        // tapping anywhere in it saves.
        rightContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAction();
            }
        });
        rightContentView.addView(rightview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void saveAction() {
        // getTag is assumed non-null. Both ids are set in initUI only from the intent's
        // ClassTimeVO or scheduleVO.
        String campusId = campusView.getTag().toString();
        String courseId = classView.getTag().toString();
        String startTime = startView.getValueView(TextView.class).getText().toString();
        String endTime = endView.getValueView(TextView.class).getText().toString();
        String nClassroomId = null;
        // Start and end still showing the placeholder text is how "not chosen" is detected. The
        // save stops with a toast in that case.
        if (startTime.equals(getResString(R.string.sys_selected_default_unselected))
                || endTime.equals(getResString(R.string.sys_selected_default_unselected))) {
            toastMessage(getResString(R.string.activity_class_time_add_data_toast));
            return;
        }
        // A freshly picked classroom wins. Otherwise the schedule's existing classroom id is kept,
        // or null is sent if there is neither.
        if (classRoomVO != null) {
            nClassroomId = String.valueOf(classRoomVO.getId());
        } else if (scheduleVO != null && scheduleVO.getClassroom_id() != null) {
            nClassroomId = String.valueOf(scheduleVO.getClassroom_id());
        }
        String teachids = getTeachers();
        String theme = themeView.getValue();
        String info = desView.getValue();
        // The image-id argument is passed as an empty string, so only the files returned by
        // getoldPics are submitted.
        submitData(courseId, campusId, theme, info, "", startTime, endTime, teachids, nClassroomId);
    }

    private void submitData(String courseId, String campusId, String theme, String info, String imageIds, String startTime, String endTime
            , String teacherIds, String crId) {
        // The combined string of file ids is run through TextUtils.filterSplite before sending.
        StringBuffer stringBuffer = getoldPics();
        stringBuffer.append(imageIds);
        String allphotos = TextUtils.filterSplite(stringBuffer.toString());
        showLoadingView();
        // scheduleVO chooses between the two calls: update by the schedule's id, or add a new
        // schedule.
        if (scheduleVO != null) {
            ctServer.updateSchedule(scheduleVO.getId(), courseId, campusId, theme, info, allphotos, startTime, endTime, teacherIds, crId, new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object obj) {
                    hindLoadingView();
                    // RESULT_OK with an empty intent tells the caller that something changed. No
                    // data is returned.
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    // On failure only the loading view is hidden, and the user stays on the form
                    // with their input intact.
                    hindLoadingView();
                }
            });
        } else {
            ctServer.addSchedule(courseId, campusId, theme, info, allphotos, startTime, endTime, teacherIds, crId, new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object obj) {
                    hindLoadingView();
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                }
            });
        }
    }

    /**
     * Joins teacher ids with commas. For example, ids 3 and 7 give "3,7", and an empty list gives
     * "".
     */
    private String getTeachers() {
        StringBuffer stringBuffer = new StringBuffer("");
        if (teachers != null) {
            for (TeacherVO teacherVO : teachers) {
                if (stringBuffer.length() <= 0) {
                    stringBuffer.append(teacherVO.getId());
                } else {
                    stringBuffer.append(",").append(teacherVO.getId());
                }
            }
        } else if (scheduleVO != null) {
            return scheduleVO.getTeacher_id();
        }
        return stringBuffer.toString();
    }
}

/*
 * Reuses the classroom list as a picker. A classRoomVO passed in the intent marks the current
 * choice through selectedCRIds, and tapping a room returns that room under the same key with
 * RESULT_OK and closes the screen.
 */
package com.belravia.organization.pages.home.operates.curriculum.classtime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belravia.organization.pages.home.operates.classroommanager.ClassRoomListActivity;
import com.belravia.organization.storage.vo.classroom.ClassRoomVO;

/**
 * 选择教室
 */
public class SelectedCRActivity extends ClassRoomListActivity {

    //已选教室
    private ClassRoomVO classRoomVO;

    /**
     * 是否选择
     * @return 是否选择
     */
    protected boolean isSelected(){
        return true;
    }

    /**
     * 选择教室id
     * @return
     */
    protected String selectedCRIds(){
        // With a room passed in, the answer is its id as a string (for example 12 gives "12").
        // Without one, the parent's answer is used.
        return classRoomVO!=null?String.valueOf(classRoomVO.getId()):super.selectedCRIds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so selectedCRIds already sees the passed room if the parent
        // calls it during creation.
        classRoomVO = (ClassRoomVO) getIntent().getSerializableExtra("classRoomVO");
        super.onCreate(savedInstanceState);
        // Replaces any item click listener the parent set on roomListView, since a ListView keeps
        // only one.
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                refresh();
                ClassRoomVO classRoomVO = (ClassRoomVO) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("classRoomVO", classRoomVO);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}

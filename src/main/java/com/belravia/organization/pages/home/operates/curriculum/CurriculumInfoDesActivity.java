package com.belravia.organization.pages.home.operates.curriculum;

import com.belravia.organization.pages.bases.BasePicAndMessageInfoActivity;

/**
 * 内容描述：编辑 "message" 的图文内容，保存后以 "message" 返回
 */
public class CurriculumInfoDesActivity extends BasePicAndMessageInfoActivity {
}

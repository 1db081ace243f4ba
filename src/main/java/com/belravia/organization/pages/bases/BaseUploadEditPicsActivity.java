package com.belravia.organization.pages.bases;

/**
 * 图片上传图片，编辑基类
 */
public abstract class BaseUploadEditPicsActivity extends com.belravia.baselibs.pages.picselected.BaseUploadEditPicsActivity {

}

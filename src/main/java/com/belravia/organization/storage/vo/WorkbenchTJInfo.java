package com.belravia.organization.storage.vo;

/**
 * 工作台统计
 */
public class WorkbenchTJInfo {
}

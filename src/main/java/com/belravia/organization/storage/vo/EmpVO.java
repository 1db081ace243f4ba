package com.belravia.organization.storage.vo;

/**
 * 员工
 */
public class EmpVO {
}

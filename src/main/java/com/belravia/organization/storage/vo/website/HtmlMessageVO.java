package com.belravia.organization.storage.vo.website;

/**
 * 官网留言
 */
public class HtmlMessageVO {
}

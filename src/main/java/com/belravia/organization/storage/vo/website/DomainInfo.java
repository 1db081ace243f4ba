/*
 * Serializable bean for one site domain binding. It holds the site ID, a binding type code,
 * separate PC and m domain addresses, the agency ID, and who created and last changed the record
 * and when. Each field is set and read only through its plain getter and setter, with no checks or
 * conversion.
 */
package com.belravia.organization.storage.vo.website;

import java.io.Serializable;

/**
 * Every ID and type code is a boxed Integer, so an unset value reads back as null rather than 0.
 * The times are plain Strings stored exactly as given, with no parsing or format check.
 */
public class DomainInfo implements Serializable {

	/**
	 * 站点ID
	 */
	private String id;
	/**
	 * 绑定列表类型
	 */
	private Integer manner_type;
	/**
	 * pc域名地址
	 */
	private String location_pc;
	/**
	 * m域名地址
	 */
	private String location_m;
	/**
	 * 机构ID
	 */
	private Integer agency_id;
	/**
	 * 创建人ID
	 */
	private Integer created_id;
	/**
	 * 创建人名称
	 */
	private String created_name;
	/**
	 * 创建时间
	 */
	private String created_at;
	/**
	 * 修改人ID
	 */
	private Integer update_id;
	/**
	 * 修改人名称
	 */
	private String updated_name;
	/**
	 * 修改时间
	 */
	private String updated_at;

	/**
	 * 站点ID
	 */
	public String getId() {
		return id;
	}

	/**
	 * 站点ID
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 绑定列表类型
	 */
	public Integer getManner_type() {
		return manner_type;
	}

	/**
	 * 绑定列表类型
	 */
	public void setManner_type(Integer manner_type) {
		this.manner_type = manner_type;
	}

	/**
	 * pc域名地址
	 */
	public String getLocation_pc() {
		return location_pc;
	}

	/**
	 * pc域名地址
	 */
	public void setLocation_pc(String location_pc) {
		this.location_pc = location_pc;
	}

	/**
	 * m域名地址
	 */
	public String getLocation_m() {
		return location_m;
	}

	/**
	 * m域名地址
	 */
	public void setLocation_m(String location_m) {
		this.location_m = location_m;
	}

	/**
	 * 机构ID
	 */
	public Integer getAgency_id() {
		return agency_id;
	}

	/**
	 * 机构ID
	 */
	public void setAgency_id(Integer agency_id) {
		this.agency_id = agency_id;
	}

	/**
	 * 创建人ID
	 */
	public Integer getCreated_id() {
		return created_id;
	}

	/**
	 * 创建人ID
	 */
	public void setCreated_id(Integer created_id) {
		this.created_id = created_id;
	}

	/**
	 * 创建人名称
	 */
	public String getCreated_name() {
		return created_name;
	}

	/**
	 * 创建人名称
	 */
	public void setCreated_name(String created_name) {
		this.created_name = created_name;
	}

	/**
	 * 创建时间
	 */
	public String getCreated_at() {
		return created_at;
	}

	/**
	 * 创建时间
	 */
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	/**
	 * 修改人ID
	 */
	public Integer getUpdate_id() {
		// The ID field is spelled update_id while the name and time fields use updated_, so the
		// accessors are getUpdate_id and setUpdate_id.
		return update_id;
	}

	/**
	 * 修改人ID
	 */
	public void setUpdate_id(Integer update_id) {
		this.update_id = update_id;
	}

	/**
	 * 修改人名称
	 */
	public String getUpdated_name() {
		return updated_name;
	}

	/**
	 * 修改人名称
	 */
	public void setUpdated_name(String updated_name) {
		this.updated_name = updated_name;
	}

	/**
	 * 修改时间
	 */
	public String getUpdated_at() {
		return updated_at;
	}

	/**
	 * 修改时间
	 */
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
}

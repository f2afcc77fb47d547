/*
 * Models one node of an organisation tree: children holds nested ConferenceOrg nodes and users the
 * members, so a whole tree hangs from one root. orgParentId links upward only by id, and the
 * fields have setters but no getters.
 */
package com.prirozo.conference.domain;

import java.util.List;

/**
 * 组织机构节点: 下级机构和机构成员
 */
public class ConferenceOrg {

	private String orgId;
	private String orgCode;
	private String orgName;
	private String orgParentId;
	private List<ConferenceOrg> children;
	private List<OrgUserBean> users;

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setOrgParentId(String orgParentId) {
		this.orgParentId = orgParentId;
	}

	public void setChildren(List<ConferenceOrg> children) {
		this.children = children;
	}

	public void setUsers(List<OrgUserBean> users) {
		this.users = users;
	}
}

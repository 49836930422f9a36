/*
 * A mutable message record that pairs an action string and a status code with a string map that
 * starts empty. getData returns the live map, so callers add entries to it directly.
 */
package com.tm.bottakuri4.api;

import java.util.HashMap;
import java.util.Map;

public class MsgInfo {

	private String m_act;

	private int    m_status_code;

	private Map<String, String> m_data;

	public MsgInfo(String act, int status_code) {
		this.m_act   = act;
		this.m_status_code = status_code;

		this.m_data  = new HashMap<String, String>();
	}
	
	public String getAct() {
		return this.m_act;
	}

	public void setAct(String act) {
		this.m_act = act;
	}
	
	public int getStatusCode() {
		return this.m_status_code;
	}

	public void setStatusCode(int status_code) {
		this.m_status_code = status_code;
	}

	public Map<String, String> getData() {
		return this.m_data;
	}
}

package com.seltetor.sdk;

import java.util.List;
import java.util.Map;

/**
 * The answer of one API call, read from the server's JSON: a model (getObj), a list of models
 * (getList) or a map (getMap), depending on the call.
 */
public class ModelResult {

	private Object obj;
	private List list;
	private Map map;

	ModelResult(Object value) {
		if (value instanceof List) {
			this.list = (List) value;
		} else if (value instanceof Map) {
			this.map = (Map) value;
		} else {
			this.obj = value;
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T getObj() {
		return (T) obj;
	}

	public List getList() {
		return list;
	}

	public Map getMap() {
		return map;
	}
}

package com.seltetor.sdk;

import java.io.Serializable;

/**
 * Base of every model the server's JSON is read into (with Gson). Serializable so models can
 * travel in Bundles and be stored.
 */
public class BaseVO implements Serializable {
	private static final long serialVersionUID = 1L;
}

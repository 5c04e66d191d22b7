package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * Weather information; the home screen keeps it but reads none of it.
 */
public class Weather extends BaseVO {


}

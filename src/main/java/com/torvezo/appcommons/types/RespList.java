package com.torvezo.appcommons.types;

import java.io.Serializable;
import java.util.ArrayList;

import com.torvezo.android.lib.util.commons.BaseResult;

/**
 * 
 * Response data array list
 * 
 */
public final class RespList<T extends BaseResult> extends ArrayList<T> implements BaseResult,
        Serializable {

}

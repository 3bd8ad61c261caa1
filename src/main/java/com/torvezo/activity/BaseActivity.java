/*
 * Plain FragmentActivity subclass that adds no behaviour of its own.
 */
package com.torvezo.activity;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

}

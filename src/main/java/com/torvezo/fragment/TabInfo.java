/*
 * Holds a fragment's class, arguments, tag and instance together in package-visible fields.
 */
package com.torvezo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public final class TabInfo
{

            Bundle args;
            Class<?> clazz;
            Fragment fragment;
            String tag;
}

package com.torvezo.model;

import com.torvezo.android.lib.util.commons.BaseResult;
import java.io.Serializable;

/**
 * The update check's answer
 */
public final class ShopInfo implements BaseResult, Serializable {
    /**
     * Plain record; force is kept as a String, and every field stays null until its setter
     * runs, with no trimming or validation.
     */
    private String promptText;
    private String force;
    private String apkPath;
    private String version;

    public final String getPromptText() {
        return promptText;
    }

    public final void setPromptText(String promptText) {
        this.promptText = promptText;
    }

    public final String getForce() {
        return force;
    }

    public final void setForce(String force) {
        this.force = force;
    }

    public final String getApkPath() {
        return apkPath;
    }

    public final void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

}

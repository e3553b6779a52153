/*
 * Carries the age gate's remote settings as plain public fields, with no checks or defaults of its
 * own.
 */
package com.jalnoren.plugin.ump.bean;

/** The age gate's remote config (matrix_Overseas_Ump_Verify). */
public class UmpVerifyConfigBean {
    /** The age from which the user counts as adult. */
    public int age;
    public boolean showClose;
    public boolean showNormalClose;
    /** 1: the gate is a dialog, else a full page. */
    public int type;
    /** 0: unlimited, negative: never, else the most times the gate shows. */
    public int showLimit;
}

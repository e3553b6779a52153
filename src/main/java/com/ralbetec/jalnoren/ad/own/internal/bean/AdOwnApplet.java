/*
 * Bean naming the mini program an ad opens: its type, its id and the path to open inside it.
 */
package com.ralbetec.jalnoren.ad.own.internal.bean;

/**
 * The adConfig of an "OpenProgram" own ad: the mini program to open.
 */
public class AdOwnApplet {
    public int miniprogramType;
    public String miniprogramID;
    public String miniprogramPath;
}

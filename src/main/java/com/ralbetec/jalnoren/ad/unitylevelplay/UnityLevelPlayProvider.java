package com.ralbetec.jalnoren.ad.unitylevelplay;

import com.ralbetec.jalnoren.ad.ironsource.IronSourceProvider;

/**
 * Unity LevelPlay, IronSource's mediation under its new name: the same SDK, helpers and revenue
 * callbacks as IronSourceProvider, found for the UNITYLEVELPLAY units.
 */
public class UnityLevelPlayProvider extends IronSourceProvider {
}

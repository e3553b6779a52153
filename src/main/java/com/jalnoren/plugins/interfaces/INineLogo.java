package com.jalnoren.plugins.interfaces;

/** The more-games wall, as the game calls it. */
public interface INineLogo {
    /** Shows the wall over the current activity; onExit runs when the player leaves it. */
    void showNineLogo(Runnable onExit);
}

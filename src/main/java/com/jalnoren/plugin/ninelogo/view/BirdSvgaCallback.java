/*
 * Plays the parsed bird animation in the binding's bird view once parsing completes; the base
 * class does nothing on a parse error.
 */
package com.jalnoren.plugin.ninelogo.view;

import com.jalnoren.plugin.ninelogo.databinding.NineLogoVerticalActivityBinding;

/** The bird animation at the bottom of the wall. */
class BirdSvgaCallback extends SvgaViewCallback {
    BirdSvgaCallback(NineLogoVerticalActivityBinding binding) {
        super(binding.nineLogoBird);
    }
}

/*
 * Plays the parsed qiqi animation in the binding's qiqi view once parsing completes; the base
 * class does nothing on a parse error.
 */
package com.jalnoren.plugin.ninelogo.view;

import com.jalnoren.plugin.ninelogo.databinding.NineLogoVerticalActivityBinding;

/** The qiqi animation at the bottom of the wall. */
class QiqiSvgaCallback extends SvgaViewCallback {
    QiqiSvgaCallback(NineLogoVerticalActivityBinding binding) {
        super(binding.nineLogoQiqi);
    }
}

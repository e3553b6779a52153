/*
 * Shows a dialog asking for the sum of two random two-digit numbers. It reports a pass, a wrong
 * answer or a cancel to the optional listener. Only a pass posts requestCode on RxBus.
 */
package com.jalnoren.plugins.pao

import android.app.AlertDialog
import android.text.InputType
import android.widget.EditText
import com.jalnoren.app.App
import com.jalnoren.app.R
import com.jalnoren.listeners.VerifyListener
import com.ralbetec.jalnoren.utils.RxBus
import java.util.Random

/**
 * The parental gate: a sum that a grown-up answers before the app leaves for a link or a purchase.
 * A passed gate tells the listener, and posts its request code on the RxBus under TAG for the caller
 * that gave no listener.
 */
object VerifyPao {
    const val TAG = "VerifyPao"
    private val random = Random()

    @JvmStatic
    @JvmOverloads
    fun showVerify(type: Int, requestCode: Int, scene: String, listener: VerifyListener? = null) {
        // Without a current activity no dialog appears, and the listener hears nothing.
        val activity = App.get().curAct ?: return
        // nextInt(90) gives 0..89, so each term is 10..99 and the sum is 20..198. For example, 37
        // + 58 expects "95".
        val a = 10 + random.nextInt(90)
        val b = 10 + random.nextInt(90)
        val answer = EditText(activity)
        answer.inputType = InputType.TYPE_CLASS_NUMBER
        // The answer is compared as trimmed text, so " 95" passes but "095" does not. Back presses
        // and outside taps do not dismiss the dialog, which leaves the two buttons as the way out.
        AlertDialog.Builder(activity)
            .setTitle(R.string.verify_title)
            .setMessage("$a + $b = ?")
            .setView(answer)
            .setPositiveButton(R.string.verify_confirm) { _, _ ->
                if (answer.text.toString().trim() == (a + b).toString()) {
                    listener?.verifySuccessful()
                    // Posted on every pass, even when a listener was given, so a TAG subscriber
                    // should check that requestCode is its own.
                    RxBus.get().post(TAG, requestCode)
                } else {
                    // false marks a wrong answer, while the cancel button passes true.
                    listener?.verifyFailure(false)
                }
            }
            .setNegativeButton(R.string.verify_cancel) { _, _ -> listener?.verifyFailure(true) }
            .setCancelable(false)
            .show()
    }
}

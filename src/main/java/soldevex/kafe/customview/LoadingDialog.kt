/*
 * Wraps an AlertDialog that shows the dialog_loading layout as a cancelable, untitled box at the
 * bottom centre of the screen. create builds the dialog once. show and dismiss toggle it and
 * return the same instance so calls can be chained. A showing flag makes repeated show calls do
 * nothing until the dialog is dismissed.
 */
package soldevex.kafe.customview

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog

import soldevex.kafe.R

class LoadingDialog private constructor(
    val activity: Activity,
) {
    /**
     * Null only if the builder's create returned null, in which case show does nothing.
     */
    var alertDialog: AlertDialog? = null
    private var showing = false

    fun dismiss(): LoadingDialog {
        showing = false
        alertDialog?.dismiss()
        return this
    }

    fun show(): LoadingDialog {
        // The guard relies on the flag, not on the dialog's own state. The flag is cleared both by
        // dismiss and by the dismiss listener.
        if (!showing && alertDialog != null) {
            showing = true
            try {
                // A transparent window background leaves only the inflated layout visible.
                alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } catch (_: Exception) {
            }
            alertDialog?.show()
        }
        return this
    }

    companion object {
        fun create(activity: Activity): LoadingDialog {
            val loadingDialog = LoadingDialog(activity)
            val alertDialog =
                AlertDialog.Builder(
                    loadingDialog.activity,
                ).run {
                    setView(LayoutInflater.from(loadingDialog.activity).inflate(R.layout.dialog_loading, null))
                    setCancelable(true)
                    loadingDialog.alertDialog = create()
                    // A dialog closed by back or an outside tap can be shown again.
                    loadingDialog.alertDialog?.setOnDismissListener { loadingDialog.showing = false }
                    loadingDialog.alertDialog
                }

            alertDialog?.let {
                try {
                    // Requested after create and before the first show, while the window's
                    // features can still be changed.
                    it.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    val params: WindowManager.LayoutParams? = it.window!!.attributes
                    params?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                } catch (_: Exception) {
                }
            }
            return loadingDialog
        }
    }
}

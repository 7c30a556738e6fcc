/*
 * Shows a short toast through the application context, so callers need no screen.
 */
package lib.toast.view.util

import android.widget.Toast
import com.obdeno.jibu.App

object ToastUtil {
    fun show(msg: String) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show()
    }
}

// Stand-in for util-ktx (luyao.util.ktx), which no registry serves: toast extension.
package luyao.util.ktx.ext

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

fun Context.toast(@StringRes id: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, getString(id), duration).show()
}

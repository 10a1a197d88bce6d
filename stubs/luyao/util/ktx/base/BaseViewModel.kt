// Stand-in for util-ktx (luyao.util.ktx), which no registry serves: a ViewModel that runs blocks in
// its coroutine scope and hands their errors to mException.
package luyao.util.ktx.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel(), LifecycleObserver {

    val mException: MutableLiveData<Throwable> = MutableLiveData()

    /** Runs the block on the main thread in viewModelScope; a failure is posted to mException. */
    fun launch(tryBlock: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch {
            coroutineScope {
                try {
                    tryBlock()
                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
                    mException.value = e
                }
            }
        }
    }
}

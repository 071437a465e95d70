/*
 * Completion listener that ignores the result, for fire-and-forget tasks.
 */
package app.vault

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

object NoOpCompleteListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
    }
}

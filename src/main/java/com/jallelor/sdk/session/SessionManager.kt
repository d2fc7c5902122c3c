/*
 * Keeps one process-wide capture session and refuses to start another while one is active.
 * startSession and acquireLock both take the same mutex, so a session check and its assignment
 * cannot interleave with a read. The listener and state flow are stored without that lock.
 * Refusals and JalleLorExceptions come back as FailedSession values rather than thrown errors.
 */
package com.jallelor.sdk.session

import android.app.Activity
import android.content.Context
import com.jallelor.sdk.JalleLorSessionState
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.capture.CaptureSession
import com.jallelor.sdk.capture.FailedSession
import com.jallelor.sdk.core.exception.CaptureAlreadyActiveException
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.MultiWindowUnsupportedException
import com.jallelor.sdk.listener.SessionListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object SessionManager {
    private val mutex = Mutex()
    private val stateFlow = MutableStateFlow<JalleLorSessionState?>(null)
    private var currentSession: Session? = null

    private var listener: SessionListener? = null

    private fun isSessionActive(): Boolean {
        return currentSession?.isActive()  == true
    }

    fun setListener(listener: SessionListener?) {
        this.listener = listener
    }

    fun getListener(): SessionListener? = listener

    fun getStateFlow(): MutableStateFlow<JalleLorSessionState?> = stateFlow

    /**
     * Only the read happens under the mutex. The lock is released when this returns, so the caller
     * does not hold it.
     */
    suspend fun acquireLock(): Session? {
        mutex.withLock {
            return currentSession
        }
    }

    suspend fun startSession(context: Context, token: String, createSession: () -> CaptureSession): Session {
        mutex.withLock {
            try {
                // An active session is left untouched, and the caller gets a FailedSession
                // carrying CaptureAlreadyActiveException.
                if (isSessionActive()) {
                    return FailedSession(token, JalleLorState.Error(CaptureAlreadyActiveException(context)))
                }
        
        // Check for multi-window mode
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    // A context that is not an Activity skips the multi-window check.
                    val activity = context as? Activity
                    // isInMultiWindowMode is only available from API 24
                    if (activity?.isInMultiWindowMode() == true) {
                        return FailedSession(token, JalleLorState.Error(MultiWindowUnsupportedException(context)))
                    }
                }
                // createSession runs under the lock. If it throws a JalleLorException,
                // currentSession keeps its old value. Other exceptions propagate.
                val session = createSession()
                this.currentSession = session
                return session

            } catch (e: JalleLorException) {
                e.printStackTrace()
                return FailedSession(token, JalleLorState.Error(e))
            }
        }
    }
}

package id.ralmelio.printservice

import android.app.Application
import di.AppContainer
import kotlinx.coroutines.launch

/** The application: builds the app container and resumes the jobs a restart interrupted. */
class ElangPrintApp : Application() {
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
        container.scope.launch { container.printQueue.value.resumeInterruptedJobs() }
    }
}
